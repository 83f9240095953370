/*
 * Ends a session by POSTing to Api.logout with a bearer-token header and no form fields, then
 * reports the JSON reply through the listener. A "response" value containing "true" calls
 * onLogoutSuccess, and any other parsed value calls onLogoutFailed. Parse errors and transport
 * errors call onLogoutServerFailed. Every callback receives a message string.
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
 * Ends the session token on the server.
 */
public class LogoutApi {
    Context context;
    /**
     * Gets the outcome of each logout call; all three callbacks carry only text.
     */
    onLogoutListener listener;

    public LogoutApi(Context context, onLogoutListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The token travels only in the Authorization header; with no getParams override, the request
     * body carries no fields.
     */
    public void logout(final String user_token) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.logout, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Logged before parsing, so the raw reply shows up even when the JSON parse
                    // throws.
                    Log.e("Logout ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // Any "response" text that contains "true" is success; all other values,
                    // including "false", go to onLogoutFailed with the server's message.
                    if (responseCode.contains("true")) {
                        listener.onLogoutSuccess(responseMessage);
                    } else {
                        listener.onLogoutFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Covers a non-JSON body or a missing "response" or "message" key; the
                    // parser's message is passed on.
                    listener.onLogoutServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Maps the two common transport errors to fixed texts and passes any other error's
                // own message through.
                if (error instanceof NoConnectionError) {
                    listener.onLogoutServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onLogoutServerFailed("Server No Responding");
                } else {
                    listener.onLogoutServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                // Builds "Bearer <token>" by string concatenation, so a null token is sent as the
                // text "Bearer null".
                header.put("Authorization", "Bearer " + user_token);
                return header;
            }
        };

        // A 120 s first timeout with two retries and multiplier 1 gives waits of 120 s, 240 s and
        // 480 s before the error listener fires.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onLogoutListener {
        void onLogoutSuccess(String success);
        void onLogoutFailed(String failed);
        void onLogoutServerFailed(String fail);
    }
}
