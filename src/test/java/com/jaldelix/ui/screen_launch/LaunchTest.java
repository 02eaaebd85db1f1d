package com.jaldelix.ui.screen_launch;

import android.content.Intent;

import com.jaldelix.AppTestCase;
import com.jaldelix.entities.User;
import com.jaldelix.ui.screen_home.HomeActivity_;
import com.jaldelix.utils.DatabaseRecord;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestCase {

  @Test
  public void theLauncherOpensConnectionWhenSignedOutAndHomeWhenSignedIn() {
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    SplashActivity_ splash = start(SplashActivity_.class, launcher);
    assertEquals(ConnectionActivity_.class.getName(), nextStarted(splash).getComponent().getClassName());

    signIn("Ana", 1990);
    splash = start(SplashActivity_.class, launcher);
    assertEquals(HomeActivity_.class.getName(), nextStarted(splash).getComponent().getClassName());
    User user = DatabaseRecord.loadUser();
    assertEquals("Ana", user.getNickname());
    assertTrue(prefs.getIdUser() > 0);
  }
}
