/*
 * Shows a list of VideoModel items as search results: each row comes from layout_search and shows
 * the item's title and its banner image, loaded by Glide. The caller supplies the list and an
 * onSearchListener, and a tap on a row hands that row's VideoModel back to the listener. The
 * adapter keeps the caller's list reference rather than a copy, so the caller must notify the
 * adapter after changing that list for the rows to refresh.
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

import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyListViewHolder> {


    Context context;
    ArrayList<VideoModel>arrayList;
    onSearchListener listener;

    /**
     * Implemented by the host screen to react when a search result is tapped.
     */
    public interface onSearchListener{

        public void onClick(VideoModel videoModel);

    }
    public SearchAdapter(Context context, ArrayList<VideoModel> arrayList,onSearchListener listener){
        this.context=context;
        this.arrayList=arrayList;
        this.listener=listener;
    }
        @Override
    public MyListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search,parent,false);
        return new MyListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyListViewHolder holder, final int position) {

        // The transforms run in order: CenterCrop fills the view first, and then the corners of
        // the cropped bitmap are rounded by 5 pixels.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(5));
        holder.tv_name.setText(arrayList.get(position).getTitle());


        Glide.with(context).load(arrayList.get(position).getBanner_image())
                .apply(options)
                .into(holder.iv_image);
        // The listener is set again on every bind, so a recycled row view reports the item it was
        // last bound to rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(arrayList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not have to search
     * the view tree again.
     */
    public class MyListViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_image;
        LinearLayout ll_main;

        ImageView iv_play;
        TextView tv_name;


        public MyListViewHolder(View itemView) {
            super(itemView);

            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_video_img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_play = (ImageView) itemView.findViewById(R.id.iv_video_play);


        }
    }}
