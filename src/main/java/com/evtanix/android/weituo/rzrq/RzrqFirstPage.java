/*
 * A LinearLayout page that hosts a menu list, turns menu clicks into frame-jump actions or
 * middleware requests, and reacts to the server replies those requests produce. init runs from
 * onFinishInflate and wires the menu, reads feature flags from the function manager and creates
 * the handler. parseRuntimeParam and request then decide which queries go out when the page is
 * shown. Replies arrive in receive, which updates shared state such as decideMap and isTip, or
 * hands work to InnerHandler so that dialogs open from its looper. A second-account login dialog,
 * a logout confirmation and a versioned risk prompt fetched through mPromptInfo complete the flow,
 * with flags kept through PreferenceHelper between runs.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.RiskManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.xgsgnew.BaseNetWorkClient;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.FrameIdProvider;
import unnamed.H5Component;
import unnamed.InstanceRegistry;
import unnamed.KeyBackHandler;
import unnamed.NumberParser;
import unnamed.PreferenceHelper;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * Serves as menu click listener, jump-parameter provider, page component, receiver of middleware
 * replies, listener for the save-account checkbox, theme listener and back-key listener, so most
 * of its entry points are called by the framework rather than by this class.
 */
public class RzrqFirstPage extends LinearLayout implements MenuListViewWeituo.MenuItemClickListener,
        MenuListViewWeituo.ReProductJumpParamProvider, Component, DataReceiver, CompoundButton.OnCheckedChangeListener,
        ComponentContainer, ThemeChangeListener2, KeyBackHandler.OnKeyBackListener {

    /**
     * Risk check type that init passes to RiskManager when both risk query flags equal 10000.
     */
    public static final String RZRA_RISK_TYPE = "rzrqlogin";

    /**
     * Message codes for InnerHandler; receive and onItemClick post these codes instead of building
     * dialogs directly.
     */
    public static final int HANDLE_SHOW_ACCOUNT_VERIFY_DIALOG = 1;
    public static final int HANDLE_SHOW_MSG_DIALOG = 2;
    public static final int HANDLE_CTRL_DATA = 3;

    public MenuListViewWeituo menuListView;

    /**
     * When true, request asks for the market decision data if the runtime manager has none cached
     * yet; onBackground clears it.
     */
    public boolean isRequestSJ;

    /**
     * Set only when the runtime param carries the xyyyb value; together with a config flag it
     * makes request send query 20042. onBackground clears it.
     */
    public boolean isFromWeituoLogin;

    /**
     * Controls the exit button in the title bar, the bottom bar visibility, and whether
     * dispatchKeyEvent consumes key events.
     */
    public boolean isXYType;

    /**
     * Clone of the pending jump action taken from the runtime manager; onForeground executes it
     * once and then clears it.
     */
    public EQAction action;

    /**
     * Created in init; receive and onItemClick post to it, so they depend on onFinishInflate
     * having run first.
     */
    public InnerHandler mHandler;

    /**
     * Login dialog for the second account, kept so the submit path can dismiss it and onBackground
     * can close it.
     */
    public Dialog ptLoginDialog;
    public CheckBox saveAccount;
    /**
     * Mirrors the save-account checkbox. It is read when login success reply 3101 arrives, and
     * decides whether userAccount is stored or the saved account is removed.
     */
    public boolean doSaveAccout = true;
    /**
     * Account from the last submitted login, set by dbpTransactionLoginPt and saved on reply 3101
     * if doSaveAccout holds.
     */
    public String userAccount;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Market name and decision values collected from text reply 3057 and from the control fields
     * of StuffCtrlStruct replies. The whole map goes to the runtime manager each time it changes,
     * and entries persist between replies.
     */
    public HashMap<String, String> decideMap = new HashMap<String, String>();

    /**
     * True only when normal_account_login_after_rzrq equals 10000; only then can a menu click open
     * the account verify dialog.
     */
    public boolean needPTLogin = false;
    public EditText focusHoldView;

    /**
     * Target that onItemClick remembers before it shows the login dialog. On reply 3101, a
     * positive mGoToFrameId is the jump target and mPageId goes in as a type-5 param; otherwise
     * the jump goes straight to mPageId.
     */
    public int mPageId = 0;
    public int mGoToFrameId = 0;

    /**
     * Becomes true once any date in column 3668 is 15 days away or less. After that, table replies
     * are ignored and request stops sending the two date queries, so the tip appears at most once
     * per instance.
     */
    public boolean isTip = false;

    public RzrqFirstPage(Context context) {
        super(context);
    }

    public RzrqFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public EQGotoParam productJumpEQParam(int itemId, int frameId) {
        // Delegates to getEqGotoParam; the menu uses the result when it builds a jump itself.
        return getEqGotoParam(itemId, frameId);
    }

    /**
     * Returns true when the click was handled here by a request, a jump, a dialog or the login
     * check. It returns false for frames that no branch matches and for need-login frames that do
     * not need the dialog.
     */
    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData itemData) {
        int frameId = itemData.frameId;

        EQGotoFrameAction eqGotoFrameAction = null;
        EQGotoParam eqGotoParam = null;
        // A flag value of 10000 makes the three listed frames send a server request instead of
        // jumping locally.
        int navipage = MiddlewareProxy.getFunctionManager().getInt("rzrq_show_protocal", 0);
        if (navipage == 10000 && (frameId == 2649 || frameId == 2650 || frameId == 2656)) {
            int targetId = -1;
            // When the item names a separate target, that target goes in control 36722 and the
            // item's own frame goes in control 36733; otherwise only the item frame is sent.
            if (itemData.gotoFrameId != -1) {
                targetId = itemData.gotoFrameId;
                frameId = itemData.frameId;
            } else {
                targetId = itemData.frameId;
                frameId = -1;
            }
            // Example: with gotoFrameId -1 and frameId 2649, targetId becomes 2649 and frameId
            // becomes -1, so the single-control string ends in ctrlvalue_0=:A2649. With
            // gotoFrameId 2700, targetId is 2700 and control 36733 carries 2649.
            String param1 = "reqctrl=36721\n" +
                    "ctrlcount=1\n" +
                    "ctrlid_0=36722\n" +
                    "ctrlvalue_0=:A" + targetId;
            if (frameId != -1) {
                param1 = "reqctrl=36721\n" +
                        "ctrlcount=2\n" +
                        "ctrlid_0=36722\n" +
                        "ctrlvalue_0=:A" + targetId + "\n" +
                        "ctrlid_1=36733\n" +
                        "ctrlvalue_1=" + frameId;
            }
            // The instance id routes the reply back to receive.
            MiddlewareProxy.request(3846, 20830, getInstanceId(), param1);
            return true;
        }


        // The resource string is searched with contains, a substring test on the decimal id, so an
        // id matches wherever its digits appear in that string.
        String frameIdStr = getResources().getString(R.string.need_pt_login_pageid);
        if (!TextUtils.isEmpty(frameIdStr)
                && frameIdStr.contains(frameId + "")) {
            RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
            // Both the credit login state and needPTLogin must hold before the dialog is
            // considered. Otherwise control reaches the end with no action built, and the method
            // returns false.
            if (!(runtimeDataManager.isRzrqXYLoginState())
                    || !needPTLogin) {
            } else {
                // Saves the target for reply 3101, then lets InnerHandler open showReloginDialog.
                if (!runtimeDataManager.isPTWeiTuoLoginState()) {
                    mPageId = frameId;
                    mGoToFrameId = itemData.gotoFrameId;
                    mHandler.sendEmptyMessage(HANDLE_SHOW_ACCOUNT_VERIFY_DIALOG);
                    return true;
                }

            }

        } else if (frameId == 2668 || frameId == 2669 || frameId == 2671 || frameId == 2672) {
            eqGotoFrameAction = new EQGotoFrameAction(0, 2670);
            if (frameId == 2668) {
                eqGotoParam = new EQGotoParam(5, 2670);
            } else if (frameId == 2669) {
                eqGotoParam = new EQGotoParam(5, 2671);
            } else if (frameId == 2671) {
                eqGotoParam = new EQGotoParam(5, 2672);
            } else if (frameId == 2672) {
                eqGotoParam = new EQGotoParam(5, 2673);
            }

            eqGotoFrameAction.setParam(eqGotoParam);
        } else if (frameId == 2670 || frameId == 2674) {
            eqGotoFrameAction = new EQGotoFrameAction(0, frameId);
            if (frameId == 2674) {
                eqGotoParam = new EQGotoParam(60, 1);
                eqGotoFrameAction.setParam(eqGotoParam);
            }
            eqGotoFrameAction.setGotoFrameId(2655);
        } else if (frameId == 2665 && MiddlewareProxy.getFunctionManager().getInt("rzrq_show_zqcctab", 0) != 10000) {
            eqGotoFrameAction = new EQGotoFrameAction(0, 2671);
            eqGotoParam = new EQGotoParam(60, 1);
            eqGotoFrameAction.setParam(eqGotoParam);
        } else if (frameId == 2686) {
            eqGotoFrameAction = new EQGotoFrameAction(0, frameId);
            eqGotoParam = new EQGotoParam(5, 2686);
            eqGotoFrameAction.setParam(eqGotoParam);
            eqGotoFrameAction.setGotoFrameId(2686);
        } else if (frameId == 65001) {
            // The left button gets no listener. The right button sends the exit request, clears
            // local login data and jumps to frame 2602.
            HexinDialog hexinDialog = DialogFactory.createMessageDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), (CharSequence) "确定退出委托？", "否", "是");
            hexinDialog.setLeftBtnClickListener(null);
            hexinDialog.setRightBtnClickListener((view, dialog) -> {
                EQAction action = new EQGotoFrameAction(0, 2602);
                MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");

                // The login state is read after the exit request has been sent, and it decides
                // whether the jump carries a param.
                AppFrame appFrame = AppContext.getInstance();
                boolean isLogined = false;
                if (appFrame != null) {
                    RuntimeDataManager manager = appFrame.getRuntimeDataManager();
                    if (manager != null) {
                        isLogined = manager.isLoginState();
                    }
                    if (manager.getGdzhDatas().size() != 0) {
                        manager.getGdzhDatas().clear();
                    }
                }
                // Stores false for the restore-login preference, then clears the cached user info.
                PreferenceHelper.saveBoolean(getContext(), "is_restore_gj_zx_login", "_key_guojin_zx_autologin", false);
                XNUserInfoManager.getInstance().clearUserInfo();

                // Only when the login state held does the jump to 2602 carry param 0/2021.
                if (isLogined) {
                    action.setParam(new EQGotoParam(0, 2021));
                }
                MiddlewareProxy.executorAction(action);

            });
            hexinDialog.show();
            return true;
        } else if (frameId == 3933) {
            eqGotoFrameAction = new EQGotoFrameAction(0, frameId);
        }

        // Every branch that built an action reaches this point; the action runs and the click is
        // reported as handled.
        if (eqGotoFrameAction != null) {
            MiddlewareProxy.executorAction(eqGotoFrameAction);
            return true;
        }
        return false;
    }

    /**
     * Must run after inflation because it looks up the menu view. It also creates mHandler, which
     * receive relies on, and registers the theme listener that onRemove removes again.
     */
    private void init() {
        menuListView = (MenuListViewWeituo) findViewById(R.id.rzrq_first_menu);
        menuListView.setIsNeedShowIcon(getResources().getBoolean(R.bool.rzrq_firstpage_hj_style));
        menuListView.setIMenuOnItemClick(this);
        menuListView.setiReProductJumpEQParam(this);
        // The no-argument Handler binds to the Looper of the thread that runs init, so messages
        // posted from receive are handled on that thread.
        mHandler = new InnerHandler();
        if (MiddlewareProxy.getFunctionManager().getInt("normal_account_login_after_rzrq", 0) == 10000) {
            needPTLogin = true;
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // A page created while both login states already hold starts in credit mode and will
        // request the market data.
        if (runtimeDataManager.isRzrqXYLoginState() && runtimeDataManager.isLoginState()) {
            isXYType = true;
            isRequestSJ = true;
        }
        isFromWeituoLogin = false;
        ThemeManager.addThemeChangeListener(this);
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null && functionManager.getInt("is_query_user_risk_info", 0) == 10000 && functionManager.getInt("is_query_user_risk_info_rzrq_first_page", 0) == 10000) {
            RiskManager riskManager = RiskManager.getInstance();
            riskManager.requestCheck(RZRA_RISK_TYPE);
        }

        // One keyboard instance serves every login dialog; each showReloginDialog call registers
        // its new edit fields on it.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * For frames 2843 and 2844, finds the menu position whose configured index matches the item's
     * position in RZRQBuyOrSellPage.FRAMEID, and stores that position as rzrq_multiple_index.
     * Items 2876 and 2877 get param type 67 with value 1 or 2, and any other input gives null.
     */
    public EQGotoParam getEqGotoParam(int itemId, int frameId) {
        EQGotoParam eqparam = null;
        if (frameId == 2843 || frameId == 2844) {
            eqparam = new EQGotoParam(0, null);
            int arrayID = frameId == 2843 ? R.array.rzrq_buy_page_menu : R.array.rzrq_sell_page_menu;
            String[] items1 = this.getResources().getStringArray(arrayID);
            int[] itemArray1 = new int[items1.length];
            for (int i = 0; i < items1.length; i++) {
                // Only entries that split into exactly three parts on ':' count; the middle part
                // is parsed with default 0, and malformed entries also stay 0.
                String[] values = items1[i].split(":");
                if (values.length == 3) {
                    itemArray1[i] = NumberParser.parseInt(values[1], 0);
                }
            }

            int currGotoIndex = 0;
            // If itemId is not in FRAMEID, currGotoIndex stays 0, and the next loop picks the
            // first entry whose value is 0.
            for (int i = 0; i < RZRQBuyOrSellPage.FRAMEID.length; i++) {
                if (RZRQBuyOrSellPage.FRAMEID[i] == itemId) {
                    currGotoIndex = i;
                    break;
                }
            }

            // Example: with itemId at FRAMEID[2] and menu values 0, 1, 3, 2, dataControlsIndex
            // becomes 3.
            int dataControlsIndex = 0;
            for (int i = 0; i < itemArray1.length; i++) {
                if (itemArray1[i] == currGotoIndex) {
                    dataControlsIndex = i;
                    break;
                }
            }
            eqparam.putExtraKeyValue("rzrq_multiple_index", dataControlsIndex);
        } else {
            if (itemId == 2876) {
                eqparam = new EQGotoParam(67, 1);
            } else if (itemId == 2877) {
                eqparam = new EQGotoParam(67, 2);
            }
        }

        return eqparam;
    }

    /**
     * For the same two frames, maps items 2835 and 2839 to index 1, items 2848 and 2852 to index
     * 2, and any other item to 0.
     */
    private void addExtraData(int itemId, int frameId, EQGotoParam eqparam) {
        if (frameId == 2843 || frameId == 2844) {
            int index = 0;
            if (itemId == 2835 || itemId == 2839) {
                index = 1;
            } else if (itemId == 2848 || itemId == 2852) {
                index = 2;
            }
            eqparam.putExtraKeyValue("rzrq_multiple_index", index);
        }
    }

    /**
     * Both value checks need value type 0. The string xyyyb switches on credit mode and may
     * trigger the risk prompt request, while Integer 2000 only turns on the market data request.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam paramEntity) {
        if (paramEntity != null) {
            if (paramEntity.getValueType() == 0 && "xyyyb".equals(paramEntity.getValue())) {
                isXYType = true;
                isRequestSJ = true;
                isFromWeituoLogin = true;
                if (MiddlewareProxy.getFunctionManager().getInt("is_rzrq_prompt_information", 0) == 10000) {
                    mPromptInfo.request();
                }
            }
            if (paramEntity.getValueType() == 0 && Integer.valueOf(2000).equals(paramEntity.getValue())) {
                isRequestSJ = true;
            }

            // Whatever the value, any pending jump action is cloned here for onForeground; a null
            // runtime manager ends the method before that step.
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager == null) {
                return;
            }
            if (runtimeDataManager.getWeiTuoJumpPageAction() != null) {
                EQAction eqAction = runtimeDataManager.getWeiTuoJumpPageAction();
                if (eqAction != null) {
                    action = eqAction.clone();
                }
            }

        }
    }

    public boolean isGotoXYPageNavi(int frameId) {
        return frameId == 2649 || frameId == 2650 || frameId == 2651 || frameId == 2648
                || frameId == 2658;
    }

    @Override
    public boolean getBottomVisiable() {
        if (isXYType) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Text replies are dispatched on their id, table replies drive the date tip, and control
     * replies go to InnerHandler as HANDLE_CTRL_DATA.
     */
    @Override
    public void receive(StuffBaseStruct baseStruct) {
        if (baseStruct != null) {
            if (baseStruct instanceof StuffTextStruct) {
                StuffTextStruct right = (StuffTextStruct) baseStruct;
                int reId = right.getId();
                String data = right.getContent();
                // Id 3101 answers the login request from dbpTransactionLoginPt. The code marks the
                // login state, applies the save-account choice, then posts the jump so it runs on
                // the view's thread.
                if (reId == 3101) {
                    RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
                    runtimeDataManager.setRzrqLoginState(true);
                    if (doSaveAccout) {
                        if (userAccount != null) {
                            PreferenceHelper.saveString(getContext(), "_sp_save_wt_login_account", "rzrq_relogin_account", userAccount);
                        }
                    } else {
                        PreferenceHelper.remove(getContext(), "_sp_save_wt_login_account", "rzrq_relogin_account");
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            EQAction eqGotoFrameAction = null;
                            if (mGoToFrameId <= 0) {
                                eqGotoFrameAction = new EQGotoFrameAction(0, mPageId);
                            } else {
                                eqGotoFrameAction = new EQGotoFrameAction(0, mGoToFrameId);
                                EQGotoParam eqGotoParam = new EQGotoParam(5, mPageId);
                                eqGotoFrameAction.setParam(eqGotoParam);
                            }
                            MiddlewareProxy.executorAction(eqGotoFrameAction);
                        }
                    });
                } else if (reId == 3057) {
                    // Example: "A1#B;C1#D" splits on ';' and then on the literal 1#, giving
                    // marketname0=A, marketdeicde0=B, marketname1=C and marketdeicde1=D. A part
                    // without exactly two pieces is skipped but still uses up its index.
                    if (data != null && !"".equals(data)) {
                        String descs[] = data.split(";");
                        for (int i = 0; i < descs.length; i++) {
                            String realDesc[] = descs[i].split("1#");
                            if (realDesc.length == 2) {
                                decideMap.put("marketname" + i, realDesc[0]);
                                decideMap.put("marketdeicde" + i, realDesc[1]);
                            }
                        }

                        if (descs.length > 0) {
                            AppContext.getInstance().getRuntimeDataManager().setMarketDec(decideMap);
                        }

                    }

                } else {
                    // Any other text reply is shown as a message dialog through the handler; null
                    // or empty content shows nothing.
                    Message msg = Message.obtain();
                    msg.what = HANDLE_SHOW_MSG_DIALOG;
                    msg.obj = right.getContent();
                    mHandler.sendMessage(msg);
                }
                return;
            } else if (baseStruct instanceof StuffTableStruct) {
                if (isTip) {
                    return;
                }
                StuffTableStruct stuffTableStruct = (StuffTableStruct) baseStruct;
                // Column 3668 holds dates as long values, and the loop stops at the first null or
                // empty cell.
                String parseVal[] = stuffTableStruct.getData(3668);
                if (parseVal == null) {
                    return;
                }
                for (int i = 0; i < parseVal.length && parseVal[i] != null && !"".equals(parseVal[i]); i++) {
                    // A cell that is not a number makes Long.parseLong throw out of receive.
                    int day = DateUtil.daysFromNow(Long.parseLong(parseVal[i]));
                    // Example: a date 10 days away gives day 10, which sets isTip and ends the
                    // loop; a value of 20 moves on to the next cell.
                    if (day <= 15) {
                        isTip = true;
                        break;
                    }
                }

                if (isTip) {
                    // Posted so that the dialog is built on the view's thread.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            showRetMsgDialog(0,
                                    getResources().getString(R.string.guojin_fz_tip));
                        }
                    });
                }

                return;
            } else if (baseStruct instanceof StuffCtrlStruct) {
                // handleCtrlData runs later on the handler's looper, not in this call.
                Message msg = Message.obtain();
                msg.what = HANDLE_CTRL_DATA;
                msg.obj = baseStruct;
                mHandler.sendMessage(msg);
            }
        }
    }


    /**
     * Sends the login with the account under 36611 and the password under 36612, keeping the
     * account for reply 3101. It dismisses ptLoginDialog, which is set whenever the dialog's own
     * button or keyboard action calls this method.
     */
    private void dbpTransactionLoginPt(String account, String tranctionPwd) {
        //普通委托登录
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(tranctionPwd)) {
            userAccount = account;
            RequestParams params = RequestParamFactory.create();
            params.put(36611, account);
            params.put(36612, tranctionPwd);
            MiddlewareProxy.request(2647, 21430, getInstanceId(), params.parseString());
            ptLoginDialog.dismiss();
        } else {
            // If either field is empty, a toast appears and the dialog stays open.
            ToastUtil.makeText(getContext(), "账号或密码为空！", 4000).show();
        }
    }


    /**
     * Turns message codes into UI work: a prompt for non-empty string payloads, the account verify
     * dialog, or control data handling.
     */
    public class InnerHandler extends Handler {
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_SHOW_MSG_DIALOG:

                    Object obj = msg.obj;

                    if (obj != null && obj instanceof String && !obj.equals("")) {
                        showRetMsgDialog(0, (String) msg.obj);
                    }
                    break;
                case HANDLE_SHOW_ACCOUNT_VERIFY_DIALOG:
                    showReloginDialog();
                    break;
                case HANDLE_CTRL_DATA:
                    Object o = msg.obj;
                    if (o != null) {
                        handleCtrlData((StuffCtrlStruct) o);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the contract confirmation dialog when control 2219 holds htcomfirm and control 2158
     * holds 1, and in every case processes the market fields afterward.
     */
    private void handleCtrlData(StuffCtrlStruct o) {
        if ("htcomfirm".equals(o.getCtrlContent(2219)) && "1".equals(o.getCtrlContent(2158))) {
            showHtComfirmDialog();
        }
        handleShijiaCtrlData(o);
    }

    /**
     * Reads four control fields into decideMap and hands the map to the runtime manager after each
     * non-empty field.
     */
    private void handleShijiaCtrlData(StuffCtrlStruct o) {
        if (o == null) {
            return;
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Inside this block mkcontent is non-empty, so each entry that splits on '#' into two
        // parts writes its second part to marketdeicdekcb; with "a#x;b#y" the key ends as y.
        String mkcontent = o.getCtrlContent(36022);
        if (!TextUtils.isEmpty(mkcontent)) {
            String markets[] = mkcontent.split(";");
            for (int i = 0; i < markets.length; i++) {
                String mk[] = markets[i].split("#");
                if (mk.length == 2) {
                    if (TextUtils.isEmpty(mkcontent)) {
                        decideMap.put(mk[0], mk[1]);
                    } else {
                        decideMap.put("marketdeicdekcb", mk[1]);
                    }
                }
            }
            if (markets.length > 0 && runtimeDataManager != null) {
                runtimeDataManager.setMarketDec(decideMap);
            }
        }

        // Field 36021 uses the same 1# format and numbered keys as reply 3057, overwriting those
        // entries index by index.
        String mkNamecontent = o.getCtrlContent(36021);
        if (!TextUtils.isEmpty(mkNamecontent)) {
            String markets[] = mkNamecontent.split(";");
            for (int i = 0; i < markets.length; i++) {
                String mk[] = markets[i].split("1#");
                if (mk.length == 2) {
                    decideMap.put("marketname" + i, mk[0]);
                    decideMap.put("marketdeicde" + i, mk[1]);
                }
            }
            if (markets.length > 0 && runtimeDataManager != null) {
                runtimeDataManager.setMarketDec(decideMap);
            }
        }

        // Field 36023 follows the same rule as 36022, writing to marketdeicdekcbph.
        String shybhcontent = o.getCtrlContent(36023);
        if (!TextUtils.isEmpty(shybhcontent)) {
            String markets[] = shybhcontent.split(";");
            for (int i = 0; i < markets.length; i++) {
                String mk[] = markets[i].split("#");
                if (mk.length == 2) {
                    if (TextUtils.isEmpty(shybhcontent)) {
                        decideMap.put(mk[0], mk[1]);
                    } else {
                        decideMap.put("marketdeicdekcbph", mk[1]);
                    }
                }
            }
            if (markets.length > 0 && runtimeDataManager != null) {
                runtimeDataManager.setMarketDec(decideMap);
            }
        }

        // Field 36024 follows the same rule, writing to marketdeicdecybph.
        String cybhcontent = o.getCtrlContent(36024);
        if (!TextUtils.isEmpty(cybhcontent)) {
            String markets[] = cybhcontent.split(";");
            for (int i = 0; i < markets.length; i++) {
                String mk[] = markets[i].split("#");
                if (mk.length == 2) {
                    if (TextUtils.isEmpty(cybhcontent)) {
                        decideMap.put(mk[0], mk[1]);
                    } else {
                        decideMap.put("marketdeicdecybph", mk[1]);
                    }
                }
            }
            if (markets.length > 0 && runtimeDataManager != null) {
                runtimeDataManager.setMarketDec(decideMap);
            }
        }

    }

    /**
     * Takes back-key handling while the container is in front, and onComponentContainerBackground
     * releases it. The bind-account request goes out only in credit login state with its flag at
     * 10000.
     */
    @Override
    public void onComponentContainerForeground() {
        KeyBackHandler.getInstance().setKeyListener(this);
        final RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        if (!runtimeDataManager.isRzrqXYLoginState()) {
            return;
        }
        if (MiddlewareProxy.getFunctionManager().getInt("weituo_login_need_bind_account", 0)
                == 10000) {
            runtimeDataManager.getBindLoginAccountNetworkClient().request(true);
        }
    }

    @Override
    public void onComponentContainerBackground() {
        KeyBackHandler.getInstance().reset();
    }

    @Override
    public void onComponentContainerRemove() {
    }

    /**
     * The exit button exists only in credit mode. When rzrq_weituo_out_on_list is 10000 it is
     * still attached but set to GONE.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View leftView = null;
        if (isXYType) {
            leftView = TitleBarViewBuilder.buildButton(getContext(), "退出委托");
        }
        if (leftView != null) {
            leftView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showLogoutDialog();
                }
            });
            if (MiddlewareProxy.getFunctionManager()
                    .getInt("rzrq_weituo_out_on_list",
                            0) == 10000) {
                leftView.setVisibility(View.GONE);
            }
            titleStruct.setLeftView(leftView);
        }
        titleStruct.setCenterView(TitleBarViewBuilder.buildMiddleTextView(getContext(), getResources().getString(R.string.rzrq_firstpage_title)));
        return titleStruct;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * Sends up to four queries: the market data while none is cached, the two date queries until a
     * tip has been shown, query 20042 after an xyyyb arrival, and query 20478 when
     * is_request_xyt_dzht is 10000.
     */
    @Override
    public void request() {
        if (isRequestSJ && AppContext.getInstance().getRuntimeDataManager().getMarketDec() == null) {
            RequestParams requestParams = new RequestParams().put(36020, "1");
            MiddlewareProxy.request(2647, 2020,
                    getInstanceId(), requestParams.parseString(), true, false);
        }
        if (MiddlewareProxy.getFunctionManager().getInt("is_guojin", 0) == 10000 && !isTip) {
            requestRzfzDate();
            requestRqfzDate();
        }
        int needTip = MiddlewareProxy.getFunctionManager().getInt("rzrq_login_need_ht_comfirm", 0);
        if (isFromWeituoLogin && needTip == 10000) {
            MiddlewareProxy.request(2647,
                    20042, getInstanceId(), "");
        }
        int isNeedQueryDzht = MiddlewareProxy.getFunctionManager().getInt("is_request_xyt_dzht", 0);
        if (isNeedQueryDzht == 10000) {
            MiddlewareProxy.request(2647, 20478,
                    getInstanceId(), "");
        }

    }

    @Override
    public void onForeground() {
        if (action != null) {
            MiddlewareProxy.executorAction(action);
            // Cleared after one run so that coming back to the page does not repeat the jump.
            action = null;
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {
        // Undoes the registration done by getInstanceId and the theme listener added in init.
        InstanceRegistry.unregister(this);
        ThemeManager.removeThemeChangeListener(this);
    }


    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // After these flags are reset, the next request sends the market and 20042 queries only if
        // parseRuntimeParam sets the flags again.
        isRequestSJ = false;
        isFromWeituoLogin = false;
        if (ptLoginDialog != null) {
            ptLoginDialog.dismiss();
            ptLoginDialog = null;
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    /**
     * Registers this page with InstanceRegistry and returns the id so that replies reach receive;
     * a QueueFullException prints its stack and the method returns -1.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * 融资融券登录界面的thema换肤处理
     */
    private void initReloginDialogTheme(View view) {
        // Each view is looked up by id and skipped when it is missing, so a layout that lacks one
        // of them still gets the rest themed.
        if (view != null) {
            view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            View rectView = view.findViewById(R.id.rect);
            if (rectView != null) {
                rectView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
            }
            View accountView = view.findViewById(R.id.account_et);
            if (accountView != null) {
                ((TextView)accountView).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            View splitView = view.findViewById(R.id.splt1);
            if (splitView != null) {
                splitView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
            }
            View pwdView = view.findViewById(R.id.tranction_password_et);
            if (pwdView != null) {
                ((TextView)pwdView).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            View saveView = view.findViewById(R.id.save_account_cb);
            if (saveView != null) {
                ((TextView)saveView).setTextColor(ThemeManager.getColor(getContext(), com.torvora.app.sjkh.R.color.gray));
            }
        }
    }

    /**
     * Inflates a fresh layout on each call and registers its two fields on the shared soft
     * keyboard before building the dialog.
     */
    private void showReloginDialog() {
        View layaout = LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_confirmdialog, null);
        initReloginDialogTheme(layaout);//换肤
        final CheckBox checkBox = (CheckBox) layaout.findViewById(R.id.save_account_cb);
        // The listener is attached before setChecked, so restoring a saved value that differs from
        // the current state fires onCheckedChanged and syncs doSaveAccout; the default is true.
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setChecked(PreferenceHelper.getBoolean(getContext(), "sp_dbphz_wt_login_dialog_is_checked", "wt_login_account", true));
        final EditText etAccount = (EditText) layaout.findViewById(R.id.account_et);
        etAccount.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_gray_color));
        final EditText etPwd = (EditText) layaout.findViewById(R.id.tranction_password_et);
        etPwd.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_gray_color));
        HexinCommonSoftKeyboard.EditState etAccountEidtState = new HexinCommonSoftKeyboard.EditState(etAccount, 7);
        mSoftKeyboard.registerEditState(etAccountEidtState);
        HexinCommonSoftKeyboard.EditState etPwdEidtState = new HexinCommonSoftKeyboard.EditState(etPwd, 7);
        mSoftKeyboard.registerEditState(etPwdEidtState);

        etAccount.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etAccount.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
        etPwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etPwd.setImeActionLabel(getResources().getString(R.string.button_ok), EditorInfo.IME_ACTION_DONE);
        // Prefills the account that was saved after the last successful login.
        String account = PreferenceHelper.getString(getContext(), "_sp_save_wt_login_account", "rzrq_relogin_account");
        if (!TextUtils.isEmpty(account)) {
            etAccount.setText(account);
        }

        ptLoginDialog = DialogFactory.createSwitchableViewDialog(getContext(), "普通账号登录", layaout, getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok), false);
        if (ptLoginDialog == null) {
            return;
        }
        // Clearing these window flags lets the dialog take focus for text input.
        ptLoginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        ptLoginDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dbpTransactionLoginPt(etAccount.getText().toString(), etPwd.getText().toString());
            }
        });
        ptLoginDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ptLoginDialog.dismiss();
            }
        });
        // Hides the shared keyboard on every dismissal, whether from the buttons, a submit or
        // onBackground.
        ptLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                hideSoftKeyboard();
            }
        });
        // The IME action on the account field moves focus to the password; from any other field it
        // submits like the ok button.
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int actionCode, View requestView) {
                if (requestView == etAccount) {
                    etPwd.requestFocus();
                } else {
                    dbpTransactionLoginPt(etAccount.getText().toString(), etPwd.getText().toString());
                }
            }
        };
        mSoftKeyboard.setHexinListener(listener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        HexinUtils.adjustHXKeyBoard(ptLoginDialog);
        ptLoginDialog.show();
    }

    /**
     * Saves the choice so the next dialog restores it; doSaveAccout itself is applied when reply
     * 3101 arrives.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            doSaveAccout = true;
        } else {
            doSaveAccout = false;
        }
        PreferenceHelper.saveBoolean(getContext(), "sp_dbphz_wt_login_dialog_is_checked", "wt_login_account", doSaveAccout);
    }

    private void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }

    }


    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void notifyThemeChanged() {
        menuListView.initTheme();
    }

    /**
     * A null msg shows an empty body, and the ok button only dismisses the dialog.
     */
    public void showRetMsgDialog(final int iDialog, String msg) {
        String pmt = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg == null ? "" : msg.toString(), pmt);
        Button btn = (Button) dialog.findViewById(R.id.ok_btn);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Does nothing in the RzrqFirstPageTrade type. Otherwise, in credit login state, back opens
     * the logout confirmation and the event is consumed.
     */
    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event) {
        if (!(this instanceof RzrqFirstPageTrade)) {
            if (MiddlewareProxy.getmRuntimeDataManager().isRzrqXYLoginState()) {
                showLogoutDialog();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // In credit mode every key event is consumed and only a back key-down opens the logout
        // dialog; other modes use normal dispatch.
        if (isXYType) {
            if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                    showLogoutDialog();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(ev);
    }

    // 退出融资融券
    public void logoutWeituo() {
        // Exits trade first, then resets the bind-account client and tells each H5 component with
        // an account to run its logout script.
        WeituoAccountManager instance = WeituoAccountManager.getInstance();
        if (instance != null) {
            instance.exitWeituoTrade(FrameIdProvider.getTradePageId(), WeituoAccountManager.LOGOUT_ACCOUNT_TYPE_RZRQ_STEPONE);
        }
        AppFrame appContext = AppContext.getInstance();
        RuntimeDataManager runtimeDataManager = appContext.getRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }
        //查询绑定账号client清空
        runtimeDataManager.getBindLoginAccountNetworkClient().resetClient();
        // 通知带账号的H5页面退出登录
        if (runtimeDataManager.getH5CompsWithAccount() != null) {
            for (H5Component component : runtimeDataManager.getH5CompsWithAccount()) {
                component.notifyAccountChanged("javascript:try{loginAjaxOut();}catch(e){console.log('loginAjaxOut is underfined')}", true);
            }
        }

    }

    /**
     * Only the ok button logs out; both buttons close the dialog.
     */
    public void showLogoutDialog() {
        HexinDialog hexinDialog = DialogFactory.createMessageDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), (CharSequence) "确定退出委托？", "否", "是");
        Dialog resetpwdDialog = hexinDialog;
        View buttonOk = resetpwdDialog.findViewById(R.id.ok_btn);
        buttonOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutWeituo();
                resetpwdDialog.dismiss();
            }
        });
        View buttonCancel = resetpwdDialog.findViewById(R.id.cancel_btn);
        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetpwdDialog.dismiss();
            }
        });
        hexinDialog.show();
    }

    /**
     * Builds a one-control request with reqctrl 5113, control 36633 and an empty value. The table
     * reply reaches receive, which checks column 3668.
     */
    private void requestRzfzDate() {
        StringBuffer request = new StringBuffer();
        request.append("reqctrl=").append(5113);
        request.append("\n").append("ctrlcount=").append(1);
        request.append("\n").append("ctrlid_0=").append(36633);
        request.append("\n").append("ctrlvalue_0=").append("");

        MiddlewareProxy.request(2647, 1978, getInstanceId(), request.toString());
        return;
    }

    /**
     * Same request text as requestRzfzDate, sent with id 1975 instead of 1978.
     */
    private void requestRqfzDate() {
        StringBuffer request = new StringBuffer();
        request.append("reqctrl=").append(5113);
        request.append("\n").append("ctrlcount=").append(1);
        request.append("\n").append("ctrlid_0=").append(36633);
        request.append("\n").append("ctrlvalue_0=").append("");

        MiddlewareProxy.request(2647, 1975, getInstanceId(), request.toString());
        return;
    }

    /**
     * The cancel_btn view, held in btnOk, dismisses the dialog and sets sp_rzrq_fxjs_flag, so the
     * prompt for the current version is not shown again; the ok_btn view only dismisses.
     */
    private void showPromptDialog(String title, String msg) {
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) msg, getContext().getResources().getString(R.string.hkustrade_selling_short_checkbox_text), getContext().getResources()
                .getString(R.string.button_ok));
        Button btnCancel = (Button) dialog.findViewById(R.id.ok_btn);
        Button btnOk = (Button) dialog.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                PreferenceHelper.saveBoolean(getContext(), "sp_rzrq_fxjs_flag", "sp_rzrq_fxjs_flag", true);
            }
        });
        dialog.show();
    }

    /**
     * The ok button jumps to frame 3924 before closing; cancel only closes.
     */
    private void showHtComfirmDialog() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_rzrq_htcomfirm_dialog, null);
        final Dialog dialog = DialogFactory.createStyledViewDialog(getContext(), layout);
        Button ok = (Button) layout.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3924));
                    dialog.dismiss();
                }
            }
        });
        Button cancel = (Button) layout.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Fetches the risk prompt text with its version; parseRuntimeParam requests it when
     * is_rzrq_prompt_information is 10000.
     */
    public DataReceiver mPromptInfo = new BaseNetWorkClient() {
        @Override
        public void receive(StuffBaseStruct baseStruct) {
            if (baseStruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrlstruct = (StuffCtrlStruct) baseStruct;
                String version = ctrlstruct.getCtrlContent(36683);
                String tips = ctrlstruct.getCtrlContent(36682);
                // The stored version is read before it may be replaced, so the show check below
                // still compares against the old value.
                String readyVersion = SharedPrefUtils.getString(RzrqFirstPage.this.getContext(), "sp_rzrq_fxjs_version", "sp_rzrq_fxjs_version");
                // Example: stored 3 and received 4 saves 4 and resets the seen flag to false, so
                // the prompt shows. A later reply with 4 shows it only if the flag is still false.
                if (readyVersion == null || !version.equals(readyVersion)) {
                    PreferenceHelper.saveString(RzrqFirstPage.this.getContext(), "sp_rzrq_fxjs_version", "sp_rzrq_fxjs_version", version);
                    PreferenceHelper.saveBoolean(RzrqFirstPage.this.getContext(), "sp_rzrq_fxjs_flag", "sp_rzrq_fxjs_flag", false);
                }

                if (!TextUtils.isEmpty(tips)) {
                    try {
                        // When the text ends in %3d, every %3d becomes '=' before Base64 decoding,
                        // and the decoded bytes are read as GB2312; if a step throws, tips keeps
                        // the value it had before that step.
                        if (tips.endsWith("%3d")) {//等于歪解析
                            tips = tips.replace("%3d", "=");
                        }
                        byte[] bytes = Base64Weituo.decode(tips, 0);
                        tips = new String(bytes, "gb2312");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Boolean searchFlage = SharedPrefUtils.getBoolean(RzrqFirstPage.this.getContext(), "sp_rzrq_fxjs_flag", "sp_rzrq_fxjs_flag", false);
                // Shows when the version changed or the stored flag is false, posting so that the
                // dialog is built on the page's thread.
                if (!version.equals(readyVersion) || !searchFlage) {//当前版本尚未看过
                    final String prompt = tips;
                    RzrqFirstPage.this.post(new Runnable() {
                        @Override
                        public void run() {
                            showPromptDialog("融资融券风险提示", prompt);
                        }
                    });
                }
            }
        }

        @Override
        public void request() {
            MiddlewareProxy.request(3846, 20043, getInstanceid(), "");
        }
    };
}
