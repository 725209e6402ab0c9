/*
 * Drives the home screen and the category page against the stub server under Robolectric and
 * checks the stories each feed fragment holds. homeRows predicts the home feed row by row from the
 * quota resource and the stories served. Each test then waits for a fragment to hold the expected
 * count before checking footers, saved page types, offline fallback from the cache, timed and
 * idle-resume syncs, paging after a first five, failure recovery and rotation. Shared state is the
 * database, the "thedailystar" preferences holding last-load times per category or under
 * "homeIdle", and the StubServer switches, which must be set before the scroll or refresh they
 * should affect.
 */
package com.jaldator.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.StubServer;
import com.jaldator.model.NewsCategory;
import com.jaldator.model.NewsFeed;
import com.jaldator.network.RetrofitClient;
import com.jaldator.ui.activities.MainActivity;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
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
        // Each home_page_content entry is "categoryId,count"; only its first two comma fields are
        // read.
        Map<String, Integer> quota = new HashMap<>();
        for (String item : app.getResources().getStringArray(R.array.home_page_content)) {
            quota.put(item.split(",")[0], Integer.parseInt(item.split(",")[1]));
        }
        List<String> rows = new ArrayList<>();
        // This list's order is the row order the home feed must show. Each category adds the
        // smaller of its quota and served(id, 5) rows; for example, a quota of 3 with 5 served
        // gives three rows of that id.
        for (String id : "1,17,3,4,2,10,7,6,88,3890".split(",")) {
            for (int i = Math.min(quota.get(id), served(id, 5)); i > 0; i--) rows.add(id);
        }
        return rows;
    }

    /**
     * Polls until the main screen's HomeNewsFragment exists and holds exactly the expected number
     * of rows, then returns it.
     */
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
            // A row is its category's last when it ends the list or the next row's category
            // differs, and only such rows may show the footer; for rows 1,1,17, row 1 is last and
            // row 0 is not.
            boolean last = i == rows.size() - 1 || !rows.get(i).equals(rows.get(i + 1));
            assertEquals(last, more.getVisibility() == View.VISIBLE);
            if (last && !seen) {
                // The footer's last child is taken as the SEE MORE label; tapping it must open
                // NewsPageActivity with that row's category id.
                TextView seeMore = (TextView) more.getChildAt(more.getChildCount() - 1);
                assertEquals("SEE MORE", seeMore.getText().toString());
                seeMore.performClick();
                Intent page = startedOne(main, NewsPageActivity.class);
                assertEquals(rows.get(i), page.getStringExtra("categoryId"));
                seen = true;
            }
        }
        // At least one of the first two rows must end its category, or the footer path would go
        // unchecked.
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
            // Expected page type: 1 for the first row, 2 where a row starts a new category, and 0
            // where it repeats the category above; for example, rows 1,1,17 give 1,0,2.
            int type = i == 0 ? 1 : rows.get(i).equals(rows.get(i - 1)) ? 0 : 2;
            assertEquals("page type of row " + i, type, saved.get(i).getPageType());
        }
        // Opening the main screen also caches category 17's first page, which holds at most five
        // stories.
        int prefetched = Math.min(5, served("17", 0));
        waitFor(() -> db.getAllNewsFeedList("17").size() == prefetched);

        // With the server down, both screens must still fill from the cache: home from the saved
        // Home rows, the page from category 17's prefetch.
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
        // The adapter's own list field is captured, so a later replacement shows through this same
        // object. Because a new response yields new objects, a change in the identity of the first
        // element proves a reload even when the content is the same.
        List<?> shown = ReflectionHelpers.getField(feed(home(main.get(), homeRows().size())), "list");
        StubServer.settle(1000);
        Object first = shown.get(0);
        // Advancing the main looper by three minutes fires the home feed's timer.
        shadowOf(main.get().getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitFor(() -> !shown.isEmpty() && shown.get(0) != first);

        Object synced = shown.get(0);
        // A zero homeIdle makes the last sync look more than five minutes old, so pausing and
        // resuming must fetch again.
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
        // Both feeds are checked alike: the shown row count must equal the held story count, and
        // row i's text must end with story i's headline, so ad rows neither take a place nor shift
        // stories.
        for (Fragment feed : new Fragment[]{home, fragment(page, NewsFeedFragment.class)}) {
            List<String> rows = shown(feed);
            assertEquals(held(feed).size(), rows.size());
            for (int i = 0; i < rows.size(); i++) {
                assertTrue(rows.get(i), rows.get(i).endsWith(held(feed).get(i).getHeadline()));
            }
        }
    }

    /**
     * Opens category 17 under its cached name.
     */
    private Intent pageIntent() {
        return new Intent(app, NewsPageActivity.class).putExtra("categoryId", "17")
                .putExtra("categoryName", MemcashedUtil.getNewsCategoryById("17").getName());
    }

    /** What a finger does: a touch scroll that ends at the bottom of the list. */
    private static void scrollToEnd(ListView list) {
        // The list's own scroll listener is fetched and called directly. It gets a touch-scroll
        // state first, then a scroll whose first visible item is 0 and whose visible count equals
        // the item count, which puts the last item on screen.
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
        // Offsets run 5, 15, 25 and so on, and each page holds min(10, total − offset), never
        // below 0. For a total of 23, the pages are 10, then 8, then 0 at offset 25, which ends
        // the loop.
        for (int offset = 5; ; offset += 10) {
            int next = Math.max(0, Math.min(10, total - offset));
            scrollToEnd(list);
            // One footer view marks a request in flight, and each end-of-list scroll must add
            // exactly one.
            assertEquals("a page request is under way", 1, list.getFooterViewsCount());
            shown += next;
            int expected = shown;
            waitFor(() -> list.getFooterViewsCount() == 0 && held(fragment).size() == expected);
            // The empty page is still requested, and its footer must clear before the loop stops.
            if (next == 0) break;
        }
        scrollToEnd(list);
        assertEquals("no request after the end", 0, list.getFooterViewsCount());

        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipeContainer);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // A refresh drops the held list back to the first page; the next end scroll must page
        // again, adding up to 10 more.
        waitFor(() -> held(fragment).size() == first);
        scrollToEnd(list);
        assertEquals("a refresh lets paging start again", 1, list.getFooterViewsCount());
        waitFor(() -> held(fragment).size() == Math.min(15, total));
    }

    /** A home story whose category the stored list lacks still opens on a tap; with no category it has no footer. */
    @Test
    public void homeRowOfAnUnlistedCategoryOpensItsStory() throws Exception {
        setUpCategories();
        List<NewsCategory> listed = db.getAllNewsCategory();
        // Category 3890 comes last in homeRows' order, so removing it from the stored list makes
        // the home feed's final row belong to an unlisted category.
        listed.removeIf(c -> c.getId().equals("3890"));
        db.createCategory(listed);
        List<String> rows = homeRows();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeNewsFragment home = home(main, rows.size());
        started(main);
        View row = feed(home).getView(feed(home).getCount() - 1, null, listOf(home));
        assertEquals(View.GONE, row.findViewById(R.id.relativeLayoutViewMore).getVisibility());
        row.findViewById(R.id.feature_view).performClick();
        Intent detail = startedOne(main, NewsDetailSlideActivity.class);
        // A tap on that row's feature view must open the detail slide at the row's own position,
        // the last index.
        assertEquals(rows.size() - 1, detail.getIntExtra("position", -1));
    }

    /** A failed page (error status, then no answer) ends its loaders, keeps the list and comes on the next scroll. */
    @Test
    public void failedPagesKeepTheListAndComeOnTheNextScroll() throws Exception {
        setUpCategories();
        int total = served("17", 0);
        // Seeds the cache with the stub's answer for category 17, so the page opens holding
        // exactly five stories.
        db.createNewsFeedList(RetrofitClient.getTDSService().getNewsList("17", "5", null, null).execute().body().getNewslist());
        NewsPageActivity page = Robolectric.buildActivity(NewsPageActivity.class, pageIntent()).setup().get();
        waitFor(() -> fragment(page, NewsFeedFragment.class) != null && held(fragment(page, NewsFeedFragment.class)).size() == 5);
        NewsFeedFragment feed = fragment(page, NewsFeedFragment.class);
        ListView list = listOf(feed);
        scrollToEnd(list);
        waitFor(() -> held(feed).size() == 15);
        // An error status, then a downed server, must each end the footer and re-enable the list
        // without losing the 15 stories held.
        StubServer.fail("/json/newsList");
        scrollToEnd(list);
        waitFor(() -> list.getFooterViewsCount() == 0 && list.isEnabled());
        StubServer.setDown(true);
        scrollToEnd(list);
        waitFor(() -> list.getFooterViewsCount() == 0 && list.isEnabled());
        assertEquals(15, held(feed).size());
        StubServer.setDown(false);
        // Once the server is back, the next scroll must bring the held list up to the full count
        // served.
        scrollToEnd(list);
        waitFor(() -> held(feed).size() == total);
    }

    /** After five idle minutes a resume reloads every story held; a rotated page shows its stories again. */
    @Test
    public void categoryFeedReloadsOnAnIdleResumeAndAfterARotation() throws Exception {
        setUpCategories();
        ActivityController<NewsPageActivity> page = Robolectric.buildActivity(NewsPageActivity.class, pageIntent()).setup();
        waitFor(() -> fragment(page.get(), NewsFeedFragment.class) != null && held(fragment(page.get(), NewsFeedFragment.class)).size() == 5);
        NewsFeedFragment feed = fragment(page.get(), NewsFeedFragment.class);
        scrollToEnd(listOf(feed));
        waitFor(() -> held(feed).size() == 15);
        Object first = held(feed).get(0);
        // A zero time under "17" makes the last load look old. The resume must reload all 15 held
        // stories, not just the first page, and store a new non-zero time.
        app.getSharedPreferences("thedailystar", 0).edit().putLong("17", 0).commit();
        page.pause().resume();
        waitFor(() -> app.getSharedPreferences("thedailystar", 0).getLong("17", 0) > 0 && held(feed).get(0) != first);
        assertEquals(15, held(feed).size());

        // After a rotation, the new fragment shows the first five stories again.
        page.recreate();
        waitFor(() -> fragment(page.get(), NewsFeedFragment.class) != null && held(fragment(page.get(), NewsFeedFragment.class)).size() == 5);
    }

    /** The tab's timed sync reloads every story paged in. */
    @Test
    public void categoryTabSyncKeepsEveryPagedStory() throws Exception {
        setUpCategories();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1 + activeIds().indexOf("17"));
        NewsFeedFragment feed = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFeedFragment && "17".equals(f.getArguments().getString("categoryId"))) feed = (NewsFeedFragment) f;
        }
        List<NewsFeed> held = held(feed);
        waitFor(() -> held.size() == 5);
        scrollToEnd(listOf(feed));
        waitFor(() -> held.size() == 15);
        Object first = held.get(0);
        // Three looper minutes fire the tab's sync, which must replace the objects yet keep all 15
        // paged stories.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitFor(() -> !held.isEmpty() && held.get(0) != first);
        assertEquals(15, held.size());
    }

    /** An error status ends the home feed's refresh as a failure does. */
    @Test
    public void homeRefreshEndsOnAServerError() throws Exception {
        setUpCategories();
        HomeNewsFragment home = home(Robolectric.buildActivity(MainActivity.class).setup().get(), homeRows().size());
        SwipeRefreshLayout swipe = home.getView().findViewById(R.id.swipeContainer);
        StubServer.fail("/json/newsList");
        // The spinner is turned on by hand, since calling the listener directly does not show it;
        // the error status must turn it off again.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /** A timed run that falls while the app is in the background does not end the home feed's timer. */
    @Test
    public void homeSyncGoesOnAfterARunInTheBackground() throws Exception {
        setUpCategories();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        List<NewsFeed> shown = held(home(main.get(), homeRows().size()));
        StubServer.settle(1000);
        Object first = shown.get(0);
        // Pausing first makes the three-minute run fall while the screen is in the background;
        // after a resume, the next three minutes must still bring new rows.
        main.pause();
        shadowOf(main.get().getMainLooper()).idleFor(Duration.ofMinutes(3));
        main.resume();
        shadowOf(main.get().getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitFor(() -> !shown.isEmpty() && shown.get(0) != first);
    }
}
