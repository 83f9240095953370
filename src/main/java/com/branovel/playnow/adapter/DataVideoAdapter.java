/*
 * Shows a list of videos as poster images only, and hands the tapped VideoModel to
 * onVideoListener. Rows reuse the watching layout and its iv_watching image view. The constructor
 * keeps a reference to the caller's list without copying it, so changes to that list need the
 * owner to notify the adapter.
 */
package com.branovel.playnow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class DataVideoAdapter extends RecyclerView.Adapter<DataVideoAdapter.SerialViewHolder> {

    Context context;
    ArrayList<VideoModel> arrayList;
    onVideoListener listener;

    public DataVideoAdapter(Context context, ArrayList<VideoModel> arrayList, onVideoListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SerialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_watching,parent,false);
        return new SerialViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SerialViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Transforms run in order: the poster is cropped to fill the view first, then rounded with
        // a 15-pixel corner radius.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(),new RoundedCorners(15));

        Glide.with(context)
                .load(arrayList.get(position).getPoster_image())
                .apply(options)
                .into(holder.iv_image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was captured at bind time, so the model passed is whatever sits at
                // that index when the tap happens.
                listener.onClick(arrayList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class SerialViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_image;

        public SerialViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_image = itemView.findViewById(R.id.iv_watching);
        }
    }

    /**
     * Implemented by the owning screen to receive the tapped video.
     */
    public interface onVideoListener{
        void onClick(VideoModel videoModel);
    }
}
