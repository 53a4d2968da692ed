/*
 * A holdings page for US trading accounts: once inflated, it finds the account switcher, the
 * personal capital panel and the holdings list, applies theme colours, and clears the cross-tab
 * jump flag. The title bar supplies a refresh container and a spinning icon, and tapping the
 * container asks both panels to reload. Theme listening lasts from the container coming to the
 * foreground until it is removed. A successful account switch either jumps to another frame for an
 * HK account or reloads this page's panels for a US account.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.AccountHK;
import com.evtanix.android.weituo.yyb.AccountUS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccountTypeUtils;
import unnamed.CbasTracker;
import unnamed.RuntimeDataManager;
import unnamed.WeituoLoginInfo;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;
import unnamed.TitleBarStructBuilder;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginManager;
import unnamed.StuffBaseStruct;

public class UsTradeChicangPage extends WeiTuoActionbarFrame implements ThemeChangeListener2, android.view.View.OnClickListener{

	/**
	 * 账户信息切换区
	 */
	public HkUsAccountMoreLayout mHkUsAccountMoreLayout;
	
	/**
	 * 持仓模块
	 */
	/* 个人资产 */
	public HkUsTradeChichangPersonalCapital personalCapital;

	/* 持仓列表 */
	public UsTradeChicangStockList stockList;
	
	/* 旋转刷新按钮 */
	public RotateAnimation mRefreshAnimation;
	/**
	 * Assigned only in getTitleStruct from the title bar's right view, so the refresh handler
	 * depends on the title having been built first.
	 */
	public ImageView mRefreshBtn;
	public RelativeLayout mRefreshContainer;
	
	public UsTradeChicangPage(Context context) {
		super(context);
	}
	
	public UsTradeChicangPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Runs after inflation so that findViewById can reach the child views declared in the
		// layout.
		init();
	}

	private void init(){
		mHkUsAccountMoreLayout = (HkUsAccountMoreLayout) findViewById(R.id.account_layout);
		mHkUsAccountMoreLayout.setHkUsAccountLayoutOnClickListener(this);
		
		personalCapital = (HkUsTradeChichangPersonalCapital) findViewById(R.id.chicang_personal_capital);

		stockList = (UsTradeChicangStockList) findViewById(R.id.chicang_stock_list);
		
		RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		// The runtime data manager may be absent; the flag is then left untouched.
		if(mRuntimeDataManager!=null){
			mRuntimeDataManager.setCrossTabJump(false);
		}
		
		initTheme();
	}
	
	private void initTheme(){
		// Also rerun by notifyThemeChanged, so it relies on init having already resolved all three
		// child views.
		mHkUsAccountMoreLayout.initTheme();
		personalCapital.initTheme();
		stockList.initTheme();

		findViewById(R.id.chicang_horizonal_line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleBarStructBuilder builder = new TitleBarStructBuilder();
		TitleStruct titleStruct = builder.buildNaviTitleBarWithRefresh(1, 1, getContext());
		mRefreshContainer = (RelativeLayout) titleStruct.getRightView().findViewById(3000);
		// The listener reads mRefreshBtn and mRefreshAnimation only at click time, so assigning
		// them further down is still in time.
		mRefreshContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CbasTracker.logEventObjects(new Object[]{String.format("shuaxin.%s", AccountTypeUtils.getAccountType())});	
				// Clearing first lets a repeated tap restart the spin; when offline the icon stays
				// still, but both panels are still asked to reload.
				mRefreshBtn.clearAnimation();
				if (HXNetworkManager.isNetworkConnected()) {
					mRefreshBtn.startAnimation(mRefreshAnimation);
				}
				if (personalCapital != null) {
					// Each panel gets the icon before its request, presumably to stop the spin
					// when its own data arrives.
					personalCapital.setRefreshBtn(mRefreshBtn);
					personalCapital.requestCurrentPageData();
				}
				if (stockList != null) {
					stockList.setRefreshBtn(mRefreshBtn);
					stockList.requestByRefresh();
				}
			}
		});
		mRefreshBtn = (ImageView) titleStruct.getRightView().findViewById(3001);
		mRefreshAnimation = builder.getRefreshAnimation() ;		
		return titleStruct;
	}
	
	@Override
	public void onComponentContainerForeground() {
		super.onComponentContainerForeground();
		// Paired with the removal in onComponentContainerRemove, so theme callbacks arrive only
		// while the page is active.
		ThemeManager.addThemeChangeListener(this);
		mHkUsAccountMoreLayout.refreshAccountLayoutInfo();
		mHkUsAccountMoreLayout.switchFuntionBtn();
	}

	@Override
	public void onComponentContainerRemove() {
		ThemeManager.removeThemeChangeListener(this);
	}
	
	@Override
	public void notifyThemeChanged() {
		initTheme();
	}
	
	@Override
	public void onClick(View v) {
		// The switcher is matched by identity because init registered this page as its click
		// listener; other views are matched by id below.
		if(v==mHkUsAccountMoreLayout){
			CbasTracker.logCurrentPageEvent("duozhanghaoqiehuan");
			//弹出账户切换对话框
			WeituoSwitchAccountManager mgr = WeituoSwitchAccountManager.getInstance();
			mgr.showSwitchDialogByType(new WeituoLoginManager.WeituoLoginStateListener() {
				@Override
				public void onWeituoLoginSuccess(String arg0, String arg1, WeituoLoginInfo arg2) {
					// The login callback's thread is not guaranteed, so the follow-up work is
					// posted to this view's UI thread.
					post(new Runnable() {
						@Override
						public void run() {
							// Only HK and US accounts are handled; any other account type leaves
							// the page unchanged.
							WeituoAccount2 account =  WeituoAccountManager.getInstance().getLastLoginAccount();
							if(account instanceof AccountHK){
								final EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, 2911);
								eqGotoFrameAction.setRuningInUIThread(false);
								MiddlewareProxy.executorAction(eqGotoFrameAction);
							}else if(account instanceof AccountUS){
								if(mHkUsAccountMoreLayout!=null){
									mHkUsAccountMoreLayout.refreshAccountLayoutInfo();
								}
								if(personalCapital!=null){//刷新当前对象的数据
									// The panel is reset for the new account before new data is
									// requested, so the old account's values are not left showing.
									personalCapital.initViewAfterChangeAccount();
									personalCapital.requestCurrentPageData();
								}
								if (stockList != null) {//刷新持仓列表
									stockList.requestByRefresh();
								}
							}
						}
					});
				}

				@Override
				public void onWeituoLoginFaild(String accountInfo, String msg, WeituoLoginInfo loginInfo) {
				}

				@Override
				public void handleReceiveData(StuffBaseStruct data, WeituoLoginInfo loginInfo) {
				}
			}, 2);
		}else if(v.getId()==R.id.more_account_bg){
			CbasTracker.logCurrentPageEvent("duozhanghaodenglu");
			EQAction eqGotoFrameAction = new EQGotoFrameAction(1, 2925);
			eqGotoFrameAction.setParam(new RuntimeParam(45, Integer.valueOf(-1)));
			MiddlewareProxy.executorAction(eqGotoFrameAction);
		}
	}
	
}
