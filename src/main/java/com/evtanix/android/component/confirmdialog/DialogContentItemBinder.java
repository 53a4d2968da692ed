/*
 * Binds a ConfirmDialogItem holding two label and value pairs into one row of the confirm dialog's
 * list. onCreateViewHolder inflates the row, and its ViewHolder stores each TextView's color list
 * from the layout. onBindViewHolder sets the four texts, then applies the item's label and value
 * colors or puts back those stored lists.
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

public class DialogContentItemBinder extends ItemBinder<ConfirmDialogItem, DialogContentItemBinder.ViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ConfirmDialogItem item) {
        holder.tvLable1.setText(item.label1);
        holder.tvValue1.setText(item.value1);
        holder.tvLable2.setText(item.label2);
        holder.tvValue2.setText(item.value2);
        // A labelColor of 0 means no override, so both labels go back to the colors stored from
        // the layout; a non-zero color is applied to both labels at once.
        if (item.labelColor != 0) {
            holder.tvLable1.setTextColor(item.labelColor);
            holder.tvLable2.setTextColor(item.labelColor);
        } else {
            holder.tvLable1.setTextColor(holder.lable1Colors);
            holder.tvLable2.setTextColor(holder.lable2Colors);
        }
        // Same rule for values; the layout's colors are restored so a recycled holder does not
        // keep a color set on an earlier row.
        if (item.valueColor != 0) {
            holder.tvValue1.setTextColor(item.valueColor);
            holder.tvValue2.setTextColor(item.valueColor);
        } else {
            holder.tvValue1.setTextColor(holder.value1Colors);
            holder.tvValue2.setTextColor(holder.value2Colors);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false, since RecyclerView adds the row to the parent itself.
        View itemView = inflater.inflate(R.layout.weituo_comfirm_dialog_item, parent, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvLable1;
        public TextView tvValue1;
        public TextView tvLable2;
        public TextView tvValue2;

        private final ColorStateList lable1Colors;
        private final ColorStateList value1Colors;
        private final ColorStateList lable2Colors;
        private final ColorStateList value2Colors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLable1 = itemView.findViewById(R.id.tv_lable1);
            tvValue1 = itemView.findViewById(R.id.tv_value1);
            tvLable2 = itemView.findViewById(R.id.tv_lable2);
            tvValue2 = itemView.findViewById(R.id.tv_value2);
            // Stored in the constructor, before any bind sets a color, so these keep the layout's
            // own color lists for putting back later.
            lable1Colors = tvLable1.getTextColors();
            value1Colors = tvValue1.getTextColors();
            lable2Colors = tvLable2.getTextColors();
            value2Colors = tvValue2.getTextColors();
        }
    }

}
