/*
 * Posts push messages as system notifications. showNotification takes a fresh id from a shared
 * counter under the class lock, builds the notification with buildNotification, and posts it under
 * the "PushMessage" tag. Icons come from the push callbacks when they are registered, and the
 * large icon is drawn into a Bitmap by loadIconBitmap.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evtanix.android.push.R;
import com.evtanix.push.optimize.ContextHolder;

/**
 * 通知帮助类，用于通知栏通知<br/>
 * <p>
 */
public final class NotificationHelper {

    /**
     * Next id to use, starting at 100; only showNotification advances it, under the class lock.
     */
    public static int notificationId = 100;

    public synchronized static void showNotification(PushMessage2 data, Intent intent) {
        String title = data.getTitle();
        String text = data.getDescription();
        if (TextUtils.isEmpty(title)) {
            title = "提示信息";
        }
        // Post-increment: the first message gets 100 and the next gets 101, so earlier
        // notifications are not replaced.
        int currentId = notificationId++;
        Notification notification = buildNotification(intent, title, text, currentId);
        NotificationManager nm = (NotificationManager) ContextHolder.getContext().getSystemService("notification");
        // A null manager skips posting, but the id has already been consumed.
        if (nm != null) {
            nm.notify("PushMessage", currentId, notification);
        }
    }

    public static Notification buildNotification(Intent intent, String title, String text, int notificationId){
        int smallIcon = R.drawable.icon;
        int largeIcon = R.drawable.icon;
        // Without registered callbacks both icons stay the default drawable. Otherwise the values
        // returned by getTimeout and getFlags are used as the small and large icon resource ids.
        PushManager.PushOptions callBackPush = PushManager4.getInstance().getPushCallbacks();
        if (callBackPush != null) {
            smallIcon = callBackPush.getTimeout();
            largeIcon = callBackPush.getFlags();
        }
        // The notification id doubles as the request code, so with FLAG_UPDATE_CURRENT each
        // notification keeps its own PendingIntent instead of overwriting another's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(ContextHolder.getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The package name serves as the channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextHolder.getContext(), ContextHolder.getContext().getPackageName());
        builder.setContentTitle(title);
        builder.setContentText(text);  //设置通知的内容
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(loadIconBitmap(largeIcon));
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);  //向通知添加声音、闪灯和振动效果
        builder.setAutoCancel(true); //点击后通知自动消失
        // BigTextStyle lets long descriptions expand; it is added only on API 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        }
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    public static Bitmap loadIconBitmap(@DrawableRes int iconId) {
        // Draws the drawable at its intrinsic size onto a new ARGB_8888 bitmap.
        Drawable d = ContextCompat.getDrawable(ContextHolder.getContext(), iconId);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(),
                d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);
        return bitmap;
    }
}
