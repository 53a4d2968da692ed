/*
 * A plain holder of public string fields with no behavior.
 */
package unnamed;

/**
 * 首页数据中心类节点的一项：标题、副标题、图标地址、跳转地址、统计id(tjid)与网页资源id
 */
public class DataCenterItem {
    public String title;
    public String subtitle;
    public String iconUrl;
    public String jumpUrl;
    public String tjid;
    public String webRsid;
}
