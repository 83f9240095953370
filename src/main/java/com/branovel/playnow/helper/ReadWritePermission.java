/*
 * Checks the storage or media permissions that fit the running Android version and, when any is
 * missing, adds a headless PermissionFragment that asks the system and receives the answer.
 * requestPermission fills the fragment's owner and permissions fields before the add transaction,
 * so the fragment can read them in onCreate. The fragment then removes itself and either calls
 * owner's listener or shows a Snackbar on owner's view. The listener runs at once when all
 * permissions are already granted, and it is not called on denial.
 */
package com.branovel.playnow.helper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Asks for storage access when it is not granted yet and calls onPermissionGrand once it is. The
 * answer comes back to a small fragment added to the activity, so callers need no result code.
 */
public class ReadWritePermission {

    /**
     * Passed with the request; the result handler below does not compare it.
     */
    private static final int REQUEST_CODE = 101;
    FragmentActivity activity;
    View view;
    onPermissionListener listener;

    public interface onPermissionListener {
        void onPermissionGrand();
    }

    public ReadWritePermission(FragmentActivity activity, View view, onPermissionListener listener) {
        this.activity = activity;
        this.view = view;
        this.listener = listener;
    }

    public void requestPermission() {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Starts true and is ANDed once per permission, so a single missing one sends the flow to
        // the fragment. For example, on API 33+ with images granted but video denied, the result
        // is false.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGrand();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // These are set as fields, not as fragment arguments. A fragment that the framework
        // rebuilds after recreation therefore has owner null and asks for nothing.
        fragment.owner = this;
        fragment.permissions = permissions;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "ReadWritePermission").commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        ReadWritePermission owner;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result array, which the system gives when the dialog is interrupted, counts
            // as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment removes itself before any callback, so none stays attached whatever the
            // outcome.
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (owner == null) {
                return;
            }
            if (granted) {
                owner.listener.onPermissionGrand();
            } else if (owner.view != null) {
                Snackbar.make(owner.view, "Storage permission is needed", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
