/*
 * Runs the forgotten-password flow in two stages on one screen: first an email is submitted
 * through ForgotPasswordApi, then a six-box one-time code is submitted through ForgotOtpApi. The
 * issubmit flag records the stage, and the same button drives both. The six code boxes move focus
 * forward as they are filled. Success in the second stage opens ResetActivity and closes this
 * screen. Back first returns from the code stage to the email stage before it leaves the screen.
 */
package com.branovel.playnow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.branovel.playnow.R;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.vollyhelper.ForgotOtpApi;
import com.branovel.playnow.vollyhelper.ForgotPasswordApi;
import com.arlib.floatingsearchview.util.adapter.TextWatcherAdapter;

public class ForgotActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView btn_forgot, txt_forgot_signin;
    private EditText ed_email;
    private ImageView iv_back;
    private LinearLayout ll_email, ed_otp;
    private EditText ed_otpone, ed_otpsecond, ed_otpthree, ed_otpfour, ed_otpfive, ed_otpsix;
    Dialog pd;
    ProgressBar progressbar;
    /**
     * isclick gates the submit button and starts true. issubmit is false in the email stage and
     * true once the server has accepted the email and the code boxes are shown.
     */
    private boolean isclick = true, issubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        initUI();
        btn_forgot.setOnClickListener(this);
        btneffect();
        iv_back.setOnClickListener(this);
        txt_forgot_signin.setOnClickListener(this);
        nextjump();
    }

    private void btneffect() {

        btn_forgot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move paint the pressed shade, the normal colour with an alpha byte
                // added, and up or cancel restore the opaque colour.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.setBackgroundColor(Color.parseColor("#C1E50914"));
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundColor(Color.parseColor("#E50914"));
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the colour change.
                return false;
            }
        });
    }

    private void initUI() {
        progressbar = findViewById(R.id.progressBar);
        btn_forgot = findViewById(R.id.btn_forgot);
        txt_forgot_signin = findViewById(R.id.txt_forgot_signin);
        ed_email = findViewById(R.id.ed_forgotemail);
        iv_back = findViewById(R.id.iv_back_forgot);
        ll_email = findViewById(R.id.ll_email);
        ed_otp = findViewById(R.id.ed_otp);
        ed_otpone = findViewById(R.id.ed_forgot_one);
        ed_otpsecond = findViewById(R.id.ed_forgot_second);
        ed_otpthree = findViewById(R.id.ed_forgot_three);
        ed_otpfour = findViewById(R.id.ed_forgot_four);
        ed_otpfive = findViewById(R.id.ed_forgot_five);
        ed_otpsix = findViewById(R.id.ed_forgot_six);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_forgot:
                onBackPressed();
                break;
            case R.id.txt_forgot_signin:
                onBackPressed();
                break;
            case R.id.btn_forgot:
                if (isclick) {
                    // issubmit chooses the request: the code-verification call in the second
                    // stage, the email request in the first.
                    if (issubmit) {
                        // Fields are checked in order, and the first empty one stops submission
                        // with a toast. The email is checked again here even though its row is
                        // hidden in this stage.
                        if (ed_email.getText().toString().equalsIgnoreCase("")) {

                            Toast.makeText(ForgotActivity.this, getResources().getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                        } else if (ed_otpone.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(ForgotActivity.this, getResources().getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                        } else if (ed_otpsecond.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(ForgotActivity.this, getResources().getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                        } else if (ed_otpthree.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(ForgotActivity.this, getResources().getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                        } else if (ed_otpfour.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(ForgotActivity.this, getResources().getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                        } else if (ed_otpfive.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(ForgotActivity.this, getResources().getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                        } else if (ed_otpsix.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(ForgotActivity.this, getResources().getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                        } else {

                            // The six box values are joined in box order, so boxes holding 4, 0,
                            // 7, 1, 9, 2 send the code "407192".
                            String one = ed_otpone.getText().toString();
                            String second = ed_otpsecond.getText().toString();
                            String third = ed_otpthree.getText().toString();
                            String four = ed_otpfour.getText().toString();
                            String five = ed_otpfive.getText().toString();
                            String six = ed_otpsix.getText().toString();

                            // A fresh progress dialog is stored in pd for each request, and each
                            // callback below dismisses it.
                            pd = GlobalValue.showprogress(this);

                            new ForgotOtpApi(ForgotActivity.this, new ForgotOtpApi.onForgotListener() {
                                @Override
                                public void onForgotOtpSuccess(String msg, String userId) {
                                    pd.dismiss();
                                    Intent intent = new Intent(ForgotActivity.this, ResetActivity.class);
                                    // The "email" extra carries the userId value returned by the
                                    // code check, not the typed email address.
                                    intent.putExtra("email", userId);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onForgotOtpFailed(String msg) {
                                    pd.dismiss();
                                    Toast.makeText(ForgotActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                                // Server-level failures only close the dialog and show no message.
                                @Override
                                public void onForgotOtpServerFailed(String msg) {
                                    pd.dismiss();
                                }
                            }).forgotOtp(ed_email.getText().toString(), one + second + third + four + five + six);
                        }
                    } else {
                        if (ed_email.getText().toString().equalsIgnoreCase("")) {

                            Toast.makeText(ForgotActivity.this, getResources().getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                        } else {
                            // First stage: only the email is required before the reset request is
                            // sent.
                            pd = GlobalValue.showprogress(this);
                            new ForgotPasswordApi(ForgotActivity.this, new ForgotPasswordApi.onForgotPasswordListener() {
                                @Override
                                public void onForgotPasswordSuccess(String msg) {
                                    pd.dismiss();
                                    // Success switches to the code stage: the email row is hidden,
                                    // the code row is shown, and the button label changes.
                                    // Leftover digits from an earlier attempt are cleared.
                                    issubmit = true;
                                    ll_email.setVisibility(View.GONE);
                                    ed_otp.setVisibility(View.VISIBLE);
                                    ed_otpone.setText("");
                                    ed_otpsecond.setText("");
                                    ed_otpthree.setText("");
                                    ed_otpfour.setText("");
                                    ed_otpfive.setText("");
                                    ed_otpsix.setText("");
                                    btn_forgot.setText(getResources().getString(R.string.enter));
                                }

                                @Override
                                public void onForgotPasswordFailed(String msg) {
                                    pd.dismiss();
                                    Toast.makeText(ForgotActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onForgotPasswordServerFailed(String msg) {
                                    pd.dismiss();
                                }
                            }).forgotPassword(ed_email.getText().toString());
                        }
                    }
                } else {
                    // This branch runs only when isclick is already false, so the button stays
                    // inert.
                    isclick = false;
                }
                break;
        }
    }

    /**
     * Auto-advance for the code boxes: each of the first five moves focus to the next box once it
     * holds exactly one character. The sixth box resets the others when it is emptied.
     */
    private void nextjump() {
        ed_otpone.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.beforeTextChanged(charSequence, i, i1, i2);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The length must be exactly one, so focus moves on the first typed character, and
                // deleting back to zero does not move focus backward.
                if (ed_otpone.getText().toString().length() == 1)     //size as per your requirement
                {
                    ed_otpsecond.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
            }
        });
        ed_otpsecond.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.beforeTextChanged(charSequence, i, i1, i2);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (ed_otpsecond.getText().toString().length() == 1)     //size as per your requirement
                {
                    ed_otpthree.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
            }
        });

        ed_otpthree.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.beforeTextChanged(charSequence, i, i1, i2);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (ed_otpthree.getText().toString().length() == 1)     //size as per your requirement
                {
                    ed_otpfour.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
            }
        });

        ed_otpfour.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.beforeTextChanged(charSequence, i, i1, i2);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (ed_otpfour.getText().toString().length() == 1)     //size as per your requirement
                {
                    ed_otpfive.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
            }
        });
        ed_otpfive.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.beforeTextChanged(charSequence, i, i1, i2);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (ed_otpfive.getText().toString().length() == 1)     //size as per your requirement
                {
                    ed_otpsix.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
            }
        });

        // The sixth box uses a plain TextWatcher and reacts in afterTextChanged instead of moving
        // focus.
        ed_otpsix.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the last box clears the first five and returns focus to the first box,
                // so the code is re-entered from the start.
                if (editable.toString().length() == 0) {
                    ed_otpone.setText("");
                    ed_otpsecond.setText("");
                    ed_otpthree.setText("");
                    ed_otpfour.setText("");
                    ed_otpfive.setText("");
                    ed_otpone.requestFocus();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // In the code stage, back returns to the email stage and restores the button label without
        // closing the screen. The code boxes are cleared the next time the email request succeeds.
        if (ed_otp.getVisibility() == View.VISIBLE) {
            ll_email.setVisibility(View.VISIBLE);
            ed_otp.setVisibility(View.GONE);
            issubmit = false;
            btn_forgot.setText(getResources().getString(R.string.send));
        } else {
            super.onBackPressed();
            finish();
        }
    }
}
