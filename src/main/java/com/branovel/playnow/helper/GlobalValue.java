package com.branovel.playnow.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branovel.playnow.Model.UserProfileModel;
import com.branovel.playnow.Model.VideoModel;

import java.util.ArrayList;

/**
 * Values shared between screens, and the progress dialog and see-more helpers.
 */
public class GlobalValue {

    /** Page HomeActivity opens on its next resume, e.g. "watchlist"; "" keeps the current one. */
    public static String st_page_come = "";
    public static ArrayList<UserProfileModel> userProfileModels = new ArrayList<>();
    /** Downloads in progress; video_title is the file name, as DownloadFragment matches it. */
    public static ArrayList<VideoModel> downloadingVideoModels = new ArrayList<>();

    public static Dialog showprogress(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Trims the text to maxLine lines ending with the expandText label when viewMore is true and
     * the text is longer; tapping the label shows the whole text.
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {
        final CharSequence full = tv.getText();
        tv.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = tv.getLayout();
                if (!viewMore || layout == null || layout.getLineCount() <= maxLine) {
                    return;
                }
                int end = Math.max(0, layout.getLineEnd(maxLine - 1) - expandText.length() - 4);
                SpannableStringBuilder sb = new SpannableStringBuilder(full.subSequence(0, end)).append("... ");
                int start = sb.length();
                sb.append(expandText);
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        tv.setText(full);
                    }
                }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(sb, TextView.BufferType.SPANNABLE);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }
}
