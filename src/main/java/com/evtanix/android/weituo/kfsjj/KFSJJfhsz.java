/*
 * Drives a screen for changing the dividend method of held funds. request() checks the login state
 * and either shows a login prompt and jumps to frame 2602, or queues a query under an instance id
 * from InstanceRegistry. Replies arrive in receive(), which passes table and control data to
 * MyHandler so that handleTableData and handleCtrlData update the views on the handler's thread,
 * while text replies open dialogs through post(). The user picks a fund from a single-choice
 * dialog or a KFSJJList row, and a dividend option from a second dialog; defaultFund, fundIndex
 * and defaultFenHongFangShi hold these choices until the confirm button turns them into a
 * newline-separated key=value request. The static FRAME_ID, set by parseRuntimeParam, switches the
 * title, the request ids and an extra table column when it equals 3663.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * init must run from onFinishInflate before request, receive or parseRuntimeParam, since they use
 * the views and handler it creates; onForeground and onBackground add and remove this view as the
 * list's row listener, so notifySelectColumn only fires in the foreground.
 */
public class KFSJJfhsz extends LinearLayout implements View.OnClickListener, Component, DataReceiver, KFSJJList.RepurchaseListener, View.OnFocusChangeListener, ComponentContainer {

    /**
     * The message codes 1 to 4 are the what values MyHandler switches on.
     */
    public static final int HANDLER_LOGIN_FIRST = 3;
    public static final int CLEAR_DATA = 4;
    /**
     * Static and reassigned by parseRuntimeParam, so a value set for one instance carries over to
     * instances created later; 3663 selects the alternate request ids used throughout.
     */
    public static int FRAME_ID = 2604;
    /**
     * 2027 matches the page id request() sends outside frame 3663; FENGHONG_PAGE_ID is the target
     * of the confirm request and of the per-fund query.
     */
    public static final int CICANG_PAGE_ID = 2027;
    public static final int FENGHONG_PAGE_ID = 2034;
    public static final int UPDATE_TABLE_DATA = 1;
    public static final int UPDATE_CTRL_DATA = 2;
    public Button btnConfirm;
    /**
     * Column ids read from the table reply: handleTableData maps 2607 to the fund name, 2606 to
     * the code, 2616 to the dividend value and 2633 to the current setting, and appends 2631 in
     * frame 3663.
     */
    public int ids[] = {2607, 2606, 2616, 2633};
    public KFSJJList kfsjjList;
    public Button fundNameTv;
    public Button newFenhongTv;
    public TextView fundCodeTV, currectSettingTV, currentSettingTitleTV;

    /**
     * content, title and msgid hold the last text reply and are overwritten by each new one.
     */
    public String content;
    public MyHandler handler;
    /**
     * Filled by getInstanceId, and -1 when the registry queue is full.
     */
    public int instanceid;
    public int msgid;
    public String title;
    /**
     * Function flag read in init; 10000 shows the sffs row and assigns newSffsTv, otherwise
     * newSffsTv stays null.
     */
    public int showSffs;
    public LinearLayout riskLevelLL;
    public TextView riskLevelValue;
    /**
     * Each listener remembers its own type and last picked index.
     */
    public ButtonOnClick fundNamebuttonOnClick;
    public ButtonOnClick fenHongbuttonOnClick;

    public int TableId = 2;
    /**
     * Rebuilt by handleTableData with one FundItem per row in row order, so its indexes line up
     * with fundNameCollection, fundCodeCollection and the fund dialog positions.
     */
    public List<FundItem> tablist = null;
    public String[] fundNameCollection;
    public String[] fundCodeCollection;

    /**
     * Dividend options from control 36693, one per line of the control text.
     */
    public String[] fenhongCollection;
    /**
     * Fund chosen through the dialog or a list row; null before any choice and after CLEAR_DATA,
     * and confirm sends nothing while it is null.
     */
    public FundItem defaultFund;
    /**
     * An index into fenhongCollection rather than the option text; onClick sends this number as
     * the value for control 36693.
     */
    public int defaultFenHongFangShi = 0;
    /**
     * fundIndex and newFenHongindex give the preselected item of the fund and dividend dialogs.
     */
    public int fundIndex = 0;
    public int newFenHongindex = 0;
    public TextView tvTitle = null;

    public Button newSffsTv;
    /**
     * Fragments of the confirm request: onClick places the fund code, name, dividend index and
     * sffs text after the four ctrlvalue_ keys in turn.
     */
    public static final String BUTTONREQUEST_0 = "reqctrl=2026\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
    public static final String BUTTONREQUEST_1 = "\nctrlid_1=36686\nctrlvalue_1=";
    public static final String BUTTONREQUEST_2 = "\nctrlid_2=36693\nctrlvalue_2=";
    public static final String BUTTONREQUEST_3 = "\nctrlid_3=36684\nctrlvalue_3=";

    public KFSJJfhsz(Context context) {
        super(context);
    }

    public KFSJJfhsz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the new id in instanceid as well as returning it, so callers that ignore the return
     * value read it from the field.
     */
    private int getInstanceId() {
        try {
            instanceid = InstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceid = -1;
        }
        return instanceid;
    }

    @Override
    public void onFinishInflate() {
        // init must come before initTheme, which styles the views init looks up and tests the
        // showSffs flag init reads.
        init();
        initTheme();
        super.onFinishInflate();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    private void init() {

        // The no-argument Handler binds to the looper of the thread running init, and all table
        // and control updates are applied there.
        handler = new MyHandler();
        tvTitle = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), getContext().getString(R.string.kfsjj_fhsz_title));
        kfsjjList = (KFSJJList) findViewById(R.id.repurchase_pre_list);
        kfsjjList.setTableStyle(KFSJJList.KFSJJ, TableId);
        fundNameTv = findViewById(R.id.fund_name_content_tv);
        fundNameTv.setOnClickListener(this);
        newFenhongTv = findViewById(R.id.new_fenhong_content_tv);
        newFenhongTv.setOnClickListener(this);
        fundCodeTV = findViewById(R.id.fund_code_value_tv);
        currectSettingTV = findViewById(R.id.current_setting_value_tv);
        currentSettingTitleTV = findViewById(R.id.current_setting_title_tv);
        btnConfirm = findViewById(R.id.bth_confirm);
        btnConfirm.setOnClickListener(this);
        riskLevelLL = findViewById(R.id.risk_level_ll);
        riskLevelValue = findViewById(R.id.risk_level_value);
        // Both dialog listeners start at index 0 and differ only in type.
        fundNamebuttonOnClick = new ButtonOnClick(0, ButtonOnClick.FUNDNAME_ID);
        fenHongbuttonOnClick = new ButtonOnClick(0, ButtonOnClick.FENHONG_ID);

        // The risk row stays as laid out unless this flag is 10000; handleCtrlData also shows it
        // when control 65328 has text.
        int riskLevelDataIsNeedShow = MiddlewareProxy.getFunctionManager().getFunctionValue("fund_is_show_risk_level_data", 0);
        if (riskLevelDataIsNeedShow == 10000) {
            riskLevelLL.setVisibility(VISIBLE);
        }
        showSffs = MiddlewareProxy.getFunctionManager().getFunctionValue("is_show_sffs_in_sfsjjfhsz", 0);
        if (10000 == showSffs) {
            findViewById(R.id.new_sffs_blank).setVisibility(VISIBLE);
            newSffsTv = findViewById(R.id.new_sffs_content_tv);
        }
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        btnConfirm.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int bgColor = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        fundNameTv.setBackgroundResource(bgColor);
        fundNameTv.setTextColor(color);
        newFenhongTv.setBackgroundResource(bgColor);
        newFenhongTv.setTextColor(color);
        // newSffsTv exists only when showSffs is 10000, so both sffs styling steps are guarded by
        // that same test.
        if (10000 == showSffs) {
            newSffsTv.setBackgroundResource(bgColor);
            newSffsTv.setTextColor(color);
        }
        fundCodeTV.setTextColor(color);
        currectSettingTV.setTextColor(color);
        riskLevelValue.setTextColor(color);
        ((TextView) findViewById(R.id.fund_name_title_tv)).setTextColor(color);
        ((TextView) findViewById(R.id.fund_code_title_tv)).setTextColor(color);
        ((TextView) findViewById(R.id.current_setting_title_tv)).setTextColor(color);
        ((TextView) findViewById(R.id.new_fenhong_title_tv)).setTextColor(color);
        if (10000 == showSffs) {
            ((TextView) findViewById(R.id.new_sffs_title_tv)).setTextColor(color);
        }
        ((TextView) findViewById(R.id.risk_level_title)).setTextColor(color);

    }

    @Override
    public void onBackground() {
        // Undoes the listener added in onForeground, so list taps stop reaching
        // notifySelectColumn.
        kfsjjList.removeItemClickStockSelectListner(this);
    }

    @Override
    public void onRemove() {
        // Returns the id taken by getInstanceId to the registry.
        InstanceRegistry.releaseInstanceId(this);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only an Integer value of value type 5 is taken as the frame id; anything else leaves
        // FRAME_ID unchanged.
        if (arg0 != null && arg0.getValueType() == 5 && arg0.getValue() instanceof Integer) {
            FRAME_ID = (Integer) arg0.getValue();
            // The title changes only for 3663 and is not reset for other ids; tvTitle is created
            // in init, so this needs init to have run.
            if (FRAME_ID == 3663) {
                tvTitle.setText(getContext().getString(R.string.otc_fhsz_title));
            }
        }
    }


    @Override
    public void receive(StuffBaseStruct arg0) {
        // Text replies show dialogs directly; table and control replies travel as Message objects
        // so the views are updated on the handler's thread.
        if (arg0 instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) arg0;
            content = stuffTextStruct.getContent();
            title = stuffTextStruct.getCaption();
            msgid = stuffTextStruct.getId();
            // A reply missing content or caption shows no dialog but can still trigger the clear
            // for id 3004 below.
            if (content != null && title != null) {
                // A caption equal to the kfsjj_text_data_title string gets a one-button prompt;
                // any other caption gets a two-button dialog whose OK sends a follow-up request.
                if (getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
                    final int retMsgId = msgid;
                    final String retContent = content;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The task uses the values captured when this reply arrived.
                            showRetMsgDialog(retMsgId, retContent);
                        }
                    });
                } else {
                    showDialog(title, content, getContext());
                }
            }

            // Reply id 3004 resets the fund selection through CLEAR_DATA, after any dialog has
            // been queued.
            if (3004 == stuffTextStruct.getId()) {
                Message msg = Message.obtain();
                msg.what = CLEAR_DATA;
                handler.sendMessage(msg);
            }
        } else if (arg0 instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) arg0;
            Message message = Message.obtain();
            message.what = UPDATE_TABLE_DATA;
            message.obj = struct;
            handler.sendMessage(message);
        } else if (arg0 instanceof StuffCtrlStruct) {
            StuffCtrlStruct struct = (StuffCtrlStruct) arg0;
            Message message = Message.obtain();
            message.what = UPDATE_CTRL_DATA;
            message.obj = struct;
            handler.sendMessage(message);
        }
    }

    @Override
    public void request() {
        // Without login no request is queued; the user is prompted and sent to frame 2602.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            // A fresh id is fetched for each request and read back from instanceid in the call
            // below.
            getInstanceId();
            // Frame 3663 is the OTC variant of this page and uses its own request ids
            int frameid = FRAME_ID == 3663 ? 22258 : 2027;
            MiddlewareProxy.addRequestToBuffer(FRAME_ID, frameid, instanceid, "");
        }

    }

    private void gotoWeituoLoginFirst() {
        // The toast goes through the handler to run on its thread, while the frame jump is
        // executed with its UI-thread flag set to false.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bth_confirm) {
            // Without a chosen fund only a toast appears and nothing is sent.
            if (defaultFund != null) {

                int frameId = FENGHONG_PAGE_ID;
                // Frame 3663 swaps the first fragment for one starting reqctrl=5002 and targets
                // page 22272; the remaining fragments are shared.
                StringBuffer req = new StringBuffer(BUTTONREQUEST_0);
                if (FRAME_ID == 3663) {
                    frameId = 22272;
                    req = new StringBuffer("reqctrl=5002\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=");
                }

                // Example: otcValue F01, name Alpha, dividend index 1 and sffs text S yield
                // ctrlvalue_0=F01, ctrlvalue_1=Alpha, ctrlvalue_2=1 and ctrlvalue_3=S, each on its
                // own line after its ctrlid line; otcValue holds the column-2606 code, filled by
                // setFundCode.
                req.append(defaultFund.otcValue);
                req.append(BUTTONREQUEST_1);
                req.append(defaultFund.fundName);
                req.append(BUTTONREQUEST_2);
                req.append(defaultFenHongFangShi);
                req.append(BUTTONREQUEST_3);
                // Without the sffs view, ctrlvalue_3 is sent empty.
                if (newSffsTv != null) {
                    req.append(newSffsTv.getText().toString());
                }

                // Frame 3663 appends a further id and value pair for control 36829 whose value is
                // getOtcValue(), the column-2631 value.
                if (FRAME_ID == 3663) {
                    req.append("\nctrlid_3=36829\nctrlvalue_3=");
                    req.append(defaultFund.getOtcValue());
                }

                // A new instance id is fetched before each confirm request.
                getInstanceId();
                MiddlewareProxy.request(FRAME_ID, frameId, instanceid, req.toString());
            } else {
                Toast.makeText(getContext(), "请选择基金", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.fund_name_content_tv) {
            showFundNameDialog();
        } else if (id == R.id.new_fenhong_content_tv) {
            showFenHongDialog();
        }
    }

    public void showRetMsgDialog(int msgid, String content) {
        Dialog alterDialog = DialogFactory.createPromptDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content, "确定");
        alterDialog.show();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public class MyHandler extends Handler {
        /**
         * Table, control, login and clear messages are all handled on the handler's looper, in the
         * order they were sent.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    handleTableData((StuffTableStruct) msg.obj);
                    break;
                case UPDATE_CTRL_DATA:
                    handleCtrlData((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                // Clears the shown fund, code, setting and selection, but fenhongCollection,
                // newFenHongindex and defaultFenHongFangShi keep their values.
                case CLEAR_DATA:
                    fundCodeTV.setText("");
                    currectSettingTV.setText("");
                    fundNameTv.setText("请选择基金");
                    newFenhongTv.setText("");
                    fundIndex = 0;
                    defaultFund = null;
                    break;
                default:
                    break;
            }
        }
    }


    private void handleCtrlData(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }

        // Control 36711 is handled before 36693 so that judgeFenHongIndex compares against the
        // setting text just written here.
        String cost = ctrlStruct.getCtrlContent(36711);
        if (cost != null && !"".equals(cost.trim())) {
            String currentFundCostSettings = cost.trim();
            currectSettingTV.setText(currentFundCostSettings);
            currentSettingTitleTV.setVisibility(VISIBLE);
        } else {
            // A blank setting hides the title only when this flag is 10000; otherwise visibility
            // is left as it was, which may still be GONE from an earlier reply.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_need_hide_cursetting_titletv", 0) == 10000) {
                currentSettingTitleTV.setVisibility(GONE);
            }
        }

        String fenHongFangshiCollection = ctrlStruct.getCtrlContent(36693);
        if (fenHongFangshiCollection != null && !"".equals(fenHongFangshiCollection)) {
            // The text is trimmed before splitting on newlines, so leading or trailing blank lines
            // add no empty options.
            fenhongCollection = fenHongFangshiCollection.trim().split("\n");
            // The one index becomes the shown option, the listener's index, the value sent on
            // confirm and the dialog preselection, keeping all four in step.
            int index = judgeFenHongIndex(fenhongCollection);
            newFenhongTv.setText(fenhongCollection[index]);
            fenHongbuttonOnClick.index = index;
            defaultFenHongFangShi = index;
            newFenHongindex = index;
        }

        String fundAllocationSettings = ctrlStruct.getCtrlContent(36684);
        if (fundAllocationSettings != null && !"".equals(fundAllocationSettings)) {
            String fundAllocation = fundAllocationSettings.trim();
            if (newSffsTv != null) {
                newSffsTv.setText(fundAllocation);
            }
        }

        // An empty risk value leaves the row and its text as they were.
        String riskLevelDataCollection = ctrlStruct.getCtrlContent(65328);
        if (!TextUtils.isEmpty(riskLevelDataCollection)) {
            riskLevelLL.setVisibility(VISIBLE);
            riskLevelValue.setText(riskLevelDataCollection.trim());
        }
    }

    // Returns the index of the first dividend option that differs from the current setting
    private int judgeFenHongIndex(String[] fenhongCollection) {
        // Tests the field, which handleCtrlData has just assigned, rather than the parameter.
        // Example: options A and B with setting A return 1, with setting B return 0; an empty
        // setting returns 0 without looping, and a single option equal to the setting also falls
        // through to 0.
        if (this.fenhongCollection == null) {
            return 0;
        }
        String currntInfo = currectSettingTV.getText().toString();

        if (currntInfo != null && !"".equals(currntInfo)) {
            for (int i = 0; i < fenhongCollection.length; i++) {
                if (!currntInfo.equals(fenhongCollection[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void handleTableData(StuffTableStruct struct) {
        // Reads column by column into a rowCount by ids.length grid, then row by row into FundItem
        // objects.
        int rowCount = struct.getRow();
        // In frame 3663, 2631 is appended to ids on this call, so the grid gains a column for it.
        if (FRAME_ID == 3663) {
            ids = Arrays.copyOf(ids, ids.length + 1);
            ids[ids.length - 1] = 2631;
        }
        String table[][] = new String[rowCount][ids.length];
        for (int i = 0; i < ids.length; i++) {

            String[] value = struct.getData(ids[i]);
            // A column missing from the reply is skipped, leaving its cells null in every row.
            if (value == null) {
                continue;
            }
            for (int j = 0; j < rowCount; j++) {
                // Empty cells become "--", which the fund dialog listener checks before showing a
                // setting value.
                if ("".equals(value[j])) {
                    table[j][i] = "--";
                } else {
                    table[j][i] = value[j];
                }
            }
        }

        if (tablist == null) {
            tablist = new ArrayList<FundItem>();
        }

        // These arrays are reallocated whenever the row count differs from the previous table.
        if (fundNameCollection == null || fundNameCollection.length != rowCount) {
            fundNameCollection = new String[rowCount];
        }
        if (fundCodeCollection == null || fundCodeCollection.length != rowCount) {
            fundCodeCollection = new String[rowCount];
        }

        // tablist is emptied and refilled, so items from an older table drop out while defaultFund
        // may still refer to one of them.
        tablist.clear();
        for (int i = 0; i < rowCount; i++) {
            FundItem fundItem = new FundItem();
            for (int j = 0; j < ids.length; j++) {
                if (2607 == ids[j]) {
                    fundItem.setFundName(table[i][j]);
                    fundNameCollection[i] = table[i][j];
                } else if (2606 == ids[j]) {
                    fundItem.setFundCode(table[i][j]);
                    fundCodeCollection[i] = table[i][j];
                } else if (2616 == ids[j]) {
                    fundItem.setFenHongValue(table[i][j]);
                } else if (2633 == ids[j]) {
                    fundItem.setSettingValue(table[i][j]);
                } else if (FRAME_ID == 3663) {
                    if (2631 == ids[j]) {
                        fundItem.setOtcValue(table[i][j]);
                    }
                }
            }
            tablist.add(fundItem);
        }

        // The list model is replaced only when rows exist, so an empty reply keeps old rows on
        // screen while the name and code arrays become empty.
        if (tablist != null && tablist.size() != 0) {
            kfsjjList.setFenHongDataModel(tablist);
        }

        // The fund button keeps the chosen name across refreshes or shows the choose-fund prompt;
        // with zero rows its text is left unchanged.
        if (fundNameCollection != null && fundNameCollection.length != 0) {
            if (defaultFund != null) {
                fundNameTv.setText(defaultFund.fundName);
            } else {
                fundNameTv.setText("请选择基金");
            }
        }
    }

    public void showFundNameDialog() {
        // With no rows a no-holdings toast is shown instead of the dialog.
        if (fundNameCollection == null || fundNameCollection.length == 0) {
            Toast.makeText(getContext(), "无持仓基金", Toast.LENGTH_SHORT).show();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = DialogFactory.createSingleChoiceDialog(getContext(), "请选择基金", fundNameCollection, "取消", fundIndex, fundNamebuttonOnClick);
                dialog.show();
            }
        });

    }

    public void showFenHongDialog() {
        // Nothing happens until a control reply has supplied the options.
        if (fenhongCollection == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = DialogFactory.createSingleChoiceDialog(getContext(), "请选择分红方式", fenhongCollection, "取消", newFenHongindex, fenHongbuttonOnClick);
                dialog.show();
            }
        });
    }

    /**
     * Posts a two-button dialog built from the reply's title and content; OK sends a bodiless
     * request to page 2035, or 22272 in frame 3663, and Cancel only dismisses.
     */
    public void showDialog(String title, String content, Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                String okString = getResources().getString(R.string.button_ok);
                String cancelString = getResources().getString(R.string.button_cancel);

                final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content, cancelString, okString);
                final Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int frameId = 2035;
                        if (FRAME_ID == 3663) {
                            frameId = 22272;
                        }
                        // getInstanceId supplies a fresh id for this request.
                        MiddlewareProxy.request(FRAME_ID, frameId, getInstanceId(), null);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                final Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onActivity() {

    }

    /**
     * One instance per dialog; type decides whether a pick updates the fund (FUNDNAME_ID) or the
     * dividend option (FENHONG_ID).
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        /**
         * Records the last picked position, while the dialogs preselect from fundIndex and
         * newFenHongindex.
         */
        public int index = -1;
        public int type = -1;
        public static final int FUNDNAME_ID = 1;
        public static final int FENHONG_ID = 2;

        public ButtonOnClick(int index, int type) {
            this.index = index;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A non-negative which is a list position; the negative button arrives as the negative
            // constant DialogInterface.BUTTON_NEGATIVE.
            if (which >= 0) {
                index = which;
                if (type == FUNDNAME_ID) {
                    // Without table data the pick is ignored.
                    if (fundCodeCollection == null || tablist == null || tablist.size() == 0) {
                        return;
                    }
                    fundIndex = index;
                    String fundCode = fundCodeCollection[fundIndex];
                    FundItem item = tablist.get(fundIndex);
                    // The pick is applied only when the row's code equals the item's otcValue,
                    // which setFundCode filled from the same column 2606; otherwise fundIndex has
                    // changed but nothing else.
                    if (fundCode != null && item != null && fundCode.equals(item.otcValue)) {

                        fundNameTv.setText(item.fundName);
                        fundCodeTV.setText(fundCode);
                        // A blank or "--" setting leaves the previous setting text on screen.
                        if (!TextUtils.isEmpty(item.getSettingValue()) && !"--".equals(item.getSettingValue())) {
                            currectSettingTV.setText(item.getSettingValue());
                        }
                        defaultFund = item;
                        int frameId = FENGHONG_PAGE_ID;
                        // Example: code F01 gives the lines ctrlcount=1, ctrlid_0=36676 and
                        // ctrlvalue_0=F01; frame 3663 prefixes a reqctrl=5001 line and targets
                        // page 22272.
                        StringBuffer buffer = new StringBuffer("ctrlcount=" + 1 + "\nctrlid_0=36676\nctrlvalue_0=" + fundCode);
                        if (FRAME_ID == 3663) {
                            frameId = 22272;
                            buffer.insert(0, "reqctrl=5001\n");
                        }
                        MiddlewareProxy.request(FRAME_ID, frameId, getInstanceId(), buffer.toString());
                    }

                } else if (type == FENHONG_ID) {
                    // Only the local choice changes; nothing is sent until confirm.
                    defaultFenHongFangShi = index;
                    newFenHongindex = index;
                    newFenhongTv.setText(fenhongCollection[index]);
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
                // On cancel the fund listener's index returns to fundIndex.
                if (type == FUNDNAME_ID) {
                    this.index = fundIndex;
                } else if (type == FENHONG_ID) {
                    this.index = 2;
                }
            }
        }
    }

    @Override
    public int OnNotifyProcess(String message) {

        return 0;
    }

    @Override
    public void requestHelp(StuffBaseStruct stuffStruct) {
    }

    @Override
    public void requestNextPage(int key) {
    }


    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void notifyDialogClick(boolean confirm, int btType) {
    }

    /**
     * Uses tvTitle from init, which parseRuntimeParam may have retitled.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setCenterView(tvTitle);
        return title;
    }

    /**
     * Handles a tapped list row: it sets the selection and views from tablist but, unlike the fund
     * dialog, sends no per-fund request and skips the code check; getFundCode() returns otcValue,
     * the column-2606 value.
     */
    @Override
    public void notifySelectColumn(int Index) {
        fundIndex = Index;
        defaultFund = tablist.get(Index);
        fundCodeTV.setText(defaultFund.getFundCode());
        currectSettingTV.setText(defaultFund.getSettingValue());
        fundNameTv.setText(defaultFund.fundName);
    }

    @Override
    public void onForeground() {
        // Paired with onBackground, which removes this listener again.
        kfsjjList.addItemClickStockSelectListner(this);
    }


    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * Field and accessor names cross over: setFundCode and getFundCode use otcValue, while
     * setOtcValue and getOtcValue use fundCode, so handleTableData stores column 2606 in otcValue
     * and column 2631 in fundCode. The five-argument constructor writes each field under its own
     * name.
     */
    public class FundItem {
        public FundItem(String otcValue, String fundName, String fenHongValue, String settingValue, String fundCode) {
            super();
            this.otcValue = otcValue;
            this.fundName = fundName;
            this.fenHongValue = fenHongValue;
            this.settingValue = settingValue;
            this.fundCode = fundCode;
        }

        public FundItem() {
            super();
        }

        public String otcValue;
        public String fundName;
        public String fenHongValue;
        public String settingValue;
        public String fundCode;

        public String getOtcValue() {
            return fundCode;
        }

        public String getFenHongValue() {
            return fenHongValue;
        }

        public String getSettingValue() {
            return settingValue;
        }

        public String getFundCode() {
            return otcValue;
        }

        public String getFundName() {
            return fundName;
        }

        public void setOtcValue(String otcValue) {
            this.fundCode = otcValue;
        }

        public void setFenHongValue(String fenHongValue) {
            this.fenHongValue = fenHongValue;
        }

        public void setSettingValue(String settingValue) {
            this.settingValue = settingValue;
        }

        public void setFundCode(String fundCode) {
            this.otcValue = fundCode;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

    }
}
