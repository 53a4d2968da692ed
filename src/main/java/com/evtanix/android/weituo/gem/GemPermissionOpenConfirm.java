/*
 * Drives a confirmation page for opening a permission on one or more accounts. It lists accounts
 * and agreement links, tracks which accounts are selected and which agreements are ticked, and
 * sends an open request when the confirm button is pressed. onPageFinishInflate binds the views
 * and the handler, and parseRuntimeParam then fills both lists from the page's table data, so the
 * first must run before the second. The two RecyclerView adapters share the outer account and
 * agreement lists, and each selection or tick ends in setBtnBackground, which enables the button
 * only when at least one account is selected and every agreement is ticked. A text reply shows a
 * prompt whose OK button fetches the account list again through RequestAccountListInfo; that reply
 * is queued on DataHandler, reparsed and applied by mRunnable.
 */
package com.evtanix.android.weituo.gem;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.kcb.ProtocolHelper;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;

/**
 * Acts at once as the page component, the click listener for the confirm button and the receiver
 * of request replies, so all three paths change the same selection state held in the fields below.
 */
public class GemPermissionOpenConfirm extends RelativeLayout
        implements View.OnClickListener, Component, DataReceiver {

    public static final int GEM_PERMISSION_CONFIRM_PAGE_ID = 21663;
    public static final int GEM_PERMISSION_OPEN_CONFIRM_FRAME_ID = 3282;
    /**
     * Message codes for DataHandler. Codes 1 to 3 come from receive here, and code 4 comes only
     * from RequestAccountListInfo, whose replies carry the refreshed account list.
     */
    public static final int HANDLE_TABLE_DATA = 1;
    public static final int HANDLE_CTRL_DATA = 2;
    public static final int HANDLE_TEXT_DATA = 3;
    public static final int HANDLE_CTRL_DATA_ACCOUNTS = 4;
    public static final int ACTION_OPEN = 1;

    /*
        ctrlcount=2
        ctrlid_0=2206
        ctrlvalue_0=%s
        ctrlid_1=2202
        ctrlvalue_1=%s
        */
    public static final String STRING_REQUEST_GEM_ACTION_OPEN = "ctrlcount=2\nctrlid_0=2206\nctrlvalue_0=%s\nctrlid_1=2202\nctrlvalue_1=%s";

    public RecyclerView mRcGdAccount;
    public RecyclerView mRcProtocol;
    public Button mBtnSure;
    public AccountAdapter mAccountAdapter;
    /**
     * Shared with AccountAdapter by reference through setData, so when parseAccounts clears and
     * refills this list, the adapter shows the change once it is notified.
     */
    public List<AccountBean> mAccountBeanList = new ArrayList<>();
    public List<ProtocolBean> mProtocolBeanList = new ArrayList<>();
    /**
     * Holds the accounts chosen for the request and is read only by onClick, while the button
     * state is computed from each bean's selected flag. parseAccounts and the account row clicks
     * update both records.
     */
    public List<AccountBean> mAccountSelectedList = new ArrayList<>();
    public Runnable mRunnable;
    /**
     * Read from a boolean resource in initData. When false, selecting an account clears every
     * other selection, and tapping a selected account does not deselect it.
     */
    public boolean isMultipleSelect;
    public DataHandler mDataHandler;
    /**
     * Holds the latest account-list request object; updateAccountOpenStatus replaces it on each
     * call and onRemove sets it to null.
     */
    public RequestAccountListInfo mRequestAccountListInfo;

    public GemPermissionOpenConfirm(Context context) {
        super(context);
    }

    public GemPermissionOpenConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GemPermissionOpenConfirm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int OnNotifyProcess(String pNotifyWord) {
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

    @Override
    public void onForeground() {

    }

    @Override
    public void request() {

    }

    @Override
    public void unlock() {

    }

    /**
     * initTheme styles mBtnSure, so initView must run first to look it up. mRunnable must be
     * assigned before an account-list reply reaches DataHandler, which posts it.
     */
    @Override
    public void onPageFinishInflate(HXUIController pView) {
        initView();
        initData();
        initTheme();
        // Runs after the account list is refreshed from the server. It re-renders the list and
        // enables the button only if some account still has openStatus 0 and the selection and
        // protocol rule in setBtnBackground holds.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop never breaks, so a single account with openStatus 0 anywhere in the
                // list is enough to apply the selection and protocol rule.
                if (mAccountAdapter != null && mAccountBeanList != null) {
                    mAccountAdapter.notifyDataSetChanged();
                    mBtnSure.setEnabled(false);
                    for (int i = 0; i < mAccountBeanList.size(); i++) {
                        if (mAccountBeanList.get(i).openStatus == 0) {
                            setBtnBackground();
                        }
                    }
                }
            }
        };
    }

    private void initView() {
        mRcGdAccount = findViewById(R.id.rc_gd_account);
        mRcProtocol = findViewById(R.id.rc_protocol);
        mBtnSure = findViewById(R.id.btn_sure);
        mBtnSure.setOnClickListener(this);
    }

    /**
     * The handler is created here with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that runs this method.
     */
    private void initData() {
        mDataHandler = new DataHandler();
        isMultipleSelect = getContext().getResources().getBoolean(R.bool.is_gem_permission_support_multiple_select);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        TextView tvChooseAccount = findViewById(R.id.tv_choose_account);
        View dividerItem = findViewById(R.id.divider);
        tvChooseAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        dividerItem.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.systemsetting_divider));
        mBtnSure.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_kcb_permission_btn));
    }

    /**
     * Only values of type 0 are read. The lists are built first and the button state is computed
     * once afterwards, so the button starts enabled if some account has status 0 and is therefore
     * preselected, since agreements begin ticked.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam pParam) {
        if (pParam == null) {
            return;
        }
        if (pParam.getValueType() == 0) {
            initHandleParseParam(pParam);
            setBtnBackground();
        }
    }

    /**
     * Reads three extension fields of the table. 36008 and 36009 are each split on '|' into
     * agreement urls and titles that pair up by position, and 36011 holds the account list. For
     * example, titles 'A|B' with urls 'u1|u2' give the rows (A, u1) and (B, u2).
     */
    private void initHandleParseParam(RuntimeParam param) {
        if (param.getValue() == null) {
            return;
        }
        StuffTableStruct stuffTableStruct = (StuffTableStruct) param.getValue();
        String urls = (String) stuffTableStruct.getExtData(36008);
        String[] urlsArray = urls.split("\\|");
        String titlestr = (String) stuffTableStruct.getExtData(36009);
        // With no titles, no agreement rows are added, and isSelectProtocol then returns true for
        // the empty list, so only an account choice gates the button.
        if (!TextUtils.isEmpty(titlestr)) {
            String[] titleArray = titlestr.split("\\|");
            for (int i = 0; i < titleArray.length; i++) {
                ProtocolBean protocolBean = new ProtocolBean();
                protocolBean.title = titleArray[i];
                protocolBean.url = urlsArray[i];
                mProtocolBeanList.add(protocolBean);
            }
        }
        mRcProtocol.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ProtocolAdapter protocolAdapter = new ProtocolAdapter();
        protocolAdapter.setData(mProtocolBeanList);
        mRcProtocol.setAdapter(protocolAdapter);

        String maccounts = (String) stuffTableStruct.getExtData(36011);
        parseAccounts(maccounts);
        mRcGdAccount.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAccountAdapter = new AccountAdapter();
        mAccountAdapter.setData(mAccountBeanList);
        mRcGdAccount.setAdapter(mAccountAdapter);
        // An empty or missing account field asks the server for the list instead; the reply
        // refills mAccountBeanList through DataHandler and mRunnable.
        if (TextUtils.isEmpty(maccounts)) {
            updateAccountOpenStatus();
        }
    }

    /**
     * Parses 'name*status' entries separated by '|' into new beans, skipping any entry without a
     * '*'. The first account whose status is 0 is preselected and becomes the sole member of
     * mAccountSelectedList. For example, 'A*1|B*0|C*0' yields A, B and C with only B selected. A
     * null string leaves the list untouched, and any other string replaces it;
     * mAccountSelectedList is reset only when a status-0 account is found.
     */
    private void parseAccounts(String maccounts) {
        if (maccounts == null) {
            return;
        }
        mAccountBeanList.clear();
        String[] accounts = maccounts.split("\\|");
        boolean isSelect = true;
        for (int i = 0; i < accounts.length; i++) {
            String[] keyValue = accounts[i].split("\\*");
            if (keyValue.length > 1) {
                AccountBean accountBean = new AccountBean();
                accountBean.accountName = keyValue[0];
                accountBean.openStatus = NumberParser.parse(keyValue[1], 0);
                if (accountBean.openStatus == 0 && isSelect) {
                    isSelect = false;
                    accountBean.setSelected(true);
                    mAccountSelectedList.clear();
                    mAccountSelectedList.add(accountBean);
                }
                mAccountBeanList.add(accountBean);
            }
        }
    }

    /**
     * Calls handleMessage directly instead of sending the message, so each reply is handled at
     * once on the thread that delivers it. Only the text case touches views, and it reaches them
     * through post.
     */
    @Override
    public void receive(StuffBaseStruct pull) {
        if (pull instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) pull;
            Message message = Message.obtain();
            message.obj = stuffTableStruct;
            message.what = HANDLE_TABLE_DATA;
            mDataHandler.handleMessage(message);
        } else if (pull instanceof StuffCtrlStruct) {
            StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) pull;
            Message message = Message.obtain();
            message.obj = stuffCtrlStruct;
            message.what = HANDLE_CTRL_DATA;
            mDataHandler.handleMessage(message);
        } else if (pull instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) pull;
            Message message = Message.obtain();
            message.obj = stuffTextStruct;
            message.what = HANDLE_TEXT_DATA;
            mDataHandler.handleMessage(message);
        }
    }

    /**
     * Also cancels a posted mRunnable and unregisters the page, then drops the account-list
     * request object.
     */
    @Override
    public void onRemove() {
        // With a null token, removeCallbacksAndMessages drops every pending callback and message
        // on this handler.
        mDataHandler.removeCallbacksAndMessages(null);
        UiThreadHelper.removeCallback(mRunnable);
        InstanceRegistry.unregister(this);
        mRequestAccountListInfo = null;
    }

    /**
     * Rechecks the same rule as setBtnBackground before sending, so a tap counts only when an
     * account is selected and all agreements are ticked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure) {
            if (isSelectAccount() && isSelectProtocol()) {
                StringBuilder sb = new StringBuilder();
                // Joins the names of the chosen accounts and adds ';' after each one only when
                // more than one is chosen: [A, B] gives 'A;B;' while [A] gives 'A'. Null entries
                // are skipped but still count toward size.
                int size = mAccountSelectedList.size();
                for (int i = 0; i < size; i++) {
                    if (mAccountSelectedList.get(i) != null) {
                        sb.append(mAccountSelectedList.get(i).accountName);
                        sb.append(size > 1 ? ";" : "");
                    }
                }
                // Sends the joined names under id 2206, together with fixed values for ids 36020
                // and 2202, as a request on the page's frame and page ids.
                RequestParams requestParams = RequestParamFactory.create();
                requestParams.put(36020, "1");
                requestParams.put(2206, sb.toString());
                requestParams.put(2202, "1");
                MiddlewareProxy.request(GEM_PERMISSION_OPEN_CONFIRM_FRAME_ID, GEM_PERMISSION_CONFIRM_PAGE_ID,
                        InstanceRegistry.getInstanceIdQuietly(this), requestParams.parseString());
            }
        }
    }

    /**
     * Uses each bean's selected flag rather than mAccountSelectedList; an empty account list gives
     * false.
     */
    private boolean isSelectAccount() {
        for (int i = 0; i < mAccountBeanList.size(); i++) {
            if (mAccountBeanList.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every agreement must be ticked; an empty list gives true.
     */
    private boolean isSelectProtocol() {
        for (int i = 0; i < mProtocolBeanList.size(); i++) {
            if (!mProtocolBeanList.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Renders mAccountBeanList, which setData hands in by reference, and turns row taps into
     * selection changes on the beans and on mAccountSelectedList.
     */
    public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.MyViewHolder> {

        public List<AccountBean> mList;

        public AccountAdapter() {
            mList = new ArrayList<>();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.page_gem_item_account, parent, false);
            return new MyViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Guards against a stale position beyond the end of the current list.
            if (position >= mList.size()) {
                return;
            }
            final AccountBean accountBean = mList.get(position);
            holder.mTvAccount.setText(accountBean.accountName);
            holder.mTvAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            holder.mDividerItem.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.systemsetting_divider));
            holder.mCbAccount.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_kcb_permission_account_check));
            holder.itemView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            // Rows with status 1 are drawn gray with the opened-tip suffix, and every other status
            // uses the dark text color. The checkbox only mirrors the bean's flag; the row click
            // below is what changes it.
            if (accountBean.openStatus == 1) {//已开通
                holder.mTvAccount.setTextColor(ThemeManager.getColor(getContext(), com.torvora.app.sjkh.R.color.gray));
                holder.mTvAccount.setText(accountBean.accountName + getResources().getString(R.string.gem_permission_opened_tips));
            } else {
                holder.mTvAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            holder.mCbAccount.setChecked(accountBean.isSelected());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a status-0 account that is not yet selected can be selected, and rows
                    // with any other status never become selected by a tap. The position and bean
                    // are the ones captured at bind time.
                    if (accountBean.openStatus == 0 && !accountBean.isSelected()) {
                        updateList(position);
                    } else {
                        // Deselecting here is followed by setBtnBackground, which recomputes the
                        // button state.
                        if (accountBean.isSelected() && isMultipleSelect) {
                            holder.mCbAccount.setChecked(false);
                            accountBean.setSelected(false);
                            mAccountSelectedList.remove(accountBean);
                        }
                    }
                    setBtnBackground();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Keeps the caller's list rather than copying it, so changes the page makes to that list
         * appear after notifyDataSetChanged.
         */
        public void setData(List<AccountBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

        /**
         * In single mode, this leaves curPos as the only selected bean and the only entry in
         * mAccountSelectedList. In multiple mode, it adds curPos and leaves the others as they
         * were. For example, with A selected in single mode, picking C deselects A and the list
         * becomes [C].
         */
        private void updateList(int curPos) {
            if (curPos >= mList.size()) {
                return;
            }
            for (int i = 0; i < mList.size(); i++) {
                AccountBean item = mList.get(i);
                if (i == curPos) {
                    item.setSelected(true);
                    if (!isMultipleSelect) {
                        mAccountSelectedList.clear();
                    }
                    mAccountSelectedList.add(item);
                } else if (!isMultipleSelect) {
                    item.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public CheckBox mCbAccount;
            public TextView mTvAccount;
            public View mDividerItem;

            public MyViewHolder(View itemView) {
                super(itemView);
                mCbAccount = itemView.findViewById(R.id.cb_account);
                mTvAccount = itemView.findViewById(R.id.tv_account);
                mDividerItem = itemView.findViewById(R.id.divider_item);
            }
        }
    }

    /**
     * Renders mProtocolBeanList and writes each checkbox change back to its bean, so the agreement
     * ticks that gate the button live in the beans rather than in the views.
     */
    public class ProtocolAdapter extends RecyclerView.Adapter<ProtocolAdapter.ProtocolViewHolder> {

        public List<ProtocolBean> protocolList;

        public ProtocolAdapter() {
            protocolList = new ArrayList<>();
        }

        @Override
        public ProtocolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.page_gem_item_protocol, parent, false);
            return new ProtocolViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ProtocolViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            ProtocolBean bean = protocolList.get(position);
            ProtocolHelper.bindProtocolText(holder.mTvProtocol, bean.title, bean.url);
            holder.itemView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            holder.mTvProtocol.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            holder.mCbProtocol.setOnCheckedChangeListener(null);
            holder.mCbProtocol.setChecked(bean.isChecked());
            holder.mCbProtocol.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_kcb_permission_protocol_check));
            // Clearing the old listener before setting the checked state keeps the listener of a
            // recycled row from firing for the wrong position.
            holder.mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The bean at the position captured at bind time takes the checkbox's new
                    // state, and the button state is then recomputed.
                    protocolList.get(position).setChecked(holder.mCbProtocol.isChecked());
                    setBtnBackground();
                }
            });
        }

        @Override
        public int getItemCount() {
            return protocolList.size();
        }

        /**
         * Like AccountAdapter.setData, this keeps the list by reference.
         */
        private void setData(List<ProtocolBean> list) {
            protocolList = list;
            notifyDataSetChanged();
        }

        public class ProtocolViewHolder extends RecyclerView.ViewHolder {
            public CheckBox mCbProtocol;
            public TextView mTvProtocol;

            public ProtocolViewHolder(View itemView) {
                super(itemView);
                mCbProtocol = itemView.findViewById(R.id.cb_protocol);
                mTvProtocol = itemView.findViewById(R.id.tv_protocol);
            }
        }
    }

    /**
     * Sets only the button's enabled state, which is true exactly when isSelectAccount and
     * isSelectProtocol both hold.
     */
    private void setBtnBackground() {
        if (isSelectAccount() && isSelectProtocol()) {
            mBtnSure.setEnabled(true);
        } else {
            mBtnSure.setEnabled(false);
        }
    }

    /**
     * One account row. selected is the flag the button rule reads, and it is kept apart from
     * membership in mAccountSelectedList.
     */
    public class AccountBean {
        public String accountName;
        public int openStatus; // 0：未开通  1:已开通
        public boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * One agreement row. checked starts true, so every agreement counts as ticked until the user
     * clears it.
     */
    public class ProtocolBean {
        public String title;
        public String url;
        public boolean checked = true;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Dispatches replies by message code. Codes 1 to 3 arrive by direct call from receive, and
     * code 4 arrives through the message queue from RequestAccountListInfo.
     */
    public class DataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_TABLE_DATA:
                    if (msg.obj instanceof StuffTableStruct) {
                        StuffTableStruct stuffTableStruct = (StuffTableStruct) msg.obj;
                        handleTableData(stuffTableStruct);
                    }
                    break;
                case HANDLE_CTRL_DATA:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) msg.obj;
                        handleCtrlData(stuffCtrlStruct);
                    }
                    break;
                // Parses the refreshed account string from field 36011, which uses the same
                // 'name*status' format as the page data, then posts mRunnable to redraw the list
                // and recompute the button state.
                case HANDLE_CTRL_DATA_ACCOUNTS:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) msg.obj;
                        String maccounts = stuffCtrlStruct.getCtrlContent(36011);
                        parseAccounts(maccounts);
                        UiThreadHelper.post(mRunnable);
                    }
                    break;
                case HANDLE_TEXT_DATA:
                    if (msg.obj instanceof StuffTextStruct) {
                        StuffTextStruct stuffTextStruct = (StuffTextStruct) msg.obj;
                        handleTextData(stuffTextStruct);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void handleCtrlData(StuffCtrlStruct stuffCtrlStruct) {
    }

    private void handleTableData(StuffTableStruct stuffTableStruct) {

    }

    /**
     * Shows the caption and content of any text reply as a prompt dialog.
     */
    private void handleTextData(StuffTextStruct stuffTextStruct) {
        if (stuffTextStruct == null) {
            return;
        }
        showAlertDialog(stuffTextStruct.getCaption(), stuffTextStruct.getContent());
    }

    /**
     * Posting to this view's queue puts dialog creation on the UI thread, whichever thread
     * delivered the text.
     */
    private void showAlertDialog(final String title, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                final String httpCode = title;
                final String httpMessage = message;
                final Dialog dialog = DialogFactory.createPromptDialog(getContext(), httpCode, httpMessage, getContext().getResources().getString(R.string.label_ok_key));
                // The prompt cannot be closed by an outside tap, and leaving it by the OK button
                // also fetches the account list again to refresh each account's open status.
                dialog.setCanceledOnTouchOutside(false);
                Button ok = dialog.findViewById(R.id.ok_btn);
                ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        updateAccountOpenStatus();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Each call makes a new request object and replaces the previous one in
     * mRequestAccountListInfo.
     */
    private void updateAccountOpenStatus() {
        mRequestAccountListInfo = new RequestAccountListInfo();
        mRequestAccountListInfo.request();
    }

    /**
     * A separate receiver for the account-list request. Unlike the page's receive, it queues
     * replies with sendMessage, so they are handled on the handler's looper rather than on the
     * delivering thread.
     */
    public class RequestAccountListInfo implements DataReceiver {

        public RequestAccountListInfo() {
        }

        @Override
        public void request() {
            // Uses page id 21664 with empty params, and passes this inner object, not the page, to
            // getInstanceIdQuietly.
            MiddlewareProxy.request(GEM_PERMISSION_OPEN_CONFIRM_FRAME_ID, 21664,
                    InstanceRegistry.getInstanceIdQuietly(this), "");
        }

        @Override
        public void receive(StuffBaseStruct pull) {
            // Only ctrl replies are used; any other struct type is ignored.
            if (pull instanceof StuffCtrlStruct) {
                StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) pull;
                Message message = Message.obtain();
                message.obj = stuffCtrlStruct;
                message.what = HANDLE_CTRL_DATA_ACCOUNTS;
                mDataHandler.sendMessage(message);
            }
        }
    }
}
