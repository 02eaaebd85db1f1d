package com.jaldelix.ui.screen_home;

import android.location.Location;

import com.jaldelix.entities.Rdv;

/**
 * Contract of the home presenter. setLocation also sets the starting values that a cancel restores
 * and that decide whether a save is sent.
 */
public interface HomePresenterInterface {

    /**
     * Give Location and Distance to the presenter to ready for request data.
     */
    void setLocation(Location location, int distance);

    /**
     * Request get Evenement
     */
    void requestGetEvenement();

    /**
     * Request create or update rdv
     */
    void requestCreateOrUpdateRdv(Rdv rdv);

    /**
     * Request delete rdv
     */
    void requestDeleteRdv(Rdv rdv);

    /**
     * Request confirm tutorial seen
     */
    void requestConfirmTutorialSeen();

    /**
     * Get location for create new rdv
     */
    Location getLocation();

    /**
     * Get distance for create new rdv
     */
    int getDistance();
}
