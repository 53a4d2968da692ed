/*
 * Fetches and formats the fixed-price trading figures (price, volume, amount, status, colour and
 * time) for one stock and hands them to a StockPageListener. requestData records the stock and
 * queues a request with page id 4053, tagged with the registry id of the inner FixedPriceClient.
 * Replies arrive at FixedPriceClient.receive, which calls parseData on the outer instance and
 * posts the resulting FixedPriceData to the UI thread. parseData reads mStockInfo, so only replies
 * for the most recently requested stock code get through. removeRequest clears the 4053 page list
 * and unregisters the client.
 */
package com.evtanix.android.component.kcb;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.NumberFormatUtil;
import unnamed.StuffBaseStruct;
import unnamed.StockPageListener;
import unnamed.UiThreadHelper;

public class FixedPriceIndicatorDataPresenter implements StockPageListener.DataRequester {

    /**
     * Set by requestData and compared in parseData against the stock code in each reply.
     */
    public EQBasicStockInfo mStockInfo;
    public StockPageListener mPresenter;
    /**
     * Its id from InstanceRegistry tags each request, so replies reach this receiver until
     * removeRequest unregisters it.
     */
    public FixedPriceClient mClient;

    public FixedPriceIndicatorDataPresenter(StockPageListener presenter) {
        this.mPresenter = presenter;
        mClient = new FixedPriceClient();
    }

    /**
     * Multiplies volume by price as floats. For example, "200" and "10.50" give "2100.0". Either
     * string failing to parse gives "--".
     */
    private String getCje(String cjl, String cjj) {
        try {
            float cjlValue = Float.parseFloat(cjl);
            float cjjValue = Float.parseFloat(cjj);
            return String.valueOf(cjlValue * cjjValue);
        } catch (NumberFormatException ex) {
            // ignore error log
        }
        return "--";
    }

    /**
     * Uses the last entry of the volume column and reparses it as an int, so a value such as
     * "1200" is returned unchanged. A null or empty array, or text that is not an integer, gives
     * "--".
     */
    private String getCjl(String[] cjlArray) {
        if (cjlArray == null || cjlArray.length == 0) {
            return "--";
        }
        String cjlStr = cjlArray[cjlArray.length - 1];
        try {
            int cjlValue = Integer.parseInt(cjlStr);
            return String.valueOf(cjlValue);
        } catch (NumberFormatException ex) {
            Logger2.printStackTrace(ex);
        }
        return "--";
    }

    /**
     * 该字段会为多个值，我们只拿取第一个
     *
     * @param cjjs 按档次顺序返回
     * @return 第一档的成交价格
     */
    private String getPrice(String[] cjjs) {
        // A missing or empty column shows "--". A first entry that cannot be parsed as a number is
        // returned as raw text instead of "--".
        if (cjjs == null || cjjs.length == 0) {
            return "--";
        }
        try {
            double cjjValue = Double.parseDouble(cjjs[0]);
            StringBuffer buffer = new StringBuffer();
            // Formats the price with 2 decimal places into the buffer.
            NumberFormatUtil.formatNumber(cjjValue, 2, true, buffer);
            return buffer.toString();
        } catch (NumberFormatException e) {
            Logger2.printStackTrace(e);
        }
        return cjjs[0];
    }

    /**
     * @param cjls 按档次的顺序返回颜色
     * @return 第一档的颜色
     */
    private int getColor(int[] cjls) {
        // Falls back to -1 when the server sent no colour for the price column.
        if (cjls != null && cjls.length != 0) {
            return cjls[0];
        }
        return -1;
    }

    private int getStatus(String cjls) {
        try {
            int cjlValue = Integer.parseInt(cjls);
            return cjlValue;
        } catch (NumberFormatException ex) {
            // ignore error log
        }
        return FixedPriceData.TYPE_NORMAL;
    }

    /**
     * @param cjls 我们只拿取最后一个
     * @return 固定价格交易状态
     */
    private int getStatus(String[] cjls) {
        // A missing or empty status column counts as TYPE_NORMAL (1), the same result getIntValue
        // gives for text that is not a number.
        if (cjls == null || cjls.length <= 0) {
            return FixedPriceData.TYPE_NORMAL;
        } else {
            return getIntValue(cjls[cjls.length - 1]);
        }
    }

    private int getIntValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            //ignore error
            return FixedPriceData.TYPE_NORMAL;
        }
    }

    /**
     * Tags the request with the id of the page that has focus, or with 2205 when no UI manager or
     * focused page is available.
     */
    private int getFrameid() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
            return MiddlewareProxy.getUiManager().getCurFocusPage().getId();
        }
        return 2205;
    }

    @Override
    public void requestData(@NonNull EQBasicStockInfo stockInfo) {
        // Must be stored before the request goes out, because parseData drops any reply whose
        // stock code differs from this one.
        this.mStockInfo = stockInfo;
        int instid = InstanceRegistry.getInstanceIdQuietly(mClient);
        MiddlewareProxy.addRequestToBuffer(getFrameid(), 4053, instid, getRequestParam(stockInfo));
        // Flushes the buffered request immediately rather than waiting for another request to
        // trigger it.
        MiddlewareProxy.requestFlush(true);
    }

    @Override
    public void removeRequest() {
        if (mClient != null) {
            // Clears pending 4053 requests and unregisters the client. After this, later replies
            // no longer reach this presenter.
            MiddlewareProxy.clearRequestPageList(4053);
            InstanceRegistry.removeInstance(mClient);
        }
    }

    private FixedPriceData parseData(@NonNull StuffTableStruct struct) {
        String stockCode = String.valueOf(struct.getExtData(FixedPriceData.EXT_STOCK_CODE));
        // Filters out late replies for a stock the user has moved away from, and all replies
        // before the first requestData.
        if (mStockInfo == null || !TextUtils.equals(mStockInfo.mStockCode, stockCode)) {
            Logger2.debug("FixedPriceIndicatorDataPresenter", "mStockInfo == null || !TextUtils.equals(mStockInfo.mStockCode, stockCode)");
            return null;
        }
        Object obj = struct.getExtData(FixedPriceData.EXT_TIME);
        // Stays 0 when the time field is missing or not an Integer. formatTime then shows a fixed
        // closing time.
        int dataTime = 0;
        if (obj instanceof Integer) {
            dataTime = (int) obj;
        }
        String[] cjjs = struct.getData(FixedPriceData.DATA_PRICE);
        String[] cjls = struct.getData(FixedPriceData.DATA_VOLUME);
        String[] cjs = struct.getData(FixedPriceData.DATA_STATUS);
        int[] colors = struct.getDataColor(FixedPriceData.DATA_PRICE);

        String price = getPrice(cjjs);// 成交均价
        String cjl = getCjl(cjls);// 成交量
        // The product uses the unconverted share count, while the displayed volume is converted to
        // lots below.
        String cje = getCje(cjl, price);// 成交额
        String cjlStr = formatCJL(cjl);
        int status = getStatus(cjs);// 状态
        int color = getColor(colors);// 成交价颜色

        return new FixedPriceData(price, cjlStr, cje, status, color, dataTime);
    }

    /**
     * 成交量需要转换成手
     *
     * @param cjl 1股
     * @return xx手
     */
    private String formatCJL(String cjl) {
        // Divides the share count by 100 and formats it with no decimals, so "12300" shares
        // becomes "123" lots. Text that is not an integer, such as the "--" from getCjl, stays
        // "--".
        String cjlStr;
        StringBuffer buffer;
        try {
            int cjlInt = Integer.parseInt(cjl);
            buffer = new StringBuffer();
            NumberFormatUtil.formatNumber(cjlInt / 100d, 0, true, buffer);
            cjlStr = buffer.toString();
        } catch (NumberFormatException e) {
            cjlStr = "--";
            Logger2.printStackTrace(e);
        }
        return cjlStr;
    }

    private String getRequestParam(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return "";
        }
        // Parameters are CRLF-prefixed key=value pairs. A null stock yields an empty parameter
        // string.
        return "\r\nstockcode=" + stockInfo.mStockCode + "\r\nmarketcode=" + stockInfo.mMarket;
    }

    /**
     * Immutable-looking result object built once per reply. The constructor fills the display
     * strings and units from raw text.
     */
    public static class FixedPriceData {
        /**
         * Column and extra-field ids read from the reply table in parseData.
         */
        public static final int EXT_STOCK_CODE = 4;
        public static final int EXT_TIME = 1;
        public static final int DATA_PRICE = 10;
        public static final int DATA_VOLUME = 74;
        public static final int DATA_STATUS = 34834;

        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_MEDIUM = 2;
        public static final int TYPE_HIGH = 3;

        /**
         * Raw status codes that getType maps onto the TYPE_ display levels.
         */
        public static final int STATUS_RANGE_A = 5;
        public static final int STATUS_RANGE_B = 6;
        public static final int STATUS_RANGE_C = 11;
        public static final int STATUS_RANGE_D = 10;

        public static final int COLOR_NONE = 0;
        public static final int COLOR_INDEX_ONE = 1;
        public static final int COLOR_INDEX_TWO = 2;
        public static final int COLOR_INDEX_THREE = 3;
        public static final int COLOR_INDEX_FOUR = 1;

        public String price;// 成交均价
        public String volume;// 成交量
        public String amount;// 成交额
        /**
         * Base units. formatValue may prefix a magnitude unit returned by
         * CurveObj.changeValueUnit.
         */
        public String volumeUnit = "手";// 成交量单位
        public String amountUnit = "元";// 成交额单位
        public String timeText = "";// 时间
        public int status;// 状态
        public int color;// 成交价颜色

        public FixedPriceData(String price, String cjl, String cje, int status, int color, int dataTime) {
            this.price = price;
            // Type 0 fills volume and volumeUnit. Type 1 fills amount and amountUnit.
            formatValue(cjl, 0);
            formatValue(cje, 1);
            this.status = status;
            this.color = color;
            this.timeText = formatTime(dataTime);
        }

        private String formatTime(int dataTime) {
            String resultTime;
            // Treats dataTime as seconds since the epoch and scales it to milliseconds for
            // DateUtil. A zero time falls back to the literal "15:05".
            if (dataTime != 0) {
                Long timeMs = dataTime * 1000L;
                resultTime = DateUtil.formatTimestamp(timeMs, "HH:mm");
            } else {
                resultTime = "15:05";
            }
            // Inserts the HH:mm text into the kcb_fenshi_indicator_panzhong string resource
            // template.
            return String.format(HexinApplication.getHxApplication().getResources().getString(R.string.kcb_fenshi_indicator_panzhong), resultTime);
        }

        public String getAmountUnit() {
            return amountUnit;
        }

        public String getVolume() {
            return volume;
        }

        public String getVolumeUnit() {
            return volumeUnit;
        }

        /**
         * 颜色文字
         */
        public int getType() {
            int type;
            // Collapses the raw status code into a display level. Codes 3, 5 and 11 map to
            // TYPE_MEDIUM (2), codes 6 and 10 map to TYPE_HIGH (3), and anything else, including
            // the default status 1, maps to TYPE_NORMAL.
            switch (status) {
                case TYPE_HIGH:// 3
                case STATUS_RANGE_A:// 5
                case STATUS_RANGE_C:// 11
                    type = TYPE_MEDIUM;
                    break;
                case STATUS_RANGE_B:// 6
                case STATUS_RANGE_D:// 10
                    type = TYPE_HIGH;
                    break;
                default:
                    type = TYPE_NORMAL;
                    break;
            }
            return type;
        }

        /**
         * 获取成交价
         */
        public String getPrice() {
            return price;
        }

        /**
         * 获取成交价的颜色
         */
        public int getColor() {
            return color;
        }

        public String getAmount() {
            return amount;
        }

        private void formatValue(String value, int type) {
            try {
                double dvalue = Double.parseDouble(value);
                StringBuffer buffer = new StringBuffer();
                String resultStr = null;
                // A volume below 100000 is kept exactly as received, with no magnitude unit. A
                // larger volume, and every amount, is scaled by changeValueUnit with 2 decimals,
                // and any returned unit text is prefixed to the base unit.
                if (type == 0) {
                    if (dvalue < 100000) {
                        buffer.append(value);
                    } else {
                        resultStr = CurveObj.changeValueUnit(dvalue, 2, buffer);
                    }
                    volumeUnit = resultStr == null ? volumeUnit : resultStr + volumeUnit;
                    volume = buffer.toString();
                } else {
                    resultStr = CurveObj.changeValueUnit(dvalue, 2, buffer);
                    amountUnit = resultStr == null ? amountUnit : resultStr + amountUnit;
                    amount = buffer.toString();
                }
            } catch (NumberFormatException e) {
                Logger2.printStackTrace(e);
                if (type == 0) {
                    volume = value;
                } else {
                    amount = value;
                }
            }
        }

        public String getTimeText() {
            return timeText;
        }
    }

    public class FixedPriceClient implements DataReceiver {
        @Override
        public void request() {

        }

        @Override
        public void receive(StuffBaseStruct response) {
            // Ignores responses that are not tables. A null from parseData means the reply was for
            // a different stock or arrived before requestData, and it is dropped.
            if (response instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) response;
                final FixedPriceData data = parseData(struct);
                if (data == null) {
                    return;
                }
                // parseData runs on the receiving thread, and only the listener notification is
                // moved to the UI thread.
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPresenter != null) {
                            mPresenter.notifyDataArrived(data);
                        }
                    }
                });
            }
        }
    }
}
