/*
 * Shows the home feed. One request fetches news for a fixed list of categories, and the reply is
 * cut down to a per-category quota from a string-array resource before it is appended to a
 * RecyclerHomeAdapter. A kept item's original category moves into catId, its categoryId becomes
 * "Home", and the first kept item of each category group gets a nonzero page type. Pull-to-refresh
 * requests the first five items again and clears the list when the reply arrives.
 */
package com.jaldator.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldator.model.NewsFeed;
import com.jaldator.model.NewsList;
import com.jaldator.network.RetrofitClient;
import com.jaldator.util.Utils;
import com.mcc.thedailystar.R;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeNewsFragment extends Fragment {
    RecyclerView rv;
    SwipeRefreshLayout swipeRefreshLayout;
    private HashMap<String, Integer> homePageContent;
    private RecyclerHomeAdapter adapter;
    /**
     * These comma-separated category ids are sent together in one request.
     */
    private String catId = "1,17,3,4,2,10,7,6,88,3890";
    private String catName;
    private int count = 0;
    private int offset = 0;
    private boolean isSwipeRefresh = false;
    private boolean isScrolled = false;

    public static HomeNewsFragment newInstance(Bundle bundle) {
        HomeNewsFragment newTabFragment = new HomeNewsFragment();
        if (bundle != null)
            newTabFragment.setArguments(bundle);
        return newTabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each entry has the form "id,count": "17,3" gives category 17 a quota of 3 items. An
        // entry without a comma, or with a non-numeric count, throws here.
        String[] content = getResources().getStringArray(R.array.home_page_content);
        homePageContent = new HashMap<>();
        for (String entry : content) {
            String[] values = entry.split(",");
            homePageContent.put(values[0], Integer.parseInt(values[1]));
        }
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

        adapter = new RecyclerHomeAdapter(getContext(),  new ArrayList<NewsFeed>());
        rv.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(mLayoutManager);
        // A refresh asks for five items from offset 0 and uses the refresh cache time.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            isSwipeRefresh = true;
            downloadNews(catId, 5, 0, Utils.getRefreshCacheTime(true));
        });

        // The first load asks for five items with no offset and uses the non-refresh cache time.
        downloadNews(catId, 5, null, Utils.getRefreshCacheTime(false));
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
        // An empty or missing reply returns without changing the list.
        if (news == null || news.getNewslist() == null || news.getNewslist().size() == 0) {
            return;
        }
        ArrayList<NewsFeed> feed = news.getNewslist();
        int countInCategory = 0;
        boolean isFirstCategory = true;
        String prevCategoryId = "";

        ArrayList<NewsFeed> newsFeeds = new ArrayList<>();

        // The count restarts whenever the category id changes from the previous item, so a
        // category that shows up again after another one gets a fresh quota.
        for (NewsFeed newsItem : feed) {
            if (!newsItem.getCategoryId().equals("Home")) {
                int pageType = 0;
                if (!prevCategoryId.equals(newsItem.getCategoryId())) {
                    prevCategoryId = newsItem.getCategoryId();
                    // pageType is 1 for the first item of the first category, 2 for the first item
                    // of each later category, and 0 otherwise. With quotas 1→2 and 17→1 and items
                    // 1,1,1,17,17, the kept items are 1(1), 1(0) and 17(2). The third item of
                    // category 1 and the second of 17 are dropped.
                    pageType = isFirstCategory ? 1 : 2;
                    isFirstCategory = false;
                    countInCategory = 0;
                }
                if (homePageContent.get(newsItem.getCategoryId()) > countInCategory) {
                    countInCategory++;
                    newsItem.setPageType(pageType);
                    newsItem.setCatId(newsItem.getCategoryId());
                    newsItem.setCategoryId("Home");
                    newsFeeds.add(newsItem);
                }
            } else {
                // Items already marked "Home" pass through with no quota and no page type.
                newsFeeds.add(newsItem);
            }
        }
        // A refresh reply replaces the list instead of being appended to it.
        if (isSwipeRefresh) {
            count = 5;
            this.offset = 0;
            adapter.clearItems();
        }
        if (isScrolled) {
            offset += count;
            count = 10;
            isScrolled = false;
        }

        adapter.addItems(newsFeeds);

        cancelLoaders();

    }

    public void cancelLoaders() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }
}
