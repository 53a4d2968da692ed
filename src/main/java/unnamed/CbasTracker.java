package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * 统计入口：StatUtils 的各项统计方法，外加页面、点击、跳转等统计的简写
 */
public class CbasTracker extends StatUtils {

    /**当前页面统计前缀，无焦点页面时为空串*/
    public static String getCurrentPrefix() {
        String cbasId = getCurrentCbasId();
        return cbasId == null ? "" : cbasId;
    }

    /**上一页面模型*/
    public static CbasEvent getLastEvent() {
        return getLastPageModel();
    }

    /**待处理的目标页面模型*/
    public static CbasEvent getPendingEvent() {
        return getToPageModel();
    }

    public static void setPendingEvent(CbasEvent event) {
        setToPageModel(event);
    }

    public static void setCurrPageModel(CbasEvent event) {
        setCurrentPageModel(event);
    }

    /**把页面模型设为当前页面模型*/
    public static void sendEvent(CbasEvent event) {
        setCurrentPageModel(event);
    }

    public static void report(CbasEvent event) {
        setCurrentPageModel(event);
    }

    /**设置目标页面模型*/
    public static void sendCbasEvent(CbasEvent event) {
        setToPageModel(event);
    }

    /**指标id对应的权限key*/
    public static String getPdtPmsCode(int techId) {
        return getTechPermissionKey(techId);
    }

    /**指标统计名称*/
    public static String getTechKey(int techId) {
        return getTechCbasName(techId);
    }

    /**pageId是否为当前页面id*/
    public static boolean isCurrentPage(String pageId) {
        return getCurrentPageIdString().equals(pageId);
    }

    /**个股页面（B类页面）*/
    public static boolean isStockPage(int id) {
        return isPageIdSetB(id);
    }

    /**个股详情页面（A类页面）*/
    public static boolean isStockDetailPage(int id) {
        return isPageIdSetA(id);
    }

    /**页面退出，当前页面模型转为上一页面模型*/
    public static void onPageExit() {
        sendEmptyAction();
    }

    /**记录页面返回方式*/
    public static void setExitType(int type) {
        handleReturnFromPage(type);
    }

    public static void logEventIfNotEmpty(String event, int type) {
        recordBehaviorIfNotBlank(event, type);
    }

    public static void sendEvent(String event, int type) {
        recordBehaviorIfNotBlank(event, type);
    }

    public static void logEventObjects(Object... parts) {
        logJoinedEvent(parts);
    }

    public static void trackWithParams(Object... parts) {
        logPageEventVarargs(parts);
    }

    public static void trackEvent(Object... parts) {
        logPageEventVarargs(parts);
    }

    public static void trackEvent(String event) {
        logCurrentPageEvent(event);
    }

    public static void trackEvent(String event, int type) {
        recordPageBehavior(type, event);
    }

    public static void trackNoResult(String event) {
        logCurrentPageEvent(event);
    }

    public static void trackPageClick(String event) {
        logCurrentPageEvent(event);
    }

    public static void logEventWithPageId(String event, int pageId, boolean withPageId) {
        logModelEventWithPage(event, pageId, withPageId);
    }

    public static void sendClick(String event, int pageId, boolean withPageId) {
        logModelEventWithPage(event, pageId, withPageId);
    }

    public static void logEventWithToggle(String event, boolean withPageId) {
        logClickEventWithFlag(event, withPageId);
    }

    public static void sendCbas(String event, boolean withPageId) {
        logClickEventWithFlag(event, withPageId);
    }

    public static void sendClickEvent(String event) {
        logClickEventWithFlag(event, true);
    }

    public static void sendClickEvent(String event, boolean withPageId) {
        logClickEventWithFlag(event, withPageId);
    }

    public static void track(String event) {
        logClickEventWithFlag(event, true);
    }

    public static void track(String event, boolean withPageId) {
        logClickEventWithFlag(event, withPageId);
    }

    public static void trackClick(String event) {
        logClickEventWithFlag(event, true);
    }

    public static void trackClick(String event, CbasEvent toModel) {
        logModelEvent(event, toModel);
    }

    public static void sendCbasWithEvent(String event, CbasEvent toModel, boolean withPageId) {
        logModelEventWithFlag(event, toModel, withPageId);
    }

    public static void logPageModelEventWithFlag(int cbasType, String event, CbasEvent toModel, boolean withPageId) {
        logPageModelEvent(cbasType, event, toModel, withPageId);
    }

    public static void logStockInfoEventWithFlag(String event, EQBasicStockInfo stockInfo, boolean withPageId) {
        logStockInfoEvent(event, stockInfo, withPageId);
    }

    public static void sendPageCbas(String event, EQBasicStockInfo stockInfo, boolean withPageId) {
        logStockInfoEvent(event, stockInfo, withPageId);
    }

    public static void sendPageCbasWithType(int cbasType, String event, EQBasicStockInfo stockInfo, boolean withPageId) {
        logStockEventWithSwitch(cbasType, event, stockInfo, withPageId);
    }

    public static void sendCbasWithType(int cbasType, String event, EQBasicStockInfo stockInfo, boolean withPageId) {
        logStockEventWithSwitch(cbasType, event, stockInfo, withPageId);
    }

    public static void report(int cbasType, String event, EQBasicStockInfo stockInfo, boolean withPageId) {
        logStockEventWithSwitch(cbasType, event, stockInfo, withPageId);
    }

    public static void track(int cbasType, String event, EQBasicStockInfo stockInfo, boolean withPageId) {
        logStockEventWithSwitch(cbasType, event, stockInfo, withPageId);
    }

    public static void trackClick(int cbasType, String event, EQBasicStockInfo stockInfo, boolean withPageId) {
        logStockEventWithSwitch(cbasType, event, stockInfo, withPageId);
    }

    /**带消息码的事件，格式为：事件.消息码*/
    public static void trackWithId(String event, int code, boolean withPageId) {
        logStockEventWithSwitch(1, joinNonEmpty(event, code), null, withPageId);
    }

    public static void trackOperation(int cbasType, String event, EQBasicStockInfo stockInfo) {
        logStockEventDefault(cbasType, event, stockInfo);
    }

    public static void trackSimpleClick(int cbasType, String event, EQBasicStockInfo stockInfo) {
        logStockEventDefault(cbasType, event, stockInfo);
    }

    /**个股列表点击跳转到frameId页面的统计*/
    public static void send(String event, int frameId, EQBasicStockInfo stockInfo, boolean withPageId, String stockCode) {
        logStockPageModel(event, frameId, stockInfo, withPageId, stockCode);
    }

    public static void sendCbas(String event, int frameId, EQBasicStockInfo stockInfo, boolean withPageId, String stockCode) {
        logStockPageModel(event, frameId, stockInfo, withPageId, stockCode);
    }

    public static void sendCbasToFrame(String event, int frameId, EQBasicStockInfo stockInfo, boolean withPageId, String stockCode) {
        logStockPageModel(event, frameId, stockInfo, withPageId, stockCode);
    }

    public static void sendJumpPageCbas(String event, int frameId, EQBasicStockInfo stockInfo, boolean withPageId, String stockCode) {
        logStockPageModel(event, frameId, stockInfo, withPageId, stockCode);
    }

    public static void sendStockClick(String event, int frameId, EQBasicStockInfo stockInfo, boolean withPageId, String stockCode) {
        logStockPageModel(event, frameId, stockInfo, withPageId, stockCode);
    }

    public static void track(String event, int frameId, EQBasicStockInfo stockInfo, boolean withPageId, String stockCode) {
        logStockPageModel(event, frameId, stockInfo, withPageId, stockCode);
    }

    /**跳转统计，toModel为目标页面模型*/
    public static void sendEvent(int cbasType, String event, boolean withPageId, String subtype, EQBasicStockInfo stockInfo,
            CbasEvent toModel) {
        logPageEventFull(cbasType, event, withPageId, subtype, stockInfo, toModel);
    }

    public static void trackJump(int cbasType, String event, boolean withPageId, String subtype, EQBasicStockInfo stockInfo,
            CbasEvent toModel) {
        logPageEventFull(cbasType, event, withPageId, subtype, stockInfo, toModel);
    }

    /**页面上对话框的统计，格式为：页面id.对话框id*/
    public static void trackPage(int pageId, int dialogId) {
        recordBehaviorWithTime(pageId + "." + dialogId, 5);
    }
}
