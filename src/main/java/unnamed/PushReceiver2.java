/*
 * Base class for push receivers. Subclasses implement four parse callbacks for errors,
 * notification clicks, push responses and registration results. This class shows notifications and
 * reports when a message is received or read: postReceived and postRead each build an intent whose
 * action extra names the event and whose id extra carries the message id. They then start the
 * message-handle service with BasicPushStack's static context. The dispatcher is kept for
 * subclasses and can be replaced.
 */
package unnamed;

import android.content.Intent;

import com.evtanix.service.push.IPushMessageHandleService;
import com.evtanix.service.push.toolbox.BasicPushStack;

public abstract class PushReceiver2 {
    public ObservableEventSource dispatcher;

    public abstract void parseErrorMessge(CommandResult commandResult);

    public abstract void parseNotificationMessageClicked(PushPayload pushMessage);

    public abstract void parsePushResponse(PushPayload pushMessage);

    public abstract void parseReceiveRegisterResult(CommandResult commandResult);

    public PushReceiver2(ObservableEventSource dispatch) {
        this.dispatcher = dispatch;
    }

    public void notification(PushPayload message, Intent intent) {
        PushNotifier.showNotification(message, intent);
    }

    public void postReceived(String msgId) {
        // The intent gets no component or action of its own; the event is carried only in the
        // extras passed to startMessageHandleService.
        Intent intent = new Intent();
        intent.putExtra("com.evtanix.push.action", "com.evtanix.action.post.received");
        intent.putExtra("com.evtanix.action.post.msg.id", msgId);
        // Relies on BasicPushStack.mContext having been set before this call.
        IPushMessageHandleService.startMessageHandleService(BasicPushStack.mContext, intent);
    }

    public void postRead(String msgId) {
        Intent intent = new Intent();
        intent.putExtra("com.evtanix.push.action", "com.evtanix.action.post.read");
        intent.putExtra("com.evtanix.action.post.msg.id", msgId);
        IPushMessageHandleService.startMessageHandleService(BasicPushStack.mContext, intent);
    }

    public void setReceiveDispatcher(ObservableEventSource dispatcher2) {
        this.dispatcher = dispatcher2;
    }
}
