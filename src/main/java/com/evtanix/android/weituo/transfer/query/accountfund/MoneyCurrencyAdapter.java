/*
 * Shows a list of MoneyCurrencyItem entries as rows holding an icon and a text label. The
 * constructor keeps the caller's list by reference, not a copy, and resolves the text and
 * background colours once through ThemeManager. getView paints those colours only on freshly
 * inflated rows and stores the row's two child views in a ViewHolder kept as the view tag.
 * Recycled rows therefore skip the view lookups and only rebind the icon and text.
 */
package com.evtanix.android.weituo.transfer.query.accountfund;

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

import unnamed.MoneyCurrencyItem;

public class MoneyCurrencyAdapter extends BaseAdapter {
    public List<MoneyCurrencyItem> mDatas;
    public Context mContext ;
    /**
     * Background colour for each newly inflated row, read once in the constructor; textColor is
     * handled the same way for the label.
     */
    public int itemColor;
    public int textColor;

    public MoneyCurrencyAdapter(Context context, List<MoneyCurrencyItem> data) {
        mDatas = data;
        mContext = context;
        textColor=ThemeManager.getColor(mContext,R.color.jiao_collection_item_text_color);
        itemColor=ThemeManager.getColor(mContext,R.color.jiao_collection_item_bg);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id, so an id follows the slot, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView ;
        ViewHolder holder ;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.view_money_currency_item,null);
            holder.icon = (ImageView) v.findViewById(com.evtanix.R.id.icon);
            holder.text = (TextView) v.findViewById(com.evtanix.R.id.text);
            // Colours are set only on this branch because a recycled view already carries them
            // from when it was first inflated.
            v.setBackgroundColor(itemColor);
            holder.text.setTextColor(textColor);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        MoneyCurrencyItem itemvo = mDatas.get(position);
        // The item's icon field is passed to getDrawable, so it must be a drawable resource id.
        holder.icon.setImageDrawable(mContext.getResources().getDrawable(itemvo.icon));
        holder.text.setText(itemvo.text);
        return v;
    }
    /**
     * Caches the two child views of an inflated row so later binds avoid findViewById.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView text;

    }
}
