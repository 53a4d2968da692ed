/*
 * Order form for products listed by the server, with a product list, code and price fields, an
 * auto-renew checkbox and an end date. onForeground registers for list selections and, when logged
 * in, asks for the product list. receive routes table responses (what 7) to updateStockList and
 * quote messages (what 1) to updateAccountInfo through RepurchaseBuyHandler, and turns text
 * messages into a toast or a confirm dialog. Selecting a product, or typing a listed six-character
 * code, requests that product's details, which fill the form and decide which renewal and date
 * controls show. The buy button checks the fields against the codes from the last list and sends
 * the order.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.InputItem;
import unnamed.StockSelectListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.MessageToast;
import unnamed.KeyboardHelper;
import unnamed.AccountManager;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RepurchaseProduct;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;

public class RePurChaseBuyPage extends ColumnDragableTable implements StockSelectListener, View.OnClickListener,
        View.OnFocusChangeListener, PageLifecycle, DataReceiver {
    
    private TextView                minBuyPriceText;
    private TextView                availableBalanceText;
    private TextView                availableCreditText;
    private TextView                productNameText;
    /**
     * Caches the last id fetchNetworkType got from InstanceRegistry, or -1 after a failed lookup.
     */
    private int                     networkType;
    private EditText                productCodeEt;
    private EditText                buyPriceEt;
    private Button                  buyButton;
    private Button                  jsButton;
    private TextView                autoRenewText;
    private CheckBox                autoRenewCheckBox; 
    private String                  autoRenewFlag;
    /**
     * Holds RepurchaseProduct entries appended by updateStockList, indexed by the position
     * notifySelectStock receives and searched by ProductCodeWatcher.
     */
    private List                    stockList                          = new ArrayList();
    private RePurchaseList          repurchaseList;
    private RepurchaseBuyHandler    handler;
    /**
     * Style given to repurchaseList at init and with each list refresh request.
     */
    private int                     tableStyle                         = 1;
    private String                  dialogMessage;
    private String                  dialogTitle;
    /**
     * Length of the code in the last row parsed by updateStockList; the buy request cuts the code
     * field to this many characters.
     */
    private int                     codeLength;
    /**
     * Code column 2102 of the last product list; decideCode checks input against it.
     */
    private String[]                codes;
    /**
     * Holds two InputItem entries, code first and price second, each pairing a field with its
     * KeyboardHelper.
     */
    private ArrayList               inputItems;
    private EditText                endDateEt;
    private boolean                 datePicked                         = false;
    /**
     * Kept in the yyyyMMdd form; it is sent with the order and seeds the date picker.
     */
    private String                  startDate                          = null;
    /**
     * Kept in the yyyy-MM-dd form and shown in endDateEt.
     */
    private String                  endDate                            = null;
    private TextView                endTimeText;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    public RePurChaseBuyPage(Context context) {
        super(context);
    }

    public RePurChaseBuyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static accessors like this one let the nested helper classes read and write the page's
     * private state.
     */
    public static String getEndDate(RePurChaseBuyPage page) {
        return page.endDate;
    }

    public static String formatStartDateFor(RePurChaseBuyPage page, int year, int month, int day) {
        return page.formatStartDate(year, month, day);
    }

    public static String setStartDate(RePurChaseBuyPage page, String date) {
        page.startDate = date;
        return date;
    }

    public static void handleAccountInfo(RePurChaseBuyPage page, QuoteMessage msg) {
        page.updateAccountInfo(msg);
    }

    public static void handleStockList(RePurChaseBuyPage page, TableResponse packet) {
        page.updateStockList(packet);
    }

    public static boolean setDatePicked(RePurChaseBuyPage page, boolean picked) {
        page.datePicked = picked;
        return picked;
    }

    public static EditText getEndDateEt(RePurChaseBuyPage page) {
        return page.endDateEt;
    }

    public static String formatEndDateFor(RePurChaseBuyPage page, int year, int month, int day) {
        return page.formatEndDate(year, month, day);
    }

    public static String setEndDate(RePurChaseBuyPage page, String date) {
        page.endDate = date;
        return date;
    }

    public static EditText getProductCodeEt(RePurChaseBuyPage page) {
        return page.productCodeEt;
    }

    public static boolean isDatePicked(RePurChaseBuyPage page) {
        return page.datePicked;
    }

    public static List getStockList(RePurChaseBuyPage page) {
        return page.stockList;
    }

    public static int fetchNetworkTypeFor(RePurChaseBuyPage page) {
        return page.fetchNetworkType();
    }

    public static EditText getBuyPriceEt(RePurChaseBuyPage page) {
        return page.buyPriceEt;
    }
    
    /**
     * Values below 10 get a leading zero: 7 gives "07" and 12 gives "12".
     */
    private static String twoDigits(int num) {
        if (num >= 10) {
            return String.valueOf(num);
        }
        else {
            return "0" + String.valueOf(num);
        }
    }

    /**
     * 初始化
     *
     */
    private void initViews() {
        // The no-argument Handler binds to the looper of the thread running initViews, so messages
        // from receive are handled there.
        handler = new RepurchaseBuyHandler(this);
        repurchaseList = (RePurchaseList) findViewById(R.id.repurchase_pre_list);
        repurchaseList.setTableStyle(tableStyle);
        minBuyPriceText = (TextView) findViewById(R.id.min_buy_price);
        availableBalanceText = (TextView) findViewById(R.id.available_balance);//可用余额
        availableCreditText = (TextView) findViewById(R.id.available_credit);//可用额度
        productNameText = (TextView) findViewById(R.id.productName);
        autoRenewText = (TextView) findViewById(R.id.automatically_renew_text); 
        autoRenewCheckBox = (CheckBox) findViewById(R.id.automatically_renew);
        productCodeEt = (EditText) findViewById(R.id.product_code);
        productCodeEt.setOnFocusChangeListener(this);
        productCodeEt.setOnClickListener(this);
        endDateEt = (EditText) findViewById(R.id.end_date_et);
        endDateEt.setOnClickListener(this);
        endDateEt.setOnFocusChangeListener(this);
        endDateEt.setFocusable(true);
        endTimeText = (TextView) findViewById(R.id.jieshu_time);//设置截止时间
        // The default date is one year from today, less one day. Calendar is lenient, so on the
        // 1st the day becomes the last day of the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The same date is stored in two forms: startDate for the request and endDate for display.
        startDate = formatStartDate(year, month, day);
        endDate = formatEndDate(year, month, day);
        endDateEt.setText(endDate);
        endDateEt.requestFocus();
        dateSetListener = new EndDateSetListener(this);
        buyPriceEt = (EditText) findViewById(R.id.buy_price);
        buyPriceEt.setOnFocusChangeListener(this);
        buyPriceEt.setOnClickListener(this);
        buyButton = (Button) findViewById(R.id.bth_buy);//确认按钮
        buyButton.setOnClickListener(this);
        jsButton = (Button) findViewById(R.id.btnJs);
        jsButton.setOnClickListener(this);
        productCodeEt.addTextChangedListener(new ProductCodeWatcher(this));
        buyPriceEt.addTextChangedListener(new BuyPriceWatcher(this));
        // Runs last because it binds keyboards to productCodeEt and buyPriceEt, which must already
        // be found.
        initInputHelpers();
    }
    
    /**
     * 显示时间控件
     *
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();  
        int year = calendar.get(Calendar.YEAR);  
        int month = calendar.get(Calendar.MONTH);  
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // startDate is parsed as yyyyMMdd: four digits of year, then month minus one because the
        // picker counts months from 0, then day.
        if (startDate != null) {
            year = Integer.parseInt(startDate.substring(0, 4));
            month = Integer.parseInt(startDate.substring(4, 6)) - 1;
            day = Integer.parseInt(startDate.substring(6, 8));
        }
        DatePickerDialog dateDialog = new DatePickerDialog(getContext(),dateSetListener, year, month, day);//创建Dialog 
        if(dateDialog != null)
            dateDialog.show();  
    }
    
    /**
     * 
     * 解析支持键盘输入的Item并保存
     */
    private void initInputHelpers() {
        if (inputItems == null) {
            inputItems = new ArrayList();
        }
        // Clearing first keeps a repeated call from adding a second pair of entries.
        inputItems.clear();
        // The code field gets keyboard mode 3 and item type 0, and the price field gets mode 2 and
        // type 2; findInputIndex reports these types.
        KeyboardHelper code_helper = new KeyboardHelper(getContext(), 3);
        code_helper.bindEditText(productCodeEt);
        InputItem codeInfoItem = new InputItem(this, null);
        codeInfoItem.view = productCodeEt;
        codeInfoItem.keyboard = code_helper;
        codeInfoItem.type = 0;
        inputItems.add(codeInfoItem);
        KeyboardHelper price_helper = new KeyboardHelper(getContext(), 2);
        price_helper.bindEditText(buyPriceEt);
        InputItem priceInfoItem = new InputItem(this, null);
        priceInfoItem.view = buyPriceEt;
        priceInfoItem.keyboard = price_helper;
        priceInfoItem.type = 2;
        inputItems.add(priceInfoItem);
    }
    
    @Override
    protected void onFinishInflate() {
        initViews();
        super.onFinishInflate();
    }
    
    @Override
    public void request() {

    }
    
    @Override
    public void onActivity() {
        
    }
    
    @Override
    public void onPageFinishInflate() {
        
    }
    
    @Override
    public void onRemove() {
        
    }
    
    @Override
    public void onBackground() {
        // Pairs with onForeground: the list selection listener is removed, and every keyboard
        // helper is hidden and released.
        repurchaseList.removeItemClickStockSelectListner(this);
        releaseInputs();
    }
    
    /**
     * 释放键盘监听
     */
    private void releaseInputs() {
        if (inputItems != null && inputItems.size() > 0) {
            for (int i = 0; i < inputItems.size(); i++) {
                InputItem item = (InputItem) inputItems.get(i);
                if (item != null) {
                    KeyboardHelper helper = item.keyboard;
                    if (helper != null) {
                        helper.hide();
                        helper.release();
                    }
                }
            }
        }
    }

    /**
     * 用于判断申购界面键盘状态，如果可见则返回true并关闭，如果不可见则返回false
     */
    public boolean checkForSoftKeyBoards() {
        boolean hasInputOpened = false;
        // Hides the first keyboard found showing and stops; true means one was hidden, which
        // dispatchKeyEvent uses to consume Back.
        for (int i = 0; i < inputItems.size(); i++) {
            InputItem item = (InputItem) inputItems.get(i);
            if (item != null) {
                KeyboardHelper helper = item.keyboard;
                if (helper != null && helper.isShowing()) {
                    hasInputOpened = true;
                    helper.hide();
                    break;
                }
                else {
                    hasInputOpened = false;
                }
            }
        }
        return hasInputOpened;
    }

    @Override
    public void onForeground() {
        // Re-registers for list selections, then refreshes the list or asks for login.
        repurchaseList.addItemClickStockSelectListner(this);
        refreshStockList();
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    
    }
    
    @Override
    public void lock() {
      
    }

    @Override
    public void unlock() {
      
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnJs:
                // Keyboards are released before the 1/2978 packet is dispatched.
                releaseInputs();
                RequestSender.dispatch(new RequestPacket(1,2978));
                break;
            case R.id.product_code:
            case R.id.buy_price: {
                // A tap on either field shows that field's keyboard and hides the other's.
                findInputIndex(v);
                break;
            }
            case R.id.end_date_et: {
                showDatePicker();
                break;
            }

            case R.id.bth_buy: {                
                // Checks run in order: an empty code gives notice3, a code not in codes gives
                // notice2, an empty price gives notice4, and only otherwise is the order sent.
                if (productCodeEt.getText().toString().equals("")) {
                    MessageToast.makeText(getContext(), getResources().getString(R.string.repurchase_notice3), 2000, 0).show();
                }                    
                else if (decideCode(productCodeEt.getText().toString())) {
                    MessageToast.makeText(getContext(), getResources().getString(R.string.repurchase_notice2), 2000, 0).show();                   
                }                    
                else if (buyPriceEt.getText().toString().equals("")) {
                    MessageToast.makeText(getContext(), getResources().getString(R.string.repurchase_notice4), 2000, 0).show();                                           
                }
                else {
                    int rene = 0;
                    // The renew flag counts only while the checkbox is VISIBLE (0); a hidden box
                    // sends 0.
                    if (autoRenewCheckBox.getVisibility() == 0) {
                        rene = autoRenewCheckBox.isChecked() ? 1 : 0;
                    }
                    // The code field may read "123456  Name" after updateAccountInfo; with
                    // codeLength 6 this keeps "123456".
                    String stockCode = productCodeEt.getText().toString().substring(0, codeLength);
                    // Reqctrl 5113 with four controls: 2102 holds the code, 36666 the price, 36670
                    // the renew flag and 2278 startDate.
                    RequestSender.sendRequest(2979, 2001,fetchNetworkType(),"\r\nreqctrl=5113" + "\r\nctrlcount=4\r\nctrlid_0=2102\r\nctrlvalue_0="
                            + stockCode + "\r\nctrlid_1=36666\r\nctrlvalue_1=" + buyPriceEt.getText().toString()
                            + "\r\nctrlid_2=36670\r\nctrlvalue_2=" + rene + "\r\nctrlid_3=" + "2278"
                            + "\r\nctrlvalue_3=" + startDate);
                }    
                break;
            }
            default:
                break;
        }

    }
    
    /**
     *获取被点击键盘输入类型
     */
    private int findInputIndex(View v) {
        // Returns -1 when there are no items; items without a keyboard are skipped.
        if (inputItems == null || inputItems.size() <= 0)
            return -1;
        int result = -1;
        KeyboardHelper helper;
        for (int i = 0; i < inputItems.size(); i++) {
            InputItem item = (InputItem) inputItems.get(i);
            if (item != null && item.keyboard != null) {
                helper = item.keyboard;
            }
            else {
                continue;
            }
            // For the tapped view, focus is requested on a later pass and its keyboard shown if
            // hidden.
            if (item.view == v) {
                final View view = v;
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.requestFocus();
                        view.setLongClickable(false);
                        view.setFocusable(true);
                    }
                });
                showInputMethod(helper);
                // Below API 14, raw input type 0 (TYPE_NULL) keeps the platform soft keyboard from
                // opening for the field.
                if (Build.VERSION.SDK_INT < 14) {
                    if (v instanceof AutoCompleteTextView)
                        ((AutoCompleteTextView) v).setRawInputType(0);
                    else if (v instanceof EditText)
                        ((EditText) v).setRawInputType(0);
                }
            }
            else {
                // Other fields' showing keyboards are hidden, and the result becomes the type of
                // the last one hidden; callers here ignore it.
                if (closeInputIfShown(helper)) {
                    result = item.type;
                }
            }
        }
        return result;
    }
    
    /**
     * 显示输入法
     */
    private void showInputMethod(KeyboardHelper helper) {
        if (!helper.isShowing())
            helper.show(true, getContext());
    }
    
    /**
     * 关闭输入法键盘
     */
    private boolean closeInputIfShown(KeyboardHelper helper) {
        boolean result = false;
        if (helper.isShowing()) {
            helper.hide();
            result = true;
        }
        return result;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on the end date opens the picker, and every focus gain also goes through
        // findInputIndex to switch keyboards.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.end_date_et:
                    showDatePicker();
                    break;
                default:
                    break;
            }
            findInputIndex(v);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void receive(StuffBaseStruct packet) {
        try {
            // Table and quote packets go through the handler as what 7 and what 1; text packets
            // are handled at once.
            if (packet instanceof TableResponse) {
                TableResponse tablemsg = (TableResponse) packet;
                Message msg = new Message();
                msg.obj = tablemsg;
                msg.what = 7;
                handler.sendMessage(msg);
            }
            else if (packet instanceof StuffTextStruct) {
                StuffTextStruct errormsg = (StuffTextStruct) packet;
                dialogMessage = errormsg.getContent();
                dialogTitle = errormsg.getCaption();
                // A caption equal to the repurchase_title string gives a 4-second toast; any other
                // caption, including null, gives the confirm dialog.
                if (dialogTitle != null && dialogTitle.equals(getResources().getString(R.string.repurchase_title))) {
                    MessageToast.makeText(getContext(), dialogMessage, 4000, 0).show();
                }
                else {
                    showDialog(dialogTitle, dialogMessage, getContext());
                }
            }
            else if (packet instanceof QuoteMessage) {
                QuoteMessage quotemsg = (QuoteMessage) packet;
                Message msg = new Message();
                msg.obj = quotemsg;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int OnNotifyProcess(String process) {
        
        return 0;
    }
    
    /**
     * 拦截back键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed only when a custom keyboard was showing and has been hidden.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && checkForSoftKeyBoards()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    private void updateAccountInfo(QuoteMessage msg) {
        if (msg == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // The field shows the code, two spaces, then the name. It starts with the code, so
        // decideCode and the substring in onClick recover it, and at over 6 characters it does not
        // fire ProductCodeWatcher again.
        String productCode = msg.getValue(2102);
        if(productCode != null){
            builder.append(productCode.trim()).append("  ");
        }
        String name = msg.getValue(2103);
        if (name != null && !name.equals("")) {
            builder.append(name.trim());
        }
        productCodeEt.setText(builder.toString());
        String tempText = msg.getValue(36667);
        if(tempText != null){
            availableBalanceText.setText(tempText.trim());
        }
        tempText = msg.getValue(36668);
        if(tempText != null){
            minBuyPriceText.setText(tempText.trim());
        }
        tempText = msg.getValue(36669);
        if(tempText != null){
            availableCreditText.setText(tempText.trim());
        }
        // A value of "1" checks the box and any other value unchecks it; a missing value leaves it
        // as it was.
        tempText = msg.getValue(36670);
        if(tempText != null){
            if (tempText.trim().equals("1")) {
                autoRenewCheckBox.setChecked(true);
            }
            else {
                autoRenewCheckBox.setChecked(false);
            }
        }
        // A value of "1" makes the date and renewal controls VISIBLE (0); any other value makes
        // them INVISIBLE (4), so they keep their layout space. A missing value leaves them as they
        // are.
        autoRenewFlag = msg.getValue(2280);
        if (autoRenewFlag != null) {
            autoRenewFlag = autoRenewFlag.trim();
            if (autoRenewFlag.equals("1")) {
                endDateEt.setVisibility(0);
                endTimeText.setVisibility(0);
                autoRenewText.setVisibility(0);
                autoRenewCheckBox.setVisibility(0);
            } else {
                endDateEt.setVisibility(4);
                endTimeText.setVisibility(4);
                autoRenewText.setVisibility(4);
                autoRenewCheckBox.setVisibility(4);
            }
        }
    }
    
    private void updateStockList(TableResponse packet) {
        // One product is built per row and appended to stockList, which this method does not
        // clear. A missing column sets null for that property, and a null cell sets an empty
        // string.
        int length = packet.getRowCount();
        for (int i = 0; i < length; i++) {
            RepurchaseProduct info = new RepurchaseProduct();
            String arrayItem = null;
            codes = packet.getColumnValues(2102);
            if (codes != null && codes.length > 0) {
                arrayItem = codes[i];
                // Overwritten on every row, so it ends as the length of the last row's code.
                codeLength = arrayItem.length();
                if (arrayItem == null) {
                    arrayItem = "";
                }
            }
            else {
                arrayItem = null;
            }
            info.setCode(arrayItem);
            arrayItem = null;
            String[] values = packet.getColumnValues(2103);
            if (values != null && values.length > 0) {
                arrayItem = values[i];
                if (arrayItem == null) {
                    arrayItem = "";
                }
            }
            else {
                arrayItem = null;
            }
            info.setName(arrayItem);
            arrayItem = null;
            String[] ids = packet.getColumnValues(2280);
            if (ids != null && ids.length > 0) {
                arrayItem = ids[i];
                if (arrayItem == null) {
                    arrayItem = "";
                }
            }
            else {
                arrayItem = null;
            }
            info.setRenewFlag(arrayItem);
            arrayItem = null;
            values = packet.getColumnValues(2276);
            if (values != null && values.length > 0) {
                arrayItem = values[i];
                if (arrayItem == null) {
                    arrayItem = "";
                }
            }
            else {
                arrayItem = null;
            }
            info.setDescription(arrayItem);
            arrayItem = null;
            values = packet.getColumnValues(2277);
            if (values != null && values.length > 0) {
                arrayItem = values[i];
                if (arrayItem == null) {
                    arrayItem = "";
                }
            }
            else {
                arrayItem = null;
            }
            info.setRemark(arrayItem);
            stockList.add(info);
        }
        repurchaseList.setDataModel(stockList);
    }
    
    /**
     * 通知选中某个产品
     * @param stock_index 选中产品index
     */
    @Override
    public void notifySelectStock(int stock_index) {
        // The checkbox is checked first, even when the list is empty and the method returns.
        autoRenewCheckBox.setChecked(true);
        if (stockList.size() == 0) {
            return;
        }
        RepurchaseProduct info = (RepurchaseProduct) stockList.get(stock_index);
        String autoName = info.getRenewFlag();
        // A renew flag of "1" shows the renewal label and checkbox; any other value hides them.
        if (autoName.equals("1")) {
            autoRenewText.setVisibility(0);
            autoRenewCheckBox.setVisibility(0);
        }
        else {
            autoRenewText.setVisibility(4);
            autoRenewCheckBox.setVisibility(4);
        }
        // Asks for product details with reqtype 262144 and the code in control 2102; the reply
        // arrives as a QuoteMessage.
        String fieldStrings = "reqtype=262144" + "\nctrlcount=1" + "\nctrlid_0=2102" + "\nctrlvalue_0="
                + info.getCode();
        RequestSender.sendRequest(2979, 2001, fetchNetworkType(), fieldStrings);
    }
    
    
    @Override
    public void requestHelp(StuffBaseStruct packet) {
        // Quote packets from this path take the same what 1 route to updateAccountInfo.
        if (packet instanceof QuoteMessage) {
            QuoteMessage quotemsg = (QuoteMessage) packet;
            Message msg = new Message();
            msg.obj = quotemsg;
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * 显示状态提示框
     */
    public void showDialog(String title, String message, Context context) {
        // Posting moves building the dialog onto the view's UI thread, since receive may run
        // elsewhere.
        post(new ShowDialogTask(this, title, message));
    }
    
    @Override
    public void notifyDialogClick(boolean isConfirm, int doSomething) {

    }
    
    /**
     * 刷新股票列表
     */
    private void refreshStockList() {
        // When not logged in, only the login prompt and request happen; otherwise the product list
        // and the list view's own data are requested.
        if (!AccountManager.getInstance().getUserInfo().isLoggedIn()) {
            requestLogin();
        }
        else {
            RequestSender.sendDirectRequest(2979, 2002, fetchNetworkType(), null);
            if (repurchaseList != null) {
                repurchaseList.helpSendRequest(tableStyle);
            }
        }
    }
    
    /**
     * 登录 请求
     */
    private void requestLogin() {
        // what 5 makes the handler show the login_first toast; the 0/2602 packet is then
        // dispatched with its run-in-UI-thread flag off.
        Message msg = new Message();
        msg.what = 5;
        handler.sendMessage(msg);
        RequestPacket packet = new RequestPacket(0,2602);
        packet.setRuningInUIThread(false);
        RequestSender.dispatch(packet);
    }
    
    /**
     * 获取当前页面实例 id
     */
    private int fetchNetworkType() {
        // Returns the page's id from InstanceRegistry, or -1 if it throws, and caches the result
        // in networkType.
        int type = -1;
        try {
            type = InstanceRegistry.getInstanceId(this);
        }
        catch (RequestException e) {
            e.printStackTrace();
        }
        networkType = type;
        return type;
    }
    
    /**
     * startDate格式化，形如yyyymmdd
     */
    private String formatStartDate(int year, int month, int day) {
        // The month is zero-based, hence +1: month 0 and day 5 give the year followed by "0105".
        String ret = year + "" + twoDigits(month + 1) + twoDigits(day);
        return ret;
    }
    
    /**
     * endDate格式化，形如yyyy-mm-dd
     */
    private String formatEndDate(int year, int month, int day) {
        // Month 0 and day 5 give the year followed by "-01-05".
        String ret = year + "-" + twoDigits(month + 1) + "-" + twoDigits(day);
        return ret;
    }
    
    /**
     * 判断购买产品的code
     */
    public boolean decideCode(String code) {
        // Returns true when the first space-separated token matches no entry of codes; onClick
        // treats true as an unknown code. "123456  Name" is checked as "123456".
        boolean ok = true;
        String ss = code.split(" ")[0];
        for (int i = 0; i < codes.length; i++) {
            if (ss.equals(codes[i]))
                ok = false;
        }
        return ok;
    }

    /**
     * 处理本页消息：1 产品详情，7 产品列表，5 未登录时提示先登录
     */
    static class RepurchaseBuyHandler extends Handler {
        private final RePurChaseBuyPage page;

        RepurchaseBuyHandler(RePurChaseBuyPage page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper this handler was created on, so the form can be updated from
            // here.
            switch (msg.what) {
                case 1:
                    handleAccountInfo(page, (QuoteMessage) msg.obj);
                    break;
                case 7:
                    handleStockList(page, (TableResponse) msg.obj);
                    break;
                case 5:
                    MessageToast.makeText(page.getContext(),
                            page.getResources().getString(R.string.login_first), 2000, 0).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 产品代码输满6位且在产品列表中时，请求该产品的详情
     */
    static class ProductCodeWatcher implements TextWatcher {
        private final RePurChaseBuyPage page;

        ProductCodeWatcher(RePurChaseBuyPage page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString();
            // Only text of exactly six characters is looked up.
            if (code.length() != 6) {
                return;
            }
            List products = getStockList(page);
            for (int i = 0; i < products.size(); i++) {
                RepurchaseProduct product = (RepurchaseProduct) products.get(i);
                // The first product whose code matches triggers one detail request, and the search
                // stops.
                if (code.equals(product.getCode())) {
                    String fieldStrings = "reqtype=262144" + "\nctrlcount=1" + "\nctrlid_0=2102" + "\nctrlvalue_0="
                            + code;
                    RequestSender.sendRequest(2979, 2001, fetchNetworkTypeFor(page), fieldStrings);
                    break;
                }
            }
        }
    }

    /**
     * 购买价格不能以0开头：提示并清空
     */
    static class BuyPriceWatcher implements TextWatcher {
        private final RePurChaseBuyPage page;

        BuyPriceWatcher(RePurChaseBuyPage page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // A leading zero shows notice1 and clears the field; the clear fires this watcher
            // again with empty text, which stops at the length check.
            if (text.length() > 0 && text.charAt(0) == '0') {
                MessageToast.makeText(page.getContext(),
                        page.getResources().getString(R.string.repurchase_notice1), 4000, 0).show();
                getBuyPriceEt(page).setText("");
            }
        }
    }

    /**
     * 状态提示框：有标题时确定即发确认请求，并清空输入
     */
    static class ShowDialogTask implements Runnable {
        private final RePurChaseBuyPage page;
        private final String title;
        private final String message;

        ShowDialogTask(RePurChaseBuyPage page, String title, String message) {
            this.page = page;
            this.title = title;
            this.message = message;
        }

        @Override
        public void run() {
            new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message)
                    .setPositiveButton(page.getResources().getString(R.string.button_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On confirm, request 2979/2003 is sent only when the dialog
                                    // had a title, and both fields are cleared either way; cancel
                                    // only dismisses.
                                    if (title != null) {
                                        RequestSender.sendRequest(2979, 2003, fetchNetworkTypeFor(page), null);
                                    }
                                    getProductCodeEt(page).setText("");
                                    getBuyPriceEt(page).setText("");
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(page.getResources().getString(R.string.button_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        }
    }

    /**
     * 选定截止日期：把选中的日期写入页面的截止日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
     */
    static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final RePurChaseBuyPage page;

        EndDateSetListener(RePurChaseBuyPage page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picked date is stored and shown in the yyyy-MM-dd form as endDate.
            String date = formatEndDateFor(page, year, monthOfYear, dayOfMonth);
            setEndDate(page, date);
            setText(getEndDateEt(page), date);
        }

        private static void setText(EditText editText, String text) {
            if (editText != null) {
                editText.setText(text);
            }
        }
    }
}
