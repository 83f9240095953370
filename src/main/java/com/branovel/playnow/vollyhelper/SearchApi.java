/*
 * Runs one search for a profile and splits the result into three lists: movies and TV shows as
 * VideoModel items, and cast-and-crew entries as CastCrewsModel items. search posts the profile id
 * and search key with a bearer token on the shared Volley queue. The response listener parses the
 * JSON and hands all three lists to onSearchListener together, or reports one failure. A false
 * response flag goes to onSearchFailed, while unparsable JSON and every network error go to
 * onSearchServerFailed. No state is kept between calls, so each search is independent and unpaged.
 */
package com.branovel.playnow.vollyhelper;

import android.content.Context;
import android.util.Log;

import com.branovel.playnow.Model.CastCrewsModel;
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

public class SearchApi {
    Context context;
    onSearchListener listener;

    public SearchApi(Context context, onSearchListener listener) {
        this.context = context;
        this.listener = listener;
    }
    /**
     * serarchKey is sent unchanged as the search_key form field and is not checked here. The
     * method returns immediately, and listener, which must be non-null, is called later.
     */
    public void search(String token,String profileId,String serarchKey){
        RequestQueue queue= MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.search,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            System.out.println("Search Api :"+response);
                            Log.e("Serach Api:: ",response);
                            // All three lists exist before parsing starts, so a successful
                            // response with empty arrays still delivers three empty lists rather
                            // than nulls.
                            ArrayList<VideoModel> mov_videoModelArrayList = new ArrayList<>();
                            ArrayList<VideoModel> tv_videoModelArrayList = new ArrayList<>();
                            ArrayList<CastCrewsModel> ccArrayList = new ArrayList<>();

                            JSONObject mainobj = new JSONObject(response);
                            String resTrueorFalse = mainobj.getString("response");
                            String resMessage = mainobj.getString("message");
                            // This is a case-sensitive substring test. "true", or a JSON boolean
                            // true, passes; anything else, including "True", gives onSearchFailed
                            // with the server's message.
                            if(resTrueorFalse.contains("true")){
                                JSONObject dataObj = mainobj.getJSONObject("data");
                                // The three arrays are read in order and all must be present. A
                                // missing "tvshow" or "castandcrew" throws after the movie list is
                                // built, and no list is delivered.
                                JSONArray movieArr = dataObj.getJSONArray("movie");
                                // Each movie item needs all eight fields, with watchlist and
                                // favourite as booleans. A single bad item throws and discards all
                                // three lists.
                                for(int i=0;i<movieArr.length();i++){
                                    JSONObject object = movieArr.getJSONObject(i);
                                    String dataId = object.getString("data_id");
                                    String dataTitle = object.getString("data_title");
                                    String dataDescription = object.getString("data_description");
                                    String banner_image = object.getString("banner_image");
                                    String poster_image = object.getString("poster_image");
                                    String dataType = object.getString("data_type");
                                    boolean watchList = object.getBoolean("watchlist");
                                    boolean favourite = object.getBoolean("favourite");
                                    mov_videoModelArrayList.add(new VideoModel(dataId,dataTitle,dataDescription,
                                            banner_image,poster_image,dataType,watchList,favourite));
                                }

                                JSONArray tvshowArr = dataObj.getJSONArray("tvshow");
                                // TV shows have the same eight-field shape as movies and are
                                // parsed into their own list. A show never lands in the movie
                                // list, even if its data_type says otherwise, because placement
                                // follows the array key.
                                for(int j=0;j<tvshowArr.length();j++){
                                    JSONObject object1 = tvshowArr.getJSONObject(j);
                                    String dataId1 = object1.getString("data_id");
                                    String dataTitle1 = object1.getString("data_title");
                                    String dataDescription1 = object1.getString("data_description");
                                    String banner_image1 = object1.getString("banner_image");
                                    String poster_image1 = object1.getString("poster_image");
                                    String dataType1 = object1.getString("data_type");
                                    boolean watchList1 = object1.getBoolean("watchlist");
                                    boolean favourite1 = object1.getBoolean("favourite");
                                    tv_videoModelArrayList.add(new VideoModel(dataId1,dataTitle1,dataDescription1,
                                            banner_image1,poster_image1,dataType1,watchList1,favourite1));
                                }

                                JSONArray castCrewArr = dataObj.getJSONArray("castandcrew");
                                // Cast and crew items need only data_id, data_title and image.
                                // Extra keys are ignored, and a missing one throws just as the
                                // video fields do.
                                for(int k=0;k<castCrewArr.length();k++){
                                    JSONObject object2 = castCrewArr.getJSONObject(k);
                                    String dataId2 = object2.getString("data_id");
                                    String dataTitle2 = object2.getString("data_title");
                                    String image = object2.getString("image");

                                    ccArrayList.add(new CastCrewsModel(dataId2,dataTitle2,image));
                                }

                                // This call is reached only after all three arrays have parsed, so
                                // the listener gets either every list or none.
                                listener.onSearchSuccess(resMessage,mov_videoModelArrayList,tv_videoModelArrayList,ccArrayList);
                            }else {
                                listener.onSearchFailed(resMessage);
                            }

                        } catch (JSONException e) {
                            // A malformed body ends here and goes to onSearchServerFailed.
                            e.printStackTrace();
                            listener.onSearchServerFailed(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures share onSearchServerFailed with parse errors, and a caller can
                // tell them apart only by the message. For other VolleyError types,
                // error.getMessage() can be null.
                if(error instanceof NoConnectionError){
                    listener.onSearchServerFailed("No Internet Connection");
                }else if(error instanceof TimeoutError){
                    listener.onSearchServerFailed("Server No Responding");
                }else {
                    listener.onSearchServerFailed(error.getMessage());
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("profile_id", profileId);
                map.put("search_key", serarchKey);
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
        // The policy is a 120000 ms initial timeout, 2 retries and multiplier 1.0. The attempts
        // wait 120 s, 240 s and then 480 s, so a stalled server is reported only after about 14
        // minutes.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
        queue.add(stringRequest);
    }
    /**
     * onSearchSuccess always receives three non-null lists, any of which may be empty.
     */
    public interface onSearchListener{
        public void onSearchSuccess(String message, ArrayList<VideoModel> mov_arrlist,
                                    ArrayList<VideoModel> tv_arrlist, ArrayList<CastCrewsModel> cc_arrlist);
        public void onSearchFailed(String message);
        public void onSearchServerFailed(String message);
    }
}
