/*
 * Receives a JSON object whose newslist array Gson maps onto the NodeItem list. The constructor
 * and accessors store and return that same list.
 */
package com.jaldator.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NodeContainer {

    @SerializedName("newslist")
    private ArrayList<NodeItem> newsList;

    public NodeContainer(ArrayList<NodeItem> newsList) {
        this.newsList = newsList;
    }

    public ArrayList<NodeItem> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<NodeItem> newsList) {
        this.newsList = newsList;
    }
}
