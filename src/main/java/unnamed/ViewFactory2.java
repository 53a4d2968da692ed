/*
 * Creates views in one of two ways: through a ThemeScopeHost, which receives the task via launch
 * with false, or directly with an Activity's LayoutInflater.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在主题作用域(ThemeScopeHost)内创建视图：视图在切换后的主题下生成，生成后恢复原主题。
 */
public final class ViewFactory2 {

    private ViewFactory2() {
    }

    /** 在作用域的主题下加载布局 */
    public static View inflateLayout(ThemeScopeHost host, int layoutResId, ViewGroup root, boolean attachToRoot) {
        // The cast relies on launch returning the View that ViewCreateTask produced.
        return (View) executeTask(host, new ViewCreateTask(layoutResId, root, attachToRoot));
    }

    /** 在作用域的主题下执行创建任务 */
    @SuppressWarnings("unchecked")
    public static <T> Object executeTask(ThemeScopeHost host, ViewTask<T> task) {
        return host.launch(task, false);
    }

    /** 用 activity(及其当前主题)加载布局 */
    public static View createView(int layoutResId, ViewGroup container, boolean attachToRoot, Activity activity) {
        // Uses the activity's own context and theme. With attachToRoot true and a non-null
        // container, inflate returns the container rather than the inflated view.
        return LayoutInflater.from(activity).inflate(layoutResId, container, attachToRoot);
    }
}
