/*
 * A LinearLayout base for one tab that holds an integer layout key and a red-dot flag. Subclasses
 * must supply the selected and default backgrounds, the red-dot display and the tab name.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 页签的抽象视图项。
 */
public abstract class BaseTabItem extends LinearLayout {

    /**
     * A plain integer, only stored and returned here by its getter and setter.
     */
    public int mLayoutKey;

    /**
     * No method in this class writes this flag. isShowRedDot only returns it.
     */
    public boolean mShowRedDot;

    public BaseTabItem(Context context) {
        super(context);
    }

    public BaseTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLayoutKey() {
        return mLayoutKey;
    }

    public void setLayoutKey(int layoutKey) {
        mLayoutKey = layoutKey;
    }

    /**
     *设置选中状态背景
     */
    public abstract void setSelectedBg();

    /**
     *设置非选中状态背景
     */
    public abstract void setDefaultBg();

    /**
     *展示红点
     * @param hasData 是否展示
     */
    public abstract void showNewTip(boolean hasData);

    /**
     * 设置菜单名称
     * @param tabName 菜单名称
     */
    public abstract void setTabName(String tabName);

    /**
     *
     * 是否展示红点
     * @return true:是
     */
    public boolean isShowRedDot() {
        return mShowRedDot;
    }
}
