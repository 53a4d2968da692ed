/*
 * Holds paged curve data as a map from integer keys to double arrays inside cihd, plus a
 * CurveDataUnitModel, and merges each newly fetched page into it. addValues puts each new column
 * in front of the matching old one. appendValues and appendFirstPageValues look for the first and
 * last values of the column keyed 1 inside the incoming page. Depending on what they find, they
 * replace the whole data set, keep it, or extend every column through appendDataInHead or
 * appendDataInTail. Column 1 is the reference for sizes and overlap in all these paths, and
 * getTotalCount reports its length. requestNext fills placeholders in a URL template to build the
 * next request.
 */
package com.evtanix.android.component.curve.data;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import unnamed.HttpTechData;
import unnamed.Logger2;

/**
 * 网络请求数据缓存模型。 负责缓存网络数据，支持分页，
 * 前端通过不断的请求获取更多的数据，因此需要对之前请求的数据集合和返回的单次请求数据，做合法的合并操作，
 * 维护一个完整的单次查询请求数据集，向绘图层正确传递数据
 */
public class CurveNetDataModel implements Serializable {

    /**
     * TYPE, CODE, COUNT and INDEX are literal tokens that requestNext replaces in a URL template
     * with the tech type, the sid, the default kline count and the start index.
     */
    public static final String TYPE = "$type";

    public static final String CODE = "$code";

    public static final String COUNT = "$count";

    public static final String INDEX = "$index";
    public static final long serialVersionUID = 1L;
    /**
     * Only stored and returned here: set through setOnePageSize and carried over by copyInstance.
     */
    public int pageSize = 0;
    /**
     * Starts as an empty HttpTechData so getDataValues is non-null on a new instance. The merge
     * methods may later point this at the incoming model's object itself, so the two models then
     * share one data map.
     */
    public HttpTechData cihd = new HttpTechData();
    /**
     * Stays null until setCdum or a merge supplies a non-null unit model; the merges never
     * overwrite it with null.
     */
    public CurveDataUnitModel cdum = null;

    /**
     * 将每种曲线类型的数据进行累加
     */
    public void addValues(CurveNetDataModel model) {
        HttpTechData values = model.getDataValues();
        HashMap<Integer, double[]> newData = values.getCurveData();
        HashMap<Integer, double[]> oldData = this.cihd.getCurveData();

        HashMap<Integer, double[]> targetData = new HashMap<Integer, double[]>();

        // With no existing data, the incoming map object is adopted as is and cdum is taken over.
        if (oldData == null || oldData.isEmpty()) {
            this.cihd.setCurveData(newData);
            if (model.cdum != null) {
                this.cdum = model.cdum;
            }
            return;
        }
        // Sizes come from key 1 of both maps, so every column must match column 1's length. On the
        // first mismatch the method returns before setCurveData and the old data stays. Keys
        // present only in the new map are dropped. Example: new column 1 has 3 values and old has
        // 5, so each merged array has 8, new values at 0–2 and old values at 3–7.
        Set<Integer> keys = oldData.keySet();
        for (Integer key : keys) {
            double[] newArray = newData.get(1);
            int newDataSize = newArray.length;
            double[] oldArray = oldData.get(1);
            int oldDataSize = oldArray.length;
            int dataSize = newDataSize + oldDataSize;

            double[] mdouble = newData.get(key);
            double[] odouble = oldData.get(key);
            if (mdouble == null || mdouble.length != newDataSize) {
                return;
            }
            if (odouble == null || odouble.length != oldDataSize) {
                return;
            }
            double[] value = new double[dataSize];
            System.arraycopy(mdouble, 0, value, 0, newDataSize);
            System.arraycopy(odouble, 0, value, newDataSize,
                    odouble.length);
            targetData.put(key, value);
        }
        this.cihd.setCurveData(targetData);
        if (model.cdum != null) {
            this.cdum = model.cdum;
        }
    }

    /***
     * 拷贝此数据模型
     */
    public CurveNetDataModel copyInstance() {
        CurveNetDataModel model = new CurveNetDataModel();
        // cihd goes through deepCopy (null stays null), while cdum is assigned directly, so both
        // instances refer to the same unit model.
        model.cihd = this.cihd != null ? this.cihd.deepCopy() : null;
        model.cdum = this.cdum;
        model.pageSize = this.pageSize;
        return model;
    }

    /**
     * 添加头部数据
     */
    public synchronized boolean appendDataInHead(int key, double[] data, int srcStartPos) {
        // srcStartPos is the number of leading values taken from data and placed before the stored
        // array, so it must lie in 0..data.length.
        if (srcStartPos < 0) {
            return false;
        }

        if (data == null) {
            return false;
        }

        if (srcStartPos > data.length) {
            return false;
        }

        // A missing or non-array entry for key returns false and leaves the map untouched.
        Object destObj = getDataValues().getCurveData().get(key);
        if (!(destObj instanceof double[])) {
            return false;
        }
        double[] destData = (double[]) destObj;
        int newSize = destData.length + srcStartPos;
        // An int overflow makes the sum smaller than the stored length; the method then reports
        // true while the stored array is unchanged.
        if (newSize < destData.length) {// 整数溢出单独处理
            return true;
        }
        // Example: stored [10,11,12], data [7,8,9,10,11], srcStartPos 3 gives newSize 6. The
        // stored values go to 3–5 and data[0..2] to 0–2, giving [7,8,9,10,11,12].
        double[] d = new double[newSize];
        System.arraycopy(destData, 0, d, srcStartPos, destData.length);
        System.arraycopy(data, 0, d, 0, srcStartPos);
        getDataValues().getCurveData().put(key, d);
        return true;

    }

    /**
     * 将新的数据append到当前的数据模型中
     */
    public synchronized boolean appendDataInTail(int key, double[] data, int srcStartPos) {
        if (srcStartPos < 0) {
            return false;
        }

        if (data == null) {
            return false;
        }
        Object destObj = getDataValues().getCurveData().get(key);
        if (!(destObj instanceof double[])) {
            return false;
        }
        double[] destData = (double[]) destObj;

        // The last stored slot is treated as the overlap with data[srcStartPos], so it is
        // overwritten and not counted twice. Example: stored [1,2,3], data [3,4,5], srcStartPos 0
        // gives newSize 3+3-0-1=5. The stored values fill 0–2, then data fills 2–4, giving
        // [1,2,3,4,5].
        int newSize = destData.length + data.length - srcStartPos - 1;
        double[] d = new double[newSize];
        System.arraycopy(destData, 0, d, 0, destData.length);
        System.arraycopy(data, srcStartPos, d, destData.length - 1,
                data.length - srcStartPos);
        getDataValues().getCurveData().put(key, d);
        return true;
    }

    public CurveDataUnitModel getCdum() {
        return cdum;
    }

    public HttpTechData getDataValues() {
        return cihd;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * 获得当前数据ID列的数据量大小
     */
    public int getTotalCount() {
        // Returns 0 when the map or its key-1 entry is missing.
        if (cihd.getCurveData() != null && cihd.getCurveData().get(1) != null) {
            return cihd.getCurveData().get(1).length;
        }
        return 0;
    }

    /**
     * 合并最新返回的数据和上次请求的数据值。
     * 新的返回数据可能在之前的数据以前，之后，或者包含已经请求的数据
     * 合并的核心思想是通过一个公共点将新的数据appeding到当前集合后面，或者头部
     */
    public void appendFirstPageValues(CurveNetDataModel model) {
        if (model == null) {
            return;
        }
        //小于一页的默认取代原有的数据值
        if (getTotalCount() <= 5) {
            this.cihd = model.cihd;
            if (model.cdum != null) {
                this.cdum = model.cdum;
            }
            return;
        }

        Object value = model.getDataValues().getCurveData().get(1);
        Object curValue = this.getDataValues().getCurveData().get(1);
        if (!(value instanceof double[]) || !(curValue instanceof double[])) {
            if (model.cdum != null) {
                this.cdum = model.cdum;
            }
            return;
        }
        double[] newValueArr = (double[]) value;
        double[] curValueArr = (double[]) curValue;

        int appendHeadIndex = -1;
        int appendTailIndex = -1;

        // The end pivot is the fifth value from the end, not the last. Example: with 10 values it
        // is index 5.
        double endPivot = curValueArr[curValueArr.length - 5];
        double startPivot = curValueArr[0];
        int length = newValueArr.length;
        // The last matching index wins. Because of else-if, a value equal to both pivots counts
        // only as a head match.
        for (int i = 0; i < length; i++) {
            if (newValueArr[i] == startPivot) {
                appendHeadIndex = i;
            } else if (newValueArr[i] == endPivot) {
                appendTailIndex = i;
            }
        }
        //没有数据重叠的部分
        if ((appendHeadIndex == -1 && appendTailIndex == -1)) {
            // Without overlap the current data is kept unless the new page starts after endPivot.
            // Either way the method returns before cdum is updated.
            if (newValueArr.length > 0 && endPivot < newValueArr[0]) {// 新值在给定数据的最后面
                this.cihd = model.cihd;
            }
            return;
        }

        // When both pivots are found, the new page replaces everything; this path also skips the
        // cdum update.
        if ((appendHeadIndex >= 0 && appendTailIndex >= 0)) { // 两个end都存在整个请求数据包含之前请求的数据
            this.cihd = model.cihd;
            return;
        } else {// 只有一个end存在的情况，append头或尾
            int appendHear = 0;
            int appendTail = 0;

            // appendHear, appendTail and newSize feed only the log messages. Example: an 8-value
            // page with the tail pivot at index 2 gives appendTail 5.
            appendHear = appendHeadIndex >= 0 ? appendHeadIndex : appendHear;

            appendTail = appendTailIndex >= 0 ? (newValueArr.length - appendTailIndex)
                    - 1
                    : appendHear;
            int newSize = curValueArr.length + appendTail;

            Set<Integer> keyset = this.getDataValues().getCurveData().keySet();
            for (Integer key : keyset) {
                Logger2.debug(
                        "Curve_Data",
                        "Curve_Data_mergeFile:key=" + key);
                Object sobj = model.getDataValues().getCurveData()
                        .get(key);
                Logger2.debug(
                        "Curve_Data",
                        "Curve_Data_mergeFile:key=" + key + ",newSize="
                                + newSize + ",sobj=" + sobj);
                // Each stored column first loses its last four values, so it ends with the
                // endPivot row. appendDataInTail then overwrites that slot with the same row from
                // the new page. Example: 10 values are cut to 6 (indices 0–5), and new values are
                // copied from index 5 onward.
                if (appendTailIndex >= 0 && sobj instanceof double[]) {
                    Object held = this.getDataValues().getCurveData().get(key);
                    if (held instanceof double[] && ((double[]) held).length >= 4) {
                        this.getDataValues().getCurveData().put(key,
                                Arrays.copyOf((double[]) held, ((double[]) held).length - 4));
                    }
                    appendDataInTail(key, (double[]) sobj, appendTailIndex);
                } else if (appendHeadIndex >= 0 && sobj instanceof double[]) {
                    appendDataInHead(key, (double[]) sobj, appendHeadIndex);
                } else {
                    // Columns that are missing or not double arrays in the new model are logged
                    // and left unchanged.
                    Logger2.error(
                            "Curve_Data",
                            "Curve_Data_mergeFile:key=" + key + ",newSize="
                                    + newSize + ",sobj=" + sobj);
                }
            }
        }

        // Only the single-sided merge reaches this point, so cdum changes only together with that
        // merge.
        if (model.cdum != null) {
            this.cdum = model.cdum;
        }

    }

    /**
     * 合并最新返回的数据和上次请求的数据值。
     * 新的返回数据可能在之前的数据以前，之后，或者包含已经请求的数据
     * 合并的核心思想是通过一个公共点将新的数据appeding到当前集合后面，或者头部
     */
    public void appendValues(CurveNetDataModel model) {
        if (model == null) {
            return;
        }
        //没有数据的默认取代原有的数据值
        if (getTotalCount() == 0) {
            this.cihd = model.cihd;
            if (model.cdum != null) {
                this.cdum = model.cdum;
            }
            return;
        }

        Object value = model.getDataValues().getCurveData().get(1);
        Object curValue = this.getDataValues().getCurveData().get(1);
        if (!(value instanceof double[]) || !(curValue instanceof double[])) {
            if (model.cdum != null) {
                this.cdum = model.cdum;
            }
            return;
        }
        double[] newValueArr = (double[]) value;
        double[] curValueArr = (double[]) curValue;

        int appendHeadIndex = -1;
        int appendTailIndex = -1;

        // The last value is the end pivot. getTotalCount > 0 above ensures curValueArr has at
        // least one value.
        double endPivot = curValueArr[curValueArr.length - 1];
        double startPivot = curValueArr[0];
        int length = newValueArr.length;
        // Example: current [1,2,3], new [3,4,5] gives tail index 0, and each column grows to
        // [1,2,3,4,5]. New [-1,0,1] gives head index 2, and appendDataInHead yields [-1,0,1,2,3].
        for (int i = 0; i < length; i++) {
            if (newValueArr[i] == startPivot) {
                appendHeadIndex = i;
            } else if (newValueArr[i] == endPivot) {
                appendTailIndex = i;
            }
        }
        //没有数据重叠的部分
        if ((appendHeadIndex == -1 && appendTailIndex == -1)) {
            if (newValueArr.length > 0 && endPivot < newValueArr[0]) {// 新值在给定数据的最后面
                this.cihd = model.cihd;
            }
            return;
        }

        if ((appendHeadIndex >= 0 && appendTailIndex >= 0)) { // 两个end都存在整个请求数据包含之前请求的数据
            this.cihd = model.cihd;
            return;
        } else {// 只有一个end存在的情况，append头或尾
            int appendHear = 0;
            int appendTail = 0;

            appendHear = appendHeadIndex >= 0 ? appendHeadIndex : appendHear;

            appendTail = appendTailIndex >= 0 ? (newValueArr.length - appendTailIndex)
                    - 1
                    : appendHear;
            int newSize = curValueArr.length + appendTail;

            Set<Integer> keyset = this.getDataValues().getCurveData().keySet();
            for (Integer key : keyset) {
                Logger2.debug(
                        "Curve_Data",
                        "Curve_Data_mergeFile:key=" + key);
                Object sobj = model.getDataValues().getCurveData()
                        .get(key);
                Logger2.debug(
                        "Curve_Data",
                        "Curve_Data_mergeFile:key=" + key + ",newSize="
                                + newSize + ",sobj=" + sobj);
                // Only one index is non-negative here. The position found in column 1 is applied
                // to every column, so columns line up with column 1 by position.
                if (appendTailIndex >= 0 && sobj instanceof double[]) {
                    appendDataInTail(key, (double[]) sobj, appendTailIndex);
                } else if (appendHeadIndex >= 0 && sobj instanceof double[]) {
                    appendDataInHead(key, (double[]) sobj, appendHeadIndex);
                } else {
                    Logger2.error(
                            "Curve_Data",
                            "Curve_Data_mergeFile:key=" + key + ",newSize="
                                    + newSize + ",sobj=" + sobj);
                }
            }
        }

        if (model.cdum != null) {
            this.cdum = model.cdum;
        }

    }

    public void setCdum(CurveDataUnitModel cdum) {
        this.cdum = cdum;
    }

    public void setDataValues(HttpTechData dataValues) {
        this.cihd = dataValues;
    }

    public void setOnePageSize(int onePageSize) {
        this.pageSize = onePageSize;
    }

    /**
     * 根据技术类型拼接获取下一段数据的请求地址
     */
    public String requestNext(String url, int techId, String sid, int startIndex) {
        // url is compared with two string resources; only exact matches get a different template
        // or type below.
        String zllIdValue = HexinApplication.getHxApplication().getResources()
                .getString(R.string.new_zlld);
        String jcmmIdValue = HexinApplication.getHxApplication().getResources()
                .getString(R.string.new_jcmm);
        String newUrl = url;
        boolean isZLL = zllIdValue.equals(url);
        boolean isJCMM = jcmmIdValue.equals(url);
        String techType = "1";
        // For techId 5 a matching url is swapped for the corresponding old_ resource. For techId
        // 6, new_zlld keeps its url with type "week", while new_jcmm switches to old_jcmm with
        // type "2". techId 3 and 4 set "30" and "60". Every other case keeps "1" and the given
        // url.
        if (techId == 5) {
            if (isZLL) {
                newUrl = HexinApplication.getHxApplication().getResources()
                        .getString(R.string.old_zlld);
            } else if (isJCMM) {
                newUrl = HexinApplication.getHxApplication().getResources()
                        .getString(R.string.old_jcmm);
            }
        } else if (techId == 6) {
            if (isZLL) {
                techType = "week";
            } else if (isJCMM) {
                techType = "2";
                newUrl = HexinApplication.getHxApplication().getResources()
                        .getString(R.string.old_jcmm);
            }
        } else if (techId == 3) {
            techType = "30";
        } else if (techId == 4) {
            techType = "60";
        }

        // String.replace substitutes every literal occurrence of each token. Example: techId 4 and
        // startIndex 120 turn $type into 60 and $index into 120, and $count becomes
        // CurveDataProvider.getDefaultKlineCount().
        return newUrl.replace(CurveNetDataModel.CODE, sid).replace(
                CurveNetDataModel.TYPE, techType).replace(
                CurveNetDataModel.COUNT,
                String.valueOf(CurveDataProvider.getDefaultKlineCount())).replace(
                CurveNetDataModel.INDEX, String.valueOf(startIndex));
    }

    /**
     * Prints each double-array column to standard output, one line per key in HashMap iteration
     * order, and skips any other values.
     */
    public static void dump(CurveNetDataModel m) {
        Set<Integer> s = m.getDataValues().getCurveData().keySet();
        for (Integer k : s) {
            Object o = m.getDataValues().getCurveData().get(k);
            if (o instanceof double[]) {
                System.out.println(Arrays.toString((double[]) o));
            }
        }
    }

}
