/*
 * Shows the user's partly watched titles as posters with a progress bar, and offers per-item
 * actions through two dialog fragments. A tap on the poster goes to onClickListener; the info
 * button opens ContinueWatchingInfoDialog, whose "watchlist" result toggles the title on the
 * watchlist, and the more button opens ContinueWatchingMoreDialog, whose "remove" result drops the
 * title and whose "favorite" result toggles the favourite flag. Each action shows a progress
 * dialog, calls a server API with the token, user id and profile id from SessionManager, and on
 * success updates the model or the list in place. The context must be a FragmentActivity, because
 * both dialogs are shown through its support fragment manager.
 */
package com.branovel.playnow.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.WatchContinueModel;
import com.branovel.playnow.R;
import com.branovel.playnow.dialog.ContinueWatchingInfoDialog;
import com.branovel.playnow.dialog.ContinueWatchingMoreDialog;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.SessionManager;
import com.branovel.playnow.vollyhelper.AddRemoveContinueApi;
import com.branovel.playnow.vollyhelper.AddRemoveFavoritelistApi;
import com.branovel.playnow.vollyhelper.AddRemoveWatchlistApi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ContinueWatchingAdapter extends RecyclerView.Adapter<ContinueWatchingAdapter.WatchingViewHolder> {

    /**
     * The empty list is replaced by the constructor's argument, which the adapter then edits
     * directly when an item is removed, so the owner's list shrinks too.
     */
    ArrayList<WatchContinueModel> arrayList = new ArrayList<>();
    Context context;
    /**
     * Created when the info or more button is tapped, not in the constructor; it supplies the
     * token, user id and profile id for each request.
     */
    SessionManager sessionManager;
    onClickListener listener;
    /**
     * Progress dialog shown while a request runs; every callback of the three APIs (success,
     * failed, server failed) dismisses it, and only the success callbacks change any data.
     */
    Dialog pd;

    public ContinueWatchingAdapter(Context context, ArrayList<WatchContinueModel> arrayList, onClickListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public WatchingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_continue_watching,parent,false);
        return new WatchingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WatchingViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The click handlers below capture this model object, so their requests and updates act on
        // it directly rather than looking it up by index.
        WatchContinueModel cw = arrayList.get(position);
        // Only 15-pixel rounded corners are applied here, with no crop transform before them.
        RequestOptions options = new RequestOptions()
                .transforms(new RoundedCorners(15));

        Glide.with(context)
                .load(cw.getPoster_image())
                .apply(options)
                .into(holder.iv_image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the bind-time position; after a removal, notifyDataSetChanged rebinds the
                // visible rows so this captured index is refreshed.
                listener.onCLick(arrayList.get(position));
            }
        });

        holder.iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sessionManager = new SessionManager(context);

                ContinueWatchingInfoDialog dialog = new ContinueWatchingInfoDialog(new ContinueWatchingInfoDialog.onClickListener() {
                    @Override
                    public void onButtonDone(String str) {
                        // Only the "watchlist" result is acted on; any other string from the info
                        // dialog is ignored.
                        if(str.equalsIgnoreCase("watchlist")){
                            pd= GlobalValue.showprogress(context);
                            AddRemoveWatchlistApi api = new AddRemoveWatchlistApi(context, new AddRemoveWatchlistApi.onAddWatchListener() {
                                @Override
                                public void onAddWatchSuccess(String message,boolean ison) {
                                    pd.dismiss();
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    cw.setWatchlist(ison);
                                }

                                @Override
                                public void onAddWatchFailed(String message) {
                                    pd.dismiss();
                                }

                                @Override
                                public void onAddWatchServerFailed(String message) {
                                    pd.dismiss();
                                }
                            });
                            // Any data type other than "movie" is treated as a show: the request
                            // names "tvshow" and sends the show id instead of the item id, so an
                            // episode row with id 42 and tvshow_id 7 adds show 7.
                            if(cw.getData_type().equalsIgnoreCase("movie")) {
                                api.addwatchlist(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "movie", ""+cw.getId());
                            }else{
                                api.addwatchlist(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "tvshow", ""+cw.getTvshow_id());
                            }
                        }
                    }
                });

                // The dialog reads the title's details from these arguments; tvshow_id is added
                // only for "tvshow" rows, and the watchlist and favourite flags carry the model's
                // current state.
                Bundle bundle = new Bundle();
                if(cw.getData_type().equalsIgnoreCase("tvshow")){
                    bundle.putString("tvshow_id", cw.getTvshow_id());
                }
                bundle.putString("id",cw.getId());
                bundle.putString("title",cw.getTitle());
                bundle.putString("desc",cw.getDescription());
                bundle.putString("play_link",cw.getPlay_link());
                bundle.putString("banner_image", cw.getBanner_image());
                bundle.putString("poster_image", cw.getPoster_image());
                bundle.putString("publish_date", cw.getPublish_date());
                bundle.putString("video_type", cw.getData_type());
                bundle.putString("last_duration", cw.getLast_duration());
                bundle.putBoolean("watchlist", cw.isWatchlist());
                bundle.putBoolean("favourite", cw.isFavourite());
                dialog.setArguments(bundle);
                // The cast requires the context to be a FragmentActivity; any other context makes
                // it throw ClassCastException.
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "info");
            }
        });

        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sessionManager = new SessionManager(context);

                ContinueWatchingMoreDialog dialog = new ContinueWatchingMoreDialog(new ContinueWatchingMoreDialog.onClickListener() {
                    @Override
                    public void onButtonDone(String str) {
                        // "remove" deletes the title's progress entry, "favorite" toggles the
                        // favourite flag, and any other result is ignored.
                        if(str.equalsIgnoreCase("remove")){
                            pd= GlobalValue.showprogress(context);
                            AddRemoveContinueApi api = new AddRemoveContinueApi(context, new AddRemoveContinueApi.onAddRemoveContListener() {
                                @Override
                                public void onAddRemoveSuccess(String message) {
                                    pd.dismiss();
                                    // Removal is by object rather than by index, so the captured
                                    // model is removed wherever it now sits; notifyDataSetChanged
                                    // then rebinds every visible row.
                                    arrayList.remove(cw);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onAddRemoveFailed(String message) {
                                    pd.dismiss();
                                }

                                @Override
                                public void onAddRemoveServerFailed(String message) {
                                    pd.dismiss();
                                }
                            });
                            // Removal sends the item's own id in both cases, typed "movie" or
                            // "episode", with both times zeroed as "00:00:00".
                            if(cw.getData_type().equalsIgnoreCase("movie")) {
                                api.addremove(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), ""+cw.getId(), "movie", "00:00:00", "00:00:00");
                            }else{
                                api.addremove(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), ""+cw.getId(), "episode", "00:00:00", "00:00:00");
                            }
                        }else if(str.equalsIgnoreCase("favorite")){
                            pd= GlobalValue.showprogress(context);
                            AddRemoveFavoritelistApi api = new AddRemoveFavoritelistApi(context, new AddRemoveFavoritelistApi.onAddFavoriteListener() {
                                @Override
                                public void onAddFavoriteSuccess(String message,boolean ison) {
                                    pd.dismiss();
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    cw.setFavourite(ison);
                                }

                                @Override
                                public void onAddFavoriteFailed(String message) {
                                    pd.dismiss();
                                }

                                @Override
                                public void onAddFavoriteServerFailed(String message) {
                                    pd.dismiss();
                                }
                            });
                            // As with the watchlist, non-movie rows send "tvshow" together with
                            // the show id.
                            if(cw.getData_type().equalsIgnoreCase("movie")) {
                                api.addfavoritelist(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "movie", ""+cw.getId());
                            }else{
                                api.addfavoritelist(sessionManager.getToken(), sessionManager.getUserId(), sessionManager.getProfileId(), "tvshow", ""+cw.getTvshow_id());
                            }
                        }
                    }
                });

                // Same arguments as the info dialog except publish_date, which is not passed to
                // this dialog.
                Bundle bundle = new Bundle();
                if(cw.getData_type().equalsIgnoreCase("tvshow")){
                    bundle.putString("tvshow_id", cw.getTvshow_id());
                }
                bundle.putString("id",cw.getId());
                bundle.putString("title",cw.getTitle());
                bundle.putString("desc",cw.getDescription());
                bundle.putString("play_link",cw.getPlay_link());
                bundle.putString("banner_image", cw.getBanner_image());
                bundle.putString("poster_image", cw.getPoster_image());
                bundle.putString("video_type", cw.getData_type());
                bundle.putString("last_duration", cw.getLast_duration());
                bundle.putBoolean("watchlist", cw.isWatchlist());
                bundle.putBoolean("favourite", cw.isFavourite());
                dialog.setArguments(bundle);
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "more");
            }
        });

        // The bar shows the share watched, from last_duration and total_duration ("hh:mm:ss").
        holder.sk_main.setProgress(Math.round(seconds(cw.getLast_duration()) * 100f / seconds(cw.getTotal_duration())));
    }

    /**
     * Converts a colon-separated duration to seconds by multiplying the running total by 60 before
     * adding each part, so "01:02:03" gives ((0*60+1)*60+2)*60+3 = 3723 and "02:30" gives 150.
     * With last 00:30:00 (1800) and total 01:00:00 (3600) the bar is set to 1800*100/3600 = 50. A
     * non-numeric part makes Integer.parseInt throw NumberFormatException.
     */
    private int seconds(String duration) {
        int seconds = 0;
        for (String part : duration.split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part);
        }
        return seconds;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the poster, the info and more buttons, and the progress bar for one row.
     */
    public class WatchingViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image,iv_info,iv_more;
        SeekBar sk_main;

        public WatchingViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_image = itemView.findViewById(R.id.iv_watching);
            iv_info = itemView.findViewById(R.id.iv_info);
            iv_more = itemView.findViewById(R.id.iv_more);
            sk_main = itemView.findViewById(R.id.sk_main);
        }
    }

    /**
     * Receives the model of the tapped poster.
     */
    public interface onClickListener{
        void onCLick(WatchContinueModel cw_model);
    }
}
