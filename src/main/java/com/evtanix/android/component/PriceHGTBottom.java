/*
 * Controls the bottom bar of a quote page: it picks which child bars and buttons are visible from
 * the stock's market, the user's level-2 permission and a trading-support flag, and shows a
 * trading-status text for market "73". After inflation it adds a hidden zero-size SetVisiableView
 * child that links the bar to the page framework. parseRuntimeParam stores the shared mStockInfo
 * and reruns the visibility choice. request asks for data 1345, receive takes column 34406 and
 * posts it to mHandler, which turns it into text on the main thread. onForeground shows a one-time
 * tip for markets that are not Shanghai- or Shenzhen-linked, and onBackground dismisses it.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.MarketUtils;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;

/**
 * 分时页面底部刷新头
 */
public class PriceHGTBottom extends FrameLayout {

	/**
	 * Message code that receive uses to hand the raw status string to mHandler.
	 */
	public static final int RECEIVE_JIAOYIZT = 1;

	public View mRefreshView = null;

	public View mXiaDan = null;
	public View mRefreshImg = null;

	public View mCommonBar = null;
	public View mHGTBar = null;

	public EQBasicStockInfo mStockInfo;

	public Dialog mHKTipsDialog;
	
	/**
	 * 设置黄色闪电 交易
	 */
	public int mStatus = View.GONE;
	/**
	 * Set in init; only mHandler writes to it, so it must exist in the layout before any status
	 * arrives.
	 */
	public TextView mJiaoYiZTView = null;

	/**
	 * Bound to the main looper, so the TextView is updated on the UI thread whichever thread calls
	 * receive; a null obj becomes "", which getJiaoYiZTText maps to "--".
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
			switch (what) {
			case RECEIVE_JIAOYIZT:
				mJiaoYiZTView.setText(getJiaoYiZTText(msg.obj == null ? "" : msg.obj.toString()));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Invisible child through which the framework drives this bar; it shares mStockInfo, mHandler
	 * and mHKTipsDialog with the outer view.
	 */
	public class SetVisiableView extends View implements Component, DataReceiver {
		public int instanceid;

		public int getInstanceid() {
			try {
				// Each call registers this view again and overwrites instanceid; a full registry
				// gives -1, which request treats as "send nothing".
				instanceid = InstanceRegistry.register(this);
			}
			catch (QueueFullException e) {
				e.printStackTrace();
				instanceid = -1;
			}
			return instanceid;
		}

		public SetVisiableView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public SetVisiableView(Context context) {
			super(context);
		}

		@Override
		public void lock() {
		}

		@Override
		public void unlock() {
		}

		@Override
		public void parseRuntimeParam(RuntimeParam data) {
			// A null or non-stock value keeps the previous mStockInfo, but visibility is still
			// recomputed from it.
			if (data != null) {
				Object param = data.getValue();
				if (param != null && param instanceof EQBasicStockInfo) {
					EQBasicStockInfo tmpInfo = (EQBasicStockInfo) param;
					mStockInfo = tmpInfo;
				}
			}
			setComponentVisiable();
		}

		@Override
		public void onActivity() {
		}

		@Override
		public void onForeground() {
			// Nothing is shown until parseRuntimeParam has set mStockInfo.
			if (mStockInfo != null && !MarketUtils.isShanghaiLinkedMarket(mStockInfo.mMarket) && !MarketUtils.isShenzhenLinkedMarket(mStockInfo.mMarket)) {
				// 港股刷新提示
				showHKTips();
			}
		}

		@Override
		public void onBackground() {
			if (mHKTipsDialog != null && mHKTipsDialog.isShowing()) {
				mHKTipsDialog.dismiss();
			}
		}

		@Override
		public void onRemove() {
		}

		@Override
		public void request() {
			// Only market "73" with level-2 permission asks for the status; pageId stays 0 when
			// there is no focused page.
			if (mStockInfo != null && TextUtils.equals("73", mStockInfo.mMarket)) {
				if (hasGangGuLevel2Permission()) {
					int pageId = 0;
					if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
						pageId = MiddlewareProxy.getUiManager().getCurFocusPage().getId();
					}
					// For example, code "00700" in market "73" gives
					// "\r\nstockcode=00700\r\nmarket=73".
					String param = "\r\nstockcode=" + mStockInfo.mStockCode + "\r\nmarket=" + mStockInfo.mMarket;
					// Registers the instance on every request; if the registry queue is full no
					// request is sent.
					int id = getInstanceid();
					if (id != -1) {
						MiddlewareProxy.addRequestToBuffer(pageId, 1345, id, param);
					}
				}
			}
		}

		@Override
		public void receive(StuffBaseStruct data) {
			if (data == null || !(data instanceof StuffTableStruct)) {
				return;
			}
			StuffTableStruct stuffTableStruct = (StuffTableStruct) data;
			// Only the first value of column 34406 is used; a missing or empty column leaves the
			// shown text unchanged.
			String[] jiaoyizhuangtai = stuffTableStruct.getData(34406);
			if (jiaoyizhuangtai != null && jiaoyizhuangtai.length > 0) {
				String value = jiaoyizhuangtai[0];
				Message msg = mHandler.obtainMessage();
				msg.obj = value;
				msg.what = RECEIVE_JIAOYIZT;
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onPageFinishInflate(HXUIController controller) {
		}

		@Override
		public int OnNotifyProcess(String factorString) {
			return 0;
		}

	}

	/**
	 * Reads only the first two characters, where any character other than '1' counts as 0; for
	 * example "10" gives isBuy=1, isSell=0, so "限制卖出", "11" gives "正常交易", and "0" is too short, so
	 * "--".
	 */
	private String getJiaoYiZTText(String value) {
		// 恒生港股的状态码：r1只代表买，r2只代表卖。
		// 正常r1r2均为1，停牌全为0，各种限制买卖都是1个0 1个1，分别对应买，卖标识。
		if (value == null || value.length() < 2) {
			return "--";
		}
		int isBuy = 0;
		int isSell = 0;
		// 买
		if (value.charAt(0) == '1') {
			isBuy = 1;
		}
		// 卖
		if (value.charAt(1) == '1') {
			isSell = 1;
		}
		if (isBuy != 0 && isSell != 0) {
			return "正常交易";
		} else if (isBuy != 0 && isSell == 0) {
			return "限制卖出";
		} else if (isBuy == 0 && isSell != 0) {
			return "限制买入";
		} else if (isBuy == 0 && isSell == 0) {
			return "限制买卖";
		}
		return "--";
	}

	public PriceHGTBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PriceHGTBottom(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The hidden component is added with width and height 0, so it takes no space; init runs
		// afterwards because it needs the inflated children.
		this.addView(new SetVisiableView(getContext()), 0, 0);
		init();
	}

	private void init() {
		mRefreshView = findViewById(R.id.fenshi_refresh);
		mCommonBar = findViewById(R.id.bottom1);
		mHGTBar = findViewById(R.id.bottom2);
		mRefreshImg = findViewById(R.id.refreshView);
		// The order button is looked up inside fenshi_refresh, so that view must exist in the
		// layout or this line throws.
		mXiaDan = mRefreshView.findViewById(R.id.xiadan);
		mJiaoYiZTView = (TextView) findViewById(R.id.jiaoyizhuangtai_value);
		// mStatus is fixed once at inflation, and every bar setter applies it to mXiaDan.
		if (MiddlewareProxy.isSupportGMTrade()) {
			mStatus = View.VISIBLE;
		} else {
			mStatus = View.GONE;
		}
	}

	// 是否有港股LV2权限
	private boolean hasGangGuLevel2Permission() {
		UserInfo info = MiddlewareProxy.getUserInfo();
		// With no user info, or when isMtUser is true, there is no permission; otherwise
		// permission 22 is checked against the user's sid.
		if (info == null || info.isMtUser()) {
			return false;
		}
		boolean isHasPermission = HexinUtils.isUserHasPermission(info.getSid(), 22);
		return isHasPermission;
	}

	/**
	 * 此方法对应四个view的显示隐藏 港股展示底部有刷新控件 常清空控制 港股LV2底部展示正常的XD按钮 港股LV2展示沪深通底部 沪深展示底部有刷新控件
	 */
	private void setComponentVisiable() {
		// With level 2, HGT trading and market "73", the HGT bar is shown. With level 2 otherwise,
		// the common bar is shown without refresh. Without level 2, a linked market gets the
		// common bar with the refresh image INVISIBLE, and any other market gets it with the
		// refresh image visible.
		if (mStockInfo == null) {
			return;
		}
		boolean hasLevel2 = hasGangGuLevel2Permission();
		boolean isHGTJiaoYi = false;
		if (MiddlewareProxy.getmRuntimeDataManager() != null) {
			isHGTJiaoYi = HexinUtils.isHGTJiaoYi(MiddlewareProxy.getmRuntimeDataManager().getHGTJiaoYiZT());
		}
		if (hasLevel2) {
			if (isHGTJiaoYi && TextUtils.equals("73", mStockInfo.mMarket)) {
				setHGTBar();
			} else {
				setCommonBarWithoutRefresh();
			}
		} else {
			if (MarketUtils.isShanghaiLinkedMarket(mStockInfo.mMarket)|| MarketUtils.isShenzhenLinkedMarket(mStockInfo.mMarket)) {
				setHGTBarQs();
			} else {
				setCommonBarWithRefresh();
			}
		}
	}

	public void showHKTips() {
		Hexin hexinActivty = MiddlewareProxy.getHexin();
		// The tip is skipped unless the main activity exists and is resumed.
		if (hexinActivty == null || !hexinActivty.isHexinResume()) {
			return;
		}
		String hkTips = hexinActivty.getResources().getString(R.string.hk_tips);
		showHKRefreshTipsDialog(hexinActivty, hkTips, "sp_key_status_show_gg_hk_refresh_tip");
	}

	// 普通设置(不显示刷新控件)
	public void setCommonBarWithoutRefresh() {
		mCommonBar.setVisibility(View.VISIBLE);
		mHGTBar.setVisibility(View.GONE);
		mRefreshImg.setVisibility(View.GONE);
		mXiaDan.setVisibility(mStatus);
	}

	// 普通设置(显示刷新控件)
	public void setCommonBarWithRefresh() {
		mCommonBar.setVisibility(View.VISIBLE);
		mHGTBar.setVisibility(View.GONE);
		mRefreshImg.setVisibility(View.VISIBLE);
		mXiaDan.setVisibility(mStatus);
	}

	public void setHGTBar() {
		mCommonBar.setVisibility(View.GONE);
		mHGTBar.setVisibility(View.VISIBLE);
		mRefreshImg.setVisibility(View.GONE);
		mXiaDan.setVisibility(mStatus);
	}

	public void setHGTBarQs() {
		mCommonBar.setVisibility(View.VISIBLE);
		mHGTBar.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the refresh image's space in the layout.
		mRefreshImg.setVisibility(View.INVISIBLE);
		mXiaDan.setVisibility(mStatus);
	}

	/**
	 * 提示框，显示一次后不再提示
	 */
	private void showHKRefreshTipsDialog(Context context, String message, String key) {
		// The flag lives under the given key in "_sp_hexin_table"; once it is true the tip never
		// appears again.
		boolean alreadyShow = SharedPrefUtils.getBoolean(context, "_sp_hexin_table", key, false);
		if (alreadyShow) {
			return;
		}
		Resources resources = getResources();
		mHKTipsDialog = DialogFactory.createOneButtonDialog(context, resources.getString(R.string.dialog_alert_title), message, resources.getString(R.string.i_know));
		((Button) mHKTipsDialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHKTipsDialog.dismiss();
			}
		});
		// The dialog is shown, and the flag saved, only when context is the current main activity;
		// otherwise it is built but not shown, and a later call tries again.
		if ((context instanceof Hexin) && context == MiddlewareProxy.getHexin()) {
			mHKTipsDialog.show();
			SharedPrefUtils.saveBoolean(context, "_sp_hexin_table", key, true);
		}
	}

	/**
	 * Returns true only after navigating. That needs market "73", no earlier display, no level-2
	 * permission and a non-temporary user. It opens frame 2804 with goto id 19 and a browser
	 * entity built from the tip title and URL strings, then saves the flag so this happens once.
	 */
	private boolean showGGLevel2Dialog() {
		boolean isShow = false;
		if (MiddlewareProxy.getActivity() != null) {
			isShow = SharedPrefUtils.getBoolean(MiddlewareProxy.getActivity(), "sp_status", "sp_key_status_show_gg_level2", false);
		}

		// Null stock info becomes "", so the method returns false.
		String stockarket = mStockInfo != null ? mStockInfo.mMarket : "";
		if (TextUtils.equals("73", stockarket)) {
			if (!isShow && !hasGangGuLevel2Permission() && !MiddlewareProxy.isUserInfoTemp()) {
				EQAction action = new EQGotoFrameAction(1, 2804);
				int gotoId = 19;
				EQGotoParam param = new EQGotoParam(gotoId, CommonBrowserLayout.createCommonBrowserEnity(getResources().getString(R.string.ganggu_level2_get_tips), getResources().getString(R.string.ganggu_get_url)));
				action.setParam(param);
				MiddlewareProxy.executorAction(action);
				if (MiddlewareProxy.getActivity() != null) {
					SharedPrefUtils.saveBoolean(MiddlewareProxy.getActivity(), "sp_status", "sp_key_status_show_gg_level2", true);
				}
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
