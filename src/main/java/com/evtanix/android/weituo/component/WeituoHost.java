/*
 * Builds a list-style trading menu whose rows come either from a "host.xml" config or from
 * resource arrays, and sends each tapped row to a frame, a server request, a relogin dialog or a
 * message dialog. Item clicks, runtime params and server text replies all share state on this
 * view: the registry instance id used for requests, the current trading account, the save-account
 * flag and a pending stock-option param. The click path and runtime param type 60 reach the credit
 * relogin dialog through MyHandler messages. Server replies arrive in receive, which sets login
 * states, stores accounts in preferences and posts navigation or dialogs. Soft-keyboard helpers
 * show one custom keyboard per focused field, hide the rest, and let BACK close a visible keyboard
 * before anything else.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.ListMenu;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.HexinInputMethod;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.WeituoUserInfoManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.HXWeituoConfig;
import com.evtanix.app.QsConfigManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQStockOptionStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContext;
import unnamed.BehaviorTracker;
import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.WeituoAccount;

/**
 * 委托主界面
 *
 */
public class WeituoHost extends ListView implements ComponentContainer, Component, DataReceiver, CompoundButton.OnCheckedChangeListener,
        View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Message what-codes read by MyHandler.handleMessage: 1 and 5 carry a login type in msg.obj
     * and open a relogin dialog, while 2 and 3 hide or show the account row and save checkbox of
     * the credit relogin dialog.
     */
    public static final int SHOW_RZRQ_RELOGIN_DIALOG = 1;
    public static final int SHOW_RELOGIN_DIALOG_ACCOUNT = 3;
    public static final int HIDE_RELOGIN_DIALOG_ACCOUNT = 2;
    public static final int SHOW_RELOGIN_ACCOUNT = 4;
    public static final int SHOW_STOCK_OPTION_RELOGIN_DIALOG = 5;

    /**
     * 融资融券界面重新登录
     */
    public static final int RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT = 3051;
    /**
     * Login type for the credit relogin dialog that hides the account row and submits only a
     * password, sent as ctrl 36699 plus ctrl 2916 with value 2; 3051 keeps the account row and
     * submits account and password.
     */
    public static final int RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT = 3052;

    /**
     * Created in initViews; the click listener looks up the tapped row's model by position through
     * this adapter.
     */
    public WeiTuoAdapter weiTuoAdapter;
    /**
     * Parallel arrays filled in initViews: index i of each describes the same menu row. The menu
     * is sized by the names array, so the images and page ids arrays must be at least as long. The
     * click handler also reads the names by position for behaviour tracking.
     */
    public String[] mWeituoHostNames;
    public String[] mWeituoHostImages;
    public int[] mWeituoHostPageIds;

    /**
     * Stock-option param kept by parseRuntimeParam for value type 49 when its value is non-null.
     * The 3075 row clears it, and reply 3121 reads it to pick frame 3616 with this param instead
     * of plain frame 3601.
     */
    public RuntimeParam qqParam = null;

    /**
     * Items whose goFrameId is 0 act as section headers: they get a title layout and are disabled,
     * and every other item is drawn as a ListMenu row.
     */
    public class WeiTuoAdapter extends BaseAdapter {
        public ArrayList<ListMenu.ListMenuItemModel> mData = new ArrayList<ListMenu.ListMenuItemModel>();
        public Context context;

        public WeiTuoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListMenu.ListMenuItemModel item = mData.get(position);
            // Header rows are inflated fresh on every call and never reuse convertView, so a
            // recycled view handed back here may be either kind.
            if (item.goFrameId == 0) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_teji_title_label, null);
                TextView textView = (TextView) layout.findViewById(R.id.teji_title_label);
                textView.setText(item.label);
                textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                layout.setTag("" + position);
                return layout;
            }
            // A recycled view is reused only if it is a ListMenu, because a header layout can come
            // back as convertView; otherwise a new ListMenu row is inflated. Theme colours are
            // reapplied in both cases.
            LayoutInflater mInflater = LayoutInflater.from(context);
            ListMenu listm = null;
            if (convertView == null) {
                listm = (ListMenu) mInflater.inflate(R.layout.view_list_menu_item, null);
                listm.initTheme();
                convertView = listm;
            } else {
                if (convertView instanceof ListMenu) {
                    listm = (ListMenu) convertView;
                    listm.initTheme();
                } else {
                    listm = (ListMenu) mInflater.inflate(R.layout.view_list_menu_item, null);
                    listm.initTheme();
                    convertView = listm;
                }
            }
            // The tag holds the position as a string, matching the tag given to header rows.
            convertView.setTag("" + position);
            listm.setValue(mData.get(position));

            return convertView;
        }

        /**
         * @param listMenuItems2 需要设置的菜单项
         */
        public void setItems(ListMenu.ListMenuItemModel[] listMenuItems2) {
            // A null array is ignored and the old rows stay. Otherwise the items are copied into a
            // new list that replaces mData, and the list is refreshed.
            if (listMenuItems2 != null) {
                ArrayList<ListMenu.ListMenuItemModel> listMenuItems = new ArrayList<ListMenu.ListMenuItemModel>();
                for (int i = 0; i < listMenuItems2.length; i++) {
                    listMenuItems.add(listMenuItems2[i]);
                }
                mData = listMenuItems;
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows (goFrameId 0) report disabled, so the ListView does not deliver clicks
            // for them.
            return mData.get(position).goFrameId != 0;
        }

        public List getDataList() {
            return mData;
        }
    }

    public WeituoHost(Context context) {
        super(context);
    }

    /**
     * Only this constructor, the one taking an attribute set, starts the application's trade
     * timer; the other two constructors just call super.
     */
    public WeituoHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        HexinApplication hApplication = (HexinApplication) MiddlewareProxy.getActivity().getApplicationContext();
        hApplication.startWTTimer();
    }

    public WeituoHost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Page ids sent with MiddlewareProxy.request before some navigations: KFSJJ for rows 3200 and
     * 3068, XJB inside the 3010 flow and HBJJ in hbjjRequstAndToPage.
     */
    public final int KFSJJ_PAGE_ID = 2037;
    public final int XJB_PAGE_ID = 20257;
    public final int HBJJ_PAGE_ID = 20412;

    /**
     * 重新登录界面的布局
     */
    public View reloginLayout;
    /**
     * 用户账号布局
     */
    public RelativeLayout accountLayout;

    /**
     * 保存账号控件
     */
    public CheckBox saveAccount;

    /**
     * 保存账户信息
     */
    public String userAccount;
    /**
     * Account last submitted for stock-option login, from the dialog or from qqAutoLogin. Reply
     * 3121 saves it to preferences under the current trading account.
     */
    public String userAccountStockOption;

    /**
     * 当前委托账号
     */
    public String weituo_acount;
    /**
     * 是否股票期权自动登录模式
     */
    public int isMZGGQQLoginMode;
    /**
     * 是否保存账户
     */
    public boolean doSaveAccout = false;
    /**
     * Caption and content of the last StuffTextStruct. The posted dialog runnables read these
     * fields when they run, not when the reply arrived.
     */
    public String title = null;
    public String content = null;
    /**
     * Built while the view is constructed, so it uses the looper of the constructing thread; every
     * dialog-opening message runs there.
     */
    public MyHandler handler = new MyHandler();
    /**
     * Id from InstanceRegistry.register, passed to every request this view sends. It is registered
     * again before several requests; if registration throws QueueFullException, the previous value
     * is kept (0 before the first success).
     */
    public int mInstanceId;

    /**
     * Reused for every click: filled with the tapped row's name, handed to the behaviour tracker,
     * then cleared.
     */
    public HashMap<String, String> umMap = new HashMap<String, String>();

    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuitem) {
        return false;
    }

    /**
     * Leaves the trade through WeituoAccountManager when its instance exists; the action argument
     * is not read here.
     */
    public void logoutWeituo(EQGotoFrameAction action) {
        WeituoAccountManager accountManager = WeituoAccountManager.getInstance();
        if (accountManager != null) {
            accountManager.exitWeituoTrade();
        }
    }

    @Override
    public void onComponentContainerForeground() {
        // Sets the shared static frame id on WeiTuoActionbarFrame each time the container comes to
        // the foreground.
        WeiTuoActionbarFrame.curFrameid = 2680;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onFinishInflate() {
        // The menu and account are loaded once per inflation, not each time the view returns to
        // the foreground.
        initViews();
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void request() {
    }

    @Override
    public void onForeground() {
        // A logged-out user is sent to login frame 2602, but theme and click listener are still
        // installed. A new listener replaces the old one on every foreground.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        }
        initTheme();
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Default action for frame 2602. The branches that reuse it change its target id
                // and add an EQGotoParam(5, frameId) param where needed.
                EQGotoFrameAction gotoframe = new EQGotoFrameAction(0, 2602);
                ListMenu.ListMenuItemModel item = (ListMenu.ListMenuItemModel) weiTuoAdapter.getItem(position);
                int frameId = item.goFrameId;
                // Read once per click and checked only by the 2621 branch; any other value lets
                // 2621 fall through to the plain navigation at the end.
                int iSignBZZZr = MiddlewareProxy.getFunctionManager().getFunctionValue("is_yzzz_sign_agreement", 0);
                // These frame ids all open frame 2642 and pass the tapped id as an EQGotoParam of
                // type 5.
                if (frameId == 2642 || frameId == 2643 || frameId == 2644 || frameId == 2645 || frameId == 2668 || frameId == 10000) {
                    EQGotoParam param = null;
                    param = new EQGotoParam(5, frameId);
                    gotoframe.setGotoFrameId(2642);
                    gotoframe.setParam(param);
                    MiddlewareProxy.executorAction(gotoframe);
                } else {
                    // Credit account entry. Logged out goes to login. An existing credit login
                    // goes straight to 2647. Otherwise either a silent relogin request is sent
                    // (skip flag set) or the credit relogin dialog is opened through the handler.
                    if (frameId == 2647) {
                        try {
                            mInstanceId = InstanceRegistry.register(WeituoHost.this);
                        } catch (QueueFullException e) {
                            e.printStackTrace();
                        }
                        RuntimeDataManager dataManager = AppContext.getInstance().getRuntimeDataManager();
                        //如果登录绑定的账户是融资融券则直接进入信用账户否则进行重登录
                        if (!dataManager.isLoginState()) {
                            gotoWeituoLoginFirst();
                        } else if (dataManager.isRzrqLoginState()) {
                            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2647));
                        } else {
                            if (isSkipRzrqLogin()) {
                                // Silent credit relogin: reqctrl 2020 with ctrl 2916 set to 1 and
                                // no password. A later reply id 3044 in receive marks the credit
                                // login and opens 2647.
                                MiddlewareProxy.request(2602, 1989, mInstanceId, "reqctrl=2020\nctrlcount=1\nctrlid_0=2916\nctrlvalue_0=1");
                            } else {
                                // Message.obtain takes a pooled message. obj is login type 3051,
                                // so showReloginDialog keeps the account row visible.
                                Message msg = Message.obtain();
                                msg.obj = RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT;
                                msg.what = SHOW_RZRQ_RELOGIN_DIALOG;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    // 注销委托退出
                    else if (frameId == 65001) {
                        // Row 65001 only asks for confirmation; logging out happens in the
                        // dialog's "yes" handler.
                        showLogoutDialog(gotoframe);
                    } else if (frameId == 3010) {
                        try {
                            mInstanceId = InstanceRegistry.register(WeituoHost.this);
                        } catch (QueueFullException e) {
                            e.printStackTrace();
                        }
                        // When is_jhlc_competence_judge is 10000, an optional XJB page request
                        // goes out and frame 3010 opens at once. Otherwise only request 2983/20236
                        // is sent; reply id 36807 in receive then opens 3010.
                        int isJudgeInternataionPer = MiddlewareProxy.getFunctionManager()
                                .getFunctionValue("is_jhlc_competence_judge", 0);
                        if (isJudgeInternataionPer == 10000) {
                            int isQuerryInternataional = MiddlewareProxy.getFunctionManager()
                                    .getFunctionValue("need_to_querry_fund_company", 0);
                            if (isQuerryInternataional == 10000) {
                                try {
                                    mInstanceId = InstanceRegistry.register(WeituoHost.this);
                                } catch (QueueFullException e) {
                                    e.printStackTrace();
                                }
                                MiddlewareProxy.request(2604, XJB_PAGE_ID, mInstanceId, "");
                            }
                            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, frameId));
                        } else {
                            MiddlewareProxy.request(2983, 20236, mInstanceId, "");
                        }
                    } else if (frameId == 3058 || frameId == 3056) {
                        // Rows 3058 and 3056 open frame 3063 with the tapped id as a type-5 param.
                        EQGotoParam param = new EQGotoParam(5, frameId);
                        gotoframe.setGotoFrameId(3063);
                        gotoframe.setParam(param);
                        MiddlewareProxy.executorAction(gotoframe);
                    } else if (frameId == 2987) {
                        // Money-fund row: optional HBJJ request, then navigation to 2987.
                        hbjjRequstAndToPage(frameId);
                    } else if (frameId == 3457) {
                        // Row 3457 sends page request 21793 only when jjphyw_cxjjxx is 10000, then
                        // always opens 3457.
                        int isPhywCxjjxx = MiddlewareProxy.getFunctionManager().getFunctionValue("jjphyw_cxjjxx", 0);
                        if (isPhywCxjjxx == 10000) {
                            MiddlewareProxy.request(2604, 21793, mInstanceId, "");
                        }
                        gotoframe.setGotoFrameId(frameId);
                        MiddlewareProxy.executorAction(gotoframe);
                    } else if (frameId == 3075) {
                        // Cleared so that reply 3121 opens plain 3601, not the 3616 frame that
                        // takes a stock param.
                        qqParam = null;
                        RuntimeDataManager dataManager = AppContext.getInstance().getRuntimeDataManager();
                        // Stock-option entry. Logged out goes to login. An existing option login
                        // opens 3601. Auto mode (10000) logs in with the stored trade credentials.
                        // Otherwise the option relogin dialog is opened through the handler with
                        // login type 3075.
                        if (!dataManager.isLoginState()) {
                            gotoWeituoLoginFirst();
                        } else if (dataManager.isGgqqLoginState()) {
                            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3601));
                        } else {
                            if (isMZGGQQLoginMode == 10000) {
                                qqAutoLogin();
                            } else {
                                Message msg = Message.obtain();
                                msg.obj = 3075;
                                msg.what = SHOW_STOCK_OPTION_RELOGIN_DIALOG;
                                handler.sendMessage(msg);
                            }
                        }
                    } else if (frameId == 3641) {
                        // Sends page request 22283 only when otc_for_kcbp is 10000, and always
                        // opens 3641.
                        handleBusinessJump("otc_for_kcbp", frameId, 22283);
                    } else if (iSignBZZZr == 10000 && frameId == 2621) {
                        try {
                            mInstanceId = InstanceRegistry.register(WeituoHost.this);
                            MiddlewareProxy.request(2621, 22421, mInstanceId, "");
                        } catch (QueueFullException e) {
                            e.printStackTrace();
                        }
                    } else if (frameId == 3052) {
                        // Row 3052 opens frame 3040 with the tapped id as a type-5 param.
                        EQGotoParam param = new EQGotoParam(5, frameId);
                        gotoframe.setGotoFrameId(3040);
                        gotoframe.setParam(param);
                        MiddlewareProxy.executorAction(gotoframe);
                    } else {
                        // Only ListMenu rows navigate from here; header rows are not ListMenu and
                        // are disabled by the adapter anyway.
                        if (view instanceof ListMenu) {
                            // Rows 3200 and 3068 only send the KFSJJ page request. Reply id 3058
                            // or 3049 in receive then opens frame 3200.
                            if (frameId == 3200 || frameId == 3068) {
                                try {
                                    mInstanceId = InstanceRegistry.register(WeituoHost.this);
                                    MiddlewareProxy.request(2604, KFSJJ_PAGE_ID, mInstanceId, "");
                                } catch (QueueFullException e) {
                                    e.printStackTrace();
                                }
                            } else if (frameId == 3006 || frameId == 3008 || frameId == 3074) {
                                // Rows 3006, 3008 and 3074 go through frame 3005, which gets the
                                // tapped id as a param.
                                EQGotoParam param = new EQGotoParam(5, frameId);
                                gotoframe.setGotoFrameId(3005);
                                gotoframe.setParam(param);
                                MiddlewareProxy.executorAction(gotoframe);
                            } else if (frameId == 3900 || frameId == 3903 || frameId == 3904 || frameId == 3905 || frameId == 3906
                                    || frameId == 3907) {
                                // All rows 3900 and 3903 to 3907 open frame 3900 with the tapped
                                // id as a param, so 3900 picks the sub-page.
                                EQGotoParam param = new EQGotoParam(5, frameId);
                                gotoframe.setGotoFrameId(3900);
                                gotoframe.setParam(param);
                                MiddlewareProxy.executorAction(gotoframe);
                            } else if (frameId == 3812) {
                                // Row 3812 opens itself but still carries its own id as a type-5
                                // param.
                                EQGotoParam param = new EQGotoParam(5, frameId);
                                gotoframe.setGotoFrameId(frameId);
                                gotoframe.setParam(param);
                                MiddlewareProxy.executorAction(gotoframe);
                            } else if (frameId == 400) {
                                // Row 400 only shows a "not yet open" notice.
                                showMsgDialog("暂未开放此功能，敬请期待");
                            } else {
                                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, frameId));
                            }
                        }
                    }
                }
                // Position indexes mWeituoHostNames directly; this matches the adapter because the
                // menu models are built from that array in the same order.
                umMap.put("tabName", mWeituoHostNames[position]);    // 把交易栏目更多的子项点击进行统计
                BehaviorTracker.getInstance(getContext()).saveBehavier("", "", "", null, getContext(), umMap,
                        "trade_more");
                umMap.clear();
            }
        });
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The returned title is whatever FrameIdProvider.applyPageRule produces from a new
        // TitleStruct.
        TitleStruct titleStruct = new TitleStruct();
        WeituoTitleBuilder titleBuilder = new WeituoTitleBuilder();
        titleBuilder.setShowBack(true);
        titleBuilder.setShowRefreshButton(false);
        titleBuilder.setTitle(null);
        return FrameIdProvider.applyPageRule(titleStruct);
    }

    private void initTheme() {
        // Background and a 1-pixel divider in the current theme's colours, applied again on each
        // foreground so theme changes show.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        setDividerHeight(1);
    }

    /**
     * 初始化资源
     */
    private void initViews() {
        try {
            // Registers this view so that requests sent with mInstanceId can be matched to it; if
            // the queue is full the id stays at its previous value.
            mInstanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        Context context = getContext();
        Resources resources = context.getResources();
        weiTuoAdapter = new WeiTuoAdapter(getContext());

        ArrayList<String> local_tag_wt = new ArrayList<String>();

        HXWeituoConfig weituoConfig = HXWeituoConfig.getInstance();
        // When host.xml yields groups: group 0 holds row names, group 1 holds page ids as decimal
        // strings, and group 2 holds drawable names. Otherwise the three arrays come from resource
        // arrays through QsConfigManager.
        weituoConfig.loadConfig("host.xml");
        final List<List<String>> hostGroups = weituoConfig.getHostGroups();
        if (hostGroups.size() > 0) {
            mWeituoHostNames = new String[hostGroups.get(0).size()];
            hostGroups.get(0).toArray(mWeituoHostNames);

            mWeituoHostImages = new String[hostGroups.get(2).size()];
            hostGroups.get(2).toArray(mWeituoHostImages);

            int pageIdCount = hostGroups.get(1).size();
            mWeituoHostPageIds = new int[pageIdCount];
            for (int i = 0; i < pageIdCount; i++) {
                // Each page-id entry must parse as a decimal integer; an id of 0 makes that row a
                // section header.
                mWeituoHostPageIds[i] = Integer.valueOf((hostGroups.get(1).get(i)));
            }
        } else {
            mWeituoHostNames = QsConfigManager.getInstance().getWtHostTitles(R.array.weituo_host_item_names);
            mWeituoHostImages = QsConfigManager.getInstance().getWtHostImgs(R.array.weituo_host_item_images);
            mWeituoHostPageIds = QsConfigManager.getInstance().getWtHostFrameids(R.array.weituo_host_item_pageids);
        }

        // One model per name. Each image name is resolved to a drawable id in this package, and
        // getIdentifier gives 0 when none matches. Example: names {"A","B"} with ids {0, 2642}
        // gives header "A" and clickable "B", which the click handler sends to frame 2642.
        ListMenu.ListMenuItemModel[] menuItems = new ListMenu.ListMenuItemModel[mWeituoHostNames.length];
        for (int i = 0; i < mWeituoHostNames.length; i++) {
            String item_name = mWeituoHostNames[i];
            int drawableId = resources.getIdentifier(mWeituoHostImages[i], "drawable", context.getPackageName());
            int pageID = mWeituoHostPageIds[i];
            menuItems[i] = new ListMenu.ListMenuItemModel(item_name, drawableId, pageID, false);
        }

        weiTuoAdapter.setItems(menuItems);
        this.setAdapter(weiTuoAdapter);

        // Read once here; 10000 turns on stock-option auto login from the stored trade
        // credentials.
        isMZGGQQLoginMode = MiddlewareProxy.getFunctionManager().getFunctionValue("is_mz_ggqq_login_mode", 0);

        // Resolves weituo_acount, the key under which saved credit and option accounts are stored.
        // It comes from the current account, or from the relogin manager when logged in, or stays
        // unset after sending the user to login.
        WeituoUserInfoManager userInfoManager = WeituoUserInfoManager.getInstance(getContext());
        WeituoAccount weituoAccount = userInfoManager.getCurrentAccount();
        if (weituoAccount == null) {
            if (MiddlewareProxy.getmRuntimeDataManager().isLoginState()) {
                weituo_acount = TransAutoReloginManager.getInstance(getContext()).getWeiTuoAccount();
            } else {
                gotoWeituoLoginFirst();
            }
        } else {
            weituo_acount = weituoAccount.account;
        }
    }

    private void gotoWeituoLoginFirst() {
        EQGotoFrameAction eqGotoFrame = new EQGotoFrameAction(0, 2602);
        // The navigation is marked as not running in the UI thread; the same helper is called from
        // inflation, foreground and click paths.
        eqGotoFrame.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(eqGotoFrame);
    }

    private void disconnectRequest() {
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    /**
     * Handles the what-codes defined above on the handler's looper. It only builds dialogs or
     * changes visibility; the click, param and reply paths send it messages.
     */
    public class MyHandler extends Handler {

        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_RZRQ_RELOGIN_DIALOG: {
                    // msg.obj holds an Integer login type (3051 or 3052) that is unboxed into
                    // showReloginDialog.
                    Integer loginType = (Integer) msg.obj;
                    showReloginDialog(loginType);
                }
                break;
                case HIDE_RELOGIN_DIALOG_ACCOUNT: {
                    // The null checks cover messages that arrive before showReloginDialog has
                    // inflated the dialog. showReloginDialog sends these messages after setting
                    // both fields, so they are normally set.
                    if (accountLayout != null) {
                        accountLayout.setVisibility(View.GONE);
                    }
                    if (saveAccount != null) {
                        saveAccount.setVisibility(View.GONE);
                    }
                }
                break;
                case SHOW_RELOGIN_DIALOG_ACCOUNT: {
                    if (accountLayout != null) {
                        accountLayout.setVisibility(View.VISIBLE);
                    }
                    if (saveAccount != null) {
                        saveAccount.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case SHOW_STOCK_OPTION_RELOGIN_DIALOG: {
                    Integer loginType = (Integer) msg.obj;
                    showReloginDialogStockOption(loginType);
                }
                break;
                default: {
                }
            }
        }

    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Attached to the stock-option dialog's edit fields. Key-down events go to the ListView's
        // onKeyDown first.
        boolean handle = false;

        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            handle = super.onKeyDown(keyCode, keyEvent);

            // backkey
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // handleSoftKeyBoard returns -1 when nothing is hidden and otherwise the editIndex
                // of the last hidden keyboard, so BACK is consumed here only when that index
                // equals NONE (0).
                if (handleSoftKeyBoard(null) == SoftKeyboardEntry.NONE) {
                    handle = true;
                }
            }
        }
        return handle;
    }

    @Override
    public void onClick(View view) {
        // Clicking or focusing a registered field shows its custom keyboard and hides the others;
        // focus loss is ignored.
        handleSoftKeyBoard(view);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            handleSoftKeyBoard(view);
        }
    }

    /**
     * UI线程接收到原始数据时执行此方法 StuffBaseStruct数据根据具体协议类型解析成具体的结构体
     */
    @Override
    public void receive(StuffBaseStruct data) {
        // Only text replies are handled. Caption and content are stored before the id is checked,
        // so every dialog below shows this reply's text.
        if (data instanceof StuffTextStruct) {
            final StuffTextStruct structTitle = (StuffTextStruct) data;
            int id = structTitle.getId();
            title = structTitle.getCaption();
            content = structTitle.getContent();
            // Reply 3044 means credit login succeeded. Depending on the save checkbox, the
            // submitted account is stored or removed under the current trading account, and then
            // frame 2647 opens with EQGotoParam(0, 2000).
            if (id == 3044) {
                // 设置当前状态为融资融券登录状态
                AppContext.getInstance().getRuntimeDataManager().setRzrqLoginState(true);
                if (doSaveAccout) {
                    // userAccount is set only by an account-plus-password submit, so after a
                    // password-only relogin nothing new is stored.
                    if (userAccount != null) {
                        PreferenceHelper.putString(getContext(), "_sp_save_rzrq_relogin_account",
                                weituo_acount, userAccount);
                    }
                } else {
                    PreferenceHelper.remove(getContext(), "_sp_save_rzrq_relogin_account", weituo_acount);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        EQAction gotoFrame = new EQGotoFrameAction(0, 2647);
                        EQGotoParam param = new EQGotoParam(0, 2000);
                        gotoFrame.setParam(param);
                        MiddlewareProxy.executorAction(gotoFrame);
                    }
                });
            } else if (id == 3058 || id == 3049) {
                // Reply to the KFSJJ page request sent by rows 3200/3068: open frame 3200.
                post(new Runnable() {
                    @Override
                    public void run() {
                        EQAction gotoFrame = new EQGotoFrameAction(0, 3200);
                        MiddlewareProxy.executorAction(gotoFrame);
                    }
                });
            } else if (id == 3073 || id == 3074) {
                // Confirm dialog. OK opens frame 2642 with param 2642 for reply 3073 or 2668 for
                // reply 3074; cancel only dismisses.
                post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder bd = new AlertDialog.Builder(getContext());
                        bd.setTitle(title);
                        bd.setMessage(content);
                        bd.setPositiveButton(
                                getContext().getResources().getString(R.string.button_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        if (arg0 == null) {
                                            return;
                                        }
                                        EQAction gotoFrame = new EQGotoFrameAction(0, 2642);
                                        EQGotoParam param;

                                        if (id == 3073) {
                                            param = new EQGotoParam(5, 2642);
                                        } else {
                                            param = new EQGotoParam(5, 2668);
                                        }
                                        gotoFrame.setParam(param);
                                        MiddlewareProxy.executorAction(gotoFrame);
                                        arg0.dismiss();
                                    }
                                }
                        );
                        bd.setNegativeButton(
                                getContext().getResources().getString(R.string.button_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        if (arg0 == null) {
                                            return;
                                        }
                                        arg0.dismiss();
                                    }
                                }
                        );
                        bd.create().show();

                    }
                });
            } else if (id == 3100) {
                // Confirm dialog whose OK opens frame 3008.
                post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder bd = new AlertDialog.Builder(getContext());
                        bd.setTitle(title);
                        bd.setMessage(content);
                        bd.setPositiveButton(
                                getContext().getResources().getString(R.string.button_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        if (arg0 == null) {
                                            return;
                                        }
                                        EQGotoFrameAction gotoFrame = new EQGotoFrameAction(0, 3008);
                                        MiddlewareProxy.executorAction(gotoFrame);
                                        arg0.dismiss();
                                    }
                                }
                        );
                        bd.setNegativeButton(
                                getContext().getResources().getString(R.string.button_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        if (arg0 == null) {
                                            return;
                                        }
                                        arg0.dismiss();
                                    }
                                }
                        );
                        bd.create().show();
                    }
                });
            } else if (id == 3080) {
                // Reply 3080 opens the credit relogin dialog in password-only mode (account row
                // hidden).
                Message msg = Message.obtain();
                msg.obj = RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT;
                msg.what = SHOW_RZRQ_RELOGIN_DIALOG;
                handler.sendMessage(msg);
            } else if (id == 3121) {
                // 股指期权重登录返回后，直接跳转界面
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 设置当前状态为股指期权登录状态
                        RuntimeDataManager dataManager = AppContext.getInstance().getRuntimeDataManager();
                        if (dataManager != null) {
                            dataManager.setGgqqLoginState(true);
                        }
                        if (userAccountStockOption != null) {
                            PreferenceHelper.putString(getContext(), "_sp_save_stock_option_relogin_account",
                                    weituo_acount, userAccountStockOption);
                        }
                        EQAction gotoFrame = new EQGotoFrameAction(0, 3601);
                        // A stock param kept from parseRuntimeParam switches the target to 3616
                        // and passes that param along.
                        if (qqParam != null) {
                            gotoFrame = new EQGotoFrameAction(0, 3616);
                            gotoFrame.setParam(qqParam);
                        }
                        MiddlewareProxy.executorAction(gotoFrame);
                    }
                });
            } else if (id == 4100) {
                // The content of reply 4100 is a decimal number whose bits describe agreement
                // status.
                verifyYzzzAgreement(content);
            } else if (id == 36807) {
                // Reply to the 2983/20236 request from the 3010 row: now open 3010.
                post(new Runnable() {
                    @Override
                    public void run() {
                        EQAction gotoFrame = new EQGotoFrameAction(0, 3010);
                        MiddlewareProxy.executorAction(gotoFrame);
                    }
                });
            } else {
                // Any other reply id shows its caption and content in a plain OK dialog.
                post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder bd = new AlertDialog.Builder(getContext());
                        bd.setTitle(title);
                        bd.setMessage(content);
                        bd.setPositiveButton(
                                getContext().getResources().getString(R.string.button_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        if (arg0 == null) {
                                            return;
                                        }
                                        arg0.dismiss();
                                    }
                                }
                        );
                        bd.create().show();
                    }
                });
            }
        }
    }

    /**
     * 显示退出委托确认对话框
     */
    public void showLogoutDialog(final EQGotoFrameAction gotoframe) {
        // "yes" calls logoutWeituo and then dismisses; "no" only dismisses.
        AlertDialog.Builder bd = new AlertDialog.Builder(getContext());
        bd.setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice));
        bd.setMessage("确定退出委托？");

        bd.setPositiveButton(
                "是",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        logoutWeituo(gotoframe);
                        arg0.dismiss();
                    }
                }
        );
        bd.setNegativeButton(
                "否",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }
        );
        bd.create().show();
    }

    public void showMsgDialog(String msg) {
        // Plain notice dialog with a single confirm button.
        AlertDialog.Builder bd = new AlertDialog.Builder(getContext());
        bd.setTitle("提示");
        bd.setMessage(msg);

        bd.setPositiveButton(
                "确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }
        );
        bd.create().show();
    }

    /**
     * 银证转账签署协议验证
     */
    public void verifyYzzzAgreement(String payload) {
        // Null or empty input does nothing. Any other text must parse as a decimal int, or
        // parseInt throws NumberFormatException.
        if (payload == null || "".equals(payload)) {
            return;
        }
        // Tests bit 14 (value 16384) by index from the end of the binary string. Example: "16384"
        // gives "100000000000000", length 15, and bits[0] is '1', so frame 2621 opens. "8191" has
        // only 13 digits and shows the signing prompt. Negative values give 32 digits, so bit 14
        // is still checked.
        String tmp = Integer.toBinaryString(Integer.parseInt(payload));
        char[] bits = tmp.toCharArray();
        if (bits.length > 14 && bits[bits.length - 15] == '1') {
            post(new Runnable() {
                @Override
                public void run() {
                    EQAction gotoFrame = new EQGotoFrameAction(0, 2621);
                    MiddlewareProxy.executorAction(gotoFrame);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder bd = new AlertDialog.Builder(getContext());
                    bd.setTitle(title);
                    bd.setMessage("您还未签署银证转账协议，暂时无法使用此功能。是否签署协议？");
                    bd.setPositiveButton(
                            getContext().getResources().getString(R.string.button_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    if (arg0 == null) {
                                        return;
                                    }
                                    // The dialog is dismissed first, and navigation to 3902 is
                                    // posted so it runs after the dismiss.
                                    arg0.dismiss();
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            EQAction gotoFrame =
                                                    new EQGotoFrameAction(0, 3902);
                                            MiddlewareProxy.executorAction(gotoFrame);
                                        }
                                    });
                                }
                            }
                    );
                    bd.setNegativeButton(
                            R.string.button_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            }
                    );
                    bd.create().show();
                }
            });
        }
    }

    // 记录和跟踪软键盘.
    public ArrayList<SoftKeyboardEntry> editSoftKayBoardList;

    /**
     * Pairs a custom keyboard with the view it serves. editIndex is what handleSoftKeyBoard
     * returns when it hides that keyboard, and NONE is the value onKey compares it with.
     */
    public class SoftKeyboardEntry {
        public static final int NONE = 0;
        public SoftKeyboard softKayBoard;
        public int editIndex;
        public View view;
    }

    /**
     * 拦截BACK键：有软键盘显示时先隐藏软键盘.
     *
     * @param event 事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both key-down and key-up of BACK pass through here; each is consumed only if it closed a
        // visible custom keyboard.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (checkForSoftKeyBoards()) {
                return true; // 抑制frame内的BACK行为
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 显示目标View对应的软键盘，并隐藏其余显示着的软键盘.
     *
     * @return 被隐藏的软键盘对应的编号，没有则返回-1.
     */
    private int handleSoftKeyBoard(View view) {
        // Walks every entry. The entry whose view equals the argument gets its keyboard shown,
        // after the system input method is hidden, and every other visible keyboard is hidden.
        // With a null argument, only entries whose view is also null count as the target.
        if (editSoftKayBoardList == null || editSoftKayBoardList.size() <= 0) {
            return -1;
        }
        int res = -1;
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            SoftKeyboardEntry mSoftKayBoardEntry = editSoftKayBoardList.get(i);
            if (mSoftKayBoardEntry == null) {
                continue;
            }
            SoftKeyboard softKayBoard = mSoftKayBoardEntry.softKayBoard;
            if (softKayBoard == null) {
                continue;
            }

            if ((mSoftKayBoardEntry.view == view)) {
                // 隐藏系统输入法
                post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                displaySoftKeyBoard(softKayBoard);

                // Below API 14, setting the raw input type to TYPE_NULL also keeps the system
                // keyboard from opening for this field.
                if (Build.VERSION.SDK_INT < 14) {
                    if (view instanceof AutoCompleteTextView) {
                        ((AutoCompleteTextView) view).setRawInputType(InputType.TYPE_NULL);
                    } else if (view instanceof EditText) {
                        ((EditText) view).setRawInputType(InputType.TYPE_NULL);
                    }
                }
            } else if (hideSoftKeyBoard(softKayBoard)) { // 发现可以隐藏的【显示着的】软件键盘
                // When several keyboards are hidden in one pass, the index of the last one wins.
                res = mSoftKayBoardEntry.editIndex;
            }
        }
        return res;
    }

    /**
     * 显示软键盘.
     *
     * @param softKayBoard 软键盘
     */
    private void displaySoftKeyBoard(SoftKeyboard softKayBoard) {
        // Returns early so that a visible keyboard is not shown again.
        if (softKayBoard.isInputViewShown()) {
            return; // 已经显示键盘.
        }

        softKayBoard.showWindow(true, this.getContext());
    }

    private int getContainerMoveY(View v) {

        // 计算父布局上抬偏移量

        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int clientheight = dm.heightPixels;
        // Space below the view is taken as screen height minus rect.bottom minus the view's screen
        // y. The result is five key heights minus that space. Example: height 1920, bottom 1000, y
        // 400 give 520; with key_height 100, the result is 500 - 520 = -20.
        int softKeyboardHeight = clientheight - rect.bottom - location[1];

        int moveHeight = 5 * this.getResources().getDimensionPixelSize(R.dimen.key_height) - softKeyboardHeight;
        return moveHeight;
    }

    /**
     * 对隐藏软键盘进行封装
     *
     * @return 是否成功的对显示中的软键盘进行了隐藏.
     */
    private boolean hideSoftKeyBoard(SoftKeyboard softKayBoard) {
        // Returns false when the keyboard was not visible, so callers can tell that nothing was
        // hidden.
        boolean needHide = softKayBoard.isInputViewShown();
        if (!needHide) {
            return false;
        }

        softKayBoard.hideWindow();
        return true;
    }

    /**
     * 检查是否有软键盘正在显示，有则隐藏第一个显示着的软键盘.
     *
     * @return 是否隐藏了软键盘
     */
    public boolean checkForSoftKeyBoards() {
        // Hides only the first visible keyboard it finds, so each BACK press closes at most one.
        if (editSoftKayBoardList == null) {
            return false;
        }

        HexinInputMethod softKeyboard = null;
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            SoftKeyboardEntry mSoftKayBoardEntry = editSoftKayBoardList.get(i);
            if (mSoftKayBoardEntry == null) {
                continue;
            }
            softKeyboard = mSoftKayBoardEntry.softKayBoard;
            if (softKeyboard == null) {
                continue;
            }

            if (softKeyboard.isInputViewShown()) {
                softKeyboard.hideWindow();
                return true;
            }
        }
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Value type 49 carries a stock-option param. It is kept only when its value is non-null.
        // Then either the option frame opens at once (already logged in to options), or auto login
        // runs, or the option relogin dialog opens directly without the handler.
        if (param != null && param.getValueType() == 49) {
            if ((EQStockOptionStockInfo) param.getValue() != null) {
                qqParam = param;
            }
            RuntimeDataManager dataManager = AppContext.getInstance().getRuntimeDataManager();
            if (dataManager != null && dataManager.isGgqqLoginState()) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3601));
                return;
            }

            if (isMZGGQQLoginMode == 10000) {
                qqAutoLogin();
            } else {
                showReloginDialogStockOption(3075);
            }
            return;
        }
        // Value type 60 with the flag still false only sets the flag and returns. The jump runs on
        // a later call once the flag is true.
        if (param != null && param.getValueType() == 60) {
            RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (!dataManager.isGotoWeituoHostNoNeedLoginXY()) {
                dataManager.setGotoWeituoHostNoNeedLoginXY(true);
                return;
            }
            int jumpHomeId = (Integer) param.getValue();
            // Jump id 4 runs the same credit-account flow as tapping row 2647.
            if (jumpHomeId == 4) {
                try {
                    mInstanceId = InstanceRegistry.register(this);
                } catch (QueueFullException e) {
                    e.printStackTrace();
                }
                //如果登录绑定的账户是融资融券则直接进入信用账户否则进行重登录
                RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
                if (!runtimeDataManager.isLoginState()) {
                    gotoWeituoLoginFirst();
                } else if (runtimeDataManager.isRzrqLoginState()) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2647));
                    return;
                } else {
                    if (isSkipRzrqLogin()) {
                        MiddlewareProxy.request(2602, 1989, mInstanceId, "reqctrl=2020\nctrlcount=1\nctrlid_0=2916\nctrlvalue_0=1");
                    } else {
                        Message msg = Message.obtain();
                        msg.obj = RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT;
                        msg.what = SHOW_RZRQ_RELOGIN_DIALOG;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * 是否跳过融资融券重新登录密码输入
     */
    public boolean isSkipRzrqLogin() {
        // Any non-zero configured value skips the password dialog and sends the silent relogin
        // request instead.
        return MiddlewareProxy.getFunctionManager().getFunctionValue("skip_rzrq_khjy", 0) != 0;
    }

    private void initDialogSoftKeyboard(Dialog dialog, EditText[] editTexts, int[] showTypes) {
        // Replaces any earlier keyboard with a new one for this dialog and registers it with the
        // current page. Each edit text is bound to the show type at the same index, so both arrays
        // must be equally long.
        softKeyboard = null;
        softKeyboard = new HexinCommonSoftKeyboard(getContext());
        softKeyboard.setKeyBoardStateListener(null);
        HexinUtils.adjustHXKeyBoard(dialog);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(softKeyboard);
        for (int index = 0; index < editTexts.length; index++) {
            HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(editTexts[index], showTypes[index]);
            softKeyboard.registerEditState(editState);
        }
    }

    /**
     * 显示融资融券重新登录对话框
     */
    private void showReloginDialog(int loginType) {
        // The inflated layout, account row and checkbox are stored in fields so MyHandler's
        // show/hide messages can reach them after this method returns.
        reloginLayout = LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_rzrq_relogin_confirmdialog, null);
        accountLayout = (RelativeLayout) reloginLayout.findViewById(R.id.account_layout);
        saveAccount = (CheckBox) reloginLayout.findViewById(R.id.save_account_cb);
        // Registered before any setChecked below, so those calls also update doSaveAccout through
        // onCheckedChanged.
        saveAccount.setOnCheckedChangeListener(this);
        final EditText accountEt = (EditText) reloginLayout.findViewById(R.id.account_et);
        final EditText passwordEt = (EditText) reloginLayout.findViewById(R.id.tranction_password_et);
        // The account field's action moves on to the next field with no label; the password
        // field's action is "done" labelled with the OK text.
        accountEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        accountEt.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
        passwordEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEt.setImeActionLabel(getResources().getString(R.string.button_ok), EditorInfo.IME_ACTION_DONE);

        TextView account_tv = (TextView) reloginLayout.findViewById(R.id.account_tv);
        TextView password_tv = (TextView) reloginLayout.findViewById(R.id.tranction_password_tv);
        TextView availableFunds_hinttv = (TextView) reloginLayout.findViewById(R.id.save_text);
        View line1 = reloginLayout.findViewById(R.id.split1);
        View line2 = reloginLayout.findViewById(R.id.split2);


        reloginLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_input_light_color);

        account_tv.setTextColor(textColor);
        password_tv.setTextColor(textColor);
        accountEt.setHintTextColor(hintColor);
        accountEt.setTextColor(textColor);
        passwordEt.setHintTextColor(hintColor);
        passwordEt.setTextColor(textColor);
        int checkResId = ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_openmultiaccount);
        saveAccount.setBackgroundResource(checkResId);
        availableFunds_hinttv.setTextColor(textColor);
        line1.setBackgroundColor(lineColor);
        line2.setBackgroundColor(lineColor);

        // When password_input_char is 10000, the field switches to the text input class and keeps
        // dots through PasswordTransformationMethod.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("password_input_char", 0) == 10000) {
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        final int loginStype;
        loginStype = MiddlewareProxy.getFunctionManager().getFunctionValue("is_rzrq_login_style", 0);
        // Style 0: a saved credit account for the current trading account is prefilled, the
        // password gets focus and saving is ticked. Without one, the account gets focus and saving
        // is unticked. Both are posted so they run after the layout is attached.
        if (loginStype == 0) {

            final String showAccount = PreferenceHelper.getString(
                    getContext(), "_sp_save_rzrq_relogin_account", weituo_acount);
            if (showAccount != null && !"".equals(showAccount)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        accountEt.setText(showAccount);
                        passwordEt.requestFocus();
                        saveAccount.setChecked(true);
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        accountEt.requestFocus();
                        saveAccount.setChecked(false);
                    }
                });
            }
        } else if (loginStype == 10000) {
            // Style 10000 reads the saved account under a fixed key, not the trading account. It
            // masks characters 3 to 7 and locks the field: "12345678901" shows as "123*****901".
            // The text needs at least 8 characters for substring(8).
            String showAccount = PreferenceHelper.getString(
                    getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account");
            if (showAccount != null && !"".equals(showAccount)) {
                accountEt.setEnabled(false);
                showAccount = showAccount.substring(0, 3) + "*****" + showAccount.substring(8);
                accountEt.setText(showAccount);
                TextView password_titletv = (TextView) reloginLayout.findViewById(R.id.tranction_password_tv);
                password_titletv.setText("信用密码：");
                post(new Runnable() {
                    @Override
                    public void run() {
                        passwordEt.requestFocus();
                        // The checkbox is hidden but still ticked, so doSaveAccout becomes true
                        // and reply 3044 keeps the account stored.
                        saveAccount.setVisibility(View.GONE);
                        saveAccount.setChecked(true);
                    }
                });
            }
        }
        // In style 10000 the account row stays as inflated. Otherwise login type 3052 hides it and
        // any other type shows it, through the handler.
        if (loginStype != 10000) {
            if (RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT == loginType) {
                handler.sendEmptyMessage(HIDE_RELOGIN_DIALOG_ACCOUNT);
            } else {
                handler.sendEmptyMessage(SHOW_RELOGIN_DIALOG_ACCOUNT);
            }
        }
        Dialog dialog = DialogFactory.createViewDialogWithListener(getContext(), "信用账号登录",
                reloginLayout, getResources().getString(R.string.button_ok),
                new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View dialogView, Dialog dialog) {
                        // The dialog itself is handed to setShowReloginConfirm, which dismisses it
                        // only after a request has been sent.
                        setShowReloginConfirm(loginType, passwordEt.getText().toString(),
                                accountEt.getText().toString(), dialog, loginStype);
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Dismissing the dialog also hides the custom keyboard built for it.
                if (softKeyboard != null) {
                    softKeyboard.hideKeyboard();
                }
            }
        });
        // 设置密码输入中添加回车键监听.
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int android_keyCode, View targetEdit) {
                // The keyboard's action key on the account field moves focus to the password
                // field; on any other field it submits like the OK button.
                if (targetEdit == accountEt) {
                    passwordEt.requestFocus();
                } else {
                    setShowReloginConfirm(loginType, passwordEt.getText().toString(), accountEt.getText().toString(),
                            dialog, loginStype);
                }
            }
        };
        // The keyboard is created and bound before the listener is attached, because
        // initDialogSoftKeyboard replaces the softKeyboard field.
        initDialogSoftKeyboard(dialog, new EditText[] {accountEt, passwordEt}, new int[] {7, 7});
        softKeyboard.setHexinListener(listener);
        dialog.show();
    }

    /**
     * 显示股指期权重新登录对话框
     */
    private void showReloginDialogStockOption(int loginType) {
        Context context = getContext();
        final Dialog oprDialog = getStockOptionDialog(context);
        // Reset so that the dismiss listener can tell a submit apart from a cancel or back-out.
        isOK = false;

        final EditText accountEt = (EditText) oprDialog.findViewById(R.id.tranction_account_et);
        // This view listens to both fields, so key, focus and click events go to onKey,
        // onFocusChange and onClick, which run handleSoftKeyBoard.
        accountEt.setOnKeyListener(this);
        accountEt.setOnFocusChangeListener(this);
        accountEt.setOnClickListener(this);

        final EditText passwordEt = (EditText) oprDialog.findViewById(R.id.tranction_password_et);
        passwordEt.setOnKeyListener(this);
        passwordEt.setOnFocusChangeListener(this);
        passwordEt.setOnClickListener(this);

        Button okBtn = (Button) oprDialog.findViewById(R.id.ok_btn);
        Button cancleBtn = (Button) oprDialog.findViewById(R.id.cancel_btn);

        // Prefills the option account saved under the current trading account and moves the
        // keyboard to the password field, posted so it runs after the dialog is shown.
        String account = PreferenceHelper.getString(getContext(), "_sp_save_stock_option_relogin_account", weituo_acount);
        if (account != null && !"".equals(account)) {
            final String showAccount = account;
            post(new Runnable() {
                @Override
                public void run() {
                    accountEt.setText(showAccount);
                    handleSoftKeyBoard(passwordEt);
                }
            });
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                // The second-login flag is set before the fields are checked, so it is set even
                // when the input is rejected.
                PreferenceHelper.setBoolean(getContext(), "is_second_login",
                        "_key_second_login", true);
                StringBuffer buff = new StringBuffer();
                String account = accountEt.getText().toString();
                String password = passwordEt.getText().toString();
                if (account != null && !"".equals(account)
                        && password != null && !"".equals(password)) {
                    userAccountStockOption = account;
                    // Option login body: ctrlcount=2 with ctrl 34305 set to the account and ctrl
                    // 34306 set to the password. Success comes back as reply 3121.
                    buff.append("ctrlcount=2\nctrlid_0=34305\nctrlvalue_0=")
                            .append(account).append("\nctrlid_1=34306\nctrlvalue_1=")
                            .append(password);
                    MiddlewareProxy.request(3600, 22000, mInstanceId, buff.toString());
                    closeSoftKeyBoards();
                    // isOK is set before dismiss so that the dismiss listener keeps the pending
                    // stock in the runtime data.
                    isOK = true;
                    oprDialog.dismiss();
                } else {
                    Toast.makeText(getContext(), "账号或密码为空！", Toast.LENGTH_LONG).show();
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (oprDialog != null) {
                    oprDialog.dismiss();
                }

            }
        });

        oprDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal without a sent login clears the runtime's pending stock.
                if (!isOK) {
                    RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                    if (dataManager != null) {
                        dataManager.setTransStock(null);
                    }
                }
                if (softKeyboard != null) {
                    softKeyboard.hideKeyboard();
                }
                dialog.dismiss();
            }
        });
        oprDialog.show();
        // Unlike the credit dialog, this one is shown first and gets its keyboard afterwards.
        initDialogSoftKeyboard(oprDialog, new EditText[] {accountEt, passwordEt}, new int[] {7, 7});
    }

    public boolean isOK = false;

    // 组建添加的软键盘类
    public HexinCommonSoftKeyboard softKeyboard;

    /**
     * Hides and destroys every registered keyboard but leaves the entries in the list.
     */
    private void closeSoftKeyBoards() {
        if (editSoftKayBoardList == null || editSoftKayBoardList.size() <= 0) {
            return;
        }

        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            SoftKeyboardEntry mSoftKayBoardEntry = editSoftKayBoardList.get(i);
            if (mSoftKayBoardEntry == null) {
                continue;
            }
            SoftKeyboard softKayBoard = mSoftKayBoardEntry.softKayBoard;
            if (softKayBoard == null) {
                continue;
            }
            softKayBoard.hideWindow();
            softKayBoard.onDestroy();
        }
    }

    /**
     * Builds a dialog with the JiaoYiDialog style from the option relogin layout and colours it
     * for the current theme; a null context returns null.
     */
    private Dialog getStockOptionDialog(Context context) {
        if (context == null) {
            return null;
        }
        LayoutInflater inflater = null;
        int theme = R.style.JiaoYiDialog;
        Dialog dialog = null;
        View parent = null;
        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, theme);
        parent = inflater.inflate(R.layout.component_weituo_stock_option_relogin_confirmdialog, null);

        parent.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));

        TextView tv = (TextView) parent.findViewById(com.mylibrary.R.id.dialog_title);
        tv.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));

        View line = parent.findViewById(R.id.bottom_line);
        line.setBackgroundColor(ThemeManager.getColor(context, R.color.new_blue));

        EditText et = null;
        et = (EditText) parent.findViewById(R.id.tranction_account_et);
        et.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        et = (EditText) parent.findViewById(R.id.tranction_password_et);
        et.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));

        Button btn = (Button) parent.findViewById(R.id.ok_btn);
        btn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        btn.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
        btn = (Button) parent.findViewById(R.id.cancel_btn);
        btn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        btn.setTextColor(ThemeManager.getColor(context, R.color.text_light_color));

        View line1 = parent.findViewById(R.id.vline1);
        line1.setBackgroundColor(ThemeManager.getColor(context, R.color.new_blue));
        dialog.setContentView(parent);

        return dialog;
    }

    /**
     * Mirrors the save checkbox into doSaveAccout, which reply 3044 reads to store or remove the
     * credit account.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //如果选中，表示保存账号
        if (isChecked) {
            doSaveAccout = true;
        } else {
            doSaveAccout = false;
        }
    }

    /**
     * 确认融资融券重新登录，成功发出请求后关闭对话框
     */
    private void setShowReloginConfirm(int loginType, String password, String account, final Dialog pop, int loginStyle) {
        // The second-login flag is set before validation, just as in the option dialog.
        PreferenceHelper.setBoolean(getContext(), "is_second_login",
                "_key_second_login", true);
        StringBuffer buff = new StringBuffer();
        buff.append("reqctrl=2020\n");
        // Password-only mode (3052) sends ctrl 36699 with the password and ctrl 2916 with value 2,
        // so the body is
        // "reqctrl=2020\nctrlcount=2\nctrlid_0=36699\nctrlvalue_0=<pw>\nctrlid_1=2916\nctrlvalue_1=2".
        // An empty password only shows a toast.
        if (RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT == loginType) {
            String loginPass = password.toString();
            if (loginPass != null && !"".equals(loginPass)) {
                buff.append(
                        "ctrlcount=2\nctrlid_0=36699\nctrlvalue_0=").append(
                        loginPass).append(
                        "\nctrlid_1=2916\nctrlvalue_1=2");
                MiddlewareProxy.request(2602, 1989, mInstanceId, buff.toString());
                closeSoftKeyBoards();
                pop.dismiss();
            } else {
                Toast.makeText(getContext(), "请输入密码！", Toast.LENGTH_LONG).show();
            }
        } else {
            String userAccount = account.toString();
            // Style 10000 replaces the masked field text with the saved credit account. For
            // example, "123*****901" on screen is sent as "12345678901".
            if (loginStyle == 10000) {
                String creditAccount = PreferenceHelper.getString(getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account");
                if (creditAccount != null && !"".equals(creditAccount)) {
                    userAccount = creditAccount;
                }
            }
            String loginPass = password.toString();
            if (userAccount != null && !"".equals(userAccount) && loginPass != null && !"".equals(loginPass)) {
                // Stored so that reply 3044 can save it when the save flag is set.
                this.userAccount = userAccount;
                buff.append(
                        "ctrlcount=2\nctrlid_0=36698\nctrlvalue_0=").append(
                        userAccount).append(
                        "\nctrlid_1=36699\nctrlvalue_1=").append(
                        loginPass);
                MiddlewareProxy.request(2602, 1989, mInstanceId, buff.toString());
                closeSoftKeyBoards();
                pop.dismiss();
            } else {
                Toast.makeText(getContext(), "账号或密码为空！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 自动重登录
     */
    private void qqAutoLogin() {
        // Uses the stored trade account and trade password. If either is missing or empty, nothing
        // is sent and no dialog appears.
        TransAutoReloginManager accountManager = TransAutoReloginManager.getInstance(getContext());
        StringBuffer buff = new StringBuffer();

        String account = accountManager.getWeiTuoAccount();
        String tranPass = accountManager.getWeiTuoPasswordJY();
        if (account != null && !"".equals(account) && tranPass != null
                && !"".equals(tranPass)) {
            StringBuffer accountBuff = new StringBuffer(account);
            userAccountStockOption = accountBuff.toString();
            StringBuffer passwordBuff = new StringBuffer(tranPass);
            // Same body as the option dialog (ctrl 34305 account, ctrl 34306 password); success is
            // reported by reply 3121.
            buff.append("ctrlcount=2\nctrlid_0=34305\nctrlvalue_0=")
                    .append(accountBuff.toString())
                    .append("\nctrlid_1=34306\nctrlvalue_1=")
                    .append(passwordBuff.toString());
            MiddlewareProxy.request(3600, 22000, mInstanceId, buff.toString());
        }
    }

    /**
     * 业务跳转处理
     */
    private void handleBusinessJump(String functionKey, int frameId, int pageId) {
        // The page request is sent only when the named function flag is 10000; navigation to the
        // frame happens either way.
        int isReq = MiddlewareProxy.getFunctionManager().getFunctionValue(functionKey, 0);
        if (isReq == 10000) {
            try {
                mInstanceId = InstanceRegistry.register(WeituoHost.this);
                MiddlewareProxy.request(2601, pageId, mInstanceId, "");
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }
        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, frameId));
    }

    /**
     * 按配置先发出货币基金查询请求，再跳转到指定界面
     */
    private void hbjjRequstAndToPage(int frameId) {
        // HBJJ page request only when has_to_hbjj_request is 10000; the frame opens regardless.
        int isNeedReq = MiddlewareProxy.getFunctionManager().getFunctionValue("has_to_hbjj_request", 0);
        if (isNeedReq == 10000) {
            try {
                mInstanceId = InstanceRegistry.register(WeituoHost.this);
                MiddlewareProxy.request(2604, HBJJ_PAGE_ID, mInstanceId, "");
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, frameId);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

}
