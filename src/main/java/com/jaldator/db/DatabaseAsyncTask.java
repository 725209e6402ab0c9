/*
 * Saves one list of news feeds through the shared DbHelper on a background thread. Only the first
 * argument passed to execute is used, and nothing runs after the write.
 */
package com.jaldator.db;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldator.model.NewsFeed;

import java.util.ArrayList;

public class DatabaseAsyncTask extends AsyncTask<ArrayList<NewsFeed>, Void,
Void> {
	private Context context;

	public DatabaseAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Void doInBackground(ArrayList<NewsFeed>... params) {
		DbHelper.getInstance(context).createNewsFeedList(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
	}
}
