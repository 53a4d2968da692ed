/*
 * Accessors for a stock's code, name and market code, each readable and writable.
 */
package unnamed;

public interface StockInfo {
    String getCode();

    void setCode(String code);

    String getName();

    void setName(String name);

    String getMarketCode();

    void setMarketCode(String marketCode);
}
