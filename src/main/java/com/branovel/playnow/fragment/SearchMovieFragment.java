/*
 * Shows the full movie results for a search title passed in its arguments, as a three-column grid.
 * The first page loads while the UI is built, and further pages are appended as the grid scrolls
 * to its end. Tapping an item opens the matching details screen and records it as a recent search.
 * On each resume the profile image is reloaded and HomeActivity is told which tab to select from
 * the "page" argument.
 */
package com.branovel.playnow.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.HomeActivity;
import com.branovel.playnow.activity.MovieDetailsActivity;
import com.branovel.playnow.activity.SettingActivity;
import com.branovel.playnow.activity.TvShowDetailsActivity;
import com.branovel.playnow.adapter.MylistAdapter;
import com.branovel.playnow.helper.EndlessRecyclerViewScrollListener;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.RecentSearchAddApi;
import com.branovel.playnow.vollyhelper.SearchMovieListApi;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SearchMovieFragment extends Fragment {

    /**
     * Cached so the view, arguments and first request are set up only once per fragment instance,
     * even when it is shown again from the back stack.
     */
    private View view;

    ImageView iv_back, iv_profile_img;

    private TextView txt_title;
    private RecyclerView recycleview;
    private TextView txt_no_data_mylist;

    LinearLayout ll_watchlist, ll_favorite;

    /**
     * Created on the first successful load. Later pages notify this same instance.
     */
    MylistAdapter adapter;

    int limit = 0;

    String page = "search";
    String title = "";

    Dialog pd;

    /**
     * Grid contents: replaced by the first page and appended to by each later page.
     */
    ArrayList<VideoModel> videoModelArrayList = new ArrayList<>();

    SessionManager sessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {

            view = inflater.inflate(R.layout.fragment_search_movie, container, false);

            sessionManager = new SessionManager(getActivity());

            // Arguments are required: the fragment must be created with a Bundle holding "page"
            // and "title", as the "see all" movie link does. Otherwise getArguments() returns null
            // and this line throws.
            page = getArguments().getString("page");
            title = getArguments().getString("title");

            initUI(view);

            // The heading is the search text plus a suffix, e.g. "batman" becomes "batman Movies".
            txt_title.setText(title + " Movies");

            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Back delegates to the activity, which pops this fragment off the back stack
                    // and shows the previous screen.
                    getActivity().onBackPressed();

                }
            });

            iv_profile_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);

                }
            });

        }

        return view;
    }

    private void initUI(View view) {

        iv_back = view.findViewById(R.id.iv_back);
        iv_profile_img = view.findViewById(R.id.iv_profile_img);
        txt_title = view.findViewById(R.id.txt_title);
        recycleview = view.findViewById(R.id.mylist);
        txt_no_data_mylist = view.findViewById(R.id.txt_no_data_mylist);

        // Three columns per row. The same manager instance is given to the scroll listener so it
        // can detect when the last items are visible.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        recycleview.setLayoutManager(linearLayoutManager);

        // Requests the first page for title. The value is prefixed with "" so it is passed as a
        // String.
        new SearchMovieListApi(getActivity(), new SearchMovieListApi.onSearchMovieListListener() {
            @Override
            public void onSearchMovieListSuccess(String msg, ArrayList<VideoModel> videoModels) {

                txt_no_data_mylist.setVisibility(View.GONE);

                // Success rebuilds the list and adapter from scratch, so the first page replaces
                // anything shown before.
                recycleview.removeAllViews();

                videoModelArrayList = new ArrayList<>();
                videoModelArrayList.addAll(videoModels);

                adapter = new MylistAdapter(getActivity(), videoModelArrayList, new MylistAdapter.onMyListListener() {
                    @Override
                    public void onClick(VideoModel model) {

                        // Routing is by each item's own data type, so a "tvshow" item in these
                        // results opens TV show details. Other types open nothing but are still
                        // recorded below.
                        if (model.getData_type().equalsIgnoreCase("movie")) {

                            Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                            intent.putExtra("videoid", model.getId());
                            startActivity(intent);

                        } else if (model.getData_type().equalsIgnoreCase("tvshow")) {

                            Intent intent = new Intent(getActivity(), TvShowDetailsActivity.class);
                            intent.putExtra("videoid", model.getId());
                            startActivity(intent);

                        }

                        SetRecentSearch(model.getData_type(), model.getId());

                    }
                });
                recycleview.setAdapter(adapter);

                recycleview.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSearchMovieListFailed(String msg) {

                // Both failure kinds show the message text from the request in the no-data view
                // and hide the grid.
                txt_no_data_mylist.setVisibility(View.VISIBLE);
                txt_no_data_mylist.setText(msg);

                recycleview.setVisibility(View.GONE);

            }

            @Override
            public void onSearchMovieListServerFailed(String msg) {

                txt_no_data_mylist.setVisibility(View.VISIBLE);
                txt_no_data_mylist.setText(msg);

                recycleview.setVisibility(View.GONE);

            }
        }).SearchMovieList(sessionManager.getToken(), sessionManager.getProfileId(), "" + title, "true", "15");

        recycleview.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Handle api call for each next page, loading more data

                if (!SearchMovieListApi.nextPagUrl.equalsIgnoreCase("")) {

                    new SearchMovieListApi(getActivity(), new SearchMovieListApi.onSearchMovieListListener() {
                        @Override
                        public void onSearchMovieListSuccess(String msg, ArrayList<VideoModel> videoModels) {

                            // The new items are appended after the current ones and only that
                            // range is announced. For example, 15 existing and 15 new items give
                            // notifyItemRangeInserted(15, 15).
                            int start = videoModelArrayList.size();
                            videoModelArrayList.addAll(videoModels);

                            adapter.notifyItemRangeInserted(start, videoModels.size());

                        }

                        // A failed later page is ignored and leaves the loaded items in place.
                        @Override
                        public void onSearchMovieListFailed(String msg) {

                        }

                        @Override
                        public void onSearchMovieListServerFailed(String msg) {

                        }
                    }).NextPage(sessionManager.getToken(), sessionManager.getProfileId(), "" + title, "true", "15");

                }

            }
        });

    }

    /**
     * Records the tapped item's type and id as a recent search. The callbacks are empty, so the
     * result never affects the screen.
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
        }).RecentSearch("" + sessionManager.getToken(), "" + sessionManager.getProfileId(), "" + type, "" + slug);

    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, so the profile image is fetched again after returning from
        // SettingActivity. The line below requires a HomeActivity host and passes the "page"
        // argument to pick the tab.
        Glide.with(getActivity()).load(sessionManager.getProfileImage()).into(iv_profile_img);

        ((HomeActivity) getActivity()).TabSelectAll(page);

    }
}
