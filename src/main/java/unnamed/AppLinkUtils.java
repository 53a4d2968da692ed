/*
 * Reads app-link data that arrives as a nested Bundle under al_applink_data in an Intent, and
 * reports incoming navigations as local broadcasts. getAppLinkExtras and getTargetUrl both start
 * from getAppLinkData. handleAppLink resolves the target URL and, when one exists, sends an
 * al_nav_in event through AppLinkEvents.send, which itself calls getTargetUrl to put the URL into
 * the event arguments.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class AppLinkUtils {
    public static final String APPLINK_DATA_KEY = "al_applink_data";
    public static final String EXTRAS_KEY = "extras";
    public static final String TARGET_URL_KEY = "target_url";

    public static Bundle getAppLinkData(Intent intent) {
        return intent.getBundleExtra(APPLINK_DATA_KEY);
    }

    public static Bundle getAppLinkExtras(Intent intent) {
        Bundle appLinkData = getAppLinkData(intent);
        if (appLinkData == null) {
            return null;
        }
        return appLinkData.getBundle(EXTRAS_KEY);
    }

    /**
     * Prefers the target_url string from the app-link bundle and falls back to the Intent's own
     * data URI when the bundle or that key is missing, so a plain deep link still yields a URI.
     */
    public static Uri getTargetUrl(Intent intent) {
        String targetUrl;
        Bundle appLinkData = getAppLinkData(intent);
        if (appLinkData != null && (targetUrl = appLinkData.getString(TARGET_URL_KEY)) != null) {
            return Uri.parse(targetUrl);
        }
        return intent.getData();
    }

    /**
     * Unlike getTargetUrl there is no fallback here: without a target_url in the app-link bundle
     * it returns null and sends no event.
     */
    public static Uri handleAppLink(Context activity, Intent intent) {
        Bundle appLinkData = getAppLinkData(intent);
        if (appLinkData != null) {
            String targetUrl = appLinkData.getString(TARGET_URL_KEY);
            if (targetUrl != null) {
                AppLinkEvents.send(activity, "al_nav_in", intent, null);
                return Uri.parse(targetUrl);
            }
            return null;
        }
        return null;
    }
    /**
     * 应用链接事件：以本地广播发出，事件名与参数放在 Bundle 里
     */
    public static final class AppLinkEvents {
        public static final String EVENT_NOTIFICATION_NAME = "com.parse.bolts.measurement_event";
        public static final String EVENT_NAME_KEY = "event_name";
        public static final String EVENT_ARGS_KEY = "event_args";

        public static void send(Context context, String name, Intent intent, java.util.Map<String, String> extraLoggingData) {
            Bundle args = new Bundle();
            if (intent != null) {
                Uri target = getTargetUrl(intent);
                if (target != null) {
                    args.putString(TARGET_URL_KEY, target.toString());
                }
            }
            // Extra entries are written after target_url, so an extra whose key is target_url
            // replaces the URL taken from the intent.
            if (extraLoggingData != null) {
                for (java.util.Map.Entry<String, String> entry : extraLoggingData.entrySet()) {
                    args.putString(entry.getKey(), entry.getValue());
                }
            }
            Intent event = new Intent(EVENT_NOTIFICATION_NAME);
            event.putExtra(EVENT_NAME_KEY, name);
            event.putExtra(EVENT_ARGS_KEY, args);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(event);
        }
    }
}
