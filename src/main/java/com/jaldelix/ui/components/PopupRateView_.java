/*
 * Builds the rate popup and wires its two buttons. The constructor registers the view with a
 * private notifier, and the first onFinishInflate inflates the popup layout into the view and
 * fires that notifier. onViewChanged then finds both buttons, routes their clicks to onClick1 and
 * onClick2, and runs afterViews last. build calls onFinishInflate itself, so an instance created
 * in code comes back already inflated and wired.
 */
package com.jaldelix.ui.components;

import android.content.Context;
import android.view.View;

import com.jaldelix.R;
import com.jaldelix.ui.base.BaseActivity;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupRateView_
  extends PopupRateView
  implements HasViews, OnViewChangedListener
{

  /**
   * Set before inflating, so a repeated onFinishInflate does not add the layout's children a
   * second time.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PopupRateView_(Context context, BaseActivity activity, boolean isFromAccount, PopupRateView.OnPopupRateListener onPopupRateListener) {
    super(context, activity, isFromAccount, onPopupRateListener);
    init_();
  }

  public static PopupRateView build(Context context, BaseActivity activity, boolean isFromAccount, PopupRateView.OnPopupRateListener onPopupRateListener) {
    PopupRateView_ instance = new PopupRateView_(context, activity, isFromAccount, onPopupRateListener);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.activity_home_popup_rate, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this view's notifier only for the registration, then restores the previous one.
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
    View view_rateNow = hasViews.internalFindViewById(R.id.rateNow);
    View view_rateLater = hasViews.internalFindViewById(R.id.rateLater);
    // A button missing from the layout is skipped rather than causing a failure.
    if (view_rateNow!= null) {
      view_rateNow.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          PopupRateView_.this.onClick1();
        }

      }
      );
    }
    if (view_rateLater!= null) {
      view_rateLater.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          PopupRateView_.this.onClick2();
        }

      }
      );
    }
    // Runs after both listeners are set, so afterViews sees a fully bound popup.
    afterViews();
  }

}
