/*
 * Runs a trading holdings screen that combines an asset summary view and a holdings stock list
 * inside a scrolling container. Inflation wires the child views, picks the refresh control from a
 * feature value and a boolean resource, and applies theme colours. Each foreground either
 * redirects to login, forwards a pending stock to a trade page, or reloads both child views. Three
 * refresh controls (an in-page button, a title-bar image and the shared title builder's listener)
 * request data from both children, and the last two stamp or check mLastRequestTime. Theme, login
 * and Home-key listeners are added and removed in different lifecycle callbacks.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.supprtthirdqs.QsDataInfoManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.HomeKeyManager;
import unnamed.RuntimeDataManager;
import unnamed.FrameIdProvider;
import unnamed.WeituoLoginInfo;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener;
import unnamed.WeituoLoginManager;

public class WeiTuoChicangPage extends WeiTuoActionbarFrame implements ThemeChangeListener, WeituoLoginManager.LoginListener, HomeKeyManager.HomeKeyListener {

    /**
     * Only used when the feature value is not 10000. It is released in onComponentContainerRemove.
     */
    public WeituoTitleBuilder builder = new WeituoTitleBuilder();

    /**
     * 委托持仓关于资产的界面
     */
    public WeiTuoChichangPersonalCapitalNew personalCapital;

    /**
     * 委托持仓股票信息列表
     */
    public WeiTuoChicangStockListNew stockList;

    /**
     * 上下滚动的标题栏
     */
    public View mScrollTitleLayout;
    /**
     * 主滚动对象
     */
    public TransactionScrollView mTransactionScrollView;
    /**
     * 持仓刷新按钮
     */
    public Button refreshBtn;

    /**
     * 该标示位判断用户行为是否是HOME键退出
     */
    public boolean mIsHomeKeyEvent = false;

    /**
     * handleLoginSuccssEvent posts through this handler, so its view changes run on the main
     * thread whichever thread calls the listener.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 上次下载时间
     */
    public long mLastRequestTime;
    
    /**
     * 标题栏中的刷新按钮是否显示
     */
    public boolean isShowNaviRefresh = false;

    public WeiTuoChicangPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoChicangPage(Context context) {
        super(context);
    }


    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        //主题切换时的回调接口
        ThemeManager.addThemeChangeListener(this);
    }

    /**
     * Called once from onFinishInflate before mScrollTitleLayout and mTransactionScrollView are
     * looked up, so it must not touch those two fields. The Home-key listener registered here is
     * removed in onRemove.
     */
    private void init() {
        HomeKeyManager.getInstance().registerListener(this);
        personalCapital = (WeiTuoChichangPersonalCapitalNew) findViewById(R.id.chicang_personal_capital);
        stockList = (WeiTuoChicangStockListNew) findViewById(R.id.chicang_stock_list);
        refreshBtn = (Button)this.findViewById(R.id.refresh_buttom);
        
        isShowNaviRefresh = getContext().getResources().getBoolean(R.bool.is_show_navi_refresh_btn);
        // The button shows only for feature value 10000 with the navi resource false. Value 10000
        // with the resource true hides it and getTitleStruct adds a title-bar image instead. Any
        // other value hides it and the builder's listener handles refresh.
        if(MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_transation_page_title", 0) == 10000
            && !isShowNaviRefresh){
            refreshBtn.setVisibility(View.VISIBLE);
        }else{
            refreshBtn.setVisibility(View.GONE);
        }
        
        // This control refreshes without the network check or the interval check that the other
        // two controls apply, but still stamps the request time.
        refreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(personalCapital !=null){
                 personalCapital.requestCurrentPageData();
                }
                if(stockList !=null){
                 stockList.requestByRefresh();
                }
                mLastRequestTime = System.currentTimeMillis();
            }
        });
        // 关联资产控件与股票列表
        stockList.setZHZCConnection(personalCapital);
        // 重置跨Tab跳转标记
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // The runtime manager can be null, and the cross-tab flag is reset only when it exists.
        if (runtimeDataManager != null) {
            runtimeDataManager.setCrossTabJump(false);
        }
        initTheme();
    }

    /**
     * Only called from the plain-refresh branch of onForeground, after onFinishInflate has set
     * mScrollTitleLayout. It colours the four header labels and four dividers.
     */
    private void initSrollerTitleTheme() {
        int txtColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        //设置背景色
        mScrollTitleLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        TextView shizhi = (TextView) mScrollTitleLayout.findViewById(R.id.shizhi);
        shizhi.setTextColor(txtColor);
        TextView yingkui = (TextView) mScrollTitleLayout.findViewById(R.id.yingkui);
        yingkui.setTextColor(txtColor);
        TextView chicangandcanuse = (TextView) mScrollTitleLayout.findViewById(R.id.chicangandcanuse);
        chicangandcanuse.setTextColor(txtColor);
        TextView chengbenandnewprice = (TextView) mScrollTitleLayout.findViewById(R.id.chengbenandnewprice);
        chengbenandnewprice.setTextColor(txtColor);
        mScrollTitleLayout.findViewById(com.evtanix.R.id.line1).setBackgroundColor(divideColor);
        mScrollTitleLayout.findViewById(R.id.line2).setBackgroundColor(divideColor);
        mScrollTitleLayout.findViewById(R.id.middle_line).setBackgroundColor(divideColor);
        mScrollTitleLayout.findViewById(R.id.line_title).setBackgroundColor(divideColor);
    }

    /**
     * notifyThemeChanged also calls this. It leaves the scroll title alone, which is recoloured on
     * the next plain foreground.
     */
    private void initTheme() {
        int background_color = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(background_color);
        personalCapital.initTheme();
        stockList.initTheme();
        refreshBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));
    }

    /**
     * 页面被销毁的时候调用该方法
     */
    @Override
    public void onComponentContainerRemove() {
        // Undoes the theme listener added in onComponentContainerForeground and the login listener
        // added in onFinishInflate.
        ThemeManager.removeThemeChangeListener(this);
        builder.release();
        WeituoLoginManager.getInstance().removeLoginListener(this);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // 实例化自己的标题栏
        if(MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_transation_page_title", 0) == 10000) {
            // Feature value 10000 returns a plain title with an optional refresh image, and the
            // shared builder is not configured on this path.
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(getContext().getResources().getString(R.string.wt_menu_chicang));
            if(isShowNaviRefresh) {
                ImageView iv = (ImageView) TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no network the click is ignored and mLastRequestTime stays
                        // unchanged.
                        if(HXNetworkManager.isNetworkConnected()) {
                            if (personalCapital != null) {
                                personalCapital.requestCurrentPageData();
                            }

                            if (stockList != null) {
                                stockList.requestByRefresh();
                            }
                            mLastRequestTime = System.currentTimeMillis();
                        }
                    }
                });
                titleStruct.setRightView(iv);
            }
            return titleStruct;
        }
        // Otherwise the builder's listener refreshes only when canRefresh accepts the current time
        // against mLastRequestTime. The stamp written by every refresh path therefore sets the
        // allowed interval.
        builder.setRefreshListener(new WeituoTitleBuilder.TitleRefreshListener() {
            @Override
            public void refreshOnClick(View view) {
                WeituoAccountManager wtAManager = WeituoAccountManager.getInstance();
                // 判断当前是否可以刷新
                if (wtAManager.getWtFlagManager().canRefresh(System.currentTimeMillis(), mLastRequestTime)) {
                    if (personalCapital != null) {
                        personalCapital.requestCurrentPageData();
                    }

                    if (stockList != null) {
                        stockList.requestByRefresh();
                    }
                    mLastRequestTime = System.currentTimeMillis();
                }
            }
        });
        builder.setTitleText((String)null);
        // weituoLoginStateListener is inherited from the superclass.
        return FrameIdProvider.applyPageRule(builder.build(getContext(), weituoLoginStateListener));
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        WeituoLoginManager.getInstance().addLoginListener(this);
        mScrollTitleLayout = findViewById(R.id.scroller_title_layout);
        mTransactionScrollView = (TransactionScrollView) findViewById(R.id.main_scroller);
        stockList.setmTransactionScrollView(mTransactionScrollView);
    }

    /**
     * Does nothing unless both code and name are non-null and non-empty. naviState 0 and 1 each
     * pick their own page id, and any other value, for example 2 or -1, picks the third.
     */
    private void jumpToBuyOrSalePage(int naviState, String stockName, String stockCode) {
        if (stockCode != null && !"".equals(stockCode)) {
            if (stockName != null && !"".equals(stockName)) {
                EQAction action;
                if (naviState == 0) {
                    action = new EQGotoPageNaviAction(0, FrameIdProvider.getTradePageId(), 2682);
                } else if (naviState == 1) {
                    action = new EQGotoPageNaviAction(0, FrameIdProvider.getTradePageId(), 2604);
                } else {
                    action = new EQGotoPageNaviAction(0, FrameIdProvider.getTradePageId(), 2683);
                }
                EQTechStockInfo techStockInfo = new EQTechStockInfo(stockName, stockCode);
                // The stock is passed as the goto parameter under key 21.
                action.setParam(new EQGotoParam(21, techStockInfo));
                MiddlewareProxy.executorAction(action);
                // getInstance is null-checked before the jump is reported.
                if (QsDataInfoManager.getInstance() != null) {
                    QsDataInfoManager.getInstance().notifyPageJump();
                }
            }
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        RuntimeDataManager tmpDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // The order of the checks matters. A known logged-out state redirects first, then a
        // pending trans stock forwards to a trade page. Only when neither applies, or the manager
        // is null, are the child views reloaded.
        if (tmpDataManager != null && !tmpDataManager.isLoginState()) {
            EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
            // The login frame action is flagged not to run on the UI thread.
            action.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(action);
        }else if ((tmpDataManager != null) && (tmpDataManager.getTransStock() != null)) {
            EQBasicStockInfo transStock = tmpDataManager.getTransStock();
            jumpToBuyOrSalePage(tmpDataManager.getNaviState(),
                    transStock.mStockName, transStock.mStockCode);
        } else {
            personalCapital.onForeground();
            personalCapital.requestCurrentPageData();
            stockList.onForeground();
            stockList.requestByRefresh();
            // The Home-key flag is cleared only in this branch, so after a redirect a flag from an
            // earlier Home press stays set.
            mIsHomeKeyEvent = false;
            initSrollerTitleTheme();
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        stockList.onRemove();
        personalCapital.onRemove();
        // The Home-key listener is unregistered here, not in onComponentContainerRemove.
        HomeKeyManager.getInstance().unregisterListener(this);
        // 清理适合度测评信息
        AppropriateManager.getInstance(this.getContext()).reset();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        stockList.onBackground();
        // The list is told it is no longer in the foreground.
        stockList.setonForegroundFlag(false);
        // 点击HOME 不进行滚动条的回滚
        if(!mIsHomeKeyEvent) {
            // The scroll view returns to the top unless the page is leaving because of the Home
            // key.
            mTransactionScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * A callback contract with no implementation here. setZCXX takes six display strings in the
     * documented order.
     */
    public static interface PersonalCapitalCallback {

        /**
         * 是否有资产信息
         *
         * @return
         */
        boolean isHaveZCXX();

        /**
         * 处理资产返回的数据
         */
        void resolvePersonalCapital(StuffTableStruct stuffTableStruct);

        /**
         * 设置总资产和可用金额
         * @param totalMoneyTvshow   总资产
         * @param zzcTvShow			     追踪资产
         * @param SzTvShow 					股市市值
         * @param ZzsyTvShow 				总盈亏
         * @param KyExName					可用人民币
         * @param SzName					 可用港元
         */
        void setZCXX(String totalMoneyTvshow, String zzcTvShow,
                     String SzTvShow, String ZzsyTvShow, String KyExName, String SzName);

        /**
         * 设置更新时间
         */
        void setChiCangSyncTime(String text);
    }

    /**
     * 参数为股票信息时，清除交易股票。
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A null param returns at once, and a value that is not a stock is ignored.
        Object obj = null;
        if (param != null) {
            obj = param.getValue();
        } else {
            return;
        }
        if (obj instanceof EQBasicStockInfo) {
            RuntimeDataManager tmpDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (tmpDataManager != null) {
                // Clearing the pending stock stops the next onForeground from taking its
                // trade-page jump branch.
                tmpDataManager.setTransStock(null);
            }
        }
    }

    @Override
    public boolean onWeituoSwitchAccountSuccess(String oldAccount, String newAccount, WeituoLoginInfo loginInfo) {
        // When the superclass handles the switch, this returns false and does no refresh.
        if (super.onWeituoSwitchAccountSuccess(oldAccount, newAccount, loginInfo)) {
            return false;
        }
        // 更新标题
        if(MiddlewareProxy.getTitleBar()!=null){
            // The title is rebuilt through getTitleStruct, so the feature value again decides
            // between the plain title and the builder.
            MiddlewareProxy.getTitleBar().updateTitleBar(getTitleStruct(), null);
        }

        if (personalCapital != null) {
            personalCapital.requestCurrentPageData();
        }

        if (stockList != null) {
            stockList.requestByRefresh();
        }
        // Stamping the time here makes the builder's interval check count this refresh.
        mLastRequestTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void handleLoginSuccssEvent(final String newAccount,final String oldAccount) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // TextUtils.equals is also true when both are null, so logging in again with the
                // same account keeps the loaded data.
                if(!TextUtils.equals(newAccount, oldAccount)){
                    // 取消请求
                    MiddlewareProxy.requestStopRealTimeData(2250);
                    // 清除数据
                    stockList.clearData();
                    // 重置资产视图
                    personalCapital.reInitView();
                }
            }
        });
    }

    /**
     * Login failure and cancellation leave the page unchanged.
     */
    @Override
    public void handleLoginFailEvent() {
    }

    @Override
    public void handleLoginCancelEvent() {

    }

    @Override
    public void homeKeyClick() {
        // Read in onBackground to skip the scroll reset, and cleared only in onForeground.
        mIsHomeKeyEvent = true;
    }

    @Override
    public void hideTopView() {
        // The field is null until onFinishInflate assigns it, so the check guards early calls.
        if(mScrollTitleLayout != null) {
            mScrollTitleLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showTopView() {
        if(mScrollTitleLayout != null) {
            mScrollTitleLayout.setVisibility(View.VISIBLE);
        }
    }
}
