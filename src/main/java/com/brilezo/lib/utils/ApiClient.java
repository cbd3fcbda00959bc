package com.brilezo.lib.utils;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a new Retrofit on every call and reads the property each time. Retrofit rejects a base
 * URL whose path does not end with a slash.
 */
public class ApiClient {
    /**
     * The service address comes from this system property, defaulting to this machine.
     */
    public static final String BASE_URL_PROPERTY = "brilezo.api.url";

    /**
     * Replies are delivered on the main thread, as Retrofit does on a device, so callbacks may
     * touch views.
     */
    public static Retrofit getSkylightClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
