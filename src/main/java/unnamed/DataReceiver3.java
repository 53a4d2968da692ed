package unnamed;

import com.evtanix.common.net.NetWorkClientTask;

/**
 * Receives network client tasks.
 */
public interface DataReceiver3 {

    /**
     * Adds a network client task.
     */
    void addNetWorkClientTask(NetWorkClientTask netWorkClientTask);

}
