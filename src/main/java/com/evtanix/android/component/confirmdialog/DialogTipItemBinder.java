/*
 * Binds the tip line of a ConfirmDialogItem into a row of the confirm dialog's list that holds one
 * TextView, picking the text and its color per item and putting back the layout color when no
 * color is given.
 */
package com.evtanix.android.component.confirmdialog;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.plat.android.R;

import unnamed.ConfirmDialogItem;
import unnamed.ItemBinder;

public class DialogTipItemBinder extends ItemBinder<ConfirmDialogItem, DialogTipItemBinder.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ConfirmDialogItem item) {
        // A non-null styledTip wins over the plain tip, so an item with both shows only the styled
        // one.
        if (item.styledTip != null) {
            holder.tvTip.setText(item.styledTip);
        } else {
            holder.tvTip.setText(item.tip);
        }
        // 0 means no override and the layout color is used.
        if (item.tipColor != 0) {
            holder.tvTip.setTextColor(item.tipColor);
        } else {
            holder.tvTip.setTextColor(holder.defaultTipColors);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.weituo_confirm_dialog_tip_item, parent, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTip;

        private final ColorStateList defaultTipColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTip = (TextView) itemView.findViewById(R.id.tv_tips);
            // Stored before any bind changes the color, so it stays the layout's color list.
            defaultTipColors = tvTip.getTextColors();
        }
    }
}
