/*
 * Callback with one method that receives data as an untyped Object.
 */
package unnamed;

public interface DataReceiver4 {

    void receiveData(Object data);
}
