package unnamed;

/**
 * 换参加载页面时，把请求中的参数产生方式和控件id放入页面参数
 */
public class EqParamBuilder {
    public static final String KEY_CREATE_PARAM_BY = "create_param_by";
    public static final String KEY_CTRL_ID = "ctrl_id";

    /**
     * @param param 跳转带来的页面参数(如个股)，没有时新建
     * @param createParamBy 参数产生方式，如 EQGotoChargeFrameAction.CREATE_PARAM_BY_TECH
     * @param ctrlId 需要换参的控件id
     */
    public static RuntimeParam createEqParam(RuntimeParam param, byte createParamBy, int ctrlId) {
        if (param == null) {
            param = new RuntimeParam();
        }
        param.putByte(KEY_CREATE_PARAM_BY, createParamBy);
        param.putInt(KEY_CTRL_ID, ctrlId);
        return param;
    }
}
