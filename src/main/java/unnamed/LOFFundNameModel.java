package unnamed;

/**
 * LOF基金名称查询的结果
 */
public class LOFFundNameModel {

    @FieldAlias(2103)
    public String fundName;
}
