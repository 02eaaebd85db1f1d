package com.jaldelix.events;

import android.location.Location;

/**
 * Carries the location the rdv place map was moved to; it may be null.
 */
public class UpdateRdvLocationEvent {
    private Location location;

    public UpdateRdvLocationEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
