/*
 * Plays a video in a FullScreenVideoView, from either a local file or a URL, as chosen by the
 * "type" extra. For "Local", the path goes through File, and the file is deleted on back press and
 * again checked in onDestroy. For any other type, back press sends duration and position as
 * hh:mm:ss to AddRemoveContinueApi. mCurrentPosition stays 0 here, so onPrepared always seeks to 1
 * ms before starting.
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

import java.io.File;

public class PlayerLocalActivity extends AppCompatActivity {

    /**
     * Filled from the intent; type decides between the local-file and remote paths.
     */
    private String videoid, videoname, videourl, duration, type, data_type;
    private static final String PLAYBACK_TIME = "play_time";
    private SessionManager sessionManager;
    FullScreenVideoView vw;
    private int mCurrentPosition = 0;
    ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_local);

        sessionManager = new SessionManager(PlayerLocalActivity.this);
        progressbar=(ProgressBar) findViewById(R.id.progressBar);

        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            videourl = getIntent().getStringExtra("videourl");
            videoname = getIntent().getStringExtra("videoname");
            videoid = getIntent().getStringExtra("videoid");
            data_type = getIntent().getStringExtra("data_type");
        }

        // type must be set by the caller. The comparison is case-sensitive, and passing the path
        // through File normalizes it, dropping duplicate and trailing separators.
        if(type.equals("Local")) {
            videourl = new File(videourl).toString();
        }

        Log.e("Video Url :: ",videourl);

        vw=(FullScreenVideoView) findViewById(R.id.vidvw1);

        progressbar.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(this);
        vw.setMediaController(mediaController);
        // The video name is kept only as the view's tag.
        vw.setTag(videoname);

        vw.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });

        vw.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressbar.setVisibility(View.GONE);
                // mCurrentPosition is never assigned in this class, so this takes the 1 ms branch,
                // which shows the first frame.
                if (mCurrentPosition > 0) {
                    vw.seekTo(mCurrentPosition);
                } else {
                    // Skipping to 1 shows the first frame of the video.
                    vw.seekTo(1);
                }


                vw.start();
            }
        });


        Uri vidUri = Uri.parse(videourl);
        vw.setVideoURI(vidUri);
    }

    /**
     * Deletes the local file however the activity ends. If onBackPressed already deleted it,
     * exists() is false and nothing happens; a failed delete is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(type.equals("Local")) {
            File file = new File(videourl);

            if(file.exists()) {
                if (file.delete()) {
                    Log.e("file Deleted ::", videourl);
                } else {
                    Log.e("file not Deleted ::", videourl);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

        // Local playback deletes its file and sends no progress. Other types always send progress,
        // without the "00:00:00" duration check used in PlayerContinueWatchActivity.
        if(type.equals("Local")) {
            File file = new File(videourl);
            if(file.exists()) {
                if (file.delete()) {
                    Log.e("file Deleted ::", videourl);
                } else {
                    Log.e("file not Deleted ::", videourl);
                }
            }
        }
        else {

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

            addRemoveContinueApi.addremove(sessionManager.getToken(), sessionManager.getUserId(),
                    sessionManager.getProfileId(),
                    "" + videoid, "" + data_type, "" + milliSecondsToTimer(vw.getDuration()), "" + milliSecondsToTimer(vw.getCurrentPosition()));
        }

    }

    /**
     * Same hh:mm:ss formatting as the other players; for example, 59,999 ms gives "00:00:59",
     * because partial seconds are dropped.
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
