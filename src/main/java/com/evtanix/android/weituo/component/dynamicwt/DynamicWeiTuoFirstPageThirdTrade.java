/*
 * A trading home page view that picks its title bar, sends the user to login or account selection,
 * and replays a pending jump target once a normal account is logged in. gotoWeituoLogin and
 * onClick store that target in directGotoFrameId or directGotoAction, set mActionHasjump, and call
 * gotoSimpleWeituoLoginFirst, which opens a login page, a switch-account dialog or a frame that
 * carries the target. When the page returns, onForeground either runs the stored target and clears
 * it with setJumpParamAllNull or requests daily profit data. onForeground also sets
 * isPageCallNormal, which onBackground reads, and refreshes a condition-order count kept in shared
 * preferences.
 */
package com.evtanix.android.weituo.component.dynamicwt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.firstpage.qs.DynamicWeiTuoFirstPageManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.WeituoYihutongUtil;
import com.evtanix.android.weituo.component.ViewWeituoFirstPageBindItem;
import com.evtanix.android.weituo.conditionorder.data.BaseBean;
import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageWeituoFirstpageDynamicThirdTradeBinding;
import com.evtanix.util.gson.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.ConditionOrderUtil;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.WeituoLoginHandler;
import unnamed.DeviceUtil2;
import unnamed.TitleStruct;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.ThreadPoolManager;

/**
 * 委托首页第三版界面
 */
public class DynamicWeiTuoFirstPageThirdTrade extends DynamicWeiTuoFirstPageThird
        implements WeituoLoginHandler, WeituoNaviStatusControl.OnRefreshListener {

    public static final String TAG = "DynamicWeiTuoFirstPageTwo";
    /**
     * Sentinel values for directGotoFrameId. onForeground turns them into the exit dialog (65001)
     * or the switch-account dialog (65002) instead of a frame jump.
     */
    public static final int LOGIN_OUT = 65001;
    public static final int SWITCH_ACCOUNT = 65002;
    /**
     * Both bind fields are set only in onFinishInflate when finger login is supported and the item
     * is not hidden, so they stay null otherwise. Every use checks mBindItem for null first.
     */
    public View mBindDevide;
    public ViewWeituoFirstPageBindItem mBindItem;
    /**
     * Shown only while isPtLogin holds, in showQSAccountData.
     */
    public LinearLayout bottomAccountLl;
    /**
     * Makes onForeground request the page config from DynamicWeiTuoFirstPageManager only the first
     * time it gets past the runtime-data check. onRefresh requests it again every time.
     */
    public boolean isFirstOpen = false;

    /**
     * When true, the next logged-in onForeground clears it and requests daily profit data twice:
     * once right away and once 100 ms later on the scheduled executor.
     */
    public boolean isNeedReConnect;
    /**
     * True once a pending target has been handed to the login flow. It stops onForeground's
     * logged-out branch from redirecting to login again, so that branch drops the target instead.
     * parseRuntimeParam resets it to false.
     */
    public boolean mActionHasjump;
    // 判断委托首页onForeground是否被正常调用
    public boolean isPageCallNormal;

    public DynamicWeiTuoFirstPageThirdTrade(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicWeiTuoFirstPageThirdTrade(Context context) {
        super(context);
    }

    @Override
    public int getListItemLayoutId() {
        return R.layout.item_listview_for_dynamic_wt_firstpage_gz;
    }

    @Override
    public int getGirdItemLayoutId() {
        return R.layout.dynamic_yyw_item_gz;
    }

    @Override
    public void initNewStock() {
    }

    /**
     * Picks one of three title setups. From a remote app, it builds a settings text that opens
     * frame 2282, plus a center title made of the app name and "委托交易". If the resource flag is
     * set, it uses a full-width custom bar labelled PT_TRADE with both sides hidden. Otherwise it
     * uses the shared navi menu and registers this page as its refresh listener, which is how
     * onRefresh gets called.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct;
        if (HexinApplication.getHxApplication().isFromRemoteApp()) {
            titleStruct = new TitleStruct();
            titleStruct.setLeftView(TitleBarViewBuilder.buildLeftTextView(getContext(),
                    getResources().getString(R.string.weituo_login_head_menu_settings),
                    1, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EQGotoFrameAction eQGotoFrameAction = new EQGotoFrameAction(1, 2282, false);
                    MiddlewareProxy.executorAction(eQGotoFrameAction);
                }
            }));
            final View middleTextView = TitleBarViewBuilder.buildMiddleTextView(getContext(),
                    getResources().getString(com.evtanix.R.string.app_name) + "委托交易");
            if (HexinApplication.getHxApplication().isFromRemoteApp()) {
                titleStruct.setLeftVisible(false);
            }
            titleStruct.setCenterView(middleTextView);
        } else if (HexinApplication.getHxApplication().getResources()
                .getBoolean(R.bool.use_new_style_wei_tuo_first_page_title_bar)) {
            WeiTuoFirstPageTitleBar weiTuoFirstPageTitleBar = (WeiTuoFirstPageTitleBar) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_wt_firstpage_title_bar, null);
            titleStruct = new TitleStruct();
            titleStruct.setLeftVisible(false);
            titleStruct.setRightVisible(false);
            titleStruct.setMiddleViewFullWidth(true);
            titleStruct.setCenterView(weiTuoFirstPageTitleBar);
            weiTuoFirstPageTitleBar.setLabel(WeiTuoFirstPageTitleBar.PT_TRADE);
        } else {
            titleStruct = WeituoNaviStatusControl.getInstance()
                    .createSimpleNaviMenu(3);
            WeituoNaviStatusControl.getInstance().setRefreshListener(this);
        }

        return titleStruct;
    }

    /**
     * Value type 5 must carry an Integer frame id and type 53 an EQGotoFrameAction; any other
     * payload for those types fails the cast. Any non-null param sets mActionHasjump, whatever its
     * type.
     */
    @Override
    public void gotoWeituoLogin(RuntimeParam param) {
        if (param != null) {
            if (param.getValueType() == 5) {
                directGotoFrameId = ((Integer) param.getValue()).intValue();
            } else if (param.getValueType() == 53) {
                directGotoAction = (EQGotoFrameAction) param.getValue();
            }
            mActionHasjump = true;
        }
        // Stores the normal-account branch index as the current one before the login page opens.
        MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getPTYybIndex(getContext()));
        gotoSimpleWeituoLoginFirst();
    }

    /**
     * 进入简化版委托
     */
    private void gotoSimpleWeituoLoginFirst() {
        // 当前用户信息为 临时用户 的时候 跳转到交易登录
        if (MiddlewareProxy.isUserInfoTemp()) {
            // A temporary user goes straight to the login activity, and no pending target is
            // attached to this action.
            EQAction action = new EQGotoActivityAction(1, 0, false);
            MiddlewareProxy.executorAction(action);
            return;
        }
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // In the Rzrq XY login state, it sends a disconnect when the resource flag asks for one,
        // and always marks the page for reload.
        if (mRuntimeDataManager != null) {
            if (mRuntimeDataManager.isRzrqXYLoginState()) {
                if (getResources().getBoolean(R.bool.is_need_request_login_out)) {
                    disconnectRequest();
                }
                mRuntimeDataManager.setIswtReload(true);
            }
        }

        // The account count depends on isMultiAccountOnlyShowLogined: logged-in normal accounts in
        // one case, HS accounts excluding Rzrq in the other. A count of zero falls through to the
        // single-login frame below.
        if (isSupportMultiAccount) {
            int count = 0;
            if (isMultiAccountOnlyShowLogined) {
                count = WeituoAccountManager.getInstance().getPtLoginAccounts().size();
            } else {
                count = WeituoAccountManager.getInstance().getHSAccountCountsWithoutRzrq();
            }
            if (count > 0) {
                // With no target, it shows the switch dialog: type 3 lists only logged-in
                // accounts, type 1 lists all of them. With a target, it opens frame 12602. Only
                // the action is forwarded there, under param type 3; a frame id alone is not
                // passed.
                if (directGotoAction == null && directGotoFrameId == 0) {
                    if (isMultiAccountOnlyShowLogined) {
                        // 弹窗只显示已登录账户
                        WeituoSwitchAccountManager.getInstance().showSwitchDialogType(weituoLoginStateListener, 3);
                    } else {
                        WeituoSwitchAccountManager.getInstance().showSwitchDialogType(weituoLoginStateListener, 1);
                    }
                } else {
                    EQGotoFrameAction action = new EQGotoFrameAction(1, 12602);
                    if (directGotoAction != null) {
                        action.setParam(new RuntimeParam(3, directGotoAction));
                    }
                    MiddlewareProxy.executorAction(action);
                }
                return;
            }
        }
        // Fallback login frame. The action wins over the frame id, and with neither it sends type
        // 0 with -1. Example: action null and directGotoFrameId 65001 give RuntimeParam(5, 65001).
        EQAction action = new EQGotoFrameAction(0, 4037);
        RuntimeParam runtimeParam = null;
        if (directGotoAction != null) {
            runtimeParam = new RuntimeParam(53, directGotoAction);
        } else if (directGotoFrameId != 0) {
            runtimeParam = new RuntimeParam(5, Integer.valueOf(directGotoFrameId));
        } else {
            runtimeParam = new RuntimeParam(0, Integer.valueOf(-1));
        }
        action.setParam(runtimeParam);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // After the parent reads the param, mActionHasjump is reset so a freshly delivered target
        // can trigger login once. Frame id 2602 is cleared because 2602 is also one of the page
        // ids onForeground accepts as this page.
        super.parseRuntimeParam(param);
        mActionHasjump = false;
        if (directGotoFrameId == 2602) {
            directGotoFrameId = 0;
        }
    }

    @Override
    public void onForeground() {
        // Runs the rest only when the current page id is 4036 or 2602. Recording the outcome in
        // isPageCallNormal lets onBackground skip work for a foreground call that was ignored.
        if (MiddlewareProxy.getCurrentPageId() != 4036
                && MiddlewareProxy.getCurrentPageId() != 2602) {
            isPageCallNormal = false;
            return;
        } else {
            isPageCallNormal = true;
        }

        if (isSupportYHT) {
            // Sets the login-state callback, starts auto login with showQSAccountData as its
            // completion callback, and injects its view, all for slot 0.
            WeituoYihutongUtil.getInstance().setCallBack(0, weituoLoginStateListener).autoLogin(0, this::showQSAccountData).injectView(0);
        }
        showQSAccountData();

        initRecycleVisible();
        isForground = true;
        // The request is added only when the function value is 0, which is also the default.
        if (MiddlewareProxy.getFunctionManager()
                .getFunctionValue("is_weituo_firstpage_request_guozhai", 0) == 0) {
            addGZRequest(true);
        }
        initYybIndex();
        updateTjdControldata();
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager == null) {
            return;
        }
        if(!isFirstOpen){
            DynamicWeiTuoFirstPageManager.getInstance().requestConfigWithCallback(this);
            isFirstOpen = true;
        }

        // This class's showQSAccountData, called above, makes loginLayout visible only when
        // isPtLogin holds. So this branch means a normal account is logged in and matches the last
        // login.
        if (WeituoAccountManager.getInstance().getLastLoginPTAccount() != null
                && loginLayout.getVisibility() != View.GONE) {
            switchFuntionBtn();

            if (directGotoFrameId != 0) {
                if (directGotoFrameId == LOGIN_OUT) {//退出委托
                    setJumpParamAllNull();
                    showExitWeituoDialog();
                } else if (directGotoFrameId == SWITCH_ACCOUNT) { //一账户通切换
                    setJumpParamAllNull();
                    showSwitchAccountDialog();
                } else {

                    // Frame id and extraParams are copied into locals before setJumpParamAllNull,
                    // so the jump uses the values read before the reset.
                    int gotoFrameId = directGotoFrameId;
                    RuntimeParam gotoParams = extraParams;
                    setJumpParamAllNull();
                    // Page navi ids open through GlobalActionUtil. Any other id becomes a frame
                    // action carrying the saved params. Either way the method returns, so no
                    // profit data is requested.
                    if (GlobalActionUtil.isPageNaviId(gotoFrameId)) {
                        GlobalActionUtil.openPageNavi(gotoFrameId);
                    } else {
                        EQAction action = new EQGotoFrameAction(1, gotoFrameId);
                        action.setParam(gotoParams);
                        MiddlewareProxy.executorAction(action);
                    }
                    return;
                }
            }
            // A stored action runs once, marked as not running on the UI thread, and is then
            // cleared.
            if (directGotoAction != null) {
                directGotoAction.setRuningInUIThread(false);
                MiddlewareProxy.executorAction(directGotoAction);
                setJumpParamAllNull();
                return;
            }
            // Each of the next three checks returns true when the runtime data holds a jump it
            // handles. The page then stops so that jump is not followed by the default refresh.
            if (isFromRemoteApp(mRuntimeDataManager)) {
                // 其他APP跳过来的
                return;
            }
            if (isHaveTransStock(mRuntimeDataManager)) {
                // 跳到交易
                return;
            }
            if (isHaveTransConditionOrder(mRuntimeDataManager)) {
                return;
            }
            //不跳任何股票交易的话
            setTextWithColor(mDRYKValueText, "--");
            // 请求日盈亏数据
            if (isNeedReConnect) {
                isNeedReConnect = false;
                requestDRYKData();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        requestDRYKData();
                    }
                };
                ThreadPoolManager.getScheduledExecutor().schedule(runnable, 100, TimeUnit.MILLISECONDS);
            } else {
                requestDRYKData();
            }
            initViewVisiable();
            initTheme();
        } else {

            // Logged-out branch. With no target, or once mActionHasjump is set, the target is
            // cleared. Otherwise it redirects to login a single time. Example: a menu tap while
            // logged out sets the action and mActionHasjump; returning here still logged out then
            // clears the action instead of looping back to login.
            if ((directGotoAction == null && directGotoFrameId == 0) ||
                    mActionHasjump) {
                setJumpParamAllNull();
            } else {
                mActionHasjump = true;
                // 跳转至简化版登陆委托
                MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getPTYybIndex(getContext()));
                gotoSimpleWeituoLoginFirst();
            }
        }
    }

    @Override
    public void initTheme() {
        // Applies the parent theme first, then overrides this page's background, divider and exit
        // button colors for the current theme.
        super.initTheme();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wtlogin_base_bg_color));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        View line = findViewById(R.id.wt_firstpage_capital_layout);
        line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
        mExitBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_firstpage_menu_item_seletor));

        initMenuText(textColor);
        line = findViewById(R.id.line24);
        line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color_new));

        // The bind divider exists only when the bind item was found in onFinishInflate.
        if (mBindDevide != null) {
            mBindDevide.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        }
    }

    /**
     * 刷新当前账户监控中(列表类型1)的条件单数量，存入controlData（键与GlobalActionUtil打开3780时读取的相同），
     * 打开条件单页(3780)时据此决定是否直接进入我的条件单
     */
    private void updateTjdControldata() {
        final WeituoAccount2 account = AccountManager.getLastLoginHSAccount2(0);
        ConditionParams params = ConditionOrderUtil.createConditionParams("700006", null);
        String userId = MiddlewareProxy.getUserId();
        // Skips the request when there is no HS account, no condition params, or an empty user id.
        if (account == null || params == null || TextUtils.isEmpty(userId)) {
            return;
        }
        params.setFlag(1);
        params.setPhonenumber(userId);
        params.setAmount(0);
        // The extend JSON carries a version and the params' client id as fundaccount. If building
        // it throws, the exception is only logged and the request is sent without extend2.
        JSONObject extend = new JSONObject();
        try {
            extend.put("version", "G037.08.55.1.32");
            extend.put("fundaccount", params.getClientid());
            params.setExtend2(extend.toString());
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        DataReceiver receiver = new DataReceiver() {
            @Override
            public void receive(StuffBaseStruct receivedData) {
                // The receiver unregisters itself on the first response, so each call to
                // updateTjdControldata gets exactly one callback.
                InstanceRegistry.unregister(this);
                if (!(receivedData instanceof StuffResourceStruct)
                        || ((StuffResourceStruct) receivedData).getBuffer() == null) {
                    return;
                }
                try {
                    // The reply bytes are decoded as GBK and trimmed. Empty text yields no
                    // response and nothing is stored.
                    String str = new String(((StuffResourceStruct) receivedData).getBuffer(), "GBK").trim();
                    ConditionResponse response = TextUtils.isEmpty(str) ? null
                            : GsonUtil.fromJson(str, ConditionResponse.class);
                    // 只有无错误信息且带funcid的应答才是列表结果
                    if (response == null || !TextUtils.isEmpty(response.getErrorMessage())
                            || TextUtils.isEmpty(response.getFuncid())) {
                        return;
                    }
                    BaseBean baseBean = response.getBaseBean();
                    if (baseBean != null) {
                        List<Condition> list = baseBean.getCondition();
                        // The key joins account, broker id, fund account and nature type with no
                        // separator. Example: "1001", "7", "88", "1" give "10017881". A null
                        // condition list stores 0.
                        String key = account.getAccount() + account.getQsId() + account.getZJZH() + account.getAccountNatureType();
                        SharedPrefUtils.saveDefaultInt("controlData", key, list == null ? 0 : list.size());
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger2.logException(e);
                }
            }

            @Override
            public void request() {
            }
        };
        // The receiver's registry id goes with the request so the reply is routed back to it.
        ConditionOrderUtil.sendConditionRequestChecked(InstanceRegistry.getInstanceIdQuietly(receiver), params, false);
    }

    /**
     * 首次进入时用旧的营业部索引初始化普通和信用账户的营业部索引
     */
    private void initYybIndex() {
        // One-time migration guarded by a boolean flag. Example: an old index of 2 is copied to
        // both the normal and the credit index keys, and the flag stays true so later calls skip
        // the copy.
        if (!SharedPrefUtils.getBoolean(getContext(),
                "weituo_login_index",
                "_key_wt_yyb_index_init", false)) {
            SharedPrefUtils.saveBoolean(getContext(),
                    "weituo_login_index",
                    "_key_wt_yyb_index_init", true);
            int oldYybIndex = SharedPrefUtils.getInt(getContext(),
                    "weituo_login_index",
                    "_key_wt_yyb_index", 0);
            SharedPrefUtils.saveInt(getContext(),
                    "weituo_login_index",
                    "_key_wt_pt_yyb_index", oldYybIndex);
            SharedPrefUtils.saveInt(getContext(),
                    "weituo_login_index",
                    "_key_wt_xy_yyb_index", oldYybIndex);
        }
    }

    @Override
    public void onRefresh() {
        requestDRYKData();
        DynamicWeiTuoFirstPageManager.getInstance().requestConfigWithCallback(this);
    }

    @Override
    public void showQSAccountData() {
        // isPtLogin may start an account switch as a side effect (see below). Its result picks the
        // logged-in or logged-out layouts and the bottom account row.
        if (isPtLogin()) {
            loginLayout.setVisibility(VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
            bottomAccountLl.setVisibility(VISIBLE);
            if (mBindItem != null) {
                mBindDevide.setVisibility(VISIBLE);
                mBindItem.onForeground();
            }
        } else {
            loginLayout.setVisibility(View.GONE);
            unLoginLayout.setVisibility(VISIBLE);
            bottomAccountLl.setVisibility(View.GONE);
            if (mBindItem != null) {
                mBindDevide.setVisibility(View.GONE);
                mBindItem.setVisibility(View.GONE);
            }
        }
        // 未登录状态下也需要显示绑定项的情况
        if (DeviceUtil2.isWtFingerItemShownWithoutLogin(null) && !DeviceUtil2.isWtFingerItemHidden(null)) {
            if (mBindItem != null) {
                mBindDevide.setVisibility(VISIBLE);
                mBindItem.onForeground();
            }
        }

        // The parent runs last, so it sees the final visibility set here.
        super.showQSAccountData();
    }

    @Override
    public void onBackground() {
        // 没有正常调用onForeground()方法的onBackground()，也直接return
        if(!isPageCallNormal) {
            return;
        }
        // The bind item goes to background before the parent's own handling.
        if (mBindItem != null) {
            mBindItem.onBackground();
        }
        super.onBackground();
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    private void initRecycleVisible(){
        // Only when the list is hidden are both the list and the grid made visible.
        if (rlv_list.getVisibility() != VISIBLE) {
            rlv_grid_list.setVisibility(VISIBLE);
            rlv_list.setVisibility(VISIBLE);
        }
    }

    /**
     * Needs login state, a last normal account, a UI manager and a title bar; it returns quietly
     * if any is missing. It then replaces everything in the title bar's right side with a refresh
     * image that re-requests daily profit data.
     */
    private void showRefreshButton() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }
        boolean isTempLogin = runtimeDataManager.isLoginState();
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginPTAccount();
        if (!isTempLogin || account == null) {
            return;
        }
        if (MiddlewareProxy.getUiManager() == null) {
            return;
        }
        TitleBar titleBar = MiddlewareProxy.getTitleBar();
        if (titleBar == null) {
            return;
        }
        View refreshBtn = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        titleBar.getRightContainer().removeAllViews();
        titleBar.getRightContainer().addView(refreshBtn);
        if (refreshBtn != null) {
            refreshBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDRYKData();
                }
            });
        }
    }


    /**
     * Returns true only when normal login is active and the last normal account string equals the
     * last login account's. If a normal account exists but differs, it clears pending targets and
     * switches to the last account before returning false.
     */
    private boolean isPtLogin() {
        if (MiddlewareProxy.ptLoginState()) {
            // 判断登录的账号与属于普通账号的最后一次登录账号是否是同一个
            WeituoAccount2 ptLastAct = WeituoAccountManager.getInstance().getLastLoginPTAccount();
            if (ptLastAct != null) {
                WeituoAccount2 lastAct = WeituoAccountManager.getInstance().getLastLoginAccount();
                if (ptLastAct.getAccount().equals(lastAct.getAccount())) {
                    return true;
                } else {
                    //重置跳转标志
                    setJumpParamAllNull();
                    //自动登录到普通账号
                    WeituoSwitchAccountManager.getInstance().switchToLastAccount(true, 1, false);
                }
            }

        }

        return false;
    }

    /**
     * Does nothing without runtime data. When logged out, a tap on any view except the yingkui
     * tips stores that menu's action as the pending target before going to login. When logged in,
     * the exit button reports statistics and shows the exit dialog; other views go to the parent.
     */
    @Override
    public void onClick(View v) {
        if (MiddlewareProxy.getmRuntimeDataManager() == null) {
            return;
        }

        if (!isPtLogin()) {

            if (v != null && v.getId() != R.id.yingkui_tips) {
                directGotoAction = getMenuAction(v.getId());
                if (directGotoAction != null) {
                    mActionHasjump = true;
                }
            }
            MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getPTYybIndex(getContext()));
            gotoSimpleWeituoLoginFirst();
        } else {
            if (v == ((PageWeituoFirstpageDynamicThirdTradeBinding) getBinding()).exitBtnTextview) {
                StatisticsUtil.reportWithAccount(getContext(), "100000", "退出委托");
                showExitWeituoDialog();
            } else {
                super.onClick(v);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        findViewById(R.id.line20).setVisibility(INVISIBLE);
        bottomAccountLl = (LinearLayout) findViewById(R.id.bottom_account_ll);
        ((PageWeituoFirstpageDynamicThirdTradeBinding) getBinding()).exitBtnTextview.setOnClickListener(this);
        super.onFinishInflate();

        // The bind item is looked up only after the parent's onFinishInflate, and only when finger
        // login is supported and not hidden.
        if (DeviceUtil2.isWtLoginFingerSupported(getContext()) && !DeviceUtil2.isWtFingerItemHidden(getContext())) {
            mBindItem = (ViewWeituoFirstPageBindItem) findViewById(R.id.bind_layout);
            mBindItem.setVisibility(VISIBLE);
            mBindDevide = findViewById(R.id.bind_divide);
        }
    }

    private void initViewVisiable() {
        // The account layout, line1 and both capital layouts are shown or hidden together,
        // following normal login state.
        if (MiddlewareProxy.isNormalWtLogined()) {
            mAccountLayout.setVisibility(VISIBLE);
            findViewById(com.evtanix.R.id.line1).setVisibility(VISIBLE);
            findViewById(R.id.capital_layout1).setVisibility(VISIBLE);
            findViewById(R.id.capital_layout2).setVisibility(VISIBLE);
        } else {
            mAccountLayout.setVisibility(GONE);
            findViewById(com.evtanix.R.id.line1).setVisibility(GONE);
            findViewById(R.id.capital_layout1).setVisibility(GONE);
            findViewById(R.id.capital_layout2).setVisibility(GONE);
        }
    }

    @Override
    public void logoutWeituo() {
        // Stores the normal-account branch index before the parent logs out, then scrolls back to
        // the top.
        MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getPTYybIndex(getContext()));
        super.logoutWeituo();
        scrollTo(0, 0);
    }

    @Override
    public void gotoWeituoLoginFirst() {
    }
}
