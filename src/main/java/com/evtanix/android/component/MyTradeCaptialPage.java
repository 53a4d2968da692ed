/*
 * Shows one trading account's capital summary, day profit-and-loss header and holdings list,
 * either for a real brokerage account driven by a per-page WeituoCapitalYKManager or for a
 * self-added virtual portfolio driven by the shared TradeCaptialManager. parseRuntimeParam picks
 * the mode, wires the manager back to this page and builds the bottom bar; it must run before
 * onForeground, which reads manager and bottomLayout. The manager calls back through
 * PageViewConnection: requestHangqing sends a quote request whose reply RequestHangqingNetWork
 * passes back to the manager, which in turn calls updateCaptialView and updateStockListView. When
 * the account is offline, the page logs in with a saved password or a bound key, or prompts the
 * user, and shows progress through a main-looper Handler. After a login succeeds it leaves the
 * page with a one-shot flag in RuntimeDataManager that makes the next onForeground force a fresh
 * sync.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.mycapital.UploadZCInfoClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.chicang.MytradeCaptialFrameLayout;
import com.evtanix.android.view.chicang.ZCChiCangList;
import com.evtanix.android.weituo.AbstractCapitalManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.WeituoCapitalYKManager;
import com.evtanix.android.weituo.component.AbstractWeituoLogin;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HXProgressDialogWithCloseBtn;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.ykfx.YKManager;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.business.TradeCaptialManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import unnamed.WeituoLoginManager;
import unnamed.Logger2;
import unnamed.WeituoYYBInfo;
import unnamed.BindPwdInputListener;
import unnamed.RuntimeDataManager;
import unnamed.FrameIdProvider;
import unnamed.WeituoLoginInfo;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;
import unnamed.AccountUtil2;

/**
 * 我的资产
 */
public class MyTradeCaptialPage extends MytradeCaptialFrameLayout implements ComponentContainer,
        AbstractCapitalManager.PageViewConnection, Component, TitleBar.BackActionListener,
        YKManager.SyncAccountListener {

    /**
     * Formats the day profit ratio in updateCaptialView to two decimals, e.g. 1.851851 becomes
     * "1.85".
     */
    public DecimalFormat doubleFormat = new DecimalFormat("0.00");
    /**
     * Set true in onForeground and false in onBackground; requestHangqing does nothing while it is
     * false, so no quotes are fetched for a hidden page.
     */
    public boolean isForground = false;
    public MyTradeCapitalYK capitalYKView;
    public MyTradeCaptial captialView;
    /**
     * Decided in parseRuntimeParam and read by almost every path to choose between the page's own
     * manager and the shared TradeCaptialManager.
     */
    public boolean isVirtualAccount = false;
    /**
     * Created only in parseRuntimeParam's real-account branch, so it stays null in virtual mode;
     * real-mode code in onForeground and requestChiCangDataData uses it without a null check.
     */
    public WeituoCapitalYKManager manager;
    public WeituoAccount2 mAccount;
    /**
     * Time of the last accepted forced sync, passed to the flag manager's canRefresh; onForeground
     * resets it to zero.
     */
    public long mLastRequestTime = 0;
    public Context mContext;

    /**
     * Inflated and attached by addPkViewToPage; null until parseRuntimeParam has run, yet
     * initTheme and initBottomViewTheme dereference it directly.
     */
    public FrameLayout bottomLayout;
    /**
     * Rebuilt from scratch on every getPkData call and filled by setDefaultPkData and
     * selectPkStock.
     */
    public HashMap<String, String> pkHashMap;

    public static final String TAG = "MyTradeCaptialPage";
    // string资产标识
    public static final String PK_ZYK = "pkzyk"; // 总盈亏
    /**
     * Together with PK_ZYK and the two keys below, these name the four entries of the map handed
     * to the PK page.
     */
    public static final String PK_JRYKB = "pkjrykb"; // 今日盈亏比
    public static final String PK_STOCKNAME = "pkStockName";
    public static final String PK_STOCKYKB = "pkstockYkb";

    // string 资产默认值
    public static final String PK_ZYK_VALUE = "0.00"; // 总盈亏
    public static final String PK_JRYKB_VALUE = "0.00"; // 今日盈亏比
    /**
     * The four-letter text "null", not a null reference, so the PK map never holds a null stock
     * name.
     */
    public static final String PK_STOCKNAME_VALUE = "null";// 默认的stockname为null
    public static final String PK_STOCKYKB_VALUE = "0";

    // inteager资产标识
    public static final int PK_SELECT_POSITIVE = 1; // 盈利最多股票标识
    /**
     * Selector values for selectPkStock: 1 keeps the highest ratio, 0 the lowest.
     */
    public static final int PK_SELECT_NEGATIVE = 0; // 盈利最小股票标识
    public static final String PK_ZERO = "0";

    public static final int[] STOCKLIST_IDS = {2103, 2147, 3616, 34818, 2124, 34318, 2122, 2117, 2125, 2102, 2121,
            10001, 10002};

    /**
     * stocklistmodel数据
     */
    public ArrayList<StockListModel> stockListModelList;
    /**
     * The latest table passed to updateCaptialView, read later by getPkData for the total profit
     * value.
     */
    public Hashtable<Integer, String> pkCaptialTable;
    /**
     * The settings popup; a new one replaces it on each showing, and it is dismissed when the
     * container goes to the background.
     */
    public PopupWindow mPop;
    /**
     * Only one such prompt is kept; showAlertGotoWeiTuoLogin returns early while it is showing.
     */
    public Dialog mDialog; // 提示用户去登陆的对话框
    /**
     * Set by requestHangqing in real mode and cleared once sendZCInfoToServer issues an upload, or
     * on background, so updateCaptialView uploads at most once per quote request.
     */
    public boolean mIsNeedUploadZC = false; // 是否需要上传资产信息
    /**
     * Last touch position and accumulated absolute travel since ACTION_DOWN, used by
     * dispatchTouchEvent to tell vertical scrolling from horizontal.
     */
    public float mLastTouchX = 0;
    public float mLastTouchY = 0;
    public float mXDistance;
    public float mYDistance;

    /**
     * Only the list is prepared here; the child views are bound later in onFinishInflate.
     */
    public MyTradeCaptialPage(Context context) {
        super(context);
        mContext = context;
        stockListModelList = new ArrayList<StockListModel>();
    }

    /**
     * Layout-inflation constructor; it prepares the same list as the single-argument one.
     */
    public MyTradeCaptialPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        stockListModelList = new ArrayList<StockListModel>();
    }

    /**
     * Child views exist only after inflation finishes, so init can look them up here.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Binds the header, capital and list views, then makes the header open the analysis web frame
     * after storing the account and source 0 in RuntimeDataManager for that frame.
     */
    private void init() {
        capitalYKView = (MyTradeCapitalYK) findViewById(R.id.my_trade_captial_yk);
        captialView = (MyTradeCaptial) findViewById(R.id.my_trade_captial);
        stockListTable = (ZCChiCangList) findViewById(R.id.listtable);
        capitalYKView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (dataManager != null) {
                    dataManager.setGoToYKFXAccount(mAccount);
                    dataManager.setGoToYKFXFrom(0);
                }
                CbasTracker.trackClick("yingkuifenxi");
                EQAction eqAction = new EQGotoFrameAction(1, 2804);
                String url = getResources().getString(R.string.weituo_ykfx_url);
                eqAction.setParam(new EQGotoParam(19, url));
                MiddlewareProxy.executorAction(eqAction);
            }
        });
        // Asks the flag manager for its flags up front; the same flag manager is later queried by
        // isSupportYKFX and canRefresh.
        WeituoAccountManager.getInstance().getWtFlagManager().requestFlagInfo();
        // Taking focus lets this view receive the back key in onKeyDown.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();

        // Trade dates are fetched only when none are held yet; updateCaptialView and
        // requestChiCangDataData depend on them through isTodayTradeDate.
        WeituoDateTimeManager dateTimeManager = WeituoDateTimeManager.getInstance();
        if (!dateTimeManager.hasTradeDates()) {
            dateTimeManager.refreshTradeDates();
        }
    }

    /**
     * 行情请求对象
     */
    public RequestHangqingNetWork mRequestHangqingNetWork;

    /**
     * Called by the manager with the codes of held stocks; skipped in the background or for a null
     * or empty list.
     */
    @Override
    public void requestHangqing(String stockCodeList) {
        if (!isForground) {
            return; // 不在前台时不请求行情
        }
        if (stockCodeList == null || "".equals(stockCodeList)) {
            return;
        }
        if (mRequestHangqingNetWork == null)
            mRequestHangqingNetWork = new RequestHangqingNetWork();
        // The single receiver is reused, so each call overwrites the previous code list.
        mRequestHangqingNetWork.requestText = stockCodeList;
        mRequestHangqingNetWork.request();
        if (!isVirtualAccount) {
            // Arms the one-shot asset upload that updateCaptialView performs once the resulting
            // figures arrive.
            mIsNeedUploadZC = true; // 请求行情后，允许上传资产信息
        }
    }

    /**
     * Receives quote replies routed by its InstanceRegistry id and forwards table data to
     * whichever manager matches the mode at the moment the reply arrives.
     */
    public class RequestHangqingNetWork implements DataReceiver {

        public String requestText = "";

        /**
         * Non-table replies are ignored; in real mode a reply that arrives while manager is null
         * is dropped.
         */
        @Override
        public void receive(StuffBaseStruct wl) {
            if (!(wl instanceof StuffTableStruct)) {
                return;
            }
            if (!isVirtualAccount) {
                if (manager != null) {
                    manager.analyHangqingStockTable(wl);
                }
            } else {
                TradeCaptialManager.getInstance().analyHangqingStockTable(wl);
            }
        }

        /**
         * Sends the code list tagged with this object's instance id so the reply comes back to
         * receive; when the queue is full the stack trace is printed and the request is lost.
         */
        @Override
        public void request() {
            try {
                if (!"".equals(requestText)) {
                    MiddlewareProxy.request(2250, 1307,
                            InstanceRegistry.getInstanceId(this), requestText, true, false);
                }
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes the capital table to the capital view, then derives the header's day ratio from two
     * entries and may upload the asset figures; a null table changes nothing.
     */
    @Override
    public void updateCaptialView(Hashtable<Integer, String> valuesTable) {
        if (valuesTable == null) {
            return;
        }
        // Kept so getPkData can read the total profit later.
        this.pkCaptialTable = valuesTable;
        if (captialView != null) {
            captialView.notifySetData(valuesTable);
        }
        if (capitalYKView != null) {
            WeituoDateTimeManager dateTimeManager = WeituoDateTimeManager.getInstance();
            // 当天是交易日且处于该时段时显示--
            if (dateTimeManager.isTodayTradeDate() && dateTimeManager.getCurrentPeriod() == 2) {
                capitalYKView.notifySetJRYKData("--", "--");
                return;
            }
            String zhiFuBiStr = "--";
            // Day value from key 1000000 and total from CAPITAL_IDS[0]; the ratio is |100 × day| /
            // (total − day). Example: total 110000, day 2000 gives 200000 / 108000 = 1.85, shown
            // as "+1.85"; day -2000 gives 200000 / 112000 = 1.79, shown as "-1.79".
            String yingKuiStr = valuesTable.get(1000000);
            String zongZiChanStr = valuesTable.get(AbstractCapitalManager.CAPITAL_IDS[0]);
            if (StringUtils4.isNumeric(yingKuiStr) && StringUtils4.isNumeric(zongZiChanStr)) {
                double yingkuiValue = Double.parseDouble(zongZiChanStr);
                double yingkuiValue_prev = Double.parseDouble(yingKuiStr);
                // When the total minus the day value is zero or negative the ratio stays "--" and
                // jrykbpre keeps its old value.
                double zichanzhi = yingkuiValue - yingkuiValue_prev;
                if (zichanzhi > 0) {
                    double zhifubi = Math.abs((100 * yingkuiValue_prev)) / zichanzhi;
                    // Ratios above 20 keep "--" and are not uploaded, but that "--" is still
                    // stored in jrykbpre below.
                    if (zhifubi <= 20) {// 百分比小于20才可以显示
                        String zhifubiStr = doubleFormat.format(zhifubi);
                        // The sign follows the day value, so a zero day value gives "-0.00".
                        String prifex = "+";
                        if (yingkuiValue_prev > 0) {
                            prifex = "+";
                        } else {
                            prifex = "-";
                        }
                        zhiFuBiStr = prifex + zhifubiStr;
                        if (!isVirtualAccount) {
                            if (mIsNeedUploadZC) {
                                // The upload also carries the CAPITAL_IDS[3] and CAPITAL_IDS[2]
                                // entries; sendZCInfoToServer drops the upload if any of them is
                                // empty or "--".
                                String zijin = valuesTable.get(AbstractCapitalManager.CAPITAL_IDS[3]);
                                String kuisun = valuesTable.get(AbstractCapitalManager.CAPITAL_IDS[2]);
                                sendZCInfoToServer(zongZiChanStr, zijin, kuisun, zhiFuBiStr);
                            }
                        }
                    }
                    if (!isVirtualAccount) {
                        if (manager != null) {
                            manager.jrykbpre = zhiFuBiStr; // 保存盈亏比例
                        }
                    }
                }
                // When either input is not numeric this line is never reached, so the header keeps
                // whatever clearUIData left.
                capitalYKView.notifySetJRYKData(yingKuiStr, zhiFuBiStr);
            }
        }
    }

    /**
     * Copies the list into the page's own list, which getPkData reads later; the argument must not
     * be null because ArrayList.addAll throws on null.
     */
    @Override
    public void updateStockListView(ArrayList<StockListModel> stockListModelList1) {
        if (stockListTable != null) {
            stockListModelList.clear();
            stockListModelList.addAll(stockListModelList1);
            stockListTable.notifySetData(stockListModelList);
        }
    }

    @Override
    public boolean isNeedUpdateStockListView() {
        // The manager is asked to push list updates in every case.
        return true;
    }

    @Override
    public void lock() {
    }

    /**
     * Resets the refresh throttle, re-themes and clears old figures, marks the page as foreground
     * before any request so requestHangqing is not skipped, then loads data for the current mode.
     */
    @Override
    public void onForeground() {
        if (stockListTable != null) {
            stockListTable.onForeground();
        }
        AbstractWeituoLogin.jumpToMyTradeCaptialPage = false;
        // 回到前台时重置请求时间
        mLastRequestTime = 0;
        initTheme();
        isForground = true;
        if (!isVirtualAccount) {
            // Falls back to the last logged-in account when none was passed; otherwise the
            // account's locally stored data is re-read.
            if (mAccount == null) {
                mAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount();
            } else if (!isVirtualAccount) {
                mAccount.reReadWTDataFromLocal();
            }
            captialView.setAccount(mAccount);
            // In real mode manager was created by parseRuntimeParam, so that call must already
            // have happened.
            manager.clearData(false);
            boolean isMycaptialPageSyncRefresh = false;
            RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (dataManager != null) {
                // The flag is read and cleared at once, so a forced sync requested by
                // gotoWeituoFirstPage happens only on the next foreground.
                isMycaptialPageSyncRefresh = dataManager.getIsMycaptialPageSyncRefresh();
                dataManager.setIsMycaptialPageSyncRefresh(false);
            }
            requestChiCangDataData(isMycaptialPageSyncRefresh);
        } else {
            TradeCaptialManager.getInstance().loadCaptialInfo();
        }
        captialView.setIsVirtualAccount(isVirtualAccount);
        capitalYKView.notifyHiddleByAccountShowTime(isVirtualAccount);
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
        // Removing first keeps repeated foregrounds from queuing several scroll-to-top runs; the
        // 300 ms delay gives the new content time to lay out.
        removeCallbacks(mGoTopRunnable);
        postDelayed(mGoTopRunnable, 300);
        // Registered here and removed in onBackground and onRemove, so notifySyncSucc reaches the
        // list only while the page is showing.
        YKManager.getInstance().addYKSyncAccountListener(this);
    }

    /**
     * Takes focus back, so the back key still reaches onKeyDown, and scrolls the inherited scroll
     * view to the top.
     */
    public Runnable mGoTopRunnable = new Runnable() {

        @Override
        public void run() {
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
            mScrollView.smoothScrollTo(0, 0);
        }
    };

    /**
     * Stops pushes under the same id 2250 that the quote request uses, drops dialogs and the back
     * listener, and cancels any login in progress.
     */
    @Override
    public void onBackground() {
        isForground = false;
        isLogining = false;// 切换到后台，不再处于登录中
        MiddlewareProxy.requestStopRealTimeData(2250);
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        // Cleared so a quote reply that arrives after leaving the page cannot trigger an upload.
        mIsNeedUploadZC = false;
        WeituoLoginManager.getInstance().cancelLogin(); // 切换到后台，取消登陆
        if (mBindLoginDialog != null && mBindLoginDialog.isShowing()) {
            mBindLoginDialog.dismiss();
        }
        YKManager.getInstance().removeYKSyncAccountListener(this);
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
        // The settings popup is closed when the whole container leaves the screen.
        dissMissPoup(mPop);
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A new settings button is built for each call.
        TitleStruct title = new TitleStruct();
        title.setRightView(getRightSheZhiView());
        return title;
    }

    /**
     * Clears both header views so figures from before are not shown under the new theme until
     * fresh data arrives.
     */
    @Override
    public void initTheme() {
        super.initTheme();
        setBackgroundColor(ThemeManager.getColor(mContext, R.color.global_bg));
        initBottomViewTheme();
        capitalYKView.clearUIData();
        captialView.clearUIData();
        capitalYKView.initTheme();
    }

    /**
     * 主题更新后设置底边栏背景
     */
    private void initBottomViewTheme() {
        // Needs bottomLayout, so it may run only after addPkViewToPage; both texts are themed even
        // when one of them is hidden.
        bottomLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mycaptial_bottom_bg));
        TextView bottomTxtLeft = (TextView) bottomLayout.findViewById(R.id.bottom_txt_left);
        bottomTxtLeft.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
        bottomTxtLeft.setBackgroundResource(ThemeManager.getDrawableRes(mContext, R.drawable.titlebar_item_bg));
        TextView bottomTxtRight = (TextView) bottomLayout.findViewById(R.id.bottom_txt_right);
        bottomTxtRight.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
        bottomTxtRight.setBackgroundResource(ThemeManager.getDrawableRes(mContext, R.drawable.titlebar_item_bg));
        View bottomDivider = bottomLayout.findViewById(R.id.center_divider);
        bottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_bottom_divider));
        View rightArrow = bottomLayout.findViewById(R.id.bottom_right_arrow);
        rightArrow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_arrow_right));
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    // 标题栏右侧的设置按钮
    private View getRightSheZhiView() {
        // Builds an image button the size of the title bar's left item; tapping it opens the
        // settings popup anchored below it.
        Context context = getContext();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_width),
                context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height));
        ImageView rightImg = new ImageView(getContext());
        rightImg.setLayoutParams(params);
        rightImg.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        rightImg.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.tradecaptial_more));
        rightImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CbasTracker.trackClick("shezhi");
                showSheZhiPopWindow(v);
            }

        });
        return rightImg;
    }

    /**
     * Unregisters the quote receiver so late replies have no target, then clears data for the
     * current mode with true, where onForeground passes false.
     */
    @Override
    public void onRemove() {
        if (mRequestHangqingNetWork != null) {
            InstanceRegistry.removeInstance(mRequestHangqingNetWork);
        }
        if (isVirtualAccount) {
            TradeCaptialManager.getInstance().clearData(true);
        } else {
            if (manager != null) {
                manager.clearData(true);
            }
        }
        removeScrollableListItemListener();
        YKManager.getInstance().removeYKSyncAccountListener(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramEntity) {
        // Value type 51 carries either an AccountHS, which selects real mode, or the string "-1",
        // which selects virtual mode; any other value keeps the previous mode and account.
        if (paramEntity != null && paramEntity.getValueType() == 51) {
            Object obj = paramEntity.getValue();
            if (obj instanceof AccountHS) {
                mAccount = (AccountHS) obj;
                isVirtualAccount = false;
            } else if (obj instanceof String && obj.equals("-1")) {
                isVirtualAccount = true;
            }
        } else {
            // Without a type-51 parameter the page shows the last logged-in real account.
            isVirtualAccount = false;
            // 取最后一次登陆的帐号
            mAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount();
        }
        // Must come after the mode is known, because the bottom bar's layout and clicks differ by
        // mode.
        addPkViewToPage();

        TextView bottomTxtLeft = (TextView) bottomLayout.findViewById(R.id.bottom_txt_left);
        if (!isVirtualAccount) {
            // Each real-mode call makes a fresh manager that reports back to this page.
            manager = new WeituoCapitalYKManager();
            manager.pageViewConnection = this;
            manager.isNeedZCB = true;
            String qsid = null;
            WeituoYYBInfo yybInfo = AccountUtil2.getWeituoYYBInfo(mAccount);
            String qsname = "--";
            if (yybInfo != null) {
                // Broker name and id come from the account's branch info; the name shows "--" and
                // the id stays null when there is none.
                qsname = AccountUtil2.truncateText(yybInfo.qsname);
                qsid = yybInfo.qsid;
            }
            manager.isDirectCalZCInfo = true;
            bottomTxtLeft.setText(getResources().getString(R.string.mycaptial_bottom_pk));
            capitalYKView.updateAccountInfo(qsname, qsid, mAccount != null ? WeituoAccount2.formatWeituoAccountStr(mAccount
                    .getAccount()) : "--");

            // 设置当前券商是否支持盈亏分析
            boolean supportYKFX = WeituoAccountManager.getInstance().getWtFlagManager().isSupportYKFX(qsid);
            capitalYKView.updateIsSurportYKFX(supportYKFX);
        } else {
            // In virtual mode the shared manager drives these views directly and reports back
            // through this page.
            TradeCaptialManager.getInstance().capitalYK = capitalYKView;
            TradeCaptialManager.getInstance().captial = captialView;
            TradeCaptialManager.getInstance().stockListTable = stockListTable;
            TradeCaptialManager.getInstance().pageViewConnection = this;
            String selfAddCaptial = getResources().getString(R.string.mytrade_capital_self_add_text);
            bottomTxtLeft.setText(selfAddCaptial);
            capitalYKView.updateAccountInfo(selfAddCaptial, null, "");
            capitalYKView.updateIsSurportYKFX(false);
        }
        // The list is cleared in both modes; an account is set on it only when one is known.
        stockListTable.clearData();
        if (mAccount != null) {
            stockListTable.setAccount(mAccount);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when an entry of the account stack was popped; otherwise
        // normal handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isHasDealMyTradeCaptialBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 添加总资产盈亏和今日盈亏的拦截
    private boolean isHasDealMyTradeCaptialBack() {
        // Acts only while the current page id is 2250. It pops when the stack holds more than one
        // entry, or exactly one with a non-empty top key; a single entry with an empty key is left
        // for normal back handling.
        boolean dealReturn = false;
        int pageid = MiddlewareProxy.getCurrentPageId();
        if (pageid == 2250) {
            int len = AccountUtil2.getAccountStack().size();
            if (len > 1 || (len == 1 && !TextUtils.isEmpty(AccountUtil2.getTopAccountKey()))) {
                AccountUtil2.popAccountStack();
                dealReturn = true;
            }
        }
        return dealReturn;
    }

    private void loginCurrentAccountWeituo(WeituoAccount2 account, boolean needShowTips) {
        // Picks one of three routes: bound-key login or a prompt when no password is saved,
        // otherwise an automatic login with the saved credentials.
        WeituoYYBInfo yybInfo = AccountUtil2.getWeituoYYBInfo(account); // 根据account
                                                                // 获取营业部信息
        if (yybInfo == null || account == null) {
            return;
        }
        // 密码不存在或者为空的情况
        if (TextUtils.isEmpty(account.getPWDText())) {
            // isNeedBindPwdLogin starts a bound-key login when a binding exists; only when none
            // exists does the user get a prompt (needShowTips) or go straight to the account
            // detail.
            if (!isNeedBindPwdLogin(yybInfo, account)) {
                if (needShowTips) {
                    showAlertGotoWeiTuoLogin(getResources().getString(R.string.mycaptial_loging_tip),
                            getResources().getString(R.string.mycaptial_loging_tip_content));
                } else {
                    AccountUtil2.openAccountDetail(mAccount, true, true);
                }
            }
            return;
        }
        // 根据account自动登录
        String loginType = WeituoLoginInfo.getLoginType(yybInfo);
        WeituoLoginInfo loginInfo = new WeituoLoginInfo(account.getAccount(), // 资金账号
                account.getPWDText(), // 交易密码
                account.getComPWDText(), // 通信密码
                "0",
                account.getAccountType(), // 账号类型
                account.getDynamicPWDText(),
                loginType,
                null,
                account.isSaveComPWD(), // 通信密码是否保存
                "1",
                account.isSynccc()); // 持仓同步状态
        // Results come back on mWeituoLoginStateListener; isLogining blocks the manual sync button
        // until a result arrives or the login is cancelled.
        WeituoLoginManager.getInstance().login(mWeituoLoginStateListener, loginInfo, 0, account.getAccountNatureType());
        isLogining = true;
        // 弹出loging框
        showLoginingAccountProgressDialog(account);
    }

    /**
     * 请求持仓数据，非强制刷新时优先使用本地缓存
     */
    private void requestChiCangDataData(boolean isSyncRefresh) {
        // A missing account is only logged and the method carries on. Without a network it toasts
        // and stops. A forced sync goes straight to the server; otherwise a cached snapshot is
        // used when possible.
        if (mAccount == null) {
            Logger2.log(TAG, " mAccount is null ");
        }
        if (!HXNetworkManager.isNetworkAvailable()) {
            ToastUtil.makeText(getContext(), getResources().getString(R.string.network_not_avaliable), 2000, 3).show();
            return;
        }
        boolean isOnline = AccountUtil2.isAccountOnline(mAccount);
        if (isSyncRefresh) {
            if (isOnline) {
                long currentTimeMillis = System.currentTimeMillis();
                // canRefresh decides whether enough time has passed since mLastRequestTime; only
                // an accepted refresh updates the stamp and the shown update time.
                if (WeituoAccountManager.getInstance().getWtFlagManager().canRefresh(currentTimeMillis, mLastRequestTime)) {
                    mLastRequestTime = currentTimeMillis;
                    capitalYKView.notifyUpdateTimeChange(currentTimeMillis);
                    manager.startRequestWeituoDRYKData();
                } else {
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.mycaptial_fresh_too_often),
                            2000, 3).show();
                }
            } else {
                // An offline account cannot sync, so the login flow starts instead, with prompts
                // enabled.
                gotoWeiTuoLogin();
            }
            return;
        }
        Map<Integer, AbsWTDataItem> dataMap = AccountUtil2.getChiCangSnapshot(mAccount);
        if (dataMap != null) {
            AbsWTDataItem drcjItem = dataMap.get(4);
            AbsWTDataItem captialItem = dataMap.get(2);
            // The cache is used only when both items exist and the capital item holds table data.
            if (drcjItem != null && captialItem != null && captialItem.getData() instanceof StuffTableStruct) {
                WeituoDateTimeManager dateTimeManager = WeituoDateTimeManager.getInstance();
                // 缓存的当日成交不属于当前交易日时不使用
                if (dateTimeManager.isTodayTradeDate() && !dateTimeManager.isTradeDayAt(drcjItem.getLastSyncTime())
                        && dateTimeManager.getCurrentPeriod() != 1) {
                    manager.analyDrcjData_new(null);
                } else {
                    manager.analyDrcjData_new(drcjItem.getData());
                }
                manager.analyCaptilAndStockListData(captialItem.getData(), null);
                // The shown update time is the snapshot's sync time, not the current time.
                capitalYKView.notifyUpdateTimeChange(captialItem.getLastSyncTime());
                return;
            }
        }
        // With no usable cache, an online account fetches from the server and an offline one
        // starts the login flow.
        if (isOnline) {
            manager.startRequestWeituoDRYKData();
            capitalYKView.notifyUpdateTimeChange(System.currentTimeMillis());
        } else {
            gotoWeiTuoLogin();
        }
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String watchType) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    /**
     * 纵向滑动时隐藏底部栏，抬起或取消时恢复显示
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Accumulates absolute travel per move. Example: moves of (2,5) then (3,4) give X 5 and Y
        // 9, so the bar hides; UP or CANCEL shows it again. The event is still passed on, so
        // hiding never consumes touches.
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                // 按下的时候清理偏移累计量
                mYDistance = 0;
                mXDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                mXDistance += Math.abs(currentX - mLastTouchX);
                mYDistance += Math.abs(currentY - mLastTouchY);
                mLastTouchX = currentX;
                mLastTouchY = currentY;
                if (mXDistance < mYDistance && bottomLayout != null) {
                    bottomLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uploads the asset figures only when the user id, account, broker id and all four figures
     * pass isValidData; otherwise nothing is sent and the flag stays set, so a later
     * updateCaptialView tries again.
     */
    public void sendZCInfoToServer(String zongzichan, String zijin, String kuisun,
                                   String zhifubi) {
        String hexinid = MiddlewareProxy.getUserId(); // 获取用户ID
        String zhanghao = null;
        if (mAccount != null) {
            zhanghao = mAccount.getAccount();
        }
        String qsid = mAccount != null ? mAccount.getQsId() : null;

        if (!isValidData(hexinid) || !isValidData(zhanghao)
                || !isValidData(qsid) || !isValidData(zhifubi)
                || !isValidData(zongzichan) || !isValidData(zijin)
                || !isValidData(kuisun)) {
            return;
        }

        // 上传
        UploadZCInfoClient client = new UploadZCInfoClient(hexinid, zhanghao, qsid,
                zhifubi, zongzichan, zijin, kuisun);
        client.request();
        // The flag is cleared as soon as the request is issued, without waiting for its result.
        mIsNeedUploadZC = false; // 上传完成将标志设置为false
    }

    private boolean isValidData(String data) {
        // Rejects null, empty and "--" after trimming, so " -- " is invalid while "0" passes.
        return !TextUtils.isEmpty(data) && !"--".equals(data.trim());
    }

    /**
     * Null-safe dismiss that touches only a popup that is showing.
     */
    private void dissMissPoup(PopupWindow poup) {
        if (poup != null && poup.isShowing()) {
            poup.dismiss();
        }
    }

    /**
     * Ignores taps while a popup is showing; otherwise builds a new one below the anchor.
     */
    private void showSheZhiPopWindow(View v) {
        PopupWindow pop = mPop;
        if (pop != null && pop.isShowing()) {
            return;
        }
        View contentView = createSheZhiOperateView();
        int width = getResources().getDimensionPixelSize(R.dimen.fenshi_bottom_xiadan_poup_width);
        mPop = new PopupWindow(contentView, width, LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside touchability lets a tap outside close the
        // popup.
        mPop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPop.setOutsideTouchable(true);
        mPop.setAnimationStyle(android.R.style.Animation_Dialog);
        mPop.setFocusable(true);
        mPop.setTouchable(true);
        // 添加Pop窗口关闭事件
        try {
            mPop.showAsDropDown(v, 0, 0);
            // A touch that reaches the content view itself also closes the popup.
            mPop.getContentView().setOnTouchListener(new OnTouchListener() {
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
     * Inflates the delete, help and sync rows; the sync row exists only for real accounts, and in
     * virtual mode it is hidden together with its divider but still themed below.
     */
    private View createSheZhiOperateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View selfAddView = inflater.inflate(R.layout.view_chicang_titlebar_shezhi, null);
        View deleteView = selfAddView.findViewById(R.id.chicangshezhi_delete);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CbasTracker.trackClick("shezhi.shanchu");
                captialView.deleteAccount();
                if (mPop != null) {
                    mPop.dismiss();
                }

            }
        });
        View helpView = selfAddView.findViewById(R.id.chicangshezhi_help);
        helpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPop != null) {
                    mPop.dismiss();
                }
                CbasTracker.trackClick("shezhi.bangzhu");
                EQGotoFrameAction action = new EQGotoFrameAction(1, 2804);
                String url = getResources().getString(R.string.weituo_mycapital_help);
                String helpStr = getResources().getString(R.string.weituo_help);

                action.setParam(new EQGotoParam(19,
                        CommonBrowserLayout.createCommonBrowserEnity(helpStr, url)));
                MiddlewareProxy.executorAction(action);
            }
        });
        View tongbuView = selfAddView.findViewById(R.id.chicangshezhi_tongbu);
        if (isVirtualAccount) {
            tongbuView.setVisibility(View.GONE);
            selfAddView.findViewById(R.id.divider1).setVisibility(View.GONE);
        } else {
            tongbuView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPop != null) {
                        mPop.dismiss();
                    }
                    CbasTracker.trackClick("tongbu");
                    // A manual sync is refused with a toast while a login is running; otherwise it
                    // forces a server refresh through the throttle.
                    if (isLogining) {
                        String lodingAccount = getResources().getString(R.string.mytrade_logining);
                        ToastUtil.makeText(getContext(), lodingAccount, 2000, 1).show();
                        return;
                    }
                    requestChiCangDataData(true);
                }
            });
        }

        ImageView deleteImg = (ImageView) deleteView.findViewById(R.id.delete_img);
        deleteImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_shanchu_icon));
        ImageView helpImg = (ImageView) helpView.findViewById(R.id.help_img);
        helpImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_help_icon));
        ImageView tongbuImg = (ImageView) tongbuView.findViewById(R.id.tongbu_img);
        tongbuImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_tongbu_icon));
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        TextView helpTxt = (TextView) helpView.findViewById(R.id.help_text);
        helpTxt.setText(getResources().getString(R.string.weituo_help));
        helpTxt.setTextColor(color);
        TextView deleteTxt = (TextView) deleteView.findViewById(R.id.delete_text);
        deleteTxt.setText(getResources().getString(R.string.price_warning_delete));
        deleteTxt.setTextColor(color);
        TextView tongbuTxt = (TextView) tongbuView.findViewById(R.id.tongbu_text);
        tongbuTxt.setText(getResources().getString(R.string.third_sync_selfcode_button));
        tongbuTxt.setTextColor(color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.wd_divider);
        selfAddView.findViewById(R.id.divider0).setBackgroundColor(dividerColor);
        selfAddView.findViewById(R.id.divider1).setBackgroundColor(dividerColor);
        selfAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.poup_bg_arrow_up));
        return selfAddView;
    }

    /**
     * 同步成功后通知持仓列表
     */
    @Override
    public void notifySyncSucc() {
        // Called by YKManager through the listener registered in onForeground.
        if (stockListTable != null) {
            stockListTable.notifySyncSucc();
        }
    }

    @Override
    public boolean onBackAction() {
        // 统计返回按钮
        CbasTracker.trackEvent("fanhui");
        // 将堆栈消息拦截
        if (!isHasDealMyTradeCaptialBack()) {
            EQAction eqAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(eqAction);
        }
        return true;
    }

    /**
     * 登录进度框的消息类型
     */
    public static final int WHAT_SHOW_DIALOG = 1; // show对话框
    /**
     * Message codes for mHandler; WHAT_SHOW_DIALOG carries the tip text in obj.
     */
    public static final int WHAT_DISMISS_DIALOG = 2; // dismiss对话框

    /**
     * 登录进度框的消息处理
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper, so login callbacks from any thread can show or dismiss the
        // dialog; dismissing also ends the logging state and drops the reference.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_DIALOG:
                    String accountFundsString = (String) msg.obj;
                    showLoginIngDialog(accountFundsString);
                    break;
                case WHAT_DISMISS_DIALOG:
                    isLogining = false;
                    if (mBindLoginDialog != null && mBindLoginDialog.isShowing()) {
                        mBindLoginDialog.dismiss();
                        mBindLoginDialog = null;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private void showAlertDialog(String title, String content) {
        // Does nothing for an empty title or content, and shows the dialog only if its ok button
        // can be found.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }
        String okStr = getResources().getString(R.string.button_ok);
        final HexinDialog alertDialog = DialogFactory.createAlertDialog(getContext(), title, content, okStr);
        View okBtn = alertDialog.findViewById(R.id.ok_btn);
        if (okBtn != null) {
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * 显示登陆提示框
     * 
     * @param message
     *            提示内容
     */
    private void showAlertGotoWeiTuoLogin(String title, String message) {
        // The OK button opens the account detail for mAccount, while Cancel only closes the
        // dialog.
        if (mDialog != null && mDialog.isShowing())
            return;// 如果已经显示，就直接返回
        String okBtn = getResources().getString(R.string.label_ok_key);
        String cancelBtn = getResources().getString(R.string.button_cancel);
        mDialog = DialogFactory.createTwoBtnDialog(mContext, title, (CharSequence) message, cancelBtn, okBtn);

        Button right = (Button) mDialog.findViewById(R.id.ok_btn);
        Button left = (Button) mDialog.findViewById(R.id.cancel_btn);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                AccountUtil2.openAccountDetail(mAccount, true, true);
            }
        });
        if (mDialog != null)
            mDialog.show();
    }

    /**
     * 跳转到交易登陆页面
     */
    private void gotoWeiTuoLogin() {
        // Uses the page's current account and shows a prompt when no password is saved.
        loginCurrentAccountWeituo(mAccount, true);
    }

    /**
     * 添加底部PK栏
     */
    private void addPkViewToPage() {
        // Inflates a new bar and adds it at the bottom. In virtual mode the whole bar is one tap
        // target with an arrow; in real mode the left text opens the PK page and the right text
        // opens the analysis page.
        bottomLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_mytrade_captial_bottom, null);
        TextView bottomTxtLeft = (TextView) bottomLayout.findViewById(R.id.bottom_txt_left);
        TextView bottomTxtRight = (TextView) bottomLayout.findViewById(R.id.bottom_txt_right);
        View divider = bottomLayout.findViewById(R.id.center_divider);
        View rightArrow = bottomLayout.findViewById(R.id.bottom_right_arrow);
        if (isVirtualAccount) {
            bottomTxtLeft.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            divider.setVisibility(View.GONE);
            bottomTxtRight.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
            bottomLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPkPage();
                }
            });
        } else {
            divider.setVisibility(View.VISIBLE);
            bottomTxtLeft.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
            bottomTxtLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPkPage();
                }
            });
            bottomTxtRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoZHFXPage();
                }
            });
        }
        initBottomViewTheme();
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.bottomMargin = 0;
        bottomParams.rightMargin = 0;
        bottomParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        addView(bottomLayout, bottomParams);
    }

    /**
     * Virtual mode opens the hand-entry frame; real mode opens the PK frame with getPkData, and
     * only while manager is not null.
     */
    private void gotoPkPage() {
        if (isVirtualAccount) {
            CbasTracker.trackClick("shougongji");
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2253));
        } else {
            CbasTracker.trackClick("pk");
            if (manager != null) {
                String jrykbpre = manager.jrykbpre;
                if (jrykbpre != null) {
                    StringUtils4.isNumeric(jrykbpre);
                }
                EQAction eqAction = new EQGotoFrameAction(1, 2261);
                eqAction.setParam(new EQGotoParam(0, getPkData()));
                MiddlewareProxy.executorAction(eqAction);
            }
        }
    }

    /**
     * 组装PK页面需要的资产数据
     */
    private HashMap<String, String> getPkData() {
        // Starts from defaults, then only with a non-empty capital table and holdings list does it
        // pick a stock and store the total profit and day ratio.
        pkHashMap = new HashMap<String, String>();
        setDefaultPkData();
        if (pkCaptialTable != null && stockListModelList != null && pkCaptialTable.size() != 0
                && stockListModelList.size() != 0) {
            // Total profit from CAPITAL_IDS[1] and the ratio from jrykbpre; non-numeric values
            // fall back to "0.00".
            String zyk = pkCaptialTable.get(AbstractCapitalManager.CAPITAL_IDS[1]);
            String jrykb = PK_JRYKB_VALUE;
            if (!StringUtils4.isNumeric(zyk)) {
                zyk = PK_ZYK_VALUE;
            }
            if (StringUtils4.isNumeric(manager.jrykbpre)) {
                jrykb = manager.jrykbpre;
            }
            int size = stockListModelList != null ? stockListModelList.size() : 0;
            // Profit above zero picks the best stock and below zero the worst. Zero profit with a
            // non-zero day ratio picks the best; zero with a zero ratio keeps the default stock
            // entries.
            if (Double.valueOf(zyk) > 0.0) {
                selectPkStock(PK_SELECT_POSITIVE);
            } else if (Double.valueOf(zyk) < 0.0) {
                selectPkStock(PK_SELECT_NEGATIVE);
            } else if (Double.valueOf(zyk) == Double.parseDouble(PK_ZERO)
                    && Double.valueOf(jrykb) != Double.parseDouble(PK_ZERO) && size != 0) {
                selectPkStock(PK_SELECT_POSITIVE);
            } else if (Double.valueOf(zyk) == Double.parseDouble(PK_ZERO)
                    && Double.valueOf(jrykb) == Double.parseDouble(PK_ZERO) && size == 0) {
                return pkHashMap;
            }
            pkHashMap.put(PK_ZYK, zyk);
            pkHashMap.put(PK_JRYKB, jrykb);
        }
        return pkHashMap;
    }

    /**
     * 从持仓中选出盈亏比最高或最低的股票
     */
    private void selectPkStock(int selectType) {
        // Scans with "0" as the starting best, so only ratios above zero (or below zero, for the
        // negative type) can win. Example for the positive type with 3.5%, -1.2%, 7%: 3.5 wins,
        // then 7 replaces it, and "7" is stored.
        int size = stockListModelList != null ? stockListModelList.size() : 0;
        String stockName = PK_STOCKNAME_VALUE;
        String stockYkb = PK_ZERO;
        if (selectType == PK_SELECT_POSITIVE || selectType == PK_SELECT_NEGATIVE) {
            for (int i = 0; i < size; i++) {
                StockListModel model = stockListModelList.get(i);
                String bestYkb = stockYkb.replace("%", "");
                String currentYkb = model.yingkuibi.replace("%", "");
                // Any non-numeric ratio resets all four entries to defaults and stops the scan;
                // getPkData then still writes the profit and ratio back over them.
                if (!StringUtils4.isNumeric(bestYkb) || !StringUtils4.isNumeric(currentYkb)) {
                    setDefaultPkData();
                    return;
                }
                double current = Double.valueOf(currentYkb);
                double best = Double.valueOf(bestYkb);
                // Strict comparison, so on a tie the earlier stock stays chosen.
                boolean isBetter = selectType == PK_SELECT_POSITIVE ? current > best : current < best;
                if (isBetter) {
                    stockName = model.stockname;
                    stockYkb = model.yingkuibi;
                }
            }
            stockYkb = stockYkb.replace("%", "");
        }
        // With no winner the name stays the "null" text and the ratio stays "0".
        pkHashMap.put(PK_STOCKNAME, !TextUtils.isEmpty(stockName) ? stockName : PK_STOCKNAME_VALUE);
        pkHashMap.put(PK_STOCKYKB, TextUtils.isEmpty(stockYkb) ? PK_ZERO : stockYkb);
    }

    /**
     * Overwrites all four PK entries, including profit and ratio already written.
     */
    private void setDefaultPkData() {
        pkHashMap.put(PK_ZYK, PK_ZYK_VALUE);
        pkHashMap.put(PK_JRYKB, PK_JRYKB_VALUE);
        pkHashMap.put(PK_STOCKNAME, PK_STOCKNAME_VALUE);
        pkHashMap.put(PK_STOCKYKB, PK_STOCKYKB_VALUE);
    }

    /**
     * 登录进度对话框
     */
    public Dialog mBindLoginDialog;
    /**
     * Set when a login starts and cleared on failure, success, cancel or background; while true
     * the sync button refuses to run.
     */
    public boolean isLogining = false;

    /**
     * 显示登陆的进度框
     * 
     * @param acc
     *            帐号
     */
    private void showLoginingAccountProgressDialog(WeituoAccount2 acc) {
        // Goes through mHandler rather than showing directly, so callers need not be on the main
        // thread.
        String showString = WeiTuoUtil.getLoginTip(acc); // 获取用于显示的字符串
        Message message = Message.obtain();
        message.obj = showString;
        message.what = WHAT_SHOW_DIALOG;
        mHandler.sendMessage(message);
    }

    /**
     * 显示登陆对话框
     * 
     * @param message
     *            显示的数据
     */
    private void showLoginIngDialog(String message) {
        // Replaces any dialog still showing, so only one progress dialog exists at a time.
        CbasTracker.trackWithParams(new Object[] { "jiaoyi.duozhanghu.dengluzhong" });
        if (mBindLoginDialog != null && mBindLoginDialog.isShowing()) {
            mBindLoginDialog.dismiss();
        }
        final HXProgressDialogWithCloseBtn waitDialogWithClose = (HXProgressDialogWithCloseBtn) LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_view_with_close, null);
        waitDialogWithClose.setDialogContent(message, true);
        mBindLoginDialog = HXProgressDialogWithCloseBtn.createDialog(waitDialogWithClose);

        mBindLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 隐藏对话框
                waitDialogWithClose.hideDialogView();
            }
        });
        mBindLoginDialog.show();

        // The close button ends the logging state, closes the dialog and cancels the login.
        waitDialogWithClose.showWaitingView(new HXProgressDialogWithCloseBtn.DialogCloseListener() {
            @Override
            public void dismissDialogWithCloseBtn() {
                isLogining = false;
                CbasTracker.trackWithParams(new Object[] { "jiaoyi.duozhanghu.dengluzhong.quxiao" });
                mBindLoginDialog.dismiss();
                // 取消登录
                WeituoLoginManager.getInstance().cancelLogin();
            }
        });
    }

    /**
     * 使用绑定信息登录账户
     * 
     * @return 是否发起了登录
     */
    public boolean loginAccountByBindKey(BindingWTInfo bindingWTInfo,
                                         WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener,
                                         boolean isSynccc, int loginMode) {
        // Chooses the frame id from the account nature type (2 gives 2650, 6 gives 2652, anything
        // else 2648) and starts a bound-key login; a binding whose password must change goes to
        // the simple login page and returns false.
        if (bindingWTInfo != null) {
            if (!bindingWTInfo.isStatusChangePwd()) {
                int framid = 2648;
                if (bindingWTInfo.accountNatureType == 2) {
                    framid = 2650;
                } else if (bindingWTInfo.accountNatureType == 6) {
                    framid = 2652;
                }
                WeituoLoginManager.getInstance().loginWithBindingInfo(weituoLoginStateListener, bindingWTInfo,
                        YKBindingAccountsManager.getBindingDeviceSuid(), framid, loginMode, 2, 0, 2);
                isLogining = true;
                showLoginingAccountProgressDialog(mAccount);
                return true;
            } else {
                gotoSimpleLoginWithChangePWD(mAccount);
            }
        }
        return false;
    }

    private boolean isNeedBindPwdLogin(WeituoYYBInfo qsInfo, WeituoAccount2 account) {
        // Returns true whenever a binding exists, even when it only shows the protect-password
        // dialog, so the caller shows no prompt of its own; the login then starts after a correct
        // password.
        BindingWTInfo bindingWTInfo = YKBindingAccountsManager.getInstance().findBindingInfo(MiddlewareProxy.getUserId(), account);
        boolean result = bindingWTInfo != null;
        if (result) {
            if (qsInfo != null && !TextUtils.isEmpty(qsInfo.wtid)
                    && !TextUtils.equals(qsInfo.wtid, bindingWTInfo.wtId)) {
                // wtid发生变化，更新绑定信息中的wtid
                bindingWTInfo.wtId = qsInfo.wtid;
            }
            boolean isHasBindKey = YKBindingAccountsManager.getInstance().hasProtectPwd(MiddlewareProxy.getUserId());
            Hexin hexin = MiddlewareProxy.getHexin();
            if (!isHasBindKey && hexin != null) {
                final BindingWTInfo wtInfo = bindingWTInfo;
                YKBindingAccountsManager.getInstance().showProtectPwdDialog(hexin, new BindPwdInputListener() {

                    @Override
                    public void onInputRightPwd(String pwd) {
                        YKBindingAccountsManager.getInstance().putProtectPwd(MiddlewareProxy.getUserId(), pwd);
                        // 保存key以后直接登录
                        MyTradeCaptialPage.this.loginAccountByBindKey(wtInfo, mWeituoLoginStateListener, true, 4);
                    }

                    @Override
                    public void onCloseDialog(boolean isByCancel) {
                    }

                    @Override
                    public void onRemoveBindPwdKey() {
                        AccountUtil2.openAccountDetail(mAccount, true, true);
                    }
                });
            } else {
                result = loginAccountByBindKey(bindingWTInfo, mWeituoLoginStateListener, true, 6);
            }
        }
        return result;
    }

    /**
     * Text replies and success are handled through post or mHandler, so the dialogs and navigation
     * they trigger run on the main thread.
     */
    public WeituoLoginManager.WeituoLoginStateListener mWeituoLoginStateListener = new WeituoLoginManager.WeituoLoginStateListener() {

        @Override
        public void handleReceiveData(StuffBaseStruct stuffBaseStruct, WeituoLoginInfo foregroundLoginInfo) {
            if (stuffBaseStruct instanceof StuffTextStruct) {
                // 收到文本提示时在主线程处理
                final StuffBaseStruct struct = stuffBaseStruct;
                final WeituoLoginInfo loginInfo = foregroundLoginInfo;
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleTextStruct((StuffTextStruct) struct, loginInfo);
                    }
                });
            }

        }

        @Override
        public void onWeituoLoginFaild(String username, String evenName, WeituoLoginInfo weituoLoginInfo) {
            // 登陆失败，关闭进度框
            mHandler.sendEmptyMessage(WHAT_DISMISS_DIALOG);
        }

        @Override
        public void onWeituoLoginSuccess(String username, String evenName, WeituoLoginInfo weituoLoginInfo) {
            // 登陆成功，关闭进度框
            mHandler.sendEmptyMessage(WHAT_DISMISS_DIALOG);
            post(new Runnable() {
                @Override
                public void run() {
                    afterLoginSuccess();
                }
            });
        }
    };

    /**
     * Opens the simple login page with a tip that the password must be changed, and comes back to
     * this page after success.
     */
    private void gotoSimpleLoginWithChangePWD(WeituoAccount2 account) {
        SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
        loginParams.successAction = 1;
        loginParams.jumpToTradeCapitalPage = true;
        loginParams.tipString = HexinApplication.getHxApplication().getString(R.string.binding_login_changepwd);
        YKBindingAccountsManager.getInstance().gotoTradePage(account, false, 12940, loginParams,
                false);
    }

    private void handleTextStruct(StuffTextStruct textStruc, WeituoLoginInfo loginInfo) {
        int id = textStruc.getId();
        final String content = textStruc.getContent();
        // Reply id 3054 sends the user to the simple login page with the server's text as tip; any
        // other text appears in the failure dialog.
        if (id == 3054) {
            // 跳转到普通登录页面，并提示返回的内容
            SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
            loginParams.successAction = 1;
            loginParams.tipString = content;
            loginParams.jumpToTradeCapitalPage = true;
            YKBindingAccountsManager.getInstance().gotoTradePage(mAccount, true, 12940, loginParams, false);
        } else {
            showLoginFailDialog(content);
        }
    }

    /**
     * Cancel clears the pending account switch, the middle button opens the account detail, and
     * retry runs the saved-password login again without a prompt.
     */
    private void showLoginFailDialog(String content) {
        // 显示提示对话框
        String title = getResources().getString(R.string.logind_fail);
        String rightBtnString = getResources().getString(R.string.btn_retry_str);
        String middleString = getResources().getString(R.string.logind_jiaoyimima);
        String leftBtnString = getResources().getString(R.string.button_cancel);
        final Dialog tipDialog = DialogFactory.createMiddleButtonDialog(getContext(), title, content,
                leftBtnString, middleString, rightBtnString);
        tipDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                WeituoSwitchAccountManager.getInstance().isSwitchPending = false;
            }
        });
        tipDialog.findViewById(R.id.middle_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                AccountUtil2.openAccountDetail(mAccount, true, true);
            }
        });
        tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                loginCurrentAccountWeituo(mAccount, false);
            }
        });
        tipDialog.show();
    }

    /**
     * After a login, an online account leads to the trade first page; otherwise the account detail
     * opens.
     */
    private void afterLoginSuccess() {
        if (mAccount == null) {
            Logger2.log(TAG, " mAccount is null ");
        }
        if (!HXNetworkManager.isNetworkAvailable()) {
            ToastUtil.makeText(getContext(), getResources().getString(R.string.network_not_avaliable), 2000, 3).show();
            return;
        }
        if (AccountUtil2.isAccountOnline(mAccount)) {
            gotoWeituoFirstPage();
        } else {
            AccountUtil2.openAccountDetail(mAccount, true, true);
        }
    }

    /**
     * Sets the jump-back flag, which onForeground clears, and the sync-refresh flag, so this page
     * forces a fresh sync when it is shown again.
     */
    private void gotoWeituoFirstPage() {
        EQGotoFrameAction gotoFrameAction = FrameIdProvider.buildFrameAction((RuntimeParam) null);
        AbstractWeituoLogin.jumpToMyTradeCaptialPage = true;
        gotoFrameAction.setRuningInUIThread(false);
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            dataManager.setIsMycaptialPageSyncRefresh(true);
        }
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    private void gotoZHFXPage() {
        CbasTracker.trackClick("zichanfenxi");
        // Stops when the authority check fails; an unchecked account goes to the check frame
        // instead; only a checked account stores its info in YKManager and opens the analysis URL.
        AccountCheckInfo accountCheckInfo = AccountCheckManager.getInstance().getCheckInfo(mAccount);
        if (!YKManager.getInstance().checkAuthorityBeforeGotoZCFXPage(mContext, accountCheckInfo)) {
            return;
        }
        if (!AccountCheckManager.getInstance().isAccountChecked(accountCheckInfo)) {
            EQAction eqAction = new EQGotoFrameAction(1, 2931);
            eqAction.setParam(new RuntimeParam(56, accountCheckInfo));
            MiddlewareProxy.executorAction(eqAction);
            return;
        }
        YKManager.getInstance().setZHFXAccountInfo(mAccount);
        EQAction eqAction = new EQGotoFrameAction(1, 2932);
        eqAction.setParam(new RuntimeParam(19, getResources().getString(R.string.wtyk_zhfx_url)));
        MiddlewareProxy.executorAction(eqAction);
    }

}
