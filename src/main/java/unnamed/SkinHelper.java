package unnamed;

/**
 * 接入皮肤功能的基类
 */
public abstract class SkinHelper {

    public static final String TAG = "le0";

    /**
     * 任一皮肤 View 标识符必须为非系统标识符
     */
    public static final String SYSTEM_ID_PREFIX = "1";

    /**
     * 无效资源标识符
     */
    public static final int INVALID_ID = 0;

    /**
     * 刷新当前状态
     */
    public abstract void applySkin();

    /**
     * 检测当前资源标识符是否有效
     *
     * @param resId 待测试资源标识符
     * @return 资源标识符
     */
    public static final int checkResourceId(int resId) {
        // 任一皮肤 View 标识符必须为非系统标识符
        if (Integer.toHexString(resId).startsWith(SYSTEM_ID_PREFIX)) {
            // 转换为无效资源标识符
            resId = INVALID_ID;
        }
        // Leading zeros are dropped before the check, so 0x01000000 gives "1000000" and returns 0.
        // 0x7f0a0001 gives "7f0a0001" and is kept.
        return resId;
    }

}
