/*
 * Fetches the movie slider by POSTing profile_id with a bearer token to Api.movie_slider. Each
 * element of the reply's "data" array adds one entry to a banner-image list and one to a data-id
 * list. Both lists go to onSliderSuccess together. A non-"true" reply calls onSliderFailed, and
 * parse or network errors call onSliderServerFailed.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the slider banners for movies and the video id each banner opens.
 */
public class MovieSliderApi {
    Context context;
    /**
     * Receives both lists, or a failure message, for each slider call.
     */
    onSliderListener listener;

    public MovieSliderApi(Context context, onSliderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns immediately; the lists arrive later through the listener.
     */
    public void slider(final String user_token, final String profile_id) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.movie_slider, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("MovieSliderApi ::", response);
                    // Both lists are created before parsing, so an empty "data" array still gives
                    // two empty lists of equal length.
                    ArrayList<String> bannerList = new ArrayList<>();
                    ArrayList<String> videoIdList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // Any "response" text containing "true" is success.
                    if (responseCode.contains("true")) {
                        JSONArray sliderArray = jsonObject.getJSONArray("data");
                        // Both lists grow together, so a banner's position also indexes its id.
                        for (int i = 0; i < sliderArray.length(); i++) {
                            JSONObject sliderObject = sliderArray.getJSONObject(i);
                            // If either key is missing in any element, the exception drops both
                            // lists, so the listener never sees lists of unequal length.
                            bannerList.add(sliderObject.getString("banner_image"));
                            videoIdList.add(sliderObject.getString("data_id"));
                        }
                        listener.onSliderSuccess(responseMessage, bannerList, videoIdList);
                    } else {
                        listener.onSliderFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached for non-JSON bodies or missing keys; only the parser's message is
                    // reported.
                    listener.onSliderServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fixed texts for connection loss and timeout; other errors keep their own
                // message.
                if (error instanceof NoConnectionError) {
                    listener.onSliderServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onSliderServerFailed("Server No Responding");
                } else {
                    listener.onSliderServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<>();
                // Only the profile id is sent as a form field; the token goes in the header.
                paramsMap.put("profile_id", profile_id);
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

        // The 120 s first timeout and two retries with multiplier 1 give waits of 120 s, 240 s and
        // 480 s.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onSliderListener {
        void onSliderSuccess(String message, ArrayList<String> bannerList, ArrayList<String> videoIdList);
        void onSliderFailed(String message);
        void onSliderServerFailed(String message);
    }
}
