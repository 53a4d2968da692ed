package com.evtanix.android.weituo.moni;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.BindMobile;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.component.AbstractWeituoLogin;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WeituoLoginManager;
import unnamed.MncgConfigManager;
import unnamed.Logger2;
import unnamed.WeituoYYBInfo;
import unnamed.RzrqAccountUtil;
import unnamed.RuntimeDataManager;
import unnamed.QsInfoManager;
import unnamed.WeituoLoginInfo;
import unnamed.ResponseParser;
import unnamed.MoniAccount;
import unnamed.DataReceiver;
import unnamed.MoniHolding;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.MoniResponse;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.AppContext;
import unnamed.StringUtils4;
import unnamed.CbasTracker;
import unnamed.NumberFormatUtil;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoListener;

/**
 * A ScrollView that is also a page Component: it handles clicks for the refresh button, the match
 * manager zone and the menu buttons, gates touches on the account header until the user is logged
 * in, and listens to UserInfo so it can drop cached data when the name changes.
 */
public class WeituoLoginMoni extends ScrollView implements View.OnClickListener, View.OnTouchListener, Component, ComponentContainer, UserInfoListener
{
    /** 跳转带title bar的webview的标识 (用于运营位)*/
    public static final String JUMP_WEBVIEW_ISTITLEBAR = "1";

    public static final String LOGIN_MONI_YYBID = "0";
    public static final int DIALOGID_1 = 1;
    public TextView mDivisionNameText;
    public TextView mMoniRankText;
    public TextView mCapitalTitleText;
    public TextView mCapitalValueText;
    public TextView mMonthTradesTitleText;
    public TextView mMonthTradesValueText;
    public TextView mSuccessRateTitleText;
    public TextView mSuccessRateValueText;
    public TextView mTotalIncomeTitleText;
    public TextView mTotalIncomeValueText;
    public TextView mMonthIncomeTitleText;
    public TextView mMonthIncomeValueText;
    public TextView mWeekIncomeTitleText;
    public TextView mWeekIncomeValueText;
    public LinearLayout menuBuy;
    public ImageView menuBuyImage;
    public TextView menuBuyText;
    public LinearLayout menuSale;
    public ImageView menuSaleImage;
    public TextView menuSaleText;
    public LinearLayout menuWithdrawal;
    public ImageView menuWithdrawalImage;
    public TextView menuWithdrawalText;
    public LinearLayout menuHoldings;
    public ImageView menuHoldingsImage;
    public TextView menuHoldingsText;
    public LinearLayout menuSearch;
    public ImageView menuSearchImage;
    public TextView menuSearchText;
    /**
     * Multi-line request template with key=value lines separated by CRLF; OpenMoniNetClient fills
     * %s with mUserName through String.format, which inserts the name without URL encoding.
     */
    public String MONI_OPEN_ACCOUNT = "host=trade\r\n" + "url=verify?reqtype=add_user&usrname=%s&pwd=111111\r\n" + "add_md5pwd=1";
    /**
     * Account-list request template; MoniDasaiListNetClient fills %s with mUserName, and the reply
     * is parsed by parseMoniAccounts.
     */
    public String MONI_DASAI_URL = "host=trade\r\n" + "url=verify?reqtype=qry_usr_bisai&name=%s";
    /**
     * Holdings request template; GetMoniHoldingsNetClient fills %s with the account's name, or
     * with mUserName when that name is empty.
     */
    public String MONI_HOLDINGS_URL = "host=trade\r\n" + "url=verify?reqtype=qry_userinfo_mobile&p_name=%s";

    /***************** CBAS ****************/
    public static final String CBAS_MONI_SQ = "page_moni_m";
    /**
     * Together with CBAS_MONI_SQ above, these four strings are prefixes that saveCBAS joins to an
     * action suffix; for example, a buy click on the trace account records CBAS_T_SQ + CBAS_MAIRU
     * = "page_moni_Tmairu".
     */
    public static final String CBAS_T_SQ = "page_moni_T";
    public static final String CBAS_BSZ_SQ = "page_moni_bsz_";
    public static final String CBAS_WKS_SQ = "page_moni_wks_";
    /**
     * Whole event names for the same four-way account classification, chosen by
     * saveChangeDivisionCBAS rather than being joined with a suffix.
     */
    public static final String CBAS_BSZ = "page_moni_bsz";
    public static final String CBAS_LXQ = "page_moni_lxq";
    public static final String CBAS_TCL = "page_moni_Tcl";
    public static final String CBAS_WKS = "page_moni_wks";
    /**
     * Recorded on every refresh click, before the throttle check decides whether a request is
     * actually sent.
     */
    public static final String CBAS_REFRESH = "page_moni_refresh";
    public static final String CBAS_OPEN = "moni_open";
    public static final String CBAS_MAIRU = "mairu";
    public static final String CBAS_MAICHU = "maichu";
    public static final String CBAS_CHEDAN = "chedan";
    public static final String CBAS_CHICANG = "chicang";
    public static final String CBAS_CHAXUN = "chaxun";
    public static final String CBAS_YUNYING = "g_page_yunying";
    /**
     * errorCode values of the add_user reply: "0" builds an account from the reply and logs into
     * it, "-100" re-runs request() so the existing account is found through the account list.
     */
    public static final String MONI_OPEN_BEEN = "-100";
    public static final String MONI_OPEN_SUCCESS = "0";
    // 模拟账户开户时的总资产为100万
    public final static int MONI_KHZJ = 1000000;
    /**
     * Frame and page ids for the bind-mobile query in BindRequestNetClient; the frame id is also
     * the tech-event id logged when the bind dialog is dismissed.
     */
    public static final int QUERY_BIND_MOBILE_FRAMEID = 2016;
    public static final int QUERY_BIND_MOBILE_PAGEID = 1002;
    /**
     * Ids for the total-asset table query in GetMoniChiCangInfoNetClient; showDataToView reads
     * column CHICANG_ZZC_DATA_ID of the reply and takes its first cell as the capital.
     */
    public static final int QUERY_CHICANG_FRAMEID = 2605;
    public static final int QUERY_CHICANG_PAGEID = 1807;
    public static final int CHICANG_ZZC_DATA_ID = 36628;
    /**
     * Request text sent as is with the total-asset query; it carries no account or user name.
     */
    public static final String QUERY_CHICANG_REQUEST_TEXT = "reqctrl=2012";
    // 返回码0表示成功
    public static final String TRACE_SUCCESS = "0";
    // trace账户的yybid,用于判断trace账户
    public static final String TRACE_YYBID = "27515";
    /** 是否需要重新登陆模拟账户 */
    public boolean mMoniReLogin;
    public LinearLayout mContentLayout;
    public RelativeLayout moniLayout;
    public TextView mMatchManager;
    public View mMatchManagerClickZone;
    public ImageView mMoniImgView;
    /**
     * Account list built by parseMoniAccounts, with the trace account (or the moni account when no
     * trace account exists) at index 0 and the other accounts after it; the same list object is
     * handed to RuntimeDataManager, which requestMoniDasai reads as a cache.
     */
    public ArrayList<MoniAccount> mMoniDasaiList = null;
    /**
     * Account currently shown on the page; onClick ignores the five menu buttons while it is null,
     * and parseMoniAccounts clears it during an auto-login so the menu stays inert until
     * gotoWeituoHost sets it again.
     */
    public MoniAccount mMoniAccount = null;
    public RotateAnimation mRefreshAnimation;
    public RelativeLayout mRefreshContainer;
    public ImageView mRefreshBtn;
    public RelativeLayout mHeadOperatingContainer;
    public TextView mHeadOperatingText;
    /**
     * The clients are kept in fields so onRemove can unregister them from InstanceRegistry if the
     * page goes away before a reply arrives.
     */
    public OpenMoniNetClient openMoniNetClient = null;
    public BindRequestNetClient bindRequestNetClient = null;
    public MoniDasaiListNetClient moniDasaiListNetClient = null;
    public GetMoniHoldingsNetClient getMoniHoldingsNetClient = null;
    public GetMoniChiCangInfoNetClient getMoniChiCangInfoNetClient = null;
    // 登陆按钮区域
    public RelativeLayout mLoginLayout;
    /**
     * A Handler made with no argument binds to the looper of the thread that builds this view;
     * network callbacks post to it so that view updates run on that thread.
     */
    public Handler handler = new Handler();

    /**
     * These four lists are only themed by initOperatingViewBackground and emptied in onRemove;
     * both places null-check them because they can be unset.
     */
    public ArrayList<View> mOperatingItemView = null;

    public ArrayList<View> mOperatingLineView = null;

    public ArrayList<TextView> mOperatingTitleText = null;

    public ArrayList<TextView> mOperatingSubTitleText = null;
    /**
     * Loaded from resources in onFinishInflate; every account classification compares an account's
     * yybId against it first, so it must be set before any reply is handled.
     */
    public String mMoniYybid;
    /**
     * Cache key built from UserInfo and the current qsId; it is the %s of the add_user and
     * account-list requests, and when it is null or empty those requests are not sent at all.
     */
    public String mUserName;
    /**
     * Only handleReceiveData does any work: text structs go to handleTextStruct and resource
     * structs to handleResStruct, the same routine the open-account and bind-mobile clients use.
     */
    public WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener = new WeituoLoginManager.WeituoLoginStateListener() {

        @Override
        public void onWeituoLoginSuccess(String yybid, String userAccount, WeituoLoginInfo info) {
            return;
        }

        @Override
        public void onWeituoLoginFaild(String yybid, String userAccount, WeituoLoginInfo info) {
            return;
        }

        @Override
        public void handleReceiveData(StuffBaseStruct data, WeituoLoginInfo info) {
            // 接受数据
            if (data instanceof StuffTextStruct) {
                handleTextStruct((StuffTextStruct) data);
            } else if (data instanceof StuffResourceStruct) {
                handleResStruct((StuffResourceStruct) data);
            }

        }
    };
    /** 刷新按钮上次刷新的时间，控制点刷新的时间间隔，防止频发刷新 */
    public long mLastRequestTime = 0L;
    /** 进度条弹出框 */
    public HXProgressDialog mProDialog = null;

    /**
     * Inflation constructor; nothing is bound here, because the child views exist only once
     * onFinishInflate runs.
     */
    public WeituoLoginMoni(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WeituoLoginMoni(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public WeituoLoginMoni(Context context)
    {
        super(context);
    }

    /**
     * Builds and shows the themed bind-mobile dialog. The work is posted to this view's queue so
     * callers on network or login callbacks can use it; getContext() is cast to Activity, so this
     * view has to live in an Activity context.
     */
    public void createBindMobileDialog(final String title)
    {
        post(new Runnable() {
            @Override
            public void run() {
                // Showing a dialog on a finishing Activity can fail, so the dialog is skipped when
                // the host is closing.
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
                int textColor = ThemeManager.getColor(getContext(),
                        R.color.text_light_color);
                int textHighlightColor = ThemeManager.getColor(getContext(),
                        R.color.new_blue);
                Dialog temp = new Dialog(getContext(),
                        R.style.JiaoYiDialog);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.page_bind_mobile, null);
                view.setBackgroundColor(ThemeManager.getColor(getContext(),
                        R.color.global_bg));
                TextView titleTextView = (TextView) view
                        .findViewById(com.evtanix.R.id.title);
                titleTextView.setTextColor(textColor);
                titleTextView.setText(title);
                TextView bindStep1TextView = (TextView) view
                        .findViewById(R.id.phone_notice);
                bindStep1TextView.setTextColor(textColor);
                Button bindButton = (Button) view.findViewById(R.id.btn_bind);
                bindButton.setBackgroundResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.jiaoyi_dialog_btn_bg));
                bindButton.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.new_blue));
                Button cancelButton = (Button) view
                        .findViewById(com.weldera.R.id.btn_cancel);
                cancelButton.setBackgroundResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.jiaoyi_dialog_btn_bg));
                cancelButton.setTextColor(textColor);
                View line0 = view.findViewById(R.id.bindmobile_divider0);
                View line1 = view.findViewById(R.id.bindmobile_divider1);
                View line2 = view.findViewById(R.id.bindmobile_divider2);
                line0.setBackgroundColor(textHighlightColor);
                line1.setBackgroundColor(textHighlightColor);
                line2.setBackgroundColor(textHighlightColor);
                temp.setContentView(view);

                // The inflated root is handed its own Dialog only when it is a BindMobile, which
                // lets that view dismiss the dialog from its buttons.
                if (view instanceof BindMobile) {
                    ((BindMobile) view).setDialog(temp);
                }
                // The statistic is logged on every dismissal, whether through bind, cancel or
                // back, because all of them end in onDismiss.
                temp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 手机绑定提示统计
                        CbasTracker.logTechEvent(
                                QUERY_BIND_MOBILE_FRAMEID, 1);
                    }
                });
                temp.show();
            }
        });
    }

    /**
     * Returns true only when UserInfo exists and isNeedLogin reports no login is needed; when
     * UserInfo is null it returns false without opening the login screen.
     */
    private boolean handleViewGetTouch() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        boolean isNeedLogin = isNeedLogin(userInfo);
        return !isNeedLogin;
    }

    /**
     * Has a side effect as well as a result: for a null user or an Mt user it starts the login
     * activity and returns true.
     */
    private boolean isNeedLogin(UserInfo userInfo) {
        boolean isNeedLogin = false;
        if (userInfo == null || userInfo.isMtUser()) {
            // 需要登陆
            MiddlewareProxy.gotoLoginActivity();
            isNeedLogin = true;
        }
        return isNeedLogin;
    }

    /**
     * Builds the query_account request text; the username is trimmed and percent-encoded as GB2312
     * before being appended, so " abc " becomes "abc". If GB2312 is unavailable, the exception is
     * printed and the original, untrimmed name is appended.
     */
    private String requestUserBindInfo(String username) {
        String request = "host=auth\r\n"
                + "url=verify?reqtype=query_account&fieldid=110&notcheck=1&account=";
        // The assignment happens only when encoding succeeds, which is why the raw name survives
        // the catch branch.
        try {
            username = URLEncoder.encode(username.trim(), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request += username;
        return request;
    }

    /**
     * 跳转到模拟各个交易页面
     *
     * @param frameId
     */
    private EQAction getActionByFrameId(int frameId) {
        // Every menu target uses the same navigation page 4034 and differs only in frameId; the
        // empty stock info wrapped as param type 21 opens the trade frame with no preselected
        // stock.
        EQAction action = null;
        action = new EQGotoPageNaviAction(1, 4034, frameId);
        EQTechStockInfo stockInfo = new EQTechStockInfo("", "");
        RuntimeParam param = new RuntimeParam(21, stockInfo);
        action.setParam(param);
        return action;
    }

    /**
     * Tear-down for when the page is removed: it unregisters the stored network clients, empties
     * the operating view lists and detaches the refresh button from the title bar.
     */
    @Override
    public void onRemove() {
        if (openMoniNetClient != null) {
            InstanceRegistry.unregister(openMoniNetClient);
        }
        if (bindRequestNetClient != null) {
            InstanceRegistry.unregister(bindRequestNetClient);
        }
        if (moniDasaiListNetClient != null) {
            InstanceRegistry.unregister(moniDasaiListNetClient);
        }
        if (getMoniChiCangInfoNetClient != null) {
            InstanceRegistry.unregister(getMoniChiCangInfoNetClient);
        }
        if (mOperatingLineView != null) {
            mOperatingLineView.clear();
            mOperatingLineView = null;
        }
        if (mOperatingItemView != null) {
            mOperatingItemView.clear();
            mOperatingItemView = null;
        }

        if (mOperatingTitleText != null) {
            mOperatingTitleText.clear();
            mOperatingTitleText = null;
        }
        if (mOperatingSubTitleText != null) {
            mOperatingSubTitleText.clear();
            mOperatingSubTitleText = null;
        }
        // The refresh views are nulled only after they are removed from their parent; onForeground
        // then sees a null container and builds a fresh one with addRefreshBtnToTitleBar.
        if (mRefreshContainer != null) {
            ViewGroup vg = (ViewGroup) mRefreshContainer.getParent();
            if (vg != null) {
                vg.removeView(mRefreshContainer);
                mRefreshContainer = null;
                mRefreshBtn = null;
            }
        }
    }

    @Override
    public int OnNotifyProcess(String phoneNumber) {
        return 0;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return WeituoNaviStatusControl.getInstance().createNaviMenu(2, 0);
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    /**
     * The refresh button sits in the shared title bar rather than in this view, so it has to be
     * hidden explicitly when the page goes to the background.
     */
    @Override
    public void onBackground() {
        AbstractWeituoLogin.jumpToMyTradeCaptialPage = false;
        hideRefreshBtnFromTitleBar();
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * One listener serves the refresh container, the match-manager zone and the five menu buttons.
     * The first two are matched by reference, and the menu buttons by resource id, only when an
     * account is shown.
     */
    @Override
    public void onClick(View arg0) {
        // 刷新按钮
        if (arg0 == mRefreshContainer) {
            // 刷新按钮的点击
            MiddlewareProxy.saveBehaviorStr(CBAS_REFRESH);
            // Clearing first makes each click restart the spin from 0 degrees; the spin starts
            // only when the network is up, so offline clicks show no motion.
            mRefreshBtn.clearAnimation();
            if (HXNetworkManager.isNetworkAvailable()) {
                mRefreshBtn.startAnimation(mRefreshAnimation);
            }
            // Dropping the cached list and holdings map makes request() and gotoWeituoHost go to
            // the server instead of redrawing cached values; this happens even when the throttle
            // below then blocks the request.
            RuntimeDataManager dataManager = MiddlewareProxy
                    .getmRuntimeDataManager();
            if (dataManager != null) {
                dataManager.setMoniDasaiList(null);
                dataManager.setMoniHoldingsMap(null);
            }
            WeituoAccountManager weituoAccountManager = WeituoAccountManager
                    .getInstance();
            long currentTime = System.currentTimeMillis();
            long lastTime = mLastRequestTime;
            // The throttle compares this click's time with mLastRequestTime. When it refuses, the
            // spin just started is stopped so the button does not suggest a load in progress.
            boolean isRefresh = weituoAccountManager.getWtFlagManager()
                    .isRequestAllowed(currentTime, lastTime);
            if (isRefresh) {
                request();
                // The timestamp is taken after request() so the next allowed click is measured
                // from when this refresh was sent.
                mLastRequestTime = System.currentTimeMillis(); // 更新上一次刷新的时间
            } else {
                if (mRefreshBtn != null) {
                    mRefreshBtn.clearAnimation();
                }
            }
        }
        // 进入比赛管理界面
        if (arg0 == mMatchManagerClickZone) {
            // The match-manager zone works without a loaded account, so it is handled before the
            // mMoniAccount guard.
            CbasTracker.logCurrentPageEvent("g_moni.bsguanli");
            EQAction action = new EQGotoFrameAction(1, 2945);
            MiddlewareProxy.executorAction(action);
        }
        // Menu clicks before an account is known do nothing; this also ends handling for the
        // refresh and match-manager clicks.
        if (mMoniAccount == null) {
            return;
        }

        // 点击交易界面按钮时跳转并统计
        EQAction action = null;
        // Each menu id maps to one trade frame and one CBAS suffix; for example, menu_buy opens
        // frame 2682 and records prefix + "mairu". Ids outside the five leave action null, so
        // nothing runs.
        int id = arg0.getId();
        if (id == R.id.menu_buy) {
            action = getActionByFrameId(2682);
            saveCBAS(mMoniAccount, CBAS_MAIRU);
        } else if (id == R.id.menu_sale) {
            action = getActionByFrameId(2604);
            saveCBAS(mMoniAccount, CBAS_MAICHU);
        } else if (id == R.id.menu_withdrawal) {
            action = getActionByFrameId(2683);
            saveCBAS(mMoniAccount, CBAS_CHEDAN);
        } else if (id == R.id.menu_holdings) {
            action = getActionByFrameId(2605);
            saveCBAS(mMoniAccount, CBAS_CHICANG);
        } else if (id == R.id.menu_search) {
            action = getActionByFrameId(2698);
            saveCBAS(mMoniAccount, CBAS_CHAXUN);
        }
        if (action != null) {
            MiddlewareProxy.executorAction(action);
        }
    }

    private void saveChangeDivisionCBAS(MoniAccount account) {
        if (account == null) {
            return;
        }
        // Classification order matters: the moni yybid is tested first, then the trace yybid, then
        // flagStart "1"; an account matching none falls into the last branch.
        if (mMoniYybid.equals(account.yybId)) {
            MiddlewareProxy.saveBehaviorStr(CBAS_LXQ);
        } else if (TRACE_YYBID.equals(account.yybId)) {
            MiddlewareProxy.saveBehaviorStr(CBAS_TCL);
        } else if ("1".equals(account.flagStart)) {
            MiddlewareProxy.saveBehaviorStr(CBAS_BSZ);
        } else {
            MiddlewareProxy.saveBehaviorStr(CBAS_WKS);
        }
    }

    /**
     * Same four-way order as saveChangeDivisionCBAS, but the prefix is joined to the given action
     * suffix; for example, a moni account with "chicang" gives "page_moni_mchicang".
     */
    private void saveCBAS(MoniAccount account, String action) {
        if (account == null) {
            return;
        }
        if (mMoniYybid.equals(account.yybId)) {
            MiddlewareProxy.saveBehaviorStr(CBAS_MONI_SQ + action);
        } else if (TRACE_YYBID.equals(account.yybId)) {
            MiddlewareProxy.saveBehaviorStr(CBAS_T_SQ + action);
        } else if ("1".equals(account.flagStart)) {
            MiddlewareProxy.saveBehaviorStr(CBAS_BSZ_SQ + action);
        } else {
            MiddlewareProxy.saveBehaviorStr(CBAS_WKS_SQ + action);
        }
    }

    /**
     * Binds every child view, loads the user cache key and mMoniYybid, wires the click listeners
     * and builds the refresh animation; onForeground and the reply handlers depend on all of this
     * being in place.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Registering as a listener lets onNameChanged clear cached data and rebuild mUserName
        // when the user changes; without UserInfo, mUserName stays null and the name-based
        // requests are skipped.
        if (userInfo != null) {
            userInfo.addListener(this);
            mUserName = userInfo.buildCacheKey(QsInfoManager.getInstance().qsId);
        }
        mMoniYybid = getResources().getString(R.string.moni_yybid);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        moniLayout = (RelativeLayout) findViewById(R.id.moni_layout);
        mMoniImgView = (ImageView) findViewById(R.id.moni_logo_image);
        moniLayout.setOnClickListener(this);
        mDivisionNameText = (TextView) findViewById(R.id.division_name_text);
        mMoniRankText = (TextView) findViewById(R.id.moni_rank_text);
        mCapitalTitleText = (TextView) findViewById(R.id.capital_title_text);
        mCapitalValueText = (TextView) findViewById(R.id.capital_value_text);
        mMonthTradesTitleText = (TextView) findViewById(R.id.month_trades_title_text);
        mMonthTradesValueText = (TextView) findViewById(R.id.month_trades_value_text);
        mSuccessRateTitleText = (TextView) findViewById(R.id.success_rate_title_text);
        mSuccessRateValueText = (TextView) findViewById(R.id.success_rate_value_text);
        mTotalIncomeTitleText = (TextView) findViewById(R.id.total_income_title_text);
        mTotalIncomeValueText = (TextView) findViewById(R.id.total_income_value_text);
        mMonthIncomeTitleText = (TextView) findViewById(R.id.month_income_title_text);
        mMonthIncomeValueText = (TextView) findViewById(R.id.month_income_value_text);
        mWeekIncomeTitleText = (TextView) findViewById(R.id.week_income_title_text);
        mWeekIncomeValueText = (TextView) findViewById(R.id.week_income_value_text);
        menuBuy = (LinearLayout) findViewById(R.id.menu_buy);
        menuBuyImage = (ImageView) findViewById(R.id.menu_buy_image);
        menuBuyText = (TextView) findViewById(R.id.menu_buy_text);

        menuSale = (LinearLayout) findViewById(R.id.menu_sale);
        menuSaleImage = (ImageView) findViewById(R.id.menu_sale_image);
        menuSaleText = (TextView) findViewById(R.id.menu_sale_text);

        menuWithdrawal = (LinearLayout) findViewById(R.id.menu_withdrawal);
        menuWithdrawalImage = (ImageView) findViewById(R.id.menu_withdrawal_image);
        menuWithdrawalText = (TextView) findViewById(R.id.menu_withdrawal_text);

        menuHoldings = (LinearLayout) findViewById(R.id.menu_holdings);
        menuHoldingsImage = (ImageView) findViewById(R.id.menu_holdings_image);
        menuHoldingsText = (TextView) findViewById(R.id.menu_holdings_text);

        menuSearch = (LinearLayout) findViewById(R.id.menu_search);
        menuSearchImage = (ImageView) findViewById(R.id.menu_search_image);
        menuSearchText = (TextView) findViewById(R.id.menu_search_text);
        mHeadOperatingContainer = (RelativeLayout) findViewById(R.id.head_container_layout);
        mHeadOperatingText = (TextView) findViewById(R.id.head_operating_text);

        mMatchManager = (TextView) findViewById(R.id.match_manager);
        mMatchManagerClickZone = findViewById(R.id.img_click_zone);
        menuBuy.setOnClickListener(this);
        menuSale.setOnClickListener(this);
        menuWithdrawal.setOnClickListener(this);
        menuHoldings.setOnClickListener(this);
        menuSearch.setOnClickListener(this);
        mMatchManagerClickZone.setOnClickListener(this);
        // Rotates 0 to 180 degrees about the centre, 250 ms per pass, with 80 repeats that
        // restart, so one start spins for at most 81 × 250 ms ≈ 20 s unless a reply or a refused
        // click clears it; fill-after keeps the last angle.
        mRefreshAnimation = new RotateAnimation(0.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRefreshAnimation.setInterpolator(new LinearInterpolator());
        mRefreshAnimation.setDuration(250);
        mRefreshAnimation.setRepeatCount(80);
        mRefreshAnimation.setRepeatMode(Animation.RESTART);
        mRefreshAnimation.setFillAfter(true);
    }

    /**
     * Either shows the login layout instead of this page for a temporary user, or shows the page,
     * attaches the refresh button, applies the theme and starts the data, banner and quick-trade
     * flows.
     */
    @Override
    public void onForeground() {
        // For a temporary user nothing is requested; the page stays hidden and the externally
        // supplied mLoginLayout is shown in its place.
        if (MiddlewareProxy.isUserInfoTemp()) {
            setVisibility(View.GONE);
            if (mLoginLayout != null) {
                mLoginLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLoginLayout != null) {
                mLoginLayout.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
            // The container is null on the first foreground and again after onRemove; otherwise
            // the existing button, hidden by onBackground, is just made visible.
            if (mRefreshContainer == null) {
                addRefreshBtnToTitleBar();
            } else {
                mRefreshContainer.setVisibility(View.VISIBLE);
            }
            // mRefreshBtn is non-null here because addRefreshBtnToTitleBar creates it right away;
            // only attaching it to the title bar may be delayed.
            mRefreshBtn.setImageResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.hk_refresh_img));
            initTheme();
            request();
            // The banner config is requested on every foreground, independent of the account flow
            // started by request().
            requestOperating();
            WeituoAccountManager weituoAccountManager = WeituoAccountManager
                    .getInstance();
            WeituoAccount2 account = weituoAccountManager
                    .getLastLoginAccount();
            // The quick-trade jump is skipped when RzrqAccountUtil reports the last login account
            // as Rzrq.
            if (!RzrqAccountUtil.isRzrqAccount(account)) {
                jumpQuickTradeEvent();
            }
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        if (arg0 == null) {
            return;
        }
        // Value type 12 forces the next request() to ignore the cached account and fetch the list
        // with auto-login; requestMoniDasai clears the flag, so it takes effect once.
        if (arg0.getValueType() == 12) {
            mMoniReLogin = true;
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public String getUserLicense() {
        return "WeituoLoginMoni";
    }

    @Override
    public void onNameChanged(String arg0, String arg1) {
        // When arg0 is non-empty and differs from arg1, cached account data belongs to another
        // user, so the account, list and holdings caches are cleared and mUserName is rebuilt (or
        // nulled when UserInfo is gone).
        if (!TextUtils.isEmpty(arg0) && !arg0.equals(arg1)) {
            RuntimeDataManager dataManager = MiddlewareProxy
                    .getmRuntimeDataManager();
            if (dataManager != null) {
                dataManager.setMoniAccount(null);
                dataManager.setMoniDasaiList(null);
                dataManager.setMoniHoldingsMap(null);
            }
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                mUserName = userInfo.buildCacheKey(QsInfoManager.getInstance().qsId);
            } else {
                mUserName = null;
            }
        }
    }

    @Override
    public void onSidChanged(String arg0, String arg1) {
    }

    /**
     * 设置登陆loginlayout
     *
     * @param relativeLayout
     */
    public void setLoginLayout(RelativeLayout relativeLayout) {
        // Set from outside; onForeground toggles this layout opposite to the page itself for
        // temporary users.
        mLoginLayout = relativeLayout;
    }

    /**
     * The container gets the title-bar background and this class as its click listener;
     * showRefreshView attaches it, retrying until this view has a parent.
     */
    private void addRefreshBtnToTitleBar() {
        mRefreshContainer = new RelativeLayout(getContext());
        mRefreshBtn = new ImageView(getContext());
        mRefreshContainer.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.title_bar_search));
        mRefreshContainer.setOnClickListener(this);
        showRefreshView();
    }

    /**
     * 模拟账户开户请求
     */
    private void requestAccount() {
        // Each call makes a new client, so the field always holds the latest one for onRemove.
        openMoniNetClient = new OpenMoniNetClient();
        openMoniNetClient.request();
    }

    /**
     * Sends the add_user request for mUserName; its reply goes through handleResStruct, whose
     * add_user branch logs into the new account or re-runs request().
     */
    public class OpenMoniNetClient implements DataReceiver {

        /**
         * Returns null when mUserName is null or empty, so request() sends nothing and never
         * registers an instance id.
         */
        private String getAddMoniAccountRequestText() {
            String username = mUserName;
            String requestText = null;
            if (TextUtils.isEmpty(username)) {
                requestText = null;
            } else {
                requestText = String.format(MONI_OPEN_ACCOUNT, username);
            }

            return requestText;
        }

        @Override
        public void request() {
            String requestText = getAddMoniAccountRequestText();
            if (requestText == null) {
                return;
            }

            // Registration happens only once there is text to send; if the registry is full the id
            // stays -1 and that value is what gets passed on.
            int inst = getInstanceid();
            MiddlewareProxy.request(4206, 1101, inst, requestText, false, true);
        }

        /**
         * Only resource replies are parsed; the client unregisters on every reply, so exactly one
         * reply is handled per registration.
         */
        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) { // 开户后，解析返回消息，登陆账户
            if (stuffBaseStruct instanceof StuffResourceStruct) {
                StuffResourceStruct resStruct = (StuffResourceStruct) stuffBaseStruct;
                handleResStruct(resStruct);
            }
            InstanceRegistry.unregister(this);
        }

        /**
         * Each call registers this object again and returns a new id, so it is called once per
         * request.
         */
        public int getInstanceid() {
            int inst = -1;
            try {
                inst = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return inst;

        }

    }

    /**
     * 解析开户结果，登陆账户
     *
     * @param resStruct
     */
    private void handleResStruct(StuffResourceStruct resStruct) {
        // Shared handler for resource replies from the open-account client, the bind-mobile client
        // and the login state listener: type 1 hands off to WeituoLoginMoniManager, type 4 parses
        // a MoniResponse and branches on its functionName, and other types are ignored.
        switch (resStruct.getType()) {
            // handleReturnResource is posted to the handler so it runs on the handler's thread
            // rather than on the thread delivering the reply.
            case 1: { // 返回
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WeituoLoginMoniManager.getInstance().handleReturnResource();
                    }
                });
                Logger2.log(2602, 1803, resStruct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
            }
            break;
            // The buffer is parsed into a fresh MoniResponse; the branch taken depends only on
            // functionName, so an unknown name falls through with no effect.
            case 4: {// type = 4 为模拟交易的返回
                MoniResponse moniResponse = new MoniResponse();
                ByteArrayInputStream ins = new ByteArrayInputStream(
                        resStruct.getBuffer());
                ResponseParser.parse(ins, moniResponse);
                String thisFunctionName = moniResponse.functionName;

                // A reply whose function name could not be parsed is dropped silently.
                if (thisFunctionName == null) {
                    break;
                }
                // Only the first result row is used. Its ckmobile value is written to UserInfo
                // even when it is null or empty, so the stored mobile always reflects the last
                // query.
                if (thisFunctionName.equals("query_account")) {
                    // 解析手机号绑定
                    Vector<HashMap<String, String>> resultList = moniResponse.resultList;
                    if (resultList == null || resultList.size() <= 0) {
                        break;
                    }
                    String bindMobile = resultList.get(0).get("ckmobile");
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    if (userInfo != null) {
                        userInfo.setMobile(bindMobile);
                    }
                    // With no bound mobile, a plain prompt is shown when the data manager says a
                    // valid mobile was already entered; otherwise the full bind dialog is shown.
                    if (bindMobile == null || bindMobile.length() == 0) {// 未绑定手机号，给出对话框
                        RuntimeDataManager dataManager = MiddlewareProxy
                                .getmRuntimeDataManager();
                        if (dataManager != null
                                && dataManager.isHasInputRightMobile()) {
                            showDialog(
                                    getResources()
                                            .getString(R.string.mobile_bind_title),
                                    getResources()
                                            .getString(R.string.mobile_bind_content));
                        } else {
                            createBindMobileDialog(getContext().getResources()
                                    .getString(R.string.mobile_bind_title));
                        }
                    }
                } else if (thisFunctionName.equals("add_user")) // 解析开户结果
                {
                    // On success the reply message is the new capital account; the account is
                    // built with mMoniYybid and an empty yybName, then passed to loginMoni.
                    if (MONI_OPEN_SUCCESS.equals(moniResponse.errorCode)) {
                        // 开户成功
                        MiddlewareProxy.saveBehaviorStr(CBAS_OPEN);
                        mMoniAccount = new MoniAccount();
                        mMoniAccount.yybId = mMoniYybid; // yybid
                        mMoniAccount.yybName = "";
                        mMoniAccount.capitalAccount = moniResponse.message; // 账号
                        // MONI_KHZJ + "" turns the int into the string "1000000", stored as the
                        // customer code.
                        mMoniAccount.customerCode = MONI_KHZJ + "";
                        loginMoni(mMoniAccount);
                    } else if (MONI_OPEN_BEEN.equals(moniResponse.errorCode)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 已经开过户，重新请求
                                request();
                            }
                        });
                    } else {
                        // Any other errorCode shows the server message as a 2000 ms toast and
                        // leaves the page as it was.
                        ToastUtil.makeText(
                                getContext(), moniResponse.message,
                                2000, 0).show();
                    }
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * 请求绑定手机信息
     */
    public class BindRequestNetClient implements DataReceiver {

        /**
         * Same one-shot pattern as OpenMoniNetClient: parse resource replies through
         * handleResStruct, then unregister whatever arrived.
         */
        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffResourceStruct) {
                StuffResourceStruct resStruct = (StuffResourceStruct) stuffBaseStruct;
                handleResStruct(resStruct);
            }
            InstanceRegistry.unregister(this);
        }

        public int getInstanceid() {
            int inst = -1;
            try {
                inst = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return inst;
        }

        @Override
        public void request() {
            // Only logged-in non-Mt users are queried; otherwise nothing is registered or sent.
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null && !userInfo.isMtUser()) {
                String username = userInfo.getUserName();
                String requestText = requestUserBindInfo(username);
                int inst = getInstanceid();
                MiddlewareProxy.request(QUERY_BIND_MOBILE_FRAMEID,
                        QUERY_BIND_MOBILE_PAGEID, inst, requestText);
            }
        }
    }

    /**
     * Hands an account to WeituoLoginMoniManager: a callback is installed first, then the login is
     * started, and the callback turns each status into a UI action on this page.
     */
    private void loginMoni(final MoniAccount account) { // 给出账户model,加载登陆
        // An account without capitalAccount or yybId cannot be logged in; parseMoniHoldings fills
        // a missing capitalAccount from the reply's usrid and calls back in here.
        if (account == null || account.capitalAccount == null || account.yybId == null) {
            return;
        }
        // The callback is installed before loginMoniAccount so the manager has it when results
        // come back.
        WeituoLoginMoniManager.getInstance().setLoginCallback(new WeituoLoginMoniManager.LoginCallback() {

            @Override
            public void notifyLoginStat(int status, MoniResponse moniResponse) {
                switch (status) {
                    // Status 2 only shows the reply message as a toast.
                    case 2:
                        ToastUtil.makeText(
                                getContext(), moniResponse.message,
                                2000, 0).show();
                        break;
                    // Status 3 builds a new account from the reply with the moni yybid and starts
                    // another login with it, so this method can re-enter itself.
                    case 3:
                        MoniAccount tmp = WeituoLoginMoniManager.getInstance().buildAccount(
                                moniResponse, mMoniYybid);
                        loginMoni(tmp);
                        break;
                    // Status 4 restarts the whole flow through request(), which may use cached
                    // data or fetch the list again.
                    case 4:
                        request();
                        break;
                    // Status 5 marks the runtime login state and shows the account through
                    // gotoWeituoHost, both posted to the handler's thread.
                    case 5:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppContext.getInstance().getRuntimeDataManager()
                                        .setLoginState(true);
                                gotoWeituoHost();
                            }
                        });
                        break;
                    // Status 6 shows the bind-mobile dialog; createBindMobileDialog posts itself,
                    // so it may be called from this callback's thread.
                    case 6:
                        createBindMobileDialog(getContext().getResources()
                                .getString(R.string.mobile_bind_title));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void notifyShowDialog(String mobileBindTitle,
                                         String mobileBindContent) {
                showDialog(mobileBindTitle, mobileBindContent);
            }
        });
        // Starting the login after the callback is in place ensures no status is missed.
        WeituoLoginMoniManager.getInstance().loginMoniAccount(account);
    }

    /**
     * 登陆成功后显示当前模拟账户的数据
     */
    private void gotoWeituoHost() {
        // Reads the account the data manager now holds; without a data manager or an account,
        // nothing is shown and mMoniAccount stays as it was.
        RuntimeDataManager dataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (dataManager == null) {
            return;
        }
        MoniAccount moniAccount = dataManager.getMoniAccount();
        if (moniAccount == null) {
            return;
        }
        HashMap<String, MoniHolding> holdingsMap = dataManager.getMoniHoldingsMap();
        // Cached holdings for this yybId are redrawn at once with isRelogin true, which also
        // writes a possibly empty total asset; no network request is made.
        if (holdingsMap != null && holdingsMap.get(moniAccount.yybId) != null) {
            refreshMoniHoldings(holdingsMap.get(moniAccount.yybId),
                    moniAccount, true);
        } else {
            // A placeholder holding is seeded only when there is no map at all, which gives
            // showDataToView an entry to store the total asset in; an existing map without this
            // key gets its entry later from parseMoniHoldings.
            if (holdingsMap == null) {
                HashMap<String, MoniHolding> newMap = new HashMap<String, MoniHolding>();
                MoniHolding holding = new MoniHolding();
                newMap.put(moniAccount.yybId, holding);
                dataManager.setMoniHoldingsMap(newMap);
            }
            // Holdings and total asset are fetched in parallel; each reply updates its own part of
            // the page.
            getMoniHoldingsNetClient = new GetMoniHoldingsNetClient(moniAccount);
            getMoniHoldingsNetClient.request();
            getMoniChiCangInfoNetClient = new GetMoniChiCangInfoNetClient();
            getMoniChiCangInfoNetClient.request();
        }
        // The header is set right away from the account, before any holdings reply, and the
        // account becomes the one the menu acts on.
        setDefaultMoniView(moniAccount);
        mMoniAccount = moniAccount;
    }

    /**
     * 解析和处理文本类消息
     *
     * @param textStruct
     */
    private void handleTextStruct(StuffTextStruct textStruct) {
        // Only text id 0 with both a caption and a content opens a dialog; every other id, or a
        // missing part, is ignored.
        if (textStruct == null) {
            return;
        }
        int textType = textStruct.getId();
        String caption = textStruct.getCaption();
        String content = textStruct.getContent();
        switch (textType) {
            case 0: {
                if (caption != null && content != null) {
                    showDialog(caption, content);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Posted to this view's queue so network callbacks can call it; the OK button dismisses the
     * dialog it belongs to.
     */
    public void showDialog(final String title, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                String ok = getResources().getString(R.string.button_ok);
                final HexinDialog temp = DialogFactory.createPromptDialog(
                        getContext(), title, message, ok);
                Button button = (Button) temp.findViewById(R.id.ok_btn);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (temp != null) {
                            temp.dismiss();
                        }
                    }
                });
                temp.show();
            }
        });
    }

    /**
     * Decides between reusing the cached account and fetching the account list. The list is
     * fetched with auto-login unless the last trade login was a moni branch, an account is cached,
     * no re-login is pending and the cached yybName matches that branch name.
     */
    public void request() {
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance()
                .getLastLoginAccount();
        WeituoYYBInfo yybInfo = null;
        if (lastLoginAccount != null) {
            yybInfo = lastLoginAccount.getWeituoYYBInfo();
            // The account may not carry its branch info, so it is looked up by wtId and qsId; if
            // both fail, yybInfo stays null and the list path is taken.
            if (yybInfo == null) {
                WeituoAccountManager weituoAccountManager = WeituoAccountManager
                        .getInstance();
                yybInfo = weituoAccountManager.getWeituoYYBInfoManager()
                        .findYyb(
                                lastLoginAccount.getWtId(),
                                lastLoginAccount.getQsId());
            }
        }
        RuntimeDataManager dataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        // For example, with a cached account whose yybName is "A" while the last login's yybname
        // is "B", the else branch below still calls requestMoniDasai(true) and logs in again from
        // the list.
        if (yybInfo == null || (!yybInfo.isMoni) || dataManager == null || dataManager.getMoniAccount() == null || mMoniReLogin) {
            requestMoniDasai(true);
        } else {
            MoniAccount moniAccount = dataManager.getMoniAccount();
            String divisionName = moniAccount.yybName; // 当前模拟账户的营业部名称
            HashMap<String, MoniHolding> holdingsMap = dataManager.getMoniHoldingsMap();
            // A matching branch reuses the cached account: holdings are redrawn from cache or
            // fetched, and the list is refreshed without auto-login so the current login is not
            // replaced.
            if (divisionName != null
                    && divisionName.equals(yybInfo.yybname)) {
                mMoniAccount = moniAccount;
                if (holdingsMap != null && holdingsMap.get(moniAccount.yybId) != null) {
                    refreshMoniHoldings(holdingsMap.get(moniAccount.yybId),
                            moniAccount, true);
                } else {
                    getMoniHoldingsNetClient = new GetMoniHoldingsNetClient(mMoniAccount);
                    getMoniHoldingsNetClient.request();
                    getMoniChiCangInfoNetClient = new GetMoniChiCangInfoNetClient();
                    getMoniChiCangInfoNetClient.request();
                }
                requestMoniDasai(false);
            } else {
                requestMoniDasai(true);
            }
        }

    }

    /**
     * The config callback posts refreshOperating to the handler so the banner views are touched on
     * the handler's thread whichever thread delivers the config.
     */
    private void requestOperating() {
        MncgConfigManager.getInstance().requestHomeConfig(
                new MncgConfigManager.ConfigDataCallback() {

                    @Override
                    public void notifyConfigData(
                            final MncgConfigManager.ConfigEntity topConfig,
                            final ArrayList<MncgConfigManager.ConfigEntity> configList,
                            final ArrayList<ArrayList<MncgConfigManager.ConfigEntity>> hotList) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                refreshOperating(topConfig, configList, hotList);
                            }
                        });
                    }
                });
    }

    /**
     * Clears mMoniReLogin first so a forced re-login is consumed by this one call. A non-empty
     * cached list is reused and, when isAutoLogin is set, its index 0 entry (the trace or moni
     * account) is logged in; otherwise the list is fetched.
     */
    private void requestMoniDasai(boolean isAutoLogin) {
        mMoniReLogin = false;
        RuntimeDataManager dataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (dataManager != null && dataManager.getMoniDasaiList() != null && dataManager.getMoniDasaiList().size() > 0) {
            mMoniDasaiList = dataManager.getMoniDasaiList();
            if (isAutoLogin) {
                MoniAccount account = mMoniDasaiList.get(0);
                loginMoni(account);
            }
        } else {
            moniDasaiListNetClient = new MoniDasaiListNetClient(isAutoLogin);
            moniDasaiListNetClient.request();
        }
    }

    /**
     * 查询当前模拟账户的持仓统计信息
     */
    public class GetMoniHoldingsNetClient implements DataReceiver {

        /**
         * The account whose statistics are fetched; its yybId picks the trace or the normal
         * request and is the key under which the result is cached.
         */
        public MoniAccount moniAccount;

        public GetMoniHoldingsNetClient(MoniAccount account) {
            moniAccount = account;
        }

        /**
         * Returns null for a null account; otherwise the account name fills the template, and an
         * empty name falls back to mUserName.
         */
        private String getMoniHoldingsRequestText() {
            if (moniAccount == null) {
                return null;
            }
            String peerName = moniAccount.name;
            if (TextUtils.isEmpty(peerName)) {
                peerName = mUserName;
            }

            return String.format(MONI_HOLDINGS_URL, peerName);
        }

        /**
         * 获取trace的holdings请求参数
         *
         * @return
         */
        private String getTraceHoloingsRequestText() {
            // Builds the trace statistics request from the user id, so user id "123" gives
            // "host=ace\r\nurl=trace_stat_123.js"; a missing UserInfo or user id yields null and
            // no request.
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo == null) {
                return null;
            }
            String userID = userInfo.getUserId();
            if (userID == null) {
                return null;
            }
            String fileName = userID + ".js";

            String requestText = "host=ace\r\n" + "url=trace_stat_" + fileName;

            return requestText;
        }

        /**
         * 请求trace或模拟账户的holdings数据
         */
        @Override
        public void request() {
            // Trace accounts are asked for a JSON file, and every other account uses the holdings
            // template; a null request text ends the call without registering.
            String traceYybid = TRACE_YYBID;
            String requestText;
            if (traceYybid.equals(moniAccount.yybId)) {
                requestText = getTraceHoloingsRequestText();
            } else {
                requestText = getMoniHoldingsRequestText();
            }
            if (requestText == null) {
                return;
            }
            MiddlewareProxy.request(2110, 1101, getInstanceid(), requestText);
        }

        /**
         * Unregisters before handling, then processes the reply on the handler's thread: it stops
         * the refresh spin, ignores non-resource replies, and routes trace replies to
         * parseTraceData and others through the errorCode check to parseMoniHoldings.
         */
        @Override
        public void receive(final StuffBaseStruct stuffBaseStruct) {
            InstanceRegistry.unregister(this);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshBtn != null) {
                        mRefreshBtn.clearAnimation();
                    }
                    if (!(stuffBaseStruct instanceof StuffResourceStruct)) {
                        return;
                    }
                    // Trace replies are raw JSON text built from the buffer with the platform
                    // default charset, not MoniResponse data.
                    if (TRACE_YYBID.equals(moniAccount.yybId)) {// 此为trace请求回调，单独解析
                        StuffResourceStruct traceResource = (StuffResourceStruct) stuffBaseStruct;
                        String jsonString = new String(
                                traceResource.getBuffer());
                        parseTraceData(jsonString);
                    } else {
                        // 普通第三方账户和模拟账户的请求回调
                        StuffResourceStruct resStruct = (StuffResourceStruct) stuffBaseStruct;
                        MoniResponse response = new MoniResponse();
                        ResponseParser.parse(
                                new ByteArrayInputStream(resStruct
                                        .getBuffer()), response);
                        // A non-"0" errorCode shows the server message, or the generic data-error
                        // text when the message is the empty string, and the page is left
                        // unchanged.
                        if (!TRACE_SUCCESS.equals(response.errorCode)) {
                            if (!"".equals(response.message)) {
                                ToastUtil.makeText(
                                        getContext(), response.message,
                                        2000, 0).show();
                            } else {
                                ToastUtil.makeText(
                                        getContext(),
                                        getResources().getString(
                                                R.string.data_error_tips),
                                        2000, 0).show();
                            }
                            return;
                        }
                        parseMoniHoldings(response, moniAccount);
                    }
                }
            });

        }

        public int getInstanceid() {
            int inst = -1;
            try {
                inst = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return inst;
        }

        /**
         * 解析模拟账户的持仓统计数据
         *
         * @param response
         * @param moniAccount
         */
        private void parseMoniHoldings(MoniResponse response, MoniAccount moniAccount) {
            // Only the first result row is read; an empty or missing result leaves the page and
            // cache as they are.
            Vector<HashMap<String, String>> resultList = response.resultList;
            if (resultList == null || resultList.size() == 0) {
                return;
            }
            HashMap<String, String> dataMap = resultList.get(0);
            // An account without a capital account is completed from the reply's usrid and logged
            // in instead of being shown; the statistics are displayed later through gotoWeituoHost
            // after that login.
            if (moniAccount.capitalAccount == null) { // 账号为空时取返回的usrid并登陆
                moniAccount.capitalAccount = dataMap.get("usrid");
                loginMoni(moniAccount);
                return;
            }
            RuntimeDataManager dataManager = MiddlewareProxy
                    .getmRuntimeDataManager();

            if (dataManager == null) {
                return;
            }
            // The holdings map and the entry for this yybId are created on demand, so a missing
            // map or missing entry never stops the update.
            HashMap<String, MoniHolding> holdingsMap = dataManager.getMoniHoldingsMap();
            if (holdingsMap == null) {
                holdingsMap = new HashMap<String, MoniHolding>();
                dataManager.setMoniHoldingsMap(holdingsMap);
            }
            MoniHolding holding = holdingsMap.get(moniAccount.yybId);
            if (holding == null) {
                holding = new MoniHolding();
            }
            if (dataMap != null) {
                holding.successRate = dataMap.get("xgcgl");
                holding.totalIncome = dataMap.get("syl");
                holding.monthIncome = dataMap.get("syl2");
                holding.weekIncome = dataMap.get("syl1");
                holding.monthTrades = dataMap.get("byczcs");
                String id = dataMap.get("id");
                String num = dataMap.get("num");
                double rank = 0;
                // Rank is the share of participants behind this one: with id 25 and num 200 it is
                // (200 - 25) / 200 × 100 = 87.5. Non-numeric values, or id greater than num, leave
                // it at 0.
                if (StringUtils4.isNumeric(id) && StringUtils4.isNumeric(num)) {
                    double intId = Double.parseDouble(id);
                    double intNum = Double.parseDouble(num);
                    if (intNum >= intId) {
                        rank = (intNum - intId) / intNum * 100;
                    }
                }

                // The int cast truncates, so 87.5 is stored as "87%"; id 0 with num 0 gives 0/0 =
                // NaN, which the cast turns into 0, so "0%".
                holding.rank = ((int) (rank)) + "%";
            }
            holdingsMap.put(moniAccount.yybId, holding);
            refreshMoniHoldings(holding, moniAccount, false);

        }

        /**
         * 解析trace账户数据
         *
         * @param jsonString
         */
        private void parseTraceData(final String jsonString) {
            // Parses the trace JSON; errorcode "0" fills the cached holding for this yybId from
            // the result object and redraws it. Other codes toast errormsg, and a JSONException
            // from bad text or a missing key is only printed.
            JSONObject jo = null;
            try {
                jo = new JSONObject(jsonString);
                // getString throws when errorcode is missing, so such a reply lands in the catch
                // block and shows nothing.
                if (TRACE_SUCCESS.equals(jo.getString("errorcode"))) {
                    RuntimeDataManager dataManager = MiddlewareProxy
                            .getmRuntimeDataManager();
                    if (dataManager != null) {
                        HashMap<String, MoniHolding> holdingsMap = dataManager
                                .getMoniHoldingsMap();
                        if (holdingsMap == null) {
                            holdingsMap = new HashMap<String, MoniHolding>();
                            dataManager.setMoniHoldingsMap(holdingsMap);
                        }
                        MoniHolding holding = holdingsMap.get(moniAccount.yybId);
                        if (holding == null) {
                            holding = new MoniHolding();
                        }
                        // Trace fields use different keys from the holdings reply, and rank is
                        // taken as sent rather than computed.
                        JSONObject result = jo.getJSONObject("result");
                        holding.rank = result.getString("rank");
                        holding.successRate = result.getString("xgcgl");
                        holding.totalIncome = result.getString("zylv");
                        holding.monthIncome = result.getString("yylv");
                        holding.weekIncome = result.getString("weekylv");
                        holding.monthTrades = result.getString("cpcs");
                        holdingsMap.put(moniAccount.yybId, holding);
                        refreshTraceHoldings(holding);
                    }

                } else {
                    ToastUtil.makeText(getContext(),
                            jo.getString("errormsg"), 2000,
                            0).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

    }

    /**
     * 刷新我的模拟交易界面
     *
     * @param holding
     * @param moniAccount
     */
    private void refreshMoniHoldings(final MoniHolding holding,
                                     final MoniAccount moniAccount, final boolean isRelogin) {
        // Redraws the statistics for a normal or moni account on the handler's thread; a null
        // holding or account leaves the page untouched.
        if (holding == null || moniAccount == null) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The header is chosen from yybId: the moni id and the trace id use fixed titles
                // with the moni logo, and any other id shows the account's own branch name with
                // the match logo.
                String divisionName = moniAccount.yybId;

                if (mMoniYybid.equals(divisionName)) {
                    mDivisionNameText.setText(getResources().getString(
                            R.string.weituo_login_moni_title_text));
                    mMoniImgView.setImageResource(R.drawable.moni_logo_image);
                } else if (TRACE_YYBID.equals(divisionName)) {
                    mDivisionNameText.setText(getResources().getString(
                            R.string.moni_first_divison_trace));
                    mMoniImgView.setImageResource(R.drawable.moni_logo_image);
                } else {
                    mDivisionNameText.setText(moniAccount.yybName);
                    mMoniImgView
                            .setImageResource(R.drawable.monidasai_logo_image);
                }
                // Without a total asset the capital text is normally left alone, so a value
                // already written by showDataToView is kept; on a re-login it is overwritten even
                // with an empty value.
                if (!TextUtils.isEmpty(holding.totalAsset) || isRelogin) {
                    mCapitalValueText.setText(holding.totalAsset);
                }
                // Income values are already percentages and go through
                // setNotPercentDecimalTextColor, while the success rate is a fraction shown ×100
                // without red or blue.
                mMonthTradesValueText.setText(holding.monthTrades);
                setNotPercentDecimalTextColor(mTotalIncomeValueText, holding.totalIncome, false);
                setNotPercentDecimalTextColor(mMonthIncomeValueText, holding.monthIncome, false);
                setNotPercentDecimalTextColor(mWeekIncomeValueText, holding.weekIncome, false);
                setPercentDecimalTextColor(mSuccessRateValueText, holding.successRate, false);
                mMoniRankText.setText(String.format(
                        getResources()
                                .getString(R.string.moni_first_rank_text),
                        holding.rank));
            }
        });
    }

    /**
     * 请求服务获取模拟账户的总资产
     */
    public class GetMoniChiCangInfoNetClient implements DataReceiver

    {

        /**
         * Table replies carry the total asset and go to showDataToView; text replies are accepted
         * but not used, and the client unregisters after any reply.
         */
        @Override
        public void receive(StuffBaseStruct arg0) {
            if (arg0 instanceof StuffTableStruct) {
                final StuffTableStruct stuffTableStruct = (StuffTableStruct) arg0;
                showDataToView(stuffTableStruct);
            } else if (arg0 instanceof StuffTextStruct) {
                final StuffTextStruct stuffTextStruct = (StuffTextStruct) arg0;
            }
            InstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            int instanceId = getInstanceId();
            MiddlewareProxy.request(QUERY_CHICANG_FRAMEID,
                    QUERY_CHICANG_PAGEID, instanceId, QUERY_CHICANG_REQUEST_TEXT);
        }

        /**
         * Unlike the other clients, any Exception from registration is caught, and -1 is returned
         * in that case.
         */
        private int getInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return instanceId;
        }

    }

    /**
     * Formats a value that is already a percentage, colouring positive red, negative blue and zero
     * or non-numeric text in the default dark colour. With isRefresh true it re-reads the view's
     * current text, which is how initTheme recolours values after a theme change.
     */
    private void setNotPercentDecimalTextColor(TextView textView,
                                               String percent, boolean isRefresh) {
        if (textView == null) {
            return;
        }
        // A missing value is treated as "0", which is shown as zero in the default colour.
        if (percent == null) {
            percent = "0";
        }
        // In refresh mode the passed value is ignored, so callers can pass null, as initTheme
        // does.
        if (isRefresh) {
            percent = textView.getText().toString();
        }
        int themeTextColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int themeBlue = ThemeManager.getColor(getContext(), R.color.new_blue);
        int themeRed = ThemeManager.getColor(getContext(), R.color.new_red);
        textView.setTextColor(themeTextColor);
        // Any text containing "%" loses its last character, so "12.3%" becomes "12.3" before
        // parsing.
        if (percent.contains("%")) {
            percent = percent.substring(0, percent.length() - 1);
        }
        // Text that is not numeric keeps its content; only the colour was reset above.
        if (!StringUtils4.isNumeric(percent))
            return;
        Double percentDouble = Double.parseDouble(percent);
        // For example, "-1.5" parses to -1.5, turns blue, and is rewritten through
        // fromDoulbeToString with two decimal places plus "%".
        if (percentDouble > 0) {
            textView.setTextColor(themeRed);
        } else if (percentDouble < 0) {
            textView.setTextColor(themeBlue);
        }
        textView.setText(fromDoulbeToString(percentDouble) + "%");
    }

    /**
     * All number text on the page goes through NumberFormatUtil with two decimal places, so every
     * value displays the same way.
     */
    private String fromDoulbeToString(double percent) {
        StringBuffer sb = new StringBuffer();
        NumberFormatUtil.formatTo(percent, 2, true, sb);
        return sb.toString();
    }

    /**
     * Formats a fraction as a percentage by multiplying by 100: "0.125" becomes 12.5 and is shown
     * with two decimal places plus "%". Red and blue are applied only when needRedAndBlue is true.
     */
    private void setPercentDecimalTextColor(TextView textView, String percent,
                                            boolean needRedAndBlue) {
        // A null value returns before the colour reset, so the view keeps both its old text and
        // its old colour.
        if (textView == null || percent == null) {
            return;
        }
        int themeTextColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int themeBlue = ThemeManager.getColor(getContext(), R.color.new_blue);
        int themeRed = ThemeManager.getColor(getContext(), R.color.new_red);
        textView.setTextColor(themeTextColor);
        if (!StringUtils4.isNumeric(percent))
            return;
        // Non-numeric text has already returned above, so the parse here only sees strings
        // StringUtils4 accepts as numbers.
        Double percentDouble = Double.parseDouble(percent);
        if (needRedAndBlue) {
            if (percentDouble > 0) {
                textView.setTextColor(themeRed);
            } else if (percentDouble < 0) {
                textView.setTextColor(themeBlue);
            }
        }
        // The ×100 is applied after colouring, so the sign test uses the original fraction; the
        // sign is the same either way.
        textView.setText(fromDoulbeToString(percentDouble * 100) + "%");
    }

    /**
     * Takes the total asset from the table reply, stores it in the cached holding of the data
     * manager's current account, and posts the text to the capital view.
     */
    private void showDataToView(StuffTableStruct stuffTableStruct) {
        if (stuffTableStruct == null)
            return;
        final String[][] tableDatas = new String[1][];
        // getData returns the whole column for this data id; a null column means the reply had no
        // total asset and nothing changes.
        tableDatas[0] = stuffTableStruct.getData(CHICANG_ZZC_DATA_ID);
        if (tableDatas[0] == null) {
            return;
        }
        // Only the first row is used as the capital value.
        final String capital = tableDatas[0][0];
        RuntimeDataManager dataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (dataManager != null) {
            HashMap<String, MoniHolding> holdingsMap = dataManager.getMoniHoldingsMap();
            MoniAccount moniAccount = dataManager.getMoniAccount();
            // The value is stored only into an existing holding entry; no map or entry is created
            // here, which is why gotoWeituoHost seeds a placeholder before requesting.
            if (holdingsMap != null && moniAccount != null) {
                MoniHolding holding = holdingsMap.get(moniAccount.yybId);
                if (holding != null) {
                    holding.totalAsset = capital;
                }
            }
        }
        // An empty value is stored but not displayed, so the capital view keeps its previous text.
        if (!TextUtils.isEmpty(capital)) {
            WeituoLoginMoni.this.post(new Runnable() {
                @Override
                public void run() {

                    if (mCapitalValueText != null) {
                        mCapitalValueText.setText(capital);
                    }
                }
            });
        }
    }

    public class MoniDasaiListNetClient implements DataReceiver {

        /**
         * Passed through unchanged to parseMoniAccounts; it decides whether the first account of
         * the fetched list is logged in.
         */
        public boolean isAutoLogin;

        public MoniDasaiListNetClient(boolean isAutoLogin) {
            this.isAutoLogin = isAutoLogin;
        }

        /**
         * Returns null for a null or empty mUserName, so request() sends nothing and does not
         * register.
         */
        private String getMoniDasaiListRequestText() {
            String peerName = mUserName;
            String requestText = null;
            if (TextUtils.isEmpty(peerName)) {
                requestText = null;
            } else {
                requestText = String.format(MONI_DASAI_URL, peerName);
            }

            return requestText;
        }

        @Override
        public void request() {
            String requestText = getMoniDasaiListRequestText();
            if (requestText == null) {
                return;
            }
            MiddlewareProxy.request(2110, 1101, getInstanceid(), requestText);
        }

        /**
         * Resource replies are processed on the handler's thread: the spin stops, an error code
         * shows a toast, and a "0" reply is parsed into accounts; any other struct type is
         * ignored.
         */
        @Override
        public void receive(final StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffResourceStruct) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mRefreshBtn != null) {
                            mRefreshBtn.clearAnimation();
                        }
                        StuffResourceStruct resStruct = (StuffResourceStruct) stuffBaseStruct;
                        MoniResponse response = new MoniResponse();
                        ResponseParser.parse(
                                new ByteArrayInputStream(resStruct.getBuffer()),
                                response);

                        if (!TRACE_SUCCESS.equals(response.errorCode)) {
                            if (!"".equals(response.message)) {
                                ToastUtil.makeText(
                                        getContext(), response.message,
                                        2000, 0).show();
                            } else {
                                ToastUtil.makeText(
                                        getContext(),
                                        getResources().getString(
                                                R.string.data_error_tips),
                                        2000, 0).show();
                            }
                            return;
                        }
                        parseMoniAccounts(response, isAutoLogin);
                    }
                });

            }
            // Unregistering happens on the delivering thread right away, while parsing still runs
            // later on the handler's thread.
            InstanceRegistry.unregister(this);
        }

        public int getInstanceid() {
            int inst = -1;
            try {
                inst = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return inst;
        }

    }

    /**
     * Turns the account-list reply into mMoniDasaiList. Rows with the moni yybid become the moni
     * account, rows with the trace yybid become the trace account, and all others are appended in
     * reply order; then the first entry may be logged in and drawn.
     */
    private void parseMoniAccounts(MoniResponse moniResponse, boolean isAutoLogin) {
        if (moniResponse == null) {
            return;
        }
        // During an auto-login, clearing mMoniAccount disables the menu until the login completes
        // and gotoWeituoHost sets it again.
        if (isAutoLogin) {
            mMoniAccount = null;
        }
        // The old list is emptied and dropped, so the cached list in the data manager, being the
        // same object, is emptied too until the new list replaces it below.
        if (mMoniDasaiList != null) {
            mMoniDasaiList.clear();
            mMoniDasaiList = null;
        }

        // From here on, a down touch on the account header is consumed unless the user is logged
        // in; see onTouch.
        moniLayout.setOnTouchListener(this);

        Vector<HashMap<String, String>> resultList = moniResponse.resultList;
        // A user with no accounts at all gets a new account through the add_user request instead.
        if (resultList == null || resultList.size() == 0) {
            openMoniNetClient = new OpenMoniNetClient();
            openMoniNetClient.request();
            return;
        }
        MoniAccount moniAccount = null;
        MoniAccount traceAccount = null;
        int len = resultList.size();
        // For example, yybids "27515", the moni id and "900" give the list [trace account, account
        // 900]; the moni account is only passed to setPendingAccount and is not put in the list.
        for (int i = 0; i < len; i++) {
            HashMap<String, String> dataMap = resultList.get(i);
            String yybid = dataMap.get("yybid");
            if (mMoniYybid.equals(yybid)) { // 抽取模拟账户
                moniAccount = WeituoLoginMoniManager.fillAccount(moniAccount, dataMap);
                // The moni account is handed to the manager as its pending account as soon as it
                // is found, independent of whether it ends up first in the list.
                WeituoLoginMoniManager.getInstance().setPendingAccount(moniAccount);
            } else if (TRACE_YYBID.equals(yybid)) {
                traceAccount = WeituoLoginMoniManager.fillAccount(traceAccount, dataMap);
            } else {
                // Every other row becomes its own account, so duplicate yybids give duplicate
                // entries.
                MoniAccount account = new MoniAccount();
                account = WeituoLoginMoniManager.fillAccount(account, dataMap);
                if (mMoniDasaiList == null)
                    mMoniDasaiList = new ArrayList<MoniAccount>();
                mMoniDasaiList.add(account);
            }
        }
        // Without a trace account, the moni account takes the first position instead.
        if (traceAccount == null)
            traceAccount = moniAccount;
        // With neither a trace nor a moni account, only the other accounts exist; an add_user
        // request is sent and the list is neither stored nor shown.
        if (traceAccount == null) {
            // 如果trace账户和模拟账户都没有，发送开户请求
            openMoniNetClient = new OpenMoniNetClient();
            openMoniNetClient.request();

            return;
        } else {
            // 将trace账户或moni账户，赋给比赛账户的第一项
            if (mMoniDasaiList == null)
                mMoniDasaiList = new ArrayList<MoniAccount>();
            // Inserting at index 0 makes the trace or moni account the entry that requestMoniDasai
            // logs into from the cache.
            mMoniDasaiList.add(0, traceAccount);
        }
        RuntimeDataManager dataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (dataManager != null) {
            dataManager.setMoniDasaiList(mMoniDasaiList);

        }
        // 自动登陆时登陆第一个账户
        if (isAutoLogin) {
            // Only the first account is logged in automatically; the others stay listed for later
            // selection.
            loginMoni(traceAccount);
        }
        // The header shows the first account right away, before any login or holdings reply.
        setDefaultMoniView(traceAccount);
    }

    /**
     * Sets only the header title and logo, using the same yybId rules as refreshMoniHoldings; it
     * runs directly, so callers must be on the view's thread.
     */
    private void setDefaultMoniView(MoniAccount account) {
        if (account == null) {
            return;
        }
        String divisionName = account.yybId;
        if (mMoniYybid.equals(divisionName)) {
            mDivisionNameText.setText(getResources().getString(
                    R.string.weituo_login_moni_title_text));
            mMoniImgView.setImageResource(R.drawable.moni_logo_image);
        } else if (TRACE_YYBID.equals(divisionName)) {
            mDivisionNameText.setText(getResources().getString(
                    R.string.moni_first_divison_trace));
            mMoniImgView.setImageResource(R.drawable.moni_logo_image);
        } else {
            mDivisionNameText.setText(account.yybName);
            mMoniImgView.setImageResource(R.drawable.monidasai_logo_image);
        }
    }

    /**
     * Draws trace statistics on the handler's thread with the trace header fixed, and leaves the
     * capital text as it is.
     */
    private void refreshTraceHoldings(final MoniHolding holding) {
        if (holding == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The trace title and moni logo are set without checking yybId, because only trace
                // replies reach this method.
                mDivisionNameText.setText(getResources().getString(
                        R.string.moni_first_divison_trace));
                mMoniImgView.setImageResource(R.drawable.moni_logo_image);
                mMonthTradesValueText.setText(holding.monthTrades);
                // Trace incomes are treated as fractions and coloured, so 0.05 shows as 5 with two
                // decimals plus "%" in red; the success rate is scaled the same way but not
                // coloured.
                setPercentDecimalTextColor(mTotalIncomeValueText, holding.totalIncome, true);
                setPercentDecimalTextColor(mMonthIncomeValueText, holding.monthIncome, true);
                setPercentDecimalTextColor(mWeekIncomeValueText, holding.weekIncome, true);
                setPercentDecimalTextColor(mSuccessRateValueText, holding.successRate, false);
                mMoniRankText.setText(String.format(
                        getResources()
                                .getString(R.string.moni_first_rank_text),
                        holding.rank));
            }
        });

    }

    /**
     * Jumps straight into a trade frame for the stock remembered in the data manager, chosen by
     * the stored navigation state, but only when the last trade login was on a moni branch.
     */
    private void jumpQuickTradeEvent() {
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance()
                .getLastLoginAccount();
        WeituoYYBInfo yybInfo = null;
        if (lastLoginAccount != null) {
            yybInfo = lastLoginAccount.getWeituoYYBInfo();
        }

        RuntimeDataManager dataManager = MiddlewareProxy
                .getmRuntimeDataManager();

        // Unlike request(), this looks only at the account's own branch info, with no lookup
        // fallback, so an account without it never jumps.
        if (dataManager == null || dataManager.getTransStock() == null
                || yybInfo == null || !yybInfo.isMoni) {// 进入之前不是模拟交易，那么就不会进模拟交易的买卖和持仓界面
            return;
        }
        EQAction action = null;
        EQBasicStockInfo transStock = dataManager.getTransStock();
        // Fallback action for navigation states not listed below: page 2607 with frame 0.
        action = new EQGotoPageNaviAction(1, 2607, 0);
        EQTechStockInfo stockInfo = new EQTechStockInfo(
                transStock.mStockName, transStock.mStockCode);
        // States 0, 1, 2 and 8 open the same frames onClick uses for buy (2682), sell (2604),
        // withdrawal (2683) and holdings (2605), and state 7 opens frame 4626 directly.
        if (dataManager.getNaviState() == 0) {
            action = new EQGotoPageNaviAction(1, 2607, 2682);
        } else if (dataManager.getNaviState() == 1) {
            action = new EQGotoPageNaviAction(1, 2607, 2604);
        } else if (dataManager.getNaviState() == 2) {
            action = new EQGotoPageNaviAction(1, 2607, 2683);
        } else if (dataManager.getNaviState() == 7) {
            action = new EQGotoFrameAction(0, 4626);
        } else if (dataManager.getNaviState() == 8) {
            action = new EQGotoPageNaviAction(1, 2607, 2605);
        }
        EQTechStockInfo param = stockInfo;
        // The stock's name and code are attached as param type 21 so the target frame opens on
        // that stock.
        action.setParam(new EQGotoParam(21,
                param));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Fills the header banner from the top config entry; when the entry or its title is unusable,
     * the banner is left untouched. configList and hotList are passed in but not read here.
     */
    private void refreshOperating(
            final MncgConfigManager.ConfigEntity operatingConfig,
            final ArrayList<MncgConfigManager.ConfigEntity> configList,
            final ArrayList<ArrayList<MncgConfigManager.ConfigEntity>> hotList) {
        if (operatingConfig == null) {
            return;
        }
        final String title = operatingConfig.title;
        // The literal text "null" counts as missing, just like null and the empty string.
        if (title == null || "".equals(title) || "null".equals(title)) {
            return;
        }
        mHeadOperatingContainer.requestFocus();
        mHeadOperatingText.setText(title);
        final String jumpUrl = operatingConfig.jumpUrl;
        final String needTitleBar = operatingConfig.needTitleBar;
        // The banner is shown even without a usable jump URL; it then just displays the title and
        // gains no click action.
        if (jumpUrl != null && !"".equals(jumpUrl) && !"null".equals(jumpUrl)) {
            mHeadOperatingContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // needTitleBar "1" opens the browser frame with a title bar and the banner
                    // title, and any other value opens the bare frame with only the URL.
                    if (JUMP_WEBVIEW_ISTITLEBAR.equals(needTitleBar)) {
                        jumpToWebViewWithTitleBar(jumpUrl, title);
                    } else {
                        jumpToWebViewWithNoTitleBar(jumpUrl);
                    }
                    MiddlewareProxy.saveBehaviorStr(CBAS_YUNYING
                            + operatingConfig.id);
                }
            });
        }
        // The banner becomes visible only after a valid title has been set; earlier returns keep
        // its previous state.
        mHeadOperatingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 跳转到带title的webview（用于运营位），点击运营位时进行跳转
     *
     * @param jumpUrl
     * @param title
     */
    private void jumpToWebViewWithTitleBar(String jumpUrl, String title) {
        // Opens frame 2804 with a browser entity built from the title and URL as param type 19.
        EQGotoFrameAction action = new EQGotoFrameAction(1, 2804);
        // setReplaceOld(true) is set on this jump only; the no-title-bar jump does not set it.
        action.setReplaceOld(true);
        EQGotoParam param = new EQGotoParam(19, CommonBrowserLayout
                .createCommonBrowserEnity(title, jumpUrl));
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 跳转到不带title的webview（用于运营位）
     *
     * @param jumpUrl
     */
    private void jumpToWebViewWithNoTitleBar(String jumpUrl) {
        // Opens frame 2808 with the raw URL as param type 19, with no title.
        EQAction eqAction = new EQGotoFrameAction(1, 2808);
        RuntimeParam param = new RuntimeParam(19, jumpUrl);
        eqAction.setParam(param);
        MiddlewareProxy.executorAction(eqAction);
    }

    /**
     * Installed on moniLayout by parseMoniAccounts. A down touch from a user who is not logged in
     * is consumed, which blocks the click and may open the login screen; all other touches are
     * left to normal handling.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Only ACTION_DOWN is checked, because consuming the down event is enough to keep the rest
        // of that gesture from producing a click.
        if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
            if (!handleViewGetTouch()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the button without removing it, so onForeground can show it again without rebuilding.
     */
    private void hideRefreshBtnFromTitleBar() {
        if (mRefreshContainer != null) {
            mRefreshContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the refresh container to the title bar, found as the RelativeLayout three levels
     * above this view. While this view has no parent it retries every 200 ms with no limit.
     */
    private void showRefreshView() {
        ViewGroup viewGroup = (ViewGroup) WeituoLoginMoni.this.getParent();
        // Until the page is attached, its ancestors cannot be reached, so the call is rescheduled
        // rather than dropped.
        if (viewGroup == null) {
            // 尚未添加到父布局时延迟重试
            WeituoLoginMoni.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRefreshView();
                }
            }, 200);
            return;
        }
        // Climbs two more parents to the title bar; if either is missing, or the result is not a
        // RelativeLayout, nothing is added and no retry happens.
        viewGroup = (ViewGroup) viewGroup.getParent();
        if (viewGroup != null) {
            viewGroup = (ViewGroup) viewGroup.getParent(); // titlebar
        }
        if (viewGroup != null && viewGroup instanceof RelativeLayout) {
            RelativeLayout titlebar = (RelativeLayout) viewGroup;
            int height = getResources().getDimensionPixelSize(
                    com.weldera.R.dimen.titlebar_height);
            // The container is a square as tall as the title bar, pinned right; the button inside
            // is as wide as the stock_add_warning_condition_edit_height dimension and as tall as
            // the title bar, centred vertically.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mRefreshContainer.setGravity(Gravity.CENTER);
            titlebar.addView(mRefreshContainer, params);
            int width = getResources().getDimensionPixelSize(
                    R.dimen.stock_add_warning_condition_edit_height);
            height = getResources().getDimensionPixelSize(
                    com.weldera.R.dimen.titlebar_height);
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(width, height);
            imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mRefreshContainer.addView(mRefreshBtn, imgParams);
        }
    }

    /**
     * Applies the current theme to every bound view; onForeground calls it on each show so a theme
     * change made while the page was hidden takes effect.
     */
    private void initTheme() {
        int textDarkColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(),
                R.color.weituo_firstpage_font_light_color);
        int bgColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int bgItemResID = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        mMoniRankText.setTextColor(textLightColor);
        mDivisionNameText.setTextColor(textDarkColor);
        mCapitalTitleText.setTextColor(textLightColor);
        mCapitalValueText.setTextColor(textDarkColor);
        mMonthTradesTitleText.setTextColor(textLightColor);
        mMonthTradesValueText.setTextColor(textDarkColor);
        mSuccessRateTitleText.setTextColor(textLightColor);
        mSuccessRateValueText.setTextColor(textDarkColor);
        mTotalIncomeTitleText.setTextColor(textLightColor);
        mTotalIncomeValueText.setTextColor(textDarkColor);
        mMonthIncomeTitleText.setTextColor(textLightColor);
        mMonthIncomeValueText.setTextColor(textDarkColor);
        mWeekIncomeTitleText.setTextColor(textLightColor);
        mWeekIncomeValueText.setTextColor(textDarkColor);
        // The dark colour set just above would overwrite red and blue, so the income views are
        // re-run in refresh mode to recolour them from their current text.
        setNotPercentDecimalTextColor(mTotalIncomeValueText, null, true);
        setNotPercentDecimalTextColor(mMonthIncomeValueText, null, true);
        setNotPercentDecimalTextColor(mWeekIncomeValueText, null, true);
        moniLayout.setBackgroundResource(bgItemResID);
        menuBuy.setBackgroundResource(bgItemResID);
        menuSale.setBackgroundResource(bgItemResID);
        menuWithdrawal.setBackgroundResource(bgItemResID);
        menuHoldings.setBackgroundResource(bgItemResID);
        menuSearch.setBackgroundResource(bgItemResID);
        menuBuyText.setTextColor(textLightColor);
        menuBuyImage.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_firstpage_icon_buy));
        menuSaleText.setTextColor(textLightColor);
        menuSaleImage.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_firstpage_icon_sale));
        menuWithdrawalText.setTextColor(textLightColor);
        menuWithdrawalImage.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_firstpage_icon_withdrawal));
        menuHoldingsText.setTextColor(textLightColor);
        menuHoldingsImage.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_firstpage_icon_holdings));
        menuSearchText.setTextColor(textLightColor);
        menuSearchImage.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_firstpage_icon_search));
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(bgColor);
        findViewById(R.id.line2).setBackgroundColor(bgColor);
        findViewById(com.evtanix.R.id.line3).setBackgroundColor(bgColor);
        findViewById(R.id.line4).setBackgroundColor(bgColor);
        findViewById(R.id.line5).setBackgroundColor(bgColor);
        findViewById(R.id.line6).setBackgroundColor(bgColor);
        findViewById(R.id.line7).setBackgroundColor(bgColor);
        mMatchManager.setTextColor(ThemeManager.getColor(getContext(),
                R.color.feedback_reply_content_color));
        initOperatingViewBackground();
    }

    /**
     * Themes the operating views that might be present: divider lines, item backgrounds, dark
     * titles and red subtitles; null lists and null entries are skipped.
     */
    private void initOperatingViewBackground() {
        if (mOperatingLineView != null) {
            for (int i = 0; i < mOperatingLineView.size(); i++) {
                View line = mOperatingLineView.get(i);
                if (line != null) {
                    line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
                }
            }
        }
        if (mOperatingItemView != null) {
            for (int i = 0; i < mOperatingItemView.size(); i++) {
                View item = mOperatingItemView.get(i);
                if (item != null) {
                    item.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
                }
            }
        }
        if (mOperatingTitleText != null) {
            for (int i = 0; i < mOperatingTitleText.size(); i++) {
                TextView title = mOperatingTitleText.get(i);
                if (title != null) {
                    title.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                }
            }
        }
        if (mOperatingSubTitleText != null) {
            for (int i = 0; i < mOperatingSubTitleText.size(); i++) {
                TextView subTitle = mOperatingSubTitleText.get(i);
                if (subTitle != null) {
                    subTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                }
            }
        }
    }
}
