/*
 * Shows a horizontally paged strip of ad images built from a list of DynamicDataBean items, turns
 * the page every CYCLE_GAP milliseconds and draws a dot indicator over itself. onContentUpdate or
 * onBitmapDownloadComplete clears mViews, buildDisplay turns each item with a resolvable bitmap
 * into a tagged ImageView, and the adapter's notifyDataSetChanged rebuilds the pages. A click on a
 * page reads its tag and jumps to the item's URL. Lifecycle callbacks gate the timer through
 * isBackground, re-apply images on foreground and post image release on removal. Scaled image
 * heights can grow the ViewPager and are reported to an optional listener; onFinishInflate must
 * run first because it creates the pager, adapter and indicator the other methods use.
 */
package com.evtanix.android.weituo.component.dynamicwt.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.PageIndex;
import com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.ImageLoader;
import unnamed.Logger2;
import unnamed.RuntimeParam;

/**
 * 证券第一页广告横幅视图。
 */
public class WeiTuoFirstPageAdsViewPager extends LinearLayout implements Component,
        ImageLoader.BitmapDownloadListener {

    /**
     * Assigned in onFinishInflate; setAdShowMode and setViewPagerLayout dereference it directly,
     * so they require inflation to have finished.
     */
    public ViewPager mViewPager = null;
    public PageIndex mPageIndex = null;
    public EntryListViewPageAdapter mEntryListViewPageAdapter = null;
    /**
     * Pages in display order; only items whose bitmap was resolved get one, so an index here need
     * not match the same index in mItems. Created in onContentUpdate, and buildDisplay adds to it
     * without a null check.
     */
    public ArrayList<ImageView> mViews = null;
    public ArrayList<DynamicDataBean> mItems = null;
    /**
     * Written only by onPageSelected; the auto-advance runnable reads this rather than asking the
     * pager.
     */
    public int mCurrentIndex = 0;
    /**
     * Raw function-manager value read once at inflation; 10000 selects the full-width sizing in
     * getMyWidth and getHXAdBitmapDrawable.
     */
    public int mFirstpageNaviType;
    /**
     * Starts true, so the carousel stays idle until the first onForeground clears it.
     */
    public boolean isBackground = true;
    public static final int NORMAL_MODE = 1;//正常模式（全部都显示（默认模式））
    public static final int FIRST_POS_MODE = 0;//只显示第1个
    /**
     * Consulted only by setAdShowMode, which swaps the pager's layout params.
     */
    public int adShowMode = NORMAL_MODE;
    /**
     * Delay in milliseconds between automatic page turns, as passed to postDelayed.
     */
    public static final int CYCLE_GAP = 6000;
    public int mVpHeight = 0;
    /**
     * 轮询队列
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One auto-advance step: move to the next page, wrapping to 0 after the last, then re-post
     * itself. With 3 pages maxIndex is 2, so mCurrentIndex goes 0, 1, 2, 0. With an empty adapter
     * maxIndex is -1 and item 0 is requested. Returning early while backgrounded also ends the
     * chain, since nothing re-posts it.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isBackground) {
                return;
            }
            if (mViewPager != null && mEntryListViewPageAdapter != null) {
                int currentIndex = mCurrentIndex;
                int maxIndex = mEntryListViewPageAdapter.getCount() - 1;
                if (currentIndex < maxIndex) {
                    //当前位置与最大位置比较，小于则修改当前位置+1
                    mViewPager.setCurrentItem(currentIndex + 1);
                } else if (currentIndex >= maxIndex) {
                    //当前位置大于等于最大位置，规定从第一张图片开始循环播放
                    mViewPager.setCurrentItem(0);
                }
                if (handler != null) {
                    // Removing before posting keeps at most one pending copy, even if
                    // iteratorviews has also posted one.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, CYCLE_GAP);
                }
            }
        }
    };
    /**
     * Pager params captured at inflation, restored by setAdShowMode outside FIRST_POS_MODE.
     * setViewPagerLayout edits the pager's current params object, which is this same object until
     * setAdShowMode installs a new one.
     */
    public LinearLayout.LayoutParams params;

    /**
     * Serves the prebuilt ImageViews in mViews as pages instead of creating them, and acts as the
     * shared click listener for all of them.
     */
    public class EntryListViewPageAdapter extends PagerAdapter implements
            View.OnClickListener {

        @Override
        public void destroyItem(ViewGroup container, int position, Object content) {
            if (content != null && content instanceof View) {
                container.removeView((View) content);
            }
        }

        @Override
        public int getCount() {
            return mViews == null ? 0 : mViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and re-instantiate all pages,
            // which matters because mViews is refilled with new ImageView objects.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Out-of-range positions add nothing and return null.
            if (mViews != null && mViews.size() > position) {
                container.addView(mViews.get(position));
                mViews.get(position).setOnClickListener(this);
                return mViews.get(position);
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onClick(View view) {
            // The tag is the item set in buildDisplay; views without one ignore clicks.
            if (view.getTag() != null && view.getTag() instanceof DynamicDataBean) {
                onItemClick(view, (DynamicDataBean) view.getTag());
            }
        }

        public void onItemClick(View view, DynamicDataBean item) {
            // Casts the view's context to Activity, so the pager must sit in an Activity context;
            // the last argument comes from a boolean resource.
            JumpUtils.jumpWithCheck((Activity) view.getContext(), item.getJumpUrl(), item.getTitle(),
                    view.getContext()
                            .getResources()
                            .getBoolean(R.bool.is_wt_ads_entry_show_tip));
        }
    }

    /**
     * Rebuilds all pages from mItems, but only when pages already exist.
     */
    private void changeBackground() {
        if (mViews != null && mViews.size() > 0) {
            mViews.clear();
            buildDisplay();
            mEntryListViewPageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the image of every page without removing pages; setBitmaps restores them on
     * foreground.
     */
    private void recycleImageRes() {
        if (mViews != null && mViews.size() > 0) {
            for (ImageView iv : mViews) {
                iv.setImageBitmap(null);
            }
        }
    }

    /**
     * Re-applies images to the existing views after returning to the foreground. Each view's item
     * is read from the tag that buildDisplay set on it, so skipped items do not shift the pairing.
     */
    private void setBitmaps() {
        if (mItems != null) {
            if (mViews != null) {
                for (int i = 0; i < mViews.size(); i++) {
                    ImageView iv = mViews.get(i);
                    if (iv != null) {
                        DynamicDataBean tmpData = (DynamicDataBean) iv.getTag();
                        // Passes no listener, unlike buildDisplay, so this lookup does not
                        // register the view for onBitmapDownloadComplete.
                        Bitmap tmp = ImageLoader.getInstance().getBitmap(
                                HexinApplication.getHxApplication(), tmpData.iconUrl,
                                null, false);
                        // A view whose image resolves neither from the loader nor as a bundled
                        // drawable keeps its current image.
                        if (tmp == null && !TextUtils.isEmpty(tmpData.iconUrl)) {
                            tmp = BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(),
                                    getIconResId(tmpData.iconUrl));
                        }
                        if (tmp != null && !tmp.isRecycled()) {
                            Bitmap bitmap = ThemeManager.getTransformedBitmap(tmp);
                            iv.setImageDrawable(getHXAdBitmapDrawable(getMyWidth(), bitmap));
                        }
                    }
                }
            }
        }
    }
    //得到图片对应的本地资源ID
    private int getIconResId(String url){
        // Example: iconUrl "banner1" looks up the drawable named adsyunying_banner1 in this app's
        // package.
        return getContext().getResources().getIdentifier("adsyunying_" + url, "drawable", getContext().getPackageName());
    }

    public WeiTuoFirstPageAdsViewPager(Context context,
                                       AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends one ImageView per item whose bitmap comes from the loader or a bundled drawable;
     * items with neither are skipped. Callers clear mViews first and call notifyDataSetChanged
     * afterwards. A null or empty item list hides the view.
     */
    public void buildDisplay() {
        Logger2.log("AM_ADS", "AdsYunYing  buildDisplay mItems.size= " + (mItems != null ? mItems.size() : null));
        if (mItems == null || mItems.size() == 0) {
            createDefaultView();
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            DynamicDataBean tmpData = mItems.get(i);
            // Passing this as listener lets a later download call onBitmapDownloadComplete, which
            // rebuilds every page.
            Bitmap tmp = ImageLoader.getInstance().getBitmap(getContext(), tmpData.iconUrl, this,
                    true);
            if (tmp == null && !TextUtils.isEmpty(tmpData.iconUrl)) {
                tmp = BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(),
                        getIconResId(tmpData.iconUrl));
            }

            if (tmp != null) {
                Bitmap bitmap = ThemeManager.getTransformedBitmap(tmp);
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // getHXAdBitmapDrawable may also grow the pager height as a side effect.
                iv.setImageDrawable(getHXAdBitmapDrawable(getMyWidth(), bitmap));
                iv.setTag(tmpData);
                mViews.add(iv);
            }
        }

        // The indicator counts only the items that got a view, so dots match pages.
        mPageIndex.setCount(mViews == null ? 0 : mViews.size());
        // When every item was skipped the view is hidden as well; nothing here makes it visible
        // again.
        if(mViews == null || mViews.size()==0){
            createDefaultView();
        }
        // Schedules the timer, which only happens with more than one page and while in the
        // foreground.
        iteratorviews(true);
    }

    public void createDefaultView(){
        // Hides the whole strip; onContentUpdate and onBitmapDownloadComplete set it visible
        // again.
        setVisibility(View.GONE);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing the indicator after the children keeps it on top of the images.
        super.dispatchDraw(canvas);
        drawPageIndex(canvas);

    }

    public void drawPageIndex(Canvas canvas) {
        if (mPageIndex == null) {
            mPageIndex = new PageIndex(getContext());
        }
        // The offset follows the horizontal scroll, sits 10 dp above the bottom padding and shifts
        // 20 dp left, scaled by AppConstants.density. The reverse translate keeps later drawing
        // unaffected.
        int transX = (int) (getScrollX() - 20 * AppConstants.density);
        int transY = (int) (getHeight() - 10 * AppConstants.density - getPaddingBottom());
        canvas.translate(transX, transY);
        mPageIndex.draw(canvas);
        canvas.translate(-transX, -transY);
    }

    /**
     * 根据图片的原始大小和期望显示的宽动态构建BitmapDrawable
     */
    public Drawable getHXAdBitmapDrawable(int fixedWidth, Bitmap bitmap) {
        // Full-width mode always scales to getMyWidth and grows the pager; otherwise it scales
        // only when widths differ, growing the pager only if the adjust flag is on. Example:
        // fixedWidth 1080 with a 540x200 bitmap gives rate 2.0 and a 1080x400 bitmap, so 400 is
        // offered to setViewPagerLayout.
        BitmapDrawable bitmapDrawable = null;
        if(isFistpageNaviTongLan()){
            float rate = getMyWidth() * 1.0f / (bitmap.getWidth() * 1.0f);
            Matrix matrix = new Matrix();
            matrix.postScale(rate, rate);
            Bitmap bm = Bitmap.createBitmap(bitmap, 0,
                    0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            setViewPagerLayout(bm.getHeight());
            bitmapDrawable = new BitmapDrawable(
                    getResources(), bm);

        } else  if (fixedWidth != bitmap.getWidth()) {
            //建立用于接收转换后bitmap的矩阵
            Matrix matrix = new Matrix();
            float rate = (float) fixedWidth / (float) bitmap.getWidth();
            matrix.postScale(rate, rate);
            Bitmap bm = Bitmap.createBitmap(bitmap, 0,
                    0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (isFirstPageNaviAdjustToAds()) {
                setViewPagerLayout(bm.getHeight());
            }
            bitmapDrawable = new BitmapDrawable(
                    getResources(), bm);
        } else {
            bitmapDrawable = new BitmapDrawable(
                    getResources(), bitmap);
            if (isFirstPageNaviAdjustToAds()) {
                setViewPagerLayout(bitmap.getHeight());
            }
        }
        return bitmapDrawable;
    }

    /**
     * 首页导航是否按广告图片高度调整
     *
     * @return true 开启  false 关闭
     */
    private boolean isFirstPageNaviAdjustToAds() {
        // Read from the function manager on every call; only a value of 10000 enables it.
        return MiddlewareProxy.getFunctionManager().getValue("is_firstpage_navi_adjust_to_ads", 0) == 10000;
    }
    private boolean isFistpageNaviTongLan() {
       return mFirstpageNaviType == 10000;
    }

    /**
     * Target page width in pixels. Example outside full-width mode: a 1080 screen, side margin 24
     * and no padding give 1080 - 48 = 1032.
     */
    public int getMyWidth(){
        //通栏模式下广告栏铺满屏幕宽度
        if (mFirstpageNaviType == 10000) {
            return getResources().getDisplayMetrics().widthPixels;
        } else {
            return getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_margin_side) * 2 - getPaddingLeft() - getPaddingRight();
        }
    }


    /**
     * run=true posts the first step only with more than one page; run=false removes pending steps.
     * Both return at once while isBackground is true.
     */
    public void iteratorviews(boolean run) {
        if (isBackground) {
            return;
        }
        if (mViewPager != null && handler != null) {
            if (run) {
                if (mViews != null && mViews.size() > 1) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, CYCLE_GAP);
                }
            } else {
                handler.removeCallbacks(runnable);
            }
        }
    }
    //===============生命周期回调====
    @Override
    public void onBackground() {
        // Once set, a pending auto-advance step returns without re-posting.
        isBackground = true;
        iteratorviews(false);
    }

    @Override
    public void onForeground() {
        if (handler != null) {
            // Cancels an image release posted by onRemove that has not run yet, so images are not
            // cleared right after being restored.
            handler.removeCallbacks(mRecycleImageResRunable);
        }
        isBackground = false;
        // Restores images released by recycleImageRes before the timer restarts and pages refresh.
        setBitmaps();
        iteratorviews(true);
        if(mViewPager != null && mEntryListViewPageAdapter != null){
            mEntryListViewPageAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onRemove() {
        // Dropping the listener and zeroing the height mark lets the next content size the pager
        // from scratch; images are released later on the handler, not here.
        yunYingAdListener = null;
        mVpHeight = 0;
        if (handler != null) {
            handler.post(mRecycleImageResRunable);
        }

    }

    public Runnable mRecycleImageResRunable = new Runnable() {
        @Override
        public void run() {
            // For the checked activity type, images are released only when isCanShowDlg returns
            // true; for any other activity they are released unconditionally.
            if (MiddlewareProxy.getActivity() instanceof Hexin) {
                Hexin hexin = (Hexin) MiddlewareProxy.getActivity();
                if (hexin.isCanShowDlg()) {
                    recycleImageRes();
                    return;
                }
            } else {
                recycleImageRes();
            }
        }
    };

    /**
     * A null list is ignored while items are shown, keeping the current pages; a null list with
     * nothing shown hides the view. Because the parameter is declared ArrayList, the instanceof
     * test only rejects null.
     */
    public void onContentUpdate(ArrayList<DynamicDataBean> items) {
        if (mItems != null && mItems.size() > 0 && items == null) {
            return;
        }
        if (items instanceof ArrayList) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            return;
        }

        if (mViews == null) {
            mViews = new ArrayList<ImageView>();
        }
        mItems = items;
        mViews.clear();
        buildDisplay();
        // Must follow buildDisplay so the adapter re-instantiates pages from the new mViews.
        mEntryListViewPageAdapter.notifyDataSetChanged();

    }
    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Everything below depends on this pager existing in the inflated layout.
        mViewPager = (ViewPager) findViewById(com.evtanix.zzyq.R.id.viewpager);
        params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        mPageIndex = new PageIndex(getContext());
        mPageIndex.setPosition(3);
        mPageIndex.setCurrentColor(getResources().getColor(
                R.color.page_index_focus_color_ad));
        mPageIndex.setDefaultColor(getResources().getColor(
                R.color.page_index_default_color_ad));
        mPageIndex.setType(2);

        // A function-manager value of 10000 switches the indicator type from 2 to 1.
        boolean isUsePageIndexRect = MiddlewareProxy.getFunctionManager().getValue("ad_indicator_use_rect", 0) == 10000;
        if (isUsePageIndexRect) {
            mPageIndex.setType(1);
        }

        mFirstpageNaviType = MiddlewareProxy.getFunctionManager().getValue("is_firstpage_navi_bar_slide", 0);
        mEntryListViewPageAdapter = new EntryListViewPageAdapter();
        mViewPager.setAdapter(mEntryListViewPageAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the indicator, mCurrentIndex and the redraw in step for both swipes and
                // auto-advance.
                mPageIndex.setCurrentIndex(arg0);
                mCurrentIndex = arg0;
                invalidate();
            }

        });
        String adsIndicatorBg = getResources().getString(R.string.custom_ads_indicator_bg);
        // The string resource must hold an integer or parsing throws; 1 replaces the indicator
        // colors set above.
        int bg = Integer.parseInt(adsIndicatorBg);
        if (bg == 1) {
            mPageIndex.setCurrentColor(getResources().getColor(R.color.ads_tab_indicator_sel_color));
            mPageIndex.setDefaultColor(getResources().getColor(R.color.ads_tab_indicator_unsel_color));
        }
        // Starts hidden until onContentUpdate supplies items.
        createDefaultView();
    }


    /**
     * FIRST_POS_MODE gives the pager new MATCH_PARENT-wide params keeping its current height;
     * other modes restore the params captured at inflation, including any height
     * setViewPagerLayout wrote into them.
     */
    public void setAdShowMode(int adsShowMode) {
        this.adShowMode = adsShowMode;
        //第一条广告 只显示一条
        if (adShowMode == FIRST_POS_MODE) {
            int height = mViewPager.getLayoutParams().height;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            mViewPager.setLayoutParams(layoutParams);
        } else {
            if (params != null) {
                mViewPager.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onBitmapDownloadComplete() {
        // Posted so the rebuild runs on the view's UI thread; it shows the view first, although
        // buildDisplay may hide it again if no item resolves.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                mViews.clear();
                buildDisplay();
                mEntryListViewPageAdapter.notifyDataSetChanged();
            }
        });
    }



    public YunYingAdListener yunYingAdListener;

    public void setYunYingAdListener(YunYingAdListener yunYingAdListener) {
        this.yunYingAdListener = yunYingAdListener;
    }

    /**
     * Raised only when a page image is taller than any seen since the last onRemove.
     */
    public interface YunYingAdListener{
        void onHeightChanged(int height);
    }

    /**
     * Only grows: with mVpHeight 300, a call with 400 notifies the listener and sets 400, and a
     * later 350 is ignored. The listener hears the height before the layout params change.
     */
    public void setViewPagerLayout(int height) {
        if(height>mVpHeight){
            if(yunYingAdListener!=null){
                yunYingAdListener.onHeightChanged(height);
            }
            LinearLayout.LayoutParams vpLp = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
            vpLp.height = height;
            mViewPager.setLayoutParams(vpLp);
            mVpHeight = height;
        }

    }
    public int width;
    public int height;
    public void setParams(int pxWith,int pxHeight) {
        this.width = pxWith;
        this.height = pxHeight;
    }
}
