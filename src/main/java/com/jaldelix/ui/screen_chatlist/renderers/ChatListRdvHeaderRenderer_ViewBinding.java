/*
 * Finds each view ChatListRdvHeaderRenderer asks for, stores it in the matching field, and routes
 * clicks on the renderer view to onItemClicked; unbind clears fields and listener. Lookups are
 * required, so a missing id or wrong type fails at bind time with the quoted field or method name
 * in the error.
 */
package com.jaldelix.ui.screen_chatlist.renderers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldelix.R;

public class ChatListRdvHeaderRenderer_ViewBinding implements Unbinder {
  private ChatListRdvHeaderRenderer target;

  private View viewRenderer;

  @UiThread
  public ChatListRdvHeaderRenderer_ViewBinding(final ChatListRdvHeaderRenderer target, View source) {
    this.target = target;

    View view;
    target.mDay = Utils.findRequiredViewAsType(source, R.id.day, "field 'mDay'", TextView.class);
    target.mMoment = Utils.findRequiredViewAsType(source, R.id.moment, "field 'mMoment'", ImageView.class);
    target.mMood = Utils.findRequiredViewAsType(source, R.id.mood, "field 'mMood'", ImageView.class);
    target.mUnread = Utils.findRequiredView(source, R.id.unread, "field 'mUnread'");
    target.mStroke = Utils.findRequiredView(source, R.id.stroke, "field 'mStroke'");
    view = Utils.findRequiredView(source, R.id.renderer, "method 'onItemClicked'");
    viewRenderer = view;
    // The debouncing listener drops a click that follows straight after another, so a quick double
    // tap posts one selection.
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
    ChatListRdvHeaderRenderer target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDay = null;
    target.mMoment = null;
    target.mMood = null;
    target.mUnread = null;
    target.mStroke = null;

    // Removing the listener stops the view from keeping the renderer reachable.
    viewRenderer.setOnClickListener(null);
    viewRenderer = null;
  }
}
