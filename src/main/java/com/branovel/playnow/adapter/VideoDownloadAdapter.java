/*
 * Lists downloads held as LocalFileModel entries, each with a title, a thumbnail and a progress
 * status. getProcess() is read as a percent, where exactly 100 means the download is complete. A
 * row tap plays the video only when it is complete and otherwise shows a toast. The close button
 * sends the name, path, progress and download id to onVideoDelete at any progress. The status text
 * is set only at bind time, so the caller must notify the adapter as progress changes.
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.LocalFileModel;
import com.branovel.playnow.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class VideoDownloadAdapter extends RecyclerView.Adapter<VideoDownloadAdapter.VideoDownloadViewHolder> {

    Context context;
    ArrayList<LocalFileModel> arrayList;
    onVideoPlayListener listener;

    /**
     * Both callbacks receive the file name, the file path, the progress percent and the download
     * id.
     */
    public interface onVideoPlayListener{
        public void onVideoPlay(String videoName,String videopath,int process,int down_id);
        public void onVideoDelete(String videoName,String videopath,int process,int down_id);
    }

    public VideoDownloadAdapter(Context context, ArrayList<LocalFileModel> arrayList,onVideoPlayListener listener){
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
    public void onBindViewHolder(VideoDownloadViewHolder holder, final int position) {


        // The shown title comes from getFile_name, while the callbacks get f.getName(), the last
        // segment of getFile_path, so the two can differ.
        final File f =new File(arrayList.get(position).getFile_path());
        holder.txt_videoTitle.setText(arrayList.get(position).getFile_name());

        // The launcher icon shows while the image loads and again if loading fails.
        Glide.with(context)
                .load(f)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.iv_video);

        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly 100 counts as complete: 99 shows the toast, and so does any value
                // above 100. Progress is read at tap time from the list slot captured at bind.
                if (arrayList.get(position).getProcess()==100){
                    listener.onVideoPlay(f.getName(),arrayList.get(position).getFile_path(),arrayList.get(position).getProcess(),arrayList.get(position).getDownload_id());
                }else {
                    Toast.makeText(context,"Please wait video is downloading",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Delete works at any progress, so the listener may receive a download that has not
        // finished.
        holder.ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoDelete(f.getName(),arrayList.get(position).getFile_path(),arrayList.get(position).getProcess(),arrayList.get(position).getDownload_id());
            }
        });

        // Both branches set visibility and text, which resets recycled rows. For example, a
        // progress of 42 shows "Downloading 42%" and hides ll_done.
        if (arrayList.get(position).getProcess()==100){
            holder.ll_done.setVisibility(View.VISIBLE);
            holder.txt_videoStatus.setText("Downloaded");
        }else {
            holder.ll_done.setVisibility(View.GONE);
            holder.txt_videoStatus.setText("Downloading " +arrayList.get(position).getProcess()+"%");
        }



    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the row's views once per inflated layout_video_threecolum.
     */
    public class VideoDownloadViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_video;
        private final TextView txt_videoTitle,txt_videoStatus;
        LinearLayout ll_main,ll_close,ll_done;


        public VideoDownloadViewHolder(View itemView) {
            super(itemView);

            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
            txt_videoTitle =(TextView) itemView.findViewById(R.id.txt_videoTitle);
            txt_videoStatus = (TextView) itemView.findViewById(R.id.txt_videoStatus);
            ll_close = (LinearLayout) itemView.findViewById(R.id.ll_close);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            ll_done = (LinearLayout) itemView.findViewById(R.id.ll_done);



        }
    }
}
