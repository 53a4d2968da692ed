/*
 * Page that shows an agreement in an embedded browser and submits the user's signature.
 * onForeground loads the agreement URL, formatted with the account's pVersion. The button sends a
 * request built by YKManager through UserOptSetClient, and the result arrives on a Handler tied to
 * the main looper. On success, the account's agreement flag is set to "1" and saved, and then the
 * page moves on. From page 2931 it logs in and opens page 2932; otherwise it runs the next-page
 * action received through parseRuntimeParam. On failure, the server's text is shown in a dialog.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQYKGoToParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.CbasTracker;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;

/**
 * 签署协议页面
 */
public class YKDeclare extends RelativeLayout implements Component, ComponentContainer, View.OnClickListener {

    /**
     * 提交签署协议请求成功
     */
    public static final int HANDLER_SETUSERINFO_REQ_SUCCESS = 1;
    /**
     * 提交签署协议请求失败
     */
    public static final int HANDLER_SETUSERINFO_REQ_FAIL = 2;
    /**
     * 声明信息提交
     */
    public Button mDeclareBtn;
    /**
     * 协议展示
     */
    public Browser mBrowser;

    /**
     * 签署后跳转页面的信息
     */
    public EQGotoFrameAction mNextPageFrameAction;
    /**
     * 打开的账户
     */
    public AccountCheckInfo mYKAccount;
    /**
     * 网络业务请求
     */
    public UserOptSetClient mUserOptSetClient;

    /**
     * Bound to the main looper, so UserOptSetClient can post results from any thread while the
     * dialogs and navigation still run on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SETUSERINFO_REQ_SUCCESS:
                    CbasTracker.logEventObjects(new Object[]{"yk.agreement.succ"});
                    // Saves the signed flag before navigating, so the stored account is updated
                    // even when gotoLoadPage has nowhere to go.
                    saveUserOpt();
                    gotoLoadPage();
                    break;

                case HANDLER_SETUSERINFO_REQ_FAIL:
                    CbasTracker.logEventObjects(new Object[]{"yk.agreement.fail"});
                    // A result whose obj is not a String is only logged as an event, and no dialog
                    // appears.
                    if (msg.obj instanceof String) {
                        String error = (String) msg.obj;
                        showAlertDialog(error);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public YKDeclare(Context context) {
        super(context);
    }

    public YKDeclare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The client is created here, so onClick and onRemove depend on inflation having already
        // run.
        mUserOptSetClient = new UserOptSetClient(mHandler);
        initView();
    }

    private void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mDeclareBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));
    }

    /**
     * 初始化view
     */
    private void initView() {
        mDeclareBtn = (Button) findViewById(R.id.declare_btn);
        mDeclareBtn.setOnClickListener(this);
        mBrowser = (Browser) findViewById(R.id.browserlist);
    }

    @Override
    public void onForeground() {
        // The theme is re-applied each time the page comes to the foreground, so colors follow the
        // current theme.
        initTheme();
        // Falls back to the current account only when parseRuntimeParam supplied none. If there is
        // still no account, the URL is formatted with an empty version.
        if (mYKAccount == null) {
            mYKAccount = AccountCheckManager.getInstance().getCurrentAccount();
        }
        String statementUrl = String.format(getResources().getString(R.string.weituo_ykfx_statement_url),
                (mYKAccount != null) ? mYKAccount.pVersion : "");
        mBrowser.loadCustomerUrl(statementUrl);
    }

    @Override
    public void onClick(View v) {
        if (v == mDeclareBtn) {
            // The request text is built from mYKAccount at the moment of the tap, so it uses
            // whichever account parseRuntimeParam or onForeground set.
            mUserOptSetClient.setRequestText(getRequestStr());
            mUserOptSetClient.request();
        }
    }

    private void gotoLoadPage() {
        int currentPageId = MiddlewareProxy.getCurrentPageId();
        // From page 2931 with a known account, this looks up the account by its qsId and logs in.
        // The already-logged-in and login-success callbacks both go to gotoZHFX; cancel and
        // failure leave the user on this page.
        if (currentPageId == 2931 && mYKAccount != null) {
            final WeituoAccount2 account = WeituoAccountManager.getInstance().getAccountByQsIdAndAccountStr(mYKAccount.qsId, 1);
            // 登录成功或已登录后进入分析页面
            YKZHFXLoginManager.HandleZHFXLoginCallBack callback = new YKZHFXLoginManager.HandleZHFXLoginCallBack() {
                @Override
                public void hasLogin() {
                    gotoZHFX(account);
                }

                @Override
                public void handleReceiveData(StuffBaseStruct stuff, WeituoLoginInfo info) {
                }

                @Override
                public void loginCancel() {
                }

                @Override
                public void onWeituoLoginSuccess(String session, String cookie, WeituoLoginInfo info) {
                    gotoZHFX(account);
                }

                @Override
                public void onWeituoLoginFaild(String qsid, String accountid, WeituoLoginInfo info) {
                }
            };
            YKZHFXLoginManager.getInstance().handleLoginZHFXAccount(getContext(), account, MiddlewareProxy.getUserId(), 1, callback);
        } else {

            // On page 2672 the stored action runs directly through MiddlewareProxy. On other pages
            // it goes through YKManager with the account and an empty string. With no stored
            // action, nothing happens.
            if (currentPageId == 2672) {
                if (mNextPageFrameAction != null) {
                    MiddlewareProxy.executorAction(mNextPageFrameAction);
                    return;
                }

            }

            // 跳转到下一页面
            if (mNextPageFrameAction != null) {
                YKManager.getInstance().executorGoToNextPageAction(mNextPageFrameAction, mYKAccount, "");
            }
        }
    }

    /**
     * 进入分析页面
     *
     * @param account
     */
    private void gotoZHFX(WeituoAccount2 account) {
        // Stores the account in YKManager first, then runs an action for page 2932. The action
        // carries the resource URL as a type-19 runtime parameter and is marked not to run on the
        // UI thread.
        YKManager.getInstance().setZHFXAccountInfo(account);
        EQGotoFrameAction frameAction = new EQGotoFrameAction(1, 2932);
        frameAction.setParam(new RuntimeParam(19, getResources().getString(R.string.wtyk_zhfx_url)));
        frameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(frameAction);
    }

    private void saveUserOpt() {
        if (mYKAccount != null) {
            // Marks the account as agreed with "1", then updates the entry and saves the manager
            // state. Does nothing when there is no account.
            mYKAccount.agreement = "1";
            AccountCheckManager.getInstance().updateAccount(mYKAccount);
            AccountCheckManager.getInstance().save();
        }
    }

    private void showAlertDialog(String errorMsg) {
        String okBtnStr = getResources().getString(R.string.button_ok);
        String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        final HexinDialog alert = DialogFactory.createPromptDialog(getContext(), title, errorMsg, okBtnStr);
        View exitBtn = alert.findViewById(R.id.ok_btn);
        exitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    @Override
    public void onRemove() {
        // Detaches the client and destroys the browser, then clears the field. mUserOptSetClient
        // must be non-null, which means onFinishInflate must have run.
        mUserOptSetClient.onRemove();
        if (mBrowser != null) {
            mBrowser.destroy();
        }
        mBrowser = null;
    }

    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }

    @Override
    public void onBackground() {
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

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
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
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Type 53 carries the next-page action, and the value must be an EQGotoFrameAction for the
        // cast to succeed. The account comes from its EQYKGoToParam if present, otherwise from the
        // current account. Type 56 carries only the account. Null and any other type are ignored.
        if (arg0 != null && arg0.getValueType() == 53) {
            Object obj = arg0.getValue();
            if (obj instanceof EQAction) {
                mNextPageFrameAction = (EQGotoFrameAction) obj;
                if (mNextPageFrameAction.getParam() instanceof EQYKGoToParam) {
                    mYKAccount = ((EQYKGoToParam) mNextPageFrameAction.getParam()).getYKAccount();
                } else {
                    mYKAccount = AccountCheckManager.getInstance().getCurrentAccount();
                }
            }
        } else if (arg0 != null && arg0.getValueType() == 56) {
            if (arg0.getValue() instanceof AccountCheckInfo) {
                mYKAccount = (AccountCheckInfo) arg0.getValue();
            }
        }
    }

    /**
     * 获取请求字符串
     *
     * @return String
     */
    private String getRequestStr() {
        // Uses the same three-line layout as the other requests: the Host line, the base string
        // YKManager builds for the account with "012", and flag=post.
        StringBuffer requestContent = new StringBuffer();
        requestContent.append("Host=dataserver_function");
        requestContent.append("\n").append(YKManager.getInstance().getNewRequestBaseStr(mYKAccount, "012"))
                .append("\n").append("flag=post");
        return requestContent.toString();
    }
}
