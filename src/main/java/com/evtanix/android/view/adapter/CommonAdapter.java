/*
 * ListView adapter that reuses row views through ViewHolder.obtain with one fixed item layout and
 * leaves filling each row to the subclass's convert. getView gets the holder, passes it the item
 * for the position, and returns the holder's item view.
 */
package com.evtanix.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import unnamed.ViewHolder;

public abstract class CommonAdapter<T> extends BaseAdapter {
    public LayoutInflater mInflater;
    public Context mContext;
    public List<T> mDatas;
    public final int mItemLayoutId;


    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = getViewHolder(position, convertView,parent);
        convert(holder, getItem(position), position);
        return holder.getItemView();
    }

    public synchronized void addlistitem(List<T> t){
        // Items are appended one at a time and the list view is refreshed once, after the whole
        // batch.
        for (T list:t){
            mDatas.add(list);
        }
        notifyDataSetChanged();
    }

    public void setListData(List<T> t){

        // Keeps the caller's list itself rather than a copy, so the caller's later edits change
        // what the adapter shows.
        mDatas = t;
        notifyDataSetChanged();
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent) {
        return ViewHolder.obtain(mContext, convertView, parent, mItemLayoutId);
    }
}
