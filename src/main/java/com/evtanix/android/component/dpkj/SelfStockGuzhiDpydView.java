/*
 * Shows the newest record as an update time and a text bubble, and opens a fixed page when the
 * head or content is tapped. initView must run after the layout is inflated and before initTheme
 * or any data arrives, because both use the fields it looks up. onForeground creates a
 * YidongDataManager on first use, registers this view for its data and requests data. onBackground
 * only unsubscribes, while onRemove drops the manager's clients, clears the reference and removes
 * all child views. Both data callbacks are handled by onRealDataReceive.
 */
package com.evtanix.android.component.dpkj;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.yidong.YidongDataManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CalendarUtils;
import unnamed.DataIds;
import unnamed.DataReceiveListener;
import unnamed.QuoteItem;
import unnamed.RuntimeParam;
import unnamed.ThemeChangeListener2;

/**
 * 盘面异动
 */
public class SelfStockGuzhiDpydView extends RelativeLayout implements ThemeChangeListener2, DataReceiveListener {

	public RelativeLayout mHead = null;

	public TextView mDpyd_name = null;

	public ImageView mDpyd_image = null;

	public RelativeLayout mContent = null;

	public TextView mDpyd_update_time = null;

	public BubbleLayout mDpyd_bl = null;

	public TextView mDpyd_bl_text = null;

	public YidongDataManager mYidongManager;
	
	/**
	 * Starts as the first entry of DataIds.exchangeCodes and is replaced by onIndexBarStockChange
	 * or parseRuntimeParam.
	 */
	public String mStockCode = DataIds.exchangeCodes[0];

	public int mCurrentPosition = -1;
	
	public View mEmpty_view = null;

	public SelfStockGuzhiDpydView(Context context) {
		this(context, null, 0);
	}

	public SelfStockGuzhiDpydView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelfStockGuzhiDpydView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void notifyThemeChanged() {
	}

	/**
	 * The view and its head get the same overlay colour so that they match; this needs initView to
	 * have run first.
	 */
	public void initTheme() {
		int bg = ThemeManager.getColor(getContext(), R.color.fenshi_overlay_bg);
		this.setBackgroundColor(bg);
		mHead.setBackgroundColor(bg);
		mDpyd_name.setTextColor(ThemeManager.getColor(getContext(), R.color.dpkj_qrfx_name_color));
		mDpyd_image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_table_header_arrow));
		mDpyd_update_time.setTextColor(ThemeManager.getColor(getContext(), R.color.dpkj_qrfx_zjs_value_color));
		mDpyd_bl.setBubbleColor(ThemeManager.getColor(getContext(), R.color.dpkj_qrfx_zjs_value_color));
	}

	public void initView() {
		mHead = (RelativeLayout) findViewById(R.id.dpyd_head);
		mDpyd_image = (ImageView) findViewById(R.id.dpyd_image);
		mDpyd_name = (TextView) findViewById(R.id.dpyd_name);
		mContent = (RelativeLayout) findViewById(R.id.dpyd_content);
		mDpyd_update_time = (TextView) findViewById(R.id.dpyd_update_time);
		mDpyd_bl = (BubbleLayout) findViewById(R.id.yd_layout);
		mDpyd_bl_text = (TextView) findViewById(R.id.dpyd_text);
		mHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToYiDongTop();
			}
		});
		mContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToYiDongTop();
			}
		});
		mEmpty_view = findViewById(R.id.empty_view);
	}

	public void onForeground() {
		if (mYidongManager == null) {
			mYidongManager = new YidongDataManager(true);
			mYidongManager.registeDataChangeListener(this);
		}
		mYidongManager.requestData(false);
		ThemeManager.addThemeChangeListener(this);
	}

	public void onBackground() {
		if (mYidongManager != null) {
			// The manager is kept here, so a later onForeground reuses it and only requests data
			// again.
			mYidongManager.unSubscribeYidongData();
		}
	}

	public void onRemove() {
		if (mYidongManager != null) {
			mYidongManager.removeClients();
			mYidongManager = null;
		}
		ThemeManager.removeThemeChangeListener(this);
		removeAllViews();
	}

	@Override
	public void onRealDataReceive(ArrayList<QuoteItem> container) {
		// There are three outcomes. A null or empty list shows the content area with placeholder
		// text. A first item with records shows its last record. A first item without records
		// hides the content and shows the empty view. Only index 0 of the list is read.
		if(container != null && container.size() != 0){
			mContent.setVisibility(View.VISIBLE);
			mEmpty_view.setVisibility(View.GONE);

			QuoteItem	item = null;
			item = container.get(0);
			// A null first item leaves the texts unchanged, with the content visible.
			if (item != null) {
				ArrayList<QuoteItem.YidongRecordItem> records = item.getRecords();
				if(records != null && records.size() > 0){
					// the latest record is shown
					QuoteItem.YidongRecordItem rItem = records.get(records.size() - 1);

					// Only the hours and minutes of the record time are shown.
					String time = CalendarUtils.format(rItem.getTime(), 0, "HH:mm");
					mDpyd_update_time.setText(time);
					String suffix = rItem.getText();
					mDpyd_bl_text.setText(suffix);
				}else{
					mContent.setVisibility(View.GONE);
					mEmpty_view.setVisibility(View.VISIBLE);
				}
				
			}
		}else{
			mContent.setVisibility(View.VISIBLE);
			mEmpty_view.setVisibility(View.GONE);
			mDpyd_bl_text.setText("暂无最新异动数据");
		}
		
	}

	@Override
	public void onHistoryDataReceive(ArrayList<QuoteItem> container) {
		// History data is rendered exactly like real-time data, so whichever list arrives last is
		// what is shown.
		onRealDataReceive(container);
	}
	
	public void onIndexBarStockChange(String stockCode) {
		mStockCode = stockCode;
	}

	public void parseRuntimeParam(RuntimeParam param) {
		// Only a value type of 1 is treated as an EQBasicStockInfo; a null or empty stock code
		// keeps the current mStockCode.
		if (param != null && param.getValueType() == 1) {
			EQBasicStockInfo stockInfo = (EQBasicStockInfo) param.getValue();
			if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
				mStockCode = stockInfo.mStockCode;
			}
		}
	}

	/**
	 * This is static and does not use this view's state, including mStockCode, so every tap
	 * targets the same stock info and tab.
	 */
	public static void jumpToYiDongTop() {
		MiddlewareProxy.saveTitleLabelListStruct(null);
		EQBasicStockInfo info = new EQBasicStockInfo("上证指数", "1A0001", "16");
		// The tab and mode entries travel with the stock info through setMoreParams to the target
		// frame.
		HashMap<String, String> pars= new HashMap<String,String>();
		pars.put("tabid", String.valueOf(34));
		pars.put("tabtopmode","1");
		pars.put("ISFROMDPYD", "1");
		info.setMoreParams(pars);
		EQAction action = new EQGotoUnknownFrameAction(1, 2205,(byte) 1, "16");
		EQGotoParam param = new EQGotoParam(1, info);
		param.setUsedForAll();
		action.setParam(param);
		MiddlewareProxy.executorAction(action);
	}
	
}
