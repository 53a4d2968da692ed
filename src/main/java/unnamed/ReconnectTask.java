/*
 * Runnable that reconnects the client, rescheduling itself on the client's handler every 60000 ms
 * (60 seconds) for as long as isConnected() is false when it runs.
 */
package unnamed;

public class ReconnectTask implements Runnable {
    public final com.torsazo.android.common.internal.TorsazoApiClientImpl client;

    public ReconnectTask(com.torsazo.android.common.internal.TorsazoApiClientImpl paramApiClient) {
        this.client = paramApiClient;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The repost comes before connect(), so a retry is already queued. connect() is called on
        // every run, connected or not.
        if (!this.client.isConnected()) {
            this.client.mHandler.postDelayed(this, 60000L);
        }
        com.torsazo.log.Logger.log("TorsazoApiClientImpl", "Start resuming()");
        this.client.connect();
    }
}
