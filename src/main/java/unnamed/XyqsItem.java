/*
 * A list entry with public fields; the constructor sets name and id and leaves flag null.
 */
package unnamed;

/**
 * 协议签署列表的一项：名称、要打开的页面 id 及标记
 */
public class XyqsItem {

    public String name;
    public int id;
    public String flag;

    public XyqsItem(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
