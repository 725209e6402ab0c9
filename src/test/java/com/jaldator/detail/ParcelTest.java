/*
 * Builds a NewsFeed with two images and three author entries, plus a FavoriteNews made from it. It
 * writes both as one Parceler-wrapped list into an Android Parcel, rewinds, reads the list back,
 * and checks that every field survives. It also checks object identity: an author repeated within
 * a list comes back as one instance. Alongside that, the FavoriteNews must keep its subclass and
 * its favourite flag.
 */
package com.jaldator.detail;

import android.os.Parcel;

import com.jaldator.model.Author;
import com.jaldator.model.FavoriteNews;
import com.jaldator.model.Image;
import com.jaldator.model.NewsFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rule 21: a list of stories, as the detail pager gets it, keeps every field through a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    /**
     * Fills every Author field from the id and name; for example "21" and "First" give bio "First
     * bio", link "link/21" and image "image/21", which are checked field by field after the round
     * trip.
     */
    private static Author author(String id, String name) {
        Author author = new Author();
        author.setAuthorId(id);
        author.setAuthorName(name);
        author.setAuthorBio(name + " bio");
        author.setAuthorLink("link/" + id);
        author.setAuthorImage("image/" + id);
        return author;
    }

    @Test
    public void newsFeedWithImagesAndAuthorsAndFavoriteNewsSurviveAParcel() {
        Author first = author("21", "First"), second = author("22", "Second");
        NewsFeed feed = new NewsFeed();
        feed.setId("1001");
        feed.setHeadline("Headline");
        feed.setByline("Byline");
        feed.setNewsContent("<p>Body</p>");
        feed.setUpdated("1700000000");
        feed.setPageType(2);
        feed.setCatId("17");
        feed.setImages(new ArrayList<>(Arrays.asList(new Image("title", "caption", "url", "original", "thumb"),
                new Image("title2", "caption2", "url2", "original2", "thumb2"))));
        // The same author twice comes back as one instance.
        feed.setAuthor(new ArrayList<>(Arrays.asList(first, second, first)));
        // The builder takes its fields from feed; its author list is then replaced by the second
        // author listed twice.
        FavoriteNews favorite = new FavoriteNews.Build().setNewsFeed(feed).setFavorite(true).build();
        favorite.setAuthor(new ArrayList<>(Arrays.asList(second, second)));

        Parcel parcel = Parcel.obtain();
        // Both objects go into one wrapped list so they are written in one pass, and the same
        // author instance is shared between the two entries.
        parcel.writeParcelable(Parcels.wrap(new ArrayList<>(Arrays.asList(feed, favorite))), 0);
        // Reading must start at the beginning, so the position is rewound after writing.
        parcel.setDataPosition(0);
        // The test class's class loader is passed so readParcelable can load the wrapper class
        // that Parceler generated.
        List<NewsFeed> back = Parcels.unwrap(parcel.readParcelable(getClass().getClassLoader()));
        parcel.recycle();

        NewsFeed feedBack = back.get(0);
        assertEquals("1001", feedBack.getId());
        assertEquals("Headline", feedBack.getHeadline());
        assertEquals("Byline", feedBack.getByline());
        assertEquals("<p>Body</p>", feedBack.getNewsContent());
        assertEquals("1700000000", feedBack.getUpdated());
        assertEquals(2, feedBack.getPageType());
        assertEquals("17", feedBack.getCatId());
        Image image = feedBack.getImages().get(1);
        assertEquals(Arrays.asList("title2", "caption2", "url2", "original2", "thumb2"), Arrays.asList(
                image.getImgTitle(), image.getImgCaption(), image.getImgUrl(), image.getImgOriginal(), image.getImgThumb()));
        Author author = feedBack.getAuthor().get(0);
        assertEquals(Arrays.asList("21", "First", "First bio", "link/21", "image/21"), Arrays.asList(
                author.getAuthorId(), author.getAuthorName(), author.getAuthorBio(), author.getAuthorLink(), author.getAuthorImage()));
        assertEquals("Second", feedBack.getAuthor().get(1).getAuthorName());
        // The third author entry must be the very same object as the first, not an equal copy.
        assertSame(author, feedBack.getAuthor().get(2));

        assertTrue(back.get(1) instanceof FavoriteNews);
        FavoriteNews favoriteBack = (FavoriteNews) back.get(1);
        assertTrue(favoriteBack.isFavorite());
        assertEquals("1001", favoriteBack.getId());
        assertEquals("Headline", favoriteBack.getHeadline());
        // The favourite's author list must hold the second author, written twice and read back as
        // one instance.
        assertEquals("image/22", favoriteBack.getAuthor().get(0).getAuthorImage());
        assertSame(favoriteBack.getAuthor().get(0), favoriteBack.getAuthor().get(1));
        // Images must come back null for the favourite, since the builder call did not carry the
        // feed's image list over.
        assertNull(favoriteBack.getImages());
    }
}
