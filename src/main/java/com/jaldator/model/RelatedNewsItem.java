package com.jaldator.model;

/**
 * One entry of the "items" array that the related/{id} call returns.
 */
public class RelatedNewsItem {

    private String nid;
    private String link;
    private String title;
    private String image;

    public String getNid() {
        return nid;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
