package unnamed;

/**
 * Fields bind to keys in appconfig.properties through Property2. Only some keys give a value.
 */
@Properties2(propertyName = "appconfig.properties")
public class AppConfigBean {

    @Property2(name = "splash_local", value = "true")
    public boolean splashLocal;

    @Property2(name = "debugmode")
    public boolean debugMode;

    @Property2(name = "show_disclaimer")
    public int showDisclaimer;

    @Property2(name = "show_permission_tips", value = "false")
    public boolean showPermissionTips;

    /**
     * 忽略登录开关 true忽略
     */
    @Property2(name = "ignoreauthmode")
    public boolean ignoreAuthMode;

}
