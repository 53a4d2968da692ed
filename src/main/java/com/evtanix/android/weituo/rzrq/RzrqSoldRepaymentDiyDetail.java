/*
 * Shows the details of one RowData received as a runtime parameter of value type 53.
 * parseRuntimeParam stores the row and calls initData. initData needs the views found in
 * onFinishInflate, so the parameter must arrive after inflation. Stock name, stock code, date and
 * HTBH go into fixed text views, and every other column becomes a title/value item in detailList.
 * The Component and DataReceiver callbacks other than parseRuntimeParam, onFinishInflate and
 * onRemove have empty bodies, apart from OnNotifyProcess, which returns 0.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.adapter.MListBaseAdapter;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ViewHolder;

public class RzrqSoldRepaymentDiyDetail extends LinearLayout implements Component, DataReceiver {

	/**
	 * 合同编号
	 */
	public static final int HTBH = 2135;
	/**
	 * 股票代码
	 */
	public static final int STOCK_CODE = 2102;
	/**
	 * 股票名称
	 */
	public static final int STOCK_NAME = 2103;
	/**
	 * 借款日期
	 */
	public static final int DEBTS_DATE = 2949;
	
	/**
	 * Null until parseRuntimeParam receives a RowData; initData and getListData do nothing useful
	 * while it is null.
	 */
	public RzrqSoldRepaymentDiy.RowData bean;
	
	public TextView stockname;
	public TextView stockcode;
	public TextView jkrq;
	public TextView hybh;
	public ListView detailList;

	public RzrqSoldRepaymentDiyDetail(Context context) {
		super(context);
	}
	public RzrqSoldRepaymentDiyDetail(Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills the four header text views, using "" for any absent field, then attaches a fresh
	 * adapter built from getListData.
	 */
	private void initData() {
		if (bean != null) {
			String stockName = bean.getFieldPair(STOCK_NAME) == null ? "" : bean
					.getFieldPair(STOCK_NAME)[1];
			String stockCode = bean.getFieldPair(STOCK_CODE) == null ? "" : bean
					.getFieldPair(STOCK_CODE)[1];
			String htbh = bean.getFieldPair(HTBH) == null ? "" : bean
					.getFieldPair(HTBH)[1];
			String jkrq = bean.getFieldPair(DEBTS_DATE) == null ? "" : bean
					.getFieldPair(DEBTS_DATE)[1];
			
			stockname.setText(stockName);
			stockcode.setText(stockCode);
			this.jkrq.setText(jkrq);
			hybh.setText(htbh);
			detailList.setAdapter(new MListBaseAdapter<DetailItem>(getContext(),
					R.layout.view_weituo_rzrq_repayment_detail_item,
					getListData()) {
				@Override
				public void setValue(ViewHolder viewHolder, DetailItem data,
						int position) {
					if (viewHolder == null || data == null) {
						return;
					}
					
					viewHolder.setText2(R.id.title_tv, (CharSequence) data.title);
					viewHolder.setText2(R.id.value_tv, (CharSequence) data.value);
				}
			});
		}
	}
	/**
	 * Looks up the header views and detailList; initData dereferences these, so it needs
	 * onFinishInflate to have run first.
	 */
	private void initViews() {
		stockname = (TextView) findViewById(R.id.stock_name_tv);
		stockcode = (TextView) findViewById(R.id.stock_code_tv);
		jkrq = (TextView) findViewById(R.id.jksj_tv);
		hybh = (TextView) findViewById(R.id.hybh_tv);
		detailList = (ListView) findViewById(R.id.detail_list);
		
	}
	/**
	 * Keeps every column except the four header ids, in column order. Example: ids {2102, 2103, X,
	 * 2135} yield a single item for X. Values can be null when the table had no data for that
	 * column.
	 */
	public List<DetailItem> getListData() {
		if (bean == null) {
			return null;
		}

		String[] values = bean.getValues();
		int[] ids = bean.getIds();
		String[] titles = bean.getTitles();
		int len = ids.length;

		List<DetailItem> detailItems = new ArrayList<DetailItem>();
		for (int i = 0; i < len; i++) {
			DetailItem item = new DetailItem();
			if((ids[i] == STOCK_CODE) || (ids[i] == STOCK_NAME)
					|| (ids[i] == DEBTS_DATE) || (ids[i] == HTBH)) {
				continue;
			}
			item.title = titles[i];
			item.value = values[i];
			detailItems.add(item);
		}
		return detailItems;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {

	}

	/* (non-Javadoc)
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The background is themed before the views are looked up; initViews does not depend on
		// this order.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		initViews();
	}

	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void receive(StuffBaseStruct stuff) {

	}

	@Override
	public void request() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		if (runtimeParam == null) {
			return;
		}

		// Only value type 53 carrying a RowData is accepted; any other type or value leaves bean
		// and the views unchanged.
		int type = runtimeParam.getValueType();
		if (type == 53) {
			Object value = runtimeParam.getValue();
			if (value instanceof RzrqSoldRepaymentDiy.RowData) {
				bean = (RzrqSoldRepaymentDiy.RowData) value;
				
				initData();
			}
		}
	}
	
	@Override
	public void onRemove() {
		// Releases the list reference on removal; bean is kept.
		if (detailList != null) {
			detailList = null;
		}
	}
	
	public class DetailItem {
		public String title;
		public String value;
	}
}
