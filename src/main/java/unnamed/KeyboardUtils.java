/*
 * Static keyboard helpers. They fetch the registered IKeyboardFactory from ServiceLocator, walk a
 * Context's wrapper chain to its Activity, and prepare a TextView for custom-keyboard input by
 * turning off the system keyboard and taking focus.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.widget.TextView;

import com.evtanix.android.inputmanager.IKeyboardFactory;

/**
 * 键盘相关的工具方法
 */
public class KeyboardUtils {

    /**
     * 当前注册的键盘工厂
     */
    public static IKeyboardFactory getKeyboardFactory() {
        return ServiceLocator.getService(IKeyboardFactory.class);
    }

    /**
     * 从Context（可能被多层包装）中找到所在的Activity，找不到时为null
     */
    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A Context that is neither an Activity nor a wrapper has no base to unwrap, so the
            // search ends.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would loop forever; stopping here keeps the walk
            // finite.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /**
     * 让绑定的输入框获得焦点时不再弹出系统键盘，由自定义键盘输入
     */
    public static void prepareBindView(TextView bindView) {
        if (bindView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bindView.setShowSoftInputOnFocus(false);
        }
        // Focus is requested only when the view can take it and does not already hold it.
        if (bindView.isFocusable() && !bindView.isFocused()) {
            bindView.requestFocus();
        }
    }
}
