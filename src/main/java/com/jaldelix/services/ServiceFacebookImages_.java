/*
 * Subclass of ServiceFacebookImages that, in onCreate, builds the REST client and runs afterInject
 * before the base onCreate. It also reroutes every manageFacebookPhotosUpload call, including the
 * recursive ones, onto the main thread through UiThreadExecutor with no delay.
 */
package com.jaldelix.services;

import android.content.Context;

import com.jaldelix.rest.RestClient_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class ServiceFacebookImages_
  extends com.jaldelix.services.ServiceFacebookImages
{


  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  @Override
  public void onCreate() {
    init_();
    super.onCreate();
  }

  private void init_() {
    mRestClient = new RestClient_(this);
    afterInject();
  }

  @Override
  public void manageFacebookPhotosUpload() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        // Calling super here instead of this avoids posting the task again, which would loop
        // without end.
        ServiceFacebookImages_.super.manageFacebookPhotosUpload();
      }
    }, 0L);
  }

  public static class IntentBuilder_
      extends ServiceIntentBuilder<IntentBuilder_>
  {

    public IntentBuilder_(Context context) {
      super(context, ServiceFacebookImages_.class);
    }

  }

}
