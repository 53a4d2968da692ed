package unnamed;

/**
 * LOF基金信息查询的结果：代码、名称、风险等级、价格及可用数量
 */
public class LOFFundInformation {

    @FieldAlias(2111)
    public String fundCode;
    @FieldAlias(2103)
    public String fundName;
    @FieldAlias(65328)
    public String riskLevel;
    @FieldAlias(2102)
    public String price;
    @FieldAlias(2116)
    public String available;
}
