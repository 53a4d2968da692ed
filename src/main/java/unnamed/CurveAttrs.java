/*
 * Groups custom attribute ids into int arrays for use with obtainStyledAttributes. The position of
 * an id within its array is the index a view passes to the TypedArray getters: curveScale index 4
 * reads ca_totalScaleCount, and buttonBar index 9 reads ca_linkMenuId. Inserting or reordering
 * entries shifts every later index, so each reader of that array must change with it. Some fields
 * are aliases that point at the same array object rather than at copies. The arrays are public and
 * final, but their elements can still be changed, and such a change shows through every alias.
 */
package unnamed;

import com.evtanix.plat.android.R;

/**
 * 各控件在布局中用的自定义属性组，数组下标即控件读取 TypedArray 时用的下标。
 */
public final class CurveAttrs {

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private CurveAttrs() {
    }

    /** 页面类型 */
    public static final int[] PAGE_TYPE_ATTRS = {R.attr.vs_pageType};
    /**
     * Same array object as PAGE_TYPE_ATTRS, not a copy, so index 0 reads vs_pageType whichever
     * name a view uses.
     */
    public static final int[] pageTypeAttrs = PAGE_TYPE_ATTRS;
    /**
     * A third name for the same page-type array.
     */
    public static final int[] ATTRS = PAGE_TYPE_ATTRS;
    /** 分时/K线的曲线类型 */
    public static final int[] CURVE_LAYOUT = {R.attr.ca_curveType};
    /** 查询页的显示模式 */
    public static final int[] QUERY_TYPE_ATTRS = {R.attr.ca_queryMode};
    /** 交易页的交易类型 */
    public static final int[] TRANSACTION = {R.attr.ca_tradeType};
    /** 担保品交易的账户类型 */
    public static final int[] TRANSACTION_ATTRS = {R.attr.ca_accountType};
    /** 复权类型、复权方式 */
    public static final int[] CURVE_CTRL = {R.attr.ca_fuquanType, R.attr.ca_fuquanMode};
    /** 字号、（未用）、线宽、可否滚动 */
    public static final int[] CURVE_GRAPH = {R.attr.ca_graphTextSize, R.attr.ca_graphAttr1,
            R.attr.ca_graphStrokeWidth, R.attr.ca_graphScrollable};
    /** 交易页是否为买入 */
    public static final int[] TRANSACTION_NEW = {R.attr.vs_transactionBuyMode};
    /** 改密码的操作类型 */
    public static final int[] REVISE_PASSWORD_ATTRS = {R.attr.ca_operationType};
    /** （未用）、配置下标 */
    public static final int[] SDMM_CONTAINER_ATTRS = {R.attr.ca_sdmmAttr0, R.attr.ca_sdmmConfigIndex};
    /** 密码样式或组布局、子项布局、第二组布局、第二子项布局、箭头、文字颜色 */
    public static final int[] STYLEABLE = {R.attr.ca_styleAttr0, R.attr.ca_styleChild1,
            R.attr.ca_styleGroup2, R.attr.ca_styleChild2, R.attr.ca_styleArrow, R.attr.ca_styleTextColor};
    /** 列表样式 */
    public static final int[] DIANBO_XUANGU = {R.attr.ca_styleType};
    /**
     * Alias of DIANBO_XUANGU, so news lists read ca_styleType at index 0, just as the
     * stock-picking list does.
     */
    public static final int[] NEWS_LIST = DIANBO_XUANGU;
    /** 布局模式 */
    public static final int[] F10_LIST = {R.attr.ca_layoutMode};
    /** 划转类型 */
    public static final int[] RZRQ_YZZZ_TRANSFORM = {R.attr.ca_transformType};
    /** 权限类型 */
    public static final int[] INDUSTRY_BOARD_ATTRS = {R.attr.ca_authType};
    /** 撤单页的模式 */
    public static final int[] WITHDRAWALS_ATTRS = {R.attr.ca_withdrawalsPageMode};
    /** 行高、标题字号、来源字号 */
    public static final int[] LINE_STYLEABLE = {R.attr.ca_lineHeight, R.attr.ca_itemTitleSize,
            R.attr.ca_itemSourceSize};
    /** 资讯样式 */
    public static final int[] NEWS_STYLEABLE = {R.attr.ca_newsStyle};
    /** 列表类型 */
    public static final int[] styleables = {R.attr.ca_listType};
    /** 排列方向、格间距、行间距 */
    public static final int[] curveColorTextAttrs = {R.attr.ca_colorTextOrientation,
            R.attr.ca_cellSpacing, R.attr.ca_lineSpacing};
    /** 对齐、方向、字号、字体缩放、刻度总数、显示数、重复刻度、单色、单色颜色、跳过的下标 */
    public static final int[] curveScale = {R.attr.ca_scaleAlign, R.attr.ca_scaleOrientation,
            R.attr.ca_scaleTextSize, R.attr.ca_textScale, R.attr.ca_totalScaleCount,
            R.attr.ca_showScaleCount, R.attr.ca_dupScale, R.attr.ca_singleColor,
            R.attr.ca_singleTextColor, R.attr.ca_skipIndex};
    /** 边框色、背景色、缩进、换行下标、有无边框、圆角 X、Y、强制隐藏、可横向/纵向滚动 */
    public static final int[] curveFloaterAttrs = {R.attr.ca_floaterBorderColor,
            R.attr.ca_floaterBackgroundColor, R.attr.ca_indentation, R.attr.ca_wrapIndex,
            R.attr.ca_hasBorder, R.attr.ca_radiusX, R.attr.ca_radiusY, R.attr.ca_forceHidden,
            R.attr.ca_canScrollX, R.attr.ca_canScrollY};
    /** 统一边距、左、右、上、下边距、文字颜色、字号、等宽、填满高度、关联菜单号 */
    public static final int[] buttonBar = {R.attr.ca_itemPadding, R.attr.ca_itemPaddingLeft,
            R.attr.ca_itemPaddingRight, R.attr.ca_itemPaddingTop, R.attr.ca_itemPaddingBottom,
            R.attr.ca_itemTextColor, R.attr.ca_itemTextSize, R.attr.ca_equalWidth,
            R.attr.ca_fillHeight, R.attr.ca_linkMenuId};
    /** 光标样式、颜色、半径 */
    public static final int[] curveCursorCtrlAttrs = {R.attr.ca_cursorMode, R.attr.ca_cursorColor,
            R.attr.ca_cursorRadius};
    /** 默认屏 */
    public static final int[] SCROLLER_ATTRS = {R.attr.ca_defaultScreen};
    /** 导航栏布局、标题 */
    public static final int[] NAVI_ATTRS = {R.attr.ca_naviLayout, R.attr.ca_naviTitle};
}
