/*
 * Holds integer control ids, Chinese display strings and format templates, plus three static
 * helpers built on them. buildCtrlRequest turns parallel arrays of control ids and values into a
 * CRLF-separated key=value request string. parseDateMillis turns a yyyy-MM-dd date into epoch
 * milliseconds. buildApplyHint formats a list of items into one prompt sentence. The helpers share
 * no state and only read the constants.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Pattern;

public class ApplyTextUtil {

    public static final int CTRL_ID_2163 = 2163;
    public static final int CTRL_ID_2167 = 2167;
    public static final int CTRL_ID_2195 = 2195;
    public static final int CTRL_ID_2196 = 2196;
    public static final int CTRL_ID_2220 = 2220;
    public static final int CTRL_ID_2126 = 2126;
    public static final int CTRL_ID_2222 = 2222;
    public static final int CTRL_ID_2223 = 2223;
    public static final int CTRL_ID_2224 = 2224;

    public static final int CTRL_ID_36615 = 36615;
    public static final int CTRL_ID_36633 = 36633;
    public static final int CTRL_ID_36634 = 36634;

    public static final int CTRL_ID_3125 = 3125;
    public static final int CTRL_ID_3124 = 3124;

    public static final int CTRL_ID_3016 = 3016;
    public static final String TEXT_S = "申购";
    public static final String TEXT_T = "配号";
    public static final String TEXT_U = "中签";
    public static final String TEXT_V = "已申购";
    public static final String TEXT_W = "已配号";
    public static final String TEXT_X = "未中签";
    public static final String TEXT_Y = "已中签";
    public static final String TEXT_Z = "申购价格";
    public static final String TEXT_A0 = "申购数量";
    public static final String LOG_TAG = "WeituoStockApply";
    public static final int CTRL_ID_3004 = 3004;
    public static final String TEXT_B0 = "冻结资金";
    public static final int CTRL_ID_3005 = 3005;
    /**
     * Holds the same value as CTRL_ID_3005, so either name refers to the same id.
     */
    public static final int CTRL_ID_3005_R = 3005;
    /**
     * The prefixes, count key, separator and CRLF below are the pieces buildCtrlRequest joins into
     * its request lines.
     */
    public static final String CTRL_ID_PREFIX = "ctrlid_";

    public static final String TEXT_C0 = "起始配号";
    public static final String CTRL_VALUE_PREFIX = "ctrlvalue_";
    public static final String TEXT_D0 = "配号数量";
    public static final String CTRL_COUNT_KEY = "ctrlcount=";
    public static final String TEXT_E0 = "中签数量";
    public static final String KV_SEPARATOR = "=";
    public static final String TEXT_F0 = "可解冻资金";

    public static final String LINE_BREAK = "\r\n";

    public static final int FLAG_0 = 0;

    public static final String PIPE = "|";

    public static final int FLAG_1 = 1;

    public static final String COMMA = ",";


    public static final int FLAG_2 = 2;
    public static final String BACKSLASH = "\\";

    public static final String CHARSET_GBK = "GBK";

    public static final String DOUBLE_SPACE = "  ";

    /**
     * Header used when there is more than one item; it is filled with the first item's code, that
     * item's name and the total list size.
     */
    public static final String TEXT_K0 = "今日有%s(%s)等%s只新股可以申购:\r\n";

    public static final String SPACE = " ";

    /**
     * Header used for exactly one item; it has only two placeholders, so String.format ignores the
     * third argument that buildApplyHint passes.
     */
    public static final String TEXT_L0 = "今日有%s(%s)1只新股可以申购:\r\n";

    public static final int CTRL_ID_36912 = 36912;
    //%s(%s, 申购价%s元),
    public static final String TEXT_M0 = "%s(%s, 申购价%s元),";

    public static final int CTRL_ID_36913 = 36913;
    public static final String TEXT_N0 = "跟我一块去打新啦!";

    public static final int CTRL_ID_36914 = 36914;

    public static final int CTRL_ID_36915 = 36915;

    public static final int CTRL_ID_36774 = 36774;
    public static final int CTRL_ID_36775 = 36775;
    public static final int CTRL_ID_2102 = 2102;
    public static final int CTRL_ID_2103 = 2103;
    public static final int CTRL_ID_2104 = 2104;


    public static final int CTRL_ID_2127 = 2127;
    public static final int CTRL_ID_2128 = 2128;
    public static final int CTRL_ID_2130 = 2130;
    public static final int CTRL_ID_2139 = 2139;
    public static final int CTRL_ID_2141 = 2141;

    /**
     * Matches a run of one or more digits 0-9, leading zeros included; without a Unicode flag, \d
     * covers only ASCII digits.
     */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]\\d*");

    /**
     * 批量封装控件id与值的请求串，参数不合法时返回空串
     */
    public static String buildCtrlRequest(int[] ID, String[] VALUE) {
        // ctrlcount=2
        // ctrlid_0=36615
        // ctrlvalue_0=0
        // ctrlid_1=36916
        // ctrlvalue_1=020001
        if (ID == null || VALUE == null || ID.length != VALUE.length || ID.length == 0) {
            // Null arrays, unequal lengths or empty input are logged and give an empty string
            // rather than an exception, so callers must check for it.
            AppLogger.log(LOG_TAG, "buildReqInfo():param is error");
            return "";
        }

        int length = ID.length;
        // The count line comes first; for example, ID {2102} with VALUE {"5"} gives ctrlcount=1,
        // ctrlid_0=2102 and ctrlvalue_0=5, each followed by CRLF.
        StringBuilder builder = new StringBuilder(CTRL_COUNT_KEY);
        builder.append(length).append(LINE_BREAK);
        // Pairs are numbered from 0, so ID[i] and VALUE[i] become ctrlid_i and ctrlvalue_i; a null
        // VALUE element is appended as the text null.
        for (int i = 0; i < length; i++) {
            builder.append(CTRL_ID_PREFIX).append(i).append(KV_SEPARATOR)
                    .append(ID[i]).append(LINE_BREAK);
            builder.append(CTRL_VALUE_PREFIX).append(i).append(KV_SEPARATOR)
                    .append(VALUE[i]).append(LINE_BREAK);
        }

        return builder.toString();
    }

    /**
     * 申购日期解析为毫秒数，解析失败返回0
     */
    public static long parseDateMillis(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }

        // A new formatter is created on each call, so no instance is shared between threads; it
        // parses in the default time zone, giving local midnight of that day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long time = 0;
        try {
            // A parse failure is logged and leaves time at 0, so empty input and unparseable input
            // both return 0.
            time = sdf.parse(date).getTime();
        } catch (ParseException e) {
            AppLogger.logException(e);
        }
        return time;
    }

    /**
     * 申购弹层提示语
     *
     * @param applyStockList 多条数据
     */
    public static String buildApplyHint(List<ApplyStockShowFactory.ApplyStockItem> applyStockList) {
        // A null or empty list returns null, not an empty string.
        if (applyStockList == null || applyStockList.isEmpty()) {
            return null;
        }

        String text;
        int size = applyStockList.size();
        // Exactly one item selects the two-placeholder header, and any other size selects the
        // header that also shows the count.
        if (size == FLAG_1) {
            text = TEXT_L0;
        } else {
            text = TEXT_K0;
        }
        StringBuffer sb = new StringBuffer();
        ApplyStockShowFactory.ApplyStockItem applyStock;
        for (int i = 0; i < size; i++) {
            applyStock = applyStockList.get(i);
            if (applyStock != null) {
                // The header is written only at index 0, and only when that item is non-null; the
                // size it shows counts null entries too.
                if (i == 0) {
                    sb.append(String.format(text,
                            applyStock.code, applyStock.name, size));
                }
                // Each non-null item adds one fragment ending in a comma, so two items give the
                // header, two comma-ended fragments, then TEXT_N0.
                sb.append(String.format(TEXT_M0, applyStock.code,
                        applyStock.name, applyStock.price));
            }
        }
        // The closing sentence is appended even when every item was null, and in that case it is
        // the whole result.
        sb.append(TEXT_N0);

        return sb.toString();
    }
}
