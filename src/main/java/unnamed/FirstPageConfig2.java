/*
 * Holds the is_show_refresh flag bound from the annotated properties file, defaulting to false.
 */
package unnamed;

/**
 * 从 function/wtfirstpage.properties 读取的页面配置
 */
@PropertyFile(propertyName = "function/wtfirstpage.properties")
public class FirstPageConfig2 {

    @PropertyItem(name = "is_show_refresh", value = "false")
    public boolean isShowRefresh;
}
