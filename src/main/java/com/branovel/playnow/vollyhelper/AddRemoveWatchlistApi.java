/*
 * POSTs user, profile, data_type and data_id as form fields to Api.addremoveWatchlist with a
 * Bearer token, then reads the watchlist flag from the reply's data object. A true response flag
 * passes the message and that flag to onAddWatchSuccess, and a false one passes the message to
 * onAddWatchFailed. Parse and network errors call onAddWatchServerFailed.
 */
package com.branovel.playnow.vollyhelper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branovel.playnow.controller.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toggles a movie or TV show in the profile's My List and reports whether it is now in it.
 */
public class AddRemoveWatchlistApi {
    Context context;
    onAddWatchListener listener;

    public AddRemoveWatchlistApi(Context context, onAddWatchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The four ids are sent as given; nothing here checks or trims them.
     */
    public void addwatchlist(final String user_token, final String user_id, final String profile_id, final String data_type, final String data_id) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.addremoveWatchlist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("AddRemoveWatchlistApi ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    if (responseCode.contains("true")) {
                        // The flag key is watchlist. getBoolean accepts a JSON boolean or the
                        // strings "true" and "false". A missing data object or key throws, so a
                        // true response flag can still end in onAddWatchServerFailed.
                        listener.onAddWatchSuccess(responseMessage, jsonObject.getJSONObject("data").getBoolean("watchlist"));
                    } else {
                        listener.onAddWatchFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onAddWatchServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only these two Volley error types get fixed texts; any other error passes its
                // own message, which can be null.
                if (error instanceof NoConnectionError) {
                    listener.onAddWatchServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onAddWatchServerFailed("Server No Responding");
                } else {
                    listener.onAddWatchServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("user_id", user_id);
                paramsMap.put("profile_id", profile_id);
                paramsMap.put("data_type", data_type);
                paramsMap.put("data_id", data_id);
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                // The token is concatenated, so a null token is sent as "Bearer null".
                header.put("Authorization", "Bearer " + user_token);
                return header;
            }
        };

        // Timeouts of 120 s, 240 s and 480 s, with up to three sends of the same POST.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onAddWatchListener {
        /**
         * ison is the flag read from the reply, passed along unchanged.
         */
        void onAddWatchSuccess(String message, boolean ison);
        void onAddWatchFailed(String message);
        void onAddWatchServerFailed(String message);
    }
}
