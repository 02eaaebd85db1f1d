package com.jaldelix.events;

import java.util.Date;

/**
 * Carries the day picked in the week strip. The Date keeps the time of day it was built with.
 */
public class DaySelectedEvent {
    private Date day;

    public DaySelectedEvent(Date day) {
        this.day = day;
    }

    public Date getDay() {
        return day;
    }
}
