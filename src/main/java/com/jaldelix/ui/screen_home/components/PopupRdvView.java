/*
 * Shows a popup form for creating or editing an Rdv, where the user picks a day in WeekView, one
 * of three moments, one of three moods, a punchline and a location. show() fills the widgets from
 * the given rdv, or from the user's defaults with tomorrow as the day when the rdv is null, and
 * posts a DaySelectedEvent. setSelectedDay() rebuilds the moment row: it re-enables all moments,
 * greys out moments already used that day by other rdvs, then reapplies the rdv's moment and mood.
 * Clicks store the choice in mSelectedMoment and mSelectedMood, and validation posts a
 * CreateOrUpdateRdvEvent that carries the old and the new rdv. When DateUtils reports the rdv open
 * or past its stop time, the moment, mood, validate and delete handlers return early, and only the
 * chosen options stay visible.
 */
package com.jaldelix.ui.screen_home.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.jaldelix.R;
import com.jaldelix.entities.EnumGender;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.User;
import com.jaldelix.events.CreateOrUpdateRdvEvent;
import com.jaldelix.events.DaySelectedEvent;
import com.jaldelix.events.DeleteConfirmRdvSelectedEvent;
import com.jaldelix.events.OpenPopupRdvLocationEvent;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.ui.components.SeekbarView;
import com.jaldelix.ui.components.SwitchView;
import com.jaldelix.ui.screen_home.HomeActivity;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;
import com.jaldelix.utils.MapUtils;
import com.jaldelix.utils.Statics;
import com.jaldelix.utils.StringUtils;
import com.jaldelix.utils.ToastyHelper;
import com.jaldelix.utils.UiUtils;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.activity_home_popup_rdv)
public class PopupRdvView extends LinearLayout {

    /**
     * onClose asks the host to dismiss the popup after close, validate or delete. onPopupReady is
     * sent once the view is attached to a window.
     */
    public interface OnPopupRdvListener {
        void onClose();
        void onPopupReady();
    }

    /**
     * This may stay null. Every call site checks it before use.
     */
    OnPopupRdvListener onPopupRdvListener = null;

    /**
     * Used to hide the keyboard and to geocode addresses. It is cast to BaseActivity on close and
     * to HomeActivity on validate, so validation needs a HomeActivity.
     */
    Activity mActivity = null;

    @ViewById(R.id.btnDelete) View mButtonDelete;
    @ViewById(R.id.btnValidate) View mButtonValidate;
    @ViewById(R.id.areaBottomButtons) View mBottomLayout;

    @ViewById(R.id.punchline) EditText mPunchline;
    @ViewById(R.id.punchlineCounter) TextView mPunchlineCounter;
    @ViewById(R.id.punchlineOpened) TextView mPunchlineOpened;

    @ViewById(R.id.moment1) View mMoment1Layout;
    @ViewById(R.id.moment1image) ImageView mMoment1Image;
    @ViewById(R.id.moment1text) TextView mMoment1Text;

    @ViewById(R.id.moment2) View mMoment2Layout;
    @ViewById(R.id.moment2image) ImageView mMoment2Image;
    @ViewById(R.id.moment2text) TextView mMoment2Text;

    @ViewById(R.id.moment3) View mMoment3Layout;
    @ViewById(R.id.moment3image) ImageView mMoment3Image;
    @ViewById(R.id.moment3text) TextView mMoment3Text;

    @ViewById(R.id.mood1) View mMood1Layout;
    @ViewById(R.id.mood1image) ImageView mMood1Image;
    @ViewById(R.id.mood1text) TextView mMood1Text;

    @ViewById(R.id.mood2) View mMood2Layout;
    @ViewById(R.id.mood2image) ImageView mMood2Image;
    @ViewById(R.id.mood2text) TextView mMood2Text;

    @ViewById(R.id.mood3) View mMood3Layout;
    @ViewById(R.id.mood3image) ImageView mMood3Image;
    @ViewById(R.id.mood3text) TextView mMood3Text;

    /**
     * The day picked here is the one validation saves. mSelectedDay only seeds the starting day.
     */
    @ViewById(R.id.weekview) WeekView mWeekView;

    @ViewById(R.id.locationTextLayout) View mLocationTextLayoutView;
    @ViewById(R.id.locationLabel) TextView mLocationLabel;
    @ViewById(R.id.locationText) TextView mLocationView;
    @ViewById(R.id.locationArrow) View mLocationArrow;

    @ViewById(R.id.areaSearch) View mSearchArea;
    @ViewById(R.id.seekbarAge) SeekbarView mSeekbarAge;
    @ViewById(R.id.toggleMale) SwitchView mToggleMale;
    @ViewById(R.id.toggleFemale) SwitchView mToggleFemale;


    /**
     * A null value means a new rdv is being created. It also controls the delete button, the
     * default punchline and the location label.
     */
    Rdv mRdv = null;
    Date mSelectedDay = null;
    /**
     * Null means nothing is chosen yet, and onBtnValidateClicked() then rejects the form with an
     * error toast.
     */
    EnumMoment mSelectedMoment = null;
    EnumMood mSelectedMood = null;

    /**
     * Stores the activity and the rdv. show() overwrites both, so the values passed here only
     * matter until show() runs.
     */
    public PopupRdvView(Context context, Activity activity, Rdv rdv) {
        super(context);
        mActivity = activity;
        mRdv = rdv;
    }

    /**
     * Runs after view injection and sets up the punchline field with the limit
     * Statics.MAXLENGTH_PUNCHLINE.
     */
    @AfterViews
    void afterViews() {
        // The count is shown in mPunchlineCounter.
        UiUtils.initEditTextWithCounter(mPunchline, mPunchlineCounter, Statics.MAXLENGTH_PUNCHLINE, Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onPopupReady fires on attach. A listener set after the view is attached misses this
        // call.
        if (onPopupRdvListener != null) {
            onPopupRdvListener.onPopupReady();
        }
    }

    ////////////
    // METHODS
    ////////////

    private void selectMoment(EnumMoment moment) {
        // Passing false resets only the moments that are still enabled, so moments greyed out by
        // setInactiveMoments() stay disabled while the selection moves.
        resetMoments(false);
        mSelectedMoment = moment;

        // A null moment highlights nothing and leaves every moment in its reset state.
        if (mSelectedMoment == EnumMoment.morning) {
            mMoment1Image.setImageResource(R.drawable.morning_chosen);
            mMoment1Text.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (mSelectedMoment == EnumMoment.afternoon) {
            mMoment2Image.setImageResource(R.drawable.afternoon_chosen);
            mMoment2Text.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (mSelectedMoment == EnumMoment.evening) {
            mMoment3Image.setImageResource(R.drawable.evening_chosen);
            mMoment3Text.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // Once the rdv is opened, only the chosen moment stays visible
        boolean rdvIsOpened = DateUtils.isRdvOpen(mRdv) || DateUtils.isTimeRdvStopExceeded(mRdv);
        // If the rdv is open and no moment is chosen, all three moment layouts end up GONE.
        if (rdvIsOpened) {
            mMoment1Layout.setVisibility(mSelectedMoment == EnumMoment.morning ? VISIBLE : GONE);
            mMoment2Layout.setVisibility(mSelectedMoment == EnumMoment.afternoon ? VISIBLE : GONE);
            mMoment3Layout.setVisibility(mSelectedMoment == EnumMoment.evening ? VISIBLE : GONE);
        }
    }

    /**
     * With forceResetAll true, as called from setSelectedDay(), all three moments become active
     * for a fresh day. With false, any moment whose image is disabled is left untouched.
     * mSelectedMoment is always cleared, even when the old choice was a disabled moment.
     */
    private void resetMoments(boolean forceResetAll) {
        if (forceResetAll || mMoment1Image.isEnabled()) {
            mMoment1Layout.setVisibility(VISIBLE);
            mMoment1Image.setImageResource(R.drawable.morning_active);
            mMoment1Text.setTextColor(getResources().getColor(R.color.colorWhite));
            mMoment1Image.setEnabled(true);
            mMoment1Text.setEnabled(true);
        }
        if (forceResetAll || mMoment2Image.isEnabled()) {
            mMoment2Layout.setVisibility(VISIBLE);
            mMoment2Image.setImageResource(R.drawable.afternoon_active);
            mMoment2Text.setTextColor(getResources().getColor(R.color.colorWhite));
            mMoment2Image.setEnabled(true);
            mMoment2Text.setEnabled(true);
        }
        if (forceResetAll || mMoment3Image.isEnabled()) {
            mMoment3Layout.setVisibility(VISIBLE);
            mMoment3Image.setImageResource(R.drawable.evening_active);
            mMoment3Text.setTextColor(getResources().getColor(R.color.colorWhite));
            mMoment3Image.setEnabled(true);
            mMoment3Text.setEnabled(true);
        }
        mSelectedMoment = null;
    }

    /**
     * Disabling the text is what the moment click handlers test. Disabling the image is what
     * resetMoments(false) tests. Both must change together.
     */
    private void disableMoment(EnumMoment moment) {
        if (moment == EnumMoment.morning) {
            mMoment1Image.setImageResource(R.drawable.morning_inactive);
            mMoment1Text.setTextColor(getResources().getColor(R.color.colorHome_TextRdvInactive));
            mMoment1Image.setEnabled(false);
            mMoment1Text.setEnabled(false);
        } else if (moment == EnumMoment.afternoon) {
            mMoment2Image.setImageResource(R.drawable.afternoon_inactive);
            mMoment2Text.setTextColor(getResources().getColor(R.color.colorHome_TextRdvInactive));
            mMoment2Image.setEnabled(false);
            mMoment2Text.setEnabled(false);
        } else if (moment == EnumMoment.evening) {
            mMoment3Image.setImageResource(R.drawable.evening_inactive);
            mMoment3Text.setTextColor(getResources().getColor(R.color.colorHome_TextRdvInactive));
            mMoment3Image.setEnabled(false);
            mMoment3Text.setEnabled(false);
        }
    }

    /**
     * Scans every stored rdv and, for each one on the same day as date, greys out its moment. The
     * rdv being edited is skipped when its id and moment match, so it can keep its own slot.
     * Example: editing evening rdv A on a Tuesday that also holds morning rdv B disables only
     * morning.
     */
    private void setInactiveMoments(Date date) {
        if (date == null) {
            return;
        }
        // The whole list is loaded on each day change. Only rdvs whose day matches date are
        // counted.
        List<Rdv> allRdvs = DatabaseRecord.loadAllOrderedFlatRdvs();
        int i = 0;
        for (Rdv rdv : allRdvs) {
            if (!DateUtils.areSameDay(date, rdv.getDay())) {
                continue;
            }
            // A match on id alone is not enough: if the stored copy has a different moment than
            // mRdv, that stored moment is still disabled.
            if (mRdv == null || !mRdv.getId().equals(rdv.getId()) || mRdv.getMoment() != rdv.getMoment()) {
                disableMoment(rdv.getMoment());
            }

            // i counts only same-day rdvs, so the scan stops after the third match on that day,
            // once all three moments can be taken.
            i++;
            if (i >= 3) { // 3 moments only
                break;
            }
        }
    }

    /**
     * Works like selectMoment(), but resetMoods() always restores all three moods, since no mood
     * is ever disabled.
     */
    private void selectMood(EnumMood rdvMood) {
        resetMoods();
        mSelectedMood = rdvMood;

        if (mSelectedMood == EnumMood.friendly) {
            mMood1Image.setImageResource(R.drawable.friendly_chosen);
            mMood1Text.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (mSelectedMood == EnumMood.flirty) {
            mMood2Image.setImageResource(R.drawable.flirty_chosen);
            mMood2Text.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (mSelectedMood == EnumMood.sexy) {
            mMood3Image.setImageResource(R.drawable.sexy_chosen);
            mMood3Text.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // For a read-only rdv, only the chosen mood stays visible. If none is chosen, all three
        // are hidden.
        boolean rdvIsOpenedOrStopExec = DateUtils.isRdvOpen(mRdv) || DateUtils.isTimeRdvStopExceeded(mRdv);
        if (rdvIsOpenedOrStopExec) {
            mMood1Layout.setVisibility(mSelectedMood == EnumMood.friendly ? VISIBLE : GONE);
            mMood2Layout.setVisibility(mSelectedMood == EnumMood.flirty ? VISIBLE : GONE);
            mMood3Layout.setVisibility(mSelectedMood == EnumMood.sexy ? VISIBLE : GONE);
        }
    }

    /**
     * Unlike resetMoments(), this has no partial mode. Every mood is made visible, active and
     * enabled, and the choice is cleared.
     */
    private void resetMoods() {
        mMood1Layout.setVisibility(VISIBLE);
        mMood1Image.setImageResource(R.drawable.friendly_active);
        mMood1Text.setTextColor(getResources().getColor(R.color.colorWhite));
        mMood1Image.setEnabled(true);
        mMood1Text.setEnabled(true);

        mMood2Layout.setVisibility(VISIBLE);
        mMood2Image.setImageResource(R.drawable.flirty_active);
        mMood2Text.setTextColor(getResources().getColor(R.color.colorWhite));
        mMood2Image.setEnabled(true);
        mMood2Text.setEnabled(true);

        mMood3Layout.setVisibility(VISIBLE);
        mMood3Image.setImageResource(R.drawable.sexy_active);
        mMood3Text.setTextColor(getResources().getColor(R.color.colorWhite));
        mMood3Image.setEnabled(true);
        mMood3Text.setEnabled(true);

        mSelectedMood = null;
    }

    private EnumMood getSelectedMood() {
        return mSelectedMood;
    }

    private EnumMoment getSelectedMoment() {
        return mSelectedMoment;
    }

    /**
     * The order matters. A full reset must come before setInactiveMoments(), or moments disabled
     * for the previous day would stay grey, and the rdv's moment must be reapplied last so it is
     * not wiped.
     */
    public void setSelectedDay(Date date) {
        mSelectedDay = date;
        resetMoments(true);
        setInactiveMoments(date);

        // For a new rdv, mood and moment both start empty. For an existing rdv, its moment is
        // restored only on its own day, but its mood is restored on any day.
        if (mRdv == null) {
            resetMoods();
        } else {
            if (DateUtils.areSameDay(mRdv.getDay(), date)) {
                selectMoment(mRdv.getMoment());
            }
            selectMood(mRdv.getMood());
        }

    }

    /**
     * isDisabled is computed before the null check, so DateUtils receives mRdv even when it is
     * null. The disabled branch reads mRdv's punchline and day.
     */
    public void show(Activity activity, Rdv rdv) {
        mActivity = activity;
        mRdv = rdv;
        boolean isDisabled = DateUtils.isRdvOpen(mRdv) || DateUtils.isTimeRdvStopExceeded(mRdv);
        if (mRdv == null) {
            // A new rdv defaults to tomorrow. For an edit, mSelectedDay keeps whatever value it
            // already had.
            mSelectedDay = DateUtils.getDayTomorrow();
        }

        if (isDisabled) {
            mButtonDelete.setVisibility(View.GONE);
            mButtonValidate.setVisibility(View.INVISIBLE);

            // A read-only rdv shows its punchline in a plain TextView, and the EditText and its
            // counter are hidden.
            mPunchlineOpened.setText(mRdv.getPunchline());
            mPunchlineOpened.setVisibility(View.VISIBLE);
            mPunchline.setEnabled(false);
            mPunchline.setVisibility(View.GONE);
            mPunchlineCounter.setVisibility(View.GONE);

            mWeekView.setEnable(mRdv.getDay(), true, true);
        } else {
            // Delete is offered only for an existing rdv.
            mButtonDelete.setVisibility(mRdv == null ? View.GONE : View.VISIBLE);
            mButtonValidate.setVisibility(View.VISIBLE);

            mPunchlineOpened.setVisibility(View.GONE);
            mPunchline.setEnabled(true);
            mPunchline.setVisibility(View.VISIBLE);
            mPunchlineCounter.setVisibility(View.VISIBLE);

            // A new rdv passes tomorrow with the second flag false. An edit passes the rdv's own
            // day with true.
            mWeekView.setEnable(mRdv == null ? mSelectedDay : mRdv.getDay(), mRdv != null, false);
        }

        // The user record supplies the default location and, for a new rdv, the default punchline.
        User user = DatabaseRecord.loadUser();

        if (mRdv != null) {
            // Announces the rdv's own day. A new rdv announces tomorrow instead, in the else
            // branch.
            EventBus.getDefault().post(new DaySelectedEvent(mRdv.getDay()));
            mPunchline.setText(mRdv.getPunchline());

            // The coordinates are compared as exact doubles. Only an exact match with the user's
            // saved position shows the default-location label, and anything else is labelled as a
            // specific location.
            if (user.getLat() == mRdv.getLat() && user.getLng() == mRdv.getLng()) {
                mLocationLabel.setText(R.string.screen_home_popup_rdv_default_location);
            } else {
                mLocationLabel.setText(R.string.screen_home_popup_rdv_specific_location);
            }
            LatLng position = new LatLng(mRdv.getLat(), mRdv.getLng());
            // The address line is hidden when geocoding gives an empty string.
            String addrStr = MapUtils.getCompleteAddressString(mActivity, position);
            mLocationView.setText(addrStr);
            mLocationView.setVisibility(StringUtils.isEmpty(addrStr) ? GONE : VISIBLE);
        } else {
            EventBus.getDefault().post(new DaySelectedEvent(mSelectedDay));
            mPunchline.setText(StringUtils.getStrPunchline(user));

            // The point (0, 0) is treated as no known location. onBtnValidateClicked() rejects
            // that same point.
            if (user.getLat() == 0 && user.getLng() == 0) {
                mLocationLabel.setText(R.string.screen_home_popup_rdv_unknown_location);
            } else {
                mLocationLabel.setText(R.string.screen_home_popup_rdv_default_location);
            }
            LatLng position = new LatLng(user.getLat(), user.getLng());
            String addrStr = MapUtils.getCompleteAddressString(mActivity, position);
            mLocationView.setText(addrStr);
            mLocationView.setVisibility(StringUtils.isEmpty(addrStr) ? GONE : VISIBLE);
        }

        // The search area depends on isDisabled, so it must use the same value computed at the
        // start of show().
        setSearchArea(isDisabled);

        // The popup becomes visible last, after all fields are filled. isVisible() reports this
        // state.
        setVisibility(View.VISIBLE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Uses the same label rule as show(), but against the newly picked location. Nothing is stored
     * in mRdv here, and validation reads the location from HomeActivity.getCurrentLocation()
     * instead.
     */
    public void updateLocation(Location location) {
        User user = DatabaseRecord.loadUser();
        if (user.getLat() == location.getLatitude() && user.getLng() == location.getLongitude()) {
            mLocationLabel.setText(R.string.screen_home_popup_rdv_default_location);
        } else {
            mLocationLabel.setText(R.string.screen_home_popup_rdv_specific_location);
        }
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        String addrStr = MapUtils.getCompleteAddressString(mActivity, position);
        mLocationView.setText(addrStr);
        mLocationView.setVisibility(StringUtils.isEmpty(addrStr) ? GONE : VISIBLE);
    }

    public void setOnPopupRdvListener(OnPopupRdvListener listener) {
        onPopupRdvListener = listener;
    }

    /**
     * The read-only search summary appears only for a disabled rdv whose minimum search age is
     * non-zero. Otherwise the area is GONE.
     */
    private void setSearchArea(boolean isDisabled) {
        if (isDisabled && mRdv != null && mRdv.getSearchAgeMin() != 0) {
            mSearchArea.setVisibility(VISIBLE);

            // The age range is applied in a one-shot global layout listener, so the seekbar gets
            // its values on the next layout pass after the area becomes visible. Removing the
            // listener first stops it running on later layouts.
            mSearchArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mSearchArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mSeekbarAge.putTextInWhite();
                    mSeekbarAge.setEnable(false);
                    mSeekbarAge.setSelectedRangeAge(mRdv.getSearchAgeMin(), mRdv.getSearchAgeMax());
                }
            });

            mToggleMale.setEnable(false);
            mToggleFemale.setEnable(false);
            // Gender maps to the toggles: male turns on only male, female turns on only female,
            // and any other value turns both on. Both toggles are disabled first, so the user
            // cannot change them.
            if (mRdv.getSearchGender() == EnumGender.male) {
                mToggleMale.setActive(true);
                mToggleFemale.setActive(false);
            } else if (mRdv.getSearchGender() == EnumGender.female) {
                mToggleMale.setActive(false);
                mToggleFemale.setActive(true);
            } else {
                mToggleMale.setActive(true);
                mToggleFemale.setActive(true);
            }

        } else {
            mSearchArea.setVisibility(GONE);
        }
    }

    ////////////
    // ON CLICKS
    ////////////

    @Click(R.id.moment1)
    public void onMoment1Clicked() {
        // Returns without selecting when the rdv is read-only or when setInactiveMoments()
        // disabled morning for this day. The keyboard is hidden in either case.
        UiUtils.hideKeyboard(mActivity);
        boolean rdvIsOpenedOrStopExec = DateUtils.isRdvOpen(mRdv) || DateUtils.isTimeRdvStopExceeded(mRdv);
        if (rdvIsOpenedOrStopExec || !mMoment1Text.isEnabled()) {
            return;
        }
        selectMoment(EnumMoment.morning);
    }

    @Click(R.id.moment2)
    public void onMoment2Clicked() {
        // Same guard as morning: the rdv must be editable and the afternoon text must still be
        // enabled.
        UiUtils.hideKeyboard(mActivity);
        boolean rdvIsOpenedOrStopExec = DateUtils.isRdvOpen(mRdv) || DateUtils.isTimeRdvStopExceeded(mRdv);
        if (rdvIsOpenedOrStopExec || !mMoment2Text.isEnabled()) {
            return;
        }
        selectMoment(EnumMoment.afternoon);
    }

    @Click(R.id.moment3)
    public void onMoment3Clicked() {
        // Same guard as morning: the rdv must be editable and the evening text must still be
        // enabled.
        UiUtils.hideKeyboard(mActivity);
        boolean rdvIsOpenedOrStopExec = DateUtils.isRdvOpen(mRdv) || DateUtils.isTimeRdvStopExceeded(mRdv);
        if (rdvIsOpenedOrStopExec || !mMoment3Text.isEnabled()) {
            return;
        }
        selectMoment(EnumMoment.evening);
    }

    @Click(R.id.mood1)
    public void onMood1Clicked() {
        // Moods are never disabled, so only the read-only state is checked.
        UiUtils.hideKeyboard(mActivity);
        boolean rdvIsOpenedOrStopExec = DateUtils.isRdvOpen(mRdv) || DateUtils.isTimeRdvStopExceeded(mRdv);
        if (rdvIsOpenedOrStopExec) {
            return;
        }
        selectMood(EnumMood.friendly);
    }

    @Click(R.id.mood2)
    public void onMood2Clicked() {
        // Same read-only check as the friendly mood.
        UiUtils.hideKeyboard(mActivity);
        boolean rdvIsOpenedOrStopExec = DateUtils.isRdvOpen(mRdv) || DateUtils.isTimeRdvStopExceeded(mRdv);
        if (rdvIsOpenedOrStopExec) {
            return;
        }
        selectMood(EnumMood.flirty);
    }

    @Click(R.id.mood3)
    public void onMood3Clicked() {
        // Same read-only check as the friendly mood.
        UiUtils.hideKeyboard(mActivity);
        boolean rdvIsOpenedOrStopExec = DateUtils.isRdvOpen(mRdv) || DateUtils.isTimeRdvStopExceeded(mRdv);
        if (rdvIsOpenedOrStopExec) {
            return;
        }
        selectMood(EnumMood.sexy);
    }

    @Click(R.id.btnClose)
    public void onBtnCloseClicked() {
        // The cancel analytics event is sent only when a listener is set, and it casts mActivity
        // to BaseActivity. Close has no read-only guard, so it also works for an open rdv.
        UiUtils.hideKeyboard(mActivity);
        if (onPopupRdvListener != null) {
            onPopupRdvListener.onClose();
            ((BaseActivity)mActivity).sendAnalyticsRdv(Statics.KEY_RDV_CANCEL_CREATE, null);
        }
    }

    @Click(R.id.btnValidate)
    public void onBtnValidateClicked() {
        UiUtils.hideKeyboard(mActivity);
        // The checks run in this order: read-only, moment, mood, day, then location. Each failure
        // returns before any event is posted, so the popup stays open for correction.
        boolean rdvIsOpenedOrStopExec = DateUtils.isRdvOpen(mRdv) || DateUtils.isTimeRdvStopExceeded(mRdv);
        if (rdvIsOpenedOrStopExec) {
            return;
        }

        EnumMoment enumMoment = getSelectedMoment();
        if (enumMoment == null) {
            ToastyHelper.error(getContext(), R.string.screen_home_popup_rdv_error_missing_moment);
            return;
        }

        EnumMood enumMood = getSelectedMood();
        if (enumMood == null) {
            ToastyHelper.error(getContext(), R.string.screen_home_popup_rdv_error_missing_mood);
            return;
        }

        // A missing day returns silently, without an error toast.
        Date date = mWeekView.getSelectedDay();
        if (date == null) {
            return;
        }

        // The location comes from HomeActivity, not from this view. A null location and the point
        // (0, 0) both count as missing.
        Location location = ((HomeActivity)mActivity).getCurrentLocation();
        if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            ToastyHelper.error(getContext(), R.string.screen_home_popup_rdv_error_missing_location);
            return;
        }

        // An edit works on a clone, so no setter below is called on mRdv itself and the event can
        // carry both the old and the new state.
        Rdv newRdv = mRdv == null ? null : mRdv.clone();

        if (newRdv == null) {
            // For a new rdv, Rdv.createRdv() builds the object from the chosen day, moment, mood
            // and punchline text.
            newRdv = Rdv.createRdv(getContext(), date, enumMoment, enumMood, mPunchline.getText().toString());
        } else {
            newRdv.setMoment(enumMoment);
            newRdv.setMood(enumMood);
            newRdv.setDay(date);
            newRdv.setPunchline(mPunchline.getText().toString());
        }

        // The first argument is null for a new rdv, which lets subscribers tell a create from an
        // update.
        EventBus.getDefault().post(new CreateOrUpdateRdvEvent(mRdv, newRdv));
        if (onPopupRdvListener != null) {
            onPopupRdvListener.onClose();
        }
    }

    @Click(R.id.areaLocation)
    public void onLocationClicked() {
        // There is no read-only guard here, so the location popup event is posted with mRdv, which
        // may be null, in any state.
        UiUtils.hideKeyboard(mActivity);
        EventBus.getDefault().post(new OpenPopupRdvLocationEvent(mRdv));
    }

    @Click(R.id.btnDelete)
    public void onBtnDeleteClicked() {
        UiUtils.hideKeyboard(mActivity);
        // Delete only posts a confirmation request carrying mRdv and closes the popup. The button
        // is hidden for new and read-only rdvs.
        boolean rdvIsOpenedOrStopExec = DateUtils.isRdvOpen(mRdv) || DateUtils.isTimeRdvStopExceeded(mRdv);
        if (rdvIsOpenedOrStopExec) {
            return;
        }

        EventBus.getDefault().post(new DeleteConfirmRdvSelectedEvent(mRdv));
        if (onPopupRdvListener != null) {
            onPopupRdvListener.onClose();
        }
    }

}
