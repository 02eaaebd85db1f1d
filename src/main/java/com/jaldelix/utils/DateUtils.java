package com.jaldelix.utils;

import com.jaldelix.entities.Message;
import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.Renew;

import java.util.Calendar;
import java.util.Date;

/**
 * Times are epoch milliseconds, days are calendar days of the device time zone. Every method
 * accepts null: a missing rdv, day or moment is neither soon, open nor over.
 */
public class DateUtils {

    /**
     * Wire format of the dates DateSerializer writes and DateDeserializer reads, in the device
     * time zone.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Hours of the day each moment runs, from start (included) to stop (excluded). 24 is the
     * midnight that ends the rdv's day.
     */
    public static final int HOUR_MORNING_START = 8;
    public static final int HOUR_MORNING_STOP = 12;
    public static final int HOUR_AFTERNOON_START = 12;
    public static final int HOUR_AFTERNOON_STOP = 18;
    public static final int HOUR_EVENING_START = 18;
    public static final int HOUR_EVENING_STOP = 24;

    /**
     * Days after the rating popup's display date before it is offered again, for the first,
     * second and third attempt.
     */
    public static final int DAYS_RATING_1 = 3;
    public static final int DAYS_RATING_2 = 10;
    public static final int DAYS_RATING_3 = 30;

    private static final long MS_HOUR = 60L * 60L * 1000L;
    private static final long MS_DAY = 24L * MS_HOUR;

    // RDV

    /**
     * The rdv's day at midnight plus the moment's start hour; the time of day the Date carries is
     * dropped.
     */
    public static long getTimeRdvStart(Rdv rdv) {
        if (!hasTime(rdv)) {
            return 0;
        }
        switch (rdv.getMoment()) {
            case morning:
                return getTimeOfDay(rdv.getDay(), HOUR_MORNING_START);
            case afternoon:
                return getTimeOfDay(rdv.getDay(), HOUR_AFTERNOON_START);
            default:
                return getTimeOfDay(rdv.getDay(), HOUR_EVENING_START);
        }
    }

    public static long getTimeRdvStop(Rdv rdv) {
        if (!hasTime(rdv)) {
            return 0;
        }
        switch (rdv.getMoment()) {
            case morning:
                return getTimeOfDay(rdv.getDay(), HOUR_MORNING_STOP);
            case afternoon:
                return getTimeOfDay(rdv.getDay(), HOUR_AFTERNOON_STOP);
            default:
                return getTimeOfDay(rdv.getDay(), HOUR_EVENING_STOP);
        }
    }

    public static long getTimeRdvSoon(Rdv rdv) {
        if (!hasTime(rdv)) {
            return 0;
        }
        return getTimeRdvStart(rdv) - Statics.HOURS_RDV_SOON_BEFORE_RDV_OPEN * MS_HOUR;
    }

    public static boolean isRdvSoon(Rdv rdv) {
        long now = System.currentTimeMillis();
        return hasTime(rdv) && now >= getTimeRdvSoon(rdv) && now < getTimeRdvStart(rdv);
    }

    public static boolean isRdvOpen(Rdv rdv) {
        long now = System.currentTimeMillis();
        return hasTime(rdv) && now >= getTimeRdvStart(rdv) && now < getTimeRdvStop(rdv);
    }

    public static boolean isTimeRdvStartExceeded(Rdv rdv) {
        return hasTime(rdv) && System.currentTimeMillis() >= getTimeRdvStart(rdv);
    }

    public static boolean isTimeRdvStopExceeded(Rdv rdv) {
        return hasTime(rdv) && System.currentTimeMillis() >= getTimeRdvStop(rdv);
    }

    private static boolean hasTime(Rdv rdv) {
        return rdv != null && rdv.getDay() != null && rdv.getMoment() != null;
    }

    private static long getTimeOfDay(Date day, int hourOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        // The calendar is lenient, so hour 24 rolls over to the next day's midnight.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // RENEW

    /**
     * The rdv's creation credit comes back NUMBER_OF_DAYS_BEFORE_RENEW days after its creation.
     * It depends on creationDate alone, so the same rdv always gives the same time.
     */
    public static long getTimeRenew(Rdv rdv) {
        if (rdv == null || rdv.getCreationDate() == null) {
            return 0;
        }
        return rdv.getCreationDate() + Statics.NUMBER_OF_DAYS_BEFORE_RENEW * MS_DAY;
    }

    public static boolean isTimeRenewExceeded(Renew renew) {
        return renew != null && System.currentTimeMillis() >= renew.getRenewTime();
    }

    // DAYS

    public static boolean areSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean areSameDay(Rdv rdv1, Rdv rdv2) {
        return rdv1 != null && rdv2 != null && areSameDay(rdv1.getDay(), rdv2.getDay());
    }

    /**
     * Now plus 24 hours, as the week strip counts its first day.
     */
    public static Date getDayTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 24);
        return calendar.getTime();
    }

    public static boolean isToday(Message message) {
        return message != null && message.getTime() != null && areSameDay(new Date(message.getTime()), new Date());
    }

    public static int getCurrentDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when the day's event was already fetched today.
     */
    public static boolean isTodaySameEvenementDay() {
        SharedPrefs shared = SharedPrefs.create(AppApplication.getAppContext());
        return shared.hasLastEvenementDayOfYear() && shared.getLastEvenementDayOfYear() == getCurrentDayOfYear();
    }

    // RATING

    public static boolean isRating1Outdated(Long displayDate) {
        return System.currentTimeMillis() >= getOutdatedTimeRating1(displayDate).getTime();
    }

    public static boolean isRating2Outdated(Long displayDate) {
        return System.currentTimeMillis() >= getOutdatedTimeRating2(displayDate).getTime();
    }

    public static boolean isRating3Outdated(Long displayDate) {
        return System.currentTimeMillis() >= getOutdatedTimeRating3(displayDate).getTime();
    }

    public static Date getOutdatedTimeRating1(Long displayDate) {
        return getOutdatedTimeRating(displayDate, DAYS_RATING_1);
    }

    public static Date getOutdatedTimeRating2(Long displayDate) {
        return getOutdatedTimeRating(displayDate, DAYS_RATING_2);
    }

    public static Date getOutdatedTimeRating3(Long displayDate) {
        return getOutdatedTimeRating(displayDate, DAYS_RATING_3);
    }

    /**
     * A missing display date counts as now.
     */
    private static Date getOutdatedTimeRating(Long displayDate, int days) {
        long from = displayDate != null ? displayDate : System.currentTimeMillis();
        return new Date(from + days * MS_DAY);
    }
}
