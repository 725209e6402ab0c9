/*
 * Sets up the whole application and keeps a shared foreground flag. Multidex is installed before
 * anything else loads. Startup copies the saved font size into MemcashedUtil and overrides the
 * serif typeface. Activities report whether they are visible through the static synchronized
 * methods.
 */
package com.jaldator.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.TypefaceUtil;

public class MyApp extends Application {

	/**
	 * False until some activity calls activityResumed; nothing in this class sets it on its own.
	 */
	private static boolean activityVisible;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences prefs = getSharedPreferences("thedailystar",
				MODE_PRIVATE);
		// Falls back to 16 when the "font" key has never been saved.
		int font = prefs.getInt("font", 16);
		MemcashedUtil.setFontSize(font);
		TypefaceUtil
				.overrideFont(getApplicationContext(), "SERIF",
						"fonts/droidserif.ttf");
	}

	public static synchronized void activityPaused() {
		activityVisible = false;
	}

	public static synchronized void activityResumed() {
		activityVisible = true;
	}

	public static synchronized boolean isInForeground() {
		return activityVisible;
	}

}
