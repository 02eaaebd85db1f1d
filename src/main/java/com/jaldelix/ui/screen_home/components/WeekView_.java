/*
 * Subclass of WeekView that inflates view_week into itself and wires its fields. The constructor
 * registers the instance as a view-change listener on its own notifier; onFinishInflate then
 * inflates once and fires that notifier, which makes onViewChanged look up the RecyclerView and
 * only then call afterViews.
 */
package com.jaldelix.ui.screen_home.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.jaldelix.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeekView_
    extends WeekView
    implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;




    public WeekView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static WeekView build(Context context, AttributeSet attrs) {
        WeekView_ instance = new WeekView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second inflation when both build and the layout inflater reach this
        // method.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_week, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this instance's notifier and then restoring the previous one keeps the
        // registration local to this view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.week_recyclerview));
        afterViews();
    }

}
