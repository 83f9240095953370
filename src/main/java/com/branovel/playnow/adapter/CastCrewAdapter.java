/*
 * Shows a list of cast and crew entries, each row with a name and an image loaded through Glide,
 * and reports taps back to the owner through onClickListener. The constructor keeps a reference to
 * the caller's list rather than copying it, so the owner must call the adapter's notify methods
 * after changing that list. Each bind fills the holder from the entry at that position and
 * attaches a fresh click handler that passes the whole CastCrewsModel on.
 */
package com.branovel.playnow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.CastCrewsModel;
import com.branovel.playnow.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class CastCrewAdapter extends RecyclerView.Adapter<CastCrewAdapter.CCViewHolder> {

    Context context;
    ArrayList<CastCrewsModel> arrayList;
    onClickListener listener;

    public CastCrewAdapter(Context context, ArrayList<CastCrewsModel> arrayList, onClickListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cast_crew,parent,false);
        return new CCViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CCViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Transforms run in order: the image is first cropped to fill the view, then its corners
        // are rounded with a 15-pixel radius, so the rounding applies to the shape that is
        // actually visible.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(),new RoundedCorners(15));

        holder.txt_name.setText(arrayList.get(position).getCast_name());
        Glide.with(context)
                .load(arrayList.get(position).getCast_image())
                .apply(options)
                .into(holder.iv_img);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was captured at bind time, so the entry passed is whichever one
                // sits at that index in the list when the tap happens.
                listener.onClick(arrayList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class CCViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        TextView txt_name;
        public CCViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the tapped entry's model.
     */
    public interface onClickListener{
        void onClick(CastCrewsModel ccModel);
    }
}
