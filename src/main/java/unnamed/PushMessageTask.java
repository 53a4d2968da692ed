package unnamed;

import com.torsazo.android.push.PushListenerService;

/**
 * Runnable, so delivery can be posted elsewhere. run() passes message and notifyFlag unchanged to
 * onPushMessage on the binder's service.
 */
public class PushMessageTask implements Runnable {
    public final PushListenerService.Binder binder;
    public final String message;
    public final boolean notifyFlag;

    public PushMessageTask(PushListenerService.Binder binder, String message, boolean notifyFlag) {
        this.binder = binder;
        this.message = message;
        this.notifyFlag = notifyFlag;
    }

    public void run() {
        this.binder.getService().onPushMessage(this.message, this.notifyFlag);
    }
}
