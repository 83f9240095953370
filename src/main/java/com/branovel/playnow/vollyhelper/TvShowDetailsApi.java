/*
 * Posts a profile id and TV-show id with a bearer token to the show-details endpoint, and unpacks
 * the single data object into flat listener arguments. The listener gets nine strings and two
 * flags as separate parameters, in the order onTvShowDetailsSuccess declares. Adding a field
 * therefore means changing the interface and every implementer. A reply without "true" in its
 * response text goes to onTvShowDetailsFailed, and network or parse problems go to
 * onTvShowDetailsServerFailed.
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
 * Fetches one TV show's details for a profile, with its My List and favourite state.
 */
public class TvShowDetailsApi {
    Context context;
    onTvShowDetailsListener listener;

    public TvShowDetailsApi(Context context, onTvShowDetailsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * user_token only goes into the Authorization header, as "Bearer " followed by the token.
     * profile_id and tvshow_id form the body, and none of the three may be null.
     */
    public void TvShowDetails(final String user_token, final String profile_id, final String tvshow_id) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.tvshow_details, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("TvShow Details ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    if (responseCode.contains("true")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // genres, release_date and rating are passed on as text. getString turns a
                        // JSON number rating such as 7.5 into "7.5" and a JSON null into "null".
                        // getBoolean accepts true or false or their string forms; any other value
                        // throws.
                        listener.onTvShowDetailsSuccess(responseMessage, data.getString("data_id"), data.getString("data_title"),
                                data.getString("data_description"), data.getString("banner_image"), data.getString("poster_image"),
                                data.getString("genres"), data.getString("release_date"), data.getString("rating"),
                                data.getBoolean("watchlist"), data.getBoolean("favourite"));
                    } else {
                        listener.onTvShowDetailsFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    // This also covers a reply whose response is true but which lacks the data
                    // object or one of its keys.
                    e.printStackTrace();
                    listener.onTvShowDetailsServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onTvShowDetailsServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onTvShowDetailsServerFailed("Server No Responding");
                } else {
                    // getMessage can be null for errors that carry only an HTTP response.
                    listener.onTvShowDetailsServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("profile_id", profile_id);
                paramsMap.put("tvshow_id", tvshow_id);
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
        // This allows one attempt plus two retries, starting at 120 s. With multiplier 1 the
        // timeout doubles on each retry: 120 s, 240 s, 480 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 2, 1));
        requestQueue.add(stringRequest);
    }

    public interface onTvShowDetailsListener {
        void onTvShowDetailsSuccess(String message, String id, String title, String description, String banner_image,
                                    String poster_image, String genres, String release_date, String rating,
                                    boolean watchlist, boolean favourite);
        void onTvShowDetailsFailed(String message);
        void onTvShowDetailsServerFailed(String message);
    }
}
