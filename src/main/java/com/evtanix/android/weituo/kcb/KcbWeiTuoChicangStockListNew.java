/*
 * Shows a holdings list that requests list 1808, with the list type chosen by isSupportCybOnly,
 * which the owning sale page sets. Row taps are routed to pages under 3241. Each request is tagged
 * with the id of the page in focus (falling back to 2682) and a freshly allocated instance id.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AppStateUtil;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;

/**
 * 科创板的持仓列表
 */

public class KcbWeiTuoChicangStockListNew extends WeiTuoChicangStockListNew {

	public KcbWeiTuoChicangStockListNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KcbWeiTuoChicangStockListNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KcbWeiTuoChicangStockListNew(Context context) {
		super(context);
	}

	public boolean isSupportCybOnly = false;

	@Override
	public void gotoFrame(int frameId, EQBasicStockInfo info) {
		// Frame ids 2682 and 2604 are remapped to 3235 and 3236; any other id passes through
		// unchanged.
		if (frameId == 2682) {
			frameId = 3235;
		} else if (frameId == 2604) {
			frameId = 3236;
		}
		// Both branches build the same action: go to frameId under 3241, carrying the tapped stock
		// as a type-21 param.
		if (AppStateUtil.isNewTradeMode()) {
			EQAction gotoPageAction = new EQGotoPageNaviAction(1, 3241, frameId);
			gotoPageAction.setParam(new EQGotoParam(21, info));
			MiddlewareProxy.executorAction(gotoPageAction);
		} else {
			EQAction gotoPageAction = new EQGotoPageNaviAction(1, 3241, frameId);
			gotoPageAction.setParam(new EQGotoParam(21, info));
			MiddlewareProxy.executorAction(gotoPageAction);
		}
	}

	@Override
	public void requestByRefresh() {
		// Refresh reuses the full request, so it reads the same Cyb-only switch.
		request();
	}

	@Override
	public void request() {
		String listType = "type*kcbwt|";
		if(isSupportCybOnly){
			listType = "type*cybwt|";
		}
		MiddlewareProxy.request(getFrameId(), 1808, getInstanceId(),
				RequestParamFactory.create().put(2218, listType).parseString());
	}

	/**
	 * 根据持仓上级页面是否是科创板页面，由上级页面调用 只有科创板页面调用到此控件，才应该使用此方法
	 * 
	 */
	private int getFrameId() {
		// The manager and the focused page are each checked for null; if either is missing, 2682
		// is used.
		if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
			return MiddlewareProxy.getUiManager().getCurFocusPage().getId();
		}
		return 2682;
	}

	private int getInstanceId() {
		// If allocation throws QueueFullException, the exception is only printed and -1 is
		// returned, so the request still goes out tagged with -1.
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.allocateId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	public void setSupportCybOnly(boolean isSupportCybOnly) {
		this.isSupportCybOnly = isSupportCybOnly;
	}
}
