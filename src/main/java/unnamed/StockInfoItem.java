/*
 * Holds the fields of one row in a stock information list, set and read directly by callers.
 */
package unnamed;

/**
 * 股票信息列表的一项：名称、值(可被覆盖值替代)及配置中的标题、序号、标记。
 */
public class StockInfoItem {

    public String name;
    public String value;
    public String displayValue;
    public String overrideValue;
    public int type;
    public String title;
    public int index;
    public String tag;
    public String content;
}
