/*
 * Deletes one profile, named by its id, from the account that owns the bearer token, and reports
 * the result through a listener with success, refusal and server-failure callbacks.
 * userProfileRemove posts a single profile_id form field to Api.user_profileremove on the shared
 * MyApplication queue, with the token in an Authorization header. The JSON reply's response flag
 * picks success or refusal, and its message text is passed along either way. Parse errors and
 * network faults share the server-failure path.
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
 * Removes a profile from the account.
 */
public class UserProfileRemoveApi {
    Context context;
    onUserProfileRemoveListener listener;

    public UserProfileRemoveApi(Context context, onUserProfileRemoveListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void userProfileRemove(final String user_token, final String profile_id) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.user_profileremove, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both response and message must be present. If either is missing, or the body is
                // not JSON, the JSONException sends the parser's text to the server-failure
                // callback rather than to the refusal one.
                try {
                    Log.e("UserProfileRemoveApi ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // Matches any flag text containing "true", such as a JSON boolean true read as
                    // a string. Any other value is a refusal.
                    if (responseCode.contains("true")) {
                        listener.onUserProfileRemoveSuccess(responseMessage);
                    } else {
                        listener.onUserProfileRemoveFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onUserProfileRemoveServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onUserProfileRemoveServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onUserProfileRemoveServerFailed("Server No Responding");
                } else {
                    listener.onUserProfileRemoveServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<>();
                // Only the id is sent; the account itself is identified by the token header below.
                paramsMap.put("profile_id", profile_id);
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

        // Uses a 120 s timeout that doubles on each of up to 2 retries. A silent server can
        // therefore hold the request for up to 840 s (120 + 240 + 480) before the timeout
        // callback.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onUserProfileRemoveListener {
        void onUserProfileRemoveSuccess(String message);
        void onUserProfileRemoveFailed(String message);
        void onUserProfileRemoveServerFailed(String message);
    }
}
