// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, served by no registry). The Mi push service is not
// reached from this build: a push message, as a receiver would get it.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * No constructor or setter fills these fields in this stub, so every getter gives null, 0 or false
 * and getExtra an empty map; the Mi push SDK's message has setters and carries what the push
 * service sent.
 */
public class MiPushMessage {

    private String messageId;
    private int messageType;
    private String content;
    private String alias;
    private String topic;
    private String userAccount;
    private int passThrough;
    private int notifyType;
    private int notifyId;
    private boolean isNotified;
    private String description;
    private String title;
    private String category;
    private boolean arrived;
    private final Map<String, String> extra = new HashMap<String, String>();

    public String getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }

    public String getAlias() {
        return alias;
    }

    public String getTopic() {
        return topic;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public boolean isNotified() {
        return isNotified;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public boolean isArrivedMessage() {
        return arrived;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "},passThrough={" + passThrough + "},alias={" + alias + "},topic={"
                + topic + "},userAccount={" + userAccount + "},content={" + content + "},description={"
                + description + "},title={" + title + "},isNotified={" + isNotified + "},notifyId={" + notifyId
                + "},notifyType={" + notifyType + "},category={" + category + "},extra={" + extra + "}";
    }
}
