/*
 * Holds one author's id, name, bio, link and image as strings, filled by Gson from the snake_case
 * keys below. Author$$Parcelable carries an Author between screens by reading and writing these
 * private fields by name, not through the setters, so a field renamed here must be renamed there
 * too.
 */
package com.jaldator.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel public class Author {

    /**
     * A key absent from the JSON leaves its field null, so every getter may return null.
     */
    @SerializedName("author_id")
    private String authorId;
    @SerializedName("author_name")
    private String authorName;
    @SerializedName("author_bio")
    private String authorBio;
    @SerializedName("author_link")
    private String authorLink;
    @SerializedName("author_image")
    private String authorImage;

    /**
     * Needed by Author$$Parcelable.read, DbHelper and the detail page, which create an empty
     * Author and then set each field.
     */
    public Author() {
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorBio() {
        return authorBio;
    }

    public void setAuthorBio(String authorBio) {
        this.authorBio = authorBio;
    }

    public String getAuthorLink() {
        return authorLink;
    }

    public void setAuthorLink(String authorLink) {
        this.authorLink = authorLink;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public void setAuthorImage(String authorImage) {
        this.authorImage = authorImage;
    }

    @Override
    public String toString() {
        // A null field prints as authorBio='null', the same as a field holding the text null.
        return "Author{" +
                "authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", authorBio='" + authorBio + '\'' +
                ", authorLink='" + authorLink + '\'' +
                ", authorImage='" + authorImage + '\'' +
                '}';
    }

}
