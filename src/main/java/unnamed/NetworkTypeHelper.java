/*
 * Forwards to NetworkUtils3.resolveApnType to refine a network type from its NetworkInfo and a
 * Context; the private constructor leaves only the static call.
 */
package unnamed;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * 细分移动网络的类型（见NetworkUtils3.resolveApnType）
 */
public class NetworkTypeHelper {

    private NetworkTypeHelper() {
    }

    public static int resolveNetworkType(int networkType, NetworkInfo networkInfo, Context context) {
        return NetworkUtils3.resolveApnType(networkType, networkInfo, context);
    }
}
