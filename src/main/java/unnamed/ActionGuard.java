/*
 * Builds frame-navigation actions for several trading and quote entry points and hands them to
 * MiddlewareProxy.executorAction, GlobalActionUtil or the UI manager. Most methods first read the
 * login state from the runtime data manager. When logged in they jump straight to the target
 * frame. When not, they open a login page whose param carries the target, or cache a follow-up
 * action with setWeiTuoJumpPageAction. Feature values from the function manager choose between
 * alternative page ids, and the class keeps no state of its own.
 */
package unnamed;

import android.os.Bundle;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 处理一些标准action的跳转
 *
 */
public class ActionGuard {

    /**
     * 一键申购首发申购
     */
    public static void gotoOneKeyShengou(boolean isZXACt) {
        // A value of 0 for this feature key, which is also the default when it is absent, selects
        // a plain frame jump; any other value wraps the target in a page-navi action on frame
        // 3698.
        int toDayOneKeySGId = MiddlewareProxy.getFunctionManager().getFunctionValue("is_navipage_one_key_stock_bond_shengou", 0);
        RuntimeDataManager rumtime = MiddlewareProxy.getmRuntimeDataManager();
        // Without a runtime data manager the login state can't be read, so nothing is navigated.
        if (rumtime == null) {
            return;
        }
        EQGotoFrameAction gotoFrameAction = null;
        if (toDayOneKeySGId == 0) {
            // isZXACt picks the target frame in both branches: true gives 3697, false gives 3691.
            gotoFrameAction = new EQGotoFrameAction(
                    1,
                    isZXACt ? 3697 : 3691, false);
        } else {
            gotoFrameAction = new EQGotoPageNaviAction(1, 3698,
                    isZXACt ? 3697 : 3691);
        }
        // When a login jump is already pending, the target goes to GlobalActionUtil and the login
        // check below is skipped.
        if (EventDispatcher.isLoginJumpPending()) {
            GlobalActionUtil.getInstance().navigateToAction(gotoFrameAction, false);
        } else if (!rumtime.isLoginState()) {
            // The target action is carried inside the login action's param under code 53, so the
            // login page receives the whole target action rather than just an id.
            EQGotoParam param = new EQGotoParam(53, gotoFrameAction);
            EQAction action = new EQGotoFrameAction(
                    1,
                    FrameIdProvider.getLoginPageId());
            // Saves the index that getPTYybIndex returns for the current activity before the login
            // page is opened.
            MiddlewareProxy.saveYybIndex(MiddlewareProxy.getCurrentActivity(),
                    MiddlewareProxy.getPTYybIndex(MiddlewareProxy.getCurrentActivity()));
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        } else {
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    /**
     * 可转债申购（一键申购的债券页）
     */
    public static void gotoConvertibleBondsPage() {
        // Reuses the one-key flow with isZXACt true, so the target is frame 3697 whichever feature
        // branch is taken.
        gotoOneKeyShengou(true);
    }

    /**
     * 正常证券明细（信用）
     */
    public static void gotoSecuritiesDetail(final boolean isRzrq) {
        // Returns without navigating when there is no runtime data manager.
        RuntimeDataManager rumtime = MiddlewareProxy.getmRuntimeDataManager();
        if (rumtime == null) {
            return;
        }
        EQAction securitiesDetailFrameAction = null;
        // Page and param ids come from integer resources; a param id of 0 is treated as unset, so
        // either no param is attached or the page id is sent in its place.
        int zqmxLoginPageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.weituo_login_page_id);
        if (isRzrq) {
            int zqmxRzrqPageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.zqmx_xy_pageid);
            int zqmxRzrqParamId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.zqmx_xy_paramid);
            // Credit branch: logged in with either credit login flag opens the credit page
            // directly; logged in without them goes to frame 2647; otherwise the login page opens
            // and the credit page is cached.
            if (rumtime.isLoginState() && (rumtime.isRzrqXYLoginState() || rumtime.isRzrqLoginState())) {
                // 已登录并且是证券明细信用
                securitiesDetailFrameAction = new EQGotoFrameAction(0, zqmxRzrqPageId);
                if (zqmxRzrqParamId != 0) {
                    securitiesDetailFrameAction.setParam(new RuntimeParam(5, zqmxRzrqParamId));
                }
            } else if (rumtime.isLoginState()) {
                // 已登录
                securitiesDetailFrameAction = new EQGotoFrameAction(
                        1, 2647);
            } else {
                // 需要先登录
                securitiesDetailFrameAction = new EQGotoFrameAction(1, zqmxLoginPageId);
                EQGotoFrameAction jumpPageAction = new EQGotoFrameAction(1, zqmxRzrqPageId);
                jumpPageAction.setRuningInUIThread(false);
                if (zqmxRzrqParamId != 0) {
                    jumpPageAction.setParam(new RuntimeParam(5, zqmxRzrqParamId));
                } else {
                    jumpPageAction.setParam(new RuntimeParam(5, zqmxRzrqPageId));
                }
                // The follow-up is stored in the runtime data manager rather than as a param, so
                // the login action itself carries no target in this branch.
                rumtime.setWeiTuoJumpPageAction(jumpPageAction);
            }
        } else {
            int zqmxPageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.zqmx_pageid);
            int zqmxParamId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.zqmx_paramid);
            // Non-credit branch: being logged in with the credit flag sends the user to frame 2602
            // instead of the plain detail page.
            if (rumtime.isLoginState() && rumtime.isRzrqXYLoginState()) {
                // 已登录并且是信用证券明细
                securitiesDetailFrameAction = new EQGotoFrameAction(1, 2602);
            } else if (rumtime.isLoginState()) {
                // 已登录
                securitiesDetailFrameAction = new EQGotoFrameAction(0, zqmxPageId);
                if (zqmxParamId != 0) {
                    securitiesDetailFrameAction.setParam(new RuntimeParam(5, zqmxParamId));
                }
            } else {
                // 需要先登录
                securitiesDetailFrameAction = new EQGotoFrameAction(0, zqmxLoginPageId);
                // With a param id, the target action is nested inside the login action under code
                // 53; without one, only the page id is passed as a code-5 param.
                if (zqmxParamId != 0) {
                    EQAction action = new EQGotoFrameAction(1, zqmxPageId);
                    action.setParam(new RuntimeParam(5, zqmxParamId));
                    securitiesDetailFrameAction.setParam(new RuntimeParam(53, action));
                } else {
                    securitiesDetailFrameAction.setParam(new RuntimeParam(5, zqmxPageId));
                }
            }
        }
        // Every branch above assigns the action, so one executor call covers all cases.
        MiddlewareProxy.executorAction(securitiesDetailFrameAction);
    }

    /**
     * 新股申购
     */
    public static void gotoXgsgPage() {
        RuntimeDataManager rumtime = AppContext.getInstance().getRuntimeDataManager();

        int xgsgNew = MiddlewareProxy.getFunctionManager().getFunctionValue("wt_use_xgsg_new", 0);
        // Later checks override earlier ones: the resource id becomes 3021 when wt_use_xgsg_new is
        // 10000, then 3690 when is_xgxz_tip_from_local is 10000; with both at 10000 the result is
        // 3690.
        int XgsgPageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.xgsg_jump_page_id);
        if (xgsgNew == 10000) {
            XgsgPageId = 3021;
        }
        //如果取出是新股新债的开关
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_xgxz_tip_from_local", 0) == 10000) {
            XgsgPageId = 3690;
        }
        // This switch wins over both page choices: control passes to gotoMarginTradePage and the
        // computed id is dropped.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("ipo_push_goto_ipo_batch_page", 0) == 10000) {
            gotoMarginTradePage();
            return;
        }

        // Pending login jump routes by frame id; not logged in opens the login page with the
        // target id as a code-5 param; logged in navigates through the UI manager.
        if (EventDispatcher.isLoginJumpPending()) {
            GlobalActionUtil.getInstance().navigateToFrameId(XgsgPageId, false);
        } else if (!rumtime.isLoginState()) {
            // 未登录
            EQAction action = new EQGotoFrameAction(
                    1,
                    FrameIdProvider.getLoginPageId());
            EQGotoParam param = new EQGotoParam(5, XgsgPageId);

            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        } else {
            IHXUiManager uimanager = MiddlewareProxy.getUiManager();
            // Without a UI manager the logged-in case navigates nowhere.
            if (uimanager != null) {
                EQGotoFrameAction gfa = new EQGotoFrameAction(
                        0,
                        XgsgPageId);
                uimanager.navigate(gfa.buildHXIntent());
            }
        }
    }

    /**
     * Passes no action, so loginRedirectWith builds one that reopens the current page with
     * targetPageId as its param.
     */
    public static boolean loginRedirectFor(int targetPageId) {
        return loginRedirectWith(null, targetPageId);
    }

    /**
     * Returns true and opens login frame 4037 only when AccountUtil.isSpecialQsId() holds and
     * ptLoginState() is false; in every other case it does nothing and returns false.
     */
    public static boolean loginRedirectWith(EQGotoFrameAction action,
                                            int paramId) {
        if (AccountUtil.isSpecialQsId() && !MiddlewareProxy.ptLoginState()) {
            EQAction loginAction = new EQGotoFrameAction(
                    1,
                    4037);

            EQGotoParam loginParam;

            // A given action becomes the post-login target; a null action is replaced by a jump to
            // the current page id with paramId as a code-5 param.
            if (action != null) {
                loginParam = new EQGotoParam(
                        53, action);
            } else {
                EQAction redirectAction = new EQGotoFrameAction(
                        1,
                        MiddlewareProxy.getCurrentPageId());

                redirectAction.setParam(new RuntimeParam(
                        5, paramId));

                loginParam = new EQGotoParam(
                        53, redirectAction);
            }
            loginAction.setParam(loginParam);

            MiddlewareProxy.executorAction(loginAction);

            return true;
        }

        return false;
    }

    /**
     * 融资融券普通账户
     */
    public static void gotoMarginPage() {
        // Frame 3848 is the target in both login states; only the param, or the frame id when
        // logged out, changes.
        EQGotoFrameAction action = new EQGotoFrameAction(
                1,
                3848);
        if (MiddlewareProxy.getmRuntimeDataManager().isLoginState()) {
            // Logged in: param 3948 without the credit login flag, 3949 with it.
            int paramId = !MiddlewareProxy.getmRuntimeDataManager().isRzrqXYLoginState() ? 3948
                    : 3949;
            action.setParam(new RuntimeParam(
                    5, paramId));
        } else {
            // Logged out: the action is retargeted to the login page and carries a 3848/3948
            // follow-up under code 53, while a 3848/3949 action is cached separately.
            action.setGotoFrameId(FrameIdProvider.getLoginPageId());

            EQAction pageLinkAction = new EQGotoFrameAction(
                    1,
                    3848);
            pageLinkAction.setParam(new RuntimeParam(
                    5,
                    3948));

            RuntimeParam loginParam = new RuntimeParam(
                    53, pageLinkAction);
            action.setParam(loginParam);

            EQAction cacheAction = new EQGotoFrameAction(
                    1,
                    3848);
            cacheAction.setParam(new RuntimeParam(
                    5,
                    3949));

            MiddlewareProxy.getmRuntimeDataManager()
                    .setWeiTuoJumpPageAction(cacheAction);
        }

        MiddlewareProxy.executorAction(action);
    }
    /**
     * 融资融券普通账户
     */
    public static void gotoMarginTradePage() {
        RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
        if(rdm == null) {
            return;
        }

        EQAction loginAction = null;
        // Logged in without the credit flag opens frame 3849; with it, frame 3722 with 3722 as its
        // param.
        if (rdm.isLoginState()) {
            if (!rdm.isRzrqXYLoginState()) {
                loginAction = new EQGotoFrameAction(0, 3849);
            } else {
                loginAction = new EQGotoFrameAction(0, 3722);
                loginAction.setParam(new RuntimeParam(5, 3722));
            }
        } else {
            // Logged out: the login page gets 3849 as its code-5 param, and a 3722 action marked
            // not to run on the UI thread is cached for later.
            int LoginPageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.weituo_login_page_id);
            loginAction = new EQGotoFrameAction(1, LoginPageId);
            loginAction.setParam(new EQGotoParam(5, 3849));

            EQGotoFrameAction CacheAction = new EQGotoFrameAction(0, 3722);
            CacheAction.setParam(new RuntimeParam(5, 3722));
            CacheAction.setRuningInUIThread(false);
            rdm.setWeiTuoJumpPageAction(CacheAction);
        }
        MiddlewareProxy.executorAction(loginAction);
    }

    /**
     * 跳转到论坛
     */
    public static void gotoForumPage(String searchFlag) {
        EQGotoFrameAction eqafForumPage = new EQGotoFrameAction(
                1,
                2102);
        Bundle bundle = new Bundle();
        // The bundle carries pforum as the string "1000" and forum as searchFlag.
        bundle.putString("pforum", String.valueOf(1000));

        bundle.putString("forum", searchFlag);

        // switchForum is set only when the current page is already 2102, the same frame being
        // opened.
        if (MiddlewareProxy.getCurrentPageId() == 2102)
            bundle.putBoolean("switchForum",
                    true);

        EQGotoParam eqgpForumPage = new EQGotoParam(12,
                bundle);

        eqgpForumPage.setUsedForAll();
        eqafForumPage.setParam(eqgpForumPage);
        MiddlewareProxy.executorAction(eqafForumPage);

    }

    /**
     * 按照name属性的入口跳转股票详情
     *
     * @param text  name属性
     */
    public static void gotoStockDetailByName(String text) {
        if (text == null) {
            return;
        }

        // 分离股票名称和代码
        String pareString = "\\(";
        // Takes the code from text shaped like name(code): "Name(123456)" splits on "(" into
        // "Name" and "123456)", then on ")" into "123456"; text with no "(" does nothing.
        String[] pvpple = text.split(pareString);

        if (pvpple.length > 1) {
            String pair = pvpple[1];

            String pareString2 = "\\)";
            String[] pvpple2 = pair.split(pareString2); // 股票代码
            // split drops trailing empty strings, so "X()" yields a second part of ")" that splits
            // to an empty array and returns here.
            if (pvpple2.length == 0) {
                return;
            }

            String stockcode = pvpple2[0];
            // The name is looked up from the code, so the name part of the text is never used; the
            // market comes from the code and the looked-up name.
            String stockname = MiddlewareProxy.getStockName(stockcode);
            String stockmarkets = MiddlewareProxy
                    .getStockMarket(stockcode, stockname);

            EQBasicStockInfo stockinfo = new EQBasicStockInfo(stockname,
                    stockcode, stockmarkets);

            // Opens frame 2205 with the stock info as a code-1 param marked used-for-all.
            EQAction eqaf = new EQGotoFrameAction(
                    1, 2205);


            EQGotoParam eqgp = new EQGotoParam(1,
                    stockinfo);

            eqgp.setUsedForAll();
            eqaf.setParam(eqgp);
            MiddlewareProxy.executorAction(eqaf);
        }
    }

}
