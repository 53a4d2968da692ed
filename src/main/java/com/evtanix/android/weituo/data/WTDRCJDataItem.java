/*
 * Holds a table tagged with type 4 and judges it changed only by row count, so two tables with
 * equal row counts but different cells count as unchanged.
 */
package com.evtanix.android.weituo.data;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.io.Serializable;

/**
 * 委托交易模块数据模型，按数据行数判断是否变化
 */
public class WTDRCJDataItem extends AbsWTDataItem implements Serializable {
	public static final long serialVersionUID = 3270756527039255872L;

	{
		setType(4);
	}

	@Override
	public boolean isChanage(AbsWTDataItem target) {
		boolean isChange = false;
		if (target == null) {
			isChange = true;
		} else {

			// Both null is unchanged; exactly one null fails instanceof and counts as changed.
			if (target.getData() == null && getData() == null) {
				isChange = false;
			} else if (!(target.getData() instanceof StuffTableStruct)
					|| !(getData() instanceof StuffTableStruct)) {
				isChange = true;
			} else {
				StuffTableStruct originData = getData();
				StuffTableStruct newData = target.getData();

				int originRow = originData.getRow();
				int newRow = newData.getRow();
				if (originRow != newRow) {
					return true;
				}
			}
		}
		return isChange;
	}
}
