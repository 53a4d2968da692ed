/*
 * Turns a table reply into adapter rows and shows them in the ListView whose id is
 * android.R.id.list. onFinishInflate must run first, because it finds that list and creates the
 * adapter through initMTableAdapter. handleTableDataReply then turns the per-column data into rows
 * and passes them to setTableData. After that it calls the doAfterDataReceveAndSet hook. When
 * there are no rows or no columns, handleTableDataEmptyReply may deal with it; if it returns
 * false, a notice dialog is shown.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.qrcodelib.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MTabLinearLayout extends MLinearLayout implements AdapterView.OnItemClickListener {
	/**
	 * 适配器
	 */
	public MTableAdapter ta;
	/**
	 * 表数据
	 */
	public ListView tableListView;

	public MTabLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void handleTableDataReply(@NonNull StuffTableStruct tableData) {

		final int row = tableData.getRow(); // 多少组
		final int col = tableData.getCol(); // 多少列
		final String[] head = tableData.getTableHead(); // 表头数据
		final int[] headId = tableData.getTableHeadId();// 表头列keyId

		// A null header id array or a negative row count drops the reply and leaves the list as it
		// was.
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
		// Data arrives per column, keyed by field id, and this loop turns it into rows. For
		// example, row=2 and headId={10,11} give two rows, and the j-th value of row i is
		// getData(headId[j])[i]. A column with no data leaves a null value, and one with no colors
		// leaves 0.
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
		doAfterDataReceveAndSet(tableStruct);
		// This check comes after setTableData, so an empty reply still hands an empty row list to
		// the adapter before the notice appears.
		if (row == 0 || col == 0) {
			if (!handleTableDataEmptyReply(tableData)) {
				DialogHelper.showOkDialog(getContext(), getResources().getString(R.string.revise_notice),
						"没有符合条件的数据", "确定", null);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// The layout must contain a ListView with this id, or the calls below fail on null.
		tableListView = (ListView) findViewById(android.R.id.list);

		ta = initMTableAdapter(getContext());

		tableListView.setAdapter(ta);
		// Blocking descendant focus keeps row children from taking focus, so item clicks reach
		// onItemClick.
		tableListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tableListView.setOnItemClickListener(this);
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
	 * 数据处理完成
	 * 
	 * @param tableData
	 */
	public void doAfterDataReceveAndSet(MTableAdapter.TableStruct tableData) {

	}

	/**
	 * 初始化适配器
	 * 
	 * @param context
	 * @return 不能为空
	 */
	public abstract MTableAdapter initMTableAdapter(Context context);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
