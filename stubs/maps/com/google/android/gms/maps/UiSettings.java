// Stand-in for Google Maps' UiSettings: only the gestures switch is kept; the drag gesture follows it.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean gesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    boolean areGesturesEnabled() {
        return gesturesEnabled;
    }
}
