/*
 * Puts each position row's values and colours into maps keyed by data id, in the fixed order of
 * DATA_IDS. Each row gets one value map and one colour map, kept in two lists that share row
 * indices. The five table columns each show one id from FIRST_SHOW_IDS on the first line and the
 * id at the same index in SECOND_SHOW_IDS on the second line. For example, column 3 shows holdings
 * over the available amount. parse must run before the lists are read, and each call replaces the
 * rows from the call before.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 持仓列表（两行显示）的表格数据：把持仓股票的各项值（顺序同 StockListModel.getData）按数据 id 放进每行的表，
 * 并给出每列第一行、第二行显示的数据 id。
 * 列为：名称/市值、盈亏/盈亏比、当日盈亏/当日盈亏比、持仓/可用、成本/现价。
 */
public class StockTableData {

    public static final int DATAID_STOCK_NAME = 55;
    public static final int DATAID_STOCK_CODE = 4;
    public static final int DATAID_YINGKUI = 2147;
    public static final int DATAID_YINGKUIBI = 3616;
    public static final int DATAID_ZHANGFU = 34818;
    public static final int DATAID_XIANJIA = 2124;
    public static final int DATAID_ZHANGDIE = 34318;
    public static final int DATAID_CHENBEN = 2122;
    public static final int DATAID_CHICANG = 2117;
    public static final int DATAID_SHIZHI = 2125;
    public static final int DATAID_KEYONG = 2121;
    public static final int DATAID_NEED_REFRESH = 3108;
    public static final int DATAID_MARKET = 2167;
    public static final int DATAID_MARKET_ID = 2168;
    public static final int DATAID_DRYK = 3617;
    public static final int DATAID_DRYKB = 3618;

    /** 与 StockListModel.getData 各项一一对应的数据 id */
    private static final int[] DATA_IDS = {DATAID_STOCK_NAME, DATAID_YINGKUI, DATAID_YINGKUIBI, DATAID_ZHANGFU,
            DATAID_XIANJIA, DATAID_ZHANGDIE, DATAID_CHENBEN, DATAID_CHICANG, DATAID_SHIZHI, DATAID_STOCK_CODE,
            DATAID_KEYONG, DATAID_NEED_REFRESH, DATAID_MARKET, DATAID_MARKET_ID, DATAID_DRYK, DATAID_DRYKB};

    /**
     * Both arrays must keep the same length, because each index is one table column.
     */
    private static final int[] FIRST_SHOW_IDS = {DATAID_STOCK_NAME, DATAID_YINGKUI, DATAID_DRYK, DATAID_CHICANG,
            DATAID_CHENBEN};
    private static final int[] SECOND_SHOW_IDS = {DATAID_SHIZHI, DATAID_YINGKUIBI, DATAID_DRYKB, DATAID_KEYONG,
            DATAID_XIANJIA};

    private final List<HashMap<Integer, String>> mListValues = new ArrayList<HashMap<Integer, String>>();
    private final List<HashMap<Integer, Integer>> mListColors = new ArrayList<HashMap<Integer, Integer>>();

    /**
     * @param values 每行的值
     * @param colors 每行对应的颜色
     */
    public void parse(String[][] values, int[][] colors) {
        // Both lists are cleared first, so a null input leaves empty lists, not old rows.
        mListValues.clear();
        mListColors.clear();
        if (values == null || colors == null) {
            return;
        }
        // Extra rows in the longer array are skipped, so values and colours always stay paired.
        int rows = Math.min(values.length, colors.length);
        for (int row = 0; row < rows; row++) {
            HashMap<Integer, String> rowValues = new HashMap<Integer, String>();
            HashMap<Integer, Integer> rowColors = new HashMap<Integer, Integer>();
            String[] rowData = values[row];
            int[] rowColorData = colors[row];
            // A null row still adds two empty maps, so later row indices stay the same in both
            // lists.
            if (rowData != null && rowColorData != null) {
                // Columns are cut to the shortest of the three lengths. For example, a row of 10
                // values with 16 colours fills only the first 10 ids, so DATAID_KEYONG at index 10
                // is missing and reads as null.
                int cols = Math.min(DATA_IDS.length, Math.min(rowData.length, rowColorData.length));
                for (int col = 0; col < cols; col++) {
                    rowValues.put(DATA_IDS[col], rowData[col]);
                    rowColors.put(DATA_IDS[col], rowColorData[col]);
                }
            }
            mListValues.add(rowValues);
            mListColors.add(rowColors);
        }
    }

    public List<HashMap<Integer, String>> getListValues() {
        // Returns the stored list itself, so changes made by a caller change this object.
        return mListValues;
    }

    public List<HashMap<Integer, Integer>> getListColors() {
        return mListColors;
    }

    public int[] getFirstShowIds() {
        // Returns the shared static array, so writing to it changes every instance.
        return FIRST_SHOW_IDS;
    }

    public int[] getSecondShowIds() {
        return SECOND_SHOW_IDS;
    }
}
