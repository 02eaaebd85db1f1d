package com.jaldelix.ui.screen_home.renderers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldelix.R;

/**
 * Connects AlarmRenderer's date field to the alarmDate TextView in a row view and clears it again
 * on unbind.
 */
public class AlarmRenderer_ViewBinding implements Unbinder {
  private AlarmRenderer target;

  @UiThread
  public AlarmRenderer_ViewBinding(AlarmRenderer target, View source) {
    this.target = target;

    // Fails if the view lacks that id or it is not a TextView.
    target.mAlarmDate = Utils.findRequiredViewAsType(source, R.id.alarmDate, "field 'mAlarmDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmRenderer target = this.target;
    // A second unbind fails here because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlarmDate = null;
  }
}
