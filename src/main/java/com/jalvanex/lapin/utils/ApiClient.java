/*
 * Builds one Retrofit service lazily and hands the same instance to every caller; each Service
 * method sends a GET to the URL passed in and lets Gson convert the response body to the declared
 * type.
 */
package com.jalvanex.lapin.utils;

import com.google.gson.JsonObject;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinInfoEvent;
import com.jalvanex.lapin.entity.LapinItem;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit holder for the app's GET requests. Every endpoint URL is complete (taken from the
 * cloud config), so each call passes it whole; the base URL is never used.
 */
public class ApiClient {

    public interface Service {
        @GET
        Call<LapinApiItemMsg<LapinInfoEvent>> getLapinInfo(@Url String url);

        @GET
        Call<JsonObject> getJsonObject(@Url String url);

        @GET
        Call<JsonObject> getJson(@Url String url);

        @GET
        Call<LapinApiListMsg<LapinItem>> getItemList(@Url String url);

        @GET
        Call<LapinApiListMsg<LapinItem>> getLapinItemList(@Url String url);

        @GET
        Call<LapinApiListMsg<LapinItem>> getProductList(@Url String url);

        @GET
        Call<LapinApiListMsg<LapinItem>> getList(@Url String url);

        @GET
        Call<LapinApiListMsg<LapinItem>> getLapinList(@Url String url);

        @GET
        Call<LapinApiListMsg<LapinItem>> requestList(@Url String url);
    }

    private static Service service;

    /**
     * synchronized keeps two threads from each building a service on the first call; later calls
     * return the cached one.
     */
    public static synchronized Service createApi() {
        if (service == null) {
            // Retrofit requires a base URL ending in "/", even though absolute @Url values
            // override it.
            service = new Retrofit.Builder()
                    .baseUrl("http://data.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }
}
