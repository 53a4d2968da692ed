/*
 * Plain data holder for one entry; all six fields are public strings, null until set.
 */
package unnamed;

/**
 * 热门基金节点中的一项：标题、副标题、图标、跳转地址及统计用id
 */
public class FundItem {

    public String title;
    public String subtitle;
    public String iconUrl;
    public String url;
    public String tjId;
    public String webRsId;
}
