/*
 * Drives a category news list in which row 0 is a featured item with a large image and an excerpt,
 * adapter position 2 is an ad targeted at the category name, and every other row is a thumbnail
 * item. Item indices trail adapter positions by one past the ad. This shift is applied both when a
 * row is bound and when a tap opens the detail screen with the whole list. The ad row exists only
 * once there are two items, and addItems and clearItems edit a private copy of the list and then
 * redraw all rows.
 */
package com.jaldator.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.model.NewsFeed;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mcc.thedailystar.R;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.parceler.Parcels;

public class RecyclerNewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_FEATURED = 1;
    private final int VIEW_TYPE_GENERIC = 2;
    private final int VIEW_TYPE_AD = 3;
    private ArrayList<NewsFeed> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * This is sent as the ad request's "category" targeting value.
     */
    private String catName;

    public RecyclerNewsFeedAdapter(Context context, ArrayList<NewsFeed> items, String categoryName) {
        this.context = context;
        // The caller's list is copied, so only addItems and clearItems change what the adapter
        // shows.
        this.items = new ArrayList<>(items);
        this.catName = categoryName;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_FEATURED:
                holder = new FeaturedViewHolder(inflater.inflate(R.layout.news_feed_row_first, parent, false));
                break;
            case VIEW_TYPE_GENERIC:
                holder = new GenericViewHolder(inflater.inflate(R.layout.news_feed_row, parent, false));
                break;
            case VIEW_TYPE_AD:
                holder = new AdViewHolder(inflater.inflate(R.layout.ad_category_top, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();

        // Ad rows are handled before the position shift, so they never read from items.
        if (viewType == VIEW_TYPE_AD) {
            AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addCustomTargeting("category", catName)
                    .build();
            adViewHolder.adView.loadAd(adRequest);
            return;
        }

        // the ad row at position 2 shifts later items by one
        if (position > 2) position -= 1;

        BaseHolder holder = (BaseHolder) viewHolder;

        NewsFeed newsItem = items.get(position);
        newsItem.fixImages();

        String imgUrl = "";

        // When the color resource reads as #AARRGGBB, characters 3 to 8 are its RRGGBB digits, so
        // the alpha pair is dropped for the font tag.
        String categoryColor = context.getString(R.color.categoryColor).substring(3, 9);
        String headlineHtml = "<font color='#" + categoryColor + "'>";

        // Only position 0 is featured, so only that row gets the full image, the bold prefix and
        // the excerpt.
        switch (viewType) {
            case VIEW_TYPE_FEATURED:
                imgUrl = newsItem.getImg_url();
                headlineHtml = headlineHtml + "<b>" + newsItem.getCategory() + " / </b>";
                ((FeaturedViewHolder) viewHolder).newsExcerpt.setText(Utils.getTrimmedExcerpt(newsItem.getNewsExcerpt()));
                ((FeaturedViewHolder) viewHolder).newsExcerpt.setTextColor(Color.parseColor("#333333"));
                break;
            case VIEW_TYPE_GENERIC:
                imgUrl = newsItem.getImg_thumb();
                headlineHtml = headlineHtml + newsItem.getCategory() + " / ";
                break;
        }

        // The category prefix keeps the category color while the headline is drawn in black.
        headlineHtml = headlineHtml + "</font><font color ='#000'>" + newsItem.getHeadline() + "</font>";

        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform())
                .into(holder.image);
        holder.headline.setText(Html.fromHtml(headlineHtml));

        holder.time.setText(Utils.getDiffFromCurrentTime(newsItem.getUpdated()));
    }

    @Override
    public int getItemCount() {
        // One extra row holds the ad, but only once two items come before it.
        return (items.size() < 2) ? items.size() : items.size() + 1;
    }

    /**
     * A full refresh is needed because the ad row appears once the count reaches two.
     */
    public void addItems(ArrayList<NewsFeed> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * With the list empty, getItemCount returns 0 and the ad row goes too.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * The type depends on the position alone, never on the item's page type. When fewer than two
     * items exist position 2 is never requested, so no ad row is built.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return VIEW_TYPE_FEATURED;
            case 2:
                return VIEW_TYPE_AD;
            default:
                return VIEW_TYPE_GENERIC;
        }
    }

    /**
     * Only the featured and generic holders extend this class, and its constructor sets the only
     * tap listener, which binding never replaces.
     */
    abstract class BaseHolder extends RecyclerView.ViewHolder {
        View itemView;
        @BindView (R.id.img_feed)
        ImageView image;
        @BindView (R.id.txt_feed_headline)
        TextView headline;
        @BindView (R.id.txt__feed_time)
        TextView time;

        BaseHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
            // The list is wrapped and the position read when the tap happens, so the detail screen
            // gets the current list and the row's current place. For example, adapter position 4
            // sends index 3, while position 1 sends 1.
            itemView.setOnClickListener(v -> {
                Parcelable wrapped = Parcels.wrap(items);
                Intent i = new Intent(context, NewsDetailSlideActivity.class);
                // CLEAR_TOP finishes any activities above an existing detail activity rather than
                // stacking a new one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("origin", "list");
                i.putExtra("list", wrapped);
                int pos = getAdapterPosition();
                i.putExtra("position", (pos > 2) ? getAdapterPosition() - 1 : getAdapterPosition());
                context.startActivity(i);
            });
        }
    }

    class FeaturedViewHolder extends BaseHolder {
        @BindView (R.id.txt_first_news_excerpt)
        TextView newsExcerpt;

        FeaturedViewHolder(View v) {
            super(v);
        }
    }

    class GenericViewHolder extends BaseHolder {

        GenericViewHolder(View v) {
            super(v);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        @BindView (R.id.adView)
        PublisherAdView adView;

        AdViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
