/*
 * Shows a first-page node as a title bar over a list that is sized to show every row at once, each
 * row with user, portfolio, style, label, price, yield, intro and a logo. requestCache and
 * requestWeb get JSON from a cache file, bundled assets or the network, parse it into tgItems and
 * pass that list to the callback. onContentUpdate then binds tgItems to the adapter, starts any
 * missing logo downloads, sizes the list and applies theme colors. Taps on the title bar or on a
 * row put a url and a flag into a Bundle for ActionStatistics.jumpSdk.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionStatistics;
import unnamed.AssetUtils;
import unnamed.FirstpageNodeEntity;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;
import unnamed.StringUtils2;

public class TGGroupContainer extends AbsFirstpageNodeQs implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Used by parseItem on the raw portfolio_price_month string, so "99" becomes "99元/月".
     */
    public static final String PRICE_FORMAT = "%s元/月";
    public RelativeLayout titleLayout;
    public TextView title;
    public ListView contentList;
    /**
     * Set by requestCache and requestWeb before they call the callback; onContentUpdate and the
     * logo checks read it, and the adapter holds the same list object after setItems.
     */
    public ArrayList<TgItem> tgItems;
    public ListViewAdapter adapter;
    /**
     * Base name for the on-disk cache and the asset fallbacks; requestCache and requestWeb build
     * the same cache path from it.
     */
    public static final String CACHE_NAME = "tgzh.txt";

    public TGGroupContainer(Context paramContext) {
        super(paramContext);
    }

    public TGGroupContainer(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Runs from onFinishInflate, so setEnity and onContentUpdate, which use title, titleLayout and
     * contentList, must not run before inflation finishes.
     */
    private void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.titlebar);
        titleLayout.setOnClickListener(this);
        title = (TextView) findViewById(com.evtanix.R.id.title);
        contentList = (ListView) findViewById(R.id.content_list);
        adapter = new ListViewAdapter();
        contentList.setAdapter(adapter);
        contentList.setOnItemClickListener(this);
        tgItems = new ArrayList<>();
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    @Override
    public void onClick(View view) {
        if (view == titleLayout) {
            Bundle bundle = new Bundle();
            String url = "";
            String flag = "";
            // Only a jumpUrl that contains action=opentkh5sdk leads to a jump; any other title tap
            // does nothing.
            if (firstpageNodeEnity != null && firstpageNodeEnity.jumpUrl != null && firstpageNodeEnity.jumpUrl.contains("action=opentkh5sdk")) {
                // The jumpUrl is split on "^" and each part is matched case-insensitively; a later
                // part that matches overwrites the value taken from an earlier one.
                String[] arrstring = StringUtils2.split(firstpageNodeEnity.jumpUrl, "^");
                if (arrstring == null) {
                    return;
                }
                int i = 0;
                while (i < arrstring.length) {
                    String string2 = arrstring[i];
                    if (!TextUtils.isEmpty(string2)) {
                        if (string2.toLowerCase().contains("type")) {
                            flag = TGGroupContainer.findKeyValue("type", string2);
                        }
                        if (string2.toLowerCase().contains("url")) {
                            url = TGGroupContainer.findKeyValue("url", string2);
                        }
                    }
                    ++i;
                }
                bundle.putString("url", url);
                bundle.putString("flag", flag);
                ActionStatistics.jumpSdk("sdk_with_param", bundle);
            }
        }
    }

    // Returns the text following "key=" in a key=value pair.
    public static String findKeyValue(String key, String str2) {
        int i = str2.toLowerCase().indexOf(key.toLowerCase());
        String result = str2.substring(key.length() + 1 + i);
        return result;
    }

    @Override
    public void onContentUpdate(Object obj) {
        // Only the ArrayList check is made on obj; the rows come from the tgItems field, which the
        // request methods set to that same list before they call the callback.
        if (!(obj instanceof ArrayList)) {
            // Any other content collapses the node to zero height while keeping full width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            setLayoutParams(layoutParams);
            return;
        }
        // Height goes back to WRAP_CONTENT so a node that an earlier update collapsed can show
        // again.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setLayoutParams(layoutParams);
        adapter.setItems(tgItems);
        contentList.setVisibility(adapter.items.isEmpty() ? View.GONE : View.VISIBLE);
        // Downloads start only when some logo with a non-empty URL is not yet cached.
        if (!checkAllDownload()) {
            downloadLogoIcon();
        }
        adapter.notifyDataSetChanged();
        // Runs after notifyDataSetChanged so the measurement uses the current rows.
        setListViewHeightBasedOnChildren(contentList);
        initTheme();
        int backColor = ThemeManager.getColor(getContext(), R.color.new_firstpage_node_item_bg);
        titleLayout.setBackgroundColor(backColor);
        contentList.setBackgroundColor(backColor);
    }

    /**
     * Returns true for a null or empty list, and skips null items and items with an empty logoUrl.
     * Any other item whose logo is not in the ImageLoader cache returns false.
     */
    private boolean checkAllDownload() {
        if (tgItems != null && tgItems.size() > 0) {
            for (TgItem tgItem : tgItems) {
                if (tgItem != null && !TextUtils.isEmpty(tgItem.logoUrl)
                        && !ImageLoader.getInstance().isBitmapCached(HexinApplication.getHxApplication(),
                        tgItem.logoUrl)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void requestCache(FirstpageNodeEntity entity, NodeDataCallback callback) {
        if (entity == null) {
            return;
        }
        // The cache file is read first, then the asset named by getCacheFileName, then the plain
        // tgzh.txt asset. Each later source is tried only when the earlier one gives empty text.
        File dir = getContext().getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File cachFileP = new File(dir.getAbsolutePath() + File.separator + "firstpage"
                + File.separator + getCacheFileName(CACHE_NAME));
        String dataStr = FileUtils.readFile(cachFileP);
        if (TextUtils.isEmpty(dataStr)) {
            dataStr = AssetUtils.readAssetText("firstpage" + File.separator + getCacheFileName(CACHE_NAME));
        }
        if (TextUtils.isEmpty(dataStr)) {
            dataStr = AssetUtils.readAssetText("firstpage" + File.separator + CACHE_NAME);
        }
        // The callback is called even when every source is empty; parseItem then gives an empty
        // list.
        tgItems = parseItem(dataStr);
        callback.notifyNodeDataArrive(tgItems);
    }

    @Override
    public void requestWeb(FirstpageNodeEntity entity, NodeDataCallback callback) {
        String dataStr;
        String url=getResources().getString(R.string.xn_tg_mall);
        // A node without its own requestUrl falls back to the xn_tg_mall string resource.
        if(TextUtils.isEmpty(entity.requestUrl)) {
            dataStr = HexinUtils.requestJsonString(url);
        } else {
            dataStr = HexinUtils.requestJsonString(entity.requestUrl);
        }
        // An empty response returns without calling the callback, so the cached data stays on
        // screen.
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }
        File dir = getContext().getCacheDir();
        File cachFileP = new File(dir.getAbsolutePath() + File.separator + "firstpage"
                + File.separator + getCacheFileName(CACHE_NAME));
        // Only bodies that parse as JSON and have no error_no, or have error_no "0", are written
        // to the cache. Error replies and non-JSON text are still parsed below, which gives an
        // empty list.
        if (!isErrorBody(dataStr)) {
            FileUtils.writeFile(cachFileP, dataStr);
        }
        tgItems = parseItem(dataStr);
        callback.notifyNodeDataArrive(tgItems);
    }

    private boolean isErrorBody(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // An unparsable body counts as an error, so it is never written to the cache.
            return jsonObject.has("error_no") && !"0".equals(jsonObject.getString("error_no"));
        } catch (JSONException e) {
            return true;
        }
    }

    @Override
    public void setEnity(FirstpageNodeEntity paramFirstpageNodeEntity) {
        super.setEnity(paramFirstpageNodeEntity);
        // A null entity shows an empty title.
        title.setText(paramFirstpageNodeEntity == null ? "" : paramFirstpageNodeEntity.title);
    }

    private ArrayList<TgItem> parseItem(String str) {
        if (TextUtils.isEmpty(str)) {
            return new ArrayList<TgItem>();
        }
        ArrayList<TgItem> items = new ArrayList<TgItem>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            // A non-"0" error_no yields an empty item list, which hides the list; a missing
            // error_no is treated as success.
            if (jsonObject.has("error_no") && !"0".equals(jsonObject.getString("error_no"))) {
                return items;
            }
            // A missing "results" array, or any bad entry inside it, throws JSONException, and the
            // catch block clears every item added so far.
            JSONArray results = jsonObject.getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                // Each field stays null when its key is missing.
                TgItem item = new TgItem();
                JSONObject object = results.getJSONObject(i);
                if (object.has("portfolio_price_month")) {
                    item.priceText = String.format(PRICE_FORMAT, object.getString("portfolio_price_month"));
                }
                if (object.has("invest_image")) {
                    item.logoUrl = object.getString("invest_image");
                }
                if (object.has("user_name")) {
                    item.userName = object.getString("user_name");
                }
                if (object.has("portfolio_name")) {
                    item.portfolioName = object.getString("portfolio_name");
                }
                if (object.has("introdution")) {
                    item.introduction = object.getString("introdution");
                }
                if (object.has("portfolio_label")) {
                    item.labelText = object.getString("portfolio_label");
                }
                if (object.has("portfolio_style")) {
                    item.styleText = object.getString("portfolio_style");
                }
                if (object.has("portfolio_style")) {
                    item.styleText = object.getString("portfolio_style");
                }
                // total_yield is taken as a fraction: "0.1234" becomes 12.34 and is shown as
                // "12.34%". A non-numeric value is shown as it is.
                if (object.has("total_yield")) {
                    try {
                        DecimalFormat format = new DecimalFormat("0.00");
                        item.yieldText = format.format(Double.parseDouble(object.getString("total_yield")) * 100)
                                + "%";
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        item.yieldText = object.getString("total_yield");
                    }
                }
                if (object.has("portfolio_detail_url")) {
                    item.detailUrl = object.getString("portfolio_detail_url");
                }
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            items.clear();
        }
        return items;
    }

    private void downloadLogoIcon() {
        if (tgItems != null && tgItems.size() > 0) {
            int count = tgItems.size();
            // Items with an empty logoUrl are passed on too; getIcon starts a download only for
            // URLs that are not cached.
            for (int i = 0; i < count; i++) {
                if (tgItems.get(i) != null) {
                    final String url = tgItems.get(i).logoUrl;
                    getIcon(url);
                }
            }
        }
    }

    private boolean checkDownLoad(String url) {
        return ImageLoader.getInstance().isBitmapCached(HexinApplication.getHxApplication(), url);
    }

    /**
     * The listener can fire from a thread that is not the UI thread. post moves the refresh to
     * this view's thread, and the refresh runs only once every logo is cached, so there is one
     * redraw rather than one per image.
     */
    private void getIcon(final String url) {
        if (!checkDownLoad(url)) {
            ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), url,
                    new ImageLoader.BitmapDownloadListener() {
                @Override
                public void onBitmapDownloadComplete() {
                    if (checkAllDownload()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes the adapter's list, which is the list the rows show.
        String url = adapter.items.get(position).detailUrl;
        String flag = "ygt";
        bundle.putString("url", url);
        bundle.putString("flag", flag);
        ActionStatistics.jumpSdk("sdk_with_param", bundle);
    }

    public class ListViewAdapter extends BaseAdapter {
        /**
         * Starts as an empty list so that getCount works before onContentUpdate calls setItems.
         */
        public ArrayList<TgItem> items = new ArrayList<TgItem>();

        public void setItems(ArrayList<TgItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView =
                        LayoutInflater.from(getContext()).inflate(R.layout.firstpage_node_tg_item, parent, false);
                holder.userNameView = (TextView) convertView.findViewById(R.id.tg_user_name);
                holder.headerImage = (ImageView) convertView.findViewById(R.id.tg_user_header);
                holder.portfolioNameView = (TextView) convertView.findViewById(R.id.tg_portfolio_name);
                holder.styleView = (TextView) convertView.findViewById(R.id.tg_portfolio_style);
                holder.labelView = (TextView) convertView.findViewById(R.id.tg_portfolio_label);
                holder.priceView = (TextView) convertView.findViewById(R.id.tg_portfolio_price);
                holder.profitValueView = (TextView) convertView.findViewById(R.id.tg_portfolio_profit_value);
                holder.introView = (TextView) convertView.findViewById(R.id.tg_portfolio_intro);
                holder.profitLabelView = (TextView) convertView.findViewById(R.id.tg_portfolio_profit_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_item_bg));
            TgItem item = items.get(position);
            holder.userNameView.setText(item.userName);
            holder.portfolioNameView.setText(item.portfolioName);
            // Style and label are hidden when empty, so recycled rows don't show text from an
            // earlier item.
            if (!TextUtils.isEmpty(item.styleText)) {
                holder.styleView.setVisibility(View.VISIBLE);
                holder.styleView.setText(item.styleText);
            } else {
                holder.styleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.labelText)) {
                holder.labelView.setVisibility(View.VISIBLE);
                holder.labelView.setText(item.labelText);
            } else {
                holder.labelView.setVisibility(View.GONE);
            }
            holder.priceView.setText(item.priceText);
            holder.introView.setText(item.introduction);
            holder.profitValueView.setText(item.yieldText);
            // Only the cache is read here, with a null listener; getIcon does the downloads, and
            // the row sets the image only when a bitmap comes back.
            Bitmap bitmap = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(),
                    items.get(position).logoUrl, null, false);
            if (bitmap != null) {
                holder.headerImage.setImageBitmap(bitmap);
            }
            // Colors are read on every bind, so rows pick up a theme change when the list redraws.
            int titleColor = ThemeManager.getColor(getContext(), R.color.xn_user_center_menu_text_color);
            int textColor = ThemeManager.getColor(getContext(), R.color.xn_first_page_node_text_color);
            int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
            int blueColor = ThemeManager.getColor(getContext(), R.color.new_blue);
            holder.userNameView.setTextColor(titleColor);
            holder.portfolioNameView.setTextColor(titleColor);
            holder.priceView.setTextColor(redColor);
            holder.styleView.setTextColor(redColor);
            holder.labelView.setTextColor(blueColor);
            holder.profitValueView.setTextColor(redColor);
            holder.introView.setTextColor(textColor);
            holder.profitLabelView.setTextColor(textColor);
            return convertView;
        }
    }

    /**
     * Each row is measured with measure(0, 0), which is an UNSPECIFIED spec, and the heights are
     * added up. The list is then given that height, so all rows show and the list itself doesn't
     * scroll.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The dividers between rows and a fixed 60 pixels are added. For three rows of 100 pixels
        // with 1-pixel dividers this gives 300 + 2 + 60 = 362.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 3 * 20;
        listView.setLayoutParams(params);
    }

    /**
     * Called from notifyThemeChanged and from onContentUpdate. invalidateViews redraws the rows,
     * which makes getView read the theme colors again.
     */
    private void initTheme() {
        int backColor = ThemeManager.getColor(getContext(), R.color.new_firstpage_node_item_bg);
        setBackgroundColor(backColor);
        titleLayout.setBackgroundColor(backColor);
        title.setTextColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_menu_text_color));
        contentList.setBackgroundColor(backColor);
        contentList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.xn_user_center_divider_color)));
        contentList.setDividerHeight(1);
        contentList.invalidateViews();
    }

    /**
     * One parsed result row; every field is display-ready text built by parseItem, and detailUrl
     * is the target of a row tap.
     */
    public class TgItem {
        public String userName;
        public String styleText;
        public String labelText;
        public String priceText;
        public String detailUrl;
        public String introduction;
        public String yieldText;
        public String portfolioName;
        public String logoUrl;

        private TgItem() {}
    }

    /**
     * Caches one row's child views; getView stores it in the row's tag.
     */
    public class ViewHolder {
        public TextView userNameView;
        public TextView portfolioNameView;
        public TextView profitValueView;
        public TextView styleView;
        public TextView labelView;
        public TextView priceView;
        public TextView introView;
        public TextView profitLabelView;
        public ImageView headerImage;

        private ViewHolder() {}
    }
}
