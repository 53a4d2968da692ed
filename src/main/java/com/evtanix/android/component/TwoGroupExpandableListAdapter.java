/*
 * Feeds an ExpandableListView with groups of radio-style items built by a SortMenuModel from six
 * resource ids. The constructor creates the model, and initData then takes its group list into the
 * group field. Every count, lookup and view method indexes that list by position. Group rows show
 * the group title and its selected-item title. Child rows show the item name and a radio button
 * whose state comes from the group's isItemChecked, not from the button itself. setGroupInfo swaps
 * a group in place without notifying the list, so callers follow it with setDataSetChanged to
 * redraw.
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
import unnamed.SortMenuModel;

public class TwoGroupExpandableListAdapter extends BaseExpandableListAdapter {

    public LayoutInflater mLayoutInflater;
    // 二级标题，包括默认数据、标题栏、选项等
    public ArrayList<MarketGroup> group;
    /**
     * This model is the only source of the groups. Replacing it through the setter does not reload
     * group until initData is called again.
     */
    public SortMenuModel twoGroupOrderDataHelper;

    public TwoGroupExpandableListAdapter(Context context,
            int optionGroupNameResourcesId, int optionGroupValueResourcesId, int childrenNameResouresId,
            int childrenValueResourcesId, int optionTitleResourcesId, int optionContentResourcesId) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        twoGroupOrderDataHelper = new SortMenuModel(context, optionGroupNameResourcesId,
                optionGroupValueResourcesId, childrenNameResouresId, childrenValueResourcesId,
                optionTitleResourcesId, optionContentResourcesId);
        // Must run after the model is built, because initData reads its groups.
        initData();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getItem(childPosition);
    }

    /**
     * The id is just the child's position. That is why hasStableIds returns false: ids shift
     * whenever items move.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        // Rows are recycled. A new row caches its title and radio button in a ChildViewHolder
        // stored as the view tag, and a reused row reads them back instead of searching again.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.view_expandable_list_item, null);
            viewHolder = new ChildViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.radioButton = (RadioButton) convertView
                    .findViewById(R.id.item_radiobutton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        MarketItem marketItem = group.get(groupPosition).getItem(childPosition);
        MarketGroup marketGroup = group.get(groupPosition);
        // If the item is null, the recycled row keeps the text and checked state of whatever it
        // showed before.
        if (marketItem != null) {
            viewHolder.title.setText(marketItem.getName());
            // The checked state is read back from the group on every bind. This way a recycled
            // radio button never carries another item's state.
            boolean isItemChecked = marketGroup.isItemChecked(childPosition);
            viewHolder.radioButton.setChecked(isItemChecked);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return group.get(groupPosition).getItemCount();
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupViewHolder viewHolder;
        // Same tag-based reuse as the child rows, but with GroupViewHolder.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.view_expandable_list_group, null);
            viewHolder = new GroupViewHolder();
            viewHolder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
            viewHolder.selectTitle = (TextView) convertView.findViewById(R.id.group_selectitem_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        MarketGroup marketGroup = group.get(groupPosition);
        if (marketGroup != null) {
            viewHolder.groupTitle.setText(marketGroup.getTitle());
            viewHolder.selectTitle.setText(marketGroup.getSelectTitle());
        }
        return convertView;
    }

    /**
     * Ids are positions, so they are not stable across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    // 子菜单是否允许选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Public wrapper around notifyDataSetChanged. It is needed after setGroupInfo or initData so
     * the list redraws.
     */
    public void setDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the group reference with whatever the model returns now. Any edits made earlier
     * through setGroupInfo to the old list are no longer seen unless the model returns that same
     * list.
     */
    public void initData() {
        group = twoGroupOrderDataHelper.getGroups();
    }

    public class GroupViewHolder {
        public TextView groupTitle;
        public TextView selectTitle;
    }

    public class ChildViewHolder {
        public TextView title;
        public RadioButton radioButton;
    }

    /**
     * groupId is a position in group, not an id from the model. ArrayList.set throws
     * IndexOutOfBoundsException outside 0 to size minus one. No redraw happens here.
     */
    public void setGroupInfo(int groupId, MarketGroup newGroup) {

        this.group.set(groupId, newGroup);

    }

    public SortMenuModel getTwoGroupOrderDataHelper() {
        return twoGroupOrderDataHelper;
    }

    /**
     * Only swaps the reference; the displayed groups change after initData and setDataSetChanged.
     */
    public void setTwoGroupOrderDataHelper(SortMenuModel twoGroupOrderDataHelper) {
        this.twoGroupOrderDataHelper = twoGroupOrderDataHelper;
    }
}
