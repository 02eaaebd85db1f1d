// Stand-in for Fabric: with() takes the Crashlytics kit and does nothing more.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static Fabric with(Context context, Crashlytics kit) {
        return new Fabric();
    }
}
