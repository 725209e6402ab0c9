/*
 * Checks the most-viewed list. Once the stub's twenty stories have loaded, the second row shows
 * its headline, and tapping it opens the detail pager at that position with all twenty stories.
 */
package com.jaldator.pages;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.StubServer;
import com.jaldator.model.NewsFeed;
import com.jaldator.ui.activities.MostPopularActivity;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.mcc.thedailystar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MostPopularTest {
    static {
        StubServer.start();
    }

    @Test
    public void listsTwentyStoriesAndOpensOne() {
        MostPopularActivity activity = Robolectric.buildActivity(MostPopularActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_news_today);
        // The list is filled by a background fetch, so the test waits until the adapter holds all
        // twenty rows before it reads any.
        assertTrue(StubServer.await(() -> list.getAdapter().getCount() == 20));

        // The stub's second most viewed story.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Leaders meet to discuss climate finance", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        // The pager gets the full list and the tapped index, so position 1 must point to the story
        // with id 1026, the one whose headline the row showed.
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailSlideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
        List<NewsFeed> stories = Parcels.unwrap(next.getParcelableExtra("list"));
        assertEquals(20, stories.size());
        assertEquals("1026", stories.get(1).getId());
    }
}
