/*
 * Callback that delivers a request's success flag together with the response text.
 */
package unnamed;

/**
 * 网络请求结果：是否成功及返回的内容
 */
public interface NetResponse {

    void response(boolean isResponseSuccess, String responseData);
}
