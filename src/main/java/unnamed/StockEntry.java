/*
 * Pairs an index fixed by the constructor with an EQBasicStockInfo that stays null until
 * setStockInfo is called.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

public class StockEntry {

	public EQBasicStockInfo stockInfo = null;

	public int index;

	public StockEntry(int index) {
		this.index = index;
	}

	public void setStockInfo(EQBasicStockInfo stockInfo) {
		this.stockInfo = stockInfo;
	}

	public int getIndex() {
		return index;
	}

	public EQBasicStockInfo getStockInfo() {
		return stockInfo;
	}
}
