/*
 * Carries no data, so a receiver can tell it apart only by its class.
 */
package com.jaldelix.events;

public class CancelPopupRdvLocationEvent {
    public CancelPopupRdvLocationEvent() {
        // DO NOTHING
    }
}
