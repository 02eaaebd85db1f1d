/*
 * Holds an optional Rdv. The no-argument constructor leaves it null until setRdv is called.
 */
package com.jaldelix.events;

import com.jaldelix.entities.Rdv;

public class OpenPopupRdvEvent {
    private Rdv rdv;

    public OpenPopupRdvEvent() {
    }

    public OpenPopupRdvEvent(Rdv rdv) {
        this.rdv = rdv;
    }

    public Rdv getRdv() {
        return rdv;
    }

    public void setRdv(Rdv rdv) {
        this.rdv = rdv;
    }
}
