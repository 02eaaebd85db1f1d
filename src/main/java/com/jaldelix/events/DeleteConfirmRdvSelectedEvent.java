/*
 * Wraps a single Rdv, replaceable after construction, so it can travel as one event object.
 */
package com.jaldelix.events;

import com.jaldelix.entities.Rdv;

public class DeleteConfirmRdvSelectedEvent {
    private Rdv rdv;

    public DeleteConfirmRdvSelectedEvent(Rdv rdv) {
        this.rdv = rdv;
    }

    public Rdv getRdv() {
        return rdv;
    }

    public void setRdv(Rdv rdv) {
        this.rdv = rdv;
    }
}
