/*
 * Resumes a video in a FullScreenVideoView at the position from the last_duration extra, converted
 * from "hh:mm:ss" to milliseconds. onCreate attaches a MediaController and a prepared listener,
 * then sets the video_link URI. Once prepared, the listener hides the spinner, seeks and starts
 * playback. When data_type is "movie1", it also requests details from MovieDetailsApi; on success,
 * it sets up the view again with the returned video_url. On back press, duration and position go
 * to AddRemoveContinueApi unless the duration formats as "00:00:00".
 */
package com.branovel.playnow.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.branovel.playnow.R;
import com.branovel.playnow.helper.FullScreenVideoView;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.AddRemoveContinueApi;
import com.branovel.playnow.vollyhelper.MovieDetailsApi;

public class PlayerContinueWatchActivity extends AppCompatActivity {

    /**
     * Values read from the launching intent; videoid and data_type are also sent with the progress
     * report.
     */
    private String videoid, videoname, videourl,duration, type, data_type;
    private static final String PLAYBACK_TIME = "play_time";
    private SessionManager sessionManager;
    FullScreenVideoView vw;
    /**
     * Resume point in milliseconds; onPrepared seeks here when it is above zero.
     */
    private int mCurrentPosition = 0;
    ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_local);

        sessionManager = new SessionManager(PlayerContinueWatchActivity.this);
        progressbar=(ProgressBar) findViewById(R.id.progressBar);

        if (getIntent() != null) {
            videoid = getIntent().getStringExtra("videoid");
            videourl = getIntent().getStringExtra("video_link");
            duration = getIntent().getStringExtra("last_duration");
            data_type = getIntent().getStringExtra("data_type");

            // last_duration is "hh:mm:ss"
            String[] parts = duration.split(":");
            // No "0" shortcut exists here, so the extra must always have three integer fields.
            // Example: "00:45:10" gives 10*1000 + 45*60000 = 2,710,000 ms.
            int temp = (Integer.parseInt(parts[2])*1000)+
                    (Integer.parseInt(parts[1])*1000*60)+
                    (Integer.parseInt(parts[0])*1000*60*60);
            mCurrentPosition = temp;

            Log.e("Curr du 111:: ",""+mCurrentPosition);

        }

        vw=(FullScreenVideoView) findViewById(R.id.vidvw1);
        // The spinner stays visible until onPrepared hides it.
        progressbar.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(this);
        vw.setMediaController(mediaController);

        vw.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });

        // Once prepared, the view seeks to the resume point, or to 1 ms when there is none, then
        // starts.
        vw.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressbar.setVisibility(View.GONE);
                if (mCurrentPosition > 0) {
                    vw.seekTo(mCurrentPosition);
                } else {
                    // Skipping to 1 shows the first frame of the video.
                    vw.seekTo(1);
                }

                vw.start();
            }
        });


        // The controller and listeners are set before the URI, so onPrepared performs the seek and
        // start for this source.
        Uri vidUri = Uri.parse(videourl);
        vw.setVideoURI(vidUri);

        // Only data_type "movie1", in any case, takes this path. Playback of video_link has
        // already been requested, and a successful details response for videoid replaces the
        // source.
        if(data_type.equalsIgnoreCase("movie1")) {
            progressbar.setVisibility(View.VISIBLE);
            new MovieDetailsApi(PlayerContinueWatchActivity.this, new MovieDetailsApi.onVideoDetailsListener() {
                @Override
                public void onVideoDetailsSuccess(String id, String title, String genres_list,
                                                  String image_url, String video_url, String description,
                                                  String release_date, String rating, String total_likes,
                                                  String islike, String isratelock, String isagelock,
                                                  String isbuy, String price,String duration) {

                    // On success the view gets a new controller and listeners, and the URI from
                    // the response replaces the source. The resume point still comes from the
                    // intent.
                    vw =  (FullScreenVideoView)findViewById(R.id.vidvw1);
                    // Hiding then showing leaves the spinner visible until the new onPrepared
                    // hides it.
                    progressbar.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);
                    MediaController mediaController =
                            new MediaController(PlayerContinueWatchActivity.this);
                    vw.setMediaController(mediaController);

                    vw.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                        }
                    });

                    vw.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            progressbar.setVisibility(View.GONE);
                            if (mCurrentPosition > 0) {
                                vw.seekTo(mCurrentPosition);
                            } else {
                                // Skipping to 1 shows the first frame of the video.
                                vw.seekTo(1);
                            }


                            vw.start();
                        }
                    });


                    Uri vidUri = Uri.parse(video_url);
                    vw.setVideoURI(vidUri);
                }

                @Override
                public void onVideoDetailsFailed(String msg) {
                    // On failure only the spinner is hidden; the source from video_link stays in
                    // place.
                    progressbar.setVisibility(View.GONE);
                }

                @Override
                public void onVideoDetailsServerFailed(String msg) {
                    progressbar.setVisibility(View.GONE);
                }
            }).videodetails(sessionManager.getToken(),sessionManager.getProfileId(),videoid);
        }
    }

    /**
     * Sends the view's duration and current position as hh:mm:ss with the session token, user id
     * and profile id. The callbacks are empty, so the request's outcome is ignored.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

        AddRemoveContinueApi addRemoveContinueApi = new AddRemoveContinueApi(this, new AddRemoveContinueApi.onAddRemoveContListener() {
            @Override
            public void onAddRemoveSuccess(String addremove_list) {

            }

            @Override
            public void onAddRemoveFailed(String message) {

            }

            @Override
            public void onAddRemoveServerFailed(String message) {

            }
        });

        Log.e("Video Dur 1::", ""+ vw.getDuration());
        Log.e("Video DurCurrent 1::", ""+vw.getCurrentPosition());

        Log.e("Video Dur 2::", milliSecondsToTimer(vw.getDuration()));
        Log.e("Video Dur Current 2::", milliSecondsToTimer(vw.getCurrentPosition()));

        // Nothing is sent when the duration is under one second, since it then formats as
        // "00:00:00".
        if(!milliSecondsToTimer(vw.getDuration()).equalsIgnoreCase("00:00:00")) {

            // Both branches send identical arguments.
            if (data_type.equalsIgnoreCase("movie")) {
                addRemoveContinueApi.addremove(sessionManager.getToken(), sessionManager.getUserId(),
                        sessionManager.getProfileId(),
                        "" + videoid, "" + data_type, "" + milliSecondsToTimer(vw.getDuration()), "" + milliSecondsToTimer(vw.getCurrentPosition()));
            } else {
                addRemoveContinueApi.addremove(sessionManager.getToken(), sessionManager.getUserId(),
                        sessionManager.getProfileId(),
                        "" + videoid, "" + data_type, "" + milliSecondsToTimer(vw.getDuration()), "" + milliSecondsToTimer(vw.getCurrentPosition()));
            }
        }
    }

    /**
     * Same formatting as in PlayerActivity; for example, 2,710,000 ms gives 0 h, 45 min and 10 s,
     * so "00:45:10".
     */
    public String milliSecondsToTimer(long milliseconds) {

        // Convert total duration into time

        int hours = (int) (milliseconds / (1000 * 60 * 60));

        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);

        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Prepending 0 to each part if it is one digit, giving hh:mm:ss

        return (hours < 10 ? "0" + hours : "" + hours) + ":"
                + (minutes < 10 ? "0" + minutes : "" + minutes) + ":"
                + (seconds < 10 ? "0" + seconds : "" + seconds);

    }
}
