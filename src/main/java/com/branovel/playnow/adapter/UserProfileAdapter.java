/*
 * Lists user profiles, each with a name and a picture, and marks the profile whose id equals the
 * prof_id given at construction. A profile whose id is "plus" in any letter case shows the bundled
 * z_plus drawable instead of a loaded image. A tap on a profile picture passes that
 * UserProfileModel to the onProfileListener. Nothing here changes prof_id after construction.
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

public class UserProfileAdapter extends RecyclerView.Adapter<UserProfileAdapter.WhoWatchingViewHolder> {

    Context context;
    ArrayList<UserProfileModel> userProfileModels;
    onProfileListener listener;
    /**
     * Id of the profile to highlight. It is compared case-sensitively with each row's profile id.
     */
    String prof_id;

    public interface onProfileListener{

        public void onProfileClick(UserProfileModel userProfileModel);

    }
    public UserProfileAdapter(Context context, ArrayList<UserProfileModel> userProfileModels,String prof_id,onProfileListener listener){
        this.context=context;
        this.userProfileModels=userProfileModels;
        this.listener=listener;
        this.prof_id=prof_id;
    }

        @Override
    public WhoWatchingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_profile,parent,false);
        return new WhoWatchingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WhoWatchingViewHolder holder, int position) {
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(5));

        // Declared final so the click listener below can capture this row's model.
        final UserProfileModel up= userProfileModels.get(position);

        // Both branches set padding and visibility, so a recycled view that showed the marker for
        // another row is reset. For example, the matching row gets 5 pixels of padding on each
        // side and a visible iv_selected, and every other row gets 0 padding and GONE.
        if (up.getProfile_id().equals(prof_id)){
            holder.iv_selected.setVisibility(View.VISIBLE);
            holder.iv_profile_img.setPadding(5,5,5,5);

        }else {
            holder.iv_profile_img.setPadding(0,0,0,0);
            holder.iv_selected.setVisibility(View.GONE);
        }

        // This test ignores case, so "Plus" also gets the drawable, while the selection test above
        // is case-sensitive. A null profile id would already have thrown on the equals call above.
        if (up.getProfile_id().equalsIgnoreCase("plus")){

            Glide.with(context)
                    .load(R.drawable.z_plus)
                    .into(holder.iv_profile_img);

        }else {
            Glide.with(context)
                    .load(up.getProfile_image())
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

    public class WhoWatchingViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_profile_img,iv_selected;
        TextView tv_profile_name;

        public WhoWatchingViewHolder(View itemView) {
            super(itemView);

            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            iv_profile_img = (ImageView) itemView.findViewById(R.id.iv_profile_img);
            tv_profile_name = (TextView) itemView.findViewById(R.id.tv_profile_name);

        }
    }
}
