package com.evtanix.middleware.data.news.filter;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.NewsItemModel;

/**
 * 资讯过滤：券商配置中列出的资讯序号（Hide_ZXSeq）和来源（Hide_ZXSource）不显示
 */
public class ZixunFilterManager {

    public static final String KEY_HIDE_SEQ = "Hide_ZXSeq";
    public static final String KEY_HIDE_SOURCE = "Hide_ZXSource";
    public static final String SPLIT = ",";

    public static ZixunFilterManager sInstance;

    public final Set<String> mHideSeqs = new HashSet<>();
    public final Set<String> mHideSources = new HashSet<>();

    public static synchronized ZixunFilterManager getInstance() {
        if (sInstance == null) {
            sInstance = new ZixunFilterManager();
        }
        return sInstance;
    }

    /**
     * 读取过滤配置，值可以是逗号分隔的字符串或字符串数组
     */
    public synchronized void parseFilterConfig(JSONObject root) {
        if (root == null) {
            return;
        }
        mHideSeqs.clear();
        mHideSources.clear();
        readValues(root.opt(KEY_HIDE_SEQ), mHideSeqs);
        readValues(root.opt(KEY_HIDE_SOURCE), mHideSources);
    }

    private static void readValues(Object value, Set<String> out) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                add(array.optString(i), out);
            }
        } else if (value != null) {
            for (String item : value.toString().split(SPLIT)) {
                add(item, out);
            }
        }
    }

    private static void add(String item, Set<String> out) {
        if (item != null && item.trim().length() > 0) {
            out.add(item.trim());
        }
    }

    public synchronized boolean isHidden(NewsItemModel item) {
        if (item == null) {
            return true;
        }
        String seq = item.getSeq();
        String source = item.getSource();
        return (!TextUtils.isEmpty(seq) && mHideSeqs.contains(seq.trim()))
                || (!TextUtils.isEmpty(source) && mHideSources.contains(source.trim()));
    }

    /**
     * 去掉需要隐藏的资讯，返回新的列表
     */
    public <T extends NewsItemModel> List<T> filter(List<T> list) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (!isHidden(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public <T extends NewsItemModel> List<T> filterList(List<T> list) {
        return filter(list);
    }
}
