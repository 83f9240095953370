/*
 * Provides the help and account menu: each row opens a related screen, and one row logs the user
 * out. Privacy and terms both open SettingDetailsActivity, told apart only by the "settings"
 * extra. Logout calls LogoutApi with the stored token and, on success, wipes the local session and
 * restarts at the login screen.
 */
package com.branovel.playnow.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.branovel.playnow.R;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.LogoutApi;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    ProgressBar progressbar;
    LinearLayout ll_privacy, ll_term;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        sessionManager = new SessionManager(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initUI();
    }

    private void initUI() {
        progressbar = findViewById(R.id.progressBar);
        ll_privacy = findViewById(R.id.ll_privacy);
        ll_term = findViewById(R.id.ll_term);
        findViewById(R.id.txt_account_delete).setOnClickListener(this);
        findViewById(R.id.ll_account_settings).setOnClickListener(this);
        findViewById(R.id.txt_ed_profile).setOnClickListener(this);
        findViewById(R.id.txt_privacy).setOnClickListener(this);
        findViewById(R.id.txt_term).setOnClickListener(this);
        findViewById(R.id.txt_logout).setOnClickListener(this);

        // Privacy and terms are reachable from both these containers and the text rows handled in
        // onClick, which pass the same extra values.
        ll_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HelpActivity.this, SettingDetailsActivity.class);
                intent.putExtra("settings", "privacy");
                startActivity(intent);
            }
        });

        ll_term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HelpActivity.this, SettingDetailsActivity.class);
                intent.putExtra("settings", "terms");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_account_delete:
                startActivity(new Intent(HelpActivity.this, AccountDeleteActivity.class));
                break;
            case R.id.ll_account_settings:
                startActivity(new Intent(HelpActivity.this, AccountSettingActivity.class));
                break;
            case R.id.txt_ed_profile:
                startActivity(new Intent(HelpActivity.this, ProfileManageActivity.class));
                break;
            case R.id.txt_privacy:
                Intent privacy = new Intent(HelpActivity.this, SettingDetailsActivity.class);
                privacy.putExtra("settings", "privacy");
                startActivity(privacy);
                break;
            case R.id.txt_term:
                Intent terms = new Intent(HelpActivity.this, SettingDetailsActivity.class);
                terms.putExtra("settings", "terms");
                startActivity(terms);
                break;
            case R.id.txt_logout:

                // The session is cleared only after the server confirms the logout. Until then the
                // stored token is still the one sent here.
                new LogoutApi(HelpActivity.this, new LogoutApi.onLogoutListener() {
                    @Override
                    public void onLogoutSuccess(String msg) {
                        // The token, name, picture and email are blanked in the session store.
                        sessionManager.setToken("");
                        sessionManager.setFullName("");
                        sessionManager.setprofilepic("");
                        sessionManager.setemail("");

                        // A separate preferences file, identified by this name, is also wiped
                        // entirely.
                        SharedPreferences perf = getSharedPreferences("axnxnx", MODE_PRIVATE);
                        perf.edit().clear().apply();

                        Intent intent = new Intent(HelpActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so back from
                        // the login screen cannot return to signed-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    // On either failure nothing happens and the user stays signed in on this
                    // screen.
                    @Override
                    public void onLogoutFailed(String msg) {
                    }

                    @Override
                    public void onLogoutServerFailed(String msg) {
                    }
                }).logout(sessionManager.getToken());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
