package com.jaldator.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.StubServer;
import com.jaldator.core.MyApp;
import com.jaldator.db.DbHelper;
import com.jaldator.model.NewsCategory;
import com.jaldator.model.NewsFeed;
import com.jaldator.ui.activities.CategoryListSetupActivity;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.Utils;
import com.mcc.thedailystar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the start, main screen, feed and category tests (issue 3). */
abstract class MainTestBase {
    static {
        StubServer.start();
    }

    Application app;
    DbHelper db;

    @After
    public void serverUp() throws Exception {
        StubServer.setDown(false);
    }

    /** The cache and the category list are process-wide; each test's application gets its own. */
    @Before
    public void freshApp() throws Exception {
        StubServer.reset();
        ReflectionHelpers.setStaticField(DbHelper.class, "dbHelper", null);
        MemcashedUtil.setNewsCategoryList(null);
        MyApp.activityPaused();
        Utils.from = "";
        app = RuntimeEnvironment.getApplication();
        db = DbHelper.getInstance(app);
    }

    /** Turns the main looper, frames and short delays included, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        assertTrue(StubServer.await(condition));
    }

    /** The first-run category setup as the app runs it (job 3); the categories are then stored. */
    CategoryListSetupActivity setUpCategories() {
        Intent intent = new Intent(app, CategoryListSetupActivity.class).putExtra("isCreateDb", true);
        CategoryListSetupActivity activity = Robolectric.buildActivity(CategoryListSetupActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.category_list_view);
        waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    List<String> activeIds() {
        List<String> ids = new ArrayList<>();
        for (NewsCategory category : db.getAllNewsCategory()) {
            if ("true".equals(category.getActiveHomeScreen())) ids.add(category.getId());
        }
        return ids;
    }

    /** How many stories the stub serves for one category (count 0: all of them). */
    static int served(String catId, int count) throws Exception {
        String query = "/json/newsList?catId=" + catId + (count > 0 ? "&count=" + count : "");
        return new JSONObject(StubServer.get(query)).getJSONArray("newslist").length();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        }
        return null;
    }

    static ListView listOf(Fragment fragment) {
        return fragment.getView().findViewById(R.id.list_view_feed);
    }

    /** The feed's own adapter, also once a footer has wrapped it. */
    static BaseAdapter feed(Fragment fragment) {
        ListAdapter adapter = listOf(fragment).getAdapter();
        return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /** The stories that the feed holds. */
    static List<NewsFeed> held(Fragment fragment) {
        return ReflectionHelpers.getField(feed(fragment), "list");
    }

    /** The texts of the feed's story rows, one for each row but the ad rows. */
    static List<String> shown(Fragment fragment) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < feed(fragment).getCount(); i++) {
            TextView text = feed(fragment).getView(i, null, listOf(fragment)).findViewById(R.id.textViewRowCategory);
            if (text != null) rows.add(text.getText().toString());
        }
        return rows;
    }

    /** The activities that this one has started, oldest first. */
    static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) intents.add(intent);
        return intents;
    }

    static Intent startedOne(Activity activity, Class<?> type) {
        for (Intent intent : started(activity)) {
            if (type.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("did not start " + type.getSimpleName());
    }

    static void assertStarts(Activity activity, Class<?> type) {
        assertEquals(type.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
