/*
 * Shows a swipeable carousel of image ads with a headline entry pinned at page 0. onFinishInflate
 * builds the pager and schedules readCacheTask, which reads the cached ad list off the main thread
 * and hands it to the main-thread handler. The handler parses it into models, loads them into the
 * adapter, jumps to a random page and starts the timed auto-advance loop, which iteratorviews and
 * autoRepeatRunnable keep reposting. onAdsListReceive repeats the cache read, and
 * notifyLoadFinished swaps the headline. Taps open the ad's jump URL or go to NewsTouTiao for the
 * headline. release must be the last call, since it nulls the pager, adapter and tasks.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.StuffTouTiaoAdsStruct.TouTiaoAdModel;
import com.evtanix.plat.android.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.BitmapUtils2;
import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.HtmlJumpHandler;
import unnamed.ImageLoader;
import unnamed.Logger2;
import unnamed.StatUrlBuilder;
import unnamed.StringUtils4;
import unnamed.ThreadPoolManager;

/**
 * Implements one interface per source of events: clicks from the pager and its page images,
 * touch-intercept queries from an enclosing HXUIViewScroller, headline loads from NewsTouTiao,
 * ad-list refreshes from HxAdManager and finished image downloads from ImageLoader.
 */
public class NewsTouTiaoAdsView extends LinearLayout implements View.OnClickListener, HXUIViewScroller.InterceptTouchListener, NewsTouTiao.TouTiaoAdLoadListener,
        HxAdManager.OnAdsListReceiverListener, ImageLoader.BitmapDownloadListener {

    public static final String TAG = "NewsTouTiaoAdsView";
    /**
     * 每次滚动时间
     */
    public static final int DEFAULT_AD_SHOW_TIME = 3000;

    /**
     * Floor, in milliseconds, for a per-ad show time. A parsed value below it falls back to
     * DEFAULT_AD_SHOW_TIME, not to this minimum: showtime "0" gives 0 ms and becomes 3000.
     */
    public static final int DEFAULT_MIN_AD_SHOW_TIME = 1000;

    /**
     * Message code that readCacheTask uses to deliver the cached ad JSON to the main-thread
     * handler.
     */
    public static final int WHAT_READ_CACHE = 1;

    /**
     * Ads parsed from the cache, without the headline. On the first load the adapter adopts this
     * same list object and inserts the headline into it. Later loads give mModelList a new list,
     * which the adapter copies.
     */
    public ArrayList<TouTiaoAdModel> mModelList = new ArrayList<TouTiaoAdModel>();
    /**
     * 广告总容器
     */
    public LinearLayout mView;
    /**
     * 展示viewpager
     */
    public ViewPager mViewpager;
    /**
     * 适配器，负责图片的显示和下载
     */
    public ViewPageAdapter mPageAdapter;
    /**
     * 宽度
     */
    public int mWidth;
    /**
     * 高度
     */
    public int mHeight;

    /**
     * 当前显示的页号
     */
    public int mCurrentPageIndex;
    /**
     * 拉取广告任务
     */
    public ScheduledFuture<?> mTaskFuture = null;

    /**
     * Set by onBackground and onForeground. While true, autoRepeatRunnable returns without
     * reposting itself, so auto-scroll stays stopped until a drag, a data load or a headline
     * change calls iteratorviews again. onForeground does not restart it.
     */
    public boolean isBackground = false;

    /**
     * Receives the headline tap in onClick; set through setNewTouTiao.
     */
    public NewsTouTiao mNewTouTiao;

    /**
     * Headline model kept in adapter slot 0. It may be null until notifyLoadFinished supplies one,
     * and setData then puts null at index 0.
     */
    public TouTiaoAdModel mFirstToutiaoNews;
    /**
     * Base passed to StatUrlBuilder.build when a page view is counted.
     */
    public String mBaseStatisticsURL = "http://stat.example/q?";

    public PageIndex mPageIndex;
    /**
     * Nearest HXUIViewScroller ancestor, found on attach; release unregisters from it.
     */
    public HXUIViewScroller mViewScroller;

    /**
     * Bound to the main looper, so parsing the cache JSON and touching the pager both happen on
     * the UI thread, whatever thread readCacheTask ran on. release nulls it.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_READ_CACHE) {
                // The list is replaced with an empty one before parsing so a missing or non-object
                // cache still refreshes the pager with only the headline entry.
                mModelList = new ArrayList<TouTiaoAdModel>();
                if (msg.obj instanceof JSONObject) {
                    mModelList = parseAdListData((JSONObject) msg.obj);
                }
                setDataAndNotifyViewChanged(mModelList);
            }
        }
    };
    /**
     * Runs on the shared scheduler. It copies handler into a local before the null check so that
     * release cannot null the field between the check and sendMessage.
     */
    public Runnable readCacheTask = new Runnable() {
        @Override
        public void run() {
            // The result may be null; the handler then shows only the headline.
            JSONObject json = HxAdManager.parseAdListData(getContext(), "jiaodian");
            Message mes = Message.obtain();
            mes.obj = json;
            mes.what = WHAT_READ_CACHE;
            Handler h = handler;
            if (h != null) {
                h.sendMessage(mes);
            }
        }
    };
    /**
     * 循环滚动任务
     */
    public Runnable autoRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.debug("AM_ADS", TAG + " autoRepeatRunnable1 index=" + mCurrentPageIndex + ",isBackground=" + isBackground);
            if (isBackground) {
                return;
            }
            // Advances one page, wrapping from the last page back to 0, then calls
            // iteratorviews(false) to repost itself with the new page's show time. For example,
            // with 4 pages, index 3 goes to 0 and index 1 goes to 2.
            if (mViewpager != null && mPageAdapter != null) {
                int count = mPageAdapter.getCount();
                if (mCurrentPageIndex < count - 1) {
                    mViewpager.setCurrentItem(++mCurrentPageIndex);
                } else if (mCurrentPageIndex >= count - 1) {
                    mCurrentPageIndex = 0;
                    mViewpager.setCurrentItem(mCurrentPageIndex);
                }
                iteratorviews(false);
            }
        }
    };

    /**
     * Neither constructor builds the pager. That happens in onFinishInflate, which Android calls
     * only when this view is inflated from XML.
     */
    public NewsTouTiaoAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsTouTiaoAdsView(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration waits until attach because the parent chain does not exist earlier.
        setInterceptTouchListener(getParent());
    }

    /**
     * Walks up the parent chain and registers with the first HXUIViewScroller found. If the chain
     * has none, nothing is registered and the scroller never consults this view.
     */
    private void setInterceptTouchListener(ViewParent parent) {
        if (parent != null) {
            if (parent instanceof HXUIViewScroller) {
                mViewScroller = (HXUIViewScroller) parent;
                mViewScroller.setInterceptTouchListener(this);
                return;
            }
            setInterceptTouchListener(parent.getParent());
        }

    }

    // 触点落在任一子ViewGroup内时由本控件处理触摸事件
    @Override
    public boolean isNeedInterceptTouchEvent(MotionEvent ev) {
        // getX and getY are relative to this view, and getHitRect gives child bounds in this
        // view's coordinates, so they compare directly. mView, added in onFinishInflate, is a
        // ViewGroup, so a touch on the carousel makes the scroller hand the gesture over.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        Rect rect = new Rect();
        for (int j = 0; j < getChildCount(); j++) {
            View childView = getChildAt(j);
            if (childView instanceof ViewGroup) {
                childView.getHitRect(rect);
                if ((rect).contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with a null root drops the layout attributes of the XML root. addView then
        // gives mView default LinearLayout params.
        mView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_newsgroup_first_item1, null);
        mPageIndex = (PageIndex) mView.findViewById(R.id.pageindex);
        mWidth = getSreenWidth();
        // The indicator starts at 3 dots; notifyDataChanged resets it to the real page count once
        // data arrives.
        mPageIndex.setParam(mWidth, 3);
        mViewpager = (ViewPager) mView.findViewById(com.evtanix.zzyq.R.id.viewpager);
        mViewpager.setOnClickListener(this);
        mViewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag cancels the pending auto-advance and restarts the countdown for the
                // current page, so a page does not flip away mid-swipe. Returning false lets
                // ViewPager still handle the swipe.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    removeTask();
                    iteratorviews(false);
                }
                return false;
            }
        });

        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentPageIndex in step with swipes and auto-advances, so the timer and
                // onClick act on the visible page.
                Logger2.debug("AM_ADS", TAG + " onPageSelected index=" + position);
                mCurrentPageIndex = position;
                mPageIndex.notifyPageChanged(position);

                // Index 0 is the headline, not an ad, so a view is counted only for pages 1 and
                // up, with flag 1 and an empty header.
                if (mCurrentPageIndex != 0) {
                    TouTiaoAdModel model = mPageAdapter.getModel(mCurrentPageIndex);
                    if (model != null) {
                        sendJiaodianAdHttpCountEvent(1, model.getId(), "");
                    }
                }
            }
        });
        mPageAdapter = new ViewPageAdapter();
        mViewpager.setAdapter(mPageAdapter);
        addView(mView);
        // Registers for list refreshes; onAdsListReceive only acts while mTaskFuture is non-null,
        // which is from here until release.
        HxAdManager.getInstance(getContext()).addOnAdsListReceiverListener(this);
        // A zero delay starts the first cache read at once on a background thread. The future is
        // kept so onAdsListReceive and release can cancel it.
        mTaskFuture = ThreadPoolManager.getScheduler().schedule(readCacheTask, 0, TimeUnit.SECONDS);
    }

    /**
     * Returns the screen width in pixels and, as a side effect, sets mHeight. mHeight is the ad
     * height dimension divided by density: 300 px at density 2 gives 150. Both values are the
     * target size in getDecodeBitmap.
     */
    private int getSreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        mHeight = (int) (getResources().getDimensionPixelSize(R.dimen.news_toutiaoads_height) / metric.density);
        return metric.widthPixels; // 屏幕宽度
    }

    /**
     * Each page is an ImageView, cached per position through weak references so a view still alive
     * can be reused when its position is instantiated again. Slot 0 of data is the headline model.
     */
    public class ViewPageAdapter extends PagerAdapter {
        public List<TouTiaoAdModel> data;
        public static final String FOLDER = "newsimage";
        public String imageCachePath = getContext().getCacheDir() + File.separator + FOLDER + File.separator;
        /**
         * Entries are dropped in destroyItem. A collected reference yields null in
         * getCacheImageView, and a fresh ImageView is built.
         */
        public HashMap<Integer, WeakReference<ImageView>> imageRef = new HashMap<Integer, WeakReference<ImageView>>();

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * ViewPager passes the ImageViews from instantiateItem, which the model list does not
         * contain. Every page therefore gets POSITION_NONE and is rebuilt on each
         * notifyDataSetChanged. That rebuild is how downloaded bitmaps and a swapped headline
         * reach the screen.
         */
        @Override
        public int getItemPosition(Object object) {
            if (data != null && data.contains(object)) {
                return data.indexOf(object);
            }
            return POSITION_NONE;
        }

        /**
         * The first call keeps the caller's list and inserts the headline into it, changing the
         * caller's list. Later calls clear and refill. For ads [A, B] and headline H, the result
         * is [H, A, B] either way.
         */
        public void setData(List<TouTiaoAdModel> data) {
            if (this.data == null) {
                this.data = data;
                addToFirst(mFirstToutiaoNews);
            } else {
                this.data.clear();
                this.data.add(mFirstToutiaoNews);
                this.data.addAll(data);
            }
        }

        public void addToFirst(TouTiaoAdModel model) {
            if (this.data != null) {
                this.data.add(0, model);
            } else {
                this.data = new ArrayList<TouTiaoAdModel>();
                this.data.add(model);
            }
        }

        /**
         * Paired with addToFirst in notifyLoadFinished to replace the headline in place; an empty
         * list is left alone.
         */
        public void removeFirst() {
            if (data != null && data.size() > 0) {
                this.data.remove(0);
            }
        }

        /**
         * Returns null for a missing list, an out-of-range index or a null headline in slot 0, so
         * callers must null-check.
         */
        public TouTiaoAdModel getModel(int index) {
            if (data == null) {
                return null;
            }
            if (index >= 0 && index < data.size()) {
                return data.get(index);
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TouTiaoAdModel model = data.get(position);
            // Reuses the view still cached for this position; a new one starts with the themed
            // default image and routes taps to onClick.
            ImageView item = getCacheImageView(position);
            if (item == null) {
                item = new ImageView(getContext());
                imageRef.put(position, new WeakReference<ImageView>(item));
                item.setOnClickListener(NewsTouTiaoAdsView.this);
                item.setScaleType(ImageView.ScaleType.FIT_XY);
                item.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.news_default_img));
            }
            if (model != null) {
                // Passes this view as the download listener. A null bitmap keeps the default image
                // until onBitmapDownloadComplete triggers a rebuild that calls this method again.
                Bitmap bitmap = ImageLoader.getInstance().loadBitmap(getContext(), model.imageurl, NewsTouTiaoAdsView.this, true);
                if (bitmap != null) {
                    bitmap = getDecodeBitmap(bitmap, mWidth, mHeight);
                    if (bitmap != null) {
                        item.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
                    }
                }

                container.addView(item);
            }
            return item;
        }

        /**
         * Fills Options with the bitmap's real size so calculateInSampleSize can be reused without
         * decoding, then scales by 1/inSampleSize through a matrix. A sample size of 2 turns
         * 1080x600 into 540x300. It returns null on any exception, and the caller then keeps the
         * default image.
         */
        private Bitmap getDecodeBitmap(Bitmap bitmap, int width, int height) {
            Bitmap bitmap2 = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = bitmap.getHeight();
                options.outWidth = bitmap.getWidth();
                options.inSampleSize = BitmapUtils2.calculateInSampleSize(options, width, height);

                float scale = 1f / options.inSampleSize;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap2;
        }

        /**
         * Two-pass decode: the first pass reads only the bounds to pick inSampleSize, and the
         * second decodes the reduced bitmap, so a large file is never loaded at full size.
         */
        private Bitmap getDecodeBitmap(String path, int width, int height) {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = BitmapUtils2.calculateInSampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the cached reference makes the next instantiateItem for this position build
            // a new view.
            container.removeView((View) object);
            removeCacheImage(position);
        }

        private void removeCacheImage(int position) {
            WeakReference<ImageView> imageView = imageRef.get(position);
            if (imageView != null) {
                imageRef.remove(position);
            }
        }

        private ImageView getCacheImageView(int position) {
            ImageView imageView = null;
            WeakReference<ImageView> imageWeakReference = imageRef.get(position);
            if (imageWeakReference != null) {
                imageView = imageWeakReference.get();
            }
            return imageView;
        }

        /**
         * The no-argument Handler binds to the looper of the thread that builds the adapter, the
         * UI thread in onFinishInflate. A message must carry the page position in arg1 and a File
         * in obj.
         */
        public Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg != null && imageRef != null) {
                    ImageView imageView = null;
                    if (imageRef.get(msg.arg1) == null) {
                        imageView = null;
                    } else {
                        imageView = imageRef.get(msg.arg1).get();
                    }
                    File file = (File) msg.obj;
                    if (imageView != null && file != null) {
                        // getWidth here resolves to the enclosing view's width, since PagerAdapter
                        // has none; the target height is fixed at 150.
                        Bitmap bmp = getDecodeBitmap(file.getAbsolutePath(), getWidth(), 150);
                        if (bmp != null) {
                            imageView.setImageBitmap(ThemeManager.getTransformedBitmap(bmp));
                        } else {
                            Logger2.warn("AM_NEWS", TAG + "_handleMessage:bitmap is null");
                            imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.news_default_img));
                        }
                    } else {
                        Logger2.error("AM_NEWS", TAG + "_download image failed");
                        if (imageView != null) {
                            imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.news_default_img));
                        }
                    }
                }
            }
        };

        /**
         * Leaves the adapter empty: getCount returns 0 and getModel returns null afterwards.
         */
        public void release() {
            if (data != null) {
                data.clear();
                data = null;
            }
            if (imageRef != null) {
                imageRef.clear();
                imageRef = null;
            }
            handler = null;
        }
    }

    /**
     * Needs the pager attached, because View.getHandler is null otherwise and nothing is
     * scheduled. It always clears the pending advance first, so repeated calls never stack timers.
     * With one page or none, nothing is reposted.
     */
    public void iteratorviews(boolean random) {
        // 先把没有执行的任务都放弃
        if (mViewpager != null && mViewpager.getHandler() != null && mPageAdapter != null) {
            mViewpager.getHandler().removeCallbacks(autoRepeatRunnable);
            if (mPageAdapter.getCount() > 1) {
                if (random) {
                    mCurrentPageIndex = getRandomIndex();
                    mViewpager.setCurrentItem(mCurrentPageIndex);
                    mPageIndex.notifyPageChanged(mCurrentPageIndex);
                }
                // The delay is the current model's showtime in seconds times 1000: "5" gives 5000.
                // Non-numeric text gives 3000, and results under 1000, such as "0", also give
                // 3000.
                int showTime = DEFAULT_AD_SHOW_TIME;
                if (mPageAdapter != null && mPageAdapter.getModel(mCurrentPageIndex) != null) {
                    showTime = StringUtils4.isNumeric(mPageAdapter.getModel(mCurrentPageIndex).showTime) ? Integer
                            .valueOf(mPageAdapter.getModel(mCurrentPageIndex).showTime) * 1000 : DEFAULT_AD_SHOW_TIME;

                    showTime = showTime < DEFAULT_MIN_AD_SHOW_TIME ? DEFAULT_AD_SHOW_TIME : showTime;
                }
                Logger2.debug("AM_ADS", "iteratorviews showTime=" + showTime);
                mViewpager.getHandler().postDelayed(autoRepeatRunnable, showTime);// 延迟切换
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles taps both on the pager and on each page image, always acting on
        // mCurrentPageIndex.
        if (mViewpager != null) {
            if (mPageAdapter == null) {
                return;
            }
            if (mCurrentPageIndex != 0) {
                TouTiaoAdModel model = mPageAdapter.getModel(mCurrentPageIndex);
                if (model != null) {
                    sendJiaodianAdEvent(model);
                    // Inner-web ads go to the in-app web frame with the jump URL as its parameter;
                    // others go to an external ACTION_VIEW intent.
                    if (model.isOpenInnerWebView()) {
                        EQAction action = new EQGotoFrameAction(1, 2798);
                        action.setParam(new EQGotoParam(19, model.getDesrul()));
                        MiddlewareProxy.executorAction(action);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.setData(Uri.parse(model.getDesrul()));
                        // Starting only when an activity resolves avoids ActivityNotFoundException
                        // for a URL no app can open.
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(intent);
                        }
                    }
                }
            } else {
                // 首条
                if (mNewTouTiao != null) {
                    // Slot 0 is the headline, so the tap goes to NewsTouTiao with position 0.
                    mNewTouTiao.onItemClick(mNewTouTiao, this, 0, 0);
                }
            }
        }
    }

    /**
     * Returns the text after the last slash: "img/ad1.png" gives "ad1.png". A null URL or one
     * without a slash gives null.
     */
    private String getImageName(String url) {
        String imageName = null;
        if (url != null) {
            int index = url.lastIndexOf("/");
            if (index != -1) {
                imageName = url.substring(index + 1);
            }
        }
        return imageName;
    }

    public void removeTask() {
        if (mViewpager != null && mViewpager.getHandler() != null) {
            mViewpager.getHandler().removeCallbacks(autoRepeatRunnable);
        }
    }

    /**
     * Builds a statistics URL from the base, ad id, flag and header and sends it through
     * StatUrlBuilder.
     */
    private void sendJiaodianAdHttpCountEvent(int flag, String id, String header) {
        StatUrlBuilder.sendRequest(StatUrlBuilder.build(mBaseStatisticsURL, id, flag, header), false);
    }

    /**
     * Each key whose value is a JSON object becomes a model with the key as its id; other values
     * are skipped. An empty or missing isOpenInnerWebView defaults to true. Any other text goes
     * through Boolean.parseBoolean, so only "true", in any case, gives true.
     */
    private ArrayList<TouTiaoAdModel> parseAdListData(JSONObject adListData) {
        ArrayList<TouTiaoAdModel> adsList = new ArrayList<TouTiaoAdModel>();
        if (adListData == null) {
            return adsList;
        }
        Iterator<?> iterator = adListData.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            JSONObject json = adListData.optJSONObject(key);
            if (json != null) {
                TouTiaoAdModel model = new TouTiaoAdModel();
                String imgUrl = json.optString("imgurl");
                String jumpUrl = json.optString("jumpurl");
                // 是否打开内部浏览器

                String isOpenInnerWebView = json.optString("isOpenInnerWebView");
                String showtime = json.optString("showtime");
                model.setId(key);
                isOpenInnerWebView = "".equals(isOpenInnerWebView) ? "true" : isOpenInnerWebView;
                model.isOpenInnerWebView = Boolean.parseBoolean(isOpenInnerWebView);
                model.setImageurl(imgUrl);
                model.setDesrul(jumpUrl);
                model.showTime = showtime;
                adsList.add(model);
            }
        }
        return adsList;
    }

    /**
     * After new data, the countdown is restarted for whichever page notifyDataChanged picked.
     */
    private void setDataAndNotifyViewChanged(List<TouTiaoAdModel> data) {
        if (mPageAdapter != null) {
            setAdapterData(data);
            removeTask();
            iteratorviews(false);
        }
    }

    /**
     * Ignores null data and requires mPageIndex, so after release it does nothing.
     */
    public void setAdapterData(List<TouTiaoAdModel> data) {
        if (mPageAdapter != null && mPageIndex != null && data != null) {
            mPageAdapter.setData(data);
            notifyDataChanged();
        }
    }

    /**
     * Each data change resizes the indicator and jumps to a random page, so the headline is not
     * always the first page shown.
     */
    private void notifyDataChanged() {
        if (mPageAdapter != null && mPageIndex != null) {
            mPageAdapter.notifyDataSetChanged();
            mPageIndex.setParam(mWidth, mPageAdapter.getCount());
            mCurrentPageIndex = getRandomIndex();
            mViewpager.setCurrentItem(mCurrentPageIndex);
            mPageIndex.notifyPageChanged(mCurrentPageIndex);
        }
    }

    /**
     * removeTask runs before mViewpager is nulled because it needs the pager's handler. The
     * pending cache read is cancelled and handler messages are cleared so a late read cannot
     * refill the view. With mTaskFuture null, onAdsListReceive no longer reschedules.
     */
    public void release() {
        mPageIndex = null;
        if (mPageAdapter != null) {
            mPageAdapter.release();
            mPageAdapter = null;
        }
        if (mViewpager != null) {
            removeTask();
            mViewpager.removeAllViews();
            mViewpager = null;
        }

        if (mModelList != null) {
            mModelList.clear();
        }

        if (mTaskFuture != null) {
            ThreadPoolManager.cancelTask(mTaskFuture, true);
            mTaskFuture = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mView != null) {
            mView.removeAllViews();
            mView = null;
        }
        if (mViewScroller != null) {
            mViewScroller.removeInterceptTouchListener();
            mViewScroller = null;
        }
        HxAdManager.getInstance(getContext()).removeOnAdsListReceiverListener(this);
        readCacheTask = null;
        autoRepeatRunnable = null;
        mNewTouTiao = null;
        mFirstToutiaoNews = null;
    }

    public void setNewTouTiao(NewsTouTiao newTouTiao) {
        mNewTouTiao = newTouTiao;
    }

    /**
     * Compares the jump and image URLs ignoring case. A null model1 or a missing field gives
     * false, so the first headline after a null one is always accepted.
     */
    public boolean isModelEquals(TouTiaoAdModel model1, TouTiaoAdModel model2) {
        if (model1 != null && model1.getDesrul() != null && model1.getImageurl() != null) {
            if (model2 != null && model1.getDesrul().equalsIgnoreCase(model2.getDesrul())
                    && model1.getImageurl().equalsIgnoreCase(model2.getImageurl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void notifyLoadFinished(TouTiaoAdModel model) {
        if (model != null && mPageAdapter != null && mViewpager != null && mPageIndex != null) {
            // An identical headline is ignored, so repeated loads do not jump the carousel to a
            // new random page.
            if (isModelEquals(mFirstToutiaoNews, model)) {
                return;
            }
            mPageAdapter.removeFirst();
            mFirstToutiaoNews = model;
            mPageAdapter.addToFirst(mFirstToutiaoNews);
            notifyDataChanged();
        }
    }

    /**
     * 获取随机的序号
     */
    private int getRandomIndex() {
        // Picks uniformly over all pages, headline included. With one page or none it keeps the
        // current index.
        if (mPageAdapter != null && mPageAdapter.getCount() > 1) {
            return new Random().nextInt(mPageAdapter.getCount());
        }
        return mCurrentPageIndex;
    }

    public void onBackground() {
        isBackground = true;
    }

    public void onForeground() {
        isBackground = false;
        // Rebuilds the pages, which all get POSITION_NONE, but does not restart auto-scroll.
        if (mPageAdapter != null) {
            mPageAdapter.notifyDataSetChanged();
        }
    }

    private void sendJiaodianAdEvent(TouTiaoAdModel model) {
        if (model == null) {
            return;
        }
        // The action is the web id for the inner frame, or "exit" when the ad opens externally.
        // The event name carries the page index, for example "jiaodian.2".
        String action = HtmlJumpHandler.getWebIdOrDefault(null, String.valueOf(2798));
        if (!model.isOpenInnerWebView) {
            action = "exit";
        }
        CbasEvent cbase = new CbasEvent(action, null, "adver_" + model.id);
        CbasTracker.logModelEvent(String.format("jiaodian.%s", mCurrentPageIndex), cbase);
    }


    @Override
    public void onAdsListReceive(String adsListData) {
        // The payload is ignored; the view re-reads the cache instead. The pending read is
        // cancelled first so two reads cannot race to replace mModelList.
        if (mTaskFuture != null) {
            ThreadPoolManager.cancelTask(mTaskFuture, true);
            mTaskFuture = ThreadPoolManager.getScheduler().schedule(readCacheTask, 0, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onBitmapDownloadComplete() {
        // The callback may arrive off the main thread, so the rebuild is posted to the main-looper
        // handler. After release the handler is null and the callback is dropped.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPageAdapter != null) {
                        mPageAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
