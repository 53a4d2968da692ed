/*
 * Decides whether buy and sell markers may be drawn on the curve graph for a stock, and builds the
 * marker model. buildBsPointData checks the trade-day clock, a last-login account, the
 * sp_key_switch_bspoint preference and a supported market. It then reuses the caller's model when
 * canReuseBsPointData approves, or creates a new one. Each loaded point gets a minute offset from
 * fillBsPointMinutes, which passes its time string through normalizeTimeString and
 * calcMinuteOffset. The other helpers map trade-type text to "B" or "S" and scale sizes to pixels.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.util.HexinUtils;

import java.util.Calendar;
import java.util.List;

public class BsPointUtils {
    public static final String TAG = "FenshiBSPoints";
    public static final String BUY_CODE = "B";
    public static final String SELL_CODE = "S";
    public static final String BUY_TEXT = "买";
    public static final String SELL_TEXT = "卖";
    /**
     * SHORT_TIME_LENGTH and FULL_TIME_LENGTH match the literal lengths 5 and 8 tested in
     * normalizeTimeString, and MILLIS_PER_MINUTE and SESSION_MINUTES match the literals 60000 and
     * 121 in calcMinuteOffset, so editing a constant alone changes no result.
     */
    public static final int SHORT_TIME_LENGTH = 5;
    public static final int FULL_TIME_LENGTH = 8;
    public static final int MARKET_OPEN_HOUR = 9;
    public static final int AFTERNOON_OPEN_HOUR = 13;
    public static final int OPEN_MINUTE = 30;
    public static final int ZERO_OFFSET = 0;
    public static final int MILLIS_PER_MINUTE = 60000;
    public static final int SESSION_MINUTES = 121;

    public static boolean isBsPointEnabled() {
        // Reads key sp_key_switch_bspoint from the sp_tech_bspoint store and treats a missing
        // value as on.
        return SharedPrefUtils.getDefaultBoolean("sp_tech_bspoint", "sp_key_switch_bspoint", true);
    }

    public static String parseBsType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if (type.contains("买")) {
            return "B";
        }
        if (type.contains("卖")) {
            return "S";
        }
        return null;
    }

    public static boolean isWeituoTradeOpen() {
        WeituoDateTimeManager dateTimeManager = WeituoDateTimeManager.getInstance();
        long serverTime = dateTimeManager.getServerTimeMillis();
        // Open only on a cached trading day once the server clock is no longer before the market
        // open.
        return dateTimeManager.isTradeDayCached(true) && !dateTimeManager.isBeforeMarketOpen(serverTime);
    }

    public static boolean isSupportedMarket(EQBasicStockInfo stockInfo) {
        return stockInfo != null && (HexinUtils.isMarketIdInHSStock(stockInfo.mMarket)
                || MarketUtils.isStockMarket(stockInfo.mMarket)
                || MarketUtils.isBondMarket(stockInfo.mMarket)
                || MarketUtils.containsInt(stockInfo.mMarket, StockConstants.CONST_G)
                || MarketUtils.isType22(stockInfo.mMarket));
    }

    /**
     * The same argument-0 lookup supplies the account stored in new models and the one compared in
     * canReuseBsPointData.
     */
    public static boolean hasTradeAccount() {
        return AccountManager.getLastLoginHSAccount2(0) != null;
    }

    public static boolean isBsPointSupported(EQBasicStockInfo stockInfo) {
        return isSupportedMarket(stockInfo) && isBsPointEnabled();
    }

    /**
     * Offsets are written in place on each non-null point; null points are skipped, and a null
     * list does nothing.
     */
    public static void fillBsPointMinutes(List<BsPoint> points, boolean isHalf) {
        if (points == null) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            BsPoint point = points.get(i);
            if (point != null) {
                point.setMinuteOffset(calcMinuteOffset(point.getTime(), isHalf));
            }
        }
    }

    // Minutes since the morning open; afternoon minutes continue after the 121 morning points.
    public static int calcMinuteOffset(String timeStr, boolean isHalf) {
        String normalized = normalizeTimeString(timeStr);
        if (TextUtils.isEmpty(normalized)) {
            return -1;
        }
        String[] parts = normalized.split(":");
        if (WeiTuoUtil.lengthOf((Object[]) parts) < 2 || !WeiTuoUtil.allNotEmpty(parts)) {
            return -1;
        }

        // Integer.valueOf throws NumberFormatException when a part holds a non-digit, such as
        // "1a".
        int hour = Integer.valueOf(parts[0]);
        int minute = Integer.valueOf(parts[1]);
        // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE; seconds and milliseconds stay as
        // now for all three instants, so their differences are whole minutes.
        Calendar now = Calendar.getInstance();
        now.set(11, hour);
        now.set(12, minute);
        long target = now.getTimeInMillis();
        now.set(11, MARKET_OPEN_HOUR);
        now.set(12, OPEN_MINUTE);
        long openTime = now.getTimeInMillis();
        now.set(11, AFTERNOON_OPEN_HOUR);
        now.set(12, ZERO_OFFSET);
        long afternoonOpen = now.getTimeInMillis();

        // Times before 09:30 clamp to the open and give 0. With isHalf false, "10:15" gives 45 and
        // "13:05" gives 5 + 121 = 126, or 125 when isHalf is true. Exactly 13:00 gives 121 either
        // way, because the shift skips the afternoon open itself.
        long base = Math.max(target, openTime);
        if (base < afternoonOpen) {
            return (int) ((base - openTime) / 60000);
        }
        int shift = isHalf && base != afternoonOpen ? 1 : 0;
        return (int) (((base - afternoonOpen) / 60000) + 121 - shift);
    }

    /**
     * Length 8, as in "10:30:00", keeps the first five characters. Shorter strings get a colon
     * four places from the end and lose the last two digits: "93000" becomes "9:3000" and then
     * "9:30", and "103000" becomes "10:30". Input of four characters gains a leading colon, input
     * under four makes insert throw, and input over eight gives null.
     */
    public static String normalizeTimeString(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        if (input.length() == 8) {
            return input.substring(0, 5);
        }
        if (input.length() < 8) {
            StringBuilder builder = new StringBuilder(input);
            builder.insert(input.length() - 4, ":");
            if (input.length() == 5) {
                return builder.substring(0, 4);
            }
            return builder.substring(0, 5);
        }
        return null;
    }

    public static com.evtanix.android.component.curve.view.CurveGraph.BSPointDataModel buildBsPointData(
            com.evtanix.android.component.curve.view.CurveGraph.BSPointDataModel currentModel, EQBasicStockInfo stockInfo,
            WtDataUpdateListener updateListener, boolean isWeipan) {
        // The time check runs first, then the account, switch and market checks; each failure logs
        // and returns null, dropping currentModel.
        if (!isWeituoTradeOpen()) {
            Logger2.debug(TAG, "it's not time to show bspoint");
            return null;
        }
        if (!hasTradeAccount() || !isBsPointEnabled() || !isSupportedMarket(stockInfo)) {
            Logger2.debug(TAG, "bspoint no account or switch off or not support");
            return null;
        }

        // canReuseBsPointData returns true for a null model, so a null currentModel still leads to
        // a fresh model below.
        com.evtanix.android.component.curve.view.CurveGraph.BSPointDataModel dataModel = canReuseBsPointData(currentModel, stockInfo)
                ? currentModel : null;
        List<BsPoint> points = WeiTuoUtil.loadBsPoints(stockInfo, updateListener);
        StringBuilder log = new StringBuilder();
        log.append("WeituoUtil getBSPointList: new bsPointModelList size is ");
        log.append(points == null ? 0 : points.size());
        Logger2.debug(TAG, log.toString());

        // If loading returns null, the result is the reused model with its old points, or null
        // when the model was not reusable.
        if (points != null) {
            // isWeipan is passed on as calcMinuteOffset's isHalf.
            fillBsPointMinutes(points, isWeipan);
            if (dataModel == null) {
                WeituoAccount2 account = AccountManager.getLastLoginHSAccount2(0);
                dataModel = new com.evtanix.android.component.curve.view.CurveGraph.BSPointDataModel(account, points);
            } else {
                // A reused model keeps its stored account; only its points are replaced.
                dataModel.points = points;
            }
        }
        return dataModel;
    }

    /**
     * Rejects the model when any stored point is null, has a null code or has a code other than
     * stockInfo.mStockCode; a null stockInfo with stored points also rejects, and an empty list
     * passes. The model's account must then be non-null and must match the current last-login
     * account through isMe.
     */
    public static boolean canReuseBsPointData(com.evtanix.android.component.curve.view.CurveGraph.BSPointDataModel dataModel,
            EQBasicStockInfo stockInfo) {
        if (dataModel == null) {
            Logger2.debug(TAG, "the oldBsPointDataModel is null");
            return true;
        }
        List<BsPoint> points = dataModel.points;
        if (WeiTuoUtil.sizeOf(points) > 0) {
            List<BsPoint> bsPointModels = points;
            for (BsPoint model : bsPointModels) {
                if (model == null || model.getCode() == null || stockInfo == null
                        || !model.getCode().equals(stockInfo.mStockCode)) {
                    StringBuilder log = new StringBuilder();
                    log.append("the old bspoint size is ");
                    log.append(points.size());
                    log.append("but not valid for stockcode");
                    Logger2.debug(TAG, log.toString());
                    return false;
                }
            }
        }
        WeituoAccount2 account = dataModel.account;
        WeituoAccount2 lastAccount = AccountManager.getLastLoginHSAccount2(0);
        return account != null && account.isMe(lastAccount);
    }

    /**
     * For example, 48f gives 10 times AppConstants.density.
     */
    public static float scaleToPixel(float value) {
        return (value / 4.8f) * AppConstants.density;
    }

    /**
     * A null array gives false and an empty one gives true; -0.0f equals 0 and counts as zero,
     * while NaN counts as non-zero.
     */
    public static boolean allNonZero(float... values) {
        if (values == null) {
            return false;
        }
        for (float v : values) {
            if (v == 0.0f) {
                return false;
            }
        }
        return true;
    }
}
