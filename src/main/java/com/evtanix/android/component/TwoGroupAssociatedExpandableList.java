/*
 * Hosts an ExpandableListView in which only one group is open at a time and each group keeps one
 * selected child. init() builds the list, adapter and SelectItemInfo from six styled attributes,
 * and only when all five resource ids are nonzero. The one-argument constructor never calls
 * init(), so those fields stay null. A child click stores the new selected index in its group and
 * refreshes the adapter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import unnamed.CurveAttrs;
import unnamed.MarketGroup;
import unnamed.SelectItemInfo;

public class TwoGroupAssociatedExpandableList extends LinearLayout implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	private TwoGroupExpandableListAdapter adapter;
	public ExpandableListView mList;
	private SelectItemInfo selectItemInfo;

	public TwoGroupAssociatedExpandableList(Context context) {
		super(context);
	}
	
	public TwoGroupAssociatedExpandableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		
		if (attrs != null) {
		    TypedArray ta = context.obtainStyledAttributes(attrs, CurveAttrs.STYLEABLE, 0, 0);
		    int groupLayoutId = ta.getResourceId(0, 0);
		    int child1Id = ta.getResourceId(1,0);
		    int group2Id = ta.getResourceId(2,0);
		    int child2Id = ta.getResourceId(3,0);
		    int arrowId = ta.getResourceId(4,0);
		    // Index 5 is parsed as a decimal integer, so the attribute has to be present and
		    // numeric or parseInt throws.
		    int textColor = Integer.parseInt(ta.getString(5));
		    ta.recycle();
		    
	        // If any of the five ids is 0, no list is added and the fields stay null.
	        if (child1Id != 0 && group2Id != 0 && child2Id != 0 && arrowId != 0 && groupLayoutId != 0) {
	        	mList =new ExpandableListView(getContext());
	       		mList.setCacheColorHint(0);//缓存颜色设为透明
	       		addView(mList, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	       		adapter = new TwoGroupExpandableListAdapter(getContext(), groupLayoutId, child1Id, group2Id, child2Id, arrowId, textColor);
	                    	
	       		mList.setOnChildClickListener(this);//添加子事件监听
	       		mList.setOnGroupClickListener(this);
	       		mList.setAdapter(adapter);
	       		selectItemInfo = new SelectItemInfo(this);
	        }
		}	
    }
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Only clicks on ViewGroup rows count. Clicking the child that is already selected returns
		// false and changes nothing.
		if(v instanceof ViewGroup){
			MarketGroup group = (MarketGroup) adapter.getGroup(groupPosition);
			if (group.getSelectedIndex() == childPosition) {//比较子事件
				return false;
			}
			group.setSelectedIndex(childPosition);//设置被选择的子事件		
			
			adapter.setGroupInfo(groupPosition, group);//更新当前组
			adapter.setDataSetChanged();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		int count = parent.getExpandableListAdapter().getGroupCount();
		
		// Collapses every other open group and then toggles the clicked one; returning true keeps
		// the list from applying its own toggle on top.
		for(int i=0; i<count; i++){
			if(groupPosition !=i &&  parent.isGroupExpanded(i)){
				parent.collapseGroup(i);
			}
		}
		if (parent.isGroupExpanded(groupPosition)) {// 如果被展开了
			parent.collapseGroup(groupPosition);// 关闭它
		}else if(!parent.isGroupExpanded(groupPosition)){
			parent.expandGroup(groupPosition);
		}
		return true;//返回true表示事件处理完毕，没有冒泡
	}

	public SelectItemInfo getSelectItemInfo() {
		return selectItemInfo;
	}
}
