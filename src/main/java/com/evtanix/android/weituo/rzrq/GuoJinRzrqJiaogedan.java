/*
 * Date-range query page that serves several record kinds, chosen by a function id passed in at
 * runtime. onFinishInflate sends the user to another frame when not logged in; otherwise it sets
 * the default frame, title and page id, and may turn on a day limit for the range.
 * parseRuntimeParam then overrides the title, page id, option and date defaults for each known
 * function id. getRequestDateInterval builds the request from the start and end dates with one of
 * two control layouts, chosen by pageid.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.FrameIdProvider;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 融资融券-交割单页面
 *
 */
public class GuoJinRzrqJiaogedan extends WeiTuoQueryComponentBaseDate implements View.OnClickListener {

	public static final int BUTTON_REQUEST_1 = 3619;
	public static final int BUTTON_REQUEST_2 = 3620;
	public static final int RZRQ_PAGEID_WEITUO_JGD = 2038;

	public int pageid;

	public String titleString;
	public int option;

	public static final int REQUEST_OPTION_KEY = 2175;

	public GuoJinRzrqJiaogedan(Context context) {
		super(context);
	}

	public GuoJinRzrqJiaogedan(Context context, AttributeSet pAttrs) {
		super(context, pAttrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// When not logged in, the page jumps away and skips all setup below.
		if(!MiddlewareProxy.getmRuntimeDataManager().isLoginState()){
			gotoWeituoHost();
			return;
		}

		FRAME_ID = 2684;
		titleString = getResources().getString(R.string.rzrq_jgt_title);
		pageid = RZRQ_PAGEID_WEITUO_JGD;

		// Only the exact value 10000 turns the date limit on. limitDays comes from a string
		// resource and falls back to 30 if it does not parse.
		int connectTYpe = MiddlewareProxy.getFunctionManager().getInt("history_query_is_limit", 0);
		if(connectTYpe == 10000){
			isLimitDate = true;
			try {
				limitDays = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
			} catch (Exception e) {
				limitDays = 30;
			}
		}

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// option is reset on every call, so ids 2995, 2996 and 2997 keep option 0.
		option = 0;
		if (param != null) {
			int funcId = 0;
			// The function id comes from a menu item's frameId or from a plain Integer. Any other
			// value leaves 0, which matches no branch.
			if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
				funcId = ((MenuListViewWeituo.MenuItemData) param.getValue()).frameId;
			} else if (param.getValue() instanceof Integer) {
				funcId = ((Integer) param.getValue()).intValue();
			}
			if (funcId == 2996) {
				titleString = getResources().getString(R.string.ggt_jgt_title);
				pageid = 21627;
				wtTimeSetView.setQueryTime(0);
			} else if (funcId == 2335) {
				titleString = "港股通通知信息";
				option = 1;
				pageid = 21627;
			} else if (funcId == 3322) {
				titleString = getResources().getString(R.string.ggt_query_history_company_declare);
				option = 2;
				pageid = 21627;
			} else if (funcId == 3323) {
				titleString = getResources().getString(R.string.ggt_query_history_vote_declare);
				option = 3;
				pageid = 21627;
			} else if (funcId == 2336) {
				titleString = getResources().getString(R.string.ggt_dzd_title);
				option = 4;
				pageid = 21627;
				wtTimeSetView.setQueryTime(0);
			} else if (funcId == 3188) {
				titleString = "港股通历史成交";
				option = 5;
				pageid = 21611;
				wtTimeSetView.setQueryTimetoT(7, 1);
			}else if(funcId == 3189){
				titleString = "港股通历史委托";
				option = 6;
				pageid = 21612;
				wtTimeSetView.setQueryTimetoT(7, 1);
			} else if (funcId == 2995) {
				titleString = "融资融券对账单";
				pageid = 20290;
			} else if (funcId == 2997) {
				wtTimeSetView.setQueryTime(0);
			}

			// Copied after the branches, so an unmatched id keeps whatever pageid already held,
			// which is 2038 after onFinishInflate.
			PAGE_ID = pageid;

			// The limit stays on only when it was already on and option is 4; in every other case
			// it ends up off.
			isLimitDate = isLimitDate ? option == 4 : isLimitDate;
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setMiddleView((TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(),titleString));
		return titleStruct;
	}

	@Override
	public String getRequestDateInterval(String startTime,String endTime) {
		RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqctrl,REQUEST_CTRL_VALUE);
		// The default page uses controls 3619/3620. Every other page uses 36633/36634 and also
		// sends option as a decimal string under 2175.
		if(pageid == RZRQ_PAGEID_WEITUO_JGD) {
			requestParams.put(BUTTON_REQUEST_1,startTime);
			requestParams.put(BUTTON_REQUEST_2,endTime);
		}else{
			requestParams.put(36633,startTime);
			requestParams.put(36634,endTime);
			requestParams.put(REQUEST_OPTION_KEY,""+option);
		}
		return requestParams.parseString();
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_security_return);
	}

	/**
	 * 跳转到登陆页面
	 */
	private void gotoWeituoHost() {
		// Builds a goto action to the frame id given by FrameIdProvider, with a fixed goto
		// parameter, and runs it through the middleware.
		EQAction eqAction = new EQGotoFrameAction(0, FrameIdProvider.getFrameId());
		EQGotoParam eqGotoParam = new EQGotoParam(5, 4651);
		eqAction.setParam(eqGotoParam);
		MiddlewareProxy.executorAction(eqAction);
	}
}
