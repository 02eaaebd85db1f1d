/*
 * Subclass of ProfileOtherActivity that carries out the wiring its annotations ask for. It reads
 * the Profile extra from the intent, creates the rest client, looks up the annotated views by id
 * and attaches click listeners that call the onClickN handlers. It also offers an intent builder
 * that wraps the profile with Parceler. Setting the content view notifies onViewChanged, which
 * assigns fields and listeners and then calls baseAfterViews.
 */
package com.jaldelix.ui.screen_profile_other;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.entities.Profile;
import com.jaldelix.rest.RestClient_;
import com.jaldelix.ui.components.NavbarView;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

import uk.co.senab.photoview.PhotoView;

public final class ProfileOtherActivity_
    extends ProfileOtherActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Same key is written by IntentBuilder_.profile and read by injectExtras_, so both must stay
     * in step.
     */
    public final static String PROFILE_EXTRA = "profile";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier while init_ and super.onCreate run, so view listeners
        // registered then go to it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate and notifier restore; this call fires onViewChanged through the
        // overridden setContentView.
        setContentView(R.layout.activity_profile_other);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a caller asking for the wrong view type fails with ClassCastException at
        // its assignment.
        return(T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before afterInject, so the profile is available to it.
        injectExtras_();
        // Fills the inherited mRestClient before afterInject runs.
        mRestClient = new RestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so views are rebound whichever form is
        // used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view,
            ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The three overloads differ only in what starts the activity: a context, a framework fragment
     * or a support fragment.
     */
    public static ProfileOtherActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileOtherActivity_.IntentBuilder_(context);
    }

    public static ProfileOtherActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ProfileOtherActivity_.IntentBuilder_(fragment);
    }

    public static ProfileOtherActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProfileOtherActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // navbar is an inherited field bound here alongside this screen's own views.
        navbar = ((NavbarView) hasViews.internalFindViewById(R.id.navbar));
        mPopupReport = hasViews.internalFindViewById(R.id.popupReport);
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.profile_title));
        mLayoutPunchline = hasViews.internalFindViewById(R.id.profile_layoutPunchline);
        mPunchline = ((TextView) hasViews.internalFindViewById(R.id.profile_punchline));
        mDescription = ((TextView) hasViews.internalFindViewById(R.id.profile_description));
        mBtnChat = ((ImageView) hasViews.internalFindViewById(R.id.btnChat));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        mPagerIndicator = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.pagerIndicator));
        mFullscreenView = hasViews.internalFindViewById(R.id.photoFullscreen);
        mFullscreenPhotoView = ((PhotoView) hasViews.internalFindViewById(R.id.photoFullscreenPhotoView));
        mLayoutPopupRdvEnd = ((FrameLayout) hasViews.internalFindViewById(R.id.layoutPopupRdvEnd));
        View view_btnRefresh = hasViews.internalFindViewById(R.id.btnRefresh);
        View view_btnBack = hasViews.internalFindViewById(R.id.btnBack);
        View view_btnValidateRemove = hasViews.internalFindViewById(R.id.btnValidateRemove);
        View view_btnValidateReport = hasViews.internalFindViewById(R.id.btnValidateReport);
        View view_btnCancelReport = hasViews.internalFindViewById(R.id.btnCancelReport);
        View view_btnReport = hasViews.internalFindViewById(R.id.btnReport);
        // A button missing from the layout simply gets no listener instead of causing a crash.
        if (view_btnRefresh!= null) {
            view_btnRefresh.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileOtherActivity_.this.onClick1();
                }

            }
            );
        }
        if (view_btnBack!= null) {
            view_btnBack.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileOtherActivity_.this.onClick2();
                }

            }
            );
        }
        if (view_btnValidateRemove!= null) {
            view_btnValidateRemove.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileOtherActivity_.this.onClick3();
                }

            }
            );
        }
        if (view_btnValidateReport!= null) {
            view_btnValidateReport.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileOtherActivity_.this.onClick4();
                }

            }
            );
        }
        if (view_btnCancelReport!= null) {
            view_btnCancelReport.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileOtherActivity_.this.onClick5();
                }

            }
            );
        }
        if (view_btnReport!= null) {
            view_btnReport.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileOtherActivity_.this.onClick6();
                }

            }
            );
        }
        // The chat, fullscreen and report views reuse their fields rather than separate lookups; a
        // null field also skips its listener.
        if (mBtnChat!= null) {
            mBtnChat.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileOtherActivity_.this.onClick7();
                }

            }
            );
        }
        if (mFullscreenView!= null) {
            mFullscreenView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileOtherActivity_.this.onClick8();
                }

            }
            );
        }
        if (mPopupReport!= null) {
            mPopupReport.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileOtherActivity_.this.onClick9();
                }

            }
            );
        }
        // Runs last, once every field and listener is in place.
        baseAfterViews();
    }

    private void injectExtras_() {
        // Without extras, or without the key, profile keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PROFILE_EXTRA)) {
                // The extra was stored as a Parceler wrapper, so it must be unwrapped to get the
                // Profile back.
                profile = Parcels.unwrap(extras_.getParcelable(PROFILE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras when a new intent is set, so profile follows the latest intent.
        injectExtras_();
    }

    /**
     * Fluent builder whose profile method adds the extra; start or startForResult launches the
     * activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileOtherActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileOtherActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // A fragment's activity serves as the context, and the fragment is kept so results
            // return to it.
            super(fragment.getActivity(), ProfileOtherActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileOtherActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an Activity context;
            // any other context starts without a result, so requestCode is then ignored.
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

        public ProfileOtherActivity_.IntentBuilder_ profile(Profile profile) {
            // Wraps the profile with Parcels so injectExtras_ can unwrap it under the same key.
            return super.extra(PROFILE_EXTRA, Parcels.wrap(profile));
        }

    }

}
