/*
 * Runs on its own thread to report through the callback whether any wearable node is currently
 * reachable. It connects a Play services client for the Wearable API, then asks for connected
 * nodes, bounding each wait at two seconds; every exit path disconnects the client before
 * reporting one boolean.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.torsazo.android.common.TorsazoApiManager;

import java.util.concurrent.TimeUnit;

public class WearableConnectionCheck extends Thread {
    public final TorsazoApiManager apiManager;
    public final Context context;
    public final TorsazoApiManager.WearConnectionCallback callback;

    public WearableConnectionCheck(TorsazoApiManager manager, Context context, TorsazoApiManager.WearConnectionCallback callback) {
        this.apiManager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        GoogleApiClient client = new GoogleApiClient.Builder(this.context)
                .addApi(Wearable.API)
                .build();

        // A timeout leaves the client unconnected, which the check below turns into a false
        // result.
        client.blockingConnect(2000, TimeUnit.MILLISECONDS);

        if (!client.isConnected()) {
            client.disconnect();
            this.callback.onResult(false);
            return;
        }

        // If the wait times out, the returned status is not a success, so this also reports false.
        NodeApi.GetConnectedNodesResult checkResult = Wearable.NodeApi.getConnectedNodes(client).await(2000, TimeUnit.MILLISECONDS);
        if (!checkResult.getStatus().isSuccess()) {
            client.disconnect();
            this.callback.onResult(false);
            return;
        }

        client.disconnect();
        // An empty node list reports false; one or more nodes reports true.
        this.callback.onResult(!checkResult.getNodes().isEmpty());
    }
}
