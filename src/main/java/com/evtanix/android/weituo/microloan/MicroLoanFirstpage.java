/*
 * Builds a micro loan menu page whose rows and menu list open other frames, gated by a
 * contract-signed flag. onFinishInflate looks up the views and wires this page as their click
 * listener, and onForeground reapplies theme colors to them. Each text reply sets the flag and,
 * when unsigned, stores the reply content as the tip. While unsigned, onClick shows that tip for
 * every row except rlXyqs, and onItemClick shows it for every menu item. Otherwise each row click
 * becomes an EQGotoFrameAction for its frame.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * Entry page for micro loans. Every action but the signing row is blocked until the contract check
 * reply confirms signing.
 */
public class MicroLoanFirstpage extends MLinearLayout implements View.OnClickListener, MenuListViewWeituo.MenuItemClickListener {
	/**
	 * Holds the content of the latest reply whose id was not 3004. It starts empty after init, so
	 * a dialog raised before such a reply shows an empty message.
	 */
	public String tipMsg;//提示信息
	public LinearLayout llZyrz;
	public RelativeLayout rlGhjy;
	public RelativeLayout rlBczy;
	public RelativeLayout rlXyqs;
	public MenuListViewWeituo menuList;
	public TextView tvBczy;
	public TextView tvShjy;
	public TextView tvXyqs;
	/**
	 * Read by onClick and onItemClick; it is set to true on inflate and overwritten by each text
	 * reply.
	 */
	public boolean isContractSigned;//微贷合同是否已签署

	public MicroLoanFirstpage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MicroLoanFirstpage(Context paramContext){
		super(paramContext,null);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init must run first, because initTheme and onClick use the fields it fills.
		init();
		PAGE_ID = -1;
		isContractSigned = true; // 进入页面时先视为已签署，以应答结果为准
	}


	private void init() {
		menuList = (MenuListViewWeituo) findViewById(R.id.menu_list);
		menuList.setIMenuOnItemClick(this);
		llZyrz = (LinearLayout) findViewById(R.id.llZyrz);
		rlGhjy = (RelativeLayout) findViewById(R.id.rlGhjy);
		rlBczy = (RelativeLayout) findViewById(R.id.rlBczy);
		// rlXyqs is looked up and gets the same click listener, so its branch in onClick handles
		// its taps.
		rlXyqs = (RelativeLayout) findViewById(R.id.rlXyqs);
		llZyrz.setOnClickListener(this);
		rlGhjy.setOnClickListener(this);
		rlBczy.setOnClickListener(this);
		rlXyqs.setOnClickListener(this);
		tvBczy = (TextView) findViewById(R.id.tvBczy);
		tvShjy = (TextView) findViewById(R.id.tvShjy);
		tvXyqs = (TextView) findViewById(R.id.tvXyqs);
		tipMsg = "";
	}

	/**
	 * Needs init to have run, since it dereferences tvBczy, tvXyqs, tvShjy and menuList; it runs
	 * on every onForeground, so colors follow the current theme.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		((TextView) findViewById(R.id.tvHeadTip)).setTextColor(textDarkColor);
		((TextView) findViewById(R.id.tvHeadContent)).setTextColor(textLightColor);
		tvBczy.setTextColor(textDarkColor);
		tvXyqs.setTextColor(textDarkColor);
		tvShjy.setTextColor(textDarkColor);
		findViewById(com.evtanix.R.id.line1).setBackgroundColor(dividerColor);
		findViewById(R.id.line2).setBackgroundColor(dividerColor);
		findViewById(com.evtanix.R.id.line3).setBackgroundColor(dividerColor);
		findViewById(R.id.line4).setBackgroundColor(dividerColor);
		findViewById(R.id.line5).setBackgroundColor(dividerColor);
		findViewById(R.id.line6).setBackgroundColor(dividerColor);
		menuList.initTheme();
	}

	@Override
	public void onForeground() {
		initTheme();
	}

	@Override
	public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
		// Reply id 3004 marks the contract signed and keeps the old tip; any other id marks it
		// unsigned and replaces the tip. Every reply is reported as handled.
		if (stuffTextStruct.getId() == 3004) {
			isContractSigned = true;
		} else {
			isContractSigned = false;
			tipMsg = stuffTextStruct.getContent();
		}
		return true;
	}

	@Override
	public void initRequest() {
		FRAME_ID = 3467;
		PAGE_ID = 21545;
		
	}

	@Override
	public void onClick(View v) {
		// The rlXyqs row is exempt, so the signing frame stays reachable while unsigned.
		if(!isContractSigned && v.getId() != R.id.rlXyqs){
			DialogHelper.showMessage(getContext(), tipMsg);
			return;
		}
		int resIDforID = v.getId();
		RuntimeParam paramObj = null;
		// -1 marks a view id none of the branches match; such clicks return before any action is
		// built.
		int frameID = -1;
		if (resIDforID == R.id.llZyrz) {
			frameID = 3470;
		} else if (resIDforID == R.id.rlGhjy) {
			frameID = 3410;
		} else if (resIDforID == R.id.rlBczy) {
			// rlBczy passes key 12 with an empty string, and rlXyqs passes key 5 with its own
			// target frame id 3480; the other rows pass a null param.
			paramObj = new RuntimeParam(12, "");
			frameID = 3412;
		} else if (resIDforID == R.id.rlXyqs) { 
			frameID = 3480;
			paramObj = new RuntimeParam(5, Integer.valueOf(frameID));
		}
		if (frameID == -1)
			return;
		// The action is built with 7501 and -1, then its target is replaced by the chosen frameID
		// before it is executed.
		EQGotoFrameAction localEQGotoFrameAction = new EQGotoFrameAction(7501, -1);
		localEQGotoFrameAction.setParam(paramObj);
		localEQGotoFrameAction.setGotoFrameId(frameID);
		MiddlewareProxy.executorAction(localEQGotoFrameAction);
	}

	@Override
	public boolean onItemClick(MenuListViewWeituo.MenuItemData item) {
		if (!isContractSigned) {
			DialogHelper.showMessage(getContext(), tipMsg);
		}
		// Returns true exactly when the tip dialog was shown, false when the contract is signed.
		return !isContractSigned;
	}

}
