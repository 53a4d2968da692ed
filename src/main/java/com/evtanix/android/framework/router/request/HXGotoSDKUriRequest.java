package com.evtanix.android.framework.router.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.router.core.Debugger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.HXLog;

/**
 * 路由跳转sdk
 */
public class HXGotoSDKUriRequest extends HXBaseUriRequest {

    public Object mPath;
    public Object mSubPath;
    /**
     * This is a HashMap, so the order of query pairs in the URI is not fixed; putQueryField never
     * stores null.
     */
    public final HashMap<String, Object> mQueryFields = new HashMap<>();
    public static final String TAG = "HXFrameUriRequest";

    public HXGotoSDKUriRequest(@NonNull Context context) {
        super(context, "sdk://goto");
    }

    /**
     * URI Path
     *
     */
    public <T> HXBaseUriRequest path(T path) {
        mPath = path;
        return this;
    }

    /**
     * URI fragment
     *
     */
    public <T> HXBaseUriRequest fragment(T fragment) {
        mSubPath = fragment;
        return this;
    }

    /**
     * Returns dv if the path is unset or not of the requested type.
     */
    public <T> T getPath(@NonNull Class<T> type, T dv) {
        if (mPath != null) {
            try {
                return type.cast(mPath);
            } catch (ClassCastException e) {
                // ignore
            }
        }
        return dv;
    }

    public <T> T getQueryField(@NonNull Class<T> type, @NonNull String key) {
        return getQueryField(type, key, null);
    }

    /**
     * A type mismatch is reported to Debugger and the default is returned.
     */
    public <T> T getQueryField(@NonNull Class<T> type, @NonNull String key, T defaultValue) {
        Object obj = mQueryFields.get(key);
        if (obj != null) {
            try {
                return type.cast(obj);
            } catch (ClassCastException e) {
                Debugger.handleException(e);
            }
        }
        return defaultValue;
    }

    public boolean hasQueryField(@NonNull String key) {
        return mQueryFields.containsKey(key);
    }

    public <T> void putQueryField(@NonNull String key, T obj) {
        if (obj != null) mQueryFields.put(key, obj);
    }

    @Override
    public void navigation() {
        StringBuilder uriStringBuilder = new StringBuilder(getUri().toString());
        uriStringBuilder.append("/").append(mPath);
        Set<Map.Entry<String, Object>> entrySet = mQueryFields.entrySet();
        if (entrySet.size() > 0) {
            uriStringBuilder.append("?");
        }
        for (Map.Entry<String, Object> entry : entrySet) {
            uriStringBuilder.append(entry.getKey()).append("=").append(entry.getValue())
                    .append("&");
        }
        if (entrySet.size() > 0) {
            uriStringBuilder.deleteCharAt(uriStringBuilder.length() - 1);
        }

        if (mSubPath != null) {
            uriStringBuilder.append("#").append(mSubPath);
        }
        String uriStr = uriStringBuilder.toString();
        // The built URI replaces the request URI before the base navigation runs.
        setUri(parseUriSafely(uriStr));
        HXLog.logTagged(TAG, "navigation uri = " + uriStr);
        super.navigation();
    }
}
