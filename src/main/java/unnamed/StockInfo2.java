/*
 * Holds one stock's code, market and name as public string fields.
 */
package unnamed;

/**
 * 问财选股结果中的一只股票：代码、市场和名称
 */
public class StockInfo2 {

    public String code;
    public String market;
    public String name;
}
