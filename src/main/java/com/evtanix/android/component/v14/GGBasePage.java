/*
 * Hosts one stock's chart page as a RelativeLayout. On inflate it finds its child views (headline,
 * outer scroll view, fenshi curve surface, refresh view, bid surface, bottom button) and links
 * them to each other. Each time the page comes to the foreground it registers guides with
 * GuideManager, reads the stock from the fenshi surface, decides through BidDisplayPolicy whether
 * the bid surface is shown, reapplies the theme, and, from the second time on, asks the page's
 * data components to request again. Background and remove callbacks detach listeners and drop view
 * references. Opening or closing the bid surface animates it and resizes both curve surfaces. The
 * cost line and buy/sell point guide dialogs are built here and report back to the listener that
 * GuideManager passes into showGuide.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.AnimationLabelNaviBar;
import com.evtanix.android.component.FenshiRefreshView;
import com.evtanix.android.component.GGBasePageButton;
import com.evtanix.android.component.GGButton;
import com.evtanix.android.component.PriceHGTRight;
import com.evtanix.android.component.StockBaseMMPriceView;
import com.evtanix.android.component.StockYDMM;
import com.evtanix.android.component.USPriceHGTRight;
import com.evtanix.android.component.curve.view.CurveColorView;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.fenshitab.FenshiFrameLayout;
import com.evtanix.android.component.fenshitab.FenshiOutScrollView;
import com.evtanix.android.component.fenshitab.component.FenShiHeadLineComponent;
import com.evtanix.android.component.fenshitab.view.FenShiHeadLineView;
import com.evtanix.android.component.hangqing.qiquan.QiQuanBasePageButton;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.KlineVerticalToolBar;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.component.IComponent;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.GuideManager;
import com.evtanix.util.HexinUtils;

import java.util.Vector;

import unnamed.BidDisplayPolicy;
import unnamed.BidPageManager;
import unnamed.BsPointUtils;
import unnamed.CurveConfig;
import unnamed.DataReceiver;
import unnamed.GuideConfig;
import unnamed.Logger2;
import unnamed.MarketUtils;
import unnamed.PageLifecycleListener;
import unnamed.SharedPrefUtils;
import unnamed.StockCodeUtil;
import unnamed.ThemeAttrUtils;
import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;

/**
 * Serves as the page's component container and as its own theme-change listener through
 * ThemeManager. It also acts as the show/close listener for the bid surface. Callers drive it
 * through the container lifecycle callbacks further down.
 */
public class GGBasePage extends RelativeLayout implements ComponentContainer, ThemeChangeListener2,
        PageLifecycleListener {
    /**
     * Re-read from the fenshi surface on every foreground. Both guide callbacks answer
     * onGuideShow(false) while this is null.
     */
    public EQBasicStockInfo mStockInfo;
    /**
     * Its concrete type decides which theme call setTheme makes; it may be any of several button
     * classes, or null.
     */
    public View gg_price_button;
    /**
     * Themed only when it is a USPriceHGTRight.
     */
    public View gg_price_yidang;

    public FenshiRefreshView fenshiRefreshView;

    public View hkHeadLine;

    /**
     * Set only when the outer scroll view's direct parent is a FenshiFrameLayout; otherwise it
     * stays null and every use checks for that.
     */
    public FenshiFrameLayout mFrameLayout;

    /**
     * Comes from the layout, or later from a GuideManager search if the layout has none. It is set
     * to null on remove.
     */
    public CurveSurfaceView mFenShiSurfaceView;

    /**
     * Comes from the layout, or from a GuideManager search on foreground when the stock supports
     * bids. It is set to null on remove.
     */
    public CurveSurfaceView mBidSurfaceView;

    public GGButton mBottom;

    public TitleStruct titleBarStruct;

    /**
     * Read from XML in the two attribute constructors. The one-argument constructor leaves it at
     * -1, and onFinishInflate then skips the headline and refresh wiring.
     */
    public int frameId = -1;
    //包含Tabbar部分的整个ScrollView
    public FenshiOutScrollView mOutScrollView;

    public AnimationLabelNaviBar mAnimationLabelNaviBar;

    public FenShiHeadLineView mFenShiHeadLineView;

    public int count = 0;
    /*
    用来标记否是初次加载页面
     */
    public boolean isFirstLoad = true;

    /**
     * 进入分时达到该次数后才显示买卖点引导
     *
     */
    public static final int TIMES_INTO_FENSHI_SHOW_BSPOINT = 2;
    /**
     * 分时成本线第一次进入引导显示控制
     * true:拦截，false,不拦截
     *
     */
    public static boolean mHasShownGuide = false;
    /**
     * 引导显示结果的回调
     *
     */
    public GuideManager.GuideListener mOnGuideDismissListener;

    /**
     * The same object as hkHeadLine when that view is a FenShiHeadLineComponent. The bid code
     * opens and closes its bid name view.
     */
    public FenShiHeadLineComponent mFenShiHeadLineComponent;

    public ViewGroup mCenterLayout;
    
    /**
     * Created once, on the first registerCostLineGuide call. Every later foreground passes this
     * same instance to GuideManager.
     */
    public GuideManager.Guide mCostlineGuide;

    /**
     * Created once, on the first registerBSPointGuide call, and reused afterwards in the same way
     * as mCostlineGuide.
     */
    public GuideManager.Guide mBSPointGuide;
     
    /**
     * Reads no attributes, so frameId keeps its default of -1.
     */
    public GGBasePage(Context context) {
        super(context);
    }

    public GGBasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before onFinishInflate, which reads frameId.
        parseFrameFromAttr(context, attrs);
    }

    public GGBasePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseFrameFromAttr(context, attrs);
    }

    /**
     * Reads index 0 of the StockSearch styleable, with -1 as the default, and recycles the
     * TypedArray only after the value has been copied out.
     */
    private void parseFrameFromAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StockSearch);
        frameId = typedArray.getInt(0, -1);

        Logger2.log("GGBasePage", "parseFrameFromAttr():frameid=" + frameId);
        typedArray.recycle();
    }

    /**
     * 设置标题栏 以及委托页面中的买卖按钮
     */
    private void setRelatives() {
        // Everything below depends on price_title being a FenShiHeadLineComponent; otherwise
        // neither the surface link nor mBottom is set.
        View headline = this.findViewById(R.id.price_title);
        if (headline instanceof FenShiHeadLineComponent) {
            FenShiHeadLineComponent fenShiHeadLine = (FenShiHeadLineComponent) headline;
            if (mFenShiSurfaceView != null) {
                // The headline's curve text view is registered with the surface twice, as its head
                // view and as its cursor-visibility listener, but only when both exist.
                CurveColorView headlineView = fenShiHeadLine.getCurveTextView();
                if (headlineView != null) {
                    mFenShiSurfaceView.setFenshiHeadView(headlineView);
                    mFenShiSurfaceView.setOnCursorVisibleListener(headlineView);
                }
            }

            View bottom = this.findViewById(R.id.bottom);
            // mBottom is assigned only here, so it stays null when the bottom view is missing or
            // is not a GGButton.
            if (bottom != null && bottom instanceof GGButton) {
                mBottom = (GGButton) bottom;
                // Only qiquan-type headlines are handed to the bottom button, but every headline
                // that reaches this point gets the button as its trade listener.
                if (fenShiHeadLine.isQiquanType()) {
                    mBottom.setHeadLineComponent(fenShiHeadLine);
                }

                fenShiHeadLine.setTradeListener(mBottom);
            }
        }
    }


    /**
     * Does nothing; all view setup happens in onFinishInflate.
     */
    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        // The children are looked up after super, once the inflated hierarchy exists. Any of them
        // may be null because layouts differ, so later code checks each one.
        super.onFinishInflate();

        mFenShiHeadLineView = (FenShiHeadLineView) this.findViewById(R.id.fenshi_headline_view);
        mOutScrollView = (FenshiOutScrollView) this.findViewById(R.id.fenshiScroll);
        gg_price_button = this.findViewById(R.id.page_gg_price_button);
        hkHeadLine = findViewById(R.id.price_title);
        mFenShiSurfaceView = (CurveSurfaceView) this.findViewById(R.id.fenshi);
        fenshiRefreshView = (FenshiRefreshView) findViewById(R.id.fenshi_refresh);
        gg_price_yidang = this.findViewById(R.id.page_gg_price_button_yidang);
        mCenterLayout = (ViewGroup) this.findViewById(R.id.center);
        //为分时控件增加刷新子控件
        if (mFenShiSurfaceView != null && fenshiRefreshView != null) {
            // The refresh view always gets the surface. The reverse link is added only when there
            // is a headline component and a frameId from XML.
            fenshiRefreshView.setSurfaceView(mFenShiSurfaceView);
            if (hkHeadLine instanceof FenShiHeadLineComponent && frameId != -1) {

                fenshiRefreshView.setHkHeadline((FenShiHeadLineComponent) hkHeadLine);

                //添加分时刷新组件的引用
                mFenShiSurfaceView.addRefreshViewReference(fenshiRefreshView);
            }
            // For this frame the refresh view's two display children are hidden, and only if both
            // of them exist.
            if (frameId == 2340) {
                View refreshDisplayView = fenshiRefreshView.findViewById(R.id.refreshDisplayView);
                View refreshView = fenshiRefreshView.findViewById(R.id.refreshView);
                if (refreshDisplayView != null && refreshView != null) {
                    refreshDisplayView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.GONE);
                }
            }
        }
        if (hkHeadLine instanceof FenShiHeadLineComponent) {
            mFenShiHeadLineComponent = (FenShiHeadLineComponent) hkHeadLine;
        }
        mBidSurfaceView = (CurveSurfaceView) findViewById(R.id.bid);
        if (mBidSurfaceView != null) {
            // Registers this page as the bid surface's show/close listener. Foreground and
            // openBidPage register it again on whatever surface they use.
            mBidSurfaceView.setOnBidShowOrCloseListener(this);
        }

        //mOutScrollView的父控件为FenshiFrameLayout时记录下来
        if (mOutScrollView != null && mOutScrollView.getParent() instanceof FenshiFrameLayout) {
            mFrameLayout = (FenshiFrameLayout) mOutScrollView.getParent();
        }
        if (mFenShiSurfaceView != null) {
            mFenShiSurfaceView.setDrawBg(false);
        }

        // Runs last so that mFenShiSurfaceView is already found when the headline's text view is
        // linked to it.
        setRelatives();
    }

    /**
     * 设置标题栏的监听器
     */
    public void setOnFenShiTitleBarTextChangeAndHangQingDataArriveListener() {
        // Looks up the navi bar from the root view and caches it; while it is not found, each call
        // tries again.
        if (mAnimationLabelNaviBar == null) {
            mAnimationLabelNaviBar = (AnimationLabelNaviBar) MiddlewareProxy.findFenShiNaviBar(getRootView());
        }
        if (mAnimationLabelNaviBar != null) {
            if (mOutScrollView != null) {
                // The same navi bar listens to title text from the scroll view and to change
                // events from the headline view. onComponentContainerBackground removes both.
                mOutScrollView.setOnFenShiTitleBarTextChangeListener(mAnimationLabelNaviBar);
            }
            if (mFenShiHeadLineView != null) {
                mFenShiHeadLineView.setOnFenShiZhangDieChangeListener(mAnimationLabelNaviBar);
            }
        }
    }

    /**
     * 设置分时页面/点击增删自选按钮的风格
     */
    public void setTheme() {
        // Each part is themed only if it exists. Called from onActivity, on every foreground, and
        // on every theme change.
        if (mFrameLayout != null) {
            mFrameLayout.initTheme();
        }
        
        if (mCenterLayout != null) {
            mCenterLayout.setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(),
                    com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
        }
        if (gg_price_button != null) {
            // These are separate ifs, not else-if, so a button matching several types receives
            // every matching theme call.
            if (gg_price_button instanceof GGBasePageButton) {
                ((GGBasePageButton) gg_price_button).setTheme();
            }
            if (gg_price_button instanceof PriceHGTRight) {
                ((PriceHGTRight) gg_price_button).setBgStyle();
            }
            if (gg_price_button instanceof USPriceHGTRight) {
                ((USPriceHGTRight) gg_price_button).setTheme();
            }
            if (gg_price_button instanceof QiQuanBasePageButton) {
                ((QiQuanBasePageButton) gg_price_button).setTheme();
            }
        }
        if (gg_price_yidang != null && gg_price_yidang instanceof USPriceHGTRight) {
            ((USPriceHGTRight) gg_price_yidang).setTheme();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Built lazily the first time and kept hidden; later calls return the same instance.
        if (titleBarStruct == null) {
            titleBarStruct = new TitleStruct();
            titleBarStruct.setVisible(false);
        }
        return titleBarStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Claims no menu items, so selection is left to other handlers.
        return false;
    }

    public void onActivity() {
        setTheme();
    }

    @Override
    public void onComponentContainerForeground() {
        // The guides are registered before mStockInfo is refreshed below. Their showGuide
        // callbacks read mStockInfo at the time GuideManager calls them.
        registerBSPointGuide();
        registerCostLineGuide();
        registerGuide();
        if (mFenShiSurfaceView == null){
            // This is the fallback when the layout has no fenshi surface; registerGuide, which
            // runs just above, makes the same lookup.
            mFenShiSurfaceView  = GuideManager.getInstance().findFenshiCurveView(this);
        }
        if (mFenShiSurfaceView != null) {
            mStockInfo = mFenShiSurfaceView.getStockInfo();
        }
        // A bid surface is searched for only when none is known yet and the stock supports bids.
        // The listener is then set on it, as in onFinishInflate.
        if (mBidSurfaceView == null && BidDisplayPolicy.isSupportBid(mStockInfo)) {
            mBidSurfaceView = GuideManager.getInstance().findCurveSurface(this);
            if (mBidSurfaceView != null) {
                mBidSurfaceView.setOnBidShowOrCloseListener(this);
            }
        }

        // 不更新UI，以免滑动时卡顿
        controlBidShowOrDismiss(false, false);

        if (gg_price_button != null) {
            if (gg_price_button instanceof GGBasePageButton) {
                GGBasePageButton ggBasePageButton = (GGBasePageButton) gg_price_button;
                // Only a GGBasePageButton receives a permission check on foreground.
                ggBasePageButton.checkPermissionAndSetStyle();
            }
        }
        if (mFrameLayout != null) {
            mFrameLayout.initTheme();
        }
        if (mOutScrollView != null) {
            mOutScrollView.notifyTopViewMode();
        }
        // Reattaches the listeners that onComponentContainerBackground removed.
        setOnFenShiTitleBarTextChangeAndHangQingDataArriveListener();
        // Removed again in onComponentContainerRemove.
        ThemeManager.addThemeChangeListener(this);
        setTheme();

        // The first foreground skips this block, so data is re-requested only when the page is
        // entered again. The first call sets isFirstLoad to false; the second call runs the block.
        if (!isFirstLoad) {
            //清空要请求的组件列表，然后去掉本页面的请求订阅
            MiddlewareProxy.clearRequestPageList();
            // Stops real-time data for the current page's node. Each DataReceiver component then
            // requests again, and requestFlush(true) is called last.
            MiddlewareProxy.requestStopRealTimeData(MiddlewareProxy.getCurrentPage().getNode());
            // 页面内所有实现DataReceiver接口的组件，调用request方法
            Vector<IComponent> componentlist = MiddlewareProxy.getCurrentPage().getComponents();
            // A null list skips the loop, and only components that implement DataReceiver get
            // request().
            if (componentlist != null) {
                int size = componentlist.size();
                for (int i = 0; i < size; i++) {
                    IComponent component = componentlist.elementAt(i);
                    if (component instanceof DataReceiver) {
                        ((DataReceiver) component).request();
                    }
                }
            }
            MiddlewareProxy.requestFlush(true);
        }
        // Cleared after the block so that every later foreground takes the re-request path.
        isFirstLoad = false;
    }

    @Override
    public void onComponentContainerBackground() {
        if (mOutScrollView != null) {
            // Undoes the wiring from setOnFenShiTitleBarTextChangeAndHangQingDataArriveListener.
            mOutScrollView.setOnFenShiTitleBarTextChangeListener(null);
        }

        if (mFenShiHeadLineView != null) {
            mFenShiHeadLineView.removeOnFenShiZhangDieChangeListener(mAnimationLabelNaviBar);
        }

        // Resets GuideManager's state as the page leaves the foreground.
        GuideManager.getInstance().reset();
    }

    @Override
    public void onComponentContainerRemove() {
        if(mFenShiSurfaceView != null){
            // Breaks the surface and refresh-view links in both directions before dropping the
            // references.
            mFenShiSurfaceView.addRefreshViewReference(null);
            mFenShiSurfaceView = null;
        }
        if(mBidSurfaceView != null){
            // Runs while mBidSurfaceView is still set, because closeBidPage returns early on null.
            // Passing false skips onBackground but still animates the surface out and hides it if
            // it is visible.
            closeBidPage(false);
            mBidSurfaceView = null;
        }
        if(fenshiRefreshView != null){
            fenshiRefreshView.setSurfaceView(null);
            fenshiRefreshView = null;
        }

        if (mOutScrollView != null) {
            mOutScrollView.scrollTo(0, 0);
        }

        if (mAnimationLabelNaviBar != null) {
            mAnimationLabelNaviBar.setOnRefreshClickListener(null);
        }

        // Pairs with the addThemeChangeListener call made on foreground.
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    public void scrollTabbarTo(int top) {
        // Does not null-check mOutScrollView, so it needs a layout that provides the scroll view.
        mOutScrollView.smoothScrollTo(0, top);
    }

    /**
     * Maps the bid switch status to open or close. Status 0 opens only during bid time for a
     * supported stock. Status 1 opens for any supported stock, always with openBidPage(false). Any
     * other status closes. So status 1 with a supported stock never calls onForeground, even when
     * UiShow is true.
     */
    private void controlBidShowOrDismiss(boolean UiDismiss, boolean UiShow) {
        int bidMode = BidDisplayPolicy.getBidSwitchStatus();
        if (bidMode == 0) {
            if (BidDisplayPolicy.isBidTime() && BidDisplayPolicy.isSupportBid(mStockInfo)) {
                openBidPage(UiShow);
            } else {
                closeBidPage(UiDismiss);
            }
        } else if (bidMode == 1) {
            if (BidDisplayPolicy.isSupportBid(mStockInfo)) {
                openBidPage(false);
            } else {
                closeBidPage(UiDismiss);
            }
        } else {
            closeBidPage(UiDismiss);
        }
    }

    // UiShow 是否显示出盘口，并更新UI。滚动中不更新UI，防止卡顿
    private void openBidPage(boolean UiShow) {

        // Without a bid surface there is nothing to show.
        if (mBidSurfaceView == null) {
            return;
        }
        // Support is checked again here, so an unsupported stock is sent to closeBidPage(true)
        // instead.
        if (BidDisplayPolicy.isSupportBid(mStockInfo)) {
            // Only a hidden surface is animated in, so a repeated open does nothing. The listener
            // is set again before the surface is shown.
            if (mBidSurfaceView.getVisibility() != View.VISIBLE) {
                mBidSurfaceView.setOnBidShowOrCloseListener(this);

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
                animation.setInterpolator(new DecelerateInterpolator());
                mBidSurfaceView.clearAnimation();
                mBidSurfaceView.startAnimation(animation);
                mBidSurfaceView.setVisibility(View.VISIBLE);
                // onForeground is called only when UiShow is true. Foreground passes false, so its
                // call shows the panel without starting it.
                if (UiShow) {
                    mBidSurfaceView.onForeground();
                }
                // Resizes both curve surfaces for the open layout.
                updateFenshiParam(true);
            }
        } else {
            closeBidPage(true);
        }
    }

    private void closeBidPage(boolean UiDismiss) {
        // Mirrors openBidPage and acts only on a visible surface, so closing a hidden one does
        // nothing.
        if (mBidSurfaceView == null) {
            return;
        }
        if (mBidSurfaceView.getVisibility() == View.VISIBLE) {
            // Clears BidPageManager before the slide-out animation starts.
            BidPageManager.getInstance().clear();

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
            animation.setInterpolator(new DecelerateInterpolator());
            mBidSurfaceView.clearAnimation();
            mBidSurfaceView.startAnimation(animation);
            // onBackground runs only when UiDismiss is true; hiding, resizing and closing the
            // headline's bid name view happen in both cases.
            if(UiDismiss) {
                mBidSurfaceView.onBackground();
            }
            mBidSurfaceView.setVisibility(View.GONE);
            updateFenshiParam(false);
            if (mFenShiHeadLineComponent != null) {
                mFenShiHeadLineComponent.closeBidNameView();
            }
        }
    }
//------------------------------------提供给外部方法------------------------------------


    public EQBasicStockInfo getStockInfo() {
        // Reads the surface on each call instead of returning mStockInfo, so it returns null once
        // the surface has been dropped on remove.
        if (mFenShiSurfaceView != null) {
            return mFenShiSurfaceView.getStockInfo();
        }
        return null;
    }

    public CurveSurfaceView getCurfaceView() {
        // Returns null after onComponentContainerRemove.
        return mFenShiSurfaceView;
    }

//------------------------------------刷新UI--------------------------------------------


    @Override
    public void notifyShowTitle(int position) {
        // Forwards the position to the headline's bid name view; without a headline component
        // nothing happens.
        if (mFenShiHeadLineComponent != null) {
            mFenShiHeadLineComponent.showBidNameView(position);
        }
    }

    @Override
    public void notifyThemeChanged() {
        // Reapplies the whole page theme, the same way onActivity does.
        setTheme();
    }

    /**
     * 更新分时和盘口的 CurveSurfaceView
     *
     * @param isFirst  盘口是否显示
     */
    private void updateFenshiParam(boolean isFirst) {
        // Needs both surfaces; if either is missing, nothing is resized. On open both surfaces are
        // updated. On close only the fenshi surface gets (true, true), because the bid surface is
        // being hidden.
        if (mBidSurfaceView != null && mFenShiSurfaceView != null) {
            if (isFirst) {
                mBidSurfaceView.updateChildParam(true, false);
                mFenShiSurfaceView.updateChildParam(false, true);
            } else {
                mFenShiSurfaceView.updateChildParam(true, true);
            }
        }
    }
//-------------------------------------分时引导页面--------------------------------------

    private void registerGuide() {
    	// Same fallback lookup as on foreground; without a fenshi surface no guide from this
    	// method is registered.
    	if (mFenShiSurfaceView == null) {
            mFenShiSurfaceView = GuideManager.getInstance().findFenshiCurveView(this);
        }
        if (mFenShiSurfaceView == null) {
            return;
        }
        int requestId = mFenShiSurfaceView.getmRid();
        // For request ids that are not secondary, the surface's pop guide is registered unless the
        // XSB static index feature is on and the stock is an XSB index. After that, the MM price
        // view's pop guide is registered.
        if (!CurveConfig.isKindSecondary(requestId)) {
    		if (!MiddlewareProxy.isSupportXSBStaticZhishu() || !MarketUtils.isXsbZhuShuInfo(getStockInfo())) {
    			mFenShiSurfaceView.registerPopGuide();
    		}
    		StockBaseMMPriceView mmpriceView = GuideManager.getInstance().findMMPriceView(this);
    		if (mmpriceView instanceof StockYDMM) {
    			// A StockYDMM view registers nothing, and this return also skips the tool bar
    			// guide below.
    			return;
    		}
    		if (mmpriceView != null) {
    			mmpriceView.registerPopGuide();
    		}
    	}

        // The tool bar check is separate from the block above, so both the curve guides and the
        // tool bar guide may be registered.
        if(CurveConfig.isNotMain(requestId)) {
            KlineVerticalToolBar toolBar = GuideManager.getInstance().findToolBar(this);
            if(toolBar != null) {
                toolBar.registerPopGuide();
            }
        }
    }

    @Override
    public void closeOrOpenBid(boolean open) {
        // Opening passes UiShow so onForeground runs, and closing passes UiDismiss so onBackground
        // runs. Both go through the switch policy, so an open request under status 2 still closes
        // the panel.
        if (open) {
            controlBidShowOrDismiss(false, true);
        } else {
            controlBidShowOrDismiss(true, false);
        }
    }
    
    public void registerBSPointGuide() {
    	// The Guide is created only once. It is added to GuideManager on each call, but only when
    	// SB point support is on.
    	if(mBSPointGuide == null) {
        	mBSPointGuide = new GuideManager.Guide() {
                
                @Override
                public void showGuide(GuideManager.GuideListener listener) {
                    // Stored in the field the cost line guide also writes, so dialog buttons
                    // report to whichever guide last ran showGuide.
                    mOnGuideDismissListener = listener;
                    if (mStockInfo == null) {
                        mOnGuideDismissListener.onGuideShow(false);
                        return;
                    }
                    // 增加到达几次显示对话框的逻辑
                    int times = SharedPrefUtils.getDefaultInt("sp_tech_bspoint",
                            "sp_key_times_bspoint", 0);
                    // The counter is stored only while it is below the threshold, so it stops at
                    // 2. The first call saves 1 and fails the times check. The second call saves
                    // 2, and from then on the check passes.
                    if (times < TIMES_INTO_FENSHI_SHOW_BSPOINT) {
                        times++;
                        SharedPrefUtils.saveDefaultInt("sp_tech_bspoint",
                                "sp_key_times_bspoint", times);
                    }
                    // 是否开启设置项
                    boolean isOpen = BsPointUtils.isBsPointEnabled();
                    // 是否已经出现过
                    boolean isDisplay = SharedPrefUtils.getDefaultBoolean("sp_tech_bspoint",
                            "sp_key_flag_bspoint", false);
                    // 是否登陆，是否显示以及显示次数
                    boolean isLogin = isCurrentUserHasLogin();
                    // Showing needs the setting on, the shown flag unset and at least two entries;
                    // login and stock support are checked next.
                    boolean isShowDialog = isOpen && !isDisplay && times >= TIMES_INTO_FENSHI_SHOW_BSPOINT;
                    // 股票是否支持
                    boolean isSupport = BsPointUtils.isBsPointSupported(mStockInfo);
                    // Every path ends either by showing the dialog or by calling
                    // onGuideShow(false), so the listener always hears back once stock info
                    // exists.
                    if (isLogin && isShowDialog && isSupport) {
                        showBSPointGuide();
                    } else {
                        mOnGuideDismissListener.onGuideShow(false);
                    }
                }
            };
        }
        // Without SB point support the guide object exists but is never added.
        if (MiddlewareProxy.supportSBPoint()) {
            GuideManager.getInstance().addGuide(mBSPointGuide);
        }
    }

    /**
     * 注册引导页面
     */
    public void registerCostLineGuide() {
        // In auto-test mode the guide is neither created nor added.
        if (GuideConfig.isAutoTestOpen()) {
            return;
        }
        if (mCostlineGuide == null) {
        	mCostlineGuide = new GuideManager.Guide() {
                
                @Override
                public void showGuide(GuideManager.GuideListener listener) {
                    mOnGuideDismissListener = listener;
                    // The null check must come first, because isSupportCostlineGuide reads fields
                    // of the stock without checking it.
                    if (mStockInfo == null) {
                        mOnGuideDismissListener.onGuideShow(false);
                        return;
                    }
                    // 设置项打开与否
                    boolean isOpen = SharedPrefUtils.getDefaultBoolean(
                            "sp_costline_setting",
                            "sp_costline_guide_display", true);
                    // 是否支持分时成本线
                    boolean isSupport = isSupportCostlineGuide(mStockInfo);
                    // mHasShownGuide is static, so the cost-line dialog shows at most once per
                    // process across all pages. Once it is set, this path reports
                    // onGuideShow(false) instead of showing the dialog.
                    if (isOpen && isSupport && !mHasShownGuide) {
                        mHasShownGuide = true;
                        showCostLineGuide();
                    } else {
                        mOnGuideDismissListener.onGuideShow(false);
                    }
                }
            };
        }
        // The guide is added only when tech cost line support is on.
        if (MiddlewareProxy.supportTechCostLine()) {
            GuideManager.getInstance().addGuide(mCostlineGuide);
        }
    }
    
    /**
     * 根据股票判断是否支持分时成本线引导
     * @param stockInfo 股票信息对象
     * @return 是否支持
     */
    private boolean isSupportCostlineGuide(EQBasicStockInfo stockInfo) {
        // An HK market or any non-zero stock type counts as supported on its own. Otherwise the
        // market must be HS stock, HS fund, isType176 or US. A stock whose getStockType returns
        // non-zero gets true whatever its market.
        boolean isQQorLWStock = MarketUtils.isHkMarket(stockInfo.mMarket) || StockCodeUtil.getStockType(stockInfo) != 0;
        return HexinUtils.isMarketIdInHSStock(stockInfo.mMarket) || HexinUtils.isMarketIdInHSFund(stockInfo.mMarket) ||
                MarketUtils.isType176(stockInfo.mMarket) || MarketUtils.isUsMarket(stockInfo.mMarket) || isQQorLWStock;
    }

    /**
     * 是否需要沪深交易登陆引导
     *
     * @return 是否需要
     */
    private boolean isNeedLoginHSAccount() {
        // True when no PT account has been recorded as the last login.
        return WeituoAccountManager.getInstance().getLastLoginPTAccount() == null;
    }

    /**
     * 该股票是否需要登录沪港美交易账户
     *
     * @param stockInfo
     * @return 是否需要登录沪港美交易
     */
    private boolean isNeedToHKUSTradeLogin(EQBasicStockInfo stockInfo){
        // An HK stock, or one of non-zero type, needs this login only when GM trade is supported.
        // Any other stock needs it when the market is US or isType176.
        boolean isHKStock = MarketUtils.isHkMarket(stockInfo.mMarket) || StockCodeUtil.getStockType(stockInfo) != 0;
        if (isHKStock) {
            return MiddlewareProxy.isSupportGMTrade();
        }
        return MarketUtils.isUsMarket(mStockInfo.mMarket) || MarketUtils.isType176(mStockInfo.mMarket);
    }


    /**
     * 判断当前用户是否登录
     *
     * @return 登录true 未登录false
     */
    private boolean isCurrentUserHasLogin() {
        // A temporary user counts as not logged in.
        return !MiddlewareProxy.isUserInfoTemp();
    }

    @SuppressWarnings("deprecation")
    /**
     * 弹出对话框
     */
    private void showCostLineGuide() {
        // Inflated without a parent; the dialog gives it its width below.
        final View guideView = RelativeLayout.inflate(getContext(), R.layout.view_fenshi_dialog_guide_costline, null);
        if (guideView == null) {
            return;
        }
        guideView.setContentDescription(getResources().getString(R.string.yindao));
        float leftSpace = getResources().getDimension(R.dimen.costline_guide_image_margin_horizontal);
        float rightSpace = leftSpace;
        float width = getResources().getDimension(R.dimen.costline_guide_image_width);
        // The width is the image width plus the same margin on each side. A 280 px image with 16
        // px margins gives 312 px, and the later int cast drops any fraction.
        float dialogWidth = width + (leftSpace + rightSpace);

        ImageView guide_fenshi_img = (ImageView) guideView.findViewById(R.id.guide_fenshi_img);
        ImageView guide_kline_img = (ImageView) guideView.findViewById(R.id.guide_kline_img);
        Button firstButton = (Button) guideView.findViewById(R.id.fenshi_costline_guide_button);
        setGuideTheme(guideView, guide_fenshi_img, guide_kline_img, firstButton);

        final HexinDialog dialog = new HexinDialog(getContext(), R.style.JiaoYiDialog);
        dialog.setContentView(guideView, new ViewGroup.LayoutParams((int)dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside does not close it, so the two buttons are the dismiss paths that show
        // here.
        dialog.setCanceledOnTouchOutside(false);

        //沪港美交易登录引导逻辑
        WeituoAccount2 lastLoginGMGAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
        boolean isNeedHKUSTradeLogin = isNeedToHKUSTradeLogin(mStockInfo);
        // HK/US login is needed only when the stock calls for it and no GM account was last logged
        // in. HS login is considered only when HK/US login does not apply. For a US stock with no
        // GM account, the HK/US flag is true, the HS check is skipped, and the button shows the
        // goto-trade text.
        final boolean isNeedLoginHKUSTradeAccount = lastLoginGMGAccount == null && isNeedHKUSTradeLogin;
        final boolean isNeedLoginHSAccount = !isNeedHKUSTradeLogin && isNeedLoginHSAccount();
        final boolean isNeedLogin = isNeedLoginHKUSTradeAccount || isNeedLoginHSAccount;
        // The label depends on the login need: goto-trade text when a login is needed, otherwise
        // the acknowledgement text.
        firstButton.setText(getResources().getString(isNeedLogin ?
                R.string.costline_guide_goto_trade : R.string.i_know));
        firstButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turns the display setting off, so the isOpen check in showGuide fails on every
                // later call.
                SharedPrefUtils.saveDefaultBoolean("sp_costline_setting",
                        "sp_costline_guide_display", false);
                // This button and the close icon below both report onGuideDismiss.
                mOnGuideDismissListener.onGuideDismiss(mCostlineGuide);
                if (!isNeedLogin) { // 直接关闭
                    dialog.cancel();
                } else { // 跳转
                    dialog.dismiss();
                    int goto_trade_frame_hsa = 2602;
                    int goto_trade_frame_hkus = 2628;
                    // Picks the target frame by which login is missing. HK/US wins because the HS
                    // flag is never true when HK/US login applies.
                    int gotoFrameId = isNeedLoginHKUSTradeAccount? goto_trade_frame_hkus : goto_trade_frame_hsa;
                    EQGotoFrameAction action = new EQGotoFrameAction(
                            1, gotoFrameId);
                    // The trade page is opened only after the dialog has been dismissed and the
                    // guide listener has been told.
                    MiddlewareProxy.executorAction(action);
                }
            }
        });

        ImageView close = (ImageView) guideView.findViewById(R.id.costline_guide_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharedPrefUtils.saveDefaultBoolean("sp_costline_setting",
                        "sp_costline_guide_display", false);
                // Same as the first button's close path, except the dialog is always dismissed and
                // no frame is opened.
                mOnGuideDismissListener.onGuideDismiss(mCostlineGuide);
                dialog.dismiss();
            }
        });
        // Gives the close icon an accessibility description.
        close.setContentDescription(getContext().getString(R.string.special_window_close));
        dialog.show();
    }

    /**
     * 初始化Dialog中一些控件
     *
     * @param guideView
     *            Dialog对应的视图
     */
    private void setGuideTheme(View guideView, ImageView guide_fenshi_img,
                               ImageView guide_kline_img, Button firstButton) {
        // The background, close, title, content and divider views are used without null checks, so
        // the layout must contain them; only the images and the button are checked.
        LinearLayout linearLayout = (LinearLayout) guideView
                .findViewById(R.id.costline_guide_background);
        linearLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_layout_round_conner));

        ImageView close = (ImageView) guideView
                .findViewById(R.id.costline_guide_close);
        close.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_guide_close));

        TextView title = (TextView) guideView
                .findViewById(R.id.costline_guide_title);
        title.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_title));

        TextView content1 = (TextView) guideView
                .findViewById(R.id.costline_guide_content_first);
        content1.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_title));

        TextView content2 = (TextView) guideView
                .findViewById(R.id.costline_guide_content_second);
        content2.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_gray));

        View dividerView = guideView.findViewById(R.id.costline_divide_line);
        dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.costline_guide_button_divide_color));

        // The two guide images are optional and get their themed drawables only if present.
        if (guide_fenshi_img != null) {
            guide_fenshi_img.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_guide_f));
        }

        if (guide_kline_img != null) {
            guide_kline_img.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_guide_k));
        }

        if (firstButton != null) {
            firstButton.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_button_textcolor));
            firstButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_btn_normal_transparent));
        }
    }
    /**
     * 弹出对话框
     */
    private void showBSPointGuide() {
        // Built the same way as the cost line dialog and with the same width dimensions, but with
        // no login or navigation branch.
        final View guideView = RelativeLayout.inflate(getContext(),
                R.layout.view_fenshi_dialog_guide_bspoint, null);
        if (guideView == null) {
            return;
        }
        guideView.setContentDescription(getResources().getString(R.string.yindao));
        float leftSpace = getResources().getDimension(R.dimen.costline_guide_image_margin_horizontal);
        float rightSpace = leftSpace;
        float width = getResources().getDimension(R.dimen.costline_guide_image_width);
        float dialogWidth = width + (leftSpace + rightSpace);
        Button operateButton = (Button) guideView.findViewById(R.id.btn_bspoint_guide_operate);
        TextView textDetail = (TextView)guideView.findViewById(R.id.tv_bspoint_guide_detail2);
        // The theme is applied before the dialog takes the view; the texts are set afterwards.
        setBSPointGuideTheme(guideView, textDetail, operateButton);
        final HexinDialog dialog = new HexinDialog(getContext(), R.style.JiaoYiDialog);
        dialog.setContentView(guideView, new ViewGroup.LayoutParams((int)dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        // The detail text and the button label are each set to one fixed string here.
        textDetail.setText(getResources().getText(R.string.bs_point_dialog_detail_close));
        operateButton.setText(getResources().getString(R.string.bs_point_dialog_operate_try));
        operateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Either button sets the shown flag, so the buy/sell point guide never reappears.
                // Both notify the guide listener.
                SharedPrefUtils.saveDefaultBoolean("sp_tech_bspoint",
                        "sp_key_flag_bspoint", true);
                mOnGuideDismissListener.onGuideDismiss(mBSPointGuide);
                dialog.dismiss();
            }
        });

        // The close icon behaves exactly like the operate button: it sets the flag, notifies the
        // listener, then dismisses.
        View close2 = guideView.findViewById(R.id.iv_bspoint_guide_close);
        close2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharedPrefUtils.saveDefaultBoolean("sp_tech_bspoint",
                        "sp_key_flag_bspoint", true);
                mOnGuideDismissListener.onGuideDismiss(mBSPointGuide);
                dialog.dismiss();
            }
        });
        // The dialog is shown only after both click handlers are attached.
        dialog.show();
    }

  
    /**
     * 初始化Dialog中一些控件
     *
     * @param guideView
     *            Dialog对应的视图
     */
    private void setBSPointGuideTheme(View guideView, TextView detail, Button operate) {
        // 背景颜色
        LinearLayout linearLayout = (LinearLayout) guideView
                .findViewById(R.id.layout_bspoint_guide);
        // Uses the same rounded background drawable as the cost line dialog.
        linearLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_layout_round_conner));

        // 标题
        TextView title = (TextView) guideView
                .findViewById(R.id.tv_bspoint_guide_title);
        // The title and the operate button share the main text color.
        title.setTextColor(ThemeManager.getColor(getContext(), R.color.first_page_main_text_color));

        // 说明图片
        ImageView explain = (ImageView) guideView
                .findViewById(R.id.iv_bspoint_guide_detail);
        explain.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.img_dialog_explain_bspoint));

        // 说明文字
        TextView detail1 = (TextView) guideView
                .findViewById(R.id.tv_bspoint_guide_detail1);
        // detail1 is looked up here, while the second detail view is passed in and gets the gray
        // color.
        detail1.setTextColor(ThemeManager.getColor(getContext(),
                R.color.costline_guide_textcolor_title));
        detail.setTextColor(ThemeManager.getColor(getContext(),
                R.color.costline_guide_textcolor_gray));
        // 分割线
        View dividerView = guideView.findViewById(R.id.divider_bspoint_guide);
        // The divider uses the same color resource as the cost line dialog's divider.
        dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.costline_guide_button_divide_color));

        // 操作按钮
        if (operate != null) {
            // The button is checked for null, unlike the views looked up above.
            operate.setTextColor(ThemeManager.getColor(getContext(), R.color.first_page_main_text_color));
            operate.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.costline_btn_normal_transparent));
        }

        
    }
    
}
