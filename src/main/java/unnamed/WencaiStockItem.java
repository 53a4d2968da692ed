/*
 * One wencai result item, whose data list holds the selected stocks as StockInfo2 entries.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 问财选股应答中的一项，data 为选出的股票
 */
public class WencaiStockItem {

    public ArrayList<StockInfo2> data;
}
