/*
 * Looks up the four views ChatMessageRenderer needs and installs a long-click listener on the
 * message text that forwards to onItemLongClicked; unbind nulls those fields and removes the
 * listener.
 */
package com.jaldelix.ui.screen_chat.renderers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldelix.R;

public class ChatMessageRenderer_ViewBinding implements Unbinder {
  private ChatMessageRenderer target;

  /**
   * Kept here so unbind can still reach the view and detach its listener after the target's own
   * field has been cleared.
   */
  private View messageTextView;

  @UiThread
  public ChatMessageRenderer_ViewBinding(final ChatMessageRenderer target, View source) {
    this.target = target;

    target.mMsgContainer = Utils.findRequiredViewAsType(source, R.id.messageContainer, "field 'mMsgContainer'", LinearLayout.class);
    View view;
    // The text view is looked up once and serves both the field and the listener, hence
    // findRequiredView followed by castView.
    view = Utils.findRequiredView(source, R.id.messageText, "field 'mMsgText' and method 'onItemLongClicked'");
    target.mMsgText = Utils.castView(view, R.id.messageText, "field 'mMsgText'", TextView.class);
    messageTextView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The renderer's return value is passed straight back, so its true marks the long press as
        // handled.
        return target.onItemLongClicked();
      }
    });
    target.mMsgTimeLeft = Utils.findRequiredViewAsType(source, R.id.messageTimeLeft, "field 'mMsgTimeLeft'", TextView.class);
    target.mMsgTimeRight = Utils.findRequiredViewAsType(source, R.id.messageTimeRight, "field 'mMsgTimeRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageRenderer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMsgContainer = null;
    target.mMsgText = null;
    target.mMsgTimeLeft = null;
    target.mMsgTimeRight = null;

    // The anonymous listener captures target, so clearing it drops that reference along with the
    // binding.
    messageTextView.setOnLongClickListener(null);
    messageTextView = null;
  }
}
