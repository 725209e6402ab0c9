/*
 * Drives the settings screen: the font size slider, the rows that fetch a page node and open the
 * information screen, and the rows for categories, rating, the developer logo and push help. The
 * font size is kept in a preferences file and in MemcashedUtil, and both are read back here. Node
 * rows go through the stub server, so their results are awaited. The after hook brings the server
 * back up after the offline test.
 */
package com.jaldator.pages;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.webkit.WebView;
import android.support.v7.app.AlertDialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldator.StubServer;
import com.jaldator.network.RetrofitClient;
import com.jaldator.ui.activities.CategoryListSetupActivity;
import com.jaldator.ui.activities.InformationActivity;
import com.jaldator.ui.activities.SettingsActivity;
import com.jaldator.util.MemcashedUtil;
import com.mcc.thedailystar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (job 17) and the information page that it opens (job 18). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static {
        StubServer.start();
    }

    @After
    public void serverUp() throws Exception {
        StubServer.setDown(false);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("thedailystar", Context.MODE_PRIVATE);
    }

    /**
     * Converts a size in sp to pixels with the test display's metrics, which is the unit
     * TextView.getTextSize returns, so the sizes compare like for like.
     */
    private static float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void sliderStoresFontSizeAndNodePagesOpenInformation() {
        SettingsActivity activity = open();
        ((SeekBar) activity.findViewById(R.id.seekBarFontSize)).setProgress(4);
        // Progress 4 is stored as 16 + 4 = 20, both in the preferences and in the cache, and the
        // rows' text is resized to 20 sp.
        assertEquals(20, prefs().getInt("font", 0));
        assertTrue(prefs().getBoolean("fontChanged", false));
        assertEquals(20, MemcashedUtil.getFontSize());
        assertEquals(sp(20), ((TextView) activity.findViewById(R.id.textViewTerms)).getTextSize(), 0.01);

        // Each row fetches its own node, and the click returns before the fetch ends. So the test
        // waits for the started activity, then checks the title that the fetch left in the cache.
        int[] rows = {R.id.textViewTerms, R.id.textViewPrivacy, R.id.textViewAbout};
        String[] titles = {"Terms of Use", "Privacy Policy", "About Us"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertTrue(StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
            assertEquals(InformationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(titles[i], MemcashedUtil.getNode().getPageTitle());
        }
    }

    @Test
    public void categoriesRateLogoAndPushHelpRows() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.textViewCategories).performClick();
        assertEquals(CategoryListSetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.textViewFeedBack).performClick();
        // Rating opens the market URI for this package with FLAG_ACTIVITY_NO_HISTORY set, so the
        // store page does not stay on the back stack.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        activity.findViewById(R.id.rsi_logo).performClick();
        assertEquals("http://www.developer.example", shadowOf(activity).getNextStartedActivity().getDataString());

        // The push row only shows a help dialog. Its positive button dismisses the dialog once the
        // main looper runs.
        activity.findViewById(R.id.textViewPush).performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) help.findViewById(android.R.id.message)).getText().toString().contains("Settings > Notifications"));
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(help.isShowing());

        // Without an app store, rating opens the store's web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, an intent resolves only if a handler is registered.
        // Registering one only for the web page leaves the market URI unresolved, so rating must
        // fall back to the store's web address under the stub server's base.
        String page = StubServer.BASE + "/store/apps/details?id=" + activity.getPackageName();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        activity.findViewById(R.id.textViewFeedBack).performClick();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storedSizeIsTheSliderOffsetFromSixteen() {
        // A stored 24 must put the slider at 24 - 16 = 8 and size the rows at 24 sp.
        prefs().edit().putInt("font", 24).commit();
        SettingsActivity activity = open();
        SeekBar seekBar = activity.findViewById(R.id.seekBarFontSize);
        assertEquals(8, seekBar.getProgress());
        assertEquals(sp(24), ((TextView) activity.findViewById(R.id.textViewAbout)).getTextSize(), 0.01);
        // Setting the slider from the stored value must not count as a user change.
        assertFalse("restoring the slider changes nothing", prefs().getBoolean("fontChanged", false));
        // Progress 0 gives the smallest size, 16.
        seekBar.setProgress(0);
        assertEquals(16, prefs().getInt("font", 0));
        assertEquals(sp(16), ((TextView) activity.findViewById(R.id.textViewAbout)).getTextSize(), 0.01);
    }

    @Test
    public void failedNodeFetchShowsToast() throws Exception {
        SettingsActivity activity = open();
        // With the server down the fetch fails outright: a connection toast appears and no screen
        // opens.
        StubServer.setDown(true);
        activity.findViewById(R.id.textViewAbout).performClick();
        assertTrue(StubServer.await(() -> "Check your internet connection".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An error status opens nothing either, and the spinner goes.
        StubServer.fail("/json/getNode/103");
        // This time the server answers node 103, the About row's node, with an error status. The
        // spinner must close and nothing may start.
        activity.findViewById(R.id.textViewAbout).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(StubServer.await(() -> !spinner.isShowing()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void informationShowsNodeTitleAndHtml() throws Exception {
        // The information screen reads its node from the cache, so node 103 is fetched through the
        // app's client and cached before the screen is built.
        MemcashedUtil.setNode(RetrofitClient.getTDSService().getNode("103").execute().body().getNewsList().get(0));
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
        assertEquals("About Us", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        WebView page = activity.findViewById(R.id.webViewHelp);
        // The node's HTML body is loaded as data with a base URL, and the shadow WebView records
        // that data.
        assertEquals("<p>News Portal brings you the day's stories from home and abroad.</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }
}
