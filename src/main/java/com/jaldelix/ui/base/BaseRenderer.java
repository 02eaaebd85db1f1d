package com.jaldelix.ui.base;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pedrogomez.renderers.Renderer;
import com.jaldelix.events.BaseEvent;
import com.jaldelix.utils.SharedPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BaseRenderer
 */
public abstract class BaseRenderer<T> extends Renderer<T> {

    /**
     * Static, so one instance is shared by all renderers and is created from the first renderer's
     * context.
     */
    protected static SharedPrefs mShared;

    @Override
    public void onCreate(@Nullable T content, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // EventBus rejects a subscriber with no @Subscribe method, and onEvent0 gives every
        // subclass one.
        EventBus.getDefault().register(this);
        super.onCreate(content, layoutInflater, viewGroup);
        if (mShared == null) mShared = SharedPrefs.create(getContext());
    }

    @Override
    public void onRecycle(T content) {
        super.onRecycle(content);
        // Ends the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Base event for renderer
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent0(BaseEvent event) {
        // Nothing to do here
    }

}
