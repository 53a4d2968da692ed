/*
 * Shows three MarketGroup groups in one ExpandableListView and records each child tap as the
 * selection of that group. A tap in the group at position 1 is mapped by resolveMarketIndex to one
 * of the codes 3012, 3080 or 3081. When that code differs from selectedMarketId, the group at
 * position 2 is rebuilt with the items for that code from the adapter's data helper, and the
 * nested MarketSelector is given the code. Tapping a group header collapses the other expanded
 * groups and toggles the tapped one. saveSelect() has MarketSelector collect the three selections,
 * stores them and the ids and names derived from them through PrefUtil, and sends a behavior
 * record.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.evtanix.android.service.UserBehaviorAnalysis;
import unnamed.MarketGroup;
import unnamed.MarketItem;
import unnamed.PrefUtil;
import unnamed.RequestSender;

public class AssociatedExpandableList extends LinearLayout implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener{
	
	public static final int CHANGE_GROUP_MARKET_INDEX = 1;
	/**
	 * Appears as the second dot-separated field of the behavior key built in saveSelect().
	 */
	public static final int DIALOGID = 2280;
	public static final int NEED_CHANGE_GROUP_MARKET_INDEX = 2;
	
	public ExpandableListView mList ;
	
	private ExpandableListAdapter adapter;
	
	/**
	 * Code of the market whose menus the group at position 2 currently shows. It is -1 only until
	 * init() reads the stored code, and changeSubGroup compares against it so that it rebuilds
	 * only on a real change.
	 */
	private int selectedMarketId = -1 ;
	
	/**
	 * Created in init() after the adapter exists, and kept in step with selectedMarketId by
	 * changeSubGroup.
	 */
	private MarketSelector marketSelector;

	public AssociatedExpandableList(Context context) {
		// This constructor runs init() as well, so mList, adapter and marketSelector are set up
		// before any listener or saveSelect() call.
		super(context);
		init();
	}

	public AssociatedExpandableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	/**
	 * Maps an item id from position 1 to a market code. Ids 0 to 4, 13 and 15 give 3012; 5, 9, 10
	 * and 14 give 3080; 6 to 8, 11 and 12 give 3081. Any other id returns the current
	 * selectedMarketId, which changeSubGroup then treats as no change. For example, id 9 gives
	 * 3080.
	 */
	private int resolveMarketIndex(int menuid){
		int marketIndex = selectedMarketId ; // 默认返回原来的
		switch (menuid) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 13:
		case 15:
			marketIndex = 3012;
			break;
		case 5:
		case 9:
		case 10:
		case 14:
			marketIndex = 3080;
			break;
		case 6:
		case 7:
		case 8:
		case 11:
		case 12:
			marketIndex = 3081;
			break;
		default:
			break;
		}
		return marketIndex;
	}
	
	
	/**
	 * Static accessor through which the nested MarketSelector reaches the adapter.
	 */
	public static ExpandableListAdapter getAdapter(AssociatedExpandableList object) {
		return object.adapter;
	}
	
	
	/**
	 * The list fills this layout, and this class handles both its group and child clicks. The
	 * adapter must exist before MarketSelector is built, because the selector's constructor reads
	 * the adapter's data helper.
	 */
	public void init(){
		mList = new ExpandableListView(getContext())
		;
		this.addView(mList, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		adapter = new ExpandableListAdapter(getContext());
		mList.setOnChildClickListener(this);
		mList.setOnGroupClickListener(this);
		mList.setAdapter(adapter);
		mList.setCacheColorHint(0);
		marketSelector = new MarketSelector(this);
		// Group 2 starts with the menus of the stored market, so that market counts as applied.
		selectedMarketId = adapter.getMarketOrderDataHelper().marketId;
	}
	


	/**
	 * Only rows that are ViewGroups are handled. A tap on the child that is already selected
	 * returns false, so the list applies its default handling. Otherwise the new index is written
	 * back to the adapter, the group at position 2 may be replaced, and the adapter is told to
	 * redraw; returning true consumes the click.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		if(v instanceof ViewGroup){
			MarketGroup group = (MarketGroup) adapter.getGroup(groupPosition);
			if(group.getSelectedIndex() == childPosition) return false; // 如果是刚刚选择 的地方
			group.setSelectedIndex(childPosition);
			adapter.setGroupInfo(groupPosition, group);
			changeSubGroup(groupPosition, childPosition);
			adapter.setDataSetChanged();
			return true;
		}
		return false;
	}
	
	/**
	 * Only taps at position 1 change anything here. The replacement group keeps the old title but
	 * takes a fresh item list, so the old MarketGroup object and its selected index are dropped.
	 * For example, tapping an item with id 6 while 3012 is applied switches to 3081 and loads
	 * getThirdGroupItems3081().
	 */
	private void changeSubGroup(int groupPosition, int childPosition){
		if(groupPosition == 1){ //第二级子项点击的话 将更换第3级分组里的内容 
			MarketGroup preGroup = (MarketGroup) adapter.getGroup(groupPosition);
			MarketGroup subGroup = (MarketGroup) adapter.getGroup(groupPosition + 1);
			int position = resolveMarketIndex(preGroup.getItem(childPosition).getId());
			// selectedMarketId holds the market last applied, so a pick that maps to the same
			// market leaves group 2 and its selection as they are.
			if(position == selectedMarketId) return;
			selectedMarketId = position;
			switch (position) {
			case 3012:
				subGroup = new MarketGroup(subGroup.getTitle(), adapter.getMarketOrderDataHelper().getThirdGroupItems3012());
				adapter.setGroupInfo(2, subGroup);
				MarketSelector.setMarketId(marketSelector, 3012);
				break;
			case 3080:
				subGroup = new MarketGroup(subGroup.getTitle(), adapter.getMarketOrderDataHelper().getThirdGroupItems3080());
				adapter.setGroupInfo(2, subGroup);
				MarketSelector.setMarketId(marketSelector, 3080);
				break;
			case 3081:
				subGroup = new MarketGroup(subGroup.getTitle(), adapter.getMarketOrderDataHelper().getThirdGroupItems3081());
				adapter.setGroupInfo(2, subGroup);
				MarketSelector.setMarketId(marketSelector, 3081);
				break;
			default:
				break;
			}
		}
	}
	
	
	
	/**
	 * Collapses each expanded group among the first parent.getChildCount() positions except the
	 * tapped one, then toggles the tapped group. Returning true stops the list from also toggling
	 * the group itself.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		
		int count = parent.getChildCount();
		for(int i=0;i<count;i++){
			// 如果 i刚好为 点击的组索引，则保留该项
			if(groupPosition != i){
				// 判断i索引下组有没有展开，展开则进行收起操作
				if(parent.isGroupExpanded(i)){
					parent.collapseGroup(i); // 收起
				}
			}
			
		}
		
		
		// 如果该组已经展开，情况是 需要收起它
		if(parent.isGroupExpanded(groupPosition)){
			parent.collapseGroup(groupPosition);// 收起
		}else if(!parent.isGroupExpanded(groupPosition)){
			parent.expandGroup(groupPosition);
		}
		return true;
	}
	
	/**
	 * 保存选择的设置到缓存中
	 */
	public void saveSelect(){
		// collect() must run first, because every getter below returns values captured by the last
		// collect().
		marketSelector.collect();
		final Context context = getContext();
		final String spName = "_sp_hexin_table";
		// Yields a string such as "sortorder=1\nmarketid=5\nsortid=7" when the selected item ids
		// in the three groups are 1, 5 and 7.
		String tableOrder = marketSelector.getMarketOrder();
		PrefUtil.put(context, spName, "marketOrder", tableOrder);
		PrefUtil.put(context, spName, "market_name", marketSelector.getMarketName());
		PrefUtil.put(context, spName, "market_order_by_name", marketSelector.getOrderByName());
		PrefUtil.put(context, spName, "market_sort_order_id", marketSelector.getSortOrderId());
		PrefUtil.put(context, spName, "market_order_by_id", marketSelector.getOrderById());
		// This stores the market code applied to position 2, not an item id.
		PrefUtil.put(context, spName, "market_select_menuid3", marketSelector.getSelectMenuId3());
		PrefUtil.put(context, spName, "market_group1_select_index", marketSelector.getGroup1SelectIndex());
		PrefUtil.put(context, spName, "market_group2_select_index", marketSelector.getGroup2SelectIndex());
		PrefUtil.put(context, spName, "market_group3_select_index", marketSelector.getGroup3SelectIndex());
		PrefUtil.put(context, spName, "gg_market_id", marketSelector.getGgMarketId());
		
		// The key has the form 6.DIALOGID.index0.index1.index2; selected indexes 1, 0 and 3 give
		// "6.2280.1.0.3".
		StringBuilder sb = new StringBuilder();
		sb.append(6).append('.')
		.append(DIALOGID).append('.')
		.append(marketSelector.getGroup1SelectIndex())
				.append('.')
				.append(marketSelector.getGroup2SelectIndex())
				.append('.')
		.append(marketSelector.getGroup3SelectIndex());
		RequestSender.getStatistics().saveBehavior(sb.toString(), 5,
				UserBehaviorAnalysis.getActimeTime());
	}

	/**
	 * 读取三组的当前选择：第一组升降序，第二组市场，第三组排序列。
	 * collect() 之后各 getter 返回其结果。
	 */
	static class MarketSelector {

		private AssociatedExpandableList list;
		/** 第三组菜单对应的市场分类 3012/3080/3081 */
		private int marketId;
		private int sortOrderId;
		/**
		 * ggMarketId and marketName come from the selected item at position 1, sortOrderId from
		 * position 0, and orderById and orderByName from position 2.
		 */
		private int ggMarketId;
		private String marketName;
		private int orderById;
		private String orderByName;
		private int group1SelectIndex;
		private int group2SelectIndex;
		private int group3SelectIndex;

		/**
		 * Starts from the stored code, so getSelectMenuId3 has a value even if the user never
		 * changes the market.
		 */
		MarketSelector(AssociatedExpandableList list) {
			this.list = list;
			this.marketId = getAdapter(list).getMarketOrderDataHelper().marketId;
		}

		/**
		 * Called by changeSubGroup each time position 2 is rebuilt for a new code.
		 */
		static void setMarketId(MarketSelector selector, int marketId) {
			selector.marketId = marketId;
		}

		/**
		 * Reads the selected index of each of the three groups and the item at that index. A null
		 * item gives 0 or "" for the ids and names, except sortOrderId, which falls back to the
		 * index itself; for example, index 1 with no item gives sortOrderId 1.
		 */
		void collect() {
			ExpandableListAdapter adapter = getAdapter(list);
			MarketGroup group1 = (MarketGroup) adapter.getGroup(0);
			MarketGroup group2 = (MarketGroup) adapter.getGroup(1);
			MarketGroup group3 = (MarketGroup) adapter.getGroup(2);
			group1SelectIndex = group1.getSelectedIndex();
			group2SelectIndex = group2.getSelectedIndex();
			group3SelectIndex = group3.getSelectedIndex();
			MarketItem sortItem = group1.getItem(group1SelectIndex);
			MarketItem marketItem = group2.getItem(group2SelectIndex);
			MarketItem orderItem = group3.getItem(group3SelectIndex);
			sortOrderId = sortItem != null ? sortItem.getId() : group1SelectIndex;
			ggMarketId = marketItem != null ? marketItem.getId() : 0;
			marketName = marketItem != null ? marketItem.getName() : "";
			orderById = orderItem != null ? orderItem.getId() : 0;
			orderByName = orderItem != null ? orderItem.getName() : "";
		}

		/** 请求参数 "sortorder=..\nmarketid=..\nsortid=.." */
		String getMarketOrder() {
			return "sortorder=" + sortOrderId + "\n" + "marketid=" + ggMarketId + "\n" + "sortid=" + orderById;
		}

		String getMarketName() {
			return marketName;
		}

		String getOrderByName() {
			return orderByName;
		}

		int getSortOrderId() {
			return sortOrderId;
		}

		int getOrderById() {
			return orderById;
		}

		/**
		 * Returns the market code, not the id of a selected item.
		 */
		int getSelectMenuId3() {
			return marketId;
		}

		int getGroup1SelectIndex() {
			return group1SelectIndex;
		}

		int getGroup2SelectIndex() {
			return group2SelectIndex;
		}

		int getGroup3SelectIndex() {
			return group3SelectIndex;
		}

		int getGgMarketId() {
			return ggMarketId;
		}
	}

}
