package com.evtanix.android.framework.router.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.node.EQNodeManager;
import com.evtanix.router.core.Debugger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.EQNode;
import unnamed.HXLog;

public class HXFrameUriRequest extends HXBaseUriRequest {

    /**
     * Page part of the URI, either an Integer id or an alias string, written after the base
     * following a slash.
     */
    public Object mPath;
    public Object mSubPath;
    /**
     * Query fields are held in a HashMap, so their order in the built URI is not fixed; null
     * values are never stored.
     */
    public final HashMap<String, Object> mQueryFields = new HashMap<>();
    public static final String TAG = "HXFrameUriRequest";

    public HXFrameUriRequest(@NonNull Context context) {
        super(context, "client://hxsecurity.frame.router");
    }

    /**
     * 设置 frame id
     * @param id id
     * @return {@link HXFrameUriRequest}
     */
    public HXFrameUriRequest frameId(int id) {
        path(id);
        return this;
    }

    public HXFrameUriRequest frameAlias(String alias){
        path(checkAlias(alias));
        return this;
    }

    private String checkAlias(String alias){
        // Returns the id as a decimal string when the alias resolves, so an alias mapping to 2205
        // becomes "2205"; otherwise it returns the alias unchanged, so the handler can route
        // either way.
        int frameId = getFrameIdFromAlias(alias);
        return frameId == -1 ? alias:""+frameId;
    }

    public static int getFrameIdFromAlias(String alias){
            // Returns -1 when there is no node manager or no page node for the alias.
            EQNodeManager nodeManager = HXUIManager.getEQNodeManager();
            if (nodeManager != null) {
                EQNode node = nodeManager.getPageNodeByAlias(alias);
                if (node != null) {
                    return node.getId();
                }
            }
        return -1;
    }

    /**
     * 设置子 frame id
     * @param id id
     * @return {@link HXFrameUriRequest}
     */
    public HXFrameUriRequest subFrameId(int id) {
        fragment(id);
        return this;
    }

    public HXFrameUriRequest subFrameAlias(String alias) {
        fragment(checkAlias(alias));
        return this;
    }


    public HXFrameUriRequest finishSelf(boolean flag){
        putQueryField("rp_flag_finish_self", flag);
        return this;
    }

    public HXFrameUriRequest pushToStackDirectly(boolean flag){
        putQueryField("rp_flag_push_to_stack_directly", flag);
        return this;
    }

    public HXFrameUriRequest forceUseCurrentStack(boolean flag){
        putQueryField("rp_flag_force_use_current_stack", flag);
        return this;
    }

    public HXFrameUriRequest backToLastStack(boolean flag){
        putQueryField("rp_flag_back_to_last_tab", flag);
        return this;
    }

    public HXFrameUriRequest finishWhenBack(boolean flag){
        // The handler reads this field only when backToLastStack(true) was also set.
        putQueryField("rp_flag_finish_when_back_to_last_tab", flag);
        return this;
    }

    public HXFrameUriRequest recreate(boolean flag){
        putQueryField("rp_flag_recreate", flag);
        return this;
    }

    /**
     * URI Path
     */
    public <T> HXBaseUriRequest path(T path) {
        mPath = path;
        return this;
    }

    /**
     * URI fragment
     */
    public <T> HXBaseUriRequest fragment(T fragment) {
        mSubPath = fragment;
        return this;
    }

    /**
     * Returns dv when no path is set or the path is not of the requested type; the cast failure is
     * swallowed.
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
     * Works like getPath, but a type mismatch is reported to Debugger before the default is
     * returned.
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
        // A null value is dropped, leaving any earlier value for that key in place.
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
        // Removes the final ampersand, and only when at least one pair was written.
        if (entrySet.size() > 0) {
            uriStringBuilder.deleteCharAt(uriStringBuilder.length() - 1);
        }

        if (mSubPath != null) {
            uriStringBuilder.append("#").append(mSubPath);
        }
        String uriStr = uriStringBuilder.toString();
        // The assembled string replaces the request URI before the base navigation runs, so
        // everything set on this builder reaches the router only through this call.
        setUri(parseUriSafely(uriStr));
        HXLog.logTagged(TAG, "navigation uri = " + uriStr);
        super.navigation();
    }
}
