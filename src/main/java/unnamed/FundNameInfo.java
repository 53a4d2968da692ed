package unnamed;

/**
 * 基金名称查询的结果
 */
public class FundNameInfo {

    @FieldAlias(2103)
    public String fundName;
}
