/*
 * Holdings list page that puts a share button and an asset show/hide button in the title bar and
 * builds a blurred, tinted snapshot of the host activity's root view to use as the share popup's
 * background. When the page comes to the foreground, a one-shot pre-draw listener calls
 * buildRootViewBlurBitmap. That method copies the root drawing cache and hands the copy to a pool
 * thread, and blurBitmap then posts the finished bitmap back to the main thread into
 * mPopwindowBlurBitmap. Sharing captures this page's own drawing cache and passes it to the popup
 * together with the blurred bitmap. Going to the background recycles the blurred bitmap and
 * restores the root view's cache settings, and the next foreground rebuilds it.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.chicang.ZCListIfundSlideView;
import com.evtanix.android.view.swipe.HXSlideListView;
import com.evtanix.android.weituo.view.CaptialSharePopupView;
import com.evtanix.android.weituo.view.ChiCangGuideView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import unnamed.AccountUtil2;
import unnamed.BitmapBlur;
import unnamed.CbasTracker;
import unnamed.SharedPrefUtils;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;

/**
 * Lifecycle callbacks from ComponentContainer drive the page: foreground starts the blur,
 * background frees bitmaps, and remove releases the guide.
 */
public class ChiCangListPage extends LinearLayout implements ComponentContainer {

    //持仓list组件
    public ChiCangListComponent mChiCangList;
    //分享弹窗
    public CaptialSharePopupView mSharePopupView;
    //listview
    public HXSlideListView mHxSlideListView;
    //引导
    public ChiCangGuideView mChiCangGuideView;
    //从页面拿出来的被毛玻璃模糊后的bitmap
    public Bitmap mPopwindowBlurBitmap;

    public ChiCangListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChiCangListPage(Context context) {
        super(context);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Only the right-hand view is set on the title struct.
        TitleStruct tstruct = new TitleStruct();
        View rightView = buildRightTitleBarView();
        tstruct.setRightView(rightView);
        return tstruct;
    }

    /**
     * 创建头部按纽
     * @return
     */
    private View buildRightTitleBarView() {

        // The preference defaults to true when unset, which selects the yincang icon. The same
        // file and key are read and flipped in handleZCDetailEvent, so the two must stay in step.
        int rightRes2 = R.drawable.chicang_zichan_yincang;
        boolean chicangListPageZCShow = SharedPrefUtils.getDefaultBoolean("_sp_selfcode_tip",
                "sp_key_chicang_list_zc_show", true);
        if (!chicangListPageZCShow) {
            rightRes2 = R.drawable.chicang_zichan_zhangkai;
        }

        View navigView = TitleBarViewBuilder.buildRightTwoImages(getContext(),
                R.drawable.capital_share_icon, rightRes2, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One listener serves both images, and the view id tells the share button
                        // from the asset toggle.
                        if (v.getId() == R.id.title_bar_right1) {
                            handleShareEvent();// 分享
                        } else if (v.getId() == R.id.title_bar_right2) {
                            handleZCDetailEvent(v);// 资产显示、隐藏事件
                        }
                    }
                });
        return navigView;
    }

    /**
     * Walks the list's current child views from last to first and returns the first
     * ZCListIfundSlideView it finds. It returns null when the list is null or no such child is
     * attached.
     */
    private ZCListIfundSlideView findIfundCapitialView() {
        if (mHxSlideListView != null) {
            int childCount = mHxSlideListView.getChildCount();
            for (int index = childCount - 1; index >= 0; index--) {
                View child = mHxSlideListView.getChildAt(index);
                if (child instanceof ZCListIfundSlideView) {
                    return (ZCListIfundSlideView) child;
                }
            }
        }
        return null;
    }

    /**
     * 给ifund视图设置visibility
     */
    private void setIfundCapitialViewVisibility(int visibility) {
        // Does nothing when the view cannot be found.
        ZCListIfundSlideView viptieCapitialView = findIfundCapitialView();
        if (null != viptieCapitialView) {
            viptieCapitialView.setVisibility(visibility);
        }
    }

    /**
     * 分享事件
     */
    private void handleShareEvent() {
        Context context = getContext();
        boolean isVisibleIfundView = handleIfundViewWhetherVisible();

        // Dropping the old cache first makes getDrawingCache redraw the page, so the capture
        // reflects the INVISIBLE state set just above.
        destroyDrawingCache();
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        Bitmap sharePopupWindowBgBitmap = getDrawingCache();

        // The view is restored only when handleIfundViewWhetherVisible hid it, so a view that was
        // never hidden is left alone.
        if (!isVisibleIfundView) {
            //截图之后把ifundview还原为可视状态
            setIfundCapitialViewVisibility(View.VISIBLE);
        }

        // getDrawingCache can return null, and in that case no popup is shown.
        if (null != sharePopupWindowBgBitmap && !sharePopupWindowBgBitmap.isRecycled()) {
            // The popup is created once and reused for later shares. mPopwindowBlurBitmap may
            // still be null if no blur has finished yet.
            if (mSharePopupView == null) {
                mSharePopupView = new CaptialSharePopupView(context);
            }
            // 将毛玻璃模糊后的背景传递popwindow
            mSharePopupView.setPopWindowBlurBackgroundBitmap(mPopwindowBlurBitmap);
            // 将待分享的图片传递给popwindow
            mSharePopupView.transferBitmapToPopupWindow(sharePopupWindowBgBitmap);
            mSharePopupView.showSharePopupWindow(this);
        }
    }

    /**
     * 如果ifund视图存在且状态不是3，把它设为不可见并返回false，否则返回true
     * 
     * @return
     */
    private boolean handleIfundViewWhetherVisible() {
        // Starts as true, and becomes false only when the view exists and its status differs from
        // 3, which is also the only case where it gets hidden.
        boolean isVisibleIfundView = true;
        ZCListIfundSlideView viptieCapitialView = findIfundCapitialView();
        if (null != viptieCapitialView) {
            int ifundAccountCurrentStatus = viptieCapitialView.getIfundAccountCurrentStatus();
            if (ifundAccountCurrentStatus != 3) {
                // 暂时设置iFund子页面不可见，截图之后再显示回来
                isVisibleIfundView = false;
                viptieCapitialView.setVisibility(View.INVISIBLE);
            }
        }
        return isVisibleIfundView;
    }

    /**
     * 资产，展开，隐藏
     * 
     * @param view
     */
    private void handleZCDetailEvent(View view) {

        // Example: stored value true becomes false, is saved, the list is notified with false, the
        // icon becomes zhangkai, and "hidezcdetail" is logged.
        int rightRes_3 = R.drawable.chicang_zichan_yincang;
        //获取共享变量中的资产展开收起状态
        boolean chicangListPageZCShow = SharedPrefUtils.getDefaultBoolean("_sp_selfcode_tip",
                "sp_key_chicang_list_zc_show", true);

        //取反，做handle
        chicangListPageZCShow = !chicangListPageZCShow;
        //用户的操作存入共享变量中
        SharedPrefUtils.saveDefaultBoolean("_sp_selfcode_tip",
                "sp_key_chicang_list_zc_show", chicangListPageZCShow);

        //把最新的显示状态传到list component中去作处理
        if (mChiCangList != null) {
            mChiCangList.notifyShowOrHideZCInfoChanged(chicangListPageZCShow);
        }

        // The icon follows the new state: shown gives yincang and hidden gives zhangkai, the same
        // mapping buildRightTitleBarView uses at startup.
        if (chicangListPageZCShow) {// 需要展开
            rightRes_3 = R.drawable.chicang_zichan_yincang;
        } else {// 需要收起
            rightRes_3 = R.drawable.chicang_zichan_zhangkai;
        }
        //更新按钮图标
        ((ImageView) view).setImageResource(ThemeManager.getDrawableRes(getContext(), rightRes_3));

        //cbas statistic
        CbasTracker.logCurrentPageEvent(chicangListPageZCShow ? "showzcdetail" : "hidezcdetail");

        // On API level 10 or lower no blur is built, matching the guard in
        // onComponentContainerForeground.
        if (Build.VERSION.SDK_INT <= 10) {
            return;
        }

        //延时重新做模糊处理
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The snapshot is retaken after the toggle so the share background shows the
                // current asset display.
                buildRootViewBlurBitmap();
            }
        }, 200L);
    }

    @Override
    public void onComponentContainerForeground() {
        //页面背景色跟着换肤
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        //引导层
        if (AccountUtil2.shouldShowGuide(2)) {
            // The guide is shown only when AccountUtil2 reports it is due for id 2.
            mChiCangGuideView = new ChiCangGuideView(this, 2);
            mChiCangGuideView.scheduleShow();
        }
        if (Build.VERSION.SDK_INT <= 10) {
            return;
        }
        // The blur needs a laid-out view, so it is deferred to the next pre-draw pass.
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        //在绘制前build模糊bitmap
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the blur is built once per foreground.
                // Returning true lets that frame draw normally.
                getViewTreeObserver().removeOnPreDrawListener(this);
                buildRootViewBlurBitmap();
                return true;
            }
        });
    }

    /**
     * 截取根视图，在后台线程中做模糊处理
     */
    private void buildRootViewBlurBitmap() {
        Context context = getContext();
        // Only a Hexin context exposes the root view, so other hosts get no blur.
        if (!(context instanceof Hexin)) {
            return;
        }
        View rootView = ((Hexin) context).getRootView();
        if (rootView == null) {
            return;
        }
        rootView.destroyDrawingCache();
        // Low quality keeps the capture cheap, since the result is blurred anyway.
        rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        rootView.setDrawingCacheEnabled(true);
        Bitmap drawingCache = rootView.getDrawingCache();
        if (drawingCache == null) {
            return;
        }
        // The worker blurs its own copy, so the root cache may be destroyed on the main thread
        // meanwhile.
        Bitmap.Config config = drawingCache.getConfig() != null ? drawingCache.getConfig() : Bitmap.Config.ARGB_8888;
        // The copy is immutable. If copying fails, the method returns and the previous blurred
        // bitmap stays in place.
        final Bitmap blurSource = drawingCache.copy(config, false);
        if (blurSource == null) {
            return;
        }
        // Blurring runs off the main thread, and only the copy is handed over.
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                blurBitmap(blurSource);
            }

        });
    }

    private void blurBitmap(Bitmap blurSource) {
        final Bitmap blurred = new BitmapBlur(blurSource).blur(10);
        // The overlay has the same size and config as the blurred bitmap and is filled with a
        // single theme color.
        Bitmap overlay = Bitmap.createBitmap(blurred.getWidth(), blurred.getHeight(), blurred.getConfig());
        overlay.eraseColor(getResources().getColor(R.color.ggqq_yindao_bg_color));
        overlay.setHasAlpha(true);

        // A Canvas needs a mutable bitmap, so blurred is drawn on directly and the overlay is
        // composited onto it.
        Canvas canvasForeground = new Canvas(blurred);
        Paint p = new Paint();
        // An alpha of 160 out of 255 draws the color at about 63% opacity over the blur, giving a
        // tinted look.
        p.setAlpha(160);
        p.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvasForeground.drawBitmap(overlay, 0, 0, p);
        // The swap runs on the main thread, so mPopwindowBlurBitmap is only written there. The
        // previous bitmap is recycled before it is replaced.
        post(new Runnable() {
            @Override
            public void run() {
                //回收旧的模糊bitmap后替换为新的
                if (null != mPopwindowBlurBitmap) {
                    mPopwindowBlurBitmap.recycle();
                    mPopwindowBlurBitmap = null;
                }
                mPopwindowBlurBitmap = blurred;
            };
        });
    }

    @Override
    public void onComponentContainerRemove() {
        // The guide is released only if one was created in a foreground call.
        if (mChiCangGuideView != null) {
            mChiCangGuideView.release();
        }
    }

    @Override
    public void onComponentContainerBackground() {
        if (mChiCangGuideView != null) {
            // Pending guide display is cancelled while the page is hidden.
            mChiCangGuideView.cancelPending();
        }
        //share处理
        if (null != mSharePopupView) {
            mSharePopupView.destoryResource(true);
        }
        if (null != mPopwindowBlurBitmap) {
            // The blurred bitmap is freed here and rebuilt on the next foreground.
            mPopwindowBlurBitmap.recycle();
            mPopwindowBlurBitmap = null;
        }
        if (Build.VERSION.SDK_INT <= 10) {
            return;
        }
        // This is skipped on API level 10 or lower because the root cache was never enabled there.
        resetRootViewDrawingCacheToDefault();
    }

    private void resetRootViewDrawingCacheToDefault() {
        //页面退到后台时还原根视图的缓存设置
        Context context = getContext();
        if (!(context instanceof Hexin)) {
            return;
        }

        View rootView = ((Hexin) context).getRootView();
        if (rootView == null) {
            return;
        }
        //销毁bitmap
        rootView.destroyDrawingCache();
        // Reverses the LOW quality and cache enabling done by buildRootViewBlurBitmap.
        rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        //关闭缓存模式
        rootView.setDrawingCacheEnabled(false);
    }

    @Override
    public boolean getBottomVisiable() {
        // The page always reports false here.
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain both ids. The list view is looked up inside the list component,
        // so mChiCangList has to be found first.
        mChiCangList = (ChiCangListComponent) findViewById(R.id.chicang_zichan_list);
        mHxSlideListView = (HXSlideListView) mChiCangList.findViewById(R.id.swipelistview);
    }

    /**
     * No work is done after inflation through the controller.
     */
    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }
}
