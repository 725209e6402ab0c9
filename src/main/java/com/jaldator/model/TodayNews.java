/*
 * Holds an entry with an id, title, headTitle, imageThumUrl and a group-title flag, readable
 * through getters only. Instances are filled either by Builder or by TodayNews$$Parcelable, which
 * writes the private fields directly.
 */
package com.jaldator.model;

import org.parceler.Parcel;

@Parcel
public class TodayNews {

    private String id;
    private String title;
    private String headTitle;
    private String imageThumUrl;
    private boolean isGroupTitle;

    public TodayNews() {
    }

    public String getId() {
        return id;
    }

    public boolean isGroupTitle() {
        return isGroupTitle;
    }

    public String getImageThumUrl() {
        return imageThumUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    /**
     * Collects values through chained setters and copies them into a new TodayNews on each
     * build(), so one builder can produce several independent instances. isGroupTitle starts
     * false, and any string left unset stays null.
     */
    public static class Builder {
        private String id;
        private String title;
        private String headTitle;
        private String imageThumUrl;
        private boolean isGroupTitle;

        /**
         * Holds only the most recent build() result; build itself never reads it.
         */
        private TodayNews todayNews;

        public Builder() {
            this.isGroupTitle = false;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImageThumUrl(String imageThumUrl) {
            this.imageThumUrl = imageThumUrl;
            return this;
        }

        public Builder setGroupTitle(boolean isGroupTitle) {
            this.isGroupTitle = isGroupTitle;
            return this;
        }

        public Builder setHeadTitle(String headTitle) {
            this.headTitle = headTitle;
            return this;
        }

        public TodayNews build() {
            todayNews = new TodayNews();
            todayNews.id = this.id;
            todayNews.title = this.title;
            todayNews.imageThumUrl = this.imageThumUrl;
            todayNews.isGroupTitle = this.isGroupTitle;
            todayNews.headTitle = this.headTitle;
            return todayNews;
        }
    }
}
