/*
 * Fetches the quote header for the chosen stock on the new-order page: price, change and change
 * percent with their colors. It hands them to the HangqingPage. requestHangqingInfo and
 * requestFlushHangqingInfo store the stock, replace the NetworkClient and send a request that also
 * arms a 10-second timeout message on mHandler. A table reply cancels the timeout, fills a
 * FenShiHeadLineData and posts the three values, or "--" placeholders, to the page on the UI
 * thread. If no reply comes, the handler drops the client and shows blank values.
 */
package com.evtanix.android.weituo.conditionorder.neworder.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.HexinUtils;

import unnamed.Logger2;
import unnamed.UiThreadHelper;
import unnamed.DataReceiver;
import unnamed.HangqingPage;
import unnamed.FenShiHeadLineData;
import unnamed.InstanceRegistry;
import unnamed.HangqingListener;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

public class NewOrderPageModel implements HangqingListener {

    /**
     * Handler message code for the request timeout; it is posted by request and requestFlush and
     * removed when a table reply arrives.
     */
    public static final int HANGQING_REQUEST_OVERTIME = 0;
    /**
     * Positions of price, change and change percent in the arrays passed to setHangqingInfo;
     * INDEX_MAX is their length.
     */
    public static final int INDEX_PRICE = 0;
    public static final int INDEX_ZHANGDIE = 1;
    public static final int INDEX_ZHANGDIEFU = 2;
    public static final int INDEX_MAX = 3;

    public Handler mHandler;
    /**
     * Reset to false on each request and recomputed on each table reply, then passed to the page
     * with the quote values.
     */
    public boolean hasLowerOrUpperLimit;
    public HangqingPage mIPage;
    /**
     * Stock of the latest valid request; getRequestText and the reply parsing both read it.
     */
    public EQBasicStockInfo mStockInfo;
    public NetworkClient mClient;



    /**
     * Receiver for one quote request; a new instance is made for each request and unregistered by
     * removeNetClient.
     */
    public class NetworkClient implements DataReceiver {
        private NetworkClient() {}

        @Override
        public void receive(StuffBaseStruct structBase) {
            if (structBase instanceof StuffTableStruct) {
                if (mHandler != null) {
                    // Cancels the pending timeout so it cannot later overwrite these values with
                    // blanks.
                    mHandler.removeMessages(HANGQING_REQUEST_OVERTIME);
                }
                StuffTableStruct struct = (StuffTableStruct) structBase;
                FenShiHeadLineData fenShiHeadLineData =
                        new FenShiHeadLineData(mStockInfo, 1);
                boolean result = fenShiHeadLineData.fillFromStruct(struct);

                // Fields 69 and 70 are read as the upper and lower limit; the flag is true only
                // when neither one has a numeric first value.
                String[] weituo_upperLimit = struct.getData(69);
                String[] weituo_lowerLimit = struct.getData(70);
                hasLowerOrUpperLimit = !isValidZhangDieTingPrice(weituo_upperLimit) &&
                                       !isValidZhangDieTingPrice(weituo_lowerLimit);

                // fillFromStruct's result decides between real values and the "--" placeholders.
                if (result) {
                    handleMainStationData(fenShiHeadLineData);
                } else {
                    handleMainStationData();
                }
            }
        }

        /**
         * True only for a non-null, non-empty array whose first element is non-empty and numerical
         * according to StringUtils4.
         */
        private boolean isValidZhangDieTingPrice(String[] znagdietingprice) {
            return znagdietingprice != null &&
                   znagdietingprice.length > 0 &&
                   !TextUtils.isEmpty(znagdietingprice[0]) &&
                   StringUtils4.isNumerical(znagdietingprice[0]);
        }

        @Override
        public void request() {
            hasLowerOrUpperLimit = false;
            // The timeout is armed before the request is buffered; if no table reply arrives
            // within 10000 ms, the handler shows blank values.
            sendMessageDelay(HANGQING_REQUEST_OVERTIME, null, 10000);
            MiddlewareProxy.addRequestToBuffer(
                    2237,
                    1269, InstanceRegistry.getInstanceIdQuietly(this), getRequestText());
        }

        /**
         * Same as request, but it then calls requestFlush(true) instead of leaving the request in
         * the buffer.
         */
        public void requestFlush() {
            hasLowerOrUpperLimit = false;
            sendMessageDelay(HANGQING_REQUEST_OVERTIME, null, 10000);
            MiddlewareProxy.addRequestToBuffer(
                    2237,
                    1269, InstanceRegistry.getInstanceIdQuietly(this), getRequestText());
            MiddlewareProxy.requestFlush(true);
        }
    }

    public NewOrderPageModel(HangqingPage iPage) {
        mIPage = iPage;
        // Created without an explicit Looper, so the model must be built on a thread that has one;
        // the timeout is handled there.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == HANGQING_REQUEST_OVERTIME) {
                    Logger2.log("TJD", "handleMessage: msg.what=" + msg.what);
                    // On timeout the client is dropped and empty strings with no colors are shown,
                    // unlike the "--" shown when a reply cannot be filled.
                    removeNetClient();
                    String[] hangqingData = {"","",""};
                    mIPage.setHangqingInfo(hangqingData, new int[0], false);
                }
                return false;
            }
        });
    }

    @Override
    public void finishHangqingInfo() {
        removeNetClient();
        // A null token removes every pending callback and message, including the timeout.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns empty text when there is no stock or code. For example, code 600000 with a valid
     * market gives "\r\nstockcode=600000\r\nmarketcode=" followed by mMarket; without a valid
     * market the market line is left out.
     */
    private String getRequestText() {
        if (mStockInfo == null || TextUtils.isEmpty(mStockInfo.mStockCode)) {
            return "";
        }

        StringBuffer reqText = new StringBuffer();
        reqText.append("\r\nstockcode=");
        reqText.append(mStockInfo.mStockCode);
        if (mStockInfo.isMarketIdValiable()) {
            reqText.append("\r\nmarketcode=");
            reqText.append(mStockInfo.mMarket);
        }

        return reqText.toString();
    }

    private void handleMainStationData(final FenShiHeadLineData fenShiHeadLineData) {
        Logger2.log("TJD", "handleMainStationData: fenShiHeadLineData=" + fenShiHeadLineData);
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] hangqingData = parseFenShiHeadLineData(fenShiHeadLineData);
                int[] hangqingDataColor = parseFenShiHeadLineDataColor(fenShiHeadLineData);
                mIPage.setHangqingInfo(hangqingData, hangqingDataColor, hasLowerOrUpperLimit);
            }
        });
    }

    private void handleMainStationData() {
        Logger2.log("TJD", "handleMainStationData:");
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] hangqingData = {"--","--","--"};
                mIPage.setHangqingInfo(hangqingData, new int[0], false);
            }
        });
    }

    /**
     * Always ends with a new client sending a request; an existing client is first unregistered
     * and its real-time data stopped.
     */
    private void initNetClient() {
        if (mClient == null) {
            mClient = new NetworkClient();
            requestMainStationData();
        } else {
            removeNetClient();
            mClient = new NetworkClient();
            requestMainStationData();
        }
    }

    /**
     * Takes the first cell of rows 0, 1 and 2 as price, change and change percent. A null row or
     * cell becomes "--", and fewer than three rows makes all three "--".
     */
    private String[] parseFenShiHeadLineData(FenShiHeadLineData fenShiHeadLineData) {
        String[] newdata = new String[INDEX_MAX];
        String newPrice;
        String newZhangdie;
        String newZhangdiefu;
        String[][] originaldata = fenShiHeadLineData.getCellValues();
        if ((originaldata == null) || originaldata.length < 3) {
            newPrice = "--";
            newZhangdie = "--";
            newZhangdiefu = "--";
        } else {
            newPrice = originaldata[0] != null && originaldata[0][0] != null ?
                    originaldata[0][0] : "--";
            newZhangdie = originaldata[1] != null && originaldata[1][0] != null ?
                    originaldata[1][0] : "--";
            newZhangdiefu = originaldata[2] != null && originaldata[2][0] != null ?
                    originaldata[2][0] : "--";
        }
        newdata[INDEX_PRICE] = newPrice;
        newdata[INDEX_ZHANGDIE] = newZhangdie;
        newdata[INDEX_ZHANGDIEFU] = newZhangdiefu;
        return newdata;
    }

    /**
     * Reads colors from the same rows; with fewer than three rows each entry keeps Java's default
     * 0.
     */
    private int[] parseFenShiHeadLineDataColor(FenShiHeadLineData fenShiHeadLineData) {
        int[] newdata = new int[INDEX_MAX];
        int[][] originaldata = fenShiHeadLineData.getCellColors();
        if ((originaldata == null) || originaldata.length < 3) {
            //不处理，使用默认值
        } else {
            newdata[INDEX_PRICE] = fenShiHeadLineData.getCellColors()[0][0];
            newdata[INDEX_ZHANGDIE] = fenShiHeadLineData.getCellColors()[1][0];
            newdata[INDEX_ZHANGDIEFU] = fenShiHeadLineData.getCellColors()[2][0];
        }
        return newdata;
    }

    @Override
    public void requestFlushHangqingInfo(EQBasicStockInfo stockInfo) {
        // Invalid stock info is ignored, leaving the previous stock and client in place.
        if (HexinUtils.isStockInfoValidate(stockInfo)) {
            mStockInfo = stockInfo;
            if (mClient != null) {
                removeNetClient();
            }
            mClient = new NetworkClient();
            mClient.requestFlush();
        }
    }

    @Override
    public void requestHangqingInfo(EQBasicStockInfo stockInfo) {
        if (HexinUtils.isStockInfoValidate(stockInfo)) {
            mStockInfo = stockInfo;
            initNetClient();
        }
    }
 
    /**
     * Also asks the middleware to stop real-time data for 2237, the same first argument the
     * requests use.
     */
    private void removeNetClient() {
        if (mClient != null) {
            InstanceRegistry.remove(mClient);
            MiddlewareProxy.requestStopRealTimeData(2237);
            mClient = null;
        }
    }

    private void requestMainStationData() {
        mClient.request();
    }

    private void sendMessageDelay(int msgId, Object maiMaiInfo, long delayMillis) {
        Message msg = mHandler.obtainMessage();
        msg.what = msgId;
        msg.obj = maiMaiInfo;
        mHandler.sendMessageDelayed(msg, delayMillis);
    }
}
