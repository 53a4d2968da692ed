/*
 * Shows a first-page node as a row of icon-and-title shortcut entries, parsed from a JSON array in
 * the node entity's content and optionally followed by an edit entry. setEnity parses and filters
 * the entries into mItems and passes them to notifyNodeDataArrive. onContentUpdate builds one cell
 * per entry into the inner LinearLayout, records each cell in holders by index, and applies icons
 * at once when every image is cached; otherwise it starts downloads whose callback applies them
 * later on the UI thread. Clicks send an entry's URL to the router, a built-in trading page
 * guarded by login, a web page, or the URL intent handler. Going to background schedules bitmap
 * recycling for the row, and coming to foreground cancels it and reapplies icons and colors.
 */
package com.evtanix.android.component.firstpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HtmlJumpHandler;
import unnamed.ActionStatistics;
import unnamed.FrameIdProvider;
import unnamed.RuntimeParam;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;
import unnamed.StatisticsUtil;
import unnamed.FirstpageNodeEntity;
import unnamed.RuntimeDataManager;
import unnamed.StringUtils4;

public class NewEntryNode extends AbsFirstpageNodeQs implements View.OnClickListener {
    /**
     * Marks the appended edit entry, which uses it as both tjId and imgUrl; setBitmaps checks the
     * tjId and draws the bundled modify drawable instead of loading a URL.
     */
    public static final String KEY_TJID_MODIFY = "modify";

    /**
     * 分隔行
     */
    public View mDivider;
    public LinearLayout background;
    public RelativeLayout titlebar;
    /**
     * Indexed like mItems and sized to mItems.size() in createView; its length is compared with
     * the item count to decide whether cells must be rebuilt.
     */
    public ItemHolder[] holders;
    public HorizontalScrollView scrollView;
    public LinearLayout layout;
    public ArrayList<EntryItem2> mItems;
    /**
     * Number of entries that fit without scrolling; the default of 4 is replaced from a string
     * resource in onFinishInflate.
     */
    public int itemOneRowNum = 4;
    /**
     * Read from the function config; setEnity hides the title bar when this is 0 and shows it for
     * any other value.
     */
    public int isShowTitleBar = 0;

    /**
     * -1 means no cap; otherwise parseItems reads at most this many JSON entries, before any edit
     * entry is appended.
     */
    public int maxCount = -1;

    //针对特殊处理的页面id，如果入口设置了对应的id将跳转到系统内置页面
    public static final ArrayList<Integer> weituoPageIds = new ArrayList<Integer>();

    static {
        // Page ids that jumpFrame sends to goWeiTuoPageEvent when a component jump URL resolves to
        // one of them.
        weituoPageIds.add(3851);
    }

    public NewEntryNode(Context context) {
        super(context);
    }

    public NewEntryNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Starts hidden; setEnity makes it visible once an entity arrives, and createView hides it
        // again when there are no entries.
        setVisibility(View.GONE);
        // Both counts come from string resources, so a value that is not an integer makes parseInt
        // throw here during inflation.
        itemOneRowNum = Integer.parseInt(getResources().getString(R.string.first_page_entrylist_count));
        maxCount = Integer.parseInt(getResources().getString(R.string.first_page_entrylist_max_count));
        initView();
        initBg();
        setOffsetTopAndBottom(-1);
        isShowTitleBar = MiddlewareProxy.getFunctionManager().getIntValue("new_entry_node_is_show_titlebar", 0);
    }

    /**
     * Also called at the end of setTheme, so the background, title bar and divider follow theme
     * changes.
     */
    private void initBg() {
        background.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.sg_white_bg));
        titlebar.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg));
        mDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    private void initView() {
        scrollView = (HorizontalScrollView) findViewById(R.id.firstpage_newentry_scroll);
        layout = (LinearLayout) findViewById(R.id.firstpage_newentry_ll);
        background = (LinearLayout) findViewById(R.id.backgroundlayout);
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        // The title bar jumps to the node entity's own jumpUrl, not to any entry's URL.
        titlebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gotoUrl = firstpageNodeEnity == null ? "" : firstpageNodeEnity.jumpUrl;
                // The literal string "null" is treated like an empty URL, so nothing happens on
                // click.
                if (TextUtils.isEmpty(gotoUrl) || "null".equals(gotoUrl)) {
                    return;
                }
                // 这里是新的路由拦截方式：路由新拦截方式
                if (handleJumpRouter(gotoUrl)) {
                    return;
                }
                // 如果配置为强制路由拦截，无法处理时直接返回，不处理
                if (AbsFirstpageNodeQs.isJumpOnlySupportRouter()) {
                    return;
                }
                StatisticsUtil.reportJumpUri(getContext(), gotoUrl);
                // Passes the same 2804 argument that jumpFrame uses for http URLs.
                HtmlJumpHandler.openWebPage(gotoUrl, firstpageNodeEnity != null ? firstpageNodeEnity.title : "",
                        2804);
            }
        });
        mDivider = findViewById(R.id.divider);
    }

    /**
     * Builds one vertical cell of a fixed-width icon square above a single-line title, appends it
     * to layout with the given side margins, stores its views in holders[index] and tags it with
     * index so onClick can find the entry.
     */
    private void addItem(int leftMargin, int rightMargin, int index) {
        if (mItems == null || mItems.size() < index) {
            return;
        }
        LinearLayout itemLayout = new LinearLayout(getContext());
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                getPxById(R.dimen.firstpage_node_newentry_item_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER_VERTICAL;
        itemParams.leftMargin = leftMargin;
        itemParams.rightMargin = rightMargin;
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                getPxById(R.dimen.firstpage_node_entrylist_item_inside_width_new),
                getPxById(R.dimen.firstpage_node_entrylist_item_inside_width_new));
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        // This placeholder background stays until setBitmaps puts the entry's image in place.
        icon.setBackgroundResource(R.drawable.firstpage_node_ads_item_bg);
        itemLayout.addView(icon, iconParams);
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPxById(R.dimen.firstpage_entrylist_item_textsize));
        text.setTextColor(ThemeManager.getColor(getContext(), R.color.firstpage_entrylist_item_textcolor));
        // Five ems and one line keep long titles to a short single line under the icon.
        text.setMaxEms(5);
        text.setLines(1);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        textParams.topMargin = getPxById(R.dimen.firstpage_node_yunying_tv_margin_left);
        itemLayout.addView(text, textParams);
        layout.addView(itemLayout, itemParams);
        ItemHolder holder = new ItemHolder();
        holder.icon = icon;
        holder.text = text;
        holder.text.setText(mItems.get(index).title);
        holders[index] = holder;
        // The tag is the index into mItems that onClick reads back.
        itemLayout.setTag(Integer.valueOf(index));
        itemLayout.setOnClickListener(this);
    }

    /**
     * Gives each entry its icon: the edit entry gets the bundled drawable, others take the bitmap
     * ImageLoader already has (no listener), and entries with no bitmap yet are skipped and keep
     * the placeholder. Both kinds pass through ThemeManager.getTransformedBitmap, which is why
     * theme changes and foreground call this again.
     */
    private void setBitmaps() {
        if (mItems == null || mItems.size() == 0 || holders == null || holders.length == 0) {
            return;
        }
        int len = mItems.size();
        for (int i = 0; i < len; i++) {
            if (KEY_TJID_MODIFY.equals(mItems.get(i).tjId)) {
                //根据id应用图片
                Bitmap bm = null;
                InputStream is = HexinApplication.getHxApplication().getResources().openRawResource(R.drawable.modify);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // false means the whole bitmap is decoded, not just its size.
                options.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeStream(is, null, options);
                Drawable drawable = new BitmapDrawable(getResources(), ThemeManager.getTransformedBitmap(bm));
                holders[i].icon.setBackgroundDrawable(drawable);
            } else {
                String url = mItems.get(i).imgUrl;
                Bitmap bm = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), url, null, false);
                if (bm == null) {
                    continue;
                }
                Drawable drawable = new BitmapDrawable(getResources(), ThemeManager.getTransformedBitmap(bm));
                // For URL icons the frame resource is the image drawn in front and the downloaded
                // bitmap is the background behind it.
                holders[i].icon.setImageResource(R.drawable.firstpage_node_newentry_icon_bg);
                // setBackground exists from API 16; older systems use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    //noinspection deprecation
                    holders[i].icon.setBackgroundDrawable(drawable);
                } else {
                    holders[i].icon.setBackground(drawable);
                }
            }
        }
    }

    /**
     * Builds the cells for mItems, or hides the node when there are none. Cells are rebuilt only
     * when the count differs from holders.length, so a new list of the same size keeps the
     * existing cells and only gets icons and colors refreshed.
     */
    private void createView() {
        if (mItems == null || mItems.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        int size = mItems.size();
        if (holders != null && size == holders.length) {
            return;
        }
        // With itemOneRowNum 4: 3 entries give each cell the same margin on both sides; 4 entries
        // give the first cell no margins and the rest only a left margin, without scrolling; 6
        // entries do the same in scroll mode and widen the row.
        boolean useScrollFunction = size > itemOneRowNum ? true : false;
        holders = new ItemHolder[size];
        int px = getMargin(useScrollFunction);
        layout.removeAllViews();
        if (size < itemOneRowNum) {
            for (int i = 0; i < size; i++) {
                if (mItems.get(i).imgUrl != null && !mItems.get(i).imgUrl.equals("")) {
                    addItem(px, px, i);
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (mItems.get(i).imgUrl != null && !mItems.get(i).imgUrl.equals("")) {
					if(i == 0) {
						addItem(0, 0, i);
					} else {
					    addItem(px, 0, i);
					}
				}
            }
        }
        if (useScrollFunction) {
            ViewGroup.LayoutParams rlParam = layout.getLayoutParams();
            // The row is made wide enough for every cell plus two scroll margins each, e.g. 6
            // entries, margin 10 px and item width 150 px give 6 * 170 = 1020 px, so the
            // HorizontalScrollView can scroll.
            rlParam.width = size * ((getMargin(true) * 2) + getPxById(R.dimen.firstpage_node_newentry_item_width));
            layout.setLayoutParams(rlParam);
        }
    }

    /**
     * 获取margin间距
     */
    private int getMargin(boolean flag) {
        // Returns -1 with no entries. Without scrolling, the screen width less both side margins
        // is shared out; e.g. 1080 px screen, 30 px side margin, 200 px items: 3 entries leave
        // 1020 - 600 = 420, giving 420 / 3 / 2 = 70 on each side, and 4 entries leave 220, giving
        // 220 / 3 = 73 per gap. In scroll mode one side margin is removed and room is kept for
        // itemOneRowNum and a half cells: (1050 - 900) / 4 = 37. Integer division truncates each
        // result.
        if (mItems == null || mItems.size() == 0) {
            return -1;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int itemWidth = getPxById(R.dimen.firstpage_node_newentry_item_width);
        int totalCount = mItems.size();
        if (!flag) {
            screenWidth = screenWidth - getPxById(R.dimen.firstpage_node_margin_left_new) * 2;
            if (totalCount < itemOneRowNum) {
                int leaveWidth = screenWidth - itemWidth * totalCount;
                return leaveWidth / totalCount / 2;
            } else {
                int leaveWidth = screenWidth - itemWidth * totalCount;
                return leaveWidth / (totalCount - 1);
            }
        } else {
            screenWidth = screenWidth - getPxById(R.dimen.firstpage_node_margin_left_new);
            return (screenWidth - (int) (itemWidth * (itemOneRowNum + 0.5))) / itemOneRowNum;
        }
    }

    private int getPxById(int id) {
        return getContext().getResources().getDimensionPixelSize(id);

    }

    /**
     * The cell's tag gives the entry index set in addItem.
     */
    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (null != mItems && mItems.size() >= index) {
            final EntryItem2 info = mItems.get(index);
            if (info != null) {
                jumpFrame(info);
            }
        }
    }

    /**
     * Order matters: the router goes first, router-only mode stops there, then component jump URLs
     * are resolved to a page id for statistics and trading-page checks, and anything left opens as
     * a web page (http URLs) or through HxURLIntent.
     */
    private void jumpFrame(EntryItem2 item) {
        if (item == null) {
            return;
        }
        String url = item.jumpUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 这里是新的路由拦截方式：路由新拦截方式
        if (handleJumpRouter(url)) {
            return;
        }
        // 如果配置为强制路由拦截，无法处理时直接返回，不处理
        if (AbsFirstpageNodeQs.isJumpOnlySupportRouter()) {
            return;
        }
        // 进行消息反馈的页面跳转
        String componentPageId = null;
        // Only component jump URLs set componentPageId; for any other URL it stays null and the
        // trading-page branch below is not taken.
        if (HxURLIntent.isComponentJumpAction(url)) {
            componentPageId = HtmlJumpHandler.findWebId(url);
            String[] pageIds = getResources().getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);
            for (String s : pageIds) {
                if (s.equals(componentPageId)) {
                    // Statistics are reported only when the page id appears in the jump SDK filter
                    // array; the navigation below still runs.
                    ActionStatistics.jumpSdkWithUrl(componentPageId, url);
                }
            }
        }

        // A numeric id too large for an int makes parseInt throw; the catch just prints it and no
        // navigation happens.
        try {
            if (StringUtils4.isNumeric(componentPageId) && isGotoWeituo(Integer.parseInt(componentPageId))) {
                goWeiTuoPageEvent(Integer.parseInt(componentPageId));
            } else {
                HxURLIntent intent = new HxURLIntent();
                if (HxURLIntent.isHttpHeader(url)) {
                    HtmlJumpHandler.openWebPage(url, item.title, 2804);
                } else {
                    // Casts the context to Activity, so this node must sit in an Activity's view
                    // tree.
                    intent.urlLoading(null, url, null, null, (Activity) getContext(), null, true, item.title);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private boolean isGotoWeituo(int componentPageId) {
        // indexOf boxes the int and compares by value against the listed ids.
        if (weituoPageIds != null && weituoPageIds.indexOf(componentPageId) > -1) {
            return true;
        }
        return false;
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        // Icons are passed through the theme's bitmap transform, so they are redrawn along with
        // the colors.
        setBitmaps();
        setTheme();
    }

    /**
     * 跳转到证券界面
     */
    public void goWeiTuoPageEvent(int pageId) {
        // A logged-in user goes straight to the frame for pageId; otherwise the login flow is
        // started with pageId carried as the destination.
        boolean isLogin = isLoginState();
        if (isLogin) {
            EQGotoParam gotoparam = new EQGotoParam(5, pageId);
            EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, pageId);
            gotoAction.setParam(gotoparam);
            gotoAction.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(gotoAction);
        } else {
            gotoWeiTuoLogin(pageId);
        }
    }

    private boolean isLoginState() {
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            return MiddlewareProxy.getmRuntimeDataManager().isLoginState();
        }
        return false;
    }

    /**
     * 去委托登录界面
     */
    public boolean gotoWeiTuoLogin(int pageId) {
        // Builds a nested action: an action for the login page, carrying pageId, is wrapped in a
        // type 53 param and handed to frame 2602. For MT users the market login activity is
        // started first, then this flow continues. Always returns true.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && userInfo.isMtUser()) {
            goHangQingLogin();
        }
        EQAction hangqingAction = new EQGotoFrameAction(19, FrameIdProvider.getLoginPageId());
        hangqingAction.setParam(new EQGotoParam(5, pageId));
        EQGotoParam eqGotoParam = new EQGotoParam(53, hangqingAction);
        gotoWeiTuoLoginPage(eqGotoParam);
        return true;
    }

    /**
     * 跳转去登陆登录界面
     */
    public void gotoWeiTuoLoginPage(RuntimeParam eqGotoParam) {
        // A null param still runs the action, just without a destination.
        EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, 2602);
        if (eqGotoParam != null) {
            gotoAction.setParam(eqGotoParam);
        }
        gotoAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoAction);
    }

    /**
     * 去行情登录页面
     */
    private void goHangQingLogin() {
        // Sets the go-to-web-activity flag before starting the activity action.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setGotoWebActivity(true);
        }
        EQAction hangqingAction = new EQGotoActivityAction(1, 0, false);
        MiddlewareProxy.executorAction(hangqingAction);
    }

    @Override
    public void onContentUpdate(Object data) {
        createView();
        if (!checkAllDownload()) {
            downloadLogoIcon();
        } else {
            setBitmaps();
            setTheme();
        }
    }

    /**
     * Counts cached icons and requests the rest with a listener. When the edit feature resource is
     * on, one is subtracted for the edit entry, whose imgUrl is the marker string: e.g. 5 entries
     * including edit and 4 cached gives 4 == 5 - 1, so icons are applied now.
     */
    private void downloadLogoIcon() {
        if (mItems == null || mItems.size() <= 0) {
            return;
        }
        int size = mItems.size();
        int m = getResources().getBoolean(R.bool.is_support_new_entry_node_edit) ? 1 : 0;
        int count = 0;
        boolean ischecked = false;
        for (int i = 0; i < size; i++) {
            if (mItems.get(i) == null) {
                continue;
            }
            String url = mItems.get(i).imgUrl;
            if (checkDownLoad(url)) {
                count++;
            } else {
                getIcon(url);
            }
        }
        if (count == size - m) {
            ischecked = true;
        }
        if (ischecked) {
            setBitmaps();
            setTheme();
        }
    }

    /**
     * Returns true for a null or empty list and when no entry with a non-empty imgUrl still needs
     * downloading.
     */
    private boolean checkAllDownload() {
        if (mItems != null && mItems.size() > 0) {
            for (EntryItem2 item : mItems) {
                if (item == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(item.imgUrl)) {
                    if (ImageLoader.getInstance().needDownload(HexinApplication.getHxApplication(), item.imgUrl)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean checkDownLoad(String url) {
        boolean isDownLoad = false;
        isDownLoad = ImageLoader.getInstance().isDownloaded(HexinApplication.getHxApplication(), url);
        return isDownLoad;
    }

    /**
     * Views of one cell, kept at the same index as its entry in mItems.
     */
    public class ItemHolder {
        public ImageView icon;
        public TextView text;
    }

    /**
     * Recolors every title and the backgrounds; returns early when cells have not been built.
     */
    private void setTheme() {
        if (mItems == null || mItems.size() == 0) {
            return;
        }
        if (holders == null || holders.length == 0) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            holders[i].text.setTextColor(ThemeManager.getColor(getContext(), R.color.firstpage_entrylist_item_textcolor));
        }
        initBg();
    }

    /**
     * Cancels any pending recycle so shown bitmaps are not recycled, then reapplies colors and
     * icons.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        if (handler != null) handler.removeCallbacks(mRecycleImageResRunable);
        setTheme();
        setBitmaps();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Recycling runs one second after going to background, unless onForeground or requestWeb
        // cancels it first.
        if (handler != null) handler.postDelayed(mRecycleImageResRunable, 1000);
    }

    public Runnable mRecycleImageResRunable = new Runnable() {
        @Override
        public void run() {
            // Skips recycling when the host Hexin activity reports isCanShowDlg as false.
            if (MiddlewareProxy.getActivity() instanceof Hexin && !((Hexin) MiddlewareProxy.getActivity()).isCanShowDlg()) {
                return;
            }
            if (layout != null) {
                BitmapCacheManager.getInstance().recycleBitmapByView(layout);
            }
        }
    };

    /**
     * Makes no network request: it cancels pending recycling and republishes the entries parsed
     * from the entity, or hides the node when there are none.
     */
    @Override
    public void requestWeb(FirstpageNodeEntity firstpageNodeEnity,
                           NodeDataCallback callback) {
        if (handler != null) handler.removeCallbacks(mRecycleImageResRunable);
        if (mItems == null || mItems.size() == 0) {
            setVisibility(View.GONE);
        } else {
            notifyNodeDataArrive(mItems);
        }
    }

    @Override
    public void requestCache(FirstpageNodeEntity firstpageNodeEnity,
                             NodeDataCallback callback) {

    }

    /**
     * 解析传递过来的数据
     */
    private ArrayList<EntryItem2> parseItems(String request) {
        // Replaces mItems as a side effect as well as returning it. Null input returns null and
        // leaves mItems as it was; an empty array returns an empty list.
        if (request == null)
            return null;

        mItems = new ArrayList<EntryItem2>();

        try {
            JSONArray jArray = new JSONArray(request);

            if (jArray.length() == 0)
                return mItems;

            int len = jArray.length();
            // e.g. maxCount 8 and 10 JSON entries: only the first 8 are read.
            if (-1 != maxCount && len > maxCount) {
                len = maxCount;
            }

            for (int i = 0; i < len; i++) {
                JSONObject item = jArray.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                EntryItem2 entryBaseInfo = new EntryItem2();
                entryBaseInfo.imgUrl = item.optString("imgurl");
                entryBaseInfo.title = item.optString("title");
                entryBaseInfo.jumpUrl = item.optString("jumpurl");
                // Unlike the other fields, getString throws when tjid is missing; the catch then
                // returns null, which setEnity stores in mItems.
                entryBaseInfo.tjId = item.getString("tjid");
                mItems.add(entryBaseInfo);
            }
            // 判断是否需要添加编辑图标
            if (getResources().getBoolean(R.bool.is_support_new_entry_node_edit)) {
                FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                int modify = functionManager != null ? functionManager.getIntValue("entry_is_modify", 0) : 0;
                // The edit entry is appended only when the config value is exactly 10000, after
                // the cap, so the list can hold maxCount + 1 entries.
                if (modify == 10000) {
                    EntryItem2 entryModifyInfo = new EntryItem2();
                    entryModifyInfo.imgUrl = KEY_TJID_MODIFY;
                    entryModifyInfo.tjId = KEY_TJID_MODIFY;
                    entryModifyInfo.jumpUrl = "client://hxsecurity.frame.router/category_manage";
                    entryModifyInfo.title = getResources().getString(R.string.entrylist_modify_name);
                    mItems.add(entryModifyInfo);
                }
            }
            return mItems;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 数据处理，将无效的数据剔除
     */
    private void processData() {
        // Removes entries with a null or empty imgUrl; i-- is needed because removal shifts the
        // next entry into slot i, e.g. [a, "", "", b] becomes [a, b] with no empty entry skipped.
        if (mItems == null || mItems.size() == 0) {
            return;
        }

        for (int i = 0; i < mItems.size(); i++) {
            String url = mItems.get(i).imgUrl;
            if (url == null || url.equals("")) {
                mItems.remove(i);
                i--;
            }
        }
    }

    /**
     * The listener runs after each download, but icons are applied only once all are cached,
     * posted to this view's thread.
     */
    private void getIcon(String url) {
        ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), url, new ImageLoader.BitmapDownloadListener() {
            @Override
            public void onBitmapDownloadComplete() {
                if (checkAllDownload()) {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            setBitmaps();
                            setTheme();
                        }
                    };
                    NewEntryNode.this.post(r);
                }
            }
        }, true);
    }

    @Override
    public void setEnity(FirstpageNodeEntity entity) {
        super.setEnity(entity);
        if (entity == null) {
            return;
        }
        setVisibility(VISIBLE);
        if (isShowTitleBar == 0) {
            titlebar.setVisibility(View.GONE);
        } else {
            titlebar.setVisibility(View.VISIBLE);
        }
        mItems = parseItems(entity.content);
        processData();
        notifyNodeDataArrive(mItems);
    }

    public class EntryItem2 {
        /**
         * 图片地址
         */
        public String imgUrl;
        /**
         * 图片说明
         */
        public String title;
        /**
         * 跳转的界面
         */
        public String jumpUrl;
        /**
         * Compared with KEY_TJID_MODIFY to pick the bundled edit icon.
         */
        public String tjId;
    }

}
