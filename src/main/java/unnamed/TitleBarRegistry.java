/*
 * Keeps one process-wide ViewFactory and hands title-bar image and text view creation to it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * 标题栏视图的生成方，由主界面注册；标题栏据此生成图片和文字视图，没有注册时不生成视图
 */
public class TitleBarRegistry {

    /**
     * Public and unsynchronized, so the last register call wins; before any register call, or
     * after register(null), both createView overloads return null.
     */
    public static ViewFactory sViewFactory;

    public static void register(ViewFactory viewFactory) {
        sViewFactory = viewFactory;
    }

    public static View createView(Context context, int imageId) {
        return sViewFactory == null ? null : sViewFactory.createImageView(context, imageId);
    }

    public static View createView(Context context, String text) {
        return sViewFactory == null ? null : sViewFactory.createTextView(context, text);
    }
}
