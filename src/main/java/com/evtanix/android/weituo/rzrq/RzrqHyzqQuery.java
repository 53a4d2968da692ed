/*
 * A table page that queries records over an application-date range. When the page finishes
 * inflating, init finds the views, reads feature switches and sets up the date listeners. The user
 * picks a range from a popup spinner. Today, one week and one month send a request at once. Custom
 * shows begin and end fields, filled through DatePickerDialogs in yyyyMMdd form, and the query
 * button sends them after checkQueryDate passes. Every request goes through requestByDate, which
 * records the range so that request() can send it again on refresh.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.FunctionManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.DateUtil;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 融资融券查询页面，可按申请日期范围查询
 */
public class RzrqHyzqQuery extends WeiTuoColumnDragableTable implements View.OnClickListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, View.OnFocusChangeListener {

    // 时间常量--当前时间
    private static final int TYPE_NOW = 0;
    // 时间常量--近一周
    private static final int TYPE_ONE_WEEK = 1;
    // 时间常量--近一个月
    private static final int TYPE_ONE_MONTH = 2;
    // 时间常量--自定义
    private static final int TYPE_OTHER = 3;
    // 选择日期范围的下拉框popupWindow
    public PopupWindow popupWindow;

    /**
     * Inflated anew on each showPopWindow call, with this page as its item listener.
     */
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView;
    // 申请日期查询组件
    public LinearLayout llytSqrqArea;
    /**
     * Holds the begin and end fields; it stays hidden until the custom range is chosen.
     */
    public LinearLayout llytDatepicker;
    // 申请日期范围显示
    public TextView tvSqrq;
    // 申请日期标签
    public TextView tv_sqrq_label;
    /**
     * The order must match the TYPE_ constants, because the spinner position is used both as the
     * switch case and as the index here. onClick also compares the shown label with
     * DATERANGE[TYPE_OTHER], so reordering or renaming entries changes behaviour.
     */
    public String[] DATERANGE = new String[]{"今天", "近一周", "近一个月", "自定义"};
    // 结束查询时间日期选择组件
    public EditText etEnd;
    // 开始查询时间日期选择组件
    public EditText etBegin;

    // 期初日期日期选择组件触发事件
    public static final int DIALOG_STARTTIME = 1;
    // 截至日期日期选择组件触发事件
    public static final int DIALOG_ENDTIME = 2;
    // 查询按钮
    public Button btnQuery;

    /**
     * Dividers that are shown or hidden together with the date area by the rzrq_hyzq_query switch.
     */
    public View vline0;
    public View vline1;

    // 功能开关配置值
    public int loginAndRegisterType;

    // 页面帧id
    public static final int FRAME_ID = 2693;
    // 查询页面id
    public static final int HYZQ_QUERY_PAGEID = 20038;

    // 上一次请求时间
    public String lastestBeginTime;
    /**
     * Both start as today in init and are overwritten by every requestByDate, so refreshes repeat
     * the last range sent.
     */
    public String lastestEndTime;

    /**
     * When true, the query button is visible only while the custom range is selected.
     */
    public boolean isHideQueryButtonDefault;//仅仅隐藏查询按钮
    // 添加历史查询交易数据限制
    // 是否限制查询天数
    public boolean isLimitDays;
    // 历史查询限制天数
    public int limitDays;

    /**
     * Created in init; each writes the picked date into its own field in yyyyMMdd form.
     */
    public DatePickerDialog.OnDateSetListener mStartDateSetListener;
    public DatePickerDialog.OnDateSetListener mEndDateSetListener;

    /**
     * Only forwards to the superclass. Views are looked up later in init, so the view fields stay
     * null until onPageFinishInflate runs.
     */
    public RzrqHyzqQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after the layout is inflated, because every view comes from findViewById.
     */
    private void init() {
        lastestBeginTime = DateUtil.getToday();
        lastestEndTime = DateUtil.getToday();
        llytSqrqArea = (LinearLayout) findViewById(R.id.llyt_hyzq_sqrq_area);
        tvSqrq = (TextView) findViewById(R.id.tv_sqrq);
        tv_sqrq_label = (TextView) findViewById(R.id.tv_sqrq_label);
        vline0 = findViewById(R.id.vline0);
        vline1 = findViewById(R.id.vline1);
        findViewById(R.id.iv_sqrq).setOnClickListener(this);
        llytDatepicker = (LinearLayout) findViewById(R.id.llyt_datepicker);
        tvSqrq.setOnClickListener(this);
        llytDatepicker.setVisibility(View.GONE);
        btnQuery = (Button) findViewById(R.id.btn_query);
        btnQuery.setOnClickListener(this);
        etBegin = (EditText) findViewById(R.id.et_qsrq);
        etBegin.setOnFocusChangeListener(this);
        etBegin.setOnClickListener(this);
        etEnd = (EditText) findViewById(R.id.et_jzrq);
        etEnd.setOnFocusChangeListener(this);
        etEnd.setOnClickListener(this);
        tvSqrq.setText(DATERANGE[TYPE_NOW]);
        // initTheme colors the date area, picker, labels, dividers and both fields, so it must
        // come after all of them are found.
        initTheme();
        // 初始化日期
        mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based; parseToDisplayDateString adds one before
                // padding.
                String time = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                etBegin.setText(time);
            }
        };

        // 初始化日期
        mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String time = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                etEnd.setText(time);
            }
        };

        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // Only the value 10000 turns the date area, button and dividers on; the default 0 or any
        // other value hides them.
        loginAndRegisterType = functionManager.getInt("rzrq_hyzq_query", 0);
        if (loginAndRegisterType == 10000) {
            llytSqrqArea.setVisibility(View.VISIBLE);
            btnQuery.setVisibility(View.VISIBLE);
            vline0.setVisibility(View.VISIBLE);
            vline1.setVisibility(View.VISIBLE);
        } else {
            llytSqrqArea.setVisibility(View.GONE);
            btnQuery.setVisibility(View.GONE);
            vline0.setVisibility(View.GONE);
            vline1.setVisibility(View.GONE);
        }
        // Checked after the first switch, so it can hide the button even when the first switch
        // showed it.
        if (functionManager.getInt("rzrq_hyzq_query_hide_button_default", 0) == 10000) {//仅仅隐藏查询按钮
            isHideQueryButtonDefault = true;
            btnQuery.setVisibility(View.GONE);
        } else {
            isHideQueryButtonDefault = false;
        }

        //禁止键盘弹出，只有在点击的时候再弹出
        KeyboardUtils.disableSoftKeyboard(etBegin);
        // Dates come only from the dialogs, which open on focus or click, not from typing.
        KeyboardUtils.disableSoftKeyboard(etEnd);
        // 历史查询如果需要限制天数,从资源文件中读取
        if (MiddlewareProxy.getFunctionManager().getInt("history_query_is_limit", 0) == 10000) {
            isLimitDays = true;
            try {
                // The limit is read only when the switch is on, and a string that does not parse
                // falls back to 30 days. With the switch off, isLimitDays stays false and
                // limitDays is ignored.
                limitDays = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
            } catch (Exception e) {
                limitDays = 30;
            }
        }
    }


    /**
     * 获取当前日期（String）
     *
     * @return 当前日期（String）
     */
    private String getCurrentTime() {
        // The result is parsed as an integer in checkQueryDate and compared with the yyyyMMdd
        // field values.
        Calendar time = Calendar.getInstance();
        return DateUtil.formatDate(time.get(Calendar.YEAR),
                time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 验证查询日期
     *
     * @return 验证结果
     */
    private boolean checkQueryDate() {
        // Each failure shows a toast and returns false at once, so at most one message appears.
        // The order is: parse begin, parse end, reversed range, day limit, future date.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        String string = getResources().getString(R.string.system_info);
        Date start = null;
        Date end = null;// 结束日期
        try {
            start = dateformat.parse(etBegin.getText().toString());
        } catch (ParseException e) {
            string = getResources().getString(R.string.start_date_error);
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            end = dateformat.parse(etEnd.getText().toString());
        } catch (ParseException e) {
            string = getResources().getString(R.string.end_date_error);
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
            return false;

        }
        long timeStart = start.getTime();
        long timeEnd = end.getTime();
        // Integer division truncates to whole days. For example, an end date 31 days after the
        // begin date gives 31, which fails when limitDays is 30, while 30 days passes.
        int difDays = (int) ((timeEnd - timeStart) / (1000 * 60 * 60 * 24)); // 两个时间之间相差的天数;
        if (difDays < 0) {
            string = getResources().getString(R.string.date_error);
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (difDays >= 0 && isLimitDays && difDays > limitDays) {
            Toast.makeText(getContext(), "查询日期不得超过" + limitDays + "天", Toast.LENGTH_SHORT).show();
            return false;
        }
        // yyyyMMdd values compare numerically in calendar order, so any field greater than today's
        // number is rejected as a future date.
        if (Integer.parseInt(etEnd.getText().toString()) > Integer.parseInt(getCurrentTime()) || Integer.parseInt(etBegin.getText().toString()) > Integer.parseInt(getCurrentTime())) {
            string = getResources().getString(R.string.date_error1);
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The year is appended as is, the month is shifted to one-based, and both month and day are
     * padded. For example, monthOfYear 8 and dayOfMonth 3 append 09 and 03.
     */
    private String parseToDisplayDateString(int year, int monthOfYear, int dayOfMonth) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append(pad(monthOfYear + 1));
        sb.append(pad(dayOfMonth));
        return sb.toString();
    }

    /**
     * Gives a two-digit string for values below 10: 7 becomes "07", while 12 stays "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Packs the begin and end dates under two field ids into a single request string.
     */
    private void requestByDate(String beginTime, String endTime) {

        RequestParams requestParams = RequestParamFactory.createParams(
                new int[]{
                        0x8f19,// 起始日期
                        0x8f1a// 截止日期
                },
                new String[]{
                        beginTime,
                        endTime
                });
        // The range is stored before sending, so a later request() repeats this range even if the
        // user changes the fields without querying.
        lastestBeginTime = beginTime;
        lastestEndTime = endTime;
        // Sent under this page's frame and page ids, tagged with the instance id so the response
        // reaches this table.
        MiddlewareProxy.request(FRAME_ID, HYZQ_QUERY_PAGEID, getInstanceId(), requestParams.parseString());
    }

    /**
     * 展示日期选择控件
     *
     * @param type 日期选择控件类型 开始日期/结束日期
     */
    private void showDatePickerDialog(int type) {
        // Starts the dialog on today. A digits-only field value is split at positions 0–4, 4–6 and
        // 6–8, which assumes the eight-digit yyyyMMdd form that the date listeners write.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        String beginStr = etBegin.getText().toString();
        String endStr = etEnd.getText().toString();
        DatePickerDialog dialog = null;
        if (type == DIALOG_STARTTIME) {
            if (!TextUtils.isEmpty(beginStr) && TextUtils.isDigitsOnly(beginStr)) {
                year = Integer.parseInt(beginStr.substring(0, 4));
                // Subtracting one turns the stored one-based month back into the zero-based month
                // DatePickerDialog expects.
                month = Integer.parseInt(beginStr.substring(4, 6)) - 1;
                day = Integer.parseInt(beginStr.substring(6, 8));
            }
            dialog = new DatePickerDialog(getContext(), mStartDateSetListener, year, month, day);
        } else if (type == DIALOG_ENDTIME) {
            if (!TextUtils.isEmpty(endStr) && TextUtils.isDigitsOnly(endStr)) {
                year = Integer.parseInt(endStr.substring(0, 4));
                month = Integer.parseInt(endStr.substring(4, 6)) - 1;
                day = Integer.parseInt(endStr.substring(6, 8));
            }
            dialog = new DatePickerDialog(getContext(), mEndDateSetListener, year, month, day);
        }
        // The dialog stays null for any type other than the two DIALOG_ constants, so nothing is
        // shown.
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 展示popWindow
     */
    private void showPopWindow() {
        // Builds a new spinner and popup on every call; the popup matches the date area's width
        // and drops down directly below it.
        hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(
                getContext()).inflate(R.layout.component_weituo_spinner_expand_list,
                null);
        hexinSpinnerExpandView.setAdapter(getContext(), DATERANGE, 1, this);
        popupWindow = new PopupWindow(getContext());
        popupWindow.setWidth(llytSqrqArea.getWidth());
        //弹窗的高度自适应
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Gives the popup a background so that touches outside it can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //当触摸popwindow以外任意处popwindow消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(llytSqrqArea, 0, 0);
    }

    @Override
    public void initTheme() {
        // The superclass theme is applied first, then this page's own colors.
        super.initTheme();
        int textColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int textColor_advise = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int lineColor = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);
        llytSqrqArea.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_menu_bg_color));
        llytDatepicker.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_menu_bg_color));
        tvSqrq.setTextColor(textColor);
        tv_sqrq_label.setTextColor(textColor);

        vline0.setBackgroundColor(lineColor);
        vline1.setBackgroundColor(lineColor);
        etBegin.setTextColor(textColor);
        etEnd.setTextColor(textColor);
        etBegin.setHintTextColor(textColor_advise);
        etEnd.setHintTextColor(textColor_advise);
    }

    @Override
    public void onClick(View v) {
        // Both the range label and its icon open the range popup. Taps on the date fields open the
        // dialog here as well as through focus changes.
        switch (v.getId()) {
            case R.id.tv_sqrq:
            case R.id.iv_sqrq:
                showPopWindow();
                break;
            case R.id.et_qsrq:
                showDatePickerDialog(DIALOG_STARTTIME);
                break;
            case R.id.et_jzrq:
                showDatePickerDialog(DIALOG_ENDTIME);
                break;
            case R.id.btn_query:// 查询按钮
                // 申请日期选中自定义时才响应查询按钮
                if (!tvSqrq.getText().toString().trim().equals(DATERANGE[TYPE_OTHER])) {
                    // Tapping the button does nothing unless the shown label is the custom entry.
                    return;
                }
                // checkQueryDate has already shown a toast when it fails, so only a valid range is
                // sent.
                if (checkQueryDate()) {
                    requestByDate(etBegin.getText().toString(), etEnd.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus opens a dialog; taps on a field that already has focus are handled by
        // onClick.
        if (hasFocus) {
            if (v == etBegin) {
                showDatePickerDialog(DIALOG_STARTTIME);
            } else if (v == etEnd) {
                showDatePickerDialog(DIALOG_ENDTIME);
            }
        }
    }

    /**
     * 切换当前spinner内容后执行
     *
     * @param parent   spinner适配器
     * @param itemView itemview子项view
     * @param position 子项position
     * @param id       id
     * @param listType listType
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout itemView, int position, long id, int listType) {
        // Each preset hides the custom fields and sends a request at once, and re-hides the button
        // when it is hidden by default.
        switch (position) {
            case TYPE_NOW:
                if (isHideQueryButtonDefault) {
                    btnQuery.setVisibility(View.GONE);
                }
                llytDatepicker.setVisibility(View.GONE);
                requestByDate(DateUtil.getToday(), DateUtil.getToday());// 当前日期
                break;
            case TYPE_ONE_WEEK:
                if (isHideQueryButtonDefault) {
                    btnQuery.setVisibility(View.GONE);
                }
                llytDatepicker.setVisibility(View.GONE);
                requestByDate(
                        DateUtil.getDateBefore(7, false),
                        DateUtil.getToday());// 一星期之前的日期
                break;
            case TYPE_ONE_MONTH:
                if (isHideQueryButtonDefault) {
                    btnQuery.setVisibility(View.GONE);
                }
                llytDatepicker.setVisibility(View.GONE);
                requestByDate(
                        DateUtil.getDateBefore(30, false),
                        DateUtil.getToday());// 一个月之前的日期
                break;
            case TYPE_OTHER:
                if (isHideQueryButtonDefault) {
                    btnQuery.setVisibility(View.VISIBLE);
                }
                // No request is sent here; the user fills both fields and presses the query
                // button.
                llytDatepicker.setVisibility(View.VISIBLE);
                break;
        }
        tvSqrq.setText(DATERANGE[position]);
        // Closes the popup that showPopWindow opened, whose spinner is the only source of this
        // callback.
        popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Acts only when a model exists and the position lies within the model's current window,
        // from scrollPos up to but not including scrollPos + rows. Other positions do nothing.
        if (model != null && position >= model.scrollPos && position < model.scrollPos + model.rows) {
            model.getScrollPos();
        }
    }

    @Override
    public void request() {
        // Repeats the last range sent; before any choice this is today to today, as set in init.
        requestByDate(lastestBeginTime, lastestEndTime);
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        // init runs here because the child views exist only once the page has finished inflating.
        init();
    }
}
