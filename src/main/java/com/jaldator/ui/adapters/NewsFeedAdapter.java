/*
 * Builds the rows of a single category's news list with one Google Publisher ad at adapter
 * position 2. When online, the constructor makes the ad view hidden, but a request is only sent by
 * reloadAd, which getView calls at position 2 while no load has been reported; the listener then
 * shows the view and sets isAdLoaded. Positions after the ad step back one to reach list items.
 * Position 0 gets the large first-row layout unless the list is marked as favorites, and tapping
 * any row opens the detail slider over the whole list.
 */
package com.jaldator.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.lib.lazyimageloader.ImageLoader;
import com.jaldator.model.NewsFeed;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mcc.thedailystar.R;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class NewsFeedAdapter extends BaseAdapter {
    public ImageLoader imageLoader;
    private boolean isFavorite = false;
    /**
     * Sent as the "category" custom targeting value on every ad request.
     */
    private String catName = "";
    private boolean isAdLoaded = false;
    private PublisherAdView ad;
    private Activity activity;
    /**
     * Static, so all instances share it and each constructor overwrites it with one from its own
     * activity.
     */
    private static LayoutInflater inflater = null;
    private List<NewsFeed> list;
    private TextView textCategory, textTime;
    private String imageUrl;
    private ImageView imageView;

    public NewsFeedAdapter(Activity activity, List<NewsFeed> list, String catName) {
        this.activity = activity;
        this.list = new ArrayList<>(list);
        this.catName = catName;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        if (Utils.isConnected(activity)) {
            initAd();
        }
    }

    /**
     * Each call creates a new view, makes it the current ad, hides it and installs the listener;
     * no request is sent here.
     */
    private void initAd() {
        final PublisherAdView adView = new PublisherAdView(activity);
        ad = adView;
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        ad.setLayoutParams(layoutParams);
        ad.setAdUnitId(activity.getString(R.string.dfp_unit_category_top));
        ad.setAdSizes(AdSize.BANNER, AdSize.LEADERBOARD);

        ad.setVisibility(View.GONE);

        ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
                isAdLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                isAdLoaded = true;
            }
        });
    }

    /**
     * At the first getView at position 2 with the device online, isAdLoaded is still false, so the
     * view built in the constructor is swapped out here for a new one that is actually loaded.
     */
    private void reloadAd() {
        initAd();
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addCustomTargeting("category", catName).build();

        ad.loadAd(adRequest);
    }


    /**
     * The next getView at position 2 then builds and requests a new ad if an ad view exists and
     * the device is online.
     */
    public void resetAd() {
        isAdLoaded = false;

    }

    public void addItems(ArrayList<NewsFeed> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * Keeps the given list itself and does not notify the view, so later addItems and clearItems
     * change that list.
     */
    public void setData(List list) {
        this.list = list;
    }

    /**
     * The ad counts whenever its view exists, as getView gives it position 2 shown or not, once
     * two items come before it. An adapter built offline has no ad view and makes none.
     */
    @Override
    public int getCount() {
        int adCount = 0;
        if (ad != null && list.size() >= 2) {
            adCount++;
        }
        return list.size() + adCount;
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

        // Position 2 is the ad row when an ad view exists; without one it falls through and shows
        // item 2.
        if (position == 2) {

            if (ad != null && Utils.isConnected(activity) && !isAdLoaded) {
                reloadAd();
            }


            if (ad != null)
                return ad;

        } else if (position > 2) {
            // E.g. position 3 reads item 2, and position 10 reads item 9.
            if (ad != null)
                position--;
        }

        final NewsFeed feed = list.get(position);

        feed.fixImages();

        // Only list index 0 can take the large layout, since the ad shift never lands there;
        // setFavorite(true) keeps every row plain.
        if (position == 0 && !isFavorite) {

            // Inflated against the parent without attaching it, so the row keeps its XML layout
            // params; convertView is never reused.
            v = inflater.inflate(R.layout.news_feed_row_first, parent, false);

            imageUrl = feed.getImg_url();

            textCategory = v.findViewById(R.id.textViewRowCategory);
            textCategory.setTextSize(MemcashedUtil.getFontSize() + 4);
            // As in the home adapter, characters 3 to 8 of the color resource's text go after "#"
            // in the font tag.
            textCategory.setText(Html.fromHtml("<font color='#" + activity.getString(R.color.categoryColor).substring(3, 9) + "'><b>" + feed.getCategory()
                    + " / </b></font><font color ='#000'>"
                    + feed.getHeadline() + "</font>"));


            TextView title = v.findViewById(R.id.textViewRowTitle);
            title.setTextSize(MemcashedUtil.getFontSize() - 3);
            title.setText(Utils.getTrimmedExcerpt(feed.getNewsExcerpt()));
            title.setTextColor(Color.parseColor("#333333"));

        } else {
            v = inflater.inflate(R.layout.news_feed_row, parent, false);

            textCategory = v.findViewById(R.id.textViewRowCategory);
            textCategory.setTextSize(MemcashedUtil.getFontSize());
            textCategory.setText(Html.fromHtml("<font color='#" + activity.getString(R.color.categoryColor).substring(3, 9) + "'>" + feed.getCategory()
                    + " / </font><font color ='#000'>"
                    + feed.getHeadline() + "</font>"));
            // Plain rows load the thumbnail, while the large row above uses the full image URL.
            imageUrl = feed.getImg_thumb();
        }

        textTime = v.findViewById(R.id.textViewTimeRow);
        textTime.setTextColor(Color.parseColor("#9c9c9c"));
        textTime.setText(Utils.getDiffFromCurrentTime(feed.getUpdated()));
        Log.d("NewsFeedAdapter", feed.getUpdated() + " " + textTime.getText() + " " + feed.getHeadline());
        textTime.setTextSize(MemcashedUtil.getFontSize() - 3);

        if (imageUrl != null && !imageUrl.isEmpty()) {
            imageView = v.findViewById(R.id.imageView);

            Glide.with(activity).load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder).centerCrop().dontAnimate().dontTransform())
                    .into(imageView);
        }

        //we provide the onClick listener for each list row
        v.setOnClickListener(view -> {
            Intent i = new Intent(activity, NewsDetailSlideActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("origin", "list");
            i.putExtra("list", Parcels.wrap(list));
            // indexOf finds the first equal item, so a duplicate entry opens at its first copy.
            i.putExtra("position", list.indexOf(feed));
            activity.startActivity(i);
        });
        return v;
    }


    private void validateFont() {
        textCategory.setTextSize(MemcashedUtil.getFontSize());
        textTime.setTextSize(MemcashedUtil.getFontSize());
    }

}
