/*
 * Four public string fields, each tagged with a numeric FieldAlias identifier.
 */
package unnamed;

public class TradeRecord {
    @FieldAlias(2102)
    public String accountId;
    @FieldAlias(2103)
    public String accountName;
    @FieldAlias(65328)
    public String entrustType;
    @FieldAlias(3036)
    public String stockCode;
}
