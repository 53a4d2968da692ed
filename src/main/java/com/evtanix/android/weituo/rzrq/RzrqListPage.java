/*
 * Shows a margin-trading menu whose title and entries come from a string array chosen by the
 * incoming frame id, and routes some menu clicks to other frames itself. For three entries, when
 * the credit account is logged in, the feature flag asks for a normal-account login and that login
 * is missing, a dialog collects the normal account and trade password and sends a login request.
 * The reply arrives through receive: on success it stores or forgets the account, following the
 * checkbox, and opens the remembered target page; otherwise it shows the server text in a prompt.
 * mPageId, userAccount and doSaveAccout carry state from the click, through the dialog, to the
 * reply.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class RzrqListPage extends RelativeLayout implements Component, MenuListViewWeituo.MenuItemClickListener,
        CompoundButton.OnCheckedChangeListener, DataReceiver {

    /**
     * Current normal-account login dialog; it is replaced each time the dialog is shown.
     */
    public Dialog ptLoginDialog;// 输入交易密码dialog
    /**
     * Account from the last confirmed dialog, saved to preferences in receive when doSaveAccout is
     * true.
     */
    public String userAccount;// 记录用户输入的普通账号数据
    public CheckBox saveAccount;
    /**
     * Set in onFinishInflate when the function flag equals 10000.
     */
    public boolean needPTLogin = false;
    /**
     * Mirrors the save-account checkbox and is written to preferences on every change.
     */
    public boolean doSaveAccout = true;

    /**
     * Frame id of the clicked entry that needed the extra login; receive passes it on once login
     * succeeds.
     */
    public int mPageId = 0;

    public RzrqListPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RzrqListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqListPage(Context context) {
        super(context);
    }

    /*
     * 获取instaceId
     */
    private int getInstanceId() {
        // Registers this page each time it is called and returns the new id, or -1 when the
        // registry queue is full.
        try {
            return InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public MenuListViewWeituo menuListViewWeituo;

    @Override
    public void request() {

    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
        // The menu adapter is set again every time the page comes to the foreground.
        menuListViewWeituo.setAdapter();
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void lock() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxui) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam hxParam) {
        // A null parameter, or one not of type 5, leaves the menu unchanged.
        if (hxParam == null) {
            return;
        }
        if (hxParam.getValueType() == 5) {
            int frameId = 0;
            Object menuItemData = hxParam.getValue();
            // The frame id may be a menu item or a bare Integer; anything else gives 0, which
            // picks no array.
            if (menuItemData instanceof MenuListViewWeituo.MenuItemData) {
                MenuListViewWeituo.MenuItemData menu = (MenuListViewWeituo.MenuItemData) hxParam.getValue();
                frameId = menu.frameId;
            } else if (menuItemData instanceof Integer) {
                frameId = (Integer) menuItemData;
            }

            String title = null;
            String[] dataArray = null;
            switch (frameId) {
                case 10001:// 两融查询
                    title = "两融查询";
                    dataArray = getResources().getStringArray(R.array.rzrq_cx_array);
                    break;
                case 10002://归还
                    title = "还券还款";
                    dataArray = getResources().getStringArray(R.array.rzrq_hqhk_array);
                    break;
                case 10003:// 合约展期
                    title = "合约展期";
                    dataArray = getResources().getStringArray(R.array.rzrq_hyzq_array);
                    break;
                case 10004:// 担保品划转
                    title = "担保品划转";
                    dataArray = getResources().getStringArray(R.array.rzrq_dbphz_array);
                    break;
                case 10005://信用网络投票
                    title = "信用网络投票";
                    dataArray = getResources().getStringArray(R.array.rzrq_wltp_array);
                    break;
                // Frames 12613 and 10006 share the same title but use different password-change
                // lists.
                case 12613:
                    title = "修改密码";
                    dataArray = getResources().getStringArray(R.array.weituo_password_modify_list);
                    break;
                case 10006:
                    title = "修改密码";
                    dataArray = getResources().getStringArray(R.array.rzrq_password_modify_list);
                    break;
                default:
            }
            // Unknown frame ids fall through with a null array, so the current menu and title stay
            // in place.
            if (dataArray != null) {
                this.menuListViewWeituo.paresValues(dataArray);
                this.menuListViewWeituo.setTitle(title);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The menu view must exist before parseRuntimeParam or onForeground use it; both read this
        // field without a null check.
        menuListViewWeituo = (MenuListViewWeituo) findViewById(R.id.menu_list_vew);
        menuListViewWeituo.setIMenuOnItemClick(this);
        //判断是否需要普通账号登录
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        int isNeed = functionManager.getInt("normal_account_login_after_rzrq", 0);
        if (isNeed == 10000) {
            this.needPTLogin = true;
        }
    }

    @Override
    public int OnNotifyProcess(String messageData) {
        return 0;
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData menuItemData) {
        // Returns true when the click is handled here, false for other frames and for 2659–2661
        // when no extra login is needed.
        int frameId = menuItemData.frameId;
        if (frameId == 2670
                || frameId == 2674) {
            EQGotoFrameAction eqgaf = new EQGotoFrameAction(0,
                    frameId);
            if (frameId == 2674) {
                eqgaf.setParam(new EQGotoParam(60, 1));
            }
            // For 2670 and 2674 the action's target is set to 2655 after construction; only 2674
            // adds a goto parameter.
            eqgaf.setGotoFrameId(2655);
            MiddlewareProxy.executorAction(eqgaf);
            return true;
        } else if (frameId == 2668) {
            // Frame 2668 jumps to 2670 and passes 2670 again as the goto parameter.
            EQGotoFrameAction eqgaf = new EQGotoFrameAction(0,
                    2670);
            eqgaf.setParam(new EQGotoParam(5, 2670));
            MiddlewareProxy.executorAction(eqgaf);
            return true;
        } else if (frameId == 2659
                || frameId == 2660
                || frameId == 2661) {
            RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
            // The dialog is shown only when all three conditions hold; mPageId is stored first so
            // receive can open the same page after login.
            if (runtimeDataManager.isRzrqXYLoginState() && this.needPTLogin && !runtimeDataManager.isPTWeiTuoLoginState()) {
                mPageId = frameId;
                this.showReloginDialog();
                return true;
            }
            return false;
        } else if (frameId == 2876 || frameId == 2877) {
            EQGotoFrameAction eqgaf = new EQGotoFrameAction(0, frameId);
            // 2876 and 2877 jump to their own frame, with goto parameter 1 or 2 under key 67.
            if (frameId == 2876) {
                eqgaf.setParam(new EQGotoParam(67, 1));
            } else {
                eqgaf.setParam(new EQGotoParam(67, 2));
            }
            MiddlewareProxy.executorAction(eqgaf);
            return true;
        }
        return false;
    }

    private void showReloginDialog() {
        // The keyboard is hidden before the dialog is built.
        KeyboardUtils.hideKeyboard(true);
        View mRootView = LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_login_confirmdialog, null);
        // 换肤
        initReloginDialogTheme(mRootView);
        // The layout is themed before it is placed in the dialog.
        ptLoginDialog = DialogFactory.createSwitchableViewDialog(getContext(), "普通账号登录",
                mRootView, "取消", "确定", false);
        saveAccount = (CheckBox) mRootView.findViewById(R.id.save_account_cb);
        // The listener is attached before setChecked, so a stored state that differs from the
        // checkbox's current one reaches doSaveAccout and is written back.
        saveAccount.setOnCheckedChangeListener(this);
        boolean isChecked = PreferenceHelper.getBoolean(getContext(), "sp_dbphz_wt_login_dialog_is_checked", "wt_login_account", true);
        saveAccount.setChecked(isChecked);
        final EditText accountEt = (EditText) mRootView.findViewById(R.id.account_et);
        accountEt.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_gray_color));
        final EditText passwordEt = (EditText) mRootView.findViewById(R.id.tranction_password_et);
        passwordEt.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_gray_color));
        // A saved non-empty account is filled in and focus moves to the password; otherwise the
        // account field gets focus. Both are posted to the view's queue rather than run at once.
        final String savedAccount = PreferenceHelper.getString(getContext(), "_sp_save_wt_login_account", "rzrq_relogin_account");
        if (savedAccount != null && !"".equals(savedAccount)) {
            post(new Runnable() {
                @Override
                public void run() {
                    accountEt.setText(savedAccount);
                    passwordEt.requestFocus();
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    accountEt.requestFocus();
                }
            });
        }
        Button okButton = (Button) ptLoginDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StringBuffer stringBuffer = new StringBuffer("");
                String account = accountEt.getText().toString();
                String trancationPassword = passwordEt.getText().toString();
                // An empty account or password only shows a toast and keeps the dialog open.
                if (account == null || "".equals(account) || trancationPassword == null || "".equals(trancationPassword)) {
                    Toast.makeText(getContext(), "账号或密码为空！", Toast.LENGTH_SHORT).show();
                } else {
                    userAccount = account;
                    // The request carries the account and password as two controls, in the same
                    // key=value line format the other pages use.
                    String request = stringBuffer.append("ctrlcount=2\n").append("ctrlid_0=36611\n").append("ctrlvalue_0=").append(account).append("\n")
                            .append("ctrlid_1=36612\n").append("ctrlvalue_1=").append(trancationPassword).toString();
                    // The reply comes back through receive under the id registered here.
                    MiddlewareProxy.request(2647, 21430, getInstanceId(), request);
                    ptLoginDialog.dismiss();
                }
            }
        });
        Button cancelButton = (Button) ptLoginDialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel dismisses the dialog and drops the reference; no request is sent.
                ptLoginDialog.dismiss();
                ptLoginDialog = null;
            }
        });
        ptLoginDialog.show();
    }

    /**
     * Applies theme colours and the background drawable to each dialog view that is found,
     * skipping any that are absent.
     */
    private void initReloginDialogTheme(View mRootView) {
        if (mRootView != null) {
            mRootView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            View rect = mRootView.findViewById(R.id.rect);
            if (rect != null) {
                rect.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
            }
            TextView accountView = (TextView) mRootView.findViewById(R.id.account_et);
            if (accountView != null) {
                accountView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            View splt1 = mRootView.findViewById(R.id.splt1);
            if (splt1 != null) {
                splt1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
            }
            TextView passwordView = (TextView) mRootView.findViewById(R.id.tranction_password_et);
            if (passwordView != null) {
                passwordView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            TextView saveAccountView = (TextView) mRootView.findViewById(R.id.save_account_cb);
            if (saveAccountView != null) {
                saveAccountView.setTextColor(ThemeManager.getColor(getContext(), com.torvora.app.sjkh.R.color.gray));
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Only text replies are handled; any other struct type is ignored.
        if (stuffBaseStruct != null && stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
            int id = stuffTextStruct.getId();
            final String content = stuffTextStruct.getContent();
            // Id 3101 counts as a successful login: the state is set and the account is saved or
            // removed according to the checkbox.
            if (id == 3101) {
                AppContext.getInstance().getRuntimeDataManager().setRzrqLoginState(true);
                if (this.doSaveAccout) {
                    // With no confirmed account, nothing is saved even if saving is on.
                    if (this.userAccount != null) {
                        PreferenceHelper.putString(getContext(), "_sp_save_wt_login_account", "rzrq_relogin_account", this.userAccount);
                    }
                } else {
                    PreferenceHelper.remove(getContext(), "_sp_save_wt_login_account", "rzrq_relogin_account");
                }
                // The jump is posted through View.post, so it runs on the UI thread and opens 2672
                // with mPageId as the goto parameter.
                this.post(new Runnable() {

                    @Override
                    public void run() {
                        EQGotoFrameAction eqgaf2 = new EQGotoFrameAction(0,
                                2672);
                        eqgaf2.setParam(new EQGotoParam(5, mPageId));
                        MiddlewareProxy.executorAction(eqgaf2);
                    }
                });

            } else {
                // Any other id shows the reply content in a prompt, also on the UI thread.
                this.post(new Runnable() {

                    @Override
                    public void run() {
                        showRetMsgDialog(content);
                    }
                });
            }
        }
    }

    public void showRetMsgDialog(String str) {
        String okButtonText = getResources().getString(R.string.button_ok);
        // A null message is shown as an empty string.
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(),
                getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                str == null ? "" : str.toString(), okButtonText);
        Button mBtnOK = (Button) dialog.findViewById(R.id.ok_btn);
        mBtnOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Tracks the checkbox and persists it at once, so the next dialog starts with the same
        // choice.
        if (isChecked) {
            this.doSaveAccout = true;
        } else {
            this.doSaveAccout = false;
        }
        PreferenceHelper.putBoolean(getContext(), "sp_dbphz_wt_login_dialog_is_checked", "wt_login_account", this.doSaveAccout);
    }
}
