/*
 * A named group of stocks with JSON and pipe-delimited string serialization, size caps and
 * market-code remapping. Entries live in a synchronized list, and the loops over that list lock
 * it. The string and JSON-array parsers add entries through appendStock, and callers can use
 * addStockToFront; both copy each entry and enforce a total cap and a Hong Kong cap that
 * permission 22 lifts. A group of type 34 reads its stocks from the middleware's self-stock list
 * instead of its own. Codes in market 233 are converted between decimal and a base-32 form.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockGroup implements Cloneable, Comparable<StockGroup> {

    /**
     * JSON keys. toJson and parseJson use the SN, NAME and QUERY keys. toJsonWithStocks and
     * parseFullJson use the SN, NAME, CODE, MARKET and VISIBLE keys.
     */
    static final public String NAME_KEY = "name_data";
    static final public String STOCKS_KEY = "stocks_data";
    static final public String QUERY_KEY = "query_data";
    static final public String SN_KEY = "sn_data";
    static final public String VISIBLE_KEY = "visible_data";
    static final public String STOCK_CODE_KEY = "stock_code_data";
    static final public String STOCK_MARKET_KEY = "stock_market_data";
    static final public String UPDATE_TIME_KEY = "update_time_data";
    static final public String CODE_KEY = "code_data";
    static final public String MARKET_KEY = "market_data";

    public String name = "";
    public String shortName = "";
    public String query = "";
    public boolean checked = false;
    public String updateTime = "";

    /**
     * Group identifier, written to JSON under SN_KEY. 34 marks the self-stock group and 33 an
     * index group.
     */
    public int type = 0;
    public boolean visible = true;
    /**
     * single calls on a synchronizedList lock it, but iteration must hold its monitor, which is
     * why the loops below synchronize on stocks.
     */
    public List<EQBasicStockInfo> stocks = Collections.synchronizedList(new ArrayList<EQBasicStockInfo>());
    /**
     * Kept apart from stocks: the caps do not count these entries, they are not serialized, and
     * clone copies the list but not its entries.
     */
    public ArrayList<EQBasicStockInfo> extraStocks = new ArrayList<EQBasicStockInfo>();

    public static final String SECTOR_LABEL_PREFIX = "板块";
    /**
     * Market pair swapped, for cross-market codes only, by mapMarket73To177 and mapMarket177To73.
     */
    public static final String MARKET_73 = "73";
    public static final String MARKET_177 = "177";

    /**
     * Width budget for shortName. A full-width character counts 1.0 and any other character 0.5.
     */
    public static final int MAX_NAME_WIDTH = 6;
    public static final int MAX_HK_STOCKS = 20;
    /**
     * Total cap checked by canAddStock. Adds stop once the list holds 600 entries.
     */
    public static final int MAX_STOCKS = 600;

    public static final String PIPE = "|";

    public static final String COMMA = ",";

    public StockGroup() {
    }

    /**
     * Raw-typed accessor that the UI-thread runnable in remapMarketsOnUi uses to reach the outer
     * group's list.
     */
    public static List stocksOf(StockGroup self) {
        return self.stocks;
    }


    /**
     * Works on resolveStocks(). For the self-stock group it converts fresh copies and leaves the
     * middleware list untouched; for other groups it converts this group's own entries in place.
     */
    public static void encodeStockCodes(@Nullable StockGroup group) {
        if (group == null) return;
        List<EQBasicStockInfo> stockInfoList = group.resolveStocks();
        if (stockInfoList == null) return;
        for (EQBasicStockInfo info : stockInfoList) {
            encodeStockCode(info);
        }
    }

    /**
     * Changes only entries whose market is "233" and whose code is non-empty. base32ToDecimal
     * returns the code unchanged if it holds a character outside 0-9 and A-V.
     */
    public static void decodeStockCode(@Nullable EQBasicStockInfo stockInfo) {
        if (stockInfo == null) return;
        String marketType = String.valueOf(233);
        if (marketType.equals(stockInfo.mMarket) &&
                !TextUtils.isEmpty(stockInfo.mStockCode)) {
            stockInfo.mStockCode = base32ToDecimal(stockInfo.mStockCode);
        }
    }

    private boolean hasStock(@Nullable EQBasicStockInfo stock) {
        if (stock == null) return false;
        synchronized (stocks) {
            for (EQBasicStockInfo existStock : stocks) {
                if (isSameStock(stock, existStock)) return true;
            }
        }
        return false;
    }

    /**
     * A null name is ignored and leaves both name and shortName as they were.
     */
    public void setName(@Nullable String groupName) {
        if (groupName == null) return;
        name = groupName;
        double width = TextWidthUtil.getDisplayWidth(groupName);
        StringBuilder builder = new StringBuilder();
        // Over budget, the loop keeps the leading characters whose running width stays at or under
        // 6. For example, with 14 half-width characters the running width is 6.0 at the twelfth,
        // so shortName is the first 12. Later characters can only push the width higher, so
        // nothing after the cut-off is appended.
        if (width > MAX_NAME_WIDTH) {
            double w = 0.0d;
            for (int i = 0; i < groupName.length(); i++) {
                String s1 = groupName.substring(i, i + 1);
                w += TextWidthUtil.isFullWidth(s1) ? 1.0d : 0.5d;
                if (w <= MAX_NAME_WIDTH) {
                    builder.append(s1);
                }
            }
        } else {
            builder.append(groupName);
        }
        shortName = builder.toString();
    }

    @Nullable
    static public String decimalToBase32(@NonNull String decimal) {
        // Any non-digit character, such as a minus sign or a letter, returns the input unchanged.
        // A digit string too large for a long makes Long.valueOf throw NumberFormatException.
        if (!TextUtils.isDigitsOnly(decimal)) return decimal;
        final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUV";
        final int radix = 32;
        long decima = Long.valueOf(decimal).longValue();
        int size = 0;
        int hitIndex = -1;
        char[] result = new char[20];
        // Each pass writes the lowest remaining base-32 digit at index 0 after shifting earlier
        // digits right, so the most significant digit ends up first. For 1000 = 31*32 + 8, the
        // first pass writes '8', and the second shifts it and writes 'V', giving "V8".
        do {
            size++;
            result[0] = DIGITS.charAt((int) (decima % radix));
            decima /= radix;
            if (decima > 0) {
                System.arraycopy(result, 0, result, 1, size);
            }
        } while (decima > 0);

        // pad with leading zeros up to 6 digits
        while (size < 6) {
            size++;
            System.arraycopy(result, 0, result, 1, size);
            result[0] = '0';
        }
        // The first unused '\0' slot marks where the digits end, and the string is cut there.
        for (int i = 0; i < result.length; i++) {
            if (result[i] == '\0') {
                hitIndex = i;
                break;
            }
        }

        if (hitIndex == 0) return decimal;

        String base32 = hitIndex > 0 ? String.valueOf(result).substring(0, hitIndex) : String.valueOf(result);
        return base32;
    }

    @Nullable
    static public String base32ToDecimal(@NonNull String base32) {
        // Reads the most significant digit first. The string "0000V8" gives 31*32 + 8 = 1000.
        // Lowercase or any other character returns the input unchanged. The total is accumulated
        // in an int.
        int size = base32.length();
        int exponent = size - 1, decimal = 0;
        for(int i = 0; i < size; i++) {
            char data = base32.charAt(i);
            if (data >= '0' && data <= '9') {
                data -= '0';
            } else if (data >= 'A' && data <= 'V') {
                // 'A' - 10 is 55, so 'A' maps to 10 and 'V' to 31.
                data -= ('A' - 10);
            } else {
                return base32;
            }
            decimal += (int) (data * Math.pow(32, exponent - i));
        }
        return String.valueOf(decimal);
    }

    /**
     * Inverse of decodeStockCode, also limited to market "233" and non-empty codes. Codes that are
     * not purely digits pass through unchanged.
     */
    public static void encodeStockCode(@Nullable EQBasicStockInfo stockInfo) {
        if (stockInfo == null) return;
        String marketType = String.valueOf(233);
        if (marketType.equals(stockInfo.mMarket) &&
                !TextUtils.isEmpty(stockInfo.mStockCode)) {
            stockInfo.mStockCode = decimalToBase32(stockInfo.mStockCode);
        }
    }


    /**
     * The passed list itself becomes the backing list, without a synchronizedList wrapper or a
     * copy, so changes through either reference are shared. A null list makes canAddStock return
     * false.
     */
    public void setStocks(@Nullable List<EQBasicStockInfo> stocks) {
        this.stocks = stocks;
    }

    public void updateName(@Nullable String groupName) {
        setName(groupName);
    }

    public void clearStocks() {
        stocks.clear();
    }

    /**
     * Only codes that StockCodeUtil treats as cross-market are remapped. parseStockString applies
     * mapMarket177To73, the reverse step, while parsing.
     */
    public void mapMarket73To177(@NonNull EQBasicStockInfo stockInfo) {
        if (StockCodeUtil.isCrossMarketCode(stockInfo.mStockCode) &&
                TextUtils.equals(MARKET_73, stockInfo.mMarket)) {
            stockInfo.mMarket = MARKET_177;
        }
    }


    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Appends type minus 34, so the self-stock group gets the prefix followed by 0 and type 35
     * gets the prefix followed by 1.
     */
    public String getSectorLabel() {
        return SECTOR_LABEL_PREFIX + (getType() - 34);
    }


    public String getQuery() {
        return query;
    }

    public int getType() {
        return type;
    }

    public String getTypeText() {
        return Integer.toString(type, 10);
    }

    /**
     * For example, type 34 gives "22".
     */
    public String getTypeHexText() {
        return Integer.toString(type, 16).toUpperCase();
    }

    /**
     * For the self-stock group, builds a new list of copies from the middleware's self-stock
     * Vector while holding that Vector's lock, with each market converted to its string form.
     * Edits to that snapshot reach neither list. For any other type, returns the live stocks list
     * itself.
     */
    @Nullable
    public List<EQBasicStockInfo> resolveStocks() {
        if (isSelfStock()) {
            ArrayList<EQBasicStockInfo> result = new ArrayList<EQBasicStockInfo>();
            Vector<StockListItem> selfStocks = MiddlewareProxy.getSelfStockInfoList();
            synchronized (selfStocks) {
                for (StockListItem stockInfo : selfStocks) {
                    EQBasicStockInfo basicStockInfo = new EQBasicStockInfo();
                    basicStockInfo.mMarket = "" + stockInfo.market;
                    basicStockInfo.mStockCode = stockInfo.stockCode;
                    basicStockInfo.mStockName = stockInfo.stockName;
                    result.add(basicStockInfo);
                }
                return result;
            }
        } else {
            return this.stocks;
        }

    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isIndexType() {
        return type == 33;
    }


    /**
     * An empty query means the group is defined by its stocks, and isSameContent and compareTo
     * branch on this.
     */
    public boolean hasQuery() {
        return !(query.equals(""));
    }

    public boolean isChecked() {
        return checked;
    }


    public boolean isVisible() {
        return visible;
    }

    /**
     * 同一个分组：sn 相同
     */
    public boolean isSameGroup(@Nullable StockGroup other) {
        return other != null && other.type == type;
    }

    public boolean isSelfStock() {
        return type == 34;
    }

    /**
     * Writes only type, name and query, the same three keys parseJson reads back. A JSONException
     * is only printed, so a failed put returns a partly filled object.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(SN_KEY, type);
            json.put(NAME_KEY, name);
            json.put(QUERY_KEY, query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Codes and markets go into two parallel arrays in list order. Null entries are skipped in
     * both arrays, so index i in one still pairs with index i in the other. The query is not
     * written, and parseFullJson rebuilds the pairs by index.
     */
    public JSONObject toJsonWithStocks() {
        JSONObject json = new JSONObject();
        try {
            json.put(SN_KEY, type);
            json.put(NAME_KEY, name);

            JSONArray codeArray = new JSONArray();
            JSONArray marketArray = new JSONArray();

            synchronized (stocks) {
                for (EQBasicStockInfo stock : stocks) {
                    if (stock != null) {
                        String market = stock.mMarket;
                        codeArray.put(stock.mStockCode);
                        marketArray.put(market);
                    }
                }
            }

            json.put(CODE_KEY, codeArray);
            json.put(MARKET_KEY, marketArray);
            json.put(VISIBLE_KEY, visible);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A null input gives a default empty group. Missing keys take the opt* defaults, so a missing
     * visible key yields false rather than the field's initial true. Stocks are re-added through
     * appendStock, so the caps apply, and unlike parseStockString no base-32 decoding or market
     * remapping is done.
     */
    public static StockGroup parseFullJson(@Nullable JSONObject json) {
        StockGroup n = new StockGroup();
        if (json == null) return n;

        int sn = json.optInt(SN_KEY);
        String name = json.optString(NAME_KEY);
        JSONArray codes = json.optJSONArray(CODE_KEY);
        JSONArray markets = json.optJSONArray(MARKET_KEY);
        boolean visible = json.optBoolean(VISIBLE_KEY);
        n.setType(sn);
        n.setVisible(visible);
        n.updateName(name);
        n.addStocksFromArrays(codes, markets);
        return n;
    }

    /**
     * Removes only the first entry that isSameStock matches, using the iterator's remove while
     * holding the list lock.
     */
    public boolean removeStock(@Nullable EQBasicStockInfo stock) {
        if (stock == null) return false;
        synchronized (stocks) {
            for (Iterator<EQBasicStockInfo> it = stocks.iterator(); it.hasNext(); ) {
                EQBasicStockInfo stockInfo = it.next();
                if (isSameStock(stock, stockInfo)) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Order-sensitive pairwise comparison of code and market. Unlike isSameStock, cross-market
     * codes must also match on market. This group's list is copied first so its size and entries
     * come from one snapshot. For a self-stock other, newList is the middleware snapshot from
     * resolveStocks.
     */
    private boolean stocksEqual(StockGroup other) {
        List<EQBasicStockInfo> newList = other.resolveStocks();
        int size = newList.size();
        List<EQBasicStockInfo> list = new ArrayList<EQBasicStockInfo>();
        list.addAll(stocks);
        int count = list.size();
        if (size != count) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            EQBasicStockInfo oldStock = list.get(i);
            EQBasicStockInfo newStock = newList.get(i);
            if (newStock == null || oldStock == null) {
                return false;
            }
            if (TextUtils.equals(oldStock.mStockCode, newStock.mStockCode) &&
                    TextUtils.equals(oldStock.mMarket, newStock.mMarket)) {
            } else {
                return false;
            }

        }
        return true;
    }

    /**
     * Reads only type, name and query; stocks and visible keep their defaults, an empty list and
     * true.
     */
    public static StockGroup parseJson(@Nullable JSONObject json) {
        StockGroup n = new StockGroup();
        if (json == null) return n;

        int sn = json.optInt(SN_KEY);
        String name = json.optString(NAME_KEY);
        String query = json.optString(QUERY_KEY);
        n.setType(sn);
        n.updateName(name);
        n.setQuery(query);
        return n;
    }

    /**
     * A null Vector is ignored and keeps the current stocks. Any non-null Vector, even an empty
     * one, first clears the list. Entries are then added directly, without the caps or duplicate
     * checks.
     */
    public void loadSelfStocks(Vector<StockListItem> selfStocks) {
        if (selfStocks == null) return;
        clearStocks();
        if (selfStocks.size() > 0) {
            for (StockListItem info : selfStocks) {
                EQBasicStockInfo stockInfo = new EQBasicStockInfo(info.stockName, info.stockCode, "" + info.market);
                stocks.add(stockInfo);
            }
        }
    }

    /**
     * Returns null for an empty list. Otherwise row 0 holds codes and row 1 holds markets, null
     * fields become empty strings, and a null entry leaves both of its slots null.
     */
    @Nullable
    public String[][] toArrays() {
        String[][] arrays = null;
        synchronized (stocks) {
            int size = stocks.size();
            if (size > 0) {
                arrays = new String[2][size];
                for (int i = 0; i < size; i++) {
                    EQBasicStockInfo stockInfo = stocks.get(i);
                    if (stockInfo == null) continue;
                    arrays[0][i] = stockInfo.mStockCode == null ? "" : stockInfo.mStockCode;
                    arrays[1][i] = stockInfo.mMarket == null ? "" : stockInfo.mMarket;
                }
            }
        }
        return arrays;
    }

    /**
     * Expects every code first and then every market, all separated by '|'. For example, "A|B|1|2"
     * gives the pairs (A,1) and (B,2). With an odd element count the last element is dropped.
     * Pairs are added through appendStock, so the caps apply, but duplicates are not checked.
     */
    public void parseStockString(String value, int type) {
        if (TextUtils.isEmpty(value)) return;
        StringBuffer linkValue = new StringBuffer(value);
        fixSeparators(linkValue);
        final String PIPE_ESCAPE = "\\|";
        // split drops trailing empty strings, so a trailing '|' adds no element.
        String[] results = linkValue.toString().split(PIPE_ESCAPE);
        if (results == null || results.length == 0) return;
        int resultSize = results.length;
        int stockCount = resultSize / 2;
        int index, btIndex;
        String stockCode, stockMarket;
        // first half holds the codes, second half the markets
        for (index = 0; index < stockCount; index++) {
            if (index >= resultSize) break;
            stockCode = results[index];
            btIndex = index + stockCount;
            if (btIndex >= resultSize) break;
            stockMarket = results[btIndex];
            EQBasicStockInfo stockInfo = new EQBasicStockInfo();
            stockInfo.mStockCode = stockCode;
            stockInfo.mMarket = stockMarket;
            // Codes are base-32 decoded for every type except 34. decodeStockCode still acts only
            // on market "233".
            if (type != 34) {
                StockGroup.decodeStockCode(stockInfo);
            }
            mapMarket177To73(stockInfo);
            appendStock(stockInfo);
        }
    }

    private boolean sameQueryAndType(StockGroup other) {
        return query.equals(other.getQuery()) && type == other.getType();
    }

    /**
     * Groups with a query match on query and type alone. Other groups must match on type, name and
     * visibility, and then on their stock lists in order.
     */
    public boolean isSameContent(@Nullable StockGroup other) {
        if (other == null) return false;
        if (this.hasQuery()) {
            return sameQueryAndType(other);
        } else if (
                this.getType() == other.getType() &&
                        TextUtils.equals(this.getName(), other.getName()) &&
                        this.isVisible() == other.isVisible()
                ) {
            return stocksEqual(other);
        }
        return false;
    }

    public void addStocksFromArrays(@Nullable JSONArray codes, @Nullable JSONArray markets) {
        if (codes == null || markets == null) return;
        int size = codes.length();
        if (size != markets.length()) return;
        for (int i = 0; i < size; i++) {
            EQBasicStockInfo stockInfo = new EQBasicStockInfo();
            stockInfo.mStockCode = codes.optString(i);
            stockInfo.mMarket = markets.optString(i);
            appendStock(stockInfo);
        }
    }

    /**
     * Orders by type. If types are equal and both groups have queries, orders by query, and equal
     * queries fall back to the difference of hashCode() values. Equal types where either group
     * lacks a query compare as 0.
     */
    @Override
    public int compareTo(@NonNull StockGroup other) {
        int left = this.type;
        int right = other.getType();
        if (left - right == 0 && this.hasQuery() && other.hasQuery()) {
            if (this.getQuery().compareTo(other.getQuery()) != 0) {
                return this.getQuery().compareTo(other.getQuery());
            } else {
                left = this.hashCode();
                right = other.hashCode();
                return left - right;
            }
        }
        return left - right;
    }


    /**
     * The copy gets its own synchronized stocks list and its own extraStocks list. Both lists
     * still hold the same EQBasicStockInfo objects, so editing an entry shows up in both groups.
     */
    @Override
    public StockGroup clone() {
        StockGroup group = null;
        try {
            group = (StockGroup) super.clone();
            List newStocks = Collections.synchronizedList(new ArrayList());
            newStocks.addAll(this.stocks);
            group.stocks = newStocks;
            group.extraStocks = (ArrayList<EQBasicStockInfo>) this.extraStocks.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * Handles only the first comma. A comma at index 2 or later that follows a non-'|' character
     * becomes '|', as in "AB,CD" to "AB|CD". A comma after '|', or at index 1, is deleted. A comma
     * at index 0 is left alone.
     */
    private void fixSeparators(StringBuffer sb) {
        int commaIndex = sb.indexOf(COMMA);
        boolean hitPipeBefore = false;
        if (commaIndex > 0) {
            int startIndex = commaIndex - 1;
            if (startIndex > 0) {
                String before = sb.substring(startIndex, commaIndex);
                hitPipeBefore = before != null && !before.equals(PIPE);
            }
        }
        if (commaIndex > 0 && commaIndex < sb.length()) {
            if (!hitPipeBefore) {
                sb.deleteCharAt(commaIndex);
            } else {
                sb.replace(commaIndex, commaIndex + 1, PIPE);
            }
        }
    }

    /**
     * When either code is cross-market, only the codes are compared, so one code listed under
     * markets 73 and 177 counts as the same stock. Otherwise code and market must both match. Null
     * on either side never matches.
     */
    public boolean isSameStock(@Nullable EQBasicStockInfo oldStock, @Nullable EQBasicStockInfo newStock) {
        if (oldStock == null || newStock == null) return false;

        if (StockCodeUtil.isCrossMarketCode(oldStock.mStockCode) || StockCodeUtil.isCrossMarketCode(newStock.mStockCode)) {
            return TextUtils.equals(oldStock.mStockCode, newStock.mStockCode);
        }
        return TextUtils.equals(oldStock.mStockCode, newStock.mStockCode) &&
                TextUtils.equals(oldStock.mMarket, newStock.mMarket);
    }

    /**
     * Rejects a null, a duplicate by isSameStock, a full list, and a Hong Kong entry (detected by
     * code or market) once canAddHkStock refuses. An accepted entry is copied with only name, code
     * and market and inserted at index 0.
     */
    public void addStockToFront(@Nullable EQBasicStockInfo stock) {
        if (stock == null) return;
        if (hasStock(stock)) return;
        if (!canAddStock()) return;

        if (!HexinUtils.isHKStock(stock.mStockCode) &&
                !HexinUtils.isHKStockByMarket(stock.mMarket)) {
            EQBasicStockInfo newStock = new EQBasicStockInfo(stock.mStockName, stock.mStockCode, stock.mMarket);
            stocks.add(0, newStock);
            return;
        }
        if (!canAddHkStock()) return;
        EQBasicStockInfo newStock = new EQBasicStockInfo(stock.mStockName, stock.mStockCode, stock.mMarket);
        stocks.add(0, newStock);
    }

    /**
     * Same checks as addStockToFront except the duplicate check, and the copy goes to the end of
     * the list.
     */
    private void appendStock(@NonNull EQBasicStockInfo stock) {
        if (!canAddStock()) return;
        if (!HexinUtils.isHKStockByMarket(stock.mMarket) &&
                !HexinUtils.isHKStock(stock.mStockCode)) {
            EQBasicStockInfo newStock = new EQBasicStockInfo(stock.mStockName, stock.mStockCode, stock.mMarket);
            stocks.add(newStock);
            return;
        }

        if (!canAddHkStock()) return;
        EQBasicStockInfo newStock = new EQBasicStockInfo(stock.mStockName, stock.mStockCode, stock.mMarket);
        stocks.add(newStock);
    }

    /**
     * Does nothing without a live activity. Otherwise posts the 73-to-177 remap of each entry to
     * the UI thread, which runs it under the list lock either later or at once if already on that
     * thread.
     */
    public void remapMarketsOnUi() {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (StockGroup.stocksOf(StockGroup.this)) {
                    for (EQBasicStockInfo stockInfo : (List<EQBasicStockInfo>) stocksOf(StockGroup.this)) {
                        mapMarket73To177(stockInfo);
                    }
                }
            }
        });
    }

    public void mapMarket177To73(@NonNull EQBasicStockInfo stockInfo) {
        if (StockCodeUtil.isCrossMarketCode(stockInfo.mStockCode) &&
                TextUtils.equals(MARKET_177, stockInfo.mMarket)) {
            stockInfo.mMarket = MARKET_73;
        }
    }

    /**
     * A null extraStocks counts as zero, because setExtraStocks stores whatever list it is given.
     */
    public int getExtraStockCount() {
        return extraStocks == null ? 0 : extraStocks.size();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * A null argument leaves the list as is. Otherwise clears it and adds the given entries
     * themselves, with no copying, caps or duplicate checks.
     */
    public void replaceStocks(List<EQBasicStockInfo> newStocks) {
        if (newStocks == null) return;
        clearStocks();
        if (newStocks.size() > 0) {
            stocks.addAll(newStocks);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Counts every entry, Hong Kong or not, against MAX_STOCKS, and also returns false when stocks
     * is null.
     */
    public boolean canAddStock() {
        return (stocks != null && stocks.size() < MAX_STOCKS);
    }

    public ArrayList<EQBasicStockInfo> getExtraStocks() {
        return extraStocks;
    }

    public boolean containsStock(@Nullable EQBasicStockInfo stock) {
        if (stock == null) return false;
        synchronized (stocks) {
            for (EQBasicStockInfo basicStockInfo : stocks) {
                if (isSameStock(basicStockInfo, stock)) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean canAddHkStock() {
        final int maxHk = 20;
        // Permission 22 lifts the limit. Otherwise the method counts entries recognized as Hong
        // Kong by code or market and allows one more while fewer than 20 are present, so 19 gives
        // true and 20 gives false.
        if (HexinUtils.hasPermission(22)) return true;
        int hkSize = 0;
        synchronized (stocks) {
            for (EQBasicStockInfo stock : stocks) {
                if (stock == null) continue;
                if (HexinUtils.isHKStock(stock.mStockCode) ||
                        HexinUtils.isHKStockByMarket(stock.mMarket)) {
                    hkSize++;
                }
            }
        }
        return hkSize < maxHk;
    }

    public boolean canAddStocks(int size) {
        final int maxHk = 20;
        // Uses the same Hong Kong count but asks whether adding size more keeps the total under
        // 20. With 15 present, size 4 gives 19 < 20 and returns true, while size 5 returns false.
        // The total cap is not checked here.
        if (HexinUtils.hasPermission(22)) return true;
        int hkSize = 0;
        synchronized (stocks) {
            for (EQBasicStockInfo stock : stocks) {
                if (stock == null) continue;
                if (HexinUtils.isHKStock(stock.mStockCode) ||
                        HexinUtils.isHKStockByMarket(stock.mMarket)) {
                    hkSize++;
                }
            }
        }
        return hkSize + size < maxHk;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setExtraStocks(@NonNull ArrayList<EQBasicStockInfo> extraStocks) {
        this.extraStocks = extraStocks;
    }

    /**
     * A null date stores "unknown". Otherwise the date is formatted as month-day hour:minute in
     * the default locale and time zone.
     */
    public void setUpdateTime(@Nullable Date date) {
        if (date == null) {
            updateTime = "unknown";
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
            updateTime = dateFormat.format(date);
        }
    }
}
