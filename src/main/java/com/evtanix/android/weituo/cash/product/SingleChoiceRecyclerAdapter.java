/*
 * Shows each cash product as a single-choice row built in code, with the product's name and
 * optional code and a radio check bound to its selected flag. A tap only passes the row's current
 * adapter position to the click listener. The list is held by reference, so changes to selection
 * or contents appear after the caller notifies the adapter.
 */
package com.evtanix.android.weituo.cash.product;

import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.CashProduct;

/**
 * A list of cash products with one radio check each. The check shows the product's own selected
 * flag; a tap is only reported to the {@link OnItemClickListener}, which decides what becomes
 * selected and calls {@code notifyDataSetChanged()}.
 */
public class SingleChoiceRecyclerAdapter extends RecyclerView.Adapter<SingleChoiceRecyclerAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<CashProduct> items;
    private OnItemClickListener onItemClickListener;

    public SingleChoiceRecyclerAdapter(List<CashProduct> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public CashProduct getItem(int position) {
        // Returns null for a null list or a position outside 0 to size - 1, instead of throwing.
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view is built in code instead of inflated from a layout; 16 dp side padding and
        // a 48 dp minimum height are converted to pixels.
        CheckedTextView row = new CheckedTextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                parent.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                parent.getResources().getDisplayMetrics());
        row.setPadding(padding, 0, padding, 0);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(height);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Reads the theme's single-choice indicator drawable for the check mark; the TypedArray
        // must be recycled after use.
        TypedArray a = parent.getContext().obtainStyledAttributes(new int[]{android.R.attr.listChoiceIndicatorSingle});
        row.setCheckMarkDrawable(a.getDrawable(0));
        a.recycle();
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Assumes a non-null list, which holds because getItemCount returns 0 for null and no row
        // is then bound.
        CashProduct product = items.get(position);
        String name = product.getName() == null ? "" : product.getName();
        String code = product.getCode();
        // A null name shows as empty; with name "A" and code "001" the row reads "A(001)", and
        // with no code it reads "A".
        holder.text.setText(code == null || code.length() == 0 ? name : name + "(" + code + ")");
        holder.text.setChecked(product.isSelected());
        // The click listener is set again on every bind; the position is read at click time, so it
        // stays correct after items move, and NO_POSITION clicks are dropped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CheckedTextView text;

        public ViewHolder(CheckedTextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
