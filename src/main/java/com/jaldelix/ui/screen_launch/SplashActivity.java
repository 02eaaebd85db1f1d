package com.jaldelix.ui.screen_launch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaldelix.ui.screen_home.HomeActivity;
import com.jaldelix.utils.SharedPrefs;

import org.androidannotations.annotations.EActivity;

/**
 * The launcher: sends a signed-in user Home and a signed-out one to the connection screen.
 */
@EActivity
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same key Home checks to tell a signed-in user.
        if (SharedPrefs.create(this).hasTomorrowConnected()) {
            HomeActivity.startActivity(this);
        } else {
            ConnectionActivity_.intent(this).start();
        }
        finish();
    }

}
