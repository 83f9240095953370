/*
 * Fetches a paged list of videos for one genre and hands each page, parsed into VideoModel
 * objects, to a caller-supplied onGenresVideoListener. GenresVideo sends the first request to the
 * fixed genre endpoint. Each successful response stores the server's next-page link in the static
 * nextPageURL, and nextPageGenre later posts to that link with the same form fields. Because
 * nextPageURL is static, all instances share one link, and every successful page overwrites it.
 * Each sent request ends in one of three callbacks: success with the list, failed when the
 * server's flag is not true, or server-failed for network and parsing errors.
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

public class MovieGenresVideoApi {
    Context context;
    onGenresVideoListener listener;
    /**
     * Link to the page after the last one received, shared by all instances. It starts null, holds
     * "" when the server reports no further page, and otherwise holds the server-supplied URL.
     */
    public static String nextPageURL;
    public MovieGenresVideoApi(Context context,onGenresVideoListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Queues a form-encoded POST on the app-wide request queue and returns at once; the result
     * arrives later through the listener. The four form fields and the Bearer token are captured
     * by the anonymous request below and read only when Volley builds the request.
     */
    public void GenresVideo(final String user_token, final String profile_id, final String genres_id, final String paginate, final String limit) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.moviebygenres, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("Genres Movie:" + response);
                    Log.e("Genres Movie:", response);
                    ArrayList<VideoModel> modelArrayList = new ArrayList<>();
                    String responseCode, responseMessage;

                    JSONObject jsonObject = new JSONObject(response);

                    responseCode = jsonObject.getString("response");
                    responseMessage = jsonObject.getString("message");
                    // The flag is read with getString, which in org.json turns a JSON boolean true
                    // into "true", so both true and "true" pass this substring test and anything
                    // else goes to onGenresVideoFailed. A missing response or message key throws
                    // before this point and lands in the catch below.
                    if (responseCode.contains("true")) {

                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");

                        JSONArray videoArray = jsonObject2.getJSONArray("video");
                        JSONObject paginateOBJ = jsonObject2.getJSONObject("paginate");

                        // Any missing key, or a watchlist/favourite value that is not a boolean,
                        // throws JSONException, so one bad entry discards the whole page rather
                        // than skipping that item. An empty video array gives an empty list, which
                        // is still reported as success.
                        for (int i = 0; i < videoArray.length(); i++) {
                            JSONObject videoObj = videoArray.getJSONObject(i);

                            String data_id = videoObj.getString("data_id");
                            String data_title = videoObj.getString("data_title");
                            String data_description = videoObj.getString("data_description");
                            String banner_image = videoObj.getString("banner_image");
                            String poster_image = videoObj.getString("poster_image");
                            String data_type = videoObj.getString("data_type");
                            boolean isWatchlist = videoObj.getBoolean("watchlist");
                            boolean isFavourite = videoObj.getBoolean("favourite");

                            modelArrayList.add(new VideoModel(data_id,data_title,data_description,banner_image,poster_image,data_type,isWatchlist,isFavourite));
                        }

                        // isNull is true both for a JSON null and for a missing key, so either
                        // case stores "" and makes the next nextPageGenre call send nothing. This
                        // runs before the success callback, so a listener that asks for the next
                        // page from inside that callback already sees the new link.
                        nextPageURL = paginateOBJ.isNull("next_page_url") ? "" : paginateOBJ.getString("next_page_url");

                        listener.onGenresVideoSuccess(responseMessage,modelArrayList);

                    } else {
                        listener.onGenresVideoFailed(responseMessage);
                    }

                } catch (JSONException e) {
                    // Malformed or incomplete JSON ends here and goes to onGenresVideoServerFailed.
                    e.printStackTrace();
                    listener.onGenresVideoServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only these two Volley error types get fixed text. Every other failure, such as
                // an error HTTP status, passes Volley's own message through unchanged.
                if (error instanceof NoConnectionError) {
                    listener.onGenresVideoServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onGenresVideoServerFailed("Server No Responding");
                } else {
                    listener.onGenresVideoServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams()   //get Volley params
            {

                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("profile_id", profile_id);
                paramsMap.put("genres_id", genres_id);
                paramsMap.put("paginate", paginate);
                paramsMap.put("limit", limit);
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                // With a user_token of "abc", the header value sent is "Bearer abc".
                header.put("Authorization", "Bearer " + user_token);
                return header;
            }
        };

        // Allows 120000 ms per attempt with up to 2 retries. With a backoff multiplier of 1,
        // Volley grows the timeout by its own size on each retry, so the three attempts may wait
        // 120 s, 240 s and 480 s before a TimeoutError reaches the error listener.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    /**
     * Requests the following page by posting the same token and form fields to the stored
     * nextPageURL instead of the fixed endpoint, so the page position comes from that link while
     * paginate and limit are sent again as given. GenresVideo must have received a successful
     * response first, because nextPageURL starts null.
     */
    public void nextPageGenre(final String user_token, final String profile_id, final String genres_id, final String paginate, final String limit) {

        // An empty link means the last page was already delivered, so the method ends without
        // sending anything and without calling any listener method.
        if(!nextPageURL.equalsIgnoreCase(""))
        {
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            // The parsing here matches GenresVideo's, so a change to the response format has to be
            // made in both places. Each successful page moves nextPageURL forward again.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, nextPageURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        System.out.println("Genres Movie:" + response);
                        Log.e("Genres Movie:", response);
                        ArrayList<VideoModel> modelArrayList = new ArrayList<>();
                        String responseCode, responseMessage;

                        JSONObject jsonObject = new JSONObject(response);

                        responseCode = jsonObject.getString("response");
                        responseMessage = jsonObject.getString("message");
                        if (responseCode.contains("true")) {

                            JSONObject jsonObject2 = jsonObject.getJSONObject("data");

                            JSONArray videoArray = jsonObject2.getJSONArray("video");
                            JSONObject paginateOBJ = jsonObject2.getJSONObject("paginate");

                            for (int i = 0; i < videoArray.length(); i++) {
                                JSONObject videoObj = videoArray.getJSONObject(i);

                                String data_id = videoObj.getString("data_id");
                                String data_title = videoObj.getString("data_title");
                                String data_description = videoObj.getString("data_description");
                                String banner_image = videoObj.getString("banner_image");
                                String poster_image = videoObj.getString("poster_image");
                                String data_type = videoObj.getString("data_type");
                                boolean isWatchlist = videoObj.getBoolean("watchlist");
                                boolean isFavourite = videoObj.getBoolean("favourite");

                                modelArrayList.add(new VideoModel(data_id,data_title,data_description,banner_image,poster_image,data_type,isWatchlist,isFavourite));
                            }

                            nextPageURL = paginateOBJ.isNull("next_page_url") ? "" : paginateOBJ.getString("next_page_url");

                            listener.onGenresVideoSuccess(responseMessage,modelArrayList);

                        } else {
                            listener.onGenresVideoFailed(responseMessage);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onGenresVideoServerFailed(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NoConnectionError) {
                        listener.onGenresVideoServerFailed("No Internet Connection");
                    } else if (error instanceof TimeoutError) {
                        listener.onGenresVideoServerFailed("Server No Responding");
                    } else {
                        listener.onGenresVideoServerFailed(error.getMessage());
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams()   //get Volley params
                {

                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("profile_id", profile_id);
                    paramsMap.put("genres_id", genres_id);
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

            // No retry policy is set on this request, so it runs with Volley's default timeout and
            // retry settings, not the 120 s policy used for the first page.
            requestQueue.add(stringRequest);
        }

    }

    /**
     * Both GenresVideo and nextPageGenre report here, so one implementation receives the first
     * page and every later page through the same success method.
     */
    public interface onGenresVideoListener
    {
        void onGenresVideoSuccess(String message, ArrayList<VideoModel> modelArrayList);
        void onGenresVideoFailed(String message);
        void onGenresVideoServerFailed(String message);
    }

}
