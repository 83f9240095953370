/*
 * Builds a vertical list of genre sections, each with a title and its own horizontal list of
 * videos handled by a nested VideoAdapter. Taps on a nested video arrive through the inner
 * listener and are narrowed to the video's id before reaching onCategoryVideoListener, so the
 * owner learns which video was chosen but not which genre row it sat in. Every bind creates a new
 * layout manager and a new nested adapter for the row, so a recycled row always shows the videos
 * of the genre it is now bound to.
 */
package com.branovel.playnow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.CategoryVideoModel;
import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;

import java.util.ArrayList;

public class CategoryVideoAdapter extends RecyclerView.Adapter<CategoryVideoAdapter.HomePageViewHolder> {

    Context context;
    ArrayList<CategoryVideoModel> arrayList;
    onCategoryVideoListener listener;

    public CategoryVideoAdapter(Context context, ArrayList<CategoryVideoModel> arrayList, onCategoryVideoListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HomePageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_category_wise_video,parent,false);
        return new HomePageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HomePageViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.txt_title.setText(arrayList.get(position).getGenres_name());

        // HORIZONTAL with reverseLayout false lays the row's videos out left to right in list
        // order.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false);
        holder.recycleview.setLayoutManager(layoutManager);

        // The nested adapter gets this genre's own video list, and its tap callback forwards only
        // the id string.
        VideoAdapter adapter = new VideoAdapter(context, arrayList.get(position).getArrayList(), new VideoAdapter.onVideoListener() {
            @Override
            public void onVideoClick(VideoModel videoModel) {
                listener.onVideoClick(videoModel.getId());
            }
        });
        holder.recycleview.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class HomePageViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView recycleview;
        private final TextView txt_title;

        public HomePageViewHolder(@NonNull View itemView) {
            super(itemView);

            recycleview = itemView.findViewById(R.id.video_list);
            txt_title = itemView.findViewById(R.id.txt_title);
        }
    }

    /**
     * Receives the id of the tapped video from any genre row.
     */
    public interface onCategoryVideoListener {
        void onVideoClick(String id);
    }
}
