/*
 * Shows the trade records of a chosen date range as a list screen. After inflation it wires a date
 * picker and a query button, both of which check the range against today and, if valid, send a
 * request built from the start and end dates. Rows come back through the base class and are drawn
 * by the adapter below as a name line plus a two-column grid of the row's selected values.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.DateUtil;
import unnamed.RequestParamFactory;
import unnamed.ToastUtil;
import unnamed.ViewHolder;

/**
 * 场外  交易信息  成交查询
 *
 */
public class OTCCJCX extends MTabLinearLayout implements View.OnClickListener{
	public WTTimeSetView wtTimeSetView;
	public Button btnCx;
	public OTCCJCX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * init must run before initTheme, because initTheme styles btnCx, which stays null until init
	 * looks it up.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
		initTheme();
	}
	@Override
	public void initRequest() {
		// These two ids are all the request setup this screen does here; the date packets later go
		// through request0.
		FRAME_ID = 3640;
		PAGE_ID = 22263;
	}
	private void init(){
		wtTimeSetView=(WTTimeSetView)findViewById(R.id.date2_select);
		// The date picker is given query time 0 before the button or listener are attached.
		wtTimeSetView.setQueryTime(0);
		btnCx=(Button)findViewById(R.id.date2_select_btn_cx);
		btnCx.setOnClickListener(this);
		wtTimeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
			@Override
			public void onDateChangeRefresh(String startDate, String endDate) {
				// Start and end dates are paired by index with ids 36633 and 36634, so the two
				// arrays must stay the same length and order.
				String[] values={startDate,endDate};
				int[] ids={36633,36634};
				String sendPacket = RequestParamFactory.build(ids, values).parseString();
				request0(sendPacket);
			}
			@Override
			public boolean dateCheck(String begindate, String enddate) {
				boolean isOk=false;
				// Dates are compared as whole integers from Integer.parseInt, which throws
				// NumberFormatException on non-digit text. Both dates must not exceed today's
				// value; only then is their order checked.
				if(Integer.parseInt(enddate)<=Integer.parseInt(DateUtil.getCurrentDate())&&Integer.parseInt(begindate)<=Integer.parseInt(DateUtil.getCurrentDate())){
					// For example, a begin value of 105 and an end value of 101 fail here and show
					// date_error, while equal values pass.
					if(Integer.parseInt(begindate)>Integer.parseInt(enddate)){
						ToastUtil.makeText(getContext(),getResources().getString(R.string.date_error),2000,1).show();
						isOk=false;
					}
					else {
						isOk=true;
					}
				}else{
					ToastUtil.makeText(getContext(),getResources().getString(R.string.date_error1),2000,1).show();
					isOk=false;
				}
				return isOk;
			}
		});
	}
	private void initTheme(){
		btnCx.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
	}

	@Override
	public void onClick(View v) {
		if(v==btnCx){
			requestFromMiddlewareProxy();
		}
	}
	/**
	 * Repeats the dateCheck rules for a button press, but sends the request directly instead of
	 * returning a result.
	 */
	private void requestFromMiddlewareProxy(){
		String begindate=wtTimeSetView.getBeginTime();
		String enddate=wtTimeSetView.getEndTime();
		if(Integer.parseInt(enddate)<=Integer.parseInt(DateUtil.getCurrentDate())&&Integer.parseInt(begindate)<=Integer.parseInt(DateUtil.getCurrentDate())){
			if(Integer.parseInt(begindate)>Integer.parseInt(enddate)){
				ToastUtil.makeText(getContext(),getResources().getString(R.string.date_error),2000,1).show();
			}else {
				String[] values = {begindate, enddate};
				int[] ids = {36633, 36634};
				String sendPacket = RequestParamFactory.build(ids, values).parseString();
				request0(sendPacket);
		   }
		}
		else{
			ToastUtil.makeText(getContext(),getResources().getString(R.string.date_error1),2000,1).show();
		}
	}
	@Override
	public MTableAdapter initMTableAdapter(Context context) {
		final int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		final int percentTextColor = ThemeManager.getColor(getContext(), R.color.new_red);
		final int itemBgColor = ThemeManager.getColor(getContext(), R.color.list_item_bg);
		return new MTableAdapter(getContext(), R.layout.view_otc_cd_list_item) {
			@Override
			public void setValue(ViewHolder holder, MTableAdapter.TableRow2 row, int position) {
				// The name line is cell 2607, then cell 2606 in brackets.
				holder.setText2(R.id.name, 	mTable.getCell(position, 2607)+"("+mTable.getCell(position, 2606)+")");
				holder.setTextColor2(R.id.name, percentTextColor);
				holder.getItemView().setBackgroundColor(itemBgColor);
				// The grid lists only this row's values for the columns in dataId.
				List<String> list = mTable.getRowPairsIncluding(position, OTCCJCX.dataId);
				GridView gridView = (GridView) holder.getView(R.id.gridView);
				gridView.setNumColumns(2);
				gridView.setAdapter(new ArrayAdapter<String>(OTCCJCX.this.getContext(), R.layout.view_otc_cc_gridview_text, list) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						if (view instanceof TextView) {
							TextView tv = (TextView) view;
							tv.setTextColor(textColor);
						}
						return view;
					}
				});
			}
		};
	}
	

	/**
	 * Columns drawn in each row's grid, and the same two that make up the name line.
	 */
	public static final int[] dataId = new int[] { 2607,2606 };
	
}
