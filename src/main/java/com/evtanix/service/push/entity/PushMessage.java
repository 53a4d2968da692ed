/*
 * Carries one push message as plain public fields, readable through the PushMessageInfo getters
 * and passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * move the fields in one fixed order, and CREATOR rebuilds instances through that constructor.
 * Only result has a setter, so other fields are assigned directly, as the Huawei adapter does when
 * it converts its messages. toMessage hands back the same instance, since it is already the shared
 * form.
 */
package com.evtanix.service.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PushMessageInfo;

/**
 * 推送消息信息。
 */
public class PushMessage implements PushMessageInfo, Parcelable {


    /**
     * Platform tag, which the Huawei adapter sets to "rom_emui". It has no getter, so it is read
     * only through the field, toString or a parcel.
     */
    public String TYPE;//类型,厂商
    /**
     * messageid and msgid are separate fields with separate getters, getMessageId and getMsgId.
     * The Huawei adapter fills only msgid.
     */
    public String messageid;
    public boolean isArrivedMessage;
    public int messageType;
    public String content;
    public String alias;
    public String useraccount;
    public String topic;
    public int notifyType;
    public int notifyId;
    public boolean isNotified;
    public String description;
    public String title;
    public String category;
    public boolean isPassThrough;
    public String column;
    public String extension;
    public String msgid;
    public String creattime;
    public String contentview;
    public int result;
    public String stockCode;
    public String displayMode;
    public String fundLogin;

    /**
     * Leaves every field at its Java default (null, 0 or false) for callers that fill the fields
     * directly.
     */
    public PushMessage() {
    }

    public String getAlias() {
        return alias;
    }

    public String getCategory() {
        return category;
    }

    public String getColumn() {
        return column;
    }

    public String getContent() {
        return content;
    }

    public String getContentView() {
        return contentview;
    }

    public String getCreatTime() {
        return creattime;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    public String getExtension() {
        return extension;
    }

    public String getFundLogin() {
        return fundLogin;
    }

    public String getMessageId() {
        return messageid;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMsgId() {
        return msgid;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public int getResult() {
        return result;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public String getUserAccount() {
        return useraccount;
    }

    public boolean isArrivedMessage() {
        return isArrivedMessage;
    }

    public boolean isNotified() {
        return isNotified;
    }

    public boolean isPassThrough() {
        return isPassThrough;
    }

    /**
     * The only setter. result is also carried in the parcel as an int.
     */
    public void setResult(int result) {
        this.result = result;
    }


    @Override
    public String toString() {
        // result is printed inside quotes like the string fields even though it is an int, for
        // example result='0'.
        return "PushMessage{" +
                "TYPE='" + TYPE + '\'' +
                ", messageid='" + messageid + '\'' +
                ", isArrivedMessage=" + isArrivedMessage +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", alias='" + alias + '\'' +
                ", useraccount='" + useraccount + '\'' +
                ", topic='" + topic + '\'' +
                ", notifyType=" + notifyType +
                ", notifyId=" + notifyId +
                ", isNotified=" + isNotified +
                ", description='" + description + '\'' +
                ", title='" + title + '\'' +
                ", category='" + category + '\'' +
                ", isPassThrough=" + isPassThrough +
                ", column='" + column + '\'' +
                ", extension='" + extension + '\'' +
                ", msgid='" + msgid + '\'' +
                ", creattime='" + creattime + '\'' +
                ", contentview='" + contentview + '\'' +
                ", result='" + result + '\'' +
                ", stockCode='" + stockCode + '\'' +
                ", displayMode='" + displayMode + '\'' +
                ", fundLogin='" + fundLogin + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors among the contents, since every field is written as a
        // string, int or byte.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format and must match the read order in PushMessage(Parcel)
        // field for field, or every later field is read from the wrong position. A new field must
        // go at the same place in both methods.
        dest.writeString(this.TYPE);
        dest.writeString(this.messageid);
        // Booleans go out as one byte, 1 for true and 0 for false, and the reader counts any
        // non-zero byte as true.
        dest.writeByte(this.isArrivedMessage ? (byte) 1 : (byte) 0);
        dest.writeInt(this.messageType);
        dest.writeString(this.content);
        dest.writeString(this.alias);
        dest.writeString(this.useraccount);
        dest.writeString(this.topic);
        dest.writeInt(this.notifyType);
        dest.writeInt(this.notifyId);
        dest.writeByte(this.isNotified ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeString(this.title);
        dest.writeString(this.category);
        dest.writeByte(this.isPassThrough ? (byte) 1 : (byte) 0);
        dest.writeString(this.column);
        dest.writeString(this.extension);
        dest.writeString(this.msgid);
        dest.writeString(this.creattime);
        dest.writeString(this.contentview);
        dest.writeInt(this.result);
        dest.writeString(this.stockCode);
        dest.writeString(this.displayMode);
        dest.writeString(this.fundLogin);
    }

    /**
     * Rebuilds a message from a parcel made by writeToParcel, reading the same 24 fields in the
     * same order.
     */
    public PushMessage(Parcel in) {
        this.TYPE = in.readString();
        this.messageid = in.readString();
        this.isArrivedMessage = in.readByte() != 0;
        this.messageType = in.readInt();
        this.content = in.readString();
        this.alias = in.readString();
        this.useraccount = in.readString();
        this.topic = in.readString();
        this.notifyType = in.readInt();
        this.notifyId = in.readInt();
        this.isNotified = in.readByte() != 0;
        this.description = in.readString();
        this.title = in.readString();
        this.category = in.readString();
        this.isPassThrough = in.readByte() != 0;
        this.column = in.readString();
        this.extension = in.readString();
        this.msgid = in.readString();
        this.creattime = in.readString();
        this.contentview = in.readString();
        this.result = in.readInt();
        this.stockCode = in.readString();
        this.displayMode = in.readString();
        this.fundLogin = in.readString();
    }

    /**
     * Factory that Android uses to unparcel. createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an empty array of the given size.
     */
    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    /**
     * Returns this instance rather than a copy, so changes made through the result affect the
     * original.
     */
    @Override
    public PushMessage toMessage() {
        return this;
    }

}
