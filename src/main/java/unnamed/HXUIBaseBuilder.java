/*
 * Base for fluent builders: subclasses return themselves from getThis, so inherited setters keep
 * the concrete builder type for chaining.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 标题栏视图Builder的公共部分：id、样式、布局参数、点击监听
 *
 * @param <T> 具体的Builder类型，设置方法返回它以便连续调用
 */
public abstract class HXUIBaseBuilder<T extends HXUIBaseBuilder<T>> {

    @NonNull
    public Context mContext;
    /**
     * Defaults to View.NO_ID, meaning no id has been assigned.
     */
    public int mId = View.NO_ID;
    /** 样式资源id，0表示使用默认样式 */
    public int mStyleId = 0;
    public ViewGroup.LayoutParams mLayoutParams;
    public View.OnClickListener mOnClickListener;

    public HXUIBaseBuilder(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Subclasses must return this, because the shared setters return its result.
     */
    public abstract T getThis();




    public T setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        return getThis();
    }
}
