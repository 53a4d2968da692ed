/*
 * Carries one received push message as public fields and flattens it to and from a Parcel so it
 * can travel in an Intent extra. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. PushMessageBody appends its own fields after these, so this order is
 * shared with the subclass and must not change on one side only.
 */
package com.evtanix.push.optimize;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received push message in the form that can travel in an Intent
 * ({@code "com.evtanix.push.extra.push"}).
 */
public class Message implements Parcelable {

    public String source;
    public String msgId;
    public String title;
    public String description;
    public String content;
    public boolean passThrough;
    public String createTime;

    public Message() {
    }

    protected Message(Parcel in) {
        source = in.readString();
        msgId = in.readString();
        title = in.readString();
        description = in.readString();
        content = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        passThrough = in.readByte() != 0;
        createTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(msgId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(content);
        dest.writeByte((byte) (passThrough ? 1 : 0));
        dest.writeString(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this to rebuild a Message from a Parcel; subclasses declare their own
     * CREATOR so the right type is rebuilt.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public String toString() {
        return "Message{source=" + source + ", msgId=" + msgId + ", title=" + title + ", content=" + content + "}";
    }
}
