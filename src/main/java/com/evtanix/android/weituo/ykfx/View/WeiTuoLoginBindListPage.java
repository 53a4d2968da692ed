/*
 * Lists the user's HS trading accounts in two slide lists, bound and unbound, and starts a login
 * or a binding flow for the row tapped. On each foreground it sends the user to the no-account
 * frame when there are no accounts. Otherwise it applies theme colors, rebuilds both lists in
 * initData and registers itself with the account, login-component and bind-list managers;
 * onBackground removes those registrations only when the login component is dismissible. Tapping a
 * bound row opens the login component dialog, while an unbound row's bind button first passes a
 * fingerprint or protect-password check and then reaches gotoBindPage. Results of a bind-key login
 * arrive on weituoLoginStateListener and are posted to the UI thread, where they lead to a first
 * page, a login with the binding removed, or a retry dialog.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.runtimepermission.PermissionRequestHelper;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXNoScrollListView;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.swipe.HXListViewAdapter;
import com.evtanix.android.view.swipe.HXSlideListView;
import com.evtanix.android.view.swipe.SlideView;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.JumpAppView;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.fingerprint.BaseFingerprintCheckListener;
import com.evtanix.android.weituo.fingerprint.CheckFingerprintDialog;
import com.evtanix.android.weituo.fingerprint.FingerprintUtil;
import com.evtanix.android.weituo.logincomponent.WeituoBindLoginComponentManager;
import com.evtanix.android.weituo.logincomponent.WeituoLoginComponentManager;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountItemModel;
import unnamed.BindPwdInputListener;
import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.ChiCangComponentListener;
import unnamed.DateUtil;
import unnamed.DeviceUtil2;
import unnamed.FingerprintDialogClickListener;
import unnamed.FrameIdProvider;
import unnamed.KeyBackHandler;
import unnamed.LocalLoginCache;
import unnamed.Logger;
import unnamed.LoginComponentParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ThemeChangeListener;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoAccountListener;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;

/**
 * 登录和绑定列表页面
 */
public class WeiTuoLoginBindListPage extends LinearLayout
        implements ComponentContainer, Component, View.OnClickListener,
        ChiCangComponentListener,
        SlideView.OnSlideListener, ThemeChangeListener,
        WeituoAccountListener, WeituoLoginComponentManager.LoginCallback,
        WeituoBindLoginComponentManager.BindListRefreshListener,
        TitleBar.TitleBarListener, KeyBackHandler.OnKeyBackListener {
    public HXNoScrollListView mKHListView;
    //已绑定账户列表
    public HXSlideListView mBindListView;
    //未绑定账户列表
    public HXSlideListView mNoBindListView;
    /**
     * Both buttons are routed through onClick: this one to handleAddAccountBtnClick, the next one
     * to gotoAddAccount.
     */
    public TextView mAddAccountBtn;
    public TextView mAddNewAccountBtn;
    public static final String TAG = "WeiTuoLoginBindListPage ";
    /**
     * The temporary account list hides every login button when any broker name is longer than
     * this; canShowLoginBtn compares against the same value written as a literal.
     */
    public static final int MAX_QS_NAME_LENGTH = 6;
    /**
     * Passed to every fingerprint check and protect-password dialog opened from the bind flows.
     */
    public static String CBAS_PREFIX_DIALOG;

    // 是否有绑定过账户
    public boolean hasBindAccount = false;

    //是否绑定过指纹
    public boolean hasBindFingerprint ;

    // 免密模块标题
    public TextView mTopTipsTxt;

    // 未绑定账户标题
    public TextView mNoBindNameTxt;

    // 快速登录提示
    public TextView mQuickTradeTipsView;

    // 目标页面信息
    public EQGotoFrameAction targetFrameAction = null;
    // 跳转应用入口
    public JumpAppView mJumpAppView;
    // 滑动开启状态的滑块
    public SlideView mLastSlideOpenedView;
    // 临时帐号列表
    public RecyclerView mTmpAccountRecycleView;
    /**
     * Set up in initView, but initTmpAccountList hides its RecyclerView on each foreground.
     */
    public TmpAccountRecycleViewAdapter mTmpAccountRecycleAdapter;
    // 已绑定列表适配器
    public BindAccountListAdapter mBindAccountListAdapter;
    // 未绑定列表适配器
    public NoBindAccountListAdapter mNoBindAccountListAdapter;

    // 最近一次通过绑定信息登录的账号
    public WeituoAccount2 mLastBindingLoginAccount;

    // 当前登录的账号
    public WeituoAccount2 mLoginAccount;
    /**
     * Filled in onFinishInflate from DeviceUtil2; decides what a successful fingerprint check does
     * when only one binding exists.
     */
    public boolean wtLoginIsSupportQuickLogin = false;
    public YKBindingAccountsManager mYBindingAccountsManager = YKBindingAccountsManager.getInstance();

    /**
     * Value type 51 turns on forced login and stores the account that showLoginComponentDialog
     * opens when the page comes to the foreground. Value type 3 stores the frame action that
     * gotoWeituoFirstPage later passes on. A null param changes nothing.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (null != runtimeParam && runtimeParam.getValueType() == 51) {
            //标识不可以被关闭
            WeituoLoginComponentManager.getInstance().setForceLogin(true);
            mLoginAccount = (WeituoAccount2) runtimeParam.getValue();
        }

        if (null != runtimeParam && (runtimeParam.getValueType() == 3)) {
            targetFrameAction = (EQGotoFrameAction) runtimeParam.getValue();
        }
    }


    /**
     * The title-bar and key-back listeners are always dropped. The remaining teardown runs only
     * when the login component reports itself dismissible, so an undismissible login dialog
     * survives the page going to the background.
     */
    @Override
    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
        KeyBackHandler.getInstance().reset();

        //判断是否处理Dismissible状态,只有当前dialog处于Dismissible状态才可以回收它
        if (!WeituoLoginComponentManager.getInstance().isDismissible()) {
            return;
        }
        Logger.info("wt_login_", "WeiTuoLoginBindListPage onBackground()");
        WeituoAccountManager.getInstance().detachFromWeituoAccountListener(this);
        WeituoLoginManager.getInstance().release();
        WeituoLoginComponentManager.getInstance().dismissDialog();
        WeituoLoginComponentManager.getInstance().clearListener();
        WeituoBindLoginComponentManager.getInstance().clearBindListListener();
    }

    /**
     * The empty-account check comes first, so a redirect registers no listeners and builds no
     * lists. initTheme and initData use the views bound in initView during onFinishInflate, so
     * onFinishInflate must have run before this.
     */
    @Override
    public void onForeground() {
        if (WeituoAccountManager.getInstance().getHSAccounts().size() == 0) {
            gotoNoAccountPage();
            return;
        }
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
        KeyBackHandler.getInstance().setKeyListener(this);

        initTheme();
        initTmpAccountList();
        WeituoAccountManager.getInstance().attachToWeituoAccountListener(this);
        initData();
        if (mJumpAppView != null) {
            mJumpAppView.onForeground();
        }
        updateQuickTradeTipsView();
        refreshLoginComponent();
        // Clears any protect password stored for the current user id. The bind flows in
        // onBindBtnClick then ask for it again after every return to this page.
        mYBindingAccountsManager.removeProtectPwd(MiddlewareProxy.getUserId());

        WeituoBindLoginComponentManager.getInstance().setBindListListener(this);
        WeituoLoginComponentManager.getInstance().setListener(this);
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
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String s) {

        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Releases the jump view and the pending bind-key account, then resets the login component
     * manager so no login state carries over to a later instance.
     */
    @Override
    public void onRemove() {
        if (mJumpAppView != null) {
            mJumpAppView.onRemove();
            mJumpAppView = null;
        }
        mLastBindingLoginAccount = null;
        WeituoLoginComponentManager.getInstance().reset();
    }

    /**
     * Any back key is routed through onBackAction. The method returns false in every case.
     */
    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackAction();
        }
        return false;
    }

    /**
     * Resets the pending global action and cancels a login in progress before returning false.
     */
    @Override
    public boolean onBackAction() {
        GlobalActionUtil.getInstance().reset();
        WeituoLoginManager.getInstance().cancelLogin();
        return false;
    }

    /**
     * Called by the bind-list manager; simply rebuilds both lists from the current account data.
     */
    @Override
    public void refreshBindListView() {
        initData();
    }

    /**
     * Reapplies page colors. Both lists then redraw their rows, because the adapters read theme
     * colors while creating or updating each row.
     */
    @Override
    public void notifyThemeChanged() {
        initTheme();
        if (mBindListView != null) {
            mBindListView.notifyAllDataChanged();
        }
        if (mNoBindListView != null) {
            mNoBindListView.notifyAllDataChanged();
        }
    }

    /**
     * Margin (rzrq) logins go to frame 2890. All other logins go to the first page, which carries
     * any stored target action.
     */
    @Override
    public void onLoginSuccess(StuffBaseStruct stuffStruct, boolean isRzrq) {
        if (isRzrq) {
            gotoRzrqFirstPage();
        } else {
            gotoWeituoFirstPage();
        }
    }

    public void lock() {
    }

    public void unlock() {
    }

    /**
     * The arrive flag is ignored. The rebuild is posted because initData touches views and the
     * callback thread is not guaranteed to be the UI thread.
     */
    @Override
    public void onWeituoAccountListArrive(boolean arrive) {
        post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    @Override
    public void onWeituoAccountInfoChange(WeituoAccount2 weituoAccount) {
    }

    @Override
    public void onWeituoAccountListChange() {
    }

    @Override
    public void onAddAccount(boolean arrive) {
    }


    /**
     * Runs before an unbound account can be bound. With fingerprint login enabled, the user passes
     * a fingerprint check, or sees a status dialog when the device has no enrolled fingerprint or
     * is not secure. Without it, the user must enter the protect password. Each successful path
     * ends in gotoBindPage, a frame change, or the handling in the status dialog listener. A null
     * account does nothing.
     */
    private void onBindBtnClick(final WeituoAccount2 account) {
        if (account == null) {
            return;
        }
        if (hasBindFingerprint){
            if (FingerprintUtil.getInstance().hasEnrolledFingerprints()
                    && FingerprintUtil.getInstance().isDeviceSecure()) {
                BaseFingerprintCheckListener verifyListener = new BaseFingerprintCheckListener() {
                    @Override
                    public void onFingerprintCheckSuccess(CheckFingerprintDialog dialog) {
                        // With several bindings, a passed fingerprint check is not enough: the
                        // protect password is still asked for. Only a correct password stores it
                        // for the current user id and saves the enrolled fingerprint ids.
                        if (mYBindingAccountsManager.hasMultipleBindings()) {
                            //让输入密码
                            mYBindingAccountsManager.showProtectPwdDialogWithExtra(getContext(), new BindPwdInputListener() {
                                @Override
                                public void onInputRightPwd(String pwd) {
                                    //保存密码
                                    mYBindingAccountsManager.putProtectPwd(MiddlewareProxy.getUserId(), pwd);
                                    // 保存校验过的指纹库
                                    FingerprintUtil.getInstance().saveEnrolledFingerprintsId();
                                    gotoBindPage(account);
                                }

                                @Override
                                public void onCloseDialog(boolean fromCheck) {
                                }

                                @Override
                                public void onRemoveBindPwdKey() {
                                    gotoNormalLoginPage();
                                }
                            }, "", CBAS_PREFIX_DIALOG, false);

                        } else {
                            //只有一个用户
                            if (wtLoginIsSupportQuickLogin) {
                                //跳转到录指纹页
                                EQAction action = new EQGotoFrameAction(1, 2669);
                                // With a single binding and quick login supported, the account
                                // goes to frame 2669 under the "account" extra instead of straight
                                // to the bind page.
                                RuntimeParam runtimeParam = new RuntimeParam(25, Integer.valueOf(8));
                                runtimeParam.putExtraKeyValue("account", account);
                                action.setParam(runtimeParam);
                                MiddlewareProxy.executorAction(action);
                            } else {
                                FingerprintUtil.getInstance().saveEnrolledFingerprintsId();
                                gotoBindPage(account);
                            }
                        }
                    }
                };
                mYBindingAccountsManager.showFingerprintCheckWithText(getContext(), verifyListener, CBAS_PREFIX_DIALOG);

            } else {
                // Reached when fingerprint login is enabled but no enrolled fingerprint exists or
                // the device is not secure. What happens next depends on the button pressed in the
                // status dialog.
                FingerprintUtil.getInstance().showFingerprintStatusDialog(
                        1, getContext(),
                        com.evtanix.biometric.R.string.fp_no_fingerprint_to_bind, true,
                        getOnFingerprintExceptionalStateDialogClickListener(account));
            }

        } else {
            // Fingerprint login is off, so only the protect password guards binding. No
            // fingerprint ids are saved here, unlike the fingerprint branch.
            mYBindingAccountsManager.showProtectPwdDialogWithExtra(getContext(), new BindPwdInputListener() {
                @Override
                public void onInputRightPwd(String pwd) {
                    //保存密码
                    mYBindingAccountsManager.putProtectPwd(MiddlewareProxy.getUserId(), pwd);
                    gotoBindPage(account);
                }

                @Override
                public void onCloseDialog(boolean fromCheck) {

                }

                @Override
                public void onRemoveBindPwdKey() {
                    gotoNormalLoginPage();
                }
            }, "", CBAS_PREFIX_DIALOG, false);
        }
    }

    /**
     * 指纹逻辑的不正常状态提示框点击事件
     */
    private FingerprintDialogClickListener getOnFingerprintExceptionalStateDialogClickListener(final WeituoAccount2 account) {

        // A cancelled dialog or a negative button does nothing. Only a positive click continues.
        return new FingerprintDialogClickListener() {
            @Override
            public void onClick(final int state, final boolean isPositiveButton, final boolean cancel) {
                if (cancel == false) {
                    if (isPositiveButton == true) {
                        // Several bindings mean the protect password is asked for, just as after a
                        // fingerprint check. With one binding the account goes straight to frame
                        // 2620.
                        if (mYBindingAccountsManager.hasMultipleBindings()) {
                            //让输入密码
                            mYBindingAccountsManager.showProtectPwdDialogWithExtra(getContext(), new BindPwdInputListener() {
                                @Override
                                public void onInputRightPwd(String pwd) {
                                    //保存密码
                                    mYBindingAccountsManager.putProtectPwd(MiddlewareProxy.getUserId(), pwd);
                                    // 保存校验过的指纹库
                                    FingerprintUtil.getInstance().saveEnrolledFingerprintsId();
                                    gotoBindPage(account);
                                }

                                @Override
                                public void onCloseDialog(boolean fromCheck) {
                                }

                                @Override
                                public void onRemoveBindPwdKey() {
                                }
                            }, "", CBAS_PREFIX_DIALOG, false);
                        } else {
                            EQAction action = new EQGotoFrameAction(0, 2620);
                            RuntimeParam runtimeParam = new RuntimeParam(0, account);
                            // For status 3 the extra save_fingerprint=true is added, so the target
                            // frame receives the request to turn on fingerprint login.
                            if (state == 3) {
                                //打开指纹登录
                                runtimeParam.putExtraKeyValue("save_fingerprint",true);
                            }
                            action.setParam(runtimeParam);
                            MiddlewareProxy.executorAction(action);
                        }
                    }
                }
            }
        };
    }

    public void handleLoginSuccess(String stepType, String account, WeituoLoginInfo accountInfo) {
    }


    /**
     * Opens the trade page for this account with successAction 4. The final flag is true here;
     * handleTextStruct passes false when it calls gotoTradePage.
     */
    private void gotoBindPage(WeituoAccount2 account){
        SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
        loginParams.successAction = 4;
        mYBindingAccountsManager.gotoTradePage(account, false, 12940,loginParams, true);
    }

    /**
     * Used when a protect-password dialog reports its key removed; sends the user to frame 2602.
     */
    private void gotoNormalLoginPage() {
        EQAction action = new EQGotoFrameAction(1, 2602);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Handles taps on bound rows, which have no dividers, so the position is used directly. The
     * account that is already logged in is ignored. Any other account becomes mLoginAccount and
     * opens the login component: type 8 when a fingerprint password is stored for it, otherwise
     * type 2.
     */
    @Override
    public void onItemClick(int position) {
        if (mBindAccountListAdapter.getCount() > position) {
            AccountItemModel model = (AccountItemModel) mBindAccountListAdapter.getItem(position);
            boolean isLoginAccount = isLoginAccount(model.account);
            if (isLoginAccount) {
                return;
            }
            WeituoAccount2 account = model.account;
            mLoginAccount = account;
            boolean hasFingerprint = hasFingerprint(account);
            showWeituoLoginComponentDialog(hasFingerprint ? 8 : 2, account);
        }
    }

    /**
     * The position is a row index in the unbound list, which contains divider rows; getItem maps
     * it back to a model. For example, row 4 reads model 2. A row whose account is already logged
     * in is ignored; any other row opens a type 1 login.
     */
    private void handleNoBindClickEvent(int position) {
        if (mNoBindAccountListAdapter.getCount() > position) {
            AccountItemModel model = (AccountItemModel) mNoBindAccountListAdapter.getItem(position);
            if (isLoginAccount(model.account)) {
                return;
            }
            gotoSimpleWeituoLogin(model.account);
        }
    }

    /**
     * An account counts as logged in only if it has a positive login success time and the pt login
     * state is set. Either one alone is not enough.
     */
    private boolean isLoginAccount(WeituoAccount2 account) {
        return account.getLoginSuccessTime() > 0 && MiddlewareProxy.ptLoginState();
    }

    /**
     * Rebuilds both lists from the HS accounts. Bound accounts are looked up for the current user
     * id and removed from the fetched list, so what stays in hsAccounts is the unbound set.
     * Example: accounts A, B and C, with B bound, give one bound row and two unbound models, which
     * the unbound adapter shows as three rows with a divider. The top tip text follows the
     * fingerprint-login setting, although both branches below hide it.
     */
    public void initData() {
        List<WeituoAccount2> hsAccounts = WeituoAccountManager.getInstance().getHSAccounts(true);
        hasBindFingerprint = mYBindingAccountsManager.isFingerprintLoginEnabled();
        if (hasBindFingerprint){
            mTopTipsTxt.setText(com.evtanix.biometric.R.string.fp_open_multiaccount_loginpage_tips);
        } else {
            mTopTipsTxt.setText(R.string.open_multiaccount_loginpage_tips);
        }
        List<WeituoAccount2> bindAccounts = mYBindingAccountsManager.findBoundAccounts(MiddlewareProxy.getUserId(), hsAccounts);
        List<AccountItemModel> bindlist = new ArrayList<AccountItemModel>();
        List<AccountItemModel> noBindlist = new ArrayList<AccountItemModel>();
        if (hsAccounts != null && hsAccounts.size() > 0){
            if (bindAccounts != null){
                // After this call hsAccounts holds only the unbound accounts, and
                // noBindAccountSize is taken from it.
                hsAccounts.removeAll(bindAccounts);
            }
            int bindAccountSize = bindAccounts != null ? bindAccounts.size() : 0;
            int noBindAccountSize = hsAccounts.size();
            if (bindAccountSize > 0) {
                for (WeituoAccount2 account : bindAccounts) {
                    if (account != null) {
                        AccountItemModel model = new AccountItemModel();
                        model.isBind = true;
                        model.account = account;
                        model.qsName = account.getQsName();
                        model.qsId = account.getQsId();
                        model.accountNatureType = account.getAccountNatureType();
                        model.canBind = false;
                        model.isSelected = false;
                        bindlist.add(model);
                    }
                }
                mBindAccountListAdapter.setBindListItemDataModels(bindlist);
                mBindListView.notifyAllDataChanged();
                // hasBindAccount must be set before the unbound loop: each unbound model's canBind
                // copies it. Unbound accounts therefore offer binding only when at least one bound
                // account exists.
                hasBindAccount = true;
                setTopTipsVisibility(View.GONE);
            } else {
                // An empty list is still set, so rows from an earlier pass do not stay on screen.
                mBindAccountListAdapter.setBindListItemDataModels(bindlist);
                mBindListView.notifyAllDataChanged();
                hasBindAccount = false;
                setTopTipsVisibility(View.GONE);
            }

            if (noBindAccountSize > 0) {
                for (WeituoAccount2 account : hsAccounts) {
                    if (account != null) {
                        AccountItemModel model = new AccountItemModel();
                        model.isBind = false;
                        model.account = account;
                        model.qsName = account.getQsName();
                        model.qsId = account.getQsId();
                        model.accountNatureType = account.getAccountNatureType();
                        model.canBind = hasBindAccount;
                        noBindlist.add(model);
                    }
                }
                updateNoBindView(true);
                mNoBindAccountListAdapter.setBindListItemDataModels(noBindlist);
                mNoBindListView.notifyAllDataChanged();
            } else {
                // The empty list is set here too, but no redraw is requested; the list view is
                // simply hidden.
                mNoBindAccountListAdapter.setBindListItemDataModels(noBindlist);
                updateNoBindView(false);
            }
        } else {
            setTopTipsVisibility(View.GONE);
            updateNoBindView(false);
            // The list fetched at the top may be null or empty. A fresh count of zero sends the
            // user to the no-account frame, as onForeground does.
            if (WeituoAccountManager.getInstance().getHSAccounts().size() == 0){
                gotoNoAccountPage();
            }
        }
        // Runs last because it reads the adapter counts that were just set.
        updateJumpViewLayout();

    }

    /**
     * The tip text and its divider are always shown or hidden together.
     */
    private void setTopTipsVisibility(int visiable) {
        mTopTipsTxt.setVisibility(visiable);
        findViewById(R.id.top_dividerview).setVisibility(visiable);
    }

    /**
     * The unbound list and its header are shown or hidden together.
     */
    private void updateNoBindView(boolean hasNoBindAccount) {
        int visibility;
        if (hasNoBindAccount) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        mNoBindListView.setVisibility(visibility);
        mNoBindNameTxt.setVisibility(visibility);
    }

    /**
     * The counts are adapter row counts, and the unbound count includes dividers. Two unbound
     * accounts give 3 rows, so with at most one bound row the jump view is left as it is. With,
     * say, two bound rows, or a single unbound account, it is hidden. Nothing here makes it
     * visible again.
     */
    private void updateJumpViewLayout() {
        int bindSize = mBindAccountListAdapter.getCount();
        int noBindSize = mNoBindAccountListAdapter.getCount();
        if (noBindSize >= 2  && bindSize <= 1) {
            return;
        }
        if (mJumpAppView != null) {
            mJumpAppView.setVisibility(GONE);
        }
    }

    /**
     * The quick trade tip is shown only when there is current broker app info and at least one HS
     * account.
     */
    private void updateQuickTradeTipsView() {
        if (WeituoAccountManager.getInstance().getCurrentQsAppInfo() != null && WeituoAccountManager.getInstance().getHSAccounts().size() > 0) {
            mQuickTradeTipsView.setVisibility(View.VISIBLE);
        } else {
            mQuickTradeTipsView.setVisibility(View.GONE);
        }
    }


    public WeiTuoLoginBindListPage(Context context) {
        super(context);
    }

    public WeiTuoLoginBindListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public WeiTuoLoginBindListPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 展示被删除的账户可用性信息
     */
    private void afterLoginFail(final String msg) {
        // Posted so the dialog is built on the UI thread, even when the failure is reported from a
        // login callback.
        post(new Runnable() {
            @Override
            public void run() {
                showDeleteBindAccountDialog(msg);
            }
        });
    }

    /**
     * Shows a login-failure dialog with three choices: cancel closes it, the middle button opens a
     * password login for mLastBindingLoginAccount, and the confirm button retries the bind-key
     * login for the same account. The dialog cannot be dismissed by back or by touching outside,
     * so one of the buttons must be pressed.
     */
    private void showDeleteBindAccountDialog(String msg) {
        String title = getResources().getString(R.string.logind_fail);
        String cancelBtnText = getResources().getString(R.string.button_cancel);
        String reTryBtnText = getResources().getString(R.string.btn_retry_str);
        String passwordBtnText = getResources().getString(R.string.logind_jiaoyimima);

        HexinDialog dialog = null;

        dialog = DialogFactory.createMiddleButtonDialog(getContext(), title, msg, cancelBtnText, passwordBtnText, reTryBtnText);
        final Dialog tipsDialog = dialog;
        Button cancelBtn = (Button) tipsDialog.findViewById(R.id.cancel_btn);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                }
            });
        }

        // A missing button id is skipped rather than failing, so the dialog still shows with
        // whatever buttons the layout has.
        Button passwordBtn = (Button) tipsDialog.findViewById(R.id.middle_btn);
        if (passwordBtn != null) {
            passwordBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    tipsDialog.dismiss();
                    gotoSimpleWeituoLogin(mLastBindingLoginAccount);
                }
            });
        }

        Button reTryBtn = (Button) tipsDialog.findViewById(R.id.ok_btn);
        if (reTryBtn != null) {
            reTryBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    tipsDialog.dismiss();
                    loginAccountByBindKey(mLastBindingLoginAccount);
                }
            });
        }
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Type 1 login component for this account; mLoginAccount is updated first so later callbacks
     * refer to it.
     */
    public void gotoSimpleWeituoLogin(WeituoAccount2 account) {
        Logger.info("wt_login_", "WeiTuoLoginBindListPage gotoSimpleWeituoLogin()");
        mLoginAccount = account;
        showWeituoLoginComponentDialog(1, account);
    }

    /**
     * The action runs with setRuningInUIThread(false). initData may call this from a posted
     * runnable as well as from onForeground.
     */
    public void gotoNoAccountPage() {
        EQGotoFrameAction action = new EQGotoFrameAction(1, 12601);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Opens frame 2890 with a value-type-57 param of true.
     */
    public void gotoRzrqFirstPage() {
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2890);
        action.setParam(new RuntimeParam(57, Boolean.valueOf(true)));
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    private void gotoWeituoFirstPage() {
        EQGotoFrameAction action = new EQGotoFrameAction(0, FrameIdProvider.getFirstPageId());
        // When a target action was stored from the runtime param, it is forwarded as type 53.
        // Otherwise type 57 with true is sent, matching gotoRzrqFirstPage.
        int dataType = (targetFrameAction != null) ? 53 : 57;
        Object data = (targetFrameAction == null) ? Boolean.valueOf(true) : targetFrameAction;
        action.setParam(new RuntimeParam(dataType, data));
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Only the two add buttons use this listener; other views pass through without effect.
     */
    @Override
    public void onClick(View v) {
        if (mAddAccountBtn == v) {
            handleAddAccountBtnClick();
        } else if (mAddNewAccountBtn == v) {
            gotoAddAccount();
        }
    }

    /**
     * Sends the disconnect request before leaving. On tab 3 the pt yyb index is saved, and on tab
     * 4 the xy yyb index; other tabs save nothing. Then it goes to frame 4010.
     */
    private void gotoAddAccount() {
        disconnectRequest();
        WeituoNaviStatusControl statusControl = WeituoNaviStatusControl.getInstance();
        if (null != statusControl && getContext() != null) {
            if (statusControl.getCurrentTab() == 3) {
                MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getPTYybIndex(getContext()));
            } else if (statusControl.getCurrentTab() == 4) {
                MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getXYYybIndex(getContext()));
            }
        }
        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 4010));
    }

    /**
     * 断开请求
     */
    private void disconnectRequest() {
        // Sends a fixed request on frame 2602 with an empty body. No reply is handled here.
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    /**
     * Reports the pending event, or a new one if none is pending, stamped with the current page
     * id. A cbas id built from "g_" and the current page prefix is filled in only when the event
     * has none and the prefix is not empty. The pending slot is cleared afterwards so the same
     * event is not reported twice.
     */
    private void doCbasOnForeground() {
        CbasEvent event = CbasTracker.getPendingEvent();
        if (event == null) {
            event = new CbasEvent();
        }
        event.setPageId(String.valueOf(MiddlewareProxy.getCurrentPageId()));
        if (event.getCbasId() == null && !TextUtils.isEmpty(getCurrentPageCbasPrefix())) {
            event.setCbasId("g_" + getCurrentPageCbasPrefix());
        }
        CbasTracker.report(event);
        CbasTracker.setPendingEvent((CbasEvent) null);
    }

    /**
     * Returns null when there is no current page or the page has no node.
     */
    private String getCurrentPageCbasPrefix() {
        HXUIController currentPage = MiddlewareProxy.getCurrentPage();
        if (currentPage != null && currentPage.getNode() != null) {
            return currentPage.getNode().getCbasId();
        }
        return null;
    }

    /**
     * Keeps only the date part of a "yyyy-MM-dd HH:mm:ss" string. An empty or null input returns
     * "" without calling DateUtil.
     */
    private String getFormatDateStr(String dateStr) {
        return TextUtils.isEmpty(dateStr) ? "" : DateUtil.formatDate(dateStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
    }

    /**
     * Regular users go to frame 2015. When the user info is temporary, an activity action is
     * launched instead.
     */
    private void handleAddAccountBtnClick() {
        if (!MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2015));
        } else {
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
        }
    }

    /**
     * The views must be bound here before onForeground runs, because every later method reads the
     * fields that initView fills.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        wtLoginIsSupportQuickLogin = DeviceUtil2.isWtQuickLoginSupported(getContext());
    }

    @Override
    public void onPageFinishInflate(HXUIController root) {
        if (mJumpAppView != null) {
            mJumpAppView.onPageFinishInflate(root);
        }
    }

    /**
     * Reads all colors from ThemeManager on each call, so calling it again after a theme change
     * recolors the page.
     */
    private void initTheme() {
        int jiaoyiGloBgColor = ThemeManager.getColor(getContext(), R.color.jiaoyi_global_bg);
        int mytradetxtcolor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        setBackgroundColor(jiaoyiGloBgColor);
        mAddAccountBtn.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.blue_textcolor)); // 修改字体颜色
        mAddAccountBtn.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color));
        mAddNewAccountBtn.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.blue_textcolor)); // 修改字体颜色
        mAddNewAccountBtn.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color));
        mTopTipsTxt.setTextColor(mytradetxtcolor);
        mTopTipsTxt.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color));
        mNoBindNameTxt.setBackgroundColor(jiaoyiGloBgColor);

        findViewById(R.id.top_dividerview).setBackgroundColor(jiaoyiGloBgColor);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(jiaoyiGloBgColor);
        findViewById(R.id.btn_divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

        mQuickTradeTipsView.setTextColor(ThemeManager.getColor(getContext(), R.color.quick_login_tip_textcolor));
        mQuickTradeTipsView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.quick_login_tip_bg));
    }

    /**
     * Runs on every foreground, so the temporary account list and its line stay hidden whatever
     * their state was before.
     */
    private void initTmpAccountList() {
        mTmpAccountRecycleView.setVisibility(GONE);
        findViewById(com.evtanix.R.id.line1).setVisibility(GONE);
    }

    /**
     * The bound list sends row taps to this page's onItemClick, while the unbound list uses
     * OnNoBindItemClickListener. That separation keeps the two position spaces apart, since only
     * the unbound list has divider rows.
     */
    private void initView() {
        mKHListView = (HXNoScrollListView) findViewById(R.id.kaihu_list);
        mNoBindListView = (HXSlideListView) findViewById(R.id.nobindlist);
        mNoBindListView.setIsHasInnerButton(true);
        mBindListView = (HXSlideListView) findViewById(R.id.bindlist);
        mNoBindNameTxt = (TextView) findViewById(R.id.nobind_txt_name);
        mTopTipsTxt = (TextView) findViewById(R.id.weituo_bindpage_tips);
        mAddAccountBtn = (TextView) findViewById(R.id.btn_addaccount);
        mAddNewAccountBtn = (TextView) findViewById(R.id.btn_newaccount);
        mJumpAppView = (JumpAppView) findViewById(R.id.jump_view);

        mAddAccountBtn.setOnClickListener(this);
        mAddNewAccountBtn.setOnClickListener(this);
        mBindAccountListAdapter = new BindAccountListAdapter();
        mBindListView.setOnHXSlideOnItemClickListener(this);
        mBindListView.setAdapter(mBindAccountListAdapter);
        mNoBindAccountListAdapter = new NoBindAccountListAdapter();
        mNoBindListView.setAdapter(mNoBindAccountListAdapter);
        mNoBindListView.setOnHXSlideOnItemClickListener(new OnNoBindItemClickListener());
        mQuickTradeTipsView = (TextView) findViewById(R.id.quick_trade_tip_view);

        mTmpAccountRecycleAdapter = new TmpAccountRecycleViewAdapter();
        mTmpAccountRecycleView = (RecyclerView) findViewById(R.id.tmp_account_list);
        mTmpAccountRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mTmpAccountRecycleView.setAdapter(mTmpAccountRecycleAdapter);
    }

    /**
     * mLastBindingLoginAccount is recorded only when loginWithInfoDefault reports that the login
     * started. The retry and password buttons of the failure dialog, and the 3054 handling, depend
     * on that field.
     */
    private void loginAccountByBindKey(WeituoAccount2 account){
        if(mYBindingAccountsManager.loginWithInfoDefault(account,weituoLoginStateListener, 1, 1, 2)){
            mLastBindingLoginAccount = account;
        }
    }

    /**
     * Callbacks may arrive off the UI thread. Text and resource replies are therefore posted to
     * handleTextStruct and handleResStruct, and other reply types are dropped.
     */
    public WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener = new WeituoLoginManager.WeituoLoginStateListener() {
        @Override
        public void handleReceiveData(StuffBaseStruct stuffStruct, WeituoLoginInfo weituoLoginInfo) {
            if (stuffStruct instanceof StuffTextStruct) {
                final StuffTextStruct textStruct = (StuffTextStruct) stuffStruct;
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleTextStruct(textStruct);
                    }
                });
            } else if (stuffStruct instanceof StuffResourceStruct) {
                final StuffResourceStruct resourceStruct = (StuffResourceStruct) stuffStruct;
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleResStruct(resourceStruct);
                    }
                });
            }
        }

        @Override
        public void onWeituoLoginSuccess(String type, String loginAccount, WeituoLoginInfo accountInfo) {
            // Clearing the pending account here means a later 3054 reply is shown as a plain
            // prompt instead of removing a binding.
            mLastBindingLoginAccount = null;
            handleLoginSuccess(type, loginAccount, accountInfo);
        }

        @Override
        public void onWeituoLoginFaild(String type, String loginAccount, WeituoLoginInfo accountInfo) {

        }
    };

    /**
     * Reply 3054 with a pending bind-key account removes that account's local binding and opens
     * the trade page with the server message as its tip and successAction 1. Without a pending
     * account it only shows the message. Reply 3044 leads to the margin first page, and any other
     * id opens the retry dialog with the message.
     */
    private void handleTextStruct(StuffTextStruct textStruct) {
        int id = textStruct.getId();
        String msg = textStruct.getContent();
        if (id == 3054){
            if (mLastBindingLoginAccount == null) {
                String sureString = getResources().getString(R.string.button_ok);
                HexinDialog infoDialog = DialogFactory.createPromptDialog(getContext(),
                        getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, sureString);
                final Dialog finalDialog = infoDialog;
                Button okBtn = (Button) infoDialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalDialog.dismiss();
                    }
                });
                infoDialog.show();
            } else {
                LocalLoginCache.getInstance().removeBinding(mLastBindingLoginAccount);
                SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
                loginParams.successAction = 1;
                loginParams.tipString = msg;
                mYBindingAccountsManager.gotoTradePage(mLastBindingLoginAccount, false, 12940,loginParams,false);
            }
        } else if (id == 3044){
            gotoRzrqFirstPage();
        } else {
            afterLoginFail(msg);
        }
    }

    /**
     * Only resource type 1 is acted on, by going to the first page; other types are ignored.
     */
    private void handleResStruct(StuffResourceStruct resourceStruct) {
        int stuffType = resourceStruct.getType();
        if (1 == stuffType) {
            gotoWeituoFirstPage();
        }
    }

    /**
     * Keeps at most one row open: any earlier open row other than the one now sliding is closed. A
     * view is recorded only when it reports state 2.
     */
    @Override
    public void onSlide(View view, int currentSlideState) {
        if (mLastSlideOpenedView != null && mLastSlideOpenedView != view) {
            mLastSlideOpenedView.goToDefault();
        }
        if (currentSlideState == 2) {
            mLastSlideOpenedView = (SlideView) view;
        }
    }

    /**
     * True only when a binding exists for the current user id and account, fingerprint hardware is
     * available, and an encrypted fingerprint password is stored. For example, a binding without
     * that password returns false, and onItemClick then uses type 2.
     */
    private boolean hasFingerprint(WeituoAccount2 account) {
        final BindingWTInfo bindingWTInfo = mYBindingAccountsManager.findBindingInfo(MiddlewareProxy.getUserId(), account);
        if (bindingWTInfo != null && FingerprintUtil.getInstance().isFingerprintHardwareAvailable() && bindingWTInfo.encryptedFingerPrintPwd != null) {
            return true;
        }
        return false;
    }

    /**
     * Picks which account, if any, gets the login dialog automatically. Auto-show applies only
     * when exactly one HS account exists and it is not the last logged-in one. A forced login
     * overrides that choice with mLoginAccount from parseRuntimeParam and clears the flag so it
     * applies once. If neither case gives an account, nothing is shown.
     */
    public void showLoginComponentDialog() {
        WeituoAccount2 account = null;
        //自动弹出dialog的功能
        if (canAutoShowLoginComponent()){
            List<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getHSAccounts();
            //如果只有一个账户并且不是上次登录的账户
            if (accounts != null && accounts.size() == 1){
                WeituoAccount2 weituoAccount = accounts.get(0);
                if (!weituoAccount.isMe(WeituoAccountManager.getInstance().getLastLoginHSAccount())) {
                    account = weituoAccount;
                }
            }
        }
        //标记是否强制弹出dialog
        if (WeituoLoginComponentManager.getInstance().isForceLogin()) {
            WeituoLoginComponentManager.getInstance().setForceLogin(false);
            account = mLoginAccount;
        }
        if (account != null) {
            mLoginAccount = account;
            showWeituoLoginComponentDialog(account);
        }
    }

    /**
     * 控制dialog是否自动弹出
     */
    public boolean canAutoShowLoginComponent() {
        // A disabled relogin blocks auto-show exactly once: the flag is turned back on here, so
        // the next call proceeds normally. Temporary user info always blocks auto-show.
        if (!WeituoLoginComponentManager.getInstance().isReloginEnabled()) {
            WeituoLoginComponentManager.getInstance().setReloginEnabled(true);
            return false;
        }
        return !MiddlewareProxy.isUserInfoTemp();
    }

    /**
     * When the dialog is not dismissible it is left alone and only marked dismissible. This is why
     * onBackground can skip its teardown once and the next foreground shows the dialog.
     */
    private void refreshLoginComponent() {
        //判断是否处理Dismissible状态,只有当前dialog处于Dismissible状态才可以show它
        if (WeituoLoginComponentManager.getInstance().isDismissible()) {
            showLoginComponentDialog();
        }else{
            WeituoLoginComponentManager.getInstance().setDismissible(true);
        }
    }

    /**
     * The login params are built inside the callback passed to requestPhoneStatePermission, so the
     * login starts only when that helper calls it back.
     */
    public void showWeituoLoginComponentDialog(final int type, final WeituoAccount2 account) {
        PermissionRequestHelper.requestPhoneStatePermission(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginComponentParams params = new LoginComponentParams.Builder().build(getContext(), type, account);
                WeituoLoginComponentManager.getInstance().startLogin(params);
            }
        });
    }

    /**
     * Same as the typed overload, but the builder chooses the login type from the account alone.
     */
    public void showWeituoLoginComponentDialog(final WeituoAccount2 account) {
        PermissionRequestHelper.requestPhoneStatePermission(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginComponentParams params = new LoginComponentParams.Builder().build(getContext(), account);
                WeituoLoginComponentManager.getInstance().startLogin(params);
            }
        });
    }

    /**
     * Each model is one row with no dividers, so the row index equals the model index. Rows cannot
     * be slid open. The row of the logged-in account shows the logged-in text, with its bind
     * button listener and slide listener removed.
     */
    public class BindAccountListAdapter implements HXListViewAdapter {
        public List<AccountItemModel> models;

        @Override
        public View createOrUpdateItemView(int i, View view) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_bind_account_swipe_list_item, null);
            }
            // Reads through the page field rather than this. initView assigns this same instance
            // to that field, so the two give the same model.
            final AccountItemModel model = (AccountItemModel) mBindAccountListAdapter.getItem(i);
            BindAccountSlideView slideItem = (BindAccountSlideView) view;
            if (slideItem != null) {
                slideItem.initData(model);
                slideItem.setOnSlideListener(WeiTuoLoginBindListPage.this);
                slideItem.initTheme();
                slideItem.setCanBeOpened(false);
                boolean loginAccount = isLoginAccount(model.account);
                if(loginAccount){
                    Button bindButton = slideItem.getBindButton();
                    bindButton.setText(R.string.btn_signin_logined);
                    bindButton.setOnClickListener(null);
                    slideItem.setOnSlideListener(null);
                }
            }
            return view;
        }


        @Override
        public int getCount() {
            return (models == null) ? 0 : models.size();
        }

        @Override
        public Object getItem(int i) {
            return (null == models) ? null : models.get(i);
        }

        public void setBindListItemDataModels(List<AccountItemModel> models) {
            this.models = models;
        }
    }

    /**
     * Lays the unbound models out with a 10dp divider between items: even rows are accounts and
     * odd rows are dividers. Each account button either starts binding or falls back to a normal
     * login through handleNoBindClickEvent, which receives the row index.
     */
    public class NoBindAccountListAdapter implements HXListViewAdapter {
        public List<AccountItemModel> models;

        @Override
        public View createOrUpdateItemView(final int position, View view) {
            if (position % 2 == 0) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.view_bind_account_swipe_list_item, null);
                }
                final AccountItemModel itemModel = (AccountItemModel) mNoBindAccountListAdapter.getItem(position);
                BindAccountSlideView slideItem = (BindAccountSlideView) view;
                slideItem.initData(itemModel);
                slideItem.setOnSlideListener(WeiTuoLoginBindListPage.this);
                slideItem.initTheme();
                slideItem.setCanBeOpened(false);
                Button bindButton = slideItem.getBindButton();
                boolean loginAccount = isLoginAccount(itemModel.account);
                if(loginAccount){
                    bindButton.setText(R.string.btn_signin_logined);
                    bindButton.setOnClickListener(null);
                    slideItem.setOnSlideListener(null);
                }
                bindButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Binding is offered only when the model allows it (some account is
                        // already bound) and the account is not logged in. In every other case the
                        // tap behaves like a row tap on the same position.
                        if (itemModel.canBind && !isLoginAccount(itemModel.account)) {
                            onBindBtnClick(itemModel.account);
                        } else {
                            handleNoBindClickEvent(position);
                        }
                    }
                });
                // The item's own top line is hidden because the divider rows already separate
                // items.
                view.findViewById(R.id.bind_item_top_line).setVisibility(View.GONE);
            } else {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.component_chicang_list_item_divider, null);
                    int padding = getContext().getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, padding));
                }
                // The divider background is set on every call, not only on first inflation, so
                // recycled dividers pick up a changed theme.
                view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.jiaoyi_global_bg));
            }
            return view;
        }

        @Override
        public int getCount() {
            return (models == null) ? 0 : getTotalCount();
        }

        @Override
        public Object getItem(int i) {
            return (null == models) ? null : models.get(getRealPosition(i));
        }

        public void setBindListItemDataModels(List<AccountItemModel> models) {
            this.models = models;
        }

        /**
         * Adds one divider between each pair of models: 3 models give 5 rows and 1 model gives 1.
         * An empty list gives 0.
         */
        private int getTotalCount() {
            int count = models.size();
            return (count >= 2) ? (count + count - 1) : count;
        }

        /**
         * Maps even rows to their model, for example row 4 to index 2. Odd divider rows map to the
         * item before them, and rows 0 and 1 both map to model 0.
         */
        private int getRealPosition(int position) {
            return (position < 2) ? 0 : (position / 2);
        }
    }

    /**
     * Lets unbound-list row taps use the divider-aware handler instead of the bound-list
     * onItemClick.
     */
    public class OnNoBindItemClickListener implements ChiCangComponentListener {

        @Override
        public void onItemClick(int position) {
            handleNoBindClickEvent(position);
        }
    }

    /**
     * Binds WeituoAccount2 rows for the temporary account list. Tapping a row or its login button
     * starts a type 7 login for that account. Each row's colors come from the current theme when
     * it is bound.
     */
    public class TmpAccountRecycleViewAdapter extends RecyclerView.Adapter {
        public List<WeituoAccount2> models;

        public class TmpAccountViewHolder extends RecyclerView.ViewHolder {
            public ImageView qsLogo;
            public TextView qsName;
            public TextView accountType;
            public ImageView rzrqIcon;
            public TextView loginTip;
            public DigitalTextView accountTv;
            public Button loginBt;
            public View line;

            public TmpAccountViewHolder(View itemView) {
                super(itemView);
                qsLogo = (ImageView) itemView.findViewById(R.id.qs_img);
                qsName = (TextView) itemView.findViewById(R.id.qs_name);
                rzrqIcon = (ImageView)itemView.findViewById(R.id.rzrq_icon);
                accountType = (TextView) itemView.findViewById(R.id.account_type);
                accountTv = (DigitalTextView) itemView.findViewById(R.id.txt_account_value);
                loginTip = (TextView) itemView.findViewById(R.id.login_tips);
                loginBt = (Button) itemView.findViewById(R.id.bindbtn);
                line = itemView.findViewById(R.id.line0);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tmp_account_list_item, parent, false);
            return new TmpAccountViewHolder(view);
        }

        /**
         * A single broker name longer than 6 characters makes this false, so every row hides its
         * login button, not only the row with the long name. A null list returns true.
         */
        private boolean canShowLoginBtn() {
            if (models != null) {
                for (WeituoAccount2 account : models) {
                    if (!TextUtils.isEmpty(account.getQsName()) && account.getQsName().length() > 6) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Starts the login directly, without the phone-state permission request used by
         * showWeituoLoginComponentDialog.
         */
        private void handleTmpAccountListClick(WeituoAccount2 account) {
            mLoginAccount = account;
            //登录指定账号
            LoginComponentParams params = new LoginComponentParams.Builder().build(getContext(), 7, account);
            WeituoLoginComponentManager.getInstance().startLogin(params);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (models != null) {
                final WeituoAccount2 baseAccount = models.get(position);
                TmpAccountViewHolder tmpHolder = (TmpAccountViewHolder) holder;
                if (baseAccount != null) {
                    tmpHolder.itemView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color));
                    tmpHolder.accountType.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                    tmpHolder.accountTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                    tmpHolder.qsName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    int qsLogo = HexinUtils.getQSLogoResourceId(getContext(), baseAccount.getQsId());
                    tmpHolder.qsLogo.setImageResource(qsLogo);
                    tmpHolder.qsName.setText(baseAccount.getQsName());
                    tmpHolder.accountType.setText(baseAccount.getAccountTypeName());
                    int accountType = baseAccount.getAccountNatureType();
                    String accountStr = baseAccount.getAccount();
                    // For margin step-two accounts the margin account string replaces the plain
                    // account, unless that string is empty.
                    if (baseAccount instanceof AccountRZRQStepTwo){
                        AccountRZRQStepTwo rzrqAccount = (AccountRZRQStepTwo)baseAccount;
                        if (!TextUtils.isEmpty(rzrqAccount.getRzrqAccountStr())) {
                            accountStr = rzrqAccount.getRzrqAccountStr();
                        }
                    }
                    tmpHolder.accountTv.setText(" "+accountStr);

                    // The last row hides its separator line; every other row shows it in the
                    // divider color.
                    if (position == models.size() - 1) {
                        tmpHolder.line.setVisibility(GONE);
                    } else {
                        tmpHolder.line.setVisibility(VISIBLE);
                        tmpHolder.line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
                    }
                    // The margin label icon is shown only for account nature types 2 and 6.
                    if (accountType == 2 || accountType == 6) {
                        tmpHolder.rzrqIcon.setBackgroundResource(ThemeManager
                                .getDrawableRes(getContext(), R.drawable.label_rong));
                        tmpHolder.rzrqIcon.setVisibility(View.VISIBLE);
                    } else {
                        tmpHolder.rzrqIcon.setVisibility(View.GONE);
                    }

                    tmpHolder.loginTip.setTextColor(ThemeManager.getColor(getContext(), R.color.orange_FF801A));
                    tmpHolder.loginBt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_login_red_btn_bg));
                    tmpHolder.loginBt.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
                    tmpHolder.loginBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleTmpAccountListClick(baseAccount);
                        }
                    });
                    // The result is the same for all rows because it checks the whole list, so the
                    // login buttons appear or disappear together.
                    if (canShowLoginBtn()) {
                        tmpHolder.loginBt.setVisibility(View.VISIBLE);
                    } else {
                        tmpHolder.loginBt.setVisibility(GONE);
                    }
                    tmpHolder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleTmpAccountListClick(baseAccount);
                        }
                    });
                }

            }
        }

        @Override
        public int getItemCount() {
            return (models != null) ? models.size() : 0;
        }

        public void setDataModels(List<WeituoAccount2> models) {
            this.models = models;
        }
    }
}
