/*
 * Settings screen for the user's own profile: four notification switches, confirmation popups for
 * disconnecting and deactivating the account, links to web pages, app sharing and a rate popup.
 * Each popup is shown by making its view visible and tinting the status bar, and hidden by setting
 * it gone and restoring colorPrimary. Back presses close the first visible popup in a fixed order
 * before leaving the screen. Account and notification changes go to the presenter;
 * userDisconnected and userDeactivated both end on the connection screen.
 */
package com.jaldelix.ui.screen_profile_me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.ui.components.PopupRateView;
import com.jaldelix.ui.components.PopupRateView_;
import com.jaldelix.ui.components.SwitchView;
import com.jaldelix.ui.screen_launch.ConnectionActivity;
import com.jaldelix.utils.Statics;
import com.jaldelix.utils.UiUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_profile_me_settings)
public class ProfileMeSettingsActivity extends BaseActivity<ProfileMeSettingsPresenter> implements ProfileMeSettingsActivityInterface {

    @ViewById(R.id.switchNotif1)
    SwitchView mSwitchView1;

    @ViewById(R.id.switchNotif2)
    SwitchView mSwitchView2;

    @ViewById(R.id.switchNotif3)
    SwitchView mSwitchView3;

    @ViewById(R.id.switchNotif4)
    SwitchView mSwitchView4;

    @ViewById(R.id.popupDisconnection)
    View mPopupDisconnection;

    @ViewById(R.id.btnDisconnection)
    TextView mBtnDisconnection;

    @ViewById(R.id.popupDeactivate)
    View mPopupDeactivate;

    @ViewById(R.id.btnDeactivate)
    TextView mBtnDeactivate;

    @ViewById(R.id.version)
    TextView mVersion;

    @ViewById(R.id.layoutPopupRate)
    FrameLayout mLayoutPopupRate;
    /**
     * Built on first use by onClick13 and then reused, so it stays null until the rate row is
     * tapped.
     */
    PopupRateView mPopupRate;

    public static void startActivity(Context context) {
        // CLEAR_TOP clears any activities above an existing instance of this screen; onBackPressed
        // plays the goto_left pair, opposite to the goto_right pair used here.
        ProfileMeSettingsActivity_.intent(context)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start()
                .withAnimation(R.anim.enter_goto_right, R.anim.exit_goto_right);
    }

    @Override
    public ProfileMeSettingsPresenter getPresenterInstance() {
        return new ProfileMeSettingsPresenter();
    }

    @Override
    public void afterViews() {
        // Wrapping the text in u tags makes Html.fromHtml render it underlined.
        mBtnDisconnection.setText(Html.fromHtml("<u>" + getString(R.string.screen_profile_me_settings_disconnection) + "</u>"));
        mBtnDeactivate.setText(Html.fromHtml("<u>" + getString(R.string.screen_profile_me_settings_deactivate) + "</u>"));
        // The version shown is a fixed string, not read from the package.
        mVersion.setText(getString(R.string.screen_profile_me_settings_version, "1.0.8"));

        // One listener serves all four switches: any change sends the current state of all four,
        // in switch order 1 to 4.
        SwitchView.OnActiveChangeListener activeChangeListener = new SwitchView.OnActiveChangeListener() {
            @Override
            public void onActiveChanged(boolean active) {
                mPresenter.requestUpdateUserNotifications(mSwitchView1.isActive(), mSwitchView2.isActive(), mSwitchView3.isActive(), mSwitchView4.isActive());
            }
        };

        mSwitchView1.setOnActiveChangeListener(activeChangeListener);
        mSwitchView2.setOnActiveChangeListener(activeChangeListener);
        mSwitchView3.setOnActiveChangeListener(activeChangeListener);
        mSwitchView4.setOnActiveChangeListener(activeChangeListener);

        bindUser();
    }

    @Override
    public void onBackPressed() {
        // Only the first visible popup, checked as rate, disconnection, deactivate, is hidden per
        // press; the null checks cover the lazily built rate popup.
        if (mPopupRate != null && mPopupRate.getVisibility() == View.VISIBLE) {
            mPopupRate.setVisibility(View.GONE);
            UiUtils.setStatusbarColor(this, R.color.colorPrimary);
        } else if (mPopupDisconnection != null && mPopupDisconnection.getVisibility() == View.VISIBLE) {
            mPopupDisconnection.setVisibility(View.GONE);
            UiUtils.setStatusbarColor(this, R.color.colorPrimary);
        } else if (mPopupDeactivate != null && mPopupDeactivate.getVisibility() == View.VISIBLE) {
            mPopupDeactivate.setVisibility(View.GONE);
            UiUtils.setStatusbarColor(this, R.color.colorPrimary);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_goto_left, R.anim.exit_goto_left);
        }
    }

    // INTERFACE METHODS

    @Override
    public void userDeactivated() {
        sendAnalytics(Statics.KEY_USER_DEACTIVATE);
        // Disconnection and deactivation end on the same connection screen, each after its own
        // analytics key.
        ConnectionActivity.startActivityAfterDisconnection(this);
    }

    @Override
    public void userDisconnected() {
        sendAnalytics(Statics.KEY_USER_DISCONNECT);
        ConnectionActivity.startActivityAfterDisconnection(this);
    }

    @Override
    public void bindUser() {
        // Switch states come from mShared, in the same order the listener sends them.
        mSwitchView1.setActive(mShared.isNotifRdvStartedAllowed());
        mSwitchView2.setActive(mShared.isNotifNewMessageAllowed());
        mSwitchView3.setActive(mShared.isNotifUpdatedRdvProfilesAllowed());
        mSwitchView4.setActive(mShared.isNotifRenewTokenAllowed());
    }

    // LISTENER

    @Click(R.id.btnDisconnection)
    public void onClick1() {
        mPopupDisconnection.setVisibility(View.VISIBLE);
        UiUtils.setStatusbarColor(this, R.color.colorProfileMeSettings_BgStatusBarWhenPopup);
    }

    @Click(R.id.btnValidateDisconnection)
    public void onClick2() {
        // The popup is hidden and the status bar restored before the request is sent.
        mPopupDisconnection.setVisibility(View.GONE);
        UiUtils.setStatusbarColor(this, R.color.colorPrimary);
        mPresenter.requestDisconnection();
    }

    @Click(R.id.btnCancelDisconnection)
    public void onClick3() {
        mPopupDisconnection.setVisibility(View.GONE);
        UiUtils.setStatusbarColor(this, R.color.colorPrimary);
    }

    @Click(R.id.btnDeactivate)
    public void onClick4() {
        mPopupDeactivate.setVisibility(View.VISIBLE);
        UiUtils.setStatusbarColor(this, R.color.colorProfileMeSettings_BgStatusBarWhenPopup);
    }

    @Click(R.id.btnValidateDeactivate)
    public void onClick5() {
        mPopupDeactivate.setVisibility(View.GONE);
        UiUtils.setStatusbarColor(this, R.color.colorPrimary);
        mPresenter.requestDeactivateUser();
    }

    @Click(R.id.btnCancelDeactivate)
    public void onClick6() {
        mPopupDeactivate.setVisibility(View.GONE);
        UiUtils.setStatusbarColor(this, R.color.colorPrimary);
    }

    @Click(R.id.btnOk)
    public void onClick7() {
        // Goes through onBackPressed, so an open popup is closed before the screen itself.
        onBackPressed();
    }

    @Click(R.id.layoutFAQ)
    public void onClick8() {
        // Opens the URL from resources in whatever app handles a VIEW intent, then logs the link
        // name.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_faq))));
        sendAnalyticsLink("faq");
    }

    @Click(R.id.layoutLegal)
    public void onClick9() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_legal))));
        sendAnalyticsLink("legal");
    }

    @Click(R.id.layoutCGU)
    public void onClick10() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_cgu))));
        sendAnalyticsLink("cgu");
    }

    @Click(R.id.layoutPrivacy)
    public void onClick11() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_confidentiality))));
        sendAnalyticsLink("privacy");
    }

    @Click(R.id.layoutShare)
    public void onClick12() {
        sendAnalytics(Statics.KEY_SETTINGS_SHARE_APP);
        // Analytics are sent before the try, so a share that fails is still counted; any exception
        // is swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.screen_profile_me_settings_share_title));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.screen_profile_me_settings_share_text) + "\n\n" + getString(R.string.url_site));
            startActivity(Intent.createChooser(intent, getString(R.string.screen_profile_me_settings_share)));
        } catch (Exception ignore) {
        }
    }

    @Click(R.id.layoutRate)
    public void onClick13() {
        if (mPopupRate == null) {
            // onClose routes through onBackPressed, which hides this popup while it is visible and
            // restores the status bar.
            mPopupRate = PopupRateView_.build(this, this, true, new PopupRateView.OnPopupRateListener() {
                @Override
                public void onClose() { onBackPressed(); }
            });
            mLayoutPopupRate.addView(mPopupRate);
            // The container is made visible once; later taps only show the popup again.
            mLayoutPopupRate.setVisibility(View.VISIBLE);
        }
        mPopupRate.setVisibility(View.VISIBLE);
    }
}
