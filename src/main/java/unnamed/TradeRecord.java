package unnamed;

/**
 * Each field is bound to the numeric ID given in its FieldId annotation.
 */
public class TradeRecord {
    @FieldId(2102)
    public String accountId;
    @FieldId(2103)
    public String accountName;
    @FieldId(65328)
    public String entrustType;
    @FieldId(3036)
    public String stockCode;
}
