/*
 * Builds the user center screen: a RelativeLayout that binds its fixed menu rows, shows account
 * details that depend on login state, registers a dynamic entry grid and turns clicks into
 * frame-jump actions run through MiddlewareProxy. onPageFinishInflate binds the views and
 * registers the menu nodes. Each onForeground then repaints theme colors, refreshes
 * login-dependent visibility, loads menu data and, when logged in, sends a user info request whose
 * reply masks and shows the name. Clicks toggle the theme, open fixed frames or a browser page, or
 * open a logout confirm dialog. onRemove resets the page state held in AppConfig.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.android.component.firstpage.qs.node.ChargePlace;
import com.evtanix.android.component.firstpage.qs.node.EntryList;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.ExpandAllGridView;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

import java.util.Map;

import unnamed.ActionStatistics;
import unnamed.AppConfig;
import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.HtmlJumpHandler;
import unnamed.InstanceRegistry;
import unnamed.NodeManager;
import unnamed.NodeRegistry;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;

/**
 * Acts as both the page component, whose lifecycle callbacks drive setup and refresh, and the
 * single click listener for every fixed row, button and the theme switch; onClick tells them apart
 * by comparing the clicked view against the bound fields.
 */
public class UserCenterXNFirstPage extends RelativeLayout implements Component,
        View.OnClickListener {
    /**
     * Holds the dynamic menu view. It is repainted in initTheme and receives its own onForeground
     * only after the page has set up AppConfig.
     */
    public DynamicPageMenu dynamicMenu;
    public RelativeLayout userBill;
    public RelativeLayout themeSetting;
    public RelativeLayout userCenterMsg;
    public RelativeLayout onlineService;
    public RelativeLayout sysSetting;
    public RelativeLayout ideaCallBack;
    public ImageView themeSwitch;
    public Button loginOut;
    public TextView userName;
    public TextView account;
    public Button loginBtn;
    /**
     * Shared by initMenuData, onForeground and onRemove: the same file name goes to NodeManager
     * for loading, and to AppConfig both when the page shows and when it is removed.
     */
    public static final String CACHE_FILE_NAME = "user_center.txt";

    /**
     * None of the constructors binds views, so every view field stays null until
     * onPageFinishInflate runs initView. onForeground and initTheme must not run before that.
     */
    public UserCenterXNFirstPage(Context context) {
        super(context);
    }

    public UserCenterXNFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterXNFirstPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Switches between the logged-in block (user details plus logout button) and the not-logged-in
     * block. When no runtime data manager is available, the visibility set by the layout is left
     * as it is.
     */
    private void init() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            if (manager.isLoginState()) {
                findViewById(R.id.user_message_container).setVisibility(View.VISIBLE);
                loginOut.setVisibility(View.VISIBLE);
                findViewById(R.id.user_not_login_container).setVisibility(View.GONE);
            } else {
                findViewById(R.id.user_message_container).setVisibility(View.GONE);
                loginOut.setVisibility(View.GONE);
                findViewById(R.id.user_not_login_container).setVisibility(View.VISIBLE);
            }
        }
        // The name from QsInfoManager is shown first. An empty value leaves the previous text, and
        // a later user info reply may replace it with a masked name.
        String qs = QsInfoManager.getInstance().qs;
        if (!TextUtils.isEmpty(qs)) {
            userName.setText(qs);
        }

        // 账号中间部分用*隐藏
        String wtAccount = TransAutoReloginManager.getInstance(getContext()).getWeiTuoAccount();
        // Accounts of 9 or more characters keep the first two characters and everything from index
        // 6 on, so characters 2 to 5 become four stars: a 9-character account 123456789 shows as
        // 12****789. Shorter accounts are shown in full.
        if (wtAccount.length() >= 9) {
            wtAccount = wtAccount.substring(0, 2) + "****"
                    + wtAccount.substring(6, wtAccount.length());
        }
        account.setText(wtAccount);
    }

    /**
     * Resets the network client bound to the login account first, then asks WeituoAccountManager
     * to exit trading with the plain account logout type. The exit step is skipped when the
     * manager instance is null.
     */
    public void logoutWeituo() {
        MiddlewareProxy.getmRuntimeDataManager().getBindLoginAccountNetworkClient().resetClient();
        WeituoAccountManager wtAccountManager = WeituoAccountManager.getInstance();
        if (wtAccountManager != null) {
            wtAccountManager.exitWeituoTrade(5034,
                    WeituoAccountManager.LOGOUT_ACCOUNT_TYPE_PT);
        }
    }

    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    /**
     * Runs on every return to the page. Colors come first, then login-dependent visibility and the
     * unmasked name, then the user info request, sent only when logged in, whose reply later
     * overwrites that name. AppConfig is then marked visible with this page's title, cache file
     * and the UserCenter key before the dynamic menu gets its own onForeground.
     */
    @Override
    public void onForeground() {
        initTheme();
        init();
        if(MiddlewareProxy.getmRuntimeDataManager().isLoginState()){
            new UserInfoNetWork().request();
        }
        initMenuData();
        AppConfig.getInstance()
                .setPageVisible(true)
                .setPageTitle(getResources().getString(R.string.xn_user_center_menu))
                .setCacheFile(CACHE_FILE_NAME)
                .setCacheKey("UserCenter");
        dynamicMenu.onForeground();
    }

    /**
     * Binds the view fields before registering the menu nodes; every later callback depends on
     * those fields being set.
     */
    @Override
    public void onPageFinishInflate(HXUIController controller) {
        initView();
        initMenu();
    }

    /**
     * Registers a ChargePlace node and resets AppConfig to hidden with an empty title and cache
     * key. The cache file name is set again rather than cleared.
     */
    @Override
    public void onRemove() {
        NodeRegistry.register(new ChargePlace());
        AppConfig.getInstance()
                .setPageVisible(false)
                .setPageTitle("")
                .setCacheFile(CACHE_FILE_NAME)
                .setCacheKey("");
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void unlock() {
    }

    /**
     * Requires every listed id to exist in the inflated layout, because each lookup result is used
     * right away.
     */
    private void initView() {
        userBill = (RelativeLayout) findViewById(R.id.user_bill_container);
        userBill.setOnClickListener(this);

        themeSetting = (RelativeLayout) findViewById(R.id.user_center_theme_setting);
        themeSetting.setOnClickListener(this);

        userCenterMsg = (RelativeLayout) findViewById(R.id.user_center_message);
        userCenterMsg.setOnClickListener(this);

        onlineService = (RelativeLayout) findViewById(R.id.user_center_online_service);
        onlineService.setOnClickListener(this);

        sysSetting = (RelativeLayout) findViewById(R.id.user_center_sys_setting);
        sysSetting.setOnClickListener(this);

        ideaCallBack = (RelativeLayout) findViewById(R.id.user_center_idea_callback);
        ideaCallBack.setOnClickListener(this);

        themeSwitch = (ImageView) findViewById(R.id.user_center_theme_switch);
        themeSwitch.setOnClickListener(this);

        dynamicMenu = (DynamicPageMenu) findViewById(R.id.user_center_dynamic_menu);

        // Theme 0 shows the switch as off and any other theme shows it as on, matching the values
        // onClick saves.
        if (ThemeManager.getCurrentTheme() == 0) {
            themeSwitch.setImageResource(R.drawable.user_center_theme_setting_switch_off);
        } else {
            themeSwitch.setImageResource(R.drawable.user_center_theme_setting_switch_on);
        }
        loginOut = (Button) findViewById(R.id.user_center_login_out);
        loginOut.setOnClickListener(this);
        userName = (TextView) findViewById(R.id.user_message_name);
        account = (TextView) findViewById(R.id.user_message_account);
        loginBtn = (Button) findViewById(R.id.user_center_login_btn);
        loginBtn.setOnClickListener(this);
    }

    /**
     * Registers two nodes in order: the user center menu node, then an entry list on its own
     * layout whose adapter decides item clicks and grid sizing.
     */
    private void initMenu() {
        NodeRegistry.register(new UserCenterMenuNode());
        EntryList list = new EntryList(R.layout.firstpage_node_user_center_menu_list);
        list.setViewAdapter(new EntryListQs.EntryViewAdapter() {
            // The grid shows four columns. The pixel sizes below are read from dimension resources
            // once, when the adapter is created.
            public static final int PAGE_COLUMN_COUNT = 4;
            public int _12dp = getResources().getDimensionPixelOffset(
                    R.dimen._12dp);
            public int _3dp = getResources().getDimensionPixelOffset(
                    R.dimen._3dp);
            public int _5dp = getResources().getDimensionPixelOffset(
                    R.dimen._5dp);
            public int _70dp =
                    getResources().getDimensionPixelOffset(
                            R.dimen.firstpage_node_entrylist_item_width2);

            public int white = getResources().getColor(
                    com.obrito.module.anychat.R.color.white);
            // A single params object sized _70dp by _70dp is reused for every call to
            // getLayoutParams.
            public LinearLayout.LayoutParams mGridViewParams = new LinearLayout.LayoutParams(
                    _70dp, _70dp);

            // Returns true only when a jump was started or handed to login. These cases end in
            // false: an empty url, a split that returns null, a jump type of -1 or any value other
            // than 0 and 1, a page-navi url with no id map, and any url that is neither an SDK
            // action nor a component jump.
            @Override
            public boolean onItemClick(EntryListQs.EntryItem2 entry) {
                String action = entry.url;

                // 网址为空不做任何操作
                if (TextUtils.isEmpty(action)) {
                    return false;
                }

                // SDK links carry ^-separated key=value segments. Each segment containing type or
                // url (in any case) is cut after the key plus one more character, so a segment
                // type=2 gives flag 2. A later matching segment overwrites an earlier one.
                if (entry.url != null && entry.url.contains("action=opentkh5sdk")) {
                    String[] texts = StringUtils2.split(entry.url, "^");
                    if (texts == null) {
                        return false;
                    }
                    String url = "";
                    String type = "";
                    for (int i = 0; i < texts.length; i++) {
                        String text = texts[i];
                        if (!TextUtils.isEmpty(text)) {
                            if (text.toLowerCase().contains("type")) {
                                type = findKeyValue("type", text);
                            }
                            if (text.toLowerCase().contains("url")) {
                                url = findKeyValue("url", text);
                            }
                        }
                    }
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    b.putString("flag", type);
                    ActionStatistics.jumpSdk("sdk_with_param", b);
                    return true;
                }

                // When the web id is not a number, the stack trace is printed and frameId stays 0.
                // That 0 is then used as the target in the login and locate params below.
                if (HxURLIntent.isComponentJumpAction(action)) {
                    int frameId = 0;
                    try {
                        frameId = Integer.parseInt(HtmlJumpHandler.findWebId(action));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Type 0 opens the frame from FrameIdProvider, and type 1 opens a page
                    // navigation built from ids in the url. Type -1 skips both branches and the
                    // method returns false.
                    int jumpType = HxURLIntent.isComponentJumpWtyw(action);
                    if (-1 != jumpType) {
                        EQGotoFrameAction gotoFrameAction = null;
                        if (jumpType == 0) {
                            // When not logged in, the method goes to login carrying EQGotoParam(5,
                            // frameId) and stops. When logged in with login_junp_tempstack equal
                            // to 10000, it jumps straight to frameId if ptLoginState is true.
                            // Otherwise it opens frame 5003 with a runtime param that wraps the
                            // target jump and sets directJump.
                            if (!MiddlewareProxy.getmRuntimeDataManager().isLoginState()) {
                                EQGotoParam gotoParam = new EQGotoParam(5, frameId);
                                gotoWeiTuoLogin(gotoParam);
                                return true;
                            } else {
                                FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                                if (functionManager != null && functionManager.getInt("login_junp_tempstack", 0) == 10000) {
                                    EQGotoFrameAction gotoFrame = new EQGotoFrameAction(1, frameId);
                                    if (MiddlewareProxy.ptLoginState()) {
                                        MiddlewareProxy.executorAction(gotoFrame);
                                    } else {
                                        EQAction action1 = new EQGotoFrameAction(1, 5003);
                                        RuntimeParam runtimeParam = new RuntimeParam(53, gotoFrame);
                                        runtimeParam.putExtraKeyValue("directJump", true);
                                        action1.setParam(runtimeParam);
                                        MiddlewareProxy.executorAction(action1);
                                    }
                                    return true;
                                }
                            }
                            // Otherwise the target comes from FrameIdProvider. When that target is
                            // 2602, the same frame gotoWeiTuoLogin opens, and ptLoginState is
                            // true, 4036 is used instead.
                            int targetFrameId = FrameIdProvider.getFrameId();
                            if(targetFrameId == 2602 && MiddlewareProxy.ptLoginState()){
                                targetFrameId = 4036;
                            }
                            gotoFrameAction = new EQGotoFrameAction(0, targetFrameId);
                        } else if (1 == jumpType) {
                            // The action reads pagenaviid and webid from the parsed map. It is
                            // built before the login check, so the not-logged-in path can hand the
                            // whole action to login wrapped in EQGotoParam(53, ...).
                            Map<String, Integer> jumpMap = HtmlJumpHandler.getWebAndPageNaviIds(action);
                            if (jumpMap != null) {
                                gotoFrameAction = new EQGotoPageNaviAction(1, jumpMap.get("pagenaviid"), jumpMap.get("webid"));
                            } else {
                                return false;
                            }
                            if (!MiddlewareProxy.getmRuntimeDataManager().isLoginState()) {
                                EQGotoParam gotoParam = new EQGotoParam(53, gotoFrameAction);
                                gotoWeiTuoLogin(gotoParam);
                                return true;
                            } else {
                                FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                                if (functionManager != null && functionManager.getInt("login_junp_tempstack", 0) == 10000) {
                                    // Under the 10000 flag, a false ptLoginState sends the user
                                    // through frame 5003 with directJump, as type 0 does.
                                    // Otherwise the action runs now, on tab 3 when frameId is
                                    // 4036, and without the locate param added below.
                                    if (!MiddlewareProxy.ptLoginState()) {
                                        EQAction action1 = new EQGotoFrameAction(1, 5003);
                                        RuntimeParam runtimeParam = new RuntimeParam(53, gotoFrameAction);
                                        runtimeParam.putExtraKeyValue("directJump", true);
                                        action1.setParam(runtimeParam);
                                        MiddlewareProxy.executorAction(action1);
                                        return true;
                                    } else {
                                        if (frameId == 4036) {
                                            gotoFrameAction.setTabIndex(3);
                                        }
                                        MiddlewareProxy.executorAction(gotoFrameAction);
                                        return true;
                                    }
                                }
                            }
                        }

                        // Reached by type 0 and by logged-in type 1, in both cases without the
                        // 10000 flag. The action gets EQGotoParam(5, frameId) as its param, and
                        // tab 3 when frameId is 4036.
                        if(gotoFrameAction != null){
                            EQGotoParam locateParam = new EQGotoParam(5, frameId);
                            gotoFrameAction.setParam(locateParam);
                            if(frameId == 4036){
                                gotoFrameAction.setTabIndex(3);
                            }
                            MiddlewareProxy.executorAction(gotoFrameAction);
                            return true;
                        }
                    }
                }
                return false;
            }

            // Sets gravity on the shared params each time before returning them, so every caller
            // gets the same object.
            @Override
            public ViewGroup.LayoutParams getLayoutParams() {
                mGridViewParams.gravity = Gravity.CENTER_VERTICAL;
                return mGridViewParams;
            }

            // measure(0, 0) passes an unspecified spec of size 0, so the first child reports its
            // full natural height. That height becomes the container height, with _5dp margins
            // above and below. With no child, the height falls back to _70dp and the margins are
            // left unchanged.
            @Override
            public void getViewGroupHeight(ViewGroup layout) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                if (layout.getChildAt(0) != null) {
                    View item = layout.getChildAt(0);
                    // 100%完全展开
                    item.measure(0, 0);
                    layoutParams.height = item.getMeasuredHeight();
                    layoutParams.topMargin = layoutParams.bottomMargin = _5dp;
                    layout.setLayoutParams(layoutParams);
                } else {
                    layoutParams.height = _70dp;
                    layout.setLayoutParams(layoutParams);
                }
            }

            @Override
            public GridView getGridView() {
                // Builds a four-column ExpandAllGridView with a transparent selector, _3dp spacing
                // across and _5dp spacing down. The themed item color is set after the white one,
                // so it is the background that remains.
                GridView gridView = new ExpandAllGridView(getContext());
                gridView.setClipChildren(false);
                gridView.setGravity(Gravity.CENTER);
                gridView.setHorizontalSpacing(_3dp);
                gridView.setVerticalSpacing(_5dp);
                gridView.setSelector(R.color.transparent);
                gridView.setNumColumns(PAGE_COLUMN_COUNT);
                gridView.setBackgroundColor(white);
                gridView.setCacheColorHint(0);
                gridView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_item_bg_color));
                return gridView;
            }

            @Override
            public AbsListView.LayoutParams getGridParams() {
                return null;
            }
        });
        // Registered after its adapter is set, so the node already carries its adapter when
        // NodeRegistry receives it.
        NodeRegistry.register(list);
    }

    /**
     * Every login path opens frame 2602 with code 19, and the passed param is attached to that
     * action unchanged. Callers pass either EQGotoParam(5, id) with a frame id or EQGotoParam(53,
     * action) wrapping a pending jump.
     */
    private void gotoWeiTuoLogin(EQGotoParam gotoParam) {

        EQAction action = new EQGotoFrameAction(
                19,2602);
        action.setParam(gotoParam);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Finds the key case-insensitively and returns everything after it plus one separator
     * character. For key type on the segment Type=3, the index is 0, plus 4, plus 1, giving 5, so
     * the result is 3.
     */
    public static String findKeyValue(String key, String url) {
        return url.substring(url.toLowerCase().indexOf(key.toLowerCase()) + key.length() + 1);
    }

    /**
     * Tries the cache directory first and reads from storage only when that load reports false,
     * both under the same file and the UserCenter key.
     */
    private void initMenuData() {
        if (!NodeManager.getInstance().loadFromCacheDir(CACHE_FILE_NAME, "UserCenter")) {
            NodeManager.getInstance().loadFromStorage(CACHE_FILE_NAME, "UserCenter");
        }
    }
    /**
     * Re-reads every color from ThemeManager, so it can run again after a theme switch. It relies
     * on fields bound in initView and on the fixed text and divider ids being present in the
     * layout.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_bg_color));
        int itemBgColor = ThemeManager.getColor(getContext(), R.color.xn_user_center_item_bg_color);
        userBill.setBackgroundColor(itemBgColor);
        themeSetting.setBackgroundColor(itemBgColor);
        userCenterMsg.setBackgroundColor(itemBgColor);
        onlineService.setBackgroundColor(itemBgColor);
        sysSetting.setBackgroundColor(itemBgColor);
        ideaCallBack.setBackgroundColor(itemBgColor);
        findViewById(R.id.user_message_container).setBackgroundColor(itemBgColor);
        dynamicMenu.setBackgroundColor(itemBgColor);
        dynamicMenu.initTheme();

        int itemTextColor = ThemeManager.getColor(getContext(),
                R.color.xn_user_center_menu_text_color);
        ((TextView) findViewById(R.id.user_center_menu_text0))
                .setTextColor(itemTextColor);
        ((TextView) findViewById(R.id.user_center_menu_text1))
                .setTextColor(itemTextColor);
        ((TextView) findViewById(R.id.user_center_menu_text2))
                .setTextColor(itemTextColor);
        ((TextView) findViewById(R.id.user_center_menu_text3))
                .setTextColor(itemTextColor);
        ((TextView) findViewById(R.id.user_center_menu_text4))
                .setTextColor(itemTextColor);
        ((TextView) findViewById(R.id.user_center_menu_text5))
                .setTextColor(itemTextColor);
        userName.setTextColor(itemTextColor);
        account.setTextColor(itemTextColor);

        int itemSubTextColor = ThemeManager.getColor(getContext(),
                R.color.xn_user_center_menu_sub_text_color);
        ((TextView) findViewById(R.id.user_center_menu_sub_text0))
                .setTextColor(itemSubTextColor);
        ((TextView) findViewById(R.id.user_center_menu_sub_text1))
                .setTextColor(itemSubTextColor);
        ((TextView) findViewById(R.id.user_center_menu_sub_text2))
                .setTextColor(itemSubTextColor);

        int dividerColor = ThemeManager.getColor(getContext(),
                R.color.xn_user_center_divider_color);
        findViewById(R.id.divider_line_1)
                .setBackgroundColor(dividerColor);
        findViewById(R.id.user_center_divider_line1)
                .setBackgroundColor(dividerColor);
        findViewById(R.id.user_center_divider_line2)
                .setBackgroundColor(dividerColor);
        findViewById(R.id.user_center_divider_line3)
                .setBackgroundColor(dividerColor);
    }

    /**
     * Sends one user info request and handles its reply. The instance registers itself with
     * InstanceRegistry to get the id passed to the request, and it unregisters after a reply.
     */
    public class UserInfoNetWork implements DataReceiver {
        private UserInfoNetWork() {
        }

        /**
         * On QueueFullException the trace is printed and 0 is returned, so the request still goes
         * out, with id 0.
         */
        private int getInstanceId(){
            int instanceid = 0;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e1) {
                e1.printStackTrace();
            }
            return instanceid;

        }

        @Override
        public void request() {
            MiddlewareProxy.request(3145, 20281, getInstanceId(), "");
        }

        /**
         * Only a StuffCtrlStruct is handled, but the registration is removed for every reply,
         * whatever its type.
         */
        @Override
        public void receive(StuffBaseStruct struct) {
            if(struct instanceof StuffCtrlStruct){
                handleCtrlData((StuffCtrlStruct)struct);
            }
            removeCilent();
        }

        public void removeCilent(){
            InstanceRegistry.remove(this);
        }
    }

    /**
     * A null reply does nothing. The update is posted to this view's message queue, so the
     * TextView is changed on the thread that owns the view, whichever thread called receive.
     */
    private void handleCtrlData(final StuffCtrlStruct data) {
        if (data == null) {
            return;
        }
        post(new Runnable() {

            @Override
            public void run() {
                // The value read from field 36838 is treated as the name. An empty value keeps
                // whatever init set.
                String name = data.getCtrlContent(36838);
                if(!TextUtils.isEmpty(name)){
                    // 姓名只显示首尾字，其余用*代替
                    name = name.trim();
                    String temp;
                    // Names of one or two characters keep only the first character, so a name
                    // "AB" shows as "A*".
                    if(name.length() <= 2){
                        temp = name.substring(0, 1) + "*";
                    }else{
                        // Longer names keep the first and last characters around a single star,
                        // whatever their length: ABCDE shows as A*E.
                        temp = name.substring(0, 1) + "*"
                                + name.substring(name.length() - 1, name.length());
                    }
                    userName.setText(temp);
                }
            }
        });
    }

    /**
     * Identifies the source by reference against the bound fields. A view not listed here does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        // The saved value is the theme being switched to. From theme 0 the icon turns on, the mode
        // flips and 1 is stored; otherwise the icon turns off and 0 is stored. initTheme then
        // repaints this page with the new colors.
        if (v == themeSwitch) {
            if (ThemeManager.getCurrentTheme() == 0) {
                themeSwitch.setImageResource(R.drawable.user_center_theme_setting_switch_on);
                ThemeManager.changeMode();
                SharedPrefUtils.saveInt(getContext(), "_sp_system_theme", "system_theme", 1);
            } else {
                themeSwitch.setImageResource(R.drawable.user_center_theme_setting_switch_off);
                ThemeManager.changeMode();
                SharedPrefUtils.saveInt(getContext(), "_sp_system_theme", "system_theme", 0);
            }
            initTheme();
        } else if (v == userCenterMsg) {
            EQAction myMessage = new EQGotoFrameAction(
                    1,
                    2102);
            MiddlewareProxy.executorAction(myMessage);
        } else if(v == onlineService) {
            EQAction action = new EQGotoFrameAction(1, 2804);
            action.setParam(new EQGotoParam(19,
                    CommonBrowserLayout.createCommonBrowserEnity("客户中心", getContext().getResources().getString(R.string.xn_khfw))));
            MiddlewareProxy.executorAction(action);
        } else if(v == sysSetting) {
            EQAction myMessage = new EQGotoFrameAction(
                    1,
                    2282);
            MiddlewareProxy.executorAction(myMessage);
        } else if(v == ideaCallBack) {
            EQAction action = new EQGotoFrameAction(1, 2804);
            action.setParam(new EQGotoParam(19,
                    CommonBrowserLayout.createCommonBrowserEnity("意见反馈", getContext().getResources().getString(R.string.feedback_url))));
            MiddlewareProxy.executorAction(action);
        } else if(v == loginOut) {
            showExitWeituoDialog();
        } else if(v == loginBtn) {
            // Passes EQGotoParam(5, 5034) through the same login path the menu clicks use.
            gotoWeiTuoLogin(new EQGotoParam(5, 5034));
        }
    }

    /**
     * Builds a themed confirm dialog. Only the ok button logs out, and both buttons dismiss the
     * dialog.
     */
    public void showExitWeituoDialog() {
        String title = getResources().getString(
                R.string.weituo_loginout_title);
        String message = getResources().getString(
                R.string.weituo_firstpage_exit_msg_text);
        String futureMessage = getResources().getString(
                R.string.weituo_firstpage_exit_msg_match);
        // match_index locates the part of the message to highlight.
        int match_index = message.indexOf(futureMessage);

        int matchColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int divideColor = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.weituo_loginout_dialog,
                null);
        dialogView.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        final Dialog dialog = new Dialog(getContext(),
                R.style.JiaoYiDialog);
        ((TextView) dialogView.findViewById(com.mylibrary.R.id.dialog_title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.prompt_content))
                .setTextColor(matchColor);
        // Only a match after the start is highlighted: the text from match_index to the end turns
        // red, and so does the ok button. A match at index 0 or no match (-1) gives plain text and
        // the normal ok color. For a 30-character message with the match at 18, characters 18 to
        // 29 are red.
        if (match_index > 0) {
            SpannableStringBuilder messageStyle = new SpannableStringBuilder(
                    message);

            messageStyle.setSpan(new ForegroundColorSpan(ThemeManager
                            .getColor(getContext(), R.color.new_red)), match_index,
                    message.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            ((TextView) dialogView.findViewById(R.id.prompt_content))
                    .setText(messageStyle);
            ((TextView) dialogView.findViewById(R.id.btn_ok))
                    .setTextColor(ThemeManager.getColor(getContext(),
                            R.color.new_red));
        } else {
            ((TextView) dialogView.findViewById(R.id.prompt_content))
                    .setText(message);
            ((TextView) dialogView.findViewById(R.id.btn_ok))
                    .setTextColor(ThemeManager.getColor(getContext(),
                            R.color.weituo_firstpage_exit_ok_btn_color));
        }

        ((TextView) dialogView.findViewById(com.weldera.R.id.btn_cancel))
                .setTextColor(matchColor);
        ((TextView) dialogView.findViewById(com.mylibrary.R.id.dialog_title))
                .setTextColor(matchColor);

        dialogView.findViewById(R.id.top_line).setBackgroundColor(
                divideColor);
        dialogView.findViewById(R.id.mid_line).setBackgroundColor(
                divideColor);
        dialogView.findViewById(R.id.btn_line).setBackgroundColor(
                divideColor);

        dialogView.findViewById(com.weldera.R.id.btn_cancel).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg));
        dialogView.findViewById(R.id.btn_ok).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg));

        dialogView.findViewById(com.weldera.R.id.btn_cancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        logoutWeituo();
                        dialog.dismiss();
                    }
                });

        dialog.setContentView(dialogView);
        dialog.show();
    }
}
