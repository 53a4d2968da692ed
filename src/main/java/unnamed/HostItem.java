/*
 * Plain holder whose public fields are set once by the constructor and may be changed freely
 * afterwards; none of them is checked.
 */
package unnamed;

/**
 * 委托首页的功能项：名称、图标、打开的页面及是否显示“新”标记
 */
public class HostItem {

    public String name;
    public int resId;
    public int pageId;
    /** 是否为新功能 */
    public boolean flag;

    public HostItem(String name, int resId, int pageId, boolean flag) {
        this.name = name;
        this.resId = resId;
        this.pageId = pageId;
        this.flag = flag;
    }
}
