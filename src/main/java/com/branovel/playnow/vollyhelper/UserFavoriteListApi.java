/*
 * Loads a profile's favourite videos page by page and reports each page to the listener supplied
 * at construction. Both request methods post user, profile, paginate and limit fields with a
 * bearer token. Both parse the same reply shape: a data object holding a video array and a
 * paginate object. After each successful parse, the static nextPagUrl is set from
 * paginate.next_page_url, or cleared when that value is null or absent, and NextPage posts to that
 * stored URL. Call userFavoriteList first, then NextPage once per page, each after the previous
 * page has answered.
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
 * Loads a profile's favourites one page at a time. userFavoriteList fetches the first page,
 * and NextPage follows the URL the server returned.
 */
public class UserFavoriteListApi {
    Context context;
    /**
     * Must be non-null, because each request outcome ends in one of its three methods.
     */
    onUserFavoriteListListener listener;

    public UserFavoriteListApi(Context context, onUserFavoriteListListener listener) {
        this.context = context;
        this.listener = listener;
    }
    /**
     * This field is static, so every instance shares one cursor and a later first-page call
     * replaces it. While it is empty, NextPage does nothing.
     */
    public static String nextPagUrl ="";
    /**
     * All four form values must be non-null, because form encoding fails on a null value. The
     * token is sent with a "Bearer " prefix added in getHeaders.
     */
    public void userFavoriteList(String token,String UserId,String profileId,String paginate,String limit){
        RequestQueue queue= MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.user_favourites, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("Favourite:"+response);
                    Log.e("Favourite::",response);
                    ArrayList<VideoModel> videoModelArrayList=new ArrayList<>();
                    JSONObject mainObj=new JSONObject(response);

                    String resTorF=mainObj.getString("response");
                    String resMasege=mainObj.getString("message");
                    // getString also gives the text of a JSON boolean, so true and "true" both
                    // pass. Anything without "true" reaches Failed and leaves nextPagUrl
                    // unchanged.
                    if(resTorF.contains("true")){
                        JSONObject dataObj=mainObj.getJSONObject("data");
                        JSONArray movieArr=dataObj.getJSONArray("video");
                        // data must hold both video and paginate. A missing one throws before the
                        // cursor is updated.
                        JSONObject pagiObj=dataObj.getJSONObject("paginate");

                        for (int i=0;i<movieArr.length();i++){
                            JSONObject object=movieArr.getJSONObject(i);
                            // A missing key or a non-boolean flag in any item throws, which
                            // discards the page and keeps the old cursor.
                            String dataId=object.getString("data_id");
                            String dataTitle=object.getString("data_title");
                            String dataDescription=object.getString("data_description");
                            String banner_image=object.getString("banner_image");
                            String poster_image=object.getString("poster_image");
                            String dataType=object.getString("data_type");
                            boolean watchList=object.getBoolean("watchlist");
                            boolean favourite=object.getBoolean("favourite");
                            videoModelArrayList.add(new VideoModel(dataId,dataTitle,dataDescription,
                                    banner_image,poster_image,dataType,watchList,favourite));
                        }
                        // isNull is true for a JSON null and for a missing key, so the last page
                        // stores an empty cursor and NextPage stops. The cursor is set before the
                        // listener runs, so a NextPage call made inside the success callback
                        // already uses the new URL.
                        nextPagUrl = pagiObj.isNull("next_page_url") ? "" : pagiObj.getString("next_page_url");
                        listener.onUserFavoriteListSuccess(resMasege, videoModelArrayList);
                    }else {
                        listener.onUserFavoriteListFailed(resMasege);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error reports ServerFailed with the exception text and, like Failed,
                    // leaves nextPagUrl as it was. Calling NextPage again therefore requests the
                    // same page.
                    listener.onUserFavoriteListServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only no-connection and timeout errors get fixed text. Other VolleyErrors, such
                // as an HTTP error status, forward their own message, which can be null.
                if(error instanceof NoConnectionError){
                    listener.onUserFavoriteListServerFailed("No Internet Connection");
                }else if(error instanceof TimeoutError){
                    listener.onUserFavoriteListServerFailed("Server No Responding");
                }else {
                    listener.onUserFavoriteListServerFailed(error.getMessage());
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map=new HashMap<>();
                map.put("user_id",UserId);
                map.put("profile_id",profileId);
                // These values are posted as given, and the same fields are sent again on every
                // later page.
                map.put("paginate",paginate);
                map.put("limit",limit);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers=new HashMap<>();
                headers.put("Content-Type","application/x-www-form-urlencoded");
                headers.put("Authorization","Bearer "+token);
                return headers;
            }
        };
        // The timeout is 120 s with two retries and multiplier 1, and it doubles on each retry.
        // That allows up to three attempts at 120 s, 240 s and 480 s, so the server may see the
        // POST up to three times.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
        queue.add(stringRequest);
    }

    /**
     * This returns without any callback while nextPagUrl is empty. The given paginate and limit
     * are still posted with the request.
     */
    public void NextPage(String token,String UserId,String profileId,String paginate,String limit){
        // The cursor is read when the request is built and changes only when a response is parsed.
        // Two NextPage calls made before the first reply therefore both post to the same URL, and
        // the listener gets that page twice.
        if(!nextPagUrl.equalsIgnoreCase("")) {
            RequestQueue queue = MyApplication.getInstance().getRequestQueue();
            // The stored URL replaces Api.user_favourites as the endpoint, and the form fields
            // below are still sent in the body.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, nextPagUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        System.out.println("Favourite NX:" + response);
                        Log.e("Favourite NX::", response);
                        ArrayList<VideoModel> videoModelArrayList = new ArrayList<>();
                        JSONObject mainObj = new JSONObject(response);

                        String resTorF = mainObj.getString("response");
                        String resMasege = mainObj.getString("message");
                        if (resTorF.contains("true")) {
                            JSONObject dataObj = mainObj.getJSONObject("data");
                            JSONArray movieArr = dataObj.getJSONArray("video");
                            JSONObject pagiObj = dataObj.getJSONObject("paginate");

                            for (int i = 0; i < movieArr.length(); i++) {
                                JSONObject object = movieArr.getJSONObject(i);
                                String dataId = object.getString("data_id");
                                String dataTitle = object.getString("data_title");
                                String dataDescription = object.getString("data_description");
                                String banner_image = object.getString("banner_image");
                                String poster_image = object.getString("poster_image");
                                String dataType = object.getString("data_type");
                                boolean watchList = object.getBoolean("watchlist");
                                boolean favourite = object.getBoolean("favourite");
                                videoModelArrayList.add(new VideoModel(dataId, dataTitle, dataDescription,
                                        banner_image, poster_image, dataType, watchList, favourite));
                            }
                            // The same cursor rule applies as on the first page: a null or missing
                            // next_page_url empties the cursor and ends paging.
                            nextPagUrl = pagiObj.isNull("next_page_url") ? "" : pagiObj.getString("next_page_url");
                            listener.onUserFavoriteListSuccess(resMasege, videoModelArrayList);
                        } else {
                            listener.onUserFavoriteListFailed(resMasege);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse failure the cursor stays put, so another NextPage call
                        // retries the same URL.
                        listener.onUserFavoriteListServerFailed(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The mapping matches the first-page request: fixed text for no-connection and
                    // timeout, otherwise the VolleyError's message, which can be null.
                    if (error instanceof NoConnectionError) {
                        listener.onUserFavoriteListServerFailed("No Internet Connection");
                    } else if (error instanceof TimeoutError) {
                        listener.onUserFavoriteListServerFailed("Server No Responding");
                    } else {
                        listener.onUserFavoriteListServerFailed(error.getMessage());
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("user_id", UserId);
                    map.put("profile_id", profileId);
                    map.put("paginate", paginate);
                    map.put("limit", limit);
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("Authorization", "Bearer " + token);
                    return headers;
                }
            };
            // The retry policy matches the first page: up to three attempts of 120 s, 240 s and
            // 480 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
            queue.add(stringRequest);
        }
    }

    /**
     * All three methods run on the main thread. A given request triggers one of them.
     */
    public interface onUserFavoriteListListener{
        /**
         * Receives only the newly parsed page, not earlier pages.
         */
        public void onUserFavoriteListSuccess(String message, ArrayList<VideoModel> vrlist);
        public void onUserFavoriteListFailed(String message);
        public void onUserFavoriteListServerFailed(String message);
    }
}
