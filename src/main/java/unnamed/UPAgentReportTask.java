/*
 * Runnable that forwards an event id, name and extras map, as a message with what value 4, to the
 * handler from UPAgentHandler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.unionpay.sdk.UPAgent;

import java.util.Map;

public final class UPAgentReportTask implements Runnable {
    public final String eventId;

    public UPAgentReportTask(String eventId, String eventName, Map extras) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.extras = extras;
    }

    public final String eventName;
    public final Map extras;

    @Override
    public final void run() {
        try {
            // When UPAgent.k() returns false, nothing is posted. Any Throwable from building or
            // sending the message is caught and dropped, so run never throws to its caller.
            if (!UPAgent.k())
                return;
            UPAgent.a_2 event = new UPAgent.a_2();
            event.a = eventId;
            event.b = eventName;
            event.g = extras;
            Handler handler = UPAgentHandler.getHandler();
            Message message = Message.obtain(handler, 4, event);
            handler.sendMessage(message);
        } catch (Throwable e) {
        }
    }
}
