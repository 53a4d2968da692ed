package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkConnected(ConnectivityManager manager) {
        // manager must be non-null; no active network counts as disconnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info == null || !info.isConnected()) ? false : true;
    }
}
