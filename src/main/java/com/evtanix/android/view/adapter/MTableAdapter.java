/*
 * Shows a table of string rows under a header of column ids and names in a list adapter, and lets
 * the rows be filtered and sorted. A TableStruct keeps the header and rows, and its lookups turn a
 * column id into an array index with a linear search of the header ids, giving -1 when the id is
 * absent. The filter copies the adapter's current rows into mOriginalValues on its first pass. It
 * then matches rows against the searched columns, ignoring case, and publishes the result as both
 * mData and mTable.rows. Sorting reorders mTable.rows in place by one numeric column and makes
 * that list the adapter data. replaceAll and setTableStruct drop the copy so the next filter pass
 * starts from the new rows.
 */
package com.evtanix.android.view.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AccountUtil;
import unnamed.DecimalFormatFactory;

public abstract class MTableAdapter extends MListBaseAdapter<MTableAdapter.TableRow2>
    implements Filterable {
    /** 为filter保留的原始数据 */
    public List<TableRow2> mOriginalValues = null;

    /**
     * 用于过滤参与搜索内容的项 <br/>
     * 用于标示参与搜索的项，是可选的，未初始化前，表示所有显示项均参与搜索 <br/>
     */
    public TableFilter mFilter;

    /**
     * 表格数据结构
     */
    public TableStruct mTable;

    public MTableAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public MTableAdapter(Context context, int layoutId, List<TableRow2> data) {
        super(context, layoutId, data);
    }

    /**
     * The filter is built lazily from the header column ids once a table with ids exists. After
     * that the same filter and its ids are returned even if setTableStruct installs another table,
     * and null is returned while no table is set.
     */
    @Override
    public Filter getFilter() {
        if (mFilter == null && mTable != null) {
            int[] filterColumnIds = mTable.getColumnIds();
            if(null != filterColumnIds) {
                mFilter = new TableFilter(filterColumnIds);
            }
        }
        return mFilter;
    }

    /**
     * The caller's ids are used only when no filter exists yet; if one exists it keeps its own
     * searched columns and the argument is ignored.
     */
    public Filter getFilter(int[] filterColumnIds) {
        if (mFilter == null && filterColumnIds != null) {
            mFilter = new TableFilter(filterColumnIds);
        }
        return mFilter;
    }

    @Override
    public void replaceAll(List<TableRow2> elem) {
        super.replaceAll(elem);
        // Clearing the copy makes the next filter pass snapshot the new rows instead of restoring
        // the previous list.
        mOriginalValues = null;
    }

    /**
     * 设置表格数据
     */
    public void setTableStruct(TableStruct tableStruct) {
        // Only the table changes here; mData keeps its rows until a sort or a filter result
        // assigns new ones.
        mTable = tableStruct;
        mOriginalValues = null;
        notifyDataSetChanged();

    }

    /**
     * 排序，对表格数据本身进行排序 <br/>
     * 目前适用于单列排序，排序方法固定 <br/>
     * 指定排序列
     *
     * @param order 为1时降序，否则升序
     * @param columnId 排序列的ID
     */
    public void sort(final int order, final int columnId) {
        // Nothing is sorted when no table is set or the column id is not in the header, so the
        // index used below is never -1.
        if (mTable == null || !mTable.hasColumn(columnId)) {
            return;
        }
        if (mData == null) {
            return;
        }
        // Cells are parsed as amounts and compared as numbers, so "10" sorts after "9". order 1
        // negates the result for descending order: cells 3.5 and 12 give rc -1, which becomes 1,
        // putting 12 first.
        Collections.sort(mTable.rows, new Comparator<TableRow2>() {
            @Override
            public int compare(TableRow2 lhs, TableRow2 rhs) {
                int rc = 0;
                int columnIndex = TableStruct.columnIndexOf(mTable, columnId);

                double dvt1 = DecimalFormatFactory.parseAmount(lhs.getText(columnIndex));
                double dvt2 = DecimalFormatFactory.parseAmount(rhs.getText(columnIndex));
                if (dvt1 > dvt2) {
                    rc = 1;
                } else if (dvt1 < dvt2) {
                    rc = -1;
                }
                return order == 1 ? -rc : rc;
            }
        });
        // mData now points at the same list as the table, so later filter results and sorts keep
        // the two in step.
        mData = mTable.rows;
        notifyDataSetChanged();
    }

    /**
     * Table数据Filter
     *
     */
    public class TableFilter extends Filter {

        /** 参与搜索的列ID */
        public int[] filterDataId;

        /**
         * ids lists the columns whose cells are searched; table columns that are not in it are
         * skipped.
         */
        public TableFilter(int[] ids) {
            filterDataId = ids;
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults res = new FilterResults();
            // The first pass copies the rows shown at that moment and keeps them as the base for
            // every later pass. Narrowing a search and then widening it again both start from that
            // full set.
            List<TableRow2> original = mOriginalValues;
            if (original == null) {
                original = new ArrayList<TableRow2>(mData);
                mOriginalValues = original;
            }
            // With no table or an empty constraint, a fresh copy of the whole snapshot is
            // returned, which restores all rows.
            if (mTable == null || constraint == null
                || constraint.length() == 0) {
                ArrayList<TableRow2> values = new ArrayList<TableRow2>(
                    original);
                res.values = values;
                res.count = values.size();
            } else {
                // Both sides are lower-cased and matched as a substring anywhere in the cell: the
                // constraint "Ab" matches the cell "xaby".
                String prefixString = constraint.toString().toLowerCase();
                ArrayList<TableRow2> orgDat = new ArrayList<TableRow2>(
                    original);
                int count = orgDat.size();
                ArrayList<TableRow2> newValues = new ArrayList<TableRow2>();

                for (int i = 0; i < count; i++) {
                    TableRow2 row = orgDat.get(i);
                    String[] values = row.values;
                    // Rows without values never match and drop out of the result.
                    if (values == null) {
                        continue;
                    }
                    int[] ids = filterDataId;
                    // Columns are walked in header order, and the break adds a row only once, at
                    // its first matching column.
                    for (int id : mTable.getColumnIds()) {
                        // 不属于过滤范围的列
                        if (TableStruct.isColumnAbsent(mTable, id, ids)) {
                            continue;
                        }

                        // The cell is read at the column's header index, so a row must hold a
                        // value at that index for every searched column.
                        String colval = values[TableStruct.columnIndexOf(
                            mTable, id)];
                        if (colval.toLowerCase().contains(prefixString)) {
                            newValues.add(row);
                            break;
                        }
                    }
                }

                res.values = newValues;
                res.count = newValues.size();
            }
            return res;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults res) {
            // The result list replaces both mData and the table rows, so getCell and getRow then
            // read the filtered rows by their position in that list.
            mData = (List<TableRow2>) res.values;
            if (mTable != null) {
                mTable.rows = mData;
            }
            // An empty result invalidates the data set instead of reporting a change.
            if (res.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }

    /**
     * 表格中每行数据的信息 <br/>
     *
     */
    public static class TableRow2 {
        /** 每列的数据 */
        public String[] values;
        /** 每列对应的ID */
        public int[] ids;

        /**
         * 获取指定列的数据
         */
        public String getText(int idx) {
            // An index of -1 or one past the end gives a placeholder chosen by
            // AccountUtil.useBlankPlaceholder: empty text when it is true, otherwise "--".
            if (idx != -1 && idx < values.length) {
                return values[idx];
            }
            return AccountUtil.useBlankPlaceholder() ? "" : "--";
        }

        /**
         * 获取指定列的数据，没有则返回默认值
         */
        public String getTextOrDefault(int idx, String def) {
            // def is returned only for an index of -1 or one past the end of values.
            if (idx != -1 && idx < values.length) {
                return values[idx];
            }
            return def;
        }

        public int getIdAt(int idx) {
            // Returns -1 when the row has no ids or the index is out of range.
            if (idx != -1 && ids != null && idx < ids.length) {
                return ids[idx];
            }
            return -1;
        }

    }

    /**
     * 表头结构
     */
    public static class TableHeader {
        public int[] ids;
        public String[] names;
        public int[] flags;

        /**
         * An unknown column reaches here as -1 and gets empty text.
         */
        public String getName(int idx) {
            if (idx != -1 && idx < names.length) {
                return names[idx];
            }
            return "";
        }
    }

    /**
     * 表格数据结构
     *
     */
    public static class TableStruct {
        public TableHeader header;
        public List<TableRow2> rows;
        public Object tag;

        /**
         * A new table has an empty header whose ids are null, so getColumnIds returns null until
         * ids are set.
         */
        public TableStruct() {
            header = new TableHeader();
            rows = new ArrayList<TableRow2>();
        }

        /**
         * 获取行列交汇处的数据
         */
        public String getCell(int line, int id) {
            // A line outside the rows gives null. An unknown column id gives index -1 and so the
            // row's placeholder text.
            if (rows.size() > 0 && line >= 0 && line < rows.size()) {
                TableRow2 row = rows.get(line);
                return row.getText(indexOfId(id));
            }
            return null;
        }

        public String getValue(int line, int id) {
            return getCell(line, id);
        }

        /**
         * A line out of range gives null, not def. def is used only when the column index falls
         * outside the row.
         */
        public String getCellOrDefault(int line, int id, String def) {
            if (line >= 0 && line < rows.size()) {
                TableRow2 row = rows.get(line);
                return row.getTextOrDefault(indexOfId(id), def);
            }
            return null;

        }

        /**
         * 列名
         */
        public String getColumnName(int id) {
            return header.getName(indexOfId(id));
        }

        /**
         * 返回所有列
         */
        public int[] getColumnIds() {
            return header.ids;
        }

        /**
         * 获取指定行的列名与值的集合
         */
        public List<String> getRowPairs(int line) {
            // Each entry is "name:value" in header order, for example "Price:12.5". The one
            // builder is cleared and reused for each column.
            List<String> pairs = new ArrayList<String>();
            StringBuilder builder = new StringBuilder();
            for (int id : getColumnIds()) {
                builder.setLength(0);
                builder.append(getColumnName(id));
                builder.append(":");
                builder.append(getCell(line, id));
                pairs.add(builder.toString());
            }
            return pairs;
        }

        /**
         * 获取指定列ID中属于本表的列的列名与值的集合
         */
        public List<String> getRowPairsExcluding(int line, int[] ids) {
            // Follows the order of the ids argument and keeps only ids that are also in the
            // header.
            List<String> pairs = new ArrayList<String>();
            StringBuilder builder = new StringBuilder();
            for (int id : ids) {
                if (!isNotInArray(id, getColumnIds())) {
                    builder.setLength(0);
                    builder.append(getColumnName(id));
                    builder.append(":");
                    builder.append(getCell(line, id));
                    pairs.add(builder.toString());
                }
            }
            return pairs;
        }

        /**
         * 获取不在指定列ID中的列的列名与值的集合
         */
        public List<String> getRowPairsIncluding(int line, int[] ids) {
            // Walks the header columns in order and lists those whose id does not appear in ids.
            List<String> pairs = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            for (int id : getColumnIds()) {
                if (isNotInArray(id, ids)) {
                    builder.setLength(0);
                    builder.append(getColumnName(id));
                    builder.append(":");
                    builder.append(getCell(line, id));
                    pairs.add(builder.toString());
                }
            }
            return pairs;
        }

        /**
         * 表格中是否含有指定的ID列
         */
        public boolean hasColumn(int id) {
            return indexOfId(id) != -1;
        }

        /**
         * 返回指定行指定列的数据ID
         */
        public int getRowValueId(int line, int id) {
            // Returns -1 for a line out of range, or when the row has no id at that column's
            // index.
            if (line >= 0 && line < rows.size()) {
                return rows.get(line).getIdAt(indexOfId(id));
            }
            return -1;
        }

        /**
         * 获取指定行
         */
        public TableRow2 getRow(int line) {
            if (line >= 0 && line < rows.size()) {
                return rows.get(line);
            }
            return null;
        }

        /**
         * Linear search of the header ids. If an id appears twice the first index wins, and -1
         * means the id is absent or the header has no ids.
         */
        private int indexOfId(int id) {
            if (header != null && header.ids != null) {
                int len = header.ids.length;
                for (int i = 0; i < len; i++) {
                    if (header.ids[i] == id) {
                        return i;
                    }
                }
            }
            return -1;
        }

        public static int columnIndexOf(TableStruct table, int id) {
            return table.indexOfId(id);
        }

        /**
         * Returns true when val does not occur in arrays.
         */
        private Boolean isNotInArray(int val, int[] arrays) {
            for (int a : arrays) {
                if (a == val) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Static form used by the filter; true means the column is outside the searched ids.
         */
        public static Boolean isColumnAbsent(TableStruct table, int val,
                                             int[] arrays) {
            return table.isNotInArray(val, arrays);
        }
    }
}
