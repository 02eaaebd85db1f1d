// Stand-in for Google Maps' UiSettings: keeps the switches; the drag gesture follows the gestures switch.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean rotateGesturesEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled = true;
    private boolean gesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
    }

    boolean areGesturesEnabled() {
        return gesturesEnabled;
    }
}
