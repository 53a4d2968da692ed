/*
 * Builds a query form with start and end date fields that default to today, a bank spinner, and
 * query and back buttons. parseRuntimeParam with type 5 picks the request type. applyPageConfig
 * maps that type to request and response codes and a title, and hides some controls when config
 * value is_gzzq is non-zero; onForeground then shows the title and a matching column header.
 * request() sends the first request with empty parameters. receive fills the spinner from a
 * QuoteMessage, shows a StuffTextStruct through QueryHandler, and passes a TableResponse to the
 * DataBackListener on the UI thread. The query button checks the dates, has the listener clear its
 * table, then sends the query.
 */
package com.evtanix.android.component;

import android.content.DialogInterface;
import android.os.Handler;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.BackEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.DataBackListener;
import unnamed.StartDateListener;
import unnamed.EndDateListener;

/**
 * 内部资金查询、 转账历史查询、 银证账户查流水
 */
public class DYHInternalTransferQuery extends LinearLayout implements
        View.OnClickListener, PageLifecycle, DataReceiver {

    /**
     * The only control id receive reads from a QuoteMessage; its value is split into spinner
     * items.
     */
    private static final int[] controlIds = { 36714 };

    /**
     * -1 until getInstanceid succeeds. onRemove unregisters only when it is not -1, and the query
     * button and ReviseConfirmListener send this id as it stands.
     */
    private int instanceId = -1;
    private int mode = 0;
    private String pageTitle;
    /**
     * Set by setDataBackListener and cleared by onRemove. The query button calls notifyRequest on
     * it without a null check, so it must be set before a query is made.
     */
    private DataBackListener dataBackListener;

    private EditText startDateEdit, endDateEdit;
    /**
     * Null until initDates runs in onFinishInflate, then yyyyMMdd strings that onClick compares as
     * text. startDate and endDate change through the static setters; todayDate changes only in
     * initDates.
     */
    private String startDate = null, endDate = null, todayDate;
    private Spinner bankSpinner;
    private Button queryButton, backButton;
    private ImageView startDateIcon, endDateIcon;
    private TextView titleView;
    /**
     * requestType defaults to 2907 in onFinishInflate; requestCode and responseCode stay 0 until
     * parseRuntimeParam runs applyPageConfig.
     */
    private int requestType, requestCode, responseCode;
    private LinearLayout headContainer, dateLayout;
    private QueryHandler receiveHandler;

    public DYHInternalTransferQuery(Context context) {
        super(context);
    }

    public DYHInternalTransferQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built at construction and handed to the date picker in showDatePicker: flag 1 uses this one,
     * flag 2 uses endDateListener.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new StartDateListener(
            this);
    private DatePickerDialog.OnDateSetListener endDateListener = new EndDateListener(
            this);

    /**
     * Views are matched by identity, so a click on a date field or on the icon next to it opens
     * the same picker.
     */
    public void onClick(View v) {
        if (v == backButton) {
            // 这里发出关闭当前Component事件
            BackEvent event = new BackEvent(1);
            RequestSender.postEvent(event);
        } else if (v == startDateEdit || v == startDateIcon) {
            showDatePicker(1);
        } else if (v == endDateEdit || v == endDateIcon) {
            showDatePicker(2);
        } else if (v == queryButton) {
            // Equal-length digit strings in year, month, day order sort as text the same way as by
            // date. For example, month "09" comes before "10" because '0' < '1'; this depends on
            // the zero padding from padDate.
            if (startDate.compareTo(endDate) > 0) {
                showMessage("起始日期不能大于截至日期");
                return;
            } else if (startDate.compareTo(todayDate) > 0
                    || endDate.compareTo(todayDate) > 0) {
                showMessage("查询日期大于当前日期");
                return;
            } else if (startDate.compareTo(endDate) <= 0) {
                // The listener empties its list first, so old rows do not remain while the new
                // result is pending.
                dataBackListener.notifyRequest();
                // responseCode, not requestCode, goes out here, and instanceId is sent as is
                // without registering again.
                RequestSender.sendQueryRequest(requestType, responseCode, instanceId,
                        buildQueryParams());
            }

        }
    }

    /**
     * Reads the visible text of the date fields, not startDate and endDate; when both fields show
     * today, both date values go out empty. The spinner's zero-based position becomes ctrlvalue_2
     * (e.g. 2 for the third bank). ctrlvalue_3 is always 0 and ctrlvalue_4 always 20.
     */
    private String buildQueryParams() {
        StringBuilder str = new StringBuilder();

        if (todayDate.equals(startDateEdit.getText().toString())
                && todayDate.equals(endDateEdit.getText().toString())) {
            str.append("ctrlcount=").append(5).append("\r\nctrlid_0=")
                    .append(3619).append("\r\nctrlvalue_0=").append("")
                    .append("\r\nctrlid_1=").append(3620)
                    .append("\r\nctrlvalue_1=").append("");
        } else {

            str.append("ctrlcount=").append(5).append("\r\nctrlid_0=")
                    .append(3619).append("\r\nctrlvalue_0=")
                    .append(startDateEdit.getText()).append("\r\nctrlid_1=")
                    .append(3620).append("\r\nctrlvalue_1=")
                    .append(endDateEdit.getText());

        }
        str.append("\r\nctrlid_2=").append(36717).append("\r\nctrlvalue_2=")
                .append(bankSpinner.getSelectedItemPosition())
                .append("\r\nctrlid_3=").append(36722)
                .append("\r\nctrlvalue_3=").append(0).append("\r\nctrlid_4=")
                .append(36723).append("\r\nctrlvalue_4=").append(20);
        return str.toString();
    }

    /**
     * The picker always opens on the current date, not on the date already in the field. A flag
     * other than 1 or 2 shows nothing.
     */
    private void showDatePicker(int flag) {
        Calendar cal = Calendar.getInstance();
        DatePickerDialog picker = null;
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        if (flag == 1) {
            picker = new DatePickerDialog(getContext(), startDateListener,
                    year, month, day);
        } else if (flag == 2) {
            picker = new DatePickerDialog(getContext(), endDateListener,
                    year, month, day);
        }
        if (picker != null) {
            picker.show();
        }
    }

    /**
     * monthOfYear is zero-based as DatePickerDialog reports it, hence the +1. Month index 8 and
     * day 5 give "09" and "05", appended to the year digits.
     */
    private String formatDate(int year, int monthOfYear, int dayOfMonth) {
        return year + padDate(monthOfYear + 1) + padDate(dayOfMonth);
    }

    /**
     * Only values below 10 get a leading zero, so a month or day always takes two characters.
     */
    private static String padDate(int value) {
        return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
    }

    /**
     * requestType is set to 2907 here without running applyPageConfig, so the codes and title stay
     * unset unless parseRuntimeParam supplies a type.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateLayout = (LinearLayout) findViewById(R.id.date_time);
        startDateEdit = (EditText) findViewById(R.id.start_date_et);
        startDateEdit.setOnClickListener(this);
        endDateEdit = (EditText) findViewById(R.id.end_date_et);
        endDateEdit.setOnClickListener(this);
        startDateIcon = (ImageView) findViewById(R.id.start_date_iv);
        startDateIcon.setOnClickListener(this);
        endDateIcon = (ImageView) findViewById(R.id.end_date_iv);
        endDateIcon.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.dyhzj_title);

        headContainer = (LinearLayout) findViewById(R.id.dyh_listHead);
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        queryButton = (Button) findViewById(R.id.query);
        queryButton.setOnClickListener(this);


        bankSpinner = (Spinner) findViewById(R.id.bank_row);
        requestType = 2907;
        initDates();
        // The null callback leaves every message to QueryHandler.handleMessage.
        receiveHandler = new QueryHandler(this, null);
    }

    /**
     * Formats the current time in the default time zone as yyyyMMdd and puts the same value into
     * both date fields and both edit boxes.
     */
    private void initDates() {
        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        todayDate = sdf.format(currentDate);
        startDate = todayDate;
        endDate = todayDate;
        startDateEdit.setText(startDate);
        endDateEdit.setText(endDate);
    }

    /**
     * Handles three result kinds, each moved onto the UI thread before it touches views; any other
     * type is ignored.
     */
    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof QuoteMessage) {
            QuoteMessage qm = (QuoteMessage) data;
            int length = controlIds.length;
            for (int i = 0; i < length; i++) {
                String value = qm.getValue(controlIds[i]);
                if (value != null) {
                    // Only the first element is checked: it must be non-empty and not the text
                    // "null" for the whole list to reach the spinner.
                    String[] datas = value.split("\n");
                    if (datas.length >= 1
                            && datas[0] != null && !"".equals(datas[0])
                            && !"null".equals(datas[0])) {
                        switch (controlIds[i]) {
                            case 36714:
                                // View.post queues the spinner update on the UI thread.
                                post(new QueryResultRunnable(this, datas));
                                break;

                        }
                    }
                }
            }
        }

        else if (data instanceof StuffTextStruct) {
            Message message = new Message();
            ((StuffTextStruct) data).getId();
            // UPDATE_DATA is 1, the only code QueryHandler acts on.
            message.what = this.UPDATE_DATA;
            message.obj = data;
            receiveHandler.sendMessage(message);
        } else if (data instanceof TableResponse) {
            // The table is forwarded in a runnable that reads dataBackListener when it runs, not
            // when it is posted.
            post(new QueryPacketRunnable(this, data));
        }
    }

    /**
     * For 2907 and 2909, a non-zero is_gzzq hides the date row and query button, and 2909 also
     * hides the spinner; 2908 never hides anything. Any other type leaves the codes and title as
     * they were. The views used here must already be found, so onFinishInflate must have run.
     */
    private void applyPageConfig(int requestType) {
        int gzzq = RequestSender.getConfig().getInt("is_gzzq", 0);
        switch (requestType) {
            case 2907:
                requestCode = 20014;
                responseCode = 20015;
                pageTitle = getResources().getString(R.string.dyhzj_yhzzq_ls);
                if(gzzq != 0){
                    dateLayout.setVisibility(View.GONE);
                    queryButton.setVisibility(View.GONE);
                }
                break;

            case 2908:
                requestCode = 20016;
                responseCode = 20017;
                pageTitle = getResources().getString(R.string.dyhzj_zjnbhz_ls);

                break;

            case 2909:
                requestCode = 20018;
                responseCode = 20020;
                pageTitle = getResources().getString(R.string.dyhzj_zhzjcx_ls);
                if(gzzq != 0){
                    dateLayout.setVisibility(View.GONE);
                    queryButton.setVisibility(View.GONE);
                    bankSpinner.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The default branch covers 2907 and any unknown type. Clearing the container first keeps a
     * single header even when onForeground runs many times.
     */
    private void inflateHeadView(int requestType) {
        View headView = null;
        switch (requestType) {
            default:
                headView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_dyh_head_yzzhls, null);
                break;

            case 2908:
                headView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_dyh_head_nbhzls, null);
                break;

            case 2909:
                headView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_dyh_head_zjlscx, null);
                break;
        }
        headContainer.removeAllViews();
        headContainer.addView(headView);
    }

    /**
     * Uses whatever title and type parseRuntimeParam left; before that, pageTitle is null.
     */
    public void onForeground() {
        titleView.setText(pageTitle);
        inflateHeadView(requestType);

    }

    public void onBackground() {

    }

    public void lock() {

    }

    public void unlock() {

    }

    /**
     * Drops the listener so later tables are discarded, and unregisters only an id that was
     * actually obtained.
     */
    public void onRemove() {
        removeDataBackListener();
        if (instanceId != -1) {
            InstanceRegistry.unregister(instanceId);
        }
        receiveHandler = null;

    }

    public void onPageFinishInflate() {

    }

    public void onActivity() {

    }

    /**
     * Only type 5 is used. Its value must be an Integer, because the cast and unboxing fail on
     * anything else or on null.
     */
    public void parseRuntimeParam(RuntimeParam param) {
        int type = param.getType();
        switch (type) {
            case 5:
                this.requestType = (Integer) param.getValue();
                applyPageConfig(requestType);
                break;
        }
    }

    private static final int UPDATE_DATA = 1;

    /**
     * Returns without a dialog when the caption or content is null. Id 3045 gets a confirm dialog
     * whose OK sends a follow-up request. Every other id gets a dialog with the caption as title
     * and a close button.
     */
    private void showResultDialog(StuffTextStruct data) {
        if (data != null) {
            String errorNo = data.getCaption();
            String message = data.getContent();
            if (errorNo == null || message == null)
                return;

            AlertDialog dialog;
            if (data.getId() == 3045) {
                dialog = new AlertDialog.Builder(getContext())
                        .setTitle(
                                getResources().getString(R.string.revise_notice))
                        .setMessage(message)
                        .setPositiveButton(
                                getResources().getString(R.string.button_ok),
                                new ReviseConfirmListener(this))
                        .setNegativeButton(
                                getResources()
                                        .getString(R.string.button_cancel),
                                new CancelListener(this)).create();
            } else {
                dialog = new AlertDialog.Builder(getContext())
                        .setTitle(errorNo)
                        .setMessage(message)
                        .setNegativeButton(
                                getResources().getString(R.string.label_ok_key),
                                new ErrorOkListener(this)).create();
            }
            dialog.show();
        }
    }

    /**
     * Null or empty text shows nothing.
     */
    private void showMessage(String message) {
        if (message != null && !"".equals(message)) {

            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle("提示：").setMessage(message)
                    .setPositiveButton("确定", new QueryAlertListener(this))
                    .create();
            dialog.show();
        }
    }

    /**
     * Each call registers this view again and stores the new id. If registration throws, the
     * previous id is kept and returned.
     */
    public int getInstanceid() {
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * A new adapter over the given array replaces any earlier list.
     */
    private void fillSpinner(String[] bankList, Spinner spinner) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_item, bankList);
        spinnerAdapter
                .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void request() {
        // Sends requestCode with an empty parameter text; the instance id from this call is the
        // one later queries reuse.
        RequestSender.sendRequest(requestType, requestCode, getInstanceid(), "");
    }

    public void setDataBackListener(DataBackListener dataBackListener) {
        this.dataBackListener = dataBackListener;
    }

    public void removeDataBackListener() {
        this.dataBackListener = null;
    }

    // Access points for the handler, runnable and listener classes outside this package
    public static Spinner getBankSpinner(DYHInternalTransferQuery query) {
        return query.bankSpinner;
    }

    public static String buildDate(DYHInternalTransferQuery query, int year, int monthOfYear, int dayOfMonth) {
        return query.formatDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * Returns its argument so the caller can use the stored value directly.
     */
    public static String setStartDate(DYHInternalTransferQuery query, String startDate) {
        query.startDate = startDate;
        return startDate;
    }

    public static void onErrorResponse(DYHInternalTransferQuery query, StuffTextStruct data) {
        query.showResultDialog(data);
    }

    public static void bindSpinner(DYHInternalTransferQuery query, String[] bankList, Spinner spinner) {
        query.fillSpinner(bankList, spinner);
    }

    public static DataBackListener getDataBackListener(DYHInternalTransferQuery query) {
        return query.dataBackListener;
    }

    public static String setEndDate(DYHInternalTransferQuery query, String endDate) {
        query.endDate = endDate;
        return endDate;
    }

    public static String getStartDate(DYHInternalTransferQuery query) {
        return query.startDate;
    }

    public static EditText getStartDateEdit(DYHInternalTransferQuery query) {
        return query.startDateEdit;
    }

    public static String getEndDate(DYHInternalTransferQuery query) {
        return query.endDate;
    }

    public static EditText getEndDateEdit(DYHInternalTransferQuery query) {
        return query.endDateEdit;
    }

    /**
     * Returns the stored id without registering.
     */
    public static int getCurrentInstanceId(DYHInternalTransferQuery query) {
        return query.instanceId;
    }

    /**
     * 界面线程中弹出服务端返回的结果提示
     */
    static class QueryHandler extends Handler {
        /**
         * The form whose dialogs this handler shows.
         */
        private final DYHInternalTransferQuery query;

        QueryHandler(DYHInternalTransferQuery query, Handler.Callback callback) {
            super(callback);
            this.query = query;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message with another code or object type is ignored.
            if (msg.what == UPDATE_DATA && msg.obj instanceof StuffTextStruct) {
                onErrorResponse(query, (StuffTextStruct) msg.obj);
            }
        }
    }

    /**
     * 界面线程中用服务端返回的银行列表填充银行下拉框
     */
    static class QueryResultRunnable implements Runnable {
        private final DYHInternalTransferQuery query;
        private final String[] banks;

        QueryResultRunnable(DYHInternalTransferQuery query, String[] banks) {
            this.query = query;
            this.banks = banks;
        }

        @Override
        public void run() {
            // Reads the spinner from the form at run time, so the form must be inflated by then.
            bindSpinner(query, banks, getBankSpinner(query));
        }
    }

    /**
     * 界面线程中把查询到的表格交给结果列表
     */
    static class QueryPacketRunnable implements Runnable {
        private final DYHInternalTransferQuery query;
        private final StuffBaseStruct data;

        QueryPacketRunnable(DYHInternalTransferQuery query, StuffBaseStruct data) {
            this.query = query;
            this.data = data;
        }

        @Override
        public void run() {
            // When no listener is set, e.g. after onRemove, the table is dropped.
            DataBackListener listener = getDataBackListener(query);
            if (listener != null) {
                listener.setData(data);
            }
        }
    }

    /**
     * 提示框的确定、取消按钮：只关闭提示框
     */
    static class QueryAlertListener implements DialogInterface.OnClickListener {
        /**
         * The form argument is not kept; this class and both subclasses only close their dialog.
         */
        QueryAlertListener(DYHInternalTransferQuery query) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Same close-only behaviour as QueryAlertListener, used for the cancel button of the 3045
     * dialog.
     */
    static class CancelListener extends QueryAlertListener {
        CancelListener(DYHInternalTransferQuery query) {
            super(query);
        }
    }

    /**
     * Same close-only behaviour, used on the plain result dialog.
     */
    static class ErrorOkListener extends QueryAlertListener {
        ErrorOkListener(DYHInternalTransferQuery query) {
            super(query);
        }
    }

    /**
     * 修改提示（3045）的确定按钮：确认后发出20002请求
     */
    static class ReviseConfirmListener implements DialogInterface.OnClickListener {
        private final DYHInternalTransferQuery query;

        ReviseConfirmListener(DYHInternalTransferQuery query) {
            this.query = query;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Uses the id stored by the last getInstanceid call, and sends the request before
            // closing the dialog.
            RequestSender.sendRequest(2902, 20002, getCurrentInstanceId(query), "");
            dialog.dismiss();
        }
    }
}
