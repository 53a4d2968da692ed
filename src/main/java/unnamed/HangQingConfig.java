/*
 * Boolean switches bound by annotations to entries of function/hangqingconfig.properties, each
 * item carrying a value string.
 */
package unnamed;

@PropertyFile(propertyName = "function/hangqingconfig.properties")
public class HangQingConfig {

    /**
     * The only item here without an explicit name.
     */
    @PropertyItem("true")
    public boolean gzfxXidanYjdx;
    /**
     * 三板行情列表是否显示标签图标
     */
    @PropertyItem(name = "is_sanban_hangqing_list_show_tab_icon", value = "true")
    public boolean isSanBanHangQingListShowTabIcon;

    @PropertyItem(name = "zndp_replace_gjyj", value = "false")
    public boolean zndpReplaceGjyj;
}
