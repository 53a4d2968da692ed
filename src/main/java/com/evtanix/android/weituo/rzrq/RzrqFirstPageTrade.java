/*
 * Shows the credit-trading first page: a menu list with an optional account header row above it, a
 * title bar, and a one-time tip popup. onFinishInflate reads three function switches and a
 * resource flag that decide later behaviour. onForeground builds or refreshes the header from the
 * logged-in credit accounts and, when enabled, starts auto-login with a callback that refreshes it
 * again. Menu clicks are gated on the credit login: a logout prompt, a redirect to login (directly
 * or after a prompt), or the parent's handling. The tip popup runs through MyHandler's show and
 * dismiss messages, and mPop holds the popup between them.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.WeituoYihutongUtil;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.dynamicwt.WeiTuoFirstPageTitleBar;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.WeituoLoginManager;
import unnamed.RuntimeDataManager;
import unnamed.FrameIdProvider;
import unnamed.QsInfoManager;
import unnamed.WeituoLoginInfo;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.SharedPrefUtils;
import unnamed.WeituoAccount2;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;
import unnamed.RequestParams;

public class RzrqFirstPageTrade extends RzrqFirstPage implements TitleBar.TitleBarListener {
    /**
     * Message codes handled by MyHandler: SHOW opens the tip popup and schedules DISMISS after
     * tipTimeOut milliseconds.
     */
    public static final int SHOW_POP_UP_NOTICE = 7; // 显示开户提示

    public static final int DISMISS_POP_UP_NOTICE = 8; // 取消开户提示

    public static final int SHOWTOTALTIMES = 1;
    public RelativeLayout rlAccountLay;
    public ImageView ivQsLogo;
    public TextView tvQsName;
    public TextView tvAccount;
    public ImageView ivArrow;
    public TextView tvMultiAccount;
    public ImageView ivRongFlag;

    /**
     * Set from a boolean resource in onFinishInflate; turns on auto-login in onForeground, the
     * market request after login, and the account text override in updateAccountLayout.
     */
    public boolean isSupportYHT;

    /**
     * Created when the field is initialised, so the no-arg Handler binds to the Looper of the
     * thread that constructs this view.
     */
    public MyHandler handler = new MyHandler();

    /**
     * Function switch: when false, initMultiAccountLay only hides the header row and
     * updateAccountLayout leaves the arrow and button alone.
     */
    public boolean isSupportMultiAccount;

    /**
     * Function switch choosing switch-dialog type 4 instead of 1 when the header row is tapped.
     */
    public boolean isMultiAccountOnlyShowLogined;

    /**
     * Whether the header has been built since credit accounts last went to zero; onForeground uses
     * it to choose between a full rebuild and a text refresh.
     */
    public boolean isInitAccount;

    /**
     * Non-null from showPOPTipWindow until dismissPopTipPic dismisses and clears it; the show
     * method returns early while it is showing.
     */
    public PopupWindow mPop;
    public LayoutInflater inflater;

    public int tipTimeOut = 3000; // 信用开户提示的窗体动画持续时间3000毫秒
    public int tipShowAfter = 1000; // 信用开户提示的窗体1000毫秒后显示

    public boolean isDirectJumpToLogin;// 是否直接跳转到登录。当需要登录才可以进行操作时，不弹出提示框。
    public boolean mActionHasjump;
    /**
     * Filled by onItemClick only when direct-jump-to-login is on; either this or directGotoMenu is
     * set, depending on the item's gotoFrameId.
     */
    public int directGotoFrameId = 0; // 未登录是 要跳转的frame
    public MenuListViewWeituo.MenuItemData directGotoMenu = null;


    public RzrqFirstPageTrade(Context context) {
        super(context);
    }

    public RzrqFirstPageTrade(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up before initTheme runs, because initTheme sets colors and images on
        // every one of them.
        rlAccountLay = (RelativeLayout) findViewById(R.id.account_layout);
        ivQsLogo = (ImageView) findViewById(R.id.qs_logo_image);
        tvQsName = (TextView) findViewById(R.id.qs_name_text);
        tvAccount = (TextView) findViewById(R.id.account_text);
        ivArrow = (ImageView) findViewById(R.id.arrow_image);
        tvMultiAccount = (TextView) findViewById(R.id.more_account_txt);
        ivRongFlag = (ImageView) findViewById(R.id.weituo_rzrq_rong_img);
        // 是否直接跳转到登录。当需要登录才可以进行操作时，不弹出提示框。
        boolean isJump = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "weituo_first_direct_jump_to_login", 0) == 10000;
        // Only a function value of exactly 10000 turns the switch on; the default 0 used when the
        // key is unset turns it off.
        if (isJump) {
            isDirectJumpToLogin = true;
        } else {
            isDirectJumpToLogin = false;
        }

        // Same rule: on only when the configured value is 10000.
        boolean support = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "weituo_first_support_multi_account", 0) == 10000;
        if (support) {
            isSupportMultiAccount = true;
        } else {
            isSupportMultiAccount = false;
        }

        // Same rule: on only when the configured value is 10000.
        boolean isMultiAccountOnly = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "weituo_first_multi_account_only_show_logined", 0) == 10000;
        if (isMultiAccountOnly) {
            isMultiAccountOnlyShowLogined = true;
        } else {
            isMultiAccountOnlyShowLogined = false;
        }
        // Cleared so the first onForeground with credit accounts builds the header instead of only
        // refreshing it.
        isInitAccount = false;

        initTheme();

        isSupportYHT = getResources().getBoolean(R.bool.is_support_weituo_yihutong_login);
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onBackAction() {
        // Back is passed to the navigation control, and returning true marks the event as consumed
        // here.
        WeituoNaviStatusControl.getInstance().handleBack();
        return true;
    }

    /**
     * Public entry to the private refresh, used by initMultiAccountLay and the login listener.
     */
    public void updateAccountLay() {
        updateAccountLayout();
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {

    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Three cases: accounts present on first visit build the header and set the flag; accounts
        // present later only refresh the text; no accounts clear the flag and run
        // initMultiAccountLay, which hides the header.
        if (WeituoAccountManager.getInstance().getRzrqLoginAccounts().size() > 0) {
            if (!isInitAccount) {
                isInitAccount = true;
                initMultiAccountLay();
            } else {
                updateAccountLay();
            }
        } else {
            // 将跟信用账户相关的UI去掉
            isInitAccount = false;
            initMultiAccountLay();
        }
        // 尝试自动登录易互通，完成后刷新账户布局
        if (isSupportYHT) {
            // Channel id 1 is used for all three calls: the listener gets login results, and the
            // autoLogin callback refreshes the account text when it finishes.
            WeituoYihutongUtil.getInstance()
                    .setCallBack(1, weituoLoginStateListener)
                    .autoLogin(1, () -> RzrqFirstPageTrade.this.updateAccountLayout())
                    .injectView(1);
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        // This view is the back listener only while its container is in the foreground; the
        // background callback clears it.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
    }

    @Override
    public void onComponentContainerBackground() {
        super.onComponentContainerBackground();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
    }

    /**
     * Also called from notifyThemeChanged, so every color and drawable is read again from
     * ThemeManager on a theme switch.
     */
    public void initTheme() {
        int qsNameFontColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int listdivideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color_new);
        int accountTxtColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        tvQsName.setTextColor(qsNameFontColor);
        tvAccount.setTextColor(accountTxtColor);

        setQsLogoTheme();

        ivArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));

        tvMultiAccount.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.multi_accountbtn_bg));
        tvMultiAccount.setTextColor(ThemeManager.getColor(getContext(), com.obrito.module.anychat.R.color.white));
        ivRongFlag.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.label_rong));
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct;
        // Three title layouts: a remote-app title with a settings text button (frame 2282) and the
        // app name; an inflated custom title bar with both side views hidden when the new-style
        // resource flag is set; otherwise the navigation menu built for tab 4.
        if (HexinApplication.getHxApplication().isFromRemoteApp()) {
            // 远程投屏标题
            titleStruct = new TitleStruct();
            titleStruct.setLeftView(TitleBarViewBuilder.buildLeftTextView(getContext(),
                    getResources().getString(R.string.weituo_login_head_menu_settings),
                    1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EQGotoFrameAction action = new EQGotoFrameAction(1, 2282, false);
                            MiddlewareProxy.executorAction(action);
                        }
                    }));
            View middleView = TitleBarViewBuilder.buildMiddleTextView(getContext(),
                    getResources().getString(com.evtanix.R.string.app_name) + "委托交易");
            if (HexinApplication.getHxApplication().isFromRemoteApp()) {
                titleStruct.setLeftVisible(false);
            }
            titleStruct.setCenterView(middleView);
        } else {
            if (HexinApplication.getHxApplication().getResources()
                    .getBoolean(R.bool.use_new_style_wei_tuo_first_page_title_bar)) {
                WeiTuoFirstPageTitleBar titleBar = (WeiTuoFirstPageTitleBar)
                        LayoutInflater.from(getContext()).inflate(R.layout.view_wt_firstpage_title_bar, null);
                titleStruct = new TitleStruct();
                titleStruct.setLeftVisible(false);
                titleStruct.setRightVisible(false);
                titleStruct.centerVisible = true;
                titleStruct.setCenterView(titleBar);
                titleBar.setLabel(4);
            } else {
                titleStruct = WeituoNaviStatusControl.getInstance().createSimpleNaviMenu(4);
            }
        }
        return titleStruct;
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData menuItemData) {
        // Outcomes: logged in with item frameId 65001 shows the logout dialog; not logged in
        // redirects to login and consumes the click; logged in with any other item goes to the
        // parent.
        boolean isRzrqXyLogin = isRzrqXyLogin();
        if (isRzrqXyLogin
                && menuItemData.frameId == 65001) {
            showLogoutDialog();
            return true;
        } else if (!isRzrqXyLogin) {
            // The clicked item is handed to GlobalActionUtil, and the credit-side branch index is
            // saved, before leaving for login.
            GlobalActionUtil.getInstance().setMenuListener(menuItemData);
            saveYybIndex();

            if (isDirectJumpToLogin) {// 直接跳转登录
                // A gotoFrameId of -1 means only the frame id is kept. For example, an item with
                // frameId 1234 and gotoFrameId -1 sets directGotoFrameId to 1234; any other
                // gotoFrameId keeps the whole item.
                if (menuItemData.gotoFrameId == -1) {
                    directGotoFrameId = menuItemData.frameId;
                } else {
                    directGotoMenu = menuItemData;
                }
                mActionHasjump = false;
                gotoSipleWeituoLoginFirst();// 直接登录
            } else {
                final HexinDialog tipDialog =
                        DialogFactory.createPromptDialog(getContext(), "系统信息", "请先登录信用交易账号！", "确定");
                View ok = tipDialog.findViewById(R.id.ok_btn);

                // The OK button's listener is replaced so confirming goes to login and then closes
                // the dialog.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoSipleWeituoLoginFirst();// 直接登录
                        tipDialog.dismiss();
                    }
                });
                tipDialog.show();
            }
            return true;
        } else {
            return super.onItemClick(menuItemData);
        }
    }

    public void initMultiAccountLay() {

        // 支持多账户显示且有信用账户时才初始化账户布局，否则不显示该布局
        if (isSupportMultiAccount) {

            // 已登陆信用账户
            if (WeituoAccountManager.getInstance().getRzrqLoginAccounts().size() > 0) {
                // The header and adapter are removed first so the header is never attached twice;
                // the adapter is set again at the end of the method.
                menuListView.removeHeaderView(rlAccountLay);
                menuListView.removeAdapter();
                rlAccountLay.setVisibility(View.VISIBLE);
                // A header with no parent is added directly. If it still sits in its inflated
                // LinearLayout, it is detached and given AbsListView.LayoutParams with the
                // title-bar height, since list rows need that params type. Any other parent is
                // added as it is.
                if (rlAccountLay.getParent() == null) {
                    menuListView.addHeaderView(rlAccountLay);
                } else {
                    if (rlAccountLay.getParent() instanceof LinearLayout) {
                        ((LinearLayout) rlAccountLay.getParent()).removeView(rlAccountLay);
                        int height = getResources().getDimensionPixelSize(
                                R.dimen.weituo_firstpage_qs_titlebar_height);
                        // 用AbsListView.LayoutParams才可正确显示
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, height);
                        rlAccountLay.setLayoutParams(params);
                        menuListView.addHeaderView(rlAccountLay);
                    } else {
                        menuListView.addHeaderView(rlAccountLay);
                    }
                }
                updateAccountLay();
            } else {
                // 未登陆信用账户
                rlAccountLay.setVisibility(View.GONE);
                menuListView.removeHeaderView(rlAccountLay);
            }

            // 多于一个账户时显示箭头，否则显示多账户按钮
            if (WeituoAccountManager.getInstance().getRzrqLoginAccounts().size() > 1) {
                ivArrow.setVisibility(View.VISIBLE);
                tvMultiAccount.setVisibility(View.GONE);
            } else {
                ivArrow.setVisibility(View.GONE);
                tvMultiAccount.setVisibility(View.VISIBLE);
            }

            // Tapping the header opens the account switch dialog, and weituoLoginStateListener
            // receives the result of any login made from it.
            rlAccountLay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMultiAccountOnlyShowLogined) {
                        WeituoSwitchAccountManager.getInstance()
                            .showSwitchDialogType(weituoLoginStateListener, 4);
                    } else {
                        WeituoSwitchAccountManager.getInstance()
                            .showSwitchDialogType(weituoLoginStateListener, 1);
                    }
                }
            });
        }
        // 不支持多账户时隐藏账户布局
        else {
            rlAccountLay.setVisibility(View.GONE);
        }

        // Runs on every path, so the list gets its adapter back after any header change.
        menuListView.setAdapter();
    }

    /**
     * 延时弹出多账户提示，只提示一次
     */
    public void postDelayedPOPTipWindow() {
        // The stored count is 0 on first use. Only then is SHOW posted after tipShowAfter (1000
        // ms) and the count raised to 1, so later calls do nothing. The count is saved when the
        // tip is scheduled, not when it is displayed.
        int showTimes = SharedPrefUtils.getInt(getContext(), "_sp_moreaccount_tip", "moreaccount_tip", 0);
        if (showTimes < 1) {
            handler.sendEmptyMessageDelayed(SHOW_POP_UP_NOTICE, tipShowAfter);
            SharedPrefUtils.saveInt(getContext(), "_sp_moreaccount_tip", "moreaccount_tip", showTimes + 1);
        }
    }

    /**
     * 显示弹出窗
     */
    public void showPOPTipWindow() {
        // Guards against stacking a second popup while one is visible.
        if (mPop != null && mPop.isShowing()) {
            return;
        }
        try {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.view_more_account_tip, null);
            ImageView tipWordIV = (ImageView) layout.findViewById(R.id.tipword_iv);
            tipWordIV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.more_add_account_tip));

            mPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // From API 24 the popup is placed by absolute screen position just under the header.
            // For example, a header at y=300 with height 120 puts the popup top at 420. From API
            // 25 the height is also cut to window height minus 420, e.g. 1920 - 420 = 1500,
            // instead of full screen height.
            if (Build.VERSION.SDK_INT >= 24) {// 7.0需要特殊处理
                int location[] = new int[2];
                rlAccountLay.getLocationOnScreen(location);
                if (Build.VERSION.SDK_INT >= 25) {
                    int windowHeight = ((WindowManager) mPop.getContentView().getContext()
                            .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                            .getHeight();
                    mPop.setHeight(windowHeight - location[1] - rlAccountLay.getHeight());
                    mPop.showAtLocation(rlAccountLay, Gravity.NO_GRAVITY, 0, location[1]
                            + rlAccountLay.getHeight());
                } else {
                    mPop.showAtLocation(rlAccountLay, Gravity.NO_GRAVITY, 0, location[1]
                            + rlAccountLay.getHeight());
                }
            } else {
                // Below API 24 the popup is anchored directly under the header row.
                mPop.showAsDropDown(rlAccountLay, 0, 0);
            }

            mPop.setOutsideTouchable(false);
            // Applies the outside-touch setting made after the popup was shown.
            mPop.update();
            // 点击布局使其消失
            mPop.getContentView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPop != null) {
                        dismissPopTipPic();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public class MyHandler extends Handler {

        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_POP_UP_NOTICE: {
                    showPOPTipWindow();
                    // 弹出窗显示的时候，延时 tipTimeOut 后取消窗体显示
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = DISMISS_POP_UP_NOTICE;
                            handler.sendMessage(msg);
                        }
                    }, tipTimeOut);
                    break;
                }
                case DISMISS_POP_UP_NOTICE: {
                    dismissPopTipPic();
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void dismissPopTipPic() {
        try {
            // Clearing mPop after dismissing lets the next showPOPTipWindow build a fresh popup;
            // the method does nothing when no popup is showing.
            if (mPop != null && mPop.isShowing()) {
                mPop.dismiss();
                mPop = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取信用帐号简化显示的字串，取后4位前面加**显示
     */
    public static String formatWeituoAccountStr(String account) {
        // Empty or null gives "--"; "12345678" (length 8) gives "**5678"; an account of four
        // characters or fewer, such as "1234", is returned unchanged.
        if (TextUtils.isEmpty(account)) {
            return "--";
        }
        int len = account.length();
        String accountStartStr = "**";
        return len <= 4 ? account : (accountStartStr + account.substring(len - 4, len));
    }

    public void disconnectRequest() {
        // Sent from gotoSipleWeituoLoginFirst before re-login, only when the
        // is_need_request_login_out resource is true.
        MiddlewareProxy.request(2602, 20307,
                10000, 1310720, "");
    }

    public void gotoSipleWeituoLoginFirst() {
        // With temporary user info, an activity action is run instead and the login frame is
        // skipped.
        if (MiddlewareProxy.isUserInfoTemp()) {
            EQGotoActivityAction action = new EQGotoActivityAction(1, 0, false);
            MiddlewareProxy.executorAction(action);
            return;
        }
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        // The login frame action carries a RuntimeParam with value 3001. It is executed even when
        // the runtime manager is null; only the logout request and reload flag depend on the
        // manager.
        EQAction action = new EQGotoFrameAction(0, 4037);
        RuntimeParam param = new RuntimeParam(0, Integer.valueOf(3001));
        if (manager != null) {
            // When a session is already logged in, the optional disconnect is sent and the reload
            // flag is set before going to login.
            if (manager.isLoginState()) {
                boolean isNeedRequestLogout = getResources().getBoolean(R.bool.is_need_request_login_out);
                if (isNeedRequestLogout) {
                    disconnectRequest();
                }
                manager.setIswtReload(true);
            }
        }
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    public void setJumpParamAllNull() {
        // Resets both direct-jump targets to their initial values.
        directGotoMenu = null;
        directGotoFrameId = 0;
    }

    @Override
    public void logoutWeituo() {
        WeituoAccountManager weituoAccountManager = WeituoAccountManager.getInstance();
        if (weituoAccountManager != null) {
            // Exits trade with the step-one credit logout type for the current frame.
            weituoAccountManager.exitWeituoTrade(FrameIdProvider.getCurrentFrameId(),
                                                 WeituoAccountManager.LOGOUT_ACCOUNT_TYPE_RZRQ_STEPONE);
        }

        // Rebuilds the header from whatever credit accounts remain. The flag is cleared afterwards
        // so the next onForeground rebuilds again rather than only refreshing.
        initMultiAccountLay();
        isInitAccount = false;

        // Scrolls the menu back to the top and resets the bound-login network client.
        menuListView.setSelection(0);
        MiddlewareProxy.getmRuntimeDataManager().getBindLoginAccountNetworkClient().resetClient();
    }

    public boolean isRzrqXyLogin() {// 是否是信用融资融券
        // True only when the last step-one credit account has the same account string as the last
        // non-simulated login; a missing step-one account gives false.
        WeituoAccount2 stepOneAccount = WeituoAccountManager.getInstance()
                .getLastLoginAccountRZRQStepOne();
        if (stepOneAccount == null) {
            return false;
        }
        WeituoAccount2 cmshhtAccount = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
        if (stepOneAccount.getAccount().equals(cmshhtAccount.getAccount())) {
            return true;
        }
        return false;
    }

    public boolean xyNeedRelogin() {
        // Same test as isRzrqXyLogin, but on a mismatch it also switches back to the last account
        // before returning false.
        WeituoAccount2 stepOneAccount = WeituoAccountManager.getInstance()
            .getLastLoginAccountRZRQStepOne();
        if (stepOneAccount == null) {
            return false;
        }
        WeituoAccount2 cmshhtAccount = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
        if (stepOneAccount.getAccount().equals(cmshhtAccount.getAccount())) {
            return true;
        } else {
            WeituoSwitchAccountManager.getInstance().switchToLastAccount(true,
                    1, true);
            return false;
        }
    }

    public WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener =
            new WeituoLoginManager.WeituoLoginStateListener() {
        @Override
        public void onWeituoLoginSuccess(String stockCountType, String account,
                                         WeituoLoginInfo loginInfo) {
            // Callbacks are posted to this view's UI thread. An AccountHS login while the
            // navigation tab is 4 clears the credit login flag, goes to frame 2602 and skips the
            // header refresh. Otherwise the header is refreshed, and when that feature is on and
            // no market description is cached, a request with field 36020 set to "1" is sent.
            post(new Runnable() {
                @Override
                public void run() {
                    RuntimeDataManager manager = AppContext.getInstance().getRuntimeDataManager();
                    if (!manager.isLoginState()) {
                        manager.setLoginState(true);
                    }
                    WeituoAccount2 account2 = WeituoAccountManager.getInstance()
                            .getLastLoginAccount();
                    if (account2 instanceof AccountHS) {
                        WeituoNaviStatusControl statusControl = WeituoNaviStatusControl.getInstance();
                        if (statusControl != null && statusControl.getCurrentTab()
                            == 4) {
                            manager.setRzrqXYLoginState(false);
                            EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(
                                    1, 2602);
                            MiddlewareProxy.executorAction(eqGotoFrameAction);
                            return;
                        }
                    }
                    updateAccountLay();
                    if (isSupportYHT && manager.getMarketDec() == null) {
                        MiddlewareProxy.request(2647, 2020, getInstanceId(), new RequestParams()
                                .put(36020, "1").parseString(), true, false);
                    }
                }
            });
        }
        @Override
        public void onWeituoLoginFaild(String stockCountType, String account,
                                       WeituoLoginInfo loginInfo) { }
        @Override
        public void handleReceiveData(StuffBaseStruct inBaseStruct, WeituoLoginInfo loginInfo) { }
    };

    private void updateAccountLayout() {
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginRZRQAccount();
        // With no last credit login the header text is left as it was.
        if (account == null) {
            return;
        }
        String accountStr = account.getAccount();
        Resources resources = getResources();
        String hintStr = resources
                .getString(R.string.weituo_firstpage_account_text_colon);

        String accountTypeName = account.getAccountTypeName();
        String titleText;
        // The label is the account type name, or the colon hint string when that name is null or
        // empty, followed by a space.
        if (accountTypeName == null || accountTypeName.length() <= 0) {
            titleText = hintStr + " ";
        } else {
            titleText = accountTypeName + " ";
        }

        // The display style defaults to 10000 when unset. 0 masks to "**" plus the last four
        // characters, 1 uses WeituoAccount2's formatter, and any other value, including the
        // default, shows the full account.
        int hideStyle = MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_zjzh_show_is_full", 10000);
        String accountDesc;
        if (hideStyle == 0) {
            accountDesc = titleText + formatWeituoAccountStr(accountStr);
        } else if (hideStyle == 1) {
            accountDesc = titleText + WeituoAccount2.newFormatWeituoAccountStr(accountStr);
        } else {
            accountDesc = titleText + accountStr;
        }

        // A non-empty account description from the auto-login utility replaces the locally
        // formatted text.
        if (isSupportYHT) {
            String yhtDesc = WeituoYihutongUtil.getInstance().getCurrentAccountInfo();
            if (TextUtils.isEmpty(yhtDesc)) {
                this.tvAccount.setText(accountDesc);
            } else {
                this.tvAccount.setText(yhtDesc);
            }
        } else {
            this.tvAccount.setText(accountDesc);
        }
        String qsName = QsInfoManager.getInstance().qs;
        tvQsName.setText(qsName);

        // Same arrow-or-button rule as initMultiAccountLay, applied again on every refresh.
        if (isSupportMultiAccount) {
            if (WeituoAccountManager.getInstance().getRzrqLoginAccounts().size() > 1) {
                ivArrow.setVisibility(View.VISIBLE);
                tvMultiAccount.setVisibility(View.GONE);
            } else {
                ivArrow.setVisibility(View.GONE);
                tvMultiAccount.setVisibility(View.VISIBLE);
            }
        }
    }

    public void saveYybIndex() {
        // Stores the credit-side branch index as the current one before leaving for login.
        MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getXYYybIndex(getContext()));
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        // Re-applies colors, arrow, button and logo for the new theme.
        initTheme();
    }

    /**
     * 根据主题设置券商logo图片
     */
    public void setQsLogoTheme() {
        // The drawable is found by a name held in a string resource and resolved at runtime, then
        // transformed by ThemeManager for the current theme.
        int id = getResources().getIdentifier(getResources().getString(R.string.wt_firstpage_qslogo),
                "drawable", getContext().getPackageName());
        Bitmap bmp = ThemeManager.getTransformedBitmap(getContext(), id);
        ivQsLogo.setImageBitmap(bmp);
    }
}
