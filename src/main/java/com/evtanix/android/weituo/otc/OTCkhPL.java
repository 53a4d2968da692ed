/*
 * Shows a list of fund companies that a server table response fills in, and on pages whose
 * pageType is WKH it lets the user tick rows and submit the ticked company codes as one request.
 * request() checks the login state and queues a query carrying pageType. receive() turns a table
 * reply into dataValues and a zeroed dataSelect on the UI thread, and turns a text reply into a
 * dialog whose OK button may reset the ticks and query again. The adapter renders the rows, and
 * the row check boxes write dataSelect, which drives the open button and the select-all label. The
 * two-argument constructor must set pageType before onFinishInflate runs init(), because init()
 * branches on it.
 */
package com.evtanix.android.weituo.otc;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.AppContext;
import unnamed.ToastUtil;

/**
 * 场外基金开户
 */
public class OTCkhPL extends LinearLayout implements Component, DataReceiver, View.OnClickListener,
        AdapterView.OnItemClickListener {

    public ListView mOTCKHList = null;

    public Button mKHBtn = null;

    public LayoutInflater inflater;

    /**
     * Created only in init() and only for WKH or YKH pages, so it stays null for any other
     * pageType.
     */
    public OTCKHAdapter mOTCKHAdapter;

    public static final int FRAME_ID = 3648;

    /**
     * Page id for the list query, sent from request() and again after a qualifying text reply.
     */
    public final int OTC_KH_CX_PAGE_ID = 22255;

    /**
     * Page id for submitting the ticked companies, used only by khOption().
     */
    public final int OTC_KH_PAGE_ID = 22256;

    /**
     * The chosen company codes are appended after this prefix, joined by "|".
     */
    public static final String REQUEST_1 = "ctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";
    /**
     * pageType is appended after this prefix, so it selects which list the server returns.
     */
    public static final String CODEREQUEST_1 = "ctrlcount=1\nctrlid_0=36733\nctrlvalue_0=";

    /**
     * One row per company: column 0 is shown and sent as the company code, and column 1 is shown
     * as the name.
     */
    public String[][] dataValues;

    /**
     * Reset to -1 for each header column on every table reply.
     */
    public int columnColors[];

    public Button mBtnSelect = null;

    public static final String TAG = "OTCkhPL";

    /**
     * Read from the styled attribute at index 0, with WKH as the default. It picks the row layout,
     * whether check boxes and buttons exist, and which request text is sent.
     */
    public int pageType;

    public String title = null;

    public String content = null;

    /**
     * True means the select button currently offers "select all"; it flips to false once every row
     * is ticked.
     */
    public boolean isAllSelected = true;

    public static final int WKH = 1; // 未开户

    /**
     * One 0/1 flag per row of dataValues. It is allocated only on WKH pages and only when a table
     * reply arrives, so it is null before that.
     */
    public int[] dataSelect;

    public static final int YKH = 2; // 已开户

    public OTCkhPL(Context context) {
        super(context);
    }

    public OTCkhPL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OTCkhPL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Registers this view on every call and returns the id the registry gives; a full registry
     * yields -1.
     */
    public int getInstanceId() {
        int i = -1;

        try {
            int j = InstanceRegistry.register(this);
            i = j;
        } catch (QueueFullException e) {
            e.printStackTrace();

        }
        return i;
    }

    @Override
    public int OnNotifyProcess(String value) {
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
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onFinishInflate() {
        // init() must run before initTheme(), which styles mOTCKHList and the buttons that init()
        // looks up.
        super.onFinishInflate();
        init();
        initTheme();
    }

    private void init(Context context, AttributeSet attrs) {
        // Only the two-argument constructor, the one Android uses for XML inflation, calls this
        // method.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OTCkhPL);
        pageType = ta.getInt(0, WKH);
        ta.recycle();
    }

    public static class ViewHolder {
        public TextView tvCompanyCode;

        public TextView tvCompanyName;

        public CheckBox checkBox;
    }

    private void init() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        // The item click listener is set here for every page type; onItemClick itself ignores
        // clicks unless the page is WKH.
        mOTCKHList = (ListView) findViewById(R.id.lv_wkhlist);
        mOTCKHList.setOnItemClickListener(this);

        if (pageType == WKH) {
            mKHBtn = (Button) findViewById(R.id.khbtn);
            mKHBtn.setOnClickListener(OTCkhPL.this);
            // Stays disabled until checkEnable() finds at least one ticked row.
            mKHBtn.setEnabled(false);
            mBtnSelect = (Button) findViewById(R.id.btn_select);
            mBtnSelect.setOnClickListener(OTCkhPL.this);
            mBtnSelect.setVisibility(View.VISIBLE);
            mOTCKHAdapter = new OTCKHAdapter();
            mOTCKHList.setAdapter(mOTCKHAdapter);
            mOTCKHList.setOnItemClickListener(OTCkhPL.this);
        } else if (pageType == YKH) {
            // YKH pages get no buttons, so mKHBtn and mBtnSelect stay null and later uses of them
            // are guarded or limited to WKH.
            mOTCKHAdapter = new OTCKHAdapter();
            mOTCKHList.setAdapter(mOTCKHAdapter);
        }
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // Null checks are needed because the buttons exist only on WKH pages.
        if (mBtnSelect != null) {
            mBtnSelect.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        }
        if (mKHBtn != null) {
            mKHBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg2));
        }
        mOTCKHList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        mOTCKHList.setDividerHeight(1);
        int txtColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        // These are header TextViews in this layout, not the row views that the adapter styles.
        TextView tvCompanyCode = (TextView) findViewById(R.id.product_company_code);
        tvCompanyCode.setTextColor(txtColor);
        TextView tvCompanyName = (TextView) findViewById(R.id.product_company_name);
        tvCompanyName.setTextColor(txtColor);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (pageType == WKH) {
            // Toggling fires the listener set in getView, which updates dataSelect and the button
            // states.
            CheckBox cb = (CheckBox) view.findViewById(R.id.select);
            cb.toggle();
        }
    }

    /*
     * 判断是否已经将所有基金公司都选中了，如果选中了，则将"全选"按钮文案改为"全不选"，反之还原。
     */
    private void checkIsSelectAll() {
        // Example: with 3 rows all ticked and isAllSelected true, the label becomes the cancel
        // text and the flag turns false. Unticking one row gives 2 != 3 with the flag false, so
        // the label reverts. The label only changes when it disagrees with the count.
        int totalSelectItems = 0;
        for (int i = 0; i < dataSelect.length; i++) {
            if (dataSelect[i] == 1) {
                totalSelectItems++;
            }
        }
        if (totalSelectItems == dataSelect.length && isAllSelected) {
            mBtnSelect.setText(R.string.otc_button_cancle);
            isAllSelected = false;
        } else if (totalSelectItems != dataSelect.length && !isAllSelected) {
            mBtnSelect.setText(R.string.otc_button_select);
            isAllSelected = true;
        }
    }

    /*
     * 请求已经选中基金公司的基金账号。
     */
    private void khOption() {

        // A selection of zero sends nothing.
        int selectItems = getSelectedCount();
        if (selectItems > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(REQUEST_1);
            for (int i = 0; i < dataSelect.length; i++) {
                if (dataSelect[i] == 1) {
                    sb.append(dataValues[i][0]);
                    sb.append("|");
                }
            }
            // Strips the trailing "|". It is always there because at least one code was appended;
            // for codes "001" and "005" the value becomes "001|005".
            sb.deleteCharAt(sb.length() - 1);
            // Only WKH pages submit, even though the text is built for any page type.
            if (pageType == WKH) {
                MiddlewareProxy.request(FRAME_ID, OTC_KH_PAGE_ID, getInstanceId(), sb.toString());
            }
        }

    }

    /*
     * 得到已选中的基金公司的数量
     */
    public int getSelectedCount() {
        // Expects dataSelect to be allocated, which happens only after a table reply on a WKH
        // page.
        int selectItems = 0;
        for (int i = 0; i < dataSelect.length; i++) {
            if (dataSelect[i] == 1) {
                selectItems++;
            }
        }
        return selectItems;
    }

    private String getKHRequestText(int type) {
        // For a WKH page this yields CODEREQUEST_1 followed by "1".
        return CODEREQUEST_1 + type;
    }

    @Override
    public void onClick(View v) {
        // The open button is matched by reference and the select button by id. A tap with nothing
        // ticked does nothing.
        if (v == mKHBtn) {
            if (getSelectedCount() > 0)
                showNoticeDialog();
        } else if (v.getId() == R.id.btn_select) {
            // Sets every flag, updates the label and flips isAllSelected, then redraws the rows so
            // the check boxes follow dataSelect.
            if (isAllSelected) {
                setAllSelected(1);
                mBtnSelect.setText(R.string.otc_button_cancle);
                isAllSelected = false;
            } else {
                setAllSelected(0);
                mBtnSelect.setText(R.string.otc_button_select);
                isAllSelected = true;
            }
            mOTCKHAdapter.upDataUi();
            // Re-enables or disables the open button to match the new flags.
            checkEnable();
        }
    }

    /**
     * Reads dataValues, dataSelect and pageType from the outer view, so it must be notified
     * whenever receive() replaces them.
     */
    public class OTCKHAdapter extends BaseAdapter {

        /**
         * Resolved once when the adapter is created, so a theme change afterwards is not reflected
         * in the rows.
         */
        public int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        @Override
        public int getCount() {
            if (dataValues == null) {
                return 0;
            }
            return dataValues.length;
        }

        @Override
        public Object getItem(int position) {
            if (dataValues == null) {
                return null;
            }
            return dataValues[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // WKH rows inflate a layout with a check box; other pages inflate one without it,
            // leaving holder.checkBox null, so every check box use is guarded by pageType == WKH.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                if (pageType == WKH) {
                    convertView = inflater.inflate(R.layout.view_list_kfsjj_wkh, null);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.select);
                } else {
                    convertView = inflater.inflate(R.layout.view_list_kfsjj_ykh, null);
                }
                holder.tvCompanyCode = (TextView) convertView.findViewById(R.id.tv_jjgsdm);
                holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_jjgsmc);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            if (dataValues != null) {
                if (pageType == WKH) {
                    // The listener is replaced on every bind so that a recycled row writes to its
                    // current position rather than the one it showed before.
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
                            if (checked) {
                                dataSelect[position] = 1;
                            } else {
                                dataSelect[position] = 0;
                            }
                            checkEnable();
                            checkIsSelectAll();
                        }
                    });
                }
                if (pageType == WKH) {
                    // This runs after the listener is attached, so a state change fires it with
                    // the value already in dataSelect. It rewrites the same flag and refreshes the
                    // buttons, without changing the selection.
                    if (dataSelect[position] == 0) {
                        holder.checkBox.setChecked(false);
                    } else {
                        holder.checkBox.setChecked(true);
                    }
                }
                holder.tvCompanyCode.setText(dataValues[position][0]);
                holder.tvCompanyCode.setTextColor(textDarkColor);
                holder.tvCompanyName.setText(dataValues[position][1]);
                holder.tvCompanyName.setTextColor(textDarkColor);
            }
            return convertView;
        }

        public void upDataUi() {
            // A named wrapper so the outer view can request a redraw after changing dataSelect.
            notifyDataSetChanged();
        }
    }

    private void setEnable(Boolean e) {
        if (mKHBtn != null) {
            mKHBtn.setEnabled(e);
        }
    }

    /*
     * 根据基金公司选中的状态，设置“开户”按钮的状态
     */
    private void checkEnable() {
        /* 判断所选户的基金公司的数量 */
        boolean hasSelect = false;
        // A null dataSelect, as before the first table or on non-WKH pages, leaves the open button
        // disabled.
        if (dataSelect != null) {
            for (int i = 0; i < dataSelect.length; i++) {
                if (dataSelect[i] == 1) {
                    hasSelect = true;
                    break;
                }
            }
        }
        /* 设置“开户”按钮的状态 */
        setEnable(hasSelect);

    }

    /*
     * 设置是否将所有基金公司选中的状态。
     */
    private void setAllSelected(int status) {
        // status is written as-is: 1 ticks every row and 0 clears them. A null or empty array is
        // left alone.
        if (dataSelect != null && dataSelect.length > 0)
            for (int i = 0; i < dataSelect.length; i++) {
                dataSelect[i] = status;
            }
    }

    @Override
    public void receive(final StuffBaseStruct struct) {
        if (struct != null) {
            // Table replies carry the company list; text replies carry a message to show in a
            // dialog.
            if (struct instanceof StuffTableStruct) {
                StuffTableStruct stuffTableStruct = (StuffTableStruct) struct;

                int rowCount = stuffTableStruct.getRow();
                int[] idTable = stuffTableStruct.getTableHeadId();
                // Without header ids the reply is ignored and the current list stays unchanged.
                if (idTable == null) {
                    return;
                }
                columnColors = new int[idTable.length];
                for (int i = 0; i < idTable.length; i++) {
                    columnColors[i] = -1;
                }
                int column = idTable.length;
                // Rows are sized from getRow() and columns from the header ids. Empty strings are
                // skipped and stay null; a table with no rows shows the message below.
                final String[][] values = new String[rowCount][column];
                // Each column is fetched by its header id; a column with no data stays null in
                // every row.
                for (int i = 0; i < column; i++) {
                    int id = idTable[i];
                    String[] valueList = stuffTableStruct.getData(id);
                    if (valueList != null) {
                        for (int j = 0; j < rowCount; j++) {
                            // Reads rowCount entries, so each column list must be at least that
                            // long.
                            if (!"".equals(valueList[j])) {
                                values[j][i] = "--";
                                values[j][i] = valueList[j];
                            }
                        }
                    }
                }
                // An empty table still falls through to the update below, which clears the list
                // after the toast.
                if (values.length == 0) {
                    post(new Runnable() {
                        public void run() {
                            Toast.makeText(getContext(), "没有查询到符合条件的公司", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // dataValues and dataSelect are swapped inside the posted runnable so the adapter
                // sees them change together on the UI thread. The new dataSelect starts all zeros,
                // so no row is ticked.
                post(new Runnable() {
                    public void run() {
                        dataValues = values;
                        if (pageType == WKH) {
                            dataSelect = new int[values.length];
                        }
                        if (mOTCKHAdapter != null) {
                            mOTCKHAdapter.notifyDataSetChanged();
                        }
                        UpdataListView();
                    }
                });
            } else if (struct instanceof StuffTextStruct) {
                final StuffTextStruct text = (StuffTextStruct) struct;
                // The id is captured now because the OK handler runs later, when the user
                // dismisses the dialog.
                final int id = text.getId();
                // Stored in fields that the posted runnable reads when it builds the dialog.
                title = text.getCaption();
                content = text.getContent();
                post(new Runnable() {
                    public void run() {
                        final String okText = getResources().getString(R.string.button_ok);
                        HexinDialog openAccountSuccessDialog = DialogFactory.createSimpleDialog(getContext(), title, content, okText);
                        final Dialog dialog = openAccountSuccessDialog;
                        Button okBtn = (Button) openAccountSuccessDialog.findViewById(R.id.ok_btn);
                        okBtn.setOnClickListener(new OnClickListener() {
                            public void onClick(View view) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    int page = id;
                                    // Only reply ids of 3059 or above clear the ticks, reset the
                                    // label and send the list query again, refreshing the list
                                    // after a submission. Lower ids just close the dialog.
                                    if (page >= 3059) {
                                        setAllSelected(0);
                                        mOTCKHAdapter.upDataUi();
                                        checkEnable();
                                        mBtnSelect.setText(R.string.otc_button_select);
                                        MiddlewareProxy.request(FRAME_ID, OTC_KH_CX_PAGE_ID, getInstanceId(),
                                                getKHRequestText(pageType));
                                    }
                                }
                            }
                        });
                        openAccountSuccessDialog.show();
                    }
                });
            }
        }
    }

    @Override
    public void request() {

        // A logged-out user gets a toast and a jump to the login frame, and no query is queued.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else
            MiddlewareProxy.addRequestToBuffer(FRAME_ID, OTC_KH_CX_PAGE_ID, getInstanceId(), getKHRequestText(pageType));
    }

    private void UpdataListView() {
        post(new Runnable() {
            public void run() {
                // Posted again, so this runs after the data swap in receive() that posted it.
                if (mOTCKHAdapter != null) {
                    mOTCKHAdapter.notifyDataSetChanged();
                    if (pageType == WKH) {
                        // checkEnable() runs last after every flag is cleared, so the open button
                        // ends up disabled whatever this line set.
                        setEnable(dataValues.length > 0);
                        setAllSelected(0);
                        checkEnable();
                    }
                }
            }
        });

    }

    private void showNoticeDialog() {
        String title = getResources().getString(R.string.tip_str);
        // The current ticked count is shown in the message, for example [2] for two rows.
        String message = "您确定要开户已选的[" + getSelectedCount() + "]笔吗？";
        String cancleText = getResources().getString(R.string.button_cancel);
        String okText = getResources().getString(R.string.button_ok);
        HexinDialog weituoLoginDialog = DialogFactory.createMessageDialog(getContext(), title, message, cancleText, okText);
        final Dialog dialog = weituoLoginDialog;
        ((Button) weituoLoginDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    // Cancel only closes the dialog; the selection is kept.
                    dialog.dismiss();

                }
            }
        });
        ((Button) weituoLoginDialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {

                    dialog.dismiss();
                    // The dialog is dismissed before khOption() builds and sends the request from
                    // the current flags.
                    khOption();

                }
            }
        });
        weituoLoginDialog.show();

    }

    private void gotoWeituoLoginFirst() {
        // The toast is posted so it shows on the UI thread wherever this method was called from.
        post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                        4000, 1).show();

            }
        });
        // Builds a frame jump action that MiddlewareProxy executes, with setRuningInUIThread set
        // to false on it first.
        EQGotoFrameAction gotoWeituoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoWeituoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoWeituoFrameAction);
    }
}
