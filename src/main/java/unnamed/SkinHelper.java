package unnamed;

/**
 * 换肤辅助类的基类：记下控件用到的资源 id，换肤时由 applySkin 重新取资源并设置到控件上。
 */
public abstract class SkinHelper {

    /** 无效的资源 id */
    public static final int INVALID_ID = 0;
    /** 系统(android)资源的包号，这类资源不随皮肤变化 */
    private static final int SYSTEM_PACKAGE_ID = 0x01;

    /** 按当前皮肤重新设置控件的资源 */
    public abstract void applySkin();

    /** 系统资源不参与换肤，返回 {@link #INVALID_ID}；其他 id 原样返回 */
    public static int checkResourceId(int resId) {
        if (resId == INVALID_ID) {
            return INVALID_ID;
        }
        return (resId >>> 24) == SYSTEM_PACKAGE_ID ? INVALID_ID : resId;
    }
}
