/*
 * Callback with a single method that receives an int frame id.
 */
package unnamed;

public interface SwitchCallback {

    void onSwitchCallBack(int framdId);
}
