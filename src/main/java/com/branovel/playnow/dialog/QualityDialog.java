/*
 * Offers a choice between low and high playback quality as a radio group. A check change looks up
 * the chosen button and matches its visible text against "low" or "high", ignoring case. It then
 * calls the matching listener method and closes. Buttons with any other text do nothing, and
 * unlike the other dialogs this one can be dismissed by back or an outside tap without telling the
 * listener.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.branovel.playnow.R;

public class QualityDialog extends DialogFragment {

    private RadioGroup rg_player;

    /**
     * Receives the quality choice; it comes only from the one-argument constructor.
     */
    onQualityListener listener;

    public interface onQualityListener {
        void onQualityHigh();
        void onQualityLow();
    }

    public QualityDialog() {
    }

    public QualityDialog(onQualityListener listener) {
        this.listener = listener;
    }

    /**
     * The system recreates the dialog after a rotation or process restore through the constructor
     * without a listener, so it closes then instead of showing buttons that nothing handles.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_quality, container, false);


        rg_player = (RadioGroup) view.findViewById(R.id.rg_player);

        // Only fires when the checked button changes, so tapping an already checked button calls
        // nothing.
        rg_player.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(RadioGroup group, int checkedId) {

               // checkedId is the id of the newly checked button, which is looked up in the
               // inflated layout.
               RadioButton radioButton = (RadioButton) view.findViewById(checkedId);
               // The choice is decided by the button's label, so relabelling the buttons in the
               // layout changes which method, if any, is called.
               if (radioButton.getText().toString().equalsIgnoreCase("low")) {

                   listener.onQualityLow();
                   dismissAllowingStateLoss();
               } else if (radioButton.getText().toString().equalsIgnoreCase("high")) {
                   listener.onQualityHigh();
                   dismissAllowingStateLoss();
               }
           }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Cancelable, so back or an outside tap closes it and no quality method is called.
        dialog.setCancelable(true);
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Full width and wrapped height with a transparent background around the layout.
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

}
