/*
 * Shows one of two fixed texts, a title and a body, chosen by the "settings" extra. The back arrow
 * does the same as the system back button.
 */
package com.branovel.playnow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branovel.playnow.R;

/**
 * Shows the privacy policy or the terms of use, as the "settings" extra ("privacy" or "terms")
 * chooses; both texts are kept in the app's strings.
 */
public class SettingDetailsActivity extends AppCompatActivity {

    TextView txt_title, txt_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_details);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txt_title = findViewById(R.id.txt_title);
        txt_details = findViewById(R.id.txt_details);

        String settings = getIntent().getStringExtra("settings");
        // Calling equalsIgnoreCase on the literal keeps a missing extra (null) from throwing. Any
        // value other than "terms", null included, falls to the privacy texts.
        if ("terms".equalsIgnoreCase(settings)) {
            txt_title.setText(getResources().getString(R.string.page_terms_title));
            txt_details.setText(getResources().getString(R.string.page_terms_text));
        } else {
            txt_title.setText(getResources().getString(R.string.page_privacy_title));
            txt_details.setText(getResources().getString(R.string.page_privacy_text));
        }
    }
}
