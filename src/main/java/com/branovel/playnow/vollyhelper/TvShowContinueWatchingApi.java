/*
 * Posts a user id and profile id with a bearer token to the TV-show continue-watching endpoint,
 * and turns the reply into a list of WatchContinueModel items for onContinueWatchingListener. Only
 * entries whose data_type is "tvshow" are kept, and each one combines show-level fields with its
 * nested episode_data object. One listener method fires per reply: success with the list, failed
 * with the server message, or server-failed for network errors and unparsable replies.
 */
package com.branovel.playnow.vollyhelper;

import android.content.Context;
import android.util.Log;

import com.branovel.playnow.Model.WatchContinueModel;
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
 * Fetches the profile's continue-watching TV-show episodes, in the item layout of AllContinueWatchingApi.
 */
public class TvShowContinueWatchingApi {

    onContinueWatchingListener listener;
    Context context;

    public TvShowContinueWatchingApi(Context context, onContinueWatchingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The token only feeds the Authorization header, while user_id and profile_id go into the form
     * body. None of the three may be null.
     */
    public void TvShowContinueWatching(String token, String user_id, String profile_id) {
        final RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        final StringRequest request = new StringRequest(Request.Method.POST, Api.tvshow_continue_watching, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("TvShowContinueWatchingApi ::", response);
                    // The list is created before parsing, so a "true" reply whose data array is
                    // empty, or has no tvshow entries, still reports success with an empty list.
                    ArrayList<WatchContinueModel> continueModels = new ArrayList<>();
                    JSONObject object = new JSONObject(response);
                    String res = object.getString("response");
                    String msg = object.getString("message");
                    if (res.contains("true")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // equalsIgnoreCase lets "TVShow" and "tvshow" both match. Entries of
                            // any other type are skipped without failing the request.
                            if (obj.getString("data_type").equalsIgnoreCase("tvshow")) {
                                // The episode fills the id and title slots; the show goes to the tvshow slots.
                                JSONObject object_tv = obj.getJSONObject("episode_data");
                                // Progress comes from the episode: last_duration and
                                // total_duration are read from episode_data, as are season_number,
                                // episode_number and the episode's data_type. Description, images,
                                // episode_link, publish_date and both flags come from the outer
                                // entry. The outer data_type is passed as well, so the model gets
                                // two type values. Swapping an obj read with an object_tv read
                                // here changes which record a field describes.
                                continueModels.add(new WatchContinueModel(object_tv.getString("data_id"), object_tv.getString("data_title"), obj.getString("data_description"),
                                        obj.getString("banner_image"), obj.getString("poster_image"), obj.getString("data_type"),
                                        object_tv.getString("last_duration"), object_tv.getString("total_duration"), obj.getString("episode_link"),
                                        obj.getString("publish_date"), obj.getBoolean("watchlist"), obj.getBoolean("favourite"),
                                        obj.getString("data_id"), obj.getString("data_title"), object_tv.getString("season_number"),
                                        object_tv.getString("episode_number"), object_tv.getString("data_type")));
                            }
                        }
                        // Each reply builds a fresh list, and this code does not touch it after
                        // handing it over.
                        listener.onContinueWatchingSuccess(msg, continueModels);
                    } else {
                        listener.onContinueWatchingFailed(msg);
                    }
                } catch (JSONException e) {
                    // A missing key in any kept entry aborts the whole list, so partial results
                    // are never reported.
                    e.printStackTrace();
                    listener.onContinueWatchingServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onContinueWatchingServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onContinueWatchingServerFailed("Server No Responding");
                } else {
                    // getMessage can be null for errors that carry only an HTTP response.
                    listener.onContinueWatchingServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramV = new HashMap<>();
                paramV.put("user_id", user_id);
                paramV.put("profile_id", profile_id);
                return paramV;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        // This allows one attempt plus two retries, starting at 120 s. With multiplier 1 the
        // timeout doubles on each retry.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
        requestQueue.add(request);
    }

    public interface onContinueWatchingListener {
        void onContinueWatchingSuccess(String message, ArrayList<WatchContinueModel> list);

        void onContinueWatchingFailed(String message);

        void onContinueWatchingServerFailed(String serverMessage);
    }
}
