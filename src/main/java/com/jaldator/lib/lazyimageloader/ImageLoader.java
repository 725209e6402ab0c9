package com.jaldator.lib.lazyimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.jaldator.util.Utils;
import com.mcc.thedailystar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image from a URL in an ImageView. The bitmap is looked up in a memory cache, then in a
 * file in the app's cache folder, and only then downloaded into that file. Loading runs off the
 * main thread; the bitmap is set on the view on the main thread.
 */
public class ImageLoader {
    /**
     * Shared by every loader in the process and limited to an eighth of the heap.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The URL each view should show last, so that a recycled row never gets an older image.
     */
    private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<>());
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void DisplayImage(String url, ImageView imageView) {
        views.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.drawable.placeholder);
        executor.execute(() -> {
            Bitmap loaded = getBitmap(url);
            if (loaded == null) return;
            memoryCache.put(url, loaded);
            handler.post(() -> {
                if (url.equals(views.get(imageView))) {
                    imageView.setImageBitmap(loaded);
                }
            });
        });
    }

    private Bitmap getBitmap(String url) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null) return bitmap;
        File temp = null;
        try {
            temp = File.createTempFile("download", null, cacheDir);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            try (InputStream is = connection.getInputStream(); OutputStream os = new FileOutputStream(temp)) {
                Utils.CopyStream(is, os);
            } finally {
                connection.disconnect();
            }
            bitmap = BitmapFactory.decodeFile(temp.getPath());
            if (bitmap == null || !temp.renameTo(file)) temp.delete();
            return bitmap;
        } catch (Exception e) {
            if (temp != null) temp.delete();
            Log.e("ImageLoader", "Failed to load " + url, e);
            return null;
        }
    }
}
