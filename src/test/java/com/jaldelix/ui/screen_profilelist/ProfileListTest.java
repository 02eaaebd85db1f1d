/*
 * Robolectric tests of the profile list of an open rdv, built through OpenRdvTestCase. They cover
 * the header, the title, the rows and the incentive text, and the empty-rdv art. They also cover
 * the first-time help, which is saved locally and on the server, and marking rows as seen from the
 * profile or the chat. The chat limit, passed to openRdv as 0, hides bubbles until a person
 * writes. The last test checks that the end-of-rdv alarm shows its popup on every open screen.
 */
package com.jaldelix.ui.screen_profilelist;

import android.app.Activity;
import android.view.View;

import com.jaldelix.R;
import com.jaldelix.entities.EnumTutorialHistory;
import com.jaldelix.services.AlarmsReceiver;
import com.jaldelix.ui.OpenRdvTestCase;
import com.jaldelix.ui.screen_chat.ChatActivity_;
import com.jaldelix.ui.screen_home.HomeActivity_;
import com.jaldelix.ui.screen_profile_other.ProfileOtherActivity_;
import com.jaldelix.utils.DatabaseRecord;

import org.junit.Test;

import java.util.Calendar;

import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileListTest extends OpenRdvTestCase {

  @Test
  public void theListOfAnOpenRdvShowsItsMatchesAndConfirmsItsHelpTheFirstTime() {
    openRdv(3, "friendly", "Ben");
    ProfileListActivity_ list = openList();

    // The header day is today's day of the month, so the rdv opened here is on the current date.
    assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), text(list, R.id.headerDay));
    assertEquals(R.drawable.morning_chosen, drawable(list, R.id.headerMoment));
    assertEquals(R.drawable.friendly_chosen, drawable(list, R.id.headerMood));
    // The title is the base title, a space, then the "new" part. Here its arguments are 1 and 1,
    // against 2 and 1 later, once Carl is added and Ben has been seen.
    assertEquals(list.getString(R.string.screen_profilelist_title) + " "
        + list.getString(R.string.screen_profilelist_title_new_2, 1, 1), text(list, R.id.title));
    View ben = row(list, "Ben");
    assertEquals(View.VISIBLE, ben.findViewById(R.id.seen).getVisibility());
    assertEquals(R.drawable.chat_bubble, drawable(ben, R.id.message));
    // The plural uses the same count of 3 that was passed to openRdv.
    assertEquals(list.getResources().getQuantityString(R.plurals.screen_profilelist_incentive_allowed, 3, 3),
        text(list, R.id.incentive));
    assertEquals(View.GONE, list.findViewById(R.id.emptyLayout).getVisibility());

    // The help shows the first time only. Closing it records the tutorial step locally, then on
    // the server, and a new list must no longer show it.
    assertEquals(View.VISIBLE, list.findViewById(R.id.helpView).getVisibility());
    list.findViewById(R.id.btnCloseHelp).performClick();
    assertEquals(View.GONE, list.findViewById(R.id.helpView).getVisibility());
    // The tutorial save is asynchronous, so the test polls the local record before it checks the
    // server.
    waitFor("updateUserTutorial", () -> DatabaseRecord.isInTutorialHistoryList(EnumTutorialHistory.firstprofileslist));
    assertTrue(server.getUser().getObject().getTutorialHistoryList().contains(EnumTutorialHistory.firstprofileslist));
    assertEquals(View.GONE, openList().findViewById(R.id.helpView).getVisibility());
  }

  @Test
  public void anRdvWithoutMatchesShowsItsMoodsEmptyArtWithoutHelp() {
    // With no people, the list hides its recycler view and shows the mood's empty art, and the
    // title drops its "new" part.
    openRdv(3, "flirty");
    ProfileListActivity_ list = openList();

    assertEquals(View.VISIBLE, list.findViewById(R.id.emptyLayout).getVisibility());
    assertEquals(View.GONE, list.findViewById(R.id.recyclerview).getVisibility());
    assertEquals(R.drawable.empty_screen_flirty, drawable(list, R.id.emptyMood));
    assertEquals(R.drawable.flirty_chosen, drawable(list, R.id.headerMood));
    assertEquals(list.getString(R.string.screen_profilelist_title), text(list, R.id.title));
    assertEquals(View.GONE, list.findViewById(R.id.helpView).getVisibility());

    list.findViewById(R.id.btnOpenInformation).performClick();
    // The help is shown through posted work, so the main looper is idled before the check.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, list.findViewById(R.id.helpView).getVisibility());
  }

  @Test
  public void aRowOpensItsProfileAndItsBubbleTheChatEachMarkingItSeen() {
    openRdv(3, "friendly", "Ben", "Carl");
    ProfileListActivity_ list = openList();

    ProfileOtherActivity_ ben = openProfile(list, "Ben");
    assertTrue(text(ben, R.id.profile_title).startsWith("Ben,"));
    // Opening Ben's profile clears his seen marker in the list already open and in a newly opened
    // list.
    assertEquals(View.GONE, row(list, "Ben").findViewById(R.id.seen).getVisibility());
    list = openList();
    assertEquals(View.GONE, row(list, "Ben").findViewById(R.id.seen).getVisibility());
    assertEquals(list.getString(R.string.screen_profilelist_title) + " "
        + list.getString(R.string.screen_profilelist_title_new_2, 2, 1), text(list, R.id.title));

    ChatActivity_ carl = openChat(list, "Carl");
    assertTrue(text(carl, R.id.profileName).startsWith("Carl,"));
    // Opening Carl's chat marks him seen as well, so no new profiles remain.
    assertEquals(0, DatabaseRecord.countRdvNewProfiles(rdv.getId()));
  }

  @Test
  public void atTheChatLimitOnlyChatsAlreadyThereKeepTheirBubble() {
    openRdv(0, "friendly", "Ben");
    ProfileListActivity_ list = openList();
    // At the chat limit, the incentive shows the disallowed text and bubbles are hidden.
    assertEquals(list.getString(R.string.screen_profilelist_incentive_disallowed), text(list, R.id.incentive));
    assertEquals(View.GONE, row(list, "Ben").findViewById(R.id.message).getVisibility());

    say("Ben", "Hello Ana");
    // Ben's message arrives asynchronously, so the test polls until his bubble is visible again.
    waitFor("Ben's message", () -> row(list, "Ben").findViewById(R.id.message).getVisibility() == View.VISIBLE);
    assertEquals(R.drawable.chat_bubble_contacted_profile_message, drawable(row(list, "Ben"), R.id.message));
  }

  @Test
  public void theEndOfTheRdvShowsItsPopupOnItsScreensAndItsCloseGoesHome() {
    openRdv(3, "friendly", "Ben");
    ProfileListActivity_ list = openList();
    ProfileOtherActivity_ profile = openProfile(list, "Ben");
    ChatActivity_ chat = openChat(list, "Ben");

    // The stop alarm ends the rdv: it is removed locally, and each of the three open screens must
    // show the end popup.
    fireRdvAlarm(AlarmsReceiver.ALARMS_ACTION_RDV_STOP);

    assertNull(DatabaseRecord.loadFlatRdv(rdv.getId()));
    for (Activity screen : new Activity[]{list, profile, chat}) {
      View popup = screen.findViewById(R.id.layoutPopupRdvEnd);
      assertEquals(View.VISIBLE, popup.getVisibility());
      popup.findViewById(R.id.btnClose).performClick();
      // Closing the popup on any of the screens starts Home.
      assertEquals(HomeActivity_.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
  }
}
