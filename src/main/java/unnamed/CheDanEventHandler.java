/*
 * Callback contract that is given a WithdrawalsStatus each time it is notified.
 */
package unnamed;

public interface CheDanEventHandler {

    /**
     * 可撤委托状态通知
     * @param withdrawalsStatus
     */
    void notifyWithdrawablsStatus(WithdrawalsStatus withdrawalsStatus);
}
