/*
 * Connects a ProfileRenderer to its inflated row. The constructor finds the nickname, punchline,
 * seen, image and message views and stores them in the renderer's fields, failing if one is
 * missing or of the wrong type. It also routes clicks on the message icon to onMessageClicked and
 * clicks on the whole row to onItemClicked. unbind undoes all of this and may run only once.
 */
package com.jaldelix.ui.screen_profilelist.renderers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldelix.R;

public class ProfileRenderer_ViewBinding implements Unbinder {
  private ProfileRenderer target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewMessage;

  /**
   * The row view has no field in the renderer; it is bound only for its click.
   */
  private View viewRenderer;

  @UiThread
  public ProfileRenderer_ViewBinding(final ProfileRenderer target, View source) {
    this.target = target;

    View view;

    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickname'", TextView.class);


    target.mPunchline = Utils.findRequiredViewAsType(source, R.id.punchline, "field 'mPunchline'", TextView.class);


    target.mSeen = Utils.findRequiredViewAsType(source, R.id.seen, "field 'mSeen'", TextView.class);


    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);


    view = Utils.findRequiredView(source, R.id.message, "field 'mMessage' and method 'onMessageClicked'");
    target.mMessage = Utils.castView(view, R.id.message, "field 'mMessage'", ImageView.class);
    viewMessage = view;
    // The debouncing listener ignores clicks that follow too quickly after one another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMessageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.renderer, "method 'onItemClicked'");
    viewRenderer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileRenderer target = this.target;
    // target doubles as the bound flag: clearing it first makes a second unbind throw here instead
    // of touching already nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNickname = null;
    target.mPunchline = null;
    target.mSeen = null;
    target.mImageView = null;
    target.mMessage = null;

    viewMessage.setOnClickListener(null);
    viewMessage = null;

    viewRenderer.setOnClickListener(null);
    viewRenderer = null;
  }
}
