/*
 * Shows a bottom-anchored action menu for an item in a continue-watching row, built from the
 * fragment arguments. onCreateView reads the bundle before initUI sets the title, favourite icon
 * and movie or episode labels. Info opens the movie or TV show details screen itself. The
 * favourite and remove actions only report "favorite" or "remove" to the listener and close,
 * leaving the change to the caller.
 */
package com.branovel.playnow.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.branovel.playnow.R;
import com.branovel.playnow.activity.MovieDetailsActivity;
import com.branovel.playnow.activity.TvShowDetailsActivity;
import com.branovel.playnow.helper.SessionManager;

public class ContinueWatchingMoreDialog extends DialogFragment {

    /**
     * Read from the arguments in onCreateView; initUI uses title, video_type, id, tvshow_id and
     * favourite.
     */
    String id = "",tvshow_id = "", title = "", desc = "", play_link = "", banner_image = "", poster_image = "",video_type = "",last_duration = "";
    boolean watchlist = false,favourite = false;

    SessionManager sessionManager;

    ImageView iv_cancel,iv_fav;
    TextView txt_name, txt_info,txt_download,txt_favorite;
    LinearLayout ll_info,ll_download,ll_favorite,ll_remove;

    /**
     * Receives "favorite" and "remove"; it comes only from the one-argument constructor.
     */
    onClickListener listener;


    public interface onClickListener {
        void onButtonDone(String type);
    }

    public ContinueWatchingMoreDialog() {
    }

    public ContinueWatchingMoreDialog(onClickListener listener) {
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
        View view = inflater.inflate(R.layout.dialog_continue_watching_more, container, false);
        sessionManager = new SessionManager(getActivity());

        // video_type is required; anything but "movie" (ignoring case) is treated as an episode
        // and also reads tvshow_id.
        video_type = getArguments().getString("video_type");
        if (video_type.equalsIgnoreCase("movie")){
            id = getArguments().getString("id");
        }else {
            id = getArguments().getString("id");
            tvshow_id = getArguments().getString("tvshow_id");
        }
        title = getArguments().getString("title");
        desc = getArguments().getString("desc");
        play_link = getArguments().getString("play_link");
        banner_image = getArguments().getString("banner_image");
        poster_image = getArguments().getString("poster_image");
        last_duration = getArguments().getString("last_duration");
        watchlist = getArguments().getBoolean("watchlist");
        favourite = getArguments().getBoolean("favourite");

        // Must follow the argument reads, since initUI depends on favourite, title and video_type.
        initUI(view);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    public void initUI(View view){

        iv_cancel = (ImageView) view.findViewById(R.id.iv_close);

        iv_fav = (ImageView) view.findViewById(R.id.iv_fav);

        txt_name = (TextView)view.findViewById(R.id.txt_name);
        txt_info = (TextView)view.findViewById(R.id.txt_info);
        txt_download = (TextView)view.findViewById(R.id.txt_download);
        txt_favorite = (TextView)view.findViewById(R.id.txt_favorite);

        ll_info = (LinearLayout)view.findViewById(R.id.ll_info);
        ll_download = (LinearLayout)view.findViewById(R.id.ll_download);
        ll_favorite = (LinearLayout)view.findViewById(R.id.ll_favorite);
        ll_remove = (LinearLayout)view.findViewById(R.id.ll_remove);

        // A filled heart marks an item already in favourites; the icon does not flip on tap
        // because the dialog closes.
        if (favourite){
            iv_fav.setImageResource(R.drawable.white_like_fill);
        }else {
            iv_fav.setImageResource(R.drawable.white_like);
        }

        txt_name.setText(title);
        // The info and download labels switch between movie and episode wording on the same
        // video_type test.
        if (video_type.equalsIgnoreCase("movie")){
            txt_info.setText(getResources().getString(R.string.movie_info));
            txt_download.setText(getResources().getString(R.string.download_movie));
        }else {
            txt_info.setText(getResources().getString(R.string.epiode_info));
            txt_download.setText(getResources().getString(R.string.download_episode));
        }

        // Movies open their details by id; episodes open the parent show through tvshow_id.
        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (video_type.equalsIgnoreCase("movie")){
                    startActivity(new Intent(getActivity(), MovieDetailsActivity.class).putExtra("videoid",id));
                }else {
                    startActivity(new Intent(getActivity(), TvShowDetailsActivity.class).putExtra("videoid",tvshow_id));
                }
            }
        });
        // Only reports the action; the caller must toggle the favourite state, using the favourite
        // flag it passed in.
        ll_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonDone("favorite");
                dismissAllowingStateLoss();
            }
        });
        // The caller receives "remove" and is responsible for deleting the item from the row.
        ll_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonDone("remove");
                dismissAllowingStateLoss();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Not cancelable, so back and outside taps are ignored.
        dialog.setCancelable(false);
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Full width and wrapped height at the bottom of the screen.
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setLayout(width, height);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

}
