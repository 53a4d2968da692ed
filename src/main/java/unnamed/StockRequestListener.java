package unnamed;

/**
 * Result callback for a request; success and failure carry the request code, a timeout does not.
 */
public interface StockRequestListener {

    void onSuccess(int requestCode, String responseStr);

    void onFail(int requestCode, String responseStr);

    void onTimeOut();
}
