/*
 * POSTs email and otp as form fields to Api.forgototp without an Authorization header. When the
 * response flag holds "true", it hands the user_id from the reply's data object to
 * onForgotOtpSuccess. A false flag gives the server message to onForgotOtpFailed. Unparsable JSON,
 * a missing data field and network errors all go to onForgotOtpServerFailed.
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
 * Checks the mailed reset code for an email and reports the id of the account it belongs to.
 */
public class ForgotOtpApi {
    Context context;
    onForgotListener listener;

    public ForgotOtpApi(Context context, onForgotListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Queues the request and returns. The code is sent as given, with no length or digit check
     * here.
     */
    public void forgotOtp(final String email, final String otp) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.forgototp, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Forgot OTP ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    if (responseCode.contains("true")) {
                        // getString coerces a numeric id, so a user_id of 42 arrives as "42". The
                        // id is read only after the flag check, so a failed reply needs no data
                        // object.
                        listener.onForgotOtpSuccess(responseMessage, jsonObject.getJSONObject("data").getString("user_id"));
                    } else {
                        listener.onForgotOtpFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onForgotOtpServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure types get fixed texts; any other Volley error passes its own
                // message, which can be null.
                if (error instanceof NoConnectionError) {
                    listener.onForgotOtpServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onForgotOtpServerFailed("Server No Responding");
                } else {
                    listener.onForgotOtpServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("email", email);
                paramsMap.put("otp", otp);
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only Content-Type is set, because this call carries no token.
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }
        };

        // The first timeout is 120 s and doubles on each of up to two retries.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    /**
     * onForgotOtpFailed carries the server's text, while onForgotOtpServerFailed carries a fixed
     * network text or a parse or Volley message.
     */
    public interface onForgotListener {
        void onForgotOtpSuccess(String msg, String userId);
        void onForgotOtpFailed(String msg);
        void onForgotOtpServerFailed(String msg);
    }
}
