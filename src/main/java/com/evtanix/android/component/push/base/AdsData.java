/*
 * Serializable data holders for an ad message: a message text, an int flag, a long time and a list
 * of ContentData entries. Each ContentData carries string fields for an operation, data, ids,
 * urls, a title and a version, plus an int position. ContentData extends BaseObservable so that
 * data-binding layouts can bind to its derived isNeedShowInRzrq flag. None of its setters notify
 * property changes, so bound views pick up new values only when the binding is evaluated again.
 */
package com.evtanix.android.component.push.base;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtanix.middleware.MiddlewareProxy;

import java.io.Serializable;
import java.util.List;

public class AdsData implements Serializable {
    /**
     * A fixed UID lets instances written by one build be read by another, as long as the fields
     * stay compatible.
     */
    public static final long serialVersionUID = -1512889671442492520L;

    public String msg;
    public int flag;
    public long time;
    /**
     * May be null when built with the no-argument constructor. getContent returns this same list,
     * not a copy.
     */
    public List<ContentData> content;

    public AdsData() {
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * up here.
     */
    public AdsData(String msg, int flag, long time, List<ContentData> content) {
        this.msg = msg;
        this.flag = flag;
        this.time = time;
        this.content = content;
    }

    public List<ContentData> getContent() {
        return content;
    }

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    public void setContent(List<ContentData> content) {
        this.content = content;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public static class ContentData extends BaseObservable implements Serializable {
        /**
         * Fixed on its own, separate from the outer class, because the nested class is serialized
         * independently.
         */
        public static final long serialVersionUID = 2917146236925590731L;

        public String op;
        public String data;
        public String tjid;
        public String iconurl;
        /**
         * An int that defaults to 0 when the entry is built with the no-argument constructor.
         */
        public int position;
        public String title;
        public String titleurl;
        public String version;
        public String tid;
        public String url;
        public String sid;

        public ContentData() {
        }

        /**
         * Arguments must follow the field order. All are strings except position, which is the
         * fifth argument.
         */
        public ContentData(String op, String data, String tjid, String iconurl, int position, String title, String titleurl, String version, String tid, String url, String sid) {
            this.op = op;
            this.data = data;
            this.tjid = tjid;
            this.iconurl = iconurl;
            this.position = position;
            this.title = title;
            this.titleurl = titleurl;
            this.version = version;
            this.tid = tid;
            this.url = url;
            this.sid = sid;
        }

        public String getData() {
            return data;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getOp() {
            return op;
        }

        public int getPosition() {
            return position;
        }

        public String getSid() {
            return sid;
        }

        public String getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleurl() {
            return titleurl;
        }

        public String getTjid() {
            return tjid;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleurl(String titleurl) {
            this.titleurl = titleurl;
        }

        public void setTjid(String tjid) {
            this.tjid = tjid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Bindable
        public boolean isNeedShowInRzrq() {
            // True only when there is a non-empty title and MiddlewareProxy reports no Rzrq login.
            // For example, title "A" while logged out gives true, and an empty or null title
            // always gives false.
            return !TextUtils.isEmpty(getTitle()) && !MiddlewareProxy.isRzrqLogined();
        }
    }
}
