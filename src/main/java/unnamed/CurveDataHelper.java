/*
 * Static helpers for curve and k-line chart data. The code scales and labels large numbers,
 * computes moving-average bands and EMA/SMA steps, reads typed ext fields from StuffCurveStruct by
 * integer key, and merges a cached structure with a freshly fetched one. mergeCurveData sends each
 * merge to mergeKlineData or mergeKlineRealData, and both can call mergeExtKlineData to union the
 * id-keyed side records. Tech panel configs are built from user parameters and permission groups,
 * and cache file names are formed and cleared. The static field currentUnit is shared state:
 * updateCurrentUnit writes it and formatByUnit reads it, so updateCurrentUnit must run first for a
 * given range.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.CurveTech;
import com.evtanix.android.component.curve.CurveXmlConfig;
import com.evtanix.android.component.curve.TechLine;
import com.evtanix.android.component.curve.data.CurveDataManager;
import com.evtanix.android.component.curve.data.CurveDataUnitModel;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.data.mobile.StuffStructData;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public class CurveDataHelper {

    /**
     * The no-scaling unit. When currentUnit holds it, formatByUnit appends the raw double.
     */
    public final static long UNIT_ONE = 1;

    /**
     * Static and shared by all callers. The most recent updateCurrentUnit call decides how every
     * later formatByUnit call scales, until the next update.
     */
    public static long currentUnit = UNIT_ONE;

    /**
     * applyTechParams and buildTechConfig compare this with the panel loop index. Extra allowed
     * techs that are not already in a panel are added only to the panel at this index.
     */
    public static long mainUnitIndex = 1; // 面板中主数据所在的区域

    public static final long WAN = 10000;

    /**
     * Chosen by updateCurrentUnit for magnitudes in [1e8, 1e10). formatByUnit then divides by 1e8
     * and keeps two digits.
     */
    public static final long YI = 100000000;

    /**
     * Chosen for magnitudes in [1e5, 1e6). The value is shown in units of 1e4 with two digits, so
     * 250000 becomes 25 before formatting.
     */
    public static final long HUNDRED_THOUSAND = 100000;

    /**
     * Chosen for magnitudes in [1e6, 1e8). The value is shown in units of 1e4 with one digit, so
     * 3500000 becomes 350.
     */
    public static final long MILLION = 1000000;

    public static final long BILLION = 1000000000;

    /**
     * Chosen for magnitudes in [1e10, 1e12). The divisor used is 1e8, not this constant's value,
     * so 2.5e10 is shown as 250 with one digit.
     */
    public static final long TEN_BILLION = 10000000000L;

    /**
     * Chosen for magnitudes of at least 1e12. The divisor is 1e12 with one digit.
     */
    public static final long TRILLION = 1000000000000L;

    /**
     * Ext-data key that getStockCode reads as a String. checkCachePermission also tests the
     * literal key 4.
     */
    public final static int EXT_KEY_NAME = 4;

    /**
     * Key 1 has two roles. In a StuffCurveStruct data table it holds the double[] column that the
     * merge methods align on (mergeKlineRealData calls these time values). In a StuffStructData
     * record it holds the int[] row-id column that getDoubleById and getStringById search.
     */
    public final static int DATA_KEY_ID = 1;

    /**
     * Maps "techId_PARAMNAME" to a label format used when a line shows a single period parameter.
     * For example, "7139_PERIOD1" with a saved value of 12 gives "RSI12:". Keys not in the map
     * fall back to "M<value>:" in the config builders. The map is public and mutable, so entries
     * added elsewhere affect every later config build.
     */
    public static HashMap<String, String> PARAM_NAME_FORMATS = new HashMap<String, String>();

    static {
        // Formats without %s, such as "WR:", ignore the argument, because String.format drops
        // extra arguments. Tech 7138 with period 14 therefore still labels as "WR:".
        PARAM_NAME_FORMATS.put("7138_" + "PERIOD0", "WR:");
        PARAM_NAME_FORMATS.put("7106_" + "PERIOD0", "WR:");
        PARAM_NAME_FORMATS.put("7139_" + "PERIOD0", "RSI%s:");
        PARAM_NAME_FORMATS.put("7139_" + "PERIOD1", "RSI%s:");
        PARAM_NAME_FORMATS.put("7139_" + "PERIOD2", "RSI%s:");
        PARAM_NAME_FORMATS.put("7105_" + "PERIOD0", "RSI%s:");
        PARAM_NAME_FORMATS.put("7105_" + "PERIOD1", "RSI%s:");
        PARAM_NAME_FORMATS.put("7105_" + "PERIOD2", "RSI%s:");
        PARAM_NAME_FORMATS.put("7112_" + "PERIOD0", "CCI:");
        PARAM_NAME_FORMATS.put("7107_" + "PERIOD0", "VR:");
        PARAM_NAME_FORMATS.put("7116_" + "PERIOD0", "BIAS1:");
        PARAM_NAME_FORMATS.put("7116_" + "PERIOD1", "BIAS2:");
        PARAM_NAME_FORMATS.put("7116_" + "PERIOD2", "BIAS3:");
    }

    /**
     * Clears sb, then writes |min| scaled by the shared currentUnit and prepends '-' for negative
     * input. For example, with currentUnit == YI and min = -123456789, NumberFormatUtil formats
     * 1.23456789 to two digits and the result starts with '-'. No unit suffix is written;
     * formatWithUnit is the variant that returns one.
     */
    public static void formatByUnit(double min, StringBuffer sb) {
        sb.setLength(0);

        // Only the non-negative magnitude goes to the formatter, so the sign is added exactly
        // once, at the end.
        double absCurPrice = Math.abs(min);
        if (currentUnit == TRILLION) {
            NumberFormatUtil.format(absCurPrice / 1e12, 1, true, sb);
        } else if (currentUnit == TEN_BILLION) {
            NumberFormatUtil.format(absCurPrice / 1e8, 1, true, sb);
        } else if (currentUnit == YI) {
            NumberFormatUtil.format(absCurPrice / 1e8, 2, true, sb);
        } else if (currentUnit == MILLION) {
            NumberFormatUtil.format(absCurPrice / 1e4, 1, true, sb);
        } else if (currentUnit == HUNDRED_THOUSAND) {
            NumberFormatUtil.format(absCurPrice / 1e4, 2, true, sb);
        } else {
            // UNIT_ONE, and any value updateCurrentUnit never assigns (such as BILLION), falls
            // through to StringBuffer.append(double). That append uses Double's text form, so 123
            // is written as "123.0".
            sb.append(absCurPrice);
        }
        if (min < 0) {
            sb.insert(0, '-');
        }
    }

    /**
     * Ignores currentUnit and chooses the scale from this value's own magnitude. It returns the
     * unit suffix string for that scale, or null below 1e5, where the raw double is appended
     * instead. For example, 2.5e9 takes the 1e8 branch: 25 is formatted with two digits and the
     * 1e8 suffix is returned. 1.5e10 becomes 150 with one digit and the same suffix.
     */
    public static final String formatWithUnit(double min, StringBuffer sb) {
        sb.setLength(0);
        String unit = null;

        double absCurPrice = Math.abs(min);

        // The thresholds match updateCurrentUnit, so one magnitude gets the same divisor and digit
        // count from both formatters.
        if (absCurPrice >= 1e12) {
            unit = "万亿";
            NumberFormatUtil.format(absCurPrice / 1e12, 1, true, sb);
        }
        else if (absCurPrice >= 1e10) {
            unit = "亿";
            NumberFormatUtil.format(absCurPrice / 1e8, 1, true, sb);
        }
        else if (absCurPrice >= 1e8) {
            unit = "亿";
            NumberFormatUtil.format(absCurPrice / 1e8, 2, true, sb);
        }
        else if (absCurPrice >= 1e6) {
            unit = "万";
            NumberFormatUtil.format(absCurPrice / 1e4, 1, true, sb);
        }
        else if (absCurPrice >= 1e5) {
            unit = "万";
            NumberFormatUtil.format(absCurPrice / 1e4, 2, true, sb);
        }
        else {
            sb.append(absCurPrice);
        }
        if (min < 0) {
            sb.insert(0, '-');
        }
        return unit;
    }

    /**
     * Returns ratio * getAverage, where param[0] is the window length and param[1] a percentage.
     * For example, param = {20, 5, 5} and a window average of 10 give 1.05 * 10 = 10.5. Null
     * arrays, idx <= 0 or a short window return Integer.MIN_VALUE, which isInvalidValue reports as
     * invalid.
     */
    public static final double getUpperBand(double[] ary, int[] param, int idx) {
        double k = Integer.MIN_VALUE;
        if (ary != null && param != null && idx > 0) {
            // The window needs idx + 1 >= param[0] samples ending at idx. With param[0] = 20, any
            // idx below 19 returns the sentinel.
            if (idx + 1 < param[0]) {
                return Integer.MIN_VALUE;
            }

            // Dividing by a float literal makes this floating-point division, so param[1] = 5
            // gives 0.05 rather than the integer result 0.
            double ratio = 1 + param[1] / 100.00F;

            k = ratio * getAverage(ary, param, idx);
        }
        return k;
    }

    /**
     * Averages the param[0] entries ending at idx, skipping sentinel values. For example, a window
     * {10, Integer.MAX_VALUE, 14} averages to (10 + 14) / 2 = 12. It returns Integer.MIN_VALUE for
     * a short window and Integer.MAX_VALUE when every entry is invalid; both count as invalid.
     * Null arrays are not checked here, so the band methods check them first.
     */
    public static final double getAverage(double[] ary, int[] param, int idx) {
        if (idx + 1 < param[0]) {
            return Integer.MIN_VALUE;
        }
        double sum = 0;
        int cnt = 0;
        // Reads ary[idx - i] for i = 0..param[0]-1. The short-window check above keeps the lowest
        // index, idx - param[0] + 1, at zero or above.
        for (int i = 0; i < param[0]; i++) {
            double val = ary[idx - i];
            if (!isInvalidValue(val)) {
                sum += val;
                cnt++;
            }

        }
        if (cnt > 0) {
            return sum / cnt;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Returns null when the struct is null, when key EXT_KEY_NAME is absent, or when its value is
     * not a String. The merge methods treat null and "" the same, as "no code".
     */
    public static String getStockCode(StuffCurveStruct struct) {
        if (struct == null) {
            return null;
        }
        String strCode = null;
        if (struct.containsData(EXT_KEY_NAME)) {
            Object code = struct.getExtData(EXT_KEY_NAME);
            if (code instanceof String) {
                strCode = (String) code;
            }
        }

        return strCode;
    }

    /**
     * Unlike getStockCode, returns "" rather than null in every failure case, so isStockNameEmpty
     * can call length() without a null check.
     */
    public static String getStockName(StuffCurveStruct struct) {
        if (struct == null) {
            return "";
        }
        String codeName = "";
        if (struct.containsData(33282)) {
            Object name = struct.getExtData(33282);
            if (name instanceof String) {
                codeName = (String) name;
            }
        }
        return codeName;
    }

    /**
     * Divides the total from getTotalLots by the Integer at ext key 32785, using integer division.
     * For example, a total of 1000 and a value of 8 give 125. It returns 50 when the struct is
     * null, the key holds no Integer, or the total is 0.
     */
    public static int getAverageLots(StuffCurveStruct struct) {
        if (struct == null) return 50;

        int r = 50;
        Object amount = struct.getExtData(32785);
        int totalamount = getTotalLots(struct);
        if (amount == null || !(amount instanceof Integer) || totalamount == 0) {
            return r;
        }
        r = totalamount / ((Integer) amount).intValue();
        return r;
    }

    /**
     * Sums the int[] stored at ext key 32784. It returns 0 when the struct is null or the value is
     * missing or not an int[].
     */
    public static int getTotalLots(StuffCurveStruct struct) {
        if (struct == null) return 0;

        int totalamount = 0;
        Object transactionLots = struct.getExtData(32784);
        if (transactionLots != null && transactionLots instanceof int[]) {
            int[] transactionLotsArray = (int[]) transactionLots;
            for (int i = 0; i < transactionLotsArray.length; i++) {
                totalamount += transactionLotsArray[i];
            }
        }
        return totalamount;
    }

    /**
     * Also true for a null struct, because getStockName returns "" in that case.
     */
    public static boolean isStockNameEmpty(StuffCurveStruct struct) {
        String stockname = getStockName(struct);
        if (stockname.length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 when the type is missing. Two structs that both lack a type therefore compare as
     * equal in the merge methods' type check.
     */
    public static int getCurveType(StuffCurveStruct struct) {
        if (struct == null) {
            return -1;
        }
        int curveType = -1;
        if (struct.containsData(32769)) {
            Object data = struct.getExtData(32769);
            if (data instanceof Integer) {
                curveType = (Integer) data;
            }
        }

        return curveType;
    }

    /**
     * Unions the row ids of the ext-32774 records of both structs. It rebuilds five columns per id
     * and writes them back into the new record, which is then set on newStruct. static
     * synchronized locks on the class, the same lock as mergeKlineData and mergeHttpData.
     * mergeKlineData calls this while already holding the lock, which works because Java monitors
     * are reentrant.
     */
    public static synchronized StuffCurveStruct mergeExtKlineData(StuffCurveStruct oldStruct, StuffCurveStruct newStruct) {
        StuffStructData order_oldbuy = null;
        StuffStructData order_newbuy = null;
        if (oldStruct != null && newStruct != null) {
            Object oldbuy = oldStruct.getExtData(32774);
            if (oldbuy instanceof StuffStructData) {
                order_oldbuy = (StuffStructData) oldbuy;
            }
            Object newbuy = newStruct.getExtData(32774);
            if (newbuy instanceof StuffStructData) {
                order_newbuy = (StuffStructData) newbuy;
            }

        }

        // If either side lacks a StuffStructData record, there is nothing to union, and newStruct
        // is returned untouched (null if newStruct was null).
        if (order_newbuy == null || order_oldbuy == null) {
            return newStruct;
        }


        int dataIndex = DATA_KEY_ID;

        // The TreeSet drops ids present on both sides and iterates in ascending order. For
        // example, new ids {5, 7} and old ids {3, 5} become rows 3, 5, 7, whatever order either
        // input used.
        Set<Integer> tmpExtData = new TreeSet<Integer>();
        Object newbuyid = order_newbuy.getData(dataIndex);
        if (newbuyid instanceof int[]) {
            int[] tmpAry = (int[]) newbuyid;
            for (int i = 0; i < tmpAry.length; i++) {
                tmpExtData.add(tmpAry[i]);
            }
        }

        Object oldbuyid = order_oldbuy.getData(dataIndex);
        if (oldbuyid instanceof int[]) {
            int[] tmpAry = (int[]) oldbuyid;
            for (int i = 0; i < tmpAry.length; i++) {
                tmpExtData.add(tmpAry[i]);
            }
        }

        int tmpSize = tmpExtData.size();
        if (tmpSize > 0) {
            int[] idData = new int[tmpSize];
            double[] pricedata = new double[tmpSize];
            double[] sizedata = new double[tmpSize];
            double[] datedata = new double[tmpSize];
            double[] totalsizedata = new double[tmpSize];
            String[] tradenamedata = new String[tmpSize];
            int buyIndex = 0;
            // Each id is found by a linear scan of both records inside getMergedDouble and
            // getMergedString, so cost grows with the product of row count and record size.
            for (int id : tmpExtData) {
                idData[buyIndex] = id;
                // The old record is passed as preferred and the new one as fallback. Id 3, present
                // only in old, keeps its old value. Id 7, present only in new, makes the old
                // lookup return 0.0, so the new value is used. Id 5 keeps the old value unless
                // that value is exactly 0.0.
                pricedata[buyIndex] = getMergedDouble(order_oldbuy, order_newbuy, id, 456);
                sizedata[buyIndex] = getMergedDouble(order_oldbuy, order_newbuy, id, 463);
                datedata[buyIndex] = getMergedDouble(order_oldbuy, order_newbuy, id, 455);
                totalsizedata[buyIndex] = getMergedDouble(order_oldbuy, order_newbuy, id, 454);
                tradenamedata[buyIndex] = getMergedString(order_oldbuy, order_newbuy, id, 471);

                buyIndex++;
            }

            // The rebuilt arrays replace the columns of order_newbuy, the record object taken from
            // newStruct, so newStruct's record is the one changed.
            order_newbuy.replaceExtData(DATA_KEY_ID, idData);
            order_newbuy.replaceExtData(456, pricedata);
            order_newbuy.replaceExtData(463, sizedata);
            order_newbuy.replaceExtData(455, datedata);
            order_newbuy.replaceExtData(454, totalsizedata);
            order_newbuy.replaceExtData(471, tradenamedata);
            newStruct.replaceOrAppendExtData(32774, order_newbuy);
        }


        return newStruct;
    }

    /**
     * Returns the String at ext key 34338, or null. A null market still builds file names, which
     * then just have no market segment.
     */
    public static String getStockMarket(StuffCurveStruct struct) {
        if (struct == null) {
            return null;
        }
        String strMarket = null;
        if (struct.containsData(34338)) {
            Object market = struct.getExtData(34338);
            if (market instanceof String) {
                strMarket = (String) market;
            }
        }

        return strMarket;
    }

    /**
     * Looks up "RSI_CLOUD" in the show list, then the hide list, then the default show list, and
     * returns the first match's getParams(). It returns null when none of the three has it;
     * getUserTechParams throws in that case only when no user parameters were given.
     */
    public static HashMap<String, String> getRsiDefaultParam() {
        HashMap<String, String> map = null;
        MyTechDataManager techDataManager = MyTechDataManager.getInstance();
        MyTechDataManager.TechItem tech = MyTechDataManager.findTechWithName(techDataManager.getShowTechList(),
                "RSI_CLOUD");
        if (tech == null) {
            tech = MyTechDataManager.findTechWithName(techDataManager.getHideTechList(), "RSI_CLOUD");
        }
        if (tech == null) {
            tech = MyTechDataManager.findTechWithName(techDataManager.getDefaultShowTechList(),
                    "RSI_CLOUD");
        }

        if (tech != null) {
            map = tech.getParams();
        }

        return map;
    }

    /**
     * Mirror of getUpperBand using param[2]: ratio = 1 - param[2]/100. With param = {20, 5, 5} and
     * an average of 10 this gives 9.5. The same sentinel returns apply for null input, idx <= 0
     * and short windows.
     */
    public static final double getLowerBand(double[] ary, int[] param, int idx) {
        double k = Integer.MIN_VALUE;
        if (ary != null && param != null && idx > 0) {
            if (idx + 1 < param[0]) {
                return Integer.MIN_VALUE;
            }

            double ratio = 1 - param[2] / 100.00F;

            k = ratio * getAverage(ary, param, idx);
        }
        return k;
    }

    /**
     * Merges cached history (old) with fetched data (new) for the same code and curve type by
     * aligning the DATA_KEY_ID columns. It returns null when old is null, old has no code, or the
     * columns share no endpoint; in the last case the caches are cleared first. Old is returned
     * when new is missing, has no code, differs in code or type, or lies entirely inside old.
     * Otherwise newStruct is extended with old rows and returned.
     */
    public static synchronized StuffCurveStruct mergeKlineData(StuffCurveStruct oldStruct, StuffCurveStruct newStruct) {
        if (oldStruct == null) {
            return null;
        }
        String ocode, ocodeMarket;
        // tmpData starts as newStruct, so the non-array return below hands back the fresh data
        // unchanged.
        StuffCurveStruct tmpData = newStruct;
        int oCurveType = getCurveType(oldStruct);
        ocode = getStockCode(oldStruct);
        ocodeMarket = getStockMarket(oldStruct);
        if (ocode == null || "".equals(ocode)) {
            return null;
        }

        if (newStruct == null) {
            return oldStruct;
        }
        int newCurveType = getCurveType(newStruct);
        String newOCode = getStockCode(newStruct);
        if (newOCode == null || "".equals(newOCode)) {
            return oldStruct;
        }

        if (!ocode.equals(newOCode) || oCurveType != newCurveType) {// 代码或类型不一样的话无法合并
            return oldStruct;
        }
        double[] ooo = oldStruct.getData(DATA_KEY_ID);
        double[] nnn = newStruct.getData(DATA_KEY_ID);

        // The variables are already typed double[], so instanceof acts only as a null check:
        // getData returning null makes it false.
        if (!(ooo instanceof double[]) || !(nnn instanceof double[])) {
            return tmpData;
        }

        int oldLen = -1;
        int start = -1;
        // nPrice is new's first DATA_KEY_ID value and oPrice is new's last one (names as they
        // stand). The loop does not break, so duplicate values in old resolve to their last index.
        double nPrice = nnn[0];
        double oPrice = nnn[nnn.length - 1];
        for (int i = 0; i < ooo.length; i++) {
            if (ooo[i] == nPrice) {
                start = i;
            }
            if (ooo[i] == oPrice) {
                oldLen = i;
            }
        }

        // Neither endpoint of new appears in old, so the two series do not overlap. The in-memory
        // and file caches for this code and type are both dropped and null is returned.
        if (start == -1 && oldLen == -1) {
            // 需要清除历史数据
            EQBasicStockInfo info = new EQBasicStockInfo(null, ocode, ocodeMarket);
            clearCurveCache(oCurveType, info);
            info = new EQBasicStockInfo(null, ocode, ocodeMarket);
            clearKlineFileCache(oCurveType, info);
            return null;
        } else if (start < 0 || oldLen < 0) {
            if (start < 0) {
                start = 0;
            }
            if (oldLen >= 0) {
                start = ooo.length - oldLen - 1;
            }

        } else {
            return oldStruct;
        }

        // Size passed to setTotalPoint. For a new length of 30 and start 9, it is 39.
        int newSize = nnn.length + start;
        // For each column of new that old also holds as a double[], old values go to
        // appendKlineDataInTail from oldLen when new's last value was found, or to
        // appendKlineDataInHead with start otherwise. Columns old lacks are only logged.
        for (Integer key : newStruct.dataTable.keySet()) {
            AppLogger.d("Curve_Data", "Curve_Data_mergeFile:" + "key=" + key);
            double[] sobj = oldStruct.getData(key);
            if (oldLen >= 0 && sobj instanceof double[]) {
                newStruct.appendKlineDataInTail(key, sobj, oldLen, oCurveType, ocode);
            } else if (start >= 0 && sobj instanceof double[]) {
                newStruct.appendKlineDataInHead(key, sobj, start);
            } else {
                AppLogger.e("Curve_Data", "Curve_Data_mergeFile:" + "key=" + key + ",newSize=" + newSize + ",sobj="
                        + sobj);
            }
        }
        AppLogger.d("Curve_Data", "Curve_Data_basefile-----end");

        boolean extFileHasKlineData = false;
        AppLogger.d("Curve_Data", "Curve_Data_extfile-----start");
        newStruct.setTotalPoint(newSize, oCurveType, new EQBasicStockInfo(null, ocode, ocodeMarket));

        // When old carries an ext-32774 record, the records are unioned into newStruct. The flag
        // then stops the copy loop below from overwriting that merged record with old's version.
        if (oldStruct.getExtData(32774) != null) {
            tmpData = mergeExtKlineData(oldStruct, newStruct);
            extFileHasKlineData = true;
        }
        // Copies every other ext entry of old onto the result by key, so for shared keys old's
        // values replace new's.
        Hashtable<Integer, Object> extDataTable = oldStruct.extDataTable;
        if (extDataTable != null) {
            for (Integer key : extDataTable.keySet()) {
                if (key == 32774 && extFileHasKlineData) {
                    continue;
                }
                Object data = oldStruct.getExtData(key);
                tmpData.replaceOrAppendExtData(key, data);
            }
        }
        return tmpData;
    }

    /**
     * Takes the larger of |min| and |max| and sets the shared currentUnit from the same thresholds
     * formatWithUnit uses. For example, min = -3e5 and max = 2e7 give 2e7, which selects MILLION.
     * Call it before formatByUnit for the same range.
     */
    public static final void updateCurrentUnit(double min, double max) {
        double absCurPrice = Math.abs(min);
        double absDiff = Math.abs(max);
        if (absDiff > absCurPrice) {
            absCurPrice = absDiff;
        }

        if (absCurPrice >= 1e12) {
            currentUnit = TRILLION;
        }
        else if (absCurPrice >= 1e10) {
            currentUnit = TEN_BILLION;
        }
        else if (absCurPrice >= 1e8) {
            currentUnit = YI;
        }
        else if (absCurPrice >= 1e6) {
            currentUnit = MILLION;
        }
        else if (absCurPrice >= 1e5) {
            currentUnit = HUNDRED_THOUSAND;
        }
        else {
            currentUnit = UNIT_ONE;
        }
    }


    /**
     * Falls back whenever the preferred lookup yields "", whether the id was missing, the columns'
     * lengths differed or the stored text really is empty. A stored null is returned as null,
     * because "".equals(null) is false.
     */
    public static String getMergedString(StuffStructData preferred, StuffStructData fallback, int id, int key) {
        String newvalue = getStringById(preferred, id, key);
        if ("".equals(newvalue)) {
            return getStringById(fallback, id, key);
        }
        return newvalue;
    }


    /**
     * Upper-cases with default-locale rules, then tests membership among eight keys. The check is
     * case-insensitive for ordinary ASCII input: "sar" matches. Null returns false.
     */
    public static boolean isResettableTech(String techKey) {
        if (techKey == null) {
            return false;
        }
        String key = techKey.toUpperCase(Locale.getDefault());
        return "SAR".equals(key) || "SQDB".equals(key) || "DPQYB".equals(key) || "DDJL".equals(key) || "ZLMM".equals(key)
                || "BBD".equals(key) || "MACD_CLOUD".equals(key) || "DDJE".equals(key);
    }


    /**
     * The String[] column under key and the int[] id column under DATA_KEY_ID are treated as
     * parallel arrays. The first position whose id matches gives the result. If either column is
     * missing or their lengths differ, the search is skipped and "" is returned.
     */
    public static String getStringById(StuffStructData struct, int id, int key) {
        if (struct != null) {
            String[] dataLine = null;
            int[] dataLineid = null;
            Object temp = struct.getData(key);
            if (temp instanceof String[]) {
                dataLine = (String[]) temp;
            }
            temp = struct.getData(DATA_KEY_ID);
            if (temp instanceof int[]) {
                dataLineid = (int[]) temp;
            }

            if (dataLine != null && dataLineid != null && dataLineid.length == dataLine.length) {
                for (int i = 0; i < dataLineid.length; i++) {
                    if (dataLineid[i] == id) {
                        return dataLine[i];
                    }
                }
            }
        }

        return "";
    }


    /**
     * Returns the built name to id map; a tech id missing from a group's models throws
     * NullPointerException.
     */
    public static HashMap<String, Integer> buildTechNameIdMap(List<TechGroup> groupList) {
        // Keyed by tech name, so when two ids share a name the one from the later group or
        // position wins. Groups whose unit-model table is null are skipped.
        HashMap<String, Integer> techNameIdMap = new HashMap<String, Integer>();
        Iterator<TechGroup> it = groupList.iterator();
        while (it.hasNext()) {
            TechGroup group = it.next();
            int[] techList = group.getTechIds();
            for (int techId : techList) {
                Hashtable<Integer, CurveDataUnitModel> hashtable = group.getUnitModels();
                if (hashtable != null) {
                    techNameIdMap.put(hashtable.get(techId).getTechname(), techId);
                }
            }
        }
        return techNameIdMap;
    }


    /**
     * Mean of the lower and upper bands, which is average * (1 + (param[1] - param[2]) / 200).
     * With {20, 5, 5} and an average of 10 this gives (9.5 + 10.5) / 2 = 10. When both bands
     * return Integer.MIN_VALUE, the mean is that same sentinel.
     */
    public static final double getMiddleBand(double[] curPriceList, int[] param, int idx) {
        double k = (getLowerBand(curPriceList, param, idx) + getUpperBand(curPriceList, param, idx)) / 2;
        return k;
    }

    /**
     * Three sentinels count as invalid: Integer.MAX_VALUE, -Integer.MAX_VALUE and
     * Integer.MIN_VALUE. -Integer.MAX_VALUE is MIN_VALUE + 1, so it is checked on its own.
     */
    public final static boolean isInvalidValue(double value) {
        return value == -Integer.MAX_VALUE || value == Integer.MAX_VALUE || isMinValue(value);
    }

    /**
     * All conditions must hold for the cache to be used. The struct must lack ext key 33282, have
     * a non-empty data table, not be real-time data and have a cache buffer. It must also pass
     * checkCachePermission, and the requested tech must be neither an index kind nor an overlay
     * kind. The struct is dereferenced first, so it must not be null.
     */
    public static boolean canUseCache(StuffCurveStruct struct, CurveDataManager.RequestInfo requestInfo) {
        return !struct.containsData(33282) && !struct.isNullOfDatatable() && !struct.isRealData()
                && struct.getCacheBuffer() != null && checkCachePermission(struct, requestInfo.getStockInfo())
                && !CurveConfig.isKindIndex(requestInfo.getCurveRequest().getTechId())
                && !CurveConfig.isKindOverlay(requestInfo.getCurveRequest().getTechId());
    }


    /**
     * Only a null info returns early. Otherwise the "KLINE_..." name from getKlineFileName is
     * removed from the mobile cache under the key built from (1, 352, 4), which is the name
     * clearRequestCache also tests.
     */
    public static void clearKlineFileCache(int curveType, EQBasicStockInfo info) {
        if (info == null) {
            return;
        }
        MobileDataCache mobileDataCache = MiddlewareProxy.getMobileDataCache();
        if (mobileDataCache != null) {
            mobileDataCache.removeCache(getKlineFileName(info, curveType + ""),
                    MobileDataCache.buildCacheKey(1, 352, 4));
        }
    }

    /**
     * Returns false in only one case. Ext key 4 holds a String, the requested market passes
     * MarketUtils.isType176, a user is logged in, and that user is not isMtUser yet holds
     * permission 24 for their sid. Every other path, including a missing user, returns true. Null
     * inputs return false.
     */
    public static boolean checkCachePermission(StuffCurveStruct struct, EQBasicStockInfo lastRequestInfo) {
        if (struct == null || lastRequestInfo == null) {
            return false;
        }

        if (struct.containsData(4)) {
            Object datas = struct.getExtData(4);
            if (datas instanceof String) {
                if (MarketUtils.isType176(lastRequestInfo.mMarket)) {
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    if (userInfo != null) {
                        if (!userInfo.isMtUser() && HexinUtils.isUserHasPermission(userInfo.getSid(), 24)) {
                            return false;
                        }
                    }

                }
            }
        }

        return true;
    }


    /**
     * Scans old's DATA_KEY_ID column from the end for new's first value and returns the last
     * matching index, or -1. For example, old [1, 2, 3, 4] and new [3, 4, 5] give 2.
     */
    public static int findNewStartInOld(StuffCurveStruct oldStruct, StuffCurveStruct newStruct) {
        int first = -1;
        if (oldStruct != null && newStruct != null) {
            double[] ooo = oldStruct.getData(DATA_KEY_ID);
            double[] nnn = newStruct.getData(DATA_KEY_ID);

            if (ooo instanceof double[] && nnn instanceof double[]) {
                double nPrice = nnn[0];
                for (int i = ooo.length - 1; i > -1; i--) {
                    if (nPrice == ooo[i]) {
                        first = i;
                        break;
                    }
                }
            }
        }
        return first;
    }


    /**
     * A 0.0 from the preferred lookup triggers the fallback. A value that really is zero is
     * therefore replaced whenever the fallback has something else for that id.
     */
    public static double getMergedDouble(StuffStructData preferred, StuffStructData fallback, int id, int key) {
        double newvalue = getDoubleById(preferred, id, key);
        if (newvalue == 0.00) {
            return getDoubleById(fallback, id, key);
        }
        return newvalue;
    }

    /**
     * Only key 7133 yields text: "\r\nonlinetime=" followed by the user's online time, or "0" when
     * there is no user or the time is empty. Every other key returns "".
     */
    public static String getAdditionalParam(int key) {
        String addtionParam = "";
        switch (key) {
            case 7133:
                String onlineTime = "0";
                UserInfo userinfo = MiddlewareProxy.getUserInfo();
                if (userinfo != null) {
                    String time = userinfo.getOnlineTime();
                    if (time != null && !"".equals(time)) {
                        onlineTime = time;
                    }
                }
                addtionParam = "\r\nonlinetime=" + onlineTime;
                break;
            default:
                break;
        }
        return addtionParam;
    }


    /**
     * Same parallel-array lookup as getStringById, over a double[] column. The 0.00 result for
     * "not found" cannot be told apart from a stored zero; getMergedDouble relies on that.
     */
    public static double getDoubleById(StuffStructData struct, int id, int key) {
        if (struct != null) {
            double[] dataLine = null;
            int[] dataLineid = null;
            Object temp = struct.getData(key);
            if (temp instanceof double[]) {
                dataLine = (double[]) temp;
            }
            temp = struct.getData(DATA_KEY_ID);
            if (temp instanceof int[]) {
                dataLineid = (int[]) temp;
            }

            if (dataLine != null && dataLineid != null && dataLineid.length == dataLine.length) {
                for (int i = 0; i < dataLineid.length; i++) {
                    if (dataLineid[i] == id) {
                        return dataLine[i];
                    }
                }
            }
        }

        return 0.00;
    }


    /**
     * Same lookup order as the RSI variant, show then hide then default show, but for "MACD",
     * without the "_CLOUD" suffix the other three use. It returns null when none of the lists has
     * it.
     */
    public static HashMap<String, String> getMacdDefaultParam() {
        HashMap<String, String> map = null;
        MyTechDataManager techDataManager = MyTechDataManager.getInstance();
        MyTechDataManager.TechItem tech = MyTechDataManager.findTechWithName(techDataManager.getShowTechList(),
                "MACD");
        if (tech == null) {
            tech = MyTechDataManager.findTechWithName(techDataManager.getHideTechList(), "MACD");
        }
        if (tech == null) {
            tech = MyTechDataManager.findTechWithName(techDataManager.getDefaultShowTechList(),
                    "MACD");
        }

        if (tech != null) {
            map = tech.getParams();
        }

        return map;
    }

    /**
     * Accepts PERIOD0 through PERIOD5 only. The key must be non-null, because equals is called on
     * it.
     */
    public static boolean isPeriodKey(String key) {
        if (key.equals("PERIOD0") || key.equals("PERIOD1") || key.equals("PERIOD2") || key.equals("PERIOD3")
                || key.equals("PERIOD4") || key.equals("PERIOD5")) {

            return true;
        }

        return false;
    }


    /**
     * Deep-copies every double[] value from dataTableCopy (oldVersion) or from dataTable into a
     * new Hashtable, so later writes to the copy leave the struct's arrays alone. Non-double[]
     * entries are dropped. It returns an empty table, never null, when the source is missing or
     * empty.
     */
    public static Hashtable<Integer, double[]> copyDataTable(StuffCurveStruct curveStruct, boolean oldVersion) {
        Hashtable<Integer, double[]> data = new Hashtable<Integer, double[]>();
        Hashtable<Integer, ?> dataTable = null;
        if (oldVersion) {
            dataTable = curveStruct.dataTableCopy;
        } else {
            dataTable = curveStruct.dataTable;
        }

        if (dataTable != null && dataTable.size() > 0) {
            Set<Integer> keys = dataTable.keySet();
            for (int key : keys) {
                Object obj = dataTable.get(key);
                if (obj instanceof double[]) {
                    double[] olddata = (double[]) obj;
                    double[] newdata = new double[olddata.length];
                    System.arraycopy(olddata, 0, newdata, 0, olddata.length);
                    data.put(key, newdata);
                }
            }
        }
        return data;
    }


    /**
     * Grants a tech id when the locally stored sid holds any of its group's permission ids. The
     * value is a fresh, empty map used as a placeholder. A group that grants the id stops later
     * groups from re-checking it. A group that denies it adds nothing, so a later group listing
     * the same id can still grant it. A group with no permission ids grants nothing.
     */
    public static HashMap<Integer, HashMap<String, String>> getAllowedTechs(List<TechGroup> groupList) {
        HashMap<Integer, HashMap<String, String>> allowed = new HashMap<Integer, HashMap<String, String>>();
        Iterator<TechGroup> it = groupList.iterator();
        while (it.hasNext()) {
            TechGroup group = it.next();
            int[] techList = group.getTechIds();
            if (techList != null) {
                for (int techId : techList) {
                    HashMap<String, String> permitParam = new HashMap<String, String>();
                    if (!allowed.containsKey((Integer) techId)) {
                        int[] permitList = group.getPermissionIds();
                        String sid = MiddlewareProxy.getSidFromLocal();
                        boolean allow = false;
                        for (int pId : permitList) {
                            if (HexinUtils.isUserHasPermission(sid, pId)) {
                                allow = true;
                                break;
                            }

                        }

                        if (allow) {
                            allowed.put((Integer) techId, permitParam);
                        }
                    }
                }
            }
        }

        return allowed;
    }


    /**
     * Builds the config for key from template tmp and the saved parameters in indexRes, then
     * stores it in botting1. For each panel, techs present in both get their lines' parameters and
     * labels updated. Techs only in indexRes are added to the mainUnitIndex panel when they are
     * extra-allowed. Each panel's own map from tmp is changed and reused, so tmp sees the changes.
     * A null indexRes stores tmp itself.
     */
    public static void applyTechParams(int key, HashMap<Integer, HashMap<String, String>> indexRes, CurveXmlConfig tmp,
                                       HashMap<Integer, CurveXmlConfig> botting1, List<TechGroup> groupList) {
        CurveXmlConfig t = new CurveXmlConfig();

        HashMap<Integer, HashMap<String, String>> allowTachList = null;
        if (groupList != null) {
            // Extra-allowed means permitted through the groups' tech ids and not also permitted as
            // a self tech (see getExtraAllowedTechs).
            allowTachList = getExtraAllowedTechs(groupList);

        }
        Set<Integer> allowTechSet = null;
        if (allowTachList != null) {
            allowTechSet = allowTachList.keySet();
        }
        if (indexRes != null) {
            for (int i = 0; i < tmp.getUnitNum(); i++) {// 遍历面板
                HashMap<Integer, CurveTech> tmpMap = tmp.getUnit(i);
                Set<Integer> xmlKeySet = indexRes.keySet();
                Set<Integer> sourceKeySet = tmpMap.keySet();
                // Iterates the saved-parameter keys, not the panel's keys. Panel techs without
                // saved parameters are left exactly as the template defined them.
                for (Integer ik : xmlKeySet) {
                    if (sourceKeySet.contains(ik)) {
                        HashMap<String, String> value = indexRes.get(ik);
                        CurveTech mm = tmpMap.get(ik);
                        int kk = mm.getTechid();
                        List<TechLine> list = mm.getLines();
                        for (int n = 0; n < list.size(); n++) {// 遍历技术指标，修改参数
                            TechLine techLine = list.get(n);
                            CurveLineParser.EQCurveLineDesc desc = techLine.getLineDesc();
                            String[] codes = desc.getSyncParamName();
                            if (codes != null) {
                                // "NONE" in the saved map hides each line that declares sync
                                // parameter names. Lines without sync names skip this whole block
                                // and only go through the label step below.
                                if (value.containsKey("NONE")) {
                                    techLine.setHide(true);
                                    continue;
                                }
                                if (value.size() != 0) {// 用户保存参数中不含指标所需参数,将用户保存的参数置为默认
                                    if (!containsAllParams(value, codes)) {
                                        MyTechDataManager techDataManager = MyTechDataManager.getInstance();
                                        String techKey = techDataManager.getTechKey(ik);
                                        // Only techs named by isResettableTech are reset. The
                                        // default show list is searched before the default hide
                                        // list, the found item's parameters replace value, and
                                        // that item replaces the current entry in the show list.
                                        if (isResettableTech(techKey)) {// 参数重置为默认
                                            MyTechDataManager.TechItem newTechItem = null;
                                            if (MyTechDataManager.isContainerKey(techDataManager.getDefaultShowTechList(),
                                                    techKey)) {
                                                newTechItem = MyTechDataManager.findTechWithName(
                                                        techDataManager.getDefaultShowTechList(), techKey);
                                            } else if (MyTechDataManager.isContainerKey(
                                                    techDataManager.getDefaultHideTechList(), techKey)) {
                                                newTechItem = MyTechDataManager.findTechWithName(
                                                        techDataManager.getDefaultHideTechList(), techKey);
                                            }
                                            if (newTechItem != null) {
                                                value = newTechItem.getParams();// 用默认参数替换当前参数
                                            }

                                            MyTechDataManager.TechItem ori = MyTechDataManager.findTechWithName(
                                                    techDataManager.getShowTechList(), techKey);
                                            techDataManager.replaceTechStruct(techDataManager.getShowTechList(), ori,
                                                    newTechItem);
                                        }

                                    }
                                    // Rechecked after a possible reset, because default parameters
                                    // may now cover every code. Integer.parseInt throws
                                    // NumberFormatException for a non-numeric saved value. For
                                    // example, tech 7139 with code {"PERIOD1"} = "12" is labeled
                                    // "RSI12:", while an id not in PARAM_NAME_FORMATS with "5"
                                    // gets "M5:".
                                    if (containsAllParams(value, codes)) {
                                        int[] codesValue = new int[codes.length];
                                        for (int m = 0; m < codes.length; m++) {
                                            codesValue[m] = Integer.parseInt(value.get(codes[m]));
                                        }
                                        desc.setTechParam(codesValue);
                                        if (codes.length == 1 && isPeriodKey(codes[0])) {
                                            String format = PARAM_NAME_FORMATS.get(kk + "_" + codes[0]);
                                            if (PARAM_NAME_FORMATS.containsKey(kk + "_" + codes[0])) {
                                                desc.setParamName(String.format(format,
                                                        Integer.parseInt(value.get(codes[0]))));
                                            } else {
                                                desc.setParamName("M" + Integer.parseInt(value.get(codes[0]))
                                                        + ":");
                                            }

                                        }
                                        techLine.setHide(false);
                                    } else {
                                        techLine.setHide(true);
                                    }
                                }
                            }
                            // Handles lines whose label is still a raw period key. The value is
                            // the only parameter when there is one, or the n-th when n is in
                            // range, else 0. For example, tech 7105 with params {6, 12, 24} and
                            // line n = 1 labeled "PERIOD1" becomes "RSI12:". Labels set above are
                            // no longer period keys, so they are not changed again.
                            String paramName = desc.getParamName();
                            int[] specificParam = desc.getTechParam();
                            if (specificParam != null) {
                                int tmpParam = 0;
                                if (specificParam.length == 1) {
                                    tmpParam = specificParam[0];
                                } else if (n < specificParam.length) {
                                    tmpParam = specificParam[n];
                                }
                                if (paramName != null && isPeriodKey(paramName)) {
                                    String format = PARAM_NAME_FORMATS.get(kk + "_" + paramName);
                                    if (PARAM_NAME_FORMATS.containsKey(kk + "_" + paramName)) {
                                        desc.setParamName(String.format(format, tmpParam));
                                    } else {
                                        desc.setParamName("M" + tmpParam + ":");
                                    }
                                }
                            }
                        }
                        tmpMap.put(ik, mm);
                    } else if (allowTechSet != null && allowTechSet.contains(ik)) {
                        if (i == CurveDataHelper.mainUnitIndex) {
                            CurveTech ct = new CurveTech();
                            String techName = getTechNameMap(groupList).get(ik);
                            String indexName = getIndexName(ik, groupList);
                            if (techName != null) {
                                ct.setTechName(techName);
                                ct.setTechid(ik);
                                registerTech(techName, indexName, ik);
                            }

                            List<TechLine> lists = getTechLines(ik.intValue(), groupList);
                            for (TechLine line : lists) {
                                ct.getLines().add(line);
                            }
                            tmpMap.put(ik, ct);
                        }
                    }
                }
                // Panels are added in template order, so index i in t matches index i in tmp.
                t.addUnit(tmpMap);

            }
            t.setFrameid(tmp.getFrameid());
            t.setPageid(tmp.getPageid());
            t.setId(tmp.getId());
            t.setName(tmp.getName());
            t.setCurvetype(tmp.getCurvetype());
        } else {
            // A null indexRes stores the template object itself, so later changes to the stored
            // config also reach tmp.
            t = tmp;
        }
        botting1.put(key, t);

    }

    /**
     * Same three-list lookup for "WR_CLOUD". It returns null when none of the lists has it.
     */
    public static HashMap<String, String> getWrDefaultParam() {
        MyTechDataManager techDataManager = MyTechDataManager.getInstance();
        MyTechDataManager.TechItem tech = MyTechDataManager.findTechWithName(techDataManager.getShowTechList(),
                "WR_CLOUD");
        if (tech == null) {
            tech = MyTechDataManager.findTechWithName(techDataManager.getHideTechList(), "WR_CLOUD");
        }
        if (tech == null) {
            tech = MyTechDataManager.findTechWithName(techDataManager.getDefaultShowTechList(),
                    "WR_CLOUD");
        }

        HashMap<String, String> wrMap = null;
        if (tech != null) {
            wrMap = tech.getParams();
        }
        return wrMap;
    }


    /**
     * isRealData chooses the path. needClearHistoryData matters only to mergeKlineRealData; the
     * non-real path ignores it.
     */
    public static StuffCurveStruct mergeCurveData(StuffCurveStruct oldStruct, StuffCurveStruct newStruct, boolean isRealData,
                                                  boolean needClearHistoryData) {
        if (!isRealData) {
            return mergeKlineData(oldStruct, newStruct);

        } else {
            return mergeKlineRealData(oldStruct, newStruct, needClearHistoryData);

        }
    }


    /**
     * Appends fetched rows to cached ones when new's DATA_KEY_ID range overlaps or directly
     * follows old's start. Every mismatch or alignment failure returns newStruct, never old or
     * null. Unlike mergeKlineData this method is not synchronized. needClearHistoryData keeps the
     * total point count and the ext-32774 record from being merged.
     */
    public static StuffCurveStruct mergeKlineRealData(StuffCurveStruct oldStruct, StuffCurveStruct newStruct,
                                                      boolean needClearHistoryData) {
        if (oldStruct == null || newStruct == null) {
            return newStruct;
        }
        StuffCurveStruct tmpData = newStruct;
        int oCurveType = getCurveType(oldStruct);
        String ocode = getStockCode(oldStruct);
        String ocodeMarket = getStockMarket(oldStruct);
        if (TextUtils.isEmpty(ocode)) {
            return newStruct;
        }

        int newCurveType = getCurveType(newStruct);
        String newOCode = getStockCode(newStruct);
        if (TextUtils.isEmpty(newOCode)) {
            return newStruct;
        }

        if (!ocode.equals(newOCode) || oCurveType != newCurveType) {
            return newStruct;
        }
        if (needClearHistoryData) {
            System.out.println("dddd");
        }
        boolean extFileHasKlineData = false;
        double[] ooo = oldStruct.getData(DATA_KEY_ID);
        double[] nnn = newStruct.getData(DATA_KEY_ID);

        int oldLen = -1;
        if (ooo instanceof double[] && nnn instanceof double[] && ooo.length > 0 && nnn.length > 0) {
            // Compares new's last value with old's first value to find where old starts relative
            // to new.
            double nnnTimeValue = nnn[nnn.length - 1];
            double ooTimeValue = ooo[0];
            // When old starts after new ends, such as new [10, 11, 12] and old [13, 14], oldLen =
            // 3, the end of new. Otherwise new is searched from the end: old [11, 12, 13] gives
            // oldLen = 1.
            if (ooTimeValue > nnnTimeValue) {
                oldLen = nnn.length;
            } else {
                for (int i = nnn.length - 1; i >= 0; i--) {
                    if (ooTimeValue == nnn[i]) {
                        oldLen = i;
                        break;
                    }
                }
            }
        } else {
            return newStruct;
        }

        if (oldLen == -1) {
            return newStruct;
        }

        // Simplifies to ooo.length + oldLen. For new [10, 11, 12], old [11, 12, 13] and oldLen 1,
        // this is 4: one leading new row and then the three old rows.
        int newSize = ooo.length - (nnn.length - oldLen) + nnn.length;
        // Rejects a merge that would end shorter than new. For example, an old length of 1 with
        // oldLen 0 and a new length of 3 gives 1 < 3, and newStruct is returned unchanged.
        if (newSize < nnn.length) {
            return newStruct;
        }

        // oldLen is at least 0 by this point. Each column of new that old holds as a double[] is
        // passed to appendKlineRealdataInTail; other columns are only logged.
        for (Integer key : newStruct.dataTable.keySet()) {
            AppLogger.d("Curve_Data", "Curve_Data_mergeKlineRealDataFile:" + "key=" + key);
            double[] sobj = oldStruct.getData(key);
            if (oldLen >= 0 && sobj instanceof double[]) {
                newStruct.appendKlineRealdataInTail(key, sobj, oldLen);
            } else {
                AppLogger.e("Curve_Data", "Curve_Data_mergeFile:" + "key=" + key + ",newSize=" + newSize + ",sobj="
                        + sobj);
            }
        }

        AppLogger.d("Curve_Data", "Curve_Data_extfile-----start");
        // With needClearHistoryData set, the total point count is left alone and the ext-32774
        // record is not unioned. The copy loop below then copies old's 32774 entry like any other
        // key.
        if (!needClearHistoryData) {
            newStruct.setTotalPoint(newSize, oCurveType, new EQBasicStockInfo(null, ocode, ocodeMarket));
        }

        if (oldStruct.getExtData(32774) != null && !needClearHistoryData) {
            tmpData = mergeExtKlineData(oldStruct, newStruct);
            extFileHasKlineData = true;
        }
        Hashtable<Integer, Object> extDataTable = oldStruct.extDataTable;
        if (extDataTable != null) {
            for (Integer key : extDataTable.keySet()) {
                if (key == 32774 && extFileHasKlineData) {
                    continue;
                }
                Object data = oldStruct.getExtData(key);
                tmpData.replaceOrAppendExtData(key, data);
            }
        }
        return tmpData;
    }


    /**
     * Returns the tech ids granted through group tech ids, minus those also granted as self techs.
     */
    public static HashMap<Integer, HashMap<String, String>> getExtraAllowedTechs(List<TechGroup> groupList) {
        HashMap<Integer, HashMap<String, String>> allowTachList = getAllowedTechs(groupList);
        HashMap<Integer, HashMap<String, String>> bottingTech = getSelfAllowedTechs(groupList);

        Iterator<Integer> iterator = allowTachList.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            if (bottingTech.containsKey(key)) {
                iterator.remove();
                allowTachList.remove((Integer) key);
            }
        }

        return allowTachList;
    }

    /**
     * Skips a null info and an empty code; a null mStockCode is not filtered here. Otherwise the
     * mobile cache's k-line data for this info and curve type is deleted.
     */
    public static void clearCurveCache(int oCurveType, EQBasicStockInfo info) {
        if (info == null || "".equals(info.mStockCode)) {
            return;
        }
        MobileDataCache mobileDataCache = MiddlewareProxy.getMobileDataCache();
        if (mobileDataCache != null) {
            mobileDataCache.deleteKlineCache(info, oCurveType);
        }
    }


    /**
     * Collects the distinct data ids of every line in every panel, in first-seen order. Lines with
     * a null descriptor or with useExtData() set are skipped. The duplicate check is a linear
     * contains on the list.
     */
    public static ArrayList<Integer> collectDataIds(CurveXmlConfig tmp) {
        ArrayList<Integer> targetTechId = new ArrayList<Integer>();
        for (int i = 0; i < tmp.getUnitNum(); i++) {// 遍历面板
            HashMap<Integer, CurveTech> tmpMap = tmp.getUnit(i);
            Set<Integer> sourceKeySet = tmpMap.keySet();
            for (Integer ik : sourceKeySet) {
                List<TechLine> list = tmpMap.get(ik).getLines();
                int size = list.size();
                for (int i1 = 0; i1 < size; i1++) {// 遍历技术指标的数据id
                    TechLine techLine = list.get(i1);
                    CurveLineParser.EQCurveLineDesc mEQCurveLineDesc = techLine.getLineDesc();

                    if (mEQCurveLineDesc != null) {
                        int[] dataids = mEQCurveLineDesc.getDataIds();
                        if (!mEQCurveLineDesc.useExtData()) {
                            for (int localId = 0; localId < dataids.length; localId++) {
                                if (!targetTechId.contains((Integer) dataids[localId])) {
                                    targetTechId.add((Integer) dataids[localId]);
                                }
                            }
                        }

                    }
                }
            }
        }
        return targetTechId;
    }

    /**
     * Scans new's DATA_KEY_ID column from the end for old's first value. For example, old [3, 4,
     * 5] and new [1, 2, 3, 4] give 2. It returns -1 when there is no match or either input is
     * missing.
     */
    public static int findOldStartInNew(StuffCurveStruct oldStruct, StuffCurveStruct newStruct) {
        int last = -1;
        if (oldStruct != null && newStruct != null) {
            double[] ooo = oldStruct.getData(DATA_KEY_ID);
            double[] nnn = newStruct.getData(DATA_KEY_ID);

            if (ooo instanceof double[] && nnn instanceof double[]) {
                double oPrice = ooo[0];
                for (int i = nnn.length - 1; i > -1; i--) {
                    if (oPrice == nnn[i]) {
                        last = i;
                        break;
                    }
                }
            }
        }
        return last;
    }


    /**
     * True for an empty name array. The map must be non-null.
     */
    public static boolean containsAllParams(HashMap<String, String> m, String[] pNames) {
        for (int i = 0; i < pNames.length; i++) {
            if (!m.containsKey(pNames[i])) {
                return false;
            }
        }

        return true;
    }


    /**
     * Both null and the string "-1" mean "no saved value".
     */
    public static boolean isEmptyParam(String p) {
        return p == null || "-1".equals(p);
    }


    /**
     * A null techName is handled as "macd". With no user parameters, defaults are used and missing
     * defaults throw NullPointerException. If any of param1..param3 is empty, defaults are used
     * without that throw, so null can be returned. Otherwise an ordered map is built from the
     * three values. Names are case-sensitive, and an unknown name returns null.
     */
    public static HashMap<String, String> getUserTechParams(IndicatorParam userParams, String techName) {
        HashMap<String, String> res = null;
        if (techName == null || "macd".equals(techName)) {
            if (userParams == null) {
                res = getMacdDefaultParam();
                if (res == null) {
                    throw new NullPointerException("getMacdDefaultParam return null");
                }
            } else {
                if (isEmptyParam(userParams.param3) || isEmptyParam(userParams.param1) || isEmptyParam(userParams.param2)) {
                    res = getMacdDefaultParam();
                } else {
                    // MACD maps param1 to DIF_S, param2 to DIF_L and param3 to DEA. The
                    // LinkedHashMap keeps insertion order DEA, DIF_L, DIF_S.
                    res = new LinkedHashMap<String, String>();
                    res.put("DEA", userParams.param3);
                    res.put("DIF_L", userParams.param2);
                    res.put("DIF_S", userParams.param1);
                }

            }
        } else if ("kdj".equals(techName)) {
            if (userParams == null) {
                res = getKdjDefaultParam();
                if (res == null) {
                    throw new NullPointerException("getKDJDefaultParam return null");
                }
            } else {
                if (isEmptyParam(userParams.param3) || isEmptyParam(userParams.param1) || isEmptyParam(userParams.param2)) {
                    res = getKdjDefaultParam();
                } else {
                    res = new LinkedHashMap<String, String>();
                    res.put("K", userParams.param1);
                    res.put("D", userParams.param2);
                    res.put("J", userParams.param3);
                }

            }
        } else if ("wr".equals(techName)) {
            if (userParams == null) {
                res = getWrDefaultParam();
                if (res == null) {
                    throw new NullPointerException("getWRDefaultParam return null");
                }
            } else {
                if (isEmptyParam(userParams.param3) || isEmptyParam(userParams.param1) || isEmptyParam(userParams.param2)) {
                    res = getWrDefaultParam();
                } else {
                    // WR stores only param1 as PERIOD0, yet all three values must be non-empty to
                    // get here.
                    res = new LinkedHashMap<String, String>();
                    res.put("PERIOD0", userParams.param1);
                }

            }
        } else if ("rsi".equals(techName)) {
            if (userParams == null) {
                res = getRsiDefaultParam();
                if (res == null) {
                    throw new NullPointerException("getRsiDefaultParam return null");
                }
            } else {
                if (isEmptyParam(userParams.param3) || isEmptyParam(userParams.param1) || isEmptyParam(userParams.param2)) {
                    res = getRsiDefaultParam();
                } else {
                    res = new LinkedHashMap<String, String>();
                    res.put("PERIOD0", userParams.param1);
                    res.put("PERIOD1", userParams.param2);
                    res.put("PERIOD2", userParams.param3);
                }

            }
        }
        return res;
    }


    /**
     * Maps each group tech id to its model's name, only for ids found among that group's
     * unit-model keys. A later group overwrites an earlier one for the same id.
     */
    public static HashMap<Integer, String> getTechNameMap(List<TechGroup> groupList) {
        HashMap<Integer, String> techNameIdMap = new HashMap<Integer, String>();
        Iterator<TechGroup> it = groupList.iterator();
        while (it.hasNext()) {
            TechGroup group = it.next();
            int[] techList = group.getTechIds();
            for (int techId : techList) {
                Hashtable<Integer, CurveDataUnitModel> hashtable = group.getUnitModels();
                if (hashtable != null) {
                    Set<Integer> keys = hashtable.keySet();
                    for (Integer key : keys) {
                        if ((int) key == techId) {
                            CurveDataUnitModel model = hashtable.get(techId);
                            String techName = model.getTechname();

                            techNameIdMap.put(techId, techName);
                            break;
                        }
                    }

                }
            }
        }
        return techNameIdMap;
    }

    /**
     * Builds "KLINE_<code>[_<market>]_<curveType>.dat". For example, code "X1", market "M" and
     * type "5" give "KLINE_X1_M_5.dat"; without a market the result is "KLINE_X1_5.dat". A null
     * info or empty code gives "".
     */
    public static String getKlineFileName(EQBasicStockInfo info, String curveType) {
        String methodName = "KLINE_";
        if (info != null && !TextUtils.isEmpty(info.mStockCode)) {
            methodName += info.mStockCode;
            methodName += TextUtils.isEmpty(info.mMarket) ? "" : "_" + info.mMarket;
            methodName += "_" + curveType + ".dat";
        } else {
            methodName = "";
        }

        return methodName;
    }

    /**
     * Returns early when getKlineFileName gives "", that is for a null stock info or empty code.
     * Otherwise the k-line cache for that stock and period is deleted. requestInfo must be
     * non-null.
     */
    public static void clearRequestCache(CurveDataManager.RequestInfo requestInfo) {
        if ("".equals(getKlineFileName(requestInfo.getStockInfo(), requestInfo.getPeriod() + ""))) {
            return;
        }
        MobileDataCache mobileDataCache = MiddlewareProxy.getMobileDataCache();
        if (mobileDataCache != null) {
            mobileDataCache.deleteKlineCache(requestInfo.getStockInfo(), requestInfo.getPeriod());
        }
    }

    /**
     * Returns 0 when the struct is in chuquan state and 10 otherwise, including for a null struct.
     * getFuquanParam turns these into "Fuquan=67" and "Fuquan=81".
     */
    public static int getAccessType(StuffCurveStruct struct) {
        return struct != null && struct.isChuQuanState() ? 0 : 10;
    }


    /**
     * Same three-list lookup for "KDJ_CLOUD". It returns null when none of the lists has it.
     */
    public static HashMap<String, String> getKdjDefaultParam() {
        HashMap<String, String> map = null;
        MyTechDataManager techDataManager = MyTechDataManager.getInstance();
        MyTechDataManager.TechItem tech = MyTechDataManager.findTechWithName(techDataManager.getShowTechList(),
                "KDJ_CLOUD");
        if (tech == null) {
            tech = MyTechDataManager.findTechWithName(techDataManager.getHideTechList(), "KDJ_CLOUD");
        }
        if (tech == null) {
            tech = MyTechDataManager.findTechWithName(techDataManager.getDefaultShowTechList(),
                    "KDJ_CLOUD");
        }

        if (tech != null) {
            map = tech.getParams();
        }

        return map;
    }

    /**
     * Keeps the ids of one that also appear in two, in one's order and with its duplicates. The
     * application's current tech id is left out. A null list on either side gives an empty result.
     */
    public static ArrayList<Integer> intersectTechIds(ArrayList<Integer> one, ArrayList<Integer> two) {
        ArrayList<Integer> targetTechId = new ArrayList<Integer>();
        if (one != null) {
            Iterator<Integer> iterator = one.iterator();
            int mainDataId = HexinApplication.getHxApplication().getTechId();
            while (iterator.hasNext()) {
                int id = iterator.next();
                if (two != null && two.contains(id)) {
                    if (mainDataId != id) {
                        targetTechId.add(id);
                    }
                }
            }
        }
        return targetTechId;
    }


    /**
     * Same parameter and label logic as applyTechParams, but each panel gets a new LinkedHashMap
     * holding only techs whose ids are in indexRes, in indexRes's iteration order. Template techs
     * without saved parameters are dropped from the result, and tmp's panel maps keep their
     * entries. The CurveTech and line objects are shared with tmp, so their parameter and hide
     * changes are visible there too.
     */
    public static void buildTechConfig(int key, HashMap<Integer, HashMap<String, String>> indexRes, CurveXmlConfig tmp,
                                       HashMap<Integer, CurveXmlConfig> botting1, List<TechGroup> groupList) {
        CurveXmlConfig t = new CurveXmlConfig();

        HashMap<Integer, HashMap<String, String>> allowTachList = null;
        if (groupList != null) {
            allowTachList = getExtraAllowedTechs(groupList);

        }
        Set<Integer> allowTechSet = null;
        if (allowTachList != null) {
            allowTechSet = allowTachList.keySet();
        }
        if (indexRes != null) {
            for (int i = 0; i < tmp.getUnitNum(); i++) {// 遍历面板
                HashMap<Integer, CurveTech> tmpMap = tmp.getUnit(i);
                LinkedHashMap<Integer, CurveTech> tecsMap = new LinkedHashMap<Integer, CurveTech>();
                Set<Integer> xmlKeySet = indexRes.keySet();
                Set<Integer> sourceKeySet = tmpMap.keySet();
                for (Integer ik : xmlKeySet) {
                    if (sourceKeySet.contains(ik)) {
                        HashMap<String, String> value = indexRes.get(ik);
                        CurveTech mm = tmpMap.get(ik);
                        int kk = mm.getTechid();
                        List<TechLine> list = mm.getLines();
                        for (int n = 0; n < list.size(); n++) {// 遍历技术指标，修改参数
                            TechLine techLine = list.get(n);
                            CurveLineParser.EQCurveLineDesc desc = techLine.getLineDesc();
                            String[] codes = desc.getSyncParamName();
                            if (codes != null) {
                                if (value.containsKey("NONE")) {
                                    techLine.setHide(true);
                                    continue;
                                }
                                if (value.size() != 0) {
                                    if (!containsAllParams(value, codes)) {
                                        MyTechDataManager techDataManager = MyTechDataManager.getInstance();
                                        String techKey = techDataManager.getTechKey(ik);

                                        if (isResettableTech(techKey)) {
                                            MyTechDataManager.TechItem newTechItem = null;
                                            if (MyTechDataManager.isContainerKey(techDataManager.getDefaultShowTechList(),
                                                    techKey)) {
                                                newTechItem = MyTechDataManager.findTechWithName(
                                                        techDataManager.getDefaultShowTechList(), techKey);
                                            } else if (MyTechDataManager.isContainerKey(
                                                    techDataManager.getDefaultHideTechList(), techKey)) {
                                                newTechItem = MyTechDataManager.findTechWithName(
                                                        techDataManager.getDefaultHideTechList(), techKey);
                                            }
                                            if (newTechItem != null) {
                                                value = newTechItem.getParams();
                                            }

                                            MyTechDataManager.TechItem ori = MyTechDataManager.findTechWithName(
                                                    techDataManager.getShowTechList(), techKey);
                                            techDataManager.replaceTechStruct(techDataManager.getShowTechList(), ori,
                                                    newTechItem);
                                        }

                                    }
                                    if (containsAllParams(value, codes)) {
                                        int[] codesValue = new int[codes.length];
                                        for (int m = 0; m < codes.length; m++) {
                                            codesValue[m] = Integer.parseInt(value.get(codes[m]));
                                        }
                                        desc.setTechParam(codesValue);
                                        if (codes.length == 1 && isPeriodKey(codes[0])) {
                                            String format = PARAM_NAME_FORMATS.get(kk + "_" + codes[0]);
                                            if (PARAM_NAME_FORMATS.containsKey(kk + "_" + codes[0])) {
                                                desc.setParamName(String.format(format,
                                                        Integer.parseInt(value.get(codes[0]))));
                                            } else {
                                                desc.setParamName("M" + Integer.parseInt(value.get(codes[0]))
                                                        + ":");
                                            }

                                        }
                                        techLine.setHide(false);
                                    } else {
                                        techLine.setHide(true);
                                    }
                                }
                            }
                            String paramName = desc.getParamName();
                            int[] specificParam = desc.getTechParam();
                            if (specificParam != null) {
                                int tmpParam = 0;
                                if (specificParam.length == 1) {
                                    tmpParam = specificParam[0];
                                } else if (n < specificParam.length) {
                                    tmpParam = specificParam[n];
                                }
                                if (paramName != null && isPeriodKey(paramName)) {
                                    String format = PARAM_NAME_FORMATS.get(kk + "_" + paramName);
                                    if (PARAM_NAME_FORMATS.containsKey(kk + "_" + paramName)) {
                                        desc.setParamName(String.format(format, tmpParam));
                                    } else {
                                        desc.setParamName("M" + tmpParam + ":");
                                    }
                                }
                            }
                        }
                        // Puts the template's own CurveTech object, not a copy, into the new panel
                        // map.
                        tecsMap.put(ik, mm);
                    } else if (allowTechSet != null && allowTechSet.contains(ik)) {
                        if (i == CurveDataHelper.mainUnitIndex) {
                            CurveTech ct = new CurveTech();
                            String techName = getTechNameMap(groupList).get(ik);
                            String indexName = getIndexName(ik, groupList);
                            if (techName != null) {
                                ct.setTechName(techName);
                                ct.setTechid(ik);
                                registerTech(techName, indexName, ik);
                            }

                            List<TechLine> lists = getTechLines(ik.intValue(), groupList);
                            for (TechLine line : lists) {
                                ct.getLines().add(line);
                            }
                            tecsMap.put(ik, ct);
                        }
                    }
                }
                t.addUnit(tecsMap);

            }
            t.setFrameid(tmp.getFrameid());
            t.setPageid(tmp.getPageid());
            t.setId(tmp.getId());
            t.setName(tmp.getName());
            t.setCurvetype(tmp.getCurvetype());
        } else {
            t = tmp;
        }
        botting1.put(key, t);

    }

    /**
     * Returns the index name of the first group whose unit models contain the id, or "" when none
     * does.
     */
    public static String getIndexName(Integer idData, List<TechGroup> groupList) {
        Iterator<TechGroup> it = groupList.iterator();
        while (it.hasNext()) {
            Hashtable<Integer, CurveDataUnitModel> hash = it.next().getUnitModels();
            if (hash != null) {
                Set<Integer> keys = hash.keySet();
                for (int key : keys) {
                    if (key == idData.intValue()) {
                        return hash.get(key).getIndexName();
                    }
                }
            }
        }
        return "";
    }


    /**
     * Registers the tech in both of MyTechDataManager's maps, id to name and name to id, so
     * lookups work from either side.
     */
    public static void registerTech(String techName, String indexName, Integer techId) {
        MyTechDataManager.getInstance().addNewTechToTechIdNameMap(techId, indexName, techName);
        MyTechDataManager.getInstance().addNewTechToTechNameIdMapping(techName, indexName, techId);
    }


    /**
     * Starts from the user's saved techs and adds allowed ones that are missing. The loop removes
     * every self tech from the allowed and the online maps.
     */
    public static HashMap<Integer, HashMap<String, String>> mergeOnlineTechs(HashMap<Integer, HashMap<String, String>> indexRes, List<TechGroup> groupList) {
        // A new map receives the saved entries, so indexRes itself keeps its keys. The per-tech
        // value maps are the same objects.
        HashMap<Integer, HashMap<String, String>> onlineRes = new HashMap<Integer, HashMap<String, String>>();
        HashMap<Integer, HashMap<String, String>> allowTachList = getAllowedTechs(groupList);
        HashMap<Integer, HashMap<String, String>> bottingTech = getSelfAllowedTechs(groupList);
        Set<Integer> indexKeys = indexRes.keySet();
        for (Integer ik : indexKeys) {
            onlineRes.put(ik, indexRes.get(ik));
        }
        AppLogger.i("curvedata", "merge_begin" + Arrays.toString(onlineRes.keySet().toArray()));
        Iterator<Integer> iterator = bottingTech.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            if (bottingTech.containsKey(key)) {
                iterator.remove();
                allowTachList.remove((Integer) key);
                onlineRes.remove((Integer) key);
            }

            if (bottingTech.containsKey(key)) {
                iterator.remove();
                onlineRes.remove((Integer) key);
            }

        }
        // Adds allowed techs missing from the user's saved set with the empty placeholder maps
        // from getAllowedTechs. A tech present in both keeps the user's saved parameters.
        Set<Integer> nokoSet = allowTachList.keySet();
        for (Integer nk : nokoSet) {
            if (!onlineRes.containsKey(nk)) {
                onlineRes.put(nk, allowTachList.get(nk));
            }
        }
        AppLogger.i("curvedata", "merge_after" + Arrays.toString(onlineRes.keySet().toArray()));
        return onlineRes;
    }


    /**
     * Returns getLineDescList() of the first group whose unit models contain the id, or a new
     * empty list when none does.
     */
    public static List<TechLine> getTechLines(int techId, List<TechGroup> groupList) {
        List<TechLine> techLines = new ArrayList<TechLine>();
        Iterator<TechGroup> it = groupList.iterator();
        while (it.hasNext()) {
            Hashtable<Integer, CurveDataUnitModel> hash = it.next().getUnitModels();
            if (hash != null) {
                Set<Integer> keys = hash.keySet();
                for (int key : keys) {
                    if (key == techId) {
                        return (hash.get(key)).getLineDescList();
                    }
                }

            }
        }
        return techLines;
    }


    /**
     * Same permission rule as getAllowedTechs, applied to each group's self tech ids: the first
     * group that grants an id settles it, and denial leaves it open to later groups.
     */
    public static HashMap<Integer, HashMap<String, String>> getSelfAllowedTechs(List<TechGroup> groupList) {
        HashMap<Integer, HashMap<String, String>> allowed = new HashMap<Integer, HashMap<String, String>>();
        Iterator<TechGroup> it = groupList.iterator();
        while (it.hasNext()) {
            TechGroup group = it.next();
            int[] techSelfList = group.getSelfTechIds();
            if (techSelfList != null) {
                for (int techId : techSelfList) {
                    HashMap<String, String> permitParam = new HashMap<String, String>();
                    if (!allowed.containsKey((Integer) techId)) {
                        int[] permitList = group.getPermissionIds();
                        String sid = MiddlewareProxy.getSidFromLocal();
                        boolean allow = false;
                        for (int pId : permitList) {
                            if (HexinUtils.isUserHasPermission(sid, pId)) {
                                allow = true;
                                break;
                            }

                        }

                        if (allow) {
                            allowed.put((Integer) techId, permitParam);
                        }
                    }
                }
            }
        }

        return allowed;
    }


    /**
     * Request type 0 loads k-line data from the mobile cache. Loaded data that fails isInvalidData
     * has its memory and file caches cleared and returns null. Type 1 returns the fenshi cache for
     * the stock and interval. Any other type, a missing cache, request or curve request gives
     * null.
     */
    public static StuffCurveStruct loadCacheData(String ofilePath, CurveDataManager.RequestInfo request, boolean curveOpen) {
        MobileDataCache mobileDataCache = MiddlewareProxy.getMobileDataCache();
        if (mobileDataCache != null && request != null && request.getCurveRequest() != null) {
            int requestType = request.getRequestType();
            if (requestType == 0) {
                try {
                    StuffCurveStruct oldData = mobileDataCache.getKlineCache(ofilePath, request.getStockInfo(),
                            request.getPeriod(), curveOpen);
                    // isInvalidData(null) is true, so the added null check keeps a cache miss from
                    // clearing anything; null is still returned through oldData.
                    if (isInvalidData(oldData) && oldData != null) {
                        int reqCurveType = getCurveType(oldData);
                        clearCurveCache(reqCurveType, request.getStockInfo());
                        clearKlineFileCache(reqCurveType, request.getStockInfo());
                        return null;
                    }
                    return oldData;
                } catch (com.evtanix.exception.Exception e1) {
                    e1.printStackTrace();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } else if (requestType == 1) {
                return mobileDataCache.getFenshiCache(request.getStockInfo(), request.getPinterval());
            }
        }
        return null;
    }

    /**
     * Valid only when columns 7, 8, 9 and 11 are all double[] with no sentinel, and ext 32774
     * holds a StuffStructData. That record's columns 456, 463, 455, 454 and 471 must pass
     * hasInvalidData. A missing 32774 record makes the data invalid.
     */
    public static boolean isInvalidData(StuffCurveStruct struct) {
        if (struct == null) return true;
        double[] firstData = struct.getData(7);
        double[] secondData = struct.getData(8);
        double[] thirdData = struct.getData(9);
        double[] fourthData = struct.getData(11);
        if (firstData instanceof double[] && secondData instanceof double[] && thirdData instanceof double[]
                && fourthData instanceof double[] && !containsInvalidValue(firstData)
                && !containsInvalidValue(secondData) && !containsInvalidValue(thirdData)
                && !containsInvalidValue(fourthData)) {
            Object klineObj = struct.getExtData(32774);
            if (klineObj instanceof StuffStructData) {
                StuffStructData klineStruct = (StuffStructData) klineObj;
                boolean priceInvalid = hasInvalidData(klineStruct, 456);
                boolean sizeInvalid = hasInvalidData(klineStruct, 463);
                boolean dateInvalid = hasInvalidData(klineStruct, 455);
                boolean totalSizeInvalid = hasInvalidData(klineStruct, 454);
                boolean tradeNameInvalid = hasInvalidData(klineStruct, 471);
                if (!priceInvalid && !sizeInvalid && !dateInvalid && !totalSizeInvalid && !tradeNameInvalid) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A null record counts as invalid. A column that is missing or not a double[] is not, so the
     * String[] column 471 always passes.
     */
    public static boolean hasInvalidData(StuffStructData struct, int index) {
        if (struct == null) return true;
        Object obj = struct.getData(index);
        if (obj instanceof double[]) {
            double[] data = (double[]) obj;
            if (containsInvalidValue(data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null array counts as invalid and an empty array as valid. Otherwise the first sentinel
     * makes it invalid.
     */
    public static boolean containsInvalidValue(double[] d) {
        if (d == null) return true;
        for (int i = 0; i < d.length; i++) {
            if (isInvalidValue(d[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds "FENSHI_<code>[_<market>]_<methodName>" with no extension, or "" for a null info or
     * empty code.
     */
    public static String getFenshiFileName(EQBasicStockInfo info, String methodName) {
        String curentFloder = "FENSHI_";
        if (info != null && !TextUtils.isEmpty(info.mStockCode)) {
            curentFloder += info.mStockCode;
            curentFloder += TextUtils.isEmpty(info.mMarket) ? "" : "_" + info.mMarket;
            curentFloder += "_" + methodName;
        } else {
            curentFloder = "";
        }
        return curentFloder;
    }

    /**
     * Same prefix rule with "_bid" appended, so code "X1" with no market gives "FENSHI_X1_bid".
     */
    public static String getBidFileName(EQBasicStockInfo stockInfo) {
        String methodName = "FENSHI_";
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
            methodName += stockInfo.mStockCode;
            methodName += TextUtils.isEmpty(stockInfo.mMarket) ? "" : "_" + stockInfo.mMarket;
            methodName += "_bid";
        } else {
            methodName = "";
        }

        return methodName;
    }

    /**
     * Returns mainData when there is no winning data. Otherwise a new model takes its tech id from
     * main and its data source and second tech id from winning. Winning lines come first, then
     * main lines. Each main line of tech type 8200 has its draw and data ids replaced by its own
     * ids followed by any new winning ids: [1, 2] with winning [2, 3] becomes [1, 2, 3]. These
     * descriptors belong to mainData's line objects, so mainData sees the change.
     */
    public static CurveDataUnitModel mergeUnitModel(CurveDataUnitModel mainData,
                                                    CurveDataUnitModel winningData, int mainTechId) {
        if (winningData == null) {
            return mainData;
        }

        CurveDataUnitModel model = new CurveDataUnitModel(mainData.getTechId(), true,
                winningData.getMainDataFrom(), winningData.getTechId());
        List<TechLine> mergeLineList = new ArrayList<TechLine>();
        List<TechLine> mainDataLines = mainData.getLineDescList();
        List<TechLine> winningDataLines = winningData.getLineDescList();
        ArrayList<Integer> mainDataExtTechId = new ArrayList<Integer>();
        ArrayList<Integer> winningDataDrawDataId = new ArrayList<Integer>();
        ArrayList<Integer> mergeMainTechIdPartData = new ArrayList<Integer>();
        if (winningDataLines != null) {
            for (TechLine line : winningDataLines) {
                mergeLineList.add(line);
                int[] winningDataids = line.getLineDesc().getDrawDataIds();
                if (winningDataids != null) {
                    for (int id : winningDataids) {
                        winningDataDrawDataId.add(id);
                    }

                }
            }
        }
        if (mainDataLines != null) {
            for (TechLine line : mainDataLines) {
                CurveLineParser.EQCurveLineDesc desc = line.getLineDesc();
                if (desc != null && desc.getTechType() == 8200) {
                    int[] mainDataids = desc.getDrawDataIds();
                    if (mainDataids != null) {
                        mainDataExtTechId.clear();
                        mergeMainTechIdPartData.clear();
                        for (int i = 0; i < mainDataids.length; i++) {
                            mainDataExtTechId.add((Integer) mainDataids[i]);
                        }
                        // mainDataExtTechId is cleared for each line, so each 8200 line keeps
                        // only its own ids.
                        for (Integer id : mainDataExtTechId) {
                            if (mergeMainTechIdPartData.indexOf(id) == -1) {
                                mergeMainTechIdPartData.add(id);
                            }
                        }

                        for (Integer id : winningDataDrawDataId) {
                            if (mergeMainTechIdPartData.indexOf(id) == -1) {
                                mergeMainTechIdPartData.add(id);
                            }
                        }

                        int[] newids = new int[mergeMainTechIdPartData.size()];
                        for (int i = 0; i < mergeMainTechIdPartData.size(); i++) {
                            newids[i] = mergeMainTechIdPartData.get(i);
                        }
                        desc.setDrawDataIds(newids);
                        desc.setDataIds(newids);
                        line.setLineDesc(desc);
                    }
                }
                mergeLineList.add(line);
            }
        }

        // Ids come from main and url and version from winning. initLocalData runs for main lines,
        // then winning lines, with the flag telling them apart.
        model.setvId(mainData.getvId());
        model.setrId(mainData.getrId());
        model.setUrl(winningData.getUrl());
        model.setVersion(winningData.getVersion());
        model.setTechLines(mergeLineList);
        model.initLocalData(mainDataLines, mainTechId, true);
        model.initLocalData(winningDataLines, mainTechId, false);
        model.setRequestTwice(true);

        return model;
    }

    /**
     * Tech ids 1000 to 2000 inclusive count as net techs. Unlike isNetTechCurveRequest, the
     * request and its curve request must be non-null here.
     */
    public static boolean isNetTechRequest(CurveDataManager.RequestInfo request) {
        return request.getCurveRequest().getTechId() >= 1000 && request.getCurveRequest().getTechId() <= 2000;
    }

    public static boolean isNetTechCurveRequest(CurveRequest mCurveRequest) {
        return mCurveRequest != null
                && (mCurveRequest.getTechId() >= 1000 && mCurveRequest.getTechId() <= 2000);
    }


    /**
     * Expects a "data" array whose entries carry "dataid" as a JSON string, which the cast
     * requires, and "value" as comma-separated numbers. It builds dataId to reversed double[] via
     * parseValues. An entry missing either field reuses the previous entry's id or values. It
     * returns null for null input, an empty result or a JSONException; otherwise the name is set
     * to the tech id as text.
     */
    public static HttpTechData parseHttpTechData(JSONObject mHttpData, int techId) {
        if (mHttpData == null) return null;

        HashMap httpData = new HashMap();
        try {
            JSONArray array = mHttpData.getJSONArray("data");
            Integer dataId = null;
            String[] value = null;
            double[] values = null;
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (!obj.isNull("dataid")) {
                    dataId = Integer.valueOf((String) obj.get("dataid"));
                }
                if (!obj.isNull("value")) {
                    value = String.valueOf(obj.get("value")).split(",");
                    values = new double[value.length];
                    parseValues(value, values, dataId.intValue());
                }
                httpData.put(dataId, values);
            }

            if (httpData.size() > 0) {
                HttpTechData data = new HttpTechData();
                data.setName(techId + "");
                data.setCurveData(httpData);
                return data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fills values in reverse order, values[i] = value[n-1-i], per the existing note. For "1,2,x",
     * i = 0 reads "x", fails, and uses DefaultValueProvider.correctValue(id, -1); then i = 1 gives
     * 2 and i = 2 gives 1. A failure later on passes the previous stored value instead of -1.
     */
    public static double[] parseValues(String[] value, double[] values, int id) {
        // 数据按倒序存放
        for (int i = 0; i < value.length; i++) {
            try {
                values[i] = Double.valueOf(value[value.length - 1 - i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                double lastValue = -1;
                if (i > 0) {
                    lastValue = values[i - 1];
                }
                values[i] = DefaultValueProvider.correctValue(id, lastValue);
            }
        }
        return values;
    }

    /**
     * Aligns new HTTP data onto the old data for techId using the double[] under key 1 of each. If
     * new starts after old ends, oldLen = old length and new is appended. Otherwise old is
     * searched from the end for new's first value. Each old key whose new value is a double[] goes
     * to appendData with oldLen. It returns true if any append reports an update. This method
     * shares the class lock with the k-line merges.
     */
    public synchronized static boolean mergeHttpData(CurveDataUnitModel mainData,
                                                     HttpTechData waitingMergeData, int techId) {
        boolean isUpdate = false;
        if (mainData == null || waitingMergeData == null || techId <= 0)
            return false;

        HttpTechData oldData = mainData.getItemHttpData(techId);
        if (oldData == null || oldData.getCurveData() == null)
            return false;

        Object newObj = null;
        if (waitingMergeData.getCurveData() != null) {
            newObj = waitingMergeData.getCurveData().get(1);
        }

        Object oldObj = null;
        if (oldData.getCurveData() != null) {
            oldObj = oldData.getCurveData().get(1);
        }
        if (!(oldObj instanceof double[]) || !(newObj instanceof double[]))
            return false;

        double[] nnn = (double[]) newObj;
        double[] ooo = (double[]) oldObj;
        if (nnn.length <= 0 || ooo.length <= 0) {
            return false;
        }

        int oldLen = -1;
        double oooTimeValue = ooo[ooo.length - 1];
        double nnTimeValue = nnn[0];
        int newSize = ooo.length;
        if (nnTimeValue > oooTimeValue) {
            oldLen = newSize;
        } else {
            for (int i = newSize - 1; i >= 0; i--) {
                if (nnTimeValue == ooo[i]) {
                    oldLen = i;
                    break;
                }
            }
        }
        if (oldLen == -1) {
            return false;
        }

        // newSize appears only in the log below. For old [1..5] and new [4, 5, 6], oldLen is 3,
        // and since 3 + 3 >= 5 it becomes 5 + 3 - 2 = 6.
        if (nnn.length + oldLen >= newSize) {
            newSize += nnn.length - (newSize - oldLen);
        }
        Set<Integer> keys = oldData.getCurveData().keySet();
        for (Integer key : keys) {
            AppLogger.d("Curve_Data", "Curve_Data_mergeKlineRealDataFile:" + "key=" + key);
            Object temp = waitingMergeData.getCurveData().get(key);
            if (oldLen >= 0 && temp instanceof double[]) {
                if (oldData.appendData(key.intValue(), (double[]) temp, oldLen)) {
                    isUpdate = true;
                }
            } else {
                AppLogger.e("Curve_Data", "Curve_Data_mergeFile:" + "key=" + key + ",newSize=" + newSize + ",sobj="
                        + temp);
            }
        }
        return isUpdate;
    }

    /**
     * EMA step for period a: (2v + (a - 1)prev) / (a + 1). For example, v = 10, a = 3 and prev = 8
     * give (20 + 16) / 4 = 9.
     */
    public static final double calcEma(double v, double a, double ret) {
        return (2 * v + (a - 1) * ret) / (a + 1);
    }

    /**
     * Weighted SMA step: (v * weight + (Length - weight) * prev) / Length. For example, v = 10,
     * Length = 3, weight = 1 and prev = 7 give (10 + 14) / 3 = 8.
     */
    public static final double calcSma(double v, double Length, double weight, double ret) {
        return (v * weight + (Length - weight) * ret) / Length;
    }

    /**
     * Only tech 33541 has a mapping: cycle 1 gives 7003 and cycle 0 gives 7102. Any other tech or
     * cycle gives 0.
     */
    public static int getCyclePeriod(int techId, int cycle) {
        int cyclePeriod = 0;
        switch (techId) {
            case 33541:
                if (cycle == 1) {
                    cyclePeriod = 7003;
                } else if (cycle == 0) {
                    cyclePeriod = 7102;
                }
                break;
        }
        return cyclePeriod;
    }

    /**
     * Maps access 10, 1 and 0 to their request strings; getAccessType produces 10 and 0. Any other
     * value gives "".
     */
    public static String getFuquanParam(int access) {
        String str = "";
        switch (access) {
            case 10:
                str = "Fuquan=81";
                break;
            case 1:
                str = "Fuquan=66";
                break;
            case 0:
                str = "Fuquan=67";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Exact comparison with Integer.MIN_VALUE, as stored by the band and average sentinels.
     */
    public static final boolean isMinValue(double value) {
        return value == Integer.MIN_VALUE;
    }

    public static int getMergeIndex(StuffCurveStruct data1, StuffCurveStruct data2) {
        return -1;
    }

    /**
     * Several field ids share one request string: 7030, 7031, 7130 and 7131 all give "tech=BBD".
     * 7001, 7002, 7036 and 7101 give "". Unlisted ids give "other".
     */
    public static String getTechRequestParam(int fieldId) {
        switch (fieldId) {
            case 7001:
            case 7002:
            case 7036:
            case 7101:
                return "";
            case 7006:
                return "tech=FSBY";
            case 7115:
                return "tech=SAR";
            case 7030:
            case 7031:
                return "tech=BBD";
            case 7032:
                return "tech=DDE";
            case 7033:
                return "tech=ZLJG";
            case 7130:
            case 7131:
                return "tech=BBD";
            case 7132:
                return "tech=DDJE";
            case 7133:
                return "tech=ZLMM";
            case 7134:
                return "tech=TJ";
            case 7135:
                return "tech=QKX";
            default:
                return "other";
        }
    }

}
