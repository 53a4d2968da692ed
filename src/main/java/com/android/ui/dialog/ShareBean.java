/*
 * Holds one entry of a share list: a display name, an icon resource id and a ShareType, with plain
 * getters and setters. It can travel as Serializable or as Parcelable. In the Parcel form,
 * writeToParcel writes the name, then the icon as an int, then the enum by its name, and CREATOR
 * rebuilds the object through the Parcel constructor.
 */
package com.android.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 分享列表item
 */
public class ShareBean implements Serializable, Parcelable {

    public String shareName;
    public int shareIco;
    public ShareBean.ShareType shareType;

    public ShareBean() {
    }

    public ShareBean(String shareName, int shareIco, ShareBean.ShareType shareType) {
        this.shareName = shareName;
        this.shareIco = shareIco;
        this.shareType = shareType;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: name, icon, then type.
     */
    public ShareBean(Parcel in) {
        shareName = in.readString();
        shareIco = in.readInt();
        String type = in.readString();
        // A null type round-trips as null, while a name that matches no ShareType constant makes
        // valueOf throw IllegalArgumentException.
        shareType = type == null ? null : ShareType.valueOf(type);
    }

    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    public int getShareIco() {
        return shareIco;
    }

    public String getShareName() {
        return shareName;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareIco(int shareIco) {
        this.shareIco = shareIco;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public void setShareType(ShareBean.ShareType shareType) {
        this.shareType = shareType;
    }

    public enum ShareType {
        Wechat, WechatMoments, QQ, PlayBill
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareName);
        dest.writeInt(shareIco);
        // The enum is stored by its constant name, so renaming or removing a constant stops such a
        // parcel from being read back.
        dest.writeString(shareType == null ? null : shareType.name());
    }

}
