/*
 * Subclass of ServiceDeletePushTokenRenew that adds a static intent builder aimed at this
 * subclass, which is also the class startServiceForTokenRenew enqueues.
 */
package com.jaldelix.services;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class ServiceDeletePushTokenRenew_
  extends com.jaldelix.services.ServiceDeletePushTokenRenew
{


  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static class IntentBuilder_
      extends ServiceIntentBuilder<IntentBuilder_>
  {

    public IntentBuilder_(Context context) {
      super(context, ServiceDeletePushTokenRenew_.class);
    }

  }

}
