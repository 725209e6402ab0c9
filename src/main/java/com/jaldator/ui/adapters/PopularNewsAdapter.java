/*
 * Shows most-popular stories as rows with a thumbnail and a serif title, and each row opens
 * NewsDetailSlideActivity on tap. newsFeedList mirrors list as NewsFeed entries that hold only id
 * and headline. The constructor builds newsFeedList and notifyDataSetChanged rebuilds it, while
 * setData only swaps list. To change the data, callers call setData and then notifyDataSetChanged,
 * so the detail screen receives a list and index that match.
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
import com.jaldator.model.MostPopular;
import com.jaldator.model.NewsFeed;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.TypefaceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mcc.thedailystar.R;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class PopularNewsAdapter extends BaseAdapter {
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

    public PopularNewsAdapter(Activity activity, List list) {
        this.activity = activity;
        this.list = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //ImageLoader initialization
        imageLoader = new ImageLoader(activity.getApplicationContext());
        convertAsNewsFeed(list);
    }

    /**
     * Swaps list only; until notifyDataSetChanged runs, counts and rows come from the new list
     * while taps still send the old newsFeedList.
     */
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
    public void notifyDataSetChanged() {
        // newsFeedList is built in the constructor and rebuilt here. Rebuilding before super
        // means rows redrawn by the notification open the new list.
        convertAsNewsFeed(list);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final MostPopular item = (MostPopular) list.get(position);
        // A new row is inflated on every call; convertView is not reused.
        vi = inflater.inflate(R.layout.popular_news_row, null);
        imageUrl = item.getImageUrl();
        // Glide runs only for a non-empty URL; otherwise the row keeps whatever image its layout
        // declares.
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
        text.setText(Html.fromHtml(item.getTitle()));
        // The serif typeface is fetched through TypefaceUtil each time a row is drawn.
        text.setTypeface(TypefaceUtil.get("fonts/droidserif.ttf", activity));

        vi.setOnClickListener(v -> {
            Intent intent = new Intent(activity, NewsDetailSlideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("list", Parcels.wrap(newsFeedList));
            // indexOf gives the first element equal to item, which matches the story's slot in
            // newsFeedList because every element is converted.
            intent.putExtra("position", list.indexOf(item));
            activity.startActivity(intent);
        });

        return vi;
    }

    List<NewsFeed> newsFeedList;

    /**
     * Every element must be a MostPopular, or the cast throws; only id and title (as headline) are
     * copied.
     */
    private void convertAsNewsFeed(List list) {
        newsFeedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MostPopular item = (MostPopular) list.get(i);
            NewsFeed newsFeed = new NewsFeed();
            newsFeed.setId(item.getId());
            newsFeed.setHeadline(item.getTitle());
            newsFeedList.add(newsFeed);
        }
    }
}
