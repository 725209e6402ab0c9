/*
 * Checks three image paths against PNG files served by the stub: ImageLoader.DisplayImage with its
 * cache, the LoadImageFromURL task, and the row binding and click handling of RecyclerNewsAdapter.
 * news picks category 17 stories that have an image URL once fixImages has run. assertSizeOf reads
 * the PNG header to compare width and height with the decoded bitmap, and shown ignores the
 * placeholder so that a wait ends only once the download is displayed. The server is brought back
 * up after each test because one test switches it down to prove a cache hit.
 */
package com.jaldator.images;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.StubServer;
import com.jaldator.core.LoadImageFromURL;
import com.jaldator.lib.lazyimageloader.ImageLoader;
import com.jaldator.model.NewsFeed;
import com.jaldator.network.RetrofitClient;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.util.MemcashedUtil;
import com.jaldator.util.RecyclerNewsAdapter;
import com.mcc.thedailystar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JUnit creates a new instance per test, so each test gets its own FragmentActivity from the field
 * initializer to host views and record started intents.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    static {
        // Starts the stub server before any image URL or story list is fetched.
        StubServer.start();
    }

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @After
    public void serverUp() throws Exception {
        // The cache test leaves the server down; without this, requests in later tests would get
        // no answer.
        StubServer.setDown(false);
    }

    /** The stub's items of category 17 that name an image, their img_* fields filled. */
    private static List<NewsFeed> news() throws Exception {
        List<NewsFeed> items = new ArrayList<>();
        // Fetches the category "17" list synchronously through the app's Retrofit service, leaving
        // the other three arguments null.
        for (NewsFeed item : RetrofitClient.getTDSService().getNewsList("17", null, null, null).execute().body().getNewslist()) {
            // fixImages fills the img_* fields; stories whose img_url is null or empty are
            // dropped.
            item.fixImages();
            if (item.getImg_url() != null && !item.getImg_url().isEmpty()) items.add(item);
        }
        // At least two are needed because the tests use the images of the first and second items.
        assertTrue("category 17 needs two items with images", items.size() >= 2);
        return items;
    }

    /** Width and height from the header of the PNG that the stub serves. */
    private static void assertSizeOf(String url, Bitmap bitmap) throws Exception {
        byte[] head = new byte[24];
        try (DataInputStream in = new DataInputStream(new URL(url).openStream())) {
            in.readFully(head);
        }
        // A PNG starts with an 8-byte signature and the IHDR length and type, so width and height
        // are the big-endian ints at offsets 16 and 20; ByteBuffer reads big-endian by default.
        ByteBuffer size = ByteBuffer.wrap(head, 16, 8);
        assertEquals(size.getInt(), bitmap.getWidth());
        assertEquals(size.getInt(), bitmap.getHeight());
    }

    /** The bitmap that the view shows, unless it is the placeholder. */
    private Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return null;
        // Compared by reference with the placeholder resource's bitmap, so a view still showing
        // the placeholder counts as nothing shown.
        Bitmap placeholder = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.placeholder)).getBitmap();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap == placeholder ? null : bitmap;
    }

    @Test
    public void displayImageShowsTheDownloadAndServesItAgainFromTheCache() throws Exception {
        String url = news().get(0).getImg_url();
        ImageView first = new ImageView(activity);
        new ImageLoader(activity).DisplayImage(url, first);
        assertTrue(StubServer.await(() -> shown(first) != null));
        assertSizeOf(url, shown(first));

        // With the server down, a second loader must show the very same Bitmap instance at once,
        // without the looper turning, so it can only come from a cache shared between ImageLoader
        // instances.
        StubServer.setDown(true);
        ImageView second = new ImageView(activity);
        new ImageLoader(activity).DisplayImage(url, second);
        assertSame(shown(first), shown(second));
    }

    @Test
    public void loadImageFromUrlSetsTheBitmap() throws Exception {
        String url = news().get(1).getImg_url();
        ImageView view = new ImageView(activity);
        // The task loads in the background; await turns the main looper so its result can reach
        // the view.
        new LoadImageFromURL(view).execute(url);
        assertTrue(StubServer.await(() -> view.getDrawable() != null));
        assertSizeOf(url, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void recyclerNewsAdapterBindsFeaturedAndGenericRowsAndOpensTheTappedItem() throws Exception {
        List<NewsFeed> items = news();
        RecyclerNewsAdapter adapter = new RecyclerNewsAdapter(activity, items);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // Item types are taken from positions 0 and 1, which bind as the featured and the generic
        // row.
        RecyclerView.ViewHolder featured = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(featured, 0);
        RecyclerView.ViewHolder generic = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(generic, 1);

        String excerpt = items.get(0).getNewsExcerpt();
        // The featured title is the excerpt cut to 140 characters: a 200-character excerpt shows
        // its first 140, a shorter one shows whole.
        assertEquals(excerpt.substring(0, Math.min(140, excerpt.length())),
                ((TextView) featured.itemView.findViewById(R.id.textViewRowTitle)).getText().toString());
        assertTrue(((TextView) generic.itemView.findViewById(R.id.textViewRowCategory)).getText().toString()
                .contains(items.get(1).getHeadline()));
        // The time text must be digits followed by one word character, such as "5h".
        assertTrue(((TextView) generic.itemView.findViewById(R.id.textViewTimeRow)).getText().toString().matches("\\d+\\w"));
        ImageView image = featured.itemView.findViewById(R.id.imageView);
        assertTrue(StubServer.await(() -> shown(image) != null));
        assertSizeOf(items.get(0).getImg_url(), shown(image));

        // Rebinding the featured holder with a story that has no image must clear the view's
        // drawable, so a reused row does not keep the earlier picture.
        NewsFeed noImage = new NewsFeed();
        noImage.setNewsExcerpt("No picture");
        items.set(0, noImage);
        adapter.bindViewHolder(featured, 0);
        assertNull(image.getDrawable());

        // Tapping the generic row must start NewsDetailSlideActivity and leave index 1 and that
        // same NewsFeed instance in MemcashedUtil.
        generic.itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(NewsDetailSlideActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, MemcashedUtil.getCurrentNewsFeedIndex());
        assertSame(items.get(1), MemcashedUtil.getNewsFeed());
    }
}
