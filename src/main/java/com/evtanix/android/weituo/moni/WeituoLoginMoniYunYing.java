/*
 * Shows a simulated-trading login panel with a rotating image banner in a ViewPager and a list of
 * entry rows below it. onForeground asks MncgConfigManager for config on a pool thread, and the
 * notifyConfigData callback sends two messages to mHandler, which rebuilds the banner and then the
 * entries on the handler's thread. Banner rotation comes from runnable, which reposts itself every
 * CYCLE_GAP ms through the pager; iteratorviews starts and stops it, and onBackground and new
 * config stop it. mImageViews is shared by buildViewpage, the adapter and the download paths.
 * onFinishInflate must run first, since it wires the pager, container, adapter and page index.
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.MoniYunyingItemView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.PageIndex;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppConstants;
import unnamed.ImageLoader.BitmapDownloadListener;
import unnamed.MncgConfigManager;
import unnamed.MncgConfigManager.BannerItem;
import unnamed.MncgConfigManager.ListConfigCallback;
import unnamed.MncgConfigManager.ProductItem;
import unnamed.MoniYunyingStruct;
import unnamed.RuntimeParam;
import unnamed.RzrqAccountUtil;
import unnamed.StatUtils;
import unnamed.ThreadPools;

public class WeituoLoginMoniYunYing extends LinearLayout implements Component, BitmapDownloadListener, ListConfigCallback {
    /**
     * Message codes for mHandler; notifyConfigData sends HANDLER_BUILD_VIEWPAGE before
     * HANDLER_BUILD_ENTRY.
     */
    public static final int HANDLER_BUILD_ENTRY = 2;
    public static final int HANDLER_BUILD_VIEWPAGE = 1;
    public static final int HANDLER_DOWNLOAD_VIEWPAGE = 3;
    public MyViewPageAdapter mAdapter;
    public int mCurrentIndex;
    public LinearLayout mEntryContainer;
    public ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
    public PageIndex mPageIndex = null;
    public ArrayList<BannerItem> mViewPageModelList;
    public ViewPager mViewPager;
    public ArrayList<ArrayList<ProductItem>> mYunyingEntryModelList;
    /**
     * Delay in milliseconds between banner page changes.
     */
    public static final int CYCLE_GAP = 6000;
    /**
     * Checked by runnable, so a tick already queued does nothing after onBackground.
     */
    public boolean isBackground = false;

    // Advances the banner pager and reschedules itself
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting, so rotation stays stopped until iteratorviews(true) posts
            // the runnable again.
            if(isBackground){
                return;
            }
            if (mViewPager != null && mAdapter != null) {

                // Example with 3 pages: lastIndex is 2, so the index goes 0, 1, 2 and then wraps
                // back to 0.
                int count = mAdapter.getCount();
                int lastIndex = count - 1;
                if (mCurrentIndex < lastIndex) {
                    // The index moves first: setCurrentItem calls onPageSelected at once, which
                    // also sets it.
                    ++mCurrentIndex;
                    mViewPager.setCurrentItem(mCurrentIndex);
                } else if (mCurrentIndex >= lastIndex) {
                    mViewPager.setCurrentItem(0);
                    mCurrentIndex = 0;
                }

                // Clearing any pending tick before reposting keeps rotations from stacking up and
                // speeding up the cycle.
                if (mViewPager.getHandler() != null) {
                    mViewPager.getHandler().removeCallbacks(WeituoLoginMoniYunYing.this.runnable);
                }

                mViewPager.postDelayed(WeituoLoginMoniYunYing.this.runnable, CYCLE_GAP);
            }
        }
    };

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the view;
     * config callbacks are funnelled through it.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message message) {
            switch(message.what) {
                case HANDLER_BUILD_VIEWPAGE:
                    // The old list is cleared even when the message carries no new list, so a null
                    // obj leaves an empty list and buildViewpage hides the banner.
                    if (mViewPageModelList != null) {
                        mViewPageModelList.clear();
                    }

                    if (message.obj != null) {
                        mViewPageModelList = (ArrayList<BannerItem>)message.obj;
                    }

                    // buildViewpage only appends, so the old image views must go first or stale
                    // banners would remain.
                    mImageViews.clear();
                    buildViewpage();
                    // The adapter reports POSITION_NONE for every page, so this re-creates all
                    // pages from the new mImageViews.
                    mAdapter.notifyDataSetChanged();
                    return;
                case HANDLER_BUILD_ENTRY:
                    // As with banners, a null obj leaves the cleared old list, and buildEntry then
                    // adds no rows.
                    if (mYunyingEntryModelList != null) {
                        mYunyingEntryModelList.clear();
                    }

                    if (message.obj != null) {
                        mYunyingEntryModelList = (ArrayList<ArrayList<ProductItem>>)message.obj;
                    }

                    buildEntry();
                    return;
                case HANDLER_DOWNLOAD_VIEWPAGE:
                    ImageView imageView = null;
                    String url = (String)message.obj;
                    // Looks for the image view whose tag, the banner image url, matches the
                    // downloaded url.
                    for (int i = 0; i < mImageViews.size(); i++) {
                        imageView = mImageViews.get(i);
                        String tag = (String)imageView.getTag();
                        if (tag != null && tag.equals(url)) {
                            break;
                        }
                    }

                    // Checks that the downloaded bitmap is now available before setting it on the
                    // view through its own tag.
                    Bitmap bitmap = RzrqAccountUtil.loadCachedBitmap(this, 3, RzrqAccountUtil.getImageCachePath(url), url, true);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        setImageViewBitmap(imageView);
                    }
                    return;
                default:
                    return;
            }
        }
    };

    public WeituoLoginMoniYunYing(Context context) {
        super(context);
    }

    public WeituoLoginMoniYunYing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the rows from scratch. It adds a leading separator only when there is no banner,
     * then each group's rows, with a separator between groups. For example, with a banner and
     * groups of 2 and 1 items, the result is row, row, separator, row. It relies on
     * mViewPageModelList already being updated, which the message order ensures.
     */
    private void buildEntry() {
        if (this.mEntryContainer != null && this.mEntryContainer.getChildCount() > 0) {
            this.mEntryContainer.removeAllViews();
        }

        if (this.mYunyingEntryModelList != null && this.mYunyingEntryModelList.size() != 0) {

            if (this.mViewPageModelList == null || this.mViewPageModelList.size() == 0) {
                View lineView = this.createLineView();
                this.mEntryContainer.addView(lineView);
            }
            for (int i = 0; i < this.mYunyingEntryModelList.size(); ++i) {
                ArrayList<ProductItem> entryGroup = this.mYunyingEntryModelList.get(i);
                for (int j = 0; j < entryGroup.size(); j++) {
                    View entryView = this.createEntryView(entryGroup.get(j));
                    this.mEntryContainer.addView(entryView);
                }
                if (i < this.mYunyingEntryModelList.size() - 1) {
                    View lineView = this.createLineView();
                    this.mEntryContainer.addView(lineView);
                }
            }

        }

    }

    /**
     * Inflates one entry row, applies theme colors, and fills text, icon and hot flag. It sets a
     * fixed height with full width (-1 is MATCH_PARENT) and attaches the jump model used when the
     * row is tapped.
     */
    private View createEntryView(final ProductItem entryModel) {
        final MoniYunyingItemView view = (MoniYunyingItemView) LayoutInflater.from(getContext()).
                inflate(R.layout.view_moni_operating_item, null);

        TextView title = (TextView) view.findViewById(R.id.title_text);
        TextView subTitle = (TextView) view.findViewById(R.id.subtitle_text);
        initEntryTheme(view);
        title.setText(entryModel.title);
        subTitle.setText(entryModel.subTitle);

        view.setIconImage(entryModel.icon);
        view.setHotImage(entryModel.flagIcon);

        int height = this.getResources().getDimensionPixelSize(R.dimen.weituo_firstpage_horizontal_menu_height);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        view.setJumpModel(toJumpItem(entryModel));
        return view;
    }

    /**
     * 运营入口配置项转为入口跳转模型：分组作为统计类别，jump_url 为网页地址，gphone_protocol 为原生页面id
     */
    private MoniYunyingStruct.Item toJumpItem(ProductItem entryModel) {
        MoniYunyingStruct.Item item = new MoniYunyingStruct.Item();
        item.id = entryModel.id;
        item.category = entryModel.groupId;
        item.title = entryModel.title;
        item.url = entryModel.jumpUrl;
        item.jumpType = entryModel.jumpType;
        item.frameId = entryModel.gphoneProtocol;
        return item;
    }

    /**
     * The tag stores the banner image url. setImageViewBitmap and the HANDLER_DOWNLOAD_VIEWPAGE
     * lookup use it to tie a view to its image. A null model yields null, which buildViewpage
     * skips.
     */
    private ImageView createImageView(final BannerItem viewPageModel) {
        if (viewPageModel == null) {
            return null;
        }
        ImageView imgView = new ImageView(this.getContext());
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setTag(viewPageModel.image);
        imgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // open the banner link in the browser page
                if (!TextUtils.isEmpty(viewPageModel.url)) {
                    // The event name is built from the banner id, so id 7 logs "g_moni.banner_7".
                    StatUtils.logCurrentPageEvent(
                            String.format("g_moni.banner_%s", viewPageModel.id));

                    String url = viewPageModel.url;
                    String title = viewPageModel.title;
                    // Opens the shared browser frame through the middleware, passing a browser
                    // entity built from the banner title and url.
                    EQAction action = new EQGotoFrameAction(1,
                            2804);
                    action.setParam(new EQGotoParam(19,
                            CommonBrowserLayout.createCommonBrowserEnity(title, url)));
                    MiddlewareProxy.executorAction(action);

                }
            }
        });
        return imgView;
    }

    /**
     * Builds a separator row; its background and both inner lines all start in global_bg.
     */
    private View createLineView() {
        View v = LayoutInflater.from(this.getContext()).inflate(R.layout.page_weituo_login_moni_yunying_split, null);
        int color = ThemeManager.getColor(this.getContext(), R.color.global_bg);
        v.setBackgroundColor(color);
        int color2 = ThemeManager.getColor(this.getContext(), R.color.global_bg);
        View line;
        line = v.findViewById(R.id.line);
        line.setBackgroundColor(color2);
        line = v.findViewById(R.id.line_split);
        line.setBackgroundColor(color2);
        return v;
    }

    /**
     * Lazily creates the page index if needed, then draws it in this view's canvas. X is the
     * scroll position shifted 20 dp left. Y is 87% of the pager height, so a 200 px pager gives
     * 174, or 30% of this view's height when there is no pager. The second translate restores the
     * canvas so later drawing is not offset.
     */
    private void drawPageIndex(Canvas canvas) {
        if (this.mPageIndex == null) {
            this.mPageIndex = new PageIndex(this.getContext());
        }
        int X = (int) (this.getScrollX() - 20.0F * AppConstants.density);

        int Y = 0;
        if (this.mViewPager != null) {
            Y = (int) ((double) this.mViewPager.getHeight() * 0.87D);
        } else {
            Y = (int) ((double) this.getHeight() * 0.3D);
        }
        canvas.translate((float) X, (float) Y);
        this.mPageIndex.draw(canvas);
        canvas.translate(-X, -Y);
    }

    /**
     * Every lookup is null-checked, so this also works on separator rows. When initTheme reaches a
     * separator, its line_split is recolored to list_divide_color, not the global_bg it got in
     * createLineView.
     */
    private void initEntryTheme(View itemView){
        int itemBackground = ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_menu_item_seletor);
        View rootView;
        rootView = itemView.findViewById(R.id.moni_operating_layout);
        View line = itemView.findViewById(R.id.line);
        View botLine = itemView.findViewById(R.id.bottom_line);
        TextView title = (TextView) itemView.findViewById(R.id.title_text);
        TextView subtitle = (TextView) itemView.findViewById(R.id.subtitle_text);
        View v = itemView.findViewById(R.id.line_split);
        if (v != null) {
            v.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.list_divide_color));
        }
        if (line != null) {
            line.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.global_bg));
        }
        if (rootView != null) {
            rootView.setBackgroundResource(itemBackground);
        }
        if (botLine != null) {
            botLine.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.list_divide_color));
        }
        if (title != null) {
            title.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));
        }
        if (subtitle != null) {
            subtitle.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.moni_yunying_subtitle));
        }
    }
    /**
     * Reapplies theme colors to every child of the entry container, separators included.
     */
    private void initTheme() {
        if (mEntryContainer != null){
            for(int i = 0; i < mEntryContainer.getChildCount(); ++i){
                View child = mEntryContainer.getChildAt(i);
                initEntryTheme(child);
            }
        }
    }
    /**
     * Loads config off the UI thread. The manager reports back through notifyConfigData, which
     * hops to mHandler before touching views.
     */
    private void requestYunying() {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MncgConfigManager.getInstance().loadYunyinConfig(WeituoLoginMoniYunYing.this);
            }
        });
    }

    /**
     * Loads the cached bitmap for the url in the view's tag. If no usable bitmap comes back, the
     * view is left as it is.
     */
    private void setImageViewBitmap(ImageView imageView) {
        if (imageView != null && imageView.getTag() != null && imageView.getTag() instanceof String) {
            String url = (String) imageView.getTag();
            Bitmap bitmap = RzrqAccountUtil.loadCachedBitmap(this.mHandler, 3, RzrqAccountUtil.getImageCachePath(url), url, true);
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Hides the banner when there is no config. Otherwise it makes one image view per banner, sets
     * the page count on the index, and starts rotation.
     */
    public void buildViewpage() {
        if (this.mViewPageModelList == null || this.mViewPageModelList.size() == 0) {
            mPageIndex.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            return;
        }

        if (mPageIndex != null) {
            mPageIndex.setVisibility(View.VISIBLE);
            mPageIndex.setCount(this.mViewPageModelList.size());
        }
        mViewPager.setVisibility(View.VISIBLE);
        // Drops the pager's current page views before the adapter re-creates them from the new
        // list.
        mViewPager.removeAllViews();
        mPageIndex.setVisibility(0);
        for (int i = 0; i < this.mViewPageModelList.size(); ++i) {
            ImageView imageView = this.createImageView(this.mViewPageModelList.get(i));
            if (imageView != null) {
                this.setImageViewBitmap(imageView);
                this.mImageViews.add(imageView);
            }
        }
        if (this.mImageViews == null || this.mImageViews.size() == 0) {
            mViewPager.setVisibility(View.GONE);
        } else {
            // Banner order is randomized on every build, so page order differs from config order
            // and changes after each rebuild.
            Collections.shuffle(this.mImageViews);
        }

        this.iteratorviews(true);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The page index is drawn after the children, so it sits on top of the banner images.
        super.dispatchDraw(canvas);
        this.drawPageIndex(canvas);
    }

    /**
     * Does nothing until the pager is attached and has a handler. Starting needs more than one
     * image, so a single banner never rotates. Stopping always removes the pending tick.
     */
    public void iteratorviews(boolean start) {
        if (this.mViewPager != null && this.mViewPager.getHandler() != null) {

            if (start) {
                if (this.mImageViews != null && this.mImageViews.size() > 1) {
                    this.mViewPager.getHandler().removeCallbacks(this.runnable);
                    this.mViewPager.getHandler().postDelayed(this.runnable, CYCLE_GAP);
                }
            } else {
                this.mViewPager.getHandler().removeCallbacks(this.runnable);
            }
        }
    }

    @Override
    public void notifyConfigData(ArrayList<BannerItem> pageModels, ArrayList<ArrayList<ProductItem>> entryModels) {
        // Stops rotation so no tick runs against the list while it is being replaced;
        // buildViewpage restarts it.
        this.iteratorviews(false);
        Message pageMessage = Message.obtain();
        pageMessage.what = HANDLER_BUILD_VIEWPAGE;
        pageMessage.obj = pageModels;
        // The banner message goes first, so buildEntry sees the new banner list when it decides on
        // the leading separator.
        this.mHandler.sendMessage(pageMessage);
        Message entryMessage = Message.obtain();
        entryMessage.what = HANDLER_BUILD_ENTRY;
        entryMessage.obj = entryModels;
        this.mHandler.sendMessage(entryMessage);
    }

    public int OnNotifyProcess(String s) {
        return 0;
    }

    public void lock() {
    }

    public void onActivity() {
    }

    /**
     * Sets the flag first so a tick already running or queued also gives up.
     */
    public void onBackground() {
        isBackground = true;
        this.iteratorviews(false);
    }

    /**
     * The callback may come off the UI thread, so the rebuild is posted. Each completed download
     * rebuilds and reshuffles all banners.
     */
    public void onBitmapDownloadComplete() {
        this.post(new Runnable() {
            public void run() {
                mImageViews.clear();
                buildViewpage();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The pager id is taken from a different R class than the other resources.
        mViewPager = (ViewPager) this.findViewById(com.evtanix.zzyq.R.id.viewpager);
        mEntryContainer = (LinearLayout) this.findViewById(R.id.enrtycontrain);
        mAdapter = new MyViewPageAdapter();
        mViewPager.setAdapter(mAdapter);
        mPageIndex = new PageIndex(this.getContext());
        mPageIndex.setPosition(3);
        mPageIndex.setCurrentColor(Color.RED);
        mPageIndex.setDefaultColor(Color.GRAY);
        mPageIndex.setType(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps mCurrentIndex in step with manual swipes so automatic rotation continues from
            // the page the user chose.
            public void onPageSelected(int position) {
                mPageIndex.setCurrentIndex(position);
                mCurrentIndex = position;
                // The index is painted in dispatchDraw, so the whole view must redraw to show the
                // new page.
                invalidate();
            }
        });
        this.initTheme();
    }

    /**
     * Clears the background flag, restarts rotation and reapplies the theme. It then hides the
     * whole panel and skips the config request when the user info is temporary.
     */
    public void onForeground() {
        isBackground = false;
        this.iteratorviews(true);
        this.initTheme();
        if (MiddlewareProxy.isUserInfoTemp()) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }

        if(!MiddlewareProxy.isUserInfoTemp()){
            requestYunying();
        }

    }

    public void onPageFinishInflate(HXUIController controller) {
    }

    /**
     * Clears the entry rows and the shared bitmap cache.
     */
    public void onRemove() {
        if (this.mEntryContainer != null) {
            this.mEntryContainer.removeAllViews();
        }
        RzrqAccountUtil.clearBitmapCache();
    }

    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    public void unlock() {
    }

    /**
     * Pages come straight from mImageViews, so this adapter must not be notified until that list
     * is rebuilt.
     */
    public class MyViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return (mImageViews == null) ? 0 : mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page,
            // not keep old ones.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (null != object && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns null for a position beyond mImageViews, for example when a late call arrives
            // after the list shrank.
            if ( mImageViews != null && mImageViews.size() > position) {
                container.addView(mImageViews.get(position));
                return mImageViews.get(position);
            }
            return null;
        }
    }

}
