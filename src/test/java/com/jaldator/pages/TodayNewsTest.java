/*
 * Tests today's paper screen: the date header, the sectioned story list, the date picker that
 * reloads another day's paper, and the offline case. The screen fetches a date's paper from the
 * stub server in the background, so open waits until the list has an adapter. A picked date
 * replaces that adapter with a new one, and the tests detect the reload that way.
 */
package com.jaldator.pages;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.StubServer;
import com.jaldator.model.NewsFeed;
import com.jaldator.ui.activities.TodayNewsActivity;
import com.mcc.thedailystar.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TodayNewsTest {
    static {
        StubServer.start();
    }

    /**
     * Matches the header's long date format. The US locale keeps day and month names from
     * depending on the machine.
     */
    private static final SimpleDateFormat HEADER = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);

    private TodayNewsActivity activity;
    private ListView list;

    /** Opens the screen and waits for today's paper. */
    private ListAdapter open() {
        activity = Robolectric.buildActivity(TodayNewsActivity.class).setup().get();
        list = activity.findViewById(R.id.list_news_today);
        assertTrue(StubServer.await(() -> list.getAdapter() != null));
        return list.getAdapter();
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Returns null when the row has no such view. This is how rows without a section header
        // are told apart.
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void showsTodaysPaperAndReloadsAPickedDate() {
        ListAdapter todays = open();
        TextView date = activity.findViewById(R.id.textViewDateHeader);
        assertEquals(HEADER.format(new Date()), date.getText().toString());
        // Eighteen rows is the stub's story count across all of today's sections, and the first
        // row carries the Front Page header.
        assertEquals(18, todays.getCount());
        View first = todays.getView(0, null, list);
        assertEquals("Front Page", text(first, R.id.textViewHeader));
        assertEquals("Parliament passes new budget after long debate", text(first, R.id.textView));

        shadowOf(activity).clickMenuItem(R.id.action_calendar);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's maximum date must be now, within a minute, so no future day can be picked.
        assertEquals("up to today", System.currentTimeMillis(), picker.getDatePicker().getMaxDate(), 60000);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper applies the picked date to the header before the new fetch is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HEADER.format(yesterday.getTime()), date.getText().toString());
        // The reload is detected by the adapter object changing, not by its contents.
        assertTrue(StubServer.await(() -> list.getAdapter() != todays));
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Heavy rain expected across the region this week", text(list.getAdapter().getView(0, null, list), R.id.textView));
    }

    @Test
    public void listedSectionsComeFirstEachUnderOneHeader() throws Exception {
        List<String> order = Arrays.asList("Front Page", "Back Page", "City", "Business", "Sports");
        // Reads today's paper straight from the stub, keyed by section name, so the expected order
        // is built without going through the screen.
        JSONObject paper = new JSONObject(StubServer.get("/json/todaysPaper?date=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        List<String> served = new ArrayList<>();
        for (Iterator<String> keys = paper.keys(); keys.hasNext(); ) served.add(keys.next());
        List<String> sections = new ArrayList<>(order);
        sections.add("Editorial");
        assertEquals("the stub serves the listed sections and one more", new HashSet<>(sections), new HashSet<>(served));
        // The stub's key order differs from the expected order, so a list that simply kept the
        // server's order would fail this test.
        assertNotEquals("the stub serves them in another order", sections, served);

        List<String> headers = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // Expected rows: the listed sections in order, then the extra section last, with a header
        // only on the first story of each section and the story ids in the same order.
        for (String section : sections) {
            JSONArray stories = paper.getJSONArray(section);
            for (int i = 0; i < stories.length(); i++) {
                headers.add(i == 0 ? section : null);
                ids.add(stories.getJSONObject(i).getString("nid"));
            }
        }

        ListAdapter adapter = open();
        List<String> shownHeaders = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shownHeaders.add(text(adapter.getView(i, null, list), R.id.textViewHeader));
        }
        assertEquals(headers, shownHeaders);
        // Tapping a row passes the whole flattened list to the detail screen, so its ids reveal
        // the story order behind the rows.
        adapter.getView(0, null, list).performClick();
        List<String> shownIds = new ArrayList<>();
        for (NewsFeed story : Parcels.<List<NewsFeed>>unwrap(shadowOf(activity).getNextStartedActivity().getParcelableExtra("list"))) {
            shownIds.add(story.getId());
        }
        assertEquals(ids, shownIds);
    }

    @Test
    public void offlineShowsToastAndFetchesNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen must warn at once and never set an adapter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(TodayNewsActivity.class).setup().get();
        assertEquals("Cannot connect to server. Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // Waits 500 ms more, so that any fetch that had started would have time to set an adapter.
        StubServer.settle(500);
        assertNull(((ListView) activity.findViewById(R.id.list_news_today)).getAdapter());
    }
}
