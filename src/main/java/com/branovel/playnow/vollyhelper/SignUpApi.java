/*
 * Registers an account by posting four form fields to the sign-up endpoint, then parses the reply
 * and reports one outcome through onSignUpListener. A reply whose "response" text contains "true"
 * yields the account fields, and any other readable reply yields its message. A network error, or
 * a reply that is unparsable or missing a key, goes to onSignUpServerFailed. signup returns
 * nothing, so callers must wait for the listener.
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
 * Registers an account and reports the new account's session values through the listener.
 */
public class SignUpApi {
    Context context;
    onSignUpListener listener;

    public SignUpApi(Context context, onSignUpListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * No Authorization header is sent. The four arguments are the whole request, and each is
     * form-encoded into the body, so none may be null.
     */
    public void signup(final String first_name, final String last_name, final String email, final String password) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.signup, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Sign Up ::", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // contains is a substring test. A JSON boolean true read back by getString
                    // becomes "true" and passes, while "false" or any text without "true" goes to
                    // onSignUpFailed.
                    if (responseCode.contains("true")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String f_name = data.getString("first_name");
                        String l_name = data.getString("last_name");
                        // The full name is built here rather than read: first_name "Ann" and
                        // last_name "Lee" give "Ann Lee". A missing data key throws before the
                        // listener runs, so success is only reported with every field present.
                        listener.onSignUpSuccess(responseMessage, data.getString("user_id"), data.getString("email"), f_name, l_name,
                                f_name + " " + l_name, data.getString("profile_pic"), data.getString("signup_type"),
                                data.getString("token"), data.getString("user_subscription"));
                    } else {
                        listener.onSignUpFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key ends up here, so the caller sees a server
                    // failure rather than a rejected sign-up.
                    listener.onSignUpServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only no-connection and timeout get fixed texts. For other errors getMessage can
                // be null, for example when the VolleyError carries only an HTTP response.
                if (error instanceof NoConnectionError) {
                    listener.onSignUpServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onSignUpServerFailed("Server No Responding");
                } else {
                    listener.onSignUpServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("first_name", first_name);
                paramsMap.put("last_name", last_name);
                paramsMap.put("email", email);
                paramsMap.put("password", password);
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }
        };

        // This allows one attempt plus two retries. With multiplier 1, Volley adds the current
        // timeout to itself on each retry, so the attempts get 120 s, 240 s and 480 s.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onSignUpListener {
        void onSignUpSuccess(String status, String user_id, String emailid, String f_name, String l_name, String fullname, String profileimg, String signup_type, String auth_token, String user_subscription);
        void onSignUpFailed(String failed);
        void onSignUpServerFailed(String fail);
    }
}
