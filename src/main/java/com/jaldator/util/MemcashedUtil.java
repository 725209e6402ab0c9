/*
 * Holds process-wide static state that screens share without passing it in intents. This includes
 * the news list, current and last index, category list, a node and the base font size. A caller
 * such as RecyclerNewsAdapter stores the list and index before starting the detail screen, and
 * getNewsFeed later resolves the current item from them. None of the access is synchronized.
 */
package com.jaldator.util;

import com.jaldator.model.NewsCategory;
import com.jaldator.model.NewsFeed;
import com.jaldator.model.NodeItem;

import java.util.List;

/**
 * {@link MemcashedUtil} stores data's temparorily
 * so that user can come to that data later
 */
public class MemcashedUtil {

	private static List<NewsFeed> newsFeedList;
	protected static List<NewsCategory> newsCategoryList;
	private static NewsFeed newsFeed;
	private static int currentNewsFeedIndex;
	private static int lastIndex;
	/**
	 * Base text size, 16 by default. RecyclerNewsAdapter derives its sizes from it, for example 16
	 * - 3 = 13 and 16 + 4 = 20.
	 */
	private static int fontSize = 16;
	private static NodeItem node;

	public static List<NewsFeed> getNewsFeedList() {
		return newsFeedList;
	}

	public static void setNewsFeedList(List<NewsFeed> newsFeedList) {
		MemcashedUtil.newsFeedList = newsFeedList;
	}

	public static int getCurrentNewsFeedIndex() {
		return currentNewsFeedIndex;
	}

	public static void setCurrentNewsFeedIndex(int currentNewsFeedIndex) {
		MemcashedUtil.currentNewsFeedIndex = currentNewsFeedIndex;
	}

	public static int getLastIndex() {
		return lastIndex;
	}

	public static void setLastIndex(int lastIndex) {
		MemcashedUtil.lastIndex = lastIndex;
	}

	public static NewsFeed getNewsFeed() {
		// With a null or empty list, the previously cached feed is returned, which is null before
		// any successful lookup. A stored index outside the list throws IndexOutOfBoundsException.
		if (newsFeedList != null && newsFeedList.size() > 0) {
			newsFeed = newsFeedList.get(getCurrentNewsFeedIndex());
		}
		return newsFeed;
	}

	public static int getFontSize() {
		return fontSize;
	}

	public static void setFontSize(int fontSize) {
		MemcashedUtil.fontSize = fontSize;
	}

	public static void setNode(NodeItem node) {
		MemcashedUtil.node = node;
	}

	public static NodeItem getNode() {
		return node;
	}

	public static List<NewsCategory> getNewsCategoryList() {
		return newsCategoryList;
	}

	public static void setNewsCategoryList(List<NewsCategory> newsCategoryList) {
		MemcashedUtil.newsCategoryList = newsCategoryList;
	}

	public static NewsCategory getNewsCategoryById(String catId) {
		// setNewsCategoryList must have been given a non-null list first. Ids are compared as
		// strings, so id 5 matches "5"; the first match wins, and null means no match.
		for (NewsCategory category : newsCategoryList) {
			String id = String.valueOf(category.getId());
			if (id.equals(catId)) {
				return category;
			}
		}
		return null;
	}

}
