/*
 * Creates Retrofit clients for versioned paths under one base URL, with Gson converting response
 * bodies, and declares the endpoints in ApiInterface. Each createVnClient call builds a new
 * Retrofit and also stores it in the static retrofit field, so that field holds whichever client
 * was built last. getClient returns a fresh v1 client. Most endpoints return a raw JsonObject;
 * getMoreApps and getLanguages map straight to model classes.
 */
package com.example.beely.retrofit;

import com.example.beely.model.AdsModel;
import com.example.beely.model.LanguageDetails;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class APIClient {

    /**
     * Overwritten by every create call and never read back here to reuse a client; reading it
     * gives the most recently built one.
     */
    public static Retrofit retrofit = null;

    /**
     * Base of every API version. The system property beely.api.base points the app at another
     * server, such as the content server in stubs/server (README, "Content server").
     */
    public static String baseUrl = System.getProperty("beely.api.base", "https://themes.example/master/api/");


    /**
     * Retrofit rejects a base URL whose path does not end in "/", and the version segment is
     * appended as plain text. The default gives ".../master/api/v1/". A beely.api.base value
     * without a trailing slash would yield ".../apiv1/".
     */
    public static Retrofit createV1Client() {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Same construction as the v1 client with "v4/" appended; each call allocates a new client.
     */
    public static Retrofit createV4Client() {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "v4/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }


    public static Retrofit createV7Client() {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "v7/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }


    /** The client that the ringtone catalogue (RingtoneMainActivity) asks for: the v1 API. */
    public static Retrofit getClient() {
        return createV1Client();
    }

    public static Retrofit createV3Client() {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "v3/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }


    public interface ApiInterface {
        @GET("getallthemes")
        Call<JsonObject> doGetUserList(@Query("Application_Id") String id,@Query("page") String page,
                                       @Query("languages") String language,@Query("timestamps") String timestamps);

        @GET("homepage")
        Call<JsonObject> getHomeDataV6(@Query("app_id_for_theme") String id,@Query("filter_lang_app_id") String languageGot,
                                        @Query("lang_ids") String languageId);


        @GET("GetMoreApps")
        Call<AdsModel> getMoreApps(@Query("Application_Id") String id);

        /**
         * Hits the same getallthemes endpoint as doGetUserList, but sends category_id in place of
         * timestamps.
         */
        @GET("getallthemes")
        Call<JsonObject> loadMoreList(@Query("Application_Id") String id, @Query("page") String page,
                                      @Query("languages") String language,@Query("category_id") String query);

        @GET("getlanguage")
        Call<LanguageDetails> getLanguages(@Query("Application_Id") String id);

        @GET("searchtheme")
        Call<JsonObject> searchtheme(@Query("Application_Id") String appId, @Query("name") String query);

        @GET("getwallpaper")
        Call<JsonObject> getWallPaper(@Query("Application_Id") String id, @Query("page") String page);

        @GET("loadmorewallpaper")
        Call<JsonObject> loadMoreWallPaper(@Query("Application_Id") String id, @Query("page") String page,
                                           @Query("category_id") String categoryId);

        /** The ringtone catalogue: categories, each with its sounds, for the given application. */
        @GET("getsounds")
        Call<JsonObject> getSounds(@Query("Application_Id") String appId);


    }
}
