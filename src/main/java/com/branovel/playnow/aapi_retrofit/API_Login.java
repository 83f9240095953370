/*
 * Sends an email and password to the login endpoint through a Retrofit proxy and turns the reply
 * into a listener callback. Login only queues the request and returns at once. The callback later
 * reads the JSON body and checks its boolean "response" flag. On true it unpacks eight fields from
 * the "data" object into onLoginSuccess. A false flag passes the server's message to
 * onLoginFailed, while HTTP errors, transport failures and malformed bodies all end in
 * onLoginServerFailed.
 */
package com.branovel.playnow.aapi_retrofit;

import android.content.Context;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs the login request and reports the outcome through onLoginListener. Exactly one listener
 * method is called; a success body that cannot be read or parsed goes to onLoginServerFailed.
 */
public class API_Login {

    Context context;
    onLoginListener listener;

    /**
     * onLoginFailed means the server answered with response false; onLoginServerFailed covers
     * every other outcome that is not a success.
     */
    public interface onLoginListener {

        void onLoginSuccess(String message, String userId, String email, String first_name,
                            String last_name, String user_name, String profile, String childMode, String token, String user_subscription);

        void onLoginFailed(String message);

        void onLoginServerFailed(String message);
    }

    public  API_Login(Context context, onLoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void Login(String eMail, String password) {

        ApiInterface apiService = RetrofitClient.getClient().create(ApiInterface.class);
        // Prefixing with an empty string turns a null argument into the text "null", so both form
        // fields always carry a non-null value.
        retrofit2.Call<ResponseBody> call = apiService.login(
                "" + eMail,
                "" + password);

        // enqueue runs the call asynchronously, so Login returns before any listener method fires.
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    try {
                        // string() reads and consumes the whole body, which can be read only once;
                        // a read failure arrives as an IOException.
                        String json_response = response.body().string();
                        JSONObject jsonObj = new JSONObject(json_response);
                        // getBoolean, getString and getJSONObject throw JSONException when a key
                        // is missing. That exception goes to onLoginServerFailed.
                        boolean res_boolean = jsonObj.getBoolean("response");
                        String message = jsonObj.getString("message");

                        // When the flag is false the data object is never read, so a failure reply
                        // may omit it.
                        if (res_boolean) {
                            JSONObject jsonObject_data = jsonObj.getJSONObject("data");
                            String user_email = jsonObject_data.getString("email");
                            String user_first_name = jsonObject_data.getString("first_name");
                            String user_last_name = jsonObject_data.getString("last_name");
                            // First and last name are joined with one space, e.g. "Ana" and "Ruiz"
                            // give "Ana Ruiz", and the result fills the user_name slot of
                            // onLoginSuccess.
                            String user_full_name = user_first_name + " " + user_last_name;
                            String profile_image = jsonObject_data.getString("profile_pic");
                            String child_mode = jsonObject_data.getString("child_mode");
                            String token = jsonObject_data.getString("token");
                            String user_subscription = jsonObject_data.getString("user_subscription");
                            String user_id = jsonObject_data.getString("user_id");
                            listener.onLoginSuccess(message, user_id, user_email, user_first_name, user_last_name, user_full_name, profile_image, child_mode, token, user_subscription);
                        } else {
                            listener.onLoginFailed(message);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onLoginServerFailed(e.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onLoginServerFailed(e.getMessage());
                    }

                } else {
                    // Any non-2xx status gets this fixed text, and the error body is not read.
                    listener.onLoginServerFailed("Server error");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP response arrives, such as on a network failure;
                // t.getMessage() can be null.
                listener.onLoginServerFailed(t.getMessage());
            }
        });
    }

}
