/*
 * Shows the values read from SessionManager once in onCreate; nothing here reloads them while the
 * screen stays open.
 */
package com.branovel.playnow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branovel.playnow.R;
import com.branovel.playnow.helper.SessionManager;

/**
 * The signed-in account's name and email, as stored in the session at sign-in.
 */
public class AccountSettingActivity extends AppCompatActivity {

    TextView txt_name, txt_email;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        sessionManager = new SessionManager(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txt_name = findViewById(R.id.txt_name);
        txt_email = findViewById(R.id.txt_email);
        // These are the user_name and email stored by LoginActivity at sign-in, and become empty
        // strings after AccountDeleteActivity clears them.
        txt_name.setText(sessionManager.getFullName());
        txt_email.setText(sessionManager.getemail());
    }
}
