/*
 * Shows a home-page node made of a title bar and a grid of data-center entries, each entry parsed
 * from a JSON array. requestCache parses the entity's content and hands the item list to the
 * callback, and onContentUpdate then gives that list to the grid adapter and starts icon
 * downloads. setEnity sets the title, the title-bar link and mRunType, which fixes how many grid
 * cells the adapter reports. onFinishInflate must run before setEnity, onContentUpdate or a theme
 * change, because all of them use the views and the adapter it creates. Clicks on the title bar or
 * on a cell first try the router and then fall back to opening a web page.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountUtil;
import unnamed.DataCenterItem;
import unnamed.DeviceUtil2;
import unnamed.FirstpageNodeEntity;
import unnamed.HtmlJumpHandler;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;
import unnamed.StatisticsUtil;
import unnamed.ThemeChangeListener2;

/**
 * Handles clicks on the title bar and on grid cells. The grid's rows, icons and height follow the
 * item list and mRunType.
 */
public class DataCenterNodeQS extends AbsFirstpageNodeQs implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";
    /**
     * 和subtitle表示同样功能
     */
    public static final String KEY_SECONDTITLE = "secondtitle";
    public static final String KEY_ICONURL = "iconurl";
    public static final String KEY_URL = "url";
    public static final String KEY_TJID = "tjid";
    public static final String KEY_IMGURL = "imgurl";
    public static final String KEY_JUMPURL = "jumpurl";
    public static final String KEY_WEBRSID = "webrsid";

    public GridViewAdapter mGridViewAdapter = null;
    public LayoutInflater mLayoutInflater = null;
    public TextView mTextView = null;
    public ImageView mImageView = null;
    public LinearLayout mTitleMoreLayout = null;
    public RelativeLayout mTitleLayout = null;

    public View mDivider = null;
    public LinearLayout mLayout = null;
    public int mRunType = 0;
    /**
     * Set again from an integer resource in onFinishInflate. resizeHeight divides by this value to
     * count grid rows.
     */
    public int mColumn = 2;//两列显示内容项目 
    public String mIconUrl = null;

    /**
     * Set by onContentUpdate; the click handler and the icon-download check read it. The adapter
     * keeps its own reference to the same list.
     */
    public ArrayList<DataCenterItem> mItems = null;
    /** 
     * 是否需要更新item的高度
     */
    public boolean isNeedResizeHeight = false;
    public DataCenterNodeQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataCenterNodeQS(Context context) {
        super(context);
    }

    /**
     * Runs on theme change. Applies the clickable title background again only when the entity has
     * a valid jump URL, as setEnity does, then reapplies colors, redraws the cells and reloads the
     * title icon.
     */
    private void changeBackground() {
        if (firstpageNodeEnity != null) {
            //判断是否有tile以及标题区域是否可点击
            if (isValidUrl(firstpageNodeEnity.jumpUrl)) {
                mTitleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.firstpage_listview_bg));

            }
        }
        setBackground();
        mGridViewAdapter.notifyDataSetChanged();

        updateIconImage();
    }

    /**
     * 判断所有图片是否下载完成
     * 
     * @return boolean :所有的都下载完成则返回true，否则返回false
     */
    private boolean checkAllDownload() {
        if (mItems != null && mItems.size() > 0) {
            for (DataCenterItem item : mItems) {
                if (item != null) {
                    if ((!TextUtils.isEmpty(item.iconUrl))) {
                        if (!ImageLoader.getInstance().isBitmapCached(
                                HexinApplication.getHxApplication(), item.iconUrl)) {
                            return false;
                        }
                    } 
                }
            }
        }
        return true;    
    }
    
    /**
     * 
     * 检查是否已经下载好
     * */
    private boolean checkDownLoad(String url) {
        if (ImageLoader.getInstance().isBitmapCached(HexinApplication.getHxApplication(), url)) {
            return true;
        }
        return false;
    }
    
    /**
     * 下载图片
     * */
    private void downloadLogoIcon() {
        if (mItems == null || mItems.size() <= 0) {
            return;
        }
        int size = mItems.size();
        for (int i = 0; i < size; i++) {
            if (mItems.get(i) != null) {
                getIcon(mItems.get(i).iconUrl);
            }
        }
    }

    /**
     * Each download that finishes checks the whole list again. The grid is refreshed through post,
     * on the view's thread, only once every icon is cached, not after each single icon.
     */
    private void getIcon(String url) {
        if (!checkDownLoad(url)) {

            ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(), url,
                    new ImageLoader.BitmapDownloadListener() {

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

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar) {
            if(firstpageNodeEnity == null){
                return ;
            }
            String url = (String) v.getTag();
            if (TextUtils.isEmpty(url) || "null".equals(url)) {
                return;
            }

            StatisticsUtil.reportJumpUri(getContext(), url);
           
            if(handleJumpRouter(url)){
                return;
            }
            
            if (isJumpOnlySupportRouter()) {
                return;
            }
            String keyWords = "";
            if (firstpageNodeEnity != null) {
                keyWords = firstpageNodeEnity.title;
            }
            HtmlJumpHandler.openWebPage(url, keyWords,
                        2804);
        }
    }

    @Override
    public void onContentUpdate(Object data) {
        if (data instanceof ArrayList<?>) {
            this.mItems = (ArrayList<DataCenterItem>) data;
            if (mItems.size() < 2) {
                setVisibility(GONE);
                return;
            } else if (mItems.size() > 3) {
                isNeedResizeHeight = true;
                resizeHeight(mItems.size(), -1);
            }
            mGridViewAdapter.setItems(mItems);
            if (!checkAllDownload()) {
                downloadLogoIcon();
            }
            mGridViewAdapter.notifyDataSetChanged();

        } else {
            setVisibility(GONE);
            return;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Replaces the default of two columns before any resizeHeight call can use it.
        mColumn = getResources().getInteger(R.integer.firstpage_data_center_column);
        mLayoutInflater = LayoutInflater.from(getContext());
        mImageView = (ImageView) findViewById(com.evtanix.R.id.icon);
        mTextView = (TextView) findViewById(com.evtanix.R.id.title);
        mTitleMoreLayout = (LinearLayout) findViewById(R.id.titlemorelayout);
        mTitleLayout = (RelativeLayout) findViewById(R.id.titlebar);

        GridView gridView = (GridView) findViewById(R.id.datacenter_gridview);
        gridView.setOnItemClickListener(this);
        mLayout = (LinearLayout) findViewById(R.id.firstpage_datacenter_layout);
        mDivider = findViewById(R.id.divider);
        mGridViewAdapter = new GridViewAdapter();
        gridView.setAdapter(mGridViewAdapter);
        setBackground();

        setViewParam();

    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mItems != null && mItems.size() > 0 && position < mItems.size()) {
            if (mItems.get(position) != null) {
                DataCenterItem item = mItems.get(position);
                if (item != null) {

                    StatisticsUtil.reportJumpUri(getContext(), item.jumpUrl);
                    
                    if(handleJumpRouter(item.jumpUrl)){
                        return;
                    }
                    if (isJumpOnlySupportRouter()) {
                        return;
                    }
                    HtmlJumpHandler.openWebPage(item.jumpUrl, item.title,
                                2804);
                    
                }
            }
        }
    }

    @Override
    public void requestCache(FirstpageNodeEntity entity, NodeDataCallback nc) {
        if (entity == null) {
            return;
        }
        if (TextUtils.isEmpty(entity.content)) {
            return;
        }
        ArrayList<DataCenterItem> items = parseItems(entity.content);
        if (items == null || items.size() == 0) {
            return;
        }
        if (null != nc) {
            nc.notifyNodeDataArrive(items);
        }
    }

    /**
     * Called once for each newly inflated row. It does nothing in this class.
     */
    public void adapterIgnoreFontSetting(ItemViewHolder holder) {

    }

    /**
     * Returns null for empty input or for any parse error, so one bad element throws away the
     * whole list. Later keys overwrite earlier ones on the same item. Unlike optString, getString
     * is used for imgurl and jumpurl, and a non-string value there throws, which also leads to
     * null.
     */
    public static ArrayList<DataCenterItem> parseItems(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        ArrayList<DataCenterItem> items = new ArrayList<DataCenterItem>();
        try {
            JSONArray array = new JSONArray(str);
            JSONObject obj = new JSONObject();
            int len = array.length();

            for (int i = 0; i < len; i++) {
                DataCenterItem item = new DataCenterItem();
                obj = array.getJSONObject(i);
                if (obj.has(KEY_TITLE)) {
                    item.title = obj.optString(KEY_TITLE);
                }

                if (obj.has(KEY_SUBTITLE)) {
                    item.subtitle = obj.optString(KEY_SUBTITLE);
                }else if (obj.has(KEY_SECONDTITLE)) {
                    item.subtitle = obj.optString(KEY_SECONDTITLE);
                }

                if (obj.has(KEY_ICONURL)) {
                    String url = obj.optString(KEY_ICONURL);
                    item.iconUrl = url;
                }
                if (obj.has(KEY_URL)) {
                    String url = obj.optString(KEY_URL);
                    item.jumpUrl = url;
                }
                
                if(obj.has(KEY_TJID)){
                    String tjid = obj.optString(KEY_TJID);
                    item.tjid = tjid;
                }
                if (obj.has(KEY_IMGURL)) {
                    String url = obj.getString(KEY_IMGURL);
                    item.iconUrl = url;
                }
                if (obj.has(KEY_JUMPURL)) {
                    String url = obj.getString(KEY_JUMPURL);
                    item.jumpUrl = url;
                }
                // Read with optString even when the key is missing, so every item gets a webRsid
                // value.
                item.webRsid = obj.optString(KEY_WEBRSID);
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 根据item个数和高度动态调整布局高度
     * @param listSize
     * @param height 
     */
    private void resizeHeight(int listSize,int height) {
        int lineNum = (int) Math.ceil((float)listSize/mColumn);
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = MiddlewareProxy.getHexin();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = getResources().getDisplayMetrics();
        }
        int listDivider = getResources().getDimensionPixelSize(R.dimen.dp_44);
        height = height > 0 ? height :getResources().getDimensionPixelSize(
                R.dimen.firstpage_node_tzck_item_first_height_inside);
        int moreDivider =getResources().getDimensionPixelOffset(R.dimen.firstpage_node_else_margin_top)*2;
        int paddingHeight= mLayout.getPaddingTop() + mLayout.getPaddingBottom();
        int neededHeight = (listDivider+1)+height*lineNum + moreDivider+paddingHeight;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mLayout.getLayoutParams();
        // The layout params object is changed in place. setLayoutParams is not called here, unlike
        // in setEnity.
        params.height = neededHeight;                    
    }

    /**
     * Called from the download listener. Posting moves the image update onto the view's thread.
     * The bitmap is then fetched again with no listener.
     */
    private void setIconImage() {
        post(new Runnable() {          
            @Override
            public void run() {
                if (isValidUrl(mIconUrl)) {
                    
                    Bitmap bitmap = ImageLoader.getInstance().getBitmap(
                            HexinApplication.getHxApplication(), mIconUrl,
                            null,
                            false);

                    if (bitmap != null && !bitmap.isRecycled()) {
                        mImageView.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
                        mImageView.setVisibility(View.VISIBLE);
                    }
                } 
            }
       });
    }
    
    /**
     * 标题图标
     * 
     */
    private void updateIconImage() {
        // If getBitmap returns a usable bitmap right away, it is shown now. Otherwise the
        // listener's completion shows it later through setIconImage. With no valid icon URL the
        // image view is left as it is.
        if (isValidUrl(mIconUrl)) {
          Bitmap bitmap = ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(),
                  mIconUrl, new ImageLoader.BitmapDownloadListener() {
                        
                        @Override
                        public void onBitmapDownloadComplete() {
                            setIconImage();
                        }
                        
                    },
                  true);

            if (bitmap != null && !bitmap.isRecycled()) {
                mImageView.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
                mImageView.setVisibility(View.VISIBLE);
            }
            }
          }

    @Override
    public void requestWeb(FirstpageNodeEntity entity, NodeDataCallback nodeDataCallback) {

    }

    /**
     * Applies the theme colors, and is called again on every theme change. The special account
     * branch hands title styling to AccountUtil and skips the bold setting, the divider hiding and
     * the text color below.
     */
    public void setBackground() {
        mLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        mDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        if (AccountUtil.isSpecialQsId()) {
            AccountUtil.applyStyle(getContext(), mTextView, 0);
        } else {
            if (DeviceUtil2.firstpageNodeTitleBold) {
                mTextView.getPaint().setFakeBoldText(true);
            }
            if (!DeviceUtil2.firstpageShowTitlebarDivider) {//只有高清的才显示
                mDivider.setVisibility(View.GONE);
            }
            mTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }

    @Override
    public void setEnity(FirstpageNodeEntity entity) {
        super.setEnity(entity);
        if (entity != null) {

            mRunType = entity.runType;
            // 如果系统没有提供行数，则默认展示所有条目
            if (mRunType == 0) {
                try {
                    JSONArray jsonArray = new JSONArray(entity.content);
                    mRunType = jsonArray.length();
                } catch (Exception e) {
                    mRunType = 0;
                }
            }
            if (2 == mRunType) {
                int datacenterHeight = getResources().getDimensionPixelOffset(
                        R.dimen.first_node_datacentertwo_height);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayout
                        .getLayoutParams();
                params.height = datacenterHeight;
                mLayout.setLayoutParams(params);
            }
            mTextView.setText(entity.title);
            mIconUrl = entity.iconUrl;
            String url = entity.jumpUrl;
            if (isValidUrl(url)) {
                mTitleLayout.setTag(url);
                mTitleLayout.setOnClickListener(this);

                mTitleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.firstpage_listview_bg));
                mTitleMoreLayout.setVisibility(View.VISIBLE);
            }
            updateIconImage();
            String desc = getContext().getString(R.string.firstpage_node_more_description);
            // The "more" area's accessibility description is filled from the format string with
            // the node title.
            mTitleMoreLayout.setContentDescription(String.format(desc, entity.title));
        }
    }

    /**
     * 设置item的title以及subTitle
     * @param title
     * @param subTitle
     */
    public void setTitle(TextView mainTitle, TextView subTitle, String title, String SubTitle) {
        if (TextUtils.isEmpty(title) || "null".equals(title)) {
            return;
        }

        float titleFontSize = (float) getResources().getDimensionPixelOffset(
                R.dimen.weituo_font_size_large);
        int titleFontColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        if (TextUtils.isEmpty(SubTitle) || "null".equals(SubTitle)) {
            subTitle.setVisibility(View.INVISIBLE);
        } else {
            int herght = getResources().getDimensionPixelOffset(
                    R.dimen.first_node_datacentertextview_height);
            ViewGroup.LayoutParams params = mainTitle.getLayoutParams();
            params.height = herght;
            mainTitle.setLayoutParams(params);
            subTitle.setVisibility(View.VISIBLE);

            int subtitleFontSize = getResources().getDimensionPixelOffset(
                    R.dimen.weituo_font_size_small);
            int subTitleFontColor = getResources().getColor(R.color.label_more_color);
            subTitle.setText(SubTitle);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleFontSize);
            subTitle.setTextColor(subTitleFontColor);
        }

        mainTitle.setText(title);
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
        mainTitle.setTextColor(titleFontColor);
    }

    /**
     * Changes the title's existing layout params in place. The left margin is set only in
     * left-aligned mode.
     */
    public void setViewParam() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView
                .getLayoutParams();
        if(mFirstPageNodeAlignLeft){
            layoutParams.leftMargin = getResources().getDimensionPixelSize(
                    R.dimen.firstpage_node_else_margin_side);
        }
    }

    /**
     * Cell count comes from mRunType, not from the item list. Cells beyond the list are still
     * inflated but left unbound. getItem always returns null.
     */
    public class GridViewAdapter extends BaseAdapter {
        public ArrayList<DataCenterItem> items = new ArrayList<DataCenterItem>();

        private void setItems(ArrayList<DataCenterItem> mList) {
            // Stores the caller's list itself, not a copy, so it is the same list held in mItems.
            this.items = mList;
        }

        @Override
        public int getCount() {
            return mRunType;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.firstpage_node_datacenter_item, null);
                holder = new ItemViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.datacentericon);
                holder.mainTitle = (TextView) convertView.findViewById(R.id.maintitletext);
                holder.subTitle = (TextView) convertView.findViewById(R.id.subtitletext);
                convertView.setTag(holder);
                adapterIgnoreFontSetting(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                // Only reused rows have a measured height to use. The flag is cleared first so
                // that the resize happens once.
                if (isNeedResizeHeight) {
                    isNeedResizeHeight = false;
                    resizeHeight(items.size(), convertView.getMeasuredHeight());
                }
            }
            if (items != null && items.size() > 0 && position < items.size()) {
                if (items.get(position) != null) {
                    DataCenterItem item = items.get(position);
                    String title = item.title;
                    String subTitle = item.subtitle;
                    setTitle(holder.mainTitle, holder.subTitle, title, subTitle);
                    // Reads the icon without a listener. Icons that are not ready yet appear when
                    // getIcon's refresh rebinds the rows.
                    Bitmap bitmap = ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(),
                            item.iconUrl, null, false);

                    if (bitmap != null && !bitmap.isRecycled()) {
                        holder.icon.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
                    }
                    
                    // Tells each theme-aware child view of the row to apply the current theme
                    // again.
                    ViewGroup viewGroup = (ViewGroup)convertView;
                    for(int i=0;i<viewGroup.getChildCount();i++){
                        if(viewGroup.getChildAt(i) instanceof ThemeChangeListener2){
                            ((ThemeChangeListener2)viewGroup.getChildAt(i)).notifyThemeChanged();
                        }
                    } 
                    
                    convertView.setVisibility(View.VISIBLE);
                    convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.firstpage_listview_bg));

                }
            }

            return convertView;
        }

    }

    /**
     * Holds the row's views in its tag so that reused rows skip findViewById.
     */
    public class ItemViewHolder {
        public ImageView icon;
        public TextView mainTitle, subTitle;
    }
}
