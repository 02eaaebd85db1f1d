/*
 * Extends ProfileMePhotosActivity to inject its REST client, bind its views and OK-button click,
 * and build intents that start it. onCreate swaps in this instance's view-change notifier while
 * init_ registers the activity as a listener and runs afterInject, then restores the previous
 * notifier after super.onCreate. Each setContentView overload then notifies that notifier, whose
 * onViewChanged call looks up the navbar, the recycler view and the OK button and ends with
 * baseAfterViews. The nested builder wraps an Intent for this class and picks how to launch it
 * from the context or fragment it was made with.
 */
package com.jaldelix.ui.screen_profile_me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaldelix.R;
import com.jaldelix.rest.RestClient_;
import com.jaldelix.ui.components.NavbarView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileMePhotosActivity_
    extends ProfileMePhotosActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration inside init_ goes to the notifier installed here, so it must
        // be swapped in before init_ and restored only after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so the injected client and afterInject are in place before
        // onViewChanged binds the views.
        setContentView(R.layout.activity_profile_me_photos);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails where the result is assigned.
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

    public static ProfileMePhotosActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileMePhotosActivity_.IntentBuilder_(context);
    }

    public static ProfileMePhotosActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ProfileMePhotosActivity_.IntentBuilder_(fragment);
    }

    public static ProfileMePhotosActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProfileMePhotosActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        navbar = ((NavbarView) hasViews.internalFindViewById(R.id.navbar));
        // Either field is left null when the layout has no view with that id.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        {
            View view = hasViews.internalFindViewById(R.id.btnOk);
            // Without a btnOk view no click handler is attached, and the other bindings still run.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileMePhotosActivity_.this.onClick1();
                    }

                }
                );
            }
        }
        // Called last, so every view field above is already set when it runs.
        baseAfterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileMePhotosActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ProfileMePhotosActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProfileMePhotosActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileMePhotosActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is preferred, then a platform fragment, then an Activity context;
            // the support fragment launch does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the request code is
                        // dropped and the activity is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
