/*
 * Turns a jump URL into in-app navigation. Router URLs go to JumpRouterUtil. Component jump URLs
 * are matched on their webId against special frames, login state and filter lists read from
 * resources, and each match becomes an EQ action run through MiddlewareProxy.executorAction. Any
 * URL not handled on the way ends in a shared, lazily created HxURLIntent through urlLoading,
 * which also gets the stock code. jumpWithCheck puts a version check in front of jump and can show
 * a toast when the URL isn't supported.
 */
package com.evtanix.android.component.function.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Map;

import unnamed.AccountUtil;
import unnamed.ActionStatistics;
import unnamed.EventDispatcher;
import unnamed.FrameIdProvider;
import unnamed.HtmlJumpHandler;
import unnamed.JumpRouterUtil;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils4;

public class JumpUtils {
    /**
     * Static and shared by all jumps; getJumpIntent creates it on first use.
     */
    public static HxURLIntent jumpIntent;
    public static final String VERSION_CODE = "versioncode";

    public static HxURLIntent getJumpIntent() {
        if (jumpIntent == null) {
            jumpIntent = new HxURLIntent();
        }
        return jumpIntent;
    }


    /**
     * An empty URL is rejected and any URL that isn't a component jump is accepted. A component
     * jump whose parse is null or empty is rejected; otherwise only a versioncode parameter can
     * reject it. For example, versioncode "500" against a current version of 480 gives false.
     */
    public static boolean isJumpUrlSupport(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!HxURLIntent.isComponentJumpAction(url)) {
            return true;
        }
        Map<String, String> jumpUriParse = HexinUtils.parseJumpUri(url);
        if (jumpUriParse == null || jumpUriParse.size() == 0) {
            return false;
        }
        if (jumpUriParse.containsKey(VERSION_CODE)) {
            return isVersionCodeSupport(jumpUriParse.get(VERSION_CODE));
        }
        return true;
    }

    /**
     * A non-numeric or missing code is not checked and counts as supported. A numeric one must not
     * exceed the runtime version code.
     */
    public static boolean isVersionCodeSupport(String versionCode) {
        if (!StringUtils4.isNumber(versionCode)) {
            //versionCode 非法，不控制
            return true;
        }
        int currentVersion = MiddlewareProxy.getmRuntimeDataManager().getVersionCode();
        return currentVersion >= Integer.valueOf(versionCode);
    }

    /**
     * The checks run in order and the first match returns: router URL, router-only mode, then
     * component jumps by webId. Falling through them reaches urlLoading.
     */
    public static void jump(Activity context, String url, String stockCode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (JumpRouterUtil.isRouterUrl(url)) {
            JumpRouterUtil.jumpByRouter(context, url);
            return;
        }

        //是否只支持路由，只支持路由通道时直接返回
        if (AbsFirstpageNodeQs.isJumpOnlySupportRouter()) {
            return;
        }
        if (HxURLIntent.isComponentJumpAction(url)) {
            String webId = HtmlJumpHandler.findWebId(url);
            // parseInt throws for a null or non-numeric webId; the exception is swallowed so the
            // remaining checks still run.
            try {
                if (Integer.parseInt(webId) == 2647) {
                    EQGotoParam eqGotoParam = new EQGotoParam(5, Integer.valueOf(webId));
                    EventDispatcher.executeGotoParam(eqGotoParam);
                    return;
                }
            } catch (Exception e) {
            }

            // Only 0 and 1 are handled below; -1 skips the whole block, and any other value leaves
            // tempAction null.
            int componentJumpWtyw = HxURLIntent.isComponentJumpWtyw(url);
            if (-1 != componentJumpWtyw) {
                EQGotoFrameAction tempAction = null;
                if (0 == componentJumpWtyw) {
                    // When the function manager reports 10000 for this key, login state alone
                    // picks the target and the jump returns here.
                    FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                    if (functionManager != null
                            && functionManager.getInt("login_junp_tempstack", 0) == 10000) {
                        if (MiddlewareProxy.ptLoginState()) {
                            int jumpId = 0;
                            if (StringUtils4.isNumber(webId)) {
                                jumpId = Integer.valueOf(webId);
                            }
                            tempAction = new EQGotoFrameAction(1, jumpId);
                        } else {
                            tempAction = new EQGotoFrameAction(1, 5003);
                        }
                        MiddlewareProxy.executorAction(tempAction);
                        return;
                    }

                    // Logged in: it goes straight to the webId frame, or opens the trade page with
                    // the webId passed on as a RuntimeParam and the jump-from-other flags set.
                    if (MiddlewareProxy.isLogin()) {
                        // As in the branch above, falls back to id 0 when webId is not numeric.
                        int jumpId = 0;
                        if (StringUtils4.isNumber(webId)) {
                            jumpId = Integer.valueOf(webId);
                        }
                        if (MiddlewareProxy.ptLoginState()) {
                            tempAction = new EQGotoFrameAction(1, jumpId);
                            tempAction.setGoback2LastTab(true);
                        } else {
                            tempAction = new EQGotoFrameAction(1,
                                    FrameIdProvider.getTradePageId());
                            tempAction.setParam(new RuntimeParam(5, jumpId));
                            /**
                             * 如果进行页面的跳转则传送weituo的跳转参数
                             */
                            MiddlewareProxy.getmRuntimeDataManager().setJumpFromOther(true);
                            MiddlewareProxy.setIsWeituoLoginParam(true);
                        }
                        MiddlewareProxy.executorAction(tempAction);
                        return;
                    } else {
                        // Not logged in: the trade page action is only built here. The step below
                        // attaches the webId parameter and runs it.
                        int frameId = FrameIdProvider.getTradePageId();
                        if (frameId == 2602 && MiddlewareProxy.ptLoginState()) {
                            frameId = 4036;
                        }
                        tempAction = new EQGotoFrameAction(0, frameId);
                    }
                } else if (1 == componentJumpWtyw) {
                    // Mode 1 targets a page navigation using the pagenaviid and webid values
                    // parsed from the URL; if that map is null, tempAction stays null.
                    Map<String, Integer> webAndPageNaviIds = HtmlJumpHandler.getWebAndPageNaviIds(url);
                    if (webAndPageNaviIds != null) {
                        EQGotoPageNaviAction tempAction2 =
                                new EQGotoPageNaviAction(1,
                                        webAndPageNaviIds.get("pagenaviid"), webAndPageNaviIds.get("webid"));
                        tempAction = tempAction2;
                        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                        if (functionManager != null
                                && functionManager.getInt("login_junp_tempstack", 0) == 10000) {
                            if (MiddlewareProxy.ptLoginState()) {
                                tempAction = tempAction2;
                            } else {
                                tempAction = new EQGotoFrameAction(1, 5003);
                            }
                            MiddlewareProxy.executorAction(tempAction);
                            return;
                        }
                        // If not logged in, tempAction still holds tempAction2, so the step below
                        // runs it with the webId parameter attached.
                        if (MiddlewareProxy.isLogin()) {
                            tempAction2.setGoback2LastTab(true);
                            tempAction = tempAction2;
                            MiddlewareProxy.executorAction(tempAction);
                            return;
                        }
                    }
                }

                // Reached with an action only in the not-logged-in cases of both modes.
                if (tempAction != null) {
                    tempAction.setParam(new EQGotoParam(5, Integer.valueOf(webId)));
                    MiddlewareProxy.executorAction(tempAction);
                    return;
                }
            }

            // webId 3064 opens that frame with its own id as the parameter and a separate goto
            // frame id set on the action.
            if (TextUtils.equals(webId, "3064")) {
                EQGotoFrameAction action =
                        new EQGotoFrameAction(0, 3064);
                action.setParam(new EQGotoParam(5, 3064));
                action.setGotoFrameId(5033);
                MiddlewareProxy.executorAction(action);
                return;
            }

            // webId 2602 only switches the UI stack when the tab UI manager is in use, and never
            // reaches urlLoading.
            if (TextUtils.equals(webId, "2602")) {
                if (MiddlewareProxy.isHxTabUiManager()) {
                    MiddlewareProxy.getUiManager().navigateStack(3);
                }
                return;
            }

            // No return here: after the defaults are saved, the remaining checks and urlLoading
            // still run.
            if (TextUtils.equals(webId, "2203")) {
                setDefaultIndex(context);
            }

            // The forum parameter from the URL is handed on to the push page.
            if (TextUtils.equals(webId, "2102")) {
                String pforum = HtmlJumpHandler.getForumParam(url);
                jumptoPushPage(pforum);
                return;
            }


            //配置为需携带url参数跳转的入口
            String[] filterArray =
                    context.getResources().getStringArray(R.array.firstpage_entry_list_jump_with_url_param_filters);
            // The webId doubles as the frame id; the URL parameter is passed as an EQGotoParam of
            // type 19.
            for (String filter : filterArray) {
                if (filter.equals(webId)) {
                    EQAction tempAction =
                            new EQGotoFrameAction(0, Integer.parseInt(filter));
                    tempAction.setParam(new EQGotoParam(19, HtmlJumpHandler.getUrlParam(url)));
                    MiddlewareProxy.executorAction(tempAction);
                    return;
                }
            }

            String[] maidianFrames =
                    context.getResources().getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);
            // These webIds are handed to ActionStatistics together with the full URL and skip
            // urlLoading.
            for (String frameId : maidianFrames) {
                if (frameId.equals(webId)) {
                    ActionStatistics.jumpSdkWithUrl(webId, url);
                    return;
                }
            }
        }

        if (HxURLIntent.isComponentJumpAction(url)) {
            String[] filterArray = context.getResources().getStringArray(R.array.firstpage_jump_url_filters);

            // Only the first matching filter counts, and its index picks the script from the
            // second array, so the two arrays must line up entry by entry.
            for (int i = 0; i < filterArray.length; i++) {
                if (url.contains(filterArray[i])) {
                    String[] jsArray = context.getResources().getStringArray(R.array.firstpage_jump_url_javascript);
                    MiddlewareProxy.getmRuntimeDataManager().setJavascriptInjection(jsArray[i]);
                    break;
                }
            }
        }
        getJumpIntent().urlLoading(null, url, null, null, context, null, true, stockCode);
    }

    /**
     * Router URLs skip the version check and return the router's own result. Otherwise it returns
     * the support flag, even when jump itself returns early without navigating.
     */
    public static boolean jumpWithCheck(Activity context, String url, String stockCode, boolean showTip) {
        if (JumpRouterUtil.isRouterUrl(url)) {
            return JumpRouterUtil.jumpByRouter(context, url);
        }
        boolean isJumpUrlSupport = isJumpUrlSupport(url);
        if (isJumpUrlSupport) {
            jump(context, url, stockCode);
        } else {
            if (showTip) {
                Toast.makeText(context, context.getString(R.string.version_not_support_tip), Toast.LENGTH_SHORT).show();
            }
        }
        return isJumpUrlSupport;
    }

    /**
     * Builds a bundle holding the forum value under "pforum" and opens frame 2102 with it as an
     * EQGotoParam of type 12.
     */
    public static void jumptoPushPage(String pForum) {
        Bundle bundle = new Bundle();
        bundle.putString("pforum", pForum);
        EQAction action =
                new EQGotoFrameAction(0, 2102);
        action.setParam(new EQGotoParam(12, bundle));
        MiddlewareProxy.executorAction(action);
    }


    /**
     * Writes three defaults into the "_sp_hexin_table" preferences: market id 0, a fixed market
     * name and sort order 0.
     */
    public static void setDefaultIndex(Context context) {
        SharedPrefUtils.saveInt(context, "_sp_hexin_table", "gg_market_id", 0);
        SharedPrefUtils.saveString(context, "_sp_hexin_table", "market_name", "\u6caa\u6df1A");
        SharedPrefUtils.saveInt(context, "_sp_hexin_table", "market_sort_order_id", 0);
    }
}
