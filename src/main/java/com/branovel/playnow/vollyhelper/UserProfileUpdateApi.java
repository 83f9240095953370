/*
 * Edits an existing profile's name, maturity level and image by posting them, with the profile id,
 * to Api.user_profileupdate under the caller's bearer token. userProfileUpdate builds and enqueues
 * a Volley StringRequest on the MyApplication queue. Volley calls getParams and getHeaders when
 * the request is sent, and they read the final arguments captured here. The reply's response flag
 * chooses between the success and refusal callbacks, each given the server's message. Parse
 * failures and transport errors go to the server-failure callback.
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
 * Changes a profile's name, maturity level and picture. An empty profile_image keeps the picture.
 */
public class UserProfileUpdateApi {
    Context context;
    onUserProfileUpdateListener listener;

    public UserProfileUpdateApi(Context context, onUserProfileUpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void userProfileUpdate(final String user_token, final String profile_id, final String profile_image, final String profile_name, final String maturity_level) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.user_profileupdate, new Response.Listener<String>() {
            // Even a successful reply must carry message. Without it, getString throws and the
            // update is reported as a server failure, although the response flag said true.
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("UserProfileUpdateApi ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    if (responseCode.contains("true")) {
                        listener.onUserProfileUpdateSuccess(responseMessage);
                    } else {
                        listener.onUserProfileUpdateFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onUserProfileUpdateServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            // No-connection and timeout errors get fixed texts. Any other VolleyError, including
            // an HTTP error status, passes its own getMessage() text.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onUserProfileUpdateServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onUserProfileUpdateServerFailed("Server No Responding");
                } else {
                    listener.onUserProfileUpdateServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // All four fields are always sent, so an empty profile_image goes out as an empty
                // form value rather than being left out.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("profile_id", profile_id);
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

        // Initial timeout 120 s, 2 retries, multiplier 1, so the attempts wait 120 s, 240 s and
        // 480 s.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onUserProfileUpdateListener {
        void onUserProfileUpdateSuccess(String message);
        void onUserProfileUpdateFailed(String message);
        void onUserProfileUpdateServerFailed(String message);
    }
}
