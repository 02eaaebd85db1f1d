package com.jaldelix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as it runs here (README: the start command; not one of the tests): the server
 * replacement, then, once Firebase messaging has handed the new install its token, the manifest's
 * launcher activity with the real AppApplication, following the screens it opens, and saves a
 * picture of the screen it reaches.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

  @Test
  public void start() throws IOException {
    deliverFcmToken();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity screen = null;
    while (intent != null) {
      screen = start(classOf(intent), intent);
      intent = screen.isFinishing() ? nextStarted(screen) : null;
    }
    View view = screen.getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(picture));
    File file = new File(System.getProperty("jaldelix.screen", "target/screen.png")).getAbsoluteFile();
    try (FileOutputStream out = new FileOutputStream(file)) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("The app reached " + screen.getClass().getSimpleName() + "; its picture: " + file);
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> classOf(Intent intent) {
    try {
      return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }
}
