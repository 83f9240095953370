/*
 * Loads the movie tab's rows, each row being one genre name with its videos, and delivers them as
 * GenresModel objects to an onMoviePageGenreListListener. MoviePageGenreList queues an
 * authenticated POST with profile_id. The response listener walks the outer genre array and, for
 * each genre, the inner videos array, building one VideoModel list per genre. Genres that come
 * back with no videos are left out, so the listener only receives rows that have items. Network
 * and parsing failures reach the same server-failed callback, while a negative response flag
 * reaches the failed callback with the server's message.
 */
package com.branovel.playnow.vollyhelper;

import android.content.Context;
import android.util.Log;

import com.branovel.playnow.Model.GenresModel;
import com.branovel.playnow.Model.VideoModel;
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

public class MoviePageGenreListApi {
    Context context;
    onMoviePageGenreListListener listener;
    public MoviePageGenreListApi(Context context,onMoviePageGenreListListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The method returns as soon as the request is queued; the rows arrive later through the
     * listener.
     */
    public void MoviePageGenreList(final String user_token, final String profile_id) {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.MovieTabGenreWiseMovie, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("Genre MV LIST:" + response);
                    Log.e("Genre MV ::", response);
                    ArrayList<GenresModel> genresModelArrayList = new ArrayList<>();
                    String responseCode, responseMessage;

                    JSONObject jsonObject = new JSONObject(response);

                    responseCode = jsonObject.getString("response");
                    responseMessage = jsonObject.getString("message");
                    // Passes for a JSON boolean true or the string "true", since getString
                    // stringifies booleans; any other value is reported through
                    // onMoviePageGenreListFailed.
                    if (responseCode.contains("true")) {

                        JSONArray genresArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < genresArray.length(); i++) {
                            JSONObject genesObject = genresArray.getJSONObject(i);

                            String genres_name = genesObject.getString("genres_name");
                            // Each genre entry must carry a videos array; a missing array, or a
                            // missing field on any video, throws and drops every genre, not just
                            // this one.
                            JSONArray movieArray = genesObject.getJSONArray("videos");
                            // A fresh list per genre keeps each GenresModel's videos separate;
                            // reusing one list would merge all rows together.
                            ArrayList<VideoModel> movieArrayList = new ArrayList<>();

                            for(int j=0; j <movieArray.length(); j++)
                            {
                                JSONObject movieObject = movieArray.getJSONObject(j);

                                String data_id = movieObject.getString("data_id");
                                String data_title = movieObject.getString("data_title");
                                String data_description = movieObject.getString("data_description");
                                String banner_image = movieObject.getString("banner_image");
                                String poster_image = movieObject.getString("poster_image");
                                String data_type = movieObject.getString("data_type");
                                boolean isWatchlist = movieObject.getBoolean("watchlist");
                                boolean isFavourite = movieObject.getBoolean("favourite");

                                movieArrayList.add(new VideoModel(data_id,data_title,data_description,banner_image, poster_image, data_type,isWatchlist,isFavourite));
                            }

                            // Empty genres are skipped so no row without items reaches the
                            // listener. For example, data [{"Action", 3 videos}, {"Drama", 0
                            // videos}] gives one GenresModel, Action with 3 VideoModels, and the
                            // size log below prints 1.
                            if(!movieArrayList.isEmpty()) {
                                genresModelArrayList.add(new GenresModel(genres_name, movieArrayList));
                            }
                        }

                        Log.e("Pop Size :: ",""+genresModelArrayList.size());

                        listener.onMoviePageGenreListSuccess(responseMessage, genresModelArrayList);
                    } else {
                        listener.onMoviePageGenreListFailed(responseMessage);
                    }

                } catch (JSONException e) {
                    // Malformed JSON ends here and goes to onMoviePageGenreListServerFailed.
                    e.printStackTrace();
                    listener.onMoviePageGenreListServerFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No-connection and timeout errors get fixed text; every other Volley error
                // forwards its own message.
                if (error instanceof NoConnectionError) {
                    listener.onMoviePageGenreListServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onMoviePageGenreListServerFailed("Server No Responding");
                } else {
                    listener.onMoviePageGenreListServerFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams()   //get Volley params
            {

                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("profile_id", profile_id);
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

        // The timeout starts at 120000 ms with 2 retries; the multiplier of 1 doubles it on each
        // retry, giving waits of 120 s, 240 s and 480 s.
        stringRequest.setRetryPolicy((new DefaultRetryPolicy(120 * 1000, 2, 1)));
        requestQueue.add(stringRequest);
    }

    /**
     * The success list may be empty, either when the server sends no genres or when every genre
     * had no videos.
     */
    public interface onMoviePageGenreListListener
    {
        void onMoviePageGenreListSuccess(String message, ArrayList<GenresModel> modelArrayList);
        void onMoviePageGenreListFailed(String message);
        void onMoviePageGenreListServerFailed(String message);
    }

}
