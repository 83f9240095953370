/*
 * Shows the current profile's favorites in a three-column grid, filled from UserFavoriteListApi.
 * Each onResume requests the first page, then either replaces the list and adapter or hides the
 * grid and shows the returned message. While scrolling, the endless-scroll listener requests the
 * next page as long as UserFavoriteListApi.nextPagUrl is non-empty, and appends the results to the
 * list the adapter holds. Tapping an item opens movie or TV show details according to its data
 * type.
 */
package com.branovel.playnow.fragment;

import android.app.Dialog;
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
import com.branovel.playnow.activity.MovieDetailsActivity;
import com.branovel.playnow.activity.SettingActivity;
import com.branovel.playnow.activity.TvShowDetailsActivity;
import com.branovel.playnow.adapter.MylistAdapter;
import com.branovel.playnow.helper.EndlessRecyclerViewScrollListener;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.UserFavoriteListApi;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment {
    private View view;
    private RecyclerView recycleview;
    private TextView txt_no_data_mylist;
    MylistAdapter adapter;
    /**
     * Value of the "page" argument, passed to HomeActivity.TabSelectAll on every resume.
     */
    String page = "";
    /**
     * Shared by the adapter and the scroll appends. onResume swaps in a new list before building
     * the adapter on it, so later appends go to the list the current adapter shows.
     */
    ArrayList<VideoModel> videoModelArrayList = new ArrayList<>();
    SessionManager sessionManager;
    ImageView iv_back, iv_profile_img;
    Dialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and wired only once; later calls return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_favorite, container, false);
            // The fragment must be created with an arguments bundle; a null getArguments() would
            // throw here.
            page = getArguments().getString("page");
            sessionManager = new SessionManager(getActivity());

            initUI(view);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            iv_profile_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(),SettingActivity.class));
                }
            });
        }
        return view;
    }

    private void initUI(View view) {

        iv_back = view.findViewById(R.id.iv_back);
        iv_profile_img = view.findViewById(R.id.iv_profile_img);
        recycleview = view.findViewById(R.id.mylist);
        txt_no_data_mylist = view.findViewById(R.id.txt_no_data_mylist);


        // Three columns. The endless-scroll listener is tied to this layout manager to detect when
        // the end of the list is near.
        GridLayoutManager layoutManagerCategory = new GridLayoutManager(getActivity(), 3);
        recycleview.setLayoutManager(layoutManagerCategory);

        recycleview.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManagerCategory) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                if (!UserFavoriteListApi.nextPagUrl.equalsIgnoreCase("")) {
                    // An empty nextPagUrl means no further page, so no request is made.
                    UserFavoriteListApi userFavoriteListApi = new UserFavoriteListApi(getActivity(), new UserFavoriteListApi.onUserFavoriteListListener() {
                        @Override
                        public void onUserFavoriteListSuccess(String message, ArrayList<VideoModel> videoModels) {
                            // Appends after the current items and notifies only the new range.
                            // Example: 15 shown and 15 received gives start 15 and count 15.
                            int start = videoModelArrayList.size();
                            videoModelArrayList.addAll(videoModels);
                            adapter.notifyItemRangeInserted(start, videoModels.size());
                        }

                        @Override
                        public void onUserFavoriteListFailed(String message) {

                        }

                        @Override
                        public void onUserFavoriteListServerFailed(String message) {

                        }
                    });
                    // Uses the same arguments as the first-page call in onResume.
                    userFavoriteListApi.NextPage(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "true", "15");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile image is reloaded on each resume, so a change made in SettingActivity shows
        // on return.
        Glide.with(getActivity()).load(sessionManager.getProfileImage()).into(iv_profile_img);
        ((HomeActivity) getActivity()).TabSelectAll(page);

        UserFavoriteListApi userFavoriteListApi = new UserFavoriteListApi(getActivity(), new UserFavoriteListApi.onUserFavoriteListListener() {
            @Override
            public void onUserFavoriteListSuccess(String message, ArrayList<VideoModel> videoModels) {
                txt_no_data_mylist.setVisibility(View.GONE);
                // Clears the old item views before the new list and adapter are attached.
                recycleview.removeAllViews();
                videoModelArrayList= new ArrayList<>();
                videoModelArrayList.addAll(videoModels);

                adapter = new MylistAdapter(getActivity(), videoModelArrayList, new MylistAdapter.onMyListListener() {
                    @Override
                    public void onClick(VideoModel videoModel) {
                        // Types other than "movie" and "tvshow" open nothing.
                        if (videoModel.getData_type().equalsIgnoreCase("movie")) {
                            Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                            intent.putExtra("videoid", videoModel.getId());
                            startActivity(intent);
                        } else if (videoModel.getData_type().equalsIgnoreCase("tvshow")) {
                            Intent intent = new Intent(getActivity(), TvShowDetailsActivity.class);
                            intent.putExtra("videoid", videoModel.getId());
                            startActivity(intent);
                        }
                    }
                });
                recycleview.setAdapter(adapter);
                recycleview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUserFavoriteListFailed(String message) {
                // Both failure kinds show the returned message in place of the hidden grid.
                txt_no_data_mylist.setVisibility(View.VISIBLE);
                txt_no_data_mylist.setText(message);
                recycleview.setVisibility(View.GONE);
            }

            @Override
            public void onUserFavoriteListServerFailed(String message) {
                txt_no_data_mylist.setVisibility(View.VISIBLE);
                txt_no_data_mylist.setText(message);
                recycleview.setVisibility(View.GONE);
            }
        });

        userFavoriteListApi.userFavoriteList(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "true", "15");

    }
}
