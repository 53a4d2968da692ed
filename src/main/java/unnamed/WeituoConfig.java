/*
 * Two boolean flags bound by annotation to keys in one properties file, each annotation giving the
 * value false.
 */
package unnamed;

/**
 * 委托配置项，通过注解从属性文件读取
 */
@PropertyFile(propertyName = "function/weituoconfig.properties")
public class WeituoConfig {
    @PropertyItem(name = "rzrq_zjhk_is_show_debt_fee", value = "false")
    public boolean rzrqZjhkIsShowDebtFee;
    @PropertyItem(name="chiang_is_support_ct_cbjxg", value="false")
    public boolean chiangIsSupportCtCbjxg;
}
