/*
 * Callback that reports a request's data, a failure or a timeout.
 */
package unnamed;

/**
 * 股票信息请求的结果
 */
public interface StockInfoListener {

    void onSuccess(String data);

    void onFail();

    void onTimeOut();
}
