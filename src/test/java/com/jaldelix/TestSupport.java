package com.jaldelix;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jaldelix.server.ServerReplacement;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test shares: the server replacement, waiting on the main looper while the app's
 * background work runs, and two parts of the host that Robolectric lacks (robolectric.properties
 * installs the shadows): a device with Play services, and the delivery of JobIntentService work.
 */
public final class TestSupport {

  private TestSupport() {
  }

  public static void startServer() {
    ServerReplacement.start();
  }

  /** Runs the main looper until the condition holds; the app's REST calls run on real threads. */
  public static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Runs the work enqueued to JobIntentServices, in order, as the job scheduler would. */
  public static void runJobs() {
    while (!ShadowJobIntentService.queue.isEmpty()) {
      Object[] job = ShadowJobIntentService.queue.remove(0);
      try {
        Object service = Robolectric.buildService((Class) job[0]).create().get();
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        // On a worker thread, as the job scheduler runs it; the job ends when onHandleWork returns.
        Thread worker = new Thread(() -> {
          try {
            onHandleWork.invoke(service, job[1]);
          } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
          }
        });
        worker.start();
        waitFor("the job of " + job[0], () -> !worker.isAlive());
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** The device has Play services. */
  @Implements(GoogleApiAvailability.class)
  public static class ShadowGoogleApiAvailability {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
      return ConnectionResult.SUCCESS;
    }
  }

  /** Keeps the work that JobIntentService.enqueueWork hands to the job scheduler, for runJobs. */
  @Implements(JobIntentService.class)
  public static class ShadowJobIntentService {
    static final List<Object[]> queue = new ArrayList<>();

    @Implementation
    protected static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
      queue.add(new Object[]{cls, work});
    }

    @Resetter
    public static void reset() {
      queue.clear();
    }
  }
}
