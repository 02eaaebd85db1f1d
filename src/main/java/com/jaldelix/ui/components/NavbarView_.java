/*
 * Navigation bar view that inflates its layout into itself and binds three image views to the
 * parent class's fields and click handlers. The constructor registers the view with its own
 * notifier. The first onFinishInflate then inflates the layout and fires that notifier, which
 * calls onViewChanged to look up the children and attach listeners. build calls onFinishInflate
 * directly, so a view created in code ends up in the same state.
 */
package com.jaldelix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jaldelix.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavbarView_
  extends NavbarView
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Stops the layout from being inflated a second time if onFinishInflate runs more than once.
   */
  private boolean alreadyInflated_ = false;

  public NavbarView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static NavbarView build(Context context, AttributeSet attrs) {
    NavbarView_ instance = new NavbarView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_navbar, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Makes this view's notifier current just long enough to register on it, then restores the
    // previous one so other objects' registrations are not redirected to it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup returns null if the layout lacks the id, and the cast throws if the id names a
    // view that is not an ImageView.
    mProfile = ((ImageView) hasViews.internalFindViewById(R.id.navbarProfileMe));
    mHome = ((ImageView) hasViews.internalFindViewById(R.id.navbarHome));
    mMessage = ((ImageView) hasViews.internalFindViewById(R.id.navbarChatList));
    if (mProfile!= null) {
      mProfile.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          NavbarView_.this.onClicked1();
        }

      }
      );
    }
    if (mHome!= null) {
      mHome.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          NavbarView_.this.onClicked2();
        }

      }
      );
    }
    if (mMessage!= null) {
      mMessage.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          NavbarView_.this.onClicked3();
        }

      }
      );
    }
  }

}
