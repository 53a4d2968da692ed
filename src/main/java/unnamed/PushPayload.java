/*
 * Describes one message delivered by a push platform and converts it into a PushMessage that can
 * travel in an Intent.
 */
package unnamed;

import com.evtanix.service.push.entity.PushMessage;

/**
 * 推送平台送达的一条消息，完整成员见 {@link PushMessageInfo}
 */
public interface PushPayload {

    String getMsgId();

    int getNotifyId();// 通知id

    String getTitle();

    String getDescription();

    String getExtension();

    boolean isPassThrough();// 是否透传消息

    PushMessage toMessage();// 转成可放入Intent的消息
}
