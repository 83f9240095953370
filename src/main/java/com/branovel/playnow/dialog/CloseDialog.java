/*
 * Shows a small confirmation dialog with an OK and a cancel text button. OK forwards to the onback
 * callback given at construction, while cancel just dismisses. Back presses and outside taps are
 * turned off in onStart, so the two buttons are the only way out.
 */
package com.branovel.playnow.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.branovel.playnow.R;

public class CloseDialog extends DialogFragment {

    /**
     * Set only by the one-argument constructor; onCreate closes the dialog when it is absent.
     */
    onback onback;
    public interface onback {

        void onClose();

    }

    public CloseDialog() {
    }

    public CloseDialog(onback onback) {
        this.onback = onback;
    }

    /**
     * The system recreates the dialog after a rotation or process restore through the constructor
     * without a listener, so it closes then instead of showing buttons that nothing handles.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onback == null) {
            dismissAllowingStateLoss();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_close, container, false);
        TextView txt_logout_ok = (TextView)view.findViewById(R.id.txt_logout_ok);
        TextView txt_logout_cancel = (TextView)view.findViewById(R.id.txt_logout_cancel);
        // OK does not dismiss the dialog itself; onClose decides whether it closes, for example by
        // finishing the host activity.
        txt_logout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onback.onClose();
            }
        });
        txt_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Not cancelable, so back and outside taps do nothing and the buttons are the only way to
        // leave.
        dialog.setCancelable(false);
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Both dimensions wrap the layout, so the dialog is only as large as its content.
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setLayout(width, height);
            // The transparent window background lets the layout's own shape and corners show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
