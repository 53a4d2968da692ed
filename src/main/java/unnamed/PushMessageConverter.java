/*
 * Singleton whose static toPushMessage delegates to the message's own toMessage().
 */
package unnamed;

import com.evtanix.service.push.entity.PushMessage;

public class PushMessageConverter {

    public static final PushMessageConverter INSTANCE = new PushMessageConverter();

    public static PushMessageConverter getInstance() {
        return INSTANCE;
    }

    public static PushMessage toPushMessage(PushMessageInfo message) {
        return message.toMessage();
    }

}
