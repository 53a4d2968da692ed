/*
 * Handles table replies the same way as the linear variant, but on a relative layout.
 * handleTableDataReply turns the per-column data into rows, pushes them into the adapter made by
 * initMTableAdapter, and then calls initData with the raw row and column counts. initData is the
 * overridable step that reacts to the result; here it only shows a notice dialog when either count
 * is 0. onFinishInflate must have run first so that tableListView and ta exist, and it also gives
 * the list a themed divider 3 pixels high.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.qrcodelib.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MTabRelativeLayout extends MRelativeLayout implements AdapterView.OnItemClickListener {

	/**
	 * 适配器
	 */
	public MTableAdapter ta;

	/**
	 * 列表
	 */
	public ListView tableListView;

	public MTabRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void handleTableDataReply(StuffTableStruct tableData) {
		final int row = tableData.getRow(); // 多少组
		final int col = tableData.getCol(); // 多少列
		final String[] head = tableData.getTableHead(); // 表头数据
		final int[] headId = tableData.getTableHeadId();// 表头列keyId

		// Null header ids or a negative row count abandon the reply without touching the list.
		if (headId == null || row < 0) {
			return;
		}

		// 初始化表头颜色
		final int[] flags = new int[headId.length];

		for (int i = 0; i < headId.length; i++) {
			flags[i] = 0xFF000000;
		}

		MTableAdapter.TableStruct tableStruct = new MTableAdapter.TableStruct();
		tableStruct.header = new MTableAdapter.TableHeader();
		tableStruct.header.flags = flags;
		tableStruct.header.names = head;
		tableStruct.header.ids = headId;

		List<MTableAdapter.TableRow2> rows = new ArrayList<MTableAdapter.TableRow2>();
		final int len = headId.length;
		// Builds row i from element i of each column's data and color arrays, in header order.
		// Missing data leaves null and missing colors leave 0.
		for (int i = 0; i < row; i++) {
			MTableAdapter.TableRow2 r = new MTableAdapter.TableRow2();
			r.values = new String[len];
			r.ids = new int[len];

			for (int row1 = 0; row1 < len; row1++) {
				final int fieldId = headId[row1];
				String[] d = tableData.getData(fieldId);
				int[] cs = tableData.getDataColor(fieldId);
				if (d != null) {
					r.values[row1] = d[i];
				}

				if (cs != null) {
					r.ids[row1] = cs[i];
				}
			}
			rows.add(r);
		}
		tableStruct.rows = rows;
		setTableData(tableStruct);
		// Runs after the adapter is updated, so an override already sees the new rows in the list.
		initData(tableStruct, row, col);

	}

	/**
	 * 数据设置后的处理，无数据时弹出提示
	 * 
	 * @param tableStruct
	 * @param row
	 * @param col
	 */
	public void initData(MTableAdapter.TableStruct tableStruct, int row, int col) {
		// Either count being 0 counts as no data, for example 0 rows with 5 columns.
		if (row == 0 || col == 0) {
			DialogFactory.createSimpleDialog(getContext(),
					getResources().getString(R.string.revise_notice), "没有符合条件的数据", "确定").show();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		tableListView = (ListView) findViewById(android.R.id.list);

		ta = initMTableAdapter(getContext());

		tableListView.setAdapter(ta);
		tableListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tableListView.setOnItemClickListener(this);
		// The divider color is read from the current theme each time the view finishes inflating.
		tableListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
				com.evtanix.plat.android.R.color.list_divide_color)));
		tableListView.setDividerHeight(3);

	}

	/**
	 * 设置数据到列表
	 * 
	 * @param tableData
	 */
	public void setTableData(MTableAdapter.TableStruct tableData) {
		ta.setTableStruct(tableData);
		ta.replaceAll(tableData.rows);
	}

	/**
	 * 初始化适配器
	 * 
	 * @param context
	 * @return 不能为空
	 */
	public abstract MTableAdapter initMTableAdapter(Context context);

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}
}
