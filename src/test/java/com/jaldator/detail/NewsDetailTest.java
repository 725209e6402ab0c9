/*
 * Tests NewsDetailSlideActivity, a pager of story pages, against the stub server, and holds the
 * static helpers the other detail tests import. item fetches a story through the app's own
 * Retrofit service. open wraps stories with Parceler into the list and position extras, builds the
 * activity, and waits until the page at that position has loaded HTML. page, webView and html find
 * a page fragment by the story id in its arguments and read the last HTML its WebView loaded from
 * the Robolectric shadow.
 */
package com.jaldator.detail;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jaldator.StubServer;
import com.jaldator.model.Author;
import com.jaldator.model.NewsFeed;
import com.jaldator.network.RetrofitClient;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.ui.fragments.NewsDetailSlidePageFragment;
import com.mcc.thedailystar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the detail pager and its pages, and the byline rules of the page. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    static {
        // Starts the stub server before item(...) forms any request URL.
        StubServer.start();
    }

    /** The stub's story with this id, as the app's Retrofit service reads it. */
    static NewsFeed item(String id) throws Exception {
        // Runs getNewsDetail synchronously with execute and takes the first story of the list; a
        // failed call or empty body ends the test with an exception here.
        return RetrofitClient.getTDSService().getNewsDetail(id, null).execute().body().getNewslist().get(0);
    }

    /** Turns the main looper, frames included, until the condition holds. */
    static boolean waitFor(BooleanSupplier condition) {
        // Delegates to StubServer.await, which idles the main looper in 20 ms steps for up to 60
        // seconds.
        return StubServer.await(condition);
    }

    static NewsDetailSlideActivity open(int position, NewsFeed... items) {
        // Puts the stories as a Parcels-wrapped ArrayList under "list" and the start index under
        // "position", the two extras the activity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailSlideActivity.class);
        intent.putExtra("list", Parcels.wrap(new ArrayList<>(Arrays.asList(items))));
        intent.putExtra("position", position);
        NewsDetailSlideActivity activity = Robolectric.buildActivity(NewsDetailSlideActivity.class, intent).setup().get();
        // setup() drives the activity to resumed, but the page's HTML arrives later, so the wait
        // is for the page at position only; pages at other positions may still be empty.
        assertTrue(waitFor(() -> html(activity, items[position].getId()).length() > 0));
        return activity;
    }

    static ViewPager pager(NewsDetailSlideActivity activity) {
        return activity.findViewById(R.id.pager_news_detail);
    }

    /** The page that the pager holds for the story with this id, or null. */
    static NewsDetailSlidePageFragment page(NewsDetailSlideActivity activity, String id) {
        // A fragment counts only if its view exists, so a page that is not yet laid out, or whose
        // view is gone, yields null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof NewsDetailSlidePageFragment)) continue;
            // The story id comes from the fragment's "parcel_feed" argument, unwrapped with
            // Parceler.
            NewsFeed feed = Parcels.unwrap(fragment.getArguments().getParcelable("parcel_feed"));
            if (fragment.getView() != null && id.equals(feed.getId())) return (NewsDetailSlidePageFragment) fragment;
        }
        return null;
    }

    static WebView webView(NewsDetailSlideActivity activity, String id) {
        // Throws NullPointerException when no laid-out page has this id; callers use it only once
        // the page is known to be loaded.
        return page(activity, id).getView().findViewById(R.id.webview_main_content);
    }

    /** The HTML that the page of this story last loaded, or "". */
    static String html(NewsDetailSlideActivity activity, String id) {
        if (page(activity, id) == null) return "";
        // The shadow returns null until the WebView has loaded data with loadDataWithBaseURL, and
        // that case maps to "".
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(webView(activity, id)).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    /**
     * Depth-first search: returns the view itself if it matches, else the first match among its
     * children in order, else null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void opensAtItsPositionAndPagesToTheNext() throws Exception {
        NewsFeed[] items = {item("1001"), item("1002"), item("1003")};
        NewsDetailSlideActivity activity = open(1, items);
        assertEquals(1, pager(activity).getCurrentItem());
        // Opening at 1 must show the middle story, 1002, whose HTML holds its headline.
        assertTrue(html(activity, "1002").contains(items[1].getHeadline()));

        pager(activity).setCurrentItem(2);
        // Paging to 2 creates or reuses the 1003 page, so the wait is for its headline to appear
        // there.
        assertTrue(waitFor(() -> html(activity, "1003").contains(items[2].getHeadline())));
        assertEquals(2, pager(activity).getCurrentItem());
    }

    @Test
    public void pageShowsTheArticleAndItsRelatedStories() throws Exception {
        NewsFeed story = item("1001");
        NewsDetailSlideActivity activity = open(0, story);
        String html = html(activity, "1001");
        Author author = story.getAuthor().get(0);
        assertTrue(html.contains(story.getHeadline()));
        assertTrue(html.contains(">" + author.getAuthorName() + "</h6>"));
        assertTrue(html.contains("background-image:url(" + author.getAuthorImage() + ")"));
        // updated holds epoch seconds as text, so it is multiplied by 1000 for Date; the format
        // uses the test JVM's default locale and time zone, as the page's rendering must.
        assertTrue(html.contains(new SimpleDateFormat("HH:mm, EEEE, MMMM d, y")
                .format(new Date(Long.parseLong(story.getUpdated()) * 1000))));
        assertTrue(html.contains("Officials shared the details"));
        // Inline images must carry an onclick that hands their src to the Android script bridge,
        // the path ImageViewerTest drives.
        assertTrue(html.contains("<img onclick=\"Android.performClick(this.src);\""));

        // related/1001 names 1002 and 1003; a tap reopens the detail on that list at the row.
        TableLayout related = page(activity, "1001").getView().findViewById(R.id.table_related_news);
        // Related rows are filled after a separate request, so the test waits for exactly the two
        // stories that related/1001 names.
        assertTrue(waitFor(() -> related.getChildCount() == 2));
        assertEquals(item("1002").getHeadline(),
                ((TextView) related.getChildAt(0).findViewById(R.id.textViewRowCategory)).getText().toString());
        // Tapping the second related row must finish this activity and start a new detail on the
        // related list at position 1, which is 1003.
        related.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        List<NewsFeed> list = Parcels.unwrap(next.getParcelableExtra("list"));
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals("1003", list.get(1).getId());
    }

    @Test
    public void storyFromANotificationLoadsItsDetailsById() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailSlideActivity.class);
        // With origin "notification" and a news_id there is no "list" extra, so the activity must
        // fetch story 1005 by its id.
        intent.putExtra("origin", "notification");
        intent.putExtra("news_id", "1005");
        NewsDetailSlideActivity activity = Robolectric.buildActivity(NewsDetailSlideActivity.class, intent).setup().get();
        NewsFeed story = item("1005");
        assertTrue(waitFor(() -> html(activity, "1005").contains(story.getHeadline())));
        assertTrue(html(activity, "1005").contains(">" + story.getAuthor().get(0).getAuthorName() + "</h6>"));
    }

    @Test
    public void pullToRefreshReloadsTheStoryById() throws Exception {
        NewsFeed stale = item("1001");
        String headline = stale.getHeadline();
        // The headline is changed locally, so only a fresh fetch can bring back the server's
        // headline.
        stale.setHeadline("An earlier headline");
        NewsDetailSlideActivity activity = open(0, stale);
        assertTrue(html(activity, "1001").contains("An earlier headline"));
        SwipeRefreshLayout swipe = page(activity, "1001").getView().findViewById(R.id.swipe_layout_news_detail);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(waitFor(() -> html(activity, "1001").contains(headline)));
    }

    @Test
    public void portalLinksOpenInTheAppAndOthersOutside() throws Exception {
        NewsDetailSlideActivity activity = open(0, item("1001"));
        WebView webView = webView(activity, "1001");
        NewsFeed target = item("1006");
        // A portal story URL is handled in place: the same page reloads with story 1006 and no
        // activity is started.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, target.getUrl());
        assertTrue(waitFor(() -> html(activity, "1001").contains(target.getHeadline())));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Any other URL must leave the app through an ACTION_VIEW intent that carries that URL as
        // its data.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/page-12");
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/page-12", outside.getDataString());
    }

    /** Several authors are joined, else the byline, else "Staff Report"; one picture only for a lone author. */
    @Test
    public void bylineComesFromAuthorsOrBylineOrStaffReport() throws Exception {
        NewsFeed twoAuthors = item("1002"), byline = item("1003"), none = item("1004");
        NewsDetailSlideActivity activity = open(1, twoAuthors, byline, none);
        // Opened at 1003, the middle page, so the wait covers both neighbours.
        assertTrue(waitFor(() -> html(activity, "1002").length() > 0 && html(activity, "1004").length() > 0));

        String names = twoAuthors.getAuthor().get(0).getAuthorName() + ", " + twoAuthors.getAuthor().get(1).getAuthorName();
        // Two authors are joined with ", " and, not being a lone author, get no background-image
        // picture.
        assertTrue(html(activity, "1002").contains(">" + names + "</h6>"));
        assertFalse(html(activity, "1002").contains("background-image"));
        assertTrue(html(activity, "1003").contains(">" + byline.getByline() + "</h6>"));
        assertTrue(html(activity, "1004").contains(">Staff Report</h6>"));
    }
}
