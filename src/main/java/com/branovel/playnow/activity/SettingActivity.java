/*
 * Builds the settings screen: a header avatar, a horizontal strip of the account's profiles, menu
 * rows that open other screens, and logout. The profile strip is loaded through UserProfilesApi
 * with the session token, once from initUI and again on every onResume, and each success replaces
 * the adapter. Picking a profile writes its id, name, image and maturity level into SessionManager
 * and opens the home screen. Logout clears the stored session and restarts the task at the login
 * screen.
 */
package com.branovel.playnow.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.UserProfileModel;
import com.branovel.playnow.R;
import com.branovel.playnow.adapter.UserProfileAdapter;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.LogoutApi;
import com.branovel.playnow.vollyhelper.UserProfilesApi;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as its own click listener for the menu rows and as the listener for both profile requests
 * it sends.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, UserProfilesApi.onUserProfileListener {

    View roootview;
    LinearLayout ll_watchlist;
    LinearLayout ll_favorite;
    LinearLayout ll_account_settings;
    LinearLayout ll_help;
    ImageView iv_profile_img;
    private TextView txt_logout;
    private TextView txt_ed_profile;
    private Spinner lang_spinner;
    private String[] langcode = {"", "in", "es"};
    // Languages
    private Locale myLocale;
    private boolean islang = false;
    SessionManager sessionManager;
    private RecyclerView recycleView;
    ProgressBar progressbar;
    Dialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        // SessionManager must exist before initUI runs, because initUI reads the profile image and
        // the token from it.
        sessionManager = new SessionManager(SettingActivity.this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        initUI();
        ll_watchlist.setOnClickListener(this);
        ll_favorite.setOnClickListener(this);
        ll_account_settings.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        txt_logout.setOnClickListener(this);
        txt_ed_profile.setOnClickListener(this);


    }

    private void initUI() {
        progressbar  = findViewById(R.id.progressBar);
        ll_watchlist = findViewById(R.id.ll_watchlist);
        ll_favorite = findViewById(R.id.ll_favorite);
        ll_account_settings = findViewById(R.id.ll_account_settings);
        ll_help = findViewById(R.id.ll_help);
        iv_profile_img = findViewById(R.id.iv_profile_img);
        txt_logout = findViewById(R.id.txt_logout);
        txt_ed_profile = findViewById(R.id.txt_ed_profile);
        lang_spinner = findViewById(R.id.lang_spinner);

        // The header avatar comes from the session's currently selected profile, not from the
        // fetched list.
        Glide.with(this).load(sessionManager.getProfileImage()).into(iv_profile_img);

        recycleView = findViewById(R.id.ry_setting_user);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycleView.setLayoutManager(layoutManager);

        // On first start, onResume also sends this request, so two requests run, and whichever
        // succeeds last sets the adapter.
        new UserProfilesApi(SettingActivity.this, SettingActivity.this).userProfiles(sessionManager.getToken());

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_watchlist:
                // finish() only schedules the close, so the next line still runs and leaves
                // "watchlist" in GlobalValue.st_page_come as this screen closes.
                finish();
                GlobalValue.st_page_come = "watchlist";
                break;

            case R.id.ll_favorite:
                Intent favorite = new Intent(SettingActivity.this, FavoriteActivity.class);
                startActivity(favorite);
                break;

            case R.id.ll_account_settings:
                Intent i  = new Intent(SettingActivity.this, AccountSettingActivity.class);
                startActivity(i);
                break;

            case R.id.ll_help:
                Intent in  = new Intent(SettingActivity.this, HelpActivity.class);
                startActivity(in);
                break;

            case R.id.txt_logout:

                // Unlike the profile requests, logout shows a progress dialog. Each callback
                // closes it, and only success changes any state.
                pd = GlobalValue.showprogress(SettingActivity.this);
                new LogoutApi(SettingActivity.this, new LogoutApi.onLogoutListener() {
                    @Override
                    public void onLogoutSuccess(String success) {
                        pd.dismiss();
                        // Session fields are blanked with empty strings first, and then the named
                        // preferences file below is wiped completely.
                        sessionManager.setToken("");
                        sessionManager.setFullName("");
                        sessionManager.setprofilepic("");
                        sessionManager.setemail("");
                        SharedPreferences prefs = SettingActivity.this.getSharedPreferences("axnxnx",
                                Context.MODE_PRIVATE);
                        prefs.edit().clear().apply();

                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                        // pressing back from the login screen cannot reach a signed-in screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onLogoutFailed(String failed) {
                        pd.dismiss();
                    }

                    @Override
                    public void onLogoutServerFailed(String fail) {
                        pd.dismiss();
                    }
                }).logout(sessionManager.getToken());
                break;

            case R.id.txt_ed_profile:
                startActivity(new Intent(SettingActivity.this, ProfileManageActivity.class));
                break;
        }

    }

    @Override
    public void onUserProfileSuccess(String success, ArrayList<UserProfileModel> userProfileModels) {
        // Here the Add Profile sentinel is appended before the list is stored in GlobalValue, so
        // the global list holds it too. With fewer than five profiles, the strip ends in an Add
        // Profile item.
        if (userProfileModels.size() < 5)
            userProfileModels.add(new UserProfileModel("plus", "plus", "Add Profile", "plus", "plus", "plus", "plus", "plus"));
        GlobalValue.userProfileModels = userProfileModels;
        // Along with the list, the adapter receives the session's current profile id.
        UserProfileAdapter userProfileAdapter = new UserProfileAdapter(SettingActivity.this, userProfileModels, sessionManager.getProfileId(), new UserProfileAdapter.onProfileListener() {
            @Override
            public void onProfileClick(UserProfileModel userProfileModel) {
                if (userProfileModel.getProfile_id().equalsIgnoreCase("plus")) {
                    startActivity(new Intent(SettingActivity.this, ProfileAddActivity.class));
                } else {
                    // All four profile values are saved before the avatar reloads, so the header
                    // shows the chosen profile's image read back from the session.
                    sessionManager.setProfileId(userProfileModel.getProfile_id());
                    sessionManager.setProfileName(userProfileModel.getProfile_name());
                    sessionManager.setProfileImage(userProfileModel.getProfile_image());
                    sessionManager.setMaturityLevel(userProfileModel.getMaturity_level());
                    Glide.with(SettingActivity.this).load(sessionManager.getProfileImage()).into(iv_profile_img);
                    Intent i = new Intent(SettingActivity.this, HomeActivity.class);
                    // This screen is not finished and stays under HomeActivity on the back stack.
                    startActivity(i);
                }
            }
        });
        recycleView.setAdapter(userProfileAdapter);
    }

    /**
     * Failures are ignored: the strip keeps its previous adapter, or stays empty if none has been
     * set yet.
     */
    @Override
    public void onUserProfileFailed(String failed) {

    }

    @Override
    public void onUserProfileServerFailed(String fail) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the strip on each return to this screen, for example after adding or editing a
        // profile.
        new UserProfilesApi(SettingActivity.this, SettingActivity.this).userProfiles(sessionManager.getToken());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
