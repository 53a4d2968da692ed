/*
 * Feeds an ExpandableListView with market groups and their items, taken from
 * MarketOrderDataHelper.getGroups() when the adapter is built. Each group row shows its title and
 * the title of its selected item. Each child row shows a name and a radio button, checked when its
 * group reports that index as chosen. Group and child ids are plain positions, and view holders
 * are stored as tags so recycled rows skip findViewById.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.MarketGroup;
import unnamed.MarketItem;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    public LayoutInflater mLayoutInflater;

    public MarketOrderDataHelper marketOrderDataHelper;
    public ArrayList<MarketGroup> group;

    /**
     * The helper is created from the same context and queried at once, so group is filled before
     * the list first asks for counts.
     */
    public ExpandableListAdapter(Context context) {
        super();
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        marketOrderDataHelper = new MarketOrderDataHelper(context);
        initData();
    }

    @Override
    public Object getChild(int parentPosition, int childPosition) {
        return group.get(parentPosition).getItem(childPosition);
    }

    @Override
    public long getChildId(int parentPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Inflates view_expandable_list_item only for a new row and caches its title and radio button
     * in a ChildViewHolder tag. A recycled row gets its holder back from the tag, so every
     * convertView passed in must have been built by this method.
     */
    @Override
    public View getChildView(int parentPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View viewTemp = convertView;
        ChildViewHolder holder;

        if (viewTemp == null) {
            viewTemp = mLayoutInflater.inflate(R.layout.view_expandable_list_item, null);
            holder = new ChildViewHolder();
            holder.titleView = (TextView) viewTemp.findViewById(R.id.item_title);
            holder.radioButton = (RadioButton) viewTemp.findViewById(R.id.item_radiobutton);
            viewTemp.setTag(holder);
        } else {
            holder = (ChildViewHolder) viewTemp.getTag();
        }

        MarketItem childItem = group.get(parentPosition).getItem(childPosition);
        MarketGroup parentGroup = group.get(parentPosition);
        if (childItem != null) {
            holder.titleView.setText(childItem.getName());
            // The radio state comes from the group, not the item, so selection within a group is
            // whatever MarketGroup.isChecked reports for this index.
            holder.radioButton.setChecked(parentGroup.isChecked(childPosition));
        }
        return viewTemp;
    }

    @Override
    public int getChildrenCount(int parentPosition) {
        return group.get(parentPosition).getChildCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Uses the same holder scheme as the child rows, filled with the group title and the selected
     * item's title.
     */
    @Override
    public View getGroupView(int parentPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View viewTemp = convertView;
        GroupViewHolder holder;

        if (viewTemp == null) {
            viewTemp = mLayoutInflater.inflate(R.layout.view_expandable_list_group, null);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) viewTemp.findViewById(R.id.group_title);
            holder.selectItemTitleView = (TextView) viewTemp.findViewById(R.id.group_selectitem_title);
            viewTemp.setTag(holder);
        } else {
            holder = (GroupViewHolder) viewTemp.getTag();
        }

        MarketGroup m = group.get(parentPosition);

        if (m != null) {
            holder.titleView.setText(m.getTitle());
            holder.selectItemTitleView.setText(m.getSelectedTitle());
        }

        return viewTemp;
    }

    /**
     * Ids are just positions, so they change when groups are replaced or reordered.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int parentPosition, int childPosition) {
        return true;
    }

    public void setDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Replaces one group in place without notifying the view; call setDataSetChanged afterwards to
     * redraw.
     */
    public void setGroupInfo(int parentPosition, MarketGroup g) {
        group.set(parentPosition, g);
    }

    public class GroupViewHolder {
        public TextView titleView;
        public TextView selectItemTitleView;
    }

    public class ChildViewHolder {
        public TextView titleView;
        public RadioButton radioButton;
    }

    /**
     * 初始化数据
     *
     */
    public void initData() {
        // Replaces the list with whatever the helper returns now; getGroupCount and the other
        // getters assume this is not null.
        group = this.marketOrderDataHelper.getGroups();
    }

    /**
     * Swapping the helper does not reload group; call initData and then setDataSetChanged to show
     * the new helper's data.
     */
    public void setMarketOrderDataHelper(MarketOrderDataHelper marketOrderDataHelper) {
        this.marketOrderDataHelper = marketOrderDataHelper;
    }

    public MarketOrderDataHelper getMarketOrderDataHelper() {
        return marketOrderDataHelper;
    }
}
