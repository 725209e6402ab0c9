/*
 * Builds the rows of a home news list that mixes news items with up to two Google Publisher ad
 * views: a top ad at adapter position 2 and, on phones only, a middle ad at position 8. getCount
 * adds a row for each ad view that exists once enough items are there. getView maps every other
 * position back to a list index by subtracting the ad rows before it, then binds one of three
 * layouts chosen by page type, with an optional SEE MORE footer per category block. The ad fields
 * and the single isAdLoaded flag are shared by the constructor, the load callbacks and getView,
 * which rebuilds both ads at an ad position while no load is reported.
 */
package com.jaldator.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldator.lib.lazyimageloader.ImageLoader;
import com.jaldator.model.NewsCategory;
import com.jaldator.model.NewsFeed;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.ui.activities.NewsPageActivity;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.TypefaceUtil;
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

public class HomeNewsFeedAdapter extends BaseAdapter {
    public ImageLoader imageLoader;
    private boolean isFavorite = false;
    private boolean isAdLoaded = false;
    /**
     * Read once from the is_tablet boolean resource; when true the middle ad is never made, and
     * every position after 2 steps back by one only.
     */
    private boolean isTablet = false;
    /**
     * reloadAd replaces both ad fields, so a view that getView returned earlier may no longer be
     * the current one.
     */
    private PublisherAdView topAd;
    private PublisherAdView middleAd;
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Starts as a private copy made by the constructor; setData swaps in the caller's list itself.
     */
    private List<NewsFeed> list;
    private TextView textCategory, textTime;
    /**
     * Set in every page-type branch of getView before it is read, so no URL carries over from an
     * earlier row.
     */
    private String imageUrl;
    private ImageView imageView;

    public HomeNewsFeedAdapter(Activity activity, List<NewsFeed> list) {
        this.activity = activity;
        isTablet = activity.getResources().getBoolean(R.bool.is_tablet);
        // Copied so that addItems and clearItems do not change the caller's list.
        this.list = new ArrayList<>(list);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        if (Utils.isConnected(activity)) {
            // The top ad may fill a banner or leaderboard size; the phone-only middle ad takes a
            // medium rectangle.
            topAd = initAd(activity.getString(R.string.dfp_unit_home_top), new AdSize[]{AdSize.BANNER, AdSize.LEADERBOARD});

            if (!isTablet) {
                middleAd = initAd(activity.getString(R.string.dfp_unit_hope_middle), new AdSize[]{AdSize.MEDIUM_RECTANGLE});
            }

        }
    }

    /**
     * Starts the request but keeps the view hidden until the listener reports a load; its row is
     * counted either way. isAdLoaded is one flag shared by both ads,
     * so the latest callback from either one sets it.
     */
    private PublisherAdView initAd(String adUnitId, AdSize[] adSizes) {
        final PublisherAdView adView = new PublisherAdView(activity);
        // AbsListView layout params let getView return the ad view directly as a list row.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        adView.setLayoutParams(layoutParams);
        adView.setAdUnitId(adUnitId);
        adView.setAdSizes(adSizes);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        adView.loadAd(adRequest);

        // Hidden from the start, so an ad row with nothing loaded collapses instead of showing an
        // empty banner.
        adView.setVisibility(View.GONE);

        adView.setAdListener(new AdListener() {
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
        return adView;
    }

    /**
     * Replaces both ad views with new ones. The new views start hidden until a load callback
     * makes them visible.
     */
    private void reloadAd() {
        topAd = initAd(activity.getString(R.string.dfp_unit_home_top), new AdSize[]{AdSize.BANNER, AdSize.LEADERBOARD});
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        topAd.loadAd(adRequest);

        // On tablets middleAd stays null, which matches the tablet cases in getCount and getView.
        if (!isTablet) {
            middleAd = initAd(activity.getString(R.string.dfp_unit_hope_middle), new AdSize[]{AdSize.MEDIUM_RECTANGLE});
            adRequest = new PublisherAdRequest.Builder().build();
            middleAd.loadAd(adRequest);
        }
    }

    /**
     * With the flag cleared, the next getView at an ad position rebuilds and re-requests both ads,
     * when they exist and the device is online.
     */
    public void resetAd() {
        isAdLoaded = false;

    }

    /**
     * Appends to the adapter's own list and refreshes; passing 2 or 7 items also brings in the ad
     * rows that getCount counts.
     */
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
     * Keeps the given list itself, not a copy, and does not notify the view; later addItems and
     * clearItems then change that same list.
     */
    public void setData(List list) {
        this.list = list;
    }

    /**
     * An ad adds a row whenever its view exists, shown or not, as getView gives it its position
     * once the items before it are there. An adapter built offline has no ad views and makes none,
     * so its count stays as it was. The middle ad never counts on tablets.
     */
    @Override
    public int getCount() {
        int adCount = 0;
        if (topAd != null && list.size() >= 2) {
            adCount++;
        }
        if (!isTablet && middleAd != null && list.size() >= 7) {
            adCount++;
        }
        return list.size() + adCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the NewsFeed at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused for item rows; it is returned only if an exception is thrown
        // before a new row is inflated.
        View v = convertView;
        Log.e("HomeNewsFeedAdapter", String.valueOf(position));

        // Any exception while binding, such as a malformed category color code, is printed, and
        // whatever v holds at that point is returned.
        try {
            if (position == 2) {

                if (topAd != null && Utils.isConnected(activity) && !isAdLoaded) {
                    reloadAd();
                }


                // With no top ad, position 2 falls through and shows item 2 as a normal row.
                if (topAd != null)
                    return topAd;

            }

            // Positions 3–7, and on tablets every later one, sit after the top ad and step back
            // one; e.g. position 5 reads item 4.
            if (position > 2 && (position < 8 || isTablet)) {
                if (topAd != null)
                    position--;
            }

            // Position 8 was not shifted by the step above, so on phones it is the middle ad slot;
            // getCount lists it only once there are at least 7 items.
            if (!isTablet && position == 8) {

                if (middleAd != null && Utils.isConnected(activity) && !isAdLoaded) {
                    reloadAd();
                }

                if (middleAd != null)
                    return middleAd;

            }

            // Positions 9 and up sit after both ads and step back two; e.g. position 9 reads item
            // 7.
            if (!isTablet && position > 7) {
                if (middleAd != null)
                    position -= 2;
            }
            // position is now a list index, which is also what the footer check below compares
            // with list.size().
            final NewsFeed feed = list.get(position);

            feed.fixImages();
            // Null when the category id is not found; the type-2 title banner and the SEE MORE
            // footer are then left out.
            final NewsCategory cat = MemcashedUtil.getNewsCategoryById(feed.getCatId());

            // First pass by page type inflates the layout: types 1 and 2 get large layouts, any
            // other value the plain row; type 2 is also filled here because it has its own title
            // view.
            if (feed.getPageType() == 1) {

                v = inflater.inflate(R.layout.news_feed_row_first, null);

            } else if (feed.getPageType() == 2) {
                v = inflater.inflate(R.layout.news_feed_row_first_with_title, null);
                TextView catTitle = v.findViewById(R.id.textViewCategoryTitle);

                if (cat != null) {
                    // Color.parseColor throws on a malformed code, which ends the binding through
                    // the outer catch.
                    catTitle.setBackgroundColor(Color.parseColor(cat.getColorCode()));

                    catTitle.setText(cat.getName().toUpperCase());
                    catTitle.setTextSize(MemcashedUtil.getFontSize() + 4);
                }

                textCategory = v.findViewById(R.id.textViewRowCategory);
                textCategory.setTextSize(MemcashedUtil.getFontSize() + 4);
                // substring(3, 9) keeps the six characters after the first three of the color
                // resource's text, which fits an #AARRGGBB form; e.g. "#ff1a2b3c" gives "1a2b3c"
                // for the font tag.
                textCategory.setText(Html.fromHtml("<font color='#" + activity.getResources().getString(R.color.categoryColor).substring(3, 9) + "'><b>"
                        + feed.getCategory() + " / </b></font><font color ='#000'>"
                        + feed.getHeadline() + "</font>"));


                TextView textViewRowTitle = v.findViewById(R.id.textViewRowTitle);
                textViewRowTitle.setTextSize(MemcashedUtil.getFontSize() - 3);
                textViewRowTitle.setText(Utils.getTrimmedExcerpt(feed.getNewsExcerpt()));
                textViewRowTitle.setTextColor(Color.parseColor("#333333"));

            } else {
                v = inflater.inflate(R.layout.news_feed_row, null);

            }


            // Second pass: type 1 gets its bold headline, excerpt and full image, type 2 only its
            // full image URL, and other types a smaller headline line and the thumbnail.
            if (feed.getPageType() == 1) {

                imageUrl = feed.getImg_url();
                textCategory = v.findViewById(R.id.textViewRowCategory);
                textCategory.setTextSize(MemcashedUtil.getFontSize() + 4);
                textCategory.setText(Html.fromHtml("<font color='#" + activity.getResources().getString(R.color.categoryColor).substring(3, 9) + "'><b>"
                        + feed.getCategory() + " / </b></font><font color ='#000'>"
                        + feed.getHeadline() + "</font>"));


                TextView title = v.findViewById(R.id.textViewRowTitle);
                title.setTextSize(MemcashedUtil.getFontSize() - 3);
                title.setText(Utils.getTrimmedExcerpt(feed.getNewsExcerpt()));
                title.setTextColor(Color.parseColor("#333333"));

            } else if (feed.getPageType() == 2) {

                imageUrl = feed.getImg_url();

            } else {
                textCategory = v.findViewById(R.id.textViewRowCategory);
                textCategory.setTextSize(MemcashedUtil.getFontSize());
                textCategory.setText(Html.fromHtml("<font color='#" + activity.getResources().getString(R.color.categoryColor).substring(3, 9) + "'>"
                        + feed.getCategory() + " / </font><font color ='#000'>"
                        + feed.getHeadline() + "</font>"));
                imageUrl = feed.getImg_thumb();
            }

            textTime = v.findViewById(R.id.textViewTimeRow);
            textTime.setTextColor(Color.parseColor("#9c9c9c"));

            textTime.setText(Utils.getDiffFromCurrentTime(feed.getUpdated()));
            textTime.setTextSize(MemcashedUtil.getFontSize() - 3);

            // With no URL, the image view keeps what the freshly inflated layout gives it;
            // otherwise Glide shows the placeholder until the image arrives.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                imageView = v.findViewById(R.id.imageView);

                Glide.with(activity).load(imageUrl)
                        .apply(new RequestOptions().placeholder(R.drawable.placeholder).centerCrop().dontAnimate().dontTransform())
                        .into(imageView);
            }

            final LinearLayout layoutFeatureView = v.findViewById(R.id.feature_view);
            final RelativeLayout relativeLayoutViewMore = v.findViewById(R.id.relativeLayoutViewMore);

            // last item of a category block gets a "see more" footer, when its category is known
            if (cat != null && (position == (list.size() - 1) || !feed.getCatId().equals(list.get(position + 1).getCatId())))

            {

                // The footer is filled on a newly inflated row each time, so the line and text
                // added below do not pile up over calls.
                relativeLayoutViewMore.setVisibility(View.VISIBLE);

                // A divider at least 3 px tall in the category color, followed by the SEE MORE
                // text in the same container.
                View line = new View(activity);
                line.setMinimumHeight(3);
                line.setBackgroundColor(Color.parseColor(cat.getColorCode()));
                relativeLayoutViewMore.addView(line);

                relativeLayoutViewMore.addView(createNewTextView(cat));

                // For category id "17", when a middle ad exists, the footer gets 1 dp top and
                // bottom margins; the cast expects the footer's parent to be a LinearLayout.
                if (feed.getCatId().equals("17") && middleAd != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayoutViewMore.getLayoutParams();
                    int margin = Utils.dpToPx(activity, 1);
                    params.setMargins(0, margin, 0, margin);
                    relativeLayoutViewMore.setLayoutParams(params);
                }

            }

            // Only the feature view is clickable; it sends the whole list, and indexOf finds the
            // first equal item, so a duplicate opens at its first copy.
            layoutFeatureView.setOnClickListener(view -> {
                Intent i = new Intent(activity, NewsDetailSlideActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("list", Parcels.wrap(list));
                i.putExtra("position", list.indexOf(feed));
                activity.startActivity(i);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * The id comes from the category's hashCode, so the same category object gives the same id
     * each time; tapping opens that category's page with its url, name and id, clearing activities
     * above it.
     */
    private TextView createNewTextView(NewsCategory cat) {
        final DrawerLayout.LayoutParams lparams = new DrawerLayout.LayoutParams(
                DrawerLayout.LayoutParams.MATCH_PARENT,
                DrawerLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setId(cat.hashCode());
        textView.setLayoutParams(lparams);
        textView.setText("SEE MORE");
        textView.setHeight(Utils.dpToPx(activity, 48));
        textView.setGravity(Gravity.CENTER);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextSize(MemcashedUtil.getFontSize());
        textView.setTypeface(TypefaceUtil.get("fonts/opensans.ttf", activity));
        textView.setTextColor(Color.parseColor(cat.getColorCode()));
        textView.setOnClickListener(view -> {
            Intent i = new Intent(activity, NewsPageActivity.class);
            i.putExtra("url", cat.getUrl());
            i.putExtra("categoryName", cat.getName());
            i.putExtra("categoryId", cat.getId());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
        });
        return textView;
    }
}
