package unnamed;

import com.evtanix.common.net.NetWorkClientTask;

/**
 * Implementations get each received data packet together with the network task that asked for it.
 */
public interface DataReceiver2 {

    /**
     * type one
     */

    int typeFirst = 1;


    /**
     * type two
     */

    int typeSecond = 2;


    /**
     * 网络接收数据包
     *
     * @param stuffBaseStruct 数据包
     * @param task            相关请求网络任务
     */

    void receiveData(StuffBaseStruct stuffBaseStruct, NetWorkClientTask task);
}
