/*
 * Lists the news items saved as favourites in the database. Each stored FavoriteNews is copied
 * field by field into a NewsFeed so the list can use NewsFeedFavoriteAdapter, and the toolbar's up
 * arrow closes the screen.
 */
package com.jaldator.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.db.DbHelper;
import com.jaldator.model.FavoriteNews;
import com.jaldator.model.NewsFeed;
import com.jaldator.ui.adapters.NewsFeedFavoriteAdapter;
import com.jaldator.util.TypefaceUtil;
import com.mcc.thedailystar.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListActivity extends BaseActivity {

    private DbHelper db;
    private ListView listView;
    private NewsFeedFavoriteAdapter adapter;
    List<NewsFeed> newsFeedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Favourites are read once, in onCreate, so the list shows the database as it was when the
        // screen opened.
        db = DbHelper.getInstance(getApplicationContext());

        super.onCreate(savedInstanceState);
        newsFeedList = convertFavoriteListAsNewsFeed(db.getAllFavoriteNews());
        setContentView(R.layout.activity_favorite_news);

        listView = findViewById(R.id.list_news_favorite);

        // set toolbar
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Favorite News");
        toolbarTitle.setTypeface(TypefaceUtil.get("fonts/droidserif.ttf", this));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_36dp);

        adapter = new NewsFeedFavoriteAdapter(this, newsFeedList);
        // The adapter is flagged as showing favourites before it is attached to the list.
        adapter.setFavorite(true);
        listView.setAdapter(adapter);
    }

    // necessary to use NewsFeedFavoriteAdapter
    private List<NewsFeed> convertFavoriteListAsNewsFeed(List<FavoriteNews> favoriteNewsList) {
        // An empty favourites list gives an empty feed list; each entry produces exactly one
        // NewsFeed, in the same order.
        List<NewsFeed> newsFeedList = new ArrayList<>();
        for (FavoriteNews item : favoriteNewsList) {
            NewsFeed newsFeed = new NewsFeed();

            // Only the fields copied here reach the adapter; any other FavoriteNews data is
            // dropped.
            newsFeed.setId(item.getId());
            newsFeed.setHeadline(item.getHeadline());
            newsFeed.setNewsContent(item.getNewsContent());
            newsFeed.setNewsExcerpt(item.getNewsExcerpt());
            newsFeed.setCategoryId(item.getCategoryId());
            newsFeed.setImg_thumb(item.getImg_thumb());
            newsFeed.setImg_url(item.getImg_url());
            newsFeed.setImg_caption(item.getImg_caption());
            newsFeed.setUrl(item.getUrl());
            newsFeed.setUpdatedatatime(item.getUpdatedatatime());
            newsFeed.setPublishdatetime(item.getPublishdatetime());
            newsFeed.setCategory(item.getCategory());
            newsFeedList.add(newsFeed);
            // Setting updated after the add still reaches the listed item, because the list holds
            // the same object.
            newsFeed.setUpdated(item.getUpdated());
        }
        return newsFeedList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen and returns to whatever opened it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
