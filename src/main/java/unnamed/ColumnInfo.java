/*
 * Gives the display types used for a column's header and its cells.
 */
package unnamed;

/**
 * 表格的一列：表头和单元格的显示类型
 */
public interface ColumnInfo {

    int getHeadType();

    int getItemType();
}
