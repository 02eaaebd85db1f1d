package com.jaldelix.ui.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldelix.R;
import com.jaldelix.events.RdvFinishedEvent;
import com.jaldelix.events.RefreshAppContentEvent;
import com.jaldelix.ui.screen_chatlist.ChatListActivity;
import com.jaldelix.ui.screen_home.HomeActivity;
import com.jaldelix.ui.screen_profile_me.ProfileMeActivity;
import com.jaldelix.utils.DatabaseRecord;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * NavbarView
 */
@SuppressWarnings("unused")
@EViewGroup(R.layout.view_navbar)
public class NavbarView extends LinearLayout {

    /**
     * Positions used by setPosition, the layout attribute and the click handlers.
     */
    public static final int NAVBAR_PROFILE = 0;
    public static final int NAVBAR_HOME = 1;
    public static final int NAVBAR_MESSAGE = 2;

    NavbarListener listener;

    @ViewById(R.id.navbarProfileMe)
    ImageView mProfile;
    @ViewById(R.id.navbarHome)
    ImageView mHome;
    @ViewById(R.id.navbarChatList)
    ImageView mMessage;

    Activity mActivity;
    /**
     * -1 means no position. The constructor overwrites it with the layout attribute, which
     * defaults to home.
     */
    int mNavbarPosition = -1;
    int mCptMessage;

    /**
     * Constructor
     */

    public NavbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Navbar position
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MyCustomAttributes, 0, 0);
        try {
            // Defaults to NAVBAR_HOME.
            mNavbarPosition = arr.getInt(R.styleable.MyCustomAttributes_navbarPosition, NAVBAR_HOME);
        } finally {
            arr.recycle();
        }
    }

    /**
     * OnAttachedToWindow
     */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed only while attached, so a detached navbar gets no events and is not held by
        // EventBus.
        EventBus.getDefault().register(this);
    }

    /**
     * OnDetachedFromWindow
     */

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Navbar position
     */

    public void setPosition(Activity activity, int position) {
        // Init
        mActivity = activity;
        // mActivity stays null until this is called, and that changes what the home button does.
        mNavbarPosition = position;

        // Set background
        switch (mNavbarPosition) {
            // Each position sets the whole icon set and the background. The message icon keeps its
            // unread dot from the stored count. Any other value changes nothing.
            case NAVBAR_PROFILE:
                mProfile.setImageResource(R.drawable.navbar_profile_active);
                mHome.setImageResource(R.drawable.navbar_home_inactive_gr);
                mMessage.setImageResource(mCptMessage > 0
                        ? R.drawable.navbar_message_inactive_gr_new_mess
                        : R.drawable.navbar_message_inactive_gr);
                this.setBackgroundResource(R.color.colorWhite);
                break;
            case NAVBAR_HOME:
                mProfile.setImageResource(R.drawable.navbar_profile_inactive_wh);
                mHome.setImageResource(R.drawable.navbar_home_active);
                mMessage.setImageResource(mCptMessage > 0
                        ? R.drawable.navbar_message_inactive_wh_new_mess
                        : R.drawable.navbar_message_inactive_wh);
                this.setBackgroundResource(R.color.colorTransparent);
                break;
            case NAVBAR_MESSAGE:
                mProfile.setImageResource(R.drawable.navbar_profile_inactive_gr);
                mHome.setImageResource(R.drawable.navbar_home_inactive_gr);
                mMessage.setImageResource(R.drawable.navbar_message_active);
                this.setBackgroundResource(R.color.colorWhite);
                break;
        }
    }

    /**
     * Show / Hide
     */

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * Notification on message icon
     */

    public void setNavbarMessageNotification(int cptMessage) {
        // The icon is swapped only when the count crosses between zero-or-less and positive. For
        // example, 0 to 3 shows the dot, 3 to 5 just stores 5, and 5 to 0 hides it. Both zero
        // changes nothing. NAVBAR_MESSAGE keeps its active icon.
        if (this.mCptMessage != 0 || cptMessage != 0) {
            if (this.mCptMessage <= 0 || cptMessage <= 0) {
                this.mCptMessage = cptMessage;
                switch (mNavbarPosition) {
                    case NAVBAR_PROFILE:
                        mMessage.setImageResource(this.mCptMessage > 0
                                ? R.drawable.navbar_message_inactive_gr_new_mess
                                : R.drawable.navbar_message_inactive_gr);
                        break;
                    case NAVBAR_HOME:
                        mMessage.setImageResource(this.mCptMessage > 0
                                ? R.drawable.navbar_message_inactive_wh_new_mess
                                : R.drawable.navbar_message_inactive_wh);
                        break;
                }
            } else {
                this.mCptMessage = cptMessage;
            }
        }
    }

    /**
     * OnNavbarListener
     */

    public void setOnNavbarListener(NavbarListener listener) {
        this.listener = listener;
    }

    @Click(R.id.navbarProfileMe)
    void onClicked1() {
        // We not click on the same navbarPosition
        if (mNavbarPosition != NAVBAR_PROFILE) {
            // When catchNavbarAction returns true, the listener's action replaces navigation.
            if (listener != null && listener.catchNavbarAction()) {
                listener.onNewNavbarAction();
            } else {
                ProfileMeActivity.startActivity(getContext());
                // The chat list is finished when leaving for the profile, so those two screens do
                // not stack on each other.
                if (mActivity instanceof ChatListActivity) {
                    mActivity.finish();
                }
            }
        }
    }

    @Click(R.id.navbarHome)
    void onClicked2() {
        // We not click on the same navbarPosition
        if (mNavbarPosition != NAVBAR_HOME) {
            if (listener != null && listener.catchNavbarAction()) {
                listener.onNewNavbarAction();
            } else {
                // With no position, a new Home starts. From profile or messages, back is pressed
                // to return to the screen beneath. Without an activity, the left or right start
                // variant is chosen by side.
                if (mNavbarPosition == -1) {
                    HomeActivity.startActivity(getContext());
                } else if (mNavbarPosition < NAVBAR_HOME) {
                    if (mActivity != null) {
                        mActivity.onBackPressed();
                    } else {
                        HomeActivity.startActivityFromLeft(getContext());
                    }
                } else if (mNavbarPosition > NAVBAR_HOME) {
                    if (mActivity != null) {
                        mActivity.onBackPressed();
                    } else {
                        HomeActivity.startActivityFromRight(getContext());
                    }
                }
            }
        }
    }

    @Click(R.id.navbarChatList)
    void onClicked3() {
        // We not click on the same position
        if (mNavbarPosition != NAVBAR_MESSAGE) {
            if (listener != null && listener.catchNavbarAction()) {
                listener.onNewNavbarAction();
            } else {
                ChatListActivity.startActivityFromLeft(getContext());
                // The profile is finished when leaving for the chat list, mirroring the profile
                // button.
                if (mActivity instanceof ProfileMeActivity) {
                    mActivity.finish();
                }
            }
        }
    }

    /**
     * RefreshAppContentEvent event trigger
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent5(RefreshAppContentEvent event) {
        // Recounts from the database instead of reading anything from the event.
        setNavbarMessageNotification(DatabaseRecord.countAllUnreadMessages());
    }

    /**
     * RdvFinishedEvent event trigger
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent13(RdvFinishedEvent event) {
        // Recounts from the database after a finished rdv.
        setNavbarMessageNotification(DatabaseRecord.countAllUnreadMessages());
    }

    /**
     * Listener
     */

    public interface NavbarListener {

        /**
         * Returning true hands the click to onNewNavbarAction and skips the navbar's own
         * navigation.
         */
        boolean catchNavbarAction();

        void onNewNavbarAction();
    }

}
