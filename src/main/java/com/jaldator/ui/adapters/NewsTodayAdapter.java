/*
 * Shows today's news as story rows mixed with group headers, and each row opens
 * NewsDetailSlideActivity on tap. The constructor and setData keep list and newsFeedList in step.
 * newsFeedList holds one NewsFeed per list element, with only its id and headline. getView builds
 * a header or a row from each TodayNews, loads its thumbnail with Glide, and on click passes
 * newsFeedList, wrapped by Parceler, together with the item's index.
 */
package com.jaldator.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.lib.lazyimageloader.ImageLoader;
import com.jaldator.model.NewsFeed;
import com.jaldator.model.TodayNews;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.util.MemcashedUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mcc.thedailystar.R;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class NewsTodayAdapter extends BaseAdapter {
    public ImageLoader imageLoader;
    private Activity activity;
    /**
     * Static, so every instance shares one inflater, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    // List of data to populate in the adapter
    private List list;
    /**
     * imageUrl, imageView and text are reassigned on every getView call and hold the row drawn
     * last.
     */
    private String imageUrl;
    private ImageView imageView;
    private TextView text;

    public NewsTodayAdapter(Activity activity, List list) {
        this.activity = activity;
        this.list = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //ImageLoader initialization
        imageLoader = new ImageLoader(activity.getApplicationContext());
        // newsFeedList is built here and in setData, from the list given.
        convertAsNewsFeed(list);
    }

    /**
     * Replaces list and rebuilds newsFeedList from it, so a tap opens the new list.
     */
    public void setData(List list) {
        this.list = list;
        convertAsNewsFeed(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused: every call inflates a fresh view below, so no view state
        // carries over between rows.
        View vi = convertView;
        final TodayNews item = (TodayNews) list.get(position);
        // Group-title items get the header layout, with the title at the shared font size; all
        // other items get the story row layout.
        if (!item.isGroupTitle()) {
            vi = inflater.inflate(R.layout.news_today_row, null);
        } else {
            vi = inflater.inflate(R.layout.news_today_group_header, null);
            TextView headerTxt = vi.findViewById(R.id.textViewHeader);
            headerTxt.setTextSize(MemcashedUtil.getFontSize());
            headerTxt.setText(item.getHeadTitle());
        }
        imageUrl = item.getImageThumUrl();
        // Glide runs only for a non-empty URL; otherwise the fresh view keeps whatever image its
        // layout declares.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            imageView = vi.findViewById(R.id.imageView);
            Glide.with(activity)
                    .load(imageUrl)
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .dontAnimate()
                                    .dontTransform()
                    )
                    .into(imageView);
        }
        text = vi.findViewById(R.id.textView);
        text.setTextSize(MemcashedUtil.getFontSize());
        // The title is parsed as HTML, so markup in it renders as styled text instead of showing
        // as tags.
        text.setText(Html.fromHtml(item.getTitle()));

        vi.setOnClickListener(v -> {
            Intent intent = new Intent(activity, NewsDetailSlideActivity.class);
            // REORDER_TO_FRONT brings a running detail activity forward instead of stacking a new
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("list", Parcels.wrap(newsFeedList));
            // indexOf gives the first element equal to item; since convertAsNewsFeed converts
            // every element, headers included, that index is the same story's slot in
            // newsFeedList.
            intent.putExtra("position", list.indexOf(item));
            activity.startActivity(intent);
        });

        return vi;
    }

    /**
     * Parallel to list, one entry per element, rebuilt whole by each conversion.
     */
    List<NewsFeed> newsFeedList;

    /**
     * Casts every element to TodayNews, so any other element type throws ClassCastException here;
     * only id and title (as headline) are copied.
     */
    private void convertAsNewsFeed(List list) {
        newsFeedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            TodayNews item = (TodayNews) list.get(i);
            NewsFeed newsFeed = new NewsFeed();
            newsFeed.setId(item.getId());
            newsFeed.setHeadline(item.getTitle());
            newsFeedList.add(newsFeed);
        }
    }
}
