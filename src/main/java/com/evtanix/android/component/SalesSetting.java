/*
 * Shows the user's trading accounts in a multi-select list where checked rows can be deleted, plus
 * a button that starts the add-account flow. onFinishInflate wires the views through initView, and
 * each onForeground then reapplies theme colors, reloads the accounts into SalesSettingListAdapter
 * and recomputes the delete button's state, in that order. The ListView's checked positions are
 * the shared state read by the delete-button logic, the click logging and the deletion itself.
 * Confirming the delete dialog removes each checked account from the account manager, its binding
 * records and the adapter, saves the result and clears the selection.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.AccountRZRQStepOne;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.android.weituo.yyb.AccountThird;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;

public class SalesSetting extends RelativeLayout implements Component, View.OnClickListener, ComponentContainer,
        AdapterView.OnItemClickListener {
    /**
     * Passed as the second value of the tech event logged when the alert from showAlertBySystem is
     * dismissed.
     */
    public static final int DIALOG_ID_DELACCOUNT_FAIL = 0;
    public LinearLayout mAddAccountBtn;
    public ImageView mAddAccountIv;
    public TextView mAddAccountTv;
    public View mDividerBelowAddAccount;
    public LinearLayout mDeleteAccountBtn;
    public ImageView mDeleteAccountIv;
    public TextView mDeleteAccountTv;
    public ListView mAccountListView;
    /**
     * Holds its own copy of the account list, so the row positions used for deletion index this
     * adapter rather than the manager's list.
     */
    public SalesSettingListAdapter mAccountAdapter;

    public SalesSetting(Context context) {
        super(context);
    }

    public SalesSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SalesSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    /**
     * Relies on initView having run in onFinishInflate, because every step here dereferences the
     * view fields it assigns.
     */
    public void onForeground() {
        initTheme();
        initAccountListData();
        setDeleteAccountBtnStatus();
    }

    @Override
    public void onRemove() {
        // Logs the number of accounts as a suffix of the event name, for example "close.sum3" when
        // three accounts remain.
        CbasTracker.logStockEventDefault(0, "close.sum"
                + WeituoAccountManager.getInstance().getHSAccounts(true).size(), (EQBasicStockInfo) null);
    }

    @Override
    public void onComponentContainerRemove() {
    }

    public void onBackground() {
    }

    public void parseRuntimeParam(RuntimeParam arg1) {
    }

    @Override
    public void lock() {
    }

    /**
     * Disconnects, stores the branch index that matches the current tab, clears the last-switch
     * names and then jumps to the add-account frame.
     */
    private void gotoAddAccount() {
        // 断开连接
        disconnectRequest();
        // Only tabs 3 and 4 save an index; on any other tab, or when the control or context is
        // null, the stored index is left as it was.
        WeituoNaviStatusControl weituoNaviStatusControl = WeituoNaviStatusControl.getInstance();
        if (weituoNaviStatusControl != null && getContext() != null) {
            if (weituoNaviStatusControl.getCurrentTab() == 3) {
                MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getPTYybIndex(getContext()));
            } else if (weituoNaviStatusControl.getCurrentTab() == 4) {
                MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getXYYybIndex(getContext()));
            }
        }
        // Clearing both names means the next screen does not start from the last branch or account
        // that was switched to.
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        manager.setLastSwitchYybName(null);
        manager.setLastSwitchAccountName(null);
        EQAction action = new EQGotoFrameAction(0, 4010);
        Bundle b = new Bundle();
        // 传递"添加交易账号"的tag
        b.putBoolean("isAddNewAccount", true);
        // The bundle travels inside a RuntimeParam of type 91, and the target frame reads the
        // isAddNewAccount flag from it.
        RuntimeParam param = new RuntimeParam(91, b);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String functionid) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * setItems copies the list, and initRZRQFlag reloads the flag drawable so that a theme change
     * since the last visit is picked up.
     */
    public void initAccountListData() {
        ArrayList<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getHSAccounts();
        mAccountAdapter.setItems(accounts);
        mAccountAdapter.initRZRQFlag();
    }

    /**
     * Runs once after inflation; the delete button starts out non-clickable and is enabled only by
     * setDeleteAccountBtnStatus once a row is checked.
     */
    private void initView() {
        mAddAccountBtn = (LinearLayout) findViewById(R.id.ll_add_account);
        mAddAccountBtn.setOnClickListener(this);
        mAddAccountIv = (ImageView) findViewById(R.id.iv_add_account);
        mAddAccountTv = (TextView) findViewById(R.id.tv_add_account);
        mDividerBelowAddAccount = findViewById(R.id.view_divider_below_add_account);

        mAccountListView = (ListView) findViewById(R.id.sales_list);
        mAccountAdapter = new SalesSettingListAdapter();
        mAccountListView.setAdapter(mAccountAdapter);
        // Keeps focus off the row children so that taps reach the list and toggle the row's
        // checked state.
        mAccountListView.setItemsCanFocus(false);
        // Multiple-choice mode makes the ListView track checked rows in a SparseBooleanArray and
        // call setChecked on each row, which SalesSettingListItem implements.
        mAccountListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The list's own divider is removed because each row draws a divider view itself and hides
        // it on the last row.
        mAccountListView.setDivider(null);
        mAccountListView.setOnItemClickListener(this);


        mDeleteAccountBtn = (LinearLayout) findViewById(R.id.ll_delete_account);
        mDeleteAccountBtn.setOnClickListener(this);
        mDeleteAccountBtn.setClickable(false);
        mDeleteAccountIv = (ImageView) findViewById(R.id.iv_delete_account);
        mDeleteAccountTv = (TextView) findViewById(R.id.tv_delete_account);
    }

    /**
     * Only sets container and button colors; the delete button's icon and text colors are set in
     * setDeleteAccountBtnStatus because they depend on the selection.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.userinfo_page_color));
        mAddAccountBtn.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        mAddAccountIv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_add_account));
        mAddAccountTv.setTextColor(ThemeManager.getColor(getContext(), R.color.add_account_text));
        mDividerBelowAddAccount.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.userinfo_page_color));
        mDeleteAccountBtn.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
    }

    @Override
    public void onClick(View v) {
        // The click is logged before it is handled, so the event is recorded even when the dialog
        // is later cancelled.
        int id = v.getId();
        sendCbasByClick(id);
        if (id == R.id.ll_delete_account) {
            showConfirmDeleteAccountDialog();
        } else if (id == R.id.ll_add_account) {
            gotoAddAccount();
        }
    }

    /**
     * Reports how many rows are checked at the moment of the click, or the add event when the id
     * matches the add button.
     */
    private void sendCbasByClick(int id) {
        if (id == R.id.btn_sale_delete) {
            SparseBooleanArray booleanArray = mAccountListView.getCheckedItemPositions();
            int num = 0;
            if (booleanArray != null && booleanArray.size() > 0) {
                int size = booleanArray.size();
                int delNum = 0;
                // The array can keep false entries for rows that were checked and then unchecked,
                // so only true values are counted; for keys {0:true, 2:false, 4:true} the event is
                // "del.sum2".
                for (int i = 0; i < size; i++) {
                    int position = booleanArray.keyAt(i);
                    if (booleanArray.get(position)) {
                        delNum++;
                    }
                }
                num = delNum;
            }
            CbasTracker.logStockEventDefault(1, "del.sum" + num, (EQBasicStockInfo) null);
        } else if (id == R.id.addqs_button) {
            CbasTracker.logModelEvent("add", new CbasEvent(String.valueOf(2012)));
        }
    }

    /**
     * 弹出是否确认删除账号的对话框
     */
    private void showConfirmDeleteAccountDialog() {
        String title = getContext().getResources().getString(R.string.tip_str);
        String msg = getContext().getResources().getString(R.string.wt_del_account_tips_content);
        String cencleBt = getContext().getResources().getString(R.string.button_cancel);
        String okBt = getContext().getResources().getString(R.string.button_ok);

        // When the factory returns null, nothing is shown and no account is deleted.
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, (CharSequence) msg, cencleBt, okBt);
        if (dialog != null) {
            View buyBtn = dialog.findViewById(R.id.ok_btn);
            buyBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deletion clears the checked positions, so the following status refresh
                    // sees no selection and turns the delete button back to its disabled look.
                    doConfirmDelAccount();
                    setDeleteAccountBtnStatus();
                    dialog.dismiss();
                }
            });
            View cancelBtn = dialog.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Walks the checked positions from the highest down to the lowest, so removing a row never
     * shifts a row still waiting to be removed; with rows 1 and 3 checked, row 3 goes first and
     * row 1 still points at the right account.
     */
    private void doConfirmDelAccount() {
        SparseBooleanArray booleanArray = mAccountListView.getCheckedItemPositions();
        // A null array means there is no selection to act on, and the save step is skipped as
        // well.
        if (booleanArray == null) {
            return;
        }

        WeituoAccount2 account;
        for (int i = booleanArray.size() - 1; i >= 0; i--) {
            int position = booleanArray.keyAt(i);
            if (booleanArray.get(position)) {
                // 获取需要被删除的交易账户
                account = mAccountAdapter.getItem(position);

                // 去除需要被删除的交易账户
                WeituoAccountManager.getInstance().deleteAccountDirect(account, true);
                // 重新加载账户
                WeituoAccountManager.getInstance().reLoadAccount();
                // 删除盈亏分析中绑定的账户
                deleteBindAccounts(account);
                // Removing by position from the adapter's own copy keeps the list on screen in
                // step with the accounts deleted above.
                mAccountAdapter.remove(position);
            }
        }
        // 保存账户信息
        WeituoAccountManager.getInstance().saveYybInfoToUdataAndLocal();
        // Clearing the choices is needed because the old positions would otherwise mark rows that
        // moved up into the removed rows' places.
        mAccountListView.clearChoices();
    }

    /**
     * Looks up the binding for the current user and this account; when one exists it sends a
     * request with the binding, removes it locally, saves, and resets the binding modes based on
     * how many accounts remain bound.
     */
    private void deleteBindAccounts(WeituoAccount2 account) {
        if (account != null) {
            BindingWTInfo bindingWTInfo = YKBindingAccountsManager.getInstance().findBindingInfo(MiddlewareProxy.getUserId(),
                    account);
            if (bindingWTInfo != null) {
                ArrayList<BindingWTInfo> uploadBindAccounts = new ArrayList<BindingWTInfo>();
                uploadBindAccounts.add(bindingWTInfo);
                YKBindingAccountsManager.getInstance().requestRemains(2, uploadBindAccounts);
                YKBindingAccountsManager.getInstance().removeBindingWTAccount(MiddlewareProxy.getUserId(), bindingWTInfo);
                YKBindingAccountsManager.getInstance().saveBindings(MiddlewareProxy.getUserId(), false, false);
                ArrayList<WeituoAccount2> validAccounts = WeituoAccountManager.getInstance().getHSAccounts();
                List<WeituoAccount2> bAccounts = YKBindingAccountsManager.getInstance().filterBindingAccounts(MiddlewareProxy.getUserId(), validAccounts);
                // Counts the bindings that still match remaining accounts: with two bound accounts
                // and one deleted, one is left, so only the multi-account binding is reset; at
                // zero the forced binding is reset as well.
                if (bAccounts.size() < 2) {
                    YKBindingAccountsManager.getInstance().resetMultiAccountBinding(MiddlewareProxy.getUserId());
                }
                if (bAccounts.size() == 0) {
                    YKBindingAccountsManager.getInstance().resetForceBindAccount(MiddlewareProxy.getUserId());
                }
            }
        }
    }

    /**
     * Feeds the account rows to the ListView and decides per row whether it can be checked, which
     * icons and texts it shows, and whether it carries the flag drawable.
     */
    public class SalesSettingListAdapter extends BaseAdapter {
        /**
         * Divisor for the flag drawable's size, parsed from a string resource; the constructor
         * throws if that string is not a number.
         */
        public float mImageDensity;
        public Drawable mRzrqFlag;
        public LayoutInflater mLayoutInflater;
        public List<WeituoAccount2> mData = new ArrayList<WeituoAccount2>();

        public SalesSettingListAdapter() {
            mRzrqFlag = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.rzrq_index_logo));
            mImageDensity = Float.valueOf(getResources().getString(R.string.img_magnification));
            // Scales the bounds down by the density, for example a 60 by 40 minimum size with
            // density 2 gives a 30 by 20 box.
            mRzrqFlag.setBounds(0, 0, (int) (mRzrqFlag.getMinimumWidth() / mImageDensity),
                    (int) (mRzrqFlag.getMinimumHeight() / mImageDensity));
            mLayoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public WeituoAccount2 getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same value, the row layout's resource id.
            return R.layout.view_wtsales_setting;
        }

        /**
         * Rows for a logged-in account are disabled, so the ListView does not toggle them and they
         * can never be checked for deletion.
         */
        @Override
        public boolean isEnabled(int position) {
            WeituoAccount2 accountItem = getItem(position);
            return !accountIsLogin(accountItem);
        }

        /**
         * Reloads only the drawable and its bounds and reuses the density read by the constructor.
         */
        public void initRZRQFlag() {
            mRzrqFlag = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.rzrq_index_logo));
            mRzrqFlag.setBounds(0, 0, (int) (mRzrqFlag.getMinimumWidth() / mImageDensity),
                    (int) (mRzrqFlag.getMinimumHeight() / mImageDensity));
        }

        /**
         * Positions outside the list are ignored, but the adapter still notifies the list so it
         * redraws.
         */
        public void remove(int position) {
            if (position >= 0 && position < mData.size()) {
                mData.remove(position);
            }
            notifyDataSetChanged();
        }

        /**
         * A null list is treated as empty, so the adapter then shows no rows.
         */
        public void setItems(List<WeituoAccount2> data) {
            if (data == null) {
                data = new ArrayList<WeituoAccount2>();
            }
            mData.clear();
            mData.addAll(data);

            // The notification is posted through the outer view, so it runs later on that view's
            // UI thread instead of inside the caller.
            post(new Runnable() {
                @Override
                public void run() {
                    SalesSettingListAdapter.this.notifyDataSetChanged();
                }
            });
        }

        /**
         * An account counts as logged in only when its account string equals that of the last
         * logged-in account of the same kind; any type other than the two tested here always
         * yields false.
         */
        private boolean accountIsLogin(WeituoAccount2 accountItem) {
            boolean loginFlag = false;
            if (accountItem instanceof AccountHS) {
                WeituoAccount2 PTLoginAccount = WeituoAccountManager.getInstance().getLastLoginPTAccount();
                if (PTLoginAccount != null && PTLoginAccount.getAccount().equals(accountItem.getAccount())) {
                    loginFlag = true;
                }
            } else if (accountItem instanceof AccountRZRQStepOne) {
                WeituoAccount2 RZRQLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccountRZRQStepOne();
                if (RZRQLoginAccount != null && RZRQLoginAccount.getAccount().equals(accountItem.getAccount())) {
                    loginFlag = true;
                }
            }
            return loginFlag;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is cast straight to SalesSettingListItem, so the row layout's root
            // must be that class.
            SalesSettingListItem settingListItem = null;
            View view = convertView;
            if (view == null) {
                settingListItem = (SalesSettingListItem) mLayoutInflater.inflate(R.layout.view_wtsales_setting, null);
                view = settingListItem;
            } else {
                settingListItem = (SalesSettingListItem) convertView;
            }
            // The check-mark drawable and the background are set on every bind so that a recycled
            // row follows the current theme.
            settingListItem.setCheckMarkDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_account_list));
            view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_item_bg));
            WeituoAccount2 accountItem = getItem(position);
            ImageView imageView = (ImageView) settingListItem.findViewById(R.id.iv_qs_logo);
            int qsLogoId = HexinUtils.getQSLogoResourceId(getContext(), accountItem.getQsId());
            imageView.setImageResource(qsLogoId);

            // Logged-in rows hide the check mark but keep its space, so the rows stay aligned.
            if (accountIsLogin(accountItem)) {
                settingListItem.findViewById(R.id.view_sales_check).setVisibility(View.INVISIBLE);
            } else {
                settingListItem.findViewById(R.id.view_sales_check).setVisibility(View.VISIBLE);
            }

            TextView qsNameTextView = (TextView) settingListItem.findViewById(R.id.tv_qs_name);
            qsNameTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            qsNameTextView.setText(accountItem.getQsName());

            // 第三方账号
            if (accountItem instanceof AccountThird) {
                // Third-party accounts show only the logo and broker name: the account line and
                // the flag drawable are removed and binding stops here.
                setViewCtrlVisibility(View.GONE, view);
                TextView qsNameAgentTv = (TextView) settingListItem.findViewById(R.id.tv_qs_name);
                qsNameAgentTv.setCompoundDrawables(null, null, null, null);
                return view;
            }
            setViewCtrlVisibility(View.VISIBLE, view);

            TextView tvAccount = (TextView) settingListItem.findViewById(R.id.tv_account);
            tvAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color));
            TextView tvUserName = (TextView) settingListItem.findViewById(R.id.user_name);
            tvUserName.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color));

            tvAccount.setVisibility(View.VISIBLE);

            String showrzrq = accountItem.getAccount();
            accountItem.getQsId();
            // Second-step margin accounts show their margin account string instead of the plain
            // account when that string is not empty.
            if (accountItem instanceof AccountRZRQStepTwo) {
                String rzrqaccText = ((AccountRZRQStepTwo) accountItem).getRzrqAccountStr();
                if (!TextUtils.isEmpty(rzrqaccText)) {
                    showrzrq = rzrqaccText;
                }
            }
            // The full-width colon joins the type name and the number, for example a type name and
            // account 123 become "name：123".
            tvAccount.setText(accountItem.getAccountTypeName() + "：" + showrzrq);

            tvUserName.setVisibility(View.GONE);

            // Only nature types 2 and 6 get the flag drawable on the right of the broker name;
            // every other type clears it, which matters because the view may be recycled.
            if (accountItem.getAccountNatureType() == 2
                    || accountItem.getAccountNatureType() == 6) {
                TextView qsNameContainFlagTv = (TextView) settingListItem.findViewById(R.id.tv_qs_name);
                qsNameContainFlagTv.setCompoundDrawables(null, null, mRzrqFlag, null);
            } else {
                TextView qsNameContainFlagTv = (TextView) settingListItem.findViewById(R.id.tv_qs_name);
                qsNameContainFlagTv.setCompoundDrawables(null, null, null, null);
            }

            TextView loginTipsTextView = (TextView) settingListItem.findViewById(R.id.login_tips);
            loginTipsTextView.setVisibility(View.GONE);

            View dividerView = settingListItem.findViewById(R.id.view_divider);
            // The last row hides its divider but keeps the space it takes.
            if (position == getCount() - 1) {
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
                dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color_new));
            }
            return view;
        }

        /**
         * A null view is ignored; otherwise only the account text view is changed.
         */
        private void setViewCtrlVisibility(int visibility, View layoutView) {
            if (layoutView == null) {
                return;
            }
            layoutView.findViewById(R.id.tv_account).setVisibility(visibility);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        // do nothing
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    /**
     * The ListView updates its checked positions before calling this listener, so the button state
     * reflects the click just made.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setDeleteAccountBtnStatus();
    }

    /**
     * Finds the highest checked position, breaking at the first true entry seen from the top, and
     * enables the delete button only when some row is checked.
     */
    private void setDeleteAccountBtnStatus() {
        SparseBooleanArray booleanArray = mAccountListView.getCheckedItemPositions();
        boolean checked = false;
        WeituoAccount2 account = null;
        for (int i = booleanArray.size() - 1; i >= 0; i--) {
            int position = booleanArray.keyAt(i);
            if (booleanArray.get(position)) {
                // 获取需要被删除的交易账户
                checked = true;
                account = mAccountAdapter.getItem(position);
                break;
            }
        }

        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // 防止用户选择了已登录的账号删除该账号,被选择的是最后一个登录的账号
        if (account != null && runtimeDataManager != null && runtimeDataManager.isLoginState()
                && WeituoAccountManager.getInstance().getLastLoginPTAccount() != null
                && WeituoAccountManager.getInstance().getLastLoginPTAccount().isMe(account)) {
            // 最后登录账号，就不能删除
            return;
        }

        // Any checked row enables the button with its active icon and colors; no checked row
        // disables it with the greyed icon and text.
        boolean needchange = false;
        if (checked) {
            needchange = true;
        } else {
            needchange = false;
        }
        if (needchange) {
            mDeleteAccountBtn.setClickable(true);
            mDeleteAccountIv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_delete_account));
            mDeleteAccountTv.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_login_button_bg));
        } else {
            mDeleteAccountBtn.setClickable(false);
            mDeleteAccountIv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_delete_account_disable));
            mDeleteAccountTv.setTextColor(ThemeManager.getColor(getContext(), R.color.delete_account_text_disable));
        }
    }

    /**
     * Sends one fixed request with an empty payload; gotoAddAccount calls it before leaving this
     * page.
     */
    private void disconnectRequest() {
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    /**
     * 根据通知码展示提示框
     *
     * @param textID
     */
    private void showAlertBySystem(final int textID) {
        // Code 2002 selects the success text, and every other code selects the other text.
        final String title = getResources().getString(R.string.dialog_alert_title);
        String content = "";
        if (textID == 2002) {
            content = getResources().getString(R.string.yyb_del_success);
        } else {
            content = getResources().getString(R.string.yyb_del_empty);
        }
        String okButtonText = getResources().getString(R.string.button_ok);
        final HexinDialog dialog = DialogFactory.createAlertDialog(getContext(), title, content, okButtonText);

        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss listener runs however the dialog is closed, so the event is logged
                // and, for code 3026, a goto-frame action is executed with the UI-thread flag
                // turned off.
                CbasTracker.logTechEvent(2015, DIALOG_ID_DELACCOUNT_FAIL);
                if (textID == 3026) {
                    EQGotoFrameAction action = new EQGotoFrameAction(0, 2012);
                    action.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(action);
                }
            }
        });
        dialog.show();
    }
}
