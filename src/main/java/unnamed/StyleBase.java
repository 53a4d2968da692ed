/*
 * Base for theme-backed style sets. Its constructor calls loadStyleAttrs, which runs before a
 * subclass's field initializers and constructor body.
 */
package unnamed;

import android.content.Context;

/**
 * 从主题中读取的一组样式属性(标题栏、状态栏等)；创建时即从 themeResId 指定的主题读取。
 */
public abstract class StyleBase {

    protected StyleBase(Context context, int themeResId) {
        loadStyleAttrs(context, themeResId);
    }

    /** 从主题 themeResId 中读出样式属性 */
    public abstract void loadStyleAttrs(Context context, int themeResId);
}
