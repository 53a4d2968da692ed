/*
 * Shows up to three advertisement images in a ViewPager carousel that advances by itself every
 * CYCLE_GAP milliseconds and draws a page indicator over itself. onFinishInflate must run first:
 * it finds the pager, builds the PageIndex and adapter, and hides the view. initData then parses
 * the "ad" JSON into AdItem entries, builds one ImageView per entry and makes the view visible.
 * The adapter serves the ImageViews from the shared mViews list, and a finished ImageLoader
 * download refreshes the adapter so missing images get filled in. Foreground and background
 * callbacks start and stop the carousel through the shared handler, page selection sends a stat
 * request for the visible ad, and a tap opens that ad's jump URL.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.PageIndex;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.zzyq.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppInstallUtil;
import unnamed.ImageLoader;
import unnamed.RuntimeParam;
import unnamed.StatUrlBuilder;
import unnamed.StatUtils;

public class AdYYBListView extends LinearLayout implements Component, ImageLoader.BitmapDownloadListener, View.OnClickListener {
    public static final String KEY_IMGURL = "imgurl";
    public static final String KEY_JUMPURL = "jumpurl";
    public static final String KEY_OPENTYPE = "isOpenInnerWebView";
    /**
     * Delay in milliseconds between automatic page advances, including the first advance after
     * scheduling.
     */
    public static final int CYCLE_GAP = 6000;//轮播时间间隔

    public ViewPager mViewPager = null;
    public PageIndex mPageIndex = null;
    public EntryListViewPageAdapter mEntryListViewPageAdapter = null;
    public ArrayList<ImageView> mViews = null; //存放viewpager的当前视图
    public ArrayList<AdItem> mItems = null; //存放视图的额外数据
    /**
     * Page the carousel treats as current; both the auto-advance runnable and onPageSelected
     * update it, and click logging and foreground stats read it.
     */
    public int mCurrentIndex = 0;
    /**
     * Starts true, so the auto-advance runnable does nothing until onForeground clears it.
     */
    public boolean isBackground = true;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Advances one page and reposts itself. With 3 pages, count is 2, so the index goes 0→1→2 and
     * then wraps to 0. It stops rescheduling once isBackground is set or the pager or adapter is
     * missing.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isBackground) {
                return;
            }
            if (mViewPager == null || mEntryListViewPageAdapter == null) {

                return;
            }
            int currentItem = mCurrentIndex;
            int count = mEntryListViewPageAdapter.getCount() - 1;
            if (currentItem < count) {
                mViewPager.setCurrentItem(currentItem + 1);
                mCurrentIndex = currentItem + 1;
            } else if (currentItem >= count) {
                mViewPager.setCurrentItem(0);
                mCurrentIndex = 0;
            }
            // Removing before posting keeps at most one pending copy of this runnable on the
            // handler.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, CYCLE_GAP);
        }
    };
    /**
     * Posted one second after onBackground to drop the ImageView bitmaps; onForeground cancels it
     * if the view comes back first.
     */
    public Runnable mRecycleImageResRunable = new Runnable() {
        @Override
        public void run() {
            // Skips the release when the activity is a Hexin that reports it cannot show dialogs.
            if (MiddlewareProxy.getActivity() instanceof Hexin && !((Hexin) MiddlewareProxy.getActivity()).isCanShowDlg()) {
                return;
            }
            recycleImageRes();
        }
    };

    public AdYYBListView(Context context) {
        super(context);
    }

    public AdYYBListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawPageIndex(Canvas canvas) {
        if (mPageIndex == null) {
            mPageIndex = new PageIndex(getContext());
        }
        // Places the indicator 20 dp left of the current scroll position and down at 80% of the
        // view height; with height 200 px and density 3 it is drawn at (scrollX − 60, 160).
        int x = (int) ((getScrollX() - 20 * AppConstants.density));
        double multiple = 0.8;
        int y = (int) (getHeight() * multiple);
        canvas.translate(x, y);
        mPageIndex.draw(canvas);
        // Undoes the translation so the canvas is left as it was for any later drawing.
        canvas.translate(-x, -y);
    }

    /**
     * Returns the bitmap unscaled when it already matches the width. Callers pass this straight to
     * setImageDrawable.
     */
    private Drawable getHXAdBitmapDrawable(int width, Bitmap bitmap) {
        int new_width = width;
        Drawable res = new BitmapDrawable(getResources(), bitmap);
        if (new_width != bitmap.getWidth()) {
            // Uses the same factor on both axes to keep the aspect ratio: a 540×200 bitmap with
            // width 1080 gets factor 2.0 and becomes 1080×400.
            float scaleWidth = ((float) new_width) / bitmap.getWidth();
            float scaleHeight = scaleWidth;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            res = new BitmapDrawable(getResources(), newbm);
        }
        return res;
    }

    /**
     * Uses the full display width minus this view's horizontal padding rather than the laid-out
     * width, so the value does not depend on layout having run.
     */
    private int getMyWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels - getPaddingLeft() - getPaddingRight();
    }

    private void recycleImageRes() {
        if (mViews != null && mViews.size() > 0) {
            for (ImageView view : mViews) {
                // Clearing the drawables drops the views' bitmap references; setBitmaps reloads
                // them in onForeground.
                view.setImageBitmap(null);
            }

        }
    }

    private void setBitmaps() {
        if (mItems != null && mViews != null) {
            for (int i = 0; i < mViews.size(); ++i) {
                ImageView imageView = mViews.get(i);
                if (imageView != null) {
                    setBitmap(imageView);
                }
            }
        }
    }

    /**
     * Relies on the AdItem tag set in buildDisplay. If ImageLoader has no bitmap yet, this view is
     * passed as listener and the image stays empty until onBitmapDownloadComplete refreshes the
     * adapter and instantiateItem calls this again.
     */
    private void setBitmap(ImageView imageView) {
        AdItem item = (AdItem) imageView.getTag();
        Bitmap bitmap = ImageLoader.getInstance().getBitmap(getContext(), item.imageUrl, this, true);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = ThemeManager.getTransformedBitmap(bitmap);
            imageView.setImageDrawable(getHXAdBitmapDrawable(getMyWidth(), bitmap));
        }
    }

    /**
     * Needs mPageIndex and mViews prepared, as onFinishInflate and initData do; it appends to
     * mViews, which is why initData clears the list first.
     */
    public void buildDisplay() {
        if (mItems != null && mItems.size() != 0) {
            mPageIndex.setCount(mItems.size());
            for (int i = 0; i < mItems.size(); i++) {
                AdItem item = mItems.get(i);
                Bitmap bitmap = ImageLoader.getInstance().getBitmap(getContext(), item.imageUrl, this, true);
                ImageView e = new ImageView(getContext());
                e.setScaleType(ImageView.ScaleType.FIT_XY);
                e.setTag(item);
                e.setOnClickListener(this);
                // A null bitmap leaves the view blank for now; instantiateItem retries through
                // setBitmap when the page is shown.
                if (bitmap != null) {
                    //切换主题后 保证广告图随主题改变
                    bitmap = ThemeManager.getTransformedBitmap(bitmap);
                    e.setImageDrawable(getHXAdBitmapDrawable(getMyWidth(), bitmap));
                }

                mViews.add(e);
            }
            // Starts the carousel only if more than one view was built.
            iteratorviews(true);
        }
    }

    public void createDefaultView() {
        // The view stays hidden until initData finds at least one ad.
        setVisibility(GONE);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The indicator is drawn after the children so it sits on top of the pager images.
        drawPageIndex(canvas);
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onForeground() {
        // Coming back within the one-second window cancels the pending bitmap release so the shown
        // images are not cleared.
        if (handler != null) {
            handler.removeCallbacks(mRecycleImageResRunable);
        }
        if (mViewPager != null && mEntryListViewPageAdapter != null) {
            mEntryListViewPageAdapter.notifyDataSetChanged();
            // The bounds check covers an mCurrentIndex left over from a longer earlier ad list.
            if (mItems != null && mCurrentIndex < mItems.size()) {
                String url = StatUrlBuilder.build("http://stat.example/q?",
                        mItems.get(mCurrentIndex).adId, 1);
                StatUrlBuilder.sendStat(url, false);
            }
        }
        // Cleared before restarting the carousel so the runnable does not return early when it
        // fires.
        isBackground = false;
        setBitmaps();
        iteratorviews(true);
    }

    @Override
    public void onBackground() {
        isBackground = true;
        // Stops auto-advance at once, then schedules the bitmap release for one second later.
        iteratorviews(false);
        if (handler != null) {
            handler.postDelayed(mRecycleImageResRunable, 1000);
        }
    }

    @Override
    public void onRemove() {
    }

    /**
     * Rebuilds the ad list from the "ad" object of cbdata; it must run after onFinishInflate
     * because it uses the adapter and page indicator created there.
     */
    public void initData(JSONObject cbdata) {
        if (cbdata != null) {
            JSONObject ads = cbdata.optJSONObject("ad");
            if (ads != null) {
                if (mItems == null) {
                    mItems = new ArrayList<AdItem>();
                }
                mItems.clear();
                Iterator<String> iterator = ads.keys();
                int num = 0;
                while (iterator.hasNext()) {

                    AdItem item = new AdItem();
                    String key = iterator.next().toString();
                    JSONObject adItem = ads.optJSONObject(key);
                    String imgUrl = adItem.optString(KEY_IMGURL);
                    String jumpUrl = adItem.optString(KEY_JUMPURL);
                    // optBoolean yields false when the key is absent, so such an ad opens in an
                    // outside browser despite the AdItem default of true.
                    boolean isOpenInnerWebView = adItem.optBoolean(KEY_OPENTYPE);
                    item.adId = key;
                    item.imageUrl = imgUrl;
                    item.jumpUrl = jumpUrl;
                    item.openInnerWebView = isOpenInnerWebView;
                    mItems.add(item);
                    num++;
                    // Only the first three ads in the JSON object's key iteration order are kept.
                    if (num >= 3) {
                        break;
                    }
                }
                // With no ads parsed, the visibility and mViews are left as they were.
                if (mItems.size() > 0) {
                    setVisibility(VISIBLE);
                    if (mViews == null) {
                        mViews = new ArrayList<ImageView>();
                    }
                    mViews.clear();
                    buildDisplay();
                    mEntryListViewPageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Passing true reschedules the next advance CYCLE_GAP ms ahead when there are at least two
     * pages; false cancels it. Nothing happens before the pager has been found.
     */
    public void iteratorviews(boolean isIte) {
        if (mViewPager != null) {
            if (isIte) {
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
    public void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPageIndex = new PageIndex(getContext());
        mPageIndex.setPosition(3);
        mPageIndex.setCurrentColor(Color.RED);
        mPageIndex.setDefaultColor(Color.GRAY);
        mPageIndex.setType(2);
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
                // Keeping mCurrentIndex in step with swipes lets the auto-advance continue from
                // the page the user chose.
                mCurrentIndex = arg0;
                if (mItems != null && mItems.size() > arg0) {
                    String url = StatUrlBuilder.build("http://stat.example/q?",
                            mItems.get(arg0).adId, 1);
                    StatUrlBuilder.sendStat(url, false);
                }
                mPageIndex.setCurrentIndex(arg0);
                // Redraws so dispatchDraw paints the indicator with the new current page.
                invalidate();
            }
        });
        createDefaultView();

    }

    @Override
    public void onBitmapDownloadComplete() {
        // Posted so the adapter refresh runs on this view's UI thread whichever thread delivers
        // the callback; the refresh re-instantiates pages, which picks up the cached bitmap.
        post(new Runnable() {
            @Override
            public void run() {
                mEntryListViewPageAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onActivity() {

    }

    public class AdItem {
        public String adId;
        public String jumpUrl;
        public String imageUrl;
        /**
         * initData always overwrites this default with the parsed flag.
         */
        public boolean openInnerWebView = true;
    }

    public class EntryListViewPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews == null ? 0 : mViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all
            // pages, so rebuilt lists and newly loaded bitmaps appear.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns null for a position past the end of mViews; otherwise the view is reloaded
            // through setBitmap and added to the container each time it is instantiated.
            Object res = null;
            if (mViews != null && mViews.size() > position) {
                ImageView view = mViews.get(position);
                setBitmap(view);
                container.addView(view);
                res = view;
            }
            return res;
        }
    }

    @Override
    public void onClick(View v) {
        // Logs the click with mCurrentIndex before the item is checked, so taps on ads without a
        // jump URL are counted too.
        StatUtils.logPageEventVarargs("guanggao", mCurrentIndex);
        AdItem item = (AdItem) v.getTag();
        String jumpUrl = item.jumpUrl;
        if (jumpUrl == null || "".equals(jumpUrl)) {
            Toast.makeText(getContext(), "广告出错!", Toast.LENGTH_SHORT).show();
            return;
        }
        String adID = item.adId;
        // A missing ad id becomes an empty string, so the event name then ends with the dot.
        if (adID == null) {
            adID = "";
        }
        StatUtils.logCurrentPageEvent("guanggao" + "." + adID);
        boolean isOpenInnerWebView = item.openInnerWebView;
        if (isOpenInnerWebView) {// 打开内置webview
            // Opens the jump URL in the in-app browser frame through a goto-frame action whose
            // parameter carries a browser entity built from the URL.
            EQAction action = new EQGotoFrameAction(1, 2804);
            action.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity("",
                    item.jumpUrl)));//利用EQGotoParam传递参数
            MiddlewareProxy.executorAction(action);
        } else {// 打开三方浏览器
            AppInstallUtil.openUrl(item.jumpUrl);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {

    }
}
