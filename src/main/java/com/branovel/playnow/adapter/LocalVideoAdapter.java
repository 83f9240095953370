/*
 * Lists downloaded videos grouped by profile. Each row shows a profile's image and name above a
 * vertical inner RecyclerView of that profile's videos, filled by VideoDownloadAdapter. Play and
 * delete events from every inner list are narrowed to name and path and sent to the one
 * onLocalVideoListener, so the caller handles events from all profiles in one place.
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.LocalVideoModel;
import com.branovel.playnow.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.HomePageViewHolder> {
    Context context;
    ArrayList<LocalVideoModel> arrayList;
    onLocalVideoListener listener;

    public LocalVideoAdapter(Context context, ArrayList<LocalVideoModel> arrayList, onLocalVideoListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HomePageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_profile_wise_local_video, parent, false);
        return new HomePageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomePageViewHolder holder, int position) {
        // The launcher icon is shown while the image loads and stays if the load fails.
        Glide.with(context).load(arrayList.get(position).getProfile_image())
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.iv_profile_img);

        holder.tv_profile_name.setText(arrayList.get(position).getProfile_name());

        // A new layout manager and a new inner adapter are made on every bind, so a recycled row
        // never keeps another profile's videos.
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.recycleview.setLayoutManager(llm);

        // Each profile gets its own inner adapter over that profile's own video list.
        VideoDownloadAdapter videoDownloadAdapter = new VideoDownloadAdapter(context, arrayList.get(position).getArrayList(), new VideoDownloadAdapter.onVideoPlayListener() {
            @Override
            public void onVideoPlay(String videoName, String videoPath, int process, int downloadId) {
                // Only the name and path go up; the progress and the download id are dropped.
                listener.onVideoPlay(videoName, videoPath);
            }

            @Override
            public void onVideoDelete(String videoName, String videoPath, int process, int downloadId) {
                // The delete request passes on only the name and path. The inner progress and
                // download id are not forwarded.
                listener.onVideoDelete(videoName, videoPath);
            }
        });
        holder.recycleview.setAdapter(videoDownloadAdapter);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class HomePageViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recycleview;
        private final TextView tv_profile_name;
        ImageView iv_profile_img;

        public HomePageViewHolder(View itemView) {
            super(itemView);
            recycleview = itemView.findViewById(R.id.video_list);
            tv_profile_name = itemView.findViewById(R.id.tv_profile_name);
            iv_profile_img = itemView.findViewById(R.id.iv_profile_img);
        }
    }

    /**
     * The callbacks carry no profile, so the name and path alone must identify the video to play
     * or delete.
     */
    public interface onLocalVideoListener {
        void onVideoPlay(String videoName, String videoPath);

        void onVideoDelete(String videoName, String videoPath);
    }
}
