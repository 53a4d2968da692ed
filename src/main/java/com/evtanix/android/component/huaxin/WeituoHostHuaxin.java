/*
 * Shows a trading home menu as an expandable list and turns taps into frame jumps or middleware
 * requests. The groups and rows come from host.xml, or from bundled resource arrays when the
 * config yields no groups. Setup runs in onFinishInflate, which builds flat menu entries that the
 * inner adapter splits into groups at each entry with page id 0; onForeground then installs the
 * group and child click listeners. Some taps open a credit-account login dialog through MyHandler,
 * whose confirm button sends a request carrying mInstanceId. Replies arrive in receive, which
 * updates the login state, the saved account and the fund expansion flag, or shows dialogs.
 */
package com.evtanix.android.component.huaxin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.ListMenu;
import com.evtanix.android.view.ListMenuItem;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.HXWeituoConfig;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 交易首页的可展开菜单列表
 */
public class WeituoHostHuaxin extends ExpandableListView implements
        android.widget.CompoundButton.OnCheckedChangeListener, View.OnKeyListener,
        View.OnFocusChangeListener, View.OnClickListener, ComponentContainer,
        Component, DataReceiver {

    /**
     * Log tag used by the debug output in initViews and in the adapter.
     */
    public final static String TAG = "WeituoHostHuaxin";

    /**
     * Built in initViews and queried by position by the click listeners and by receive, for group
     * labels and child entries.
     */
    public WeiTuoExpandableAdapter weiTuoAdapter;

    /**
     * Holds the id returned by the latest InstanceRegistry.register(this) call and is refreshed
     * before most requests. It is the instance id sent with the credit login and fund requests. If
     * registration throws QueueFullException, the previous value stays.
     */
    public int mInstanceId;
    /**
     * Page id sent with request 2604 on the first tap of the "开放式基金" group, or when a child with
     * id 2631, 3200 or 3068 is tapped.
     */
    public final int KFSJJ_PAGE_ID = 2037;
    /**
     * 从Host后台解析到的微托菜单名
     */
    public String[] mWeituoHostNames;
    /**
     * 从Host后台解析到的微托菜单图标
     */
    public String[] mWeituoHostImages;
    /**
     * 从Host后台解析到的微托菜单pageid
     */
    public int[] mWeituoHostPageIds;

    //融资融券登录对话框
    public final static int SHOW_RZRQ_RELOGIN_DIALOG = 1;
    /**
     * MyHandler hides the account row and the remember-account checkbox of the current dialog for
     * this code.
     */
    public final static int HIDE_RELOGIN_DIALOG_ACCOUNT = 2;
    /**
     * MyHandler makes the account row and checkbox visible again for this code.
     */
    public final static int SHOW_RELOGIN_DIALOG_ACCOUNT = 3;
    public final static int SHOW_RELOGIN_ACCOUNT = 4;

    /**
     * Dialog kinds carried in msg.obj and passed to showReloginDialog as ctrlId. 3052 asks only
     * for the password and hides the account row; 3051 asks for both account and password.
     */
    public final static int RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT = 3052;
    public final static int RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT = 3051;

    /**
     * Root of the most recently inflated login dialog; it is replaced on every showReloginDialog
     * call.
     */
    public View reloginLayout;
    /**
     * Mirrors the remember-account checkbox through onCheckedChanged and is read when reply 3044
     * arrives, to decide whether the account is stored or removed. It starts true, so the account
     * is stored if the checkbox never fires.
     */
    public boolean doSaveAccout = true;//记住账户
    /**
     * Account row of the latest dialog, null-checked by MyHandler before its visibility is
     * changed.
     */
    public LinearLayout accountLayout;
    /**
     * Created while the view is constructed, so the Handler is bound to that thread's looper;
     * dialog display and row visibility changes run there.
     */
    public MyHandler handler = new MyHandler();
    /**
     * Remember-account checkbox of the latest dialog, with this view registered as its change
     * listener.
     */
    public CheckBox saveAccount;
    /**
     * 记录触发登录对话框的用户账号
     */
    public String userAccount;

    //soft keyboard 的集合
    public ArrayList<EditSoftKeyboardInfo> editSoftKayBoardList;


    /**
     * The constructors only delegate to the list; all setup waits for onFinishInflate.
     */
    public WeituoHostHuaxin(Context context) {
        super(context);
    }

    public WeituoHostHuaxin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeituoHostHuaxin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers this view, loads host.xml and turns the parallel name, image and page id arrays
     * into ListMenuItemModel entries for the adapter, which groups them. Entries keep array order,
     * so a header with page id 0 must come before the rows of its group.
     */
    private void initViews() {
        try {
            // A failed registration only prints the stack trace; mInstanceId keeps its value and
            // setup goes on.
            mInstanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e1) {
            e1.printStackTrace();
        }

        Context context = this.getContext();
        Resources res = context.getResources();

        weiTuoAdapter = new WeiTuoExpandableAdapter(getContext());

        List<String> weituoHostGroupNames = new ArrayList<String>();
        List<String> weituoHostGroupImages = new ArrayList<String>();
        List<String> weituoHostGroupPageIds = new ArrayList<String>();
        HXWeituoConfig weituoConfig = HXWeituoConfig.getInstance();
        weituoConfig.loadConfig("host.xml");

        // The config returns parallel lists: index 0 holds names, index 1 holds page ids as
        // strings and index 2 holds image resource names, so entry i of each describes the same
        // menu row.
        List<List<String>> weituoHostGroups = weituoConfig.getHostGroups();
        // Any non-empty group list from the config takes precedence; only an empty result falls
        // back to the resource arrays.
        if (weituoHostGroups.size() > 0) {
            weituoHostGroupNames = weituoHostGroups.get(0);
            mWeituoHostNames = new String[weituoHostGroups.get(0).size()];
            weituoHostGroupNames.toArray(mWeituoHostNames);

            weituoHostGroupImages = weituoHostGroups.get(2);
            mWeituoHostImages = new String[weituoHostGroups.get(2).size()];
            weituoHostGroupImages.toArray(mWeituoHostImages);

            weituoHostGroupPageIds = weituoHostGroups.get(1);
            mWeituoHostPageIds = new int[weituoHostGroupPageIds.size()];
            // Page ids arrive as strings and are parsed here; for example "2647" becomes 2647, and
            // a header row is written as "0".
            for (int i = 0; i < weituoHostGroupPageIds.size(); i++) {
                mWeituoHostPageIds[i] = Integer.valueOf(weituoHostGroupPageIds
                        .get(i));
            }
        } else {
            //读默认的名称或图片id
            mWeituoHostNames = res.getStringArray(R.array.weituo_host_item_names);

            mWeituoHostImages = res.getStringArray(R.array.weituo_host_item_images);

            mWeituoHostPageIds = res.getIntArray(R.array.weituo_host_item_pageids);
        }

        // The names array sets the entry count; images and page ids are read at the same index,
        // and their lengths are only logged.
        int listSize = mWeituoHostNames.length;
        Logger2.debug(TAG, "count" + mWeituoHostNames.length);
        Logger2.debug(TAG, "count mWeituoHostImages" + mWeituoHostImages.length);
        Logger2.debug(TAG, "count mWeituoHostPageIds" + mWeituoHostPageIds.length);
        ListMenu.ListMenuItemModel[] entry = new ListMenu.ListMenuItemModel[listSize];
        for (int i = 0; i < mWeituoHostNames.length; i++) {
            String name = mWeituoHostNames[i];
            // Image names are resolved at runtime to drawable ids in this package; an unknown name
            // yields 0, as getIdentifier does.
            int imageId = res.getIdentifier(mWeituoHostImages[i],
                    "drawable", context.getPackageName());
            int pageid = mWeituoHostPageIds[i];
            entry[i] = new ListMenu.ListMenuItemModel(name, imageId, pageid, false);
        }

        // setItems splits the flat array into groups before the adapter is attached, so the list
        // first draws with its final grouping.
        weiTuoAdapter.setItems(entry);
        setAdapter(weiTuoAdapter);
        // Removes the platform's expand arrow, because each group row draws its own expand_button
        // image in getGroupView.
        setGroupIndicator(null);
    }

    @Override
    public void onFinishInflate() {
        // The constructors do no setup, so this is the single place where the menu arrays and the
        // adapter are created.
        initViews();
    }

    /**
     * The background follows the current theme; this runs from onForeground, so a theme change
     * applies when the page returns.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Returns a new TitleStruct with the title bar hidden, so the hosting frame draws no title
        // for this page.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleBarVisible(false);
        return titleStruct;
    }

    @Override
    public int OnNotifyProcess(String msg) {
        // No notification is handled; every message returns 0.
        return 0;
    }

    @Override
    public void onForeground() {
        // Each foreground call refreshes the theme and installs new group and child listeners,
        // replacing the ones from the previous call.
        initTheme();
        setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Groups are matched by label text, so this handling depends on the config or
                // resource label being exactly "融资融券" or "开放式基金". Returning true consumes the tap
                // and keeps the group from expanding or collapsing; returning false lets the list
                // toggle it.
                if (weiTuoAdapter.getGroup(groupPosition).equals("融资融券")) {
                    try {
                        // Registers again so mInstanceId is current when the dialog's confirm
                        // button sends its login request.
                        mInstanceId = InstanceRegistry.register(WeituoHostHuaxin.this);
                    } catch (QueueFullException e) {
                        e.printStackTrace();
                    }
                    RuntimeDataManager dataManager = AppContext
                            .getInstance()
                            .getRuntimeDataManager();
                    // There are three cases. A logged-in user whose credit state is set goes
                    // straight to frame 2647. A logged-in user without it gets a queued message
                    // that opens the dialog with the account row. A user who is not logged in is
                    // sent to the login frame.
                    if (dataManager.isLoginState()) {
                        if (dataManager
                                .isRzrqLoginState()) {
                            EQGotoFrameAction frameAction = new EQGotoFrameAction(0, 2647);
                            MiddlewareProxy.executorAction(frameAction);// 融资融券
                        } else {
                            // The dialog is opened through the handler rather than directly, so it
                            // appears in a later pass of the message loop instead of inside the
                            // click callback.
                            Message msg = Message.obtain();
                            msg.obj = RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT;
                            msg.what = SHOW_RZRQ_RELOGIN_DIALOG;
                            handler.sendMessage(msg);
                        }
                    } else {
                        //去trade登陆
                        gotoWeituoLoginFirst();
                        // Returning false here lets the group toggle as well as navigating to
                        // login.
                        return false;
                    }
                    return true;
                } else if (weiTuoAdapter.getGroup(groupPosition).equals("开放式基金")) {
                    // kfsjjctr starts true, so the first tap sends a request and consumes the tap.
                    // Reply 3058 clears the flag and expands the group; after that, taps reach
                    // return false and toggle normally.
                    if (!kfsjjctr) {
                        return false;
                    } else {
                        try {
                            mInstanceId = InstanceRegistry.register(WeituoHostHuaxin.this);
                            // Registration and request sit in one try block, so if registration
                            // throws, the request is skipped too.
                            MiddlewareProxy.request(2604, KFSJJ_PAGE_ID, mInstanceId, "");
                        } catch (QueueFullException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                // Any other group label gets the list's default toggle.
                return false;
            }
        });

        // Routes a tapped row by its goFrameId. The checks run in order, so an id matched by an
        // earlier branch never reaches a later range test. Every path returns true, marking the
        // tap as handled.
        setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Default action to frame 2602. The 2642-group, 3053/3055 and 3006 branches
                // retarget it, the 65001 branch uses it as is, and the other branches build their
                // own actions.
                EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);

                ListMenu.ListMenuItemModel itemEntry = (ListMenu.ListMenuItemModel) weiTuoAdapter.getChild(groupPosition, childPosition);
                // goFrameId is both the routing key here and the frame opened in the final default
                // case.
                int position = itemEntry.goFrameId;
                // These four ids all open frame 2642 and carry the tapped id in a type 5
                // EQGotoParam; for 2668, for example, the target is 2642 and the parameter holds
                // 2668.
                if (position == 2642 || position == 2643
                        || position == 2668 || position == 10000) {
                    EQGotoParam obj = new EQGotoParam(5, position);
                    action.setGotoFrameId(2642);
                    action.setParam(obj);
                    MiddlewareProxy.executorAction(action);
                } else if (position == 2647) {// 融资融券
                    try {
                        mInstanceId = InstanceRegistry.register(WeituoHostHuaxin.this);
                    } catch (QueueFullException e) {
                        e.printStackTrace();
                    }
                    RuntimeDataManager dataManager = AppContext
                            .getInstance()
                            .getRuntimeDataManager();
                    // Same three-way login check as the group listener, reached when the credit
                    // item is a child row instead of a group.
                    if (!dataManager.isLoginState()) {
                        gotoWeituoLoginFirst();
                    } else {
                        if (dataManager
                                .isRzrqLoginState()) {
                            EQGotoFrameAction frameAction = new EQGotoFrameAction(0, 2647);
                            MiddlewareProxy.executorAction(frameAction);// 融资融券
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT;
                            msg.what = SHOW_RZRQ_RELOGIN_DIALOG;
                            handler.sendMessage(msg);
                        }
                    }
                } else if (position == 3010) {// 集合理财
                    try {
                        mInstanceId = InstanceRegistry.register(WeituoHostHuaxin.this);
                    } catch (QueueFullException e) {
                        e.printStackTrace();
                    }
                    // A stored value of exactly 10000 opens frame 3010 directly. Any other value,
                    // including the default 0, sends request 2983 for page 20236 instead; receive
                    // opens frame 3010 when a text reply with id 36807 arrives.
                    int is_jhlc_competence_judge = MiddlewareProxy
                            .getFunctionManager().getInt(
                                    "is_jhlc_competence_judge", 0);
                    if (is_jhlc_competence_judge == 10000) {// true
                        EQGotoFrameAction frameAction = new EQGotoFrameAction(0, position);
                        MiddlewareProxy.executorAction(frameAction);
                    } else {
                        MiddlewareProxy.request(2983, 20236, mInstanceId, "");
                    }
                } else if (position == 65001) {
                    // Sign-out: the disconnect request is sent before the login state is read.
                    disconnectRequest();

                    AppFrame appFrame_t = AppContext.getInstance();
                    // login stays false when the app frame or its runtime data manager is missing,
                    // and the jump then carries no parameter.
                    boolean login = false;
                    if (appFrame_t != null) {
                        RuntimeDataManager runtimeDataManager_t = appFrame_t
                                .getRuntimeDataManager();
                        if (runtimeDataManager_t != null) {
                            login = runtimeDataManager_t.isLoginState();
                        }
                    }
                    // Clears the auto-login preference and the stored user info before navigating,
                    // so the next screen starts without them.
                    PreferenceHelper.putBoolean(WeituoHostHuaxin.this.getContext(), "is_restore_gj_zx_login", "_key_guojin_zx_autologin", false);
                    //退出账户
                    XNUserInfoManager.getInstance().clearUserInfo();
                    //已登录时附带跳转参数
                    if (login) {
                        // Only a logged-in user gets parameter 2021 on the jump to frame 2602.
                        action.setParam(new EQGotoParam(0, 2021));
                    }
                    MiddlewareProxy.executorAction(action);
                } else if (position >= 2901 && position <= 2950) {
                    // Ids 2901 to 2950 inclusive go through an unknown-frame action whose
                    // parameter repeats the id. 2911 and 2912 are redirected to frame 2902, while
                    // the parameter still holds 2911 or 2912.
                    EQGotoUnknownFrameAction quitAction = new EQGotoUnknownFrameAction(1, position, (byte) 1);
                    EQGotoParam param = new EQGotoParam(5, position);
                    if (position == 2911 || position == 2912) {
                        quitAction.setGotoFrameId(2902);
                    }
                    // setUsedForAll is applied to the parameter before it is attached to the
                    // action.
                    param.setUsedForAll();
                    quitAction.setParam(param);
                    MiddlewareProxy.executorAction(quitAction);
                } else if (position >= 3662 && position <= 3670) {
                    // Ids 3662 to 3670 here, and 3681 to 3690 in the next branch, each open their
                    // own frame with the id repeated in a type 5 parameter.
                    EQAction itemAction = new EQGotoFrameAction(0, position);
                    itemAction.setParam(new EQGotoParam(5, position));
                    MiddlewareProxy.executorAction(itemAction);
                } else if (position >= 3681 && position <= 3690) {
                    EQAction itemAction = new EQGotoFrameAction(0, position);
                    itemAction.setParam(new EQGotoParam(5, position));
                    MiddlewareProxy.executorAction(itemAction);
                } else if (position == 3055 || position == 3053) {
                    // Both 3053 and 3055 open frame 3053. The parameter wraps the row label and
                    // the tapped id in a MenuItemData with -1 as its third value.
                    MenuListViewWeituo.MenuItemData data = new MenuListViewWeituo.MenuItemData(itemEntry.label, itemEntry.goFrameId, -1);
                    EQGotoParam object2 = new EQGotoParam(5, data);
                    action.setGotoFrameId(3053);
                    action.setParam(object2);
                    MiddlewareProxy.executorAction(action);
                } else if (v instanceof ListMenuItem) {
                    // These three ids send the same 2604 request that the fund group's first tap
                    // sends.
                    if (position == 2631 || position == 3200 || position == 3068) {
                        try {
                            mInstanceId = InstanceRegistry.register(WeituoHostHuaxin.this);
                            MiddlewareProxy.request(2604, KFSJJ_PAGE_ID, mInstanceId, "");
                        } catch (QueueFullException e) {
                            e.printStackTrace();
                        }
                    } else if (position == 3006) {//判断账号状态
                        // 3006 opens frame 3005 with 3006 carried as a type 5 parameter.
                        EQGotoParam object3 = new EQGotoParam(5, position);
                        action.setGotoFrameId(3005);
                        action.setParam(object3);
                        MiddlewareProxy.executorAction(action);
                    } else {
                        // Every other id opens the frame with that id, with no parameter.
                        EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, position);
                        MiddlewareProxy.executorAction(gotoAction);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Hides the first custom keyboard found showing and stops there. Returns true only in that
     * case; returns false when the list is null or no keyboard is showing.
     */
    public boolean checkForSoftKeyBoards() {
        if (editSoftKayBoardList == null)
            return false;
        boolean bSoftKeyBoardDisplaying = false;
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            EditSoftKeyboardInfo info = editSoftKayBoardList
                    .get(i);
            if (info != null) {
                SoftKeyboard keyboard = info.keyboard;
                if (keyboard != null && keyboard.isInputViewShown()) {
                    //隐藏软键盘
                    keyboard.hideWindow();
                    bSoftKeyBoardDisplaying = true;
                    break;
                }
            }
        }
        return bSoftKeyBoardDisplaying;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key code is checked without the action, so both the down and up events of a back
        // press reach this test. An event is consumed only if it hid a keyboard; otherwise the
        // list handles it as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //拦截软键盘的返回事件
            if (checkForSoftKeyBoards()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 处理键盘的显示和隐藏
     */
    private int handleSoftKeyBoard(View view) {
        // For the entry whose view is the given view (compared by reference), the system input
        // method is hidden and the entry's custom keyboard is shown; every other entry with a
        // showing keyboard is hidden. The result is -1 if no other keyboard was hidden, otherwise
        // the index field of the last one hidden. For example, with entries indexed 0 and 1, where
        // only 1 is showing and the view belongs to 0, the result is 1.
        int index = -1;
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                EditSoftKeyboardInfo info = editSoftKayBoardList
                        .get(i);
                if (info != null) {
                    SoftKeyboard keyboard = info.keyboard;
                    if (keyboard != null) {
                        if (info.view == view) {
                            // The system keyboard is hidden in a posted runnable, so it runs after
                            // the current focus or click event has been handled.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(
                                            view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            });

                            //显示软键盘
                            displaySoftKeyBoard(keyboard);
                            // Below API level 14, a raw input type of 0 (InputType.TYPE_NULL) is
                            // set, so the field does not bring up the system keyboard.
                            if (Build.VERSION.SDK_INT < 14) {
                                if (view instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) view).setRawInputType(0);
                                } else if (view instanceof EditText) {
                                    ((EditText) view).setRawInputType(0);
                                }
                            }
                        } else {
                            // An index is recorded only when this entry's keyboard was actually
                            // showing and got hidden.
                            if (hideSoftKeyBoard(keyboard)) {
                                index = info.index;
                            }
                        }
                    }
                }
            }
        }

        return index;
    }

    private void displaySoftKeyBoard(SoftKeyboard keyboard) {
        // The window is shown only when not already shown, so repeated focus and click events on
        // one field do nothing extra.
        if (!keyboard.isInputViewShown()) {
            keyboard.showWindow(true, getContext());
        }
    }

    /**
     * Hides without destroying, so the keyboard can be shown again later; returns whether it was
     * showing.
     */
    private boolean hideSoftKeyBoard(SoftKeyboard keyboard) {
        boolean bSoftKeyBoardHided = false;

        if (keyboard.isInputViewShown()) {
            //隐藏但不进行销毁
            keyboard.hideWindow();
            bSoftKeyBoardHided = true;
        }
        return bSoftKeyBoardHided;
    }

    /**
     * Turns queued messages into dialog work: opening the login dialog and switching the account
     * row and checkbox between visible and gone.
     */
    public class MyHandler extends Handler {

        /**
         * Private, so only code inside WeituoHostHuaxin creates it, which happens once per view
         * through the handler field.
         */
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int msgID = msg.what;
            switch (msgID) {
                case SHOW_RZRQ_RELOGIN_DIALOG:
                    // msg.obj must hold an Integer with the dialog kind; it is unboxed into
                    // ctrlId.
                    showReloginDialog((Integer) msg.obj);
                    break;
                case HIDE_RELOGIN_DIALOG_ACCOUNT:
                    //隐藏账户信息栏(信用账户、记住账号)
                    if (accountLayout != null) {
                        accountLayout.setVisibility(View.GONE);
                    }
                    if (saveAccount != null) {
                        saveAccount.setVisibility(View.GONE);
                    }
                    break;
                // Shows the account row and checkbox of the most recent dialog.
                case SHOW_RELOGIN_DIALOG_ACCOUNT:
                    if (accountLayout != null) {
                        accountLayout.setVisibility(View.VISIBLE);
                    }
                    if (saveAccount != null) {
                        saveAccount.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 显示融资融券信息输入对话框
     * @param ctrlId 对话框类型
     */
    private void showReloginDialog(int ctrlId) {

        // Each call inflates a new layout and overwrites reloginLayout, accountLayout and
        // saveAccount, so the handler's visibility messages act only on the newest dialog.
        reloginLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.component_weituo_rzrq_relogin_confirmdialog,
                        null);

        accountLayout = (LinearLayout) reloginLayout
                .findViewById(R.id.account_layout);
        // 这是apk定义的对话框主题，style中定义的。
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.JiaoYiDialog);
        builder.setTitle("信用账号登录");
        builder.setView(reloginLayout);

        saveAccount = (CheckBox) reloginLayout.findViewById(R.id.save_account_cb);
        // Checkbox changes update doSaveAccout, which receive reads after a successful login.
        saveAccount.setOnCheckedChangeListener(this);
        final EditText accountEt = (EditText) reloginLayout
                .findViewById(R.id.account_et);
        // Both fields send key, focus and click events to this view, so the custom keyboards
        // follow the active field.
        accountEt.setOnKeyListener(this);
        accountEt.setOnFocusChangeListener(this);
        accountEt.setOnClickListener(this);

        final EditText passwordEt = (EditText) reloginLayout
                .findViewById(R.id.tranction_password_et);
        passwordEt.setOnKeyListener(this);
        passwordEt.setOnFocusChangeListener(this);
        passwordEt.setOnClickListener(this);
        // Prefilling happens only when is_rzrq_login_style is 0, the default. Other styles leave
        // the fields empty and do not touch the checkbox, so doSaveAccout keeps its earlier value
        // unless the user toggles it.
        int rzrq_relogin_style = MiddlewareProxy.getFunctionManager().getInt("is_rzrq_login_style", 0);
        if (rzrq_relogin_style == 0) {
            // 读取上次登录账号
            final String savedAccount = PreferenceHelper.getString(getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account");

            // A saved account fills the account field, moves focus to the password and checks the
            // checkbox. Without one, the account field gets focus and the checkbox is cleared.
            // Both paths are posted, so they run after the dialog is shown below.
            if (savedAccount != null
                    && !"".equals(savedAccount)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        accountEt.setText(savedAccount);
                        passwordEt.requestFocus();
                        handleSoftKeyBoard(passwordEt);
                        // setChecked fires onCheckedChanged only when the state actually changes,
                        // and doSaveAccout follows it.
                        saveAccount.setChecked(true);
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        accountEt.requestFocus();
                        handleSoftKeyBoard(accountEt);
                        saveAccount.setChecked(false);
                    }
                });
            }
        }
        // The visibility message is queued, so it also runs after the dialog is shown. 3052 hides
        // the account row and checkbox; any other kind shows them.
        if (RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT == ctrlId) {
            handler.sendEmptyMessage(HIDE_RELOGIN_DIALOG_ACCOUNT);
        } else {
            handler.sendEmptyMessage(SHOW_RELOGIN_DIALOG_ACCOUNT);
        }

        final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request body is newline-separated key=value pairs. With account A1 and
                // password pw it reads reqctrl=2020, ctrlcount=2, ctrlid_0=36698, ctrlvalue_0=A1,
                // ctrlid_1=36699, ctrlvalue_1=pw, one per line. The password-only form has
                // ctrlcount=1 and only the 36699 pair.
                String requestStr = "reqctrl=2020\n";
                if (ctrlId == RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT) {
                    // 只需输入密码
                    String pwdText = passwordEt.getText().toString();
                    // An empty password shows a toast, and the dialog stays open for another try.
                    if (pwdText == null || "".equals(pwdText)) {
                        Toast
                                .makeText(getContext(), "请输入密码！", Toast.LENGTH_SHORT).show();
                    } else {
                        requestStr = requestStr
                                + "ctrlcount=1\nctrlid_0=36699\nctrlvalue_0="
                                + pwdText;
                        // Sent with the current mInstanceId; the dialog is dismissed only after
                        // this call.
                        MiddlewareProxy.request(2602, 1989, mInstanceId,
                                requestStr);
                        // Custom keyboards are hidden and destroyed before the dialog closes.
                        closeSoftKeyBoards();
                        dialog.dismiss();
                    }
                } else {
                    // 登录点击"确定"按钮后做的操作
                    String accountText = accountEt.getText().toString();
                    String pwdText = passwordEt.getText().toString();
                    if (accountText == null || "".equals(accountText)
                            || pwdText == null || "".equals(pwdText)) {
                        Toast.makeText(getContext(), "账号或密码为空！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 登录验证账号、密码
                        userAccount = accountText;
                        requestStr = requestStr
                                + "ctrlcount=2\nctrlid_0=36698\nctrlvalue_0="
                                + accountText
                                + "\nctrlid_1=36699\nctrlvalue_1=" + pwdText;
                        MiddlewareProxy.request(2602, 1989, mInstanceId,
                                requestStr);
                        closeSoftKeyBoards();
                        dialog.dismiss();
                    }
                }
            }
        };
        // Registered on the builder and also wired to the positive button directly, after the
        // dialog is shown.
        builder.setPositiveButton("确定", confirmListener);

        /**
         * 取消按钮
         */
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 不处理，取消则不登录
                        dialog.dismiss();
                    }
                });
        builder.create();
        // Builder.show creates and shows the dialog and returns it, which gives access to its
        // buttons.
        final AlertDialog reloginDialog = builder.show();
        // An AlertDialog closes itself after its button handler runs. Replacing the positive
        // button's own click listener stops that, so confirmListener decides when to dismiss and a
        // toast for empty input leaves the fields in place.
        reloginDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmListener.onClick(reloginDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * 登录成中后隐藏键盘
     */
    private void closeSoftKeyBoards() {
        // 隐藏软键盘
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            // Unlike hideSoftKeyBoard, each keyboard is hidden and then destroyed; the entries
            // stay in the list with their keyboard references.
            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                EditSoftKeyboardInfo info = editSoftKayBoardList.get(i);
                if (info != null) {
                    final SoftKeyboard keyboard = info.keyboard;
                    if (keyboard != null) {
                        keyboard.hideWindow();
                        keyboard.onDestroy();
                    }
                }
            }
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Copies the checkbox state into doSaveAccout, which is read when reply 3044 arrives.
        if (isChecked)
            doSaveAccout = true;
        else
            doSaveAccout = false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only down events are handled; up events and other actions return false. The list's own
        // onKeyDown runs first, and its result is returned unless the back branch returns true.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean ret = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // With null as the view, only an entry whose view is itself null can match, so
                // every other showing keyboard is hidden. The event is consumed only when the last
                // hidden entry has index 0.
                int softKeyIndex = handleSoftKeyBoard(null);
                if (softKeyIndex == 0) {
                    return true;
                }
            }
            return ret;
        }
        return false;
    }

    /**
     * 文本框获得焦点时处理键盘的显示
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Losing focus is ignored; gaining focus shows this field's keyboard and hides the others.
        if (hasFocus) {
            handleSoftKeyBoard(v);
        }
    }

    /**
     * 点击文本框时处理键盘的显示
     */
    @Override
    public void onClick(View v) {
        // A click on a field that already has focus raises no new focus event, so the keyboard is
        // handled here too.
        handleSoftKeyBoard(v);
    }

    @Override
    public void onComponentContainerForeground() {
        // Sets the shared static current-frame id each time the container comes to the foreground.
        WeiTuoActionbarFrame.curFrameid = 2680;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void request() {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Holds group labels in mMenu and child entries in mItem, where mItem.get(g) lists the rows of
     * group g. setItems replaces both lists together.
     */
    public class WeiTuoExpandableAdapter extends BaseExpandableListAdapter {
        public Context context;
        public ArrayList<String> mMenu = new ArrayList<String>();//父目录列表

        public ArrayList<ArrayList<ListMenu.ListMenuItemModel>> mItem = new ArrayList<ArrayList<ListMenu.ListMenuItemModel>>();//父目录-子目录 map

        public WeiTuoExpandableAdapter(Context context) {
            super();
            this.context = context;
        }

        public void setItems(ListMenu.ListMenuItemModel[] list) {//将解析文件的目录结构加载到ListView中

            // A null array leaves the current groups unchanged. An empty array gives no groups and
            // a single empty child list.
            if (list == null)
                return;

            // Builds into temporary lists and swaps them in at the end, so the adapter never
            // exposes a half-built grouping.
            ArrayList<String> mMenuTemp = new ArrayList<String>();
            ArrayList<ArrayList<ListMenu.ListMenuItemModel>> mItemTemp = new ArrayList<ArrayList<ListMenu.ListMenuItemModel>>();

            ArrayList<ListMenu.ListMenuItemModel> subMenuItems = new ArrayList<ListMenu.ListMenuItemModel>();
            for (int i = 0; i < list.length; i++) {

                Logger2.debug(TAG, "list[i].menuId" + list[i].goFrameId);

                // A page id of 0 marks a group header; any other entry is a child of the most
                // recent header. For rows H1, A, B, H2, C with ids 0, x, x, 0, x, H1 gets A and B
                // and H2 gets C: the list holding A and B is closed at H2, and C's list is closed
                // by the final add below.
                if (list[i].goFrameId == 0) {
                    mMenuTemp.add(list[i].label);

                    // A child list is closed when a previous header exists or it holds something,
                    // so a header followed directly by another header gets an empty child list.
                    if (mMenuTemp.size() > 1 || subMenuItems.size() != 0) {
                        mItemTemp.add(subMenuItems);
                        subMenuItems = new ArrayList<ListMenu.ListMenuItemModel>();
                    }
                } else {
                    subMenuItems.add(list[i]);
                }
                Logger2.debug("weituohosthuaxin", "=============================");
            }
            // The list still being filled when the loop ends belongs to the last header and is
            // added unconditionally.
            mItemTemp.add(subMenuItems);//最后一个节点

            mMenu = mMenuTemp;
            mItem = mItemTemp;

            // Tells the list view to redraw with the new groups.
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the ListMenuItemModel for the row; the child click listener casts it back
            // and reads goFrameId.
            return mItem.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and hasStableIds returns false, so the list does not track
            // rows across data changes.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // A new row is inflated when there is nothing to reuse or the recycled view is not a
            // ListMenuItem. Otherwise the recycled view is kept, and only its tag and value are
            // set.
            if (convertView == null) {
                // 第一次：得到行对象
                final LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = (ListMenu) mInflater.inflate(
                        R.layout.view_list_menu_item, null);
            } else if (convertView instanceof ListMenuItem) {
                // 复用已有的行对象
            } else {
                final LayoutInflater mInflater = LayoutInflater
                        .from(context);
                convertView = (ListMenu) mInflater.inflate(
                        R.layout.view_list_menu_item, null);
            }

            ((ListMenu) convertView).setTag("" + groupPosition + childPosition);
            ((ListMenu) convertView).setValue(mItem.get(groupPosition).get(childPosition));

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Needs an mItem list for each group index, which setItems builds alongside the header
            // labels.
            return mItem.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mMenu.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mMenu.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // A new group row is inflated on every call and convertView is not reused. The title,
            // the theme-dependent expand or close image and a tag with the group position are set
            // each time.
            LayoutInflater reusableInfalter = LayoutInflater.from(getContext());
            convertView = reusableInfalter.inflate(R.layout.weituo_host_item_huaxin,
                    null);

            TextView textView = (TextView) convertView.findViewById(R.id.teji_title_label);
            textView.setText(mMenu.get(groupPosition));

            ImageView expand_button = (ImageView) convertView.findViewById(R.id.expand_button);
            // The image follows isExpanded on each bind, so it switches whenever the group
            // toggles.
            expand_button.setBackgroundResource(isExpanded ? ThemeManager.getDrawableRes(getContext(), R.drawable.label_expand) : ThemeManager.getDrawableRes(getContext(), R.drawable.label_close));
            convertView.setTag("" + groupPosition);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            // Every child row is selectable, which lets taps reach the child click listener.
            return true;
        }
    }

    @Override
    public void onBackground() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Starts true, so the fund group's first tap sends a request instead of expanding. Only reply
     * 3058 sets it to false.
     */
    public boolean kfsjjctr = true;

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Only StuffTextStruct replies are handled, and the reply id selects the action; other
        // structures are ignored.
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct tStuffTextStruct = (StuffTextStruct) stuffBaseStruct;
            final int id = tStuffTextStruct.getId();
            // Each posted dialog reads its own copies of title and content, so a later reply does
            // not change what an earlier dialog shows.
            final String title = tStuffTextStruct.getCaption();
            final String content = tStuffTextStruct.getContent();
            // 3044 handling: the state flag and the saved account are updated immediately in this
            // call, and only the jump to frame 2647 with parameter 2000 is posted.
            if (id == 3044) {

                // 融资融券登录成功
                RuntimeDataManager dataManager = AppContext
                        .getInstance()
                        .getRuntimeDataManager();

                // The flag is set before any navigation, so later taps on the credit item go
                // directly to frame 2647.
                dataManager.setRzrqLoginState(true);
                // 是否保存帐号
                if (doSaveAccout) {
                    // If userAccount has never been set, nothing is stored even when saving is on.
                    if (userAccount != null) {
                        PreferenceHelper.putString(getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account", userAccount);
                    }
                } else {
                    // 不保存，则清除已保存的账号
                    PreferenceHelper.remove(getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account");
                }

                // 跳转到融资融券页面
                post(new Runnable() {
                    @Override
                    public void run() {
                        EQAction cusAction = new EQGotoFrameAction(0, 2647);
                        cusAction.setParam(new EQGotoParam(0, 2000));
                        MiddlewareProxy.executorAction(cusAction);
                    }
                });
            } else if (id == 3058) {
                //在主线程执行
                post(new Runnable() {
                    @Override
                    public void run() {
                        kfsjjctr = false;
                        // The fund group is expanded on the main thread once the request has been
                        // answered, which also clears the flag that blocked expansion.
                        for (int i = 0; i < weiTuoAdapter.getGroupCount(); i++) {
                            if ("开放式基金".equals(weiTuoAdapter.getGroup(i))) {
                                // Every group labelled "开放式基金" is expanded, in case the label
                                // appears more than once.
                                WeituoHostHuaxin.this.expandGroup(i);
                            }
                        }
                    }
                });
            } else if (id == 36807) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        EQAction cusAction = new EQGotoFrameAction(0, 3010);
                        MiddlewareProxy.executorAction(cusAction);
                    }
                });
            } else if (id == 3073 || id == 3074) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(title);
                        builder.setMessage(content);
                        builder.setPositiveButton(getContext().getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {//点击确定
                                    EQAction cusAction = new EQGotoFrameAction(0, 2642);
                                    cusAction.setParam(new EQGotoParam(5, id == 3073 ? 2642 : 2668));
                                    MiddlewareProxy.executorAction(cusAction);
                                    dialog.dismiss();
                                }
                            }
                        }).setNegativeButton(getContext().getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//点击取消
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });

                        builder.create().show();
                    }
                });
            } else if (id == 3100) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(title);
                        builder.setMessage(content);
                        builder.setPositiveButton(getContext().getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {//点击确定
                                    EQAction cusAction = new EQGotoFrameAction(0, 3008);
                                    MiddlewareProxy.executorAction(cusAction);
                                    dialog.dismiss();
                                }
                            }
                        }).setNegativeButton(getContext().getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//点击取消
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });

                        builder.create().show();
                    }
                });
            } else {
                // Any other text reply is shown as an information dialog whose only button closes
                // it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getContext());
                        builder.setTitle(title);
                        builder.setMessage(content);
                        builder.setPositiveButton(getContext().getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.create().show();
                    }
                });
            }
        }
    }

    /**
     * 用于交易登出，端口连接
     */
    private void disconnectRequest() {
        // Sends a fixed request with an empty body; it is called only before signing out through
        // menu id 65001.
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    /**
     * 去trade_weituo_login
     */
    private void gotoWeituoLoginFirst() {
        // Opens frame 2602 with setRuningInUIThread(false); both credit paths call this when the
        // user is not logged in.
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 操作输入框获取焦点后的键盘变化相应域
     */
    public class EditSoftKeyboardInfo {
        /**
         * Value that handleSoftKeyBoard returns when this entry's keyboard is hidden; onKey treats
         * 0 specially.
         */
        public int index;
        /**
         * Custom keyboard for the field; entries with a null keyboard are skipped everywhere.
         */
        public SoftKeyboard keyboard;
        /**
         * Field this keyboard belongs to, compared by reference in handleSoftKeyBoard.
         */
        public View view;

        public final static int DEFAULT_FLAG = 0;
    }
}
