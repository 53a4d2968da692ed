/*
 * Hosts the index overlay panel of the self-selected stock screen: an index bar, a title bar and a
 * scroller with two chart pages, the fenshi overlay page at position 0 and the kline overlay page
 * at position 1. Inflation builds the views once. onForeground re-applies theme colours and asks
 * the visible page's chart to load mCurrentStockCode, and onBackground pauses it. Index taps
 * arrive from the index bar through onIndexBarStockChange and swipes arrive from the scroller
 * through onViewChange; both share mCurrentStockCode, mCurrentPageIndex and mButtonBarIndex. When
 * the direct parent is a sliding drawer, its open and close callbacks resize the handle, and
 * onRemove must be the last call because it nulls the page list.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.evtanix.android.component.SelfStockTab;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.FenshiOverLayComponent;
import com.evtanix.android.component.dpkj.SelfStockGuzhiDpydView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.MultiDirectionSlidingDrawer;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataIds;
import unnamed.LifecycleComponent;
import unnamed.RuntimeParam;

public class SelfCodeDpOverLayContainer extends LinearLayout implements LifecycleComponent, SelfcodeDpOverLayIndexBar.StockChangeListener,
        MultiDirectionSlidingDrawer.OnDrawerOpenListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener {
    /**
    *曲线页面容器
    */
    public List<SelfCodeDpOverLayCurveBasePage> curveSurfaceViews = new ArrayList<>();
    
    //顶部自选股股指面板
    public SelfcodeDpOverLayIndexBar mIndexBar;
    //顶部市场行指数切换指示
    public SelfcodeDpOverLayTitleBar mTitleBar;
    //股指pager容器
    public HXUIViewScroller mViewScroller;
    //左右滑动下标记
    public int mCurrentPageIndex = 0;
    //记录当前股票代码指数
    public String mCurrentStockCode = DataIds.exchangeCodes[mCurrentPageIndex];
    //记录当前选中的tabbar按钮的标识
    public int mButtonBarIndex = 0;
    
    //自选股界面,需要用于做一些通信相关事件处理
    public SelfStockTab mStockTab;
    
    /**
     * Created only when the function value hq_is_support_dpyd equals 10000 and the stub is found;
     * it stays null otherwise, so every use is null-checked.
     */
    public SelfStockGuzhiDpydView mDpydView;
    /**
     * Spacer that takes the overlay background colour; initView makes it visible only together
     * with the optional dpyd view.
     */
    public View mSpaceView;
    
    public SelfCodeDpOverLayContainer(Context context) {
        super(context);
    }

    public SelfCodeDpOverLayContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfCodeDpOverLayContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run before initTheme, because initTheme reads the views and the page list
        // that initView fills; the other order would fail on the empty list.
        initView();
        initTheme();
    }
    
    public void initTheme() {
        
        // Only the page at mCurrentPageIndex gets the colour re-applied here; the other page keeps
        // the colour it was given when it was inflated.
        CurveSurfaceView curve = curveSurfaceViews.get(mCurrentPageIndex).getCurveSurfaceView();
        curve.setBgColorRes(R.color.fenshi_overlay_bg); // 换肤时需要调用
        int bgcolor = ThemeManager.getColor(getContext(), R.color.fenshi_overlay_bg);
        mTitleBar.setBackgroundColor(bgcolor);
        mIndexBar.setBackgroundColor(bgcolor);
        mSpaceView.setBackgroundColor(bgcolor);
        if (mDpydView != null) {
            mDpydView.initTheme();
        }
        mViewScroller.setBackgroundColor(bgcolor);
        // Rebuilding the buttons with mButtonBarIndex keeps the selected index across a theme
        // change, but it also resets each change text to "--" until the index bar's updateUI fills
        // it again.
        mIndexBar.initSwitchButtons(DataIds.exchangeCodes, DataIds.exchangeNames, mButtonBarIndex);
    }
    
    /**
     * 初始化图形绘制曲线等工作
     * 
     * @param index
     */
    private void initCurveContainer(int index) {
        // The two pages are built in a fixed order, so position 0 in curveSurfaceViews and in the
        // scroller is the fenshi overlay and position 1 is the kline overlay; onDrawerClosed
        // returns to position 0.
        SelfCodeDpOverLayCurveBasePage curveview = (SelfCodeDpOverLayCurveBasePage) LayoutInflater.from(getContext())
            .inflate(R.layout.component_selfcode_fenshi_overlay, null);
        SelfCodeDpOverLayCurveBasePage curveview2 = (SelfCodeDpOverLayCurveBasePage) LayoutInflater.from(getContext())
                .inflate(R.layout.component_selfcode_kline_overlay, null);
        CurveSurfaceView curve = curveview.getCurveSurfaceView();
        // Each chart gets the full DataIds.exchangeCodes list as the codes it can overlay.
        setOverLayTitleLabelData(curve);
        CurveSurfaceView curve2 = curveview2.getCurveSurfaceView();
        setOverLayTitleLabelData(curve2);
        curve.setBgColorRes(R.color.fenshi_overlay_bg); // 换肤时需要调用
        curve2.setBgColorRes(R.color.fenshi_overlay_bg); // 换肤时需要调用
        curveSurfaceViews.add(curveview);
        curveSurfaceViews.add(curveview2);

        if (curveSurfaceViews != null) {
            int len = curveSurfaceViews.size();
            View view;
            for (int i = 0; i < len; i++) {
                view = curveSurfaceViews.get(i);
                if (view != null) {
                    // Pages are inflated with a null root, so their layout params come from this
                    // call: full width, with height wrapping the content.
                    mViewScroller.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                // mCurrentPageIndex only changes when index matches a built position; with two
                // pages, any index other than 0 or 1 leaves it unchanged, for example
                // initCurveContainer(5) keeps 0.
                if (i == index) {
                    mCurrentPageIndex = i;
                }
            }
        }
        // The scroller starts on mCurrentPageIndex and reports later swipes back to onViewChange.
        mViewScroller.initWorkspace(mCurrentPageIndex);
        mViewScroller.setViewChangeListener(this);
    }
    
    private void initRequestData() {
        // Each foreground pass rebuilds the buttons again with the current selection before the
        // chart request is sent.
        mIndexBar.initSwitchButtons(DataIds.exchangeCodes, DataIds.exchangeNames, mButtonBarIndex);
        CurveSurfaceView curve = curveSurfaceViews.get(mCurrentPageIndex).getCurveSurfaceView();
        // Only the visible page loads here; the other page is loaded by afterPageSelectChangeed
        // when the user swipes to it.
        curve.request(new EQBasicStockInfo(null, mCurrentStockCode));
        curve.onForeground();
    }

    /**
     * 初始化相关view
     */
    private void initView() {
        mIndexBar = (SelfcodeDpOverLayIndexBar) findViewById(R.id.indexbar);
        mTitleBar = (SelfcodeDpOverLayTitleBar) findViewById(com.evtanix.R.id.title);
        mViewScroller = (HXUIViewScroller) findViewById(com.evtanix.zzyq.R.id.container);
        View view = findViewById(R.id.handle2);
        mHandle2View = view;
        initCurveContainer(0);
        mIndexBar.addOnIndexBarStockChangeListener(this);
        mIndexBar.initSwitchButtons(DataIds.exchangeCodes, DataIds.exchangeNames, 0);
        mSpaceView = findViewById(R.id.space_view);
        // The optional dpyd view is enabled only when the function manager exists and returns
        // exactly 10000 for this key, with 0 as the default.
        if (MiddlewareProxy.getFunctionManager() != null
                && MiddlewareProxy.getFunctionManager().getFunctionValue("hq_is_support_dpyd", 0) == 10000) {
            view = findViewById(R.id.guzhi_yd_view);
            // If the id does not resolve to a ViewStub, mDpydView stays null and the space view
            // keeps its layout visibility.
            if (view instanceof ViewStub) {
                mDpydView = (SelfStockGuzhiDpydView) ((ViewStub)view).inflate();
                mDpydView.initView();
                mSpaceView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 返回顶部股指面板
     * 
     * @return
     */
    public SelfcodeDpOverLayIndexBar getIndexBar() {
        return mIndexBar;
    }
    
    /**
     * 为曲线设置叠加数据(指数代码)
     * 
     * @param curve
     */
    private void setOverLayTitleLabelData(CurveSurfaceView curve) {
        if (curve != null) {
            // A null curve is skipped; otherwise the holder carries every exchange code as an
            // overlay choice.
            FenshiOverLayComponent.OverlayDataHolder data = new FenshiOverLayComponent.OverlayDataHolder();
            data.stockCodes = DataIds.exchangeCodes;
            curve.setOverLayDataHolder(data);
        }
    }
    
    public void onForeground() {
        // 换肤
        initTheme();
        // The drawer is looked up once and only from the direct parent; if that parent is not a
        // MultiDirectionSlidingDrawer, the field stays null and all drawer handling is skipped.
        if (slidingDrawer == null) {
            ViewGroup parent = (ViewGroup) this.getParent();
            if (parent instanceof MultiDirectionSlidingDrawer) {
                slidingDrawer = (MultiDirectionSlidingDrawer) parent;
            }
        }
        if (mDpydView != null) {
            mDpydView.onForeground();
        }
        // Data is requested last, after theme and child handling, using the code and page index
        // that parseRuntimeParam may have set earlier.
        initRequestData();
    }
    
    public void onBackground(boolean removeCurveView) {
        // Only the visible page's chart is paused; beforePageSelectChangeed pauses the other page
        // whenever it is left.
        CurveSurfaceView curve = curveSurfaceViews.get(mCurrentPageIndex).getCurveSurfaceView();
        if (curve != null) {
            curve.onBackground();
        }
        // With removeCurveView set, the drawer is closed and onDrawerClosed is called directly, so
        // the handle returns to tab width and the scroller returns to page 0 without waiting for a
        // drawer callback.
        if (slidingDrawer != null && removeCurveView) {
            slidingDrawer.close();
            onDrawerClosed();
        }
        if (mDpydView != null) {
            mDpydView.onBackground();
        }
    }
    
    /**
     * 释放注册监听器
     */
    public void onRemove() {
        if (mIndexBar != null) {
            mIndexBar.removeOnIndexBarStockChangeListener(this);
            mIndexBar.onRemove();
        }
        if (curveSurfaceViews != null) {
            // The visible chart is paused before every page is removed. Afterwards the list is
            // null, so the container must not be used again: initTheme, onBackground and
            // onViewChange all index into it.
            curveSurfaceViews.get(mCurrentPageIndex).getCurveSurfaceView().onBackground();
            for (SelfCodeDpOverLayCurveBasePage baseSurface : curveSurfaceViews) {
                baseSurface.getCurveSurfaceView().onRemove();
            }
            curveSurfaceViews.clear();
            curveSurfaceViews = null;

        }
        if (slidingDrawer != null) {
            // Clearing the listener references stops the drawer from calling back into this
            // container.
            slidingDrawer.setOnDrawerCloseListener(null);
            slidingDrawer.setOnDrawerOpenListener(null);
            slidingDrawer = null;
        }
        if (mDpydView != null) {
            mDpydView.onRemove();
        }
    }
    
    @Override
    public void onViewChange(int index) {
        // A repeated report for the same page is ignored. Otherwise the old page is paused before
        // the index moves and the new page is loaded after it, so each step acts on the right
        // page.
        if (mCurrentPageIndex != index) {
            beforePageSelectChangeed();
            mCurrentPageIndex = index;
            afterPageSelectChangeed();
        }
    }

    @Override
    public void onViewLocked(boolean isLocked) {
        
    }

    /**
     * 在画面选中切换之前执行的操作
     */
    private void beforePageSelectChangeed() {
        CurveSurfaceView curve = curveSurfaceViews.get(mCurrentPageIndex).getCurveSurfaceView();
        curve.onBackground();
    }
    
    /**
     * 在画面选中切换之后执行的操作
     */
    private void afterPageSelectChangeed() {
        CurveSurfaceView curve = curveSurfaceViews.get(mCurrentPageIndex).getCurveSurfaceView();
        EQBasicStockInfo info = curve.getStockInfo();
        // A page can still hold an older code because index changes reload only the visible page.
        // For example, after switching from exchangeCodes[0] to exchangeCodes[1] on page 0, page 1
        // still holds exchangeCodes[0], so it is reactivated before the new request.
        if (info != null && !mCurrentStockCode.equals(info.mStockCode)) {
            curve.onActivity();
        }
        curve.request(new EQBasicStockInfo(null, mCurrentStockCode));
        // 回屏操作使用onForeground就可以了
        curve.onForeground();
    }

    @Override
    public void onIndexBarStockChange(String stockCode) {
        // Empty codes and reselecting the current code are ignored, so everything below runs only
        // on a real change.
        if (TextUtils.isEmpty(stockCode) || mCurrentStockCode.equals(stockCode)) {
            return;
        }
        mCurrentStockCode = stockCode;
        // Keeping the button position lets later rebuilds in initTheme and initRequestData show
        // the same index as selected.
        mButtonBarIndex = DataIds.indexOfCode(mCurrentStockCode);
        SelfCodeDpOverLayCurveBasePage curveBase = curveSurfaceViews.get(mCurrentPageIndex);
        curveBase.getCurveSurfaceView().request(new EQBasicStockInfo(null, mCurrentStockCode));
        // The tab is told only when both the tab and the title bar are present.
        if(mStockTab != null && mTitleBar != null){            
            mStockTab.onIndexBarStockChange(stockCode);
        }
        if (mDpydView != null) {
            mDpydView.onIndexBarStockChange(stockCode);
        }
    }
    
    
    @Override
    public void onNotifyTabbarShouldChange(int selIndex) {
        
    }
    
    /**
     * Until this is set, index changes stay inside this container and do not reach the surrounding
     * tab.
     */
    public void setSelfStockTab(SelfStockTab stockTab){
        mStockTab = stockTab;
    }
    
    //顶部股指面板拖拽控件
    public MultiDirectionSlidingDrawer slidingDrawer;
    //股指面板拖拽控件上用户操作面板
    public View mHandle2View;
    
    /**
     * 更新顶部股指面板拖拽控件情况
     * 
     * @param handle
     *            顶部股指面板拖拽控件
     */
    private void updateHandleViewToMatchParent(View handle) {
        // Open state: the handle and the second handle view take the themed view_more_backgroud
        // colour, and the handle stretches to full width.
        mHandle2View.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.view_more_backgroud));
        handle.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.view_more_backgroud));
        updateHandleViewWidth(LayoutParams.MATCH_PARENT, handle);
    }
    
    /**
     * 更新顶部股指面板拖拽控件
     * 
     * @param handle
     */
    private void updateHandleViewToHandleWidth(View handle) {
        // Closed state: both become transparent, and the handle shrinks to the selfstock_tab_width
        // dimension in pixels.
        mHandle2View.setBackgroundColor(getResources().getColor(R.color.transparent));
        handle.setBackgroundColor(getResources().getColor(R.color.transparent));
        int width = getResources().getDimensionPixelSize(R.dimen.selfstock_tab_width);
        updateHandleViewWidth(width, handle);
    }
    
    
    /**
     * 设置拖拽控件宽度,
     * 
     * @param width
     * @param handle
     *            顶部股指面板拖拽控件
     */
    private void updateHandleViewWidth(int width, View handle) {
        if (handle != null) {
            // The handle's existing layout params are reused, so the handle must already carry
            // params.
            ViewGroup.LayoutParams params = handle.getLayoutParams();
            params.width = width;
            handle.setLayoutParams(params);
        }
    }

    @Override
    public void onDrawerClosed() {
        if (slidingDrawer != null && slidingDrawer.getHandle() != null) {
            View handle = slidingDrawer.getHandle();
            updateHandleViewToHandleWidth(handle);
            // Closing the drawer always returns the scroller to page 0, the fenshi page.
            mViewScroller.setCurrentView(0);
        }
    }
    
    @Override
    public void onDrawerOpened() {
        if (slidingDrawer != null && slidingDrawer.getHandle() != null) {
            View handle = slidingDrawer.getHandle();
            updateHandleViewToMatchParent(handle);
        }
    }

    /**
     * 处理拖拽控件上用户事件响应
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches this method is consumed, whether or not it closed the drawer,
        // so it never passes on to views behind the container.
        if (doHandleViewClick(event)) {// 关闭拖拽控件, 返回到原分时画面
            return true;
        }
        return true;
    }

    /**
     * 关闭拖拽控件,返回到原分时画面
     * 
     * @param event
     * @return true:执行拖拽控件-关闭功能, false:不进行控件解除拖拽
     */
    private boolean doHandleViewClick(MotionEvent event) {
        // Only an open drawer can be closed from here; a closed or absent drawer returns false at
        // once.
        if (slidingDrawer == null || !slidingDrawer.isOpened()) {
            return false;
        }
        boolean reclosed = false;
        // Only ACTION_DOWN is tested, so the close starts on the first touch of a gesture, and
        // later moves and the release are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mHandle2View != null) {
                float eventX = event.getX();
                float eventY = event.getY();

                Rect mainFrameRect = new Rect();
                // getHitRect gives the handle view's bounds in its parent's coordinates, while the
                // event is relative to this container, so the test lines up when that parent is
                // this container.
                mHandle2View.getHitRect(mainFrameRect);
                boolean intersets = mainFrameRect.contains((int) eventX, (int) eventY);
                if (intersets) {
                    slidingDrawer.animateClose();
                    reclosed = true;
                }
            }
        }
        return reclosed;
    }

    public void parseRuntimeParam(RuntimeParam param) {
        
        // Only value type 1 carries an EQBasicStockInfo; any other type, a null value or an empty
        // code leaves the current state unchanged.
        if(param != null && param.getValueType() == 1){
            EQBasicStockInfo stockInfo = (EQBasicStockInfo) param.getValue();
            if(stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode)){
                // Only the fields change here, with page 0 forced; the chart request happens in
                // the next onForeground.
                mCurrentPageIndex = 0;
                mCurrentStockCode = stockInfo.mStockCode;
                mButtonBarIndex = DataIds.indexOfCode(mCurrentStockCode);
            }
        }
        
        // The dpyd view receives every param, including the ones ignored above.
        if (mDpydView != null) {
            mDpydView.parseRuntimeParam(param);
        }
    }
    
}
