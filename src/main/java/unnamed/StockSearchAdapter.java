/*
 * Serves auto-complete suggestions for a stock code box from the local table_stock code table.
 * CursorAdapter's filter calls runQueryOnBackgroundThread with the typed text. That method returns
 * either a prefix query result, the search log when the input is empty, or null. newView builds
 * padded TextViews and bindView writes "code  name" into them. Two flags control filtering and
 * history, and clear or release close the current cursor through changeCursor(null). Many methods
 * are aliases that call the same setter or getter.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * 股票代码输入框的联想列表：按输入的代码(或代码的数字键)在本地码表中查找，每行显示“代码 名称”；
 * 输入为空时可显示搜索记录。
 */
public class StockSearchAdapter extends CursorAdapter {

    private static final int MAX_RESULTS = 20;
    private static final String COLUMN_CODE = "code";
    private static final String COLUMN_NAME = "name";
    /**
     * CursorAdapter needs an _id column, so rowid is returned under that name. Rows are sorted by
     * priority, then by code, and the limit keeps at most 20 suggestions.
     */
    private static final String QUERY = "SELECT rowid AS _id, code, name, market FROM table_stock"
            + " WHERE code LIKE ? OR code_key LIKE ? ORDER BY priority, code LIMIT " + MAX_RESULTS;

    private boolean filterEnabled = true;
    private boolean historyEnabled = true;
    /** 使用这个联想列表的页面 */
    private Object owner;

    public StockSearchAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Leading and trailing spaces are removed, so "  " counts as empty input.
        String key = constraint == null ? "" : constraint.toString().trim();
        if (key.length() == 0) {
            // Empty input shows up to 20 search-log entries, or nothing at all when history is
            // off.
            return historyEnabled ? RequestSender.getSearchLog(MAX_RESULTS) : null;
        }
        // Non-empty input gives no suggestions while filtering is off, even when history is on.
        if (!filterEnabled) {
            return null;
        }
        // A trailing % makes this a prefix match. For example, "60" becomes "60%" and matches
        // codes starting with 60, or rows whose code_key starts with 60.
        String like = key + "%";
        return MiddlewareProxy.queryWithSql(new SimpleSQLiteQuery(QUERY, new Object[]{like, like}));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // The filter puts this code back as the text of a chosen row. A cursor without a code
        // column gives an empty string.
        String code = columnValue(cursor, COLUMN_CODE);
        return code == null ? "" : code;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView textView = new TextView(context);
        // 10dp is turned into pixels using the screen density. For example, at density 2.0 this
        // gives 20 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return textView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Columns are looked up by name, so a cursor without them, such as one with other columns,
        // shows an empty row text.
        String code = columnValue(cursor, COLUMN_CODE);
        String name = columnValue(cursor, COLUMN_NAME);
        ((TextView) view).setText((code == null ? "" : code) + "  " + (name == null ? "" : name));
    }

    private static String columnValue(Cursor cursor, String column) {
        // getColumnIndex returns -1 for a missing column, and this method then gives null instead
        // of throwing.
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    /** 第 position 行的股票代码 */
    public String getStockCode(int position) {
        Cursor cursor = getCursor();
        // This moves the adapter's shared cursor. An invalid position or a closed or missing
        // cursor gives null.
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        return columnValue(cursor, COLUMN_CODE);
    }

    /**
     * getCode, getItemCode, getItemText and getKeyword all return the same code.
     */
    public String getCode(int position) {
        return getStockCode(position);
    }

    public String getItemCode(int position) {
        return getStockCode(position);
    }

    public String getItemText(int position) {
        return getStockCode(position);
    }

    public String getKeyword(int position) {
        return getStockCode(position);
    }

    /** 是否按输入联想 */
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    public void setFiltering(boolean enabled) {
        setFilterEnabled(enabled);
    }

    public void setAutoFilter(boolean enabled) {
        setFilterEnabled(enabled);
    }

    /** 输入为空时是否显示搜索记录 */
    public void setHistoryEnabled(boolean enabled) {
        historyEnabled = enabled;
    }

    public void setShowHistory(boolean enabled) {
        setHistoryEnabled(enabled);
    }

    public void setListener(Object owner) {
        this.owner = owner;
    }

    public void setOwner(Object owner) {
        setListener(owner);
    }

    public void setHost(Object owner) {
        setListener(owner);
    }

    public void setCallback(Object owner) {
        setListener(owner);
    }

    /** 清空联想结果 */
    public void clear() {
        // changeCursor closes the old cursor, so any code still holding it must not read from it
        // after this call.
        changeCursor(null);
    }

    public void clearData() {
        clear();
    }

    public void clearResults() {
        clear();
    }

    /** 不再使用：清空结果并放开页面 */
    public void release() {
        // Calling this also closes the current cursor through clear.
        clear();
        owner = null;
    }
}
