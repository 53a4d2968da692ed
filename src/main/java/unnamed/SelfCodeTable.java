/*
 * Data holder with public fields; rowCount and colCount are not checked against the sizes of the
 * arrays.
 */
package unnamed;

/**
 * 发给手表端的自选股表格：列号、行列数、各格文字和颜色、表头及两项附加值(如总数)。
 */
public class SelfCodeTable {

    public int[] ids;
    public int rowCount;
    public int colCount;
    public String[][] values;
    public int[][] colors;
    public String[] tableHead;
    public int extra1;
    public int extra2;
}
