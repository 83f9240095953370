/*
 * Draws the profile grid for managing profiles, with an image and a name for each entry. An entry
 * whose profile id is "plus", in any letter case, becomes the add-profile tile: it uses the
 * built-in plus image and hides the add badge. Other entries load their own image and show the
 * badge. Tapping any image, the plus tile included, reports its id, name, image and maturity level
 * to onProfileListener.
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.UserProfileModel;
import com.branovel.playnow.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ProfileManageAdapter extends RecyclerView.Adapter<ProfileManageAdapter.WhoWatchingViewHolder> {
    Context context;
    ArrayList<UserProfileModel> userProfileModels;
    onProfileListener listener;

    public ProfileManageAdapter(Context context, ArrayList<UserProfileModel> userProfileModels, onProfileListener listener) {
        this.context = context;
        this.userProfileModels = userProfileModels;
        this.listener = listener;
    }

    @NonNull
    @Override
    public WhoWatchingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_whowatching_manage, parent, false);

        return new WhoWatchingViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull WhoWatchingViewHolder holder, int position) {
        // getProfile_id must not return null, because equalsIgnoreCase is called on it.
        UserProfileModel up = userProfileModels.get(position);

        RequestOptions requestOptions;


        requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(15));

        // The "plus" entry is the add-profile tile
        if(up.getProfile_id().equalsIgnoreCase("plus")){
            Glide.with(context)
                    .load(R.drawable.z_plus)
                    .apply(requestOptions)
                    .into(holder.iv_profile_img);
            // Both branches set the badge visibility, because a recycled holder may still carry
            // the other state.
            holder.iv_profile_add.setVisibility(View.GONE);
        }
        else {
            Glide.with(context)
                    .load(up.getProfile_image())
                    .apply(requestOptions)
                    .into(holder.iv_profile_img);
            holder.iv_profile_add.setVisibility(View.VISIBLE);
        }

        holder.tv_profile_name.setText(up.getProfile_name());

        holder.iv_profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the plus tile the id sent is "plus" itself, which lets the listener tell it
                // apart from a real profile.
                listener.onProfileClick(up.getProfile_id(), up.getProfile_name(), up.getProfile_image(), up.getMaturity_level());

            }
        });

    }

    @Override
    public int getItemCount() {
        return userProfileModels.size();
    }

    public class WhoWatchingViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_profile_img,iv_profile_add;
        TextView tv_profile_name;

        public WhoWatchingViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_profile_img = itemView.findViewById(R.id.iv_profile_img);
            iv_profile_add = itemView.findViewById(R.id.iv_profile_add);
            tv_profile_name = itemView.findViewById(R.id.tv_profile_name);
        }
    }

    public interface onProfileListener{
        void onProfileClick(String profileId,String name,String image,String maturityLevel);
    }
}
