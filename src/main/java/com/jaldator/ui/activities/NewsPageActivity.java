package com.jaldator.ui.activities;

import android.os.Bundle;

import com.jaldator.ui.fragments.NewsFeedFragment;
import com.mcc.thedailystar.R;

/**
 * One category's feed, opened from a drawer row, a SEE MORE footer or a notification. The intent's
 * extras (url, categoryName, categoryId, origin) are handed to the feed as they are. It keeps the
 * drawer and the bottom bar of BaseDrawerActivity.
 */
public class NewsPageActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_page);
        String categoryName = getIntent().getStringExtra("categoryName");
        setTitle(categoryName);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, NewsFeedFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
