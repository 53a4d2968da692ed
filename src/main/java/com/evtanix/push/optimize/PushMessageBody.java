/*
 * Extends Message with the app channel's column, extension, view, result and stock fields. Reading
 * and writing both call super first, so the base fields come first in the Parcel and these six
 * follow in the same order in both methods. A new field has to be added at the same position in
 * both.
 */
package com.evtanix.push.optimize;

import android.os.Parcel;

/** A push of the app's own channel: the common {@link Message} plus the app's columns and stock. */
public class PushMessageBody extends Message {

    public String column;
    public String columnName;
    public String extension;
    public String contentView;
    public int result;
    public String stockCode;

    public PushMessageBody() {
    }

    protected PushMessageBody(Parcel in) {
        super(in);
        column = in.readString();
        columnName = in.readString();
        extension = in.readString();
        contentView = in.readString();
        result = in.readInt();
        stockCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(column);
        dest.writeString(columnName);
        dest.writeString(extension);
        dest.writeString(contentView);
        dest.writeInt(result);
        dest.writeString(stockCode);
    }

    /**
     * Hides Message.CREATOR, so unparcelling as PushMessageBody restores the extra fields too.
     */
    public static final Creator<PushMessageBody> CREATOR = new Creator<PushMessageBody>() {
        @Override
        public PushMessageBody createFromParcel(Parcel in) {
            return new PushMessageBody(in);
        }

        @Override
        public PushMessageBody[] newArray(int size) {
            return new PushMessageBody[size];
        }
    };
}
