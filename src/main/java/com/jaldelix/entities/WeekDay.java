/*
 * Holds one calendar day with two flags, hasRdv and enable, plus a second date for the selected
 * day. equals and hashCode use all four fields, so two instances match only when every field
 * matches. Two null dates count as equal.
 */
package com.jaldelix.entities;

import java.util.Date;

public class WeekDay {
    private Date day;
    private boolean hasRdv;
    private boolean enable;
    private Date selectedDay;

    public WeekDay() {
    }

    public WeekDay(Date day, boolean hasRdv, boolean enable, Date selectedDay) {
        this.day = day;
        this.hasRdv = hasRdv;
        this.enable = enable;
        this.selectedDay = selectedDay;
    }

    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }

    public boolean isHasRdv() {
        return hasRdv;
    }

    public void setHasRdv(boolean hasRdv) {
        this.hasRdv = hasRdv;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Date getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(Date selectedDay) {
        this.selectedDay = selectedDay;
    }

    /**
     * A subclass can override canEqual to refuse equality with a plain WeekDay. equals calls it on
     * the other object so the result is the same in both directions.
     */
    protected boolean canEqual(Object o) {
        return o instanceof WeekDay;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WeekDay)) {
            return false;
        }
        WeekDay other = (WeekDay) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Date thisDay = getDay();
        Date otherDay = other.getDay();
        // Null-safe comparison: two null dates count as equal, but one null and one set date do
        // not.
        if (thisDay == null ? otherDay != null : !thisDay.equals(otherDay)) {
            return false;
        }
        Date thisSelectedDay = getSelectedDay();
        Date otherSelectedDay = other.getSelectedDay();
        if (thisSelectedDay == null ? otherSelectedDay != null : !thisSelectedDay.equals(otherSelectedDay)) {
            return false;
        }
        if (isHasRdv() != other.isHasRdv()) {
            return false;
        }
        return isEnable() == other.isEnable();
    }

    @Override
    public int hashCode() {
        int result = 1;
        Date thisDay = getDay();
        // Each field is folded into the running result with multiplier 59. A null date adds 43,
        // and a boolean adds 79 for true or 97 for false. For example, a null day gives 1*59+43 =
        // 102 before the selected day is folded in.
        result = result * 59 + (thisDay == null ? 43 : thisDay.hashCode());
        Date thisSelectedDay = getSelectedDay();
        result = result * 59 + (thisSelectedDay == null ? 43 : thisSelectedDay.hashCode());
        result = result * 59 + (isHasRdv() ? 79 : 97);
        result = result * 59 + (isEnable() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "WeekDay(day=" + getDay() + ", selectedDay=" + getSelectedDay() + ", hasRdv=" + isHasRdv() + ", enable="
                + isEnable() + ")";
    }
}
