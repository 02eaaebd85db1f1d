// Stand-in for FirebaseApp: the replacements in this folder need no set-up, so initializing only logs.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
            Log.d("FirebaseApp", "initialized for " + context.getPackageName());
        }
        return instance;
    }
}
