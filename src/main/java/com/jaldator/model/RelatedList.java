/*
 * Wraps a list of RelatedNewsItem. The constructor and accessors store and return the very list
 * given, without copying it.
 */
package com.jaldator.model;

import java.util.ArrayList;

public class RelatedList {

    private ArrayList<RelatedNewsItem> items;

    public RelatedList(ArrayList<RelatedNewsItem> items) {
        this.items = items;
    }

    public ArrayList<RelatedNewsItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<RelatedNewsItem> items) {
        this.items = items;
    }
}
