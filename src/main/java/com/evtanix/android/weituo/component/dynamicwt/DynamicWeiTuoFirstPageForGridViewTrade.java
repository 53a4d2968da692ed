/*
 * Trade variant of the dynamic grid first page, which decides on each foreground whether to route
 * the user elsewhere or to show account data. onForeground runs an ordered chain of checks and
 * returns at the first one that applies: no PT account, a pending menu listener or global action,
 * a direct frame id or action, a remote-app launch, or a pending stock. Only when none applies
 * does it show account data and request DRYK data. directGotoFrameId is filled by
 * parseRuntimeParam and consumed once by onForeground, and clicks are blocked by a login prompt
 * until a PT account exists.
 */
package com.evtanix.android.weituo.component.dynamicwt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.R;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.util.concurrent.TimeUnit;

import unnamed.EventDispatcher;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;

public class DynamicWeiTuoFirstPageForGridViewTrade extends DynamicWeiTuoFirstPageForGridView {

    /**
     * 直接跳转到该id对应的页面。
     */
    public int directGotoFrameId;

    /**
     * When true, the next onForeground requests DRYK data twice, the second time 100 ms later, and
     * clears the flag.
     */
    public boolean isNeedReConnect;

    /**
     * Set in onFinishInflate, and onForeground reads its visibility, so inflation must finish
     * before the page comes to the foreground.
     */
    public View mVwHeadLayout;

    public DynamicWeiTuoFirstPageForGridViewTrade(Context context, AttributeSet attrs,
                                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public DynamicWeiTuoFirstPageForGridViewTrade(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicWeiTuoFirstPageForGridViewTrade(Context context) {
        super(context);
    }

    /**
     * Shows the account layout, line1, both capital layouts and the exit button only when a
     * runtime manager exists, the login state is set and a last PT account is recorded. Failing
     * any of these hides all of them.
     */
    private void initViewVisiable() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();

        if (runtimeDataManager != null && runtimeDataManager.isLoginState()
                && WeituoAccountManager.getInstance().getLastLoginPTAccount() != null) {
            mAccountLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.line1).setVisibility(View.VISIBLE);
            findViewById(com.evtanix.plat.android.R.id.capital_layout1).setVisibility(View.VISIBLE);
            findViewById(com.evtanix.plat.android.R.id.capital_layout2).setVisibility(View.VISIBLE);
            mExitBtn.setVisibility(View.VISIBLE);
        } else {
            mAccountLayout.setVisibility(View.GONE);
            findViewById(R.id.line1).setVisibility(View.GONE);
            findViewById(com.evtanix.plat.android.R.id.capital_layout1).setVisibility(View.GONE);
            findViewById(com.evtanix.plat.android.R.id.capital_layout2).setVisibility(View.GONE);
            mExitBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化对应券商的索引
     */
    private void initYybIndex() {
        // A one-time copy: the init flag is saved first, then the shared index (default 0) is
        // copied into both the PT and XY index keys. For example, a stored index 3 makes both keys
        // 3, and later calls skip this block because the flag is now true.
        if (!SharedPrefUtils.getBoolean(this.getContext(), "weituo_login_index", "_key_wt_yyb_index_init",
                false)) {
            SharedPrefUtils.saveBoolean(this.getContext(), "weituo_login_index",
                    "_key_wt_yyb_index_init", true);

            int yybIndex = SharedPrefUtils.getInt(this.getContext(), "weituo_login_index",
                    "_key_wt_yyb_index", 0);
            SharedPrefUtils.saveInt(this.getContext(), "weituo_login_index", "_key_wt_pt_yyb_index",
                    yybIndex);
            SharedPrefUtils.saveInt(this.getContext(), "weituo_login_index", "_key_wt_xy_yyb_index",
                    yybIndex);
        }
    }

    private void showRefreshButton() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }
        if (runtimeDataManager.isLoginState() && WeituoAccountManager.getInstance().getLastLoginPTAccount() != null) {
            TitleBar titleBar = MiddlewareProxy.getTitleBar();
            if (titleBar == null) {
                return;
            }
            View imageView = TitleBarViewBuilder
                    .buildImageView(getContext(), com.evtanix.plat.android.R.drawable.hk_refresh_img);
            // The right container is cleared before adding, so repeated foregrounds leave a single
            // refresh icon.
            titleBar.getRightContainer().removeAllViews();
            titleBar.getRightContainer().addView(imageView);
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the icon requests DRYK data again.
                        requestDRYKData();
                    }
                });
            }
        }

    }

    /**
     * The body is empty, so calls to this method on this view do nothing. Login routing here goes
     * through gotoSimpleWeituoLoginFirst instead.
     */
    @Override
    public void gotoWeituoLoginFirst() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = null;
        // A launch from a remote app gets a custom title with left settings text that opens frame
        // 2282, the app name plus 委托交易 in the centre and no right part. Other launches use navi
        // menu 3 from WeituoNaviStatusControl.
        if (HexinApplication.getHxApplication().isFromRemoteApp()) {
            titleStruct = new TitleStruct();
            // 左上角
            View linlayLeftView = TitleBarViewBuilder.buildLeftTextView(getContext(),
                    getResources().getString(com.evtanix.plat.android.R.string.weituo_login_head_menu_settings), 1,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2282, false));
                        }
                    });
            titleStruct.setLeftView(linlayLeftView);

            View middleView = TitleBarViewBuilder.buildMiddleTextView(getContext(),
                    getResources().getString(R.string.app_name) + "委托交易");
            if (HexinApplication.getHxApplication().isFromRemoteApp()) {
                titleStruct.setRightVisible(false);
            }
            titleStruct.setCenterView(middleView);
        } else {
            titleStruct = WeituoNaviStatusControl.getInstance().createSimpleNaviMenu(3);
        }
        return titleStruct;
    }

    @Override
    public void logoutWeituo() {
        super.logoutWeituo();
        // Returns the scroll position to the top after the base logout.
        scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }

        // Without a PT account the click never reaches the base handler. If isDirectJumpToLogin is
        // set it jumps straight to login, and otherwise it shows a prompt whose OK button goes to
        // login and then dismisses the prompt.
        if (WeituoAccountManager.getInstance().getLastLoginPTAccount() == null) {
            if (isDirectJumpToLogin) {
                gotoSimpleWeituoLoginFirst();
            } else {
                final HexinDialog tipDialog =
                        DialogFactory.createPromptDialog(this.getContext(), "系统信息", "请先登录普通交易账号！", "确定");
                View okbutton = tipDialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);
                okbutton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoSimpleWeituoLoginFirst();
                        tipDialog.dismiss();
                    }
                });
                tipDialog.show();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mVwHeadLayout = findViewById(com.evtanix.plat.android.R.id.dynamic_wt_firstpage_head_login);
    }

    @Override
    public void onForeground() {
        // Clearing mHostLayout and applying theme, visibility and the index copy come before any
        // early return, so they run on every foreground.
        isForground = true;

        mHostLayout.removeAllViews();
        initTheme();

        initViewVisiable();

        initYybIndex();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }

        // Not logged in to PT: pending global state is reset. A trans stock, if present, is moved
        // into GlobalActionUtil and cleared from the runtime manager before going to login, where
        // the later GlobalActionUtil stock check can read it.
        if (WeituoAccountManager.getInstance().getLastLoginPTAccount() == null) {
            GlobalActionUtil.getInstance().reset();
            EQBasicStockInfo stockInfo = runtimeDataManager.getTransStock();
            if (stockInfo != null) {
                GlobalActionUtil.getInstance().setStockInfo(stockInfo);
                runtimeDataManager.setTransStock(null);
                gotoSimpleWeituoLoginFirst();
            }
            return;
        }

        // A pending menu listener is replayed once and then cleared through reset.
        if (GlobalActionUtil.getInstance().getMenuListener() != null) {
            handleOnClickEvent(GlobalActionUtil.getInstance().getMenuListener());
            GlobalActionUtil.getInstance().reset();
            return;
        }

        if (GlobalActionUtil.getInstance().executePending(getContext())) {
            return;
        }

        // 0 means no pending jump. The id is zeroed before the action runs, so the jump fires only
        // once.
        if (directGotoFrameId != 0) {
            EQGotoFrameAction tradeAction =
                    EventDispatcher.buildFrameAction(0, directGotoFrameId, 5, directGotoFrameId);
            tradeAction.setRuningInUIThread(false);
            directGotoFrameId = 0;
            MiddlewareProxy.executorAction(tradeAction);
            return;
        } else if (directGotoAction != null) {
            directGotoAction.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(directGotoAction);
            // directGotoAction is likewise dropped after dispatch so that it does not repeat.
            directGotoAction = null;
            return;
        }

        // When either helper returns true, the foreground handling ends here.
        if (isFromRemoteApp(runtimeDataManager)) {
            return;
        }

        if (isHaveTransStock(runtimeDataManager)) {
            return;
        }

        if (GlobalActionUtil.getInstance().getStockInfo() != null) {
            // A stock held in GlobalActionUtil is moved back into the runtime manager and the
            // holder is reset. isHaveTransStock is then called again to act on it, and its result
            // is unused because the method returns anyway.
            runtimeDataManager.setTransStock(GlobalActionUtil.getInstance().getStockInfo());
            GlobalActionUtil.getInstance().reset();
            isHaveTransStock(runtimeDataManager);
            return;
        }

        showQSAccountData();
        switchFuntionBtn();
        // The placeholder "--" is shown before fresh DRYK data is requested.
        setTextWithColor(mDRYKValueText, "--");
        // After a reconnect the request is sent now and again 100 ms later on the scheduler. The
        // flag is cleared first, so only this foreground makes the double request.
        if (isNeedReConnect) {
            isNeedReConnect = false;
            requestDRYKData();
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    requestDRYKData();
                }
            };
            ThreadPoolManager.getScheduler()
                    .schedule(task, 100, TimeUnit.MILLISECONDS);
        } else {
            requestDRYKData();
        }

        // The refresh button is added only while the login head layout is visible.
        if (mVwHeadLayout.getVisibility() == View.VISIBLE) {
            showRefreshButton();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        super.parseRuntimeParam(data);
        // Value type 5 carries an Integer frame id that the next onForeground jumps to. Other
        // types are handled only by the base class.
        if (data.getValueType() == 5) {
            directGotoFrameId = (Integer) data.getValue();
        }
    }
}
