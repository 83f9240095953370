/*
 * Shows a single-choice list of reasons as radio rows, with each row's checked state taken from
 * its Reason's selected flag. A tap clears the flag on every reason, sets it on the tapped one,
 * tells onReasonClickListener and redraws. The list itself therefore holds the choice, and exactly
 * one reason is selected after any tap.
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.Reason;
import com.branovel.playnow.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ViewHolder> {
    Context context;
    ArrayList<Reason> arrayList;
    onReasonClickListener listener;

    public ReasonAdapter (Context context, ArrayList<Reason> arrayList, onReasonClickListener listener){
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @NotNull
    @Override
    public ReasonAdapter.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_reason, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ReasonAdapter.ViewHolder holder, int position) {
        Reason reason = arrayList.get(position);
        holder.txt_name.setText(reason.getLabel());

        // Both icons are set explicitly, because a recycled row may still show the other one.
        if (reason.isSelected()) {
            holder.iv_option.setImageDrawable(context.getResources().getDrawable(R.drawable.svg_radio_button_check));
        } else {
            holder.iv_option.setImageDrawable(context.getResources().getDrawable(R.drawable.svg_radio_button_uncheck));
        }

        // Single choice: clear all selections, then select the tapped reason
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with three reasons and the second one tapped, the flags become false,
                // false, false, then false, true, false.
                for (int i = 0; i < arrayList.size(); i++) {
                    arrayList.get(i).setSelected(false);
                }
                arrayList.get(position).setSelected(true);
                // The listener runs after the flags are updated, so the list it can see already
                // holds the new choice.
                listener.onReasonClick(reason);
                // Every row is redrawn because the previously checked row is not tracked.
                notifyDataSetChanged();
            }
        });

        // The last row hides its divider, so a list of one reason shows no divider at all.
        if (position == arrayList.size() -1){
            holder.view1.setVisibility(View.GONE);
        } else {
            holder.view1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_option;
        TextView txt_name;
        LinearLayout ll_main;
        View view1;

        public ViewHolder(@NonNull @NotNull View view) {
            super(view);
            iv_option = view.findViewById(R.id.iv_option);
            txt_name = view.findViewById(R.id.txt_name);
            ll_main = view.findViewById(R.id.ll_main);
            view1 = view.findViewById(R.id.view1);
        }
    }

    public interface onReasonClickListener{
        void onReasonClick(Reason reason);
    }
}
