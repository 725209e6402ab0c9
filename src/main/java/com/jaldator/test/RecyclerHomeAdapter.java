/*
 * Drives a home-screen RecyclerView that mixes news rows with two ad rows, at adapter positions 2
 * and 8. getItemViewType and onBindViewHolder each turn an adapter position back into an index in
 * the adapter's own item list by subtracting the ads before it. getItemViewType then picks a
 * layout from the item's page type, and onCreateViewHolder inflates that layout. onBindViewHolder
 * fills the row, wires a tap that opens the detail screen on the whole list, and adds a see-more
 * footer, built by createNewTextView, when the row ends a run of one category. addItems and
 * clearItems change the list and redraw every row, because the ad positions depend on the item
 * count.
 */
package com.jaldator.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldator.model.NewsCategory;
import com.jaldator.model.NewsFeed;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.ui.activities.NewsPageActivity;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.TypefaceUtil;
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

public class RecyclerHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the row kinds getItemViewType returns, and onCreateViewHolder switches on them, so
     * any new value needs a case there or the holder it returns is null.
     */
    private final int VIEW_TYPE_TOP_AD = 1;
    private final int VIEW_TYPE_MIDDLE_AD = 2;
    private final int VIEW_TYPE_FEATURED_TOP = 3;
    private final int VIEW_TYPE_FEATURED_WITH_TITLE = 4;
    private final int VIEW_TYPE_GENERIC = 5;
    private ArrayList<NewsFeed> items;
    private LayoutInflater inflater;
    private Context context;

    public RecyclerHomeAdapter(Context context, ArrayList<NewsFeed> items) {
        // The caller's list is copied, so the adapter changes only through addItems and
        // clearItems, and this copy is what a tap sends to the detail screen.
        this.items = new ArrayList<>(items);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This stays null for a view type outside the five constants, but getItemViewType returns
        // only those five.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_TOP_AD:
                holder = new AdViewHolder(inflater.inflate(R.layout.ad_home_top, parent, false));
                break;
            case VIEW_TYPE_MIDDLE_AD:
                holder = new AdViewHolder(inflater.inflate(R.layout.ad_home_middle, parent, false));
                break;
            case VIEW_TYPE_FEATURED_TOP:
                holder = new FeaturedTopViewHolder(inflater.inflate(R.layout.news_feed_row_first, parent, false));
                break;
            case VIEW_TYPE_FEATURED_WITH_TITLE:
                holder = new FeaturedTitleViewHolder(inflater.inflate(R.layout.news_feed_row_first_with_title, parent, false));
                break;
            case VIEW_TYPE_GENERIC:
                holder = new GenericViewHolder(inflater.inflate(R.layout.news_feed_row, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        // The view type comes from the holder, which got it from getItemViewType for this same
        // position.
        final int viewType = viewHolder.getItemViewType();
        // ad rows sit at adapter positions 2 and 8
        if (position > 2 && position < 8) {
            position -= 1;
        }
        // Positions past the middle ad subtract both ads, so adapter 9 becomes item 7 and adapter
        // 10 becomes item 8. Positions 3 to 7 have already become 2 to 6 in the step above, which
        // keeps them below this test.
        if (position > 7) {
            position -= 2;
        }

        NewsFeed newsItem = items.get(position);
        newsItem.fixImages();
        // This is captured as a final value for the click lambda, and it holds the item index, not
        // the adapter position.
        final int pos = position;

        String imgUrl = "";

        // When the color resource reads as #AARRGGBB, characters 3 to 8 are its RRGGBB digits, so
        // the alpha pair is dropped before the value goes into the font tag.
        String categoryColor = context.getResources().getString(R.color.categoryColor).substring(3, 9);
        String headlineHtml = "<font color='#" + categoryColor + "'>";

        switch (viewType) {
            case VIEW_TYPE_FEATURED_TOP:
            // Both featured types share this branch. FeaturedTitleViewHolder extends
            // FeaturedTopViewHolder, so the cast below holds for either, and both get the full
            // image, a bold category prefix and the excerpt.
            case VIEW_TYPE_FEATURED_WITH_TITLE:
                imgUrl = newsItem.getImg_url();
                headlineHtml = headlineHtml + "<b>" + newsItem.getCategory() + " / </b>";

                ((FeaturedTopViewHolder) viewHolder).newsExcerpt.setText(Utils.getTrimmedExcerpt(newsItem.getNewsExcerpt()));
                ((FeaturedTopViewHolder) viewHolder).newsExcerpt.setTextColor(Color.parseColor("#333333"));

                break;
            case VIEW_TYPE_GENERIC:
                // Generic rows load the thumbnail and leave the category prefix unbolded.
                imgUrl = newsItem.getImg_thumb();
                headlineHtml = headlineHtml + newsItem.getCategory() + " / ";
                break;
        }

        // Ad rows stop here after requesting an ad, so the headline, image and footer work below
        // never touches an AdViewHolder.
        if (viewType == VIEW_TYPE_TOP_AD || viewType == VIEW_TYPE_MIDDLE_AD) {
            AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adViewHolder.adView.loadAd(adRequest);
            return;
        }

        BaseHolder holder = (BaseHolder) viewHolder;

        // The category prefix keeps the category color and the headline is drawn in black, and
        // Html.fromHtml turns this markup into styled text.
        headlineHtml = headlineHtml + "</font><font color ='#000'>" + newsItem.getHeadline() + "</font>";

        // Loading through Glide into holder.image replaces whatever image a recycled row still
        // showed, with the placeholder visible until the new image arrives.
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
        // This listener replaces the one set in BaseHolder's constructor on the same view. Taps
        // therefore send the list wrapped with Parcels together with the item index pos captured
        // at bind time.
        holder.content.setOnClickListener(v -> {
            Intent i = new Intent(context, NewsDetailSlideActivity.class);
            // REORDER_TO_FRONT brings an already running detail activity forward instead of
            // stacking a new one.
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            i.putExtra("list", Parcels.wrap(items));
            i.putExtra("position", pos);
            context.startActivity(i);
        });

        RelativeLayout relativeLayout = holder.itemView.findViewById(R.id.relativeLayoutViewMore);
        NewsCategory newsCategory = MemcashedUtil.getNewsCategoryById(newsItem.getCatId());

        // Rows are recycled, so the footer is emptied and hidden first. Otherwise a reused row
        // would keep the footer from an earlier category.
        relativeLayout.removeAllViews();
        relativeLayout.setVisibility(View.GONE);
        // last item of a category block gets a "see more" footer
        if (position == (items.size() - 1) || !newsItem.getCatId().equals(items.get(position + 1).getCatId())) {
            relativeLayout.setVisibility(View.VISIBLE);

            View viewHr = new View(context);
            // A strip at least 3 pixels tall, in the category color, is added above the SEE MORE
            // label.
            viewHr.setMinimumHeight(3);
            viewHr.setBackgroundColor(Color.parseColor(newsCategory.getColorCode()));
            relativeLayout.addView(viewHr);
            relativeLayout.addView(createNewTextView(newsCategory));
            // Only for category id "17" does the footer get 1dp top and bottom margins, and the
            // cast requires the footer's parent to be a LinearLayout.
            if (newsItem.getCatId().equals("17")) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                int verticalMargin = Utils.dpToPx(context, 1);
                params.setMargins(0, verticalMargin, 0, verticalMargin);
                relativeLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * ResourceType is suppressed because setId receives the category's hashCode rather than a
     * generated resource id.
     */
    @SuppressLint ("ResourceType")
    private TextView createNewTextView(final NewsCategory newsCategory) {
        // These params supply only a MATCH_PARENT width and a WRAP_CONTENT height for the label.
        final ViewGroup.LayoutParams lparams = new DrawerLayout.LayoutParams(
                DrawerLayout.LayoutParams.MATCH_PARENT,
                DrawerLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);
        textView.setId(newsCategory.hashCode());
        textView.setLayoutParams(lparams);
        textView.setText("SEE MORE");
        // The height is then fixed at 48dp converted to pixels, so the WRAP_CONTENT height does
        // not decide it.
        textView.setHeight(Utils.dpToPx(context, 48));
        textView.setGravity(Gravity.CENTER);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextSize(MemcashedUtil.getFontSize());
        textView.setTypeface(TypefaceUtil.get("fonts/opensans.ttf", context));
        textView.setTextColor(Color.parseColor(newsCategory.getColorCode()));
        // Tapping opens the page for this category, passing its url, name and id. CLEAR_TOP
        // removes activities above an existing NewsPageActivity instead of stacking another.
        textView.setOnClickListener(v -> {
            Intent intent = new Intent(context, NewsPageActivity.class);
            intent.putExtra("url", newsCategory.getUrl());
            intent.putExtra("categoryName", newsCategory.getName());
            intent.putExtra("categoryId", newsCategory.getId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        });

        return textView;
    }

    /**
     * New items are appended to the adapter's copy. A full refresh is used because the item count
     * and the ad rows both shift with the list size.
     */
    public void addItems(ArrayList<NewsFeed> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * After clearing, getItemCount returns 0, so the ad rows disappear as well.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Each ad row is added once the items before it are there: two before the top ad, seven
        // before the middle one. An empty list shows no rows at all, not even ads.
        return items.size() + (items.size() >= 2 ? 1 : 0) + (items.size() >= 7 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 2:
                return VIEW_TYPE_TOP_AD;
            case 8:
                return VIEW_TYPE_MIDDLE_AD;
            default:
                // Unlike onBindViewHolder, this subtracts one ad at a time. Position 9 becomes 8
                // here and then 7 below, which matches the index that binding uses.
                if (position > 2) {
                    position -= 1;
                }
                if (position > 7) {
                    position -= 1;
                }

                NewsFeed newsFeed = items.get(position);
                // Page type 1 picks the featured layout, 2 picks the featured layout with a title,
                // and any other value picks the thumbnail row.
                switch (newsFeed.getPageType()) {
                    case 1:
                        return VIEW_TYPE_FEATURED_TOP;
                    case 2:
                        return VIEW_TYPE_FEATURED_WITH_TITLE;
                    default:
                        return VIEW_TYPE_GENERIC;
                }
        }
    }

    class BaseHolder extends RecyclerView.ViewHolder {
        View itemView;
        @BindView (R.id.img_feed)
        ImageView image;
        @BindView (R.id.txt_feed_headline)
        TextView headline;
        @BindView (R.id.txt__feed_time)
        TextView time;
        @BindView (R.id.content)
        LinearLayout content;

        BaseHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);

            // onBindViewHolder sets its own listener on content, replacing this one every time the
            // row is bound.
            content.setOnClickListener(v -> {
                Intent i = new Intent(context, NewsDetailSlideActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                i.putExtra("list", items);
                int position = getAdapterPosition();
                int itemIndex = position;

                if (position > 8) itemIndex = position - 2;

                i.putExtra("position", itemIndex);
                context.startActivity(i);
            });
        }
    }

    class FeaturedTopViewHolder extends BaseHolder {
        @BindView (R.id.txt_first_news_excerpt)
        TextView newsExcerpt;

        FeaturedTopViewHolder(View v) {
            super(v);
        }
    }

    /**
     * This extends FeaturedTopViewHolder so binding can reach the excerpt of both featured layouts
     * through one cast.
     */
    class FeaturedTitleViewHolder extends FeaturedTopViewHolder {
        @BindView (R.id.txt_category_title)
        TextView categoryTitle;

        FeaturedTitleViewHolder(View v) {
            super(v);
        }
    }

    class GenericViewHolder extends BaseHolder {

        GenericViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Both ad rows share this holder, so each of the two ad layouts must contain the adView id.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        @BindView (R.id.adView)
        PublisherAdView adView;

        AdViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
