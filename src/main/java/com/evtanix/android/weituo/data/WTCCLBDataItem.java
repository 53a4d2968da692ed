/*
 * Keeps the inherited holdings table plus an optional cached list of display rows, and decides
 * whether a newly received table counts as changed: first by row count, then by three key columns.
 * The display cache plays no part in that check.
 */
package com.evtanix.android.weituo.data;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 委托交易模块持仓列表数据模型
 */
public class WTCCLBDataItem extends AbsWTDataItem implements Serializable {
	public static final long serialVersionUID = 111034960265467545L;
	/**
	 * 缓存展示使用的数据
	 */
	public ArrayList<WeiTuoChicangStockListNew.StockListItem> displayDatas = null;

	{
		// Runs on every construction, tagging each item with type 1.
		setType(1);
	}

	/**
	 * 删除展示数据缓存
	 */
	public void clearDisplayData() {
		this.displayDatas = null;
	}

	/**
	 * 获取展示数据
	 */
	public ArrayList<WeiTuoChicangStockListNew.StockListItem> getDisplayDatas() {
		return displayDatas;
	}

	/**
	 * 设置展示数据
	 * 
	 * @param displayDatas
	 */
	public void setDisplayDatas(ArrayList<WeiTuoChicangStockListNew.StockListItem> displayDatas) {
		this.displayDatas = displayDatas;
	}

	@Override
	public boolean isChanage(AbsWTDataItem target) {
		// A null target, or null data on either side, counts as changed, since instanceof is false
		// for null.
		if (target == null || !(target.getData() instanceof StuffTableStruct)
				|| !(getData() instanceof StuffTableStruct)) {
			return true;
		}
		boolean isChange = true;
		StuffTableStruct originData = getData();
		StuffTableStruct newData = target.getData();
		if (originData.getRow() != newData.getRow()) {
			return true;
		}
		int[] totalValues = { DATAID_CHIANG, DATAID_KEYONG, DATAID_CHENGBEN };
		// 判断三个关键字段是否都相同，都相同结果为不变
		boolean isSame = true;
		for (int value : totalValues) {
			// Arrays.equals treats two null arrays as equal; differences in any column outside
			// these three are ignored.
			isSame = isSame && Arrays.equals(originData.getData(value),
					newData.getData(value));
			if (!isSame) {
				break;
			}
		}
		isChange = !isSame;
		return isChange;
	}
}
