/*
 * Presenter contract with a stock request call, a flag notification and a destroy call.
 */
package unnamed;

public interface StockTypePresenter {

    void request(com.evtanix.app.event.struct.EQBasicStockInfo info);

    void notifyStockFlag(String flag);

    void destroy();
}
