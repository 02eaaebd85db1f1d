/*
 * Keeps the previous and the new Rdv, exposes only the new one, and reports whether anything
 * relevant differs between them.
 */
package com.jaldelix.events;

import com.jaldelix.entities.Rdv;
import com.jaldelix.utils.DateUtils;

public class CreateOrUpdateRdvEvent {

    private Rdv oldRdv;
    private Rdv newRdv;

    public CreateOrUpdateRdvEvent(Rdv oldRdv, Rdv newRdv) {
        this.oldRdv = oldRdv;
        this.newRdv = newRdv;
    }

    public Rdv getRdv() {
        return newRdv;
    }

    /**
     * Returns true when there is no old Rdv, or when the day, moment, mood or punchline differ,
     * and false otherwise. The old punchline must be non-null when that last check is reached.
     */
    public boolean hasRdvChanged() {
        if(oldRdv == null) {
            return true;
        } else if(!DateUtils.areSameDay(oldRdv, newRdv)) {
            return true;
        } else if(oldRdv.getMoment() != newRdv.getMoment()) {
            return true;
        } else if(oldRdv.getMood() != newRdv.getMood()) {
            return true;
        } else if(!oldRdv.getPunchline().equals(newRdv.getPunchline())) {
            return true;
        }

        return false;
    }
}
