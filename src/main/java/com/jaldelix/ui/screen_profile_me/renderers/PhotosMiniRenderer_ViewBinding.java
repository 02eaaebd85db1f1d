/*
 * Binds PhotosMiniRenderer's view fields and click handlers to the views in its inflated layout,
 * and undoes that in unbind. Each required view is looked up by id and cast to its field type,
 * failing with a message naming the field if it is absent. Four clickable views get debouncing
 * listeners that forward to the renderer's handlers, with the image and the add-photo view both
 * routed to onUpdateClicked. These views are kept in fields so unbind can detach their listeners
 * later.
 */
package com.jaldelix.ui.screen_profile_me.renderers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldelix.R;

public class PhotosMiniRenderer_ViewBinding implements Unbinder {
  private PhotosMiniRenderer target;

  private View imageViewClickView;
  private View deleteClickView;
  private View addPhotoClickView;
  private View rendererClickView;

  @UiThread
  public PhotosMiniRenderer_ViewBinding(final PhotosMiniRenderer target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the string only names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'mImageView' and method 'onUpdateClicked'");
    target.mImageView = Utils.castView(view, R.id.imageView, "field 'mImageView'", ImageView.class);
    imageViewClickView = view;
    // ButterKnife's debouncing listener swallows rapid repeat clicks, so a double tap does not
    // post two events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'onDeleteClicked'");
    target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", ImageView.class);
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    // mStroke and mMask have no click handlers, so they are only assigned and not kept for unbind.
    target.mStroke = Utils.findRequiredView(source, R.id.stroke, "field 'mStroke'");
    view = Utils.findRequiredView(source, R.id.add_photo, "field 'mAddPhoto' and method 'onUpdateClicked'");
    target.mAddPhoto = view;
    addPhotoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateClicked();
      }
    });
    target.mMask = Utils.findRequiredView(source, R.id.mask, "field 'mMask'");
    // The root row has no field; it is looked up only to attach the onItemClicked listener.
    view = Utils.findRequiredView(source, R.id.renderer, "method 'onItemClicked'");
    rendererClickView = view;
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
    PhotosMiniRenderer target = this.target;
    // Clearing target first makes a second unbind throw instead of touching already nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mDelete = null;
    target.mStroke = null;
    target.mAddPhoto = null;
    target.mMask = null;

    // Detaching each listener drops the anonymous classes that hold the renderer, then the view
    // references are released.
    imageViewClickView.setOnClickListener(null);
    imageViewClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
    addPhotoClickView.setOnClickListener(null);
    addPhotoClickView = null;
    rendererClickView.setOnClickListener(null);
    rendererClickView = null;
  }
}
