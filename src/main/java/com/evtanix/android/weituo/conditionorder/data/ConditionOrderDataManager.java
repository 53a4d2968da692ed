/*
 * Keeps three in-memory lists of condition orders, one per status constant (monitoring, triggered,
 * invalid), in a shared instance created on first use. setConditionOrderData sends raw Condition
 * lists through DataParse, then either replaces the chosen list or appends to it, depending on
 * isLoadMore. The other public methods pick a list with the same constant, then look up, update
 * the status of, or remove entries by condition number. With a type outside 1 to 3, reads return
 * null and writes change nothing.
 */
package com.evtanix.android.weituo.conditionorder.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConditionOrderDataManager {

	/**
	 * 监控中
	 */
	public static final int WHITCH_CONTROL = 0x01;
	/**
	 * 已触发
	 */
	public static final int WHITCH_TRIGGERED = 0x02;
	/**
	 * 无效
	 */
	public static final int WHITCH_INVALID = 0x03;

	public static ConditionOrderDataManager instance;
	/**
	 * 监控中的列表
	 */
	public List<ConditionOrderData> mControlList = new ArrayList<ConditionOrderData>();
	/**
	 * 已触发的列表 
	 */
	public List<ConditionOrderData> mTriggeredList = new ArrayList<ConditionOrderData>();
	/**
	 * 无效条件单列表
	 */
	public List<ConditionOrderData> mInvalidList = new ArrayList<ConditionOrderData>();

	public static ConditionOrderDataManager getInstance() {

		if (instance == null) {
			instance = new ConditionOrderDataManager();
		}
		return instance;
	}

	private void controlListClear() {
		mControlList.clear();
		mControlList = null;
	}

	private void invalidListClear() {
		mInvalidList.clear();
		mInvalidList = null;
	}

	/**
	 * A load-more page is appended after the existing entries. A refresh empties the list, or
	 * creates it if clearAllData left it null, and then fills it with the new page.
	 */
	private void setControlList(boolean isLoadMore,
			List<ConditionOrderData> list) {
		if (isLoadMore) {// 上拉加载更多
			mControlList.addAll(list);
		} else {
			if (mControlList == null) {
				mControlList = new ArrayList<ConditionOrderData>();
			} else {
				mControlList.clear();
			}
			mControlList.addAll(list);
		}
	}

	/**
	 * Uses the same append-or-replace rule as setControlList, applied to the invalid list.
	 */
	private void setInvalidList(boolean isLoadMore,
			List<ConditionOrderData> list) {
		if (isLoadMore) {// 上拉加载更多
			mInvalidList.addAll(list);
		} else {
			if (mInvalidList == null) {
				mInvalidList = new ArrayList<ConditionOrderData>();
			} else {
				mInvalidList.clear();
			}
			mInvalidList.addAll(list);
		}
	}

	/**
	 * Uses the same append-or-replace rule as setControlList, applied to the triggered list.
	 */
	private void setTriggeredList(boolean isLoadMore,
			List<ConditionOrderData> list) {

		if (isLoadMore) { // 上拉加载更多
			mTriggeredList.addAll(list);
		} else {
			if (mTriggeredList == null) {
				mTriggeredList = new ArrayList<ConditionOrderData>();
			} else {
				mTriggeredList.clear();
			}
			mTriggeredList.addAll(list);
		}
	}

	private void triggeredListClear() {
		mTriggeredList.clear();
		mTriggeredList = null;
	}

	/**
	 * 清除所有数据
	 */
	public void clearAllData() {
		controlListClear();
		triggeredListClear();
		invalidListClear();
		// Dropping the shared instance makes the next getInstance call build a new manager with
		// three empty lists.
		instance = null;
	}

	/**
	 * @分类型删除单条数据
	 * @param deleteNo
	 *            要删除单子的id
	 * @param WHITCH_TYPE
	 *            根据单子所在页面 删除不同类型的单子
	 */
	public void deleteConditionOrder(String deleteNo, int WHITCH_TYPE) {
		List<ConditionOrderData> list = null;
		switch (WHITCH_TYPE) {
		case WHITCH_CONTROL:
			list = mControlList;
			break;
		case WHITCH_TRIGGERED:
			list = mTriggeredList;
			break;
		case WHITCH_INVALID:
			list = mInvalidList;
			break;

		default:
			break;
		}
		if (list != null) {
			// Iterator.remove drops entries during the traversal without a
			// ConcurrentModificationException. Every entry whose number matches is removed, not
			// only the first.
			Iterator<ConditionOrderData> it = list.iterator();
			while (it.hasNext()) {
				ConditionOrderData data = it.next();
				String key = data.getConditionNo();
				if (deleteNo.equals(key)) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Returns the manager's own list object, so a caller's changes to it show up here. For
	 * example, 0x02 gives mTriggeredList and 0x04 gives null.
	 */
	public List<ConditionOrderData> getConditionList(int WHITCH_TYPE) {
		switch (WHITCH_TYPE) {
		case WHITCH_CONTROL:
			return mControlList;
		case WHITCH_TRIGGERED:
			return mTriggeredList;
		case WHITCH_INVALID:
			return mInvalidList;

		default:
			break;
		}
		return null;
	}

	/**
	 * 获得对应id的条件单
	 */
	public ConditionOrderData getConditionOrder(String id, int whichList) {

		// A null or empty id returns null before any list is searched. Otherwise the first entry
		// whose number equals id is returned.
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		List<ConditionOrderData> list = getConditionList(whichList);
		if (list != null) {
			for (ConditionOrderData conditionOrderData : list) {
				if (id.equals(conditionOrderData.getConditionNo())) {
					return conditionOrderData;
				}
			}
		}
		return null;
	}



	/**
	 * @设置数据
	 * @param WHITCH_TYPE
	 * @param isLoadMore
	 * @param list
	 */
	public void setConditionOrderData(int WHITCH_TYPE, boolean isLoadMore,
			List<Condition> list) {

		List<ConditionOrderData> dataList = DataParse.getParseList(list);
		// Null comes back only when the input list is null, and then the stored data is left
		// untouched. An empty input on a refresh empties the chosen list.
		if (dataList == null) {
			return;
		}
		switch (WHITCH_TYPE) {
		case WHITCH_CONTROL:
			setControlList(isLoadMore, dataList);
			break;
		case WHITCH_TRIGGERED:
			setTriggeredList(isLoadMore, dataList);
			break;
		case WHITCH_INVALID:
			setInvalidList(isLoadMore, dataList);
			break;
		default:
			break;
		}
	}

	/**
	 * @更新条件单
	 */
	public void updateConditionOrder(ConditionOrderData value, int WHITCH_TYPE) {

		List<ConditionOrderData> list = null;
		switch (WHITCH_TYPE) {
		case WHITCH_CONTROL:
			list = mControlList;
			break;
		case WHITCH_TRIGGERED:
			list = mTriggeredList;
			break;
		case WHITCH_INVALID:
			list = mInvalidList;
			break;

		default:
			break;
		}
		if (list == null) {
			return;
		}
		// The loop stops at the first matching condition number and copies only the status from
		// value. TextUtils.equals also counts two null numbers as a match.
		for (ConditionOrderData data : list) {
			if (TextUtils.equals(data.getConditionNo(),
					value.getConditionNo())) {

				data.setStatus(value.getStatus());// 目前只支持 只更新单子状态

				break;
			}
		}
	}

}
