package com.jalvirex.android.tkhybridsdk.event;

public class TKShareEvent {
    public String businessType;
    public org.json.JSONObject extParams;
    public String imgUrl;
    public String shareTypeList;
    public String title;
    public void setBusinessType(String p0) {
        this.businessType = p0;
    }
    public void setExtParams(org.json.JSONObject p0) {
        this.extParams = p0;
    }
    public void setImgUrl(String p0) {
        this.imgUrl = p0;
    }
    public void setShareTypeList(String p0) {
        this.shareTypeList = p0;
    }
    public void setTitle(String p0) {
        this.title = p0;
    }
}
