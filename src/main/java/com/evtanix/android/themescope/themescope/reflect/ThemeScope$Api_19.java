/*
 * Does the same themed task run as ThemeScope$Api_1, but it restores the theme through
 * try-with-resources: prepare applies the work theme and close reapplies oldThemeId. It is limited
 * to API 19 because try-with-resources with AutoCloseable needs that level.
 */
package com.evtanix.android.themescope.themescope.reflect;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import unnamed.ActivityThemeUtil;
import unnamed.ThemeScopeHost;
import unnamed.ViewFactory2;
import unnamed.ViewTask;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class ThemeScope$Api_19 implements ThemeScopeHost, AutoCloseable {

    public Activity activity;
    public int workThemeId;
    public Integer oldThemeId;

    public ThemeScope$Api_19(Activity activity, Integer oldThemeId, int workThemeId) {
        this.activity = activity;
        this.oldThemeId = oldThemeId;
        this.workThemeId = workThemeId;
    }

    /**
     * Applies the work theme and returns this, so the object itself serves as the resource that
     * close later undoes.
     */
    private ThemeScope$Api_19 prepare() {
        activity.setTheme(this.workThemeId);
        return this;
    }

    @Override
    public void close() {
        activity.setTheme(oldThemeId);
    }

    @Override
    public <T> T launch(@NonNull ViewTask<T> task, boolean forceUpdate) {
        if (this.oldThemeId == null || forceUpdate)
            this.oldThemeId = ActivityThemeUtil.getThemeResource(activity);
        T t = null;
        // close()时恢复原主题
        try (ThemeScope$Api_19 themeSetter = prepare()) {
            t = task.execute(activity);
        } catch (Exception e) {
            task.onError(e);
        }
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
