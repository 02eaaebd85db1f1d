/*
 * Connects RenewRenderer's date field to the renewDate TextView in a row view and clears it again
 * on unbind.
 */
package com.jaldelix.ui.screen_home.renderers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldelix.R;

public class RenewRenderer_ViewBinding implements Unbinder {
  private RenewRenderer target;

  @UiThread
  public RenewRenderer_ViewBinding(RenewRenderer target, View source) {
    this.target = target;

    target.mRenewDate = Utils.findRequiredViewAsType(source, R.id.renewDate, "field 'mRenewDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenewRenderer target = this.target;
    // The first unbind drops the target reference, so any later call fails here instead of
    // touching a stale renderer.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRenewDate = null;
  }
}
