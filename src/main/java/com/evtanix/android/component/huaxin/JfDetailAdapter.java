/*
 * Renders DetailRecord rows for a ListView. JfExchange and JfHistory each pass their own list
 * through setData, later change that list in place and call notifyDataSetChanged to refresh.
 * getView recycles row views through a ViewHolder stored as the view tag and colors the points by
 * record type.
 */
package com.evtanix.android.component.huaxin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class JfDetailAdapter extends BaseAdapter {
    /**
     * Type codes read by getView and JfCentrePage.setData: PRE_PLUS is drawn red, PRE_MINUS blue
     * and any other value black.
     */
    public static final int PRE_PLUS = 1;
    public static final int PRE_MINUS = 2;

    public Context mContext;
    public List<DetailRecord> mData = new ArrayList<DetailRecord>();

    public static class ViewHolder {
        public TextView pointsView, dateView;
        public TextView stateView, remarkView, extraView;
    }

    /**
     * Every text field defaults to "--" and type to -1, so a fresh instance renders as a blank
     * neutral row.
     */
    public static class DetailRecord {
        public String points = "--";
        public int type = -1;
        public String state = "--";
        public String remark = "--";
        public String extra = "--";
        public String date = "--";
    }

    /**
     * Keeps the caller's list itself, so changes the caller makes later show up after
     * notifyDataSetChanged.
     */
    public void setData(List<DetailRecord> data) {
        this.mData = data;
    }

    public JfDetailAdapter(Context context) {
        this.mContext = context;
    }

    public int getCount() {
        // A null list counts as empty, so the ListView never asks getView for a row.
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    public long getItemId(int position) {
        return mData == null ? -1 : position;
    }

    /**
     * A row is inflated only when there is no view to recycle; a recycled view already carries its
     * ViewHolder as its tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hx_jfdetail_listview_item, null);
            holder = new ViewHolder();
            holder.pointsView = (TextView) convertView.findViewById(R.id.points);
            holder.stateView = (TextView) convertView.findViewById(R.id.state);
            holder.remarkView = (TextView) convertView.findViewById(R.id.bk);
            holder.extraView = (TextView) convertView.findViewById(R.id.bk2);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int color = mContext.getResources().getColor(R.color.hx_jfcentre_black);
        if (mData.get(position).type == PRE_PLUS) {
            color = mContext.getResources().getColor(R.color.hx_jfcentre_red);
        }  else if (mData.get(position).type == PRE_MINUS) {
            color = mContext.getResources().getColor(R.color.hx_jfcentre_blue);
        }

        // Only the points text is colored. The date is shown as stored, without the shortening
        // JfCentrePage applies.
        holder.pointsView.setTextColor(color);
        holder.pointsView.setText(mData.get(position).points);
        holder.stateView.setText(mData.get(position).state);
        holder.remarkView.setText(mData.get(position).remark);
        holder.extraView.setText(mData.get(position).extra);
        holder.dateView.setText(mData.get(position).date);

        return convertView;
    }
}
