/*
 * Shows the profiles for one rdv, which arrives as an intent extra, under a header giving its day,
 * moment and mood, a title with profile counts and a line telling how many chats may still be
 * started. The presenter receives the rdv id and hands profiles back through bindListProfiles,
 * which reloads the rdv from the local database so its counters are current before the renderer,
 * the title and the incentive read them. A help overlay dims the list; when it is shown
 * automatically for the first-list tutorial, closing it asks the presenter to record that the
 * tutorial was seen. Back presses close the overlay before leaving the screen.
 */
package com.jaldelix.ui.screen_profilelist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelix.utils.Statics;
import com.pedrogomez.renderers.RendererAdapter;
import com.pedrogomez.renderers.RendererBuilder;
import com.jaldelix.R;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.EnumTutorialHistory;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.events.OpenProfileListInformationEvent;
import com.jaldelix.services.PushsManager;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.ui.components.PopupRdvEndView;
import com.jaldelix.ui.components.PopupRdvEndView_;
import com.jaldelix.ui.screen_chat.ChatActivity;
import com.jaldelix.ui.screen_home.HomeActivity;
import com.jaldelix.ui.screen_profilelist.renderers.ProfileRenderer;
import com.jaldelix.utils.DatabaseRecord;

import java.text.SimpleDateFormat;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_profilelist)
public class ProfileListActivity extends BaseActivity<ProfileListPresenter> implements ProfileListActivityInterface {

    /**
     * Day of month without zero padding, so the 5th prints as 5 and the 25th as 25.
     */
    private static final SimpleDateFormat mDateNumberFormat = new SimpleDateFormat("d");

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of this screen in
     * the task instead of stacking a second one on top.
     */
    public static void startActivity(Context context, Rdv rdv) {
        ProfileListActivity_.intent(context)
                .rdv(rdv)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start();
    }

    @Override
    public ProfileListPresenter getPresenterInstance() {
        return new ProfileListPresenter();
    }

    /**
     * Injected from the intent and may be null; afterViews leaves the screen in that case, and the
     * display helpers return early.
     */
    @Extra Rdv rdv;

    @ViewById(R.id.title) TextView mTitle;
    @ViewById(R.id.headerDay) TextView mHeaderDay;
    @ViewById(R.id.headerMoment) ImageView mHeaderMoment;
    @ViewById(R.id.headerMood) ImageView mHeaderMood;
    @ViewById(R.id.recyclerview) RecyclerView mRecyclerView;
    @ViewById(R.id.emptyLayout) View mEmptyLayout;
    @ViewById(R.id.emptyMood) ImageView mEmptyMood;
    @ViewById(R.id.helpView) View mHelpView;
    @ViewById(R.id.helpLine1) TextView mHelpLine1;
    @ViewById(R.id.helpLine2) TextView mHelpLine2;
    @ViewById(R.id.helpLine3) TextView mHelpLine3;
    @ViewById(R.id.incentive) TextView mIncentive;
    @ViewById(R.id.layoutPopupRdvEnd) FrameLayout mLayoutPopupRdvEnd;

    RendererAdapter mAdapter;

    /**
     * True only while the help view is showing because of the first-list tutorial; it tells
     * hideHelpView to confirm the tutorial once.
     */
    boolean mNeedTutorialAutoDisplay;

    @Override
    public void afterViews() {
        // Without an rdv there is nothing to list, so the screen backs out before any adapter or
        // presenter setup.
        if (rdv == null) {
            onBackPressed();
            return;
        }

        mAdapter = RendererBuilder.create()
                .bind(Profile.class, new ProfileRenderer())
                .build()
                .into(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter.setIdRdv(rdv.getId());
        PushsManager.dismissOnProfileList(this, rdv);
        displayHeader();
        mHelpLine1.setText(R.string.screen_profilelist_popup_help_line1);
        mHelpLine2.setText(R.string.screen_profilelist_popup_help_line2);
        mHelpLine3.setText(R.string.screen_profilelist_popup_help_line3);

        sendAnalyticsRdv(Statics.KEY_RDV_SEE_PROFILE_LIST, rdv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are read from the local database on every resume, so the title picks up chats or
        // new profiles that changed while another screen was in front.
        displayTitle();
    }

    @Override
    public void onBackPressed() {
        if (isVisibleHelpView()) {
            hideHelpView();
        } else {
            super.onBackPressed();
        }
    }

    private void displayTitle() {
        if (rdv == null) {
            return;
        }
        int nbProfiles = DatabaseRecord.countRdvProfiles(rdv.getId());
        int nbNewProfiles = DatabaseRecord.countRdvNewProfiles(rdv.getId());
        // Three forms: no profiles gives the bare title; profiles with none new adds the total,
        // e.g. 4; otherwise it adds both the total and the new count, e.g. 4 and 2.
        if (nbProfiles == 0) {
            mTitle.setText(getString(R.string.screen_profilelist_title));
        } else if (nbNewProfiles == 0) {
            mTitle.setText(getString(R.string.screen_profilelist_title) + " " + getString(R.string.screen_profilelist_title_new_1, nbProfiles));
        } else {
            mTitle.setText(getString(R.string.screen_profilelist_title) + " " + getString(R.string.screen_profilelist_title_new_2, nbProfiles, nbNewProfiles));
        }
    }

    private void displayHeader() {
        if (rdv == null) {
            return;
        }
        // A moment or mood outside these three values leaves the matching images unchanged.
        if (rdv.getMoment() == EnumMoment.morning) {
            mHeaderMoment.setImageResource(R.drawable.morning_chosen);
        } else if (rdv.getMoment() == EnumMoment.afternoon) {
            mHeaderMoment.setImageResource(R.drawable.afternoon_chosen);
        } else if (rdv.getMoment() == EnumMoment.evening) {
            mHeaderMoment.setImageResource(R.drawable.evening_chosen);
        }
        if (rdv.getMood() == EnumMood.friendly) {
            mHeaderMood.setImageResource(R.drawable.friendly_chosen);
            mEmptyMood.setImageResource(R.drawable.empty_screen_friendly);
        } else if (rdv.getMood() == EnumMood.flirty) {
            mHeaderMood.setImageResource(R.drawable.flirty_chosen);
            mEmptyMood.setImageResource(R.drawable.empty_screen_flirty);
        } else if (rdv.getMood() == EnumMood.sexy) {
            mHeaderMood.setImageResource(R.drawable.sexy_chosen);
            mEmptyMood.setImageResource(R.drawable.empty_screen_sexy);
        }
        mHeaderDay.setText(mDateNumberFormat.format(rdv.getDay()));
    }

    private void displayIncentive() {
        if (rdv == null) {
            return;
        }
        // Example: with a maximum of 3 and 1 chat started, leftChats is 2 and the plural form for
        // 2 is used. With 3 or more started, the disallowed text shows instead, so leftChats is
        // never zero or negative.
        if (rdv.getCounterStartedChats() >= mShared.getCounterMaxChatsToStart()) {
            mIncentive.setText(R.string.screen_profilelist_incentive_disallowed);
        } else {
            int leftChats = mShared.getCounterMaxChatsToStart() - rdv.getCounterStartedChats();
            mIncentive.setText(getResources().getQuantityString(R.plurals.screen_profilelist_incentive_allowed, leftChats, leftChats));
        }
    }

    @Override
    public void bindListProfiles(List<Profile> profiles) {
        // reload the rdv to refresh its counters
        rdv = DatabaseRecord.loadFlatRdv(rdv.getId());
        // Null and empty lists both show the empty layout, whose mood image displayHeader has
        // already set.
        if (profiles == null || profiles.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            // Counters are handed to the renderer before the items are added, so every bound row
            // sees the same limit.
            ProfileRenderer.setCounters(rdv.getCounterStartedChats(), mShared.getCounterMaxChatsToStart());
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            // The list is fully replaced rather than merged, then scrolled back to the first item.
            mAdapter.clearAndNotify();
            mAdapter.addAllAndNotify(profiles);
            mRecyclerView.scrollToPosition(0);
            // The tutorial appears automatically only with a non-empty list and only until the
            // history records it; showHelpView does nothing if help is already visible, but the
            // flag is still set.
            if (!DatabaseRecord.isInTutorialHistoryList(EnumTutorialHistory.firstprofileslist)) {
                mNeedTutorialAutoDisplay = true;
                showHelpView();
            }
        }
        displayTitle();
        displayIncentive();
    }

    @Override
    public void goToChatWith(Profile profile) {
        ChatActivity.startActivity(this, profile);
    }

    @Override
    public void showHelpView() {
        if (!isVisibleHelpView()) {
            // Dims the list and the empty layout to 30% opacity behind the overlay; analytics fire
            // only when the overlay actually appears.
            mRecyclerView.setAlpha(0.3f);
            mEmptyLayout.setAlpha(0.3f);
            mHelpView.setVisibility(View.VISIBLE);
            sendAnalyticsHelp(Statics.KEY_CONSULT_HELP, getScreenName());
        }
    }

    @Override
    public void hideHelpView() {
        if (isVisibleHelpView()) {
            mRecyclerView.setAlpha(1.0f);
            mEmptyLayout.setAlpha(1.0f);
            mHelpView.setVisibility(View.GONE);
            // Confirmation is sent on the first hide after an automatic display; clearing the flag
            // stops a later manual open and close from confirming again.
            if (mNeedTutorialAutoDisplay) {
                mPresenter.requestConfirmTutorialSeen();
                mNeedTutorialAutoDisplay = false;
            }
        }
    }

    @Override
    public boolean isVisibleHelpView() {
        return (mHelpView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void closeRdv() {
        // Closing the end-of-rdv popup leads to the home screen.
        PopupRdvEndView popup = PopupRdvEndView_.build(this, new PopupRdvEndView.OnPopupListener() {
            @Override
            public void onClose() {
                HomeActivity.startActivity(ProfileListActivity.this);
            }
        });
        mLayoutPopupRdvEnd.addView(popup);
        mLayoutPopupRdvEnd.setVisibility(View.VISIBLE);
    }

    @Click(R.id.btnBack)
    public void onClick1() {
        // Finishes directly, unlike the system back press, so an open help view does not hold it
        // back.
        finish();
    }

    @Click(R.id.btnCloseHelp)
    public void onClick2() {
        hideHelpView();
    }

    @Click(R.id.btnOpenInformation)
    void onClick3() {
        // Only posts an event; whichever subscriber receives OpenProfileListInformationEvent
        // handles the information display.
        EventBus.getDefault().post(new OpenProfileListInformationEvent());
    }

}
