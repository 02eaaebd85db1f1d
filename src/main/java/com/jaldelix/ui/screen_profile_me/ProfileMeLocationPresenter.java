/*
 * Holds the centre chosen on the map as a Location and the search distance, and decides when and
 * how to persist them. initValues seeds both from the view, distance events from the seekbar
 * change the distance, and setLocation replaces the centre after camera gestures; the first two
 * ask the view to redraw. requestUpdateUser compares both with the stored user: if nothing changed
 * it just closes the view, otherwise it sends the updated user over REST, saves the returned user,
 * posts UpdateUserLocationEvent and closes the view. A REST error also closes the view, without
 * saving.
 */
package com.jaldelix.ui.screen_profile_me;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.jaldelix.R;
import com.jaldelix.entities.User;
import com.jaldelix.events.UpdateRdvDistanceEvent;
import com.jaldelix.events.UpdateUserLocationEvent;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.ui.base.BasePresenter;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.ToastyHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter pour la classe ProfileMeLocationActivity
 */
public class ProfileMeLocationPresenter extends BasePresenter<ProfileMeLocationActivityInterface> implements ProfileMeLocationPresenterInterface {

    /**
     * Null until initValues or setLocation has run, so the distance event and the save both check
     * it first.
     */
    private Location mLocation;
    private int mDistance;

    @Override
    public void init() {

    }

    /**
     * Delivered on the main thread, so the view can be updated directly. A distance change before
     * the map has supplied a centre only shows an error toast, but the new distance is still kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateRdvDistanceEvent event) {
        if (isViewAttached()) {
            // la distance a été modifiée : on rafraichit la map
            mDistance = event.getDistance();
            if (mLocation != null) mView.refreshMapAfterDistanceChange(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), mDistance);
            else ToastyHelper.error(mView.getContext(), R.string.toast_error_location);
        }
    }

    @Override
    public void initValues(LatLng latLng, int distance) {
        if (isViewAttached()) {
            // ce cas rencontré lorsque la map vient d'être chargée. La distance chargée par la seekbar est déja utilisée
            // et on affiche juste la map centrée sur l'utilisateur
            setLocation(latLng);
            mDistance = distance;
            // Redraws at the centre that setLocation has just stored.
            if (mLocation != null) mView.refreshMapAfterDistanceChange(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), mDistance);
            else ToastyHelper.error(mView.getContext(), R.string.toast_error_location);
        }
    }

    @Override
    public void setLocation(LatLng latlng) {
        // Only latitude and longitude are set; the Location is simply a holder for the chosen
        // centre.
        Location location = new Location("");
        location.setLatitude(latlng.latitude);
        location.setLongitude(latlng.longitude);
        mLocation = location;
    }

    @Override
    public Location getLocation() {
        return mLocation;
    }

    @Override
    public void requestUpdateUser() {

        // Reached when OK is pressed before the map has supplied a centre; no request is made.
        if (mLocation == null) {
            if (isViewAttached()) ToastyHelper.error(mView.getContext(), R.string.toast_error_location);
            return;
        }

        // chargement de l'utilisateur en database
        final User user = DatabaseRecord.loadUser();

        // si la distance et la location n'ont pas changé, on ne modifie pas l'utilisateur
        if (user.getSearchDistance() == mDistance && user.getLat() == mLocation.getLatitude() && user.getLng() == mLocation.getLongitude()) {
            if (isViewAttached()) mView.userUpdated();
            return;
        }

        if (isViewAttached()) {

            new RestRequest<User>(mView.getContext(), true) {

                @Override
                protected void customPreExecute() {
                    // Changes the user loaded from the database in place just before the call; the
                    // local is final so this anonymous request can capture it.
                    user.setSearchDistance(mDistance);
                    user.setLat(mLocation.getLatitude());
                    user.setLng(mLocation.getLongitude());
                }

                @Override
                protected RestResult<User> customBackground() {
                    return mRestClient.updateUser(user);
                }

                @Override
                protected void customPostExecute(User user) {

                    // sauvegarde de l'utilisateur en bdd
                    DatabaseRecord.saveUser(user);

                    // emission de l'évenement de mise à jour de la localisation
                    EventBus.getDefault().post(new UpdateUserLocationEvent());

                    if (isViewAttached()) {
                        mView.userUpdated();
                    }
                }

                @Override
                protected void customErrorExecute(RestResult<User> result) {
                    // ignore error
                    if (isViewAttached()) {
                        mView.userUpdated();
                    }
                }
            }.execute();

        }
    }

}
