/*
 * Shows a first-page node made of a title bar, a row of shortcut tiles built from the entity's
 * data JSON array, and a horizontal list of at most five recommended products. Product data comes
 * from requestCache (disk cache, then two asset fallbacks) or requestWeb (fetches recommendUrl and
 * rewrites the cache file). Both parse through parseData into items and pass the result to the
 * callback, after which onContentUpdate rebuilds the tiles, rebinds the adapter and starts tile
 * icon downloads. Jump URLs containing action=opentkh5sdk are split on "^" into a Bundle for
 * ActionStatistics.jumpSdk, and other tile URLs go through a version check, the router and then a
 * web page or HxURLIntent. setEnity must run before requestWeb because it supplies recommendUrl,
 * and onFinishInflate must run before onContentUpdate or initTheme because they use the views
 * found there.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionStatistics;
import unnamed.AssetUtils;
import unnamed.FirstpageNodeEntity;
import unnamed.HtmlJumpHandler;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;
import unnamed.StringUtils2;

/**
 * 证券首页"热门理财"节点
 */

public class RMLCContainer extends AbsFirstpageNodeQs implements View.OnClickListener {

    /**
     * Bundle key for the jump type: the value parsed from a "type" segment, or the literal "mall"
     * for product clicks.
     */
    public static final String FLAG = "flag";
    public static final String TYPE = "type";
    /**
     * Serves both as the segment key searched in jump URLs and as the Bundle key for the
     * destination.
     */
    public static final String URL = "url";
    /**
     * getCacheFileName maps this to the name used on disk and for the first asset lookup, and the
     * bare name is the last asset fallback.
     */
    public static final String CACHE_NAME = "recommend_product.txt";
    /**
     * With a mall base of "B" and code "001" this yields "B?product_code=001".
     */
    public static final String URL_FORMAT = "%s?product_code=%s";

    /**
     * Copied in setEnity, and applied to menuTitle only when non-empty.
     */
    public String title;
    /**
     * Set only when the entity and its data are non-null, so otherwise it keeps its earlier value,
     * which starts as null.
     */
    public String recommendUrl;

    public LinearLayout placeHolderContainer;

    /**
     * Tiles built by addLocalData, kept so initTheme can restore their button background.
     */
    public ArrayList<View> placeContainers;

    /**
     * Holds only the title views of tiles whose JSON had a "title".
     */
    public ArrayList<TextView> placeTexts;

    /**
     * Last parsed product list, handed to the adapter by reference and indexed by
     * itemClickListener.
     */
    public ArrayList<ProductInfo> items;

    /**
     * Keyed by image URL, so a repeated imgurl maps to the last tile that used it, and
     * addLocalData never removes entries.
     */
    public HashMap<String, ImageView> placeImgs;

    public RecyclerView recommendList;

    public RecommendListAdapter adapter;

    public RelativeLayout titleBarContainer;

    public TextView menuTitle;


    public RMLCContainer(Context context) {
        super(context);
    }

    public RMLCContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnity(FirstpageNodeEntity enity) {
        super.setEnity(enity);
        // Entities with null data leave title and recommendUrl unchanged.
        if (enity != null && enity.data != null) {
            this.title = enity.title;
            recommendUrl = enity.requestUrl;
        }
    }

    @Override
    public void requestCache(FirstpageNodeEntity enity, NodeDataCallback nodeDataCallback) {
        // A null entity returns without calling the callback.
        if (enity == null) {
            return;
        }
        String data = null;
        File cacheDir = getContext().getCacheDir();
        // Only the cache root is created, and the "firstpage" subfolder is not.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        data = FileUtils.readString(new File(
                cacheDir.getAbsolutePath() + File.separator + "firstpage" + File.separator + getCacheFileName(CACHE_NAME)));
        if (TextUtils.isEmpty(data)) {
            //找面板缓存
            data = AssetUtils.readAssetText("firstpage" + File.separator + getCacheFileName(CACHE_NAME));
        }
        if (TextUtils.isEmpty(data)) {
            //找本地缓存
            data = AssetUtils.readAssetText("firstpage" + File.separator + CACHE_NAME);
        }
        // If all three sources are empty, parseData yields an empty list, so the callback is still
        // notified.
        items = parseData(data);
        nodeDataCallback.notifyNodeDataArrive(items);
    }

    @Override
    public void requestWeb(FirstpageNodeEntity enity, NodeDataCallback nodeDataCallback) {
        // The entity argument is not used, and the request goes to recommendUrl as set by
        // setEnity.
        String result = HexinUtils.requestJsonString(recommendUrl);
        // An empty response returns without notifying, so items keeps its previous contents.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        File cache = new File(getContext().getCacheDir().getAbsolutePath() + File.separator + "firstpage" +
                File.separator + getCacheFileName(CACHE_NAME));
        // The raw response is written before parsing, so a response carrying a non-zero error_no
        // is cached too.
        FileUtils.writeString(cache, result);
        items = parseData(result);
        nodeDataCallback.notifyNodeDataArrive(items);
    }

    /**
     * Returns at most the first five products from results[0].data. Null input gives an empty
     * list. A non-zero error_no hides the list and returns the previous items, or an empty list.
     * A JSON error returns whatever was parsed before it.
     */
    private ArrayList<ProductInfo> parseData(String data) {
        if (data == null) {
            return new ArrayList<>();
        }
        ArrayList<ProductInfo> items = new ArrayList<>();
        try {
            JSONObject allData = new JSONObject(data);
            // A missing error_no counts as success, and any value other than the string "0" counts
            // as failure.
            if (allData.has("error_no") && !("0".equals(allData.getString("error_no")))) {
                //如果error不为零，说明获取数据失败
                postListVisibility(GONE);
                return this.items != null ? this.items : items;
            }
            postListVisibility(VISIBLE);
            if (allData.has("results")) {
                // "results" is read as a string and re-parsed, and only the first element's "data"
                // array is used, so a missing element or key throws into the catch below.
                JSONArray results = new JSONArray(allData.getString("results"));
                JSONArray subData = results.getJSONObject(0).getJSONArray("data");
                int size = subData.length();
                if (size > 5) {
                    //最多取前5条
                    size = 5;
                }
                for (int i = 0; i < size; i++) {
                    JSONObject obj = subData.getJSONObject(i);
                    ProductInfo item = new ProductInfo();
                    if (obj.has("product_name")) {
                        item.productName = obj.getString("product_name");
                    }
                    if (obj.has("yieldrate1y")) {
                        //收益率
                        try {
                            // For example "3.5" becomes "3.50%", while an empty value becomes
                            // "0.00%".
                            DecimalFormat df = new com.evtanix.lib.text.DecimalFormat("0.00");
                            String yeildRate = obj.getString("yieldrate1y");
                            if (TextUtils.isEmpty(yeildRate)) {
                                item.yieldRate = "0.00%";
                            } else {
                                item.yieldRate = df.format(Double.parseDouble(obj.getString("yieldrate1y"))) + "%";
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // A non-numeric rate such as "n/a" is stored as given, without a "%"
                            // suffix.
                            item.yieldRate = obj.getString("yieldrate1y");
                        }
                    }
                    if (obj.has("product_code")) {
                        //产品代码
                        item.productCode = obj.getString("product_code");
                    }
                    if (obj.has("product_sub_type")) {
                        // 产品类别
                        String productType = obj.getString("product_sub_type");
                        // Sub-types other than "0" and "1" leave productType null, so that row's
                        // type text is empty.
                        if ("0".equals(productType)) {
                            item.productType = "基金";
                        } else if ("1".equals(productType)) {
                            item.productType = "理财";
                        }
                    }
                    // Products missing any field are still added, with those fields left null.
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * parseData runs on the pool thread, so the list is shown and hidden on the main thread.
     */
    private void postListVisibility(final int visibility) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                recommendList.setVisibility(visibility);
            }
        });
    }


    @Override
    public void onContentUpdate(Object o) {
        if (!TextUtils.isEmpty(title)) {
            menuTitle.setText(title);
        }
        addLocalData();
        adapter.setProList(items);
        adapter.notifyDataSetChanged();
        // Downloads start only if at least one non-empty icon URL is not yet downloaded, and
        // getIcon then skips the ones that are.
        if (!checkAllDownload()) {
            downloadLogoIcon();
        }
        // Repeats part of initTheme's coloring so freshly rebuilt content matches the current
        // theme.
        int itembgColor = ThemeManager.getColor(getContext(), R.color.new_firstpage_node_item_bg);
        setBackgroundColor(itembgColor);
        placeHolderContainer.setBackgroundColor(itembgColor);
        titleBarContainer.setBackgroundColor(itembgColor);
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Called from onFinishInflate. The adapter receives the itemClickListener field, which is
     * already set because field initializers run during construction.
     */
    private void initView() {
        placeHolderContainer = findViewById(R.id.rmlc_placeholder_container);
        recommendList = findViewById(R.id.recommend_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendList.setLayoutManager(manager);
        adapter = new RecommendListAdapter();
        adapter.setItemClickListener(itemClickListener);
        recommendList.setAdapter(adapter);
        titleBarContainer = findViewById(R.id.titlebar);
        titleBarContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opentkh5sdk jump URLs act on a title bar click, and any other jumpUrl does
                // nothing.
                if (firstpageNodeEnity != null && firstpageNodeEnity.jumpUrl != null && firstpageNodeEnity.jumpUrl.contains("action=opentkh5sdk")) {
                    // For "a?action=opentkh5sdk^type=2^url=page" the segments give backtype "2"
                    // and url "page", and the first segment matches neither key.
                    String[] ps = StringUtils2.split(firstpageNodeEnity.jumpUrl, "^");
                    if (ps == null) {
                        return;
                    }
                    String backtype = "";
                    String url = "";
                    for (String p : ps) {
                        if (!TextUtils.isEmpty(p)) {
                            // Matching uses the lowercased segment, and findKeyValue also searches
                            // ignoring case. A segment that holds both "type" and "url" sets both
                            // fields.
                            if (p.toLowerCase().contains(TYPE)) {
                                backtype = findKeyValue(TYPE, p);
                            }
                            if (p.toLowerCase().contains(URL)) {
                                url = findKeyValue(URL, p);
                            }
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(URL, url);
                    bundle.putString(FLAG, backtype);
                    ActionStatistics.jumpSdk("sdk_with_param", bundle);

                }
            }
        });
        // The title view is looked up by an id from a different R class than the other views.
        menuTitle = findViewById(com.evtanix.R.id.title);
        placeContainers = new ArrayList<>();
        placeTexts = new ArrayList<>();
        placeImgs = new HashMap<>();
    }

    /**
     * Runs on theme change and on foreground, and notifyDataSetChanged re-binds rows so
     * onBindViewHolder reapplies their colors.
     */
    private void initTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.new_firstpage_node_item_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.xn_user_center_menu_text_color);
        setBackgroundColor(bgColor);
        placeHolderContainer.setBackgroundColor(bgColor);
        titleBarContainer.setBackgroundColor(bgColor);
        menuTitle.setTextColor(textColor);
        recommendList.setBackgroundColor(bgColor);
        // Tile icons are not reloaded here, and only backgrounds and text colors change.
        adapter.notifyDataSetChanged();
        for (View v : placeContainers) {
            v.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qita_button));
        }
        for (TextView v : placeTexts) {
            v.setTextColor(textColor);
        }
    }


    /**
     * Rebuilds one tile per element of the entity's data array. If parsing fails, the old tiles
     * remain, and if an element fails mid-loop, the tiles added before it remain.
     */
    private void addLocalData() {

        try {
            JSONArray arr = new JSONArray(firstpageNodeEnity.data);
            int count = arr.length();

            placeHolderContainer.removeAllViews();
            placeContainers.clear();
            placeTexts.clear();

            for (int i = 0; i < count; i++) {

                JSONObject obj = arr.getJSONObject(i);

                View container = LayoutInflater.from(getContext()).inflate(R.layout.first_page_rmlc_item, placeHolderContainer, false);
                container.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qita_button));
                // Tiles without "title" keep the layout's text and are not re-colored by
                // initTheme.
                if (obj.has("title")) {
                    TextView v = container.findViewById(R.id.rmlc_placeholder_title);
                    v.setText(obj.getString("title"));
                    v.setTextColor(ThemeManager.getColor(getContext(),
                            R.color.xn_first_page_node_title_text_color));
                    placeTexts.add(v);
                }
                if (obj.has("imgurl")) {
                    ImageView iv = container.findViewById(R.id.rmlc_placeholder_icon);
                    placeImgs.put(obj.getString("imgurl"), iv);
                    // Only an already cached bitmap is set here, and missing icons are filled in
                    // later by getIcon.
                    Bitmap cache = ImageLoader.getInstance().getBitmap(HexinApplication
                            .getHxApplication(), obj.getString("imgurl"), null, false);
                    if (cache != null) {
                        iv.setImageBitmap(cache);
                    }
                }
                if (obj.has("jumpurl")) {
                    // Tiles without "jumpurl" have no tag, so onClick ignores them.
                    container.setTag(obj.getString("jumpurl"));
                }
                container.setOnClickListener(this);
                // Every tile has weight 1 and a fixed height, so the row splits its width evenly
                // between tiles, less the 10dp side margins.
                int height = (int) getResources().getDimension(R.dimen.dp_47);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                params.weight = 1;
                params.leftMargin = (int) getResources().getDimension(com.chad.library.R.dimen.dp_10);
                params.rightMargin = (int) getResources().getDimension(com.chad.library.R.dimen.dp_10);
                placeContainers.add(container);
                placeHolderContainer.addView(container, params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        if (v.getTag() instanceof String) {
            String uri = (String) v.getTag();
            if (uri != null && uri.contains("action=opentkh5sdk")) {
                String[] ps = StringUtils2.split(uri, "^");
                if (ps == null) {
                    return;
                }
                String backtype = "";
                String url = "";
                for (String p : ps) {
                    if (!TextUtils.isEmpty(p)) {
                        if (p.toLowerCase().contains(TYPE)) {
                            backtype = findKeyValue(TYPE, p);
                        }
                        if (p.toLowerCase().contains(URL)) {
                            url = findKeyValue(URL, p);
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString(URL, url);
                bundle.putString(FLAG, backtype);
                ActionStatistics.jumpSdk("sdk_with_param", bundle);
                return;

            }
            // Version gating applies only when parseJumpUri returns a map, and an unsupported
            // versioncode shows versiontip instead of jumping.
            Map<String, String> map = HexinUtils.parseJumpUri(uri);
            if (map != null) {
                String versionTips = map.get("versiontip");
                if (!isVersionSupport(map.get("versioncode"))) {
                    showNotSupportDialog(versionTips);
                    return;
                }
            }

            if (!handleJumpRouter(uri)) {
                // When jumps are restricted to the router, a URI the router declines is dropped.
                if (AbsFirstpageNodeQs.isJumpOnlySupportRouter()) {
                    return;
                }

                boolean isBackToThisNode = false;
                if (map != null) {
                    // The key name comes from a string resource, and any non-empty value for it
                    // makes the opened page return to this node.
                    String backToNode = map.get(getResources().getString(R.string.browser_back_type));
                    if (!TextUtils.isEmpty(backToNode)) {
                        isBackToThisNode = true;
                    }
                }
                HxURLIntent intent = new HxURLIntent();
                if (HxURLIntent.isHttpHeader(uri)) {
                    HtmlJumpHandler.openWebPageWithParams(uri, firstpageNodeEnity.title, 2804, "no", isBackToThisNode);
                } else {
                    // The cast requires the view's context to be an Activity.
                    intent.urlLoading(null, uri, null, null, (Activity) getContext(), null, true, firstpageNodeEnity.title);
                }

            }
        }
    }

    /**
     * Returns true when there are no icons, and empty keys are skipped rather than treated as
     * missing.
     */
    private boolean checkAllDownload() {
        if (placeImgs != null) {
            for (String key : placeImgs.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (!checkDownLoad(key)) {
                    return false;
                }

            }
        }
        return true;
    }

    private boolean checkDownLoad(String url) {
        return ImageLoader.getInstance().isDownloaded(HexinApplication.getHxApplication(), url);
    }

    private void downloadLogoIcon() {
        if (placeImgs != null) {
            for (String key : placeImgs.keySet()) {
                getIcon(key);
            }
        }
    }

    /**
     * Already downloaded URLs are skipped. When a download completes, the work is posted to the
     * view's thread, which looks up the ImageView by URL at that moment and sets a
     * theme-transformed copy of the bitmap.
     */
    private void getIcon(final String url) {
        if (!checkDownLoad(url)) {
            ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(), url, new ImageLoader.BitmapDownloadListener() {
                @Override
                public void onBitmapDownloadComplete() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView iv = placeImgs.get(url);
                            if (iv != null) {
                                iv.setImageBitmap(ThemeManager.getTransformedBitmap(
                                        ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(), url, null, false)));
                            }
                        }
                    });
                }
            }, true);
        }
    }


    /**
     * Returns the text after the first case-insensitive match of key, skipping one separator
     * character. For key "url" and "URL=page" the index is 0, giving substring(4) = "page", and
     * for "type" in "backtype=1" the match at index 4 gives "1".
     */
    public static String findKeyValue(String key, String url) {
        return url.substring(url.toLowerCase().indexOf(key.toLowerCase()) + key.length() + 1);
    }


    /**
     * Holds display-ready strings. yieldRate already carries its "%" and productType its label,
     * and only parseData creates instances through the private constructor.
     */
    public class ProductInfo {
        public String productName;
        public String yieldRate;
        public String productType;
        public String productCode;

        private ProductInfo() {}
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        public TextView productName;
        public TextView productType;
        /**
         * Shows the product's yieldRate.
         */
        public TextView annualType;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            productName = itemView.findViewById(R.id.product_name);
            productType = itemView.findViewById(R.id.product_type);
            annualType = itemView.findViewById(R.id.annual_profit);
        }
    }


    /**
     * Binds one row per product in proList, starting empty so getItemCount is 0 before any data
     * arrives.
     */
    public class RecommendListAdapter extends RecyclerView.Adapter<RecommendViewHolder> {

        public ArrayList<ProductInfo> proList = new ArrayList<>();

        public ItemClickListener itemClickListener;

        public void setItemClickListener(ItemClickListener clickListener) {
            this.itemClickListener = clickListener;
        }

        /**
         * Stores the reference without copying or notifying, so callers must call
         * notifyDataSetChanged afterwards.
         */
        public void setProList(ArrayList<ProductInfo> pros) {
            proList = pros;
        }

        @Override
        public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.firstpage_node_recommend_list_item, parent, false);
            RecommendViewHolder holder = new RecommendViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecommendViewHolder holder, int position) {
            holder.productName.setText(proList.get(position).productName);
            holder.productType.setText(proList.get(position).productType);
            holder.annualType.setText(proList.get(position).yieldRate);
            // The listener is recreated on every bind and reads the adapter position at click
            // time, so it follows rows that moved after binding.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            holder.productName.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.xn_first_page_node_title_text_color));
            int textColor = ThemeManager.getColor(getContext(),
                    R.color.xn_first_page_node_text_color);
            holder.productType.setTextColor(textColor);
            holder.annualType.setTextColor(textColor);
            holder.itemView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.qita_button));
        }

        @Override
        public int getItemCount() {
            return proList.size();
        }
    }

    /**
     * Builds the mall URL from items at the clicked position, for example base "B" and code "001"
     * giving "B?product_code=001", and sends it with flag "mall".
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            String url = String.format(URL_FORMAT, getResources().getString(R.string.xn_mall), items.get(position).productCode);
            Bundle bd = new Bundle();
            bd.putString(URL, url);
            bd.putString(FLAG, "mall");
            ActionStatistics.jumpSdk("sdk_with_param", bd);
        }
    };


    /**
     * Receives the clicked row view and its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
