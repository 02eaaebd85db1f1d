/*
 * Builds the rdv popup's view tree in code and wires it to the fields and click handlers that
 * PopupRdvView declares. build constructs the instance, and the constructor registers it with its
 * own OnViewChangedNotifier. build then calls onFinishInflate, which inflates
 * activity_home_popup_rdv into this view once and fires that notifier. The notifier calls
 * onViewChanged, which looks each child up by id into the parent's fields, attaches listeners that
 * forward to the parent's click methods, and calls afterViews last.
 */
package com.jaldelix.ui.screen_home.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.entities.Rdv;
import com.jaldelix.ui.components.SeekbarView;
import com.jaldelix.ui.components.SwitchView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupRdvView_ extends com.jaldelix.ui.screen_home.components.PopupRdvView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the notifier fired at most once per
     * instance; a later call only reaches super.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier whose listener is this view, registered in init_; it is fired from
     * onFinishInflate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The rdv goes straight to the parent constructor, which therefore runs before any child view
     * exists or any field is bound.
     */
    public PopupRdvView_(Context context, Activity activity, Rdv rdv) {
        super(context, activity, rdv);
        init_();
    }

    /**
     * Factory for code-created popups: a view made with new is not inflated from XML, so the
     * framework does not call onFinishInflate on it, and this call makes the children exist before
     * the instance is returned.
     */
    public static PopupRdvView build(Context context, Activity activity, Rdv rdv) {
        PopupRdvView_ instance = new PopupRdvView_(context, activity, rdv);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The three-argument View.inflate attaches the layout's views as children of this
            // popup, which is what lets findViewById in internalFindViewById reach them.
            inflate(getContext(), R.layout.activity_home_popup_rdv, this);
            // Must follow inflate: before it every lookup in onViewChanged would return null, and
            // the null checks there would skip every listener.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier installs this instance's notifier as the current one and returns the old
        // one, so registration lands on ours; restoring the old one keeps other views from
        // registering on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a layout view of another type fails
        // with ClassCastException at the caller's cast or assignment, not here.
        return (T) findViewById(id);
    }

    /**
     * Runs when onFinishInflate fires the notifier, with this popup as hasViews.
     */
    public void onViewChanged(HasViews hasViews) {
        mWeekView = ((WeekView) hasViews.internalFindViewById(R.id.weekview));
        mMoment1Layout = hasViews.internalFindViewById(R.id.moment1);
        mMoment2Layout = hasViews.internalFindViewById(R.id.moment2);
        mMoment3Layout = hasViews.internalFindViewById(R.id.moment3);
        mMood1Layout = hasViews.internalFindViewById(R.id.mood1);
        mMood2Layout = hasViews.internalFindViewById(R.id.mood2);
        mMood3Layout = hasViews.internalFindViewById(R.id.mood3);
        mMoment1Image = ((ImageView) hasViews.internalFindViewById(R.id.moment1image));
        mMoment1Text = ((TextView) hasViews.internalFindViewById(R.id.moment1text));
        mMoment2Image = ((ImageView) hasViews.internalFindViewById(R.id.moment2image));
        mMoment2Text = ((TextView) hasViews.internalFindViewById(R.id.moment2text));
        mMoment3Image = ((ImageView) hasViews.internalFindViewById(R.id.moment3image));
        mMoment3Text = ((TextView) hasViews.internalFindViewById(R.id.moment3text));
        mMood1Image = ((ImageView) hasViews.internalFindViewById(R.id.mood1image));
        mMood1Text = ((TextView) hasViews.internalFindViewById(R.id.mood1text));
        mMood2Image = ((ImageView) hasViews.internalFindViewById(R.id.mood2image));
        mMood2Text = ((TextView) hasViews.internalFindViewById(R.id.mood2text));
        mMood3Image = ((ImageView) hasViews.internalFindViewById(R.id.mood3image));
        mMood3Text = ((TextView) hasViews.internalFindViewById(R.id.mood3text));
        mBottomLayout = hasViews.internalFindViewById(R.id.areaBottomButtons);
        mPunchline = ((EditText) hasViews.internalFindViewById(R.id.punchline));
        mPunchlineOpened = ((TextView) hasViews.internalFindViewById(R.id.punchlineOpened));
        mPunchlineCounter = ((TextView) hasViews.internalFindViewById(R.id.punchlineCounter));
        mButtonDelete = hasViews.internalFindViewById(R.id.btnDelete);
        mButtonValidate = hasViews.internalFindViewById(R.id.btnValidate);
        mLocationLabel = ((TextView) hasViews.internalFindViewById(R.id.locationLabel));
        mLocationView = ((TextView) hasViews.internalFindViewById(R.id.locationText));
        mLocationTextLayoutView = hasViews.internalFindViewById(R.id.locationTextLayout);
        mLocationArrow = hasViews.internalFindViewById(R.id.locationArrow);
        mSearchArea = hasViews.internalFindViewById(R.id.areaSearch);
        mSeekbarAge = ((SeekbarView) hasViews.internalFindViewById(R.id.seekbarAge));
        mToggleMale = ((SwitchView) hasViews.internalFindViewById(R.id.toggleMale));
        mToggleFemale = ((SwitchView) hasViews.internalFindViewById(R.id.toggleFemale));
        // Close button and location area are held only in locals, since nothing here needs them
        // besides the listeners set below.
        View view_btnClose = hasViews.internalFindViewById(R.id.btnClose);
        View view_areaLocation = hasViews.internalFindViewById(R.id.areaLocation);
        // Each listener is attached only if its view exists in the inflated layout, so a layout
        // lacking one of these ids leaves that handler unreachable instead of throwing.
        if (mMoment1Layout!= null) {
            mMoment1Layout.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PopupRdvView_.this.onMoment1Clicked();
                }

            }
            );
        }
        if (mMoment2Layout!= null) {
            mMoment2Layout.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PopupRdvView_.this.onMoment2Clicked();
                }

            }
            );
        }
        if (mMoment3Layout!= null) {
            mMoment3Layout.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PopupRdvView_.this.onMoment3Clicked();
                }

            }
            );
        }
        if (mMood1Layout!= null) {
            mMood1Layout.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PopupRdvView_.this.onMood1Clicked();
                }

            }
            );
        }
        if (mMood2Layout!= null) {
            mMood2Layout.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PopupRdvView_.this.onMood2Clicked();
                }

            }
            );
        }
        if (mMood3Layout!= null) {
            mMood3Layout.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PopupRdvView_.this.onMood3Clicked();
                }

            }
            );
        }
        if (view_btnClose!= null) {
            view_btnClose.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PopupRdvView_.this.onBtnCloseClicked();
                }

            }
            );
        }
        if (mButtonValidate!= null) {
            mButtonValidate.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PopupRdvView_.this.onBtnValidateClicked();
                }

            }
            );
        }
        if (view_areaLocation!= null) {
            view_areaLocation.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PopupRdvView_.this.onLocationClicked();
                }

            }
            );
        }
        if (mButtonDelete!= null) {
            mButtonDelete.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PopupRdvView_.this.onBtnDeleteClicked();
                }

            }
            );
        }
        // Called last, so afterViews in the parent runs with every field above assigned and every
        // listener attached.
        afterViews();
    }

}
