package unnamed;

import java.util.ArrayList;

/**
 * 滚轴表格的样式：总列数、一屏可见的列数，以及每一列显示的数据id（第一个id为第一行，第二个id为第二行）
 */
public class RollerShaftStyle {

    public int columnCount;
    public int visibleColumnCount;
    public ArrayList<ArrayList<Integer>> columnItems;

    public RollerShaftStyle(int columnCount, int visibleColumnCount, ArrayList<ArrayList<Integer>> columnItems) {
        this.columnCount = columnCount;
        this.visibleColumnCount = visibleColumnCount;
        this.columnItems = columnItems;
    }

    public ArrayList<ArrayList<Integer>> getColumnItems() {
        return columnItems;
    }
}
