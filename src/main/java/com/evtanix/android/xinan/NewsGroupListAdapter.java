/*
 * Adapts a list of NewsItemModel2 for a list view. setItems swaps the list and asks for a redraw,
 * and getView binds each row's title and formatted create time through a cached ViewHolder.
 */
package com.evtanix.android.xinan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.NewsItemModel2;
import unnamed.TimeFormatter;

/**
 * 资讯列表适配器：每行显示标题和发布时间（发布时间为0时不显示）
 */
public class NewsGroupListAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater layoutInflater;
    /**
     * Starts as an empty list. setItems may set it to null, and getCount then reports zero rows.
     */
    public List<NewsItemModel2> items = new ArrayList<>();

    public NewsGroupListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The given list is stored by reference, not copied, so later changes to it show up after the
     * next notifyDataSetChanged.
     */
    public void setItems(List<NewsItemModel2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public NewsItemModel2 getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. The holder stored as its
        // tag saves repeated findViewById calls.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.view_message_xinan_item, parent, false);
            holder = new ViewHolder();
            holder.titleText = convertView.findViewById(R.id.view_newsgroup_item_title);
            holder.sourceText = convertView.findViewById(R.id.view_newsgroup_item_source);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsItemModel2 item = getItem(position);
        holder.titleText.setText(item.getTitle());
        // Colours are set on every bind, not only at inflate, so a recycled row always takes the
        // values ThemeManager returns now.
        holder.titleText.setTextColor(ThemeManager.getColor(context, R.color.xn_user_center_menu_text_color));
        // The second text view shows the item's create time, not a source.
        holder.sourceText.setText(TimeFormatter.formatDateTime(item.getCreateTime()));
        holder.sourceText.setTextColor(ThemeManager.getColor(context, R.color.xn_user_center_menu_text_color));
        convertView.setBackgroundColor(ThemeManager.getColor(context, R.color.xn_user_center_item_bg_color));
        return convertView;
    }

    public static class ViewHolder {
        public TextView titleText;
        public TextView sourceText;
    }
}
