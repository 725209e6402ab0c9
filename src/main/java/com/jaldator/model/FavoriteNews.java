/*
 * A NewsFeed with an isFavorite flag, made by copying a NewsFeed's values through the nested Build
 * class; FavoriteNews$$Parcelable moves this flag and the inherited fields through a Parcel.
 */
package com.jaldator.model;

import org.parceler.Parcel;

@Parcel public class FavoriteNews extends NewsFeed{

    private boolean isFavorite;

    public boolean isFavorite() {
        return isFavorite;
    }


    /**
     * Setters return the builder so calls chain; build uses whatever values were set before it is
     * called.
     */
    public static class Build{
        private FavoriteNews favoriteNews;
        private boolean isFavorite;
        private NewsFeed newsFeed;

        public Build() {
        }

         public Build setFavorite(boolean favorite) {
            isFavorite = favorite;
            return this;
        }




        public Build setNewsFeed(NewsFeed newsFeed) {
            this.newsFeed = newsFeed;
            return this;
        }



        /**
         * Creates a new FavoriteNews on each call and copies values through NewsFeed getters and
         * setters; setNewsFeed must be called first, since a null newsFeed throws
         * NullPointerException at the first getter.
         */
        public FavoriteNews build(){

            favoriteNews=new FavoriteNews();
            favoriteNews.isFavorite=isFavorite;
            favoriteNews.setId(newsFeed.getId());
            favoriteNews.setHeadline(newsFeed.getHeadline());
            favoriteNews.setNewsContent(newsFeed.getNewsContent());
            favoriteNews.setNewsExcerpt(newsFeed.getNewsExcerpt());
            favoriteNews.setCategoryId(newsFeed.getCategoryId());
            favoriteNews.setImg_thumb(newsFeed.getImg_thumb());
            favoriteNews.setImg_url(newsFeed.getImg_url());
            favoriteNews.setUrl(newsFeed.getUrl());
            favoriteNews.setUpdatedatatime(newsFeed.getUpdatedatatime());
            favoriteNews.setPublishdatetime(newsFeed.getPublishdatetime());
            favoriteNews.setCategory(newsFeed.getCategory());
            favoriteNews.setRelatedNewsIds(newsFeed.getRelatedNewsIds());
            favoriteNews.setUpdated(newsFeed.getUpdated());

            return  favoriteNews;
        }

    }

}
