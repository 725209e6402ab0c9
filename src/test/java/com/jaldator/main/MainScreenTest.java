/*
 * Checks the main screen and the category page against the stub server under Robolectric. It
 * covers tabs built from active categories, the prefetch of each active category's first page, the
 * update dialog driven by the store page, a one-time reset of category 1, once-per-version token
 * renewal, drawer and bottom-bar navigation, and a category page opened from a SEE MORE intent.
 * Helpers read the tab titles, find the update prompt among shown dialogs and count the
 * renew-token records the stub keeps.
 */
package com.jaldator.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.jaldator.StubServer;
import com.jaldator.model.NewsCategory;
import com.jaldator.pushNotification.SharedPreferenceHelper;
import com.jaldator.ui.activities.FavoriteListActivity;
import com.jaldator.ui.activities.MainActivity;
import com.jaldator.ui.activities.MostPopularActivity;
import com.jaldator.ui.activities.NewsPageActivity;
import com.jaldator.ui.activities.RegistrationActivity;
import com.jaldator.ui.activities.SettingsActivity;
import com.jaldator.ui.activities.SocialActivity;
import com.jaldator.ui.activities.TodayNewsActivity;
import com.jaldator.ui.fragments.NewsFeedFragment;
import com.jaldator.ui.guidedtour.GuidedTourActivity;
import com.jaldator.util.MemcashedUtil;
import com.mcc.thedailystar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 8 and 9: the main screen, the drawer and bottom bar, and the category page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainTestBase {

    private List<String> tabTitles(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    /**
     * Returns the first AlertDialog still showing, or null, so waitFor can poll for the update
     * prompt.
     */
    private static AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) return (AlertDialog) dialog;
        }
        return null;
    }

    /**
     * JSON errors are wrapped in an AssertionError, so the count can be read inside a waitFor
     * lambda, which cannot throw checked exceptions.
     */
    private static int renewals() {
        try {
            return StubServer.records().getJSONArray("renew-token").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void mainScreenShowsTabsPrefetchesRegistersAndOffersTheUpdate() throws Exception {
        setUpCategories();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Expected tabs: Home, then each cached category whose flag is the string "true", in list
        // order.
        List<String> expected = new ArrayList<>(Arrays.asList("Home"));
        for (NewsCategory category : MemcashedUtil.getNewsCategoryList()) {
            if ("true".equals(category.getActiveHomeScreen())) expected.add(category.getName());
        }
        assertEquals(expected, tabTitles(main));
        for (String id : activeIds()) {
            int count = Math.min(5, served(id, 0));
            waitFor(() -> db.getAllNewsFeedList(id).size() == count);
        }

        // The store page carries a version between softwareVersion"> and the next "<". It must
        // differ from the installed versionName before the update dialog may appear.
        Matcher store = Pattern.compile("softwareVersion\">([^<]*)<")
                .matcher(StubServer.get("/store/apps/details?id=" + app.getPackageName()));
        assertTrue(store.find());
        assertFalse("the stub offers a newer version", store.group(1).equals(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), 0).versionName));
        waitFor(() -> updateDialog() != null);
        // No user id is stored in this test, so the registration screen must start.
        startedOne(main, RegistrationActivity.class);
        // The positive button must send a VIEW intent whose data is the newsportal.store.url
        // system property followed by the package name.
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = started(main).get(0);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(System.getProperty("newsportal.store.url") + app.getPackageName(), page.getDataString());
    }

    @Test
    public void categoryOneResetAndTokenRenewalRunOnceAndFontChangeKeepsThePage() throws Exception {
        setUpCategories();
        // Category 1 is flagged active before the first start, which must clear the flag; once it
        // is flagged again, the second start keeps it, showing the reset happens only once.
        NewsCategory one = new NewsCategory();
        one.setId("1");
        one.setActiveHomeScreen("true");
        db.updateCategory(one);
        // A stored user id sends a renewal that carries it and must skip registration.
        new SharedPreferenceHelper(app).setUserId("77");

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(activeIds().contains("1"));
        waitFor(() -> renewals() == 1);
        assertEquals("77", StubServer.records().getJSONArray("renew-token").getJSONObject(0).getString("user_id"));
        assertTrue("registered: no registration", started(first.get()).isEmpty());

        ViewPager pager = first.get().findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        first.pause();
        // A fontChanged flag set while paused must be cleared on resume, without moving the pager
        // off tab 2.
        app.getSharedPreferences("thedailystar", 0).edit().putBoolean("fontChanged", true).commit();
        first.resume();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(app.getSharedPreferences("thedailystar", 0).getBoolean("fontChanged", true));

        db.updateCategory(one);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("the reset is one-time", activeIds().contains("1"));
        assertTrue(tabTitles(second).contains(MemcashedUtil.getNewsCategoryById("1").getName()));
        // After waiting, the second start must not have sent another renewal.
        StubServer.settle(500);
        assertEquals("one renewal per version", 1, renewals());
    }

    /**
     * Taps a drawer row, then runs the main looper for 300 ms so that work posted with a delay up
     * to that long runs before the check.
     */
    private static void tapRow(ListView drawer, int position) {
        drawer.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void drawerRowsAndBottomBarOpenTheirScreens() {
        setUpCategories();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.listview);
        // The drawer holds four fixed rows, then every cached category, active or not; rows 1 to 3
        // open the three screens below.
        List<String> rows = new ArrayList<>(Arrays.asList("Home", "Most Popular", "Today's Newspaper", "Social"));
        for (NewsCategory category : MemcashedUtil.getNewsCategoryList()) rows.add(category.getName());
        assertEquals(rows.size(), drawer.getAdapter().getCount());
        for (int i = 0; i < rows.size(); i++) assertEquals(rows.get(i), drawer.getAdapter().getItem(i));

        started(main);
        Class<?>[] screens = {MostPopularActivity.class, TodayNewsActivity.class, SocialActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapRow(drawer, i + 1);
            assertStarts(main, screens[i]);
        }
        main.findViewById(R.id.action_info).performClick();
        assertStarts(main, GuidedTourActivity.class);
        assertTrue(app.getSharedPreferences("thedailystar", 0).getBoolean("fromDrawer", false));
        main.findViewById(R.id.action_favorite_list).performClick();
        assertStarts(main, FavoriteListActivity.class);
        main.findViewById(R.id.action_settings).performClick();
        assertStarts(main, SettingsActivity.class);

        // callServer, called with the stub's category list URL, must show a progress dialog while
        // a network is active and the connection toast once none is.
        ClassParameter<String> url = ClassParameter.from(String.class, StubServer.BASE + "/json/categorylist");
        ReflectionHelpers.callInstanceMethod(main, "callServer", url);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ReflectionHelpers.callInstanceMethod(main, "callServer", url);
        assertEquals("Cannot connect to server. Please check your connection", ShadowToast.getTextOfLatestToast());

        List<NewsCategory> categories = MemcashedUtil.getNewsCategoryList();
        int k = 0;
        while (!categories.get(k).getId().equals("17")) k++;
        tapRow(drawer, 4 + k);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("17", page.getStringExtra("categoryId"));
        assertEquals(categories.get(k).getName(), page.getStringExtra("categoryName"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void seeMoreOpensAnAlreadyShownCategoryWithDrawerAndBottomBar() throws Exception {
        setUpCategories();
        Robolectric.buildActivity(MainActivity.class).setup();
        NewsCategory category = MemcashedUtil.getNewsCategoryById(activeIds().get(0));
        // The first category tab's first load marks the category as loaded.
        waitFor(() -> !app.getSharedPreferences("thedailystar", 0).getBoolean(category.getName(), true));

        // The intent of a SEE MORE footer.
        Intent intent = new Intent(app, NewsPageActivity.class).putExtra("url", category.getUrl())
                .putExtra("categoryName", category.getName()).putExtra("categoryId", category.getId());
        // A page opened as a footer would open it must title its toolbar with the category, fill
        // its first page, and carry the same drawer rows and the settings action.
        NewsPageActivity page = Robolectric.buildActivity(NewsPageActivity.class, intent).setup().get();
        assertEquals(category.getName(), ((Toolbar) page.findViewById(R.id.my_toolbar)).getTitle().toString());
        int count = Math.min(5, served(category.getId(), 0));
        waitFor(() -> fragment(page, NewsFeedFragment.class) != null
                && held(fragment(page, NewsFeedFragment.class)).size() == count);
        int rows = 4 + MemcashedUtil.getNewsCategoryList().size();
        assertEquals(rows, ((ListView) page.findViewById(R.id.listview)).getAdapter().getCount());
        assertNotNull(page.findViewById(R.id.action_settings));
    }
}
