/*
 * Feeds FCM data pushes straight into ServicePushs.onMessageReceived, then checks the
 * notifications in the NotificationManager shadow and the rdv stored in the database. Each rdv
 * test first sets 10:00, signs Eve in and plans an rdv with one matching person through OpenRdv.
 * Any work the push enqueues runs only when runJobs is called.
 */
package com.jaldelix.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.jaldelix.AppTestCase;
import com.jaldelix.TestSupport;
import com.jaldelix.entities.Profile;
import com.jaldelix.utils.DatabaseRecord;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushesTest extends AppTestCase {

  @Test
  public void aMatchingPushShowsTheNewProfilesAndDismissingItResetsTheirCount() throws Exception {
    OpenRdv rdv = openRdv();
    // The push names the day, moment and mood of my rdv, so the queued job updates that rdv. Its
    // notification uses the rdv id, and the new-profiles counter is 1.
    push("action", "matchingUpdated", "matchingDay", rdv.day, "matchingMoment", "morning", "matchingMood", "friendly");
    TestSupport.runJobs();
    waitFor("the new-profiles push", () -> notification(rdv.mine.getId()) != null);
    assertEquals("1 new person matches your rdv.", text(notification(rdv.mine.getId()), Notification.EXTRA_TEXT));
    assertEquals(1, DatabaseRecord.loadFlatRdv(rdv.mine.getId()).getCounterMatchingUpdateNewProfiles());

    // Dismissing the notification sends its delete intent; after the looper and the jobs run, the
    // counter is back to 0.
    notification(rdv.mine.getId()).deleteIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    TestSupport.runJobs();
    assertEquals(0, DatabaseRecord.loadFlatRdv(rdv.mine.getId()).getCounterMatchingUpdateNewProfiles());
  }

  @Test
  public void aChatPushShowsItsNotificationUnlessThatChatIsOnScreen() {
    OpenRdv rdv = openRdv();
    // The matching update is started directly so that Ben is stored with a chat id before any chat
    // push arrives.
    ServiceRdvMatchingUpdate.startServiceForRdvMatchingUpdate(rdv.mine.getId());
    TestSupport.runJobs();
    waitFor("the match", () -> DatabaseRecord.countRdvProfiles(rdv.mine.getId()) == 1);
    Profile ben = DatabaseRecord.loadRdvFlatProfiles(rdv.mine.getId()).get(0);
    String[] chatPush = {"action", "chatMessage", "idUserSender", String.valueOf(rdv.other.idUser),
        "idRdvSender", String.valueOf(rdv.theirRdv), "idRdvReceiver", String.valueOf(rdv.mine.getId())};

    // While Ben's chat is marked as the current chat, the push posts no notification; after it is
    // cleared to "", the same push posts one under Ben's profile id.
    prefs.setIdCurrentChat(ben.getIdChat());
    push(chatPush);
    assertNull(notification(ben.getId()));

    prefs.setIdCurrentChat("");
    push(chatPush);
    Notification notification = notification(ben.getId());
    assertTrue(text(notification, Notification.EXTRA_TITLE).endsWith(" Ben"));
    assertEquals("1 new message", text(notification, Notification.EXTRA_TEXT));
  }

  @Test
  public void aNewTokenIsSentToTheServer() {
    signIn("Dora", 1991);
    Robolectric.buildService(ServicePushs.class).create().get().onNewToken("fcm-rotated");
    waitFor("the token stored once the server took it", () -> "fcm-rotated".equals(prefs.getTokenFcm()));
  }

  private OpenRdv openRdv() {
    atLocalTime(10, 0);
    signIn("Eve", 1993);
    return OpenRdv.planWithAMatch();
  }

  /** A data push from FCM, as key, value, key, value... */
  private void push(String... data) {
    Map<String, String> map = new HashMap<>();
    for (int i = 0; i < data.length; i += 2) {
      map.put(data[i], data[i + 1]);
    }
    Robolectric.buildService(ServicePushs.class).create().get().onMessageReceived(new RemoteMessage(map));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private Notification notification(long id) {
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    return shadowOf(manager).getNotification((int) id);
  }

  /**
   * Callers pass a notification already known to exist; a null notification or a missing key would
   * throw.
   */
  private static String text(Notification notification, String key) {
    return notification.extras.getCharSequence(key).toString();
  }
}
