/*
 * Fetches the newly released movies for a profile and passes them to an
 * onMovieNewReleaseListListener as a list of VideoModel objects. MovieNewReleaseList queues an
 * authenticated, form-encoded POST on the app-wide queue and returns at once. Volley then routes
 * the reply through the response listener, which parses the data array, or through the error
 * listener, which maps network failures to messages. Each call builds its own request and list,
 * and no results are cached between calls.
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

public class MovieNewReleaseListApi {
    Context context;
    onMovieNewReleaseListListener listener;
    public MovieNewReleaseListApi(Context context,onMovieNewReleaseListListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only profile_id goes in the body; the token travels in the Authorization header.
     */
    public void MovieNewReleaseList(final String user_token, final String profile_id) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.NewReleaseMovieList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("NR LIST:" + response);
                    Log.e("NR LIST ::", response);
                    ArrayList<VideoModel> movieArrayList = new ArrayList<>();
                    String responseCode, responseMessage;

                    JSONObject jsonObject = new JSONObject(response);

                    responseCode = jsonObject.getString("response");
                    responseMessage = jsonObject.getString("message");
                    // The flag is compared as text: org.json's getString yields "true" for both a
                    // JSON boolean true and the string "true", and any other value is treated as a
                    // server-side refusal.
                    if (responseCode.contains("true")) {

                        // data must be an array of item objects here; an object or a missing key
                        // throws JSONException and ends in the server-failed callback.
                        JSONArray videoArray = jsonObject.getJSONArray("data");

                        // Every listed field must be present and both flags must be booleans,
                        // otherwise the whole response is discarded. No items gives an empty list
                        // that still reaches onMovieNewReleaseListSuccess.
                        for (int i = 0; i < videoArray.length(); i++) {
                            JSONObject movieObject = videoArray.getJSONObject(i);

                            String data_id = movieObject.getString("data_id");
                            String data_title = movieObject.getString("data_title");
                            String data_description = movieObject.getString("data_description");
                            String banner_image = movieObject.getString("banner_image");
                            String poster_image = movieObject.getString("poster_image");
                            String data_type = movieObject.getString("data_type");
                            boolean isWatchlist = movieObject.getBoolean("watchlist");
                            boolean isFavourite = movieObject.getBoolean("favourite");

                            movieArrayList.add(new VideoModel(data_id, data_title, data_description, banner_image, poster_image, data_type, isWatchlist, isFavourite));
                        }

                        Log.e("Pop Size :: ",""+movieArrayList.size());

                        listener.onMovieNewReleaseListSuccess(responseMessage,movieArrayList);
                    } else {
                        listener.onMovieNewReleaseListFailed(responseMessage);
                    }

                } catch (JSONException e) {
                    // Malformed JSON ends here and goes to onMovieNewReleaseListServerFailed.
                    e.printStackTrace();
                    listener.onMovieNewReleaseListServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No-connection and timeout errors map to fixed messages. All other Volley errors
                // pass through their own message text.
                if (error instanceof NoConnectionError) {
                    listener.onMovieNewReleaseListServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onMovieNewReleaseListServerFailed("Server No Responding");
                } else {
                    listener.onMovieNewReleaseListServerFailed(error.getMessage());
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
                header.put("Authorization", "Bearer " + user_token);
                return header;
            }
        };

        // Per attempt the timeout starts at 120000 ms; with 2 retries and a multiplier of 1 the
        // waits are 120 s, 240 s and 480 s, so a silent server can hold the request about 14
        // minutes before the error listener runs.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    /**
     * Success receives the parsed list. Failed and ServerFailed both receive only a message, which
     * separates a server refusal from a network or parsing error.
     */
    public interface onMovieNewReleaseListListener
    {
        void onMovieNewReleaseListSuccess(String message, ArrayList<VideoModel> modelArrayList);
        void onMovieNewReleaseListFailed(String message);
        void onMovieNewReleaseListServerFailed(String message);
    }

}
