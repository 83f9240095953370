/*
 * Lists the profiles of the account identified by a bearer token, turning the server's JSON data
 * array into UserProfileModel objects for the listener. userProfiles posts to Api.user_profilelist
 * on the MyApplication queue, and the token header alone says whose profiles to list. On a true
 * response flag, every array element is converted in order and the whole list is delivered at once
 * with the server's message. Otherwise the message goes to the refusal callback. Parse or network
 * problems go to the server-failure callback.
 */
package com.branovel.playnow.vollyhelper;

import android.content.Context;
import android.util.Log;

import com.branovel.playnow.Model.UserProfileModel;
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
 * Fetches the profiles of the signed-in account.
 */
public class UserProfilesApi {
    Context context;
    onUserProfileListener listener;

    public UserProfilesApi(Context context, onUserProfileListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void userProfiles(final String user_token) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.user_profilelist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Profiles ::", response);
                    // Built fresh for each reply, so each success delivers a complete list rather
                    // than adding to an earlier one.
                    ArrayList<UserProfileModel> profileList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    String responseCode = jsonObject.getString("response");
                    String responseMessage = jsonObject.getString("message");
                    // Any flag text containing "true" counts. The data array is read only on this
                    // branch, so a refusal needs no data key.
                    if (responseCode.contains("true")) {
                        JSONArray profileArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < profileArray.length(); i++) {
                            JSONObject profileObject = profileArray.getJSONObject(i);
                            // Each of the eight keys is required in every element. One missing key
                            // aborts the loop, discards the partial list and reports a server
                            // failure instead. An empty array yields success with an empty list.
                            profileList.add(new UserProfileModel(profileObject.getString("profile_id"), profileObject.getString("user_id"), profileObject.getString("profile_name"),
                                    profileObject.getString("profile_image"), profileObject.getString("maturity_level"), profileObject.getString("child_mode"),
                                    profileObject.getString("created_at"), profileObject.getString("updated_at")));
                        }
                        listener.onUserProfileSuccess(responseMessage, profileList);
                    } else {
                        listener.onUserProfileFailed(responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onUserProfileServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            // Timeouts are reported here only after all the retries set below have run out.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onUserProfileServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onUserProfileServerFailed("Server No Responding");
                } else {
                    listener.onUserProfileServerFailed(error.getMessage());
                }
            }
        }) {
            // There is no getParams override, so the POST carries no form fields.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                header.put("Authorization", "Bearer " + user_token);
                return header;
            }
        };

        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    public interface onUserProfileListener {
        void onUserProfileSuccess(String message, ArrayList<UserProfileModel> userProfileModels);
        void onUserProfileFailed(String message);
        void onUserProfileServerFailed(String message);
    }
}
