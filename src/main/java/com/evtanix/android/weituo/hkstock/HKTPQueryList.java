/*
 * Shows one of four stock-connect query lists (vote declarations, corporate-action declarations,
 * vote information, corporate-action information), chosen by the menu frame id, in a draggable
 * table with an optional start/end date filter. onFinishInflate wires the views and reads feature
 * flags. parseRuntimeParam then picks the frame id, page id, title and date-row visibility.
 * request checks login, fills default dates and calls RequestFromMiddlewareProxy, which sends the
 * first 20 rows plus the date range. The date suffix it keeps in sb is reused by getRequestText
 * when refreshTableItems pages through rows. onItemClick opens a detail frame for three of the
 * four lists.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.DatePickerDialog;
import android.content.Context;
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

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.Calendar;

import unnamed.AppContext;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 港股通 投票查询列表
 */
public class HKTPQueryList extends WeiTuoColumnDragableTable implements View.OnClickListener,
        View.OnFocusChangeListener, ComponentContainer {

    /**
     * The start date follows this text, so it becomes the third control entry (index 2);
     * BUTTON_REQUEST_2 does the same for the end date as index 3.
     */
    public static final String BUTTON_REQUEST_1 = "\nctrlid_2=36633\nctrlvalue_2=";

    public static final String BUTTON_REQUEST_2 = "\nctrlid_3=36634\nctrlvalue_3=";

    public static String REQUEST_STRING = "ctrlcount=2\n" + "ctrlid_0=36694\n" + "ctrlvalue_0=%s\n" + "ctrlid_1=36695\n"
            + "ctrlvalue_1=%s";

    /**
     * The ctrlcount of 4 counts the two paging entries here plus the two date entries callers
     * append. The first %s is the start row and the second is the row count, so
     * format(REQUEST_STRING2, 0, 20) gives ctrlvalue_0=0 and ctrlvalue_1=20.
     */
    public static String REQUEST_STRING2 = "ctrlcount=4\n" + "ctrlid_0=36694\n" + "ctrlvalue_0=%s\n" + "ctrlid_1=36695\n"
            + "ctrlvalue_1=%s";

    /**
     * Set by a feature flag in init; its only effect here is enabling row navigation for frame
     * 3317.
     */
    public boolean isShowSerialNumber;
    // 投票信息查询可以按日期查询，故需要控添加件
    public LinearLayout datepickerui;

    /**
     * When on, frames 3318 and 3199 show the date row and default to a one-month range, and
     * refreshTableItems sends no paging requests for any frame.
     */
    public boolean isGsxwAndTpxxHaveDate;
    /**
     * When on, frames 3316 and 3317 keep the date row and default to a seven-day range; when off
     * they hide it.
     */
    public boolean isGsxwsbAndTpsbHaveDate;

    public Button back;
    public Button chaxun;
    public ImageView startImage;
    public ImageView endImage;
    public EditText startDateEt;
    public EditText endDateEt;
    /**
     * Query dates as eight-digit yyyyMMdd strings, null until a date is picked or request runs.
     * showDatePickerDialog slices them by fixed positions and RequestFromMiddlewareProxy parses
     * them as integers, so both forms depend on this exact width.
     */
    public String mStartTimeStr = null;
    public String mEndTimeStr = null;

    /**
     * The yyyy-MM-dd form shown in the two date fields.
     */
    public String displayStartDate = null;
    public String displayEndDate = null;

    /**
     * Stays -1 until parseRuntimeParam matches a known menu id; both ids are sent with every
     * middleware request and frameId also selects the onItemClick branch.
     */
    public int frameId = -1;
    public int pageId = -1;
    public String content = "";

    /**
     * Starts as the resource title from init and is replaced per frame in parseRuntimeParam;
     * getTitleStruct reads it whenever it is called.
     */
    public String titleString;

    /**
     * Date-range suffix from the last query that passed the date check; getRequestText appends it
     * so paging requests keep the same range.
     */
    public StringBuffer sb = null;

    /**
     * True only for frames whose rows open a detail frame on click.
     */
    public boolean isNeedGoto = false;

    /**
     * Passed as the goto parameter to the detail frame. Frame 3318 fills code, name and serial
     * number; 3199 fills code, name and business-type index; 3317 adds the date to those.
     */
    public class GotoQueryParam {
        public String stockCode;
        public String stockName;
        public int busiTypeIndex;
        public String date;
        public String serialNumber;
        public String noticeNumber;// 公告编号
        public String proposalNumber;// 议案编号
    }

    public HKTPQueryList(Context context) {
        super(context);
    }

    public HKTPQueryList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title is built from titleString at call time, so it shows the frame-specific text
        // only if parseRuntimeParam has already run.
        TitleStruct titleStruct = new TitleStruct();
        TextView textView = (TextView) TitleBarViewBuilder.createTitleView(getContext(), titleString);
        titleStruct.setTitleView(textView);
        return titleStruct;
    }

    /**
     * Both the date fields and their icons open the picker; the fields react to click and to
     * gaining focus. Each flag counts as on only when its function value equals 10000, and the
     * default of 0 leaves it off.
     */
    private void init() {
        back = (Button) findViewById(R.id.btnFh);
        back.setOnClickListener(this);
        datepickerui = (LinearLayout) findViewById(R.id.datepickerui);
        chaxun = (Button) findViewById(R.id.btn_cx);
        chaxun.setOnClickListener(this);
        startImage = (ImageView) findViewById(R.id.start_date_iv);
        startImage.setOnClickListener(this);
        endImage = (ImageView) findViewById(R.id.end_date_iv);
        endImage.setOnClickListener(this);
        startDateEt = (EditText) findViewById(R.id.start_date_et);
        startDateEt.setOnClickListener(this);
        startDateEt.setOnFocusChangeListener(this);
        endDateEt = (EditText) findViewById(R.id.end_date_et);
        endDateEt.setOnClickListener(this);
        endDateEt.setOnFocusChangeListener(this);
        titleString = getResources().getString(R.string.ggt_gsxwxxcx_title);
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_ggt_gsxw_and_tpxx_have_date", 0) == 10000) {
            isGsxwAndTpxxHaveDate = true;
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_ggt_gsxwsb_show_serial_number", 0) == 10000) {
            isShowSerialNumber = true;
        }

        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_ggtriqi", 0) == 10000) {
            isGsxwsbAndTpsbHaveDate = true;
        }
    }

    @Override
    public void onClick(View view) {
        // The query button re-sends with the current dates, while the back button fires a back
        // action.
        int id = view.getId();
        if (id == R.id.btnFh) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        } else if (id == R.id.btn_cx) {
            RequestFromMiddlewareProxy();
        } else if (id == R.id.start_date_iv || id == R.id.start_date_et) {
            showDatePickerDialog(DIALOG_STARTTIME);
        } else if (id == R.id.end_date_iv || id == R.id.end_date_et) {
            showDatePickerDialog(DIALOG_ENDTIME);
        }

    }

    @Override
    public void onFinishInflate() {
        // init runs before the base class's onFinishInflate, so views, listeners and flags are
        // ready first.
        init();
        super.onFinishInflate();
    }

    /**
     * Ids passed to showDatePickerDialog to choose which date the dialog edits.
     */
    public static final int DIALOG_STARTTIME = 1;
    public static final int DIALOG_ENDTIME = 2;
    public static final int UPDATE_TABLE_DATA = 3;
    public static final int HANDLER_LOGIN_FIRST = 4;

    /**
     * Stores both the request and display forms of the picked date and shows the display form;
     * monthOfYear is zero-based, as DatePicker gives it.
     */
    public DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mStartTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
            displayStartDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
            startDateEt.setText(displayStartDate);
        }
    };

    public DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mEndTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
            displayEndDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
            endDateEt.setText(displayEndDate);
        }
    };

    private String parseDateToString(int y, int m, int d) {
        // The month is shifted from zero-based and both parts are padded, so month index 8 and day
        // 3 append "0903" after the year.
        return y + pad(m + 1) + pad(d);
    }

    private String parseToDisplayDateString(int y, int m, int d) {
        return y + "-" + pad(m + 1) + "-" + pad(d);
    }

    /**
     * Adds a leading zero below 10, so 7 gives "07" and 12 gives "12"; callers here pass only
     * months 1–12 and days 1–31.
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // Only gaining focus opens a picker; losing focus is ignored.
        if (isFocus) {
            int id = view.getId();
            if (id == R.id.start_date_et) {
                showDatePickerDialog(DIALOG_STARTTIME);
            } else if (id == R.id.end_date_et) {
                showDatePickerDialog(DIALOG_ENDTIME);
            }

        }
    }

    private void showDatePickerDialog(int dialogId) {
        DatePickerDialog dpd = null;

        // The dialog opens on today unless a date is already stored for that side.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);

        if (dialogId == DIALOG_STARTTIME) {
            if (mStartTimeStr != null) {
                // Slices the stored yyyyMMdd: characters 0–4 are the year, 4–6 the month (minus 1
                // to return to DatePicker's zero-based month), and 6–8 the day.
                year = Integer.parseInt(mStartTimeStr.substring(0, 4));
                month = Integer.parseInt(mStartTimeStr.substring(4, 6)) - 1;
                day = Integer.parseInt(mStartTimeStr.substring(6, 8));
            }
            dpd = new DatePickerDialog(getContext(), mStartDateSetListener, year, month, day);

        } else if (dialogId == DIALOG_ENDTIME) {
            if (mEndTimeStr != null) {
                year = Integer.parseInt(mEndTimeStr.substring(0, 4));
                month = Integer.parseInt(mEndTimeStr.substring(4, 6)) - 1;
                day = Integer.parseInt(mEndTimeStr.substring(6, 8));
            }
            dpd = new DatePickerDialog(getContext(), mEndDateSetListener, year, month, day);
        }

        // An unknown dialog id leaves dpd null, so nothing is shown.
        if (dpd != null)
            dpd.show();

    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);

    }

    /**
     * Builds a paging request for the rows now on screen and keeps the last date range by
     * appending sb.
     */
    private String getRequestText() {
        int startIndex = 0;
        int count = 20;

        // With no loaded rows it asks for rows from 0, count 20. Otherwise count covers the
        // visible span plus two, at least 20; first 15 and last 40 gives 27.
        if (model != null && model.rows > 0) {

            int firstIndex = listview.getFirstVisiblePosition();
            int lastIndex = listview.getLastVisiblePosition();
            startIndex = Math.max(firstIndex + 0, 0);
            count = Math.max(lastIndex - firstIndex + 2, 20);

        }

        HexinApplication hexinApplication = (HexinApplication) getContext().getApplicationContext();

        MarketListState mMarketListState = hexinApplication.getMarketListState();

        if (mMarketListState != null) {
            int start = mMarketListState.startIndex;
            // A start index saved in the application's market list state, unless it is -1,
            // replaces the one computed from the list.
            if (start != -1) {
                startIndex = start;
            }
        }

        String text = String.format(REQUEST_STRING2, startIndex, count);

        return text + sb;

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 5 is handled; the value is either a menu item carrying a frame id or the
        // frame id itself.
        if (param == null)
            return;
        int type = param.getValueType();
        if (type == 5) {
            int menuFrameId;
            if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                menuFrameId = ((MenuListViewWeituo.MenuItemData) param.getValue()).frameId;
            } else {
                menuFrameId = (Integer) param.getValue();
            }
            // An unmatched id changes nothing, leaving frameId at -1. Frames 3316 and 3317 only
            // ever hide the date row, never show it, so with the flag on it keeps its layout
            // visibility.
            switch (menuFrameId) {
                case 3316:
                    frameId = 3316;
                    pageId = 21614;
                    if (!isGsxwsbAndTpsbHaveDate) {
                        datepickerui.setVisibility(View.GONE);
                    }
                    titleString = "投票申报查询";
                    break;
                case 3317:
                    frameId = 3317;
                    pageId = 21615;
                    if (!isGsxwsbAndTpsbHaveDate) {
                        datepickerui.setVisibility(View.GONE);
                    }
                    // Unlike 3318 and 3199, which always navigate, this frame navigates only when
                    // the serial-number flag is on.
                    if (isShowSerialNumber) {
                        isNeedGoto = true;
                    }
                    titleString = "公司行为申报查询";
                    break;
                case 3318:
                    frameId = 3318;
                    pageId = 21618;
                    if (isGsxwAndTpxxHaveDate) {
                        datepickerui.setVisibility(View.VISIBLE);
                    } else {
                        datepickerui.setVisibility(View.GONE);
                    }
                    isNeedGoto = true;
                    titleString = "投票信息查询";
                    break;
                case 3199:
                    frameId = 3199;
                    pageId = 21619;
                    if (isGsxwAndTpxxHaveDate) {
                        datepickerui.setVisibility(View.VISIBLE);
                    } else {
                        datepickerui.setVisibility(View.GONE);
                    }
                    isNeedGoto = true;
                    titleString = "公司行为信息查询";
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isNeedGoto) {
            return;
        }
        if (model == null) {
            return;
        }
        // Clicks outside the loaded window [scrollPos, scrollPos + rows) are ignored, since the
        // model holds no values for them.
        if (position < model.scrollPos || position >= (model.scrollPos + model.rows)) {
            return;
        }
        GotoQueryParam gotoQueryParam = new GotoQueryParam();
        if (frameId == 3318) {
            // Turns the list position into a model row by subtracting scrollPos; with scrollPos
            // 40, position 45 reads row 5.
            int core = this.model.getScrollPos();
            if (core > 0) {
                position = position - core;
            }
            String stockCode = this.model.getValueById(position, 2102);
            String stockName = this.model.getValueById(position, 2622);
            String serialNumber = this.model.getValueById(position, 2135);
            gotoQueryParam.stockCode = stockCode;
            gotoQueryParam.stockName = stockName;
            gotoQueryParam.serialNumber = serialNumber;
            EQGotoParam gotoParam = new EQGotoParam(0, gotoQueryParam);
            // Opens frame 3197 with the code, name and serial number from this row.
            EQAction action = new EQGotoFrameAction(1, 3197);
            action.setParam(gotoParam);
            MiddlewareProxy.executorAction(action);
        }

        else if (frameId == 3199) {
            int core = this.model.getScrollPos();
            if (core > 0) {
                position = position - core;
            }
            String stockCode = this.model.getValueById(position, 2102);
            // The name is read from column 2137 here, where the 3318 branch uses 2622.
            String stockName = this.model.getValueById(position, 2137);
            String callString = this.model.getValueById(position, 2619);
            // The text in column 2619 is mapped to an index in the resource array; frame 3198
            // receives that index, not the text.
            int busiTypeIndex = convertBusiTypeToIndex(callString);

            gotoQueryParam.stockCode = stockCode;
            gotoQueryParam.stockName = stockName;
            gotoQueryParam.busiTypeIndex = busiTypeIndex;
            EQGotoParam gotoParam = new EQGotoParam(0, gotoQueryParam);
            EQAction action = new EQGotoFrameAction(1, 3198);
            action.setParam(gotoParam);
            MiddlewareProxy.executorAction(action);

        }

        else if (frameId == 3317) {
            int core = this.model.getScrollPos();
            if (core > 0) {
                position = position - core;
            }
            String stockCode = this.model.getValueById(position, 2102);
            String stockName = this.model.getValueById(position, 2137);
            // Same target frame 3198 as the 3199 branch, with the row's date added.
            String date = this.model.getValueById(position, 2200);
            String callString = this.model.getValueById(position, 2619);
            int busiTypeIndex = convertBusiTypeToIndex(callString);

            gotoQueryParam.stockCode = stockCode;
            gotoQueryParam.stockName = stockName;
            gotoQueryParam.date = date;
            gotoQueryParam.busiTypeIndex = busiTypeIndex;
            EQGotoParam gotoParam = new EQGotoParam(0, gotoQueryParam);
            EQAction action = new EQGotoFrameAction(1, 3198);
            action.setParam(gotoParam);
            MiddlewareProxy.executorAction(action);

        }
    }

    /**
     * Returns the index of the first array entry that the text starts with, so array order matters
     * when one entry is a prefix of another. With no match it returns 0, which cannot be told
     * apart from a match on the first entry.
     */
    private int convertBusiTypeToIndex(String callString) {
        int busiTypeIndex = 0;
        String[] busiTypeArray = getResources().getStringArray(R.array.ggt_gsxw_match_list);
        for (int i = 0; i < busiTypeArray.length; i++) {
            String busiType = busiTypeArray[i];
            if (callString.startsWith(busiType)) {
                busiTypeIndex = i;
                break;
            }
        }
        return busiTypeIndex;
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        if (this.isGsxwAndTpxxHaveDate) {
            return;
        }
        int firstPos = listview.getFirstVisiblePosition();
        int lastPos = listview.getLastVisiblePosition();
        // Requests a new window when the visible range leaves the loaded one. For example, with
        // scrollPos 20 and rows 20, last visible 45 is at or past 40, so it requests. The
        // lower-bound part applies even with no rows.
        if (firstPos < model.scrollPos || (lastPos >= (model.scrollPos + model.rows) && model.rows > 0)) {
            String text = getRequestText();
            MiddlewareProxy.request(frameId, pageId, getInstanceId(), text);
        }
    }
    /**
     * 按默认日期范围设置起止日期并发起查询
     */
    @Override
    public void request() {

        // When not logged in it goes to login and returns, leaving the dates and table unchanged.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
            return;
        }
        getInstanceId();

        // The end date is always today and the start also defaults to today, so with neither flag
        // set the range is a single day.
        Calendar now = Calendar.getInstance();
        int endYear = now.get(Calendar.YEAR);
        int endMonth = now.get(Calendar.MONTH);
        int endDay = now.get(Calendar.DAY_OF_MONTH);
        int startYear = now.get(Calendar.YEAR);
        int startMonth = now.get(Calendar.MONTH);
        int startDay = now.get(Calendar.DAY_OF_MONTH);
        boolean useOneMonth = false;
        // 投票信息、公司行为信息查询的起始时间设置为一个月前
        if (isGsxwAndTpxxHaveDate) {
            if (this.frameId == 3318 || this.frameId == 3199) {
                // Calendar.add moves the month and clamps the day when needed, so a 31st becomes
                // the last day of a shorter previous month. The end values were read before this
                // call, so they stay today.
                now.add(Calendar.MONTH, -1);
                startYear = now.get(Calendar.YEAR);
                startMonth = now.get(Calendar.MONTH);
                startDay = now.get(Calendar.DAY_OF_MONTH);
                useOneMonth = true;
            }
        }
        // The seven-day range applies only when the one-month range was not used, and only to
        // frames 3316 and 3317.
        if (!useOneMonth && isGsxwsbAndTpsbHaveDate) {
            if (this.frameId == 3316 || this.frameId == 3317) {
                now.add(Calendar.DAY_OF_YEAR, -7);
                startYear = now.get(Calendar.YEAR);
                startMonth = now.get(Calendar.MONTH);
                startDay = now.get(Calendar.DAY_OF_MONTH);
            }
        }

        // Each call to request overwrites any dates the user picked earlier with the defaults.
        this.mStartTimeStr = parseDateToString(startYear, startMonth, startDay);
        this.displayStartDate = parseToDisplayDateString(startYear, startMonth, startDay);
        startDateEt.setText(displayStartDate);

        this.mEndTimeStr = parseDateToString(endYear, endMonth, endDay);
        this.displayEndDate = parseToDisplayDateString(endYear, endMonth, endDay);
        endDateEt.setText(displayEndDate);
        RequestFromMiddlewareProxy();
    }
    private void RequestFromMiddlewareProxy() {
        String startTime = this.mStartTimeStr;
        String endTime = this.mEndTimeStr;
        // Fixed-width yyyyMMdd numbers compare in date order, so an integer comparison checks the
        // range.
        int start = Integer.parseInt(startTime);
        int end = Integer.parseInt(endTime);
        if (start > end) {
            // A reversed range shows a toast and sends nothing, and sb keeps the previous suffix
            // for paging.
            Toast.makeText(getContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
        } else {
            // Rebuilds the date suffix, then always asks for rows from 0, count 20. The sent text
            // ends with ctrlvalue_2 as the start date and ctrlvalue_3 as the end date.
            sb = new StringBuffer(BUTTON_REQUEST_1);
            sb.append(startTime).append(BUTTON_REQUEST_2).append(endTime);
            String text = String.format(REQUEST_STRING2, 0, 20) + sb.toString();
            MiddlewareProxy.request(frameId, pageId, getInstanceId(), text);
        }
    }
}
