/*
 * Parses one point in time of abnormal-movement data from JSON into a QuoteItem holding its
 * YidongRecordItem entries, each with its own list of stocks. parse drops objects without an id
 * and skips record entries that are not objects, while the records and stocks lists stay null when
 * their arrays are absent. Items order by time, and the expanded flag is list state that is never
 * read from JSON.
 */
package unnamed;

import com.evtanix.android.component.yidong.YidongStockInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一个时间点的异动数据: 编号、时间、状态，以及该时间点的各条异动记录。
 * 按时间排序。
 */
public class QuoteItem implements Comparable<QuoteItem> {

    /**
     * JSON keys; YidongRecordItem reuses KEY_ID, KEY_TIME and KEY_STATUS from here.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TIME = "time";
    public static final String KEY_STATUS = "status";
    public static final String KEY_SELECTED = "selected";
    public static final String KEY_RECORDS = "records";

    public String id;
    /** 毫秒 */
    public long time;
    /** "0" 表示无异动 */
    public String status;
    public boolean selected;
    /** 列表中是否展开全部记录 */
    public boolean expanded;
    /**
     * Null when the JSON had no records array; empty when the array held no objects.
     */
    public ArrayList<YidongRecordItem> records;

    /**
     * 解析一个异动数据，没有编号时返回 null
     */
    public static QuoteItem parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        // A missing or empty id makes parse return null, so every parsed item has a non-empty id.
        String id = obj.optString(KEY_ID, null);
        if (id == null || id.length() == 0) {
            return null;
        }
        QuoteItem item = new QuoteItem();
        item.id = id;
        // Missing time, status and selected fall back to 0, an empty string and false.
        item.time = obj.optLong(KEY_TIME);
        item.status = obj.optString(KEY_STATUS);
        item.selected = obj.optBoolean(KEY_SELECTED);
        JSONArray array = obj.optJSONArray(KEY_RECORDS);
        if (array != null) {
            // Sized to the array length; entries that are not objects come back null from
            // optJSONObject, and YidongRecordItem.parse then returns null, so they are skipped.
            item.records = new ArrayList<YidongRecordItem>(array.length());
            for (int i = 0; i < array.length(); i++) {
                YidongRecordItem record = YidongRecordItem.parse(array.optJSONObject(i));
                if (record != null) {
                    item.records.add(record);
                }
            }
        }
        return item;
    }

    /**
     * Same as parse.
     */
    public static QuoteItem fromJson(JSONObject obj) {
        return parse(obj);
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Same value as isSelected.
     */
    public boolean getSelected() {
        return selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ArrayList<YidongRecordItem> getRecords() {
        return records;
    }

    public ArrayList<YidongRecordItem> getRecordItems() {
        return records;
    }

    @Override
    public int compareTo(QuoteItem another) {
        // A null other item counts as smaller, so it sorts before every real item.
        if (another == null) {
            return 1;
        }
        // Compares instead of subtracting, so large millisecond differences cannot overflow an
        // int; e.g. times 5 and 9 give -1, equal times give 0.
        return time < another.time ? -1 : (time == another.time ? 0 : 1);
    }

    /**
     * 一条异动记录: 标题、说明、解读链接和涉及的股票
     */
    public static class YidongRecordItem {

        public static final String KEY_TITLE = "title";
        public static final String KEY_TEXT = "text";
        public static final String KEY_URL = "url";
        public static final String KEY_IS_DRAW = "isdraw";
        public static final String KEY_STOCKS = "stocks";
        public static final String KEY_NAME = "name";
        public static final String KEY_CODE = "code";
        public static final String KEY_MARKET = "market";
        public static final String KEY_ZDF = "zdf";

        /**
         * id, time and status are read with the outer class's KEY_ID, KEY_TIME and KEY_STATUS.
         */
        public String id;
        public long time;
        public String title;
        public String text;
        public String url;
        public String status;
        /** 是否在分时图上标记 */
        public boolean isDraw;
        public ArrayList<YidongStockInfo> stocks;

        /**
         * Returns null only for a null object; unlike QuoteItem.parse it keeps records without an
         * id, which get an empty string.
         */
        public static YidongRecordItem parse(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            YidongRecordItem item = new YidongRecordItem();
            item.id = obj.optString(KEY_ID);
            item.time = obj.optLong(KEY_TIME);
            item.title = obj.optString(KEY_TITLE);
            item.text = obj.optString(KEY_TEXT);
            item.url = obj.optString(KEY_URL);
            item.status = obj.optString(KEY_STATUS);
            item.isDraw = obj.optBoolean(KEY_IS_DRAW);
            JSONArray array = obj.optJSONArray(KEY_STOCKS);
            if (array != null) {
                item.stocks = new ArrayList<YidongStockInfo>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject stock = array.optJSONObject(i);
                    if (stock != null) {
                        // Each stock object becomes a YidongStockInfo from its name, code, market
                        // and zdf strings, missing ones as empty strings, with 0 as the last
                        // argument.
                        item.stocks.add(new YidongStockInfo(stock.optString(KEY_NAME), stock.optString(KEY_CODE),
                                stock.optString(KEY_MARKET), stock.optString(KEY_ZDF), 0));
                    }
                }
            }
            return item;
        }

        public String getId() {
            return id;
        }

        public long getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public String getStatus() {
            return status;
        }

        public boolean getIsDraw() {
            return isDraw;
        }

        /** 第一只股票的名称 */
        public String getStockName() {
            // Null when stocks is absent or empty, so callers must handle records that list no
            // stock.
            if (stocks == null || stocks.isEmpty()) {
                return null;
            }
            return stocks.get(0).mStockName;
        }

        public ArrayList<YidongStockInfo> getStocks() {
            return stocks;
        }

        /**
         * Returns the same list as getStocks, not a copy.
         */
        public ArrayList<YidongStockInfo> getStockInfos() {
            return stocks;
        }
    }
}
