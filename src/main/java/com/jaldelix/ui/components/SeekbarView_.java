/*
 * Subclass that builds the SeekbarView's content. Construction registers the instance with its own
 * view-change notifier. onFinishInflate then inflates the layout once and notifies, and
 * onViewChanged looks up each child view into the parent's fields before calling afterViews. build
 * covers creation from code, where the framework's inflation callback does not run.
 */
package com.jaldelix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldelix.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SeekbarView_
    extends SeekbarView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since onFinishInflate can be called both by the framework
     * after XML inflation and by build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SeekbarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SeekbarView build(Context context, AttributeSet attrs) {
        SeekbarView_ instance = new SeekbarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_seekbarview, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so that the registration
        // below lands on it, then restores the previous notifier so that surrounding construction
        // is unaffected.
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
        // Every field must be assigned before afterViews, which uses them at once.
        mAgeText = (TextView) hasViews.internalFindViewById(R.id.seekbarAgeText);
        mDistanceText = (TextView) hasViews.internalFindViewById(R.id.seekbarDistanceText);
        mInactiveLine = hasViews.internalFindViewById(R.id.seekbarInactiveLine);
        mActiveLine = hasViews.internalFindViewById(R.id.seekbarActiveLine);
        mSeekbarHandLeft = (FrameLayout) hasViews.internalFindViewById(R.id.seekbarHandLeft);
        mSeekbarHandLeftCircle = hasViews.internalFindViewById(R.id.seekbarHandLeftCircle);
        mSeekbarHandRight = (FrameLayout) hasViews.internalFindViewById(R.id.seekbarHandRight);
        mSeekbarHandRightCircle = hasViews.internalFindViewById(R.id.seekbarHandRightCircle);
        afterViews();
    }

}
