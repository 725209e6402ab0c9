/*
 * Polls for home-screen news every three minutes while the app is in the foreground, passing each
 * fetched list to a registered callback and to a database task. update records a per-tag timestamp
 * in shared preferences and starts the shared runnable only when that tag's three-minute window
 * has elapsed and no loop is already running. When the app is in the background, it cancels the
 * pending repeat instead. The handler, context, callback, flag and runnable are all static, so
 * every caller shares one loop and the latest callback replaces earlier ones.
 */
package com.jaldator.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.jaldator.core.MyApp;
import com.jaldator.db.DatabaseAsyncTask;
import com.jaldator.model.NewsCategory;
import com.jaldator.model.NewsFeed;
import com.jaldator.model.NewsList;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AsyncUpdater {

    /**
     * Created with no Looper argument, so it binds to the looper of the thread on which this class
     * is first initialized, and every repeat runs there.
     */
    private final static Handler handler = new Handler();
    private static Context mContext;
    /**
     * True while a repeat is posted, so a further foreground call cannot start a second, parallel
     * chain of runnables.
     */
    private static boolean hasRun = false;
    private static NewsUpdater newsUpdater;

    public interface NewsUpdater {
        void update(ArrayList<NewsFeed> feeds);
    }

    public static void update(Context context, NewsUpdater newsUpdater_, final String tag) {
        // The callback is replaced on every call, even when the time check below skips the
        // download.
        newsUpdater = newsUpdater_;
        try {

            mContext = context;
            final SharedPreferences prefs = mContext.getSharedPreferences("thedailystar", Context.MODE_PRIVATE);

            Log.d("debug", MyApp.isInForeground() + "");

            if (MyApp.isInForeground()) {

                Log.d("debug", "foreground");

                // The key includes the tag, so each tag has its own window; -1 marks a tag that
                // has never run.
                long lastUpdated = prefs.getLong("lastUpdate" + tag, -1);
                long now = System.currentTimeMillis();

                // Example: a tag last stored at 1000000 ms and called again at 1150000 ms differs
                // by 150000, under 180000, so nothing is written or started; at 1180000 it passes.
                if (lastUpdated == -1 || now - lastUpdated >= 3 * 60 * 1000) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putLong("lastUpdate" + tag, now);
                    edit.apply();
                    if (!hasRun)
                        runnable.run();
                }
            } else {
                // Drops the pending repeat so no polling continues in the background; the next
                // call in the foreground may start the loop again.
                handler.removeCallbacks(runnable);
                hasRun = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                // mContext stays null until update has been called once.
                if (mContext != null) {
                    if (MyApp.isInForeground()) {
                        // do a job
                        downloadNews(mContext);
                        // repeat every 3 minute (3*60*1000 miliseconds)
                        handler.postDelayed(this, 3 * 60 * 1000);
                    }
                    // A tick in the background does not repost, so the loop counts as stopped.
                    hasRun = MyApp.isInForeground();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends one request per category whose home-screen flag is the exact string "true", asking for
     * five items with no offset; responses arrive independently and in any order.
     */
    private static void downloadNews(final Context context) {
        List<NewsCategory> newsCategories = MemcashedUtil.getNewsCategoryList();
        if (newsCategories != null)
            for (NewsCategory category : newsCategories) {
                if (category.getActiveHomeScreen().equals("true")) {
                    RetrofitClient.getTDSService().getNewsList(category.getId(), "5", null, Utils.getRefreshCacheTime(false)).enqueue(new Callback<NewsList>() {
                        @Override
                        public void onResponse(Call<NewsList> call, Response<NewsList> response) {
                            try {
                                if (context != null) {
                                    NewsList newsList = response.body();
                                    // The UI callback sees the list before it is handed to the
                                    // database task.
                                    if(newsUpdater != null){
                                        newsUpdater.update(newsList.getNewslist());
                                    }
                                    // A new task is created per response, since an AsyncTask
                                    // instance can execute only once.
                                    new DatabaseAsyncTask(context).execute(newsList.getNewslist());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<NewsList> call, Throwable t) {

                        }
                    });
                }
            }
    }
}
