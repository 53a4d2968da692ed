/*
 * A LinearLayout page that shows the ListBase found at normal_layout and, depending on the integer
 * runtime parameter it receives, adds a code filter box, a start/end date range with a query
 * button, or a row-click confirmation that sends a cancel request. parseRuntimeParam decides which
 * parts get wired, so it has to run after onPageFinishInflate has set lb. onForeground then
 * applies theme colours and refreshes the list. It sends the date range as request parameters when
 * the date area was set up, and the code filter or plain request otherwise. Each date is kept
 * twice: a yyyyMMdd string that is sent in requests and compared, and a yyyy-MM-dd string shown in
 * the edit boxes. isBusy is shared between the code box watcher and the list's dataReceiver, so a
 * new code query is not sent while one is outstanding.
 */
package com.evtanix.android.weituo.fenjifund;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.ListBase;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.Calendar;
import java.util.Date;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;

/**
 * 
 * 列表Layout，可带日期选择区或代码输入框
 * 
 */
public class FjjjListLayoutLForWL extends LinearLayout implements Component, AdapterView.OnItemClickListener {

    /**
     * Assigned only by initViews from the normal_layout child. The request paths below dereference
     * it, so it stays null until onPageFinishInflate has run.
     */
    public ListBase lb;

    public EditText stockEt;

    /**
     * frameID and pageID are read from the WLPageAttrs styleable, default -1, and are passed with
     * every list refresh.
     */
    public int frameID;

    public int pageID;

    public Button btn_sengou;

    public View dateLayout;

    public View startDateLayout;

    public View endDateLayout;

    public EditText startDateET;

    public EditText endDateET;

    /**
     * yyyyMMdd strings. Because the width is fixed and the digits are zero-padded,
     * String.compareTo orders them by date, which the date listeners rely on.
     */
    public String mStartTimeStr;

    public String mEndTimeStr;

    /**
     * yyyy-MM-dd strings shown in the start and end edit boxes.
     */
    public String displayStartDate;

    public String displayEndDate;

    public FjjjLayoutClick onClickListener;

    public DatePickerDialog.OnDateSetListener mEndDateSetListener;

    public DatePickerDialog.OnDateSetListener mStartDateSetListener;

    /**
     * Without attributes parseAttrs is not called, so frameID and pageID keep the int default 0
     * rather than -1.
     */
    public FjjjListLayoutLForWL(Context context) {
        super(context);
    }

    public FjjjListLayoutLForWL(Context context, AttributeSet atrset) {
        super(context, atrset);
        parseAttrs(context, atrset);
    }

    private void parseAttrs(Context context, AttributeSet atrset) {
        if (context != null && atrset != null) {
            // The attributes are read by index, 0 for frameID and 1 for pageID, and -1 is returned
            // when an attribute is absent.
            TypedArray array = context.obtainStyledAttributes(atrset, R.styleable.WLPageAttrs);
            frameID = array.getInteger(0, -1);
            pageID = array.getInteger(1, -1);
            // The TypedArray goes back to the system here and must not be read afterwards.
            array.recycle();
        }
    }

    private void initViews() {
        View view = findViewById(R.id.normal_layout);
        if (view != null) {
            // The cast is unchecked, so the normal_layout view must be a ListBase or a
            // ClassCastException is thrown.
            lb = (ListBase) view;
        }
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // Each view is null-checked because the date and code views are only looked up after the
        // matching runtime parameter arrived.
        if (dateLayout != null) {
            dateLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }
        if (startDateLayout != null) {
            startDateLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        }
        if (endDateLayout != null) {
            endDateLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        }
        if (startDateET != null) {
            startDateET.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            startDateET.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
        }
        if (endDateET != null) {
            endDateET.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            endDateET.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
        }
        if (stockEt != null) {
            stockEt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            stockEt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_login_round_rectangle_bg));
        }
        if (btn_sengou != null) {
            btn_sengou.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        }
    }

    private void initDateComponent() {
        // Looks up the date views and attaches one shared FjjjLayoutClick to the query button,
        // both date layouts, the start edit box and both icon views.
        dateLayout = findViewById(R.id.date_layout);
        startDateLayout = findViewById(R.id.start_date_layout);
        endDateLayout = findViewById(R.id.end_date_layout);
        btn_sengou = (Button) findViewById(R.id.btn_sengou);
        onClickListener = new FjjjLayoutClick();
        btn_sengou.setOnClickListener(onClickListener);
        startDateLayout.setOnClickListener(onClickListener);
        startDateET = (EditText) findViewById(R.id.start_date_et);
        startDateET.setOnClickListener(onClickListener);
        View str_iv = findViewById(R.id.start_date_iv);
        str_iv.setOnClickListener(onClickListener);
        endDateLayout.setOnClickListener(onClickListener);
        endDateET = (EditText) findViewById(R.id.end_date_et);
        // initDate must come after both edit boxes are looked up, because it writes into them. It
        // must also come before either date listener can fire, because the listeners compare
        // against mStartTimeStr and mEndTimeStr.
        initDate();
        View end_iv = findViewById(R.id.end_date_iv);
        end_iv.setOnClickListener(onClickListener);
        mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view,
                    int year, int monthOfYear, int dayOfMonth) {
                String startTimeTemp = parseDateToString(year, monthOfYear, dayOfMonth);
                // A start later than the current end is rejected with a toast, and neither the
                // stored strings nor the edit box change.
                if (startTimeTemp.compareTo(mEndTimeStr) > 0) {
                    ToastUtil.makeText(getContext(), "开始时间不能大于结束时间！", 2000, 3).show();
                    return;
                }
                mStartTimeStr = startTimeTemp;
                displayStartDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                startDateET.setText(displayStartDate);
            }
        };
        mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth) {
                String endTimeTemp = parseDateToString(year, monthOfYear, dayOfMonth);
                // The mirror of the start check: an end earlier than the current start is rejected
                // and nothing is updated.
                if (endTimeTemp.compareTo(mStartTimeStr) < 0) {
                    ToastUtil.makeText(getContext(), "结束时间不能小于开始时间！", 2000, 3).show();
                    return;
                }
                mEndTimeStr = endTimeTemp;
                displayEndDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                endDateET.setText(displayEndDate);
            }
        };
    }

    private void initDate() {
        // The end date defaults to today and the start to seven days earlier. Calendar.add rolls
        // across month and year boundaries, so the seven-day window holds at the start of a month
        // or year.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        mEndTimeStr = parseDateToString(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        displayEndDate = parseToDisplayDateString(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        endDateET.setText(displayEndDate);
        c.add(Calendar.DAY_OF_MONTH, -7);
        mStartTimeStr = parseDateToString(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        displayStartDate = parseToDisplayDateString(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        startDateET.setText(displayStartDate);
    }

    /**
     * 
     * 不足两位时前补0
     * 
     */
    public static String pad(int i) {
        // Zero-pads to two digits, for example pad(7) gives 07 and pad(12) gives 12.
        if (i >= 10) {
            return String.valueOf(i);
        }
        return "0" + String.valueOf(i);
    }

    /**
     * 
     * 返回 yyyyMMdd格式的日期字符串
     * 
     */
    private String parseDateToString(int year, int month, int dayOfMonth) {
        // month is zero-based, as Calendar and DatePicker deliver it, hence month + 1. For
        // example, month index 8 and day 3 give the suffix 0903.
        return "" + year + (month + 1 >= 10 ? (month + 1) : ("0" + (month + 1)))
                + (dayOfMonth >= 10 ? dayOfMonth : ("0" + dayOfMonth));
    }

    /**
     * 
     * 返回 yyyy-MM-dd格式的日期字符串
     * 
     */
    private String parseToDisplayDateString(int year, int month,
            int dayOfMonth) {
        // Same padding as parseDateToString, with dashes between the parts: month index 8 and day
        // 3 give -09-03 after the year.
        return "" + year + "-" + (month + 1 >= 10 ? (month + 1) : ("0" + (month + 1)))
                + "-" + (dayOfMonth >= 10 ? dayOfMonth : ("0" + dayOfMonth));
    }

    /**
     * Must run after initViews, because it replaces lb's dataReceiver. That receiver clears isBusy
     * when any list response arrives.
     */
    private void initJjCode() {
        stockEt = (EditText) findViewById(R.id.et);
        stockEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // A query goes out only when exactly six characters are present and no earlier
                // code query is pending. Lengths one to five or over six send nothing. Clearing
                // the box falls back to initReq, which sends the unfiltered request because the
                // text is now empty.
                if (!isBusy && s.length() == 6) {
                    isBusy = true;
                    // Mode 1 appends the typed text as the value of control id 2102.
                    lb.requestRefresh(frameID, pageID, 1, "\nctrlid_2=2102\nctrlvalue_2=" + temp);
                } else if (!isBusy && TextUtils.isEmpty(temp)) {
                    initReq();
                }
            }
        });
        lb.dataReceiver = new ListBase.DataReceiver() {
            @Override
            public void receive(StuffBaseStruct structBase) {
                isBusy = false;
            }
        };
    }

    /**
     * Set when a code query is sent and cleared by lb's dataReceiver. While it is true, further
     * edits send nothing.
     */
    public boolean isBusy = false;

    /**
     * Mode 0 asks for the unfiltered list. Mode 1 adds the current text under control 2102, the
     * same as the watcher's request.
     */
    private void initReq() {
        if (lb != null) {
            if (stockEt == null || TextUtils.isEmpty(stockEt.getText())) {
                lb.requestRefresh(frameID, pageID, 0, null);
            } else {
                lb.requestRefresh(frameID, pageID, 1, "\nctrlid_2=2102\nctrlvalue_2=" + stockEt.getText());
            }
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        initTheme();
        // startDateLayout is non-null only after initDateComponent. When it is set, the date-range
        // request (mode 2, both yyyyMMdd strings under controls 36633 and 36634) is used instead
        // of the code or plain request.
        if (startDateLayout != null) {
            lb.requestRefresh(frameID, pageID, 2, "\nctrlid_2=36633\nctrlvalue_2=" + mStartTimeStr
                    + "\nctrlid_3=36634\nctrlvalue_3=" + mEndTimeStr);
        } else {
            initReq();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        initViews();
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only value type 5 carries an Integer selector. 3943 wires the code box, 3942 and 3944
        // both show and wire the date area, and 3938 makes list rows clickable. lb must already be
        // set, because 3943 and 3938 use it.
        if (arg0.getValueType() == 5) {
            int ivalue = ((Integer) arg0.getValue()).intValue();
            switch (ivalue) {
            case 3943:
                initJjCode();
                break;
            case 3942:
                findViewById(R.id.date_layout).setVisibility(VISIBLE);
                initDateComponent();
                break;
            case 3944:
                findViewById(R.id.date_layout).setVisibility(VISIBLE);
                initDateComponent();
                break;
            case 3938:
                lb.listview.setOnItemClickListener(this);
            default:
                break;
            }
        }
    }

    @Override
    public void unlock() {
    }

    public class FjjjLayoutClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Start-side views open a picker seeded with mStartTimeStr, and end-side views open
            // one seeded with mEndTimeStr. The query button is checked on its own and resends the
            // same date-range request as onForeground.
            if (v == startDateLayout || v == startDateET || v.getId() == R.id.start_date_iv) {
                FjjjHelper.showDatePicker(getContext(), mStartTimeStr, mStartDateSetListener);
            } else {
                if (v == endDateLayout || v == endDateET || v.getId() == R.id.end_date_iv) {
                    FjjjHelper.showDatePicker(getContext(), mEndTimeStr, mEndDateSetListener);
                }
            }
            if (v == btn_sengou) {
                lb.requestRefresh(frameID, pageID, 2, "\nctrlid_2=36633\nctrlvalue_2=" + mStartTimeStr
                        + "\nctrlid_3=36634\nctrlvalue_3=" + mEndTimeStr);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Converts the adapter position to a model row by subtracting model.scrollPos, then reads
        // that row's cells by field id. lb must be a ColumnDragableTableWeiTuo.
        int currentIndex = arg2 - ((ColumnDragableTableWeiTuo) lb).model.scrollPos;
        String zqdm = ((ColumnDragableTableWeiTuo) lb).model.getValueById(currentIndex, 2102);
        String zqmc = ((ColumnDragableTableWeiTuo) lb).model.getValueById(currentIndex, 2103);
        String wtlx = ((ColumnDragableTableWeiTuo) lb).model.getValueById(currentIndex, 2219);
        String wtsl = ((ColumnDragableTableWeiTuo) lb).model.getValueById(currentIndex, 2126);
        // The final copies are captured by the request below. It sends the 1001 cell under control
        // id 2219, while the 2219 cell only appears in the dialog text.
        final String htbh = ((ColumnDragableTableWeiTuo) lb).model.getValueById(currentIndex, 2135);
        final String zqdm1 = ((ColumnDragableTableWeiTuo) lb).model.getValueById(currentIndex, 2102);
        final String wtlx1 = ((ColumnDragableTableWeiTuo) lb).model.getValueById(currentIndex, 1001);
        FjjjHelper.showConfirmDialog(getContext(), "撤单信息确认", "证券代码：" + zqdm 
                + "\n证券名称：" + zqmc + "\n委托类型："
                + wtlx + "\n委托数量：" + wtsl
                + "\n您是否确认以上撤单？" , new FjjjHelper.ConfirmListener() {
           
            @Override
            public void onClick() {
                // On confirmation, a one-off DataReceiver sends the cancel request with an id from
                // InstanceRegistry and handles the single reply.
                new DataReceiver(){
                    /**
                     * 获取当前实例id，注册失败时返回 -1
                     */
                    private int getInstanceid() {
                        // Stays -1 when registration throws QueueFullException, and the request
                        // then goes out with instance id -1.
                        int mInstanceid = -1;
                        try {
                            mInstanceid = InstanceRegistry.register(this);
                        }
                        catch (QueueFullException e) {
                            e.printStackTrace();
                        }
                        return mInstanceid;
                    }

                    @Override
                    public void receive(StuffBaseStruct stuffbase) {
                        InstanceRegistry.unregister(getInstanceid());
                        StuffTextStruct stuffText = (StuffTextStruct) stuffbase;
                        // Reply id 3004 clears the list through a posted Runnable and requests it
                        // again. The reply text is shown in a dialog for every reply, posted to
                        // this view as well.
                        if (stuffText.getId() == 3004) {
                            if(lb != null){
                                FjjjListLayoutLForWL.this.post(new Runnable(){
                                    
                                    @Override
                                    public void run() {
                                        lb.clearData();
                                    }});
                            }
                            initReq();
                        }
                        final String content = stuffText.getContent();
                        FjjjListLayoutLForWL.this.post(new Runnable(){
                            
                            @Override
                            public void run() {
                                FjjjHelper.showMessageDialog(FjjjListLayoutLForWL.this.getContext(), content);
                            }});
                    }

                    @Override
                    public void request() {
                        // Request 22437 sends three controls, ids 3125, 2102 and 2219, with the
                        // values captured from the clicked row.
                        MiddlewareProxy.request(FjjjListLayoutLForWL.this.frameID, 22437, getInstanceid(), 
                                "ctrlcount=3\nctrlid_0=3125\nctrlvalue_0="
                                +htbh+"\nctrlid_1=2102\nctrlvalue_1="
                                +zqdm1+"\nctrlid_2=2219\nctrlvalue_2="+wtlx1);
                    }}.request();
            }
        });
    }
}
