package unnamed;

import com.torsazo.android.wearable.WearableListenerService;
import com.torsazo.android.wearable.internal.MessageEventHolder;

public class MessageDispatchTask implements Runnable {
    public final WearableListenerService.Binder mListenerBinder;
    public final MessageEventHolder mMessageEventHolder;

    public MessageDispatchTask(WearableListenerService.Binder binder, MessageEventHolder messageEventHolder) {
        mListenerBinder = binder;
        mMessageEventHolder = messageEventHolder;
    }

    @Override
    public void run() {
        // Forwards the held message event through the binder's field service, on whichever thread runs
        // this task.
        this.mListenerBinder.service.onMessageReceived(this.mMessageEventHolder);
    }
}
