package unnamed;

public class ColumnInfo2 {

    /**
     * Both values stay null until assigned. The FieldId numbers tag each field.
     */
    @FieldId(36713)
    public String primaryValue;
    @FieldId(36721)
    public String secondaryValue;
}
