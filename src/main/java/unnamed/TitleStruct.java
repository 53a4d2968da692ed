/*
 * Holds the settings of a title bar: title text, left, center and right views, and flags for
 * visibility and interaction. Many setters are aliases for the same field; for example,
 * setMiddleView and setTitleView both set centerView. setCustomView and setTitleBarView replace
 * the right view, while addView appends to it. Every flag starts true except middleViewFullWidth,
 * flag and showSplitLine, which start false.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

public class TitleStruct {
    public String title = null;
    public View leftView = null;
    public View centerView = null;
    public View rightView = null;
    public boolean visible = true;
    public boolean clickable = true;
    public boolean focusable = true;
    public boolean enabled = true;

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public boolean isFocusable() {
        return this.focusable;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public View getLeftView() {
        return this.leftView;
    }

    public View getCenterView() {
        return this.centerView;
    }

    public View getRightView() {
        return this.rightView;
    }

    public String getTitle() {
        return this.title;
    }

    public void setLeftView(View leftView) {
        this.leftView = leftView;
    }

    public void setCenterView(View centerView) {
        this.centerView = centerView;
    }

    public void setRightView(View rightView) {
        this.rightView = rightView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 标题栏左、中、右三部分各自是否显示
     */
    public boolean leftVisible = true;
    public boolean centerVisible = true;
    public boolean rightVisible = true;

    public void setLeftVisible(boolean leftVisible) {
        this.leftVisible = leftVisible;
    }

    public void setRightVisible(boolean rightVisible) {
        this.rightVisible = rightVisible;
    }

    public boolean isLeftVisible() {
        return this.leftVisible;
    }

    public boolean isCenterVisible() {
        return this.centerVisible;
    }

    public boolean isRightVisible() {
        return this.rightVisible;
    }

    /**
     * 中间View是否占满标题栏中间区域的宽度
     */
    public boolean middleViewFullWidth = false;

    public void setMiddleViewFullWidth(boolean middleViewFullWidth) {
        this.middleViewFullWidth = middleViewFullWidth;
    }

    public boolean isMiddleViewFullWidth() {
        return this.middleViewFullWidth;
    }

    /**
     * 中间View，同 setCenterView
     */
    public void setMiddleView(View middleView) {
        setCenterView(middleView);
    }

    /**
     * 标题View，同 setCenterView
     */
    public void setTitleView(View titleView) {
        setCenterView(titleView);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * 自定义的右侧View，同 setRightView
     */
    public void setCustomView(View customView) {
        setRightView(customView);
    }

    /**
     * Despite its name, this replaces only rightView, not the whole bar.
     */
    public void setTitleBarView(View view) {
        setRightView(view);
    }

    /**
     * 整个标题栏是否显示，同 setVisible
     */
    public void setTitleBarVisible(boolean visible) {
        setVisible(visible);
    }

    /**
     * Controls the whole bar through visible, not just the title text.
     */
    public void setTitleVisible(boolean visible) {
        setVisible(visible);
    }

    /**
     * 左侧返回键是否显示，同 setLeftVisible
     */
    public void setBackVisible(boolean backVisible) {
        setLeftVisible(backVisible);
    }

    /**
     * 为true时左侧使用缺省的返回键，不用自定义的左侧View
     */
    public void setDefaultBack(boolean defaultBack) {
        // A false argument leaves leftView as it is; it does not restore an earlier view.
        if (defaultBack) {
            this.leftView = null;
        }
    }

    /**
     * The only setter that writes centerVisible.
     */
    public void setMiddleViewVisible(boolean middleViewVisible) {
        this.centerVisible = middleViewVisible;
    }

    /**
     * 右侧追加一个View：第一个直接作为右侧View，其后的与之并排放入一个横向容器
     */
    public LinearLayout rightViewGroup = null;

    /**
     * Adding A, then B, then C gives rightView A, then a group holding A and B, then that same
     * group holding A, B and C; a null view is ignored.
     */
    public void addRightView(View view) {
        if (view == null) {
            return;
        }
        if (rightView == null) {
            rightView = view;
            return;
        }
        // A new container is built when none exists or when rightView was replaced after grouping,
        // for example by setRightView.
        if (rightViewGroup == null || rightView != rightViewGroup) {
            // The container takes its Context from the view being added.
            rightViewGroup = new LinearLayout(view.getContext());
            rightViewGroup.setOrientation(LinearLayout.HORIZONTAL);
            // The current rightView must not already have a parent, or LinearLayout.addView throws
            // IllegalStateException.
            rightViewGroup.addView(rightView);
            rightView = rightViewGroup;
        }
        rightViewGroup.addView(view);
    }

    public void addView(View view) {
        addRightView(view);
    }

    /**
     * 页面自定义标题的标记
     */
    public boolean flag = false;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * 标题栏底部是否显示分割线
     */
    public boolean showSplitLine = false;

    public void setShowSplitLine(boolean showSplitLine) {
        this.showSplitLine = showSplitLine;
    }
}
