// Stand-in for Facebook sign-in: signing in succeeds for the local account named by the system
// property jaldelix.facebook.account (default "demo"), handing back user id = the account and
// token = "fbtoken-" + account, later on the main thread as a real sign-in would. It keeps no
// signed-in state, so logOut has nothing to clear.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String account = System.getProperty("jaldelix.facebook.account", "demo");
                AccessToken token = new AccessToken("fbtoken-" + account, account);
                if (target != null) {
                    target.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
    }
}
