/*
 * Keeps the column ids and values of a tapped holdings row, so that a field can be looked up by
 * data id.
 */
package unnamed;

/**
 * 持仓表格中被点中的一行：各列的数据 id 和值（颜色不保留）。getField 按数据 id（如 2102 代码、2103 名称）取值。
 */
public class ChiCangItem {
    private int[] ids;
    private String[] values;

    public void setRowData(int[] ids, String[] values, int[] colors) {
        this.ids = ids;
        this.values = values;
    }

    public String getField(int id) {
        if (ids == null || values == null) {
            return null;
        }
        // The loop stops at the shorter array, so mismatched lengths never throw. The first
        // matching id wins: with ids {2102, 2103} and values {"600000", "X"}, getField(2103)
        // returns "X".
        for (int i = 0; i < ids.length && i < values.length; i++) {
            if (ids[i] == id) {
                return values[i];
            }
        }
        return null;
    }
}
