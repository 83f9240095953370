/*
 * onCreate requests the reason list with the session token and shows it through ReasonAdapter,
 * whose click callback stores the pick in selectedReason. The delete button refuses to proceed
 * until that field is set, then deleteAccount sends the token, user id and reason id. On success
 * the emptied token makes LoginActivity show its form instead of skipping to profile selection,
 * and the task flags drop every screen behind it. Each failure path hides or dismisses its
 * indicator and shows the returned message.
 */
package com.branovel.playnow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.Reason;
import com.branovel.playnow.R;
import com.branovel.playnow.adapter.ReasonAdapter;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.AccountDeleteApi;
import com.branovel.playnow.vollyhelper.AccountDeleteReasonApi;

import java.util.ArrayList;

/**
 * Closes the account: one reason is chosen from the server's list, then the account is closed,
 * the session cleared as logout does, and the login screen opened on a new task.
 */
public class AccountDeleteActivity extends AppCompatActivity {

    RecyclerView ry_reason;
    TextView btn_delete;
    ProgressBar progressbar;
    SessionManager sessionManager;
    /**
     * Null until a reason is tapped; it holds the last Reason passed to the adapter's callback.
     */
    Reason selectedReason;
    /**
     * Blocking progress dialog for the delete request, dismissed in every callback.
     */
    Dialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_delete);
        sessionManager = new SessionManager(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progressbar = findViewById(R.id.progressBar);
        btn_delete = findViewById(R.id.btn_delete);
        ry_reason = findViewById(R.id.ry_reason);
        ry_reason.setLayoutManager(new LinearLayoutManager(this));

        // The spinner covers the reason fetch and is hidden in all three callbacks.
        progressbar.setVisibility(View.VISIBLE);
        new AccountDeleteReasonApi(this, new AccountDeleteReasonApi.onReasonListener() {
            @Override
            public void onReasonSuccess(String message, ArrayList<Reason> reasons) {
                progressbar.setVisibility(View.GONE);
                // The adapter is attached only once reasons arrive, so on failure the list stays
                // empty and no reason can be picked.
                ry_reason.setAdapter(new ReasonAdapter(AccountDeleteActivity.this, reasons, new ReasonAdapter.onReasonClickListener() {
                    @Override
                    public void onReasonClick(Reason reason) {
                        selectedReason = reason;
                    }
                }));
            }

            @Override
            public void onReasonFailed(String message) {
                progressbar.setVisibility(View.GONE);
                Toast.makeText(AccountDeleteActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReasonServerFailed(String message) {
                progressbar.setVisibility(View.GONE);
                Toast.makeText(AccountDeleteActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }).ReasonList(sessionManager.getToken());

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards deleteAccount, which reads selectedReason.getId() and needs a non-null
                // selection.
                if (selectedReason == null) {
                    Toast.makeText(AccountDeleteActivity.this, getResources().getString(R.string.page_choose_reason), Toast.LENGTH_SHORT).show();
                } else {
                    deleteAccount();
                }
            }
        });
    }

    /**
     * Precondition: selectedReason is non-null, as the button's check ensures.
     */
    private void deleteAccount() {
        pd = GlobalValue.showprogress(this);
        new AccountDeleteApi(this, new AccountDeleteApi.onAccountDeleteListener() {
            @Override
            public void onAccountDeleteSuccess(String message) {
                pd.dismiss();
                Toast.makeText(AccountDeleteActivity.this, message, Toast.LENGTH_SHORT).show();
                // An empty token is what LoginActivity tests to decide the user is signed out.
                sessionManager.setToken("");
                sessionManager.setFullName("");
                sessionManager.setprofilepic("");
                sessionManager.setemail("");
                // Clears every entry of this preferences file, not only the four fields reset
                // above.
                SharedPreferences prefs = getSharedPreferences("axnxnx", MODE_PRIVATE);
                prefs.edit().clear().apply();

                Intent intent = new Intent(AccountDeleteActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK ends the current task's activities, this one included,
                // so Back cannot return to a closed account.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onAccountDeleteFailed(String message) {
                pd.dismiss();
                Toast.makeText(AccountDeleteActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAccountDeleteServerFailed(String message) {
                pd.dismiss();
                Toast.makeText(AccountDeleteActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }).AccountDelete(sessionManager.getToken(), sessionManager.getUserId(), selectedReason.getId());
    }
}
