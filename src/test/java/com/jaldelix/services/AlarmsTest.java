/*
 * Checks the alarms that a saved rdv schedules and what AlarmsReceiver does when each one fires.
 * Before each test the clock is set to 10:00, Cleo signs in and OpenRdv plans a morning rdv with
 * one matching person. The helpers find a scheduled alarm in Robolectric's AlarmManager shadow by
 * its action and rdv-id extras. They send its PendingIntent and idle the main looper, then read
 * the notification titles that the receiver posted.
 */
package com.jaldelix.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jaldelix.AppTestCase;
import com.jaldelix.TestSupport;
import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.Rdv;
import com.jaldelix.utils.DatabaseRecord;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.jaldelix.TestSupport.waitFor;
import static com.jaldelix.services.AlarmsReceiver.ALARMS_ACTION_RDV_SOON;
import static com.jaldelix.services.AlarmsReceiver.ALARMS_ACTION_RDV_START;
import static com.jaldelix.services.AlarmsReceiver.ALARMS_ACTION_RDV_STOP;
import static com.jaldelix.services.AlarmsReceiver.ALARMS_ACTION_RENEW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmsTest extends AppTestCase {

  private OpenRdv rdv;

  @Before
  public void planAnOpenRdv() {
    // OpenRdv needs a signed-in user and a morning local time, so the clock and the sign-in come
    // first.
    atLocalTime(10, 0);
    signIn("Cleo", 1992);
    rdv = OpenRdv.planWithAMatch();
  }

  @Test
  public void aSavedRdvGetsItsAlarmsAndItsStartFetchesTheMatchesWithTheirPush() {
    // Every time is derived from the start alarm. For a start at T, soon is at T − 3,600,000 ms,
    // stop at T + 14,400,000 ms, and renew at the creation date plus 604,800,000 ms, which is
    // seven days.
    long hour = 3600000L;
    long start = alarm(ALARMS_ACTION_RDV_START).getTriggerAtMs();
    assertEquals(start - hour, alarm(ALARMS_ACTION_RDV_SOON).getTriggerAtMs());
    assertEquals(start + 4 * hour, alarm(ALARMS_ACTION_RDV_STOP).getTriggerAtMs());
    assertEquals(rdv.mine.getCreationDate() + 7 * 24 * hour, alarm(ALARMS_ACTION_RENEW).getTriggerAtMs());

    fire(ALARMS_ACTION_RDV_START);
    assertTrue(title(rdv.mine.getId()).endsWith("Your rdv is open!"));
    // Firing start queues the matching job, which only runs here; its push arrives later, hence
    // the wait.
    TestSupport.runJobs();
    waitFor("the new-profiles push", () -> title(rdv.mine.getId()).endsWith("1 new profile"));
    assertEquals(1, DatabaseRecord.countRdvProfiles(rdv.mine.getId()));
  }

  @Test
  public void theStopAlarmWipesTheRdvWithItsProfilesPhotosAndMessages() {
    fire(ALARMS_ACTION_RDV_START);
    TestSupport.runJobs();
    // The match must be stored before the other person's message and photo can be checked, and
    // then wiped.
    waitFor("the match", () -> DatabaseRecord.countRdvProfiles(rdv.mine.getId()) == 1);
    rdv.other.say("Hello", rdv.theirRdv, prefs.getIdUser(), rdv.mine.getId());
    waitFor("the message", () -> DatabaseRecord.countAllUnreadMessages() == 1);
    assertEquals(1, DatabaseRecord.loadProfileOrderedPhotos(rdv.other.idUser).size());

    fire(ALARMS_ACTION_RDV_STOP);
    assertNull(DatabaseRecord.loadFlatRdv(rdv.mine.getId()));
    assertEquals(0, DatabaseRecord.countRdvProfiles(rdv.mine.getId()));
    assertEquals(0, DatabaseRecord.loadProfileOrderedPhotos(rdv.other.idUser).size());
    assertEquals(0, DatabaseRecord.countAllUnreadMessages());
  }

  @Test
  public void theRenewAlarmGivesACreditBackWithAPushThatCountsTheRenewsUntilItIsDismissed() throws Exception {
    Date tomorrow = new Date(System.currentTimeMillis() + 24 * 3600000L);
    Rdv second = planRdv(tomorrow, EnumMoment.morning, EnumMood.friendly, rdv.mine.getLat(), 170, 10);
    Rdv third = planRdv(tomorrow, EnumMoment.afternoon, EnumMood.friendly, rdv.mine.getLat(), 170, 10);
    // The rdv from set-up plus the two planned here make three renews. Each renew alarm fired
    // removes one, and the notification title counts the renews shown since it was last dismissed.
    assertEquals(3, DatabaseRecord.countRenews());
    fire(ALARMS_ACTION_RENEW);
    assertEquals(2, DatabaseRecord.countRenews());
    assertEquals("1 rdv is available again", title(PushsManager.NOTIFICATION_TOKEN_RENEWED));
    fire(ALARMS_ACTION_RENEW, second.getId());
    assertEquals("2 rdvs are available again", title(PushsManager.NOTIFICATION_TOKEN_RENEWED));

    // Sending the delete intent and running the queued jobs resets that count, so the third renew
    // reads 1 again instead of 3.
    notification(PushsManager.NOTIFICATION_TOKEN_RENEWED).deleteIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    TestSupport.runJobs();
    fire(ALARMS_ACTION_RENEW, third.getId());
    assertEquals("1 rdv is available again", title(PushsManager.NOTIFICATION_TOKEN_RENEWED));
  }

  @Test
  public void aRebootArmsTheStoredAlarmsAgain() {
    // Every alarm is cancelled first, so the four found after the boot broadcast can only come
    // from the receiver re-arming them: start, soon, stop and renew of the one rdv.
    for (ScheduledAlarm alarm : alarms()) {
      alarmManager().cancel(alarm.operation);
    }
    assertEquals(0, alarms().size());
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(4, alarms().size());
    assertEquals(rdv.mine.getTimeAlarmStop(), alarm(ALARMS_ACTION_RDV_STOP).getTriggerAtMs());
  }

  private AlarmManager alarmManager() {
    return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
  }

  private List<ScheduledAlarm> alarms() {
    // Copies the shadow's list, so callers iterate a snapshot that cancel does not change.
    return new ArrayList<>(shadowOf(alarmManager()).getScheduledAlarms());
  }

  private ScheduledAlarm alarm(int action) {
    return alarm(action, rdv.mine.getId());
  }

  private ScheduledAlarm alarm(int action, long idRdv) {
    for (ScheduledAlarm alarm : alarms()) {
      Intent intent = shadowOf(alarm.operation).getSavedIntent();
      // A missing extra reads as 0. An alarm matches only when both its action and its rdv id
      // match; otherwise the search fails the test.
      if (intent.getIntExtra(AlarmsReceiver.ALARMS_KEY_ACTION, 0) == action
          && intent.getLongExtra(AlarmsReceiver.ALARMS_KEY_ID_RDV, 0) == idRdv) {
        return alarm;
      }
    }
    throw new AssertionError("no alarm for action " + action);
  }

  private void fire(int action) {
    fire(action, rdv.mine.getId());
  }

  private void fire(int action, long idRdv) {
    try {
      alarm(action, idRdv).operation.send();
    } catch (PendingIntent.CanceledException e) {
      throw new AssertionError(e);
    }
    // The receiver's work posted to the main looper must run before the caller asserts on it.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private Notification notification(long idNotification) {
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Notification ids are ints, so the long id is narrowed. The shadow returns null when no
    // notification has that id.
    return shadowOf(manager).getNotification((int) idNotification);
  }

  private String title(long idNotification) {
    Notification notification = notification(idNotification);
    // Returns "" for an absent notification, so a waitFor condition such as endsWith stays false
    // until the push arrives.
    return notification == null ? "" : notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
  }
}
