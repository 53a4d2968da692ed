/*
 * Shows a paged strip of advertisement images. addADViews stores the request type and target size
 * and starts a throttled background download task that reports back through adHandler, whose list
 * message replaces mADImagePathList through setImage and refreshes ADViewPageAdapter. The adapter
 * builds one page per AdImagePath from a remote bitmap, a cached local bitmap or defaultBitmap,
 * and binds a click that goes to the registered AdHrefListener or else runs a goto-frame action
 * with the ad's target. lastRequestOPLogoTime limits requests to one per minute and is reset to 0
 * when a default image is used, so the next call may retry. setDeafaultResId decodes defaultBitmap
 * once, at the width and height current at that moment.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.view.ViewScrollerWithIndex;
import com.evtanix.android.xinan.XNConst;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.callback.BitmapCallback;
import com.evtanix.lib.http.request.base.Request;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import unnamed.Logger2;
import unnamed.BitmapUtils2;
import unnamed.NewStockParser;
import unnamed.HttpRequestFactory;
import unnamed.ImageDownloadTask;
import unnamed.ThreadPoolManager;
import unnamed.HttpResponse;

public class ADViewPapers extends ViewScrollerWithIndex {
    /**
     * Minimum gap in milliseconds between two accepted download requests; 60000 is one minute.
     */
    public static final int REQUESRT_OP_LOGO_INTERVAL = 60000;
    /**
     * When the view's tag equals this value, setImage keeps every page alive by setting the
     * offscreen limit to the page count minus one.
     */
    public static final String PAGE_LIMIT_TAG = "screenPageLimit";
    public static final String TAG = "ADViewPapers";
    /**
     * Time of the last accepted request from System.currentTimeMillis; setting it to 0 lets the
     * next request through at once.
     */
    public long lastRequestOPLogoTime;
    public int height;
    public int width;
    /**
     * Request type handed to ImageDownloadTask; requests are skipped while it is null or empty.
     */
    public String urlType;

    public interface AdLoadListener {
        void onImageLoaded(Bitmap bitmap, AdImagePath path, int currentIndex);
    }

    public interface AdHrefListener {
        void onHrefClick(AdImagePath ad);
    }

    /**
     * Optional; receives each successfully downloaded bitmap together with its ad and page
     * position.
     */
    public AdLoadListener mAdLoadListenerLists;
    /**
     * Optional; when set, page clicks go to it instead of the default goto-frame action.
     */
    public AdHrefListener mAdHrefListener;
    /**
     * 适配器
     */
    public ADViewPageAdapter mADViewViewPageAdapter = null;
    /**
     * 广告view的集合
     */
    public ArrayList<View> mADViews = null;
    /**
     * 广告集合
     */
    public ArrayList<AdImagePath> mADImagePathList = null;

    /**
     * Shown while a page downloads, after a download error, and for ads with no usable path.
     */
    public Bitmap defaultBitmap;
    /**
     * Last nonzero id given to setDeafaultResId; message 106 only builds a default page when this
     * is nonzero.
     */
    public int resId;

    public ADViewPapers(Context context) {
        super(context);
        init();
    }

    public ADViewPapers(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates the adapter and both lists only if absent, attaches the adapter and sets the
     * starting position to 1 through the parent scroller.
     */
    private void init() {
        if (mADViewViewPageAdapter == null) {
            mADViewViewPageAdapter = new ADViewPageAdapter();
        }

        if (mADViews == null) {
            mADViews = new ArrayList<View>();
        }

        if (mADImagePathList == null) {
            mADImagePathList = new ArrayList<AdImagePath>();
        }

        this.setAdapter(mADViewViewPageAdapter);
        this.setPosition(1);
    }

    /**
     * Returns true and records the current time only when more than the interval has passed; e.g.
     * last at 100000 ms and now 150000 gives 50000, not above 60000, so it returns false and keeps
     * the old time.
     */
    private boolean isRequestOpLogo() {
        long currentTime = System.currentTimeMillis();
        boolean bool = false;
        if (currentTime - lastRequestOPLogoTime > REQUESRT_OP_LOGO_INTERVAL) {
            bool = true;
            lastRequestOPLogoTime = currentTime;
        }
        return bool;
    }

    /**
     * 向广告栏添加图片
     *
     * @param urlType 广告请求类型
     */
    public void addADViews(String urlType, int width, int height) {
        // The size is stored before the request so downloads and the default bitmap use it; the
        // request itself may still be dropped by the throttle.
        this.height = height;
        this.width = width;
        this.urlType = urlType;
        sendHttpRequests();
    }

    /**
     * Shows the bitmap cached for resPath, or defaultBitmap when the cache has none, and binds a
     * click that takes its target from the file name.
     */
    public void loadNativeRes(final AdImagePath imagePath, final ImageViewHolder vh) {
        Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(imagePath.resPath);
        if (bitmap != null) {
            vh.imageView.setImageBitmap(bitmap);
        } else {
            vh.imageView.setImageBitmap(defaultBitmap);
        }
        vh.imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                File imgFile = new File(imagePath.resPath);
                String targetId = null;
                if (imgFile.exists()) {
                    // Takes the text after the first '#' in the file name and turns '_' into '/';
                    // e.g. 'ad#news_123' gives 'news/123'.
                    targetId = imgFile.getName().split("#")[1].replaceAll("_", "/");
                }
                // The click does nothing when the file does not exist.
                if (targetId != null) {
                    if (mAdHrefListener != null) {
                        mAdHrefListener.onHrefClick(imagePath);
                    } else {
                        EQAction param = new EQGotoFrameAction(1, 2710);
                        param.setParam(new EQGotoParam(0, targetId));
                        MiddlewareProxy.executorAction(param);
                    }
                }
            }
        });
    }

    public void setOnAdLoadListener(AdLoadListener listener) {
        mAdLoadListenerLists = listener;
    }

    public void setOnAdHrefListener(AdHrefListener listener) {
        mAdHrefListener = listener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The throttle check runs before the urlType check, so a call with an empty urlType still uses
     * up the time slot.
     */
    public void sendHttpRequests() {
        if (!isRequestOpLogo() || adHandler == null) {
            return;
        }

        if (urlType == null || "".equals(urlType)) {
            return;
        }

        ThreadPoolManager.getExecutor().execute(new ImageDownloadTask(adHandler, urlType));
    }

    /**
     * Shows a single page from an empty AdImagePath, which instantiateItem renders with
     * defaultBitmap.
     */
    public void setDeafaultImage() {
        ArrayList<AdImagePath> bmds = new ArrayList<AdImagePath>();
        bmds.add(new AdImagePath());
        setImage(bmds);
    }

    /**
     * A zero id keeps the stored resId but falls back to the built-in drawable; once defaultBitmap
     * exists, later calls only update resId.
     */
    public void setDeafaultResId(int resid) {
        if (resid != 0) {
            this.resId = resid;
        }
        if (defaultBitmap != null) {
            return;
        }
        if (resid == 0) {
            defaultBitmap = BitmapUtils2.decodeResourceScaled(this.getResources(), R.drawable.ad_default, width, height);
        } else {
            defaultBitmap = BitmapUtils2.decodeResourceScaled(this.getResources(), resid, width, height);
        }
    }

    /**
     * 设置广告显示的图片
     */
    public void setImage(List<AdImagePath> filePaths) {
        // A one-element list gives a limit of 0, which ViewPager raises to its minimum of 1.
        if (PAGE_LIMIT_TAG.equals(getTag())) {
            setOffscreenPageLimit(filePaths.size() - 1);
        }
        // The contents are replaced instead of the list reference, because the adapter reads
        // mADImagePathList directly.
        mADImagePathList.clear();
        mADImagePathList.addAll(filePaths);
        mADViewViewPageAdapter.notifyDataSetChanged();
    }

    /**
     * Same throttle and urlType checks as the other overload; a HandlerRunnable gets adHandler
     * attached before running on the pool so it can post its results back.
     */
    public void sendHttpRequests(Runnable runnable) {
        if (!isRequestOpLogo() || adHandler == null) {
            return;
        }

        if (urlType == null || "".equals(urlType)) {
            return;
        }

        if (runnable instanceof HandlerRunnable) {
            HandlerRunnable handlerRunnable = (HandlerRunnable) runnable;
            handlerRunnable.attachHandler(adHandler);
        }
        ThreadPoolManager.getExecutor().execute(runnable);
    }

    /**
     * viewpaper适配器 <b>根据广告图加载的路径集来适配<b/>
     *
     */
    public class ADViewPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mADImagePathList == null ? 0 : mADImagePathList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page,
            // so a new list from setImage is shown in full.
            return POSITION_NONE;
        }

        /**
         * 创建指定位置的页面视图
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageViewHolder vh = new ImageViewHolder();
            AdImagePath amagePath = mADImagePathList.get(position);
            View view = View.inflate(getContext(), R.layout.ad_viewpaper, null);
            vh.imageView = (ImageView) view.findViewById(R.id.iv_ad);

            // A non-empty filePath takes precedence over resPath; entries from parseList always
            // have one, since the base path is prefixed.
            if (amagePath.filePath != null && !"".equals(amagePath.filePath)) {
                HttpRequestFactory.get(amagePath.filePath).execute(new BitmapCallback(width, height) {
                    @Override
                    public void onStart(Request<Bitmap, ? extends Request> request) {
                        // defaultBitmap fills the page while the download runs.
                        vh.imageView.setImageBitmap(defaultBitmap);
                    }

                    @Override
                    public void onSuccess(HttpResponse<Bitmap> response) {
                        // A successful download is placed into the image view and then passed to
                        // mAdLoadListenerLists when one is registered.
                        if (response != null && response.isSuccessful()) {
                            Bitmap bitmap = response.body();
                            if (bitmap != null) {
                                vh.imageView.setImageBitmap(bitmap);
                            }
                            if (mAdLoadListenerLists != null) {
                                // The listener is called even when the body is null; position is
                                // the adapter index of this page.
                                mAdLoadListenerLists.onImageLoaded(bitmap, amagePath, position);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpResponse<Bitmap> response) {
                        super.onError(response);
                        vh.imageView.setImageBitmap(defaultBitmap);
                    }
                });

                vh.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (amagePath != null) {
                            // Clicks on a remote ad do nothing without a url.
                            if (amagePath.url != null && amagePath.url.length() > 0) {
                                if (mAdHrefListener != null) {
                                    mAdHrefListener.onHrefClick(amagePath);
                                } else {
                                    EQAction param = new EQGotoFrameAction(1, 2710);
                                    param.setParam(new EQGotoParam(0, amagePath.url));
                                    MiddlewareProxy.executorAction(param);
                                }
                            }
                        }
                    }
                });
            } else {
                if (amagePath.resPath != null && !"".equals(amagePath.resPath)) {
                    loadNativeRes(amagePath, vh);
                } else {
                    // With neither path, the default is shown and the throttle time is cleared so
                    // the next sendHttpRequests call goes out at once.
                    vh.imageView.setImageBitmap(defaultBitmap);
                    lastRequestOPLogoTime = 0;
                }
            }

            // An IllegalStateException from addView is logged and the page view is still returned
            // as the page key.
            try {
                ((ViewPager) container).addView(view);
            } catch (IllegalStateException e) {
                Logger2.error(TAG, e.toString());
            }

            return view;
        }

        /**
         * 释放指定位置的页面视图
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * One ad: filePath is a remote image address, resPath a local file whose name carries the
     * click target, url the target for remote ads.
     */
    public static class AdImagePath {
        public static final String PATH_KEY = "path";
        public static final String LOCATION_KEY = "location";
        public static final String URL_KEY = "url";
        public static final String TYPE_KEY = "type";
        public static final String TYPE_FIRST = "1";
        public static final String TYPE_SECOND = "2";
        public static final String TYPE_THIRD = "3";
        public String location;
        public Bitmap bitmap;
        public int width = 90;
        public int height = 90;
        public String url;
        public String filePath;
        public String resPath;

        /**
         * Builds one entry per parsed map, joining AD_IMAGE_BASE_PATH, '/' and the path value into
         * filePath; returns null on JSONException.
         */
        public static ArrayList<AdImagePath> parseList(String response) {
            try {
                List<Map<String, String>> list = NewStockParser.parseListOfStringMaps(response);
                int len = list.size();
                if (len < 0) {
                    throw new JSONException(response);
                } else {
                    ArrayList<AdImagePath> result = new ArrayList<AdImagePath>(len);
                    for (int i = 0; i < len; i++) {
                        AdImagePath adImagePath = new AdImagePath();
                        adImagePath.location = list.get(i).get(LOCATION_KEY);
                        adImagePath.filePath = XNConst.AD_IMAGE_BASE_PATH + "/" + list.get(i).get(PATH_KEY);
                        adImagePath.url = list.get(i).get(URL_KEY);
                        result.add(adImagePath);
                    }
                    return result;
                }
            } catch (JSONException e) {
                return null;
            }
        }
    }

    public static class ImageViewHolder {
        public ImageView imageView;
    }

    @Override
    public void setPageIndexsetVisibility(int time) {
        super.setPageIndexsetVisibility(time);
    }

    /**
     * Implemented by tasks that must post results to adHandler; sendHttpRequests(Runnable)
     * attaches it before execution.
     */
    public interface HandlerRunnable {
        void attachHandler(Handler handler);
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * constructing the view and runs messages there.
     */
    public Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 收到广告图列表
                case 105: {
                    // Message 105 carries the parsed ad list in msg.obj and replaces the pages.
                    @SuppressWarnings("unchecked") ArrayList<AdImagePath> imagePath = (ArrayList<AdImagePath>) msg.obj;
                    setImage(imagePath);
                    break;
                }
                // 使用默认图片
                case 106:
                    // Message 106 builds a default page only when a nonzero resource id was set,
                    // and clears the throttle time in either case.
                    if (resId != 0) {
                        setDeafaultImage();
                    }
                    lastRequestOPLogoTime = 0;
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
