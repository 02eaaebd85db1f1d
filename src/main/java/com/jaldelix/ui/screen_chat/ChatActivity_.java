/*
 * Subclass of ChatActivity that ties it to its layout and launch intent. onCreate registers itself
 * as the view-change listener, reads the profile extra and creates the rest client before the base
 * onCreate runs, then sets the layout. Each setContentView overload fires the notifier, whose
 * onViewChanged looks up the views by id, attaches click handlers that forward to ChatActivity's
 * methods and calls baseAfterViews. IntentBuilder_ builds the launch intent, wrapping the Profile
 * with Parcels under the "profile" key, and starts it from a context, a framework fragment or a
 * support fragment.
 */
package com.jaldelix.ui.screen_chat;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.entities.Profile;
import com.jaldelix.rest.RestClient_;
import com.jaldelix.ui.components.NavbarView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatActivity_
    extends ChatActivity
    implements HasViews, OnViewChangedListener
{

    // profile(...) writes this key and injectExtras_ reads it, so both sides must use this
    // constant.
    public static final String PROFILE_EXTRA = "profile";
    // Fired by every setContentView overload; onCreate installs it as the current notifier while
    // init_ runs so the registration lands on it.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so registrations outside this
        // window do not attach to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after the extra and rest client are in place, so onViewChanged
        // and baseAfterViews can rely on them.
        setContentView(R.layout.activity_chat);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        mRestClient = new RestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content-view change re-runs onViewChanged, so view fields and click listeners are
        // bound again each time.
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
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: an id whose view type does not match the receiving field fails with
        // ClassCastException at the assignment.
        return ((T)findViewById(id));
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the layout lacks that id; only the three clickable views are
        // null-checked before their listeners are set.
        navbar = (NavbarView) hasViews.internalFindViewById(R.id.navbar);
        mProfileImage = hasViews.internalFindViewById(R.id.profileImage);
        mProfileName = hasViews.internalFindViewById(R.id.profileName);
        mMessageEditText = hasViews.internalFindViewById(R.id.messageEditText);
        mRecyclerView = hasViews.internalFindViewById(R.id.recyclerview);
        mSendMessageButton = hasViews.internalFindViewById(R.id.sendMessageButton);
        mLayoutPopupRdvEnd = hasViews.internalFindViewById(R.id.layoutPopupRdvEnd);
        View view_btnBack = hasViews.internalFindViewById(R.id.btnBack);
        if (mSendMessageButton!= null) {
            mSendMessageButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatActivity_.this.onSendClicked();
                }

            }
            );
        }
        if (mProfileImage!= null) {
            mProfileImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatActivity_.this.onImageviewClicked();
                }

            }
            );
        }
        if (view_btnBack!= null) {
            view_btnBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatActivity_.this.onBackClicked();
                }

            }
            );
        }
        // Runs once all view fields and click listeners are in place.
        baseAfterViews();
    }

    private void injectExtras_() {
        // profile is set only when the PROFILE_EXTRA key is present. ChatActivity.afterViews
        // dereferences it, so every launch must supply it.
        Bundle extras_ = getIntent().getExtras();
        // No extras, or extras without the key, leave profile unchanged.
        if (extras_!= null) {
            if (extras_.containsKey(PROFILE_EXTRA)) {
                profile = Parcels.unwrap(extras_.getParcelable(PROFILE_EXTRA));
            }
        }
    }

    // A replacement intent re-reads the extras, so profile follows the new intent when it carries
    // the key and keeps the old value otherwise.
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    // At most one fragment is kept, chosen by constructor, so startForResult can deliver the
    // result to that fragment instead of its activity.
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChatActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChatActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment, then the framework fragment, then an Activity context; a
         * plain Context cannot receive a result, so it falls back to startActivity and requestCode
         * is not used.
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

        /**
         * Parcels.wrap turns the Profile into a Parcelable for the extra; injectExtras_ unwraps it
         * with Parcels.unwrap.
         */
        public IntentBuilder_ profile(Profile profile) {
            return super.extra(PROFILE_EXTRA, Parcels.wrap(profile));
        }

    }

}
