package com.jaldator.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * {@link TypefaceUtil} is used for font customization.
 * **/
public class TypefaceUtil {

    /**
     * Loaded typefaces are keyed by asset name and never evicted. Hashtable makes each get and put
     * synchronized.
     */
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    /**
    * Sets a font as the default font of the android app.
    */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
    try {
    final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
    // Replaces the static Typeface field with the given name for the rest of the process, so later
    // users of that default font get the custom one. Any failure is only logged.
    final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
    defaultFontTypefaceField.setAccessible(true);
    defaultFontTypefaceField.set(null, customFontTypeface);
    } catch (Exception e) {
    Log.e("error","Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
    }
    }

    /**
    * Returns a cached typeface loaded from the assets, or null if it can't be loaded.
    */
    public static Typeface get(String name, Context context) {
    Typeface tf = fontCache.get(name);
    // Failed loads are not cached, so each later call retries the asset.
    if (tf == null) {
    try {
    tf = Typeface.createFromAsset(context.getAssets(), name);
    } catch (Exception e) {
    return null;
    }
    fontCache.put(name, tf);
    }
    return tf;
    }

}
