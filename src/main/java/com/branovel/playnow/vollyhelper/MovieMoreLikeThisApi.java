/*
 * Requests the videos similar to one title and delivers them as VideoModel objects to an
 * onMovieMoreLikeThisListener. MovieMoreLikeThis queues a form-encoded POST carrying profile_id,
 * data_id and a Bearer token. Volley later calls either the response listener, which parses the
 * flat data array, or the error listener for network failures. No state is kept between calls, so
 * several requests can be in flight at once, each reporting to the same listener.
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

public class MovieMoreLikeThisApi {
    Context context;
    onMovieMoreLikeThisListener listener;
    public MovieMoreLikeThisApi(Context context,onMovieMoreLikeThisListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * data_id names the title whose similar items are wanted and is sent alongside profile_id. The
     * method returns as soon as the request is queued.
     */
    public void MovieMoreLikeThis(final String user_token, final String profile_id,final String data_id) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.movie_more_like_this, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("MMLT LIST:" + response);
                    Log.e("MMLT LIST ::", response);
                    ArrayList<VideoModel> movieArrayList = new ArrayList<>();
                    String responseCode, responseMessage;

                    JSONObject jsonObject = new JSONObject(response);

                    responseCode = jsonObject.getString("response");
                    responseMessage = jsonObject.getString("message");
                    // getString turns a JSON boolean true into "true", so a boolean or a string
                    // flag both pass this substring check. Any other value sends the server's
                    // message to onMovieMoreLikeThisFailed.
                    if (responseCode.contains("true")) {

                        // Here data is itself the array of items, unlike the genre endpoint, where
                        // data is an object wrapping video and paginate.
                        JSONArray videoArray = jsonObject.getJSONArray("data");

                        // A single missing field, or a flag that is not a boolean, throws and
                        // sends the whole response to the server-failed callback. An empty array
                        // yields an empty list that is still reported as success.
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

                        listener.onMovieMoreLikeThisSuccess(responseMessage,movieArrayList);
                    } else {
                        listener.onMovieMoreLikeThisFailed(responseMessage);
                    }

                } catch (JSONException e) {
                    // Malformed JSON ends here and goes to onMovieMoreLikeThisServerFailed.
                    e.printStackTrace();
                    listener.onMovieMoreLikeThisServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only no-connection and timeout errors get fixed text. Any other Volley error,
                // such as an error HTTP status, forwards the library's own message.
                if (error instanceof NoConnectionError) {
                    listener.onMovieMoreLikeThisServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onMovieMoreLikeThisServerFailed("Server No Responding");
                } else {
                    listener.onMovieMoreLikeThisServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams()   //get Volley params
            {

                Map<String, String> paramsMap = new HashMap<>();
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

        // Allows up to 2 retries after the first attempt. The 120 s timeout doubles on each retry,
        // because the backoff multiplier of 1 adds the current timeout to itself: 120 s, then 240
        // s, then 480 s.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    /**
     * Failed carries the server's own message for a response whose flag is not true. ServerFailed
     * carries either fixed network text or a JSON exception message.
     */
    public interface onMovieMoreLikeThisListener
    {
        void onMovieMoreLikeThisSuccess(String message, ArrayList<VideoModel> modelArrayList);
        void onMovieMoreLikeThisFailed(String message);
        void onMovieMoreLikeThisServerFailed(String message);
    }

}
