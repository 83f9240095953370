/*
 * Runs a paged TV-show search. Both public calls share send, which POSTs search_key, profile_id,
 * paginate and limit with a bearer token to a given URL. On a "true" reply, each "tvshow" entry
 * becomes a VideoModel, and the "paginate" block's next_page_url is stored in the static
 * nextPagUrl. The next NextPage call posts to that stored URL. Non-"true" replies, parse errors
 * and network errors go to the failed and server-failed callbacks as in the other requests.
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
 * Searches TV shows only, one page at a time. SearchTvShowList fetches the first page for a key, and
 * NextPage follows the URL the server returned ("" on the last page).
 */
public class SearchTvShowListApi {
    Context context;
    /**
     * Receives each page's models, or a failure message; one callback per request actually sent.
     */
    onSearchTvShowListListener listener;
    /**
     * Static, so it is shared by every instance and survives creating a new one. Only a successful
     * reply writes it, so after a failed page it still holds the earlier URL, and NextPage
     * requests that same page again.
     */
    public static String nextPagUrl = "";

    public SearchTvShowListApi(Context context, onSearchTvShowListListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Always starts at Api.search_tvshow. The stored next-page URL is not cleared here; it changes
     * only when this reply succeeds.
     */
    public void SearchTvShowList(final String user_token, final String profile_id, final String search_key, final String paginate, final String limit) {
        send(Api.search_tvshow, user_token, profile_id, search_key, paginate, limit);
    }

    public void NextPage(final String user_token, final String profile_id, final String search_key, final String paginate, final String limit) {
        // With no next URL (before any search, or after the last page), nothing is sent and no
        // callback fires, so a caller waiting on the listener hears nothing.
        if (!nextPagUrl.equalsIgnoreCase("")) {
            // The same form fields are posted again to the server-given URL; paginate and limit
            // are resent exactly as the caller passes them.
            send(nextPagUrl, user_token, profile_id, search_key, paginate, limit);
        }
    }

    /**
     * Shared by both entry points; only the target URL differs between a first page and a
     * following one.
     */
    private void send(String url, final String user_token, final String profile_id, final String search_key, final String paginate, final String limit) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Search TvShow ::", response);
                    ArrayList<VideoModel> modelArrayList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // Success is any "response" text containing "true".
                    if (responseCode.contains("true")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        JSONArray videoArray = dataObj.getJSONArray("tvshow");
                        // Read before the loop, so a reply lacking the "paginate" block fails
                        // before any model is built, and nextPagUrl stays as it was.
                        JSONObject paginateOBJ = dataObj.getJSONObject("paginate");
                        for (int i = 0; i < videoArray.length(); i++) {
                            JSONObject videoObj = videoArray.getJSONObject(i);
                            // Each entry must have all eight keys; getBoolean accepts JSON
                            // booleans or "true"/"false" strings. One bad entry loses the whole
                            // page.
                            modelArrayList.add(new VideoModel(videoObj.getString("data_id"), videoObj.getString("data_title"),
                                    videoObj.getString("data_description"), videoObj.getString("banner_image"),
                                    videoObj.getString("poster_image"), videoObj.getString("data_type"),
                                    videoObj.getBoolean("watchlist"), videoObj.getBoolean("favourite")));
                        }
                        // isNull is true both for an absent key and for JSON null, and both store
                        // "". For example, a last page whose next_page_url is null sets "", and
                        // the next NextPage call sends nothing.
                        nextPagUrl = paginateOBJ.isNull("next_page_url") ? "" : paginateOBJ.getString("next_page_url");
                        // Called after nextPagUrl is updated, so a listener that calls NextPage
                        // from here already follows the new URL.
                        listener.onSearchTvShowListSuccess(responseMessage, modelArrayList);
                    } else {
                        listener.onSearchTvShowListFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure leaves nextPagUrl unchanged, because its assignment comes
                    // after all parsing.
                    listener.onSearchTvShowListServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fixed texts for no connection and timeout; other errors pass their own message
                // on. nextPagUrl is not touched.
                if (error instanceof NoConnectionError) {
                    listener.onSearchTvShowListServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onSearchTvShowListServerFailed("Server No Responding");
                } else {
                    listener.onSearchTvShowListServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<>();
                // These fields go to both the first-page URL and every next-page URL.
                paramsMap.put("search_key", search_key);
                paramsMap.put("profile_id", profile_id);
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
        // Waits of 120 s, 240 s and 480 s over at most three attempts before the error listener
        // runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 2, 1));
        requestQueue.add(stringRequest);
    }

    public interface onSearchTvShowListListener {
        void onSearchTvShowListSuccess(String message, ArrayList<VideoModel> modelArrayList);
        void onSearchTvShowListFailed(String message);
        void onSearchTvShowListServerFailed(String message);
    }
}
