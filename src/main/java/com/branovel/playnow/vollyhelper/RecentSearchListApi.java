/*
 * Fetches a profile's recent searches as pages of VideoModel items. RecentSearchList posts user,
 * profile, paginate and limit to the fixed list endpoint, and each successful parse stores the
 * server's next_page_url in the static nextPagUrl. NextPage posts the same kind of fields to that
 * stored URL, and does nothing once it is empty. Because nextPagUrl is static, every instance
 * reads and writes one cursor, so NextPage needs a first page to have succeeded, and a later
 * successful first-page load replaces where it continues from. Results and errors reach the caller
 * through onRecentSearchListListener.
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
 * Loads a profile's recent searches one page at a time. RecentSearchList fetches the first page,
 * and NextPage follows the URL the server returned.
 */
public class RecentSearchListApi {
    Context context;
    onRecentSearchListListener listener;

    public RecentSearchListApi(Context context, onRecentSearchListListener listener) {
        this.context = context;
        this.listener = listener;
    }
    /**
     * An empty string means there is no further page. It starts empty, and a paginate object whose
     * next_page_url is absent or null sets it back to empty. It is shared by all instances and is
     * left unchanged by any failed or unparsable response.
     */
    public static String nextPagUrl ="";
    /**
     * paginate and limit are passed through unchanged as form strings. The list goes to
     * onRecentSearchListSuccess, and every failure here, network or parse, goes to
     * onRecentSearchListFailed, never to onRecentSearchListServerFailed.
     */
    public void RecentSearchList(String token,String UserId,String profileId,String paginate,String limit){
        RequestQueue queue= MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.recent_search_list, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("RecentSearch:"+response);
                    Log.e("RecentSearch::",response);
                    // The list is built fresh per response, so each success delivers only that
                    // page's items, not a running total. A caller that shows several pages has to
                    // append them itself.
                    ArrayList<VideoModel> videoModelArrayList=new ArrayList<>();
                    JSONObject mainObj=new JSONObject(response);

                    String resTorF=mainObj.getString("response");
                    String resMasege=mainObj.getString("message");
                    if(resTorF.contains("true")){
                        JSONObject dataObj=mainObj.getJSONObject("data");
                        JSONArray movieArr=dataObj.getJSONArray("video");
                        // "paginate" is read before the loop, so a response without it fails
                        // before any item is parsed and no list is delivered.
                        JSONObject pagiObj=dataObj.getJSONObject("paginate");

                        // Every field of every item is required and typed. One item missing
                        // data_title, or with a watchlist that is neither a boolean nor a
                        // "true"/"false" string, throws, and the whole page is dropped with no
                        // partial list delivered.
                        for (int i=0;i<movieArr.length();i++){
                            JSONObject object=movieArr.getJSONObject(i);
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
                        // The cursor is set only after all items have parsed. For example, a
                        // non-null next_page_url makes the next NextPage post there, while JSON
                        // null or an absent key gives "" and NextPage then stops.
                        nextPagUrl = pagiObj.isNull("next_page_url") ? "" : pagiObj.getString("next_page_url");
                        listener.onRecentSearchListSuccess(resMasege, videoModelArrayList);
                    }else {
                        listener.onRecentSearchListFailed(resMasege);
                    }
                } catch (JSONException e) {
                    // A malformed body goes to onRecentSearchListFailed, and nextPagUrl keeps its
                    // previous value.
                    e.printStackTrace();
                    listener.onRecentSearchListFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error instanceof NoConnectionError){
                    listener.onRecentSearchListFailed("No Internet Connection");
                }else if(error instanceof TimeoutError){
                    listener.onRecentSearchListFailed("Server No Responding");
                }else {
                    listener.onRecentSearchListFailed(error.getMessage());
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map=new HashMap<>();
                map.put("user_id",UserId);
                map.put("profile_id",profileId);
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
        queue.add(stringRequest);
    }

    /**
     * Continues from the URL stored by the last successful parse and sends the same form fields
     * and bearer header as the first page. If nextPagUrl is empty, it returns without a request
     * and without calling the listener, so the caller gets no signal at the end of the list. Parse
     * errors, timeouts and other network errors go to onRecentSearchListServerFailed. Only a
     * missing connection and a false response flag go to onRecentSearchListFailed.
     */
    public void NextPage(String token,String UserId,String profileId,String paginate,String limit){
        // equalsIgnoreCase against "" is only an emptiness test. Every assignment in this class
        // yields a non-null string.
        if(!nextPagUrl.equalsIgnoreCase("")) {
            RequestQueue queue = MyApplication.getInstance().getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, nextPagUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        System.out.println("RecentSearch NX:" + response);
                        Log.e("RecentSearch NX::", response);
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
                            // Overwriting the cursor here walks forward one page per call.
                            // NextPage reads the URL when it is called, so two calls issued before
                            // either returns both post to the same URL and fetch the same page.
                            nextPagUrl = pagiObj.isNull("next_page_url") ? "" : pagiObj.getString("next_page_url");
                            listener.onRecentSearchListSuccess(resMasege, videoModelArrayList);
                        } else {
                            listener.onRecentSearchListFailed(resMasege);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure on a later page goes to onRecentSearchListServerFailed.
                        // nextPagUrl keeps the URL that failed, so calling NextPage again requests
                        // that same page.
                        listener.onRecentSearchListServerFailed(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NoConnectionError) {
                        listener.onRecentSearchListFailed("No Internet Connection");
                    } else if (error instanceof TimeoutError) {
                        listener.onRecentSearchListServerFailed("Server No Responding");
                    } else {
                        listener.onRecentSearchListServerFailed(error.getMessage());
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
            // This uses the same retry policy as the first page: up to three attempts with 120 s,
            // 240 s and 480 s timeouts.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
            queue.add(stringRequest);
        }
    }

    /**
     * All three methods run on the main thread. A given request triggers one of them.
     */
    public interface onRecentSearchListListener{
        public void onRecentSearchListSuccess(String message, ArrayList<VideoModel> vrlist);
        public void onRecentSearchListFailed(String message);
        public void onRecentSearchListServerFailed(String message);
    }
}
