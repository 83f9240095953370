/*
 * Builds a page of genre rows. Each row shows the genre name above a horizontal list of that
 * genre's videos, drawn by VideoDataAdapter. A tap in any inner list reaches the one
 * onGenreVideoListener with the tapped VideoModel, so the caller handles clicks from every genre
 * in one place.
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.GenresModel;
import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;

import java.util.ArrayList;

public class MoviePageGenreAdapter extends RecyclerView.Adapter<MoviePageGenreAdapter.HomePageViewHolder> {
    Context context;
    ArrayList<GenresModel> arrayList;
    onGenreVideoListener listener;

    public MoviePageGenreAdapter(Context context, ArrayList<GenresModel> arrayList, onGenreVideoListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HomePageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_genres_data, parent, false);
        return new HomePageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomePageViewHolder holder, int position) {

        holder.txt_title.setText(arrayList.get(position).getGenres_name());

        // The list is horizontal and not reversed, so each genre's first video sits at the start
        // of its row.
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.rv_list.setLayoutManager(llm);

        // A fresh inner adapter is bound each time, so a recycled row never keeps the videos of a
        // previous genre.
        VideoDataAdapter videoDataAdapter = new VideoDataAdapter(context, arrayList.get(position).getArrayList(), new VideoDataAdapter.onVideoListener() {
            @Override
            public void onVideoClick(VideoModel videoModel) {
                listener.onVideoClick(videoModel);
            }
        });
        holder.rv_list.setAdapter(videoDataAdapter);
    }

    @Override
    public int getItemCount() {
        // There is one row per genre, so a genre with an empty video list still shows its title.
        return arrayList.size();
    }

    public class HomePageViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_list;
        TextView txt_title;

        public HomePageViewHolder(View view) {
            super(view);
            rv_list = view.findViewById(R.id.rv_list);
            txt_title = view.findViewById(R.id.txt_title);

        }
    }

    public interface onGenreVideoListener {
        void onVideoClick(VideoModel videoModel);
    }
}
