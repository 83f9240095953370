/*
 * Shows one TV show by id and lets the user toggle it in My List and favourites. onCreate wires
 * the views and then calls getDetails, which sends two independent requests: one for the show's
 * details and flags, one for its episodes. The episodes are grouped into one inflated section per
 * season. A tap on an episode triggers a third request for that episode's play link, and its reply
 * opens PlayerActivity. Each toggle sends a request and sets its icon from the state the server
 * returns. Every blocking request shares the pd dialog field.
 */
package com.branovel.playnow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.EpisodeModel;
import com.branovel.playnow.R;
import com.branovel.playnow.adapter.EpisodeListSubAdapter;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.AddRemoveFavoritelistApi;
import com.branovel.playnow.vollyhelper.AddRemoveWatchlistApi;
import com.branovel.playnow.vollyhelper.MovieDetailsApi;
import com.branovel.playnow.vollyhelper.TvShowDetailsApi;
import com.branovel.playnow.vollyhelper.TvShowEpisodesApi;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One TV show ("videoid"): its details, My List and favourite toggles, and its episodes under a
 * heading for each season. An episode tap fetches the episode's play link and opens the player.
 */
public class TvShowDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Show id from the "videoid" extra; it goes unchanged to the details, episodes, My List and
     * favourite requests.
     */
    String videoid = "";
    ImageView iv_back, iv_banner, iv_watchlist, iv_fav;
    TextView txt_title, txt_year, txt_rating, txt_genres, txt_desc;
    LinearLayout ll_watchlist, ll_favorite, ll_seasons;
    ProgressBar progressbar;
    SessionManager sessionManager;
    /**
     * Each blocking action stores its progress dialog here, and the callbacks dismiss whatever
     * dialog the field holds when they run.
     */
    Dialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvshow_details);
        sessionManager = new SessionManager(this);
        videoid = getIntent().getStringExtra("videoid");
        initUI();
        iv_back.setOnClickListener(this);
        ll_watchlist.setOnClickListener(this);
        ll_favorite.setOnClickListener(this);
        // Runs after initUI and the listener setup because the reply callbacks write straight into
        // these views.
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
        ll_watchlist = findViewById(R.id.ll_watchlist);
        ll_favorite = findViewById(R.id.ll_favorite);
        progressbar = findViewById(R.id.progressBar);
        ll_seasons = findViewById(R.id.ll_seasons);
    }

    /**
     * The two requests go out back to back and finish in any order. The progress bar only follows
     * the details request.
     */
    private void getDetails() {
        progressbar.setVisibility(View.VISIBLE);
        new TvShowDetailsApi(this, new TvShowDetailsApi.onTvShowDetailsListener() {
            @Override
            public void onTvShowDetailsSuccess(String message, String id, String title, String description, String banner_image,
                                               String poster_image, String genres, String release_date, String rating,
                                               boolean watchlist, boolean favourite) {
                progressbar.setVisibility(View.GONE);
                Glide.with(TvShowDetailsActivity.this).load(banner_image).into(iv_banner);
                txt_title.setText(title);
                txt_genres.setText(genres);
                txt_year.setText(release_date);
                txt_rating.setText(rating);
                txt_desc.setText(description);
                // The icons start from the flags the server sends with the details, so a show
                // already saved opens with the filled icons.
                setWatchlist(watchlist);
                setFavourite(favourite);
            }

            @Override
            public void onTvShowDetailsFailed(String message) {
                // Both failure paths hide the spinner and toast the server's message the same way.
                progressbar.setVisibility(View.GONE);
                Toast.makeText(TvShowDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTvShowDetailsServerFailed(String message) {
                progressbar.setVisibility(View.GONE);
                Toast.makeText(TvShowDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }).TvShowDetails(sessionManager.getToken(), sessionManager.getProfileId(), videoid);

        // Episodes are fetched separately from the details; whichever reply arrives first fills
        // its own part of the screen.
        new TvShowEpisodesApi(this, new TvShowEpisodesApi.onTvShowEpisodesListener() {
            @Override
            public void onTvShowEpisodesSuccess(String message, ArrayList<EpisodeModel> episodeModels) {
                // A LinkedHashMap keeps the seasons in the order they first appear in the reply,
                // and episodes keep reply order within a season. For example, season numbers 1, 1,
                // 2, 1 give "Season 1" with three episodes, then "Season 2" with one.
                LinkedHashMap<String, ArrayList<EpisodeModel>> seasons = new LinkedHashMap<>();
                for (EpisodeModel episodeModel : episodeModels) {
                    if (!seasons.containsKey(episodeModel.getSeason_number())) {
                        seasons.put(episodeModel.getSeason_number(), new ArrayList<EpisodeModel>());
                    }
                    seasons.get(episodeModel.getSeason_number()).add(episodeModel);
                }
                for (String season : seasons.keySet()) {
                    // The section is inflated against ll_seasons so it gets that parent's layout
                    // params. It is not attached here; addView below attaches it.
                    View seasonView = getLayoutInflater().inflate(R.layout.list_season, ll_seasons, false);
                    ((TextView) seasonView.findViewById(R.id.txt_season)).setText("Season " + season);
                    RecyclerView ry_episodes = seasonView.findViewById(R.id.ry_episodes);
                    // Each season gets its own RecyclerView and adapter. All of them route taps to
                    // playEpisode.
                    ry_episodes.setLayoutManager(new LinearLayoutManager(TvShowDetailsActivity.this));
                    ry_episodes.setAdapter(new EpisodeListSubAdapter(TvShowDetailsActivity.this, seasons.get(season), new EpisodeListSubAdapter.onClickListener() {
                        @Override
                        public void onClick(EpisodeModel episodeModel) {
                            playEpisode(episodeModel);
                        }
                    }));
                    ll_seasons.addView(seasonView);
                }
            }

            // Both episode failure callbacks do nothing, so a failed request leaves the season
            // area empty with no message.
            @Override
            public void onTvShowEpisodesFailed(String message) {
            }

            @Override
            public void onTvShowEpisodesServerFailed(String message) {
            }
        }).TvShowEpisodes(sessionManager.getToken(), sessionManager.getProfileId(), videoid);
    }

    /**
     * The player's title and link come from a details request for the episode's id, not from the
     * list item. The dialog blocks the screen until that reply arrives.
     */
    private void playEpisode(final EpisodeModel episodeModel) {
        pd = GlobalValue.showprogress(this);
        new MovieDetailsApi(this, new MovieDetailsApi.onVideoDetailsListener() {
            @Override
            public void onVideoDetailsSuccess(String id, String title, String genres_list, String image_url, String video_url,
                                              String description, String release_date, String rating, String total_likes,
                                              String islike, String isratelock, String isagelock, String isbuy, String price, String duration) {
                // The dialog is dismissed before the next screen starts, so it is not left showing
                // behind PlayerActivity.
                pd.dismiss();
                Intent intent = new Intent(TvShowDetailsActivity.this, PlayerActivity.class);
                intent.putExtra("videoid", episodeModel.getId());
                intent.putExtra("video_title", title);
                intent.putExtra("video_link", video_url);
                intent.putExtra("last_duration", "0");
                intent.putExtra("data_type", "episode");
                startActivity(intent);
            }

            @Override
            public void onVideoDetailsFailed(String msg) {
                pd.dismiss();
                Toast.makeText(TvShowDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVideoDetailsServerFailed(String msg) {
                pd.dismiss();
                Toast.makeText(TvShowDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }).videodetails(sessionManager.getToken(), sessionManager.getProfileId(), episodeModel.getId());
    }

    /**
     * true shows the red_right drawable, false shows the add-plus drawable.
     */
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
            case R.id.ll_watchlist:
                // The request toggles server-side. The icon follows the ison value in the reply
                // rather than flipping locally, so it stays in step with the server.
                pd = GlobalValue.showprogress(this);
                new AddRemoveWatchlistApi(this, new AddRemoveWatchlistApi.onAddWatchListener() {
                    @Override
                    public void onAddWatchSuccess(String message, boolean ison) {
                        pd.dismiss();
                        Toast.makeText(TvShowDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        setWatchlist(ison);
                    }

                    @Override
                    public void onAddWatchFailed(String message) {
                        pd.dismiss();
                        Toast.makeText(TvShowDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAddWatchServerFailed(String message) {
                        // A server failure only closes the dialog; unlike the plain failure, it
                        // shows no toast.
                        pd.dismiss();
                    }
                }).addwatchlist(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "tvshow", videoid);
                break;
            case R.id.ll_favorite:
                // Same flow as My List but against the favourites request; the reply's ison picks
                // the heart icon.
                pd = GlobalValue.showprogress(this);
                new AddRemoveFavoritelistApi(this, new AddRemoveFavoritelistApi.onAddFavoriteListener() {
                    @Override
                    public void onAddFavoriteSuccess(String message, boolean ison) {
                        pd.dismiss();
                        Toast.makeText(TvShowDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        setFavourite(ison);
                    }

                    @Override
                    public void onAddFavoriteFailed(String message) {
                        pd.dismiss();
                        Toast.makeText(TvShowDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAddFavoriteServerFailed(String message) {
                        pd.dismiss();
                    }
                }).addfavoritelist(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "tvshow", videoid);
                break;
        }
    }
}
