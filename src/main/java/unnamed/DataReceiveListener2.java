/*
 * Callback that receives an int code together with an arbitrary object.
 */
package unnamed;

public interface DataReceiveListener2 {

    void onDataHandleReceive(int code,Object object);
}
