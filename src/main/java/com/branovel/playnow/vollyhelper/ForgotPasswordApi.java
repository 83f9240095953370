/*
 * Sends one form-encoded POST carrying the email to Api.forgot through the shared Volley queue,
 * and reports the outcome through one of the three listener callbacks. A parsed JSON reply whose
 * "response" text contains "true" goes to onForgotPasswordSuccess, and any other parsed reply goes
 * to onForgotPasswordFailed. Bodies that cannot be parsed and transport errors both go to
 * onForgotPasswordServerFailed. The caller supplies the listener at construction, then calls
 * forgotPassword, which returns before any reply arrives.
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
 * Asks the server to mail a password-reset code to the given email.
 */
public class ForgotPasswordApi {
    Context context;
    /**
     * Receives the result of every forgotPassword call made on this instance; each callback gets a
     * message string.
     */
    onForgotPasswordListener listener;

    public ForgotPasswordApi(Context context, onForgotPasswordListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Queues the request and returns at once. The email is final because the anonymous getParams
     * reads it later, when Volley builds the body.
     */
    public void forgotPassword(final String email) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.forgot, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Logs the raw body before parsing, so it is visible even when the JSON below
                    // fails.
                    Log.e("Forgot ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // Uses contains rather than equals, so "true" or any text holding it counts as
                    // success; every other value falls to the failed callback.
                    if (responseCode.contains("true")) {
                        listener.onForgotPasswordSuccess(responseMessage);
                    } else {
                        listener.onForgotPasswordFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, or lacks "response" or "message", lands here, and
                    // the parser's message becomes the server-failure text.
                    listener.onForgotPasswordServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection and timeout errors get fixed texts; any other Volley error, such as
                // an HTTP error status, passes on its own message.
                if (error instanceof NoConnectionError) {
                    listener.onForgotPasswordServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onForgotPasswordServerFailed("Server No Responding");
                } else {
                    listener.onForgotPasswordServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("email", email);
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }
        };

        // A 120 s first timeout, two retries and backoff multiplier 1: Volley adds timeout ×
        // multiplier after each try, so the waits are 120 s, 240 s and 480 s over at most three
        // attempts before onErrorResponse runs.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onForgotPasswordListener {
        void onForgotPasswordSuccess(String msg);
        void onForgotPasswordFailed(String msg);
        void onForgotPasswordServerFailed(String msg);
    }
}
