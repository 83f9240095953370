/*
 * Sends a profile id and bearer token to the trending TV-show endpoint, parses the data array into
 * VideoModel objects and hands the list to the listener supplied at construction.
 * TvShowTrendingList queues a POST on the application-wide Volley queue. The response handler ends
 * in onTvShowTrendingListSuccess or onTvShowTrendingListFailed, or in
 * onTvShowTrendingListServerFailed when the reply cannot be parsed. The error handler uses that
 * last method for network failures.
 */
package com.branovel.playnow.vollyhelper;

import android.content.Context;
import android.util.Log;

import com.branovel.playnow.Model.VideoModel;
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
 * Fetches the trending TV-show list for a profile and reports the result through the listener.
 */
public class TvShowTrendingListApi {
    Context context;
    /**
     * Must be non-null, since every branch of both handlers calls it.
     */
    onTvShowTrendingListListener listener;
    public TvShowTrendingListApi(Context context,onTvShowTrendingListListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * user_token and profile_id must be non-null, because form encoding fails on a null value.
     */
    public void TvShowTrendingList(final String user_token, final String profile_id) {
        // The queue is taken from the application object, so the request keeps running after this
        // method returns and results come back later through the handlers.
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.TrendingTvShowList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("home Trend LIST:" + response);
                    Log.e("home Trend LIST ::", response);
                    ArrayList<VideoModel> trendingArrayList = new ArrayList<>();
                    String responseCode, responseMessage;

                    JSONObject jsonObject = new JSONObject(response);

                    responseCode = jsonObject.getString("response");
                    responseMessage = jsonObject.getString("message");
                    // getString also yields the text of a JSON boolean, so true and "true" both
                    // pass. contains accepts any value that includes "true", and all other values
                    // go to Failed.
                    if (responseCode.contains("true")) {

                        JSONArray popularArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < popularArray.length(); i++) {
                            JSONObject popularObject = popularArray.getJSONObject(i);

                            // One missing key, or a watchlist or favourite that is not a boolean,
                            // throws and drops the entire list instead of just that entry.
                            String data_id = popularObject.getString("data_id");
                            String data_title = popularObject.getString("data_title");
                            String data_description = popularObject.getString("data_description");
                            String banner_image = popularObject.getString("banner_image");
                            String poster_image = popularObject.getString("poster_image");
                            String data_type = popularObject.getString("data_type");
                            boolean isWatchlist = popularObject.getBoolean("watchlist");
                            boolean isFavourite = popularObject.getBoolean("favourite");

                            trendingArrayList.add(new VideoModel(data_id, data_title, data_description, banner_image, poster_image, data_type, isWatchlist, isFavourite));
                        }

                        Log.e("Trend Size :: ",""+trendingArrayList.size());

                        // The list keeps reply order and is empty when data is an empty array.
                        listener.onTvShowTrendingListSuccess(responseMessage, trendingArrayList);
                    } else {
                        listener.onTvShowTrendingListFailed(responseMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is reported like a network failure, with the exception text
                    // as the message.
                    listener.onTvShowTrendingListServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only these two types get fixed messages. Any other VolleyError, such as an HTTP
                // error status, forwards its own message, which can be null.
                if (error instanceof NoConnectionError) {
                    listener.onTvShowTrendingListServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onTvShowTrendingListServerFailed("Server No Responding");
                } else {
                    listener.onTvShowTrendingListServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams()   //get Volley params
            {

                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("profile_id", profile_id);
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                // The "Bearer " prefix is added here, so the caller passes the bare token.
                header.put("Authorization", "Bearer " + user_token);
                return header;
            }
        };

        // The timeout starts at 120 s with two retries and multiplier 1, and it doubles on each
        // retry. That gives up to three attempts at 120 s, 240 s and 480 s, so the server may get
        // this POST up to three times.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onTvShowTrendingListListener
    {
        void onTvShowTrendingListSuccess(String message, ArrayList<VideoModel> modelArrayList);
        void onTvShowTrendingListFailed(String message);
        void onTvShowTrendingListServerFailed(String message);
    }

}
