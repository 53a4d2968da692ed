/*
 * Static helpers that report the market-data (system) and trading login states as JSON strings
 * with the values "1" or "0", and that run back and jump actions through MiddlewareProxy. Both
 * status builders start from buildWeituoStatus, so getSysAndWeituoStatus returns the weituoStatus
 * key plus sysStatus. getHxhqLogin reports a logged-in state only for a non-empty host that
 * HostInterceptor does not intercept. jumpPage accepts either a numeric page id or a router
 * address and sends a click record before jumping.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情账号、委托账号登录状态的查询，以及第三方页面的返回、跳转
 */
public class LoginStateChecker {
    public static final String TAG = "LoginStateChecker";
    public static final String STATUS_LOGIN = "1";
    public static final String STATUS_LOGOUT = "0";

    /**
     * @return 行情（系统）账号是否已登录
     */
    public static boolean isLoggedIn() {
        return MiddlewareProxy.isLogin();
    }

    /**
     * @return 委托是否已登录
     */
    public static boolean isWeituoLoggedIn() {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        // A missing RuntimeDataManager counts as logged out instead of throwing.
        return dataManager != null && dataManager.isLoginState();
    }

    /**
     * @return {"sysStatus","weituoStatus"}
     */
    public static String getSysAndWeituoStatus(Context context) {
        // Reuses the weituoStatus object so both keys land in one JSON object, e.g. weituoStatus
        // "1" with sysStatus "0" when only the trading account is logged in.
        JSONObject json = buildWeituoStatus();
        try {
            json.put("sysStatus", isLoggedIn() ? STATUS_LOGIN : STATUS_LOGOUT);
        } catch (JSONException e) {
            AppLogger.error(TAG, "getSysAndWeituoStatus: " + e.getMessage());
        }
        return json.toString();
    }

    /**
     * @return {"weituoStatus"}
     */
    public static String getWeituoStatus(Context context) {
        return buildWeituoStatus().toString();
    }

    private static JSONObject buildWeituoStatus() {
        JSONObject json = new JSONObject();
        try {
            json.put("weituoStatus", isWeituoLoggedIn() ? STATUS_LOGIN : STATUS_LOGOUT);
        } catch (JSONException e) {
            AppLogger.error(TAG, "buildWeituoStatus: " + e.getMessage());
        }
        return json;
    }

    /**
     * @param host 页面域名，不在白名单内的域名只得到未登录状态
     * @return {"sysStatus","userid"}
     */
    public static String getHxhqLogin(String host) {
        JSONObject json = new JSONObject();
        // The host checks run only when the system account is logged in; an empty or intercepted
        // host gives sysStatus "0" and an empty userid even while logged in.
        boolean login = isLoggedIn() && !TextUtils.isEmpty(host) && !HostInterceptor.isInterceptHost(host);
        try {
            json.put("sysStatus", login ? STATUS_LOGIN : STATUS_LOGOUT);
            // userid is filled only together with status "1", so a page never gets an id alongside
            // a logged-out status.
            json.put("userid", login ? MiddlewareProxy.getUserId() : "");
        } catch (JSONException e) {
            AppLogger.error(TAG, "getHxhqLogin: " + e.getMessage());
        }
        return json.toString();
    }

    public static void handleBackAction() {
        MiddlewareProxy.executorAction(new EQBackAction(1));
    }

    /**
     * @param page 目标页面id或路由地址
     * @param pageId 发起跳转的页面id，用于统计
     */
    public static void jumpPage(String page, int pageId) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        // When HexinUtils.isInt accepts the string, e.g. "2201", it is opened as a frame id, and
        // the click is tagged "jump.2201".
        if (HexinUtils.isInt(page)) {
            CbasTracker.sendClick("jump." + page, pageId, true);
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, Integer.parseInt(page)));
        } else if (JumpRouterUtil.isRouterUrl(page)) {
            CbasTracker.sendClick("jump." + JumpRouterUtil.getPageId(page), pageId, true);
            JumpRouterUtil.jump(MiddlewareProxy.getActivity(), page);
        }
    }
}
