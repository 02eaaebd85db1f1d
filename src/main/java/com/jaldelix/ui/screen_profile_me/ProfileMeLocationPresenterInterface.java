/*
 * Operations the location screen calls on its presenter: seed the centre and distance, replace the
 * centre after camera moves, read it back and persist the choice.
 */
package com.jaldelix.ui.screen_profile_me;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Interface du presenter de la classe ProfileMeLocationActivity
 */
public interface ProfileMeLocationPresenterInterface {

    void initValues(LatLng latLng, int distance);

    void setLocation(LatLng latlng);

    Location getLocation();

    void requestUpdateUser();

}
