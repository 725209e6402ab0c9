/*
 * Builds one row per stored news entry, with no ads. Row 0 uses the large layout and full image
 * unless setFavorite(true) was called; every other row uses the plain layout and the thumbnail.
 * Tapping a row opens the detail slider over the whole list.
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
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.util.MemcashedUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mcc.thedailystar.R;

import java.util.List;

import org.parceler.Parcels;

public class NewsFeedFavoriteAdapter extends BaseAdapter {
    public ImageLoader imageLoader;
    private boolean isFavorite = false;
    private Activity activity;
    /**
     * Static, so it is shared by all instances and replaced by each constructor.
     */
    private static LayoutInflater inflater = null;
    private List list;
    private TextView textCategory, textTime;
    private String imageUrl;
    private ImageView imageView;

    public NewsFeedFavoriteAdapter(Activity activity, List list) {
        this.activity = activity;
        // Held as given, not copied; setData replaces it without refreshing the view.
        this.list = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setData(List list) {
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        // Entries must be NewsFeed objects; any other element type throws ClassCastException here.
        final NewsFeed feed = (NewsFeed) list.get(position);
        if (position == 0 && !isFavorite) {

            v = inflater.inflate(R.layout.news_feed_row_first, null);
            imageUrl = feed.getImg_url();

        } else {
            v = inflater.inflate(R.layout.news_feed_row, null);
            imageUrl = feed.getImg_thumb();
        }

        textCategory = v.findViewById(R.id.textViewRowCategory);
        textCategory.setTextSize(MemcashedUtil.getFontSize());
        // Only the category is colored; the " / " separator sits outside both font tags, and
        // unlike the other adapters these rows get no time text.
        textCategory.setText(Html.fromHtml("<font color='#" + activity.getString(R.color.categoryColor).substring(3, 9) + "'>" + feed.getCategory() + "</font> / <font color ='#000'>" + feed.getHeadline() + "</font>"));

        if (imageUrl != null && !imageUrl.isEmpty()) {
            imageView = v.findViewById(R.id.imageView);
            Glide.with(activity).load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder).centerCrop().dontAnimate().dontTransform())
                    .into(imageView);
        }

        //we provide the onClick listener for each list row
        v.setOnClickListener(view -> {
            Intent i = new Intent(activity, NewsDetailSlideActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra("list", Parcels.wrap(list));
            // indexOf finds the first equal entry, so a duplicate opens at its first copy.
            i.putExtra("position", list.indexOf(feed));
            activity.startActivity(i);
        });
        return v;
    }


}
