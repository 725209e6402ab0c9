package com.jaldator.model;

import com.google.gson.annotations.SerializedName;

/**
 * A static page of the portal (terms, privacy, about): its title and its HTML body.
 */
public class NodeItem {

    @SerializedName("title")
    private String pageTitle;
    @SerializedName("body")
    private String pageContent;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageContent() {
        return pageContent;
    }
}
