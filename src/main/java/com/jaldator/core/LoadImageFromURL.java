/*
 * Downloads one image on a background thread and, once the task finishes, shows it on the UI
 * thread in the ImageView passed to the constructor.
 */
package com.jaldator.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class LoadImageFromURL extends AsyncTask<String, Void, Bitmap> {
	private ImageView bmImage;
	
	public LoadImageFromURL(ImageView bmImage) {
		this.bmImage = bmImage;
	}
	
	protected void onPreExecute() {
		
	}

	protected Bitmap doInBackground(String... urls) {
		String urldisplay = urls[0];
		Bitmap bitmap = null;
		// Any failure to open or decode the stream leaves bitmap null, and onPostExecute then
		// passes that null to setImageBitmap, which clears the view.
		try (InputStream in = new URL(urldisplay).openStream()) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
		}
		return bitmap;
	}

	protected void onPostExecute(Bitmap result) {
		bmImage.setImageBitmap(result);
	}
	
}
