package unnamed;

import com.evtanix.service.push.entity.PushMessage;

/**
 * 推送平台送达的一条消息
 */
public interface PushPayload {

    String getMsgId();

    String getExtension();

    boolean isPassThrough();// 是否透传消息

    PushMessage toMessage();// 转成可放入Intent的消息
}
