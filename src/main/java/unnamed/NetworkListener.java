package unnamed;

import com.evtanix.umsnet.detector.NetType;

/**
 * Monitor the network connectivity and send specific callback events.
 */
public interface NetworkListener {

    /**
     * Invoked when the network is connected.
     *
     * @param netType Type of network
     */
    void onNetConnected(NetType netType);

    /**
     * Invoked when the network connection is interrupted.
     */
    void onNetDisconnected();
}
