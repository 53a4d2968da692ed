/*
 * Provides the app's single default notification channel and creates it when it is first needed.
 * getDefaultChannel looks up the channel and, only if it is missing, creates it with the app label
 * as its name and default importance. getDefaultChannelId and getChannelId run that check first
 * and then return the fixed id, even when no channel could be made.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.evtanix.plat.android.HexinApplication;

/**
 * 应用的通知渠道：Android 8.0起通知要指定渠道，第一次取用时创建
 */
public class NotificationChannelUtil {

    /** 默认渠道的id */
    public static final String DEFAULT_CHANNEL_ID = "default";

    private NotificationChannelUtil() {
    }

    /**
     * 取得默认渠道，没有时创建；8.0以下系统没有渠道，返回null
     */
    public static NotificationChannel getDefaultChannel() {
        // Channels exist only from API 26 (O) onward, so older systems get null here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        Context context = HexinApplication.getHxApplication();
        if (context == null) {
            return null;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return null;
        }
        NotificationChannel channel = manager.getNotificationChannel(DEFAULT_CHANNEL_ID);
        // Looking up first means the channel is built only once; later calls return the existing
        // channel, including any settings the user has changed.
        if (channel == null) {
            // The channel name is the app label as the package manager reports it.
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            channel = new NotificationChannel(DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        return channel;
    }

    /**
     * 默认渠道的id（确保渠道已创建）
     */
    public static String getDefaultChannelId() {
        getDefaultChannel();
        // The id is returned even when getDefaultChannel produced nothing, such as below 8.0 or
        // without a context.
        return DEFAULT_CHANNEL_ID;
    }

    public static String getChannelId() {
        return getDefaultChannelId();
    }
}
