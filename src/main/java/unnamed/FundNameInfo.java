/*
 * Single-field result holder; fundName is null until a caller sets it.
 */
package unnamed;

/**
 * 基金名称查询的结果
 */
public class FundNameInfo {

    public String fundName;
}
