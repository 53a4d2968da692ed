package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * 页面发请求、做跳转、读配置的统一入口，全部交给MiddlewareProxy完成。
 * 各页面按自己的叫法调用，同一件事在这里有多个名字。
 */
public class RequestSender {

    /** 最近一次列表点击保存下来的股票列表信息，供详情页左右切换使用 */
    private static ItemClickEvent stockListInfo;

    private RequestSender() {
    }

    // ---- 请求：按帧id、页面id、实例id发送请求文本 ----
    public static void addRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void forceRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void postRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void query(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void queueRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void request(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void requestClassic(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void requestCtrl(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void requestData(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void requestDataClassic(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void requestPage(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void requestPageData(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void requestRefresh(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void requestTable(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void requestUpdate(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void resendPageRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void send(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendActionRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendAsync(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendDirectRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendFollowUpRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendFrameRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendInitialRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendPageRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendPagingRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendQueryRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendRefresh(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendRefreshRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendRequestDirect(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendRequestWithFrame(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendRequestWithSession(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendTable(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendTableCached(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendTableRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendTextRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendTrade(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendTradeRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendUpdateRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void sendUserRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void submit(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    public static void submitRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }

    // ---- 执行页面跳转、返回等action ----
    public static void dispatch(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void dispatchAction(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void dispatchBack(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void dispatchBackEvent(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void dispatchDelayed(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void dispatchDelayedRequest(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void dispatchEvent(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void dispatchFrame(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void dispatchItemClick(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void dispatchPacket(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void execute(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeAction(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeBack(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeBackEvent(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeCommand(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeComponentRequest(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeFrame(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeFrameAction(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeRequest(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void executeRequestPacket(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void goBack(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void gotoFrame(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void gotoPage(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void post(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void postAction(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void postBackEvent(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void postEvent(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void postItemClick(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void postItemClickEvent(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void postPageRequest(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void postRequest(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void request(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void send(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendAction(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendBack(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendBackAction(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendBackEvent(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendComponent(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendComponentRequest(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendDelayed(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendDelayedRequest(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendEvent(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendFrame(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendFrameRequest(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendItemClickEvent(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendPacket(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendPageAction(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendParamRequest(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    public static void sendRequest(EQAction action) {
        MiddlewareProxy.executorAction(action);
    }

    // ---- 自选股：删除（失败返回false） ----
    public static boolean deleteSelfStock(int frameId, int pageId, String stockCode) {
        return deleteSelfCode(frameId, pageId, stockCode);
    }

    // ---- 自选股：添加（失败返回false） ----
    public static boolean addSelfStock(int frameId, int pageId, String stockCode, String stockName) {
        return addSelfCode(frameId, pageId, stockCode, stockName);
    }

    // ---- 带请求号、带开关的请求 ----
    public static void send(int frameId, int pageId, int instanceId, int requestId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, requestId, request);
    }

    public static void sendRequest(int frameId, int pageId, int instanceId, int requestId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, requestId, request);
    }

    public static void sendCtrlRequest(int frameId, int pageId, int instanceId, int requestId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, requestId, request);
    }

    public static void sendFlagged(int frameId, int pageId, int instanceId, int requestId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, requestId, request);
    }

    public static void request(int frameId, int pageId, int instanceId, String request,
                               boolean isClearBufferPvector, boolean isForRequestInBgTemp) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request, isClearBufferPvector, isForRequestInBgTemp);
    }

    public static void requestWithOptions(int frameId, int pageId, int instanceId, String request,
                                          boolean isClearBufferPvector, boolean isForRequestInBgTemp) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request, isClearBufferPvector, isForRequestInBgTemp);
    }

    public static void sendRequestWithFlags(int frameId, int pageId, int instanceId, String request,
                                            boolean isClearBufferPvector, boolean isForRequestInBgTemp) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request, isClearBufferPvector, isForRequestInBgTemp);
    }

    /**
     * 发送二进制请求包data[offset, offset+length)，需要时重连
     */
    public static void requestBytes(int frameId, int pageId, int instanceId, byte[] data, int offset, int length,
                                    boolean needControl, boolean isAutoRequest) {
        MiddlewareProxy.request(frameId, pageId, instanceId, data, offset, length, needControl, isAutoRequest, true);
    }

    // ---- 自选股 ----
    private static boolean deleteSelfCode(int frameId, int pageId, String stockCode) {
        return MiddlewareProxy.deleteSelfcode(frameId, pageId, stockCode, MiddlewareProxy.getStockMarket(stockCode));
    }

    private static boolean addSelfCode(int frameId, int pageId, String stockCode, String stockName) {
        return MiddlewareProxy.addSelfcode(frameId, pageId, stockCode, stockName, MiddlewareProxy.getStockMarket(stockCode));
    }

    public static boolean isSelfStock(String stockCode) {
        return MiddlewareProxy.isSelfStock(stockCode, MiddlewareProxy.getStockMarket(stockCode));
    }

    public static boolean isInSelfList(String stockCode) {
        return isSelfStock(stockCode);
    }

    public static boolean isFavorite(String stockCode) {
        return isSelfStock(stockCode);
    }

    public static boolean isLocalStock(String stockCode) {
        return isSelfStock(stockCode);
    }

    public static boolean checkFlag(String stockCode) {
        return isSelfStock(stockCode);
    }

    /** 是否港股代码 */
    public static boolean isGgCode(String stockCode) {
        return MiddlewareProxy.isHKStock(stockCode);
    }

    public static String getStockName(String stockCode) {
        return MiddlewareProxy.getStockName(stockCode);
    }

    public static String getMarketId(String stockCode) {
        return MiddlewareProxy.getStockMarket(stockCode);
    }

    // ---- 搜索记录 ----
    public static SearchLogCursor getSearchLog(int size) {
        return SearchLogCursor.wrap(MiddlewareProxy.querySearchLog(size));
    }

    public static SearchLogCursor querySearchLog(int size) {
        return SearchLogCursor.wrap(MiddlewareProxy.querySearchLog(size));
    }

    public static SearchLogCursor getSearchLogCursor(int size) {
        return SearchLogCursor.wrap(MiddlewareProxy.querySearchLog(size));
    }

    /**
     * 搜索选股的记录（选中的股票代码和搜索关键字）
     */
    public static SearchHistory getSearchHistory() {
        return SearchHistory.getInstance();
    }

    /**
     * 把股票代码记入搜索记录
     */
    public static void saveSearchLog(String stockCode) {
        if (stockCode == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(new EQBasicStockInfo(MiddlewareProxy.getStockName(stockCode), stockCode,
                MiddlewareProxy.getStockMarket(stockCode)));
    }

    public static void addSearchLog(String stockCode) {
        saveSearchLog(stockCode);
    }

    public static void addKeyword(String stockCode) {
        saveSearchLog(stockCode);
    }

    public static void recordSearch(String stockCode) {
        saveSearchLog(stockCode);
    }

    /**
     * 自选股代码，没有时为null
     */
    public static String[] getSelfCodes() {
        String[][] selfCodes = MiddlewareProxy.getSelfCodeList();
        return selfCodes != null && selfCodes.length > 0 ? selfCodes[0] : null;
    }

    public static void recordBrowse(int newsId, String type, long readTime) {
        MiddlewareProxy.insertNewsReaded(newsId, type, readTime);
    }

    // ---- 配置 ----
    public static FunctionManager getConfig() {
        return MiddlewareProxy.getFunctionManager();
    }

    public static FunctionManager getRuntimeConfig() {
        return MiddlewareProxy.getFunctionManager();
    }

    public static FunctionManager getConfigStore() {
        return MiddlewareProxy.getFunctionManager();
    }

    public static FunctionManager getSettings() {
        return MiddlewareProxy.getFunctionManager();
    }

    public static FunctionManager getAppConfig() {
        return MiddlewareProxy.getFunctionManager();
    }

    public static FunctionManager getConfigManager() {
        return MiddlewareProxy.getFunctionManager();
    }

    public static FunctionManager getUserConfig() {
        return MiddlewareProxy.getFunctionManager();
    }

    public static FunctionManager getPreferences() {
        return MiddlewareProxy.getFunctionManager();
    }

    public static String getProperty(String key) {
        return MiddlewareProxy.getProperty(key);
    }

    public static String getRuntimeProperty(String key) {
        return MiddlewareProxy.getProperty(key);
    }

    public static String getConfig(String key) {
        return MiddlewareProxy.getProperty(key);
    }

    public static String getString(String key) {
        return MiddlewareProxy.getProperty(key);
    }

    public static String getMessage(String key) {
        return MiddlewareProxy.getProperty(key);
    }

    public static String getMessageText(String key) {
        return MiddlewareProxy.getProperty(key);
    }

    public static String getText(String key) {
        return MiddlewareProxy.getProperty(key);
    }

    public static String getStringByKey(String key) {
        return MiddlewareProxy.getProperty(key);
    }

    public static String getConfigString(String key) {
        return MiddlewareProxy.getProperty(key);
    }

    public static String getConfigValue(String key) {
        return MiddlewareProxy.getProperty(key);
    }

    public static String getDefaultParam(String key) {
        return MiddlewareProxy.getProperty(key);
    }

    public static boolean getFlag(String key) {
        return MiddlewareProxy.getValueFromRunTimeDataManager(key);
    }

    public static void setFlag(String key, boolean value) {
        MiddlewareProxy.setValueToRunTimeDataManager(key, value);
    }

    public static void saveFlag(String key, boolean value) {
        MiddlewareProxy.setValueToRunTimeDataManager(key, value);
    }

    /** 打开assets下的文件，打不开时返回null */
    public static InputStream openAsset(String fileName) {
        Context context = HexinApplication.getHxApplication();
        if (context == null) {
            return null;
        }
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- 用户、页面、统计 ----
    public static UserInfo getAccountState() {
        return MiddlewareProxy.getUserInfo();
    }

    public static UserInfo getUserInfo() {
        return MiddlewareProxy.getUserInfo();
    }

    public static UserInfo getUserManager() {
        return MiddlewareProxy.getUserInfo();
    }

    public static boolean isLoggedIn() {
        return MiddlewareProxy.isLogin();
    }

    /**
     * 没有登录的用户（临时用户）：要先打开登录界面，交易登录的请求才发得出去
     */
    public static boolean isDisconnected() {
        return MiddlewareProxy.isUserInfoTemp();
    }

    public static String getHardwareId() {
        return MiddlewareProxy.getHdInfo();
    }

    public static HXPage getCurrentPage() {
        return MiddlewareProxy.getCurrentPage();
    }

    public static IHXUiManager getUiManager() {
        return MiddlewareProxy.getUiManager();
    }

    public static IHXUiManager getPageManager() {
        return MiddlewareProxy.getUiManager();
    }

    public static UserBehaviorAnalysis getClickStatistics() {
        return MiddlewareProxy.getUserBehaviorInstance();
    }

    public static UserBehaviorAnalysis getStatistics() {
        return MiddlewareProxy.getUserBehaviorInstance();
    }

    public static UserBehaviorAnalysis getRecorder() {
        return MiddlewareProxy.getUserBehaviorInstance();
    }

    /** 组件绘制完成后交回测速记录 */
    public static void submitRequester(ComponentSpeed speedTester) {
        MiddlewareProxy.recordSpeedTester(speedTester);
    }

    public static void finishRequester(ComponentSpeed speedTester) {
        MiddlewareProxy.recordSpeedTester(speedTester);
    }

    public static void cancel(ComponentSpeed speedTester) {
        MiddlewareProxy.recordSpeedTester(speedTester);
    }

    // ---- 输入框不弹系统软键盘 ----
    public static void disableSoftInput(EditText editText) {
        MiddlewareProxy.shieldKeyBoard(editText);
    }

    public static void attachEditText(EditText editText) {
        MiddlewareProxy.shieldKeyBoard(editText);
    }

    // ---- 列表点击时保存的股票列表信息 ----
    private static final SnapshotCache snapshotCache = new SnapshotCache();

    /** 曲线页离开时留下的分时、K线数据包 */
    public static SnapshotCache getSnapshotCache() {
        return snapshotCache;
    }

    /** 曲线页的状态(用户选中的指标等) */
    public static CurvePageState getCurvePageState() {
        return HexinApplication.getHxApplication().getCurvePageState();
    }

    /** 指标号的定义 */
    public static TechDefinition getTechDefinition(int techId) {
        return TechDefinition.get(techId);
    }

    public static ItemClickEvent getStockListInfo() {
        return stockListInfo;
    }

    public static void setStockLink(ItemClickEvent info) {
        stockListInfo = info;
    }

    public static void saveSelection(ItemClickEvent info) {
        stockListInfo = info;
    }

    public static void setItemClickEvent(ItemClickEvent info) {
        stockListInfo = info;
    }

    public static void saveItemClickEvent(ItemClickEvent info) {
        stockListInfo = info;
    }

    public static void setPendingEvent(ItemClickEvent info) {
        stockListInfo = info;
    }

    // ---- 自选股变化时通知前台的组件（组件在前台时登记，后台时注销） ----
    private static final java.util.List<SelfStockListener> selfStockComponents =
            new java.util.concurrent.CopyOnWriteArrayList<SelfStockListener>();

    public static void registerComponent(SelfStockListener component) {
        if (component != null && !selfStockComponents.contains(component)) {
            selfStockComponents.add(component);
        }
    }

    public static void unregisterComponent(SelfStockListener component) {
        selfStockComponents.remove(component);
    }

    public static void notifySelfStockChanged() {
        for (SelfStockListener component : selfStockComponents) {
            component.selfStockChange();
        }
    }
}
