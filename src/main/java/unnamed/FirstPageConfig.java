package unnamed;

/**
 * 首页功能配置
 */
@ConfigPropertyFile(propertyName = "function/firstpage.properties")
public class FirstPageConfig {

    /**
     * Each name is a key in function/firstpage.properties. value holds the boolean written as a
     * string.
     */
    @ConfigProperty(name = "is_normal_announcement", value = "false")
    public boolean isNormalAnnouncement;

    @ConfigProperty(name = "is_tzck_content_center", value = "true")
    public boolean isTzckContentCenter;

    @ConfigProperty(name = "is_xgxzsg_buy_directly", value = "true")
    public boolean isXgxzsgBuyDirectly;

    @ConfigProperty(name = "is_news_page_title_show_share_button", value = "false")
    public boolean isNewsPageTitleShowShareButton;

}
