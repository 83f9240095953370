/*
 * Shows a three-column grid of videos for one genre, as either movies or TV shows, fetched with
 * the session token and profile id. The arguments bundle gives the starting page, genre id, genre
 * name and type. initUI wires the views and an endless-scroll loader, loads the first page and
 * fetches the genre list. Two dialogs let the user switch between home, movies and TV shows, or
 * pick another genre; each change reloads the first page. First-page loads replace
 * genreWiseVideoList and videoAdapter, while scroll loads append to them, so every load path
 * shares the selected type and genre fields.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.GenresModel;
import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.HomeActivity;
import com.branovel.playnow.activity.MovieDetailsActivity;
import com.branovel.playnow.activity.SettingActivity;
import com.branovel.playnow.activity.TvShowDetailsActivity;
import com.branovel.playnow.adapter.GenreVideoListAdapter;
import com.branovel.playnow.helper.EndlessRecyclerViewScrollListener;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.GenresListApi;
import com.branovel.playnow.vollyhelper.MovieGenresVideoApi;
import com.branovel.playnow.vollyhelper.TvShowGenresVideoApi;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

public class HomeMovieTvShowGenreFragment extends Fragment {

    /**
     * Cached root view: onCreateView inflates and wires everything only while this is null, and
     * later calls return the same view, so all the fields below keep their values across those
     * calls.
     */
    View view;
    SessionManager sessionManager;
    RecyclerView recycleview;
    TextView txt_no_data_mylist, txt_page_name, txt_movie_genres;
    ProgressBar progressBar;
    /**
     * Parallel lists: the genre dialog displays genres_name, and a tapped row's position is used
     * to read genres_id, so both lists must have the same length and order.
     */
    ArrayList<String> genres_id = new ArrayList<String>();
    ArrayList<String> genres_name = new ArrayList<String>();
    Dialog pd;
    /**
     * The arguments in onCreateView replace these defaults before initUI runs. The page name
     * chooses the API, the header label and the details activity. Only "movie" and "tvshow", in
     * any case, lead to a load.
     */
    String st_selected_genres_name = "Genres", st_selected_genres_id = "", st_selected_page_name = "movie";
    RelativeLayout rl_main;
    ImageView iv_back, iv_profile_img;
    LinearLayout ll_genre_select, ll_list;
    GenreVideoListAdapter videoAdapter;
    /**
     * Replaced by a new list on each first-page success; scroll loads append to whatever list this
     * field holds at that moment.
     */
    ArrayList<VideoModel> genreWiseVideoList = new ArrayList<>();
    /**
     * Handed back to HomeActivity.TabSelectAll in onResume.
     */
    String page = "home";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_movie_tvshow_genre, container, false);
            // The arguments must be read before initUI, because initUI starts the first load with
            // the type and genre id set here.
            page = getArguments().getString("page");
            st_selected_genres_id = getArguments().getString("id");
            st_selected_genres_name = getArguments().getString("name");
            st_selected_page_name = getArguments().getString("type");
            // Created before initUI because both the first load and getGenres read the token and
            // profile id from it.
            sessionManager = new SessionManager(getActivity());
            initUI(view);

            // txt_movie_genres is only assigned inside initUI, so this line must come after that
            // call.
            txt_movie_genres.setText(st_selected_genres_name);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            iv_profile_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
            });

            ll_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogMoHomeSelection();
                }
            });

            ll_genre_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lists are empty until a getGenres call succeeds. This branch only starts
                    // another fetch; the user must tap again afterwards to open the dialog.
                    if (genres_id.isEmpty()) {
                        Toast.makeText(getActivity(), "Genres not available", Toast.LENGTH_SHORT).show();
                        getGenres();
                    } else {
                        DialogGenres();
                    }
                }
            });
        }

        return view;
    }

    private void initUI(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        rl_main = view.findViewById(R.id.rl_main);
        ll_genre_select = view.findViewById(R.id.ll_genre_select);
        ll_list = view.findViewById(R.id.ll_list);
        txt_page_name = view.findViewById(R.id.txt_page_name);
        txt_movie_genres = view.findViewById(R.id.txt_movie_genres);
        iv_back = view.findViewById(R.id.iv_back);
        iv_profile_img = view.findViewById(R.id.iv_profile_img);
        recycleview = view.findViewById(R.id.mylist);
        txt_no_data_mylist = view.findViewById(R.id.txt_no_data_mylist);
        // Three columns. GridLayoutManager extends LinearLayoutManager, so the endless scroll
        // listener takes it.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        recycleview.setLayoutManager(linearLayoutManager);
        // Runs when the grid is scrolled near its end. The listener's page and totalItemsCount
        // arguments are not sent; the request carries the same genre id, "true" and "15" as a
        // first-page load but goes through nextPageGenre.
        recycleview.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (st_selected_page_name.equalsIgnoreCase("movie")) {
                    MovieGenresVideoApi movieGenresVideoApi = new MovieGenresVideoApi(getActivity(), new MovieGenresVideoApi.onGenresVideoListener() {
                        @Override
                        public void onGenresVideoSuccess(String result, ArrayList<VideoModel> videoModels) {
                            // The insert position is the size before appending. For example, with
                            // 15 items shown and 15 arriving, start is 15 and positions 15 to 29
                            // are announced as inserted.
                            int start = genreWiseVideoList.size();
                            genreWiseVideoList.addAll(videoModels);
                            videoAdapter.notifyItemRangeInserted(start, videoModels.size());
                        }

                        // Failed next-page requests are ignored, and no progress bar is shown for
                        // them, so the grid simply stops growing.
                        @Override
                        public void onGenresVideoFailed(String result) {

                        }

                        @Override
                        public void onGenresVideoServerFailed(String result) {

                        }
                    });
                    movieGenresVideoApi.nextPageGenre(sessionManager.getToken(), sessionManager.getProfileId(), st_selected_genres_id, "true", "15");
                } else if (st_selected_page_name.equalsIgnoreCase("tvshow")) {
                    TvShowGenresVideoApi tvShowGenresVideoApi = new TvShowGenresVideoApi(getActivity(), new TvShowGenresVideoApi.onGenresVideoListener() {
                        @Override
                        public void onGenresVideoSuccess(String result, ArrayList<VideoModel> videoModels) {
                            int start = genreWiseVideoList.size();
                            genreWiseVideoList.addAll(videoModels);
                            videoAdapter.notifyItemRangeInserted(start, videoModels.size());
                        }

                        @Override
                        public void onGenresVideoFailed(String result) {

                        }

                        @Override
                        public void onGenresVideoServerFailed(String result) {

                        }
                    });
                    tvShowGenresVideoApi.nextPageGenre(sessionManager.getToken(), sessionManager.getProfileId(), st_selected_genres_id, "true", "15");
                }
            }
        });
        // Picks the first load and the header label from the type argument.
        if (st_selected_page_name.equalsIgnoreCase("movie")) {
            txt_page_name.setText("Movies");
            SelectMovieGenreData();
        } else if (st_selected_page_name.equalsIgnoreCase("tvshow")) {
            txt_page_name.setText("TV Shows");
            SelectTvShowGenreData();
        }
        // Runs alongside the first video load; the two responses arrive independently and touch
        // separate fields.
        getGenres();
    }

    /**
     * Shows the progress bar and requests the first page for the current genre id. On success it
     * builds a fresh list and adapter whose item taps open MovieDetailsActivity. All three
     * callbacks hide the progress bar.
     */
    public void SelectMovieGenreData() {
        progressBar.setVisibility(View.VISIBLE);
        MovieGenresVideoApi movieGenresVideoApi = new MovieGenresVideoApi(getActivity(), new MovieGenresVideoApi.onGenresVideoListener() {
            @Override
            public void onGenresVideoSuccess(String result, ArrayList<VideoModel> videoModels) {
                progressBar.setVisibility(View.GONE);

                // Clears the grid's current child views before the new adapter is attached.
                recycleview.removeAllViews();
                // A new list object, not a cleared one. Later scroll appends reach this new list,
                // which is the one passed to the newest adapter.
                genreWiseVideoList = new ArrayList<>();
                genreWiseVideoList.addAll(videoModels);
                videoAdapter = new GenreVideoListAdapter(getActivity(), genreWiseVideoList, new GenreVideoListAdapter.onMyListListener() {
                    @Override
                    public void onClick(VideoModel myListModel) {
                        Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                        // The details screen receives the video's id under the "videoid" extra.
                        intent.putExtra("videoid", myListModel.getId());
                        startActivity(intent);
                    }
                });
                recycleview.setAdapter(videoAdapter);
            }

            // On failure the previous list and adapter stay on screen unchanged.
            @Override
            public void onGenresVideoFailed(String result) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onGenresVideoServerFailed(String result) {
                progressBar.setVisibility(View.GONE);
            }
        });
        movieGenresVideoApi.GenresVideo(sessionManager.getToken(), sessionManager.getProfileId(), st_selected_genres_id, "true", "15");
    }

    /**
     * Mirrors SelectMovieGenreData, but uses the TV show API and opens TvShowDetailsActivity on a
     * tap.
     */
    public void SelectTvShowGenreData() {
        progressBar.setVisibility(View.VISIBLE);
        TvShowGenresVideoApi tvShowGenresVideoApi = new TvShowGenresVideoApi(getActivity(), new TvShowGenresVideoApi.onGenresVideoListener() {
            @Override
            public void onGenresVideoSuccess(String result, ArrayList<VideoModel> videoModels) {
                progressBar.setVisibility(View.GONE);

                recycleview.removeAllViews();
                genreWiseVideoList = new ArrayList<>();
                genreWiseVideoList.addAll(videoModels);
                videoAdapter = new GenreVideoListAdapter(getActivity(), genreWiseVideoList,
                        new GenreVideoListAdapter.onMyListListener() {
                            @Override
                            public void onClick(VideoModel myListModel) {
                                Intent intent = new Intent(getActivity(), TvShowDetailsActivity.class);
                                intent.putExtra("videoid", myListModel.getId());
                                startActivity(intent);
                            }
                        });
                recycleview.setAdapter(videoAdapter);
            }

            @Override
            public void onGenresVideoFailed(String result) {
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onGenresVideoServerFailed(String result) {
                progressBar.setVisibility(View.GONE);

            }
        });
        tvShowGenresVideoApi.GenresVideo(sessionManager.getToken(), sessionManager.getProfileId(), st_selected_genres_id, "true", "15");
    }

    /**
     * Section picker: the current type is shown in bold; choosing home leaves this screen, and
     * choosing the other type reloads the grid for the same genre.
     */
    public void DialogMoHomeSelection() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.DeviceDefault_Light_ButtonBar);
        dialog.setContentView(R.layout.dialog_home_select_list);
        TextView txt_home = dialog.findViewById(R.id.txt_home);
        TextView txt_movies = dialog.findViewById(R.id.txt_movies);
        TextView txt_tvshows = dialog.findViewById(R.id.txt_tvshows);
        if (st_selected_page_name.equalsIgnoreCase("movie")) {
            txt_movies.setTypeface(txt_movies.getTypeface(), Typeface.BOLD);
        } else if (st_selected_page_name.equalsIgnoreCase("tvshow")) {
            txt_tvshows.setTypeface(txt_movies.getTypeface(), Typeface.BOLD);
        }

        txt_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This fragment is popped first, then HomeActivity shows its home fragment. The
                // host, taken before the pop, must be a HomeActivity or the cast fails.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.onBackPressed();
                homeActivity.GoToHomeFragment();
            }
        });

        txt_movies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                txt_page_name.setText("Movies");
                // Reloads only when the type actually changes; choosing the current type just
                // closes the dialog. The genre id is kept, so the same genre is shown for the new
                // type.
                if (!st_selected_page_name.equalsIgnoreCase("movie")) {
                    st_selected_page_name = "movie";
                    SelectMovieGenreData();
                }
            }
        });

        txt_tvshows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                txt_page_name.setText("TV Shows");
                if (!st_selected_page_name.equalsIgnoreCase("tvshow")) {
                    st_selected_page_name = "tvshow";
                    SelectTvShowGenreData();
                }
            }
        });

        // Background image that receives the blurred snapshot below.
        ImageView iv_bg = dialog.findViewById(R.id.iv_bg);

        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Captures the fragment's rl_main layout and draws a blurred copy into the dialog
        // background with radius 20 and sampling 15. This happens before show(), so the snapshot
        // is of the fragment's content.
        Blurry.with(getActivity())
                .radius(20)
                .sampling(15)
                .capture(rl_main)
                .into(iv_bg);
        dialog.show();

    }

    /**
     * Lists the fetched genre names. A tap stores the matching id and name, updates the label and
     * reloads the first page for the current type.
     */
    public void DialogGenres() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.DeviceDefault_Light_ButtonBar);
        dialog.setContentView(R.layout.dialog_genres_list);
        ImageView iv_bg = dialog.findViewById(R.id.iv_bg);

        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        Blurry.with(getActivity())
                .radius(20)
                .sampling(15)
                .capture(rl_main)
                .into(iv_bg);

        ListView list_genres = (ListView) dialog.findViewById(R.id.list_genres);
        // Uses the list_genres row layout and puts each name into its txt_genre text view.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_genres, R.id.txt_genre, genres_name);
        list_genres.setAdapter(adapter);

        list_genres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The same position indexes both lists, which were filled together in getGenres.
                st_selected_genres_id = genres_id.get(position);
                st_selected_genres_name = genres_name.get(position);
                Log.e("Genre Id :: ", st_selected_genres_id);
                Log.e("Genre Name :: ", st_selected_genres_name);
                txt_movie_genres.setText(st_selected_genres_name);

                // The type does not change here; only the genre does.
                if (st_selected_page_name.equalsIgnoreCase("movie")) {
                    SelectMovieGenreData();
                } else if (st_selected_page_name.equalsIgnoreCase("tvshow")) {
                    SelectTvShowGenreData();
                }
            }
        });

        dialog.show();

    }

    /**
     * Each genre's id and name are refilled at the same index, which keeps the two lists aligned
     * for DialogGenres. This runs from initUI and again when a tap finds the list empty.
     */
    public void getGenres() {
        GenresListApi genresListApi = new GenresListApi(getActivity(), new GenresListApi.onGenresListListener() {
            @Override
            public void onGenresListSuccess(String result, ArrayList<GenresModel> genresModels) {
                // Clearing first keeps a retry from adding each genre a second time.
                genres_id.clear();
                genres_name.clear();
                for (int i = 0; i < genresModels.size(); i++) {
                    genres_id.add(genresModels.get(i).getGenres_id());
                    genres_name.add(genresModels.get(i).getGenres_name());
                }
            }

            // On failure the lists keep their earlier contents. After a failed first call they
            // stay empty, so a tap on the genre selector retries.
            @Override
            public void onGenresListFailed(String result) {

            }

            @Override
            public void onGenresListServerFailed(String result) {

            }
        });
        genresListApi.GenresList(sessionManager.getToken());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a profile image changed in SettingActivity appears on return.
        // The cast on the next line requires the host activity to be a HomeActivity.
        Glide.with(getActivity()).load(sessionManager.getProfileImage()).into(iv_profile_img);
        ((HomeActivity) getActivity()).TabSelectAll(page);

    }
}
