/*
 * Robolectric tests of another person's profile, opened from the list of an open rdv. openRdv,
 * openList, openProfile, say, others and server come from OpenRdvTestCase. The tests cover the
 * photo pager, a refresh after the other user edits their profile through their own server calls,
 * the full-screen photo, the chat button, blocking, and a chat limit passed as 0. The clicks here
 * do not settle the looper, so waits and explicit idles mark where asynchronous work must finish.
 */
package com.jaldelix.ui.screen_profile_other;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaldelix.OtherUser;
import com.jaldelix.R;
import com.jaldelix.entities.Profile;
import com.jaldelix.ui.OpenRdvTestCase;
import com.jaldelix.ui.screen_chat.ChatActivity_;
import com.jaldelix.ui.screen_home.HomeActivity_;
import com.jaldelix.ui.screen_profilelist.ProfileListActivity_;
import com.jaldelix.utils.DatabaseRecord;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileOtherTest extends OpenRdvTestCase {

  @Test
  public void aProfileShowsItsPhotosFullScreenRefreshesAndOpensTheChat() {
    Profile profile = openRdv(3, "friendly", "Ben").get("Ben");
    ProfileOtherActivity_ ben = openProfile(openList(), "Ben");
    ViewPager pager = ben.findViewById(R.id.pager);
    assertTrue(text(ben, R.id.profile_title).startsWith("Ben,"));
    // With a single photo, the page indicator is INVISIBLE, and an empty punchline hides its whole
    // layout.
    assertEquals(1, pager.getAdapter().getCount());
    assertEquals(View.INVISIBLE, ben.findViewById(R.id.pagerIndicator).getVisibility());
    assertEquals(View.GONE, ben.findViewById(R.id.profile_layoutPunchline).getVisibility());

    OtherUser other = others.get("Ben");
    // Ben changes his own profile on the server. The open screen shows nothing new until the
    // refresh below.
    other.call("POST", "/updateUser", body("punchline", "Coffee?", "description", "I like mornings"));
    // The second photo's URL is the first one with "2" appended, so the two URLs differ.
    other.call("POST", "/addUserPhoto", body("name", "second", "url", profile.getPhotos().get(0).getUrl() + "2"));
    ben.findViewById(R.id.btnRefresh).performClick();
    // The refresh is asynchronous, so the test polls until the pager holds both photos.
    waitFor("the refresh", () -> pager.getAdapter().getCount() == 2);
    assertEquals(View.VISIBLE, ben.findViewById(R.id.pagerIndicator).getVisibility());
    assertEquals("Coffee?", text(ben, R.id.profile_punchline));
    assertEquals("I like mornings", text(ben, R.id.profile_description));
    // The refresh also stores the new photos locally, in their display order.
    assertEquals(2, DatabaseRecord.loadProfileOrderedPhotos(profile.getIdUser()).size());

    // Tapping the first page's image opens the full-screen view, and tapping that view hides it
    // again as INVISIBLE.
    pager.getChildAt(0).findViewById(R.id.imageView).performClick();
    assertEquals(View.VISIBLE, ben.findViewById(R.id.photoFullscreen).getVisibility());
    ben.findViewById(R.id.photoFullscreen).performClick();
    assertEquals(View.INVISIBLE, ben.findViewById(R.id.photoFullscreen).getVisibility());

    // Before any message, the chat button shows the plain bubble.
    assertEquals(R.drawable.chat_bubble, drawable(ben, R.id.btnChat));
    ben.findViewById(R.id.btnChat).performClick();
    assertEquals(ChatActivity_.class.getName(), nextStarted(ben).getComponent().getClassName());
  }

  @Test
  public void blockingRemovesThePersonHereAndOnTheServerThenGoesHome() {
    openRdv(3, "friendly", "Ben");
    ProfileOtherActivity_ ben = openProfile(openList(), "Ben");

    ben.findViewById(R.id.btnReport).performClick();
    assertEquals(View.VISIBLE, ben.findViewById(R.id.popupReport).getVisibility());
    // Confirming the report popup blocks Ben, and the screen then starts Home.
    ben.findViewById(R.id.btnValidateRemove).performClick();
    waitFor("Home", () -> shadowOf(ben).peekNextStartedActivity() != null);
    assertEquals(HomeActivity_.class.getName(), nextStarted(ben).getComponent().getClassName());

    // The block must remove Ben from the rdv both locally and on the server.
    assertEquals(0, DatabaseRecord.countRdvProfiles(rdv.getId()));
    assertTrue(server.getUserRdvProfiles(rdv.getId()).getObject().isEmpty());
    say("Ben", "Still there?");
    // Idling runs the work posted for Ben's new message. Blocked, it must not add an unread
    // message.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(0, DatabaseRecord.countAllUnreadMessages());
  }

  @Test
  public void atTheChatLimitOnlyAChatAlreadyThereCanBeOpened() {
    openRdv(0, "friendly", "Ben");
    ProfileListActivity_ list = openList();
    // At the chat limit, the chat button is hidden for a person who has not written yet.
    assertEquals(View.GONE, openProfile(list, "Ben").findViewById(R.id.btnChat).getVisibility());

    say("Ben", "Hello Ana");
    waitFor("Ben's message", () -> DatabaseRecord.countAllUnreadMessages() == 1);
    ProfileOtherActivity_ ben = openProfile(list, "Ben");
    assertEquals(View.VISIBLE, ben.findViewById(R.id.btnChat).getVisibility());
    // Once Ben has written, his chat counts as already there, so the button comes back with the
    // contacted-with-message bubble.
    assertEquals(R.drawable.chat_bubble_contacted_profile_message, drawable(ben, R.id.btnChat));
    ben.findViewById(R.id.btnChat).performClick();
    assertEquals(ChatActivity_.class.getName(), nextStarted(ben).getComponent().getClassName());
  }

  /**
   * Builds a request body from alternating keys and values, for example ("name", "second", "url",
   * u) gives {name=second, url=u}. An odd count throws at the missing value.
   */
  private static Map<String, Object> body(String... keysAndValues) {
    Map<String, Object> body = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      body.put(keysAndValues[i], keysAndValues[i + 1]);
    }
    return body;
  }
}
