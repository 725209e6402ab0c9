/*
 * Stores the push-notification user id and a registered version name in the app's private
 * SharedPreferences file, which is named after the package, and reads them back. Either value
 * counts as registered when its key holds any non-null string.
 */
package com.jaldator.pushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferenceHelper {
    private final String KEY_NOTIFICATION_USER_ID = "notification_uid";
    /**
     * This literal string is itself the preference key, so isVersionRegistered reports false until
     * setVersionRegistered has written under exactly this key.
     */
    private final String KEY_VERSION_NAME = "3.0.1.5_3015";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefEditor;

    public SharedPreferenceHelper(Context context) {
        prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
    }


    public boolean isRegistered() {
        return getUserId() != null;
    }

    public String getUserId() {
        return prefs.getString(KEY_NOTIFICATION_USER_ID, null);
    }

    public void setUserId(String userId) {
        prefEditor = prefs.edit();
        Log.d("saving notification", "at tag: " + KEY_NOTIFICATION_USER_ID);
        // apply writes to disk asynchronously, but reads through the same preferences see the new
        // value at once.
        prefEditor.putString(KEY_NOTIFICATION_USER_ID, userId).apply();
    }

    public boolean isVersionRegistered() {
        return getVersionRegistered() != null;
    }

    public String getVersionRegistered() {
        return prefs.getString(KEY_VERSION_NAME, null);
    }

    public void setVersionRegistered(String versionName) {
        prefEditor = prefs.edit();
        Log.d("savingVersionRegistered", "at tag: " + KEY_VERSION_NAME);
        prefEditor.putString(KEY_VERSION_NAME, versionName).apply();
    }
}
