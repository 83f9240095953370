/*
 * Lists profiles in rows from layout_whowatching, each showing a name and a picture that is
 * cropped and rounded by 15 pixels, with no selection marker. A profile whose id is "plus" in any
 * letter case shows the bundled z_plus drawable. A tap on the picture hands that UserProfileModel
 * to the onProfileListener. The profile list comes from the caller by reference.
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.UserProfileModel;
import com.branovel.playnow.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class WhoWatchingAdapter extends RecyclerView.Adapter<WhoWatchingAdapter.WhoWatchingViewHolder> {

    Context context;
    ArrayList<UserProfileModel> userProfileModels;
    onProfileListener listener;

    public interface onProfileListener{

        public void onProfileClick(UserProfileModel userProfileModel);

    }
    public WhoWatchingAdapter(Context context, ArrayList<UserProfileModel> userProfileModels,onProfileListener listener){
        this.context=context;
        this.userProfileModels=userProfileModels;
        this.listener=listener;
    }

        @Override
    public WhoWatchingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_whowatching,parent,false);
        return new WhoWatchingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WhoWatchingViewHolder holder, final int position) {

        // Declared final so the click listener can capture this row's model.
        final UserProfileModel up= userProfileModels.get(position);
        // Unlike in UserProfileAdapter, these options are applied in both branches, so the plus
        // drawable is also cropped and rounded.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(15));

        // Calling equalsIgnoreCase on a null id throws, so every model needs a non-null profile
        // id. "PLUS" and "plus" both take this branch.
        if (up.getProfile_id().equalsIgnoreCase("plus")){

            Glide.with(context).load(R.drawable.z_plus).apply(options)
                    .into(holder.iv_profile_img);

        }else {
            Glide.with(context).load(up.getProfile_image()).apply(options)
                    .into(holder.iv_profile_img);
        }

        holder.tv_profile_name.setText(up.getProfile_name());

        // Only the picture takes taps, not the whole row.
        holder.iv_profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProfileClick(up);
            }
        });


    }

    @Override
    public int getItemCount() {
        return userProfileModels.size();
    }

    /**
     * Caches the picture and name views once per inflated row.
     */
    public class WhoWatchingViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_profile_img;
        TextView tv_profile_name;

        public WhoWatchingViewHolder(View itemView) {
            super(itemView);

            iv_profile_img = (ImageView) itemView.findViewById(R.id.iv_profile_img);
            tv_profile_name = (TextView) itemView.findViewById(R.id.tv_profile_name);

        }
    }
}
