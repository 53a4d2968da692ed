package unnamed;

/**
 * 港股通查询配置类
 */
@PropertyFile(propertyName = "function/ggt.properties")
public class GgtQueryConfig {

    /**
     * 是否走教育版港股通查询
     */
    @PropertyItem(name = "is_jsd_ggt_edu_query", value = "false")
    public boolean isJsdGgtEDuQuery;

}
