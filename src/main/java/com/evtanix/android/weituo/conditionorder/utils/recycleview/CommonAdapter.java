/*
 * Generic RecyclerView adapter that inflates one layout, mLayoutId, for every row. On each bind it
 * attaches click and long-click handlers that forward the row's position to onClickListener, then
 * passes the row's item to the subclass's bind(). The data list is held by reference: refresh()
 * swaps it, and clean() empties it in place.
 */
package com.evtanix.android.weituo.conditionorder.utils.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    public Context mContext;
    public int mLayoutId;
    public List<T> mDataList;

    public CommonAdapter(Context context, List<T> dataList, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
        mDataList = dataList;
    }

    /**
     * Clears the list object itself, so a caller still holding that list also sees it emptied.
     */
    public void clean() {
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    public void refresh(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public OnItemClickListener onClickListener;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The handlers are set again on every bind and capture the position as it was at bind time.
     * Nothing is bound while mDataList is null.
     */
    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        if (mDataList != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onLongClick(holder.itemView, position);
                    }
                    // Returning true consumes the long press, so a long press does not also fire
                    // onClick.
                    return true;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(holder.itemView, position);
                    }
                }
            });
            bind(holder, mDataList.get(position));
        }
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return CommonViewHolder.get(mContext, parent, mLayoutId);
    }

    public abstract void bind(CommonViewHolder holder, T info);

    public interface OnItemClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

}
