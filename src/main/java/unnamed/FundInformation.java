package unnamed;

/**
 * 基金信息查询的结果：名称、风险等级及可用数量
 */
public class FundInformation {

    @FieldAlias(2103)
    public String fundName;
    @FieldAlias(65328)
    public String riskLevel;
    @FieldAlias(2116)
    public String available;
}
