/*
 * Carries one Rdv fixed at construction, with a getter but no setter.
 */
package com.jaldelix.events;

import com.jaldelix.entities.Rdv;

public class OpenPopupRdvLocationEvent {
    private Rdv mRdv;

    public OpenPopupRdvLocationEvent(Rdv rdv) {
        mRdv = rdv;
    }

    public Rdv getRdv() {
        return mRdv;
    }
}
