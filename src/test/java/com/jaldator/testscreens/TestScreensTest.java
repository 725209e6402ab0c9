/*
 * Robolectric tests of the TestMain home feed, the NewsFeedFragment category feed and their two
 * adapters. Each test first loads the categories and news the screens would request, through the
 * Retrofit service against StubServer, and caches the categories in MemcashedUtil. It then builds
 * the screen and compares rows and launched intents with that data. Helpers host adapters in a
 * bare RecyclerView, scroll a position to the top and wait for its view, and find headlines and
 * SEE MORE footers. Others fake an upward drag or a finished pull-to-refresh. The home adapter
 * inserts ad rows at positions 2 and 8 and the category adapter at 2, so item index and row
 * position differ past them.
 */
package com.jaldator.testscreens;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.jaldator.StubServer;
import com.jaldator.model.NewsCategory;
import com.jaldator.model.NewsFeed;
import com.jaldator.network.RetrofitClient;
import com.jaldator.test.NewsFeedFragment;
import com.jaldator.test.RecyclerHomeAdapter;
import com.jaldator.test.RecyclerNewsFeedAdapter;
import com.jaldator.test.TestMain;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.ui.activities.NewsPageActivity;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.Utils;
import com.mcc.thedailystar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {
    static {
        // Runs once, when the class is loaded, before any test.
        StubServer.start();
    }

    /** The categories that the test home feed asks for. */
    private static final String HOME = "1,17,3,4,2,10,7,6,88,3890";

    private static List<NewsCategory> categories() throws Exception {
        // Also caches the list in MemcashedUtil, so tests call this before building a screen that
        // looks categories up.
        List<NewsCategory> categories = RetrofitClient.getTDSService().getCategories().execute().body().getCategory();
        MemcashedUtil.setNewsCategoryList(categories);
        return categories;
    }

    private static List<NewsFeed> news(String catId, String count) throws Exception {
        // With a null count the result is taken as a category's whole list; categoryFeed relies on
        // this for its total.
        return RetrofitClient.getTDSService().getNewsList(catId, count, null, null).execute().body().getNewslist();
    }

    private static FragmentActivity host() {
        // A plain FragmentActivity taken through create, start and resume, used to host adapters
        // or fragments.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static RecyclerView show(FragmentActivity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        // The list becomes the whole content view, so it gets the activity's size and can lay out
        // rows.
        activity.setContentView(rv);
        return rv;
    }

    /**
     * The row at an adapter position, scrolled to the top of the list. The ad rows have no
     * height, since no ad ever fills them; scrolled only into view, one would sit on the bottom
     * edge and drop out at the next layout, such as when an image arrives.
     */
    private static View row(RecyclerView rv, int position) {
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // A view holder exists only after a layout pass, so this polls until one is bound for the
        // position.
        assertTrue(StubServer.await(() -> rv.findViewHolderForAdapterPosition(position) != null));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String headline(View row) {
        return ((TextView) row.findViewById(R.id.txt_feed_headline)).getText().toString();
    }

    /** The SEE MORE footer of a news row, or null when it has none. */
    private static TextView seeMore(View row) {
        ViewGroup footer = row.findViewById(R.id.relativeLayoutViewMore);
        if (footer == null || footer.getVisibility() != View.VISIBLE) return null;
        for (int i = 0; i < footer.getChildCount(); i++) {
            View child = footer.getChildAt(i);
            // Returns the child whose text reads SEE MORE; a visible footer without one counts as
            // none.
            if (child instanceof TextView && "SEE MORE".equals(((TextView) child).getText().toString())) return (TextView) child;
        }
        return null;
    }

    /** A finger drag upwards, far enough to reach the end of the list. */
    private static void dragUp(View view) {
        long t = SystemClock.uptimeMillis();
        // Starts in the middle of the width, one pixel above the bottom edge.
        float x = view.getWidth() / 2f, y = view.getHeight() - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 250; i++) {
            // 250 moves, 16 ms and 20 px apart, carry the finger 5000 px up over 4000 ms, well
            // past the top of the view.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        }
        // The up event continues the pattern: 16 ms after the last move, at the same 5000 px
        // offset.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 4016, MotionEvent.ACTION_UP, x, y - 5000, 0));
    }

    /** What a completed pull-down gesture does: the layout calls its refresh listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener field is private, so it is read by reflection; setRefreshing(true) first
        // leaves the layout as a real pull would, and the refresh must clear it again.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void testMainShowsTheHomeFeedWithTwoAdRowsAndSeeMoreFooters() throws Exception {
        categories();
        // The first item of the home query should head the feed.
        NewsFeed top = news(HOME, "5").get(0);
        TestMain activity = Robolectric.buildActivity(TestMain.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // More than 8 rows means the list reaches past the second ad row at position 8.
        assertTrue(StubServer.await(() -> rv.getAdapter().getItemCount() > 8));

        assertNotNull(row(rv, 0).findViewById(R.id.txt_first_news_excerpt));
        assertTrue(headline(row(rv, 0)).contains(top.getHeadline()));

        TextView footer = null;
        // Scans rows from the top until one shows a footer; that footer ends the first category
        // group, so its page must be the top item's category.
        for (int p = 0; footer == null && p < rv.getAdapter().getItemCount(); p++) {
            footer = seeMore(row(rv, p));
        }
        assertNotNull(footer);
        footer.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(top.getCategoryId(), page.getStringExtra("categoryId"));
        assertTrue(row(rv, 2) instanceof PublisherAdView);
        assertTrue(row(rv, 8) instanceof PublisherAdView);
    }

    /** Each row, bound again as the list scrolls down and back up, shows only its own SEE MORE footer. */
    @Test
    public void recycledHomeRowsCarryOnlyTheirOwnFooter() throws Exception {
        categories();
        TestMain activity = Robolectric.buildActivity(TestMain.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertTrue(StubServer.await(() -> rv.getAdapter().getItemCount() > 8));
        // The adapter's private item list, read to know where each category group ends.
        List<NewsFeed> items = ReflectionHelpers.getField(rv.getAdapter(), "items");
        int rows = rv.getAdapter().getItemCount();
        // k walks down the list and then back up: with 12 rows, k 0 to 11 gives p 0 to 11 and k 12
        // to 23 gives p 11 to 0, so every row is bound again from a recycled view.
        for (int k = 0; k < 2 * rows; k++) {
            int p = k < rows ? k : 2 * rows - 1 - k;
            // Skips the ad rows: p 1 gives item 1, p 5 gives 4, p 10 gives 8.
            int i = p < 2 ? p : p < 8 ? p - 1 : p - 2;
            if (p == 2 || p == 8) continue;
            ViewGroup footer = row(rv, p).findViewById(R.id.relativeLayoutViewMore);
            // A row ends its group when it is the last item or the next item has another catId;
            // only such a row may show the footer, with its two children.
            boolean last = i == items.size() - 1 || !items.get(i).getCatId().equals(items.get(i + 1).getCatId());
            assertEquals("row " + p, last ? 2 : 0, footer.getVisibility() == View.VISIBLE ? footer.getChildCount() : 0);
        }
    }

    /** How many stories the category in the test category feed holds. */
    private int total;

    /** The first category with more than five stories, shown in the test category feed. */
    private RecyclerView categoryFeed(FragmentActivity activity) throws Exception {
        NewsCategory category = null;
        for (NewsCategory c : categories()) {
            // Sets total for the category chosen, which the paging tests compare against.
            total = news(c.getId(), null).size();
            if (total > 5) {
                category = c;
                break;
            }
        }
        assertNotNull("the stub data needs a category with more than 5 items", category);
        Bundle args = new Bundle();
        args.putString("categoryId", category.getId());
        args.putString("categoryName", category.getName());
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NewsFeedFragment.newInstance(args)).commitNow();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // The first page is 5 stories plus one ad row.
        assertTrue(StubServer.await(() -> rv.getAdapter().getItemCount() == 6));
        assertTrue(headline(row(rv, 0)).contains(news(category.getId(), "1").get(0).getHeadline()));
        return rv;
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void categoryFeedShowsItsAdRowAndPagesOnScrolling() throws Exception {
        FragmentActivity activity = host();
        RecyclerView rv = categoryFeed(activity);
        assertTrue(row(rv, 2) instanceof PublisherAdView);

        // Back to the top before dragging, so the drag starts from the first row.
        row(rv, 0);
        dragUp(rv);
        // One drag loads stories up to 15 in all, plus the ad row: with total 20 the count reaches
        // 16, with total 8 it reaches 9.
        assertTrue(StubServer.await(() -> rv.getAdapter().getItemCount() == Math.min(total, 15) + 1));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    /** Paged to its empty last page, then pulled: the next scroll asks for the page after the first 5. */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void categoryFeedRefreshesOnPullAndPagesOnFromItsFirstPage() throws Exception {
        FragmentActivity activity = host();
        RecyclerView rv = categoryFeed(activity);
        View progress = activity.findViewById(R.id.progressBar);
        // Drags until a round adds no rows: each pass records the count, drags, and waits for the
        // progress bar to hide; the loop ends when the count stops changing.
        for (int rows = 0; rows != rv.getAdapter().getItemCount(); ) {
            rows = rv.getAdapter().getItemCount();
            row(rv, 0);
            dragUp(rv);
            assertTrue(StubServer.await(() -> progress.getVisibility() == View.GONE));
        }
        assertEquals(total + 1, rv.getAdapter().getItemCount());

        SwipeRefreshLayout layout = activity.findViewById(R.id.swipeRefreshLayout);
        pull(layout);
        // A refresh reloads only the first page, 5 stories and the ad row.
        assertTrue(StubServer.await(() -> rv.getAdapter().getItemCount() == 6));
        assertFalse(layout.isRefreshing());
        row(rv, 0);
        dragUp(rv);
        // Paging must then go on from the first page, as after the first load, not from the page
        // reached before the refresh.
        assertTrue(StubServer.await(() -> rv.getAdapter().getItemCount() == Math.min(total, 15) + 1));
    }

    @Test
    public void homeAdapterKeepsAdsAtTwoAndEightAndShiftsTheOtherRowsPastThem() throws Exception {
        categories();
        // Takes ten items of the home query and copies categoryId into catId, the field the home
        // rows group by.
        List<NewsFeed> all = news(HOME, "2");
        assertTrue(all.size() >= 10);
        ArrayList<NewsFeed> items = new ArrayList<>(all.subList(0, 10));
        for (NewsFeed item : items) item.setCatId(item.getCategoryId());
        FragmentActivity activity = host();
        RecyclerView rv = show(activity, new RecyclerHomeAdapter(activity, items));
        // Ten items plus two ad rows.
        assertEquals(12, rv.getAdapter().getItemCount());
        for (int p = 0; p < 12; p++) {
            View row = row(rv, p);
            if (p == 2 || p == 8) {
                assertTrue(row instanceof PublisherAdView);
            } else {
                assertTrue("row " + p, headline(row).contains(items.get(p < 2 ? p : p < 8 ? p - 1 : p - 2).getHeadline()));
            }
        }
        // Row 9 holds item 7, two ad rows lying before it, so the detail page must get the item
        // index 7, not the row position.
        row(rv, 9).findViewById(R.id.content).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailSlideActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("position", -1));
    }

    @Test
    public void categoryAdapterKeepsItsAdAtTwoAndShiftsLaterRowsAndTaps() throws Exception {
        List<NewsFeed> items = news("17", "5");
        assertEquals(5, items.size());
        FragmentActivity activity = host();
        RecyclerView rv = show(activity, new RecyclerNewsFeedAdapter(activity, new ArrayList<>(items), "News"));
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals(Utils.getTrimmedExcerpt(items.get(0).getNewsExcerpt()),
                ((TextView) row(rv, 0).findViewById(R.id.txt_first_news_excerpt)).getText().toString());
        assertTrue(row(rv, 2) instanceof PublisherAdView);
        // The ad row took position 2, so row 3 shows item 2.
        assertTrue(headline(row(rv, 3)).contains(items.get(2).getHeadline()));

        // Row 4 holds item 3; the detail intent gets index 3 and the whole list wrapped with
        // Parceler.
        row(rv, 4).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, detail.getIntExtra("position", -1));
        List<NewsFeed> list = Parcels.unwrap(detail.getParcelableExtra("list"));
        assertEquals(items.get(3).getId(), list.get(3).getId());

        // With a single item there is no ad row: the count is 1, and the row still uses the
        // first-story layout with its trimmed excerpt.
        rv = show(activity, new RecyclerNewsFeedAdapter(activity, new ArrayList<>(items.subList(0, 1)), "News"));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(Utils.getTrimmedExcerpt(items.get(0).getNewsExcerpt()),
                ((TextView) row(rv, 0).findViewById(R.id.txt_first_news_excerpt)).getText().toString());
    }
}
