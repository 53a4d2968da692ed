/*
 * Mutable holder with public fields and no checks; values and colors stay null until a caller sets
 * them.
 */
package unnamed;

/**
 * 撤单表格中的一行：行类型(数据行或各类标题行)及数据行的文字和颜色。
 */
public class TableRowItem {

    public int type;
    public String[] values;
    public int[] colors;
}
