/*
 * Static helpers for a new-stock dialog: they persist a never-show flag and a per-market
 * last-shown date under one preference group, and turn status, issue-method and market codes into
 * display labels read from app resources. Column readers return the first string of a
 * StuffTableStruct column, or null when the column is absent or empty. Label lookups fall back to
 * "--" when no code matches. Type checks compare against literal letter codes and the same Chinese
 * words held in the label constants.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class NewStockDialogUtil {

    /**
     * Preference group name used by every preference read and write in this class.
     */
    public static final String newStockKey = "new_stock";

    public static final String neverShowNewStockDialogKey = "never_show_new_stock_dialog";

    /**
     * Base key only; a market type is added after an underscore, so each market keeps its own
     * date, e.g. market "A" uses new_stock_dialog_last_show_date_A.
     */
    public static final String newStockDialogLastShowDateKey = "new_stock_dialog_last_show_date";

    public static final String inquiryLabel = "询价";
    public static final String subscribeLabel = "申购";

    public static void setNeverShowDialog(Context context, boolean isNotShow) {
        PreferenceHelper.saveBoolean(context, newStockKey, neverShowNewStockDialogKey, isNotShow);
    }

    /**
     * Returns the first value of column 128, or null when the column is missing or has no entries.
     */
    public static String getColumn128Value(StuffTableStruct stuffTableStruct) {
        String[] tempData = stuffTableStruct.getData(128);
        if (tempData != null && tempData.length > 0) {
            return tempData[0];
        }
        return null;
    }

    public static String getColumn89Value(StuffTableStruct stuffTableStruct) {
        String[] tempData = stuffTableStruct.getData(89);
        if (tempData != null && tempData.length > 0) {
            return tempData[0];
        }
        return null;
    }

    public static String getStatusLabel(String status) {
        // 65535 is a value no case assigns, so an unmatched code falls to the default branch; the
        // switch matches by hash first, then confirms with equals so a colliding string is not
        // taken as a match.
        char c = 65535;
        // A null status throws NullPointerException here rather than giving "--".
        switch (status.hashCode()) {
            case 70:
                if (status.equals("F")) {
                    c = 1;
                    break;
                }
                break;
            case 84:
                if (status.equals("T")) {
                    c = 0;
                    break;
                }
                break;
        }
        // "T" gives one resource string, "F" another, and any other code, including an empty
        // string, gives "--".
        switch (c) {
            case 0:
                return HexinApplication.getHxApplication().getResources().getString(R.string.zxqygz_bjq_ycy);
            case 1:
                return HexinApplication.getHxApplication().getResources().getString(R.string.zxqygz_bjq_wcy);
            default:
                return "--";
        }
    }

    /**
     * True when buymode is either Chinese label or fxfs is "I" or "F"; null arguments just fail
     * each equals check.
     */
    public static boolean isNewStockType(String buymode, String fxfs) {
        return "询价".equals(buymode) || "申购".equals(buymode) || "I".equals(fxfs) || "F".equals(fxfs);
    }

    public static boolean isNeverShowDialog(Context context) {
        return PreferenceHelper.getBoolean(context, newStockKey, neverShowNewStockDialogKey, false);
    }

    public static String getLastShowDate(Context context, String marketType) {
        // Reads the key for this market, so one market's saved date never hides another's.
        return PreferenceHelper.getString(context, newStockKey, newStockDialogLastShowDateKey + "_" + marketType);
    }

    public static void saveLastShowDate(Context context, String marketType) {
        // Stores today as an eight-digit year-month-day string.
        String currentDate = DateUtil.formatCurrentTime("yyyyMMdd");
        PreferenceHelper.saveString(context, newStockKey, newStockDialogLastShowDateKey + "_" + marketType, currentDate);
    }

    /**
     * Each character of fxfs is a flag for the label at the same index, and the first 'T' picks
     * its label; for "FTT" the result is labels[1]. Null, empty or no 'T' gives "--".
     */
    public static String getTypeLabelByIndex(String fxfs) {
        if (!TextUtils.isEmpty(fxfs)) {
            String[] labels = HexinApplication.getHxApplication().getResources().getStringArray(R.array.guzhuan_fxfs);
            for (int i = 0; i < fxfs.length(); i++) {
                // Characters past the end of the label array are skipped instead of throwing.
                if (i < labels.length && fxfs.charAt(i) == 'T') {
                    return labels[i];
                }
            }
        }
        return "--";
    }

    public static String getMarketLabel(String scjc) {
        // Maps "T", "M", "B", "C", "O" and "P" to six resource labels; any other code gives "--",
        // and a null scjc throws at hashCode.
        char c = 65535;
        switch (scjc.hashCode()) {
            case 66:
                if (scjc.equals("B")) {
                    c = 2;
                    break;
                }
                break;
            case 67:
                if (scjc.equals("C")) {
                    c = 4;
                    break;
                }
                break;
            case 77:
                if (scjc.equals("M")) {
                    c = 1;
                    break;
                }
                break;
            case 79:
                if (scjc.equals("O")) {
                    c = 5;
                    break;
                }
                break;
            case 80:
                if (scjc.equals("P")) {
                    c = 6;
                    break;
                }
                break;
            case 84:
                if (scjc.equals("T")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                return HexinApplication.getHxApplication().getResources().getString(R.string.zxqygz_zrfs_xyzr);
            case 1:
                return HexinApplication.getHxApplication().getResources().getString(R.string.zxqygz_zrfs_zsjy);
            case 2:
                return HexinApplication.getHxApplication().getResources().getString(R.string.zxqygz_zrfs_jhjj_lxjj);
            case 5:
                return HexinApplication.getHxApplication().getResources().getString(R.string.zxqygz_zrfs_qt);
            case 4:
                return HexinApplication.getHxApplication().getResources().getString(R.string.zxqygz_zrfs_jjjy);
            case 6:
                return HexinApplication.getHxApplication().getResources().getString(R.string.zxqygz_zrfs_gkfx);
            default:
                return "--";
        }
    }

    /**
     * True if column 34839 starts with "P"; otherwise true only when column 127's first value
     * equals the resource label. Missing or empty columns count as false.
     */
    public static boolean isPlacementMode(StuffTableStruct stuffTableStruct) {
        String[] dataTemp = stuffTableStruct.getData(34839);
        if (dataTemp != null && dataTemp.length > 0 && "P".equals(dataTemp[0])) {
            return true;
        }
        String[] fxfs2 = stuffTableStruct.getData(127);
        return (fxfs2 == null || fxfs2.length <= 0 || !TextUtils.equals(fxfs2[0], HexinApplication.getHxApplication().getResources().getString(R.string.xsb_fxfs_label))) ? false : true;
    }

    /**
     * Either argument is enough: subtyp "F" or valtyp equal to the Chinese subscribe word.
     */
    public static boolean isSubscriptionType(String subtyp, String valtyp) {
        return "F".equals(subtyp) || "申购".equals(valtyp);
    }

    /**
     * Same shape as isSubscriptionType, with "I" and the Chinese inquiry word.
     */
    public static boolean isInquiryType(String subtyp, String valtyp) {
        return "I".equals(subtyp) || "询价".equals(valtyp);
    }
}
