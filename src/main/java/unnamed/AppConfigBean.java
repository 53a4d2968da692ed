/*
 * Settings bound to appconfig.properties: each public field carries a PropertyItem key, and
 * splash_local and show_permission_tips also give a value of true and false.
 */
package unnamed;

@PropertyFile(propertyName = "appconfig.properties")
public class AppConfigBean {

    @PropertyItem(name = "splash_local", value = "true")
    public boolean splashLocal;

    @PropertyItem(name = "debugmode")
    public boolean debugMode;

    @PropertyItem(name = "show_disclaimer")
    public int showDisclaimer;

    @PropertyItem(name = "show_permission_tips", value = "false")
    public boolean showPermissionTips;

    /**
     * 忽略登录开关 true忽略
     */
    @PropertyItem(name = "ignoreauthmode")
    public boolean ignoreAuthMode;

}
