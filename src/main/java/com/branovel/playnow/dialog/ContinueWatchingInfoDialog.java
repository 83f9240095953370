/*
 * Shows a bottom-anchored detail card for an item in a continue-watching row, filled entirely from
 * the fragment arguments. onCreateView reads the bundle into fields before initUI binds the views,
 * because initUI uses those fields for the poster, text and icons. Play starts PlayerActivity at
 * the saved position, and info opens the movie or TV show details screen. The watchlist action
 * does not change anything itself; it reports "watchlist" to the listener and closes. video_type
 * decides between the movie and episode variants throughout.
 */
package com.branovel.playnow.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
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
import com.branovel.playnow.activity.PlayerActivity;
import com.branovel.playnow.activity.TvShowDetailsActivity;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.SessionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ContinueWatchingInfoDialog extends DialogFragment {

    /**
     * Filled from the arguments in onCreateView; Bundle.getString returns null for a missing key,
     * so the "" defaults are replaced by null in that case.
     */
    String id = "",tvshow_id = "", title = "", desc = "", play_link = "", publish_date = "", banner_image = "", poster_image = "",video_type = "",last_duration = "";
    boolean watchlist = false,favourite = false;

    SessionManager sessionManager;

    ImageView iv_cancel,iv_image,iv_watchlist;
    TextView txt_name,txt_year,txt_maturity,txt_desc,txt_info;
    LinearLayout ll_download,ll_watchlist,ll_share,ll_play,ll_movie_info;

    /**
     * Receives the "watchlist" action; it comes only from the one-argument constructor.
     */
    onClickListener listener;

    public interface onClickListener {
        void onButtonDone(String type);
    }

    public ContinueWatchingInfoDialog() {
    }

    public ContinueWatchingInfoDialog(onClickListener listener) {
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
        View view = inflater.inflate(R.layout.dialog_continue_watching_info, container, false);

        sessionManager = new SessionManager(getActivity());

        // video_type must be present: any value other than "movie" (ignoring case) is treated as
        // an episode, which also needs tvshow_id for the info screen.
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
        publish_date = getArguments().getString("publish_date");
        last_duration = getArguments().getString("last_duration");
        watchlist = getArguments().getBoolean("watchlist");
        favourite = getArguments().getBoolean("favourite");

        // Must run after the fields above are read, since it binds them into the views and click
        // handlers.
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
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_watchlist = (ImageView) view.findViewById(R.id.iv_watchlist);

        txt_name = (TextView)view.findViewById(R.id.txt_name);
        txt_year = (TextView)view.findViewById(R.id.txt_year);
        txt_maturity = (TextView)view.findViewById(R.id.txt_maturity);
        txt_desc = (TextView)view.findViewById(R.id.txt_desc);
        txt_info = (TextView)view.findViewById(R.id.txt_info);

        ll_play = (LinearLayout)view.findViewById(R.id.ll_play);
        ll_download = (LinearLayout)view.findViewById(R.id.ll_download);
        ll_watchlist = (LinearLayout) view.findViewById(R.id.ll_watchlist);
        ll_share = (LinearLayout)view.findViewById(R.id.ll_share);
        ll_movie_info = (LinearLayout)view.findViewById(R.id.ll_movie_info);


        // Crops the poster to fill the view, then rounds its corners by 10 pixels.
        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10));


        Glide.with(getActivity()).load(poster_image).apply(requestOptions).into(iv_image);

        txt_name.setText(title);
        txt_desc.setText(desc);

        // Replaces the plain text set just above with the HTML-rendered description.
        txt_desc.setText(Html.fromHtml(desc));
        // Only descriptions longer than 50 characters get the resizable treatment with a limit of
        // 5 and the see-more label.
        if (desc.toString().length() > 50) {
            GlobalValue.makeTextViewResizable(txt_desc, 5, getResources().getString(R.string.see_more), true);
        }
        // The year is the first four characters of publish_date, so a non-empty value needs at
        // least four characters or substring throws.
        if (!publish_date.equals("")){
            String year = publish_date.substring(0,4);
            txt_year.setText(year);
        }
        // Maturity is always shown as the fixed text "All", whatever the item.
        txt_maturity.setText("All");
        // The icon reflects the watchlist flag passed in and does not change after a tap, because
        // the dialog closes right away.
        if (watchlist){
            iv_watchlist.setImageResource(R.drawable.red_right);
        }else {
            iv_watchlist.setImageResource(R.drawable.svg_add_plus);
        }

        if (video_type.equalsIgnoreCase("movie")){
            txt_info.setText(getResources().getString(R.string.movie_info));
        }else {
            txt_info.setText(getResources().getString(R.string.epiode_info));
        }

        // Closes first, then opens the player with the id, title, link and last_duration;
        // non-movie items are sent as data_type "episode" whatever video_type held.
        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra("videoid",id);
                intent.putExtra("video_title",title);
                intent.putExtra("video_link",play_link);
                intent.putExtra("last_duration",last_duration);
                if (video_type.equalsIgnoreCase("movie")){
                    intent.putExtra("data_type",video_type);
                }else {
                    intent.putExtra("data_type","episode");
                }
                startActivity(intent);
            }
        });

        // Movies open their own details by id; episodes open the parent show through tvshow_id.
        ll_movie_info.setOnClickListener(new View.OnClickListener() {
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
        // The listener is called before dismissing, so the caller sees the action while the dialog
        // is still attached.
        ll_watchlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonDone("watchlist");
                dismissAllowingStateLoss();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Not cancelable: only the close icon or an action closes it.
        dialog.setCancelable(false);
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Full width and wrapped height, pinned to the bottom of the screen like a sheet.
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setLayout(width, height);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

}
