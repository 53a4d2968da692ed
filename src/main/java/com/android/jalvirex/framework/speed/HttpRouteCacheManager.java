/*
 * Keeps one JSON object of route facts, stored as a single string in preferences. It holds a
 * priority string per address, an availability boolean per room, and the preferred room under a
 * reserved key. The singleton is created lazily and loads the object on construction; it falls
 * back to an empty object when nothing is stored or the text does not parse. Writers change the
 * object in memory and then rewrite the whole string. putCachePriorityRoom is the exception: it
 * only changes memory, and its value is saved by a later save.
 */
package com.android.jalvirex.framework.speed;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRouteCacheManager {
    public static final String SPEED_CACHE = "jalvirex_framework_speed_cache";
    public static final String PRIORITY_ROOM = "jalvirex_framework_priority_room";
    public static final int ROOM_ROUTE_ENABLE = 1;//房间号可用
    public static final int ROOM_ROUTE_UNABLE = 0;//房间号不可用
    public static final int ROOM_ROUTE_UNKNOW = -1;//房间号可用性未知
    /**
     * Addresses, rooms and PRIORITY_ROOM share this one key space, so a room equal to an address
     * overwrites that address's entry.
     */
    public JSONObject mCacheJsonObject = new JSONObject();
    
    public static class InstanceHolder {
        public final static HttpRouteCacheManager sInstance = new HttpRouteCacheManager();
    }
    
    private HttpRouteCacheManager() {
        loadCache();
    }
    
    public static synchronized HttpRouteCacheManager getInstance() {
        return InstanceHolder.sInstance;
    }
    
    private void loadCache() {
        
        Context mContext = JalvirexInitializer.getInstance().getContext();
        String cacheString = PreferencesUtil.getString(mContext, SPEED_CACHE);
        
        if(TextUtils.isEmpty(cacheString)) {
            mCacheJsonObject = new JSONObject();
        } else {
            try {
                mCacheJsonObject = new JSONObject(cacheString);
            } catch (JSONException e) {
                e.printStackTrace();
                mCacheJsonObject = new JSONObject();
            }
        }
    }
    
    private void saveCache() {
        Context mContext = JalvirexInitializer.getInstance().getContext();
        PreferencesUtil.putString(mContext, SPEED_CACHE, mCacheJsonObject.toString());
    }
    
    public String getCachePriority(String mAddress) {
        // optString returns an empty string, not null, for an address that was never stored.
        return mCacheJsonObject.optString(mAddress);
    }

    public String getCachePriorityRoom() {
        return mCacheJsonObject.optString(PRIORITY_ROOM);
    }
    
    /**
     * 判断房间号是否可以使用
     * @param room
     * @return 1标示可用，0标示不可用，-1标示未知
     */
    public int isRoomEnable(String room) {
        boolean flag = false;
        // An empty or null room counts as unusable rather than unknown.
        if(!TextUtils.isEmpty(room)) {
            if(mCacheJsonObject.has(room)) {    //如果此房间号已经被测试过，则返回测试后的值            
                // A stored value that does not read as true maps to unusable. Only a room with no
                // entry at all is reported as unknown.
                flag = mCacheJsonObject.optBoolean(room);
                if(flag) return ROOM_ROUTE_ENABLE;
                else return ROOM_ROUTE_UNABLE;
            } else {    //没有则返回未知
                return ROOM_ROUTE_UNKNOW;
            }            
        }
        
        return ROOM_ROUTE_UNABLE;
        
    }
    
    public void putCachePriority(String mAddress, String priority) {
        try {
            mCacheJsonObject.put(mAddress, priority);
            saveCache();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void putCachePriorityRoom(String room) {
        try {
            mCacheJsonObject.put(PRIORITY_ROOM, room);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void putRoomEnable(String room, boolean enable) {
        try {
            mCacheJsonObject.put(room, enable);
            // If the preferred room is marked unusable, the preference is cleared to an empty
            // string. The cleared value is persisted by the saveCache call below, together with
            // the flag.
            if(!enable) {
                String priorityRoom = getCachePriorityRoom();
                if(priorityRoom.equals(room)) {
                    putCachePriorityRoom("");
                }
            }
            saveCache();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
