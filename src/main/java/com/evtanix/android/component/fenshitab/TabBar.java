/*
 * Builds a row of tabs from a list of TabInfo, sizes them evenly, and tracks which one is selected
 * and which still show a red "new" dot. onFinishInflate must run first: it looks up the container
 * and divider that initViews and initTheme use. initViews inflates each item through TabCreator,
 * adds the items to mContentContainer, repaints their backgrounds, and then posts a scroll
 * adjustment to the parent HorizontalScrollView. A tap reaches onClick through the item's integer
 * tag. It scrolls the bar, moves the selected background, and notifies the listeners. After a
 * short delay it hides the red dot and records the click in shared preferences under the tab's
 * layout key.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.ScreenUtils;
import unnamed.SharedPrefUtils;
import unnamed.TabListener;
import unnamed.TabInfo;
import unnamed.ThemeAttrUtils;

public class TabBar extends LinearLayout implements View.OnClickListener {
    public static final String TAG = "TabBar";

    /**
     * Milliseconds that notifyTagClick waits before hiding the red dot and calling the red-tip
     * listener.
     */
    public static final int DELAY_FOR_SMOOTH_SCROLL_DURATION = 100;

    public TabCreator tabCreator = new TabCreator();

    /**
     * Listeners are called in list order, and addTabClickListener puts TabContentView instances at
     * the front.
     */
    public List<TabListener> mTabClickListeners;

    /**
     * 底部分割线
     */
    public View mBottomline;

    public LinearLayout mContentContainer;

    /**
     * Position in this list equals the index stored as each item's tag and its position inside
     * mContentContainer.
     */
    public List<BaseTabItem> tabItems;

    /**
     * Stored without a range check by initViews and setSelectIndex, so readers guard it with
     * isIndexValid.
     */
    public int mSelectedIndex;

    /**
     * 40 dp in pixels, used by scrollToSelect to shift where a newly selected tab lands relative
     * to screen centre.
     */
    public int mDistance;

    //创建Tabbar时给各个view是否添加选中背景
    public boolean mDrawSelectIndicator = true;

    //页面跳转接口
    public interface RedTipClickListener {
        void onRedTipClick(int index);
    }

    /**
     * Called from notifyTagClick after the delay, once the tapped tab's red dot is hidden.
     */
    public RedTipClickListener mNotifyRedTipClickListener;

    public TabBar(Context context) {
        super(context);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These stay null until inflation finishes, and initTheme and initViews dereference them
        // without a check.
        mBottomline = findViewById(R.id.bottomline);
        mContentContainer = (LinearLayout) findViewById(com.evtanix.R.id.content);
        // With a density of 3.0 this gives 120 px.
        mDistance = (int) (AppConstants.density * 40.0f);
    }

    //创建导航页之间图标带选中和未选中背景的view
    private void creatorBackgroundTab(TabInfo tabInfo, String type, int index) {
        TabItemWithBackgroundId item = (TabItemWithBackgroundId) tabCreator.createTab(index, TabCreator.TYPE_SET_BACKGROUND, tabInfo);
        //设置是否需要绘制选中指示条
        item.setDrawSelectIndicator(mDrawSelectIndicator);
        item.setBackgroundType(type);
        String selectBackName = tabInfo.getSelectBackName();
        // The name is resolved with the tab's backgroundType as the resource type; getIdentifier
        // returns 0 when nothing matches.
        if (!TextUtils.isEmpty(selectBackName)) {
            item.setSelectBackId(getResources().getIdentifier(selectBackName, type, getContext().getPackageName()));
        }
        String defaultBackName = tabInfo.getDefaultBackName();
        if (!TextUtils.isEmpty(defaultBackName)) {
            item.setDefaultBackId(getResources().getIdentifier(defaultBackName,
                    type, getContext().getPackageName()));
        }
        initRedTips(tabInfo, item);
        tabItems.add(item);
    }

    //创建导航页之间带背景drawable颜色的view
    private void creatorNoBackgroundTab(TabInfo tabInfo, int index) {
        BaseTabItem item = tabCreator.createTab(index, TabCreator.TYPE_SELECT_BG, tabInfo);
        initRedTips(tabInfo, item);
        tabItems.add(item);
    }


    //显示最新的提示
    private void initRedTips(TabInfo tabInfo, BaseTabItem item) {
        if (item == null) {
            return;
        }
        if (tabInfo.isShowRedTip()) {
            // Same key format that setItemRedTipsHide writes, so once a tab is tapped its dot
            // stays hidden on later builds.
            String key = String.format("sp_key_red_tip_%s", tabInfo.getLayoutKey());
            boolean isClicked = SharedPrefUtils
                    .getDefaultBoolean("_sp_hexin_hangqing", key,
                            false);
            if (!isClicked) {
                //设置红点提示容器的右边距
                View view = item.findViewById(R.id.redtiptext);
                if (view != null) {
                    // Widens the right padding of the red tip container so the dot has room.
                    int right = getResources().getDimensionPixelSize(R.dimen.more_yellow_zone);
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), right, view.getPaddingBottom());
                }
                item.showNewTip(true);
            }
        }
    }

    /**
     * 根据Tab的个数和屏幕宽度计算每个tab实际占据的宽度
     *
     * @param count Tab的个数
     * @return Tab的宽度
     */
    public int getItemWidth(int count) {
        int width = getResources().getDimensionPixelSize(R.dimen.fenshi_tab_min_width);
        if (count <= 0) {
            return width;
        }
        // The shorter screen side is used so the result does not change with orientation.
        int aveWidth = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        // Example: min width 200 px, short side 1080 px. Four tabs need 800 ≤ 1080, so each gets
        // 270. Six tabs need 1200 > 1080, so each gets 200 and the row is wider than the screen.
        if (width * count > aveWidth) {
            aveWidth = width;
        } else {
            aveWidth = aveWidth / count;
        }
        return aveWidth;
    }

    public int getParentScrollX() {
        HorizontalScrollView parent = getParentOfHorizontalScrollView();
        return parent != null ? parent.getScrollX() : 0;
    }

    /**
     * 获取当前选择的index
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void initTheme() {
        mBottomline.setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
        // If mSelectedIndex is out of range, every item gets the default background.
        if (tabItems == null) return;
        int size = tabItems.size();
        for (int i = 0; i < size; i++) {
            if (i == mSelectedIndex) {
                tabItems.get(i).setSelectedBg();
            } else {
                tabItems.get(i).setDefaultBg();
            }
        }
    }

    public void initViews(List<TabInfo> tabInfos, int selectedIndex) {
        // An empty list returns early and leaves the previously built tabs on screen.
        if (tabInfos == null || tabInfos.size() == 0) {
            return;
        }
        mSelectedIndex = selectedIndex;
        //动态添加内容
        int itemWidth;
        if (tabItems == null) {
            tabItems = new ArrayList<BaseTabItem>();
        } else {
            tabItems.clear();
        }
        final int size = tabInfos.size();
        // A lone tab uses the single layout and skips red tip setup.
        if (size == 1 && tabInfos.get(0) != null) {
            TabInfo info = tabInfos.get(0);
            tabItems.add(tabCreator.createTab(0, TabCreator.TYPE_SINGLE, info));
        } else {
            for (int i = 0; i < size; i++) {
                TabInfo info = tabInfos.get(i);
                String type = info.getBackgroundType();
                // An empty backgroundType picks the selectbg layout; any other value also serves
                // as the resource type for the background lookups.
                if (TextUtils.isEmpty(type)) {
                    creatorNoBackgroundTab(info, i);
                } else {
                    creatorBackgroundTab(info, type, i);
                }
            }
        }
        mContentContainer.removeAllViews();
        final int itemCount = tabItems.size();
        itemWidth = getItemWidth(itemCount);
        // Every item, the last included, gets the same fixed width and full height.
        for (int j = 0; j < itemCount - 1; j++) {
            View tabItem = tabItems.get(j);
            LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
            mContentContainer.addView(tabItem, params);
        }
        View lastView = tabItems.get(itemCount - 1);
        LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        mContentContainer.addView(lastView, params);
        initTheme();
        final int tempItemWidth = itemWidth;
        // Posted so it runs after the new items are laid out. Example: itemWidth 200, selected
        // index 6, screen 1080: goal 1400 and temp 320, so the parent scrolls to 320 if it is left
        // of that; when temp ≤ 0 it resets to 0.
        post(new Runnable() {
            @Override
            public void run() {
                int parentScrollX = getParentScrollX();
                int screenWidth = ScreenUtils.getScreenWidth();
                int goal = (mSelectedIndex + 1) * tempItemWidth;
                int temp = goal - screenWidth;
                if (temp > 0 && parentScrollX < temp) {
                    setParentScrollToOnX(temp);
                } else if (temp <= 0) {
                    setParentScrollToOnX(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag is the index that createTab stored on the item.
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            final int index = (int) tag;
            // With no listeners the tap is ignored entirely: no scroll, no selection change and no
            // red-dot clearing.
            if (mTabClickListeners == null || mTabClickListeners.size() <= 0)
                return;
            // Captured before setIndexAndChangeBg overwrites mSelectedIndex, so listeners receive
            // the real previous index.
            int oldSelectIndex = mSelectedIndex;
            scrollToSelect(oldSelectIndex, index);
            setIndexAndChangeBg(index);
            for (TabListener ls : mTabClickListeners) {
                // Tapping the already selected tab reports onTabClick; any other tab reports
                // onTabChange.
                if (oldSelectIndex != index)
                    ls.onTabChange(this, oldSelectIndex, index);
                else {
                    ls.onTabClick(this, index);
                }
            }
            notifyTagClick(index);
        }
    }

    private void notifyTagClick(final int index) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setItemRedTipsHide(index);
                if (mNotifyRedTipClickListener != null) {
                    mNotifyRedTipClickListener.onRedTipClick(index);
                }
            }
        }, DELAY_FOR_SMOOTH_SCROLL_DURATION);
    }

    public void addTabClickListener(TabListener tabClickListener) {
        if (mTabClickListeners == null)
            mTabClickListeners = new ArrayList<TabListener>();
        // Null and duplicate listeners are dropped.
        if (tabClickListener != null && !mTabClickListeners.contains(tabClickListener)) {
            if (tabClickListener instanceof TabContentView) {
                mTabClickListeners.add(0, tabClickListener);
            } else {
                mTabClickListeners.add(tabClickListener);
            }
        }
    }

    public void removeTabClickListener(TabListener tabClickListener) {
        if (tabClickListener != null && mTabClickListeners != null && mTabClickListeners.contains(tabClickListener)) {
            mTabClickListeners.remove(tabClickListener);
        }
    }

    private void scrollToSelect(int oldSelectIndex, int newSelectIndex) {
        HorizontalScrollView parent = getParentOfHorizontalScrollView();
        if (parent == null) {
            return;
        }
        int offset;
        // Screen x of the new tab's left edge, or -1 when the index has no item.
        int left = getChildLeftOnScreen(newSelectIndex);
        if (newSelectIndex > oldSelectIndex) {
            // Moving right aims the tab's left edge at half the screen minus mDistance. Example:
            // screen 1080, left 800, mDistance 120 gives offset 380, so the tab ends at 420.
            offset = left - ScreenUtils.getScreenWidth() / 2 + mDistance;
            if (offset > 0 && !isScrollToEnd()) {
                parent.smoothScrollTo(parent.getScrollX() + offset, 0);
            }
        } else if (newSelectIndex < oldSelectIndex) {
            // Moving left mirrors this. With left at 100 the offset is 540 − 100 − 120 = 320, and
            // the parent scrolls back by 320.
            offset = ScreenUtils.getScreenWidth() / 2 - left - mDistance;
            if (left != -1 && offset > 0 && parent.getScrollX() > 0) {
                parent.smoothScrollTo(parent.getScrollX() - offset, 0);
            }
        }
    }

    /**
     * 滚动回起始位置
     */
    public void scrollToOrigin() {
        HorizontalScrollView parent = getParentOfHorizontalScrollView();
        if (parent != null) {
            parent.scrollTo(0, 0);
        }
    }

    /**
     * Only a direct HorizontalScrollView parent counts; without one, the scroll methods do nothing
     * or return 0.
     */
    private HorizontalScrollView getParentOfHorizontalScrollView() {
        if (getParent() instanceof HorizontalScrollView) {
            return (HorizontalScrollView) getParent();
        }
        return null;
    }

    public void setParentScrollToOnX(int scrollX) {
        HorizontalScrollView parent = getParentOfHorizontalScrollView();
        if (parent != null) {
            parent.scrollTo(scrollX, 0);
        }
    }

    private int getChildLeftOnScreen(int index) {
        View child = getChildByIndex(index);
        if (child != null) {
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            return location[0];
        }
        return -1;
    }

    private BaseTabItem getChildByIndex(int index) {
        if (tabItems == null || tabItems.size() <= index || index < 0) {
            return null;
        }
        return tabItems.get(index);
    }

    public void setCurrentIndex(int index) {
        if (tabItems != null && tabItems.size() > index) {
            // performClick goes through onClick, so listeners, scrolling and red dots behave as
            // for a user tap.
            tabItems.get(index).performClick();
        }
    }

    public void setSelectIndex(int index) {
        // Only stores the index; backgrounds change on the next initTheme or setIndexAndChangeBg.
        mSelectedIndex = index;
    }

    public void setIndexAndChangeBg(int index) {
        if (!isIndexValid(index)) {
            return;
        }
        int oldIndexTmp = mSelectedIndex;
        // Re-selecting the same index just repaints its selected background.
        if (index != oldIndexTmp) {
            if (isIndexValid(oldIndexTmp)) {
                tabItems.get(oldIndexTmp).setDefaultBg();
            }
            tabItems.get(index).setSelectedBg();
            mSelectedIndex = index;
        } else {
            tabItems.get(index).setSelectedBg();
        }
    }

    /**
     * 隐藏指定index的TabItem中的红点
     *
     * @param index TabItem的位置
     */

    public void setItemRedTipsHide(int index) {
        if (!isIndexValid(index)) {
            return;
        }
        BaseTabItem child = getChildByIndex(index);
        if (child == null) {
            return;
        }
        // The preference is written only while the dot is showing, so repeated taps do not write
        // it again.
        if (child.isShowRedDot()) {

            child.showNewTip(false);
            String key = String.format("sp_key_red_tip_%s", child.getLayoutKey());
            SharedPrefUtils.saveDefaultBoolean("_sp_hexin_hangqing"
                    , key, true);
        }
    }

    //判断滚动位置是否在最右边
    private boolean isScrollToEnd() {
        HorizontalScrollView parentView = getParentOfHorizontalScrollView();
        if (parentView == null) {
            return false;
        }
        int parentScrollX = parentView.getScrollX();
        int screenWidth = ScreenUtils.getScreenWidth();
        // Uses the screen width as the viewport width, so the check holds only when the bar's
        // right edge is exactly at the screen's right edge.
        return getWidth() == parentScrollX + screenWidth;

    }

    //判断index是否有效
    private boolean isIndexValid(int index) {
        // False for negative indexes, for a bar never built, and for indexes past the last item.
        return !(index < 0 || tabItems == null || tabItems.size() <= index);
    }

    //创建上面的tab
    public class TabCreator {
        public static final int TYPE_SET_BACKGROUND = 0;
        public static final int TYPE_SELECT_BG = 1;
        public static final int TYPE_SINGLE = 2;
        /**
         * No layout maps to this type, so createTab returns null for it.
         */
        public static final int TYPE_OTHER = 3;

        public BaseTabItem createTab(int index, int type, TabInfo tabInfo) {
            int resId = -1;
            switch (type) {
                case TYPE_SET_BACKGROUND:
                    resId = R.layout.view_tab_set_background;
                    break;
                case TYPE_SELECT_BG:
                    resId = R.layout.view_tab_selectbg;
                    break;
                case TYPE_SINGLE:
                    resId = R.layout.view_tab_single;
                    break;
            }
            if (resId == -1) {
                return null;
            }
            // Inflated without a parent; initViews supplies the layout params when adding it, and
            // the layout root must be a BaseTabItem for the cast.
            BaseTabItem item = (BaseTabItem) LayoutInflater.from(getContext()).inflate(resId, null);
            item.setTabName(tabInfo.getTabName());
            item.setLayoutKey(tabInfo.getLayoutKey());
            // onClick reads this tag back as the tab's index.
            item.setTag(index);
            item.setOnClickListener(TabBar.this);
            return item;
        }
    }

    /**
     * 是否显示选择指示条
     *
     * @param isDraw true显示 false不显示
     */
    public void setDrawSelectIndicator(boolean isDraw) {
        mDrawSelectIndicator = isDraw;
    }

    public void setNotifyRedTipClickListener(RedTipClickListener listener) {
        mNotifyRedTipClickListener = listener;
    }
}
