/*
 * Reads a push vendor's app id and app key from the application's manifest meta-data and wraps
 * them in a PushKey.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evtanix.service.push.entity.PushKey;
import com.evtanix.service.push.log.Timber;

public class PushKeyProvider {

    public static PushKey getMiuiPushKey(Context context) {//小米push
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and then both values stay
            // null.
            String appId = appInfo.metaData == null ? null : appInfo.metaData.getString("com.xiaomi.mipush.sdk.appid");
            String appKey = appInfo.metaData == null ? null : appInfo.metaData.getString("com.xiaomi.mipush.sdk.appkey");
            // Missing values are only logged; the PushKey is still built with them, possibly null
            // or empty.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                Timber.w("appid为空 || appkey为空");
            }
            return new PushKey(PushKey.VENDOR.MIUI, appId, appKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws NameNotFoundException.
        return null;
    }
}
