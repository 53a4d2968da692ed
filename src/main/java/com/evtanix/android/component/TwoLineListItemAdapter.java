/*
 * Backs a ListView whose rows show a name and an optional hint, taken from an array passed to
 * setItems. getView inflates a row or reuses a recycled one, looks up both text views, sets the
 * name, and shows the hint only when it is non-empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.TwoLineItem;

public class TwoLineListItemAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until setItems is called with a non-null array.
     */
    public ArrayList<TwoLineItem> mData = new ArrayList<TwoLineItem>();

    public Context context;

    public TwoLineListItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout;
        View convertViews = convertView;
        // A null convertView means there is no recycled row, so a fresh row is inflated. Otherwise
        // the recycled LinearLayout is reused.
        if (convertViews == null) {
            layout = (LinearLayout) inflater.inflate(R.layout.view_list_item_twoline, null);
            convertViews = layout;
        } else {
            layout = (LinearLayout) convertViews;
        }
        TwoLineItem twoLineItem = (TwoLineItem) getItem(position);
        // There is no view holder, so both text views are found again on every bind.
        TextView systemConfigName = (TextView) layout.findViewById(R.id.system_config_name);
        TextView systemConfigHint = (TextView) layout.findViewById(R.id.system_config_hint);
        if (systemConfigName != null) {
            systemConfigName.setText(twoLineItem.getName());
        }
        if (systemConfigHint != null) {
            String hint = twoLineItem.getHint();
            // Visibility is set in both branches because rows are recycled. A row that showed a
            // hint before must be hidden again for an item with a null or empty hint, for example
            // "" gives GONE.
            if (hint != null && hint.length() > 0) {
                systemConfigHint.setVisibility(View.VISIBLE);
                systemConfigHint.setText(hint);
            } else {
                systemConfigHint.setVisibility(View.GONE);
            }
        }

        return convertViews;
    }

    /**
     * 为item数组赋值
     */
    public void setItems(TwoLineItem[] twoLineItems) {
        // A null array is ignored and the current rows stay. An empty array gives an empty list
        // and clears the view.
        if (twoLineItems != null) {
            ArrayList<TwoLineItem> mTwoLineItems = new ArrayList<TwoLineItem>();
            for (int i = 0; i < twoLineItems.length; i++) {
                mTwoLineItems.add(twoLineItems[i]);
            }
            // The new list replaces mData as a whole before notifying, so the list never sees a
            // half-filled list.
            mData = mTwoLineItems;
            notifyDataSetChanged();
        }
    }
}
