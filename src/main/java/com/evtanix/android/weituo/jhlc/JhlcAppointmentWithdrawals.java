/*
 * Runs a form for booking, changing and deleting scheduled withdrawals from a product list shown
 * in a table. A config value read into appointmentType picks the mode: 0 uses a date spinner and
 * sends directly, while 10000 uses a date-picker text field and asks for confirmation first. User
 * actions build a CRLF-separated key/value request in getRequestText and send it through
 * MiddlewareProxy.request. Table replies arrive in handlerTableDataMore, which fills the product
 * list, available funds or withdrawal dates. Text replies arrive in handlerTextData, which shows
 * the result and, for one reply id, clears the form and reloads the list. init must run (from
 * onPageFinishInflate) before any handler, since every view field starts null.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.JustifyTextView;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.DataReceiver;
import unnamed.QsInfoManager;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 集合理财预约取款界面
 *
 */
public class JhlcAppointmentWithdrawals extends WeiTuoColumnDragableTable implements Component,
        DataReceiver, AdapterView.OnItemSelectedListener,
        View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener,
        ComponentContainer, HexinSpinnerExpandView.SpinnerItemListener {

    /**
     * Title-bar button. getTitleStruct moves it out of the layout into the title bar. Clicking it
     * switches the form into add mode and requests the date list.
     */
    public Button btnAddWithdrawals;// 添加
    public HexinSpinnerView productName; // 集合理财产品名
    public RelativeLayout availableLayout;
    public TextView availableAmount;
    public EditText getAmount;
    public Button btnOption;
    public HexinSpinnerView getTimeSpinner; //取款时间
    /**
     * Options of the date spinner. updateSpinner replaces them with a copy of the array it is
     * given, and onClick reopens the popup with them.
     */
    public String[] getTimeTexts;

    public String[] productNameTexts;

    /**
     * Row index of the chosen product in the table model. In mode 10000, getRequestText uses it to
     * read the product code that is sent.
     */
    public int productNamePosition = 0;
    public int getTimePosition = 0;

    /**
     * These flags are passed to a spinner's updateSpinner and come back as the last argument of
     * onItemClick, telling which spinner the pick came from.
     */
    public static final int PRODUCT_NAME_TEXT = 0;
    public static final int TIME_TEXT = 1;
    public static final int CASH_TEXT = 2;

    /**
     * A single empty entry that blanks a spinner. defaultNoProduct's text is also compared in
     * onClick to detect that no real product is selected.
     */
    public String[] defaultNoData = new String[]{""};
    public String[] defaultNoProduct = new String[]{"无可预约取款产品"};
    public TextView promptTv;

    //---
    public RelativeLayout amountCashLayout = null;//现金产品取款金额布局
    /**
     * Date field used in mode 10000. The date picker fills it as yyyy-MM-dd and
     * showDatePickerDialog reads that text back to preselect the picker.
     */
    public EditText getAmountTimeValue = null;
    public HexinSpinnerView amountCashSpinner;//现金产品取款时间选择
    public String[] amountCashTexts;
    public int amountCashPosition = 0;

    //预约取款方式
    public int appointmentType = -1;

    // 主框架号
    public int frameId = 3043;
    // 页面ID
    public int pageId = 20260;
    //通用的
    public static String CREL_0 = "ctrlcount=8\r\nctrlid_0=36814\r\nctrlvalue_0=";
    /**
     * The CREL fragments are joined in getRequestText. Each one ends the previous value with CRLF
     * and opens the next ctrlid/ctrlvalue pair. CREL_0's header always declares a count of eight,
     * whatever subset follows.
     */
    public static String CREL_1 = "\r\nctrlid_1=1000\r\nctrlvalue_1=";
    public static String CREL_2 = "\r\nctrlid_2=36900\r\nctrlvalue_2=";
    public static String CREL_3 = "\r\nctrlid_3=36901\r\nctrlvalue_3=";
    public static String CREL_4 = "\r\nctrlid_4=36903\r\nctrlvalue_4=";
    public static String CREL_5 = "\r\nctrlid_5=36902\r\nctrlvalue_5=";
    public static String CREL_6 = "\r\nctrlid_6=36801\r\nctrlvalue_6=";
    public static String CREL_7 = "\r\nctrlid_7=36821\r\nctrlvalue_7=";

    //删除时使用的日期和金额
    public String dataDel = null;
    /**
     * dataDel and amountDel are copied from the chosen row when delete is picked. They are read
     * only when the delete confirmation's OK builds the request.
     */
    public String amountDel = null;
    /**
     * Last product row picked. Each updateSpinner call on the date spinner re-selects this index
     * when the new array is long enough.
     */
    public int selectPositionHis = 0;
    //判断是增加，删除，修改的哪一个
    public int pagetype = -1;
    //将删除操作置为false，防止重复提交删除
    public boolean isDelete = false;

    /**
     * In mode 0, handlerTableDataMore fills these from the table reply's extra data, but only
     * while no date request is pending. productNeiMa and avaliableFund head every request, and
     * they stay null until that reply arrives.
     */
    public String avaliableFund = null;
    public String nameProduct = null;
    public String[] productNameList = new String[]{""};
    public String[] productCodeList = new String[]{""};
    public String[] productSpinnerShow;
    /**
     * True from an add-button click until the next table reply. That reply is then treated as the
     * date list and handlerTableDataMore returns true for it.
     */
    public boolean isGetTableDate = false;
    public String productNeiMa = null;

    //请求取款日期数据
    public static int action_type_data = 3;
    //添加预约取款
    public static int action_type_add = 0;
    //修改取款金额
    public static int action_type_update = 1;

    //删除操作
    public static int action_type_del = 2;

    // 现金取款列表页面ID
    public static final int PAGE_ID_CASH_INFORMATIONWITHDRAW = 20260;

    // 信息提示界面跳转ID(现金取款)
    public static final int PAGE_ID_CASH_WITHDRAWBALANCE = 20262;

    //取款日期请求页面ID
    public static final int PAGE_ID_CASH_WITHDRAWDATE = 20261;

    /**
     * Views are not bound here; they are bound by init once the page has inflated.
     */
    public JhlcAppointmentWithdrawals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JhlcAppointmentWithdrawals(Context context) {
        super(context);
    }

    /**
     * Handles a pick from one of the three spinner popups, chosen by flag. A product pick records
     * the row, shows that row's amount under id 2616 (mode 0 keeps the account-level fund
     * instead), and switches the form to update mode. In update mode the date spinner is locked to
     * the row's single date (id 2944) and the amount field shows the row's amount (id 2110).
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id, final int flag) {
        if (flag == PRODUCT_NAME_TEXT) {
            productName.dismissPop();
            productName.updateSpinnerText(productNameTexts[position]);
            selectPositionHis = position;
            productNamePosition = position;
            // Guard before reading the model; with no model or a row index past its rows, only the
            // spinner text and indices change.
            if (model == null || model.rows <= position || position < -1) {
                return;
            }
            String availabeAmount = model.getValueById(position, 2616);
            //公共购买时，可用金额要根据产品单独赋值
            if (availabeAmount != null && !"".equals(availabeAmount) && appointmentType != 0) {
                availableAmount.setText(availabeAmount);
            }
            // Restores the product options from productSpinnerShow; updateSpinner also sets the
            // shown text to that array's first entry.
            updateSpinner(productSpinnerShow, productName.getId());
            btnOption.setText("修改取款金额");
            getTimeSpinner.setClickable(false);
            // Clearing to defaultNoData first and then setting the one-element date array
            // re-selects index 0 only when selectPositionHis is 0. For example, with
            // selectPositionHis 2 neither call selects anything, and getTimePosition keeps its old
            // value.
            updateSpinner(defaultNoData, getTimeSpinner.getId());
            String ss = model.getValueById(position, 2110);
            getAmount.setText(ss);
            String[] ds = new String[1];
            ds[0] = model.getValueById(position, 2944);
            updateSpinner(ds, getTimeSpinner.getId());

        } else if (flag == 1) {
            getTimeSpinner.dismissPop();
            getTimeSpinner.updateSpinnerText(getTimeTexts[position]);
            getTimePosition = position;
        } else if (flag == 2) {
            amountCashSpinner.dismissPop();
            amountCashSpinner.updateSpinnerText(amountCashTexts[position]);
            amountCashPosition = position;
        }
    }

    /**
     * A tap on a table row. In mode 0 a choice dialog offers to edit the row's amount or delete
     * the row. In other modes the row's amount is shown and the tap is routed into the
     * product-pick path above.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (appointmentType == 0) {
            DialogFactory.createSingleChoiceDialog(getContext(), "请选择",
                    new String[]{"修改取款金额", "删除"}, "取消", 0,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // Same row load as a product pick, without changing the product
                                // indices.
                                if (model != null && model.rows > position && position >= -1) {
                                    btnOption.setText("修改取款金额");
                                    getTimeSpinner.setClickable(false);
                                    updateSpinner(defaultNoData, getTimeSpinner.getId());
                                    updateSpinner(productSpinnerShow, productName.getId());
                                    String ss = model.getValueById(position, 2110);
                                    getAmount.setText(ss);
                                    String[] ds = new String[1];
                                    ds[0] = model.getValueById(position, 2944);
                                    updateSpinner(ds, getTimeSpinner.getId());
                                }
                            } else if (which == 1) {
                                // Set before showAlert so the alert's OK sends a delete; the
                                // alert's dismiss listener clears it again.
                                isDelete = true;
                                dataDel = model.getValueById(position, 2944);
                                amountDel = model.getValueById(position, 2110);
                                showAlert("您确认删除此条预约取款信息吗?");
                            }
                        }
                    }).show();
        } else {
            if (model != null && model.rows > position && position >= -1) {
                String availabeAmount = model.getValueById(position, 2616);
                if (availabeAmount != null && !"".equals(availabeAmount)) {
                    availableAmount.setText(availabeAmount);
                }
                // Only rows that also exist in the last product list go through the product-pick
                // path, which moves the form into update mode.
                if (productNameList.length > position) {
                    onItemClick(null, null, position, 0, PRODUCT_NAME_TEXT);
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Binds every view, reads two config values, picks the layout for the mode, shows the optional
     * prompt and seeds the spinners with placeholders.
     */
    private void init() {
        btnAddWithdrawals = (Button) findViewById(R.id.btnAddWithdrawas);
        btnAddWithdrawals.setOnClickListener(this);
        productName = (HexinSpinnerView) findViewById(R.id.product_code_value);
        productName.setOnClickListener(this);
        availableLayout = (RelativeLayout) findViewById(R.id.acalilable_amount_layout);
        // When this config value is 10000, the available-amount row is hidden; the value still
        // gets updated elsewhere.
        int hide = MiddlewareProxy.getFunctionManager().getIntValue("weituo_xjb_yyqk_kyyy_isneed", 0);
        if (hide == 10000) {
            availableLayout.setVisibility(View.GONE);
        }
        availableAmount = (TextView) findViewById(R.id.available_amount_value);
        getAmount = (EditText) findViewById(R.id.get_amount_value);
        btnOption = (Button) findViewById(R.id.button_option);
        btnOption.setOnClickListener(this);
        getTimeSpinner = (HexinSpinnerView) findViewById(R.id.amount_time_spinner);
        getTimeSpinner.setOnClickListener(this);

        amountCashLayout = (RelativeLayout) findViewById(R.id.amount_cash_layout);
        getAmountTimeValue = (EditText) findViewById(R.id.get_amount_time_value);
        getAmountTimeValue.setOnClickListener(this);
        getAmountTimeValue.setOnFocusChangeListener(this);
        amountCashSpinner = (HexinSpinnerView) findViewById(R.id.amount_cash_spinner);
        amountCashSpinner.setOnClickListener(this);

        // Only 0 and 10000 are acted on elsewhere. Any other value gets the spinner layout here
        // but matches neither branch in onClick or getRequestText, so the action button only
        // validates.
        appointmentType = MiddlewareProxy.getFunctionManager().getIntValue("jhlc_cash_appointment_style", 0);
        // Mode 10000 takes dates from the picker field and hides the add button. Both branches set
        // the same list page id.
        if (appointmentType == 10000) {
            getTimeSpinner.setVisibility(View.GONE);
            getAmountTimeValue.setVisibility(View.VISIBLE);
            amountCashLayout.setVisibility(View.GONE);
            btnAddWithdrawals.setVisibility(View.GONE);
            pageId = PAGE_ID_CASH_INFORMATIONWITHDRAW;
        } else {
            getTimeSpinner.setVisibility(View.VISIBLE);
            getAmountTimeValue.setVisibility(View.GONE);
            amountCashLayout.setVisibility(View.GONE);
            btnAddWithdrawals.setVisibility(View.VISIBLE);
            productName.setClickable(true);
            pageId = PAGE_ID_CASH_INFORMATIONWITHDRAW;
        }
        promptTv = (TextView) findViewById(R.id.prompt_str);
        String infoArray = getContext().getResources().getString(R.string.xjb_yyqk_prompt);
        // The prompt stays hidden when the resource text is empty or is "--".
        if (!"".equals(infoArray) && !"--".equals(infoArray)) {
            promptTv.setText(infoArray);
            promptTv.setVisibility(View.VISIBLE);
        }
        // Starts with an empty date spinner and the no-product text, so onClick rejects a booking
        // until real data arrives.
        updateSpinner(defaultNoData, getTimeSpinner.getId());
        updateSpinner(defaultNoProduct, productName.getId());
    }

    /**
     * 根据传入的动作类型，得到不同的request
     */
    private String getRequestText(final int which) {
        // Every request starts with the product code and the available fund. The action then
        // decides the rest: add, update, delete, or nothing extra for the date request
        // (action_type_data).
        StringBuffer requestBuffer = new StringBuffer();
        requestBuffer.append(CREL_0).append(productNeiMa).append(CREL_1).append(avaliableFund);
        // A mode 0 add sends the spinner date as CREL_2, the amount as CREL_3 and 0 as the CREL_5
        // operation value.
        if (which == action_type_add) {
            if (appointmentType == 0) {
                requestBuffer.append(CREL_2).append(getTimeSpinner.getSpinnerText())
                        .append(CREL_3).append(getAmount.getText())
                        .append(CREL_5).append(0);

            } else if (appointmentType == 10000) {
                //产品名称添加
                String validproductName = model.getValueById(productNamePosition, 2606);
                // A mode 10000 add starts a new buffer, so the fund header is dropped. It sends
                // the product code from row productNamePosition (id 2606) as CREL_6, the picker
                // date, the amount, the cash option index as CREL_7 and operation 0.
                requestBuffer = new StringBuffer().append(CREL_0).append(productNeiMa).append(CREL_6).append(validproductName)
                        .append(CREL_2).append(getAmountTimeValue.getText())
                        .append(CREL_3).append(getAmount.getText())
                        .append(CREL_7).append(amountCashPosition)
                        .append(CREL_5).append(0);
            }
        } else if (which == action_type_update) {
            // An update sends the date as CREL_4 rather than CREL_2 and operation 1. For an amount
            // of 500 the tail reads ctrlvalue_3=500, then ctrlid_5=36902 and ctrlvalue_5=1.
            requestBuffer.append(CREL_4).append(getTimeSpinner.getSpinnerText())
                    .append(CREL_3).append(getAmount.getText())
                    .append(CREL_5).append(1);
        } else if (which == action_type_del) {
            // A delete sends the date and amount captured when delete was picked, with operation
            // 2.
            requestBuffer.append(CREL_4).append(dataDel)
                    .append(CREL_3).append(amountDel)
                    .append(CREL_5).append(2);
        }
        return requestBuffer.toString();
    }

    // onclick
    @Override
    public void onClick(View v) {
        // The action button first requires an amount and a date for the mode. Its current label
        // then decides whether an add or an update is sent.
        if (v.getId() == R.id.button_option) {
            if (getAmount.getText().toString() == null || "".equals(getAmount.getText().toString())) {
                showAlert("请输入取款金额!");
                return;
            }

            // Mode 0 checks the spinner index; mode 10000 checks that the date field is not empty.
            if (appointmentType == 0) {
                if (getTimePosition < 0) {
                    showAlert("请选择取款日期!");
                    return;
                }
            } else if (appointmentType == 10000) {
                if ("".equals(getAmountTimeValue.getText().toString()) || getAmountTimeValue.getText().toString() == null) {
                    showAlert("请选择取款日期!");
                    return;
                }
            }
            //判断是预约取款，还是改变取款金额
            if ("预约取款".equals(btnOption.getText())) {
                // Rejects a booking while the product spinner still shows the no-product text.
                if (productNamePosition < 0 || this.productName.getSpinnerText().equals(defaultNoProduct[0])) {
                    showAlert("请选择产品!");
                    return;
                }
                // Mode 10000 sends only from the confirmation dialog's OK; mode 0 sends at once.
                if (appointmentType == 10000) {
                    showConfirmAlert(productNamePosition);
                } else if (appointmentType == 0) {
                    MiddlewareProxy.request(frameId, PAGE_ID_CASH_WITHDRAWBALANCE, getInstanceId(), getRequestText(action_type_add));
                    // pagetype records the last operation sent; the result dialog's dismiss
                    // handler reads it.
                    pagetype = action_type_add;
                }
            } else if ("修改取款金额".equals(btnOption.getText())) {
                // Update mode is entered by picking a product or a row, which set this label.
                MiddlewareProxy.request(frameId, PAGE_ID_CASH_WITHDRAWBALANCE, getInstanceId(), getRequestText(action_type_update));
                pagetype = action_type_update;
            }
        } else if (v == btnAddWithdrawals) {
            // Add mode: unlocks the date spinner, shows the product name from the last reply (or
            // the placeholder), shows the stored fund and resets the amount to "0". It then
            // requests the date list, which handlerTableDataMore picks up through isGetTableDate.
            getTimeSpinner.setClickable(true);
            btnOption.setText("预约取款");
            isGetTableDate = true;
            // When no product name has arrived yet, the no-product placeholder is shown instead.
            if (nameProduct != null && !"".equals(nameProduct)) {
                String[] array = new String[1];
                array[0] = nameProduct;
                updateSpinner(array, productName.getId());
            } else {
                String[] array = new String[1];
                array[0] = defaultNoProduct[0];
                updateSpinner(array, productName.getId());
            }
            availableAmount.setText(avaliableFund);
            getAmount.setText("0");

            MiddlewareProxy.request(frameId, PAGE_ID_CASH_WITHDRAWDATE, getInstanceId(), getRequestText(action_type_data));
        } else if (v == getAmountTimeValue) {
            // The date field opens the picker both on click and, in onFocusChange, when it gains
            // focus.
            showDatePickerDialog();
        } else if (v == productName) {
            // Opens the spinner popup with its current options and flag; the pick returns through
            // the five-argument onItemClick.
            productName.updateSpinner(productNameTexts, PRODUCT_NAME_TEXT, this);

        } else if (v == getTimeSpinner) {
            getTimeSpinner.updateSpinner(getTimeTexts, TIME_TEXT, this);

        } else if (v == amountCashSpinner) {
            amountCashSpinner.updateSpinner(amountCashTexts, CASH_TEXT, this);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus also opens the picker, so moving focus into the field by keyboard shows it too.
        if (hasFocus && v.getId() == R.id.get_amount_time_value) {
            showDatePickerDialog();
        }
    }

    /**
     * 集合理财选择日期公用方法
     */
    private void showDatePickerDialog() {
        // Preselects the picker with the date already in the field. Empty or unparsable text falls
        // back to today, so the picker always opens on a valid day.
        int year = 0;
        int monthOfYear = 0;
        int dayOfMonth = 0;
        boolean hasValue = false;
        Date date;
        try {
            // Same yyyy-MM-dd pattern that parseDateToString writes, so a picked date parses back
            // on the next open.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            date = format.parse(getAmountTimeValue.getText().toString());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            year = cal.get(Calendar.YEAR);
            // Calendar months are zero-based, matching what DatePickerDialog expects, so the value
            // is passed on unchanged.
            monthOfYear = cal.get(Calendar.MONTH);
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            hasValue = true;
        } catch (IllegalArgumentException e) {
        } catch (ParseException e) {
        }
        if (!hasValue) {
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            monthOfYear = cal.get(Calendar.MONTH);
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        }
        // The chosen date comes back through mDateSetListener and is written into the date field.
        DatePickerDialog dlg = new DatePickerDialog(this.getContext(), mDateSetListener, year, monthOfYear, dayOfMonth);
        dlg.show();
    }

    public DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view,
                                      int year,
                                      int monthOfYear,
                                      int dayOfMonth) {
                    // Formats the picked date and puts it in the date field; the field is what
                    // validation and the mode 10000 request read.
                    String dateStr = parseDateToString(year, monthOfYear, dayOfMonth);
                    setDate(dateStr);
                }
            };

    private String parseDateToString(int year, int month, int day) {
        // Adds one to the zero-based month and pads both parts. For example, month 0 and day 5
        // become "01" and "05".
        return year + "-" + pad(month + 1) + "-" + pad(day);
    }

    private void setDate(String date) {
        getAmountTimeValue.setText(date);
    }

    /**
     * Pads 0 to 9 with a leading zero: pad(7) gives "07", while pad(12) stays "12".
     */
    public static String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }

    /**
     * Shows a one-button alert and does nothing for empty text. When isDelete is set, OK sends the
     * delete request and records pagetype.
     */
    private void showAlert(String str) {
        if (str == null || "".equals(str)) {
            return;
        }
        HexinDialog builder = DialogFactory.createConfirmDialog(getContext(),
                "提示！",
                str,
                "确定",
                new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View view, Dialog dialog) {
                        if (isDelete) {
                            MiddlewareProxy.request(frameId, PAGE_ID_CASH_WITHDRAWBALANCE, getInstanceId(),
                                    getRequestText(action_type_del));
                            isDelete = false;
                            pagetype = action_type_del;
                        }
                    }
                });
        // Clearing isDelete on dismiss keeps a later plain alert, such as a validation message,
        // from sending a delete.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDelete = false;
            }
        });
        builder.show();
    }

    /**
     * Mode 10000 confirmation. It summarises the row's code (id 2606) and name (id 2607) with the
     * entered date and amount, and hands over an add request built now from the current form
     * values.
     */
    private void showConfirmAlert(final int position) {
        if (model == null || model.rows <= position || position < -1) {
            return;
        }
        String validproductName = model.getValueById(position, 2607);
        String validproductCode = model.getValueById(position, 2606);
        String validamout = this.getAmount.getText().toString();
        String validdate = this.getAmountTimeValue.getText().toString();
        final StringBuffer buffer = new StringBuffer();
        // An empty table shows no dialog, so nothing is sent.
        if (model.rows > 0) {
            buffer.append(getResources().getString(R.string.product_code)).append(validproductCode);
            buffer.append(getResources().getString(R.string.product_name)).append(validproductName + "\n");
            buffer.append("预约日期：").append(validdate + "\n");
            buffer.append("取现金额：").append(validamout + "\n");
            showTransferConfirmAlert("现金产品取现", "操作类型：现金产品取现\n" + buffer.toString(), getRequestText(action_type_add));
        }
    }

    /**
     * Two-button dialog. Cancel sends nothing; OK sends the request text built before the dialog
     * opened and records an add.
     */
    private void showTransferConfirmAlert(final String title, final String message, final String textType) {
        HexinDialog builder = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) message, getResources().getString(R.string.button_cancel), getResources().getString(
                R.string.button_ok));
        builder.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View v, Dialog dialog) {
            }
        });
        builder.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View v, Dialog dialog) {
                MiddlewareProxy.request(frameId, PAGE_ID_CASH_WITHDRAWBALANCE, getInstanceId(), textType);
                pagetype = action_type_add;
            }
        });
        builder.show();
    }

    /**
     * spinner 数据更新
     *
     * @param id    spinner资源ID(如:R.id.id);
     */
    private void updateSpinner(String[] array, int id) {
        // A null array is ignored. A non-null array must have at least one element, because its
        // first element becomes the shown text.
        if (array == null) {
            return;
        }
        // The spinner is chosen by comparing view ids, and each stores its own copy of the array
        // as its popup options.
        if (id == getTimeSpinner.getId()) {
            getTimeSpinner.updateSpinnerText(array[0]);
            getTimeTexts = array.clone();
            // Re-applies the last product row index as the date pick, which sets getTimePosition.
            if (array.length > selectPositionHis) {
                onItemClick(null, null, selectPositionHis, 0, 1);
            }
        } else if (id == amountCashSpinner.getId()) {
            amountCashSpinner.updateSpinnerText(array[0]);
            amountCashTexts = array.clone();
        } else if (id == productName.getId()) {
            productName.updateSpinnerText(array[0]);
            productNameTexts = array.clone();
        }
    }

    /**
     * 生成产品下拉框显示的文本
     * array[]产品名称
     * codeArray[]产品代码
     */
    public void DelArrayRepeat(String[] array, String[] codeArray) {
        // Builds the product spinner options. Mode 0 shows codes only, or the no-product
        // placeholder when codes are null. Other modes show "code-name", falling back to the bare
        // name where a code is missing. For example, names {"A","B"} with codes {"1"} give
        // {"1-A","B"}. Null names leave the previous options in place.
        if (appointmentType == 0) {
            if (codeArray == null) {
                productSpinnerShow = defaultNoProduct;
            } else {
                productSpinnerShow = codeArray.clone();
            }
        } else {
            if (array == null) {
                return;
            }
            //以“代码-名称”形式显示
            productSpinnerShow = new String[array.length];
            for (int i = 0; i < array.length; i++) {
                if (codeArray == null || codeArray.length <= i) {
                    productSpinnerShow[i] = array[i];
                } else {
                    productSpinnerShow[i] = codeArray[i] + "-" + array[i];
                }
            }
        }
    }

    @Override
    public void afterModelDataUpdate() {
        // With rows, the product options come from the last table reply; if none has arrived,
        // productSpinnerShow is null and updateSpinner ignores it. An empty table resets both
        // spinners to placeholders.
        if (model.getRows() > 0) {
            updateSpinner(productSpinnerShow, productName.getId());
        } else {
            updateSpinner(defaultNoProduct, productName.getId());
            updateSpinner(defaultNoData, getTimeSpinner.getId());
        }
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    @Override
    public void onBackground() {
        // Hides the soft keyboard opened by the amount field when the page goes to the background.
        KeyboardUtils.hideSoftKeyboard();
    }

    @Override
    public void onPageFinishInflate(HXUIController baseUICtrl) {
        // Views exist only after inflation, so binding happens here and not in the constructors.
        init();
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The add button is detached from its layout parent first, because an Android view can
        // have only one parent. It is then placed as the title bar's right view.
        TitleStruct title = new TitleStruct();
        if (btnAddWithdrawals.getParent() != null) {
            ((ViewGroup) btnAddWithdrawals.getParent()).removeView(btnAddWithdrawals);
        }
        title.setRightView(btnAddWithdrawals);
        btnAddWithdrawals.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        title.setBackVisible(true);
        title.setRightVisible(true);
        // The title text is set only when this id equals "75"; otherwise the title keeps its
        // default.
        String jhzhType = QsInfoManager.getInstance().qsId;
        String financailType = "75";
        if (financailType.equals(jhzhType)) {
            title.setTitle("预约取款");
        }
        return title;
    }

    @Override
    public boolean handlerTableDataMore(StuffTableStruct struct) {
        // In mode 0, a reply that is not a date reply carries the fund, product name and product
        // code as extra data. The fund text is set through post so the view is touched on its own
        // thread.
        if (!isGetTableDate && appointmentType == 0) {
            avaliableFund = (struct.getExtData(1000)).toString();
            nameProduct = (struct.getExtData(36817)).toString();
            productNeiMa = (struct.getExtData(36814)).toString();
            post(new Runnable() {
                @Override
                public void run() {
                    availableAmount.setText(avaliableFund);
                }
            });
        }
        // Product names and codes are taken from every reply, including date replies.
        productNameList = (struct.getData(2607));
        productCodeList = struct.getData(2606);
        final int rows = struct.getRow();
        final int[] tableDataIds = struct.getTableDataIds();
        // Product options are rebuilt unless the first data id is 3832.
        if (tableDataIds != null && tableDataIds[0] != 3832) {
            DelArrayRepeat(productNameList, productCodeList);
        }
        // A date reply fills the date spinner from the column of its first data id. An empty table
        // shows the no-data tip and both placeholders. Only date replies return true.
        if (isGetTableDate) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (tableDataIds != null) {
                        final String[] dates = struct.getData(tableDataIds[0]);
                        updateSpinner(dates, getTimeSpinner.getId());
                    }
                    if (rows < 1) {
                        setContentViewVisible(false, getNoDataTipStr());
                        updateSpinner(defaultNoProduct, productName.getId());
                        updateSpinner(defaultNoData, getTimeSpinner.getId());
                    }
                }
            });
            // Cleared at once, so the next table reply is treated as list data again.
            isGetTableDate = false;
            return true;
        }
        return false;
    }

    /**
     * Shows a server text reply with a default caption and an OK button; a null content shows
     * nothing. Only when the dialog closes and the text id is 3094 is the form cleared and the
     * list reloaded.
     */
    private void showTransferConfirmAlert(final StuffBaseStruct struct) {
        if (struct == null) {
            return;
        }
        if (struct instanceof StuffTextStruct) {
            StuffTextStruct tmp = (StuffTextStruct) struct;
            String caption = tmp.getCaption();
            String message = tmp.getContent();
            final int textid = tmp.getId();
            if (message == null) {
                return;
            }
            if (caption == null)
                caption = "提示:";
            HexinDialog builder = DialogFactory.createPromptDialog(getContext(), caption, message, getResources().getString(R.string.label_ok_key));
            final Dialog dialog = builder;
            builder.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (textid == 3094) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Mode 0 blanks the product spinner, the available amount and the
                                // amount field. Other modes clear only the amount and the date
                                // field.
                                if (appointmentType == 0) {
                                    updateSpinner(defaultNoData, productName.getId());//传入无数据
                                    availableAmount.setText("");
                                    getAmount.setText("");
                                    if (pagetype == action_type_add) {
                                        availableAmount.setText("");
                                        getAmount.setText("");
                                    }
                                } else {
                                    //公共产品
                                    getAmount.setText("");
                                    getAmountTimeValue.setText("");

                                }
                            }
                        });
                        // Reloads the list with an empty request on the current pageId, so the
                        // table shows the result of the operation.
                        MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
                    }
                }
            });
            builder.show();
        }
    }

    @Override
    public void handlerTextData(StuffTextStruct struct) {
        // Every text reply goes through the dialog above.
        showTransferConfirmAlert(struct);
    }

    @Override
    public void request() {
        // Queues the initial list request on the current pageId with an empty body.
        MiddlewareProxy.addRequestToBuffer(frameId, pageId, getInstanceId(), "");
    }

    @Override
    public void initTheme() {
        // Runs the base theme first, then recolours this page's own views. These field references
        // are filled by init, so it must come after inflation.
        super.initTheme();
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int editBgResId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int btnBgResid = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        getAmount.setTextColor(textDarkColor);
        getAmount.setHintTextColor(textLightColor);
        getAmount.setBackgroundResource(editBgResId);
        getAmountTimeValue.setTextColor(textDarkColor);
        getAmountTimeValue.setHintTextColor(textLightColor);
        getAmountTimeValue.setBackgroundResource(editBgResId);
        btnOption.setBackgroundResource(btnBgResid);
        TextView textview = (TextView) findViewById(R.id.product_code);
        textview.setTextColor(textDarkColor);
        textview = (TextView) findViewById(R.id.text_view_space);
        textview.setTextColor(textDarkColor);
        textview = (TextView) findViewById(R.id.get_amount);
        textview.setTextColor(textDarkColor);
        textview = (TextView) findViewById(R.id.get_amount_time);
        textview.setTextColor(textDarkColor);
        textview = (TextView) findViewById(R.id.amount_cash_big);
        textview.setTextColor(textDarkColor);
        textview = (TextView) findViewById(R.id.available_amount);
        textview.setTextColor(textDarkColor);
        textview = (TextView) findViewById(R.id.available_amount_value);
        textview.setTextColor(textDarkColor);
        JustifyTextView tv = (JustifyTextView) findViewById(R.id.prompt_str);
        tv.setTextColor(textDarkColor);
    }

    @Override
    public int OnNotifyProcess(String action) {
        // Always returns 0 and does not use the action string.
        return 0;
    }
}
