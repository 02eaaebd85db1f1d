/*
 * Contract between the home screen and its presenter: a visibility check plus show and hide for
 * each of the five popups, and calls that push data (appointment list, map, address, selected day,
 * home texts) into the view.
 */
package com.jaldelix.ui.screen_home;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.jaldelix.entities.Rdv;
import com.jaldelix.ui.base.BaseActivityInterface;

import java.util.Date;
import java.util.List;

public interface HomeActivityInterface extends BaseActivityInterface {

    boolean isPopupLocationVisible();
    void showPopupLocation(Rdv rdv);
    /**
     * True also posts a cancel event before hiding; false only hides the location layer.
     */
    void hidePopupLocation(boolean goToPopupRdv);

    boolean isPopupRdvVisible();
    void showPopupRdv(Rdv rdv);
    void hidePopupRdv();

    boolean isVisiblePopupHelp();
    void showPopupHelp();
    void hidePopupHelp();

    boolean isPopupRateVisible();
    void showPopupRate();
    void hidePopupRate();

    boolean isPopupRdvSoonVisible();
    void showPopupRdvSoon();
    void hidePopupRdvSoon();

    void bindListRdvs(List<Rdv> result);
    void gotoProfileList(Rdv rdv);
    void refreshMapAfterDistanceChange(LatLng location, int distance);
    void refreshAddressAfterLocationChange(Location location);
    void updateSelectedDay(Date date);
    void showHomeMessages();

    /**
     * True while the screen is between onResume and onPause.
     */
    boolean isHomeScreenFocus();
}
