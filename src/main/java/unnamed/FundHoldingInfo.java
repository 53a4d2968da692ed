/*
 * Holds each value as a raw string without parsing; every field is null until filled.
 */
package unnamed;

/**
 * 开放式基金持仓的一行，字段名中的数字为对应的数据id
 */
public class FundHoldingInfo {

    public String value2606;
    public String value2607;
    public String value2616;
    public String value2626;
    public String value2618;
    public String value2634;
    public String value2125;
    public String value2147;
    public String value2106;
    public String value2632;
}
