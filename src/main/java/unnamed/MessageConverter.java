/*
 * Non-instantiable helper that turns a push payload into a Parcelable through the payload's own
 * toMessage.
 */
package unnamed;

import android.os.Parcelable;

/**
 * 推送消息转成可放入Intent的形式
 */
public class MessageConverter {

    private MessageConverter() {
    }

    public static Parcelable toParcelable(PushPayload payload) {
        return payload.toMessage();
    }
}
