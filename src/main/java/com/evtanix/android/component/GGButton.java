/*
 * Runs the bottom action bar of a single-stock quote page. It binds the bar's buttons (order,
 * watchlist add and remove, more, reminders, notes, share, option trading and others), sets their
 * visibility from function-manager switches, resource flags and the stock's market, and turns
 * clicks into frame actions run through MiddlewareProxy. parseRuntimeParam stores the stock, and
 * it must run before any click because onClick reads stockInfo's fields before it checks the view
 * id. onForeground then picks the index-code list for the market, refreshes the watchlist buttons
 * and starts the data chain. In that chain IndustryClient looks up the stock's block and hands a
 * display code to PriceClient, whose parsed DataHolder feeds the small index view and, while it is
 * open, the overlay popup. Flash orders go through FlashOrderManager using the listener fields
 * near the top, and onBackground and onRemove dismiss popups and drop the client registrations.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.android.component.curve.view.FenshiOverLayComponent;
import com.evtanix.android.component.fenshitab.FenshiOutScrollView;
import com.evtanix.android.component.fenshitab.component.FenShiHeadLineComponent;
import com.evtanix.android.component.fenshitab.view.SimpleIndexView;
import com.evtanix.android.component.function.FenshiFunctionDialog;
import com.evtanix.android.component.share.BuildShareHXData;
import com.evtanix.android.component.share.ShareHXDataModel;
import com.evtanix.android.component.share.SharePopWindow;
import com.evtanix.android.component.stockgroup.EditItsGroupDialog;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.component.stockgroup.StockGroupToastDialog;
import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.android.service.push.conditionorder.ConditionOrderJumpSupportCtrl;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.supprtthirdqs.operator.BG;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.forecast.select.SimilarKlinePopupWindow;
import com.evtanix.android.weituo.component.AppropriateManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.flashorder.FlashOrderManager;
import com.evtanix.android.weituo.yyb.AccountRZRQStepOne;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQStockGzfxStockInfo;
import com.evtanix.app.event.struct.EQStockOptionStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.bull.plugininterface.BullShareInterface;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.GuideManager;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AccountUtil;
import unnamed.RzrqAccountUtil;
import unnamed.StockListItem;
import unnamed.CurveIndicatorBase;
import unnamed.DensityUtils2;
import unnamed.RuntimeDataManager;
import unnamed.Clearable;
import unnamed.FrameIdProvider;
import unnamed.QsInfoManager;
import unnamed.UiThreadHelper;
import unnamed.DataReceiver;
import unnamed.EventDispatcher;
import unnamed.RuntimeParam;
import unnamed.ScreenshotHelper;
import unnamed.CurveRuntimeDataStruct;
import unnamed.DeviceUtil2;
import unnamed.H5Component;
import unnamed.ToastUtil;
import unnamed.MarketUtils;
import unnamed.StockConstants;
import unnamed.AppStateUtil;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.NetworkUtils2;
import unnamed.StatisticsUtil;
import unnamed.CurveConfig;
import unnamed.NewStockDialogUtil;
import unnamed.Toast2;
import unnamed.IntentAppInstallChecker;
import unnamed.StockGroup;
import unnamed.SelfStockChangeListener;
import unnamed.WeituoAccount2;
import unnamed.AppContext;
import unnamed.ShareConstants;
import unnamed.CurveBackHandler;
import unnamed.ThemeAttrUtils;
import unnamed.CbasTracker;
import unnamed.CbasEvent;
import unnamed.StuffBaseStruct;
import unnamed.ConditionOrderShowModel;
import unnamed.UrlUtils;
import unnamed.GainFormatUtil;
import unnamed.RequestParams;

/**
 * One object serves as the click listener for every bar button, as the receiver whose id
 * getInstanceid registers for watchlist add and delete requests, and as the target of self-stock
 * change, screenshot, share, suitability-confirm and trade callbacks. Because of that, the shared
 * fields below are read and written from many entry points, and most handlers first check them for
 * null.
 */
public class GGButton extends LinearLayout implements Component, View.OnClickListener, Clearable,
        SelfStockChangeListener, DataReceiver, AppropriateManager.ConfirmCallback,
        ScreenshotHelper.ScreenshotListener, BullShareInterface.ShareListener, FenShiHeadLineComponent.TradeListener {
    /**
     * Holds the same text as the bundle key that jumpToAppAddParam writes, although that method
     * uses the string literal rather than this constant.
     */
    public static final String ACTIONFROM = "actionFrom";
    /**
     * Holds the same text as the second bundle key in jumpToAppAddParam, where the target class
     * name loaded from resources is stored.
     */
    public static final String CLASSNAMETO = "classNameTo";
    /**
     * Passed to HexinUtils.gcxJump when the openaccount view is clicked.
     */
    public static final String TAG = "baojia";
    /**
     * onForeground compares this with the user's push flag. A match selects the kaihu entry text
     * and tag for openaccount, and any other flag, including the default "0" only when it differs,
     * selects the jiaoyi text.
     */
    public static final String GCX_NO_OPEN = "0"; // 未开户
    /**
     * Column ids read by parseData for IndustryClient. Index 0 gives the name for the index view,
     * index 1 gives the change text and its color, index 2 gives the block code and index 3 gives
     * the block's market id. All four positions are read by index, so their order matters.
     */
    public static final int[] DATAIDS_INDUSTRY = {55, 34818, 4, 34338};// 行业名称,涨跌幅,股票代码，行业市场代码
    /**
     * Column ids read by parseData for PriceClient. Index 0 gives the display name. Index 1 gives
     * the price shown for codes in dapanNeedJiepanList, and index 3 gives the value shown for any
     * other code, such as a block. The whole holder is also passed to
     * FenshiOverLayComponent.parseIndexData.
     */
    public static final int[] DATAIDS_DP_PRICE = {55, // 大盘名称
            10, // 当前点位
            34318,
            34315,
            4
    };

    /**
     * weituoOperate only remaps frames for guzhuan markets when the menu contains this id. Its
     * case 8 sends the user to the literal 3300, which equals this constant.
     */
    public static final int ZXQYGFZR_FIRSTPAGE_FRAME_ID = 3300;
    /**
     * Copied from QsInfoManager in init. It chooses whether the prewarning button and the tixing
     * menu's yujing entry open gotoEarlyWarning or gotoStockPrewaring, and it sets the prewarning
     * label to match.
     */
    public boolean isZNDPReplaceGJYJ = false;
    /**
     * Set by the condition-order success callback in parseRuntimeParam and read by
     * doConditionPush. It is cleared when the condition dialog is cancelled or dismissed, or by
     * setFlashOrderMaiRuOrMaiChu after it has been handed to FlashOrderManager.
     */
    public ConditionOrderShowModel mConditionOrderShowModel;
    /**
     * The flash-order support type last computed by doConditionPush. Other methods use local
     * variables of the same name instead of this field.
     */
    public int supportType;

    /**
     * This constructor leaves mActivityHandler null. Only the attribute constructor, which layout
     * inflation uses, creates the handler.
     */
    public GGButton(Context context) {
        super(context);
    }

    public GGButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A Handler built with no arguments binds to the looper of the thread that runs the
        // constructor, so toasts and delayed runnables posted through it run on that thread.
        mActivityHandler = new TabHandler();
    }

    /**
     * Carries toast messages with what 2 from showToast, plus the delayed runnables that reattach
     * the add listener and request focus.
     */
    public TabHandler mActivityHandler;

    /**
     * In the non-pop layout, add and more take turns: initOrRefreshAddButton and
     * updateAddAndMoreButton make one visible and the other invisible, depending on whether the
     * stock is already saved.
     */
    public Button add;
    /**
     * The pop-mode add/remove entry. init shows it only when MiddlewareProxy.isPopGGButton is
     * true, and initOrRefreshAddButtonPop swaps its icon and text between add and remove.
     */
    public View addPop;

    public TextView mTVAddOrRemoveZiXuan;

    public ImageView mIVAddOrRemoveZiXuan;

    /**
     * The pop-mode more entry. A click on it opens FenshiFunctionDialog through
     * performMoreDialogShow.
     */
    public View morePop;

    public Button more;
    public View introduction;// 品种概述入口
    public View ssjp;// 大盘实时简评
    public View openaccount;// 扫码开户
    public View maijijin; // 买指数基金
    public View tixing; // 提醒
    public View biji; // 写笔记
    public View yujing; // 价格预警
    public View zhengu;   // 智能诊股按钮
    public View maiRu;   // 期权买入按钮
    public View maiChu;   // 期权卖出按钮
    public View cheDan;   // 期权撤单按钮
    public View cmfb; //筹码分布

    /**
     * When this view exists, parseRuntimeParam relabels its xiadan_text instead of changing
     * xiadan's visibility, and clicks on it go to gzXiaDan.
     */
    public View fangDai;

    public View share; //分享行情图片

    // 定盘实时指数
    public View mIndexDivider;
    /**
     * Clicking this view opens the overlay through showFenshiOverLayView. Its market type (2 or 3)
     * also selects the HK or US code lists everywhere isHKGGButton and isUSGGButton are used.
     */
    public SimpleIndexView mIndexView;
    /**
     * The code PriceClient requests and the overlay preselects. An empty value means PriceClient
     * sends nothing. onActivity and onRemove reset it to "".
     */
    public String mDisplayCode; // 定盘数据中的代码
    public String mDisplayMarketId; // 定盘数据中的代码的市场
    /**
     * onActivity and onRemove set this to "", which is the exact value onForeground tests before
     * it starts an industry request. The field's initial null does not pass that test.
     */
    public String mBlockCode; // 所属板块代码
    public String mBlockMarketid; // 所属板块代码市场
    /**
     * PriceClient and IndustryClient are created in onFinishInflate and registered with
     * InstanceRegistry each time they request, so their registrations are dropped in onActivity
     * and onRemove.
     */
    public PriceClient mPriceClient;
    public IndustryClient mIndustryClient;

    /**
     * The last holder PriceClient parsed. showFenshiOverLayView uses it to seed the overlay, and
     * it is null after onActivity or onRemove until the next price response arrives.
     */
    public DataHolder mDataHolder;

    /* 分时概览的悬浮层 */
    public FenshiOverLayComponent mDpFenshiOverLay;

    /**
     * Shared by the overlay and the order menu. showFenshiOverLayView dismisses an open one first,
     * while showWeituoPopWindow returns without doing anything if one is showing, so at most one
     * of the two is visible at a time.
     */
    public PopupWindow mPop;
    public PopupWindow mMorePop;
    /**
     * Passed back into SimilarKlinePopupWindow.showKlinePopup on each prediction click, and the
     * returned popup is stored here, so the helper receives the previous instance.
     */
    public PopupWindow mPredictionPopup;
    public PopupWindow mTjdGuidePop;

    /**
     * Set only by parseRuntimeParam when its value is an EQBasicStockInfo. Most handlers either
     * guard it or assume it, and onClick reads it before anything else.
     */
    public EQBasicStockInfo stockInfo;
    public HXUIController mHxuiController;

    /**
     * 指数点击弹出框类型
     */
    public String fxfsType; // 类型
    /**
     * Set together with fxfsType in doTrade from the row data. weituoGzfx reads both to choose
     * between the inquiry frame and the subscription frame.
     */
    public String fxfsTypeCode; // 类型代码

    /**
     * 可以弹出悬浮框
     */
    public boolean isCanShowPop = true;

    /**
     * Created fresh on each showTixingPopWindow call unless one is already showing. Its two
     * entries dismiss it before they jump.
     */
    public PopupWindow mTiXingPop;
    /**
     * The value stored under the "actionFrom" key when jumpToAppAddParam launches the other app.
     */
    public static final String ZZY = "com.evtanix.plat.android";
    /**
     * Index 0 is the default display code for this market group. buildOverLayData, onForeground
     * and IndustryClient pair each code with the entry at the same index in the market array
     * below.
     */
    public String[] dapanHSJiepan = {"1A0001", "399001", "399006"};// 大盘代码
    /**
     * Must match the code array above in length and order, because codes and markets are read side
     * by side by index.
     */
    public String[] dapanHSJiepanMarket = { // 大盘市场代码
            "16", "32", "32"};
    public String[] dapanHKJiepan = {"HSI", "HSCEI", "HSCCI"};// 大盘代码
    public String[] dapanHKJiepanMarket = { // 大盘市场代码
            "176", "176", "176"};
    public String[] dapanUSJiepan = {"DJI", "IXIC", "SPX"};// 大盘代码
    public String[] dapanUSJiepanMarket = { // 大盘市场代码
            "88", "88", "88"};
    /**
     * Built in onForeground from one of the three code arrays and null until then.
     * buildOverLayData, PriceClient.receive and the ssjp click all call contains on it, so
     * onForeground must run before any of them.
     */
    public List<String> dapanNeedJiepanList;
    /**
     * mPackageName, mClassNameTo, mClassName and APPNAME are filled from string resources on each
     * ssjp click, before checkInstalled, jumpToAppAddParam or startDownloadApk read them.
     */
    public String mPackageName = "";
    public String mClassNameTo = "";
    public String mClassName = "";
    public String APPNAME = "";

    /**
     * parseRuntimeParam hides this icon when fangDai exists, the stock passes isHuShenGuoZhai and
     * the is_gg_hide_gznhg_xiadan_icon switch is 10000. In every other case with fangDai present
     * it shows the icon.
     */
    public ImageView xiadanIcon;
    public View xiadan;//下单按钮
    /**
     * The outer getInstanceid and both clients' getInstanceId write their own registration into
     * this one field and return it, so the value reflects whichever registered last.
     */
    public int instanceid;

    /**
     * setTheme gives each of these views the selectable transparent background. Ids missing from
     * the inflated layout are skipped.
     */
    public int[] mLayoutIds = {R.id.indexview, R.id.xiadan, R.id.stock_prewarning, R.id.refreshView,
            R.id.ll_add_remove_zixuan, R.id.ll_more};

    public int[] mTextIds = {R.id.xiadan_text, R.id.prewarning_text, R.id.refresh_text,
            R.id.tv_add_remove_zixuan, R.id.tv_more};
    /**
     * setTheme loops over this array and reads mImageResIds at the same index, so the two arrays
     * must stay the same length and in the same order. Both hold five entries now.
     */
    public int[] mImageIds = {R.id.xiadan_img, R.id.xiadan_icon, R.id.refresh_icon,
            R.id.stock_prewarning_img, R.id.iv_more};
    public int[] mImageResIds = {R.drawable.xiadan, R.drawable.xiadan,
            R.drawable.fenshi_hk_refresh, R.drawable.stock_prewaring, R.drawable.fenshi_more};

    /**
     * Updated only in the fangDai branch of parseRuntimeParam and used there to pick the fangDai
     * label.
     */
    public boolean mIsHuShenGuoZhai = false;

    /**
     * Set in onFinishInflate when hq_gg_ggbutton_is_show_bk is 0, which is also its default. When
     * set, onForeground skips the industry request and buildOverLayData offers only the market
     * index list.
     */
    public boolean hidenBlock = false;// 不显示板块数据
    /**
     * Set by weituoOperate from MarketUtils.isHltInfo when the hlt switch is 10000, and cleared in
     * onBackground. While it is true, weituoOperate routes page navigation through 3108.
     */
    public boolean isHlt;
    /**
     * 是否支持闪电下单
     */
    public boolean supportFlashTrade = false;

    /**
     * Points to whichever view opened the flash-order dialog (xiadan or fangdai). It is made
     * non-clickable there and made clickable again by notifyDissmissFirstView, so the dialog
     * cannot be opened twice.
     */
    public View mSupportFlashXiaDanView;

    /**
     * Only dismissed in onBackground.
     */
    public PopupWindow mYjTip;

    /**
     * Read from resources while the object is being constructed, and used by gzXiaDan as the frame
     * for the order page.
     */
    public int orderToPage = getResources().getInteger(R.integer.guozhai_order_gopage);

    /**
     * Delay in milliseconds before focus is requested after a flash order view opens, used by both
     * mGoTopRunnable posts and requestDelayFocus.
     */
    public static final int REQUEST_FOCUS_DELAY = 300;

    public static final long DOUBLE_CLICK_DELAY_TIME = 500L;

    /**
     * Registered with FlashOrderManager in doConditionPush, so a flash order view opened from a
     * condition order also pulls focus to this bar after the delay.
     */
    public FlashOrderManager.FlashOrderViewShowListener mFlashviewShowListener = new FlashOrderManager.FlashOrderViewShowListener() {

        @Override
        public void onFlashOrderViewShow() {
            requestDelayFocus();
        }
    };

    public GuideManager.GuideListener mOnGuideDismissListener;

    /**
     * 显示结果后获取焦点，不然键盘不能继续输入
     */
    public Runnable mGoTopRunnable = new Runnable() {
        // Posted REQUEST_FOCUS_DELAY milliseconds after the buy and sell handlers show the flash
        // order popup. dissmissCallBack.notifyDissmissTradeView reverses the same three calls.
        @Override
        public void run() {
            GGButton.this.setFocusableInTouchMode(true);
            GGButton.this.setFocusable(true);
            GGButton.this.requestFocus();
        }
    };


    /**
     * FlashOrderManager receives this callback with every flash dialog and popup shown here. The
     * first method re-enables the view that opened the dialog, and the second drops the focus that
     * mGoTopRunnable took.
     */
    public FlashOrderManager.FlashOrderDismissCallback dissmissCallBack = new FlashOrderManager.FlashOrderDismissCallback() {

        @Override
        public void notifyDissmissFirstView() {

            if (mSupportFlashXiaDanView != null) {
                mSupportFlashXiaDanView.setClickable(true);
            }
        }

        @Override
        public void notifyDissmissTradeView() {
            // Turns off focusability and clears focus, so once the trade view is gone this bar no
            // longer claims key events.
            GGButton.this.setFocusableInTouchMode(false);
            GGButton.this.setFocusable(false);
            GGButton.this.clearFocus();
        }
    };
    /**
     * FlashOrderManager calls these handlers from the flash-order base dialog. Each one records a
     * tracking event, then either shows the flash popup for a logged-in flash account or falls
     * back to weituoOperate, which itself sends the user to login when needed.
     */
    public FlashOrderManager.FlashOrderEventListener flashOrderEventListener = new FlashOrderManager.FlashOrderEventListener() {

        @Override
        public void dissmissFlashOrderView() {
            FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
        }

        @Override
        public void handleGotoWeiTuoBuyPage(EQBasicStockInfo stockInfo, int supportFlashOrderTradeType) {
            // The default target. It is replaced by the chicang_pageid resource whenever that
            // resource is not 0. For example, with the resource at 0 and a trade page id of 2682,
            // weituoOperate receives 2682.
            int pageid = JumpToSupportThirdqsControl.getInstance().getTradePageId(stockInfo);
            String cbasKey = String.format("fenshi_xiadan.%s", "jiaoyi");
            CbasEvent cbasEvent = new CbasEvent(String.valueOf(pageid));
            cbasEvent.setStockCode(stockInfo != null ? stockInfo.mStockCode : "");
            CbasTracker.trackJump(1, cbasKey, false, null, stockInfo, cbasEvent);
            int chicangPageId = getResources().getInteger(R.integer.chicang_pageid);
            // naviType 8 is the position case: for guzhuan markets with the menu present,
            // weituoOperate maps it to frame 3300 and opens it without stock parameters.
            weituoOperate(8, stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket,
                    chicangPageId == 0 ? pageid : chicangPageId);
        }

        @Override
        public void handleShowFlashBuyView(EQBasicStockInfo stockInfo, int supportFlashOrderTradeType) {
            CbasTracker.trackClick(1, String.format("fenshi_xiadan.%s", "kjmairu"), stockInfo, false);

            // Null when there is no login usable for this support type and stock, which sends
            // control to the fallback branch below.
            WeituoAccount2 account = FlashOrderManager.getInstance().getFlashOrderLoginAccount(supportFlashOrderTradeType, stockInfo);
            if (account != null) {

                //融资融券账号打开融资融券交易页面
                if (account instanceof AccountRZRQStepOne ||
                        account instanceof AccountRZRQStepTwo ||
                        RzrqAccountUtil.isRzrqMoniAccount(account)) {
                    // Margin accounts, including the simulated margin account, skip the flash
                    // popup and go to the regular trade page with naviType 0.
                    weituoOperate(0, stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket,
                            JumpToSupportThirdqsControl.getInstance().getTradePageId(stockInfo));
                } else {
                    // The fourth argument selects the popup side: 1 here for buying and 2 in the
                    // sale handler.
                    FlashOrderManager.getInstance().showFlashOrderPopupWindow(GGButton.this, getContext(), stockInfo,
                            1, account, supportFlashOrderTradeType, dissmissCallBack);
                    // Must follow the show call: it passes the stored condition-order model to
                    // FlashOrderManager, then clears it so later manual orders do not reuse it.
                    setFlashOrderMaiRuOrMaiChu();
                    GGButton.this.postDelayed(mGoTopRunnable, REQUEST_FOCUS_DELAY);
                }
            } else {
                // With no account, any open flash popup is closed and weituoOperate decides
                // between the trade page and login.
                FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
                int pageid = JumpToSupportThirdqsControl.getInstance().getTradePageId(stockInfo);
                weituoOperate(0, stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket, pageid);
            }

        }

        @Override
        public void handleShowFlashSaleView(EQBasicStockInfo stockInfo, int supportFlashOrderTradeType) {
            CbasTracker.trackClick(1, String.format("fenshi_xiadan.%s", "kjmaichu"), stockInfo, false);

            WeituoAccount2 account = FlashOrderManager.getInstance().getFlashOrderLoginAccount(supportFlashOrderTradeType, stockInfo);
            if (account != null) {
                //融资融券账号打开融资融券交易页面
                if (account instanceof AccountRZRQStepOne ||
                        account instanceof AccountRZRQStepTwo ||
                        RzrqAccountUtil.isRzrqMoniAccount(account)) {
                    // Same margin-account rule as the buy handler, but with naviType 1, the sell
                    // navigation used throughout weituoOperate.
                    weituoOperate(1, stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket,
                            JumpToSupportThirdqsControl.getInstance().getTradePageId(stockInfo));
                } else {
                    FlashOrderManager.getInstance().showFlashOrderPopupWindow(GGButton.this, getContext(), stockInfo,
                            2, account, supportFlashOrderTradeType, dissmissCallBack);
                    setFlashOrderMaiRuOrMaiChu();
                    GGButton.this.postDelayed(mGoTopRunnable, REQUEST_FOCUS_DELAY);
                }

            } else {
                FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
                int pageid = JumpToSupportThirdqsControl.getInstance().getTradePageId(stockInfo);
                weituoOperate(1, stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket, pageid);
            }
        }

        // Unlike the buy and sell handlers, this one works from the stockInfo field rather than a
        // parameter, and it recomputes the support type itself.
        @Override
        public void handleGotoWeiTuoCheDanPage() {

            CbasTracker.trackClick(1, String.format("fenshi_xiadan.%s", "chedan"), stockInfo, false);

            int supportFlashOrderTradeType;
            supportFlashOrderTradeType = FlashOrderManager.getInstance().getSupportFlashOrderType(stockInfo);
            WeituoAccount2 account = FlashOrderManager.getInstance().getFlashOrderLoginAccount(
                    supportFlashOrderTradeType, stockInfo);
            //隐藏掉闪电下单窗口
            FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
            // Resets the suitability manager before leaving, matching the reset done in onRemove.
            AppropriateManager.getInstance(getContext()).reset();

            // The frame depends on the login. Without a flash account, a last login whose broker
            // info is simulated goes to the third-party trade page id, and every other case uses
            // the fixed 2683.
            if (account == null) {
                WeituoAccount2 lastAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
                if (lastAccount != null && lastAccount.getWeituoYYBInfo() != null && lastAccount.getWeituoYYBInfo().isMoni) {
                    weituoOperate(2, stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket,
                            JumpToSupportThirdqsControl.getInstance().getTradePageId(stockInfo));
                } else {
                    weituoOperate(2, stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket, 2683);
                }
            } else {
                weituoOperate(2, stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket, 2683);
            }
        }
    };

    /**
     * Filled by getFenshiWeiXinData during shareStockInfo, which nulls it first. It is then passed
     * as the picture URL to handleClientShare and stays null if no headline component is found.
     */
    public String weixinData; // 微信分享分时图数据

    /**
     * Created by showScreenShotProgressDialog and cancelled and nulled in screenShotFinished, so a
     * new capture can create a new dialog.
     */
    public ProgressDialog screenShotProgressDialog;

    @Override
    public void clear() {

    }

    @Override
    public void clearStock() {
        FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
    }

    /**
     * Registers this object with InstanceRegistry on every call and returns the id. When the
     * registry throws QueueFullException, it returns whatever instanceid already held, which may
     * be an id one of the clients wrote.
     */
    public int getInstanceid() {
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * Must run after inflation, because every view is found by id here. Most optional buttons go
     * through initEventAndVisiable, which attaches this listener when its flag is true and hides
     * the view otherwise.
     */
    public void init() {
        // Many secondary buttons follow this flag: with double-auth mode off they are hidden
        // without a listener, and with it on they keep their layout visibility and get this
        // listener.
        boolean doubleAuthMode = MiddlewareProxy.isDoubleAuthMode();
        isZNDPReplaceGJYJ = QsInfoManager.getInstance().zndpReplaceGjyj;
        xiadan = findViewById(R.id.xiadan);
        xiadanIcon = (ImageView) findViewById(R.id.xiadan_icon);
        initEventAndVisiable(xiadan, true);
        zhengu = findViewById(R.id.zhengu);
        initEventAndVisiable(zhengu, true);
        openaccount = findViewById(R.id.openaccount);
        initEventAndVisiable(openaccount, doubleAuthMode);
        introduction = findViewById(R.id.introduction);
        initEventAndVisiable(introduction, doubleAuthMode);
        maijijin = findViewById(R.id.ll_maijijin);
        initEventAndVisiable(maijijin, doubleAuthMode);
        tixing = findViewById(R.id.stock_tixing);
        // The tixing button is forced visible and wired only when is_gg_show_gjyj is 10000 and the
        // bar is not in pop mode. Otherwise it follows double-auth mode like the other optional
        // views.
        if (MiddlewareProxy.getFunctionManager().getInt("is_gg_show_gjyj", 0) == 10000 && !MiddlewareProxy.isPopGGButton()) {
            if (tixing != null) {
                tixing.setVisibility(View.VISIBLE);
            }
            initEventAndVisiable(tixing, true);
        } else {
            initEventAndVisiable(tixing, doubleAuthMode);
        }
        addPop = findViewById(R.id.ll_add_remove_zixuan);
        mIVAddOrRemoveZiXuan = (ImageView) findViewById(R.id.iv_add_remove_zixuan);
        mTVAddOrRemoveZiXuan = (TextView) findViewById(R.id.tv_add_remove_zixuan);
        morePop = findViewById(R.id.ll_more);
        if (morePop != null) {
            morePop.setOnClickListener(this);
        }
        // Unlike the other views, add and its listener are set without a null check, so the
        // inflated layout must contain this id. It is also looked up in the library's R class
        // rather than the app's.
        add = (Button) findViewById(com.evtanix.R.id.add);
        add.setOnClickListener(this);
        more = (Button) findViewById(R.id.more);
        initEventAndVisiable(more, true);
        ssjp = findViewById(R.id.ssjp);
        initEventAndVisiable(ssjp, doubleAuthMode);
        biji = findViewById(R.id.stock_diary);
        initEventAndVisiable(biji, doubleAuthMode);
        yujing = findViewById(R.id.stock_prewarning);
        // When the switch is 10000, yujing is forced visible and its label is chosen from
        // isZNDPReplaceGJYJ. Otherwise it is hidden with GONE even when double-auth mode would
        // have wired it.
        if (MiddlewareProxy.getFunctionManager().getInt("is_gg_show_gjyj", 0) == 10000) {
            initEventAndVisiable(yujing, true);
            if (yujing != null) {
                yujing.setVisibility(View.VISIBLE);
                TextView prewarningText = (TextView) findViewById(R.id.prewarning_text);
                if (prewarningText != null) {
                    prewarningText.setText(getContext()
                            .getString(isZNDPReplaceGJYJ ? R.string.stock_dingpan : R.string.stock_yujing));
                }
            }
        } else {
            initEventAndVisiable(yujing, doubleAuthMode);
            if (yujing != null) {
                yujing.setVisibility(View.GONE);
            }
        }
        maiRu = findViewById(R.id.mairu);
        // The three option-trading buttons are controlled by boolean resources rather than
        // function-manager switches.
        initEventAndVisiable(maiRu, getResources().getBoolean(R.bool.hq_qiquan_show_mairu));
        maiChu = findViewById(R.id.maichu);
        initEventAndVisiable(maiChu, getResources().getBoolean(R.bool.hq_qiquan_show_maichu));
        cheDan = findViewById(R.id.chedan);
        initEventAndVisiable(cheDan, getResources().getBoolean(R.bool.hq_qiquan_show_chedan));
        share = findViewById(R.id.share);
        initEventAndVisiable(share, true);
        mIndexView = (SimpleIndexView) findViewById(R.id.indexview);
        if (mIndexView != null) {
            mIndexView.setOnClickListener(this);
            // Hidden until onForeground calls setIndexViewVisibility, which shows it and then
            // hides it again for the markets it excludes.
            mIndexView.setVisibility(View.GONE);
        }
        mIndexDivider = findViewById(R.id.index_divider);
        setIndexDividerVisibility(View.GONE);
        fangDai = findViewById(R.id.fangdai);
        initEventAndVisiable(fangDai, true);
        // Pop mode shows the addPop and morePop entries and hides rl_more, and non-pop mode does
        // the reverse. rl_more is looked up without a null check, so layouts that have both
        // entries must also contain it.
        if (addPop != null && morePop != null) {
            if (MiddlewareProxy.isPopGGButton()) {
                addPop.setVisibility(View.VISIBLE);
                morePop.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_more).setVisibility(View.GONE);
            } else {
                addPop.setVisibility(View.GONE);
                morePop.setVisibility(View.GONE);
                findViewById(R.id.rl_more).setVisibility(View.VISIBLE);
            }
        }
        cmfb = findViewById(R.id.cmfb);
        initEventAndVisiable(cmfb, true);
    }

    /**
     * init runs first so the views exist before the clients are created and before share's
     * visibility is changed. The switch defaults matter: the block is hidden unless its switch is
     * set, flash trade is on unless its switch is changed, and share is hidden unless
     * hq_ggfx_screenshot is set.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        mPriceClient = new PriceClient();
        mIndustryClient = new IndustryClient();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null && functionManager.getInt("hq_gg_ggbutton_is_show_bk", 0) == 0) {
            hidenBlock = true;
        }
        if (functionManager != null && functionManager.getInt("hq_gg_ggbutton_is_support_flash_trade", 10000) == 10000) {
            supportFlashTrade = true;
        }
        if (share != null && functionManager != null && functionManager.getInt("hq_ggfx_screenshot", 0) == 0) {
            share.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the page controller. The overlay's dismiss listener compares it with the current page
     * before it dispatches lifecycle events again.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        mHxuiController = hxuiController;
    }

    /**
     * Clears the display and block codes and the last holder, blanks the index view, and
     * unregisters both clients, so the next onForeground resolves the block and prices again from
     * scratch. The overlay-related type fields and isCanShowPop are reset as well.
     */
    @Override
    public void onActivity() {
        mDisplayCode = "";
        mDisplayMarketId = "";
        mBlockCode = "";
        mDataHolder = null;
        if (mIndexView != null) {
            mIndexView.setStockName(null);
            mIndexView.setCurrentPrice(null, 0);
        }
        if (mIndustryClient != null) {
            InstanceRegistry.unregister(mIndustryClient);
        }
        if (mPriceClient != null) {
            InstanceRegistry.unregister(mPriceClient);
        }

        fxfsType = null;
        fxfsTypeCode = null;
        isCanShowPop = true;
    }

    /**
     * Dismisses the more dialog, the yujing tip, the tixing, more, shared and prediction popups,
     * and the flash order popup. It also clears isHlt. mTjdGuidePop is not dismissed here.
     */
    @Override
    public void onBackground() {
        if (mMoreDialog != null && mMoreDialog.isShowing()) {
            mMoreDialog.dismissRightNow();
        }
        if (mYjTip != null && mYjTip.isShowing()) {
            mYjTip.dismiss();
        }
        if (mTiXingPop != null && mTiXingPop.isShowing()) {
            mTiXingPop.dismiss();
        }
        if (mMorePop != null && mMorePop.isShowing()) {
            mMorePop.dismiss();
        }
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
        if (mPredictionPopup != null && mPredictionPopup.isShowing()) {
            mPredictionPopup.dismiss();
        }
        isHlt = false;
        FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
    }

    /**
     * Performs the same resets as onActivity, and also stops listening for self-stock changes and
     * resets the suitability manager. Both unregister calls run without a null check on the
     * clients.
     */
    @Override
    public void onRemove() {
        mDisplayCode = "";
        mDisplayMarketId = "";
        mBlockCode = "";
        mDataHolder = null;
        if (mDpFenshiOverLay != null) {
            mDpFenshiOverLay = null;
        }
        MiddlewareProxy.removeSelfStockChangeListener(this);
        InstanceRegistry.unregister(mIndustryClient);
        InstanceRegistry.unregister(mPriceClient);

        AppropriateManager.getInstance(getContext()).reset();

        fxfsType = null;
        fxfsTypeCode = null;
        isCanShowPop = true;
    }

    /**
     * Posts through mActivityHandler, so the pop button is refreshed on that handler's thread.
     * Nothing is posted while the handler is null.
     */
    @Override
    public void syncSelfStockSuccess() {
        if (mActivityHandler != null) {
            mActivityHandler.post(new Runnable() {
                @Override
                public void run() {
                    initOrRefreshAddButtonPop();
                }
            });
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String contentStr) {
        return 0;
    }

    /**
     * 非空时解析数据
     */
    private DataHolder parseData(StuffBaseStruct stuff, int[] dataIds) {
        // Returns null when stuff is not a table, and otherwise always returns a holder, even an
        // empty one. Only the first row of each id is kept, and only when both data and color
        // arrays are non-empty. For example, if id 10 has text but no color, it is left out, so
        // getString2 returns null and getInt returns 0 for it.
        DataHolder ret = null;
        if (stuff instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) stuff;
            int count = dataIds.length;
            DataHolder dataHolder = new DataHolder();
            for (int i = 0; i < count; i++) {
                int id = dataIds[i];
                String[] data = table.getData(id);
                int[] colors = table.getDataColor(id);
                if (data != null && data.length != 0 && colors != null && colors.length != 0) {
                    dataHolder.putString(id, data[0]);
                    dataHolder.putInt(id, colors[0]);
                }
            }
            ret = dataHolder;
        }
        return ret;
    }

    /**
     * Only EQBasicStockInfo values are processed. Any other value just sets isCanShowPop back to
     * true. For a stock, any open flash popup is closed before the new stock is stored.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        Object obj = param.getValue();
        isCanShowPop = true;
        String market = null;
        if (obj instanceof EQBasicStockInfo) {
            FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
            stockInfo = (EQBasicStockInfo) obj;
            market = stockInfo.mMarket;
            // The resolved market feeds only the cmfb and guzhuan checks further down. The other
            // checks keep reading stockInfo.mMarket as it was passed in.
            if (market == null || market.equals("")) {
                market = MiddlewareProxy.getStockMarket(stockInfo.mStockCode, stockInfo.mStockName);
            }
            // When fangDai exists, only its label is switched between the order text and the
            // fangdai text, and xiadan's visibility is left as it is.
            if (fangDai != null) {
                mIsHuShenGuoZhai = isHuShenGuoZhai();
                if (!mIsHuShenGuoZhai) {
                    ((TextView) fangDai.findViewById(R.id.xiadan_text)).setText(getResources().getString(R.string.stock_xiadan));
                } else {
                    ((TextView) fangDai.findViewById(R.id.xiadan_text)).setText(getResources().getString(R.string.fangdai_str));
                }
            } else {
                // The checks run in order: no-trade market, XSB static index with CONST_T in the
                // market, then index market. Each one hides xiadan, and a stock passing all of
                // them shows it.
                if (MarketUtils.isNoTradeMarket(stockInfo.mMarket) && xiadan != null) {
                    xiadan.setVisibility(View.GONE);
                } else if (MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.containsInt(stockInfo.mMarket, StockConstants.CONST_T)
                        && xiadan != null) {
                    xiadan.setVisibility(View.GONE);
                } else if (MarketUtils.isIndexMarket(stockInfo.mMarket) && xiadan != null) {
                    xiadan.setVisibility(View.GONE);
                } else if (xiadan != null) {
                    xiadan.setVisibility(View.VISIBLE);
                }
            }
            // yujing is hidden when name and code are known and warnings cannot be added for this
            // stock. It is shown when the switch is 10000. In any other case its visibility is
            // left unchanged.
            if (stockInfo.mStockName != null && stockInfo.mStockCode != null
                    && !HexinUtils.isCanAddToStockWarning(stockInfo.mMarket, stockInfo.mStockCode)) {

                // 板块、大盘指数等股票名称 无预警添加功能 另处理
                if (yujing != null) {
                    yujing.setVisibility(View.GONE);
                }
            } else if (MiddlewareProxy.getFunctionManager().getInt("is_gg_show_gjyj", 0) == 10000) {
                if (yujing != null) {
                    yujing.setVisibility(View.VISIBLE);
                }
            }
            // tixing is shown when warnings are possible (or name or code is missing) outside pop
            // mode with the switch at 10000. It is hidden when warnings are impossible or the bar
            // is in pop mode.
            if ((stockInfo.mStockName == null || stockInfo.mStockCode == null || HexinUtils.isCanAddToStockWarning(stockInfo.mMarket,
                    stockInfo.mStockCode)) && !MiddlewareProxy.isPopGGButton()) {

                // 板块、大盘指数等股票名称 无提醒预警添加按钮 另处理
                if (MiddlewareProxy.getFunctionManager().getInt("is_gg_show_gjyj", 0) == 10000) {
                    if (tixing != null) {
                        tixing.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (tixing != null) {
                    tixing.setVisibility(View.GONE);
                }
            }

            if (cmfb != null) {
                cmfb.setVisibility(MarketUtils.isSupportCmfb(market) ? View.VISIBLE : View.GONE);
            }

            // 先检查条件单跳转，根据结果决定是否展示闪电下单窗口
            ConditionOrderJumpSupportCtrl.checkAccountAndJump(getContext(), param,
                    new ConditionOrderJumpSupportCtrl.AccountCheckListener() {
                        @Override
                        public void Dialogcancel() {
                            mConditionOrderShowModel = null;
                        }

                        @Override
                        public void needLogin() {

                        }

                        @Override
                        public void needSwitch() {

                        }

                        @Override
                        public void sucess(ConditionOrderShowModel model) {
                            mConditionOrderShowModel = model;
                            doConditionPush();

                        }

                        @Override
                        public void Dialogdismiss() {
                            mConditionOrderShowModel = null;
                        }
                    }, true);

            // Returns early when zhengu is absent, which also skips the xiadanIcon update and the
            // guzhuan click block below.
            if (zhengu == null) {
                return;
            }

            if (MiddlewareProxy.getFunctionManager().getInt("is_support_zhengu", 0) == 10000) {
                zhengu.setVisibility(View.VISIBLE);
            } else {
                zhengu.setVisibility(View.INVISIBLE);
            }

            int hideXiadanIcon = MiddlewareProxy.getFunctionManager().getInt("is_gg_hide_gznhg_xiadan_icon", 0);
            if (fangDai != null) {
                if (isHuShenGuoZhai() && hideXiadanIcon == 10000) {
                    xiadanIcon.setVisibility(View.GONE);
                } else {
                    xiadanIcon.setVisibility(View.VISIBLE);
                }
            }

            // Makes xiadan non-clickable for guzhuan markets. doTrade is the only code here that
            // makes it clickable again.
            if (MarketUtils.isGuzhuanMarket(market) || MarketUtils.isSpecialGuzhuanMarket(market)) {
                xiadan.setClickable(false);
            }
        }
    }

    @Override
    public void onResult(int instanceId, String value) {
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
    }

    @Override
    public void request() {
    }

    @Override
    public void handleButtonStatus(boolean isSelectedGgPage) {
    }

    /**
     * Walks up the parent chain one level per call and returns the first GGBasePage ancestor. It
     * returns null once it reaches a null view.
     */
    public GGBasePage getFenShiRootView(View view) {
        if (view == null) {
            return null;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent instanceof GGBasePage) {
            return (GGBasePage) parent;
        }
        return getFenShiRootView(parent);
    }

    /**
     * Searches depth first for a FenShiHeadLineComponent and copies its share data. The return
     * only leaves the current level, so callers higher in the recursion keep scanning their
     * remaining children, and a later match in traversal order overwrites weixinData.
     */
    private void getFenshiWeiXinData(ViewGroup viewGroup) {
        int viewSize = viewGroup.getChildCount();
        for (int i = 0; i < viewSize; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                if (view instanceof FenShiHeadLineComponent) {
                    weixinData = ((FenShiHeadLineComponent) view).getWeiXinData();
                    return;
                } else {
                    getFenshiWeiXinData((ViewGroup) view);
                }
            }
        }
    }

    private EQBasicStockInfo getNewStockInfo() {
        return stockInfo != null ? (EQBasicStockInfo) stockInfo.clone() : null;
    }

    /**
     * 根据是否在自选股中添加或删除自选
     */
    private void performAddOrRemoveSelfCode() {
        // Stops with a toast when the network is down. Otherwise it marks the change as coming
        // from this page and detaches the listener from add for 1000 ms, even when stockInfo turns
        // out to be null.
        if (!NetworkUtils2.isNetworkConnected()) {
            ToastUtil.makeText(HexinApplication.getHxApplication(),
                    HexinApplication.getHxApplication().getResources().getString(R.string.network_failure),
                    2000, 0).show();
            return;
        }

        // selfStockChange reads this flag to tell a change started here from one made elsewhere,
        // and clears it once it has handled the change.
        isAddOrRemoveClicked = true;
        add.setOnClickListener(null);

        mActivityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                add.setOnClickListener(GGButton.this);
            }
        }, 1000);
        if (stockInfo == null) {
            return;
        }

        // The action toggles: a stock already saved is deleted, otherwise it is added. The last
        // argument is true only when the page's self-stock edit view is not shown.
        if (MiddlewareProxy.isSelfStock(stockInfo.mStockCode, stockInfo.mMarket)) {
            StatisticsUtil.reportResourceEventWithExtra(getContext(), R.array.event_hq_gg_deletestock, StatisticsUtil
                    .stockInfoToJson(stockInfo));
            MiddlewareProxy.deleteSelfcode(2205, getInstanceid(), stockInfo.mStockCode,
                    stockInfo.mMarket, !DeviceUtil2.isGgPageSelfStockEditShown(null));
        } else {
            StatisticsUtil.reportResourceEventWithExtra(getContext(), R.array.event_hq_gg_addstock, StatisticsUtil
                    .stockInfoToJson(stockInfo));

            MiddlewareProxy.addSelfcode(2205, getInstanceid(), stockInfo.mStockCode, stockInfo.mStockName,
                    stockInfo.mMarket, !DeviceUtil2.isGgPageSelfStockEditShown(null));
        }
    }

    public boolean isAddOrRemoveClicked;//mark if add or delete self-stock clicked (only add/delete from current page is treated)

    public FenshiFunctionDialog mMoreDialog;

    /**
     * Does nothing while the dialog is showing or while no stock is set. Otherwise it builds a new
     * dialog with a fresh FenshiFunctionClick bound to the current stock.
     */
    private void performMoreDialogShow() {
        if (mMoreDialog != null && mMoreDialog.isShowing()) {
            return;
        }
        if (stockInfo != null) {
            mMoreDialog = new FenshiFunctionDialog(getContext());
            FenshiFunctionClick functionClick = new FenshiFunctionClick(mMoreDialog, stockInfo, this);
            functionClick.initFenshiFunction();
            mMoreDialog.setFunctionClick(functionClick);
            mMoreDialog.show();
        }
    }

    /**
     * Posts both refreshes to the view's queue, so callbacks from the group dialogs update the
     * non-pop and pop buttons together.
     */
    private void postInitOrRefreshAddButton() {
        post(new Runnable() {
            @Override
            public void run() {
                initOrRefreshAddButton();
                initOrRefreshAddButtonPop();
            }
        });
    }

    private void postInitOrRefreshAddButtonPop() {
        post(new Runnable() {
            @Override
            public void run() {
                initOrRefreshAddButtonPop();
            }
        });
    }

    /**
     * Connects the more dialog's entries to this bar: group editing, prediction popup, and the
     * chip view reached through an orientation change.
     */
    public class FenshiFunctionClick extends FenshiFunctionDialog.BaseFunctionClick {

        public FenshiFunctionClick(FenshiFunctionDialog dialog, @NonNull EQBasicStockInfo stockInfo,
                                   @NonNull GGButton button) {
            // BaseFunctionClick is an inner class of FenshiFunctionDialog, so its constructor must
            // be called on a dialog instance with the qualified dialog.super form.
            dialog.super(stockInfo, button);
        }

        /**
         * Both function indexes are 0, so the base class receives its default first and second
         * function settings.
         */
        public void initFenshiFunction() {
            int firstFunction = 0;
            int secondFunction = 0;
            initFirstFunction(firstFunction);
            initSecondFunction(secondFunction);
        }

        /**
         * Either dialog callback posts only the pop-button refresh, because this path is reached
         * from the pop-mode more dialog.
         */
        @Override
        public void onGroupClick() {
            EditItsGroupDialog editItsGroupDialog = new EditItsGroupDialog(
                    GGButton.this.getContext(), GGButton.this.stockInfo, null, new EditItsGroupDialog.UpdateStockListener() {

                @Override
                public void onUpdateStock() {
                    postInitOrRefreshAddButtonPop();
                }

            });
            editItsGroupDialog.setUpdateStockCallBack(new EditItsGroupDialog.UpdateStockCallBackListener() {
                @Override
                public void onUpdateStockCallBack() {
                    postInitOrRefreshAddButtonPop();
                }
            });

            editItsGroupDialog.show();
        }

        /**
         * The checks run in order: locate the fenshi curve unit, then network, then a fenshi page
         * and stock, then curve data for the same code, then a period of 5. Each failure shows its
         * own toast. For example, a curve showing a different code from stockInfo gets the no-data
         * toast.
         */
        @Override
        public void onPredictionClick() {
            GGBasePage ggRootView = getFenShiRootView(GGButton.this);
            boolean fenshiPage = false;
            CurveIndicatorBase curveIndicatorBase = null;
            if (ggRootView != null) {
                CurveSurfaceView curfaceView = ggRootView.getCurfaceView();
                if (curfaceView != null) {
                    CurveUnit fenshiUnit = curfaceView.getFenshiUnit();
                    if (fenshiUnit != null) {
                        curveIndicatorBase = fenshiUnit.getCurveObj();
                        fenshiPage = true;
                    }
                }
            }

            if (!NetworkUtils2.isNetworkConnected()) {
                GainFormatUtil.showToast(GGButton.this.getContext(), R.string.forecast_no_network);
                return;
            }

            if (!fenshiPage || GGButton.this.stockInfo == null) {
                GainFormatUtil.showToast(GGButton.this.getContext(), R.string.prediction_select_unknown);
                return;
            }

            if (curveIndicatorBase == null || !TextUtils.equals(curveIndicatorBase.getStockCode(),
                    GGButton.this.stockInfo.mStockCode)) {
                GainFormatUtil.showToast(GGButton.this.getContext(), R.string.prediction_select_no_data);
                return;
            }

            boolean fiveDayShow = false;
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                CurveRuntimeDataStruct curveRuntimeDataStruct =
                        runtimeDataManager.getCurveRuntimeDataStruct();
                if (curveRuntimeDataStruct != null &&
                        curveRuntimeDataStruct.getPeriod(GGButton.this.stockInfo.mMarket) == 5) {
                    fiveDayShow = true;
                }
            }

            if (!fiveDayShow) {
                GainFormatUtil.showToast(GGButton.this.getContext(), R.string.prediction_select_only_day);
                return;
            }

            // The previous popup is passed in and the returned one is stored, so repeated clicks
            // go through the same helper with the old instance.
            mPredictionPopup = SimilarKlinePopupWindow.showKlinePopup(mPredictionPopup, GGButton.this,
                    GGButton.this.getContext(), GGButton.this.stockInfo, false);
        }

        /**
         * Reports the statistics event, then does what the cmfb branch of onClick does: it returns
         * when there is no fenshi unit or the unit's id is a secondary kind, and otherwise asks
         * for an orientation change whose bundle requests land function type 1 immediately.
         */
        @Override
        public void onCmfbClick() {
            StatisticsUtil.reportResourceEvent(GGButton.this.getContext(), R.array.event_hq_gg_cmfb);
            GGBasePage ggRootView = getFenShiRootView(GGButton.this);
            if (ggRootView != null) {
                CurveSurfaceView curfaceView = ggRootView.getCurfaceView();
                if (curfaceView != null) {
                    CurveUnit fenshiUnit = curfaceView.getFenshiUnit();
                    if (fenshiUnit == null || CurveConfig.isKindSecondary(fenshiUnit.getmRid())) {
                        return;
                    }

                    MiddlewareProxy.handleIsClickToChanged(true);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showFunctionNow", true);
                    bundle.putInt("landFunctionType", 1);
                    CurveBackHandler.changeOrientationWithBundle(GGButton.this.stockInfo, bundle);
                }
            }
        }
    }

    /**
     * 提醒的弹出窗口
     *
     * @return
     */
    private View createTiXingOperateView() {

        // Inflates a new tixing menu on every call. The notes and warning entries dismiss
        // mTiXingPop before they jump, and images, text and divider colors come from ThemeManager
        // so they follow the current theme.
        LayoutInflater inflate = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.view_ggbutton_tixing, null);

        View bijiDiv = view.findViewById(R.id.ggbutton_biji);
        bijiDiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTiXingPop != null) {
                    mTiXingPop.dismiss();
                }
                // true marks the jump as coming from the tixing menu, which switches the tracking
                // key to fenshi_tixing.biji.
                gotoStockDiary(true);
            }
        });

        View yujingDiv = view.findViewById(R.id.ggbutton_yujing);
        yujingDiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTiXingPop != null) {
                    mTiXingPop.dismiss();
                }
                CbasTracker.trackPageClick("yujing");

                // Makes the same choice as the stock_prewarning click, so both entry points open
                // the same page for a given isZNDPReplaceGJYJ.
                if (isZNDPReplaceGJYJ) {
                    gotoEarlyWarning(true);
                } else {
                    gotoStockPrewaring(true);
                }
            }
        });

        ImageView bijiImg = (ImageView) bijiDiv.findViewById(R.id.biji_img);
        ImageView yujingImg = (ImageView) yujingDiv.findViewById(R.id.yujing_img);
        bijiImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_biji));
        yujingImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_yujing));

        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        TextView bijiTv = (TextView) bijiDiv.findViewById(R.id.biji_text);
        TextView yujingTv = (TextView) yujingDiv.findViewById(R.id.yujing_text);
        bijiTv.setTextColor(color);
        yujingTv.setTextColor(color);

        int dividerColor = ThemeManager.getColor(getContext(), R.color.wd_divider);
        view.findViewById(R.id.divider0).setBackgroundColor(dividerColor);
        view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xiadan_dialog));

        return view;
    }

    /**
     * 委托的弹出窗口
     *
     * @return
     */
    private View createWeituoOperateView() {

        // Inflates the order menu. Buy, sell and cancel call weituoOperate with naviType 0, 1 and
        // 2 and the fixed frames 2682, 2604 and 2683, rather than the trade page ids used by the
        // flash path.
        LayoutInflater inflate = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.view_ggbutton_weituo, null);

        View buyDiv = view.findViewById(R.id.ggbutton_buy);
        buyDiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tracking runs before the null check, so it is recorded even when no stock is set
                // and no jump happens.
                CbasTracker.trackClick(1, String.format("fenshi_xiadan.%s", "kjmairu"), stockInfo, false);

                if (stockInfo != null) {
                    weituoOperate(0, stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket, 2682);
                }
                if (mPop != null) {
                    mPop.dismiss();
                }
            }
        });

        View saleDiv = view.findViewById(R.id.ggbutton_sale);
        saleDiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                CbasTracker.trackClick(1, String.format("fenshi_xiadan.%s", "kjmaichu"), stockInfo, false);

                if (stockInfo != null) {
                    weituoOperate(1, stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket, 2604);
                }
                if (mPop != null) {
                    mPop.dismiss();
                }
            }
        });

        View cheDanDiv = view.findViewById(R.id.ggbutton_chedan);
        cheDanDiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                CbasTracker.trackClick(1, String.format("fenshi_xiadan.%s", "chedan"), stockInfo, false);

                if (stockInfo != null) {
                    weituoOperate(2, stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket, 2683);
                }
                if (mPop != null) {
                    mPop.dismiss();
                }
            }
        });

        ImageView buyImg = (ImageView) buyDiv.findViewById(R.id.buy_img);
        ImageView saleImg = (ImageView) saleDiv.findViewById(R.id.sale_img);
        ImageView cheDanImg = (ImageView) cheDanDiv.findViewById(R.id.chedan_img);
        buyImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.buy));
        saleImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale));
        cheDanImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chedan));

        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        TextView buyTv = (TextView) buyDiv.findViewById(R.id.buy_text);
        TextView saleTv = (TextView) saleDiv.findViewById(R.id.sale_text);
        TextView cheDanTv = (TextView) cheDanDiv.findViewById(R.id.chedan_text);
        buyTv.setTextColor(color);
        saleTv.setTextColor(color);
        cheDanTv.setTextColor(color);


        int dividerColor = ThemeManager.getColor(getContext(), R.color.wd_divider);
        view.findViewById(R.id.divider0).setBackgroundColor(dividerColor);
        view.findViewById(R.id.divider1).setBackgroundColor(dividerColor);

        view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xiadan_dialog));

        return view;
    }

    /**
     * 定盘分时概览
     */
    public void showFenshiOverLayView(View customTitleView, int marketType) {
        // The overlay and the order menu share mPop, so an open one is dismissed before it is
        // replaced.
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }

        // Market type 2, the value isHKGGButton tests, uses the guzhi overlay layout, and every
        // other type uses the standard one.
        if (marketType == 2) {
            mDpFenshiOverLay = (FenshiOverLayComponent) LayoutInflater.from(getContext()).inflate(R.layout.component_fenshi_hk_guzhi_overlay, null);
        } else {
            mDpFenshiOverLay = (FenshiOverLayComponent) LayoutInflater.from(getContext()).inflate(R.layout.component_fenshi_overlay, null);
        }

        mDpFenshiOverLay.setGGbutton(this);

        // Seeds the overlay with the last PriceClient holder. Later price responses update it
        // through PriceClient.receive while mDpFenshiOverLay is set.
        mDpFenshiOverLay.setDataAndUpdateUI(FenshiOverLayComponent.parseIndexData(mDataHolder));
        // 所有ui初始化完之后再show，避免show出默认值
        FenshiOverLayComponent.OverlayDataHolder data = buildOverLayData(mBlockCode, mBlockMarketid);
        // The overlay receives the code list and selected index through the same parseRuntimeParam
        // and onForeground calls a page component would get.
        RuntimeParam param = new RuntimeParam(0, data);
        mDpFenshiOverLay.parseRuntimeParam(param);
        mDpFenshiOverLay.onForeground();

        mPop = new PopupWindow(mDpFenshiOverLay);
        mPop.setWidth(LayoutParams.MATCH_PARENT);
        mPop.setHeight(getResources().getDimensionPixelSize(R.dimen.fenshi_overlay_height));
        // A background drawable, even one with a null bitmap, lets the popup receive outside
        // touches and dismiss on them, together with setOutsideTouchable.
        mPop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPop.setOutsideTouchable(true);
        mPop.setAnimationStyle(android.R.style.Animation_Dialog);
        mPop.setFocusable(true);
        mPop.setTouchable(true);
        // On dismissal the arrow points up again and the overlay is torn down and released. If the
        // activity is in the foreground and the current page is the one saved in
        // onPageFinishInflate, lifecycle events 3 and 2 are dispatched to it.
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mIndexView != null) {
                    mIndexView.setArrowRes(ThemeManager.getDrawableRes(getContext(), R.drawable.index_arrow_up));
                }
                if (mDpFenshiOverLay != null) {
                    mDpFenshiOverLay.onBackground();
                    mDpFenshiOverLay.onRemove();
                    mDpFenshiOverLay = null;
                }
                Context context = getContext();
                if (context instanceof Hexin) {

                    Hexin hexin = (Hexin) context;
                    // While the activity is in the background, nothing is dispatched again, so a
                    // page that has gone to the background is not brought back by a dismissal.
                    if (hexin.isOnBackground()) {
                        return;
                    }

                    HXUIController hxuiController = MiddlewareProxy.getCurrentPage();

                    if (hxuiController == mHxuiController) {
                        // OverLayComponent pop之后要恢复之前Component状态，所以这里强制前台+可见
                        hxuiController.dispatchLifecycleEvent(3);
                        hxuiController.dispatchLifecycleEvent(2);
                    }
                }
            }
        });

        // Shown only while the activity reports it is resumed. A BadTokenException from a window
        // that is closing is caught and printed.
        try {
            if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().isHexinResume()) {
                mPop.showAsDropDown(customTitleView);
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the overlay's code, market and name lists. Without a block, the three market indexes
     * are used with index 0. With a block, the block goes first. For example, block code B with
     * market M on an HS stock gives codes [B, 1A0001, 399001, 399006] and markets [M, 16, 32, 32].
     */
    public FenshiOverLayComponent.OverlayDataHolder buildOverLayData(String blockCode, String blockMarketId) {
        FenshiOverLayComponent.OverlayDataHolder dataHolder = new FenshiOverLayComponent.OverlayDataHolder();
        if (hidenBlock || TextUtils.isEmpty(blockCode)) {
            if (isHKGGButton()) {
                dataHolder.stockCodes = dapanHKJiepan;
                dataHolder.stockNames = getResources().getStringArray(R.array.hk_dp_name);
                dataHolder.marketCodes = dapanHKJiepanMarket;
                dataHolder.index = 0;
            } else if (isUSGGButton()) {
                dataHolder.stockCodes = dapanUSJiepan;
                dataHolder.stockNames = getResources().getStringArray(R.array.us_dp_name);
                dataHolder.marketCodes = dapanUSJiepanMarket;
                dataHolder.index = 0;
            } else {
                dataHolder.stockCodes = dapanHSJiepan;
                dataHolder.marketCodes = dapanHSJiepanMarket;
                dataHolder.stockNames = getResources().getStringArray(R.array.dp_name);
                dataHolder.index = 0;
            }
        } else {
            List<String> codeList = new ArrayList<String>();
            List<String> marketCodeList = new ArrayList<String>();
            codeList.add(0, blockCode);
            marketCodeList.add(0, blockMarketId);
            // The codes come from dapanNeedJiepanList while the markets come from the market
            // checks below. Both follow the same isHKGGButton and isUSGGButton tests, so their
            // positions line up.
            codeList.addAll(dapanNeedJiepanList);
            if (isHKGGButton()) {
                marketCodeList.addAll(Arrays.asList(dapanHKJiepanMarket));
            } else if (isUSGGButton()) {
                marketCodeList.addAll(Arrays.asList(dapanUSJiepanMarket));
            } else {
                marketCodeList.addAll(Arrays.asList(dapanHSJiepanMarket));
            }

            // The block plus three index codes makes four entries, which exactly fills the
            // presized arrays.
            dataHolder.stockCodes = codeList.toArray(new String[4]);
            dataHolder.marketCodes = marketCodeList.toArray(new String[4]);
            dataHolder.stockNames = getResources().getStringArray(
                    R.array.block_and_dp_name);
        }
        int size = dataHolder.stockCodes.length;
        // Selects the entry equal to the current display code. For example, with a block present
        // and mDisplayCode "399001", index 2 is chosen. A block code or any code outside the list
        // falls through to index 0.
        if (dapanNeedJiepanList.contains(mDisplayCode)) {
            for (int i = 0; i < size; i++) {
                if (mDisplayCode.equals(dataHolder.stockCodes[i])) {
                    dataHolder.index = i;
                    return dataHolder;
                }
            }
        }
        // 未找到当前显示的代码时，默认选中第一个
        dataHolder.index = 0;
        return dataHolder;
    }

    // 跳转到另一APP
    private boolean jumpToAppAddParam() {
        // Returns false when the checker reports state 0, the same test checkInstalled uses, or
        // when startActivity throws ActivityNotFoundException. It returns true once the activity
        // has been started.
        if (IntentAppInstallChecker.getInstalledState(mPackageName, mClassName) == 0) {
            return false;
        }
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(mPackageName);
        Bundle bundle = new Bundle();
        bundle.putString("actionFrom", ZZY);
        bundle.putString("classNameTo", mClassNameTo);
        intent.putExtras(bundle);
        try {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the view's context is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 判断某程序是否安装
    private boolean checkInstalled(Context context) {
        // Any checker state other than 0 counts as installed. The context argument is not used.
        if (IntentAppInstallChecker.getInstalledState(mPackageName, mClassName) == 0) {
            return false;
        } else {
            return true;
        }
    }

    // 下载跳转的APK
    public void startDownloadApk(String url) {
        // Without an SD-card directory, only a toast is shown. Otherwise a site-info bean for the
        // URL is built and the confirm dialog is shown, and any exception it throws is printed
        // rather than passed on.
        String sdCardDir = FileUtils.getSdCardDir();
        if (sdCardDir != null) {
            String title = getContext().getResources().getString(R.string.mtitle_download);
            EQSiteInfoBean evtBean = new EQSiteInfoBean();
            evtBean = HexinUtils.buildEQSiteInfoBean(url, APPNAME, title, null);
            try {
                showLoadingDialog(getContext(), evtBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), R.string.needSdcard, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Network types 1 and 2 pick their own message strings, and any other type keeps the
     * no-network text. No dialog appears unless the activity reports it is resumed.
     */
    private void showLoadingDialog(Context context, EQSiteInfoBean evtBean) {
        final int type = NetworkUtils2.getNetworkType();
        int showTextResId = R.string.dialog_loading_nonetwork;
        switch (type) {
            case 1:
                showTextResId = R.string.dialog_loading_message_wifi;
                break;
            case 2:
                showTextResId = R.string.dialog_loading_message;
                break;
        }
        if (MiddlewareProxy.getHexin() == null || !MiddlewareProxy.getHexin().isHexinResume()) {
            return;
        }
        final HexinDialog dialog = DialogFactory.createMessageDialog((Context) MiddlewareProxy.getHexin(),
                context.getString(com.evtanix.qrcodelib.R.string.revise_notice),
                (CharSequence) context.getString(showTextResId),
                context.getString(R.string.button_cancel), context.getString(R.string.button_ok));
        dialog.setLeftBtnClickListener(null);
        // The OK button dispatches the download only when the network type is not 0, and
        // afterwards makes ssjp non-clickable so the download cannot be started again from it. The
        // cancel button has no listener.
        dialog.setRightBtnClickListener((view, hexinDialog) -> {
            if (type != 0) { //直连下载
                MiddlewareProxy.dispatchNotification(evtBean);
                ssjp.setClickable(false);
            }
        });
        dialog.show();
    }

    /**
     * The prompt's ok_btn only cancels the dialog. The dialog is returned so callers can attach a
     * dismiss listener.
     */
    public HexinDialog showAlertDialog(String message, String title, String leftBtn) {
        final HexinDialog hxDialog = DialogFactory.createPromptDialog(this.getContext(),
                title, message, leftBtn);
        hxDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hxDialog.cancel();
            }
        });
        hxDialog.show();
        return hxDialog;
    }

    /**
     * Records the fenshi_xiadan_nologin.known event whenever the login tip is dismissed, by any
     * means.
     */
    private void showGotoWeituoLoginDialog() {
        Dialog dialog = showAlertDialog(getResources().getString(R.string.goto_login_weituo_tip),
                getResources().getString(R.string.weituo_not_login), getResources().getString(R.string.i_know));
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    CbasTracker.trackClick(1, "fenshi_xiadan_nologin.known", stockInfo, false);
                }
            });
        }
    }

    /**
     * Returns false when either value is null or empty, and also when both are "--". For example,
     * price "--" with change "1.2%" still returns true.
     */
    private boolean checkPriceAndZhangdie(String price, String zhangdiefu) {
        if (price == null || price.length() == 0 || zhangdiefu == null || zhangdiefu.length() == 0) {
            return false;
        }
        System.out.println("price:" + price + ", zhangdiefu:" + zhangdiefu);
        return !("--".equals(price) && "--".equals(zhangdiefu));
    }

    /**
     * Changes the alpha of the whole current activity window and adds FLAG_DIM_BEHIND.
     * resetDarkenBackground undoes both, and showMorePopWindow calls it on dismissal only if it
     * dimmed the window.
     */
    private void darkenBackground(float bgcolor) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgcolor;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Returns when there is no code, and shows a notice when warnings cannot be added for this
     * stock. Otherwise it fills the early-warning URL with a type string and the code. The type
     * defaults to "47", is "1" for Shanghai-linked markets or 16 and 19, and is "0" for
     * Shenzhen-linked markets or 32 and 35.
     */
    public void gotoEarlyWarning(boolean isFromTixingClick) {
        if (stockInfo != null) {
            String code = stockInfo.mStockCode;
            String name = stockInfo.mStockName;
            String market = stockInfo.mMarket;
            if (code == null || "".equals(code)) {
                return;
            }
            if (name != null && code != null
                    && !HexinUtils.isCanAddToStockWarning(market, code)) {
                DialogHelper.showMessage(getContext(),
                        getContext().getResources().getString(R.string.stock_dingpan_warning_notice));
                return;
            }
            String type = "47";
            if (MarketUtils.isShanghaiLinkedMarket(market)
                    || String.valueOf(16).equals(market)
                    || String.valueOf(19).equals(market)) {
                type = "1";
            } else if (MarketUtils.isShenzhenLinkedMarket(market)
                    || String.valueOf(32).equals(market)
                    || String.valueOf(35).equals(market)) {
                type = "0";
            }
            String faStockWarning = getContext().getString(R.string.zndp_ggpage_enter_url);
            faStockWarning = String.format(faStockWarning, type, code);
            // Opens the formatted URL in frame 5002 with parameter type 19. The isFromTixingClick
            // argument does not change this path.
            EQAction faAction = EventDispatcher.buildFrameAction(1, 5002, 19, faStockWarning);
            MiddlewareProxy.executorAction(faAction);
        }
    }

    /**
     * Applies the same code and warning checks as gotoEarlyWarning, then opens frame 2104 with the
     * stock in parameter type 21. The tracking key is fenshi_tixing.yujing for menu clicks and
     * yujing for bar clicks.
     */
    public void gotoStockPrewaring(boolean isFromTixingClick) {
        if (stockInfo != null) {
            String code = stockInfo.mStockCode;
            String name = stockInfo.mStockName;
            String market = stockInfo.mMarket;
            if (code == null || "".equals(code)) {
                return;
            }
            if (name != null && code != null
                    && !HexinUtils.isCanAddToStockWarning(market, code)) {
                DialogHelper.showMessage(getContext(),
                        getContext().getResources().getString(R.string.price_warning_notice17));
                return;
            }
            String bdcj = isFromTixingClick ? "fenshi_tixing.yujing" : "yujing";
            CbasTracker.trackJump(1, bdcj, false, null, stockInfo, new CbasEvent(String.valueOf(2104)));

            EQAction priceWarning = new EQGotoChargeFrameAction(1, 2104, (byte) 1, 0);
            EQBasicStockInfo info = new EQBasicStockInfo(name, code, market);
            EQGotoParam param = new EQGotoParam(21, info);
            priceWarning.setParam(param);
            MiddlewareProxy.executorAction(priceWarning);
        }
    }

    /**
     * Temporary users are sent to the login activity instead. Otherwise the diary URL is filled
     * with the code first and the name second, and opened in frame 2804.
     */
    private void gotoStockDiary(boolean isFromTixingClick) {
        if (stockInfo != null) {
            if (MiddlewareProxy.isUserInfoTemp()) {
                MiddlewareProxy.gotoLoginActivity();
                return;
            }
            EQAction stockdiary = new EQGotoFrameAction(1, 2804);
            String jiepanUrl = getResources().getString(R.string.stock_diary_content_url);
            jiepanUrl = String.format(jiepanUrl, stockInfo.mStockCode,
                    stockInfo.mStockName);

            String bdcj = isFromTixingClick ? "fenshi_tixing.biji" : "biji";
            CbasTracker.trackJump(1, bdcj, false, null, stockInfo, new CbasEvent(String.valueOf(2799), null, "free_gushibiji"));

            EQGotoParam param0 = new EQGotoParam(19, jiepanUrl);
            stockdiary.setParam(param0);
            MiddlewareProxy.executorAction(stockdiary);
        }
    }

    /**
     * Performs the same focus steps as mGoTopRunnable, posted through mActivityHandler, which
     * requires the handler to exist.
     */
    public void requestDelayFocus() {
        mActivityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GGButton.this.setFocusableInTouchMode(true);
                GGButton.this.setFocusable(true);
                GGButton.this.requestFocus();
            }
        }, REQUEST_FOCUS_DELAY);
    }

    /**
     * Handles only what 2, the toast message built by showToast. The duration is 4000 ms, or 2000
     * ms when toastLengthShort is set, and an empty body shows nothing. A NullPointerException
     * while building the toast is caught and printed.
     */
    public static class TabHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    Bundle atBundle = (Bundle) message.obj;
                    String body = atBundle.getString("toastBody");
                    if (body != null && !body.equals("")) {
                        boolean toastCenter = atBundle.getBoolean("toastInCenter", false);
                        int duration = 4000;
                        if (atBundle.getBoolean("toastLengthShort", false)) {
                            duration = 2000;
                        }
                        try {
                            Toast2 toast = ToastUtil.makeText(MiddlewareProxy
                                    .getActivity(), body, duration, 0);
                            if (toastCenter) {
                                toast.setGravity(Gravity.CENTER);
                            }
                            toast.show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * stockInfo must be non-null before any click reaches here, because its fields are read before
     * the view id is checked. Each branch then handles one button.
     */
    @Override
    public void onClick(final View view) {
        int id = view.getId();
        String code = stockInfo.mStockCode;
        String name = stockInfo.mStockName;
        String market = stockInfo.mMarket;

        if (id == R.id.indexview) {
            CbasTracker.trackClick(1, "zhishufenshi." + mDisplayCode, stockInfo, true);
            mIndexView.setArrowRes(ThemeManager.getDrawableRes(getContext(), R.drawable.index_arrow_down));
            showFenshiOverLayView(view, mIndexView.getMarketType());
        } else if (id == R.id.xiadan) {
            StatisticsUtil.reportResourceEventWithExtra(getContext(), R.array.event_hangqing_flashorder,
                    StatisticsUtil.stockInfoToJson(stockInfo));
            // doTrade sets isCanShowPop to false for new-stock rows, and those clicks go to
            // weituoGzfx instead of the order menu.
            if (isCanShowPop) {

                int supportFlashOrderTradeType;
                supportFlashOrderTradeType = FlashOrderManager.getInstance().getSupportFlashOrderType(stockInfo);

                // The flash dialog opens only when flash trade is enabled and the stock's support
                // type is not -1. Anything else falls back to the order menu anchored on the
                // clicked view.
                if (supportFlashTrade && supportFlashOrderTradeType != -1) {//闪电下单
                    // Disabled until dissmissCallBack.notifyDissmissFirstView runs, so a second
                    // tap cannot open another dialog.
                    mSupportFlashXiaDanView = GGButton.this.findViewById(R.id.xiadan);
                    mSupportFlashXiaDanView.setClickable(false);
                    FlashOrderManager.getInstance().showFlashOrderBaseDialog(getContext(), stockInfo,
                            flashOrderEventListener, supportFlashOrderTradeType, dissmissCallBack);
                } else {
                    showWeituoPopWindow(view);
                }


            } else {
                weituoGzfx();
            }
        } else if (id == com.evtanix.R.id.add) {// 添加
            if (code == null || "".equals(code)) {
                return;
            }
            String url = "jiazixuan";
            CbasTracker.trackSimpleClick(1, url, stockInfo);
            isAddOrRemoveClicked = true;

            // The add button only adds. The last argument is true when stock groups are not
            // supported.
            MiddlewareProxy.addSelfcode(2205, getInstanceid(), code, name,
                    stockInfo.mMarket, !StockGroupManager.getInstance().isStockGroupSupported());
        } else if (id == R.id.more) {// 当在自选组中点击更多，展示更多操作弹框
            CbasTracker.trackSimpleClick(1, "more", stockInfo);
            // The more menu's layout and width depend on whether stock groups are supported.
            showMorePopWindow(view, StockGroupManager.getInstance().isStockGroupSupported());
        } else if (id == R.id.ll_more) {
            performMoreDialogShow();
        } else if (id == R.id.ll_add_remove_zixuan) {
            performAddOrRemoveSelfCode();
        } else if (id == R.id.stock_diary) {// 笔记
            gotoStockDiary(false);
        } else if (id == R.id.stock_prewarning) {
            if (isZNDPReplaceGJYJ) {
                gotoEarlyWarning(false);
            } else {
                gotoStockPrewaring(false);
            }
        } else if (id == R.id.zhengu) {
            if (code == null || code.length() <= 0) {
                return;
            }
            if (!HXNetworkManager.isNetworkAvailable()) {
                showToast(getContext().getResources().getString(R.string.network_not_avaliable),
                        false, false);
                return;
            }

            // The runtime map is keyed by stock code. Position 0 holds the price and position 1
            // the change, and a missing entry means the feature is not supported for this stock.
            String[] data = MiddlewareProxy.getmRuntimeDataManager().getZhengdiefuMap().get(code);
            if (data == null) {
                showToast(getContext().getResources().getString(R.string.zhengu_notsupport),
                        false, false);
                return;
            }
            String price = data[0];
            String zhangdiefu = data[1];
            if (!checkPriceAndZhangdie(price, zhangdiefu)) {
                showToast(getContext().getResources().getString(R.string.zhengu_notsupport),
                        false, false);
                return;
            }

            String urlzheng = getContext().getString(R.string.zhengu_url);
            if (urlzheng != null) {
                // Every "%s" in the URL is replaced with the code. When ggzd_is_user_defined_url
                // is 0, "&price&change" is appended. For example, price 10.5 and change 2.1% add
                // "&10.5&2.1%".
                StringBuffer results = new StringBuffer(urlzheng.replaceAll("%s", code));
                if (MiddlewareProxy.getFunctionManager().getInt("ggzd_is_user_defined_url", 0) == 0) {
                    results.append("&").append(price).append("&").append(zhangdiefu);
                }
                StatisticsUtil.sendEvent(getContext(), "001210");
                CbasTracker.trackJump(1, "zhengu", true, null, stockInfo,
                        new CbasEvent(String.valueOf(2799), null, "free_zhengu_" + code));
                EQGotoParam param0 = new EQGotoParam(39, results.toString());
                EQAction event = new EQGotoFrameAction(1, 2799);
                event.setParam(param0);
                MiddlewareProxy.executorAction(event); // 跳转到咨询页面
            }

        } else if (id == R.id.ll_maijijin) {
            if (stockInfo != null) {
                String url = getResources().getString(R.string.guonei_gz_jijinmairu_url);
                String title = getResources().getString(R.string.zhishujijin_title);
                url = UrlUtils.formatUrl(url, stockInfo.mStockCode);
                CbasTracker.trackJump(1, "maizhishu", true, null, stockInfo,
                        new CbasEvent(String.valueOf(2804), null, "fundbus_maizhishu"));
                EQAction event = new EQGotoFrameAction(1, 2804);
                event.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, url)));
                MiddlewareProxy.executorAction(event);
            }
        } else if (id == R.id.ssjp) {// 大盘实时简评
            // The package and class strings are reloaded on every click. Codes outside
            // dapanNeedJiepanList leave this button without any action.
            mPackageName = getResources().getString(R.string.mpackagename);
            mClassName = getResources().getString(R.string.mclassname);
            mClassNameTo = getResources().getString(R.string.classnameto);
            APPNAME = getResources().getString(R.string.appname);
            if (dapanNeedJiepanList.contains(code)) {
                if (!checkInstalled(getContext())) { // 未安装, 下载
                    String url = "gushiredian";
                    CbasTracker.trackSimpleClick(1, url, stockInfo);
                    startDownloadApk(getContext().getResources().getString(R.string.dapanjumpapp_download_url));
                } else { // 已安装, 跳转
                    String url = "gushiredian";
                    CbasTracker.trackJump(1, url, true, null, stockInfo, new CbasEvent("exit"));

                    goAPP();

                }
            }
        } else if (id == R.id.openaccount) {// 扫码开户
            HexinUtils.gcxJump(getContext(), TAG);
        } else if (id == R.id.introduction) {
            if (stockInfo != null) {
                String url = getResources().getString(R.string.introduction_gjs_url);
                String title = getResources().getString(R.string.introduction_gjs);
                url = UrlUtils.formatUrl(url, stockInfo.mStockCode);
                CbasTracker.trackJump(1, "pinzhonggaishu", true, null, stockInfo,
                        new CbasEvent(String.valueOf(2804), null, "metals_pingzhong"));
                EQAction event = new EQGotoFrameAction(1, 2804);
                event.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, url)));
                MiddlewareProxy.executorAction(event);
            }
        } else if (id == R.id.stock_tixing) {
            String url = "tixing";
            CbasTracker.trackSimpleClick(1, url, stockInfo);

            showTixingPopWindow(view);
        } else if (id == R.id.mairu) {
            String url = "mairu";
            CbasTracker.trackSimpleClick(1, url, stockInfo);

            // Buy, sell and cancel on options pass naviState 4, 5 and 6, with frame 3616 as the
            // target when an option account is logged in.
            weituoQiQuanOperation(4, name, code, market, 3616, getQiQuanType());

        } else if (id == R.id.maichu) {
            String url = "maichu";
            CbasTracker.trackSimpleClick(1, url, stockInfo);

            weituoQiQuanOperation(5, name, code, market, 3616, getQiQuanType());
        } else if (id == R.id.chedan) {
            String url = "chedan";
            CbasTracker.trackSimpleClick(1, url, stockInfo);

            weituoQiQuanOperation(6, name, code, market, 3616, getQiQuanType());
        } else if (id == R.id.fangdai) {
            gzXiaDan(view);
        } else if (id == R.id.share) {
            startScreenShot();
        } else if (id == R.id.cmfb) {
            // Same as FenshiFunctionClick.onCmfbClick, without the statistics report.
            GGBasePage ggRootView = getFenShiRootView(GGButton.this);
            if (ggRootView != null) {
                CurveSurfaceView curfaceView = ggRootView.getCurfaceView();
                if (curfaceView != null) {
                    CurveUnit fenshiUnit = curfaceView.getFenshiUnit();
                    if (fenshiUnit == null || CurveConfig.isKindSecondary(fenshiUnit.getmRid())) {
                        return;
                    }

                    MiddlewareProxy.handleIsClickToChanged(true);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showFunctionNow", true);
                    bundle.putInt("landFunctionType", 1);
                    CurveBackHandler.changeOrientationWithBundle(stockInfo, bundle);
                }
            }
        }
    }

    /**
     * 期权的买入、卖出、撤单操作
     *
     * @param naviState 导航状态
     * @param name      股票名称
     * @param code      股票代码
     * @param market    市场代码
     * @param frameId   已登录期权账号时跳转的页面
     * @param xqType    期权类型
     */
    private void weituoQiQuanOperation(int naviState, String name, String code,
                                       String market, int frameId, String xqType) {
        // Starts from the login frame. When logged in, a margin-credit login shows a toast and
        // returns, a login without option login goes to the trade page's 3601 navigation or to
        // FrameIdProvider's action, and an option login goes straight to frameId.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        EQAction event = new EQGotoFrameAction(1, FrameIdProvider.getLoginPageId());

        if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {
            if (runtimeDataManager.isRzrqXYLoginState()) {
                // A hard-coded toast asking the user to switch to an option account.
                ToastUtil.makeText(this.getContext(), "请切换期权账号之后再尝试操作！", 2000, 3).show();
                return;
            }
            if (!runtimeDataManager.isGgqqLoginState()) {
                if (AccountUtil.isSpecialQsId()) {
                    event = new EQGotoPageNaviAction(1, FrameIdProvider.getTradePageId(), 3601);
                } else {
                    event = FrameIdProvider.buildFrameAction((RuntimeParam) null);
                }
            } else {
                event = new EQGotoFrameAction(0, frameId);
            }
        }

        // The option info is staged on the runtime manager together with the navi state, so the
        // target page can read it after a login step. xqType is "" when no headline component is
        // set.
        EQStockOptionStockInfo qiquanInfo = new EQStockOptionStockInfo(name, code, market);
        if (runtimeDataManager != null) {
            runtimeDataManager.setNaviState(naviState);
            qiquanInfo.setXqType(xqType);
            qiquanInfo.setHasUsed(false);
            runtimeDataManager.setTransStock(qiquanInfo);
        }
        EQGotoParam param0 = new EQGotoParam(49, qiquanInfo);
        event.setParam(param0);

        // For the special broker id, the parameter is also kept as a temporary parameter. When not
        // logged in, the event's parameter is replaced by type 53 wrapping a navigation action
        // that carries the option parameter.
        if (AccountUtil.isSpecialQsId()) {
            runtimeDataManager.setTempEQParam(param0);
            if (runtimeDataManager != null && !runtimeDataManager.isLoginState()) {// 未登录
                EQAction gotoLogin = new EQGotoPageNaviAction(1, FrameIdProvider.getTradePageId(), 3601);
                gotoLogin.setParam(param0);
                RuntimeParam param = new RuntimeParam(53, gotoLogin);
                event.setParam(param);
            }
        }
        MiddlewareProxy.executorAction(event);
    }


    /**
     * Routes buy (0), sell (1), cancel (2) and position (8) requests. First it remaps frames for
     * guzhuan markets, then logs out a credit login under the one-step switch, then remaps for hlt
     * stocks, and finally chooses by login state. For example, naviType 1 on a guzhuan market with
     * the menu present gives frame 3302.
     */
    public void weituoOperate(int naviType, String stockName, String stockCode, String stockMarket, int frameId) {
        boolean maxFrame = MarketUtils.isMaxFrameStock(stockInfo);
        boolean gzFrame = false;

        if (MarketUtils.isGuzhuanMarket(stockMarket)
                && MiddlewareProxy.isContainMenu(ZXQYGFZR_FIRSTPAGE_FRAME_ID)
                && !maxFrame) {
            switch (naviType) {
                case 0:
                    frameId = 3301;
                    gzFrame = true;
                    break;
                case 1:
                    frameId = 3302;
                    gzFrame = true;
                    break;
                // Cancel is remapped only when menu 3303 appears in the zxqygz homepage values.
                // Otherwise frameId stays unchanged and gzFrame stays false.
                case 2:
                    if (MiddlewareProxy.isContainMenu(3303,
                            getResources().getStringArray(R.array.zxqygz_homepage_values))) {
                        frameId = 3303;
                        gzFrame = true;
                    }
                    break;
                case 8:
                    frameId = 3300;
                    gzFrame = true;
                    break;
                default:
                    break;
            }
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();

        //融资融券账户一键登录时，在信用账号登录状态下自动登出
        if (MiddlewareProxy.getFunctionManager().getInt("flash_trade_rzrq_onestep", 0) == 10000
                && runtimeDataManager.isRzrqXYLoginState()) {
            logoutWeituo();
        }

        int hltSwitch = 0;
        if (runtimeDataManager != null) {
            hltSwitch = MiddlewareProxy.getFunctionManager().getInt("is_flash_order_hlt_in_special", 0);
        }
        // For hlt stocks, naviTypes 0, 1 and 2 switch to 6012, 6013 and 6014, and other navi types
        // keep their frame.
        if (10000 == hltSwitch) {
            //判断是否需要打开“黄绿灯”账户的交易页面
            isHlt = MarketUtils.isHltInfo(stockInfo);
            if (isHlt) {
                if (naviType == 0) {
                    frameId = 6012;
                } else if (naviType == 1) {
                    frameId = 6013;
                } else if (naviType == 2) {
                    frameId = 6014;
                }
            }
        }

        if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {
            if (!runtimeDataManager.isRzrqXYLoginState()) {
                // Guzhuan targets return right after their own action. With the guzhuanxingui
                // resource set, the position type opens its frame directly and the others use page
                // navigation from 4182 with the stock. Without it, every type opens the frame with
                // the stock.
                if (gzFrame) {
                    if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                        EQAction gotoGzAction;
                        if (naviType == 8) {
                            gotoGzAction = new EQGotoFrameAction(0, frameId);
                        } else {
                            gotoGzAction = new EQGotoPageNaviAction(0, 4182, frameId);
                            gotoGzAction.setParam(new EQGotoParam(1, new EQBasicStockInfo(stockName, stockCode, stockMarket)));
                        }
                        MiddlewareProxy.executorAction(gotoGzAction);
                    } else {
                        EQAction gotoGzAction = new EQGotoFrameAction(0, frameId);
                        gotoGzAction.setParam(new EQGotoParam(1, new EQBasicStockInfo(stockName, stockCode, stockMarket)));
                        MiddlewareProxy.executorAction(gotoGzAction);
                    }
                    return;
                }
                // In page-navigation mode, navigation starts from the first page, or from 3108 for
                // hlt stocks. Otherwise a charge-frame action carries the same navigation inside
                // the stock info.
                if (AppStateUtil.isPageNaviMode()) {
                    EQAction gotoChiZhangAction = new EQGotoPageNaviAction(0, FrameIdProvider.getFirstPageId(), frameId);
                    if (isHlt && 10000 == hltSwitch) {
                        gotoChiZhangAction = new EQGotoPageNaviAction(0, 3108, frameId);
                    }
                    EQTechStockInfo techStockInfo = new EQTechStockInfo(stockName, stockCode, stockMarket);
                    EQGotoParam curParam = new EQGotoParam(21, techStockInfo);
                    gotoChiZhangAction.setParam(curParam);
                    MiddlewareProxy.executorAction(gotoChiZhangAction);
                } else {
                    EQAction gotoChiZhangAction = new EQGotoChargeFrameAction(1, FrameIdProvider.getFirstPageId(),
                            (byte) 1, 0);
                    EQTechStockInfo techStockInfo = new EQTechStockInfo(stockName, stockCode, stockMarket);
                    techStockInfo.setPageNavi(FrameIdProvider.getFirstPageId(), frameId);
                    EQGotoParam curParam = new EQGotoParam(21, techStockInfo);
                    gotoChiZhangAction.setParam(curParam);
                    MiddlewareProxy.executorAction(gotoChiZhangAction);
                }
            } else {
                // A credit login only opens the trade page, without any stock.
                EQAction gotoXnRzrqAction = new EQGotoFrameAction(0, FrameIdProvider.getTradePageId());
                MiddlewareProxy.executorAction(gotoXnRzrqAction);
            }
        } else {
            // Before login, the navi type and stock are staged so the trade page can continue
            // after login, unless naviType is -1. When the trade page id is 3474, the target frame
            // rides along as parameter type 5 and the goto frame is set to 3474.
            if (naviType != -1 && runtimeDataManager != null) {
                runtimeDataManager.setNaviState(naviType);
                runtimeDataManager.setTransStock(new EQBasicStockInfo(
                        stockName, stockCode, stockMarket));
            }
            EQGotoFrameAction gotoLoginFrameAction = new EQGotoFrameAction(1, FrameIdProvider.getPageIdForApp());
            gotoLoginFrameAction.setGoback2LastTabAndPushView(true, true);
            if (FrameIdProvider.getTradePageId() == 3474) {
                RuntimeParam goToChangePwdRuntimeParma = new RuntimeParam(5, Integer.valueOf(frameId));
                gotoLoginFrameAction.setParam(goToChangePwdRuntimeParma);
                gotoLoginFrameAction.setGotoFrameId(3474);
            }
            MiddlewareProxy.executorAction(gotoLoginFrameAction);
        }

    }

    /**
     * 国债的下单跳转
     *
     * @param naviType
     * @param stockName
     * @param stockCode
     * @param frameId
     */
    private void weituoGuoZhaiOperation(int naviType, String stockName, String stockCode, int frameId) {
        // Hands the order off to the third-party trade control with the same arguments, in its own
        // argument order.
        JumpToSupportThirdqsControl.getInstance().jumpToHsTrade(getContext(), naviType, stockCode, stockName, frameId);
    }

    /**
     * Inquiry types go to frame 3361, subscription types to 3362, and any other type does nothing.
     */
    private void weituoGzfx() {
        if (NewStockDialogUtil.isInquiryType(fxfsTypeCode, fxfsType)) {
            weituoGzfxOperate(0, stockInfo.mStockName,
                    stockInfo.mStockCode, stockInfo.mMarket, 3361);
        } else if (NewStockDialogUtil.isSubscriptionType(fxfsTypeCode, fxfsType)) {
            weituoGzfxOperate(0, stockInfo.mStockName,
                    stockInfo.mStockCode, stockInfo.mMarket, 3362);
        }
    }

    /**
     * With gzfxXidanYjdx set, a sub-menu id is read from resources (the xunjia id for 3361, the
     * shengou id otherwise). -1 means no action, a logged-in non-credit user is dispatched there,
     * and anyone not logged in goes to login with that id attached. A credit login does nothing on
     * this path.
     */
    public void weituoGzfxOperate(int naviState, String name, String code, String market, int frameId) {

        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();

        // 是否使用特殊的子券商交易页面
        if (QsInfoManager.getInstance().gzfxXidanYjdx) {
            int subQsMenuId;
            if (3361 == frameId) {
                subQsMenuId = getResources().getInteger(R.integer.zxqygz_xgrl_xunjia);
            } else {
                subQsMenuId = getResources().getInteger(R.integer.zxqygz_xgrl_shengou);
            }

            if (subQsMenuId != -1) {
                if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {
                    if (!runtimeDataManager.isRzrqXYLoginState()) {
                        GlobalActionUtil.getInstance().dispatchFrameAction(subQsMenuId, this.getContext());
                    }
                } else {
                    EQAction event = new EQGotoFrameAction(1, FrameIdProvider.getLoginPageId());
                    RuntimeParam param = new EQGotoParam(5, 3948);
                    param.setValue(subQsMenuId);
                    event.setParam(param);
                    MiddlewareProxy.executorAction(event);
                }

            }

        } else if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {
            if (!runtimeDataManager.isRzrqXYLoginState()) {

                EQAction event = new EQGotoFrameAction(0, frameId);
                EQStockGzfxStockInfo info = new EQStockGzfxStockInfo(name, code, market);
                info.setFrameId(frameId);
                EQGotoParam param0 = new EQGotoParam(21, info);
                event.setParam(param0);
                MiddlewareProxy.executorAction(event);
            }
        } else {
            // Before login, the same staging and 3474 handling as in weituoOperate applies, except
            // that the staged stock is gzfx info carrying the target frame.
            if (runtimeDataManager != null) {
                runtimeDataManager.setNaviState(naviState);
                EQStockGzfxStockInfo gzfxStockInfo = new EQStockGzfxStockInfo(name, code, market);
                gzfxStockInfo.setFrameId(frameId);
                runtimeDataManager.setTransStock(gzfxStockInfo);
            }

            EQGotoFrameAction event = new EQGotoFrameAction(1, FrameIdProvider.getPageIdForApp());
            event.setGoback2LastTabAndPushView(true, true);
            if (FrameIdProvider.getTradePageId() == 3474) {
                RuntimeParam goToChangePwdRuntimeParma = new RuntimeParam(5, Integer.valueOf(frameId));
                event.setParam(goToChangePwdRuntimeParma);
                event.setGotoFrameId(3474);
            }
            MiddlewareProxy.executorAction(event);
        }

    }

    //根据条件单的买卖方向，决定悬浮窗显示内容
    @SuppressLint("CheckResult")
    private void doConditionPush() {
        // Needs both the order button and a stored condition model. Type "1" or entrust type 1
        // opens the flash buy view, type "2" or entrust type 2 opens the sell view, and anything
        // else opens nothing. The model stays set unless a flash popup is shown.
        if (xiadan == null || mConditionOrderShowModel == null) {
            return;
        }
        supportType = FlashOrderManager.getInstance().getSupportFlashOrderType(stockInfo);
        if (supportFlashTrade && supportType != -1) {
            FlashOrderManager.getInstance().setmOnFlashOrderViewShowListener(mFlashviewShowListener);
            if ("1".equals(mConditionOrderShowModel.getType()) || (mConditionOrderShowModel.getEntrustType() == 1)) {
                flashOrderEventListener.handleShowFlashBuyView(stockInfo, supportType);
            } else if ("2".equals(mConditionOrderShowModel.getType()) || (mConditionOrderShowModel.getEntrustType() == 2)) {
                flashOrderEventListener.handleShowFlashSaleView(stockInfo, supportType);
            }
        }

    }

    /**
     * Passes the condition-order model on, then clears it so only one flash popup uses it.
     */
    private void setFlashOrderMaiRuOrMaiChu() {
        FlashOrderManager.getInstance().setFlashOrderMaiRuOrMaiChu(mConditionOrderShowModel);
        mConditionOrderShowModel = null;
    }

    /**
     * Looks up the block for the current stock. A non-table response falls back to the first HS
     * index when no code is set yet. A table response sets the name and change (when
     * is_show_industry_name is 0), makes the block the display code, and falls back the same way
     * when the block is empty. Both paths then hand off to PriceClient.
     */
    public class IndustryClient implements DataReceiver {

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            final DataHolder price = parseData(stuffBaseStruct, DATAIDS_INDUSTRY);
            if (price == null) {
                if (TextUtils.isEmpty(mDisplayCode)) {
                    mDisplayCode = dapanHSJiepan[0];
                    mDisplayMarketId = dapanHSJiepanMarket[0];
                }
                priceClientrequest();
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The index view's name and change are filled only when
                        // is_show_industry_name is 0. The block code is stored either way.
                        if (mIndexView != null && MiddlewareProxy.getFunctionManager().getInt("is_show_industry_name", 0) == 0) {
                            mIndexView.setStockName(price.getString2(DATAIDS_INDUSTRY[0]));
                            mIndexView.setCurrentPrice(price.getString2(DATAIDS_INDUSTRY[1]), price.getInt(DATAIDS_INDUSTRY[1]));
                        }
                        mBlockCode = price.getString2(DATAIDS_INDUSTRY[2]);
                        mBlockMarketid = price.getString2(DATAIDS_INDUSTRY[3]);
                        mDisplayCode = mBlockCode;
                        mDisplayMarketId = mBlockMarketid;

                        // An empty block column falls back to dapanHSJiepan[0] with its market, so
                        // PriceClient always has a code to request.
                        if (TextUtils.isEmpty(mDisplayCode)) {
                            mDisplayCode = dapanHSJiepan[0];
                            mDisplayMarketId = dapanHSJiepanMarket[0];
                        }
                        priceClientrequest();
                    }
                });
            }
        }

        /**
         * Cancels this client's pending 1213 request for the current page and unregisters it
         * before PriceClient sends its own request, so the two lookups run one after the other.
         */
        private void priceClientrequest() {
            MiddlewareProxy.removeRequestStruct(MiddlewareProxy.getCurrentPageId(), 1213, getInstanceId());
            InstanceRegistry.unregister(this);
            mPriceClient.request();
        }

        /**
         * Sends the stock's own code with mDisplayMarketId as the market when that id is valid.
         * After onActivity the id is "", so only the stock code is sent.
         */
        @Override
        public void request() {
            if (stockInfo != null) {
                String stockcodeStr = "\r\nstockcode=" + stockInfo.mStockCode;
                String marketcodeStr = "";
                if (HexinUtils.isMarketIdAvailable(mDisplayMarketId)) {
                    marketcodeStr = "\r\nmarketcode=" + mDisplayMarketId;
                }
                String contentStr = stockcodeStr + marketcodeStr;
                MiddlewareProxy.addRequestToBuffer(MiddlewareProxy.getCurrentPageId(), 1213, getInstanceId(), contentStr);
            }
        }

        /**
         * Registers this client and stores the id in the outer instanceid field shared with
         * GGButton and PriceClient.
         */
        private int getInstanceId() {
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }
    }

    /**
     * Requests price data for mDisplayCode. addRequestToBuff queues the request through
     * addRequestToBuffer, used by onForeground when the bar is visible, while request sends it
     * directly after the industry result or a stock change. Both send nothing when the display
     * code is empty.
     */
    public class PriceClient implements DataReceiver {

        public void addRequestToBuff() {
            if (!TextUtils.isEmpty(mDisplayCode)) {
                String stockcodeStr = "\r\nstockcode=" + mDisplayCode;
                String marketcodeStr = "";
                if (HexinUtils.isMarketIdAvailable(mDisplayMarketId)) {
                    marketcodeStr = "\r\nmarketcode=" + mDisplayMarketId;
                }
                String contentStr = stockcodeStr + marketcodeStr;
                MiddlewareProxy.addRequestToBuffer(MiddlewareProxy.getCurrentPageId(), 1253, getInstanceId(), contentStr);
            }
        }

        @Override
        public void request() {
            if (!TextUtils.isEmpty(mDisplayCode)) {
                String stockcodeStr = "\r\nstockcode=" + mDisplayCode;
                String marketcodeStr = "";
                if (HexinUtils.isMarketIdAvailable(mDisplayMarketId)) {
                    marketcodeStr = "\r\nmarketcode=" + mDisplayMarketId;
                }
                String contentStr = stockcodeStr + marketcodeStr;
                MiddlewareProxy.request(MiddlewareProxy.getCurrentPageId(), 1253, getInstanceId(), contentStr);
            }
        }

        /**
         * Ignores non-table or empty results. The holder is stored and shown on the UI thread, and
         * the overlay receives the same data while it is open.
         */
        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffTableStruct) {
                final DataHolder holder = parseData(stuffBaseStruct, DATAIDS_DP_PRICE);
                if (holder != null && holder.size() > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mDataHolder = holder;
                            String code = mDisplayCode;
                            String name = holder.getString2(DATAIDS_DP_PRICE[0]);
                            String price = null;
                            int color = 0;
                            // Index codes show column position 1 and any other code shows position
                            // 3. For example, "399001" on an HS stock shows the position 1 price,
                            // while a block code shows position 3.
                            if (dapanNeedJiepanList.contains(code)) {
                                price = holder
                                        .getString2(DATAIDS_DP_PRICE[1]);
                                color = holder
                                        .getInt(DATAIDS_DP_PRICE[1]);
                            } else {
                                price = holder.getString2(DATAIDS_DP_PRICE[3]);
                                color = holder.getInt(DATAIDS_DP_PRICE[3]);
                            }
                            if (mIndexView != null) {
                                mIndexView.setCurrentPrice(price, color);
                                mIndexView.setStockName(name);
                            }
                        }
                    });
                    // Checked again inside the runnable, because the overlay's dismiss listener
                    // can null the field before the posted update runs.
                    if (mDpFenshiOverLay != null) {
                        final FenshiOverLayComponent.IndexBarData data = FenshiOverLayComponent.parseIndexData(holder);
                        if (data != null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDpFenshiOverLay != null) {
                                        mDpFenshiOverLay.setDataAndUpdateUI(data);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

        /**
         * Registers this client and stores the id in the shared outer field, in the same way as
         * IndustryClient.getInstanceId.
         */
        private int getInstanceId() {
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }
    }

    /**
     * Keyed by table column id. size counts only the text entries, and getInt returns 0 for an id
     * that was never stored, the SparseIntArray default.
     */
    public static class DataHolder {
        public SparseArray<String> strings;
        public SparseIntArray ints;

        public DataHolder() {
            strings = new SparseArray<String>();
            ints = new SparseIntArray();
        }

        public void putString(final int id, final String object) {
            strings.put(id, object);
        }

        public String getString2(final int id) {
            return strings.get(id);
        }

        public void putInt(final int id, final int value) {
            ints.put(id, value);
        }

        public int getInt(final int id) {
            return ints.get(id);
        }

        public int size() {
            return strings.size();
        }
    }

    /**
     * getQiQuanType reads the option type from this component, so option buttons send "" until it
     * is set.
     */
    public void setHeadLineComponent(FenShiHeadLineComponent headLineComponent) {
        this.headLineComponent = headLineComponent;
    }

    /**
     * Returns "" rather than null when no headline component is set or the component has no type.
     */
    private String getQiQuanType() {
        String qiquanTpe = null;
        if (headLineComponent != null) {
            qiquanTpe = headLineComponent.getQiquanType();
        }
        return (qiquanTpe == null) ? "" : qiquanTpe;
    }

    public FenShiHeadLineComponent headLineComponent;

    @Override
    public void onForeground() {

        // dapanNeedJiepanList is chosen first by the index view's market type (2, 3 or anything
        // else), because buildOverLayData, PriceClient and the ssjp click all depend on it.
        if (isHKGGButton()) {
            dapanNeedJiepanList = Arrays.asList(dapanHKJiepan);
        } else if (isUSGGButton()) {
            dapanNeedJiepanList = Arrays.asList(dapanUSJiepan);
        } else {
            dapanNeedJiepanList = Arrays.asList(dapanHSJiepan);
        }
        // The watchlist buttons, the US and bond filters, and the fangdai check need a stock, so
        // they are skipped until parseRuntimeParam has stored one.
        if (this.stockInfo != null) {
            MiddlewareProxy.addSelfStockChangeListener(this);
            initOrRefreshAddButton();
            initOrRefreshAddButtonPop();
            filterUSGG();
            if (MiddlewareProxy.getFunctionManager().getInt("hq_fgzzq_is_show_xiadan", 0) == 10000) {
                filterZQ();
            }

            FunctionManager manager = MiddlewareProxy.getFunctionManager();
            // With the fangdai switch set and a market marked as having no fangdai, fangDai
            // becomes invisible.
            if (manager != null && manager.getInt("hq_gg_ggbutton_is_show_fangdai", 0) == 10000
                    && MarketUtils.isNoFangdaiMarket(this.stockInfo.mMarket)) {
                initEventAndVisiable(fangDai, false);
            }
        }

        if (openaccount != null) {
            String entrytext = null;
            String entrytag = null;
            String pushFlag = "0";
            UserInfo u = MiddlewareProxy.getUserInfo();
            if (u != null) {
                pushFlag = u.getPushFlag();
            }
            // Only the exact GCX_NO_OPEN flag selects the kaihu text, and the tag becomes
            // "hexintj_" plus the chosen entry name.
            if (GCX_NO_OPEN.equals(pushFlag)) {
                entrytext = getContext().getResources().getString(R.string.gcxurl_entrytext_kaihu);
                entrytag = "kaihu";
            } else {
                entrytext = getContext().getResources().getString(R.string.gcxurl_entrytext_jiaoyi);
                entrytag = "jiaoyi";
            }
            // 更新外部文本
            TextView entrytexttv = (TextView) openaccount.findViewById(R.id.openaccount_text);
            entrytexttv.setText(entrytext);
            openaccount.setTag("hexintj_" + entrytag);
        }
        setSelfStockBtnBg();
        setTheme();
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.tabbar_bg));
        // An industry request needs the block shown, a stock in an HSA market and mBlockCode
        // exactly "". Every other case picks the market's first index as the display code if none
        // is set, and queues a price request only while the bar is visible.
        if (!hidenBlock && this.stockInfo != null
                && HexinUtils.isMarketIdHSA(this.stockInfo.mMarket) && "".equals(mBlockCode)) {
            mIndustryClient.request();
        } else {
            if (TextUtils.isEmpty(mDisplayCode)) {
                if (isHKGGButton()) {
                    mDisplayCode = dapanHKJiepan[0];
                    mDisplayMarketId = dapanHKJiepanMarket[0];
                } else if (isUSGGButton()) {
                    mDisplayCode = dapanUSJiepan[0];
                    mDisplayMarketId = dapanUSJiepanMarket[0];
                } else {
                    mDisplayCode = dapanHSJiepan[0];
                    mDisplayMarketId = dapanHSJiepanMarket[0];
                }
            }
            if (getVisibility() == View.VISIBLE) {
                mPriceClient.addRequestToBuff();
            }
        }

        // Support types 1 and 4 start a suitability check with this object as the callback, and
        // handleConfirmRequest runs when it confirms.
        if (stockInfo != null && supportFlashTrade) {
            int tempSupportType = FlashOrderManager.getInstance().getSupportFlashOrderType(stockInfo);
            if (tempSupportType == 1 || tempSupportType == 4) {
                AppropriateManager.getInstance(getContext()).setCallbackAndCheck(this, false);
            }
        }
        // Shows the index view first, then hides it again for XSB static indexes, index markets,
        // and US stocks when the US index resource flag is off.
        setIndexViewVisibility(View.VISIBLE);
        if (stockInfo != null) {
            if (MiddlewareProxy.isSupportXSBStaticZhishu() &&
                    MarketUtils.containsInt(this.stockInfo.mMarket, StockConstants.CONST_T)) {
                setIndexViewVisibility(View.GONE);
            } else if (MarketUtils.isIndexMarket(this.stockInfo.mMarket)) {
                setIndexViewVisibility(View.GONE);
            } else if (MarketUtils.isUsMarket(stockInfo.mMarket) &&
                    !getResources().getBoolean(R.bool.is_show_meigu_zhishu)) {
                // 隐藏美股平台板块指数
                setIndexViewVisibility(View.GONE);
            }
        }

        // The trade-guide image is shown once per preference key: showTjdGuide checks the key, and
        // showLandTeachGuide saves it.
        if (MarketUtils.isSupportTjd(stockInfo) && getResources().getBoolean(R.bool.is_show_tjd)) {
            showTjdGuide();
        }
    }

    /**
     * Reopens the flash buy view after returning from the protocol page for support type 1 when
     * flash trade is enabled, or for support type 4 regardless of that flag.
     */
    @Override
    public void backFromProtocolpage() {

        if (stockInfo != null && flashOrderEventListener != null) {
            int supportType = FlashOrderManager.getInstance().getSupportFlashOrderType(stockInfo);
            if (supportFlashTrade && supportType == 1 || supportType == 4) {
                flashOrderEventListener.handleShowFlashBuyView(stockInfo, supportType);
            }
        }
    }


    /**
     * On page 2338 this shows tixing and hides biji, and only when both views exist.
     */
    private void filterHKGG() {
        if (MiddlewareProxy.getCurrentPageId() == 2338) {
            if (tixing != null && biji != null) {
                tixing.setVisibility(View.VISIBLE);
                biji.setVisibility(View.GONE);
            }
        }
    }


    /**
     * On page 2340 this makes tixing invisible and shows biji, and only when both views exist.
     */
    private void filterHKGZ() {
        if (MiddlewareProxy.getCurrentPageId() == 2340) {
            if (tixing != null && biji != null) {
                tixing.setVisibility(View.INVISIBLE);
                biji.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * On page 2210, index markets show tixing and maijijin (except market 48) and hide biji, while
     * other markets show biji and hide the other two.
     */
    private void filterGZ(String stockMarket) {
        if (MiddlewareProxy.getCurrentPageId() == 2210) {
            if (MarketUtils.isIndexMarket(stockMarket)) {
                tixing.setVisibility(View.VISIBLE);
                biji.setVisibility(View.GONE);
                maijijin.setVisibility(View.VISIBLE);
                if (String.valueOf(48).equals(stockMarket)) {
                    maijijin.setVisibility(View.GONE);
                }
            } else {
                tixing.setVisibility(View.GONE);
                biji.setVisibility(View.VISIBLE);
                maijijin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On page 2360, xiadan is shown only when MiddlewareProxy.isSupportGMTrade is true and is
     * otherwise made invisible, keeping its space.
     */
    public void filterUSGG() {
        if (MiddlewareProxy.getCurrentPageId() == 2360 && xiadan != null) {
            if (MiddlewareProxy.isSupportGMTrade()) {
                xiadan.setVisibility(View.VISIBLE);
            } else {
                xiadan.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * fangDai keeps its listener only for support type 6. Any other type makes it invisible.
     */
    public void filterZQ() {
        int supportType = FlashOrderManager.getInstance().getSupportFlashOrderType(stockInfo);
        boolean showFangdai = supportType == 6;
        initEventAndVisiable(fangDai, showFangdai);
    }

    private boolean isHKGGButton() {
        return mIndexView != null && mIndexView.getMarketType() == 2;
    }

    private boolean isUSGGButton() {
        return mIndexView != null && mIndexView.getMarketType() == 3;
    }

    /**
     * Shows one error toast when the app is not installed or the launch fails. The jump is tried
     * only after the install check passes.
     */
    private void goAPP() {
        if (!checkInstalled(getContext()) || !jumpToAppAddParam()) {
            Toast.makeText(getContext(), R.string.jump_application_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a centered guide image in a popup placed by calculatePopLocation. Tapping the image
     * dismisses it, and the key is saved as true at once so the guide is not posted again.
     */
    public void showLandTeachGuide(String key, int resId) {
        RelativeLayout layout = new RelativeLayout(this.getContext());
        mTjdGuidePop = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTjdGuidePop.setFocusable(true);
        mTjdGuidePop.setTouchable(true);
        mTjdGuidePop.setOutsideTouchable(true);
        mTjdGuidePop.setAnimationStyle(R.style.guideAnim);
        mTjdGuidePop.setBackgroundDrawable(new BitmapDrawable());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setContentDescription("yindao");
        ImageView imageview = new ImageView(this.getContext());
        imageview.setImageResource(ThemeManager.getDrawableRes(getContext(), resId));
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(getResources().
                getDimensionPixelSize(R.dimen.switch_land_guide_width), getResources()
                .getDimensionPixelSize(R.dimen.switch_land_guide_hight));
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(imageview, param);
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTjdGuidePop != null) {
                    mTjdGuidePop.dismiss();
                }
            }
        });

        mTjdGuidePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        int[] location = calculatePopLocation();
        mTjdGuidePop.showAtLocation(GGButton.this, Gravity.NO_GRAVITY, location[0], location[1]);
        SharedPrefUtils.saveDefaultBoolean("sp_status", key, true);
    }

    /**
     * Aligns the guide's right edge with the bar's right edge and places it one bar height above
     * the bar's top. For example, a bar at (0, 1800) with width 1080 and height 120, and a guide
     * width of 300, gives (780, 1680).
     */
    private int[] calculatePopLocation() {
        int[] location = new int[2];
        GGButton.this.getLocationOnScreen(location);
        location[0] = location[0] + GGButton.this.getWidth()
                - getResources().getDimensionPixelSize(R.dimen.switch_land_guide_width);
        location[1] = location[1] - GGButton.this.getHeight();
        return location;
    }

    /**
     * Packs the text and flags into a bundle for TabHandler. The message is dropped when
     * mActivityHandler is null.
     */
    public void showToast(String toastBody, boolean isLengthShort, boolean isInCenter) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("toastBody", toastBody);
        bundle.putBoolean("toastLengthShort", isLengthShort);
        bundle.putBoolean("toastInCenter", isInCenter);
        msg.obj = bundle;
        msg.what = 2;
        if (mActivityHandler != null) {
            mActivityHandler.sendMessage(msg);
        }
    }

    /**
     * The stock also counts as added when any cached stock group contains it, even when isAdded is
     * false.
     */
    private void updateAddAndMoreButton(boolean isAdded) {
        if (add != null && more != null) {
            if (isAdded || isStockInfoContainedInModel()) {
                add.setVisibility(View.INVISIBLE);
                more.setVisibility(View.VISIBLE);
            } else {
                add.setVisibility(View.VISIBLE);
                more.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Ignores null stocks and empty codes. Otherwise it makes the new stock the display code,
     * blanks the price, and requests it immediately.
     */
    public void onStockChange(EQBasicStockInfo stockInfo) {
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
            mDisplayCode = stockInfo.mStockCode;
            mDisplayMarketId = stockInfo.mMarket;
            if (mIndexView != null) {
                mIndexView.setStockName(stockInfo.mStockName);
                mIndexView.setCurrentPrice(null, 0);
            }
            mPriceClient.request();
        }
    }

    /**
     * Only changes to the current stock update this page's state. In pop mode without the edit
     * view, only changes started here refresh the pop entry. In group mode, changes made elsewhere
     * only update the buttons. Changes started here clear the flag, then update the buttons and
     * show a group toast dialog.
     */
    @Override
    public void selfStockChange(final boolean isAdd, @NonNull StockListItem model) {
        if (model != null) {
            String changedCode = model.stockCode;
            if (stockInfo != null && TextUtils.equals(changedCode, stockInfo.mStockCode)) {
                if (MiddlewareProxy.isPopGGButton() && !DeviceUtil2.isGgPageSelfStockEditShown(null)) {
                    if (isAddOrRemoveClicked) {
                        isAddOrRemoveClicked = false;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                initOrRefreshAddButtonPop();
                            }
                        });
                    }
                    return;
                }
                if (StockGroupManager.getInstance().isStockGroupSupported()) {
                    if (!isAddOrRemoveClicked) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                updateAddAndMoreButton(isAdd);
                            }
                        });
                        return;
                    }
                    isAddOrRemoveClicked = false;
                    if (DeviceUtil2.isGgPageSelfStockEditShown(null)) {
                        post(() -> initOrRefreshAddButtonPop());
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateAddAndMoreButton(isAdd);
                        if (isAdd) {
                            if (StockGroupManager.getInstance().isStockGroupSupported()) {
                                final List<StockGroup> selfStockList = StockGroupManager.getInstance().getGroupCache();
                                // When a stock is added and there is more than one group for a
                                // non-temporary user, dialog type 0 is shown with a link to group
                                // editing. Otherwise type 1 is shown. A removal in group mode
                                // shows type 2.
                                if (selfStockList != null && selfStockList.size() > 1 && !MiddlewareProxy.isUserInfoTemp()) {//自选组大于1个，且不是匿名用户则显示自选组添加对话框
                                    StockGroupToastDialog dialog = new StockGroupToastDialog(getContext(), 0, stockInfo,
                                            new StockGroupToastDialog.OnEditItsGroupClickListener() {
                                                @Override
                                                public void onEditItsGroupClick(EQBasicStockInfo paramStockInfo) {
                                                    EditItsGroupDialog editItsGroupDialog = new EditItsGroupDialog(
                                                            getContext(), paramStockInfo, null, new EditItsGroupDialog.UpdateStockListener() {

                                                        @Override
                                                        public void onUpdateStock() {
                                                            postInitOrRefreshAddButton();
                                                        }

                                                    });

                                                    editItsGroupDialog.setUpdateStockCallBack(new EditItsGroupDialog.UpdateStockCallBackListener() {

                                                        @Override
                                                        public void onUpdateStockCallBack() {
                                                            postInitOrRefreshAddButton();
                                                        }
                                                    });

                                                    editItsGroupDialog.show();
                                                }
                                            });
                                    dialog.show();
                                } else {
                                    new StockGroupToastDialog(getContext(), 1).show();
                                }
                            }
                        } else if (StockGroupManager.getInstance().isStockGroupSupported()) {
                            new StockGroupToastDialog(getContext(), 2).show();
                        }
                    }
                });
                return;
            }
        }
        // A change to another stock still refreshes the add and more buttons in group mode, using
        // that change's isAdd.
        if (StockGroupManager.getInstance().isStockGroupSupported()) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateAddAndMoreButton(isAdd);
                }
            });
        }
    }

    /**
     * Runs when ScreenshotHelper reports the capture is done. It closes the progress dialog first,
     * then shares the saved screenshot.
     */
    @Override
    public void screenShotFinished() {
        if (screenShotProgressDialog != null && screenShotProgressDialog.isShowing()) {
            screenShotProgressDialog.cancel();
            screenShotProgressDialog = null;
        }
        showShareWindow();
    }

    /**
     * Shows the progress dialog before the capture starts, and registers this object so
     * screenShotFinished is called afterwards. The download-URL string is passed to the capture
     * call.
     */
    private void startScreenShot() {
        showScreenShotProgressDialog();
        ScreenshotHelper.setListener(this);
        ScreenshotHelper.captureScreen(getContext(), getResources().getString(R.string.apk_download_url));
    }

    /**
     * A new progress dialog is created only when none is showing. It is indeterminate and can be
     * cancelled.
     */
    private void showScreenShotProgressDialog() {
        if (screenShotProgressDialog == null || !screenShotProgressDialog.isShowing()) {
            String progressText = getContext().getResources().getString(R.string.screenshow_progress_text);
            screenShotProgressDialog = ProgressDialog.show(getContext(), null, progressText, true, true);
        }
    }

    /**
     * Back is offered to FlashOrderManager first, and returns true when it consumes the key, for
     * example to close its popup. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (FlashOrderManager.getInstance().handleOnKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True when groups are supported, a stock is set, and any cached group contains the stock.
     */
    private boolean isStockInfoContainedInModel() {
        if (StockGroupManager.getInstance().isStockGroupSupported() && stockInfo != null) {
            List<StockGroup> modelList = StockGroupManager.getInstance().getGroupCache();
            for (StockGroup preModel : modelList) {
                if (preModel != null && StockGroupManager.containsStock(stockInfo, preModel)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 国债逆回购等的下单交易
     */
    public void gzXiaDan(View customTitleView) {

        // Support type 6 goes to the bond-repo order flow when one of menus 4625 or 4629 exists or
        // the resource flag is set, and otherwise to a sell through weituoOperate with frame 2604.
        // Every other type uses the flash dialog or the order menu.
        CbasTracker.trackSimpleClick(1, "fenshi.xiadan", stockInfo);
        int supportType = FlashOrderManager.getInstance().getSupportFlashOrderType(stockInfo);
        if (supportType == 6) {
            boolean isGZNhg = MiddlewareProxy.isContainMenu(4625)
                    || MiddlewareProxy.isContainMenu(4629)
                    || getResources().getBoolean(R.bool.ggbutton_goto_gznhg);
            if (isGZNhg) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                // A credit login is sent to frame 2647 with "xyyyb". Otherwise, with
                // gz_fdb_jump_use_special_mode at 0 the target is opened directly, and any other
                // value first requires a login.
                if (!runtimeDataManager.isRzrqXYLoginState()) {
                    if (MiddlewareProxy.getFunctionManager().getInt("gz_fdb_jump_use_special_mode", 0) == 0) {
                        EventDispatcher.gotoFrameWithTarget(0, orderToPage, 1, stockInfo, false);
                    } else {
                        if (!runtimeDataManager.isLoginState()) {
                            ToastUtil.makeText(HexinApplication.getHxApplication(),
                                    HexinApplication.getHxApplication().getResources().getString(R.string.login_first),
                                    4000, 0).show();
                            EQAction action = new EQGotoFrameAction(0, FrameIdProvider.getLoginPageId());
                            MiddlewareProxy.executorAction(action);
                        } else {
                            EQAction action = new EQGotoFrameAction(1, orderToPage);
                            RuntimeParam runtimeParam = new RuntimeParam(1, stockInfo);
                            runtimeDataManager.setTransStock(stockInfo);
                            action.setParam(runtimeParam);
                            MiddlewareProxy.executorAction(action);
                        }
                    }
                } else {//跳转到信用界面，使用信用账号登录
                    EQAction action = new EQGotoFrameAction(0, 2647);
                    EQGotoParam param = new EQGotoParam(0, "xyyyb");
                    action.setParam(param);
                    MiddlewareProxy.executorAction(action);
                }
            } else {
                weituoOperate(1, stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket, 2604);
            }
        } else {
            // The fangdai view is disabled while the flash dialog is open, in the same way xiadan
            // is in onClick.
            if (supportFlashTrade && supportType != -1) {
                mSupportFlashXiaDanView = this.findViewById(R.id.fangdai);
                mSupportFlashXiaDanView.setClickable(false);
                FlashOrderManager.getInstance().showFlashOrderBaseDialog(this.getContext(), stockInfo, flashOrderEventListener,
                        supportType, dissmissCallBack);
            } else {
                showWeituoPopWindow(customTitleView);
            }

        }
    }

    /**
     * Returns when mPop is already showing. The popup is centered over the anchor and raised by
     * its measured height. For example, an anchor at x 400 with width 120 and a popup width of 300
     * gives an offset of 90, so x is 310 plus the offset dimension. A result of 0 or less becomes
     * 5.
     */
    private void showWeituoPopWindow(View customTitleView) {
        if (mPop != null && mPop.isShowing()) {
            return;
        }
        View view = createWeituoOperateView();
        mPop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPop.setOutsideTouchable(true);
        mPop.setAnimationStyle(android.R.style.Animation_Dialog);
        mPop.setFocusable(false);
        mPop.setTouchable(true);
        try {
            int[] titleLocation = new int[2];

            customTitleView.getLocationInWindow(titleLocation);
            int popItemWidth = getResources().getDimensionPixelSize(R.dimen.fenshi_bottom_xiadan_poup_width);
            int poupOffResetX = (popItemWidth - customTitleView.getWidth()) / 2;
            int popupLocationX = titleLocation[0] - poupOffResetX;
            if (popupLocationX > 0) {
                popupLocationX = popupLocationX + getResources().getDimensionPixelSize(R.dimen.fenshi_bottom_xiadan_poup_offest);
            } else {
                popupLocationX = 5;
            }
            mPop.showAtLocation(this, Gravity.NO_GRAVITY, popupLocationX, titleLocation[1] - DensityUtils2.measureView(view)[1]);

            mPop.getContentView().setOnTouchListener(new OnTouchListener() {// 点击pop上其他位置隐藏
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mPop != null) {
                        mPop.dismiss();
                    }
                    return true;
                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * The menu is placed left of the anchor by the offset dimension and raised by its measured
     * height. Nothing is shown when view is null.
     */
    private void showTixingPopWindow(View view) {
        if (mTiXingPop != null && mTiXingPop.isShowing()) {
            return;
        }
        View tixingView = createTiXingOperateView();
        mTiXingPop = new PopupWindow(tixingView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mTiXingPop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mTiXingPop.setOutsideTouchable(true);
        mTiXingPop.setAnimationStyle(android.R.style.Animation_Dialog);
        mTiXingPop.setFocusable(true);
        mTiXingPop.setTouchable(true);
        if (view != null) {
            try {
                int[] titleLocation = new int[2];
                view.getLocationInWindow(titleLocation);
                int x = titleLocation[0] - getResources().getDimensionPixelSize(R.dimen.fenshi_bottom_poup_offestx);
                mTiXingPop.showAtLocation(this, Gravity.NO_GRAVITY, x,
                        titleLocation[1] - DensityUtils2.measureView(tixingView)[1]);
                mTiXingPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

                mTiXingPop.getContentView().setOnTouchListener(new OnTouchListener() {// 点击pop上其他位置隐藏
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mTiXingPop != null) {
                            mTiXingPop.dismiss();
                        }
                        return true;
                    }
                });
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建分享的pop
     */
    private void showShareWindow() {
        // Shares the image ScreenshotHelper saved, so it is called only from screenShotFinished,
        // after the capture is done.
        ShareHXDataModel shareData = new ShareHXDataModel();
        shareData.setBitmapPath(ScreenshotHelper.getScreenshotPath(getContext()));
        shareData.setShareType(ShareConstants.SHARE_TYPE_IMAGE);
        shareData.setActionKey("share_gg");
        final SharePopWindow sharePopWin = new SharePopWindow(shareData, 1, getContext(), this);
        sharePopWin.show2();
    }

    /**
     * A true flag only attaches this listener and leaves visibility unchanged. A false flag hides
     * the view without wiring it: ssjp becomes GONE and every other view INVISIBLE, keeping its
     * space in the bar.
     */
    public void initEventAndVisiable(View view, boolean isVisaible) {
        if (view == null) {
            return;
        }
        if (isVisaible) {
            view.setOnClickListener(this);
        } else {
            if (view == ssjp) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Reattaches the listener and shows the remove icon and text when the stock is already saved,
     * and the add versions otherwise, including when no stock is set.
     */
    private void initOrRefreshAddButtonPop() {
        if (addPop != null && mIVAddOrRemoveZiXuan != null && mTVAddOrRemoveZiXuan != null) {
            addPop.setOnClickListener(this);
            if (stockInfo != null && MiddlewareProxy.isSelfStock(stockInfo.mStockCode, stockInfo.mMarket)) {
                mIVAddOrRemoveZiXuan.setImageResource(R.drawable.fenshi_remove_zixuan);
                mTVAddOrRemoveZiXuan.setText(R.string.fenshi_remove_zixuan);
            } else {
                mIVAddOrRemoveZiXuan.setImageResource(R.drawable.fenshi_add_zixuan);
                mTVAddOrRemoveZiXuan.setText(R.string.fenshi_add_zixuan);
            }
        }
    }

    /**
     * Requires stockInfo to be non-null, because its fields are read before any check. Empty codes
     * leave both buttons unchanged.
     */
    private void initOrRefreshAddButton() {

        String code = stockInfo.mStockCode;
        String marketCode = stockInfo.mMarket;
        if (code != null && !"".equals(code) && add != null && more != null) {
            if (MiddlewareProxy.isSelfStock(code, marketCode)
                    || isStockInfoContainedInModel()) {
                add.setVisibility(View.INVISIBLE);
                more.setVisibility(View.VISIBLE);
            } else {
                add.setVisibility(View.VISIBLE);
                more.setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * 是否是沪深国债逆回购
     *
     * @return
     */
    private boolean isHuShenGuoZhai() {
        // True only for codes starting with "204" or "1318". For example, "204001" and "131810"
        // pass, while "131" and a null code do not.
        if (stockInfo != null) {
            final String stockCode = stockInfo.mStockCode;
            if (stockCode != null && (stockCode.startsWith("204")
                    || stockCode.startsWith("1318"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 不同的更多操作窗口的位置不同
     *
     * @param view
     * @param groupType
     */
    private void showMorePopWindow(View view, boolean groupType) {
        // In group mode the popup spans the width and dims the activity to 0.4 alpha, and its
        // dismiss listener restores the window only if it dimmed it. Nothing is shown when view is
        // null.
        if (mMorePop != null && mMorePop.isShowing()) {
            return;
        }
        View buttonView = createMoreOperateView(groupType);
        int width = groupType ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        mMorePop = new PopupWindow(buttonView, width, LayoutParams.WRAP_CONTENT, true);
        mMorePop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mMorePop.setOutsideTouchable(true);
        mMorePop.setAnimationStyle(android.R.style.Animation_Dialog);
        mMorePop.setFocusable(true);
        mMorePop.setTouchable(true);
        if (view != null) {
            try {
                int[] titleLocation = new int[2];
                view.getLocationInWindow(titleLocation);
                int[] tmpoViewLocateion = DensityUtils2.measureView(buttonView);
                int xoff = tmpoViewLocateion[0];
                // Centers the popup over the anchor. For example, an anchor at x 800 with width
                // 100 and a measured popup width of 300 gives 800 - 150 + 50 = 700.
                int x = titleLocation[0] - xoff / 2 + view.getWidth() / 2;
                boolean darkBackgroundFlag = false;
                if (groupType) {
                    darkBackgroundFlag = true;
                    darkenBackground(0.4f);
                }
                mMorePop.showAtLocation(this, Gravity.NO_GRAVITY, x,
                        titleLocation[1] - DensityUtils2.measureView(buttonView)[1]);
                final boolean darkBackgroundFlag2 = darkBackgroundFlag;
                mMorePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (darkBackgroundFlag2) {
                            resetDarkenBackground();
                        }
                    }
                });

                mMorePop.getContentView().setOnTouchListener(new OnTouchListener() {// 点击pop上其他位置隐藏
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mMorePop != null) {
                            mMorePop.dismiss();
                        }
                        return true;
                    }
                });

            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reapplies the theme to the bar: layout backgrounds, text colors, icon resources paired by
     * index, and the divider color.
     */
    private void setTheme() {
        int selectorId = ThemeAttrUtils.getAttrDrawableRes(getContext(), com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_transparent_bg);
        for (int layoutId : mLayoutIds) {
            View layout = findViewById(layoutId);
            if (layout != null) {
                layout.setBackgroundResource(selectorId);
            }
        }

        int color = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text3);
        for (int textId : mTextIds) {
            View text = findViewById(textId);
            if (text instanceof TextView) {
                ((TextView) text).setTextColor(color);
            }
        }
        for (int i = 0; i < mImageIds.length; i++) {
            View image = findViewById(mImageIds[i]);
            if (image instanceof ImageView) {
                ((ImageView) image).setImageResource(ThemeManager.getDrawableRes(getContext(), mImageResIds[i]));
            }
        }

        if (mIndexDivider != null) {
            int dividerColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider);
            mIndexDivider.setBackgroundColor(dividerColor);
        }

    }

    /**
     * 更多的弹出窗口
     *
     * @param isSelfStockGroupType 是否是自选组
     * @return
     */
    private View createMoreOperateView(boolean isSelfStockGroupType) {

        // Inflates the more menu. In group mode, the first entry toggles the watchlist and the
        // group-edit text is shown. In the plain menu, the first entry only deletes, because that
        // menu is offered for stocks already saved.
        LayoutInflater inflate = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.view_ggbutton_more, null);

        View subDiv = view.findViewById(R.id.ggbutton_sub);
        subDiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMorePop != null) {
                    mMorePop.dismiss();
                }
                CbasTracker.trackClick(1, "fenshi_more.shanzixuan", stockInfo, false);
                String code = stockInfo.mStockCode;
                if (code == null || TextUtils.isEmpty(code)) {
                    return;
                }
                isAddOrRemoveClicked = true;

                // In group mode a saved stock is deleted and any other stock is added, with the
                // last argument false on both paths.
                if (isSelfStockGroupType) {//自选组模式，已是自选则删除，否则添加
                    if (MiddlewareProxy.isSelfStock(stockInfo.mStockCode, stockInfo.mMarket)) {
                        int instanceid = getInstanceid();
                        MiddlewareProxy.deleteSelfcode(2205, instanceid, stockInfo.mStockCode,
                                stockInfo.mMarket, false);
                    } else {
                        int instanceid = getInstanceid();
                        MiddlewareProxy.addSelfcode(2205, instanceid, stockInfo.mStockCode,
                                stockInfo.mStockName, stockInfo.mMarket, false);
                    }
                } else {
                    int instanceid = getInstanceid();
                    MiddlewareProxy.deleteSelfcode(2205, instanceid, stockInfo.mStockCode,
                            stockInfo.mMarket, false);
                }
            }
        });

        View shareDiv = view.findViewById(R.id.ggbutton_share);
        shareDiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMorePop != null) {
                    mMorePop.dismiss();
                }
                CbasTracker.trackClick(1, "fenshi_more.share", stockInfo, false);
                shareStockInfo();
            }
        });

        TextView editItsGroupText = (TextView) view.findViewById(R.id.ggbutton_edit_its_group_text);
        editItsGroupText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMorePop != null) {
                    mMorePop.dismiss();
                }
                if (stockInfo != null) {
                    EditItsGroupDialog editItsGroupDialog = new EditItsGroupDialog(
                            getContext(), stockInfo, null, new EditItsGroupDialog.UpdateStockListener() {

                        @Override
                        public void onUpdateStock() {
                            postInitOrRefreshAddButton();
                        }

                    });
                    editItsGroupDialog.setUpdateStockCallBack(new EditItsGroupDialog.UpdateStockCallBackListener() {
                        @Override
                        public void onUpdateStockCallBack() {
                            postInitOrRefreshAddButton();
                        }
                    });

                    editItsGroupDialog.show();
                }
            }
        });

        ImageView subImg = (ImageView) subDiv.findViewById(R.id.sub_img);
        ImageView shareImg = (ImageView) shareDiv.findViewById(R.id.share_img);
        subImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.del_selfcode));
        shareImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.fenshi_share));

        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        TextView subTv = (TextView) subDiv.findViewById(R.id.sub_text);
        TextView shareTv = (TextView) shareDiv.findViewById(R.id.share_text);
        subTv.setTextColor(color);
        shareTv.setTextColor(color);


        int dividerColor = ThemeManager.getColor(getContext(), R.color.wd_divider);
        view.findViewById(R.id.divider0).setBackgroundColor(dividerColor);
        view.findViewById(R.id.divider1).setBackgroundColor(dividerColor);

        // Group mode hides the icons and indicators, shows both dividers, uses a flat background
        // color and centers the texts.
        if (isSelfStockGroupType) {//如果是自选组模式，背景不用dialog_bg，自选组名称等UI做改动
            subImg.setVisibility(View.GONE);
            shareImg.setVisibility(View.GONE);
            editItsGroupText.setVisibility(View.VISIBLE);
            editItsGroupText.setTextColor(color);
            subDiv.findViewById(R.id.sub_indicate).setVisibility(View.GONE);
            shareDiv.findViewById(R.id.share_indicate).setVisibility(View.GONE);
            view.findViewById(R.id.divider0).setVisibility(View.VISIBLE);
            view.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
            view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_node_bg));
            ((RelativeLayout.LayoutParams) subTv.getLayoutParams())
                    .addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout.LayoutParams) shareTv.getLayoutParams())
                    .addRule(RelativeLayout.CENTER_IN_PARENT);

            LinearLayout layout = (LinearLayout) view
                    .findViewById(R.id.ggbutton_more_layout);
            layout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            layout.getLayoutParams().width = LayoutParams.MATCH_PARENT;

            // 设置删除自选股文字的颜色、文字
            if (stockInfo != null) {
                // The first entry shows delete in red for a saved stock and add in blue otherwise.
                if (MiddlewareProxy.isSelfStock(stockInfo.mStockCode, stockInfo.mMarket)) {
                    subTv.setText(this.getResources().getString(R.string.delete_self_stock));
                    subTv.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                } else {
                    subTv.setText(this.getResources().getString(R.string.add_self_stock));
                    subTv.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                }
            }

        } else {
            view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xiadan_dialog));
        }
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            // The share entry is forced visible only when hq_gghq_share is 10000. Otherwise it
            // keeps the layout's visibility.
            if (functionManager.getInt("hq_gghq_share", 0) == 10000) {
                shareDiv.setVisibility(View.VISIBLE);
            }
        }
        BG.bindStockButtons(view, this.stockInfo);
        return view;
    }

    /**
     * 在使用的一些窗口后，将背景色设置为原来的颜色
     */
    private void resetDarkenBackground() {
        // Restores full window alpha and clears FLAG_DIM_BEHIND, undoing darkenBackground.
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        }
    }

    /***
     * 直接断开委托连接
     */
    private void disconnectRequest() {
        // Called first by logoutWeituo, before any local login state is cleared.
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    /**
     * The steps run in order: send the disconnect request, clear the margin and login flags, mark
     * for reload, clear the user info, reset the bound-login client, and run a logout script in
     * each account-linked H5 component. The script's try/catch keeps pages without the function
     * from failing.
     */
    public void logoutWeituo() {
        disconnectRequest();
        RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        runtimeDataManager.setRzrqLoginState(false);
        runtimeDataManager.setLoginState(false);
        MiddlewareProxy.getmRuntimeDataManager().setIswtReload(true);
        XNUserInfoManager.getInstance().clearUserInfo();
        runtimeDataManager.getBindLoginAccountNetworkClient().resetClient();
        if (runtimeDataManager.getH5CompsWithAccount() != null) {
            for (H5Component h5Component : runtimeDataManager.getH5CompsWithAccount()) {
                h5Component.notifyAccountChanged("javascript:try{loginAjaxOut();}catch(e){console.log('loginAjaxOut is underfined')}",
                        true);
            }
        }
    }


    /**
     * The suitability callback started in onForeground. It returns when there is no function
     * manager, and sends the 20479 request, with the stock code under key 2102 when a stock is
     * set, only when transaction_is_need_sign_risk_protocol is 10000.
     */
    @Override
    public void handleConfirmRequest() {

        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager == null) {
            return;
        }
        RequestParams params = new RequestParams();
        if (functionManager.getInt("transaction_is_need_sign_risk_protocol", 0) == 10000) {
            if (this.stockInfo != null) {
                params.put(2102, this.stockInfo.mStockCode);
            }
            MiddlewareProxy.request(
                    3000,
                    20479,
                    getInstanceid(),
                    params.parseString(), true, false);

        }
    }

    /**
     * Reapplies the theme backgrounds to add and more. more takes the sub drawable.
     */
    public void setSelfStockBtnBg() {

        int buttonAdd = ThemeManager.getDrawableRes(getContext(), R.drawable.add_selfstockbtn);
        int buttonSub = ThemeManager.getDrawableRes(getContext(), R.drawable.sub_selfstockbtn);

        if (add != null) {
            add.setBackgroundResource(buttonAdd);
        }
        if (more != null) {
            more.setBackgroundResource(buttonSub);
        }
    }

    public void setIndexDividerVisibility(int visibility) {
        if (mIndexDivider != null) {
            mIndexDivider.setVisibility(visibility);
        }
    }

    /**
     * The index view and its divider are always shown or hidden together.
     */
    public void setIndexViewVisibility(int visibility) {
        if (mIndexView != null) {
            mIndexView.setVisibility(visibility);
            setIndexDividerVisibility(visibility);
        }
    }

    /**
     * Posts the guide after 500 ms unless the preference key is already true. The runnable is
     * created once and reused.
     */
    private void showTjdGuide() {
        if (!SharedPrefUtils.getDefaultBoolean("sp_status", "sp_key_fengshi_tjd_clicked", false)) {
            if (mShowGuideRunnable == null) {
                mShowGuideRunnable = new GuideRunnable("sp_key_fengshi_tjd_clicked", R.drawable.guide_tjd);
            }
            postDelayed(mShowGuideRunnable, 500);
        }
    }

    /**
     * Holds the preference key and image so the delayed post can call showLandTeachGuide with
     * them.
     */
    public class GuideRunnable implements Runnable {
        public String guideKey;
        public int guideImageRes;

        public GuideRunnable(String key, int res) {
            guideKey = key;
            guideImageRes = res;
        }

        @Override
        public void run() {
            showLandTeachGuide(guideKey, guideImageRes);
        }
    }

    public GuideRunnable mShowGuideRunnable;

    /**
     * Runs on the UI thread. It resets isCanShowPop and makes xiadan clickable, undoing the
     * guzhuan block. When the row has a column-128 value, the type and code are stored, and xiadan
     * is shown or hidden by the XSB menu check for new-stock types or hidden otherwise. In both
     * cases the next click goes to weituoGzfx.
     */
    @Override
    public void doTrade(final StuffTableStruct data) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isCanShowPop = true;
                xiadan.setClickable(true);
                if (NewStockDialogUtil.getColumn128Value(data) != null) {
                    fxfsType = NewStockDialogUtil.getColumn89Value(data);
                    fxfsTypeCode = NewStockDialogUtil.getColumn128Value(data);
                    if (NewStockDialogUtil.isNewStockType(fxfsType, fxfsTypeCode)) {
                        if (MiddlewareProxy.isXSBFirstPageContainMenu(getContext(), R.string.bjs_yjsg_frameid)) {
                            xiadan.setVisibility(View.VISIBLE);
                        } else {
                            xiadan.setVisibility(View.INVISIBLE);
                        }
                        isCanShowPop = false;
                    } else {
                        xiadan.setVisibility(View.INVISIBLE);
                        isCanShowPop = false;
                    }
                }
            }
        });

    }

    /**
     * Returns null when there is no activity. An empty market or code gives the default URL, and
     * any other stock fills the URL format with its code.
     */
    private String getWeixinShareWapUrl(String market, String stockCode) {
        // 分享的跳转链接
        String weixinShareWapUrl = null;
        Context context = MiddlewareProxy.getActivity();
        if (context != null) {
            if (TextUtils.isEmpty(market) || TextUtils.isEmpty(stockCode)) {
                weixinShareWapUrl = context.getString(R.string.weixin_share_wap_default_url);
            } else {
                String urlFormat = context.getString(R.string.weixin_share_wap_url);
                weixinShareWapUrl = String.format(urlFormat, stockCode);
            }
        }
        return weixinShareWapUrl;
    }

    /**
     * Looks for share data through the root page's FrameLayout children and their
     * FenshiOutScrollView children. Page ids -1, 2340, 2338 and 2360 are replaced by 2205 in the
     * jump parameter, and stockInfo must be set because its name and code build the title.
     */
    private void shareStockInfo() {
        weixinData = null;
        ViewGroup homeLayout = getFenShiRootView(this);
        if (homeLayout != null) {
            int contentCount = homeLayout.getChildCount();
            for (int index = 0; index < contentCount; index++) {
                View viewIndex = homeLayout.getChildAt(index);
                if (viewIndex instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) viewIndex;
                    int frameCount = frameLayout.getChildCount();
                    for (int i = 0; i < frameCount; i++) {
                        View child = frameLayout.getChildAt(i);
                        if (child instanceof FenshiOutScrollView) {
                            FenshiOutScrollView scrollView = (FenshiOutScrollView) child;
                            int scrollViewChild = scrollView.getChildCount();
                            for (int j = 0; j < scrollViewChild; j++) {
                                View juniorView = scrollView.getChildAt(j);
                                if (juniorView instanceof ViewGroup) {
                                    getFenshiWeiXinData((ViewGroup) juniorView);
                                }
                            }
                        }
                    }
                }
            }
        }
        String shareTitle = stockInfo.mStockName + "  " + stockInfo.mStockCode;
        String sharePicUrl = weixinData;
        int pageId = MiddlewareProxy.getCurrentPageId();
        if (pageId == -1 || pageId == 2340 || pageId == 2338 || pageId == 2360) {
            pageId = 2205;
        }
        String weixinShareWapUrl = getWeixinShareWapUrl(stockInfo.mMarket, stockInfo.mStockCode);
        Context context = getContext();
        String jumpParam = BuildShareHXData.buildJumpString(stockInfo.mStockName, stockInfo.mStockCode, pageId);
        MiddlewareProxy.handleClientShare(context, ShareConstants.SHARE_TYPE_LINK, shareTitle,
                sharePicUrl, null, weixinShareWapUrl, jumpParam, "gg", "fenshi_more_share");
    }
}
