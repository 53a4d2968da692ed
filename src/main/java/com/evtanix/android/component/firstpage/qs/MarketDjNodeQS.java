/*
 * Shows a home-page node with a title bar, an optional icon and a scrolling notice flipper.
 * setEnity fills in the title and icon URL and, when the entity's title URL passes isValidUrl,
 * makes the bar clickable so onClick opens it as a web page. The icon loads through ImageLoader;
 * when the bitmap is not returned at once, a download listener shows it later on the UI thread.
 * Theme changes and foreground events reapply colors, and foreground and background events are
 * passed on to the flipper. The static parseItems turns a JSON array into DataCenterItems for
 * requestCache.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.HtmlJumpHandler;
import unnamed.DataCenterItem;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;
import unnamed.FirstpageNodeEntity;
import unnamed.StatisticsUtil;

/**
 * 首页节点：标题栏 + 滚动公告
 */
public class MarketDjNodeQS extends AbsFirstpageNodeQs implements View.OnClickListener{
    /**
     * JSON keys read by parseItems: iconurl and imgurl both fill iconUrl, and url and jumpurl both
     * fill jumpUrl.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_SECONDTITLE = "secondtitle";
    public static final String KEY_ICONURL = "iconurl";
    public static final String KEY_URL = "url";
    public static final String KEY_IMGURL = "imgurl"; //icon图片地址
    public static final String KEY_JUMPURL = "jumpurl"; //跳转地址
    public static final String KEY_TJID = "tjid";
    public static final String KEY_WEBRSID = "webrsid";
    
    public TextView mTextView = null;
    public ImageView mImageView = null;
    public LinearLayout mTitleMoreLayout = null;
    public RelativeLayout mTitleLayout = null;
    public View mDivider = null;
    public LinearLayout mLayout = null;
    /**
     * Found in onFinishInflate; onForeground and onBackground forward to it, so those callbacks
     * require inflation to have finished.
     */
    public NoticeViewFlipperQs newsScdj;
    
    public int mRunType = 0;
    /**
     * Set from the entity in setEnity and read by both icon-loading methods.
     */
    public String mIconUrl = null;
    public ArrayList<DataCenterItem> mItems = null;
    public MarketDjNodeQS(Context context) {
        super(context);
        
    }
    public MarketDjNodeQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onFinishInflate() {
        // setBackground runs last because it colors mLayout, mDivider and mTextView, which are
        // looked up just above.
        super.onFinishInflate();
        mImageView = (ImageView)findViewById(com.evtanix.R.id.icon);
        mTextView = (TextView)findViewById(com.evtanix.R.id.title);
        mTitleMoreLayout = (LinearLayout)findViewById(R.id.titlemorelayout);
        mTitleLayout = (RelativeLayout)findViewById(R.id.titlebar);
        mLayout = (LinearLayout)findViewById(R.id.firstpage_datacenter_layout);
        mDivider = findViewById(R.id.divider);
        newsScdj = (NoticeViewFlipperQs)findViewById(R.id.scdj_item);
        setOffsetTopAndBottom(-1);
        setBackground();
    }
    
    @Override
    public void onForeground() {
        super.onForeground();
        // The title colors are refreshed on every return to the foreground before the event is
        // passed to the flipper.
        initTheme();
        newsScdj.onForeground();
    }
    
    @Override
    public void onBackground() {
        super.onBackground();
        newsScdj.onBackground();
    }
    
    /**
     * Looks the views up again by id on each call. The title color comes from ThemeManager, while
     * the "more" text uses a plain resource color.
     */
    private void initTheme(){
        TextView title = (TextView)findViewById(com.evtanix.R.id.title);
        title.setTextColor(ThemeManager.getColor(getContext(), R.color.new_gray_2));
        TextView titleTxt = (TextView)findViewById(R.id.titlemoretxt);
        titleTxt.setTextColor(getResources().getColor(R.color.sg_scdj_time_gray));
    }
    @Override
    public void onClick(View v) {
        // Only the title bar reacts; it is the only view this class registers itself on, and only
        // when setEnity saw a valid title URL.
        int id = v.getId();
        // 标题
        if (id == R.id.titlebar) {
            if(null == firstpageNodeEnity){
                return;
            }
            // The URL comes from the tag set in setEnity; both an empty value and the literal text
            // "null" are treated as no link.
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                String title;
                if(firstpageNodeEnity == null){
                    title = "";
                }else {
                    title = firstpageNodeEnity.title;
                }
                HtmlJumpHandler.openWebPage(url, title, 2804);
            }
        }
    }
    
    /**
     * On a theme change, the title bar's themed background is reapplied only when the entity's
     * titleUrl is valid. Then colors are reset and the icon is reloaded so ThemeManager can
     * transform it again.
     */
    private void changeBackground() {
        if (null != firstpageNodeEnity) {
            String url = firstpageNodeEnity.titleUrl;
            if(isValidUrl(url)){
                mTitleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg));
            }
        }
        setBackground();
        updateIconImage();
    }

    /**
     * Parses the entity's cached content and calls dataCallback only with a non-empty list. Empty
     * or unparsable content, an empty array, or a null callback produce no notification.
     */
    @Override
    public void requestCache(FirstpageNodeEntity nodeEntity, NodeDataCallback dataCallback) {
        if(null == nodeEntity){
            return;
        }
        String content = nodeEntity.content;
        ArrayList<DataCenterItem> items = parseItems(content);
        if(items != null && items.size() != 0 && dataCallback != null){
            dataCallback.notifyNodeDataArrive(items);
        } 
    }
    
    /**
     * Returns null for empty content or any parse error, and an empty list for "[]". Otherwise it
     * returns one DataCenterItem per array element, in array order.
     */
    public static ArrayList<DataCenterItem> parseItems(String content){
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        ArrayList<DataCenterItem> items = new ArrayList<DataCenterItem>();
        try {
            JSONArray array = new JSONArray(content);
            DataCenterItem item = null;
            JSONObject obj = new JSONObject();
            for (int i = 0 , len = array.length(); i < len; i++) {
                item = new DataCenterItem();
                obj = array.getJSONObject(i);
                if (obj.has(KEY_TITLE)) {
                    item.title = obj.optString(KEY_TITLE);
                }
                // subtitle takes priority; secondtitle is used only when subtitle is absent.
                if (obj.has(KEY_SUBTITLE)) {
                    item.subtitle = obj.optString(KEY_SUBTITLE);
                } else if (obj.has(KEY_SECONDTITLE)) {
                    item.subtitle = obj.optString(KEY_SECONDTITLE);
                }
                if (obj.has(KEY_ICONURL)) {
                    item.iconUrl = obj.optString(KEY_ICONURL);
                }
                if (obj.has(KEY_URL)) {
                    item.jumpUrl = obj.optString(KEY_URL);
                }
                if (obj.has(KEY_TJID)) {
                    item.tjid = obj.optString(KEY_TJID);
                }
                // Checked after iconurl and url, so imgurl and jumpurl override them when both
                // keys are present.
                if (obj.has(KEY_IMGURL)) {
                    item.iconUrl = obj.getString(KEY_IMGURL);
                }
                if (obj.has(KEY_JUMPURL)) {
                    item.jumpUrl = obj.getString(KEY_JUMPURL);
                }
                // Read without a has() check, so this field is set on every item even when the key
                // is missing.
                item.webRsid = obj.optString(KEY_WEBRSID);
                
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return items;
    }
    /**
     * Posts to the view's UI message queue and loads the bitmap again with no listener. This is
     * the path taken once a download finishes.
     */
    private void setIconImage() {
        post(new Runnable() {

            @Override
            public void run() {
                if (isValidUrl(mIconUrl)) {
                    Bitmap iconBitmap = ImageLoader.getInstance().loadBitmap(
                            HexinApplication.getHxApplication(), mIconUrl, null, false);
                    if (iconBitmap != null && !iconBitmap.isRecycled()) {
                        mImageView.setImageBitmap(ThemeManager.getTransformedBitmap(iconBitmap));
                        mImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    /**
     * If a usable bitmap comes back right away, it is shown at once; otherwise the listener calls
     * setIconImage when the download completes. An invalid URL leaves the icon unchanged.
     */
    private void updateIconImage() {
        if (isValidUrl(mIconUrl)) {
            Bitmap iconBitmap = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(),
                    mIconUrl, new ImageLoader.BitmapDownloadListener() {

                        @Override
                        public void onBitmapDownloadComplete() {
                            setIconImage();
                        }
                    }, true);
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                mImageView.setImageBitmap(ThemeManager.getTransformedBitmap(iconBitmap));
                mImageView.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void requestWeb(FirstpageNodeEntity nodeEntity, NodeDataCallback dataCallback) {
        
    }
    
    /**
     * Applies the themed colors to the layout, divider and title; it is called after inflation and
     * on every theme change.
     */
    public void setBackground(){
        mLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_node_bg));
        mDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_gray_2));
    }
    
    @Override
    public void onContentUpdate(Object data) {
        
    }

    @Override
    public void setEnity(FirstpageNodeEntity entity) {
        super.setEnity(entity);
        // A null entity leaves the node untouched. Otherwise the node is made visible and the
        // title and icon URL are copied in.
        if(entity != null){
            setVisibility(View.VISIBLE);
            mTextView.setText(entity.title);
            mIconUrl = entity.iconUrl;
            String url = entity.titleUrl;
            // The bar gets its URL tag, click handling, pressed background and "more" area only
            // when the URL is valid.
            if(isValidUrl(url)){
                mTitleLayout.setTag(url);
                mTitleLayout.setOnClickListener(this);
                mTitleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 
                        R.drawable.firstpage_listview_bg));
                mTitleMoreLayout.setVisibility(View.VISIBLE);
            }
            StatisticsUtil.flushOnDemand(HexinApplication.getHxApplication(), "");
            //图片下载更新
            updateIconImage();
        }
    }

    /**
     * Delegates all theme work to changeBackground.
     */
    @Override
    public void notifyThemeChanged() {
        changeBackground();
        
    }
    
}
