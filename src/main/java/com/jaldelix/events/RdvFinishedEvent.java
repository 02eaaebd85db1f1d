/*
 * Wraps a single Rdv, replaceable after construction, and passes it as one event object.
 */
package com.jaldelix.events;

import com.jaldelix.entities.Rdv;

public class RdvFinishedEvent {
    private Rdv rdv;

    public RdvFinishedEvent(Rdv rdv) {
        this.rdv = rdv;
    }

    public Rdv getRdv() {
        return rdv;
    }

    public void setRdv(Rdv rdv) {
        this.rdv = rdv;
    }
}
