/*
 * Shows a full-screen, swipeable sequence of guide images and leaves for the main screen from the
 * last page, either by a tap or by a leftward drag. onFinishInflate loads a map from page index to
 * drawable id, builds one page view and one indicator dot per entry, and hands them to an inner
 * PagerAdapter. The adapter decodes each page's bitmap through a weak-reference cache, stretches
 * it to the screen and clears it again when the page is destroyed. setTransforData must be called
 * before the user can leave the guide, because the exit path starts the stored intent on the
 * stored activity.
 */
package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Logger2;
import unnamed.StorageUtil;
import unnamed.SharedPrefUtils;

/**
 * 开屏引导,轮播图片，最后一页点击或左滑进入应用.
 * 
 */
public class GuideView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Horizontal travel in pixels between two consecutive move events that counts as a leftward
     * swipe; it is compared per event, not against the original touch-down point.
     */
    public static final float DEFAULT_DIFFX = -30;

    public ViewPager mContainer;
    public LinearLayout mTip;
    /**
     * Page root views; the entry at index i is page i, as is the entry at the same index in
     * mImageList.
     */
    public ArrayList<View> mViewList = new ArrayList<View>(); // 滚动图片容器
    public ArrayList<ImageView> mImageList = new ArrayList<ImageView>(); // ImageView用来回收图片
    public MyPagerAdapter mPagerAdapter = null;
    public Context context = null;
    public float mLastMotionX; // 开屏引导图，最后页面检测向左滑动手势
    /**
     * Keys are page indexes and values are drawable resource ids; lookups unbox the value, so
     * every index from 0 to size-1 needs an entry.
     */
    public Map<Integer, Integer> mapImageId = new HashMap<Integer, Integer>(); // 图片map
    public int mCurrentIndex = 0;

    public static final String RES_HEAD = "res_";
    public HashMap<String, WeakReference<Bitmap>> mImageCache = new HashMap<String, WeakReference<Bitmap>>();

    /**
     * Both stay null until setTransforData runs; goHexinActivity dereferences them.
     */
    public Activity mActivity = null;
    public Intent mIntent = null;

    public GuideView(Context context) {
        super(context);
        this.context = context;
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 获取当前 图片 index.
     */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * 设置当前 图片 index.
     * 
     * @param index
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The image map is loaded before initView because the number of pages and dots comes from
        // its size.
        mapImageId = StorageUtil.getKaipingImageResources();
        initView();
    }

    private void initView() {


        mContainer = (ViewPager) findViewById(com.evtanix.zzyq.R.id.container);
        mTip = (LinearLayout) findViewById(R.id.tip_layout);

        int inAnalysisModel = MiddlewareProxy.getFunctionManager().getInt("is_kaiping_guide_hide_tip_list", 0);
        // A value of 10000 for this key hides the dot row; any other value, including the default
        // 0, keeps it.
        if (inAnalysisModel == 10000) {
            mTip.setVisibility(View.GONE);
        }

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        if (!StorageUtil.isKaipingImagesEmpty()) {
            for (int i = 0; i < mapImageId.size(); i++) {
                RelativeLayout item = (RelativeLayout) mInflater.inflate(R.layout.view_kaiping_page_item, null);

                ImageView image = (ImageView) item.findViewById(R.id.item_image);
                mImageList.add(image);
                mViewList.add(item);

                // Dots are only added when there are at least two images, so a single-image guide
                // has an empty dot row and changeTips changes nothing.
                if (mapImageId.size() > 1) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            (int) getResources().getDimension(R.dimen.hexin_kaiping_tip_point_width),
                            (int) getResources().getDimension(R.dimen.hexin_kaiping_tip_point_width));
                    ImageView img = new ImageView(context);
                    img.setLayoutParams(lp);
                    mTip.addView(img);
                }
            }
        }
        mPagerAdapter = new MyPagerAdapter();
        mContainer.setAdapter(mPagerAdapter);
        mContainer.setOnPageChangeListener(this);
        // Starting at page 0 lets changeTips mark the first dot as selected before any page event
        // has fired.
        mCurrentIndex = 0;
        changeTips();

    }
    
    /**
     * 选择图片是默认底图还是选中图
     */
    private void changeTips() {
        // Dot i is shown as selected when it matches mCurrentIndex and as normal otherwise, so
        // exactly one dot is highlighted while the index is in range.
        int count = mTip.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView view = (ImageView) mTip.getChildAt(i);
            if (mCurrentIndex == i) {
                view.setImageResource(R.drawable.hexin_kaiping_tip_point_selected);
            } else {
                view.setImageResource(R.drawable.hexin_kaiping_tip_point_normal);
            }
        }
    }

    /**
     * 设置拦截onclick事件用到的数据
     * 
     * @param activity
     * @param intent
     */
    public void setTransforData(Activity activity, Intent intent) {
        mActivity = activity;
        mIntent = intent;
    }

    /**
     * 回收bitmap
     * 
     * @param all 是否全部都回收
     */
    public void removeBitmaps(boolean all) {
        // With all false the current page keeps its bitmap; for example, with three pages on index
        // 1, only pages 0 and 2 are cleared.
        for (int i = 0; i < mImageList.size(); i++) {
            ImageView image = mImageList.get(i);
            if (all) {
                if (image != null) {
                    image.setImageBitmap(null);
                }
            } else {
                if (mCurrentIndex != i) {
                    if (image != null) {
                        image.setImageBitmap(null);
                    }
                }
            }
        }

    }

    /**
     * 重新加载当前页及前后页的图片
     */
    public void resetView() {
        // 设置前后两张图片
        for (int i = mCurrentIndex - 1; i <= mCurrentIndex + 1; i++) {
            if (i < 0 || i > mImageList.size() - 1)
                continue;
            ImageView image = mImageList.get(i);
            if (image != null) {
                image.setImageBitmap(getBitmapByResId(mapImageId.get(i)));
            }
        }
    }

    /**
     * 记录版本并进入主界面
     */
    private void goHexinActivity() {
        // The current app version is stored before leaving the guide, then the target activity is
        // started and this one is finished. The slide-in animation is only applied from API level
        // 5 upward.
        SharedPrefUtils.saveString(mActivity.getApplicationContext(), "_sp_kaiping_image_show_info",
                "sp_key_kaiping_app_version", MiddlewareProxy.getAppletVersionWithVersionName());
        mActivity.startActivity(mIntent);
        mActivity.finish();
        if (Build.VERSION.SDK_INT >= 5) {
            mActivity.overridePendingTransition(R.anim.push_right_in, 0);
        }
    }

    /**
     * Bitmaps are cached under "res_" plus the id, for example "res_2130837505". A cleared or
     * recycled reference triggers a fresh decode, and the method returns null if no live cached
     * bitmap exists and the decode fails.
     */
    private Bitmap getBitmapByResId(int resId) {
        String resKey = RES_HEAD + resId;
        WeakReference<Bitmap> weakReference = mImageCache.get(resKey);
        Bitmap result = null;
        if (weakReference != null) {
            result = weakReference.get();
        }
        if (result == null || result.isRecycled()) {
            Bitmap decoded = BitmapFactory.decodeResource(getResources(), resId);
            if (decoded != null) {
                weakReference = new WeakReference<Bitmap>(decoded);
                mImageCache.put(resKey, weakReference);
                result = weakReference.get();
            } else {
                Logger2.e("GuideView", "getBitmap(): decodeResource failed, bitmap is null!");
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean isIntercept = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:

                // For example, a touch-down at x=500 followed by a move to x=460 gives -40, which
                // is below -30, so on the last page the guide exits and the gesture is taken from
                // the ViewPager.
                float currentDX = ev.getX() - mLastMotionX;
                // 如果是向左滑动,而且是最后一页
                if (currentDX < DEFAULT_DIFFX && mCurrentIndex == mViewList.size() - 1) {
                    goHexinActivity();
                    isIntercept = true;
                }
                // The reference point advances on every move, so a slow drag made of many small
                // steps never reaches the threshold.
                mLastMotionX = ev.getX();
                break;
        }
        return isIntercept;
    }

    /**
     * 图片滑动监听
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int selected) {
        // Keeps the index used by changeTips, removeBitmaps, resetView and the swipe-out check in
        // step with the pager.
        mCurrentIndex = selected;
        changeTips();
    }

    /**
     * 图片滑动事件
     */
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * 销毁预加载以外的view对象, 释放占用的bitmap
         * 
         * @param container
         * @param position
         * @param object
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the bitmap when the pager discards a page frees the image while the view
            // object stays in mViewList for reuse.
            View view = mViewList.get(position);
            ((ViewPager) container).removeView(view);
            ImageView imageView = mImageList.get(position);
            imageView.setImageBitmap(null);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            ImageView imageView = mImageList.get(position);
            // Each time a page is instantiated, its bitmap is fetched from the cache and then
            // scaled to the screen.
            Bitmap resourceBitmap = getBitmapByResId(mapImageId.get(position));
            imageView.setImageBitmap(scaleAdBitMap(resourceBitmap));
            // Only the last page gets a click listener that leaves the guide.
            if (position == mapImageId.size() - 1) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goHexinActivity();
                    }
                });
            }
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * 按手机分辨率缩放图片
     */
    private Bitmap scaleAdBitMap(Bitmap resourceBitmap) {
        // Width and height are scaled separately, so the aspect ratio is not kept; for example, a
        // 720x1280 image on a 1080x2340 screen is scaled by 1.5 and about 1.83 and fills the
        // screen exactly.
        int bW = resourceBitmap.getWidth();
        int bH = resourceBitmap.getHeight();
        // 得到屏幕的实际宽高
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int sW = dm.widthPixels;
        int sH = dm.heightPixels;
        // 计算宽高缩放率
        float scaleWidth = ((float) sW) / bW;
        float scaleHeight = ((float) sH) / bH;
        // 创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();
        // 执行图片的缩放
        matrix.postScale(scaleWidth, scaleHeight);
        // 创建并返回缩放后的图片对象
        return Bitmap.createBitmap(resourceBitmap, 0, 0, bW, bH, matrix, true);
    }

}
