/*
 * Turns client page URLs and component jump models into in-app navigation actions. The small
 * parsers split a URL on "^" into items and read the text after a key such as webid, pagenaviid,
 * url, forum or pagename. jumpByUrl is the main entry point. It builds an MDataModel from
 * component-jump URLs, applies the model's login gates and hands the model to jumpByModel, which
 * converts the frame id and builds one action per frame id. Fixed client.html action URLs go
 * straight to fixed frames, and any other URL goes to handleFilterJump. Routing reads shared state
 * kept elsewhere: login flags in the runtime data manager, switches in the function manager, and
 * integer, boolean and string-array resources.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.NewsColumn;
import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.component.onlinehall.AdBrowser;
import com.evtanix.android.component.onlinehall.NetWorkHallNewCustom;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlJumpHandler {
    /**
     * Log tag used by the warning and error logs in jumpByActionModel.
     */
    public static final String TAG = "ClientHtmlJump";
    /**
     * Action names that convertFrameId maps to numeric frame ids; sdmm and cjtj both map to 2205.
     */
    public static final String SDMM_ACTION = "sdmm";
    public static final String CJTJ_ACTION = "cjtj";
    public static final String LDBXG_ACTION = "ldbxg";
    /**
     * 个人中心
     */
    public static final String GRZX_ACTION = "grzx";
    /**
     * 登录界面
     */
    public static final String LOGIN_ACTION = "login";
    /**
     * Returned by convertFrameId for "login"; jumpByModel's case 2018 opens the login activity, so
     * the action name and the numeric id end up on the same screen.
     */
    public static final int LOGIN_PAGE_ID = 2018;
    public static final String SOUNIU_ACTION = "souniu";

    /**
     * Keys are matched against each lowercased "^" item, and the value is taken from just after
     * the key plus one separator character, so "webid=2804" yields "2804".
     */
    public static final String WEB_ID_KEY = "webid";
    public static final String PAGE_NAVI_ID_KEY = "pagenaviid";
    public static final String URL_KEY = "url";

    public static final String STOCK_CODE_KEY = "stockcode";

    /**
     * Stock used by the default branch of jumpByModel when the model carries no stock code.
     */
    public final static String DEFAULT_STOCK_NAME = "示例股份";
    public final static String DEFAULT_STOCK_CODE = "300033";
    public final static String DEFAULT_MARKET_ID = "17";
    /**
     * 页面名称
     */
    public static final String HTML_PAGE_NAME = "client.html";
    /**
     * 请求参数
     */
    public static final String SSID_PARAM = "_ssid=";
    /**
     * jumpByUrl matches these fixed URLs with contains, and only after the component-jump check
     * has failed.
     */
    public static final String GOTO_STOCK_POOL_URL = "client.html?action=gotostockpool";
    public static final String GOTO_HDBXG_URL = "client.html?action=gotohdbxg";
    public static final String GOTO_LDBXG_URL = "client.html?action=gotoldbxg";
    public static final String GOTO_ZNXG_URL = "client.html?action=gotoznxg";
    /**
     * 客户端页面地址
     */
    public static final String ACTION_URL_PREFIX = "client.html?action=";
    /**
     * 参数分割符
     */
    public static final String ITEM_SEPARATOR = "^";

    /**
     * 特殊页面
     */
    public static final int[] SPECIAL_PAGE_IDS = {2216, 3008};

    /**
     * Overload that opens the page without a close button.
     */
    public static boolean openWebPage(String url, String stockName, int resId) {
        return openWebPage(url, stockName, resId, false);
    }

    /**
     * 获取论坛参数
     */
    public static String getForumParam(String url) {
        // Returns null for an empty URL, a URL without client.html, or one without "forum";
        // otherwise the value of the first item that contains "forum". Example:
        // "client.html?a=1^forum=abc" splits into "client.html?a=1" and "forum=abc", and the
        // result is "abc".
        String forumParam = null;
        if (url != null && !"".equals(url)) {
            if (url.contains(HTML_PAGE_NAME)
                    && (url.indexOf("forum") >= 0)) {
                String[] params = StringUtils2.split(url,
                        ITEM_SEPARATOR);
                // A null split result ends the search with null.
                if (params == null) {
                    return null;
                }
                // Items are scanned in order and the break keeps the first match.
                for (int i = 0; i < params.length; i++) {
                    String param = params[i];
                    if (param != null && !"".equals(param)
                            && param.toLowerCase().contains("forum")) {
                        forumParam = getParamValue("forum", param);
                        break;
                    }
                }
            }
        }
        return forumParam;
    }


    /**
     * Returns the value of the first "^" item containing "webid", or null when the URL is empty,
     * lacks client.html or lacks "webid". Example: "client.html^webid=2804" gives "2804". The
     * value is returned as text and is not checked to be numeric.
     */
    public static String findWebId(String url) {
        String webIdParam = null;
        if (TextUtils.isEmpty(url)) {
            return webIdParam;
        }
        // These whole-URL tests are case-sensitive, while the per-item test below lowercases the
        // item first.
        if (url.contains(HTML_PAGE_NAME) && (url.indexOf(WEB_ID_KEY) >= 0)) {
            String[] params = StringUtils2.split(url, ITEM_SEPARATOR);
            if (params == null) {
                return null;
            }
            for (int i = 0, length = params.length; i < length; i++) {
                String param = params[i];
                if (!TextUtils.isEmpty(param)
                        && param.toLowerCase().contains(WEB_ID_KEY)) {
                    webIdParam = getParamValue(WEB_ID_KEY, param);
                    break;
                }
            }
        }
        return webIdParam;
    }


    /**
     * Returns null for an empty URL or one without client.html and webid; otherwise a map that may
     * be empty. A later item with the same key overwrites an earlier one, so the last value wins.
     * Non-numeric values are stored as 0 by getIntParam. Example:
     * "client.html^webid=2804^pagenaviid=abc" gives {webid=2804, pagenaviid=0}.
     */
    public static Map<String, Integer> getWebAndPageNaviIds(String url) {
        Map<String, Integer> returnMap = null;
        if (TextUtils.isEmpty(url)) {
            return returnMap;
        }
        if (url.contains(HTML_PAGE_NAME) && (url.indexOf(WEB_ID_KEY) >= 0)) {
            String[] params = StringUtils2.split(url, ITEM_SEPARATOR);
            if (params == null) {
                return null;
            }
            returnMap = new HashMap<String, Integer>();
            for (int i = 0, length = params.length; i < length; i++) {
                String param = params[i];
                if (!TextUtils.isEmpty(param)) {
                    // The else-if files an item that contains both keys only under pagenaviid.
                    if (param.toLowerCase().contains(PAGE_NAVI_ID_KEY)) {
                        returnMap.put(PAGE_NAVI_ID_KEY, getIntParam(PAGE_NAVI_ID_KEY, param));
                    } else if (param.toLowerCase().contains(WEB_ID_KEY)) {
                        returnMap.put(WEB_ID_KEY, getIntParam(WEB_ID_KEY, param));
                    }
                }
            }
        }
        return returnMap;
    }

    /**
     * 获取url参数
     */
    public static String getUrlParam(String url) {
        String urlParam = null;
        if (TextUtils.isEmpty(url)) {
            return urlParam;
        }
        if (url.contains(HTML_PAGE_NAME) && url.contains(WEB_ID_KEY)) {
            String[] params = StringUtils2.split(url,
                    ITEM_SEPARATOR);
            if (params == null) {
                return null;
            }
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                if (param != null && !"".equals(param)
                        && param.toLowerCase().contains(URL_KEY)) {
                    urlParam = getParamValue(URL_KEY, param);
                    break;
                }
            }
        }
        return urlParam;
    }

    /**
     * 从指定的url从获取webid参数
     */
    public static String findWebIdParam(String url) {
        // Same search as findWebId: the first item containing "webid" supplies the value, and null
        // comes back when nothing matches.
        String webIdParam = null;
        if (url != null && !"".equals(url)) {
            if (url.contains(HTML_PAGE_NAME)
                    && url.contains(WEB_ID_KEY)) {
                String[] params = StringUtils2.split(url,
                        ITEM_SEPARATOR);
                if (params == null) {
                    return null;
                }
                for (int i = 0; i < params.length; i++) {
                    String param = params[i];
                    if (param != null && !"".equals(param)
                            && param.toLowerCase().contains(WEB_ID_KEY)) {
                        webIdParam = getParamValue(WEB_ID_KEY, param);
                        break;
                    }
                }

            }
        }
        return webIdParam;
    }


    /**
     * 解析参数中的股票代码并跳转到个股页面
     *
     * @param params
     * @return 是否已跳转
     */
    public static boolean executeXgqStockJump(String params) {
        // Decodes the URL-encoded argument, looks for the marker tag and parses the rest as JSON
        // of the form {"params":{"stock_code":...}}. It then opens frame 2205 for that code with
        // an empty stock name. Returns false when decoding fails, because url stays "" and has no
        // marker, when the marker is missing, or when the JSON is malformed or lacks either key.
        boolean jumped = false;
        String url = "";
        try {
            url = URLDecoder.decode(params, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        String startTag = "xinda_xgq=";
        int startIndex = url.indexOf(startTag);
        if (startIndex < 0) {
            return jumped;
        }
        // Skips past the marker so that the substring starts at the opening brace of the JSON.
        startIndex += startTag.length();
        String jsonStr = url.substring(startIndex);
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            JSONObject paramObj = rootObject.getJSONObject("params");
            String stockCode = paramObj.getString("stock_code");
            EQAction action = new EQGotoUnknownFrameAction(
                    1, 2205, (byte) 1, null);
            EQBasicStockInfo stockInfo = new EQBasicStockInfo("", stockCode);
            EQGotoParam param = new EQGotoParam(
                    1, stockInfo);
            param.setUsedForAll();
            action.setParam(param);
            // 执行跳转
            MiddlewareProxy.executorAction(action);
            // Set only after the action has been handed to the executor, so a JSONException thrown
            // earlier leaves the result false.
            jumped = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jumped;
    }


    /**
     * 将字符转换为页面id
     */
    public static String convertFrameId(String pageStr) {
        // Exact, case-sensitive lookup of the action names; unknown text, including ids that are
        // already numeric such as "2205", and null or empty input come back unchanged. Example:
        // "login" becomes "2018".
        if (pageStr != null && !"".equals(pageStr)) {
            int pId = -1;
            if (pageStr.equals(CJTJ_ACTION)) {
                pId = 2205;
            } else if (pageStr.equals(LDBXG_ACTION)) {
                pId = 2255;
            } else if (pageStr.equals(GRZX_ACTION)) {
                //个人中心
                pId = 2300;
            } else if (pageStr.equals(SDMM_ACTION)) {
                pId = 2205;
            } else if (pageStr.equals(LOGIN_ACTION)) {
                //登录界面
                pId = LOGIN_PAGE_ID;
            } else if (pageStr.equals(SOUNIU_ACTION)) {
                pId = 1566;
            }
            if (pId != -1) {
                return String.valueOf(pId);
            }
        }
        return pageStr;
    }

    /**
     * @param url
     * @param headerName 不带title的activity显示的标题头
     * @param frameId
     * @return true for has handled, otherwise is not
     */
    public static boolean openWebPage(String url, String headerName, int frameId, boolean isShowCloseBtn) {
        // Delegates with a null browser type.
        return openWebPageWithParams(url, headerName, frameId, null, isShowCloseBtn);
    }

    /**
     * @param url
     * @param headerName 不带title的activity显示的标题头
     * @param frameId
     * @param browserType 浏览器类型
     * @return
     */
    public static boolean openWebPageWithParams(String url, String headerName, int frameId, String browserType, boolean isShowCloseBtn) {
        // Returns false only for a null or blank URL. A component-jump URL returns jumpByUrl's
        // result. Any other URL opens frameId with a common browser entity as a type-19 param and
        // returns true.
        boolean ret = false;
        if (url != null && url.trim().length() > 0) {
            ret = true;
            if (HxURLIntent.isComponentJumpAction(url)) {
                // headerName is not forwarded here; the model is built with a null header and no
                // activity.
                ret = jumpByUrl(url, null, null);
            } else {
                EQAction action;
                action = new EQGotoFrameAction(1, frameId);
                EQGotoParam param = new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(headerName, url, browserType, null, isShowCloseBtn));
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
            }
        }
        return ret;
    }

    /**
     * 公共跳转方法
     *
     * @param url
     * @param headerName
     * @param activity
     */
    public static boolean jumpByUrl(String url, String headerName, Activity activity) {
        // Returns false only for an empty URL, a URL the model cannot be built from, or a false
        // result from jumpByModel. Every other branch returns true, including the gated cases that
        // only record statistics and URLs that match nothing.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Computed once from the page shown before navigating; it decides whether each branch
        // records a tracking event for the target page.
        boolean isSpecialPageId = CbasTracker.isSpecialPageId(MiddlewareProxy.getCurrentPageId());
        // 对传递过来的地址进行转换，拼装成跳转需要的模型数据
        if (HxURLIntent.isComponentJumpAction(url)) {
            MDataModel dataModel = MDataModel.fromData(url, headerName);
            if (dataModel == null) {
                // A URL that cannot become a model is reported as not handled.
                return false;
            }
            //模型中有标识表明需要登录后才可以打开
            if (dataModel.mNeedHQLogin && MiddlewareProxy.isUserInfoTemp()) {
                ActionStatistics.jumpSdkWithUrl("needHQLogin", url);
                return true;
            }

            //模型中有标识表明需要登录后才可以打开(只针对委托)
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            // When the runtime data manager is absent, the trade-login gate is skipped and the
            // jump goes on.
            if (dataModel.mNeedWTLogin && runtimeDataManager != null && runtimeDataManager.isLoginState() == false) {
                ActionStatistics.jumpSdkWithUrl("needWTLogin", url);
                return true;
            }
            //只允许普通账号登录
            if (dataModel.mNeedOnlyPTWTLogin && !HexinUtils.isNormalCapitalAccountLogin()) {
                ActionStatistics.jumpSdkWithUrl("needOnlyPTWTLogin", url);
                return true;
            }
            // Both lists must be present; they are stored before the jump with no extra values and
            // the struct disabled.
            if (dataModel.mNameList != null && dataModel.mCodeList != null) {//股票列表;
                TitleLabelListStruct struct = new TitleLabelListStruct();
                struct.setNames(dataModel.mNameList);
                struct.setCodes(dataModel.mCodeList);
                struct.setExtraValues(null);
                struct.setEnabled(false);
                MiddlewareProxy.saveTitleLabelListStruct(struct);
            }
            // 数据埋点
            if (isSpecialPageId) {
                // The frame id goes through convertFrameId so that an action name such as "login"
                // is tracked as its numeric id.
                CbasEvent cbasEvent = new CbasEvent(convertFrameId(dataModel.frameid), null, null);
                cbasEvent.setStockCode(dataModel.stockCode);
                cbasEvent.setSpecialPage(true);
                CbasTracker.setToPageModel(cbasEvent);
            }
            // The model's own techId and the caller's activity are passed on, so the result is
            // whatever jumpByModel returns.
            return jumpByModel(dataModel, dataModel.techId, activity);
        } else if (url.contains(GOTO_STOCK_POOL_URL)) {
            // frameId only feeds the tracking event; the action uses the same literal.
            int frameId = 2715;
            EQAction action = new EQGotoFrameAction(1, 2715);
            if (isSpecialPageId) {//数据埋点
                CbasEvent cbasEvent = new CbasEvent(String.valueOf(frameId), null, null);
                cbasEvent.setSpecialPage(true);
                CbasTracker.setToPageModel(cbasEvent);
            }
            MiddlewareProxy.executorAction(action);
            return true;
        } else if (url.contains(GOTO_HDBXG_URL)) {
            // gotoLoginIfNeeded returns true after it has opened login, and then nothing else
            // happens here, but the URL is still reported as handled.
            if (!gotoLoginIfNeeded()) {
                int frameId = 2255;
                // The hdbxg and ldbxg branches differ only in the value stored under dbxg_page_id
                // before frame 2255 opens: 1284 here and 1291 below.
                SharedPrefUtils.saveInt(MiddlewareProxy.getActivity(), "_sp_hexin_table", "dbxg_page_id", 1284);
                EQGotoFrameAction action = new EQGotoFrameAction(1, 2255);
                action.setReplaceOld(true);
                if (isSpecialPageId) {//数据埋点
                    CbasEvent cbasEvent = new CbasEvent(String.valueOf(frameId), null, null);
                    cbasEvent.setSpecialPage(true);
                    CbasTracker.setToPageModel(cbasEvent);
                }
                MiddlewareProxy.executorAction(action);
            }
            return true;
        } else if (url.contains(GOTO_LDBXG_URL)) {
            if (!gotoLoginIfNeeded()) {
                int frameId = 2255;
                SharedPrefUtils.saveInt(MiddlewareProxy.getActivity(), "_sp_hexin_table", "dbxg_page_id", 1291);
                EQGotoFrameAction action = new EQGotoFrameAction(1, 2255);
                action.setReplaceOld(true);
                if (isSpecialPageId) {//数据埋点
                    CbasEvent cbasEvent = new CbasEvent(String.valueOf(frameId), null, null);
                    cbasEvent.setSpecialPage(true);
                    CbasTracker.setToPageModel(cbasEvent);
                }
                MiddlewareProxy.executorAction(action);
            }

            return true;
        } else if (url.contains(GOTO_ZNXG_URL)) {
            int frameId = 2785;
            EQAction action = new EQGotoFrameAction(1, 2785);
            if (isSpecialPageId) {//数据埋点
                CbasEvent cbasEvent = new CbasEvent(String.valueOf(frameId), null, null);
                cbasEvent.setSpecialPage(true);
                CbasTracker.setToPageModel(cbasEvent);
            }
            MiddlewareProxy.executorAction(action);
            return true;
        }
        else {

            // The filter result is ignored; matched or not, the method returns true below.
            handleFilterJump(url);

        }
        return true;
    }

    /**
     * Opens the activity action (1, 0, false), the same action case 2018 uses, and returns true
     * when there is no user info, the user is an MT user or the relogin flag is set. Otherwise it
     * returns false so the caller can go on.
     */
    public static boolean gotoLoginIfNeeded() {
        boolean ret = true;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null || userInfo.isMtUser() || HexinApplication.getHxApplication().isPayforRelogin()) {
            EQAction act = new EQGotoActivityAction(1, 0, false);
            MiddlewareProxy.executorAction(act);
        } else {
            ret = false;
        }
        return ret;

    }

    /**
     * Unlike findWebId, there is no client.html check and no break, so the last item containing
     * "webid" wins. Example: "a^webid=1^webid=2" gives "2", and a URL without webid gives
     * defaultWebId.
     */
    public static String getWebIdOrDefault(String url, String defaultWebId) {
        String targetWebId;
        if (TextUtils.isEmpty(url)) {
            return defaultWebId;
        }
        String[] params = StringUtils2.split(url, ITEM_SEPARATOR);
        if (params == null) {
            return defaultWebId;
        }
        String webIdParam = null;
        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            if (param != null && !"".equals(param)
                    && param.toLowerCase().contains(WEB_ID_KEY)) {
                webIdParam = getParamValue(WEB_ID_KEY, param);
            }
        }
        if (webIdParam == null) {
            targetWebId = defaultWebId;
        } else {
            targetWebId = webIdParam;
        }
        return targetWebId;
    }

    /**
     * Returns the value of the first item containing "pagename", ignoring case, or null for an
     * empty URL or when no item matches.
     */
    public static String parseFunctionName(String url) {
        // 组件跳转url中按插件名字跳转的pagename参数，没有时为null
        String[] params = TextUtils.isEmpty(url) ? null : StringUtils2.split(url, ITEM_SEPARATOR);
        if (params != null) {
            for (String param : params) {
                if (param != null && param.toLowerCase().contains("pagename")) {
                    return getParamValue("pagename", param);
                }
            }
        }
        return null;
    }

    /**
     * Returns the text after the first occurrence of paramKey plus one more character, the
     * separator. The caller must pass a param that contains paramKey in exactly that case and has
     * at least one character after it, or substring fails. Example: ("webid", "webid=2804") gives
     * "2804".
     */
    public static String getParamValue(String paramKey, String param) {
        return param.substring(param.indexOf(paramKey)
                + paramKey.length() + 1);
    }

    /**
     * The first argument is the key and the second the item, despite their names. A value that is
     * not numeric becomes 0. Example: ("pagenaviid", "pagenaviid=abc") gives 0, and ("webid",
     * "webid=2804") gives 2804.
     */
    public static Integer getIntParam(String param, String url) {
        String valueStr = url.substring(url.indexOf(param) + param.length() + 1);
        if (!StringUtils4.isNumber(valueStr)) {
            valueStr = "0";
        }
        return Integer.valueOf(valueStr);
    }

    public static boolean jumpWithParam(EQGotoParam param) {
        // For an MT user the web-activity flag and the login activity come first. In every case, a
        // login-page frame carrying param is then wrapped as a type-53 param and handed to frame
        // 4037. Always returns true.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && userInfo.isMtUser()) {
            gotoWebActivity();
        }
        EQAction action = new EQGotoFrameAction(19, FrameIdProvider.getLoginPageId());
        action.setParam(param);
        executeParamAction(new EQGotoParam(53, action));
        return true;
    }

    /**
     * 标记跳转web页面并打开登录界面
     */
    public static void gotoWebActivity() {
        // The flag is set only when the runtime data manager exists, but the login activity action
        // is dispatched either way.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setGotoWebActivity(true);
        }
        EQAction action = new EQGotoActivityAction(
                1, 0, false);
        MiddlewareProxy.executorAction(action);
    }

    public static void executeParamAction(RuntimeParam param) {
        // Opens frame 4037, attaching param only when it is non-null.
        EQAction action = new EQGotoFrameAction(
                0, 4037);
        if (param != null) {
            action.setParam(param);
        }
        MiddlewareProxy.executorAction(action);

    }


    /**
     * 根据组件的值进行跳转
     *
     * @param model
     */
    public static void jumpByActionModel(MDataModel model) {
        // Dispatches on the model's action code. "10" jumps to a component through jumpByModel
        // with no techId or activity. "30" and "50" view the model's URL with ACTION_VIEW. "40"
        // launches another app by package and class. Any other code logs an error. An empty code,
        // an empty frame id or an empty URL returns silently.
        if (model == null) {
            return;
        }
        String action = model.action;

        if (action == null || "".equals(action)) {
            return;
        }
        String type = model.action;
        Activity activity = MiddlewareProxy.getActivity();
        if ("10".equals(type)) {
            //跳转组件
            String frameId = model.frameid;

            if (frameId == null || "".equals(frameId)) {
                return;
            }

            jumpByModel(model, null, null);
        } else if ("30".equals(type) || "50".equals(type)) {
            //跳转浏览器程序或网页
            String url = model.url;
            if (url == null || "".equals(url)) {
                return;
            }

            Uri uri = Uri.parse(url);
            Intent i = new Intent("android.intent.action.VIEW", uri);
            // The view intent is dropped without notice when there is no live activity.
            if (activity != null && !activity.isFinishing()) {
                activity.startActivity(i);
            }
        } else if ("40".equals(type)) {//跳转App
            String pName = model.packageName;
            String cName = model.className;

            if (activity == null || activity.isFinishing()) {
                return;
            }

            // A status of 2 starts the named component directly, and a status of 1 uses the
            // package's launch intent; every other status only logs a warning.
            int appStatus = IntentAppInstallChecker.getAppStatus(pName, cName);
            if (appStatus == 2) {
                ComponentName comp = new ComponentName(pName, cName);
                Intent i = new Intent();
                i.setComponent(comp);
                // FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from treating the launch
                // as the user leaving, so onUserLeaveHint is not called.
                i.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                activity.startActivity(i);
            } else if (appStatus == 1) {
                Intent i = activity.getPackageManager().getLaunchIntentForPackage(pName);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                activity.startActivity(i);
            } else {
                //未安装App
                Logger2.warn(TAG, "jumpCompentByModel---------------> no install the App!!!!!!!");
            }

        } else {
            Logger2.error(TAG, "jumpCompentByModel---------------> invalid protocol!!!!!!!!");
            return;
        }

    }

    /**
     * 过滤掉一些跳转面板的跳转
     */
    public static boolean handleFilterJump(String urlId) {
        // Only URLs containing "client.html?action=" are checked against the resource list. The
        // first entry the URL contains is recorded to statistics and true is returned, with no
        // navigation. All other URLs return false.
        if (urlId.contains(HtmlJumpHandler.ACTION_URL_PREFIX)) {
            //把九宫格的数据统计的action和Id统一过滤掉
            String[] filterStrings = HexinApplication.getHxApplication().getResources()
                    .getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);

            for (String filterString : filterStrings) {
                //跳转面板过滤掉,留给数据统计用
                if (urlId.contains(filterString)) {
                    ActionStatistics.jumpSdkWithUrl(filterString, urlId);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 当前用户是否是登录状态
     *
     * @return
     */
    public static boolean isUserLoggedIn() {
        // Reports not logged in when the runtime data manager is absent.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            return runtimeDataManager.isLoginState();
        }
        return false;
    }

    /**
     * 根据model中的数据进行跳转
     *
     * @param dataModel 跳转的model
     * @param techId    技术指标id
     * @return true 表示已处理
     */
    public static boolean jumpByModel(MDataModel dataModel, String techId, Activity activity) {
        // Filters statistics-only frame ids, converts action names to ids, and returns false when
        // the id is still not numeric. For a numeric id it runs, in order: special handling chosen
        // by the wt_use_xgsg_new switch, the 8000 case, a switch that builds one action per id,
        // and the tab-return flags for special pages. It then dispatches whatever action was built
        // and returns true; only a few cases with a missing URL return false.
        if (dataModel == null) {
            return false;
        }
        String url = dataModel.url;
        String stockCode = dataModel.stockCode;
        String stockName = dataModel.stockName;
        String marketId = dataModel.marketId;
        String headerName = dataModel.title;
        HashMap<String, String> moreParams = dataModel.getMoreParams();

        // Only non-numeric frame ids are checked, and here an entry must equal the frame id
        // exactly, while handleFilterJump tests whether the URL contains it.
        if (!StringUtils4.isNumber(dataModel.frameid)) {
            // 把九宫格的sdk数据统计的action和Id统一过滤掉
            String[] filterStrings = HexinApplication.getHxApplication()
                    .getResources().getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);
            for (String filterString : filterStrings) {
                // 跳转面板过滤掉,留给数据统计用
                if (filterString.equals(dataModel.frameid)) {
                    ActionStatistics.jumpSdkWithUrl(dataModel.frameid, url);
                    return true;
                }
            }
        }

        // Read up front, though only the default branch's login redirect uses it.
        int wt_loginpage_frameid = HexinApplication.getHxApplication().getResources().getInteger(R.integer.weituo_login_page_id);
        String frameIdTemp = dataModel.frameid;
        String frameId = HtmlJumpHandler.convertFrameId(frameIdTemp);
        if (StringUtils4.isNumber(frameId)) {
            int id = Integer.parseInt(frameId);
            // 7136 is used unless techId is numeric.
            int tId = 7136; // 默认技术指标id
            if (StringUtils4.isNumber(techId)) {
                tId = Integer.parseInt(techId);
            }
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();

            // A missing function manager makes this test false and selects the else block. An id
            // that matches no branch in either block, or whose branch does not return, falls
            // through to the generic handling below.
            if (functionManager != null && functionManager.getInt("wt_use_xgsg_new", 0) == 0) {
                if (id == 2633) {
                    // 新股申购
                    //EQ登录态下
                    if (EventDispatcher.isLoginJumpPending() && !isUserLoggedIn()) {
                        EQAction action = new EQGotoFrameAction(1, 5003);
                        MiddlewareProxy.executorAction(action);
                        return true;
                    }

                    // A value of 10000 sends the user to trade page 3691 through
                    // gotoTradePage(false).
                    if (functionManager.getInt("is_xgxz_tip_from_local", 0) == 10000) {
                        gotoTradePage(false);
                        return true;
                    }
                    if (EventDispatcher.isInMenuNode(id)) {
                        int pageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.xgsg_jump_page_id);
                        // isUserLoggedIn is false when the manager is null, so the && never calls
                        // isRzrqXYLoginState on null.
                        if (isUserLoggedIn() && !runtimeDataManager.isRzrqXYLoginState()) {//并且用户是登陆态
                            pageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.pt_xgsg_jump_page_id);
                        }
                        // A resource value of 3849 goes through the margin trade helper; any other
                        // page id is opened through the account check.
                        if (pageId == 3849) {//跳转到信用申购界面.
                            ActionGuard.gotoMarginTradePage();
                        } else {
                            EventDispatcher.gotoFrameWithAccountCheck(0,
                                    pageId, 5, pageId);
                        }
                        return true;
                    }
                    if (MiddlewareProxy.getActivity() != null) {
                        // The login frame defaults to 2602 and becomes the provider's login page
                        // id when the last account has YYB info. A simulated account instead
                        // switches account and stops here. With no activity, this branch falls
                        // through to the generic handling.
                        int frameid = 2602;
                        StockAccountEntity stockAccountEntity = WeituoAccountManager.getInstance().getLastLoginHSAccount();
                        if (stockAccountEntity != null && stockAccountEntity.getWeituoYYBInfo() != null) {
                            if (stockAccountEntity.getWeituoYYBInfo().isMoni) {
                                WeituoSwitchAccountManager.getInstance().switchHsAccount(false, 2, stockCode);
                                return true;
                            }
                            frameid = FrameIdProvider.getLoginPageId();
                        }
                        JumpToSupportThirdqsControl.getInstance().jumpToWeiTuo(MiddlewareProxy.getActivity(), 3, stockCode, "", frameid);
                        return true;
                    }
                } else if (id == 2635) {// 中签查询
                    EQAction action = null;
                    // Logged in with a credit login: a resource flag chooses between the account
                    // check to 3005 and frame 3329 with param (5, 3009). Logged in normally: the
                    // resource page. Not logged in: the account check to 3005, unless a login jump
                    // is pending, in which case the remote page opens.
                    if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {
                        if (runtimeDataManager.isRzrqXYLoginState()) {
                            if (HexinApplication.getHxApplication()
                                    .getResources()
                                    .getBoolean(
                                            R.bool.is_ph_jump_pt_when_xy_login)) {
                                EventDispatcher.gotoFrameWithAccountCheck(0, 3005, 5, 3005);
                                return true;
                            } else {
                                action = new EQGotoFrameAction(0, 3329);
                                RuntimeParam runtimeParam = new RuntimeParam(5, 3009);
                                action.setParam(runtimeParam);
                            }
                        } else {
                            int pageId = HexinApplication.getHxApplication()
                                    .getResources()
                                    .getInteger(
                                            R.integer.xgrl_zqcx_pageid);
                            action = new EQGotoFrameAction(0, pageId);
                            RuntimeParam runtimeParam = new RuntimeParam(5,
                                    HexinApplication.getHxApplication().getResources()
                                            .getInteger(R.integer.xgrl_zqcx_pageid));
                            action.setParam(runtimeParam);
                        }

                    } else {
                        if (!EventDispatcher.isLoginJumpPending()) {
                            EventDispatcher.gotoFrameWithAccountCheck(0, 3005, 5, 3005);
                            return true;
                        }
                        int pageId = FrameIdProvider.getRemotePageId();
                        action = new EQGotoFrameAction(1, pageId);
                    }
                    MiddlewareProxy.executorAction(action);
                    return true;
                } else if (id == 2682) {// 新股申购
                    //先跳转到登录页面,登陆之后再跳转到对应页面
                    EQAction action = null;
                    //eq登陆态下
                    if (EventDispatcher.isLoginJumpPending() && !isUserLoggedIn()) {
                        action = new EQGotoFrameAction(1, FrameIdProvider.getRemotePageId());
                        MiddlewareProxy.executorAction(action);
                        return true;
                    }

                    // As in the 2633 branch, the 10000 switch value wins over menu checks, but
                    // this call passes true and opens page 3697.
                    if (functionManager.getInt("is_xgxz_tip_from_local", 0) == 10000) {
                        gotoTradePage(true);
                        return true;
                    }

                    //判断普通登陆的版面页面中是否含有新股申购
                    boolean isXgsg = MiddlewareProxy.isContainMenu(3948, HexinApplication.getHxApplication().getResources().getStringArray(R.array.xgsg_firstpage_values));
                    // When the menu check fails, nothing is dispatched here and id 2682 falls
                    // through to the generic handling below.
                    if (isXgsg) {
                        boolean isNeedOpenXgsgNewPage = MiddlewareProxy.isContainMenu(3949, HexinApplication.getHxApplication().getResources().getStringArray(R.array.xgsg_xy_firstpage_values));
                        if (isUserLoggedIn()) {//已经登陆了
                            // isUserLoggedIn returned true, so the runtime data manager is
                            // non-null here.
                            if (!runtimeDataManager.isRzrqXYLoginState()) {//普通登陆
                                int pageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.xzsg_jump_page_id);
                                action = new EQGotoFrameAction(0, pageId);
                                RuntimeParam runtimeParam = new EQGotoParam(5, 3948);
                                EQBasicStockInfo basicStockInfo = new EQBasicStockInfo(stockName, stockCode, marketId);
                                runtimeParam.putExtraKeyValue("stock", basicStockInfo);
                                action.setParam(runtimeParam);
                            } else {//信用登陆
                                if (isNeedOpenXgsgNewPage) {//需要跳转到信用.
                                    action = new EQGotoFrameAction(0, 3949);
                                    RuntimeParam runtimeParam = new EQGotoParam(5, 3949);
                                    EQBasicStockInfo basicStockInfo = new EQBasicStockInfo(stockName, stockCode, marketId);
                                    runtimeParam.putExtraKeyValue("stock", basicStockInfo);
                                    action.setParam(runtimeParam);
                                } else {//需要跳转到普通..
                                    action = new EQGotoFrameAction(0, 2647);
                                }
                            }
                        } else {//未登陆的情况下.需要跳转到登陆页面再跳转到新股申购
                            // Not logged in: the login page opens with the target page as a type-5
                            // param. When the credit menu exists, an action to 3949 is also stored
                            // in the runtime data manager.
                            action = new EQGotoFrameAction(1, FrameIdProvider.getLoginPageId());
                            if (isNeedOpenXgsgNewPage && runtimeDataManager != null) {//保存信用新股申购操作
                                EQAction jumpPageAction = new EQGotoFrameAction(0, 3949);
                                jumpPageAction.setParam(new EQGotoParam(5, 3949));
                                runtimeDataManager.setWeiTuoJumpPageAction(jumpPageAction);
                            }
                            int pageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.xzsg_jump_page_id);
                            action.setParam(new EQGotoParam(5, pageId));
                        }

                        MiddlewareProxy.executorAction(action);
                        return true;

                    }

                }

            } else {
                // 2633 uses the subscription page resource, while 2635 and 2664 use the query page
                // resource. A credit login always opens 3849. Without a login and with no pending
                // login jump, login frame 2602 carries a page-navi action to 3021 with the chosen
                // page.
                if (id == 2633 || id == 2635 || id == 2664) {
                    // 新股申购及中签查询
                    EQAction action = null;
                    int pageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.xgsg_jump_page_id);
                    if (id == 2635 || id == 2664) {
                        pageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.xgsg_jump_chaxun_page_id);
                    }
                    if (isUserLoggedIn()) {
                        // isUserLoggedIn returned true, so runtimeDataManager is non-null here.
                        if (!runtimeDataManager.isRzrqXYLoginState()) {
                            action = new EQGotoFrameAction(0, pageId);
                        } else {
                            action = new EQGotoFrameAction(0, 3849);
                        }
                    } else {
                        if (EventDispatcher.isLoginJumpPending()) {
                            int eqPageId = FrameIdProvider.getRemotePageId();
                            action = new EQGotoFrameAction(1, eqPageId);
                        } else {
                            int loginPageId = 2602;
                            action = new EQGotoFrameAction(1, loginPageId);
                            EQGotoPageNaviAction gotoPageNaviAction = new EQGotoPageNaviAction(0,
                                    3021, pageId);
                            RuntimeParam runtimeParam = new EQGotoParam(53, gotoPageNaviAction);
                            action.setParam(runtimeParam);
                        }
                    }
                    MiddlewareProxy.executorAction(action);
                    return true;
                }
            }

            // A null activity argument falls back to the current activity for the frame dispatch.
            // paramPageId is always set from a resource, so the -1 check only guards the initial
            // value.
            if (id == 8000) {
                int paramPageId = -1;
                // A pageNaviId of exactly "8001" selects the first resource page; any other value,
                // null included, selects the second.
                if ("8001".equals(dataModel.pageNaviId)) {//跳转到"新股询价"
                    paramPageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.zxqygz_xgrl_xunjia);
                } else {//跳转"新股申购"
                    paramPageId = HexinApplication.getHxApplication().getResources().getInteger(R.integer.zxqygz_xgrl_shengou);
                }

                if (paramPageId != -1) {
                    if (isUserLoggedIn()) {
                        GlobalActionUtil.getInstance().dispatchFrameAction(paramPageId,
                                activity != null ? activity : MiddlewareProxy.getActivity());
                    } else {
                        // Without a login, the target page rides on the login frame as the value
                        // of a (5, 3948) param.
                        EQAction action = new EQGotoFrameAction(1, FrameIdProvider.getLoginPageId());
                        RuntimeParam runtimeParam = new EQGotoParam(5, 3948);
                        runtimeParam.setValue(paramPageId);
                        action.setParam(runtimeParam);
                        MiddlewareProxy.executorAction(action);
                    }
                }
                return true;
            }

            // Stays null in the cases that navigate on their own (1726 inside
            // LoginAndRegisterActivity, 3643 without login), and then nothing is dispatched at the
            // end.
            EQAction action = null;
            switch (id) {
                case 1726:
                    // Inside LoginAndRegisterActivity the feedback layout opens in place with the
                    // model's cate; otherwise frame 1726 opens with cate as a type-26 param.
                    if (activity != null && activity instanceof LoginAndRegisterActivity) {
                        ((LoginAndRegisterActivity) activity).gotoPageWithParam(R.layout.page_feedback_sendmessage, dataModel.cate, 0);
                    } else {
                        action = new EQGotoFrameAction(1, id);
                        EQGotoParam param = new EQGotoParam(26, dataModel.cate);
                        action.setParam(param);
                    }
                    break;
                case 1727:
                case 2804:
                case 2998:
                case 3699:
                case 4222:
                case 5002:
                    // These browser frames need a URL; an empty one returns false. 5002 gets the
                    // raw URL, and the others get a browser entity built from the model's display
                    // flags.
                    if (TextUtils.isEmpty(url)) {
                        return false;
                    }
                    EQGotoFrameAction browserAction;
                    if (id == 5002) {
                        browserAction = EventDispatcher.buildFrameAction(1, id, 19, url);
                    } else {
                        CommonBrowserEntity browserEntity = CommonBrowserLayout.createCommonBrowserEnity(dataModel.title, url,
                                dataModel.fontZoom, dataModel.noChangeTitle, dataModel.alwaysShowClose,
                                dataModel.browserBackType, dataModel.hidenavbar);
                        browserEntity.listenPhysicKey = dataModel.listenPhysicKey;
                        browserAction = EventDispatcher.buildFrameAction(1, id, 19, browserEntity);
                    }
                    // Replacing the old page sets both flags together.
                    if (dataModel.isReplaceOldPage) {
                        browserAction.setReplaceOld(true);
                        browserAction.setAddToStackDirect(true);
                    }
                    // A login-first page is handed to GlobalActionUtil with the first-page-jump
                    // flag and returns at once, skipping the special-page flags below.
                    if (dataModel.needLoginFirst) {
                        GlobalActionUtil.getInstance().navigateToAction(browserAction, dataModel.mFistPageJump);
                        return true;
                    }
                    action = browserAction;
                    break;
                case 2250:
                    // Records 2790 as the origin page, if the manager exists, before handing off
                    // to the holdings entry; no action is built.
                    RuntimeDataManager runtimeManager = MiddlewareProxy
                            .getmRuntimeDataManager();
                    if (runtimeManager != null) {
                        runtimeManager.setGotoMyCaptialPageFromPageId(2790);
                    }
                    AccountUtil2.handleChiCangEntry();
                    return true;
                case 9999:
                    //跳转到基金
                    action = new EQGotoFrameAction(1,
                            id);
                    // The empty type-108 value is paired with the URL and header as named extras.
                    RuntimeParam runtimeParam = new EQGotoParam(108, "");
                    runtimeParam.putExtraKeyValue("fund_info_url", url);
                    runtimeParam.putExtraKeyValue("fund_info_pdf_title", headerName);
                    action.setParam(runtimeParam);
                    break;
                case 2300:
                    //个人中心
                    if (url == null) {
                        return false;
                    }
                    action = new EQGotoActivityAction(1, 1, false, url);
                    break;
                case 5041:
                case 2725:
                case 2265:
                    if (url == null) {
                        return false;
                    }
                    // A login-first 5041 without login opens plain login frame 2602, and the
                    // target is not carried along. Otherwise 5041 gets a network-hall param and
                    // 2725 and 2265 get the raw URL.
                    if ((id == 5041) && dataModel.needLoginFirst && !isUserLoggedIn()
                            ) {
                        action = new EQGotoFrameAction(1, 2602);
                        break;
                    } else {
                        action = new EQGotoFrameAction(1, id);
                        if (id == 5041) {
                            action.setParam(new EQGotoParam(19, NetWorkHallNewCustom.createNetWorkHallParam(dataModel.title, dataModel.url, dataModel.hidenavbar)));
                        } else {
                            action.setParam(new EQGotoParam(19, url));
                        }
                        break;
                    }
                case 2620:
                    if (url == null) {
                        return false;
                    }
                    // A temporary user is sent to the login activity, and true is returned without
                    // opening the page.
                    if (MiddlewareProxy.isUserInfoTemp()) {//未登录的跳转到登录界面
                        MiddlewareProxy.gotoLoginActivity();
                        return true;
                    }
                    // Id 2620 opens frame 2804 in place of the old page, with the ssid added under
                    // SSID_PARAM when one is available.
                    EQGotoFrameAction marketAction = new EQGotoFrameAction(1, 2804);
                    action = marketAction;
                    //增加ssid参数的添加
                    String ssid = HexinUtils.getSSIDInfo();
                    if (ssid != null && !"".equals(ssid)) {
                        url = DecimalFormatFactory.putUrlParamString(url, SSID_PARAM, ssid);
                    }
                    marketAction.setReplaceOld(true);
                    action.setParam(new EQGotoParam(19, url));
                    break;
                case 2708:
                    // Built from the model's url and title, not from the local url variable.
                    NewsColumn.NewsItem columnEntity = new NewsColumn.NewsItem();
                    columnEntity.setUrl(dataModel.url);
                    columnEntity.setTitle(dataModel.title);
                    action = new EQGotoFrameAction(0, 2708);
                    action.setParam(new EQGotoParam(19, columnEntity));
                    break;
                case 2018:
                    //登录界面
                    action = new EQGotoActivityAction(1, 0, false);
                    break;
                // Frame 2200 opens with an empty type-19 value.
                case 2200:
                    action = new EQGotoFrameAction(0, 2200);
                    action.setParam(new EQGotoParam(19, ""));
                    break;
                case 2722:
                    action = new EQGotoFrameAction(1, id);
                    break;
                case 2732:
                    action = new EQGotoFrameAction(1, id);
                    // The stock param is attached only when a stock code is given. A non-numeric
                    // appName sets the flag in the runtime data manager, and a numeric one is
                    // stored as "postid" in moreParams, which is created when null.
                    if (stockCode != null && stockCode.length() > 0) {
                        EQBasicStockInfo info = new EQBasicStockInfo(
                                stockName, stockCode, marketId);
                        if (!StringUtils4.isNumber(dataModel.appName)) {
                            RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                            if (dataManager != null) {
                                dataManager.setLgtAlertFromShouYe(true);
                            }
                        } else {
                            if (moreParams == null) {
                                moreParams = new HashMap<String, String>();
                            }
                            moreParams.put("postid", dataModel.appName);
                        }
                        EQGotoParam param = new EQGotoParam(
                                1, info);
                        info.setMoreParams(moreParams);
                        action.setParam(param);
                    }
                    break;
                case 2729:
                case 2730:
                    action = new EQGotoFrameAction(1, id);
                    RuntimeParam runtimeParam2 = new EQGotoParam(37, null);
                    // The whole model is passed as the value of a type-37 param.
                    runtimeParam2.setValue(dataModel);
                    action.setParam(runtimeParam2);
                    break;
                case 3708:
                    action = new EQGotoFrameAction(
                            1, id);
                    action.setParam(new EQGotoParam(
                            19, AdBrowser
                            .createAdEntity(headerName, url)));
                    break;
                case 3643:
                    // Logged in: frame 3643 opens with the param directly. Otherwise jumpWithParam
                    // carries the param through the login flow and action stays null.
                    EQGotoParam param = new EQGotoParam(5, id);
                    param.putExtraKeyValue("extra_params", moreParams);
                    if (isUserLoggedIn()) {
                        action = new EQGotoFrameAction(1,
                                id);
                        action.setParam(param);
                    } else {
                        jumpWithParam(param);
                    }

                    break;
                default:
                    //(需要登录的情况下并没有登录的情况下)
                    if (dataModel.needLoginFirst && !isUserLoggedIn()) {
                        if (EventDispatcher.isLoginJumpPending()) {
                            if (StringUtils4.isNumber(dataModel.pageNaviId)) {
                                GlobalActionUtil.getInstance().navigateToAction(new EQGotoPageNaviAction(1,
                                        Integer.valueOf(dataModel.pageNaviId), id), false);
                            } else {
                                GlobalActionUtil.getInstance().navigateToFrameId(id, false);
                            }
                        } else {
                            action = new EQGotoFrameAction(1,
                                    wt_loginpage_frameid);
                            RuntimeParam eqGotoParam = null;
                            if (StringUtils4
                                    .isNumber(dataModel.pageNaviId)) {
                                eqGotoParam = new RuntimeParam(53,
                                        new EQGotoPageNaviAction(1,
                                                Integer.valueOf(dataModel.pageNaviId), id));
                            } else {
                                eqGotoParam = new EQGotoParam(5, Integer.valueOf(id));
                            }
                            action.setParam(eqGotoParam);
                            MiddlewareProxy.executorAction(action);
                        }
                        return true;
                    }
                    EQGotoFrameAction frameAction = new EQGotoFrameAction(1, id);
                    LookedStockInfo lookedStockInfo;
                    boolean createtInfoFlag = false;
                    // Whenever a stock code is given, createtInfoFlag is set. A missing name, or
                    // id 2205 even with a name, switches to an unknown-frame action carrying
                    // marketId. Example: id 2205 with code C and name N uses the unknown-frame
                    // action, and id 2732 cannot reach here.
                    if (stockCode != null && stockCode.length() > 0) {
                        if (stockName != null && !"".equals(stockName.trim()) && id != 2205) {
                            createtInfoFlag = true;
                        } else {
                            //如果没有传递股票名称的情况下跳转行情,只保存股票代码
                            createtInfoFlag = true;
                            frameAction = new EQGotoUnknownFrameAction(1, id,
                                    (byte) 1, marketId);

                        }
                        lookedStockInfo = new LookedStockInfo(stockCode, stockName, marketId, 1);
                    } else {
                        // Without a code the default stock is used, but its param is attached only
                        // on stock or stock detail pages.
                        lookedStockInfo = new LookedStockInfo(HtmlJumpHandler.DEFAULT_STOCK_CODE,
                                HtmlJumpHandler.DEFAULT_STOCK_NAME, HtmlJumpHandler.DEFAULT_MARKET_ID, 1);
                    }
                    EQBasicStockInfo info = HexinUtils.createTechStockInfo(lookedStockInfo, tId);
                    info.setMoreParams(dataModel.getMoreParams());
                    EQGotoParam param1 = new EQGotoParam(21, info);
                    if (CbasTracker.isStockPage(id) || CbasTracker.isStockDetailPage(id) || createtInfoFlag) {
                        frameAction.setParam(param1);
                    }
                    IHXUiManager uiManager = MiddlewareProxy.getUiManager();
                    boolean isHxTabUiManager = MiddlewareProxy.isHxTabUiManager();
                    // For 2205 in a tab UI, when the frame is not in the current stack, only the
                    // go-back flag is set; the special-page check below also sets the push flag.
                    if (id == 2205) {
                        if (isHxTabUiManager) {
                            if (uiManager != null && !uiManager.isFrameInCurrentStack(id)) {
                                frameAction.isGoback2LastTab = true;
                            }
                        }
                    }
                    action = frameAction;

                    break;
            }
            // Applies only to EQGotoFrameAction instances, so activity actions such as cases 2018
            // and 2300 are left unchanged.
            if (isSpecialPageId(id) && action instanceof EQGotoFrameAction) {
                boolean isHxTabUiManager = MiddlewareProxy.isHxTabUiManager();
                IHXUiManager uiManager = MiddlewareProxy.getUiManager();
                if (isHxTabUiManager && uiManager != null) {
                    boolean isInCurrentStack = uiManager.isFrameInCurrentStack(id);
                    if (!isInCurrentStack) {
                        EQGotoFrameAction mAction = (EQGotoFrameAction) action;
                        mAction.isGoback2LastTab = true;
                        mAction.isPushNowPage = true;
                    }
                }
            }

            // A null action dispatches nothing, yet the id still counts as handled.
            if (action != null) {
                MiddlewareProxy.executorAction(action);
            }
            return true;
        }
        // Reached only when the converted frame id is not numeric.
        return false;
    }

    /**
     * 跳转相应的交易页面，未登录时先跳转到登录页面
     *
     * @param isDM 为 true 时跳转 3697 页面，否则跳转 3691 页面
     */
    public static void gotoTradePage(boolean isDM) {
        // Does nothing without the runtime data manager. With a login jump pending, the trade
        // action goes to GlobalActionUtil. Otherwise a user without trade login gets login frame
        // 2602 with the trade action as a type-53 param, and a logged-in user gets the trade
        // action directly.
        EQAction action;
        int pageId = isDM ? 3697 : 3691;

        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }
        action = new EQGotoFrameAction(1, pageId, false);
        // The trade page receives isDM as a type-8 Boolean param.
        action.setParam(new RuntimeParam(8, Boolean.valueOf(isDM)));
        if (EventDispatcher.isLoginJumpPending()) {// EQ登录态下
            GlobalActionUtil.getInstance().navigateToAction(action, false);
        } else {
            if (!runtimeDataManager.isLoginState()) {//未登录
                EQGotoParam eqParam = new EQGotoParam(53, action);// 跳转页面action
                pageId = 2602;
                action = new EQGotoFrameAction(1, pageId);// 跳转交易登录界面action
                action.setParam(eqParam);
            }
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Linear scan of SPECIAL_PAGE_IDS. jumpByUrl uses CbasTracker.isSpecialPageId on the current
     * page instead of this method.
     */
    public static boolean isSpecialPageId(int frameId) {
        for (int pageId : SPECIAL_PAGE_IDS) {
            if (pageId == frameId) {
                return true;
            }
        }
        return false;
    }

}
