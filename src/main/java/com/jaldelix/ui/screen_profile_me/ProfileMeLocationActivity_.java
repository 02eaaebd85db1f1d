/*
 * Concrete subclass that is actually launched: it wires view fields, click handlers and the REST
 * client into the annotated location activity. onCreate installs this instance's notifier, runs
 * init_ and the parent onCreate, then sets the layout; each setContentView variant fires
 * onViewChanged, which binds fields and listeners and then calls baseAfterViews. The static intent
 * methods return a builder that starts this class from a context, a platform fragment or a support
 * fragment.
 */
package com.jaldelix.ui.screen_profile_me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.rest.RestClient_;
import com.jaldelix.ui.components.NavbarView;
import com.jaldelix.ui.components.SeekbarView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileMeLocationActivity_
    extends ProfileMeLocationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the listener that
        // init_ registers lands on this activity's notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; the overridden setContentView then triggers onViewChanged, so
        // view fields are bound only from this point.
        setContentView(R.layout.activity_profile_me_location);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong type shows up as a ClassCastException where the caller assigns
        // the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The REST client is assigned before afterInject so that hook can already use it.
        mRestClient = new RestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id; only the two buttons are
        // null-checked before use.
        navbar = ((NavbarView) hasViews.internalFindViewById(R.id.navbar));
        mSeekbarDistance = ((SeekbarView) hasViews.internalFindViewById(R.id.seekbarDistance));
        mAddress = ((TextView) hasViews.internalFindViewById(R.id.address));
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        View view_btnOk = hasViews.internalFindViewById(R.id.btnOk);
        // A layout without a cancel or OK button simply gets no click handler for it.
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Cancel maps to onClick1 and OK maps to onClick2 in the parent activity.
                    ProfileMeLocationActivity_.this.onClick1();
                }

            }
            );
        }
        if (view_btnOk!= null) {
            view_btnOk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeLocationActivity_.this.onClick2();
                }

            }
            );
        }
        // Called only after every field and listener is bound, so the base class's after-views
        // setup can use them.
        baseAfterViews();
    }

    /**
     * Remembers which kind of fragment, if any, started the builder, so startForResult can deliver
     * the result to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileMeLocationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProfileMeLocationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileMeLocationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an activity
            // context. A context that is not an activity can only start the screen without a
            // result. The support fragment path passes no options bundle.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
