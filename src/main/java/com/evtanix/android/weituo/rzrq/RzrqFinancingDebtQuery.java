/*
 * Builds a query screen that lists debt records for one of two page kinds, chosen by a styleable
 * integer: kind 1 uses rzId, page id 1975 and row target frame 2652, while any other value uses
 * rqId, page id 1978 and target frame 2654. The attribute constructor's init(context, attrs) must
 * run before onFinishInflate, because the view lookup there reads isRzfzPage. request() runs once
 * after login: it fills both date fields with today and buffers a request that carries only the
 * type control. After that, the query button sends start date, end date and type value. Replies
 * reach receive() and go through MyHandler to either fill the table or show a text dialog.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * 融资融券-融资负债查询、融券负债查询，可通过布局文件查询对应type的页面
 */
public class RzrqFinancingDebtQuery extends LinearLayout implements Component, DataReceiver, View.OnClickListener, View.OnFocusChangeListener, KFSJJList.RepurchaseListener {
    /**
     * Value sent as ctrlvalue_2 for the chosen type, indexed by typeBtnIndex in parallel with
     * DIALOGNAMES, so index 0 sends 0 and index 1 sends 1.
     */
    public static final int[] DIALOGVALUES = {0, 1};
    /**
     * Selectors passed to showDatePickerDialog; any other value shows no dialog.
     */
    public static final int DIALOG_STARTTIME = 1;
    public static final int DIALOG_ENDTIME = 2;
    
    /**
     * Joined as this fragment, start date, RZFZ_BTN_QUERY_2, end date, RZFZ_BTN_QUERY_3 and type
     * value, these pieces spell the same text that onClick builds for the query button.
     */
    public static final String RZFZ_BTN_QUERY_1 = "reqctrl=5113\n" + "ctrlcount=3\n" + "ctrlid_0=36633\n" + "ctrlvalue_0=";

    public static final String RZFZ_BTN_QUERY_2 = "\n" + "ctrlid_1=36634\n" + "ctrlvalue_1=";

    public static final String RZFZ_BTN_QUERY_3 = "\n" + "ctrlid_2=36647\n" + "ctrlvalue_2=";

    
    /**
     * Message codes read by MyHandler.handleMessage.
     */
    public static final int HANDLER_LOGIN_FIRST = 1;
    public static final int UPDATE_TABLE_DATA = 2;
    public static final int UPDATE_TEXT_DATA = 3;
    public static final String[] DIALOGNAMES = {"未平仓", "已平仓"};

    public static final int FRAME_ID = 2604;

    /**
     * Column ids for the financing page, read in order: the id at position j fills table cell j +
     * 1 in handleTableData.
     */
    public final int[] rzId = { 2103, 2131, 3664, 3663, 3642, 3662, 2104, 3668 };

    /**
     * Column ids for the other page kind; they match rzId except at positions 3, 5 and 6.
     */
    public final int[] rqId = { 2103, 2131, 3664, 2128, 3642, 3663, 2143, 3668 };

    public KFSJJList rzrqList;

    public Button queryBtn;

    public boolean hasAddStockSelectListner;

    public EditText startDateEt;

    public EditText endDateEt;

    public Button typeBtn;

    public Button btnBack;

    public RelativeLayout startDateLayout;

    public RelativeLayout endDateLayout;

    public ImageView startImage;

    public ImageView endImage;

    /**
     * Dates held as yyyyMMdd with zero padding. onClick compares them as integers, and
     * showDatePickerDialog slices them back into year, month and day.
     */
    public String mStartTimeStr = "";
    public String mEndTimeStr = "";

    public DatePickerDialog.OnDateSetListener mStartDateSetListener;
    public DatePickerDialog.OnDateSetListener mEndDateSetListener;

    /**
     * Set from the same date pick as the matching yyyyMMdd field, so the two stay in step.
     */
    public String displayStartDate = null; // 用于显示的 开始日期，格式如：2012-01-01
    public String displayEndDate = null; // 用于显示的截至日期，格式如：2012-01-01
    /**
     * Indexes both DIALOGNAMES and DIALOGVALUES; only ButtonOnClick changes it after construction.
     */
    public int typeBtnIndex = 0; // 类型下标，初始值为0
    public int[] defaultIds; // 默认的表头id
    public ButtonOnClick buttonOnClick;
    public boolean isRzfzPage;// 判断页面是否为融资负债
    /**
     * Reused for every table reply and cleared first, so rows from an earlier reply never mix with
     * new ones.
     */
    public ArrayList<KFSJJList.DefaultRow> list; // 接收数据的list对象
    /**
     * Taken from column 2102 of the latest table. notifySelectColumn uses it only when its length
     * equals the row count.
     */
    public String[] stockCodes; // 接收证券代码的数组
    public MyHandler handler;
    public int pageType; // 判断页面类别
    public int pageId; // 变量pageId的功能为了区分融劵查询1978和融资1975查询

    /**
     * Makes request() do its work once per instance; it is set only after a logged-in request has
     * been buffered.
     */
    public boolean hasRequest = false; 

    /**
     * Does not read the page type, so pageType, isRzfzPage, defaultIds and pageId keep their field
     * defaults.
     */
    public RzrqFinancingDebtQuery(Context context) {
        super(context);
    }

    public RzrqFinancingDebtQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 处理页面的初始化
     */
    public void init(Context context, AttributeSet attrs) {
        // Reads attribute index 0 of the styleable with a default of 1, so a layout without the
        // attribute gets the financing page.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
        pageType = typedArray.getInt(0, 1);
        // 判断页面的类型
        switch (pageType) {
        // Only the value 1 selects the financing page; every other value falls into the default
        // branch.
        case 1:
            isRzfzPage = true;
            defaultIds = rzId;
            pageId = 1975;
            break;
        default:
            isRzfzPage = false;
            defaultIds = rqId;
            pageId = 1978;
            break;
        }
        typedArray.recycle();
    }

    @Override
    public void onFinishInflate() {
        // Children can only be found once inflation has finished, which is why the view lookup is
        // deferred to this point.
        init();
        super.onFinishInflate();
    }

    @Override
    public void notifySelectColumn(int index) {
        // Returns silently until a table with rows has arrived, and when the code column does not
        // line up one-to-one with the rows.
        if (list == null || list.size() == 0 || stockCodes == null || stockCodes.length != list.size()) {
            return;
        }
        String stockCode = stockCodes[index];
        if (stockCode == null || "".equals(stockCode)) {
            return;
        }
        // The stock name comes from the row's text0 and the code from the parallel stockCodes
        // entry.
        EQBasicStockInfo basicStockInfo = new EQBasicStockInfo(list.get(index).text0, stockCode);
        EQAction eqAction = null;

        // The target frame depends only on the page kind.
        if (isRzfzPage) {
            eqAction = new EQGotoFrameAction(0, 2652);
        } else {
            eqAction = new EQGotoFrameAction(0, 2654);
        }

        EQGotoParam eqParam = new EQGotoParam(0, basicStockInfo);
        eqAction.setParam(eqParam);

        MiddlewareProxy.executorAction(eqAction);
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onForeground() {
        initTheme();
        // The flag stops the listener from being added twice across repeated foregrounds;
        // onBackground removes it and clears the flag.
        if (!hasAddStockSelectListner) {
            rzrqList.addItemClickStockSelectListner(this);
            hasAddStockSelectListner = true;
        }

    }

    @Override
    public void onRemove() {
        //注消实例
        InstanceRegistry.unregister(this);
        rzrqList.removeItemClickStockSelectListner(this);
    }

    /**
     * Both reply kinds are handed over as messages, so dialogs and table updates run on the
     * handler's thread; any other struct type is dropped.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // 收到表格数据包，更新页面
        if (stuffBaseStruct instanceof StuffTableStruct) {
            // 更新页面
            StuffTableStruct data = (StuffTableStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.obj = data;
            msg.what = UPDATE_TABLE_DATA;
            handler.sendMessage(msg);
        } else {
            // 收到文本数据包，向页面请求
            if (stuffBaseStruct instanceof StuffTextStruct) {
                StuffTextStruct data = (StuffTextStruct) stuffBaseStruct;
                Message msg = Message.obtain();
                msg.obj = data;
                msg.what = UPDATE_TEXT_DATA;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void requestNextPage(int arg0) {
    }

    @Override
    public void requestHelp(StuffBaseStruct arg0) {
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void request() {
        // When the user is not logged in, a toast is shown and the view jumps to frame 2602.
        // hasRequest stays false, so a later call retries.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            // 前往登陆界面
           gotoWeituoLoginFirst();
            return ;
        }
        if (hasRequest) {
            return;
        }
        getInstanceId();
        // Both dates default to today, so a query made without picking dates covers a single day.
        Calendar currentDate = Calendar.getInstance();
        int year = currentDate.get(Calendar.YEAR);
        int monthOfYear = currentDate.get(Calendar.MONTH);
        int dayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);
        mEndTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
        displayEndDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
        endDateEt.setText(displayEndDate);
        mStartTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
        displayStartDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
        startDateEt.setText(displayStartDate);
        // The first request sends only ctrlid_0=36647 with value 0, which equals DIALOGVALUES[0]
        // and matches the default typeBtnIndex. It carries no date controls.
        StringBuffer sb = new StringBuffer();
        sb.append("reqctrl=5113\n");
        sb.append("ctrlcount=1\n");
        sb.append("ctrlid_0=36647\n");
        sb.append("ctrlvalue_0=0");
        MiddlewareProxy.addRequestToBuffer(FRAME_ID, pageId, getInstanceId(), sb.toString());
        hasRequest = true;
    }
    private void gotoWeituoLoginFirst() {
        // The toast goes through the handler, and the frame jump is flagged so that it does not
        // run in the UI thread.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
        eqGotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(eqGotoFrameAction);
    }

    @Override
    public void onBackground() {
        rzrqList.removeItemClickStockSelectListner(this);
        hasAddStockSelectListner = false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void notifyDialogClick(boolean arg0, int arg1) {

    }

    private void init() {
        rzrqList = (KFSJJList) findViewById(R.id.kfsjj_list);
        // Table style 5 is used for the financing page and 6 for the other kind.
        if (isRzfzPage) {
            rzrqList.setTableStyle(KFSJJList.RZRQ, 5);
        } else {
            rzrqList.setTableStyle(KFSJJList.RZRQ, 6);
        }
        btnBack = (Button) findViewById(R.id.btnFh);
        // The back button is optional in the layout; the views looked up after it are used without
        // a null check.
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }
        startDateLayout = (RelativeLayout) findViewById(R.id.start_date_layout);
        endDateLayout = (RelativeLayout) findViewById(R.id.end_date_layout);
        startDateEt = (EditText) findViewById(R.id.start_date_et);
        startDateEt.setOnClickListener(this);
        startDateEt.setOnFocusChangeListener(this);
        endDateEt = (EditText) findViewById(R.id.end_date_et);
        endDateEt.setOnClickListener(this);
        endDateEt.setOnFocusChangeListener(this);
        // datePickerDialog监听
        mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

            /**
             * 日期选择
             */
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mStartTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
                displayStartDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                startDateEt.setText(displayStartDate);
            }
        };
        mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mEndTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
                displayEndDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                endDateEt.setText(displayEndDate);
            }
        };
        startImage = (ImageView) findViewById(R.id.start_date_iv);
        startImage.setOnClickListener(this);
        endImage = (ImageView) findViewById(R.id.end_date_iv);
        endImage.setOnClickListener(this);
        typeBtn = (Button) findViewById(R.id.btn_ytpe);
        typeBtn.setOnClickListener(this);
        queryBtn = (Button) findViewById(R.id.btn_cx);
        queryBtn.setOnClickListener(this);
        // The constructor argument seeds only ButtonOnClick.index; the dialog's checked item comes
        // from typeBtnIndex, which starts at 0.
        buttonOnClick = new ButtonOnClick(1);
        // Built here without a Looper argument, so messages are handled on the thread that
        // inflated the view.
        handler = new MyHandler();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The calendar icon and the text field open the same picker; the field also opens it on
        // focus through onFocusChange.
        if (id == R.id.start_date_iv || id == R.id.start_date_et) {// 开始时间的日历
            showDatePickerDialog(DIALOG_STARTTIME);
        } else if (id == R.id.end_date_iv || id == R.id.end_date_et) {
            showDatePickerDialog(DIALOG_ENDTIME);
        } else if (id == R.id.btn_ytpe) {
            showTypeBtnDialog();
        } else if (id == R.id.btn_cx) {
            // Comparing the padded strings as integers orders them by date, for example yyyy0930 <
            // yyyy1001. Equal dates pass, and the check is skipped when either date is empty.
            if (mStartTimeStr != null && !"".equals(mStartTimeStr) && mEndTimeStr != null && !"".equals(mEndTimeStr) && Integer.parseInt(mStartTimeStr) > Integer.parseInt(mEndTimeStr)) {
                showMsgDialog(0, "开始时间不能大于结束时间");
                return;
            }
            // 组成查询包
            StringBuffer sb = new StringBuffer();
            // Unlike request(), this path has no hasRequest guard and sends at once with
            // MiddlewareProxy.request each time the button is pressed.
            sb.append("reqctrl=5113\n");
            sb.append("ctrlcount=3\n");
            sb.append("ctrlid_0=36633\n");
            sb.append("ctrlvalue_0=").append(mStartTimeStr);
            sb.append("\nctrlid_1=36634\n");
            sb.append("ctrlvalue_1=").append(mEndTimeStr);
            sb.append("\nctrlid_2=36647\n");
            // Sends DIALOGVALUES[typeBtnIndex], either 0 or 1.
            sb.append("ctrlvalue_2=").append(DIALOGVALUES[typeBtnIndex]);
            MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), sb.toString());
        } else if (id == R.id.btnFh) {// 点击头部返回
            EQBackAction back = new EQBackAction(1);
            MiddlewareProxy.executorAction(back);
        }
    }

    /**
     * Registers this view with InstanceRegistry; when the registry throws QueueFullException the
     * trace is printed and -1 is returned.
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
    public void onFocusChange(View v, boolean hasFocus) {

        // Reacts only when focus is gained, so losing focus never opens a picker.
        if (hasFocus) {
            final int id = v.getId();
            if (id == R.id.start_date_et) {
                showDatePickerDialog(DIALOG_STARTTIME);
            } else if (id == R.id.end_date_et) {
                showDatePickerDialog(DIALOG_ENDTIME);
            }
        }
    }

    /**
     * Called on every onForeground, so a theme change takes effect the next time the page is
     * shown.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        queryBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        startDateLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        endDateLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));

        startDateEt.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        startDateEt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        endDateEt.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        endDateEt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    /**
     * Zero-pads to two digits: pad(7) gives "07", and pad(12) gives "12".
     */
    public static String pad(int c) {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    /**
     * Calendar months are zero-based, so 1 is added: month 8 and day 5 produce year + "09" + "05".
     */
    private String parseDateToString(int year, int month, int day) {
        int month_1 = month + 1;
        return year + pad(month_1) + pad(day);
    }

    /**
     * Same as parseDateToString but with dashes between the parts, for display.
     */
    private String parseToDisplayDateString(int year, int month, int day) {
        int month_1 = month + 1;
        return year + "-" + pad(month_1) + "-" + pad(day);
    }

    /**
     * 显示日历空间
     * 
     * @param index
     */
    private void showDatePickerDialog(int index) {
        // Starts from today; when a date string is stored, its year, month and day are parsed back
        // and 1 is subtracted from the month for the picker's zero-based month.
        DatePickerDialog datePickerDialog = null;
        Calendar currentDate = Calendar.getInstance(); // 得到当前的日历实例
        int year = currentDate.get(Calendar.YEAR);
        int monthOfYear = currentDate.get(Calendar.MONTH);
        int dayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);
        if (index == DIALOG_STARTTIME) {
            if (mStartTimeStr != null && !"".equals(mStartTimeStr)) {
                year = Integer.parseInt(mStartTimeStr.substring(0, 4));
                monthOfYear = Integer.parseInt(mStartTimeStr.substring(4, 6)) - 1;
                dayOfMonth = Integer.parseInt(mStartTimeStr.substring(6, 8));
            }
            datePickerDialog = new DatePickerDialog(getContext(), HexinUtils.getDatePickerTheme(), mStartDateSetListener, year, monthOfYear, dayOfMonth);
        } else if (index == DIALOG_ENDTIME) {
            if (mEndTimeStr != null && !"".equals(mEndTimeStr)) {
                year = Integer.parseInt(mEndTimeStr.substring(0, 4));
                monthOfYear = Integer.parseInt(mEndTimeStr.substring(4, 6)) - 1;
                dayOfMonth = Integer.parseInt(mEndTimeStr.substring(6, 8));
            }
            datePickerDialog = new DatePickerDialog(getContext(), HexinUtils.getDatePickerTheme(), mEndDateSetListener, year, monthOfYear, dayOfMonth);
        }
        if (datePickerDialog != null) {
            datePickerDialog.show();
        }
    }

    /**
     * 显示平仓类型选择框
     */
    public void showTypeBtnDialog() {
        // Posting defers the dialog to the view's message queue.
        post(new Runnable() {
            public void run() {
                // typeBtnIndex is preselected, and a choice is handled by buttonOnClick.
                Dialog dialog = DialogFactory.createSingleChoiceDialog(getContext(), "请选择基金", DIALOGNAMES, "取消", typeBtnIndex, buttonOnClick);
                dialog.show();
            }
        });

    }

    /**
     * 显示提示弹框
     */
    public void showMsgDialog(int gravity, String tip) {
        // The title comes from a string resource in another R class, and the message has a single
        // confirm button.
        Dialog dialog = DialogFactory.createMessageDialog(getContext(), this.getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), tip, "确定");
        dialog.show();
    }

    public class MyHandler extends Handler {
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Any unknown what value is ignored; the instanceof checks also skip messages whose
            // obj has the wrong type.
            switch (msg.what) {
            case HANDLER_LOGIN_FIRST:
                ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                break;
            case UPDATE_TABLE_DATA:
                Object tableData = msg.obj;
                if (tableData instanceof StuffTableStruct) {
                    handleTableData((StuffTableStruct) tableData);
                }
                break;
            case UPDATE_TEXT_DATA:
                Object textData = msg.obj;
                if (textData instanceof StuffTextStruct) {
                    handleTextData((StuffTextStruct) textData);
                }
                break;
            }
        }
    }

    private void handleTextData(StuffTextStruct data) {
        // 显示dialog
        String content = data.getContent();
        String title = data.getCaption();
        showDialog(title, content);
    }

    /**
     * 处理表格数据
     * 
     * @param data
     */
    private void handleTableData(StuffTableStruct data) {
        // For each of the row count rows, a DefaultRow gets one cell per defaultIds entry. Null or
        // empty values become "--", and color is -1 when no color array comes with the data. A
        // zero row count refreshes the table and shows the no-data dialog, leaving list empty.
        int row = data.getRow();
        if (list == null) {
            list = new ArrayList<KFSJJList.DefaultRow>();
        }
        list.clear();
        // 对数据进行处理
        if (row > 0) {
            int col = defaultIds.length;
            // Read from the same table as the rows, so stockCodes[i] belongs to row i.
            stockCodes = data.getData(2102);
            for (int i = 0; i < row; i++) {
                KFSJJList.DefaultRow rowData = rzrqList.new DefaultRow();
                for (int j = 0; j < col; j++) {
                    String[] stringsRowJ = null;
                    String stringTemp = "";
                    int[] colorTemp = null;
                    int color = -1;
                    // 如果表格数据id不为0就代表需要显示
                    if (defaultIds[j] != 0) {
                        stringTemp = null;
                        stringsRowJ = data.getData(defaultIds[j]);
                        colorTemp = data.getDataColor(defaultIds[j]);
                        // When the column is missing from the reply, stringTemp stays null and is
                        // stored as the cell text.
                        if (stringsRowJ != null && stringsRowJ.length > 0) {
                            stringTemp = stringsRowJ[i];
                            if (stringTemp == null || "".equals(stringTemp)) {
                                stringTemp = "--";
                            }
                            if (colorTemp != null && colorTemp.length > 0) {
                                color = colorTemp[i];
                            }
                        }
                    }
                    // Cells are numbered from 1, so defaultIds[0] fills cell 1.
                    rowData.setCell(j + 1, stringTemp, color);
                }
                list.add(rowData);
            }
            // set单行数据
            if (list == null || list.size() == 0) {
                return;
            }
            rzrqList.setDefaultDataModel(list);
        } else {
            rzrqList.notifyDataModel();
            showMsgDialog(0, getContext().getResources().getString(R.string.no_data_return));
        }
    }

    /**
     * which is the item position when it is zero or more; the negative button resets index to
     * typeBtnIndex, and other negative values change nothing.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public int index = 0;

        public ButtonOnClick(int index) {
            this.index = index;
        }

        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;
                typeBtnIndex = index;
                // Keeps the button label in step with the value that the next query will send.
                typeBtn.setText(DIALOGNAMES[typeBtnIndex]);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                index = typeBtnIndex;
            }
        }

    }

    /**
     * Posted so that it can be called from any thread; the OK button only dismisses the dialog.
     */
    public void showDialog(final CharSequence title, final CharSequence mesage) {

        post(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(title);
                builder.setMessage(mesage);
                builder.setPositiveButton(getContext().getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialogNew = builder.create();
                dialogNew.show();
            }
        });
    }
}
