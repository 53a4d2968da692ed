/*
 * Screen for registering a retained cash amount and a retain-until date against one product, shown
 * as a table plus input fields. request() queues a fetch for frameId/pageId. handlerTableDataMore
 * turns the product code and name columns into spinner labels. afterModelDataUpdate turns each
 * model row into a CashLimitItem and posts the spinner refresh to the UI thread. Picking a product
 * from the spinner or a table row fills the fields through setDetail. The button runs checkControl
 * and a confirmation dialog, and on OK getRequestText sends the selected item plus the field
 * values to page 20259. The text reply is shown in a dialog; result id 3004 clears the form and
 * refetches.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.QsInfoManager;
import unnamed.StringUtils2;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * 现金通登记
 */
public class JhlcCashLimitSet extends WeiTuoColumnDragableTable implements View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener,
        HexinSpinnerExpandView.SpinnerItemListener {

    /**
     * Retained amount input; its text is validated by checkControl, echoed in the confirmation
     * dialog and sent as ctrlvalue_3.
     */
    public EditText etMoney;
    // 日期选择
    public EditText etDate;
    /**
     * Submit button; onClick routes it through checkControl before any dialog appears.
     */
    public Button btnOption;
    // 产品代码选择
    public HexinSpinnerView spProductName;
    // 产品名称数据
    public String[] productNameTexts;
    /**
     * Used both as the spinner id passed to HexinSpinnerView and as index 0, the label shown by
     * updateSpinner; checkControl also treats a productNamePosition equal to it as "nothing
     * chosen".
     */
    public static final int PRODUCT_NAME_TEXT = 0;

    /**
     * Stays 0 unless parseRuntimeParam sees menu frame 3044; request, refreshList and requestSet
     * all send with it.
     */
    public int frameId;

    public int pageId;

    /**
     * Status views, made visible only when qsId is "85"; product_status_tv receives the parsed
     * status label in setDetail.
     */
    public TextView product_status;
    public TextView product_status_tv;
    public ArrayAdapter<String> adapter;
    public String[] productNameList;
    /**
     * Product code column from the last table reply; paired by index with productNameList in
     * DelArrayRepeat.
     */
    public String[] productCodeList = new String[]{""};
    /**
     * Spinner labels with a prompt at index 0, so label i+1 belongs to dataModels entry i; null
     * until handlerTableDataMore has run.
     */
    public String[] productSpinnerShow;
    /**
     * Parallel arrays filled by setSpinner: entry k of statusIdNew and statusDataNew come from the
     * k-th id|label pair of a status string.
     */
    public String[] statusIdNew;
    public String[] statusDataNew;

    /**
     * Request fragments joined by getRequestText: the first declares eight controls, and each
     * fragment opens one ctrlid/ctrlvalue pair whose value is appended right after it.
     */
    public static String CREL_0 = "ctrlcount=8\r\nctrlid_0=36801\r\nctrlvalue_0=";
    public static String CREL_1 = "\r\nctrlid_1=36814\r\nctrlvalue_1=";
    public static String CREL_2 = "\r\nctrlid_2=36817\r\nctrlvalue_2=";
    public static String CREL_3 = "\r\nctrlid_3=36818\r\nctrlvalue_3=";
    public static String CREL_4 = "\r\nctrlid_4=36819\r\nctrlvalue_4=";
    public static String CREL_5 = "\r\nctrlid_5=36820\r\nctrlvalue_5=";
    public static String CREL_6 = "\r\nctrlid_6=36823\r\nctrlvalue_6=";
    public static String CREL_7 = "\r\nctrlid_7=36809\r\nctrlvalue_7=";

    public JhlcCashLimitSet(Context context) {
        super(context);
    }

    public JhlcCashLimitSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One entry per model row, in row order, so an index here also addresses the same row in
     * model; onRemove nulls it and afterModelDataUpdate recreates it.
     */
    public List<CashLimitItem> dataModels = new ArrayList<CashLimitItem>();

    public ColumnDragableTable.SimpleListAdapter simpleListAdapter;

    /**
     * Index into dataModels of the current product; the OK button of the confirmation dialog
     * builds its request from this entry.
     */
    public int listPosition = 0;
    /**
     * Spinner index of the last pick; 0 is the prompt, and n ≥ 1 maps to dataModels entry n-1.
     */
    public int productNamePosition = 0;

    /**
     * Single label shown before data arrives and when a reply has no rows or columns.
     */
    public String[] defaultData = new String[]{"没有可设置产品"};

    /**
     * Single empty label, shown by clearDetail after a successful submit.
     */
    public String[] noData = new String[]{""};

    public boolean isInBackground = false;

    /**
     * Set by any product pick and cleared by clearDetail; checkControl refuses to submit while it
     * is false.
     */
    public boolean isChoose = false;

    /**
     * Must run before initTheme or any handler, since those dereference the views looked up here.
     * The etDate tag becomes the date picker's title.
     */
    private void init() {
        btnOption = (Button) findViewById(R.id.button_option);
        btnOption.setOnClickListener(this);
        spProductName = (HexinSpinnerView) findViewById(R.id.spinner_product_code);
        spProductName.setOnClickListener(this);
        etMoney = (EditText) findViewById(R.id.et_money);
        etDate = (EditText) findViewById(R.id.et_date);
        etDate.setTag("保留日期");

        product_status = (TextView) findViewById(R.id.product_status);
        product_status_tv = (TextView) findViewById(R.id.product_status_tv);

        etDate.setOnClickListener(this);
        etDate.setOnFocusChangeListener(this);
        updateSpinner(defaultData);
    }

    /**
     * 根据数据更新下拉框信息
     *
     * @param data 数据
     */
    private void updateSpinner(String[] data) {
        // Shows the first entry as the spinner text and keeps a copy as the popup list; data must
        // hold at least one entry or index 0 throws.
        spProductName.updateSpinnerText(data[PRODUCT_NAME_TEXT]);
        productNameTexts = data.clone();
    }

    /**
     * Relies on init having run, because btnOption, etMoney and etDate are dereferenced directly.
     */
    @Override
    public void initTheme() {
        super.initTheme();
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int editBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal);
        int buttonBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        btnOption.setBackgroundResource(buttonBgRes);
        etMoney.setHintTextColor(hintColor);
        etMoney.setTextColor(textColor);
        etMoney.setBackgroundResource(editBgRes);
        etDate.setHintTextColor(hintColor);
        etDate.setTextColor(textColor);
        etDate.setBackgroundResource(editBgRes);
        ((TextView) findViewById(R.id.tv_product_name)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_money)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_date)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_available_money_lable)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_available_money)).setTextColor(textColor);
        ((TextView) findViewById(R.id.product_status)).setTextColor(textColor);
        ((TextView) findViewById(R.id.product_status_tv)).setTextColor(textColor);
    }

    @Override
    public void request() {
        // Queues a fetch with an empty body for the page chosen in parseRuntimeParam.
        MiddlewareProxy.addRequestToBuffer(frameId, pageId,
                getInstanceId(), "");
    }

    @Override
    public void onForeground() {
        super.onForeground();
        isInBackground = false;
    }

    @Override
    public void onBackground() {
        isInBackground = true;
    }

    @Override
    public void onClick(View v) {
        if (v == btnOption) {
            if (checkControl()) {
                showTransferConfirmAlert(listPosition);
            }
        } else if (v == etDate) {
            showDatePickerDialog(etDate);
        } else if (v == spProductName) {
            // Opens the popup over productNameTexts; the pick comes back through the five-argument
            // onItemClick with spinnerId PRODUCT_NAME_TEXT.
            spProductName.updateSpinner(productNameTexts, PRODUCT_NAME_TEXT, this);
        }
    }

    /**
     * A table row p matches spinner index p+1 because of the prompt at index 0. For example,
     * tapping row 2 selects label productNameTexts[3] and shows dataModels entry 2. Ignored while
     * no rows are loaded.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dataModels != null && !dataModels.isEmpty()) {
            // 列表行号比下拉框序号少一（下拉框首项为提示）
            onItemClick(null, null, position + 1, 0L, PRODUCT_NAME_TEXT);
            setDetail(dataModels.get(position), true);
            listPosition = position;
            isChoose = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id, int spinnerId) {
        switch (spinnerId) {
            case PRODUCT_NAME_TEXT:
                // 产品名称
                spProductName.dismissPop();
                // position indexes productNameTexts, so it must stay within the labels currently
                // set on the spinner.
                spProductName.updateSpinnerText(productNameTexts[position]);
                productNamePosition = position;
                isChoose = true;
                if (dataModels == null || dataModels.isEmpty()) {
                    return;
                }
                if (isChoose) {
                    // Index 0 is the prompt: the fields are emptied and listPosition falls back to
                    // row 0 instead of being left on the previous product.
                    if (productNamePosition >= 1) {
                        setDetail(dataModels.get(productNamePosition - 1), true);
                        listPosition = productNamePosition - 1;
                    } else {
                        etDate.setText("");
                        etMoney.setText("");
                        listPosition = 0;
                    }
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> view, View viewContainer, int position,
                               long id) {
    }


    @Override
    public void onNothingSelected(AdapterView<?> view) {
    }

    //根据model设置列表内容
    @Override
    public void afterModelDataUpdate() {
        int[] col = model.ids; //数列
        int length = col.length; //数列的长度
        int rowCount = model.rows; //行数
        if (dataModels == null) {
            dataModels = new ArrayList<CashLimitItem>();
        }
        dataModels.clear();
        // Empty reply: the spinner is made unclickable so the user cannot open a popup with
        // nothing to pick.
        if (model.rows == 0 || model.cols == 0) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    spProductName.setClickable(false);
                    //无数据时下拉框显示默认提示
                    updateSpinner(defaultData);
                }
            });
            return;
        }
        // Columns missing from the reply leave the item's "D_<id>" defaults in place.
        for (int i = 0; i < model.rows; i++) { //行
            CashLimitItem item = new CashLimitItem();
            for (int j = 0; j < length; j++) { //列
                if (CashLimitItem.PRODUCT_CODE_ID == col[j]) {//产品代码
                    item.setProductCode(model.getValueById(i, col[j]));
                } else if (CashLimitItem.PRODUCT_NAME_ID == col[j]) { //产品名称
                    item.setProductName(model.getValueById(i, col[j]));
                } else if (CashLimitItem.ACCOUNT_CODE_ID == col[j]) { // 账户代码
                    item.setAccountCode(model.getValueById(i, col[j]));
                } else if (CashLimitItem.RETAINED_AMOUNT_ID == col[j]) { // 保留额度
                    item.setRetainedAmount(model.getValueById(i, col[j]));
                } else if (CashLimitItem.RETAIN_DATE_ID == col[j]) { // 保留日期
                    item.setRetainDate(model.getValueById(i, col[j]));
                } else if (item.statusFieldId == col[j]) { // 状态
                    item.setStatusList(model.getValueById(i, col[j]));
                } else if (CashLimitItem.PERIOD_CODE_ID == col[j]) {
                    item.setPeriodCode(model.getValueById(i, col[j]));
                } else if (CashLimitItem.RATE_VALUE_ID == col[j]) {
                    item.setRateValue(model.getValueById(i, col[j]));
                }
            }
            dataModels.add(item);
        }

        //在updateSpinner方法中有对View的调用，所以要提交
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                spProductName.setClickable(true);
                updateSpinner(productSpinnerShow);
            }
        });
    }

    @Override
    public void handlerTextData(StuffTextStruct textStruct) {
        // Text replies, such as the result of a submit, are shown in the result dialog.
        showTransferConfirmAlert(textStruct);
    }

    @Override
    public boolean handlerTableDataMore(StuffTableStruct tableStruct) {


        // Pulls the name and code columns of the reply and turns them into spinner labels.
        productNameList = tableStruct.getData(CashLimitItem.PRODUCT_NAME_ID);
        productCodeList = tableStruct.getData(CashLimitItem.PRODUCT_CODE_ID);
        DelArrayRepeat(productNameList, productCodeList);

        return false;
    }

    /**
     * 生成下拉框显示的产品列表
     *
     * @param productName 产品名称
     * @param productCode 产品代码
     */
    public void DelArrayRepeat(String[] productName, String[] productCode) {
        if (productName == null) {
            return;
        }
        productSpinnerShow = new String[productName.length + 1];
        productSpinnerShow[0] = "请选择产品";

        for (int i = 0; i < productName.length; i++) {
            if (productCode != null && productCode.length > i) {
                productSpinnerShow[i + 1] = productCode[i] + "-" + productName[i];
            } else {
                productSpinnerShow[i + 1] = productName[i];
            }
        }
    }


    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    /**
     * Refetches the list with an empty body, used after a successful submit.
     */
    private void refreshList() {
        MiddlewareProxy.request(frameId, pageId,
                getInstanceId(), "");
    }


    /**
     * 点击确定的时候校验控件内的值是否合法
     *
     * @return 是否合法
     */
    private boolean checkControl() {

        try {
            if (dataModels.size() == 0) {
                showAlert("没有获取到产品列表!");
                return false;
            }

            // 判断是否选择产品
            if (!isChoose || productNamePosition == PRODUCT_NAME_TEXT) {
                showAlert("请选择合约!");
                return false;
            }

            // 校验保留额度
            if (!StringUtils4.isNumber(etMoney.getText().toString())) {
                showAlert("保留额度有误!");
                return false;
            }

            if (etDate.length() == 0) {
                showAlert("请输入保留日期!");
                return false;
            }

            // 整数部分不能超过九位
            String requestContent = etMoney.getText().toString();

            // Cuts the text at the first '.', or keeps all of it when there is none, so only the
            // integer digits are counted.
            int index = requestContent.indexOf('.');
            requestContent = requestContent.substring(
                    0, index < 0 ? requestContent.length() : index);

            if (requestContent.length() >= 10) {
                showAlert("保留额度超过上限(上限10亿),请重新输入!");
                return false;
            }

            return true;
        } catch (Exception e) {
            System.out.print(e);
            return true;
        }

    }

    /**
     * With isClearEditText set, the item's amount and date are copied into the fields. A date
     * still equal to its "D_2192" default means the row had no date column, so today's date is
     * used in yyyy-MM-dd form. If the status string parses, the status label at index listPosition
     * is shown.
     */
    private void setDetail(CashLimitItem cashLimitItem, boolean isClearEditText) {
        if (isClearEditText) {
            etMoney.setText(cashLimitItem.getRetainedAmount());
            if ("D_2192".equals(cashLimitItem.getRetainDate())) {
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String str = formatter.format(curDate);
                etDate.setText(str);
            } else {
                etDate.setText(cashLimitItem.getRetainDate());
            }

        }
        if (setSpinner(cashLimitItem.getStatusList())){

            product_status_tv.setText(statusDataNew[listPosition]);

        }

    }

    /**
     * Resets the form after a successful submit; the spinner shows an empty label until the
     * refetch brings new data.
     */
    private void clearDetail() {
        isChoose = false;
        updateSpinner(noData);
        etMoney.setText("");
        etDate.setText("");
    }

    /**
     * 显示提交确认对话框
     */
    private void showTransferConfirmAlert(final int position) {
        if (model == null || model.rows <= position
                || position < -1) {
            return;
        }
        String productName = "", productCode = "";

        productName = model.getValueById(position, CashLimitItem.PRODUCT_NAME_ID);
        productCode = model.getValueById(position, CashLimitItem.PRODUCT_CODE_ID);

        String acceptableBalance = etMoney.getText().toString(); // 保留额度
        // The confirmation text shows the date without dashes, as getRequestText sends it.
        String confirmLimitDate = etDate.getText().toString().replace("-", "");

        StringBuffer stringBuffer = new StringBuffer();

        if (model.rows > 0) {
            stringBuffer.append(getResources().getString(R.string.jhlc_xianjintongdengji))
                    .append(getResources().getString(R.string.product_code)).append(productCode)
                    .append(getResources().getString(R.string.product_name)).append(productName)
                    .append("\n保留额度：").append(acceptableBalance)
                    .append("\n保留期限：").append(confirmLimitDate);

            showTransferConfirmAlert("提示", stringBuffer.toString());
        }
    }

    /**
     * 显示提交确认Dialog
     *
     * @param stringBuffer
     */
    private void showTransferConfirmAlert(String title, String stringBuffer) {
        HexinDialog dialog = DialogFactory.createConfirmDialog(
                getContext(), title, stringBuffer,
                getResources().getString(R.string.button_cancel),
                getResources().getString(R.string.button_ok));

        dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View arg0, Dialog dialog) {
            }
        });

        dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View arg0, Dialog dialog) {

                String requestText = getRequestText(dataModels.get(listPosition));
                requestSet(requestText);
            }
        });
        dialog.show();
    }


    /**
     * 显示请求结果对话框
     */
    private void showTransferConfirmAlert(final StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct == null) {
            return;
        }
        StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
        String caption = stuffTextStruct.getCaption(); // 标题
        String content = stuffTextStruct.getContent(); // 内容
        final int id = stuffTextStruct.getId(); // 结果代码

        if (content == null) {
            return;
        }
        if (caption == null) {
            caption = "提示:";
        }
        Dialog aDialog = DialogFactory.createPromptDialogWithListener(
                getContext(), caption, content,
                getResources().getString(R.string.label_ok_key),
                new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View arg0, Dialog dialog) {
                        if (id == 3004) {
                            // 清空输入并刷新列表
                            clearDetail();
                            refreshList();

                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        aDialog.show();
    }

    /**
     * 弹出保留日期选择框
     *
     * @param editText 保留日期控件
     */
    private void showDatePickerDialog(EditText editText) {
        int year = 0;
        int month = 0;
        int day = 0;
        boolean success = false;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date = simpleDateFormat.parse(editText.getText().toString());
            year = date.getYear() + 1900;
            month = date.getMonth();
            day = date.getDate();
            success = true;
        } catch (IllegalArgumentException ex) {
        } catch (ParseException ex) {
        }
        if (!success) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog dialog = new DatePickerDialog(
                getContext(), getDatePickerTheme(), mDateSetListener, year, month, day);
        dialog.setTitle(etDate.getTag().toString());
        dialog.show();
    }

    /**
     * Returns 0 below Honeycomb, so no theme is given explicitly there.
     */
    public int getDatePickerTheme() {
        int darkTheme = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            darkTheme = android.R.style.Theme_Holo_Panel;
        }
        return darkTheme;
    }

    /**
     * 设置日期
     *
     * @param date 日期
     */
    private void setDate(String date) {
        etDate.setText(date);
    }

    /**
     * Writes the picked date back into etDate in yyyy-MM-dd form.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            setDate(parseDateToString(year, monthOfYear, dayOfMonth));
        }
    };

    /**
     * The picker month is zero-based, so one is added. For example, month 0 and day 5 append
     * "-01-05" to the year, giving the yyyy-MM-dd form.
     */
    private String parseDateToString(int year, int month, int day) {
        String strDate = Integer.toString(year);
        strDate += "-" + pad(month + 1);
        strDate += "-" + pad(day);
        return strDate;
    }

    /**
     * Pad 0 if required.
     *
     * @param n int
     * @return String String
     */
    public static String pad(final int n) {
        if (n < 10) {
            return "0" + String.valueOf(n);
        } else {
            return String.valueOf(n);
        }
    }

    /**
     * 保留日期控件获得焦点时弹出日期选择框
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v.getId() == R.id.et_date) {

                showDatePickerDialog(etDate);

            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * init has to run first because the qsId branch below uses views it looked up. For qsId "85",
     * the date input and its label are hidden and the status views are shown instead.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxCtrl) {
        init();
        if ("85".equals(QsInfoManager.getInstance().qsId)) {
            etDate.setVisibility(GONE);
            findViewById(R.id.tv_date).setVisibility(GONE);
            product_status.setVisibility(VISIBLE);
            product_status_tv.setVisibility(VISIBLE);

        }
    }

    /**
     * 解析数据
     *
     * @param param 参数对象
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {

        if (param == null || param.getValueType() != 5) {
            return;
        }
        MenuListViewWeituo.MenuItemData menuData = ((MenuListViewWeituo.MenuItemData) param.getValue());
        if (menuData.frameId == 3044) {
            frameId = 3044;
            pageId = 20258;
        }
    }

    /**
     * Drops the row list and unregisters this instance; afterModelDataUpdate recreates the list if
     * a reply still arrives.
     */
    @Override
    public void onRemove() {
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
        dataModels = null;
        InstanceRegistry.unregister(this);
    }

    /**
     * 显示提示信息
     *
     * @param message 提示信息
     */
    private void showAlert(String message) {
        if (message == null || "".equals(message)) {
            return;
        }
        String title = "提示！";
        Dialog dialog = DialogFactory.createAlertDialog(
                getContext(), title, message,
                "确定");
        dialog.show();
    }

    /**
     * Sends the submit to page 20259 under the current frameId; its text reply reaches
     * handlerTextData.
     */
    private void requestSet(String requestText) {
        MiddlewareProxy.request(frameId, 20259,
                getInstanceId(), requestText);
    }

    /**
     * Builds the eight control pairs from the item and the current fields. The date field's dashes
     * are removed, so yyyy-MM-dd is sent as yyyyMMdd. Fields the row lacked are sent as their
     * "D_<id>" defaults.
     */
    private String getRequestText(CashLimitItem item) {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(CREL_0).append(item.getProductCode())
                .append(CREL_1).append(item.getAccountCode())
                .append(CREL_2).append(item.getProductName())
                .append(CREL_3).append(etMoney.getText().toString())
                .append(CREL_4).append(etDate.getText().toString().replace("-", ""))
                .append(CREL_5).append(item.getPeriodCode())
                .append(CREL_6).append(item.getStatusList())
                .append(CREL_7).append(item.getRateValue());

        return stringBuffer.toString();
    }

    /**
     * One row of the product table. Each field starts as "D_" plus its column id and keeps that
     * value when the reply lacks the column, which setDetail checks for the date.
     */
    public class CashLimitItem {

        public static final int PRODUCT_CODE_ID = 2606;
        public static final int PRODUCT_NAME_ID = 2607;
        public static final int ACCOUNT_CODE_ID = 2122;
        public static final int RETAINED_AMOUNT_ID = 2109;
        public static final int RETAIN_DATE_ID = 2192;
        public static final int PERIOD_CODE_ID = 3619;
        public static final int RATE_VALUE_ID = 2135;
        public String productCode = "D_" + PRODUCT_CODE_ID;
        public String productName = "D_" + PRODUCT_NAME_ID;
        public String accountCode = "D_" + ACCOUNT_CODE_ID;
        public String retainedAmount = "D_" + RETAINED_AMOUNT_ID;
        public String retainDate = "D_" + RETAIN_DATE_ID;
        /**
         * 2194 by default and 2684 when qsId is "85"; statusList's default is derived from the
         * value set here at declaration.
         */
        public int statusFieldId = 2194;
        public String statusList = "D_" + statusFieldId;
        public String periodCode = "D_" + PERIOD_CODE_ID;
        public String rateValue = "D_" + RATE_VALUE_ID;

        private CashLimitItem(){
            if("85".equals(QsInfoManager.getInstance().qsId)){
                statusFieldId = 2684;
            }
        }
        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setAccountCode(String accountCode) {
            this.accountCode = accountCode;
        }

        public void setRetainedAmount(String retainedAmount) {
            this.retainedAmount = retainedAmount;
        }

        public void setRetainDate(String retainDate) {
            this.retainDate = retainDate;
        }

        public void setPeriodCode(String periodCode) {
            this.periodCode = periodCode;
        }

        public void setRateValue(String rateValue) {
            this.rateValue = rateValue;
        }

        public void setStatusList(String statusList) {
            this.statusList = statusList;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getProductName() {
            return productName;
        }

        public String getAccountCode() {
            return accountCode;
        }

        public String getRetainedAmount() {
            return retainedAmount;
        }

        public String getRetainDate() {
            return retainDate;
        }

        public String getPeriodCode() {
            return periodCode;
        }

        public String getRateValue() {
            return rateValue;
        }

        public String getStatusList() {
            return statusList;
        }
    }

    /**
     * 状态List转数组
     *
     * @param status 状态List
     * @return 是否转换成功
     */
    public boolean setSpinner(String status) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        String temp[] = StringUtils2.split(status, "|");
        if(temp.length%2!=0)
            return false;
        statusIdNew = new String[temp.length / 2];
        statusDataNew = new String[temp.length / 2];
        for (int i = 0; i < temp.length; i++) {
            if (i % 2 == 0) {
                statusIdNew[i / 2] = temp[i];
            } else {
                statusDataNew[i / 2] = temp[i];
            }
        }

        return true;

    }
}
