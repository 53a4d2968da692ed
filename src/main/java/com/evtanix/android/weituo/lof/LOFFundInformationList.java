/*
 * Extends the fund information list so that tapping a fund, after the base handling, opens a
 * follow-up page chosen by the current trade type and carries the tapped fund code to it. Types 16
 * and 17 use a goto-frame action with the code as its parameter, and types 1 and 2 use a
 * navigation call that includes the code. Any other type gets only the base behaviour.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.fund.WeiTuoQueryFundInformationList;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.EventDispatcher;

public class LOFFundInformationList extends WeiTuoQueryFundInformationList {

	public LOFFundInformationList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void performOnItemClickUserDefined(AdapterView<?> parent, View view,
			int position, long id, EQBasicStockInfo info) {
		super.performOnItemClickUserDefined(parent, view, position, id, info);
		// A tap without stock info stops after the base handling.
		if (info == null) {
			return;
		}
		String code = info.mStockCode;
		EQAction action = null;
		int jytype = getCurrentTradeType();
		// 根据交易类型跳转到对应页面并带入基金代码
		switch (jytype) {
		case 16:
			action = new EQGotoFrameAction(1, 3623);
			break;
		case 17:
			action = new EQGotoFrameAction(1, 3624);
			break;
		case 1:
			EventDispatcher.executeNaviWithParam(1, 3629, 3621, 0, code, true);
			break;

		case 2:
			EventDispatcher.executeNaviWithParam(1, 3629, 3620, 0, code, true);
			break;
		}
		if (action != null) {
			action.setParam(new EQGotoParam(0, code));
			MiddlewareProxy.executorAction(action);
		}
	}
}
