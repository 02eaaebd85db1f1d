package com.jaldelix.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's annotation processor generates GlideApp, in this package, from this module. Glide's
 * defaults are kept.
 */
@GlideModule
public final class AppGlideConfiguration extends AppGlideModule {
}
