/*
 * Hosts a two-page ViewPager that switches one stock between an intraday chart page (index 0) and
 * a K-line page (index 1). Each page has a head view above its chart, and the head is updated
 * through the chart's cursor callbacks. The intraday page is built once by a field initializer
 * during construction, while the K-line page is built when the pager instantiates index 1. The
 * lifecycle methods onForeground, onBackground, onPageSelected and setStockInfo act on the current
 * page's components, and most of them test mCurrentSurfaceView for null as a "built" check.
 * onRemove pauses both charts and releases the components.
 */
package com.evtanix.android.component.dxjl;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.curve.data.CurveHeadTextModel;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ColorTextItem;

/**
 * 分时与k线的viewpager切换
 */
public class DXJLViewPagerLayer extends LinearLayout implements ViewPager.OnPageChangeListener, CurveUnit.CursorChangeListener {

    /**
     * Page indexes shared by the adapter, the touch overrides and the lifecycle branches; the
     * adapter's count of 2 matches these two.
     */
    public static final int FENSHI_POSITION = 0;
    public static final int KLINE_POSITION = 1;

    /**
     * Passed to IndexViewPager.setPercent in the constructor.
     */
    public static final float CIRCLE_INDEX_HEIGHT_PERCENT = 0.95f;

    public IndexViewPager mViewPager;
    public EQBasicStockInfo mStockInfo;
    public DXJLFenshiHead mDXJLFenshiHead;
    public DXJLFenshi mDXJLFenshi;
    public DXJLKlineHead mDXJLKlineHead;
    public DXJLKline mDXJLKline;
    /**
     * Kept as fields so initTheme can recolor them later; the K-line divider stays null until the
     * K-line page is built.
     */
    public View mKlineDivideView;
    public View mFenshiDivideView;
    public GuanLianLayer mGuanlianItem;
    /**
     * Refers to whichever chart was built last: the intraday chart after construction, then the
     * K-line chart once index 1 is instantiated. Other methods only test it for null.
     */
    public CurveSurfaceView mCurrentSurfaceView;
    /**
     * Overlay placed over the bottom of the intraday chart; it is created hidden (GONE) and tagged
     * with GRADIENT_LAYER_TAG.
     */
    public View mGradientLayer;
    public static final String GRADIENT_LAYER_TAG = "gradientLayer";
    public DXJLViewPagerLayer(Context context) {
        super(context);
        // Both overrides return false while the current page's chart is in long-press state. The
        // pager then neither intercepts nor consumes the gesture, so a drag moves the chart cursor
        // instead of swiping pages.
        mViewPager = new IndexViewPager(getContext()){
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (getCurrentItem() == FENSHI_POSITION && mDXJLFenshi.isInLongPressState()) {
                    return false;
                }
                if (getCurrentItem() == KLINE_POSITION && mDXJLKline.isInLongPressState()) {
                    return false;
                }
                return super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (getCurrentItem() == FENSHI_POSITION && mDXJLFenshi.isInLongPressState()) {
                    return false;
                }
                if (getCurrentItem() == KLINE_POSITION && mDXJLKline.isInLongPressState()) {
                    return false;
                }
                return super.onTouchEvent(ev);
            }
        };
        mViewPager.setPercent(CIRCLE_INDEX_HEIGHT_PERCENT);
        // Each page object is the page's layout view itself, so isViewFromObject only has to
        // compare the view with that object.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0.equals(arg1);
            }

            @Override
            public int getCount() {
                return 2;
            }

            // Left empty, so pages are never removed from the container.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Index 0 reuses the layout built during field initialization. Index 1 builds a
                // fresh K-line layout, which also reassigns mDXJLKlineHead, mKlineDivideView and
                // mCurrentSurfaceView.
                if (position == FENSHI_POSITION) {
                    container.addView(mFenshiLayout);
                    return mFenshiLayout;
                } else {
                    View klineLayout = initKlineLayout();
                    container.addView(klineLayout);
                    return klineLayout;
                }
            }

        });
        addView(mViewPager);
        mViewPager.setPageCount(2);
        // With only two pages and a limit of 2, the pager keeps both pages instantiated. The
        // K-line page is therefore created when the pager first populates, not on the first swipe.
        mViewPager.setOffscreenPageLimit(2);
        // Receives page changes through onPageSelected; onRemove unregisters it.
        mViewPager.addOnPageChangeListener(this);
    }


    /**
     * As a field initializer this runs right after super(context) and before the constructor body.
     * The intraday page therefore exists before mViewPager is created and before any setStockInfo
     * call.
     */
    public View mFenshiLayout  = initFenshiLayout();

    /**
     * 初始化分时界面
     *
     * @return View
     */
    private View initFenshiLayout() {
        // Inflated without a parent so it can be added to the chart frame further down.
        if(mDXJLFenshi == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            mDXJLFenshi = (DXJLFenshi) inflater.inflate(R.layout.dxjl_fenshi, null);
        }
        mDXJLFenshi.setBgColorRes(R.color.item_background);

        // Builds the page from top to bottom: head, divider, related-items layer, then a frame
        // holding the chart with the gradient overlay.
        mDXJLFenshiHead = new DXJLFenshiHead(getContext());
        LinearLayout fenshiLayout = new LinearLayout(getContext());
        fenshiLayout.setOrientation(VERTICAL);
        fenshiLayout.addView(mDXJLFenshiHead);
        
        mFenshiDivideView = new View(getContext());
        // Full-width divider with a fixed dimension height, colored with the same theme color that
        // initTheme reapplies.
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
                HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_10));
        mFenshiDivideView.setBackgroundColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.systemsetting_background));
        fenshiLayout.addView(mFenshiDivideView, dividerLp);

        mGuanlianItem = new GuanLianLayer(getContext());
        fenshiLayout.addView(mGuanlianItem);
        // 分时图
        fenshiLayout.setOrientation(VERTICAL);
        LinearLayout.LayoutParams curveLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        curveLp.bottomMargin = HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.dp_20);
        // Makes mCurrentSurfaceView non-null and registers this class for cursor changes, so
        // cursor moves reach onFenshiCursorChange and update the head.
        mCurrentSurfaceView = mDXJLFenshi;
        mDXJLFenshi.getFenshiUnit().setCursorChangeListener(this);
        // The chart and the gradient share one FrameLayout so the overlay draws on top of the
        // chart; its BOTTOM gravity and dp_40 height pin it to the chart's lower edge.
        FrameLayout curveRelativeLayout = new FrameLayout(getContext());
        mGradientLayer = new View(getContext());
        mGradientLayer.setVisibility(View.GONE);
        mGradientLayer.setTag(GRADIENT_LAYER_TAG);
        fenshiLayout.addView(curveRelativeLayout, curveLp);
        curveRelativeLayout.addView(mDXJLFenshi);
        mGradientLayer.setBackgroundResource(R.drawable.dxjl_fenshi_bg_gradient);
        int gradientHeight = HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(com.chad.library.R.dimen.dp_40);
        FrameLayout.LayoutParams relativeLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, gradientHeight);
        curveRelativeLayout.addView(mGradientLayer, relativeLp);
        relativeLp.gravity = Gravity.BOTTOM;
        // Starts loading for the chart, the related items and the head, then resumes the chart.
        mDXJLFenshi.request(mStockInfo);
        mGuanlianItem.request(mStockInfo);
        mDXJLFenshiHead.request(mStockInfo);
        mDXJLFenshi.onForeground();
        return fenshiLayout;
    }

    /**
     * 初始化k线界面
     *
     * @return View
     */
    private View initKlineLayout() {
        // Mirrors the intraday page but has no related-items layer and no gradient overlay.
        if(mDXJLKline== null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            mDXJLKline = (DXJLKline) inflater.inflate(R.layout.dxjl_kline, null);
        }
        mDXJLKline.setBgColorRes(R.color.item_background);
        LinearLayout klineLayout = new LinearLayout(getContext());
        klineLayout.setOrientation(VERTICAL);
        mDXJLKlineHead = new DXJLKlineHead(getContext());
        // The head receives the stock as a field before the update(mStockInfo) call at the end of
        // this method.
        mDXJLKlineHead.mStockInfo = mStockInfo;
        klineLayout.addView(mDXJLKlineHead);
        mKlineDivideView = new View(getContext());
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_10));
        mKlineDivideView.setBackgroundColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.systemsetting_background));
        klineLayout.addView(mKlineDivideView, dividerLp);

        // k线图
        LinearLayout.LayoutParams curveLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        curveLp.bottomMargin = HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.dp_20);
        klineLayout.addView(mDXJLKline, curveLp);
        // From here mCurrentSurfaceView refers to the K-line chart, and K-line cursor moves reach
        // onKlineCursorChange.
        mCurrentSurfaceView = mDXJLKline;
        mDXJLKline.getKlineUnit().setCursorChangeListener(this);
        mDXJLKline.request(mStockInfo);
        mDXJLKlineHead.update(mStockInfo);
        MiddlewareProxy.requestFlush(false);
        return klineLayout;
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Reapplies theme colors. The K-line views are null-checked because they exist only after
     * index 1 has been instantiated; onForeground calls this on every resume.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.item_background));
        if (mKlineDivideView != null) {
            mKlineDivideView.setBackgroundColor(ThemeManager.getColor(
                    HexinApplication.getHxApplication(),R.color.systemsetting_background));
        }
        if (mFenshiDivideView != null) {
            mFenshiDivideView.setBackgroundColor(ThemeManager.getColor(HexinApplication.getHxApplication(),R.color.systemsetting_background));
        }
        if (mDXJLKline != null) {
            mDXJLKline.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_background));
        }
        if(mDXJLKlineHead != null){
            mDXJLKlineHead.initTheme();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Restores the cursor listeners that onDetachedFromWindow removes, so reattaching brings
        // head updates back; either chart may still be unbuilt, hence the null checks.
        super.onAttachedToWindow();
        if (mDXJLFenshi != null) {
            mDXJLFenshi.getFenshiUnit().setCursorChangeListener(this);
        }
        if (mDXJLKline != null) {
            mDXJLKline.getKlineUnit().setCursorChangeListener(this);
        }
    }

    /**
     * The visible page is paused, and on the K-line page the intraday parts too, which keep running
     * there; mCurrentSurfaceView is non-null once the intraday page is built, so it works as an
     * "initialised" check.
     */
    public void onBackground() {
        if (getCurrentItem() == FENSHI_POSITION && mCurrentSurfaceView != null) {
            mDXJLFenshi.onBackground();
            mDXJLFenshiHead.onBackground();
            mGuanlianItem.onBackground();
        } else if (getCurrentItem() == KLINE_POSITION && mCurrentSurfaceView != null) {
            mDXJLFenshi.onBackground();
            mDXJLFenshiHead.onBackground();
            mGuanlianItem.onBackground();
            mDXJLKline.onBackground();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        // Pairs with onAttachedToWindow so neither chart calls back into this view while it is
        // detached.
        super.onDetachedFromWindow();
        if (mDXJLFenshi != null) {
            mDXJLFenshi.getFenshiUnit().removeCursorChangeListener();
        }
        if (mDXJLKline != null) {
            mDXJLKline.getKlineUnit().removeCursorChangeListener();
        }
    }

    @Override
    public void onFenshiCursorChange(List<ColorTextItem> fenshiDataList, boolean down) {
        mDXJLFenshiHead.update(fenshiDataList, down);
    }

    public void onForeground() {
        // Resumes only the current page. It first hides the cursor (and, on the intraday page, the
        // head's curve), then re-requests with the stored mStockInfo and resumes the components.
        // initTheme runs after either branch.
        if (getCurrentItem() == FENSHI_POSITION && mCurrentSurfaceView != null) {
            mDXJLFenshi.setCursorVisible(false);
            mDXJLFenshiHead.setmCurveVisible(false);
            mDXJLFenshi.request(mStockInfo);
            mDXJLFenshi.onForeground();
            mDXJLFenshiHead.onForeground();
            mGuanlianItem.onForeground();
        } else if (getCurrentItem() == KLINE_POSITION && mCurrentSurfaceView != null) {
            mDXJLKline.setCursorVisible(false);
            mDXJLKlineHead.onForeground();
            mDXJLKline.request(mStockInfo);
            mDXJLKline.onForeground();
        }
        initTheme();
    }

    @Override
    public void onKlineCursorChange(CurveHeadTextModel curveTextModel, boolean down) {
        // Forwards the K-line cursor's head text model and its down flag to the K-line head.
        mDXJLKlineHead.update(curveTextModel,down);
    }


    @Override
    public void onPageSelected(int arg0) {
        if (arg0 == FENSHI_POSITION) {
            mDXJLFenshiHead.setmCurveVisible(false);
            mDXJLFenshi.setCursorVisible(false);
            mDXJLFenshi.request(mStockInfo);
            mGuanlianItem.request(mStockInfo);
            mDXJLFenshiHead.setStock(mStockInfo);
            mDXJLFenshiHead.onForeground();
            mDXJLFenshi.onForeground();
        } else if (arg0 == KLINE_POSITION) {
            mDXJLKline.setCursorVisible(false);
            mDXJLKline.request(mStockInfo);
            mDXJLKlineHead.update(mStockInfo);
            mDXJLKline.onForeground();
        }
    }

    /**
     * Pauses both charts, stops page callbacks, then releases the components. The intraday head
     * and the related layer need no null check because the field initializer creates them during
     * construction.
     */
    public void onRemove() {
        if (mDXJLFenshi != null) {
            mDXJLFenshi.onBackground();
        }
        if (mDXJLKline != null) {
            mDXJLKline.onBackground();
        }
        mViewPager.removeOnPageChangeListener(this);
        mDXJLFenshiHead.onRemove();
        if (mDXJLFenshi != null) {
            mDXJLFenshi.onRemove();
        }
        mGuanlianItem.onRemove();
        if (mDXJLKline != null) {
            mDXJLKline.onRemove();
        }
    }

    /**
     * Only page selection is acted on; scroll progress and scroll state are ignored.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Stores the stock but pushes it only to the current page's components; the other page reads
     * mStockInfo when onPageSelected runs for it. On the K-line page the push is skipped while
     * mCurrentSurfaceView is still null.
     */
    public void setStockInfo(EQBasicStockInfo info) {
        mStockInfo = info;
        if (getCurrentItem() == FENSHI_POSITION) {
            mDXJLFenshi.setStockInfo(info);
            mDXJLFenshiHead.setStock(info);
            mGuanlianItem.setmStockInfo(info);
        } else if (getCurrentItem() == KLINE_POSITION && mCurrentSurfaceView != null) {
            mDXJLKlineHead.mStockInfo = mStockInfo;
            mDXJLKline.setStockInfo(info);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
