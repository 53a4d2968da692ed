/*
 * Maps market identifiers, which are strings holding decimal numbers, to a label color and a short
 * market label for search results. Each is*Market predicate rejects an empty id or "--", then
 * compares the id with the decimal string form of each entry in its int array. getMarketColor
 * tries its predicates in a fixed order and returns the first match. getMarketTypeName chains a
 * different set of predicates and falls back to the exact-id table in getMarketNameById.
 * getStockTypeName puts a STAR-board check in front of that chain. The color fields are read from
 * application resources while the class loads, so loading depends on
 * HexinApplication.getHxApplication() returning a usable application.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

/**
 * Utility class for determining stock market/exchange types.
 * Used to classify stocks for color coding in search results.
 */
public class MarketTypeUtils {

    /**
     * Single ids used only by getMarketNameById, matched as exact strings, so "0113" or " 113"
     * would not match "113".
     */
    public static final String MARKET_ID_INDEX_FUTURES = "113";
    public static final String MARKET_ID_BOND = "137";
    public static final String MARKET_ID_WARRANT = "179";
    public static final String MARKET_ID_HK_FUND = "180";
    public static final String MARKET_ID_HK_BOND = "181";
    public static final String MARKET_ID_ST = "22";
    /**
     * "73" and "153" are also in GG_MARKET_IDS, so getMarketColor gives them the GG color, and
     * getMarketTypeName reaches these labels only if no earlier predicate in its chain accepts
     * them.
     */
    public static final String MARKET_ID_SH_HK = "73";
    public static final String MARKET_ID_SZ_HK = "153";

    // ===== Market Labels =====
    public static final String LABEL_INDEX = "指数";
    /**
     * Short labels returned by getMarketTypeName and getMarketNameById; LABEL_INDEX above is the
     * first result that chain can give.
     */
    public static final String LABEL_SH_A = "沪A";
    public static final String LABEL_SH_B = "沪B";
    public static final String LABEL_SH_BOND = "沪债";
    public static final String LABEL_SH_FUND = "沪基";
    public static final String LABEL_SZ_A = "深A";
    public static final String LABEL_SZ_B = "深B";
    public static final String LABEL_SZ_BOND = "深债";
    public static final String LABEL_SZ_FUND = "深基";
    public static final String LABEL_H_SHARE = "H股";
    public static final String LABEL_PRECIOUS = "贵";
    public static final String LABEL_OPTION = "期权";
    public static final String LABEL_FUTURES = "期货";
    public static final String LABEL_HK_STOCK = "港股";
    public static final String LABEL_US_STOCK = "美股";
    public static final String LABEL_FOREX = "外汇";
    public static final String LABEL_INDEX_FUTURES = "指期";
    public static final String LABEL_BOND = "债券";
    public static final String LABEL_THREE_BOARD = "三板";
    public static final String LABEL_WARRANT = "权证";
    public static final String LABEL_HK_FUND = "港基";
    public static final String LABEL_HK_BOND = "港债";
    public static final String LABEL_DELISTED = "退市";
    public static final String LABEL_ST = "ST";
    public static final String LABEL_SH_HK = "沪HK";
    public static final String LABEL_SZ_HK = "深HK";
    /**
     * Returned only by getStockTypeName, and only when MarketUtils.isKcbInfo accepts the stock.
     */
    public static final String LABEL_STAR = "科创";

    /**
     * "18" is also in HS_MARKET_IDS, so it colors as HS; it is not in SH_A_MARKET_IDS, so
     * getMarketTypeName can label it LABEL_SH_B through the fallback table.
     */
    public static final String MARKET_ID_SH_B = "18";
    public static final String LABEL_BEIJING_A = "京A";
    public static final String MARKET_ID_SH_BOND = "19";

    public static final int DEFAULT_LIMIT_3 = 3;
    public static final String MARKET_ID_SH_FUND = "20";

    public static final int DEFAULT_LIMIT_50 = 50;
    public static final String MARKET_ID_SZ_B = "34";

    /**
     * "36" here and "20" above are also in FUND_MARKET_IDS, so these ids color as funds while
     * their labels come from getMarketNameById.
     */
    public static final String MARKET_ID_SZ_BOND = "35";
    public static final String MARKET_ID_SZ_FUND = "36";
    public static final String MARKET_ID_H_SHARE = "38";

    // ===== Colors =====
    public static final int COLOR_SEARCH_LABEL_DEFAULT = HexinApplication.getHxApplication().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_search_label_default);
    /**
     * Static fields initialize in declaration order on first use of the class; an exception from
     * any of these resource reads makes class initialization fail.
     */
    public static final int COLOR_SEARCH_LABEL_HS = HexinApplication.getHxApplication().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_search_label_hs);
    public static final int COLOR_SEARCH_LABEL_FUND = HexinApplication.getHxApplication().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_search_label_fund);
    public static final int COLOR_SEARCH_LABEL_GJS = HexinApplication.getHxApplication().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_search_label_gjs);
    public static final int COLOR_SEARCH_LABEL_GG = HexinApplication.getHxApplication().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_search_label_gg);
    public static final int COLOR_SEARCH_LABEL_MG = HexinApplication.getHxApplication().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_search_label_mg);

    // ===== Market ID Arrays =====
    public static final int[] HS_MARKET_IDS = { 17, 18, 33, 34, 39 };

    /**
     * Consulted only after HS_MARKET_IDS in getMarketColor; neither id is in that array, so both
     * reach the fund check.
     */
    public static final int[] FUND_MARKET_IDS = { 20, 36 };

    /**
     * Same entries as GJS_MARKET_IDS_ALT, but this array feeds only the color check and the ALT
     * array only the label, so editing one leaves the other path unchanged.
     */
    public static final int[] GJS_MARKET_IDS = { 41, 81, 218 };

    /**
     * Holds the three HK_MARKET_IDS entries plus 73 and 153, so the GG color covers more ids than
     * the LABEL_HK_STOCK label does.
     */
    public static final int[] GG_MARKET_IDS = { 73, 153, 177, 178, 183 };

    /**
     * Same entries as US_MARKET_IDS; this copy drives the color and that one the label.
     */
    public static final int[] MG_MARKET_IDS = { 169, 170, 172, 185, 186, 187, 188, 189, 201, 202 };

    /**
     * Checked first by getMarketTypeName, so an id listed here gets LABEL_INDEX even if another
     * array also lists it.
     */
    public static final int[] INDEX_MARKET_IDS = { 16, 24, 32, 48, 72, 88, 104, 120, 144, 152, 176, 216 };

    /**
     * Both A-share arrays are subsets of HS_MARKET_IDS, so these ids color as HS and are labeled
     * LABEL_SH_A or LABEL_SZ_A.
     */
    public static final int[] SH_A_MARKET_IDS = { 17 };

    public static final int[] SZ_A_MARKET_IDS = { 33, 39 };

    public static final int[] GJS_MARKET_IDS_ALT = { 41, 81, 218 };

    /**
     * The option, futures, forex, three-board and delisted arrays below are used only for labels;
     * getMarketColor gives their ids the default color.
     */
    public static final int[] OPTION_MARKET_IDS = { 57, 130, 182, 233 };

    public static final int[] FUTURES_MARKET_IDS = { 65, 66, 67, 68, 69, 70, 106, 114, 129, 171, 217, 219 };

    public static final int[] HK_MARKET_IDS = { 177, 178, 183 };

    public static final int[] US_MARKET_IDS = { 169, 170, 172, 185, 186, 187, 188, 189, 201, 202 };

    public static final int[] FOREX_MARKET_IDS = { 97, 98, 99, 100 };

    public static final int[] THREE_BOARD_MARKET_IDS = { 145, 146, 150 };

    public static final int[] DELISTED_MARKET_IDS = { 21, 37, 105 };

    /**
     * An id in this array makes isBeijingAMarket true before MarketUtils.isBeijingMarket is
     * consulted.
     */
    public static final int[] BEIJING_A_MARKET_IDS = { 151 };

    /**
     * Get the display color for a market based on market ID and stock code.
     *
     * @param marketId The market ID
     * @param stockCode The stock code (used for fund detection)
     * @return The color for the market label
     */
    public static int getMarketColor(String marketId, String stockCode) {
        // An id rejected by HexinUtils.isMarketIdAvailable gets the default color without running
        // any of the array checks below.
        if (!HexinUtils.isMarketIdAvailable(marketId)) {
            return COLOR_SEARCH_LABEL_DEFAULT;
        }

        // Order matters: HS wins over funds, so marketId "17" with stock code "1502" returns the
        // HS color even though the code's fourth character is '2'.
        if (isShanghaiShenzhenMarket(marketId)) {
            return COLOR_SEARCH_LABEL_HS;
        }

        // Can match on the stock code alone: marketId "177" with code "1002" fails the HS check,
        // then isFundCode sees '2' at index 3, so it returns the fund color before the Hong Kong
        // check runs.
        if (isFundMarket(marketId, stockCode)) {
            return COLOR_SEARCH_LABEL_FUND;
        }

        // Uses GJS_MARKET_IDS, the color copy of the precious-metal ids.
        if (isPreciousMetalMarketForColor(marketId)) {
            return COLOR_SEARCH_LABEL_GJS;
        }

        // Covers the Shanghai/Shenzhen HK ids 73 and 153 as well as the Hong Kong ids.
        if (isHkMarketForColor(marketId)) {
            return COLOR_SEARCH_LABEL_GG;
        }

        if (isUsMarketForColor(marketId)) {
            return COLOR_SEARCH_LABEL_MG;
        }

        // Reached by every id that passes availability but is in no color array and does not match
        // the fund check.
        return COLOR_SEARCH_LABEL_DEFAULT;
    }

    /**
     * Check if the market is a fund market, or the stock code is a fund code
     */
    public static boolean isFundMarket(String marketId, String stockCode) {
        // Empty or "--" is rejected before the stock code is looked at, so a fund-like code never
        // rescues a missing market id.
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        for (int fundMarketId : FUND_MARKET_IDS) {
            if (String.valueOf(fundMarketId).equals(marketId)) {
                return true;
            }
        }

        // Fallback when the id is in no fund array: the answer depends only on the code's fourth
        // character.
        return isFundCode(stockCode);
    }

    /**
     * Check if the market is Beijing A-share market (北交所)
     */
    public static boolean isBeijingAMarket(String marketId) {
        // Same empty and "--" guard as the other predicates, so MarketUtils.isBeijingMarket is
        // never called with such values.
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }
        for (int bjMarketId : BEIJING_A_MARKET_IDS) {
            if (String.valueOf(bjMarketId).equals(marketId)) {
                return true;
            }
        }
        // Ids not in BEIJING_A_MARKET_IDS are passed on to MarketUtils.isBeijingMarket for the
        // final answer.
        return MarketUtils.isBeijingMarket(marketId);
    }

    /**
     * Check if the stock code is a fund code (fourth character is '2')
     */
    public static boolean isFundCode(String stockCode) {
        // Example: "150203" has charAt(3) == '2', so it returns true; "502" is shorter than four
        // characters and returns false without indexing.
        return !TextUtils.isEmpty(stockCode) && stockCode.length() >= 4 && stockCode.charAt(3) == '2';
    }

    /**
     * Check if the market is Hong Kong market
     */
    public static boolean isHkStockMarket(String marketId) {
        // Every remaining predicate uses this guard, then a linear scan that converts each int to
        // a string, so "0177" or "177 " never equals "177".
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        // Only 177, 178 and 183 match, unlike the wider GG_MARKET_IDS color set.
        for (int hkMarketId : HK_MARKET_IDS) {
            if (String.valueOf(hkMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is a precious metals market (used for the label color)
     */
    public static boolean isPreciousMetalMarketForColor(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        // The color version of the precious-metal check, reading GJS_MARKET_IDS.
        for (int gjsMarketId : GJS_MARKET_IDS) {
            if (String.valueOf(gjsMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is a precious metals market (used for the label name)
     */
    public static boolean isPreciousMetalMarket(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        // The label version, reading GJS_MARKET_IDS_ALT; it returns the same result only while the
        // two arrays stay equal.
        for (int gjsMarketId : GJS_MARKET_IDS_ALT) {
            if (String.valueOf(gjsMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is a Hong Kong or Shanghai/Shenzhen HK market (used for the label color)
     */
    public static boolean isHkMarketForColor(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        // Wider than isHkStockMarket because GG_MARKET_IDS also lists 73 and 153.
        for (int ggMarketId : GG_MARKET_IDS) {
            if (String.valueOf(ggMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is a Shanghai/Shenzhen stock market (HS market)
     */
    public static boolean isShanghaiShenzhenMarket(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        // Accepts both A-share arrays plus 18 and 34, which the name table labels as B shares.
        for (int hsMarketId : HS_MARKET_IDS) {
            if (String.valueOf(hsMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is Shanghai A-share market (沪A)
     */
    public static boolean isShanghaiAMarket(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        for (int shAMarketId : SH_A_MARKET_IDS) {
            if (String.valueOf(shAMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is US stock
     */
    public static boolean isUsStockMarket(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        // Label-side US check over US_MARKET_IDS; isUsMarketForColor does the same over
        // MG_MARKET_IDS.
        for (int usMarketId : US_MARKET_IDS) {
            if (String.valueOf(usMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is Futures market
     */
    public static boolean isFuturesMarket(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        for (int futuresMarketId : FUTURES_MARKET_IDS) {
            if (String.valueOf(futuresMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is Options market
     */
    public static boolean isOptionMarket(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        for (int optionMarketId : OPTION_MARKET_IDS) {
            if (String.valueOf(optionMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is Three-Board market
     */
    public static boolean isThreeBoardMarket(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        for (int threeBoardMarketId : THREE_BOARD_MARKET_IDS) {
            if (String.valueOf(threeBoardMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is Shenzhen A-share market (深A)
     */
    public static boolean isShenzhenAMarket(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        for (int szAMarketId : SZ_A_MARKET_IDS) {
            if (String.valueOf(szAMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is Delisted market
     */
    public static boolean isDelistedMarket(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        for (int delistedMarketId : DELISTED_MARKET_IDS) {
            if (String.valueOf(delistedMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is a US stock market (used for the label color)
     */
    public static boolean isUsMarketForColor(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        for (int mgMarketId : MG_MARKET_IDS) {
            if (String.valueOf(mgMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is Forex market
     */
    public static boolean isForexMarket(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        for (int forexMarketId : FOREX_MARKET_IDS) {
            if (String.valueOf(forexMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the market is Index market
     */
    public static boolean isIndexMarket(String marketId) {
        if (TextUtils.isEmpty(marketId) || "--".equals(marketId)) {
            return false;
        }

        for (int indexMarketId : INDEX_MARKET_IDS) {
            if (String.valueOf(indexMarketId).equals(marketId)) {
                return true;
            }
        }

        return false;
    }

    // ===== Market Name Functions =====

    /**
     * Get market name by market ID for markets not covered by getMarketTypeName
     *
     * @param marketId The market ID
     * @return The market display name
     */
    public static String getMarketNameById(String marketId) {
        // An unavailable id yields an empty label, the same value as an unmatched id at the end.
        if (!HexinUtils.isMarketIdAvailable(marketId)) {
            return "";
        }

        // Check specific market IDs for more granular classification
        if (TextUtils.equals(marketId, MARKET_ID_SH_B)) {
            return LABEL_SH_B;
        }

        if (TextUtils.equals(marketId, MARKET_ID_SH_BOND)) {
            return LABEL_SH_BOND;
        }

        if (TextUtils.equals(marketId, MARKET_ID_SH_FUND)) {
            return LABEL_SH_FUND;
        }

        if (TextUtils.equals(marketId, MARKET_ID_SZ_B)) {
            return LABEL_SZ_B;
        }

        if (TextUtils.equals(marketId, MARKET_ID_SZ_BOND)) {
            return LABEL_SZ_BOND;
        }

        if (TextUtils.equals(marketId, MARKET_ID_SZ_FUND)) {
            return LABEL_SZ_FUND;
        }

        if (TextUtils.equals(marketId, MARKET_ID_H_SHARE)) {
            return LABEL_H_SHARE;
        }

        if (TextUtils.equals(marketId, MARKET_ID_INDEX_FUTURES)) {
            return LABEL_INDEX_FUTURES;
        }

        if (TextUtils.equals(marketId, MARKET_ID_BOND)) {
            return LABEL_BOND;
        }

        if (TextUtils.equals(marketId, MARKET_ID_WARRANT)) {
            return LABEL_WARRANT;
        }

        if (TextUtils.equals(marketId, MARKET_ID_HK_FUND)) {
            return LABEL_HK_FUND;
        }

        if (TextUtils.equals(marketId, MARKET_ID_HK_BOND)) {
            return LABEL_HK_BOND;
        }

        if (TextUtils.equals(marketId, MARKET_ID_ST)) {
            return LABEL_ST;
        }

        if (TextUtils.equals(marketId, MARKET_ID_SH_HK)) {
            return LABEL_SH_HK;
        }

        if (TextUtils.equals(marketId, MARKET_ID_SZ_HK)) {
            return LABEL_SZ_HK;
        }

        // An empty string, not null, signals that no label is known, so callers can display it
        // directly.
        return "";
    }

    /**
     * Get market type name based on market ID.
     */
    public static String getMarketTypeName(String marketId) {
        // Rejected ids get an empty label before any predicate runs.
        if (!HexinUtils.isMarketIdAvailable(marketId)) {
            return "";
        }
        // Predicates run top to bottom and the first true one picks the label; for example "18"
        // fails every array check and, if isBeijingAMarket also rejects it, drops into
        // getMarketNameById, which returns LABEL_SH_B.
        return isIndexMarket(marketId)
                ? LABEL_INDEX
                : isShanghaiAMarket(marketId)
                        ? LABEL_SH_A
                        : isShenzhenAMarket(marketId)
                                ? LABEL_SZ_A
                                : isPreciousMetalMarket(marketId)
                                        ? LABEL_PRECIOUS
                                        : isOptionMarket(marketId)
                                                ? LABEL_OPTION
                                                : isFuturesMarket(marketId)
                                                        ? LABEL_FUTURES
                                                        : isHkStockMarket(marketId)
                                                                ? LABEL_HK_STOCK
                                                                : isUsStockMarket(marketId)
                                                                        ? LABEL_US_STOCK
                                                                        : isForexMarket(marketId)
                                                                                ? LABEL_FOREX
                                                                                : isThreeBoardMarket(marketId)
                                                                                        ? LABEL_THREE_BOARD
                                                                                        : isDelistedMarket(marketId)
                                                                                                ? LABEL_DELISTED
                                                                                                : isBeijingAMarket(marketId)
                                                                                                        ? LABEL_BEIJING_A
                                                                                                        : getMarketNameById(marketId);
    }

    /**
     * Get stock type display name, showing the market type of the stock.
     *
     * @param stockInfo The stock basic info
     * @return The display name showing market type (沪A, 深A, 科创, etc.)
     */
    public static String getStockTypeName(EQBasicStockInfo stockInfo) {
        String mMarket;
        // The STAR-board check comes first, so a stock it accepts gets LABEL_STAR whatever its
        // market id would map to.
        if (MarketUtils.isKcbInfo(stockInfo)) {
            mMarket = LABEL_STAR;
        } else {
            // Otherwise the label comes from the stock's mMarket id through getMarketTypeName, so
            // an unknown or unavailable id gives an empty string.
            mMarket = getMarketTypeName(stockInfo.mMarket);
        }
        return mMarket;
    }
}
