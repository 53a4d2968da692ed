/*
 * Holds one shared record of a navigation that was asked for before the user was logged in with a
 * trading account, so it can run after login. Each request or navigate method checks the runtime
 * data manager's login state and the last logged-in PT account. If both are present, it runs the
 * frame jump or action at once and resets. If not, it stores a frame id or an EQAction and sends
 * the user to the default page or the second page. Later, shouldHandlePending runs the stored
 * entry through executePending. dispatchFrameAction turns a frame id into the real target frame,
 * parameter or browser action.
 */
package com.evtanix.middleware;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.ykfx.YKManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.lib.security.Base64;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountCheckManager;
import unnamed.AccountManager;
import unnamed.ActionStatistics;
import unnamed.EventDispatcher;
import unnamed.FrameIdProvider;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils2;
import unnamed.WeituoAccount2;

/**
 * 全局action工具类，用于未登录时暂存跳转，登录后再执行
 *
 */
public class GlobalActionUtil {
    /**
     * 当前等待的frameid
     *
     */
    public int pendingId = 0;
    /**
     * 当前等待的eqaction
     *
     */
    public EQAction action = null;
    /**
     * 是否跳过下一次pending处理
     *
     */
    public boolean skipNextAction = false;
    /**
     * 菜单监听
     *
     */
    public MenuListViewWeituo.MenuItemData menuListener;

    /**
     * 基本股票信息
     *
     */
    public EQBasicStockInfo stockInfo;

    /**
     * 拦截跳转列表
     *
     */
    public List<Integer> interceptFrameIds = new ArrayList<Integer>(){
        {
            // If the pending frame id is in this list, isIntercepted returns true.
            // shouldHandlePending then keeps the id stored instead of running it. The double-brace
            // form fills an anonymous ArrayList subclass when each instance is built.
            add(2647);
            add(3010);
            add(2987);
            add(3075);
            add(3641);
            add(3200);
            add(3068);
            add(3643);
        }
    };

    public static GlobalActionUtil instance ;

    /**
     * Creates the object on the first call and returns that same object on every later call, so
     * all callers share its pending state.
     */
    public static GlobalActionUtil getInstance(){
        if (instance == null){
            instance = new GlobalActionUtil();
        }
        return instance;
    }

    /**
     * 设置菜单监听
     *
     */
    public void setMenuListener(MenuListViewWeituo.MenuItemData menuListener) {
        // A menu listener replaces any pending frame id or action. skipNextAction and stockInfo
        // are left as they were.
        this.menuListener = menuListener;
        this.pendingId = 0;
        this.action = null;
    }

    /**
     * 获取action
     *
     */
    public EQAction getAction() {
        return action;
    }

    /**
     * 设置action
     *
     */
    public void setAction(EQAction action, boolean skipNextAction) {
        // Storing an action drops any pending frame id and menu listener. The three setters
        // therefore keep at most one kind of pending entry at a time.
        this.action = action;
        this.skipNextAction = skipNextAction;
        this.pendingId = 0;
        this.menuListener = null;
    }

    /**
     * 获取股票信息
     *
     */
    public EQBasicStockInfo getStockInfo() {
        return stockInfo;
    }

    /**
     * 获取菜单点击监听
     *
     */
    public MenuListViewWeituo.MenuItemData getMenuListener() {
        return menuListener;
    }

    /**
     * 跳转到入口页面
     *
     */
    public void gotoEntryFrame() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, FrameIdProvider.getTradePageId()));
    }

    /**
     * 是否拦截
     *
     */
    public boolean isIntercepted() {
        // Zero means no frame is pending, so a zero id is never treated as intercepted.
        return this.pendingId !=0 && interceptFrameIds.contains(this.pendingId);
    }

    /**
     * 是否空闲
     *
     */
    public boolean isIdle() {
        // Only pendingId and action count here. A stored menu listener or stock info still leaves
        // the object idle.
        return this.pendingId ==0 && this.action==null;
    }

    /**
     * 恢复执行等待的action
     *
     */
    public boolean executePending(Context paramContext) {
        // The frame id is checked before the action. If both were set directly on the public
        // fields, the frame runs and the later reset discards the action.
        if (this.pendingId !=0) {
            dispatchFrameAction(this.pendingId, paramContext);
            // dispatchFrameAction already resets at its start. This second reset also clears
            // anything stored on this object while the navigation ran.
            reset();
            return true;
        }
        if (action !=null) {
            EventDispatcher.executeAction(action);
            reset();
            return true;
        }
        return false;

    }

    /**
     * 设置股票信息
     *
     */
    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    /**
     * 初始状态值
     * 初始化全部信息到默认状态
     */
    public void reset() {
        // Clears all five fields, including stockInfo and menuListener. A caller that needs the
        // stock info must read it before any request succeeds or any pending entry runs.
        this.pendingId = 0;
        this.action = null;
        this.skipNextAction = false;
        this.menuListener = null;
        this.stockInfo = null;
    }

    /**
     * 获取pendingId
     *
     */
    public int getPendingId() {
        return pendingId;
    }

    /**
     * 设置pendingId，同时把action、menuListener设置为初始状态
     *
     */
    public void setPendingId(int pendingId, boolean skipNextAction) {
        // Replaces any pending action or menu listener, so the new frame id becomes the only
        // pending entry.
        this.pendingId = pendingId;
        this.skipNextAction = skipNextAction;
        this.action = null;
        this.menuListener = null;
    }

    /**
     * 发起pendingId跳转请求
     *
     */
    public void requestFrameId(int frameId, boolean skipNextAction) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Login counts only when all three checks pass. A null runtime data manager counts as
        // logged out.
        if (runtimeDataManager != null && runtimeDataManager.isLoginState() && WeituoAccountManager.getInstance().getLastLoginPTAccount()!=null) {
            EventDispatcher.gotoFrameWithObject(frameId, null);
            reset();
        } else {
            // Stores the frame so shouldHandlePending can run it later. This path leads to the
            // default page, while navigateToFrameId leads to the second page.
            setPendingId(frameId, skipNextAction);
            EventDispatcher.gotoDefaultPage();
        }
    }

    /**
     * 如果需要 执行pending操作
     *
     */
    public boolean shouldHandlePending(Context context) {
        // The flag is used up by one call. Example: after setPendingId(3000, true), the first call
        // clears the flag and returns false with 3000 still pending, and the next call runs it.
        if (skipNextAction) {
            skipNextAction = false;
            return false;
        }
        // An intercepted id is not cleared. It stays pending until reset, a setter or a successful
        // request replaces it.
        if (isIntercepted()) {
            return false;
        }
        return executePending(context);
    }

    /**
     * 跳转pendingId请求
     *
     */
    public void navigateToFrameId(int frameId, boolean skipNextAction) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Uses the same login test as requestFrameId, inverted, but sends a logged-out user to the
        // second page instead of the default page.
        if (runtimeDataManager == null || !runtimeDataManager.isLoginState() || WeituoAccountManager.getInstance().getLastLoginPTAccount() == null) {
            setPendingId(frameId, skipNextAction);
            EventDispatcher.gotoSecondPage();
        } else {
            EventDispatcher.gotoFrameWithObject(frameId, null);
            reset();
        }
    }

    /**
     * 发起action跳转请求
     *
     */
    public void requestAction(EQAction eqAction, boolean skipNextAction) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Runs the action at once when logged in. Otherwise it stores the action and opens the
        // default page.
        if (runtimeDataManager != null && runtimeDataManager.isLoginState() && WeituoAccountManager.getInstance().getLastLoginPTAccount()!=null) {
            EventDispatcher.executeAction(eqAction);
            reset();
        } else {
            setAction(eqAction, skipNextAction);
            EventDispatcher.gotoDefaultPage();
        }
    }

    /**
     * 获取tjd_new_flag值
     *
     */
    private int getTjdNewFlag() {
        // Reads a counter from shared preferences and returns 0 if nothing has been saved yet.
        return SharedPrefUtils.getDefaultInt("_sp_weituo_flag_tip", "sp_key_tjd_new_flag", 0);
    }

    /**
     * 累加tjd_new_flag值
     *
     */
    private void incrementTjdNewFlag() {
        // Read-modify-write increment, for example 0 becomes 1 on the first visit to frame 3780.
        SharedPrefUtils.saveDefaultInt("_sp_weituo_flag_tip", "sp_key_tjd_new_flag", getTjdNewFlag() + 1);
    }

    /**
     * 跳转Action指令
     *
     */
    public void navigateToAction(EQAction action, boolean skipNextAction) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();

        // Same login test as requestAction. A logged-out user is sent to the second page instead
        // of the default page.
        if (runtimeDataManager == null || !runtimeDataManager.isLoginState() || WeituoAccountManager.getInstance().getLastLoginPTAccount() == null) {
            setAction(action, skipNextAction);
            EventDispatcher.gotoSecondPage();
        } else {
            EventDispatcher.executeAction(action);
            reset();
        }
    }

    /**
     * 转发id所对应的frame
     *
     */
    public void dispatchFrameAction(int frameId, Context context) {
        // Resetting first means none of the branches below sees stock info or a pending entry left
        // from before.
        reset();
        // Covers frame ids 101 through 119 inclusive. These go to ActionStatistics.jumpPageById
        // instead of a frame action.
        if (frameId < 120 && frameId > 100) {
            ActionStatistics.jumpPageById(context, frameId);
        } else if (frameId == 3322) {
            SharedPrefUtils.saveBoolean(context,"_sp_hkstock","show_hkstock_new",false);
            EventDispatcher.gotoFrameWithObject(frameId, null);
        } else if(frameId==3239 || frameId==3241){
            SharedPrefUtils.saveBoolean(context,"_sp_hkstock","show_kcb_stock_new",false);
            EventDispatcher.gotoFrameWithObject(frameId, null);
        } else if (frameId == 2642 || frameId == 2643 || frameId == 2644 || frameId == 2645 || frameId == 2668 || frameId == 10000) {
            // These ids all open frame 2642 and pass the requested id as its parameter. For
            // example, 2645 leads to gotoFrameWithObject(2642, 2645).
            EventDispatcher.gotoFrameWithObject(2642, Integer.valueOf(frameId));
        } else if (frameId == 3058 || frameId == 3056) {
            EventDispatcher.gotoFrameWithObject(3063, Integer.valueOf(frameId));
        } else if (frameId == 3457) {
            EventDispatcher.gotoFrameWithObject(frameId, null);
        } else if (frameId == 3052) {
            EventDispatcher.gotoFrameWithObject(3040, Integer.valueOf(frameId));
        } else if (frameId == 3892 && MiddlewareProxy.getFunctionManager() != null
                && MiddlewareProxy.getFunctionManager().getFunctionValue("modify_userinfo_h5", 0) == 10000) {
            // Frame 3892 takes this branch only when a function manager exists and its
            // modify_userinfo_h5 value is exactly 10000. Otherwise it falls through to the final
            // default jump.
            String url = context.getString(R.string.modify_userinfo_h5_url);
            StringBuilder paramsBuilder = new StringBuilder();
            String account = MiddlewareProxy.getCurrentAccount();
            String customerId = MiddlewareProxy.getCurrentCustomerId() != null ? MiddlewareProxy.getCurrentCustomerId() : "";
            String org ;
            // An account of 12 or more characters gives its first four characters as org, for
            // example 1234 for an account starting 1234. Otherwise org is "0" followed by what
            // StringUtils2.substring returns for the first three.
            if (!TextUtils.isEmpty(account) && account.length() >= 12) {
                org = account.substring(0, 4);
            } else {
                org = "0" + StringUtils2.substring(account, 0, 3);
            }
            // Builds JSON text by hand with the keys account (the customer id, or empty when
            // null), fund_account, org, moduleFlag and czqd.
            String params = paramsBuilder.append("{").append("\"account\":").append("\"").append(customerId)
                    .append("\"").append(",").append("\"fund_account\":").append("\"").append(account)
                    .append("\"").append(",").append("\"org\":").append("\"").append(org).append("\"")
                    .append(",").append("\"moduleFlag\":").append("\"").append("ZT").append("\"")
                    .append(",").append("\"czqd\":").append("\"").append("SSG").append("\"").append("}")
                    .toString();
            // String.replace swaps every "%s" in the URL resource for the Base64 text. getBytes
            // uses the platform default charset.
            String urlParams = url.replace("%s", Base64.encodeToString(params.getBytes(), 2));
            // Opens frame 2804 with a RuntimeParam of type 19 that carries the browser entity,
            // titled from modify_userinfo_title and pointing at the built URL.
            EQAction action = new EQGotoFrameAction(1, 2804);
            action.setParam(new RuntimeParam(19,
                    CommonBrowserLayout.createCommonBrowserEnity(context.getString(R.string.modify_userinfo_title), urlParams, "no", "1")));
            MiddlewareProxy.executorAction(action);
        } else if (frameId == 3006 || frameId == 3074) {
            EventDispatcher.gotoFrameWithObject(3005, Integer.valueOf(frameId));
        } else if (frameId == 3900 || frameId == 3903 || frameId == 3904 || frameId == 3905 || frameId == 3906 || frameId == 3907) {
            EventDispatcher.gotoFrameWithObject(3900, Integer.valueOf(frameId));
        } else if (frameId == 3812) {
            EventDispatcher.gotoFrameWithObject(3812, Integer.valueOf(frameId));
        } else if (frameId == 3813) {
            EventDispatcher.gotoFrameWithObject(3813, Integer.valueOf(frameId));
        } else if (frameId == 5041) {
            EventDispatcher.gotoFrameWithObject(frameId, Integer.valueOf(frameId));
        } else if (frameId == 3948) {
            EventDispatcher.gotoFrameWithObject(3848, Integer.valueOf(frameId));
        } else if (frameId == 400) {
            // 400 不做跳转
        } else if (frameId == 12613) {
            EventDispatcher.gotoFrameWithObject(3519, Integer.valueOf(frameId));
        } else if (frameId == 2932) {
            String url = context.getResources().getString(R.string.wtyk_zhfx_url);
            EQGotoFrameAction action = EventDispatcher.buildFrameAction(
                    1, frameId,
                    19, url);
            // Builds a frame action with the wtyk_zhfx_url string as a type 19 parameter.
            // YKManager is then given that action together with the account check result for the
            // last logged-in account.
            YKManager.getInstance().executorGoToNextPageAction(action,
                    AccountCheckManager.getInstance().checkAccount(WeituoAccountManager.getInstance().getLastLoginAccount()));
        } else if (frameId == 1728) {
            EQGotoFrameAction action = new EQGotoFrameAction(0,frameId);
            // Frame 1728 always opens on its first tab.
            action.setTabIndex(0);
            MiddlewareProxy.executorAction(action);
        } else if (frameId == 4648||frameId == 4649) {
            // 4648 and 4649 open through page navigation container 4667, with the requested id as
            // the target.
            EventDispatcher.gotoPageNavi(1, 4667,frameId );
        } else  if (frameId == 2682||frameId==2604||frameId==2683||frameId==2605
                ||frameId==2680||frameId==2698) {

            // These ids open inside the legacy trade page. They carry a type 21 parameter holding
            // an EQTechStockInfo with empty fields.
            EventDispatcher.executeNaviWithParam(1,
                    FrameIdProvider.getLegacyTradePageId(), frameId,
                    21, new EQTechStockInfo("", ""), false);
        } else if (frameId == 3780) {
            // Each visit to frame 3780 increases the stored counter before the jump.
            incrementTjdNewFlag();
            EQAction action = new EQGotoFrameAction(0, frameId);
            WeituoAccount2 weituoAccount2 = AccountManager.getLastLoginHSAccount2(0);
            if (weituoAccount2 != null) {
                // The preference key joins account, qsId, ZJZH and account nature type. A stored
                // value above 0 adds EQGotoParam(78, 3782) to the jump; with no HS account the
                // jump goes without it.
                if (SharedPrefUtils.getDefaultInt("controlData", weituoAccount2.getAccount() + weituoAccount2.getQsId() + weituoAccount2.getZJZH() + weituoAccount2.getAccountNatureType(), 0) > 0) {
                    EQGotoParam eqGotoParam = new EQGotoParam(78, 3782);
                    action.setParam(eqGotoParam);
                }
            }
            MiddlewareProxy.executorAction(action);
        }else if(isPageNaviId(frameId)) {
            openPageNavi(frameId);
        } else {
            // Any id not matched above, apart from 400, which does nothing, opens directly as a
            // frame action with the first argument 0.
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, frameId));
        }
    }

    public static boolean isPageNaviId(int frameId) {
        // Only 3361 and 3362 count as page navigation ids.
        return frameId == 3362 || frameId == 3361;
    }

    public static void openPageNavi(int frameId) {
        // Opens the given id inside page navigation container 3360.
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1,3360,frameId));
    }

    /**
     * extra frameid list
     *
     */
    public List<Integer> extraFrameIds = new ArrayList<Integer>() {
        {
            // Fixed list of frame ids built in the anonymous subclass initializer when each
            // instance is constructed.
            add(2671);
            add(2648);
            add(2649);
            add(2650);
            add(2651);

            add(2652);
            add(2653);
            add(2654);
            add(2655);
            add(2656);
            add(2657);
            add(2658);
            add(2672);
            add(2659);
            add(2660);
            add(2661);
            add(2692);
            add(2693);
            add(2695);
            add(2662);
            add(3858);

            add(2651);
            add(2949);
            add(2950);
            add(2663);
            add(2664);

            add(2672);
            add(2961);
            add(2997);
            add(2995);
            add(2665);
            add(2678);
            add(2679);
            add(2998);
            add(2999);
            add(2668);
            add(2669);
            add(2666);
            add(2667);
            add(3066);
            add(3067);
            add(2699);
            add(2681);

            add(2670);
            add(2674);

            add(3170);
            add(3139);
            add(3140);
            add(3141);
            add(3142);
            add(3143);
            add(3144);
            add(3145);
            add(3146);
            add(3147);
            add(3147);

            add(3120);
            add(3121);
            add(3122);
            add(3123);
            add(3124);

            add(3131);
            add(3134);
            add(3149);
            add(3150);
            add(3152);
            add(3154);
            add(3155);
            add(3156);
            add(3157);
            add(3158);
            add(3159);
            add(3160);
            add(3161);
            add(3162);

        }
    };
}
