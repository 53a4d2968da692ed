/*
 * Plain mutable holder of toolbar style settings: sizes, text sizes, colour resource values, and
 * boolean switches for the red point and the divider. It has no logic or defaults of its own, so
 * every int starts at 0 and every boolean at false until a caller fills them in.
 */
package unnamed;

/**
 * 工具栏的样式属性：各部分尺寸、字号、颜色资源及红点、分隔线开关。
 */
public class ToolBarAttrs {

    public int bottomBarWidth;
    public int bottomBarHeight;
    public int bottomBarMarginBottom;
    public int buttonSplitHeight;
    public int dividerHeight;
    public int itemPaddingBottom;
    public int itemTextSize;
    public int itemTextLargeSize;
    public int normalTextSize;
    public int selectTextSize;
    public int unSelectTextSize;
    public int selectTextColorRes;
    public int unSelectTextColorRes;
    public int selectBottomBarColorRes;
    public boolean isPageNavTitle;
    public boolean hasRedPoint;
    public boolean showRedPoint;
    public boolean hideDivider;
    public boolean clearRedPointEnabled;
    public boolean flagSix;
    public boolean flagEight;
}
