/*
 * Builds the landing page of the stock option trading section. When the page is inflated, it wires
 * up a summary block and a menu of navigation entries; config flags decide which entries are
 * visible, and qsId decides whether the summary is the top block or a table. request() and the
 * title bar refresh button both send a middleware request tagged with PAGE_ID and the instanceid
 * from InstanceRegistry. receive() copies each reply and posts it to the view's thread, where
 * handleCtrlData, setTextViewData or showAlert fill the views. Control replies also feed tableView
 * and can start the inner risk tip client, whose reply appears as a dialog. initView must run
 * through onPageFinishInflate before any reply or onForeground, because the handlers rely on the
 * fields it sets.
 */
package com.evtanix.android.weituo.ggqq;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.view.TableLayoutCtrlDataView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.net.BaseNetWorkClient;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppContext;
import unnamed.TableDataAdapter;
import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.NumberFormatUtil;
import unnamed.NumberParser;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.StringUtils;
import unnamed.TitleStruct;

public class StockOptionFristPage extends LinearLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer {

	
	/**
	 * Page id sent with request() and with the refresh button's request.
	 */
	public static final int PAGE_ID = 22003;
	/**
	 * These seven value views line up one to one with IDS and the flag constants: index 0 fills
	 * mCapitalTotalValue, 1 mCapitalFDYKValue, 2 mCapitalBZJUseValue, 3 mCapitalValue, 4
	 * mCanUserValue, 5 mCanGetValue and 6 mCurrentOccupyBZJValue.
	 */
	public TextView mCapitalTotalValue;
	public TextView mCapitalFDYKValue;
	public TextView mCapitalBZJUseValue;
	public TextView mCapitalValue;
	public TextView mCanUserValue;
	public TextView mCanGetValue;
	public TextView mCurrentOccupyBZJValue;
	public Button jyBtn;
	public Button logoutBtn;
	public View openQuanXianView;
	public TableLayoutCtrlDataView tableView;
	public TextView mQueryWeituoTV;
	public TextView mQueryChengJiaoTV;
	public LinearLayout topLayout;
	public View xqView;
	public View xqAutoView;
	public View lockView;
	public View transferView;
	public View modifyPwdView;
	public View modifyZjPwdView;
	public View zdcdView;
	public View zhclView;

	public View zhxqView;
	/**
	 * Created in onPageFinishInflate right after initView, so it stays null until the page has
	 * been inflated.
	 */
	public PositionRiskTipNetWorkClient mPositionRiskTipNetWorkClient;

	/**
	 * Indexes into IDS and into the values and colors arrays built in receive().
	 * TableAdapter.setItemData also compares its index against them.
	 */
	public static final int totalvalueFlag = 0;
	public static final int FDYKValueFlag = 1;
	public static final int BZJUseValueFlag = 2;
	public static final int capitalValueFlag = 3;
	public static final int canUserFlag = 4;
	public static final int fengxianduFlag = 5;//风险度
	public static final int currentoccupyBZJvalueFlag = 6;//当前占用保证金
	
	
	/**
	 * Data ids read from control and table replies. Their order must match the flag constants
	 * above, because each position in this array decides which value view gets the result.
	 */
	public static final int[] IDS = 
		{	
			3032
			,3035
			,3885
			,3034
			,3881
			,34320
			,3725
			};

 	/**
 	 * Shown when a value is missing or empty. setTextViewData also shows it when a value parses to
 	 * -1.
 	 */
 	public static final String strDefaultValue = "--";
	/**
	 * Set by InstanceRegistry.register in initView. If registration throws, it keeps the default
	 * of 0, and requests still go out with that value.
	 */
	public int instanceid;
	public StockOptionFristPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockOptionFristPage(Context context) {
		super(context);
	}
	
	@SuppressLint("NewApi")
	public StockOptionFristPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void request() {
		// The refresh button in getTitleStruct sends this same request.
		MiddlewareProxy.request(3601, PAGE_ID, instanceid, "");
	}
	
	/**
	 * Starts at 2, is replaced by a resource value in initView, and is handed to tableView before
	 * each control reply is rendered.
	 */
	public int decimals = 2;
	/**
	 * Looks up every view, chooses between the top block and the table, attaches this page as
	 * click listener, applies the config flags and registers the instance. initTheme and every
	 * reply handler dereference the fields set here.
	 */
	private void initView() {
		decimals = this.getResources().getInteger(R.integer.ggqq_firstpage_zichan_decimals);
		tableView = (TableLayoutCtrlDataView)findViewById(R.id.table_view);
		tableView.setAdapter(new TableAdapter());
		topLayout = (LinearLayout)findViewById(R.id.stock_option_firstpage_top_layout);
		// For qsId "91", the top block is replaced by an inflated layout and the table is hidden.
		// Otherwise the top block is hidden and the table stays visible. In both cases the seven
		// value fields below are looked up inside topLayout, so both layouts must contain those
		// ids. In the hidden case the views still exist and are still written to; they just are
		// not shown.
		if("91".equals(QsInfoManager.getInstance().qsId)){
			topLayout.removeAllViews();
			View topView = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_stock_option_firstpage_top_huafu, null);
			topLayout.addView(topView);
			tableView.setVisibility(View.GONE);
		}else{
			topLayout.setVisibility(View.GONE);
		}
		
		
		mCapitalTotalValue = (TextView)topLayout.findViewById(R.id.totalasset_value);
		mCapitalFDYKValue = (TextView)topLayout.findViewById(R.id.floatlosewin_value);
		mCapitalBZJUseValue = (TextView)topLayout.findViewById(R.id.canuse_bzj_value);
		mCapitalValue = (TextView)topLayout.findViewById(R.id.totalworth_value);
		mCanUserValue = (TextView)topLayout.findViewById(R.id.canuse_zj_value);
		mCanGetValue = (TextView)topLayout.findViewById(R.id.canget_value);
		mCurrentOccupyBZJValue = (TextView) topLayout.findViewById(R.id.current_occupy_bzj_value);
		
		jyBtn = (Button)findViewById(R.id.jy_btn);
		jyBtn.setOnClickListener(this);
		
		mQueryWeituoTV = (TextView)findViewById(R.id.weituo_tv);
		mQueryWeituoTV.setOnClickListener(this);
		
		mQueryChengJiaoTV = (TextView)findViewById(R.id.chengjiao_tv);
		mQueryChengJiaoTV.setOnClickListener(this);
		
		xqView = findViewById(R.id.xq_layout);
		xqView.setOnClickListener(this);
		xqAutoView = findViewById(R.id.xq_auto_layout);
		xqAutoView.setOnClickListener(this);
		xqAutoView.setVisibility(View.GONE);
		// Each optional menu entry is switched on only when its config value is exactly 10000. Any
		// other value, including the 0 passed as fallback, leaves the visibility set in code or
		// layout.
		if (MiddlewareProxy.getFunctionManager().getConfigValue("ggqq_xq_auto_open_or_not", 0) == 10000) {
			xqAutoView.setVisibility(View.VISIBLE);
		}
		lockView = findViewById(R.id.sdjs_layout);
		lockView.setOnClickListener(this);
		transferView = findViewById(R.id.yzzz_layout);
		transferView.setOnClickListener(this);
		modifyPwdView = findViewById(R.id.xgjymm_layout);
		modifyPwdView.setOnClickListener(this);
		modifyZjPwdView = findViewById(R.id.xgzjmm_layout);
		modifyZjPwdView.setOnClickListener(this);
		logoutBtn = (Button)findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(this);
		
		openQuanXianView = findViewById(R.id.qqqzmn_layout);
		openQuanXianView.setOnClickListener(this);
		zdcdView = findViewById(R.id.clsz_layout);
		zdcdView.setOnClickListener(this);
		zhclView = findViewById(R.id.zhcl_layout);
		zhclView.setOnClickListener(this);
		zhxqView = findViewById(R.id.rl_zhxq_layout);
		zhxqView.setOnClickListener(this);
		// These three entries and their dividers are only ever made visible here. Without the flag
		// they keep whatever visibility the layout gives them.
		if (MiddlewareProxy.getFunctionManager().getConfigValue("ggqq_weituo_is_split", 0) == 10000) {
			zdcdView.setVisibility(View.VISIBLE);
			findViewById(R.id.vline56).setVisibility(View.VISIBLE);
		}
		if (MiddlewareProxy.getFunctionManager().getConfigValue("ggqq_weituo_isshow_zhcl", 0) == 10000) {
			zhclView.setVisibility(View.VISIBLE);
			findViewById(R.id.vline57).setVisibility(View.VISIBLE);
		}
		if (MiddlewareProxy.getFunctionManager().getConfigValue("ggqq_weituo_isshow_zhxq", 0) == 10000) {
			zhxqView.setVisibility(View.VISIBLE);
			findViewById(R.id.vline58).setVisibility(View.VISIBLE);
		}
		// Under this flag, the trading password entry and the logout button are both hidden.
		if (MiddlewareProxy.getFunctionManager().getConfigValue("is_mz_ggqq_login_mode", 0) == 10000) {
			modifyPwdView.setVisibility(View.GONE);
			logoutBtn.setVisibility(View.GONE);
		}
		
		if(10000 == MiddlewareProxy.getFunctionManager().getConfigValue("ggqq_qqqzmn_menu", 0)){
			openQuanXianView.setVisibility(View.VISIBLE);
			//期权强制开通入口显示时，其顶部分割线也显示出来
			findViewById(R.id.vline13).setVisibility(View.VISIBLE);
			findViewById(R.id.vline14).setVisibility(View.VISIBLE);
		}
		// Hides modifyZjPwdView together with both of its dividers, so no stray line is left
		// behind.
		if (MiddlewareProxy.getFunctionManager().getConfigValue("ggqq_hide_xgzjmm", 0) == 10000) {
		    modifyZjPwdView.setVisibility(View.GONE);
		    findViewById(R.id.vline11).setVisibility(View.GONE);
            findViewById(R.id.vline12).setVisibility(View.GONE);
        }
		// If the registry queue is full, only the stack trace is printed and initView continues,
		// leaving instanceid unchanged.
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 处理文本 包括对非数字的处理
	 * 
	 */
	private void setTextViewData(String[][] values, int[][] colors) {
		// Walks the rows by index, so row i is handled by the case whose flag equals i. Only the
		// first element of each value row and each color row is used.
		int i = 0;
		for (int length = values.length; i < length; i++) {
			// Skips rows that are null or empty. A null or empty colors array skips every row, so
			// nothing is painted.
			if(values[i] == null||values[i].length<=0||colors == null||colors.length<=0){
				continue;
			}
			// Starts from opaque black. A reply color of 0xffffffff also ends up as opaque black,
			// and either result then goes through the theme color transform.
			int c = 0xFF000000;
			if(colors[i][0] != 0xffffffff){
				c = colors[i][0];
			}
			c =  HexinUtils.getTransformedColor(c, getContext());
			switch (i) {
			case totalvalueFlag:
				// A value of -1 shows "--" and leaves the previous text color in place.
				if(isUselessData(values[i][0])){
					mCapitalTotalValue.setText(strDefaultValue);
				}else{
					mCapitalTotalValue.setText(values[i][0]);
					mCapitalTotalValue.setTextColor(c);
				}
				
				break;
			case FDYKValueFlag:
				if(isUselessData(values[i][0])){
					mCapitalFDYKValue.setText(strDefaultValue);
				}else{
					mCapitalFDYKValue.setText(values[i][0]);
					mCapitalFDYKValue.setTextColor(c);
				}
				
				break;
			case BZJUseValueFlag:
				if(isUselessData(values[i][0])){
					mCapitalBZJUseValue.setText(strDefaultValue);
				}else{
					mCapitalBZJUseValue.setText(values[i][0]);
					mCapitalBZJUseValue.setTextColor(c);
				}					
				break;
			case capitalValueFlag:
				if(isUselessData(values[i][0])){
					mCapitalValue.setText(strDefaultValue);
				}else{
					mCapitalValue.setText(values[i][0]);
					mCapitalValue.setTextColor(c);
				}					
				break;
			case canUserFlag:
				if(isUselessData(values[i][0])){
					mCanUserValue.setText(strDefaultValue);
				}else{
					mCanUserValue.setText(values[i][0]);
					mCanUserValue.setTextColor(c);
				}
				break;
			case fengxianduFlag://风险度

				String fengxiandu=values[i][0];
				if(isUselessData(fengxiandu)){
					mCanGetValue.setText(strDefaultValue);
					break;
				}
				// A numerical value is scaled by 100, formatted by NumberFormatUtil with 2 as the
				// decimal argument, and given a "%" suffix. For example, "0.1234" is passed in as
				// 12.34. Non-numerical text is shown as received.
				StringBuffer sb = new StringBuffer();
				if (StringUtils.isNumerical(fengxiandu)) {
					NumberFormatUtil.formatDouble(Double.parseDouble(fengxiandu)*100,2, true, sb);
					fengxiandu = sb.toString() + "%";
				}

				mCanGetValue.setText(fengxiandu);
				mCanGetValue.setTextColor(c);
				break;
			case currentoccupyBZJvalueFlag://当前占用保证金

				if(isUselessData(values[i][0])){
					mCurrentOccupyBZJValue.setText(strDefaultValue);
				}else{
					mCurrentOccupyBZJValue.setText(values[i][0]);
					mCurrentOccupyBZJValue.setTextColor(c);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Runs on every onForeground and repaints backgrounds, labels, arrows, dividers and value
	 * colors. It needs initView to have run first, or the field dereferences fail.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		
		int fontColorDark = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
		int fontColorLight = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
		int dividerColor =  ThemeManager.getColor(getContext(), R.color.list_divide_color);
		int arrowIcon = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_arrow_right);
		int menuItemBg = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);
		int value_txt_color = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_top_txt_value_color);
		int bgcolor = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
		topLayout.setBackgroundColor(bgcolor);
		tableView.setBackgroundColor(bgcolor);
		
		((TextView)topLayout.findViewById(R.id.totalasset)).setTextColor(fontColorLight);
		((TextView)topLayout.findViewById(R.id.floatlosewin)).setTextColor(fontColorLight);
		((TextView)topLayout.findViewById(R.id.canuse_bzj)).setTextColor(fontColorLight);
		((TextView)topLayout.findViewById(R.id.totalworth)).setTextColor(fontColorLight);
		((TextView)topLayout.findViewById(R.id.canuse_zj)).setTextColor(fontColorLight);
		((TextView)topLayout.findViewById(R.id.canget)).setTextColor(fontColorLight);
		topLayout.findViewById(R.id.vline1).setBackgroundColor(dividerColor);
		topLayout.findViewById(R.id.vline2).setBackgroundColor(dividerColor);
		topLayout.findViewById(R.id.vline3).setBackgroundColor(dividerColor);
		jyBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
		
		mQueryWeituoTV.setTextColor(fontColorDark);
		mQueryChengJiaoTV.setTextColor(fontColorDark);
		mQueryWeituoTV.setBackgroundResource(menuItemBg);
		mQueryChengJiaoTV.setBackgroundResource(menuItemBg);
		
		((TextView)findViewById(R.id.xq_text)).setTextColor(fontColorDark);
		((TextView)findViewById(R.id.xq_auto_text)).setTextColor(fontColorDark);
		((TextView)findViewById(R.id.sdjs_text)).setTextColor(fontColorDark);
		((TextView)findViewById(R.id.yzzz_text)).setTextColor(fontColorDark);
		((TextView)findViewById(R.id.xgjymm_text)).setTextColor(fontColorDark);
		((TextView)findViewById(R.id.xgzjmm_text)).setTextColor(fontColorDark);
		((TextView)findViewById(R.id.qqqzmn_text)).setTextColor(fontColorDark);
		((TextView)findViewById(R.id.clsz_text)).setTextColor(fontColorDark);
		((TextView)findViewById(R.id.zhcl_text)).setTextColor(fontColorDark);
		((TextView)findViewById(R.id.tv_zhxq_text)).setTextColor(fontColorDark);
		
		((ImageView)findViewById(R.id.xq_image)).setBackgroundResource(arrowIcon);
		((ImageView)findViewById(R.id.xq_auto_image)).setBackgroundResource(arrowIcon);
		((ImageView)findViewById(R.id.sdjs_image)).setBackgroundResource(arrowIcon);
		((ImageView)findViewById(R.id.yzzz_image)).setBackgroundResource(arrowIcon);
		((ImageView)findViewById(R.id.xgjymm_image)).setBackgroundResource(arrowIcon);
		((ImageView)findViewById(R.id.xgzjmm_image)).setBackgroundResource(arrowIcon);
		((ImageView)findViewById(R.id.qqqzmn_image)).setBackgroundResource(arrowIcon);
		((ImageView)findViewById(R.id.clsz_image)).setBackgroundResource(arrowIcon);
		((ImageView)findViewById(R.id.zhcl_image)).setBackgroundResource(arrowIcon);
		((ImageView)findViewById(R.id.iv_zhxq_image)).setBackgroundResource(arrowIcon);

		// These page-wide lookups search the whole view tree, while vline1 to vline3 above were
		// looked up inside topLayout only.
		findViewById(R.id.vline2).setBackgroundColor(dividerColor);
		findViewById(R.id.vline3).setBackgroundColor(dividerColor);
		findViewById(R.id.vline4).setBackgroundColor(dividerColor);
		findViewById(R.id.vline5).setBackgroundColor(dividerColor);
		findViewById(R.id.vline55).setBackgroundColor(dividerColor);
		findViewById(R.id.vline6).setBackgroundColor(dividerColor);
		findViewById(R.id.vline7).setBackgroundColor(dividerColor);
		findViewById(R.id.vline8).setBackgroundColor(dividerColor);
		findViewById(R.id.vline10).setBackgroundColor(dividerColor);
		findViewById(R.id.vline11).setBackgroundColor(dividerColor);
		findViewById(R.id.vline12).setBackgroundColor(dividerColor);
		findViewById(com.evtanix.R.id.line1).setBackgroundColor(dividerColor);
		
		findViewById(R.id.vline13).setBackgroundColor(dividerColor);
		findViewById(R.id.vline14).setBackgroundColor(dividerColor);
		
		findViewById(R.id.vline56).setBackgroundColor(dividerColor);
		findViewById(R.id.vline57).setBackgroundColor(dividerColor);
		findViewById(R.id.vline58).setBackgroundColor(dividerColor);
		
		logoutBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
		// Resets every value color to the theme color. This includes mCapitalFDYKValue, so the red
		// or green profit color from the last reply is lost until the next reply paints it again.
		mCapitalTotalValue.setTextColor(value_txt_color);
		mCapitalBZJUseValue.setTextColor(value_txt_color);
		mCapitalValue.setTextColor(value_txt_color);
		mCanUserValue.setTextColor(value_txt_color);
		mCanGetValue.setTextColor(value_txt_color);
		mCapitalFDYKValue.setTextColor(value_txt_color);
		mCurrentOccupyBZJValue.setTextColor(value_txt_color);
		
		xqView.setBackgroundResource(menuItemBg);
		xqAutoView.setBackgroundResource(menuItemBg);
		lockView.setBackgroundResource(menuItemBg);
		transferView.setBackgroundResource(menuItemBg);
		modifyPwdView.setBackgroundResource(menuItemBg);
		modifyZjPwdView.setBackgroundResource(menuItemBg);
		openQuanXianView.setBackgroundResource(menuItemBg);
		zdcdView.setBackgroundResource(menuItemBg);
		zhclView.setBackgroundResource(menuItemBg);
		zhxqView.setBackgroundResource(menuItemBg);
		
	}
	
	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public int OnNotifyProcess(String jsonString) {
		return 0;
	}
	
	/**
	 * Shows nothing when either caption or content is null or empty. A text reply with a blank
	 * caption is therefore silently dropped.
	 */
	private void showAlert(String caption, String content) {
		if (content == null || "".equals(content.toString())) {
			return;
		}

		if (caption == null || "".equals(caption.toString())) {
			return;
		}
		String okStr = getResources().getString(R.string.button_ok);

		final Dialog dialog = DialogFactory.createDialog(getContext(),(caption == null ? "" : caption.toString()), (content != null ? content.toString() : ""),okStr);
		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);

		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}
	
	/**
	 * Returns true only when the text parses to exactly -1. "-1", "-1.0" and " -1 " return true,
	 * since parseDouble ignores surrounding whitespace. "-1.5", "--", "" and null all return
	 * false.
	 */
	public boolean isUselessData(String value) {
		if(value!=null){
			try {
				return Double.parseDouble(value) == -1;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// Each tapped view maps to at most one action. An unmatched id, or a logout while not
		// logged in, leaves action null and nothing is executed.
		EQAction action = null;
		int id = v.getId();
		if (id == R.id.jy_btn) {// 交易
			action = new EQGotoFrameAction(0, 3616);
		} else if (id == R.id.weituo_tv) {// 委托

			// The entrust and deal entries go to the same frame 3602 and differ only in the page
			// id read from resources.
			int weituoPageId = getResources().getInteger(R.integer.ggqq_weituo_query_pageid);
			action = new EQGotoPageNaviAction(0, 3602, weituoPageId);
		} else if (id == R.id.chengjiao_tv) {// 成交

			int chengjiaoPageId = getResources().getInteger(R.integer.ggqq_deal_query_pageid);
			action = new EQGotoPageNaviAction(0, 3602, chengjiaoPageId);
		} else if (id == R.id.xq_layout) {

			action = new EQGotoFrameAction(0, 3606);
		} else if (id == R.id.xq_auto_layout) {

			action = new EQGotoFrameAction(0, 3619);
		} else if (id == R.id.qqqzmn_layout) {

			action = new EQGotoFrameAction(0, 3632);
		} else if (id == R.id.sdjs_layout) {// 锁定解锁

			action = new EQGotoFrameAction(0, 3607);
		} else if (id == R.id.yzzz_layout) {// 银证转账

			action = new EQGotoFrameAction(0, 3611);

		} else if (id == R.id.xgjymm_layout) {// 修改交易密码

			action = new EQGotoFrameAction(0, 3615);
			// Both password entries also attach an EQGotoParam whose second argument repeats the
			// target frame id.
			EQGotoParam param = new EQGotoParam(5, 3615);
			((EQGotoFrameAction) action).setParam(param);
		} else if (id == R.id.xgzjmm_layout) {// 资金密码

			action = new EQGotoFrameAction(0, 3631);
			EQGotoParam param = new EQGotoParam(5, 3631);
			((EQGotoFrameAction) action).setParam(param);
		} else 
		if (id == R.id.clsz_layout) {// 策略设置
			action = new EQGotoFrameAction(0, 3681);
			
		} else if(id == R.id.zhcl_layout){
			action = new EQGotoFrameAction(0, 3580);
			
		}else if(id == R.id.rl_zhxq_layout){
			action = new EQGotoFrameAction(0, 3586);
			
		}else if (id == R.id.logout_btn) {// 注销

			// The option login flag is cleared first. Only if the general login state is still
			// true is a frame action built with a null RuntimeParam. When runtimeDataManager is
			// null, the tap does nothing.
			RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();

			// 注销前设置登陆状态
			if (runtimeDataManager != null) {
				runtimeDataManager.setGgqqLoginState(false);

				if (runtimeDataManager.isLoginState()) {
					action = FrameIdProvider.buildFrameAction((RuntimeParam) null);
				}
			}
		} 
		// Single dispatch point for every branch above.
		if (action != null) {
			MiddlewareProxy.executorAction(action);
		}
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		int refreshID = R.drawable.hk_refresh_img;
		View rightView = TitleBarViewBuilder.buildImageView(getContext(),refreshID);
		// The refresh image repeats request(), so a reply comes back through receive() like the
		// first load.
		rightView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MiddlewareProxy.request(3601, PAGE_ID, instanceid, "");
			}
		});
		titleStruct.setRightView(rightView);
		titleStruct.setTitle(getContext().getResources().getString(R.string.ggqq_transaction_title));
		return titleStruct;
	}

	/**
	 * Supplies tableView with its data ids, moved ids, titles and cell views, all read from
	 * resources, and lays the data out in two columns. It also formats two indexes itself.
	 */
	public class TableAdapter extends TableDataAdapter {

		@Override
		public int[] getDataIds() {
			return getResources().getIntArray(R.array.ggqq_first_page_table_data_item_dataid);
		}

		@Override
		public int[] getMovedDataIds() {
			return getResources().getIntArray(R.array.ggqq_first_page_table_data_moved_dataid);
		}

		@Override
		public int getTableColumn() {
			return 2;
		}

		@Override
		public View getItemView(int item) {
			// Each cell is inflated fresh and colored from the theme when it is created. initTheme
			// only repaints the table background, not these cells.
			View view =LayoutInflater.from(getContext()).inflate(R.layout.stock_option_first_page_table_item, null);
			TextView title = (TextView)view.findViewById(com.evtanix.R.id.title);
			TextView value = (TextView)view.findViewById(R.id.value);
			int fontColorLight = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
			int value_txt_color = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_top_txt_value_color);
			title.setTextColor(fontColorLight);
			value.setTextColor(value_txt_color);
			return view;
		}

		@Override
		public TableLayout.LayoutParams getRowLayoutParam() {
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			// Row spacing comes from a dimension resource as a top margin on every row.
			params.topMargin = getResources().getDimensionPixelSize(R.dimen.ggqq_jiaoyi_firstpage_top_item_jiange);
			return params;
		}

		@Override
		public String[] getTitles() {
			return getResources().getStringArray(R.array.ggqq_first_page_table_data_item_name);
		}

		@Override
		public boolean setItemData(TextView tv, int index, String value) {
			if(value != null){
				if(index ==FDYKValueFlag || index==fengxianduFlag){
					if(index==FDYKValueFlag){
						// Colors by sign, then prefixes "+" to positive values that lack one. For
						// example, " 12.5 " becomes "+12.5", while "+3", "-4" and "0" only lose
						// surrounding spaces.
						tv.setTextColor(HexinUtils.getTransformedColor(getTextColorWithData(value), getContext()));
						String text = value.trim();
						// Non-numeric profit text is shown as received, trimmed, with no sign added.
						double dValue = NumberParser.parseDouble(text, 0);
						if(dValue > 0 && !text.startsWith("+")){
							value = "+" + text;
						}else{
							value = text;
						}
						
					}else if(index==fengxianduFlag && value != null && !"".equals(value)){
						StringBuffer sb = new StringBuffer();
						if (StringUtils.isNumerical(value)) {
							NumberFormatUtil.formatDouble(Double.parseDouble(value) * 100, 2, true, sb);
							value = sb.toString() + "%";
						}
					}
					tv.setText(value);
					return true;
				}
				
			}
			
			return false;
		}
		
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onRemove() {
		// mPositionRiskTipNetWorkClient is still null here if onPageFinishInflate never ran.
		InstanceRegistry.unregister(this);
		InstanceRegistry.unregister(mPositionRiskTipNetWorkClient);
	}

	@Override
	public void onForeground() {
		// Theme colors are reapplied each time the page comes back to the foreground.
		initTheme();
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
		// initView must come first, since handleCtrlData uses the views it looks up and the client
		// created next.
		initView();
	    mPositionRiskTipNetWorkClient = new PositionRiskTipNetWorkClient();
	}

	/**
	 * Returns a resolved theme color, not a resource id. Numerical text above 0 gives red, below 0
	 * gives green, and zero, null or non-numerical text gives the dark default. For example,
	 * "12.3" gives red, "-0.5" green and "0" dark.
	 */
	private int getTextColorWithData(String data){
		int colorID = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		if(data!=null 
				&& StringUtils.isNumerical(data) ){
			double  iData = Double.valueOf(data);
			if(iData > 0){
				colorID = ThemeManager.getColor(getContext(), R.color.new_red);
			}else if(iData < 0){
				colorID = ThemeManager.getColor(getContext(), R.color.new_green);
			}
		}
		return colorID;
	}
	
	/**
	 * Reads each IDS entry from the control reply. Non-empty text is trimmed and shown, while null
	 * or empty text shows "--". Unlike setTextViewData, -1 is shown as is.
	 */
	private void handleCtrlData(StuffCtrlStruct ctrlStruct){
		if(ctrlStruct == null){
			return;
		}
		String strCapitalTotal = ctrlStruct.getCtrlContent(IDS[0]);
		if (strCapitalTotal != null && !strCapitalTotal.equals("")) {
			strCapitalTotal = strCapitalTotal.trim();
			mCapitalTotalValue.setText(strCapitalTotal);
		}else{
			mCapitalTotalValue.setText(strDefaultValue);
		}
		
		String fdykStr = ctrlStruct.getCtrlContent(IDS[1]);
		
		// The color is computed from the untrimmed text and applied even when the value is empty,
		// which then gives the dark default.
		int colorID = getTextColorWithData(fdykStr);
		
		if (fdykStr != null && !fdykStr.equals("")) {
			fdykStr = fdykStr.trim();
			mCapitalFDYKValue.setTextColor(HexinUtils.getTransformedColor(colorID, getContext()));
			mCapitalFDYKValue.setText(fdykStr);
		}else{
			mCapitalFDYKValue.setTextColor(HexinUtils.getTransformedColor(colorID, getContext()));
			mCapitalFDYKValue.setText(strDefaultValue);
		}
		String bzjUseStr = ctrlStruct.getCtrlContent(IDS[2]);
		
		if (bzjUseStr != null && !bzjUseStr.equals("")) {
			bzjUseStr = bzjUseStr.trim();
			mCapitalBZJUseValue.setText(bzjUseStr);
		}else{
			mCapitalBZJUseValue.setText(strDefaultValue);
		}
		
		String capitalValue = ctrlStruct.getCtrlContent(IDS[3]);
		
		
		if (capitalValue != null && !capitalValue.equals("")) {
			capitalValue = capitalValue.trim();				
			mCapitalValue.setText(capitalValue);
		}else{
			mCapitalValue.setText(strDefaultValue);
		}
		
		String canuseStr = ctrlStruct.getCtrlContent(IDS[4]);
		
		if (canuseStr != null && !"".equals(canuseStr)) {
			canuseStr = canuseStr.trim();
			mCanUserValue.setText(canuseStr);
					
		}else{
			mCanUserValue.setText(strDefaultValue);
		}
		
		String fengxianduStr = ctrlStruct.getCtrlContent(IDS[5]);
		
		// Not trimmed before the numerical check. A numerical value gets the same ×100 and "%"
		// treatment as in setTextViewData.
		if (fengxianduStr != null && !"".equals(fengxianduStr)) {
			StringBuffer sb = new StringBuffer();
			if (StringUtils.isNumerical(fengxianduStr)) {
				NumberFormatUtil.formatDouble(Double.parseDouble(fengxianduStr)*100,2, true, sb);
				fengxianduStr = sb.toString() + "%";
			}
			mCanGetValue.setText(fengxianduStr);		
		}else{
			mCanGetValue.setText(strDefaultValue);
		}
		
		String currentOccupyBZJValue = ctrlStruct.getCtrlContent(IDS[6]);
		
		if (currentOccupyBZJValue != null && !currentOccupyBZJValue.equals("")) {
			currentOccupyBZJValue = currentOccupyBZJValue.trim();
			mCurrentOccupyBZJValue.setText(currentOccupyBZJValue);
		}else{
			mCurrentOccupyBZJValue.setText(strDefaultValue);
		}
		// Under this flag, every control reply also sends a risk tip request, so each refresh can
		// open the tip dialog again.
		if (MiddlewareProxy.getFunctionManager().getConfigValue("ggqq_position_contract_risk", 0) == 10000) {
			mPositionRiskTipNetWorkClient.requestPositionRiskTip();
		}
		
		// The decimals are set before the data is passed on, so the table formats this same reply
		// with them.
		tableView.setFormatDecimals(decimals);
		tableView.notifyDataReceived(ctrlStruct);
	}
	
	/**
	 * Sends its own request with RISK_TIP_PAGE_ID and its own instance id, and turns the reply
	 * into a dialog. A table reply lists every row, and a text reply goes through showAlert.
	 */
	public class PositionRiskTipNetWorkClient extends BaseNetWorkClient{
		/**
		 * Replaced with the headers of each table reply, even when that reply has no rows.
		 */
		public int[] columnNameid = null;//列明id
		public String[] columnName = null;//列名
		public int RISK_TIP_PAGE_ID= 22034;
		
		public void requestPositionRiskTip() {
			MiddlewareProxy.request(3601, RISK_TIP_PAGE_ID, getInstanceid(), "");
		}
		
		
		@Override
		public void receive(StuffBaseStruct stuffBaseStruct) {
			// A table reply becomes one "name:value" line per column for every row, with a blank
			// line after each row. For example, 2 rows and 3 columns give 6 lines plus 2 blank
			// lines.
			if (stuffBaseStruct instanceof StuffTableStruct) {
				String caption;
				StuffTableStruct table = (StuffTableStruct) stuffBaseStruct;
				final int row = table.getRow();//行数
				columnNameid = table.getTableHeadId();//列id
				columnName = table.getTableHead();//列名称
				if (row<=0) {
					return;
				}
				final StringBuffer content = new StringBuffer("");
				caption = table.getCaption();
				for (int j = 0; j < row; j++) {
					for (int k = 0; k < columnNameid.length; k++) {
						content.append(columnName[k]+":");
						content.append(table.getData(columnNameid[k])[j]);	
						content.append("\n");
					
					}
					content.append("\n");
				}
				final String caption2 = caption;
				// View.post runs the dialog creation on the UI thread of this page.
				post(new Runnable() {
					@Override
					public void run() {
						createTipDialog(caption2,content);
					}

					
				});

			} else if (stuffBaseStruct instanceof StuffTextStruct){
				// Text replies reuse the outer showAlert, so an empty caption or content shows
				// nothing.
				final StuffTextStruct text = (StuffTextStruct) stuffBaseStruct;
				final String caption = text.getCaption();
				final String content = text.getContent();
				
				post(new Runnable() {
					@Override
					public void run() {
						showAlert(caption, content);
					}

				});
			}
		}
		
		/**
		 * Unlike showAlert, does no empty checks on caption or content before showing the dialog.
		 */
		private void createTipDialog(String caption,StringBuffer content){
			final String okStr = getResources().getString(R.string.button_ok);
			final Dialog dialog = DialogFactory.createDialog(getContext(),caption, content.toString() , okStr);
			Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
			okBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		if (stuffBaseStruct instanceof StuffCtrlStruct) {//控件类型
			final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffBaseStruct;
			post(new Runnable() {
				@Override
				public void run() {
					handleCtrlData(ctrlStruct);
				}

			});
		} else if (stuffBaseStruct instanceof StuffTableStruct) {//表格类型
			StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;
			// Both arrays are sized and filled in IDS order, so position i matches flag constant i
			// in setTextViewData.
			final String[][] values = new String[IDS.length][];
			final int[][] colors = new int[IDS.length][];
			for(int i=0;i<IDS.length;i++){
				values[i] = tableStruct.getData(IDS[i]);
				colors[i] = tableStruct.getDataColor(IDS[i]);
			}
			post(new Runnable() {
				@Override
				public void run() {
					setTextViewData(values, colors);
				}
			});
		} else if (stuffBaseStruct instanceof StuffTextStruct) {//文本类型
			final StuffTextStruct text = (StuffTextStruct) stuffBaseStruct;
			final String caption = text.getCaption();
			final String content = text.getContent();
			post(new Runnable() {
				@Override
				public void run() {
					showAlert(caption, content);
				}

			});
		}
	}

	@Override
	public void onComponentContainerBackground() {
		
	}

	@Override
	public void onComponentContainerForeground() {
		
	}

	@Override
	public void onComponentContainerRemove() {
		
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// Returns false for every item, so this page handles no menu items itself.
		return false;
	}
}
