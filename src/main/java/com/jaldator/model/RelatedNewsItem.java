package com.jaldator.model;

/**
 * One entry of the "items" array that the related/{id} call returns.
 */
public class RelatedNewsItem {

    private String nid;
    private String link;
    private String title;
    private String image;
}
