package unnamed;

import android.content.Context;

/**
 * 有样式组件的基类, 其子类需要实现加载style属性的方法.
 */
public abstract class StyledComponent {

    /** style Id. */
    public int mStyleId;

    /**
     * Create an initialized instance.
     *
     * @param context the context
     * @param resid the style id
     */
    public StyledComponent(Context context, int resid) {
        mStyleId = resid;

        // This runs before subclass field initializers, so those initializers overwrite anything
        // loadStyleAttrs assigns; mStyleId is already set.
        loadStyleAttrs(context, resid);
    }

    /**
     * Load the style attributes.
     *
     * @param context the context
     * @param resid the style id
     */
    public abstract void loadStyleAttrs(Context context, int resid);

    /**
     * @return Returns the style id for this instance.
     */
    public int getStyleId() {
        return mStyleId;
    }
}
