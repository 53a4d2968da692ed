/*
 * Callback that passes the code of a stock whose information changed.
 */
package unnamed;

public interface StockInfoChangeListener {

    void stockInfoChanged(String stockCode);
}
