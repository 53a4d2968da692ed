/*
 * Contract for starting an authentication request of a given integer type.
 */
package unnamed;

/**
 * 发起鉴权请求
 */
public interface NetWorkTaskManager {

    void sendAuthRequest(int type);
}
