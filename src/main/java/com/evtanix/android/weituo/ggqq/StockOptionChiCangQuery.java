/*
 * An options account screen: six summary values in a top panel above a holdings list.
 * onPageFinishInflate calls initView, which finds the value text views and the list and registers
 * this view with InstanceRegistry to get instanceid. request and the title refresh button both
 * send a middleware request with PAGE_ID and instanceid, then ask the list to refresh. receive
 * handles two reply kinds and posts the screen update to the view's message queue: a control
 * struct goes to handleCtrlData and a table struct to setTextViewData, each reading the values at
 * the positions in IDS. onRemove unregisters the instance and releases the list.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NumberFormatUtil;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class StockOptionChiCangQuery extends LinearLayout implements Component,
        ComponentContainer,DataReceiver {
	/**
	 * Set by InstanceRegistry.register in initView and passed with each request; if registration
	 * throws, it keeps its earlier value, 0 at first.
	 */
	public int instanceid;
	public LinearLayout topLayout;

	/**
	 * 总资产值
	 */
	public TextView mCapitalTotalValue;
	/**
	 * 保证金占用
	 */
	public TextView mCapitalBZJUseValue;
	/**
	 * 可用保证金
	 */
	public TextView mCanUserValue;
	/**
	 * 浮动盈亏
	 */
	public TextView mCapitalFDYKValue;

	/**
	 * 市值
	 */
	public TextView mCapitalValue;

	/**
	 * 风险度
	 */
	public TextView mCanGetValue;
	
	public StockOptionChicangList chiCangStockList;

	/**
	 * Shown in place of any value that is empty, null or reported as -1.
	 */
	public final static String strDefaultValue = "--";

	/**
	 * Page id sent with every summary request.
	 */
	public static final int PAGE_ID = 22003;

	// IDS 的下标，对应各显示项
	public static final int totalvalueFlag = 0;
	/**
	 * These indexes must match IDS positions: handleCtrlData reads IDS[0] to IDS[5] by position,
	 * and setTextViewData switches on the index.
	 */
	public static final int FDYKValueFlag = 1;
	public static final int BZJUseValueFlag = 2;
	public static final int capitalValueFlag = 3;
	public static final int canUserFlag = 4;
	public static final int fengxianduFlag = 5;

	// 数组下标与上面各 Flag 常量一一对应
	public static final int[] IDS = {
		3032,           3035,
		3885,           3034,
		3881,           34320
    };

	/**
	 * Chooses a gain or loss colour: above zero gives the red colour, below zero the green one,
	 * and zero, null or non-numeric text keeps the dark text colour. Example: "12.5" is red, "-3"
	 * is green, "0" is dark.
	 */
	private int getTextColorWithData(String data) {
		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		if (data != null && StringUtils4.isNumber(data)) {
			double v = Double.valueOf(data);
			if (v > 0) {
				color = ThemeManager.getColor(getContext(), R.color.new_red);
			} else if (v < 0) {
				color = ThemeManager.getColor(getContext(), R.color.new_green);
			}
		}
		return color;
	}

	/**
	 * 更新控制ID数据
	 * 
	 * @param data
	 *            数据区
	 * 
	 */
	private void handleCtrlData(StuffCtrlStruct data) {
		if (data == null) {
			return;
		}
		int color = 0;
		// Each field shows "--" when its content is null or empty, and otherwise shows the trimmed
		// text.
		String value = data.getCtrlContent(IDS[0]);
		if (value == null || value.equals("")) {
			mCapitalTotalValue.setText(strDefaultValue);
		} else {
			value = value.trim();
			mCapitalTotalValue.setText(value);
		}
		value = data.getCtrlContent(IDS[1]);
		// Only the floating profit/loss field takes a sign colour; it is worked out before the
		// empty check, so an empty value falls back to the dark colour.
		color = getTextColorWithData(value);
		if (value == null || value.equals("")) {
			mCapitalFDYKValue.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
			mCapitalFDYKValue.setText(strDefaultValue);
		} else {
			value = value.trim();
			mCapitalFDYKValue.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
			mCapitalFDYKValue.setText(value);
		}

		value = data.getCtrlContent(IDS[2]);
		if (value == null || value.equals("")) {
			mCapitalBZJUseValue.setText(strDefaultValue);
		} else {
			value = value.trim();
			mCapitalBZJUseValue.setText(value);
		}
		value = data.getCtrlContent(IDS[3]);
		if (value == null || value.equals("")) {
			mCapitalValue.setText(strDefaultValue);
		} else {
			value = value.trim();
			mCapitalValue.setText(value);
		}
		value = data.getCtrlContent(IDS[4]);
		if (value == null || "".equals(value)) {
			mCanUserValue.setText(strDefaultValue);
		} else {
			value = value.trim();
			mCanUserValue.setText(value);
		}
		value = data.getCtrlContent(IDS[5]);
		if (value == null || "".equals(value)) {
			mCanGetValue.setText(strDefaultValue);
		} else {
			StringBuffer sb = new StringBuffer();
			// A numeric risk value is scaled by 100 and formatted before a "%" is added, so
			// "0.1234" is passed on as 12.34; text that is not a number is shown unchanged.
			if (StringUtils4.isNumber(value)) {
				NumberFormatUtil.formatDecimal(Double.parseDouble(value) * 100, 2, true,
						sb);
				value = sb.toString() + "%";
			}
			mCanGetValue.setText(value);
		}
	}

	public StockOptionChiCangQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockOptionChiCangQuery(Context context) {
		super(context);
	}

	/**
	 * Needs initView to have run first. The value texts all get the theme value colour, which
	 * replaces any data colour until the next update arrives. vline4 is looked up on the whole
	 * view, not inside topLayout.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		int firstPageColor = ThemeManager.getColor(getContext(),
				R.color.weituo_firstpage_font_light_color); // 文本颜色
		int dividerColor = ThemeManager.getColor(getContext(),
				R.color.list_divide_color); // 分割线颜色
		int mTextColorRes = ThemeManager.getColor(getContext(),
				R.color.ggqq_jiaoyi_top_txt_value_color);
		int bgcolor = ThemeManager.getColor(getContext(),
				R.color.ggqq_jiaoyi_bg_color);
		
		topLayout.setBackgroundColor(bgcolor);
		
		((TextView)topLayout.findViewById(R.id.totalasset)).setTextColor(firstPageColor);
		((TextView)topLayout.findViewById(R.id.floatlosewin)).setTextColor(firstPageColor);
		((TextView)topLayout.findViewById(R.id.canuse_bzj)).setTextColor(firstPageColor);
		((TextView)topLayout.findViewById(R.id.totalworth)).setTextColor(firstPageColor);
		((TextView)topLayout.findViewById(R.id.canuse_zj)).setTextColor(firstPageColor);
		((TextView)topLayout.findViewById(R.id.canget)).setTextColor(firstPageColor);
		
		topLayout.findViewById(R.id.vline1).setBackgroundColor(dividerColor);
		topLayout.findViewById(R.id.vline2).setBackgroundColor(dividerColor);
		topLayout.findViewById(R.id.vline3).setBackgroundColor(dividerColor);
		findViewById(R.id.vline4).setBackgroundColor(dividerColor);
		mCapitalTotalValue.setTextColor(mTextColorRes);
		mCapitalBZJUseValue.setTextColor(mTextColorRes);
		mCapitalValue.setTextColor(mTextColorRes);
		mCanUserValue.setTextColor(mTextColorRes);
		mCanGetValue.setTextColor(mTextColorRes);
		mCapitalFDYKValue.setTextColor(mTextColorRes);
		chiCangStockList.initTheme();
	}

	@Override
	public void onForeground() {
		initTheme();
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}


	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}


	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {
		initView();
	}

	/**
	 * The value views are looked up inside the top panel. A QueueFullException from registration
	 * is only printed, and the view keeps working without a fresh id.
	 */
	public void initView() {
		topLayout = (LinearLayout) findViewById(R.id.stock_option_firstpage_top_layout);
		
		mCapitalTotalValue = (TextView) topLayout.findViewById(R.id.totalasset_value);
		mCapitalFDYKValue = (TextView) topLayout.findViewById(R.id.floatlosewin_value);
		mCapitalBZJUseValue = (TextView) topLayout.findViewById(R.id.canuse_bzj_value);
		mCapitalValue = (TextView) topLayout.findViewById(R.id.totalworth_value);
		mCanUserValue = (TextView) topLayout.findViewById(R.id.canuse_zj_value);
		mCanGetValue = (TextView) topLayout.findViewById(R.id.canget_value);
		
		chiCangStockList = (StockOptionChicangList)findViewById(R.id.chicang_stock_option_list);
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRemove() {
		// Unregisters before releasing the list, so no further replies are routed here.
		InstanceRegistry.unregister(this);
		
		if(chiCangStockList != null ){
			chiCangStockList.onRemove();
			chiCangStockList = null;
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// The refresh click does the same as request: the summary fetch and then a list refresh.
		View refreshView = TitleBarViewBuilder.buildImageView(getContext(),R.drawable.hk_refresh_img);
		refreshView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							MiddlewareProxy.request(3601, PAGE_ID, instanceid,"");
							updataStockOptionList();
					}
				});
		titleStruct.setRightView(refreshView);
		titleStruct.setTitle(getContext().getResources().getString(
				R.string.ggqq_transaction_title));
		return titleStruct;
	}

	private void updataStockOptionList() {
		if (chiCangStockList != null) {
			chiCangStockList.requestByRefresh();
		}
	}

	@Override
	public void request() {
		MiddlewareProxy.request(3601, PAGE_ID, instanceid,"");
		updataStockOptionList();
	}

	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void receive(StuffBaseStruct stuffbasestruct) {
		if (stuffbasestruct instanceof StuffCtrlStruct) {
			final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffbasestruct;
			post(new Runnable() {
				@Override
				public void run() {
					handleCtrlData(ctrlStruct);
				}
			});
		} else if (stuffbasestruct instanceof StuffTableStruct) {
			final StuffTableStruct tableStruct = (StuffTableStruct) stuffbasestruct;
			// Rows follow IDS order, so row i belongs to the flag constant equal to i; a missing
			// id leaves its row for setTextViewData to skip.
			final String[][] data = new String[IDS.length][];
			final int[][] colors = new int[IDS.length][];
			for (int i = 0; i < IDS.length; i++) {
				data[i] = tableStruct.getData(IDS[i]);
				colors[i] = tableStruct.getDataColor(IDS[i]);
			}
			post(new Runnable() {
				@Override
				public void run() {
					setTextViewData(data, colors);
				}
			});
		}
	
	}

	/**
	 * Fields whose row is null or empty stay as they are. A value judged useless shows "--" and
	 * keeps its current colour; any other value takes the server colour after
	 * HexinUtils.getTransformedColor.
	 */
	private void setTextViewData(String[][] data, int[][] colors) {
		int length = data.length;
		String value = null;
		for (int i = 0; i < length; i++) {
			if (data[i] != null && data[i].length > 0) {
				// Fallback colour, used when the server's first colour for the item is -1.
				int colorData = -16777216;
				// With no colour data at all, every field is skipped and none is updated.
				if(colors == null || colors.length <=0){
					continue;
				}
				if (colors[i][0] != -1) {
					colorData = colors[i][0];
				}
				colorData = HexinUtils.getTransformedColor(colorData,
						getContext());
				switch (i) {
				case totalvalueFlag: // 总资产
					if (isUselessData(data[i][0])) {
						mCapitalTotalValue.setText(strDefaultValue);
					} else {
						value = data[i][0];
						mCapitalTotalValue.setText(value);
						mCapitalTotalValue.setTextColor(colorData);
					}
					break;
				case capitalValueFlag: // 市值
					if (isUselessData(data[i][0])) {
						mCapitalValue.setText(strDefaultValue);
					} else {
						value = data[i][0];
						mCapitalValue.setText(value);
						mCapitalValue.setTextColor(colorData);
					}
					break;
				case canUserFlag: // 可用保证金
					if (isUselessData(data[i][0])) {
						mCanUserValue.setText(strDefaultValue);
					} else {
						value = data[i][0];
						mCanUserValue.setText(value);
						mCanUserValue.setTextColor(colorData);
					}
					break;
				case fengxianduFlag: // 风险度
					// Example: "0.05" is shown as the formatted 5 followed by "%", while "-1"
					// shows "--".
					value = data[i][0];
					if (isUselessData(value)) {
						mCanGetValue.setText(strDefaultValue);
					} else {
						StringBuffer sb = new StringBuffer();
						if (StringUtils4.isNumber(value)) {
							NumberFormatUtil.formatDecimal(Double.parseDouble(value) * 100, 2, true, sb);
							value = sb.toString() + "%";
						}
						mCanGetValue.setText(value);
						mCanGetValue.setTextColor(colorData);
					}
					break;
				case FDYKValueFlag: // 浮动盈亏
					if (isUselessData(data[i][0])) {
						mCapitalFDYKValue.setText(strDefaultValue);
					} else {
						value = data[i][0];
						mCapitalFDYKValue.setText(value);
						mCapitalFDYKValue.setTextColor(colorData);
					}
					break;
				case BZJUseValueFlag: // 保证金占用
					if (isUselessData(data[i][0])) {
						mCapitalBZJUseValue.setText(strDefaultValue);
					} else {
						value = data[i][0];
						mCapitalBZJUseValue.setText(value);
						mCapitalBZJUseValue.setTextColor(colorData);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * True only for text that parses to -1, such as "-1" or "-1.00"; null, text that is not a
	 * number and every other number give false.
	 */
	public boolean isUselessData(String value) {
		if (value != null) {
			try {
				final double data = Double.parseDouble(value);
				if (data == -1.0d) {
					return true;
				}
			} catch (NumberFormatException e) {

			}
		}
		return false;
	}

}
