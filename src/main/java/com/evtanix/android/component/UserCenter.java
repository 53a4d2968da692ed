/*
 * Side-drawer user center view that shows a login button, share and system-setting rows, and a
 * list of menu items built from dynamic JSON or, when that is absent or unparseable, from default
 * resource arrays. The constructor creates the DynamicUserCenterManager; inflation then wires the
 * views, and initData loads items, starts background downloads for uncached icons and, when
 * online, asks the manager for fresh data, which comes back through notifyDataArrive. Every list
 * replacement goes through updateListView and mainHandler, so userCenterItems is changed on the
 * main thread before the adapter is notified. Item clicks pass through onItemClick, which checks
 * version support and then opens a router link, a page or a special page. Removal releases the
 * manager, cancels icon tasks and unregisters the theme listener.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.service.MsgCenterPushManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JumpRouterUtil;
import unnamed.RuntimeDataManager;
import unnamed.DataArriveListener;
import unnamed.ActionStatistics;
import unnamed.DynamicUserCenterManager;
import unnamed.ImageLoader;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;
import unnamed.ToastUtil;
import unnamed.StatisticsUtil;
import unnamed.FirstpageNodeEntity;
import unnamed.UrlParamParser;
import unnamed.StringUtils4;
import unnamed.ThreadPoolManager;
import unnamed.ViewHolder;

/**
 * Serves as component container, theme listener, click listener for the fixed buttons and rows,
 * and data-arrive listener for manager requests.
 */
public class UserCenter extends LinearLayout implements ComponentContainer, ThemeChangeListener2, View.OnClickListener, DataArriveListener {

    /**
     * Resource type passed to getIdentifier when resolving default icons named "user_center_" plus
     * an image entry.
     */
    public static final String RESOURCE_TEXT = "drawable";

    /**
     * Compared against each default title; the matching entry gets the hot-icon notice and is
     * routed through specialPageId instead of pageId.
     */
    public static final String OPEN_ACCOUNT = "立即开户";

    /**
     * Bundle key under which updateListView stores the item list and mainHandler reads it back.
     */
    public static final String KEY_DYNAMIC_ITEMS = "dynamic_items";

    /**
     * Message code used both for full list updates and for the data-less refresh posted after icon
     * downloads finish.
     */
    public static final int MSG_UPDATE_LIST_VIEW = 1;

    public TextView mTextView;

    public Button mBtnLogin;

    public TextView mSysSetting;

    public TextView mShareApp;

    public ImageView headImg;

    public ListView mUserCenterListView;

    public DynamicUserCenterManager dynamicUserCenterManager;

    /**
     * Adapter backing list; in this class it is replaced only inside mainHandler, by clearing it
     * and copying the items from a message.
     */
    public List<DynamicDataBean> userCenterItems = new ArrayList<>();

    public UserCenterListAdapter userCenterAdapter;

    public LinearLayout mShareAppLayout;

    public LinearLayout mSystemSettingLayout;

    /**
     * Futures of scheduled icon downloads, created lazily by downloadIcons and cancelled and
     * cleared on removal.
     */
    public List<ScheduledFuture<?>> iconTaskFutures = null;

    public UserCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserCenter(Context context) {
        super(context);
        init();
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views and the adapter are set up before initData posts its first list update.
        initView();
        initData();
    }

    private void init() {
        // Created in the constructor so initData, notifyDataArrive and removal can all use it.
        dynamicUserCenterManager = new DynamicUserCenterManager();
        dynamicUserCenterManager.initialize();
    }

    private void initData() {
        // The node fetched with id 11 supplies the menu JSON; parseJson returns null for empty or
        // invalid content, which falls through to the defaults below.
        FirstpageNodeEntity firstpageNodeEntity = dynamicUserCenterManager
                .getNode(11);
        ArrayList<DynamicDataBean> items = null;
        if (firstpageNodeEntity != null) {
            items = parseJson(firstpageNodeEntity.content);
        }

        // load default menu items
        if (items == null) {
            // The three arrays are parallel and indexed by the titles' length, so pageIds and
            // images need at least as many entries as titles or the loop throws.
            int[] pageIds = getContext().getResources().getIntArray(R.array.center_host_item_pageids);
            String[] defaultTitles = getContext().getResources().getStringArray(R.array.center_host_item_names);
            String[] defaultImages = getContext().getResources().getStringArray(R.array.center_host_item_images);
            items = new ArrayList<DynamicDataBean>();
            for (int i = 0; i < defaultTitles.length; ++i) {
                DynamicDataBean data = new DynamicDataBean();
                data.title = defaultTitles[i];
                data.pageId = pageIds[i];
                // getIdentifier returns 0 when no drawable has the built name; for example, an
                // entry "trade" looks up the drawable "user_center_trade".
                data.defaultImage =
                        getResources().getIdentifier("user_center_" + defaultImages[i], RESOURCE_TEXT,
                                getContext().getPackageName());
                if (OPEN_ACCOUNT.equals(defaultTitles[i])) {
                    data.notice = getContext().getString(R.string.user_center_default_item_has_hoticon);
                    // pageId is cleared so onItemClick skips the frame branch and opens the first
                    // jump-sdk filter entry as a special page.
                    data.pageId = 0;
                    data.specialPageId =
                            getResources().getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters)[0];
                }
                items.add(data);
            }
        }
        // Icons are fetched in the background only when some URL is not yet cached; the list is
        // posted right away with whatever icons are available.
        if (!isAllIconDownloaded(items)) {
            downloadIcons(items, MSG_UPDATE_LIST_VIEW);
        }
        updateListView(items);
        // The request is made only when online; results return through notifyDataArrive because
        // this view is passed as the listener.
        if (isConnected(getContext())) {
            dynamicUserCenterManager.request(this);
        }
    }

    private void initView() {
        mTextView = (TextView) this.findViewById(com.evtanix.R.id.text);
        mBtnLogin = (Button) this.findViewById(R.id.btn_login);
        mSysSetting = (TextView) this.findViewById(R.id.sys_setting);
        mShareApp = (TextView) this.findViewById(R.id.share_app);
        mBtnLogin.setOnClickListener(this);
        headImg = (ImageView) this.findViewById(R.id.head_img);
        mSystemSettingLayout = (LinearLayout) this.findViewById(R.id.setting_system_layout);
        mShareAppLayout = (LinearLayout) this.findViewById(R.id.share_app_layout);
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            if (functionManager.getInt("is_hide_shareapp_layout", 0) == 10000) {
                mShareAppLayout.setVisibility(View.GONE);
            }
        }
        mSystemSettingLayout.setOnClickListener(this);
        mShareAppLayout.setOnClickListener(this);
        mUserCenterListView = (ListView) findViewById(R.id.usercenter_listview);
        userCenterAdapter = new UserCenterListAdapter();
        mUserCenterListView.setAdapter(userCenterAdapter);
        ThemeManager.addThemeChangeListener(this);
        // 登录按钮宽度与文本一致，高度为宽度的四分之一
        mTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the resize runs only once, on the first layout
                // pass after the text is measured.
                mTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams svLayoutParams = mBtnLogin.getLayoutParams();
                svLayoutParams.width = mTextView.getMeasuredWidth();
                // For example, a measured text width of 400 px gives a 400 by 100 px button.
                svLayoutParams.height = svLayoutParams.width / 4;
                mBtnLogin.setLayoutParams(svLayoutParams);
            }
        });
    }

    private void initTheme() {
        // Theme 0 uses the day resources; any other value uses the night variants.
        if (ThemeManager.getCurrentTheme() == 0) {
            mTextView.setTextColor(getResources().getColor(R.color.text_dark_color));
            mSysSetting.setTextColor(getResources().getColor(R.color.text_dark_color));
            mShareApp.setTextColor(getResources().getColor(R.color.text_dark_color));
            mBtnLogin.setBackgroundResource(R.drawable.round_rect_selector);
            mShareAppLayout.setBackgroundResource(R.drawable.titlebar_item_bg);
            mSystemSettingLayout.setBackgroundResource(R.drawable.titlebar_item_bg);
            setBackgroundColor(getResources().getColor(R.color.global_bg));
            headImg.setImageResource(R.drawable.usercenter_qs_logo);
        } else {
            mTextView.setTextColor(getResources().getColor(R.color.text_dark_color_night));
            mSysSetting.setTextColor(getResources().getColor(R.color.text_dark_color_night));
            mShareApp.setTextColor(getResources().getColor(R.color.text_dark_color_night));
            mBtnLogin.setBackgroundResource(R.drawable.round_rect_selector_night);
            mShareAppLayout.setBackgroundResource(R.drawable.titlebar_item_bg_night);
            mSystemSettingLayout.setBackgroundResource(R.drawable.titlebar_item_bg_night);
            setBackgroundColor(getResources().getColor(R.color.global_bg_night));
            headImg.setImageResource(R.drawable.usercenter_qs_logo_night);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // Login state and theme may change while the view is in the background, so both are
        // reapplied on each return; the adapter refresh also re-evaluates red dots and hot badges.
        checkState();
        notifyThemeChanged();

        if (userCenterAdapter != null) {
            userCenterAdapter.notifyDataSetChanged();
        }
    }

    private void checkState() {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            if (mRuntimeDataManager.isLoginState()) {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                mBtnLogin.setVisibility(View.INVISIBLE);
                mBtnLogin.setClickable(false);
            } else {
                mBtnLogin.setVisibility(View.VISIBLE);
                mBtnLogin.setClickable(true);
            }
        }

    }

    /**
     * 关闭侧边
     */
    private void closeSlideDrawer() {
        Activity activity = MiddlewareProxy.getActivity();
        if (activity == null) {
            return;
        }
        // Only a TabActivity has its drawer closed; other activities are left as they are.
        if (activity != null && activity instanceof TabActivity) {
            ((TabActivity) activity).closeDrawerLayout();
        }
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {
        dynamicUserCenterManager.release();
        // Stops the scheduled icon tasks tracked in iconTaskFutures.
        cancelIconDownloadTask();
        ThemeManager.removeThemeChangeListener(this);
    }

    private void cancelIconDownloadTask() {
        if (iconTaskFutures != null) {
            // Each future is cancelled with a false flag; the list is cleared afterwards, so a
            // repeated removal finds nothing to cancel.
            for (ScheduledFuture<?> future : iconTaskFutures) {
                ThreadPoolManager.cancel(future, false);
            }
            iconTaskFutures.clear();
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // needLoginHQ decides between the confirm dialog and a direct jump to frame 2602.
        if (v == mBtnLogin) {
            if (needLoginHQ()) {
                goHQLogin();
            } else {
                goWeituoLogin();
            }
        } else if (v == mSystemSettingLayout) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2282));
        } else if (v == mShareAppLayout) {
            initShare();
        }
        // This runs after every handled click, including the login-dialog path, so the drawer
        // closes while the dialog stays shown.
        closeSlideDrawer();
    }

    private void initShare() {
        Context context = getContext();
        String title = getResources().getString(R.string.share_app_title);
        String content = getResources().getString(R.string.share_app_content);
        String pagetype = getResources().getString(R.string.share_app_url);
        MiddlewareProxy.handleWebShare(context, title, content, pagetype, "10jqka");
    }

    private boolean needLoginHQ() {
        UserInfo info = MiddlewareProxy.getUserInfo();
        // Missing user info counts as needing this login, as does a user for whom isMtUser is
        // true.
        return info == null || info.isMtUser();
    }

    private void goHQLogin() {
        final Dialog dialog =
                showDialog(getResources().getString(R.string.slide_loginhq_dialog_title),
                        getResources().getString(R.string.slide_loginhq_dialog_content));
        // The two-button dialog exposes ok_btn and cancel_btn; ok runs the activity action and
        // then dismisses, while cancel only dismisses.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
                dialog.dismiss();
            };
        });

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            };

        });
    }

    private void goWeituoLogin() {
        EQGotoFrameAction gotoAction =
                new EQGotoFrameAction(1, 2602, false);
        MiddlewareProxy.executorAction(gotoAction);
    }

    private Dialog showDialog(String title, String msg) {
        HexinDialog baseDialog =
                DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) msg,
                        getResources().getString(R.string.button_cancel),
                        getResources().getString(R.string.button_ok));
        // The dialog is shown here, and callers attach their button listeners afterwards.
        baseDialog.show();
        return baseDialog;
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    public class UserCenterListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty.
            return userCenterItems == null ? 0 : userCenterItems.size();
        }

        @Override
        public DynamicDataBean getItem(int position) {
            return userCenterItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder.obtain may return a recycled row, so every field below is set again on
            // each bind to avoid a stale icon, badge or listener.
            final DynamicDataBean item = getItem(position);
            ViewHolder holder =
                    ViewHolder.obtain(getContext(), convertView, parent, R.layout.usercenter_list_item);
            holder.getRootView().setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
            holder.setText2(R.id.item_title, (CharSequence) item.title);
            holder.setTextColor2(R.id.item_title, ThemeManager.getColor(getContext(), R.color.text_dark_color));
            holder.setImageResource2(R.id.item_arrow, ThemeManager.getDrawableRes(getContext(),
                    R.drawable.weituo_firstpage_icon_arrow_right));
            // Icon order: a cached bitmap that is not recycled, else defaultImage unless it is -1,
            // else the app icon; bitmaps pass through ThemeManager for the current theme.
            Bitmap bmp = ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(), item.iconUrl, null, false);
            if (bmp != null && !bmp.isRecycled()) {
                holder.setImageBitmap2(R.id.item_icon_image, ThemeManager.getTransformedBitmap(bmp));
            } else {
                if (item.defaultImage != -1) {
                    holder.setImageResource2(R.id.item_icon_image, item.defaultImage);
                } else {
                    holder.setImageBitmap2(R.id.item_icon_image,
                            ThemeManager.getTransformedBitmap(getContext(), R.drawable.icon));
                }
            }
            // Rows with pageId 2102 take their badge from showRedDot; other rows show the hot
            // image only when notice is exactly "hot".
            if (item.pageId == 2102) {
                if (showRedDot()) {
                    holder.setVisibility2(R.id.item_hot_image, View.VISIBLE);
                } else {
                    holder.setVisibility2(R.id.item_hot_image, View.INVISIBLE);
                }
            } else {
                if (TextUtils.isEmpty(item.notice) || !("hot".equals(item.notice))) {
                    holder.setVisibility2(R.id.item_hot_image, View.INVISIBLE);
                } else {
                    holder.setImageResource2(R.id.item_hot_image, R.drawable.moni_hot_operating_img);
                    holder.setVisibility2(R.id.item_hot_image, View.VISIBLE);
                }
            }
            // The listener captures this row's item and is set anew on each bind because the view
            // may be recycled.
            holder.getRootView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(item);
                }
            });
            return holder.getRootView();
        }

    }

    private boolean showRedDot() {
        boolean localFlag = false;
        SharedPreferences sharedPreferences = null;
        // Reads a per-user flag keyed by user name, or "is_new_push" when there is no user info;
        // missing keys default to false.
        sharedPreferences = getContext().getSharedPreferences("push_setting.dat", Activity.MODE_PRIVATE);
        if (sharedPreferences != null) {
            UserInfo userinfo = MiddlewareProxy.getUserInfo();
            if (userinfo != null) {
                localFlag = sharedPreferences.getBoolean(userinfo.getUserName(), false);
            } else {
                localFlag = sharedPreferences.getBoolean("is_new_push", false);
            }
        }

        // 服务器推送消息
        boolean serverFlag = MsgCenterPushManager.getInstance().isAllTabExistsNews();

        // Either the local or the server flag is enough, but temporary user info suppresses the
        // dot.
        if (localFlag || serverFlag) {
            return !MiddlewareProxy.isUserInfoTemp();
        }
        return false;
    }

    /**
     * 解析菜单配置的JSON数组
     */
    private ArrayList<DynamicDataBean> parseJson(String url) {
        // The parameter holds JSON array text; empty input returns null so callers fall back.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        JSONArray jsonResults;
        try {
            // Any JSONException, including one from an element that is not an object, discards the
            // whole list and returns null.
            jsonResults = new JSONArray(url);

            ArrayList<DynamicDataBean> list = new ArrayList<DynamicDataBean>();
            // An empty array yields an empty list rather than null, so initData skips the defaults
            // and an empty menu is shown.
            if (jsonResults.length() > 0) {
                for (int i = 0; i < jsonResults.length(); ++i) {
                    JSONObject obj = jsonResults.getJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    DynamicDataBean data = new DynamicDataBean();
                    data.title = obj.optString("title");
                    data.iconUrl = obj.optString("imgurl");
                    data.comment = obj.optString("secondtitle");
                    data.minVersionCode = obj.optString("versioncode");
                    data.jumpUrl = obj.optString("jumpurl");
                    String baseurl = data.jumpUrl;
                    // 如果是跳转链接则进行解析
                    if (UrlParamParser.isClientActionUrl(baseurl)) {
                        Map<String, String> map = UrlParamParser.parseUrlParams(baseurl);
                        if (map != null) {
                            // For example, webid "2282" gives pageId 2282 and no special page,
                            // while a non-numeric webid becomes specialPageId with pageId 0.
                            if (StringUtils4.isNumeric(map.get("webid"))) {
                                data.pageId = parseInt(map.get("webid"));
                                data.specialPageId = null;
                            } else {
                                data.specialPageId = map.get("webid");
                                data.pageId = 0;
                            }
                            data.url = map.get("url");
                            data.notice = map.get("notice");
                            data.bcode = map.get("bcode");
                            data.needWtLogin = map.get("needWtLogin");
                            data.noChangeTitle = map.get("nochangetitle");
                            // Overwrites the JSON "versioncode" only when the URL has such a
                            // parameter.
                            if (map.get("versioncode") != null) {
                                data.minVersionCode = map.get("versioncode");
                            }
                        }
                    }
                    list.add(data);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Bound to the main looper so updateListView and background icon tasks can post to it from any
     * thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case MSG_UPDATE_LIST_VIEW:
                    Bundle data = message.getData();
                    ArrayList<DynamicDataBean> items = data.getParcelableArrayList(KEY_DYNAMIC_ITEMS);
                    // Messages from icon downloads carry no bundle data, so items is null and only
                    // the adapter refresh runs, letting rows pick up newly cached bitmaps.
                    if (items != null) {
                        userCenterItems.clear();
                        userCenterItems.addAll(items);
                    }
                    if (userCenterAdapter != null) {
                        userCenterAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 转为int型的数字型字符串。
     */
    private int parseInt(String string) {
        // Non-numeric input yields 0; for example, "abc" gives 0 and "15" gives 15.
        return StringUtils4.isNumeric(string) ? Integer.parseInt(string) : 0;
    }

    private void updateListView(ArrayList<DynamicDataBean> list) {
        Bundle data = new Bundle();
        // The list is handed to mainHandler rather than assigned directly, so userCenterItems
        // changes only on the main thread.
        data.putParcelableArrayList(KEY_DYNAMIC_ITEMS, list);
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_LIST_VIEW;
        msg.setData(data);
        mainHandler.sendMessage(msg);
    }

    private boolean isConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                // This is also true while the connection is still being set up, so a request can
                // start before the link is up.
                return info.isConnectedOrConnecting();
            }
        }
        return false;
    }

    @Override
    public void notifyDataArrive(boolean succeed) {
        // On failure the current list is kept; on success node 11 is read again, and the list is
        // replaced only if parsing gives a non-null result.
        if (succeed) {
            ArrayList<DynamicDataBean> list = null;
            FirstpageNodeEntity firstpageNodeEntity = dynamicUserCenterManager.getNode(11);
            if (firstpageNodeEntity != null) {
                list = parseJson(firstpageNodeEntity.content);
            }
            if (list != null) {
                if (!isAllIconDownloaded(list)) {
                    downloadIcons(list, MSG_UPDATE_LIST_VIEW);
                }
                updateListView(list);
            }
        }
    }

    private void downloadIcons(final List<DynamicDataBean> items, final int messageWhat) {
        // The task is scheduled with zero delay on the shared executor; after all downloads it
        // posts messageWhat to trigger a refresh.
        ScheduledFuture<?> future = ThreadPoolManager.getExecutor().schedule(new Runnable() {
            public void run() {
                downloadListIcons(items, true);
                mainHandler.sendEmptyMessage(messageWhat);
            }
        }, 0, TimeUnit.SECONDS);
        if (iconTaskFutures == null) {
            iconTaskFutures = new ArrayList<>();
        }
        iconTaskFutures.add(future);
    }

    private boolean isAllIconDownloaded(List<DynamicDataBean> items) {
        // Null or empty lists count as fully downloaded, and items with a null or empty iconUrl
        // are ignored.
        if (items != null && !items.isEmpty()) {
            for (DynamicDataBean item : items) {
                if (item != null && !TextUtils.isEmpty(item.iconUrl)
                        && !ImageLoader.getInstance().isCached(HexinApplication.getHxApplication(), item.iconUrl)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void downloadListIcons(List<DynamicDataBean> items, boolean needToAddToCache) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (DynamicDataBean item : items) {
            // 下载后暂时放在弱引用中，以便后续加载使用
            if (!TextUtils.isEmpty(item.iconUrl)
                    && !ImageLoader.getInstance()
                    .isCached(HexinApplication.getHxApplication(), item.iconUrl)) {
                // The cache key is the file name taken from the icon URL.
                String key = FileUtils.getFileNameFromUrl(item.iconUrl);
                Bitmap bitmap = HexinUtils.downLoadImage(item.iconUrl, "firstpage");
                // downloadIcons passes true; the put is made under the image cache's lock because
                // it runs off the main thread.
                if (bitmap != null && needToAddToCache) {
                    synchronized (BitmapCacheManager.getInstance().getmImageCache()) {
                        BitmapCacheManager.getInstance().putBitmapToWeakRef(key, bitmap);
                    }
                }
            }
        }
    }

    public void onItemClick(DynamicDataBean item) {
        // An unsupported version still records the bcode and shows a toast before closing the
        // drawer, and nothing is opened.
        if (!HexinUtils.isVersionSupport(item.minVersionCode)) {
            sendBcode(item.bcode);
            ToastUtil.makeText(
                    getContext(),
                    getResources().getString(
                            R.string.version_not_support_tip), 2000, 3).show();
            // 关闭侧边
            closeSlideDrawer();
            return;
        }

        // The router gets the first chance; if it handles the URL, closeSlideDrawer is not called
        // here.
        if (!JumpRouterUtil.handleJump(getContext(), item.jumpUrl)) {
            // pageId takes precedence over specialPageId; an item with neither only closes the
            // drawer.
            if (item.pageId != 0) {
                sendBcode(item.bcode);
                // Without a url the frame opens directly; with a url, getActionWithUrlParam
                // attaches it as a parameter.
                if (TextUtils.isEmpty(item.url)) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(
                            1, item.pageId));
                } else {
                    MiddlewareProxy.executorAction(getActionWithUrlParam(item));
                }
            } else if (!TextUtils.isEmpty(item.specialPageId)) {
                sendBcode(item.bcode);
                ActionStatistics.gotoSpecialPage(item.specialPageId, item.url);
            }
            // 关闭侧边
            closeSlideDrawer();
        }

    }

    private EQGotoFrameAction getActionWithUrlParam(DynamicDataBean item) {
        EQGotoFrameAction gotoFrameAction =
                new EQGotoFrameAction(1, item.pageId);
        // Page 5002 receives the raw url; every other page receives a browser entity built from
        // the title, url and noChangeTitle.
        if (item.pageId == 5002) {
            gotoFrameAction.setParam(new EQGotoParam(19, item.url));
        } else {
            gotoFrameAction.setParam(new EQGotoParam(19,
                    CommonBrowserLayout.createCommonBrowserEnity(item.title, item.url, null,
                            item.noChangeTitle)));
        }
        return gotoFrameAction;
    }

    private void sendBcode(String bcode) {
        // A null or empty bcode sends no statistics event.
        if (!TextUtils.isEmpty(bcode)) {
            StatisticsUtil.sendEvent(getContext(), bcode);
        }
    }


}
