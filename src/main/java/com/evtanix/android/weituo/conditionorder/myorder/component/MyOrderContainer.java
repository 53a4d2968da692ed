/*
 * Hosts a tab strip and a pager of content pages, and passes page lifecycle events, theme changes
 * and runtime parameters to whichever content views implement PageComponent. onPageFinishInflate
 * must run first. It builds the pager from the layout table in ConditionStrings, seeds the tab
 * state, wires the listeners and then tells every content page it has inflated. The tab holds the
 * shared state (current position, current frame id and last frame id), and the container reads it
 * to choose which content page gets foreground, background and parameter calls. Tab clicks arrive
 * through onTabChanged, and onRemove unwires everything and tears the pages down.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.utils.CustomViewPager;
import com.evtanix.android.weituo.conditionorder.utils.ViewPagerAdapter;
import com.evtanix.plat.android.R;

import unnamed.ConditionStrings;
import unnamed.HexinPage;
import unnamed.PageComponent;
import unnamed.RuntimeParam;

public class MyOrderContainer extends LinearLayout implements PageComponent, ViewPager.OnPageChangeListener, HexinPage {
    /**
     * Owns the selected position and both frame ids. onRemove sets it to null, which is why
     * onPageSelected checks it first.
     */
    public MyOrderTab mMyOrderTab;
    public CustomViewPager mViewPager;
    /**
     * Content views are stored under the keys from ConditionStrings.getControlLayoutKey and found
     * again by frame id through getViewByFrameId. getFrameId(i) turns a pager index back into such
     * a key.
     */
    public ViewPagerAdapter mPagerAdapter;

    public MyOrderContainer(Context context) {
        super(context);
    }

    public MyOrderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // action: 1 background, 2 foreground, 3 remove, 4 finish inflate, 5 theme
    private void dispatchEvent(PageComponent pageComponent, int action) {
        // A null page is skipped, so callers can pass the result of a lookup that found nothing.
        if (pageComponent == null) {
            return;
        }

        switch (action) {
            case 1:
                pageComponent.onBackground();
                break;
            case 2:
                pageComponent.onForeground();
                break;
            case 3:
                pageComponent.onRemove();
                break;
            case 4:
                pageComponent.onPageFinishInflate();
                break;
            case 5:
                pageComponent.setTheme();
                break;
            // Action codes outside 1 to 5 are ignored.
            default:
                break;
        }
    }

    /**
     * Resolves a frame id to its content view and forwards the action only when that view
     * implements PageComponent. An id with no stored view yields null, and then no call is made.
     */
    private void dispatchEvent(int index, int action) {
        View contentView = getContentView(index);
        if (contentView != null && contentView instanceof PageComponent) {
            dispatchEvent((PageComponent) contentView, action);
        }
    }


    private void dispatchParam(PageComponent pageComponent, RuntimeParam param) {
        if (pageComponent == null) {
            return;
        }
        pageComponent.parseRuntimeParam(param);
    }

    /**
     * Looks up by frame id, not by pager position, and returns null when the adapter holds nothing
     * under that id.
     */
    private View getContentView(int index) {
        View view = mPagerAdapter.getViewByFrameId(index);
        if (view == null) {
            return null;
        }
        return view;
    }

    /**
     * Inflates the i-th layout with no parent, so the root's layout attributes are not applied
     * until the pager attaches the view.
     */
    private View getContentInfo(int index) {
        return LayoutInflater.from(getContext()).inflate(ConditionStrings.getControlLayoutValue(index), null);
    }

    /**
     * Must follow initView, because it uses the tab and pager found there. It resets the tab to
     * position 0 and its matching frame ids.
     */
    private void initData() {
        mMyOrderTab.initData();
        mViewPager.setScroll(false);
        mViewPager.setClickAnima(false);
    }

    /**
     * initTab runs last, after initData has set the position, so the tab highlight and the pager
     * item start in step.
     */
    private void initEvent() {
        mMyOrderTab.initEvent();
        mMyOrderTab.setOnTabChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        initTab();
    }

    /**
     * Pushes the stored position to both the tab highlight and the pager item. setSelect also
     * repaints the tab colours.
     */
    private void initTab() {
        if (mMyOrderTab == null) {
            return;
        }
        mMyOrderTab.setSelect(mMyOrderTab.getPosition());
        mViewPager.setCurrentItem(mMyOrderTab.getPosition());
    }

    /**
     * Builds one content view per entry in ConditionStrings. A page can be reached later only if
     * its key equals one of the frame ids the tab stores.
     */
    private void initView() {
        mMyOrderTab = findViewById(R.id.conditionorder_my_tab);
        mMyOrderTab.initView();
        mViewPager = findViewById(R.id.vp_conditionorder_my);

        SparseArray<View> viewSparseArray = new SparseArray<>();

        int arrayLength = ConditionStrings.getControlLayoutCount();
        for (int i = 0; i < arrayLength; i++) {
            viewSparseArray.put(ConditionStrings.getControlLayoutKey(i), getContentInfo(i));
        }

        mPagerAdapter = new ViewPagerAdapter(viewSparseArray);
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Foregrounds the page under the tab's current frame id, then moves the tab highlight and the
     * pager to the tab's position. If that id has no PageComponent view, neither the highlight nor
     * the pager moves.
     */
    private void onForgroundContentView() {
        View contentView = getContentView(mMyOrderTab.getFrameId());
        if (contentView != null && contentView instanceof PageComponent) {
            dispatchEvent((PageComponent) contentView, 2);
            mMyOrderTab.setSelect(mMyOrderTab.getPosition());
            mViewPager.setCurrentItem(mMyOrderTab.getPosition());
        }
    }

    /**
     * Mirrors initEvent. The tab's removeEvent also detaches and drops its indicator drawable.
     */
    private void removeEvent() {
        mMyOrderTab.removeEvent();
        mMyOrderTab.setOnTabChangeListener(null);
        mViewPager.removeOnPageChangeListener(this);
    }

    public int getFrameId() {
        return mMyOrderTab.getFrameId();
    }

    /**
     * Only the page under the current frame id is sent to the background; the other pages get no
     * call.
     */
    @Override
    public void onBackground() {
        dispatchEvent(mMyOrderTab.getFrameId(), 1);
    }

    @Override
    public void onForeground() {
        onForgroundContentView();
    }

    /**
     * The order matters: views are found before initData and initEvent use them, and child pages
     * are notified only once the adapter exists.
     */
    @Override
    public void onPageFinishInflate() {
        initView();
        initData();
        initEvent();
        int contentLength = mPagerAdapter.getCount();
        for (int i = 0; i < contentLength; i++) {
            dispatchEvent(mPagerAdapter.getFrameId(i), 4);
        }
    }

    /**
     * Children are told to remove themselves before the adapter is cleared, because dispatchEvent
     * needs the adapter to find them.
     */
    @Override
    public void onRemove() {
        removeEvent();
        int length = mPagerAdapter.getCount();
        for (int i = 0; i < length; i++) {
            dispatchEvent(mPagerAdapter.getFrameId(i), 3);
        }
        mPagerAdapter.clear();
        mMyOrderTab = null;
        mViewPager.removeAllViews();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Value type 79 carries a frame id to switch to. Ids 3782, 3783 and 3784 map to positions
        // 0, 1 and 2, and any other id gives -1. For example, 3783 sets position 1 and frame id
        // 3783, and the previous frame id becomes the last one.
        if (runtimeParam.getValueType() == 79) {
            int frameId = (Integer) runtimeParam.getValue();
            // The old frame id is read before setFrameId overwrites it, so it can be stored as the
            // last frame id.
            int tmpPosition = mMyOrderTab.getFrameId();
            int position = -1;
            switch (frameId) {
                case 3782:
                    position = 0;
                    break;
                case 3783:
                    position = 1;
                    break;
                case 3784:
                    position = 2;
                    break;
                default:
                    break;
            }
            mMyOrderTab.setPosition(position);
            mMyOrderTab.setFrameId(frameId);
            mMyOrderTab.setLastFrameId(tmpPosition);
        }

        // Whatever the value type, the parameter goes to the page under the now-current frame id,
        // so a type-79 parameter reaches the page just selected.
        View contentView = getContentView(mMyOrderTab.getFrameId());
        if (contentView != null && contentView instanceof PageComponent) {
            dispatchParam((PageComponent) contentView, runtimeParam);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step with the pager. changeTitle ignores a position equal to
        // the current one.
        if (mMyOrderTab != null) {
            mMyOrderTab.changeTitle(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setTheme() {
        // Themes the divider, then the tab (which rebuilds its indicator drawable), then every
        // child page.
        findViewById(R.id.tab_divide).setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.gray_EEEEEE));
        mMyOrderTab.setTheme();
        int length = mPagerAdapter.getCount();
        for (int i = 0; i < length; i++) {
            dispatchEvent(mPagerAdapter.getFrameId(i), 5);
        }
    }

    @Override
    public void onTabChanged(int position) {
        // By the time this runs the tab has already stored the new position. A position outside 0
        // to 2 leaves the pager alone and sets the frame id to -1.
        int newFrameId;
        switch (position) {
            case MyOrderTab.TAB_POSITION_CONTROL:
                newFrameId = 3782;
                mViewPager.setCurrentItem(0);
                break;
            case MyOrderTab.TAB_POSITION_TRIGGERED:
                newFrameId = 3783;
                mViewPager.setCurrentItem(1);
                break;
            case MyOrderTab.TAB_POSITION_INVALID:
                newFrameId = 3784;
                mViewPager.setCurrentItem(2);
                break;
            default:
                newFrameId = -1;
                break;
        }

        String cbasStr = ConditionStrings.getLayoutName(mMyOrderTab.getFrameId())
                + MyOrderTab.getCBASObj(mMyOrderTab.getPosition());

        // The current frame id is saved as the last one and backgrounded before the new id is
        // stored. onForgroundContentView then foregrounds the page under the new id. For example,
        // tapping position 2 from position 0 backgrounds 3782 and foregrounds 3784.
        mMyOrderTab.setLastFrameId(mMyOrderTab.getFrameId());
        dispatchEvent(mMyOrderTab.getLastFrameId(), 1);
        mMyOrderTab.setFrameId(newFrameId);
        onForgroundContentView();
    }
}
