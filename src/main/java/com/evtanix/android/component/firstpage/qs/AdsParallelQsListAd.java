/*
 * Shows a list of ads as a grid of two cells per row, built from a JSON array of ad objects.
 * parseItems turns the entity's cached JSON into AdsItem objects, and requestCache hands them to
 * the node callback. onContentUpdate stores the list in mItems, sizes the grid, paints its
 * background from the first two items' special signs and gives the same list to the adapter. Row
 * images come from ImageLoader, and missing ones are fetched, with the grid redrawn once every
 * item image is cached. A click checks the item's version before passing its jump URL to the node
 * event listener.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.LineGridView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FirstpageNodeEntity;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;
import unnamed.SpecialSign;
import unnamed.StatisticsUtil;

/**
 * 无标题，平行排列的广告栏
 */

public class AdsParallelQsListAd extends AbsFirstpageNodeQs {

    /**
     * JSON keys read from each ad object in parseItems; KEY_VERSION_TIP is instead looked up in
     * the parameter map parsed from the jump URL.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_SECONDTITLE = "secondtitle";
    public static final String KEY_ICONURL = "imgurl";
    public static final String KEY_URL = "jumpurl";
    public static final String KEY_TJID = "tjid";
    public static final String KEY_VERSION = "versioncode";
    public static final String KEY_SPECIAL_SIGN = "special_sign";
    public static final String KEY_VERSION_TIP = "versiontip";

    /**
     * Keys inside the caret-separated special-sign string, read by parseSpecialSign; a missing key
     * leaves the matching SpecialSign field null.
     */
    public static final String KEY_BG_COLOR = "bg_color";
    public static final String KEY_BG_COLOR_NIGHT = "bg_color_night";
    public static final String KEY_TITLE_COLOR = "title_color";
    public static final String KEY_TITLE_COLOR_NIGHT = "title_color_night";
    public static final String KEY_DIVIDER_COLOR = "divider_color";
    public static final String KEY_DIVIDER_COLOR_NIGHT = "divider_color_night";

    public GridViewAdapter mGridViewAdapter = null;
    public LayoutInflater mLayoutInflater = null;
    public LineGridView mGridView = null;
    public int mRunType = 0;
    /**
     * Read from the function manager in onFinishInflate, defaulting to 0 when no manager is
     * available; getView consults it only when inflating a new row, so rows already created keep
     * their layout.
     */
    public int mItemType = 0;//0表示样式1，其他表示样式2

    public String mIconUrl = null;
    /**
     * Current ad list set by onContentUpdate; the adapter holds this same list, and click
     * handling, image cache checks and background colours all read it.
     */
    public ArrayList<AdsItem> mItems = null;

    public AdsParallelQsListAd(Context context) {
        super(context);
    }

    public AdsParallelQsListAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (MiddlewareProxy.getFunctionManager() != null) {
            mItemType = MiddlewareProxy.getFunctionManager().getIntValue(
                    "firstpage_node_parallel_layout_model", 0);
        }
        mLayoutInflater = LayoutInflater.from(getContext());
        mGridView = (LineGridView) findViewById(R.id.datacenter_gridview);
        // The adapter starts with an empty list, so the grid shows nothing until onContentUpdate
        // supplies items.
        mGridViewAdapter = new GridViewAdapter();
        mGridView.setAdapter(mGridViewAdapter);
        // mItems is still null at this point, so this call returns without painting; the real
        // background is applied from onContentUpdate.
        setBackground();
    }

    /**
     * Runs on theme change: re-applies the gradient and divider and redraws every row, so setTitle
     * fetches the themed title colour again.
     */
    private void changeBackground() {
        if (firstpageNodeEnity != null) {
            String picUrl = firstpageNodeEnity.imageUrl;
            isValidUrl(picUrl);
        }
        setBackground();
        mGridViewAdapter.notifyDataSetChanged();
    }

    public class GridViewAdapter extends BaseAdapter {

        public ArrayList<AdsItem> items;

        public GridViewAdapter() {
            items = new ArrayList<>();
        }

        /**
         * Keeps the caller's list by reference, so later changes to that list show up on the next
         * notifyDataSetChanged.
         */
        private void setItems(ArrayList<AdsItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder h = null;
            // Row views are created once and then recycled; the holder stored as the tag avoids
            // repeated findViewById calls on rebinding.
            if (convertView == null) {
                // 对象能重用就重用
                if (mItemType == 0) {
                    convertView = mLayoutInflater.inflate(R.layout.firstpage_node_parallel_ads_item, null);
                } else {
                    convertView = mLayoutInflater.inflate(R.layout.firstpage_node_parallel_ads_item_style2, null);
                }
                h = new ViewHolder();
                h.icon = (ImageView) convertView.findViewById(R.id.datacentericon);
                h.title = (TextView) convertView.findViewById(R.id.maintitletext);
                h.subtitle = (TextView) convertView.findViewById(R.id.subtitletext);
                convertView.setTag(h);
            } else {
                // 反之取出相应的对象
                h = (ViewHolder) convertView.getTag();
            }

            // A null or out-of-range entry leaves the view untouched, so a recycled row keeps its
            // earlier text, image and click listener.
            if (items != null && items.size() > 0 && position < items.size()
                    && items.get(position) != null) {

                final AdsItem item = items.get(position);
                String name = item.title;//广告栏标签
                String title = item.subtitle;//广告栏标题

                // setTitle applies the themed title colour first; a title_color in the item's
                // special sign then overrides it, and an unparseable colour makes Color.parseColor
                // throw, which is caught so the themed colour stays.
                setTitle(h.title, h.subtitle, name, title);

                SpecialSign sign = parseSpecialSign(item.specialSign);
                if (sign != null) {
                    try {
                        int titleColor = Color.parseColor(sign.getTitleColor());
                        h.title.setTextColor(titleColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String icon = item.imgUrl;

                // No listener is passed, so only an image already available is shown here; the
                // redraw after downloads comes from getIcon. A missing or recycled bitmap clears
                // the icon so a recycled row does not show another item's image.
                Bitmap bm = ImageLoader.getInstance().loadBitmap(
                        HexinApplication.getHxApplication(),
                        icon, null, false);
                if (bm != null && !bm.isRecycled()) {
                    h.icon.setImageBitmap(ThemeManager.getTransformedBitmap(bm));
                } else {
                    h.icon.setImageDrawable(null);
                }
                // A new listener is set on every bind; it looks the item up again in mItems at
                // click time, which after onContentUpdate is the same list the adapter holds.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mItems != null && mItems.size() > 0 && position < mItems.size()
                                && mItems.get(position) != null) {
                            AdsItem item = mItems.get(position);
                            if (nodeEventListener != null) {
                                // An unsupported version shows the item's version tip and returns
                                // before the jump is reported for statistics or forwarded to the
                                // listener.
                                if (!isVersionSupport(item.versionCode)) {// 版本不支持
                                    showNotSupportDialog(item.versionTip);
                                    return;
                                }
                                StatisticsUtil.reportJumpUri(getContext(), item.jumpUrl);
                                nodeEventListener.onNodeItemClick(item.jumpUrl, null, item.title);
                            }
                        }
                    }
                });
            }

            return convertView;
        }

    }

    public class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
    }

    @Override
    public void requestCache(FirstpageNodeEntity currentEntity, NodeDataCallback callback) {
        // Items come only from the entity's cached content. Null entity, empty content, a parse
        // failure or an empty list all mean the callback is never called.
        if (currentEntity == null) {
            return;
        }
        String cache = currentEntity.content;
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        ArrayList<AdsItem> items = parseItems(cache);
        if (items != null && items.size() != 0) {
            if (callback != null) {
                callback.notifyNodeDataArrive(items);
            }
        }
    }

    @Override
    public void requestWeb(FirstpageNodeEntity currentEntity, NodeDataCallback callback) {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    /**
     * 解析广告列表，解析失败时返回null
     *
     * @param content
     */
    public static ArrayList<AdsItem> parseItems(String content) {
        // Returns null for empty input or any parse error, including an array element that is not
        // a JSON object; an empty array yields an empty list.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        ArrayList<AdsItem> result = new ArrayList<>();
        try {
            JSONArray dataArray = new JSONArray(content);
            JSONObject obj = new JSONObject();
            int size = dataArray.length();
            for (int i = 0; i < size; i++) {
                // Keys absent from an object leave the matching field null.
                AdsItem item = new AdsItem();
                obj = dataArray.getJSONObject(i);
                if (obj.has(KEY_TITLE)) {
                    item.title = obj.optString(KEY_TITLE);
                }
                if (obj.has(KEY_SUBTITLE)) {
                    item.subtitle = obj.optString(KEY_SUBTITLE);
                }
                // secondtitle is read after subtitle, so when both are present the secondtitle
                // value ends up in subtitle.
                if (obj.has(KEY_SECONDTITLE)) {
                    item.subtitle = obj.optString(KEY_SECONDTITLE);
                }
                if (obj.has(KEY_ICONURL)) {
                    item.imgUrl = obj.optString(KEY_ICONURL);
                }
                if (obj.has(KEY_URL)) {
                    item.jumpUrl = obj.optString(KEY_URL);
                }
                if (obj.has(KEY_TJID)) {
                    item.tjid = obj.optString(KEY_TJID);
                }
                if (obj.has(KEY_VERSION)) {
                    item.versionCode = obj.optString(KEY_VERSION);
                }
                if (obj.has(KEY_SPECIAL_SIGN)) {
                    item.specialSign = obj.optString(KEY_SPECIAL_SIGN);
                }

				/*
                 * 广告版本适配
				 */
                Map<String, String> jumpParamMap = HexinUtils.parseJumpUri(item.jumpUrl);
                // When the jump URL parses to a parameter map, versionTip comes from its
                // versiontip entry and versionCode is read again with optString, which gives an
                // empty string rather than null when the key is absent.
                if (jumpParamMap != null) {
                    item.versionTip = jumpParamMap.get(KEY_VERSION_TIP);
                    item.versionCode = obj.optString(KEY_VERSION);
                }

                result.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onContentUpdate(Object content) {
        // Anything other than a list, or a list with fewer than two entries, hides the whole node.
        if (content == null || !(content instanceof ArrayList)) {
            setVisibility(View.GONE);
            return;
        }
        mItems = (ArrayList<AdsItem>) content;
        if (mItems.size() < 2) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Height and background are set before the adapter receives the list.
        setGridViewHeight(mItems.size());
        setGridViewBackgroundColor();
        mGridViewAdapter.setItems(mItems);
        // Downloads start only when some item image is not yet cached; the redraw runs either way
        // and shows whatever images are already cached.
        boolean isAllCache = checkAllDownload();
        if (!isAllCache) {
            downloadLogoIcon();
        }
        mGridViewAdapter.notifyDataSetChanged();
    }

    /**
     * Items that are null or have an empty image URL are skipped, so a list with no image URLs, or
     * an empty or null list, counts as fully cached.
     */
    private boolean checkAllDownload() {
        if (mItems != null && mItems.size() > 0) {
            for (AdsItem item : mItems) {
                if (item != null && !TextUtils.isEmpty(item.imgUrl)) {
                    boolean isCache = ImageLoader.getInstance().isCached(HexinApplication.getHxApplication(),
                            item.imgUrl);
                    if (!isCache) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Requests every item's image; getIcon checks the cache itself, so a cached URL costs only
     * that check.
     */
    private void downloadLogoIcon() {
        if (mItems != null && mItems.size() > 0) {
            int size = mItems.size();
            for (int i = 0; i < size; i++) {
                if (mItems.get(i) != null) {
                    AdsItem item = mItems.get(i);
                    getIcon(item.imgUrl);
                }
            }
        }
    }

    /**
     * Each finished download re-checks the whole list and redraws only once all images are cached,
     * posting the redraw through the view so it runs on the UI thread.
     */
    private void getIcon(final String url) {
        if (!checkDownLoad(url)) {
            ImageLoader.getInstance().loadBitmap(
                    HexinApplication.getHxApplication(),
                    url, new ImageLoader.BitmapDownloadListener() {
                        @Override
                        public void onBitmapDownloadComplete() {
                            if (checkAllDownload()) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mGridViewAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }, true);
        }
    }

    private boolean checkDownLoad(final String url) {
        return ImageLoader.getInstance().isCached(HexinApplication.getHxApplication(), url);
    }

    private void setIconImage() {
        post(new Runnable() {
            @Override
            public void run() {
                if (isValidUrl(mIconUrl)) {
                    Bitmap bitmap = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(),
                            mIconUrl, null, false);
                    if (bitmap != null
                            && !bitmap.isRecycled()) {
                    }
                }
            }
        });
    }

    private void updateIconImage() {
        if (isValidUrl(mIconUrl)) {
            Bitmap bitmap = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(),
                    mIconUrl, new ImageLoader.BitmapDownloadListener() {

                        @Override
                        public void onBitmapDownloadComplete() {
                            setIconImage();
                        }
                    }, true);
            if (bitmap != null && !bitmap.isRecycled()) {
            }
        }
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    @Override
    public void setEnity(FirstpageNodeEntity nodeEntity) {
        super.setEnity(nodeEntity);
    }

    /**
     * Assumes two columns: rows = (itemCount + 1) / 2, so 3 items give 2 rows and 4 items also
     * give 2 rows, and the grid height is rows times the item height dimension. The cast requires
     * the grid's parent to be a LinearLayout. Zero items hides the node instead.
     */
    public void setGridViewHeight(int itemCount) {
        if (itemCount == 0) {
            setVisibility(View.GONE);
            return;
        }
        int line = (itemCount + 1) / 2;
        int itemHeight = getResources().getDimensionPixelOffset(R.dimen.first_node_ads_parallel_height);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
        params.height = line * itemHeight;
        mGridView.setLayoutParams(params);
    }

    public void setBackground() {
        setGridViewBackgroundColor();
    }

    /**
     * Uses only the first two items, and both must have a parseable special sign. Their bg_color
     * values form a left-to-right gradient only when both are present, while the divider colour
     * comes from the first item alone. Each colour sits in its own try block, so a bad background
     * colour still lets the divider be set.
     */
    private void setGridViewBackgroundColor() {
        if (mItems == null || mItems.size() < 2) {
            return;
        }
        String a = mItems.get(0).specialSign;
        String b = mItems.get(1).specialSign;
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return;
        }
        SpecialSign aSign = parseSpecialSign(a);
        SpecialSign bSign = parseSpecialSign(b);
        if (aSign == null || bSign == null) {
            return;
        }
        if (!TextUtils.isEmpty(aSign.getBgColor())
                && !TextUtils.isEmpty(bSign.getBgColor())) {
            try {
                int[] colors = {Color.parseColor(aSign.getBgColor()), Color.parseColor(bSign.getBgColor())};
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                mGridView.setBackgroundDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(aSign.getDividerColor())) {
            try {
                int dividerColor = Color.parseColor(aSign.getDividerColor());
                mGridView.setDividerColor(dividerColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * An empty title or the literal string "null" returns before any view is touched, leaving a
     * recycled row's previous text. Without a subtitle the title fills the row height and the
     * subtitle is hidden; otherwise the title gets a fixed height and the subtitle is shown.
     */
    private void setTitle(TextView title, TextView subtitle, String nodeTitle, String nodeSubtitle) {
        if (TextUtils.isEmpty(nodeTitle) || "null".equals(nodeTitle)) {
            return;
        }
        // The dimension is already in pixels, hence COMPLEX_UNIT_PX when it is applied below.
        float titleSize = getResources().getDimensionPixelOffset(R.dimen.weituo_font_size_large);
        int titleColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        if (TextUtils.isEmpty(nodeSubtitle) || "null".equals(nodeSubtitle)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            title.setLayoutParams(params);
            subtitle.setVisibility(View.GONE);
        } else {
            int titleHeight = getResources().getDimensionPixelOffset(R.dimen.first_node_datacentertextview_height);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
            params.height = titleHeight;
            title.setLayoutParams(params);
            subtitle.setVisibility(View.VISIBLE);

            int color = getResources().getColor(R.color.label_more_color);
            String text = nodeSubtitle;
            // A subtitle may carry a colour prefix. For example, "color=1A2B3C##Hot" splits on
            // "##" into "color=1A2B3C" and "Hot", then on "=" to give "1A2B3C", which is parsed as
            // "#1A2B3C". Without "##" the second index throws, and the whole subtitle is shown in
            // the default colour. A bad hex value keeps the split text but the default colour.
            if (nodeSubtitle.contains("color=")) {
                try {
                    String[] textColor = nodeSubtitle.split("##");
                    String colorStr = textColor[0];
                    text = textColor[1];
                    String[] colors = colorStr.split("=");
                    String colorRGB = colors[1];
                    color = Color.parseColor("#" + colorRGB);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            subtitle.setText(text);
            subtitle.setTextColor(color);
        }
        title.setText(nodeTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        title.setTextColor(titleColor);
    }

    /**
     * Splits on '^', which is escaped because split takes a regex, then cuts each part at its
     * first '=', so values may themselves contain '='. Parts without '=' are dropped and a
     * repeated key keeps its last value. For example, "bg_color=#112233^divider_color=#445566"
     * sets the background and divider colours and leaves the rest null. Empty input returns null.
     */
    private SpecialSign parseSpecialSign(String sign) {
        if (TextUtils.isEmpty(sign)) {
            return null;
        }
        String[] tmpSign = sign.split("\\^");
        Map<String, String> signMap = new HashMap<>();
        String key;
        String value;
        int index = -1;
        for (String aTmpSign : tmpSign) {
            index = aTmpSign.indexOf("=");
            if (index != -1) {
                key = aTmpSign.substring(0, index);
                value = aTmpSign.substring(index + 1, aTmpSign.length());
                signMap.put(key, value);
            }
        }
        SpecialSign specialSign = new SpecialSign();
        specialSign.setBgColor(signMap.get(KEY_BG_COLOR));
        specialSign.setBgColorNight(signMap.get(KEY_BG_COLOR_NIGHT));
        specialSign.setTitleColor(signMap.get(KEY_TITLE_COLOR));
        specialSign.setTitleColorNight(signMap.get(KEY_TITLE_COLOR_NIGHT));
        specialSign.setDividerColor(signMap.get(KEY_DIVIDER_COLOR));
        specialSign.setDividerColorNight(signMap.get(KEY_DIVIDER_COLOR_NIGHT));
        return specialSign;
    }


    /**
     * 一条广告：标题、副标题、图片地址、跳转地址、统计id、版本号与版本提示、特殊标记(json)
     */
    public static class AdsItem {
        public String title;
        public String subtitle;
        public String imgUrl;
        public String jumpUrl;
        public String tjid;
        public String versionCode;
        public String versionTip;
        public String specialSign;
    }
}
