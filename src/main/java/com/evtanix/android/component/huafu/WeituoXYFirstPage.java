/*
 * Serves as the credit account menu page. A menu click is first checked for credit login; if there
 * is none, the item is stored, the login is requested, and the click is replayed when the success
 * reply arrives. Middleware replies come into receive, which updates login state, fills the shared
 * market map decideMap, checks debt due dates, or passes dialogs and control data to InnerHandler.
 * request fetches market codes, debt dates and a contract check, depending on flags set in init
 * and parseRuntimeParam. Some items also need a normal-account login through a relogin dialog,
 * whose success reply opens the frame stored in mPageId.
 */
package com.evtanix.android.component.huafu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.ListParentPage;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.DateUtil;
import unnamed.PreferenceHelper;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 普通账户融资融券融券账户登陆页面（组件1989）
 */
public class WeituoXYFirstPage extends ListParentPage {
    //控制融资融券组件是否请求市场代码
    public boolean isRequestSJ;
    //是否从证券交易登录界面进入融资融券
    public boolean isFromWeituoLogin;
    //市场代码map
    public HashMap<String, String> decideMap = new HashMap<String, String>();
    /**
     * Zero is the first argument of every EQGotoFrameAction built here, and the default for two
     * function-flag lookups.
     */
    public static final int TYPE_CTRL_HANDLE = 0;
    //请求页面id
    public static final int frameid = 2602;
    /**
     * xyLoginRequest sends requestText using frameid and this page id.
     */
    public static final int pageid = 1989;
    /**
     * A control request made of newline-separated key=value lines, sent unchanged on each credit
     * login.
     */
    public String requestText = "reqctrl=2020\nctrlcount=1\nctrlid_0=2916\nctrlvalue_0=1";
    //重新获取账号的layout
    public View reloginLayout;
    //信用登录成功后需要跳转的菜单项
    public MenuListViewWeituo.MenuItemData mXYLoginSuccessJumpParam;
    /**
     * Kept as a field so the dialog's own confirm listener can dismiss it.
     */
    public Dialog ptLoginDialog;
    /**
     * Created in init, so it is null before onFinishInflate runs.
     */
    public InnerHandler mHandler;

    /**
     * Frame id of the item that waits for a normal-account login. It stays 0 until onItemClick
     * sets it, and the 3101 reply sends it as the goto param.
     */
    public int mPageId = TYPE_CTRL_HANDLE;
    /**
     * Becomes true once a debt due date is 15 days away or less. After that, table replies are
     * ignored and request stops asking for due dates, so the tip shows at most once per instance.
     */
    public boolean isTip = false;
    /**
     * Set only in init, when the normal_account_login_after_rzrq flag equals 10000.
     */
    public boolean needPTLogin = false;

    /**
     * InnerHandler 的消息类型
     */
    public static final int HANDLE_SHOW_ACCOUNT_VERIFY_DIALOG = 1;
    /**
     * The message obj for HANDLE_SHOW_MSG_DIALOG is a String, and for HANDLE_CTRL_DATA it is a
     * StuffCtrlStruct.
     */
    public static final int HANDLE_SHOW_MSG_DIALOG = 2;
    public static final int HANDLE_CTRL_DATA = 3;


    /**
     * With this constructor, init runs only if onFinishInflate is called, which Android does after
     * inflating a view from XML.
     */
    public WeituoXYFirstPage(Context context) {
        super(context);
    }

    public WeituoXYFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Same id as the literal 2647 that request and the relogin request send as their first
        // argument.
        mCurrentPageId = 2647;
        // init creates mHandler, so nothing that sends to the handler may run before this point.
        init();

    }
    private void init() {
        // A no-argument Handler binds to the looper of the thread that runs onFinishInflate, so
        // receive can hand UI work to it.
        mHandler = new InnerHandler();
        if (MiddlewareProxy.getFunctionManager().getInt("normal_account_login_after_rzrq", TYPE_CTRL_HANDLE) == 10000) {
            // 为10000时，信用登录后进入部分菜单还需要普通账户登录
            needPTLogin = true;
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // When credit and general login both hold at inflate time, request fetches market codes
        // without any runtime param.
        if (runtimeDataManager.isRzrqXYLoginState() && runtimeDataManager.isLoginState()) {
            isRequestSJ = true;
        }
        // Cleared here; only the "xyyyb" runtime param sets it, and it turns on the contract check
        // in request.
        isFromWeituoLogin = false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = null;
        titleStruct = creatTitleBarStruct(null, false);
        return titleStruct;
    }
    /**
     * Routes a click in this order: gotoWeituoLogin may take it, then the credit-login check, then
     * remapping by frame id, and last a default goto that carries the item itself.
     */
    @Override
    public boolean onItemClick(final MenuListViewWeituo.MenuItemData mItemData) {
        EQGotoFrameAction action = null;
        if (gotoWeituoLogin(mCurrentPageId, mItemData)) {
            return true;
        }
        // Without credit login, the click is stored in mXYLoginSuccessJumpParam, and receive
        // replays it when reply 3044 arrives.
        if (!xyLoginState()) {
            mXYLoginSuccessJumpParam = mItemData;
            xyLoginRequest();
            return true;
        }
        int frameId = mItemData.frameId;
        // When needPTLogin is on, these frames also need a normal-account login. If that login is
        // done or not required, they fall through to the default action.
        if (frameId == 2659 || frameId == 2660 || frameId == 2661) {
            RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
            if (runtimeDataManager.isRzrqXYLoginState() && needPTLogin && !runtimeDataManager.isPTWeiTuoLoginState()) {
                mPageId = frameId;
                // The id goes into mPageId so the 3101 reply can open this frame after the login.
                mHandler.sendEmptyMessage(HANDLE_SHOW_ACCOUNT_VERIFY_DIALOG);
                return true;
            }
        } else if (frameId == 2668 || frameId == 2669 || frameId == 2671 || frameId == 2672) {
            // All four items open frame 2670 and differ only in the param's frame id: 2668 gives
            // 2670, 2669 gives 2671, 2671 gives 2672 and 2672 gives 2673.
            frameId = 2670;
            action = new EQGotoFrameAction(TYPE_CTRL_HANDLE, frameId);
            EQGotoParam param = null;
            if (mItemData.frameId == 2668) {
                param = new EQGotoParam(5, 2670);
            } else if (mItemData.frameId == 2669) {
                param = new EQGotoParam(5, 2671);
            } else if (mItemData.frameId == 2671) {
                param = new EQGotoParam(5, 2672);
            } else if (mItemData.frameId == 2672) {
                param = new EQGotoParam(5, 2673);
            }
            action.setParam(param);
        } else if (frameId == 2670 || frameId == 2674) {
            action = new EQGotoFrameAction(TYPE_CTRL_HANDLE, frameId);
            if (frameId == 2674) {
                action.setParam(new EQGotoParam(60, 1));
            }
            // Both items use goto frame 2655. Item 2674 adds param (60, 1); item 2670 carries no
            // param.
            action.setGotoFrameId(2655);
        } else if (frameId == 2665) {
            // Item 2665 opens frame 2671 with param (60, 1), not its own id.
            action = new EQGotoFrameAction(TYPE_CTRL_HANDLE, 2671);
            action.setParam(new EQGotoParam(60, 1));
        } else if (mItemData.frameId == 2686) {
            action = new EQGotoFrameAction(TYPE_CTRL_HANDLE, frameId);
            action.setParam(new EQGotoParam(5, 2686));
            action.setGotoFrameId(2686);
        } else if (frameId == 65001) { // 注销
            DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EQAction eqAction = new EQGotoFrameAction(TYPE_CTRL_HANDLE,
                            2602);
                    // The logout request goes out before the local state is cleared.
                    MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
                    AppFrame appFrame = AppContext.getInstance();
                    // Read from isLoginState. When it is true, the goto to 2602 carries param (0,
                    // 2021); otherwise it carries no param.
                    boolean isHighLevelUser = false;
                    if (appFrame != null) {
                        RuntimeDataManager rdm = appFrame
                                .getRuntimeDataManager();
                        if (rdm != null) {
                            isHighLevelUser = rdm.isLoginState();
                            rdm.setShiJiaWeiTuoMap(null);
                            if (rdm.getGdzhDatas().size() != 0) {
                                rdm.getGdzhDatas().clear();
                            }
                        }
                    }
                    // 清除自动登陆标记
                    PreferenceHelper.putBoolean(getContext(),
                            "is_restore_gj_zx_login", "_key_guojin_zx_autologin", false);
                    XNUserInfoManager.getInstance().clearUserInfo();
                    if (isHighLevelUser) {
                        eqAction.setParam(new EQGotoParam(0, 2021));
                    }
                    MiddlewareProxy.executorAction(eqAction);

                    dialog.dismiss();

                }
            };
            DialogInterface.OnClickListener negativeOnclickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(
                            getResources().getString(
                                    com.evtanix.qrcodelib.R.string.revise_notice))
                    .setMessage("确定退出委托？")
                    .setPositiveButton("是", positiveOnClickListener)
                    .setNegativeButton("否", negativeOnclickListener).create();
            dialog.show();
            return true;
        }

        // Default for any item not given an action above. A gotoFrameId other than -1 becomes the
        // action's goto frame, and the param is marked setUsedForAll.
        if (action == null) {
            action = new EQGotoFrameAction(TYPE_CTRL_HANDLE, mItemData.frameId);
            EQGotoParam param = new EQGotoParam(5, mItemData);
            action.setParam(param);
            if (mItemData.gotoFrameId != -1) {
                action.setGotoFrameId(mItemData.gotoFrameId);
                param.setUsedForAll();
            }
        }

        // Non-null when this call replays a click stored at the credit-login check. The action
        // then does not run on the UI thread, and the field is cleared afterwards.
        if (mXYLoginSuccessJumpParam != null) {
            action.setRuningInUIThread(false);
        }
        MiddlewareProxy.executorAction(action);
        mXYLoginSuccessJumpParam = null;
        return true;
    }
    @Override
    public boolean onGridViewItemClick(final MenuListViewWeituo.MenuItemData mMenuData) {
        // Grid items follow the same routing as list items.
        return onItemClick(mMenuData);
    }

    /**
     * 负责执行融资融券的登陆请求
     */
    private void xyLoginRequest() {
        MiddlewareProxy.request(frameid, pageid, getInstanceid(), requestText);
    }
    /**
     * With value type 0, the string "xyyyb" marks arrival from the trading login and sets both
     * flags, while the integer 2000 sets only isRequestSJ.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            int valueType = param.getValueType();
            // 从委托登录跳到融资融券时需要请求数据，算作一次登陆操作。
            if (valueType == 0) {
                if (param.getValue() instanceof String && "xyyyb".equals((String) param.getValue())) {
                    isRequestSJ = true;
                    isFromWeituoLogin = true;
                } else  if (param.getValue() instanceof Integer && 2000 == ((Integer) param.getValue()).intValue()) {
                    isRequestSJ = true;
                }
            } else if (MiddlewareProxy.isWeituoLoginParam() && param.getValueType() == 65) {
                xyLoginRequest();
            }
        }
    }

    /**
     * Text replies are dispatched by id, control data goes to the handler, and tables feed the
     * due-date check.
     */
    @Override
    public void receive(StuffBaseStruct data) {
        if (data != null) {
            if (data instanceof StuffTextStruct) {
                StuffTextStruct st = (StuffTextStruct) data;
                final int requestid = st.getId();
                final String message = st.getContent();
                // Reply 3101 follows the normal-account login. The stored account is saved or
                // removed, and then the frame in mPageId opens.
                if (requestid == 3101) {
                    AppContext.getInstance().getRuntimeDataManager().setRzrqLoginState(true);
                    // doSaveAccout decides whether userAccount, set by the relogin dialog, is kept
                    // for prefill or the stored one is deleted.
                    if (doSaveAccout) {
                        if (userAccount != null) {
                            PreferenceHelper.putString(getContext(), "_sp_save_wt_login_account", "rzrq_relogin_account", userAccount);
                        }
                    } else {
                        PreferenceHelper.remove(getContext(), "_sp_save_wt_login_account", "rzrq_relogin_account");
                    }
                    // Posted to the view's queue; mPageId is read when the runnable runs.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            EQAction  action = new EQGotoFrameAction(TYPE_CTRL_HANDLE, 2672);
                            action.setParam(new EQGotoParam(5, mPageId));
                            MiddlewareProxy.executorAction(action);
                        }
                    });
                } else if (requestid == 3044) {
                    // Reply 3044 is the credit login success. Forcing isRequestSJ makes request
                    // fetch market codes, and then the stored click is replayed.
                    AppContext.getInstance().getRuntimeDataManager().setRzrqLoginState(true);
                    isRequestSJ = true;
                    request();
                    if (mXYLoginSuccessJumpParam != null) {
                        onItemClick(mXYLoginSuccessJumpParam);
                    }
                } else if (requestid == 3057) {
                    // Parses entries separated by ";" and split on "1#". For example, "A1#B;C1#D"
                    // gives marketname0=A, marketdeicde0=B, marketname1=C and marketdeicde1=D.
                    if (!TextUtils.isEmpty(message)) {
                        // Locked on decideMap, as handleCtrlData also locks, because both paths
                        // write this map.
                        synchronized (decideMap) {
                            String[] marketArray = message.split(";");
                            for (int i = 0; i < marketArray.length; i++) {
                                String[] marketCode = marketArray[i].split("1" + "#");
                                // Entries without exactly two parts are skipped, but i still
                                // advances, so the key numbers can have gaps.
                                if (marketCode.length == 2) {
                                    decideMap.put("marketname" + i, marketCode[0]);
                                    decideMap.put("marketdeicde" + i, marketCode[1]);
                                }
                            }

                            // A message made only of separators, such as ";;", splits into an
                            // empty array and is not stored.
                            if (marketArray.length > 0) {
                                AppContext.getInstance().getRuntimeDataManager().setMarketDec(decideMap);
                            }
                        }
                    }
                } else {
                    // Any other text id is shown as a message dialog through mHandler.
                    Message uiMessage = Message.obtain();
                    uiMessage.what = HANDLE_SHOW_MSG_DIALOG;
                    uiMessage.obj = st.getContent();
                    mHandler.sendMessage(uiMessage);
                }
            } else if (data instanceof StuffCtrlStruct) {
                Message uiMessage = Message.obtain();
                uiMessage.what = HANDLE_CTRL_DATA;
                uiMessage.obj = data;
                mHandler.sendMessage(uiMessage);
            } else if (data instanceof StuffTableStruct) {
                if (isTip) {
                    return;
                }
                StuffTableStruct table = (StuffTableStruct) data;
                // Values in column 3668 are parsed as longs for DateUtil.getDaysUntil. The scan
                // stops at the first null or empty entry, or at the first date within 15 days.
                String[] actualdata = table.getData(3668);
                if (actualdata == null) {
                    return;
                }
                for (int i = 0; i < actualdata.length; i++) {
                    if (actualdata[i] == null || "".equals(actualdata[i])) {
                        break;
                    }
                    if (DateUtil.getDaysUntil(Long.parseLong(actualdata[i])) <= 15) {
                        isTip = true;
                        break;
                    }
                 }
                if (isTip) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            String tip = getResources().getString(R.string.guojin_fz_tip);
                            // Uses subId -1, which is not a case in handleDialogClickOk.
                            showDialog(null, tip, null, null, null, null, -1, true, true);
                        }
                    });
                }
            }
        }
    }
    @Override
    public boolean getBottomVisiable() {
        return true;
    }
    @Override
    public void request() {
        if (isRequestSJ) {
            // Asked only while RuntimeDataManager has no market map, so calls after a map is
            // stored skip it.
            if (AppContext.getInstance().getRuntimeDataManager().getMarketDec() == null) {               	
                MiddlewareProxy.request(2647, 2020,
                        getInstanceid(), new RequestParams()
                        .put(36020, "1")
                        .parseString(),
                        true, false);
            }
        }
        // Needs the is_guojin flag at 10000, and is skipped once the due-date tip has been shown.
        if (MiddlewareProxy.getFunctionManager().getInt("is_guojin", 0) == 10000 && !isTip) {
            requestRzfzDate(); // 提示融资负债到期
            requestRqfzDate(); // 提示融券负债到期
        }
        //是否需要合同确认
        int htConfirmState = MiddlewareProxy.getFunctionManager().getInt("rzrq_login_need_ht_comfirm",TYPE_CTRL_HANDLE);
        // The contract check is requested only after arrival from the trading login and when the
        // flag equals 10000.
        if (isFromWeituoLogin && htConfirmState == 10000) {
            MiddlewareProxy.request(2647, 20042, getInstanceid(), "");
        }
    }


    /**
     * InnerHandler：在主线程中弹出补登陆框、消息框并处理控制数据
     */
    public class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_SHOW_ACCOUNT_VERIFY_DIALOG:
                    showReloginDialog();
                    break;
                case HANDLE_SHOW_MSG_DIALOG:
                    // The instanceof test alone already excludes null.
                    if (msg.obj != null && msg.obj instanceof String) {
                        showDialog(null, (String) msg.obj, null, null, null, null, -1, true, true);
                    }
                    break;
                case HANDLE_CTRL_DATA:
                    if (msg.obj != null) {
                        StuffCtrlStruct ctls = (StuffCtrlStruct) msg.obj;
                        handleCtrlData(ctls);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 需要确认时弹出确认框，并解析控制数据
     * @param ctrl 控制流对象
     */
    private void handleCtrlData(StuffCtrlStruct ctrl) {
        String htcomfirm = ctrl.getCtrlContent(2219);
        String msg = ctrl.getCtrlContent(2158);
        // The contract dialog appears only when control 2219 is "htcomfirm" and control 2158 is
        // "1". Its subId 0 makes handleDialogClickOk open frame 3924.
        if (htcomfirm != null && htcomfirm.equals("htcomfirm") && msg != null && msg.equals("1")) {
            showDialog(null, null, mLayoutInflater.inflate(R.layout.page_weituo_rzrq_htcomfirm_dialog, null), null, null, null, 0, false, true);
        }
        synchronized (decideMap) {
            handleShijiaCtrlData(ctrl);
        }
    }

    /**
     * 解析控制流数据:主要目的是获取相关变量
     * @param ctrl 控制流对象
     */
    private void handleShijiaCtrlData(StuffCtrlStruct ctrl) {
        // A null ctrl returns before any map or runtime state is touched.
        if (ctrl == null) {
            return;
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();

        // 市场代码控制参数解析
        String marketKey = ctrl.getCtrlContent(36022);
        // Entries are split on "#". Because marketKey is non-empty inside this block, the else
        // branch runs, so each two-part entry writes its second part to marketdeicdekcb and the
        // last one wins. For example, "a#1;b#2" leaves marketdeicdekcb=2.
        if (!TextUtils.isEmpty(marketKey)) {
            String[] marketArray = marketKey.split(";");
            for (int i = 0; i < marketArray.length; i++) {
                String[] marketCode = marketArray[i].split("#");
                if (marketCode.length == 2) {
                    if (TextUtils.isEmpty(marketKey)) {
                        decideMap.put(marketCode[0], marketCode[1]);
                    } else {
                        decideMap.put("marketdeicdekcb", marketCode[1]);
                    }
                }
            }

            // The map is handed to RuntimeDataManager again after each control that is present.
            if (marketArray.length > 0 && runtimeDataManager != null) {
                runtimeDataManager.setMarketDec(decideMap);
            }
        }

        // 市场领域控制
        String marketKey1 = ctrl.getCtrlContent(36021);
        // Same "1#" format and numbered keys as the 3057 reply, so a later reply overwrites the
        // same keys.
        if (!TextUtils.isEmpty(marketKey1)) {
            String[] marketArray = marketKey1.split(";");
            for (int i = 0; i < marketArray.length; i++) {
                String[] marketCode = marketArray[i].split("1" + "#");
                if (marketCode.length == 2) {
                    decideMap.put("marketname" + i, marketCode[0]);
                    decideMap.put("marketdeicde" + i, marketCode[1]);
                }
            }

            if (marketArray.length > 0 && runtimeDataManager != null) {
                runtimeDataManager.setMarketDec(decideMap);
            }
        }

        String marketKeyYHCQ = ctrl.getCtrlContent(36023);
        // Same parsing as control 36022, but writes marketdeicdekcbph.
        if (!TextUtils.isEmpty(marketKeyYHCQ)) {
            String[] marketArray = marketKeyYHCQ.split(";");
            for (int i = 0; i < marketArray.length; i++) {
                String[] marketCode = marketArray[i].split("#");
                if (marketCode.length == 2) {
                    if (TextUtils.isEmpty(marketKeyYHCQ)) {
                        decideMap.put(marketCode[0], marketCode[1]);
                    } else {
                        decideMap.put("marketdeicdekcbph", marketCode[1]);
                    }
                }
            }

            if (marketArray.length > 0 && runtimeDataManager != null) {
                runtimeDataManager.setMarketDec(decideMap);
            }
        }

        String marketKeyZHXY = ctrl.getCtrlContent(36024);
        // Same parsing as control 36022, but writes marketdeicdecybph.
        if (!TextUtils.isEmpty(marketKeyZHXY)) {
            String[] marketArray = marketKeyZHXY.split(";");
            for (int i = 0; i < marketArray.length; i++) {
                String[] marketCode = marketArray[i].split("#");
                if (marketCode.length == 2) {
                    if (TextUtils.isEmpty(marketKeyZHXY)) {
                        decideMap.put(marketCode[0], marketCode[1]);
                    } else {
                        decideMap.put("marketdeicdecybph", marketCode[1]);
                    }
                }
            }

            if (marketArray.length > 0 && runtimeDataManager != null) {
                runtimeDataManager.setMarketDec(decideMap);
            }
        }
    }

    /**
     * 请求融资融券数据
     */
    private void requestRzfzDate() {
        // Builds the same control body as requestRqfzDate; the two requests differ only in the
        // page id, 1978 here and 1975 there.
        StringBuffer sbBuffer = new StringBuffer("");
        String rzfzMaxMoney = "";
        sbBuffer.append("reqctrl=5113\nctrlcount=1\nctrlid_0=36633\nctrlvalue_0=")
                .append(rzfzMaxMoney);
        MiddlewareProxy.request(2647, 1978, getInstanceid(), sbBuffer.toString());
    }

    /**
     * Sent together with requestRzfzDate from request, under the same flags.
     */
    private void requestRqfzDate() {
        StringBuffer sbBuffer = new StringBuffer("");
        String rqfzMaxMoney = "";
        sbBuffer.append("reqctrl=5113\nctrlcount=1\nctrlid_0=36633\nctrlvalue_0=")
                .append(rqfzMaxMoney);
        MiddlewareProxy.request(2647, 1975, getInstanceid(), sbBuffer.toString());
    }

    /**
     * pop dialog for relogin;
     */
    private void showReloginDialog() {
        reloginLayout = LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_login_confirmdialog, null);
        // saveAccount is the inherited checkbox, and its change listener is this page.
        saveAccount = (CheckBox) reloginLayout.findViewById(R.id.save_account_cb);
        saveAccount.setOnCheckedChangeListener(this);
        final EditText accountEt = (EditText) reloginLayout.findViewById(R.id.account_et);
        final EditText passwordEt = (EditText) reloginLayout.findViewById(R.id.tranction_password_et);
        final String savedAccount = PreferenceHelper.getString(getContext(), "_sp_save_wt_login_account", "rzrq_relogin_account");
        // Prefill and focus are posted so they run after the current message. A saved account
        // moves focus to the password and ticks the checkbox.
        if (savedAccount != null && !"".equals(savedAccount)) {
            post(new Runnable() {
                @Override
                public void run() {
                    accountEt.setText(savedAccount);
                    passwordEt.requestFocus();
                    saveAccount.setChecked(true);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    accountEt.requestFocus();
                    saveAccount.setChecked(false);
                }
            });
        }

        ptLoginDialog = DialogFactory.createViewDialogWithListener(getContext(), "普通帐号登录", reloginLayout, "确定", new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View v, Dialog dialog) {
                StringBuffer accountBuffer = new StringBuffer("");
                String account = accountEt.getText().toString();
                String password = passwordEt.getText().toString();
                // Empty input shows a toast and keeps the dialog open; no request is sent.
                if (account == null || "".equals(account) || password == null || "".equals(password)) {
                    ToastUtil.makeText(getContext(), "账号或密码为空！", 4000, 1).show();
                } else {
                    // Kept so the 3101 reply can store this account when saving is chosen.
                    userAccount = account;
                    // Two controls go in the body: 36611 carries the account and 36612 the
                    // password.
                    accountBuffer.append("ctrlcount=2\nctrlid_0=36611\nctrlvalue_0=").append(account)
                            .append("\nctrlid_1=36612\nctrlvalue_1=").append(password);
                    MiddlewareProxy.request(2647, 21430, getInstanceid(), accountBuffer.toString());
                    ptLoginDialog.dismiss();
                }
            }
        });
        ptLoginDialog.show();
    }
    /**
     * Only subId 0, used by the contract dialog, acts; it opens frame 3924.
     */
    @Override
    public void handleDialogClickOk(Object parent, int subId) {
        switch (subId) {
            case 0:
                EQAction action = new EQGotoFrameAction(TYPE_CTRL_HANDLE, 3924);
                MiddlewareProxy.executorAction(action);
                break;
            default:
                break;
        }
    }
}
