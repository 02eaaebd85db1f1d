/*
 * Lets the user edit their own profile: punchline, description, searched age range and gender,
 * with links to photo, location and settings screens. bindUser copies a User into the form.
 * hasChanges and requestChanges read the same widgets back: the first compares them against mUser,
 * the second writes them into mUser and passes it to mPresenter.requestUpdateUser. Photos are
 * reloaded from DatabaseRecord each time displayRefreshedPhotosInViewPager runs, feeding the
 * pager, its indicator and the fullscreen PhotoView overlay; Back and taps close that overlay
 * before the screen itself is left.
 */
package com.jaldelix.ui.screen_profile_me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.jaldelix.R;
import com.jaldelix.entities.EnumGender;
import com.jaldelix.entities.Photo;
import com.jaldelix.entities.User;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.ui.components.NavbarView;
import com.jaldelix.ui.components.PhotoPagerAdapter;
import com.jaldelix.ui.components.SeekbarView;
import com.jaldelix.ui.components.SwitchView;
import com.jaldelix.ui.screen_profile_me.renderers.PhotosMiniRenderer;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.ImageUtils;
import com.jaldelix.utils.MapUtils;
import com.jaldelix.utils.Statics;
import com.jaldelix.utils.StringUtils;
import com.jaldelix.utils.UiUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@EActivity(R.layout.activity_profile_me_2)
public class ProfileMeActivity extends BaseActivity<ProfileMePresenter> implements ProfileMeActivityInterface {

    /**
     * Starts the screen with FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task is
     * brought forward with the activities above it cleared, and slides in to the left;
     * onBackPressed plays the matching rightward animations.
     */
    public static void startActivity(Context context) {
        ProfileMeActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start().withAnimation(R.anim.enter_goto_left, R.anim.exit_goto_left);
    }

    @Override
    public ProfileMePresenter getPresenterInstance() {
        return new ProfileMePresenter();
    }

    @ViewById(R.id.pager)
    ViewPager mViewPager;

    PhotoPagerAdapter mPhotoPagerAdapter;

    @ViewById(R.id.title)
    TextView mTitle;

    @ViewById(R.id.punchline)
    EditText mPunchline;
    @ViewById(R.id.punchlineCounter)
    TextView mPunchlineCounter;

    @ViewById(R.id.description)
    EditText mDescription;
    @ViewById(R.id.descriptionCounter)
    TextView mDescriptionCounter;

    @ViewById(R.id.pagerIndicator)
    CirclePageIndicator mPagerIndicator;

    @ViewById(R.id.seekbarAge)
    SeekbarView mSeekbarAge;
    @ViewById(R.id.toggleMale)
    SwitchView mToggleMale;
    @ViewById(R.id.toggleFemale)
    SwitchView mToggleFemale;
    @ViewById(R.id.locationText)
    TextView mLocationView;

    @ViewById(R.id.photoFullscreen)
    View mFullscreenView;
    @ViewById(R.id.photoFullscreenPhotoView)
    PhotoView mFullscreenPhotoView;

    /**
     * The last user bound or reloaded; hasChanges compares the form against it and requestChanges
     * overwrites its fields before sending it.
     */
    User mUser;
    /**
     * Photos currently in the pager, indexed by page position; onPageSelected reads from it, so it
     * must be replaced together with the adapter.
     */
    List<Photo> mPhotos;

    @Override
    public void afterViews() {
        setStatusBarImmersiveMode();
        initializeNavbar(NavbarView.NAVBAR_PROFILE);

        // Together these two listeners keep at least one gender switch on: turning male off while
        // female is already off switches female back on, and the reverse.
        mToggleMale.setOnActiveChangeListener(new SwitchView.OnActiveChangeListener() {
            @Override
            public void onActiveChanged(boolean isActive) {
                if (!isActive && !mToggleFemale.isActive()) {
                    mToggleFemale.setActive(true);
                }
            }
        });
        mToggleFemale.setOnActiveChangeListener(new SwitchView.OnActiveChangeListener() {
            @Override
            public void onActiveChanged(boolean isActive) {
                if (!isActive && !mToggleMale.isActive()) {
                    mToggleMale.setActive(true);
                }
            }
        });

        // A tap on the photo resets zoom to 1 and hides the overlay, so the next opening starts
        // unzoomed.
        mFullscreenPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                mFullscreenPhotoView.setScale(1f);
                mFullscreenView.setVisibility(View.INVISIBLE);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Keeps the fullscreen PhotoView showing the photo of the selected page and moves
                // the indicator to the same position.
                Photo photo = mPhotos.get(position);
                ImageUtils.loadImageIntoImageView(getContext(), mFullscreenPhotoView, photo.getUrl());
                mPagerIndicator.onPageSelected(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Each text field is tied to its counter label with the length limit from Statics.
        UiUtils.initEditTextWithCounter(mPunchline, mPunchlineCounter, Statics.MAXLENGTH_PUNCHLINE, Color.BLACK);
        UiUtils.initEditTextWithCounter(mDescription, mDescriptionCounter, Statics.MAXLENGTH_DESCRIPTION, Color.BLACK);

        navbar.setOnNavbarListener(mNavbarListener);
    }

    @Override
    public void onBackPressed() {
        // While the fullscreen overlay is visible, Back only hides it; a second press leaves the
        // screen.
        if (mFullscreenView.getVisibility() == View.VISIBLE) {
            mFullscreenView.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_goto_right, R.anim.exit_goto_right);
        }
    }

    /**
     * catchNavbarAction answers with hasChanges and onNewNavbarAction sends the edits through
     * requestChanges, letting the navbar learn of unsaved edits and submit them.
     */
    NavbarView.NavbarListener mNavbarListener = new NavbarView.NavbarListener() {
        @Override
        public boolean catchNavbarAction() {
            return hasChanges();
        }
        @Override
        public void onNewNavbarAction() {
            requestChanges();
        }
    };

    @Override
    public void bindUser(User user) {
        mUser = user;
        // Photos are reloaded from DatabaseRecord here, not taken from the User.
        displayRefreshedPhotosInViewPager();
        mTitle.setText(StringUtils.getStrNickname(user));
        mPunchline.setText(user.getPunchline());
        mDescription.setText(user.getDescription());
        mLocationView.setText(MapUtils.getCompleteAddressString(this, new LatLng(user.getLat(), user.getLng())));
        mSeekbarAge.setSelectedRangeAge(user.getSearchAgeMin(), user.getSearchAgeMax());
        // Any value other than male or female, such as both, turns both switches on.
        if (user.getSearchGender() == EnumGender.male) {
            mToggleMale.setActive(true);
            mToggleFemale.setActive(false);
        } else if (user.getSearchGender() == EnumGender.female) {
            mToggleMale.setActive(false);
            mToggleFemale.setActive(true);
        } else {
            mToggleMale.setActive(true);
            mToggleFemale.setActive(true);
        }
    }

    @Override
    public void userUpdated() {
        // Goes through onBackPressed, so if the fullscreen overlay is open the first call only
        // hides it and the screen stays.
        onBackPressed();
        sendAnalytics(Statics.KEY_USER_UPDATE);
    }

    @Override
    public void userLocationUpdated() {
        // Replaces mUser with the stored record, so later hasChanges calls compare against the
        // stored values rather than the earlier bound User.
        mUser = DatabaseRecord.loadUser();
        mLocationView.setText(MapUtils.getCompleteAddressString(this, new LatLng(mUser.getLat(), mUser.getLng())));
    }

    @Override
    public void photosUpdated() {
        displayRefreshedPhotosInViewPager();
    }

    @Override
    public void bindPhotos(List<Photo> photos) {
        // The argument is not read; the list is reloaded from DatabaseRecord, as in photosUpdated.
        displayRefreshedPhotosInViewPager();
    }

    @Override
    public void showFullscreen() {
        mFullscreenView.setVisibility(View.VISIBLE);
    }

    @Click(R.id.photos)
    public void onClick1() {
        ProfileMePhotosActivity.startActivity(ProfileMeActivity.this);
    }

    @Click(R.id.btnUpdate)
    public void onClick2() {
        // With nothing changed the button simply leaves; otherwise the update is sent and the
        // screen stays until userUpdated goes back.
        if (!hasChanges()) {
            onBackPressed();
        } else {
            requestChanges();
        }
    }

    @Click(R.id.location)
    public void onClick3() {
        // Opens the location screen only after permissions are granted; a denial does nothing.
        MapUtils.checkLocationPermissions(ProfileMeActivity.this, new MapUtils.OnPermissionsListener() {
            @Override
            public void onPermissionsOk() {
                openLocationAfterLocationPermission();
            }

            @Override
            public void onPermissionsDenied() {
            }
        });
    }

    @Click(R.id.settings)
    public void onClick4() {
        ProfileMeSettingsActivity.startActivity(ProfileMeActivity.this);
    }

    @Click(R.id.photoFullscreen)
    public void onClick5() {
        mFullscreenView.setVisibility(View.INVISIBLE);
    }

    private void openLocationAfterLocationPermission() {
        ProfileMeLocationActivity.startActivity(ProfileMeActivity.this);
    }

    private void displayRefreshedPhotosInViewPager() {
        // A new adapter is built on every refresh so the pager and mPhotos hold the same list; the
        // indicator is then reattached and reset to page 0.
        mPhotos = DatabaseRecord.loadOrderedPhotosMe();
        mPhotoPagerAdapter = new PhotoPagerAdapter(ProfileMeActivity.this, mPhotos);
        mViewPager.setAdapter(mPhotoPagerAdapter);
        mViewPager.invalidate();
        mPagerIndicator.setViewPager(mViewPager);
        mPagerIndicator.setCurrentItem(0);
        // Example: one photo hides the indicator, while three photos show it.
        mPagerIndicator.setVisibility(mPhotos == null || mPhotos.size() == 1 ? View.INVISIBLE : View.VISIBLE);
        // Updates the photo counter kept by PhotosMiniRenderer with the new total.
        PhotosMiniRenderer.setCounterPhotosMe(mPhotos.size());

        // Preloads the first photo into the overlay so showFullscreen displays page 0 before any
        // page change.
        if (mPhotos.size() > 0)
            ImageUtils.loadImageIntoImageView(getContext(), mFullscreenPhotoView, mPhotos.get(0).getUrl());
    }

    /**
     * Maps the switches to a gender the same way requestChanges does, and returns true when any
     * edited value differs from mUser. Example: male on and female off gives male; if mUser
     * searches both, the result is true even with unchanged text and ages.
     */
    private boolean hasChanges() {
        // CHECK USER CHANGES
        EnumGender gender = EnumGender.both;
        // Both switches off falls through every branch and leaves the default, both.
        if (mToggleMale.isActive() && !mToggleFemale.isActive())
            gender = EnumGender.male;
        else if (!mToggleMale.isActive() && mToggleFemale.isActive())
            gender = EnumGender.female;
        else if (mToggleMale.isActive() && mToggleFemale.isActive())
            gender = EnumGender.both;

        String punchline = mPunchline.getText().toString();
        String description = mDescription.getText().toString();
        int minAge = mSeekbarAge.getSelectedMinAge();
        int maxAge = mSeekbarAge.getSelectedMaxAge();

        // Text is compared through StringUtils.areEquals, while ages and gender are compared by
        // value.
        if (mUser.getSearchGender() != gender ||
                !StringUtils.areEquals(mUser.getPunchline(), punchline) ||
                !StringUtils.areEquals(mUser.getDescription(), description) ||
                mUser.getSearchAgeMin() != minAge ||
                mUser.getSearchAgeMax() != maxAge)
            return true;

        return false;
    }

    /**
     * Writes the form into mUser in place before the request, so mUser already holds the edited
     * values whatever the outcome of requestUpdateUser.
     */
    private void requestChanges() {
        // PREPARE DATA
        EnumGender gender = EnumGender.both;
        if (mToggleMale.isActive() && !mToggleFemale.isActive())
            gender = EnumGender.male;
        else if (!mToggleMale.isActive() && mToggleFemale.isActive())
            gender = EnumGender.female;
        else if (mToggleMale.isActive() && mToggleFemale.isActive())
            gender = EnumGender.both;

        String punchline = mPunchline.getText().toString();
        String description = mDescription.getText().toString();
        int minAge = mSeekbarAge.getSelectedMinAge();
        int maxAge = mSeekbarAge.getSelectedMaxAge();

        // USER MODEL
        mUser.setSearchGender(gender);
        mUser.setPunchline(punchline);
        mUser.setDescription(description);
        mUser.setSearchAgeMin(minAge);
        mUser.setSearchAgeMax(maxAge);

        mPresenter.requestUpdateUser(mUser);
    }
}
