/*
 * Subclass of ServiceDeletePushRdvUpdateMatching that adds a static intent builder. The builder
 * targets this subclass, which is the same class startServiceForRdvMatchingUpdate enqueues.
 */
package com.jaldelix.services;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class ServiceDeletePushRdvUpdateMatching_
  extends com.jaldelix.services.ServiceDeletePushRdvUpdateMatching
{


  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static class IntentBuilder_
      extends ServiceIntentBuilder<IntentBuilder_>
  {

    public IntentBuilder_(Context context) {
      super(context, ServiceDeletePushRdvUpdateMatching_.class);
    }

  }

}
