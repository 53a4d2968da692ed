/*
 * Shows a confirmation page where the user picks accounts and ticks protocols before an open
 * request is sent. A runtime param supplies a table whose ext data holds protocol names, protocol
 * texts and an account string. These fill two RecyclerViews whose adapters share mAccountBeanList
 * and mProtocolBeanList with the outer view. The button sends the selected account names through
 * MiddlewareProxy, and a received text struct is shown in a dialog whose OK button asks for the
 * account list again. That list arrives through RequestAccountListInfo and DataHandler and is
 * re-parsed on the UI thread by mRunnabler; onPageFinishInflate has to run before
 * parseRuntimeParam, since it finds the views and creates the handler.
 */
package com.evtanix.android.weituo.kcb;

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
import com.evtanix.android.weituo.component.HexinDialog;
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
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;

/**
 * Acts as both the page component and the data receiver for the open request; account selection is
 * kept in two places, the selected flag on each AccountBean and mAccountSelectedList, and the
 * adapters draw from the beans.
 */
public class KcbPermissionOpenConfirm extends RelativeLayout implements View.OnClickListener, Component, DataReceiver {
    public static final int ACTION_OPEN = 1;
    /**
     * Two placeholders: the first takes the joined account names and the second ACTION_OPEN, so a
     * single account "A" gives ctrlvalue_0=A and ctrlvalue_1=1.
     */
    public static final String STRING_REQUEST_KCB_ACTION_OPEN = "ctrlcount=2\nctrlid_0=2206\nctrlvalue_0=%s\nctrlid_1=2202\nctrlvalue_1=%s";
    /**
     * When false, selecting an account clears any other selection; when true, taps add or remove
     * accounts independently.
     */
    public boolean isMultpleSelect;
    public static final int HANDLE_TABLE_DATA = 1;
    public static final int HANDLE_CTRL_DATA = 2;
    public static final int HANDLE_TEXT_DATA = 3;
    public static final int HANDLE_CTRL_DATA_ACCOUNTS = 4;
    public DataHandler mDataHandler;
    public RequestAccountListInfo mRequestAccountListInfo;
    public RecyclerView mRcGdAccount;
    public RecyclerView mRcProtocol;
    public Button mBtnSure;
    /**
     * Shared by reference with AccountAdapter; parseAccounts clears and refills it in place, so
     * the adapter sees new rows without another setData.
     */
    public List<AccountBean> mAccountBeanList = new ArrayList<>();
    public List<ProtocolBean> mProtocolBeanList = new ArrayList<>();
    public AccountAdapter mAccountAdapter;
    /**
     * Holds the accounts whose names go into the request; only this list is read by onClick, while
     * the button state reads the bean flags.
     */
    public List<AccountBean> mAccountSelectedList = new ArrayList<>();
    public Runnable mRunnabler;
    /**
     * Written by DataHandler before posting mRunnabler and read when the runnable runs, so
     * volatile makes the latest string visible across threads; a second response before the run
     * overwrites the first.
     */
    private volatile String mPendingAccounts;


    public KcbPermissionOpenConfirm(Context context) {
        super(context);
    }

    public KcbPermissionOpenConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KcbPermissionOpenConfirm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onForeground() {

    }


    @Override
    public void onRemove() {
        mDataHandler.removeCallbacks(null);
        // Drops a pending account refresh so it does not touch the views after removal, then
        // unregisters this instance and releases the account-list receiver.
        UiThreadHelper.removeCallbacks(mRunnabler);
        InstanceRegistry.removeInstance(this);
        mRequestAccountListInfo = null;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam == null) {
            return;
        }
        // Only value type 0 carries the table with protocols and accounts; other types are
        // ignored. The button state is set after both lists are filled, since it depends on both.
        if (runtimeParam.getValueType() == 0) {
            initHandleParseParam(runtimeParam);
            setBtnBackground();
        }
    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {


    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct)stuffBaseStruct;
            // Each struct type is wrapped in a Message with its own what code; handleMessage is
            // called directly, so the work runs synchronously on the calling thread rather than
            // through the handler's queue.
            Message  message = Message.obtain();
            message.obj = table;
            message.what = HANDLE_TABLE_DATA;
            mDataHandler.handleMessage(message);
        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrl = (StuffCtrlStruct) stuffBaseStruct;
            Message message = Message.obtain();
            message.obj = ctrl;
            message.what = HANDLE_CTRL_DATA;
            mDataHandler.handleMessage(message);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct text = (StuffTextStruct) stuffBaseStruct;
            Message message = Message.obtain();
            message.obj = text;
            message.what = HANDLE_TEXT_DATA;
            mDataHandler.handleMessage(message);
        }
    }

    private void setBtnBackground() {
        // Enabling needs at least one selected account and every protocol checked; with no
        // protocols the second test passes, with no accounts the first fails.
        if (isSelectAccount() && isSelectProtocol()) {
            mBtnSure.setEnabled(true);
        } else {
            mBtnSure.setEnabled(false);
        }
    }

    private boolean isSelectProtocol() {
        // Returns false at the first unchecked protocol; an empty list counts as all checked.
        for (int i = 0; i <mProtocolBeanList.size(); i++) {
            if (!mProtocolBeanList.get(i).isChecked()) {
               return false;
            }
        }
        return true;
    }

    private boolean isSelectAccount() {
        // Scans the selected flags on the beans rather than mAccountSelectedList.
        for (int i = 0; i < mAccountBeanList.size(); i++) {
            if (mAccountBeanList.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_sure) {
            // Same rule as setBtnBackground, checked again at click time so nothing is sent while
            // either condition fails.
            if (isSelectAccount() && isSelectProtocol()) {
                StringBuilder st = new StringBuilder();
                int length = mAccountSelectedList.size();
                // Each non-null name is followed by ';' whenever the list has more than one entry,
                // so A and B give "A;B;" while A alone gives "A". A null entry is skipped but
                // still counts toward length.
                for (int i = 0; i < length; i++) {
                    if(mAccountSelectedList.get(i) != null){
                        st.append(mAccountSelectedList.get(i).accountName);
                        st.append(length > 1 ? ";":"");
                    }
                }
                String requestStr = String.format(STRING_REQUEST_KCB_ACTION_OPEN, st.toString(), ACTION_OPEN);
                // Uses this view's id from InstanceRegistry, the same registry it is removed from
                // in onRemove.
                MiddlewareProxy.request(3233, 21663, InstanceRegistry.getInstanceIdQuietly(this), requestStr);

            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        // initView must come first because initTheme styles mBtnSure; initData creates the handler
        // that receive and RequestAccountListInfo rely on.
        initView();
        initData();
        initTheme();
        // Runs after accounts are fetched again. The button is re-enabled when any account still
        // has openStatus 0 and every protocol is checked, even if no account is selected.
        mRunnabler = new Runnable() {
            @Override
            public void run() {
                parseAccounts(mPendingAccounts);
                if (mAccountAdapter != null && mAccountBeanList != null) {
                    mAccountAdapter.notifyDataSetChanged();
                    mBtnSure.setEnabled(false);
                    for (int i = 0; i < mAccountBeanList.size(); i++) {
                        if (mAccountBeanList.get(i).openStatus == 0 && isSelectProtocol()) {
                            mBtnSure.setEnabled(true);
                        }
                    }

                }
            }
        };
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        TextView tvChooseAccount = findViewById(R.id.tv_choose_account);
        View dvChooseAccount = findViewById(R.id.divider);
        tvChooseAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        dvChooseAccount.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.systemsetting_divider));
        mBtnSure.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_kcb_permission_btn));
    }

    private void initData() {
        mDataHandler = new DataHandler();
        // Only the exact value 10000 turns multi-select on; the default 0 or any other value
        // leaves it off.
        isMultpleSelect = MiddlewareProxy.getFunctionManager().getFunctionValue("id_support_permission_multiselect", 0) == 10000;
    }

    private void initView() {
        mRcGdAccount = findViewById(R.id.rc_gd_account);
        mRcProtocol = findViewById(R.id.rc_protocol);
        mBtnSure = findViewById(R.id.btn_sure);
        mBtnSure.setOnClickListener(this);
    }

    @Override
    public void request() {

    }

    private void initHandleParseParam(RuntimeParam runtimeParam) {
        if (runtimeParam.getValue() == null) {
            return;
        }
        // The value is cast to StuffTableStruct; ext 36008 holds protocol contents and 36009
        // protocol names, each list separated by '|'.
        StuffTableStruct tableStruct = (StuffTableStruct) runtimeParam.getValue();
        String protocolTemp = (String) tableStruct.getExtData(36008);
        String str[] = protocolTemp.split("\\|");
        String temp = (String) tableStruct.getExtData(36009);
        if (!TextUtils.isEmpty(temp)) {
            String splitTemp[] = temp.split("\\|");
            // Names and contents are paired by index, so "N1|N2" with "C1|C2" gives N1 with C1 and
            // N2 with C2. Each new bean starts checked, and nothing is added when 36009 is empty.
            for (int i = 0; i < splitTemp.length; i++) {
                ProtocolBean protocolBean = new ProtocolBean();
                protocolBean.protocolName = splitTemp[i];
                protocolBean.protocolContent = str[i];
                mProtocolBeanList.add(protocolBean);
            }
        }
        mRcProtocol.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ProtocolAdapter mProtocolAdapter = new ProtocolAdapter();
        mProtocolAdapter.setData(mProtocolBeanList);
        mRcProtocol.setAdapter(mProtocolAdapter);
        // Ext 36011 carries the account string in the name*status format that parseAccounts reads.
        String accounts = (String) tableStruct.getExtData(36011);
        parseAccounts(accounts);
        mRcGdAccount.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAccountAdapter = new AccountAdapter();
        mAccountAdapter.setData(mAccountBeanList);
        mRcGdAccount.setAdapter(mAccountAdapter);
        // With no accounts in the table (null or empty) they are requested separately; the answer
        // later fills the list through DataHandler and mRunnabler.
        if (TextUtils.isEmpty(accounts)) {
            updateAccountOpenStatus();
        }

    }

    private void parseAccounts(String accounts) {
        // A null string leaves the current list and selection untouched.
        if (accounts == null) {
            return;
        }
        mAccountBeanList.clear();
        boolean isSelectFirst = true;
        // Input is '|'-separated entries of name*status, e.g. "A*1|B*0|C*0": A is drawn as opened,
        // B becomes the only selected account and sole entry in mAccountSelectedList, C stays
        // unselected. Entries without '*' are skipped, and the status goes through NumberParser
        // with 0 passed as the default.
        String str[] = accounts.split("\\|");
        for (int i = 0; i < str.length; i++) {
            String splitTemp[] = str[i].split("\\*");
            if (splitTemp.length > 1) {
                AccountBean accountBean = new AccountBean();
                accountBean.accountName = splitTemp[0];
                accountBean.openStatus = NumberParser.parseInt(splitTemp[1], 0);
                // Only the first account with status 0 is preselected; if none has status 0,
                // mAccountSelectedList keeps whatever it held before.
                if (accountBean.openStatus == 0 && isSelectFirst) {
                    accountBean.setSelected(true);
                    mAccountSelectedList.clear();
                    mAccountSelectedList.add(accountBean);
                    isSelectFirst = false;
                }
                mAccountBeanList.add(accountBean);
            }
        }
    }

    /**
     * One account row: status 0 rows can be picked by a tap, status 1 rows are drawn as already
     * opened and an unselected one ignores taps.
     */
    public class AccountBean {
        public String accountName;
        public int openStatus;
        public boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean isSelected) {
            selected = isSelected;
        }
    }

    /**
     * checked starts true, so every protocol counts as agreed until the user unticks it.
     */
    public class ProtocolBean {
        public String protocolName;
        public String protocolContent;
        public boolean checked = true;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean isChecked) {
            checked = isChecked;
        }
    }

    public class ProtocolAdapter extends RecyclerView.Adapter<ProtocolAdapter.ProtocolViewHolder> {

        public List<ProtocolBean> protocolList = new ArrayList<>();

        public class ProtocolViewHolder extends RecyclerView.ViewHolder {
            public CheckBox mCbProtocol;
            public TextView mTvProtocol;

            public ProtocolViewHolder(View itemView) {
                super(itemView);
                mCbProtocol = itemView.findViewById(R.id.cb_protocol);
                mTvProtocol = itemView.findViewById(R.id.tv_protocol);
            }
        }


        /**
         * Keeps the caller's list rather than a copy, so changes to mProtocolBeanList show after a
         * notify.
         */
        private void setData(List<ProtocolBean> data) {
            protocolList = data;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return protocolList.size();
        }

        @Override
        public KcbPermissionOpenConfirm.ProtocolAdapter.ProtocolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.page_kcb_item_protocol, parent, false);
            return new ProtocolViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ProtocolViewHolder holder, @SuppressLint("RecyclerView")  int position) {
            ProtocolBean protocolBean = protocolList.get(position);
            ProtocolHelper.bindProtocolText(holder.mTvProtocol, protocolBean.protocolName, protocolBean.protocolContent);
            holder.itemView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            holder.mTvProtocol.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            // The old listener is removed before setChecked so a recycled holder does not write
            // this bean's state into the bean it showed before.
            holder.mCbProtocol.setOnCheckedChangeListener(null);
            holder.mCbProtocol.setChecked(protocolBean.isChecked());
            holder.mCbProtocol.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_kcb_permission_protocol_check));
            // Writes the new state back into the bean at this position and re-evaluates the button
            // after each tick or untick.
            holder.mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    protocolList.get(position).setChecked(holder.mCbProtocol.isChecked());
                    setBtnBackground();
                }
            });
        }
    }


    public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.MyViewHolder> {

        public List<AccountBean> mList = new ArrayList<>();

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public CheckBox mCbAccount;
            public TextView mTvAccount;
            public View mDividerItem;

            public MyViewHolder(View inflate) {
                super(inflate);
                mCbAccount = inflate.findViewById(R.id.cb_account);
                mTvAccount = inflate.findViewById(R.id.tv_account);
                mDividerItem = inflate.findViewById(R.id.divider_item);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.page_kcb_item_account, parent, false);
            MyViewHolder holder = new MyViewHolder(inflate);
            return holder;
        }


        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Guards against a bind after the list shrank, since parseAccounts can clear the
            // shared list.
            if (position >= mList.size()) {
                return;
            }
            AccountBean accountBean = mList.get(position);
            holder.mTvAccount.setText(accountBean.accountName);
            holder.mTvAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            holder.mDividerItem.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.systemsetting_divider));
            holder.mCbAccount.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_kcb_permission_account_check));
            holder.itemView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            // Status 1 rows are greyed and get the opened tip appended to the name; all other rows
            // keep the normal text colour.
            if (accountBean.openStatus ==1) {
                holder.mTvAccount.setTextColor(ThemeManager.getColor(getContext(), com.torvora.app.sjkh.R.color.gray));
                holder.mTvAccount.setText(accountBean.accountName + getResources().getString(R.string.kcb_permission_opened_tips));
            } else {
                holder.mTvAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            holder.mCbAccount.setChecked(accountBean.isSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an unselected status 0 row selects it through updateList; in
                    // multi-select mode a tap on a selected row deselects it and removes it from
                    // mAccountSelectedList. Other taps, such as on a selected row in single-select
                    // mode or an unselected status 1 row, change nothing.
                    if (accountBean.openStatus == 0 && !accountBean.isSelected()) {
                        updateList(position);
                    } else if (accountBean.isSelected() && isMultpleSelect) {
                        holder.mCbAccount.setChecked(false);
                        accountBean.setSelected(false);
                        mAccountSelectedList.remove(accountBean);

                    }


                }
            });
        }

        /**
         * Called only for an unselected row, so the bean is never added twice. In single-select
         * mode the selected list is cleared and every other flag reset, leaving just the tapped
         * row; in multi-select mode the tapped row is added and others keep their state.
         * notifyDataSetChanged redraws every checkbox.
         */
        private void updateList(int position) {
            if (position >= mList.size()) {
                return;
            }
            for (int i = 0; i < mList.size(); i++) {
                AccountBean accountBean = mList.get(i);
                if (i == position) {
                    accountBean.setSelected(true);
                    if (!isMultpleSelect) {
                        mAccountSelectedList.clear();
                    }
                    mAccountSelectedList.add(accountBean);
                } else if(!isMultpleSelect){
                    accountBean.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public void setData(List<AccountBean> data) {
            mList = data;
            notifyDataSetChanged();
        }
    }


    /**
     * Separate receiver for the account-list request, so its ctrl structs go to
     * HANDLE_CTRL_DATA_ACCOUNTS instead of the page's own HANDLE_CTRL_DATA path.
     */
    public class RequestAccountListInfo implements DataReceiver{

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrl = (StuffCtrlStruct) stuffBaseStruct;
                Message message = Message.obtain();
                message.obj = ctrl;
                message.what = HANDLE_CTRL_DATA_ACCOUNTS;
                mDataHandler.handleMessage(message);
            }
        }

        @Override
        public void request() {
            // Sends an empty body under this receiver's own registry id, not the page's.
            MiddlewareProxy.request(3233, 21661, InstanceRegistry.getInstanceIdQuietly(this), "");

        }


    }
    private void updateAccountOpenStatus() {
        // Each call makes a new receiver and keeps it in the field so onRemove can release it.
        mRequestAccountListInfo = new RequestAccountListInfo();
        mRequestAccountListInfo.request();

    }
    private void handleTableData(StuffTableStruct tableStruct) {
    }

    private void handleCtrlData(StuffCtrlStruct ctrl) {
    }

    private void handleTextData(StuffTextStruct text) {
        // A null struct shows nothing; otherwise caption and content are shown as given.
        if (text == null) {
            return;
        }
        final String caption = text.getCaption();
        final String content = text.getContent();
        showAlertDialog(caption, content);
    }

    private void showAlertDialog(final String title, final String content) {
        // Posted to the view's queue so the dialog is built on the UI thread whatever thread
        // delivered the text.
        post(new Runnable() {
            @Override
            public void run() {
                HexinDialog hexinDialog = DialogFactory.createSingleButtonDialog(getContext(), title, content, getContext().getResources().getString(R.string.label_ok_key));
                final Dialog dialog = hexinDialog;
                // Touching outside does not close the dialog, leaving the OK button, whose handler
                // refreshes the account list, as the way out the code provides.
                hexinDialog.setCanceledOnTouchOutside(false);
                Button button = hexinDialog.findViewById(R.id.ok_btn);
                button.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The refresh is requested before dismissing, so the account rows update
                        // after the message is acknowledged.
                        updateAccountOpenStatus();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                hexinDialog.show();
            }
        });
    }


    /**
     * Routes each message by its what code to the matching handler; the instanceof checks drop
     * messages whose obj is null or of the wrong type.
     */
    public class DataHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_TABLE_DATA:
                    if (msg.obj instanceof StuffTableStruct) {
                        StuffTableStruct tableStruct = (StuffTableStruct) msg.obj;
                        handleTableData(tableStruct);
                    }
                    break;
                case HANDLE_CTRL_DATA:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        StuffCtrlStruct ctrl = (StuffCtrlStruct) msg.obj;
                        handleCtrlData(ctrl);
                    }
                    break;
                case HANDLE_TEXT_DATA:
                    if (msg.obj instanceof StuffTextStruct) {
                        StuffTextStruct text = (StuffTextStruct) msg.obj;
                        handleTextData(text);
                    }
                    break;
                case HANDLE_CTRL_DATA_ACCOUNTS:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) msg.obj;
                        if (ctrlStruct == null) {
                            return;
                        }
                        // Reads the account string from control 36011, which is the same key as
                        // the table ext data. The posted refresh parses it on the UI thread;
                        // parseAccounts rebuilds mAccountBeanList in place, and the adapter still
                        // holds that list.
                        String accounts = ctrlStruct.getCtrlContent(36011);
                        mPendingAccounts = accounts;
                        UiThreadHelper.post(mRunnabler);
                    }
                    break;
                default:
                    break;
            }
        }


    }

}
