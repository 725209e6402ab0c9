/*
 * Binds a list of NewsFeed items into a RecyclerView. Position 0 gets a featured row with image
 * and excerpt, and every other position gets a generic row with a thumbnail. onCreateViewHolder
 * picks the holder from getItemViewType. onBindViewHolder calls the holder's init to choose the
 * image URL, then fills the shared category, time and image views. Text sizes are read from
 * MemcashedUtil when holders are created, and a tap publishes the list and position there before
 * the detail screen starts.
 */
package com.jaldator.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.lib.lazyimageloader.ImageLoader;
import com.jaldator.model.NewsFeed;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.mcc.thedailystar.R;

import java.util.List;

/**
 * {@link RecyclerNewsAdapter} is a news adapter class.
 * It shows a newsfeed with image & a description trimmed to 140 characters.
 */

public class RecyclerNewsAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Activity activity;
	/**
	 * A raw List; onBindViewHolder casts each item to NewsFeed.
	 */
	private List list;
	private ImageLoader imageLoader;

	public RecyclerNewsAdapter(Activity activity, List list) {
		this.activity = activity;
		this.list = list;
		// One loader is built per adapter and shared by every row's image.
		imageLoader = new ImageLoader(this.activity.getApplicationContext());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		View view = null;
		// getItemViewType only yields 0 or 1; any other type falls through to the null return.
		switch (viewType) {
		case 0:
			view = LayoutInflater.from(activity).inflate(
					R.layout.news_feed_row_first, viewGroup, false);
			return new FeaturedNewsHolder(view);
		case 1:
			view = LayoutInflater.from(activity).inflate(R.layout.news_feed_row,
					viewGroup, false);
			return new GenericNewsHolder(view);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		// The listener keeps the position from this bind. The detail screen gets the whole list
		// plus that index and the last index, for example 9 for 10 items.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MemcashedUtil.setNewsFeedList(list);
				MemcashedUtil.setCurrentNewsFeedIndex(position);
				MemcashedUtil.setLastIndex(getItemCount() - 1);
				Intent intent = new Intent(activity, NewsDetailSlideActivity.class);
				// REORDER_TO_FRONT brings an existing detail activity in the task to the front
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);

			}

		});

		// Both holder types extend BaseHolder, so init dispatches to the featured or generic
		// override.
		BaseHolder holder = (BaseHolder) viewHolder;
		NewsFeed newsfeed = (NewsFeed) list.get(position);

		// This must run before the imageUrl check below, because init is what sets imageUrl.
		holder.init(newsfeed);
		// This renders the category in bold blue, followed by " / " and the headline in black.
		holder.textCategory.setText(Html
				.fromHtml("<font color='#009dd5'><b>"
						+ newsfeed.getCategory()
						+ " / </b></font>"
						+ "<font color ='#000'>"
						+ newsfeed.getHeadline()
						+ "</font>"));

		holder.textTime.setTextColor(Color.parseColor("#9c9c9c"));
		String epochTime = newsfeed.getUpdatedatatime();
		// The value is an epoch in seconds; Utils.getDiffFromCurrentTime turns 300 seconds ago
		// into "5m" and unparsable text into an empty string.
		holder.textTime.setText(Utils.getDiffFromCurrentTime(epochTime));
		// Rows without an image URL skip loading and clear the image of a recycled row.
		if (holder.imageUrl != null && !holder.imageUrl.isEmpty()) {

			// imageView is only looked up here, so it stays null until a row with a URL is bound.
			holder.imageView = holder.itemView
					.findViewById(R.id.imageView);
			imageLoader.DisplayImage(holder.imageUrl, holder.imageView);
		} else if (holder.imageView != null) {
			holder.imageView.setImageDrawable(null);
		}
	}

	@Override
	public int getItemCount() {
		return (list.size());
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first row uses the featured layout.
		if (position == 0)
			return 0;
		return 1;
	}

	class BaseHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		TextView textCategory;
		TextView textTime;
		String imageUrl;
		View itemView;

		BaseHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			textCategory = itemView.findViewById(R.id.textViewRowCategory);
			textTime = itemView.findViewById(R.id.textViewTimeRow);
			// Time text is 3 below the base size, 13 at the default 16.
			textTime.setTextSize(MemcashedUtil.getFontSize() - 3);
		}

		void init(NewsFeed newsfeed) {
		}

	}

	class FeaturedNewsHolder extends BaseHolder {
		TextView textViewRowTitle;

		FeaturedNewsHolder(View itemView) {
			super(itemView);
			textViewRowTitle = itemView.findViewById(R.id.textViewRowTitle);
			// At the default 16, the featured category is 20 and the excerpt is 13.
			textCategory.setTextSize(MemcashedUtil.getFontSize() + 4);
			textViewRowTitle.setTextSize(MemcashedUtil.getFontSize() - 3);
		}

		void init(NewsFeed newsfeed) {
			imageUrl = newsfeed.getImg_url();
			// The cut is at exactly 140 characters, even mid-word.
			String trimmedExcerpt = newsfeed.getNewsExcerpt().length() > 140 ? newsfeed.getNewsExcerpt().substring(0, 140) : newsfeed.getNewsExcerpt();
			textViewRowTitle.setText(trimmedExcerpt);
		}
	}

	class GenericNewsHolder extends BaseHolder {
		GenericNewsHolder(View itemView) {
			super(itemView);
			// Generic rows use the base size directly, 16 by default.
			textCategory.setTextSize(MemcashedUtil.getFontSize());

		}

		void init(NewsFeed newsfeed) {
			// Generic rows load the thumbnail URL, while featured rows use the full image URL.
			imageUrl = newsfeed.getImg_thumb();
		}
	}
}
