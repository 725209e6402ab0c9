/*
 * Declares the Retrofit endpoints of the news JSON API, resolved against RetrofitClient.BASE_URL
 * and converted with Gson. Each method returns a Call that callers enqueue or execute. All six
 * endpoints send a no-cache header, while the news list and detail calls also carry a
 * caller-supplied time query value.
 */
package com.jaldator.network;

import com.jaldator.model.Categories;
import com.jaldator.model.MostPopular;
import com.jaldator.model.NewsList;
import com.jaldator.model.NodeContainer;
import com.jaldator.model.RelatedList;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DailyStarService {

    /**
     * Every parameter is a String; Retrofit omits a query parameter passed as null, which is how
     * AsyncUpdater sends no offset.
     */
    @Headers("Cache-Control: no-cache")
    @GET("newsList")
    Call<NewsList> getNewsList(@Query("catId")
                                       String catId,
                               @Query("count")
                                       String count,
                               @Query("offset")
                                       String offset,
                               @Query("time")
                                       String time);


    @Headers("Cache-Control: no-cache")
    @GET("detailsNews")
    Call<NewsList> getNewsDetail(@Query("id") String id,
                                 @Query("time")
                                         String time);

    @Headers("Cache-Control: no-cache")
    @GET("categorylist")
    Call<Categories> getCategories();

    @Headers("Cache-Control: no-cache")
    @GET("most-popular")
    Call<ArrayList<MostPopular>> getMostPopularNewsItems(@Query("count") int count);

    /**
     * The id value is URL-encoded and substituted for {id} in the relative path.
     */
    @Headers("Cache-Control: no-cache")
    @GET("related/{id}")
    Call<RelatedList> getRelatedNews(@Path("id") String nid);

    @Headers("Cache-Control: no-cache")
    @GET("getNode/{id}")
    Call<NodeContainer> getNode(@Path("id") String nid);

}
