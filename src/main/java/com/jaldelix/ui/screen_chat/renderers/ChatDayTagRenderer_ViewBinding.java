/*
 * Wires ChatDayTagRenderer's mText to the daytag view when constructed and clears it on unbind,
 * keeping target until then so a repeated unbind can be detected.
 */
package com.jaldelix.ui.screen_chat.renderers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldelix.R;

public class ChatDayTagRenderer_ViewBinding implements Unbinder {
  private ChatDayTagRenderer target;

  @UiThread
  public ChatDayTagRenderer_ViewBinding(ChatDayTagRenderer target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.daytag, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatDayTagRenderer target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
