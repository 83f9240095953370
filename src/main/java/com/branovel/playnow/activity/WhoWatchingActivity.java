/*
 * Shows the account's viewing profiles in a two-column grid and lets the user pick one or add
 * another. Each onResume opens a progress dialog and requests the profiles with the session token.
 * The listener callbacks implemented here dismiss that dialog. On success they publish the list to
 * GlobalValue, append an "Add Profile" placeholder when fewer than five profiles exist, and bind
 * an adapter. The adapter's click handler either opens ProfileAddActivity or stores the chosen
 * profile in the session and opens HomeActivity.
 */
package com.branovel.playnow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.UserProfileModel;
import com.branovel.playnow.R;
import com.branovel.playnow.adapter.WhoWatchingAdapter;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.UserProfilesApi;

import java.util.ArrayList;

public class WhoWatchingActivity extends AppCompatActivity implements UserProfilesApi.onUserProfileListener {
    private RecyclerView ry_whowatching;
    /**
     * Progress dialog created in onResume; every callback dismisses it, so it must exist before
     * the request started there can answer.
     */
    Dialog pd;
    SessionManager sessionManager;
    ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_watching);
        sessionManager = new SessionManager(this);
        initUI();
    }

    private void initUI() {
        progressbar = (ProgressBar) findViewById(R.id.progressBar);
        ry_whowatching = (RecyclerView) findViewById(R.id.ry_whowatching);
        // Two columns, so profile tiles lay out in pairs.
        GridLayoutManager manager = new GridLayoutManager(WhoWatchingActivity.this, 2);
        ry_whowatching.setLayoutManager(manager);

        // The edit icon and the add card open their screens directly, with no profile data passed.
        findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WhoWatchingActivity.this, ProfileManageActivity.class));
            }
        });
        findViewById(R.id.cv_add_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WhoWatchingActivity.this, ProfileAddActivity.class));
            }
        });
    }

    @Override
    public void onUserProfileSuccess(String status, ArrayList<UserProfileModel> accountprofileModels) {
        pd.dismiss();
        GlobalValue.userProfileModels = accountprofileModels;
        // With 0 to 4 profiles a placeholder whose fields are all "plus" is appended, so 3
        // profiles give 4 tiles; at 5 or more none is added. GlobalValue holds this same list
        // object, so it contains the placeholder too.
        if (accountprofileModels.size() < 5) {
            accountprofileModels.add(new UserProfileModel("plus", "plus", "Add Profile", "plus", "plus","plus","plus","plus"));
        }
        WhoWatchingAdapter whoWatchingAdapter = new WhoWatchingAdapter(WhoWatchingActivity.this,accountprofileModels,new WhoWatchingAdapter.onProfileListener(){
            @Override
            public void onProfileClick(UserProfileModel accountprofileModel) {

                // The placeholder tile is recognised by its profile id "plus".
                if (accountprofileModel.getProfile_id().equalsIgnoreCase("plus")) {
                    startActivity(new Intent(WhoWatchingActivity.this, ProfileAddActivity.class));
                } else {
                    // The chosen profile's id, name, image and maturity level become the session's
                    // active profile before Home opens.
                    sessionManager.setProfileId(accountprofileModel.getProfile_id());
                    sessionManager.setProfileName(accountprofileModel.getProfile_name());
                    sessionManager.setProfileImage(accountprofileModel.getProfile_image());
                    sessionManager.setMaturityLevel(accountprofileModel.getMaturity_level());
                    Intent intent = new Intent(WhoWatchingActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();

                }

            }
        });

        // A fresh adapter replaces the previous one on every successful load.
        ry_whowatching.setAdapter(whoWatchingAdapter);

    }

    @Override
    public void onUserProfileFailed(String message) {
        pd.dismiss();
        Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onUserProfileServerFailed(String error) {
        pd.dismiss();
        Toast.makeText(this, ""+error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on first show and on every return, for example after adding or editing a profile, so
     * the grid is fetched again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pd = GlobalValue.showprogress(WhoWatchingActivity.this);
        UserProfilesApi userProfilesApi = new UserProfilesApi(WhoWatchingActivity.this, this);
        userProfilesApi.userProfiles(sessionManager.getToken());
    }
}
