/*
 * Drives the home screen: keeps a working location and search distance for new or edited rdvs, and
 * runs REST calls to fetch the daily event text, create, update or delete rdvs, and mark the
 * first-rdv tutorial as seen. Saved rdvs are written to the local database, and the list is then
 * re-read from that database and handed to the view. Main-thread EventBus events move the state:
 * location and distance events change the working values, UpdateRdvDistanceAndLocationEvent
 * commits them as a baseline, CancelPopupRdvLocationEvent rolls back to it, and
 * CreateOrUpdateRdvEvent sends only when something differs. View calls are guarded by
 * isViewAttached because requests finish later.
 */
package com.jaldelix.ui.screen_home;

import android.content.res.Resources;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.jaldelix.R;
import com.jaldelix.entities.EnumTutorialHistory;
import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.User;
import com.jaldelix.events.CancelPopupRdvLocationEvent;
import com.jaldelix.events.CreateOrUpdateRdvEvent;
import com.jaldelix.events.DaySelectedEvent;
import com.jaldelix.events.DeleteConfirmRdvSelectedEvent;
import com.jaldelix.events.DeleteRdvSelectedEvent;
import com.jaldelix.events.OpenHomeInformationEvent;
import com.jaldelix.events.OpenPopupRdvEvent;
import com.jaldelix.events.OpenPopupRdvLocationEvent;
import com.jaldelix.events.RdvFinishedEvent;
import com.jaldelix.events.RdvOpenSelectedEvent;
import com.jaldelix.events.RdvSoonSelectedEvent;
import com.jaldelix.events.RefreshAppContentEvent;
import com.jaldelix.events.TestEvent;
import com.jaldelix.events.UpdateRdvDistanceAndLocationEvent;
import com.jaldelix.events.UpdateRdvDistanceEvent;
import com.jaldelix.events.UpdateRdvLocationEvent;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.services.AlarmsManager;
import com.jaldelix.ui.base.BasePresenter;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;
import com.jaldelix.utils.Statics;
import com.jaldelix.utils.ToastyHelper;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePresenter
    extends BasePresenter<HomeActivityInterface>
    implements HomePresenterInterface {

    /**
     * A value of 0 means no distance chosen; requestCreateOrUpdateRdv then falls back to the
     * user's search distance, and then to 50.
     */
    private int mDistance;
    /**
     * Baseline values, set by setLocation and UpdateRdvDistanceAndLocationEvent, compared in
     * CreateOrUpdateRdvEvent and restored on cancel.
     */
    private int mStartingDistance;
    private Location mLocation;
    private Location mStartingLocation;

    /**
     * True while an event request is pending; it blocks a second request until success or error
     * clears it.
     */
    private boolean mIsrequestingEvenement;

    @Override
    public void init() {
        // With no stored user, mDistance keeps its old value; the refresh and finished events call
        // this too, which resets a chosen distance to the saved one.
        User user = DatabaseRecord.loadUser();
        if (user!= null) {
            mDistance = user.getSearchDistance();
        }

        bindRdvs();
    }
    @Override
    public void setLocation(Location startingLocation, int distance) {
        // Both fields receive the same Location object. Until UpdateRdvLocationEvent replaces
        // mLocation, in-place coordinate changes to one show in the other, and hasLocationChanged
        // stays false.
        mStartingLocation = startingLocation;
        mLocation = startingLocation;
        mStartingDistance = distance;
        mDistance = distance;
        // The map is refreshed only when a location is known.
        if (mLocation!= null && isViewAttached()) {
            mView.refreshMapAfterDistanceChange(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), mDistance);
        }
    }

    @Override
    public Location getLocation() {
        return mLocation;
    }

    @Override
    public int getDistance() {
        return mDistance;
    }

    @Override
    public void requestGetEvenement() {
        // Skipped when the view is gone, when a fetch is already pending, or when DateUtils
        // reports today's event as already fetched.
        if (isViewAttached() && !mIsrequestingEvenement && !DateUtils.isTodaySameEvenementDay()) {
            mIsrequestingEvenement = true;
            RestRequest<String> request = new RestRequest<String>(mView.getContext(), false, false) {

                @Override
                protected RestResult<String> customBackground() {

                    // The language is taken from the system configuration rather than the app's
                    // resources, giving a code such as "fr".
                    Locale current = Resources.getSystem().getConfiguration().locale;
                    return mRestClient.getEvenement(current.getLanguage());
                }

                @Override
                protected void customPostExecute(String event) {
                    // The text and its day are stored before showHomeMessages runs, so the view
                    // reads the new values.
                    mShared.setLastEvenementString(event);
                    mShared.setLastEvenementDayOfYear(DateUtils.getCurrentDayOfYear());
                    mIsrequestingEvenement = false;
                    if (isViewAttached()) {
                        mView.showHomeMessages();
                    }
                }

                @Override
                protected void customErrorExecute(RestResult<String> result) {
                    super.customErrorExecute(result);
                    // Clearing the flag on error lets a later call try again.
                    mIsrequestingEvenement = false;
                }
            };
            request.execute();
        }
    }

    @Override
    public void requestCreateOrUpdateRdv(final Rdv rdv) {
        if (isViewAttached()) {
            RestRequest<Rdv> request = new RestRequest<Rdv>(mView.getContext(), true) {

                // Set on the background side and read in customPostExecute; it stays false on the
                // update path.
                boolean wasCreation;

                @Override
                protected RestResult<Rdv> customBackground() {

                    User user = DatabaseRecord.loadUser();
                    // location
                    if (mLocation!= null) { // new location selected
                        rdv.setLat(mLocation.getLatitude());
                        rdv.setLng(mLocation.getLongitude());

                        // Coordinates of exactly 0,0 on both axes count as unset, so the user's
                        // position is filled in from the first location chosen.
                        if (user.getLat() == 0 && user.getLng() == 0) { // update user if not synchronized
                            user.setLat(rdv.getLat());
                            user.setLng(rdv.getLng());

                            DatabaseRecord.saveUser(user);
                        }
                    }
                    else { // old rdv location or user location
                        // An rdv at 0,0 has no location yet; for example, a new rdv with no
                        // location chosen takes the user's lat/lng.
                        if (rdv.getLat() == 0 && rdv.getLng() == 0) {

                            rdv.setLat(user.getLat());
                            rdv.setLng(user.getLng());
                        }
                    }
                    // distance
                    if (mDistance != 0) { // new distance selected
                        rdv.setDistance(mDistance);
                    }
                    else if (user.getSearchDistance() != 0) { // user distance default
                        rdv.setDistance(user.getSearchDistance());
                    }
                    else { // default distance
                        rdv.setDistance(50);
                    }
                    // This check runs after the fallback chain, so even a chosen distance below
                    // Statics.SEEKBAR_DISTANCE_MIN ends up as 50.
                    if (rdv.getDistance() < Statics.SEEKBAR_DISTANCE_MIN) { // too small distance falls back to the default
                        rdv.setDistance(50);
                    }

                    // A null id means the server has not stored this rdv yet, so it is added
                    // instead.
                    if (rdv.getId() != null) { // update
                        return mRestClient.updateRdv(rdv);
                    }
                    wasCreation = true;
                    return mRestClient.addRdv(rdv); // create
                }

                @Override
                protected void customPostExecute(Rdv rdv) {

                    // An updated rdv's alarms of before are stopped, as a deleted rdv's are.
                    if (!wasCreation) {
                        // The stored record is loaded before createFlatRdvAndCreateRenew writes
                        // the server copy, so it holds the alarms from before this save.
                        AlarmsManager.stopScheduledRdvAlarms(DatabaseRecord.loadFlatRdv(rdv.getId()));
                    }
                    DatabaseRecord.createFlatRdvAndCreateRenew(rdv);

                    // The list is rebuilt from the local database, which now includes the saved
                    // rdv.
                    bindRdvs();

                    // The first successful save confirms the first-rdv tutorial, but only while it
                    // is missing from the local history.
                    if (!DatabaseRecord.isInTutorialHistoryList(EnumTutorialHistory.firstrdv)) {
                        requestConfirmTutorialSeen();
                    }

                    if (isViewAttached()) {
                        mView.sendAnalyticsRdv((wasCreation?Statics.KEY_RDV_CREATE:Statics.KEY_RDV_UPDATE), rdv);
                    }
                }
            };
            request.execute();
        }
    }

    @Override
    public void requestDeleteRdv(final Rdv rdv) {
        if (isViewAttached()) {
            RestRequest<Rdv> request = new RestRequest<Rdv>(mView.getContext(), true) {

                @Override
                protected RestResult<Rdv> customBackground() {

                    return mRestClient.deleteRdv(rdv.getId());
                }

                @Override
                protected void customPostExecute(Rdv deletedRdv) {

                    // The local delete uses the rdv passed in, while analytics uses the rdv
                    // returned by the server.
                    DatabaseRecord.deleteRdvAndProfilesAndPhotosAndMessages(rdv);

                    bindRdvs();

                    if (isViewAttached()) {
                        mView.sendAnalyticsRdv(Statics.KEY_RDV_DELETE, deletedRdv);
                    }
                }
            };
            request.execute();
        }
    }

    @Override
    public void requestConfirmTutorialSeen() {

        if (isViewAttached()) {
            RestRequest<User> request = new RestRequest<User>(mView.getContext(), false, false) {

                @Override
                protected RestResult<User> customBackground() {

                    // This always reports the firstrdv step, whatever triggered the call.
                    return mRestClient.updateUserTutorial(EnumTutorialHistory.firstrdv.toString());
                }

                @Override
                protected void customPostExecute(User user) {

                    DatabaseRecord.saveUser(user, true);

                    if (isViewAttached()) {
                        mView.showHomeMessages(); // tutorial
                    }
                }
            };
            request.execute();
        }
    }

    private void bindRdvs() {
        // The local query runs even without a view; only the binding is guarded.
        List<Rdv> rdvs = DatabaseRecord.loadAllOrderedFlatRdvs();

        if (isViewAttached()) {
            mView.bindListRdvs(rdvs);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenPopupRdvEvent event) {
        if (isViewAttached()) {
            mView.showPopupRdv(event.getRdv());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateOrUpdateRdvEvent event) {
        // distance has changed
        boolean hasDistanceChanged = (mStartingDistance != mDistance);
        // location has changed
        boolean hasLocationChanged = mLocation != null && ( mStartingLocation == null
                                    || (mStartingLocation.getLatitude() != mLocation.getLatitude())
                                    || (mStartingLocation.getLongitude() != mLocation.getLongitude()) );

        // Example: baseline 50 and current 80 make hasDistanceChanged true, so the request goes
        // out even for an unchanged rdv. A null current location never counts as a change.
        if (event.hasRdvChanged() || hasDistanceChanged || hasLocationChanged) {
            requestCreateOrUpdateRdv(event.getRdv());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteRdvSelectedEvent event) {
        if (isViewAttached()) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteConfirmRdvSelectedEvent event) {
        // No further check happens here; the delete request is sent at once.
        requestDeleteRdv(event.getRdv());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshAppContentEvent event) {
        // reload user distance and rdv list
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenPopupRdvLocationEvent event) {
        if (isViewAttached()) {
            mView.showPopupLocation(event.getRdv());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RdvOpenSelectedEvent event) {
        if (isViewAttached()) {
            mView.gotoProfileList(event.getRdv());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenHomeInformationEvent event) {
        if (isViewAttached()) {
            mView.showPopupHelp();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DaySelectedEvent event) {
        if (isViewAttached()) {
            mView.updateSelectedDay(event.getDay());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateRdvDistanceEvent event) {
        if (isViewAttached() && mView.isHomeScreenFocus()) {
            // The distance is stored before the location check, so it is kept even when the error
            // toast shows instead of the map.
            mDistance = event.getDistance();
            if (mLocation == null) {
                ToastyHelper.error(mView.getContext(), R.string.toast_error_location);
            }
            else {
                mView.refreshMapAfterDistanceChange(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), mDistance);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateRdvLocationEvent event) {
        if (isViewAttached() && mView.isHomeScreenFocus()) {
            // A null location replaces the working one before the toast, so the previous location
            // is lost.
            mLocation = event.getLocation();
            if (mLocation == null) {
                ToastyHelper.error(mView.getContext(), R.string.toast_error_location);
            }
            else {
                mView.refreshAddressAfterLocationChange(mLocation);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateRdvDistanceAndLocationEvent event) {
        if (isViewAttached() && mView.isHomeScreenFocus()) {

            if (mLocation == null) {
                ToastyHelper.error(mView.getContext(), R.string.toast_error_location);
            }
            else {
                // Coordinates are copied into the baseline instead of sharing mLocation, and a
                // Location with an empty provider is created if none exists. A later
                // CreateOrUpdateRdvEvent then sees these values as unchanged.
                mStartingDistance = mDistance;
                if (mStartingLocation == null) mStartingLocation = new Location("");
                mStartingLocation.setLatitude(mLocation.getLatitude());
                mStartingLocation.setLongitude(mLocation.getLongitude());

                mView.refreshAddressAfterLocationChange(mLocation);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelPopupRdvLocationEvent event) {
        // rollback values
        if (isViewAttached()) {
            // A rollback needs a baseline; without one, the working values stay as they are. The
            // coordinates are written into the current mLocation object in place.
            if (mStartingLocation != null) {
                mDistance = mStartingDistance;
                mLocation.setLatitude(mStartingLocation.getLatitude());
                mLocation.setLongitude(mStartingLocation.getLongitude());

                if (isViewAttached()) {
                    mView.refreshAddressAfterLocationChange(mLocation);
                }
                if (isViewAttached()) {
                    mView.refreshMapAfterDistanceChange(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), mDistance);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RdvFinishedEvent event) {
        // reload user distance and rdv list
        init();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RdvSoonSelectedEvent event) {
        if (isViewAttached()) {

            // This only shows the popup; the event carries nothing that is read here.
            mView.showPopupRdvSoon();
        }
    }

    // test ui
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TestEvent event) {
        Log.d("###", "TestEvent received");
    }
}
