/*
 * Creates a profile for the account behind a bearer token with one authenticated form POST, and
 * reports the outcome through a three-callback listener. userProfileAdd builds a Volley
 * StringRequest for Api.user_profilecreate and enqueues it on the queue held by MyApplication.
 * getParams supplies the form fields and getHeaders supplies the token. The JSON reply's response
 * flag chooses between success and refusal, and its message is passed on either way. Network
 * faults and unparsable replies both go to the server-failure callback.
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
 * Creates a profile on the account. profile_image is a base64 JPEG, or "" for none.
 */
public class UserProfileAddApi {
    Context context;
    /**
     * Gets one of its three callbacks for each request: success, refusal with the server's text,
     * or server failure.
     */
    onUserProfileAddListener listener;

    public UserProfileAddApi(Context context, onUserProfileAddListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void userProfileAdd(final String user_token, final String profile_image, final String profile_name, final String maturity_level) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.user_profilecreate, new Response.Listener<String>() {
            // A reply must be a JSON object holding both response and message, even on success. A
            // missing key or a non-JSON body throws JSONException, which is reported as a server
            // failure carrying the parser's message.
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("UserProfileAddApi ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // The flag is read as a string, so a JSON true becomes "true". contains also
                    // accepts any value that merely includes "true", and everything else counts as
                    // a refusal.
                    if (responseCode.contains("true")) {
                        listener.onUserProfileAddSuccess(responseMessage);
                    } else {
                        listener.onUserProfileAddFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onUserProfileAddServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            // Volley routes transport errors and HTTP error statuses here instead of to
            // onResponse. Only no-connection and timeout get fixed texts.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onUserProfileAddServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onUserProfileAddServerFailed("Server No Responding");
                } else {
                    listener.onUserProfileAddServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("profile_image", profile_image);
                paramsMap.put("profile_name", profile_name);
                paramsMap.put("maturity_level", maturity_level);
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

        // First timeout is 120 s, with up to 2 retries and backoff multiplier 1. Each retry
        // doubles the timeout (120 s, 240 s, then 480 s), and each retry resends the same form.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onUserProfileAddListener {
        void onUserProfileAddSuccess(String message);
        void onUserProfileAddFailed(String message);
        void onUserProfileAddServerFailed(String message);
    }
}
