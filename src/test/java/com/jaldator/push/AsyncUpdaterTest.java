/*
 * Robolectric tests of AsyncUpdater.update, served by the local StubServer. With the app in the
 * foreground, a call fetches the newest items of each category flagged for the home screen. It
 * hands that list to the callback, stores it in the database, and runs again on the main looper
 * three minutes later. The updater keeps its state in static fields, so setUp first clears it and
 * leaves the app resumed. Fetching and storing finish off the test thread, so each check polls
 * through StubServer.await.
 */
package com.jaldator.push;

import android.app.Application;
import android.os.Looper;

import com.jaldator.StubServer;
import com.jaldator.core.MyApp;
import com.jaldator.db.DbHelper;
import com.jaldator.model.NewsCategory;
import com.jaldator.model.NewsFeed;
import com.jaldator.network.AsyncUpdater;
import com.jaldator.util.MemcashedUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background updater: foreground only, a three-minute window per tag, home categories only. */
@RunWith(RobolectricTestRunner.class)
public class AsyncUpdaterTest {
    static {
        // Runs once, when the class is loaded and before any setUp, so every test can reach the
        // server.
        StubServer.start();
    }

    /**
     * Every list the updater passes to its callback, in order; its size counts the completed
     * update rounds.
     */
    private final List<ArrayList<NewsFeed>> handed = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Category 17 is flagged for the home screen and 3 is not, so an update should fetch only
        // category 17, which is why the expected ids below come from the catId=17 query.
        MemcashedUtil.setNewsCategoryList(Arrays.asList(category("17", "true"), category("3", "false")));
        // The updater's state is static: a call in the background stops a loop an earlier test left.
        MyApp.activityPaused();
        AsyncUpdater.update(app, null, "reset");
        // Resumed again so each test starts in the foreground.
        MyApp.activityResumed();
    }

    private static NewsCategory category(String id, String home) {
        NewsCategory category = new NewsCategory();
        category.setId(id);
        category.setActiveHomeScreen(home);
        return category;
    }

    private static Set<String> ids(List<NewsFeed> feeds) {
        Set<String> ids = new HashSet<>();
        for (NewsFeed feed : feeds) ids.add(feed.getId());
        return ids;
    }

    @Test
    public void updateHandsOnAndStoresTheNewestItemsOfHomeCategoriesEveryThreeMinutes() throws Exception {
        // An item with id 0 already stored for category 17; the stored-ids check below expects
        // exactly the fetched set, so the update has to replace the category's rows.
        NewsFeed stale = new NewsFeed();
        stale.setId("0");
        stale.setCategoryId("17");
        DbHelper db = DbHelper.getInstance(app);
        db.createNewsFeedList(Collections.singletonList(stale));

        AsyncUpdater.update(app, handed::add, "home");
        assertTrue(StubServer.await(() -> handed.size() == 1));
        // Reads the five newest items of category 17 straight from the server, using the same
        // query, to form the expected ids.
        JSONArray newest = new JSONObject(StubServer.get("/json/newsList?catId=17&count=5")).getJSONArray("newslist");
        Set<String> expected = new HashSet<>();
        for (int i = 0; i < newest.length(); i++) expected.add(newest.getJSONObject(i).getString("id"));
        assertEquals(expected, ids(handed.get(0)));
        assertTrue(StubServer.await(() -> ids(db.getAllNewsFeedList("17")).equals(expected)));
        // Still one hand-off after storing: the next round waits for the three-minute timer.
        assertEquals(1, handed.size());

        // Moves the main looper's clock forward three minutes, which runs the repeat the first
        // round scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(StubServer.await(() -> handed.size() == 2));
    }

    @Test
    public void updateRunsOnlyInTheForegroundAndOncePerWindowOfItsTag() {
        AsyncUpdater.update(app, handed::add, "home");
        assertTrue(StubServer.await(() -> handed.size() == 1));

        MyApp.activityPaused();
        // While paused, even a tag not used before does nothing.
        AsyncUpdater.update(app, handed::add, "background");
        MyApp.activityResumed();
        // Back in the foreground, "home" ran less than three minutes ago, so this call is skipped;
        // settle gives a late hand-off 500 ms to appear before the count is checked.
        AsyncUpdater.update(app, handed::add, "home");
        StubServer.settle(500);
        assertEquals(1, handed.size());

        // A new tag has its own window, so it runs at once.
        AsyncUpdater.update(app, handed::add, "other");
        assertTrue(StubServer.await(() -> handed.size() == 2));
    }
}
