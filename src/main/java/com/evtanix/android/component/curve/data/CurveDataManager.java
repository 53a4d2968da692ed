/*
 * Fetches, merges, caches and hands out chart curve data for a group of view requests. query turns
 * each CurveRequest into a RequestInfo through the inner RequestManager and binds it to a
 * CurveDataUnitModel. It then either reads the mobile cache first (request mode 1) or sends
 * network requests at once (mode 3). Replies reach the inner DataReceiver clients, which match
 * each package to its RequestInfo and post a DispatchData message to a private HandlerThread.
 * DispatchHandler handles every message under the static LOCK, builds CurveObj and CurveDataModel
 * instances, and reports them to the DataArrivalListener. Thread-pool work for HTTP and cloud
 * indicators reports back through the same handler, and after removeAllData nothing more is
 * posted.
 */
package com.evtanix.android.component.curve.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evtanix.android.component.AuthProductBuyRequest;
import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.CurveTech;
import com.evtanix.android.component.curve.CurveXmlConfig;
import com.evtanix.android.component.curve.TechLine;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.CacheEntry;
import unnamed.CurveCloudRequest;
import unnamed.CurveConfig;
import unnamed.CurveDataHelper;
import unnamed.CurveDataModel;
import unnamed.CurveIndicatorBase;
import unnamed.CurveRequest;
import unnamed.CurveRuntimeDataStruct;
import unnamed.CurveState;
import unnamed.CurveTechManager;
import unnamed.DataArrivalListener;
import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.GainFormatUtil;
import unnamed.HttpTechData;
import unnamed.IndicatorParam;
import unnamed.InstanceRegistry;
import unnamed.ItemDataList;
import unnamed.MarketUtils;
import unnamed.MobileDataCache;
import unnamed.DefaultValueProvider;
import unnamed.QuoteItem;
import unnamed.RuntimeDataManager;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TechGroup;
import unnamed.ThreadPoolManager;

public class CurveDataManager
{
    /**
     * Keys and markers for pushed JSON. parseJituMap reads a KEY_JITU array whose first object
     * carries KEY_STOCK_CODE and a KEY_VALUE string of KEY_TIME/KEY_SIGNAL pairs.
     * applySignalMapToCurve compares signals against SIGNAL_JI and SIGNAL_TU. parseTechPush splits
     * its order key on SEPARATOR.
     */
    public static final String TAG_CURVE_DATA = "curvedata";
    public static final String TAG_JITU_DATA = "jitu_data";
    public static final String KEY_JITU = "JiTu";
    public static final String KEY_STOCK_CODE = "stockcode";
    public static final String KEY_VALUE = "value";
    public static final String KEY_TIME = "time";
    public static final String KEY_SIGNAL = "signal";
    public static final String SIGNAL_JI = "Ji";
    public static final String SIGNAL_TU = "Tu";
    public static final String JITU_PREFIX = "JITU_";
    public static final String KEY_TECH = "tech";
    public static final String ACTION_SUBSCRIBE = "subscribe";
    public static final String ACTION_UNSUBSCRIBE = "unsubscribe";
    public static final String KEY_PUSH_TECH = "pushTechKey";
    public static final String SEPARATOR = "_";
    public static final String FIVE_DAY_KEY = "fiveday";
    public static final String KLINE_PERIOD_KEY = "KLINE_DATA_PERIOD";

    public static final int REQ_FROM_CUSTOM = 5;
    public static final int REQ_FROM_WEB = 6;

    /**
     * These values are compared with a unit model's data-from value. CurveMainUintRequest sends a
     * custom request for MAIN or SUB and a net-tech request for KCB. CurveSubUintRequest sends a
     * charge request for SECOND or NONE and a web request for KCB or FIVE; any other value sends
     * nothing.
     */
    public static final int DATA_FROM_MAIN = 0;
    public static final int DATA_FROM_SECOND = 2;
    public static final int DATA_FROM_KCB = 4;
    public static final int DATA_FROM_SUB = 1;
    public static final int DATA_FROM_NONE = 3;
    public static final int DATA_FROM_FIVE = 5;

    public static final long TIMEOUT_MILLIS = 6000L;

    /**
     * Category 0 is the kline category and 1 the time-sharing category; getRequestCategory
     * produces these two values, or -1 for any other request type.
     */
    public static final int CATEGORY_MAIN = 0;
    public static final int CATEGORY_SUB = 1;
    public static final int CATEGORY_SECOND = 2;

    /**
     * Several of these constants share a value (four equal 5, two equal 2), so code that compares
     * a kind against them can't tell those names apart.
     */
    public static final int KIND_FIVE = 5;
    public static final int KIND_FIVE_B = 5;
    public static final int KIND_FIVE_C = 5;
    public static final int KIND_FIVE_D = 5;
    public static final int KIND_TWO = 2;
    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_FOUR = 4;
    public static final int KIND_EIGHT = 8;
    public static final int KIND_MINUS_ONE = -1;
    public static final int KIND_TWO_B = 2;

    // 分发消息类型
    public static final int DISPATCH_NORMAL = 0;
    /**
     * The type of a DispatchData selects the branch in DispatchHandler.handleMessage. Any value
     * without a case, such as 9, falls to the default branch and is dropped.
     */
    public static final int DISPATCH_NET_TECH = 1;
    public static final int DISPATCH_TECH_CONFIG = 2;
    public static final int DISPATCH_WEBTECH = 3;
    public static final int DISPATCH_SIGNAL = 4;
    public static final int DISPATCH_HTTP_TECH = 5;
    public static final int DISPATCH_FIVE_DAY = 6;
    public static final int DISPATCH_INSERT = 7;
    public static final int DISPATCH_EXT_DATA = 8;
    public static final int DISPATCH_KCB = 10;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 1;
    public static final int LEVEL_5 = 1;
    public static final int LEVEL_6 = 2;

    /**
     * applySignalMapToCurve writes these numbers (as literals) into the signal item: 5 for
     * SIGNAL_JI, 6 for SIGNAL_TU, and 0 for any other signal text.
     */
    public static final int SIGNAL_VALUE_JI = 5;
    public static final int SIGNAL_VALUE_TU = 6;

    /**
     * isPushTech accepts only these indicator ids, so only they are subscribed through
     * subscribeTechPush or unsubscribed through RequestManager.unsubscribeTech.
     */
    public static final int[] PUSH_TECH_IDS = {1000, 1001};

    /**
     * Static, so every manager shares one push client per indicator id. Code that reads or writes
     * this map synchronizes on the map itself, and subscribeTechPush reuses an existing client
     * instead of adding a second one.
     */
    public static final HashMap<Integer, TechHttpOrderClient> techClientMap = new HashMap<>();

    /**
     * Static, so handler messages and cache callbacks of every manager instance are serialized
     * against one another, not just within one manager.
     */
    public static Object LOCK = new Object();

    /**
     * Set by query from its filter argument. setShowCover and filterChargeTechs read it. When it
     * is null no cover is shown, and filterChargeTechs marks every charge indicator as unsupported
     * because it has no permitted id list to check against.
     */
    public CurveTechManager techFilter;

    /**
     * Created lazily by requestByType for KCB panhou request types and bound to the handler that
     * exists at that moment. releaseKcbClient drops it so the next such request builds a new one.
     */
    public KCBPanhouQushiClient kcbPanhouClient;

    /**
     * Must be set through setDataListener before replies arrive, because dispatchData,
     * dispatchFenShiData, dispatchDataBean and the receivers call it without checking for null.
     */
    public DataArrivalListener dataListener;

    /**
     * Both ids are copied in query from the page configuration of the first request's type, and
     * they address most middleware requests built here.
     */
    public int frameId;
    public int pageId;

    /**
     * Receiver for main-chart kline and time-sharing replies. Requests registered through
     * addRequestToBuffer use it as the target that InstanceRegistry hands replies to.
     */
    public CurveMainUintRequest mainUintRequest = new CurveMainUintRequest();

    /**
     * Created on demand in requestByType for realdata request types. releaseMainUintRequest
     * unregisters it and sets it back to null.
     */
    public CurveMainUintRequest secondMainRequest = null;

    /**
     * Receiver for sub-chart charge, web and cloud indicator requests.
     */
    public CurveSubUintRequest subUintRequest = new CurveSubUintRequest();

    /**
     * Serves two flows. Main requests with update type 5 are passed on as normal data, and
     * five-day time-sharing history is posted as DISPATCH_FIVE_DAY.
     */
    public CurveHistoryRequest historyRequest = new CurveHistoryRequest();

    public JituClient jituClient = new JituClient();

    /**
     * isSpecialStockTech compares request codes with this list to force zero decimals for
     * indicators 7001, 7002 and 7101.
     */
    public String[] specialStockCodes = {"TJAG00", "TJAL00", "TJCU00"};

    /**
     * Overwritten by requestCustom for each kline request, taken from the runtime struct or from
     * the "quan" parameter. The default 10 matches the value isDefaultDayKline assumes when no
     * "quan" parameter is present.
     */
    public int quanStatus = 10;

    /**
     * Maps request type to unit index to indicator id list. query stores the caller's map here,
     * and filterChargeTechs reads index 1 (the sub unit) for sub requests.
     */
    public HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> techListMap = new HashMap<>();

    /**
     * Indicator groups searched by findUnitModel. query sets it before buildUnitModel runs, and it
     * must not be null at that point because findUnitModel iterates it directly.
     */
    public List<TechGroup> unitList = null;

    /**
     * One state object shared by every CurveObj built here. transformBuild sets its draw mode, so
     * the last transform decides the mode for all curves, and updateRequestInfo clears its state
     * cache on each update.
     */
    public CurveState curveState = new CurveState();

    public RequestManager requestManager = new RequestManager();

    /**
     * The last stockcode parameter query saw. parseJituMap and parseTechPush drop payloads for any
     * other code, and requestData uses it to build the JiTu request.
     */
    public String stockCode = null;

    /**
     * The last main request seen by query. It drives the landscape flag, the time-sharing cache
     * key in readCache, the JiTu request and the target of signal updates.
     */
    public RequestInfo currentRequest = null;

    /**
     * The last non-empty signal map accepted by applySignalMap. transformBuild reapplies it to the
     * current request each time it builds a bean.
     */
    public HashMap<String, String> signalMap = null;

    /**
     * Set the first time dispatchData triggers a cloud indicator request. Nothing shown resets it,
     * so dispatchData sends that request at most once per manager.
     */
    public boolean cloudRequested = false;

    /**
     * Bridge to MobileDataCache. processCache loads entries, callBack continues the request flow
     * after a read, and writeCache persists entries passed to putCache.
     */
    public MobileDataCache.CacheCallback<CacheEntry> cacheCallback = new MobileDataCache.CacheCallback<CacheEntry>()
    {
        @Override
        public void writeCache(String key, int packageId, CacheEntry resultEntry, Object param) {
            RequestInfo reqInfo = (RequestInfo) param;
            StuffCurveStruct struct = resultEntry != null && resultEntry.getData() instanceof StuffCurveStruct
                    ? (StuffCurveStruct) resultEntry.getData() : null;
            MobileDataCache mobileCache = MiddlewareProxy.getMobileDataCache();
            if (mobileCache == null) {
                return;
            }
            if (reqInfo == null) {
                return;
            }
            if (reqInfo.getCategory() == 0) {
                // The period starts as the struct's curve type, and an Integer stored under ext
                // item 32769 overrides it.
                int period = CurveDataHelper.getCurveType(struct);
                if (struct.containsData(32769)) {
                    Object dataType = struct.getExtData(32769);
                    if (dataType instanceof Integer) {
                        period = (Integer) dataType;
                    }
                }
                // 只缓存点数足够的日线
                if (period != 5 || struct.getTotalPoint() < 10) {
                    return;
                }
                mobileCache.saveKlineCache(HexinApplication.getHxApplication(), key, reqInfo.getStockInfo(), period, struct,
                        resultEntry.isUpdateFlag());
            } else if (reqInfo.getCategory() == 1) {
                byte[] original = struct.getCacheBuffer();
                if (original != null) {
                    // The bytes are copied into a new array, so the saved buffer never shares the
                    // struct's own array.
                    byte[] resource = new byte[original.length];
                    System.arraycopy(original, 0, resource, 0, resource.length);
                    if (mobileCache != null) {
                        String pinterval = reqInfo.getPinterval();
                        mobileCache.saveFenshiCache(reqInfo.getStockInfo(), resource, pinterval);
                    }
                }
            }
        }

        @Override
        public void callBack(int requestId, CacheEntry resultEntry, Object param) {
            synchronized (CurveDataManager.LOCK) {
                StuffCurveStruct resultStruct = null;
                if (resultEntry != null && resultEntry.getData() instanceof StuffCurveStruct) {
                    resultStruct = (StuffCurveStruct) resultEntry.getData();
                    //读缓存数据默认复权
                    resultStruct.setChuQuanState(true);
                }
                if (resultStruct != null) {
                    resultStruct.setLoadFromCache(true);
                }
                // The param is the request list that readCache passed to getCache, so the same
                // batch continues into requestData.
                CopyOnWriteArrayList<RequestInfo> reqInfoList = (CopyOnWriteArrayList<RequestInfo>) param;
                AppLogger.info(TAG_CURVE_DATA, "readCacheCallback_callBack");
                requestData(resultStruct, reqInfoList);
            }
        }

        @Override
        public CacheEntry processCache(String key, int packageId, Object param, boolean sequenceChanged) {
            StuffCurveStruct struct = CurveDataHelper.loadCacheData(key,
                    (RequestInfo) ((CopyOnWriteArrayList) param).get(0), sequenceChanged);
            CacheEntry entry = new CacheEntry();
            entry.setData(struct);
            entry.setKey(key);
            return entry;
        }
    };

    /**
     * Started in the constructor; every DispatchData message is handled on this thread.
     */
    public HandlerThread handlerThread = new HandlerThread("handler_thread");

    public DispatchHandler dispatchHandler;

    /**
     * Starting the thread before building the handler guarantees getLooper returns a live looper,
     * so handleMessage never runs on the caller's thread.
     */
    public CurveDataManager()
    {
        handlerThread.start();
        dispatchHandler = new DispatchHandler(handlerThread.getLooper());
    }

    /**
     * 根据当前的请求判定哪种横屏模式该开启
     */
    private boolean isLandscapeRequest() {
        RequestInfo request = this.currentRequest;
        if (request != null && request.getCurveRequest() != null) {
            return GainFormatUtil.isSpecialRequestType(this.currentRequest.getCurveRequest().getRequestType())
                    || isLandscapeKline();
        }
        return isLandscapeKline();
    }

    /**
     * True only when the current request is a kline request (category 0) with update type 3 and
     * the device is in landscape.
     */
    private boolean isLandscapeKline() {
        RequestInfo request = this.currentRequest;
        boolean result = false;
        if (request != null) {
            int category = request.getCategory();
            int updateType = this.currentRequest.getUpdateType();
            boolean isLandscape = HexinUtils.isLandscape();
            if (category == 0 && updateType == 3 && isLandscape) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 取消所有动态指标推送
     */
    private void unsubscribeAllTechs() {
        HashMap<Integer, TechHttpOrderClient> map = techClientMap;
        if (map != null) {
            synchronized (map) {
                Iterator<Integer> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    int techId = iterator.next().intValue();
                    TechHttpOrderClient client = techClientMap.get(techId);
                    if (client != null) {
                        client.unSubscribe();
                        InstanceRegistry.unregister(client);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * The next realdata request then creates a fresh secondMainRequest in requestByType.
     */
    public void releaseMainUintRequest() {
        CurveMainUintRequest request = secondMainRequest;
        if (request != null) {
            InstanceRegistry.unregister(request);
            secondMainRequest = null;
        }
    }

    private int getRequestTypeId(RequestInfo requestInfo) {
        if (requestInfo == null) {
            return -1;
        }
        return requestInfo.getRequestType();
    }

    /**
     * Used by removeChangedRequests to decide whether a pending request should be flushed. True
     * only for data-from 2 or 3 with a non-empty request parameter string for the indicator.
     */
    private boolean isChargeTechRequest(RequestInfo requestInfo) {
        if (requestInfo == null) {
            return false;
        }
        CurveDataUnitModel dataModel = requestInfo.getUnitModel();
        if (dataModel == null) {
            return false;
        }
        int dataFrom = dataModel.getMainDataFrom();
        AppLogger.debug(TAG_CURVE_DATA, "CurveSubUintRequest_requestType:dataFrom == " + dataFrom);
        if (dataFrom != 2 && dataFrom != 3) {
            return false;
        }
        return !TextUtils.isEmpty(CurveDataHelper.getTechRequestParam(dataModel.getTechId())
                + CurveDataHelper.getAdditionalParam(dataModel.getTechId()));
    }

    public CurveSubUintRequest getSubUintRequest() {
        return subUintRequest;
    }

    /**
     * onRemove runs before the reference is dropped, so requestByType builds a new client bound to
     * the current handler next time.
     */
    public void releaseKcbClient() {
        KCBPanhouQushiClient client = kcbPanhouClient;
        if (client != null) {
            client.onRemove();
            kcbPanhouClient = null;
        }
    }

    /**
     * unregister returns the id the receiver held, or -1. Only a real id is used to clear the
     * middleware's pending request list for this frame.
     */
    public void clearMainUintRequest() {
        CurveMainUintRequest request = mainUintRequest;
        if (request != null) {
            int requestId = InstanceRegistry.unregister(request);
            if (requestId != -1) {
                MiddlewareProxy.justClearTempRequestList(frameId, requestId);
            }
        }
    }

    /**
     * 指标查找，看看是否已经有这个指标了
     */
    private CurveDataUnitModel findUnitModel(int techId) {
        for (TechGroup unit : unitList) {
            CurveDataUnitModel model = unit.getUnitModels().get(techId);
            if (model != null) {
                int[] authArray = unit.getPermissionIds();
                String sid = MiddlewareProxy.getSidFromLocal();
                boolean isFind = false;
                for (int auth : authArray) {
                    if (HexinUtils.isUserHasPermission(sid, auth)) {
                        isFind = true;
                        break;
                    }
                }
                if (isFind) {
                    model.reset();
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * 重新分发已保存的异动数据
     */
    private void resendSavedExtHttpData(RequestInfo requestInfo) {
        if (requestInfo == null) {
            return;
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }
        Object savedData = runtimeDataManager.getmExtHttpData();
        if (savedData instanceof DispatchData) {
            RequestInfo savedRequest = ((DispatchData) savedData).requestInfo;
            // Only data saved for the same request id is replayed. Data for an older batch stays
            // saved and is ignored.
            if (savedRequest != null && requestInfo.requestId == savedRequest.requestId) {
                Handler handler = this.dispatchHandler;
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage();
                message.obj = savedData;
                message.sendToTarget();
            }
        }
    }

    /**
     * Clears requests and push subscriptions and quits the handler thread. With dispatchHandler
     * null, the methods that post messages just return. A Java thread can't be started twice, so
     * this instance can't dispatch again afterwards.
     */
    public void removeAllData() {
        AppLogger.debug(TAG_CURVE_DATA, "curvedata_removeData");
        requestManager.clear();
        unsubscribeAllTechs();
        HandlerThread thread = this.handlerThread;
        if (thread != null) {
            thread.quit();
        }
        dispatchHandler = null;
        currentRequest = null;
    }

    /**
     * 根据请求的类型，向中间件发送请求
     */
    private boolean requestByType(RequestInfo requestInfo) {
        if (requestInfo.getCurveRequest().isMain()) {
            if (requestInfo.getUpdateType() == 5) {
                return historyRequest.requestType(requestInfo);
            }
            if (CurveConfig.isRealdataType(requestInfo.getRequestType())) {
                if (secondMainRequest == null) {
                    secondMainRequest = new CurveMainUintRequest();
                }
                return secondMainRequest.requestType(requestInfo);
            }
            if (CurveConfig.isKcbPanhouType(requestInfo.getRequestType())) {
                if (kcbPanhouClient == null) {
                    kcbPanhouClient = new KCBPanhouQushiClient(dispatchHandler, requestInfo);
                }
                return kcbPanhouClient.requestType(requestInfo.stockInfo);
            }
            return mainUintRequest.requestType(requestInfo);
        }
        return subUintRequest.requestType(requestInfo);
    }

    /**
     * Kline types map to category 0 and time types to category 1. Anything else gets -1, which no
     * category branch handles.
     */
    private int getRequestCategory(int requestType) {
        return CurveConfig.isKindKline(requestType) ? 0 : CurveConfig.isKindTime(requestType) ? 1 : -1;
    }

    /**
     * Only non-realtime structs are changed. Ext item 36863 receives ext item 7 when the market is
     * not of type 176 and the first value of item 13 is a real, non-zero number; otherwise it
     * receives the sentinel -2.147483648E09. For example, a first item-13 value of 0.0 stores the
     * sentinel even when item 7 holds a price.
     */
    private void applyPrePrice(StuffCurveStruct struct, RequestInfo requestInfo) {
        if (!struct.isRealData()) {
            Object extData = struct.getExtData(7);
            double value = -2.147483648E09;
            double extValue = extData != null && extData instanceof Double ? ((Double) extData).doubleValue()
                    : -2.147483648E09;
            if (requestInfo == null || !MarketUtils.isType176(requestInfo.marketId)) {
                double[] volumes = struct.getData(13);
                if (volumes != null && volumes.length > 0) {
                    double firstVolume = volumes[0];
                    if (firstVolume != -2.147483648E09 && firstVolume != 0.0) {
                        value = extValue;
                    }
                }
            }
            struct.replaceOrAppendExtData(36863, value);
        }
    }

    /**
     * These indicators rebuild their curve when an ext-only packet arrives, and they reapply an
     * existing ext file after a full restuff in transformBuild.
     */
    private boolean isMergeExtTech(int techId) {
        return HexinUtils.isChargeTech(techId) || techId == 7115 || techId == 7006;
    }

    /**
     * unregister returns -1 when the receiver held no id; only a real id clears the middleware's
     * pending list for this frame.
     */
    public void clearHistoryRequest() {
        int requestId = InstanceRegistry.unregister(historyRequest);
        if (requestId != -1) {
            MiddlewareProxy.justClearTempRequestList(frameId, requestId);
        }
    }

    /**
     * Transform type 1 is the plain path, with no cloud data and no extra HTTP data.
     */
    private CurveDataModel buildDataBean(StuffCurveStruct struct, RequestInfo requestInfo) {
        return transformData(struct, null, null, null, requestInfo, 1);
    }

    private boolean isPushTech(int techId) {
        int[] techIds = PUSH_TECH_IDS;
        for (int id : techIds) {
            if (techId == id) {
                return true;
            }
        }
        return false;
    }

    public CurveMainUintRequest getMainUintRequest() {
        return mainUintRequest;
    }

    /**
     * Uses the middleware's current page id when it is positive and falls back to frameId. The
     * registered receiver is secondMainRequest, so realtime replies go to that instance.
     */
    private void pushRealtimeRequest(String requestText) {
        int currentPageId = MiddlewareProxy.getCurrentPageId();
        MiddlewareProxy.justAddRequestToTempBufferForRealdata(currentPageId <= 0 ? frameId : currentPageId, 4028,
                addRequestToBuffer(secondMainRequest), requestText);
    }

    /**
     * Runs on the handler thread when requestNetData finds the request unsupported. It picks
     * between two message texts by whether the code passes isAStockCode. A net-tech sub request
     * gets the message at level 2; a request whose sync request is a net-tech curve request gets
     * it at level 0. It also turns off the second request. The base file is then sent as a bean,
     * so the view shows the message.
     */
    public void checkRequestSupport(RequestInfo requestInfo) {
        if (!isAStockCode(requestInfo.getStockCode())) {
            AppLogger.info(TAG_CURVE_DATA, "mCurveNetModel =\u8be5\u6307\u6807\u53ea\u652f\u6301\u4e3b\u677f\u80a1\u7968\uff01");
            CurveRequest syncRequest = requestInfo.getSyncRequest();
            requestInfo.getUnitModel().setRequestTwice(false);
            if (CurveDataHelper.isNetTechRequest(requestInfo)) {
                requestInfo.getUnitModel().setMsgCode(new CurveDataModel.MsgCode(2,
                        "\u8be5\u6307\u6807\u53ea\u652f\u6301\u4e3b\u677f\u80a1\u7968\uff01"));
            } else if (CurveDataHelper.isNetTechCurveRequest(syncRequest)) {
                requestInfo.getUnitModel().setMsgCode(new CurveDataModel.MsgCode(0,
                        "\u8be5\u6307\u6807\u53ea\u652f\u6301\u4e3b\u677f\u80a1\u7968\uff01"));
            }
        } else {
            AppLogger.info(TAG_CURVE_DATA,
                    "mCurveNetModel =\u8be5\u6307\u6807\u53ea\u652f\u6301\u65e5\u7ebf\u548c\u5468\u7ebf\uff01");
            CurveRequest syncRequest = requestInfo.getSyncRequest();
            requestInfo.getUnitModel().setRequestTwice(false);
            if (CurveDataHelper.isNetTechRequest(requestInfo) && !requestInfo.getCurveRequest().isMain()) {
                requestInfo.getUnitModel().setMsgCode(new CurveDataModel.MsgCode(2,
                        "\u8be5\u6307\u6807\u53ea\u652f\u6301\u5468\u7ebf,\u65e5\u7ebf\u548c60\u300130\u5206\u949f\u7ebf\uff01"));
            } else if (CurveDataHelper.isNetTechCurveRequest(syncRequest)) {
                requestInfo.getUnitModel().setMsgCode(new CurveDataModel.MsgCode(0,
                        "\u8be5\u6307\u6807\u53ea\u652f\u6301\u5468\u7ebf,\u65e5\u7ebf\u548c60\u300130\u5206\u949f\u7ebf\uff01"));
            }
        }
        dispatchDataBean(transformData(requestInfo.getUnitModel().getBaseFile(), null, null, null, requestInfo, 1),
                requestInfo);
    }

    /**
     * Handles non-time-sharing data on the handler thread. Packages whose code or period no longer
     * match the request are dropped, and realtime packages go to handleRealData. A network package
     * with an empty name is merged into the stored base file before dispatch. Local-cache packages
     * and named packages are dispatched as they are, which is why the log then shows a merged
     * count of 0.
     */
    private void handleNormalData(StuffCurveStruct struct, boolean isLocalCache, RequestInfo requestInfo) {
        StuffCurveStruct mergedStruct = struct;
        if (struct != null && requestInfo != null) {
            if (!requestManager.matchesStockAndPeriod(struct, requestInfo)) {
                return;
            }
            boolean isRealData = struct.isRealData();
            int period = CurveDataHelper.getCurveType(struct);
            String techName = CurveDataHelper.getStockName(struct);
            if (isRealData) {
                handleRealData(struct, requestInfo, period, techName);
                return;
            }
            int receivDataCount = struct.getTotalPoint();
            AppLogger.info(TAG_CURVE_DATA,
                    "------------revDataCount =" + receivDataCount + ",period=" + period + ",techname=" + techName);
            int bakCount = 0;
            int mergedDataCount;
            // The merge base prefers the current CurveObj's base file and falls back to the
            // model's own base file.
            if (!isLocalCache && techName.length() <= 0) {
                StuffCurveStruct bakStruct = null;
                if (requestInfo.getUnitModel() != null && requestInfo.getUnitModel().getCurveObj() != null) {
                    bakStruct = requestInfo.getUnitModel().getCurveObj().getBaseFile();
                }
                if (bakStruct == null) {
                    bakStruct = requestInfo.getUnitModel().getBaseFile();
                }
                if (!HexinUtils.isBigPeriod(period) && bakStruct != null) {
                    // For periods below the big-period range, the working table is reset to the
                    // copy saved after the previous merge, so this merge starts from that copy.
                    bakStruct.dataTable = bakStruct.dataTableCopy;
                }
                bakCount = bakStruct != null ? bakStruct.getTotalPoint() : 0;
                mergedStruct = CurveDataHelper.mergeKlineData(struct, bakStruct);
                if (!HexinUtils.isBigPeriod(period) && mergedStruct != null) {
                    // 拷贝数据信息，主板历史数据默认复权
                    mergedStruct.dataTableCopy = CurveDataHelper.copyDataTable(mergedStruct, false);
                    mergedStruct.setChuQuanState(true);
                }
                if (mergedStruct == null) {
                    return;
                }
                // 只把日线存入缓存
                if (period == 5 && !mergedStruct.isHasErrorData() && isCacheable(requestInfo.getRequestType())) {
                    writeCache(mergedStruct, requestInfo.getStockInfo(), "" + requestInfo.getPeriod(),
                            requestInfo.getCategory(), requestInfo);
                }
                mergedDataCount = mergedStruct.getTotalPoint();
            } else {
                mergedDataCount = 0;
            }
            AppLogger.info(TAG_CURVE_DATA,
                    "bakCount =" + bakCount + ",revDataCount =" + receivDataCount + ",mergedDataCount="
                    + mergedDataCount + ",period=" + period + ",techname=" + techName);
            mergedStruct.setLocalCache(isLocalCache);
            if (!isLocalCache) {
                // The raw count of the package, not the merged total, is what dispatchData
                // compares with needPlusKlineCount. For example, 120 received against 150 needed
                // sets needMoreData.
                requestInfo.setReceivedKlineCount(receivDataCount);
            }
            // Results go to every request that shares this package's request id, not just the
            // request the receiver matched.
            dispatchData(mergedStruct, requestManager.getRequestsById(requestInfo.getRequestId()), isLocalCache,
                    isRealData);
        }
    }

    /**
     * 总的请求，根据请求的数据建立请求并发送
     */
    public void query(ArrayList<CurveRequest> reqList, HashMap<Integer, CurveXmlConfig> pageConfig,
            HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> techListMap, List<TechGroup> unitList, int type,
            CurveTechManager filter) {
        CopyOnWriteArrayList<RequestInfo> requestList = requestManager.updateRequestInfo(reqList, type);
        if (requestList != null && requestList.size() != 0) {
            AppLogger.info(TAG_CURVE_DATA,
                    "curvedataCurveDataManager_query:req.size ==" + requestList.size()
                    + "CurveDataManager_query:reqtotal.size ==" + requestManager.getRequestList().size());
            RequestInfo firstRequest = requestList.get(0);
            if (firstRequest != null) {
                int firstRequestType = firstRequest.getRequestType();
                int requestMode = -1;
                if (firstRequestType != -1) {
                    CurveXmlConfig curConfig = pageConfig.get(firstRequest.getRequestType());
                    frameId = curConfig.getFrameid();
                    pageId = curConfig.getPageid();
                    techFilter = filter;
                    this.techListMap = techListMap;
                    this.unitList = unitList;
                    // Code, period and market id carry over between iterations, so a request
                    // without its own parameter uses the value of an earlier request in the batch.
                    String period = "-1";
                    String stockMarketId = null;
                    int category = -1;
                    String code = null;
                    for (RequestInfo sqi : requestList) {
                        CurveRequest curveRequest = sqi.getCurveRequest();
                        int realReqTechId = curveRequest.getRequestType();
                        int viewId = curveRequest.getViewId();
                        int reqIndex = curveRequest.getTechId();
                        HashMap<String, String> reqData = curveRequest.getParams();
                        if (reqData.containsKey(KEY_STOCK_CODE)) {
                            code = this.stockCode = reqData.get(KEY_STOCK_CODE);
                        }
                        if (reqData.containsKey("period")) {
                            period = reqData.get("period");
                        }
                        if (reqData.containsKey("marketid")) {
                            stockMarketId = reqData.get("marketid");
                        }
                        int mainFlag = curveRequest.isMain() ? 1 : 0;
                        // mainFlag ^ 1 turns main into unit 0 and sub into unit 1 of the page
                        // configuration.
                        CurveTech hlTech = curConfig.getUnit(mainFlag ^ 1).get(reqIndex);
                        if (hlTech == null) {
                            AppLogger.error(TAG_CURVE_DATA, "query():Failed to get CurveConfig where techId=" + reqIndex);
                        } else {
                            // Update type 3 keeps an existing model when it was built for the same
                            // request type and only refreshes its view id. Every other update type
                            // builds a new model.
                            if (requestManager.updateType != 3) {
                                sqi.setUnitModel(buildUnitModel(viewId, realReqTechId, sqi, hlTech, Integer.parseInt(period)));
                            } else {
                                CurveDataUnitModel curveDataUnitModel = sqi.getUnitModel();
                                if (curveDataUnitModel != null && curveDataUnitModel.getrId() == realReqTechId) {
                                    curveDataUnitModel.setvId(viewId);
                                } else {
                                    sqi.setUnitModel(buildUnitModel(viewId, realReqTechId, sqi, hlTech,
                                            Integer.parseInt(period)));
                                }
                            }
                            // A struct cached by updateRequestInfo, set only for sub requests
                            // under update type 1, is dispatched at once as kline or time-sharing
                            // data.
                            if (sqi.getCachedStruct() != null) {
                                if (sqi.getUpdateType() == 0) {
                                    dispatchStuffData((StuffCurveStruct) sqi.getCachedStruct(), requestList, true);
                                } else if (sqi.getUpdateType() == 1) {
                                    dispatchFenShiData((StuffCurveStruct) sqi.getCachedStruct(), requestList, true);
                                }
                            }
                            // 同其他页面联动过来的数据，有缓存数据则从缓存中读取
                            if (sqi.updateType == 3) {
                                StuffCurveStruct baseFile = requestManager.findBaseFile(code, period);
                                if (baseFile != null && sqi.getUnitModel() != null) {
                                    sqi.getUnitModel().setBaseFile(baseFile);
                                }
                            }
                            // The mode and category of the last configured request win and decide
                            // the cache-or-network step below. The last main request becomes
                            // currentRequest.
                            requestMode = sqi.requestMode;
                            category = sqi.getCategory();
                            if (mainFlag != 0) {
                                currentRequest = sqi;
                            }
                        }
                    }
                    // Mode 1 reads the cache, and its callback then calls requestData. Mode 3
                    // calls requestData with no struct. Any other mode sends nothing here.
                    if (requestMode == 1) {
                        readCache(requestList, new EQBasicStockInfo(null, this.stockCode, stockMarketId),
                                Integer.parseInt(period), category);
                    } else if (requestMode == 3) {
                        requestData(null, requestList);
                    }
                }
            }
        }
    }

    /**
     * 标示是否全部数据链接
     */
    private void setAttachCurveIfComplete(StuffCurveStruct stuff) {
        if (stuff != null && stuff.containsData(33282) && stuff.containsData(1) && stuff.containsData(13)
                && stuff.containsData(10)) {
            stuff.setAttachCurve(true);
        }
    }

    public void clearDataListener(DataArrivalListener listener) {
        dataListener = null;
    }

    /**
     * Passes refilterdata as false, so kline beans are not marked as merged with realtime data.
     */
    public void dispatchStuffData(StuffBaseStruct stuff, CopyOnWriteArrayList<RequestInfo> requestStruct,
            boolean isFilterAvaiable) {
        dispatchData((StuffCurveStruct) stuff, requestStruct, isFilterAvaiable, false);
    }

    public JituClient getJituClient() {
        return jituClient;
    }

    /**
     * Subscribes only push indicators, and only for a request with a non-negative period. The
     * order key has the form tech_<id>_<period>; for example, indicator 1000 with period 5 gives
     * "tech_1000_5", which parseTechPush splits back into three parts.
     */
    private void subscribeTechPush(RequestInfo requestInfo, int techId) {
        if (requestInfo != null && requestInfo.getPeriod() >= 0
                && (!TextUtils.isEmpty(requestInfo.getStockCode()) || techId >= 0) && isPushTech(techId)) {
            String orderKey = "tech_" + techId + "_" + requestInfo.getPeriod();
            TechHttpOrderClient client;
            // Shared across managers, so the map lock keeps two subscriptions for one id from
            // creating two clients. A later subscription overwrites the client's order key and
            // request id.
            synchronized (techClientMap) {
                client = techClientMap.get(techId);
                if (client == null) {
                    client = new TechHttpOrderClient();
                    techClientMap.put(techId, client);
                }
            }
            String marketId = requestInfo.getStockInfo() != null ? requestInfo.getStockInfo().mMarket : null;
            client.requestTechPush(orderKey, requestInfo.getStockCode(), ACTION_SUBSCRIBE, requestInfo.getRequestId(),
                    marketId);
        }
    }

    /**
     * The listed market ids enable indicator 7006 in filterPackageTechs and, together with
     * permission 19, the JiTu request in requestData.
     */
    public boolean isIndexTechCode(String marketId) {
        return marketId != null && (marketId.equals("17") || marketId.equals("18") || marketId.equals("33")
                || marketId.equals("34") || marketId.equals("22"));
    }

    /**
     * 是否为日线请求
     */
    public boolean isDailyRequest(RequestInfo requestInfo) {
        return !requestInfo.getCurveRequest().isMain() && requestInfo.getPeriod() == 5
                && isAStockCode(requestInfo.getStockCode());
    }

    /**
     * @return true 表示数据已分发
     */
    private boolean transformExtraHttpData(RequestInfo requestInfo, CurveExtraHttpData extraHttpData) {
        CopyOnWriteArrayList<RequestInfo> requestInfoList = requestManager.getRequestsById(requestInfo.requestId);
        ArrayList<Integer> reqIdArrayList = new ArrayList<>();
        ArrayList<CurveDataModel> resultList = new ArrayList<>();
        AppLogger.info(TAG_CURVE_DATA, "transformExtraHttpData(): requestInfo.size = "
                + (requestInfoList != null ? requestInfoList.size() : 0));
        if (requestInfoList == null) {
            return false;
        }
        for (RequestInfo requestInfo2 : requestInfoList) {
            int reqTechId = requestInfo2.getCurveRequest().getViewId();
            AppLogger.info(TAG_CURVE_DATA, "transformExtraHttpData: vid = " + reqTechId + ", techId = "
                    + requestInfo2.getCurveRequest().getTechId());
            // The model's base file is preferred; the current CurveObj's base file is the
            // fallback.
            StuffCurveStruct baseFile = requestInfo2.getUnitModel().getBaseFile();
            if (baseFile == null) {
                CurveIndicatorBase oldCurveObj = requestInfo2.getUnitModel().getCurveObj();
                if (oldCurveObj != null) {
                    baseFile = oldCurveObj.getBaseFile();
                }
            }
            CurveDataModel dataBean = transformBuild(baseFile, null, null, null, extraHttpData, requestInfo2, 3);
            if (dataBean == null) {
                AppLogger.info(TAG_CURVE_DATA, "--transformExtraHttpData(): curveDataBean is null");
                continue;
            }
            reqIdArrayList.add(Integer.valueOf(reqTechId));
            resultList.add(dataBean);
        }
        if (dataListener != null && resultList.size() > 0) {
            dataListener.notifyAllDataArrival(reqIdArrayList, resultList);
            return true;
        }
        return false;
    }

    /**
     * 从缓存读取数据
     */
    private void readCache(CopyOnWriteArrayList<RequestInfo> requestList, EQBasicStockInfo stkInfo, int periodId,
            int category) {
        MobileDataCache mobileCache = MiddlewareProxy.getMobileDataCache();
        if (mobileCache != null) {
            int cacheClass = 0;
            int cacheKind = 4;
            int requestTypeId = getFirstRequestType(requestList);
            int cacheLevel = 1;
            String key;
            if (category == 0) {
                cacheClass = 352;
                boolean landscape = CurveConfig.isLandscapeKline(requestTypeId);
                key = CurveDataHelper.getKlineFileName(stkInfo, periodId + (landscape ? "_land" : ""));
                if (landscape) {
                    cacheLevel = 5;
                }
            } else if (category == 1) {
                String fenshiKey = CurveDataHelper.getFenshiFileName(stkInfo, currentRequest.getPinterval());
                cacheClass = 416;
                cacheKind = 8;
                cacheLevel = CurveConfig.isLandscapeFenshi(requestTypeId) ? 6 : 2;
                key = CurveConfig.isRealdataType(requestTypeId) ? CurveDataHelper.getBidFileName(stkInfo)
                        : fenshiKey;
            } else {
                key = null;
            }
            mobileCache.getCache(key, MobileDataCache.buildCacheKey(cacheLevel, cacheClass, cacheKind), cacheCallback,
                    requestList);
        }
    }

    /**
     * Applies pushed HTTP indicator data to the bean already delivered for the request's view,
     * merging it into the model and recomputing net-tech lines. It does not notify the listener;
     * the recomputed CurveObj is the one the delivered bean already holds. It returns early when
     * no bean or CurveObj exists yet.
     */
    private void updateHttpTechData(HttpTechData httpTechData, RequestInfo requestInfo) {
        if (requestInfo == null) {
            return;
        }
        RequestInfo requestInfoFull = requestManager.findByViewId(requestInfo.getCurveRequest().getViewId());
        if (requestInfoFull == null) {
            return;
        }
        CurveDataUnitModel curveDataModel = requestInfoFull.getUnitModel();
        if (curveDataModel == null) {
            return;
        }
        CurveDataModel dataBean = curveDataModel.getCurveDataBean();
        if (dataBean == null) {
            return;
        }
        CurveObj curveObj = dataBean.getCurveObj();
        if (curveObj == null) {
            return;
        }
        List<TechLine> techLines = curveDataModel.getTechLines();
        int reqIndex = requestManager.getTechId(requestInfoFull);
        // mergeHttpData's result decides whether the lines are recomputed from the merged
        // per-indicator data.
        boolean isNetTech = CurveDataHelper.mergeHttpData(curveDataModel, httpTechData, reqIndex);
        HttpTechData itemHttpData = curveDataModel.getItemHttpData(reqIndex);
        if (isNetTech && itemHttpData != null) {
            curveObj.calculateNetTech(techLines, itemHttpData.getCurveData());
        }
    }

    private int getFirstRequestType(CopyOnWriteArrayList<RequestInfo> requestList) {
        if (requestList != null && !requestList.isEmpty()) {
            Iterator<RequestInfo> iterator = requestList.iterator();
            if (iterator.hasNext()) {
                return iterator.next().getRequestType();
            }
        }
        return -1;
    }

    /**
     * 建立用户请求和配置信息的映射关系
     */
    private CurveDataUnitModel buildUnitModel(int vId, int rId, RequestInfo request, CurveTech config, int period) {
        int techId = config.getTechid();
        CurveDataUnitModel model = findUnitModel(techId);
        if (model == null) {
            model = new CurveDataUnitModel(techId, config, period, true);
            model.setDataFrom(config.getTechdatafrom());
        } else {
            model.reset();
        }
        model.setvId(vId);
        model.setrId(rId);
        if (isSpecialStockTech(techId, request)) {
            model.setmDec(0);
        }
        // For example, a main kline request whose sync indicator is missing from every permitted
        // group ends with isSync false and a plain main model.
        if (request.isSync()) {
            CurveDataUnitModel subModel = findUnitModel(request.getSyncRequest().getTechId());
            if (subModel != null) {
                model = CurveDataHelper.mergeUnitModel(model, subModel, period);
            } else {
                // 没有原始数据，同步无效
                request.setSync(false);
            }
        }
        return model;
    }

    /**
     * True only for indicators 7001, 7002 and 7101 on a code in specialStockCodes; buildUnitModel
     * then sets zero decimals.
     */
    private boolean isSpecialStockTech(int techId, RequestInfo request) {
        if (techId != 7001 && techId != 7002 && techId != 7101) {
            return false;
        }
        if (request != null) {
            String code = request.getStockCode();
            for (int i = 0; i < specialStockCodes.length; i++) {
                if (specialStockCodes[i].equals(code)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Passes no extra HTTP data; transformExtraHttpData and transformKcbData use other paths.
     */
    private CurveDataModel transformData(StuffCurveStruct struct, ArrayList<String> itemDates,
            ArrayList<String> itemTypes, HttpTechData httpTechData, RequestInfo requestInfo, int transformType) {
        return transformBuild(struct, itemDates, itemTypes, httpTechData, null, requestInfo, transformType);
    }

    /**
     * Builds a CurveObj for the request's model and wraps it in a bean. A null request or model
     * gives null. A null struct also gives null, but any HTTP data passed in is still stored per
     * indicator id, so a later transform picks it up. After a bean is built, the saved signal map
     * is reapplied to currentRequest, which need not be this request.
     */
    private CurveDataModel transformBuild(StuffCurveStruct struct, ArrayList<String> itemDates,
            ArrayList<String> itemTypes, HttpTechData httpTechData, CurveExtraHttpData extraHttpData,
            RequestInfo requestInfo, int transformType) {
        HttpTechData netTechData = httpTechData;
        CurveDataModel dataBean = null;
        if (requestInfo == null) {
            return null;
        }
        CurveDataUnitModel model = requestInfo.getUnitModel();
        if (model == null) {
            return null;
        }
        if (httpTechData != null) {
            int reqTechId = requestManager.getTechId(requestInfo);
            model.setItemHttpData(reqTechId, httpTechData);
            AppLogger.info(TAG_CURVE_DATA, "netTech_httpData:Techid=" + reqTechId + "set");
        }
        if (struct != null) {
            List<TechLine> techLines = model.getTechLines();
            StuffCurveStruct baseFile = model.getBaseFile();
            CurveObj oldCurveObj = model.getCurveObj();
            int techId = model.getTechId();
            // Ext-only packet. An existing curve is rebuilt only for merge-ext indicators: the old
            // state is copied, the base file restuffed and the ext file merged. Other indicators
            // keep their old CurveObj. With no existing curve, the new CurveObj holds only the ext
            // file.
            if (struct.containsData(33282) && !struct.isAttachCurve()) {
                if (oldCurveObj != null) {
                    if (isMergeExtTech(techId)) {
                        CurveObj curveObj = new CurveObj(techId, curveState);
                        CurveObj.copy(oldCurveObj, curveObj);
                        curveObj.setMarketId(requestInfo.marketId);
                        if (baseFile != null) {
                            curveObj.stuff(baseFile, techLines, requestInfo.getRequestType());
                        }
                        curveObj.mergeExtFile(struct, techLines);
                        model.setCurveObj(curveObj);
                    }
                } else {
                    CurveObj curveObj = new CurveObj(techId, curveState);
                    curveObj.setMarketId(requestInfo.marketId);
                    curveObj.setExtFile(struct);
                    model.setCurveObj(curveObj);
                    setShowCover(curveObj, techId);
                }
            } else {
                // Remembered before the new CurveObj replaces the old one, so the ext data of
                // merge-ext indicators can be merged back after the restuff below.
                boolean hadExtFile = oldCurveObj != null && oldCurveObj.getExtFile() != null
                        && oldCurveObj.getExtFile().containsData(33282);
                CurveObj curveObj = new CurveObj(techId, curveState);
                curveObj.setMarketId(requestInfo.marketId);
                if (oldCurveObj != null) {
                    CurveObj.copy(oldCurveObj, curveObj);
                }
                // The first matching case sets the draw mode on the shared curve state. Cloud
                // indicators with transform type 2 get mode 1 and the cloud dates and types,
                // indicator 7135 gets mode 2, and update type 1 gets mode 0. Extra HTTP data is
                // attached only when none of these cases apply and the transform type is 3.
                if (isCloudTechId(techId) && transformType == 2) {
                    curveState.setDrawMode(1);
                    curveObj.setCloudExtData(itemDates, itemTypes);
                    curveObj.setMacdCloudUpdate(true);
                } else if (techId == 7135) {
                    curveState.setDrawMode(2);
                } else if (requestInfo.getUpdateType() == 1) {
                    curveState.setDrawMode(0);
                } else if (extraHttpData != null && transformType == 3) {
                    curveObj.setCurveExtraHttpData(extraHttpData);
                }
                curveObj.setBaseFile(model.getBaseFile());
                setShowCover(curveObj, techId);
                model.setCurveObj(curveObj);
                curveObj.setSrcStatCQ(requestInfo.getQuanStatus());
                curveObj.stuff(struct, techLines, requestInfo.getRequestType());
                // HTTP data stored for this indicator id by an earlier call replaces the argument,
                // so pushed or loaded values survive later restuffs.
                int reqTechId = requestManager.getTechId(requestInfo);
                if (model.getItemHttpData(reqTechId) != null) {
                    netTechData = model.getItemHttpData(reqTechId);
                    AppLogger.info(TAG_CURVE_DATA, "netTech_httpData:Techid=" + reqTechId + "  get");
                    if (oldCurveObj != null && oldCurveObj.getBaseFile() != null) {
                        AppLogger.info(TAG_CURVE_DATA, "oldCurveObj.getBaseFile()!=null");
                    }
                }
                calculateNetTech(curveObj, techLines, model, netTechData, requestInfo);
                if (hadExtFile) {
                    StuffCurveStruct extFile = curveObj.getExtFile();
                    if (isMergeExtTech(techId)) {
                        curveObj.mergeExtFile(extFile, techLines);
                    }
                }
            }
            // The bean is built from the model after setCurveObj, so it carries the new curve.
            dataBean = buildDataModel(model, requestInfo.getUpdateType());
            RequestInfo request = this.currentRequest;
            if (request != null) {
                HashMap<String, String> signals = this.signalMap;
                if (signals != null) {
                    applySignalMapToCurve(request, signals);
                }
            }
        }
        return dataBean;
    }

    /**
     * Copies the model's display parts into a new bean and stores the bean back on the model.
     * dispatchFenShiData, updateHttpTechData and transformFiveDayData later reuse that stored
     * bean. Update types 3 and 4 clear refreshAll; every other type sets it.
     */
    private CurveDataModel buildDataModel(CurveDataUnitModel model, int updateType) {
        if (model == null) {
            return null;
        }
        CurveDataModel dataBean = new CurveDataModel();
        dataBean.setCurveObj(model.getCurveObj());
        dataBean.setDownFloatButtonModel(model.getDownFloatButtonModel());
        dataBean.setGraphModel(model.getGraphmodel());
        dataBean.setLeftFloatButtonModel(model.getLeftFloatButtonModel());
        dataBean.setShowTextViewModel(model.getShowTextViewModel());
        dataBean.setTableHeadTextViewModel(model.getTableHeadTextViewModel());
        dataBean.setTechId(model.getTechId());
        dataBean.setScaleType(model.getmScaleType());
        dataBean.setDec(model.getmDec());
        dataBean.setDiv(model.getmDiv());
        dataBean.setScaleCount(model.getmScaleCount());
        dataBean.setHiddenIndex(model.getmHiddenIndex());
        dataBean.setRequestTwice(model.isRequestTwice());
        dataBean.setMsgCode(model.getMsgCode());
        if (updateType != 3 && updateType != 4) {
            dataBean.setRefreshAll(true);
        } else {
            dataBean.setRefreshAll(false);
        }
        model.setCurveDataBean(dataBean);
        return dataBean;
    }

    /**
     * Free indicators show no cover and other indicators show one unless authorized. With no
     * filter no cover is shown at all.
     */
    private void setShowCover(CurveObj curveObj, int techId) {
        CurveTechManager filter = techFilter;
        boolean showCover = true;
        if (filter != null) {
            if (!filter.isFreeTech(techId)) {
                showCover = !techFilter.isAuthorized(techId);
            }
        } else {
            showCover = false;
        }
        curveObj.setShowCover(showCover);
    }

    /**
     * Kline sub requests first get empty net-tech values, so their lines exist even when no HTTP
     * data has arrived. HTTP values, when present, then fill them.
     */
    private void calculateNetTech(CurveObj curveObj, List<TechLine> techLines, CurveDataUnitModel model,
            HttpTechData httpTechData, RequestInfo requestInfo) {
        if (requestInfo.getCategory() == 0 && !requestInfo.getCurveRequest().isMain()) {
            curveObj.calculateNetTechForEmptyData(techLines);
        }
        if (httpTechData != null) {
            curveObj.calculateNetTech(techLines, httpTechData.getCurveData());
        }
        model.setCurveObj(curveObj);
    }

    /**
     * Moves a received package onto the handler thread as DISPATCH_NORMAL. Nothing is posted once
     * removeAllData has cleared the handler.
     */
    private void sendNormalData(StuffBaseStruct stuff, RequestInfo requestInfo) {
        if (requestInfo == null) {
            AppLogger.error(TAG_CURVE_DATA, "revceiveData::requestInfo == null");
            return;
        }
        Handler handler = this.dispatchHandler;
        if (handler != null) {
            Message message = handler.obtainMessage();
            DispatchData dispatchData = new DispatchData();
            dispatchData.requestInfo = requestInfo;
            dispatchData.type = DISPATCH_NORMAL;
            dispatchData.struct = (StuffCurveStruct) stuff;
            message.obj = dispatchData;
            message.sendToTarget();
        }
    }

    /**
     * Accepts only a non-empty map posted with request flag 1 and stores it. It then reruns the
     * time-sharing path on the current base file, so transformBuild reapplies the signals while
     * rebuilding the bean.
     */
    private void applySignalMap(HashMap<String, String> signals, int requestFlag, boolean isFilterAvaiable,
            RequestInfo requestInfo) {
        if (signals != null && requestInfo != null && !signals.isEmpty() && requestFlag == 1) {
            this.signalMap = signals;
            CurveDataUnitModel dataModel = requestInfo.getUnitModel();
            if (dataModel != null) {
                CurveIndicatorBase curveObj = dataModel.getCurveObj();
                if (curveObj != null) {
                    StuffCurveStruct baseFile = curveObj.getBaseFile();
                    if (baseFile != null) {
                        applyNormalStruct(baseFile, isFilterAvaiable, requestInfo);
                    }
                }
            }
        }
    }

    /**
     * Time-sharing path for non-kline packages. Mismatched code or period is dropped. Cacheable
     * data is written, the previous-price item is set, and the package is dispatched to every
     * request sharing its request id.
     */
    private void applyNormalStruct(StuffCurveStruct stuff, boolean isFilterAvaiable, RequestInfo requestInfo) {
        if (stuff != null && requestInfo != null) {
            if (!requestManager.matchesStockAndPeriod(stuff, requestInfo)) {
                return;
            }
            // 数据缓存存储
            if (CurveDataHelper.canUseCache(stuff, requestInfo)) {
                writeCache(stuff, requestInfo.getStockInfo(), "" + requestInfo.getPeriod(), requestInfo.getCategory(),
                        requestInfo);
            }
            applyPrePrice(stuff, requestInfo);
            dispatchFenShiData(stuff, requestManager.getRequestsById(requestInfo.getRequestId()), isFilterAvaiable);
        }
    }

    /**
     * Special request types are never written to the cache.
     */
    private boolean isCacheable(int realReqTechId) {
        return !GainFormatUtil.isSpecialRequestType(realReqTechId);
    }

    /**
     * 实时数据包与历史数据合并
     */
    private void handleRealData(StuffCurveStruct struct, RequestInfo requestInfo, int period, String techName) {
        if (requestInfo != null && period != -1 && requestInfo.getUnitModel() != null
                && requestInfo.getUnitModel().getCurveObj() != null) {
            if (!requestManager.checkValidPackageId(struct, requestInfo.getUnitModel())) {
                AppLogger.warn(TAG_CURVE_DATA, "\u5b9e\u65f6\u6570\u636e\u5305\u5f02\u5e38");
                return;
            }
            boolean isExtData = isRealExtData(struct);
            StuffCurveStruct targetFile;
            if (isExtData) {
                targetFile = requestInfo.getUnitModel().getCurveObj().getExtFile();
            } else {
                targetFile = requestInfo.getUnitModel().getCurveObj().getBaseFile();
            }
            if (targetFile == null) {
                return;
            }
            if (CurveDataHelper.getCurveType(targetFile) != period) {
                return;
            }
            // For periods below the big-period range, the base table is reset to its saved copy
            // before merging, like the history path in handleNormalData.
            if (!isExtData && !HexinUtils.isBigPeriod(period)) {
                targetFile.dataTable = targetFile.dataTableCopy;
            }
            StuffCurveStruct mergedStruct = CurveDataHelper.mergeKlineRealData(struct, targetFile, isExtData);
            if (!HexinUtils.isBigPeriod(period) && mergedStruct != null && !isExtData) {
                mergedStruct.dataTableCopy = CurveDataHelper.copyDataTable(mergedStruct, false);
                mergedStruct.setChuQuanState(true);
            }
            CopyOnWriteArrayList<RequestInfo> requestList;
            if (isExtData) {
                requestList = requestManager.getRequestsById(requestInfo.getRequestId());
            } else {
                requestList = requestManager.getRequestList();
            }
            if (requestList != null && requestList.size() > 0) {
                // refilterdata true makes dispatchData mark kline beans as fully refreshed and
                // merged with realtime data.
                dispatchData(mergedStruct, requestList, false, true);
            }
        }
    }

    /**
     * Realtime packages with items 33282 and 1 are merged into the ext file instead of the base
     * file.
     */
    private boolean isRealExtData(StuffCurveStruct struct) {
        return struct != null && struct.isRealData() && struct.containsData(33282) && struct.containsData(1);
    }

    /**
     * 分时数据分发
     */
    public void dispatchFenShiData(StuffBaseStruct stuff, CopyOnWriteArrayList<RequestInfo> requestStruct,
            boolean isFilterAvaiable) {
        StuffCurveStruct struct = (StuffCurveStruct) stuff;
        if (struct.isRealData()) {
            ArrayList<Integer> reqIdArrayList = new ArrayList<>();
            ArrayList<CurveDataModel> resultList = new ArrayList<>();
            CopyOnWriteArrayList<RequestInfo> allRequests = requestManager.getRequestList();
            AppLogger.info(TAG_CURVE_DATA,
                    "curvedata_dispatchFenShiRealData_Real data com_reqlist:Size = " + allRequests.size());
            for (RequestInfo requestInfo : allRequests) {
                int category = requestInfo.getCategory();
                boolean isMain = true;
                if (category == 1) {
                    CurveDataUnitModel curveDataModel = requestInfo.getUnitModel();
                    if (curveDataModel != null && curveDataModel.getMainDataFrom() != 5) {
                        CurveDataModel dataBean = curveDataModel.getCurveDataBean();
                        if (dataBean == null) {
                            continue;
                        }
                        CurveObj curveObj = dataBean.getCurveObj();
                        if (curveObj != null) {
                            if (!requestManager.checkValidPackageId(struct, curveDataModel)) {
                                AppLogger.warn(TAG_CURVE_DATA, "\u5b9e\u65f6\u6570\u636e\u5305\u5f02\u5e38");
                                continue;
                            }
                            setAttachCurveForRequest(struct, requestInfo);
                            // Five-day curves take a separate append. Until historyRequest has
                            // received its reply, this returns from the whole method, so no
                            // request gets the package and the listener is not notified.
                            if (!CurveConfig.isFiveDayFenshi(curveObj.getRid())) {
                                curveObj.appendRealDataExtfile(struct);
                            } else {
                                CurveHistoryRequest history = historyRequest;
                                if (history != null && !history.mIsReceivedData) {
                                    return;
                                }
                                if (requestInfo.getCurveRequest() != null && !requestInfo.getCurveRequest().isMain()) {
                                    isMain = false;
                                }
                                curveObj.appendRealDataExtfileForFiveDayFenshi(struct, isMain);
                            }
                            curveObj.appendRealData(struct, curveDataModel.getTechLines());
                            AppLogger.info(TAG_CURVE_DATA,
                                    "curvedata_dispatchFenShiRealData_appendRealData:Count = " + struct.getTotalPoint());
                            reqIdArrayList.add(Integer.valueOf(curveDataModel.getvId()));
                            resultList.add(dataBean);
                        }
                    }
                }
            }
            // The listener is called only when at least one bean was updated.
            if (reqIdArrayList.size() > 0) {
                dataListener.notifyAllDataArrival(reqIdArrayList, resultList);
            }
        } else {
            AppLogger.info(TAG_CURVE_DATA, "curvedata_dispatchFenShiData():not real data");
            // 推送下来的数据包需要标示全部链接
            setAttachCurveIfComplete(struct);
            dispatchData(struct, requestStruct, isFilterAvaiable, false);
        }
    }

    private void setAttachCurveForRequest(StuffCurveStruct struct, RequestInfo requestInfo) {
        if (requestInfo.getCurveRequest() != null ? requestInfo.getCurveRequest().isMain() : false) {
            setAttachCurveIfComplete(struct);
        }
    }

    /**
     * 把数据包转换为各指标的数据并通知界面
     */
    public void dispatchData(StuffCurveStruct stuff, CopyOnWriteArrayList<RequestInfo> requestStruct,
            boolean isFilterAvaiable, boolean refilterdata) {
        // The first pass runs over the whole request list, so kline views of the stock share the
        // newest base file even when they are not in this dispatch.
        for (RequestInfo requestInfo : requestManager.getRequestList()) {
            CurveDataUnitModel model = requestInfo.getUnitModel();
            if (model == null || requestInfo.getCategory() != 0 || !stuff.isBaseFile()) {
                continue;
            }
            model.setBaseFile(stuff);
        }
        ArrayList<Integer> reqIdArrayList = new ArrayList<>();
        ArrayList<CurveDataModel> resultList = new ArrayList<>();
        for (RequestInfo requestInfo : requestStruct) {
            if (requestInfo != null && requestInfo.getUnitModel() != null) {
                int techId = requestInfo.getUnitModel().getTechId();
                // Cloud indicators with data-from 4 trigger one extra request through
                // requestByType the first time any dispatch sees them.
                if ((techId == 7136 || techId == 7137 || techId == 7138 || techId == 7139)
                        && requestInfo.getUnitModel().getMainDataFrom() == 4 && !cloudRequested) {
                    requestByType(requestInfo);
                    cloudRequested = true;
                }
            }
            // A fresh set for each request, so the removals in the filter methods only undo
            // additions made earlier in the same call.
            Set<Integer> filterSet = new HashSet<>(5);
            filterUnsupportedTechs(stuff, requestInfo.getCurveRequest(), requestInfo.getStockInfo(),
                    requestInfo.getCategory(), filterSet);
            int reqTechId = requestInfo.getCurveRequest().getViewId();
            // Unless filtering is turned off for the request, the listener hears about the
            // unsupported set first, and a request whose own indicator is in the set gets no bean.
            if (filterSet.size() > 0 && !requestManager.isFilterDisabled(requestInfo)) {
                dataListener.notifyNotSupportTech(reqTechId, filterSet);
                if (isTechInSet(filterSet, requestInfo)) {
                    continue;
                }
            }
            CurveDataUnitModel curveDataModel = requestInfo.getUnitModel();
            if (curveDataModel == null || !requestManager.checkValidPackageId(stuff, curveDataModel)) {
                continue;
            }
            CurveDataModel dataBean = buildDataBean(stuff, requestInfo);
            if (dataBean == null) {
                continue;
            }
            CurveObj curveObj = dataBean.getCurveObj();
            if (curveObj != null && requestInfo != null) {
                curveObj.setRid(requestInfo.getRequestType());
            }
            if (requestInfo.getCategory() == 0 && refilterdata) {
                dataBean.setRefreshAll(refilterdata);
                dataBean.setRealDataMerged(refilterdata);
            }
            // For example, needPlusKlineCount 150 against a received count of 120 sets
            // needMoreData. This applies only to network packages that are not realtime merges.
            if (requestInfo.getCategory() == 0 && requestInfo.getNeedPlusKlineCount() > requestInfo.getReceivedKlineCount()
                    && !isFilterAvaiable && !refilterdata) {
                dataBean.setNeedMoreData(true);
            }
            AppLogger.info("kilne_data",
                    "requestInfo.getneedPlusKlineCount() = " + requestInfo.getNeedPlusKlineCount()
                    + "requestInfo.getReceivedKlineCount() = " + requestInfo.getReceivedKlineCount());
            reqIdArrayList.add(Integer.valueOf(reqTechId));
            resultList.add(dataBean);
        }
        if (!isStructLoadedFromCache(requestStruct, stuff)) {
            dataListener.notifyAllDataArrival(reqIdArrayList, resultList);
        }
    }

    /**
     * 五日分时使用了非缓存数据时，补发历史请求
     */
    private boolean isStructLoadedFromCache(CopyOnWriteArrayList<RequestInfo> requestStruct, StuffCurveStruct stuff) {
        if (requestStruct != null && requestStruct.size() > 0) {
            // The history request keeps its own copy of the list, so later edits to the caller's
            // list don't change which requests receive the history.
            CopyOnWriteArrayList<RequestInfo> copyRequestStruct = new CopyOnWriteArrayList<>();
            copyRequestStruct.addAll(requestStruct);
            int len = copyRequestStruct.size();
            for (int i = 0; i < len; i++) {
                RequestInfo requestInfo = copyRequestStruct.get(i);
                if (requestInfo != null && CurveConfig.isFiveDayFenshi(requestInfo.getRequestType())
                        && requestInfo.getCategory() == 1) {
                    CurveHistoryRequest history = historyRequest;
                    if (history != null && history.mNeedRequest && stuff != null && !stuff.isLoadFromCache()) {
                        double[] times = stuff.getData(1);
                        if (times != null && times.length > 0) {
                            requestInfo.setEndTime(String.valueOf((int) times[0]));
                            requestInfo.setLeftDays(4);
                            requestInfo.setPinterval(String.valueOf(5));
                            CurveHistoryRequest request = historyRequest;
                            request.mRequestInfoList = copyRequestStruct;
                            request.requestType(requestInfo);
                            // Cleared so the history is asked for once;
                            // CurveMainUintRequest.receive sets it again for the next non-realtime
                            // five-day package.
                            historyRequest.mNeedRequest = false;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isTechInSet(Set<Integer> set, RequestInfo requestInfo) {
        if (set.contains(requestManager.getTechId(requestInfo))) {
            return true;
        }
        return false;
    }

    /**
     * 设置不支持的指标集合
     */
    private void filterUnsupportedTechs(StuffCurveStruct stuff, CurveRequest request, EQBasicStockInfo stockInfo,
            int category, Set<Integer> needFilterTechSet) {
        boolean isFiveDay = request != null && CurveConfig.isFiveDayFenshi(request.getRequestType());
        if (!request.isMain() && !isFiveDay) {
            filterPackageTechs(stockInfo, stuff, category, needFilterTechSet, request);
            filterChargeTechs(stockInfo, request, needFilterTechSet);
            filterVolumeTechs(stuff, request, needFilterTechSet);
        }
    }

    /**
     * Only for request type 37. When item 13 is missing or every value is 0.0, indicators 7102 and
     * 7108 are marked unsupported.
     */
    private void filterVolumeTechs(StuffCurveStruct stuff, CurveRequest request, Set<Integer> needFilterTechSet) {
        if (request != null && request.getRequestType() == 37) {
            double[] volumes = stuff.getData(13);
            boolean haveVolNum = false;
            if (volumes != null) {
                for (int i = 0; i < volumes.length; i++) {
                    if (volumes[i] != 0.0) {
                        haveVolNum = true;
                        break;
                    }
                }
            }
            if (!haveVolNum) {
                needFilterTechSet.add(7102);
                needFilterTechSet.add(7108);
            }
        }
    }

    /**
     * 从数据包中获取屏蔽指标
     */
    private void filterPackageTechs(EQBasicStockInfo stockInfo, StuffCurveStruct stuff, int category,
            Set<Integer> needFilterTechSet, CurveRequest request) {
        if (stuff != null && !stuff.isRealData()) {
            int packageFilterTechId = CurveDataHelper.getCyclePeriod(33541, category);
            if (stuff.containsData(33541)) {
                if (packageFilterTechId == 7003) {
                    needFilterTechSet.add(7005);
                }
                needFilterTechSet.add(packageFilterTechId);
                if (packageFilterTechId == 7102) {
                    needFilterTechSet.add(7108);
                }
            } else {
                if (packageFilterTechId == 7003) {
                    needFilterTechSet.remove(7005);
                }
                needFilterTechSet.remove(packageFilterTechId);
            }
            String targetMarketId;
            if (stockInfo != null) {
                targetMarketId = stockInfo.mMarket;
            } else {
                targetMarketId = null;
            }
            if (category == 1) {
                if (stockInfo != null && isAStockCode(stockInfo.mStockCode)) {
                    needFilterTechSet.remove(7033);
                } else {
                    needFilterTechSet.add(7033);
                }
                if (isIndexTechCode(targetMarketId)) {
                    needFilterTechSet.remove(7006);
                } else {
                    needFilterTechSet.add(7006);
                }
                // Time-sharing data on market 217 always filters the package indicator, or 7005 in
                // place of 7003, whether or not the package carries item 33541.
                if (targetMarketId != null && !"".equals(targetMarketId) && targetMarketId.equals("217")) {
                    if (packageFilterTechId == 7003) {
                        needFilterTechSet.add(7005);
                    } else {
                        needFilterTechSet.add(packageFilterTechId);
                    }
                }
            } else if (targetMarketId != null && targetMarketId.equals(String.valueOf(217))) {
                needFilterTechSet.add(7108);
            }
            if (request != null && request.getRequestType() == 35) {
                needFilterTechSet.add(7103);
                List<Integer> netTechList = CurveDataProvider.getInstance().getNetTechIdList();
                if (netTechList != null && netTechList.size() > 0) {
                    for (Integer techId : netTechList) {
                        if (techId != null) {
                            needFilterTechSet.add(techId);
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据股票屏蔽收费指标
     */
    private void filterChargeTechs(EQBasicStockInfo stockInfo, CurveRequest request, Set<Integer> needFilterTechSet) {
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
            String targetStockMarketId = stockInfo.mMarket;
            int stockkindId;
            try {
                stockkindId = Integer.parseInt(targetStockMarketId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            int[] filetTechIdArray = null;
            CurveTechManager filter = techFilter;
            if (filter != null) {
                filetTechIdArray = filter.getTechIds(stockInfo.mStockCode, stockkindId);
            }
            boolean noTechIds = filetTechIdArray == null;
            if (!request.isMain()) {
                // The request type must have an entry in techListMap. Only a missing unit-1 list
                // is logged and ends the method early.
                ArrayList<Integer> item = techListMap.get(request.getRequestType()).get(1);
                if (item == null) {
                    AppLogger.severe(TAG_CURVE_DATA, "subUnit techlist is null when doTechFilter2()");
                    return;
                }
                for (int i = 0; i < item.size(); i++) {
                    int techId = item.get(i).intValue();
                    if (HexinUtils.isChargeTech(techId)) {
                        if (!noTechIds && techFilter.contains(filetTechIdArray, techId)) {
                            needFilterTechSet.remove(techId);
                        } else {
                            needFilterTechSet.add(techId);
                        }
                    }
                }
            }
        }
    }

    public void setDataListener(DataArrivalListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * 写入缓存
     */
    private void writeCache(StuffCurveStruct stuffCurveStruct, EQBasicStockInfo stockInfo, String periodId,
            int category, RequestInfo requestInfo) {
        MobileDataCache mobileCache = MiddlewareProxy.getMobileDataCache();
        if (mobileCache == null) {
            return;
        }
        int cacheKind = 4;
        int requestTypeId = getRequestTypeId(requestInfo);
        int cacheLevel = 1;
        String key;
        int cacheClass;
        if (category == 0) {
            boolean landscape = CurveConfig.isLandscapeKline(requestTypeId);
            key = CurveDataHelper.getKlineFileName(stockInfo, periodId + (landscape ? "_land" : ""));
            if (landscape) {
                cacheLevel = 5;
            }
            cacheClass = 352;
        } else if (category == 1) {
            key = CurveDataHelper.getFenshiFileName(stockInfo, requestInfo.getPinterval());
            cacheKind = 8;
            cacheLevel = CurveConfig.isLandscapeFenshi(requestTypeId) ? 6 : 2;
            if (CurveConfig.isRealdataType(requestTypeId)) {
                key = CurveDataHelper.getBidFileName(stockInfo);
            }
            cacheClass = 416;
        } else {
            key = null;
            cacheClass = 288;
        }
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.setKey(key);
        cacheEntry.setData(stuffCurveStruct);
        mobileCache.putCache(key, MobileDataCache.buildCacheKey(cacheLevel, cacheClass, cacheKind), cacheCallback,
                cacheEntry, requestInfo);
    }

    /**
     * 返回当前价格，需要在所有数据设置完成之后使用
     */
    public double getStructValue(int requestId, StuffCurveStruct stuff, RequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.getUnitModel() != null && stuff != null) {
            if (requestId > stuff.getTotalPoint()) {
                return -1.0;
            }
            double[] prices = stuff.getData(1);
            if (prices != null && prices.length > 0) {
                return prices[prices.length - 1];
            }
        }
        return -1.0;
    }

    /**
     * Decodes the body with the platform's default charset and parses it. Non-empty signals for
     * the current stock are posted to the handler as DISPATCH_SIGNAL with request flag 1, which
     * applySignalMap requires. Parse errors are only printed.
     */
    public void onReceiveJituData(byte[] body) {
        try {
            JSONObject json = new JSONObject(new String(body));
            AppLogger.info(TAG_JITU_DATA, "onReceiveJituDate: " + json);
            HashMap<String, String> signals = parseJituMap(json);
            if (currentRequest == null || signals == null || signals.isEmpty()) {
                AppLogger.error(TAG_CURVE_DATA, "revceiveData::requestInfo == null");
                return;
            }
            if (dispatchHandler != null) {
                Message message = dispatchHandler.obtainMessage();
                DispatchData dispatchData = new DispatchData();
                dispatchData.requestInfo = currentRequest;
                dispatchData.type = DISPATCH_SIGNAL;
                dispatchData.signalMap = signals;
                dispatchData.requestFlag = 1;
                message.obj = dispatchData;
                message.sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 五日分时数据插入
     */
    private void transformFiveDayData(StuffBaseStruct stuff, RequestInfo requestInfo,
            CopyOnWriteArrayList<RequestInfo> requestList) {
        if (stuff != null && stuff instanceof StuffCurveStruct) {
            ArrayList<Integer> reqIdArrayList = new ArrayList<>();
            ArrayList<CurveDataModel> resultList = new ArrayList<>();
            StuffCurveStruct struct = (StuffCurveStruct) stuff;
            CurveIndicatorBase mainCurveObj = null;
            for (int i = 0; i < requestList.size(); i++) {
                RequestInfo requestInfo2 = requestList.get(i);
                CurveDataUnitModel dataModel2 = requestList.get(i).getUnitModel();
                if (dataModel2 != null) {
                    CurveObj curveObj = dataModel2.getCurveObj();
                    if (curveObj != null) {
                        if (requestInfo2 != null && !requestInfo2.getCurveRequest().isMain()) {
                            List<TechLine> techs = requestInfo2.getUnitModel().getTechLines();
                            for (int j = 0; j < techs.size(); j++) {
                                curveObj.calculateValue(techs.get(j).getLineDesc());
                            }
                        } else {
                            if (requestInfo2.getCategory() == 1) {
                                curveObj.getBaseFile().replaceOrAppendExtData(32786, struct.getExtData(32786));
                            }
                            mainCurveObj = curveObj;
                        }
                        // The first index is reset to 0 before insertion; noDrawHistoryCurve does
                        // the same when no history arrives.
                        curveObj.getBaseFile().setFirstIndex(0);
                        curveObj.setRid(requestInfo.getRequestType());
                        curveObj.insertDataAndHandleData(struct, dataModel2.getTechLines(), requestInfo.marketId);
                        curveObj.setCount(dataModel2.getCurveDataBean().getCount());
                        reqIdArrayList.add(Integer.valueOf(dataModel2.getvId()));
                        resultList.add(dataModel2.getCurveDataBean());
                    }
                }
            }
            if (mainCurveObj != null) {
                StuffCurveStruct baseFile = mainCurveObj.baseFile;
                if (baseFile != null) {
                    writeCache(baseFile, requestInfo.getStockInfo(), "" + requestInfo.getPinterval(),
                            requestInfo.getCategory(), requestInfo);
                }
            }
            dataListener.notifyAllDataArrival(reqIdArrayList, resultList);
        }
    }

    private double getExtDoubleOrDefault(StuffCurveStruct stuffCurveStruct, int dataType) {
        Object dataObject = stuffCurveStruct.getExtData(8);
        if (!(dataObject instanceof Double)) {
            return -2.147483647E09;
        }
        return (Double) dataObject;
    }

    /**
     * 解析机图信号
     */
    private HashMap<String, String> parseJituMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONArray array = json.optJSONArray(KEY_JITU);
        if (array != null && array.length() >= 1) {
            JSONObject techObj = array.optJSONObject(0);
            if (techObj == null) {
                return null;
            }
            String stockcode = techObj.optString(KEY_STOCK_CODE);
            if (!TextUtils.isEmpty(stockcode) && stockcode.equals(this.stockCode)) {
                String value = techObj.optString(KEY_VALUE);
                if (value == null) {
                    return null;
                }
                try {
                    JSONArray valueArray = new JSONArray(value);
                    HashMap<String, String> signals = new HashMap<>();
                    int nums = valueArray.length();
                    for (int i = 0; i < nums; i++) {
                        JSONObject obj = valueArray.optJSONObject(i);
                        if (obj != null) {
                            String time = obj.optString(KEY_TIME);
                            String signal = obj.optString(KEY_SIGNAL);
                            if (time != null && signal != null) {
                                signals.put(time, signal);
                            }
                        }
                    }
                    return signals;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 把机图信号写入分时曲线
     */
    private void applySignalMapToCurve(RequestInfo requestInfo, HashMap<String, String> signals) {
        if (requestInfo != null && signals != null) {
            CurveDataUnitModel dataModel = requestInfo.getUnitModel();
            if (dataModel != null) {
                CurveObj curveObj = dataModel.getCurveObj();
                if (curveObj != null) {
                    CurveObj.ItemData timeItem = curveObj.getItem(1);
                    if (timeItem != null) {
                        double[] baseTime = timeItem.values;
                        double[] signalValues = getOrCreateItemData(curveObj, 33007, baseTime.length).values;
                        for (String key : signals.keySet()) {
                            try {
                                int keyInt = Integer.parseInt(key);
                                // 分钟数转换为 HHmm 形式
                                double keyDouble = keyInt / 60 * 100 + keyInt % 60;
                                int value = 0;
                                for (int k = 0; k < baseTime.length; k++) {
                                    int compare = Double.compare(baseTime[k], keyDouble);
                                    if (compare == 0) {
                                        if (SIGNAL_JI.equals(signals.get(key))) {
                                            value = 5;
                                        } else if (SIGNAL_TU.equals(signals.get(key))) {
                                            value = 6;
                                        }
                                        signalValues[k] = value;
                                        break;
                                    }
                                    if (compare > 0) {
                                        break;
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the curve's item with at least dataLength values. An existing array that is shorter
     * is grown with its old values kept, and one that is longer is never shrunk. A missing item is
     * created and registered. A null curve gives null.
     */
    private CurveObj.ItemData getOrCreateItemData(CurveObj curveObj, int itemId, int dataLength) {
        CurveObj.ItemData itemData;
        if (curveObj != null) {
            ItemDataList itemDataList = curveObj.itemDataList;
            if (itemDataList.contains(itemId)) {
                itemData = (CurveObj.ItemData) itemDataList.get(itemId);
                double[] values = itemData.values;
                if (values == null) {
                    itemData.values = new double[dataLength];
                } else {
                    int length = values.length;
                    if (dataLength > length) {
                        double[] tmp = new double[dataLength];
                        System.arraycopy(values, 0, tmp, 0, length);
                        itemData.values = tmp;
                    }
                }
            } else {
                itemData = new CurveObj.ItemData(itemId);
                itemData.values = new double[dataLength];
                itemDataList.put(itemId, itemData);
            }
        } else {
            itemData = null;
        }
        return itemData;
    }

    /**
     * 请求收费指标数据
     */
    private boolean requestChargeTech(RequestInfo requestInfo, int techId, DataReceiver receiver) {
        String type = CurveDataHelper.getTechRequestParam(techId) + CurveDataHelper.getAdditionalParam(techId);
        if (type.equals("")) {
            return false;
        }
        HashMap<String, String> reqData = requestInfo.getCurveRequest().getParams();
        String targetMarketId = null;
        if (reqData != null && reqData.containsKey("marketid")) {
            targetMarketId = reqData.get("marketid");
        }
        if (TextUtils.isEmpty(targetMarketId)) {
            targetMarketId = requestInfo.marketId;
        }
        String requestText;
        if (requestInfo.getCategory() == 0) {
            // Kline requests ask for -N bars, where N is the total count or the provider's default
            // when that is not positive. For example, a total of 300 gives "klinecount=-300".
            int klineCount = requestInfo.getTotalKlineCount();
            if (klineCount <= 0) {
                klineCount = CurveDataProvider.getRequestKlineCount();
            }
            requestText = "\r\nstockcode=" + requestInfo.getStockCode() + "\r\nklinecount=-" + klineCount + "\r\n" + type
                    + "\r\nklineperiod=" + requestInfo.getPeriod() + "\r\nnopush=0";
            AppLogger.info(TAG_CURVE_DATA, "U2_____klineCount =" + klineCount + " code =" + requestInfo.getStockCode()
                    + " period=" + requestInfo.getPeriod());
        } else {
            if (requestInfo.getCategory() != 1) {
                return false;
            }
            requestText = "\r\nstockcode=" + requestInfo.getStockCode() + "\r\n" + type;
        }
        if (HexinUtils.isMarketIdAvailable(targetMarketId)) {
            requestText = requestText + "\r\nmarketcode=" + targetMarketId;
        }
        AppLogger.info(TAG_CURVE_DATA, "CurveSubUintRequest_requestChargeTech:requestText =" + requestText);
        if (techId == 7141 && !isDailyRequest(requestInfo)) {
            requestInfo.getUnitModel().setMsgCode(new CurveDataModel.MsgCode(2,
                    "\u8be5\u6307\u6807\u53ea\u652f\u6301\u65e5\u7ebf\uff01"));
            return false;
        }
        MiddlewareProxy.justAddRequestToTempBufferForRealdata(frameId, pageId, addRequestToBuffer(receiver),
                requestText);
        return true;
    }

    /**
     * Registers the receiver for replies and returns its id. A full queue yields -1, which is
     * passed on as the id of the request.
     */
    private int addRequestToBuffer(DataReceiver receiver) {
        int result;
        try {
            result = InstanceRegistry.register(receiver);
        } catch (QueueFullException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * 发送数据请求，缓存数据先分发
     */
    private void requestData(StuffCurveStruct struct, CopyOnWriteArrayList<RequestInfo> requestList) {
        AppLogger.info(TAG_CURVE_DATA,
                "requestData:reqInfoList.size=" + requestList.size() + ",stuffCurveStruct=" + struct);
        MiddlewareProxy.justClearTempRequestForRealdata();
        int klineCount = requestManager.getMaxKlineCountOfInfos(requestList);
        int generateRequestId = CurveDataProvider.generateRequestId();
        boolean isIndexMarket = false;
        boolean isRequested = false;
        boolean isDispatched = false;
        for (RequestInfo requestInfo : requestList) {
            requestInfo.setRequestId(generateRequestId);
            // Reset before the requests go out, so extra HTTP data that arrives before the new
            // normal data is saved instead of transformed.
            requestManager.isDataDispatched = false;
            if (requestInfo.getCategory() == 0) {
                if (struct != null && requestManager.getUpdateType() != 3) {
                    // Main requests always redispatch the cached struct; sub requests do so only
                    // when nothing has been dispatched yet in this batch.
                    if (requestInfo.getCurveRequest().isMain() || !isDispatched) {
                        dispatchStuffData(struct, requestList, true);
                        isDispatched = true;
                    }
                    // The cache is trusted only when it holds at least as many bars as the largest
                    // klinecount in the batch.
                    if (requestManager.isDefaultDayKline(requestInfo) && requestInfo.getUnitModel() != null
                            && klineCount <= struct.getTotalPoint()) {
                        double[] times = struct.getData(1);
                        if (times != null && times.length > 0) {
                            int missingCount = DateUtil.getKlineCountSince((long) times[times.length - 1]);
                            if (missingCount >= 0) {
                                // 只补发缺少的K线
                                klineCount = missingCount + 5;
                                // For example, with 300 cached bars and a missing count of 3, the
                                // request asks for 8 bars and the total becomes 303; 8 is not
                                // above 303, so the total stays.
                                int totalCount = missingCount + times.length;
                                if (klineCount <= 0) {
                                    klineCount = CurveDataProvider.getRequestKlineCount();
                                }
                                if (klineCount > totalCount) {
                                    totalCount = klineCount;
                                }
                                CurveDataUnitModel model = requestInfo.getUnitModel();
                                if (model != null) {
                                    model.setBaseFile(struct);
                                }
                                requestInfo.setNeedPlusKlineCount(klineCount);
                                requestInfo.setTotalKlineCount(totalCount);
                                AppLogger.debug(TAG_CURVE_DATA,
                                        "requestData:needCount=" + klineCount + ",totalCount=" + totalCount);
                                boolean requested = requestByType(requestInfo);
                                if (!isRequested) {
                                    isRequested = requested;
                                }
                                continue;
                            }
                        }
                    }
                }
                boolean requested = requestByType(requestInfo);
                if (!isRequested) {
                    isRequested = requested;
                }
            }
            if (requestInfo.getCategory() == 1) {
                if (struct != null && !isDispatched) {
                    dispatchFenShiData(struct, requestList, true);
                    isDispatched = true;
                }
                boolean requested = requestByType(requestInfo);
                if (!isRequested) {
                    isRequested = requested;
                }
            }
            AppLogger.debug(TAG_CURVE_DATA,
                    "requestData:klineCount3=" + klineCount + ",needCount=" + requestInfo.getTotalKlineCount());
        }
        if (isRequested) {
            MiddlewareProxy.requestFlushTempReqbuf(isLandscapeRequest(), generateRequestId, false);
            if (MiddlewareProxy.getUserInfo() != null) {
                // Permission 19 and an index market for the current request are both needed, and
                // the JiTu request is sent only for time-sharing (category 1).
                boolean userHasPermission = HexinUtils.isUserHasPermission(MiddlewareProxy.getUserInfo().getSid(), 19);
                if (!TextUtils.isEmpty(this.stockCode)) {
                    RequestInfo request = this.currentRequest;
                    if (request != null && isIndexTechCode(request.marketId)) {
                        isIndexMarket = true;
                    }
                }
                if (userHasPermission && isIndexMarket) {
                    RequestInfo request = this.currentRequest;
                    if (request != null && request.getCategory() == 1) {
                        String text = "key=JiTu\r\nstockcode=" + this.stockCode;
                        String requestText = !TextUtils.isEmpty(this.currentRequest.marketId)
                                ? text + "\r\nmarketcode=" + this.currentRequest.marketId : text;
                        MiddlewareProxy.request(6001, 1002, addRequestToBuffer(jituClient), 262144, requestText);
                    }
                }
            }
        }
    }

    /**
     * Only kline requests load net-tech data; a non-positive total count falls back to the
     * provider's default.
     */
    private void requestNetTech(RequestInfo requestInfo, int techType) {
        if (requestInfo.getCategory() == 0) {
            int klineCount = requestInfo.getTotalKlineCount();
            requestNetData(techType, klineCount <= 0 ? CurveDataProvider.getRequestKlineCount() : klineCount,
                    CurveDataProvider.getDefaultKlineCount(), requestInfo);
        }
    }

    /**
     * Runs on the thread pool. Supported requests load their data synchronously there, subscribe
     * to pushes and post DISPATCH_NET_TECH. Unsupported ones post DISPATCH_TECH_CONFIG so
     * checkRequestSupport can show a message. The handler is read when the message is posted, so
     * nothing is posted after removeAllData.
     */
    private void requestNetData(final int techType, final int needTotalKlineCount, final int defaultKlineCount,
            final RequestInfo requestInfo) {
        if (requestInfo == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (CurveDataManager.this.isNetTechSupported(requestInfo)) {
                    if (requestInfo.getStockCode() != null) {
                        String code = requestInfo.getStockCode();
                        int period = requestInfo.getPeriod();
                        DefaultValueProvider loader = DefaultValueProvider.getInstance();
                        String url = requestInfo.getUnitModel().getUrl();
                        String version = requestInfo.getUnitModel().getVersion();
                        CurveDataUnitModel model = requestInfo.getUnitModel();
                        AppLogger.info(TAG_CURVE_DATA, "_____requestNetData:in_techType = " + techType
                                + " needTotalKlineCount=" + needTotalKlineCount);
                        CurveNetDataModel netDataModel = loader.loadData(url, code, period, techType, version,
                                needTotalKlineCount, defaultKlineCount, model, requestInfo, dispatchHandler);
                        subscribeTechPush(requestInfo, techType);
                        Handler handler = dispatchHandler;
                        if (handler == null) {
                            return;
                        }
                        Message message = handler.obtainMessage();
                        DispatchData dispatchData = new DispatchData();
                        dispatchData.requestInfo = requestInfo;
                        dispatchData.netDataModel = netDataModel;
                        dispatchData.techType = techType;
                        dispatchData.type = DISPATCH_NET_TECH;
                        message.obj = dispatchData;
                        message.sendToTarget();
                    }
                } else {
                    Handler handler = dispatchHandler;
                    if (handler == null) {
                        return;
                    }
                    Message message = handler.obtainMessage();
                    DispatchData dispatchData = new DispatchData();
                    dispatchData.requestInfo = requestInfo;
                    dispatchData.type = DISPATCH_TECH_CONFIG;
                    message.obj = dispatchData;
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * Six characters starting with 00, 60 or 30. For example, a six-character code starting with
     * 30 passes, and a five-character code fails.
     */
    public boolean isAStockCode(String code) {
        return code != null && code.length() == 6
                && (code.startsWith("00") || code.startsWith("60") || code.startsWith("30"));
    }

    /**
     * Both branches test the same period set and code, so the result is period 3, 4, 5 or 6 with a
     * code that passes isAStockCode, for main and sub requests alike.
     */
    public boolean isNetTechSupported(RequestInfo requestInfo) {
        if (requestInfo.getCurveRequest().isMain()
                && (requestInfo.getPeriod() == 6 || requestInfo.getPeriod() == 5 || requestInfo.getPeriod() == 3
                || requestInfo.getPeriod() == 4)
                && isAStockCode(requestInfo.getStockCode())) {
            return true;
        }
        return !requestInfo.getCurveRequest().isMain()
                && (requestInfo.getPeriod() == 6 || requestInfo.getPeriod() == 5 || requestInfo.getPeriod() == 3
                || requestInfo.getPeriod() == 4)
                && isAStockCode(requestInfo.getStockCode());
    }

    /**
     * Builds a fresh CurveObj from the KCB panhou data for each request that shares the id.
     * Nothing is copied from the old curve, unlike transformBuild. Results go to the KCB-specific
     * listener callback.
     */
    private void transformKcbData(RequestInfo requestInfo, KCBPanhouQushiClient.DataModel panhouData) {
        CopyOnWriteArrayList<RequestInfo> requestInfoList = requestManager.getRequestsById(requestInfo.requestId);
        ArrayList<Integer> reqIdArrayList = new ArrayList<>();
        ArrayList<CurveDataModel> resultList = new ArrayList<>();
        AppLogger.info(TAG_CURVE_DATA, "transformKCBPanHouData(): requestInfo.size = "
                + (requestInfoList != null ? requestInfoList.size() : 0));
        if (requestInfoList == null) {
            return;
        }
        for (RequestInfo requestInfo2 : requestInfoList) {
            int reqTechId = requestInfo2.getCurveRequest().getViewId();
            AppLogger.info(TAG_CURVE_DATA, "transformKCBPanHouData: vid = " + reqTechId + ", techId = "
                    + requestInfo2.getCurveRequest().getTechId());
            CurveDataUnitModel curveDataModel = requestInfo2.getUnitModel();
            if (curveDataModel == null) {
                continue;
            }
            int techId = curveDataModel.getTechId();
            CurveObj curveObj = new CurveObj(techId, curveState);
            curveObj.setMarketId(requestInfo.marketId);
            setShowCover(curveObj, techId);
            curveDataModel.setCurveObj(curveObj);
            curveObj.stuff(panhouData, curveDataModel.getTechLines(), requestInfo.getRequestType());
            CurveDataModel dataBean = buildDataModel(curveDataModel, requestInfo.getUpdateType());
            if (dataBean == null) {
                AppLogger.info(TAG_CURVE_DATA, "--transformExtraHttpData(): curveDataBean is null");
                continue;
            }
            reqIdArrayList.add(Integer.valueOf(reqTechId));
            resultList.add(dataBean);
        }
        if (dataListener != null && resultList.size() > 0) {
            dataListener.notifyKCBPanHouDataArrival(reqIdArrayList, resultList);
        }
    }

    /**
     * Rebuilds only the request with the same view id, using cloud transform type 2, and keeps the
     * first non-null bean. The listener is notified even when both lists are empty.
     */
    public void transformWebTechData(RequestInfo requestInfo, ArrayList<String> itemDates,
            ArrayList<String> itemTypes) {
        CopyOnWriteArrayList<RequestInfo> requestInfoList = requestManager.getRequestsById(requestInfo.requestId);
        ArrayList<Integer> reqIdArrayList = new ArrayList<>();
        ArrayList<CurveDataModel> resultList = new ArrayList<>();
        AppLogger.debug(TAG_CURVE_DATA, "transformWebTechData Itemdate:"
                + (itemDates != null ? (Object) Integer.valueOf(itemDates.size()) : "null") + " ItemType:"
                + (itemTypes != null ? (Object) Integer.valueOf(itemTypes.size()) : "null"));
        for (RequestInfo requestInfo2 : requestInfoList) {
            if (requestInfo2.getCurveRequest().getViewId() != requestInfo.getCurveRequest().getViewId()) {
                continue;
            }
            AppLogger.info(TAG_CURVE_DATA, "requestMacdCloudAndWorkTask=" + requestInfo.getCurveRequest().getTechId());
            int reqId = requestInfo.getCurveRequest().getViewId();
            CurveDataModel dataBean = transformData(requestInfo.getUnitModel().getBaseFile(), itemDates, itemTypes, null,
                    requestInfo, 2);
            if (dataBean != null) {
                reqIdArrayList.add(Integer.valueOf(reqId));
                resultList.add(dataBean);
                break;
            }
        }
        dataListener.notifyAllDataArrival(reqIdArrayList, resultList);
    }

    /**
     * Records success or failure from the loaded total: zero gives a failure message for net-tech
     * sub requests or turns sync off, and a positive total clears the message or turns sync on.
     * The model the loader returns replaces the request's model. The values are then passed into
     * transformBuild, which stores them per indicator id.
     */
    public void requestNetDataResult(CurveNetDataModel dataModel, RequestInfo requestInfo, int techType) {
        if (dataModel.getDataValues() == null) {
            AppLogger.error(TAG_CURVE_DATA, "mCurveNetModel.DataValues()== null");
            return;
        }
        if (dataModel.getTotalCount() == 0) {
            if (CurveDataHelper.isNetTechRequest(requestInfo) && !requestInfo.getCurveRequest().isMain()) {
                requestInfo.getUnitModel().setMsgCode(new CurveDataModel.MsgCode(2,
                        "\u6307\u6807\u6570\u636e\u8bf7\u6c42\u5931\u8d25!"));
            } else if (requestInfo.getSyncRequest() != null
                    && CurveDataHelper.isNetTechCurveRequest(requestInfo.getSyncRequest())) {
                requestInfo.setSync(false);
            }
        } else if (CurveDataHelper.isNetTechRequest(requestInfo) && !requestInfo.getCurveRequest().isMain()) {
            requestInfo.getUnitModel().setMsgCode(null);
        } else if (requestInfo.getSyncRequest() != null
                && CurveDataHelper.isNetTechCurveRequest(requestInfo.getSyncRequest())) {
            requestInfo.setSync(true);
        }
        AppLogger.info(TAG_CURVE_DATA, "_____requestNetData:out_techType = " + techType + "receivedTotalKlineCount="
                + dataModel.getTotalCount());
        if (dataModel != null && dataModel.getCdum() != null) {
            requestInfo.setUnitModel(dataModel.getCdum());
        }
        CurveRequest syncRequest = requestInfo.getSyncRequest();
        if (CurveDataHelper.isNetTechRequest(requestInfo) || CurveDataHelper.isNetTechCurveRequest(syncRequest)) {
            AppLogger.info(TAG_CURVE_DATA, "requestNetData_techId=" + requestInfo.getCurveRequest().getTechId());
            dispatchDataBean(transformData(requestInfo.getUnitModel().getBaseFile(), null, null,
                    dataModel.getDataValues(), requestInfo, 1), requestInfo);
        }
    }

    /**
     * Reports at most one bean, keyed by the request's view id. A null bean, or no request with
     * that view id among those sharing the request id, still calls the listener with empty lists.
     */
    public void dispatchDataBean(CurveDataModel dataBean, RequestInfo requestInfo) {
        CopyOnWriteArrayList<RequestInfo> requestInfoList = requestManager.getRequestsById(requestInfo.requestId);
        ArrayList<Integer> reqIdArrayList = new ArrayList<>();
        ArrayList<CurveDataModel> resultList = new ArrayList<>();
        for (RequestInfo requestInfo2 : requestInfoList) {
            if (requestInfo2.getCurveRequest().getViewId() != requestInfo.getCurveRequest().getViewId()) {
                continue;
            }
            int reqTechId = requestInfo.getCurveRequest().getViewId();
            if (dataBean != null) {
                reqIdArrayList.add(Integer.valueOf(reqTechId));
                resultList.add(dataBean);
                break;
            }
        }
        dataListener.notifyAllDataArrival(reqIdArrayList, resultList);
    }

    /**
     * 解析动态指标推送结果
     */
    private void parseTechPush(JSONObject jsonObj, String orderKey, int newDataRequestId) {
        try {
            JSONArray array = jsonObj.optJSONArray(orderKey);
            JSONObject techObj = null;
            if (array != null && array.get(0) != null) {
                techObj = array.getJSONObject(0);
            }
            if (techObj == null) {
                return;
            }
            String stockcode = techObj.optString(KEY_STOCK_CODE);
            if (TextUtils.isEmpty(stockcode) || !stockcode.equals(this.stockCode)) {
                return;
            }
            if (techObj.has(KEY_VALUE)) {
                String value = techObj.optString(KEY_VALUE);
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                JSONObject values = new JSONObject(value);
                if (orderKey.indexOf(SEPARATOR) != -1) {
                    String[] orderKeyArray = orderKey.split(SEPARATOR);
                    if (orderKeyArray != null && orderKeyArray.length == 3) {
                        String newTechId = orderKeyArray[1];
                        String period = orderKeyArray[2];
                        if (StringUtils4.isInteger(newTechId) && StringUtils4.isInteger(period)) {
                            int techId = Integer.parseInt(newTechId);
                            int periodId = Integer.parseInt(period);
                            HttpTechData cihd = CurveDataHelper.parseHttpTechData(values, techId);
                            RequestInfo requestInfo = requestManager.findByTech(techId, periodId, stockcode,
                                    newDataRequestId);
                            if (requestInfo != null && cihd != null) {
                                sendHttpTechData(cihd, requestInfo);
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parsed data travels in a CurveNetDataModel, which DISPATCH_HTTP_TECH reads through its
     * cihd field.
     */
    private void sendHttpTechData(HttpTechData cihd, RequestInfo requestInfo) {
        Handler handler = this.dispatchHandler;
        if (handler != null && cihd != null) {
            Message message = handler.obtainMessage();
            DispatchData dispatchData = new DispatchData();
            dispatchData.requestInfo = requestInfo;
            dispatchData.type = DISPATCH_HTTP_TECH;
            CurveNetDataModel netDataModel = new CurveNetDataModel();
            netDataModel.cihd = cihd;
            dispatchData.netDataModel = netDataModel;
            message.obj = dispatchData;
            message.sendToTarget();
        }
    }

    /**
     * Picks the request for extra data: the history request's info unless this is five-day data,
     * else the last main request of an extra-data type in the list. The first record of each item
     * becomes a map, items without records are skipped, and the maps are posted under key 37082.
     * Input that is not an ArrayList still posts an empty array.
     */
    public void notifyYidongDataArrive(Object yidongData, boolean isFiveDay) {
        RequestInfo info;
        if (!isFiveDay) {
            info = historyRequest.mRequestInfo;
        } else {
            info = null;
        }
        if (isFiveDay || info == null) {
            CopyOnWriteArrayList<RequestInfo> recInfoList = requestManager.requestList;
            if (recInfoList != null) {
                for (int i = recInfoList.size() - 1; i >= 0; i--) {
                    RequestInfo requestInfo = recInfoList.get(i);
                    if (requestInfo.getCurveRequest().isMain() && CurveConfig.isYidongType(requestInfo.getRequestType())) {
                        info = requestInfo;
                        break;
                    }
                }
            }
        }
        if (info == null) {
            AppLogger.error(TAG_CURVE_DATA,
                    "curvedata_notifyYidongDataArrive(): not found mactched requestinfo..........");
            return;
        }
        SparseArray array = new SparseArray<>(1);
        if (yidongData instanceof ArrayList) {
            ArrayList<?> modelList = (ArrayList<?>) yidongData;
            int modelSize = modelList.size();
            ArrayList<HashMap<String, Object>> dataList = new ArrayList<>(modelSize);
            // Walks the list from the end, so the resulting array is in reverse order of the
            // input.
            for (int i = modelSize - 1; i >= 0; i--) {
                QuoteItem model = (QuoteItem) modelList.get(i);
                if (model != null) {
                    ArrayList<QuoteItem.YidongRecordItem> modelItems = model.getRecords();
                    if (modelItems != null && modelItems.size() > 0) {
                        int infoSize = modelItems.size();
                        HashMap<String, Object> itemMap = new HashMap<>(infoSize);
                        if (infoSize > 0) {
                            QuoteItem.YidongRecordItem modelItem = modelItems.get(0);
                            itemMap.put("id", modelItem.getId());
                            itemMap.put("time", modelItem.getTime());
                            itemMap.put("stockName", modelItem.getStockName());
                            itemMap.put("isdraw", modelItem.getIsDraw());
                            itemMap.put("selected", model.getSelected());
                        }
                        dataList.add(itemMap);
                    }
                }
            }
            array.put(37082, dataList.toArray(new HashMap[dataList.size()]));
        }
        notifyExtraHttpDataArrival(info, new CurveExtraHttpData(info.getCurveRequest().getTechId(), array));
    }

    /**
     * 当有异动数据时，通知发送消息去更新
     */
    private void notifyExtraHttpDataArrival(RequestInfo requestInfo, CurveExtraHttpData extHttpData) {
        Handler handler = this.dispatchHandler;
        if (handler != null) {
            Message message = handler.obtainMessage();
            DispatchData dispatchData = new DispatchData();
            dispatchData.type = DISPATCH_EXT_DATA;
            dispatchData.requestInfo = requestInfo;
            dispatchData.extraHttpData = extHttpData;
            message.obj = dispatchData;
            message.sendToTarget();
            AppLogger.info(TAG_CURVE_DATA, "_notifyExtraHttpDataArrival: send data with handler");
        }
    }

    private boolean isCloudTechId(int techId) {
        return techId == 7136 || techId == 7137 || techId == 7139 || techId == 7138;
    }

    public void reset() {
    }

    /**
     * Push client for one indicator id, shared through techClientMap. It holds the order key and
     * request id of its latest subscription. Replies are type-5 resources holding JSON; replies
     * without its order key, or arriving while its request id is -1, are ignored.
     */
    public class TechHttpOrderClient implements DataReceiver
    {
        public int newDataRequestId;
        public String orderKey;

        @Override
        public void receive(StuffBaseStruct stuffBase) {
            if (stuffBase instanceof StuffResourceStruct) {
                StuffResourceStruct struct = (StuffResourceStruct) stuffBase;
                if (struct.getType() == 5) {
                    try {
                        JSONObject json = new JSONObject(new String(struct.getBuffer()));
                        AppLogger.info(TAG_JITU_DATA, "receive:TechHttpOrderClient " + json.toString());
                        String orderKey = this.orderKey;
                        if (json.isNull(orderKey)) {
                            return;
                        }
                        if (newDataRequestId == -1) {
                            return;
                        }
                        parseTechPush(json, orderKey, newDataRequestId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Sends a request of the form "key=<orderKey>\r\naction=<action>\r\nstockcode=<code>\r\n",
         * with marketcode appended when available. Each call registers this client again as the
         * receiver.
         */
        public void requestTechPush(String orderKey, String stockCode, String action, int newDataRequestId,
                String targetMarketId) {
            this.orderKey = orderKey;
            this.newDataRequestId = newDataRequestId;
            StringBuffer buffer = new StringBuffer();
            buffer.append("key=");
            buffer.append(orderKey);
            buffer.append("\r\n");
            buffer.append("action=");
            buffer.append(action);
            buffer.append("\r\nstockcode=");
            buffer.append(stockCode);
            buffer.append("\r\n");
            if (HexinUtils.isMarketIdAvailable(targetMarketId)) {
                buffer.append("marketcode=");
                buffer.append(targetMarketId);
                buffer.append("\r\n");
            }
            MiddlewareProxy.request(6001, 1002, addRequestToBuffer(this), 262144, buffer.toString());
        }

        /**
         * Does nothing for a client that never subscribed, since its order key is still empty.
         */
        public void unSubscribe() {
            if (TextUtils.isEmpty(orderKey)) {
                return;
            }
            MiddlewareProxy.request(6001, 1002, addRequestToBuffer(this), 262144,
                    "key=" + orderKey + "\r\naction=unsubscribe\r\n");
        }

        @Override
        public void request() {
        }
    }

    /**
     * Per-view request state. requestMode 1 reads the cache first, 3 goes straight to the network,
     * and requestCustom sets 2 once it has sent a request. needPlusKlineCount starts at 150 until
     * updateRequestInfo sets it. requestId is assigned per batch in requestData and matched
     * against reply packages.
     */
    public class RequestInfo
    {
        public static final int TYPE_KLINE = 0;
        public static final int TYPE_FENSHI = 1;
        public static final int TYPE_SECOND = 2;
        public static final int TYPE_THIRD = 3;
        public static final int TYPE_FOURTH = 4;
        public String marketId;
        public CurveRequest syncRequest;
        public long requestTime;
        public CurveDataUnitModel unitModel;
        public StuffBaseStruct cachedStruct;
        public int requestId;
        public String pinterval;
        public String endTime;
        public int leftDays;
        public int requestMode = 1;
        public int receivedKlineCount = 0;
        public int totalKlineCount = 0;
        public int needPlusKlineCount = 150;
        public int updateType = 0;
        public boolean isSync = false;
        public int category;
        public String stockCode;
        public int period;
        public CurveRequest curveRequest;
        public EQBasicStockInfo stockInfo;

        public RequestInfo(int category, String stockCode, int period, CurveRequest curveRequest,
                EQBasicStockInfo stockInfo) {
            this.category = category;
            this.stockCode = stockCode;
            this.period = period;
            this.curveRequest = curveRequest;
            this.stockInfo = stockInfo;
        }

        /**
         * Two requests are the same when both the view id and the indicator id match;
         * removeRequests and findRequest rely on this.
         */
        public boolean isSameRequest(CurveRequest request) {
            return request != null && curveRequest != null && request.getViewId() == curveRequest.getViewId()
                    && request.getTechId() == curveRequest.getTechId();
        }

        public void setCurveRequest(CurveRequest curveRequest) {
            this.curveRequest = curveRequest;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        public void setUpdateType(int updateType) {
            this.updateType = updateType;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public void setNeedPlusKlineCount(int needPlusKlineCount) {
            this.needPlusKlineCount = needPlusKlineCount;
        }

        public int getReceivedKlineCount() {
            return receivedKlineCount;
        }

        public CurveRequest getCurveRequest() {
            return curveRequest;
        }

        public int getRequestId() {
            return requestId;
        }

        public int getUpdateType() {
            return updateType;
        }

        public int getRequestType() {
            CurveRequest request = this.curveRequest;
            return request == null ? -1 : request.getRequestType();
        }

        public StuffBaseStruct getCachedStruct() {
            return cachedStruct;
        }

        public String getStockCode() {
            return stockCode;
        }

        public EQBasicStockInfo getStockInfo() {
            return stockInfo;
        }

        public int getPeriod() {
            return period;
        }

        public int getNeedPlusKlineCount() {
            return needPlusKlineCount;
        }

        public CurveRequest getSyncRequest() {
            return syncRequest;
        }

        public boolean isSync() {
            return isSync;
        }

        public CurveDataUnitModel getUnitModel() {
            return unitModel;
        }

        public void setSyncRequest(CurveRequest syncRequest) {
            this.syncRequest = syncRequest;
        }

        public int getLeftDays() {
            return leftDays;
        }

        public int getTotalKlineCount() {
            return totalKlineCount;
        }

        public String getPinterval() {
            return pinterval;
        }

        /**
         * A "quan" parameter overrides the runtime default, and a missing runtime manager gives 0.
         * A parameter that is not numeric makes Integer.valueOf throw NumberFormatException.
         */
        public int getQuanStatus() {
            if (MiddlewareProxy.getmRuntimeDataManager() == null) {
                AppLogger.error(TAG_CURVE_DATA, "curvedata_getQuanStatus:getmRuntimeDataManager NULL");
                return 0;
            }
            int defaultStatus = MiddlewareProxy.getmRuntimeDataManager().getCurveRuntimeDataStruct().getQuanStatus();
            HashMap<String, String> params = curveRequest.getParams();
            return params.containsKey("quan") ? Integer.valueOf(params.get("quan")).intValue() : defaultStatus;
        }

        public int getCategory() {
            return category;
        }

        public void setTotalKlineCount(int totalKlineCount) {
            this.totalKlineCount = totalKlineCount;
        }

        public void setReceivedKlineCount(int receivedKlineCount) {
            this.receivedKlineCount = receivedKlineCount;
        }

        public void setStockInfo(EQBasicStockInfo stockInfo) {
            this.stockInfo = stockInfo;
        }

        public void setPinterval(String pinterval) {
            this.pinterval = pinterval;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setUnitModel(CurveDataUnitModel unitModel) {
            this.unitModel = unitModel;
        }

        public void setCachedStruct(StuffBaseStruct cachedStruct) {
            this.cachedStruct = cachedStruct;
        }

        public void setSync(boolean isSync) {
            this.isSync = isSync;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * Values below 1 become 1; for example, 0 is stored as 1.
         */
        public void setLeftDays(int leftDays) {
            if (leftDays <= 0) {
                this.leftDays = 1;
            } else {
                this.leftDays = leftDays;
            }
        }
    }

    /**
     * Bound to handlerThread's looper by the constructor; every message it handles must carry a
     * DispatchData in obj.
     */
    public class DispatchHandler extends Handler
    {
        public DispatchHandler() {
        }

        public DispatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (CurveDataManager.LOCK) {
                DispatchData data = (DispatchData) msg.obj;
                int type = data.type;
                RequestInfo requestInfo = data.requestInfo;
                switch (type) {
                    case DISPATCH_NORMAL:
                    {
                        AppLogger.info(TAG_CURVE_DATA, "CurveDataManager_dispatchMessage():DISPATCH_NORMAL");
                        StuffCurveStruct stuffCurveStruct = data.struct;
                        // Time-sharing packages take the time-sharing path and others the kline
                        // path. Afterwards the dispatched flag is set, so saved extra data for
                        // this request id can be replayed.
                        if (requestInfo.getCategory() == 1) {
                            applyNormalStruct(stuffCurveStruct, false, requestInfo);
                        } else {
                            handleNormalData(stuffCurveStruct, false, requestInfo);
                        }
                        CurveDataManager.this.requestManager.isDataDispatched = true;
                        resendSavedExtHttpData(requestInfo);
                        break;
                    }
                    case DISPATCH_NET_TECH:
                    {
                        CurveNetDataModel dataModel = data.netDataModel;
                        int techType = data.techType;
                        CurveDataManager.this.requestNetDataResult(dataModel, requestInfo, techType);
                        break;
                    }
                    case DISPATCH_TECH_CONFIG:
                        CurveDataManager.this.checkRequestSupport(requestInfo);
                        break;
                    case DISPATCH_WEBTECH:
                    {
                        ArrayList<String> itemDates = data.itemDates;
                        ArrayList<String> itemTypes = data.itemTypes;
                        AppLogger.debug(TAG_CURVE_DATA, "DISPATCH_WEBTECH Itemdate:"
                                + (itemDates != null ? (Object) Integer.valueOf(itemDates.size()) : "null")
                                + " ItemType:"
                                + (itemTypes != null ? (Object) Integer.valueOf(itemTypes.size()) : "null"));
                        CurveDataManager.this.transformWebTechData(requestInfo, itemDates, itemTypes);
                        break;
                    }
                    case DISPATCH_SIGNAL:
                    {
                        HashMap<String, String> signals = data.signalMap;
                        int requestFlag = data.requestFlag;
                        // Signals are applied only to time-sharing requests.
                        if (requestInfo.getCategory() == 1) {
                            applySignalMap(signals, requestFlag, false, requestInfo);
                        }
                        break;
                    }
                    case DISPATCH_HTTP_TECH:
                    {
                        HttpTechData cihd = data.netDataModel.cihd;
                        updateHttpTechData(cihd, requestInfo);
                        break;
                    }
                    case DISPATCH_FIVE_DAY:
                    {
                        StuffCurveStruct struct = data.struct;
                        CopyOnWriteArrayList<RequestInfo> requestList = data.requestList;
                        if (requestInfo.getCategory() == 1) {
                            transformFiveDayData(struct, requestInfo, requestList);
                        }
                        break;
                    }
                    case DISPATCH_INSERT:
                    {
                        if (requestInfo == null) {
                            return;
                        }
                        StuffCurveStruct struct = data.struct;
                        CopyOnWriteArrayList<RequestInfo> requestList = data.requestList;
                        // Kline inserts pass fileInserted as the filter flag; time-sharing inserts
                        // always pass true.
                        boolean fileInserted = data.fileInserted;
                        if (requestInfo.getCategory() == 0) {
                            CurveDataManager.this.dispatchStuffData(struct, requestList, fileInserted);
                            break;
                        }
                        if (requestInfo.getCategory() == 1) {
                            CurveDataManager.this.dispatchFenShiData(struct, requestList, true);
                        }
                        break;
                    }
                    case DISPATCH_EXT_DATA:
                    {
                        CurveExtraHttpData extraHttpData = data.extraHttpData;
                        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                        // If normal data has been dispatched since the last requestData, the extra
                        // data is transformed now and the saved copy is cleared on success.
                        // Otherwise it is saved for resendSavedExtHttpData.
                        if (CurveDataManager.this.requestManager.isDataDispatched) {
                            AppLogger.info(TAG_CURVE_DATA, "curvedata_handleMessage: yidong data transformed ....");
                            boolean transformed = transformExtraHttpData(requestInfo, extraHttpData);
                            if (runtimeDataManager != null && transformed) {
                                runtimeDataManager.saveExtHttpData(null);
                            }
                            break;
                        }
                        // 数据尚未分发，先保存异动数据
                        AppLogger.info(TAG_CURVE_DATA, "curvedata_handleMessage: yidong data saved ....");
                        if (runtimeDataManager != null) {
                            runtimeDataManager.saveExtHttpData(data);
                        }
                        break;
                    }
                    case DISPATCH_KCB:
                    {
                        // extraObject carries the panhou data model; no other branch reads that
                        // field.
                        KCBPanhouQushiClient.DataModel panhouData = (KCBPanhouQushiClient.DataModel) data.extraObject;
                        transformKcbData(requestInfo, panhouData);
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
        }
    }

    /**
     * Owns the list of live requests, the last update type and the flag that lets extra HTTP data
     * be transformed. Finders match reply packages to requests by code, period, indicator, request
     * id and main or sub side.
     */
    public class RequestManager
    {
        public CopyOnWriteArrayList<RequestInfo> requestList;
        public int updateType;
        public boolean isDataDispatched;

        /**
         * The sync request copies the view and request type of the main request, is marked main,
         * and uses the application-wide indicator id.
         */
        private CurveRequest createSyncRequest(CurveRequest curveRequest) {
            CurveRequest result = new CurveRequest();
            result.setVid(curveRequest.getViewId());
            result.setRid(curveRequest.getRequestType());
            result.setMain(true);
            result.setTechId(HexinApplication.getHxApplication().getTechId());
            result.setExtra(curveRequest.getExtra());
            return result;
        }

        /**
         * 根据 viewId 查找 requestinfo
         */
        private RequestInfo findByViewId(int viewId) {
            for (RequestInfo info : requestList) {
                if (info.getCurveRequest() != null && info.getCurveRequest().getViewId() == viewId) {
                    return info;
                }
            }
            return null;
        }

        /**
         * Only main kline requests get a sync request; others are returned unchanged.
         */
        private RequestInfo attachSyncRequest(RequestInfo requestInfo) {
            if (requestInfo.getCategory() == 0 && requestInfo.getCurveRequest().isMain()) {
                requestInfo.setSyncRequest(createSyncRequest(requestInfo.getCurveRequest()));
                requestInfo.setSync(true);
            }
            return requestInfo;
        }

        /**
         * Removes the shared push client for this id, so every manager loses that subscription.
         */
        public void unsubscribeTech(int techId) {
            if (isPushTech(techId)) {
                synchronized (CurveDataManager.techClientMap) {
                    TechHttpOrderClient client = CurveDataManager.techClientMap.get(techId);
                    if (client != null) {
                        client.unSubscribe();
                        CurveDataManager.techClientMap.remove(Integer.valueOf(techId));
                        InstanceRegistry.unregister(client);
                    }
                }
            }
        }

        /**
         * 设置请求信息
         */
        public CopyOnWriteArrayList<RequestInfo> updateRequestInfo(ArrayList<CurveRequest> reqList, int type) {
            if (reqList != null && reqList.size() != 0) {
                AppLogger.debug(TAG_CURVE_DATA,
                        "curvedata_updateReqInfo:reqList.size=" + reqList.size() + " type=" + type);
                if (requestList == null) {
                    requestList = new CopyOnWriteArrayList<>();
                }
                CurveDataManager.this.curveState.getStateCache().clear();
                String period;
                String code;
                int existingCount;
                int requestMode;
                if (type == 0) {
                    period = "-1";
                    code = "";
                    requestMode = 1;
                    existingCount = 0;
                    requestList.clear();
                    unsubscribeAllTechs();
                    CurveDataManager.this.clearHistoryRequest();
                } else if (type == 1) {
                    int requestId = InstanceRegistry.unregister(subUintRequest);
                    if (requestId != -1) {
                        MiddlewareProxy.justClearTempRequestList(frameId, requestId);
                    }
                    removeChangedRequests(reqList);
                    period = "-1";
                    code = "";
                    requestMode = 3;
                    existingCount = 0;
                } else if (type == 2) {
                    requestList.clear();
                    unsubscribeAllTechs();
                    period = "-1";
                    code = "";
                    requestMode = 1;
                    existingCount = 0;
                } else if (type == 3) {
                    period = "-1";
                    code = "";
                    requestMode = 3;
                    existingCount = 0;
                } else if (type == 4) {
                    period = "-1";
                    code = "";
                    existingCount = 0;
                    // Counts the points of any existing base file before the list is cleared,
                    // because the cleared list can no longer find it.
                    for (CurveRequest curveRequest : reqList) {
                        if (curveRequest.getParams().containsKey(KEY_STOCK_CODE)) {
                            code = curveRequest.getParams().get(KEY_STOCK_CODE);
                        }
                        if (curveRequest.getParams().containsKey("period")) {
                            period = curveRequest.getParams().get("period");
                        }
                        StuffCurveStruct stuff = CurveDataManager.this.requestManager.findBaseFile(code, period);
                        if (stuff != null) {
                            existingCount = stuff.getTotalPoint();
                        }
                    }
                    removeRequests(reqList);
                    requestMode = 3;
                    requestList.clear();
                    unsubscribeAllTechs();
                    CurveDataManager.this.clearHistoryRequest();
                } else if (type == 5) {
                    requestList.clear();
                    int mainId = InstanceRegistry.unregister(mainUintRequest);
                    if (mainId != -1) {
                        MiddlewareProxy.justClearTempRequestList(frameId, mainId);
                    }
                    int subId = InstanceRegistry.unregister(subUintRequest);
                    if (subId != -1) {
                        MiddlewareProxy.justClearTempRequestList(frameId, subId);
                    }
                    CurveDataManager.this.clearHistoryRequest();
                    period = "-1";
                    code = "";
                    requestMode = 3;
                    existingCount = 0;
                } else {
                    period = "-1";
                    code = "";
                    requestMode = 1;
                    existingCount = 0;
                }
                updateType = type;
                CopyOnWriteArrayList<RequestInfo> result = new CopyOnWriteArrayList<>();
                String pinterval = "1";
                String marketId = "-1";
                // Parameters carry over between requests in the batch; for example, a second
                // request without "period" takes the first one's period.
                for (CurveRequest curveRequest : reqList) {
                    EQBasicStockInfo basicStockInfo;
                    if (curveRequest.getParams().containsKey(KEY_STOCK_CODE)) {
                        code = curveRequest.getParams().get(KEY_STOCK_CODE);
                        String stockName = curveRequest.getParams().get("stockname");
                        String stockMarketId = curveRequest.getParams().get("marketid");
                        basicStockInfo = new EQBasicStockInfo(stockName, code, stockMarketId);
                    } else {
                        basicStockInfo = null;
                    }
                    if (curveRequest.getParams().containsKey("period")) {
                        period = curveRequest.getParams().get("period");
                    }
                    if (curveRequest.getParams().containsKey("marketid")) {
                        marketId = curveRequest.getParams().get("marketid");
                    }
                    if (curveRequest.getParams().containsKey("pinterval")) {
                        pinterval = curveRequest.getParams().get("pinterval");
                    }
                    RequestInfo newInfo = new RequestInfo(getRequestCategory(curveRequest.getRequestType()), code,
                            Integer.parseInt(period), curveRequest, basicStockInfo);
                    if (curveRequest.getParams().containsKey("endtime")) {
                        newInfo.setEndTime(curveRequest.getParams().get("endtime"));
                    }
                    if (curveRequest.getParams().containsKey("leftdays")) {
                        String leftDays = curveRequest.getParams().get("leftdays");
                        if (StringUtils4.isNumeric(leftDays)) {
                            newInfo.setLeftDays(Integer.parseInt(leftDays));
                        }
                    }
                    RequestInfo reqInfo;
                    // Under type 3 an existing matching request is taken out of the list and
                    // re-added below, so its model and base file survive.
                    if (type == 3 && (reqInfo = findRequest(curveRequest)) != null) {
                        requestList.remove(reqInfo);
                    } else {
                        reqInfo = newInfo;
                    }
                    reqInfo.marketId = marketId;
                    reqInfo.pinterval = pinterval;
                    reqInfo.setUpdateType(type);
                    // Extra-data, history and KCB types force mode 3. The mode variable is shared
                    // across the loop, so every later request in the batch uses mode 3 as well.
                    if (requestMode != 3 && (CurveConfig.isYidongType(reqInfo.getRequestType())
                            || CurveConfig.isHistoryType(reqInfo.getRequestType())
                            || CurveConfig.isKcbPanhouType(reqInfo.getRequestType()))) {
                        requestMode = 3;
                    }
                    reqInfo.requestMode = requestMode;
                    if (reqInfo.getCategory() == 0) {
                        // A kline period of "-1" is replaced by the runtime period for the market,
                        // and the period and quan are written back into the request parameters
                        // that requestCustom reads.
                        if (TextUtils.equals("-1", period) && MiddlewareProxy.getmRuntimeDataManager() != null) {
                            period = "" + MiddlewareProxy.getmRuntimeDataManager().getCurveRuntimeDataStruct()
                                    .getPeriod(marketId);
                        }
                        reqInfo.setPeriod(Integer.parseInt(period));
                        curveRequest.getParams().put("period", period);
                        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
                            int quan = MiddlewareProxy.getmRuntimeDataManager().getCurveRuntimeDataStruct()
                                    .getQuanStatus();
                            if (!GainFormatUtil.isSpecialRequestType(reqInfo.getRequestType())) {
                                curveRequest.getParams().put("quan", "" + quan);
                            }
                        }
                    }
                    reqInfo.setUpdateType(type);
                    if (requestMode != 3 && (CurveConfig.isYidongType(reqInfo.getRequestType())
                            || CurveConfig.isHistoryType(reqInfo.getRequestType()))) {
                        requestMode = 3;
                    }
                    reqInfo.requestMode = requestMode;
                    // Under type 1, main requests are not added back; only sub requests are
                    // re-created.
                    if (type != 1 || !curveRequest.isMain()) {
                        if (isSyncSupported(reqInfo, code, period)
                                && !GainFormatUtil.isSpecialRequestType(reqInfo.getRequestType())) {
                            reqInfo = attachSyncRequest(reqInfo);
                        } else {
                            reqInfo.setSync(false);
                        }
                        result.add(reqInfo);
                        requestList.add(reqInfo);
                        AppLogger.debug(TAG_CURVE_DATA,
                                "curvedata_new add  requestInfo.techid=" + reqInfo.getCurveRequest().getTechId());
                        curveRequest.setReady(true);
                    }
                    StuffCurveStruct stuff = CurveDataManager.this.requestManager.findBaseFile(code, period);
                    if (stuff != null && type != 4) {
                        existingCount = stuff.getTotalPoint();
                    }
                    // For example, with klinecounts 200 and 300 in the batch and an existing base
                    // file of 150 points under type 3, the need is 300, the total 450 and
                    // needPlusKlineCount 300. Under type 4, needPlusKlineCount would be the total.
                    // Type 37 always gets 64.
                    int totalNeedCount = getMaxKlineCount(reqList);
                    int totalKCount = totalNeedCount + existingCount;
                    reqInfo.setTotalKlineCount(totalKCount);
                    if (reqInfo.getRequestType() == 37) {
                        reqInfo.setNeedPlusKlineCount(64);
                    } else if (type != 4) {
                        reqInfo.setNeedPlusKlineCount(totalNeedCount);
                    } else {
                        reqInfo.setNeedPlusKlineCount(totalKCount);
                    }
                    // Sub requests under type 1 carry the existing base file, which query
                    // dispatches at once, and their total is just the need.
                    if (!curveRequest.isMain() && 1 == type) {
                        reqInfo.setCachedStruct(stuff);
                        reqInfo.setTotalKlineCount(totalNeedCount);
                    }
                }
                return result;
            }
            AppLogger.debug(TAG_CURVE_DATA, "curvedata_updateReqInfo:reqList == NULL");
            return null;
        }

        public boolean isFilterDisabled(RequestInfo info) {
            if (info != null) {
                CurveRequest request = info.getCurveRequest();
                if (request != null) {
                    return request.isFilterDisabled();
                }
            }
            return false;
        }

        /**
         * 移除单元模块的相关请求指标列表
         */
        public void removeRequests(ArrayList<CurveRequest> reqList) {
            if (requestList != null && reqList != null) {
                for (CurveRequest curveRequest : reqList) {
                    RequestInfo reqInfo = findByViewId(curveRequest.getViewId());
                    if (reqInfo != null && reqInfo.isSameRequest(curveRequest)) {
                        unsubscribeTech(curveRequest.getTechId());
                        requestList.remove(reqInfo);
                    }
                }
            }
        }

        /**
         * Sync needs a main kline request whose period is 5 or 6 (read from the parameter) or 3 or
         * 4 (read from the request), a code that passes isAStockCode, and cfxf status 1. Without a
         * runtime manager the status is 2, so sync is off.
         */
        private boolean isSyncSupported(RequestInfo reqInfo, String savedCode, String inParam) {
            int cfxfStatus = MiddlewareProxy.getmRuntimeDataManager() != null
                    ? MiddlewareProxy.getmRuntimeDataManager().getCfxfStatus() : 2;
            return reqInfo.getCategory() == 0 && reqInfo.getCurveRequest().isMain()
                    && (Integer.parseInt(inParam) == 5 || Integer.parseInt(inParam) == 6 || reqInfo.getPeriod() == 3
                    || reqInfo.getPeriod() == 4)
                    && CurveDataManager.this.isAStockCode(savedCode) && cfxfStatus == 1;
        }

        public int getUpdateType() {
            return updateType;
        }

        public int getTechId(RequestInfo requestInfo) {
            if (requestInfo != null) {
                CurveRequest curveRequest = requestInfo.getCurveRequest();
                if (curveRequest != null) {
                    return curveRequest.getTechId();
                }
            }
            return -1;
        }

        public int getKlineCount(RequestInfo reqInfo) {
            HashMap<String, String> info = reqInfo.getCurveRequest().getParams();
            return info != null && info.containsKey("klinecount") ? Integer.parseInt(info.get("klinecount")) : 0;
        }

        /**
         * Removes requests whose view is being given a different indicator. For kline requests it
         * also drops the push subscription and flushes a pending charge request under its request
         * id.
         */
        public void removeChangedRequests(ArrayList<CurveRequest> reqList) {
            if (requestList != null && reqList != null) {
                for (CurveRequest curveRequest : reqList) {
                    RequestInfo reqInfo = findByViewId(curveRequest.getViewId());
                    if (reqInfo != null && !reqInfo.isSameRequest(curveRequest)) {
                        requestList.remove(reqInfo);
                        if (reqInfo.getCategory() == 0) {
                            unsubscribeTech(reqInfo.getCurveRequest().getTechId());
                            if (isChargeTechRequest(reqInfo) && reqInfo.getRequestId() != -1) {
                                MiddlewareProxy.requestFlushTempReqbuf(false, reqInfo.getRequestId(), true);
                            }
                        }
                    }
                }
            }
        }

        public void setUpdateType(int updateType) {
            this.updateType = updateType;
        }

        public CopyOnWriteArrayList<RequestInfo> getRequestList() {
            return requestList;
        }

        /**
         * 根据数据包的请求号判定数据是否过期
         */
        public boolean checkValidPackageId(StuffCurveStruct stuff, CurveDataUnitModel unitData) {
            if (stuff != null && !stuff.isLocalData()) {
                Object curObject = stuff.getExtData(32772);
                if (curObject instanceof Integer) {
                    int curFileNum = (Integer) curObject;
                    if (stuff.isRealData()) {
                        int fileDataId = unitData.getFileDataId();
                        if (fileDataId != curFileNum) {
                            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                            if (runtimeDataManager != null
                                    && curFileNum == runtimeDataManager.getRealDataFenshiPackageId()) {
                                unitData.setFileDataId(curFileNum);
                                fileDataId = curFileNum;
                            }
                        }
                        AppLogger.info("RealdataId", "checkVaildRealPackgeId_fileDataId = " + curFileNum
                                + "modelFileDataId = " + fileDataId + "return = " + (fileDataId == curFileNum));
                        return fileDataId == curFileNum;
                    }
                    unitData.setFileDataId(curFileNum);
                }
            }
            return true;
        }

        /**
         * 根据请求号返回该请求的请求信息列表
         */
        public CopyOnWriteArrayList<RequestInfo> getRequestsById(int packageId) {
            CopyOnWriteArrayList<RequestInfo> list = requestList;
            if (list == null || list.size() == 0) {
                requestList = new CopyOnWriteArrayList<>();
            }
            CopyOnWriteArrayList<RequestInfo> result = new CopyOnWriteArrayList<>();
            for (RequestInfo info : requestList) {
                if (info.getRequestId() == packageId) {
                    result.add(info);
                }
            }
            return result;
        }

        /**
         * The largest "klinecount" among the requests, or 0 if none has one. The loop variable is
         * not reset, but that never raises the maximum.
         */
        public int getMaxKlineCount(ArrayList<CurveRequest> requests) {
            int maxKlineCount = 0;
            if (requests != null && requests.size() != 0) {
                int klineCount = 0;
                for (CurveRequest curveRequest : requests) {
                    HashMap<String, String> info = curveRequest.getParams();
                    if (info != null && info.containsKey("klinecount")) {
                        klineCount = Integer.parseInt(info.get("klinecount"));
                    }
                    if (maxKlineCount < klineCount) {
                        maxKlineCount = klineCount;
                    }
                }
            }
            return maxKlineCount;
        }

        public int getMaxKlineCountOfInfos(CopyOnWriteArrayList<RequestInfo> requests) {
            int maxKlineCount = 0;
            if (requests != null && requests.size() != 0) {
                int klineCount = 0;
                for (RequestInfo requestInfo : requests) {
                    if (requestInfo.getCurveRequest() == null) {
                        continue;
                    }
                    HashMap<String, String> info = requestInfo.getCurveRequest().getParams();
                    if (info != null && info.containsKey("klinecount")) {
                        klineCount = Integer.parseInt(info.get("klinecount"));
                    }
                    if (maxKlineCount < klineCount) {
                        maxKlineCount = klineCount;
                    }
                }
            }
            return maxKlineCount;
        }

        public RequestInfo findRequest(CurveRequest curveRequest) {
            CopyOnWriteArrayList<RequestInfo> list = requestList;
            if (list != null && curveRequest != null) {
                for (RequestInfo info : list) {
                    if (info != null && info.isSameRequest(curveRequest)) {
                        return info;
                    }
                }
            }
            return null;
        }

        public void clear() {
            CopyOnWriteArrayList<RequestInfo> list = requestList;
            if (list != null) {
                list.clear();
            }
        }

        /**
         * A package fails when its string ext item 4 differs from the request's code, or its
         * Integer ext item 32769 differs from the request's period. Missing items pass, and null
         * input fails.
         */
        public boolean matchesStockAndPeriod(StuffCurveStruct stuffCurveStruct, RequestInfo requestInfo) {
            if (stuffCurveStruct != null && requestInfo != null) {
                String code = requestInfo.getStockCode();
                if (stuffCurveStruct.containsData(4)) {
                    Object extData = stuffCurveStruct.getExtData(4);
                    if (extData instanceof String && !code.equals((String) extData)) {
                        return false;
                    }
                }
                int period = requestInfo.getPeriod();
                if (stuffCurveStruct.containsData(32769)) {
                    Object extData = stuffCurveStruct.getExtData(32769);
                    if (extData instanceof Integer && ((Integer) extData).intValue() != period) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * 是否为默认复权的日线请求
         */
        public boolean isDefaultDayKline(RequestInfo reqInfo) {
            HashMap<String, String> info = reqInfo.getCurveRequest().getParams();
            if (info != null) {
                String quan;
                if (info.containsKey("quan")) {
                    quan = info.get("quan");
                } else {
                    quan = "10";
                }
                String period;
                if (info.containsKey("period")) {
                    period = info.get("period");
                } else {
                    period = null;
                }
                if (quan != null && Integer.parseInt(quan) == 10 && period != null && Integer.parseInt(period) == 5) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Among main requests for this code and period that already hold a base file, returns the
         * one with the most points. On a tie the first one found is kept.
         */
        public StuffCurveStruct findBaseFile(String code, String period) {
            CopyOnWriteArrayList<RequestInfo> list = requestList;
            StuffCurveStruct result = null;
            if (list == null) {
                return null;
            }
            for (RequestInfo info : list) {
                if (info.getCurveRequest() != null && info.getCurveRequest().isMain()
                        && matchesCodeAndPeriod(info, code, period) && info.getUnitModel() != null
                        && info.getUnitModel().getCurveObj() != null
                        && info.getUnitModel().getCurveObj().getBaseFile() != null) {
                    if (result == null) {
                        result = info.getUnitModel().getCurveObj().getBaseFile();
                        continue;
                    }
                    if (result.getTotalPoint() < info.getUnitModel().getCurveObj().getBaseFile().getTotalPoint()) {
                        result = info.getUnitModel().getCurveObj().getBaseFile();
                    }
                }
            }
            return result;
        }

        /**
         * The period is compared as text, so "05" does not match a request whose period is 5.
         */
        private boolean matchesCodeAndPeriod(RequestInfo info, String code, String period) {
            if (info != null && code != null && period != null) {
                String infoPeriod = String.valueOf(info.getPeriod());
                if (code.equals(info.getStockCode()) && period.equals(infoPeriod)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 根据数据包查找对应的请求
         */
        public RequestInfo findByStruct(StuffCurveStruct stuff, boolean isMaincurve) {
            RequestInfo temp = null;
            if (stuff == null) {
                return null;
            }
            Object periodObject;
            int period;
            if (stuff.containsData(32769) && (periodObject = stuff.getExtData(32769)) instanceof Integer) {
                period = (Integer) periodObject;
            } else {
                period = -1;
            }
            Object codeObject;
            String code;
            if (stuff.containsData(4) && (codeObject = stuff.getExtData(4)) instanceof String) {
                code = (String) codeObject;
            } else {
                code = "";
            }
            Object techObject;
            String techInfo;
            if (stuff.containsData(33282) && (techObject = stuff.getExtData(33282)) instanceof String) {
                techInfo = "tech=" + (String) techObject;
            } else {
                techInfo = "";
            }
            for (RequestInfo model : requestList) {
                String code2 = model.getStockCode();
                int period2 = model.getPeriod();
                String techInfo2 = model.getCurveRequest() != null
                        ? CurveDataHelper.getTechRequestParam(model.getCurveRequest().getTechId()) : "";
                int requestId = model.getRequestId();
                if (code.equals(code2) && techInfo.equals(techInfo2) && period2 == period
                        && (stuff.getRequestId() == requestId || stuff.isRealData() && stuff.getRequestId() == -1)
                        && (isMaincurve && model.getCurveRequest().isMain()
                        || !isMaincurve && !model.getCurveRequest().isMain())) {
                    temp = model;
                    break;
                }
            }
            return temp;
        }

        /**
         * Sync requests match only as main requests whose own or sync indicator equals the id;
         * other requests must match their own indicator. Code, period and request id must match in
         * both cases.
         */
        public RequestInfo findByTech(int techId, int period, String stockCode, int requestId) {
            if (techId >= 0 && period >= 0 && !TextUtils.isEmpty(stockCode)) {
                for (RequestInfo requestInfo : requestList) {
                    String stockId2 = requestInfo.getStockCode();
                    int period2 = requestInfo.getPeriod();
                    if (stockCode.equals(stockId2) && period2 == period && requestInfo.getRequestId() == requestId) {
                        if (requestInfo.isSync()) {
                            if (requestInfo.getCurveRequest().isMain()
                                    && (requestInfo.getCurveRequest().getTechId() == techId
                                    || requestInfo.getSyncRequest() != null
                                    && requestInfo.getSyncRequest().getTechId() == techId
                                    && requestId == requestInfo.getRequestId())) {
                                return requestInfo;
                            }
                            continue;
                        }
                        if (requestInfo.getCurveRequest().getTechId() == techId
                                && requestId == requestInfo.getRequestId()) {
                            return requestInfo;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Matches text replies by request id and side only.
         */
        public RequestInfo findByTextStruct(StuffTextStruct stuff, boolean isMaincurve) {
            Iterator<RequestInfo> iterator = requestList.iterator();
            RequestInfo model;
            while (iterator.hasNext()) {
                model = iterator.next();
                int requestId = model.getRequestId();
                if (stuff.getRequestId() == requestId && (isMaincurve && model.getCurveRequest().isMain()
                        || !isMaincurve && !model.getCurveRequest().isMain())) {
                    return model;
                }
            }
            model = null;
            return model;
        }
    }

    /**
     * 机图信号的客户端
     */
    public class JituClient implements DataReceiver
    {
        @Override
        public void receive(StuffBaseStruct stuff) {
            if (stuff instanceof StuffResourceStruct) {
                StuffResourceStruct struct = (StuffResourceStruct) stuff;
                if (struct.getType() == 5) {
                    try {
                        JSONObject json = new JSONObject(new String(struct.getBuffer()));
                        AppLogger.info(TAG_JITU_DATA, "receive: " + json.toString());
                        if (json.has(KEY_JITU)) {
                            CurveDataManager.this.onReceiveJituData(struct.getBuffer());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void request() {
        }
    }

    /**
     * Sender and receiver for sub-chart indicators. Charge indicators go to the middleware, cloud
     * indicators (7136 to 7139) go through a purchase check and a parameter download, and other
     * web indicators load net-tech data.
     */
    public class CurveSubUintRequest implements DataReceiver, AuthProductBuyRequest.NotifyListener
    {
        /**
         * Only 7136, 7137, 7138 and 7139 have a local name; any other id sends nothing.
         */
        private void requestCloundTech(int techId, RequestInfo requestInfo) {
            String localTechName;
            switch (techId) {
                case 7136:
                    localTechName = "macd";
                    break;
                case 7137:
                    localTechName = "kdj";
                    break;
                case 7138:
                    localTechName = "wr";
                    break;
                case 7139:
                    localTechName = "rsi";
                    break;
                default:
                    localTechName = null;
                    break;
            }
            if (localTechName != null) {
                requestMacdCloudAndWorkTask(requestInfo, localTechName, techId);
            }
        }

        /**
         * Runs on the thread pool. Only period 5 with a code downloads cloud parameters. Each line
         * that has sync parameter names is hidden when the parameters contain "NONE"; when all its
         * names are present it receives those parameters, with missing or "null" values left at 0.
         * These line edits happen on the pool thread before DISPATCH_WEBTECH is posted.
         */
        private void requestMacdCloudAndWorkTask(final RequestInfo requestInfo, final String techName, int techId) {
            final String code = requestInfo.getStockCode();
            final int period = requestInfo.getPeriod();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    int currentPeriod = period;
                    ArrayList<String> itemDates = null;
                    IndicatorParam param;
                    if (currentPeriod == 5 && code != null) {
                        String url = HexinApplication.getHxApplication().getResources()
                                .getString(com.evtanix.plat.android.R.string.macd_cloud_param_request_url);
                        StringBuffer buffer = new StringBuffer();
                        String prefix;
                        String rest;
                        // The file path is the first three characters, the rest and the full code;
                        // for example, "300123" gives "300/123/300123.txt". A code of three or
                        // fewer characters gives just "<code>/<code>.txt".
                        if (code.length() > 3) {
                            prefix = code.substring(0, 3);
                            rest = code.substring(3);
                        } else {
                            prefix = code;
                            rest = null;
                        }
                        buffer.append(prefix);
                        buffer.append("/");
                        if (rest != null) {
                            buffer.append(rest);
                            buffer.append("/");
                        }
                        param = CurveCloudRequest.requestCurve(url + buffer.append(code).append(".txt").toString(), techName);
                    } else {
                        param = null;
                    }
                    HashMap<String, String> params = CurveDataHelper.getUserTechParams(param, techName);
                    ArrayList<String> itemTypes;
                    if (param != null && param.itemDates != null && param.itemTypes != null) {
                        itemDates = new ArrayList<>();
                        itemTypes = new ArrayList<>();
                        itemDates.addAll(param.itemDates);
                        itemTypes.addAll(param.itemTypes);
                    } else {
                        AppLogger.error(TAG_CURVE_DATA, "itemDate_cloud = null &&  itemType_cloud = null");
                        itemTypes = null;
                    }
                    List<TechLine> techLines = requestInfo.getUnitModel().getTechLines();
                    if (techLines != null) {
                        for (TechLine line : techLines) {
                            CurveLineParser.EQCurveLineDesc lineDesc = line.getLineDesc();
                            String[] syncParamName = lineDesc.getSyncParamName();
                            if (syncParamName != null && params.containsKey("NONE")) {
                                line.setHide(true);
                                continue;
                            }
                            if (syncParamName != null && params.size() != 0
                                    && CurveDataHelper.containsAllParams(params, syncParamName)) {
                                int[] techParams = new int[syncParamName.length];
                                for (int i = 0; i < syncParamName.length; i++) {
                                    String value = params.get(syncParamName[i]);
                                    if (value != null && !value.contains("null")) {
                                        techParams[i] = Integer.parseInt(params.get(syncParamName[i]));
                                    }
                                }
                                lineDesc.setTechParam(techParams);
                            }
                        }
                    }
                    Handler handler = dispatchHandler;
                    if (handler == null) {
                        return;
                    }
                    Message message = handler.obtainMessage();
                    DispatchData dispatchData = new DispatchData();
                    dispatchData.requestInfo = requestInfo;
                    dispatchData.itemDates = itemDates;
                    dispatchData.itemTypes = itemTypes;
                    dispatchData.type = DISPATCH_WEBTECH;
                    message.obj = dispatchData;
                    message.sendToTarget();
                }
            });
        }

        /**
         * Non-cloud indicators go to requestNetTech. For cloud indicators nothing happens without
         * user info. Accounts not starting with "mt_" that lack the right and haven't asked yet
         * send a purchase request, and notifyDataReceive continues later. All other users request
         * the cloud data directly.
         */
        private void requestWebTech(RequestInfo requestInfo, int techId) {
            if (requestInfo == null) {
                return;
            }
            if (techId != 7136 && techId != 7137 && techId != 7138 && techId != 7139) {
                requestNetTech(requestInfo, techId);
                return;
            }
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                String userName = userInfo.getUserName();
                // 只有非 mt_ 账号需要鉴权
                if (userName != null && !userName.startsWith("mt_")) {
                    RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
                    if (runtimeManager != null) {
                        AuthProductBuyRequest request = new AuthProductBuyRequest();
                        int requestProductid;
                        switch (techId) {
                            case 7136:
                                if (!runtimeManager.isSendMACDAuthProductBuyRequest() && !userInfo.isMacdAuth()) {
                                    requestProductid = 206;
                                    break;
                                }
                                requestProductid = -1;
                                break;
                            case 7137:
                                if (!runtimeManager.isSendKDJAuthProductBuyRequest() && !userInfo.isKdjAuth()) {
                                    requestProductid = 213;
                                    break;
                                }
                                requestProductid = -1;
                                break;
                            case 7138:
                                if (!runtimeManager.isSendWRAuthProductBuyRequest() && !userInfo.isWrAuth()) {
                                    requestProductid = 215;
                                    break;
                                }
                                requestProductid = -1;
                                break;
                            case 7139:
                                if (!runtimeManager.isSendRSIAuthProductBuyRequest() && !userInfo.isRsiAuth()) {
                                    requestProductid = 214;
                                    break;
                                }
                                requestProductid = -1;
                                break;
                            default:
                                requestProductid = -1;
                                break;
                        }
                        if (requestProductid != -1) {
                            request.requestOrder(this, requestProductid, requestInfo, techId);
                            AppLogger.info(TAG_CURVE_DATA, "authBuy_requestOrder");
                            return;
                        }
                    }
                }
                requestCloundTech(techId, requestInfo);
                AppLogger.info(TAG_CURVE_DATA, "U2_____requestCloundTech=cloud");
            }
        }

        @Override
        public void notifyDataReceive(RequestInfo requestInfo, int techId) {
            AppLogger.info(TAG_CURVE_DATA, "authBuy_notifyDataReceive:come");
            requestCloundTech(techId, requestInfo);
        }

        @Override
        public void receive(StuffBaseStruct stuffBase) {
            AppLogger.info(TAG_CURVE_DATA, "CurveSubUintRequest_receive:come = true");
            if (stuffBase instanceof StuffCurveStruct) {
                if (AppLogger.DEBUG) {
                    AppLogger.info(TAG_CURVE_DATA, "SubUintRequest_stuffBase():packageId=" + stuffBase.getPackageId()
                            + ", reqquestId=" + stuffBase.getRequestId());
                }
                RequestInfo requestInfo = CurveDataManager.this.requestManager.findByStruct((StuffCurveStruct) stuffBase,
                        false);
                if (requestInfo == null) {
                    return;
                }
                sendNormalData(stuffBase, requestInfo);
            } else if (stuffBase instanceof StuffTextStruct) {
                StuffTextStruct textStruct = (StuffTextStruct) stuffBase;
                RequestInfo requestInfo = CurveDataManager.this.requestManager.findByTextStruct(textStruct, false);
                String message = textStruct.getContent() != null ? textStruct.getContent() : "\u9519\u8bef\u63d0\u793a";
                CurveDataModel dataBean = new CurveDataModel(new CurveDataModel.MsgCode(2, message));
                if (requestInfo != null && requestInfo.getCurveRequest() != null) {
                    CurveDataManager.this.dataListener.notifyDataArrival(requestInfo.getCurveRequest().getViewId(),
                            dataBean);
                    AppLogger.info(TAG_CURVE_DATA, "curvedataCurveSubUintRequest_receive_StuffTextStruct");
                }
            }
        }

        /**
         * Data-from SECOND or NONE sends a charge request and returns its result. KCB or FIVE
         * starts a web request and returns false, because that work is asynchronous. Every other
         * value does nothing.
         */
        public boolean requestType(RequestInfo request) {
            CurveDataUnitModel curveDataModel = request.getUnitModel();
            if (curveDataModel == null) {
                return false;
            }
            int dataFrom = curveDataModel.getMainDataFrom();
            AppLogger.debug(TAG_CURVE_DATA, "CurveSubUintRequest_requestType:dataFrom == " + dataFrom);
            if (dataFrom != DATA_FROM_SECOND && dataFrom != DATA_FROM_NONE) {
                if (dataFrom == DATA_FROM_KCB || dataFrom == DATA_FROM_FIVE) {
                    requestWebTech(request, curveDataModel.getTechId());
                }
                return false;
            }
            return requestChargeTech(request, curveDataModel.getTechId(), subUintRequest);
        }

        @Override
        public void request() {
        }
    }

    /**
     * Sender and receiver for main-chart kline, time-sharing and history requests.
     */
    public class CurveMainUintRequest implements DataReceiver
    {
        /**
         * Builds the request text and queues it; a missing stock code returns false. The id
         * registered is always mainUintRequest's, whichever instance calls this, while the
         * realtime branch registers secondMainRequest through pushRealtimeRequest. The request
         * mode becomes 2.
         */
        private boolean requestCustom(RequestInfo requestInfo, CurveDataUnitModel curveDataModel) {
            if (MiddlewareProxy.getmRuntimeDataManager() == null) {
                AppLogger.error(TAG_CURVE_DATA, "curvedata_requestCustom:getmRuntimeDataManager NULL");
                return false;
            }
            CurveRuntimeDataStruct runtimeDataStruct = MiddlewareProxy.getmRuntimeDataManager()
                    .getCurveRuntimeDataStruct();
            HashMap<String, String> param = requestInfo.getCurveRequest().getParams();
            long date;
            if (param.containsKey("date")) {
                date = Long.parseLong(param.get("date"));
            } else {
                date = 0L;
            }
            String stockEndTime = null;
            String stockcode;
            if (param.containsKey(KEY_STOCK_CODE)) {
                stockcode = param.get(KEY_STOCK_CODE);
            } else {
                stockcode = null;
            }
            String marketcode;
            if (param.containsKey("marketid")) {
                marketcode = param.get("marketid");
            } else {
                marketcode = null;
            }
            if (param.containsKey("endtime")) {
                stockEndTime = param.get("endtime");
            }
            if (stockcode == null) {
                return false;
            }
            if (TextUtils.isEmpty(marketcode)) {
                marketcode = requestInfo.marketId;
            }
            boolean isHistory = CurveConfig.isHistoryType(requestInfo.getRequestType());
            boolean isRealdata = CurveConfig.isRealdataType(requestInfo.getRequestType());
            int category = requestInfo.getCategory();
            String text = "";
            boolean hasEndTime;
            if (category == 0) {
                // For example, a need of 150 with period 5 gives
                // "\r\nstockcode=<code>\r\nklinecount=-150\r\nklineperiod=5\r\naddid=19,\r\n"
                // followed by the quan text, then "\r\nssis=1\r\nnopush=0". A need of 0 uses the
                // provider's default.
                int klineCount = requestInfo.getNeedPlusKlineCount();
                if (klineCount == 0) {
                    klineCount = CurveDataProvider.getRequestKlineCount();
                }
                int period = runtimeDataStruct.getPeriod(marketcode);
                // A "period" parameter overrides the runtime period and is saved back, so later
                // requests for the market use it.
                if (param.containsKey("period")) {
                    period = Integer.valueOf(param.get("period"));
                    runtimeDataStruct.setPeriod(period, marketcode);
                }
                quanStatus = runtimeDataStruct.getQuanStatus();
                if (param.containsKey("quan")) {
                    quanStatus = Integer.valueOf(param.get("quan")).intValue();
                }
                String quan;
                // The fuquan parameter is added only for big periods; for other periods the quan
                // text is empty.
                if (HexinUtils.isBigPeriod(period)) {
                    quan = CurveDataHelper.getFuquanParam(quanStatus);
                } else {
                    quan = "";
                }
                StringBuilder builder = new StringBuilder().append("\r\nstockcode=").append(stockcode)
                        .append("\r\nklinecount=-").append(klineCount).append("\r\nklineperiod=").append(period)
                        .append("\r\naddid=19,\r\n").append(quan);
                if (date != 0L) {
                    text = "\r\nklineendtime=" + date;
                }
                text = builder.append(text).append("\r\nssis=1\r\nnopush=0").toString();
                if (HexinUtils.isMarketIdAvailable(marketcode)) {
                    text = text + "\r\nmarketcode=" + marketcode;
                }
                AppLogger.info(TAG_CURVE_DATA, "U1_____klineCount =" + klineCount + " quan=" + quan + " code ="
                        + stockcode + " period=" + period);
                hasEndTime = false;
            } else if (requestInfo.getCategory() == 1) {
                text = "\r\nstockcode=" + stockcode;
                if (HexinUtils.isMarketIdAvailable(marketcode)) {
                    text = text + "\r\nmarketcode=" + marketcode;
                }
                if (CurveConfig.isFiveDayFenshi(requestInfo.getRequestType())) {
                    text = text + "\r\npinterval=5";
                }
                // An end time adds a one-day, single-minute history window to the time-sharing
                // request.
                if (!TextUtils.isEmpty(stockEndTime)) {
                    text = text + "\r\nleftday=1" + "\r\nfstrend=0" + "\r\npreday=0" + "\r\npinterval=1"
                            + "\r\nendtime=" + stockEndTime;
                    hasEndTime = true;
                } else {
                    hasEndTime = false;
                }
            } else {
                hasEndTime = false;
            }
            requestInfo.requestMode = 2;
            AppLogger.info(TAG_CURVE_DATA, "CurveMainUintRequest_requestText = " + text);
            int addId = addRequestToBuffer(CurveDataManager.this.mainUintRequest);
            // History types stop realtime data first. They go to page 1271 with an end time, to
            // the realtime path for realdata types, and to page 1229 otherwise. Other types go to
            // the configured page.
            if (isHistory) {
                MiddlewareProxy.requestStopRealTimeData();
                if (hasEndTime) {
                    MiddlewareProxy.justAddRequestToTempBufferForRealdata(frameId, 1271, addId, text);
                } else if (isRealdata) {
                    pushRealtimeRequest(text);
                } else {
                    MiddlewareProxy.justAddRequestToTempBufferForRealdata(frameId, 1229, addId, text);
                }
            } else {
                MiddlewareProxy.justAddRequestToTempBufferForRealdata(frameId, pageId, addId, text);
            }
            return true;
        }

        @Override
        public void receive(StuffBaseStruct stuffBase) {
            AppLogger.info(TAG_CURVE_DATA, "CurveMainUintRequest_receive:come = true");
            if (stuffBase instanceof StuffCurveStruct) {
                if (AppLogger.DEBUG) {
                    AppLogger.info(TAG_CURVE_DATA, "MainUintRequest_stuffBase():packageId=" + stuffBase.getPackageId()
                            + ", reqquestId=" + stuffBase.getRequestId());
                }
                RequestInfo requestInfo = CurveDataManager.this.requestManager.findByStruct((StuffCurveStruct) stuffBase,
                        true);
                if (requestInfo == null) {
                    return;
                }
                if (CurveConfig.isFiveDayFenshi(requestInfo.getRequestType()) && !stuffBase.isRealData()) {
                    historyRequest.mNeedRequest = true;
                }
                sendNormalData(stuffBase, requestInfo);
            } else if (stuffBase instanceof StuffTextStruct) {
                RequestManager manager = CurveDataManager.this.requestManager;
                StuffTextStruct textStruct = (StuffTextStruct) stuffBase;
                RequestInfo requestInfo = manager.findByTextStruct(textStruct, true);
                AppLogger.info(TAG_CURVE_DATA,
                        "curvedataCurveMainUintRequest_receive_StuffTextStruct():" + textStruct.getContent());
                String message = textStruct.getContent() != null ? textStruct.getContent() : "\u9519\u8bef\u63d0\u793a";
                CurveDataModel dataBean = new CurveDataModel(new CurveDataModel.MsgCode(2, message));
                if (requestInfo != null && requestInfo.getCurveRequest() != null) {
                    CurveDataManager.this.dataListener.notifyDataArrival(requestInfo.getCurveRequest().getViewId(),
                            dataBean);
                }
            }
        }

        /**
         * 根据指标需求，发送分类请求
         */
        public boolean requestType(RequestInfo requestInfo) {
            CurveDataUnitModel curveDataModel = requestInfo.getUnitModel();
            boolean isRequested = false;
            if (curveDataModel == null) {
                return false;
            }
            Vector<Integer> dataFromVector = new Vector<>();
            dataFromVector.add(Integer.valueOf(curveDataModel.getMainDataFrom()));
            if (requestInfo.isSync() && curveDataModel.getSubDataFrom() != -1) {
                dataFromVector.add(Integer.valueOf(curveDataModel.getSubDataFrom()));
            }
            for (Integer value : dataFromVector) {
                int dataFrom = value;
                AppLogger.debug(TAG_CURVE_DATA, "CurveMainUintRequest_requestType:dataFrom == " + dataFrom);
                if (dataFrom != DATA_FROM_MAIN && dataFrom != DATA_FROM_SUB) {
                    if (dataFrom != DATA_FROM_KCB) {
                        continue;
                    }
                    Hashtable<Integer, Integer> techTable = curveDataModel.getsTechtable();
                    if (techTable != null) {
                        requestNetTech(requestInfo, techTable.get(Integer.valueOf(dataFrom)).intValue());
                    }
                    continue;
                }
                isRequested = requestCustom(requestInfo, curveDataModel);
            }
            return isRequested;
        }

        @Override
        public void request() {
        }
    }

    /**
     * Holds the request that the last requestType was built from and the batch that should receive
     * five-day history. mIsReceivedData lets dispatchFenShiData append five-day realtime data only
     * after the history reply arrived.
     */
    public class CurveHistoryRequest implements DataReceiver
    {
        public static final String PARAM_DENGYU = "=";
        public static final String PARAM_ENDTIME = "endtime";
        public static final String PARAM_FSTREND = "fstrend";
        public static final String PARAM_LEFTDAY = "leftday";
        public static final String PARAM_MARKETCODE = "marketcode";
        public static final String PARAM_PINTERVAL = "pinterval";
        public static final String PARAM_STOCKCODE = "stockcode";
        public RequestInfo mRequestInfo;
        public CopyOnWriteArrayList<RequestInfo> mRequestInfoList;
        public boolean mNeedRequest = false;
        public boolean mIsReceivedData = false;

        /**
         * Posted as DISPATCH_FIVE_DAY, which handleMessage applies only to time-sharing requests.
         */
        private void dispatchFiveDayFenshiStruct(StuffBaseStruct stuff, RequestInfo requestInfo,
                CopyOnWriteArrayList<RequestInfo> requestStruct) {
            if (requestInfo == null) {
                AppLogger.error(TAG_CURVE_DATA, "revceiveData::requestInfo == null");
                return;
            }
            if (dispatchHandler != null) {
                Message message = dispatchHandler.obtainMessage();
                DispatchData dispatchData = new DispatchData();
                dispatchData.requestInfo = requestInfo;
                dispatchData.requestList = requestStruct;
                dispatchData.type = DISPATCH_FIVE_DAY;
                dispatchData.struct = (StuffCurveStruct) stuff;
                message.obj = dispatchData;
                message.sendToTarget();
            }
        }

        /**
         * 五日分时没有历史数据时，只通知已有数据
         */
        private void noDrawHistoryCurve() {
            ArrayList<Integer> reqIdArrayList = new ArrayList<>();
            ArrayList<CurveDataModel> resultList = new ArrayList<>();
            for (int i = 0; i < mRequestInfoList.size(); i++) {
                CurveDataUnitModel dataModel2 = mRequestInfoList.get(i).getUnitModel();
                if (dataModel2 != null) {
                    CurveObj curveObj = dataModel2.getCurveObj();
                    if (curveObj != null) {
                        if (curveObj.getBaseFile() != null) {
                            curveObj.getBaseFile().setFirstIndex(0);
                            curveObj.handleOpenPrice(null);
                            for (int j = 0; j < dataModel2.getLineDescList().size(); j++) {
                                curveObj.calculateValue(dataModel2.getLineDescList().get(j).getLineDesc());
                            }
                            curveObj.setCount(dataModel2.getCurveDataBean().getCount());
                        }
                        reqIdArrayList.add(Integer.valueOf(dataModel2.getvId()));
                        resultList.add(dataModel2.getCurveDataBean());
                    }
                }
            }
            CurveDataManager.this.dataListener.notifyAllDataArrival(reqIdArrayList, resultList);
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            mIsReceivedData = true;
            RequestInfo requestInfo = this.mRequestInfo;
            if (requestInfo != null && CurveConfig.isFiveDayFenshi(requestInfo.getRequestType())) {
                if (stuffBaseStruct != null && stuffBaseStruct instanceof StuffCurveStruct) {
                    dispatchFiveDayFenshiStruct(stuffBaseStruct, this.mRequestInfo, mRequestInfoList);
                } else if (dispatchHandler != null) {
                    dispatchHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CurveHistoryRequest.this.noDrawHistoryCurve();
                        }
                    });
                }
                InstanceRegistry.unregister(this);
            } else {
                RequestInfo request = this.mRequestInfo;
                if (request != null && request.getUpdateType() == 5 && stuffBaseStruct instanceof StuffCurveStruct) {
                    sendNormalData(stuffBaseStruct, this.mRequestInfo);
                }
            }
        }

        /**
         * Builds a request of the form
         * "stockcode=<code>\r\nmarketcode=<market>\r\nendtime=<end>\r\nleftday=<n>\r\npinterval=<p>\r\nfstrend=0",
         * omitting marketcode when empty. Five-day requests are sent at once; others are queued
         * and go out when requestData flushes the buffer. The request is remembered even when it
         * fails.
         */
        public boolean requestType(RequestInfo requestInfo) {
            this.mRequestInfo = requestInfo;
            mIsReceivedData = false;
            if (requestInfo != null && requestInfo.getCurveRequest() != null) {
                HashMap<String, String> param = requestInfo.getCurveRequest().getParams();
                if (param == null) {
                    return false;
                }
                String marketcode = null;
                String stockcode;
                if (param.containsKey(KEY_STOCK_CODE)) {
                    stockcode = param.get(KEY_STOCK_CODE);
                } else {
                    stockcode = null;
                }
                if (param.containsKey("marketid")) {
                    marketcode = param.get("marketid");
                }
                if (stockcode == null) {
                    return false;
                }
                StringBuffer buffer = new StringBuffer();
                buffer.append(PARAM_STOCKCODE);
                buffer.append(PARAM_DENGYU);
                buffer.append(stockcode);
                if (!TextUtils.isEmpty(marketcode)) {
                    buffer.append("\r\n");
                    buffer.append(PARAM_MARKETCODE);
                    buffer.append(PARAM_DENGYU);
                    buffer.append(marketcode);
                }
                buffer.append("\r\n");
                buffer.append(PARAM_ENDTIME);
                buffer.append(PARAM_DENGYU);
                buffer.append(requestInfo.getEndTime());
                buffer.append("\r\n");
                buffer.append(PARAM_LEFTDAY);
                buffer.append(PARAM_DENGYU);
                buffer.append(requestInfo.getLeftDays());
                buffer.append("\r\n");
                buffer.append(PARAM_PINTERVAL);
                buffer.append(PARAM_DENGYU);
                buffer.append(requestInfo.getPinterval());
                buffer.append("\r\n");
                buffer.append(PARAM_FSTREND);
                buffer.append(PARAM_DENGYU);
                buffer.append("0");
                if (CurveConfig.isFiveDayFenshi(requestInfo.getRequestType())) {
                    MiddlewareProxy.request(frameId, 1271, addRequestToBuffer(this), buffer.toString());
                } else {
                    MiddlewareProxy.justAddRequestToTempBufferForRealdata(frameId, 1271, addRequestToBuffer(this),
                            buffer.toString());
                }
                return true;
            }
            return false;
        }

        @Override
        public void request() {
        }
    }

    /**
     * Message body for DispatchHandler. Every type uses requestInfo. NORMAL, FIVE_DAY and INSERT
     * also carry struct (the latter two with requestList, INSERT also fileInserted). NET_TECH uses
     * netDataModel and techType, and HTTP_TECH uses netDataModel alone. WEBTECH uses itemDates and
     * itemTypes, SIGNAL uses signalMap and requestFlag, EXT_DATA uses extraHttpData and KCB uses
     * extraObject.
     */
    public static class DispatchData
    {
        public int type;
        public RequestInfo requestInfo;
        public StuffCurveStruct struct;
        public CurveExtraHttpData extraHttpData;
        public CurveNetDataModel netDataModel;
        public Object extraObject;
        public int techType;
        public HashMap<String, String> signalMap;
        public int requestFlag;
        public boolean fileInserted;
        public ArrayList<String> itemDates;
        public ArrayList<String> itemTypes;
        public CopyOnWriteArrayList<RequestInfo> requestList;
    }
}
