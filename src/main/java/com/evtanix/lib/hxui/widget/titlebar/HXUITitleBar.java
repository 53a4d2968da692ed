/*
 * Builds a title bar as a RelativeLayout. The constructor creates left, center and right
 * LinearLayout slots, a title container holding one TextView, and a bottom divider, then applies
 * the default style from StyleProvider. setTitleBarStyle stores a style and copies its padding,
 * text size, ellipsize, divider settings and colors onto those views. applySkin re-resolves the
 * colors and reskins Skinnable views inside the three slots. After RelativeLayout's own measure
 * and layout pass, the title and center containers are measured again to leave room for the wider
 * side slot on both sides, and are centered in the bar.
 */
package com.evtanix.lib.hxui.widget.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.lib.hxui.widget.titlebar.style.HXUITitleBarStyle;

import unnamed.StyleProvider;
import unnamed.Skinnable;
import unnamed.ThemeAttrUtils;

/**
 * 标题栏控件
 *     +------------+----------+-------------+
 *     |            |          |             |
 *     |[LeftArea]  |  [Center]| [RightArea] |
 *     |            |          |             |
 *     +------------+----------+-------------+
 *
 */
public class HXUITitleBar extends RelativeLayout implements Skinnable {

    /**
     * Resource type names, compared case-insensitively in setTitlebarSkin to decide whether the
     * style's background id is applied as a color or as a drawable.
     */
    public static final String STR_COLOR = "color";
    public static final String STR_DRAWABLE = "drawable";

    public LinearLayout mCenterContainer;
    public View mDivider;
    public LinearLayout mLeftContainer;
    public LinearLayout mRightContainer;
    public LinearLayout mTitleContainer;
    /**
     * The current style. It is assigned through setTitleBarStyle during construction, so the
     * setters and applySkin read it without a null check.
     */
    public HXUITitleBarStyle mStyle;
    public TextView mTitleView;

    public HXUITitleBar(Context context) {
        this(context, null);
    }

    public HXUITitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before initTitleBarStyle, because setTitleBarStyle writes into the title
     * view, the title container and the divider that initViews creates.
     */
    public HXUITitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initTitleBarStyle();
    }

    /**
     * Walks the tree depth-first. A ViewGroup is only descended into and never gets applySkin
     * itself, even if it is Skinnable; only non-group children that implement Skinnable are
     * reskinned.
     */
    private void applyChildSkin(ViewGroup root) {
        if (root == null) {
            return;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (view instanceof ViewGroup) {
                applyChildSkin((ViewGroup) view);
            } else {
                if (view instanceof Skinnable) {
                    ((Skinnable) view).applySkin();
                }
            }
        }
    }

    private void initCenterContainer() {
        mCenterContainer = new LinearLayout(getContext());
        mCenterContainer.setGravity(Gravity.CENTER);
        mCenterContainer.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mCenterContainer, lp);
    }

    private void initDivider() {
        mDivider = new View(getContext());
        // The divider starts 1 px tall at the bottom edge. setDividerStyle later replaces that
        // height with the style's value, or hides the divider.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mDivider, lp);
    }

    private void initLeftContainer() {
        mLeftContainer = new LinearLayout(getContext());
        mLeftContainer.setGravity(Gravity.CENTER_VERTICAL);
        mLeftContainer.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // No horizontal rule is added, so RelativeLayout places the left slot at the parent's
        // start edge.
        lp.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(mLeftContainer, lp);
    }

    private void initRightContainer() {
        mRightContainer = new LinearLayout(getContext());
        mRightContainer.setGravity(Gravity.CENTER_VERTICAL);
        mRightContainer.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams lp;
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        // ALIGN_PARENT_END exists only from API 17. It follows layout direction, so in
        // right-to-left layouts this slot sits on the left edge.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        }

        addView(mRightContainer, lp);
    }

    /**
     * 初始化默认样式
     */
    private void initTitleBarStyle() {
        setTitleBarStyle(StyleProvider.getTitleBarStyle(getContext()));
    }

    private void initTitleViews() {
        mTitleView = new TextView(getContext());
        mTitleView.setGravity(Gravity.CENTER);
        // Selection plus single-line mode is what lets a MARQUEE ellipsize from the style scroll;
        // a repeat limit of -1 scrolls without end.
        mTitleView.setSelected(true);
        mTitleView.setSingleLine(true);
        mTitleView.setMarqueeRepeatLimit(-1);

        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.VERTICAL);
        mTitleContainer.setGravity(Gravity.CENTER);
        mTitleContainer.addView(mTitleView);

        // MATCH_PARENT is only the first request: measureTitleContainer and layoutTitleContainer
        // replace this container's size and position. It is added after the slots, so it draws
        // above them.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mTitleContainer, lp);
    }

    /**
     * The order of creation is the drawing order, so the divider, added last, is drawn over
     * everything else.
     */
    private void initViews() {
        initLeftContainer();
        initCenterContainer();
        initRightContainer();
        initTitleViews();
        initDivider();
    }

    /**
     * Centers both the title container and the center container on the bar's own width and height,
     * using the sizes from measureTitleContainer; both get the same rectangle. Here t holds the
     * horizontal offset and l the vertical one. Example: a 1080x144 bar with a 680x144 container
     * gives t=200 and l=0, so the box spans x 200..880.
     */
    private void layoutTitleContainer(int left, int top, int right, int bottom) {
        final int w = mTitleContainer.getMeasuredWidth();
        final int h = mTitleContainer.getMeasuredHeight();
        final int l = (bottom - top - mTitleContainer.getMeasuredHeight()) / 2;
        final int t = (right - left - mTitleContainer.getMeasuredWidth()) / 2;

        mTitleContainer.layout(t, l, t + w, l + h);
        mCenterContainer.layout(t, l, t + w, l + h);
    }

    /**
     * Gives both containers an exact width that reserves the wider side slot on each side, which
     * keeps the title centered. Example: a spec size of 1080, no padding, and side slots 120 and
     * 200 wide give 1080-0-400=680. The side widths come from the preceding super.onMeasure, and
     * the height spec passes through unchanged.
     */
    private void measureTitleContainer(int widthMeasureSpec, int heightMeasureSpec) {
        final int leftWidth = mLeftContainer.getMeasuredWidth();
        final int rightWidth = mRightContainer.getMeasuredWidth();

        int widthSpec = MeasureSpec.getSize(widthMeasureSpec) - (getPaddingLeft() + getPaddingRight())
                - Math.max(leftWidth, rightWidth) * 2;
        widthSpec = MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.EXACTLY);

        mTitleContainer.measure(widthSpec, heightMeasureSpec);
        mCenterContainer.measure(widthSpec, heightMeasureSpec);
    }

    private void setDividerStyle() {
        if (mStyle.isDividerVisible()) {
            mDivider.setVisibility(View.VISIBLE);
            // The cast holds because initDivider added the divider with
            // RelativeLayout.LayoutParams.
            LayoutParams layoutParams = (LayoutParams) mDivider.getLayoutParams();
            layoutParams.height = mStyle.getDividerHeight();
            mDivider.setLayoutParams(layoutParams);
        } else {
            mDivider.setVisibility(View.GONE);
        }
    }

    private void setTitleViewStyle() {
        final int padding = mStyle.getTitlePaddingHorizontal();
        mTitleContainer.setPadding(padding, 0, padding, 0);
        // The style's text size is applied as raw pixels.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getTitleTextSize());
        mTitleView.setEllipsize(mStyle.getTitleEllipsize());
    }

    /**
     * Resolves theme colors for the title text and the divider from the style's color ids. The
     * background is applied as a color or a drawable according to the resource's type; any other
     * type leaves the background unchanged. getResourceTypeName throws Resources.NotFoundException
     * for an id that is not a resource.
     */
    private void setTitlebarSkin() {
        // 文字颜色
        mTitleView.setTextColor(ThemeAttrUtils.getColor(getContext(), mStyle.getTitleTextColorResId()));
        // 分割线
        mDivider.setBackgroundColor(ThemeAttrUtils.getColor(getContext(), mStyle.getDividerColorResId()));
        // 背景
        final Resources resources = this.getResources();
        final int backgroundResId = mStyle.getBackgroundResId();
        final String type = resources.getResourceTypeName(mStyle.getBackgroundResId());
        if (STR_COLOR.equalsIgnoreCase(type)) {
            setBackgroundColor(ThemeAttrUtils.getColor(getContext(), backgroundResId));
        } else if (STR_DRAWABLE.equalsIgnoreCase(type)) {
            setBackgroundDrawable(ThemeAttrUtils.getDrawable(getContext(), backgroundResId));
        }
    }

    /**
     * 添加中间的View
     */
    public void addCenterView(View view) {
        mCenterContainer.addView(view);
    }

    /**
     * 添加左侧的View
     */
    public void addLeftView(View view) {
        mLeftContainer.addView(view);
    }

    /**
     * 添加右侧的View
     */
    public void addRightView(View view) {
        mRightContainer.addView(view);
    }

    @Override
    public void applySkin() {
        setTitlebarSkin();
        applyChildSkin(mLeftContainer);
        applyChildSkin(mCenterContainer);
        applyChildSkin(mRightContainer);
    }

    /**
     * 获取中间的ViewGroup
     */
    public LinearLayout getCenterContainer() {
        return mCenterContainer;
    }

    /**
     * 获取左侧的ViewGroup
     */
    public LinearLayout getLeftContainer() {
        return mLeftContainer;
    }

    /**
     * 获取右侧的ViewGroup
     */
    public LinearLayout getRightContainer() {
        return mRightContainer;
    }

    public String getTitle() {
        // Never null here, because setTitle stores "" instead of null.
        return mTitleView.getText().toString();
    }

    /**
     * 获取当前标题栏的样式
     */
    public HXUITitleBarStyle getTitleBarStyle() {
        return mStyle;
    }

    /**
     * 获取标题View
     */
    public TextView getTitleView() {
        return mTitleView;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // super lays out every child first; the title and center containers are then moved, which
        // overrides their RelativeLayout placement.
        super.onLayout(changed, l, t, r, b);

        // titleContainer 自己处理 layout 方法，确保title View 每次都居中显示
        layoutTitleContainer(l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the side slots first, and measureTitleContainer needs their widths. The
        // bar keeps the size that super set; only the two containers are measured again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // titleContainer 自己处理 measure 方法，确保title View 每次都居中显示
        measureTitleContainer(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void removeAllViews() {
        removeLeftViews();
        removeCenterViews();
        removeRightViews();
    }

    public void removeCenterViews() {
        mCenterContainer.removeAllViews();
    }

    public void removeLeftViews() {
        mLeftContainer.removeAllViews();
    }

    public void removeRightViews() {
        mRightContainer.removeAllViews();
    }

    /**
     * 重置标题栏
     */
    public void resetTitleBar() {
        // The style and any ellipsize set through setTitleEllipsize are left as they are.
        setTitle("");
        setTitleVisible(true);
        removeAllViews();
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        // null becomes "" so that getTitle and the content description always have text.
        if (title == null) {
            title = "";
        }
        mTitleView.setText(title);
        mTitleView.setContentDescription(title);
    }

    /**
     * 设置标题栏样式
     */
    public void setTitleBarStyle(@NonNull HXUITitleBarStyle style) {
        // The style must be stored first, because the three helpers below read mStyle.
        mStyle = style;
        setTitleViewStyle();
        setDividerStyle();
        setTitlebarSkin();
    }

    /**
     * 设置标题文字的省略方式
     */
    public void setTitleEllipsize(TextUtils.TruncateAt where) {
        // This lasts until the next setTitleBarStyle call, which applies the style's ellipsize
        // again.
        mTitleView.setEllipsize(where);
    }

    /**
     * 设置标题区域是否显示
     */
    public void setTitleVisible(boolean titleVisible) {
        // GONE hides only the title; the center container and its views stay visible.
        mTitleContainer.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
    }

}
