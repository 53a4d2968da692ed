/*
 * Shows a first-page node with a horizontal RecyclerView of items parsed from a JSON array in the
 * entity's data. setEnity parses the data, drops items without a logo address and passes the list
 * to notifyNodeDataArrive. requestWeb parses the same way without that filter and hands the list
 * to the callback. onContentUpdate puts a received list into the adapter, copies it into mItems
 * and starts any missing logo downloads. The adapter is refreshed on the view's thread once every
 * logo is present, and an item click reports the item's jump address and then opens it.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.ThemeChangeListener2;
import unnamed.NodeDataCallback;
import unnamed.StatisticsUtil;
import unnamed.FirstpageNodeEntity;
import unnamed.ScreenUtils;

public class ScrollYunyingNodeQs extends AbsFirstpageNodeQs implements ThemeChangeListener2,
        DatabindingAdapter.OnItemClickListener<ScrollYunyingNodeQs.YunyingItem> {
    public RecyclerView horizontalListView;
    public HorizontalListViewAdapter listViewAdapter;
    /**
     * These are the items whose logos are checked and downloaded; they are replaced by
     * parseAndFilterItems in setEnity and by a copy of the list in onContentUpdate.
     */
    public ArrayList<YunyingItem> mItems;
    public TextView textViewTitle;
    public View llvContainer;


    /**
     * These are the JSON keys read for each item; a missing key leaves that field null.
     */
    public static final String KEY_VERSION =  "version";
    public static final String KEY_VERSION_TIP =  "versiontip";
    public static final String KEY_ICONURL =  "imgurl";
    public static final String KEY_TITLE =  "title";
    public static final String KEY_URL =  "jumpurl";
    public static final String KEY_SUBTITLE =  "secondtitle";

    public ScrollYunyingNodeQs(Context context) {
        super(context);
    }

    public ScrollYunyingNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void downloadLogoIcon() {
        // Starts one load for each non-null item; getIcon skips addresses that are already
        // downloaded.
        if (mItems != null && mItems.size() > 0) {
            final int size = mItems.size();
            for (int i = 0; i < size; i++) {
                final YunyingItem conInfo = mItems.get(i);
                if (conInfo == null) {
                    continue;
                }
                getIcon(conInfo.logoUrl);
            }
        }
    }

    private boolean checkDownLoad(final String logoUrl) {
        final ImageLoader il = ImageLoader.getInstance();
        return il.isDownloaded(HexinApplication.getHxApplication(), logoUrl);
    }

    private void getIcon(String logoUrl) {
        if (checkDownLoad(logoUrl)) {
            return;
        }
        ImageLoader il = ImageLoader.getInstance();
        // Each finished download checks the whole set, and the adapter is redrawn only once every
        // logo is present, so a partly loaded row is not refreshed.
        il.loadBitmap(HexinApplication.getHxApplication(), logoUrl, new ImageLoader.BitmapDownloadListener() {
            @Override
            public void onBitmapDownloadComplete() {
                if (checkAllDownload()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listViewAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }, true);
    }

    private boolean checkAllDownload() {
        // Null or empty mItems and items without a logo address count as done. The loop stops at
        // the first missing logo; for example, with A downloaded and B not, the result is false.
        if (mItems != null && mItems.size() > 0) {
            boolean isDownload = true;
            for (YunyingItem item : mItems) {
                if (item == null || TextUtils.isEmpty(item.logoUrl)) {
                    continue;
                }
                if (!ImageLoader.getInstance().isDownloaded(HexinApplication.getHxApplication(), item.logoUrl)) {
                    isDownload = false;
                    break;
                }
            }
            if (!isDownload) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void requestWeb(FirstpageNodeEntity enity, NodeDataCallback callback) {
        if (enity == null) return;
        String queryResult = enity.data;
        if (queryResult == null) return;
        List<YunyingItem> entities = parseAndFilterItems(queryResult);
        if (entities == null || entities.size() == 0) return;
        callback.notifyNodeDataArrive(entities);
    }

    @Override
    public void setEnity(FirstpageNodeEntity enity) {
        super.setEnity(enity);
        if (enity == null) return;
        // mItems is null when the data is empty or the JSON is bad; processData returns early in
        // that case.
        mItems = parseAndFilterItems(enity.data);
        processData();
        notifyNodeDataArrive(mItems);
    }

    @Override
    public void onContentUpdate(Object obj) {
        if (obj == null) return;
        // Anything that is not a List hides the node.
        if (!(obj instanceof List))
            setVisibility(GONE);
        // The adapter is built in onFinishInflate, so updates that arrive before inflation are
        // ignored.
        if (listViewAdapter == null) return;
        // The entity title is used only if the title view is still empty.
        if(TextUtils.isEmpty(textViewTitle.getText().toString()))
            textViewTitle.setText(firstpageNodeEnity.title);
        listViewAdapter.setData((List<YunyingItem>) obj);
        // mItems becomes a separate list holding the same items as the adapter's data.
        mItems = new ArrayList<YunyingItem>((List<YunyingItem>) obj);
        if (!checkAllDownload()) {
            downloadLogoIcon();
        }
        listViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        horizontalListView = (RecyclerView) findViewById(R.id.horizontal_listView);
        textViewTitle = (TextView) findViewById(R.id.scroll_view_yunying_title);
        llvContainer = findViewById(R.id.llv_container);

        // Starts with no data; the list arrives later through onContentUpdate.
        listViewAdapter = new HorizontalListViewAdapter(null);
        listViewAdapter
                .setScrollingEnabled(true)
                .setHasFixedSize(true)
                .setOnItemClickListener(this)
                .setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
                ).bind(horizontalListView);
        horizontalListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        changeBackground();
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
        listViewAdapter.notifyDataSetChanged();
    }

    public void changeBackground() {
        llvContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        textViewTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        findViewById(R.id.vw_divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    @Override
    public void requestCache(FirstpageNodeEntity enity, NodeDataCallback callback) {
    }

    private ArrayList<YunyingItem> parseAndFilterItems(String queryResult) {
        // Returns null for empty input or for any JSONException, including an element that is not
        // an object, and then drops the items parsed so far. An empty array gives an empty list.
        if (TextUtils.isEmpty(queryResult)) {
            return null;
        }
        ArrayList<YunyingItem> items = new ArrayList<YunyingItem>();

        try {
            JSONArray dataArray = new JSONArray(queryResult);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);
                YunyingItem item = new YunyingItem();
                if (dataObj.has(KEY_TITLE)) {
                    item.title = dataObj.optString(KEY_TITLE);
                }
                if (dataObj.has(KEY_ICONURL)) {
                    item.logoUrl = dataObj.optString(KEY_ICONURL);
                }
                if (dataObj.has(KEY_SUBTITLE)) {
                    item.subTitle = dataObj.optString(KEY_SUBTITLE);
                }
                if (dataObj.has(KEY_URL)) {
                    item.jumpUrl = dataObj.optString(KEY_URL);
                }
                if (dataObj.has(KEY_VERSION)) {
                    item.version = dataObj.optString(KEY_VERSION);
                }
                if (dataObj.has(KEY_VERSION_TIP)) {
                    item.versionTip = dataObj.optString(KEY_VERSION_TIP);
                }
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return items;
    }

    // Drops items that have no logo address
    private void processData() {
        if (mItems == null || mItems.size() == 0) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            YunyingItem item = mItems.get(i);
            String imgPath = item.logoUrl;
            // After a removal, i-- keeps the index on the element that shifted into slot i. For
            // example, in [a, "", b] index 1 is removed, and b is then checked at index 1.
            if (imgPath == null || imgPath.equals("")) {
                mItems.remove(i);
                i--;
            }
        }
    }

    public static class YunyingItem {

        public String logoUrl;//logo地址
        public String title;//一级标题
        public String subTitle;//二级标题
        public String jumpUrl; //后台跳转URL
        public String version; //版本号
        public String versionTip; //版本提示
        public int columnCount;


        public YunyingItem() {
            // The column count is fixed at 4, which sets the width computed below.
            columnCount = 4;
        }

        public int computeItemWidth() {
            // The width is the screen width divided by columnCount; for example 1080 / 4 gives
            // 270. A screen narrower than 4 px gives 0 through integer division, and then dp_70 is
            // used instead.
            int itemWidth = ScreenUtils.getScreenWidth()/ columnCount;
            return  itemWidth==0?HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.dp_70):itemWidth;
        }
    }

    public static class HorizontalListViewAdapter extends DatabindingAdapter<YunyingItem> {

        public HorizontalListViewAdapter(List<YunyingItem> list) {
            // 68 is the binding variable id of the item layout
            super(R.layout.scroll_yunying_node_item, 68, list);
        }
    }


    @Override
    public void onItemClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<YunyingItem> holder, int position) {
        YunyingItem model = holder.getData();
        // The jump is reported to statistics before it happens. The cast below requires the view's
        // context to be an Activity.
        StatisticsUtil.reportJumpUri(getContext(),model.jumpUrl);
        JumpUtils.jumpWithCheck((Activity) getContext(), model.jumpUrl, "在线服务", true);
    }
}
