/*
 * Robolectric tests of the settings screen reached from the user's own profile. They cover the
 * four notification switches, the external links and sharing, the rating popup, the disconnect and
 * deactivate flows with their cancel buttons, and disconnecting then signing the same account in
 * again. mySettings goes through myProfile and the settings button, so each test starts with a
 * freshly signed-in user. Disconnect and deactivate both end in connectionOpened, which checks
 * that the connection screen replaces the task. They then call assertWiped, which checks that the
 * account's local data is gone while the push token stays.
 */
package com.jaldelix.ui.screen_profile_me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jaldelix.R;
import com.jaldelix.entities.Photo;
import com.jaldelix.entities.User;
import com.jaldelix.ui.screen_home.HomeActivity_;
import com.jaldelix.ui.screen_launch.ConnectionActivity_;
import com.jaldelix.utils.DatabaseRecord;
import com.orm.SugarRecord;

import org.junit.Test;

import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends ProfileMeTestCase {

  @Test
  public void theNotificationSwitchesSaveEachChoice() {
    ProfileMeSettingsActivity_ settings = mySettings();
    flip(settings.findViewById(R.id.switchNotif1));
    // Saving a switch does not finish within the click, so the test polls the preference until it
    // turns false.
    waitFor("the first choice saved", () -> !prefs.isNotifRdvStartedAllowed());
    flip(settings.findViewById(R.id.switchNotif3));
    waitFor("the third choice saved", () -> !prefs.isNotifUpdatedRdvProfilesAllowed());

    // The order is rdv started, new message, updated rdv profiles, renew token. Switches 1 and 3
    // were turned off, and switches 2 and 4 were not touched and stay on.
    boolean[] chosen = {false, true, false, true};
    assertArrayEquals(chosen, new boolean[]{prefs.isNotifRdvStartedAllowed(), prefs.isNotifNewMessageAllowed(),
        prefs.isNotifUpdatedRdvProfilesAllowed(), prefs.isNotifRenewTokenAllowed()});
    // The same four values must match the preferences above, the local user, the server's user and
    // the switch views below.
    for (User user : new User[]{DatabaseRecord.loadUser(), server().getUser().getObject()}) {
      assertArrayEquals(chosen, new boolean[]{user.isNotifRdvStarted(), user.isNotifNewMessage(),
          user.isNotifUpdatedRdvProfiles(), user.isNotifRenewToken()});
    }
    assertArrayEquals(chosen, new boolean[]{settings.mSwitchView1.isActive(), settings.mSwitchView2.isActive(),
        settings.mSwitchView3.isActive(), settings.mSwitchView4.isActive()});
  }

  @Test
  public void theLinksAndShareOpenTheirPages() {
    ProfileMeSettingsActivity_ settings = mySettings();
    // Each pair holds a row id and the string resource with its page URL. Clicking the row must
    // start a VIEW intent on exactly that URL.
    int[][] links = {{R.id.layoutFAQ, R.string.url_faq}, {R.id.layoutLegal, R.string.url_legal},
        {R.id.layoutCGU, R.string.url_cgu}, {R.id.layoutPrivacy, R.string.url_confidentiality}};
    for (int[] link : links) {
      click(settings.findViewById(link[0]));
      Intent page = nextStarted(settings);
      assertEquals(Intent.ACTION_VIEW, page.getAction());
      assertEquals(app.getString(link[1]), page.getDataString());
    }

    click(settings.findViewById(R.id.layoutShare));
    Intent chooser = nextStarted(settings);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // Sharing goes through a chooser that wraps the SEND intent in EXTRA_INTENT, and the shared
    // text must end with the site URL.
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.url_site)));
  }

  @Test
  public void rateOpensTheRatingPopupAndLaterClosesIt() {
    ProfileMeSettingsActivity_ settings = mySettings();
    click(settings.findViewById(R.id.layoutRate));
    View later = settings.findViewById(R.id.rateLater);
    // The rating popup is part of the settings layout. "Later" hides it and leaves the screen
    // open.
    assertTrue(later.isShown());
    click(later);
    assertFalse(settings.findViewById(R.id.rateNow).isShown());
    assertFalse(settings.isFinishing());
  }

  @Test
  public void disconnectWipesTheAppAndOpensTheConnectionScreen() {
    ProfileMeSettingsActivity_ settings = mySettings();
    // The push token is read before disconnecting so that assertWiped can check it survives the
    // wipe.
    String tokenFcm = prefs.getTokenFcm();
    click(settings.findViewById(R.id.btnDisconnection));
    // The first click only opens the confirmation popup, and the second one confirms it.
    click(settings.findViewById(R.id.btnValidateDisconnection));
    connectionOpened(settings);
    assertWiped(tokenFcm);
  }

  @Test
  public void deactivateTellsTheServerThenWipesTheApp() {
    ProfileMeSettingsActivity_ settings = mySettings();
    String tokenFcm = prefs.getTokenFcm();
    click(settings.findViewById(R.id.btnDeactivate));
    click(settings.findViewById(R.id.btnValidateDeactivate));
    connectionOpened(settings);
    assertWiped(tokenFcm);
    // server() sends the account's ids as headers, so it can still ask the server after the app
    // has forgotten them; the account must now be inactive there.
    assertFalse(server().getGlobalUser().getObject().isActive());
  }

  @Test
  public void theCancelButtonsCloseTheirPopupsAndKeepTheAccount() {
    ProfileMeSettingsActivity_ settings = mySettings();
    // Each triple lists the opening button, the cancel button and the popup they show and hide.
    int[][] popups = {{R.id.btnDisconnection, R.id.btnCancelDisconnection, R.id.popupDisconnection},
        {R.id.btnDeactivate, R.id.btnCancelDeactivate, R.id.popupDeactivate}};
    for (int[] popup : popups) {
      click(settings.findViewById(popup[0]));
      assertEquals(View.VISIBLE, settings.findViewById(popup[2]).getVisibility());
      click(settings.findViewById(popup[1]));
      assertEquals(View.GONE, settings.findViewById(popup[2]).getVisibility());
    }
    assertTrue(prefs.hasIdUser());
    assertTrue(server().getGlobalUser().getObject().isActive());
    // A cancel must not start any screen, so nothing is waiting to be started.
    assertEquals(null, shadowOf(settings).getNextStartedActivity());
  }

  @Test
  public void afterDisconnectingTheSameAccountSignsInAgainAndGetsItsDataBack() {
    ProfileMeActivity_ profile = myProfile();
    // The user id is kept so the test can check that signing in again gives back the same account.
    long idUser = prefs.getIdUser();
    ((EditText) profile.findViewById(R.id.punchline)).setText("Coffee first");
    click(profile.findViewById(R.id.btnUpdate));
    waitFor("the profile saved", profile::isFinishing);
    // The update finished the first profile screen, so a new one is opened to reach the settings.
    profile = open(ProfileMeActivity_.class, new Intent(app, ProfileMeActivity_.class));
    click(profile.findViewById(R.id.settings));
    ProfileMeSettingsActivity_ settings = next(profile, ProfileMeSettingsActivity_.class);
    click(settings.findViewById(R.id.btnDisconnection));
    click(settings.findViewById(R.id.btnValidateDisconnection));
    ConnectionActivity_ connection = open(ConnectionActivity_.class, connectionOpened(settings));
    assertNull(DatabaseRecord.loadUser());

    // The property is set to the account saved by myProfile before the sign-in button is pressed.
    // The asserts below then expect the same user id, nickname, punchline and one photo back.
    System.setProperty("jaldelix.facebook.account", account());
    click(connection.findViewById(R.id.btnFacebook));
    waitFor("Home", connection::isFinishing);
    assertEquals(HomeActivity_.class.getName(), nextStarted(connection).getComponent().getClassName());
    User user = DatabaseRecord.loadUser();
    assertEquals(idUser, prefs.getIdUser());
    assertEquals("Mia", user.getNickname());
    assertEquals("Coffee first", user.getPunchline());
    assertEquals(1, DatabaseRecord.countPhotosMe());
  }

  private ProfileMeSettingsActivity_ mySettings() {
    ProfileMeActivity_ profile = myProfile();
    click(profile.findViewById(R.id.settings));
    return next(profile, ProfileMeSettingsActivity_.class);
  }

  /** The connection screen, opened on a new task with nothing to go back to. */
  private Intent connectionOpened(ProfileMeSettingsActivity_ settings) {
    // Peeking does not consume the started intent, so the test can wait for it and then take it
    // with nextStarted.
    waitFor("the connection screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
    Intent connection = nextStarted(settings);
    assertEquals(ConnectionActivity_.class.getName(), connection.getComponent().getClassName());
    // Both flags must be set: masking keeps only these two bits. If only NEW_TASK were set, the
    // masked value would lack CLEAR_TASK and would not equal the pair.
    int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    assertEquals(newTask, connection.getFlags() & newTask);
    return connection;
  }

  /** Nothing of the account is left; the push token stays, for the next account. */
  private void assertWiped(String tokenFcm) {
    assertNull(DatabaseRecord.loadUser());
    // Photos are counted over the whole table, so any leftover photo row fails the wipe.
    assertEquals(0, SugarRecord.count(Photo.class));
    assertFalse(prefs.hasIdUser());
    assertFalse(prefs.hasIdFacebook());
    assertEquals(tokenFcm, prefs.getTokenFcm());
  }
}
