/*
 * Builds a form screen that loads funds and plan kinds from the middleware, lets the user pick a
 * fund, payment mode, plan kind, amount and end date, and submits them as one control request.
 * request() starts the flow when logged in. Replies come in through receive(), which hands table
 * data to MyHandler so handleTableData fills jjxxList and then asks for a second table with
 * reqctrl=2026; that table carries the DQDELX extra field and fills dqdezl and dqdezlId. The
 * selection dialogs and their listeners share the index fields that onClick reads when it builds
 * the submit request. init, run from onFinishInflate, must come first because it creates the
 * handler, views and soft keyboard.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * Inflated view that is its own click listener, middleware component and data receiver, so one
 * instance owns both the form state and the replies that fill it.
 */
public class KFSJJxzxy extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, Component, DataReceiver {
    /**
     * Frame and page ids passed with every MiddlewareProxy.request made here.
     */
    public static final int XZXY_FRAME_ID = 2604;

    public static final int XZXY_PAGE_ID = 20459;

    /**
     * The only message code MyHandler acts on; receive() attaches the reply table to it.
     */
    public static final int UPDATE_JJXX_DATA = 1;

    /**
     * The what code of the message gotoWeituoLoginFirst sends to handler.
     */
    public static final int HANDLER_LOGIN_FIRST = 2;

    /**
     * The one flag value for which showDatePickerDialog builds a dialog; any other flag shows
     * nothing.
     */
    public static final int DIALOG_ENDTIME = 2;

    /**
     * The four parts are joined in order by onClick, and each ends in "ctrlvalue_n=" so the value
     * is appended right after it; together they declare ctrlcount=4 and four newline-separated
     * id/value pairs.
     */
    public static final String DQDE_BUTTON_REQUEST_1 = "reqctrl=2027\nctrlcount=4\nctrlid_0=2606\nctrlvalue_0=";

    public static final String DQDE_BUTTON_REQUEST_2 = "\nctrlid_1=2624\nctrlvalue_1=";

    public static final String DQDE_BUTTON_REQUEST_3 = "\nctrlid_2=3620\nctrlvalue_2=";

    public static final String DQDE_BUTTON_REQUEST_4 = "\nctrlid_3=2657\nctrlvalue_3=";

    /**
     * Extra-data key whose presence in a reply table marks it as the plan-kind list rather than
     * the fund list.
     */
    public static final int DQDELX=3113;// 定期定额

    /**
     * One color per table column, reset to white each time handleTableData runs.
     */
    public int[] columnColors;

    public MyHandler handler;

    public Button jjdmTv;

    public Button sffsTv;

    public Button dqdezlTv;

    public Button xinzengTv;

    public Button quxiaoTv;

    public EditText mDateEt;

    public ImageView end_date_iv;

    public TextView jijin_pinzhong;

    public DatePickerDialog.OnDateSetListener mDateSetListener;

    /**
     * End date as year plus two-digit month and day, sent as ctrlvalue_2; showDatePickerDialog
     * parses it back by fixed positions, so it must stay eight digits.
     */
    public String mTimeStr = null;

    /**
     * The same date with dashes, shown in mDateEt.
     */
    public String displayDate = null;

    public EditText syje_et;

    public JJDMButtonOnClick jjdmButtonOnClick;

    public SFFSButtonOnClick sffsButtonOnClick;

    public DQDEZLButtonOnClick dqdezlButtonOnClick;

    /**
     * Fund rows parsed from reply tables; jjdmNameIndex selects the one used on submit.
     */
    public List<FundInfo> jjxxList;

    /**
     * Plan-kind labels, row-aligned with dqdezlId so dtzlNameIndex picks a matching label and id.
     */
    public String[] dqdezl;

    /**
     * Only checked for null, to make sure the reqctrl=2026 request goes out once.
     */
    public List<String> dqdezlList;

    /**
     * Dialog labels of code plus name, built from jjxxList the first time the fund dialog opens
     * and reused after that.
     */
    public String[] jjdm_jjds_list;

    public String[] dqdezlId;

    /**
     * Selected positions, all starting at 0 so the defaults match the first rows shown after
     * loading.
     */
    public int jjdmNameIndex = 0;

    public int sffsNameIndex = 0;

    public int dtzlNameIndex = 0;

    /**
     * Text of the latest text reply, read later by the runnable that shows it.
     */
    public String content;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public KFSJJxzxy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KFSJJxzxy(Context context) {
        super(context);
    }

    /**
     * Registers this view on each call and returns the id; if the registry queue is full the stack
     * trace is printed and -1 is returned.
     */
    private int getInstanceId() {
        int instanceID = -1;
        try {
            instanceID = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceID;
    }

    /**
     * Ignores the notification and always returns 0.
     */
    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    /**
     * Without a login, goes to the login frame instead of asking for the fund table.
     */
    @Override
    public void request() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.request(XZXY_FRAME_ID, XZXY_PAGE_ID, getInstanceId(), null);
        }
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Unregisters so no more replies reach this view, then frees the keyboard that
     * initSoftKeyBoard created.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    /**
     * Finds each view by id and wires this as its click listener; it needs the inflated children,
     * so it runs from onFinishInflate.
     */
    private void init() {
        handler = new MyHandler();

        jjdmTv = (Button) findViewById(R.id.jijin_daima_content_tv);
        jjdmTv.setOnClickListener(this);

        sffsTv = (Button) findViewById(R.id.shoufei_fanshi_content_tv);
        sffsTv.setOnClickListener(this);

        dqdezlTv = (Button) findViewById(R.id.dingqidinge_zhonglei_content_tv);
        dqdezlTv.setOnClickListener(this);

        xinzengTv = (Button) findViewById(R.id.btn_xinzeng_tv);
        xinzengTv.setOnClickListener(this);

        quxiaoTv = (Button) findViewById(R.id.btn_quxiao_tv);
        quxiaoTv.setOnClickListener(this);

        // The listeners write the chosen position back into the shared index fields.
        jjdmButtonOnClick = new JJDMButtonOnClick(1);
        sffsButtonOnClick = new SFFSButtonOnClick(1);
        dqdezlButtonOnClick = new DQDEZLButtonOnClick(1);

        mDateEt = (EditText) findViewById(R.id.end_date_et);
        mDateEt.setOnClickListener(this);
        end_date_iv = (ImageView) findViewById(R.id.end_date_iv);
        end_date_iv.setOnClickListener(this);

        jijin_pinzhong = (TextView) this
                .findViewById(R.id.chaxun_jijin_pinzhong_title_tv);
        // Makes the title a tappable link; LinkMovementMethod is what lets the link respond to
        // taps.
        jijin_pinzhong.setText(Html
                .fromHtml("<a href=\"http://www.broker.example/news/NewsContent.jsp?docId=1908118\"" + "<u>查询我司现有定投功能基金</u></a>"));
        jijin_pinzhong.setMovementMethod(LinkMovementMethod.getInstance());

        syje_et = (EditText) findViewById(R.id.xieyi_jine_content_et);

        // DatePicker months are zero-based; both format helpers add one.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                mTimeStr = parseDateToString(year, month, day);
                displayDate = parseToDisplayDateString(year, month, day);
                mDateEt.setText(displayDate);
            }
        };

        initSoftKeyBoard();
    }

    /**
     * Ties the amount field syje_et to the custom soft keyboard.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState state = new HexinCommonSoftKeyboard.EditState(
                syje_et, 2);
        mSoftKeyboard.registerEditState(state);
    }

    /**
     * Left-pads to two digits: pad(7) gives "07", while pad(12) stays "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Month index 0 and day 5 give the four-digit year followed by "0105".
     */
    private String parseDateToString(int year, int month, int day) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(year).append(pad(month + 1)).append(pad(day));
        return buffer.toString();
    }

    /**
     * Same fields with dashes, so month index 0 and day 5 give the year followed by "-01-05".
     */
    private String parseToDisplayDateString(int year, int month, int day) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(year).append("-").append(pad(month + 1)).append("-")
                .append(pad(day));
        return buffer.toString();
    }

    /**
     * Opens on today's date unless an end date has already been chosen.
     */
    private void showDatePickerDialog(int flag) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        DatePickerDialog picker = null;
        if (flag == DIALOG_ENDTIME) {
            if (mTimeStr != null) {
                // Reverses parseDateToString: characters 0-4 give the year, 4-6 the month (made
                // zero-based again), 6-8 the day.
                year = Integer.parseInt(mTimeStr.substring(0, 4));
                month = Integer.parseInt(mTimeStr.substring(4, 6)) - 1;
                day = Integer.parseInt(mTimeStr.substring(6, 8));
            }
            picker = new DatePickerDialog(getContext(), mDateSetListener, year,
                    month, day);
        }

        if (picker != null) {
            picker.show();
        }
    }

    @Override
    public void onBackground() {
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    /**
     * The date field and its icon share one case, so either opens the picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.jijin_daima_content_tv:
            showjjdmNameDialog();
            break;
        case R.id.shoufei_fanshi_content_tv:
            showsffsNameDialog();
            break;
        case R.id.dingqidinge_zhonglei_content_tv:
            showdqdezlNameDialog();
            break;
        case R.id.end_date_et:
        case R.id.end_date_iv:
            showDatePickerDialog(DIALOG_ENDTIME);
            break;
        case R.id.btn_xinzeng_tv:
            // An empty amount only shows a toast; duration 0 is Toast.LENGTH_SHORT.
            if (syje_et.getText().length() > 0) {
                if (jjxxList != null && jjxxList.get(jjdmNameIndex) != null) {
                    StringBuffer buffer = new StringBuffer();
                    // Order gives fund code as value 0, the amount text as typed as value 1,
                    // mTimeStr as value 2 and the chosen plan-kind id as value 3.
                    buffer.append(DQDE_BUTTON_REQUEST_1
                            + jjxxList.get(jjdmNameIndex).getCode());
                    buffer.append(DQDE_BUTTON_REQUEST_2 + syje_et.getText());
                    buffer.append(DQDE_BUTTON_REQUEST_3 + mTimeStr);
                    buffer.append(DQDE_BUTTON_REQUEST_4
                            + dqdezlId[dtzlNameIndex]);
                    MiddlewareProxy.request(XZXY_FRAME_ID, XZXY_PAGE_ID,
                            getInstanceId(), buffer.toString());
                } else {
                    Toast.makeText(getContext(), "输入参数不正确",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (syje_et.getText().length() == 0) {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.kfsjj_text_xyje),0).show();
            }
            break;
        case R.id.btn_quxiao_tv:
            // Cancel leaves the screen by running a back action through the middleware.
            EQBackAction quxiaoAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(quxiaoAction);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        // init runs before super.onFinishInflate, once the child views already exist.
        init();
        super.onFinishInflate();
    }

    /**
     * Copies each column into datas in header order, writing "--" for empty cells. Then the DQDELX
     * extra field decides whether the rows are plan kinds or funds.
     */
    private void handleTableData(StuffTableStruct tableStruct) {
        int rowSize = tableStruct.getRow();
        int[] keyIds = tableStruct.getTableHeadId();
        if (keyIds == null) {
            return;
        }

        int colcount = keyIds.length;
        int[][] dataColor = new int[rowSize][colcount];
        String[][] datas = new String[rowSize][colcount];
        // 将列的颜色设置成白色
        columnColors = new int[keyIds.length];
        for (int index = 0; index < keyIds.length; index++) {
            columnColors[index] = Color.WHITE;
        }
        for (int i = 0; i < colcount; i++) {
            if (i >= colcount)
                break;
            int keyId = keyIds[i];
            // A header id of 5 is read from the table under id 4.
            if (keyId == 5) {
                keyId = 4;
            }
            String[] strdata = tableStruct.getData(keyId);
            int[] col = tableStruct.getDataColor(keyId);
            // Columns missing data or colors are skipped, so their cells in datas stay null.
            if (strdata == null)
                continue;
            if (col == null) {
                continue;
            }
            for (int j = 0; j < rowSize; j++) {
                if (!("".equals(strdata[j]))) {
                    datas[j][i] = strdata[j];
                } else {
                    datas[j][i] = "--";
                }
                dataColor[j][i] = col[j];
            }
        }
        Object obj = tableStruct.getExtData(DQDELX);
        if (obj!=null) {
            // Only the first plan-kind table is kept; once both arrays exist, later ones are
            // ignored.
            if (dqdezl == null&&dqdezlId==null) {
                dqdezl = new String[rowSize];
                dqdezlId=new String[rowSize];
                // Rows are copied only when the extra value is "1"; otherwise both arrays keep
                // null entries.
                if (tableStruct.getExtData(DQDELX).toString().equals("1")) {
                    for (int i = 0; i < rowSize; i++) {
                        for (int j = 0; j < keyIds.length; j++) {
                            // Column 4017 gives the label shown to the user and column 4015 the id
                            // sent as ctrlvalue_3.
                            if (4017 == keyIds[j]) {
                                dqdezl[i] = datas[i][j];
                            }
                            if (4015 == keyIds[j]) {
                                dqdezlId[i]= datas[i][j];
                            }
                        }
                    }
                }
                dqdezlTv.setText(dqdezl[0]);
            }
        } else {
            // Fund rows are appended, with header ids 2623, 2606 and 2632 mapped to name, code and
            // payment mode.
            if (jjxxList == null) {
                jjxxList = new ArrayList<KFSJJxzxy.FundInfo>();
            }
            for (int i = 0; i < rowSize; i++) {
                FundInfo fundInfo = new FundInfo();
                for (int j = 0; j < keyIds.length; j++) {
                    if (2623 == keyIds[j]) {
                        fundInfo.setName(datas[i][j]);
                    } else if (2606 == keyIds[j]) {
                        fundInfo.setCode(datas[i][j]);
                    } else if (2632 == keyIds[j]) {
                        fundInfo.setPaymentMode(datas[i][j]);
                    }
                }
                jjxxList.add(fundInfo);
            }

            // Shows the first fund, matching the initial jjdmNameIndex of 0.
            jjdmTv.setText(jjxxList.get(0).getCode() + "    "  + jjxxList.get(0).getName());
            sffsTv.setText(jjxxList.get(0).getPaymentMode());
            // Creating the list marks the plan-kind request as sent, so later fund tables do not
            // repeat it.
            if (dqdezlList == null) {
                dqdezlList = new ArrayList<String>();
                MiddlewareProxy.request(XZXY_FRAME_ID, XZXY_PAGE_ID, getInstanceId(), "reqctrl=2026");
            }
        }
    }

    /**
     * Table replies go through handler and text replies through post, so both touch views only in
     * queued work rather than inside this call.
     */
    @Override
    public void receive(StuffBaseStruct struct) {
        if (struct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) struct;
            Message msg = Message.obtain();
            msg.what = UPDATE_JJXX_DATA;
            msg.obj = tableStruct;
            handler.sendMessage(msg);
        } else if (struct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) struct;
            content = textStruct.getContent();
            // Captured as final for the dialog listener; after the dialog is dismissed, id 3004
            // also runs a goto-frame action.
            final int stuffId = textStruct.getId();
            post(new Runnable() {
                public void run() {
                    DialogFactory.createSingleButtonDialog(
                            getContext(),
                            getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                            content, "确定", new DialogFactory.DialogClickListener() {
                                public void onClick(View view, Dialog dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (stuffId == 3004) {
                                        EQGotoFrameAction action = new EQGotoFrameAction(
                                                1,
                                                2619);
                                        MiddlewareProxy.executorAction(action);
                                    }
                                }
                            }
                            ).show();
                }
            });

        }
    }

    /**
     * Created in init, so its messages run on the thread that inflated the view.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_JJXX_DATA) {
                Object object = msg.obj;
                if (object instanceof StuffTableStruct) {
                    StuffTableStruct tableStruct = (StuffTableStruct) object;
                    // After each table is parsed, the end date is set back to today; this includes
                    // the plan-kind table.
                    handleTableData(tableStruct);
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DATE);
                    mTimeStr = parseDateToString(year, month, day);
                    displayDate = parseToDisplayDateString(year, month, day);
                    mDateEt.setText(displayDate);
                }
            }
        }
    }

    /**
     * Sends HANDLER_LOGIN_FIRST to handler, then runs the goto-frame action with
     * setRuningInUIThread(false).
     */
    private void gotoWeituoLoginFirst() {
        Message message = Message.obtain();
        message.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(message);
        EQGotoFrameAction action = new EQGotoFrameAction(
                0,
                2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * One fund row; handleTableData fills code, name and paymentMode through the setters.
     */
    public class FundInfo {
        public String code;

        public String extraInfo;

        public String name;

        public String detail;

        public String paymentMode;

        public FundInfo() {
        }

        public FundInfo(String code, String name, String detail,
                String paymentMode) {
            this.code = code;
            this.name = name;
            this.detail = detail;
            this.paymentMode = paymentMode;
        }

        public String getCode() {
            return code;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public String getName() {
            return name;
        }

        public String getDetail() {
            return detail;
        }

        public String getPaymentMode() {
            return paymentMode;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
        }

    }

    /**
     * Warns with a toast when no funds are loaded; otherwise builds and shows the dialog in a
     * posted runnable, preselecting jjdmNameIndex.
     */
    public void showjjdmNameDialog() {
        if (jjxxList == null || jjxxList.size() == 0) {
            Toast.makeText(getContext(), "无基金公司", Toast.LENGTH_SHORT).show();
        } else {
            post(new Runnable() {
                public void run() {
                    if (jjdm_jjds_list == null) {
                        jjdm_jjds_list = new String[jjxxList.size()];
                        for (int i = 0; i < jjxxList.size(); i++) {
                            jjdm_jjds_list[i] = jjxxList.get(i).getCode() + "    " +
                            jjxxList.get(i).getName();
                        }
                    }
                    DialogFactory.createSingleChoiceDialog(getContext(), "请选择基金代码", jjdm_jjds_list,
                            "取消", jjdmNameIndex, jjdmButtonOnClick)
                            .show();
                }
            });
        }
    }

    /**
     * Offers a single entry: the payment mode of the fund currently chosen.
     */
    public void showsffsNameDialog() {
        if (jjxxList == null || jjxxList.size() == 0) {
            Toast.makeText(getContext(), "无收费方式", Toast.LENGTH_SHORT).show();
        } else {
            post(new Runnable() {
                public void run() {
                    DialogFactory.createSingleChoiceDialog(getContext(), "请选择收费方式",
                            new String[] { jjxxList.get(jjdmNameIndex).getPaymentMode() }, "取消", sffsNameIndex,
                            sffsButtonOnClick).show();
                }
            });
        }
    }

    /**
     * Lists dqdezl with dtzlNameIndex preselected; the guard checks the fund list, not dqdezl.
     */
    public void showdqdezlNameDialog() {
        if (jjxxList == null || jjxxList.size() == 0) {
            Toast.makeText(getContext(), "无定额种类", Toast.LENGTH_SHORT).show();
        } else {
            post(new Runnable() {
                public void run() {
                    DialogFactory.createSingleChoiceDialog(getContext(), "请选择定期定额种类", dqdezl,
                            "取消", dtzlNameIndex, dqdezlButtonOnClick).show();
                }
            });
        }
    }

    /**
     * A which of zero or more is a list position; negative values are dialog button codes, and
     * BUTTON2 shows a toast.
     */
    public class JJDMButtonOnClick implements DialogInterface.OnClickListener {
        public int index = 0;

        public JJDMButtonOnClick(int index) {
            this.index = index;
        }

        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;
                jjdmNameIndex = index;
                // The label comes from jjdm_jjds_list, which the dialog built before it could be
                // clicked.
                jjdmTv.setText(jjdm_jjds_list[jjdmNameIndex]);
            } else if (which == Dialog.BUTTON1) {
                // do nothing
            } else if (which == Dialog.BUTTON2) {
                Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    public class SFFSButtonOnClick implements DialogInterface.OnClickListener {
        public int index = 0;

        public SFFSButtonOnClick(int index) {
            this.index = index;
        }

        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;
                // Only records the position; sffsTv keeps its text.
                sffsNameIndex = index;
            } else if (which == Dialog.BUTTON1) {
                // do nothing
            } else if (which == Dialog.BUTTON2) {
                Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    public class DQDEZLButtonOnClick implements DialogInterface.OnClickListener {
        public int index = 0;

        public DQDEZLButtonOnClick(int index) {
            this.index = index;
        }

        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;
                dtzlNameIndex = index;
                // Shows the label at the picked position; dqdezlId at the same position is what
                // submit sends.
                dqdezlTv.setText(dqdezl[which]);
            } else if (which == Dialog.BUTTON1) {
                // do nothing
            } else if (which == Dialog.BUTTON2) {
                Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG)
                        .show();
            }
        }

    }

}
