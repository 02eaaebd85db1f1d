/*
 * Wires the home screen's view fields, click handlers, REST client and launch extras onto
 * HomeActivity, and adds a builder for starting it. In onCreate, init_ registers this object on a
 * private notifier, reads the extras, creates RestClient_ and calls afterInject, all around
 * super.onCreate. Inflating activity_home then makes the notifier call onViewChanged, which looks
 * up the views, attaches clicks and ends with baseAfterViews. setIntent re-reads the extras, so a
 * newer intent updates the fields. The nested IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads.
 */
package com.jaldelix.ui.screen_home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.jaldelix.R;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.rest.RestClient_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class HomeActivity_
    extends HomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_, so renaming one side
     * silently breaks the other.
     */
    public final static String IS_PUSH_RENEW_EXTRA = "isPushRenew";
    public final static String IS_PUSH_NEW_MESSAGE_EXTRA = "isPushNewMessage";
    public final static String IS_PUSH_NEW_PROFILE_EXTRA = "isPushNewProfile";
    public final static String IS_PUSH_RDV_STARTED_EXTRA = "isPushRdvStarted";
    public final static String PUSHED_RDV_EXTRA = "pushedRdv";
    public final static String PUSHED_PROFILE_EXTRA = "pushedProfile";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is installed only for init_ and super.onCreate, so the
        // registerOnViewChangedListener call in init_ lands on onViewChangedNotifier_; the
        // previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the extras and mRestClient are already assigned
        // when HomeActivity's own onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation goes through the setContentView override below, which fires onViewChanged;
        // until this line every view field is still null.
        setContentView(R.layout.activity_home);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong T shows up as a ClassCastException at the caller's assignment,
        // not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        mRestClient = new RestClient_(this);
        // afterInject sees the extras and mRestClient set, but no view is bound yet.
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so the view fields are looked up again whenever
        // the content is replaced.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the inflated layout leaves its field null, and nothing here checks
        // for that.
        navbar = hasViews.internalFindViewById(R.id.navbar);
        mBackgroundImageView = hasViews.internalFindViewById(R.id.backgroundImage);
        mRdvListView = hasViews.internalFindViewById(R.id.rdvListView);
        mDateView = hasViews.internalFindViewById(R.id.homeDate);
        mPitchView = hasViews.internalFindViewById(R.id.homePitch);
        mPitchNextView = hasViews.internalFindViewById(R.id.homePitchNext);
        mLayoutPopupRdvView = hasViews.internalFindViewById(R.id.layoutPopupRdv);
        mLayoutPopupLocationView = hasViews.internalFindViewById(R.id.layoutPopupLocation);
        mLayoutPopupRate = hasViews.internalFindViewById(R.id.layoutPopupRate);
        mLayoutPopupRdvStartSoon = hasViews.internalFindViewById(R.id.layoutPopupRdvPreload);
        mLayoutPopupHelp = hasViews.internalFindViewById(R.id.layoutPopupHelp);
        mHelpLine1 = hasViews.internalFindViewById(R.id.helpLine1);
        mHelpLine2 = hasViews.internalFindViewById(R.id.helpLine2);
        mHelpLine3 = hasViews.internalFindViewById(R.id.helpLine3);
        mRenewsLayout = hasViews.internalFindViewById(R.id.renewsLayout);
        mRenewsRecyclerview = hasViews.internalFindViewById(R.id.renewsRecyclerview);
        mAlarmsTitle = hasViews.internalFindViewById(R.id.alarmsTitle);
        mAlarmsLayout = hasViews.internalFindViewById(R.id.alarmsLayout);
        mAlarmsRecyclerview = hasViews.internalFindViewById(R.id.alarmsRecyclerview);
        mRatingTextview = hasViews.internalFindViewById(R.id.rating);
        {
            // btnCloseHelp is not kept in a field; it is looked up only to attach onClick1, and
            // skipped when absent.
            View view = hasViews.internalFindViewById(R.id.btnCloseHelp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onClick1();
                    }

                }
                );
            }
        }
        {
            // mPitchNextView was assigned above, so its click handler depends on that lookup
            // finding the view.
            if (mPitchNextView!= null) {
                mPitchNextView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onClick2();
                    }

                }
                );
            }
        }
        // baseAfterViews runs last, after every field and listener above has been set.
        baseAfterViews();
    }

    private void injectExtras_() {
        // With a null bundle nothing changes; each key is read only when present, so an absent key
        // keeps the field's current value rather than resetting it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_PUSH_RENEW_EXTRA)) {
                isPushRenew = extras_.getBoolean(IS_PUSH_RENEW_EXTRA);
            }
            if (extras_.containsKey(IS_PUSH_NEW_MESSAGE_EXTRA)) {
                isPushNewMessage = extras_.getBoolean(IS_PUSH_NEW_MESSAGE_EXTRA);
            }
            if (extras_.containsKey(IS_PUSH_NEW_PROFILE_EXTRA)) {
                isPushNewProfile = extras_.getBoolean(IS_PUSH_NEW_PROFILE_EXTRA);
            }
            if (extras_.containsKey(IS_PUSH_RDV_STARTED_EXTRA)) {
                isPushRdvStarted = extras_.getBoolean(IS_PUSH_RDV_STARTED_EXTRA);
            }
            if (extras_.containsKey(PUSHED_RDV_EXTRA)) {
                // Rdv and Profile travel as Parceler wrappers; this unwrapping mirrors the
                // Parcels.wrap calls in the builder.
                pushedRdv = ((Rdv) Parcels.unwrap(extras_.getParcelable(PUSHED_RDV_EXTRA)));
            }
            if (extras_.containsKey(PUSHED_PROFILE_EXTRA)) {
                pushedProfile = ((Profile) Parcels.unwrap(extras_.getParcelable(PUSHED_PROFILE_EXTRA)));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are re-read from the new intent; keys it lacks leave the values from the earlier
        // intent in place.
        injectExtras_();
    }

    public static HomeActivity_.IntentBuilder_ intent(Context context) {
        return new HomeActivity_.IntentBuilder_(context);
    }

    public static HomeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new HomeActivity_.IntentBuilder_(fragment);
    }

    public static HomeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new HomeActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Chains extras onto an intent for HomeActivity_; the constructor used decides which starter
     * startForResult uses.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomeActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HomeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its getActivity() becomes the builder's
            // context.
            super(fragment.getActivity(), HomeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HomeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then an Activity context,
            // then any other context. Only the plain-context path starts without a request code,
            // so no result comes back there. The support fragment path does not pass lastOptions.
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public HomeActivity_.IntentBuilder_ isPushRenew(boolean isPushRenew) {
            return super.extra(IS_PUSH_RENEW_EXTRA, isPushRenew);
        }

        public HomeActivity_.IntentBuilder_ isPushNewMessage(boolean isPushNewMessage) {
            return super.extra(IS_PUSH_NEW_MESSAGE_EXTRA, isPushNewMessage);
        }

        public HomeActivity_.IntentBuilder_ isPushNewProfile(boolean isPushNewProfile) {
            return super.extra(IS_PUSH_NEW_PROFILE_EXTRA, isPushNewProfile);
        }

        public HomeActivity_.IntentBuilder_ isPushRdvStarted(boolean isPushRdvStarted) {
            return super.extra(IS_PUSH_RDV_STARTED_EXTRA, isPushRdvStarted);
        }

        /**
         * Wrapped with Parcels so that injectExtras_ can unwrap it back to an Rdv.
         */
        public HomeActivity_.IntentBuilder_ pushedRdv(Rdv pushedRdv) {
            return super.extra(PUSHED_RDV_EXTRA, Parcels.wrap(pushedRdv));
        }

        public HomeActivity_.IntentBuilder_ pushedProfile(Profile pushedProfile) {
            return super.extra(PUSHED_PROFILE_EXTRA, Parcels.wrap(pushedProfile));
        }

    }

}
