/*
 * Builds the option lists for three selection groups of a market ordering screen from Android
 * string and integer array resources, and picks the starting selection of each group from values
 * stored in shared preferences. Everything is done once in the constructor. The stored market id
 * is mapped to one of three categories, and that category decides which of the three third-group
 * lists goes into groupItemLists. Each MarketGroup then pairs a name from group_name with the list
 * at the same index. The first and third groups get their selection by finding a stored id in
 * their list, and the second group by matching the stored market id.
 */
package com.evtanix.android.component;

import android.content.Context;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.MarketGroup;
import unnamed.MarketItem;
import unnamed.SharedPrefUtils;

public class MarketOrderDataHelper {
	/**
	 * Index in the first group's list of the item whose id equals the stored sort-order id; it
	 * stays 0 when no item matches.
	 */
	public int sortOrderIndex = 0;
	/**
	 * Index in the second group of the item whose id equals the raw stored market id; it stays 0
	 * when none matches.
	 */
	public int secondGroupIndex = 0;
	public int orderByIndex = 0;
	/**
	 * Holds the category returned by toMarketId, which is -1 when the stored id is not mapped, so
	 * the 3012 default lasts only until the constructor runs.
	 */
	public int marketId = 3012;
	public int[] firstGroupIds;
	public int[] secondGroupIds;
	public int[] thirdGroupIds3012;
	public int[] thirdGroupIds3081;
	public int[] thirdGroupIds3080;
	public String[] firstGroupNames;
	public String[] groupNames;
	public String[] secondGroupNames;
	public String[] thirdGroupNames3012;
	public String[] thirdGroupNames3081;
	public String[] thirdGroupNames3080;
	public Context context;
	public ArrayList<MarketItem> firstGroupItems;
	public ArrayList<MarketItem> secondGroupItems;
	public ArrayList<MarketItem> thirdGroupItems3012;
	public ArrayList<MarketItem> thirdGroupItems3080;
	public ArrayList<MarketItem> thirdGroupItems3081;
	public static final int MARKET_ID_3012 = 3012;
	public static final int MARKET_ID_3080 = 3080;
	public static final int MARKET_ID_3081 = 3081;
	/**
	 * Lists in group order: first, second, then the one third list chosen by marketId, or no third
	 * list when marketId is -1.
	 */
	public ArrayList<ArrayList<MarketItem>> groupItemLists;

	public MarketOrderDataHelper(Context context) {
		this.context = context;
		// All lists, selection indexes and groups are built here, so getGroups has its result as
		// soon as the constructor returns.
		loadGroups();
	}

	public ArrayList<MarketGroup> groups;

	private void loadGroups() {
		int market_id = SharedPrefUtils.getInt(this.context,
				"_sp_hexin_table", "gg_market_id", 0);
		// Example: a stored 9 maps to MARKET_ID_3080, and a stored 16 maps to -1.
		marketId = toMarketId(market_id);
		// 创建第一组的数据源
		groupItemLists = new ArrayList<ArrayList<MarketItem>>();
		firstGroupItems = new ArrayList<MarketItem>();
		firstGroupNames = context.getResources().getStringArray(
				R.array.first_group_name);
		firstGroupIds = context.getResources().getIntArray(
				R.array.first_group_id);
		// The loop runs over the names array and reads the ids by the same index, so each ids
		// array must be at least as long as its names array.
		for (int i = 0; i < firstGroupNames.length; i++) {
			MarketItem item = new MarketItem(firstGroupIds[i],
					firstGroupNames[i]);
			firstGroupItems.add(item);
		}
		// 创建第二组的数据源
		secondGroupItems = new ArrayList<MarketItem>();
		secondGroupNames = context.getResources().getStringArray(
				R.array.second_group_name);
		secondGroupIds = context.getResources().getIntArray(
				R.array.second_group_id);
		for (int j = 0; j < secondGroupNames.length; j++) {
			MarketItem item = new MarketItem(secondGroupIds[j],
					secondGroupNames[j]);
			secondGroupItems.add(item);
			// The raw stored id is compared here, not the mapped marketId: a stored 5 selects the
			// second-group entry whose id is 5.
			if (secondGroupIds[j] == market_id) {
				secondGroupIndex = j;

				SharedPrefUtils.saveInt(context, "_sp_hexin_table",
						"market_group2_select_index", 0);
			}
		}
		// 创建第三组的数据源
		thirdGroupItems3012 = new ArrayList<MarketItem>();
		thirdGroupNames3012 = context.getResources().getStringArray(R.array.third_group_name3012);
		thirdGroupIds3012 = context.getResources().getIntArray(R.array.third_group_id3012);
		for (int k = 0; k < thirdGroupNames3012.length; k++) {
			MarketItem item = new MarketItem(
					thirdGroupIds3012[k],
					thirdGroupNames3012[k]);
			thirdGroupItems3012.add(item);
		}
		thirdGroupItems3080 = new ArrayList<MarketItem>();
		thirdGroupNames3080 = context.getResources().getStringArray(
				R.array.third_group_name3080);
		thirdGroupIds3080 = context.getResources().getIntArray(
				R.array.third_group_id3080);
		for (int k = 0; k < thirdGroupNames3080.length; k++) {
			MarketItem item = new MarketItem(
					thirdGroupIds3080[k],
					thirdGroupNames3080[k]);
			thirdGroupItems3080.add(item);
		}
		thirdGroupItems3081 = new ArrayList<MarketItem>();
		thirdGroupNames3081 = context.getResources().getStringArray(
				R.array.third_group_name3081);
		thirdGroupIds3081 = context.getResources().getIntArray(
				R.array.third_group_id3081);
		for (int k = 0; k < thirdGroupNames3081.length; k++) {
			MarketItem item = new MarketItem(
					thirdGroupIds3081[k],
					thirdGroupNames3081[k]);
			thirdGroupItems3081.add(item);
		}
		
		groupItemLists.add(firstGroupItems);
		groupItemLists.add(secondGroupItems);
		// Only the list that matches the mapped category becomes the third group.
		if (marketId == MARKET_ID_3012) {
			groupItemLists.add(thirdGroupItems3012);
		} else if (marketId == MARKET_ID_3080) {
			groupItemLists.add(thirdGroupItems3080);
		} else if (marketId == MARKET_ID_3081) {
			groupItemLists.add(thirdGroupItems3081);
		}
		// 加载group分组
		groupNames = context.getResources().getStringArray(R.array.group_name);
		groups = new ArrayList<MarketGroup>();
		// Name i is paired with list i, so group_name must not have more entries than
		// groupItemLists holds; with marketId -1 that is only two.
		for (int i = 0; i < groupNames.length; i++) {
			MarketGroup group = new MarketGroup(groupNames[i],
					groupItemLists.get(i));
			// 设置当前group的初始选择
			if (i == 0) {
				// The stored value is an item id, not a position, so the matching item's position
				// has to be looked up in the list.
				int market_sort_order_index = SharedPrefUtils.getInt(
						context, "_sp_hexin_table",
						"market_sort_order_id", 0);
				ArrayList<MarketItem> list = groupItemLists.get(i);
				for (int k = 0; k < list.size(); k++) {
					if (list.get(k).getId() == market_sort_order_index) {
						sortOrderIndex = k;
						break;
					}
				}
				group.setSelectedIndex(sortOrderIndex);
			} else if (i == 1) {
				group.setSelectedIndex(secondGroupIndex);
			} else if (i == 2) {
				// 34818 is the id used when nothing is stored; as with the first group, no
				// matching id leaves orderByIndex at 0.
				int order_by_index = SharedPrefUtils.getInt(context, 
						"_sp_hexin_table",
						"market_order_by_id",
						34818);
				ArrayList<MarketItem> list = groupItemLists.get(i);
				for (int k = 0; k < list.size(); k++) {
					if (list.get(k).getId() == order_by_index) {
						orderByIndex = k;
						break;
					}
				}
				group.setSelectedIndex(orderByIndex);
			}
			groups.add(group);
		}
	}

	public ArrayList<MarketGroup> getGroups() {
		return groups;
	}
	
	/**
	 * Only the field is replaced; groupItemLists and groups keep the list they were built with.
	 */
	public void setThirdGroupItems3080(ArrayList<MarketItem> list) {
		thirdGroupItems3080 = list;
	}
	
	public ArrayList<MarketItem> getThirdGroupItems3080() {
		return thirdGroupItems3080;
	}
	
	public ArrayList<MarketItem> getThirdGroupItems3081() {
		return thirdGroupItems3081;
	}
	
	public void setThirdGroupItems3012(ArrayList<MarketItem> list) {
		thirdGroupItems3012 = list;
	}
	
	public ArrayList<MarketItem> getThirdGroupItems3012() {
		return thirdGroupItems3012;
	}
	
	public void setThirdGroupItems3081(ArrayList<MarketItem> list) {
		thirdGroupItems3081 = list;
	}

	// 将市场编号映射为第三组数据源对应的市场分类，未知编号返回-1
	private int toMarketId(int id) {
		// Example: 13 gives MARKET_ID_3012, 14 gives MARKET_ID_3080 and 12 gives MARKET_ID_3081.
		switch (id) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 13:
		case 15:
		case 23:
		case 22:
			return MARKET_ID_3012;
		case 5:
		case 9:
		case 10:
		case 14:
			return MARKET_ID_3080;

		case 6:
		case 7:
		case 8:
		case 11:
		case 12:
			return MARKET_ID_3081;
		}
		return -1;
	}
}
