/*
 * Records one item in a profile's recent searches by posting its profile id, data type and data id
 * to the server with a bearer token. The request runs on the shared Volley queue. Its outcome
 * reaches the caller through exactly one of the three onRecentSearchListener methods. Success or
 * failed is chosen by the JSON "response" flag, and server-failed covers unparsable JSON and every
 * network error.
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

public class RecentSearchAddApi {
    Context context;
    onRecentSearchListener listener;

    public RecentSearchAddApi(Context context,onRecentSearchListener listener) {
        this.context = context;
        this.listener = listener;
    }
    /**
     * The token goes into a Bearer Authorization header and the other three arguments go in as
     * form fields. The method returns at once, and the result arrives later through listener,
     * which must be non-null.
     */
    public void RecentSearch(String token,String profileId,String dataType,String dataId){
        // Every call shares the app's one queue and its dispatcher threads.
        RequestQueue queue= MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.recent_search, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("Add Recent Searches :" + response);
                    Log.e("add Recent Searches ::", response);
                    JSONObject mainobj = new JSONObject(response);

                    String resTrueFalse = mainobj.getString("response");
                    String resMessage = mainobj.getString("message");
                    // contains is a case-sensitive substring test. "true", or a JSON boolean true
                    // (which getString turns into "true"), goes to success. "false" or "True" goes
                    // to onRecentSearchFailed with the server's message.
                    if (resTrueFalse.contains("true")) {
                        listener.onRecentSearchSuccess(resMessage);
                    } else {
                        listener.onRecentSearchFailed(resMessage);
                    }
                } catch (JSONException e) {
                    // A malformed body, or a missing "response" or "message" key, ends here and goes
                    // to onRecentSearchServerFailed.
                    e.printStackTrace();
                    listener.onRecentSearchServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network-level failure ends in onRecentSearchServerFailed, and only the
                // message differs. For error types other than these two, the message is
                // error.getMessage(), which can be null.
                if(error instanceof NoConnectionError){
                    listener.onRecentSearchServerFailed("No Internet Connection");
                }else if(error instanceof TimeoutError){
                    listener.onRecentSearchServerFailed("Server No Responding");
                }else {
                    listener.onRecentSearchServerFailed(error.getMessage());
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("profile_id",profileId);
                map.put("data_type",dataType);
                map.put("data_id",dataId);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type","application/x-www-form-urlencoded");
                headers.put("Authorization","Bearer "+token);
                return headers;
            }
        };
        // The policy is a 120000 ms first timeout, at most 2 retries and backoff 1.0. Volley adds
        // timeout times multiplier on each retry, so the attempts wait 120 s, 240 s and 480 s
        // before a TimeoutError reaches the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
        queue.add(stringRequest);
    }
    /**
     * One method is called per RecentSearch call. Success and Failed carry the server's message,
     * while ServerFailed carries a parse or network message that may be null.
     */
    public interface onRecentSearchListener{
        public void onRecentSearchSuccess(String message);
        public void onRecentSearchFailed(String message);
        public void onRecentSearchServerFailed(String message);
    }
}
