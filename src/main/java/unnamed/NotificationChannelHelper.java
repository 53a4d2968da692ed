/*
 * Two static shortcuts that both return NotificationChannelUtil's default channel id, which also
 * creates the channel on Android 8.0 and later when it is missing.
 */
package unnamed;

/**
 * 应用通知渠道的id（渠道由NotificationChannelUtil创建）
 */
public class NotificationChannelHelper {

    private NotificationChannelHelper() {
    }

    public static String getChannelId() {
        return NotificationChannelUtil.getDefaultChannelId();
    }

    public static String getDefaultChannelId() {
        return NotificationChannelUtil.getDefaultChannelId();
    }
}
