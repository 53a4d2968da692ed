/*
 * Extends AppMessage with an optional weakly held Activity, so a message can name the screen it
 * belongs to without keeping that screen alive. Reads fall back to the framework's current
 * activity when none was set or the referenced one has been collected.
 */
package com.jalvirex.framework.support.message;

import android.app.Activity;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 描述    这里对AppMessage进行简单的包装，方便对拓展的参数进行管理。
 */

public class TkAppMessage extends AppMessage {
    public Reference<Activity> mViewRef;

    public TkAppMessage(int msgId, JSONObject content) {
        super(msgId, content);
    }

    public TkAppMessage(String sourceModule, int msgId, JSONObject content) {
        super(sourceModule, msgId, content);
    }

    public TkAppMessage(String sourceModule, String targetModule, int msgId, JSONObject content) {
        super(sourceModule, targetModule, msgId, content);
    }

    /*
     * 重写一些方法
     * */

    /**
     * 未设置或已被回收时返回当前的activity
     */
    public Activity getCurActivity() {
        return (mViewRef == null || mViewRef.get() == null) ? JalvirexInitializer.getInstance().getCurActivity() : mViewRef.get() == null ? JalvirexInitializer.getInstance().getCurActivity() : mViewRef.get();
    }

    public void setCurActivity(Activity ctx) {
        // A null argument is replaced by the current activity; if that is null too, any earlier
        // reference stays unchanged.
        ctx = ctx == null ? JalvirexInitializer.getInstance().getCurActivity() : ctx;
        if (ctx != null)
            mViewRef = new WeakReference<Activity>(ctx);
    }
}
