/*
 * Runs a settings page where the user turns quick login and fingerprint login on or off and binds
 * or unbinds trading accounts, shown as a list of bound accounts followed by unbound ones.
 * onFinishInflate reads the quick-login support flag, finds the views, installs the single list
 * adapter and applies theme colours. Each time the page comes to the foreground it registers for
 * account-list changes, rebuilds the switches and rows through updatelayoutAndData, and then
 * attaches the switch listeners. Switch changes, row bind buttons and row taps lead to navigation
 * actions, fingerprint or protect-password checks, or confirm dialogs, and most finish by calling
 * updatelayoutAndData again.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.android.weituo.fingerprint.BaseFingerprintCheckListener;
import com.evtanix.android.weituo.fingerprint.CheckFingerprintDialog;
import com.evtanix.android.weituo.fingerprint.FingerprintUtil;
import com.evtanix.android.weituo.ykfx.View.BindAccountItemView;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BindPwdInputListener;
import unnamed.ComponentLifecycle2;
import unnamed.DeviceUtil2;
import unnamed.FingerprintDialogClickListener;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.AccountItemModel;
import unnamed.WeituoAccount2;
import unnamed.WeituoAccountListener;

public class WeiTuoBindManagePage extends LinearLayout implements Component, ComponentContainer, ComponentLifecycle2, WeituoAccountListener {
    public boolean wtLoginIsSupportQuickLogin = false; // 委托登录是否支持快速登录
    public RelativeLayout mBindLayoutFingerprint;
    public RelativeLayout mBindLayout;
    public TextView bind_text; // 快捷登录
    public TextView bind_fingerprint_text; // 指纹登录
    public ListView mListView;
    /**
     * Page id that onComponentCreateCbasId returns and from which it builds mCbasDialogPrefix.
     */
    public String mPageCbas;
    /**
     * Built as mPageCbas followed by "_dialog." (for a page id "p" it is "p_dialog.") and passed
     * to both protect-password dialogs opened from list rows.
     */
    public String mCbasDialogPrefix;
    /**
     * Created once in initView and kept for the page's life; refreshes only replace its models,
     * and onRemove detaches it from the list.
     */
    public WeiTuoBindManagePageAdapter mAdapter;
    public TextView mAccountTip;
    /**
     * Mirrors the manager's fingerprint-login state; updatelayoutAndData updates it only when
     * fingerprint hardware is available.
     */
    public HXSwitchButtonNew fingerprintSwitchBtn;
    /**
     * Mirrors the manager's quick-login state whenever updatelayoutAndData finds at least one
     * bound account, and is forced off when none are bound.
     */
    public HXSwitchButtonNew quickSwitchBtn;

    public WeiTuoBindManagePage(Context context) {
        super(context);
    }

    public WeiTuoBindManagePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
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
    public void onForeground() {
        // Registers before the refresh, so list changes arriving after this point also reach
        // onWeituoAccountListChange and trigger another refresh.
        WeituoAccountManager.getInstance().attachToWeituoAccountListener(this);
        updatelayoutAndData();
        // Switch listeners are attached after the refresh has set the switches from the manager's
        // state.
        setHXSwithBtnListener();
    }

    @Override
    public void onBackground() {
        // Stops list-change callbacks while the page is hidden; onForeground registers again and
        // refreshes.
        WeituoAccountManager.getInstance().detachFromWeituoAccountListener(this);
    }

    @Override
    public void onRemove() {
        if (fingerprintSwitchBtn != null) {
            fingerprintSwitchBtn.clear();
        }
        if (quickSwitchBtn != null) {
            quickSwitchBtn.clear();
        }
        // Detaches again here as well, so no listener registration is left after removal.
        WeituoAccountManager.getInstance().detachFromWeituoAccountListener(this);
        // Unhooks the adapter from the list view when the page is removed.
        mListView.setAdapter(null);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void onWeituoAccountInfoChange(WeituoAccount2 newAccount) {
    }

    @Override
    public void onWeituoAccountListArrive(boolean isSuc) {
    }

    @Override
    public void onWeituoAccountListChange() {
        // The refresh is posted to the view's message queue, so it runs on the UI thread rather
        // than on whichever thread delivered the callback.
        post(new Runnable() {

            @Override
            public void run() {
                updatelayoutAndData();
            }
        });
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }


    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        String fpTouchId = getResources().getString(com.evtanix.biometric.R.string.fp_touch_id);
        // With quick login supported, the title is the combined bind-and-fingerprint text when
        // fingerprint hardware exists and the plain bind text otherwise; without quick-login
        // support it is the touch-id text.
        titleStruct.setTitle(wtLoginIsSupportQuickLogin ? (FingerprintUtil.getInstance().isFingerprintHardwareAvailable() ? getResources().getString(com.evtanix.biometric.R.string.fp_bind_and_fingerprint_text) : getResources().getString(com.evtanix.biometric.R.string.fp_bind_text)) : fpTouchId);
        return titleStruct;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem paramMenuItem) {
        return false;
    }

    @Override
    public String onComponentCreateCbasId(String paramString) {
        // Derives the dialog prefix from the page id each time the id is requested, so it always
        // follows the current mPageCbas.
        mCbasDialogPrefix = mPageCbas + "_dialog.";
        return mPageCbas;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Must be read before initView, which uses it to show or hide the quick-login row, and
        // getTitleStruct reads it as well.
        wtLoginIsSupportQuickLogin = DeviceUtil2.wtSupportQuickLogin;
        initView();
        initTheme();
    }

    private void setHXSwithBtnListener() {
        // Turning quick login on opens frame 12938 with bindType 2, and turning it off asks for
        // confirmation; both first check the manager, so moving the switch to the state the
        // manager already reports does nothing.
        quickSwitchBtn.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
            @Override
            public void onChanged(HXSwitchButtonNew switchButton, boolean turnTo) {
                if (turnTo) {
                    if (!YKBindingAccountsManager.getInstance().isQuickLoginOpened()) {
                        // Navigation only happens when quick login is not yet open; the switch
                        // stays checked while the bind flow runs.
                        final EQAction eqAction = new EQGotoFrameAction(1,12938);
                        RuntimeParam runtimeParam = new RuntimeParam(25,10);
                        runtimeParam.putExtraKeyValue("bindType", 2);
                        eqAction.setParam(runtimeParam);
                        MiddlewareProxy.executorAction(eqAction);
                    }
                } else {
                    if (YKBindingAccountsManager.getInstance().isQuickLoginOpened()) {
                        showConfirmDialog(false);
                    }
                }
            }
        });

        // Turning fingerprint login on returns early if it is already enabled, opens the bind flow
        // when a fingerprint is enrolled, and otherwise shows a status dialog; turning it off asks
        // for confirmation only if fingerprint login is currently enabled.
        fingerprintSwitchBtn.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
            @Override
            public void onChanged(HXSwitchButtonNew switchButton, boolean turnTo) {
                if (turnTo) {
                    if (YKBindingAccountsManager.getInstance().isFingerprintLoginEnabled())
                        return;
                    if (FingerprintUtil.getInstance().isFingerprintHardwareAvailable() && FingerprintUtil.getInstance().hasEnrolledFingerprints()) {
                        // 拥有指纹硬件并且已录入一枚指纹（直接进入登录页)
                        int page = YKBindingAccountsManager.getInstance().isQuickLoginOpened() ? 12678 : 12674;
                        // The target frame depends on quick login: 12678 when quick login is
                        // already open, 12674 when it is not, with bindType 1 passed in the
                        // parameters in both cases.
                        EQAction eqAction = new EQGotoFrameAction(1, page);
                        EQGotoParam eqGotoParam = new EQGotoParam(25, 9);
                        eqGotoParam.putExtraKeyValue("bindType", 1);
                        eqAction.setParam(eqGotoParam);
                        MiddlewareProxy.executorAction(eqAction);
                    } else {
                        FingerprintUtil.getInstance().showFingerprintStatusDialog(1, getContext(), com.evtanix.biometric.R.string.fp_no_fingerprint_to_bind, true, new FingerprintDialogClickListener() {
                            @Override
                            public void onClick(int currentUserId, boolean cancelable, boolean isCheckFingerprintDialog) {
                                // Without hardware or an enrolled fingerprint binding cannot go
                                // ahead, so the dialog's click turns the switch back off.
                                fingerprintSwitchBtn.setChecked(false);
                            }
                        });
                    }
                } else {
                    if (YKBindingAccountsManager.getInstance().isFingerprintLoginEnabled()) {
                        showConfirmDialog(true);
                    }
                }
            }
        });
    }

    /**
     * isCloseFingerPage picks which switch is being turned off: true selects the fingerprint
     * message and action, false the quick-login ones.
     */
    private void showConfirmDialog(final boolean isCloseFingerPage) {
        String cancelStr = getResources().getString(R.string.button_cancel);
        String okStr = getResources().getString(R.string.label_ok_key);
        String titleStr = getResources().getString(R.string.tip_str);
        String content2 = isCloseFingerPage ? getResources().getString(com.evtanix.biometric.R.string.fp_confirm_close_fingerprint) : getResources().getString(com.evtanix.biometric.R.string.fp_confirm_close_quick);
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), titleStr, (CharSequence) content2, cancelStr, okStr);
        // Not cancelable, so the dialog closes only through its two buttons, and each of them
        // leaves the switches in a consistent state.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Turning fingerprint off clears only the fingerprint bindings when quick login is
                // supported; without quick-login support it clears every binding of the current
                // user, the same as turning quick login off.
                if (isCloseFingerPage) {
                    if (wtLoginIsSupportQuickLogin) {
                        YKBindingAccountsManager.getInstance().clearFingerprintBindings();
                    } else {
                        YKBindingAccountsManager.getInstance().clearUserBindings(MiddlewareProxy.getUserId());
                    }
                } else {
                    YKBindingAccountsManager.getInstance().clearUserBindings(MiddlewareProxy.getUserId());
                    quickSwitchBtn.setChecked(false);
                }
                // Refreshes after clearing; if no bound accounts remain, updatelayoutAndData turns
                // both switches off and hides the list.
                updatelayoutAndData();
            }
        });

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling means the user keeps the feature, so the switch they just turned off
                // is checked again.
                if (isCloseFingerPage) {
                    fingerprintSwitchBtn.setChecked(true);
                } else {
                    quickSwitchBtn.setChecked(true);
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * @param weituoAccount 当前点击的解绑的账号
     */
    private void showUnbindConfirmDialog(final WeituoAccount2 weituoAccount) {
        // Shown when a row with a hidden bind button is tapped; the message depends on whether
        // fingerprint login is enabled at that moment.
        String cancelStr = getResources().getString(R.string.button_cancel);
        String okStr = getResources().getString(R.string.label_ok_key);
        String titleStr = getResources().getString(R.string.tip_str);
        String content2 = YKBindingAccountsManager.getInstance().isFingerprintLoginEnabled() ? getResources().getString(com.evtanix.biometric.R.string.fp_tip_unbind_fingerprint) : getResources().getString(com.evtanix.biometric.R.string.fp_tip_unbind_quick);
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), titleStr, (CharSequence) content2, cancelStr, okStr);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendUnbindCbas();
                // Removes only this account's binding, passing true as the flag, and then rebuilds
                // the list so the account moves to the unbound part.
                YKBindingAccountsManager.getInstance().removeAccountBinding(weituoAccount, true);
                updatelayoutAndData();
            }
        });

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void sendUnbindCbas() {
    }

    private void initView() {
        // Each lookup depends on these ids existing in the inflated layout; initTheme and
        // updatelayoutAndData then use the fields without null checks.
        mBindLayoutFingerprint = findViewById(R.id.bind_layout_fingerprint);
        mBindLayout = findViewById(R.id.bind_layout);
        bind_text = findViewById(R.id.bind_text);
        bind_fingerprint_text = findViewById(R.id.bind_text_fingerprint);
        fingerprintSwitchBtn = findViewById(R.id.switch_fingerprint);
        quickSwitchBtn = findViewById(R.id.switch_quick);
        mListView = findViewById(R.id.mlistview);
        mAdapter = new WeiTuoBindManagePageAdapter();
        mListView.setAdapter(mAdapter);
        mAccountTip = findViewById(R.id.account_tip);

        // The fingerprint row is shown only when fingerprint hardware is available; initTheme
        // colours it only in that case.
        if (!FingerprintUtil.getInstance().isFingerprintHardwareAvailable()) {
            mBindLayoutFingerprint.setVisibility(View.GONE);
        } else {
            mBindLayoutFingerprint.setVisibility(View.VISIBLE);
        }
        // The quick-login row is shown only when the support flag read in onFinishInflate is true.
        if (wtLoginIsSupportQuickLogin) {
            mBindLayout.setVisibility(View.VISIBLE);
        } else {
            mBindLayout.setVisibility(View.GONE);
        }
    }

    private void initTheme() {
        // The same title colour is used for both row labels and the tip, and the same background
        // colour for both rows and the tip.
        int titleTextColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int bg = ThemeManager.getColor(getContext(), R.color.mytrade_yk_bg);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        bind_text.setTextColor(titleTextColor);
        bind_fingerprint_text.setTextColor(titleTextColor);
        mAccountTip.setTextColor(titleTextColor);
        mAccountTip.setBackgroundColor(bg);
        mBindLayout.setBackgroundColor(bg);
        if (mBindLayoutFingerprint.getVisibility() != View.GONE) {
            mBindLayoutFingerprint.setBackgroundColor(bg);
        }
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(divideColor);
        findViewById(R.id.line2).setBackgroundColor(divideColor);
        findViewById(com.evtanix.R.id.line3).setBackgroundColor(divideColor);
    }

    private void updatelayoutAndData() {
        // Gets the current user's bound accounts out of the full account list, sets the switches,
        // tip and visibility to match, then rebuilds the adapter rows with bound accounts first
        // and unbound ones after.
        YKBindingAccountsManager manager = YKBindingAccountsManager.getInstance();
        List<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getPTAccounts();
        List<WeituoAccount2> bindAccounts = manager.findBoundAccounts(MiddlewareProxy.getUserId(), accounts);
        // With no bound accounts, both switches are forced off, the list, tip and third divider
        // are hidden, and the adapter is emptied before returning.
        if (bindAccounts.size() <= 0) {
            fingerprintSwitchBtn.setChecked(false);
            quickSwitchBtn.setChecked(false);
            mListView.setVisibility(View.GONE);
            mAccountTip.setVisibility(View.GONE);
            findViewById(com.evtanix.R.id.line3).setVisibility(View.GONE);
            mAdapter.setModels(null);
            mAdapter.notifyDataSetChanged();
            return;
        } else {
            mListView.setVisibility(View.VISIBLE);
            mAccountTip.setVisibility(View.VISIBLE);
            findViewById(com.evtanix.R.id.line3).setVisibility(View.VISIBLE);
            // Bound accounts are removed from the full list (matched with equals) so the second
            // loop below adds only unbound ones; for accounts A, B and C with B bound, the rows
            // come out as B bound, then A and C unbound.
            for (WeituoAccount2 weituoAccount : bindAccounts) {
                accounts.remove(weituoAccount);
            }
            // Without fingerprint hardware the fingerprint switch is left untouched, since its row
            // is hidden anyway.
            if (FingerprintUtil.getInstance().isFingerprintHardwareAvailable()) {
                if (manager.isFingerprintLoginEnabled()) {
                    fingerprintSwitchBtn.setChecked(true);
                } else {
                    fingerprintSwitchBtn.setChecked(false);
                }
            }

            if (manager.isQuickLoginOpened()) {
                quickSwitchBtn.setChecked(true);
            } else {
                quickSwitchBtn.setChecked(false);
            }
            // The tip explains multi-account login, in its fingerprint wording when fingerprint
            // login is enabled.
            if (YKBindingAccountsManager.getInstance().isFingerprintLoginEnabled()) {
                mAccountTip.setText(getResources().getString(com.evtanix.biometric.R.string.open_fingerprint_multiaccount_loginpage_tips));
            } else {
                mAccountTip.setText(getResources().getString(R.string.open_multiaccount_loginpage_tips));
            }
        }

        ArrayList<AccountItemModel> list = new ArrayList<>();
        for (WeituoAccount2 weituoAccount : bindAccounts) {
            // Null entries are skipped, so the row count can be smaller than the account count.
            if (weituoAccount != null) {
                AccountItemModel accountItemModel = new AccountItemModel();
                accountItemModel.isBind = true;
                accountItemModel.account = weituoAccount;
                accountItemModel.qsName = weituoAccount.getQsName();
                accountItemModel.qsId = weituoAccount.getQsId();
                accountItemModel.accountNatureType = weituoAccount.getAccountNatureType();
                // canBind is true for both bound and unbound rows; isBind is what tells them
                // apart.
                accountItemModel.canBind = true;
                list.add(accountItemModel);
            }
        }

        // Only accounts left after the removal above reach this loop, so no account appears twice.
        for (WeituoAccount2 weituoAccount : accounts) {
            if (weituoAccount != null) {
                AccountItemModel accountItemModel = new AccountItemModel();
                accountItemModel.isBind = false;
                accountItemModel.account = weituoAccount;
                accountItemModel.qsName = weituoAccount.getQsName();
                accountItemModel.qsId = weituoAccount.getQsId();
                accountItemModel.accountNatureType = weituoAccount.getAccountNatureType();
                accountItemModel.canBind = true;
                list.add(accountItemModel);
            }
        }
        // The list is replaced as a whole and then announced, so getView never mixes old and new
        // rows.
        mAdapter.setModels(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * loginType goes into extraFlags: callers pass 1 for a fingerprint bind without quick-login
     * support, 2 for a protect-password bind, and 3 for a fingerprint check followed by a
     * password; the trade page is opened with frame 12940 and successAction 4.
     */
    private void gotoBindPage(WeituoAccount2 weituoAccount, int loginType) {
        SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
        loginParams.successAction = 4;
        loginParams.extraFlags = loginType;
        YKBindingAccountsManager.getInstance().gotoTradePage(weituoAccount, false, 12940, loginParams, true);
    }

    /**
     * Builds one row per AccountItemModel, wiring the bind button to a fingerprint or password
     * check and the row itself to the unbind dialog.
     */
    public class WeiTuoBindManagePageAdapter extends BaseAdapter {
        public ArrayList<AccountItemModel> models;

        @Override
        public int getCount() {
            // A null model list, as set when there are no bound accounts, counts as zero rows.
            return models == null ? 0 : models.size();
        }

        @Override
        public Object getItem(int position) {
            return models == null ? null : models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused when possible; the layout's root must be a BindAccountItemView,
                // since the view is cast to that type below.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_bind_account_list_item, parent, false);
            }
            final AccountItemModel itemModel = (AccountItemModel) getItem(position);
            if (itemModel != null) {
                final BindAccountItemView accountItemView = (BindAccountItemView) convertView;
                if (accountItemView != null) {
                    // initData decides whether the bind button is visible, and the listeners below
                    // branch on that visibility.
                    accountItemView.initData(itemModel, false);
                    accountItemView.initTheme();
                    final TextView bindButton = accountItemView.getBindButton();
                    // A click handler is set only on a visible bind button, and it is set again
                    // each time a row is bound.
                    if (bindButton != null && bindButton.getVisibility() == View.VISIBLE) {
                        bindButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Fingerprint login takes priority: with it enabled the user must
                                // pass a fingerprint check, otherwise with quick login open a
                                // protect password is asked for, and with neither enabled the
                                // click does nothing.
                                if (YKBindingAccountsManager.getInstance().isFingerprintLoginEnabled()) {
                                    if (FingerprintUtil.getInstance().isFingerprintHardwareAvailable() && FingerprintUtil.getInstance().hasEnrolledFingerprints()) {
                                        YKBindingAccountsManager.getInstance().showFingerprintCheckWithText(getContext(), new BaseFingerprintCheckListener() {
                                            @Override
                                            public void onFingerprintCheckSuccess(CheckFingerprintDialog fingerprintDialog) {
                                                handerFingerCheckSuccess(itemModel);
                                            }
                                        }, "");
                                    } else {
                                        // Without hardware or an enrolled fingerprint, only a
                                        // status dialog is shown and no bind happens.
                                        FingerprintUtil.getInstance().showFingerprintStatusDialog(1, getContext(), com.evtanix.biometric.R.string.fp_no_fingerprint_to_bind, true, null);
                                    }
                                } else if (YKBindingAccountsManager.getInstance().isQuickLoginOpened()) {
                                    YKBindingAccountsManager.getInstance().showProtectPwdDialogWithExtra(getContext(), new BindPwdInputListener() {
                                        @Override
                                        public void onCloseDialog(boolean isRightFingerPrint) {

                                        }

                                        @Override
                                        public void onRemoveBindPwdKey() {
                                            // Refreshes the page when the protect-password key is
                                            // removed, since the binding state may have changed.
                                            updatelayoutAndData();
                                        }

                                        @Override
                                        public void onInputRightPwd(String rightPwd) {
                                            // The confirmed password is stored for the current
                                            // user before navigating, so the bind page can use it.
                                            YKBindingAccountsManager.getInstance().putProtectPwd(MiddlewareProxy.getUserId(), rightPwd);
                                            gotoBindPage(itemModel.account, 2);
                                        }
                                    }, "", mCbasDialogPrefix, false);
                                }
                            }
                        });
                    }

                    accountItemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The row tap only acts when the bind button is GONE; rows with a
                            // visible bind button bind through that button instead.
                            if (bindButton != null && bindButton.getVisibility() == View.GONE) {
                                showUnbindConfirmDialog(itemModel.account);
                            }
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * After a successful fingerprint check, an open quick login still needs the protect
         * password (loginType 3); otherwise, with quick login supported the account is sent to
         * frame 2669, else the bind page opens with loginType 1.
         */
        private void handerFingerCheckSuccess(final AccountItemModel itemModel) {
            if (YKBindingAccountsManager.getInstance().isQuickLoginOpened()) {
                YKBindingAccountsManager.getInstance().showProtectPwdDialogWithExtra(getContext(), new BindPwdInputListener() {
                    @Override
                    public void onCloseDialog(boolean isRightFingerPrint) {

                    }

                    @Override
                    public void onRemoveBindPwdKey() {
                        updatelayoutAndData();
                    }

                    @Override
                    public void onInputRightPwd(String rightPwd) {
                        YKBindingAccountsManager.getInstance().putProtectPwd(MiddlewareProxy.getUserId(), rightPwd);
                        gotoBindPage(itemModel.account, 3);
                    }
                }, "", mCbasDialogPrefix, false);
            } else {
                if (wtLoginIsSupportQuickLogin) {
                    EQAction eqAction = new EQGotoFrameAction(1,2669);
                    RuntimeParam runtimeParam = new RuntimeParam(25, 8);
                    // The chosen account goes to the target frame under the key "account" in the
                    // runtime parameters.
                    runtimeParam.putExtraKeyValue("account", itemModel.account);
                    eqAction.setParam(runtimeParam);
                    MiddlewareProxy.executorAction(eqAction);
                } else {
                    gotoBindPage(itemModel.account, 1);
                }
            }
        }

        /**
         * Only replaces the reference; callers must call notifyDataSetChanged afterwards, as both
         * calls in updatelayoutAndData do, and null means an empty list.
         */
        public void setModels(ArrayList<AccountItemModel> models) {
            this.models = models;
        }
    }
}
