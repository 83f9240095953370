/*
 * Runs a live search screen that starts by loading the profile's recent searches into a vertical
 * list, which grows page by page as the user scrolls. Typing in the box is debounced through a
 * Timer: each keystroke cancels the pending task, and a new one calls GetMovieSearch after the
 * user pauses. GetMovieSearch fills separate horizontal rows for movies and TV shows. Tapping a
 * result opens its details activity and records it as a recent search. The "see all" links hand
 * the current box text to full-list fragments, and any pending timer is cancelled when the
 * fragment is destroyed.
 */
package com.branovel.playnow.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.CastCrewsModel;
import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.HomeActivity;
import com.branovel.playnow.activity.MovieDetailsActivity;
import com.branovel.playnow.activity.TvShowDetailsActivity;
import com.branovel.playnow.adapter.DataVideoAdapter;
import com.branovel.playnow.adapter.SearchAdapter;
import com.branovel.playnow.helper.EndlessRecyclerViewScrollListener;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.RecentSearchAddApi;
import com.branovel.playnow.vollyhelper.RecentSearchListApi;
import com.branovel.playnow.vollyhelper.SearchApi;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFragment extends Fragment {

    /**
     * Inflated layout kept across onCreateView calls, so returning from the back stack reuses the
     * same views instead of inflating and wiring them again.
     */
    View view;

    EditText ed_search;
    ProgressBar progressbar;
    LinearLayout ll_recent_search, ll_movies, ll_tvshows, ll_cast_crew, ll_all_movie, ll_all_tvshow;
    RecyclerView rv_movies, rv_tvshows, rv_cast_crew, rv_recent_search;

    SessionManager sessionManager;

    SearchApi searchApi;

    Dialog pd;

    /**
     * Sent as the "page" argument to both "see all" fragments.
     */
    String page = "search";

    /**
     * Pending debounce timer, replaced on every non-empty edit and cancelled by the next keystroke
     * or by onDestroy.
     */
    Timer timer;
    /**
     * Text captured on the UI thread in afterTextChanged and read later on the Timer thread by
     * GetMovieSearch, so the search uses the text of the last edit.
     */
    String st_search = "";

    /**
     * Backing list of the recent-search adapter: replaced when the first page loads and appended
     * to when later pages load.
     */
    ArrayList<VideoModel> videoModelArrayList = new ArrayList<>();
    SearchAdapter searchAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup runs only once per fragment instance, so the text listener is added once and the
        // recent-search request is sent once.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_search, container, false);

            sessionManager = new SessionManager(getActivity());

            initUI(view);

            ed_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Cancelling here, before afterTextChanged schedules a new task, is what
                    // debounces input. Typing "a" then "b" quickly cancels the task for "a", and
                    // only one search for "ab" runs, 1500 ms after the last key.
                    if (timer != null) {

                        timer.cancel();

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the box shows the recent list again. No task is scheduled here,
                    // because onTextChanged has already cancelled the previous one.
                    if (s.toString().length() == 0) {

                        ll_recent_search.setVisibility(View.VISIBLE);

                    } else {

                        ll_recent_search.setVisibility(View.GONE);
                        st_search = s.toString();

                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Cancelling its own timer on the first run turns the repeating
                                // 1500 ms schedule into a single delayed call.
                                timer.cancel();

                                GetMovieSearch();
                            }
                        }, 1500, 1500);// 1000 milis =1 second

                    }
                }
            });

        }

        return view;
    }

    private void initUI(View view) {

        progressbar = view.findViewById(R.id.progressBar);
        ed_search = view.findViewById(R.id.ed_search);
        ll_recent_search = view.findViewById(R.id.ll_recent_search);
        ll_movies = view.findViewById(R.id.ll_movies);
        ll_tvshows = view.findViewById(R.id.ll_tvshows);
        ll_cast_crew = view.findViewById(R.id.ll_cast_crew);
        ll_all_movie = view.findViewById(R.id.ll_all_movie);
        ll_all_tvshow = view.findViewById(R.id.ll_all_tvshow);

        rv_movies = view.findViewById(R.id.rv_movies);
        // The movie, TV show and cast rows scroll horizontally; the recent list below uses a
        // vertical manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_movies.setLayoutManager(layoutManager);

        rv_tvshows = view.findViewById(R.id.rv_tvshows);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_tvshows.setLayoutManager(layoutManager1);

        rv_cast_crew = view.findViewById(R.id.rv_cast_crew);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_cast_crew.setLayoutManager(layoutManager2);

        rv_recent_search = view.findViewById(R.id.rv_recent_search);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
        rv_recent_search.setLayoutManager(layoutManager3);

        // Opens the full movie list for the text in the box at click time, replacing the fy_home
        // container. Adding to the back stack lets Back return to this screen, whose cached view
        // keeps its state.
        ll_all_movie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                Fragment fragment = new SearchMovieFragment();

                Bundle args = new Bundle();

                args.putString("page", page);
                args.putString("title", ed_search.getText().toString());

                fragment.setArguments(args);

                ft.replace(R.id.fy_home, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        ll_all_tvshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                Fragment fragment = new SearchTvShowFragment();
                Bundle args = new Bundle();

                args.putString("page", page);
                args.putString("title", ed_search.getText().toString());

                fragment.setArguments(args);

                ft.replace(R.id.fy_home, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // The spinner stays visible until one of the recent-search callbacks hides it.
        progressbar.setVisibility(View.VISIBLE);

        // The first page of recent searches loads as soon as the UI is built. NextPage below
        // repeats the same arguments, so later pages match this one.
        new RecentSearchListApi(getActivity(), new RecentSearchListApi.onRecentSearchListListener() {
            @Override
            public void onRecentSearchListSuccess(String msg, ArrayList<VideoModel> videoModels) {

                progressbar.setVisibility(View.GONE);

                // A success always starts from a fresh list and a new adapter, so a repeated
                // first-page load replaces the rows rather than adding to them.
                rv_recent_search.removeAllViews();

                videoModelArrayList = new ArrayList<>();
                videoModelArrayList.addAll(videoModels);

                searchAdapter = new SearchAdapter(getActivity(), videoModelArrayList, new SearchAdapter.onSearchListener() {
                    @Override
                    public void onClick(VideoModel model) {

                        // The item's data type picks the details screen: "movie" or "tvshow",
                        // compared ignoring case. Any other type does nothing on tap.
                        if (model.getData_type().equalsIgnoreCase("movie")) {

                            Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                            intent.putExtra("videoid", model.getId());
                            startActivity(intent);

                        } else if (model.getData_type().equalsIgnoreCase("tvshow")) {

                            Intent intent = new Intent(getActivity(), TvShowDetailsActivity.class);
                            intent.putExtra("videoid", model.getId());
                            startActivity(intent);

                        }

                    }
                });

                rv_recent_search.setAdapter(searchAdapter);

                ll_recent_search.setVisibility(View.VISIBLE);

            }

            @Override
            public void onRecentSearchListFailed(String msg) {

                progressbar.setVisibility(View.GONE);
                // Both failure kinds hide the whole recent section rather than showing an empty
                // list.
                ll_recent_search.setVisibility(View.GONE);

            }

            @Override
            public void onRecentSearchListServerFailed(String msg) {

                progressbar.setVisibility(View.GONE);
                ll_recent_search.setVisibility(View.GONE);

            }
        }).RecentSearchList(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "true", "15");

        // Must be given the same manager as rv_recent_search so the listener can tell when the
        // last rows come into view.
        rv_recent_search.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager3) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Handle api call for each next page, loading more data

                if (!RecentSearchListApi.nextPagUrl.equalsIgnoreCase("")) {

                    new RecentSearchListApi(getActivity(), new RecentSearchListApi.onRecentSearchListListener() {
                        @Override
                        public void onRecentSearchListSuccess(String msg, ArrayList<VideoModel> videoModels) {

                            // Only the new range is announced, so existing rows are not rebound.
                            // With 15 rows shown and 15 arriving, start is 15 and
                            // notifyItemRangeInserted(15, 15) adds rows 15 to 29.
                            int start = videoModelArrayList.size();
                            videoModelArrayList.addAll(videoModels);

                            searchAdapter.notifyItemRangeInserted(start, videoModels.size());

                        }

                        // A failed later page leaves the rows already loaded unchanged.
                        @Override
                        public void onRecentSearchListFailed(String msg) {

                        }

                        @Override
                        public void onRecentSearchListServerFailed(String msg) {

                        }
                    }).NextPage(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "true", "15");

                }

            }
        });

    }

    /**
     * Searches for the box text as it was at the last edit. It is called from the Timer
     * thread, so the progress bar change is posted to the main thread. Nothing happens once the
     * fragment has no activity.
     */
    public void GetMovieSearch() {

        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressbar.setVisibility(View.VISIBLE);
                }
            });

            // The request reads st_search at this moment. The three values are concatenated with
            // empty strings so each argument is passed as a String.
            new SearchApi(getActivity(), new SearchApi.onSearchListener() {
                @Override
                public void onSearchSuccess(String msg, ArrayList<VideoModel> videoModels, ArrayList<VideoModel> videoModels1, ArrayList<CastCrewsModel> castCrewsModels) {

                    // videoModels fills the movie row and videoModels1 fills the TV show row. Each
                    // row is hidden when its list is empty, and gets a new adapter otherwise.
                    progressbar.setVisibility(View.GONE);

                    if (videoModels.isEmpty()) {

                        ll_movies.setVisibility(View.GONE);

                    } else {

                        ll_movies.setVisibility(View.VISIBLE);

                        // A tap opens movie details only when the item's type is "movie". The
                        // tapped item is recorded as a recent search whatever its type.
                        DataVideoAdapter movieAdapter = new DataVideoAdapter(getActivity(), videoModels, new DataVideoAdapter.onVideoListener() {
                            @Override
                            public void onClick(VideoModel videoModel) {

                                if (videoModel.getData_type().equalsIgnoreCase("movie")) {
                                    Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                                    intent.putExtra("videoid", videoModel.getId());
                                    startActivity(intent);
                                }

                                SetRecentSearch(videoModel.getData_type(), videoModel.getId());

                            }
                        });
                        rv_movies.setAdapter(movieAdapter);

                    }

                    if (videoModels1.isEmpty()) {

                        ll_tvshows.setVisibility(View.GONE);

                    } else {

                        ll_tvshows.setVisibility(View.VISIBLE);

                        // Mirrors the movie row, except that only items of type "tvshow" open TV
                        // show details.
                        DataVideoAdapter tvAdapter = new DataVideoAdapter(getActivity(), videoModels1, new DataVideoAdapter.onVideoListener() {
                            @Override
                            public void onClick(VideoModel videoModel) {

                                if (videoModel.getData_type().equalsIgnoreCase("tvshow")) {
                                    Intent intent1 = new Intent(getActivity(), TvShowDetailsActivity.class);
                                    intent1.putExtra("videoid", videoModel.getId());
                                    startActivity(intent1);
                                }

                                SetRecentSearch(videoModel.getData_type(), videoModel.getId());

                            }
                        });
                        rv_tvshows.setAdapter(tvAdapter);

                    }

                    // The cast-and-crew section is hidden on success as well as on both failures.
                    ll_cast_crew.setVisibility(View.GONE);

                }

                @Override
                public void onSearchFailed(String msg) {

                    progressbar.setVisibility(View.GONE);
                    // On either failure all three result sections are hidden, leaving only the
                    // recent list state as it was.
                    ll_movies.setVisibility(View.GONE);
                    ll_tvshows.setVisibility(View.GONE);
                    ll_cast_crew.setVisibility(View.GONE);

                }

                @Override
                public void onSearchServerFailed(String msg) {

                    progressbar.setVisibility(View.GONE);
                    ll_movies.setVisibility(View.GONE);
                    ll_tvshows.setVisibility(View.GONE);
                    ll_cast_crew.setVisibility(View.GONE);

                }
            }).search(sessionManager.getToken() + "", sessionManager.getProfileId() + "", "" + st_search);

        }

    }

    /**
     * Sends the tapped item's type and id (passed as slug) to be stored as a recent search. All
     * three callbacks are empty, so the outcome is ignored and the UI never changes.
     */
    public void SetRecentSearch(String type, String slug) {

        new RecentSearchAddApi(getActivity(), new RecentSearchAddApi.onRecentSearchListener() {
            @Override
            public void onRecentSearchSuccess(String msg) {

            }

            @Override
            public void onRecentSearchFailed(String msg) {

            }

            @Override
            public void onRecentSearchServerFailed(String msg) {

            }
        }).RecentSearch(sessionManager.getToken() + "", sessionManager.getProfileId() + "", type + "", slug + "");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a scheduled search, so GetMovieSearch does not fire after the fragment is gone.
        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    public void onResume() {

        // The host activity must be a HomeActivity; the cast below throws ClassCastException
        // otherwise. It marks the search tab as selected each time this screen resumes.
        super.onResume();

        ((HomeActivity) getActivity()).TabSelectSearch();

    }
}
