/*
 * Holds one today flag; the no-arg constructor leaves it false.
 */
package com.jaldelix.entities;

import lombok.Data;

@Data
public class DayTag {

    private boolean today;

    public DayTag(){

    }

    public DayTag(boolean today) {
        this.today = today;
    }
}
