/*
 * Runs a ViewTask against an Activity whose theme is switched to workThemeId for the call. The
 * Activity is then set back to the recorded original theme, and the result goes to the task's
 * deliver step. inflate and executeTask hand this host to ViewFactory2.
 */
package com.evtanix.android.themescope.themescope.reflect;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import unnamed.ActivityThemeUtil;
import unnamed.ThemeScopeHost;
import unnamed.ViewFactory2;
import unnamed.ViewTask;

public class ThemeScope$Api_1 implements ThemeScopeHost {

    public Activity activity;
    public int workThemeId;
    public Integer oldThemeId;

    public ThemeScope$Api_1(Activity activity, Integer oldThemeId, int workThemeId) {
        this.activity = activity;
        this.oldThemeId = oldThemeId;
        this.workThemeId = workThemeId;
    }

    /**
     * The original theme is read only once and then cached, unless forceUpdate asks for a re-read.
     * If execute throws an Exception, onError receives it while the work theme is still set. The
     * restore runs after that, and deliver gets null.
     */
    @Override
    public <T> T launch(@NonNull ViewTask<T> task, boolean forceUpdate) {
        // 临时切换为工作主题执行任务，结束后恢复原主题
        if (this.oldThemeId == null || forceUpdate)
            this.oldThemeId = ActivityThemeUtil.getThemeResource(activity);
        T t = null;
        try {
            activity.setTheme(workThemeId);
            t = task.execute(activity);
        } catch (Exception e) {
            task.onError(e);
        }
        activity.setTheme(oldThemeId);
        task.deliver(t);
        return t;
    }

    @Override
    @MainThread
    public View inflate(int layoutResId, ViewGroup root, boolean attachToRoot) {
        return ViewFactory2.inflateLayout(this, layoutResId, root, attachToRoot);
    }

    @Override
    @MainThread
    public <T> T executeTask(@NonNull ViewTask<T> task) {
        return (T) ViewFactory2.executeTask(this, task);
    }
}
