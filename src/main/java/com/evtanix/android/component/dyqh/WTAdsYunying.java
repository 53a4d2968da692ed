/*
 * Shows a horizontally paging strip of clickable ad images that advances on its own and hides
 * itself when no image can be shown. Ad data comes in through onContentUpdate, which turns beans
 * into AdItem records. buildDisplay turns each record into an ImageView whose bitmap is scaled to
 * the strip width, and the inner pager adapter serves those views by index. Auto-advance runs on a
 * main-thread handler and only while isBackground is false; onForeground clears that flag and
 * onBackground sets it. onRemove posts a pass that clears the image drawables, and onForeground
 * cancels it and reloads the bitmaps.
 */
package com.evtanix.android.component.dyqh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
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

import com.evtanix.android.component.SdkManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.PageIndex;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean;
import com.evtanix.app.FunctionManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.qrcodelib.R;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppInstallUtil;
import unnamed.ActionStatistics;
import unnamed.HtmlJumpHandler;
import unnamed.ImageLoader;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StatisticsUtil;
import unnamed.StringUtils4;

public class WTAdsYunying extends LinearLayout implements Component, View.OnClickListener,
        ImageLoader.BitmapDownloadListener {

    /**
     * Prepended to AdItem.defaultIconName to find a drawable, so "banner" looks up the drawable
     * named "adsyunying_banner".
     */
    public static final String ITEM_ICON_PREFIX = "adsyunying_";

    public static final int FIRST_POS_MODE = 0;
    public static final int NORMAL_MODE = 1;

    public static final int CYCLE_GAP = 6000;// 图片切换时间间隔

    /**
     * Only setAdShowMode changes this; FIRST_POS_MODE swaps in fresh pager layout params, and any
     * other value restores the saved params.
     */
    public int adShowMode = NORMAL_MODE;

    public boolean mFirstPageNodeNoMargin = true;
    public boolean mFirstPageNodeNoMarginType = true;// 为true时，不管mFirstPageNodeNoMargin取值，边距均为0

    /**
     * The pager's own layout params as inflated, kept by onFinishInflate so setAdShowMode can put
     * them back after FIRST_POS_MODE replaced them.
     */
    public LayoutParams params;

    /***
     * xml中的首页viewpager
     */
    public ViewPager mViewPager = null;

    /***
     * 目前只用了页码指示器 ，没有用到页码
     */
    public PageIndex mPageIndex = null;

    public EntryListViewPageAdapter mEntryListViewPageAdapter = null;

    /***
     * viewpager每页要加的view
     */
    public ArrayList<ImageView> mViews = null;

    /**
     * 广告数据
     */
    public ArrayList<AdItem> mItems = null;

    /**
     * 当前条目为了在左右局部及自动循环时获取指定item
     */
    public int mCurrentIndex = 0;
    /**
     * Starts true, so no auto-advance happens until onForeground has run once.
     */
    public boolean isBackground = true;
    /**
     * Tallest pager height set so far; setViewPagerLayout only grows it, and onRemove resets it to
     * 0 so the next round can shrink.
     */
    public int mVpHeight = 0;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Advances one page and reschedules itself CYCLE_GAP ms later, so the cycle keeps running
     * until iteratorviews(false) removes it. With three views maxPage is 2, so index 0 goes to 1,
     * 1 goes to 2, and 2 wraps to 0.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Checked on each tick so a tick already queued before onBackground does nothing and
            // does not reschedule.
            if (isBackground) {
                return;
            }
            if (mViewPager != null && mEntryListViewPageAdapter != null) {
                // mCurrentIndex is kept in step by the page listener set in onFinishInflate, so
                // manual swipes also move where the next tick starts.
                int currentItem = mCurrentIndex;
                int maxPage = mEntryListViewPageAdapter.getCount() - 1;
                if (currentItem < maxPage) {
                    mViewPager.setCurrentItem(currentItem + 1);
                } else if (currentItem >= maxPage) {
                    mViewPager.setCurrentItem(0);
                }
                if (handler != null) {
                    // Removing first keeps at most one pending tick even if something else already
                    // posted one.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, CYCLE_GAP);
                }
            }

        }
    };
    public int mFirstpageNaviType;

    public WTAdsYunying(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isFistpageNaviTongLan() {
        // Compares the value read from the "is_firstpage_navi_bar_slide" switch in
        // onFinishInflate; getMyWidth and getHXAdBitmapDrawable both branch on it.
        return mFirstpageNaviType == 10000;
    }

    private boolean isFirstPageNaviAdjustToAds() {
        return MiddlewareProxy.getFunctionManager().getFunctionValue("is_firstpage_navi_adjust_to_ads", 0) == 10000;
    }

    private int getIconResId(String iconName) {
        // getIdentifier gives 0 when no drawable has that name.
        return getContext().getResources().getIdentifier(ITEM_ICON_PREFIX + iconName, "drawable",
                getContext().getPackageName());
    }

    /**
     * One ad entry. onContentUpdate fills only iconUrl, jumpUrl and title, so the other fields
     * keep their defaults, and openInWebView stays true.
     */
    public class AdItem {
        /**
         * 广告图片地址
         */
        public String iconUrl;

        /**
         * 广告点击链接地址
         */
        public String jumpUrl;

        /**
         * 广告title
         */
        public String title = "运营";

        /**
         * 跳转展示方式:(1)新开webview展示(2)外部浏览器打开
         */
        public boolean openInWebView = true;

        /**
         * 支持的最低版本号
         */
        public String minVersionCode;
        /**
         * 属性没用到
         */
        public String extra;

        /**
         * 版本号不支持时的提示语
         */
        public String notSupportTip;
        /**
         *广告图片未下载到的备用方案名字
         */
        public String defaultIconName;
    }

    /**
     * Builds one ImageView per item whose bitmap is ready now and appends it to mViews, so mViews
     * must already exist. Items with no bitmap are skipped, which is why the page index count,
     * taken from mItems, can be larger than the page count. Passing this as listener makes the
     * loader call onBitmapDownloadComplete, which clears mViews and runs this method again.
     */
    public void buildDisplay() {
        Logger2.log("AM_ADS", "AdsYunYing  buildDisplay mItems.size= " + (mItems != null ? mItems.size() : null));
        if (null != mItems && mItems.size() != 0) {
            mPageIndex.setCount(mItems.size());
            for (int i = 0; i < mItems.size(); i++) {
                final AdItem item = mItems.get(i);
                Bitmap bmp = ImageLoader.getInstance().getBitmap(getContext(), item.iconUrl, this, true);
                // Falls back to a bundled drawable only when the item names one.
                if (bmp == null && !TextUtils.isEmpty(item.defaultIconName)) {
                    bmp = BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(), getIconResId(item.defaultIconName));
                }
                if (null != bmp) {
                    //设置主题
                    bmp = ThemeManager.getTransformedBitmap(bmp);

                    ImageView iv = new ImageView(getContext());
                    //图片填充viewpager
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setImageDrawable(getHXAdBitmapDrawable(getMyWidth(), bmp));
                    // The tag is how onClick and setBitmaps find the item behind a view.
                    iv.setTag(item);
                    iv.setOnClickListener(this);
                    mViews.add(iv);
                }
            }
            // Every bitmap was missing, so the whole strip is hidden.
            if (mViews == null || mViews.size() == 0) {
                createDefaultView();
            }
            // Restarts the timer; it only runs when not in background and there are at least two
            // pages.
            iteratorviews(true);
        }
    }

    /**
     * 创建默认的view
     */
    public void createDefaultView() {
        // Hides the strip. onFinishInflate calls this, so it stays hidden until content with at
        // least one bitmap arrives.
        setVisibility(GONE);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the indicator sits on top of the pager.
        super.dispatchDraw(canvas);
        drawPageIndex(canvas);
    }

    /***
     * 绘制页码指示器
     */
    public void drawPageIndex(Canvas canvas) {
        if (null == mPageIndex) {
            mPageIndex = new PageIndex(getContext());
        }
        // Shifts by the scroll offset so the indicator stays in place, 10 dp to the left, and puts
        // it at 90% of the height, for example y = 180 on a 200 px view. The second translate
        // undoes the first so later drawing is not shifted.
        int translateX = (int) (getScrollX() - AppConstants.density * 10);
        int translateY = (int) (getHeight() * 0.9);
        canvas.translate(translateX, translateY);
        mPageIndex.draw(canvas);
        canvas.translate(-translateX, -translateY);
    }

    /**
     * Scales the bitmap so its width matches the target and keeps the aspect ratio, then may grow
     * the pager to the scaled height. For example a 540 x 200 bitmap with width 1080 gets scale
     * 2.0 and becomes 1080 x 400, and setViewPagerLayout(400) raises the pager only if 400 is
     * above mVpHeight.
     */
    public Drawable getHXAdBitmapDrawable(int width, Bitmap mbitmap) {
        BitmapDrawable mbitmapDrawable = null;
        if (isFistpageNaviTongLan()) {
            // In this branch the width argument is not used; the scale comes from getMyWidth,
            // which here is the full screen width, and the pager height always follows the bitmap.
            float scaledVal = getMyWidth() * 1.0F / (mbitmap.getWidth() * 1.0F);
            Matrix matrix = new Matrix();
            matrix.postScale(scaledVal, scaledVal);
            Bitmap bmpTemp = Bitmap.createBitmap(mbitmap, 0, 0,
                    mbitmap.getWidth(), mbitmap.getHeight(), matrix, true);
            setViewPagerLayout(bmpTemp.getHeight());
            mbitmapDrawable = new BitmapDrawable(getResources(), bmpTemp);
        } else {
            if (width != mbitmap.getWidth()) {
                float widthAdS = (float) width;
                float scaledVal = widthAdS / mbitmap.getWidth();

                Matrix matrix = new Matrix();
                matrix.postScale(scaledVal, scaledVal);
                Bitmap bmpTemp = Bitmap.createBitmap(mbitmap, 0, 0,
                        mbitmap.getWidth(), mbitmap.getHeight(), matrix, true);
                // Rounded corners are applied only when both margin flags are false; toRoundCorner
                // recycles bmpTemp and returns a new bitmap.
                if (mFirstPageNodeNoMarginType || mFirstPageNodeNoMargin) {
                } else {
                    bmpTemp = toRoundCorner(bmpTemp, 12);
                }

                if (isFirstPageNaviAdjustToAds()) {
                    setViewPagerLayout(bmpTemp.getHeight());
                }
                mbitmapDrawable = new BitmapDrawable(getResources(), bmpTemp);
            } else {
                // Same width needs no scaling, so the source bitmap is wrapped as it is.
                mbitmapDrawable = new BitmapDrawable(getResources(), mbitmap);
                if (isFirstPageNaviAdjustToAds()) {
                    setViewPagerLayout(mbitmap.getHeight());
                }
            }
        }
        return mbitmapDrawable;
    }

    /**
     * Screen width, minus the side margin on both sides when margins are on, minus this view's
     * padding. With a 1080 px screen, a 16 px margin and no padding this gives 1080 - 32 = 1048.
     * When mFirstpageNaviType is 10000 the full screen width is returned.
     */
    public int getMyWidth() {
        int width = getResources().getDisplayMetrics().widthPixels;
        if (mFirstpageNaviType == 10000) {
            width = getResources().getDisplayMetrics().widthPixels;
        } else {
            if (!mFirstPageNodeNoMargin) {
                width -= getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.firstpage_node_else_margin_side) * 2;
            }
            width = width - getPaddingLeft() - getPaddingRight();
        }

        return width;
    }

    /**
     * 首页九宫格 进行sdk拦截跳转
     *
     * @param jumpUrl
     * @return 返回 true 拦截 false 不拦截
     */
    public boolean handleJumpActionSdk(String jumpUrl) {
        // Only component jump URLs are checked; the function name parsed from the URL must equal
        // an entry in the resource filter array. On a match the jump is handed to
        // ActionStatistics.jumpSdkWithUrl, and the true result makes onClick stop there.
        if (HxURLIntent.isComponentJumpAction(jumpUrl)) {
            String functionName = HtmlJumpHandler.parseFunctionName(jumpUrl);
            String[] functionFilters = getResources().getStringArray(com.evtanix.plat.android.R.array.firstpage_jiugongge_jump_sdk_filters);
            for (String filter : functionFilters) {
                if (filter.equals(functionName)) {
                    ActionStatistics.jumpSdkWithUrl(functionName, jumpUrl);
                    //拿到了 需要的跳转
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isVersionSupport(String versionCodeStr) {
        // A string that StringUtils4 does not judge numeric counts as supported, so only a numeric
        // minimum can block a click. For example "120" against a running version of 118 returns
        // false.
        if (!StringUtils4.isNumeric(versionCodeStr)) {
            return true;
        }
        return MiddlewareProxy.getmRuntimeDataManager().getVersionCode() >= Integer.valueOf(versionCodeStr);
    }

    /**
     * true (re)starts the timer only with more than one page, so a single ad never cycles; false
     * cancels it. Both do nothing in background, which is why onBackground sets isBackground
     * before calling this.
     */
    public void iteratorviews(boolean shouldResume) {
        if (isBackground) {
            return;
        }
        if (mViewPager != null && handler != null) {
            if (shouldResume) {
                if (mViews != null && mViews.size() > 1) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, CYCLE_GAP);
                }
            } else {
                handler.removeCallbacks(runnable);
            }
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        isBackground = true;
        iteratorviews(false);
    }

    @Override
    public void onBitmapDownloadComplete() {
        // Posted so the rebuild runs on this view's UI thread. Clearing first matters because
        // buildDisplay appends to mViews.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                mViews.clear();
                buildDisplay();
                // The adapter's POSITION_NONE makes the pager drop and rebuild every page here.
                mEntryListViewPageAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The tag is the AdItem set by buildDisplay or kept by setBitmaps.
        AdItem clickItem = (AdItem) v.getTag();
        if (clickItem.jumpUrl != null && !"".equals(clickItem.jumpUrl)) {
            //统计***用户点击***广告***次
            StatisticsUtil.reportJumpUri(getContext(), clickItem.jumpUrl);
            // Order matters: the click is reported before the version check, so blocked clicks are
            // counted too, and SDK interception comes before WebView or browser handling.
            if (!isVersionSupport(clickItem.minVersionCode)) {
                showNotSupportDialog(clickItem.notSupportTip);
                return;
            }
            SdkManager.getInstance();
            if (handleJumpActionSdk(clickItem.jumpUrl)) {
                return;
            }
            // 跳转方式urlloading：新开webview
            if (clickItem.openInWebView) {
                String title = clickItem.title;
                if (TextUtils.isEmpty(clickItem.title)) {
                    title = getResources().getString(com.evtanix.plat.android.R.string.ad_yunying_title);
                }
                HxURLIntent intent = new HxURLIntent();
                // Casts the context to Activity, so this view has to be inflated with an Activity
                // context.
                intent.urlLoading(null, clickItem.jumpUrl, null, null, (Activity) getContext(), null, true, title);
            } else {
                AppInstallUtil.openUrl(clickItem.jumpUrl);
            }
        }
    }

    public void onContentUpdate(ArrayList<DynamicDataBean> items) {

        // A null list after items are already shown is ignored so existing ads stay.
        if (mItems != null && mItems.size() > 0 && items == null) {
            return;
        }
        // items is typed as ArrayList, so this is true only for null. A null list that arrives
        // while nothing is shown hides the strip.
        if (items instanceof ArrayList<?> == false) {
            setVisibility(GONE);
            return;
        }
        ArrayList<AdItem> newItems = new ArrayList<AdItem>();
        for (int i = 0; i < items.size(); i++) {
            DynamicDataBean bean = items.get(i);
            AdItem item = new AdItem();
            item.iconUrl = bean.iconUrl;
            item.jumpUrl = bean.jumpUrl;
            item.title = bean.title;

            newItems.add(item);
        }

        setVisibility(View.VISIBLE);
        // buildDisplay needs mViews to exist, and this is where it is first created.
        if (mViews == null) {
            mViews = new ArrayList<>();
        }
        mItems = newItems;
        mViews.clear();
        buildDisplay();
        // No item had a bitmap, so the strip is hidden and any running cycle is cancelled.
        if (mViews.size() == 0) {
            createDefaultView();
            iteratorviews(false);
        }
        mEntryListViewPageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Looks up the pager by id in the inflated children, so the layout must contain it before
        // the lines below can use it.
        mViewPager = (ViewPager) findViewById(com.evtanix.zzyq.R.id.viewpager);
        params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        mPageIndex = new PageIndex(getContext());
        mPageIndex.setPosition(1);
        mPageIndex.setCurrentColor(getResources().getColor(com.evtanix.plat.android.R.color.page_index_focus_color_ad));
        mPageIndex.setDefaultColor(getResources().getColor(com.evtanix.plat.android.R.color.page_index_default_color_ad));
        mPageIndex.setType(1);
        FunctionManager mfManager = MiddlewareProxy.getFunctionManager();
        if (mfManager.getFunctionValue("ad_indicator_use_rect", 0) == 10000) {
            mPageIndex.setType(1);
        }
        // Switch values are compared with 10000 throughout; any other value, including the default
        // 0, leaves the feature off.
        mFirstpageNaviType = mfManager.getFunctionValue("is_firstpage_navi_bar_slide", 0);
        if (mfManager != null) {
            if (mfManager.getFunctionValue("firstpage_node_no_rectangle", 0) == 10000) {
                mFirstPageNodeNoMarginType = true;
            } else {
                mFirstPageNodeNoMarginType = false;
            }
            if (mfManager.getFunctionValue("firstpage_node_no_margin", 0) == 10000) {
                mFirstPageNodeNoMargin = true;
            } else {
                mFirstPageNodeNoMargin = false;
            }
        }

        mEntryListViewPageAdapter = new EntryListViewPageAdapter();
        mViewPager.setAdapter(mEntryListViewPageAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                // Keeps the indicator and the auto-advance index in step with swipes; invalidate
                // redraws the indicator through dispatchDraw.
                mPageIndex.setCurrentIndex(page);
                mCurrentIndex = page;
                invalidate();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The resource string is parsed as an int, so it must hold a number; 1 replaces the
        // indicator colors set above.
        if (Integer.parseInt(getResources().getString(com.evtanix.plat.android.R.string.custom_ads_indicator_bg)) == 1) {
            mPageIndex.setCurrentColor(getResources().getColor(com.evtanix.plat.android.R.color.ads_tab_indicator_sel_color));
            mPageIndex.setDefaultColor(getResources().getColor(com.evtanix.plat.android.R.color.ads_tab_indicator_unsel_color));
        }
        // Starts hidden; setViewParam then applies the margin switches read above to the pager.
        createDefaultView();
        setViewParam();
    }

    @Override
    public void onForeground() {
        if (handler != null) {
            // Cancels a recycle pass that onRemove posted but that has not run, so images shown
            // again are not cleared.
            handler.removeCallbacks(mRecycleImageResRunable);
        }
        isBackground = false;
        // Reloads the bitmaps before resuming, since a recycle pass may have cleared the
        // drawables.
        setBitmaps();
        iteratorviews(true);
        if (mViewPager != null && mEntryListViewPageAdapter != null) {
            mEntryListViewPageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onRemove() {
        mVpHeight = 0;
        if (handler != null) {
            // Posted rather than run directly, so onForeground still has a chance to cancel it.
            handler.post(mRecycleImageResRunable);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    /**
     * 回收图片资源
     */
    public Runnable mRecycleImageResRunable = new Runnable() {
        @Override
        public void run() {
            // Clears images when there is no UI manager or activity, when the activity is not
            // Hexin, or when isCanShowDlg reports true; otherwise the images are kept.
            if (MiddlewareProxy.getUiManager() == null || MiddlewareProxy.getUiManager().getActivity() == null
                    || !(MiddlewareProxy.getUiManager().getActivity() instanceof Hexin)
                    || ((Hexin) MiddlewareProxy.getUiManager().getActivity()).isCanShowDlg()) {
                recycleImageRes();
            }
        }
    };

    /**
     * Pages are the ImageViews in mViews themselves, so the same instance is removed in
     * destroyItem and added again in instantiateItem.
     */
    public class EntryListViewPageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            return mViews == null ? 0 : mViews.size();
        }

        @Override
        public int getItemPosition(Object item) {
            // Marks every page as changed, so each notifyDataSetChanged rebuilds all pages from
            // the current mViews.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mViews != null && mViews.size() > position) {
                container.addView(mViews.get(position));
                return mViews.get(position);
            }
            // A position past the list end adds nothing.
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * 回收图片资源
     */
    private void recycleImageRes() {
        // Only detaches the drawables; the views and their AdItem tags stay, so setBitmaps can
        // reload them.
        if (mViews != null && mViews.size() > 0) {
            for (ImageView view : mViews) {
                view.setImageBitmap(null);
            }
        }
    }

    /**
     * 设置图片
     */
    private void setBitmaps() {
        if (null != mItems && null != mViews) {
            for (int i = 0; i < mViews.size(); i++) {
                ImageView view = mViews.get(i);
                if (view != null) {
                    AdItem item = (AdItem) view.getTag();
                    // Same lookup order as buildDisplay: loader cache first, then the bundled
                    // fallback drawable; recycled bitmaps are skipped.
                    Bitmap bm = ImageLoader.getInstance().getBitmap(getContext(), item.iconUrl, this, true);
                    if (bm == null && !TextUtils.isEmpty(item.defaultIconName)) {
                        bm = BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(), getIconResId(item.defaultIconName));
                    }
                    if (bm != null && bm.isRecycled() == false) {
                        bm = ThemeManager.getTransformedBitmap(bm);
                        view.setImageDrawable(getHXAdBitmapDrawable(getMyWidth(), bm));
                    }
                }
            }
        }
    }

    /**
     * 展示版本号不支持的弹框
     */
    private void showNotSupportDialog(String msg) {
        // Uses the item's own tip, or a generic version message when that is empty.
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), getResources().getString(R.string.revise_notice),
                TextUtils.isEmpty(msg) ? getResources().getString(com.evtanix.plat.android.R.string.version_not_support_tip)
                        : msg,
                getResources().getString(com.evtanix.plat.android.R.string.button_ok));

        View okButton = dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);

        // The OK button only closes the dialog; no jump follows.
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 圆角图片
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // Draws an opaque rounded rectangle, then draws the bitmap with SRC_IN, so only pixels
        // inside the rounded shape are kept and the corners stay transparent. The input bitmap is
        // recycled, so callers must use only the returned one.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int colorRgb = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(colorRgb);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return output;
    }

    public void setAdShowMode(int adShowMode) {
        this.adShowMode = adShowMode;
        if (this.adShowMode == FIRST_POS_MODE) {
            // Replaces the params with new ones that keep the current height but fill the width
            // and drop the margins; needs mViewPager, so it must run after onFinishInflate.
            ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
            int height = params.height;
            LayoutParams newLp = new LayoutParams(
                    LayoutParams.FILL_PARENT, height);
            mViewPager.setLayoutParams(newLp);
        } else {
            if (this.params != null) {
                mViewPager.setLayoutParams(this.params);
            }
        }
    }

    /**
     * 根据bitmap的高度设置ViewPager的高度 该方法保证 ViewPager的高度在一段时间内保持不变 在每次切换图片时，设置ViewPager的高度 为
     * 所有该轮广告的图片的高度中的最大值。
     *
     * @param max
     */
    public void setViewPagerLayout(int max) {
        // Grows only, so across one round the pager keeps the tallest image height. For heights
        // 300, 280, 320 it goes to 300 and then to 320.
        if (max > mVpHeight) {
            LayoutParams layoutParams = (LayoutParams) mViewPager.getLayoutParams();
            layoutParams.height = max;
            mViewPager.setLayoutParams(layoutParams);
            mVpHeight = max;
        }
    }

    public void setViewParam() {
        LayoutParams layoutParams = (LayoutParams) mViewPager.getLayoutParams();

        // Clears only the side margins; the top and bottom margins and the padding stay.
        if (mFirstPageNodeNoMargin) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        }
        // This flag clears all margins and padding regardless of mFirstPageNodeNoMargin; it follows
        // the no-rectangle function switch read in onFinishInflate.
        if (mFirstPageNodeNoMarginType) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            mViewPager.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void unlock() {

    }
}
