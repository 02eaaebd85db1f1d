/*
 * Sets up the tutorial pager and its indicator and registers a Facebook login callback whose
 * outcome goes to ConnectionPresenter. Sign-in runs from the button through LoginManager, then
 * onActivityResult, mCallbackManager and onSuccess, which calls requestFbConnect. The presenter
 * answers with showCompleteUser, which reveals the form, or userConnected, which moves to Home.
 * The form's validate button sends nickname, birthdate and gender through requestInitUser.
 */
package com.jaldelix.ui.screen_launch;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jaldelix.R;
import com.jaldelix.entities.EnumGender;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.ui.screen_home.HomeActivity;
import com.jaldelix.ui.screen_launch.components.ConnectionPagerAdapter;
import com.jaldelix.utils.Statics;
import com.jaldelix.utils.StringUtils;
import com.jaldelix.utils.ToastyHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;
import java.util.Calendar;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Sign-in screen: the tutorial pages, the Facebook sign-in, and the form that completes a user
 * who lacks a nickname, a birthdate or a gender.
 */
@EActivity(R.layout.activity_connection)
public class ConnectionActivity extends BaseActivity<ConnectionPresenter> implements ConnectionActivityInterface {

    @ViewById(R.id.pager)
    ViewPager mPager;

    @ViewById(R.id.indicator)
    CirclePageIndicator mIndicator;

    @ViewById(R.id.layoutCompleteUser)
    View mLayoutCompleteUser;

    @ViewById(R.id.completeNickname)
    EditText mNickname;

    @ViewById(R.id.completeBirthdate)
    DatePicker mBirthdate;

    @ViewById(R.id.completeGenderMale)
    RadioButton mGenderMale;

    @ViewById(R.id.completeGenderFemale)
    RadioButton mGenderFemale;

    /**
     * Created in afterViews and fed by onActivityResult; it routes the login result to the
     * callback registered beside it.
     */
    CallbackManager mCallbackManager;

    /**
     * Called once everything has been wiped: the new task leaves nothing to go back to.
     */
    public static void startActivityAfterDisconnection(Context context) {
        // CLEAR_TASK only acts together with NEW_TASK; with both, every activity of the task is
        // removed before this one starts.
        ConnectionActivity_.intent(context)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start();
    }

    @Override
    public ConnectionPresenter getPresenterInstance() {
        // Each call builds a new presenter.
        return new ConnectionPresenter();
    }

    @Override
    public void afterViews() {
        // The adapter goes in first; CirclePageIndicator refuses a ViewPager that has no adapter.
        mPager.setAdapter(new ConnectionPagerAdapter(this));
        mIndicator.setViewPager(mPager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Only page changes are reported, with the index of the newly selected page;
                // scroll progress is ignored.
                sendAnalyticsConsultTutorial(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Must exist before any login result comes back through onActivityResult.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // Only the token string and the Facebook user id go on to the presenter.
                mPresenter.requestFbConnect(accessToken.getToken(), accessToken.getUserId());
            }

            @Override
            public void onCancel() {
                // The user stays on this screen.
            }

            @Override
            public void onError(FacebookException error) {
                ToastyHelper.error(ConnectionActivity.this, R.string.toast_error_facebook);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this hand-off, the result of the Facebook login screen never reaches the
        // registered callback.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Click(R.id.btnFacebook)
    void onFacebookClicked() {
        // Asks for the public profile permission only.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    @Click(R.id.btnCompleteValidate)
    void onCompleteValidateClicked() {
        String nickname = mNickname.getText().toString().trim();
        // Male if male is checked, otherwise female if female is checked, otherwise null, meaning
        // no choice yet.
        EnumGender gender = mGenderMale.isChecked() ? EnumGender.male : mGenderFemale.isChecked() ? EnumGender.female : null;
        // The nickname is trimmed first, so "   " counts as empty and stops here like a missing
        // gender.
        if (StringUtils.isEmpty(nickname) || gender == null) {
            ToastyHelper.error(this, R.string.screen_connection_complete_missing);
            return;
        }

        // The day picked, at midnight in this device's time zone.
        Calendar birthdate = Calendar.getInstance();
        // set leaves the milliseconds of getInstance, so clear comes first; picker months are
        // zero-based like Calendar's, so 1990, 0, 15 gives 15 January 1990.
        birthdate.clear();
        birthdate.set(mBirthdate.getYear(), mBirthdate.getMonth(), mBirthdate.getDayOfMonth());

        // Sent as a Date, which the presenter passes on as epoch milliseconds.
        mPresenter.requestInitUser(nickname, birthdate.getTime(), gender);
    }

    // INTERFACE METHODS

    @Override
    public void showCompleteUser() {
        mLayoutCompleteUser.setVisibility(View.VISIBLE);
    }

    @Override
    public void userConnected(boolean isCreation, boolean isReactivation) {
        if (isCreation) {
            // Only a new account logs a creation; every connection logs a sign-in, flagged when it
            // reactivated the account.
            sendAnalytics(Statics.KEY_USER_CREATE);
        }
        sendAnalyticsUserConnection(isReactivation);

        HomeActivity.startActivity(this);
        // Finished so that Back from Home does not come back to sign-in.
        finish();
    }

}
