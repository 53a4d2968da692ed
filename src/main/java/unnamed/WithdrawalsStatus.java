/*
 * Holds a withdrawal status label and whether the action is enabled.
 */
package unnamed;

public class WithdrawalsStatus {
    /**
     * 不支持时为false,可点击为true
     */
    public boolean enabled = false;
    /**
     * 提款的状态
     */
    public String label;
}
