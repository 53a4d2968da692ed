/*
 * Pairs a display name with an integer display value.
 */
package unnamed;

public class StockTag {
    /// 显示的值
    public int value;

    /// 显示的名称
    public String name;

    public StockTag(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
