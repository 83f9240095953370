/*
 * Posts a profile id and TV-show id with a bearer token to the episode-list endpoint, and maps
 * each element of the data array to an EpisodeModel. The models keep the order the array holds
 * them in. A reply without "true" in its response text goes to onTvShowEpisodesFailed, and network
 * errors or malformed JSON go to onTvShowEpisodesServerFailed. Each call builds and queues its own
 * request, so several calls can be in flight and each reports separately.
 */
package com.branovel.playnow.vollyhelper;

import android.content.Context;
import android.util.Log;

import com.branovel.playnow.Model.EpisodeModel;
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
 * Fetches all episodes of one TV show, in season and episode order, for a profile.
 */
public class TvShowEpisodesApi {
    Context context;
    onTvShowEpisodesListener listener;

    public TvShowEpisodesApi(Context context, onTvShowEpisodesListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * user_token only feeds the Authorization header. profile_id and tvshow_id are form-encoded
     * into the body and must be non-null.
     */
    public void TvShowEpisodes(final String user_token, final String profile_id, final String tvshow_id) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.tvshow_episodes, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("TvShow Episodes ::", response);
                    // The list exists before parsing, so a "true" reply with an empty data array
                    // reports success with an empty list.
                    ArrayList<EpisodeModel> episodeModels = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    if (responseCode.contains("true")) {
                        JSONArray episodeArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < episodeArray.length(); i++) {
                            JSONObject ep = episodeArray.getJSONObject(i);
                            // Every episode must carry all eleven keys. One missing key throws
                            // JSONException and discards the episodes already parsed, and a server
                            // failure is reported instead. season_number and episode_number stay
                            // strings as read, and no sorting happens here.
                            episodeModels.add(new EpisodeModel(ep.getString("id"), ep.getString("tvshow_id"), ep.getString("data_title"),
                                    ep.getString("data_description"), ep.getString("season_number"), ep.getString("episode_number"),
                                    ep.getString("main_episode"), ep.getString("episode_image"), ep.getString("data_type"),
                                    ep.getBoolean("watchlist"), ep.getBoolean("favourite")));
                        }
                        listener.onTvShowEpisodesSuccess(responseMessage, episodeModels);
                    } else {
                        listener.onTvShowEpisodesFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The exception message is passed on as the failure text.
                    listener.onTvShowEpisodesServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onTvShowEpisodesServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onTvShowEpisodesServerFailed("Server No Responding");
                } else {
                    // getMessage can be null for errors that carry only an HTTP response.
                    listener.onTvShowEpisodesServerFailed(error.getMessage());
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
        // timeout doubles on each retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 2, 1));
        requestQueue.add(stringRequest);
    }

    public interface onTvShowEpisodesListener {
        void onTvShowEpisodesSuccess(String message, ArrayList<EpisodeModel> episodeModels);
        void onTvShowEpisodesFailed(String message);
        void onTvShowEpisodesServerFailed(String message);
    }
}
