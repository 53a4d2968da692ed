/*
 * Asks NetWorkDispatcher.createClient(1) for a data receiver and returns it as a
 * ChicangNetWorkClient, or null when the created object is of another type.
 */
package unnamed;

import com.evtanix.android.weituo.flashorder.chicang.ChicangNetWorkClient;

public class ChicangClientProvider {


    /**
     * 获取ChicangClient对象
     * @return ChicangClient对象
     */
    public static ChicangNetWorkClient getChicangClient(int runTimeSecurity) {
        DataReceiver dataReceiver = NetWorkDispatcher.createClient(1);
        if (dataReceiver instanceof ChicangNetWorkClient) {
            return (ChicangNetWorkClient) dataReceiver;
        }
        return null;
    }
}
