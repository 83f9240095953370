/*
 * Fills a RecyclerView with rows inflated from layout_setting_user and holds no data of its own.
 * onBindViewHolder sets nothing, so every row shows the layout exactly as inflated.
 */
package com.branovel.playnow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.R;

public class SettingUserAdapter extends RecyclerView.Adapter<SettingUserAdapter.SettingsViewHolder> {

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_user,parent,false);
        return new SettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, final int position) {



    }

    /**
     * The count is fixed at ten and does not depend on any data.
     */
    @Override
    public int getItemCount() {
        return 10;
    }

    /**
     * Keeps only the row view and stores no child views.
     */
    public class SettingsViewHolder extends RecyclerView.ViewHolder {
        public SettingsViewHolder(View itemView) {
            super(itemView);

        }
    }
}
