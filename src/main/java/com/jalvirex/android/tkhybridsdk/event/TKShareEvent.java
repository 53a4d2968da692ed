/*
 * Carries an H5 share request as an event of type 2: text fields for title, image, link and
 * content, mini-program fields (type, original id, page path, webpage url) and a share-ticket
 * flag. Every setter returns the event so a handler can build it in one chain, and nothing here
 * validates or combines the fields.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

/**
 * H5 请求分享(事件类型 2)
 */
public class TKShareEvent extends TkBaseEvent {
    public static final int EVENT_TYPE = 2;

    /** 标题 */
    private String title;
    /** 图片地址 */
    private String imgUrl;
    /** 分享渠道 */
    private String shareTypeList;
    /** 业务类型 */
    private String businessType;
    /** 链接 */
    private String link;
    /** 内容 */
    private String content;
    /** 小程序类型 */
    private int miniprogramType;
    /** 网页地址 */
    private String webpageUrl;
    /** 小程序原始 id */
    private String userName;
    /** 小程序页面路径 */
    private String path;
    /** 描述 */
    private String description;
    /** 是否带分享票据 */
    private boolean withShareTicket;

    /**
     * Returns the constant 2 for every instance, whatever fields are set.
     */
    @Override
    public int getEventType() {
        return EVENT_TYPE;
    }

    /**
     * Every String field starts null and the getters return it unchanged, so callers must handle
     * fields the H5 side left out.
     */
    public String getTitle() {
        return title;
    }

    public TKShareEvent setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public TKShareEvent setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getShareTypeList() {
        return shareTypeList;
    }

    /**
     * The share channels are held as one String exactly as passed; this class does not split or
     * parse it.
     */
    public TKShareEvent setShareTypeList(String shareTypeList) {
        this.shareTypeList = shareTypeList;
        return this;
    }

    public String getBusinessType() {
        return businessType;
    }

    public TKShareEvent setBusinessType(String businessType) {
        this.businessType = businessType;
        return this;
    }

    public String getLink() {
        return link;
    }

    public TKShareEvent setLink(String link) {
        this.link = link;
        return this;
    }

    public String getContent() {
        return content;
    }

    public TKShareEvent setContent(String content) {
        this.content = content;
        return this;
    }

    public int getMiniprogramType() {
        return miniprogramType;
    }

    /**
     * The mini-program type is a primitive int, so an event whose setter is never called reports 0
     * rather than an absent value.
     */
    public TKShareEvent setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
        return this;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public TKShareEvent setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public TKShareEvent setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getPath() {
        return path;
    }

    public TKShareEvent setPath(String path) {
        this.path = path;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public TKShareEvent setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isWithShareTicket() {
        return withShareTicket;
    }

    /**
     * Like miniprogramType this flag is primitive and stays false unless set.
     */
    public TKShareEvent setWithShareTicket(boolean withShareTicket) {
        this.withShareTicket = withShareTicket;
        return this;
    }
}
