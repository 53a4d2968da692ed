/*
 * A plain data holder for one news item. getSource and getSeq fulfil NewsItemModel, and the rest
 * are bean accessors over public fields that can also be set directly.
 */
package com.evtanix.android.component;

import unnamed.NewsItemModel;

/**
 * 一条资讯：标题、来源、时间、序号、地址、版权标记，以及是否已读
 */
public class HQNewsItemStruct implements NewsItemModel {

    public String title;
    public String source;
    /**
     * Kept as a string; this class does no date parsing.
     */
    public String cTime;
    public String seq;
    public String url;
    public String copyright;
    /**
     * Defaults to false and changes only through setRead or direct assignment.
     */
    public boolean read;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    @Override
    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
