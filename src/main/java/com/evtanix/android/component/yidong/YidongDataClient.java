/*
 * Subscribes to a market-wide push feed under the key "mobiledpyd" through the middleware, or
 * fetches history for it over HTTP on a pool thread. Both paths end in parseYidongData, which
 * builds at most 100 QuoteItem objects, sorts them into the reverse of their natural order and
 * posts them to the single DataReceiveListener on the UI thread. For real-time data only, the
 * stocks found in every record are collected, kept in mStocks and passed to the inner
 * ZhangDiefuNetWorClient, which sends a second table subscription for four columns. That client
 * posts its parsed rows to the ThemeChangeListener. removeClients unregisters both instances and
 * drops both listeners; posted runnables re-check the listeners, so late work does nothing after
 * that.
 */
package com.evtanix.android.component.yidong;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PaddingUtils;
import unnamed.DataReceiveListener;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.QuoteItem;
import unnamed.ThemeChangeListener;
import unnamed.ThreadPoolManager;
import unnamed.UiThreadHelper;
import unnamed.ConfigManager2;
import unnamed.StuffBaseStruct;

public class YidongDataClient implements DataReceiver {
    public static final String TAG = "YidongDataClient";
    /**
     * 涨跌幅的订阅时间间隔，30秒
     */
    public static final long ZDF_SUBSCRIBE_INTERVAL = 30 * 1000;

    /**
     * 订阅异动数据的key
     */
    public static final String SUBSCRIBE_KEY = "mobiledpyd";

    /**
     * Delay in milliseconds between scheduling a subscription in subscribeZDFData and actually
     * sending it on the UI thread.
     */
    public static final int TIME_DELAY_REQUEST_FOR_ZF = 100;

    /**
     * 显示的最大记录数
     */
    public static final int MAX_COUNT_OF_RECORDS = 100;
    /**
     * Only one listener is held; registering again replaces the previous one. It is read on the UI
     * thread inside posted runnables.
     */
    public DataReceiveListener mDataReceiveListener;

    public ThemeChangeListener mIZDFDataReceiveListener;

    /**
     * Created lazily by subscribeZDFData(ArrayList) and reused for every later subscribe or
     * unsubscribe.
     */
    public ZhangDiefuNetWorClient mZDFNetworkClient;

    /**
     * Stays -1 until the first subscription is scheduled; autoSubscribeZDFData does nothing while
     * it is -1.
     */
    public long mLastSubscribeZDFTime = -1;
    /**
     * Last non-empty stock list taken from real-time data, reused by the no-argument
     * subscribeZDFData.
     */
    public ArrayList<YidongStockInfo> mStocks;

    /**
     * The same ids are written into columnorder by createRequestStr and read back by
     * parseReceiveData, which uses the literal values, so both places must change together.
     */
    public static int[] zdfDataIDs = new int[]{55, 4, 34338, 34818};

    @Override
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Stays null unless every check below passes. Several failures, such as a non-resource
        // struct, a type other than 5, an empty "value", a different pushTechKey or a
        // JSONException, fall through and still dispatch null to the listener, while the early
        // returns dispatch nothing.
        JSONArray dataObj = null;
        if (data instanceof StuffResourceStruct) {
            StuffResourceStruct resource = (StuffResourceStruct) data;
            if (resource.getType() == 5) {
                try {
                    String receviedStr = new String(resource.getBuffer());
                    // The bytes are decoded with the platform default charset; any reply shorter
                    // than 10 characters is logged as an unsubscribe result and dropped.
                    if (receviedStr.length() < 10) {
                        Logger2.log(TAG, "YidongDataClient_receive() : receive unsubscriber result data --> " + receviedStr);
                        return;
                    }
                    JSONObject json = new JSONObject(receviedStr);
                    Logger2.log(TAG, "dpyd realdata receive: " + json.toString());
                    if (!json.isNull(SUBSCRIBE_KEY)) {
                        JSONArray transJsonArry = json.optJSONArray(SUBSCRIBE_KEY);
                        if (transJsonArry.length() > 0) {
                            // Only the first element of the array is used.
                            JSONObject transObj = transJsonArry.getJSONObject(0);
                            String stuffValue = transObj.optString("value");
                            if (!TextUtils.isEmpty(stuffValue)) {
                                // The "value" field holds a JSON document encoded as a string, so
                                // it is parsed a second time.
                                JSONObject stuffObj = new JSONObject(stuffValue);
                                if (TextUtils.equals(stuffObj.optString("pushTechKey"), SUBSCRIBE_KEY)) {
                                    dataObj = stuffObj.optJSONArray("data");
                                    if (dataObj != null) {
                                        Logger2.log(TAG, "_receive_realdata is: " + dataObj.toString());
                                    } else {
                                        Logger2.log(TAG, "_receive_realdata is null~!");
                                    }
                                }
                            }
                        } else {
                            Logger2.log(TAG, "YidongDataClient_receive(): json array length less than 1...");
                            return;
                        }
                    } else {
                        return;
                    }

                } catch (JSONException e) {
                    Logger2.printStackTrace(e);
                }

            }
        }
        parseYidongData(dataObj, true);
    }

    /**
     * Entries that QuoteItem.parse rejects are skipped. The cap is checked after each add, so with
     * 150 parsable entries only the first 100 are kept and the rest are never parsed. A non-null
     * but empty list is still dispatched, which differs from the null sent when there is no array.
     * This runs on a pool thread for history and on the caller's thread for real-time data.
     */
    public void parseYidongData(JSONArray dataObj, boolean isRealTimeData) {
        ArrayList<QuoteItem> result = new ArrayList<QuoteItem>();
        if (dataObj != null) {
            QuoteItem item;
            for (int i = 0; i < dataObj.length(); i++) {
                item = QuoteItem.parse(dataObj.optJSONObject(i));
                if (item != null) {
                    result.add(item);
                }
                if (result.size() >= MAX_COUNT_OF_RECORDS) {
                    break;
                }
            }
            if (result.size() > 0) {
                // Sorting followed by reversing yields the reverse of QuoteItem's natural order.
                Collections.sort(result);
                Collections.reverse(result);
            }
            dispatchData(result, isRealTimeData);
            // Only real-time data drives the second subscription; history results never touch
            // mStocks.
            if (isRealTimeData) {
                dealWithStockInfos(result);
            }
        } else {
            dispatchData(null, isRealTimeData);
        }
    }

    public void registeDataReciveListener(DataReceiveListener listener) {
        mDataReceiveListener = listener;
    }

    public void registeZDFDataReceiveListener(ThemeChangeListener listener) {
        mIZDFDataReceiveListener = listener;
    }

    /**
     * 订阅，发送请求
     */
    public void subscribeYidongRequest(boolean clean) {
        // The body is CRLF-separated key=value pairs and matches the unsubscribe body except for
        // the action. The instance id from InstanceRegistry routes replies back to this object's
        // receive.
        StringBuffer buffer = new StringBuffer();
        buffer.append("key=").append(SUBSCRIBE_KEY).append("\r\n");
        buffer.append("action=").append("subscribe").append("\r\n");
        buffer.append("stockcode=").append("1A0001").append("\r\n");
        buffer.append("marketcode=").append(16).append("\r\n");


        MiddlewareProxy.request(6001, 1002, InstanceRegistry.getInstanceIdQuietly(this),
                262144, buffer.toString(), clean);
    }

    /**
     * 解订，发送请求
     */
    public void unSubscribeYidongRequest(boolean clean) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("key=").append(SUBSCRIBE_KEY).append("\r\n");
        buffer.append("action=").append("unsubscribe").append("\r\n");
        buffer.append("stockcode=").append("1A0001").append("\r\n");
        buffer.append("marketcode=").append(16).append("\r\n");


        MiddlewareProxy.request(6001, 1002, InstanceRegistry.getInstanceIdQuietly(this),
                262144, buffer.toString(), clean);
    }


    /**
     * request history yidong data
     */
    public void requestHistoryYidongData(final String url) {
        // An empty argument returns without dispatching, so the listener gets no history callback
        // at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The argument is substituted into a format string taken from configuration.
        String realUrl = String.format(ConfigManager2.getInstance().getText(R.string.dpyd_history_data_url), url);
        startHistoryDataRequest(realUrl);
    }

    private void startHistoryDataRequest(final String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        ThreadPoolManager.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // The blocking HTTP call runs on the executor. An empty response, invalid JSON or
                // a missing "data" array leaves jsonArray null, so the history listener receives
                // null.
                String jsonStr = null;
                String url = requestUrl;
                jsonStr = HexinUtils.requestJsonString(url);
                Logger2.log(TAG, "dpyd realdata receive: " + jsonStr);
                JSONArray jsonArray = null;
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        jsonArray = json.getJSONArray("data");
                    } catch (JSONException e) {
                        Logger2.printStackTrace(e);
                    }
                }
                parseYidongData(jsonArray, false);
            }
        });
    }


    /**
     * The first check avoids posting when nobody listens. The check inside run is repeated because
     * removeClients may clear the field between the post and its execution.
     */
    public void dispatchData(final ArrayList<QuoteItem> result, final boolean realTime) {
        if (mDataReceiveListener == null) {
            return;
        }

        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (mDataReceiveListener != null) {
                    if (realTime) {
                        mDataReceiveListener.onRealDataReceive(result);
                    } else {
                        mDataReceiveListener.onHistoryDataReceive(result);
                    }
                }
            }
        });
    }

    /**
     * A null listener makes this a no-op. An empty response fails silently and an empty date list
     * is only logged, so the listener is called, on the UI thread, only with a non-empty list.
     */
    public void requestTradeDates(final int year,
                                  final YidongDataManager.TradeDatesListener listener) {
        if (listener == null) {
            return;
        }
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String yearTradeDateUrl = ConfigManager2.getInstance().getText(R.string.weituo_trade_date_url);
                yearTradeDateUrl = String.format(yearTradeDateUrl, String.valueOf(year));
                String yearTradeDateJsonStr = HexinUtils.requestJsonString(yearTradeDateUrl);
                if (yearTradeDateJsonStr != null && !"".equals(yearTradeDateJsonStr)) {
                    final List<String> dates = WeituoDateTimeManager.getInstance().parseTradeDates(yearTradeDateJsonStr);

                    if (dates != null && dates.size() > 0) {
                        UiThreadHelper.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onTradeDatesObtained(dates);
                            }
                        });
                    } else {
                        Logger2.log(TAG, year + "年交易日列表请求失败");
                    }
                }
            }
        });
    }

    /**
     * Flattens the stocks of every record of every item in order, keeping duplicates. When none
     * are found, the subscription is cancelled but mStocks keeps its earlier list.
     */
    public void dealWithStockInfos(ArrayList<QuoteItem> result) {
        if (result == null || result.size() == 0) {
            return;
        }
        ArrayList<YidongStockInfo> stocks = new ArrayList<YidongStockInfo>();
        for (QuoteItem item : result) {
            ArrayList<QuoteItem.YidongRecordItem> records = item.getRecords();
            ArrayList<YidongStockInfo> singleStocks;
            if (records != null && records.size() > 0) {
                for (QuoteItem.YidongRecordItem record : records) {
                    singleStocks = record.getStocks();
                    if (singleStocks != null && singleStocks.size() > 0) {
                        stocks.addAll(singleStocks);
                    }
                }
            }
        }
        if (stocks.size() > 0) {
            this.mStocks = stocks;
            subscribeZDFData(stocks);
        } else {
            unSubscribZDFData();
        }
    }


    /**
     * 自动订阅涨跌幅数据
     */
    public void autoSubscribeZDFData() {
        if (mLastSubscribeZDFTime == -1) {
            return;
        }
        long now = System.currentTimeMillis();
        // The comparison is strict: with the last subscription at time t, the request is resent at
        // t+30001 ms but not at t+30000 ms.
        if (now - mLastSubscribeZDFTime > ZDF_SUBSCRIBE_INTERVAL) {
            subscribeZDFData();
        }
    }

    /**
     * 手动订阅涨跌幅数据
     */
    public void subscribeZDFData() {
        if (mStocks != null && mStocks.size() > 0) {
            subscribeZDFData(mStocks);
        }
    }

    /**
     * 取消对涨跌幅数据的订阅
     */
    public void unSubscribZDFData() {
        // Does nothing if no subscription client was ever created.
        if (mZDFNetworkClient != null) {
            mZDFNetworkClient.unSubscribeRequest();
        }
    }

    /**
     * The registry entries and listeners are dropped, but mZDFNetworkClient keeps its reference,
     * so a later subscribe reuses it.
     */
    public void removeClients() {
        if (mZDFNetworkClient != null) {
            InstanceRegistry.remove(mZDFNetworkClient);
        }
        InstanceRegistry.remove(this);
        mIZDFDataReceiveListener = null;
        mDataReceiveListener = null;
    }

    /**
     * 订阅涨跌幅数据
     */
    public void subscribeZDFData(ArrayList<YidongStockInfo> stocks) {
        if (mZDFNetworkClient == null) {
            mZDFNetworkClient = new ZhangDiefuNetWorClient();
        }
        final ArrayList<YidongStockInfo> finalStocks = stocks;
        // The list object is passed as-is, not copied. The timestamp below is taken when the
        // request is scheduled, 100 ms before it is sent.
        UiThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mZDFNetworkClient != null) {
                    mZDFNetworkClient.subscribeRequest(finalStocks);
                }
            }
        }, TIME_DELAY_REQUEST_FOR_ZF);
        mLastSubscribeZDFTime = System.currentTimeMillis();

    }

    /**
     * Non-static so that it can read the outer mIZDFDataReceiveListener when rows arrive.
     */
    public class ZhangDiefuNetWorClient implements DataReceiver {

        @Override
        public void request() {

        }

        @Override
        public void receive(StuffBaseStruct data) {
            // Only table structures are handled; a null or empty parse result produces no
            // callback.
            if (data instanceof StuffTableStruct) {
                final ArrayList<YidongStockInfo> list = parseReceiveData(data);
                if (list != null && list.size() > 0) {
                    if (mIZDFDataReceiveListener != null) {
                        UiThreadHelper.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIZDFDataReceiveListener != null) {
                                    mIZDFDataReceiveListener.onZDFDataRecived(list);
                                }
                            }
                        });
                    }
                }
            }
        }

        private void subscribeRequest(ArrayList<YidongStockInfo> stocks) {
            String requestStr = createRequestStr(stocks);
            int instanceId = InstanceRegistry.getInstanceIdQuietly(this);
            int frameId;
            // The frame id depends on the current page: page 2790 uses 2312, and every other page
            // uses 2210.
            if (MiddlewareProxy.getCurrentPageId() == 2790) {
                frameId = 2312;
            } else {
                frameId = 2210;
            }
            // The same frame, instance and request string are first buffered and then subscribed
            // with the column ids from zdfDataIDs.
            MiddlewareProxy.justAddRequestToBufferForRealdata(frameId, 1264, instanceId, requestStr);
            MiddlewareProxy.subscribeRequest(frameId, 1264, instanceId, requestStr, true, false, zdfDataIDs, null, 1);
        }

        private void unSubscribeRequest() {
            MiddlewareProxy.unSubscribe(InstanceRegistry.getInstanceIdQuietly(this));
        }

        public String createRequestStr(ArrayList<YidongStockInfo> stocks) {
            StringBuffer request = new StringBuffer();
            StringBuffer colorder = new StringBuffer();
            for (int i : zdfDataIDs) {
                colorder.append(i).append("|");
            }
            // The column ids are joined with '|' and the trailing bar is cut, giving
            // "55|4|34338|34818". This line ends in CRLF while the following pairs end in a bare
            // LF.
            request.append("columnorder=").append(colorder.substring(0, colorder.length() - 1)).append("\r\n");
            request.append("sortid=").append(-1).append("\n");
            request.append("newrealtime=").append(0).append("\n");
            // rowcount counts every element including nulls, while buildStockListStr skips null
            // stocks, so the two can differ.
            request.append("rowcount=").append(stocks.size()).append("\n");
            request.append("startrow=").append(0);
            buildStockListStr(request, stocks);
            return request.toString();
        }

        /**
         * Both lists keep a trailing '|'. Two stocks A in market m1 and B in m2 give
         * "stocklist=A|B|" and "marketlist=m1|m2|".
         */
        private void buildStockListStr(StringBuffer request, ArrayList<YidongStockInfo> stocks) {
            request.append("\n");
            StringBuffer stockCodes = new StringBuffer();
            StringBuffer stockMarkets = new StringBuffer();
            for (YidongStockInfo stock : stocks) {
                if (stock != null) {
                    String stockcode = stock.mStockCode;
                    String marketCode = stock.mMarket;
                    stockCodes.append(stockcode).append("|");
                    stockMarkets.append(marketCode).append("|");
                }
            }
            request.append("selfstockcustom=").append(1);
            request.append("\n");
            request.append("stocklist=").append(stockCodes);
            request.append("\n");
            request.append("marketlist=").append(stockMarkets);
            request.append("\n");
            request.append("update=").append(1);
        }

        /**
         * Each column is fetched by id and passed through PaddingUtils before use. The loop length
         * follows the name column. If another column is shorter, the IndexOutOfBoundsException
         * ends the loop but the rows already built are kept. An empty result is returned as null,
         * so callers treat empty and missing data alike.
         */
        public ArrayList<YidongStockInfo> parseReceiveData(StuffBaseStruct data) {
            if (data != null && data instanceof StuffTableStruct) {
                StuffTableStruct tableStuff = (StuffTableStruct) data;
                String[] names = tableStuff.getData(55);
                String[] stockCodes = tableStuff.getData(4);
                String[] prices = tableStuff.getData(34338);
                String[] zdfs = tableStuff.getData(34818);
                int[] colors = tableStuff.getDataColor(34818);

                String[] nameArry = PaddingUtils.defaultStrings(names);
                String[] stockCodeArry = PaddingUtils.defaultStrings(stockCodes);
                String[] priceArry = PaddingUtils.defaultStrings(prices);
                String[] zdfArry = PaddingUtils.defaultStrings(zdfs);
                int[] colorArry = PaddingUtils.defaultInts(colors);

                ArrayList<YidongStockInfo> result = new ArrayList<YidongStockInfo>();
                Context applicationContext = HexinApplication.getHxApplication().getBaseContext();
                try {
                    for (int i = 0; i < nameArry.length; i++) {
                        Logger2.log(TAG, "parseReceiveData() zdf: " + nameArry[i] + " : " + zdfArry[i]);
                        StringBuffer formatStr = new StringBuffer();
                        String sign = HexinUtils.signValue(zdfArry[i], formatStr);
                        // A color value of -1 means the row carries no color, so the theme's gray
                        // is used; any other value goes through HexinUtils.getTransformedColor.
                        int stuffColor = colorArry[i];
                        // 无颜色时使用灰色
                        int color = stuffColor == -1
                                ? ThemeManager.getColor(applicationContext, R.color.text_gray_color)
                                : HexinUtils.getTransformedColor(stuffColor, applicationContext);
                        YidongStockInfo info = new YidongStockInfo(nameArry[i], stockCodeArry[i], priceArry[i], sign, color);
                        result.add(info);
                    }
                } catch (IndexOutOfBoundsException e) {
                    Logger2.printStackTrace(e);
                }
                if (result.size() > 0) {
                    return result;
                }
            }
            return null;
        }

    }


}
