/*
 * Plays a remote video with ExoPlayer in landscape, resuming from the last_duration extra, which
 * is either "0" or "hh:mm:ss" and is turned into milliseconds in onCreate. onCreate reads the
 * extras, binds views in initUI, then player() builds the player, media source and buffering
 * listener. The settings icon opens a QualityDialog; either choice releases the current player and
 * builds a new one through playerseek at the position captured when the icon was tapped. Lifecycle
 * callbacks pause, resume and release the shared exoPlayer field. onBackPressed sends duration and
 * position, formatted by milliSecondsToTimer, to AddRemoveContinueApi, then releases the player
 * and finishes.
 */
package com.branovel.playnow.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branovel.playnow.R;
import com.branovel.playnow.dialog.QualityDialog;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.AddRemoveContinueApi;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class PlayerActivity extends AppCompatActivity {

    /**
     * Shared by all playback methods: player() and playerseek() replace it, and stopPlayer() sets
     * it to null, so onResume, onPause and stopPlayer check for null before using it.
     */
    SimpleExoPlayer exoPlayer;
    Uri uri;
    PlayerView exoPlayerView;
    /**
     * Filled from the launching intent in onCreate; duration holds the raw resume text, and
     * videoid and data_type are sent with the progress report on back press.
     */
    private String videoid, videoname, videourl,duration, type, data_type;
    private TextView txt_player_title;
    private ProgressBar loading;
    private ImageView iv_back, iv_setting;
    /**
     * Resume point in milliseconds derived from last_duration; player() uses it as its first seek
     * target.
     */
    private int mCurrentPosition = 0;
    private ImageView app_video_fullscreen;
    /**
     * Supplies the token, user id and profile id sent with the progress report.
     */
    private SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        sessionManager = new SessionManager(PlayerActivity.this);

        if (getIntent() != null) {
            videoid = getIntent().getStringExtra("videoid");
            videoname = getIntent().getStringExtra("video_title");
            videourl = getIntent().getStringExtra("video_link");
            duration = getIntent().getStringExtra("last_duration");
            data_type = getIntent().getStringExtra("data_type");

            // An exact "0" starts from the beginning; any other value must have three
            // colon-separated integer fields, or the split and parseInt below throw.
            if (duration.equals("0")) {
                mCurrentPosition = 0;
            } else {
                // last_duration is "hh:mm:ss"
                String[] parts = duration.split(":");
                // Example: "01:02:03" gives 3*1000 + 2*60000 + 1*3600000 = 3,723,000 ms.
                int temp = (Integer.parseInt(parts[2]) * 1000) +
                        (Integer.parseInt(parts[1]) * 1000 * 60) +
                        (Integer.parseInt(parts[0]) * 1000 * 60 * 60);
                mCurrentPosition = temp;
            }
            Log.e("Curr du 111:: ", "" + mCurrentPosition);

        }

        // initUI must run before player(), because player() writes the title and binds
        // exoPlayerView.
        initUI();
        player();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The full-screen icon only requests landscape again; the layout itself is resized in
        // onConfigurationChanged when the orientation actually changes.
        app_video_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read before the dialog opens, so the new player resumes from the moment the icon
                // was tapped, not from when a quality was picked.
                final long progress = exoPlayer.getCurrentPosition();
                System.out.println("PROGRESS" + exoPlayer.getDuration());
                QualityDialog qualityDialog = new QualityDialog(new QualityDialog.onQualityListener() {
                    @Override
                    public void onQualityLow() {

                        // Both branches do the same thing: stop and release the current player,
                        // then rebuild playback from the same videourl through playerseek.
                        exoPlayer.stop();
                        exoPlayer.release();
                        System.out.println("PROGRESS LOW::" + exoPlayer.getDuration());
                        playerseek(progress);

                    }

                    @Override
                    public void onQualityHigh() {

                        exoPlayer.stop();
                        exoPlayer.release();

                        System.out.println("PROGRESS HIGH:::::" + exoPlayer.getDuration());

                        playerseek(progress);

                    }
                });

                qualityDialog.show(getSupportFragmentManager(), "quality");


            }
        });


    }


    /**
     * Builds a new player for videourl, binds it to the view, prepares it and seeks to
     * mCurrentPosition. Any exception is only logged, so exoPlayer keeps whatever was assigned
     * before the failure.
     */
    private void player() {

        txt_player_title.setText(videoname);

        try {

            //Create a new instance of SimpleExoplayer
            exoPlayer = ExoPlayerFactory.newSimpleInstance(PlayerActivity.this, new DefaultTrackSelector());

            Uri mp4VideoUri = Uri.parse(videourl);

            // The HTTP source uses "exoplayer_video" as its user agent. The default extractors let
            // ExtractorMediaSource detect the container, such as MP4, from the stream itself.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");

            DefaultExtractorsFactory extractorFactory = new DefaultExtractorsFactory();
            // The two nulls are the event handler and listener, so no media source events are
            // delivered.
            ExtractorMediaSource videoSource = new ExtractorMediaSource(mp4VideoUri, dataSourceFactory,
                    extractorFactory, null, null);

            //Bind the player to the view.
            exoPlayerView.setPlayer(exoPlayer);

            //Prepare media content for playback
            exoPlayer.prepare(videoSource);
            // Playback begins as soon as enough is buffered. The seek issued after prepare makes
            // the resume point replace the default start position.
            exoPlayer.setPlayWhenReady(true);

            exoPlayer.seekTo(mCurrentPosition);

            // Shows the spinner while buffering and hides it once ready; idle and ended states
            // leave it unchanged.
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {

                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            loading.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            loading.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            });

        } catch (Exception e) {
            Log.e("TAG", "Error : " + e.toString());
        }

    }

    /**
     * Same steps as player(), but seeks to the given position in milliseconds and doesn't set the
     * title. The new player is stored in exoPlayer, so the lifecycle methods act on it.
     */
    private void playerseek(long seek) {
        try {

            //Create a new instance of SimpleExoplayer
            exoPlayer = ExoPlayerFactory.newSimpleInstance(PlayerActivity.this, new DefaultTrackSelector());

            Uri mp4VideoUri = Uri.parse(videourl);

            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");

            DefaultExtractorsFactory extractorFactory = new DefaultExtractorsFactory();
            ExtractorMediaSource videoSource = new ExtractorMediaSource(mp4VideoUri, dataSourceFactory,
                    extractorFactory, null, null);

            //Bind the player to the view.
            exoPlayerView.setPlayer(exoPlayer);

            //Prepare media content for playback
            exoPlayer.prepare(videoSource);
            exoPlayer.setPlayWhenReady(true);

            exoPlayer.seekTo(seek);

            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {

                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            loading.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            loading.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            });

        } catch (Exception e) {
            Log.e("TAG", "Error : " + e.toString());
        }


    }

    /**
     * Looks up views in activity_player; this must happen after setContentView and before any
     * method touches these fields.
     */
    private void initUI() {
        exoPlayerView = findViewById(R.id.videoview);
        app_video_fullscreen = findViewById(R.id.app_video_fullscreen);
        iv_back = findViewById(R.id.ic_player_back);
        iv_setting = findViewById(R.id.iv_player_setting);
        txt_player_title = findViewById(R.id.txt_player_title);
        loading = findViewById(R.id.pb_player_loading);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The landscape lock is applied again each time the activity returns to the foreground.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Playback paused in onPause goes on from where it stopped.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without releasing, so onResume can continue on the same player.
        pausePlayer(exoPlayer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests portrait before releasing. After onBackPressed has already released the player,
        // the field is null and both calls below do nothing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        pausePlayer(exoPlayer);
        stopPlayer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape makes the player fill its parent. Portrait keeps full width with a height of
        // 600 pixels. The cast requires the view's layout params to be FrameLayout params.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // code for landscape mode

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) exoPlayerView.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            exoPlayerView.setLayoutParams(params);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // code for portrait mode

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) exoPlayerView.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = 600;
            exoPlayerView.setLayoutParams(params);
        }

    }

    private void stopPlayer() {
        if (exoPlayer != null) {
            // The view is detached before release so it no longer refers to the released player;
            // the field is then nulled so repeated calls are no-ops.
            exoPlayerView.setPlayer(null);
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    //pausePlayer
    private void pausePlayer(SimpleExoPlayer thisPlayer) {
        // Takes the player as a parameter and ignores null.
        if (thisPlayer != null) {
            thisPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Formats milliseconds as zero-padded hh:mm:ss, dropping fractions of a second; it is the
     * reverse of the parsing in onCreate. Example: 3,723,500 ms gives 1 h, then remainder 123,500
     * gives 2 min, then 3,500 gives 3 s, so the result is "01:02:03".
     */
    public String milliSecondsToTimer(long milliseconds) {

        // Convert total duration into time

        int hours = (int) (milliseconds / (1000 * 60 * 60));

        // The cast applies to the remainder, which is always below 3,600,000, so it fits in an int
        // before dividing by 60,000.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);

        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Prepending 0 to each part if it is one digit, giving hh:mm:ss

        return (hours < 10 ? "0" + hours : "" + hours) + ":"
                + (minutes < 10 ? "0" + minutes : "" + minutes) + ":"
                + (seconds < 10 ? "0" + seconds : "" + seconds);

    }

    /**
     * Sends watch progress before the player is released: total duration and current position,
     * both as hh:mm:ss, go to AddRemoveContinueApi along with the session values. The listener
     * callbacks are empty, so the request's outcome is ignored.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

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


        Log.e("Video Dur 1::", "" + exoPlayer.getDuration());
        Log.e("Video DurCurrent 1::", "" + exoPlayer.getCurrentPosition());

        Log.e("Video Dur 2::", milliSecondsToTimer(exoPlayer.getDuration()));
        Log.e("Video Dur Current 2::", milliSecondsToTimer(exoPlayer.getCurrentPosition()));

        // No progress is sent while the duration isn't known (C.TIME_UNSET, before the stream has
        // loaded) or when it is from 0 to 999 ms, which formats as "00:00:00".
        if (exoPlayer.getDuration() != C.TIME_UNSET && !milliSecondsToTimer(exoPlayer.getDuration()).equalsIgnoreCase("00:00:00")) {

            // Movie and non-movie items send identical arguments.
            if (data_type.equalsIgnoreCase("movie")) {
                addRemoveContinueApi.addremove(sessionManager.getToken(), sessionManager.getUserId(),
                        sessionManager.getProfileId(),
                        "" + videoid, "" + data_type, "" + milliSecondsToTimer(exoPlayer.getDuration()),
                        "" + milliSecondsToTimer(exoPlayer.getCurrentPosition()));
            } else {
                addRemoveContinueApi.addremove(sessionManager.getToken(), sessionManager.getUserId(),
                        sessionManager.getProfileId(),
                        "" + videoid, "" + data_type, "" + milliSecondsToTimer(exoPlayer.getDuration()),
                        "" + milliSecondsToTimer(exoPlayer.getCurrentPosition()));
            }
        }
        // Pause, release and finish end playback here; onDestroy later finds exoPlayer null.
        pausePlayer(exoPlayer);
        stopPlayer();
        finish();
    }
}
