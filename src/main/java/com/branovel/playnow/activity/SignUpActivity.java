/*
 * Collects a first name, last name, email and password, checks them locally, and registers the
 * account through SignUpApi. On success, the returned user id, token, names, email, picture and
 * subscription are saved in SessionManager, and the user goes to WhoWatchingActivity while this
 * screen finishes. A touch listener gives the verify button one color while pressed and another
 * when released. Three views share a single back action.
 */
package com.branovel.playnow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.branovel.playnow.R;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.SignUpApi;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txt_reg_signup;
    private TextView txt_login_signup;
    private TextView btn_verify;
    private ImageView iv_back;
    private EditText ed_first_name;
    private EditText ed_last_name;
    private EditText ed_email;
    private EditText ed_password;
    Dialog pd;
    private ProgressBar progressbar;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);
        sessionManager = new SessionManager(this);
        initUI();
        iv_back.setOnClickListener(this);
        btn_verify.setOnClickListener(this);
        // Touch feedback is attached after the click listener, and both stay active because the
        // touch handler never consumes events.
        btneffect();
        txt_reg_signup.setOnClickListener(this);
        txt_login_signup.setOnClickListener(this);

    }

    private void btneffect() {

        btn_verify.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the finger is down or moving, the button takes one color; on lift or
                // cancel it goes back to the other.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.setBackgroundColor(Color.parseColor("#C1E50914"));
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundColor(Color.parseColor("#E50914"));
                }

                // Returning false lets the event continue to normal click handling, so onClick
                // still fires for btn_verify.
                return false;
            }


        });

    }

    private void initUI() {
        progressbar = findViewById(R.id.progressBar);
        iv_back = findViewById(R.id.iv_back_signup);
        btn_verify = findViewById(R.id.btn_verify);
        txt_login_signup = findViewById(R.id.txt_login_signup);
        txt_reg_signup = findViewById(R.id.txt_reg_signup);
        ed_first_name = findViewById(R.id.ed_sign_first_name);
        ed_last_name = findViewById(R.id.ed_sign_last_name);
        ed_email = findViewById(R.id.ed_sign_email);
        ed_password = findViewById(R.id.ed_sign_password);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The back icon and both sign-in text links fall through to the same back action.
            case R.id.iv_back_signup:
            case R.id.txt_login_signup:
            case R.id.txt_reg_signup: {
                onBackPressed();
            }
            break;

            case R.id.btn_verify: {
                // Only the first failing check is toasted, in field order. The email is checked
                // only for being empty, and the password must contain no space and have at least
                // six characters. For example, "pass 12" fails on the space and "pass1" fails on
                // length.
                if (ed_first_name.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.enter_first_name), Toast.LENGTH_SHORT).show();
                } else if (ed_last_name.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.enter_last_name), Toast.LENGTH_SHORT).show();
                } else if (ed_email.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                } else if (ed_password.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
                } else if (ed_password.getText().toString().contains(" ")) {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.password_will_not_accept_space), Toast.LENGTH_SHORT).show();
                } else if (ed_password.getText().toString().length() < 6) {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.min_6_letter_req), Toast.LENGTH_SHORT).show();
                } else {
                    pd = GlobalValue.showprogress(SignUpActivity.this);
                    new SignUpApi(SignUpActivity.this, new SignUpApi.onSignUpListener() {
                        @Override
                        public void onSignUpSuccess(String status, String user_id, String emailid, String f_name, String l_name, String fullname, String profileimg, String signup_type, String auth_token, String user_subscription) {
                            pd.dismiss();
                            // The session is filled before the next screen starts, so every stored
                            // value is already in place when WhoWatchingActivity opens.
                            sessionManager.setUserId(user_id);
                            sessionManager.setToken(auth_token);
                            sessionManager.setFirstName(f_name);
                            sessionManager.setLastName(l_name);
                            sessionManager.setFullName(fullname);
                            sessionManager.setemail(emailid);
                            sessionManager.setprofilepic(profileimg);
                            sessionManager.setUser_subscription(user_subscription);

                            Intent intent = new Intent(SignUpActivity.this, WhoWatchingActivity.class);
                            startActivity(intent);
                            // Finishing removes sign-up from the back stack, so back from the next
                            // screen does not return to the form.
                            finish();
                        }

                        @Override
                        public void onSignUpFailed(String failed) {
                            pd.dismiss();
                            // Both failure paths show the message they receive, and then the user
                            // stays on the form with the fields unchanged.
                            Toast.makeText(SignUpActivity.this, failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSignUpServerFailed(String fail) {
                            pd.dismiss();
                            Toast.makeText(SignUpActivity.this, fail, Toast.LENGTH_SHORT).show();
                        }
                    }).signup(ed_first_name.getText().toString(), ed_last_name.getText().toString(), ed_email.getText().toString(), ed_password.getText().toString());
                }
            }
            break;
        }
    }
}
