/*
 * Holds one push message and its show-notification flag and hands both to
 * PushListenerService.onPushMessage when run, so that call happens on whichever thread executes
 * this Runnable.
 */
package unnamed;

import com.torsazo.android.push.PushListenerService;

public class PushMessageRunnable implements Runnable {
    public final String message;
    public final PushListenerService pushService;
    public final boolean showNotification;

    public PushMessageRunnable(PushListenerService pushListenerService, String str, boolean z) {
        this.pushService = pushListenerService;
        this.message = str;
        this.showNotification = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.pushService.onPushMessage(this.message, this.showNotification);
    }
}
