/*
 * Shows another user's profile: a paged photo carousel with an indicator, a fullscreen photo that
 * closes on tap, title, punchline, description, a chat button and a report popup. afterViews hands
 * the Profile extra to the presenter, and the presenter updates the screen through the interface
 * callbacks, bindProfile among them. mPhotos is filled by bindProfile and read by the page
 * listener. The chat button is shown and acts only when the rdv for the profile's rdv id exists
 * and either its started-chat count is below the shared maximum or messages with this profile
 * exist. Back first closes fullscreen, then the report popup, before leaving.
 */
package com.jaldelix.ui.screen_profile_other;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.entities.Photo;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.ui.components.PhotoPagerAdapter;
import com.jaldelix.ui.components.PopupRdvEndView;
import com.jaldelix.ui.components.PopupRdvEndView_;
import com.jaldelix.ui.screen_chat.ChatActivity;
import com.jaldelix.ui.screen_home.HomeActivity;
import com.jaldelix.utils.ChatUtils;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.ImageUtils;
import com.jaldelix.utils.Statics;
import com.jaldelix.utils.StringUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@EActivity(R.layout.activity_profile_other)
public class ProfileOtherActivity extends BaseActivity<ProfileOtherPresenter> implements ProfileOtherActivityInterface {

    public static void startActivity(Context context, Profile profile) {
        // CLEAR_TOP removes activities above an existing instance of this screen in the task
        // instead of stacking another copy.
        ProfileOtherActivity_.intent(context).profile(profile).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
    }

    @ViewById(R.id.pagerIndicator) CirclePageIndicator mPagerIndicator;
    @ViewById(R.id.pager) ViewPager mViewPager;
    @ViewById(R.id.profile_layoutPunchline) View mLayoutPunchline;
    @ViewById(R.id.profile_title) TextView mTitle;
    @ViewById(R.id.profile_punchline) TextView mPunchline;
    @ViewById(R.id.profile_description) TextView mDescription;
    @ViewById(R.id.btnChat) ImageView mBtnChat;
    @ViewById(R.id.popupReport) View mPopupReport;
    @ViewById(R.id.photoFullscreen) View mFullscreenView;
    @ViewById(R.id.photoFullscreenPhotoView) PhotoView mFullscreenPhotoView;
    @ViewById(R.id.layoutPopupRdvEnd) FrameLayout mLayoutPopupRdvEnd;

    PhotoPagerAdapter mPhotoPagerAdapter;
    List<Photo> mPhotos;

    @Extra Profile profile;

    @Override
    public ProfileOtherPresenter getPresenterInstance() {
        return new ProfileOtherPresenter();
    }

    @Override
    public void afterViews() {

	    setStatusBarImmersiveMode();

        mFullscreenPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Resets zoom before hiding, so the next fullscreen opening starts at scale 1.
                mFullscreenPhotoView.setScale(1);
                mFullscreenView.setVisibility(View.INVISIBLE);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Keeps the fullscreen image in step with the carousel: swiping to position 2
                // loads mPhotos.get(2) into the fullscreen view.
                Photo photo = mPhotos.get(position);
                ImageUtils.loadImageIntoImageView(getContext(), mFullscreenPhotoView, photo.getUrl());
                // Forwards the selection so the indicator's dots follow the page.
                mPagerIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        mPresenter.setProfile(profile);
        sendAnalyticsRdv(Statics.KEY_RDV_SEE_PROFILE, null);
    }

    @Override
    public void onBackPressed() {
        // Overlays close in this order, one per back press, and only when neither is visible does
        // the activity finish.
        if (mFullscreenView.getVisibility() == View.VISIBLE) {
            mFullscreenView.setVisibility(View.INVISIBLE);
        } else if (mPopupReport.getVisibility() == View.VISIBLE) {
            mPopupReport.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showFullscreen() {
        mFullscreenView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindProfile(Profile profile) {

        mPhotos = profile.getPhotos();
        mPhotoPagerAdapter = new PhotoPagerAdapter(this, mPhotos);
        mViewPager.setAdapter(mPhotoPagerAdapter);
        mViewPager.invalidate();

        mPagerIndicator.setViewPager(mViewPager);
        mPagerIndicator.setCurrentItem(0);
        // The indicator is hidden only for exactly one photo: 3 photos or 0 photos show it, and a
        // null list also shows it.
        mPagerIndicator.setVisibility(mPhotos != null && mPhotos.size() != 1 ? View.VISIBLE : View.INVISIBLE);

        // Preloads the first photo so fullscreen shows page 0 before any swipe; an empty or null
        // list leaves it unchanged.
        if (mPhotos != null && mPhotos.size() > 0) {
            Photo photo = mPhotos.get(0);
            ImageUtils.loadImageIntoImageView(getContext(), mFullscreenPhotoView, photo.getUrl());
        }

        mTitle.setText(StringUtils.getStrNickname(profile));

        // An empty punchline hides its whole layout rather than showing a blank line.
        if (StringUtils.isEmpty(profile.getPunchline())) {
            mLayoutPunchline.setVisibility(View.GONE);
        } else {
            mLayoutPunchline.setVisibility(View.VISIBLE);
            mPunchline.setText(ChatUtils.getDecodedString(profile.getPunchline()));
        }

        mDescription.setText(ChatUtils.getDecodedString(profile.getDescription()));
	    
	    // The rdv id comes from the profile extra, while the message check uses the bound
	    // argument. With 2 started chats and a maximum of 3 the button shows; with 3 of 3 it shows
	    // only if messages with this profile already exist.
	    Rdv rdv = DatabaseRecord.loadFlatRdv(this.profile.getIdRdvMe());
	    if (rdv != null && (rdv.getCounterStartedChats() < mShared.getCounterMaxChatsToStart()
			    || DatabaseRecord.hasProfileMessages(profile))) {
		    mBtnChat.setVisibility(View.VISIBLE);
		    // Called after making the button visible, because bindChatBubble does nothing while it
		    // is hidden.
		    bindChatBubble();
	    } else {
		    mBtnChat.setVisibility(View.GONE);
	    }
    }

    @Override
    public void bindChatBubble() {

		if (mBtnChat.getVisibility() == View.VISIBLE) {

			// Unread messages take precedence over having any messages, which in turn takes
			// precedence over the plain bubble.
			if (DatabaseRecord.hasProfileUnreadMessages(this.profile)) {
				mBtnChat.setImageResource(R.drawable.chat_bubble_contacted_profile_message);
			} else {
				if (DatabaseRecord.hasProfileMessages(this.profile)) {
					mBtnChat.setImageResource(R.drawable.chat_bubble_contacted_profile);
				} else {
					mBtnChat.setImageResource(R.drawable.chat_bubble);
				}
			}
		}
    }
    @Override
    public void profileBlocked() {

        HomeActivity.startActivity(this);
    }

    @Override
    public void profileReported() {

        HomeActivity.startActivity(this);
    }

    @Override
	public void closeRdv() {

		// Puts the end-of-rdv popup in its container; closing it returns to the home screen.
		PopupRdvEndView popupRdvEndView = PopupRdvEndView_.build(this, new PopupRdvEndView.OnPopupListener() {
			@Override
			public void onClose() {
				HomeActivity.startActivity(ProfileOtherActivity.this);
			}
		});
		mLayoutPopupRdvEnd.addView(popupRdvEndView);
		mLayoutPopupRdvEnd.setVisibility(View.VISIBLE);
	}
    
    @Click(R.id.btnRefresh)
    public void onClick1() {

        mPresenter.updateProfile();
    }

    @Click(R.id.btnBack)
    public void onClick2() {

        onBackPressed();
    }

    @Click(R.id.btnValidateRemove)
    public void onClick3() {

        mPresenter.blockProfile();
    }

    @Click(R.id.btnValidateReport)
    public void onClick4() {

        mPresenter.reportProfile();
    }

    @Click(R.id.btnCancelReport)
    public void onClick5() {

        mPopupReport.setVisibility(View.GONE);
    }

    @Click(R.id.btnReport)
    public void onClick6() {

        mPopupReport.setVisibility(View.VISIBLE);
    }

    @Click(R.id.btnChat)
    public void onClick7() {

        // check rdv active
	    Rdv rdv = DatabaseRecord.loadFlatRdv(profile.getIdRdvMe());
	    // Checks the rdv again at click time, since the started-chat count or messages can change
	    // after bindProfile ran.
	    if (rdv != null && (rdv.getCounterStartedChats() < mShared.getCounterMaxChatsToStart()
			    || DatabaseRecord.hasProfileMessages(profile))) {
		    ChatActivity.startActivity(this, this.profile);
	    }
    }

    /**
     * Tapping the fullscreen background closes it without resetting zoom, unlike tapping the photo
     * itself.
     */
    @Click(R.id.photoFullscreen)
    public void onClick8() {

        mFullscreenView.setVisibility(View.INVISIBLE);
    }

    /**
     * Tapping outside the report dialog dismisses it, like the cancel button.
     */
    @Click(R.id.popupReport)
	public void onClick9() {

		mPopupReport.setVisibility(View.GONE);
	}
}
