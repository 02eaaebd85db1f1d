/*
 * Performs the view binding declared on PopupRdvLocationView. build constructs an instance, which
 * registers itself with its own OnViewChangedNotifier, then calls onFinishInflate to inflate the
 * layout once and fire that notifier. The notification runs onViewChanged, which copies the views
 * into the parent's fields, wires the cancel and validate clicks, and only then calls initMap and
 * init, so both run with all views bound.
 */
package com.jaldelix.ui.screen_home.components;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.entities.Rdv;
import com.jaldelix.ui.components.SeekbarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupRdvLocationView_ extends PopupRdvLocationView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating the layout a second time when the framework also calls
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    public PopupRdvLocationView_(Context context, AppCompatActivity activity, Rdv rdv) {
        super(context, activity, rdv);
        init_();
    }

    public static PopupRdvLocationView build(Context context, AppCompatActivity activity,
                                             Rdv rdv) {
        PopupRdvLocationView_ instance = new PopupRdvLocationView_(context, activity, rdv);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.activity_home_popup_location, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier current so the registration below attaches to
        // it, then restores the previous one so other views' registrations are unaffected.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so the type the caller expects decides T.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSeekbarDistance = (SeekbarView) hasViews.internalFindViewById(R.id.seekbarDistance);
        mAddress = (TextView) hasViews.internalFindViewById(R.id.address);
        mBtnValidate = hasViews.internalFindViewById(R.id.btnValidate);
        mExplanation = hasViews.internalFindViewById(R.id.explanation);
        mGeolocWarning = hasViews.internalFindViewById(R.id.geolocWarning);
        mGeolocText = (TextView) hasViews.internalFindViewById(R.id.geolocText);
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);

        // Click listeners are attached only to views found in the inflated layout.
        if (view_btnCancel != null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupRdvLocationView_.this.onBtnCloseClicked();
                }
            });
        }
        if (mBtnValidate != null) {
            mBtnValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupRdvLocationView_.this.onBtnValidateClicked();
                }
            });
        }

        // initMap runs before init, and both run after the fields above have been assigned.
        initMap();
        init();
    }
}
