package unnamed;

/**
 * Request outcome callbacks; only onSuccess receives the response body.
 */
public interface StockInfoListener {
    void onSuccess(String body);

    void onFail();

    void onTimeOut();
}
