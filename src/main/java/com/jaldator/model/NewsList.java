/*
 * Wraps a list of NewsFeed objects. The given list, null included, is stored and returned as is.
 */
package com.jaldator.model;

import java.util.ArrayList;

public class NewsList {

    private ArrayList<NewsFeed> newslist;

    public NewsList(ArrayList<NewsFeed> newslist) {
        this.newslist = newslist;
    }

    public ArrayList<NewsFeed> getNewslist() {
        return newslist;
    }

    public void setNewslist(ArrayList<NewsFeed> newslist) {
        this.newslist = newslist;
    }

}
