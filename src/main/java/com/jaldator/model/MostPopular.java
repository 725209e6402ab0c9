package com.jaldator.model;

import com.google.gson.annotations.SerializedName;

/**
 * One most-popular story as the server lists it: node id, title and image URL.
 */
public class MostPopular {

    @SerializedName("nid")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
