package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * 表格应答包：在 {@link StuffTableStruct} 的行列数据之上提供按列号取值的各种读法。
 * 列数据按列号(id)存放，额外数据(如 34056 记录总数)放在扩展表中。
 */
public class TableResponse extends StuffTableStruct {

    private static final long serialVersionUID = 1L;

    /** 扩展表中存放记录总数的列号 */
    public static final int EXT_TOTAL_COUNT = 34056;

    public TableResponse() {
        super(true);
    }

    public TableResponse(boolean cacheable) {
        super(cacheable);
    }

    // 按列号取列的文字数据
    public String[] getColumnValues(int id) {
        return getData(id);
    }

    public String[] getColumn(int id) {
        return getData(id);
    }

    public String[] getColumnData(int id) {
        return getData(id);
    }

    public String[] getValues(int id) {
        return getData(id);
    }

    public String[] getStringData(int id) {
        return getData(id);
    }

    public String[] getStringColumn(int id) {
        return getData(id);
    }

    public String[] getColumnTexts(int id) {
        return getData(id);
    }

    public String[] getStrings(int id) {
        return getData(id);
    }

    public String[] getTexts(int id) {
        return getData(id);
    }

    public String[] getStringArray(int id) {
        return getData(id);
    }

    public String[] getColumnText(int id) {
        return getData(id);
    }

    public String[] getField(int id) {
        return getData(id);
    }

    public String[] getTitles(int id) {
        return getData(id);
    }

    public String[] getObjectColumn(int id) {
        return getData(id);
    }

    // 按列号取列的颜色/整型数据
    public int[] getIntData(int id) {
        return getDataColor(id);
    }

    public int[] getColors(int id) {
        return getDataColor(id);
    }

    public int[] getColumnColors(int id) {
        return getDataColor(id);
    }

    public int[] getIntColumn(int id) {
        return getDataColor(id);
    }

    public int[] getDataColors(int id) {
        return getDataColor(id);
    }

    public int[] getColumnTypes(int id) {
        return getDataColor(id);
    }

    public int[] getColumnNumbers(int id) {
        return getDataColor(id);
    }

    public int[] getIndexData(int id) {
        return getDataColor(id);
    }

    public int[] getInts(int id) {
        return getDataColor(id);
    }

    public int[] getDataTypes(int id) {
        return getDataColor(id);
    }

    public int[] getTypes(int id) {
        return getDataColor(id);
    }

    public int[] getColumnStyles(int id) {
        return getDataColor(id);
    }

    public int[] getMapData(int id) {
        return getDataColor(id);
    }

    public int[] getIntValues(int id) {
        return getDataColor(id);
    }

    public int[] getColumnIntData(int id) {
        return getDataColor(id);
    }

    public int[] getColumnAttributes(int id) {
        return getDataColor(id);
    }

    public int[] getIntColumnData(int id) {
        return getDataColor(id);
    }

    public int[] getColumnViewTypes(int id) {
        return getDataColor(id);
    }

    public int[] getIntervals(int id) {
        return getDataColor(id);
    }

    public int[] getDataStates(int id) {
        return getDataColor(id);
    }

    public int[] getColumnIntValues(int id) {
        return getDataColor(id);
    }

    public int[] getIntArray(int id) {
        return getDataColor(id);
    }

    public int[] getIndexValues(int id) {
        return getDataColor(id);
    }

    public int[] getColumnInts(int id) {
        return getDataColor(id);
    }

    public int[] getValueTypes(int id) {
        return getDataColor(id);
    }

    public int[] getSizes(int id) {
        return getDataColor(id);
    }

    public int[] getColumnFlags(int id) {
        return getDataColor(id);
    }

    // 按列号取数据类型
    public int getValueType(int id) {
        return getDataType(id);
    }

    public int getFlags(int id) {
        return getDataType(id);
    }

    public int getFlag(int id) {
        return getDataType(id);
    }

    public int getUsage(int id) {
        return getDataType(id);
    }

    public int getExtDataType(int id) {
        return getDataType(id);
    }

    public int getExtraType(int id) {
        return getDataType(id);
    }

    public int getFieldType(int id) {
        return getDataType(id);
    }

    public int getExtraDataType(int id) {
        return getDataType(id);
    }

    public int getExtraFlags(int id) {
        return getDataType(id);
    }

    public int getTypeFlags(int id) {
        return getDataType(id);
    }

    public int getType(int id) {
        return getDataType(id);
    }

    public int getExtType(int id) {
        return getDataType(id);
    }

    // 按列号取扩展数据
    public Object getValue(int id) {
        return getExtData(id);
    }

    public Object getExtraData(int id) {
        return getExtData(id);
    }

    public Object getObject(int id) {
        return getExtData(id);
    }

    public Object getExtra(int id) {
        return getExtData(id);
    }

    public Object getExtraValue(int id) {
        return getExtData(id);
    }

    public Object getFieldValue(int id) {
        return getExtData(id);
    }

    public Object getDataObject(int id) {
        return getExtData(id);
    }

    public Object getRawValue(int id) {
        return getExtData(id);
    }

    public Object getSingle(int id) {
        return getExtData(id);
    }

    // 列标题
    public String[] getTitles() {
        return getTableHead();
    }

    public String[] getColumnNames() {
        return getTableHead();
    }

    public String[] getHeaders() {
        return getTableHead();
    }

    public String[] getColumnTitles() {
        return getTableHead();
    }

    public String[] getColumnHeads() {
        return getTableHead();
    }

    public String[] getTableHeads() {
        return getTableHead();
    }

    public String[] getCaptions() {
        return getTableHead();
    }

    public String[] getTableHeaders() {
        return getTableHead();
    }

    public String[] getNames() {
        return getTableHead();
    }

    // 列号
    public int[] getColumnIds() {
        return getTableHeadId();
    }

    public int[] getDataIds() {
        return getTableHeadId();
    }

    public int[] getIds() {
        return getTableHeadId();
    }

    public int[] getFieldIds() {
        return getTableHeadId();
    }

    public int[] getColumnIndexes() {
        return getTableHeadId();
    }

    public int[] getKeys() {
        return getTableHeadId();
    }

    public int[] getIndexes() {
        return getTableHeadId();
    }

    // 当前包中的行数
    public int getRowCount() {
        return getRow();
    }

    public int getRows() {
        return getRow();
    }

    public int getCount() {
        return getRow();
    }

    public int getItemCount() {
        return getRow();
    }

    public int getPageSize() {
        return getRow();
    }

    public int getRowPerPage() {
        return getRow();
    }

    // 列数
    public int getColumnCount() {
        return getCol();
    }

    public int getFieldCount() {
        return getCol();
    }

    // 记录总数：扩展表中有则取之，否则为当前行数

    public int getTotalCount() {
        return totalCount();
    }

    public int getTotalRowCount() {
        return totalCount();
    }

    public int getTotal() {
        return totalCount();
    }

    public int getMaxCount() {
        return totalCount();
    }

    public int getTotalSize() {
        return totalCount();
    }

    public int getTotalIndex() {
        return totalCount();
    }

    private int totalCount() {
        Object total = getExtData(EXT_TOTAL_COUNT);
        if (total instanceof Integer) {
            return (Integer) total;
        }
        if (total != null) {
            try {
                return Integer.parseInt(total.toString().trim());
            } catch (NumberFormatException e) {
                // 非数字时按当前行数
            }
        }
        return getRow();
    }

    /** 按记录总数和每页行数算出的页数 */
    public int getPageCount() {
        int perPage = getRow();
        if (perPage <= 0) {
            return 0;
        }
        return (totalCount() + perPage - 1) / perPage;
    }

    public int getTotalPage() {
        return getPageCount();
    }

    public int getKind() {
        return getType();
    }

    public int getTableType() {
        return getType();
    }

    /** 缓存的原始数据 */
    public byte[] getContent() {
        return getCacheBuffer();
    }

    /** 0..行数-1 的行下标 */
    public int[] getRowIndexes() {
        int[] indexes = new int[Math.max(getRow(), 0)];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i;
        }
        return indexes;
    }

    /** 第 row 行各列(按列号顺序)的文字 */
    public String[] getStringRow(int row) {
        int[] ids = getTableHeadId();
        if (ids == null || row < 0 || row >= getRow()) {
            return null;
        }
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            String[] column = getData(ids[i]);
            values[i] = column != null && row < column.length ? column[row] : null;
        }
        return values;
    }

    /** 第 row 行各列(按列号顺序)的颜色 */
    public int[] getIntRow(int row) {
        int[] ids = getTableHeadId();
        if (ids == null || row < 0 || row >= getRow()) {
            return null;
        }
        int[] values = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            int[] column = getDataColor(ids[i]);
            values[i] = column != null && row < column.length ? column[row] : 0;
        }
        return values;
    }
}
