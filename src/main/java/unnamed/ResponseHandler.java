package unnamed;

/**
 * 请求响应
 */
public interface ResponseHandler extends NetResponse {
    /**
     * 当服务器响应时回调
     *
     * @param isResponseSuccess     是否响应成功
     * @param responseData          响应数据
     */
    void response(boolean isResponseSuccess, String responseData);
}
