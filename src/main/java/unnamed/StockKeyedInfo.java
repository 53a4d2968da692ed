/*
 * Pairs a string key with a stock. The one-argument constructor leaves stockInfo null until the
 * public field is assigned.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

public class StockKeyedInfo {
    public String key;
    public EQBasicStockInfo stockInfo;

    public StockKeyedInfo(String key){
        this.key = key;
    }

    public EQBasicStockInfo getStockInfo() {
        return stockInfo;
    }

    public String getKey() {
        return key;
    }

    public StockKeyedInfo(String key, EQBasicStockInfo stockInfo){
        this.key = key;
        this.stockInfo = stockInfo;
    }
}
