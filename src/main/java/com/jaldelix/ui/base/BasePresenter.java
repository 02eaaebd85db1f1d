package com.jaldelix.ui.base;

import android.support.annotation.NonNull;

import com.jaldelix.events.ChatDisplayedEvent;
import com.jaldelix.events.MessageReceivedEvent;
import com.jaldelix.events.RefreshAppContentEvent;
import com.jaldelix.rest.RestClient;
import com.jaldelix.utils.SharedPrefs;
import com.jaldelix.utils.ToastyHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BasePresenter
 */
public abstract class BasePresenter<V extends BaseActivityInterface> {

    /**
     * Non-null only between attachView and detachView. Check isViewAttached before using it.
     */
    protected V mView;
    protected SharedPrefs mShared;
    protected RestClient mRestClient;

    /**
     * On event
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent01(MessageReceivedEvent event) {
        // All three events only refresh the unread badge, and they arrive only while the presenter
        // is attached.
        if (isViewAttached()) mView.notifyNewMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent02(RefreshAppContentEvent event) {
        if (isViewAttached()) mView.notifyNewMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent03(ChatDisplayedEvent event) {
        if (isViewAttached()) mView.notifyNewMessage();
    }

    /**
     * Attach/Detach View
     */

    public final void attachView(@NonNull V view) {
        // Fields are set before registering and before init, so init and the event handlers can
        // rely on them. Calling this twice without detachView makes EventBus reject the second
        // registration.
        this.mView = view;
        mShared = SharedPrefs.create(mView.getContext());
        mRestClient = mView.getRestClient();
        EventBus.getDefault().register(this);
        init();
    }

    public final void detachView() {
        // finish runs while the view is still attached, so subclasses can use it during cleanup.
        finish();
        EventBus.getDefault().unregister(this);
        this.mView = null;
    }

    /**
     * Abilities
     */

    protected final boolean isViewAttached() {
        return (mView != null);
    }

    protected final void success(int stringId) {
        if (isViewAttached()) {
            // Toast failures are swallowed so that a message never crashes the caller.
            try {
                ToastyHelper.success(mView.getContext(), stringId);
            } catch (Exception e) {
                // TODO : Log that
            }
        }
    }

    protected final void error(int stringId) {
        if (isViewAttached()) {
            try {
                ToastyHelper.error(mView.getContext(), stringId);
            } catch (Exception e) {
                // TODO : Log that
            }
        }
    }

    /**
     * To implement
     */

    public abstract void init();

    public void finish() {
        // Nothing to do
    }
}
