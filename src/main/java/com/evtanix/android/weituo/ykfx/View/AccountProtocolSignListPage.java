/*
 * Shows the accounts that have not yet accepted an agreement and lets the user accept for all of
 * them, skip, or open the agreement text. The caller passes an AccountSignParam through
 * parseRuntimeParam, which sets mNotAgreementAccounts, the skip-button flag and mCtrlId;
 * onForeground then turns those accounts into list rows. The confirm button builds a request from
 * each account's check record and sends it through UserOptSetClient. The reply arrives either as a
 * message on mHandler or through the YKAgreementCallback methods, and on success the check records
 * are marked and saved before the page moves on. Where the page goes on success, skip or back
 * depends on mCtrlId.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.ykfx.UserOptSetClient;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.ykfx.YKManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.AccountItemModel;
import unnamed.AccountUtil2;
import unnamed.CbasTracker;
import unnamed.ConfigManager2;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;
import unnamed.YKAgreementCallback;

public class AccountProtocolSignListPage extends RelativeLayout implements ComponentContainer, Component,
        View.OnClickListener, TitleBar.BackActionListener, YKAgreementCallback {

    /**
     * Bind count at or above which the skip button is shown; for example bindNumber 2 shows it and
     * 1 hides it.
     */
    public static final int BINDACCOUNT_NUMBER_AT_LEAST = 2;
    /**
     * Message codes that mHandler acts on; the UserOptSetClient created in onFinishInflate is
     * given this handler.
     */
    public static final int HANDLER_SETUSERINFO_REQ_SUCCESS = 1;
    public static final int HANDLER_SETUSERINFO_REQ_FAIL = 2;
    public BindAccountListAdapter mBindAccountListAdapter;

    public Button mSureBtn;
    public Button mJumpBtn;
    public TextView mFuWuXieYiTextView;
    public TextView mTipTextView;

    /**
     * Stays null until parseRuntimeParam receives a matching value, so every reader checks for
     * null and emptiness first.
     */
    public List<WeituoAccount2> mNotAgreementAccounts;
    /**
     * Set only in parseRuntimeParam and applied to the skip button in initData.
     */
    public boolean mIsNeedShowJumpBtn = false;
    public UserOptSetClient mUserOptSetClient;
    /**
     * Zero by default. Values 1 and 4 make gotoNextPage and goBack start a login through
     * YKBindingAccountsManager; any other value leaves through frame 2644.
     */
    public int mCtrlId;
    /**
     * Bound to the main looper so replies can touch buttons and dialogs. Success re-enables
     * confirm, saves the check records and only then navigates. Failure re-enables confirm and
     * shows msg.obj only when it is a String, so a failure without text shows nothing.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SETUSERINFO_REQ_SUCCESS:
                    CbasTracker.logEventObjects("yk.agreement.succ");
                    mSureBtn.setEnabled(true);
                    saveUserOpt();
                    gotoNextPage();
                    break;
                case HANDLER_SETUSERINFO_REQ_FAIL:
                    CbasTracker.logEventObjects("yk.agreement.fail");
                    mSureBtn.setEnabled(true);
                    Object obj = msg.obj;
                    if (obj instanceof String) {
                        showAlertDialog((String) obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public AccountProtocolSignListPage(Context context) {
        super(context);
    }

    public AccountProtocolSignListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountProtocolSignListPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    /**
     * Rebuilds the rows on each show so a newly parsed param takes effect, and re-enables confirm
     * in case a request left it disabled. The focus request is delayed 300 ms through
     * mGoTopRunnable. The title-bar back listener set here is cleared again in onBackground.
     */
    @Override
    public void onForeground() {
        initTheme();
        initData();
        mSureBtn.setEnabled(true);
        postDelayed(mGoTopRunnable, 300);

        TitleBar titleBar = MiddlewareProxy.getTitleBar();
        if (titleBar != null) {
            titleBar.setBackListener(this);
        }
    }

    @Override
    public void onBackground() {
        TitleBar titleBar = MiddlewareProxy.getTitleBar();
        if (titleBar != null) {
            titleBar.clearBackListener();
        }
    }

    @Override
    public void onRemove() {
        // mUserOptSetClient is created in onFinishInflate, so this relies on inflation having run.
        mUserOptSetClient.onRemove();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Accepts only value type 53 carrying an AccountSignParam; any other param leaves the
        // earlier fields as they were. The caller's list is kept by reference, not copied.
        if (runtimeParam != null && runtimeParam.getValueType() == 53
                && runtimeParam.getValue() instanceof AccountProtocolSignListPage.AccountSignParam) {
            AccountSignParam accountSignParam = (AccountSignParam) (runtimeParam.getValue());
            if (accountSignParam != null) {
                List<WeituoAccount2> accounts = accountSignParam.getAccounts();
                mNotAgreementAccounts = accounts;
                mIsNeedShowJumpBtn = accountSignParam.getBindNumber() >= BINDACCOUNT_NUMBER_AT_LEAST;
                mCtrlId = accountSignParam.getCtrlId();
            }
        }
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
    public void onClick(View v) {
        // Logged on every click, whichever view was tapped.
        CbasTracker.logCurrentPageEvent("wancheng");
       // The request text is set before request() is called. Confirm stays disabled until a
       // success or failure reply re-enables it, which blocks a second submit while one is
       // pending.
       if (v == mSureBtn) {
            mUserOptSetClient.setRequestText(getRequestStr());
            mUserOptSetClient.request();
            mSureBtn.setEnabled(false);
        } else if (v == mJumpBtn) {
            gotoNextPage();
        } else if (v == mFuWuXieYiTextView) {
            gotoFuWuXieYiPage();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The client must exist before any click can use it. initView runs before initTheme
        // because initTheme styles the views found there.
        mUserOptSetClient = new UserOptSetClient(mHandler);
        initView();
        initTheme();
    }

    @Override
    public void notifyYKAgreementSetSuccess(String optInfo) {
        CbasTracker.logEventObjects("yk.agreement.succ");
        mSureBtn.setEnabled(true);
        saveUserOpt();
        gotoNextPage();
    }

    @Override
    public void notifyYKAgreementSetFail(String errorString) {
        CbasTracker.logEventObjects("yk.agreement.fail");
        mSureBtn.setEnabled(true);
        showAlertDialog(errorString);
    }

    private void initView() {
        mTipTextView = (TextView) findViewById(R.id.tip_txt);
        mFuWuXieYiTextView = (TextView) findViewById(R.id.tip_xieyi_txt);
        // Starts empty; getCount returns 0 until initData supplies models.
        mBindAccountListAdapter = new BindAccountListAdapter();
        ListView bindAccountListView = (ListView) findViewById(R.id.bindlist);
        bindAccountListView.setAdapter(mBindAccountListAdapter);
        mSureBtn = (Button) findViewById(R.id.btn_bindsure);
        mSureBtn.setOnClickListener(this);
        mJumpBtn = (Button) findViewById(R.id.btn_bindjump);
        mJumpBtn.setOnClickListener(this);

        mFuWuXieYiTextView.setOnClickListener(this);
    }

    private void saveUserOpt() {
        // Each account's check record is marked "1" for user opt and saved once after the loop.
        // Accounts without a check record are skipped, as in the request builder.
        if (mNotAgreementAccounts != null && mNotAgreementAccounts.size() > 0) {
            for (WeituoAccount2 accountModel : mNotAgreementAccounts) {
                AccountCheckInfo accountCheckInfo = AccountCheckManager.getInstance().getAccountCheckInfo(accountModel);
                if (accountCheckInfo == null) {
                    continue;
                }
                accountCheckInfo.agreement = "1";
                AccountCheckManager.getInstance().updateAccountCheckInfo(accountCheckInfo);
            }
            AccountCheckManager.getInstance().saveAccountCheckInfos();
        }
    }

    private void gotoNextPage() {
        // For ids 1 and 4, logs in with the manager's current bound accounts, mode 5 and its login
        // flag. For other ids it calls goBack, whose own check then fails too, so it opens frame
        // 2644.
        if (mCtrlId == 1 || mCtrlId == 4) {
            boolean isHasWeituoAccount = YKBindingAccountsManager.getInstance().getLoginFlag();
            List<WeituoAccount2> bindAccounts = YKBindingAccountsManager.getInstance().getAccountList();
            YKBindingAccountsManager.getInstance().loginByMode(bindAccounts, getContext(),
                    5, isHasWeituoAccount);
        } else {
            goBack();
        }
    }

    private void initData() {
        // Uses the flag computed in parseRuntimeParam.
        mJumpBtn.setVisibility(mIsNeedShowJumpBtn ? View.VISIBLE : View.GONE);
        List<AccountItemModel> dataModels = new ArrayList<AccountItemModel>();

        if (mNotAgreementAccounts != null && mNotAgreementAccounts.size() > 0) {
            // Null entries are skipped, so [A, null, B] gives two rows. Each row is marked bound,
            // with its bind view hidden.
            for (WeituoAccount2 accountModel : mNotAgreementAccounts) {
                if (accountModel != null) {
                    AccountItemModel itemModel = new AccountItemModel();
                    itemModel.isBind = true;
                    itemModel.account = accountModel;
                    itemModel.qsId = accountModel.getQsId();
                    itemModel.qsName = accountModel.getQsName();
                    itemModel.isShowBindView = false;
                    itemModel.accountNatureType = accountModel.getAccountNatureType();
                    dataModels.add(itemModel);
                }
            }
        }
        // Replaces the adapter's whole list; notifyDataSetChanged makes the ListView redraw it.
        mBindAccountListAdapter.setBindListItemDataModels(dataModels);
        mBindAccountListAdapter.notifyDataSetChanged();
    }

    private void gotoFuWuXieYiPage() {
        // Opens a browser frame. Its URL comes from formatting the configured template with the
        // version from getAccountXieYiVersion, which may be empty.
        EQAction eqaction1 = new EQGotoFrameAction(0, 2804);
        RuntimeParam runtimeParam = new EQGotoParam(19, null);
        String xieyiUrl = String.format(ConfigManager2.getInstance().getText(R.string.weituo_ykfx_statement_url), getAccountXieYiVersion());
        runtimeParam.setValue(CommonBrowserLayout.createCommonBrowserEnity(
                getContext().getResources().getString(R.string.banding_xy_title), xieyiUrl, "no"));
        eqaction1.setParam(runtimeParam);
        MiddlewareProxy.executorAction(eqaction1);
    }

    private String getAccountXieYiVersion() {
        // Returns the first non-empty pVersion among the accounts' check records, in list order,
        // or "" when none has one.
        if (mNotAgreementAccounts != null && mNotAgreementAccounts.size() > 0) {
            for (WeituoAccount2 accountModel : mNotAgreementAccounts) {
                AccountCheckInfo accountCheckInfo = AccountCheckManager.getInstance().getAccountCheckInfo(accountModel);
                if (accountCheckInfo != null && !TextUtils.isEmpty(accountCheckInfo.pVersion)) {
                    return accountCheckInfo.pVersion;
                }
            }
        }
        return "";
    }

    private void goBack() {
        // Same login branch as gotoNextPage. Both the title-bar back action and the hardware back
        // key end here.
        if (mCtrlId == 1 || mCtrlId == 4) {
            boolean isHasWeituoAccount = YKBindingAccountsManager.getInstance().getLoginFlag();
            List<WeituoAccount2> bindAccounts = YKBindingAccountsManager.getInstance().getAccountList();
            YKBindingAccountsManager.getInstance().loginByMode(bindAccounts, getContext(),
                    5, isHasWeituoAccount);
        } else {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2644));
        }
    }

    /**
     * Called from onFinishInflate and again on every onForeground, so a theme change takes effect
     * on the next show.
     */
    private void initTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        setBackgroundColor(bgColor);
        mTipTextView.setTextColor(textColor);
        mSureBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));
        mJumpBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.feedback_jump_btn_bg));

        //服务协议UI适配
        SpannableString spannableString = new SpannableString(mFuWuXieYiTextView.getText());
        int color = ThemeManager.getColor(getContext(), R.color.new_blue);
        int colorStart = ThemeManager.getColor(getContext(), R.color.text_light_color);
        // Colours the first and last characters in the light text colour and the rest blue. For
        // six characters that gives [0,1) light, [1,5) blue and [5,6) light. The text needs at
        // least two characters, or the middle span ends before it starts.
        spannableString.setSpan(new ForegroundColorSpan(colorStart), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), 1, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(colorStart), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFuWuXieYiTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
        mFuWuXieYiTextView.setTextColor(color);
    }

    /**
     * Gathers the account and qsId from each account that has a check record, adding both together
     * so the lists stay aligned. latestVersion ends as the last record's pVersion: for A(v1), B
     * without a record and C(v2), the result is [A, C] with v2.
     */
    private String getRequestStr() {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> noAgreementAccount = new ArrayList<String>();
        ArrayList<String> noAgreementQSID = new ArrayList<String>();
        String latestVersion = "";
        if (mNotAgreementAccounts != null && mNotAgreementAccounts.size() > 0) {
            for (WeituoAccount2 accountModel : mNotAgreementAccounts) {
                AccountCheckInfo accountCheckInfo = AccountCheckManager.getInstance().getAccountCheckInfo(accountModel);
                if (accountCheckInfo != null) {
                    noAgreementAccount.add(accountCheckInfo.account);
                    noAgreementQSID.add(accountCheckInfo.qsId);
                    latestVersion = accountCheckInfo.pVersion;
                }
            }
        }
        // The two sizes always match because they grow together, so in practice this returns ""
        // when no account had a check record.
        if (noAgreementAccount.size() != noAgreementQSID.size() || noAgreementAccount.size() <= 0) {
            return sb.toString();
        }

        // Builds three newline-separated parts: the host line, the info YKManager builds for this
        // user with "012" and the version, and the post flag.
        String userID = MiddlewareProxy.getUserId();
        String setInfo = YKManager.getInstance().getMultiUserAccountRequestInfo(userID, noAgreementAccount, noAgreementQSID, "012",
                latestVersion);
        sb.append("Host=dataserver_function\n");
        sb.append(setInfo);
        sb.append("\nflag=post");
        return sb.toString();
    }

    /**
     * Feeds BindAccountItemView rows. getView reads items through the outer
     * mBindAccountListAdapter field, which initView sets to this same instance.
     */
    public class BindAccountListAdapter extends BaseAdapter {

        public List<AccountItemModel> models;

        @Override
        public int getCount() {
            if (models == null) {
                return 0;
            }
            return models.size();
        }

        @Override
        public Object getItem(int i) {
            if (models == null) {
                return null;
            }
            return models.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row when there is one. The cast below assumes the layout's root
            // is a BindAccountItemView.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_bind_account_list_item, viewGroup, false);
            }
            AccountItemModel accountItemModel = (AccountItemModel) mBindAccountListAdapter.getItem(i);
            if (accountItemModel == null) {
                return view;
            }
            BindAccountItemView bindAccListItemView = (BindAccountItemView) view;
            if (bindAccListItemView != null) {
                // Each reused view is refilled with this row's model and restyled, so no stale
                // data or theme carries over.
                bindAccListItemView.initData(accountItemModel, false);
                bindAccListItemView.initTheme();
            }
            return view;
        }

        public void setBindListItemDataModels(List<AccountItemModel> models) {
            this.models = models;
        }
    }

    /**
     * Builds a prompt with the notice title and the OK text. Tapping OK only dismisses it, and
     * nothing else runs after a failure.
     */
    private void showAlertDialog(String message) {
        String submitStr = getResources().getString(R.string.button_ok);
        String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        final HexinDialog dialog = DialogFactory.createPromptDialog(this.getContext(), title, message, submitStr);
        if (dialog != null) {
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };
            View submitButton = dialog.findViewById(R.id.ok_btn);
            submitButton.setOnClickListener(listener);
            dialog.show();
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Makes the page focusable in touch mode and takes focus, so key events such as back reach
     * onKeyDown. It is posted 300 ms after onForeground.
     */
    public Runnable mGoTopRunnable = new Runnable() {
        public void run() {
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
        }
    };

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onBackAction() {
        goBack();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route as the title-bar back; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The caller fills the accounts, bind count and ctrl id, then wraps this object as a runtime
     * value of type 53 for parseRuntimeParam.
     */
    public static class AccountSignParam {
        public List<WeituoAccount2> accounts;
        public int bindNumber;
        public int ctrlId;

        public AccountSignParam() {
        }

        public List<WeituoAccount2> getAccounts() {
            return accounts;
        }

        public void setAccounts(List<WeituoAccount2> accounts) {
            this.accounts = accounts;
        }

        public int getBindNumber() {
            return bindNumber;
        }

        public void setBindNumber(int bindNumber) {
            this.bindNumber = bindNumber;
        }

        public int getCtrlId() {
            return ctrlId;
        }

        public void setCtrlId(int ctrlId) {
            this.ctrlId = ctrlId;
        }
    }
}
