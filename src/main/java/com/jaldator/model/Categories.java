/*
 * Holds a list of NewsCategory objects behind a getter and setter; the list reference is stored as
 * passed, not copied.
 */
package com.jaldator.model;

import java.util.ArrayList;

public class Categories {

    private ArrayList<NewsCategory> category;

    public Categories(ArrayList<NewsCategory> category) {
        this.category = category;
    }

    public ArrayList<NewsCategory> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<NewsCategory> category) {
        this.category = category;
    }
}
