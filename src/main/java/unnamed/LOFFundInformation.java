/*
 * Plain holder; every field, including price and available, is kept as a String.
 */
package unnamed;

/**
 * LOF基金信息查询的结果：代码、名称、风险等级、价格及可用数量
 */
public class LOFFundInformation {

    public String fundCode;
    public String fundName;
    public String riskLevel;
    public String price;
    public String available;
}
