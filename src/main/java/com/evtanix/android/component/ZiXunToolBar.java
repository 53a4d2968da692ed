/*
 * Builds and drives the row of news tab labels on top of ParamSettingToolBar. initToolBarModel
 * sizes the tabs from the screen width and the label text. onInitItem then either creates one
 * RelativeLayout per tab, holding the label, an underline bar, a divider and a red point, or only
 * restyles the tabs that already exist for the chosen index. Taps come back through onClick, which
 * moves the selection, reports the tab's tag and index, scrolls an enclosing HorizontalScrollView
 * and may clear that tab's red point. A RedPointCallBack decides which tabs show a red point and
 * whether a tap clears it. changeTheme loads the colors that onInitItem applies, so it runs before
 * tabs are styled.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.MsgCenterPushManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ParamSettingToolBar;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.ScreenUtils;
import unnamed.ThemeAttrUtils;

/**
 * 资讯模块toolbar控件
 * 支持toolbar小红点设置
 *
 */

public class ZiXunToolBar extends ParamSettingToolBar {

    /**
     * Every tab's red point shares this id. Lookups still find the right one because
     * dismissLastRedPoint searches inside a single tab's container.
     */
    public static final int RedPointId = 9999;// 红点图标的唯一id
    /**
     * Each tab's underline bar uses this id. The divider after tab i takes ImgId + 1 + i, so the
     * divider after tab 0 is 8889, and onInitItem looks it up by that id when restyling.
     */
    public static final int ImgId = 8888;// toolbar下的分割横线进度条的id
    /**
     * Passed straight to LayoutParams, so the red point is 12 raw pixels, not dp.
     */
    public static final int REDPOINT_WITH= 12 ;// 小红点的宽高

    /**
     * Filled by init from the default display, so toolbarWidth is the full screen width in pixels.
     */
    public DisplayMetrics dm = null;
    public int toolbarWidth = 0;
    /**
     * Width of one tab: the screen width divided by the tab count. It is widened to fit the
     * longest label when the toolbar sits in a HorizontalScrollView.
     */
    public int buttonWidth = 0;
    /**
     * Both colors are set by changeTheme and applied by onInitItem.
     */
    public int selectTextColor = 0;
    public int unSelectTextColor = 0;
    public WindowManager wm;

    /**
     * With no callback, checkForShowRedPoint is false, so red points stay hidden and taps clear
     * nothing.
     */
    public RedPointCallBack mTabExitsNewsCallBack;
    /**
     * Set by initToolBarModel when the direct parent is a HorizontalScrollView; in that case the
     * last tab keeps buttonWidth instead of stretching.
     */
    public boolean isParentHorizontalScrollView = false;

    private static final int ANIMATION_DISTANCE = 40;//滚动动画的距离
    /**
     * Computed in onFinishInflate as density times 40, for example 120 px at density 3, and added
     * to the centring offset in scrollToSelect.
     */
    public int mDistance;//滚动距离，40dp换算后的像素值
    /**
     * True only when labels were widened past an even share of the screen; onClick scrolls only
     * then.
     */
    public boolean isScrollAble = false;
    public boolean mIsHangqing = false;

    @Override
    public void onClick(View v) {
        // The drop-down closes even when the tapped tab is already selected, since that check
        // comes after.
        dismissDropDown();
        String stac = null;
        if (v.getTag() != null) {
            stac = v.getTag().toString();
        }

        // Tapping the current tab again sends no event and does not scroll.
        if (v == lastSelect) {
            return;
        }
        if (lastSelect != null) {
            lastSelect.setSelected(false);
        }
        // Both indices are read before lastSelect changes, so the scroll direction compares the
        // old tab with the new one.
        if (lastSelect != null && isScrollAble) {
            int oldIndex = itemList.indexOf(lastSelect);
            int newIndex = itemList.indexOf(v);
            scrollToSelect(oldIndex, newIndex);
        }

        // Only tab TextViews created in onInitItem register this listener, so the cast holds. Only
        // the selected state flips here; colors, size and underline are changed through
        // onInitItem.
        TextView textView = (TextView) v;
        textView.setSelected(true);
        lastSelect = textView;
        int index = itemList.indexOf(textView);
        // The tag holds this tab's entry from mCBASIds, set when the tab was built.
        sendCBAS(stac, index);
        postEvent(index);

        // Clears the red point on the tab just tapped, if the callback allows it.
        if (hasRedPoint) {
            dismissLastRedPoint(v);
        }
    }

    /**
     * @see ParamSettingToolBar#onInitItem(int)
     */
    @Override
    public void onInitItem(int defaultIndex) {

        // Nothing is built until initToolBarModel has stored the tab texts.
        if (contents == null) {
            return;
        }

        int navLength = contents.length;
        Context context = getContext();
        // 已有子控件时只刷新状态，不重新创建
        boolean hasItems = false;
        // Walks each tab container (direct child i), then its inner RelativeLayouts and their
        // TextViews. Only itemRoot holds a TextView, so child index i is also the tab index.
        if (this.getChildCount() != 0) {
            for (int i = 0; i < this.getChildCount(); i++) {
                View child = this.getChildAt(i);
                if (child instanceof RelativeLayout) {// 这个控件只接受 relativelayout
                    RelativeLayout childLayout = (RelativeLayout) child;
                    int l = childLayout.getChildCount();
                    for (int j = 0; j < l; j++) {

                        View child2 = childLayout.getChildAt(j);
                        if (child2 instanceof RelativeLayout) {
                            RelativeLayout childLayout2 = (RelativeLayout) child2;
                            int l2 = childLayout2.getChildCount();

                            for (int k = 0; k < l2; k++) {
                                if (childLayout2.getChildAt(k) instanceof TextView) {
                                    TextView textView = (TextView) childLayout2
                                            .getChildAt(k);

                                    // The selected tab gets the large size, the selected color and
                                    // a visible underline. The others get INVISIBLE underlines,
                                    // which keep their space.
                                    if (i == defaultIndex) {
                                        lastSelect = textView;
                                        textView.setSelected(true);
                                        textView.setTextColor(selectTextColor);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLargeSize);
                                        child.findViewById(ImgId).setBackgroundColor(
                                                selectBottonBarColor);
                                        child.findViewById(ImgId).setVisibility(View.VISIBLE);
                                    } else {
                                        textView.setSelected(false);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                        textView.setTextColor(unSelectTextColor);
                                        child.findViewById(ImgId).setVisibility(View.INVISIBLE);
                                    }

                                    if(!isPageNaviTitle){
                                        // The last tab was built without a divider, so it is
                                        // skipped.
                                        if (i != navLength-1) {
                                            ImageView Imageview = (ImageView) child
                                                .findViewById(i + ImgId + 1);
                                            Imageview.setBackgroundResource(ThemeManager
                                                .getDrawableRes(getContext(), R.drawable.navi_divider));
                                        }
                                    }
                                    hasItems = true;
                                }
                            }
                        }
                    }
                }

            }
        }
        // Existing tabs are only restyled; their count and texts are not rebuilt from contents
        // here.
        if (hasItems) {
            this.invalidate();
            return;
        }
        // Each tab container holds a bottom strip (rl02) with the centred underline, an optional
        // divider on its right edge, and itemRoot with the label and its red point.
        itemList = new ArrayList<TextView>(navLength);
        int padding = getResources().getDimensionPixelSize(R.dimen.click_zone_padding);

        for (int i = 0; i < navLength; i++) {

            RelativeLayout background = new RelativeLayout(context);
            TextView item = new TextView(context);
            // Label ids start at 9888 for tab 0, giving the red point an id to place itself
            // RIGHT_OF and ALIGN_TOP against.
            item.setId(i + 9888);
            String content = contents[i];
            // mCBASIds needs at least as many entries as contents, or this index throws.
            String cbas = mCBASIds[i];

            item.setText(content);
            item.setContentDescription(content);
            item.setTag(cbas);
            item.setOnClickListener(this);
            if (i == defaultIndex) {
                lastSelect = item;
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLargeSize);
                item.setSelected(true);
                item.setTextColor(selectTextColor);
            } else {
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                item.setSelected(false);
                item.setTextColor(unSelectTextColor);
            }

            item.setVisibility(View.VISIBLE);
            item.setGravity(Gravity.CENTER);

            itemList.add(item);

            RelativeLayout rl02 = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams layparam = new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    bottomBarHeight);
            layparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            rl02.setLayoutParams(layparam);

            // layparam is already attached to rl02, and since it is the same object the margin
            // still takes effect.
            layparam.bottomMargin = itemPaddingBottom;
            RelativeLayout.LayoutParams layparam3 = new RelativeLayout.LayoutParams(
                    bottomBarWidth, bottomBarHeight);
            layparam3.addRule(RelativeLayout.CENTER_HORIZONTAL);

            ImageView bottombar = new ImageView(getContext());
            bottombar.setLayoutParams(layparam3);
            bottombar.setBackgroundColor(selectBottonBarColor);
            bottombar.setId(ImgId);
            bottombar.setContentDescription(getResources().getString(R.string.contentdes_newszixun_splitimg));
            if (i == defaultIndex) {
                bottombar.setVisibility(View.VISIBLE);
            } else {
                bottombar.setVisibility(View.INVISIBLE);
            }

            rl02.addView(bottombar);

            background.addView(rl02);

            if(!isPageNaviTitle){
                if (i != navLength - 1) {
                    RelativeLayout.LayoutParams layparam4 = new RelativeLayout.LayoutParams(

                            1, buttonSplitHeight);
                    layparam4.addRule(RelativeLayout.CENTER_VERTICAL);
                    layparam4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ImageView divider = new ImageView(getContext());
                    divider.setLayoutParams(layparam4);
                    divider.setBackgroundResource(ThemeManager
                            .getDrawableRes(getContext(), R.drawable.navi_divider));
                    divider.setId(i + ImgId + 1);
                    background.addView(divider);
                }
            }

            int lastItemWidth = 0;
            RelativeLayout.LayoutParams liparam = null;
            // The last tab takes the width the others leave, absorbing the rounding of the
            // division. With a 1080 display and 7 tabs, buttonWidth is 154 and the last tab is
            // 1080 - 154 * 6 = 156.
            lastItemWidth = ScreenUtils.getDisplayWidth()	- (buttonWidth * (navLength - 1));
            // Inside a scroll view every tab keeps buttonWidth, so the row may be wider than the
            // screen.
            if (i == navLength - 1 && !isParentHorizontalScrollView) {
                liparam = new android.widget.RelativeLayout.LayoutParams(
                        lastItemWidth,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                liparam = new android.widget.RelativeLayout.LayoutParams(
                        buttonWidth,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // 内控件的容器
            RelativeLayout itemRoot= new RelativeLayout(context);
            itemRoot.setGravity(Gravity.CENTER);

            itemRoot.setLayoutParams(liparam);

            RelativeLayout.LayoutParams itemParam = null;
            // When the callback reports news, the label wraps its text with 5 px vertical padding
            // so the red point sits just right of the words. Otherwise the label fills the tab
            // width.
            if(checkForShowRedPoint(i)){
                itemParam = new android.widget.RelativeLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                item.setPadding(padding, 5, padding, 5);
            }else{
                itemParam = new android.widget.RelativeLayout.LayoutParams(
                        buttonWidth, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                item.setPadding(padding, 0, padding, 0);
            }
            itemRoot.addView(item,itemParam);

            RelativeLayout.LayoutParams redPointParam = new android.widget.RelativeLayout.LayoutParams(
                    REDPOINT_WITH, REDPOINT_WITH);
            redPointParam.addRule(RelativeLayout.ALIGN_TOP, item.getId());
            redPointParam.addRule(RelativeLayout.RIGHT_OF, item.getId());
            ImageView redpoint = new ImageView(getContext());
            redpoint.setLayoutParams(redPointParam);
            redpoint.setBackgroundResource(R.drawable.analysis_redpoint);
            redpoint.setId(RedPointId);
            // Every tab gets a red point view; initRedImage only decides whether it shows.
            itemRoot.addView(redpoint, redPointParam);

            initRedImage(redpoint, i);

            background.addView(itemRoot);

            android.widget.RelativeLayout.LayoutParams backgroundParam = null;
            if (i == navLength - 1 && !isParentHorizontalScrollView) {
                backgroundParam = new android.widget.RelativeLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                backgroundParam = new android.widget.RelativeLayout.LayoutParams(
                        buttonWidth,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            }

            this.addView(background, backgroundParam);
        }

        this.invalidate();

    }

    public void addTabExitsNewsCallBack(RedPointCallBack callBack) {
        mTabExitsNewsCallBack = callBack;
    }

    public void removeTabExitsNewsCallBack() {
        mTabExitsNewsCallBack = null;
    }

    /**
     * Entry point for new tab texts: colors are loaded, the tab width is derived, then tabs are
     * built with tab 0 selected. Null or empty contents change nothing.
     */
    public void initToolBarModel(String[] contents, String[] mCBASIds) {

        if (contents == null || contents.length <= 0) {
            return;
        }
        // changeTheme may restyle tabs already built from earlier contents before the new ones are
        // stored.
        changeTheme();
        buttonWidth = toolbarWidth / contents.length;
        HorizontalScrollView horizontalScrollView = getParentOfHorizontalScrollView();
        if (horizontalScrollView != null) {
            isParentHorizontalScrollView = true;
            // Worked case: width 1080 and 4 tabs give 270. A longest label of 300 px at the large
            // size, plus two paddings of 24, gives 348 > 270, so tabs become 348 wide and
            // scrollable.
            float tabWidth = this.getTextPaintWidth(getMaxLength(contents), TypedValue.COMPLEX_UNIT_PX, textLargeSize)
                    + 2 * getResources().getDimensionPixelSize(R.dimen.click_zone_padding);
            if (tabWidth > buttonWidth) {
                isScrollAble = true;
                buttonWidth = (int) tabWidth;
            }
        }
        this.contents = contents;
        this.mCBASIds = mCBASIds;
        onInitItem(0);
    }

    /**
     * Needs wm set first, which both constructors do before calling it.
     */
    private void init() {
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        toolbarWidth = dm.widthPixels;
    }

    /**
     * Returns the longest non-null text by character count, keeping the first one on ties. It
     * returns null when there is none.
     */
    private String getMaxLength(String[] contents){
        if(contents == null) {
            return null;
        }
        String tab = null;
        for(int i = 0; i < contents.length; i++){
            if(contents[i] != null){
            	if(tab == null) {
					tab = contents[i];
				} else if(tab.length() < contents[i].length()) {
                tab = contents[i];
            }
        }
        }
        return tab;
    }

    /**
     * Without a callback, no tab counts as having news.
     */
    private boolean checkForShowRedPoint(int index){
        if(mTabExitsNewsCallBack != null){
            return mTabExitsNewsCallBack.isTabExistsNews(index);
        }
        return false;
    }

    /**
     * With no red points in the toolbar, GONE removes the view from layout. On tabs without news,
     * INVISIBLE keeps its space.
     */
    private void initRedImage(ImageView redpoint, int index){
        if(!hasRedPoint){
            redpoint.setVisibility(View.GONE);
            return;
        }
        boolean isShow = checkForShowRedPoint(index);
        if(isShow){
            redpoint.setVisibility(View.VISIBLE);
        }else{
            redpoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With COMPLEX_UNIT_PX, applyDimension returns the size unchanged, so the result is the text
     * width in pixels. Empty or null text measures 0.
     */
    private float getTextPaintWidth(String mText, int sourceTextSizeUnit, int sourceTextSize){
        if(TextUtils.isEmpty(mText)){
            return 0;
        }
        TextPaint textPaint = new TextPaint();
        Resources res = getContext().getResources();
        textPaint.setTextSize(TypedValue.applyDimension(sourceTextSizeUnit,
                sourceTextSize, res.getDisplayMetrics()));
        return textPaint.measureText(mText);
    }

    /**
     * Moving right, scrolls forward by how far the new tab's left edge lies past screen centre,
     * plus mDistance. Moving left, scrolls back by how far it lies before centre, minus mDistance.
     * With screen 1080 and mDistance 120, a tab at 700 gives 700 - 540 + 120 = 280 forward, and a
     * tab at 200 gives 540 - 200 - 120 = 220 back. Equal indices do nothing.
     */
    private void scrollToSelect(int oldIndex, final int index){
        final HorizontalScrollView horizontalScrollView = getParentOfHorizontalScrollView();
        if (horizontalScrollView == null) {
            return;
        }
        int offset = 0;
        int currentLeft = this.getChildLeftOnScreen(index);
        if (index > oldIndex) {
            offset = currentLeft - ScreenUtils.getScreenWidth() / 2 + mDistance;
            if (offset > 0 && !isScrollToEnd()) {
                horizontalScrollView.smoothScrollTo(horizontalScrollView.getScrollX() + offset, 0);
            }
        } else if (index < oldIndex) {
            offset = ScreenUtils.getScreenWidth() / 2 - currentLeft - mDistance;
            // A left edge of -1 means there is no child at that index. No backward scroll happens
            // once scrollX is already 0.
            if (currentLeft != -1 && offset > 0 && horizontalScrollView.getScrollX() > 0) {
                horizontalScrollView.smoothScrollTo(horizontalScrollView.getScrollX() - offset, 0);
            }
        }
    }

    public void pageQueueFocusPageChange(int mCurrentIndex,
        int mTabListSize, final int controllerIndex) {
        // itemList must already exist. The old index is read before onInitItem moves lastSelect.
        final int oldIndex = itemList.indexOf(lastSelect);
        onInitItem(controllerIndex);
        // The scroll waits for the next layout pass so on-screen positions reflect the restyled
        // tabs. The listener removes itself, so it runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    scrollToSelect(oldIndex, controllerIndex);
                    getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                }
            });
    }

    private HorizontalScrollView getParentOfHorizontalScrollView() {
        if (getParent() instanceof HorizontalScrollView) {
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) getParent();
            return horizontalScrollView;
        }
        return null;
    }

    private boolean isScrollToEnd(){
        //已滚动到末尾时无法继续滚动
        HorizontalScrollView horizontalScrollView = getParentOfHorizontalScrollView();
        // True when the toolbar's right edge lines up exactly with the screen's, that is when its
        // width equals the screen width plus scrollX.
        return horizontalScrollView != null && getWidth() == ScreenUtils.getScreenWidth() + (horizontalScrollView == null ? 0 : horizontalScrollView.getScrollX());
    }

    /**
     * Returns the on-screen left edge in pixels of the tab container at index, or -1 when there is
     * no such child.
     */
    private int getChildLeftOnScreen(int index) {
        View child = getChildByIndex(index);
        int childLeft = -1;
        if (child != null) {
            int screenX;
            int[] mLocation = new int[2];
            child.getLocationOnScreen(mLocation);
            screenX = mLocation[0];
            childLeft = screenX;
        }
        return childLeft;
    }

    private View getChildByIndex(int index) {
        return this.getChildAt(index);
    }

    /**
     * Acts only when the red point is showing and the callback asks to clear it. It then tells the
     * callback, hides the point with INVISIBLE so the label does not move, and clears the stored
     * push value.
     */
    private void dismissLastRedPoint(View v) {
        int count = getChildCount();
        int position = -1;
        if(itemList != null) {
            position = itemList.indexOf(v);
        }
        // Returns early for a view not in itemList or an index beyond the children.
        if (position == -1 || position >= count) {
            return;
        }

        if (mTabExitsNewsCallBack != null) {
            View childAt = getChildAt(position);
            if (childAt == null) {
                return;
            }

            View redpoint = childAt.findViewById(RedPointId);

            if (redpoint.getVisibility() == View.VISIBLE &&
                    mTabExitsNewsCallBack.needClearTabNews()) {
                mTabExitsNewsCallBack.onHideRedPoint(position);
                redpoint.setVisibility(View.INVISIBLE);
                clearRedPointInfo(position);
            }
        }
    }

    private void clearRedPointInfo(int index) {
        // Tab indices are 0-based but the key is 1-based, so tab 0 clears "tab1".
        if (hasRedPoint)
            MsgCenterPushManager.getInstance().clearTabValue(
                    "tab" + (index + 1));
    }

    public boolean isHangqing(){
        return mIsHangqing;
    }

    public void setIsHangqing(boolean isHangqing) {
        this.mIsHangqing = isHangqing;
    }

    public void changeTheme() {
        Context context = getContext();
        // In page-title mode, selected and unselected text share one color, so tabs differ only by
        // size and underline.
        if (isPageNaviTitle) {
            if (HexinUtils.isUserVIP()) {
                setBackgroundResource(
                        ThemeManager.getDrawableRes(context, R.drawable.titlebar_vip_bg_img));
            } else {
                setBackgroundResource(
                        ThemeManager.getDrawableRes(context, R.drawable.titlebar_normal_bg_img));
            }
            selectTextColor = ThemeManager.getColor(context, R.color.titlebar_text_color);
            unSelectTextColor = ThemeManager.getColor(context, R.color.titlebar_text_color);
            selectBottonBarColor = ThemeManager.getColor(context,
                    R.color.zixun_select_line_textcolor);
        } else {
            if(isHangqing()) {
                setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
                selectTextColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_tab_segment_selected);
                unSelectTextColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_tab_segment_normal);
                selectBottonBarColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_tab_segment_selected);
            } else {
                setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
                selectTextColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_tab_segment_selected);
                unSelectTextColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_tab_segment_normal);
                selectBottonBarColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_tab_segment_selected);
            }
        }

        // Existing tabs are restyled with the current selection. If lastSelect is not in itemList,
        // the index is -1 and no tab ends up selected.
        if (itemList != null) {
            int currentIndex = itemList.indexOf(lastSelect);
            onInitItem(currentIndex);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
        mDistance = (int) (AppConstants.density * ANIMATION_DISTANCE);
    }

    /**
     * isTabExistsNews is asked per tab at build time. needClearTabNews is asked on a tap before
     * hiding, and onHideRedPoint is told which tab was cleared.
     */
    public interface RedPointCallBack {
        boolean needClearTabNews();

        void onHideRedPoint(int index);

        boolean isTabExistsNews(int index);
    }

    /**
     * Both constructors fetch the WindowManager from the application context before init, which
     * needs it.
     */
    public ZiXunToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Context ctx = getContext().getApplicationContext();
        wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        init();
    }

    public ZiXunToolBar(Context context) {
        super(context);
        Context ctx = getContext().getApplicationContext();
        wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        init();
    }
}
