/*
 * Shows favourite videos as a list of rounded poster thumbnails and lets the user open or
 * unfavourite each one. Tapping a row hands its VideoModel to the onFavoriteListListener. Tapping
 * the heart sends a request through AddRemoveFavoritelistApi, using the token, user id and profile
 * id from SessionManager. When the reply says the video is no longer a favourite, the item is
 * removed from the same list the caller passed in, and every row is redrawn.
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.AddRemoveFavoritelistApi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.MyListViewHolder> {
    Context context;
    /**
     * Held by reference, not copied, so the removals made after an unfavourite reply also change
     * the caller's list.
     */
    ArrayList<VideoModel> arrayList;
    onFavoriteListListener listener;
    /**
     * Assigned only when a heart is tapped; nothing else in this class reads it.
     */
    SessionManager sessionManager;

    public FavoriteListAdapter(Context context, ArrayList<VideoModel> arrayList, onFavoriteListListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FavoriteListAdapter.MyListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_favorites, parent, false);
        return new MyListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteListAdapter.MyListViewHolder holder, int position) {
        RequestOptions requestOptions;
        // CenterCrop runs before RoundedCorners, so the 15 pixel corners are cut from the cropped
        // image that is actually shown.
        requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(15));

        Glide.with(context)
                .load(arrayList.get(position).getPoster_image())
                .apply(requestOptions)
                .into(holder.iv_image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the list when tapped, so it reports whatever sits at this
                // index at that moment.
                listener.onClick(arrayList.get(position));
            }
        });
        holder.iv_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionManager = new SessionManager(context);
                // The tapped item is kept, since the position can be stale by the time the reply
                // arrives.
                final VideoModel videoModel = arrayList.get(position);

                // On success the item is dropped from the favorites list
                AddRemoveFavoritelistApi.onAddFavoriteListener onAddFavoriteListener = new AddRemoveFavoritelistApi.onAddFavoriteListener() {
                    @Override
                    public void onAddFavoriteSuccess(String msg, boolean isFavorite) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                        // A reply that it is a favourite again (the heart tapped twice before
                        // the first reply) leaves the list as it is.
                        if (isFavorite) {
                            return;
                        }

                        // Removal is by object, not by index, so the right item goes even if other
                        // rows moved in the meantime; if no equal item is left, nothing is
                        // removed.
                        arrayList.remove(videoModel);

                        // A full refresh rebinds every row, which also renews the positions
                        // captured by the click listeners.
                        notifyDataSetChanged();
                    }

                    // Both failure callbacks leave the list and the screen unchanged.
                    @Override
                    public void onAddFavoriteFailed(String msg) {

                    }

                    @Override
                    public void onAddFavoriteServerFailed(String msg) {

                    }
                };

                // Prefixing "" turns the id into a String whatever its declared type.
                new AddRemoveFavoritelistApi(context, onAddFavoriteListener).addfavoritelist(sessionManager.getToken(), sessionManager.getUserId()
                        , sessionManager.getProfileId(), videoModel.getData_type(), ""+videoModel.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyListViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image,iv_fav;

        public MyListViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_mylist);
            iv_fav = view.findViewById(R.id.iv_fav);
        }
    }

    public interface onFavoriteListListener {
        void onClick(VideoModel videoModel);
    }

}
