/*
 * Callback pair that reports a result string on success or an error message.
 */
package unnamed;

/**
 * 成功失败回调
 */
public interface ResultCallback9 {
    void onSucceed(String result);
    void onFailed(String errorMsg);
}
