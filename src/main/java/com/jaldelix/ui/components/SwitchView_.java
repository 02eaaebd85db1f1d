/*
 * Subclass that inflates the switch layout once the view finishes inflating and binds the root
 * view into mRootView. It then attaches a click listener that forwards to SwitchView.onClick and
 * calls afterViews. Construction registers the instance with a notifier of its own, so the lookup
 * in onViewChanged runs when the layout is inflated.
 */
package com.jaldelix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldelix.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwitchView_
    extends SwitchView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is called again, as build does right after
     * construction.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SwitchView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SwitchView build(Context context, AttributeSet attrs) {
        SwitchView_ instance = new SwitchView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_switchview, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRootView = (LinearLayout) hasViews.internalFindViewById(R.id.switchRoot);
        // Click wiring is skipped when no view with that id is found.
        if (mRootView!= null) {
            mRootView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    SwitchView_.this.onClick();
                }

            });
        }
        // Runs last so that initUI sees the bound root view.
        afterViews();
    }

}
