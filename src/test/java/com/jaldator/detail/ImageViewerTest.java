/*
 * Opens a story's detail page and taps first its header image, then an inline image through the
 * WebView's script bridge. It checks the intent handed to AlertImageDialogActivity: the list of
 * image URLs, the start index and the caption. viewer builds that activity from the captured
 * intent and waits until its pager has pages before checking the current item. The second test
 * moves the font slider first, which renders the page again, and then checks that the list still
 * has three distinct URLs and the viewer three pages.
 */
package com.jaldator.detail;

import android.content.Intent;
import android.text.Html;
import android.view.Window;
import android.widget.ImageButton;

import com.jaldator.Launcher;
import com.jaldator.StubServer;
import com.jaldator.model.Image;
import com.jaldator.model.NewsFeed;
import com.jaldator.ui.activities.AlertImageDialogActivity;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.ui.views.MyViewPager;
import com.jaldator.util.CustomSeekBar;
import com.mcc.thedailystar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

import static com.jaldator.detail.NewsDetailTest.item;
import static com.jaldator.detail.NewsDetailTest.open;
import static com.jaldator.detail.NewsDetailTest.page;
import static com.jaldator.detail.NewsDetailTest.waitFor;
import static com.jaldator.detail.NewsDetailTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the article's images open in the viewer at the tapped one, caption on the first, close. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    static {
        // Starts the stub server before any story is fetched.
        StubServer.start();
    }

    /**
     * Builds the viewer from the intent the detail page started, waits for the pager to lay out at
     * least one page, and asserts that it opened at the given index.
     */
    private static AlertImageDialogActivity viewer(Intent intent, int index) {
        AlertImageDialogActivity viewer = Robolectric.buildActivity(AlertImageDialogActivity.class, intent).setup().get();
        MyViewPager pager = viewer.findViewById(R.id.viewpager_image_slider);
        assertTrue(waitFor(() -> pager.getChildCount() > 0));
        assertEquals(index, pager.getCurrentItem());
        return viewer;
    }

    @Test
    public void headerAndInlineImagesOpenTheViewerAtTheirIndex() throws Exception {
        NewsFeed story = item("1001");
        Image header = story.getImages().get(0);
        NewsDetailSlideActivity activity = open(0, story);

        // page(...) finds the laid-out fragment for 1001; clicking its header image must start the
        // viewer.
        page(activity, "1001").getView().findViewById(R.id.img_header).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        List<String> urls = intent.getStringArrayListExtra("imageUrlList");
        // The caption extra is the header's caption with its HTML markup stripped, so the expected
        // value goes through Html.fromHtml as well.
        String caption = Html.fromHtml(header.getImgCaption()).toString();
        // The header's original-size URL leads the list, and story 1001 from the stub yields three
        // URLs in all.
        assertEquals(header.getImgOriginal(), urls.get(0));
        assertEquals(3, urls.size());
        assertEquals(0, intent.getIntExtra("index", -1));
        assertEquals(caption, intent.getStringExtra("caption"));

        AlertImageDialogActivity viewer = viewer(intent, 0);
        assertTrue(Launcher.texts(viewer).contains(caption));
        ((ImageButton) viewer.findViewById(R.id.button_close)).performClick();
        assertTrue(viewer.isFinishing());

        // A tap on the article's second inline image goes through the page's script bridge.
        Object bridge = shadowOf(webView(activity, "1001")).getJavascriptInterface("Android");
        // getMethod finds the public performClick(String); setAccessible lets the reflective call
        // through even if the bridge's class is not accessible from this package.
        Method performClick = bridge.getClass().getMethod("performClick", String.class);
        performClick.setAccessible(true);
        // Passing the third URL must make the viewer start at index 2, which is that URL's place
        // in the list.
        performClick.invoke(bridge, urls.get(2));
        Intent inline = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, inline.getIntExtra("index", -1));
        // Only the first page carries the caption.
        assertFalse(Launcher.texts(viewer(inline, 2)).contains(caption));
    }

    /** The font slider renders the page again; the viewer still has one page per image. */
    @Test
    public void aFontChangeLeavesOnePagePerImage() throws Exception {
        NewsDetailSlideActivity activity = open(0, item("1001"));
        RoboMenuItem font = new RoboMenuItem(activity);
        font.setItemId(R.id.action_font);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, font);
        // Progress 6 on the slider renders page 1001 again before the header tap, so an image list
        // built during rendering is built a second time.
        NewsDetailTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CustomSeekBar.class).setProgress(6);

        page(activity, "1001").getView().findViewById(R.id.img_header).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A HashSet of the URLs must still hold three entries, showing that the second render
        // added no duplicates; the viewer's adapter must also count three.
        assertEquals(3, new HashSet<>(intent.getStringArrayListExtra("imageUrlList")).size());
        MyViewPager pager = viewer(intent, 0).findViewById(R.id.viewpager_image_slider);
        assertEquals(3, pager.getAdapter().getCount());
    }
}
