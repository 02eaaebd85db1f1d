/*
 * Builds the end popup. The constructor registers the view with its own notifier, and the first
 * onFinishInflate inflates the layout and fires that notifier. onViewChanged then binds the close
 * button to onClick1 before running afterViews.
 */
package com.jaldelix.ui.components;

import android.content.Context;
import android.view.View;

import com.jaldelix.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupRdvEndView_
  extends PopupRdvEndView
  implements HasViews, OnViewChangedListener
{

  /**
   * Keeps the layout from being inflated again if onFinishInflate is called a second time.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PopupRdvEndView_(Context context, PopupRdvEndView.OnPopupListener onPopupListener) {
    super(context, onPopupListener);
    init_();
  }

  public static PopupRdvEndView build(Context context, PopupRdvEndView.OnPopupListener onPopupListener) {
    PopupRdvEndView_ instance = new PopupRdvEndView_(context, onPopupListener);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_rdv_end, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registration goes to this view's notifier, and restoring the previous notifier afterwards
    // leaves other pending registrations where they were.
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
    View view_btnClose = hasViews.internalFindViewById(R.id.btnClose);
    // If the layout has no btnClose, no listener is set and the popup cannot be closed from that
    // button.
    if (view_btnClose!= null) {
      view_btnClose.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          PopupRdvEndView_.this.onClick1();
        }

      }
      );
    }
    afterViews();
  }

}
