/*
 * Plain holder of a stock's code and market strings, null until set.
 */
package unnamed;

/**
 * 自选股分组中的一只股票：代码和市场
 */
public class GroupStockEntry {

    public String code;
    public String market;
}
