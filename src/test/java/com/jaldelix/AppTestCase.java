package com.jaldelix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.Rdv;
import com.jaldelix.rest.RestClient;
import com.jaldelix.rest.RestClient_;
import com.jaldelix.services.ServicePushs;
import com.jaldelix.ui.base.BaseRenderer;
import com.jaldelix.ui.screen_home.HomeActivity_;
import com.jaldelix.ui.screen_launch.ConnectionActivity_;
import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.SharedPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.util.stream.Stream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh install of the app (Robolectric gives each test a new data
 * folder and AppApplication), the server replacement, and signing in the way a person does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

  private static final AtomicInteger accounts = new AtomicInteger();

  @Rule
  public TemporaryFolder storage = new TemporaryFolder();

  protected Application app;
  protected SharedPrefs prefs;
  private TimeZone timeZone;
  private final List<ActivityController<?>> screens = new ArrayList<>();

  @Before
  public void setUpApp() {
    timeZone = TimeZone.getDefault();
    TestSupport.startServer();
    System.setProperty("jaldelix.storage.dir", storage.getRoot().getPath());
    app = RuntimeEnvironment.getApplication();
    prefs = SharedPrefs.create(app);
  }

  /** A process ends here: the app's static state goes with it. */
  @After
  public void tearDownApp() throws ReflectiveOperationException {
    for (ActivityController<?> screen : screens) {
      if (!screen.get().isDestroyed()) {
        screen.pause().stop().destroy();
      }
    }
    TimeZone.setDefault(timeZone);
    setZoneOfStaticDateFormats(timeZone);
    AppApplication.clearChatListeners();
    resetStatic(DatabaseRecord.class, "idUser", 0L);
    resetStatic(DatabaseRecord.class, "lastEnsureRdvsUpdateMatchingTime", 0L);
    resetStatic(BaseRenderer.class, "mShared", null);
    resetStatic(EventBus.class, "defaultInstance", null);
  }

  private static void resetStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
    Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  /**
   * Puts the device in a time zone where it is now the given local time (give or take the seconds
   * of the current minute), so that a test can be in a moment of an rdv whenever it runs.
   */
  protected static void atLocalTime(int hour, int minute) {
    Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    int offset = Math.floorMod(hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE), 1440);
    if (offset > 720) {
      offset -= 1440;
    }
    TimeZone zone = TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
        offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
    TimeZone.setDefault(zone);
    setZoneOfStaticDateFormats(zone);
  }

  /**
   * The app keeps date formats in static fields, made in the zone that the process starts in; a new
   * process in this zone would make them in it, so they are moved to it.
   */
  private static void setZoneOfStaticDateFormats(TimeZone zone) {
    try {
      Path app = Paths.get(R.class.getResource("R.class").toURI()).getParent();
      try (Stream<Path> files = Files.walk(app)) {
        for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
          String name = "com.jaldelix." + app.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
          for (Field field : Class.forName(name, false, R.class.getClassLoader()).getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && DateFormat.class.isAssignableFrom(field.getType())) {
              field.setAccessible(true);
              ((DateFormat) field.get(null)).setTimeZone(zone);
            }
          }
        }
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** Names a new account for the Facebook stand-in to sign in. */
  protected static String newAccount(String name) {
    String account = name + accounts.incrementAndGet() + "-" + System.nanoTime();
    System.setProperty("jaldelix.facebook.account", account);
    return account;
  }

  /** The token Firebase messaging hands the app's ServicePushs once the app is installed. */
  protected void deliverFcmToken() {
    Robolectric.buildService(ServicePushs.class).create().get().onNewToken("fcm-" + System.nanoTime());
  }

  /** Starts an activity of the app and brings it to the screen; it is closed after the test. */
  protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
    screens.add(controller);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    return controller.get();
  }

  /** The person leaves a screen that start opened. */
  protected void close(Activity activity) {
    for (ActivityController<?> screen : screens) {
      if (screen.get() == activity) {
        screen.pause().stop().destroy();
      }
    }
  }

  /** The app's REST client, set up as its screens and services set theirs up. */
  public static RestClient restClient() {
    RestClient client = new RestClient_(RuntimeEnvironment.getApplication());
    client.getRestTemplate().setRequestFactory(new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory()));
    client.setRootUrl(RuntimeEnvironment.getApplication().getString(R.string.restUrl));
    return client;
  }

  /**
   * An rdv planned as the home screen plans one, at a place and radius: sent with addRdv, then
   * stored with its alarms and renew; returns it as stored.
   */
  public static Rdv planRdv(Date day, EnumMoment moment, EnumMood mood, double lat, double lng, int km) {
    Rdv rdv = Rdv.createRdv(RuntimeEnvironment.getApplication(), day, moment, mood, "");
    rdv.setLat(lat);
    rdv.setLng(lng);
    rdv.setDistance(km);
    Rdv planned = restClient().addRdv(rdv).getObject();
    DatabaseRecord.createFlatRdvAndCreateRenew(planned);
    return DatabaseRecord.loadFlatRdv(planned.getId());
  }

  /** The activity that the given one started last, as an intent (fails when none). */
  protected static Intent nextStarted(Activity activity) {
    Intent next = shadowOf(activity).getNextStartedActivity();
    if (next == null) {
      throw new AssertionError(activity.getClass().getSimpleName() + " started no activity");
    }
    return next;
  }

  /**
   * Signs a new account in through the connection screen, completing its profile (a woman born on
   * the given year), and returns the intent of the Home screen that it opens.
   */
  protected Intent signIn(String name, int birthYear) {
    newAccount(name);
    deliverFcmToken();
    ConnectionActivity_ connection = start(ConnectionActivity_.class, new Intent(app, ConnectionActivity_.class));
    connection.findViewById(R.id.btnFacebook).performClick();
    final View form = connection.findViewById(R.id.layoutCompleteUser);
    waitFor("the completion form", () -> form.getVisibility() == View.VISIBLE);
    ((EditText) connection.findViewById(R.id.completeNickname)).setText(name);
    ((DatePicker) connection.findViewById(R.id.completeBirthdate)).updateDate(birthYear, 5, 15);
    ((RadioButton) connection.findViewById(R.id.completeGenderFemale)).setChecked(true);
    connection.findViewById(R.id.btnCompleteValidate).performClick();
    waitFor("Home", connection::isFinishing);
    Intent home = nextStarted(connection);
    assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
    return home;
  }
}
