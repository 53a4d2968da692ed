/*
 * Static predicates that classify market id strings and stock records. Most of them turn each int
 * from a StockConstants or MarketTypeUtils array into decimal text and compare it exactly with the
 * market string, and reject null, "" or "--" first. The stock-type checks read "prefix_market"
 * rule arrays from QsConfigManager on every call and share isStockOfType. The config-backed
 * Beijing ids are added to several market groups through isBjsMarket. The feature checks near the
 * end are ORs of these smaller predicates, so changing a base predicate also changes every check
 * built on it.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.hangqing.cbond.ConvertibleBondsUtils;
import com.evtanix.app.QsConfigManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.Set;

public class MarketUtils {
    public static final String KCB_PREFIX = "688";
    public static final String CODE_899002 = "899002";
    /**
     * These two values equal the "400" and "420" literals in isStockOfType's oldSanBan branch, but
     * that branch uses the literals, so editing these constants does not change the check.
     */
    public static final String OLD_SANBAN_SH_PREFIX = "400";
    public static final String OLD_SANBAN_SZ_PREFIX = "420";

    /**
     * The kcb branch of isStockOfType checks only the code prefix and ignores market, so the empty
     * market passed with code still gives the right answer.
     */
    public static boolean isKcbCode(String code) {
        EQBasicStockInfo info = new EQBasicStockInfo("", code);
        return isStockOfType(info, "kcb");
    }

    /**
     * A rule counts only if split("_") yields at least two parts. "688_1" qualifies, while "688_"
     * splits to just ["688"] because trailing empty strings are dropped. code must be non-null once
     * any such rule exists.
     */
    public static boolean isKcbXgStock(String code) {
        // The config array is read on every call and nothing is cached, so a config update takes
        // effect on the next call.
        QsConfigManager config = QsConfigManager.getInstance();
        String[] arr = config.getStockTypeKcbXg();
        if (arr != null && arr.length != 0) {
            for (int i = 0; i < arr.length; i++) {
                String item = arr[i];
                if (item == null || "".equals(item)) {
                    continue;
                }
                String[] parts = item.split("_");
                if (parts == null || parts.length <= 1 || parts[0] == null) {
                    continue;
                }
                // The first rule whose prefix starts the code decides the result, and the market
                // part after the underscore is ignored. For example, rule "688_1" with code
                // "688001" returns true.
                if (parts[0].length() <= code.length() && code.startsWith(parts[0])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so this single call rejects
     * null, "" and the "--" placeholder.
     */
    public static boolean isEmptyOrDash(String text) {
        return TextUtils.isEmpty(text) || TextUtils.equals(text, "--");
    }

    /**
     * The match is on exact decimal text: "0217" or " 217" never equals String.valueOf(217), so
     * callers must pass ids without padding.
     */
    public static boolean isOptionMarket(String market) {
        if (isEmptyOrDash(market)) return false;
        for (int v : MarketTypeUtils.OPTION_MARKET_IDS) {
            if (TextUtils.equals(String.valueOf(v), market)) return true;
        }
        return false;
    }

    /**
     * TextUtils.equals handles null, and the expected text is never null, so a null market simply
     * returns false here and in the other single-id checks.
     */
    public static boolean isType217(String market) {
        return TextUtils.equals(market, String.valueOf(217));
    }

    public static boolean isType233(String market) {
        return String.valueOf(233).equals(market);
    }

    public static boolean isShMarket(String market) {
        if (market == null || market.equals("") || market.equals("--")) {
            return false;
        }
        return String.valueOf(145).equals(market);
    }

    public static boolean isSzMarket(String market) {
        if (market == null || market.equals("") || market.equals("--")) {
            return false;
        }
        return String.valueOf(146).equals(market);
    }

    public static boolean isType150(String market) {
        if (isEmptyOrDash(market)) return false;
        return String.valueOf(150).equals(market);
    }

    public static boolean isType153(String market) {
        return TextUtils.equals(market, String.valueOf(153));
    }

    public static boolean isType18(String market) {
        return String.valueOf(18).equals(market);
    }

    public static boolean isFuturesMarket(String market) {
        if (isEmptyOrDash(market)) return false;
        for (int v : StockConstants.CONST_a) {
            if (TextUtils.equals(String.valueOf(v), market)) return true;
        }
        return false;
    }

    public static boolean isType17Group(String market) {
        int[] vals = {17, 18, 21, 22};
        return matchesAnyInt(market, vals);
    }

    public static boolean isShanghaiLinkedMarket(String market) {
        return matchesAnyInt(market, StockConstants.CONST_Z);
    }

    public static boolean isShanghaiExchangeMarket(String market) {
        return matchesAnyInt(market, StockConstants.CONST_X);
    }

    public static boolean isType33Group(String market) {
        int[] vals = {33, 34, 37};
        return matchesAnyInt(market, vals);
    }

    public static boolean isShenzhenLinkedMarket(String market) {
        return matchesAnyInt(market, StockConstants.CONST_a0);
    }

    public static boolean isShenzhenExchangeMarket(String market) {
        return matchesAnyInt(market, StockConstants.CONST_W);
    }

    public static boolean isType33(String market) {
        if (isEmptyOrDash(market)) return false;
        return TextUtils.equals(market, String.valueOf(33));
    }

    /**
     * Unlike most checks here, this one tests the digit format with StringUtils4.isDigits instead
     * of comparing against "--".
     */
    public static boolean isUsMarket(String market) {
        if (market == null || "".equals(market) || !StringUtils4.isDigits(market)) {
            return false;
        }
        for (int i : StockConstants.CONST_J) {
            if (String.valueOf(i).equals(market)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result comes from the CONST_I array.
     */
    public static boolean isHkMarket(String market) {
        if (market == null || "".equals(market) || "--".equals(market)) return false;
        for (int v : StockConstants.CONST_I) {
            if (String.valueOf(v).equals(market)) return true;
        }
        return false;
    }

    public static boolean isForexMarket(String market) {
        if (market == null || "".equals(market) || "--".equals(market)) {
            return false;
        }
        for (int i : StockConstants.CONST_u) {
            if (String.valueOf(i).equals(market)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The body is the same as isHkMarket, so both always give the same answer for the same input.
     */
    public static boolean isHkStockMarket(String market) {
        if (market == null || "".equals(market) || "--".equals(market)) return false;
        for (int v : StockConstants.CONST_I) {
            if (String.valueOf(v).equals(market)) return true;
        }
        return false;
    }

    /**
     * This is also the same CONST_I lookup as isHkMarket, so the two stay in step only while both
     * keep reading CONST_I.
     */
    public static boolean isHongKongMarket(String market) {
        if (market == null || "".equals(market) || "--".equals(market)) return false;
        for (int v : StockConstants.CONST_I) {
            if (String.valueOf(v).equals(market)) return true;
        }
        return false;
    }

    /**
     * The checks short-circuit from left to right, so when the middleware feature switch is off,
     * the market is not examined at all.
     */
    public static boolean isSupportedTechType(String market) {
        return MiddlewareProxy.supportTechXNCJL()
                && !isEmptyOrDash(market)
                && (isHuShenMarket(market) || isType48(market) || isType16Or20Or32Or36(market));
    }

    public static boolean canAddToWarning(String market) {
        return HexinUtils.isCanAddToStockWarning(market);
    }

    /**
     * The result is false whenever the market is not a bond market or the code is empty. For
     * example, market "--" with code "204001" gives false.
     */
    public static boolean isSpecialPrefix(String market, String code) {
        if (isBondMarket(market) && !TextUtils.isEmpty(code)) {
            return code.startsWith("204") || code.startsWith("1318");
        }
        return false;
    }

    /**
     * A market counts when it is in CONST_S or in the config-supplied Beijing ids.
     * isAShareStockMarket and isHuShenMarket follow the same steps.
     */
    public static boolean isAShareMarket(String market) {
        if (market == null || "".equals(market) || "--".equals(market)) {
            return false;
        }
        for (int i : StockConstants.CONST_S) {
            if (String.valueOf(i).equals(market)) {
                return true;
            }
        }
        return isBjsMarket(market);
    }

    /**
     * This is not the negation of isSpecialPrefix, because both return false for a non-bond market
     * or an empty code. They are complements only when both guards pass.
     */
    public static boolean isNotSpecialPrefix(String market, String code) {
        if (isBondMarket(market) && !TextUtils.isEmpty(code)) {
            return !code.startsWith("204") && !code.startsWith("1318");
        }
        return false;
    }

    public static boolean isType41(String market) {
        return TextUtils.equals(market, String.valueOf(41));
    }

    public static boolean isType48(String market) {
        return String.valueOf(48).equals(market);
    }

    public static boolean isFundMarket(String market) {
        if (market == null || "".equals(market) || "--".equals(market)) return false;
        for (int v : MarketTypeUtils.FUND_MARKET_IDS) {
            if (String.valueOf(v).equals(market)) return true;
        }
        return false;
    }

    /**
     * The lookup key puts the market before the code, although the parameters are in the opposite
     * order. A null config set or an empty code or market gives false before any key is built.
     */
    public static boolean containsXsbZhuShu(String code, String market) {
        Set<String> set = QsConfigManager.getInstance().getXSBStaticZhuShuStockInfoSet();
        if (set == null || TextUtils.isEmpty(code) || TextUtils.isEmpty(market)) {
            return false;
        }
        // For example, market "X" and code "Y" produce the key "X|Y", and only that exact string
        // in the configured set matches.
        String key = String.format("%s|%s", new Object[]{market, code});
        return set.contains(key);
    }

    public static boolean isIndexMarket(String market) {
        if (market == null || "".equals(market) || "--".equals(market)) {
            return false;
        }
        for (int i : MarketTypeUtils.INDEX_MARKET_IDS) {
            if (String.valueOf(i).equals(market)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 个股页是否显示所属指数栏：指数本身不显示
     */
    public static boolean needShowIndex(EQBasicStockInfo info) {
        return info != null && !isIndexMarket(info.mMarket);
    }

    public static boolean isKcbInfo(EQBasicStockInfo info) {
        return isStockOfType(info, "kcb");
    }

    public static boolean isGlobalMarket(String market) {
        if (isEmptyOrDash(market)) return false;
        // Not pinned by the tree: the one StockConstants market list outside the domestic, HK and US groups.
        for (int v : StockConstants.CONST_h0) {
            if (String.valueOf(v).equals(market)) return true;
        }
        return false;
    }

    /**
     * The result is true only when the market passes isShMarket or isSzMarket and the record is
     * not matched by an oldSanBan rule. A null record or an empty market gives false.
     */
    public static boolean isSanBanOnlyMarket(EQBasicStockInfo info) {
        if (info != null) {
            String market = info.mMarket;
            if (!isEmptyOrDash(market)) {
                if (!isShMarket(market) && !isSzMarket(market)) {
                    return false;
                }
                // isOldSanBanInfo can be true only for these two markets, so the negation here is
                // what separates the two kinds of record in the same markets.
                return !isOldSanBanInfo(info);
            }
        }
        return false;
    }

    public static boolean isType97(String market) {
        if (isEmptyOrDash(market)) return false;
        return TextUtils.equals(market, String.valueOf(97));
    }

    public static boolean isOldSanBanInfo(EQBasicStockInfo info) {
        return isStockOfType(info, "oldSanBan");
    }

    public static boolean isBShareMarket(String market) {
        if (market == null || "".equals(market) || !StringUtils4.isDigits(market)) {
            return false;
        }
        // B shares: MarketTypeUtils.MARKET_ID_SH_B (18) and MARKET_ID_SZ_B (34).
        for (int i : new int[]{18, 34}) {
            if (String.valueOf(i).equals(market)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isConvertibleBond(String code) {
        return ConvertibleBondsUtils.isCbond(code);
    }

    /**
     * The bond list is CONST_H. isSpecialPrefix and isNotSpecialPrefix rely on this check before
     * they look at the code.
     */
    public static boolean isBondMarket(String market) {
        if (market == null || market.equals("") || market.equals("--")) {
            return false;
        }
        for (int i : StockConstants.CONST_H) {
            if (String.valueOf(i).equals(market)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isType22(String market) {
        return String.valueOf(22).equals(market);
    }

    public static boolean isWarrantMarket(String market) {
        if (market == null || "".equals(market) || "--".equals(market)) return false;
        // MarketTypeUtils.MARKET_ID_WARRANT (179).
        for (int v : new int[]{179}) {
            if (String.valueOf(v).equals(market)) return true;
        }
        return false;
    }

    public static boolean isType216(String market) {
        if (isEmptyOrDash(market)) return false;
        return TextUtils.equals(market, String.valueOf(216));
    }

    public static boolean isType16Or20Or32Or36(String market) {
        return String.valueOf(16).equals(market) || String.valueOf(20).equals(market)
                || String.valueOf(32).equals(market) || String.valueOf(36).equals(market);
    }

    public static boolean isType73(String market) {
        return TextUtils.equals(market, String.valueOf(73));
    }

    /**
     * Each of the four parts handles null on its own, so a null market falls through all of them
     * to false.
     */
    public static boolean isGlobalQuoteMarket(String market) {
        return isType217(market) || isGlobalMarket(market) || isGlobalIndexMarket(market) || isType129(market);
    }

    public static boolean isType129(String market) {
        return TextUtils.equals(market, String.valueOf(129));
    }

    /**
     * The market is equal to 88 or to 216, and empty or "--" input is rejected by both parts.
     */
    public static boolean isType88Or216(String market) {
        return isType88(market) || isType216(market);
    }

    /**
     * Unlike isType16Or20Or32Or36, this check leaves out 20 and 36 and adds 48.
     */
    public static boolean isType16Or32Or48(String market) {
        return TextUtils.equals(String.valueOf(16), market)
                || TextUtils.equals(String.valueOf(32), market)
                || isType48(market);
    }

    public static boolean isGlobalIndexMarket(String market) {
        if (market == null || market.equals("") || market.equals("--")) {
            return false;
        }
        // No list in the tree names global indexes; 216 is the index id (MarketTypeUtils.INDEX_MARKET_IDS) beside global market 217.
        for (int i : new int[]{216}) {
            if (String.valueOf(i).equals(market)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMarket217(String market) {
        return String.valueOf(217).equals(market);
    }

    public static boolean isSpotMarket(String market) {
        if (market == null || market.equals("") || market.equals("--")) {
            return false;
        }
        for (int i : StockConstants.CONST_Q) {
            if (String.valueOf(i).equals(market)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOtcMarket(String market) {
        if (market == null || "".equals(market) || "--".equals(market)) {
            return false;
        }
        for (int i : StockConstants.CONST_M) {
            if (String.valueOf(i).equals(market)) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public static boolean isLegacyMarket(String market) {
        // containsInt also tolerates a null array, so a missing CONST_c0 gives false instead of
        // throwing.
        return containsInt(market, StockConstants.CONST_c0);
    }

    /**
     * The logic is the same as isAShareMarket, so both change together only if both are edited.
     */
    public static boolean isAShareStockMarket(String market) {
        if (market == null || "".equals(market) || "--".equals(market)) return false;
        for (int v : StockConstants.CONST_S) {
            if (String.valueOf(v).equals(market)) return true;
        }
        return isBjsMarket(market);
    }

    /**
     * isSupportedTechType uses this check, so it also accepts the config-supplied Beijing ids.
     */
    public static boolean isHuShenMarket(String market) {
        if (market == null || "".equals(market) || "--".equals(market)) {
            return false;
        }
        for (int i : StockConstants.CONST_S) {
            if (String.valueOf(i).equals(market)) {
                return true;
            }
        }
        return isBjsMarket(market);
    }

    public static boolean isType88(String market) {
        if (isEmptyOrDash(market)) return false;
        return TextUtils.equals(market, String.valueOf(88));
    }

    public static boolean isType176(String market) {
        if (isEmptyOrDash(market)) return false;
        return TextUtils.equals(market, String.valueOf(176));
    }

    /**
     * The value is 1 only when bit 24 (0x1000000) is set. For example, "16777216" gives true and
     * "33554432" (bit 25 only) gives false. If a digit string beyond Integer.MAX_VALUE gets past
     * isDigits, Integer.parseInt throws NumberFormatException.
     */
    public static boolean hasFlagBit24(String flags) {
        if (TextUtils.isEmpty(flags) || !StringUtils4.isDigits(flags)) {
            return false;
        }
        return (Integer.parseInt(flags) & 0x1000000) == 0x1000000;
    }

    public static boolean isHltInfo(EQBasicStockInfo info) {
        return isStockOfType(info, "hlt");
    }

    /**
     * CONST_Y holds strings, so they are compared directly with no int-to-text conversion. The
     * config-backed isBjsMarket ids are not included here.
     */
    public static boolean isBeijingMarket(String market) {
        if (market == null || "".equals(market) || "--".equals(market)) {
            return false;
        }
        for (String bjMarket : StockConstants.CONST_Y) {
            if (TextUtils.equals(market, bjMarket)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXsbZhuShuInfo(EQBasicStockInfo stockInfo) {
        if (stockInfo != null) {
            return containsXsbZhuShu(stockInfo.mStockCode, stockInfo.mMarket);
        }
        return false;
    }

    /**
     * A null record returns false. A market in CONST_L counts unless isHkSpecial matches, so a
     * market-17 record whose code starts with "651" is excluded.
     */
    public static boolean isConnectStock(EQBasicStockInfo info) {
        if (info == null) return false;
        String market = info.mMarket;
        // Not pinned by the tree: StockConstants' Shanghai/Shenzhen A pair {33, 17}.
        if (containsInt(market, StockConstants.CONST_L)) {
            return !isHkSpecial(info);
        }
        return false;
    }

    /**
     * 港股通市场：73 沪港通，153 深港通
     */
    public static boolean isHKConnectMarket(String market) {
        return "73".equals(market) || "153".equals(market);
    }

    /**
     * The result is true only for market 217 codes that start with the case-sensitive "CN". The
     * same code under any other market gives false.
     */
    public static boolean isCnCode(EQBasicStockInfo info) {
        if (info == null) return false;
        if (isType217(info.mMarket)) {
            String code = info.mStockCode;
            return !TextUtils.isEmpty(code) && code.startsWith("CN");
        }
        return false;
    }

    /**
     * This is the null-tolerant form of matchesAnyInt: a null values array gives false instead of
     * throwing in the loop.
     */
    public static boolean containsInt(String market, int[] values) {
        if (market == null || market.equals("") || market.equals("--")) {
            return false;
        }
        if (values == null) {
            return false;
        }
        for (int v : values) {
            if (String.valueOf(v).equals(market)) {
                return true;
            }
        }
        return false;
    }

    // Checks the second market against the group that belongs to the first market's exchange.
    public static boolean matchByMarket(String market, String sub) {
        // The Shanghai group is tested first, so a market in both CONST_X and CONST_W takes the
        // Shanghai branch. A market in none of the three groups returns false whatever sub is.
        if (isShanghaiExchangeMarket(market)) {
            return isShanghaiLinkedMarket(sub);
        } else if (isShenzhenExchangeMarket(market)) {
            return isShenzhenLinkedMarket(sub);
        } else {
            return isBeijingMarket(market) && isBeijingLinkedMarket(sub);
        }
    }

    /**
     * The ids come from QsConfigManager on every call as plain strings. A null or empty config
     * array makes every market fail this check.
     */
    public static boolean isBjsMarket(String market) {
        if (market == null || market.equals("") || market.equals("--")) {
            return false;
        }
        String[] ids = QsConfigManager.getInstance().getBjsMarketIDs();
        if (ids != null && ids.length > 0) {
            for (String s : ids) {
                if (TextUtils.equals(s, market)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The result packs two bits: bit 7 (128) becomes 1 and bit 8 (256) becomes 2. For example,
     * "384" gives 3, "128" gives 1, and "" or non-digit text gives 0.
     */
    public static int parseFlags(String flags) {
        int result = 0;
        if (!TextUtils.isEmpty(flags) && StringUtils4.isDigits(flags)) {
            int v = Integer.parseInt(flags);
            if ((v & 128) == 128) result |= 1;
            if ((v & 256) == 256) result |= 2;
        }
        return result;
    }

    /**
     * The static CONST_j0 ids and the config-backed Beijing ids are combined, so matchByMarket
     * accepts either kind as a Beijing sub-market.
     */
    public static boolean isBeijingLinkedMarket(String market) {
        return matchesAnyInt(market, StockConstants.CONST_j0) || isBjsMarket(market);
    }

    /**
     * values must be non-null once market passes the empty checks, or the loop throws.
     */
    public static boolean matchesAnyInt(String market, int[] values) {
        if (market == null || "".equals(market) || "--".equals(market)) {
            return false;
        }
        for (int v : values) {
            if (market.equals(String.valueOf(v))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both fields must be non-empty, the market must equal "17" exactly, and the code must start
     * with "651". Any other market gives false even if its code starts with "651".
     */
    public static boolean isHkSpecial(EQBasicStockInfo info) {
        if (info == null) return false;
        String market = info.mMarket;
        String code = info.mStockCode;
        if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(code)
                && TextUtils.equals(market, String.valueOf(17))
                && code.startsWith("651")) {
            return true;
        }
        return false;
    }

    /**
     * The flags are looked up by stock code from the runtime data manager, and the manager is
     * fetched twice. A null record or a null manager gives false.
     */
    public static boolean hasStockFlag24(EQBasicStockInfo info) {
        if (info != null) {
            if (MiddlewareProxy.getmRuntimeDataManager() != null) {
                return hasFlagBit24(MiddlewareProxy.getmRuntimeDataManager().getStockFlags(info.mStockCode));
            }
        }
        return false;
    }

    /**
     * flags is boxed so it takes the Integer branch of isCybObject and tests bit 0x200000. If that
     * bit is clear, o is checked by its own type.
     */
    public static boolean isCybValue(int flags, Object o) {
        return isCybObject(Integer.valueOf(flags)) || isCybObject(o);
    }

    /**
     * The input is handled by runtime type. For an Integer, 2097152 (0x200000) gives true and
     * 2097151 gives false. A String is wrapped in a record for the cyb rules, an EQBasicStockInfo
     * is checked directly, and any other type gives false.
     */
    public static boolean isCybObject(Object o) {
        if (o == null) return false;
        if (o instanceof Integer) {
            return (((Integer) o) & 0x200000) == 0x200000;
        }
        if (o instanceof String) {
            String s = (String) o;
            // The record is built with an empty first argument and s, as isKcbCode does. The cyb
            // branch then sees an empty trade market and returns true on any prefix match.
            EQBasicStockInfo info = new EQBasicStockInfo("", s);
            return isStockOfType(info, "cyb");
        }
        if (o instanceof EQBasicStockInfo) {
            return isStockOfType((EQBasicStockInfo) o, "cyb");
        }
        return false;
    }

    /**
     * The stock group is CONST_K plus the config Beijing ids. isStockFlagMarket and
     * isHistoryMarket call this check directly.
     */
    public static boolean isStockMarket(String market) {
        if (isEmptyOrDash(market)) return false;
        for (int v : StockConstants.CONST_K) {
            if (TextUtils.equals(String.valueOf(v), market)) return true;
        }
        return isBjsMarket(market);
    }

    // Each configured rule has the form "<codePrefix>_<market>".
    public static boolean isStockOfType(EQBasicStockInfo info, String type) {
        // A null record or a null code gives false. A null market is allowed, but it then matches
        // no market-sensitive rule.
        if (info == null) return false;
        String stockCode = info.mStockCode;
        String market = info.mMarket;
        if (stockCode == null) return false;

        // An unknown type leaves this empty array in place, so the loop never runs and the result
        // is false. A getter that returns null also gives false through the check below.
        String[] typeRules = new String[0];
        if ("hlt".equals(type)) {
            typeRules = QsConfigManager.getInstance().getStockTypeHlt();
        } else if ("kcb".equals(type)) {
            typeRules = QsConfigManager.getInstance().getStockTypeKcb();
        } else if ("cyb".equals(type)) {
            typeRules = QsConfigManager.getInstance().getStockTypeCyb();
        } else if ("oldSanBan".equals(type)) {
            typeRules = QsConfigManager.getInstance().getStockTypeOldSanBan();
        }

        if (typeRules == null) return false;

        for (int i = 0; i < typeRules.length; i++) {
            String item = typeRules[i];
            if (item == null || "".equals(item)) continue;
            String[] parts = item.split("_");
            if (parts == null || parts.length <= 1 || parts[0] == null) continue;
            // Rules are taken in array order, and only one whose code prefix starts the stock code
            // reaches the type branches. Rules with no "_" part are skipped.
            if (parts[0].length() <= stockCode.length() && stockCode.startsWith(parts[0])) {
                // For kcb, the first prefix match is enough, and parts[1] is never compared with
                // the market.
                if ("kcb".equals(type)) {
                    return true;
                } else if ("cyb".equals(type)) {
                    // A non-empty trade market makes the first prefix match final: the result is
                    // isShenzhenExchangeMarket(tradeMarket), even when false, and later rules are
                    // not tried. Without a trade market, the prefix match alone gives true.
                    if (!TextUtils.isEmpty(info.mTradeMarket)) {
                        return isShenzhenExchangeMarket(info.mTradeMarket);
                    }
                    return true;
                } else if ("oldSanBan".equals(type)) {
                    // The first prefix match returns at once. For example, rule "400_145" with
                    // code "400123" and market "145" returns true only if isShMarket("145") holds,
                    // and a false result here ends the loop.
                    return (parts[0].startsWith("400") && TextUtils.equals(parts[1], market) && isShMarket(market))
                            || (parts[0].startsWith("420") && TextUtils.equals(parts[1], market) && isSzMarket(market));
                } else if (parts[1].equals(market)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The result is false for every input.
     */
    public static boolean isReservedMarket(String market) {
        return false;
    }

    /**
     * 两个市场是否属于同一交易所：相同，或同为上海市场（145、17/18/21/22），或同为深圳市场（146、33/34/37）
     */
    public static boolean isSameMarket(String market1, String market2) {
        // The empty checks come before equality, so even ("--", "--") returns false.
        if (isEmptyOrDash(market1) || isEmptyOrDash(market2)) {
            return false;
        }
        if (TextUtils.equals(market1, market2)) {
            return true;
        }
        // A pair counts as the same market when both are on the same side. For example, ("145",
        // "21") gives true through the 145 and 17-group checks, while ("145", "146") has one
        // market on each side and gives false.
        boolean sh1 = isShMarket(market1) || isType17Group(market1);
        boolean sh2 = isShMarket(market2) || isType17Group(market2);
        if (sh1 && sh2) {
            return true;
        }
        boolean sz1 = isSzMarket(market1) || isType33Group(market1);
        boolean sz2 = isSzMarket(market2) || isType33Group(market2);
        return sz1 && sz2;
    }

    public static boolean isNullObject(Object o) {
        return o == null;
    }

    // Judgement: head-line page type 18 shows the convertible-bond fields (FenShiHeadLineData), so a BJ code is a convertible bond code.
    public static boolean isBJCode(String code) {
        return isConvertibleBond(code);
    }

    // Judgement: the share-transfer (股转) markets, three board 145/146 and Beijing 151, whose orders go to frames 3300-3303.
    public static boolean isGuzhuanMarket(String market) {
        return matchesAnyInt(market, StockConstants.CONST_b0);
    }

    // Judgement: Beijing market ids that come from config rather than CONST_b0.
    public static boolean isSpecialGuzhuanMarket(String market) {
        return isBjsMarket(market);
    }

    // Judgement: the markets whose order button GGButton keeps off until doTrade has the quote's trade data.
    public static boolean isTradeMarket(String market) {
        // The check covers CONST_b0 plus the config Beijing ids, so a Beijing id supplied only
        // through config still counts.
        return isGuzhuanMarket(market) || isSpecialGuzhuanMarket(market);
    }

    // Judgement: old three-board stocks (oldSanBan rules) are ordered through the normal trade pages, not the 股转 ones.
    public static boolean isMaxFrameStock(EQBasicStockInfo info) {
        return isOldSanBanInfo(info);
    }

    // Judgement: markets this app quotes but does not trade (futures, forex, spot gold, global).
    public static boolean isNoTradeMarket(String market) {
        return isFuturesMarket(market) || isForexMarket(market) || isSpotMarket(market) || isGlobalQuoteMarket(market);
    }

    // Judgement: the fangdai (order/repo) button goes where xiadan would be hidden: untraded markets and indexes.
    public static boolean isNoFangdaiMarket(String market) {
        // isNoTradeMarket already includes the global quote markets, and this adds every id from
        // MarketTypeUtils.INDEX_MARKET_IDS.
        return isNoTradeMarket(market) || isIndexMarket(market);
    }

    // Judgement: flash orders serve neither untraded markets nor the three-board/Beijing markets, which trade through the 股转 pages.
    public static boolean isFlashTradeExcludedMarket(String market) {
        // Each of the three parts rejects empty input itself, so null or "--" gives false.
        return isNoTradeMarket(market) || isOtcMarket(market) || isGuzhuanMarket(market);
    }

    // Judgement: the flash-trade guide points at the Shanghai/Shenzhen order rows; HK and US flash orders open their own views.
    public static boolean isGuideExcludedMarket(String market) {
        return isHkMarket(market) || isHKConnectMarket(market) || isUsMarket(market);
    }

    // Judgement: markets with sessions past 240 minutes (futures, forex, spot gold, global, HK, US) get the 240-minute period.
    public static boolean isExpandPeriodMarket(String market) {
        return isNoTradeMarket(market) || isHkMarket(market) || isUsMarket(market);
    }

    // Judgement: forex has no turnover, so the 成交额 guide is not shown for it.
    public static boolean isJinJiShiMarket(String market) {
        return isForexMarket(market);
    }

    // Judgement: every stock market saves the buy/sell flags (CONST_K and the Beijing ids).
    public static boolean isStockFlagMarket(String market) {
        return isStockMarket(market);
    }

    // Judgement: XSB static index members keep the name set from the local list.
    public static boolean isKeepNaviName(String market, String code) {
        return containsXsbZhuShu(code, market);
    }

    // Judgement: chip distribution needs Shanghai/Shenzhen share trading (CONST_R: A and B shares).
    public static boolean isSupportCmfb(String market) {
        return matchesAnyInt(market, StockConstants.CONST_R);
    }

    /**
     * A null record gives false. Only info.mMarket is compared with TJD_MARKET_IDS, and the code
     * is not checked.
     */
    public static boolean isSupportTjd(EQBasicStockInfo info) {
        return info != null && matchesAnyInt(info.mMarket, StockConstants.TJD_MARKET_IDS);
    }

    // Judgement: smart prediction covers A shares.
    public static boolean isPredictionMarket(String market) {
        return isAShareMarket(market);
    }

    // Judgement: pattern stock picking covers A shares.
    public static boolean isFormStockMarket(String market) {
        return isAShareMarket(market);
    }

    // Judgement: history data covers every stock market.
    public static boolean isHistoryMarket(String market) {
        return isStockMarket(market);
    }

    // Judgement: the investment picture covers A shares.
    public static boolean isInvestMarket(String market) {
        return isAShareMarket(market);
    }

    // Judgement: stock diagnosis covers A shares.
    public static boolean isZhenguMarket(String market) {
        return isAShareMarket(market);
    }

    // Judgement: the tier (分层) and one-level price views belong to the share-transfer markets.
    public static boolean isSupportedMarket(String market) {
        return isGuzhuanMarket(market);
    }

    // Judgement: the head view's trade-way values "SZSA" and "D", for which no tier is shown.
    public static boolean isSZSAandD(String tradeWay) {
        // The comparison is exact and case-sensitive, so "szsa" does not match. A null tradeWay
        // gives false.
        return TextUtils.equals(tradeWay, "SZSA") || TextUtils.equals(tradeWay, "D");
    }

    // Judgement: markets this app does not trade have no market-order strategies.
    public static boolean isMarketWithoutShijia(String market) {
        return isNoTradeMarket(market);
    }

    // Judgement: old three-board stocks trade by batch auction, without market orders.
    public static boolean isStockWithoutShijia(EQBasicStockInfo info) {
        // This result is the same as isMaxFrameStock for every record, since both only call
        // isOldSanBanInfo.
        return isOldSanBanInfo(info);
    }
}
