/*
 * Inflates view_rdvlistview into this RdvListView once, binds the five cells, add button and
 * incentive to the parent's fields, and attaches the add and information click listeners. The
 * constructor registers the instance on its own OnViewChangedNotifier. onFinishInflate, called by
 * the framework after XML inflation or by build, inflates the layout and fires that notifier.
 * onViewChanged ends with afterViews, which hides the incentive.
 */
package com.jaldelix.ui.screen_home.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelix.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RdvListView_ extends com.jaldelix.ui.screen_home.components.RdvListView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to at most one, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RdvListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For code-created instances: calls onFinishInflate itself, because the framework does so only
     * for views inflated from XML.
     */
    public static RdvListView build(Context context, AttributeSet attrs) {
        RdvListView_ instance = new RdvListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_rdvlistview, this);
            // Must follow inflate, or every lookup in onViewChanged would return null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough to register this view, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        mRdvView1 = ((RdvView) hasViews.internalFindViewById(R.id.cell1));
        mRdvView2 = ((RdvView) hasViews.internalFindViewById(R.id.cell2));
        mRdvView3 = ((RdvView) hasViews.internalFindViewById(R.id.cell3));
        mRdvView4 = ((RdvView) hasViews.internalFindViewById(R.id.cell4));
        mRdvView5 = ((RdvView) hasViews.internalFindViewById(R.id.cell5));
        mCellViewAdd = ((ImageView) hasViews.internalFindViewById(R.id.btnAdd));
        mIncentive = ((TextView) hasViews.internalFindViewById(R.id.incentive));
        // The information button is needed only for its listener, so it stays in a local.
        View view_btnOpenInformation = hasViews.internalFindViewById(R.id.btnOpenInformation);
        if (mCellViewAdd!= null) {
            mCellViewAdd.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    RdvListView_.this.onClick1();
                }

            }
            );
        }
        if (view_btnOpenInformation!= null) {
            view_btnOpenInformation.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    RdvListView_.this.onClick2();
                }

            }
            );
        }
        // Last, so mIncentive is already bound when afterViews hides it.
        afterViews();
    }

}
