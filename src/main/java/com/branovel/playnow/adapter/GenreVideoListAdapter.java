/*
 * Shows the videos of one genre as rounded poster thumbnails built from layout_mylist, and passes
 * the tapped VideoModel to an onMyListListener. The list is held by reference and only read, so a
 * caller that changes it must call a notify method itself.
 */
package com.branovel.playnow.adapter;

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

public class GenreVideoListAdapter extends RecyclerView.Adapter<GenreVideoListAdapter.MyListViewHolder> {
    Context context;
    ArrayList<VideoModel> arrayList;
    onMyListListener listener;

    public GenreVideoListAdapter(Context context, ArrayList<VideoModel> arrayList, onMyListListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public GenreVideoListAdapter.MyListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mylist, parent, false);
        return new MyListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GenreVideoListAdapter.MyListViewHolder holder, int position) {
        RequestOptions requestOptions;
        // Crop comes first, then the 15 pixel corner rounding, so the rounded corners land on the
        // visible edges of the poster.
        requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(15));

        Glide.with(context)
                .load(arrayList.get(position).getPoster_image())
                .apply(requestOptions)
                .into(holder.iv_image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the row is bound; the list must still have an item at
                // that index when the tap happens.
                listener.onClick(arrayList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list simply shows no rows.
        return arrayList.size();
    }

    public class MyListViewHolder extends RecyclerView.ViewHolder{
        private final ImageView iv_image;
        public MyListViewHolder(View view){
            super(view);
            iv_image = view.findViewById(R.id.iv_mylist);
        }
    }

    /**
     * Receives the whole model, so the listener can read any field of the chosen video.
     */
    public interface onMyListListener{
        void onClick(VideoModel videoModel);
    }
}
