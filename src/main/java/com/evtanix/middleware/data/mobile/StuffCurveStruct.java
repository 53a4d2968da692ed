package com.evtanix.middleware.data.mobile;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import unnamed.StuffBaseStruct;

/**
 * 曲线数据包: 按数据id保存的 double 序列(时间 1、开 7、高 8、低 9、收 11、量 13 ...)，
 * 以及按 id 保存的扩展数据(32769 周期、32770 交易时段、33282 名称、34338 市场 ...)。
 */
public class StuffCurveStruct extends StuffBaseStruct implements Serializable {

    public static final long serialVersionUID = 1L;

    /** 时间序列的数据id */
    public static final int KEY_TIME = 1;
    /** 收盘价的数据id */
    public static final int KEY_CLOSE = 11;
    /** 周期 */
    public static final int EXT_KEY_CURVE_TYPE = 32769;
    /** 交易时段(秒)，起止成对 */
    public static final int EXT_KEY_TRADE_TIME = 32770;
    /** 股票代码 */
    public static final int EXT_KEY_CODE = 4;
    /** 市场 */
    public static final int EXT_KEY_MARKET = 34338;

    public static final double INVALID_VALUE = -2.147483648E9;

    /**
     * 曲线数据
     */
    public Hashtable<Integer, double[]> dataTable;
    /**
     * 曲线数据的备份(不复权数据)
     */
    public Hashtable<Integer, double[]> dataTableCopy;
    /**
     * 扩展数据
     */
    public Hashtable<Integer, Object> extDataTable;

    /** 原始数据包 */
    public byte[] buffer;
    /** 用于写缓存的数据包 */
    public byte[] cacheBuffer;

    public int totalPoint;
    /** 第一个有效数据的位置 */
    public int firstIndex;

    public boolean attachCurve;
    public boolean chuQuanState;
    public boolean loadFromCache;
    public boolean localCache;
    /** 实时推送的增量数据(而非整包) */
    public boolean realtime;

    public StuffCurveStruct() {
        dataTable = new Hashtable<Integer, double[]>();
        extDataTable = new Hashtable<Integer, Object>();
    }

    public double[] getData(int key) {
        if (dataTable == null) {
            return null;
        }
        return dataTable.get(Integer.valueOf(key));
    }

    public Object getExtData(int key) {
        if (extDataTable == null) {
            return null;
        }
        return extDataTable.get(Integer.valueOf(key));
    }

    /**
     * 扩展数据中的数值，没有或不是数值时返回无效值
     */
    public double optExtDouble(int key) {
        Object obj = getExtData(key);
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        if (obj instanceof double[] && ((double[]) obj).length > 0) {
            return ((double[]) obj)[0];
        }
        if (obj instanceof int[] && ((int[]) obj).length > 0) {
            return ((int[]) obj)[0];
        }
        if (obj instanceof String) {
            try {
                return Double.parseDouble((String) obj);
            } catch (NumberFormatException e) {
                return INVALID_VALUE;
            }
        }
        return INVALID_VALUE;
    }

    public boolean containsData(int key) {
        Integer k = Integer.valueOf(key);
        return (dataTable != null && dataTable.containsKey(k)) || (extDataTable != null && extDataTable.containsKey(k));
    }

    public void replaceOrAppendExtData(int key, Object data) {
        if (extDataTable == null) {
            extDataTable = new Hashtable<Integer, Object>();
        }
        if (data == null) {
            extDataTable.remove(key);
        } else {
            extDataTable.put(key, data);
        }
    }

    public boolean isNullOfDatatable() {
        return dataTable == null || dataTable.isEmpty();
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    /**
     * 合并数据后设置总点数，同时记下数据的周期和股票
     */
    public void setTotalPoint(int totalPoint, int curveType, EQBasicStockInfo stockInfo) {
        this.totalPoint = totalPoint;
        if (curveType != -1) {
            replaceOrAppendExtData(EXT_KEY_CURVE_TYPE, Integer.valueOf(curveType));
        }
        if (stockInfo != null) {
            if (stockInfo.mStockCode != null) {
                replaceOrAppendExtData(EXT_KEY_CODE, stockInfo.mStockCode);
            }
            if (stockInfo.mMarket != null) {
                replaceOrAppendExtData(EXT_KEY_MARKET, stockInfo.mMarket);
            }
        }
    }

    /**
     * 把旧数据 0~start 之前的部分接到新数据之前
     */
    public void appendKlineDataInHead(int key, double[] oldData, int start) {
        double[] newData = getData(key);
        if (newData == null || oldData == null || start <= 0) {
            return;
        }
        int headLen = Math.min(start, oldData.length);
        double[] result = new double[headLen + newData.length];
        System.arraycopy(oldData, 0, result, 0, headLen);
        System.arraycopy(newData, 0, result, headLen, newData.length);
        dataTable.put(key, result);
    }

    /**
     * 新数据为较早的历史数据，把旧数据 oldLen 之后的部分接到新数据之后
     */
    public void appendKlineDataInTail(int key, double[] oldData, int oldLen, int curveType, String code) {
        double[] newData = getData(key);
        if (newData == null || oldData == null || oldLen < 0) {
            return;
        }
        int tailStart = oldLen + 1;
        int tailLen = Math.max(0, oldData.length - tailStart);
        double[] result = new double[newData.length + tailLen];
        System.arraycopy(newData, 0, result, 0, newData.length);
        if (tailLen > 0) {
            System.arraycopy(oldData, tailStart, result, newData.length, tailLen);
        }
        dataTable.put(key, result);
        if (code != null && !containsData(EXT_KEY_CODE)) {
            replaceOrAppendExtData(EXT_KEY_CODE, code);
        }
        if (curveType != -1 && !containsData(EXT_KEY_CURVE_TYPE)) {
            replaceOrAppendExtData(EXT_KEY_CURVE_TYPE, Integer.valueOf(curveType));
        }
    }

    /**
     * 新数据的前 oldLen 个点之后接上全部旧数据(实时数据)
     */
    public void appendKlineRealdataInTail(int key, double[] oldData, int oldLen) {
        double[] newData = getData(key);
        if (newData == null || oldData == null || oldLen < 0) {
            return;
        }
        int headLen = Math.min(oldLen, newData.length);
        double[] result = new double[headLen + oldData.length];
        System.arraycopy(newData, 0, result, 0, headLen);
        System.arraycopy(oldData, 0, result, headLen, oldData.length);
        dataTable.put(key, result);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public byte[] getCacheBuffer() {
        return cacheBuffer;
    }

    public boolean isAttachCurve() {
        return attachCurve;
    }

    public void setAttachCurve(boolean attachCurve) {
        this.attachCurve = attachCurve;
    }

    /**
     * 含有时间和收盘价的数据为基础K线数据
     */
    public boolean isBaseFile() {
        return getData(KEY_TIME) != null && getData(KEY_CLOSE) != null;
    }

    public boolean isChuQuanState() {
        return chuQuanState;
    }

    public void setChuQuanState(boolean chuQuanState) {
        this.chuQuanState = chuQuanState;
    }

    /**
     * 数据长度与总点数不一致，或时间不是递增的，为错误数据
     */
    public boolean isHasErrorData() {
        if (dataTable == null) {
            return true;
        }
        for (double[] data : dataTable.values()) {
            if (data == null || data.length != totalPoint) {
                return true;
            }
        }
        double[] time = getData(KEY_TIME);
        if (time != null) {
            for (int i = 1; i < time.length; i++) {
                if (time[i] < time[i - 1]) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public boolean isLoadFromCache() {
        return loadFromCache;
    }

    public void setLoadFromCache(boolean loadFromCache) {
        this.loadFromCache = loadFromCache;
    }

    public boolean isLocalData() {
        return !realData || localCache;
    }

    public void setLocalCache(boolean localCache) {
        this.localCache = localCache;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    /**
     * 五日分时每天的点数: 交易时段的分钟数加一(开盘点)
     */
    public int getFDFenshiOneDayPoint() {
        Object obj = getExtData(EXT_KEY_TRADE_TIME);
        if (obj instanceof int[]) {
            int[] times = (int[]) obj;
            if (times.length > 0 && times.length % 2 == 0) {
                int seconds = 0;
                for (int i = 0; i < times.length; i += 2) {
                    seconds += times[i + 1] - times[i];
                }
                if (seconds > 0) {
                    return seconds / 60 + 1;
                }
            }
        }
        // 没有交易时段时按五天平分
        return Math.max(1, (totalPoint + 4) / 5);
    }

    /**
     * 五日分时有数据的天数(1~5)
     */
    public int getFDFenshiDays() {
        int oneDay = getFDFenshiOneDayPoint();
        int days = (totalPoint + oneDay - 1) / oneDay;
        if (days < 1) {
            days = 1;
        }
        return Math.min(days, 5);
    }

    /**
     * 五日分时中当天之前的各天的点数
     */
    public int getFDFenshiPointCount() {
        return (getFDFenshiDays() - 1) * getFDFenshiOneDayPoint();
    }

    /**
     * 把数据输出为文本，用于导出缓存
     */
    public String buildStringInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("totalPoint=").append(totalPoint).append('\n');
        if (extDataTable != null) {
            List<Integer> keys = new ArrayList<Integer>(extDataTable.keySet());
            Collections.sort(keys);
            for (Integer key : keys) {
                Object obj = extDataTable.get(key);
                sb.append("ext ").append(key).append('=');
                if (obj instanceof int[]) {
                    sb.append(java.util.Arrays.toString((int[]) obj));
                } else if (obj instanceof double[]) {
                    sb.append(java.util.Arrays.toString((double[]) obj));
                } else {
                    sb.append(obj);
                }
                sb.append('\n');
            }
        }
        if (dataTable != null) {
            List<Integer> keys = new ArrayList<Integer>(dataTable.keySet());
            Collections.sort(keys);
            for (Integer key : keys) {
                sb.append("data ").append(key).append('=')
                        .append(java.util.Arrays.toString(dataTable.get(key))).append('\n');
            }
        }
        return sb.toString();
    }

    @Override
    public StuffBaseStruct copy() {
        StuffCurveStruct result = (StuffCurveStruct) super.copy();
        if (result != this) {
            if (dataTable != null) {
                result.dataTable = new Hashtable<Integer, double[]>(dataTable);
            }
            if (dataTableCopy != null) {
                result.dataTableCopy = new Hashtable<Integer, double[]>(dataTableCopy);
            }
            if (extDataTable != null) {
                result.extDataTable = new Hashtable<Integer, Object>(extDataTable);
            }
        }
        return result;
    }
}
