/*
 * Decides where a trading login view navigates after the login reply arrives, and handles the
 * follow-up replies that the login pages receive. gotoWeituoHost records the login state and then
 * routes on forwardWeituoPageId: a success listener takes over outright, some page ids send their
 * own requests or navigate at once, and the rest pass through isQueryRiskTest before their action
 * runs. When the risk test applies, the pending action is handed to a RiskLevelNetWork task, whose
 * receive shows a notice if the reply asks for one and then runs that action. receive dispatches
 * incoming text structs by id to permission checks, a second-login dialog or navigation. Dialogs
 * and some navigation are posted to the view's thread, so they run after the current call returns.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.weituo.RiskManager;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.business.TradeCaptialManager;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RuntimeDataManager;
import unnamed.FrameIdProvider;
import unnamed.QsInfoManager;
import unnamed.StringUtils2;
import unnamed.RuntimeParam;
import unnamed.RefreshListener;
import unnamed.InstanceRegistry;
import unnamed.StatisticsUtil;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

/**
 * Login view whose post-login routing depends on fields set from outside before the reply comes:
 * forwardWeituoPageId, forwardEQAction, the success listener and the page type.
 */
public class WeituoLoginForSpecial extends WeituoLogin {

    /**
     * Request id that case 3470 of gotoWeituoHost sends with a REQUEST_STR body.
     */
    public static final int MICRO_PERMISSION_QUERY_REQ = 21525;

    /**
     * Request id that case 3180 of gotoWeituoHost sends with a null body, and only after the risk
     * test lets it through.
     */
    public static final int HK_PERMISSION_QUERY_REQ = 21625;

    public static final int PAGE_TYPE_COMMON = 1;

    /**
     * Target page that gotoWeituoHost routes on; it defaults to 2605, and onFinishInflate changes
     * it to 3474 when qsId is "191".
     */
    public int forwardWeituoPageId = 2605;

    /**
     * Read only when forwardWeituoPageId is 0; gotoWeituoHost casts it to EQGotoFrameAction, runs
     * it once and clears it.
     */
    public EQAction forwardEQAction = null;

    /**
     * Template with a single %s; for example String.format(REQUEST_STR, "isGetStatusNum") yields
     * "ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=isGetStatusNum", separated by CRLF.
     */
    public static final String REQUEST_STR = "ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=%s";

    public static final int PAGE_TYPE_ADD = 2;
    /**
     * Page id that judgePermission later opens through frame 3423; case 3470 sets it to
     * forwardWeituoPageId before sending the permission query.
     */
    public int microloanForward = 3470;

    /**
     * Holds the most recent risk-level task; each isQueryRiskTest hit replaces it with a new one.
     */
    public RiskLevelNetWork mLevelNetWork;

    /**
     * One-shot network task that holds back a navigation action until the risk-level reply has
     * been handled.
     */
    public class RiskLevelNetWork extends NetWorkClientTask {
        /**
         * onRemove cancels this future and sets it to null.
         */
        public ScheduledFuture<?> taskFuture = null;
        public EQGotoFrameAction gotoFrameAction = null;
        /**
         * This field hides the outer field of the same name, so inside this class the name refers
         * to the value passed to the constructor.
         */
        public int forwardWeituoPageId = 2605;

        public RiskLevelNetWork(EQGotoFrameAction gotoFrameAction, int weituoId) {
            this.gotoFrameAction = gotoFrameAction;
            this.forwardWeituoPageId = weituoId;
        }

        public EQGotoFrameAction getGotoFrameAction() {
            return gotoFrameAction;
        }

        /**
         * Registers this task again on every call and returns the new id, or -1 when the registry
         * throws QueueFullException; request passes the id to requestInBackGround.
         */
        public int getTaskInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(RiskLevelNetWork.this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }

            return instanceId;
        }

        @Override
        public void onRemove() {
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancelFuture(taskFuture, true);
            taskFuture = null;
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffResourceStruct) {
                StuffResourceStruct structStuffTableResStruct = (StuffResourceStruct) stuffBaseStruct;
                byte[] respones = structStuffTableResStruct.getBuffer();

                try {
                    // A null buffer makes this constructor throw NullPointerException; the catch
                    // below takes it, so the held action is not run.
                    String str = new String(respones, "GBK");

                    if ("".equals(str)) {
                        onRemove();
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(str);
                        JSONObject jsonExtObj = json.optJSONObject("extend_return");
                        // A missing "extend_return" object makes jsonExtObj null; no notice is
                        // shown and the navigation below still runs.
                        if (jsonExtObj != null && jsonExtObj.optInt("show_retmsg") == 1) {
                            riskNotice = jsonExtObj.optString("fxmsg");
                            // The first six characters of "fxmsg" are dropped before trimming; a
                            // message shorter than six characters leaves an empty notice.
                            riskNotice = riskNotice.substring(Math.min(6, riskNotice.length())).trim();
                            showRiskNoticeDialog();
                        }

                        // The held action runs even while the notice dialog is up; that dialog's
                        // OK button navigates on its own, to frame 2642.
                        gotoFrameAction.setRuningInUIThread(false);
                        MiddlewareProxy.executorAction(gotoFrameAction);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NullPointerException e){
                    e.printStackTrace();
                }

            }
            // Reached for any struct type except an empty reply, which removes the task and
            // returns earlier; a struct that is not a resource only removes the task.
            onRemove();
        }

        @Override
        public void request() {
            // Sends a background request with fixed ids and command string; the instance id from
            // getTaskInstanceId links this request to the task.
            MiddlewareProxy.requestInBackGround(
                    2601,
                    2050,
                    getTaskInstanceId(),
                    1245184,
                    "wt_url=cmd*jj_qu_fxjb|&cmd=cmd_generic_dt",
                    false);
        }
    }


    public RefreshListener mRefreshListener;

    public RefreshListener getRefreshListener() {
        return mRefreshListener;
    }

    public EQAction getForwardEQAction() {
        return forwardEQAction;
    }

    public void setForwardEQAction(EQAction forwardEQAction) {
        this.forwardEQAction = forwardEQAction;
    }

    /**
     * When a listener is set, gotoWeituoHost passes it the target page id and returns, skipping
     * its own statistics, risk checks and navigation.
     */
    public interface WeituoLoginSuccessListener {
        void onSuccess(int forwardWeituoPageId);
    }

    public WeituoLoginSuccessListener weituoLoginSuccessListener;

    public void setWeituoLoginSuccessListener(WeituoLoginSuccessListener listener) {
        this.weituoLoginSuccessListener = listener;
    }

    public void setForwardWeituoPageId(int forwardWeituoPageId) {
        this.forwardWeituoPageId = forwardWeituoPageId;
    }

    public int getForwardWeituoPageId() {
        return forwardWeituoPageId;
    }

    public WeituoLoginForSpecial(Context context) {
        super(context);
    }

    public WeituoLoginForSpecial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.mRefreshListener = refreshListener;
    }

    @Override
    public void gotoWeituoHost(StuffResourceStruct resStruct) {
        if (resStruct != null && resStruct.getBuffer() != null) {
            // Only for qsId "166"; other values skip the self-code sync.
            if ("166".equals(QsInfoManager.getInstance().qsId)) {
                syncSelfCodeList((long) 1000);
            }
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            // With no runtime data manager, nothing past this point runs: no login state is stored
            // and no navigation happens.
            if (runtimeDataManager != null) {
                runtimeDataManager.setLoginState(true);
                runtimeDataManager.setWeiTuoLoginName(mEditAccount.getText().toString());

                // Runs only once per flag setting: the flag is reset here and the capital and tab
                // flags are updated before routing continues.
                if (jumpToMyTradeCaptialPage) {  // 判断是否跳转我的资金
                    TradeCaptialManager tcm = TradeCaptialManager.getInstance();
                    tcm.isUpdate = true;
                    tcm.isAnalyDeleteWebSiteData = false;
                    jumpToMyTradeCaptialPage = false;
                    final EQGotoFrameAction captialAction = new EQGotoFrameAction(1, 2250);
                    captialAction.setTabIndex(0);
                    runtimeDataManager.setResertJiaoYTab(false);
                    runtimeDataManager.setCrossTabJump(true);
                }
                // For this feature flag and the two further down, 10000 means enabled and the
                // default 0 means disabled.
                int isOpenGuojin = MiddlewareProxy.getFunctionManager().getFunctionValue("is_guojin", 0);
                EQGotoFrameAction action = null;
                // Applies only when the feature is on and getPageId is "2075"; clearing getPageId
                // makes the redirect happen once. This path skips the listener, statistics and
                // per-page switch and goes straight to the risk test at the bottom.
                if (getPageId != null && isOpenGuojin == 10000 && getPageId.equals(String.valueOf(2075))) {
                    runtimeDataManager.setWeiTuoLoginName(mEditAccount.getText().toString());

                    action = new EQGotoFrameAction(0, 2075);
                    getPageId = null;
                } else {

                    // The listener takes priority over every other route in this branch.
                    if (weituoLoginSuccessListener != null) {
                        weituoLoginSuccessListener.onSuccess(forwardWeituoPageId);
                        return;
                    }

                    // The global risk check is requested when the feature flag is on and the
                    // forward action is not a frame jump to 3472; a null forward action also
                    // counts as a request.
                    if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_query_user_risk_info", 0) == 10000) {
                        if (isRequestRisk(getForwardEQAction())) {
                            RiskManager.getInstance().requestGlobalCheck();
                        }
                    }

                    // 按目标页面记录统计事件
                    switch (forwardWeituoPageId) {
                        case 2604:
                            StatisticsUtil.sendEvent(getContext(), "004002");
                            break;
                        case 2605:
                            StatisticsUtil.sendEvent(getContext(), "004005");
                            break;
                        case 2621:
                            StatisticsUtil.sendEvent(getContext(), "004008");
                            break;
                        case 2647:
                            StatisticsUtil.sendEvent(getContext(), "004203");
                            break;
                        case 2987:
                            StatisticsUtil.sendEvent(getContext(), "004010");
                            break;
                        case 3000:
                            StatisticsUtil.sendEvent(getContext(), "004208");
                            break;
                        case 3300:
                            StatisticsUtil.sendEvent(getContext(), "004006");
                            break;
                        case 3322:
                            StatisticsUtil.sendEvent(getContext(), "004007");
                            break;
                        case 3457:
                            StatisticsUtil.sendEvent(getContext(), "004209");
                            break;
                        case 3473:
                            StatisticsUtil.sendEvent(getContext(), "004004");
                            break;
                        case 3629:
                            StatisticsUtil.sendEvent(getContext(), "004210");
                            break;
                        case 3851:
                            StatisticsUtil.sendEvent(getContext(), "004009");
                            break;
                        case 2682:
                            StatisticsUtil.sendEvent(getContext(), "004001");
                            break;
                        case 2683:
                            StatisticsUtil.sendEvent(getContext(), "004003");
                            break;
                        default:
                            break;
                    }

                    // Default action for the target page. Cases in the switch below either adjust
                    // it and fall through to the shared risk test, or return after doing their own
                    // work.
                    action = new EQGotoFrameAction(0, forwardWeituoPageId);
                    // These four pages go through getActionByFrameId, which carries the current
                    // trade stock, and they return without the shared isQueryRiskTest check.
                    if (forwardWeituoPageId == 2682 || forwardWeituoPageId == 2604
                            || forwardWeituoPageId == 2605 || forwardWeituoPageId == 2683) {
                        MiddlewareProxy.executorAction(getActionByFrameId(forwardWeituoPageId));
                        return;
                    }

                    switch (forwardWeituoPageId) {
                        case 2642:
                            action.setParam(new EQGotoParam(5, 2642));
                            break;
                        case 2643:
                        case 2644:
                        case 2645:
                        case 2668:
                        case 10000:
                            // For example, target 2668 becomes a jump to frame 2642 carrying
                            // EQGotoParam(5, 2668), the same form that case 2642 uses for itself.
                            EQGotoParam gotoParam = new EQGotoParam(5, forwardWeituoPageId);
                            action.setGotoFrameId(2642);
                            action.setParam(gotoParam);
                            break;
                        case 2647:
                            // When the skip flag is set, the follow-up login request is sent at
                            // once instead of opening page 3474.
                            if (isSkipRzrqLogin()) {
                                MiddlewareProxy.request(2602, 1989, getInstanceid(), "reqctrl=2020\n");
                                return;
                            }
                            // Otherwise page 3474 opens with EQGotoParam(3, 2602), unless the risk
                            // test defers it to the risk task.
                            EQGotoFrameAction rzrqAction = new EQGotoFrameAction(0, 3474);
                            rzrqAction.setParam(new EQGotoParam(3, 2602));
                            rzrqAction.setRuningInUIThread(false);
                            if (isQueryRiskTest(rzrqAction)) {
                                return;
                            }
                            MiddlewareProxy.executorAction(rzrqAction);
                            return;
                        case 3914:
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    EQGotoFrameAction pageAction = new EQGotoFrameAction(0, forwardWeituoPageId);
                                    IHXUiManager uiManager = MiddlewareProxy.getUiManager();
                                    if (uiManager != null) {
                                        pageAction.setParam(new EQGotoParam(5, forwardWeituoPageId));
                                        pageAction.setGotoFrameId(3914);
                                        if (isQueryRiskTest(pageAction)) {
                                            return;
                                        }
                                        uiManager.navigate(pageAction.buildHXIntent());
                                    }
                                }
                            });
                            // The posted Runnable runs its own risk test and navigation later, so
                            // the shared code below is skipped.
                            return;
                        // The risk test is given the page action, but on the pass path only the
                        // permission query is sent; the action itself is not executed here.
                        case 3180:
                            if (isQueryRiskTest(action)) {
                                return;
                            }
                            MiddlewareProxy.request(2601, HK_PERMISSION_QUERY_REQ, getInstanceid(), null);
                            return;
                        // No risk test on this path; the value stored in microloanForward is what
                        // judgePermission later opens when it finds permission.
                        case 3470:
                            microloanForward = forwardWeituoPageId;
                            MiddlewareProxy.request(2601, MICRO_PERMISSION_QUERY_REQ, getInstanceid(),
                                    String.format(REQUEST_STR, "isGetStatusNum"));
                            return;
                        // Sends request 2037 with an empty body and no risk test; no frame action
                        // is executed here.
                        case 3200:
                            MiddlewareProxy.request(2601, 2037, getInstanceid(), "");
                            return;
                        // Navigates through the UI manager's intent and skips the risk test,
                        // matching isRequestRisk, which also excludes frame 3472. With no UI
                        // manager nothing happens.
                        case 3472:
                            action.setRuningInUIThread(false);
                            IHXUiManager uiManager = MiddlewareProxy.getUiManager();
                            if (uiManager != null) {
                                uiManager.navigate(action.buildHXIntent());
                            }
                            return;
                        // Only qsId "191" navigates here, and without the risk test; for other
                        // values this case does nothing.
                        case 3474:
                            if ("191".equals(QsInfoManager.getInstance().qsId)) {
                                action.setRuningInUIThread(false);
                                MiddlewareProxy.executorAction(action);
                            }
                            return;
                        // A stored forward action runs once and is then cleared. Without one, the
                        // break leads to the shared code, which runs the risk test and a jump to
                        // frame 0.
                        case 0:
                            if (getForwardEQAction() != null) {
                                EQGotoFrameAction forwardAction = (EQGotoFrameAction) getForwardEQAction();
                                forwardAction.setRuningInUIThread(false);
                                MiddlewareProxy.executorAction(forwardAction);
                                setForwardEQAction(null);
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                }

                // The action is non-null on every path that reaches here. If the risk test holds
                // it for a RiskLevelNetWork, that task executes it after its reply, so running it
                // here as well would navigate twice.
                if (isQueryRiskTest(action)) {
                    return;
                }

                if (null != action) {
                    action.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(action);
                }

            }

        } else {
            // Failure path: besides showing the notice, it records exception code 4 and clears the
            // last auto-relogin data and time.
            showDialog(getContext().getResources().getString(R.string.system_info),
                    getContext().getResources().getString(R.string.weituo_notice));
            MiddlewareProxy.recordWeituoException(4, -1);
            TransAutoReloginManager.getInstance(getContext()).setLastTransLoginData(null);
            TransAutoReloginManager.getInstance(getContext()).setLastTransLoginTime(0);
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
            // Marks the second login as done and opens page 2647 with EQGotoParam(0, 2000), unless
            // the risk test holds the action back.
            if (stuffTextStruct.getId() == 3044) {
                MiddlewareProxy.getmRuntimeDataManager().setRzrqLoginState(true);
                final EQGotoFrameAction listAction = new EQGotoFrameAction(0, 2647);
                EQGotoParam gotoParam = new EQGotoParam(0, 2000);
                listAction.setRuningInUIThread(false);
                listAction.setParam(gotoParam);

                if (isQueryRiskTest(listAction)) {
                    return;
                }

                MiddlewareProxy.executorAction(listAction);

            } else if (stuffTextStruct.getId() == 3089) {
                // Content must be two '|'-separated fields; judgePermission checks that.
                judgePermission(stuffTextStruct);
            } else if (stuffTextStruct.getId() == 3100) {
                // Shows the caption and content in a dialog whose OK button opens frame 3008.
                showTwoBtnDialog(stuffTextStruct.getCaption(), stuffTextStruct.getContent());
            } else if (stuffTextStruct.getId() == 3058) {

                // This action is used only for the risk test. When the test passes, a new 3200
                // action is posted instead, and that one keeps its default running-in-UI-thread
                // setting.
                EQGotoFrameAction action = new EQGotoFrameAction(0, 3200);
                if (isQueryRiskTest(action)) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3200));
                    }
                });
            } else if (stuffTextStruct.getId() == 3050) {
                // The page-back is posted, so handleTextStruct below runs first and the parent
                // goes back afterwards.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getParent() instanceof WeituoFirstPageForSpecial) {
                            ((WeituoFirstPageForSpecial) getParent()).doPageBack();
                        }
                    }
                });
                handleTextStruct(stuffTextStruct);
            } else if (stuffTextStruct.getId() == 3095
                    || stuffTextStruct.getId() == 3051
                    || stuffTextStruct.getId() == 3052) {
                // These three ids open the dialog that asks for input and retries the second
                // login.
                handleRzrqLoginFail(stuffTextStruct);
            } else {
                // Any other text id gets the inherited handling.
                handleTextStruct(stuffTextStruct);
            }
        } else if (stuffBaseStruct instanceof StuffResourceStruct) {
            handleResStruct((StuffResourceStruct) stuffBaseStruct);
        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            handleCtrlStruct((StuffCtrlStruct) stuffBaseStruct);
        }
    }

    /**
     * 判断是否跳过融资融券登录页面
     *
     * @return true：跳过
     */
    public boolean isSkipRzrqLogin(){
        // Any nonzero value turns skipping on, unlike the other flags here, which require 10000.
        return MiddlewareProxy.getFunctionManager().getFunctionValue("skip_rzrq_khjy", 0) != 0;
    }

    /**
     * OK opens frame 3472 through the UI manager and dismisses; if there is no UI manager,
     * pressing OK leaves the dialog open. Cancel only dismisses.
     */
    private void showNoPermissionDialog() {
        HexinDialog dialog = DialogFactory
                .createTwoButtonDialog(getContext(),
                        "提示",
                        (CharSequence) getResources().getString(R.string.microloan_permission_tip),
                        "取消",
                        "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IHXUiManager uiManager = MiddlewareProxy.getUiManager();
                if (uiManager != null) {
                    EQGotoFrameAction listAction = new EQGotoFrameAction(1, 3472);
                    listAction.setRuningInUIThread(false);
                    uiManager.navigate(listAction.buildHXIntent());
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 判断信用资质是否有权限
     */
    public void judgePermission(StuffTextStruct text) {
        // A null struct returns silently, without a dialog.
        if (text == null) {
            return;
        }
        String content = text.getContent();
        String[] values = StringUtils2.split(content, "|");
        // For example, content "1" or "1|2|3" splits into one or three fields and shows the
        // query-failed notice.
        if (values == null || values.length != 2) {
            showDialog("提示", "查询失败");
            return;
        }
        boolean noPermission = false;
        try {
            // "0|x" means no permission. A first field that is not an integer, such as "a|x",
            // keeps noPermission false, so navigation goes ahead.
            noPermission = (Integer.parseInt(values[0]) == 0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (noPermission) {
            // Goes back on the parent page first, then shows the no-permission dialog, both on the
            // view's thread.
            post(new Runnable() {

                @Override
                public void run() {
                    if (getParent() instanceof WeituoFirstPageForSpecial) {
                        ((WeituoFirstPageForSpecial) getParent()).doPageBack();
                    }
                    showNoPermissionDialog();
                }
            });
            return;
        }
        // Copied now so the posted Runnable uses the value from the time of this reply, even if
        // microloanForward changes before it runs.
        final int pageId = microloanForward;
        post(new Runnable() {
            @Override
            public void run() {
                // With pageId 3470, this jumps to frame 3423 carrying EQTechStockInfo("pageFlage",
                // "3470"), page navi (3423, 3470) and param type 21.
                EQGotoFrameAction action = new EQGotoFrameAction(0, pageId);
                EQTechStockInfo techStockInfo = new EQTechStockInfo("pageFlage", pageId + "");
                techStockInfo.setPageNavi(3423, pageId);
                EQGotoParam param = new EQGotoParam(21,
                        techStockInfo);
                action.setParam(param);
                action.setGotoFrameId(3423);

                MiddlewareProxy.executorAction(action);
            }
        });
    }

    /**
     * 显示第二次登录输入验证码对话框
     */
    public void handleRzrqLoginFail(final StuffTextStruct text) {
        // Builds the dialog on the view's thread and shows the reply content as its tip. Confirm
        // sends the second-login request only when the input is non-empty, then dismisses; cancel
        // uses the factory's default handling.
        post(new Runnable() {

            @Override
            public void run() {
                View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_rzrq_login_for_special, null);

                final TextView tipView = (TextView) layout.findViewById(R.id.rzrq_relogin_tv);
                final EditText ed = (EditText) layout.findViewById(R.id.rzrq_relogin_ed);
                tipView.setText(text.getContent());
                final HexinDialog hx = (HexinDialog) DialogFactory.createThreeBtnDialog(getContext(), "融资融券登录提示", layout, "取消", null, "确定", new DialogFactory.DialogClickListener() {

                    @Override
                    public void onClick(View v, Dialog dialog) {
                        if (!"".equals(ed.getText().toString())) {
                            // For example, input "1234" sends
                            // "reqctrl=2020\nctrlcount=1\nctrlid_0=36699\nctrlvalue_0=1234", the
                            // same reqctrl that the skip path in gotoWeituoHost sends without the
                            // extra control.
                            String content = "reqctrl=2020\n" + "ctrlcount=1\n"
                                    + "ctrlid_0=36699\n" + "ctrlvalue_0=" + ed.getText().toString();
                            MiddlewareProxy.request(2602, 1989, getInstanceid(), content);
                        }
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
                hx.show();
            }
        });
    }

    /**
     * Returns false only for a frame jump to 3472; null and every other action return true.
     */
    public boolean isRequestRisk(EQAction action) {
        if (action == null) {
            return true;
        }
        return !(action instanceof EQGotoFrameAction && ((EQGotoFrameAction) action).getGotoFrameId() == 3472);
    }

    /**
     * @return 返回true为请求风险等级
     */
    public boolean isQueryRiskTest(EQGotoFrameAction action) {
        // Returns true when the flag is 10000 and the runtime risk level is not right. In that
        // case it has already started a RiskLevelNetWork that will run the given action, so
        // callers must return without executing the action themselves.
        int is = MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_login_query_risktest", 0);
        RuntimeDataManager runtimeManager = AppContext.getInstance().getRuntimeDataManager();
        if (is == 10000 && !runtimeManager.isRiskLevelRight()) {
            // The task takes the outer forwardWeituoPageId, but its receive only uses the action
            // passed here.
            mLevelNetWork = new RiskLevelNetWork(action, getForwardWeituoPageId());
            mLevelNetWork.request();
            return true;
        }
        return false;
    }

    /**
     * Builds a page-navigation action from the current frame to the target, carrying param type
     * 21. It uses the trade stock's name and code, or empty strings when there is no manager or
     * trade stock. In both cases the action is set to run off the UI thread.
     */
    public EQAction getActionByFrameId(final int gotoFrameId) {
        EQGotoPageNaviAction action = new EQGotoPageNaviAction(
                1,
                FrameIdProvider.getCurrentFrameId(),
                gotoFrameId);
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();

        if (manager == null || manager.getTransStock() == null) {
            EQTechStockInfo info = new EQTechStockInfo("", "");
            RuntimeParam param = new RuntimeParam(21, info);
            action.setRuningInUIThread(false);
            action.setParam(param);
            return action;
        }
        EQBasicStockInfo tranStock = manager.getTransStock();
        EQTechStockInfo techStocInfo = new EQTechStockInfo(tranStock.mStockName, tranStock.mStockCode);
        RuntimeParam param = new RuntimeParam(21, techStocInfo);
        action.setRuningInUIThread(false);
        action.setParam(param);

        return action;
    }

    /**
     * Written by RiskLevelNetWork.receive just before showRiskNoticeDialog; the posted dialog
     * reads it when it runs, not when it is posted.
     */
    public String riskNotice = null;

    public void showRiskNoticeDialog() {
        // The single OK button dismisses the dialog and jumps to frame 2642 with EQGotoParam(5,
        // 2642), the same target that case 2642 of gotoWeituoHost builds.
        post(new Runnable() {
            @Override
            public void run() {
                final HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(),
                        "信息提示", riskNotice, "确定");
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        EQAction action = new EQGotoFrameAction(0, 2642);
                        EQGotoParam param = new EQGotoParam(0x05, 2642);
                        action.setParam(param);
                        MiddlewareProxy.executorAction(action);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onFinishInflate() {
        if ("191".equals(QsInfoManager.getInstance().qsId)) {
            forwardWeituoPageId = 3474;
        }
        super.onFinishInflate();
        super.initTheme();
    }

    /**
     * PAGE_TYPE_COMMON shows the account arrow; PAGE_TYPE_ADD hides it and empties the account
     * field; any other value changes nothing.
     */
    public void setPageType(int pageType) {
        switch (pageType) {
            case PAGE_TYPE_COMMON:
                if (accountArrow != null && accountArrow.getVisibility() != View.VISIBLE) {
                    accountArrow.setVisibility(VISIBLE);
                }
                break;
            case PAGE_TYPE_ADD:
                if (accountArrow != null) {
                    accountArrow.setVisibility(GONE);
                }
                mEditAccount.setText("");
                break;
        }
    }

    /**
     * Returned by the isXYyyb override; it is false until setXYyyb is called.
     */
    public boolean isXYyyb = false;

    public void setXYyyb(boolean isXYyyb) {
        this.isXYyyb = isXYyyb;
    }

    @Override
    public boolean isXYyyb() {
        return isXYyyb;
    }


    @Override
    public void request() {
        super.request();
    }

    /**
     * Posted so the dialog is built on the view's thread. OK executes a jump to frame 3008 and
     * then dismisses; cancel only dismisses.
     */
    public void showTwoBtnDialog(final String title, final String msg) {
        post(new Runnable() {

            @Override
            public void run() {
                final HexinDialog dialog = DialogFactory
                        .createTwoButtonDialog(getContext(),
                                title,
                                (CharSequence) msg,
                                "取消",
                                "确定");
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            MiddlewareProxy
                                    .executorAction(new EQGotoFrameAction(0, 3008));
                            dialog.dismiss();
                        }
                    }
                });
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

}
