/*
 * Shows the TV-show results for one search query and opens a show's details on tap. The view is
 * built once: onCreateView inflates it, and initUI sends the first results request and attaches an
 * endless-scroll listener. That listener asks SearchTvShowListApi for the next page while its
 * static nextPagUrl is non-empty. Tapping a result also records it as a recent search. onResume
 * refreshes the profile image and passes the page argument to HomeActivity.TabSelectAll.
 */
package com.branovel.playnow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.HomeActivity;
import com.branovel.playnow.activity.SettingActivity;
import com.branovel.playnow.activity.TvShowDetailsActivity;
import com.branovel.playnow.adapter.MylistAdapter;
import com.branovel.playnow.helper.EndlessRecyclerViewScrollListener;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.RecentSearchAddApi;
import com.branovel.playnow.vollyhelper.SearchTvShowListApi;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full grid of TV-show results for the query passed in the "title" argument, three columns, 15
 * items per request.
 */
public class SearchTvShowFragment extends Fragment {

    private View view;
    ImageView iv_back, iv_profile_img;
    private TextView txt_title;
    private RecyclerView recycleview;
    private TextView txt_no_data_mylist;
    MylistAdapter adapter;
    /**
     * Default "search", replaced at creation by the "page" argument; onResume hands it to
     * HomeActivity.TabSelectAll.
     */
    String page = "search";
    String title = "";
    ArrayList<VideoModel> videoModelArrayList = new ArrayList<>();
    SessionManager sessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in the field. When the fragment comes back, it returns the
        // same view without a new request, so the results and scroll position survive.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search_movie, container, false);
            sessionManager = new SessionManager(getActivity());
            page = getArguments().getString("page");
            title = getArguments().getString("title");

            initUI(view);
            // For example, the query "Star" gives the heading "Star TV Shows".
            txt_title.setText(title + " TV Shows");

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
        }
        return view;
    }

    private void initUI(View view) {

        iv_back = view.findViewById(R.id.iv_back);
        iv_profile_img = view.findViewById(R.id.iv_profile_img);
        txt_title = view.findViewById(R.id.txt_title);
        recycleview = view.findViewById(R.id.mylist);
        txt_no_data_mylist = view.findViewById(R.id.txt_no_data_mylist);

        // This three-column manager is also passed to the scroll listener, which multiplies its
        // threshold of 5 by the span count, making it 15 items.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        recycleview.setLayoutManager(linearLayoutManager);

        new SearchTvShowListApi(getActivity(), new SearchTvShowListApi.onSearchTvShowListListener() {
            @Override
            public void onSearchTvShowListSuccess(String msg, ArrayList<VideoModel> videoModels) {
                txt_no_data_mylist.setVisibility(View.GONE);
                // The first page replaces any earlier list with a fresh copy. Setting a new
                // adapter below resets the scroll listener's page count.
                recycleview.removeAllViews();
                videoModelArrayList = new ArrayList<>();
                videoModelArrayList.addAll(videoModels);

                adapter = new MylistAdapter(getActivity(), videoModelArrayList, new MylistAdapter.onMyListListener() {
                    @Override
                    public void onClick(VideoModel model) {
                        Intent intent = new Intent(getActivity(), TvShowDetailsActivity.class);
                        intent.putExtra("videoid", model.getId());
                        startActivity(intent);
                        // The details screen starts first; the recent-search request follows and
                        // its reply is ignored.
                        SetRecentSearch(model.getData_type(), model.getId());
                    }
                });
                recycleview.setAdapter(adapter);
                recycleview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearchTvShowListFailed(String msg) {
                // The server's message takes the grid's place, and the grid is hidden.
                txt_no_data_mylist.setVisibility(View.VISIBLE);
                txt_no_data_mylist.setText(msg);
                recycleview.setVisibility(View.GONE);
            }

            @Override
            public void onSearchTvShowListServerFailed(String msg) {
                txt_no_data_mylist.setVisibility(View.VISIBLE);
                txt_no_data_mylist.setText(msg);
                recycleview.setVisibility(View.GONE);
            }
        }).SearchTvShowList(sessionManager.getToken(), sessionManager.getProfileId(), "" + title, "true", "15");

        recycleview.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // nextPagUrl is static state left by the last SearchTvShowListApi request; ""
                // means there is no further page, so nothing is sent.
                if (!SearchTvShowListApi.nextPagUrl.equalsIgnoreCase("")) {
                    new SearchTvShowListApi(getActivity(), new SearchTvShowListApi.onSearchTvShowListListener() {
                        @Override
                        public void onSearchTvShowListSuccess(String msg, ArrayList<VideoModel> videoModels) {
                            // New items go after the existing ones. For example, with 15 shown and
                            // 15 more arriving, items 15 to 29 are inserted, without rebuilding
                            // the adapter.
                            int start = videoModelArrayList.size();
                            videoModelArrayList.addAll(videoModels);
                            adapter.notifyItemRangeInserted(start, videoModels.size());
                        }

                        // Failures of a later page are ignored. The scroll listener stays waiting
                        // until the item count grows, so it asks for no more pages.
                        @Override
                        public void onSearchTvShowListFailed(String msg) {

                        }

                        @Override
                        public void onSearchTvShowListServerFailed(String msg) {

                        }
                    }).NextPage(sessionManager.getToken(), sessionManager.getProfileId(), "" + title, "true", "15");
                }
            }
        });
    }

    /**
     * Fire-and-forget: every outcome of the recent-search request is ignored.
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
        // The profile image is reloaded on each resume, so a change made on the settings screen
        // shows when the user returns.
        Glide.with(getActivity()).load(sessionManager.getProfileImage()).into(iv_profile_img);
        ((HomeActivity) getActivity()).TabSelectAll(page);
    }
}
