/*
 * Shows the user's saved videos as rounded posters from layout_mylist, and a tap passes the
 * VideoModel at that index to onMyListListener. It holds the caller's list by reference and never
 * changes it, so any add or remove must be followed by a notify call from the caller.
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

public class MylistAdapter extends RecyclerView.Adapter<MylistAdapter.MyListViewHolder> {
    Context context;
    ArrayList<VideoModel> arrayList;
    onMyListListener listener;

    public MylistAdapter(Context context, ArrayList<VideoModel> arrayList, onMyListListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MylistAdapter.MyListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mylist, parent, false);
        return new MyListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MylistAdapter.MyListViewHolder holder, int position) {
        RequestOptions requestOptions;
        // Cropping comes before rounding, so the 15 pixel corners are cut from the image that is
        // finally visible.
        requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(15));

        Glide.with(context)
                .load(arrayList.get(position).getPoster_image())
                .apply(requestOptions)
                .into(holder.iv_image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, but the item is read from the list at tap
                // time.
                listener.onClick(arrayList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return arrayList.size();
    }

    public class MyListViewHolder extends RecyclerView.ViewHolder{
        private final ImageView iv_image;
        public MyListViewHolder(View view){
            super(view);
            iv_image = view.findViewById(R.id.iv_mylist);
        }
    }

    public interface onMyListListener{
        void onClick(VideoModel videoModel);
    }
}
