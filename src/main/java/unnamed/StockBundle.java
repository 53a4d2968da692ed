/*
 * Mutable holder for one stock: its code, name, type and basic info, plus optional maps of
 * WeituoAccount2 lists grouped by integer key, IndexedLabel entries by id, and free-form extras.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bundle to store stock info stock name stock code and some extra information.
 */

public class StockBundle {
    public String stockCode;
    public String stockName;
    public int stockType;
    public EQBasicStockInfo stockInfo;
    public Map<Integer, List<WeituoAccount2>> itemsByType;
    public Map<Integer, IndexedLabel> indicatorMap;
    public Map<String, Object> extras;

    /**
     * Only type and info are set here; code, name and all three maps stay null until their setters
     * run.
     */
    public StockBundle(int stockType,
                       EQBasicStockInfo stockInfo) {
        this.stockType = stockType;
        this.stockInfo = stockInfo;
    }

    public void setExtras(Map<String, Object> extras) {
        // Stores the given map reference itself; getExtras returns that same map.
        this.extras = extras;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public int getStockType() {
        return stockType;
    }

    public EQBasicStockInfo getStockInfo() {
        return stockInfo;
    }

    public Map<Integer, List<WeituoAccount2>> getItemsByType() {
        return itemsByType;
    }

    /**
     * Returns null when no indicator was ever put, or when the id has no entry.
     */
    public IndexedLabel getIndicator(Integer id) {
        if (indicatorMap == null) {
            return null;
        }
        return indicatorMap.get(id);
    }

    /**
     * Replaces the whole map reference rather than merging.
     */
    public void setItemsByType(Map<Integer, List<WeituoAccount2>> itemsByType) {
        this.itemsByType = itemsByType;
    }

    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void putIndicator(Integer indicatorStockType, IndexedLabel indexedLabel) {
        // The map is created on the first put, so getIndicator must handle a null map.
        if (indicatorMap == null){
            indicatorMap = new HashMap<>();
        }
        indicatorMap.put(indicatorStockType, indexedLabel);
    }

}
