/*
 * An event record with a name, a code and extra data that can be passed through a Parcel.
 * writeToParcel and the Parcel constructor use the same field order, so a new field must be added
 * to both at the same position.
 */
package com.evtanix.util.ums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个统计事件：事件名称、事件编号和附加数据
 */
public class UmsEvent implements Parcelable {

    public String name;
    public String code;
    public String extData;

    /**
     * @param name 事件名称
     * @param code 事件编号
     */
    public UmsEvent(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * @param code    事件编号
     * @param name    事件名称
     * @param extData 附加数据
     */
    public UmsEvent(String code, String name, String extData) {
        this.code = code;
        this.name = name;
        this.extData = extData;
    }

    protected UmsEvent(Parcel in) {
        name = in.readString();
        code = in.readString();
        extData = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getExtData() {
        return extData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(extData);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    public static final Creator<UmsEvent> CREATOR = new Creator<UmsEvent>() {
        @Override
        public UmsEvent createFromParcel(Parcel in) {
            return new UmsEvent(in);
        }

        @Override
        public UmsEvent[] newArray(int size) {
            return new UmsEvent[size];
        }
    };
}
