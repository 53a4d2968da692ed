/*
 * Holds a table tagged with type 3 and reports it changed when the row counts differ or any column
 * listed in WithDrawals.ids differs between the two tables.
 */
package com.evtanix.android.weituo.data;

import com.evtanix.android.weituo.component.WithDrawals;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 委托交易模块撤单列表数据模型
 */
public class WTCDLBDataItem extends AbsWTDataItem implements Serializable {
	public static final long serialVersionUID = -345462292798664185L;

	{
		setType(3);
	}

	@Override
	public boolean isChanage(AbsWTDataItem target) {
		boolean isChange = false;
		if (target == null) {
			isChange = true;
		} else {
			// Both tables null means unchanged; if only one is null, the next branch's instanceof
			// check fails and it counts as changed.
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
				} else if (originRow == 0 && newRow == 0) {
					return false;
				} else {
					// 逐列比较数据
					int lenOrigin = WithDrawals.ids.length;
					int lenNew = WithDrawals.ids.length;
					for (int i = 0; i < lenOrigin && i < lenNew; i++) {
						int key = WithDrawals.ids[i];
						// Once a difference is found, || skips further getData calls, though the
						// loop still runs over every id.
						isChange = isChange
								|| !Arrays.equals(originData.getData(key), newData.getData(key));
					}
				}
			}
		}
		return isChange;
	}
}
