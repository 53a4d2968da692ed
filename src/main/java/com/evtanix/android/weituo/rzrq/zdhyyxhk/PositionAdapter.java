/*
 * A RecyclerView adapter that lists held stocks by code and name and filters them by code prefix.
 * It keeps two lists: mTotalPositionStockInfos, the list passed to setPositionsList, and
 * mPositionStockInfos, the displayed list built from new PositionStockInfo objects made from those
 * entries. setFilterItem rebuilds the displayed list from the full one. Binding, item counts and
 * click callbacks all read the displayed list, so positions refer to filtered rows.
 */
package com.evtanix.android.weituo.rzrq.zdhyyxhk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemClickListener;
import unnamed.PositionStockInfo;

public class PositionAdapter extends RecyclerView.Adapter {

    public static final int NORMAL_TYPE = 1;

    /**
     * The full list from setPositionsList, held by reference. Only reads of it appear in this
     * class.
     */
    public List<PositionStockInfo> mTotalPositionStockInfos;
    /**
     * The rows currently shown. This stays null until setPositionsList runs.
     */
    public List<PositionStockInfo> mPositionStockInfos;
    public ItemClickListener<PositionStockInfo> mItemClickListener;
    public Context context;

    public PositionAdapter(Context context) {
        this.context = context;
        mTotalPositionStockInfos = new ArrayList<>();
    }

    public void setPositionsList(List<PositionStockInfo> positionStockInfos) {
        mTotalPositionStockInfos = positionStockInfos;
        mPositionStockInfos = cloneList(positionStockInfos);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder(LayoutInflater.from(context).inflate(R.layout.view_item_position_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        NormalHolder holder1 = (NormalHolder) holder;
        int textColor = ThemeManager.getColor(context, R.color.textblack);
        holder1.stockCodeTV.setText(mPositionStockInfos.get(position).getStockCode());
        holder1.stockCodeTV.setTextColor(textColor);
        holder1.stockNameTV.setText(mPositionStockInfos.get(position).getStockName());
        holder1.stockNameTV.setTextColor(textColor);
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is the one this holder was bound with. The item is read from
                    // the displayed list when the click happens.
                    mItemClickListener.onItemClick(v, position, mPositionStockInfos.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 before any list is set, so an adapter with no list shows no rows.
        return mPositionStockInfos == null ? 0 : mPositionStockInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return NORMAL_TYPE;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift whenever filtering changes which rows are shown.
        return (long) position;
    }

    public class NormalHolder extends RecyclerView.ViewHolder {

        public TextView stockCodeTV;
        public TextView stockNameTV;

        public NormalHolder(View itemView) {
            super(itemView);
            stockCodeTV = itemView.findViewById(R.id.tv_stockcode);
            stockNameTV = itemView.findViewById(R.id.tv_stockname);
        }

    }

    public void setFilterItem(String prefix) {
        // A null or empty prefix rebuilds the displayed list from every entry of the full list.
        if (TextUtils.isEmpty(prefix)) {
            mPositionStockInfos = cloneList(mTotalPositionStockInfos);
            notifyDataSetChanged();
            return;
        }
        // setPositionsList must have run first, because the displayed list is cleared in place.
        // For example, prefix "60" keeps codes "600000" and "601318" and drops "000001". Matching
        // starts at the first character and is case-sensitive.
        mPositionStockInfos.clear();
        for (PositionStockInfo positionStockInfo : mTotalPositionStockInfos) {
            if (positionStockInfo.getStockCode().startsWith(prefix)) {
                mPositionStockInfos.add(new PositionStockInfo(positionStockInfo));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list of new PositionStockInfo objects, one made from each entry. The displayed
     * list can then be cleared and refilled without changing the full list.
     */
    private List<PositionStockInfo> cloneList(List<PositionStockInfo> list) {
        List<PositionStockInfo> cloneList = new ArrayList<>(list.size());
        for (PositionStockInfo positionStockInfo : list) {
            cloneList.add(new PositionStockInfo(positionStockInfo));
        }
        return cloneList;
    }

    public void setOnItemClickListener(ItemClickListener<PositionStockInfo> listener) {
        mItemClickListener = listener;
    }

    public String getStockCode(int position) {
        if (null != mPositionStockInfos) {
            return mPositionStockInfos.get(position).getStockCode();
        }

        return null;
    }

    public int getCount() {
        return mPositionStockInfos.size();
    }

    public PositionStockInfo getItem(int pos) {
        return mPositionStockInfos.get(pos);
    }

    public String getStockName(int position) {
        if (null != mPositionStockInfos) {
            return mPositionStockInfos.get(position).getStockName();
        }

        return null;
    }

}
