/*
 * Wraps one Dialog with the settings a dialog queue sorts and filters by, and links the dialog's
 * events to the task's listeners. Setters return this so calls can be chained. show installs
 * dismiss and cancel listeners on the dialog, marks the task active, shows the dialog, then tells
 * the show listener and the lifecycle callbacks. When the dialog goes away, onDialogDismiss lets
 * the dismiss listener pick RESUME or PAUSE and passes the choice to the lifecycle callbacks,
 * which decide whether the next dialog appears. Equality ignores the dialog and compares type,
 * uniqueKey and name.
 */
package com.evtanix.plat.android.hxdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.plat.android.hxdialog.base.DismissTag;

import unnamed.DialogStateListener;
import unnamed.DismissListener2;
import unnamed.OnShowListener;

/**
 * 弹框队列中的一个弹框：弹框本身，以及类型、优先级、是否可打断当前弹框、是否单例等排队属性。
 * 设置方法返回自身，便于连续设置
 */
public class DialogTask {

    public final Dialog content;

    public int type;
    /** 数值越大优先级越高 */
    public int priority;
    /** 为 true 时可打断优先级更低的当前弹框 */
    public boolean interrupt;
    /** 固定在队列中的位置，新弹框不会排到它前面 */
    public boolean pinned;
    /** 单例：队列中只保留一个同类弹框 */
    public boolean singleton;
    /** 同类弹框的标识 */
    public int uniqueKey;
    public boolean global;
    public boolean queued = true;
    public boolean forceShow;
    /**
     * show sets this and the first dismiss callback clears it, so one dismissal is never reported
     * twice.
     */
    public boolean active;
    public boolean needReshow;
    public int sortOrder;
    public String name;
    public String title;
    public String tag;
    public Bundle bundle;
    /** 弹出策略编号，以及按该策略弹出时是否必须弹出 */
    public int popPolicy;
    public boolean popRequired;
    /** 是否带有有效的时间数据 */
    public boolean timed;
    public DismissListener2 dismissListener;
    public OnShowListener showListener;
    public DialogStateListener lifecycleCallbacks;

    public DialogTask(Dialog dialog) {
        this.content = dialog;
    }

    public Dialog getDialog() {
        return content;
    }

    public int getType() {
        return type;
    }

    public DialogTask setType(int type) {
        this.type = type;
        return this;
    }

    public DialogTask setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Sets both values at once; setPriority(boolean, int) is the same call with the arguments
     * swapped.
     */
    public DialogTask setPriority(int priority, boolean interrupt) {
        this.priority = priority;
        this.interrupt = interrupt;
        return this;
    }

    public DialogTask setPriority(boolean interrupt, int priority) {
        return setPriority(priority, interrupt);
    }

    /**
     * A null other always loses, and equal priorities do not count as higher: 5 against 5 gives
     * false, while 6 against 5 gives true.
     */
    public boolean hasHigherPriorityThan(DialogTask other) {
        return other == null || priority > other.priority;
    }

    public boolean canInterrupt() {
        return interrupt;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public boolean isGlobal() {
        return global;
    }

    public DialogTask setQueued(boolean queued) {
        this.queued = queued;
        return this;
    }

    public DialogTask setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
        return this;
    }

    public DialogTask setActive(boolean active) {
        this.active = active;
        return this;
    }

    public DialogTask setNeedReshow(boolean needReshow) {
        this.needReshow = needReshow;
        return this;
    }

    public DialogTask setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    public DialogTask setName(String name) {
        this.name = name;
        return this;
    }

    public DialogTask setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public DialogTask setOnDismissListener(DismissListener2 listener) {
        this.dismissListener = listener;
        return this;
    }

    public DialogTask setDismissListener(DismissListener2 listener) {
        return setOnDismissListener(listener);
    }

    /**
     * @param singleton 是否单例
     * @param uniqueKey 同类弹框的标识，标识相同即为同类
     */
    public DialogTask setUniqueKey(boolean singleton, int uniqueKey) {
        this.singleton = singleton;
        this.uniqueKey = uniqueKey;
        return this;
    }

    public DialogTask setDuplicateCheck(boolean singleton, int uniqueKey) {
        return setUniqueKey(singleton, uniqueKey);
    }

    /**
     * Same as the one-argument setPriority; interrupt keeps its previous value.
     */
    public DialogTask setLevel(int level) {
        this.priority = level;
        return this;
    }

    public DialogTask setPopPolicy(int popPolicy, boolean required) {
        this.popPolicy = popPolicy;
        this.popRequired = required;
        return this;
    }

    public DialogTask setTimed(boolean timed) {
        this.timed = timed;
        return this;
    }

    public DialogTask setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
        return this;
    }

    public DialogTask setLifecycleCallbacks(DialogStateListener callbacks) {
        this.lifecycleCallbacks = callbacks;
        return this;
    }

    /**
     * 显示弹框。已经显示过、被隐藏的弹框（needReshow）再次调用时重新显示
     */
    public void show() {
        // Without a dialog nothing is shown and no listener or callback fires.
        if (content == null) {
            return;
        }
        content.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismiss();
            }
        });
        // A cancel goes straight to the lifecycle callbacks and skips the dismiss listener;
        // Android's cancel also dismisses the dialog, which then runs onDialogDismiss as well.
        content.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (lifecycleCallbacks != null) {
                    lifecycleCallbacks.onDialogCancel(DialogTask.this);
                }
            }
        });
        // active is set before content.show, so a dialog that dismisses itself during show, as
        // HxBjhgDialog can, still has its dismissal reported.
        active = true;
        needReshow = false;
        content.show();
        if (showListener != null) {
            showListener.onShow(this, content);
        }
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onDialogShow(this);
        }
    }

    /**
     * 暂时隐藏，不触发消失回调
     */
    public void hide() {
        // Dialog.hide keeps the dialog alive, so neither dismiss path runs and active stays true.
        if (content != null && content.isShowing()) {
            content.hide();
        }
    }

    public void dismiss() {
        if (content != null) {
            content.dismiss();
        }
    }

    private void onDialogDismiss() {
        if (!active) {
            return;
        }
        active = false;
        // The result is RESUME unless the dismiss listener returns a non-null tag; a PAUSE result
        // keeps the queue from moving on.
        DismissTag way = DismissTag.RESUME;
        if (dismissListener != null) {
            DismissTag result = dismissListener.onDismiss(this, content);
            if (result != null) {
                way = result;
            }
        }
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onDialogDismiss(this, way);
        }
    }

    /**
     * 同类弹框：类型相同，且标识（或名称）相同
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DialogTask)) {
            return false;
        }
        DialogTask other = (DialogTask) o;
        // Example: two tasks of type 3 with uniqueKey 7 and no name are equal whatever their
        // dialogs or priorities, because TextUtils.equals treats two null names as equal.
        return type == other.type && uniqueKey == other.uniqueKey && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal tasks hash alike; type 3, uniqueKey 7 and
        // a null name give 31 * (93 + 7) + 0 = 3100.
        return 31 * (31 * type + uniqueKey) + (name == null ? 0 : name.hashCode());
    }
}
