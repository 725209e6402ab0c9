/*
 * Holds the five image strings of a news item. Gson fills the fields from the JSON keys named in
 * SerializedName, and Image$$Parcelable copies them to and from a Parcel by field name, so
 * renaming a field must be matched there.
 */
package com.jaldator.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel public class Image {

    @SerializedName("img_title")
    private String imgTitle;
    @SerializedName("img_caption")
    private String imgCaption;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("img_original")
    private String imgOriginal;
    @SerializedName("img_thumb")
    private String imgThumb;

    /**
     * Image$$Parcelable.read creates instances through this constructor before setting fields, so
     * it must stay.
     */
    public Image() {
    }

    /**
     * Argument order is title, caption, url, original, thumb; all are strings, so a swapped pair
     * compiles without error.
     */
    public Image(String imgTitle, String imgCaption, String imgUrl, String imgOriginal, String imgThumb) {
        this.imgTitle = imgTitle;
        this.imgCaption = imgCaption;
        this.imgUrl = imgUrl;
        this.imgOriginal = imgOriginal;
        this.imgThumb = imgThumb;
    }

    public String getImgTitle() {
        return imgTitle;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }

    public String getImgCaption() {
        return imgCaption;
    }

    public void setImgCaption(String imgCaption) {
        this.imgCaption = imgCaption;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgOriginal() {
        return imgOriginal;
    }

    public void setImgOriginal(String imgOriginal) {
        this.imgOriginal = imgOriginal;
    }

    public String getImgThumb() {
        return imgThumb;
    }

    public void setImgThumb(String imgThumb) {
        this.imgThumb = imgThumb;
    }

    @Override
    public String toString() {
        return "Image{" +
                "imgTitle='" + imgTitle + '\'' +
                ", imgCaption='" + imgCaption + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgOriginal='" + imgOriginal + '\'' +
                ", imgThumb='" + imgThumb + '\'' +
                '}';
    }

}
