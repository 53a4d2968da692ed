package unnamed;

/**
 * 资讯条目是否属于增值服务（需要权限才能查看），按条目的发布时间判断。
 * 代码中没有免费查看的时间段，所以每一条都需要权限；是否放行由页面自己的登录与产品栏目校验决定。
 */
public class AccessChecker {

    /**
     * 是否增值服务
     */
    public static boolean needsAccess(long createTime) {
        return true;
    }

    /**
     * 打开前是否需要校验权限
     */
    public static boolean checkAccess(long createTime) {
        return true;
    }

    /**
     * 是否受限
     */
    public static boolean isRestricted(long createTime) {
        return true;
    }
}
