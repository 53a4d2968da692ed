/*
 * Plain holder with one public field for the looked-up fund name.
 */
package unnamed;

/**
 * LOF基金名称查询的结果
 */
public class LOFFundNameModel {

    public String fundName;
}
