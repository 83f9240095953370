/*
 * Sends one authenticated form POST to Api.add_remove_continue_watching with the user, profile and
 * video fields and two durations. It reports only the outcome and reads no data from the reply. A
 * true response flag calls onAddRemoveSuccess, a false one calls onAddRemoveFailed, and JSON or
 * network errors call onAddRemoveServerFailed, each with a message.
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

/**
 * Saves where the profile stopped in a movie or episode. "00:00:00" for both times removes the entry.
 */
public class AddRemoveContinueApi {
    Context context;
    onAddRemoveContListener listener;

    public AddRemoveContinueApi(Context context, onAddRemoveContListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Takes seven String parameters with no checks, and the durations go out exactly as passed.
     * Swapping total_duration with last_duration, or video_id with video_type, compiles without
     * any warning.
     */
    public void addremove(final String user_token, final String user_id, final String profile_id, final String video_id, final String video_type, final String total_duration, final String last_duration) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.add_remove_continue_watching, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("AddRemoveContinueApi ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // This uses contains, not equals, so any response text holding "true" counts
                    // as success; a JSON boolean true is read as "true".
                    if (responseCode.contains("true")) {
                        listener.onAddRemoveSuccess(responseMessage);
                    } else {
                        listener.onAddRemoveFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onAddRemoveServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onAddRemoveServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onAddRemoveServerFailed("Server No Responding");
                } else {
                    // Other Volley errors pass their own message, which can be null.
                    listener.onAddRemoveServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley builds the form body from this map when the request is sent.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("user_id", user_id);
                paramsMap.put("profile_id", profile_id);
                paramsMap.put("video_id", video_id);
                paramsMap.put("video_type", video_type);
                paramsMap.put("total_duration", total_duration);
                paramsMap.put("last_duration", last_duration);
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                // The token is concatenated, so a null token is sent as "Bearer null".
                header.put("Authorization", "Bearer " + user_token);
                return header;
            }
        };

        // With a 120 s start and a multiplier of 1, the wait doubles on each retry: 120 s, 240 s,
        // then 480 s, over at most three sends.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onAddRemoveContListener {
        void onAddRemoveSuccess(String message);
        void onAddRemoveFailed(String message);
        void onAddRemoveServerFailed(String message);
    }
}
