/*
 * Sends a POST to Api.accountDeleteReason with only a Bearer header and no form fields, then turns
 * the data array of the JSON reply into Reason objects. A true response flag hands the full list
 * to onReasonSuccess, and a false one passes the server message to onReasonFailed. Unparsable JSON
 * or a transport error goes to onReasonServerFailed.
 */
package com.branovel.playnow.vollyhelper;

import android.content.Context;
import android.util.Log;

import com.branovel.playnow.Model.Reason;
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

/**
 * Fetches the reasons a user can give for closing the account.
 */
public class AccountDeleteReasonApi {
    Context context;
    onReasonListener listener;

    public AccountDeleteReasonApi(Context context, onReasonListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void ReasonList(final String user_token) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.accountDeleteReason, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Delete Reason ::", response);
                    // The list is filled only inside the try, so a JSONException on any item drops
                    // the whole list; the listener never receives a partial one.
                    ArrayList<Reason> reasons = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // A true flag without a data array throws, and the call is reported as a
                    // server failure.
                    if (responseCode.contains("true")) {
                        JSONArray reasonArray = jsonObject.getJSONArray("data");
                        // Keeps the server's order. For data [{"id":1,"label":"A"}], getString
                        // gives a Reason with id "1" and label "A". An empty array still reports
                        // success, with an empty list.
                        for (int i = 0; i < reasonArray.length(); i++) {
                            JSONObject reasonObj = reasonArray.getJSONObject(i);
                            reasons.add(new Reason(reasonObj.getString("id"), reasonObj.getString("label")));
                        }
                        listener.onReasonSuccess(responseMessage, reasons);
                    } else {
                        listener.onReasonFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onReasonServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onReasonServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onReasonServerFailed("Server No Responding");
                } else {
                    listener.onReasonServerFailed(error.getMessage());
                }
            }
        }) {
            // getParams is not overridden here, so the POST body carries no fields and the only
            // credential sent is the token.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                header.put("Authorization", "Bearer " + user_token);
                return header;
            }
        };
        // Uses the same policy as the other calls: a 120 s first wait that doubles on each of up
        // to two retries, for at most three sends.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 2, 1));
        requestQueue.add(stringRequest);
    }

    /**
     * onReasonServerFailed receives either a fixed network text or a parse or Volley message.
     */
    public interface onReasonListener {
        void onReasonSuccess(String message, ArrayList<Reason> reasons);
        void onReasonFailed(String message);
        void onReasonServerFailed(String message);
    }
}
