/*
 * Lists video files given as path strings: each row shows the last segment of the path as its
 * title and a thumbnail that Glide loads from the path. A tap on the thumbnail passes the file
 * name and the full path to the onVideoPlay callback. For example, the path "/x/movies/a.mp4"
 * shows the title "a.mp4" and sends ("a.mp4", "/x/movies/a.mp4").
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class VideoDownload1Adapter extends RecyclerView.Adapter<VideoDownload1Adapter.VideoDownloadViewHolder> {

    Context context;
    ArrayList<String> arrayList;
    onVideoPlayListener listener;

    /**
     * Both callbacks take a display name and the full file path.
     */
    public interface onVideoPlayListener{
        public void onVideoPlay(String videoName,String videopath);
        public void onVideoDelete(String videoName,String videopath);
    }

    public VideoDownload1Adapter(Context context, ArrayList<String> arrayList, onVideoPlayListener listener){
        this.context=context;
        this.arrayList=arrayList;
        this.listener=listener;
    }

    @Override
    public VideoDownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_threecolum,parent,false);
        return new VideoDownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoDownloadViewHolder holder, int position) {

        // File is used here only to split off the name. getName works on the path string and does
        // not touch the disk.
        File f =new File(arrayList.get(position));
        holder.txt_videoTitle.setText(f.getName());

        // Glide is given the raw path string as its model, not the File object.
        Glide.with(context)
                .load(arrayList.get(position))
                .into(holder.iv_video);

        holder.iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses f from this bind, so the name sent matches the row; the path is read again
                // from the list at tap time.
                listener.onVideoPlay(f.getName(),arrayList.get(position));
            }
        });




    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class VideoDownloadViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_video;
        private final TextView txt_videoTitle;
        LinearLayout ll_close;


        public VideoDownloadViewHolder(View itemView) {
            super(itemView);

            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
            txt_videoTitle =(TextView) itemView.findViewById(R.id.txt_videoTitle);
       }
    }
}
