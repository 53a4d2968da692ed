/*
 * Two-method request callback: data with request id and extra, or failure.
 */
package unnamed;

/**
 * 请求结果的回调：成功时交回数据，失败时通知
 */
public interface RequestCallback {

    void handleData(JsonResult result, int requestId, Object extra);

    void handleFailure();
}
