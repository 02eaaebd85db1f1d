/*
 * Robolectric tests of the way into the app: the splash screen's routing, the connection screen's
 * tutorial and Facebook sign-in, the form that completes a new account, and a token the server
 * refuses. The Facebook account to sign in with is passed through the system property
 * "jaldelix.facebook.account". openConnection sets that property, delivers an FCM token and only
 * then starts the connection activity. Results that arrive later, such as the move to Home or a
 * toast, are awaited with waitFor instead of being asserted at once.
 */
package com.jaldelix.ui.screen_launch;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jaldelix.AppTestCase;
import com.jaldelix.OtherUser;
import com.jaldelix.R;
import com.jaldelix.entities.EnumGender;
import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.User;
import com.jaldelix.ui.screen_home.HomeActivity_;
import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.ChatUtils;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestCase {

  // A place of this class's own, so that other tests' users don't match
  private static final double LAT = -45.87, LNG = 170.50;

  @Test
  public void theLauncherOpensConnectionWhenSignedOutAndHomeWhenSignedIn() {
    // The package manager's launch intent starts the same activity that tapping the app's icon
    // would.
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    SplashActivity_ splash = start(SplashActivity_.class, launcher);
    // With no one signed in, the splash hands over to the connection screen.
    assertEquals(ConnectionActivity_.class.getName(), nextStarted(splash).getComponent().getClassName());

    signIn("Ana", 1990);
    // After signIn, the same launch goes to Home instead.
    splash = start(SplashActivity_.class, launcher);
    assertEquals(HomeActivity_.class.getName(), nextStarted(splash).getComponent().getClassName());
    User user = DatabaseRecord.loadUser();
    assertEquals("Ana", user.getNickname());
    assertTrue(prefs.getIdUser() > 0);
  }

  @Test
  public void connectionShowsTheTutorialSignsInAndASecondSignInFindsTheRdvsAgain() {
    ConnectionActivity_ connection = openConnection(newAccount("Dora"));
    ViewPager tutorial = connection.findViewById(R.id.pager);
    // The tutorial has four pages; moving to the last one, index 3, must log a consultTutorial
    // event naming that slide.
    assertEquals(4, tutorial.getAdapter().getCount());
    tutorial.setCurrentItem(3);
    // Robolectric captures log output, so the analytics event is found among the lines logged
    // under the FirebaseAnalytics tag.
    assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
        .anyMatch(log -> log.msg.startsWith("event consultTutorial") && log.msg.contains("tutorialSlide=3")));

    // Home keeps running once signed in rather than finishing straight away.
    assertFalse(start(HomeActivity_.class, signIn("Dora", 1991)).isFinishing());
    User user = DatabaseRecord.loadUser();
    assertEquals("Dora", user.getNickname());
    assertEquals(1, DatabaseRecord.countPhotosMe());
    assertEquals((long) user.getId(), prefs.getIdUser());
    assertEquals(System.getProperty("jaldelix.facebook.account"), prefs.getIdFacebook());
    // A fresh sign-in sets the counters to 3 chats to start and 5 rdvs to create, with all four
    // notification kinds allowed.
    assertEquals(3, prefs.getCounterMaxChatsToStart());
    assertEquals(5, prefs.getCounterMaxRdvsToCreate());
    assertTrue(prefs.isNotifNewMessageAllowed() && prefs.isNotifRdvStartedAllowed()
        && prefs.isNotifUpdatedRdvProfilesAllowed() && prefs.isNotifRenewTokenAllowed());

    // An rdv planned for tomorrow, matched by Eli; then the app's data is wiped and the same account signs in
    Rdv rdv = planRdv(DateUtils.getDayTomorrow(), EnumMoment.morning, EnumMood.friendly, LAT, LNG, 10);
    // The other user's rdv uses the same day, formatted with DATE_FORMAT, and the same moment,
    // mood, position and distance, so the two rdvs match.
    OtherUser.signUp("Eli", 1985, "male").addRdv(new SimpleDateFormat(DateUtils.DATE_FORMAT).format(rdv.getDay()),
        "morning", "friendly", LAT, LNG, 10);
    // resetAll wipes the app's local state, which the cleared connected flag confirms before
    // signing in again.
    AppApplication.resetAll();
    assertFalse(prefs.hasTomorrowConnected());

    // Signing in again uses the same account as before, read back from the property.
    connection = openConnection(System.getProperty("jaldelix.facebook.account"));
    connection.findViewById(R.id.btnFacebook).performClick();
    waitFor("Home", connection::isFinishing);
    assertEquals(HomeActivity_.class.getName(), nextStarted(connection).getComponent().getClassName());
    assertTrue(prefs.hasTomorrowConnected());
    assertEquals("Dora", DatabaseRecord.loadUser().getNickname());
    // The rdv comes back from the server with its original id, together with Eli's profile and
    // that profile's chat id.
    List<Rdv> rdvs = DatabaseRecord.loadAllOrderedFlatRdvs();
    assertEquals(1, rdvs.size());
    assertEquals(rdv.getId(), rdvs.get(0).getId());
    Profile eli = DatabaseRecord.loadRdvFlatProfiles(rdv.getId()).get(0);
    assertEquals("Eli", eli.getNickname());
    assertEquals(ChatUtils.getChatId(eli), eli.getIdChat());
  }

  @Test
  public void theFormCompletesANewUserButRefusesAnUnderAgeBirthdate() {
    ConnectionActivity_ connection = openConnection(newAccount("Flo"));
    connection.findViewById(R.id.btnFacebook).performClick();
    View form = connection.findViewById(R.id.layoutCompleteUser);
    // A new account opens the completion form once the sign-in reply arrives, so the test waits
    // for it to appear.
    waitFor("the completion form", () -> form.getVisibility() == View.VISIBLE);

    // Validating the empty form shows the missing-fields toast.
    connection.findViewById(R.id.btnCompleteValidate).performClick();
    assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.screen_connection_complete_missing), android.R.id.message));

    ((EditText) connection.findViewById(R.id.completeNickname)).setText("Flo");
    ((RadioButton) connection.findViewById(R.id.completeGenderMale)).setChecked(true);
    DatePicker birthdate = connection.findViewById(R.id.completeBirthdate);
    // January 1st of the year seventeen years back: in any year Y this birthdate is Y-17-01-01, so
    // the user is seventeen on whatever day the test runs.
    birthdate.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 17, 0, 1);
    connection.findViewById(R.id.btnCompleteValidate).performClick();
    String underAge = app.getString(R.string.toast_error_facebook_under_age);
    waitFor("the under-age toast", () -> ShadowToast.showedCustomToast(underAge, android.R.id.message));
    assertFalse(connection.isFinishing());
    // After the refusal the user stays uncompleted and the screen stays open.
    assertTrue(DatabaseRecord.isUncompletedUser());

    // DatePicker months count from zero, so month 2 is March and the stored birthdate reads
    // 1992-03-03.
    birthdate.updateDate(1992, 2, 3);
    connection.findViewById(R.id.btnCompleteValidate).performClick();
    waitFor("Home", connection::isFinishing);
    User user = DatabaseRecord.loadUser();
    assertEquals("Flo", user.getNickname());
    assertEquals(EnumGender.male, user.getGender());
    assertEquals("1992-03-03", new SimpleDateFormat(DateUtils.DATE_FORMAT).format(user.getBirthdate()));
  }

  @Test
  public void aFacebookTokenTheServerRefusesShowsItsToastAndStaysOnTheScreen() {
    // A Facebook account name with a space gives a token that the server refuses
    ConnectionActivity_ connection = openConnection(newAccount("Ana Maria"));
    connection.findViewById(R.id.btnFacebook).performClick();
    // The toast is the Facebook error text followed by the code 5012.
    String refused = app.getString(R.string.toast_error_facebook) + " Code : 5012";
    waitFor("the 5012 toast", () -> ShadowToast.showedCustomToast(refused, android.R.id.message));
    assertFalse(connection.isFinishing());
    assertFalse(prefs.hasTomorrowConnected());
    // A refused token never shows the completion form.
    assertEquals(View.GONE, connection.findViewById(R.id.layoutCompleteUser).getVisibility());
  }

  private ConnectionActivity_ openConnection(String account) {
    // The property must be set before the screen starts, so that the account is in place when the
    // Facebook button is pressed.
    System.setProperty("jaldelix.facebook.account", account);
    deliverFcmToken();
    return start(ConnectionActivity_.class, new Intent(app, ConnectionActivity_.class));
  }
}
