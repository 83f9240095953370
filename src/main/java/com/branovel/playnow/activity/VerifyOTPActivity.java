/*
 * Collects a six-digit one-time code across six single-character fields and sends it, with the
 * email from the launching intent, to ActiveAccountApi. On success it signs the user in. onCreate
 * binds the views, shows the email in the prompt, wires the submit, back and sign-in controls, and
 * installs watchers that move focus forward as each digit is typed. The submit handler checks
 * every field for text, joins the fields in order into one code and registers a listener. That
 * listener's success branch fills SessionManager and opens HomeActivity, while either failure
 * branch only shows a toast.
 */
package com.branovel.playnow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.branovel.playnow.R;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.ActiveAccountApi;
import com.arlib.floatingsearchview.util.adapter.TextWatcherAdapter;

/**
 * Handles the submit button through its own onClick; the back arrow and sign-in link use separate
 * anonymous listeners set in onCreate.
 */
public class VerifyOTPActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView btn_submit;
    /**
     * One field per digit, ordered one to six; submit joins them in this order and the focus
     * watchers advance along the same order.
     */
    private EditText ed_otpone, ed_otpsecond, ed_otpthree, ed_otpfour, ed_otpfive, ed_otpsix;
    /**
     * Account email taken from the launching intent's "email" extra; it is shown in the prompt and
     * sent along with the code.
     */
    private String email;
    private TextView txt_verfity, txt_otp_signin;
    private ImageView iv_back;
    /**
     * Receives the user identity and token once the account is activated.
     */
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        sessionManager = new SessionManager(this);
        // The email is read before initUI runs but is only used after the views exist, in the
        // prompt text below.
        if (getIntent() != null) {
            email = getIntent().getStringExtra("email");
        }
        // Must run before any view field is touched, since every following line dereferences views
        // looked up here.
        initUI();
        // The prompt text, a newline, then the address, so the address sits on its own line.
        txt_verfity.setText(getResources().getString(R.string.please_enter_the_6_digit_code_send_to) + "\n" +email);
        btn_submit.setOnClickListener(this);
        nextjump();

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Like the back arrow, the sign-in link only returns to the previous screen.
        txt_otp_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initUI() {
        txt_verfity = (TextView) findViewById(R.id.txt_verfity);
        btn_submit = (TextView) findViewById(R.id.btn_otpsubmit);
        ed_otpone = (EditText) findViewById(R.id.ed_otpone);
        ed_otpsecond = (EditText) findViewById(R.id.ed_otptwo);
        ed_otpthree = (EditText) findViewById(R.id.ed_otpthree);
        ed_otpfour = (EditText) findViewById(R.id.ed_otpfour);
        ed_otpfive = (EditText) findViewById(R.id.ed_otpfive);
        ed_otpsix = (EditText) findViewById(R.id.ed_otpsix);
        iv_back = (ImageView) findViewById(R.id.iv_back_otp);
        txt_otp_signin = (TextView) findViewById(R.id.txt_otp_signin);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is routed here, so the switch has a single case.
        switch (view.getId()) {
            case R.id.btn_otpsubmit:
                // Fields are checked in order and only the first empty one triggers a toast; every
                // branch shows the same message. A field holding a space counts as filled here and
                // passes.
                if (ed_otpone.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(this, getResources().getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                } else if (ed_otpsecond.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(this, getResources().getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                } else if (ed_otpthree.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(this, getResources().getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                } else if (ed_otpfour.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(this, getResources().getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                } else if (ed_otpfive.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(this, getResources().getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                } else if (ed_otpsix.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(this, getResources().getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                } else {
                    // All six fields are known to be non-empty at this point.
                    String ed_once = ed_otpone.getText().toString();
                    String ed_second = ed_otpsecond.getText().toString();
                    String ed_third = ed_otpthree.getText().toString();
                    String ed_four = ed_otpfour.getText().toString();
                    String ed_five = ed_otpfive.getText().toString();
                    String ed_six = ed_otpsix.getText().toString();
                    // A new API object and listener are built on every tap, so tapping submit
                    // again sends another request.
                    ActiveAccountApi accountApi = new ActiveAccountApi(VerifyOTPActivity.this, new ActiveAccountApi.onActiveAccountListener() {
                        @Override
                        public void onActiveAccountSuccess(String status, String userId, String email_id, String firstName, String lastName, String fullName, String image, String imageFile, String token) {
                            // Stores the returned identity in the session; status and imageFile
                            // are received but not stored.
                            sessionManager.setUserId(userId);
                            sessionManager.setToken(token);
                            sessionManager.setFirstName(firstName);
                            sessionManager.setLastName(lastName);
                            sessionManager.setFullName(fullName);
                            sessionManager.setemail(email_id);
                            sessionManager.setprofilepic(image);
                            // finish removes this screen so pressing Back from HomeActivity does
                            // not return to code entry.
                            Intent intent = new Intent(VerifyOTPActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        // On either failure the screen stays open with the digits still in the
                        // fields, so the user can edit them and resubmit.
                        @Override
                        public void onActiveAccountFailed(String message) {
                            Toast.makeText(VerifyOTPActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onActiveAccountSeverFailed(String error) {
                            Toast.makeText(VerifyOTPActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Digits are joined without separators; fields holding 4, 8, 1, 0, 9, 2 give
                    // "481092", which is sent with the email.
                    accountApi.activeAccount(email, ed_once + ed_second + ed_third + ed_four + ed_five + ed_six);
                }
                break;
        }
    }

    // Moves focus to the next OTP field once the current one holds a digit
    private void nextjump() {
        // Each watcher reads its own field's length rather than s and only advances when exactly
        // one character is present; deleting a character never moves focus back.
        ed_otpone.addTextChangedListener(new TextWatcherAdapter() {


            // Pass-through overrides that only call the adapter's defaults; the focus logic lives
            // in onTextChanged.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ed_otpone.getText().toString().length() == 1)
                {
                    ed_otpsecond.requestFocus();
                }
            }


            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });
        ed_otpsecond.addTextChangedListener(new TextWatcherAdapter() {


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ed_otpsecond.getText().toString().length() == 1)
                {
                    ed_otpthree.requestFocus();
                }
            }


            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });

        ed_otpthree.addTextChangedListener(new TextWatcherAdapter() {


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ed_otpthree.getText().toString().length() == 1)
                {
                    ed_otpfour.requestFocus();
                }
            }


            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });
        ed_otpfour.addTextChangedListener(new TextWatcherAdapter() {


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ed_otpfour.getText().toString().length() == 1)
                {
                    ed_otpfive.requestFocus();
                }
            }


            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });
        // The chain ends at the fifth field; the sixth has no watcher, so focus stays there after
        // the last digit.
        ed_otpfive.addTextChangedListener(new TextWatcherAdapter() {


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ed_otpfive.getText().toString().length() == 1)
                {
                    ed_otpsix.requestFocus();
                }
            }


            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });

    }
}
