/*
 * Builds one row of a quote table for a single stock. The constructor picks column ids and
 * matching titles from the stock type. Callers then fill the cells with placeholders through
 * clearCells, or from a response through fillRowData. columnIds and columnTitles are parallel
 * arrays, and cellValues and cellColors use the same column index. The cell arrays stay null until
 * one of the two fill methods succeeds.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * 分时盘口行情表格数据：按行情类型选出字段 id 与标题，每个字段一组值和一组颜色
 */
public class HangQingTableData {

    public static final String EMPTY_VALUE = "--";
    /**
     * Column that fillRowData reads to check that a response belongs to the requested stock before
     * any of its values are used.
     */
    public static final int ID_STOCKCODE = 4;

    // 个股（类型 1、2、5、10、11、14、16、17、19 等）
    public static final int[] IDS_STOCK = new int[]{7, 6, 8, 9, 13, 19, 34312, 34311, 69, 70, 50, 53, 14, 15, 54, 34304, 34305, 34307, 34306, 402, 407};
    public static final String[] TITLES_STOCK = new String[]{"今开", "昨收", "最高", "最低", "成交量", "成交额", "换手", "量比", "涨停", "跌停", "振幅", "委比", "外盘", "内盘", "均价", "市盈率", "市净率", "总市值", "流通值", "总股本", "流通股"};
    // 非弹窗时个股只显示前面几项
    public static final int STOCK_PANEL_COUNT = 12;

    // 指数、债券（类型 4、12、13）
    public static final int[] IDS_INDEX = new int[]{7, 6, 8, 9, 13, 19, 50, 54};
    public static final String[] TITLES_INDEX = new String[]{"今开", "昨收", "最高", "最低", "成交量", "成交额", "振幅", "均价"};

    // 港股（类型 3）
    public static final int[] IDS_HK = new int[]{7, 6, 8, 9, 13, 19, 34312, 50, 54, 34304, 34307, 34306};
    public static final String[] TITLES_HK = new String[]{"今开", "昨收", "最高", "最低", "成交量", "成交额", "换手", "振幅", "均价", "市盈率", "总市值", "流通值"};

    // 其他类型（如 9）
    public static final int[] IDS_BASE = new int[]{7, 6, 8, 9, 13, 19};
    public static final String[] TITLES_BASE = new String[]{"今开", "昨收", "最高", "最低", "成交量", "成交额"};

    // 盘后固定价格交易（类型 26）
    public static final int[] IDS_PANHOU = new int[]{74, 75};
    public static final String[] TITLES_PANHOU = new String[]{"盘后量", "盘后额"};

    /**
     * Read only while the constructor picks columns; changing it or stockType afterwards does not
     * reselect them.
     */
    public boolean isWindow;
    public int stockType;
    public EQBasicStockInfo stockInfo;
    public int[] columnIds;
    public String[] columnTitles;
    /**
     * The outer index is the column. Each inner array holds what the response gave for that column
     * id, or a single placeholder after clearCells.
     */
    public String[][] cellValues;
    public int[][] cellColors;

    public HangQingTableData(boolean isWindow, int stockType, EQBasicStockInfo stockInfo) {
        this.isWindow = isWindow;
        this.stockType = stockType;
        this.stockInfo = stockInfo;
        selectColumns();
    }

    private void selectColumns() {
        switch (stockType) {
            case 3:
                setColumns(IDS_HK, TITLES_HK, IDS_HK.length);
                break;
            case 4:
            case 12:
            case 13:
                setColumns(IDS_INDEX, TITLES_INDEX, IDS_INDEX.length);
                break;
            case 9:
                setColumns(IDS_BASE, TITLES_BASE, IDS_BASE.length);
                break;
            case 26:
                setColumns(IDS_PANHOU, TITLES_PANHOU, IDS_PANHOU.length);
                break;
            default:
                // Any type not listed falls here. Outside the window only the first
                // STOCK_PANEL_COUNT ids are kept, so 12 of the 21, ending at id 53.
                setColumns(IDS_STOCK, TITLES_STOCK, isWindow ? IDS_STOCK.length : STOCK_PANEL_COUNT);
                break;
        }
    }

    /**
     * Copies the first count entries into new arrays, so the shared static tables are not changed
     * through columnIds. count must not exceed the length of either array.
     */
    private void setColumns(int[] ids, String[] titles, int count) {
        columnIds = new int[count];
        columnTitles = new String[count];
        System.arraycopy(ids, 0, columnIds, 0, count);
        System.arraycopy(titles, 0, columnTitles, 0, count);
    }

    public int getStockType() {
        return stockType;
    }

    public EQBasicStockInfo getStockInfo() {
        return stockInfo;
    }

    public int[] getColumnIds() {
        return columnIds;
    }

    public String[] getColumnTitles() {
        return columnTitles;
    }

    public String[][] getCellValues() {
        return cellValues;
    }

    public int[][] getCellColors() {
        return cellColors;
    }

    /**
     * 每个字段填 "--"，颜色 -1
     */
    public void clearCells() {
        int cnt = columnIds.length;
        String[][] values = new String[cnt][1];
        int[][] colors = new int[cnt][1];
        for (int i = 0; i < cnt; i++) {
            values[i][0] = EMPTY_VALUE;
            colors[i][0] = -1;
        }
        cellValues = values;
        cellColors = colors;
    }

    /**
     * 用应答填充各字段；应答不是当前股票的，或所有字段都没有值时返回 false，数据不变
     */
    public boolean fillRowData(StuffTableStruct struct, String stockCode) {
        if (struct == null) {
            return false;
        }
        // A missing, empty or "--" code, or a null stockCode, skips the check. Only a real code
        // that differs from stockCode rejects the response.
        String[] codes = struct.getData(ID_STOCKCODE);
        if (codes != null && codes.length > 0 && !TextUtils.isEmpty(codes[0])
                && !EMPTY_VALUE.equals(codes[0]) && stockCode != null && !stockCode.equals(codes[0])) {
            return false;
        }
        int cnt = columnIds.length;
        String[][] values = new String[cnt][];
        int[][] colors = new int[cnt][];
        int notExistCnt = 0;
        for (int i = 0; i < cnt; i++) {
            values[i] = struct.getData(columnIds[i]);
            colors[i] = struct.getDataColor(columnIds[i]);
            // A column absent from the response keeps a null entry, and that entry stays in
            // cellValues if other columns have data.
            if (values[i] == null) {
                notExistCnt++;
            }
        }
        // If no column had data the previous cells are kept, so a blank response does not wipe a
        // filled row.
        if (notExistCnt == cnt) {
            return false;
        }
        cellValues = values;
        cellColors = colors;
        return true;
    }
}
