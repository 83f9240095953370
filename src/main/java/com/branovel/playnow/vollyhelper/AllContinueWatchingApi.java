/*
 * Fetches a profile's continue-watching list over Volley and hands the parsed WatchContinueModel
 * items to a caller-supplied listener. AllContinueWatching posts the first page. When the reply
 * carries "paginate", its next_page_url is stored in the static nextPageCont. nextCont then posts
 * to that stored URL and moves the cursor on, so paging depends on a first-page reply having
 * already arrived. Both requests use the same bearer header, retry policy and three-way listener
 * split, and their results arrive asynchronously through the app-wide request queue.
 */
package com.branovel.playnow.vollyhelper;

import android.content.Context;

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

public class AllContinueWatchingApi {

    /**
     * Every outcome of both request paths is reported here. It is set once in the constructor and
     * called from the Volley callbacks.
     */
    onContinueWatchingListener listener;
    Context context;
    /**
     * This paging cursor is static, so every instance of this class shares it. AllContinueWatching
     * and nextCont assign it, from the "next_page_url" of the last page parsed; a first page
     * without "paginate" leaves it "null".
     */
    public static String nextPageCont;

    public AllContinueWatchingApi(Context context, onContinueWatchingListener listener)
    {
        this.context = context;
        this.listener= listener;
    }

    /**
     * Posts user_id and profile_id as form fields and sends the token as a bearer header. One
     * listener method runs per finished request; a body that fails to parse goes to
     * onContinueWatchingServerFailed.
     */
    public void AllContinueWatching(String token,String user_id,String profile_id)
    {
        // The queue comes from the application singleton, so requests from every API class share
        // one queue.
        final RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        final StringRequest request = new StringRequest(Request.Method.POST, Api.continue_watching_home, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    System.out.println("All Continue Watch:" + response);
                    ArrayList<WatchContinueModel> continueModels = new ArrayList<>();

                    JSONObject object = new JSONObject(response);
                    // "response" is read as text and tested with contains. A JSON boolean true,
                    // which reads as "true", or any string holding "true" counts as success.
                    // "message" must be present even on success, or the whole reply goes to
                    // server-failed.
                    String res = object.getString("response");
                    String msg = object.getString("message");
                    if(res.contains("true"))
                    {
                        JSONArray array = object.getJSONArray("data");
                        for (int i= 0; i <array.length();i++)
                        {
                            JSONObject obj = array.getJSONObject(i);

                            // Items are dispatched on data_type, compared ignoring case, so
                            // "Movie" and "MOVIE" both match. Any other type is skipped without
                            // error and simply left out of the list.
                            String datatype = obj.getString("data_type");
                            if (datatype.equalsIgnoreCase("movie")){

                                String movie_id = obj.getString("data_id");
                                String movie_title = obj.getString("data_title");
                                String movie_description = obj.getString("data_description");
                                String movie_banner = obj.getString("banner_image");
                                String movie_poster = obj.getString("poster_image");
                                String movie_type = obj.getString("data_type");
                                String movie_publish = obj.getString("publish_date");
                                String movie_link = obj.getString("video_link");
                                // The playback position comes from the nested movie_data object
                                // rather than the item itself. An item without movie_data throws
                                // and fails the whole page.
                                JSONObject object_movie = obj.getJSONObject("movie_data");
                                String last_duration = object_movie.getString("last_duration");
                                String total_duration = object_movie.getString("total_duration");
                                boolean movie_watchlist = obj.getBoolean("watchlist");
                                boolean movie_fav = obj.getBoolean("favourite");

                                // This 12-argument constructor is the movie form. Prefixing with
                                // "" yields an equal string, since every value is already a
                                // String.
                                continueModels.add(new WatchContinueModel(""+movie_id, ""+movie_title, ""+movie_description, ""+movie_banner, ""+movie_poster, ""+movie_type, ""+last_duration,""+total_duration, ""+movie_link, ""+movie_publish, movie_watchlist, movie_fav));

                            }else if (datatype.equalsIgnoreCase("tvshow")){

                                String tv_id = obj.getString("data_id");
                                String tv_title = obj.getString("data_title");
                                String tv_description = obj.getString("data_description");
                                String tv_banner = obj.getString("banner_image");
                                String tv_poster = obj.getString("poster_image");
                                String tv_type = obj.getString("data_type");
                                String tv_publish = obj.getString("publish_date");
                                String tv_link = obj.getString("episode_link");


                                // The episode fields live in the nested episode_data object, which
                                // has its own data_id, data_title and data_type, separate from the
                                // show-level ones read above.
                                JSONObject object_tv = obj.getJSONObject("episode_data");
                                String episode_id = object_tv.getString("data_id");
                                String episode_title = object_tv.getString("data_title");
                                String season_no = object_tv.getString("season_number");
                                String episode_no = object_tv.getString("episode_number");
                                String last_duration = object_tv.getString("last_duration");
                                String total_duration = object_tv.getString("total_duration");
                                String episode_type = object_tv.getString("data_type");

                                boolean tvshow_watchlist = obj.getBoolean("watchlist");
                                boolean tvshow_fav = obj.getBoolean("favourite");

                                // For a TV show, the model's main id and title are the episode's.
                                // The show's id and title go in the trailing arguments, together
                                // with the season number, episode number and episode data_type,
                                // and the link comes from episode_link.
                                continueModels.add(new WatchContinueModel(""+episode_id, ""+episode_title, ""+tv_description, ""+tv_banner, ""+tv_poster, ""+tv_type, ""+last_duration,""+total_duration, ""+tv_link, ""+tv_publish, tvshow_watchlist, tvshow_fav,""+tv_id, ""+tv_title, ""+season_no, ""+episode_no, ""+episode_type));

                            }
                        }
                        // optJSONObject returns null instead of throwing, so a reply without
                        // "paginate" still succeeds and sets the cursor to "null", which makes
                        // nextCont do nothing. When "paginate" is present, a JSON null
                        // next_page_url also reads as "null" through getString and ends paging the
                        // same way.
                        JSONObject link = object.optJSONObject("paginate");
                        nextPageCont = link == null ? "null" : link.getString("next_page_url");
                        // The cursor is set before the listener runs, so a listener that calls
                        // nextCont from inside this callback pages from the fresh URL.
                        listener.onContinueWatchingSuccess(msg, continueModels);
                    }
                    else {
                        listener.onContinueWatchingFailed(msg);
                    }

                } catch (JSONException e) {
                    // A missing key or wrong type anywhere in the body aborts the whole list, and
                    // the exception goes to onContinueWatchingServerFailed.
                    e.printStackTrace();
                    listener.onContinueWatchingServerFailed(e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No-connection and timeout errors map to fixed texts. Any other VolleyError,
                // including an HTTP error status, passes its own message on.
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

        // Each attempt waits up to 120000 ms, with 2 retries and a backoff multiplier of 1.0.
        // Volley adds timeout times multiplier on each retry, so attempts time out at 120 s, 240 s
        // and 480 s, up to 840 s in total before onErrorResponse gets a TimeoutError. The same
        // POST can reach the server up to three times.
        request.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                2,
                1.0f));
        requestQueue.add(request);

    }
    /**
     * One of these is called per finished request. Success gets the parsed list. Failed gets the
     * server's message when "response" is not true. Server-failed gets transport errors and bodies
     * that fail to parse.
     */
    public interface onContinueWatchingListener{
        void onContinueWatchingSuccess(String message, ArrayList<WatchContinueModel> list);

        void onContinueWatchingFailed(String message);

        void onContinueWatchingServerFailed(String serverMessage);
    }

    /**
     * Posts to the stored nextPageCont and reports through the same listener. When the cursor
     * reads "null" in any letter case, nothing is sent and no listener method runs. The request
     * has no form fields, only the bearer header, so anything beyond the token comes from the
     * next-page URL itself.
     */
    public void nextCont(String token)
    {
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
                        // Unlike the first page, "paginate" is required here. getJSONObject throws
                        // when it is missing, the page goes to server-failed, and nextPageCont
                        // keeps its old value.
                        JSONObject link = object.getJSONObject("paginate");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Later pages are read by key presence rather than data_type. Items
                            // with video_id become videos; otherwise items with episode_id become
                            // episodes, and items with neither are dropped. Both use the
                            // 8-argument model constructor, which takes no total duration, link or
                            // show fields.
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
                        // The cursor moves only after every item has parsed. A page that fails can
                        // therefore be requested again from the same URL.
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
