package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * 股票代码输入框下方的搜索记录列表，每行显示“代码 名称”。
 */
public class SearchLogAdapter extends CursorAdapter {

    public SearchLogAdapter(Context context, SearchLogCursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return textView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view;
        String code = columnValue(cursor, SearchLogCursor.COLUMN_CODE);
        String name = columnValue(cursor, SearchLogCursor.COLUMN_NAME);
        textView.setText((code == null ? "" : code) + "  " + (name == null ? "" : name));
    }

    private static String columnValue(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    // 换用新的搜索记录，旧的关闭
    public void setCursor(SearchLogCursor cursor) {
        changeCursor(cursor);
    }

    public void updateCursor(SearchLogCursor cursor) {
        changeCursor(cursor);
    }

    public void setSearchLog(SearchLogCursor cursor) {
        changeCursor(cursor);
    }

    public void setLogCursor(SearchLogCursor cursor) {
        changeCursor(cursor);
    }

    /** 清空列表并关闭记录 */
    public void clearData() {
        changeCursor(null);
    }

    public void clear() {
        changeCursor(null);
    }

    public void reset() {
        changeCursor(null);
    }

    public void release() {
        changeCursor(null);
    }

    public void closeCursor() {
        changeCursor(null);
    }

    /** 第 position 行的股票代码 */
    public String getStockCode(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        return columnValue(cursor, SearchLogCursor.COLUMN_CODE);
    }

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
}
