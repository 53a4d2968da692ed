/*
 * Parcelable value object holding one share: type, title, text, link, local image path and extra
 * strings. Both argument constructors leave bitmapPath null when given an empty path, and
 * getBitmap turns a null or empty path into the default thumbnail. The parcel form carries eight
 * fields in a fixed order; shareContentFriends and mCbasObj are not written, so a copy rebuilt
 * from a parcel has them null.
 */
package com.evtanix.android.component.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.Logger2;

public class ShareHXDataModel implements Parcelable{
    public static final String TAG = "ShareHXDataModel";
    public int shareType;
    public String shareTitle;
    public String shareContent;
    public String url;
    public String bitmapPath;
    public String expand;
    public String actionKey;
    public String jumpFlag;
    /**
     * Kept only in memory; it is not written to the parcel.
     */
    public String mCbasObj;

    /**
     * 微信朋友圈、微信好友差异化的分享内容
     */
    public String shareContentFriends;

    public String getmCbasObj() {
        return mCbasObj;
    }

    public void setmCbasObj(String mCbasObj) {
        this.mCbasObj = mCbasObj;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public String getActionKey() {
        return actionKey;
    }

    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    public String getJumpFlag() {
        return jumpFlag;
    }

    public void setJumpFlag(String jumpFlag) {
        this.jumpFlag = jumpFlag;
    }


    /**
     * shareContentFriends has no setter and is set only by the eight-argument constructor.
     */
    public String getShareContentFriends() {
        return shareContentFriends;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Logger2.print("AM_SHARE", "ShareHXDataModel writeToParcel");
        dest.writeInt(shareType);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(url);
        dest.writeString(bitmapPath);
        dest.writeString(expand);
        dest.writeString(actionKey);
        dest.writeString(jumpFlag);
    }

    /**
     * Rebuilds the model through the empty constructor and setters, so a blank path read back
     * stays blank, unlike in the argument constructors.
     */
    public static final Parcelable.Creator<ShareHXDataModel> CREATOR = new Parcelable.Creator<ShareHXDataModel>(){
        @Override
        public ShareHXDataModel createFromParcel(Parcel source) {
            Logger2.print("AM_SHARE", "ShareHXDataModel createFromParcel");
            ShareHXDataModel shareHXDataModel = new ShareHXDataModel();
            shareHXDataModel.setShareType(source.readInt());
            shareHXDataModel.setShareTitle(source.readString());
            shareHXDataModel.setShareContent(source.readString());
            shareHXDataModel.setUrl(source.readString());
            shareHXDataModel.setBitmapPath(source.readString());
            shareHXDataModel.setExpand(source.readString());
            shareHXDataModel.setActionKey(source.readString());
            shareHXDataModel.setJumpFlag(source.readString());
            return shareHXDataModel;
        }

        @Override
        public ShareHXDataModel[] newArray(int size) {
            return new ShareHXDataModel[size];
        }
    };

    /**
     * A null or empty path falls back to the default thumbnail via the current activity. A path to
     * a missing or undecodable file makes decodeFile return null.
     */
    public Bitmap getBitmap(){
        Logger2.print("AM_SHARE", "ShareHXDataModel getBitmap bitmapPath=" + bitmapPath);
        if(bitmapPath == null ||bitmapPath.equals("")){
            return WeiXinShare.loadDefaultThumb(MiddlewareProxy.getActivity());
        }
        return BitmapFactory.decodeFile(bitmapPath);
    }
    public ShareHXDataModel(){

    }
    /**
     * A null or empty bitmapPath leaves the field null, so getBitmap shows the default thumbnail.
     */
    public ShareHXDataModel(int shareType, String shareTitle, String shareContent, String bitmapPath,
                            String url, String jumpFlag, String actionKey) {
        super();
        this.shareType = shareType;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.url = url;
        this.jumpFlag = jumpFlag;
        this.actionKey = actionKey;
        if(bitmapPath!=null&&!"".equals(bitmapPath)){
            this.bitmapPath = bitmapPath;
        }
    }

    /**
     * Same as the constructor above, with the added friends-specific text.
     */
    public ShareHXDataModel(int shareType, String shareTitle, String shareContent,String shareContentFriends, String bitmapPath,
                            String url, String jumpFlag, String actionKey) {
        super();
        this.shareType = shareType;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareContentFriends = shareContentFriends;
        this.url = url;
        this.jumpFlag = jumpFlag;
        this.actionKey = actionKey;
        if(bitmapPath!=null&&!"".equals(bitmapPath)){
            this.bitmapPath = bitmapPath;
        }
    }
}
