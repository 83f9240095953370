/*
 * onCreate first checks the stored token and, if present, forwards to WhoWatchingActivity and
 * closes itself. Otherwise the form's four controls share one onClick that switches on view id:
 * sign-in validates both fields and calls API_Login, whose success callback writes the user into
 * SessionManager before moving on; forgot and sign-up open their screens; verify passes the typed
 * email to VerifyOTPActivity. A touch listener on the sign-in button only recolours it.
 */
package com.branovel.playnow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.branovel.playnow.R;
import com.branovel.playnow.aapi_retrofit.API_Login;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.SessionManager;

/**
 * Sign-in screen and the app's entry point. With a stored token it goes straight to profile
 * selection; otherwise it signs in with email and password and stores the returned user.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText ed_email, ed_password;
    private TextView btn_login, txt_forgot, txt_signup, txt_verify;
    SessionManager sessionManager;
    Dialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        // Any non-empty token counts as signed in; the token is not checked with the server here.
        if (!sessionManager.getToken().equalsIgnoreCase("")) {
            startActivity(new Intent(LoginActivity.this, WhoWatchingActivity.class));
            finish();
            // Returning stops onCreate before setContentView, so the login layout is never
            // inflated for a signed-in user.
            return;
        }
        setContentView(R.layout.activity_login);
        initUI();
        btn_login.setOnClickListener(this);
        txt_forgot.setOnClickListener(this);
        txt_signup.setOnClickListener(this);
        txt_verify.setOnClickListener(this);
        btneffect();
    }

    private void initUI() {
        ed_email = findViewById(R.id.ed_login_email);
        ed_password = findViewById(R.id.ed_login_password);
        btn_login = findViewById(R.id.btn_login);
        txt_forgot = findViewById(R.id.txt_forgot);
        txt_signup = findViewById(R.id.txt_signup);
        txt_verify = findViewById(R.id.txt_verify);
    }

    private void btneffect() {
        btn_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing or dragging sets one background colour, release or cancel restores the
                // other; other actions leave it unchanged.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.setBackgroundColor(Color.parseColor("#C1E50914"));
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundColor(Color.parseColor("#E50914"));
                }
                // Returning false leaves the event unconsumed, so the button still handles it and
                // onClick fires on release.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The check runs on the untrimmed text, so spaces alone pass it and are then
                // trimmed to an empty email in the request.
                if (ed_email.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                } else if (ed_password.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog stays up until one of the three callbacks dismisses it.
                    pd = GlobalValue.showprogress(LoginActivity.this);
                    // The email is sent trimmed while the password is sent exactly as typed,
                    // spaces included.
                    new API_Login(LoginActivity.this, new API_Login.onLoginListener() {
                        @Override
                        public void onLoginSuccess(String message, String userId, String email, String first_name, String last_name,
                                                   String user_name, String profile, String childMode, String token, String user_subscription) {
                            pd.dismiss();
                            // These session values are what AccountSettingActivity displays and
                            // AccountDeleteActivity later clears; the token written here is also
                            // what onCreate tests on the next launch.
                            sessionManager.setUserId(userId);
                            sessionManager.setToken(token);
                            sessionManager.setFirstName(first_name);
                            sessionManager.setLastName(last_name);
                            sessionManager.setFullName(user_name);
                            sessionManager.setemail(email);
                            sessionManager.setprofilepic(profile);
                            sessionManager.setUser_subscription(user_subscription);
                            startActivity(new Intent(LoginActivity.this, WhoWatchingActivity.class));
                            // Finishing removes the form, so Back from profile selection does not
                            // return to it.
                            finish();
                        }

                        @Override
                        public void onLoginFailed(String message) {
                            pd.dismiss();
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoginServerFailed(String message) {
                            pd.dismiss();
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }).Login(ed_email.getText().toString().trim(), ed_password.getText().toString());
                }
                break;
            case R.id.txt_forgot:
                startActivity(new Intent(LoginActivity.this, ForgotActivity.class));
                break;
            case R.id.txt_signup:
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
                break;
            case R.id.txt_verify:
                // Verification needs only the email; the password field is ignored on this path.
                if (ed_email.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(LoginActivity.this, VerifyOTPActivity.class);
                    // Trimmed, as for sign-in.
                    intent.putExtra("email", ed_email.getText().toString().trim());
                    startActivity(intent);
                }
                break;
        }
    }
}
