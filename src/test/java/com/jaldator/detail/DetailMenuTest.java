/*
 * Drives NewsDetailSlideActivity through its options menu against the stub server and checks four
 * things: the toolbar's favourite icon and the favourites table in DbHelper, the share chooser
 * intent, the TextToSpeech shadow, and the HTML each page reloads after a font change. Each test
 * opens the activity with NewsDetailTest.open, which builds the intent from stories fetched from
 * the stub. It then fires menu items through click and polls the UI with waitFor. Before each
 * test, DbHelper's static instance is cleared by reflection, so getInstance builds a new helper
 * for the current application.
 */
package com.jaldator.detail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;

import com.jaldator.StubServer;
import com.jaldator.db.DbHelper;
import com.jaldator.model.FavoriteNews;
import com.jaldator.model.NewsFeed;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.util.CustomSeekBar;
import com.mcc.thedailystar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;

import static com.jaldator.detail.NewsDetailTest.html;
import static com.jaldator.detail.NewsDetailTest.item;
import static com.jaldator.detail.NewsDetailTest.open;
import static com.jaldator.detail.NewsDetailTest.pager;
import static com.jaldator.detail.NewsDetailTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the detail menu (favourite, share, text to speech, font slider) and the favourite check. */
@RunWith(RobolectricTestRunner.class)
public class DetailMenuTest {
    static {
        // Runs StubServer's static initializer, which points the app's server properties at the
        // local stub before anything in this class forms a URL.
        StubServer.start();
    }

    /**
     * Assigned by each test from open(...); click, icon and favourite all read it, so they may
     * only be called after that assignment.
     */
    private NewsDetailSlideActivity activity;

    /** The cache is a process-wide singleton; each test's application gets its own. */
    @Before
    public void freshDatabase() throws Exception {
        // Writing null into the private static field makes the next getInstance call build a new
        // helper; if the field is renamed, this fails with NoSuchFieldException before any test
        // body runs.
        Field instance = DbHelper.class.getDeclaredField("dbHelper");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Sends the menu event straight to onMenuItemSelected with a RoboMenuItem that carries only
     * the id, so the activity's handler runs without the toolbar being clicked.
     */
    private void click(int id) {
        RoboMenuItem item = new RoboMenuItem(activity);
        item.setItemId(id);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    /** The resource of the icon that the toolbar shows for a menu item. */
    private int icon(int id) {
        // findItem gives null when the menu lacks the id, and then 0 is returned; 0 is never a
        // resource id, so a waitFor on the icon keeps polling until the menu is built.
        MenuItem item = ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().findItem(id);
        Drawable icon = item == null ? null : item.getIcon();
        // getCreatedFromResId gives the resource the drawable was loaded from, which is what lets
        // the test compare against R.drawable ids.
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    private boolean favourite(String id) {
        // Scans every favourite row and matches on id alone; the headline plays no part in this
        // check.
        for (FavoriteNews news : DbHelper.getInstance(activity).getAllFavoriteNews()) {
            if (news.getId().equals(id)) return true;
        }
        return false;
    }

    @Test
    public void favouriteIsAddedAndRemovedAndMatchesByIdAndHeadline() throws Exception {
        // The row for 1003 is saved before the activity opens, with a headline that differs from
        // the stub's, so it is present when that page is checked.
        NewsFeed stale = item("1003");
        stale.setHeadline("An older headline");
        DbHelper.getInstance(RuntimeEnvironment.getApplication())
                .createNewsFeedFavorite(new FavoriteNews.Build().setNewsFeed(stale).setFavorite(true).build());
        // Position 1 opens on 1001, the middle of three stories, so both neighbours, 1002 and
        // 1003, exist as adjacent pages.
        activity = open(1, item("1002"), item("1001"), item("1003"));
        assertTrue(waitFor(() -> icon(R.id.action_favorite) == R.drawable.favourite));

        // The first click must add 1001 to the table and switch the icon to the selected drawable.
        click(R.id.action_favorite);
        assertTrue(favourite("1001"));
        assertTrue(waitFor(() -> icon(R.id.action_favorite) == R.drawable.favourite_selected));

        // The row saved for 1003 has another headline, so the page of 1003 is not a favourite.
        pager(activity).setCurrentItem(2);
        assertTrue(waitFor(() -> icon(R.id.action_favorite) == R.drawable.favourite));

        // Back on 1001 the icon must show selected again, so the state is checked for each page
        // and not kept from the last click; the second click then removes the row.
        pager(activity).setCurrentItem(1);
        assertTrue(waitFor(() -> icon(R.id.action_favorite) == R.drawable.favourite_selected));
        click(R.id.action_favorite);
        assertFalse(favourite("1001"));
        assertTrue(waitFor(() -> icon(R.id.action_favorite) == R.drawable.favourite));
    }

    @Test
    public void shareSendsTheStoryUrl() throws Exception {
        NewsFeed story = item("1001");
        activity = open(0, story);
        click(R.id.action_share);
        // getNextStartedActivity pops the intent the activity started; share wraps an ACTION_SEND
        // in a chooser, so the send intent is read from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(story.getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textToSpeechStartsAndStops() throws Exception {
        activity = open(0, item("1001"));
        click(R.id.action_text_to_speech_enable);
        // The public tts and isSpeaking fields are read directly; the first click must set
        // isSpeaking and speak text that includes the stub article's body.
        ShadowTextToSpeech speech = Shadow.extract(activity.tts);
        assertTrue(activity.isSpeaking);
        assertTrue(speech.getLastSpokenText().contains("Officials shared the details"));

        // A second click on the same item toggles speech off and stops the engine.
        click(R.id.action_text_to_speech_enable);
        assertFalse(activity.isSpeaking);
        assertTrue(speech.isStopped());
    }

    @Test
    public void fontSliderSizesThisPageAndTheAdjacentOnes() throws Exception {
        activity = open(1, item("1002"), item("1001"), item("1003"));
        // open only waits for the current page 1001, so the test also waits for the 1003 page
        // before comparing sizes; page 1002 starts at 16px.
        assertTrue(waitFor(() -> html(activity, "1003").length() > 0));
        assertTrue(html(activity, "1002").contains("{font-size:16px !important;}"));

        click(R.id.action_font);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CustomSeekBar slider = NewsDetailTest.find(dialog.getWindow().getDecorView(), CustomSeekBar.class);
        // The test expects setProgress alone to apply the size. All three loaded pages, not just
        // the current one, must reload at 22px, and 22 must be stored under detail_font in the
        // thedailystar preferences.
        slider.setProgress(6);
        for (String id : new String[]{"1002", "1001", "1003"}) {
            assertTrue(id, html(activity, id).contains("{font-size:22px !important;}"));
        }
        assertEquals(22, activity.getSharedPreferences("thedailystar", 0).getInt("detail_font", 0));
    }
}
