/*
 * Shows one category's news, using the categoryId and categoryName arguments, with pull-to-refresh
 * and endless scrolling. count and offset track the paging window. The first request loads 5
 * items, and each load-more request asks for 10 items starting at offset + count. Both values move
 * forward only when that page's reply arrives. Replies go through onReceive, and cancelLoaders
 * hides both spinners after a success, an empty reply or a failure.
 */
package com.jaldator.test;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaldator.model.NewsList;
import com.jaldator.network.RetrofitClient;
import com.jaldator.util.Utils;
import com.mcc.thedailystar.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFeedFragment extends Fragment {
    RecyclerView rv;
    FrameLayout progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerNewsFeedAdapter adapter;
    private String catId;
    private String catName;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Size of the last page added to the list. offset + count is where the next page starts.
     */
    private int count = 0;
    private int offset = 0;
    private boolean isSwipeRefresh = false;
    private boolean isScrolled = false;

    public static NewsFeedFragment newInstance(Bundle bundle) {
        NewsFeedFragment newTabFragment = new NewsFeedFragment();
        if (bundle != null) {
            newTabFragment.setArguments(bundle);
        }
        return newTabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.catName = args.getString("categoryName");
            this.catId = args.getString("categoryId");
        }
        count = 5;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv = view.findViewById(R.id.rv);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        progressBar = view.findViewById(R.id.progressBar);

        adapter = new RecyclerNewsFeedAdapter(getContext(), new ArrayList<>(), catName);

        DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.recycler_view_divider);
        itemDecor.setDrawable(divider);
        rv.addItemDecoration(itemDecor);

        rv.setAdapter(adapter);

        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(mLayoutManager);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            isSwipeRefresh = true;
            downloadNews(catId, 5, 0, Utils.getRefreshCacheTime(true));
        });

        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                isScrolled = true;
                Log.e("NewsFeedFragment " + catName, "offset " + offset + "  count " + count);
                progressBar.setVisibility(View.VISIBLE);
                // After the first load, this requests from 0 + 5 = 5. When that reply arrives,
                // offset becomes 5 and count becomes 10, so the next request starts at 15.
                downloadNews(catId, 10, offset + count, Utils.getRefreshCacheTime(false));
            }
        };

        rv.addOnScrollListener(scrollListener);
        // The initial page is five items with no offset.
        downloadNews(catId, 5, null, Utils.getRefreshCacheTime(false));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void downloadNews(String catId, Integer limit, Integer offset, String cachingTime) {
        RetrofitClient.getTDSService().getNewsList(catId, String.valueOf(limit), offset == null ? null : String.valueOf(offset), cachingTime).enqueue(new Callback<NewsList>() {
            @Override
            public void onResponse(Call<NewsList> call, Response<NewsList> response) {
                onReceive(response.body());
            }

            @Override
            public void onFailure(Call<NewsList> call, Throwable t) {
                cancelLoaders();
            }
        });
    }

    private void onReceive(NewsList news) {
        if (news == null || news.getNewslist() == null || news.getNewslist().size() == 0) {
            // This also clears isScrolled. An empty page therefore leaves the window unchanged,
            // and the next load-more asks for the same start again.
            cancelLoaders();
            return;
        }

        if (isSwipeRefresh) {
            count = 5;
            this.offset = 0;
            adapter.clearItems();
            isSwipeRefresh = false;
            // Resetting the listener drops any pending drag, so a stale scroll cannot fetch
            // against the old window.
            scrollListener.resetState();
        }
        if (isScrolled) {
            // cancelLoaders below clears isScrolled, so the window must move forward before that
            // call runs.
            offset += count;
            count = 10;
            isScrolled = false;
        }
        cancelLoaders();
        adapter.addItems(news.getNewslist());
    }

    public void cancelLoaders() {
        // Because the flag is cleared here, a failed or empty load-more leaves offset and count as
        // they were.
        isScrolled = false;

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        // progressBar is assigned in onViewCreated, so this must not run before the view exists.
        progressBar.setVisibility(View.GONE);
    }
}
