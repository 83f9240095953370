/*
 * Shows VideoModel posters in rows from layout_watching, loaded by Glide and cropped with 15-pixel
 * rounded corners. A tap on a row hands that row's VideoModel to this class's own onVideoListener.
 * Apart from the layout and the listener type, it behaves like VideoAdapter. The caller's list is
 * kept by reference, so the caller must notify the adapter after editing it.
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class VideoDataAdapter extends RecyclerView.Adapter<VideoDataAdapter.SerialViewHolder> {

    Context context;
    ArrayList<VideoModel> arrayList;
    onVideoListener listener;

    /**
     * A separate interface from VideoAdapter's, so a host that uses both adapters must implement
     * each one.
     */
    public interface  onVideoListener{

        public void onVideoClick(VideoModel videoModel);

    }

    public VideoDataAdapter(Context context, ArrayList<VideoModel>arrayList,onVideoListener listener){
        this.context=context;
        this.arrayList=arrayList;
        this.listener=listener;
    }

    @Override
    public SerialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_watching,parent,false);
        return new SerialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SerialViewHolder holder, final int position) {

       // CenterCrop runs before RoundedCorners, so the rounding applies to the cropped bitmap that
       // fills the view.
       RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(15));



        Glide.with(context)
                .load(arrayList.get(position).getPoster_image())
                .apply(options)
                .into(holder.iv_image);
        // Rebound on each bind, so a recycled view reports the slot it now shows, read from the
        // list at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoClick(arrayList.get(position));
            }
        });




    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class SerialViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_image;

        public SerialViewHolder(View itemView) {
            super(itemView);

            // Looks up iv_watching in layout_watching, so that id must exist there.
            iv_image = (ImageView) itemView.findViewById(R.id.iv_watching);



        }
    }
}
