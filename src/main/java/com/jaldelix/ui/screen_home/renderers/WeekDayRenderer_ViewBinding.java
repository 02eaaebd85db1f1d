/*
 * Connects WeekDayRenderer's day text and stroke views and routes clicks on the renderer root to
 * onItemClicked; unbind undoes all of it.
 */
package com.jaldelix.ui.screen_home.renderers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldelix.R;

public class WeekDayRenderer_ViewBinding implements Unbinder {
  private WeekDayRenderer target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View rendererView;

  @UiThread
  public WeekDayRenderer_ViewBinding(final WeekDayRenderer target, View source) {
    this.target = target;

    View view;
    target.mDay = Utils.findRequiredViewAsType(source, R.id.day, "field 'mDay'", TextView.class);
    target.mStroke = Utils.findRequiredView(source, R.id.stroke, "field 'mStroke'");
    view = Utils.findRequiredView(source, R.id.renderer, "method 'onItemClicked'");
    rendererView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // posts one selection.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekDayRenderer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDay = null;
    target.mStroke = null;

    // Removing the listener stops the view from calling back into a renderer whose fields are now
    // null.
    rendererView.setOnClickListener(null);
    rendererView = null;
  }
}
