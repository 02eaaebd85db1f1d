/*
 * Concrete activity for the profile list, wiring injection and views for ProfileListActivity.
 * onCreate reads the rdv extra and creates the REST client before the superclass runs, then sets
 * the layout; setContentView then triggers onViewChanged, which looks up every view, attaches the
 * three click handlers and calls baseAfterViews. IntentBuilder_ builds the launch intent, wrapping
 * the rdv with Parcels so that injectExtras_ can unwrap it, and starts the screen from a context,
 * a platform fragment or a support fragment. Replacing the intent re-reads the extra, so rdv
 * follows the newest intent whenever it carries one.
 */
package com.jaldelix.ui.screen_profilelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.entities.Rdv;
import com.jaldelix.rest.RestClient_;
import com.jaldelix.ui.components.NavbarView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class ProfileListActivity_
    extends ProfileListActivity
    implements HasViews, OnViewChangedListener
{

    public static final String RDV_EXTRA = "rdv";
    /**
     * Holds the view-changed listener registered during init_ and fires it after each
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the listener registered in init_ lands here, and
        // restores the previous notifier once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so view lookups happen only once the base class
        // has been created.
        setContentView(R.layout.activity_profilelist);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // The extras and the REST client are ready before afterInject and before super.onCreate
        // run.
        mRestClient = new RestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-runs onViewChanged, rebinding all view fields and click
        // listeners.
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

    public static ProfileListActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileListActivity_.IntentBuilder_(context);
    }

    public static ProfileListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ProfileListActivity_.IntentBuilder_(fragment);
    }

    public static ProfileListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProfileListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // navbar is not declared in ProfileListActivity, so it comes from a superclass.
        navbar = ((NavbarView) hasViews.internalFindViewById(R.id.navbar));
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.title));
        mHeaderDay = ((TextView) hasViews.internalFindViewById(R.id.headerDay));
        mHeaderMoment = ((ImageView) hasViews.internalFindViewById(R.id.headerMoment));
        mHeaderMood = ((ImageView) hasViews.internalFindViewById(R.id.headerMood));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        mEmptyLayout = hasViews.internalFindViewById(R.id.emptyLayout);
        mEmptyMood = ((ImageView) hasViews.internalFindViewById(R.id.emptyMood));
        mHelpView = hasViews.internalFindViewById(R.id.helpView);
        mHelpLine1 = ((TextView) hasViews.internalFindViewById(R.id.helpLine1));
        mHelpLine2 = ((TextView) hasViews.internalFindViewById(R.id.helpLine2));
        mHelpLine3 = ((TextView) hasViews.internalFindViewById(R.id.helpLine3));
        mIncentive = ((TextView) hasViews.internalFindViewById(R.id.incentive));
        mLayoutPopupRdvEnd = ((FrameLayout) hasViews.internalFindViewById(R.id.layoutPopupRdvEnd));
        View view_btnBack = hasViews.internalFindViewById(R.id.btnBack);
        View view_btnCloseHelp = hasViews.internalFindViewById(R.id.btnCloseHelp);
        View view_btnOpenInformation = hasViews.internalFindViewById(R.id.btnOpenInformation);
        // A button missing from the layout is skipped instead of causing a failure.
        if (view_btnBack!= null) {
            view_btnBack.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProfileListActivity_.this.onClick1();
                }

            }
            );
        }
        if (view_btnCloseHelp != null) {
            view_btnCloseHelp.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProfileListActivity_.this.onClick2();
                }

            }
            );
        }
        if (view_btnOpenInformation != null) {
            view_btnOpenInformation.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProfileListActivity_.this.onClick3();
                }

            }
            );
        }
        // Runs last, after every field and listener has been set.
        baseAfterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no rdv key, rdv keeps its current value, which is null on a fresh
        // instance.
        if (extras_!= null) {
            if (extras_.containsKey(RDV_EXTRA)) {
                rdv = ((Rdv) Parcels.unwrap(extras_.getParcelable(RDV_EXTRA)));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the rdv so that code running after a new intent sees the new rdv.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileListActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment so the result
            // returns to it.
            super(fragment.getActivity(), ProfileListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority goes to the support fragment, then the platform fragment, then an Activity
            // context. A plain context cannot receive a result, so it just starts the activity and
            // the request code is dropped.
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

        public ProfileListActivity_.IntentBuilder_ rdv(Rdv rdv) {
            // Wrapped with Parcels to match the unwrap in injectExtras_.
            return super.extra(RDV_EXTRA, Parcels.wrap(rdv));
        }

    }

}
