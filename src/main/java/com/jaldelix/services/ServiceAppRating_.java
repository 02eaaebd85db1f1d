/*
 * Subclass of ServiceAppRating that creates its rest client when the service is created, before
 * the parent's own onCreate; intent(context) builds the Intent that starts this subclass.
 */
package com.jaldelix.services;

import android.content.Context;

import com.jaldelix.rest.RestClient_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class ServiceAppRating_
  extends com.jaldelix.services.ServiceAppRating
{


  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  /**
   * init_ runs before super.onCreate so the client and its setup exist before any work arrives.
   */
  @Override
  public void onCreate() {
    init_();
    super.onCreate();
  }

  private void init_() {
    // Set first so that afterInject already finds a client in mRestClient.
    mRestClient = new RestClient_(this);
    afterInject();
  }

  public static class IntentBuilder_
      extends ServiceIntentBuilder<IntentBuilder_>
  {

    public IntentBuilder_(Context context) {
      super(context, ServiceAppRating_.class);
    }

  }

}
