package unnamed;

import com.evtanix.android.component.DBXGTable;

/**
 * 点波选股表格的一页数据：cells/numbers 的第 i 列对应 columnIds[i]，行号相对于 offset（这一页在整表中的起始行）。
 */
public class TableData {
    public int[] columnIds;
    public int rowCount;
    public int columnCount;
    public String[][] cells;
    public int[][] numbers;
    public String[] headers;
    public int totalCount;
    public int offset;

    public TableData(DBXGTable table) {
    }

    private int indexOf(int columnId) {
        if (columnIds != null) {
            for (int i = 0; i < columnIds.length; i++) {
                if (columnIds[i] == columnId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public String getString(int row, int columnId) {
        int c = indexOf(columnId);
        if (c < 0 || cells == null || row < 0 || row >= cells.length) {
            return null;
        }
        return cells[row][c];
    }

    public int getNumber(int row, int columnId) {
        int c = indexOf(columnId);
        if (c < 0 || numbers == null || row < 0 || row >= numbers.length) {
            return 0;
        }
        return numbers[row][c];
    }
}
