/*
 * The home screen builds its view once, then fills its sections through a chain of server
 * requests. The chain runs slider, new-release movies, trending movies, new-release TV shows and
 * trending TV shows, and each step is started from the previous step's success or failure
 * callback, so the requests run one after another and a failing section hides itself without
 * stopping the rest. The continue-watching row, the profile picture and the home tab highlight are
 * refreshed on every resume instead. Tapping the movie or TV-show title swaps a sub-fragment into
 * the fy_home container, and the genre helpers share two parallel lists indexed together.
 */
package com.branovel.playnow.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branovel.playnow.Model.GenresModel;
import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.Model.WatchContinueModel;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.HomeActivity;
import com.branovel.playnow.activity.MovieDetailsActivity;
import com.branovel.playnow.activity.PlayerActivity;
import com.branovel.playnow.activity.SettingActivity;
import com.branovel.playnow.activity.TvShowDetailsActivity;
import com.branovel.playnow.adapter.ContinueWatchingAdapter;
import com.branovel.playnow.adapter.DataVideoAdapter;
import com.branovel.playnow.adapter.HomeSliderAdapter;
import com.branovel.playnow.helper.InfiniteViewPager.InfinitePagerAdapter;
import com.branovel.playnow.helper.InfiniteViewPager.InfiniteViewPager;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.AllContinueWatchingApi;
import com.branovel.playnow.vollyhelper.GenresListApi;
import com.branovel.playnow.vollyhelper.MovieNewReleaseListApi;
import com.branovel.playnow.vollyhelper.MovieSliderApi;
import com.branovel.playnow.vollyhelper.MovieTrendingListApi;
import com.branovel.playnow.vollyhelper.TvShowNewReleaseListApi;
import com.branovel.playnow.vollyhelper.TvShowTrendingListApi;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

/**
 *  File          :- fragment/HomeFragment.java
 *
 *  What's in file:- In this file there are codes to display new release and trending
 *                   movies and tv-show list, sliders. All the Apis calling.
 */

public class HomeFragment extends Fragment {

    /**
     * Cached root view. onCreateView inflates it only while it is null, so when this fragment
     * comes back from the back stack the same view, listeners and loaded lists are reused and the
     * loading chain is not started again.
     */
    View view;
    /**
     * Created in onCreateView before initUI, because initUI immediately starts requests that read
     * the token and profile id from it; onResume also depends on it, which works because
     * onCreateView always runs before onResume.
     */
    SessionManager sessionManager;

    TextView txt_home_movie,txt_home_tvshows;
    ImageView iv_profile_img;

    /**
     * Each section wrapper is shown when its request returns a non-empty list and set to GONE on
     * an empty list or any failure, so a section never shows a stale or empty row.
     */
    LinearLayout ll_continue_watching,ll_watchlist,ll_new_release_movie,ll_trending_movie,ll_new_release_tvshow,ll_trending_tvshow;
    LinearLayout ly_homecontExploreall;

    RecyclerView rv_continue_watching,rv_new_release_movie,rv_trending_movie,rv_new_release_tvshow,rv_trending_tvshow,rv_watchlist;

    /**
     * One progress bar shared by the whole chain: every step sets it VISIBLE before its request
     * and every callback hides it again, so it stays up only while some request in the chain is
     * outstanding.
     */
    ProgressBar progressBar;

    RelativeLayout rl_viewpager;

    int currentPage = 0;
    int NUM_PAGES = 0;

    /**
     * Selected genre, written by the item click in DialogGenres; until something is picked the
     * name stays "Genres" and the id stays empty.
     */
    String st_selected_genres_name="Genres";
    String st_selected_genres_id="";

    /**
     * Parallel lists filled by getGenres: the id and the name at the same index belong to the same
     * genre, which is how DialogGenres maps a clicked row back to its id. They are only ever
     * appended to, so a second successful getGenres call duplicates every entry.
     */
    ArrayList<String> genres_id = new ArrayList<>();
    ArrayList<String> genres_name = new ArrayList<>();

    //Blur image view
    LinearLayout ll_main;

    /**
     * Sent as the "page" argument in the Bundle handed to both HomeMovieFragment and
     * HomeTvShowFragment.
     */
    String page = "home";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is cached in a field, so inflation, view lookup, click wiring and the first
        // loading chain happen once per fragment instance.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_home, container, false);

            // Must come before initUI, since initUI ends by calling GetSlider, which reads the
            // token from this manager.
            sessionManager = new SessionManager(getActivity());

            // Besides finding views, this also kicks off the sequential loading chain through
            // GetSlider.
            initUI(view);

            // The profile picture doubles as the entry point to the settings screen.
            iv_profile_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(),SettingActivity.class));
                }
            });

            txt_home_movie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // replace home fragment

                    final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // A fresh HomeMovieFragment is built on each tap, with the page argument
                    // attached before it is committed.
                    HomeMovieFragment homeMovieFragment = new HomeMovieFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("page",page);
                    homeMovieFragment.setArguments(bundle);
                    // Replaces whatever fragment sits in R.id.fy_home; addToBackStack lets the
                    // back key restore this fragment, whose cached view is then returned unchanged
                    // by onCreateView.
                    ft.replace(R.id.fy_home,homeMovieFragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();

                }
            });

            txt_home_tvshows.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // replace home tvshow fragment

                    final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // Same transaction as the movie title, but it opens HomeTvShowFragment in the
                    // same container with the same page argument and back-stack entry.
                    HomeTvShowFragment homeTvShowFragment = new HomeTvShowFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("page",page);
                    homeTvShowFragment.setArguments(bundle1);
                    ft.replace(R.id.fy_home, homeTvShowFragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
        }

        return view;
    }

    /**
     * Looks up every view used later, gives each horizontal list its layout manager, and finally
     * starts the loading chain; the layout managers must be set before any adapter arrives from a
     * callback.
     */
    private void initUI(View view) {

        ll_main = view.findViewById(R.id.ll_main);
        txt_home_movie = view.findViewById(R.id.txt_home_movie);
        txt_home_tvshows = view.findViewById(R.id.txt_home_tvshows);
        iv_profile_img = view.findViewById(R.id.iv_profile_img);
        rl_viewpager = view.findViewById(R.id.rl_viewpager);
        progressBar = view.findViewById(R.id.progressBar);

        rv_continue_watching = view.findViewById(R.id.rv_continue_watching);
        rv_new_release_movie = view.findViewById(R.id.rv_new_release_movie);
        rv_trending_movie = view.findViewById(R.id.rv_trending_movie);

        rv_new_release_tvshow = view.findViewById(R.id.rv_new_release_tvshow);
        rv_trending_tvshow = view.findViewById(R.id.rv_trending_tvshow);

        ll_continue_watching = view.findViewById(R.id.ll_continue_watching);
        ll_watchlist = view.findViewById(R.id.ll_watchlist);
        ll_new_release_movie = view.findViewById(R.id.ll_new_release_movie);
        ll_trending_movie = view.findViewById(R.id.ll_trending_movie);
        ll_new_release_tvshow = view.findViewById(R.id.ll_new_release_tvshow);
        ll_trending_tvshow = view.findViewById(R.id.ll_trending_tvshow);

        ly_homecontExploreall = view.findViewById(R.id.ly_homecontExploreall);

        // Each RecyclerView gets its own LinearLayoutManager instance, since RecyclerView does not
        // allow one layout manager to be attached to two lists at once.
        LinearLayoutManager llContinue = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_continue_watching.setLayoutManager(llContinue);

        LinearLayoutManager llMovieNew = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_new_release_movie.setLayoutManager(llMovieNew);

        LinearLayoutManager llMovieTrending = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_trending_movie.setLayoutManager(llMovieTrending);

        LinearLayoutManager llTvNew = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_new_release_tvshow.setLayoutManager(llTvNew);

        LinearLayoutManager llTvTrending = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_trending_tvshow.setLayoutManager(llTvTrending);


        // First link of the chain: slider, then new-release movies, trending movies, new-release
        // TV shows and trending TV shows.
        GetSlider();

    }

    //************************************
    // All Apis creation methods
    //************************************

    /**
     *  Method :- GetSlider()
     *
     *  What's in Method :- Display movie slider view pager.
     */

    public void GetSlider() {

        // Shown here and hidden in every slider callback, before the next step shows it again.
        progressBar.setVisibility(View.VISIBLE);

        // All three callbacks end by calling GetHomeNewReleaseMovie, so the rest of the home
        // screen loads whether the slider succeeds, fails or hits a server error.
        MovieSliderApi movieSliderApi = new MovieSliderApi(getActivity(), new MovieSliderApi.onSliderListener() {
            @Override
            public void onSliderSuccess(String message, final ArrayList<String> bannerList, final ArrayList<String> videoid) {

                // The success callback receives two lists, banner images and video ids, which the
                // slide adapter takes together and hands back as a single id on click.
                progressBar.setVisibility(View.GONE);

                rl_viewpager.setVisibility(View.VISIBLE);

                // The pager is looked up from the cached root view inside the callback rather than
                // in initUI, so it is only touched once slider data exists.
                InfiniteViewPager mPager = view.findViewById(R.id.viewpager_page1);

                HomeSliderAdapter mAdapter;
                // A slide tap always opens the movie details screen with the tapped slide's id in
                // the "videoid" extra.
                mAdapter = new HomeSliderAdapter(getActivity(),bannerList,videoid, new HomeSliderAdapter.onSlideListener() {
                    @Override
                    public void onSlideClick(String id) {

                        Intent detailsIntent = new Intent(getActivity(), MovieDetailsActivity.class);
                        detailsIntent.putExtra("videoid",id);
                        startActivity(detailsIntent);

                    }
                });

                // The slide adapter is wrapped in InfinitePagerAdapter before it is set on the
                // InfiniteViewPager, rather than being set directly.
                InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(mAdapter);

                mPager.setAdapter(infinitePagerAdapter);

                // With clipping off, the 50 pixel side padding leaves room at both edges where the
                // neighbouring slides stay visible, and the page margin puts 20 pixels between
                // slides; these values are raw pixels, not dp.
                mPager.setClipToPadding(false);
                mPager.setPadding(50, 0, 50, 0);
                mPager.setPageMargin(20);

                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });

                // Continues the chain only after the slider has been laid out, so the requests
                // never overlap.
                GetHomeNewReleaseMovie();

            }

            @Override
            public void onSliderFailed(String message) {

                progressBar.setVisibility(View.GONE);

                // On failure the whole slider area is hidden rather than left empty.
                rl_viewpager.setVisibility(View.GONE);

                GetHomeNewReleaseMovie();

            }

            @Override
            public void onSliderServerFailed(String message) {

                progressBar.setVisibility(View.GONE);

                rl_viewpager.setVisibility(View.GONE);

                GetHomeNewReleaseMovie();

            }
        });
        movieSliderApi.slider(sessionManager.getToken(),sessionManager.getProfileId());
    }

    /**
     *  Method :- GetContinueWatching()
     *
     *  What's in Method :- Display all video
     *                      which is in user's continue watching play list.
     */

    public void GetContinueWatching() {

        // Unlike the chained sections this request shows no progress bar, and it is started from
        // onResume, so it reruns every time the screen comes back, for example after returning
        // from the player.
        AllContinueWatchingApi allContinueWatchingApi = new AllContinueWatchingApi(getActivity(), new AllContinueWatchingApi.onContinueWatchingListener() {
            @Override
            public void onContinueWatchingSuccess(String message, ArrayList<WatchContinueModel> getWatchingList) {

                // An empty list hides the whole section, just as a failure does.
                if (getWatchingList.size() > 0) {

                    ContinueWatchingAdapter continueWatchingAdapter = new ContinueWatchingAdapter(getActivity(), getWatchingList, new ContinueWatchingAdapter.onClickListener() {
                        @Override
                        public void onCLick(WatchContinueModel watchContinueModel) {

                            // The player gets the id, title, play link, last playback duration and
                            // data type taken straight from the clicked entry.
                            Intent playerIntent = new Intent(getActivity(), PlayerActivity.class);
                            playerIntent.putExtra("videoid",watchContinueModel.getId());
                            playerIntent.putExtra("video_title",watchContinueModel.getTitle());
                            playerIntent.putExtra("video_link",watchContinueModel.getPlay_link());
                            playerIntent.putExtra("last_duration",watchContinueModel.getLast_duration());
                            playerIntent.putExtra("data_type",watchContinueModel.getData_type());
                            startActivity(playerIntent);

                        }
                    });

                    rv_continue_watching.setAdapter(continueWatchingAdapter);

                    ll_continue_watching.setVisibility(View.VISIBLE);

                } else {

                    ll_continue_watching.setVisibility(View.GONE);

                }

            }

            @Override
            public void onContinueWatchingFailed(String message) {
                ll_continue_watching.setVisibility(View.GONE);
            }

            @Override
            public void onContinueWatchingServerFailed(String message) {
                ll_continue_watching.setVisibility(View.GONE);
            }
        });
        // This request sends the user id in addition to the token and profile id that the other
        // home requests use.
        allContinueWatchingApi.AllContinueWatching(sessionManager.getToken(),sessionManager.getUserId(),sessionManager.getProfileId());
    }

    /**
     *  Method :- GetHomeNewReleaseMovie()
     *
     *  What's in Method :- Display new release movie.
     */

    public void GetHomeNewReleaseMovie() {

        // Shown again because the slider callback hid it just before calling this method.
        progressBar.setVisibility(View.VISIBLE);

        MovieNewReleaseListApi movieNewReleaseListApi = new MovieNewReleaseListApi(getActivity(), new MovieNewReleaseListApi.onMovieNewReleaseListListener() {
            @Override
            public void onMovieNewReleaseListSuccess(String message, ArrayList<VideoModel> movieNewReleaseList) {

                progressBar.setVisibility(View.GONE);

                // Clears the child views left from an earlier load before the new adapter is
                // attached.
                rv_new_release_movie.removeAllViews();

                if (movieNewReleaseList.size() > 0) {

                    DataVideoAdapter dataVideoAdapter = new DataVideoAdapter(getActivity(), movieNewReleaseList, new DataVideoAdapter.onVideoListener() {
                        @Override
                        public void onClick(VideoModel videoModel) {

                            // Only items whose data type equals "movie", ignoring case, open the
                            // movie details screen; a tap on any other type does nothing.
                            if (videoModel.getData_type().equalsIgnoreCase("movie")) {

                                Intent movieDetailsIntent = new Intent(getActivity(), MovieDetailsActivity.class);
                                movieDetailsIntent.putExtra("videoid",videoModel.getId());
                                startActivity(movieDetailsIntent);

                            }
                        }
                    });
                    rv_new_release_movie.setAdapter(dataVideoAdapter);

                    ll_new_release_movie.setVisibility(View.VISIBLE);

                } else {

                    ll_new_release_movie.setVisibility(View.GONE);

                }

                // Second link of the chain; every callback here, success or failure, moves on to
                // trending movies.
                GetHomeTrendingMovie();

            }

            @Override
            public void onMovieNewReleaseListFailed(String message) {
                progressBar.setVisibility(View.GONE);
                ll_new_release_movie.setVisibility(View.GONE);
                GetHomeTrendingMovie();
            }

            @Override
            public void onMovieNewReleaseListServerFailed(String message) {
                progressBar.setVisibility(View.GONE);
                ll_new_release_movie.setVisibility(View.GONE);
                GetHomeTrendingMovie();
            }
        });
        movieNewReleaseListApi.MovieNewReleaseList(sessionManager.getToken(),sessionManager.getProfileId());
    }


    /**
     *  Method :- GetHomeTrendingMovie()
     *
     *  What's in Method :- Display trending movie.
     */


    public void GetHomeTrendingMovie() {

        progressBar.setVisibility(View.VISIBLE);

        // Same flow as the new-release step: show the bar, load the list, hide the section when
        // the list is empty, then continue.
        MovieTrendingListApi movieTrendingListApi = new MovieTrendingListApi(getActivity(), new MovieTrendingListApi.onMovieTrendingListListener() {
            @Override
            public void onMovieTrendingListSuccess(String message, ArrayList<VideoModel> movieTrendingList) {

                progressBar.setVisibility(View.GONE);

                // Clears old child views so a reload does not leave the previous rows behind.
                rv_trending_movie.removeAllViews();

                if (movieTrendingList.size() > 0) {

                    DataVideoAdapter dataVideoAdapter = new DataVideoAdapter(getActivity(), movieTrendingList, new DataVideoAdapter.onVideoListener() {
                        @Override
                        public void onClick(VideoModel videoModel) {

                            // Movie rows open MovieDetailsActivity only for the "movie" data type,
                            // compared ignoring case.
                            if (videoModel.getData_type().equalsIgnoreCase("movie")) {

                                Intent movieDetailsIntent = new Intent(getActivity(), MovieDetailsActivity.class);
                                movieDetailsIntent.putExtra("videoid",videoModel.getId());
                                startActivity(movieDetailsIntent);

                            }
                        }
                    });
                    rv_trending_movie.setAdapter(dataVideoAdapter);

                    ll_trending_movie.setVisibility(View.VISIBLE);

                } else {

                    ll_trending_movie.setVisibility(View.GONE);

                }

                // Third link; all three callbacks hand over to the new-release TV-show step.
                GetHomeNewReleaseTvShow();

            }

            @Override
            public void onMovieTrendingListFailed(String message) {
                progressBar.setVisibility(View.GONE);
                ll_trending_movie.setVisibility(View.GONE);
                GetHomeNewReleaseTvShow();
            }

            @Override
            public void onMovieTrendingListServerFailed(String message) {
                progressBar.setVisibility(View.GONE);
                ll_trending_movie.setVisibility(View.GONE);
                GetHomeNewReleaseTvShow();
            }
        });
        movieTrendingListApi.MovieTrendingList(sessionManager.getToken(),sessionManager.getProfileId());
    }


    /**
     *  Method :- GetHomeNewReleaseTvShow()
     *
     *  What's in Method :- Display new release tv-show.
     */

    public void GetHomeNewReleaseTvShow() {

        progressBar.setVisibility(View.VISIBLE);

        // Same pattern as the movie steps, but it targets the TV-show views and the TV-show
        // details screen.
        TvShowNewReleaseListApi tvShowNewReleaseListApi = new TvShowNewReleaseListApi(getActivity(), new TvShowNewReleaseListApi.onTvShowNewReleaseListListener() {
            @Override
            public void onTvShowNewReleaseListSuccess(String message, ArrayList<VideoModel> tvshowNewReleaseList) {

                progressBar.setVisibility(View.GONE);

                rv_new_release_tvshow.removeAllViews();

                if (tvshowNewReleaseList.size() > 0) {

                    DataVideoAdapter dataVideoAdapter = new DataVideoAdapter(getActivity(), tvshowNewReleaseList, new DataVideoAdapter.onVideoListener() {
                        @Override
                        public void onClick(VideoModel videoModel) {

                            // Only items typed "tvshow", ignoring case, open
                            // TvShowDetailsActivity; for example a row whose type is "movie" is
                            // ignored here.
                            if (videoModel.getData_type().equalsIgnoreCase("tvshow")) {

                                Intent tvShowDetailsIntent = new Intent(getActivity(), TvShowDetailsActivity.class);
                                tvShowDetailsIntent.putExtra("videoid",videoModel.getId());
                                startActivity(tvShowDetailsIntent);

                            }
                        }
                    });
                    rv_new_release_tvshow.setAdapter(dataVideoAdapter);

                    ll_new_release_tvshow.setVisibility(View.VISIBLE);

                } else {

                    ll_new_release_tvshow.setVisibility(View.GONE);

                }

                // Fourth link; each callback continues to the trending TV-show step.
                GetHomeTrendingTvShow();

            }

            @Override
            public void onTvShowNewReleaseListFailed(String message) {
                progressBar.setVisibility(View.GONE);
                ll_new_release_tvshow.setVisibility(View.GONE);
                GetHomeTrendingTvShow();
            }

            @Override
            public void onTvShowNewReleaseListServerFailed(String message) {
                progressBar.setVisibility(View.GONE);
                ll_new_release_tvshow.setVisibility(View.GONE);
                GetHomeTrendingTvShow();
            }
        });
        tvShowNewReleaseListApi.TvShowNewReleaseList(sessionManager.getToken(),sessionManager.getProfileId());
    }

    /**
     *  Method :- GetHomeTrendingTvShow()
     *
     *  What's in Method :- Display trending tv-show.
     */

    public void GetHomeTrendingTvShow() {

        progressBar.setVisibility(View.VISIBLE);

        // Last link of the chain: none of its callbacks start another request, so once this
        // settles the progress bar stays hidden.
        TvShowTrendingListApi tvShowTrendingListApi = new TvShowTrendingListApi(getActivity(), new TvShowTrendingListApi.onTvShowTrendingListListener() {
            @Override
            public void onTvShowTrendingListSuccess(String message, ArrayList<VideoModel> tvShowTrendingList) {

                progressBar.setVisibility(View.GONE);

                rv_trending_tvshow.removeAllViews();

                if (tvShowTrendingList.size() > 0) {

                    DataVideoAdapter dataVideoAdapter = new DataVideoAdapter(getActivity(), tvShowTrendingList, new DataVideoAdapter.onVideoListener() {
                        @Override
                        public void onClick(VideoModel videoModel) {

                            // The same "tvshow" type check as the new-release TV list guards the
                            // details screen.
                            if (videoModel.getData_type().equalsIgnoreCase("tvshow")) {

                                Intent tvShowDetailsIntent = new Intent(getActivity(), TvShowDetailsActivity.class);
                                tvShowDetailsIntent.putExtra("videoid",videoModel.getId());
                                startActivity(tvShowDetailsIntent);

                            }
                        }
                    });
                    rv_trending_tvshow.setAdapter(dataVideoAdapter);

                    ll_trending_tvshow.setVisibility(View.VISIBLE);

                } else {

                    ll_trending_tvshow.setVisibility(View.GONE);

                }

            }

            @Override
            public void onTvShowTrendingListFailed(String message) {
                progressBar.setVisibility(View.GONE);
                ll_trending_tvshow.setVisibility(View.GONE);
            }

            @Override
            public void onTvShowTrendingListServerFailed(String message) {
                progressBar.setVisibility(View.GONE);
                ll_trending_tvshow.setVisibility(View.GONE);
            }
        });
        tvShowTrendingListApi.TvShowTrendingList(sessionManager.getToken(),sessionManager.getProfileId());
    }

    //********************************************
    // Display "Select Genres" dialog
    //********************************************

    public void DialogGenres(){

        // Builds a dialog over the home screen whose background image is a blurred snapshot of the
        // home layout.
        final Dialog dg = new Dialog(getActivity(), android.R.style.DeviceDefault_Light_ButtonBar);
        dg.setContentView(R.layout.dialog_genres_list);

        // *********** Enable blur effect on image view only ***********

        ImageView iv_bg = dg.findViewById(R.id.iv_bg);
        // Blurry captures the current rendering of ll_main, downsamples it by 8, blurs it with
        // radius 13 and draws the result into iv_bg, so the dialog background shows whatever the
        // home screen held at that moment.
        Blurry.with(getActivity())
                .radius(13)
                .sampling(8)
                .capture(ll_main)
                .into(iv_bg);

        ListView list_genres = dg.findViewById(R.id.list_genres);

        // Binds genres_name into the txt_genre text view of each row; the list shows whatever
        // getGenres has appended so far and is empty if that request has not succeeded yet.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.list_genres,R.id.txt_genre, genres_name);
        list_genres.setAdapter(dataAdapter);

        list_genres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The dialog closes first; the selection is then stored in the fields without any
                // further request.
                dg.dismiss();

                // Index i picks from both parallel lists, so a tap on the third name stores the id
                // at index 2 together with that name.
                st_selected_genres_id = genres_id.get(i);
                st_selected_genres_name = genres_name.get(i);

                // The chosen id and name are written to the error log level.
                Log.e("Genre Id :: ",st_selected_genres_id);
                Log.e("Genre Name :: ",st_selected_genres_name);

            }
        });

        dg.show();
    }

    /**
     *  Method :- getGenres()
     *
     *  What's in Method :- Getting all genres name.
     */

    public void getGenres() {

        // Only the success callback changes state; both failure callbacks leave the genre lists as
        // they were.
        GenresListApi genresListApi = new GenresListApi(getActivity(), new GenresListApi.onGenresListListener() {
            @Override
            public void onGenresListSuccess(String message, ArrayList<GenresModel> genresModels) {

                // Appends each model's id and name in the same order, which keeps the two lists
                // aligned by index.
                for (int i=0;i<genresModels.size();i++){

                    genres_id.add(genresModels.get(i).getGenres_id());
                    genres_name.add(genresModels.get(i).getGenres_name());

                }

            }

            @Override
            public void onGenresListFailed(String message) {
            }

            @Override
            public void onGenresListServerFailed(String message) {
            }
        });
        genresListApi.GenresList(sessionManager.getToken());

    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first one right after onCreateView, so the profile
        // picture, tab state and continue-watching row are refreshed each time the user returns.
        super.onResume();

        // Glide reloads the stored profile image into the header. The next line casts the host to
        // HomeActivity, so this fragment must be hosted by HomeActivity or that cast fails.
        Glide.with(getActivity())
                .load(sessionManager.getProfileImage())
                .into(iv_profile_img);

        ((HomeActivity)getActivity()).TabSelectHome();

        // Continue watching is loaded here rather than in the chain, so it reflects progress saved
        // while the user was away, for example in the player.
        GetContinueWatching();

    }
}
