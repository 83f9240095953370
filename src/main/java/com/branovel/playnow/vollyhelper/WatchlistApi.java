/*
 * Pages through one profile's watchlist. userWatchList posts to Api.user_watchlist, and NextPage
 * posts the same form to the next-page URL the last successful reply gave. Both go through send,
 * which builds an authenticated Volley POST on the MyApplication queue and parses data.video into
 * VideoModel items. It stores data.paginate.next_page_url in the static nextPagUrl before calling
 * the listener. That field is shared by every instance, so pagination state belongs to the class,
 * and NextPage depends on an earlier successful reply.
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
 * Loads the profile's My List a page at a time. userWatchList fetches the first page, and NextPage
 * follows the next-page link the server returned ("" on the last page).
 */
public class WatchlistApi {
    Context context;
    onWatchlistListener listener;
    /**
     * "" means no further page is known, both before the first reply and after the last page; only
     * a successful reply changes it. Example: page 1 returns a URL for page 2, so NextPage posts
     * there. Page 2 returns null, the field becomes "", and later NextPage calls do nothing.
     */
    public static String nextPagUrl = "";

    public WatchlistApi(Context context, onWatchlistListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void userWatchList(final String user_token, final String user_id, final String profile_id, final String paginate, final String limit) {
        // Does not clear nextPagUrl, so until this reply arrives the previous next-page link is
        // still set.
        send(Api.user_watchlist, user_token, user_id, profile_id, paginate, limit);
    }

    public void NextPage(final String user_token, final String user_id, final String profile_id, final String paginate, final String limit) {
        // With no next page, nothing is sent and no callback fires. A caller waiting on the
        // listener can check nextPagUrl itself.
        if (!nextPagUrl.equalsIgnoreCase("")) {
            send(nextPagUrl, user_token, user_id, profile_id, paginate, limit);
        }
    }

    private void send(String url, final String user_token, final String user_id, final String profile_id, final String paginate, final String limit) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Watchlist ::", response);
                    ArrayList<VideoModel> modelArrayList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // The data object must contain both video and paginate. paginate is read
                    // before the loop, so a reply without it fails even when the video array is
                    // fine.
                    if (responseCode.contains("true")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        JSONArray videoArray = dataObj.getJSONArray("video");
                        JSONObject paginateOBJ = dataObj.getJSONObject("paginate");
                        for (int i = 0; i < videoArray.length(); i++) {
                            JSONObject videoObj = videoArray.getJSONObject(i);
                            // Every listed key is required per item, with watchlist and favourite
                            // read as booleans. One bad item discards the whole page as a server
                            // failure.
                            modelArrayList.add(new VideoModel(videoObj.getString("data_id"), videoObj.getString("data_title"),
                                    videoObj.getString("data_description"), videoObj.getString("banner_image"),
                                    videoObj.getString("poster_image"), videoObj.getString("data_type"),
                                    videoObj.getBoolean("watchlist"), videoObj.getBoolean("favourite")));
                        }
                        // Set before the callback so a listener can call NextPage from inside
                        // onWatchlistSuccess. If requests overlap, whichever reply arrives last
                        // decides the value.
                        nextPagUrl = paginateOBJ.isNull("next_page_url") ? "" : paginateOBJ.getString("next_page_url");
                        listener.onWatchlistSuccess(responseMessage, modelArrayList);
                    } else {
                        listener.onWatchlistFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onWatchlistServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onWatchlistServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onWatchlistServerFailed("Server No Responding");
                } else {
                    listener.onWatchlistServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("user_id", user_id);
                paramsMap.put("profile_id", profile_id);
                // paginate and limit go along on every page, including NextPage requests to the
                // server-supplied URL.
                paramsMap.put("paginate", paginate);
                paramsMap.put("limit", limit);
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 2, 1));
        requestQueue.add(stringRequest);
    }

    public interface onWatchlistListener {
        void onWatchlistSuccess(String message, ArrayList<VideoModel> modelArrayList);
        void onWatchlistFailed(String message);
        void onWatchlistServerFailed(String message);
    }
}
