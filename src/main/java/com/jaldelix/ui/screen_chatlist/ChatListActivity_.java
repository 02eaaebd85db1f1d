/*
 * Subclass that carries out ChatListActivity's injection. In onCreate it reads the pushedRdv and
 * pushedProfile extras, creates the rest client and runs afterInject before the parent onCreate,
 * then sets the layout. Each setContentView triggers onViewChanged, which looks up the annotated
 * views and calls baseAfterViews. The nested IntentBuilder_ builds intents carrying
 * Parcels-wrapped extras and starts the activity from a context or a fragment.
 */
package com.jaldelix.ui.screen_chatlist;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaldelix.R;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.rest.RestClient_;
import com.jaldelix.ui.components.NavbarView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class ChatListActivity_ extends ChatListActivity
    implements HasViews, OnViewChangedListener {

  public static final String PUSHED_RDV_EXTRA = "pushedRdv";

  public static final String PUSHED_PROFILE_EXTRA = "pushedProfile";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this activity's notifier makes the registration done in init_ land on it; the
    // previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so pushedProfile is already set when
    // ChatListActivity.onCreate checks it.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after super.onCreate, so the views and baseAfterViews come after
    // ChatListActivity.onCreate has possibly launched ChatActivity.
    setContentView(R.layout.activity_chatlist);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a mismatched T surfaces as a ClassCastException where the result is
    // assigned.
    return (T) findViewById(id);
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
    // Every setContentView overload notifies, so the view fields are refreshed whichever one is
    // used.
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

  public static ChatListActivity_.IntentBuilder_ intent(Context context) {
    return new ChatListActivity_.IntentBuilder_(context);
  }

  public static ChatListActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new ChatListActivity_.IntentBuilder_(fragment);
  }

  public static ChatListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
    return new ChatListActivity_.IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // navbar is an inherited field, set here along with this screen's own views before
    // baseAfterViews runs.
    navbar = (NavbarView) hasViews.internalFindViewById(R.id.navbar);
    mRecyclerViewRdvHeader = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerviewHeader);
    mViewPager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
    mLayoutPopupRdvEnd = (FrameLayout) hasViews.internalFindViewById(R.id.layoutPopupRdvEnd);
    baseAfterViews();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // Missing extras or keys leave the fields at their current values, which is null on first
    // creation.
    if (extras_!= null) {
      if (extras_.containsKey(PUSHED_RDV_EXTRA)) {
        pushedRdv = (Rdv) Parcels.unwrap(extras_.getParcelable(PUSHED_RDV_EXTRA));
      }
      if (extras_.containsKey(PUSHED_PROFILE_EXTRA)) {
        pushedProfile = (Profile) Parcels.unwrap(extras_.getParcelable(PUSHED_PROFILE_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads the extras so a new intent's pushedRdv and pushedProfile replace the old ones; keys
    // absent from it keep the old values.
    super.setIntent(newIntent);
    injectExtras_();
  }

  /**
   * Returned by intent(...); it remembers the fragment it was built from so that a result goes
   * back to that fragment.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<ChatListActivity_.IntentBuilder_> {

    private Fragment fragment_;

    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ChatListActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), ChatListActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ChatListActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A support fragment takes priority, then a platform fragment, then an Activity context; any
      // other context can only start without a result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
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

    public ChatListActivity_.IntentBuilder_ pushedRdv(Rdv pushedRdv) {
      // Rdv is wrapped with Parcels so the entity travels as a Parcelable; injectExtras_ unwraps
      // it on arrival.
      return super.extra(PUSHED_RDV_EXTRA, Parcels.wrap(pushedRdv));
    }

    public ChatListActivity_.IntentBuilder_ pushedProfile(Profile pushedProfile) {
      return super.extra(PUSHED_PROFILE_EXTRA, Parcels.wrap(pushedProfile));
    }
  }
}
