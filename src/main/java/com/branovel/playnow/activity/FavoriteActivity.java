/*
 * Shows the signed-in profile's favourite videos in a three-column grid and opens the matching
 * detail screen when one is tapped. Every time the screen resumes, the first page is fetched
 * through UserFavoriteListApi, replacing both the backing list and the adapter. As the user
 * scrolls, the endless-scroll listener requests further pages through the same API and appends
 * them to that list. An error message takes the grid's place when the first load fails. The
 * header's back arrow closes the screen, and the profile image, loaded from the session, opens the
 * settings screen.
 */
package com.branovel.playnow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;
import com.branovel.playnow.adapter.FavoriteListAdapter;
import com.branovel.playnow.helper.EndlessRecyclerViewScrollListener;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.UserFavoriteListApi;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FavoriteActivity extends AppCompatActivity {

    /**
     * Rebuilt on every successful first-page load in onResume; the load-more callback appends
     * through whichever adapter is current.
     */
    FavoriteListAdapter adapter;
    private View view;
    Dialog pd;
    private RecyclerView recycleview;
    SessionManager sessionManager;
    String page = "";
    /**
     * Handed to the adapter when it is built. onResume points this field at a fresh list, so later
     * page appends go into the list the current adapter holds.
     */
    ArrayList<VideoModel> videoModelArrayList = new ArrayList<>();

    private TextView txt_no_data_mylist;

    ImageView iv_back,iv_profile_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorite);
        sessionManager = new SessionManager(this);
        initUI();

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        iv_profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FavoriteActivity.this,SettingActivity.class));
            }
        });

        Glide.with(this)
                .load(sessionManager.getProfileImage())
                .into(iv_profile_img);
    }

    private void initUI() {
        iv_back = findViewById(R.id.iv_back);
        iv_profile_img = findViewById(R.id.iv_profile_img);
        recycleview = findViewById(R.id.mylist);
        txt_no_data_mylist = findViewById(R.id.txt_no_data_mylist);

        // The same manager is given to the scroll listener, which reads its positions to decide
        // when more items are needed.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recycleview.setLayoutManager(mLayoutManager);

        recycleview.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A next page is requested only while the next-page URL held statically on
                // UserFavoriteListApi is non-empty. The listener's page and totalItemsCount
                // arguments are not used.
                if (!UserFavoriteListApi.nextPagUrl.equalsIgnoreCase("")) {

                    new UserFavoriteListApi(FavoriteActivity.this, new UserFavoriteListApi.onUserFavoriteListListener() {
                        @Override
                        public void onUserFavoriteListSuccess(String msg, ArrayList<VideoModel> videoModelArrayList2) {
                            videoModelArrayList.addAll(videoModelArrayList2);
                            // The insert position is the count after appending minus the new rows:
                            // if getItemCount reports 30 after 15 new rows, rows 15 to 29 are
                            // announced.
                            adapter.notifyItemRangeInserted(adapter.getItemCount() - videoModelArrayList2.size(), videoModelArrayList2.size());
                        }

                        // Paging failures are ignored, so the rows already loaded stay on screen.
                        @Override
                        public void onUserFavoriteListFailed(String msg) {

                        }

                        @Override
                        public void onUserFavoriteListServerFailed(String msg) {

                        }
                    }).NextPage(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "true", "15");
                }
            }
        });
    }

    /**
     * Runs on first display and again on every return, for example after backing out of a detail
     * screen, so the list reflects favourites changed elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        new UserFavoriteListApi(this, new UserFavoriteListApi.onUserFavoriteListListener() {
            @Override
            public void onUserFavoriteListSuccess(String msg, ArrayList<VideoModel> videoModelArrayList1) {
                txt_no_data_mylist.setVisibility(View.GONE);

                // Removes child views left by the previous adapter before the new adapter is
                // attached.
                recycleview.removeAllViews();

                videoModelArrayList = new ArrayList<>();
                videoModelArrayList.addAll(videoModelArrayList1);
                adapter = new FavoriteListAdapter(FavoriteActivity.this, videoModelArrayList, new FavoriteListAdapter.onFavoriteListListener() {
                    @Override
                    public void onClick(VideoModel videoModel) {
                        // Rows whose data type is neither movie nor tvshow do nothing when tapped.
                        if (videoModel.getData_type().equalsIgnoreCase("movie")) {
                            Intent intent = new Intent(FavoriteActivity.this, MovieDetailsActivity.class);
                            intent.putExtra("videoid", videoModel.getId());
                            startActivity(intent);
                        } else if (videoModel.getData_type().equalsIgnoreCase("tvshow")) {
                            Intent intent = new Intent(FavoriteActivity.this, TvShowDetailsActivity.class);
                            intent.putExtra("videoid", videoModel.getId());
                            startActivity(intent);
                        }
                    }
                });

                recycleview.setAdapter(adapter);
                recycleview.setVisibility(View.VISIBLE);

            }

            @Override
            public void onUserFavoriteListFailed(String msg) {
                // On any first-page failure, the returned message is shown in place of the grid
                // and the grid is hidden.
                txt_no_data_mylist.setVisibility(View.VISIBLE);
                txt_no_data_mylist.setText(msg);
                recycleview.setVisibility(View.GONE);

            }

            @Override
            public void onUserFavoriteListServerFailed(String msg) {
                txt_no_data_mylist.setVisibility(View.VISIBLE);
                txt_no_data_mylist.setText(msg);
                recycleview.setVisibility(View.GONE);
            }
        }).userFavoriteList(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "true", "15");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
