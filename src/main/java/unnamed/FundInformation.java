/*
 * Plain result holder whose public string fields stay null until filled.
 */
package unnamed;

/**
 * 基金信息查询的结果：名称、风险等级及可用数量
 */
public class FundInformation {

    public String fundName;
    public String riskLevel;
    public String available;
}
