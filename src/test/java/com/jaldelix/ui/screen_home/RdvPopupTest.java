/*
 * Robolectric tests that drive the home screen's rdv popup by clicks, then check what ends up in
 * the local database, on the test server and in the alarm manager. Each test calls atLocalTime(10,
 * 0) first and, in most, deviceAt to give a position. It then opens the popup from the add button
 * or from an existing rdv cell, picks day, moment and mood, and validates or deletes. The two
 * helpers at the end compare alarms as sets: one builds an rdv's four expected alarm times, the
 * other reads the trigger times actually scheduled.
 */
package com.jaldelix.ui.screen_home;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaldelix.R;
import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.Renew;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;
import com.orm.SugarRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.jaldelix.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RdvPopupTest extends HomeScreenTestCase {

  @Test
  public void addOpensThePopupAndValidateSendsTheRdvAndStoresItWithItsAlarmsAndRenew() {
    atLocalTime(10, 0);
    deviceAt(LAT, LNG);
    HomeActivity_ home = signedInHome();

    click(home.findViewById(R.id.btnAdd));
    View popup = rdvPopup(home);
    assertEquals(VISIBLE, popup.getVisibility());
    // The week strip holds seven day cells; the first one is tomorrow, as the moment test below
    // relies on.
    List<View> days = weekCells(popup);
    assertEquals(7, days.size());
    assertEquals(GONE, visibility(popup, R.id.btnDelete));
    assertEquals(app.getString(R.string.screen_home_popup_rdv_unknown_location), text(popup, R.id.locationLabel));
    ((EditText) popup.findViewById(R.id.punchline)).setText("Coffee by the river?");
    // The punchline typed is 20 characters long, so the counter reads 20 out of a maximum of 80.
    assertEquals("20/80", text(popup, R.id.punchlineCounter));
    // Cell index 1 is the second day shown, which is two days from now, as the check on the stored
    // day confirms.
    click(days.get(1));
    click(popup.findViewById(R.id.moment2));
    // Mood 3 is tapped and then mood 2; the stored mood is flirty, so the later tap is the one
    // kept.
    click(popup.findViewById(R.id.mood3));
    click(popup.findViewById(R.id.mood2));
    assertEquals(R.drawable.sexy_active,
        shadowOf(((ImageView) popup.findViewById(R.id.mood3image)).getDrawable()).getCreatedFromResId());
    click(popup.findViewById(R.id.btnValidate));

    // Validating hides the popup as INVISIBLE rather than GONE.
    assertEquals(INVISIBLE, popup.getVisibility());
    Rdv rdv = storedRdv(0);
    Calendar inTwoDays = Calendar.getInstance();
    inTwoDays.add(Calendar.DAY_OF_YEAR, 2);
    assertTrue(DateUtils.areSameDay(inTwoDays.getTime(), rdv.getDay()));
    assertEquals(EnumMoment.afternoon, rdv.getMoment());
    assertEquals(EnumMood.flirty, rdv.getMood());
    assertEquals("Coffee by the river?", rdv.getPunchline());
    assertEquals(LAT, rdv.getLat(), 1e-9);
    assertEquals(LNG, rdv.getLng(), 1e-9);
    assertEquals(50, rdv.getDistance());
    // The stored rdv carries the same id as the one the server holds.
    assertEquals(rdv.getId(), serverRdvs().get(0).getId());

    // Exactly this rdv's soon, start, stop and renew times are armed, with no other alarm left
    // over.
    assertEquals(alarmsOf(rdv), alarms());
    assertEquals(1, DatabaseRecord.countRenews());
    assertEquals(VISIBLE, rdvCell(home).getVisibility());
  }

  @Test
  public void validateNamesAMissingMomentMoodOrPlaceAndSendsNothing() {
    atLocalTime(10, 0);
    HomeActivity_ home = signedInHome(); // the device does not know where it is
    click(home.findViewById(R.id.btnAdd));
    View popup = rdvPopup(home);
    View validate = popup.findViewById(R.id.btnValidate);

    // Each press of validate reports only the first missing field, in the order moment, mood,
    // location.
    click(validate);
    assertTrue(toasted(R.string.screen_home_popup_rdv_error_missing_moment));
    click(popup.findViewById(R.id.moment1));
    click(validate);
    assertTrue(toasted(R.string.screen_home_popup_rdv_error_missing_mood));
    click(popup.findViewById(R.id.mood1));
    click(validate);
    assertTrue(toasted(R.string.screen_home_popup_rdv_error_missing_location));

    // A refused validation leaves the popup open and stores and sends nothing.
    assertEquals(VISIBLE, popup.getVisibility());
    assertTrue(DatabaseRecord.loadAllOrderedFlatRdvs().isEmpty());
    assertTrue(serverRdvs().isEmpty());
  }

  @Test
  public void aMomentTakenOnADayIsGreyedAndCannotBeChosenOnThatDayOnly() {
    atLocalTime(10, 0);
    deviceAt(LAT, LNG);
    HomeActivity_ home = signedInHome();
    // The planned rdv takes the morning of the first day shown, which the new popup opens on.
    planRdv(home, 0, R.id.moment1, R.id.mood1, "");

    click(addButton(home));
    View popup = rdvPopup(home);
    View morning = popup.findViewById(R.id.moment1text);
    assertFalse(morning.isEnabled()); // tomorrow, the first day shown
    assertTrue(popup.findViewById(R.id.moment2text).isEnabled());
    // Tapping the greyed morning does not select it, so validate still reports the moment as
    // missing.
    click(popup.findViewById(R.id.moment1));
    click(popup.findViewById(R.id.mood1));
    click(popup.findViewById(R.id.btnValidate));
    assertTrue(toasted(R.string.screen_home_popup_rdv_error_missing_moment));

    // Moving to the next day enables the morning again, and moving back greys it, so the greying
    // is per day.
    click(weekCells(popup).get(1));
    assertTrue(morning.isEnabled());
    click(weekCells(popup).get(0));
    assertFalse(morning.isEnabled());
  }

  @Test
  public void tappingAnUpcomingRdvEditsItWithUpdateRdvAndDeleteRemovesIt() {
    atLocalTime(10, 0);
    deviceAt(LAT, LNG);
    // The geocoder shadow is given a name for this position, so the popup shows that name instead
    // of a fallback.
    ShadowPlacesGeocoder.knows(LAT, LNG, "Fairbanks");
    HomeActivity_ home = signedInHome();
    final Rdv rdv = planRdv(home, 0, R.id.moment1, R.id.mood1, "Brunch?");

    click(rdvCell(home));
    View popup = rdvPopup(home);
    assertEquals(VISIBLE, popup.getVisibility());
    assertEquals("Brunch?", text(popup, R.id.punchline));
    assertEquals(VISIBLE, visibility(popup, R.id.btnDelete));
    assertEquals("Fairbanks", text(popup, R.id.locationText));
    click(popup.findViewById(R.id.mood2));
    click(popup.findViewById(R.id.btnValidate));
    // The update finishes later, so the test polls the record, loaded by its unchanged id, until
    // the new mood shows.
    waitFor("the rdv updated", () -> DatabaseRecord.loadFlatRdv(rdv.getId()).getMood() == EnumMood.flirty);
    assertEquals(EnumMood.flirty, serverRdvs().get(0).getMood());
    // Editing changes the existing rdv and adds no second one.
    assertEquals(1, DatabaseRecord.loadAllOrderedFlatRdvs().size());

    click(rdvCell(home));
    // The same popup view is reused when the cell is tapped again, so the earlier reference still
    // reaches its delete button.
    click(popup.findViewById(R.id.btnDelete));
    waitFor("the rdv deleted", () -> DatabaseRecord.loadAllOrderedFlatRdvs().isEmpty());
    assertTrue(serverRdvs().isEmpty());
    assertEquals(INVISIBLE, rdvCell(home).getVisibility());
  }

  @Test
  public void anRdvMovedToAnotherDayAndMomentKeepsOnlyTheAlarmsOfItsNewTimes() {
    atLocalTime(10, 0);
    deviceAt(LAT, LNG);
    HomeActivity_ home = signedInHome();
    final Rdv rdv = planRdv(home, 0, R.id.moment3, R.id.mood1, "");
    // These times come from the rdv as first planned: the third moment of the first day.
    Set<Long> before = alarmsOf(rdv);

    click(rdvCell(home));
    View popup = rdvPopup(home);
    click(weekCells(popup).get(1));
    click(popup.findViewById(R.id.moment1));
    click(popup.findViewById(R.id.btnValidate));
    waitFor("the rdv moved", () -> DatabaseRecord.loadFlatRdv(rdv.getId()).getMoment() == EnumMoment.morning);

    Set<Long> after = alarmsOf(DatabaseRecord.loadFlatRdv(rdv.getId()));
    // After the move only the new times are armed, so every alarm of the old times has been
    // cancelled.
    assertEquals(after, alarms());
    // retainAll changes the set in place, leaving only the times shared by the old and new alarms.
    before.retainAll(after);
    // The only shared time is the renew time, so moving the rdv leaves its renew alarm at the same
    // time while soon, start and stop all change.
    assertEquals(Collections.singleton(DateUtils.getTimeRenew(rdv)), before);
  }

  @Test
  public void deletingAnRdvTakesItsOwnRenewAndLeavesAnotherOfTheSameTime() {
    atLocalTime(10, 0);
    deviceAt(LAT, LNG);
    HomeActivity_ home = signedInHome();
    Rdv first = planRdv(home, 0, R.id.moment1, R.id.mood1, "");
    Rdv second = planRdv(home, 1, R.id.moment1, R.id.mood1, "");
    // The first rdv's renew is moved onto the second rdv's renew time, so two renews share one
    // time and only the rdv id tells them apart.
    Renew firstRenew = DatabaseRecord.loadRenew(first.getId());
    firstRenew.setRenewTime(DateUtils.getTimeRenew(second));
    SugarRecord.save(firstRenew);

    // cell2 holds the second rdv, the one whose renew is expected to be gone afterwards.
    click(home.findViewById(R.id.cell2).findViewById(R.id.rdv_exists));
    click(rdvPopup(home).findViewById(R.id.btnDelete));
    waitFor("the rdv deleted", () -> DatabaseRecord.loadAllOrderedFlatRdvs().size() == 1);
    assertEquals(null, DatabaseRecord.loadRenew(second.getId()));
    // The first rdv's renew survives unchanged, even though its time equals that of the removed
    // renew.
    assertEquals(firstRenew, DatabaseRecord.loadRenew(first.getId()));
  }

  /** The times of an rdv's soon, start, stop and renew alarms. */
  private static Set<Long> alarmsOf(Rdv rdv) {
    // Because this is a set, two alarms falling at the same moment count once.
    return new HashSet<>(asList(DateUtils.getTimeRdvSoon(rdv), DateUtils.getTimeRdvStart(rdv),
        DateUtils.getTimeRdvStop(rdv), DateUtils.getTimeRenew(rdv)));
  }

  /** The times of all the alarms armed. */
  private Set<Long> alarms() {
    Set<Long> alarms = new HashSet<>();
    // The shadow alarm manager lists every scheduled alarm; only trigger times are kept, so which
    // alarm is which is lost.
    for (ShadowAlarmManager.ScheduledAlarm alarm
        : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      alarms.add(alarm.getTriggerAtMs());
    }
    return alarms;
  }
}
