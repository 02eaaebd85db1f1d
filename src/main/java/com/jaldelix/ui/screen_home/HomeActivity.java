/*
 * Drives the home screen: onCreate sends the user to the login screen when no connection is
 * recorded, or forwards to the chat or profile list when launched from a push, and afterViews
 * fills the date, a random background, the pitch text and possibly the rating prompt. Five overlay
 * popups (appointment, location, help, rate, appointment-soon) follow one pattern: showing one
 * dims the home views through hideHomeViews and hiding it restores them through showHomeViews.
 * Back closes the first visible popup in a fixed order and, with none open, needs a second press
 * within three seconds to leave. Location and distance are computed here, stored in the presenter
 * with setLocation, and read back from it when the location popup is drawn, while the
 * HomeActivityInterface refresh methods forward results into the popups and the appointment list.
 */
package com.jaldelix.ui.screen_home;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.jaldelix.utils.Statics;
import com.pedrogomez.renderers.RendererAdapter;
import com.pedrogomez.renderers.RendererBuilder;
import com.jaldelix.R;
import com.jaldelix.entities.Alarm;
import com.jaldelix.entities.AppRating;
import com.jaldelix.entities.EnumTutorialHistory;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.Renew;
import com.jaldelix.entities.User;
import com.jaldelix.events.CancelPopupRdvLocationEvent;
import com.jaldelix.services.AlarmsManager;
import com.jaldelix.services.AlarmsReceiver;
import com.jaldelix.services.PushsManager;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.ui.components.NavbarView;
import com.jaldelix.ui.components.PopupRateView;
import com.jaldelix.ui.components.PopupRateView_;
import com.jaldelix.ui.components.PopupRdvStartSoon;
import com.jaldelix.ui.components.PopupRdvStartSoon_;
import com.jaldelix.ui.screen_chatlist.ChatListActivity;
import com.jaldelix.ui.screen_home.components.PopupRdvLocationView;
import com.jaldelix.ui.screen_home.components.PopupRdvLocationView_;
import com.jaldelix.ui.screen_home.components.PopupRdvView;
import com.jaldelix.ui.screen_home.components.PopupRdvView_;
import com.jaldelix.ui.screen_home.components.RdvListView;
import com.jaldelix.ui.screen_home.renderers.AlarmRenderer;
import com.jaldelix.ui.screen_home.renderers.RenewRenderer;
import com.jaldelix.ui.screen_launch.ConnectionActivity_;
import com.jaldelix.ui.screen_profilelist.ProfileListActivity;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;
import com.jaldelix.utils.MapUtils;
import com.jaldelix.utils.StringUtils;
import com.jaldelix.utils.ToastyHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_home)
public class HomeActivity extends BaseActivity<HomePresenter> implements HomeActivityInterface{

    /**
     * Formats the weekday name, day number, month name and a trailing space in the default locale;
     * displayDay then recapitalises the result.
     */
    private static final DateFormat dayFormat = new SimpleDateFormat("EEEE d MMMM ");
    /**
     * Number of fixed pitch texts, which refreshPitch shows at indices 0 to 4; index 5 is the
     * event slot, reachable only once showHomeMessages raises pitchIndexMax to 6.
     */
    private static final int PITCH_THRESHOLD = 5;

    /**
     * Push flags read in onCreate to choose where to forward; pushedRdv and pushedProfile are
     * handed to the target screen.
     */
    @Extra boolean isPushRenew;
    @Extra boolean isPushRdvStarted;
    @Extra boolean isPushNewMessage;
    @Extra boolean isPushNewProfile;
    @Extra Profile pushedProfile;
    @Extra Rdv pushedRdv;

    /**
     * Containers that host lazily built popups; apart from the rate popup, the is...Visible checks
     * test the visibility of these containers.
     */
    @ViewById(R.id.layoutPopupRdvPreload) FrameLayout mLayoutPopupRdvStartSoon;
    @ViewById(R.id.layoutPopupRate) FrameLayout mLayoutPopupRate;
    @ViewById(R.id.layoutPopupLocation) FrameLayout mLayoutPopupLocationView;
    @ViewById(R.id.layoutPopupRdv) FrameLayout mLayoutPopupRdvView;
    @ViewById(R.id.layoutPopupHelp) View mLayoutPopupHelp;
    @ViewById(R.id.helpLine1) TextView mHelpLine1;
    @ViewById(R.id.helpLine2) TextView mHelpLine2;
    @ViewById(R.id.helpLine3) TextView mHelpLine3;
    @ViewById(R.id.homeDate) TextView mDateView;
    @ViewById(R.id.homePitch) TextView mPitchView;
    @ViewById(R.id.homePitchNext) View mPitchNextView;
    @ViewById(R.id.backgroundImage) ImageView mBackgroundImageView;
    @ViewById(R.id.rdvListView) RdvListView mRdvListView;

    @ViewById(R.id.alarmsLayout) View mAlarmsLayout;
    @ViewById(R.id.alarmsTitle) TextView mAlarmsTitle;
    @ViewById(R.id.alarmsRecyclerview) RecyclerView mAlarmsRecyclerview;
    RendererAdapter mAlarmsAdapter;

    @ViewById(R.id.renewsLayout) View mRenewsLayout;
    @ViewById(R.id.renewsRecyclerview) RecyclerView mRenewsRecyclerview;
    RendererAdapter mRenewsAdapter;

    @ViewById(R.id.rating) TextView mRatingTextview;

    /**
     * pitchIndex selects the text in refreshPitch and pitchIndexMax is the modulus used to cycle
     * it; both stay 0 until showHomeMessages sets them after the first-appointment tutorial is
     * recorded.
     */
    int pitchIndex, pitchIndexMax;
    private boolean mIsOpeningPopupRdv;

    /**
     * Each popup view is built on its first show and reused afterwards, so it is null until then,
     * which is why the refresh methods check for null.
     */
    PopupRateView mPopupRate;
    PopupRdvStartSoon mPopupRdvStartSoon;
    PopupRdvLocationView mPopupLocation;
    PopupRdvView mPopupRdv;

    /**
     * Set by a first back press with no popup open and cleared 3000 ms later by a delayed runnable
     * in wantExit.
     */
    boolean mWantExit;
    /**
     * True between onResume and onPause; isHomeScreenFocus returns it.
     */
    private boolean hasFocus;
    /**
     * Appointment the appointment popup was last opened for, where null means a new one is being
     * created; the location popup build and the soon-popup analytics also read it.
     */
    Rdv mRdv;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing HomeActivity in the task
     * instead of stacking a second copy.
     */
    public static void startActivity(Context from) {
        HomeActivity_.intent(from)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start();
    }

    /**
     * Same launch, followed by the given enter and exit animation pair.
     */
    public static void startActivityFromLeft(Context from) {
        HomeActivity_.intent(from)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start()
                .withAnimation(R.anim.enter_goto_right, R.anim.exit_goto_right);
    }

    public static void startActivityFromRight(Context from) {
        HomeActivity_.intent(from)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start()
                .withAnimation(R.anim.enter_goto_left, R.anim.exit_goto_left);
    }

    /**
     * Launch used for pushes; onCreate reads these extras to open the chat or profile list
     * straight away.
     */
    public static void startActivity(Context from, boolean isRenew, boolean isNewMessage, boolean isNewProfile, boolean isRdvStarted, Rdv rdv, Profile profile) {
        HomeActivity_.intent(from)
                .pushedRdv(rdv)
                .pushedProfile(profile)
                .isPushRenew(isRenew)
                .isPushNewMessage(isNewMessage)
                .isPushNewProfile(isNewProfile)
                .isPushRdvStarted(isRdvStarted)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start();
    }

    @Override public HomePresenter getPresenterInstance() {
        return new HomePresenter();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the connection check wins, then a new message, then a started appointment
        // or new profile.
        if (!mShared.hasTomorrowConnected()) {
            // Not connected ! Go to login screen
            ConnectionActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            // Finishing removes the home screen, so going back from the login screen does not
            // return here.
            finish();
        }
        else if (isPushNewMessage)  {
            // Open directly new chat message
            ChatListActivity.startActivityFromLeft(this, pushedRdv, pushedProfile);
        }
        else if (isPushRdvStarted || isPushNewProfile) {
            // Open directly new profile
            ProfileListActivity.startActivity(this, pushedRdv);
        }
        else if (isPushRenew) {
        }
    }

    @Override
    public void afterViews() {
        // Runs once views are injected, since every step below writes into bound views.
        PushsManager.dismissOnHome(this);
        initRandomBackground();
        initializeNavbar(NavbarView.NAVBAR_HOME);
        displayDay();
        showHomeMessages();

        // Open popup si besoin
        AppRating appRating = DatabaseRecord.loadAppRating();
        // Up to three prompts, each with its own delay measured from the display date; the attempt
        // counter, defaulting to 0, picks the delay check, and at 3 or more no branch matches, so
        // the prompt never comes back. Example: counter 1 checks isRating2Outdated; if true the
        // popup shows and the counter becomes 2.
        if (appRating != null && !appRating.isRatingAccepted()) {
            boolean showPopup = false;
            if (mShared.getRatingAttempt(0) == 0) {
                showPopup = DateUtils.isRating1Outdated(appRating.getDisplayDate());
            }
            else if (mShared.getRatingAttempt(0) == 1) {
                showPopup = DateUtils.isRating2Outdated(appRating.getDisplayDate());
            }
            else if (mShared.getRatingAttempt(0) == 2) {
                showPopup = DateUtils.isRating3Outdated(appRating.getDisplayDate());
            }
            if (showPopup) {
                showPopupRate();
                mShared.setRatingAttempt(mShared.getRatingAttempt(0) + 1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasFocus = true;
        // Runs on every return to the screen, not just the first, so matching and the event are
        // refreshed each time.
        DatabaseRecord.ensureRdvsUpdateMatching();
        mPresenter.requestGetEvenement();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hasFocus = false;
    }

    @Override public void onBackPressed() {
        // Closes one layer per press in this order. The location popup is checked before the
        // appointment popup and is closed with goToPopupRdv true, so one press closes only the
        // location layer and posts CancelPopupRdvLocationEvent.
        if (isPopupRdvSoonVisible()) {
            hidePopupRdvSoon();
        }
        else if (isPopupRateVisible()) {
            hidePopupRate();
        }
        else if (isPopupLocationVisible()) {
            hidePopupLocation(true);
        }
        else if (isPopupRdvVisible()) {
            hidePopupRdv();
        }
        else if (isVisiblePopupHelp()) {
            hidePopupHelp();
        }
        else {
            // With nothing open, the home views are restored first, then the double-press exit
            // logic runs.
            showHomeViews();
            wantExit();
        }
    }

    private void wantExit() {
        // A second press inside the window performs the normal back action and calls
        // ToastyHelper.terminate.
        if (mWantExit) {
            super.onBackPressed();
            ToastyHelper.terminate();
        }
        else {
            mWantExit = true;
            ToastyHelper.exit(this);
            // Handler created on the main thread, so the reset runs on it after 3000 ms and
            // reopens the window for a new first press.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    mWantExit = false;
                }
            }, 3000);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Popup Location
    //----------------------------------------------------------------------------------------------

    @Override
    public boolean isPopupLocationVisible() {
        return mLayoutPopupLocationView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showPopupLocation(final Rdv rdv) {
        // Nothing is shown if permission is denied; when granted, location values are recomputed
        // for this appointment before the popup reads them back from the presenter.
        MapUtils.checkLocationPermissions(this, new MapUtils.OnPermissionsListener() {
            @Override public void onPermissionsOk() {
                initLocationValues(rdv);
                mPopupLocation.showPopup(mLayoutPopupLocationView, rdv, mPresenter.getLocation(), mPresenter.getDistance());
            }
            @Override public void onPermissionsDenied() {}
        });
    }

    @Override
    public void hidePopupLocation(boolean goToPopupRdv) {
        if (goToPopupRdv) {
            // The event is posted only when returning to the appointment popup; the location
            // popup's own close passes false.
            EventBus.getDefault().post(new CancelPopupRdvLocationEvent());
        }
        // INVISIBLE keeps the container's layout space, unlike the GONE used for help.
        mLayoutPopupLocationView.setVisibility(View.INVISIBLE);
    }

    //--------------------
    // Popup RDV
    //--------------------

    @Override
    public boolean isPopupRdvVisible() {
        return mLayoutPopupRdvView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showPopupRdv(Rdv rdv) {
        // Stored before the permission check because openPopupRdvAfterLocationPermission reads
        // mRdv when the callback fires.
        mRdv = rdv;
        openRdvView();
        // Only creation is reported to analytics; opening an existing appointment is not.
        if (rdv == null) {
            sendAnalyticsRdv(Statics.KEY_RDV_OPEN_CREATE, null);
        }
    }

    @Override
    public void hidePopupRdv() {
        mLayoutPopupRdvView.setVisibility(View.INVISIBLE);
        showHomeViews();
    }

    //--------------------
    // Popup Help
    //--------------------

    @Override
    public boolean isVisiblePopupHelp() {
        return mLayoutPopupHelp.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showPopupHelp() {
        // The guard stops a repeated call from sending analytics twice or rebuilding the lists.
        if (!isVisiblePopupHelp()) {
            hideHomeViews();
            mLayoutPopupHelp.setVisibility(View.VISIBLE);
            sendAnalyticsHelp(Statics.KEY_CONSULT_HELP, getScreenName());
            debug_displayAlarms();
            // Rebuilt on each opening so the list reflects the current database contents.
            displayRenews();
            debug_displayRating();
        }
    }

    @Override
    public void hidePopupHelp() {
        if (isVisiblePopupHelp()) {
            showHomeViews();
            mLayoutPopupHelp.setVisibility(View.GONE);
        }
    }

    private void displayRenews() {
        int count = DatabaseRecord.countRenews();
        // With no renewals, helpLine2 takes the place of the list; otherwise the line is hidden
        // and the list shown.
        if (count == 0) {
            mRenewsLayout.setVisibility(View.GONE);
            mHelpLine2.setVisibility(View.VISIBLE);
        }
        else {
            mHelpLine2.setVisibility(View.GONE);
            List<Renew> renews = DatabaseRecord.loadAllOrderedRenews();
            mRenewsLayout.setVisibility(View.VISIBLE);
            // A new adapter is bound on each call, then cleared and filled with the ordered
            // renewals.
            mRenewsAdapter = RendererBuilder.create().bind(Renew.class, new RenewRenderer()).build().into(mRenewsRecyclerview);
            mRenewsRecyclerview.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            mRenewsRecyclerview.setAdapter(mRenewsAdapter);
            mRenewsAdapter.clearAndNotify();
            mRenewsAdapter.addAllAndNotify(renews);
        }
    }

    private void debug_displayAlarms() {
        if ("release".equals("dev")) {
            List<Alarm> alarms = new ArrayList<>();
            // Rdvs
            List<Rdv> rdvs = DatabaseRecord.loadAllOrderedFlatRdvs();
            for (Rdv rdv : rdvs) {
                if (AlarmsManager.hasAlarm(rdv, AlarmsReceiver.ALARMS_ACTION_RDV_SOON)) {
                    Alarm alarm = new Alarm();
                    alarm.setFlag(AlarmsReceiver.ALARMS_ACTION_RDV_SOON);
                    alarm.setTime(rdv.getTimeAlarmSoon());
                    alarms.add(alarm);
                }
                if (AlarmsManager.hasAlarm(rdv, AlarmsReceiver.ALARMS_ACTION_RDV_START)) {
                    Alarm alarm = new Alarm();
                    alarm.setFlag(AlarmsReceiver.ALARMS_ACTION_RDV_START);
                    alarm.setTime(rdv.getTimeAlarmStart());
                    alarms.add(alarm);
                }
                if (AlarmsManager.hasAlarm(rdv, AlarmsReceiver.ALARMS_ACTION_RDV_STOP)) {
                    Alarm alarm = new Alarm();
                    alarm.setFlag(AlarmsReceiver.ALARMS_ACTION_RDV_STOP);
                    alarm.setTime(rdv.getTimeAlarmStop());
                    alarms.add(alarm);
                }
            }
            // Renews
            List<Renew> renews = DatabaseRecord.loadAllOrderedRenews();
            for (Renew renew : renews) {
                if (AlarmsManager.hasAlarm(renew)) {
                    Alarm alarm = new Alarm();
                    alarm.setFlag(AlarmsReceiver.ALARMS_ACTION_RENEW);
                    alarm.setTime(renew.getRenewTime());
                    alarms.add(alarm);
                }
            }
            // Test
            if (AlarmsManager.hasAlarmTest()) {
                Alarm alarm = new Alarm();
                alarm.setFlag(AlarmsReceiver.ALARMS_ACTION_TEST);
                alarm.setTime(AlarmsManager.timeInMillisTest);
                alarms.add(alarm);
            }
            // Display
            if (alarms.isEmpty()) {
                mAlarmsLayout.setVisibility(View.GONE);
                mHelpLine2.setVisibility(View.VISIBLE);
            }
            else {
                mHelpLine2.setVisibility(View.GONE);
                mAlarmsLayout.setVisibility(View.VISIBLE);
                mAlarmsTitle.setText("Date des alarms");
                mAlarmsAdapter = RendererBuilder.create().bind(Alarm.class, new AlarmRenderer()).build().into(mAlarmsRecyclerview);
                mAlarmsRecyclerview.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                mAlarmsRecyclerview.setAdapter(mAlarmsAdapter);
                mAlarmsAdapter.clearAndNotify();
                mAlarmsAdapter.addAllAndNotify(alarms);
            }
        }
    }

    private void debug_displayRating() {
        if ("release".equals("dev")) {
            AppRating appRating = DatabaseRecord.loadAppRating();
            if (appRating != null) {
                mRatingTextview.setVisibility(View.VISIBLE);
                if (appRating.isRatingAccepted()) {
                    mRatingTextview.setText("Rating déjà accepté");
                }
                else {
                    Date nextDate = null;
                    if (mShared.getRatingAttempt(0) == 0) {
                        nextDate = DateUtils.getOutdatedTimeRating1(appRating.getDisplayDate());
                    }
                    else if (mShared.getRatingAttempt(0) == 1) {
                        nextDate = DateUtils.getOutdatedTimeRating2(appRating.getDisplayDate());
                    }
                    else if (mShared.getRatingAttempt(0) == 2) {
                        nextDate = DateUtils.getOutdatedTimeRating3(appRating.getDisplayDate());
                    }
                    else {
                        mRatingTextview.setText("Rating non accepté mais plus de proposition");
                    }
                    if (nextDate != null) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        mRatingTextview.setText("Next Rating auto : " + simpleDateFormat.format(nextDate));
                    }
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Popup Rate
    //----------------------------------------------------------------------------------------------

    @Override public boolean isPopupRateVisible() {
        // The rate view is only built on its first show, so null means it was never shown and
        // counts as hidden.
        return (mPopupRate != null && mPopupRate.getVisibility() == View.VISIBLE);
    }

    @Override public void showPopupRate() {
        // On the first show the view is built, added and its container made visible; later shows
        // only toggle the child view, since the container stays visible.
        if (mPopupRate == null) {
            mPopupRate = PopupRateView_.build(this, HomeActivity.this, false, new PopupRateView.OnPopupRateListener() {
                // Closing goes through onBackPressed, so the back-key order decides what is
                // hidden.
                @Override public void onClose() {
                    HomeActivity.this.onBackPressed();
                }
            });
            mLayoutPopupRate.addView(mPopupRate);
            mLayoutPopupRate.setVisibility(View.VISIBLE);
        }
        hideHomeViews();
        mPopupRate.setVisibility(View.VISIBLE);
    }

    @Override public void hidePopupRate() {
        showHomeViews();
        // Assumes mPopupRate exists; onBackPressed reaches this only after isPopupRateVisible
        // returned true.
        mPopupRate.setVisibility(View.GONE);
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public void gotoProfileList(final Rdv rdv) {
        ProfileListActivity.startActivity(this, rdv);
    }

    @Override
    public void refreshMapAfterDistanceChange(LatLng location, int distance) {
        // The location popup exists only after the appointment popup reported onPopupReady.
        if (mPopupLocation != null) {
            mPopupLocation.updateMapDisplay(location, distance, true);
        }
    }

    @Override
    public void refreshAddressAfterLocationChange(Location location) {
        if (mPopupRdv != null) {
            mPopupRdv.updateLocation(location);
        }
    }

    @Override
    public void updateSelectedDay(Date date) {
        if (mPopupRdv != null) {
            mPopupRdv.setSelectedDay(date);
        }
    }

    @Click(R.id.homePitchNext)
    public void onClick2() {
        // Wraps around: with pitchIndexMax 6, index 5 (the event) goes to 0.
        pitchIndex = (pitchIndex + 1) % pitchIndexMax;
        refreshPitch();
    }

    @Click(R.id.btnCloseHelp)
    public void onClick1() {
        hidePopupHelp();
    }

    //----------------------------------------------------------------------------------------------
    // POPUP RDV SOON
    //----------------------------------------------------------------------------------------------

    @Override
    public boolean isPopupRdvSoonVisible() {
        return mLayoutPopupRdvStartSoon.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showPopupRdvSoon() {
        // Built once; unlike the rate popup, its container's visibility is what gets toggled.
        if (mPopupRdvStartSoon == null) {
            mPopupRdvStartSoon = PopupRdvStartSoon_.build(this, new PopupRdvStartSoon.OnPopupRdvPreloadListener() {
                @Override public void onClose() {
                    HomeActivity.this.onBackPressed();
                }
            });
            mLayoutPopupRdvStartSoon.addView(mPopupRdvStartSoon);
        }

        hideHomeViews();
        mLayoutPopupRdvStartSoon.setVisibility(View.VISIBLE);
        // mRdv is the appointment last passed to showPopupRdv and may be null.
        sendAnalyticsRdv(Statics.KEY_RDV_SEE_SOON, mRdv);
    }

    @Override
    public void hidePopupRdvSoon() {
        showHomeViews();
        mLayoutPopupRdvStartSoon.setVisibility(View.GONE);
    }

    @Override
    public void bindListRdvs(List<Rdv> rdvs) {
        mRdvListView.setRdvList(rdvs);
    }

    @Override
    public void showHomeMessages() {
        // Aide
        mHelpLine1.setText(R.string.screen_home_help_line1);
        mHelpLine2.setText(R.string.screen_home_help_line2);
        mHelpLine3.setText(R.string.screen_home_help_line3);
        // Pitch
        if (!DatabaseRecord.isInTutorialHistoryList(EnumTutorialHistory.firstrdv)) {
            mPitchView.setText(R.string.screen_home_pitch0);
        }
        else {
            mPitchNextView.setVisibility(View.VISIBLE);
            pitchIndexMax = PITCH_THRESHOLD;
            // A non-empty last event adds a sixth slot and shows it first. Example: max becomes 6,
            // index 5 shows the event, and one click gives (5+1)%6 = 0, the first pitch.
            if (StringUtils.isNotEmpty(mShared.getLastEvenementString())) {
                pitchIndexMax++;
                pitchIndex = PITCH_THRESHOLD; // Affiche toujours l'évenement
            }
            else {
                // Without an event, picks a pitch from 0 to 4.
                pitchIndex = new Random().nextInt(pitchIndexMax); // Random
            }
            refreshPitch();
        }
    }

    @Override
    public boolean isHomeScreenFocus() {
        return hasFocus;
    }

    public Location getCurrentLocation() {
        return mPresenter.getLocation();
    }

    //----------------------------------------------------------------------------------------------
    // PRIVATE
    //----------------------------------------------------------------------------------------------

    /**
     * Init la distance et location pour afficher dans le popup.
     */
    private void initLocationValues(Rdv rdv) {
        Location location;
        int distance;
        // Priority: the appointment's own coordinates when either is non-zero, then the user's
        // stored coordinates, then the device's last location; distance comes from the appointment
        // or the user's search distance.
        if (rdv != null && (rdv.getLat() != 0 || rdv.getLng() != 0)) {
            // Utilise la position du rdv existant
            location = new Location("");
            location.setLatitude(rdv.getLat());
            location.setLongitude(rdv.getLng());
            distance = rdv.getDistance();
        }
        else {
            // Utilise la position de l'user si existant
            User user = DatabaseRecord.loadUser();
            // Expects a stored user; the user's search distance is used even when the device
            // location ends up being used.
            distance = user.getSearchDistance();
            if (user.getLat() != 0d || user.getLng() != 0d) {
                location = new Location("");
                location.setLatitude(user.getLat());
                location.setLongitude(user.getLng());
            }
            else {
                // Utilise dernière position du device
                location = MapUtils.getLastLocation(this);
            }
        }
        // Ensure distance values
        int defaultDistance = 50;
        // Distances over 50 drop to 50, and distances under SEEKBAR_DISTANCE_MIN become 50, not
        // the minimum. Example: 80 gives 50.
        distance = distance > defaultDistance ? defaultDistance : distance;
        distance = distance >= Statics.SEEKBAR_DISTANCE_MIN ? distance : defaultDistance;
        // Set in presenter
        mPresenter.setLocation(location, distance);
    }

    //----------------------------------------------------------------------------------------------
    // Pitch Next
    //----------------------------------------------------------------------------------------------

    private void refreshPitch() {
        // No default branch, so an index outside 0 to 5 leaves the text unchanged.
        switch (pitchIndex) {
            case 0 : mPitchView.setText(R.string.screen_home_pitch1); break;
            case 1 : mPitchView.setText(R.string.screen_home_pitch2); break;
            case 2 : mPitchView.setText(R.string.screen_home_pitch3_android); break;
            case 3 : mPitchView.setText(R.string.screen_home_pitch4); break;
            case 4 : mPitchView.setText(R.string.screen_home_pitch5); break;
            // Event
            case 5 : mPitchView.setText(mShared.getLastEvenementString()); break;
        }
        // Same alpha showHomeViews uses, so the button matches the restored home views.
        mPitchNextView.setAlpha(0.8f);
    }

    //----------------------------------------------------------------------------------------------
    // Home Views
    //----------------------------------------------------------------------------------------------

    private void showHomeViews() {
        // Undoes hideHomeViews; pitch and date were INVISIBLE and the list and navbar dimmed, so
        // only visibility and alpha need resetting.
        mPitchView.setVisibility(View.VISIBLE);
        mDateView.setVisibility(View.VISIBLE);
        mRdvListView.setAlpha(1f);
        navbar.setAlpha(1f);
        mPitchNextView.setAlpha(0.8f);
    }

    private void hideHomeViews() {
        // INVISIBLE keeps the layout from shifting; the list and navbar are dimmed to 0.3 rather
        // than hidden, so they stay visible behind the popup.
        mPitchView.setVisibility(View.INVISIBLE);
        mDateView.setVisibility(View.INVISIBLE);
        mRdvListView.setAlpha(0.3f);
        navbar.setAlpha(0.3f);
        mPitchNextView.setAlpha(0.3f);
    }

    //----------------------------------------------------------------------------------------------
    // Date & Background image
    //----------------------------------------------------------------------------------------------

    private void initRandomBackground() {
        Random rnd = new Random();
        // nextInt(5) + 1 gives 1 to 5, and each value has a case, so resId is always replaced by a
        // drawable.
        int number = rnd.nextInt(5) + 1;
        int resId = -1;
        switch (number) {
            case 1 : resId = R.drawable.bground_pic_01; break;
            case 2 : resId = R.drawable.bground_pic_03; break;
            case 3 : resId = R.drawable.bground_pic_04; break;
            case 4 : resId = R.drawable.bground_pic_05; break;
            case 5 : resId = R.drawable.bground_pic_06; break;
        }
        mBackgroundImageView.setImageResource(resId);
    }

    private void displayDay() {
        Date currentTime = new Date();
        String day = dayFormat.format(currentTime);
        // Capitalises the first letter and lowercases the rest. Example: "monday 3 march " becomes
        // "Monday 3 march ".
        day = day.substring(0, 1).toUpperCase() + day.substring(1).toLowerCase();
        mDateView.setText(day);
    }

    //----------------------------------------------------------------------------------------------
    // SHOW RDV POPUP
    //----------------------------------------------------------------------------------------------

    private void openRdvView() {
        // The appointment popup only opens after location permission is granted; denial leaves the
        // screen unchanged.
        MapUtils.checkLocationPermissions(this, new MapUtils.OnPermissionsListener() {
            @Override public void onPermissionsOk() {
                openPopupRdvAfterLocationPermission();
            }
            @Override public void onPermissionsDenied() {}
        });
    }

    private void openPopupRdvAfterLocationPermission() {
        // Built once; its onPopupReady callback builds the location popup and attaches it to its
        // own container.
        if (mPopupRdv == null) {
            mPopupRdv = PopupRdvView_.build(this, this, mRdv);
            mPopupRdv.setOnPopupRdvListener(new PopupRdvView.OnPopupRdvListener() {
                @Override public void onClose() {
                    onBackPressed();
                }
                @Override public void onPopupReady() {
                    // Built with the mRdv current at that moment; later opens do not rebuild it.
                    mPopupLocation = PopupRdvLocationView_.build(HomeActivity.this, HomeActivity.this, mRdv);
                    mPopupLocation.setOnPopupLocationListener(new PopupRdvLocationView.OnPopupLocationListener() {
                        @Override public void onClose() {
                            hidePopupLocation(false);
                        }
                    });
                    mLayoutPopupLocationView.addView(mPopupLocation);
                }
            });
            mLayoutPopupRdvView.addView(mPopupRdv);
        }
        // Each open recomputes location values and calls show with the current mRdv, so the reused
        // popup shows the new appointment.
        initLocationValues(mRdv);
        mPopupRdv.show(this, mRdv);
        mLayoutPopupRdvView.setVisibility(View.VISIBLE);
        hideHomeViews();
    }

    //----------------------------------------------------------------------------------------------
}
