/*
 * Wires ConnectionActivity to its layout. onCreate installs this activity's own view-change
 * notifier while init_ registers the listener, creates the rest client and runs afterInject;
 * afterwards setContentView triggers onViewChanged, which fills each bound field, attaches the two
 * click listeners and calls baseAfterViews. IntentBuilder_ starts the screen from a Context, a
 * framework Fragment or a support Fragment and picks which of them receives a result.
 */
package com.jaldelix.ui.screen_launch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jaldelix.R;
import com.jaldelix.rest.RestClient_;
import com.jaldelix.ui.components.NavbarView;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the layout's views and click handlers onto ConnectionActivity and provides intent()
 * builders to start it.
 */
public final class ConnectionActivity_
    extends ConnectionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity; it holds the listener registered in init_ and is fired by every
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside init_ land on this activity's notifier; the old
        // notifier is restored after super.onCreate so any other notifier in use is left as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the rest client and afterInject are ready before the
        // parent's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the fields and then calls baseAfterViews.
        setContentView(R.layout.activity_connection);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails with ClassCastException where the
        // caller assigns it.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestClient = new RestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so fields and listeners are bound again whenever the content
        // view is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for starting from a Context, a framework Fragment or a support Fragment.
     */
    public static ConnectionActivity_.IntentBuilder_ intent(Context context) {
        return new ConnectionActivity_.IntentBuilder_(context);
    }

    public static ConnectionActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ConnectionActivity_.IntentBuilder_(fragment);
    }

    public static ConnectionActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ConnectionActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // navbar is a parent-class field, bound here along with this screen's own views.
        navbar = ((NavbarView) hasViews.internalFindViewById(R.id.navbar));
        mPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        mIndicator = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.indicator));
        mLayoutCompleteUser = hasViews.internalFindViewById(R.id.layoutCompleteUser);
        mNickname = ((EditText) hasViews.internalFindViewById(R.id.completeNickname));
        mBirthdate = ((DatePicker) hasViews.internalFindViewById(R.id.completeBirthdate));
        mGenderMale = ((RadioButton) hasViews.internalFindViewById(R.id.completeGenderMale));
        mGenderFemale = ((RadioButton) hasViews.internalFindViewById(R.id.completeGenderFemale));
        View viewBtnFacebook = hasViews.internalFindViewById(R.id.btnFacebook);
        View viewBtnCompleteValidate = hasViews.internalFindViewById(R.id.btnCompleteValidate);
        // A layout without this button simply gets no listener instead of a null dereference.
        if (viewBtnFacebook!= null) {
            viewBtnFacebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConnectionActivity_.this.onFacebookClicked();
                }

            });
        }
        if (viewBtnCompleteValidate!= null) {
            viewBtnCompleteValidate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConnectionActivity_.this.onCompleteValidateClicked();
                }

            });
        }
        // Runs last, after all fields and listeners are in place.
        baseAfterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConnectionActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConnectionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as context, and the fragment is kept so the result
            // goes back to it.
            super(fragment.getActivity(), ConnectionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConnectionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Who gets the result, in order: the support fragment, then the framework fragment,
            // then an Activity context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the screen
                        // is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain calls that run after the start.
            return new PostActivityStarter(context);
        }

    }

}
