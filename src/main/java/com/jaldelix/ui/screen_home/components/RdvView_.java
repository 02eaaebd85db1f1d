/*
 * Inflates view_rdvview into this RdvView once and binds the icons, date texts, exists area and
 * add button to the parent's fields. It forwards clicks to onClick1 and onClick3, and long presses
 * to onClick2. The constructor registers the instance on its own notifier. onFinishInflate, called
 * by the framework or by build, inflates the layout and fires that notifier.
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

public final class RdvView_ extends com.jaldelix.ui.screen_home.components.RdvView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RdvView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static RdvView build(Context context, AttributeSet attrs) {
        RdvView_ instance = new RdvView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_rdvview, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so the registration reaches it, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        mMomentView = ((ImageView) hasViews.internalFindViewById(R.id.moment));
        mMoodView = ((ImageView) hasViews.internalFindViewById(R.id.mood));
        mDateDayView = ((TextView) hasViews.internalFindViewById(R.id.dateDay));
        mDateNumberView = ((TextView) hasViews.internalFindViewById(R.id.dateNumber));
        mRdvExistsView = hasViews.internalFindViewById(R.id.rdv_exists);
        mBtnAdd = ((ImageView) hasViews.internalFindViewById(R.id.btnRdvAdd));
        // Both the click and the long-press listener sit on the exists area; a layout without that
        // id leaves the cell with neither.
        if (mRdvExistsView!= null) {
            mRdvExistsView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    RdvView_.this.onClick1();
                }

            }
            );
            mRdvExistsView.setOnLongClickListener(new OnLongClickListener() {


                public boolean onLongClick(View view) {
                    RdvView_.this.onClick2();
                    // Returning true consumes the long press even when onClick2 posts nothing, so
                    // the same touch is not also delivered as a normal click.
                    return true;
                }

            }
            );
        }
        if (mBtnAdd!= null) {
            mBtnAdd.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    RdvView_.this.onClick3();
                }

            }
            );
        }
        // Called last, so afterViews runs with every field bound and every listener attached.
        afterViews();
    }

}
