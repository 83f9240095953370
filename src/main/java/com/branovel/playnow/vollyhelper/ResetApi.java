/*
 * Submits a new password by POSTing user_id, password and confirm_password to Api.reset. This
 * request carries no Authorization header; the user id alone names the account. The JSON reply's
 * "response" text chooses between onResetSuccess and onResetFailed. Parse errors and transport
 * errors call onResetServerFailed.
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
 * Sets a new password for the account whose reset code was checked.
 */
public class ResetApi {
    Context context;
    /**
     * Receives the outcome message for each resetPass call.
     */
    onResetListener listener;

    public ResetApi(Context context, onResetListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sends both password fields unchanged; this code does not compare them, so a mismatch is only
     * caught if the server reports it through onResetFailed.
     */
    public void resetPass(final String user_id, final String password, final String confirm_password) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.reset, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Logs the raw reply before parsing, so it appears even if the parse fails.
                    Log.e("Reset ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // Matches with contains, so any "response" text holding "true" counts as
                    // success.
                    if (responseCode.contains("true")) {
                        listener.onResetSuccess(responseMessage);
                    } else {
                        listener.onResetFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A non-JSON body, or a missing "response" or "message", ends here with the
                    // parser's message.
                    listener.onResetServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    // No connection and timeout get fixed texts; any other error passes its own
                    // message.
                    listener.onResetServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onResetServerFailed("Server No Responding");
                } else {
                    listener.onResetServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("user_id", user_id);
                paramsMap.put("password", password);
                // All three values go as form fields in the POST body.
                paramsMap.put("confirm_password", confirm_password);
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                // Only the content type is set; unlike the token-based requests, there is no
                // bearer header here.
                return header;
            }
        };

        // At most three attempts, with timeouts of 120 s, 240 s and 480 s, because multiplier 1
        // adds the current timeout after each try.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onResetListener {
        void onResetSuccess(String success);
        void onResetFailed(String failed);
        void onResetServerFailed(String fail);
    }
}
