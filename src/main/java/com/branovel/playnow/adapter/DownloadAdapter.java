/*
 * Shows download rows, each with a circular progress bar; tapping a bar opens a popup menu
 * inflated from the downloadmenu resource. The rows are not backed by any data list: both the row
 * count and the progress value are fixed numbers in the code, so nothing outside the adapter
 * changes what it shows.
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.R;
import com.dinuscxj.progressbar.CircleProgressBar;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

    Context context;

    public DownloadAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_download,parent,false);
        return new DownloadViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
        holder.solid_progress.setProgress(50);
        holder.solid_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the tapped bar, so it opens next to that row.
                PopupMenu menu=new PopupMenu(context,holder.solid_progress);
                menu.inflate(R.menu.downloadmenu);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Returning false reports the menu click as not handled by this listener.
                        return false;
                    }
                });
                menu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * Looks up the circular progress bar once per holder so each bind can set it directly.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {

        private final CircleProgressBar solid_progress;

        public DownloadViewHolder(@NonNull View itemView) {
            super(itemView);

            solid_progress = itemView.findViewById(R.id.solid_progress);
        }
    }
}
