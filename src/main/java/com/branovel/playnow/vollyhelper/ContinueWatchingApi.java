/*
 * Requests a profile's continue-watching list and passes WatchContinueModel lists to a listener,
 * reading each item by whether it has video_id or episode_id. ContinueWatching loads the first
 * page and sets this class's own static nextPageCont from "paginate". nextCont posts to that
 * cursor and advances it, so it pages only after a first-page reply has been handled. Requests go
 * through the app-wide Volley queue, and results come back asynchronously.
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

public class ContinueWatchingApi {

    /**
     * Receives every outcome of both request paths. It is set once in the constructor and called
     * from the Volley callbacks.
     */
    onContinueWatchingListener listener;
    Context context;
    /**
     * This static cursor is separate from the one in AllContinueWatchingApi and is shared by every
     * instance of this class. ContinueWatching and nextCont assign it; a first page without
     * "paginate" leaves it "null".
     */
    public static String nextPageCont;

    public ContinueWatchingApi(Context context, onContinueWatchingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Posts user_id and profile_id as form fields with the token as a bearer header. When parsing
     * fails, onContinueWatchingServerFailed runs.
     */
    public void ContinueWatching(String token,String user_id,String profile_id) {
        // The queue comes from the application singleton and is shared with the other API classes.
        final RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        // This posts to the same continue_watching_home URL as AllContinueWatchingApi, but the
        // parsing below expects video_id or episode_id fields rather than data_type.
        final StringRequest request = new StringRequest(Request.Method.POST, Api.continue_watching_home, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    System.out.println("Continue Watch:" + response);
                    ArrayList<WatchContinueModel> continueModels = new ArrayList<>();

                    JSONObject object = new JSONObject(response);
                    String res = object.getString("response");
                    String msg = object.getString("message");
                    // contains on the text of "response" treats a JSON boolean true, or any string
                    // holding "true", as success. "message" must exist even on success, or the
                    // reply goes to server-failed.
                    if (res.contains("true")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);

                            // Key presence decides the item kind. An item with both keys is read
                            // as a video, and one with neither is dropped silently.
                            if (obj.has("video_id")) {
                                String video_id = obj.getString("video_id");
                                String video_title = obj.getString("video_title");
                                String banner_image = obj.getString("banner_image");
                                String poster_image = obj.getString("poster_image");
                                String video_type = obj.getString("video_type");
                                String last_duration = obj.getString("last_duration");
                                boolean watchlist = obj.getBoolean("watchlist");
                                boolean favourite = obj.getBoolean("favourite");

                                continueModels.add(new WatchContinueModel(video_id, video_title, banner_image, poster_image, video_type, last_duration, watchlist, favourite));

                                // Writes each parsed poster URL to the log at error level under a
                                // fixed tag, once per item.
                                Log.e("P Image :: ", poster_image);
                            } else {
                                if (obj.has("episode_id")) {

                                    String episode_id = obj.getString("episode_id");
                                    String episode_title = obj.getString("episode_title");
                                    String banner_image = obj.getString("banner_image");
                                    String poster_image = obj.getString("poster_image");
                                    String video_type = obj.getString("video_type");
                                    String last_duration = obj.getString("last_duration");
                                    boolean watchlist = obj.getBoolean("watchlist");
                                    boolean favourite = obj.getBoolean("favourite");

                                    // Episodes use the same 8-argument constructor as videos, so
                                    // the model does not record which key the id came from.
                                    // video_type is the only kind field carried.
                                    continueModels.add(new WatchContinueModel(episode_id, episode_title, banner_image, poster_image, video_type, last_duration, watchlist, favourite));
                                    Log.e("P Image :: ", poster_image);
                                }

                            }
                        }
                        // optJSONObject yields null instead of throwing. A reply without
                        // "paginate" still succeeds and sets the cursor to "null", which stops
                        // nextCont. A JSON null next_page_url reads as "null" through getString
                        // and has the same effect.
                        JSONObject link = object.optJSONObject("paginate");
                        nextPageCont = link == null ? "null" : link.getString("next_page_url");
                        // The cursor is updated before the callback, so calling nextCont from
                        // onContinueWatchingSuccess uses the new page URL.
                        listener.onContinueWatchingSuccess(msg, continueModels);
                    } else {
                        listener.onContinueWatchingFailed(msg);
                    }

                } catch (JSONException e) {
                    // A missing key or wrong type in any item aborts the whole list, and the
                    // caller gets onContinueWatchingServerFailed.
                    e.printStackTrace();
                    listener.onContinueWatchingServerFailed(e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No-connection and timeout errors get fixed texts. Any other VolleyError, such as
                // an HTTP error status, forwards its own message.
                if (error instanceof NoConnectionError) {
                    listener.onContinueWatchingServerFailed("No Internet Connection");
                }else if(error instanceof TimeoutError){
                    listener.onContinueWatchingServerFailed("Server No Responding");
                }

                else {
                    listener.onContinueWatchingServerFailed(error.getMessage());
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramV =new HashMap<>();
                paramV.put("user_id",user_id);
                paramV.put("profile_id",profile_id);
                return paramV;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", "Bearer "+ token);
                return headers;
            }
        };

        // Volley grows the timeout by timeout times multiplier on each retry. With 120000 ms, 2
        // retries and 1.0, attempts time out at 120 s, 240 s and 480 s, so the POST may be sent
        // three times over as much as 840 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                2,
                1.0f));
        requestQueue.add(request);

    }

    /**
     * One of these runs per finished request. Success carries the list, failed carries the server
     * message for a non-true "response", and server-failed covers transport errors and bodies that
     * fail to parse.
     */
    public interface onContinueWatchingListener {
        void onContinueWatchingSuccess(String message, ArrayList<WatchContinueModel> list);

        void onContinueWatchingFailed(String message);

        void onContinueWatchingServerFailed(String serverMessage);
    }

    /**
     * Requests the page named by nextPageCont and reports through the same listener. When the
     * cursor reads "null" in any letter case, nothing is sent and no listener method is called. No
     * form fields are posted, so the URL and bearer token are all the server receives.
     */
    public void nextCont(String token) {
        if (!nextPageCont.equalsIgnoreCase("null")) {

             final RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
             final StringRequest request = new StringRequest(Request.Method.POST, nextPageCont, new Response.Listener<String>() {
                 @Override
                 public void onResponse(String response) {

                     try {
                         System.out.println("Current Video:" + response);
                         ArrayList<WatchContinueModel> continueModels = new ArrayList<>();

                         JSONObject object = new JSONObject(response);
                         String res = object.getString("response");
                         String msg = object.getString("message");
                         if (res.contains("true")) {
                             JSONArray array = object.getJSONArray("data");
                             // "paginate" is mandatory on later pages. If it is missing,
                             // getJSONObject throws, the listener gets server-failed, and the
                             // cursor stays unchanged.
                             JSONObject link = object.getJSONObject("paginate");
                             for (int i = 0; i < array.length(); i++) {
                                 JSONObject obj = array.getJSONObject(i);
                                 // Same key-presence rule as the first page: video_id wins,
                                 // episode_id is the fallback, and other items are dropped.
                                 if (obj.has("video_id")) {
                                     String video_id = obj.getString("video_id");
                                     String video_title = obj.getString("video_title");
                                     String banner_image = obj.getString("banner_image");
                                     String poster_image = obj.getString("poster_image");
                                     String video_type = obj.getString("video_type");
                                     String last_duration = obj.getString("last_duration");
                                     boolean watchlist = obj.getBoolean("watchlist");
                                     boolean favourite = obj.getBoolean("favourite");

                                     continueModels.add(new WatchContinueModel(video_id, video_title, banner_image, poster_image, video_type, last_duration, watchlist, favourite));
                                 } else {
                                     if (obj.has("episode_id")) {

                                         String episode_id = obj.getString("episode_id");
                                         String episode_title = obj.getString("episode_title");
                                         String banner_image = obj.getString("banner_image");
                                         String poster_image = obj.getString("poster_image");
                                         String video_type = obj.getString("video_type");
                                         String last_duration = obj.getString("last_duration");
                                         boolean watchlist = obj.getBoolean("watchlist");
                                         boolean favourite = obj.getBoolean("favourite");

                                         continueModels.add(new WatchContinueModel(episode_id, episode_title, banner_image, poster_image, video_type, last_duration, watchlist, favourite));
                                     }

                                 }
                             }
                             // The cursor advances only after all items have parsed. After a parse
                             // failure the same page URL can be requested again.
                             nextPageCont = link.getString("next_page_url");
                             listener.onContinueWatchingSuccess(msg, continueModels);
                         } else {
                             listener.onContinueWatchingFailed(msg);
                         }

                     } catch (JSONException e) {
                         e.printStackTrace();
                         listener.onContinueWatchingServerFailed(e.getMessage());
                     }

                 }
             }, new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {
                     if (error instanceof NoConnectionError) {
                         listener.onContinueWatchingServerFailed("No Internet Connection");
                     }else if(error instanceof TimeoutError){
                         listener.onContinueWatchingServerFailed("Server No Responding");
                     }

                     else {
                         listener.onContinueWatchingServerFailed(error.getMessage());
                     }

                 }
             }) {
                 @Override
                 public Map<String, String> getHeaders() throws AuthFailureError {
                     Map<String, String> headers = new HashMap<>();
                     headers.put("Content-Type", "application/x-www-form-urlencoded");
                     headers.put("Authorization", "Bearer "+ token);
                     return headers;
                 }
             };

            request.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    2,
                    1.0f));
             requestQueue.add(request);
        }
     }
}
