/*
 * Callback for arriving data; the boolean is passed as isCache.
 */
package unnamed;

public interface DataArriveListener {

    void notifyDataArrive(boolean isCache);
}
