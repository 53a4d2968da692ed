/*
 * Shows and edits one fund's periodic investment agreement inside a trading screen. request()
 * checks the login state, then asks the middleware for the record matching the code taken from
 * parseRuntimeParam. Replies arrive through receive(): tables are forwarded to MyHandler so
 * handleTableData fills the form on the handler's thread, and text replies become prompt dialogs.
 * The form holds the agreement code, amount, debit day, charge method, periodic type and an end
 * date set through a DatePickerDialog, and the modify button packs these into one six-control
 * request. init(), run from onFinishInflate, must finish before any request or click, since it
 * creates the handler, views and keyboard.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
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
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class KFSJJxyxg extends LinearLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        Component, DataReceiver {
    /**
     * Frame and page ids passed with every MiddlewareProxy.request this view sends.
     */
    public static final int XYXG_FRAME_ID = 2604;
    public static final int XYXG_PAGE_ID = 20460;
    /**
     * Dialog id accepted by showDatePickerDialog; any other id opens nothing.
     */
    public static final int DIALOG_ENDTIME = 2;
    /**
     * Query prefix; request() appends runtimeParammCode, so a missing code is sent as the text
     * null.
     */
    public static final String CODEREQUEST = "ctrlcount=1\nctrlid_0=2656\nctrlvalue_0="; // 代码属性请求串
    /**
     * Ext-data key whose presence in a table makes handleTableData build the dqdezl map instead of
     * filling the form.
     */
    public static final int DQDELX = 3113;
    public static final String DQDE_BUTTON_REQUEST_1 = "reqctrl=2027\nctrlcount=6\nctrlid_0=2606\nctrlvalue_0=";
    public static final String DQDE_BUTTON_REQUEST_2 = "\nctrlid_1=2624\nctrlvalue_1=";
    public static final String DQDE_BUTTON_REQUEST_3 = "\nctrlid_2=3620\nctrlvalue_2=";
    public static final String DQDE_BUTTON_REQUEST_4 = "\nctrlid_3=2657\nctrlvalue_3=";
    public static final String DQDE_BUTTON_REQUEST_5 = "\nctrlid_4=3619\nctrlvalue_4=";
    public static final String DQDE_BUTTON_REQUEST_6 = "\nctrlid_5=2656\nctrlvalue_5=";
    /**
     * Sent by gotoWeituoLoginFirst; MyHandler only acts on UPDATE_JJXX_DATA, so this message has
     * no effect there.
     */
    public final static int HANDLER_LOGIN_FIRST = 2;
    public static final int UPDATE_JJXX_DATA = 1;
    public EditText jjdm_et; // 基金代码
    public TextView jijin_pinzhong; // 基金品种
    public EditText xydm_et; // 协议代码
    public EditText xyje_et; // 协议金额
    public EditText kkrq_et; // 扣款日期
    public EditText syje_et; // 剩余金额
    public Button xiugaiTv; // 修改
    public Button quxiaoTv; // 取消
    public Button sffsTv; // 收费方式
    public Button dqdezlTv; // 定期的额种类
    public DQDEZLButtonOnClick dqdezlButtonOnClick; // 定期的额定类
    public MyHandler handler;
    public SFFSButtonOnClick sffsButtonOnClick; // 收费方式
    /**
     * Set by parseRuntimeParam; stays null if the param value was not an EQBasicStockInfo.
     */
    public String runtimeParammCode = null;
    /**
     * Checked by both selection dialogs, which show a toast instead when it is null or empty;
     * showsffsNameDialog reads the entry at jjdmNameIndex.
     */
    public List<FundInfo> jjxxList; // 基金信息列表
    public int[] columnColors;
    /**
     * jjdmNameIndex picks the jjxxList entry offered as the charge method; sffsNameIndex is the
     * checked item in both choice dialogs and is updated by SFFSButtonOnClick.
     */
    public int jjdmNameIndex = 0;
    public int sffsNameIndex = 0;
    /**
     * jjdm and jjgs come from a one-row table; jjdm is sent as the first control of the modify
     * request.
     */
    public String jjdm = null;
    public String jjgs = null;
    /**
     * Maps a type label such as 每月 to the code sent in the modify request; built once by
     * handleTableData.
     */
    public HashMap<String, String> dqdezl;
    public ImageView end_date_iv;
    public EditText mDateEt;// 结束日期的输入框
    public String mTimeStr = null;// 设置的日期，不做显示用
    public String displayDate = null;// 设置的日期，纯粹用来显示用的
    public DatePickerDialog.OnDateSetListener mDateSetListener;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Text of the last StuffTextStruct reply, read by the posted prompt dialog.
     */
    public String content;

    public KFSJJxyxg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KFSJJxyxg(Context context) {
        super(context);
    }

    /**
     * Copies the table into row-by-column arrays, turning empty cells into "--". It then either
     * builds dqdezl when DQDELX ext data is present or, for a single-row reply without it, fills
     * the form and sends a follow-up reqctrl=2026 request. Multi-row replies without DQDELX data
     * only reset columnColors. Runs on MyHandler's thread because it touches views.
     */
    private void handleTableData(StuffTableStruct data) {
        int row = data.getRow();
        int[] id = data.getTableHeadId();
        // A table without head ids is ignored entirely, leaving every field unchanged.
        if (id == null)
            return;
        int col = id.length;
        String[][] m_data = new String[row][col];
        int[][] m_color = new int[row][col];

        // Reset to -1 for each column on every table that has head ids.
        columnColors = new int[id.length];
        for (int j = 0; j < id.length; j++) {
            columnColors[j] = -1;
        }

        for (int i = 0; i < col && i < id.length; i++) {
            int _id = id[i];

            // Head id 5 is read from the data stored under id 4, while the column keeps its
            // position i in m_data.
            if (_id == 5) {
                _id = 4;
            }

            String[] colData = data.getData(_id);
            int[] colColor = data.getDataColor(_id);
            // Columns missing data or colors stay null in m_data.
            if (colData == null || colColor == null) {
                continue;
            }
            for (int j = 0; j < row; j++) {
                // Empty cells become "--"; showDatePickerDialog treats a "--" date as no date.
                if ("".equals(colData[j])) {
                    m_data[j][i] = "--";
                } else {
                    m_data[j][i] = colData[j];
                }
                m_color[j][i] = colColor[j];
            }
        }
        // 带定期定额类型扩展数据时，建立种类名称到种类代码的映射
        if (data.getExtData(DQDELX) != null) {
            // The map is built only the first time; later DQDELX tables are ignored, and if the
            // first ext value is not "1" the map stays empty.
            if (dqdezl == null) {
                dqdezl = new HashMap<String, String>();
                if (data.getExtData(DQDELX).toString().equals("1")) {
                    for (int i = 0; i < row; i++) {
                        String a = null;
                        String b = null;
                        for (int j = 0; j < col; j++) {
                            if (4017 == id[j]) {
                                // Key is 每 plus the second character of the cell, so a cell 按月扣划
                                // gives key 每月, which matches the label DQDEZLButtonOnClick writes
                                // into dqdezlTv; cells need at least two characters here.
                                a = "每" + m_data[i][j].substring(1, 2);
                            }
                            if (4015 == id[j]) {
                                b = m_data[i][j];
                            }
                        }
                        // If a row lacks either column, the entry is stored with a null key or
                        // value.
                        dqdezl.put(a, b);
                    }
                }
            }

        } else {
            // Only a single-row reply fills the form; head ids not listed below are skipped.
            if (row == 1) {
                for (int j = 0; j < col; j++) {
                    if (2606 == id[j]) {
                        jjdm = m_data[0][j];
                    }
                    if (2623 == id[j]) {
                        jjgs = m_data[0][j];
                    }
                    if (2135 == id[j]) {
                        xydm_et.setText(m_data[0][j]);
                    }
                    if (3683 == id[j]) {
                        xyje_et.setText(m_data[0][j]);
                    }
                    if (2632 == id[j]) {
                        sffsTv.setText(m_data[0][j]);
                    }
                    if (3631 == id[j]) {
                        mDateEt.setText(m_data[0][j]);
                        // Kept as received so showDatePickerDialog can parse it; it is also sent
                        // unchanged in the modify request unless the picker replaces it.
                        mTimeStr = m_data[0][j];
                    }
                    if (3761 == id[j]) {
                        dqdezlTv.setText(m_data[0][j]);
                    }
                    if (2235 == id[j]) {
                        kkrq_et.setText(m_data[0][j]);
                    }
                }
                // Code and company appear together only when both columns were present in this or
                // an earlier reply.
                if (jjdm != null && jjgs != null) {
                    jjdm_et.setText(jjdm + "    " + jjgs);
                }
                // Follow-up request on the same frame and page once the form is filled; its reply
                // comes back through receive().
                MiddlewareProxy.request(XYXG_FRAME_ID, XYXG_PAGE_ID, getInstanceId(), "reqctrl=2026");
            }

        }
    }

    /**
     * Registers this view with InstanceRegistry on each call and returns the id used for requests;
     * a full queue yields -1 after printing the stack trace.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {

            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public int OnNotifyProcess(String msgFromJS) {
        return 0;
    }

    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    /**
     * Creates MyHandler on the calling thread's looper, binds the click listeners, prepares both
     * choice listeners and the date listener, and attaches the soft keyboard.
     */
    private void init() {
        handler = new MyHandler();
        jjdm_et = (EditText) findViewById(R.id.jijin_daima_content_et); // 基金代码
        xydm_et = (EditText) findViewById(R.id.xieyi_daima_content_et); // 协议代码
        xyje_et = (EditText) findViewById(R.id.xieyi_jine_content_et); // 协议金额
        kkrq_et = (EditText) findViewById(R.id.koukuan_riqi_content_et); // 扣款日期
        quxiaoTv = (Button) findViewById(R.id.btn_quxiao_tv);// 取消
        quxiaoTv.setOnClickListener(this);
        xiugaiTv = (Button) findViewById(R.id.btn_xiugai_tv);// 修改
        xiugaiTv.setOnClickListener(this);
        sffsTv = (Button) findViewById(R.id.shoufei_fanshi_content_tv);// 收费方式
        sffsTv.setOnClickListener(this);
        dqdezlTv = (Button) findViewById(R.id.dingqidinge_zhonglei_content_tv);// 定期的额种类
        dqdezlTv.setOnClickListener(this);
        // Index 1 is only this listener's starting value; sffsNameIndex itself still starts at 0.
        sffsButtonOnClick = new SFFSButtonOnClick(1);
        dqdezlButtonOnClick = new DQDEZLButtonOnClick(1);
        mDateEt = (EditText) findViewById(R.id.end_date_et);
        mDateEt.setOnClickListener(this);
        end_date_iv = (ImageView) findViewById(R.id.end_date_iv);
        end_date_iv.setOnClickListener(this);
        jijin_pinzhong = (TextView) findViewById(R.id.chaxun_jijin_pinzhong_title_tv);
        // Renders the HTML anchor, and LinkMovementMethod below makes taps on it open the link.
        jijin_pinzhong
                .setText(Html
                        .fromHtml("<a href=\"http://www.broker.example/news/NewsContent.jsp?docId=1908118\"<u>查询我司现有定投功能基金</u></a>"));
        jijin_pinzhong.setMovementMethod(LinkMovementMethod.getInstance());

        // Same view id as xyje_et, so both fields refer to the one amount view; the soft keyboard
        // and the modify check both act on it.
        syje_et = (EditText) findViewById(R.id.xieyi_jine_content_et);
        // Stores the picked date twice, compact in mTimeStr for requests and dashed in displayDate
        // for the field; the picker month arrives 0-based and the parse helpers shift it.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                KFSJJxyxg.this.mTimeStr = parseDateToString(year, month, day);
                KFSJJxyxg.this.displayDate = parseToDisplayDateString(year, month, day);
                KFSJJxyxg.this.mDateEt.setText(KFSJJxyxg.this.displayDate);// 这个显示出来

            }

        };
        initSoftKeyBoard();
    }

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Registers the amount field with the custom keyboard; onBackground hides it and onRemove
        // releases it.
        HexinCommonSoftKeyboard.EditState xyjeState = new HexinCommonSoftKeyboard.EditState(syje_et, 2);
        mSoftKeyboard.registerEditState(xyjeState);
    }

    /**
     * Builds yyyyMMdd from the picker's 0-based month, so month 0 and day 5 give 0105 after the
     * year.
     */
    private String parseDateToString(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year).append(pad(month + 1)).append(pad(day));
        return sb.toString();
    }

    /**
     * Same as parseDateToString with dashes, so month 11 and day 31 give -12-31 after the year.
     */
    private String parseToDisplayDateString(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year).append("-").append(pad(month + 1)).append("-").append(pad(day));
        return sb.toString();
    }

    /**
     * Opens a date picker preset to mTimeStr when it holds a date, otherwise to today's date.
     */
    private void showDatePickerDialog(int id) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        switch (id) {
            case DIALOG_ENDTIME:
                Dialog dialog = null;
                // Without a stored date, or with the "--" placeholder, the picker opens on today.
                // Otherwise it opens on the stored date.
                if (null != mTimeStr && !"--".equals(mTimeStr)) {
                    // The first four characters are the year in both accepted formats.
                    year = Integer.parseInt(mTimeStr.substring(0, 4));
                    if (mTimeStr.length() == 8) {
                        // 日期选择器设置的日期为 yyyyMMdd 格式
                        month = Integer.parseInt(mTimeStr.substring(4, 6)) - 1;
                        day = Integer.parseInt(mTimeStr.substring(6, 8));
                    } else {
                        // Otherwise assumes yyyy-MM-dd, as parseToDisplayDateString produces, with
                        // month at 5-7 and day at 8-10; other shapes throw NumberFormatException
                        // or StringIndexOutOfBoundsException.
                        month = Integer.parseInt(mTimeStr.substring(5, 7)) - 1;
                        day = Integer.parseInt(mTimeStr.substring(8, 10));
                    }
                }
                dialog = new DatePickerDialog(this.getContext(), mDateSetListener, year, month, day);
                if (dialog != null) {
                    dialog.show();
                }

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
    public void onActivity() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
        // Hides the custom keyboard when the page goes to the background.
        mSoftKeyboard.hide();
    }

    @Override
    public void onRemove() {
        // Drops the registry entry and releases the keyboard; mSoftKeyboard is null afterwards, so
        // onBackground must not follow.
        InstanceRegistry.unregister(this);
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    @Override
    public void request() {
        // Without login, this opens the login frame and sends nothing; otherwise it queries by the
        // code from parseRuntimeParam, and the table reply lands in handleTableData.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {// 没有登录就先登录
            gotoWeituoLoginFirst();
            return;
        }
        MiddlewareProxy.request(XYXG_FRAME_ID, XYXG_PAGE_ID, getInstanceId(), CODEREQUEST + runtimeParammCode);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Must run before request() for the query to carry a code; other value types keep the
        // previous code.
        if (param.getValue() instanceof EQBasicStockInfo) {
            runtimeParammCode = ((EQBasicStockInfo) param.getValue()).mStockCode;
        }
    }

    /**
     * 收费方式，下拉菜单点击之后触发这个方法
     */

    public class SFFSButtonOnClick implements DialogInterface.OnClickListener {
        public int index;

        public SFFSButtonOnClick(int i) {
            index = i;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;
                sffsNameIndex = index;
            } else if (which == -2) {
                Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Any picked item sets the label to 每月, the key the modify request looks up in dqdezl; the
     * constructor argument is ignored.
     */
    public class DQDEZLButtonOnClick implements DialogInterface.OnClickListener {
        public DQDEZLButtonOnClick(int i) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                dqdezlTv.setText("每月");
            } else if (which == -2) {
                Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Holder for one fund entry; showsffsNameDialog shows its display name, and the four-argument
     * constructor leaves fundName null.
     */
    public class FundInfo {
        public String fundCode;
        public String fundName;
        public String company;
        public String type;
        public String displayName;

        public String getFundCode() {
            return fundCode;
        }

        public String getFundName() {
            return fundName;
        }

        public String getCompany() {
            return company;
        }

        public String getType() {
            return type;
        }

        public String getDisplayName() {
            return displayName;
        }

        public FundInfo() {
        }

        public FundInfo(String code, String company, String type, String displayName) {
            super();
            this.fundCode = code;
            this.company = company;
            this.type = type;
            this.displayName = displayName;
        }

        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id: cancel goes back, modify sends the six-control request, the
        // two choice buttons open dialogs, the date field or icon opens the picker, and
        // btn_xinzeng opens frame 2643.
        int id = v.getId();
        if (id == R.id.btn_quxiao_tv) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        } else if (id == R.id.btn_xiugai_tv) {
            // The request is sent only when the amount field has text; that field is the same view
            // as xyje_et.
            if (syje_et.getText().length() > 0) {
                // Values in order: jjdm from the last single-row table, amount text, mTimeStr in
                // picker or server format, the dqdezl code for the shown type label, debit day and
                // agreement code; null values are appended as the text null, for example when
                // dqdezl was never built.
                StringBuffer req = new StringBuffer().append(
                        "reqctrl=2027\nctrlcount=6\nctrlid_0=2606\nctrlvalue_0=" + jjdm).append(
                        "\nctrlid_1=2624\nctrlvalue_1=" + xyje_et.getText()).append(
                        "\nctrlid_2=3620\nctrlvalue_2=" + mTimeStr).append(
                        "\nctrlid_3=2657\nctrlvalue_3=" + (dqdezl == null ? null : dqdezl.get(dqdezlTv.getText().toString()))).append(
                        "\nctrlid_4=3619\nctrlvalue_4=" + kkrq_et.getText()).append(
                        "\nctrlid_5=2656\nctrlvalue_5=" + xydm_et.getText());
                MiddlewareProxy.request(XYXG_FRAME_ID, XYXG_PAGE_ID, getInstanceId(), req.toString());
            } else {
                Toast.makeText(getContext(), this.getResources().getString(R.string.kfsjj_text_xyje),
                        Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.jijin_daima_content_tv) {
        } else if (id == R.id.shoufei_fanshi_content_tv) {
            showsffsNameDialog();
        } else if (id == R.id.dingqidinge_zhonglei_content_tv) {
            showdqdezlNameDialog();
        } else if (id == R.id.btn_xinzeng) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2643));
        } else if (id == R.id.end_date_et || id == R.id.end_date_iv) {
            this.showDatePickerDialog(DIALOG_ENDTIME);
        }
    }

    /**
     * Offers one fixed option; posting defers the dialog to the view's UI-thread queue, and an
     * empty jjxxList shows a toast instead.
     */
    public void showdqdezlNameDialog() {

        if (jjxxList == null || jjxxList.size() == 0) {
            Toast.makeText(getContext(), "无定额种类", Toast.LENGTH_SHORT).show();
            return;
        }
        post(new Runnable() {

            @Override
            public void run() {
                DialogFactory.createSingleChoiceDialog(getContext(), "请选择定期定额种类",
                        new String[] { "按月扣划" }, "取消", sffsNameIndex,
                        dqdezlButtonOnClick).show();
            }
        });
    }

    /**
     * 弹出 收费方式 选择框
     */
    public void showsffsNameDialog() {
        // Offers a single option, the display name of jjxxList entry jjdmNameIndex, with
        // sffsNameIndex checked; the choice goes to sffsButtonOnClick.
        if (jjxxList == null || jjxxList.size() == 0) {
            Toast.makeText(getContext(), "无收费方式", Toast.LENGTH_SHORT).show();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                DialogFactory.createSingleChoiceDialog(getContext(), "请选择收费方式",
                        new String[] { jjxxList.get(jjdmNameIndex).getDisplayName() }, "取消", sffsNameIndex,
                        sffsButtonOnClick).show();
            }
        });
    }

    /**
     * Bound to the looper of the thread that ran init; only UPDATE_JJXX_DATA messages carrying a
     * StuffTableStruct reach handleTableData.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_JJXX_DATA) {
                Object obj = msg.obj;
                if (obj instanceof StuffTableStruct) {
                    handleTableData((StuffTableStruct) obj);
                }
            }
        }
    }

    /**
     * 未登录要先登录
     */
    private void gotoWeituoLoginFirst() {
        // Posts HANDLER_LOGIN_FIRST to the handler, then asks the middleware to open frame 2602
        // with the action flagged not to run on the UI thread.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);

        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) data;
            Message msg = Message.obtain();
            msg.what = UPDATE_JJXX_DATA;
            msg.obj = table;
            handler.sendMessage(msg);
        } else if (data instanceof StuffTextStruct) {
            final StuffTextStruct textStruct = (StuffTextStruct) data;
            // Kept in a field that the posted runnable reads when it runs.
            content = textStruct.getContent();
            post(new Runnable() {

                @Override
                public void run() {
                    DialogFactory.createPromptDialogWithListener(getContext(),
                            getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content,
                            "确定", new DialogFactory.DialogClickListener() {
                                @Override
                                public void onClick(View param, Dialog dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // After confirming, a reply with id 3004 also opens frame
                                    // 2619; other replies only close the dialog.
                                    if (textStruct.getId() == 3004) {
                                        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2619));
                                    }
                                }
                            }).show();
                }
            });

        }
    }

    /**
     * Zero-pads to two digits: 7 gives 07 and 12 stays 12; values of 100 or more keep all their
     * digits.
     */
    public static String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }

}
