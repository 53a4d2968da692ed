/*
 * Style values read from layout attributes and passed to a button bar adapter. The fields are
 * public and set directly, with no checks.
 */
package unnamed;

/**
 * 按钮栏的样式，由布局属性读入，供按钮栏适配器使用
 */
public class ButtonBarAttrs {

    /**文字大小，px*/
    public int textSize;
    /**选中项文字大小，px*/
    public int selectTextSize;
    /**选中、未选中文字颜色的资源id*/
    public int selectTextColor;
    public int unSelectTextColor;
    /**选中项下划线颜色的资源id*/
    public int selectBottomBarColor;
    /**是否作为页面导航标题*/
    public boolean isPageNavTitle;
    /**
     * Bottom padding applied to each item.
     */
    public int itemPaddingBottom;
    /**选中项下划线的宽、高，px*/
    public int bottomBarWidth;
    public int bottomBarHeight;
    /**按钮间分隔线高度，px*/
    public int buttonSplitHeight;
    /**按钮栏类型*/
    public int buttonBarType;
    /**按钮宽、高，px*/
    public int buttonWidth;
    public int buttonHeight;
    /**按钮是否有背景图*/
    public boolean hasImageBackground;
    /**按钮样式，1为圆角*/
    public int buttonStyle;
}
