/*
 * Callback that reports a result by the id of the frame that sent the request.
 */
package unnamed;

/**
 * 股票数据请求的结果，frameId 为发请求的页面
 */
public interface StockRequestListener {

    void onSuccess(int frameId, String data);

    void onFail(int frameId, String message);

    void onTimeOut();
}
