/*
 * Checks that a story saved as a favourite shows up in the favourites list and opens the detail
 * pager on itself. The story is fetched from the stub server through the app's own client and
 * stored through DbHelper. The favourites screen is built only after that, so it reads the stored
 * row.
 */
package com.jaldator.pages;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.StubServer;
import com.jaldator.db.DbHelper;
import com.jaldator.model.FavoriteNews;
import com.jaldator.model.NewsFeed;
import com.jaldator.network.RetrofitClient;
import com.jaldator.ui.activities.FavoriteListActivity;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.mcc.thedailystar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListTest {
    static {
        StubServer.start();
    }

    @Test
    public void listsWhatTheDetailPageSaved() throws Exception {
        // Saved as the detail page's favourite action saves it.
        NewsFeed story = RetrofitClient.getTDSService().getNewsDetail("1004", null).execute().body().getNewslist().get(0);
        DbHelper.getInstance(RuntimeEnvironment.getApplication())
                .createNewsFeedFavorite(new FavoriteNews.Build().setNewsFeed(story).setFavorite(true).build());

        FavoriteListActivity activity = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_news_favorite);
        // The last row is read because the new favourite is expected to come after any favourites
        // already stored.
        int last = list.getAdapter().getCount() - 1;
        View row = list.getAdapter().getView(last, null, list);
        String text = ((TextView) row.findViewById(R.id.textViewRowCategory)).getText().toString();
        // The row text is the category and the headline, joined by " / ".
        assertEquals(story.getCategory() + " / " + story.getHeadline(), text);

        // The click passes the whole favourites list and the row's position to the detail pager.
        // The story at that position must be id 1004 and carry the same content as the fetched
        // one.
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailSlideActivity.class.getName(), next.getComponent().getClassName());
        List<NewsFeed> stories = Parcels.unwrap(next.getParcelableExtra("list"));
        assertEquals("1004", stories.get(next.getIntExtra("position", -1)).getId());
        assertEquals(story.getNewsContent(), stories.get(last).getNewsContent());
    }
}
