/*
 * Runs as an AsyncTask: doInBackground reads the installed versionName, downloads the store page
 * for this package, takes the first softwareVersion span from it and compares the two with
 * compare. The answer is wrapped in a Result, an inner class that keeps the activity and store URL
 * so it can open that page. onPostExecute hands the Result to the listener on the main thread, and
 * a listener still null when the task ends gets nothing.
 */
package com.jaldator.updatehandler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the app's store page off the main thread and compares the version it names with the
 * installed versionName. A failed read or a page without a version reports no new version.
 */
public class CheckNewAppVersion extends AsyncTask<Void, Void, CheckNewAppVersion.Result> {
    /** The app store's page, followed by the package name. */
    public static final String STORE_URL = System.getProperty("newsportal.store.url", "https://play.google.com/store/apps/details?id=");
    /**
     * Group 1 is the span's text without surrounding whitespace, e.g. a span holding " 3.1.0 "
     * gives 3.1.0.
     */
    private static final Pattern VERSION = Pattern.compile("<span itemprop=\"softwareVersion\">\\s*([^<]*?)\\s*</span>");
    private Activity activity;
    private String storeUrl;
    private ITaskComplete listener;

    public interface ITaskComplete {
        void onTaskComplete(Result result);
    }

    public CheckNewAppVersion(Activity activity) {
        this.activity = activity;
        storeUrl = STORE_URL + activity.getPackageName();
    }

    public CheckNewAppVersion setOnTaskCompleteListener(ITaskComplete listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        try {
            String installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            Matcher matcher = VERSION.matcher(readPage());
            if (matcher.find()) {
                // Only a strictly newer store version counts; store 3.0.9 against installed 3.0.10
                // gives false.
                return new Result(compare(matcher.group(1), installed) > 0);
            }
        } catch (Exception ex) {
            Log.e("CheckNewAppVersion", String.valueOf(ex.getMessage()));
        }
        return new Result(false);
    }

    @Override
    protected void onPostExecute(Result result) {
        if (listener != null) {
            listener.onTaskComplete(result);
        }
    }

    private String readPage() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(storeUrl).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read gives -1 at end of stream, and each round copies only the count bytes it
            // filled.
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Compares dotted versions part by part as numbers, e.g. 3.0.10 is newer than 3.0.9; a missing
     * part counts as 0.
     */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Example: compare("2.1", "2.0.5") stops at i=1, where 1 against 0 is positive;
            // compare("2", "2.0") returns 0.
            int diff = Long.compare(part(x, i), part(y, i));
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        // Keeps a part's leading digits only: 10-beta gives 10, rc1 gives 0. Digits too large for
        // a long make parseLong throw, which doInBackground reports as no new version.
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public class Result {
        private boolean newVersion;

        Result(boolean newVersion) {
            this.newVersion = newVersion;
        }

        public boolean hasNewVersion() {
            return newVersion;
        }

        /**
         * Opens the store page of this app.
         */
        public void openUpdateLink() {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
        }
    }
}
