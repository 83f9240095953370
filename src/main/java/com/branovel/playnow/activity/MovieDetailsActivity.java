/*
 * onCreate reads the movie id from the "videoid" extra, wires five click targets to one onClick,
 * and getDetails starts three independent requests: the details, the whole My List, and similar
 * titles. Their callbacks can arrive in any order and each fills only its own views; the details
 * callback also stores title and play_link, which Play and Download need. The two toggles send one
 * request each and set their icon from the state the server returns. Download adds a tracking
 * entry to GlobalValue.downloadingVideoModels that the download callbacks update and remove.
 */
package com.branovel.playnow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;
import com.branovel.playnow.adapter.VideoDataAdapter;
import com.branovel.playnow.filehelper.EncryptDecryptUtils1;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.ReadWritePermission;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.AddRemoveFavoritelistApi;
import com.branovel.playnow.vollyhelper.AddRemoveWatchlistApi;
import com.branovel.playnow.vollyhelper.MovieDetailsApi;
import com.branovel.playnow.vollyhelper.MovieMoreLikeThisApi;
import com.branovel.playnow.vollyhelper.WatchlistApi;
import com.bumptech.glide.Glide;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * One movie ("videoid"): its details, Play, My List and favourite toggles, and a More Like This
 * row whose titles open their own details; Download keeps it for offline play.
 */
public class MovieDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * title and play_link stay empty until the details arrive; the empty play_link is what keeps
     * Play and Download inert before then.
     */
    String videoid = "", title = "", play_link = "";
    ImageView iv_back, iv_banner, iv_watchlist, iv_fav;
    TextView txt_title, txt_year, txt_rating, txt_genres, txt_desc, txt_more_like;
    LinearLayout ll_play, ll_download, ll_watchlist, ll_favorite;
    RecyclerView ry_more_like;
    ProgressBar progressbar;
    SessionManager sessionManager;
    Dialog pd;
    /**
     * One manager per screen instance; each download call adds a request to it.
     */
    ThinDownloadManager downloadManager = new ThinDownloadManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);
        sessionManager = new SessionManager(this);
        // Read once; opening another movie from More Like This starts a new instance with its own
        // id rather than reusing this one.
        videoid = getIntent().getStringExtra("videoid");
        initUI();
        iv_back.setOnClickListener(this);
        ll_play.setOnClickListener(this);
        ll_watchlist.setOnClickListener(this);
        ll_favorite.setOnClickListener(this);
        ll_download.setOnClickListener(this);
        // Runs after initUI because its callbacks write to the views found there.
        getDetails();
    }

    private void initUI() {
        iv_back = findViewById(R.id.iv_back);
        iv_banner = findViewById(R.id.iv_banner);
        iv_watchlist = findViewById(R.id.iv_watchlist);
        iv_fav = findViewById(R.id.iv_fav);
        txt_title = findViewById(R.id.txt_title);
        txt_year = findViewById(R.id.txt_year);
        txt_rating = findViewById(R.id.txt_rating);
        txt_genres = findViewById(R.id.txt_genres);
        txt_desc = findViewById(R.id.txt_desc);
        txt_more_like = findViewById(R.id.txt_more_like);
        ll_play = findViewById(R.id.ll_play);
        ll_download = findViewById(R.id.ll_download);
        ll_watchlist = findViewById(R.id.ll_watchlist);
        ll_favorite = findViewById(R.id.ll_favorite);
        progressbar = findViewById(R.id.progressBar);
        ry_more_like = findViewById(R.id.ry_more_like);
        // Horizontal row; the list is filled later by the More Like This callback.
        ry_more_like.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Fires the three requests one after another without waiting; the spinner covers only the
     * details request.
     */
    private void getDetails() {
        progressbar.setVisibility(View.VISIBLE);
        new MovieDetailsApi(this, new MovieDetailsApi.onVideoDetailsListener() {
            @Override
            public void onVideoDetailsSuccess(String id, String v_title, String genres_list, String image_url, String video_url,
                                              String description, String release_date, String rating, String total_likes,
                                              String islike, String isratelock, String isagelock, String isbuy, String price, String duration) {
                progressbar.setVisibility(View.GONE);
                // Kept for the Play extras and for naming the downloaded file.
                title = v_title;
                play_link = video_url;
                Glide.with(MovieDetailsActivity.this).load(image_url).into(iv_banner);
                txt_title.setText(v_title);
                txt_genres.setText(genres_list);
                txt_year.setText(release_date);
                txt_rating.setText(rating);
                txt_desc.setText(description);
                // Only "1" turns the favourite icon on; any other value shows it off.
                setFavourite(islike.equalsIgnoreCase("1"));
            }

            @Override
            public void onVideoDetailsFailed(String msg) {
                progressbar.setVisibility(View.GONE);
                Toast.makeText(MovieDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVideoDetailsServerFailed(String msg) {
                progressbar.setVisibility(View.GONE);
                Toast.makeText(MovieDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }).videodetails(sessionManager.getToken(), sessionManager.getProfileId(), videoid);

        // The whole My List in one page tells whether this movie is on it.
        new WatchlistApi(this, new WatchlistApi.onWatchlistListener() {
            @Override
            public void onWatchlistSuccess(String message, ArrayList<VideoModel> videoModels) {
                boolean inList = false;
                // The loop does not stop at a match; inList only ever goes from false to true.
                for (VideoModel model : videoModels) {
                    // The type check keeps a TV show with the same id from marking this movie as
                    // listed.
                    if (model.getData_type().equalsIgnoreCase("movie") && model.getId().equals(videoid)) {
                        inList = true;
                    }
                }
                // An empty list leaves inList false, which shows the add icon.
                setWatchlist(inList);
            }

            @Override
            public void onWatchlistFailed(String message) {
                // A failed reply shows the add icon; a server failure leaves the icon as it was.
                setWatchlist(false);
            }

            @Override
            public void onWatchlistServerFailed(String message) {
            }
        }).userWatchList(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "false", "0");

        new MovieMoreLikeThisApi(this, new MovieMoreLikeThisApi.onMovieMoreLikeThisListener() {
            @Override
            public void onMovieMoreLikeThisSuccess(String message, ArrayList<VideoModel> videoModels) {
                // An empty result hides the heading; the adapter is still set with the empty list.
                txt_more_like.setVisibility(videoModels.isEmpty() ? View.GONE : View.VISIBLE);
                ry_more_like.setAdapter(new VideoDataAdapter(MovieDetailsActivity.this, videoModels, new VideoDataAdapter.onVideoListener() {
                    @Override
                    public void onVideoClick(VideoModel videoModel) {
                        // Opens a fresh details screen on top of this one, so Back returns to the
                        // previous movie.
                        Intent intent = new Intent(MovieDetailsActivity.this, MovieDetailsActivity.class);
                        intent.putExtra("videoid", videoModel.getId());
                        startActivity(intent);
                    }
                }));
            }

            @Override
            public void onMovieMoreLikeThisFailed(String message) {
                txt_more_like.setVisibility(View.GONE);
            }

            @Override
            public void onMovieMoreLikeThisServerFailed(String message) {
                txt_more_like.setVisibility(View.GONE);
            }
        }).MovieMoreLikeThis(sessionManager.getToken(), sessionManager.getProfileId(), videoid);
    }

    private void setWatchlist(boolean ison) {
        iv_watchlist.setImageResource(ison ? R.drawable.red_right : R.drawable.svg_add_plus);
    }

    private void setFavourite(boolean ison) {
        iv_fav.setImageResource(ison ? R.drawable.white_like_fill : R.drawable.white_like);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_play:
                // Nothing happens before the details callback has set play_link, or if it set an
                // empty link.
                if (!play_link.equalsIgnoreCase("")) {
                    Intent intent = new Intent(MovieDetailsActivity.this, PlayerActivity.class);
                    intent.putExtra("videoid", videoid);
                    intent.putExtra("video_title", title);
                    intent.putExtra("video_link", play_link);
                    intent.putExtra("last_duration", "0");
                    intent.putExtra("data_type", "movie");
                    startActivity(intent);
                }
                break;
            case R.id.ll_watchlist:
                // Every callback of this request dismisses the dialog; only success and plain
                // failure show a message.
                pd = GlobalValue.showprogress(this);
                new AddRemoveWatchlistApi(this, new AddRemoveWatchlistApi.onAddWatchListener() {
                    @Override
                    public void onAddWatchSuccess(String message, boolean ison) {
                        pd.dismiss();
                        Toast.makeText(MovieDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        // The icon follows the server's reported state rather than a local toggle,
                        // so it matches My List even if the initial check failed.
                        setWatchlist(ison);
                    }

                    @Override
                    public void onAddWatchFailed(String message) {
                        pd.dismiss();
                        Toast.makeText(MovieDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAddWatchServerFailed(String message) {
                        pd.dismiss();
                    }
                }).addwatchlist(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "movie", videoid);
                break;
            case R.id.ll_favorite:
                // Same pattern as My List: the server's reported state sets the favourite icon.
                pd = GlobalValue.showprogress(this);
                new AddRemoveFavoritelistApi(this, new AddRemoveFavoritelistApi.onAddFavoriteListener() {
                    @Override
                    public void onAddFavoriteSuccess(String message, boolean ison) {
                        pd.dismiss();
                        Toast.makeText(MovieDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        setFavourite(ison);
                    }

                    @Override
                    public void onAddFavoriteFailed(String message) {
                        pd.dismiss();
                        Toast.makeText(MovieDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAddFavoriteServerFailed(String message) {
                        pd.dismiss();
                    }
                }).addfavoritelist(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "movie", videoid);
                break;
            case R.id.ll_download:
                // Same guard as Play: without a link there is nothing to fetch.
                if (!play_link.equalsIgnoreCase("")) {
                    // download is passed as a method reference; when it runs is decided by
                    // ReadWritePermission.
                    new ReadWritePermission(this, v, this::download).requestPermission();
                }
                break;
        }
    }

    /**
     * Fetches the play link into .PlayNow/Video/<user id>/<title>.mp4, listed in
     * GlobalValue.downloadingVideoModels while it runs; once complete it is kept encrypted in the
     * Encry folder beside it, as DownloadFragment reads it, and the plain copy is removed.
     */
    private void download() {
        // From Android 11 (API 30, VERSION_CODES.R) the folder sits under the public Documents
        // directory, on older versions under the external storage root; each user id gets its own
        // subfolder.
        File dir = new File((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                : Environment.getExternalStorageDirectory()) + "/.PlayNow/Video/" + sessionManager.getUserId());
        // For a title "Up" this is Up.mp4 in that folder, and the same name is reused under Encry.
        File file = new File(dir, title + ".mp4");
        // Tracked by file name with progress 0 and id 0 until the manager assigns a real id.
        VideoModel model = new VideoModel(file.getName(), 0, 0);
        // Added before the request is queued, so the entry exists before any progress callback can
        // reach it.
        GlobalValue.downloadingVideoModels.add(model);
        // add queues the request and returns its id, which replaces the 0 set above.
        model.setVideo_download_id(downloadManager.add(new DownloadRequest(Uri.parse(play_link)).setDestinationURI(Uri.fromFile(file))
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        // Same file name inside an Encry subfolder of the download folder.
                        File encrypted = new File(dir, "Encry/" + file.getName());
                        // Creates Encry, and any missing folder above it, before the stream opens
                        // the file.
                        encrypted.getParentFile().mkdirs();
                        try {
                            // The key comes from EncryptDecryptUtils1, so reading the file back
                            // needs the same key from there.
                            Cipher cipher = Cipher.getInstance("AES");
                            cipher.init(Cipher.ENCRYPT_MODE, EncryptDecryptUtils1.getInstance(getApplicationContext()).getSecretKey());
                            // try-with-resources closes the cipher stream, which writes the final
                            // cipher block; without the close the encrypted file would be
                            // incomplete.
                            try (FileInputStream fis = new FileInputStream(file); CipherOutputStream cos = new CipherOutputStream(new FileOutputStream(encrypted), cipher)) {
                                byte[] bytes = new byte[1024];
                                int read;
                                // read returns -1 at end of file; each pass writes just the bytes
                                // read, e.g. 1024 per full chunk and 300 for a final 300-byte
                                // tail.
                                while ((read = fis.read(bytes)) >= 0) {
                                    cos.write(bytes, 0, read);
                                }
                            }
                        } catch (Exception e) {
                            // A partly written encrypted file is removed so no damaged copy is
                            // left.
                            encrypted.delete();
                            // Uses the application context, which stays valid even if this screen
                            // has closed before the download ends.
                            Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                        }
                        // Reached after both success and failure of the encryption, so the plain
                        // copy is removed in either case.
                        file.delete();
                        // Removing the entry takes the title out of the in-progress list.
                        GlobalValue.downloadingVideoModels.remove(model);
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                        // Only the tracking entry is dropped here; no encryption is attempted.
                        GlobalValue.downloadingVideoModels.remove(model);
                        Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                        // 100 marks a stored download in DownloadFragment, so it waits for the encryption
                        model.setVideo_download_process(Math.min(progress, 99));
                    }
                })));
        // Shown right after queuing; the request runs on and its callbacks update the list.
        Toast.makeText(this, "Downloading " + title, Toast.LENGTH_SHORT).show();
    }
}
