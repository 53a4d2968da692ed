package unnamed;

public class TableColumn {
    /// 字段名称
    public String columnName;

    /// 字段对应的java类型
    public int columnType;

    //是否为不能为空字段
    public int flags;

    //如果为varchar 是字段长度
    public int length;

    /**
     * Kept as text whatever columnType says; null when none is given.
     */
    public String defaultValue;
}
