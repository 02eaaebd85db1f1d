/*
 * Android activity class that wires the profile settings screen: it builds the REST client,
 * inflates the settings layout, looks up its views and routes each button or layout tap to a
 * numbered onClick handler of the parent class. onCreate makes this instance's notifier current
 * while init_ registers the activity as its listener, so the later setContentView call delivers
 * onViewChanged back here. onViewChanged fills the view fields and ends with baseAfterViews, so
 * that hook runs after the lookups. The nested IntentBuilder_ starts the screen from a context, a
 * platform fragment or a support fragment.
 */
package com.jaldelix.ui.screen_profile_me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.rest.RestClient_;
import com.jaldelix.ui.components.NavbarView;
import com.jaldelix.ui.components.SwitchView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileMeSettingsActivity_
    extends ProfileMeSettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity's view listeners; it is made current only around init_ and
     * super.onCreate, so registration lands here rather than on another notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Order matters: the notifier swap wraps init_ and super.onCreate so the listener registration
     * goes to this instance, mRestClient is set before the parent's onCreate runs, and
     * setContentView comes after the previous notifier is restored so its notification reaches the
     * listener already registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_profile_me_settings);
    }

    /**
     * The cast is unchecked and follows findViewById, which gives null for an id absent from the
     * current layout; that is why onViewChanged checks each view before attaching a listener.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Must run while onViewChangedNotifier_ is current, since registerOnViewChangedListener adds
     * to the current notifier; afterInject is called only after mRestClient is assigned.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestClient = new RestClient_(this);
        afterInject();
    }

    /**
     * Each setContentView variant notifies listeners after the content is replaced, so any later
     * call reruns onViewChanged, rebinding the fields, attaching fresh click listeners and calling
     * baseAfterViews again.
     */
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

    /**
     * Pick the factory that matches the caller so that a result from startForResult returns to
     * that fragment or activity.
     */
    public static ProfileMeSettingsActivity_ .IntentBuilder_ intent(Context context) {
        return new ProfileMeSettingsActivity_ .IntentBuilder_(context);
    }

    public static ProfileMeSettingsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ProfileMeSettingsActivity_ .IntentBuilder_(fragment);
    }

    public static ProfileMeSettingsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProfileMeSettingsActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Popups are kept as plain View fields and the other views are cast to their widget types; an
     * id missing from the layout leaves its field null and skips its listener without error.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        navbar = ((NavbarView) hasViews.internalFindViewById(R.id.navbar));
        mPopupDisconnection = hasViews.internalFindViewById(R.id.popupDisconnection);
        mPopupDeactivate = hasViews.internalFindViewById(R.id.popupDeactivate);
        mVersion = ((TextView) hasViews.internalFindViewById(R.id.version));
        mBtnDisconnection = ((TextView) hasViews.internalFindViewById(R.id.btnDisconnection));
        mBtnDeactivate = ((TextView) hasViews.internalFindViewById(R.id.btnDeactivate));
        mSwitchView1 = ((SwitchView) hasViews.internalFindViewById(R.id.switchNotif1));
        mSwitchView2 = ((SwitchView) hasViews.internalFindViewById(R.id.switchNotif2));
        mSwitchView3 = ((SwitchView) hasViews.internalFindViewById(R.id.switchNotif3));
        mSwitchView4 = ((SwitchView) hasViews.internalFindViewById(R.id.switchNotif4));
        mLayoutPopupRate = ((FrameLayout) hasViews.internalFindViewById(R.id.layoutPopupRate));
        View viewBtnValidateDisconnection = hasViews.internalFindViewById(R.id.btnValidateDisconnection);
        View viewBtnCancelDisconnection = hasViews.internalFindViewById(R.id.btnCancelDisconnection);
        View viewBtnValidateDeactivate = hasViews.internalFindViewById(R.id.btnValidateDeactivate);
        View viewBtnCancelDeactivate = hasViews.internalFindViewById(R.id.btnCancelDeactivate);
        View viewBtnOk = hasViews.internalFindViewById(R.id.btnOk);
        View viewLayoutFAQ = hasViews.internalFindViewById(R.id.layoutFAQ);
        View viewLayoutLegal = hasViews.internalFindViewById(R.id.layoutLegal);
        View viewLayoutCGU = hasViews.internalFindViewById(R.id.layoutCGU);
        View viewLayoutPrivacy = hasViews.internalFindViewById(R.id.layoutPrivacy);
        View viewLayoutShare = hasViews.internalFindViewById(R.id.layoutShare);
        View viewLayoutRate = hasViews.internalFindViewById(R.id.layoutRate);
        // The disconnection button calls onClick1 and its validate and cancel buttons call
        // onClick2 and onClick3; the deactivate button and its validate and cancel buttons call
        // onClick4, onClick5 and onClick6.
        if (mBtnDisconnection!= null) {
            mBtnDisconnection.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick1();
                }

            });
        }
        if (viewBtnValidateDisconnection!= null) {
            viewBtnValidateDisconnection.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick2();
                }

            });
        }
        if (viewBtnCancelDisconnection!= null) {
            viewBtnCancelDisconnection.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick3();
                }

            });
        }
        if (mBtnDeactivate!= null) {
            mBtnDeactivate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick4();
                }

            });
        }
        if (viewBtnValidateDeactivate!= null) {
            viewBtnValidateDeactivate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick5();
                }

            });
        }
        if (viewBtnCancelDeactivate!= null) {
            viewBtnCancelDeactivate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick6();
                }

            });
        }
        // btnOk calls onClick7, and the FAQ, legal, CGU, privacy, share and rate layouts call
        // onClick8 through onClick13 in that order.
        if (viewBtnOk!= null) {
            viewBtnOk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick7();
                }

            });
        }
        if (viewLayoutFAQ!= null) {
            viewLayoutFAQ.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick8();
                }

            });
        }
        if (viewLayoutLegal!= null) {
            viewLayoutLegal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick9();
                }

            });
        }
        if (viewLayoutCGU!= null) {
            viewLayoutCGU.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick10();
                }

            });
        }
        if (viewLayoutPrivacy!= null) {
            viewLayoutPrivacy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick11();
                }

            });
        }
        if (viewLayoutShare!= null) {
            viewLayoutShare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick12();
                }

            });
        }
        if (viewLayoutRate!= null) {
            viewLayoutRate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileMeSettingsActivity_.this.onClick13();
                }

            });
        }

        // Runs after every field above has been assigned, so baseAfterViews sees each view field
        // either set or null.
        baseAfterViews();
    }

    /**
     * Builds the launch intent for this activity and keeps the starting fragment, if there is one,
     * so a result can be routed back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileMeSettingsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileMeSettingsActivity_.class);
        }

        /**
         * The fragment's activity is the intent context, and the fragment itself is kept for
         * startForResult.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProfileMeSettingsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileMeSettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launchers are tried in priority order: support fragment, then platform fragment, then
         * the context if it is an Activity; any other context falls back to startActivity, which
         * returns no result, so requestCode goes unused.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
