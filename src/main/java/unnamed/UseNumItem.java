/*
 * Read-only entry holding an id, a type string and a count; the count is stored as usenum and
 * returned by getUseNum.
 */
package unnamed;

/**
 * 条件单“人在用”统计中的一项：条件类型 id、类别（"2" 为条件单）和使用人数
 */
public class UseNumItem {
    private int id;
    private String type;
    private int usenum;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getUseNum() {
        return usenum;
    }
}
