package com.jaldator.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * {@link Utils} is a utility class for the app. It contains some static methods for 
 * activity or fragment. 
 */

public class Utils {

	public final static String APP_SHARED_PREFERENCE = "thedailystar";
	public final static String HOME_UPDATE_TIME = "last_update";
	public static String from = "";

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Scales by the logical density. With densityDpi 320, 10 dp becomes 20 px.
		return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed, and an error
	 * partway is thrown to the caller.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			throw new IOException("Copy failed partway", ex);
		}
	}

	/**
	 * Any exception, like no active network, yields false.
	 */
	public static boolean isConnected(Context context) {
		try {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * This methods returns a time string of current system
	 * @param isExact true means the exact minute is used, otherwise minutes are rounded down to a multiple of 3
	 */
	public static String getRefreshCacheTime(boolean isExact) {
		Date date = new Date();

		// The deprecated getters give the year minus 1900, a 0-based month and the day of month.
		String currentTime = "time=" + date.getYear() + "-" + date.getMonth()
				+ "-" + date.getDate() + "-" + date.getHours() + "-";

		if (isExact) {
			currentTime += date.getMinutes();
		} else {
			int min = date.getMinutes();
			// Rounds down to a multiple of 3. At minute 17 this appends 15, so the string changes
			// only every three minutes.
			currentTime += (min - min % 3);
		}

		return currentTime;
	}
	
	/**
	 * This methods converts an epoch time string to the elapsed time from current time
	 *
	 */

	public static String getDiffFromCurrentTime(String epochtime) {

		String timeStr = "";
		try {

			// The input is whole seconds. Non-numeric input falls to the catch and returns an
			// empty string.
			long epoch = Long.parseLong(epochtime) * 1000;
			long curEpoch = System.currentTimeMillis();
			long diff = curEpoch - epoch;

			Log.d("diff", String.valueOf(diff));
			long second = diff / 1000;
			long minutes = second / 60;
			long hours = minutes / 60;
			long days = hours / 24;
			long weeks = days / 7;
			// Months are 30 days and years 360 days. A diff of 90,000 s is 25 hours, which shows
			// "1d".
			long months = days / 30;
			long years = months / 12;

			if (years >= 1) {
				timeStr = years + "y";
			} else if (months >= 1) {
				timeStr = months + "M";
			} else if (weeks >= 1) {
				timeStr = weeks + "w";
			} else if (days >= 1) {
				timeStr = days + "d";
			} else if (hours >= 1) {
				timeStr = hours + "h";
			} else if (minutes >= 1) {
				timeStr = minutes + "m";
			} else {
				timeStr = (int) second + "s";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStr;
	}

	/**
	 * This method returns an excerpt trimming the description after 140 characters at the nearest word
	 */
	public static String getTrimmedExcerpt(String desc) {

		int length = desc.length();
		if (length <= 140) {
			return desc;
		}

		// Walks back from index 140 to the nearest space. If there is none, the text is cut at 140.
		int i = 140;
		while (i > 0) {
			char ch = desc.charAt(i);
			if (ch == ' ') {
				break;
			}
			i--;
		}
		if (i == 0) {
			i = 140;
		}

		return desc.substring(0, i).trim() + "...";
	}

}
