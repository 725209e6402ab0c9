/*
 * Keeps the app's news data in one SQLite database with three tables: categories, a per-category
 * cache of news feeds, and saved favorites. Each write method flattens model objects into
 * ContentValues and inserts or updates rows. Each read method walks a cursor and rebuilds the
 * model objects, restoring only the first author as a one-element list. Callers reach it through
 * getInstance, which shares one helper built on the application context. Every read and write
 * method catches and prints its own exceptions, so a failure shows up only as an empty list or
 * missing rows.
 */
package com.jaldator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaldator.model.Author;
import com.jaldator.model.FavoriteNews;
import com.jaldator.model.NewsCategory;
import com.jaldator.model.NewsFeed;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

	// Logcat tag
	private static final String LOG = "DatabaseHelper";

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "daily_star";

	// Table Names
	private static final String TABLE_NEWS_CATEGORY = "news_category";
	/**
	 * Has no primary key, so the same article id can be stored under several categoryId values;
	 * createNewsFeedList groups and replaces these rows one category at a time.
	 */
	private static final String TABLE_NEWS_FEED = "news_feed";
	/**
	 * Keyed on the text id, so each article can be a favorite only once; a second insert with the
	 * same id makes SQLiteDatabase.insert return -1, and the first row stays.
	 */
	private static final String TABLE_NEWS_FEED_FAVORITE = "news_favorite";

	// Common column names
	private static final String KEY_ID = "id";

	// Table Create Statements
	// NewsCategory table create statement
	private static final String CREATE_TABLE_TABLE_NEWS_CATEGORY = "CREATE "
			+ "TABLE IF NOT EXISTS " + TABLE_NEWS_CATEGORY + "(" + KEY_ID + " "
			+ "INTEGER PRIMARY KEY" + "," + "name TEXT" + "," + "description " +
			"TEXT" + "," + "showsubcatIds TEXT" + "," + "color TEXT" + "," +
			"homescreen TEXT" + "," + "url TEXT" + "," + "isActiveHomeScreen " +
			"TEXT" + ")";

	// NewsFeed table create statement
	private static final String CREATE_TABLE_TABLE_NEWS_FEED = "CREATE TABLE"
			+ " IF NOT EXISTS " + TABLE_NEWS_FEED + "(" + KEY_ID + " TEXT,"
			+ "headline TEXT," + "newsContent TEXT," + "newsExcerpt" + " " +
			"TEXT," + "categoryId TEXT, " + "img_thumb TEXT, " + "img_url " +
			"TEXT, " + "url TEXT," + "authorname TEXT," + "author_img TEXT," +
			"publishdatetime TEXT," + "updatedatatime TEXT," + "category " +
			"TEXT," + "relatednewsids TEXT," + "page_type INTEGER," + "cat_id" +
			" TEXT," + "img_caption TEXT," + "updated TEXT)";

	// NewsFeedFavorite table create statement
	private static final String CREATE_TABLE_TABLE_NEWS_FEED_FAVORITE =
			"CREATE" + " TABLE IF NOT EXISTS " + TABLE_NEWS_FEED_FAVORITE + "("
			+ KEY_ID + " TEXT PRIMARY KEY," + "headline TEXT,"
			+ "newsContent TEXT," + "newsExcerpt TEXT," + "categoryId TEXT, "
			+ "img_thumb TEXT, " + "img_url TEXT, " + "url TEXT,"
			+ "authorname TEXT," + "author_img TEXT," + "isFavorite TEXT," +
			"publishdatetime TEXT," + "updatedatatime TEXT," + "category " +
			"TEXT," + "relatednewsids TEXT," + "img_caption TEXT," +
			"updated TEXT)";

	/**
	 * Shared helper handed out by getInstance. It is built from the application context, so
	 * caching it does not keep the caller's activity alive.
	 */
	private static DbHelper dbHelper = null;


	/**
	 * Public as well, so callers can create extra helpers outside getInstance; they all open the
	 * same daily_star file.
	 */
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns a singleton object of the DbHelper class
	 *
	 * @param context
	 * @return DbHelper object
	 */
	public synchronized static DbHelper getInstance(final Context context) {
		if (dbHelper == null) {
			dbHelper = new DbHelper(context.getApplicationContext());
		}
		return dbHelper;
	}

	/**
	 * Runs only when the database file does not exist yet and creates all three tables; IF NOT
	 * EXISTS makes a repeated run harmless.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// creating required tables
		db.execSQL(CREATE_TABLE_TABLE_NEWS_CATEGORY);
		db.execSQL(CREATE_TABLE_TABLE_NEWS_FEED);
		db.execSQL(CREATE_TABLE_TABLE_NEWS_FEED_FAVORITE);
	}

	/**
	 * With an empty body, raising DATABASE_VERSION leaves existing tables unchanged, so new
	 * columns appear only on installs where onCreate runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


	/**
	 * Replaces the cached feed of one category: it deletes every row whose categoryId equals the
	 * first feed's, then inserts each feed in list order. All feeds are taken to share that
	 * category, so a feed with another categoryId is added without its old rows being cleared. A
	 * null or empty list returns at once and keeps the old cache. Inserts run without a
	 * transaction, so an exception midway leaves the delete done and only the earlier feeds
	 * stored.
	 */
	public void createNewsFeedList(List<NewsFeed> newsFeeds) {
		try {
			if (newsFeeds != null && newsFeeds.size() > 0) {
				SQLiteDatabase db = this.getWritableDatabase();
				db.delete(TABLE_NEWS_FEED, "categoryId = ?",
						new String[]{String.valueOf(newsFeeds.get(0).getCategoryId())});
				for (NewsFeed feed : newsFeeds) {
					// Called before the image getters are read, so img_thumb and img_url are
					// stored as they are after fixImages has run.
					feed.fixImages();
					ContentValues values = new ContentValues();
					values.put(KEY_ID, feed.getId());
					values.put("headline", feed.getHeadline());
					values.put("newsContent", feed.getNewsContent());
					values.put("newsExcerpt", feed.getNewsExcerpt());
					values.put("categoryId", feed.getCategoryId());
					values.put("img_thumb", feed.getImg_thumb());
					values.put("img_url", feed.getImg_url());
					values.put("img_caption", feed.getImg_caption());
					values.put("url", feed.getUrl());
					ArrayList<Author> authorArrayList = feed.getAuthor();
					// Only the first author is kept. With no authors, both author columns stay
					// null, and the readers then leave the author list unset.
					if(authorArrayList!=null && authorArrayList.size()>0)
					{
						values.put("authorname", authorArrayList.get(0).getAuthorName());
						values.put("author_img", authorArrayList.get(0).getAuthorImage());
					}
					// page_type and cat_id exist only in news_feed; the favorite table has no such
					// columns.
					values.put("page_type", feed.getPageType());
					values.put("cat_id", feed.getCatId());
					values.put("publishdatetime", feed.getPublishdatetime());
					values.put("updatedatatime", feed.getUpdatedatatime());
					values.put("category", feed.getCategory());
					values.put("relatednewsids", feed.getRelatedNewsIds());
					values.put("updated", feed.getUpdated());

					db.insert(TABLE_NEWS_FEED, null, values);
				}
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Returns the feeds cached for one category in cursor order, or an empty list when there are
	 * none or a read fails.
	 */
	public List<NewsFeed> getAllNewsFeedList(String categoryId) {
		List<NewsFeed> newsFeeds = new ArrayList<>();
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NEWS_FEED + " WHERE " +
					"categoryId = ?";
			Log.e(LOG, selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			// String.valueOf turns a null categoryId into the text "null", so a null argument
			// matches only rows stored with that literal text.
			Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(categoryId)});

			// looping through all rows and adding to list
			if (c.moveToFirst()) {
				do {
					NewsFeed newsFeed = new NewsFeed();
					newsFeed.setId(c.getString(c.getColumnIndex(KEY_ID)));
					newsFeed.setHeadline(c.getString(c.getColumnIndex
							("headline")));
					newsFeed.setNewsContent(c.getString(c.getColumnIndex
							("newsContent")));
					newsFeed.setNewsExcerpt(c.getString(c.getColumnIndex
							("newsExcerpt")));
					newsFeed.setCategoryId(c.getString(c.getColumnIndex
							("categoryId")));
					newsFeed.setImg_thumb(c.getString(c.getColumnIndex
							("img_thumb")));
					newsFeed.setImg_url(c.getString(c.getColumnIndex("img_url")));
					newsFeed.setImg_caption(c.getString(c.getColumnIndex("img_caption")));
					newsFeed.setUrl(c.getString(c.getColumnIndex("url")));
					// When the author name is null, setAuthor is never called for that row, even
					// if author_img holds a value.
					String author = c.getString(c.getColumnIndex("authorname"));
					if(author!=null)
					{
						Author authorObj = new Author();
						authorObj.setAuthorName(author);
						authorObj.setAuthorImage(c.getString(c.getColumnIndex("author_img")));
						ArrayList<Author> authorArrayList = new ArrayList<>();
						authorArrayList.add(authorObj);
						newsFeed.setAuthor(authorArrayList);
					}
					// A cursor's getInt returns 0 for a null cell, so rows without a page_type
					// read back as 0.
					newsFeed.setPageType(c.getInt(c.getColumnIndex("page_type")));
					newsFeed.setCatId(c.getString(c.getColumnIndex("cat_id")));
					newsFeed.setPublishdatetime(c.getString(c.getColumnIndex(
							"publishdatetime")));
					newsFeed.setUpdatedatatime(c.getString(c.getColumnIndex("updatedatatime")));
					newsFeed.setCategory(c.getString(c.getColumnIndex("category")));
					newsFeed.setRelatedNewsIds(c.getString(c.getColumnIndex
							("relatednewsids")));
					newsFeed.setUpdated(c.getString(c.getColumnIndex("updated")));

					newsFeeds.add(newsFeed);
				} while (c.moveToNext());
			}
			// Only the cursor is closed here; the database stays open, unlike in
			// getAllFavoriteNews and getAllNewsCategory.
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsFeeds;
	}


	/**
	 * Replaces the whole category table with the given list. Null or empty input returns before
	 * the delete, so the stored categories are kept. If two entries share an id, the later insert
	 * fails on the primary key and the earlier row stays.
	 */
	public void createCategory(List<NewsCategory> newsCategoryList) {
		try {
			if (newsCategoryList != null && newsCategoryList.size() > 0) {
				SQLiteDatabase db = this.getWritableDatabase();
				db.delete(TABLE_NEWS_CATEGORY, null, null);
				for (NewsCategory category : newsCategoryList) {
					ContentValues values = new ContentValues();
					values.put(KEY_ID, category.getId());
					values.put("name", category.getName());
					values.put("description", category.getDescription());
					values.put("showsubcatIds", category.getShowsubcatIds());
					values.put("color", category.getColorCode());
					values.put("homescreen", category.getHomescreen());
					values.put("url", category.getUrl());
					values.put("isActiveHomeScreen", category.getActiveHomeScreen());
					db.insert(TABLE_NEWS_CATEGORY, null, values);
				}
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Writes only isActiveHomeScreen for the row with the matching id. The category's other fields
	 * are ignored, and an unknown id updates nothing without error.
	 */
	public void updateCategory(NewsCategory category) {
		if (category != null) {
			try {
				SQLiteDatabase db = this.getWritableDatabase();
				ContentValues args = new ContentValues();
				args.put("isActiveHomeScreen", category.getActiveHomeScreen());
				db.update(TABLE_NEWS_CATEGORY, args, "id=?",
						new String[]{String.valueOf(category.getId())});
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Adds one article to the favorites and ignores a null argument. If the id is already present,
	 * insert fails on the primary key and the existing row is left as it was. Unlike the other
	 * writers, this method does not close the database afterwards.
	 */
	public void createNewsFeedFavorite(FavoriteNews newsFeedFavorite) {
		if (newsFeedFavorite != null) {
			try {
				SQLiteDatabase db = this.getWritableDatabase();
				ContentValues values = new ContentValues();
				newsFeedFavorite.fixImages();
				values.put("isFavorite", newsFeedFavorite.isFavorite());
				values.put(KEY_ID, newsFeedFavorite.getId());
				values.put("headline", newsFeedFavorite.getHeadline());
				values.put("newsContent", newsFeedFavorite.getNewsContent());
				values.put("newsExcerpt", newsFeedFavorite.getNewsExcerpt());
				values.put("categoryId", newsFeedFavorite.getCategoryId());
				values.put("img_thumb", newsFeedFavorite.getImg_thumb());
				values.put("img_url", newsFeedFavorite.getImg_url());
				values.put("img_caption", newsFeedFavorite.getImg_caption());
				values.put("url", newsFeedFavorite.getUrl());
				ArrayList<Author> authorArrayList = newsFeedFavorite.getAuthor();
				if(authorArrayList!=null && authorArrayList.size()>0)
				{
					values.put("authorname", authorArrayList.get(0).getAuthorName());
					values.put("author_img", authorArrayList.get(0).getAuthorImage());
				}
				values.put("publishdatetime",
						newsFeedFavorite.getPublishdatetime());
				values.put("updatedatatime", newsFeedFavorite.getUpdatedatatime());
				values.put("category", newsFeedFavorite.getCategory());
				values.put("relatednewsids", newsFeedFavorite.getRelatedNewsIds());
				values.put("updated", newsFeedFavorite.getUpdated());

				db.insert(TABLE_NEWS_FEED_FAVORITE, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads every favorite row into a NewsFeed and wraps it with the FavoriteNews builder. Returns
	 * an empty list when there are no favorites or the read fails.
	 */
	public List<FavoriteNews> getAllFavoriteNews() {
		List<FavoriteNews> favoriteNewses = new ArrayList<>();
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NEWS_FEED_FAVORITE;
			Log.e(LOG, selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (c.moveToFirst()) {
				do {
					NewsFeed favoriteNews = new NewsFeed();

					favoriteNews.setId(c.getString(c.getColumnIndex(KEY_ID)));
					favoriteNews.setHeadline(c.getString(c.getColumnIndex
							("headline")));
					favoriteNews.setNewsContent(c.getString(c.getColumnIndex
							("newsContent")));
					favoriteNews.setNewsExcerpt(c.getString(c.getColumnIndex
							("newsExcerpt")));
					favoriteNews.setCategoryId(c.getString(c.getColumnIndex
							("categoryId")));
					favoriteNews.setImg_thumb(c.getString(c.getColumnIndex
							("img_thumb")));
					favoriteNews.setImg_url(c.getString(c.getColumnIndex
							("img_url")));
					favoriteNews.setImg_caption(c.getString(c.getColumnIndex("img_caption")));
					favoriteNews.setUrl(c.getString(c.getColumnIndex("url")));
					String author = c.getString(c.getColumnIndex("authorname"));
					if(author!=null)
					{
						Author authorObj = new Author();
						authorObj.setAuthorName(author);
						authorObj.setAuthorImage(c.getString(c.getColumnIndex("author_img")));
						ArrayList<Author> authorArrayList = new ArrayList<>();
						authorArrayList.add(authorObj);
						favoriteNews.setAuthor(authorArrayList);
					}
					favoriteNews.setPublishdatetime(c.getString(c.getColumnIndex("publishdatetime")));
					favoriteNews.setUpdatedatatime(c.getString(c.getColumnIndex
							("updatedatatime")));
					favoriteNews.setCategory(c.getString(c.getColumnIndex
							("category")));
					favoriteNews.setRelatedNewsIds(c.getString(c.getColumnIndex
							("relatednewsids")));
					favoriteNews.setUpdated(c.getString(c.getColumnIndex("updated")));
					// The stored isFavorite column is never read; each result is marked as a
					// favorite only because it came from this table.
					FavoriteNews favoriteNewsObj = new FavoriteNews.Build().setNewsFeed
							(favoriteNews).setFavorite(true).build();
					favoriteNewses.add(favoriteNewsObj);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return favoriteNewses;
	}

	/**
	 * Deletes the favorite with the matching id, and an unknown id deletes nothing. A null
	 * argument throws inside the try, which prints the error, and nothing is deleted.
	 */
	public void deleteNewsFeedFavorite(FavoriteNews newsFeedFavorite) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_NEWS_FEED_FAVORITE, "id = ?",
					new String[]{String.valueOf(newsFeedFavorite.getId())});
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every stored category in cursor order, or an empty list when there are no rows or
	 * the read fails.
	 */
	public List<NewsCategory> getAllNewsCategory() {
		List<NewsCategory> newsCategories = new ArrayList<>();
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NEWS_CATEGORY;
			Log.e(LOG, selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);

			if (c.moveToFirst()) {
				do {
					NewsCategory category = new NewsCategory();
					// id is an INTEGER column, so it is read with getInt and turned back into a
					// string; for example, 12 becomes "12".
					category.setId(String.valueOf(c.getInt(c.getColumnIndex(KEY_ID))));
					category.setName(c.getString(c.getColumnIndex("name")));
					category.setDescription(c.getString(c.getColumnIndex
							("description")));
					category.setShowsubcatIds(c.getString(c.getColumnIndex
							("showsubcatIds")));
					category.setColorCode(c.getString(c.getColumnIndex
							("color")));
					category.setHomescreen(c.getString(c.getColumnIndex
							("homescreen")));
					category.setUrl(c.getString(c.getColumnIndex("url")));
					category.setActiveHomeScreen(c.getString(c.getColumnIndex
							("isActiveHomeScreen")));

					newsCategories.add(category);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsCategories;
	}
}
