/*
 * Lets a page open the buy or sell screen and scan an order's withdrawal status.
 */
package unnamed;

public interface WithdrawalsScannable {

    void goToTransactionPage(boolean isBuy, String orderBs);

    void scanWithdrawalsStatus(CheDanEventHandler withdrawalsScheduler, String contractNo, String stockCode);
}
