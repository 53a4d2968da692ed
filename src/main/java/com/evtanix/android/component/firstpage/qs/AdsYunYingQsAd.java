/*
 * Shows a rotating banner of operations ads as a first-page node. Ad lists arrive as JSON, either
 * from the node's cached data in requestCache or from the ad manager callback onAdsListReceive.
 * parseItems turns that JSON into AdItem objects, the raw JSON is written to a cache file (or the
 * file is deleted when nothing parses), and the result goes on through notifyNodeDataArrive.
 * onContentUpdate takes an item list and builds one clickable ImageView per item that has a
 * bitmap; the inner PagerAdapter serves these views to a ViewPager, and dispatchDraw paints a
 * PageIndex strip over them. A Runnable on the inherited handler advances the pager every
 * CYCLE_GAP milliseconds while isBackground is false, and onFinishInflate must run first because
 * it creates the pager, adapter and indicator.
 */
package com.evtanix.android.component.firstpage.qs;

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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.PageIndex;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.ActionStatistics;
import unnamed.AppInstallUtil;
import unnamed.FirstpageNodeEntity;
import unnamed.FunctionSwitchManager;
import unnamed.HtmlJumpHandler;
import unnamed.ImageLoader;
import unnamed.Logger2;
import unnamed.NodeDataCallback;
import unnamed.StatisticsUtil;
import unnamed.YunYingAdListener;

/**
 * 运营广告
 */
public class AdsYunYingQsAd extends AbsFirstpageNodeQs implements View.OnClickListener,
HxAdManager.OnAdsListReceiverListener, ImageLoader.BitmapDownloadListener {
    
    public ViewPager mViewPager = null;
    public PageIndex mPageIndex = null;
    public EntryListViewPageAdapter mEntryListViewPageAdapter = null;//在onFinishInflate中初始化
    public ArrayList<ImageView> mViews = null;//在onContentUpdate中初始化
    /**
     * The list last passed to onContentUpdate; buildDisplay reads it to build mViews.
     */
    public ArrayList<AdItem> mItems = null;
    /**
     * Set only by onPageSelected; the rotation runnable reads it to choose the next page.
     */
    public int mCurrentIndex = 0;
    /**
     * isBackground starts true, so no rotation is scheduled until onForeground clears it.
     * pageIndexShowInCenter is read from a resource in onFinishInflate and picks both the
     * indicator position and its x offset.
     */
    public boolean isBackground=true,pageIndexShowInCenter;
    /**
     * Read from a function switch in onFinishInflate; the value 10000 selects full-screen-width
     * sizing in getMyWidth and getHXAdBitmapDrawable.
     */
    public int mFirstpageNaviType;
    /**
     * FIRST_POS_MODE drops the node's top margin and resets the pager's layout params (see
     * setAdShowMode).
     */
    public int adShowMode = AdsYunYingQsAd.NORMAL_MODE;
    /**
     * The tallest pager height applied so far; setViewPagerLayout only grows the pager past it.
     * onRemove resets it to 0.
     */
    public int mVpHeight =0;
    public int width,height;
    /**
     * Told about each new, larger pager height before the pager is resized.
     */
    public YunYingAdListener yunYingAdListener;
    public static final String KEY_OPENTYPE = "isOpenInnerWebView";//是否支持webview打开
    public static final String KEY_TITLE = "title";//广告标题
    public static final String KEY_IMGURL = "imgurl";
    public static final String KEY_JUMPURL = "jumpurl";
    public static final String KEY_IMGNAME = "iconname";
    public static final String KEY_VERSION = "versioncode";
    public static final String KEY_VERSION_TIP = "versiontip";
    /**
     * Prepended to an item's iconName to find a bundled drawable resource by name.
     */
    public static final String ITEM_ICON_PREFIX = "adsyunying_";
    public static final String CACHE_FILENAME="adsyunying.txt";//缓存的文件名
    
    /**
     * Parsed in requestCache. While it is non-empty, onContentUpdate ignores null updates, so the
     * banner already shown stays.
     */
    public ArrayList<AdItem> items;
    public static final int PAGE_INDEX_TYPE_OVAL = 1;
    public static final int NORMAL_MODE = 1;
    public static final int FIRST_POS_MODE = 0;
    /**
     * Delay in milliseconds between automatic page turns, so 6000 means one turn every six
     * seconds.
     */
    public static final int CYCLE_GAP = 6000;
    /**
     * One ad parsed from JSON. title defaults to the operations label and openInnerWebView
     * defaults to true, so an ad without the flag opens in the in-app web view. key is the JSON
     * object key, or empty for the array format.
     */
    public class AdItem{
        public String imgUrl;
        public String jumpUrl;
        public String iconName;
        public String key;
        public String versionCode;
        public String title= "运营";
        public String versionTip;
        public boolean openInnerWebView = true;
    }
    
    public AdsYunYingQsAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Drops each view's bitmap but keeps the views, so setBitmaps can fill them again when the
     * node returns to the foreground.
     */
    private void recycleImageRes() {
        if (mViews != null && mViews.size() > 0) {
            for (ImageView view : mViews) {
                view.setImageBitmap(null);
            }
            
        }
    }
    
    /**
     * Rebuilds all pages after a theme change so the theme transform is applied again. It does
     * nothing when no pages exist, which leaves a hidden node hidden.
     */
    private void changeBackground() {
        if (mViews != null && mViews.size() > 0) {
            mViews.clear();
            buildDisplay();
            mEntryListViewPageAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Appends to mViews, so callers must create and clear mViews first; onContentUpdate,
     * changeBackground and onBitmapDownloadComplete all do. Items without a bitmap get no view, so
     * positions in mViews can differ from mItems. Each view's tag therefore carries its own item
     * for onClick and setBitmaps.
     */
    public void buildDisplay() {
        Logger2.log("AM_ADS", "AdsYunYing  buildDisplay mItems.size= "+(mItems!=null?mItems.size():null));
        if (mItems == null || mItems.size() == 0) {
            return;
        }
        // The indicator is counted after the loop, from the views the pager actually shows.
        for (int i = 0; i < mItems.size(); i++) {
            AdItem item = mItems.get(i);
            // Passes this as the download listener; when a download completes,
            // onBitmapDownloadComplete rebuilds every page.
            Bitmap countryAdBitmap  = ImageLoader
                    .getInstance().getBitmap(getContext(), item.imgUrl, this, true);
            if(countryAdBitmap ==null){
                if(!TextUtils.isEmpty(item.iconName)){
                    // The fallback drawable name is the prefix plus iconName; an iconName of "x1"
                    // looks up the drawable "adsyunying_x1".
                    countryAdBitmap = BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(), getIconResId(item.iconName));
                }
            }
            if (countryAdBitmap != null) {
                // The theme transform runs before scaling, so the size of the transformed bitmap
                // decides the page size.
                countryAdBitmap = ThemeManager.getTransformedBitmap(countryAdBitmap);
                ImageView view = new ImageView(getContext());
                int myWidth = getMyWidth();
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setImageDrawable(getHXAdBitmapDrawable(myWidth, countryAdBitmap));
                view.setTag(item);
                view.setOnClickListener(this);
                mViews.add(view);
            }
        }
        mPageIndex.setCount(mViews.size());
        // When no item produced a view, the whole node is hidden.
        if (mViews == null || mViews.size() == 0) {
            //全都没有图片时隐藏该节点
            createDefaultView();
        }
        // iteratorviews schedules rotation only when more than one page exists and the node is in
        // the foreground.
        iteratorviews(true);
    }
    
    /**
     * Also called at the end of onFinishInflate, so the node stays hidden until content arrives.
     */
    public void createDefaultView() {
        setVisibility(View.GONE);
    }
    
    @Override
    public void dispatchDraw(Canvas canvas) {
        // The indicator is drawn after the children so it paints on top of the pager.
        super.dispatchDraw(canvas);
        drawPageIndex(canvas);
    }
    
    /**
     * With run true, it removes any pending callback before posting, so only one rotation callback
     * is ever queued. With run false, it cancels rotation. Both branches need the pager and the
     * inherited handler, and nothing happens while isBackground is true.
     */
    public void iteratorviews(boolean run) {
        if (isBackground) {
            return;
        }
        if(mViewPager!=null&&handler!=null) {
            if (run) {
                if(mViews!=null&&mViews.size()>1){
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, CYCLE_GAP);
                }
            } else {
                handler.removeCallbacks(runnable);
            }
        }
        
    }
    /**
     * Must run after onFinishInflate because it reads mViewPager. New LinearLayout params keep
     * only the height, so any margins set by setViewParam are lost in FIRST_POS_MODE.
     */
    public void setAdShowMode(int mode){
        adShowMode =mode;
        if(adShowMode == FIRST_POS_MODE ){
            int viewPagerHeight =  mViewPager.getLayoutParams().height;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewPagerHeight);
            mViewPager.setLayoutParams(params);
        }
    }

    @Override
    public int getNodeTopMargin() {
        if(adShowMode ==FIRST_POS_MODE ){
            return 0;
        }else {
            return getResources().getDimensionPixelOffset(R.dimen.dp_5);
        }
    }
    
    /**
     * Moves to the next page, wrapping at the end. With three pages and mCurrentIndex 2, lastIndex
     * is 2, so it goes back to page 0. It reposts itself each time and stops once isBackground is
     * true, because it then returns before reposting.
     */
    public Runnable runnable = new Runnable(){
        public void run(){
            if (isBackground) {
                return;
            }
            if (mViewPager != null && mEntryListViewPageAdapter != null) {
                int currentIndex = mCurrentIndex;
                int lastIndex = mEntryListViewPageAdapter.getCount() - 1;
                if (currentIndex < lastIndex) {
                    mViewPager.setCurrentItem(currentIndex + 1);
                } else if (currentIndex >= lastIndex) {
                    mViewPager.setCurrentItem(0);
                }
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, CYCLE_GAP);
                }
            }
        }
    };
    
    
    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }
    
    @Override
    public void onContentUpdate(Object object) {
        if(items!=null&&items.size()>0&&object == null ){
            return ;
        }
        if (object instanceof ArrayList) {
            setVisibility(View.VISIBLE);
            if (mViews == null) {
                mViews = new ArrayList<ImageView>();
            }
            mItems = (ArrayList<AdItem>) object;
            // Must clear the old pages because buildDisplay appends to mViews.
            mViews.clear();
            buildDisplay();
            // getItemPosition returns POSITION_NONE, so this recreates every page instead of
            // keeping stale ones.
            mEntryListViewPageAdapter.notifyDataSetChanged();
        } else {
            setVisibility(View.GONE);
        }
    }
    
    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        changeBackground();;
    }
    
    @Override
    public void onForeground() {
        if (handler != null) {
            handler.removeCallbacks(mRecycleImageResRunable);
        }
        isBackground = false;
        setBitmaps();
        iteratorviews(true);
        if (mViewPager != null && mEntryListViewPageAdapter != null) {
            mEntryListViewPageAdapter.notifyDataSetChanged();
        }
        
    }
    @Override
    public void onBackground() {
        isBackground = true;
        iteratorviews(false);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    /**
     * Serves the ImageViews in mViews directly as page objects, which is why isViewFromObject
     * compares by identity.
     */
    public class EntryListViewPageAdapter extends PagerAdapter {
        
        @Override
        public int getCount() {
            return mViews == null ? 0 : mViews.size();
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns null for a position past the end of mViews, for example after the list
            // shrank.
            if (mViews == null || mViews.size() <= position) {
                return null;
            }
            container.addView(mViews.get(position));
            return mViews.get(position);
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof View) {
                container.removeView((View) object);
            }
        }
        
        /* 
         * 返回POSITION_NONE, 使调用notifyDataSetChanged时刷新视图
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
    
    @Override
    public void requestWeb(FirstpageNodeEntity nodeEntity, NodeDataCallback dataCallback) {
        if (handler != null) {
            handler.removeCallbacks(mRecycleImageResRunable);
        }
    }
    
    @Override
    public void requestCache(FirstpageNodeEntity nodeEntity, NodeDataCallback dataCallback) {
        if (nodeEntity == null) {
            dataCallback.notifyNodeDataArrive(null);
            return ;
        }
        if(nodeEntity.data!=null&&!nodeEntity.data.equals("")){
        	items = parseItems(nodeEntity.data);
            if(items!=null&&items.size()>0) {
                // The cache holds the raw JSON text at cacheDir/firstpage/adsyunying.txt, not the
                // parsed list.
                File cacheFile = new File(getContext().getCacheDir().getAbsolutePath()
                        +File.separator+"firstpage"+File.separator+CACHE_FILENAME);
                FileUtils.createFile(cacheFile);
                FileUtils.writeString(cacheFile, nodeEntity.data);
                dataCallback.notifyNodeDataArrive(items);
            } else {//重置为空时，清空本地缓存
                File cacheFile = new File(getContext().getCacheDir().getAbsolutePath()
                        +File.separator+"firstpage"+File.separator+CACHE_FILENAME);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                dataCallback.notifyNodeDataArrive(null);
            }
        } 
    }
    
    public boolean isFistpageNaviTongLan() {
        return mFirstpageNaviType == 10000;
    }
    
    /**
     * Scales the bitmap proportionally to the target width. With myWidth 1080, a 540x200 bitmap is
     * scaled by 2.0 to 1080x400. In full-width navigation mode it uses getMyWidth and ignores
     * myWidth, and it always resizes the pager. Otherwise, corners are rounded only when the
     * bitmap was rescaled and neither no-margin flag is set, and the pager is resized only when
     * the adjust switch is on.
     */
    public Drawable getHXAdBitmapDrawable(int myWidth, Bitmap bitmap) {
        if (isFistpageNaviTongLan()) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float tWidth = getMyWidth() * 1.0f / (bitmapWidth * 1.0f);
            Matrix matrix = new Matrix();
            matrix.postScale(tWidth, tWidth);
            bitmap = Bitmap.createBitmap(bitmap,
                    0,
                    0,
                    bitmapWidth,
                    bitmapHeight,
                    matrix,
                    true);
            // setViewPagerLayout only grows the pager, so the tallest ad decides the height.
            setViewPagerLayout(bitmap.getHeight());
            return new BitmapDrawable(getResources(), bitmap);
        }
        
        if (myWidth != bitmap.getWidth()) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float tWidth = (float) myWidth / bitmapWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(tWidth, tWidth);
            bitmap = Bitmap.createBitmap(bitmap,
                    0,
                    0,
                    bitmapWidth,
                    bitmapHeight,
                    matrix,
                    true);
            if (!mFirstPageNodeNoMarginType && !mFirstPageNodeNoMargin) {
                bitmap = toRoundCorner(bitmap,12);// 单列时，添加圆角
            }
            if(isFirstPageNaviAdjustToAds()){
                setViewPagerLayout(bitmap.getHeight());
            }
            return new BitmapDrawable(getResources(), bitmap);
        } else {
            if(isFirstPageNaviAdjustToAds()){
                setViewPagerLayout(bitmap.getHeight());
            }
            return new BitmapDrawable(getResources(), bitmap);
        }
    }
    private boolean isFirstPageNaviAdjustToAds(){
        // True only when the function switch value equals 10000; the default of 0 leaves the pager
        // height unchanged.
        return MiddlewareProxy.getFunctionManager().getFunctionValue("is_firstpage_navi_adjust_to_ads",0)==10000;
    }
    public void showFloatingNode(boolean show) {
        
    }
    
    /**
    * 获得圆角图片的方法
    * 
    * */
    public static Bitmap toRoundCorner(Bitmap bitmap ,int pixels) {  
        Bitmap output = Bitmap.createBitmap(bitmap .getWidth(), bitmap  
                .getHeight(), Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(output);  
        
        final int color = 0xff424242;  
        final Paint paint = new Paint();  
        final Rect rect = new Rect(0, 0, bitmap .getWidth(), bitmap.getHeight());  
        final RectF rectF = new RectF(rect);  
        final float roundPx = pixels;  
        
        paint.setAntiAlias(true);  
        canvas.drawARGB(0, 0, 0, 0);  
        paint.setColor(color);  
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
 
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(bitmap, rect, rect, paint);  
        bitmap.recycle();  
        return output;  
    }
    
    @Override
    public void onClick(View v) {
        AdItem item = (AdItem) v.getTag();
        if (item.jumpUrl == null || "".equals((item.jumpUrl))) {
            return;
        }
        StatisticsUtil.reportJumpUri(getContext(), item.jumpUrl);
        if (!isVersionSupport(item.versionCode)) {
            showNotSupportDialog(item.versionTip);
            return;
        }
        if (handleJumpRouter(item.jumpUrl)) {
            return;
        }
        if (isJumpOnlySupportRouter()) {
            return;
        }
        if (handleJumpActionSdk(item.jumpUrl)) {
            return;
        }
       
        // Casts the context to Activity, so this view must live in an Activity. An empty title
        // falls back to the string resource.
        if(item.openInnerWebView){
            new HxURLIntent().urlLoading(null, 
                    item.jumpUrl, null, null,
                    (Activity)getContext(), null, true,
                    TextUtils.isEmpty(item.title)
                    ? getResources().getString(R.string.ad_yunying_title)
                            :item.title);
        }else{
            AppInstallUtil.openUrl(item.jumpUrl);
        }
    }


    /**
     * Position is 1 when centered and 3 otherwise. Type defaults to 2; the switch value 10000
     * selects type 1 and the value 1 selects type 3. The custom_ads_indicator_bg string must hold
     * an integer, because parseInt throws otherwise; the value 1 swaps in the alternate colors.
     */
    public PageIndex initPageIndex() {
        PageIndex pageIndex = new PageIndex(getContext());
        int pageIndexPosition = pageIndexShowInCenter ? 1 : 3;
            pageIndex.setPosition(pageIndexPosition);
            pageIndex.setCurrentColor(getResources().getColor(R.color.page_index_focus_color_ad));
            pageIndex.setDefaultColor(getResources().getColor(R.color.page_index_default_color_ad));
            pageIndex.setType(2);
            int fun_indicator_usrect = MiddlewareProxy.getFunctionManager().getFunctionValue("ad_indicator_use_rect", 0);
            if (fun_indicator_usrect == 10000) {
                pageIndex.setType(1);
            }else if(fun_indicator_usrect ==1){
                pageIndex.setType(3);
            }
            
            boolean customIndicatorBg = Integer.parseInt(getResources().getString(R.string.custom_ads_indicator_bg)) == 1;
            if (customIndicatorBg) {
                pageIndex.setCurrentColor(getResources().getColor(R.color.ads_tab_indicator_sel_color));
                pageIndex.setDefaultColor(getResources().getColor(R.color.ads_tab_indicator_unsel_color));
            }
            
            return pageIndex;
        }
        
        /**
         * Creates a plain PageIndex if none exists yet. It translates back after drawing so later
         * drawing on the canvas is not shifted.
         */
        public void drawPageIndex(Canvas canvas) {
            if (mPageIndex == null) {
                mPageIndex = new PageIndex(getContext());
            }
            int x = getPageIndexX();
            int y = getPageIndexY();
            canvas.translate(x, y);
            mPageIndex.draw(canvas);
            canvas.translate(-x, -y);
        }
        public int getPageIndexX() {
            // When not centered, this is the scroll x minus 10 dp; at density 3 and no scroll, x
            // is -30.
            return pageIndexShowInCenter ? 0 : (int) (getScrollX() - 10 * AppConstants.density);
        }
        public int getPageIndexY() {
            // Places the indicator at 90% of the node height; a 400 px node gives y = 360.
            int y = (int) (getHeight() *0.9);
            return y;
        }
        /**
         * Screen width minus both side margins (unless there is no margin) and the padding. For
         * example, 1080 - 2*30 - 0 - 0 = 1020. In navigation type 10000 it is the full screen
         * width.
         */
        public int getMyWidth() {
            if (mFirstpageNaviType == 10000) {
                return  getResources().getDisplayMetrics().widthPixels;
            }
            return getResources().getDisplayMetrics().widthPixels
                    - (mFirstPageNodeNoMargin ? 0 : getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_margin_side) * 2)
                    - getPaddingLeft()
                    - getPaddingRight();
        }
        /**
         * Refills the bitmaps of existing views after a recycle. Unlike buildDisplay, it never
         * adds or removes pages, and it skips recycled bitmaps.
         */
        public void setBitmaps() {
            if (mItems == null || mViews == null) {
                return;
            }
            for (int i = 0; i < mViews.size(); i++) {
                ImageView view = mViews.get(i);
                if (view == null) {
                    continue;
                }
                AdItem item = (AdItem) view.getTag();
                Bitmap countryAdBitmap  = ImageLoader.getInstance().getBitmap(getContext(), item.imgUrl, this, true);
                if(countryAdBitmap ==null){
                    if(!TextUtils.isEmpty(item.iconName)){
                        countryAdBitmap = BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(), getIconResId(item.iconName));
                    }
                }
                if (countryAdBitmap != null) {
                    if (!countryAdBitmap.isRecycled()) {
                        countryAdBitmap = ThemeManager.getTransformedBitmap(countryAdBitmap);
                        int myWidth = getMyWidth();
                        view.setImageDrawable(getHXAdBitmapDrawable(myWidth, countryAdBitmap));
                    }
                }
            }
        }

        /**
         * Skips the recycle when the current activity is a Hexin whose isCanShowDlg returns false.
         */
        public Runnable mRecycleImageResRunable = new Runnable() {
            
            @Override
            public void run() {
                if (MiddlewareProxy.getActivity() != null
                        && MiddlewareProxy.getActivity() instanceof Hexin
                        && !((Hexin) (MiddlewareProxy.getActivity())).isCanShowDlg()) {
                    return;
                }
                recycleImageRes();
            }
        };
        
        /**
         * Returns true only for component jump actions whose web id appears in the resource filter
         * array, after handing the URL to the SDK jump.
         */
        public boolean handleJumpActionSdk(String jumpUri) {
            if (HxURLIntent.isComponentJumpAction(jumpUri)) {
                String webid = HtmlJumpHandler.findWebId(jumpUri);
                String[] allSdkJumpWebid = getResources().getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);
                for (String id : allSdkJumpWebid) {
                    if (id.equals(webid)) {
                        ActionStatistics.jumpSdkWithUrl(webid, jumpUri);
                        return true;
                    }
                }
            }
            return false;
        }
        
        /**
         * Returns null for empty input or when the ads_yunying_flag resource is "0". When the
         * is_need_kaiping_ads switch (default 10000) equals 10000, it first tries the keyed-object
         * format from HxAdManager and returns that list, even an empty one, whenever that call
         * yields an object.
         */
        private ArrayList<AdItem> parseItems(String result) {
            if (result == null || "".equals(result)) {
                return null;
            }
            if(getResources().getString(R.string.ads_yunying_flag).equals("0")) {
                return null;
            }
            ArrayList<AdItem> itemsTexts = new ArrayList<AdItem>();
            AdItem item = null;
            if(10000 == MiddlewareProxy.getFunctionManager()
                    .getFunctionValue("is_need_kaiping_ads", 10000)){
                try {
                    JSONObject jsonobject=HxAdManager.parseYunyingAdListData(result);
                    if(jsonobject!=null){
                        Iterator<String> iterator = jsonobject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            JSONObject jsonObject = jsonobject.getJSONObject(key);
                            item = new AdItem();
                            if (jsonObject.has(KEY_IMGURL)) {
                                item.imgUrl = jsonObject.getString(KEY_IMGURL);
                            }
                            if (jsonObject.has(KEY_JUMPURL)) {
                                item.jumpUrl = jsonObject.getString(KEY_JUMPURL);
                            }
                            
                            if(jsonObject.has(KEY_OPENTYPE)) {
                                // optBoolean yields false for a non-boolean value, whereas the
                                // array path's getBoolean throws and discards the whole list.
                                item.openInnerWebView = jsonObject.optBoolean(KEY_OPENTYPE);
                            }
                            if(jsonObject.has(KEY_TITLE)) {
                                item.title = jsonObject.getString(KEY_TITLE);
                            }
                            
                            if(jsonObject.has(KEY_VERSION)){
                                item.versionCode = jsonObject.optString(KEY_VERSION);
                            }
                            
                            // Values in the jump URL's query override the JSON: a non-empty
                            // versioncode parameter replaces the JSON version. versiontip and
                            // iconname are always taken from the URL, null when absent.
                            Map<String,String> paraMap = HexinUtils.parseJumpUri(item.jumpUrl);
                            if(paraMap!=null){
                                if(!TextUtils.isEmpty(paraMap.get("versioncode"))){
                                    item.versionCode = paraMap.get("versioncode");
                                }
                                item.versionTip = paraMap.get("versiontip");
                                item.iconName = paraMap.get("iconname");
                            }
                            item.key = key;
                            itemsTexts.add(item);
                        }
                        return itemsTexts;
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The array format is tried only when the object path produced no items. If it had
            // added some before throwing, null is returned.
            if(itemsTexts.size()<1){
                try {
                    JSONArray array = new JSONArray(result);
                    int length = array.length();
                    for (int count = 0; count < length; count++) {
                        item = new AdItem();
                        JSONObject obj = array.getJSONObject(count);
                        if (obj.has(KEY_IMGURL)) {
                            item.imgUrl = obj.getString(KEY_IMGURL);
                        }
                        if (obj.has(KEY_JUMPURL)) {
                            item.jumpUrl = obj.getString(KEY_JUMPURL);
                        }
                        
                        if(obj.has(KEY_OPENTYPE)) {
                            item.openInnerWebView = obj.getBoolean(KEY_OPENTYPE);
                        }
                        if(obj.has(KEY_TITLE)) {
                            item.title = obj.getString(KEY_TITLE);
                        }
                        
                        if(obj.has(KEY_VERSION)){
                            item.versionCode = obj.optString(KEY_VERSION);
                        }
                        Map<String,String> paraMap = HexinUtils.parseJumpUri(item.jumpUrl);
                        
                        if(paraMap!=null){
                            if(!TextUtils.isEmpty(paraMap.get(KEY_VERSION))){
                                item.versionCode = paraMap.get(KEY_VERSION);
                            }
                            item.iconName = paraMap.get(KEY_IMGNAME);
                            item.versionTip = paraMap.get(KEY_VERSION_TIP);
                        }
                        
                        item.key = "";
                        itemsTexts.add(item);
                        
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }else{
                return null;
            }
            return itemsTexts;
        }
        
        @Override
        public void onAdsListReceive(String str) {
            Logger2.log("AM_ADS", "AdsYunYing onAdsListReceive"); 
            if(str==null){
                return ;
            }
            long version = HxAdManager.parseIndexVersion(str);
            FunctionSwitchManager.getInstance().refreshConfig(version);
            ArrayList<AdItem> list = parseItems(str);
            if(list!=null&&list.size()>0) {
                File cacheFile = new File(getContext().getCacheDir().getAbsolutePath()
                        +File.separator+"firstpage"+File.separator+CACHE_FILENAME);
                FileUtils.createFile(cacheFile);
                FileUtils.writeString(cacheFile, str);
                notifyNodeDataArrive(list);
            } else {
                File cacheFile = new File(getContext().getCacheDir().getAbsolutePath()
                        +File.separator+"firstpage"+File.separator+CACHE_FILENAME);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                notifyNodeDataArrive(null);
            }
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
            pageIndexShowInCenter = getResources().getBoolean(R.bool.firstpage_ads_yunying_indicator_center);
            mViewPager = findViewById(com.evtanix.zzyq.R.id.viewpager);
            mPageIndex = initPageIndex();
            mFirstpageNaviType = MiddlewareProxy.getFunctionManager().getFunctionValue("is_firstpage_navi_bar_slide",0);
            mEntryListViewPageAdapter = new EntryListViewPageAdapter();
            mViewPager.setAdapter(mEntryListViewPageAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {
                }
    
                @Override
                public void onPageSelected(int position) {
                    // Keeps the indicator and mCurrentIndex in step with the pager; invalidate
                    // repaints the indicator, which dispatchDraw draws.
                    mPageIndex.setCurrentIndex(position);
                    mCurrentIndex = position;
                    invalidate();
                }
    
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            HxAdManager.getInstance(getContext()).addOnAdsListReceiverListener(this);
            createDefaultView();
            setOffsetTopAndBottom(-1);
            setViewParam();
        }
        public void setParams(int width,int height){
            this.width = width;
            this.height = height;
        }
        /**
         * Only ever grows the pager. Heights of 300 then 280 leave it at 300. The listener hears
         * the new height before the layout changes.
         */
        public void setViewPagerLayout(int height){
            if(height>mVpHeight){
                if(yunYingAdListener!=null){
                    yunYingAdListener.notifyHeight(height);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
                params.height = height;
                mViewPager.setLayoutParams(params);
                mVpHeight = height;
            }
        }
        /**
         * Edits the pager's existing params, which must be LinearLayout params.
         * mFirstPageNodeNoMargin clears the side margins; mFirstPageNodeNoMarginType also clears
         * the top and bottom margins and the padding.
         */
        public void setViewParam() {
            HxAdManager.getInstance(getContext()).addOnAdsListReceiverListener(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
            if (mFirstPageNodeNoMargin) {// 上下有
                params.leftMargin = 0;
                params.rightMargin = 0;
            }

            if (mFirstPageNodeNoMarginType) {// 上下左右都不要
                params.leftMargin = 0;
                params.rightMargin = 0;
                params.topMargin = 0;
                params.bottomMargin = 0;
                mViewPager.setPadding(0, 0, 0, 0);
            }

        }
        private int getIconResId(String iconName){
            // getIdentifier returns 0 when no drawable has this name.
            return getContext().getResources().getIdentifier(ITEM_ICON_PREFIX + iconName, "drawable", getContext().getPackageName());
        }
        public void setYunYingAdListener(YunYingAdListener yunYingAdListener) {
            this.yunYingAdListener = yunYingAdListener;
        }
        @Override
        public void onBitmapDownloadComplete() {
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
        @Override
        public void onRemove() {
            yunYingAdListener = null;
            mVpHeight =0;
            if(handler!=null){
                handler.post(mRecycleImageResRunable);
            }
            super.onRemove();
        }
    }
