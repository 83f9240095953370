/*
 * Shows continue-watching posters from WatchContinueModel items in layout_cont_watch rows, with
 * corners rounded by 15 pixels and no crop. A tap on a row calls the shared
 * onFragementChangeListener with the item's id and its last watched duration. The list comes from
 * the caller by reference, so the caller must notify the adapter after editing it.
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.WatchContinueModel;
import com.branovel.playnow.R;
import com.branovel.playnow.inter.onFragementChangeListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class WatchingContAdapter extends RecyclerView.Adapter<WatchingContAdapter.WatchContViewHolder> {


    /**
     * The empty list set here is replaced by the constructor's argument.
     */
    ArrayList<WatchContinueModel> arrayList=new ArrayList<>();
    Context context;
    onFragementChangeListener listener;



    public WatchingContAdapter(Context context,ArrayList<WatchContinueModel> arrayList,onFragementChangeListener listener){
        this.context=context;
        this.arrayList=arrayList;
        this.listener=listener;
    }

        @Override
    public WatchContViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cont_watch,parent,false);
        return new WatchContViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WatchContViewHolder holder, final int position) {

        // Only RoundedCorners is applied, with no CenterCrop, so the rounding happens at the
        // image's loaded size and the ImageView's own scaling decides the fit.
        RequestOptions options = new RequestOptions()
                .transforms(new RoundedCorners(15));

        Glide.with(context)
                .load(arrayList.get(position).getPoster_image())
                .apply(options)
                .into(holder.iv_iamge);
        // Set again on every bind, so a recycled view reports its current slot.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the id and last_duration are read from the list when the row is tapped,
                // using the position captured at bind.
                listener.onChange(arrayList.get(position).getId(),arrayList.get(position).getLast_duration());
            }
        });




    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class WatchContViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_iamge;

        public WatchContViewHolder(View itemView) {
            super(itemView);

            iv_iamge = (ImageView) itemView.findViewById(R.id.iv_cont_watching);

        }
    }
}
