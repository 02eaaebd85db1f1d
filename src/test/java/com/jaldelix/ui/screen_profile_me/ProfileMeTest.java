/*
 * Robolectric tests of the user's own profile screen. Each test signs a new user in through
 * myProfile, then changes texts, switches or the age bar with simulated typing, clicks and drags.
 * It then presses update or the navbar and waits for the activity to finish. Saved values are read
 * back from the local database and, in most tests, from the server as well, so a save that misses
 * either copy fails. The ProfileMeTestCase helpers idle the main looper after each gesture, and
 * the counters and the layout-based age drag depend on that.
 */
package com.jaldelix.ui.screen_profile_me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jaldelix.R;
import com.jaldelix.entities.EnumGender;
import com.jaldelix.entities.User;
import com.jaldelix.utils.DatabaseRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileMeTest extends ProfileMeTestCase {

  @Test
  public void updateSendsTheEditedProfileAndStoresTheAnswer() {
    ProfileMeActivity_ profile = myProfile();
    EditText punchline = profile.findViewById(R.id.punchline);
    punchline.setText("Coffee first");
    ((EditText) profile.findViewById(R.id.description)).setText("Hikes and books");
    // Counters read "length/max": "Coffee first" has 12 characters against a limit of 80, and
    // "Hikes and books" has 15 against 500.
    assertEquals("12/80", text(profile, R.id.punchlineCounter));
    assertEquals("15/500", text(profile, R.id.descriptionCounter));
    // Only the left handle moves, so the saved maximum checked below stays at 150.
    moveLeftAgeHandleTo(profile, 30);
    // Flipping the male switch leaves female as the searched gender, as asserted at the end of the
    // loop.
    flip(profile.findViewById(R.id.toggleMale));

    click(profile.findViewById(R.id.btnUpdate));
    // The screen finishes only once the save is done, so polling isFinishing keeps the reads below
    // from seeing the old user.
    waitFor("the profile saved", profile::isFinishing);

    // The same checks run on the local record and on the server's copy, so a save that reaches
    // only one of them fails.
    for (User user : new User[]{DatabaseRecord.loadUser(), server().getUser().getObject()}) {
      assertEquals("Coffee first", user.getPunchline());
      assertEquals("Hikes and books", user.getDescription());
      assertEquals(30, user.getSearchAgeMin());
      assertEquals(150, user.getSearchAgeMax());
      assertEquals(EnumGender.female, user.getSearchGender());
    }
  }

  @Test
  public void turningBothGendersOffTurnsTheOtherBackOn() {
    ProfileMeActivity_ profile = myProfile();
    // After male then female are switched off, the screen turns male back on rather than search no
    // gender.
    flip(profile.findViewById(R.id.toggleMale));
    flip(profile.findViewById(R.id.toggleFemale));
    assertTrue(profile.mToggleMale.isActive());
    assertFalse(profile.mToggleFemale.isActive());

    click(profile.findViewById(R.id.btnUpdate));
    waitFor("the profile saved", profile::isFinishing);
    assertEquals(EnumGender.male, DatabaseRecord.loadUser().getSearchGender());
  }

  @Test
  public void theTextsStopAtTheirLengths() {
    ProfileMeActivity_ profile = myProfile();
    EditText punchline = profile.findViewById(R.id.punchline);
    EditText description = profile.findViewById(R.id.description);
    // A char array starts filled with '\0', so the replace gives 100 'a's; the field cuts the text
    // to its 80-character limit, and the counter shows the cut length.
    punchline.setText(new String(new char[100]).replace('\0', 'a'));
    description.setText(new String(new char[600]).replace('\0', 'b'));
    assertEquals(80, punchline.length());
    assertEquals("80/80", text(profile, R.id.punchlineCounter));
    assertEquals(500, description.length());
    assertEquals("500/500", text(profile, R.id.descriptionCounter));
  }

  @Test
  public void aSavedProfileComesBackAsSavedAndClosesWhenUnchanged() {
    ProfileMeActivity_ profile = myProfile();
    ((EditText) profile.findViewById(R.id.punchline)).setText("Coffee first");
    click(profile.findViewById(R.id.btnUpdate));
    waitFor("the profile saved", profile::isFinishing);

    // Reopening reads the profile back from storage. An update with no change must then finish
    // without a dialog.
    profile = open(ProfileMeActivity_.class, new Intent(app, ProfileMeActivity_.class));
    assertEquals("Coffee first", text(profile, R.id.punchline));
    // The shown-dialog list keeps growing during a test, so the count is taken before the click
    // and compared after it.
    int dialogs = ShadowDialog.getShownDialogs().size();
    click(profile.findViewById(R.id.btnUpdate));
    // No wait is needed here, because an unchanged profile finishes straight from the click.
    assertTrue(profile.isFinishing());
    assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
  }

  @Test
  public void leavingThroughTheNavbarSavesTheEditsFirst() {
    ProfileMeActivity_ profile = myProfile();
    ((EditText) profile.findViewById(R.id.punchline)).setText("Tea later");
    // Leaving through the navbar must save the edit before the screen closes, as the server and
    // local reads confirm.
    click(profile.findViewById(R.id.navbarHome));
    waitFor("the profile saved", profile::isFinishing);
    assertEquals("Tea later", server().getUser().getObject().getPunchline());
    assertEquals("Tea later", DatabaseRecord.loadUser().getPunchline());
  }

  /** A finger drags the left handle of the age bar (18 to 60, one step per year) to the age. */
  private static void moveLeftAgeHandleTo(ProfileMeActivity_ profile, int age) {
    View bar = profile.findViewById(R.id.seekbarAge);
    // The inactive line is split into 42 one-year steps, for ages 18 to 60. For example, a width
    // of 420 px gives a step of 10, and age 30 becomes a 120 px drag. A width under 42 gives a
    // step of 0, which means layout has not run.
    int step = bar.findViewById(R.id.seekbarInactiveLine).getWidth() / 42;
    assertTrue("the age bar is laid out", step > 0);
    drag(bar.findViewById(R.id.seekbarHandLeft), (age - 18) * step, 0);
    // The activity's own bar must report the new minimum, which shows that the drag landed on the
    // intended step.
    assertEquals(age, profile.mSeekbarAge.getSelectedMinAge());
  }
}
