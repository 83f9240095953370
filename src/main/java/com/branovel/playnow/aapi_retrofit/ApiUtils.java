/*
 * Gives callers an ApiInterface built from RetrofitClient.getClient(), created again on every
 * call.
 */
package com.branovel.playnow.aapi_retrofit;

public class ApiUtils {
    public static ApiInterface getApiCalling() {
        return RetrofitClient.getClient().create(ApiInterface.class);
    }
}
