/*
 * Shows a push message as a system notification that opens the given intent when tapped.
 * showNotification picks the title and the notification id. buildNotification then assembles the
 * notification with icons, channel and a pending intent, taking icons and channel from IPush.
 * showNotification is synchronized, so the id counter advances one call at a time.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.evtanix.service.push.IPush;

/**
 * 推送处理
 * 只展示推送，点击后打开一个页面
 */
public class PushNotifier {

    public static final PushNotifier instance = new PushNotifier();

    public static PushNotifier getInstance() {
        return instance;
    }

    /**
     * Next fallback notification id; it advances on every call, even when the message supplies its
     * own id.
     */
    public static int notifyIdSeed = 100;

    /**
     * 显示推送信息
     * @param msg 消息
     * @param intent 点击通知后的intent
     */
    public static synchronized void showNotification(PushPayload msg, Intent intent) {

        IPush iPush = IPush.getInstance();

        Context context = iPush.getContext();

        int notifyId;
        String title = msg.getTitle();
        String body = msg.getDescription();

        if (TextUtils.isEmpty(title)) {
            title = IPush.getInstance().getPrefix();
        }

        // A nonzero numeric msgId wins, so "42" gives 42, and an empty msgId keeps the counter
        // value. A non-numeric msgId falls back to getNotifyId when that is nonzero, otherwise the
        // counter value stays.
        notifyId = notifyIdSeed;
        notifyIdSeed++;
        int msgNotifyId = 0;
        try {

            msgNotifyId = msg.getNotifyId();
            String msgId = msg.getMsgId();

            int id = 0;
            if (!TextUtils.isEmpty(msgId)) {
                id = Integer.valueOf(msgId);
            }
            if (id != 0) {
                notifyId = id;
            }

        } catch (NumberFormatException e) {
            // 消息id无法解析时，优先使用消息自带的通知id
            if (msgNotifyId != 0) {
                notifyId = msgNotifyId;
            }
            e.printStackTrace();
        }

        Notification notification = buildNotification(intent, iPush, context, title, body, notifyId);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id that is already on screen replaces that notification instead of
        // adding a new one.
        nm.notify(notifyId, notification);

    }

    public static Notification buildNotification(Intent intent, IPush iPush, Context context, String title, String body, int notifyId) {
        // The notify id doubles as the request code, so each notification id gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of one that already exists for
        // that id.
        PendingIntent pt = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // 设置标题
        builder.setContentTitle(title);

        // 设置内容
        builder.setContentText(body);

        // 设置小图标，在状态栏显示
        builder.setSmallIcon(iPush.getNotifyIcon());

        // 设置大图标，展开后的大图标
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iPush.getBigIcon()));

        builder.setWhen(System.currentTimeMillis());

        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        builder.setAutoCancel(true);

        // 设置大文本样式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }


        // A channel is set only on Android O and later, and only when IPush names one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&!TextUtils.isEmpty(iPush.getNotifyChannel())){
            builder.setChannelId(iPush.getNotifyChannel());
        }
        // 跳转页面
        builder.setContentIntent(pt);

        return builder.build();
    }
}
