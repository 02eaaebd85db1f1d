/*
 * Tests of DateUtils time rules: the soon, start and stop times of an rdv by moment, the renew and
 * rating delays, same-day checks, and the JSON day format. Several tests set the JVM default time
 * zone, because the rules work on local calendar days and hours. assertStates picks a fixed-offset
 * zone in which the current instant reads as a chosen clock time. This lets the edges of the
 * moments be checked without controlling the system clock.
 */
package com.jaldelix.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldelix.AppTestCase;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.Renew;

import org.junit.Test;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DateUtilsTest extends AppTestCase {

  /**
   * Milliseconds in a day: 86,400,000.
   */
  private static final long DAY = 24 * 3600000L;

  @Test
  public void anRdvRunsItsMomentsLocalHoursOfItsDay() {
    // 31 March 2024 is the day Paris moves to summer time. The expected instants are built as
    // Paris wall-clock hours, so the rules must follow local hours, not fixed offsets from
    // midnight.
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
    // a summer-time day, given at an afternoon hour that the times drop
    Date day = Date.from(paris(2024, 3, 31, 15).toInstant());
    // For the morning, soon is at 7:00, the start at 8:00 and the stop at 12:00 local time.
    assertEquals(paris(2024, 3, 31, 7).toInstant().toEpochMilli(), DateUtils.getTimeRdvSoon(rdv(day, EnumMoment.morning)));
    assertEquals(paris(2024, 3, 31, 8).toInstant().toEpochMilli(), DateUtils.getTimeRdvStart(rdv(day, EnumMoment.morning)));
    assertEquals(paris(2024, 3, 31, 12).toInstant().toEpochMilli(), DateUtils.getTimeRdvStop(rdv(day, EnumMoment.morning)));
    assertEquals(paris(2024, 3, 31, 18).toInstant().toEpochMilli(), DateUtils.getTimeRdvStop(rdv(day, EnumMoment.afternoon)));
    // The evening stops at midnight, which falls on the next calendar day.
    assertEquals(paris(2024, 4, 1, 0).toInstant().toEpochMilli(), DateUtils.getTimeRdvStop(rdv(day, EnumMoment.evening)));
  }

  @Test
  public void anRdvIsSoonThenOpenThenOverAtItsEdges() {
    // The edges are: soon from 7:00 to before 8:00, open from 8:00 to before 12:00, start passed
    // from 8:00, and stop passed from 12:00. Times two seconds before an edge leave room for the
    // clock to move while the checks run.
    assertStates(EnumMoment.morning, 6, 59, 58, false, false, false, false);
    assertStates(EnumMoment.morning, 7, 0, 0, true, false, false, false);
    assertStates(EnumMoment.morning, 7, 59, 58, true, false, false, false);
    assertStates(EnumMoment.morning, 8, 0, 0, false, true, true, false);
    assertStates(EnumMoment.morning, 11, 59, 58, false, true, true, false);
    assertStates(EnumMoment.morning, 12, 0, 0, false, false, true, true);
    // An evening rdv is still open just before midnight.
    assertStates(EnumMoment.evening, 23, 59, 58, false, true, true, false);
    // A missing day makes the rdv not open, and a missing moment means the stop is not passed.
    assertFalse(DateUtils.isRdvOpen(rdv(null, EnumMoment.morning)));
    assertFalse(DateUtils.isTimeRdvStopExceeded(rdv(new Date(), null)));
  }

  @Test
  public void aRenewAndTheRatingPopupComeBackAfterTheirDays() {
    long now = System.currentTimeMillis();
    Rdv rdv = new Rdv();
    // An rdv created seven days ago already has its renew time passed, while a renew set one
    // minute ahead has not.
    rdv.setCreationDate(now - 7 * DAY);
    Renew renew = new Renew();
    renew.setRenewTime(DateUtils.getTimeRenew(rdv));
    assertTrue(DateUtils.isTimeRenewExceeded(renew));
    renew.setRenewTime(now + 60000);
    assertFalse(DateUtils.isTimeRenewExceeded(renew));

    // Rating 1 is outdated at exactly three days but not one minute earlier. Rating 2 is not
    // outdated at nine days, and rating 3 is at thirty.
    assertTrue(DateUtils.isRating1Outdated(now - 3 * DAY));
    assertFalse(DateUtils.isRating1Outdated(now - 3 * DAY + 60000));
    assertFalse(DateUtils.isRating2Outdated(now - 9 * DAY));
    assertTrue(DateUtils.isRating3Outdated(now - 30 * DAY));
  }

  @Test
  public void daysAreCalendarDaysOfTheDevice() {
    TimeZone.setDefault(TimeZone.getTimeZone("GMT-10:00"));
    // Local midnight of 31 May 2024 in GMT-10. The last millisecond of that day is the same day,
    // and the millisecond before midnight is not. 365 days later is 31 May 2025, so the year must
    // match too.
    long midnight = ZonedDateTime.of(2024, 5, 31, 0, 0, 0, 0, ZoneId.of("GMT-10:00")).toInstant().toEpochMilli();
    assertTrue(DateUtils.areSameDay(new Date(midnight), new Date(midnight + DAY - 1)));
    assertFalse(DateUtils.areSameDay(new Date(midnight - 1), new Date(midnight)));
    assertFalse(DateUtils.areSameDay(new Date(midnight), new Date(midnight + 365 * DAY)));
  }

  @Test
  public void theDateFormatTravelsBothWaysInTheDeviceTimeZone() throws Exception {
    // In GMT+14, local midnight of 31 May is 10:00 UTC on 30 May. Adding one hour still gives 30
    // May in UTC, so writing "2024-05-31" shows the format uses the device zone.
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
    ObjectMapper json = new ObjectMapper();
    Date localMidnight = Date.from(ZonedDateTime.of(2024, 5, 31, 0, 0, 0, 0, ZoneId.of("GMT+14:00")).toInstant());
    Rdv rdv = rdv(new Date(localMidnight.getTime() + 3600000L), EnumMoment.morning);
    assertTrue(json.writeValueAsString(rdv).contains("\"day\":\"2024-05-31\""));
    assertEquals(localMidnight, json.readValue("{\"day\":\"2024-05-31\"}", Rdv.class).getDay());
    // A number is read as epoch milliseconds.
    assertEquals(new Date(1234L), json.readValue("{\"day\":1234}", Rdv.class).getDay());
    // An impossible date, another pattern and an empty string each give null, not an exception.
    assertNull(DateDeserializer.getDateFromString("2024-02-30"));
    assertNull(DateDeserializer.getDateFromString("31/05/2024"));
    assertNull(DateDeserializer.getDateFromString(""));
  }

  private static ZonedDateTime paris(int year, int month, int day, int hour) {
    return ZonedDateTime.of(year, month, day, hour, 0, 0, 0, ZoneId.of("Europe/Paris"));
  }

  private static Rdv rdv(Date day, EnumMoment moment) {
    Rdv rdv = new Rdv();
    rdv.setDay(day);
    rdv.setMoment(moment);
    return rdv;
  }

  /** Checks soon, open, start passed and stop passed of today's rdv at that local time of now. */
  private static void assertStates(EnumMoment moment, int hour, int minute, int second,
                                   boolean soon, boolean open, boolean started, boolean over) {
    // The target is milliseconds after midnight, for example 7:00:00 gives 25,200,000.
    long target = ((hour * 60L + minute) * 60 + second) * 1000;
    // The offset makes UTC now plus the offset equal the target modulo one day. floorMod gives 0
    // to DAY-1, and values over half a day are shifted negative to stay within ±12 hours. For
    // example, now at 10:00 UTC with a 7:00 target gives 21 hours, which becomes -3 hours.
    long offset = Math.floorMod(target - System.currentTimeMillis(), DAY);
    if (offset > DAY / 2) {
      offset -= DAY;
    }
    // A SimpleTimeZone has a fixed raw offset without summer time, so "now" reads as the target
    // clock time in that zone.
    TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    Rdv rdv = rdv(new Date(), moment);
    String at = hour + ":" + minute + ":" + second;
    assertEquals("soon at " + at, soon, DateUtils.isRdvSoon(rdv));
    assertEquals("open at " + at, open, DateUtils.isRdvOpen(rdv));
    assertEquals("started at " + at, started, DateUtils.isTimeRdvStartExceeded(rdv));
    assertEquals("over at " + at, over, DateUtils.isTimeRdvStopExceeded(rdv));
  }
}
