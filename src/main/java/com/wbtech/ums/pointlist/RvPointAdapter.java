/*
 * Binds a list of PointInfo to RecyclerView rows, passing the shared editability flag and choose
 * listener to each holder on bind. The adapter keeps the caller's list object, replaces its
 * contents in place on refresh, then redraws every row.
 */
package com.wbtech.ums.pointlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wbtech.ums.PointInfo;
import com.wbtech.ums.R;

import java.util.List;

public class RvPointAdapter extends RecyclerView.Adapter<RvPointHolder> {

    public Context mContext = null;
    public List<PointInfo> mPointInfos = null;
    public OnItemChooseListener mItemChooseListener = null;
    public boolean mCanModfy = false;

    public RvPointAdapter(Context context, List<PointInfo> list) {
        mContext = context;
        mPointInfos = list;
    }

    @Override
    public int getItemCount() {
        return mPointInfos.size();
    }


    public void refreshData(List<PointInfo> list) {
        // A null list leaves the current rows untouched.
        if (list != null) {
            mPointInfos.clear();
            mPointInfos.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Takes effect only on rows bound afterwards; existing rows keep their checkbox until they are
     * rebound.
     */
    public void setCanModfy(boolean canModfy) {
        mCanModfy = canModfy;
    }

    public void setOnItemChooseListener(OnItemChooseListener listener) {
        mItemChooseListener = listener;
    }

    @Override
    public void onBindViewHolder(final RvPointHolder holder, final int position) {
        holder.bindView(mContext, mPointInfos.get(position), mCanModfy, mItemChooseListener);
    }

    @Override
    public RvPointHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so its layout params come from the RecyclerView
        // rather than the item root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_point_list, null, false);
        RvPointHolder holder = new RvPointHolder(view);
        return holder;
    }

    public interface OnItemChooseListener {
        void onChoose();
    }

}
