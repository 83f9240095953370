/*
 * Builds the Retrofit instance lazily and hands the same one to every caller of getClient until
 * the base URL changes.
 */
package com.branovel.playnow.aapi_retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * One shared Retrofit on Api_1.BASE_URL. Calls return ResponseBody, so no converter is added.
 */
public class RetrofitClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        // Rebuilds when nothing is cached or Api_1.BASE_URL differs from the cached base URL, so a
        // changed address applies from the next call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Api_1.BASE_URL)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            // Call callbacks are posted to the main looper's Handler, so they can update views
            // directly.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Api_1.BASE_URL)
                    .client(client)
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
