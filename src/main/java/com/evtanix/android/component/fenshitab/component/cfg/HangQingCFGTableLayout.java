/*
 * Hosts an inflated table and a "more" row, and keeps a static map from stock code to market id
 * that HangQingCFGDetalTable reads when building its request. onFinishInflate wires up the views
 * and must run before initTheme or setMoreDataVisible, since moreLayout is null until then.
 * Tapping the more row copies the table's current sort id and order into its stock info and
 * dispatches a frame-switch action whose parameter has value type 1, which is the type
 * HangQingCFGDetalTable.parseRuntimeParam reads.
 */
package com.evtanix.android.component.fenshitab.component.cfg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.RuntimeParam;
import unnamed.StringUtils4;

public class HangQingCFGTableLayout extends LinearLayout {

	public HangQingCFGGGTable mCFGGGTable;
	public View moreLayout;
	
	/**
	 * Filled only through addCFGStockInfo; the constants below are not put into it here.
	 */
	public static final Map<String, Integer> marketMap = new HashMap<String, Integer>();
	public static final int MARKETID_SZ50 = 43;
	public static final String STOCK_CODE_SZ50 = "1B0016";
	public static final int MARKETID_HUSHEN300 = 42;
	public static final String STOCK_CODE_HUSHEN300 = "1B0300";
	public static final int MARKETID_SZ180 = 44;
	public static final String STOCK_CODE_SZ180 = "1B0007";
	public static final int MARKETID_SZ380 = 46;
	public static final String STOCK_CODE_SZ380 = "1B0009";
	public static final int MARKETID_ZZ500 = 45;
	public static final String STOCK_CODE_ZZ500 = "1B0905";
	public static final int MARKETID_ZXB = 50;
	public static final String STOCK_CODE_ZXB = "399005";
	public static final int MARKETID_CYB50 = 55;	
	public static final String STOCK_CODE_CYB50 = "399673";
	public static final int MARKETID_UNKNOWN = -1;
	
	/**
	 * Non-numeric market types are ignored and a repeated code overwrites its earlier entry, e.g.
	 * ("399005", "50") maps to 50.
	 */
	public static void  addCFGStockInfo(String stockcode,String markType){
		if(StringUtils4.isNumber(markType)){
			int markid = Integer.parseInt(markType);
			marketMap.put(stockcode, markid);
		}
	}
	
	public HangQingCFGTableLayout(Context context) {
		super(context);
	}

	public HangQingCFGTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HangQingCFGTableLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public View getMoreDataView() {
		return moreLayout;
	}

	public void initTheme(){
		moreLayout.setBackgroundColor( ThemeManager.getColor(getContext(), R.color.fenshi_bk_more_layout));
		TextView more_text = (TextView) findViewById(R.id.more_text);
		more_text.setTextColor( ThemeManager.getColor(getContext(), R.color.fenshi_bk_more_textcolor));
		ImageView more_arrow = (ImageView) findViewById(R.id.more_arrow);
		more_arrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.first_page_right_icon));
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		moreLayout = findViewById(R.id.more_layout);
		mCFGGGTable = (HangQingCFGGGTable)findViewById(R.id.cfgtable);

		moreLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A table without stock info makes the click do nothing.
				EQHQStockInfo info = mCFGGGTable.getHqStockInfo();
				if (info != null) {
					sendCBAS(2555);
					EQAction action = new EQGotoFrameAction(1, 2555);
					int sortId = mCFGGGTable.getSortId();
					// Carries the current sort so the opened detail table starts with the same
					// sort column and order.
					info.setSortOrder(mCFGGGTable.getSortOrder());
					info.setmSortId(sortId);
					action.setParam(new RuntimeParam(1, info));
					MiddlewareProxy.executorAction(action);
				}
			}
		});
	}

	public void setMoreDataVisible(int vislble) {
		moreLayout.setVisibility(vislble);
	}
	
	
	private void sendCBAS(int frameId) {
	}
}
