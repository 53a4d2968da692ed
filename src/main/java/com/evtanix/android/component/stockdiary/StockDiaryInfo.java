/*
 * Serializable holder for one diary reminder, with public fields and matching accessors.
 * getStartTime turns the time string into epoch milliseconds by trying each TIME_PATTERNS entry in
 * order, and returns 0 for an empty or unparseable time.
 */
package com.evtanix.android.component.stockdiary;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 一条股票日记（提醒）：标题、内容、提醒时间、打开的地址、所属用户
 */
public class StockDiaryInfo implements Serializable {

    /**
     * Serialized instances are checked against this value when they are read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Order matters because SimpleDateFormat.parse(String) need not consume the whole string. A
     * shorter pattern tried first would accept a string with seconds and drop them, so the longest
     * pattern comes first.
     */
    public static final String[] TIME_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss"};

    public int id;
    public String title;
    public String message;
    public String time;
    public String url;
    public String userid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * 提醒时间的毫秒数，时间无法解析时为 0
     */
    public long getStartTime() {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        for (String pattern : TIME_PATTERNS) {
            try {
                // A fresh formatter is built for each attempt with a fixed locale. It parses in
                // the default time zone, and the first pattern that succeeds wins.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }
}
