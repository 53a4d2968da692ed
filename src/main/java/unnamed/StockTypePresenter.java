package unnamed;

public interface StockTypePresenter {

    void notifyStockFlag(String flag);
}
