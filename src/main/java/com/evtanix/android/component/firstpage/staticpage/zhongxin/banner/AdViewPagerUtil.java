/*
 * Runs an auto-playing image carousel on a ViewPager whose page array is padded with a copy of the
 * last image in front and a copy of the first image at the end. When the pager lands on a copy, it
 * jumps without animation to the matching real page, so the loop looks endless. Call setup() once
 * after construction. It builds the pages and the optional indicator dots, sets the adapter,
 * starts the Handler-driven auto scroll, wires the attach, touch and page listeners, and selects
 * page 1. The autoScrolling flag guards the handler so only one scroll chain is posted at a time.
 */
package com.evtanix.android.component.firstpage.staticpage.zhongxin.banner;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evtanix.plat.android.R;

/**
 * 图片自动轮播
 * <br> 第一步：使用资源图来初始化页面， initPageViews（）
 * <br> 第二步：因为有轮播添加点的需要，所以需要先给指示点容器赋值，配置大小和间距， initDots（）
 * <br> 第三步：使用自定义适配器给viewPager添加子View， setAdapter（）
 */
public class AdViewPagerUtil {

    /**
     * 设置页面View的点击事件
     */
    public ItemClickListener itemClickListener;
    /**
     * 图片viewpager
     */
    public ViewPager viewPager;
    /**
     * 上下文
     */
    public Context context;
    /**
     * 是否被触摸
     */
    public boolean touching = true;
    /**
     * 最后一个滑动托的位置
     */
    public int lastPosition = 1;
    /**
     * 循环播放位置
     */
    public int loopPosition = 1;
    /**
     * 加载的指示点
     */
    public int dotIndex = 0;
    /**
     * 显示点的父容器
     */
    public LinearLayout dotContainer;
    /**
     * 间隔毫秒
     */
    public int intervalMillis = 5000;
    /**
     * 页数
     */
    public int pageCount = 0;
    /**
     * 设置页面View的选中事件
     */
    public PageChangeListener pageChangeListener;
    /**
     * 是否正在自动滑动
     */
    public boolean autoScrolling = false;
    /**
     * 指示点大小
     */
    public int dotSize = 8;
    /**
     * 指示点间隔
     */
    public int dotMargin = 4;
    /**
     * 适配器
     */
    public ImageViewPagerAdapter adapter;
    /**
     * 要展示的图片
     */
    public int[] imageResIds;
    /**
     * 图片页
     */
    public ImageView[] pageViews;
    /**
     * 指示点的预览图片
     */
    public ImageView[] dotViews;
    /**
     * 定时
     */
    public Handler handler = new Handler();
    /**
     * 自动滑动
     */
    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With no pages attached, the runnable does not repost itself, so the chain ends until
            // startAutoPlay posts it again.
            if (AdViewPagerUtil.this.viewPager.getChildCount() > 0) {
                // Reposting comes first, so the next tick is queued whatever setCurrentItem
                // triggers. stopAutoPlay cancels it by removing the callbacks.
                handler.postDelayed(this, intervalMillis);
                loopPosition++;
                // Example with three images, so pageCount is 5: loopPosition 3 becomes 4 and the
                // pager scrolls to the copy of the first image. A snap then moves it to 1, and
                // onPageSelected resets loopPosition to 1.
                AdViewPagerUtil.this.viewPager.setCurrentItem(loopPosition % pageCount, true);
            }

        }
    };

    /**
     * No dot container is given here, so initDots returns early and dotViews stays null.
     */
    public AdViewPagerUtil(Context context, ViewPager viewPager, int[] imageResIds) {
        this.context = context;
        this.viewPager = viewPager;
        this.imageResIds = imageResIds;
    }

    /**
     * dotMargin is stored here and used when the dots are laid out.
     */
    public AdViewPagerUtil(Context context, ViewPager viewPager, LinearLayout lp, int dotSize,
                           int dotMargin, int[] imageResIds) {
        this.context = context;
        this.viewPager = viewPager;
        this.dotContainer = lp;
        this.dotSize = dotSize;
        this.dotMargin = dotMargin;
        this.imageResIds = imageResIds;
    }

    /**
     * Must run only once, because each call posts another auto-scroll chain and adds another
     * attach listener.
     */
    public void setup() {
        initPageViews(imageResIds);
        initDots(imageResIds.length);
        adapter = new ImageViewPagerAdapter(context, pageViews);
        viewPager.setAdapter(adapter);
        // The limit equals the padded page count, so the pager keeps every page on either side of
        // the current one.
        viewPager.setOffscreenPageLimit(pageViews.length);// 预加载
        startAutoPlay(); // 开启自动轮播
        // Stops the handler when the pager leaves the window and restarts it on reattach. The
        // autoScrolling guard keeps this from doubling the chain started just above.
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startAutoPlay();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopAutoPlay();
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 手指按下
                    case MotionEvent.ACTION_MOVE:// 移动
                        // The flag is forced to true so that the guarded stopAutoPlay actually
                        // removes the callback, even if play was already stopped.
                        autoScrolling = true;
                        stopAutoPlay();
                        break;
                    // 结束
                    case MotionEvent.ACTION_UP: // 手指松开
                    case MotionEvent.ACTION_CANCEL:
                        // The flag is forced to false so that startAutoPlay posts again after the
                        // finger lifts.
                        autoScrolling = false;
                        startAutoPlay();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // 卡顿控制： 判断用户是否滑动
                if (touching) {
                    // Once a drag is released, a rest on the front copy moves to pageCount - 2,
                    // the real last image, and a rest on the end copy moves to 1. Example: with
                    // pageCount 5, position 4 jumps to 1.
                    if (state != ViewPager.SCROLL_STATE_DRAGGING && lastPosition == 0) { // 第一张
                        viewPager.setCurrentItem(pageCount - 2, false);
                    } else if (state != ViewPager.SCROLL_STATE_DRAGGING && lastPosition == pageCount - 1) { // 最后一张
                        viewPager.setCurrentItem(1, false);
                    }
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // 下面是防止放慢动作时，放开会出现跳动
                if (!touching) {
                    // This is the same snap for the case where touching is false. It fires only
                    // when the offset has almost reached 0, which means the page has truly settled
                    // on that position.
                    if (arg1 < 0.01) { // 放慢滑动时，要判断是不是真正的放手
                        if (arg0 == 0) {  // 第一张
                            viewPager.setCurrentItem(pageCount - 2, false);
                        } else if (arg0 == pageCount - 1) { // 最后一张
                            viewPager.setCurrentItem(1, false);
                        }
                    }

                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(arg0, arg1, arg2);
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                // The auto-scroll runnable continues counting from the page actually shown,
                // including pages the user swiped to.
                loopPosition = arg0;
                // 滑动点，防止滑动拖拽时卡顿
                if (lastPosition < arg0 && lastPosition != 0) { // 在第一张，向右拖拽除外
                    touching = true;
                } else if (lastPosition == pageCount - 1) {
                    // 比如，位于最后一张还向下可拖拽
                    touching = true;
                }
                // Moving backward, except when leaving the end copy, sets touching to false.
                if (lastPosition > arg0 && lastPosition != pageCount - 1) { // 在最后一张，向左拖拽
                    touching = false;
                } else if (lastPosition == 0) {
                    // 最左边，比如，位于最后一张还向下可拖拽
                    touching = false;
                }
                lastPosition = arg0;
                // 第一张，切换为后一张
                if (arg0 == 0) {
                    // The padded position is mapped to a 1-based real index. With pageCount 5,
                    // position 0 maps to 3, position 4 maps to 1 and position 2 stays 2.
                    dotIndex = pageCount - 2;
                } else if (arg0 == pageCount - 1) { // 最后一张，切换为第一张
                    dotIndex = 1;
                } else {
                    dotIndex = arg0;
                }
                // 设置点（没有指示点容器时不存在指示点）
                if (dotViews != null) {
                    for (int i = 0; i < dotViews.length; i++) {
                        // 指示点 -1， 因为在原始图片中有2个是无用的，用于防止卡屏
                        if (i == dotIndex - 1) {
                            // Dot i matches real index i + 1. For example, dotIndex 3 selects dot
                            // 2.
                            dotViews[i].setSelected(true);
                        } else {
                            dotViews[i].setSelected(false);
                        }
                    }
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(arg0);
                }
            }
        });
        // The listeners are already registered, so this first selection also sets lastPosition and
        // updates the dots.
        viewPager.setCurrentItem(1); // 设置为1，结合自定义适配器处理 mCurrentItem == 0 会卡屏 bug
    }

    /**
     * 数据初始化
     *
     * @param imagePaths 图片
     */
    private void initPageViews(int[] imagePaths) {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Example: images {a, b, c} give five pages, filled as [c, a, b, c, a].
        int len = imagePaths.length + 2; // 在前面和后面各增加一张，用于显示滑动
        pageViews = new ImageView[len];
        for (int i = 0; i < len; i++) {
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews[i] = iv;
        }
        // pageCount is set in bindPageImages to the padded length, so the modulo in the
        // auto-scroll runnable never divides by zero.
        bindPageImages(len, imagePaths);
    }

    /**
     * 绑定图片数据
     *
     * @param len        包装后的长度
     * @param imagePaths 原来的数组
     */
    private void bindPageImages(int len, int[] imagePaths) {
        // pageCount stays at least 2 even with no images. In that case the loading below is
        // skipped and the pages stay empty.
        this.pageCount = len;
        if (imagePaths.length > 0) {
            for (int i = 0; i < len; i++) {
                // Only the first len - 2 indexes map to real images. Image i goes to page i + 1.
                if (i < len - 2) {
                    Glide.with(context).load(imagePaths[i]).fitCenter().into(pageViews[i + 1]);

                    final int index = i;
                    pageViews[i + 1].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                // The listener receives the 0-based real image index, not the
                                // padded page position. The two copy pages have no click handler.
                                itemClickListener.onItemClick(pageViews[index + 1], index);
                            }
                        }
                    });
                }
            }
            // 包装图片数组
            Glide.with(context).load(imagePaths[imagePaths.length - 1]).fitCenter().into(pageViews[0]);
            // These copies let the wrap-around scroll show the right picture before the snap.
            Glide.with(context).load(imagePaths[0]).fitCenter().into(pageViews[len - 1]);
        }
    }

    /**
     * 初始化指示点
     *
     * @param len 长度
     */
    public void initDots(int len) {
        // Without a container no dots are built. onPageSelected checks dotViews for null for this
        // case.
        if (dotContainer == null) {
            return;
        }
        dotContainer.removeAllViews();
        // One LayoutParams object is shared by every dot. Size and margins are given in dp and
        // converted to pixels.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(dpToPx(context, dotSize), dpToPx(context, dotSize));
        mParams.setMargins(dpToPx(context, dotMargin), 0, dpToPx(context, dotMargin), 0);
        // There is one dot per real image, not per padded page.
        dotViews = new ImageView[len];
        ImageView iv;
        for (int i = 0; i < len; i++) {
            iv = new ImageView(context);
            iv.setLayoutParams(mParams);
            iv.setImageResource(R.drawable.dot_selector);
            // The first dot starts selected, matching the initial selection of page 1.
            if (i == 0) {
                iv.setSelected(true);
            } else {
                iv.setSelected(false);
            }
            dotViews[i] = iv;
            dotContainer.addView(iv);
        }
    }

    /**
     * 屏幕适配，像素密度
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return 像素点
     */
    public int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds to the nearest pixel before truncation. Example: 5 dp at density
        // 1.5 gives 7.5 + 0.5, which becomes 8.
        return (int) (dpValue * scale + 0.5f);
    }

    // ======================================
//          监听方法
//=======================================

    /**
     * 开启自动轮播
     */
    private void startAutoPlay() {
        // Posting happens only while the flag is false, so repeated calls from setup, attach and
        // touch-up never queue two runnables.
        if (!autoScrolling && viewPager != null) {
            handler.postDelayed(autoScrollRunnable, intervalMillis);
            autoScrolling = true;
        }
    }

    /**
     * 停止自动轮播
     */
    private void stopAutoPlay() {
        // Callbacks are removed only while the flag is true. The touch handler sets the flag first
        // to force this path.
        if (autoScrolling && viewPager != null) {
            handler.removeCallbacks(autoScrollRunnable);
            autoScrolling = false;
        }
    }

    /**
     * 设置页面View的选中事件
     *
     * @param pageChangeListener 页面切换监听
     */
    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * 设置页面View的点击事件
     *
     * @param listener 点击监听
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 点击视图接口
     */
    public interface ItemClickListener {
        /**
         * 点击事件
         *
         * @param view     视图
         * @param position pos
         */
        void onItemClick(View view, int position);
    }

    /**
     * 页面切换监听
     */
    public interface PageChangeListener {
        /**
         * 页面滚动
         *
         * @param arg0 参数
         * @param arg1 参数
         * @param arg2 参数
         */
        void onPageScrolled(int arg0, float arg1, int arg2);

        /**
         * 页面切换
         *
         * @param arg0 参数
         */
        void onPageSelected(int arg0);

        /**
         * 状态已切换
         *
         * @param arg0 参数
         */
        void onPageScrollStateChanged(int arg0);
    }

}
