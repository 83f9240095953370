/*
 * Fetches the list of genres with one authenticated Volley POST and passes it to a listener as
 * GenresModel items. GenresList builds the request, the response callback parses "data" into
 * models, and the error callback maps transport failures to fixed messages. No state is kept
 * between calls, so each call stands on its own and may be repeated.
 */
package com.branovel.playnow.vollyhelper;

import android.content.Context;

import com.branovel.playnow.Model.GenresModel;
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

public class GenresListApi {
    /**
     * Set once in the constructor. Each finished request calls exactly one of its three methods.
     */
    onGenresListListener listener;
    Context context;

    public GenresListApi(Context context, onGenresListListener listener)
    {
        this.context = context;
        this.listener= listener;
    }

    /**
     * Posts with no form fields, so only the bearer token identifies the caller. One listener
     * method runs per finished request, also when the body fails to parse.
     */
    public void GenresList(String token)
    {
        // The request goes into the application-wide queue shared with the other API classes.
        final RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        final StringRequest request = new StringRequest(Request.Method.POST, Api.genreslist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    System.out.println("GenresList :" + response);
                    ArrayList<GenresModel> genresModels = new ArrayList<>();

                    JSONObject object = new JSONObject(response);
                    // contains on the text of "response" treats a JSON boolean true, or any string
                    // holding "true", as success. "message" is read before the check, so it must
                    // be present in both outcomes.
                    String res = object.getString("response");
                    String msg = object.getString("message");
                    if(res.contains("true"))
                    {
                        JSONArray array = object.getJSONArray("data");
                        for (int i= 0; i <array.length();i++)
                        {
                            JSONObject obj = array.getJSONObject(i);
                            // Every item must carry all three keys. A single item missing one
                            // throws and discards the whole list rather than skipping that item.
                            String genres_id = obj.getString("genres_id");
                            String genres_name = obj.getString("genres_name");
                            String genres_image = obj.getString("genres_image");

                            // Prefixing with "" produces an equal string, because each value is
                            // already a String.
                            genresModels.add(new GenresModel(""+genres_id, ""+genres_name, ""+genres_image));
                        }
                        listener.onGenresListSuccess(msg, genresModels);
                    }
                    else {
                        listener.onGenresListFailed(msg);
                    }

                } catch (JSONException e) {
                    // A parse failure goes to onGenresListServerFailed.
                    e.printStackTrace();
                    listener.onGenresListServerFailed(e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No-connection and timeout errors get fixed texts. Other VolleyErrors, such as
                // HTTP error statuses, forward their own message.
                if (error instanceof NoConnectionError) {
                    listener.onGenresListServerFailed("No Internet Connection");
                }else if(error instanceof TimeoutError){
                    listener.onGenresListServerFailed("Server No Responding");
                }

                else {
                    listener.onGenresListServerFailed(error.getMessage());
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", "Bearer "+ token);
                return headers;
            }
        };

        // Volley adds timeout times multiplier per retry. With 120000 ms, 2 retries and 1.0, the
        // attempts time out at 120 s, 240 s and 480 s, up to 840 s in total before a TimeoutError
        // reaches onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                2,
                1.0f));
        requestQueue.add(request);

    }
    /**
     * Success carries the parsed genres, failed carries the server message for a non-true
     * "response", and server-failed covers transport errors and bodies that fail to parse.
     */
    public interface onGenresListListener{
        void onGenresListSuccess(String message, ArrayList<GenresModel> list);

        void onGenresListFailed(String message);

        void onGenresListServerFailed(String serverMessage);
    }
}
