/*
 * Robolectric tests of the chat screen, which runs against a live realtime database and a REST
 * server. A message sent from the screen is checked in three places: the rendered rows, the
 * database node "messages/<chatId>", and the REST path that the server accepts. The other side's
 * messages are written straight into that node, as their app would write them, and the tests wait
 * for them to show up. The helpers read the RecyclerView's laid-out rows, read the node through a
 * short-lived child listener, and record REST answers through an interceptor that must be added
 * before the request it should see.
 */
package com.jaldelix.ui.screen_chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.jaldelix.R;
import com.jaldelix.entities.Message;
import com.jaldelix.entities.Profile;
import com.jaldelix.ui.OpenRdvTestCase;
import com.jaldelix.ui.screen_profilelist.ProfileListActivity_;
import com.jaldelix.utils.DatabaseRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.springframework.util.StreamUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends OpenRdvTestCase {

  @Test
  public void aChatSendsMyMessagesAndShowsTheirsAsTheyArrive() {
    Profile profile = openRdv(3, "friendly", "Ben").get("Ben");
    ChatActivity_ chat = openChat(openList(), "Ben");
    assertTrue(text(chat, R.id.profileName).startsWith("Ben,"));
    // The interceptor is added before the click, so the sendChatMessage request is seen; the
    // returned list keeps filling in afterwards.
    List<String> accepted = acceptedRequests(chat);

    ((EditText) chat.findViewById(R.id.messageEditText)).setText("Hello Ben");
    // Typed text alone turns the send button's drawable to its active state.
    assertEquals(R.drawable.send_message_active, drawable(chat, R.id.sendMessageButton));
    chat.findViewById(R.id.sendMessageButton).performClick();
    assertEquals("", text(chat, R.id.messageEditText));
    assertEquals(Collections.singletonList("Hello Ben"), textsInFirebase(profile.getIdChat()));
    // The expected path carries Ben's user id, this rdv's id and Ben's own rdv id, in that order.
    String sendChatMessage = "/sendChatMessage/" + profile.getIdUser() + "/" + rdv.getId() + "/" + profile.getIdRdv();
    // The REST call ends off the test thread, so the test polls the interceptor's list rather than
    // asserting on it once.
    waitFor("sendChatMessage", () -> accepted.contains(sendChatMessage));

    say("Ben", "Hi Ana");
    // Three rows are the "Today" tag and the two messages.
    waitFor("Ben's answer", () -> shown(chat).size() == 3);
    assertEquals(Arrays.asList("Today", "Hello Ben", "Hi Ana"), shown(chat));
    // Row 0 is the day tag, so row 1 is my message on the right and row 2 is Ben's on the left.
    assertEquals(Gravity.RIGHT, side(chat, 1));
    assertEquals(Gravity.LEFT, side(chat, 2));
    // With the chat open, Ben's incoming message is marked read as soon as it arrives.
    assertFalse(DatabaseRecord.hasProfileUnreadMessages(profile));

    // The long press is on the message text view itself, not on the row.
    row(chat, 2).findViewById(R.id.messageText).performLongClick();
    ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("Hi Ana", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.toast_success_chat_text_copied), android.R.id.message));
  }

  @Test
  public void aChatShowsItsHistoryOldestFirstUnderDayTagsAndMarksItSeen() {
    Profile profile = openRdv(3, "friendly", "Ben").get("Ben");
    long now = System.currentTimeMillis();
    // The text holds a backslash-u escape and an octal escape as literal characters; the assertion
    // below expects both to show unescaped.
    sayAt(profile, now, "Good morning \\u0024 and \\044");
    // This message is written second but is 24 hours older, so it must be sorted above the first
    // one, under "Yesterday".
    sayAt(profile, now - 24 * 3600 * 1000L, "Good evening");
    // The test waits until both messages are stored locally as unread, so that opening the chat is
    // what clears them.
    waitFor("Ben's messages", () -> DatabaseRecord.countProfileUnreadMessages(profile) == 2);

    ChatActivity_ chat = openChat(openList(), "Ben");
    assertEquals(Arrays.asList("Yesterday", "Good evening", "Today", "Good morning $ and $"), shown(chat));
    assertEquals(0, DatabaseRecord.countProfileUnreadMessages(profile));
  }

  @Test
  public void theChatLimitHoldsBackAFirstMessageButNotAReply() {
    Profile carlProfile = openRdv(1, "friendly", "Ben", "Carl").get("Carl");
    ProfileListActivity_ list = openList();
    ChatActivity_ carl = openChat(list, "Carl");
    ChatActivity_ ben = openChat(list, "Ben");

    // Ben's is the first message of a chat, so the rdv's started-chats counter goes from 0 to 1.
    send(ben, "Hi Ben");
    assertEquals(1, DatabaseRecord.loadFlatRdv(rdv.getId()).getCounterStartedChats());
    send(carl, "Hi Carl");
    // The input is cleared even though Carl's first message is held back.
    assertEquals("", text(carl, R.id.messageEditText));
    // Nothing is shown, stored locally or written to the database for Carl's chat.
    assertEquals(Collections.emptyList(), shown(carl));
    assertFalse(DatabaseRecord.hasProfileMessages(carlProfile));
    assertEquals(Collections.emptyList(), textsInFirebase(carlProfile.getIdChat()));

    say("Carl", "Hi Ana");
    waitFor("Carl's message", () -> shown(carl).contains("Hi Ana"));
    // Now that Carl has written, the same text is a reply and goes through.
    send(carl, "Hi Carl");
    assertEquals(Arrays.asList("Today", "Hi Ana", "Hi Carl"), shown(carl));
    assertEquals(Arrays.asList("Hi Ana", "Hi Carl"), textsInFirebase(carlProfile.getIdChat()));
    // A reply does not count as starting a chat, so the counter stays at 1.
    assertEquals(1, DatabaseRecord.loadFlatRdv(rdv.getId()).getCounterStartedChats());
  }

  private static void send(ChatActivity_ chat, String text) {
    ((EditText) chat.findViewById(R.id.messageEditText)).setText(text);
    chat.findViewById(R.id.sendMessageButton).performClick();
    // Idling the main looper runs whatever the click posted, so the assertions that follow see its
    // effects.
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  /** A message of the other side, as their app writes it, at the given time. */
  private void sayAt(Profile other, long time, String text) {
    Message message = new Message();
    message.setIdUser(other.getIdUser());
    message.setTime(time);
    message.setText(text);
    // push() adds a child under a new generated key, so messages written one after another never
    // overwrite each other.
    FirebaseDatabase.getInstance().getReference("messages").child(other.getIdChat()).push().setValue(message);
  }

  /** The rows of the chat, top to bottom: day tags and messages, by their text. */
  private static List<String> shown(ChatActivity_ chat) {
    // Only the children that are laid out are read, so rows scrolled off screen are not in the
    // list.
    RecyclerView rows = chat.findViewById(R.id.recyclerview);
    List<String> shown = new ArrayList<>();
    for (int i = 0; i < rows.getChildCount(); i++) {
      TextView tag = rows.getChildAt(i).findViewById(R.id.daytag);
      TextView message = rows.getChildAt(i).findViewById(R.id.messageText);
      // A row holds either a day tag or a message; the tag is read when present, otherwise the
      // message text.
      shown.add((tag != null ? tag : message).getText().toString());
    }
    return shown;
  }

  private static View row(ChatActivity_ chat, int index) {
    // The index counts laid-out children, day tags included.
    return ((RecyclerView) chat.findViewById(R.id.recyclerview)).getChildAt(index);
  }

  /** The side that the message row shows on, its time beside it: Gravity.RIGHT or Gravity.LEFT. */
  private static int side(ChatActivity_ chat, int index) {
    View row = row(chat, index);
    // Masking out the vertical bits leaves only the horizontal gravity, which is then compared
    // with RIGHT or LEFT.
    int side = ((LinearLayout) row.findViewById(R.id.messageContainer)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    int time = side == Gravity.RIGHT ? R.id.messageTimeRight : R.id.messageTimeLeft;
    // The time view on the row's own side must be visible, so this also asserts where the time is
    // drawn.
    assertEquals(View.VISIBLE, row.findViewById(time).getVisibility());
    return side;
  }

  /** The texts of the chat's messages in the realtime database. */
  private static List<String> textsInFirebase(String chatId) {
    final List<String> texts = new ArrayList<>();
    Query messages = FirebaseDatabase.getInstance().getReference("messages").child(chatId);
    ChildEventListener listener = messages.addChildEventListener(new ChildEventListener() {
      @Override
      public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
        // Each existing child arrives here once, as it is added, and is read as a Message.
        texts.add(snapshot.getValue(Message.class).getText());
      }

      @Override
      public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
      }

      @Override
      public void onChildRemoved(DataSnapshot snapshot) {
      }

      @Override
      public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
      }

      @Override
      public void onCancelled(DatabaseError error) {
      }
    });
    // The realtime database delivers listener events on the main thread, so idling it runs
    // onChildAdded for the children it has already loaded; the listener is then removed and the
    // list stops growing.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    messages.removeEventListener(listener);
    return texts;
  }

  /** The paths of the screen's REST requests that the server accepted (status 200). */
  private static List<String> acceptedRequests(ChatActivity_ chat) {
    // A thread-safe list, because the interceptor adds to it on the REST thread while the test
    // reads it on its own.
    final List<String> paths = new CopyOnWriteArrayList<>();
    chat.getRestClient().getRestTemplate().getInterceptors().add((request, body, execution) -> {
      org.springframework.http.client.ClientHttpResponse response = execution.execute(request, body);
      // A path counts only when the answer body's text contains "status":200; other answers are
      // not recorded, and only the URI's path is kept, without its query.
      if (StreamUtils.copyToString(response.getBody(), StandardCharsets.UTF_8).contains("\"status\":200")) {
        paths.add(request.getURI().getPath());
      }
      // The response is handed back so the screen still gets its answer.
      return response;
    });
    return paths;
  }
}
