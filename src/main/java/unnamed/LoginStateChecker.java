package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.evtanix.android.weituo.TransAutoReloginManager;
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
        return dataManager != null && dataManager.isLoginState();
    }

    /**
     * @return {"sysStatus","userid","weituoStatus","account"}
     */
    public static String getSysAndWeituoStatus(Context context) {
        JSONObject json = buildWeituoStatus(context);
        try {
            boolean login = isLoggedIn();
            json.put("sysStatus", login ? STATUS_LOGIN : STATUS_LOGOUT);
            json.put("userid", login ? MiddlewareProxy.getUserId() : "");
        } catch (JSONException e) {
            AppLogger.error(TAG, "getSysAndWeituoStatus: " + e.getMessage());
        }
        return json.toString();
    }

    /**
     * @return {"weituoStatus","account"}
     */
    public static String getWeituoStatus(Context context) {
        return buildWeituoStatus(context).toString();
    }

    private static JSONObject buildWeituoStatus(Context context) {
        JSONObject json = new JSONObject();
        boolean wtLogin = isWeituoLoggedIn();
        String account = null;
        if (wtLogin && context != null) {
            account = TransAutoReloginManager.getInstance(context).getWeiTuoAccount();
        }
        try {
            json.put("weituoStatus", wtLogin ? STATUS_LOGIN : STATUS_LOGOUT);
            json.put("account", account == null ? "" : account);
        } catch (JSONException e) {
            AppLogger.error(TAG, "buildWeituoStatus: " + e.getMessage());
        }
        return json;
    }

    /**
     * @param host 页面域名
     * @return 行情账号已登录时该域名下的登录cookie，未登录为空串
     */
    public static String getHxhqLogin(String host) {
        if (!isLoggedIn() || TextUtils.isEmpty(host)) {
            return "";
        }
        String cookie = CookieManager.getInstance().getCookie(host);
        return cookie == null ? "" : cookie;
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
        if (HexinUtils.isInt(page)) {
            CbasTracker.sendClick("jump." + page, pageId, true);
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, Integer.parseInt(page)));
        } else if (JumpRouterUtil.isRouterUrl(page)) {
            CbasTracker.sendClick("jump." + JumpRouterUtil.getPageId(page), pageId, true);
            JumpRouterUtil.jump(MiddlewareProxy.getActivity(), page);
        }
    }
}
