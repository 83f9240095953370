/*
 * Checks a new password and its confirmation locally, then submits both with the stored user id
 * through ResetApi and goes back on success. onCreate reads the id from the intent before wiring
 * the click handler. onClick dispatches on the view id: the submit button runs the checks and the
 * request, while the sign-in link and the back icon both just go back. A blocking progress dialog
 * covers the request, and each ResetApi callback closes it.
 */
package com.branovel.playnow.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.branovel.playnow.R;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.vollyhelper.ResetApi;

/**
 * Sets a new password for the account whose user id is passed in the intent extra "email".
 */
public class ResetActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView btn_submit;
    private TextView txt_reset_signin;
    private ImageView iv_back;
    private EditText ed_new;
    private EditText ed_confirm;
    private String user_id;
    ProgressBar progressbar;
    Dialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset);

        if (getIntent() != null){
            // If the extra is absent, user_id stays null and is still passed to resetPass.
            user_id = getIntent().getStringExtra("email");
        }

        initUI();

        btn_submit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        txt_reset_signin.setOnClickListener(this);

    }

    private void initUI() {
        progressbar  = findViewById(R.id.progressBar);
        btn_submit = findViewById(R.id.btn_resetsubmit);
        txt_reset_signin = findViewById(R.id.txt_reset_signin);
        iv_back = findViewById(R.id.iv_back_reset);
        ed_new = findViewById(R.id.ed_reset_new);
        ed_confirm = findViewById(R.id.ed_reset_confirm);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Checks run in order, and only the first failure is toasted: empty new password,
            // empty confirmation, a space in the new password, fewer than six characters, then a
            // mismatch. For example, "abc de" fails on the space before its length is checked, and
            // "abcdef" with confirmation "abcdeg" reaches the final mismatch check.
            case R.id.btn_resetsubmit: {
                if (ed_new.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(ResetActivity.this, getResources().getString(R.string.enter_new_password), Toast.LENGTH_SHORT).show();
                } else if (ed_confirm.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(ResetActivity.this, getResources().getString(R.string.enter_confirm_password), Toast.LENGTH_SHORT).show();
                } else if (ed_new.getText().toString().contains(" ")) {
                    Toast.makeText(ResetActivity.this, getResources().getString(R.string.password_will_not_accept_space), Toast.LENGTH_SHORT).show();
                } else if (ed_new.getText().toString().length() < 6) {
                    Toast.makeText(ResetActivity.this, getResources().getString(R.string.min_6_letter_req), Toast.LENGTH_SHORT).show();
                } else if (!ed_new.getText().toString().equals(ed_confirm.getText().toString())){
                    Toast.makeText(ResetActivity.this, getResources().getString(R.string.password_mismatch), Toast.LENGTH_SHORT).show();
                } else {
                    pd = GlobalValue.showprogress(ResetActivity.this);
                    new ResetApi(ResetActivity.this, new ResetApi.onResetListener() {
                        @Override
                        public void onResetSuccess(String success) {
                            pd.dismiss();
                            // Once the server accepts the change, onBackPressed returns the user
                            // to the previous screen.
                            onBackPressed();
                        }

                        @Override
                        public void onResetFailed(String failed) {
                            pd.dismiss();
                            // The server's failure message is shown as it arrives, while a server
                            // error below only closes the dialog with no message.
                            Toast.makeText(ResetActivity.this, failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResetServerFailed(String fail) {
                            pd.dismiss();
                        }
                    }).resetPass(user_id,ed_new.getText().toString(),ed_confirm.getText().toString());
                }
            }
            break;

            case R.id.txt_reset_signin: {
                onBackPressed();
            }
            break;

            case R.id.iv_back_reset: {
                onBackPressed();
            }
            break;
        }
    }
}
