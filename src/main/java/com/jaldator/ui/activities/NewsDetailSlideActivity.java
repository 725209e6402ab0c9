package com.jaldator.ui.activities;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.jaldator.model.NewsFeed;
import com.jaldator.ui.fragments.NewsDetailSlidePageFragment;
import com.jaldator.util.MemcashedUtil;
import com.mcc.thedailystar.R;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pages through stories, one NewsDetailSlidePageFragment each. The stories come from the "list"
 * extra (Parcels.wrap of a list of NewsFeed) shown at the "position" extra; without it, from
 * MemcashedUtil's list at its current index. A notification ("origin" is "notification") opens the
 * one story whose id is the "news_id" extra, and the page loads its details by that id.
 */
public class NewsDetailSlideActivity extends BaseActivity {

    public boolean isSpeaking;
    public TextToSpeech tts;
    private List<NewsFeed> newsFeedList;
    private ViewPager pager;
    /**
     * The pages the pager holds at the moment, by position, so the ones beside the current page
     * can be told of a font change.
     */
    private final SparseArray<NewsDetailSlidePageFragment> pages = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail_slide);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_36dp);

        int position;
        if ("notification".equals(getIntent().getStringExtra("origin"))) {
            NewsFeed newsFeed = new NewsFeed();
            newsFeed.setId(getIntent().getStringExtra("news_id"));
            newsFeedList = new ArrayList<>();
            newsFeedList.add(newsFeed);
            position = 0;
        } else if (getIntent().hasExtra("list")) {
            newsFeedList = Parcels.unwrap(getIntent().getParcelableExtra("list"));
            position = getIntent().getIntExtra("position", 0);
        } else {
            newsFeedList = MemcashedUtil.getNewsFeedList();
            position = MemcashedUtil.getCurrentNewsFeedIndex();
        }

        tts = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                tts.setLanguage(Locale.US);
            }
        });

        pager = findViewById(R.id.pager_news_detail);
        pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(position);
    }

    /**
     * Reads the text aloud. The engine takes at most getMaxSpeechInputLength characters a call,
     * so a longer text is queued in parts.
     */
    public void speakOut(String text) {
        isSpeaking = true;
        int max = TextToSpeech.getMaxSpeechInputLength();
        for (int start = 0; start < text.length(); start += max) {
            tts.speak(text.substring(start, Math.min(text.length(), start + max)),
                    start == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, null);
        }
    }

    public void stopSpeech() {
        tts.stop();
        isSpeaking = false;
    }

    /**
     * The pages on either side of the current one re-read the font size, so they show it when
     * swiped to.
     */
    public void updateAdjacentFragment() {
        int current = pager.getCurrentItem();
        for (int i = current - 1; i <= current + 1; i += 2) {
            NewsDetailSlidePageFragment page = pages.get(i);
            if (page != null) {
                page.updateFont();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        ScreenSlidePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return NewsDetailSlidePageFragment.create(newsFeedList.get(position));
        }

        @Override
        public int getCount() {
            return newsFeedList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewsDetailSlidePageFragment page = (NewsDetailSlidePageFragment) super.instantiateItem(container, position);
            pages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pages.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
