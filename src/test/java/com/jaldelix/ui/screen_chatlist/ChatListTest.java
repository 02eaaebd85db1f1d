/*
 * Robolectric test of the chat list tab, run against a live server, with a second user driven
 * through OtherUser. The user plans an rdv that is not open yet and one that is; the server
 * matches Bob to the open one and announces it with a data push, and Bob writes first. The list
 * then shows one open rdv with one chat row, and a click on the row opens that chat. A second push
 * announces the message: its notification opens Home, which forwards to the list and then to the
 * chat. Pushes are delivered by calling a freshly built ServicePushs directly.
 */
package com.jaldelix.ui.screen_chatlist;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.messaging.RemoteMessage;
import com.jaldelix.AppTestCase;
import com.jaldelix.OtherUser;
import com.jaldelix.R;
import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.services.ServicePushs;
import com.jaldelix.ui.screen_chat.ChatActivity_;
import com.jaldelix.ui.screen_home.HomeActivity_;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static com.jaldelix.TestSupport.runJobs;
import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatListTest extends AppTestCase {

  // A place of this class's own, so that other tests' users don't match
  private static final double LAT = -41.29, LNG = 174.78;

  @Test
  public void theChatTabListsTheChatsOfTheOpenRdvAndAMessagePushOpensTheChat() {
    atLocalTime(13, 0);
    HomeActivity_ home = start(HomeActivity_.class, signIn("Cleo", 1990));
    // The day in the app's date format, as the server expects it in Bob's rdv and in the push.
    String today = new SimpleDateFormat(DateUtils.DATE_FORMAT).format(new Date());
    planRdv(new Date(), EnumMoment.evening, EnumMood.flirty, LAT, LNG, 10);

    // The evening rdv is not open yet: the empty row
    RecyclerView headers = openChatList(home).findViewById(R.id.recyclerviewHeader);
    // With no open rdv, the header strip holds one row carrying the "no rdv" text.
    assertEquals(1, headers.getChildCount());
    assertEquals(app.getString(R.string.screen_chatlist_no_rdv), ((TextView) headers.getChildAt(0)).getText().toString());

    // The afternoon rdv is open; Bob matches it (the server pushes the update) and writes first
    Rdv mine = planRdv(new Date(), EnumMoment.afternoon, EnumMood.friendly, LAT, LNG, 10);
    OtherUser bob = OtherUser.signUp("Bob", 1988, "male");
    // Bob's rdv matches on day, moment, mood, place and distance; the returned id is needed for
    // his message and its path.
    long bobRdv = bob.addRdv(today, "afternoon", "friendly", LAT, LNG, 10);
    push("action", "matchingUpdated", "matchingDay", today, "matchingMoment", "afternoon", "matchingMood", "friendly");
    // runJobs runs the queued jobs, and the test then waits until Bob's profile is stored for this
    // rdv.
    runJobs();
    waitFor("Bob's profile", () -> DatabaseRecord.loadRdvFlatProfiles(mine.getId()).size() == 1);
    bob.say("Hello Cleo", bobRdv, prefs.getIdUser(), mine.getId());
    // The server's JSON answer is kept because the chatMessage push below copies its sender and
    // receiver ids.
    JsonNode chat = bob.call("POST", "/sendChatMessage/" + prefs.getIdUser() + "/" + bobRdv + "/" + mine.getId(), null);
    // The message has to be stored locally as unread before the list is opened, so its row has
    // something to show.
    waitFor("the message", () -> DatabaseRecord.countAllUnreadMessages() == 1);

    ChatListActivity_ list = openChatList(home);
    headers = list.findViewById(R.id.recyclerviewHeader);
    ViewPager pager = list.findViewById(R.id.pager);
    assertEquals(1, headers.getChildCount());
    // One header and one page: only the afternoon rdv is open.
    assertEquals(1, pager.getAdapter().getCount());
    ViewGroup rows = pager.getChildAt(0).findViewById(R.id.rows);
    assertEquals(1, rows.getChildCount());
    assertEquals("Hello Cleo", ((TextView) rows.getChildAt(0).findViewById(R.id.lastMessage)).getText().toString());
    // Only the first word is compared: the nickname view shows "Bob," followed by more text.
    assertEquals("Bob,", ((TextView) rows.getChildAt(0).findViewById(R.id.nickname)).getText().toString().split(" ")[0]);

    rows.getChildAt(0).performClick();
    assertEquals(bob.idUser, openedChatWith(nextStarted(list)));

    // The chatMessage push: its notification opens Home, which forwards to the list and the chat
    push("action", "chatMessage", "idUserSender", chat.path("idUserSender").asText(),
        "idRdvSender", chat.path("idRdvSender").asText(), "idRdvReceiver", chat.path("idRdvReceiver").asText());
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification is chosen by the new-message flag on the intent it carries; get() throws if
    // no notification has it.
    Intent content = shadowOf(notifications).getAllNotifications().stream()
        .map(notification -> shadowOf(notification.contentIntent).getSavedIntent())
        .filter(intent -> intent.getBooleanExtra(HomeActivity_.IS_PUSH_NEW_MESSAGE_EXTRA, false))
        .findFirst().get();
    home = start(HomeActivity_.class, content);
    // Each screen is started with the intent that the one before it launched, which follows the
    // forwarding step by step.
    list = start(ChatListActivity_.class, nextStarted(home));
    assertEquals(bob.idUser, openedChatWith(nextStarted(list)));
  }

  private ChatListActivity_ openChatList(HomeActivity_ home) {
    home.findViewById(R.id.navbarChatList).performClick();
    // The navbar click only records an intent, so the list is built from it by hand.
    return start(ChatListActivity_.class, nextStarted(home));
  }

  private static long openedChatWith(Intent chat) {
    // The intent must target the chat screen; its profile extra is a Parcels wrapper, unwrapped to
    // read the user id.
    assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
    Profile profile = Parcels.unwrap(chat.getParcelableExtra(ChatActivity_.PROFILE_EXTRA));
    return profile.getIdUser();
  }

  /** A data push from Firebase messaging, as key, value pairs. */
  private static void push(String... pairs) {
    Map<String, String> data = new HashMap<>();
    // Keys and values alternate; an odd number of arguments throws ArrayIndexOutOfBoundsException,
    // and a repeated key keeps the later value.
    for (int i = 0; i < pairs.length; i += 2) {
      data.put(pairs[i], pairs[i + 1]);
    }
    // A new service is created for each push and onMessageReceived is called directly, as the
    // messaging service would call it.
    Robolectric.buildService(ServicePushs.class).create().get().onMessageReceived(new RemoteMessage(data));
  }
}
