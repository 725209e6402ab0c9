/*
 * Checks the local caches and the text helpers the feed screens depend on. Stories are written per
 * category and read back field by field, and the category table is replaced wholesale, with a
 * single-flag update on top. Utils turns an epoch-seconds string into a largest-unit age label,
 * gives a refresh-cache time and cuts excerpts near 140 characters. The two factory methods build
 * fully populated objects so that each round trip can compare every stored field.
 */
package com.jaldator.main;

import com.jaldator.model.Author;
import com.jaldator.model.Image;
import com.jaldator.model.NewsCategory;
import com.jaldator.model.NewsFeed;
import com.jaldator.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules that the feeds and the category screens rest on: DbHelper's caches and Utils. */
@RunWith(RobolectricTestRunner.class)
public class CacheAndUtilsTest extends MainTestBase {

    /**
     * Id-derived headline, thumbnail, image URL and author name make each story distinguishable
     * after a round trip; catId, page type and the updated time are the same for all.
     */
    private static NewsFeed story(String id, String categoryId) {
        NewsFeed feed = new NewsFeed();
        feed.setId(id);
        feed.setCategoryId(categoryId);
        feed.setHeadline("Headline " + id);
        feed.setCatId("17");
        feed.setPageType(2);
        feed.setUpdated("1700000000");
        Image image = new Image();
        image.setImgThumb("thumb-" + id);
        image.setImgUrl("full-" + id);
        feed.setImages(new ArrayList<>(Arrays.asList(image)));
        Author author = new Author();
        author.setAuthorName("Author " + id);
        feed.setAuthor(new ArrayList<>(Arrays.asList(author)));
        return feed;
    }

    private static NewsCategory category(String id, String active) {
        NewsCategory category = new NewsCategory();
        category.setId(id);
        category.setName("Category " + id);
        category.setColorCode("#123456");
        category.setActiveHomeScreen(active);
        return category;
    }

    @Test
    public void feedCacheReplacesOneCategoryAtATimeAndReadsItBack() {
        // Each createNewsFeedList call replaces only the rows of the category its stories carry.
        // The second Home batch replaces stories 1 and 2 with story 4, while category 17 keeps
        // story 3, and the empty list must leave both untouched.
        db.createNewsFeedList(Arrays.asList(story("1", "Home"), story("2", "Home")));
        db.createNewsFeedList(Arrays.asList(story("3", "17")));
        db.createNewsFeedList(Arrays.asList(story("4", "Home")));
        db.createNewsFeedList(new ArrayList<>());

        List<NewsFeed> home = db.getAllNewsFeedList("Home");
        assertEquals(1, home.size());
        NewsFeed back = home.get(0);
        assertEquals("4", back.getId());
        assertEquals("Headline 4", back.getHeadline());
        assertEquals("17", back.getCatId());
        assertEquals(2, back.getPageType());
        // The story's single Image comes back through flat getters, so the cache keeps the first
        // image's thumb and URL.
        assertEquals("thumb-4", back.getImg_thumb());
        assertEquals("full-4", back.getImg_url());
        assertEquals("Author 4", back.getAuthor().get(0).getAuthorName());
        assertEquals("1700000000", back.getUpdated());
        assertEquals("3", db.getAllNewsFeedList("17").get(0).getId());
        // An unknown category id gives an empty list, not null.
        assertTrue(db.getAllNewsFeedList("99").isEmpty());
    }

    @Test
    public void categoryTableIsReplacedAndUpdateWritesOnlyTheFlag() {
        // Unlike the feed cache, createCategory replaces the whole table: categories 1 and 2 are
        // gone after the second call, and the empty list leaves 3 and 4 in place.
        db.createCategory(Arrays.asList(category("1", "true"), category("2", "false")));
        db.createCategory(Arrays.asList(category("3", "false"), category("4", "false")));
        db.createCategory(new ArrayList<>());
        NewsCategory flag = new NewsCategory();
        flag.setId("4");
        flag.setActiveHomeScreen("true");
        // The update object carries only an id and the flag, so the surviving name and colour of
        // category 4 show that updateCategory writes only the flag.
        db.updateCategory(flag);

        List<NewsCategory> stored = db.getAllNewsCategory();
        assertEquals(2, stored.size());
        assertEquals("3", stored.get(0).getId());
        assertEquals("false", stored.get(0).getActiveHomeScreen());
        assertEquals("4", stored.get(1).getId());
        assertEquals("true", stored.get(1).getActiveHomeScreen());
        assertEquals("Category 4", stored.get(1).getName());
        assertEquals("#123456", stored.get(1).getColorCode());
    }

    @Test
    public void timesCountTheLargestWholeUnitAndCacheTimesStepByThreeMinutes() {
        long now = System.currentTimeMillis() / 1000;
        // Thirty seconds back can read 30s or 31s if the clock's second ticks between the two
        // reads.
        assertTrue(Utils.getDiffFromCurrentTime(String.valueOf(now - 30)).matches("3[01]s"));
        // 5 minutes 20 seconds gives "5m": the largest whole unit is shown and the remainder
        // dropped; likewise 25 hours gives 1d, 8 days 1w, 40 days 1M and 400 days 1y.
        assertEquals("5m", Utils.getDiffFromCurrentTime(String.valueOf(now - 5 * 60 - 20)));
        assertEquals("3h", Utils.getDiffFromCurrentTime(String.valueOf(now - 3 * 3600 - 60)));
        assertEquals("1d", Utils.getDiffFromCurrentTime(String.valueOf(now - 25 * 3600)));
        assertEquals("1w", Utils.getDiffFromCurrentTime(String.valueOf(now - 8 * 86400)));
        assertEquals("1M", Utils.getDiffFromCurrentTime(String.valueOf(now - 40 * 86400)));
        assertEquals("1y", Utils.getDiffFromCurrentTime(String.valueOf(now - 400 * 86400)));
        // A string that does not parse gives an empty label instead of an exception.
        assertEquals("", Utils.getDiffFromCurrentTime("not a time"));

        String rounded = Utils.getRefreshCacheTime(false);
        // The number after the last hyphen must be a multiple of 3.
        assertEquals(0, Integer.parseInt(rounded.substring(rounded.lastIndexOf('-') + 1)) % 3);
    }

    private static String repeat(String part, int times) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < times; i++) out.append(part);
        return out.toString();
    }

    @Test
    public void excerptsAreCutAtTheLastSpaceBefore140() {
        String exact = repeat("x", 140);
        assertEquals(exact, Utils.getTrimmedExcerpt(exact));
        // 40 copies of "abcd " make 200 characters; the last space inside the first 140 sits at
        // index 139 (28 × 5 − 1), so 28 words survive, trimmed, and "..." is added.
        assertEquals(repeat("abcd ", 28).trim() + "...", Utils.getTrimmedExcerpt(repeat("abcd ", 40)));
        // With no space to cut at, the text is cut hard at 140 characters.
        assertEquals(repeat("x", 140) + "...", Utils.getTrimmedExcerpt(repeat("x", 200)));
    }
}
