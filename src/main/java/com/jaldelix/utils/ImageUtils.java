package com.jaldelix.utils;

import android.content.Context;
import android.widget.ImageView;

import com.jaldelix.entities.Photo;

public class ImageUtils {

    /**
     * A null url clears the view.
     */
    public static void loadImageIntoImageView(Context context, ImageView imageView, String url) {
        GlideApp.with(context).load(url).into(imageView);
    }

    /**
     * Same as loadImageIntoImageView, cropped to a circle.
     */
    public static void loadImageIntoRoundedBitmap(Context context, ImageView imageView, String url) {
        GlideApp.with(context).load(url).circleCrop().into(imageView);
    }

    /**
     * Warms Glide's cache with the photo, through the application context so it may run off the
     * main thread. Any failure is swallowed: the photo then loads when it is shown.
     */
    public static void preloadPhoto(Photo photo) {
        try {
            GlideApp.with(AppApplication.getAppContext()).load(photo.getUrl()).preload();
        } catch (Exception e) {
        }
    }
}
