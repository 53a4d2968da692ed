/*
 * Shows a micro-loan query table whose title, request value and page id come from a runtime
 * parameter, then requests its rows from the middleware. onFinishInflate sets the default title,
 * empty-data tip and requestValue 1, and parseRuntimeParam may override them. request either
 * redirects to login or sends a one-control query built from requestValue to FRAME_ID and PAGE_ID.
 * Text replies from the server appear in a tip dialog.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class MicroLoanPledgeCC extends WeiTuoColumnDragableTable implements Component, DataReceiver,ComponentContainer {

	/***
	 * 微贷持仓查询
	 */

	/*** 持仓页面ID */
	public int PAGE_ID = 21511;
	public static final int FRAME_ID = 3108;
	
	/**
	 * Value sent for control 2175. onFinishInflate sets it to 1, and a parameter of 3465 changes
	 * it to 2.
	 */
	public int requestValue;
	
	public String noDataStr;
	
	public String titleStr;
	
	
	
	public MicroLoanPledgeCC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MicroLoanPledgeCC(Context context) {
		super(context);
	}
	
	
	

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public String getNoDataTipStr() {
		return noDataStr;
	}

	@Override
	public void handlerTextData(StuffTextStruct data) {
		String showInfo = data.getContent();
		showRetMsgDialog(showInfo, 0);
	}
	
	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}
	
	
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// These defaults overwrite any requestValue or title that parseRuntimeParam set earlier,
		// so the parameter only takes effect if it is parsed after inflation. PAGE_ID is not reset
		// here.
		requestValue = 1;
		titleStr = getResources().getString(R.string.micro_loan_pledge_chicang_title);
		noDataStr = getResources().getString(R.string.micro_loan_nodata);
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitleView((TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), titleStr));
		return titleStruct;
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param == null) {
			return;
		}
		
		// A plain Integer and a menu item's frameId are checked against the same values, but 3468
		// is only recognised through the menu item. Any unmatched value keeps the current
		// defaults.
		if (param.getValue() instanceof Integer) {
			int val = (Integer) param.getValue();
			if (val == 3465) {
				requestValue = 2;
				titleStr = getResources().getString(R.string.micro_loan_xwsq_title);
			} else if (val == 3466 ) {
				//我的额度信息
				titleStr = getResources().getString(R.string.micro_loan_edxx_title);
				PAGE_ID = 21844;
			}
		} else if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
			int frameId = ((MenuListViewWeituo.MenuItemData)param.getValue()).frameId;
			if (frameId == 3465) {
				requestValue = 2;
				titleStr = getResources().getString(R.string.micro_loan_xwsq_title);
			} else if (frameId == 3466) {
				//额度信息
				titleStr = getResources().getString(R.string.micro_loan_edxx_title);
				PAGE_ID = 21844;
			} else if (frameId == 3468) {
				//质押明细
				titleStr = getResources().getString(R.string.micro_loan_zymx_title);
				PAGE_ID = 21542;
			}
			
		}
	}

	@Override
	public void request() {
		// 登录判断
		AppFrame appContext = AppContext.getInstance();
		if (!appContext.getRuntimeDataManager().isLoginState()) {
			// 去登录
			gotoWeituoLoginFirst();
		} else {
			// With requestValue 2 this yields "ctrlcount=1\nctrlid_0=2175\nctrlvalue_0=2", which
			// is one control written as newline-separated key=value pairs.
			String countAndCtrlID = "ctrlcount=1\nctrlid_0=2175\nctrlvalue_0=" + requestValue;
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), countAndCtrlID);
			
		}
	}
	
	public void showRetMsgDialog(String content, final int infoId) {
		Dialog dialog = DialogFactory.createTipDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content, "确定");
		dialog.show();
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

}
