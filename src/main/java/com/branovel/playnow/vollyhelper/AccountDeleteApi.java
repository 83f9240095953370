/*
 * Builds one form-encoded POST to Api.accountDelete that carries user_id and reason_id, puts the
 * token in a Bearer header and adds the request to the application's request queue. The reply is
 * parsed as JSON, and its response flag picks onAccountDeleteSuccess or onAccountDeleteFailed,
 * each with the server's message. Malformed JSON and transport errors both go to
 * onAccountDeleteServerFailed, so each request ends in one of the three callbacks.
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
 * Closes the signed-in account, giving the chosen reason. The token ends with the account.
 */
public class AccountDeleteApi {
    Context context;
    onAccountDeleteListener listener;

    public AccountDeleteApi(Context context, onAccountDeleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns as soon as the request is queued; the outcome reaches listener later.
     */
    public void AccountDelete(final String user_token, final String user_id, final String reason_id) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.accountDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Account Delete ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // getString turns a JSON boolean into text, so true becomes "true" and passes
                    // the contains check, while false fails it. A missing key throws and lands in
                    // the catch.
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    if (responseCode.contains("true")) {
                        listener.onAccountDeleteSuccess(responseMessage);
                    } else {
                        listener.onAccountDeleteFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onAccountDeleteServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onAccountDeleteServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onAccountDeleteServerFailed("Server No Responding");
                } else {
                    // Other Volley errors pass their own message, which can be null.
                    listener.onAccountDeleteServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map into the POST body.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("user_id", user_id);
                paramsMap.put("reason_id", reason_id);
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
        // The timeout starts at 120000 ms, and a multiplier of 1 doubles it on each retry. With 2
        // retries the POST can be sent three times, with waits of 120 s, 240 s and then 480 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 2, 1));
        requestQueue.add(stringRequest);
    }

    public interface onAccountDeleteListener {
        void onAccountDeleteSuccess(String message);
        void onAccountDeleteFailed(String message);
        void onAccountDeleteServerFailed(String message);
    }
}
