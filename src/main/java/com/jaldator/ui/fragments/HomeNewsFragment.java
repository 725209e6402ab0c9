/*
 * Shows the home news feed: a ListView of stories from several categories, fetched with Retrofit
 * and trimmed to a set count per category. Downloads start from four places: the first-ever load,
 * pull-to-refresh, a self-reposting timer every three minutes, and onResume after five idle
 * minutes. All of them finish in the same callback, which fills HomeNewsFeedAdapter and stops the
 * spinners. Only first-load and refresh results are saved to the database and time-stamped in
 * SharedPreferences. A failed request falls back to the home rows read from the database in
 * onCreate.
 */
package com.jaldator.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldator.core.MyApp;
import com.jaldator.db.DatabaseAsyncTask;
import com.jaldator.db.DbHelper;
import com.jaldator.model.NewsFeed;
import com.jaldator.model.NewsList;
import com.jaldator.network.RetrofitClient;
import com.jaldator.ui.adapters.HomeNewsFeedAdapter;
import com.jaldator.util.Utils;
import com.mcc.thedailystar.R;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeNewsFragment extends Fragment {
    /**
     * Holds the instance made by the last newInstance call.
     */
    private static HomeNewsFragment instance = null;
    private View rootView;
    private ListView listView;
    private HomeNewsFeedAdapter adapter;
    private ArrayList<NewsFeed> newsList;
    private SwipeRefreshLayout swipeContainer;
    private DbHelper db;
    /**
     * fromRefresh marks a pull-to-refresh download; isFirstLoaded stays true until a first
     * download is saved, and it is persisted under the key home.
     */
    private boolean fromRefresh = false, isFirstLoaded = false;
    private ProgressDialog progressDialog;
    /**
     * Home rows read from the database once, in onCreate, and used only when a download fails.
     */
    private ArrayList<NewsFeed> dbNews;

    private boolean hasRun = false;
    private Handler handler = new Handler();
    private boolean fromSync = false;
    /**
     * Three minutes, 180000 ms, between timed fetches.
     */
    private long syncInterval = 1000 * 60 * 3;
    /**
     * Maps a category id to how many of its items the home feed keeps.
     */
    private HashMap<String, Integer> homePageContent;

    public static HomeNewsFragment newInstance(Bundle extras) {
        instance = new HomeNewsFragment();
        if (extras != null) {
            instance.setArguments(extras);
        }
        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsList = new ArrayList<>();
        adapter = new HomeNewsFeedAdapter(getActivity(), newsList);
        db = DbHelper.getInstance(getActivity());
        progressDialog = new ProgressDialog(getContext(), R.style.AlertDialogTheme);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(null);
        SharedPreferences prefs = getContext().getSharedPreferences("thedailystar", Context.MODE_PRIVATE);
        // Defaults to true, so before any save the view fetches and stores a first load.
        isFirstLoaded = prefs.getBoolean("home", true);
        String[] content = getResources().getStringArray(R.array.home_page_content);
        String[] values;
        homePageContent = new HashMap<>();
        for (String item : content) {
            // Each resource entry is id,count, so an entry 17,2 maps 17 to 2; an entry without a
            // comma throws ArrayIndexOutOfBoundsException, and a non-numeric count throws
            // NumberFormatException.
            values = item.split(",");
            homePageContent.put(values[0], Integer.parseInt(values[1]));
        }
        // The cast needs the returned list to be an ArrayList.
        dbNews = (ArrayList<NewsFeed>) db.getAllNewsFeedList("Home");
        Log.d("HomeNewsFragment", String.valueOf(dbNews.size()));
    }

    private void syncNews() {

        if (MyApp.isInForeground()) {

            SharedPreferences prefs = getContext().getSharedPreferences("thedailystar", Context.MODE_PRIVATE);
            long lastUpdate = prefs.getLong("lastUpdate:home", -1);
            long currTime = System.currentTimeMillis();
            /***
             * lastUpdate value will be -1 if it needs to be set the first time
             */
            if (lastUpdate == -1 || currTime - lastUpdate >= syncInterval) {
                // The time is stored before the run starts, whether or not the fetch then
                // succeeds.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("lastUpdate:home", currTime);
                editor.apply();
                // hasRun keeps a second repeating chain from starting. Once it is set, syncNews
                // never calls run again, and fetching continues only through postDelayed, which
                // the run keeps up in the background too.
                if (!hasRun) {
                    runnable.run();
                }
            }
        } else {
            // In the background, any pending timed run is cancelled.
            handler.removeCallbacks(runnable);
        }

    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (MyApp.isInForeground()) {
                    fromSync = true;
                    // The spinner shows only while this fragment is the visible page; the fetch
                    // runs either way.
                    if (HomeNewsFragment.this.getUserVisibleHint()) {
                        showProgressDialog();
                    }
                    // No limit or offset, and a cache time without the refresh flag, unlike
                    // pull-to-refresh.
                    downloadNewsList(catId, null, null, Utils.getRefreshCacheTime(false));
                }
                // Reposts itself, so the fetch repeats every syncInterval while the app is in
                // the foreground. In the background it does not fetch but still reposts, so the
                // fetches go on once the app is back.
                handler.postDelayed(this, syncInterval);
                hasRun = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.news_feed_fragment, container, false);
        listView = rootView.findViewById(R.id.list_view_feed);
        listView.setAdapter(adapter);

        // Syncing starts here, so a timed run may call downloadNewsList before the swipe container
        // is even looked up.
        syncNews();
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(() -> {
            fromRefresh = true;
            // Passing true asks Utils for the refresh cache time, and because fromRefresh is set,
            // the result is saved.
            downloadNewsList(catId, null, null, Utils.getRefreshCacheTime(true));
        });

        // The first-ever load asks for a limit of 5, and its result is saved because isFirstLoaded
        // is still true.
        if (isFirstLoaded) {
            showProgressDialog();
            downloadNewsList(catId, "5", null,Utils.getRefreshCacheTime(false));
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        long currTime = System.currentTimeMillis();
        SharedPreferences sharedPref = getActivity().getSharedPreferences("thedailystar", Context.MODE_PRIVATE);
        // Defaults to now, so with no stored homeIdle the gap is 0 and nothing reloads; homeIdle
        // is written only when a download is saved, so once 300000 ms have passed since a save,
        // each visible, connected resume reloads.
        long idleTime = sharedPref.getLong("homeIdle", currTime);
        if (getUserVisibleHint() && (currTime - idleTime >= 5 * 60 * 1000)) {
            String cacheTime = Utils.getRefreshCacheTime(false);
            if (Utils.isConnected(getActivity())) {
                showProgressDialog();
                downloadNewsList(catId, null, null, cacheTime);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Spinners stop first, then the timer; runnable and handler are nulled after their
        // callbacks are removed.
        cancelLoaders();
        handler.removeCallbacks(runnable);
        runnable = null;
        handler = null;
        super.onDestroy();
    }

    private void cancelLoaders() {
        if ((swipeContainer != null) && (swipeContainer.isRefreshing())) {
            swipeContainer.setRefreshing(false);
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.show();
            int width = getResources().getDimensionPixelSize(R.dimen.spinner_container);
            // The window is sized after show, to a square spinner_container pixels wide.
            progressDialog.getWindow().setLayout(width, width);
        }
    }

    private String catId = "1,17,3,4,2,10,7,6,88,3890";

    private void downloadNewsList(String catIds, String limit, String offset, String cacheTime) {
        // The call is enqueued, so this returns at once and the callback below handles the result.
        Call<NewsList> call = RetrofitClient.getTDSService().getNewsList(catIds, limit, offset, cacheTime);
        call.enqueue(new Callback<NewsList>() {
            @Override
            public void onResponse(Call<NewsList> call, Response<NewsList> response) {
                try {
                    final ArrayList<NewsFeed> newsFeedArrayList = new ArrayList<>();
                    String prevCategoryId = "";
                    boolean isFirstCategory = true;
                    int countInCategory = 0;
                    for (NewsFeed item : response.body().getNewslist()) {
                        // Items already marked Home pass through unchanged and uncounted; all
                        // others are trimmed per category and relabelled Home, with their real id
                        // kept in catId.
                        if (!item.getCategoryId().equals("Home")) {
                            // 1 marks the first category section, 2 a later section start, 0 a follow-up item
                            int pageType = 0;
                            // A change of category id starts a new run, so a category that
                            // reappears after another one counts from zero again.
                            if (!prevCategoryId.equals(item.getCategoryId())) {
                                prevCategoryId = item.getCategoryId();
                                pageType = isFirstCategory ? 1 : 2;
                                isFirstCategory = false;
                                countInCategory = 0;
                            }
                            // Keeps the first count items of each run. With count 2, three
                            // consecutive items of category 17 get pageType 1 (or 2), then 0, and
                            // the third is dropped. A category id missing from homePageContent
                            // makes get return null, the unboxing throws, and the catch handles
                            // the whole response as a failed request.
                            if (homePageContent.get(item.getCategoryId()) > countInCategory) {
                                countInCategory++;
                                item.setPageType(pageType);
                                item.setCatId(item.getCategoryId());
                                item.setCategoryId("Home");
                            } else {
                                continue;
                            }

                        }
                        newsFeedArrayList.add(item);
                    }
                    //Store in database
                    //save only home menu category data
                    if (fromRefresh || isFirstLoaded) {
                        DatabaseAsyncTask task = new DatabaseAsyncTask(getContext());
                        task.execute(newsFeedArrayList);
                        fromRefresh = false;
                        isFirstLoaded = false;
                        // Clearing home keeps later launches off the first-load path, and homeIdle
                        // starts the idle clock that onResume checks.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("thedailystar", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("home", false);
                        editor.putLong("homeIdle", System.currentTimeMillis());
                        editor.apply();
                    }

                    Activity activity = getActivity();
                    // The response can arrive after the activity is gone; in that case the rows
                    // are left as they are.
                    if (activity != null && !activity.isDestroyed()) {
                        activity.runOnUiThread(() -> {
                            // Clearing, resetting the ad and adding replace the rows with this
                            // response instead of appending to them.
                            adapter.clearItems();
                            adapter.resetAd();
                            adapter.addItems(newsFeedArrayList);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            if (swipeContainer != null)
                                if (swipeContainer.isRefreshing()) {
                                    swipeContainer.setRefreshing(false);
                                }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An error status has no body: handled as a failed request.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<NewsList> call, Throwable t) {
                try {
                    Activity activity = getActivity();
                    if (activity != null && !activity.isDestroyed()) {
                        activity.runOnUiThread(() -> {
                            // Falls back to the rows loaded in onCreate; rows saved since then are
                            // not read again.
                            if (dbNews != null && dbNews.size() > 0) {
                                adapter.clearItems();
                                adapter.addItems(dbNews);
                            } else {
                                // With no stored rows either, the user only gets a short notice
                                // and the list stays as it was.
                                Toast.makeText(getContext().getApplicationContext(), "Failed to retrieve news", Toast.LENGTH_SHORT).show();
                            }
                            if (swipeContainer != null)
                                if (swipeContainer.isRefreshing()) {
                                    swipeContainer.setRefreshing(false);
                                }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
