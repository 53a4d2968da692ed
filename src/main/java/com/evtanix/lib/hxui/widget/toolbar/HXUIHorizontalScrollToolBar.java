/*
 * Builds a row of text tabs with an underline under each one. Tabs share the screen width evenly,
 * or use a fixed minimum width when they don't fit. initToolBarModel reads the skin colours and
 * builds the tabs. A click only marks a tab and reports its index through postEvent.
 * pageQueueFocusPageChange moves the highlight with changeSelect and then, once layout has
 * settled, scrolls the enclosing HorizontalScrollView so the chosen tab moves toward the screen
 * centre. itemList and imgList are parallel lists holding one TextView and one underline per tab,
 * and lastSelect points at the highlighted TextView.
 */
package com.evtanix.lib.hxui.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.lib.hxui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabExitsNewsCallBack;

public class HXUIHorizontalScrollToolBar extends HXUIBaseToolBar{

    /**
     * Underline views, kept in the same order as itemList, so index i in both lists refers to the
     * same tab.
     */
    public List<ImageView> imgList;


    public int selectTextColor;
    public int unSelectTextColor;
    public int selectBottonBarColor;
    /**
     * Pixel offset used in the scroll targets below: 40 dp, for example 120 px at density 3.
     */
    public int mDistance;

    /**
     * Comparison index carried across calls to scrollToSelect while the selected tab reports a
     * screen left of exactly 0; -1 means no index is being carried.
     */
    public int firstOldIndex = -1;
    public HXUIHorizontalScrollToolBar(Context context) {
        super(context);
    }

    public HXUIHorizontalScrollToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void init(Context c, AttributeSet attrs) {
        super.init(c, attrs);

        mDistance = (int) (40 * dm.density);
        if (c != null && attrs != null) {
            //设置选中、未选中文字及底部条的颜色资源
            innerAttrs.selectTextColorRes = R.color.hxui_select_textcolor;
            innerAttrs.unSelectTextColorRes = R.color.hxui_unselect_textcolor;
            innerAttrs.selectBottomBarColorRes = R.color.hxui_select_textcolor;
        }
    }

    @Override
    public void initToolBarModel(String[] options, int selectIndex) {
        // Nothing is built for a null or empty list, so any existing tabs stay as they are.
        if (options == null || options.length <= 0){
            return;
        }
        // applySkin refreshes the colour fields first, so the tabs built below use the current
        // skin; if tabs already exist, it also rebuilds them from the previous contents with the
        // previous selection.
        applySkin();
        contents = options;
        onInitItem(selectIndex);
    }

    @Override
    public void pageQueueFocusPageChange(int selectIndex) {
        if (lastSelect != null) {
            lastSelect.setSelected(false);
        }
        // Taken before lastSelect is replaced; -1 when nothing was selected, which makes the
        // scroll treat any new index as a forward move.
        final int oldIndex = itemList.indexOf(lastSelect);
        // Null when selectIndex is out of range; changeSelect then leaves every tab unselected and
        // does not overwrite this null.
        lastSelect = (TextView) getChildByIndex(selectIndex);
        changeSelect(selectIndex);
        //布局完成后再滚动至相应位置
        final int index = selectIndex;
        // The screen positions used by scrollToSelect are only valid after layout, so the scroll
        // runs once on the next global layout and the listener then removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollToSelect(oldIndex, index);
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }


    /**
     * Red-point callbacks are ignored by this toolbar.
     */
    @Override
    public void addTabExitsNewsCallBack(TabExitsNewsCallBack tabExitsNewsCallback) {
    }

    @Override
    public void onInitItem(int selectIndex) {
        // The lists are reset together with removeAllViews, so they never refer to views from an
        // earlier build.
        if (itemList == null){
            itemList = new ArrayList<>();
        } else {
            itemList.clear();
        }
        if (imgList == null) {
            imgList = new ArrayList<>();
        } else {
            imgList.clear();
        }

        int padding = getResources().getDimensionPixelSize(R.dimen.hxui_scroll_toolbar_click_zone_padding);
        removeAllViews();
        int length = contents.length;
        for (int i = 0; i < length; i++) {
            RelativeLayout parentRl = new RelativeLayout(getContext());
            final TextView mTextView = new TextView(getContext());
            mTextView.setText(contents[i]);
            mTextView.setOnClickListener(this);
            mTextView.setGravity(Gravity.CENTER);



            mTextView.setPadding(padding, 0, padding, 0);
            RelativeLayout mRelativeLayout = new RelativeLayout(getContext());

            // Underline holder: full item width, bottomBarHeight tall, pinned to the bottom;
            // bottomMargin is set after setLayoutParams but on the same params object, so it still
            // applies.
            RelativeLayout.LayoutParams lpVLine2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, innerAttrs.bottomBarHeight);
            lpVLine2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRelativeLayout.setLayoutParams(lpVLine2);
            lpVLine2.bottomMargin = innerAttrs.bottomBarMarginBottom;

            // The underline itself spans the item inset by the same horizontal padding the text
            // uses.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, innerAttrs.bottomBarHeight);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.setMargins(padding, 0, padding, 0);
            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(lp);
            iv.setBackgroundColor(selectBottonBarColor);
            mRelativeLayout.addView(iv);
            parentRl.addView(mRelativeLayout);


            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout textView = new RelativeLayout(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(lp2);
            textView.addView(mTextView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            parentRl.addView(textView);

            // Width comes from getItemWidth, so every tab is either an equal share of the screen
            // or its minimum width.
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(getItemWidth(length, contents[i]),
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(parentRl, rp);
            itemList.add(mTextView);
            imgList.add(iv);
            // Called inside the loop, it restyles the items added so far; the final pass covers
            // every tab, and an out-of-range selectIndex leaves all of them unselected.
            changeSelect(selectIndex);
        }
    }



    @Override
    public void onClick(View v) {
        dismissDropDown();

        // Clicking the tab that is already highlighted does nothing.
        if (v == lastSelect){
            return;
        }
        TextView TextView = (TextView) v;
        // Only the pressed state is set here; lastSelect, the colours and the underline change
        // when pageQueueFocusPageChange calls changeSelect.
        TextView.setSelected(true);

        postEvent(itemList.indexOf(TextView));
    }
    @Override
    public void applySkin() {
        super.applySkin();
        selectTextColor = toolBarSkinHelper.getSelectTextColor();
        unSelectTextColor = toolBarSkinHelper.getUnSelectTextColor();
        selectBottonBarColor = toolBarSkinHelper.getSelectBottomBarColor();
        if (itemList != null) {
            // Rebuilds the tabs so they pick up the new colours, keeping the current selection
            // index (-1, meaning none, when lastSelect is null or not in the list).
            onInitItem(itemList.indexOf(lastSelect));
        }
    }

    /**
     * Applies the selected or unselected text size (unit 0 means pixels), pressed state and colour
     * to each tab, and shows only the matching underline; lastSelect changes only when index hits
     * an existing tab.
     */
    private void changeSelect(int index){
        for (int i = 0; i < itemList.size(); i++) {
            TextView tv = itemList.get(i);
            if (i == index) {
                lastSelect = tv;
                tv.setTextSize(0, innerAttrs.selectTextSize);
                tv.setSelected(true);
                tv.setTextColor(selectTextColor);
            } else {
                tv.setTextSize(0, innerAttrs.unSelectTextSize);
                tv.setSelected(false);
                tv.setTextColor(unSelectTextColor);
            }
        }
        for (int i = 0; i < imgList.size(); i++) {
            ImageView iv = imgList.get(i);
            if (i == index) {
                iv.setVisibility(VISIBLE);
            } else {
                iv.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Picks a minimum width by title length, with a separate dimension for four-character titles,
     * and returns an equal share of the screen when every tab fits at that minimum. Example: with
     * a 1080 px screen and a 160 px minimum, 5 tabs need 800 px, which fits, so each gets 216; 8
     * tabs need 1280 px, which does not, so each gets 160 and the row scrolls.
     */
    private int getItemWidth(int count, String title) {
        int minWidth;
        if (title.length() == 4) {
            minWidth = getResources().getDimensionPixelSize(R.dimen.hxui_scroll_tab_min_width4);
        } else {
            minWidth = getResources().getDimensionPixelSize(R.dimen.hxui_scroll_tab_min_width2);
        }
        if (count <= 0) {
            return minWidth;
        }
        int width = dm.widthPixels;
        if (minWidth * count > width) {
            return minWidth;
        } else {
            return width / count;
        }
    }

    private View getChildByIndex(int index) {

        // Returns the TextView rather than its wrapper layout, so the positions below are those of
        // the text; null for a missing list or an out-of-range index.
        if (itemList!=null&&itemList.size() > index && index>=0) {
            return itemList.get(index);
        } else {
            return null;
        }
    }

    private int getChildLeftOnScreen(int index) {
        View child = getChildByIndex(index);
        if (child != null) {
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            return location[0];
        } else {
            // -1 marks a missing tab; the backward scroll checks for it.
            return -1;
        }
    }

    private void scrollToSelect(int oldIndex, final int index) {
        final HorizontalScrollView scrollView = getParentOfHorizontalScrollView();
        if (scrollView == null) {
            return;
        }
        int newLeft = getChildLeftOnScreen(index);

        // If the new tab's left is exactly 0, the comparison index is kept for the next call. For
        // example, moving from 2 to 5 with a left of 0 stores 2, and a following move from 5 to 6
        // still compares against 2. Any other left clears it.
        int tmpIndex = (firstOldIndex == -1 ? oldIndex : firstOldIndex);
        firstOldIndex = (newLeft == 0 ? tmpIndex : -1);


        if (index > tmpIndex) {//向左切换
            // Places the tab's left edge mDistance left of the screen centre. With width 1080,
            // mDistance 120 and a left of 900, this gives 900 - 540 + 120 = 480 px further right,
            // leaving the tab at 420.
            final int slideLeft = newLeft - dm.widthPixels / 2 + mDistance;
            if (slideLeft > 0 && !isScrollToEnd()) {
                scrollView.smoothScrollTo(scrollView.getScrollX() + slideLeft, 0);
            }
        } else if (index < tmpIndex) {//向右切换
            // Mirror case: a left of 100 gives 540 - 100 - 120 = 320 px back. It is skipped for a
            // missing tab, a tab already right of the target, or an unscrolled view, and it is
            // posted so it runs after the current message.
            final int slideRight = dm.widthPixels / 2 - newLeft - mDistance;
            if (newLeft != -1 && slideRight > 0 && scrollView.getScrollX() > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(scrollView.getScrollX() - slideRight, 0);
                    }
                });
            }
        } else {
            // Same index: only a tab beyond either screen edge is brought back. A left of 1200
            // gives slideRight -780, so the subtraction scrolls 780 px forward; a left of -200
            // gives slideLeft -620, scrolling 620 px back.
            if (newLeft >= dm.widthPixels) {//点击tab在最右侧
                int slideRight = dm.widthPixels / 2 - newLeft - mDistance;
                if (newLeft != -1 && scrollView.getScrollX() >= 0) {
                    scrollView.smoothScrollTo(scrollView.getScrollX() - slideRight, 0);
                }
            } else if (newLeft <= 0) {//点击tab在最左侧
                int slideLeft = newLeft - dm.widthPixels / 2 + mDistance;
                if (!isScrollToEnd()) {
                    scrollView.smoothScrollTo(scrollView.getScrollX() + slideLeft, 0);
                }
            }
        }
    }

    /**
     *@return 获取父亲节点的HorizontalScrollView
     */
    private HorizontalScrollView getParentOfHorizontalScrollView() {
        // Only the direct parent is checked; when it is something else, scrolling is skipped.
        if (getParent() instanceof HorizontalScrollView) {
            return (HorizontalScrollView) getParent();
        } else {
            return null;
        }
    }

    private boolean isScrollToEnd() {
        HorizontalScrollView hsv = getParentOfHorizontalScrollView();
        // The end counts as reached when the toolbar width equals scrollX plus the display width,
        // so this matches only when the scroll view spans the full screen width.
        boolean isToEnd = hsv != null && (getWidth() == (hsv.getScrollX() + dm.widthPixels));
        return isToEnd;
    }

}
