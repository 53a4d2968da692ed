/*
 * Gives app-wide access to which information API version to use, and attaches an access key to
 * request URLs. getInstance creates one shared instance with double-checked locking and keeps the
 * Context from its first call only. The other methods read resources through that stored Context,
 * so getInstance must run before them.
 */
package unnamed;

import android.content.Context;

import com.evtanix.app.QsConfigManager;
import com.evtanix.plat.android.R;

public class ZixunVersionManager {
    public static Context appContext;
    public static volatile ZixunVersionManager instance;

    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;

    public ZixunVersionManager() {
    }

    public static ZixunVersionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ZixunVersionManager.class) {
                if (instance == null) {
                    appContext = context;
                    instance = new ZixunVersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * The v3 config flag takes priority over the v2 resource flag; with neither set, version 1 is
     * used.
     */
    public int getZixunApiVersion() {
        if (QsConfigManager.getInstance().isZixunUseV3()) {
            return VERSION_3;
        }
        if (appContext.getResources().getBoolean(R.bool.use_v2_information_interface)) {
            return VERSION_2;
        }
        return VERSION_1;
    }

    /**
     * Always adds "&accessKey=", so the url is expected to already carry a query string.
     */
    public String appendAccessKey(String url) {
        StringBuilder sb = new StringBuilder().append(url).append("&accessKey=")
                .append(appContext.getResources().getString(R.string.zixun_filter_qs_accesskey));
        return sb.toString();
    }
}
