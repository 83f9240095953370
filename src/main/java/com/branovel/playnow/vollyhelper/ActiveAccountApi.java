/*
 * POSTs the email and mailed code to Api.activeaccount without any Authorization header. On a true
 * response flag it unpacks the account fields from the reply's data object into one
 * onActiveAccountSuccess call. A false flag forwards the server message to onActiveAccountFailed,
 * while JSON errors and network errors go to onActiveAccountSeverFailed.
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
 * Activates an account with the code mailed at sign-up and reports the account's session values.
 */
public class ActiveAccountApi {
    Context context;
    onActiveAccountListener listener;

    public ActiveAccountApi(Context context, onActiveAccountListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void activeAccount(final String email, final String otp) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.activeaccount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Active Account ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    if (responseCode.contains("true")) {
                        // Every field is read before the callback, so one missing field throws and
                        // the listener gets only the server-failure call, never partial values.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String f_name = data.getString("first_name");
                        String l_name = data.getString("last_name");
                        String profile_pic = data.getString("profile_pic");
                        // Argument order matters here. The server message fills the status slot,
                        // and profile_pic fills both image and imageFile. fullName is joined with
                        // one space, so "Ana" and "Lee" give "Ana Lee". An empty last name leaves
                        // a trailing space, and a JSON null is read as the text "null".
                        listener.onActiveAccountSuccess(responseMessage, data.getString("user_id"), data.getString("email"), f_name, l_name,
                                f_name + " " + l_name, profile_pic, profile_pic, data.getString("token"));
                    } else {
                        listener.onActiveAccountFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onActiveAccountSeverFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onActiveAccountSeverFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onActiveAccountSeverFailed("Server No Responding");
                } else {
                    listener.onActiveAccountSeverFailed(error.getMessage());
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

            // Only Content-Type is set; no Bearer header is sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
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
     * onActiveAccountSeverFailed gets either a fixed network text or a parse or Volley message,
     * and the Volley message can be null.
     */
    public interface onActiveAccountListener {
        void onActiveAccountSuccess(String status, String userId, String email_id, String firstName, String lastName, String fullName, String image, String imageFile, String token);
        void onActiveAccountFailed(String message);
        void onActiveAccountSeverFailed(String error);
    }
}
