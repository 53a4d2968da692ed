package unnamed;

/**
 * 行情认证过程的监听
 */
public interface AuthProcessListener {

    /**
     * 认证成功
     * @param hasPermission 是否拿到了通行证
     */
    void onAuthSuccess(boolean hasPermission);
}
