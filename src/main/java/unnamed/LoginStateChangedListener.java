package unnamed;

/**
 * 委托登录页面状态变化的监听
 */
public interface LoginStateChangedListener {

    /**
     * 账号登录状态变化
     *
     * @param loggedIn 是否已登录
     */
    void onStateChanged(String account, boolean loggedIn);

    /**
     * 选中的营业部变化，不关心时不必实现
     */
    default void onSelectChanged(int selectedIndex) {
    }
}
