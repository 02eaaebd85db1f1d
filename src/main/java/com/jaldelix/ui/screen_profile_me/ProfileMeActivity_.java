/*
 * Subclass of ProfileMeActivity that wires its annotated members: it injects the REST client,
 * binds every @ViewById field and @Click handler once a content view is set, and builds launch
 * Intents. onCreate sets up the injection, runs the parent onCreate, then sets the layout. Each
 * setContentView override leads to onViewChanged, which looks up the views and finishes with
 * baseAfterViews. IntentBuilder_ starts the activity from a Context, a platform Fragment or a
 * support Fragment, choosing which one owns a result request.
 */
package com.jaldelix.ui.screen_profile_me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.rest.RestClient_;
import com.jaldelix.ui.components.NavbarView;
import com.jaldelix.ui.components.SeekbarView;
import com.jaldelix.ui.components.SwitchView;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import uk.co.senab.photoview.PhotoView;

public final class ProfileMeActivity_
  extends ProfileMeActivity
  implements HasViews, OnViewChangedListener
{

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only for init_ and the parent onCreate, so listeners registered
    // meanwhile go to this activity's notifier; the previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the parent onCreate, and through the override below it triggers view
    // binding.
    setContentView(R.layout.activity_profile_me_2);
  }

  private void init_(Bundle savedInstanceState) {
    // Registers this activity for onViewChanged on the notifier installed in onCreate, which is
    // why init_ must run after the swap.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mRestClient = new RestClient_(this);
    // afterInject runs here, before the parent onCreate and before any view exists.
    afterInject();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView variant notifies after the parent has installed the views, so lookups in
    // onViewChanged find them.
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

  public static ProfileMeActivity_.IntentBuilder_ intent(Context context) {
    return new ProfileMeActivity_.IntentBuilder_(context);
  }

  public static ProfileMeActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new ProfileMeActivity_.IntentBuilder_(fragment);
  }

  public static ProfileMeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new ProfileMeActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public<T extends View>
      T internalFindViewById(int id) {
    // Unchecked cast to the caller's type; a view of another type throws ClassCastException where
    // the result is assigned.
    return ((T)findViewById(id));
  }

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fields are filled by id lookup from the current content view; an id absent from the layout
    // leaves the field null.
    navbar = ((NavbarView) hasViews.internalFindViewById(R.id.navbar));
    mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
    mTitle = ((TextView) hasViews.internalFindViewById(R.id.title));
    mPunchline = ((EditText) hasViews.internalFindViewById(R.id.punchline));
    mPunchlineCounter = ((TextView) hasViews.internalFindViewById(R.id.punchlineCounter));
    mDescription = ((EditText) hasViews.internalFindViewById(R.id.description));
    mDescriptionCounter = ((TextView) hasViews.internalFindViewById(R.id.descriptionCounter));
    mPagerIndicator = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.pagerIndicator));
    mSeekbarAge = ((SeekbarView) hasViews.internalFindViewById(R.id.seekbarAge));
    mToggleMale = ((SwitchView) hasViews.internalFindViewById(R.id.toggleMale));
    mToggleFemale = ((SwitchView) hasViews.internalFindViewById(R.id.toggleFemale));
    mLocationView = ((TextView) hasViews.internalFindViewById(R.id.locationText));
    mFullscreenView = hasViews.internalFindViewById(R.id.photoFullscreen);
    mFullscreenPhotoView = ((PhotoView) hasViews.internalFindViewById(R.id.photoFullscreenPhotoView));
    View view_photos = hasViews.internalFindViewById(R.id.photos);
    View view_btnUpdate = hasViews.internalFindViewById(R.id.btnUpdate);
    View view_location = hasViews.internalFindViewById(R.id.location);
    View view_settings = hasViews.internalFindViewById(R.id.settings);
    // Click listeners are attached only to views that exist, each forwarding to its @Click method.
    if (view_photos!= null) {
      view_photos.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          onClick1();
        }

      }
      );
    }
    if (view_btnUpdate!= null) {
      view_btnUpdate.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          onClick2();
        }

      }
      );
    }
    if (view_location!= null) {
      view_location.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          onClick3();
        }

      }
      );
    }
    if (view_settings!= null) {
      view_settings.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          onClick4();
        }

      }
      );
    }
    if (mFullscreenView!= null) {
      mFullscreenView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          onClick5();
        }

      }
      );
    }
    // Called last, once every field and listener is in place.
    baseAfterViews();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<ProfileMeActivity_.IntentBuilder_>
  {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ProfileMeActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), ProfileMeActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ProfileMeActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Prefers the support Fragment, then the platform Fragment, so results go to the fragment
      // that started the screen; otherwise an Activity context receives the result through
      // ActivityCompat.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // A non-Activity Context cannot receive results, so it only starts the activity and
            // the request code is dropped.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
