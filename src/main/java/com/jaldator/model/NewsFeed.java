/*
 * Holds one news article as parsed from JSON by Gson and moved through Parcels by
 * NewsFeed$$Parcelable. Annotated fields take their JSON keys from @SerializedName; the others
 * take their keys from their own names. fixImages can fill the flat img_* fields by copying the
 * first image's values; otherwise those fields keep whatever was parsed, set or unparcelled. All
 * state is plain mutable fields exposed through getters and setters, with no validation.
 */
package com.jaldator.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class NewsFeed {

    private String id;
    private String shoulder;
    private String headline;
    private String subhead;
    private String byline;

    /**
     * The JSON keys here differ from the field names, for example categoryid feeding categoryId.
     * Renaming such a field keeps Gson working while the annotation stays, but the parcelable
     * still refers to the field by its name.
     */
    @SerializedName("news_excerpt")
    private String newsExcerpt;
    @SerializedName("news_content")
    private String newsContent;
    @SerializedName("categoryid")
    private String categoryId;
    @SerializedName("category")
    private String category;
    @SerializedName("author")
    private ArrayList<Author> author;

    @SerializedName("relatednewsids")
    private String relatedNewsIds;

    /**
     * These fields are unannotated, so Gson reads them from JSON keys spelled exactly as the field
     * names.
     */
    private String newstype;
    private String publishdatetime;
    private String updatedatatime;
    private String created;
    private String updated;
    private String url;

    @SerializedName("images")
    private ArrayList<Image> images;

    /**
     * fixImages sets these to the first Image's values. After that they are separate copies and do
     * not follow later changes to the images list.
     */
    private String img_title;
    private String img_caption;
    private String img_url;
    private String img_original;
    private String img_thumb;

    /**
     * Defaults to 0 when absent from JSON or never set, since it is a primitive int. The parcel
     * stores it as an int, not a string.
     */
    private int pageType;
    private String catId;

    /**
     * NewsFeed$$Parcelable.read calls this no-argument constructor before injecting the fields.
     * Gson can use it too.
     */
    public NewsFeed() {
    }

    /**
     * Assigns every field directly. The lists are stored as given, so later changes to the
     * caller's lists show through getAuthor and getImages.
     */
    public NewsFeed(String id, String shoulder, String headline, String subhead, String byline, String newsExcerpt, String newsContent, String categoryId, String category, ArrayList<Author> author, String relatedNewsIds, String newstype, String publishdatetime, String updatedatatime, String created, String updated, String url, ArrayList<Image> images, String img_title, String img_caption, String img_url, String img_original, String img_thumb, int pageType, String catId) {
        this.id = id;
        this.shoulder = shoulder;
        this.headline = headline;
        this.subhead = subhead;
        this.byline = byline;
        this.newsExcerpt = newsExcerpt;
        this.newsContent = newsContent;
        this.categoryId = categoryId;
        this.category = category;
        this.author = author;
        this.relatedNewsIds = relatedNewsIds;
        this.newstype = newstype;
        this.publishdatetime = publishdatetime;
        this.updatedatatime = updatedatatime;
        this.created = created;
        this.updated = updated;
        this.url = url;
        this.images = images;
        this.img_title = img_title;
        this.img_caption = img_caption;
        this.img_url = img_url;
        this.img_original = img_original;
        this.img_thumb = img_thumb;
        this.pageType = pageType;
        this.catId = catId;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShoulder() {
        return shoulder;
    }

    public void setShoulder(String shoulder) {
        this.shoulder = shoulder;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getByline() {
        return byline;
    }

    public void setByline(String byline) {
        this.byline = byline;
    }

    public String getNewsExcerpt() {
        return newsExcerpt;
    }

    public void setNewsExcerpt(String newsExcerpt) {
        this.newsExcerpt = newsExcerpt;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object's state.
     */
    public ArrayList<Author> getAuthor() {
        return author;
    }

    public void setAuthor(ArrayList<Author> author) {
        this.author = author;
    }

    public String getRelatedNewsIds() {
        return relatedNewsIds;
    }

    public void setRelatedNewsIds(String relatedNewsIds) {
        this.relatedNewsIds = relatedNewsIds;
    }

    public String getNewstype() {
        return newstype;
    }

    public void setNewstype(String newstype) {
        this.newstype = newstype;
    }

    public String getPublishdatetime() {
        return publishdatetime;
    }

    public void setPublishdatetime(String publishdatetime) {
        this.publishdatetime = publishdatetime;
    }

    public String getUpdatedatatime() {
        return updatedatatime;
    }

    public void setUpdatedatatime(String updatedatatime) {
        this.updatedatatime = updatedatatime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    /**
     * Copies title, caption, original, thumb and url from the first image into the flat img_*
     * fields. With a null or empty list nothing changes and the previous values remain. Only index
     * 0 is used, so for a list of three images the second and third are ignored.
     */
    public void fixImages() {
        if (this.images != null && this.images.size() > 0) {
            Image image = this.images.get(0);
            img_title = image.getImgTitle();
            img_caption = image.getImgCaption();
            img_original = image.getImgOriginal();
            img_thumb = image.getImgThumb();
            img_url = image.getImgUrl();
        }
    }

    public String getImg_title() {
        return img_title;
    }

    public void setImg_title(String img_title) {
        this.img_title = img_title;
    }

    public String getImg_caption() {
        return img_caption;
    }

    public void setImg_caption(String img_caption) {
        this.img_caption = img_caption;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getImg_original() {
        return img_original;
    }

    public void setImg_original(String img_original) {
        this.img_original = img_original;
    }

    public String getImg_thumb() {
        return img_thumb;
    }

    public void setImg_thumb(String img_thumb) {
        this.img_thumb = img_thumb;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Prints all 25 fields. author and images appear through ArrayList.toString, which prints each
     * element's own toString.
     */
    @Override
    public String toString() {
        return "NewsFeed{" +
                "id='" + id + '\'' +
                ", shoulder='" + shoulder + '\'' +
                ", headline='" + headline + '\'' +
                ", subhead='" + subhead + '\'' +
                ", byline='" + byline + '\'' +
                ", newsExcerpt='" + newsExcerpt + '\'' +
                ", newsContent='" + newsContent + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", category='" + category + '\'' +
                ", author=" + author +
                ", relatedNewsIds='" + relatedNewsIds + '\'' +
                ", newstype='" + newstype + '\'' +
                ", publishdatetime='" + publishdatetime + '\'' +
                ", updatedatatime='" + updatedatatime + '\'' +
                ", created='" + created + '\'' +
                ", updated='" + updated + '\'' +
                ", url='" + url + '\'' +
                ", images=" + images +
                ", img_title='" + img_title + '\'' +
                ", img_caption='" + img_caption + '\'' +
                ", img_url='" + img_url + '\'' +
                ", img_original='" + img_original + '\'' +
                ", img_thumb='" + img_thumb + '\'' +
                ", pageType=" + pageType +
                ", catId='" + catId + '\'' +
                '}';
    }
}
