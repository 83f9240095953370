/*
 * Sends a profile id and bearer token to the new-release TV-show endpoint, parses the reply's data
 * array into VideoModel objects and passes them to the listener supplied at construction.
 * TvShowNewReleaseList builds a POST StringRequest and adds it to the application-wide Volley
 * queue. Volley then calls either the response handler or the error handler, and each handler ends
 * in one of the three listener methods. Success and Failed carry the server's message, while
 * ServerFailed covers network errors and replies that cannot be parsed.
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
 * Fetches the new-release TV-show list for a profile and reports the result through the listener.
 */
public class TvShowNewReleaseListApi {
    Context context;
    /**
     * Must be non-null, since every branch of both handlers ends in a call on it.
     */
    onTvShowNewReleaseListListener listener;
    public TvShowNewReleaseListApi(Context context,onTvShowNewReleaseListListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * user_token and profile_id must be non-null, because form encoding fails on a null value.
     */
    public void TvShowNewReleaseList(final String user_token, final String profile_id) {
        // The queue comes from the application object, so the request keeps running after this
        // method returns and the callbacks arrive later.
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.NewReleaseTvShowList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("NR LIST:" + response);
                    Log.e("NR LIST ::", response);
                    ArrayList<VideoModel> tvshowArrayList = new ArrayList<>();
                    String responseCode, responseMessage;

                    JSONObject jsonObject = new JSONObject(response);

                    // getString also returns the text of a JSON boolean, so true and "true" both
                    // match here. contains passes any value that holds that text, and every other
                    // value goes to the Failed branch with the server's message.
                    responseCode = jsonObject.getString("response");
                    responseMessage = jsonObject.getString("message");
                    if (responseCode.contains("true")) {

                        JSONArray videoArray = jsonObject.getJSONArray("data");

                        // A missing key, or a watchlist or favourite that is not a boolean, throws
                        // JSONException and discards the whole list rather than skipping that
                        // entry.
                        for (int i = 0; i < videoArray.length(); i++) {
                            JSONObject tvshowObject = videoArray.getJSONObject(i);

                            String data_id = tvshowObject.getString("data_id");
                            String data_title = tvshowObject.getString("data_title");
                            String data_description = tvshowObject.getString("data_description");
                            String banner_image = tvshowObject.getString("banner_image");
                            String poster_image = tvshowObject.getString("poster_image");
                            String data_type = tvshowObject.getString("data_type");
                            boolean isWatchlist = tvshowObject.getBoolean("watchlist");
                            boolean isFavourite = tvshowObject.getBoolean("favourite");

                            tvshowArrayList.add(new VideoModel(data_id, data_title, data_description, banner_image, poster_image, data_type, isWatchlist, isFavourite));
                        }

                        Log.e("Pop Size :: ",""+tvshowArrayList.size());

                        // An empty data array still arrives here as a success with an empty list.
                        listener.onTvShowNewReleaseListSuccess(responseMessage,tvshowArrayList);
                    } else {
                        listener.onTvShowNewReleaseListFailed(responseMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors share the ServerFailed path with network errors and use the
                    // exception text as the message.
                    listener.onTvShowNewReleaseListServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only these two error types get fixed text. Any other VolleyError, such as an
                // HTTP error status, passes its own message, which can be null.
                if (error instanceof NoConnectionError) {
                    listener.onTvShowNewReleaseListServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onTvShowNewReleaseListServerFailed("Server No Responding");
                } else {
                    listener.onTvShowNewReleaseListServerFailed(error.getMessage());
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
                // The "Bearer " prefix is added here, so the token must be passed without it.
                header.put("Authorization", "Bearer " + user_token);
                return header;
            }
        };

        // The timeout starts at 120 s with two retries and multiplier 1, so each retry doubles it.
        // That gives up to three attempts at 120 s, 240 s and 480 s, and the server can receive
        // this POST more than once.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onTvShowNewReleaseListListener
    {
        void onTvShowNewReleaseListSuccess(String message, ArrayList<VideoModel> modelArrayList);
        void onTvShowNewReleaseListFailed(String message);
        void onTvShowNewReleaseListServerFailed(String message);
    }

}
