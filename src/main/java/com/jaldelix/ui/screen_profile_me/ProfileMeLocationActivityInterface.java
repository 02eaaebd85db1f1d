/*
 * Callbacks the location presenter uses to redraw the map and the address, and to close the screen
 * once saving is done.
 */
package com.jaldelix.ui.screen_profile_me;

import com.google.android.gms.maps.model.LatLng;
import com.jaldelix.ui.base.BaseActivityInterface;

public interface ProfileMeLocationActivityInterface extends BaseActivityInterface {

    void refreshMapAfterDistanceChange(LatLng point, int distance);

    void userUpdated();
}
