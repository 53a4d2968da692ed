/*
 * Single-method callback that receives a count as an int and returns nothing.
 */
package unnamed;

/**
 * 表格数据的行数
 */
public interface TableCountListener {

    void getTableCounts(int count);
}
