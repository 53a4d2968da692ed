/*
 * A first-page node view that loads a list of fund entries, parses them into FundItem objects and
 * shows only the first one in its ListView. requestWeb fetches JSON from the entity's url, writes
 * the raw text to a cache file and hands the parsed list to the NodeDataCallback. requestCache
 * reads that same file, falling back to bundled assets. onContentUpdate then passes the first item
 * to the inner adapter. setEnity fills the title and icon and, for a valid jump URL, makes the
 * title bar clickable. onFinishInflate must run before setEnity, setBackground or a theme change,
 * because they dereference the views it looks up.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.CircleImageView;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AssetUtils;
import unnamed.FirstpageNodeEntity;
import unnamed.FundItem;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;

public class HotFundNodeQS extends AbsFirstpageNodeQs implements View.OnClickListener {

    /**
     * The outer key of the JSON. Its value is read with optString and parsed again, so it may be a
     * nested object or a string holding JSON text; it must contain the CONTENT array.
     */
    public static final String DATA = "data";

    public static final String CONTENT = "content";

    public TextView mTextView = null;

    public ImageView mImageView = null;

    public LinearLayout mTitleMoreLayout = null;

    public RelativeLayout mTitleLayout = null;

    public View mDivider = null;

    public LinearLayout mLayout = null;

    public int mRunType = 0;

    /**
     * Set from the entity in setEnity and read by both updateIconImage and the runnable that
     * setIconImage posts.
     */
    public String mIconUrl = null;

    public static final String KEY_TITLE = "title";

    public static final String KEY_SUBTITLE = "subtitle";

    public static final String KEY_TJID = "tjid";

    public static final String KEY_ICONURL = "iconurl";

    public static final String KEY_URL = "url";

    public static final String KEY_IMGURL = "imgurl";

    public static final String KEY_JUMPURL = "jumpurl";

    public static final String KEY_WEBRSID = "webrsid";

    /**
     * Passed through getCacheFileName for the cache file and the first asset lookup; the plain
     * name is the last asset fallback.
     */
    public static final String CACHE_NAME = "hotfund.txt";

    public String dataUrl = null;

    public ListView fundList;

    /**
     * Full parsed list from the last onContentUpdate whose content was an ArrayList; other content
     * keeps the previous list.
     */
    public ArrayList<FundItem> mItems = null;

    public MyAdapter myAdapter;

    public static final String KEY_SECONDTITLE = "secondtitle";

    /**
     * One-element list built from mItems and handed to the adapter.
     */
    public ArrayList<FundItem> showList;

    public HotFundNodeQS(Context context) {
        super(context);
    }

    public HotFundNodeQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    private void changeBackground() {
        // The clickable title-bar drawable is re-applied only for a valid jump URL, matching
        // setEnity, so a bar without a URL keeps its default background after a theme change.
        if (firstpageNodeEnity != null && isValidUrl(firstpageNodeEnity.jumpUrl)) {
            mTitleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.firstpage_listview_bg));
        }
        setBackground();
        updateIconImage();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titlebar) {
            if (firstpageNodeEnity == null)
                return;
            // The tag is the jump URL stored by setEnity.
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                if (firstpageNodeEnity != null)
                    if (firstpageNodeEnity.title != null) {
                    }
            }
        }


    }

    @Override
    public void onContentUpdate(Object content) {
        if (content instanceof ArrayList) {
            mItems = (ArrayList<FundItem>) content;
        }
        // Only the first item is shown. For example, 5 parsed items give a showList of size 1, so
        // getCount returns 1. If onFinishInflate has not yet created the adapter, the update is
        // dropped and mItems is kept.
        if (myAdapter != null && (mItems != null && mItems.size() > 0)) {
            showList = new ArrayList<FundItem>();
            FundItem mFundItem = mItems.get(0);
            showList.add(mFundItem);
            myAdapter.setData(showList);
            myAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The icon and title ids come from com.evtanix.R, while the other ids come from the app's R
        // class.
        mImageView = (ImageView) findViewById(com.evtanix.R.id.icon);
        mTextView = (TextView) findViewById(com.evtanix.R.id.title);
        mTitleMoreLayout = (LinearLayout) findViewById(R.id.titlemorelayout);
        mTitleLayout = (RelativeLayout) findViewById(R.id.titlebar);
        mLayout = (LinearLayout) findViewById(R.id.firstpage_datacenter_layout);
        mDivider = findViewById(R.id.divider);
        fundList = (ListView) findViewById(R.id.fund_item);
        myAdapter = new MyAdapter();
        // The adapter is attached with no data, so the list shows no rows until setData runs.
        fundList.setAdapter(myAdapter);
        setBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void setEnity(FirstpageNodeEntity e) {
        super.setEnity(e);
        if (e != null) {
            // The node becomes visible only once an entity is set.
            setVisibility(View.VISIBLE);
            mTextView.setText(e.title);
            mIconUrl = e.iconUrl;
            String url = e.jumpUrl;
            // The URL is kept as the view tag so onClick can read it without holding the entity.
            if (isValidUrl(url)) {
                mTitleLayout.setTag(url);
                mTitleLayout.setOnClickListener(this);
                mTitleLayout.setBackgroundResource(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg));
                mTitleMoreLayout.setVisibility(View.VISIBLE);
            }
            // mIconUrl must be assigned before this call, since updateIconImage reads it.
            updateIconImage();
        }
    }

    @Override
    public void requestWeb(FirstpageNodeEntity e, NodeDataCallback callback) {
        if (e == null) {
            return;
        }
        String url = e.url;
        if (url == null) {
            return;
        }

        String res = HexinUtils.requestJsonString(url);
        // A null or empty response writes nothing and skips the callback, so the existing cache
        // file stays as it was.
        if (res != null && !"".equals(res)) {
            File dir = getContext().getCacheDir();
            // Path is <cacheDir>/firstpage/<getCacheFileName(CACHE_NAME)>, the same file
            // requestCache reads.
            File file = new File(dir.getAbsolutePath() + File.separator + "firstpage" + File.separator
                    + getCacheFileName(CACHE_NAME));
            // The raw text is written before parsing, so the file holds it whether or not it
            // parses; parseItems may return null, and that is passed to the callback as is.
            FileUtils.writeFile(file, res);
            ArrayList<FundItem> items = parseItems(res);
            callback.notifyNodeDataArrive(items);
        }
    }

    @Override
    public void requestCache(FirstpageNodeEntity e, NodeDataCallback callback) {
        if (e == null) {
            return;
        }
        File dir = getContext().getCacheDir();
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir.getAbsolutePath() + File.separator + "firstpage" + File.separator
                + getCacheFileName(CACHE_NAME));


        // Fallback order: the cache file, then the asset firstpage/<getCacheFileName(CACHE_NAME)>,
        // then the asset firstpage/hotfund.txt; if all are empty, nothing is delivered.
        String content = FileUtils.readFile(file);
        if (content == null || "".equals(content)) {
            content = AssetUtils.readAssetFile("firstpage" + File.separator + getCacheFileName(CACHE_NAME));
        }
        if (content == null || "".equals(content)) {
            content = AssetUtils.readAssetFile("firstpage" + File.separator + CACHE_NAME);
            if (TextUtils.isEmpty(content)) {
                return;
            }
        }

        ArrayList<FundItem> items = parseItems(content);
        // A failed parse or an empty array delivers nothing, so the view keeps what it already
        // shows.
        if (items == null || items.size() == 0) {
            return;
        }
        if (callback != null) {
            callback.notifyNodeDataArrive(items);
        }
    }

    /**
     * Expects {"data": {"content": [ ... ]}}. Returns null for empty input, a missing or empty
     * data or content, or any JSON exception. An empty content array returns an empty list, not
     * null. Static so it needs no view instance.
     */
    public static ArrayList<FundItem> parseItems(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        ArrayList<FundItem> items = new ArrayList<FundItem>();
        try {
            JSONObject jsonObj = new JSONObject(content);

            String data = jsonObj.optString(DATA);
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            JSONObject responseData = new JSONObject(data);

            String hotfund = responseData.optString(CONTENT);
            if (TextUtils.isEmpty(hotfund)) {
                return null;
            }

            JSONArray jsonArray = new JSONArray(hotfund);

            JSONObject jsonObject = new JSONObject();
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                FundItem item = new FundItem();
                jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has(KEY_TITLE)) {
                    item.title = jsonObject.optString(KEY_TITLE);
                }
                // subtitle takes precedence over secondtitle; secondtitle is read only when
                // subtitle is absent.
                if (jsonObject.has(KEY_SUBTITLE)) {
                    item.subtitle = jsonObject.optString(KEY_SUBTITLE);
                } else if (jsonObject.has(KEY_SECONDTITLE)) {
                    item.subtitle = jsonObject.optString(KEY_SECONDTITLE);
                }
                if (jsonObject.has(KEY_ICONURL)) {
                    item.iconUrl = jsonObject.optString(KEY_ICONURL);
                }
                if (jsonObject.has(KEY_URL)) {
                    item.url = jsonObject.optString(KEY_URL);
                }
                if (jsonObject.has(KEY_TJID)) {
                    item.tjId = jsonObject.optString(KEY_TJID);
                }
                // imgurl and jumpurl are read after iconurl and url, so they overwrite them. For
                // example, {"iconurl":"a","imgurl":"b"} gives iconUrl "b". getString here cannot
                // throw for a missing key because has() was checked first.
                if (jsonObject.has(KEY_IMGURL)) {
                    item.iconUrl = jsonObject.getString(KEY_IMGURL);
                }
                if (jsonObject.has(KEY_JUMPURL)) {
                    item.url = jsonObject.getString(KEY_JUMPURL);
                }
                // Read without a has() check, so webRsId is always assigned, taking optString's
                // default when the key is absent.
                item.webRsId = jsonObject.optString(KEY_WEBRSID);
                items.add(item);

            }
            return items;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs from the download-complete listener. View.post moves the ImageView update onto the UI
     * thread. getBitmap is called with no listener, so no further callback is registered.
     */
    private void setIconImage() {
        post(new Runnable() {

            @Override
            public void run() {
                if (isValidUrl(mIconUrl)) {

                    Bitmap bitmap = ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(), mIconUrl,
                            null, false);

                    // A recycled bitmap cannot be drawn, so it is skipped and the icon keeps its
                    // current state.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mImageView.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
                        mImageView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * Shows the bitmap at once if getBitmap returns one. Otherwise the listener calls setIconImage
     * after download. The icon stays as it is until a usable bitmap arrives; ThemeManager
     * transforms it to match the current theme.
     */
    private void updateIconImage() {
        if (isValidUrl(mIconUrl)) {
            Bitmap bitmap = ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(), mIconUrl,
                    new ImageLoader.BitmapDownloadListener() {

                        @Override
                        public void onBitmapDownloadComplete() {
                            setIconImage();
                        }
                    }, true);

            if (bitmap != null && !bitmap.isRecycled()) {
                mImageView.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
                mImageView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Re-reads the theme colours each call; it is called from onFinishInflate and on theme
     * changes.
     */
    public void setBackground() {
        mLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_node_bg));
        mDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }


    /**
     * Row count follows the list given to setData; getItem returns null and getItemId returns 0
     * for every position.
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * Separate from the outer showList field; it refers to the same list only after setData
         * passes it in.
         */
        public ArrayList<FundItem> showList;

        public int getCount() {
            if (showList != null) {
                return showList.size();
            }
            return 0;
        }

        public void setData(ArrayList<FundItem> showList) {
            this.showList = showList;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call without reusing convertView; only the theme
            // text colour is applied, and position is not read.
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fund_item, null);
            TextView week_rate = (TextView) inflate.findViewById(R.id.week_rate);
            TextView name_label = (TextView) inflate.findViewById(R.id.name_label);
            TextView rate_label = (TextView) inflate.findViewById(R.id.rate_label);
            TextView tvcode = (TextView) inflate.findViewById(R.id.code);
            TextView tvtype = (TextView) inflate.findViewById(R.id.type);
            TextView tvprice = (TextView) inflate.findViewById(R.id.price);
            CircleImageView fundtype = (CircleImageView) inflate.findViewById(R.id.fundtype);
            TextView num = (TextView) inflate.findViewById(R.id.num);

            int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            tvcode.setTextColor(color);
            tvtype.setTextColor(color);
            tvprice.setTextColor(color);
            num.setTextColor(color);

            tvcode.setTextColor(color);
            name_label.setTextColor(color);
            rate_label.setTextColor(color);
            return inflate;
        }
    }
}
