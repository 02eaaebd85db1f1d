/*
 * Robolectric tests of the Home screen for a signed-in user. They cover the date, pitch and
 * incentive lines, the help popup, the navbar, what a tap or a long press on an rdv cell opens
 * depending on the hour, and the rating popup's delays. The clock is set with atLocalTime, and the
 * app is reopened at another hour to move an rdv through its states. The server's event file and
 * rdv limit are set through system properties, cleared after each test.
 */
package com.jaldelix.ui.screen_home;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaldelix.R;
import com.jaldelix.entities.AppRating;
import com.jaldelix.entities.Rdv;
import com.jaldelix.ui.screen_chatlist.ChatListActivity_;
import com.jaldelix.ui.screen_profile_me.ProfileMeActivity_;
import com.jaldelix.ui.screen_profilelist.ProfileListActivity_;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.jaldelix.TestSupport.runJobs;
import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends HomeScreenTestCase {

  /**
   * One day in milliseconds, as a long so that multiplying by it cannot overflow int.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;
  private static final String EVENT = "Midsummer: meet someone under the midnight sun.";

  /**
   * The system properties set by some tests are cleared so later tests in the same JVM get the
   * server's defaults.
   */
  @After
  public void resetTheServerSettings() {
    System.clearProperty("jaldelix.server.events");
    System.clearProperty("jaldelix.server.maxRdv");
  }

  @Test
  public void homeShowsTheDateTheTutorialLineTheStripAndTheHelp() throws Exception {
    atLocalTime(10, 0);
    HomeActivity_ home = signedInHome();

    View screen = home.getWindow().getDecorView();
    // today() builds the same text Home writes, trailing space included.
    assertEquals(today(), text(screen, R.id.homeDate));
    assertEquals(app.getString(R.string.screen_home_pitch0), text(screen, R.id.homePitch));
    assertEquals(GONE, visibility(screen, R.id.homePitchNext));
    assertEquals(app.getString(R.string.screen_home_incentive0), text(screen, R.id.incentive));
    assertEquals(VISIBLE, visibility(screen, R.id.btnAdd));
    // With no rdv, the big add button shows and the first strip cell stays invisible.
    assertEquals(INVISIBLE, rdvCell(home).getVisibility());
    assertEquals(VISIBLE, visibility(screen, R.id.navbar));

    click(home.findViewById(R.id.btnOpenInformation));
    assertEquals(VISIBLE, visibility(screen, R.id.layoutPopupHelp));
    assertEquals(app.getString(R.string.screen_home_help_line1), text(screen, R.id.helpLine1));
    assertEquals(VISIBLE, visibility(screen, R.id.helpLine2));
    // Before any rdv, the help shows its second line and no renew list.
    assertEquals(GONE, visibility(screen, R.id.renewsLayout));
    click(home.findViewById(R.id.btnCloseHelp));
    assertEquals(GONE, visibility(screen, R.id.layoutPopupHelp));
  }

  @Test
  public void afterTheFirstRdvThePitchShowsTheDaysEventThenTheTipsAndTheHelpListsTheRenew() throws Exception {
    atLocalTime(10, 0);
    // The event file has to exist before Home opens, or the server has no event to send.
    eventOfTheDay(EVENT);
    deviceAt(LAT, LNG);
    HomeActivity_ home = signedInHome();
    View screen = home.getWindow().getDecorView();
    waitFor("the event of the day", () -> EVENT.equals(prefs.getLastEvenementString()));
    // The event is known but the pitch stays on its first line until the first rdv is planned.
    assertEquals(app.getString(R.string.screen_home_pitch0), text(screen, R.id.homePitch));

    planRdv(home, 0, R.id.moment1, R.id.mood1, "");
    waitFor("the event line", () -> EVENT.equals(text(screen, R.id.homePitch)));
    click(home.findViewById(R.id.homePitchNext));
    assertEquals(app.getString(R.string.screen_home_pitch1), text(screen, R.id.homePitch));

    click(home.findViewById(R.id.btnOpenInformation));
    assertEquals(GONE, visibility(screen, R.id.helpLine2));
    assertEquals(VISIBLE, visibility(screen, R.id.renewsLayout));
    RecyclerView renews = home.findViewById(R.id.renewsRecyclerview);
    assertEquals(1, renews.getAdapter().getItemCount());
    // The renew date must be two two-digit fields and a four-digit year, then a time to the
    // second.
    assertTrue(text(renews.getChildAt(0), R.id.renewDate).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
  }

  @Test
  public void theIncentiveCountsMaxRdvLessTheRenewsAndNoneLeftDisablesAdding() throws Exception {
    // Set before sign-in, so the server allows two rdvs for this user.
    System.setProperty("jaldelix.server.maxRdv", "2");
    // At 23:30, day cell 0 with moment1 gives the rdv that the helper below calls tomorrow
    // morning.
    atLocalTime(23, 30);
    deviceAt(LAT, LNG);
    HomeActivity_ home = signedInHome();
    View screen = home.getWindow().getDecorView();
    Rdv tomorrowMorning = planRdv(home, 0, R.id.moment1, R.id.mood1, "");
    // The format arguments 1 and 2 read as one rdv left out of two.
    assertEquals(app.getString(R.string.screen_home_incentive_allowed, 1, 2), text(screen, R.id.incentive));

    atLocalTime(13, 0); // tomorrow: the rdv is over, and its renew is days away
    // Only the alarm set for this rdv's stop time is fired, by sending its PendingIntent; other
    // alarms are left alone.
    for (ShadowAlarmManager.ScheduledAlarm alarm
        : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      if (alarm.getTriggerAtMs() == tomorrowMorning.getTimeAlarmStop()) {
        alarm.operation.send();
      }
    }
    settle();
    // The stop alarm removed the rdv locally, yet the incentive still counts it, since it used up
    // a renew.
    assertTrue(DatabaseRecord.loadAllOrderedFlatRdvs().isEmpty());
    assertEquals(app.getString(R.string.screen_home_incentive_allowed, 1, 2), text(screen, R.id.incentive));

    planRdv(home, 0, R.id.moment1, R.id.mood1, "");
    // The second rdv uses the last renew, so the line switches to its disallowed text.
    assertEquals(app.getString(R.string.screen_home_incentive_disallowed), text(screen, R.id.incentive));
    View add = home.findViewById(R.id.cell2).findViewById(R.id.btnRdvAdd);
    assertEquals(VISIBLE, add.getVisibility());
    // The next free cell's add button stays visible but disabled.
    assertFalse(add.isEnabled());
  }

  @Test
  public void theNavbarOpensMyProfileAndTheChatList() {
    HomeActivity_ home = signedInHome();
    click(home.findViewById(R.id.navbarProfileMe));
    assertEquals(ProfileMeActivity_.class.getName(), nextStarted(home).getComponent().getClassName());
    click(home.findViewById(R.id.navbarChatList));
    assertEquals(ChatListActivity_.class.getName(), nextStarted(home).getComponent().getClassName());
  }

  @Test
  public void aSoonRdvOpensTheStartsSoonPopup() {
    // At 7:30 the rdv is not open yet, so a tap shows the starts-soon popup instead of the rdv
    // popup.
    HomeActivity_ home = homeWithTomorrowMorningRdvAt(7, 30);
    click(rdvCell(home));
    View soon = home.findViewById(R.id.layoutPopupRdvPreload);
    assertEquals(VISIBLE, soon.getVisibility());
    assertEquals(INVISIBLE, rdvPopup(home).getVisibility());
    click(soon.findViewById(R.id.btnClose));
    assertEquals(GONE, soon.getVisibility());
  }

  @Test
  public void anOpenRdvOpensItsProfileList() {
    // At 9:00 the rdv is open, so a tap starts its profile list.
    HomeActivity_ home = homeWithTomorrowMorningRdvAt(9, 0);
    click(rdvCell(home));
    Intent list = nextStarted(home);
    assertEquals(ProfileListActivity_.class.getName(), list.getComponent().getClassName());
    Rdv rdv = Parcels.unwrap(list.getParcelableExtra(ProfileListActivity_.RDV_EXTRA));
    // The list receives the stored rdv, matched by id.
    assertEquals(DatabaseRecord.loadAllOrderedFlatRdvs().get(0).getId(), rdv.getId());
  }

  @Test
  public void aLongPressOnAnOpenRdvShowsItReadOnly() {
    HomeActivity_ home = homeWithTomorrowMorningRdvAt(9, 0);
    rdvCell(home).performLongClick();
    settle();
    View popup = rdvPopup(home);
    assertEquals(VISIBLE, popup.getVisibility());
    // Read-only: the punchline is shown as text, its input is hidden, and validate and delete are
    // not shown.
    assertEquals("Picnic?", text(popup, R.id.punchlineOpened));
    assertEquals(GONE, visibility(popup, R.id.punchline));
    assertEquals(INVISIBLE, visibility(popup, R.id.btnValidate));
    assertEquals(GONE, visibility(popup, R.id.btnDelete));
    // Only the chosen day, moment and mood stay visible.
    assertEquals(1, weekCells(popup).size());
    assertEquals(VISIBLE, visibility(popup, R.id.moment1));
    assertEquals(GONE, visibility(popup, R.id.moment2));
    assertEquals(GONE, visibility(popup, R.id.moment3));
    assertEquals(VISIBLE, visibility(popup, R.id.mood1));
    assertEquals(GONE, visibility(popup, R.id.mood2));
    assertEquals(GONE, visibility(popup, R.id.mood3));
    assertEquals(VISIBLE, visibility(popup, R.id.areaSearch));
  }

  @Test
  public void onceItsDelayHasPassedTheRatingPopupRateNowSendsTrueAndOpensTheStore() {
    Intent intent = signIn("Lea", 1992);
    // The display date is moved back before Home opens, since the popup is decided when Home
    // starts.
    ratingShownDaysAgo(DateUtils.DAYS_RATING_1 + 1);
    HomeActivity_ home = home(intent);
    assertTrue(ratingShown(home));

    click(home.findViewById(R.id.rateNow));
    Intent store = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals(Uri.parse("market://details?id=com.jaldelix"), store.getData());
    // runJobs sends the answer, then the test waits for it to be stored locally as accepted.
    runJobs();
    waitFor("the rating accepted", () -> DatabaseRecord.loadAppRating().isRatingAccepted());
    assertFalse(ratingShown(home));
  }

  @Test
  public void theRatingPopupWaitsForItsDelayAndLaterSendsFalseAndWaitsForTheNextDelay() {
    Intent intent = signIn("Lea", 1992);
    HomeActivity_ home = home(intent);
    // A fresh user's display date has not passed its delay, so no popup.
    assertFalse(ratingShown(home));
    close(home);

    // The date that was set is kept, to check that "Later" moves it forward.
    final long displayDate = ratingShownDaysAgo(DateUtils.DAYS_RATING_1 + 1);
    home = home(intent);
    assertTrue(ratingShown(home));
    click(home.findViewById(R.id.rateLater));
    runJobs();
    // "Later" stores a newer display date and leaves the rating not accepted.
    waitFor("the rating put off", () -> DatabaseRecord.loadAppRating().getDisplayDate() > displayDate);
    assertFalse(DatabaseRecord.loadAppRating().isRatingAccepted());
    assertFalse(ratingShown(home));
    close(home);

    ratingShownDaysAgo(DateUtils.DAYS_RATING_1 + 1); // the second proposal waits longer
    // The same number of days back no longer shows the popup once it has been put off once.
    assertFalse(ratingShown(home(intent)));
  }

  /** An rdv planned at 23:30 for tomorrow morning; Home opened again when it is hour:minute there. */
  private HomeActivity_ homeWithTomorrowMorningRdvAt(int hour, int minute) {
    // The rdv is planned at 23:30 with the device already placed, so the popup has a position.
    atLocalTime(23, 30);
    deviceAt(LAT, LNG);
    HomeActivity_ home = signedInHome();
    planRdv(home, 0, R.id.moment1, R.id.mood1, "Picnic?");
    close(home);
    atLocalTime(hour, minute);
    // Home is reopened with its first intent at the new hour, so it reads the rdv's state then.
    return home(home.getIntent());
  }

  private long ratingShownDaysAgo(int days) {
    AppRating rating = DatabaseRecord.loadAppRating();
    // days is an int and DAY a long, so the product is a long; e.g. 3 days is 259,200,000 ms back.
    rating.setDisplayDate(System.currentTimeMillis() - days * DAY);
    SugarRecord.save(rating);
    return rating.getDisplayDate();
  }

  private static boolean ratingShown(HomeActivity_ home) {
    ViewGroup layout = home.findViewById(R.id.layoutPopupRate);
    // Shown means the layout is visible and holds exactly one child, which is visible too.
    return layout.getVisibility() == VISIBLE && layout.getChildCount() == 1
        && layout.getChildAt(0).getVisibility() == VISIBLE;
  }

  /** The server's event of the day, for today (in this test's time zone) and English. */
  private void eventOfTheDay(String text) throws Exception {
    File events = storage.newFile("events.tsv");
    // The date is written with Locale.US so the digits are ASCII whatever the default locale is.
    String today = new SimpleDateFormat("MM-dd", Locale.US).format(new Date());
    // One line: the month-day, a tab, "en", a tab and the text, ended by a newline.
    Files.write(events.toPath(), (today + "\ten\t" + text + "\n").getBytes(StandardCharsets.UTF_8));
    System.setProperty("jaldelix.server.events", events.getPath());
  }

  /** Today as Home writes it ("Friday 18 december "). */
  private static String today() {
    Calendar now = Calendar.getInstance();
    // The month name is lower-cased and a space follows it, as Home writes it; the default locale
    // is used for both names.
    return now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + " "
        + now.get(Calendar.DAY_OF_MONTH) + " "
        + now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).toLowerCase() + " ";
  }
}
