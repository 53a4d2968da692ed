/*
 * Home page feature switches held as public booleans; each field's PropertyItem names a key in the
 * properties file given by PropertyFile, along with a value of true or false.
 */
package unnamed;

/**
 * 首页功能配置
 */
@PropertyFile(propertyName = "function/firstpage.properties")
public class FirstPageConfig {

    @PropertyItem(name = "is_normal_announcement", value = "false")
    public boolean isNormalAnnouncement;

    @PropertyItem(name = "is_tzck_content_center", value = "true")
    public boolean isTzckContentCenter;

    @PropertyItem(name = "is_xgxzsg_buy_directly", value = "true")
    public boolean isXgxzsgBuyDirectly;

    @PropertyItem(name = "is_news_page_title_show_share_button", value = "false")
    public boolean isNewsPageTitleShowShareButton;

}
