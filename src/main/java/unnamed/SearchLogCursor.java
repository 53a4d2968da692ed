/*
 * Wraps a search-log cursor and adds reads by position for the code, name and market columns. wrap
 * returns an existing SearchLogCursor unchanged instead of wrapping it twice. Each getter moves
 * the cursor to the requested row and leaves it there.
 */
package unnamed;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * 搜索记录查询结果(视图 view_search_log)：每行一只搜索过的股票，列有 code、name、pinyin、market。
 */
public class SearchLogCursor extends CursorWrapper {

    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_MARKET = "market";

    public SearchLogCursor(Cursor cursor) {
        super(cursor);
    }

    /** cursor 为空时返回 null */
    public static SearchLogCursor wrap(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        if (cursor instanceof SearchLogCursor) {
            return (SearchLogCursor) cursor;
        }
        return new SearchLogCursor(cursor);
    }

    private String getString(int position, String column) {
        // A closed cursor or a position that cannot be reached gives null. An unknown column also
        // gives null, because getColumnIndex returns -1.
        if (isClosed() || !moveToPosition(position)) {
            return null;
        }
        int index = getColumnIndex(column);
        return index >= 0 ? getString(index) : null;
    }

    public String getCode(int position) {
        return getString(position, COLUMN_CODE);
    }

    public String getName(int position) {
        return getString(position, COLUMN_NAME);
    }

    public String getMarket(int position) {
        return getString(position, COLUMN_MARKET);
    }
}
