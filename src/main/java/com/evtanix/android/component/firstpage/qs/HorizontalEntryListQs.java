/*
 * Shows a horizontal row of tappable entry icons built from the JSON text of a node entity, loads
 * any icons not yet cached, and navigates on tap. requestCache parses model.jsonData with
 * parseAndFilterItems and passes a non-empty list to the callback. onContentUpdate stores that
 * list in the ViewAdapter, starts downloads for uncached icons, then changeBackground posts
 * updateItemViews, which rebuilds every child with equal gaps. Each finished download re-checks
 * the whole list and posts another rebuild only once every icon is cached. onFinishInflate creates
 * entrylist, views, viewAdapter and mHxURLIntent, so it must run before any other method here.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FirstpageNodeEntity;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;
import unnamed.StatisticsUtil;

/**
 * 水平排列的入口图标，内部处理了加载网络图片逻辑
 */
public class HorizontalEntryListQs extends AbsFirstpageNodeQs {
    /**
     * Container whose children are all removed and re-added on every updateItemViews call.
     */
    public LinearLayout entrylist;
    public ViewAdapter viewAdapter;
    /**
     * Mirrors the children added by the last rebuild; ViewAdapter.getItemView reads from it by
     * index.
     */
    public ArrayList<View> views;
    /**
     * Read once from a dimension resource; it is each child's fixed width and also enters the gap
     * calculation in updateItemViews.
     */
    public float childWid; // 图标占用的宽度
    public HxURLIntent mHxURLIntent; // 页面跳转
   
    /**
     * JSON keys read by parseAndFilterItems; each is optional, and a missing key leaves the field
     * at its default (0 or null).
     */
    public static final String KEY_TJID = "tjid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_VERSION = "version";
    public static final String KEY_PIC = "pic";
    public static final String KEY_IMGURL = "imgurl";
    public static final String KEY_JUMPURL = "jumpurl";
    public static final String KEY_SECOND_TITLE = "secondtitle";
    public static final String KEY_SPECIAL_SIGN = "special_sign";
    public static final String KEY_NIGHT_SERVER_URL = "night_server_url";
    
    public HorizontalEntryListQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalEntryListQs(Context context) {
        super(context);
    }
    
    /**
     * The rebuild is posted rather than called, so it runs from the message queue after this call
     * returns; updateItemViews depends on entrylist.getWidth() for spacing.
     */
    private void changeBackground() {
        entrylist.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        post(new Runnable() {
            @Override
            public void run() {
                updateItemViews();
            }
        });
    }

    /**
     * The callback fires only for a non-empty list, so a null model, null JSON, or text that
     * yields no items produces no callback at all.
     */
    @Override
    public void requestCache(FirstpageNodeEntity model,
            NodeDataCallback cb) {
        if (null != model) {
            String jsonStr = model.jsonData;
            if (jsonStr != null) {
                ArrayList<EntryItem2> items = parseAndFilterItems(jsonStr);
                if (items != null && items.size() != 0) {
                    cb.notifyNodeDataArrive(items);
                }
            }
        }
    }
    
    /**
     * True when ImageLoader already holds the URL in its cache; used to skip needless downloads.
     */
    private boolean checkDownLoad(String url) {
        // 检查图片资源是否已在缓存中
        if (ImageLoader.getInstance().isCached(HexinApplication.getHxApplication(), url)) {
            return true;
        }
        return false;
    }
    
    /**
     * Starts a download only for an uncached URL. On each completion it checks every item
     * currently in the adapter, not just this URL, so with three icons pending only the completion
     * that leaves none uncached posts the rebuild.
     */
    private void getIcon(String url) {
        if (!checkDownLoad(url)) {
            ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), url,
                    new ImageLoader.BitmapDownloadListener() {
                        @Override
                        public void onBitmapDownloadComplete() {
                            if (checkAllDownload(viewAdapter.getItems())) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateItemViews();
                                    }
                                });
                            }
                        }
                    }, true);
        }
    }
    
    /**
     * Null entries are skipped; each other entry's imgUrl is handed to getIcon, which decides
     * whether a download is needed.
     */
    private void downloadLogoIcon(ArrayList<EntryItem2> items) {
        if (items != null) {
            if (items.size() > 0) {
                for (int j = 0, len = items.size(); j < len; j++) {
                    if (items.get(j) != null) {
                        getIcon(items.get(j).imgUrl);
                    }
                }
            }
        }
    }
    
    /**
     * Returns true for a null or empty list and ignores entries with a null or empty imgUrl; it
     * returns false at the first URL not in the cache. Example: three items where the second has
     * an empty URL and the other two are cached gives true.
     */
    private boolean checkAllDownload(ArrayList<EntryItem2> items) {
        if (items != null) {
            if (items.size() > 0) {
                for (EntryItem2 entryItem2 : items) {
                    if (entryItem2 != null) {
                        if (!TextUtils.isEmpty(entryItem2.imgUrl)) {
                            if (!ImageLoader.getInstance().isCached(
                                    HexinApplication.getHxApplication(), entryItem2.imgUrl)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
    
    @Override
    public void requestWeb(FirstpageNodeEntity model,
            NodeDataCallback cb) {
    }

    /**
     * Recycles the bitmaps under entrylist when there is no current activity, the activity is not
     * a Hexin, or Hexin's isCanShowDlg returns true. onBackground schedules it 1000 ms later, and
     * onForeground cancels it if the node returns within that second.
     */
    public Runnable mRecycleImageResRunable = new Runnable() {

        @Override
        public void run() {
            if (MiddlewareProxy.getActivity() == null
                    || false == (MiddlewareProxy.getActivity() instanceof Hexin)
                    || ((Hexin) MiddlewareProxy.getActivity()).isCanShowDlg()) {
                if (entrylist != null) {
                    BitmapCacheManager.getInstance().recycleBitmapByView(entrylist);
                }
            }

        }
    };

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        entrylist = (LinearLayout) findViewById(com.evtanix.R.id.content);
        entrylist.setOrientation(LinearLayout.HORIZONTAL);
        views = new ArrayList<View>();
        viewAdapter = new ViewAdapter(getContext());
        childWid = getContext().getResources().getDimension(
                R.dimen.firstpage_node_entrylist_item_layout_width);
        setOffsetTopAndBottom(-1);
        mHxURLIntent = new HxURLIntent();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // The delay gives onForeground a window to cancel the recycling before bitmaps are
        // released.
        postDelayed(mRecycleImageResRunable, 1000);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        removeCallbacks(mRecycleImageResRunable);

    }

    /**
     * parseAndFilterItems: 解析入口图标数据
     */
    public static ArrayList<EntryItem2> parseAndFilterItems(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        ArrayList<EntryItem2> items = new ArrayList<EntryItem2>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                EntryItem2 entryItem = new EntryItem2();
                if (jsonObject.has(KEY_TJID)) {
                    // optInt yields 0 when the value cannot be read as a number.
                    entryItem.tjId = jsonObject.optInt(KEY_TJID);
                }
                if (jsonObject.has(KEY_TITLE)) {
                    entryItem.title = jsonObject.getString(KEY_TITLE);
                }
                if (jsonObject.has(KEY_VERSION)) {
                    entryItem.version = jsonObject.optInt(KEY_VERSION);
                }
                if (jsonObject.has(KEY_PIC)) {
                    entryItem.pic = jsonObject.getString(KEY_PIC);
                }
                if (jsonObject.has(KEY_IMGURL)) {
                    entryItem.imgUrl = jsonObject.getString(KEY_IMGURL);
                }
                if (jsonObject.has(KEY_JUMPURL)) {
                    entryItem.jumpUrl = jsonObject.getString(KEY_JUMPURL);
                }
                if (jsonObject.has(KEY_SECOND_TITLE)) {
                    entryItem.secondTitle = jsonObject.getString(KEY_SECOND_TITLE);
                }
                if (jsonObject.has(KEY_SPECIAL_SIGN)) {
                    entryItem.specialSign = jsonObject.getString(KEY_SPECIAL_SIGN);
                }
                
                if (jsonObject.has(KEY_NIGHT_SERVER_URL)) {
                    entryItem.nightServerUrl = jsonObject.getString(KEY_NIGHT_SERVER_URL);
                }
                
                items.add(entryItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * An empty adapter returns early and leaves the existing children in place. The gap is (width
     * - 2 * paddingLeft - childWid * len) / (len - 1). Example: width 1080, left padding 20,
     * childWid 200 and 4 items give (1080 - 40 - 800) / 3 = 80 px before each child after the
     * first.
     */
    private synchronized void updateItemViews() {
        int len = viewAdapter.getCount();
        if (len == 0) {
            return;
        }
        entrylist.removeAllViews();
        float padLeft = entrylist.getPaddingLeft() * 2;
        // With one item the division by zero yields a non-finite float, but it is never applied,
        // because index 0 always gets a zero left margin.
        float scale = (entrylist.getWidth() - padLeft - childWid * len) / (len - 1);
        // Without the clear, repeated rebuilds would append duplicates and break the index match
        // between views and the children.
        if (views.size() != 0) { // 清理旧数据,防止多次加载
            views.clear();
        }
        for (int i = 0; i < len; i++) {
            View subview = viewAdapter.createItemView(i);
            if (subview != null) {
                views.add(subview);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) childWid,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(i == 0 ? 0 : (int) scale, 0, 0, 0);
                entrylist.addView(subview, params);
            }
        }
    }

    /**
     * onContentUpdate: 内容更新
     */
    @Override
    public void onContentUpdate(Object content) {
        if (!(content instanceof ArrayList<?>)) {
            setVisibility(View.GONE);
        }
        ArrayList<EntryItem2> modelList = (ArrayList<EntryItem2>) content;
        if (modelList == null || modelList.size() == 0) {
            return;
        }
        setVisibility(View.VISIBLE);
        viewAdapter.setItems(modelList);
        // When all icons are already cached nothing is downloaded, and the rebuild started by
        // changeBackground shows them directly.
        if (checkAllDownload(modelList)) {
        } else {
            downloadLogoIcon(modelList);
        }
        // This always triggers a rebuild. Items whose icons are still downloading render without
        // an image until the last download posts another rebuild.
        changeBackground();
    }

    /**
     * EntryItem2:展示项配置类
     */
    public static class EntryItem2 {
        public int tjId;
        public String title;
        public int version;
        public String pic;
        public String imgUrl;
        public String jumpUrl;
        public String secondTitle;
        public String specialSign;
        public String nightServerUrl;
    }

    /**
     * Holds the item list and builds each row view on demand. It is not an Android Adapter;
     * updateItemViews drives it through getCount and createItemView.
     */
    public class ViewAdapter {
        public ArrayList<EntryItem2> items;
        public Context context;

        public ViewAdapter(Context context) {
            this.context = context;
        }

        public void setItems(ArrayList<EntryItem2> items) {
            this.items = items;
        }

        public ArrayList<EntryItem2> getItems() {
            return items;
        }

        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        /**
         * Returns null for a position outside the list. The click handler captures the position,
         * not the item, and looks the entry up in the adapter's list at click time.
         */
        public View createItemView(final int position) {
            if (items == null || position < 0 || position > items.size() - 1) {
                return null;
            }
            View view = View.inflate(context, R.layout.firstpage_node_horizontal_entrylist_item,
                    null);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOuter().jumpFrame((EntryItem2) getItemList(ViewAdapter.this).get(position));
                }
            });
            TextView titleView = (TextView) view.findViewById(R.id.textView);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            titleView.setText(items.get(position).title);
            titleView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.entrylist_text_dark_color));
            // Passing no listener and false asks only for a bitmap ImageLoader can return now.
            // When one comes back, it is theme-transformed and set as the image background, with a
            // themed foreground drawable and a themed item background. Otherwise the row shows
            // only its title.
            Bitmap bitmap = ImageLoader.getInstance().loadBitmap(context,
                    items.get(position).imgUrl, null, false);
            if (bitmap != null) {
                imageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.firstpage_entrylist_bg));
                imageView.setBackgroundDrawable(new BitmapDrawable(getResources(),
                        ThemeManager.getTransformedBitmap(bitmap)));
                view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.horizontal_entry_list_corners_bg));
            }
            return view;
        }

        /**
         * Reads the views built by the last rebuild and returns null when the position is outside
         * either the items or the views list.
         */
        public Object getItemView(int position) {
            if (items == null || position < 0 || position > items.size() - 1) {
                return null;
            }
            if (position < 0 || views.size() <= position) {
                return null;
            }
            return views.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        private ArrayList getItemList(ViewAdapter adapter) {
            return adapter.items;
        }

        private HorizontalEntryListQs getOuter() {
            return HorizontalEntryListQs.this;
        }
    }
    
    /**
     * Stops on a null item or URL, then lets handleJumpRouter claim the URL first. If the router
     * does not handle it and only router jumps are allowed, nothing happens. Otherwise the jump is
     * reported and opened through HxURLIntent, which needs this view's context to be an Activity.
     */
    private void jumpFrame(EntryItem2 item) {
        if (item == null) {
            return;
        }
        String url = item.jumpUrl;
        if (url == null) {
            return;
        }
        if (handleJumpRouter(url)) {
            return;
        }
        if (AbsFirstpageNodeQs.isJumpOnlySupportRouter()) {
            return;
        }
        StatisticsUtil.reportJumpUri(getContext(), url);
        mHxURLIntent
                .urlLoading(null, url, null, null, (Activity) getContext(), null, true,
                        item.title+"");
    }
}
