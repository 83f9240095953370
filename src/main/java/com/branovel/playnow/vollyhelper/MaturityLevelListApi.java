/*
 * Loads the list of maturity levels with a bearer-token POST to Api.user_maturitylevel and hands
 * them back as plain strings. The reply's "data" array is walked in order, and each element's
 * "maturity_level" value is taken. On a "true" response the whole list goes to
 * onMaturityLevelSuccess; otherwise the server message goes to onMaturityLevelFailed. Any parse
 * problem or transport error reaches onMaturityLevelServerFailed.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the maturity levels a profile can take, in the "+13" form the spinners list.
 */
public class MaturityLevelListApi {
    Context context;
    /**
     * Receives the parsed list or a failure message for each maturityLevel call.
     */
    onMaturityLevelListener listener;

    public MaturityLevelListApi(Context context, onMaturityLevelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sends no form fields; the token in the header is the only input, so every profile under one
     * token gets the same list.
     */
    public void maturityLevel(final String user_token) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.user_maturitylevel, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Maturity ::", response);
                    // Created before parsing, so a success with an empty "data" array still
                    // delivers an empty list rather than null.
                    ArrayList<String> maturityList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // Matches with contains, so any "response" text holding "true" is treated as
                    // success.
                    if (responseCode.contains("true")) {
                        JSONArray levelArray = jsonObject.getJSONArray("data");
                        // Keeps server order. If any element lacks "maturity_level" or is not an
                        // object, the JSONException discards the whole list and reports a server
                        // failure instead.
                        for (int i = 0; i < levelArray.length(); i++) {
                            maturityList.add(levelArray.getJSONObject(i).getString("maturity_level"));
                        }
                        listener.onMaturityLevelSuccess(responseMessage, maturityList);
                    } else {
                        listener.onMaturityLevelFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The partly filled list is dropped here; the listener sees only the parser's
                    // message.
                    listener.onMaturityLevelServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection loss and timeout get fixed texts; other errors pass their own message
                // on.
                if (error instanceof NoConnectionError) {
                    listener.onMaturityLevelServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onMaturityLevelServerFailed("Server No Responding");
                } else {
                    listener.onMaturityLevelServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                // The token is prefixed with "Bearer "; the form content type is declared even
                // though no fields are sent.
                header.put("Authorization", "Bearer " + user_token);
                return header;
            }
        };

        // Three attempts at most, with timeouts of 120 s, 240 s and 480 s, because multiplier 1
        // adds the current timeout after each try.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onMaturityLevelListener {
        void onMaturityLevelSuccess(String message, ArrayList<String> maturityList);
        void onMaturityLevelFailed(String message);
        void onMaturityLevelServerFailed(String message);
    }
}
