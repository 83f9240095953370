/*
 * Builds the movie section of the home screen and reloads its parts from several API calls. The
 * root view is inflated only once, and setup runs from initUI. That setup starts a chain of
 * requests: slider, then new releases, then trending, then genre rows. Each step starts the next
 * from its success callback and from both failure callbacks, so one failing section does not stop
 * the rest. The genre list is fetched alongside the chain into two parallel lists that the genre
 * dialog reads. Continue-watching is fetched on every onResume, and picking a genre replaces the
 * host container with a genre fragment.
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
import com.branovel.playnow.activity.MovieDetailsActivity;
import com.branovel.playnow.activity.PlayerActivity;
import com.branovel.playnow.activity.SettingActivity;
import com.branovel.playnow.adapter.ContinueWatchingAdapter;
import com.branovel.playnow.adapter.DataVideoAdapter;
import com.branovel.playnow.adapter.HomeSliderAdapter;
import com.branovel.playnow.adapter.MoviePageGenreAdapter;
import com.branovel.playnow.helper.InfiniteViewPager.InfinitePagerAdapter;
import com.branovel.playnow.helper.InfiniteViewPager.InfiniteViewPager;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.GenresListApi;
import com.branovel.playnow.vollyhelper.MovieContinueWatchingApi;
import com.branovel.playnow.vollyhelper.MovieNewReleaseListApi;
import com.branovel.playnow.vollyhelper.MoviePageGenreListApi;
import com.branovel.playnow.vollyhelper.MovieSliderApi;
import com.branovel.playnow.vollyhelper.MovieTrendingListApi;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

/**
 * Must be hosted by HomeActivity, because onResume and the TV-shows option cast getActivity() to
 * that type. It must also be created with an arguments Bundle holding "page".
 */
public class HomeMovieFragment extends Fragment {

    /**
     * Root view kept across onCreateView calls. When the fragment comes back from the back stack,
     * the same view is returned and none of the setup or loading runs again.
     */
    View view;

    RelativeLayout rl_viewpager;
    ProgressBar progressBar;

    RecyclerView rv_continue_watching, rv_new_release_movie, rv_trending_movie, rv_genre_movie, rv_watchlist;

    LinearLayout ly_homecontExploreall,ll_main,
            ll_genre_select, ll_list, ll_watchlist, ll_new_release_movie, ll_trending_movie, ll_continue_watching;

    ImageView iv_profile_img;
    TextView txt_movie_genres;

    SessionManager sessionManager;

    int currentPage = 0, NUM_PAGES = 0;

    /**
     * The genre name starts as "Genres" and is overwritten when a genre is picked. The page value
     * starts as "home" and is replaced by the "page" argument. It is later passed to
     * HomeActivity.TabSelectAll and to the genre fragment.
     */
    String st_selected_genres_name = "Genres", st_selected_genres_id = "",
            page = "home";
    /**
     * Both lists stay empty until a genres request succeeds. The genre selector checks genres_id
     * for emptiness to choose between refetching and opening the dialog.
     */
    ArrayList<String> genres_id = new ArrayList<>();
    ArrayList<String> genres_name = new ArrayList<>();

    public HomeMovieFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This guard keeps inflation, the click wiring and the initial requests to the first
        // creation of the view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_movie, container, false);

            // The fragment's creator must supply arguments with the key "page". The value decides
            // which tab the host highlights on resume.
            page=getArguments().getString("page");

            // The session manager must exist before initUI, because initUI immediately starts
            // requests that read the token and profile id from it.
            sessionManager = new SessionManager(getActivity());

            initUI(view);

            iv_profile_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
            });

            // Opens the section switcher (home, movies, TV shows).
            ll_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogMoHomeSelection();
                }
            });
            ll_genre_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Until a genres request has succeeded, a tap shows a toast and asks again. A
                    // later tap opens the dialog once the lists are filled.
                    if (genres_id.isEmpty()){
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
     * Binds the views and gives the three content rows horizontal layout managers. The genre rows
     * get a vertical one, since each genre adapter row holds its own content. It then starts
     * loading.
     */
    private void initUI(View v) {
        ll_main = v.findViewById(R.id.ll_main);
        progressBar = v.findViewById(R.id.progressBar);
        rl_viewpager = v.findViewById(R.id.rl_viewpager);

        ll_list = v.findViewById(R.id.ll_list);
        ll_genre_select = v.findViewById(R.id.ll_genre_select);
        txt_movie_genres = v.findViewById(R.id.txt_movie_genres);

        iv_profile_img = v.findViewById(R.id.iv_profile_img);


        rv_continue_watching = v.findViewById(R.id.rv_continue_watching);
        rv_new_release_movie = v.findViewById(R.id.rv_new_release_movie);
        rv_trending_movie = v.findViewById(R.id.rv_trending_movie);
        rv_genre_movie = v.findViewById(R.id.rv_genre_movie);

        ll_continue_watching = v.findViewById(R.id.ll_continue_watching);
        ll_watchlist = v.findViewById(R.id.ll_watchlist);
        ll_new_release_movie = v.findViewById(R.id.ll_new_release_movie);
        ll_trending_movie = v.findViewById(R.id.ll_trending_movie);
        ly_homecontExploreall = v.findViewById(R.id.ly_homecontExploreall);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_continue_watching.setLayoutManager(layoutManager);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_new_release_movie.setLayoutManager(layoutManager1);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_trending_movie.setLayoutManager(layoutManager2);
        RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
        rv_genre_movie.setLayoutManager(layoutManager3);


        // The slider starts the sequential content chain. getGenres is not part of the chain and
        // runs at the same time.
        GetSlider();

        // Get Genres List From api
        getGenres();

    }

    /**
     * Shows the shared progress bar, then requests slider images and video ids. Every outcome
     * hides the bar and calls GetHomeNewReleaseMovie, so the next section loads even when the
     * slider fails.
     */
    public void GetSlider() {
        progressBar.setVisibility(View.VISIBLE);

        MovieSliderApi movieSliderApi = new MovieSliderApi(getActivity(), new MovieSliderApi.onSliderListener() {

            @Override
            public void onSliderSuccess(String msg, ArrayList<String> arrayListImage, ArrayList<String> videoid) {
                progressBar.setVisibility(View.GONE);

                rl_viewpager.setVisibility(View.VISIBLE);
                // The pager is not kept in a field, so it is looked up on the cached root view
                // each time slider data arrives.
                InfiniteViewPager viewPager = view.findViewById(R.id.viewpager_page1);
                // The slide adapter is wrapped so the pager can scroll endlessly. Tapping a slide
                // opens MovieDetailsActivity with that slide's video id under "videoid".
                InfinitePagerAdapter infiniteAdapter = new InfinitePagerAdapter(new HomeSliderAdapter(getActivity(), arrayListImage,
                        videoid, new HomeSliderAdapter.onSlideListener() {
                    @Override
                    public void onSlideClick(String videoid) {

                        Intent detailIntent = new Intent(getActivity(), MovieDetailsActivity.class);
                        detailIntent.putExtra("videoid", videoid);
                        startActivity(detailIntent);

                    }
                }));
                viewPager.setAdapter(infiniteAdapter);
                // With clipToPadding off, the 50 px side padding lets the edges of neighbouring
                // slides show. setPageMargin adds a 20 px gap between them; both values are raw
                // pixels, not dp.
                viewPager.setClipToPadding(false);
                viewPager.setPadding(50, 0, 50, 0);
                viewPager.setPageMargin(20);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

                // The slider is done, so the chain moves to new releases.
                GetHomeNewReleaseMovie();

            }

            // On failure the pager is never given an adapter, but the chain still continues.
            @Override
            public void onSliderFailed(String msg) {
                progressBar.setVisibility(View.GONE);

                GetHomeNewReleaseMovie();
            }

            @Override
            public void onSliderServerFailed(String msg) {
                progressBar.setVisibility(View.GONE);

                GetHomeNewReleaseMovie();
            }
        });
        // The slider request is scoped by the session token and the current profile id.
        movieSliderApi.slider(sessionManager.getToken(), sessionManager.getProfileId());

    }

    /**
     * Runs from onResume rather than from the chain, so the row is refreshed each time the
     * fragment comes back to the foreground. An empty result, a failure or a server failure hides
     * the whole section.
     */
    public void GetContinueWatching() {

        MovieContinueWatchingApi continueWatchingApi = new MovieContinueWatchingApi(getActivity(),
                new MovieContinueWatchingApi.onContinueWatchingListener() {

                    @Override
                    public void onContinueWatchingSuccess(String msg, ArrayList<WatchContinueModel> watchContinueArrayList) {

                        if (watchContinueArrayList.size() > 0) {
                            ContinueWatchingAdapter continueWatchingAdapter = new ContinueWatchingAdapter(getActivity(),
                                    watchContinueArrayList, new ContinueWatchingAdapter.onClickListener() {
                                @Override
                                public void onCLick(WatchContinueModel watchContinueModel) {
                                    // Tapping an item goes straight to PlayerActivity, not to the
                                    // details screen. The item's id, title, play link, last
                                    // duration and data type are passed as extras.
                                    Intent playerIntent = new Intent(getActivity(), PlayerActivity.class);
                                    playerIntent.putExtra("videoid", watchContinueModel.getId());
                                    playerIntent.putExtra("video_title", watchContinueModel.getTitle());
                                    playerIntent.putExtra("video_link", watchContinueModel.getPlay_link());
                                    playerIntent.putExtra("last_duration", watchContinueModel.getLast_duration());
                                    playerIntent.putExtra("data_type", watchContinueModel.getData_type());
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
                    public void onContinueWatchingFailed(String msg) {
                        ll_continue_watching.setVisibility(View.GONE);
                    }

                    @Override
                    public void onContinueWatchingServerFailed(String msg) {
                        ll_continue_watching.setVisibility(View.GONE);
                    }
                });
        // Unlike the other content requests, this one also sends the user id with the token and
        // profile id.
        continueWatchingApi.MovieContinueWatching(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId());
    }

    /**
     * Second step of the chain. It shows the progress bar, fills the new-release row, and then
     * always calls GetHomeTrendingMovie.
     */
    public void GetHomeNewReleaseMovie() {

        progressBar.setVisibility(View.VISIBLE);

        MovieNewReleaseListApi newReleaseListApi = new MovieNewReleaseListApi(getActivity(),
                new MovieNewReleaseListApi.onMovieNewReleaseListListener() {
                    @Override
                    public void onMovieNewReleaseListSuccess(String msg, ArrayList<VideoModel> movieNewReleaseList) {

                        progressBar.setVisibility(View.GONE);
                        rv_new_release_movie.removeAllViews();
                        if (movieNewReleaseList.size() > 0) {

                            // Data Video Adapter in NewRelease
                            DataVideoAdapter dataVideoAdapter = new DataVideoAdapter(getActivity(), movieNewReleaseList, new DataVideoAdapter.onVideoListener() {
                                @Override
                                public void onClick(VideoModel videoModel) {
                                    // Only items whose data_type equals "movie", ignoring case,
                                    // open the details screen; taps on any other type do nothing.
                                    // For example "Movie" opens details, while "series" is
                                    // ignored.
                                    if (videoModel.getData_type().equalsIgnoreCase("movie")) {
                                        Intent detailIntent = new Intent(getActivity(), MovieDetailsActivity.class);
                                        detailIntent.putExtra("videoid", videoModel.getId());
                                        startActivity(detailIntent);
                                    }
                                }
                            });
                            rv_new_release_movie.setAdapter(dataVideoAdapter);
                            ll_new_release_movie.setVisibility(View.VISIBLE);
                        } else {
                            ll_new_release_movie.setVisibility(View.GONE);
                        }

                        // The next step is reached from all three callbacks, so trending loads
                        // whatever happened here.
                        GetHomeTrendingMovie();

                    }

                    @Override
                    public void onMovieNewReleaseListFailed(String msg) {
                        progressBar.setVisibility(View.GONE);
                        ll_new_release_movie.setVisibility(View.GONE);
                        GetHomeTrendingMovie();
                    }

                    @Override
                    public void onMovieNewReleaseListServerFailed(String msg) {
                        progressBar.setVisibility(View.GONE);
                        ll_new_release_movie.setVisibility(View.GONE);
                        GetHomeTrendingMovie();
                    }
                });
        newReleaseListApi.MovieNewReleaseList(sessionManager.getToken(), sessionManager.getProfileId());
    }

    /**
     * Third step, same pattern as new releases. It fills the trending row or hides its section,
     * then always calls GetHomeGenreMovie.
     */
    public void GetHomeTrendingMovie() {

        progressBar.setVisibility(View.VISIBLE);

        MovieTrendingListApi movieTrendingListApi = new MovieTrendingListApi(getActivity(),
                new MovieTrendingListApi.onMovieTrendingListListener() {
                    @Override
                    public void onMovieTrendingListSuccess(String msg, ArrayList<VideoModel> movieTrendingList) {
                        progressBar.setVisibility(View.GONE);
                        rv_trending_movie.removeAllViews();
                        if (movieTrendingList.size() > 0) {
                            DataVideoAdapter dataVideoAdapter = new DataVideoAdapter(getActivity(), movieTrendingList, new DataVideoAdapter.onVideoListener() {
                                @Override
                                public void onClick(VideoModel videoModel) {
                                    if (videoModel.getData_type().equalsIgnoreCase("movie")) {
                                        Intent detailIntent = new Intent(getActivity(), MovieDetailsActivity.class);
                                        detailIntent.putExtra("videoid", videoModel.getId());
                                        startActivity(detailIntent);
                                    }
                                }
                            });
                            rv_trending_movie.setAdapter(dataVideoAdapter);
                            ll_trending_movie.setVisibility(View.VISIBLE);
                        } else {
                            ll_trending_movie.setVisibility(View.GONE);
                        }
                        GetHomeGenreMovie();

                    }

                    @Override
                    public void onMovieTrendingListFailed(String msg) {
                        progressBar.setVisibility(View.GONE);
                        ll_trending_movie.setVisibility(View.GONE);
                        GetHomeGenreMovie();
                    }

                    @Override
                    public void onMovieTrendingListServerFailed(String msg) {
                        progressBar.setVisibility(View.GONE);
                        ll_trending_movie.setVisibility(View.GONE);
                        GetHomeGenreMovie();
                    }
                });
        movieTrendingListApi.MovieTrendingList(sessionManager.getToken(), sessionManager.getProfileId());
    }

    /**
     * Last step of the chain. Because it runs from an asynchronous callback, it does nothing when
     * the fragment no longer has a host activity, and the chain ends there.
     */
    public void GetHomeGenreMovie() {

        if (getActivity() != null) {

            progressBar.setVisibility(View.VISIBLE);

            MoviePageGenreListApi moviePageGenreListApi = new MoviePageGenreListApi(getActivity(),
                    new MoviePageGenreListApi.onMoviePageGenreListListener() {
                        @Override
                        public void onMoviePageGenreListSuccess(String msg, ArrayList<GenresModel>movieGenreList) {
                            progressBar.setVisibility(View.GONE);
                            rv_genre_movie.removeAllViews();
                            // This step hides the RecyclerView itself, whereas the other rows hide
                            // their wrapping layout. No further request follows this step.
                            if (movieGenreList.size() > 0) {
                                MoviePageGenreAdapter moviePageGenreAdapter = new MoviePageGenreAdapter(getActivity(), movieGenreList, new MoviePageGenreAdapter.onGenreVideoListener() {
                                    @Override
                                    public void onVideoClick(VideoModel videoModel) {
                                        // Same rule as the other rows: only "movie" items open
                                        // MovieDetailsActivity.
                                        if (videoModel.getData_type().equalsIgnoreCase("movie")) {
                                            Intent detailIntent = new Intent(getActivity(), MovieDetailsActivity.class);
                                            detailIntent.putExtra("videoid", videoModel.getId());
                                            startActivity(detailIntent);
                                        }
                                    }
                                });
                                rv_genre_movie.setAdapter(moviePageGenreAdapter);
                                rv_genre_movie.setVisibility(View.VISIBLE);
                            } else {
                                rv_genre_movie.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onMoviePageGenreListFailed(String msg) {
                            progressBar.setVisibility(View.GONE);
                            rv_genre_movie.setVisibility(View.GONE);
                        }

                        @Override
                        public void onMoviePageGenreListServerFailed(String msg) {
                            progressBar.setVisibility(View.GONE);
                            rv_genre_movie.setVisibility(View.GONE);
                        }
                    });
            // The genre rows are requested with the token and profile id.
            moviePageGenreListApi.MoviePageGenreList(sessionManager.getToken(), sessionManager.getProfileId());
        }

    }

    /**
     * Opens a dialog listing genres_name over a blurred copy of the screen. A pick opens that
     * genre's own fragment in place of this one.
     */
    public void DialogGenres() {

        Dialog dialog = new Dialog(getActivity(), android.R.style.DeviceDefault_Light_ButtonBar);
        dialog.setContentView(R.layout.dialog_genres_list);

        ImageView iv_bg = dialog.findViewById(R.id.iv_bg);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Blurry takes a snapshot of ll_main at the moment the dialog opens and blurs it with
        // radius 20 after downsampling by 15. The result is drawn into the dialog background, so
        // it is a still image that does not follow later screen changes.
        Blurry.with(getActivity())
                .radius(20)
                .sampling(15)
                .capture(ll_main)
                .into(iv_bg);

        ListView listView = dialog.findViewById(R.id.list_genres);
        // Each genre name is placed into the R.id.txt_genre text view of an R.layout.list_genres
        // row.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.list_genres,
                R.id.txt_genre,
                genres_name);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // The tapped position i reads both lists, which only works while they share an
                // order.
                st_selected_genres_id = genres_id.get(i);
                st_selected_genres_name = genres_name.get(i);
                Log.e("Genre Id :: ", st_selected_genres_id);
                Log.e("Genre Name :: ", st_selected_genres_name);

                // The chosen name is shown on the selector before the fragment is replaced.
                txt_movie_genres.setText(st_selected_genres_name);

                // Set Fragment byGenre
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The new fragment gets the current page, the genre id and name, and type "movie".
                // It is shown in the host's fy_home container.
                Fragment genres_frag = new HomeMovieTvShowGenreFragment();
                Bundle args = new Bundle();
                args.putString("page", page);
                args.putString("id", st_selected_genres_id);
                args.putString("name", st_selected_genres_name);
                args.putString("type", "movie");
                genres_frag.setArguments(args);
                ft.replace(R.id.fy_home, genres_frag);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Adding the transaction to the back stack lets back return here, where the cached
                // view is shown again without reloading.
                ft.addToBackStack(null);
                ft.commit();

            }
        });

        dialog.show();

    }

    /**
     * Section switcher dialog with the same blurred backdrop as the genre dialog. Movies is drawn
     * bold as the current section.
     */
    public void DialogMoHomeSelection() {
        Dialog dialog = new Dialog(getActivity(), android.R.style.DeviceDefault_Light_ButtonBar);
        dialog.setContentView(R.layout.dialog_home_select_list);

        TextView txt_home = (TextView) dialog.findViewById(R.id.txt_home);
        TextView txt_movies = (TextView) dialog.findViewById(R.id.txt_movies);
        TextView txt_tvshows = (TextView) dialog.findViewById(R.id.txt_tvshows);

        txt_movies.setTypeface(txt_movies.getTypeface(), Typeface.BOLD);
        txt_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Going home closes the dialog and hands over to the host's back handling, which
                // leaves this movie fragment.
                getActivity().onBackPressed();
            }
        });
        txt_movies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Movies is the current section, so this option only closes the dialog.
                dialog.dismiss();
            }
        });
        txt_tvshows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Back is pressed before GoToTVShowFragment is called, so this fragment leaves
                // before HomeActivity switches to TV shows; the host, which must be HomeActivity,
                // is taken first, since a fragment that has left has none.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.onBackPressed();

                homeActivity.GoToTVShowFragment();
            }
        });

        ImageView iv_bg = dialog.findViewById(R.id.iv_bg);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Same blur settings as in DialogGenres, taken from ll_main when the dialog opens.
        Blurry.with(getActivity())
                .radius(20)
                .sampling(15)
                .capture(ll_main)
                .into(iv_bg);

        dialog.show();
    }


    /**
     * Requests the genre list with the session token only. Both failure callbacks are empty, so a
     * failed request leaves the lists as they were: empty on first load, or the last successful
     * result.
     */
    public void getGenres() {
        GenresListApi genresListApi = new GenresListApi(getActivity(),
                new GenresListApi.onGenresListListener() {
                    @Override
                    public void onGenresListSuccess(String msg, ArrayList<GenresModel> genresArrayList) {
                        // This refills both lists. genres_id and genres_name must stay
                        // index-aligned, because DialogGenres reads both with the same list
                        // position.
                        genres_id.clear();
                        genres_name.clear();
                        // Each model gives one id and one name in the same loop pass. For three
                        // genres, index 0 to 2 of both lists describe the same genres.
                        for (int k = 0; k < genresArrayList.size(); k++) {
                            genres_id.add(genresArrayList.get(k).getGenres_id());
                            genres_name.add(genresArrayList.get(k).getGenres_name());
                        }
                    }

                    @Override
                    public void onGenresListFailed(String msg) {

                    }

                    @Override
                    public void onGenresListServerFailed(String msg) {

                    }
                });
        genresListApi.GenresList(sessionManager.getToken());
    }


    @Override
    public void onResume() {
        super.onResume();

        // The profile image is reloaded from the session on each resume, so a picture changed in
        // SettingActivity shows when the user returns.
        Glide.with(getActivity()).load(sessionManager.getProfileImage()).into(iv_profile_img);

        ((HomeActivity) getActivity()).TabSelectAll(page);

        // Continue-watching is refreshed here rather than in the load chain, so progress from the
        // player shows up on return.
        GetContinueWatching();
    }

}
