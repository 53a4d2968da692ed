/*
 * Builds and records user-behaviour statistics for the app's pages. Simple events are dot-joined
 * ids, usually the focused page's cbas id plus event parts, saved through recordBehaviorWithTime
 * with a numeric type. Standard events are pipe-separated records assembled by buildLogString and
 * saved as type 1001 through recordBehaviorStandard. Navigation state lives in the middleware's
 * runtime data manager as three CbasEvent models (current, to, last) plus a web-data string map:
 * handleAction moves current into last and clears current, logPageEventFull stores the to-model
 * before building, and buildLogString reads last and to for the source and target fields. The rest
 * maps numeric ids to statistic names and reads a few stored chart settings.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.util.HashMap;

/**
 * 系统事件统计工具类
 */
public class StatUtils {

    /**
     * Passes all five values straight to the analytics instance; when the middleware has no
     * instance or event is null the call is dropped, so callers need no checks of their own.
     */
    public static void recordBehavior(final String event, final int type, final long dataLen, final int runtime, final int mode) {
        UserBehaviorAnalysis uba = MiddlewareProxy.getUserBehaviorInstance();
        if (uba != null && event != null) {
            uba.saveBehavior(event, type, dataLen, runtime, mode);
        }
    }

    /**
     * Prefixes eventid with the focused page's cbas id and records it with the given type. A blank
     * eventid or a missing page id drops the event; e.g. page "p" and eventid "b" record "p.b".
     */
    public static void recordPageBehavior(int cbastype, String eventid) {
        if (eventid == null || eventid.trim().length() <= 0) {
            return;
        }
        String cbasid = getCurrentCbasId();
        if (cbasid != null) {
            recordBehaviorWithTime(joinNonEmpty(cbasid, eventid), cbastype);
        }
    }

    /**
     * Joins the non-empty parts first, then records "cbasid.joined" as a type 1 event through
     * logEvent; when every part is null or blank the join is empty and nothing is recorded.
     */
    public static void logPageEventVarargs(Object... eventId) {
        if (eventId == null || eventId.length <= 0) {
            return;
        }
        String builder = joinNonEmpty(eventId);
        if (builder.length() <= 0) {
            return;
        }
        String cbasid = getCurrentCbasId();
        if (cbasid != null) {
            logEvent(joinNonEmpty(cbasid, builder));
        }
    }

    /**
     * Only non-empty digit strings reach the parse; if parsing still throws, id stays -1, which
     * none of the page sets contain, so the result is false.
     */
    public static boolean isPageIdStringA(String cbasid){
        if(TextUtils.isEmpty(cbasid) || !StringUtils4.isDigitString(cbasid)){
            return false;
        }
        int id = -1;
        try {
            id = Integer.parseInt(cbasid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return isPageIdSetA(id);
    }

    /**
     * Same parse-and-check as isPageIdStringA, but tested against set B.
     */
    public static boolean isPageIdStringB(String cbasid) {
        if (TextUtils.isEmpty(cbasid) || !StringUtils4.isDigitString(cbasid)) {
            return false;
        }
        int id = -1;
        try {
            id = Integer.parseInt(cbasid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return isPageIdSetB(id);
    }

    /**
     * Same parse-and-check against the special set; handleAction and buildLogString use it to
     * decide whether a page is described by its web id or its cbas id.
     */
    public static boolean isSpecialPageIdString(String cbasid) {
        if (TextUtils.isEmpty(cbasid) || !StringUtils4.isDigitString(cbasid)) {
            return false;
        }
        int id = -1;
        try {
            id = Integer.parseInt(cbasid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return isSpecialPageId(id);
    }

    /**
     * Current page model held by the runtime data manager; null when there is no manager or after
     * handleAction has cleared it.
     */
    public static CbasEvent getCurrentPageModel() {
        RuntimeDataManager mRunManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRunManager == null) {
            return null;
        }
        return mRunManager.getmCurrPageModel();
    }

    /**
     * Target page model, written by setToPageModel, handleAction, handleReturnFromPage and
     * logPageEventFull; buildLogString falls back to it for the target fields.
     */
    public static CbasEvent getToPageModel() {
        RuntimeDataManager mRunManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRunManager == null) {
            return null;
        }
        return mRunManager.getmToPageModel();
    }

    /**
     * No-op when the runtime data manager is absent, like the other model setters here.
     */
    public static void setCurrentPageModel(CbasEvent model) {
        RuntimeDataManager mRunManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRunManager == null) {
            return;
        }
        mRunManager.setmCurrPageModel(model);
    }

    /**
     * Stored as the source model that buildLogString reads when useLastModel is true.
     */
    public static void setLastPageModel(CbasEvent model) {
        RuntimeDataManager mRunManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRunManager == null) {
            return;
        }
        mRunManager.setmLastPageModel(model);
    }

    /**
     * Null when there is no manager or no previous page has been recorded by handleAction.
     */
    public static CbasEvent getLastPageModel() {
        RuntimeDataManager mRunManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRunManager == null) {
            return null;
        }
        return mRunManager.getmLastPageModel();
    }

    /**
     * 记录纯文字的事件
     * @param event 事件
     */
    public static void logEvent(final String event) {
        // Type 1 with the analytics active time; null events are dropped inside
        // recordBehaviorWithTime.
        recordBehaviorWithTime(event, 1);
    }

    /**
     * 将非空参数以.拼接后记录为事件
     */
    public static void logJoinedEvent(Object... eventParts) {
        // Skips null and blank parts, e.g. ("a", null, " ", 3) records "a.3"; a join that leaves
        // nothing is not recorded.
        if (eventParts == null || eventParts.length < 1) {
            return;
        }
        String event = joinNonEmpty(eventParts);
        if (event.length() > 0) {
            logEvent(event);
        }
    }

    /**
     * 记录带userid和.的纯文字的事件
     * @param eventid 事件
     */
    public static void logUserEvent(String eventid) {
        // Records type 0 as user id, a dot, then eventid, e.g. user "u1" and "buy" give "u1.buy";
        // there is no blank check here, unlike the page helpers below.
        recordBehaviorWithTime(MiddlewareProxy.getUserId() + "." + eventid, 0);
    }

    /**
     * 记录当前页面标题栏上的事件，格式为：页面id.titlebar.事件id
     * @param eventid 事件id
     */
    public static void logTitleBarEvent(String eventid) {
        // Example: page "p" and eventid "x" record "p.titlebar.x" as type 1; blank eventid or no
        // focused page records nothing.
        if (eventid == null || eventid.trim().length() <= 0) {
            return;
        }
        String cbasid = getCurrentCbasId();
        if (cbasid != null) {
            logEvent(joinNonEmpty(cbasid, "titlebar", eventid));
        }
    }

    /**
     * 统计当前页面的事件，格式为：页面id.事件id
     * 
     * @param eventid
     *            事件id
     */
    public static void logCurrentPageEvent(String eventid) {
        // Same prefixing as recordPageBehavior, fixed to type 1 through logEvent.
        if (eventid == null || eventid.trim().length() <= 0) {
            return;
        }
        String cbasid = getCurrentCbasId();
        if (cbasid != null) {
            logEvent(joinNonEmpty(cbasid, eventid));
        }
    }

    /**
     * 以31类型记录当前页面的事件，格式为：页面id.事件id
     * 
     * @param eventid 事件
     */
    public static void logEventCode31(String eventid) {
        // Same prefixing again, recorded with type 31 instead of 1.
        if (eventid == null || eventid.trim().length() <= 0) {
            return;
        }
        String cbasid = getCurrentCbasId();
        if (cbasid != null) {
            recordBehaviorWithTime(joinNonEmpty(cbasid, eventid), 31);
        }
    }

    /**
     * 记录个股事件，不带股票信息
     * @param event 事件
     */
    public static void logStockEvent(String event) {
        // A null stock leaves the stock code and market fields of the standard record empty, while
        // the page id prefix stays on.
        logStockInfoEvent(event, null);
    }

    /**
     * 根据页面ID，判断统计时是否需要附带账户信息
     * @param pageId 页面id，为-1时取当前页面id
     * @return 包含，返回true，否则false
     */
    public static boolean isTargetPageId(int pageId) {
        // -1 is replaced by the current page id; if that lookup throws, pageId stays -1, which
        // matches none of the listed ids, so the result is false. buildLogString uses this to
        // decide whether to append the account summary.
        try {
            if (pageId == -1) {
                pageId = MiddlewareProxy.getCurrentPageId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageId == 2012 || pageId == 2015
                || pageId == 2612 || pageId == 2620
                || pageId == 2933 || pageId == 12940
                || pageId == 2601 || pageId == 2602;
    }

    /**
     * Ignores tag and returns true for every input.
     */
    public static boolean isAlwaysValid(String tag) {
        return true;
    }

    /**k线均价线设置是否开启*/
    public static boolean isKlineAverageOpen() {
        // Reads a stored boolean; true when nothing has been stored yet.
        return SharedPrefUtils.getBoolean(HexinApplication.getHxApplication(), "sp_kline_average_open",
                "sp_key_kline_average_open", true);
    }

    /**以空动作更新页面统计模型*/
    public static void sendEmptyAction() {
        // With a null action the instanceof test in handleAction fails, so no special jump is
        // marked, but the current model is still moved to last and cleared.
        handleAction(null);
    }

    /**统计指标事件，techid为0时只带指标key*/
    public static void logTechEvent(int techid, int techkeytype) {
        // Example: techid 0 and key 7 give "0.7"; techid 12 and key 7 give "0.12.7". Both are
        // recorded with type 99.
        StringBuilder buffer = new StringBuilder(30);
        if (techid == 0) {
            buffer.append(0).append('.').append(techkeytype);
        } else {
            buffer.append(0).append('.').append(techid).append('.').append(techkeytype);
        }
        recordBehaviorWithTime(buffer.toString(), 99);
    }

    /**根据指标key返回指标的名称 统计使用*/
    public static String getTechCbasName(int techKeyType) {
        // Listed keys get fixed names; any other key asks MyTechDataManager and falls back to the
        // decimal key when it has no non-blank name, e.g. an unknown 9999 gives "9999", so the
        // result is not null.
        String techCBASName = null;
        switch (techKeyType) {
        case 7031:
            techCBASName = "DDJL";
            break;
        case 7032:
            techCBASName = "DDJE";
            break;
        case 7033:
            techCBASName = "ZLJG";
            break;
        case 7030:
            techCBASName = "BBD";
            break;
        case 7005:
            techCBASName = "LIANGBI";
            break;
        case 7003:
            techCBASName = "FSL";
            break;
        case 7006:
            techCBASName = "FUNDFIGHT";
            break;
        default:
            String techKey = MyTechDataManager.getInstance().getTechKey(techKeyType);
            if (techKey != null && techKey.trim().length() > 0) {
                techCBASName = techKey;
            } else {
                techCBASName = String.valueOf(techKeyType);
            }
        }
        return techCBASName;
    }

    /**k线缺口设置是否开启*/
    public static boolean isCfqKGapSettingOn() {
        // On only when the stored int is exactly 1; absent values default to 0, which reads as
        // off.
        return SharedPrefUtils.getInt(HexinApplication.getHxApplication(), "sp_cfq_setting",
                "sp_kgap_setting", 0) == 1;
    }

    /**当前用户的k线dk设置是否开启*/
    public static boolean isKlineDkSettingOn() {
        // The setting is stored per user under "sp_key_kline_dk_setting_" plus the user id; with
        // temporary user info or no user id the method returns false without reading preferences.
        String curUserId = null;
        if (!MiddlewareProxy.isUserInfoTemp()) {
            UserInfo userinfo = MiddlewareProxy.getUserInfo();
            if (userinfo != null) {
                curUserId = userinfo.getUserId();
            }
        }
        if (TextUtils.isEmpty(curUserId)) {
            return false;
        }
        String sp_key_kline_dk_setting = "sp_key_kline_dk_setting_" + curUserId;
        return SharedPrefUtils.getInt(HexinApplication.getHxApplication(), "sp_cfq_setting",
                sp_key_kline_dk_setting, 0) == 1;
    }

    /**
    * @description 是否是A类页面ID PageIdSeteA
    */
    public static boolean isPageIdSetA(int id) {
        // Fixed membership test used by isPageIdStringA; every unlisted id, including -1, is
        // false.
        boolean isA = false;
        switch (id) {
        case 2216:
        case 2217:
        case 2225:
        case 2226:
        case 2352:
        case 2355:
        case 2361:
        case 2364:
        case 4004:
        case 4008:
        case 2386:
        case 2387:
        case 2342:
        case 2343:
        case 2344:
        case 2345:
            isA = true;
            break;
        default:
            break;
        }
        return isA;
    }

    /**
    * @description 是否是B类页面ID  PageIDSetB
    */
    public static boolean isPageIdSetB(int id) {
        // Fixed membership test used by isPageIdStringB; unlisted ids are false.
        boolean isB = false;
        switch (id) {
        case 2205:
        case 2210:
        case 2215:
        case 2224:
        case 2351:
        case 2354:
        case 2360:
        case 2363:
        case 4003:
        case 4007:
        case 2384:
        case 2385:
        case 2340:
        case 2341:
        case 2338:
        case 2339:
            isB = true;
            break;
        default:
            break;
        }
        return isB;
    }

    /**
    * @description 是否是特殊页面Id SPECIAL_PAGE_IDS
    */
    public static boolean isSpecialPageId(int id) {
        // Special pages are tracked by web id rather than cbas id in handleAction and
        // buildLogString, and mark a specialJump when jumped to.
        boolean isSp = false;
        switch (id) {
        case 1569:
        case 1721:
        case 1727:
        case 2209:
        case 2704:
        case 2729:
        case 2799:
        case 2804:
        case 2805:
            isSp = true;
            break;
        default:
            break;
        }
        return isSp;
    }

    /**以类型2记录事件，flag表示是否带上当前页面id */
    public static void logEventWithFlag(final String event, boolean flag) {
        // Routes through logStockEventWithSwitch, so 2 lands in the record's type field and flag
        // decides the page id prefix.
        logStockEventWithSwitch(2, event, null, flag);
    }

    /**以类型1记录事件，flag表示是否带上当前页面id */
    public static void logClickEventWithFlag(final String event, boolean flag) {
        // Same routing with 1 in the type field.
        logStockEventWithSwitch(1, event, null, flag);
    }

    /**
    * 记录焦点页面事件，格式为：id.当前焦点页面id
    * @param pageId id
    */
    public static void logPageFocusEvent(int pageId) {
        // Example: pageId 10 with focus page id 20 records "10.20" as type 5; nothing is recorded
        // when there is no UI manager or focus page.
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager == null) {
            return;
        }
        HXUIController page = uiManager.getCurFocusPage();
        if (page == null) {
            return;
        }
        int pageId2 = page.getId();
        recordBehaviorWithTime(String.valueOf(pageId) + "." + String.valueOf(pageId2), 5);
    }

    /**页面跳转时，把当前页面模型转为上一页面模型，并更新目标页面模型
    * @param action 跳转动作，可为null
    */
    public static void handleAction(EQAction action) {
        // Takes the page id from the current model when it has one; otherwise the middleware's
        // current page id, as text, is used below.
        CbasEvent curModel = getCurrentPageModel();
        String pageId;
        if (curModel != null) {
            pageId = curModel.getPageId();
        } else {
            pageId = null;
        }
        if (TextUtils.isEmpty(pageId)) {
            pageId = "" + MiddlewareProxy.getCurrentPageId();
        }
        // Without a current model a fresh one is built from the page id and, when the page node
        // has a cbas id, "g_" plus that id, so the source fields of later records are still
        // filled.
        if (curModel == null) {
            curModel = new CbasEvent();
            curModel.setPageId(pageId == null ? "" : pageId);
            HXUIController currentPage = MiddlewareProxy.getCurrentPage();
            if (currentPage != null && currentPage.getNode() != null) {
                String cbasId = currentPage.getNode().getCbasId();
                if (!TextUtils.isEmpty(cbasId)) {
                    curModel.setCbasId("g_" + cbasId);
                }
            }
        }
        // With a to-model: unless the to-model is flagged special or the source page id is
        // special, the source web id is cleared; otherwise an unset web id is filled from the web
        // data "id" entry, or "" when that entry is absent. Without a to-model an empty one is
        // created and stored.
        CbasEvent toModel = getToPageModel();
        if (toModel != null) {
            if (!toModel.isSpecialPage() && !isSpecialPageIdString(pageId)) {
                curModel.setWebId(null);
            } else if (TextUtils.isEmpty(curModel.getWebId())) {
                String webId = getWebCbasValue("id");
                curModel.setWebId(webId != null ? webId : "");
            }
        } else {
            toModel = new CbasEvent();
            setToPageModel(toModel);
        }
        // Only a goto-frame action from a non-special page to a special frame id marks the
        // to-model's specialJump; handleReturnFromPage resets the flag on the current model.
        if (action instanceof EQGotoFrameAction) {
            EQGotoFrameAction gotoAction = (EQGotoFrameAction) action;
            if (!isSpecialPageIdString(pageId) && action != null && isSpecialPageId(gotoAction.getGotoFrameId())) {
                toModel.specialJump = true;
            }
        }
        // Order matters: the model becomes the last model first, then current is cleared, so
        // buildLogString reads it as the source of the next record.
        setLastPageModel(curModel);
        setCurrentPageModel(null);
    }

    /**
     * Theme 1 gives "black"; every other theme value gives "white".
     */
    public static String getThemeName() {
        String themeName = "white";
        switch (ThemeManager.getCurrentTheme()) {
        case 1:
            themeName = "black";
            break;
        default:
            break;
        }
        return themeName;
    }

    /**
     * -1 maps to an empty string so the record field stays blank instead of showing -1.
     */
    public static String getCurrentPageIdString() {
        int pageId = MiddlewareProxy.getCurrentPageId();
        return pageId != -1 ? String.valueOf(pageId) : "";
    }

    /**
     * One of two fixed tags chosen by isHxLandUiManager, written into the record's orientation
     * field.
     */
    public static String getScreenOrientation() {
        return MiddlewareProxy.isHxLandUiManager() ? "heng" : "shu";
    }

    public static String getLastLoginQsId() {
        return MiddlewareProxy.getLastLoginAccountQsId();
    }

    /**
     * 0 when the runtime data manager has no curve struct.
     */
    public static int getCurveRuntimeType() {
        CurveRuntimeDataStruct curveRuntimeDataStruct = MiddlewareProxy.getmRuntimeDataManager().getCurveRuntimeDataStruct();
        if (curveRuntimeDataStruct == null) {
            return 0;
        }
        return curveRuntimeDataStruct.getCurveType();
    }

    /**
    * @description 获得市场编码
    */
    public static String getMarketCode(EQBasicStockInfo stockInfo) {
        // Empty string when stockInfo is null or its market is empty, so the record field is blank
        // rather than null.
        String marketCode = "";
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mMarket)) {
            // 市场编码
            marketCode = stockInfo.mMarket;
        }
        return marketCode;
    }

    /**
     * Same rule for the stock code: null stock or empty code gives "".
     */
    public static String getStockCode(EQBasicStockInfo stockInfo) {
        return stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode) ? stockInfo.mStockCode : "";
    }

    /**排序字段统计事件*/
    public static String getSortFieldName(final int id) {
        // Listed ids get fixed names, others the decimal id, so the result is not null.
        String sortName = null;
        switch (id) {
        case 200:
            sortName = "time";
            break;
        case 20:
            sortName = "buyprice";
            break;
        case 21:
            sortName = "sellprice";
            break;
        case 66:
            sortName = "jiesuan";
            break;
        case 34818:
            sortName = "zhangfu";
            break;
        case 34821:
            sortName = "zhangdie";
            break;
        default:
            sortName = String.valueOf(id);
        }
        return sortName;
    }

    /**字段id对应的统计名称*/
    public static String getFieldName(int id) {
        // Several ids share a name (20 and 21, 48 and 34325, 34313 and 34818, and others);
        // unlisted ids return the decimal id.
        switch (id) {
        case 6:
            return "zuoshou";
        case 7:
            return "kaipan";
        case 8:
            return "zuigao";
        case 9:
            return "zuidi";
        case 10:
            return "zuixin";
        case 13:
            return "zongshou";
        case 19:
            return "jine";
        case 20:
        case 21:
            return "maijia";
        case 48:
        case 34325:
            return "zhangsu";
        case 49:
            return "xianshou";
        case 53:
            return "weibi";
        case 55:
            return "quxiaopaixu";
        case 66:
            return "zuojiesuan";
        case 200:
            return "shijian";
        case 2597:
            return "yijialv";
        case 34304:
            return "shiyingdong";
        case 34305:
            return "shijinglv";
        case 34306:
            return "liutongshizhi";
        case 34307:
            return "zongshizhi";
        case 34311:
            return "liangbi";
        case 34312:
        case 34386:
            return "huanshou";
        case 34313:
        case 34818:
            return "zhangfu";
        case 34370:
            return "dadanjingliang";
        case 34371:
            return "wurijingliang";
        case 34372:
            return "shirijingliang";
        case 34376:
            return "wurizhangfu";
        case 34377:
            return "shirizhangfu";
        case 34387:
        case 34821:
            return "zhangdie";
        case 34819:
            return "zhenfu";
        case 35284:
            return "lingzhanggu";
        default:
            return String.valueOf(id);
        }
    }

    /**
     * Unlisted ids return "", unlike getFieldName which falls back to the id.
     */
    public static String getPeriodName(int klineID) {
        String periodName = "";
        switch (klineID) {
        case 5:
            periodName = "day";
            break;
        case 2:
            periodName = "min15";
            break;
        case 3:
            periodName = "min30";
            break;
        case 11:
            periodName = "min240";
            break;
        case 1:
            periodName = "min5";
            break;
        case 4:
            periodName = "min60";
            break;
        case 6:
            periodName = "week";
            break;
        case 10:
            periodName = "min120";
            break;
        case 0:
            periodName = "min1";
            break;
        case 7:
            periodName = "month";
            break;
        default:
            break;
        }
        return periodName;
    }

    /**
     * @Description: 根据tab id返回tab的统计名称
     * @param tabid tab id
     * @return String
     */
    public static String getTabName(int tabid) {
        // Tabs 0 to 4 have names; any other tab id gives "".
        String tabname = "";
        switch (tabid) {
        case 0:
            tabname = "shouye";
            break;
        case 1:
            tabname = "hangqing";
            break;
        case 2:
            tabname = "zixuan";
            break;
        case 3:
            tabname = "jiaoyi";
            break;
        case 4:
            tabname = "zixun";
            break;
        default:
            break;
        }
        return tabname;
    }

    /**指标id对应的权限key，无对应时返回null*/
    public static String getTechPermissionKey(int techID) {
        // Each listed indicator id has its own permission key; every other id yields null, which
        // callers must handle.
        return techID == 7136 ? "pdt_pms_167"
                : techID == 7137 ? "pdt_pms_168"
                : techID == 7138 ? "pdt_pms_170"
                : techID == 7139 ? "pdt_pms_169"
                : techID == 7101 ? "pdt_pms_163_xianfeng"
                : techID == 7131 ? "pdt_pms_163_ddjl" : techID == 7140 ? "pdt_pms_163_radar" : null;
    }

    /**
     * Defaults: page id prefix on and no subtype.
     */
    public static void logPageModelEvent(int cbasType, final String eventid, CbasEvent model) {
        logPageModelEventWithFlag(cbasType, eventid, true, null, model);
    }

    /**
     * Same as above but the caller chooses whether the current page id prefixes the event.
     */
    public static void logPageModelEvent(int cbasType, final String eventid, CbasEvent model, boolean flag) {
        logPageModelEventWithFlag(cbasType, eventid, flag, null, model);
    }

    /**
     * 以类型1记录一个页面事件，带上当前页面id
     * 
     * @param eventid
     *            事件id
     * @param model
     *            目标页面模型
     */
    public static void logModelEvent(String eventid, CbasEvent model) {
        // Fixed to type 1 with the page id prefix; model becomes the stored to-model inside
        // logPageEventFull.
        logPageModelEventWithFlag(1, eventid, true, null, model);
    }

    /**
     * Type 1 with a caller-chosen page id prefix.
     */
    public static void logModelEventWithFlag(String eventid, CbasEvent model, boolean flag) {
        logPageModelEventWithFlag(1, eventid, flag, null, model);
    }

    /**
     * Builds the target model from the decimal page id text, e.g. 2012 gives new
     * CbasEvent("2012").
     */
    public static void logModelEventWithPage(String eventid, int pageId, boolean flag) {
        logModelEventWithFlag(eventid, new CbasEvent("" + pageId), flag);
    }

    /**
     * value is written into the record's subtype field.
     */
    public static void logModelEventFull(String eventid, CbasEvent model, boolean flag, String value) {
        logPageModelEventWithFlag(1, eventid, flag, value, model);
    }

    /**
     * Null when there is no manager, no map, or no entry for key.
     */
    public static String getWebCbasValue(String key) {
        String value = null;
        RuntimeDataManager mRunManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRunManager != null) {
            HashMap<String, String> map = mRunManager.getmWebCbasData();
            if (map != null) {
                value = map.get(key);
            }
        }
        return value;
    }

    /**
     * No-op when the manager or map is absent.
     */
    public static void removeWebCbasData(String key) {
        RuntimeDataManager mRunManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRunManager != null) {
            HashMap<String, String> map = mRunManager.getmWebCbasData();
            if (map != null) {
                map.remove(key);
            }
        }
    }

    /**
     * Null when there is no manager; putWebCbasData treats null as a cue to create and store a new
     * map.
     */
    public static HashMap<String, String> getWebCbasData() {
        RuntimeDataManager mRunManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRunManager == null) {
            return null;
        }
        return mRunManager.getmWebCbasData();
    }

    /**
     * Overlaps getTechCbasName for some ids and adds others; unlisted ids take TechInfo's second
     * key, and "VOL" when MyTechDataManager has no entry for the id.
     */
    public static String getTechName(int techID) {
        String techName = "";
        if (techID == 7136) {
            techName = "MACDY";
        } else if (techID == 7137) {
            techName = "KDJY";
        } else if (techID == 7138) {
            techName = "WRY";
        } else if (techID == 7139) {
            techName = "RSIY";
        } else if (techID == 7031) {
            techName = "DDJL";
        } else if (techID == 7032) {
            techName = "DDJE";
        } else if (techID == 7033) {
            techName = "ZLJG";
        } else if (techID == 7030) {
            techName = "BBD";
        } else if (techID == 7005) {
            techName = "LIANGBI";
        } else if (techID == 7003) {
            techName = "FSL";
        } else if (techID == 7006) {
            techName = "FUNDFIGHT";
        } else if (techID == 7101) {
            techName = "xianfeng";
        } else {
            MyTechDataManager.TechInfo techInfo =
                    MyTechDataManager.getInstance().getTechIdNameMap().get(techID);
            if (techInfo != null) {
                techName = techInfo.getTechKey2();
            } else {
                techName = "VOL";
            }
        }
        return techName;
    }

    /**
     * Returns the focused page node's cbas id only when it is not blank; null otherwise, which
     * callers treat as a reason to skip recording or skip the prefix.
     */
    public static String getCurrentCbasId() {
        String id = null;
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            HXUIController page = uiManager.getCurFocusPage();
            if (page != null && page.getNode() != null && page.getNode().getCbasId().trim().length() > 0) {
                id = page.getNode().getCbasId();
            }
        }
        return id;
    }

    /**记录jpjl事件，格式为：jpjl.key[.value]*/
    public static void logJpjlEvent(String key, String value) {
        // Example: key "k" with value "v" gives "jpjl.k.v"; a null or empty value gives "jpjl.k".
        // Both are recorded with type 4.
        StringBuilder builder = new StringBuilder();
        if (value != null && !value.equals("")) {
            builder.append("jpjl");
            builder.append('.');
            builder.append(key);
            builder.append('.');
            builder.append(value);
        } else {
            builder.append("jpjl");
            builder.append('.');
            builder.append(key);
        }
        recordBehaviorWithTime(builder.toString(), 4);
    }

    public static void handleReturnFromPage(int returnFrom) {
        // Builds a fresh to-model carrying the return type and whether the current page is
        // special; it replaces any stored to-model.
        CbasEvent m = new CbasEvent();
        m.returnType = returnFrom;
        m.setSpecialPage(isSpecialPageId(MiddlewareProxy.getCurrentPageId()));
        setToPageModel(m);
        // Web data is wiped unless the current page is special; is_fanhui is then stored either
        // way, and after a wipe putWebCbasData creates a new map for it.
        if (!isSpecialPageId(MiddlewareProxy.getCurrentPageId())) {
            setWebCbasData((HashMap<String, String>) null);
        }
        putWebCbasData("is_fanhui", String.valueOf(returnFrom));
        // A pending special jump on the current model is reset on return.
        CbasEvent curModel = getCurrentPageModel();
        if (curModel != null && curModel.specialJump) {
            curModel.specialJump = false;
        }
    }

    /**当前各类型均不做额外处理*/
    public static void logWithCbasType(int cbasType, final String eventid, CBASConstants.CbasType type) {
        // Every branch is empty, so this method records nothing for any type.
        switch (type) {
        case STOCK_SEARCH:
            break;
        case DYNAMIC_GROUP:
            break;
        default:
            break;
        }
    }

    /**个股事件统计，传入事件id
    * @param cbasid 返回类型
    * @param eventid 事件id
    * @param stockInfo 股票信息
    * @param flag 是否需要加上当前页面的id作为前缀
    */
    public static void logStockEventWithFlag(int cbasid, final String eventid, EQBasicStockInfo stockInfo, boolean flag) {
        // Here cbasid fills the return-type field and the type field is 0; an empty build (no page
        // id and no event) is not recorded.
        String event = buildLogString(eventid, cbasid, flag, 0, null, stockInfo, null);
        if (event != null && event.length() > 0) {
            recordBehaviorStandard(1001, event);
        }
    }

    /**
     * preCheck controls the page id prefix, cbasid fills the type field, and the return type comes
     * from the current model, or 0 when there is none.
     */
    public static void logStockEventWithSwitch(int cbasid, final String eventid, EQBasicStockInfo stockInfo, boolean preCheck) {
        CbasEvent model = getCurrentPageModel();
        int currOrientation = 0;
        if (model != null) {
            currOrientation = model.returnType;
        }
        String event = buildLogString(eventid, currOrientation, preCheck, cbasid, null, stockInfo, null);
        if (event != null && event.length() > 0) {
            recordBehaviorStandard(1001, event);
        }
    }

    /**
     * brothers controls the page id prefix and preCheck becomes useLastModel: when false and
     * eventModel is given, the source fields come from eventModel instead of the stored last
     * model.
     */
    public static void logStockEventWithModel(int cbasType, final String eventid, EQBasicStockInfo stockInfo, boolean brothers, boolean preCheck,
            CbasEvent eventModel) {
        int currOrientation = 0;
        if (eventModel != null) {
            currOrientation = eventModel.returnType;
        }
        String event = buildLogString(eventid, currOrientation, brothers, cbasType, null, stockInfo, null, preCheck, eventModel);
        if (event != null && event.length() > 0) {
            recordBehaviorStandard(1001, event);
        }
    }

    /**
     * Page id prefix is always on; the return type is taken from the current model.
     */
    public static void logStockEventDefault(int cbasType, final String eventid, EQBasicStockInfo stockInfo) {
        CbasEvent model = getCurrentPageModel();
        int currOrientation = 0;
        if (model != null) {
            currOrientation = model.returnType;
        }
        String event = buildLogString(eventid, currOrientation, true, cbasType, null, stockInfo, null);
        if (event != null && event.length() > 0) {
            recordBehaviorStandard(1001, event);
        }
    }

    /**
     * cbasid fills the return-type field, as in logStockEventWithFlag with the prefix on.
     */
    public static void logStockEventWithInfo(int cbasid, final String eventid, EQBasicStockInfo stockInfo) {
        String event = buildLogString(eventid, cbasid, true, 0, null, stockInfo, null);
        if (event != null && event.length() > 0) {
            recordBehaviorStandard(1001, event);
        }
    }

    /**个股事件统计，不带股票信息
    * @param cbasid 返回类型
    * @param eventid 事件id
    */
    public static void logStockPageEvent(int cbasid, final String eventid) {
        // Null stock leaves the code and market fields empty.
        logStockEventWithInfo(cbasid, eventid, null);
    }

    /**
     * Return type and type fields are both 0; the page id prefix is on.
     */
    public static void logStockInfoEvent(final String eventid, EQBasicStockInfo stockInfo) {
        String event = buildLogString(eventid, 0, true, 0, null, stockInfo, null);
        if (event != null && event.length() > 0) {
            recordBehaviorStandard(1001, event);
        }
    }

    /**
     * Same as above, with the prefix chosen by flag.
     */
    public static void logStockInfoEvent(final String eventid, EQBasicStockInfo stockInfo, boolean flag) {
        String event = buildLogString(eventid, 0, flag, 0, null, stockInfo, null);
        if (event != null && event.length() > 0) {
            recordBehaviorStandard(1001, event);
        }
    }

    /**
     * The new model gets cbasid as text and eventid as its target, and becomes the to-model;
     * pageClassify is the recorded event id.
     */
    public static void logStockPageModel(String pageClassify, int cbasid, EQBasicStockInfo stockInfo, boolean preCheck, String eventid) {
        CbasEvent eventModel = new CbasEvent(cbasid + "");
        eventModel.setTarget(eventid);
        logPageEventFull(1, pageClassify, preCheck, null, stockInfo, eventModel);
    }

    /**
     * No stock info is attached.
     */
    public static void logPageModelEventWithFlag(int cbasType, final String eventId, boolean preCheck, String subtype, CbasEvent model) {
        logPageEventFull(cbasType, eventId, preCheck, subtype, null, model);
    }

    /**
     * The to-model is stored first, so it is kept even when the built record is empty; it is also
     * passed directly so the target fields use it.
     */
    public static void logPageEventFull(int cbasType, final String eventid, boolean preCheck, String subtype, EQBasicStockInfo stockInfo,
            CbasEvent eventModel) {
        setToPageModel(eventModel);
        CbasEvent model = getCurrentPageModel();
        int currOrientation = 0;
        if (model != null) {
            currOrientation = model.returnType;
        }
        String event = buildLogString(eventid, currOrientation, preCheck, cbasType, subtype, stockInfo, eventModel);
        if (event != null && event.length() > 0) {
            recordBehaviorStandard(1001, event);
        }

        // Rewrites the current model's cbas id so handleAction later carries it into the source
        // fields, e.g. page "p" and event "e" give "g_p.e" with preCheck, or "g_e" without.
        if (model != null && !TextUtils.isEmpty(eventid)) {
            model.setCbasId(preCheck ? "g_" + getCurrentCbasId() + "." + eventid : "g_" + eventid);
        }
    }

    /**
     * Replaces the whole map; null is accepted and is how handleReturnFromPage clears web data.
     */
    public static void setWebCbasData(HashMap<String, String> webData) {
        RuntimeDataManager mRunManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRunManager == null) {
            return;
        }
        mRunManager.setmWebCbasData(webData);
    }

    /**
     * tabId is written into the subtype field; brothers controls the page id prefix.
     */
    public static void logStockEventWithTab(int cbasType, final String eventid, EQBasicStockInfo stockInfo, boolean brothers, String tabId) {
        CbasEvent model = getCurrentPageModel();
        int currOrientation = 0;
        if (model != null) {
            currOrientation = model.returnType;
        }
        String event = buildLogString(eventid, currOrientation, brothers, cbasType, tabId, stockInfo, null);
        if (event != null && event.length() > 0) {
            recordBehaviorStandard(1001, event);
        }
    }

    /**
     * Null is accepted and stored as is.
     */
    public static void setToPageModel(CbasEvent model) {
        RuntimeDataManager mRunManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRunManager == null) {
            return;
        }
        mRunManager.setmToPageModel(model);
    }

    /**
     * Stamps the event with the analytics active time; a missing analytics instance or null
     * eventid drops it.
     */
    public static void recordBehaviorWithTime(String eventid, int paraInt) {
        UserBehaviorAnalysis uba = MiddlewareProxy.getUserBehaviorInstance();
        if (uba != null && eventid != null) {
            uba.saveBehavior(eventid, paraInt, UserBehaviorAnalysis.getActimeTime());
        }
    }

    /**
     * Whitespace-only ids are dropped before reaching recordBehaviorWithTime.
     */
    public static void recordBehaviorIfNotBlank(String eventid, int paraInt) {
        if (eventid != null && eventid.trim().length() > 0) {
            recordBehaviorWithTime(eventid, paraInt);
        }
    }

    /**
     * Null or empty events are dropped, so builders returning "" produce no record.
     */
    public static void recordBehaviorStandard(int type, String event) {
        UserBehaviorAnalysis uba = MiddlewareProxy.getUserBehaviorInstance();
        if (uba != null && !TextUtils.isEmpty(event)) {
            uba.saveBehaviorStandard(type, UserBehaviorAnalysis.getActimeTime(), event);
        }
    }

    /**
     * Uses the stored last model for the source fields and no explicit source model.
     */
    public static String buildLogString(String eventid, int returnType, boolean withPageId, int cbasType, String subtype,
            EQBasicStockInfo stockInfo, CbasEvent toModel) {
        return buildLogString(eventid, returnType, withPageId, cbasType, subtype, stockInfo, toModel, true, null);
    }

    /**
     * 拼接标准统计串，各段以|分隔：事件|返回类型|类型|券商id|横竖屏|主题|页面id|子类型|股票代码|市场编码|
     * 来源页面id|来源事件|来源web id|目标页面id|目标信息|目标web id|[账户信息|]
     */
    public static String buildLogString(String eventid, int returnType, boolean withPageId, int cbasType, String subtype,
            EQBasicStockInfo stockInfo, CbasEvent toModel, boolean useLastModel, CbasEvent fromModel) {
        // The dot is added whenever withPageId is set, even without a cbas id, so page "p" with
        // event "e" gives "g_p.e" and a missing page id gives "g_.e".
        StringBuilder builder = new StringBuilder("g_");
        if (withPageId) {
            String cbasId = getCurrentCbasId();
            if (!TextUtils.isEmpty(cbasId)) {
                builder.append(cbasId);
            }
        }
        if (!TextUtils.isEmpty(eventid)) {
            if (withPageId) {
                builder.append(".");
            }
            builder.append(eventid);
        }
        int length = builder.length();
        String toWebId = "";
        // 只有 "g_" 前缀时不记录
        if (length == 2) {
            return "";
        }
        builder.append("|");
        // -1 is normalised to 0 in both the return-type and type fields, e.g. return -1 with type
        // 2 starts "g_p.e|0|2|".
        builder.append(returnType == -1 ? 0 : returnType);
        builder.append("|");
        builder.append(cbasType != -1 ? cbasType : 0);
        builder.append("|");
        builder.append(getLastLoginQsId());
        builder.append("|");
        builder.append(getScreenOrientation());
        builder.append("|");
        builder.append(getThemeName());
        builder.append("|");
        builder.append(getCurrentPageIdString());
        builder.append("|");
        builder.append(subtype == null ? "" : subtype);
        builder.append("|");
        builder.append(getStockCode(stockInfo));
        builder.append("|");
        builder.append(getMarketCode(stockInfo));
        builder.append("|");
        // Source fields: the stored last model when present and allowed; otherwise empty when
        // useLastModel is set or no fromModel is given; otherwise fromModel. Special pages
        // contribute their web id and a blank cbas id, others the reverse.
        CbasEvent lastModel = getLastPageModel();
        String fromCbasId;
        String fromPageId;
        String fromWebId;
        if (lastModel != null && useLastModel) {
            fromPageId = lastModel.getPageId();
            if (lastModel.isSpecialPage() || isSpecialPageIdString(fromPageId)) {
                fromWebId = lastModel.getWebId();
                fromCbasId = "";
            } else {
                fromCbasId = lastModel.getCbasId();
                fromWebId = "";
            }
        } else if (useLastModel || fromModel == null) {
            fromCbasId = "";
            fromWebId = "";
            fromPageId = "";
        } else {
            fromPageId = fromModel.getPageId();
            if (fromModel.isSpecialPage() || isSpecialPageIdString(fromPageId)) {
                fromWebId = fromModel.getWebId();
                fromCbasId = "";
            } else {
                fromCbasId = fromModel.getCbasId();
                fromWebId = "";
            }
        }
        // Null ids are written as empty fields so the pipe layout keeps its column count.
        String fromCbasIdText = fromCbasId == null ? "" : fromCbasId;
        String fromWebIdText = fromWebId == null ? "" : fromWebId;
        builder.append(fromPageId);
        builder.append("|");
        builder.append(fromCbasIdText);
        builder.append("|");
        builder.append(fromWebIdText);
        builder.append("|");
        // An explicit toModel wins over the stored to-model.
        if (toModel == null) {
            toModel = getToPageModel();
        }
        String toPageId;
        String toTarget;
        // Each null target value becomes an empty field.
        if (toModel != null) {
            if (toModel.getPageId() != null) {
                toPageId = toModel.getPageId();
            } else {
                toPageId = "";
            }
            if (toModel.getTarget() != null) {
                toTarget = toModel.getTarget();
            } else {
                toTarget = "";
            }
            String webId;
            if (toModel.getWebId() != null) {
                webId = toModel.getWebId();
            } else {
                webId = "";
            }
            if (toPageId == null) {
                toPageId = "";
            }
            if (toTarget == null) {
                toTarget = "";
            }
            if (webId != null) {
                toWebId = webId;
            }
        } else {
            toPageId = "";
            toTarget = "";
        }
        builder.append(toPageId);
        builder.append("|");
        builder.append(toTarget);
        builder.append("|");
        builder.append(toWebId);
        builder.append("|");
        // The account summary and its trailing separator are added only when the current page id
        // is one of the ids listed in isTargetPageId.
        if (isTargetPageId(-1)) {
            builder.append(getAccountSummary());
            builder.append("|");
        }
        return builder.toString();
    }

    /**各类交易账户数量的汇总串*/
    public static String getAccountSummary() {
        // The sum field adds all accounts, virtual accounts and fund accounts, e.g. 2, 1 and 1
        // give "sum4".
        int size = WeituoAccountManager.getInstance().getAccounts().size();
        int bindedAccountCounts = WeituoAccountManager.getInstance().getBindedAccountCounts();
        int loginedAccountCounts = WeituoAccountManager.getInstance().getLoginedAccountCounts();
        int virtualAccountCounts = WeituoAccountManager.getInstance().getVirtualAccountCounts();
        int hsAccountCountsWithoutRzrq = WeituoAccountManager.getInstance().getHSAccountCountsWithoutRzrq();
        int rzrqAccountCounts = WeituoAccountManager.getInstance().getRzrqAccountCounts();
        int hkAccountCounts = WeituoAccountManager.getInstance().getHKAccountCounts();
        int usAccountCounts = WeituoAccountManager.getInstance().getUSAccountCounts();
        int iFundAccountCounts = WeituoAccountManager.getInstance().getIFundAccountCounts();
        return "sum" + (size + virtualAccountCounts + iFundAccountCounts) + "^kj" + bindedAccountCounts + "^login"
                + loginedAccountCounts + "^sg" + virtualAccountCounts + "^a" + hsAccountCountsWithoutRzrq + "^rzrq"
                + rzrqAccountCounts + "^g" + hkAccountCounts + "^m" + usAccountCounts + "^jj" + iFundAccountCounts;
    }

    /**把非空参数以.拼接*/
    public static String joinNonEmpty(Object... parts) {
        // Skips null and blank parts and separates the rest with dots, e.g. ("a", null, " ", 3)
        // gives "a.3"; no usable parts give "".
        StringBuffer buffer = new StringBuffer();
        int length = parts.length;
        for (int i = 0; i < length; i++) {
            if (parts[i] != null && parts[i].toString().trim().length() > 0) {
                buffer.append(parts[i]);
                buffer.append(".");
            }
        }
        // Any kept part adds at least two characters, so this strips the trailing dot whenever
        // something was appended.
        if (buffer.length() > 1) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    /**
     * When no map exists yet a new one holding just this entry is created and stored; otherwise
     * the stored map is updated in place.
     */
    public static void putWebCbasData(String key, String value) {
        HashMap<String, String> map = getWebCbasData();
        if (map == null) {
            map = new HashMap<String, String>();
            map.put(key, value);
            setWebCbasData(map);
        } else {
            map.put(key, value);
        }
    }

}
