/*
 * Requests the details of one video by POSTing profile_id and data_id to Api.videoDetails with a
 * bearer token. A "true" reply's "data" object is read field by field into fifteen strings, which
 * go positionally to onVideoDetailsSuccess. A non-"true" reply gives onVideoDetailsFailed, and
 * parse or network errors give onVideoDetailsServerFailed. No model object is built; the caller
 * gets raw text values and parses any numbers or flags itself.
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
 * Fetches one playable video, a movie or an episode, with its play link.
 */
public class MovieDetailsApi {
    Context context;
    /**
     * Gets either the fifteen detail strings or a failure message for each videodetails call.
     */
    onVideoDetailsListener listener;

    public MovieDetailsApi(Context context, onVideoDetailsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * All three arguments are final because the anonymous request reads them when Volley builds
     * headers and body.
     */
    public void videodetails(final String user_token, final String profile_id, final String data_id) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.videoDetails, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Video Details ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // Success is any "response" text that contains "true".
                    if (responseCode.contains("true")) {
                        // Here "data" is a single object, not an array, so a reply carrying a list
                        // would throw and become a server failure.
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The fifteen values are passed by position, and all are Strings, so a
                        // swapped pair still compiles; the order must match the interface.
                        // Android's getString turns numbers and booleans into text, so a rating of
                        // 4 arrives as "4". Any missing key aborts with a server failure.
                        listener.onVideoDetailsSuccess(data.getString("data_id"), data.getString("data_title"), data.getString("genres"),
                                data.getString("banner_image"), data.getString("video_link"), data.getString("data_description"),
                                data.getString("publish_date"), data.getString("rating"), data.getString("total_likes"),
                                data.getString("is_like"), data.getString("is_rate_lock"), data.getString("is_age_lock"),
                                data.getString("is_buy"), data.getString("price"), data.getString("duration"));
                    } else {
                        listener.onVideoDetailsFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Covers a non-JSON body or any of the fifteen keys being absent.
                    listener.onVideoDetailsServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    // No connection and timeout map to fixed texts; any other error passes its own
                    // message on.
                    listener.onVideoDetailsServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onVideoDetailsServerFailed("Server No Responding");
                } else {
                    listener.onVideoDetailsServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<>();
                // The profile id is sent alongside the data id, so the same video can yield
                // different lock or like flags per profile.
                paramsMap.put("profile_id", profile_id);
                paramsMap.put("data_id", data_id);
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                header.put("Authorization", "Bearer " + user_token);
                return header;
            }
        };

        // Waits of 120 s, 240 s and 480 s over at most three attempts, because multiplier 1
        // doubles the timeout after each try.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onVideoDetailsListener {
        /**
         * Receives the detail values in the order read from "data"; flags such as islike and isbuy
         * arrive as text, not booleans.
         */
        void onVideoDetailsSuccess(String id, String title, String genres_list, String image_url, String video_url, String description,
                                   String release_date, String rating, String total_likes, String islike, String isratelock,
                                   String isagelock, String isbuy, String price, String duration);
        void onVideoDetailsFailed(String msg);
        void onVideoDetailsServerFailed(String msg);
    }
}
