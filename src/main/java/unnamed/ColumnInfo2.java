/*
 * Holds two string values, each tagged with a numeric FieldAlias id.
 */
package unnamed;

public class ColumnInfo2 {

    @FieldAlias(36713)
    public String primaryValue;
    @FieldAlias(36721)
    public String secondaryValue;
}
