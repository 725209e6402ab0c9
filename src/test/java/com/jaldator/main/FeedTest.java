package com.jaldator.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.StubServer;
import com.jaldator.model.NewsFeed;
import com.jaldator.ui.activities.MainActivity;
import com.jaldator.ui.activities.NewsPageActivity;
import com.jaldator.ui.fragments.HomeNewsFragment;
import com.jaldator.ui.fragments.NewsFeedFragment;
import com.jaldator.util.MemcashedUtil;
import com.mcc.thedailystar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: the home feed's quotas and page types, the category feed's paging, the fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends MainTestBase {

    /** The home feed's categories, row by row, as the quotas and the stub's stories give them. */
    private List<String> homeRows() throws Exception {
        Map<String, Integer> quota = new HashMap<>();
        for (String item : app.getResources().getStringArray(R.array.home_page_content)) {
            quota.put(item.split(",")[0], Integer.parseInt(item.split(",")[1]));
        }
        List<String> rows = new ArrayList<>();
        for (String id : "1,17,3,4,2,10,7,6,88,3890".split(",")) {
            for (int i = Math.min(quota.get(id), served(id, 5)); i > 0; i--) rows.add(id);
        }
        return rows;
    }

    private static HomeNewsFragment home(MainActivity main, int rows) {
        waitFor(() -> fragment(main, HomeNewsFragment.class) != null
                && held(fragment(main, HomeNewsFragment.class)).size() == rows);
        return fragment(main, HomeNewsFragment.class);
    }

    @Test
    public void homeFeedShowsEachQuotaWithSeeMoreFooters() throws Exception {
        setUpCategories();
        List<String> rows = homeRows();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeNewsFragment home = home(main, rows.size());
        started(main);

        boolean seen = false;
        // Rows 0 and 1 come before the ad slot, so they show stories 0 and 1.
        for (int i = 0; i < 2; i++) {
            View row = feed(home).getView(i, null, listOf(home));
            ViewGroup more = row.findViewById(R.id.relativeLayoutViewMore);
            boolean last = i == rows.size() - 1 || !rows.get(i).equals(rows.get(i + 1));
            assertEquals(last, more.getVisibility() == View.VISIBLE);
            if (last && !seen) {
                TextView seeMore = (TextView) more.getChildAt(more.getChildCount() - 1);
                assertEquals("SEE MORE", seeMore.getText().toString());
                seeMore.performClick();
                Intent page = startedOne(main, NewsPageActivity.class);
                assertEquals(rows.get(i), page.getStringExtra("categoryId"));
                seen = true;
            }
        }
        assertTrue(seen);
    }

    @Test
    public void homeSavesPageTypesAndBothFeedsFallBackOffline() throws Exception {
        setUpCategories();
        List<String> rows = homeRows();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> db.getAllNewsFeedList("Home").size() == rows.size());
        List<NewsFeed> saved = db.getAllNewsFeedList("Home");
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(rows.get(i), saved.get(i).getCatId());
            int type = i == 0 ? 1 : rows.get(i).equals(rows.get(i - 1)) ? 0 : 2;
            assertEquals("page type of row " + i, type, saved.get(i).getPageType());
        }
        int prefetched = Math.min(5, served("17", 0));
        waitFor(() -> db.getAllNewsFeedList("17").size() == prefetched);

        StubServer.setDown(true);
        home(Robolectric.buildActivity(MainActivity.class).setup().get(), rows.size());
        NewsPageActivity page = Robolectric.buildActivity(NewsPageActivity.class, pageIntent()).setup().get();
        waitFor(() -> fragment(page, NewsFeedFragment.class) != null
                && held(fragment(page, NewsFeedFragment.class)).size() == prefetched);
    }

    /** While the main screen is resumed, a new response replaces the home rows every 3 minutes and on a resume after 5 idle ones. */
    @Test
    public void homeFeedSyncsOnItsTimerAndAfterFiveIdleMinutes() throws Exception {
        setUpCategories();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        List<?> shown = ReflectionHelpers.getField(feed(home(main.get(), homeRows().size())), "list");
        StubServer.settle(1000);
        Object first = shown.get(0);
        shadowOf(main.get().getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitFor(() -> !shown.isEmpty() && shown.get(0) != first);

        Object synced = shown.get(0);
        app.getSharedPreferences("thedailystar", 0).edit().putLong("homeIdle", 0).commit();
        main.pause().resume();
        waitFor(() -> !shown.isEmpty() && shown.get(0) != synced);
    }

    /** The ad stand-in never fills, so every ad row stays hidden; each story held still has its row. */
    @Test
    public void feedsShowEveryStoryTheyHoldWithAdsUnfilled() throws Exception {
        setUpCategories();
        HomeNewsFragment home = home(Robolectric.buildActivity(MainActivity.class).setup().get(), homeRows().size());
        int first = Math.min(5, served("17", 0));
        NewsPageActivity page = Robolectric.buildActivity(NewsPageActivity.class, pageIntent()).setup().get();
        waitFor(() -> fragment(page, NewsFeedFragment.class) != null
                && held(fragment(page, NewsFeedFragment.class)).size() == first);
        for (Fragment feed : new Fragment[]{home, fragment(page, NewsFeedFragment.class)}) {
            List<String> rows = shown(feed);
            assertEquals(held(feed).size(), rows.size());
            for (int i = 0; i < rows.size(); i++) {
                assertTrue(rows.get(i), rows.get(i).endsWith(held(feed).get(i).getHeadline()));
            }
        }
    }

    private Intent pageIntent() {
        return new Intent(app, NewsPageActivity.class).putExtra("categoryId", "17")
                .putExtra("categoryName", MemcashedUtil.getNewsCategoryById("17").getName());
    }

    /** What a finger does: a touch scroll that ends at the bottom of the list. */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        int count = list.getAdapter().getCount();
        listener.onScroll(list, 0, count, count);
    }

    @Test
    public void categoryFeedPagesToTheEndAndRefreshes() throws Exception {
        setUpCategories();
        int total = served("17", 0);
        NewsPageActivity page = Robolectric.buildActivity(NewsPageActivity.class, pageIntent()).setup().get();
        int first = Math.min(5, total);
        waitFor(() -> fragment(page, NewsFeedFragment.class) != null
                && held(fragment(page, NewsFeedFragment.class)).size() == first);
        NewsFeedFragment fragment = fragment(page, NewsFeedFragment.class);
        ListView list = listOf(fragment);

        // Pages of 10 follow the first 5, until a page comes back empty.
        int shown = first;
        for (int offset = 5; ; offset += 10) {
            int next = Math.max(0, Math.min(10, total - offset));
            scrollToEnd(list);
            assertEquals("a page request is under way", 1, list.getFooterViewsCount());
            shown += next;
            int expected = shown;
            waitFor(() -> list.getFooterViewsCount() == 0 && held(fragment).size() == expected);
            if (next == 0) break;
        }
        scrollToEnd(list);
        assertEquals("no request after the end", 0, list.getFooterViewsCount());

        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipeContainer);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> held(fragment).size() == first);
        scrollToEnd(list);
        assertEquals("a refresh lets paging start again", 1, list.getFooterViewsCount());
        waitFor(() -> held(fragment).size() == Math.min(15, total));
    }

    // ---- Issue 18: the feed adapters ----

    /** A home story whose category the stored list lacks still opens on a tap; with no category it has no footer. */
    @Test
    public void homeRowOfAnUnlistedCategoryOpensItsStory() throws Exception {
        setUpCategories();
        List<com.jaldator.model.NewsCategory> listed = db.getAllNewsCategory();
        listed.removeIf(c -> c.getId().equals("3890"));
        db.createCategory(listed);
        List<String> rows = homeRows();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeNewsFragment home = home(main, rows.size());
        started(main);
        View row = feed(home).getView(feed(home).getCount() - 1, null, listOf(home));
        assertEquals(View.GONE, row.findViewById(R.id.relativeLayoutViewMore).getVisibility());
        row.findViewById(R.id.feature_view).performClick();
        Intent detail = startedOne(main, com.jaldator.ui.activities.NewsDetailSlideActivity.class);
        assertEquals(rows.size() - 1, detail.getIntExtra("position", -1));
    }
}
