package com.jaldelix.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldelix.R;
import com.jaldelix.entities.Rdv;
import com.jaldelix.rest.RestClient;
import com.jaldelix.ui.components.NavbarView;
import com.jaldelix.ui.screen_chat.ChatActivity;
import com.jaldelix.ui.screen_chatlist.ChatListActivity;
import com.jaldelix.ui.screen_home.HomeActivity;
import com.jaldelix.ui.screen_launch.ConnectionActivity;
import com.jaldelix.ui.screen_profile_me.ProfileMeActivity;
import com.jaldelix.ui.screen_profile_me.ProfileMeLocationActivity;
import com.jaldelix.ui.screen_profile_me.ProfileMePhotosActivity;
import com.jaldelix.ui.screen_profile_me.ProfileMeSettingsActivity;
import com.jaldelix.ui.screen_profile_other.ProfileOtherActivity;
import com.jaldelix.ui.screen_profilelist.ProfileListActivity;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.SharedPrefs;
import com.jaldelix.utils.Statics;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * BaseActivity
 */
@EActivity
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseActivityInterface {

    /**
     * Injected by AndroidAnnotations before afterInject runs. afterInject then configures it, so
     * use it only after that point.
     */
    @RestService
    protected RestClient mRestClient;

    protected Context mContext;
    protected T mPresenter;
    protected SharedPrefs mShared;

    @ViewById(R.id.navbar)
    protected NavbarView navbar;

    private FirebaseAnalytics mFirebaseAnalytics;

    private long mStartTime;

    /**
     * AfterInject
     */

    @AfterInject
    public void afterInject() {
        // Config RestTemplate with a buffering request factory
        mRestClient.getRestTemplate().setRequestFactory(new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory()));
        // The buffering factory above keeps each request and response body in memory, so a body
        // can be read more than once. The root URL comes from a string resource.
        mRestClient.setRootUrl(getString(R.string.restUrl));
        // Firebase config
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * OnCreate
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // sendScreenName below uses mFirebaseAnalytics, so afterInject must have run before this
        // point or the call fails on a null reference.
        super.onCreate(savedInstanceState);

        // Analytics
        sendScreenName();

        // Variables
        mContext = this;
        mShared = SharedPrefs.create(this);

        // Calculate load time
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Set Status Bar Immersive Mode
     */

    protected void setStatusBarImmersiveMode() {
        // Status Bar transparent config
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // On API 19 and 20 the status bar is made translucent with the window flag. API 21+
            // clears that flag again, because the transparent status bar colour only applies while
            // the flag is off.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 up, content is laid out under the status bar, so screens that call this
            // must leave room for it themselves.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sets or clears only the given bits and keeps the other flags. setAttributes is what applies
     * the change to the window.
     */
    private static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        if (on) {
            layoutParams.flags |= bits;
        } else {
            layoutParams.flags &= ~bits;
        }

        window.setAttributes(layoutParams);
    }

    /**
     * REST client
     */

    public RestClient getRestClient() {
        return mRestClient;
    }

    /**
     * Context
     */

    public Context getContext() {
        return mContext;
    }

    /**
     * AfterViews
     */

    @AfterViews
    public void baseAfterViews() {
        // Calculate view load time
        Log.d("###", "#### " + getScreenName() + " onCreate :" + (System.currentTimeMillis() - mStartTime));
        // Reset so the second log covers only what follows. The presenter is created once and kept
        // if this runs again. afterViews runs before attachView, so views are bound before the
        // presenter's init().
        mStartTime = System.currentTimeMillis();

        // Presenter
        if (mPresenter == null) mPresenter = getPresenterInstance();

        // Take actions after views
        afterViews();

        // Attach View to Presenter
        if (mPresenter != null) mPresenter.attachView(this);
        Log.d("###", "#### " + getScreenName() + " afterViews :" + (System.currentTimeMillis() - mStartTime));
    }

    /**
     * To implement
     */

    public abstract void afterViews();

    /**
     * May return null. The activity then runs without a presenter, and attach and detach are
     * skipped.
     */
    public abstract T getPresenterInstance();

    /**
     * OnResume
     */

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * OnDestroy
     */

    @Override
    public void onDestroy() {
        // Detach View from Presenter
        if (mPresenter != null) mPresenter.detachView();
        // The presenter is detached before super.onDestroy, so it leaves EventBus and drops its
        // view while the activity is still intact.
        super.onDestroy();
    }

    /**
     * Navbar
     */

    protected void initializeNavbar(int position) {
        // Layouts without R.id.navbar leave navbar null, and navbar calls then do nothing.
        if (navbar != null) {
            navbar.setPosition(this, position);
            // Refreshes the unread badge after setPosition, which drew the message icon from the
            // previously stored count.
            notifyNewMessage();
        }
    }

    /**
     * Queries the database for the unread count on every call.
     */
    public void notifyNewMessage() {
        if (navbar != null) {
            // Count number of message
            int cptUnreadMessage = DatabaseRecord.countAllUnreadMessages();
            // Set notification
            navbar.setNavbarMessageNotification(cptUnreadMessage);
        }
    }

    /**
     * Analytics
     */

    protected String getScreenName() {
        // Checked in order, so a subclass of a listed activity gets the first matching name, and
        // unlisted activities report "Screen empty". This also runs from onCreate, before views
        // exist.
        if (this instanceof ChatActivity) {
            return "Screen Chat";

        } else if (this instanceof ChatListActivity) {
            return "Screen ChatList";

        } else if (this instanceof HomeActivity) {
            return "Screen Home";

        } else if (this instanceof ConnectionActivity) {
            return "Screen Connection";

        } else if (this instanceof ProfileMeActivity) {
            return "Screen ProfileMe";

        } else if (this instanceof ProfileMeLocationActivity) {
            return "Screen ProfileMeLocation";

        } else if (this instanceof ProfileMePhotosActivity) {
            return "Screen ProfileMePhotos";

        } else if (this instanceof ProfileMeSettingsActivity) {
            return "Screen ProfileMeSettings";

        } else if (this instanceof ProfileOtherActivity) {
            return "Screen ProfileOther";

        } else if (this instanceof ProfileListActivity) {
            return "Screen ProfileList";

        } else {
            return "Screen empty";
        }
    }

    private void sendScreenName() {
        // The same name is sent as both the screen name and the screen class.
        mFirebaseAnalytics.setCurrentScreen(this, getScreenName(), getScreenName());
    }

    @Override
    public void sendAnalytics(String eventName) {
        // The event is logged with no parameters.
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void sendAnalyticsConsultTutorial(int tutorialSlide) {
        Bundle bundle = new Bundle();
        bundle.putInt("tutorialSlide", tutorialSlide);
        mFirebaseAnalytics.logEvent(Statics.KEY_CONSULT_TUTORIAL, bundle);
    }

    @Override
    public void sendAnalyticsRdv(String eventName, Rdv rdv) {
        Bundle bundle = new Bundle();
        // Mood and moment are sent together or not at all. A null rdv still logs the event,
        // without parameters.
        if (rdv != null && rdv.getMood() != null && rdv.getMoment() != null) {
            bundle.putString("mood", rdv.getMood().toString());
            bundle.putString("moment", rdv.getMoment().toString());
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void sendAnalyticsHelp(String eventName, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screenName", screenName);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void sendAnalyticsRate(String eventName, boolean rateNow) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("rateNow", rateNow);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void sendAnalyticsLink(String linkValue) {
        Bundle bundle = new Bundle();
        bundle.putString("linkValue", linkValue);
        mFirebaseAnalytics.logEvent(Statics.KEY_SETTINGS_TAP_LINK, bundle);
    }

    public void sendAnalyticsUserConnection(boolean isReactivation) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReactivation", isReactivation);
        mFirebaseAnalytics.logEvent(Statics.KEY_USER_CONNECT, bundle);
    }

}
