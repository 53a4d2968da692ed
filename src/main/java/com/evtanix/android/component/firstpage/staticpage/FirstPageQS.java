/*
 * Shows a home page with a grid of menu entries and an optional promotional image with a close
 * button. The constructor fills pageMenus from a string array. onFinishInflate turns each entry's
 * icon into a bitmap, binds FirstPageAdapter to the grid and registers push, theme and user-info
 * listeners. The ad flow starts when uiHandler handles HANDLER_OPADS_UPDATE. showAds limits
 * requests to one per 30 minutes and runs displayOpLogo on a new thread, which fetches JSON,
 * parses it into opImgJsonStruct and lets handleOpStruct download the image or hide the ad.
 * Results come back to the view only as uiHandler messages, and onRemove unregisters the push and
 * theme listeners and empties the grid.
 */
package com.evtanix.android.component.firstpage.staticpage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.convert.BitmapConvert;
import com.evtanix.lib.http.convert.ByteConvert;
import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.impl.HxWinningLotTipDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.PageTitleProvider;
import unnamed.LoginStateManager;
import unnamed.QsInfoManager;
import unnamed.DialogFactory2;
import unnamed.EventDispatcher;
import unnamed.RuntimeParam;
import unnamed.ActionStatistics;
import unnamed.HttpRequestFactory;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;
import unnamed.SharedPrefUtils;
import unnamed.BehaviorTracker;
import unnamed.DialogBuilder;
import unnamed.StringUtils4;
import unnamed.PageMenuHelper;
import unnamed.PageMenuHelper.PageMenuItem;
import unnamed.MenuLoader;

/**
 * 首页
 */

public class FirstPageQS extends LinearLayout implements AdapterView.OnItemClickListener, Component, PageTitleProvider, View.OnClickListener, ComponentContainer, ThemeChangeListener2, UserInfo.UserInfoLoadListener {
    /**
     * Log tag passed to every Logger2 call in this class.
     */
    public static final String TAG = "FirstPage";

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the minimum gap isRequestOpLogo enforces between ad requests.
     */
    public static final int REQUESRT_OP_LOGO_INTERVAL = 30 * 60 * 1000;
    /**
     * Message codes dispatched by UIHandler.handleMessage on msg.what, so each value must stay
     * distinct.
     */
    public final static int HANDLER_OPADS_UPDATE = 0;
    public final static int HANDLER_OPLOGO_UPDATE = 1;
    public static final int HANDLER_CHANGE_ADV_VISIBILITY = 2;
    public final static int WHAT_TITLE_UPDATE = 4;
    /**
     * Ad container that setSelfAdsVisible shows or hides together with the logo and its close
     * button.
     */
    public RelativeLayout selfADLayout = null;
    // 广告id json信息
    public OpImgJsonStruct opImgJsonStruct;
    /**
     * Starts at 0, so the first isRequestOpLogo check always passes because the current time is
     * far past the interval.
     */
    public long lastRequestOPLogoTime;// 最后一次申请广告的图片的时间，30分钟只申请一次。


    /**
     * Assigned in onFinishInflate; FirstPageAdapter.getView inflates every grid cell with it.
     */
    public LayoutInflater mLayoutInflater;
    public GridView pictureview;

    public FirstPageAdapter adapter;
    /**
     * Built in a field initializer, so the item width and height resources are read while the view
     * is constructed; each newly inflated grid cell gets these params.
     */
    public android.widget.AbsListView.LayoutParams mGridParams = new android.widget.AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_width),
            getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_height));
    public ImageView operationLogo;
    public ImageView operationcloselogo;

    /**
     * Created while the view is constructed, so it is bound to the constructing thread's looper;
     * the worker thread in showAds sends its results through it.
     */
    public UIHandler uiHandler = new UIHandler();

    public PushService pushservice;
    public FirstPageNaviBarQs mTitleNaviBar;

    /**
     * Shared by the adapter, the item click handler and the push refresh, so a grid position is
     * always an index into this list.
     */
    public final ArrayList<PageMenuItem> pageMenus = new ArrayList<PageMenuItem>();
    
    public FirstPageQS(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before onFinishInflate, so pageMenus is already filled when initBitMap converts the
        // icons.
        initMenus();
    }

    /**
     * 是否在白名单里面
     */
    private boolean checkFrameId(int[] ids, int frameid) {
        // Linear scan that stops at the first match; an empty array gives false.
        boolean check = false;
        for (int id : ids) {
            if (id == frameid) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * 加载广告
     *
     */
    private void displayOpLogo() {

        // The base URL from resources is followed directly by "id=", so that string has to end
        // where a query parameter can start.
        StringBuffer requestURL = new StringBuffer();
        requestURL.append(getContext().getResources().getString(R.string.operation_logo_url));
        // Sends id=0 when there is no earlier response or its id is not positive, as on the first
        // request.
        if (opImgJsonStruct != null && opImgJsonStruct.opId > 0) {
            requestURL.append("id=").append(opImgJsonStruct.opId);
        } else {
            requestURL.append("id=").append(0);
        }
        // Fixed version string sent as the appver parameter.
        String appVersion = new StringBuffer().append("G037.08.55.1.32").toString();
        String itulogin = "";

        // account and userid stay empty when there is no user info or the value is null.
        if (MiddlewareProxy.getUserInfo() != null && MiddlewareProxy.getUserInfo().getUserName() != null) {

            itulogin = MiddlewareProxy.getUserInfo().getUserName();
        }
        String userId = "";
        if (MiddlewareProxy.getUserInfo() != null && MiddlewareProxy.getUserInfo().getUserId() != null) {

            userId = MiddlewareProxy.getUserInfo().getUserId();
        }

        String phonemodel = "";
        String android_version = "";

        // Account, phone model and OS release are URL-encoded, but userId is only trimmed when
        // appended. UTF-8 is a charset every Java platform must support.
        try {
            itulogin = URLEncoder.encode(itulogin, "UTF-8");
            phonemodel = URLEncoder.encode(Build.MODEL, "UTF-8");
            android_version = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        requestURL.append("&account=").append(itulogin).append("&userid=").append(userId.trim()).append("&platform=gphone").append("&appver=").append(appVersion).append("&for=").append(QsInfoManager.getInstance().forType).append("&sourceid=").append(QsInfoManager.getInstance().sourceId).append("&phone=").append(phonemodel).append("&android_version=").append(android_version);

        // Keeps the struct from before this request, because parseJsonString replaces the field
        // and handleOpStruct needs the old one for state 2.
        OpImgJsonStruct opImgJsonStructTemp = opImgJsonStruct;
        String jsonString = null;
        try {
            // Blocking network call, so it runs only on the worker thread started by showAds. Any
            // exception leaves jsonString null, parseJsonString then does nothing, and
            // handleOpStruct acts again on the previous struct's state.
            byte[] data = (byte[]) ((GetRequest) HttpRequestFactory.create(requestURL.toString()).converter(new ByteConvert())).execute().getBody();
            if (data != null && data.length > 0) {
                // Decodes with the platform default charset.
                jsonString = new String(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        parseJsonString(jsonString);

        handleOpStruct(opImgJsonStructTemp);

    }

    /**
     * 处理 图片state 内容
     * @param opImgJsonStructBefore 请求前的广告信息
     */
    private void handleOpStruct(OpImgJsonStruct opImgJsonStructBefore) {
        // Null only when no response has ever been parsed, so nothing can be shown.
        if (null == opImgJsonStruct) {
            hideAdv();
            return;
        }
        int opState = opImgJsonStruct.state;// 广告状态
        Logger2.e(TAG, "handleOpStruct state=" + opState + ", id=" + opImgJsonStruct.opId + ",imgUrl=" + opImgJsonStruct.imgUrl + ",locationUrl=" + opImgJsonStruct.locationUrl);
        // State 0 hides the ad, 1 downloads and shows the image, 2 keeps the previous struct, and
        // any other value hides the ad.
        switch (opState) {
            case 0:
                hideAdv();
                break;
            case 1:
                try {
                    // Downloads on the same worker thread and hands the bitmap to the UI thread as
                    // msg.obj. A null bitmap or a failed download neither shows nor hides
                    // anything.
                    Bitmap bitmap = (Bitmap) ((GetRequest) HttpRequestFactory.create(opImgJsonStruct.imgUrl).converter(new BitmapConvert())).execute().getBody();
                    if (bitmap != null) {
                        uiHandler.obtainMessage(HANDLER_OPLOGO_UPDATE, 0, 0, bitmap).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // With no earlier struct and no image URL, the field is cleared and the ad hidden.
                // Otherwise the field reverts to the pre-request struct, which can be null, and
                // the visible image is left unchanged.
                if (opImgJsonStructBefore == null) {
                    if (opImgJsonStruct.imgUrl == null || opImgJsonStruct.imgUrl.length() == 0) {
                        opImgJsonStruct = null;
                        hideAdv();
                        return;
                    }
                }
                opImgJsonStruct = opImgJsonStructBefore;
                break;
            default:
                hideAdv();
                break;
        }
    }

    private void hideAdv() {
        // arg1 is 0, which UIHandler treats as hide.
        uiHandler.obtainMessage(HANDLER_CHANGE_ADV_VISIBILITY, 0, 0).sendToTarget();
    }

    /**
     * Every iconRes must resolve to a BitmapDrawable, or the cast throws. The loop replaces any
     * iconBitmap already set on an item whenever the drawable is non-null.
     */
    private void initBitMap() {
        Resources res = getResources();
        if (res != null) {
            for (int i = 0; i < pageMenus.size(); i++) {
                PageMenuItem item = pageMenus.get(i);

                Drawable d = res.getDrawable(item.iconRes);

                if (d != null) {
                    Bitmap b = ((BitmapDrawable) d).getBitmap();
                    item.iconBitmap = b;
                }
            }
        }
    }

    private void initMenus() {
        // Items are added in the order of the first_page_seq array, which sets the order of the
        // grid cells.
        PageMenuHelper.addItemsByCodes(pageMenus, getContext().getResources().getStringArray(R.array.first_page_seq));
        MenuLoader.loadDefaultIcons(getContext(), pageMenus);
        MenuLoader.loadAdditionIcons(getContext(), pageMenus);
    }

    /**
     * 30分钟内申请过则不会重新申请
     *
     * @return 是否需要申请
     */
    private boolean isRequestOpLogo() {
        // Records the time as soon as it returns true, so even a failed request blocks another
        // one. For example, a request at minute 0 blocks minute 10 and allows minute 31.
        long currentTime = System.currentTimeMillis();
        boolean need = false;
        if (currentTime - lastRequestOPLogoTime > REQUESRT_OP_LOGO_INTERVAL) {
            lastRequestOPLogoTime = currentTime;
            need = true;
        }
        return need;
    }


    /**
     * 首页广告是否显示
     *
     * @return 是否显示
     */
    private boolean isShowLogo() {

        // Defaults to true, so the ad may show until the user closes it and saveLogoShow stores
        // false.
        boolean isShowPic = SharedPrefUtils.getBoolean(getContext(), "Is_show_fistpagelogo", "fistpagead_verify", true);
        return isShowPic;
    }

    /**
     * 当前是否为委托的特殊白名单页面
     */
    private boolean isWeituoWhitelist(int frameid) {

        // onItemClick uses these two frame ids to skip the account-checked menu-node jump.
        List<Integer> list = new ArrayList<Integer>();
        list.add(2282);
        list.add(2299);

        if (list.contains(frameid)) {
            return true;
        }
        return false;
    }

    /**
     * 解析json
     */
    private void parseJsonString(String jsonStr) {
        // Null or empty input leaves the field unchanged. A fresh struct replaces the field before
        // parsing, so a JSON error keeps only the keys read before it. For example, a missing
        // "imgurl" leaves state and id set and both URLs null.
        if (null != jsonStr && jsonStr.length() > 0) {
            opImgJsonStruct = new OpImgJsonStruct();
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                opImgJsonStruct.state = jsonObj.getInt("state");
                opImgJsonStruct.opId = jsonObj.getInt("id");
                opImgJsonStruct.imgUrl = jsonObj.getString("imgurl");
                opImgJsonStruct.locationUrl = jsonObj.getString("locationurl");
            } catch (JSONException e) {
                Logger2.e(TAG, "parseJsonString jsonString=" + jsonStr);
                Logger2.e(TAG, "parseJsonString error:" + e.getMessage(), e);
            }
        }
    }

    /**
     * 保存广告是否显示的状态，被用户叉掉为false，下次进入的时候不显示
     */
    private void saveLogoShow(boolean show) {
        // Uses the same preference file and key that isShowLogo reads.
        SharedPrefUtils.saveBoolean(getContext(), "Is_show_fistpagelogo", "fistpagead_verify", show);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title shows only the navigation bar inflated in onFinishInflate, so the bar is null
        // before that.
        TitleStruct titleStruct = new TitleStruct();

        titleStruct.setLeftVisible(false);
        titleStruct.setRightVisible(false);
        titleStruct.setCenterView(mTitleNaviBar);
        titleStruct.setVisible(true);
        return titleStruct;
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void notifyThemeChanged() {
        // The background and nav bar are redrawn, and the grid is refreshed so getView reads the
        // themed text color again.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mTitleNaviBar.changeBackground();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notityPushUpdate() {
        // Item with the plain message-center icon, used only as a lookup key for PageMenuHelper.
        PageMenuItem oldItem = new PageMenuItem("", R.drawable.xiaoxizhongxin, 0);

        if (PageMenuHelper.containsItem(pageMenus, oldItem)) {
            Drawable d = getContext().getResources().getDrawable(R.drawable.xiaoxizhongxin_new);

            PageMenuItem newItem = new PageMenuItem("", R.drawable.xiaoxizhongxin_new, 0);

            // The key uses the new-message icon, and the found item's bitmap is replaced with that
            // icon.
            PageMenuItem replacedItem = PageMenuHelper.findItem(pageMenus, new PageMenuItem[]{newItem});
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            replacedItem.iconBitmap = b;
            // Posted to the view's queue so the adapter refresh runs on the UI thread.
            post(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Closing stores false so later inflations skip the ad request, then hides the logo and
        // close button; selfADLayout keeps its visibility here.
        if (v == operationcloselogo) {

            // 修改广告为false，下次回来不在显示
            saveLogoShow(false);
            if (operationLogo.getVisibility() == View.VISIBLE) {
                operationLogo.setVisibility(View.GONE);
                operationcloselogo.setVisibility(View.GONE);
            }
        }
        if (v == operationLogo) {
            // A click with a non-empty locationUrl opens frame 2710 with that URL as its
            // parameter. Without a URL the click does nothing.
            if (opImgJsonStruct != null && opImgJsonStruct.locationUrl != null && opImgJsonStruct.locationUrl.length() > 0) {
                Logger2.e(TAG, "onClick " + opImgJsonStruct.locationUrl);
                EQGotoFrameAction gotoAction = new EQGotoFrameAction(1, 2710);
                EQGotoParam gotoParam = new EQGotoParam(0, opImgJsonStruct.locationUrl);
                gotoAction.setParam(gotoParam);
                MiddlewareProxy.executorAction(gotoAction);
            }
        }
    }

    @Override
    public void onComponentContainerBackground() {
        // Refreshes the action bar title through the handler when the container goes to the
        // background.
        uiHandler.sendEmptyMessage(WHAT_TITLE_UPDATE);

    }

    @Override
    public void onComponentContainerForeground() {
        setTitleBGRes();
        //特定时段需要提示当日申购新股
        if (MiddlewareProxy.getFunctionManager().getInt("is_xgsg_remind_in_specific_time", 0) == 10000) {
            mTitleNaviBar.requestNewStockWithinLimitTime();
        }
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        ThemeManager.addThemeChangeListener(this);
        // Inflated with no parent; getTitleStruct later places it as the title's center view.
        mTitleNaviBar = (FirstPageNaviBarQs) LayoutInflater.from(getContext()).inflate(R.layout.component_firstpage_navibar_qs, null);
        mLayoutInflater = LayoutInflater.from(getContext());

        // The logo and close button are used without null checks here and in setSelfAdsVisible, so
        // the layout must contain both.
        operationLogo = (ImageView) findViewById(R.id.operation_logo);
        operationLogo.setOnClickListener(this);
        operationcloselogo = (ImageView) findViewById(R.id.operation_close_logo);
        operationcloselogo.setOnClickListener(this);

        selfADLayout = (RelativeLayout) findViewById(R.id.self_ad);
        pictureview = (GridView) findViewById(R.id.firstpagegrid);
        // Converts the icons of the items added by initMenus in the constructor.
        initBitMap();
        FunctionManager function = MiddlewareProxy.getFunctionManager();
        if (pictureview != null) {

            // Raw pixel value, not scaled by density.
            pictureview.setVerticalSpacing(15);
            adapter = new FirstPageAdapter();

            if (adapter != null) {
                pictureview.setAdapter(adapter);
            }

            pictureview.setOnItemClickListener(this);
        }

        // Registered here and removed in onRemove; notityPushUpdate is the callback.
        pushservice = PushService.getInstance();

        pushservice.addPushUpdateListener(this);

        // Hides the views only if the logo is visible. The setSelfAdsVisible(false) call below
        // hides them anyway.
        if (!(isShowLogo())) {
            if (operationLogo.getVisibility() == View.VISIBLE) {
                operationLogo.setVisibility(View.GONE);
                operationcloselogo.setVisibility(View.GONE);
                if (selfADLayout != null) {
                    selfADLayout.setVisibility(View.GONE);
                }
            }
        }
        // The ad stays hidden until a HANDLER_OPLOGO_UPDATE message brings an image.
        setSelfAdsVisible(false);
        // The ad request starts only when the function flag equals 10000 and the user has not
        // closed the ad.
        if (function.getInt("show_or_hide_ad", 0) == 10000 && isShowLogo()) {
            // Sent through the handler, so showAds runs from the message queue after inflation
            // finishes.
            uiHandler.sendEmptyMessage(HANDLER_OPADS_UPDATE);
        }
        UserInfo user = MiddlewareProxy.getUserInfo();
        if (user != null) {
            // User data arriving later triggers onLoadUserInfoFinish, which refreshes the title.
            user.setLoadListener(this);
        }

    }

    @Override
    public void onForeground() {

        View jiugonggeView = (View) getParent().getParent();

        LoginStateManager manager = LoginStateManager.getInstance();
        // Asks for login every time the page comes to the foreground while logged out.
        if (!manager.isLoggedIn()) {
            manager.requestLogin();
        }

        PageMenuItem oldItem = new PageMenuItem("", R.drawable.xiaoxizhongxin, 0);

        // The message icon is refreshed only when the grid holds the message-center entry.
        if (PageMenuHelper.containsItem(pageMenus, oldItem)) {
            setNewMessagePic();
        }

        uiHandler.sendEmptyMessage(WHAT_TITLE_UPDATE);

        DialogBuilder builder = DialogFactory2.getPopupManager(getContext());
        // Queues the winning-lot dialog task with the popup manager, which shows the next dialog
        // only when none is showing.
        builder.observeTasks(HxWinningLotTipDialog.loadWinningLot(getContext()));
        builder.showNextIfIdle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Ignores positions outside pageMenus, for example after onRemove has cleared it.
        if (pageMenus.size() > position) {
            PageMenuItem item = pageMenus.get(position);
            String[] arrays = getResources().getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);

            // Codes listed in the SDK filter array go only to ActionStatistics.jumpSdkByName and
            // skip every frame jump and the behavior record.
            for (String s : arrays) {
                if (s.equals(item.numericId)) {
                    ActionStatistics.jumpSdkByName(item.numericId);
                    return;
                }
            }

            // A non-numeric code falls back to 2602, while a code such as "2647" becomes frame
            // 2647 and takes the branch below.
            int frameId = 2602;
            if (StringUtils4.isNumeric(item.numericId)) {
                frameId = Integer.valueOf(item.numericId);
            }
            final EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, frameId);

            // Checked before the frame-id branches, because a non-numeric code like this one would
            // otherwise be treated as the 2602 fallback.
            if (PageMenuHelper.matchesCode(item, "weituojiaoyi")) {
                EventDispatcher.gotoHomeChecked();
                return;
            }
            
            if (frameId == 2647) {
                EventDispatcher.gotoRzrqPage();
                return;
            }
            
            if (frameId == 3601) {
                EventDispatcher.gotoPageNaviDefault(unnamed.FrameIdProvider.getTradePageId(), 3601);
                return;
            }
            
            // Menu-node frames go through the account-checked jump, except the two ids from
            // isWeituoWhitelist, which fall through to the direct jump.
            if (EventDispatcher.isInMenuNode(frameId) && !isWeituoWhitelist(frameId)) {
                EventDispatcher.gotoFrameByIdWithAccountCheck(frameId);
                return;
            }
            // 行为统计
            BehaviorTracker.getInstance(getContext()).saveBehavier("", "", "", null,
                    getContext(), null, frameId + "");

            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    @Override
    public void onLoadUserInfoFinish() {
        uiHandler.sendEmptyMessage(WHAT_TITLE_UPDATE);
    }

    private void setNewMessagePic() {

        // The new-message flag is keyed by user name when user info exists, or by "is_new_push"
        // when it does not.
        SharedPreferences preferences = getContext().getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);

        Drawable d = null;

        if (preferences != null) {

            UserInfo userinfo = MiddlewareProxy.getUserInfo();

            if (userinfo != null) {
                d = preferences.getBoolean(userinfo.getUserName(), false) ? getContext().getResources().getDrawable(R.drawable.xiaoxizhongxin_new) : getContext().getResources().getDrawable(R.drawable.xiaoxizhongxin);
            } else {
                d = preferences.getBoolean("is_new_push", false) ? getContext().getResources().getDrawable(R.drawable.xiaoxizhongxin_new) : getContext().getResources().getDrawable(R.drawable.xiaoxizhongxin);

            }
        }

        PageMenuItem oldItem = new PageMenuItem("", R.drawable.xiaoxizhongxin, 0);

        // Passes both the plain and new-message keys, and gives the found entry whichever icon the
        // flag selected.
        PageMenuItem newItem = PageMenuHelper.findItem(pageMenus, oldItem, new PageMenuItem("", R.drawable.xiaoxizhongxin_new, 0));
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        newItem.iconBitmap = b;
        // Runs from onForeground on the UI thread, so the adapter is refreshed directly.
        adapter.notifyDataSetChanged();
        requestLayout();
    }


    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {

    }

    @Override
    public void onRemove() {

        // Bitmaps are dropped, not recycled, since they are the resources' shared cached bitmaps.
        // The list is cleared, so the adapter shows nothing after removal and this page cannot be
        // redrawn without initMenus running again.
        if (pageMenus != null) {
            for (PageMenuItem item : pageMenus) {
                if (item != null) {
                    Bitmap b = item.iconBitmap;

                    if (b != null) {
                        item.iconBitmap = null;
                    }
                }
            }
            pageMenus.clear();
        }

        // Undoes the two registrations made in onFinishInflate.
        pushservice.removePushUpdateListener(this);
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    public void setTitleBGRes() {

        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getTitleBar() == null) {
            return;
        }
    }


    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {

        return false;
    }

    /**
     * App广告是否显示
     *
     * @param isShow 是否显示
     */
    private void setSelfAdsVisible(boolean isShow) {
        // The show branch null-checks each view. The hide branch uses the logo and close button
        // directly, which onFinishInflate must have assigned.
        if (isShow) {
            if (selfADLayout != null) {

                selfADLayout.setVisibility(View.VISIBLE);
            }
            if (operationLogo != null) {
                operationLogo.setVisibility(View.VISIBLE);
            }
            //显示首页logo关闭按钮
            if (operationcloselogo != null) {
                operationcloselogo.setVisibility(View.VISIBLE);
            }
        } else {
            operationLogo.setVisibility(View.GONE);
            operationcloselogo.setVisibility(View.GONE);
            if (selfADLayout != null) {
                selfADLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showAds() {
        // Each allowed request starts its own thread, so displayOpLogo never blocks the UI thread.
        if (isRequestOpLogo()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FirstPageQS.this.displayOpLogo();
                }
            }).start();
        }
    }


    /**
     * Every view change from the ad flow and every title refresh goes through this handler on the
     * looper it was bound to.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case HANDLER_OPADS_UPDATE:
                    showAds();
                    break;

                case HANDLER_OPLOGO_UPDATE:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // Sets the downloaded image, then shows the container, logo and close button
                    // together.
                    operationLogo.setImageBitmap(bitmap);
                    setSelfAdsVisible(true);
                    break;
                case HANDLER_CHANGE_ADV_VISIBILITY:
                    // hideAdv always sends arg1 0, so its messages always hide the ad.
                    if (msg.arg1 != 0) {
                        setSelfAdsVisible(true);
                    } else {
                        setSelfAdsVisible(false);
                    }
                    break;

                case WHAT_TITLE_UPDATE:
                    if (mTitleNaviBar != null) {
                        mTitleNaviBar.setActionBarTitle();
                    }
                    break;

                default:
                    break;

            }
        }
    }

    // 广告图片的json数据
    public class OpImgJsonStruct {
        /**
         * Filled by parseJsonString from the keys state, id, imgurl and locationurl.
         * handleOpStruct reads state as 0, 1, 2 or other.
         */
        public int state;
        public int opId;
        public String imgUrl;
        public String locationUrl;
    }

    /**
     * Stored in each cell's tag, so a recycled cell skips findViewById.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
    }

    public class FirstPageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // pageMenus is final and never null, and the count drops to 0 once onRemove clears it.
            if (pageMenus != null) {
                return pageMenus.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Always returns null, so callers read entries from pageMenus by position, as
            // onItemClick does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated with no parent, so the cell gets its size only from mGridParams set
                // below.
                view = mLayoutInflater.inflate(R.layout.picture_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.imageView);
                holder.title = (TextView) view.findViewById(R.id.textView);
                view.setLayoutParams(mGridParams);
                view.setTag(holder);

            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final PageMenuItem item = pageMenus.get(position);
            // A fixed overlay image goes in the foreground and the icon is drawn as the
            // background, using the cached bitmap when there is one and the resource id otherwise.
            holder.icon.setImageResource(R.drawable.firstpage_grideviewitem_bg);
            if (item.iconBitmap != null) {
                holder.icon.setBackgroundDrawable(new BitmapDrawable(getResources(), item.iconBitmap));
            } else {
                holder.icon.setBackgroundResource(item.iconRes);
            }
            holder.title.setText(item.title);
            // The color is read on every bind, so a theme change followed by notifyDataSetChanged
            // recolors all titles.
            holder.title.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

            return view;
        }
    }
}
