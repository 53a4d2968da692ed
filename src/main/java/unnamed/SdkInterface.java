package unnamed;

/**
 * SDK引擎操作
 */
public interface SdkInterface {

    /**
     * 初始化SDK接口
     */
    void initSDKInterface();

    /**
     * 跳转到sdk主页
     */
    void jumpToSdk();

    /**
     * 跳转到sdk功能页
     */
    void jumpToSdk(int functionId);

    /**
     * 从sdk返回到其他页面
     */
    void returnToSdk();

    /**
     * 跳转到sdk开户页
     */
    void jumpToOpenAccount();

    /**
     * 跳转到开户首页
     *
     * @param rejectEvent 拒绝开户事件
     */
    void jumpToOpenAccount(int rejectEvent);
}
