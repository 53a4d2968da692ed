/*
 * Plain configuration bag for a table view. Every field is public and mutable, and each getter
 * returns its field as is, arrays included, so changes made through either route are shared. The
 * nested DataAdapter declares what a data source must supply: a count, a header view per column,
 * row binding and cell views.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * TableView 的配置：表头与行的高度、背景色，列宽与列的 key，固定列数，分隔线，
 * 是否可横向滚动，以及提供表头和单元格视图的数据适配器
 */
public class TableConfig {

    public int headerHeight;
    public int headerColor;
    public int rowHeight;
    public int rowColor;
    /** 表头的列数 */
    public int rowCount;
    public int fixedColumnCount;
    /**
     * Both arrays start empty rather than null, so their length can be read before configuration.
     */
    public int[] columnWidths = new int[0];
    public String[] columnKeys = new String[0];
    public int dividerColor;
    public int dividerHeight;
    public boolean horizontalScrollEnabled;
    public AbsListView.OnScrollListener scrollListener;
    /**
     * Stays null until assigned; getDataAdapter returns it without a check.
     */
    public DataAdapter dataAdapter;

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getHeaderColor() {
        return headerColor;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public int getRowColor() {
        return rowColor;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getFixedColumnCount() {
        return fixedColumnCount;
    }

    /**
     * Returns the live array, so writing into it changes this config.
     */
    public int[] getColumnWidths() {
        return columnWidths;
    }

    public String[] getColumnKeys() {
        return columnKeys;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public boolean isHorizontalScrollEnabled() {
        return horizontalScrollEnabled;
    }

    public AbsListView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public DataAdapter getDataAdapter() {
        return dataAdapter;
    }

    /**
     * 表格数据源：行数、第 i 列的表头视图、整行的数据绑定和单元格视图（可复用 convertView）
     */
    public abstract static class DataAdapter {

        public abstract int getCount();

        public abstract View getHeaderView(int column);

        public abstract void bindRow(int position, View row, ViewGroup parent);

        public abstract View getCellView(int position, int column, View convertView);
    }
}
