/*
 * Drives the app's launch, the first-run category setup and the category settings against the stub
 * server, on the fresh application and database that the base class sets up before each test. The
 * launch test follows the path from the main screen to the tour and back again. The setup tests
 * check what is stored and switched on, and what a failing category fetch leaves. The settings
 * test taps switches to test the two-to-six limit, then resumes a paused main screen to see it
 * restart.
 */
package com.jaldator.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.StubServer;
import com.jaldator.core.MyApp;
import com.jaldator.model.NewsCategory;
import com.jaldator.ui.activities.CategoryListSetupActivity;
import com.jaldator.ui.activities.MainActivity;
import com.jaldator.ui.guidedtour.GuidedTourActivity;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.Utils;
import com.mcc.thedailystar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 1, 3 and 4: the start, the first-run category setup and the category settings. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSetupTest extends MainTestBase {

    @Test
    public void firstRunGoesToTourThenToSetup() {
        // Stores a font size of 20 and then re-runs the application's onCreate, so the assertion
        // below shows that start-up copies the stored size into the in-memory cache.
        app.getSharedPreferences("thedailystar", 0).edit().putInt("font", 20).commit();
        ((MyApp) app).onCreate();
        assertEquals(20, MemcashedUtil.getFontSize());

        // A plain launch, with no isGuided extra, is the first-run path: the main screen hands
        // over to the tour and closes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertStarts(main, GuidedTourActivity.class);
        assertEquals("main", Utils.from);
        assertTrue(main.isFinishing());

        // The tour comes back to the main screen with isGuided set. From there the main screen
        // must start category setup with isCreateDb true rather than the tour again.
        MainActivity guided = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("isGuided", true)).setup().get();
        assertTrue(startedOne(guided, CategoryListSetupActivity.class).getBooleanExtra("isCreateDb", false));
        assertTrue(guided.isFinishing());
    }

    @Test
    public void setupSwitchesOnTheDefaultsAndStoresThem() throws Exception {
        CategoryListSetupActivity setup = setUpCategories();
        // The protocol's twelve categories hold all five defaults.
        List<String> defaults = Arrays.asList("17", "3", "2", "4", "5");
        // Twelve rows in the database and twelve in the cache show that setup stored the whole
        // fetched list in both places. Only the five default ids are switched on.
        assertEquals(12, db.getAllNewsCategory().size());
        assertEquals(new HashSet<>(defaults), new HashSet<>(activeIds()));
        assertEquals(12, MemcashedUtil.getNewsCategoryList().size());

        ListView list = setup.findViewById(R.id.category_list_view);
        // Row i must match entry i of the cached list, so the rows follow cache order. A row's
        // switch is checked exactly when its id is one of the defaults.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.textViewNewsTitle)).getText().toString();
            NewsCategory category = MemcashedUtil.getNewsCategoryList().get(i);
            assertEquals(category.getName(), name);
            assertEquals(defaults.contains(category.getId()), ((SwitchCompat) row.findViewById(R.id.toggle)).isChecked());
        }

        // Going back from the first-run setup leads on to the main screen and does not leave the
        // app.
        setup.onBackPressed();
        assertStarts(setup, MainActivity.class);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void setupErrorStatusFreesTheScreen() throws Exception {
        // The stub answers the category list with an error status. The test then waits only for
        // the progress dialog to close and checks that no category was written.
        StubServer.fail("/json/categorylist");
        Robolectric.buildActivity(CategoryListSetupActivity.class,
                new Intent(app, CategoryListSetupActivity.class).putExtra("isCreateDb", true)).setup();
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        assertTrue(db.getAllNewsCategory().isEmpty());
    }

    /** Taps the switch of a row as a user does (the adapter ignores unpressed changes). */
    private static void tap(ListView list, int position) {
        SwitchCompat toggle = list.getAdapter().getView(position, null, list).findViewById(R.id.toggle);
        toggle.setPressed(true);
        toggle.performClick();
    }

    /**
     * Finds a category's row by its index in the cached list, which the rows follow in order. An
     * id that is not in the list fails the test.
     */
    private static int position(String id) {
        for (int i = 0; i < MemcashedUtil.getNewsCategoryList().size(); i++) {
            if (MemcashedUtil.getNewsCategoryList().get(i).getId().equals(id)) return i;
        }
        throw new AssertionError(id);
    }

    @Test
    public void settingsKeepBetweenTwoAndSixAndRebuildTheTabs() {
        setUpCategories();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen is paused first, so that the later resume can react to the change flag
        // that the settings screen sets.
        main.pause();
        // The settings screen reads the cached list, so the cache is refilled from the database,
        // where setup left five categories on.
        MemcashedUtil.setNewsCategoryList(db.getAllNewsCategory());
        CategoryListSetupActivity settings = Robolectric.buildActivity(CategoryListSetupActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.category_list_view);
        assertEquals(5, activeIds().size());

        // Switching on category 10 makes six active, the upper limit, and sets category_changed in
        // the preferences.
        tap(list, position("10"));
        assertTrue(activeIds().contains("10"));
        assertTrue(app.getSharedPreferences("thedailystar", 0).getBoolean("category_changed", false));

        tap(list, position("7"));
        assertFalse("a seventh is refused", activeIds().contains("7"));
        assertEquals("You cannot add more than 6 top menu item", ShadowToast.getTextOfLatestToast());

        // The six active ids are copied first, because each tap changes what activeIds returns.
        // Four taps leave two on, and the fifth tap hits the lower limit.
        List<String> off = new ArrayList<>(activeIds());
        for (int i = 0; i < 4; i++) tap(list, position(off.get(i)));
        assertEquals(2, activeIds().size());
        tap(list, position(off.get(4)));
        assertEquals("the last two stay on", 2, activeIds().size());
        assertEquals("You cannot remove less than 2 top menu item", ShadowToast.getTextOfLatestToast());

        // On resume the paused main screen sees the change flag. It starts a new MainActivity,
        // finishes itself and clears the flag.
        main.resume();
        assertTrue(main.get().isFinishing());
        startedOne(main.get(), MainActivity.class);
        assertFalse(app.getSharedPreferences("thedailystar", 0).getBoolean("category_changed", true));
    }
}
