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

    /**
     * 期权T型表格默认的6列：按表格请求的显示字段顺序两两一列
     */
    public static ArrayList<ArrayList<Integer>> defaultStyle() {
        int[][] columns = {{143, 10}, {34818, 34821}, {24, 25}, {30, 31}, {8, 9}, {36008, 36012}};
        ArrayList<ArrayList<Integer>> items = new ArrayList<ArrayList<Integer>>();
        for (int[] column : columns) {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for (int id : column) {
                ids.add(id);
            }
            items.add(ids);
        }
        return items;
    }

    public ArrayList<ArrayList<Integer>> getColumnItems() {
        return columnItems;
    }
}
