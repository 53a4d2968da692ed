/*
 * Loads the per-item usage counts for the condition-order first page and shows them. It prefers a
 * dated cache file and falls back to a network request. notifyRefreshUseNum reads the cache on a
 * pool thread and posts the text to mHandler, whose callback runs checkUseNumCache on the
 * handler's thread. There, a missing cache starts a request, a cache from an earlier trade date is
 * shown and then refreshed by a request, and a current cache is only shown. A network reply is
 * parsed through UiThreadHelper, pushed to the UseNumAware page and written back to the cache with
 * the current trade date.
 */
package com.evtanix.android.weituo.conditionorder.neworder.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.gson.GsonUtil;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.UiThreadHelper;
import unnamed.UseNumItem;
import unnamed.DataReceiver;
import unnamed.UseNumData;
import unnamed.UseNumAware;
import unnamed.PageModel;
import unnamed.InstanceRegistry;
import unnamed.ConditionOrderUtils;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.AccountManager;

public class NewOrderFirstPageModel implements PageModel {

    public static final String USE_NUM_DATE = "date";
    public static final String USE_NUM = "usenum";
    public static final String CACHE_PATH = "/conditionorder/";

    /**
     * Display template; the leading "--" is replaced by the formatted count in dealWithNum.
     */
    public static final String USE_NUM_SHOW = "--人在用";
    /**
     * Counts at or above this are shown in units of ten thousand with one decimal.
     */
    public static final int USE_NUM_MAX_VALUE = 10000;
    /**
     * Flags for managerUseNumCache; the handler only checks what == 1, which is the
     * USE_NUM_GET_CACHE value, so only a read result reaches checkUseNumCache.
     */
    public static final int USE_NUM_GET_CACHE = 1;
    public static final int USE_NUM_SET_CACHE = 2;

    /**
     * Maps item id to display string; it is rebuilt on each successful parse and handed to the
     * page as the same instance.
     */
    public SparseArray<String> mUseNum;

    /**
     * Current request client, set by initNetClient and cleared by removeNetClient, which also runs
     * as soon as a reply arrives.
     */
    public FirstPageClient mClient;
    public Handler mHandler;

    public UseNumAware mIFirstPage;
    /**
     * Receiver for the usage-count request; each instance serves one request because receive
     * unregisters it first.
     */
    public class FirstPageClient implements DataReceiver {
        private FirstPageClient() {}

        @Override
        public void receive(StuffBaseStruct structBase) {
            // Drops this client before inspecting the reply, so even an empty or ignored reply
            // ends the request.
            removeNetClient();
            if (structBase instanceof StuffResourceStruct) {
                StuffResourceStruct resourceStruct = (StuffResourceStruct) structBase;
                if (resourceStruct.getBuffer() == null) {
                    return;
                }
                int dataType = resourceStruct.getType();
                // Only type 4 payloads are handled; the bytes are decoded with the platform
                // default charset and trimmed before JSON parsing.
                if (dataType == 4) {
                    String dataStr = new String(resourceStruct.getBuffer()).trim();
                    handleDstxMainStationData(dataStr);
                }
            }
        }

        @Override
        public void request() {
            // Sends nothing when there is no account at index 0, so the page keeps whatever the
            // cache gave it.
            if (WeiTuoUtil.allNotNull(new Object[]{AccountManager.getAccount(0)})) {
                String requestText = getRequestText(false, false);
                if (!TextUtils.isEmpty(requestText)) {
                    MiddlewareProxy.request(3780, 23500,
                            InstanceRegistry.getInstanceIdQuietly(this), requestText);
                }
            }
        }
    }

    public NewOrderFirstPageModel(UseNumAware iFirstPage) {
        mIFirstPage = iFirstPage;
        // Created without an explicit Looper, so the model must be built on a thread that has one;
        // cache read results are delivered there.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    checkUseNumCache((String)msg.obj);
                }
                return false;
            }
        });
        mUseNum = new SparseArray<>();
    }

    /**
     * Null cache text goes straight to a request.
     */
    private void checkUseNumCache(String usenumJson) {
        if (usenumJson == null) {
            initNetClient();
        } else {
            // A stale cache is still shown first, so the page has values while the request runs.
            boolean upToDate = flagCheck(usenumJson);
            if (upToDate) {
                Logger2.log("TJD", "checkUseNumCache: use cache usenum");
                // 使用缓存数据刷新
                parseUseNumInfo(usenumJson, false);
            } else {
                // 使用缓存数据刷新，并且请求最新的数据刷新
                parseUseNumInfo(usenumJson, false);
                initNetClient();
            }
        }
    }

    /**
     * Example: 9999 gives "9999人在用", and 15000 becomes 1.5 through "##0.0" and then "1.5万人在用".
     */
    private String dealWithNum(int num) {
        String retNum;
        if (num >= USE_NUM_MAX_VALUE) {
            DecimalFormat decimalFormat = new DecimalFormat("##0.0");
            String newNum = decimalFormat.format(num / 10000.0) + "万";
            retNum = (USE_NUM_SHOW).replace("--", newNum);
        } else {
            retNum = (USE_NUM_SHOW).replace("--", String.valueOf(num));
        }
        return retNum;
    }

    /**
     * Returns true only when the JSON parses and its top-level date field equals today's trade
     * date in yyyyMMdd form; unparsable text or a missing date counts as stale.
     */
    private boolean flagCheck(String json) {
        JSONObject object1 = null;
        try {
            object1 = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object1 == null) {
            return false;
        }

        String date = object1.optString(USE_NUM_DATE, "");
        String tradeDate = ConditionOrderUtils.getTradeDate(true, "yyyyMMdd");
        if (!TextUtils.isEmpty(date) && date.equals(tradeDate)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the usenum file in the conditionorder folder of the app cache dir; it is called from a
     * pool thread.
     */
    private String getCache() {
        String filePath = getFilesPAth() + USE_NUM;
        File file = new File(filePath);
        return FileUtils.readFile(file);
    }

    private String getFilesPAth() {
        return HexinApplication.getHxApplication().getCacheDir() + CACHE_PATH;
    }

    /**
     * Builds the request body with a fixed function id and flag; it returns null if JSON building
     * fails, and request then sends nothing.
     */
    private String getRequestText(boolean isSupplement, boolean isLast) {
        try {
            JSONObject object = new JSONObject();
            object.put("funcid", "700017");
            object.put("flag", 1);
            return ConditionOrderUtils.buildConditionOrderRequest(object, isSupplement, isLast, null);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return null;
    }

    private void handleDstxMainStationData(String dataStr) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parseUseNumInfo(dataStr, true);
            }
        });
    }

    /**
     * Replaces any existing client so only the newest request stays registered, then sends.
     */
    private void initNetClient() {
        Logger2.log("TJD", "initNetClient: request usenum");
        if (mClient != null) {
            removeNetClient();
        }
        mClient = new FirstPageClient();
        requestMainStationData();
    }

    /**
     * Runs file I/O off the calling thread. A read posts the cache text with what set to
     * USE_NUM_GET_CACHE; a write still posts a message, but its what stays 0, so the handler
     * ignores it.
     */
    private void managerUseNumCache(final int flag, final String usenumJson) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message message = mHandler.obtainMessage();
                if (flag == USE_NUM_GET_CACHE) {
                    message.obj = getCache();
                    message.what = USE_NUM_GET_CACHE;
                } else if (flag == USE_NUM_SET_CACHE) {
                    setCache(usenumJson);
                }
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Keeps only items of type "2". Ids 100401, 100402 and 100404 are summed under 100404, so
     * counts 3 and 5 for 100401 and 100402 give 8. Any other repeated id keeps its last count. Any
     * exception, such as from a missing data or list, is only logged.
     */
    private void parseUseNumInfo(String data, boolean isNetData) {
        Gson gson = new Gson();
        try {
            //解析
            UseNumData userNumData = gson.fromJson(data, UseNumData.class);
            int usenumSize = userNumData.getData().getList().size();
            SparseIntArray useNum = new SparseIntArray();
            for (int i = 0; i < usenumSize; i++) {
                UseNumItem usenumItem = userNumData.getData().getList().get(i);
                if ("2".equals(usenumItem.getType())) {
                    if (usenumItem.getId() == 100401 || usenumItem.getId() == 100402 ||
                            usenumItem.getId() == 100404) {
                        // SparseIntArray.get returns 0 for a missing key, so the first merged item
                        // starts from zero.
                        useNum.put(100404, useNum.get(100404) + usenumItem.getUseNum());
                    } else {
                        useNum.put(usenumItem.getId(), usenumItem.getUseNum());
                    }
                }
            }
            int size = useNum.size();
            // Cleared only after the loop finishes, so a payload that throws while parsing leaves
            // the previous counts in place.
            mUseNum.clear();
            for (int j = 0; j < size; j++) {
                String numShow = dealWithNum(useNum.valueAt(j));
                mUseNum.put(useNum.keyAt(j), numShow);
            }
            mIFirstPage.setUseNum(mUseNum);
            // Only network data is written back; setCache stamps today's trade date, so re-saving
            // cache data would make stale data look current.
            if (isNetData) {
                // 将请求到的最新人在用信息写入本地
                managerUseNumCache(USE_NUM_SET_CACHE, data);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    private void requestMainStationData() {
        mClient.request();
    }


    private void setCache(String json) {
        if (!TextUtils.isEmpty(json)) {
            // Parses before writing so the trade date can be stamped on; an empty or unparsable
            // string writes nothing.
            UseNumData userNumData = GsonUtil.fromJson(json, UseNumData.class);
            if (userNumData == null) {
                return;
            }
            userNumData.setDate(ConditionOrderUtils.getTradeDate(true, "yyyyMMdd"));

            FileUtils.writeFile(new File(getFilesPAth() + USE_NUM), GsonUtil.toJson(userNumData, UseNumData.class));
        }
    }

    /**
     * Refresh entry point: it always starts with a cache read, and network requests follow only
     * from checkUseNumCache.
     */
    @Override
    public void notifyRefreshUseNum() {
        managerUseNumCache(USE_NUM_GET_CACHE, null);
    }

    @Override
    public void removeNetClient() {
        if (mClient != null) {
            InstanceRegistry.remove(mClient);
            mClient = null;
        }
    }
}
