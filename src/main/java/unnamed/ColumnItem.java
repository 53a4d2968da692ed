/*
 * An immutable-in-practice holder for one column of a vote result row: the column name, this row's
 * value and the column number.
 */
package unnamed;

/**
 * 投票结果详情中的一列：列名、该行的内容及列号
 */
public class ColumnItem {

    public String name;
    public String value;
    /**
     * The column number.
     */
    public int id;

    public ColumnItem(String name, String value, int id) {
        this.name = name;
        this.value = value;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }
}
