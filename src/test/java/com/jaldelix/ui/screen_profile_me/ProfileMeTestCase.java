package com.jaldelix.ui.screen_profile_me;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldelix.AppTestCase;
import com.jaldelix.R;
import com.jaldelix.rest.RestClient;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of my profile and the screens it opens share: a signed-in woman on her profile,
 * opening the next screen as the app does, fingers on views, and the server's view of the account.
 */
abstract class ProfileMeTestCase extends AppTestCase {

  private long idUser;
  private String account;

  /** Signs a new woman in and opens her profile, as Home's navbar does. */
  ProfileMeActivity_ myProfile() {
    signIn("Mia", 1990);
    idUser = prefs.getIdUser();
    account = prefs.getIdFacebook();
    return open(ProfileMeActivity_.class, new Intent(app, ProfileMeActivity_.class));
  }

  <T extends Activity> T open(Class<T> screen, Intent intent) {
    T opened = start(screen, intent);
    settle();
    return opened;
  }

  /** Opens the screen that the given one started last, checking that it is the expected one. */
  <T extends Activity> T next(Activity from, Class<T> screen) {
    Intent intent = nextStarted(from);
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return open(screen, intent);
  }

  /** The app's REST client, as this account even once the app has forgotten it. */
  RestClient server() {
    RestClient client = restClient();
    client.getRestTemplate().getInterceptors().add((request, body, execution) -> {
      request.getHeaders().set("User-Id", String.valueOf(idUser));
      request.getHeaders().set("Facebook-Id", account);
      return execution.execute(request, body);
    });
    return client;
  }

  String account() {
    return account;
  }

  /** Runs the main looper a little: posted work, layout passes and short animations. */
  static void settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  static void click(View view) {
    view.performClick();
    settle();
  }

  /** Flips one of the app's switches as a finger does. */
  static void flip(View switchView) {
    click(switchView.findViewById(R.id.switchRoot));
  }

  /** A finger put on the view, moved by (dx, dy) and lifted. */
  static void drag(View view, float dx, float dy) {
    long down = SystemClock.uptimeMillis();
    touch(view, down, MotionEvent.ACTION_DOWN, 0, 0);
    touch(view, down, MotionEvent.ACTION_MOVE, dx, dy);
    touch(view, down, MotionEvent.ACTION_UP, dx, dy);
    settle();
  }

  static void touch(View view, long downTime, int action, float x, float y) {
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }
}
