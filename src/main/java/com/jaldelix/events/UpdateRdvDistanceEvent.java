package com.jaldelix.events;

/**
 * Carries the distance, in kilometres, picked on the distance seekbar.
 */
public class UpdateRdvDistanceEvent {
    private int distance;

    public UpdateRdvDistanceEvent(int distance) {
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }
}
