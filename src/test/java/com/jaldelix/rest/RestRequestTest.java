/*
 * Checks how RestRequest reacts to each kind of failed answer. Each test runs an anonymous
 * subclass whose background step returns a prepared RestResult, returns null or throws. The test
 * then pumps the main looper with waitFor until the update-app popup, a new toast or the
 * error-branch flag shows up. One test instead points the real RestClient at a local HTTP server
 * whose body cannot be read as JSON.
 */
package com.jaldelix.rest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jaldelix.AppTestCase;
import com.jaldelix.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RestRequestTest extends AppTestCase {

  private Activity activity;

  /**
   * Requests take this bare Activity as their context; it is set up through its lifecycle before
   * each test so that dialogs and toasts have a live screen.
   */
  @Before
  public void startAScreen() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test
  public void status410ShowsTheUpdateAppPopupWhoseButtonOpensTheStore() {
    // Status 410 with code 0. The popup appears only after the request finishes, so the test waits
    // for a latest dialog before clicking its button and reading the activity that the click
    // started.
    run(() -> answer(410, 0), true);
    waitFor("the update-app popup", () -> ShadowDialog.getLatestDialog() != null);
    Dialog popup = ShadowDialog.getLatestDialog();
    assertTrue(popup.isShowing());
    popup.findViewById(R.id.btnUpdateApp).performClick();
    Intent store = shadowOf(app).getNextStartedActivity();
    assertEquals("market://details?id=com.jaldelix", store.getDataString());
  }

  @Test
  public void eachFailureShowsItsToast() {
    // Every case is its own request, read through toastOf, so each assertion sees the toast of
    // that request only. A 401 toast carries the answer's code, a thrown client error yields
    // status, reason and contact lines, and a null answer gives the internet-error text.
    assertEquals("Facebook sign-in failed. Code : 5012", toastOf(() -> answer(401, 5012)));
    assertEquals(activity.getString(R.string.toast_error_facebook_under_age), toastOf(() -> answer(403, 5032)));
    assertEquals("400 Bad nickname\nContact developer@mail.example\nPlease ;-)", toastOf(() -> {
      throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "Bad nickname");
    }));
    assertEquals(activity.getString(R.string.toast_error_server), toastOf(() -> answer(500, 0)));
    assertEquals(activity.getString(R.string.toast_error_internet), toastOf(() -> null));
  }

  @Test
  public void anAnswerThatCannotBeReadShowsTheJsonErrorToast() throws IOException {
    // Port 0 lets the system pick a free port, which is then read back for the root URL. The body
    // is HTML although the header claims JSON, so reading the answer fails.
    HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    page.createContext("/", exchange -> {
      byte[] html = "<html><body>Down for maintenance</body></html>".getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, html.length);
      exchange.getResponseBody().write(html);
      exchange.close();
    });
    page.start();
    try {
      RestClient client = restClient();
      client.setRootUrl("http://127.0.0.1:" + page.getAddress().getPort());
      assertEquals("JSON Error\nContact developer@mail.example\nPlease :-)", toastOf(client::getTest));
    } finally {
      // Stops the server with no delay, even when the assertion fails.
      page.stop(0);
    }
  }

  @Test
  public void withoutMessagesAFailureShowsNoToastButReachesItsErrorBranch() {
    // With messages off, the only sign of the failure is the flag, and the toast count must stay
    // at zero.
    AtomicBoolean failed = run(() -> answer(500, 0), false);
    waitFor("the error branch", failed::get);
    assertEquals(0, ShadowToast.shownToastCount());
  }

  /**
   * Only status and code are set; the result carries no object.
   */
  private static RestResult<String> answer(int status, int code) {
    RestResult<String> result = new RestResult<>();
    result.setStatus(status);
    result.setCode(code);
    return result;
  }

  /** Runs a request that gets the given answer; the flag tells that its error branch ran. */
  private AtomicBoolean run(Supplier<RestResult<String>> answer, boolean withMessages) {
    AtomicBoolean failed = new AtomicBoolean();
    new RestRequest<String>(activity, false, withMessages) {
      @Override
      protected RestResult<String> customBackground() {
        return answer.get();
      }

      @Override
      protected void customErrorExecute(RestResult<String> result) {
        failed.set(true);
      }
    }.execute();
    return failed;
  }

  private String toastOf(Supplier<RestResult<String>> answer) {
    // Snapshot of the toast count; with 2 toasts already shown, the wait ends at 3, and the latest
    // toast is then the one this request made.
    int shown = ShadowToast.shownToastCount();
    run(answer, true);
    waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
    return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
  }
}
