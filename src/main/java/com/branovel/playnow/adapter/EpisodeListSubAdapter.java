/*
 * Lists the episodes of a show, each row showing a numbered title, a description and the episode
 * image in two views, and passes the tapped EpisodeModel to onClickListener. Each bind reads one
 * model and the tap handler captures that model itself, not its position, so a tap reports the
 * episode the row was bound to. The constructor keeps a reference to the caller's list, so the
 * owner must notify the adapter after changing it.
 */
package com.branovel.playnow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.EpisodeModel;
import com.branovel.playnow.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;

public class EpisodeListSubAdapter extends RecyclerView.Adapter<EpisodeListSubAdapter.ViewHolder> {

    Context context;
    ArrayList<EpisodeModel> arrayList;
    onClickListener listener;

    public EpisodeListSubAdapter(Context context, ArrayList<EpisodeModel> arrayList, onClickListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_episode_sub,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        EpisodeModel ep = arrayList.get(position);

        // With an empty episode number only the title is shown; otherwise number and title are
        // joined with a dot and no space, so number "3" and title "Pilot" give "3.Pilot".
        if(ep.getEpisode_number().equalsIgnoreCase("")){
            holder.txt_name.setText(ep.getData_title());
        }else{
            holder.txt_name.setText(ep.getEpisode_number()+"."+ep.getData_title());
        }

        holder.txt_desc.setText(ep.getData_description());

        // CenterInside scales the image to fit entirely inside the view without cropping, and the
        // corners are then rounded with a 5-pixel radius.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterInside(),new RoundedCorners(5));

        try{
            Glide.with(context)
                    .load(ep.getEpisode_image())
                    .apply(options)
                    .into(holder.iv_img);

            // The same image goes into the shapeable view with no request options, so only the
            // view's own shape and scaling apply to it.
            Glide
                    .with(context)
                    .load(ep.getEpisode_image())
                    .into(holder.iv_cut);
        }catch (IllegalArgumentException e){
            // Glide refuses loads for a destroyed context; the images are skipped
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ep is the model captured at bind time, so the tap reports this row's episode
                // even if positions in the list have shifted since.
                listener.onClick(ep);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up all the row's views once per holder; binding sets text only on the name and
     * description and images only on iv_img and iv_cut.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img,iv_img1;
        ShapeableImageView iv_cut;
        TextView txt_year, txt_name, txt_time, txt_desc;
        LinearLayout ll_texts,ll_main;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);
            iv_img1 = itemView.findViewById(R.id.iv_img1);
            iv_cut = itemView.findViewById(R.id.iv_cut);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_year = itemView.findViewById(R.id.txt_year);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_desc = itemView.findViewById(R.id.txt_desc);
            ll_texts = itemView.findViewById(R.id.ll_texts);
            ll_main = itemView.findViewById(R.id.ll_main);
        }
    }

    /**
     * Implemented by the owning screen to receive the tapped episode.
     */
    public interface onClickListener{
        void onClick(EpisodeModel episodeModel);
    }
}
