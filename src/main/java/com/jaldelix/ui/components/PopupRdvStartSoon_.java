/*
 * Builds the start-soon popup. Construction registers the view with a private notifier, and the
 * first onFinishInflate inflates the layout into the view and fires that notifier. onViewChanged
 * then wires the close button to onClick1 and runs afterViews.
 */
package com.jaldelix.ui.components;

import android.content.Context;
import android.view.View;

import com.jaldelix.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupRdvStartSoon_
  extends PopupRdvStartSoon
  implements HasViews, OnViewChangedListener
{

  /**
   * Ensures the layout's children are added only once, even if onFinishInflate is reached again.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PopupRdvStartSoon_(Context context, PopupRdvStartSoon.OnPopupRdvPreloadListener onPopupRdvPreloadListener) {
    super(context, onPopupRdvPreloadListener);
    init_();
  }

  public static PopupRdvStartSoon build(Context context, PopupRdvStartSoon.OnPopupRdvPreloadListener onPopupRdvPreloadListener) {
    // Calls onFinishInflate directly because a view created in code is not inflated by the
    // framework, so the returned popup already holds its layout and listeners.
    PopupRdvStartSoon_ instance = new PopupRdvStartSoon_(context, onPopupRdvPreloadListener);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_rdv_start_soon, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Because the cast is unchecked, a caller that asks for the wrong view type gets a
    // ClassCastException at its own assignment.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    View view_btnClose = hasViews.internalFindViewById(R.id.btnClose);
    if (view_btnClose!= null) {
      view_btnClose.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          PopupRdvStartSoon_.this.onClick1();
        }

      }
      );
    }
    afterViews();
  }

}
