/*
 * Builds two full-screen dialogs with no title, a transparent background, no window animation and
 * no cancel on outside touch: an animated loading overlay and an app-update prompt. Neither method
 * shows its dialog. The caller calls show() and keeps the returned Dialog to dismiss it later.
 */
package com.jaldelix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.jaldelix.R;

public class PopupsManager {

	public static Dialog createProgressPopup(final Context context) {
		final Dialog dialog = new Dialog(context);
		// Returning true consumes every key event, so none reaches the activity; only Back
		// dismisses the dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return true;
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		// Must come before setContentView, because window features cannot be requested after
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.view_loader);

		// resize dialog
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(0);
		// FILL_PARENT is the older name for MATCH_PARENT, so the window spans the whole screen.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		// The layout must give this ImageView an AnimationDrawable background, or the cast below
		// throws. The animation starts at creation, before the dialog is shown.
		ImageView imageView = (ImageView) dialog.findViewById(R.id.animated_loader_imageview);

		// animate imageView
		AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
		frameAnimation.start();

		return dialog;
	}

	public static Dialog createUpdateAppPopup(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return true;
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.view_update_app);

		// resize dialog
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(0);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Opens the store page through AppApplication and then closes the prompt; btnClose only
		// closes it.
		dialog.findViewById(R.id.btnUpdateApp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppApplication.launchPlaystorePage();
				dialog.dismiss();
			}
		});

		return dialog;
	}
}
