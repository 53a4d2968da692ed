/*
 * Describes one kind of API client by pairing a factory that builds it with a key typed to the
 * same client. ApiClient is the lifecycle a built client must offer: connect, disconnect,
 * connection state and its Looper. ClientFactory.build takes a Context, a Looper and the two
 * connection callbacks, and the factory also reports a priority.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.torsazo.android.common.api.TorsazoApiClient;

public class ApiClientSpec {
    public final ClientFactory<?> clientFactory;
    public final ClientKey<?> clientKey;

    public static abstract interface ApiClient {
        public abstract void connect();

        public abstract void disconnect();

        public abstract boolean isConnected();

        public abstract Looper getLooper();
    }

    /**
     * The shared type parameter C ties the factory and the key to one client type, which the
     * wildcard fields no longer express.
     */
    public <C extends ApiClient> ApiClientSpec(ClientFactory<C> clientFactory, ClientKey<C> clientKey) {
        this.clientFactory = clientFactory;
        this.clientKey = clientKey;
    }

    public ClientFactory<?> getClientFactory() {
        return this.clientFactory;
    }

    public ClientKey<?> getClientKey() {
        return this.clientKey;
    }

    public static abstract interface ClientFactory<T extends ApiClient> {
        public abstract T build(Context context, Looper looper,
                                TorsazoApiClient.ConnectionCallbacks connectionCallbacks,
                                TorsazoApiClient.OnConnectionFailedListener connectionFailedListener);

        public abstract int getPriority();
    }

    public static final class ClientKey<C extends ApiClient> {
    }
}
