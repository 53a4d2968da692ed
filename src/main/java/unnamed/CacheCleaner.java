/*
 * Holds a mode constant and a clearData method that only fetches the security manager's context
 * and reports true; initActivity has an empty body.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;

import com.evtanix.securitylib.HXSecurityManager;

public class CacheCleaner {
    public static final int DEFAULT_MODE = 1;

    /**
     * @param keep  保留规则根据实际的mode计算
     * @param extra 暂时无用
     * @return 是否已经清理
     */
    @TargetApi(19)
    public boolean clearData(boolean keep, String extra) {

        HXSecurityManager.getInstance().getContext();
        return true;
    }

    public static void initActivity(Activity activity) {

    }
}
