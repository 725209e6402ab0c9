/*
 * Shows one category's news as a paged list: a first page of 5 stories, then 10 more each time the
 * user scrolls to the bottom, with pull-to-refresh replacing the list. Every request goes through
 * downloadNewsList. Its callbacks decide whether to replace or append by reading the flags
 * fromRefresh, isFirstLoaded, fromScroll and fromSync, which are set before the request. For
 * fragments opened from MainActivity, a Handler reloads the loaded stories every three minutes
 * while the app is in the foreground, and onResume reloads after five minutes, timed from values
 * kept in shared preferences. If a request fails before anything is shown, the stories cached in
 * the database are shown instead.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaldator.core.MyApp;
import com.jaldator.db.DbHelper;
import com.jaldator.model.NewsFeed;
import com.jaldator.model.NewsList;
import com.jaldator.network.RetrofitClient;
import com.jaldator.ui.adapters.NewsFeedAdapter;
import com.jaldator.util.Utils;
import com.mcc.thedailystar.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFeedFragment extends Fragment {

    private View view = null;
    private ArrayList<NewsFeed> newsList, dbNews;
    private NewsFeedAdapter adapter;
    /**
     * count is the size of the last requested page and offset is its start, so offset + count is
     * how many stories have been asked for: 0 + 5 = 5 after the first page, 5 + 10 = 15 after one
     * scroll.
     */
    private int count = 0;
    private int offset = 0;
    private ListView listView;
    private SwipeRefreshLayout swipeContainer;
    private DbHelper db;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    /**
     * These flags tell the shared response callbacks which request they answer: a refresh or first
     * load replaces the list, a scroll appends, and a sync replaces the list only while the
     * fragment is visible.
     */
    private boolean isFirstLoaded = false;
    private boolean fromRefresh = false;
    private boolean fromScroll = false;
    private String catName = "";
    private String catId;
    private String origin = "";
    /**
     * True while the runnable is scheduled on handler; syncNews starts it only when this is false,
     * so the fragment keeps a single chain of posts.
     */
    private boolean hasRun = false;
    private Handler handler = new Handler();
    private boolean fromSync = false;
    /**
     * Set when a page comes back empty; scrolling then requests nothing more until a swipe refresh
     * clears it.
     */
    private boolean end = false;
    /**
     * 180000 ms is three minutes. It is both the delay between runnable runs and the minimum gap
     * syncNews requires since the time it stored.
     */
    private long syncInterval = 180000;
    /**
     * Set only by a touch scroll, so the onScroll calls made while the list is laid out do not
     * load a page; a short list already shows its last row during layout.
     */
    boolean userScrolled = false;

    // Periodically reloads the loaded part of the feed while the app is in the foreground
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (MyApp.isInForeground()) {
                    fromSync = true;
                    if (getUserVisibleHint()) {
                        showProgressDialog();
                    }
                    // Asks from 0 for every story loaded so far, offset + count. After two scrolls
                    // offset is 15 and count is 10, so 25 stories come back and replace the list.
                    downloadNewsList(catId,
                            String.valueOf(offset + count),
                            "0", Utils.getRefreshCacheTime(false));
                    // Reposts itself only while the app is in the foreground. Once it is not, the
                    // chain stops, and clearing hasRun lets syncNews start it again.
                    handler.postDelayed(this, syncInterval);
                    hasRun = true;
                } else {
                    hasRun = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The bundle should carry categoryId and categoryName, which onCreate reads, and may carry
     * origin.
     */
    public static NewsFeedFragment newInstance(Bundle bundle) {
        NewsFeedFragment fragment = new NewsFeedFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = DbHelper.getInstance(getActivity());
        Bundle args = getArguments();
        catId = args.getString("categoryId");
        // The cached stories are read once here, on the calling thread, and kept for onFailure.
        dbNews = (ArrayList<NewsFeed>) db.getAllNewsFeedList(catId);
        if (args.containsKey("origin")) {
            origin = args.getString("origin");
        }
        newsList = new ArrayList<>();
        catName = args.getString("categoryName");
        adapter = new NewsFeedAdapter(getActivity(), newsList, catName);
        progressDialog = new ProgressDialog(getContext(), R.style.AlertDialogTheme);
        // The user cannot dismiss the dialog; only cancelLoaders or onDestroy close it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(null);
        // A new fragment holds no stories yet, so its first response always fills the list.
        isFirstLoaded = true;
        // The first page holds 5 stories from position 0, matching the request made in
        // onCreateView.
        count = 5;
        offset = 0;
    }

    /**
     * Syncs right away when no time is stored for this category or three minutes have passed since
     * the stored one. Because the time is stored before running, a fragment recreated within three
     * minutes does not sync at once. Outside the foreground the chain is stopped instead.
     */
    private void syncNews() {
        if (MyApp.isInForeground()) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("thedailystar", Context.MODE_PRIVATE);
            long lastTime = sharedPreferences.getLong("lastUpdate" + catId, -1);
            long thisTime = System.currentTimeMillis();
            if (lastTime == -1 || thisTime - lastTime >= syncInterval) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("lastUpdate" + catId, thisTime);
                editor.apply();
                if (!hasRun) {
                    // Called directly, so the first sync request goes out now on this thread and
                    // later ones go through handler.
                    runnable.run();
                }
            }
        } else {
            handler.removeCallbacks(runnable);
            hasRun = false;
        }
    }

    @Override
    public void onDestroy() {
        // Callbacks are removed before handler is cleared, so no queued run reaches a fragment
        // that is being destroyed.
        handler.removeCallbacks(runnable);
        runnable = null;
        handler = null;
        hasRun = false;
        progressDialog.dismiss();
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only fragments opened from MainActivity sync; the others change only on refresh and
            // scrolling.
            if (origin.equals("MainActivity")) {
                syncNews();
            }
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("thedailystar", Context.MODE_PRIVATE);
            // The flag is cleared only when the list has stories to redraw, so it stays set while
            // nothing is shown.
            if (sharedPreferences.getBoolean("fontChanged", false)) {
                if (newsList != null && newsList.size() > 0) {
                    adapter.notifyDataSetChanged();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("fontChanged", false);
                    editor.apply();
                }
            }
            long currentTime = System.currentTimeMillis();
            // Written in onResponse on refresh or first load. Defaulting to now makes the gap 0,
            // so no reload happens before that. The reload counts as a refresh, so it replaces the
            // list and writes the time again.
            long lastUpdatedTime = sharedPreferences.getLong(catId, currentTime);
            if (getUserVisibleHint()) {
                // Five minutes is 300000 ms, measured from the time onResponse stored under catId.
                if (currentTime - lastUpdatedTime >= (1000 * 60 * 5)) {
                    String cacheTime = Utils.getRefreshCacheTime(false);
                    if (Utils.isConnected(getActivity())) {
                        fromRefresh = true;
                        showProgressDialog();
                        downloadNewsList(catId, String.valueOf(offset + count), "0", cacheTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.news_feed_fragment, container, false);
            listView = view.findViewById(R.id.list_view_feed);
            // The footer spinner is created in code and added to the list only while a page is
            // loading.
            progressBar = new ProgressBar(getContext());
            progressBar.setVisibility(View.GONE);
            listView.setAdapter(adapter);
            if (origin != null && origin.equals("MainActivity")) {
                syncNews();
            }
            // This counts as a first load only while isFirstLoaded is still true. If the view is
            // rebuilt later, this response only closes the loaders, unless a sync is pending and
            // the fragment is visible.
            downloadNewsList(catId, "5", "0", Utils.getRefreshCacheTime(false));
            swipeContainer = view.findViewById(R.id.swipeContainer);
            swipeContainer.setOnRefreshListener(() -> {
                fromRefresh = true;
                end = false;
                count = 5;
                offset = 0;
                showProgressDialog();
                // A refresh restarts paging at the first 5 stories and clears end. It is the only
                // request that passes true to getRefreshCacheTime.
                downloadNewsList(catId, "5", "0", Utils.getRefreshCacheTime(true));
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        userScrolled = true;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Load the next page once the user has scrolled to the bottom
                    if (userScrolled && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                        // Clearing these makes the response append. userScrolled is reset so that
                        // one gesture loads at most one page.
                        fromRefresh = false;
                        isFirstLoaded = false;
                        userScrolled = false;
                        if (!end) {
                            if (Utils.isConnected(getActivity())) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    listView.addFooterView(progressBar);
                                }
                                // The next page starts where the last one ended: after the first
                                // page, offset becomes 0 + 5 = 5 and 10 stories are asked for,
                                // then from 15, 25 and so on.
                                offset = offset + count;
                                count = 10;
                                fromScroll = true;
                                showProgressDialog();
                                downloadNewsList(catId, "10",
                                        String.valueOf(offset),
                                        Utils.getRefreshCacheTime(false));
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Also disables the list, which cancelLoaders re-enables. The window is sized 0 by 0 after
     * showing, so the dialog takes no space on screen.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.show();
            listView.setEnabled(false);
            progressDialog.getWindow().setLayout(0, 0);
        }
    }

    /**
     * count and offset here are the request's strings and shadow the fields; the callbacks reach
     * the fields through NewsFeedFragment.this.
     */
    private void downloadNewsList(String catId, String count, String offset,
                                  String cacheTime) {
        RetrofitClient.getTDSService().getNewsList(catId, count, offset, cacheTime).enqueue(new Callback<NewsList>() {
            @Override
            public void onResponse(Call<NewsList> call, Response<NewsList> response) {
                try {
                    // An empty page marks the end of the category, whichever request it answers, a
                    // sync included.
                    if (response.body().getNewslist().size() == 0) {
                        end = true;
                    }
                    // Only a refresh or first load stores the time under catId that onResume
                    // compares against, and it writes false under the category name.
                    if (fromRefresh || isFirstLoaded) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("thedailystar", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(catName, false);
                        editor.putLong(catId, System.currentTimeMillis());
                        editor.apply();
                    }
                    Activity activity = getActivity();
                    if (activity != null) {
                        if (!activity.isDestroyed()) {
                            activity.runOnUiThread(() -> {
                                // When none of scroll, refresh or first load is set, this is a
                                // sync answer. It replaces the list only if the fragment is
                                // visible; otherwise the stories are dropped and fromSync stays
                                // set.
                                if (!fromScroll && !fromRefresh && !isFirstLoaded) {
                                    if (fromSync && getUserVisibleHint()) {
                                        removeFooter();
                                        adapter.clearItems();
                                        adapter.resetAd();
                                        fromSync = false;
                                        adapter.addItems(response.body().getNewslist());
                                    }
                                    removeFooter();
                                    cancelLoaders();
                                } else {
                                    if (fromScroll) {
                                        fromScroll = false;
                                    }
                                    // Clearing before adding makes a refresh or first load replace
                                    // the list. fromSync is cleared because this answer already
                                    // holds fresh stories.
                                    if (fromRefresh || isFirstLoaded) {
                                        removeFooter();
                                        adapter.clearItems();
                                        adapter.resetAd();
                                        fromRefresh = false;
                                        isFirstLoaded = false;
                                        fromSync = false;
                                    }
                                    removeFooter();
                                    adapter.addItems(response.body().getNewslist());
                                    cancelLoaders();
                                }
                            });
                        }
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
                    if (activity != null) {
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            activity.runOnUiThread(() -> {
                                // Fall back to the cached news when nothing has been shown yet. The
                                // adapter holds its own copy of the stories, so it is asked.
                                if (dbNews != null && dbNews.size() > 0 && adapter.getCount() == 0) {
                                    removeFooter();
                                    adapter.clearItems();
                                    adapter.addItems(dbNews);
                                } else {
                                    // Failures of the first load or of a sync show no message.
                                    if (fromRefresh || fromScroll) {
                                        Toast.makeText(activity, "Failed to get news", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                if (fromScroll) {
                                    // Steps the offset back, so the next scroll asks for the failed
                                    // page again.
                                    fromScroll = false;
                                    NewsFeedFragment.this.offset = Math.max(0, NewsFeedFragment.this.offset - 10);
                                    NewsFeedFragment.this.count = NewsFeedFragment.this.offset == 0 ? 5 : 10;
                                }
                                removeFooter();
                                cancelLoaders();
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The response handlers call this whether or not a footer was added; removeFooterView then
     * returns false, and the adapter is still notified.
     */
    private void removeFooter() {
        if (progressBar != null) {
            listView.removeFooterView(progressBar);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the swipe spinner, cancels the dialog and re-enables the list that showProgressDialog
     * disabled.
     */
    private void cancelLoaders() {
        if (swipeContainer != null && swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        listView.setEnabled(true);
    }

}
