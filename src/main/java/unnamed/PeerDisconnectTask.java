package unnamed;

import com.torsazo.android.wearable.WearableListenerService;
import com.torsazo.android.wearable.internal.NodeHolder;

/**
 * When run, passes the peer to onPeerDisconnected on binder.service, so the call can be posted to
 * another thread.
 */
public class PeerDisconnectTask implements Runnable {
    public final WearableListenerService.Binder binder;
    public final NodeHolder peer;

    public PeerDisconnectTask(WearableListenerService.Binder binder, NodeHolder peer) {
        this.binder = binder;
        this.peer = peer;
    }

    @Override
    public void run() {
        this.binder.service.onPeerDisconnected(peer);
    }
}
