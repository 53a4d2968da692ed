/*
 * Fills an AdapterView with LogoutItem rows, each showing the item's text and an optional icon.
 * getView inflates the row layout only when no view is given for reuse, caches its two child views
 * in a ViewHolder stored as the view's tag, and on reuse reads them back from the tag before
 * filling in the item's values. The item list may be absent, and getCount then reports no rows.
 */
package com.evtanix.android.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.LogoutItem;

public class FirstpageLogoutAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * May be null; getCount and getItem treat null as empty.
     */
    public List<LogoutItem> mData;

    public FirstpageLogoutAdapter(Context context) {
        mContext = context;
    }

    public FirstpageLogoutAdapter(Context context, List<LogoutItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads mData directly, relying on getCount having reported the list's size.
        LogoutItem ch = mData.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout attributes from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.componet_firstpage_logout_list_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.image_icon);
            holder.textView = (TextView) convertView.findViewById(R.id.yyb_text);
            // The color is set only when the row is first inflated; recycled rows keep the color
            // they got then.
            holder.textView.setTextColor(ThemeManager.getColor(mContext, R.color.text_dark_color));
            convertView.setTag(holder);
        } else {
            // A reused row carries the holder stored as its tag when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(ch.getText());
        // An icon resource of 0 hides the icon; any other value shows it.
        if (ch.getIconRes() == 0) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(ch.getIconRes());
        }
        return convertView;
    }

    /**
     * Replaces the list without notifying, so the shown rows change only after
     * notifyDataSetChanged.
     */
    public void setmData(List<LogoutItem> data) {
        mData = data;
    }

    public static class ViewHolder {
        public TextView textView;
        public ImageView iconView;
    }


    public class PlaceholderItem {

    }
}
