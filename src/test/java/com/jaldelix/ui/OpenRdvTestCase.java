package com.jaldelix.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelix.AppTestCase;
import com.jaldelix.OtherUser;
import com.jaldelix.R;
import com.jaldelix.TestSupport;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.rest.RestClient;
import com.jaldelix.services.AlarmsReceiver;
import com.jaldelix.ui.screen_chat.ChatActivity_;
import com.jaldelix.ui.screen_profile_other.ProfileOtherActivity_;
import com.jaldelix.ui.screen_profilelist.ProfileListActivity_;
import com.jaldelix.utils.DatabaseRecord;

import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static com.jaldelix.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of an open rdv: at 10:00 local time I (Ana) am signed in, with a morning rdv today
 * whose matches the app has fetched.
 */
public abstract class OpenRdvTestCase extends AppTestCase {

  private static final double LNG = -120.0;

  /** My rdv as the app stores it. */
  protected Rdv rdv;
  /** The other users, and their rdvs, by nickname. */
  protected final Map<String, OtherUser> others = new HashMap<>();
  protected final Map<String, Long> theirRdvs = new HashMap<>();
  /** The app's REST client, set up as its screens set theirs up. */
  protected RestClient server;

  /**
   * Signs me in with the server's chat limit, has each named man plan a morning rdv of the mood
   * today at a place of this set-up's own, creates my rdv there as Home does (RestClient_ addRdv,
   * then createFlatRdvAndCreateRenew), and fires its start alarm, whose matching update stores the
   * matches; returns them by nickname.
   */
  protected Map<String, Profile> openRdv(int chatLimit, String mood, String... names) {
    atLocalTime(10, 0);
    System.setProperty("jaldelix.server.maxChat", String.valueOf(chatLimit));
    try {
      signIn("Ana", 1990);
    } finally {
      System.clearProperty("jaldelix.server.maxChat");
    }
    // places of these tests' own, 55 km apart, so that no other set-up's users match
    int place = Integer.getInteger("jaldelix.test.places", 0) + 1;
    System.setProperty("jaldelix.test.places", String.valueOf(place));
    double lat = -60 + place % 200 * 0.5;
    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    for (String name : names) {
      OtherUser other = OtherUser.signUp(name, 1988, "male");
      others.put(name, other);
      theirRdvs.put(name, other.addRdv(today, "morning", mood, lat, LNG, 5));
    }

    server = restClient();
    rdv = planRdv(new Date(), EnumMoment.morning, EnumMood.valueOf(mood), lat, LNG, 5);

    fireRdvAlarm(AlarmsReceiver.ALARMS_ACTION_RDV_START);
    TestSupport.runJobs();
    waitFor("the matching update", () -> DatabaseRecord.loadFlatRdv(rdv.getId()).isHasReceivedMatchingUpdate());
    rdv = DatabaseRecord.loadFlatRdv(rdv.getId());
    Map<String, Profile> profiles = new HashMap<>();
    for (Profile profile : DatabaseRecord.loadRdvOrderedProfilesAndPhotos_ForProfileList(rdv.getId())) {
      profiles.put(profile.getNickname(), profile);
    }
    return profiles;
  }

  /** A message of that person to me, written by their app to the realtime database. */
  protected void say(String nickname, String text) {
    others.get(nickname).say(text, theirRdvs.get(nickname), prefs.getIdUser(), rdv.getId());
  }

  /** Fires my rdv's alarm of that action (AlarmsReceiver.ALARMS_ACTION_*), as the system would. */
  protected void fireRdvAlarm(int action) {
    AlarmManager alarms = app.getSystemService(AlarmManager.class);
    for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
      Intent intent = shadowOf(alarm.operation).getSavedIntent();
      if (intent.getIntExtra(AlarmsReceiver.ALARMS_KEY_ACTION, 0) == action
          && intent.getLongExtra(AlarmsReceiver.ALARMS_KEY_ID_RDV, 0) == rdv.getId()) {
        try {
          alarm.operation.send();
        } catch (PendingIntent.CanceledException e) {
          throw new AssertionError(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no alarm " + action + " for my rdv");
  }

  /** The profile list of my rdv, as ProfileListActivity.startActivity opens it. */
  protected ProfileListActivity_ openList() {
    return start(ProfileListActivity_.class, ProfileListActivity_.intent(app).rdv(rdv).get());
  }

  /** The row of that person in the profile list. */
  protected static View row(ProfileListActivity_ list, String nickname) {
    RecyclerView rows = list.findViewById(R.id.recyclerview);
    for (int i = 0; i < rows.getChildCount(); i++) {
      View row = rows.getChildAt(i);
      if (((TextView) row.findViewById(R.id.nickname)).getText().toString().startsWith(nickname + ",")) {
        return row;
      }
    }
    throw new AssertionError("no row of " + nickname);
  }

  /** That person's profile, opened by a tap on their row of the list. */
  protected ProfileOtherActivity_ openProfile(ProfileListActivity_ list, String nickname) {
    row(list, nickname).performClick();
    return start(ProfileOtherActivity_.class, nextStarted(list));
  }

  /** The chat with that person, opened by their row's bubble. */
  protected ChatActivity_ openChat(ProfileListActivity_ list, String nickname) {
    row(list, nickname).findViewById(R.id.message).performClick();
    return start(ChatActivity_.class, nextStarted(list));
  }

  protected static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  /** The drawable resource that the image view shows. */
  protected static int drawable(Activity screen, int id) {
    return drawable(screen.getWindow().getDecorView(), id);
  }

  protected static int drawable(View parent, int id) {
    return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
  }
}
