/*
 * Replaces the parent's empty-data dialog with two hooks. initData calls initArrayData when both
 * the row and column counts are nonzero, and doNoTableData otherwise.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evtanix.android.view.adapter.MTableAdapter;

/**
 * 按有无表格数据分别处理的列表布局
 * 
 */
public abstract class MTabRelativeLayoutC extends MTabRelativeLayout {

	public MTabRelativeLayoutC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initData(MTableAdapter.TableStruct tableStruct, int row, int col) {
		if (row != 0 && col != 0) {
			initArrayData(tableStruct, row);
		} else {
			doNoTableData();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Overrides the parent's FOCUS_BLOCK_DESCENDANTS, so row children may take focus before
		// the list itself does.
		tableListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		tableListView.setOnItemClickListener(this);
	}

	/**
	 * 数据不为空时的处理方式
	 * 
	 * @param tableStruct
	 * @param row
	 */
	public abstract void initArrayData(MTableAdapter.TableStruct tableStruct, int row);

	/**
	 * 没有数据时的处理方式
	 */
	public abstract void doNoTableData();

}
