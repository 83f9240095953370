/*
 * Builds the TV-show home screen: a banner slider, rows of new, trending and per-genre shows, a
 * continue-watching row, and two dialogs, one to pick a genre and one to switch between home,
 * movies and TV shows. The layout is inflated and wired once and then kept in the view field, so
 * later onCreateView calls return the same tree without loading again. Loading runs as a chain:
 * the slider request, whatever its outcome, starts new releases, which start trending, which start
 * the genre rows, so one of these is in flight at a time and the shared progressBar follows each
 * step. Continue watching is fetched on its own in every onResume. getGenres fills the genre id
 * and name lists that the genre dialog reads.
 */
package com.branovel.playnow.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.Toast;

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
import com.branovel.playnow.activity.PlayerActivity;
import com.branovel.playnow.activity.SettingActivity;
import com.branovel.playnow.activity.TvShowDetailsActivity;
import com.branovel.playnow.adapter.ContinueWatchingAdapter;
import com.branovel.playnow.adapter.DataVideoAdapter;
import com.branovel.playnow.adapter.HomeSliderAdapter;
import com.branovel.playnow.adapter.MoviePageGenreAdapter;
import com.branovel.playnow.helper.InfiniteViewPager.InfinitePagerAdapter;
import com.branovel.playnow.helper.InfiniteViewPager.InfiniteViewPager;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.GenresListApi;
import com.branovel.playnow.vollyhelper.TvShowContinueWatchingApi;
import com.branovel.playnow.vollyhelper.TvShowNewReleaseListApi;
import com.branovel.playnow.vollyhelper.TvShowPageGenreListApi;
import com.branovel.playnow.vollyhelper.TvShowSliderApi;
import com.branovel.playnow.vollyhelper.TvShowTrendingListApi;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

public class HomeTvShowFragment extends Fragment {
    LinearLayout ly_homecontExploreall;
    LinearLayout ll_main, ll_list, ll_continue_watching, ll_watchlist, ll_genre_select, ll_new_release_tvshow, ll_trending_tvshow;
    SessionManager sessionManager;
    TextView txt_tvshows_genres;
    ImageView iv_profile_img;
    RecyclerView rv_continue_watching, rv_new_release_tvshow, rv_trending_tvshow, rv_watchlist, rv_genre_tvshow;
    View view;
    RelativeLayout rl_viewpager;
    ProgressBar progressBar;

    int currentPage = 0;
    int NUM_PAGES = 0;
    /**
     * The chosen genre, shown in the header label and passed to the genre page. Until a row is
     * picked in DialogGenres it holds the label "Genres" and an empty id.
     */
    String st_selected_genres_name = "Genres", st_selected_genres_id = "";
    /**
     * Parallel lists, so index i of genres_id and index i of genres_name describe the same genre.
     * They stay empty until getGenres succeeds, and the genre tap checks that emptiness to decide
     * between retrying and opening the dialog.
     */
    ArrayList<String> genres_id = new ArrayList<>(), genres_name = new ArrayList<>();
    /**
     * The host tab this screen belongs to. onCreateView overwrites it from the "page" argument,
     * onResume sends it to HomeActivity.TabSelectAll, and the genre page receives it.
     */
    String page = "home";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated tree is kept when the view is recreated, for example when the user comes
        // back from the back stack. The listeners, layout managers and the whole load chain
        // therefore run only on the first call for this instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_tvshow, container, false);

            // The caller must attach an arguments Bundle, because getArguments() is dereferenced
            // here; if the Bundle has no "page" key, getString returns null.
            page = getArguments().getString("page");
            // Must be set before initUI, because initUI starts requests that read the token and
            // profile id from the session.
            sessionManager = new SessionManager(getActivity());
            initUI(view);

            iv_profile_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
            });

            ll_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogMoHomeSelection();
                }
            });

            ll_genre_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty lists mean no genre fetch has succeeded yet, or the server returned no
                    // genres. The tap then shows a toast and fetches again, and the user has to
                    // tap once more after the result arrives.
                    if (genres_id.isEmpty())
                    {
                        Toast.makeText(getActivity(),"Genres not available",Toast.LENGTH_SHORT).show();
                        getGenres();
                    }else {
                        DialogGenres();
                    }
                }
            });
        }

        return view;
    }

    /**
     * Finds every view, attaches the layout managers, and only then starts GetSlider and
     * getGenres, because their callbacks set adapters and visibility on these views.
     */
    private void initUI(View view) {
        ll_main = view.findViewById(R.id.ll_main);
        ll_genre_select = view.findViewById(R.id.ll_genre_select);
        ll_list = view.findViewById(R.id.ll_list);
        txt_tvshows_genres = view.findViewById(R.id.txt_tvshows_genres);
        iv_profile_img = view.findViewById(R.id.iv_profile_img);
        rl_viewpager = view.findViewById(R.id.rl_viewpager);
        progressBar = view.findViewById(R.id.progressBar);
        rv_continue_watching = view.findViewById(R.id.rv_continue_watching);
        rv_new_release_tvshow = view.findViewById(R.id.rv_new_release_tvshow);
        rv_trending_tvshow = view.findViewById(R.id.rv_trending_tvshow);
        rv_genre_tvshow = view.findViewById(R.id.rv_genre_tvshow);
        ll_continue_watching = view.findViewById(R.id.ll_continue_watching);
        ll_watchlist = view.findViewById(R.id.ll_watchlist);
        ll_new_release_tvshow = view.findViewById(R.id.ll_new_release_tvshow);
        ll_trending_tvshow = view.findViewById(R.id.ll_trending_tvshow);
        ly_homecontExploreall = view.findViewById(R.id.ly_homecontExploreall);

        // Each RecyclerView gets its own LayoutManager, because one manager instance cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager Linerlayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        //Setting the Layout manager
        rv_continue_watching.setLayoutManager(Linerlayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        //Setting the Layout manager
        rv_new_release_tvshow.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManag = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        //Setting the Layout manager
        rv_trending_tvshow.setLayoutManager(linearLayoutManag);

        // This manager is vertical, unlike the three horizontal rows above, because each genre
        // fills a full-width row of its own.
        LinearLayoutManager linearLayoutManager_tvshow_genre = new LinearLayoutManager(getActivity());
        //Setting the Layout manager
        rv_genre_tvshow.setLayoutManager(linearLayoutManager_tvshow_genre);

        //get TvShow Slider
        GetSlider();

        // Runs beside the slider chain. Its result only feeds the genre-picker dialog, not the
        // rows on screen.
        getGenres();
    }

    /**
     * First link of the load chain. It shows the spinner and asks for the slider with the current
     * token and profile id. Each of the three callbacks hides the spinner and calls
     * GetHomeNewReleaseTvShow, so a slider failure never stops the rows below from loading.
     */
    public void GetSlider() {
        progressBar.setVisibility(View.VISIBLE);

        TvShowSliderApi sliderApi = new TvShowSliderApi(getActivity(), new TvShowSliderApi.onSliderListener() {
            @Override
            public void onSliderSuccess(String message, ArrayList<String> imagelist, final ArrayList<String> videoIdList) {
                progressBar.setVisibility(View.GONE);
                rl_viewpager.setVisibility(View.VISIBLE);

                // The pager is looked up from the cached view inside the callback. The slide
                // adapter is wrapped in InfinitePagerAdapter, and a tapped slide sends its video
                // id to the TV-show details screen.
                InfiniteViewPager mPager = view.findViewById(R.id.viewpager_page1);
                HomeSliderAdapter homeSliderAdapter = new HomeSliderAdapter(getActivity(), imagelist, videoIdList, new HomeSliderAdapter.onSlideListener() {
                    @Override
                    public void onSlideClick(String videoid) {
                        Intent intent = new Intent(getActivity(), TvShowDetailsActivity.class);
                        intent.putExtra("videoid", videoid);
                        startActivity(intent);
                    }
                });
                InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(homeSliderAdapter);
                mPager.setAdapter(infinitePagerAdapter);
                // A horizontal padding of 50 px with clipToPadding turned off lets the
                // neighbouring slides show at the edges. The 20 px page margin keeps a gap between
                // slides.
                mPager.setClipToPadding(false);
                mPager.setPadding(50, 0, 50, 0);
                mPager.setPageMargin(20);

                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                //api calling
                GetHomeNewReleaseTvShow();
            }

            @Override
            public void onSliderFailed(String message) {
                progressBar.setVisibility(View.GONE);

                //api calling
                GetHomeNewReleaseTvShow();
            }

            @Override
            public void onSliderServerFailed(String message) {
                progressBar.setVisibility(View.GONE);

                //api calling
                GetHomeNewReleaseTvShow();
            }
        });
        String token = sessionManager.getToken();
        String profile_id = sessionManager.getProfileId();
        sliderApi.slider(token, profile_id);
    }

    /**
     * Fills the continue-watching row using the token, user id and profile id. onResume calls it,
     * so the row is rebuilt every time the screen comes back. An empty result, a failure or a
     * server failure all hide the whole section.
     */
    public void GetContinueWatching() {
        TvShowContinueWatchingApi continueWatchingApi = new TvShowContinueWatchingApi(getActivity(), new TvShowContinueWatchingApi.onContinueWatchingListener() {
            @Override
            public void onContinueWatchingSuccess(String message, ArrayList<WatchContinueModel> watchContinueModels) {
                if (watchContinueModels.size() > 0) {

                    ContinueWatchingAdapter continueWatchingAdapter = new ContinueWatchingAdapter(getActivity(), watchContinueModels, new ContinueWatchingAdapter.onClickListener() {
                        @Override
                        public void onCLick(WatchContinueModel watchContinueModel) {
                            // A tap opens the player directly with the play link and
                            // last_duration, so playback can resume from the saved position
                            // without passing through a details screen.
                            Intent intent = new Intent(getActivity(), PlayerActivity.class);
                            intent.putExtra("videoid", watchContinueModel.getId());
                            intent.putExtra("video_title", watchContinueModel.getTitle());
                            intent.putExtra("video_link", watchContinueModel.getPlay_link());
                            intent.putExtra("last_duration", watchContinueModel.getLast_duration());
                            intent.putExtra("data_type", watchContinueModel.getData_type());
                            startActivity(intent);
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

        String token = sessionManager.getToken();
        String user_id = sessionManager.getUserId();
        String profile_id = sessionManager.getProfileId();
        continueWatchingApi.TvShowContinueWatching(token, user_id, profile_id);
    }

    /**
     * Second link of the chain: GetHomeTrendingTvShow is called after success, failure and server
     * failure alike.
     */
    public void GetHomeNewReleaseTvShow() {
        progressBar.setVisibility(View.VISIBLE);
        TvShowNewReleaseListApi tvShowNewReleaseListApi = new TvShowNewReleaseListApi(getActivity(), new TvShowNewReleaseListApi.onTvShowNewReleaseListListener() {
            @Override
            public void onTvShowNewReleaseListSuccess(String message, ArrayList<VideoModel> videoModels) {
                progressBar.setVisibility(View.GONE);
                rv_new_release_tvshow.removeAllViews();
                if (videoModels.size() > 0) {
                    DataVideoAdapter dataVideoAdapter = new DataVideoAdapter(getActivity(), videoModels, new DataVideoAdapter.onVideoListener() {
                        @Override
                        public void onClick(VideoModel videoModel) {
                            // Only items whose data_type matches "tvshow", ignoring case, open the
                            // details screen; a tap on any other type does nothing.
                            if (videoModel.getData_type().equalsIgnoreCase("tvshow")) {
                                Intent intent = new Intent(getActivity(), TvShowDetailsActivity.class);
                                intent.putExtra("videoid", videoModel.getId());
                                startActivity(intent);
                            }
                        }
                    });
                    rv_new_release_tvshow.setAdapter(dataVideoAdapter);
                    ll_new_release_tvshow.setVisibility(View.VISIBLE);
                } else {
                    ll_new_release_tvshow.setVisibility(View.GONE);
                }

                // Trending starts only after this row is settled, which keeps one chained request
                // in flight and lets the shared spinner reflect the current step.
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
        String token = sessionManager.getToken();
        String profile_id = sessionManager.getProfileId();
        tvShowNewReleaseListApi.TvShowNewReleaseList(token, profile_id);
    }

    /**
     * Third link of the chain. If the fragment is no longer attached, getActivity() is null; the
     * request is then skipped, and so is the genre step that would follow it, because the API, the
     * adapters and the intents all need the Activity.
     */
    public void GetHomeTrendingTvShow() {
        if (getActivity() != null) {
            progressBar.setVisibility(View.VISIBLE);
            TvShowTrendingListApi tvShowTrendingListApi = new TvShowTrendingListApi(getActivity(), new TvShowTrendingListApi.onTvShowTrendingListListener() {
                @Override
                public void onTvShowTrendingListSuccess(String message, ArrayList<VideoModel> videoModels) {
                    progressBar.setVisibility(View.GONE);
                    rv_trending_tvshow.removeAllViews();
                    if (videoModels.size() > 0) {
                        DataVideoAdapter dataVideoAdapter = new DataVideoAdapter(getActivity(), videoModels, new DataVideoAdapter.onVideoListener() {
                            @Override
                            public void onClick(VideoModel videoModel) {
                                if (videoModel.getData_type().equalsIgnoreCase("tvshow")) {
                                    Intent intent = new Intent(getActivity(), TvShowDetailsActivity.class);
                                    intent.putExtra("videoid", videoModel.getId());
                                    startActivity(intent);
                                }
                            }
                        });
                        rv_trending_tvshow.setAdapter(dataVideoAdapter);
                        ll_trending_tvshow.setVisibility(View.VISIBLE);
                    } else {
                        ll_trending_tvshow.setVisibility(View.GONE);
                    }

                    //get home genres tvshow
                    GetHomeGenreTvShow();
                }

                @Override
                public void onTvShowTrendingListFailed(String message) {
                    progressBar.setVisibility(View.GONE);
                    ll_trending_tvshow.setVisibility(View.GONE);

                    //get home genres tvshow
                    GetHomeGenreTvShow();
                }

                @Override
                public void onTvShowTrendingListServerFailed(String message) {
                    progressBar.setVisibility(View.GONE);
                    ll_trending_tvshow.setVisibility(View.GONE);

                    //get home genres tvshow
                    GetHomeGenreTvShow();
                }
            });
            String token = sessionManager.getToken();
            String profile_id = sessionManager.getProfileId();
            tvShowTrendingListApi.TvShowTrendingList(token, profile_id);
        }
    }

    /**
     * Last link of the chain, and it starts no further request. It fills the vertical list of
     * genre rows. Unlike the earlier steps it shows or hides the RecyclerView itself, not a
     * wrapping LinearLayout.
     */
    public void GetHomeGenreTvShow() {
        progressBar.setVisibility(View.VISIBLE);
        TvShowPageGenreListApi tvShowPageGenreListApi = new TvShowPageGenreListApi(getActivity(), new TvShowPageGenreListApi.onTvShowPageGenreListListener() {
            @Override
            public void onTvShowPageGenreListSuccess(String message, ArrayList<GenresModel> genresModels) {
                progressBar.setVisibility(View.GONE);
                rv_genre_tvshow.removeAllViews();
                if (genresModels.size() > 0) {
                    MoviePageGenreAdapter adapter = new MoviePageGenreAdapter(getActivity(), genresModels, new MoviePageGenreAdapter.onGenreVideoListener() {
                        @Override
                        public void onVideoClick(VideoModel videoModel) {
                            if (videoModel.getData_type().equalsIgnoreCase("tvshow")) {
                                Intent intent = new Intent(getActivity(), TvShowDetailsActivity.class);
                                intent.putExtra("videoid", videoModel.getId());
                                startActivity(intent);
                            }

                        }
                    });
                    rv_genre_tvshow.setAdapter(adapter);
                    rv_genre_tvshow.setVisibility(View.VISIBLE);
                } else {
                    rv_genre_tvshow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTvShowPageGenreListFailed(String message) {
                progressBar.setVisibility(View.GONE);
                rv_genre_tvshow.setVisibility(View.GONE);
            }

            @Override
            public void onTvShowPageGenreListServerFailed(String message) {
                progressBar.setVisibility(View.GONE);
                rv_genre_tvshow.setVisibility(View.GONE);
            }
        });

        String token = sessionManager.getToken();
        String profile_id = sessionManager.getProfileId();
        tvShowPageGenreListApi.TvShowPageGenreList(token, profile_id);
    }

    //genres select dialog
    public void DialogGenres() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.DeviceDefault_Light_ButtonBar);
        dialog.setContentView(R.layout.dialog_genres_list);
        ImageView iv_bgimage = (ImageView) dialog.findViewById(R.id.iv_bg);
        ImageView iv_back = (ImageView) dialog.findViewById(R.id.iv_close);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Takes a snapshot of ll_main as it looks when the dialog opens, blurs it with radius 20
        // and sampling 15, and draws it as the dialog background.
        Blurry.with(getActivity()).radius(20).sampling(15).capture(ll_main).into(iv_bgimage);
        ListView list_genres = (ListView) dialog.findViewById(R.id.list_genres);
        // Shows genres_name. A row position also indexes genres_id, because getGenres fills
        // both lists in the same loop.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.list_genres, R.id.txt_genre, genres_name);
        list_genres.setAdapter(adapter);

        list_genres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // The tapped position i indexes both lists to give the chosen id and name.
                st_selected_genres_id = genres_id.get(i);
                st_selected_genres_name = genres_name.get(i);
                Log.e("Genre Id :: ", st_selected_genres_id);
                Log.e("Genre Name :: ", st_selected_genres_name);

                // The header keeps the chosen name. Because the view is cached, the name is still
                // shown when the user returns to this screen.
                txt_tvshows_genres.setText(st_selected_genres_name);

                // Puts the genre page into the fy_home container, passing the chosen id and name
                // with type "tvshow". addToBackStack makes Back return here, where the cached view
                // is reused and only continue watching reloads in onResume.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                HomeMovieTvShowGenreFragment homeMovieTvShowGenreFragment = new HomeMovieTvShowGenreFragment();
                Bundle args = new Bundle();
                args.putString("page", page);
                args.putString("id", st_selected_genres_id);
                args.putString("name", st_selected_genres_name);
                args.putString("type", "tvshow");
                homeMovieTvShowGenreFragment.setArguments(args);
                fragmentTransaction.replace(R.id.fy_home, homeMovieTvShowGenreFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        dialog.show();
    }

    //select item home,movies, tvshows
    public void DialogMoHomeSelection() {
        // Same blurred-background dialog as DialogGenres, but it lists the three sections and
        // shows TV shows in bold as the current one.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.DeviceDefault_Light_ButtonBar);
        dialog.setContentView(R.layout.dialog_home_select_list);
        TextView home = (TextView) dialog.findViewById(R.id.txt_home);
        TextView movie = (TextView) dialog.findViewById(R.id.txt_movies);
        TextView tvshow = (TextView) dialog.findViewById(R.id.txt_tvshows);
        tvshow.setTypeface(tvshow.getTypeface(), Typeface.BOLD);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Home closes the dialog and passes a Back press to the host activity.
                getActivity().onBackPressed();
            }
        });

        movie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This fragment is popped first, and then the host shows the movie section. The
                // host, taken before the pop, must be a HomeActivity or the cast fails.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.onBackPressed();
                homeActivity.GoToMovieFragment();
            }
        });

        tvshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TV shows is already the current section, so this only closes the dialog.
                dialog.dismiss();
            }
        });

        ImageView iv_bgimage = (ImageView) dialog.findViewById(R.id.iv_bg);
        ImageView iv_back = (ImageView) dialog.findViewById(R.id.iv_close);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Blurry.with(getActivity()).radius(20).sampling(15).capture(ll_main).into(iv_bgimage);
        dialog.show();
    }

    /**
     * Refills the lists, so a second fetch started before the first arrived lists each genre once.
     * Failures leave the lists as they were, so an empty list lets the genre tap retry.
     */
    public void getGenres() {
        GenresListApi genresListApi = new GenresListApi(getActivity(), new GenresListApi.onGenresListListener() {
            @Override
            public void onGenresListSuccess(String message, ArrayList<GenresModel> genresModels) {
                genres_id.clear();
                genres_name.clear();
                for (int i = 0; i < genresModels.size(); i++) {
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

        String token = sessionManager.getToken();
        genresListApi.GenresList(token);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen. It loads the profile image from the session, asks
        // the host to mark the tab for page (the host must be a HomeActivity or the cast fails),
        // and fetches continue watching again.
        Glide.with(getActivity()).load(sessionManager.getProfileImage()).into(iv_profile_img);
        ((HomeActivity) getActivity()).TabSelectAll(page);
        //get continue watching
        GetContinueWatching();
    }
}
