/*
 * Single-method callback that receives an int oid with its TradeActionParams.
 */
package unnamed;

public interface EventActionListener {

    public void onEventAction(int oid, TradeActionParams actionParams);

}
