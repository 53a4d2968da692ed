/*
 * Helpers that map server-sent colours to the current theme and unpack a table reply into a
 * TableModel2. The two colour methods differ only in the transform they call. parseTableModel
 * copies the requested columns row by row, then reads total-size and scroll extras.
 */
package unnamed;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

/**
 * 表格数据的颜色处理：把服务器下发的颜色换成当前主题的颜色，并把表格应答解析成 TableModel2
 */
public class ColorUtils {

    /**
     * 行情表格一行的颜色换成主题颜色
     */
    public static int[] parseColors(int[] colors) {
        // Returns a new array and leaves the input untouched. A null input gives null.
        if (colors == null) {
            return null;
        }
        int[] result = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Each colour goes through the quote-theme transform with the application context.
            result[i] = HexinUtils.getTransformedColor(colors[i], HexinApplication.getHxApplication());
        }
        return result;
    }

    /**
     * 委托表格一行的颜色换成主题颜色
     */
    public static int[] convertColors(int[] colors) {
        if (colors == null) {
            return null;
        }
        int[] result = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Uses the trading-theme transform instead of the quote one.
            result[i] = HexinUtils.getTransformedColorWeituo(colors[i], HexinApplication.getHxApplication());
        }
        return result;
    }

    /**
     * 按 collect 中的列 id 取出表格应答的各列数据与颜色；不是表格应答或没有列 id 时返回 null。
     * filterIds 中的列记入 filterIndex；34056 为总行数，34055 为本次数据的起始行。
     */
    public static TableModel2 parseTableModel(StuffBaseStruct struct, ColumnDragableTable.BaseDataCollect collect,
                                              ArrayList<Integer> filterIds) {
        // A null struct, a non-table struct, a null collect or missing column ids all give null.
        if (!(struct instanceof StuffTableStruct) || collect == null || collect.dataIds == null) {
            return null;
        }
        StuffTableStruct table = (StuffTableStruct) struct;
        int[] ids = collect.dataIds;
        int rows = table.getRow();
        // Sized rows by requested columns. A column with no data keeps null text and colour 0 in
        // every row.
        String[][] values = new String[rows][ids.length];
        int[][] colors = new int[rows][ids.length];
        ArrayList<Integer> filterIndex = new ArrayList<Integer>();
        for (int i = 0; i < ids.length; i++) {
            // Records the column's position, not its id. With ids {2102, 10, 34} and filterIds
            // {34}, filterIndex becomes {2}.
            if (filterIds != null && filterIds.contains(ids[i])) {
                filterIndex.add(i);
            }
            String[] data = table.getData(ids[i]);
            int[] color = table.getDataColor(ids[i]);
            if (data == null) {
                continue;
            }
            // Bounded by both the row count and the column's data length, so a short column leaves
            // its later rows empty. A missing or short colour array leaves those colours at 0.
            for (int j = 0; j < rows && j < data.length; j++) {
                values[j][i] = data[j];
                if (color != null && j < color.length) {
                    colors[j][i] = color[j];
                }
            }
        }
        TableModel2 model = new TableModel2(collect.ctrlId, ids, collect.headNames);
        model.setRows(rows);
        model.setCols(ids.length);
        model.setValues(values);
        model.setColors(colors);
        model.setFilterIndex(filterIndex);
        // The extra is read only when the field's type, masked with 0x7000, equals 8192.
        // Otherwise, or when the value is not an Integer, the total falls back to the rows
        // received.
        if ((table.getDataType(34056) & 0x7000) == 8192) {
            Object totalSize = table.getExtData(34056);
            model.setTotalSize(totalSize instanceof Integer ? (Integer) totalSize : rows);
        } else {
            model.setTotalSize(rows);
        }
        // When the check fails, the scroll position is left as the model's default. A non-Integer
        // value gives 0.
        if ((table.getDataType(34055) & 0x7000) == 8192) {
            Object scrollPos = table.getExtData(34055);
            model.setScrollPos(scrollPos instanceof Integer ? (Integer) scrollPos : 0);
        }
        return model;
    }
}
