/*
 * Lazily builds and caches two Retrofit clients, each with a Gson converter: one for the news API
 * and one for the push-notification API. Each service is created on first request and the same
 * instance is returned afterwards, so callers never build Retrofit themselves.
 */
package com.jaldator.network;

import com.jaldator.pushNotification.ApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Either base URL can be overridden through a JVM system property; the literal is used only
     * when the property is unset.
     */
    public static final String BASE_URL = System.getProperty("newsportal.json.base", "https://www.news-portal.example/json/");
    private static final String BASE_URL_PUSH_NOTIFICATION = System.getProperty("newsportal.push.base", "https://alerts.news-portal.example");

    private static Retrofit tdsRetrofit = null;
    private static DailyStarService tdsService = null;
    private static Retrofit pushNotificationRetrofit;
    private static ApiService pushService;

    /**
     * Builds the Retrofit instance before creating the service from it, because create needs the
     * configured base URL and converter.
     */
    public static DailyStarService getTDSService(){
        if (tdsRetrofit == null) {
            tdsRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        if(tdsService == null){
            tdsService = tdsRetrofit.create(DailyStarService.class);
        }
        return tdsService;
    }

    public static ApiService getPushService(){
        if(pushNotificationRetrofit == null){
            pushNotificationRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL_PUSH_NOTIFICATION)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        if(pushService == null){
            pushService = pushNotificationRetrofit.create(ApiService.class);
        }
        return pushService;
    }
}
