package unnamed;

import android.graphics.Bitmap;

/**
 * 指示器构建者
 *
 */
public interface IndicatorBuilder {
    /**
     * 设置导航条焦点图标
     * @return this
     */
    IndicatorBuilder setFocusIcon(Bitmap bitmap);

    /**
     * 设置导航条普通图标
     * @return this
     */
    IndicatorBuilder setNormalIcon(Bitmap bitmap);

    /**
     * 设置导航条对齐方式
     * @param i Gravity
     * @return this
     */
    IndicatorBuilder setGravity(int i);

    /**
     * 设置导航条焦点状态描边颜色
     * @param i color
     * @return this
     */
    IndicatorBuilder setFocusColor(int i);

    /**
     * 设置导航条普通状态描边颜色
     * @param i color
     * @return this
     */
    IndicatorBuilder setNormalColor(int i);

    /**
     * 设置导航条描边颜色
     * @param i color
     * @return this
     */
    IndicatorBuilder setStrokeColor(int i);

    /**
     * 设置导航条描边宽度
     * @param i 宽度px
     * @return this
     */
    IndicatorBuilder setStrokeWidth(int i);

    /**
     * The setters below also return the builder, so calls chain up to build().
     */
    IndicatorBuilder setIndicatorPadding(int i);

    IndicatorBuilder setRadius(int i);

    IndicatorBuilder setMargin(int left, int top, int right, int bottom);

    /**
     * These resource ids are an alternative to the bitmap setters above. This interface does not
     * say which wins if both are set.
     */
    IndicatorBuilder setNormalResId(int resId);

    IndicatorBuilder setFocusResId(int resId);

    /**
     * Nothing is built until build() is called. Setters only record values.
     */
    IndicatorBuilder setOrientation(int orientation);

    /**
     * 构建指示器
     */
    void build();
}
