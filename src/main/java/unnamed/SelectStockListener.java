package unnamed;

public interface SelectStockListener {

    void notifySelectStock(StockInfo stockInfo);
}
