/*
 * Shows the account's viewing profiles in a two-column grid and sends taps either to adding or to
 * editing a profile. Each time the screen resumes, it shows a progress dialog and requests the
 * profile list with the session token. The listener callbacks close that dialog and, on success,
 * build the grid adapter. A sentinel entry whose id is "plus" stands for an Add Profile tile, and
 * the click handler tells it apart from real profiles by that id.
 */
package com.branovel.playnow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.UserProfileModel;
import com.branovel.playnow.R;
import com.branovel.playnow.adapter.ProfileManageAdapter;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.UserProfilesApi;

import java.util.ArrayList;

/**
 * Acts as its own UserProfilesApi listener, so the three callbacks below are the only places the
 * dialog opened in onResume is closed.
 */
public class ProfileManageActivity extends AppCompatActivity implements UserProfilesApi.onUserProfileListener {

    private RecyclerView ry_whowatching;
    SessionManager sessionManager;
    /**
     * Progress dialog created in onResume just before the request is sent, so it is already set
     * when any callback dismisses it.
     */
    Dialog pd;
    ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_manage);
        sessionManager = new SessionManager(ProfileManageActivity.this);
        initUI();


    }

    private void initUI() {
        progressbar = findViewById(R.id.progressBar);
        ry_whowatching = findViewById(R.id.ry_whowatching);
        // Two columns per row: for example, five profiles with no Add tile fill three rows, and
        // the last row holds one tile.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(ProfileManageActivity.this, 2);
        ry_whowatching.setLayoutManager(layoutManager);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the add screen without finishing this one, so onResume reloads the grid when the
        // user comes back.
        findViewById(R.id.cv_add_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileManageActivity.this, ProfileAddActivity.class));
            }
        });

    }

    @Override
    public void onUserProfileSuccess(String success, ArrayList<UserProfileModel> userProfileModels) {
        pd.dismiss();
        GlobalValue.userProfileModels = userProfileModels;
        // The Add Profile tile is added only below five profiles. With 3 profiles the grid holds 4
        // items, and the last is the sentinel; with 5 profiles none is added. All eight sentinel
        // fields are "plus", but only the id is tested on click.
        if (userProfileModels.size() < 5)
            userProfileModels.add(new UserProfileModel("plus", "plus", "Add Profile", "plus", "plus", "plus", "plus", "plus"));
        ProfileManageAdapter userProfileAdapter = new ProfileManageAdapter(ProfileManageActivity.this, userProfileModels, new ProfileManageAdapter.onProfileListener() {
            @Override
            public void onProfileClick(String id, String name, String img, String level) {
                if (id.equalsIgnoreCase("plus")) {
                    startActivity(new Intent(ProfileManageActivity.this, ProfileAddActivity.class));
                } else {
                    Intent i = new Intent(ProfileManageActivity.this, ProfileEditActivity.class);
                    i.putExtra("profile_id", id);
                    i.putExtra("profile_name", name);
                    i.putExtra("profile_image", img);
                    i.putExtra("maturity_level", level);
                    startActivity(i);
                    // Editing finishes this screen, so it is not on the back stack behind the edit
                    // screen.
                    finish();
                }
            }
        });
        ry_whowatching.setAdapter(userProfileAdapter);
    }

    @Override
    public void onUserProfileFailed(String failed) {
        pd.dismiss();
    }

    @Override
    public void onUserProfileServerFailed(String fail) {
        pd.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pd = GlobalValue.showprogress(ProfileManageActivity.this);
        // Runs on every resume, including the first start, so the grid reflects profiles added
        // elsewhere since it was last shown.
        new UserProfilesApi(ProfileManageActivity.this, ProfileManageActivity.this).userProfiles(sessionManager.getToken());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
