/*
 * Drives a first-page node made of a title bar, with an optional "more" jump and an icon, and a
 * single item parsed from one JSON object into a DjzxItem. requestCache reads the cached text
 * under the cache directory and falls back to a bundled asset at the same relative path.
 * requestWeb fetches the entity URL and writes the response to that cache once it parses. Both
 * pass the item to the callback. setEnity binds the title, click tag and icon; onClick turns the
 * tagged item into a goto-frame action; theme changes re-apply colors and reload the icon.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssetUtils;
import unnamed.FirstpageNodeEntity;
import unnamed.ImageLoader;
import unnamed.NewsJumpInfo;
import unnamed.NodeDataCallback;
import unnamed.RuntimeParam;

/**
 * 首页“大家在说”节点
 */

public class DJZXNode extends AbsFirstpageNodeQs implements View.OnClickListener {

    //大家在说缓存文件名
    public static final String CACHE_NAME = "djzx.txt";

    //解析的key
    public static final String KEY_NAME = "title";

    /**
     * JSON keys read by parseItems; when a key is missing, the matching DjzxItem field keeps its
     * default.
     */
    public static final String KEY_NEWSURL = "newsurl";

    public static final String KEY_POSITION = "position";

    public static final String KEY_SEQ = "seq";

    /**
     * The view fields are bound in onFinishInflate, and initTheme and setEnity dereference
     * mTitleTextView without a null check, so both rely on inflation having finished.
     */
    public TextView mTitleTextView = null;
    public RelativeLayout mTitleLayout = null;
    public RelativeLayout mContentView = null;
    public ImageView mTypeImg = null;
    /**
     * Set by setEnity and read later by the runnable in updateIconImage, so the newest entity's
     * icon URL is the one that gets loaded.
     */
    public String mICONUrl = null;
    public LinearLayout mMoreLayout = null;

    public DJZXNode(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void initTheme() {
        // The layout and the divider are null-checked, but the title view is not.
        LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.firstpage_djzx_layout);
        View view = findViewById(R.id.divider);
        int bgColorId = ThemeManager.getColor(getContext(), R.color.firstpage_node_bg);
        int divideColorId = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int textColorId = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        if (relativeLayout != null) {
            relativeLayout.setBackgroundColor(bgColorId);
        }
        if (view != null) {
            view.setBackgroundColor(divideColorId);
        }
        mTitleTextView.setTextColor(textColorId);
    }


    @Override
    public void setEnity(FirstpageNodeEntity enity) {
        super.setEnity(enity);
        // A null entity gives an empty title, no "more" link and a null icon URL.
        String title = "";
        if (enity != null) {
            title = enity.title;
        }
        mTitleTextView.setText(title);
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        mTitleTextView.setTextColor(color);
        //更多跳转
        String jumpUrl = enity != null ? enity.jumpUrl : null;
        // Only a valid "more" URL makes the title bar clickable. The tag carries an empty title,
        // which onClick accepts for the title bar.
        if (isValidUrl(jumpUrl)) {
            DjzxItem titlebar = new DjzxItem();
            titlebar.setTitle("");
            titlebar.setNewsUrl(jumpUrl);
            mTitleLayout.setTag(titlebar);
            mTitleLayout.setOnClickListener(this);
            int bgId = ThemeManager.getDrawableRes(getContext(),
                    R.drawable.firstpage_listview_bg);
            mTitleLayout.setBackgroundResource(bgId);
            mMoreLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setTag(null);
            mTitleLayout.setOnClickListener(null);
            // Resource id 0 clears the clickable background that a previous entity may have set.
            mTitleLayout.setBackgroundResource(0);
            mMoreLayout.setVisibility(View.INVISIBLE);
        }
        mICONUrl = enity != null ? enity.iconUrl : null;
        updateIconImage();
    }

    private void gotoWebViewPage(String title, DjzxItem newsItem, int position) {

        if (newsItem == null) return;
        // The item's title and URL go into the jump info, and the node title becomes the page
        // title with the header hidden. The info travels as the value of an EQGotoParam inside a
        // goto-frame action that MiddlewareProxy executes.
        NewsJumpInfo newsJumpInfo = new NewsJumpInfo();
        newsJumpInfo.setTitle(newsItem.getTitle());
        newsJumpInfo.setUrl(newsItem.getUrl());
        newsJumpInfo.setPageTitle(title);
        newsJumpInfo.setShowHeader(false);
        newsJumpInfo.setType(1);
        EQAction eqGotoFrameAction = new EQGotoFrameAction(1, 2805);
        RuntimeParam param = new EQGotoParam(24, null);
        param.setValue(newsJumpInfo);
        eqGotoFrameAction.setParam(param);
        MiddlewareProxy.executorAction(eqGotoFrameAction);
    }

    @Override
    public void onClick(View view) {
        if (firstpageNodeEnity == null) return;
        // The tag must be a DjzxItem or null; any other tag would make this cast throw.
        DjzxItem newsItem = (DjzxItem) view.getTag();
        // Items with a blank title are ignored, except the title bar. A null title throws here.
        if (newsItem != null && (view.getId() == R.id.titlebar || newsItem.getTitle().trim().length() > 0)) {
            // The view id maps to a position: the title bar gives 0, item_title1 gives 1,
            // item_title2 gives 2, and any other view gives -1.
            int j = -1;
            if (view.getId() == R.id.titlebar) {
                j = 0;
            } else if (view.getId() == R.id.item_title1) {
                j = 1;
            } else if (view.getId() == R.id.item_title2) {
                j = 2;
            }

            String title = "";
            if (firstpageNodeEnity != null) {
                title = firstpageNodeEnity == null ? "" : firstpageNodeEnity.title;
            }

            gotoWebViewPage(title, newsItem, j);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up before initTheme runs, because initTheme colors mTitleTextView.
        mTitleLayout = (RelativeLayout) findViewById(R.id.titlebar);
        mTitleTextView = (TextView) findViewById(com.evtanix.R.id.title);
        mContentView = (RelativeLayout) findViewById(R.id.content_item);
        mTypeImg = (ImageView) findViewById(R.id.type_img);
        mMoreLayout = (LinearLayout) findViewById(R.id.titlemorelayout);
        initTheme();
    }

    public void changeBackground() {
        // The clickable title-bar background is put back only while the entity has a valid jump
        // URL. The colors and the icon are refreshed in every case.
        if ((firstpageNodeEnity != null)) {
            String jumpUrl = firstpageNodeEnity.jumpUrl;
            if (isValidUrl(jumpUrl)) {
                int bgId = ThemeManager.getDrawableRes(getContext(),
                        R.drawable.firstpage_listview_bg);
                mTitleLayout.setBackgroundResource(bgId);
            }
        }
        initTheme();
        updateIconImage();
    }

    @Override
    public void onContentUpdate(Object obj) {

    }

    @Override
    public void requestCache(FirstpageNodeEntity pEntity, NodeDataCallback callback) {
        if (pEntity == null) {
            return;
        }
        final Context ctx = getContext();
        // mkdirs is only applied to the cache directory itself, not to the "firstpage"
        // subdirectory under it.
        File file = ctx.getCacheDir();
        if (!file.exists()) {
            file.mkdirs();
        }
        // The full path is cacheDir/firstpage/ followed by the name that getCacheFileName builds
        // from "djzx.txt"; requestWeb writes to the same path.
        String data = FileUtils.readString(new File(file.getAbsolutePath() + File.separator + "firstpage" + File.separator + getCacheFileName(CACHE_NAME)));
        if (data == null || "".equals(data)) {
            String url = "firstpage" + File.separator + getCacheFileName(CACHE_NAME);
            data = AssetUtils.readAssetString(url);
        }
        if (data != null && !"".equals(data)) {
            DjzxItem item = parseItems(data);
            // The callback only fires when some data was found and parsed, so an empty cache and an
            // empty asset give no callback.
            if (item != null) {
                callback.notifyNodeDataArrive(item);
            }
        }
    }

    /**
     * 联网解析数据
     */
    @Override
    public void requestWeb(FirstpageNodeEntity pEntity, NodeDataCallback callback) {
        if (pEntity == null) {
            return;
        }

        // A null entity, a null URL or an empty response returns without a callback, so any
        // earlier data stays in place.
        String url = pEntity.url;
        if (url == null) return;

        String data = HexinUtils.requestJsonString(url);
        if (data == null || "".equals(data)) {
            return;
        }
        final Context ctx = getContext();
        File file = ctx.getCacheDir();
        // The response is parsed first, so only data that parses replaces the previous cache.
        DjzxItem item = parseItems(data);
        if (item == null) {
            return;
        }
        // The raw response text is stored, so requestCache parses exactly what was received.
        FileUtils.writeString(new File(file.getAbsolutePath() + File.separator + "firstpage" + File.separator + getCacheFileName(CACHE_NAME)), data);

        callback.notifyNodeDataArrive(item);

    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    @Override
    public void onPageFinishInflate(HXUIController baseUICtrl) {

    }

    /***
     * 解析大家在说json数据
     */
    private DjzxItem parseItems(String data) {

        // A JSON error or empty input gives null.
        if ((data != null && !"".equals(data))) {
            DjzxItem item = new DjzxItem();
            try {
                JSONObject memojsObject = new JSONObject(data);
                if (memojsObject.has(KEY_NAME)) {
                    item.setTitle(memojsObject.getString(KEY_NAME));
                }

                if (memojsObject.has(KEY_NEWSURL)) {
                    item.setNewsUrl(memojsObject.getString(KEY_NEWSURL));
                }

                if (memojsObject.has(KEY_POSITION)) {
                    item.setPosition(memojsObject.optInt(KEY_POSITION));
                }

                if (memojsObject.has(KEY_SEQ)) {
                    item.setSeq(memojsObject.optString(KEY_SEQ));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return item;
        }
        return null;
    }


    private void updateIconImage() {
        // The work is posted to the view's queue. When ImageLoader has no bitmap yet, its download
        // listener calls this method again, and the retry then finds the bitmap and sets it after
        // ThemeManager transforms it. A null icon URL leaves the current image unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                if (mICONUrl != null) {
                    Bitmap bitmap = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), mICONUrl, new ImageLoader.BitmapDownloadListener() {

                        @Override
                        public void onBitmapDownloadComplete() {
                            updateIconImage();
                        }
                    }, true);
                    if (bitmap != null) {
                        mTypeImg.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
                    }
                }
            }
        });
    }

    /**
     * 大家在说的一条：标题、新闻地址、位置和序号
     */
    public static class DjzxItem {
        /**
         * getUrl returns newsUrl, which is the URL that gotoWebViewPage passes on; title is the
         * text that onClick checks for blankness.
         */
        public String title;
        public String newsUrl;
        public int position;
        public String seq;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return newsUrl;
        }

        public void setNewsUrl(String newsUrl) {
            this.newsUrl = newsUrl;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }
    }
}
