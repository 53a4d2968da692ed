/*
 * Keeps one shared set of related trading accounts (ordinary and credit) for the logged-in user,
 * fetches that set from the server, shows a title-bar switch button and a bottom-sheet picker, and
 * logs in whichever account is chosen. Fetching starts from initViewData or setCallBack through
 * requestYihutongInfo, which calls the nested client. The client's receive fills four parallel
 * lists and the two selection indexes, then posts the refresh runnables and re-injects the switch
 * view. A picker tap or autoLogin reaches doLogin, which builds a WeituoLoginInfo from a stored
 * account and passes it to WeituoLoginManager with weituoLoginStateListener. That listener
 * forwards results to the weakly held per-type callback and a one-shot app listener, and opens a
 * password retry dialog when the server reports a wrong password. All state lives in public
 * mutable fields of the single instance, and logout resets most of it.
 */
package com.evtanix.android.weituo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.R;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.component.dialogplus.ListHolder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.IPOremindManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WeituoAccount2;
import unnamed.ClientMode;
import unnamed.DataReceiver;
import unnamed.DialogPlusBuilder;
import unnamed.DensityUtils;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.UiThreadHelper;
import unnamed.WeituoAccount;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WeituoLoginManager.WeituoLoginStateListener;
import unnamed.WeituoYYBInfo;
import unnamed.AppContext;
import unnamed.ScreenUtils;

/**
 * Results from IPOremindManager come back through notifyIPOremindData, which this class
 * implements.
 */
public class WeituoYihutongUtil implements IPOremindManager.IpoRemindCallback {
    /**
     * Created lazily by getInstance on its first call. The chained setters return this shared
     * instance rather than the receiver.
     */
    public static WeituoYihutongUtil instance = null;
    /**
     * An indexType equal to this value puts the class into one-account mode (isYihutong). That
     * mode changes which account doLogin uses, and it enables getYihutongScheme.
     */
    public static final int DEFAULT_TYPE_YIHUTONG_INDEX = 2;
    public static final String TAG = "WeituoYihutongUtil";
    /**
     * Milliseconds used in three places: the delay before the switch view is injected after
     * autoLogin, the delay before the IPO request runs, and the minimum gap between two
     * ordinary-account IPO requests.
     */
    public static final long DEFAULT_ADD_ACCOUNT_TIME = 500;
    /**
     * Password typed into the retry dialog. While it is non-empty, FakeAccount puts it on the
     * synthetic account and doLogin does not copy the stored password over it. It is cleared on
     * login success, in handleLoginFail and in logout.
     */
    public String tmpLoginPwd = "";
    //普通账号
    public List<String> ptAccount = new ArrayList<>();
    //信用账号
    public List<String> xyAccount = new ArrayList<>();
    //普通客户号
    public List<String> ptClientNumber = new ArrayList<>();
    //信用客户号
    public List<String> xyClientNumber = new ArrayList<>();
    //当前选中账号位置
    public int currentSelectPt = -1;
    /**
     * Both indexes point into ptAccount or xyAccount. They stay INVALID until receive finds a row
     * flagged as current, or until a list holds exactly one account, which forces the index to 0.
     */
    public int currentSelectXy = -1;
    //弹框中显示的营业部字符串数组
    public String[] yybStrs = new String[0];
    //当前选择的营业部位置
    public int indexYyb = -1;
    //弹框中显示的账号类型字符串数组
    public String[] typeStrs = new String[0];
    //当前选择的账号类型
    public int indexType = -1;
    //是否登录普通账号 true:是 false:否
    public boolean isLoginPt = false;
    /**
     * The isLoginPt value for which IPO data was last scheduled. When isLoginPt no longer matches
     * it, isNeedIPOManagerRequest schedules a new request.
     */
    public boolean isLatestPtLogin = true;
    //账号数据各列的id：账号类型、账号、是否当前账号、客户号
    public static final int[] IDS = new int[]{2112, 2908, 2113, 2111};
    /**
     * One client per instance. InstanceRegistry gives it an id in request, so the response comes
     * back to its receive.
     */
    public WeituoYihutongClient client;
    //当前是否是一户通打开界面
    public boolean isYihutong;
    //初始状态，默认普通账号
    public int currentType;

    /**
     * Right margin in pixels for the switch view, set to 10dp in initViewData. It stays 0 if
     * injectAndRemove runs first.
     */
    public int marginOffset;
    /**
     * Held weakly so the screens registered through setCallBack are not kept alive by this
     * singleton. getCallBack returns null once a screen has been collected.
     */
    public WeakReference<WeituoLoginStateListener> ptCallBack;
    public WeakReference<WeituoLoginStateListener> xyCallBack;
    /**
     * loginNo, ticketNo, userTicket, userType and custName are filled by the chained setters and
     * read back in getYihutongInfo. organizationNum is only stored and returned.
     */
    public String loginNo;
    public String ticketNo;
    public String userTicket;
    public String userType;
    public String custName;
    public String organizationNum;

    public static final String YHT_INFO_CUST_NAME = "cust_name";
    public static final String YHT_INFO_LOGIN_NO = "login_no";
    public static final String YHT_INFO_TERMINAL_INFO = "terminal_info";
    public static final String YHT_INFO_TICKET_NO = "ticket_no";
    public static final String YHT_INFO_CHANNEL = "channel";
    public static final String YHT_INFO_CHANNEL_DEFAULT = "TFX";
    public static final String YHT_INFO_LOGIN_TYPE = "login_type";
    //登录类型，Y-一户通登录，Z-普通账号，X-信用账号
    public static final String YHT_INFO_LOGIN_TYPE_PT = "Z";
    public static final String YHT_INFO_LOGIN_TYPE_XY = "X";
    public static final String YHT_INFO_LOGIN_TYPE_YHT = "Y";
    public static final String YHT_INFO_USER_TICKET = "user_ticket";
    public static final String YHT_INFO_USER_TYPE = "acct_type";

    //登录返回内容包含此字符串时，弹出密码输入框
    public static final String REL_ACCOUNT_LOGIN_FAIL_TYPE_PWD_ERROR = "密码错误";

    /**
     * Returned in place of a value whenever an account, index or configuration is missing, so
     * callers get an empty string instead of null.
     */
    public static final String EMPTY_STR = "";

    public static final String TIP_INPUT_PWD_EMPTY = "密码不能为空";
    public static final String DIALOG_SUBIT_STR = "确定";
    public static final String DIALOG_CANCEL_STR = "返回";

    //账号
    public static final int IDS_INDEX_ACCOUNT = 1;
    //账号类型 0:普通账号 其他:信用账号
    public static final int IDS_INDEX_ACCOUNT_TYPE = 0;
    //客户号
    public static final int IDS_INDEX_CLIENT_NUMBER = 3;
    //是否当前选中账号
    public static final int IDS_INDEX_CURRENT_ACCOUNT = 2;

    public static final String ACCOUNT_PT_PWD = "普通交易密码";
    public static final String ACCOUNT_XY_PWD = "信用交易密码";

    public static final String TIP_INPUT_PT_PWD = "请输入普通交易密码";
    public static final String TIP_INPUT_XY_PWD = "请输入信用交易密码";

    //账号是否被选中
    public static final int TYPE_UNSELECT_ACCOUNT = 0;
    public static final int TYPE_SELECT_ACCOUNT = 1;

    //登录的账号类型 (普通账号 信用账号)
    public static final int TYPE_PT_ACCOUNT = 0;
    public static final int TYPE_XY_ACCOUNT = 1;

    //游标无效
    public static final int INVALID = -1;

    /**
     * Posted to the UI thread by updateAccountShow when account data arrives for the matching
     * currentType. autoLogin stores them, and the retry dialog passes them back to autoLogin.
     */
    public Runnable updateAccountInfoPt;
    public Runnable updateAccountInfoXy;
    //首次登陆普通账号
    public boolean isFirstLoginPt = true;
    //首次登陆信用账号
    public boolean isFirstLoginXy = true;
    /**
     * Each view is inflated once and reused on every page. injectAndRemove detaches it from its
     * previous parent before adding it again.
     */
    public View switchViewPt;
    public View switchViewXy;
    /**
     * While true, a wrong-password response does not open the prompt here, so another listener can
     * show its own dialog. showLoginFailDialog sets it back to false.
     */
    public boolean isListenerHandleLoginDialog = false;
    public IPOremindManager mIPOremindManager;
    /**
     * Time of the last ordinary-account IPO request, used by the 500 ms throttle.
     */
    public long ptIPOLatestTime;
    /**
     * Set once any table response has been parsed. setCallBack only requests account data while
     * this is false, and logout clears it.
     */
    public boolean isRequestRelated = false;
    //待刷新的账户信息
    public Runnable waitingUpdateTitle = null;
    //外部的登录结果回调
    public WeituoLoginStateListener loginListenerForApp;
    /**
     * Set when a failure has been passed to loginListenerForApp. The next handleReceiveData then
     * drops that listener so it is not called a second time.
     */
    public boolean isLoginFailed;
    public RelevantAccountCallback mRelevantAccountCallback;

    /**
     * Number of 40dp rows that fit in the screen height. For example, a 1920px screen with 120px
     * rows gives 16. Account lists longer than this get a dialog capped at half the screen height.
     * A value of 0 is recomputed in showSwitchAccount.
     */
    public static int MAX_ITEM_NUM = ScreenUtils.getScreenHeight() / (HexinApplication
            .getHxApplication().getResources().getDimensionPixelSize(R.dimen.dp_40));

    /**
     * -1 means not read yet. 10000 shows account numbers unformatted, 0 formats them with
     * formatWeituoAccountStr, and any other value uses newFormatWeituoAccountStr.
     */
    public static int typeIsShowZJZHFull = -1;
    //读取资金账号是否完整显示的配置
    public static void initFunctionConfigInfo() {
        // When there is no function manager, the value stays -1, so getInstance tries to read it
        // again on every call.
        if (MiddlewareProxy.getFunctionManager() != null) {
            typeIsShowZJZHFull = MiddlewareProxy.getFunctionManager()
                    .getFunctionValue("weituo_zjzh_show_is_full", 10000);
        }
    }

    /**
     * Creates the data client and reads the display configuration.
     */
    public WeituoYihutongUtil() {
        client = new WeituoYihutongClient();
        initFunctionConfigInfo();
    }


    public static WeituoYihutongUtil getInstance() {
        if (instance == null) {
            instance = new WeituoYihutongUtil();
        }
        // Retries the configuration read that may have failed in the constructor because no
        // function manager existed yet.
        if (typeIsShowZJZHFull == -1) {
            initFunctionConfigInfo();
        }
        return instance;
    }

    /**
     * Returns the fund-account or credit-account prefix label from resources. Returns an empty
     * string when there is no activity.
     */
    public String getCurrentAccountType(boolean isPt) {
        Activity activity = MiddlewareProxy.getActivity();
        if (activity == null) {
            return "";
        }
        String accountTypeName = activity.getString(isPt
                ? com.evtanix.plat.android.R.string.weituo_login_yihutong_zjzh_prefix
                : com.evtanix.plat.android.R.string.weituo_login_yihutong_xyzh_prefix);
        return accountTypeName;
    }

    /**
     * Reads position 0 for ordinary and 1 for credit, whatever indexYyb is. If yybStrs holds one
     * entry, the credit branch comes back empty.
     */
    public String getCurrentYyb(boolean isPt) {
        int index = isPt ? 0 : 1;
        if (yybStrs.length > index) {
            return yybStrs[index];
        }
        return EMPTY_STR;
    }

    public String getCurrentAccount() {
        return getCurrentAccount(currentType == TYPE_PT_ACCOUNT);
    }

    public String getCurrentClientNumber() {
        return getCurrentClientNumber(currentType == TYPE_PT_ACCOUNT);
    }

    /**
     * Returns null, without touching runtime state, when there is no branch id. Otherwise it
     * clears the simulated account and the margin login flag before building the login record, so
     * calling it has side effects even if the login is never sent.
     */
    private WeituoLoginInfo buildWeituoLoginInfo(String yybId, String comPwd, int cbz,
                                                 int ztMode, String yzmEnc, String account,
                                                 String plainPassword, int accountType,
                                                 boolean savePwd, String loginFrom,
                                                 String mobileNo, boolean syncNew) {
        if (TextUtils.isEmpty(yybId)) {
            return null;
        }
        // 清除当前登录的模拟账户
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setMoniAccount(null);
            runtimeDataManager.setRzrqLoginState(false);
        }
        //建立登录报文
        String accountTypeStr = cbz + "";
        String ztModeStr = ztMode + "";
        WeituoLoginInfo mWeituoLoginInfo = new WeituoLoginInfo(account, plainPassword, comPwd,
                accountTypeStr, ztModeStr, yzmEnc, yybId, null, savePwd, loginFrom,
                syncNew);
        mWeituoLoginInfo.accountNatureType = accountType;
        mWeituoLoginInfo.mMobileNo = mobileNo;
        return mWeituoLoginInfo;
    }

    /**
     * Returns an empty string when no user info is available. Otherwise it returns whatever
     * getMobile gives.
     */
    private String getPhoneNumber() {
        String number = "";
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            number = userInfo.getMobile();
        }
        return number;
    }


    /**
     * 填充信息
     *
     * @param yybStrs   营业部id数组
     * @param indexYyb  营业部位置
     * @param typeStrs  账号类型数组
     * @param indexType 账号类型
     */
    public void initViewData(String[] yybStrs, int indexYyb, String[] typeStrs, int indexType) {
        // Stores the dialog arrays and indexes first, so getCurrentYyb works even if no activity
        // is present.
        this.yybStrs = yybStrs;
        this.indexYyb = indexYyb;
        this.typeStrs = typeStrs;
        this.indexType = indexType;
        isYihutong = (indexType == DEFAULT_TYPE_YIHUTONG_INDEX);

        // Without an activity, the method returns before requesting data or inflating views. The
        // switch views stay null in that case, and injectAndRemove does nothing.
        Context context = MiddlewareProxy.getCurrentActivity();
        if (context == null) {
            return;
        }

        //请求一户通账号数据
        requestYihutongInfo();

        marginOffset = DensityUtils.dipToPx(10);
        // The null checks make repeated initViewData calls reuse the existing views and their
        // listeners.
        if (switchViewPt == null) {
            switchViewPt = LayoutInflater.from(context)
                    .inflate(com.evtanix.plat.android.R.layout.view_yihutong_switch_account, null, false);
            switchViewPt.setTag(TYPE_PT_ACCOUNT);
            // The view's tag holds its account type, so a tap opens the picker for that type.
            switchViewPt.setOnClickListener(v -> showSwitchAccount((int) v.getTag()));
        }
        if (switchViewXy == null) {
            switchViewXy = LayoutInflater.from(context)
                    .inflate(com.evtanix.plat.android.R.layout.view_yihutong_switch_account, null, false);
            switchViewXy.setTag(TYPE_XY_ACCOUNT);
            switchViewXy.setOnClickListener(v -> showSwitchAccount((int) v.getTag()));
        }
    }

    /**
     * 注入标题栏view
     *
     * @param type 账号类型 普通 or 信用
     */
    public void injectView(final int type) {
        // Records which type is shown. isNeedIPOManagerRequest compares this value with
        // isLatestPtLogin.
        isLoginPt = (type == TYPE_PT_ACCOUNT);

        if (isLoginPt) {
            injectAndRemove(switchViewPt, ptAccount.size());
        } else {
            injectAndRemove(switchViewXy, xyAccount.size());
        }
    }

    /**
     * 移除并添加顶部账号切换view
     *
     * @param v    标题栏view
     * @param size 账号个数
     */
    private void injectAndRemove(final View v, int size) {
        // Returns without changes when the view was never inflated or the current page has no
        // account_layout.
        if (v == null) {
            return;
        }
        RelativeLayout layout = MiddlewareProxy.getCurrentPage().getView()
                .findViewById(com.evtanix.plat.android.R.id.account_layout);
        if (layout == null) {
            return;
        }
        // Runs on the UI thread. The view is always removed from its old parent first because
        // Android refuses to add a child that already has a parent.
        UiThreadHelper.post(() -> {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
            // With zero or one account, the view stays detached, so no switch button is shown.
            if (size <= 1) {
                //只有一个账号  不需要显示切换view
                return;
            }
            Context context = v.getContext();
            ((TextView) v).setTextColor(ThemeManager.getColor(context, com.obrito.module.anychat.R.color.white));
            v.setBackgroundResource(ThemeManager.getDrawableRes(context,
                    com.evtanix.plat.android.R.drawable.view_yihutong_switch_account_bg));
            layout.addView(v);
            if (layout instanceof RelativeLayout) {
                // Anchors the button to the right edge, vertically centred, with marginOffset
                // pixels of right margin.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                params.rightMargin = marginOffset;
                v.setLayoutParams(params);
            }
        });
    }


    /**
     * Schedules IPO reminder data and, in some cases, the risk-rule check. It runs after each
     * successful login and after each account-data request.
     */
    private void isNeedIPOManagerRequest() {
        boolean isPt = (currentType == TYPE_PT_ACCOUNT);
        // Acts only when the shown type changed since the last request, or before the first login
        // of either type has been handled.
        if (isLoginPt != isLatestPtLogin || isFirstLoginPt || isFirstLoginXy) {
            if (isPt) {
                //防止短时间内多次请求，做限制
                if (System.currentTimeMillis() - ptIPOLatestTime < DEFAULT_ADD_ACCOUNT_TIME) {
                    return;
                }
                ptIPOLatestTime = System.currentTimeMillis();
            }
            // Recorded before the delayed task runs, so a second call within the delay with the
            // same isLoginPt does not schedule again unless a first-login flag is still set.
            isLatestPtLogin = isLoginPt;
            //请求IPO数据
            UiThreadHelper.postDelayed(() -> {
                mIPOremindManager = new IPOremindManager();
                mIPOremindManager.startRemind(!isPt, WeituoYihutongUtil.this);
                // The first ordinary login skips the risk check. Every other run checks only when
                // is_query_user_risk_info equals 10000, passing "rzrqlogin" for credit and an
                // empty string for ordinary.
                if (isPt && isFirstLoginPt) {
                    //首次登陆普通账号，不请求风控规则
                } else {
                    FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                    if (functionManager != null
                            && functionManager.getFunctionValue("is_query_user_risk_info", 0) == 10000) {
                        //风控规则请求（首次登陆普通账号 不请求）
                        RiskManager.getInstance().requestCheck(isPt ? "" : "rzrqlogin");
                    }
                }
                // Both first-login flags are cleared together, whichever type triggered the run.
                isFirstLoginPt = false;
                isFirstLoginXy = false;
            }, DEFAULT_ADD_ACCOUNT_TIME);
        }
    }

    /**
     * Requests the related-account table for the current page and turns the response into the
     * outer lists and selection indexes.
     */
    public class WeituoYihutongClient implements DataReceiver {

        @Override
        public void request() {
            int uid = InstanceRegistry.getInstanceIdQuietly(this);
            MiddlewareProxy.request(MiddlewareProxy.getCurrentPageId(), 20311, uid, "");
        }

        @Override
        public void receive(final StuffBaseStruct spuff) {
            // Responses that are not tables skip parsing but still reach mRelevantAccountCallback
            // below.
            if (spuff instanceof StuffTableStruct) {
                isRequestRelated = true;
                StuffTableStruct model = (StuffTableStruct) spuff;
                String[] accountType = model.getData(IDS[IDS_INDEX_ACCOUNT_TYPE]);
                String[] accounts = model.getData(IDS[IDS_INDEX_ACCOUNT]);
                String[] currentAccounts = model.getData(IDS[IDS_INDEX_CURRENT_ACCOUNT]);
                String[] clientNumbers = model.getData(IDS[IDS_INDEX_CLIENT_NUMBER]);

                // The lists are cleared before the validity check, so a table whose type and
                // account columns differ in length leaves all four lists empty.
                ptAccount.clear();
                xyAccount.clear();
                ptClientNumber.clear();
                xyClientNumber.clear();
                // The type and account columns must match in length. The current-account and
                // client-number columns may be shorter or missing.
                if (accountType != null && accounts != null && accountType.length == accounts.length) {
                    // Counters start at -1 so that, after each increment, they equal the position
                    // just added to their own list.
                    int xyCount = -1;
                    int ptCount = -1;
                    for (int i = 0; i < accounts.length; i++) {
                        String type = accountType[i];
                        // A row counts as selected only when its current-account column is exactly
                        // "1".
                        boolean isSelected = currentAccounts != null && currentAccounts.length > i
                                && String.valueOf(TYPE_SELECT_ACCOUNT).equals(currentAccounts[i]);
                        // Type "0" is ordinary. Any other value, including null, is treated as
                        // credit.
                        if (String.valueOf(TYPE_PT_ACCOUNT).equals(type)) {
                            //普通账号
                            ptAccount.add(accounts[i]);
                            // An empty placeholder keeps the client-number list the same length as
                            // the account list, so both can be read with one index.
                            if (clientNumbers != null && clientNumbers.length > i){
                                ptClientNumber.add(clientNumbers[i]);
                            } else{
                                ptClientNumber.add(EMPTY_STR);
                            }
                            ptCount++;
                            // Only the first flagged row is taken, and only while no selection
                            // exists. For example, if the user picked index 2 earlier and the
                            // server now flags index 0, index 2 is kept.
                            if (currentSelectPt == INVALID && isSelected){
                                currentSelectPt = ptCount;
                            }
                        } else {
                            //信用账号
                            xyAccount.add(accounts[i]);
                            if (clientNumbers != null && clientNumbers.length > i){
                                xyClientNumber.add(clientNumbers[i]);
                            } else{
                                xyClientNumber.add(EMPTY_STR);
                            }
                            xyCount++;
                            if (currentSelectXy == INVALID && isSelected) {
                                currentSelectXy = xyCount;
                            }
                        }
                    }
                    // A single credit account is always selected, even if no row was flagged.
                    if (xyAccount.size() > 0 && xyAccount.size() == 1){
                        //只有一个信用账号
                        currentSelectXy = 0;
                    }
                    // The same rule applies to a single ordinary account.
                    if (ptAccount.size() > 0 && ptAccount.size() == 1){
                        //只有一个普通账号
                        currentSelectPt = 0;
                    }
                    // Refreshes the account display first, then re-injects the switch view so it
                    // appears once more than one account is known.
                    updateAccountShow();
                    injectView(currentType);
                }
            }
            // Notifies the listener for every response, including malformed or non-table ones.
            if (mRelevantAccountCallback != null){
                mRelevantAccountCallback.onAccountDataReceived();
            }
        }

    }

    public String getLoginNo() {
        return loginNo;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public String getUserTicket() {
        return userTicket;
    }

    public String getOrganizationNum() {
        return organizationNum;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Builds the account to log in for the selected related account. It copies the last login
     * account, then replaces the account number, nature type and type code. Returns null when
     * there is no last account or the selection is outside the list.
     */
    private WeituoAccount FakeAccount(int currentType) {
        // 0 for ordinary and 1 for credit. The generator receives this plus one, while the nature
        // type and type code receive it unchanged. For an ordinary account, that means 1, 0 and
        // "0".
        int accountTypeIndex = (currentType == TYPE_PT_ACCOUNT) ? 0 : 1;
        WeituoAccount accont = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (accont == null) {
            return null;
        }
        WeituoAccount newAccount = WeituoAccount.generateAccountByAccountNatureType(accountTypeIndex + 1);
        newAccount.copyData(accont);
        List<String> accounts;
        if (currentType == TYPE_PT_ACCOUNT) {
            accounts = ptAccount;
        } else {
            accounts = xyAccount;
        }
        int currentSelect;
        if (currentType == TYPE_PT_ACCOUNT) {
            currentSelect = currentSelectPt;
        } else {
            currentSelect = currentSelectXy;
        }
        if (currentSelect > -1 && currentSelect < accounts.size()) {
            newAccount.setAccount(accounts.get(currentSelect));
        } else {
            return null;
        }
        newAccount.setAccountNatureType(accountTypeIndex);
        newAccount.setAccountType(String.valueOf(accountTypeIndex));
        String accountType = "";
        WeituoYYBInfo weituoYybInfo = newAccount.getWeituoYYBInfo();
        // The type name is replaced only when the branch info yields a non-empty label. Otherwise
        // the copied name stays.
        if (weituoYybInfo != null) {
            accountType = weituoYybInfo.getAccountTypeText(String.valueOf(accountTypeIndex));
        }
        if (!TextUtils.isEmpty(accountType)) {
            newAccount.setAccountTypeName(accountType);
        }
        newAccount.setLoginSuccessTime(new Date().getTime());
        // A password from the retry dialog replaces the copied one.
        if (!TextUtils.isEmpty(tmpLoginPwd)) {
            newAccount.setPWDText(tmpLoginPwd);
        }
        return newAccount;
    }

    /**
     * 当前选中的账号
     *
     * @param isPt 是否是普通账号
     */
    public String getCurrentAccount(boolean isPt) {
        // Returns an empty string when the selection for the requested type is INVALID or not
        // below the list size. Otherwise it returns the account at that index.
        if (isPt && (currentSelectPt == INVALID || ptAccount.size() <= currentSelectPt)
                || !isPt && (currentSelectXy == INVALID || xyAccount.size() <= currentSelectXy)) {
            return EMPTY_STR;
        }
        List<String> accounts;
        int currentSelect;
        if (isPt) {
            accounts = ptAccount;
            currentSelect = currentSelectPt;
        } else {
            accounts = xyAccount;
            currentSelect = currentSelectXy;
        }
        return accounts.get(currentSelect);
    }

    /**
     * 当前选中客户号
     *
     * @param isPt 是否是普通账号
     */
    public String getCurrentClientNumber(boolean isPt) {
        // Same bounds rule as getCurrentAccount, applied to the client-number lists.
        if (isPt && (currentSelectPt == INVALID || ptClientNumber.size() <= currentSelectPt)
                || !isPt && (currentSelectXy == INVALID || xyClientNumber.size() <= currentSelectXy)) {
            return EMPTY_STR;
        }
        List<String> accounts;
        int currentSelect;
        if (isPt) {
            accounts = ptClientNumber;
            currentSelect = currentSelectPt;
        } else {
            accounts = xyClientNumber;
            currentSelect = currentSelectXy;
        }
        return accounts.get(currentSelect);
    }

    /**
     * 自动登录
     *
     * @param type              账号类型
     * @param updateAccountInfo 账号数据到达后刷新账号显示
     */
    public WeituoYihutongUtil autoLogin(int type, Runnable updateAccountInfo) {
        // doLogin is skipped when the list is empty, but the runnable is still stored, so it runs
        // once account data arrives.
        if (type == TYPE_PT_ACCOUNT) {
            if (ptAccount.size() > 0) {
                doLogin(type, currentSelectPt);
            }
            updateAccountInfoPt = updateAccountInfo;
        } else {
            if (xyAccount.size() > 0) {
                doLogin(type, currentSelectXy);
            }
            updateAccountInfoXy = updateAccountInfo;
        }
        // Injection waits 500 ms and is scheduled whether or not a login was sent.
        UiThreadHelper.postDelayed(() -> injectView(type), DEFAULT_ADD_ACCOUNT_TIME);
        return getInstance();
    }

    /**
     * Logs in the account at index of the given type's list. Nothing is sent when the account
     * cannot be resolved, the index is out of range, or no branch id is found.
     */
    public void doLogin(int type, int index) {
        WeituoAccount accont;
        // One-account mode uses the last login account as it is. Otherwise a synthetic account is
        // built from the current selection, not from index.
        if (isYihutong) {
            accont = WeituoAccountManager.getInstance().getLastLoginAccount();
        } else {
            accont = FakeAccount(type);
        }
        boolean isPt = (type == TYPE_PT_ACCOUNT);

        WeituoAccountManager arInstance = WeituoAccountManager.getInstance();
        WeituoAccount lastLoginAccont =
                isPt ? arInstance.getLastLoginPTAccount()
                        : arInstance.getLastLoginRZRQAccount();
        // When a previously logged-in account of the same kind exists and differs from the account
        // resolved above, nothing is sent and no callback fires. When it matches and no password
        // was typed into the retry dialog, its stored password is copied over so the login can
        // proceed without asking for it again.
        if (lastLoginAccont != null && accont != null) {
            if (!TextUtils.equals(lastLoginAccont.getAccount(), accont.getAccount())) {
                return;
            } else if (TextUtils.isEmpty(tmpLoginPwd)) {
                accont.setPWDText(lastLoginAccont.getPWDText());
            }
        }

        // The index must fall inside the list for the type. For example, index -1, or index 3 with
        // three accounts, fails here.
        List<String> accountList = isPt ? ptAccount : xyAccount;
        boolean isMatchChildCount = index >= 0 && accountList.size() > index;

        // A failure is reported only to the app listener, which is then cleared so it hears one
        // result. Type callbacks are not called here.
        if (accont == null || !isMatchChildCount) {
            //未获取保存账号
            if (loginListenerForApp != null) {
                loginListenerForApp.onWeituoLoginFaild(null, null, null);
                loginListenerForApp = null;
            }
            return;
        }

        String account = accountList.get(index);
        WeituoYYBInfo yyb = accont.getWeituoYYBInfo();
        // If the account carries no branch info, it is looked up by the account's two ids.
        if (yyb == null) {
            yyb = WeituoAccountManager.getInstance().getWeituoYYBInfoManager()
                    .findYyb(accont.getWtId(), accont.getQsId());
        }
        String yybId = WeituoLoginInfo.getYybId(yyb);
        // The login manager receives 1 for ordinary and 2 for credit.
        int accountLoginType = isPt ? 1 : 2;
        // Integer.parseInt throws NumberFormatException if the stored value is not a decimal
        // integer, which stops the login before anything is sent.
        int ztMode = Integer.parseInt(accont.getmYybIndex());
        int cbz = accont.getAccountTypeInteger();

        // The auto-relogin manager is given the login record and the current time before the login
        // is sent.
        TransAutoReloginManager manager = TransAutoReloginManager.getInstance(MiddlewareProxy
                .getHexin());
        WeituoLoginInfo mWeituoLoginInfo = buildWeituoLoginInfo(yybId, accont.getComPWDText(),
                ztMode, cbz, accont.getDynamicPWDText(), accont.getAccount(), accont.getPWDText(),
                accont.getAccountNatureType(), accont.isSaveComPWD(),
                "1", getPhoneNumber(), accont.isSynccc());
        // Returns silently, without a callback, when the branch id is empty.
        if (mWeituoLoginInfo == null) {
            return;
        }
        manager.setLastTransLoginData(mWeituoLoginInfo);
        manager.setLastTransLoginTime(System.currentTimeMillis());
        if (isYihutong) {
            //标记由一户通入口登录
            mWeituoLoginInfo.loginEntry = "2";
        }
        // Cleared before each attempt so that an earlier failure does not drop the app listener on
        // this attempt's data.
        isLoginFailed = false;
        WeituoLoginManager.getInstance().login(weituoLoginStateListener, mWeituoLoginInfo, 0, accountLoginType, yyb);
        // Sends what=1 to the switch-account handler with the tip text built for a null account.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = WeiTuoUtil.getChangeAccountTip((WeituoAccount2) null);
        WeituoSwitchAccountManager.getInstance().handler.sendMessage(msg);
    }

    /**
     * Receives every login result started by doLogin. It forwards each result to the callback
     * registered for the currentType at the time the result arrives, then to the one-shot app
     * listener.
     */
    public WeituoLoginStateListener weituoLoginStateListener = new WeituoLoginStateListener() {
        @Override
        public void handleReceiveData(StuffBaseStruct header,
                                      WeituoLoginInfo mWeituoLoginInfo) {
            WeituoLoginStateListener callBack = getCallBack(currentType);
            if (callBack != null) {
                callBack.handleReceiveData(header, mWeituoLoginInfo);
            }
            if (loginListenerForApp != null){
                loginListenerForApp.handleReceiveData(header, mWeituoLoginInfo);
                // If a failure was already reported, the app listener is released after this data
                // call, so a later success does not reach it.
                if (isLoginFailed){
                    //防止错误密码走登陆流程后，再调用一次loginsuccess 回调
                    loginListenerForApp = null;
                }
            }
            // A text response containing the password-error text shows the server's prompt, then
            // the retry dialog, unless another listener has claimed dialog handling.
            if (header instanceof StuffTextStruct) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) header;
                String caption = stuffTextStruct.getCaption();
                String content = stuffTextStruct.getContent();
                if (content.contains(REL_ACCOUNT_LOGIN_FAIL_TYPE_PWD_ERROR) && !isListenerHandleLoginDialog){
                    handleLoginFail(caption, content);
                }
            }
        }

        @Override
        public void onWeituoLoginFaild(String account,
                                       String accountType,
                                       WeituoLoginInfo mWeituoLoginInfo) {
            WeituoLoginStateListener callBack = getCallBack(currentType);
            if (callBack != null) {
                callBack.onWeituoLoginFaild(account, accountType, mWeituoLoginInfo);
            }
            if (loginListenerForApp != null){
                loginListenerForApp.onWeituoLoginFaild(account, accountType, mWeituoLoginInfo);
                // Marks the failure so the following handleReceiveData releases the app listener.
                isLoginFailed = true;
            }
        }

        @Override
        public void onWeituoLoginSuccess(String account, String name, WeituoLoginInfo mWeituoLoginInfo) {
            // Cleared first so the typed password is not reused on later logins.
            WeituoYihutongUtil.this.tmpLoginPwd = "";
            WeituoLoginStateListener callBack = getCallBack(currentType);
            if (callBack != null) {
                callBack.onWeituoLoginSuccess(account, name, mWeituoLoginInfo);
            }
            if (loginListenerForApp != null){
                loginListenerForApp.onWeituoLoginSuccess(account, name, mWeituoLoginInfo);
                //防止错误密码走自动登陆流程后，再调用一次loginsuccess 回调
                loginListenerForApp = null;
            }
            // Marks the runtime as logged in before scheduling the IPO check.
            setLoginState(true);
            isNeedIPOManagerRequest();
        }

    };

    /**
     * Writes the login flag through AppContext's runtime data manager.
     */
    private void setLoginState(boolean isLogin) {
        AppContext.getInstance().getRuntimeDataManager().setLoginState(isLogin);
    }

    /**
     * 新增账号，展示账号信息
     */
    private void updateAccountShow() {
        // Only the runnable for currentType is posted. waitingUpdateTitle is posted on every call
        // and is never cleared here.
        if (currentType == TYPE_PT_ACCOUNT && updateAccountInfoPt != null) {
            UiThreadHelper.post(updateAccountInfoPt);
        } else if (currentType == TYPE_XY_ACCOUNT && updateAccountInfoXy != null) {
            UiThreadHelper.post(updateAccountInfoXy);
        }
        if (waitingUpdateTitle != null) {
            UiThreadHelper.post(waitingUpdateTitle);
        }
    }

    /**
     * Clears the account lists, selections, dialog arrays, first-login flags and typed password.
     * loginNo, ticketNo and the other session strings, the callbacks and the switch views are
     * kept.
     */
    public void logout() {
        ptAccount.clear();
        xyAccount.clear();
        ptClientNumber.clear();
        xyClientNumber.clear();
        isFirstLoginPt = true;
        isFirstLoginXy = true;
        isLoginPt = false;
        isLatestPtLogin = true;
        currentSelectPt = INVALID;
        currentSelectXy = INVALID;
        updateAccountInfoPt = null;
        updateAccountInfoXy = null;
        yybStrs = new String[0];
        indexYyb = INVALID;
        typeStrs = new String[0];
        indexType = INVALID;
        isYihutong = false;
        tmpLoginPwd = "";
        isRequestRelated = false;
        if (mRelevantAccountCallback != null){
            mRelevantAccountCallback.onLogout();
        }
    }

    /**
     * Posts a dialog to the UI thread that asks for the trading password of the given type and
     * retries the login with it.
     */
    public void showLoginFailDialog(final int type) {
        //弹出密码输入框，重新输入交易密码
        UiThreadHelper.post(() -> {
            final Activity activity = MiddlewareProxy.getActivity();
            if (activity == null) {
                return;
            }
            boolean isPtAccount = (type == TYPE_PT_ACCOUNT);
            View view = LayoutInflater.from(activity).inflate(
                    com.evtanix.plat.android.R.layout.view_rzrq_login_for_special,
                    null);
            TextView reloginTV = (TextView) view
                    .findViewById(com.evtanix.plat.android.R.id.rzrq_relogin_tv);
            final EditText reloginEditText = (EditText) view
                    .findViewById(com.evtanix.plat.android.R.id.rzrq_relogin_ed);
            reloginTV.setText("");
            reloginEditText.setBackgroundResource(ThemeManager.getDrawableRes(activity,
                    com.evtanix.plat.android.R.drawable.set_param_edit_nomal));
            reloginEditText.setTextColor(ThemeManager.getColor(activity, com.weldera.R.color.black));
            reloginEditText.setHintTextColor(ThemeManager.getColor(activity,
                    com.evtanix.plat.android.R.color.gray_666666));
            reloginEditText.setHint(isPtAccount
                    ? TIP_INPUT_PT_PWD
                    : TIP_INPUT_XY_PWD);
            final Dialog dialog = DialogFactory.createThreeBtnDialog(activity,
                    isPtAccount ? ACCOUNT_PT_PWD : ACCOUNT_XY_PWD,
                    view,
                    DIALOG_CANCEL_STR, null, DIALOG_SUBIT_STR, (btnView, dialog1) -> {
                        // An empty entry shows a toast and keeps the dialog open. Otherwise the
                        // password is stored, and autoLogin retries with the current selection and
                        // the stored refresh runnable.
                        if (!EMPTY_STR.equals(reloginEditText.getText().toString())) {
                            tmpLoginPwd = reloginEditText.getText().toString();
                            autoLogin(type, type == TYPE_PT_ACCOUNT ? updateAccountInfoPt : updateAccountInfoXy);
                            if (dialog1 != null) {
                                dialog1.dismiss();
                            }
                        } else {
                            ToastUtil.makeText(activity, TIP_INPUT_PWD_EMPTY, 4000).show();
                        }
                    });
            // Cancel closes the dialog and sets the runtime login state to false.
            View cancleBtn = dialog.findViewById(com.evtanix.plat.android.R.id.cancel_btn);
            cancleBtn.setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                setLoginState(false);
            });
            dialog.show();
        });
        // Runs right away, before the posted dialog appears, so the next wrong-password response
        // is handled here again.
        setListenerHandleLoginDialog(false);
    }

    /**
     * 弹出切换账号dialog
     *
     * @param type 账号类型 普通 or 信用
     */
    public void showSwitchAccount(int type) {
        // Builds and shows a bottom sheet listing the accounts of the given type, with the current
        // one highlighted. Tapping an account selects it and logs it in.
        Activity activity;
        if ((activity = MiddlewareProxy.getCurrentActivity()) == null) {
            return;
        }

        int bgColor = ThemeManager.getColor(activity, com.obrito.module.anychat.R.color.white);
        int titleColor = ThemeManager.getColor(activity, com.evtanix.plat.android.R.color.yihutong_title_color);
        int titleAcountColor = ThemeManager.getColor(activity,
                com.evtanix.plat.android.R.color.yihutong_title_account_color);
        int titleSelectCor = ThemeManager.getColor(activity,
                com.evtanix.plat.android.R.color.yihutong_title_select_color);
        int cancelColor = ThemeManager.getColor(activity, com.evtanix.plat.android.R.color.yihutong_cancel_color);
        int lineColor = ThemeManager.getColor(activity, com.evtanix.plat.android.R.color.yihutong_line_color);

        String accountType = getCurrentAccountType(type == TYPE_PT_ACCOUNT);
        int currentSelect;
        String userInfo = "";
        // The header shows the last login account's type name followed by its number, formatted by
        // the same display setting as the list rows.
        WeituoAccount las = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (las != null) {
            String String = las.getAccount();
            if (typeIsShowZJZHFull != 10000) {
                if (typeIsShowZJZHFull == 0) {
                    String = WeituoAccount.formatWeituoAccountStr(String);
                } else {
                    String = WeituoAccount.newFormatWeituoAccountStr(String);
                }
            }
            String accountTypeName = las.getAccountTypeName();
            userInfo = accountTypeName + String;
        }
        // The selection is captured when the dialog is built, so the highlight does not change
        // while the dialog is open.
        if (type == TYPE_PT_ACCOUNT) {
            currentSelect = currentSelectPt;
        } else {
            currentSelect = currentSelectXy;
        }

        //dialog 顶部
        View title = LayoutInflater.from(activity)
                .inflate(com.evtanix.plat.android.R.layout.view_yihutong_title, null, false);
        title.setBackgroundColor(bgColor);
        title.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.dp_55)));
        ((TextView) title.findViewById(com.evtanix.zzyq.R.id.tv_title)).setTextColor(titleColor);
        TextView tv = title.findViewById(com.evtanix.plat.android.R.id.tv_account);
        tv.setText(userInfo);
        tv.setTextColor(titleAcountColor);
        title.findViewById(com.evtanix.plat.android.R.id.line_bottom).setBackgroundColor(lineColor);

        //dialog 底部
        TextView foot = (TextView) LayoutInflater.from(activity)
                .inflate(com.evtanix.plat.android.R.layout.view_yihutong_cancel, null, false);
        foot.setTextColor(cancelColor);
        foot.setBackgroundColor(bgColor);
        foot.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.dp_44)));

        // The adapter is backed directly by ptAccount or xyAccount, so positions in the sheet
        // match selection indexes.
        DialogPlusBuilder builder = DialogPlus.newBuilder(activity)
                .setContentHolder(new ListHolder())
                .setAdapter(new ArrayAdapter<String>(activity,
                        com.evtanix.plat.android.R.layout.item_single_text,
                        (type == TYPE_PT_ACCOUNT) ? ptAccount : xyAccount) {

                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        // A recycled row is reused as it is. Otherwise the item layout is
                        // inflated.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext())
                                    .inflate(
                                            com.evtanix.plat.android.R.layout.view_yihutong_list_item,
                                            parent, false);
                        }
                        String data = getItem(position);
                        TextView tv = convertView
                                .findViewById(com.evtanix.plat.android.R.id.tv_content);
                        // 10000 leaves the number unchanged. 0 and other values pick one of the
                        // two formatters.
                        if (typeIsShowZJZHFull != 10000) {
                            if (typeIsShowZJZHFull == 0) {
                                data = WeituoAccount.formatWeituoAccountStr(data);
                            } else {
                                data = WeituoAccount.newFormatWeituoAccountStr(data);
                            }
                        }
                        tv.setText(accountType + " " + data);
                        tv.setTextColor(position == currentSelect ? titleSelectCor
                                : titleColor);
                        convertView.setBackgroundColor(bgColor);
                        convertView.findViewById(com.evtanix.plat.android.R.id.line_bottom)
                                .setBackgroundColor(lineColor);
                        convertView.findViewById(com.evtanix.plat.android.R.id.iv_select).setSelected(position
                                == currentSelect);
                        return convertView;
                    }

                }).setOnClickListener((dialog, view) -> {
                    // Only the cancel view closes the sheet. Other clicks inside it are ignored.
                    if (view.getId() == com.evtanix.plat.android.R.id.tv_cancel) {//点击取消按钮关闭弹框
                        dialog.dismissDelayed();
                    }
                })
                .setHeader(title)
                .setFooter(foot)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener((dialog, item, view, pos) -> {
                    // The selection is updated before doLogin, so getCurrentAccount reports the
                    // new choice even if the login stops early.
                    if (type == TYPE_PT_ACCOUNT){
                        currentSelectPt = pos;
                    } else{
                        currentSelectXy = pos;
                    }
                    doLogin(type, pos);
                    dialog.dismissDelayed();
                });

        // If MAX_ITEM_NUM is 0, any non-empty list would exceed it, so it is recomputed from the
        // display height first.
        if (MAX_ITEM_NUM == 0){
            MAX_ITEM_NUM = ScreenUtils.getDisplayHeight() / (HexinApplication
                    .getHxApplication().getResources().getDimensionPixelSize(R.dimen.dp_40));
        }
        // Lists longer than what fits on screen get a content height of half the screen. Shorter
        // lists size to their content.
        if ((type == TYPE_PT_ACCOUNT ? ptAccount.size() : xyAccount.size()) > MAX_ITEM_NUM){
            builder.setContentHeight(ScreenUtils.getScreenHeight()/2);
        }
        DialogPlus dialog = builder.create();
        dialog.show();
    }

    public void setListenerHandleLoginDialog(boolean isListenerHandleLoginDialog) {
        this.isListenerHandleLoginDialog = isListenerHandleLoginDialog;
    }

    /**
     * Shows the IPO reminder through the middleware's custom dialog.
     */
    @Override
    public void notifyIPOremindData(String content, String type) {
        MiddlewareProxy.showCustomZqDialog(content, type);
    }

    /**
     * 弹框（显示登录失败提示）
     */
    public void handleLoginFail(String caption, String content) {
        // Clears any typed password, then shows the server message. Its OK button opens the retry
        // dialog for currentType.
        tmpLoginPwd = "";
        handleLoginFail(caption, content, this::showLoginFailDialog);
    }

    /**
     * Shows the caption and content in a prompt dialog on the UI thread. The OK button runs the
     * given action, then closes the dialog. Nothing is shown without an activity.
     */
    public void handleLoginFail(String caption, String content, final Runnable runnable) {
        Activity activity = MiddlewareProxy.getActivity();
        if (activity == null) {
            return;
        }
        //弹框显示服务器返回的提示信息
        UiThreadHelper.post(() -> {
            final HexinDialog dialog = DialogFactory.createPromptDialog(activity, caption, content,
                    DIALOG_SUBIT_STR);
            if (dialog != null) {
                View okbtn = dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);
                okbtn.setOnClickListener((view) -> {
                    runnable.run();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Adapter from the Runnable in handleLoginFail to the typed dialog for the current type.
     */
    private void showLoginFailDialog() {
        showLoginFailDialog(currentType);
    }

    /**
     * 置为已登录状态
     *
     * @return 调用前是否已处于登录状态
     */
    public boolean setLoginState() {
        //重置安全信息
        HexinApplication.getHxApplication().setSaftyMsg(null);
        // Returns true when already logged in, so callers can skip navigation. Otherwise it sets
        // the flag and returns false.
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager.isLoginState()) {
            return true;
        }
        manager.setLoginState(true);
        return false;
    }

    /**
     * Resets the client mode and the bound network client every time, but navigates only when the
     * runtime was not already logged in.
     */
    public void gotoWeituoFirstPage() {
        //跳首页委托 交易登录
        ClientMode.reset();

        MiddlewareProxy.getmRuntimeDataManager().getBindLoginAccountNetworkClient().resetClient();
        if (setLoginState()) {
            return;
        }
        EQGotoFrameAction localFrameAction = FrameIdProvider.buildFrameAction(null);
        RuntimeParam param = new RuntimeParam(57, true);
        localFrameAction.setParam(param);
        // The action is marked as not running on the UI thread before it is passed to the
        // executor.
        localFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(localFrameAction);
    }

    /**
     * 跳转信用页面
     *
     * @param tipMsg 如果不为空 跳转后需要弹框提示
     */
    public void gotoXYHost(String tipMsg) {
        // Resets the client state, marks both the credit login and the general login as active,
        // turns off the trading-tab reset and navigates to the credit page. A dialog follows only
        // when tipMsg is non-empty.
        ClientMode.reset();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        runtimeDataManager.getBindLoginAccountNetworkClient().resetClient();
        //重置安全信息
        HexinApplication.getHxApplication().setSaftyMsg(null);
        runtimeDataManager.setRzrqXYLoginState(true);
        runtimeDataManager.setLoginState(true);
        runtimeDataManager.setResertJiaoYTab(false);
        goXyPage();
        if (!TextUtils.isEmpty(tipMsg)) {
            MiddlewareProxy.showDialog("", tipMsg);
        }
    }

    /**
     * Navigates with a goto action carrying the "xyyyb" parameter, marked as not running on the UI
     * thread.
     */
    public void goXyPage() {
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2647);
        EQGotoParam eqGotoParam = new EQGotoParam(0, "xyyyb");
        action.setRuningInUIThread(false);
        action.setParam(eqGotoParam);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 自动登录，登录结果通过回调返回
     *
     * @param type     账号类型
     * @param listener 登录结果回调
     */
    public WeituoYihutongUtil autoLogin(int type, WeituoLoginStateListener listener) {
        // The listener is stored even when it is null. In that case nothing else happens, and
        // doLogin finds no app listener to call.
        loginListenerForApp = listener;
        if (listener != null){
            // An INVALID selection also passes this check. For example, with currentSelectPt -1
            // and three accounts, 3 > -1 holds, and doLogin then reports the failure through the
            // stored listener.
            if (type == TYPE_PT_ACCOUNT && ptAccount.size() > currentSelectPt){
                doLogin(type, currentSelectPt);
                return getInstance();
            }
            // An ordinary type whose check failed also reaches this branch and falls to the else.
            // For example, an empty ptAccount with selection 0 gets an immediate failure.
            if (type == TYPE_XY_ACCOUNT && xyAccount.size() > currentSelectXy){
                doLogin(type, currentSelectXy);
            } else{
                //未获取保存账号或者用户没有信用账号
                listener.onWeituoLoginFaild(null, null, null);
            }
        }
        return getInstance();
    }


    /**
     * Returns the live callback for the type, or null when none was set, it was collected, or the
     * type is unknown.
     */
    public WeituoLoginStateListener getCallBack(int type) {
        WeituoLoginStateListener callBack = null;
        switch (type) {
            case TYPE_PT_ACCOUNT:
                if (ptCallBack != null) {
                    callBack = ptCallBack.get();
                }
                break;
            case TYPE_XY_ACCOUNT:
                if (xyCallBack != null) {
                    callBack = xyCallBack.get();
                }
                break;
            default:
                break;
        }
        return callBack;
    }

    /**
     * 设置登录回调
     *
     * @param type     账号类型
     * @param callback 登录回调
     */
    public WeituoYihutongUtil setCallBack(int type, final WeituoLoginStateListener callback) {
        // Also switches currentType, which decides where later login results and refreshes go. Any
        // type other than ordinary is stored as the credit callback.
        currentType = type;
        switch (type) {
            case TYPE_PT_ACCOUNT:
                ptCallBack = new WeakReference<>(callback);
                break;
            default:
                xyCallBack = new WeakReference<>(callback);
                break;
        }

        // Account data is requested only until the first table response arrives, and only when a
        // previous login exists.
        if (!isRequestRelated){
            //登陆后请求账户信息
            if (WeituoAccountManager.getInstance().getLastLoginAccount() != null){
                requestYihutongInfo();
            }
        }

        return getInstance();
    }

    /**
     * The IPO check runs right after the request is sent, before the account data comes back.
     */
    public void requestYihutongInfo() {
        client.request();
        isNeedIPOManagerRequest();
    }

    /**
     * Builds a JSON object with the login number, a login type of Y, Z or X, and the session
     * strings. Each string is passed through getRelevantValue, so null or "null" becomes an empty
     * string.
     */
    public Object getYihutongInfo() {
        JSONObject yihutongInfo = new JSONObject();
        try {
            String loginNoTmp;
            // In one-account mode the stored login number is used. Otherwise the last login
            // account's customer id is used, or an empty string when there is none.
            if (isYihutong) {
                loginNoTmp = getRelevantValue(loginNo, loginNo);
            } else {
                WeituoAccount lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
                loginNoTmp = lastLoginAccount != null ? lastLoginAccount.getCustomerId() : EMPTY_STR;
            }
            yihutongInfo.put(YHT_INFO_LOGIN_NO, loginNoTmp);
            String loginType = isYihutong ? YHT_INFO_LOGIN_TYPE_YHT : (currentType == TYPE_PT_ACCOUNT) ? YHT_INFO_LOGIN_TYPE_PT : YHT_INFO_LOGIN_TYPE_XY;
            yihutongInfo.put(YHT_INFO_LOGIN_TYPE, loginType);
            yihutongInfo.put(YHT_INFO_CUST_NAME, getRelevantValue(custName, custName));
            yihutongInfo.put(YHT_INFO_USER_TICKET, getRelevantValue(userTicket, userTicket));
            yihutongInfo.put(YHT_INFO_TICKET_NO, getRelevantValue(ticketNo, ticketNo));
            yihutongInfo.put(YHT_INFO_CHANNEL, YHT_INFO_CHANNEL_DEFAULT);
            yihutongInfo.put(YHT_INFO_TERMINAL_INFO, EMPTY_STR);
            yihutongInfo.put(YHT_INFO_USER_TYPE, getRelevantValue(userType, userType));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return yihutongInfo;
    }

    /**
     * 一户通当前选中的资金账号和客户号拼接串
     */
    public String getYihutongScheme(){
        // Returns a result only in one-account mode with a valid selection. For example, account A
        // with client number C gives "|yhtzjzh*A|yhtkhdm*C|". Any other case gives an empty
        // string.
        String result;
        if (isYihutong && currentType == TYPE_PT_ACCOUNT && currentSelectPt != INVALID && ptAccount.size() > currentSelectPt){
            //普通账号
            result = "|yhtzjzh*"+ptAccount.get(currentSelectPt) + "|yhtkhdm*" + ptClientNumber.get(currentSelectPt);
        } else if (isYihutong && currentType == TYPE_XY_ACCOUNT && currentSelectXy != INVALID && xyAccount.size() > currentSelectXy){
            //信用账号
            result = "|yhtzjzh*"+xyAccount.get(currentSelectXy) + "|yhtkhdm*" + xyClientNumber.get(currentSelectXy);
        } else{
            return "";
        }
        return  result + "|";
    }

    public String getCurrentAccountInfo() {
        return getCurrentAccountInfo(true);
    }

    /**
     * Returns the type prefix, a space and the formatted account number. When containsAccountType
     * is false the result starts with a space. Without an activity or a selected account, it
     * returns an empty string.
     */
    public String getCurrentAccountInfo(boolean containsAccountType) {
        Activity activity = MiddlewareProxy.getActivity();
        if (activity == null) {
            return EMPTY_STR;
        }
        boolean isPt = (currentType == TYPE_PT_ACCOUNT);
        String account = getCurrentAccount(isPt);
        if (TextUtils.isEmpty(account)) {
            return EMPTY_STR;
        }
        String accountType = containsAccountType ? getCurrentAccountType(isPt) : EMPTY_STR;
        if (typeIsShowZJZHFull != 10000) {
            if (typeIsShowZJZHFull == 0) {
                account = WeituoAccount.formatWeituoAccountStr(account);
            } else {
                account = WeituoAccount.newFormatWeituoAccountStr(account);
            }
        }
        return accountType + " " + account;
    }

    /**
     * Returns target unless source is empty, null or the literal "null". Here both arguments are
     * always the same value, so "null" becomes an empty string and "abc" stays "abc".
     */
    public static String getRelevantValue(String source, String target){
        return TextUtils.isEmpty(source) || "null".equals(source) ? EMPTY_STR : target;
    }

    /**
     * Each setter stores its value and returns the singleton so calls can be chained.
     */
    public WeituoYihutongUtil setUserType(String userType) {
        this.userType = userType;
        return getInstance();
    }

    public WeituoYihutongUtil setLoginNo(String loginNo) {
        this.loginNo = loginNo;
        return getInstance();
    }

    public WeituoYihutongUtil setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
        return getInstance();
    }

    public WeituoYihutongUtil setUserTicket(String userTicket) {
        this.userTicket = userTicket;
        return getInstance();
    }

    public WeituoYihutongUtil setCustName(String custName) {
        this.custName = custName;
        return getInstance();
    }

    public WeituoYihutongUtil setOrganizationNum(String organizationNum) {
        this.organizationNum = organizationNum;
        return getInstance();
    }

    public boolean isYihutong() {
        return isYihutong;
    }

    public void setWaitingUpdateTitle(Runnable waitingUpdateTitle) {
        this.waitingUpdateTitle = waitingUpdateTitle;
    }

    /**
     * Told after every account-data response and after logout.
     */
    public interface RelevantAccountCallback{
        void onAccountDataReceived();
        void onLogout();
    }

    public void setRelevantAccountCallback(RelevantAccountCallback relevantAccountCallback) {
        this.mRelevantAccountCallback = relevantAccountCallback;
    }
}
