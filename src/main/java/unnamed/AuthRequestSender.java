package unnamed;

/**
 * 发送认证请求
 */
public interface AuthRequestSender {

    /**
     * @param type 认证类型
     */
    void sendAuthRequest(int type);
}
