package com.jaldator.pushNotification;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate GlideApp in this package, which MyReceiver uses.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
