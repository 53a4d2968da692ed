/*
 * Callback with start and stop notifications that also supplies a stock code.
 */
package unnamed;

public interface TradeCallback {
    void onStart();
    void onStop();
    String getStockCode();
}
