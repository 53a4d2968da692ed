/*
 * Runs a form for locking (pageType 1) or unlocking (pageType 2) holdings: the user picks a stock
 * from the embedded StockOptionBDStockList or types a six-digit code, sets a quantity with the
 * step buttons, confirms in a dialog, and MiddlewareProxy sends the request. Replies reach
 * receive, which only posts them to mHandler; handleMessage then shows text replies, fills the
 * fields from table replies, or reloads the page after a text reply with id 3121 is dismissed.
 * onFinishInflate must bind the views first. On each foreground, requestList sets frameId before
 * requestAmount and the confirm request use it.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StockSelectInfo;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParams;
import unnamed.NumberParser;

/**
 * 锁定解锁
 */
public class StockOptionLockAndUnlock extends RelativeLayout implements Component, View.OnClickListener, DataReceiver, ComponentContainer, StockOptionBDStockList.OnStockSelectListener {

    // 键盘增减step值
    public int subValue = 100;

    public TextView stockNameTv = null;

    public TextView kyAmountTv = null;

    /**
     * Quantity field, filled with the rounded available amount when a list item is chosen and
     * stepped up or down by subValue.
     */
    public EditText amountEt = null;

    public EditText stockCodeEt = null;

    public TextView addTv = null;

    public TextView subTv = null;

    public Button lockBtn = null;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Created in init(), so replies can only be handled after onFinishInflate has run.
     */
    public MyHandler mHandler = null;
    public StockOptionBDStockList mStockOptionQueryStockList = null;
    public static final int HANDLER_SHWO_TEXT_MESSAGE = 1;
    public static final int HANDLER_SET_TABLE_DATA = 2;
    public static final int HANDLER_REFRESH_VIEW = 3;
    public static final String ysdqStr = "ysd";//已锁定
    public static final String ksdqStr = "ksd";//可锁定

    /**
     * Table columns read by handleTableData. SMARKET_DATA_ID is included, so a code query can
     * also supply the market.
     */
    public static final int[] DATA_IDS = { 2103, 2102, 4086, 2167 };
    public static final int STOCK_NAME_DATA_ID = 2103;
    public static final int STOCK_CODE_DATA_ID = 2102;
    public static final int STOCK_KEYONG_DATA_ID = 4086;
    public static final int SMARKET_DATA_ID = 2167;
    /**
     * Set only by requestList (3608 or 3609 by pageType); both code queries and the confirm
     * request are sent to this frame.
     */
    public int frameId;
    /**
     * 1 for lock, 2 for unlock; only the two-argument constructor reads it from the layout
     * attributes, and the other constructors leave it at 0.
     */
    public int pageType;
    /**
     * Function value read once in init; any nonzero value disables code entry and amount controls
     * at start, and the value 10000 makes clearDatas disable the amount controls again.
     */
    public int mCodeEtEnable;
    /**
     * Arms the six-digit code query: it is set when the code gets shorter than six characters and
     * cleared when the query is sent, so reaching six digits sends one query, e.g. deleting one
     * digit of "600000" and typing it back sends the query again.
     */
    public boolean enlager = false;
    /**
     * Market of the selected stock. It is sent with the lock/unlock request and stays null until a
     * list item is chosen or a typed code is queried.
     */
    public String mMarket;

    public StockOptionLockAndUnlock(Context context) {
        super(context);
    }

    public StockOptionLockAndUnlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StockOptionLockAndUnlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads the first attribute of the GgqqTransaction styleable, defaulting to 1 (lock) when the
     * layout gives none.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.GgqqTransaction);
        pageType = a.getInt(0, 1);// 1表示锁定，2表示解锁
        a.recycle();
    }

    @Override
    public void onComponentContainerBackground() {
        
    }

    @Override
    public void onComponentContainerForeground() {
        
    }

    @Override
    public void onComponentContainerRemove() {
        
    }

    

    /**
     * getInstanceId registers this view for every request, so it is unregistered here; the stock
     * list is also detached so it stops calling notifySelectStock.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        if(mStockOptionQueryStockList != null){
            mStockOptionQueryStockList.onRemove();
            mStockOptionQueryStockList.removeItemClickStockSelectListner(this);
            mStockOptionQueryStockList = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Dismisses the custom keyboard so it does not stay shown over another page.
     */
    @Override
    public void onBackground() {
        clearFocus();
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onForeground() {
        // The keyboard is built on the first foreground. requestList must run before requestAmount
        // because requestList sets frameId, which requestAmount uses.
        if (mSoftKeyboard == null) {
            initSoftKeyBoard();
        }
        // The list is found in init, so the list refresh and the amount query only run after
        // inflation.
        if(mStockOptionQueryStockList != null){
            mStockOptionQueryStockList.initTheme();
            requestList();
            requestAmount();
        }
    }

    @Override
    public void request() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {

        return 0;
    }

    /**
     * Binds views and listeners; it needs the inflated children, which is why onFinishInflate
     * calls it.
     */
    private void init() {
        mHandler = new MyHandler();
        lockBtn = (Button) findViewById(R.id.btn_lock_and_unlock);
        lockBtn.setOnClickListener(this);
        stockNameTv = (TextView) findViewById(R.id.stockname);
        kyAmountTv = (TextView) findViewById(R.id.can_use_amount);
        mCodeEtEnable = MiddlewareProxy.getFunctionManager().getFunctionValue("ggqq_lock_unlock_stockcode_is_enabled", 0);
        stockCodeEt = (EditText) findViewById(R.id.stock_code_et);
        subTv = (TextView) findViewById(R.id.content_amount_sub);
        subTv.setOnClickListener(this);
        addTv = (TextView) findViewById(R.id.content_amount_add);
        addTv.setOnClickListener(this);
        amountEt = (EditText) findViewById(R.id.amount_et);
        // setEnable leaves the code field alone, so it is disabled separately here;
        // notifySelectStock later re-enables only the amount controls.
        if(mCodeEtEnable != 0){
            stockCodeEt.setEnabled(false);
            setEnable(false);
        }
        stockCodeEt.addTextChangedListener(new TextWatcher() {

            // Runs synchronously on every change, including changes made by setText in
            // notifySelectStock and clearDatas.
            @Override
            public void afterTextChanged(Editable arg0) {
                if (stockCodeEt.getText() != null) {
                    String stockcodeStr = stockCodeEt.getText().toString();
                    // A code shorter than six characters arms the next query; an empty one also
                    // resets the name, available amount and quantity, but not the code field
                    // itself.
                    if (stockcodeStr.length() < 6) {
                        enlager = true;
                        if(stockcodeStr.length() == 0){
                            clearDatas(false);
                        }
                    }
                    // For code "600000" on the lock page the query text is
                    // "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=600000\nctrlid_1=34319\nctrlvalue_1=ksd".
                    if (stockcodeStr.length() == 6 && enlager) {
                        enlager = false;
                        // The previous stock's market is dropped so it is not sent with a new
                        // code; handleTableData fills it again from the reply column.
                        mMarket = null;
                        setPageAlive();
                        StringBuffer params = new StringBuffer();
                        params.append("ctrlcount=2");
                        params.append("\nctrlid_0=2102\nctrlvalue_0=");
                        params.append(stockCodeEt.getText().toString());
                        params.append("\nctrlid_1=34319\nctrlvalue_1=");
                        if(frameId == 3608){
                            params.append(ksdqStr);
                        }else if(frameId == 3609){
                            params.append(ysdqStr);
                        }
                        mSoftKeyboard.hideKeyboard();
                        MiddlewareProxy.request(frameId, 22024, getInstanceId(), params.toString());
                    }else{
                        kyAmountTv.setText("--");
                        setPageWait();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {

            }
        });
        mStockOptionQueryStockList = (StockOptionBDStockList) findViewById(R.id.weituo_stock_list);
        mStockOptionQueryStockList.addItemClickStockSelectListner(this);
        
    }

    /**
     * The code is set first because its setText runs the watcher, which may put "--" into the
     * available field and disable the button; the lines after it then overwrite those effects.
     */
    @Override
    public void notifySelectStock(StockSelectInfo stockinfomation) {
        if(stockinfomation != null){
            // With this function value at 10000 the watcher is armed, so setting a six-digit code
            // below also queries the server for it.
            if(MiddlewareProxy.getFunctionManager().getFunctionValue("ggqq_zqsdjs_wtsl", 0) == 10000){
                enlager = true;
            }
            stockCodeEt.setText(stockinfomation.mStockCode);
            stockNameTv.setText(stockinfomation.mStockName);
            kyAmountTv.setText(stockinfomation.mKeYong);
            // Rounds the available amount for the quantity, e.g. "1500.6" gives "1501".
            amountEt.setText(round(stockinfomation.mKeYong));
            mMarket = stockinfomation.mMarket;
            setEnable(true);
            setPageAlive();
        }
    }

    /**
     * Registers on every call; when the registry queue is full the trace is printed and -1 is
     * returned, and the caller still sends its request with -1.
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
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    /**
     * The button starts disabled and only becomes usable once a stock is chosen or a code query is
     * sent.
     */
    @Override
    public void onFinishInflate() {
        init();
        initTheme();
        setPageWait();
        super.onFinishInflate();
    }

	/**
	 * Only posts to mHandler so that dialogs and view updates run in handleMessage; structs that
	 * are neither text nor table are ignored.
	 */
	@Override
	public void receive(StuffBaseStruct stuff) {
		if (stuff instanceof StuffTextStruct) {
			StuffTextStruct txtData = (StuffTextStruct) stuff;
			Message msg = Message.obtain();
			msg.what = HANDLER_SHWO_TEXT_MESSAGE;
			msg.obj = txtData;
			mHandler.sendMessage(msg);
		}
		if (stuff instanceof StuffTableStruct) {
			StuffTableStruct tableData = (StuffTableStruct) stuff;
			Message msg = Message.obtain();
			msg.what = HANDLER_SET_TABLE_DATA;
			msg.obj = tableData;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Zero rows means the code has no record. Otherwise each row of every present column is
	 * written in turn, so the last row's value is the one left; the code column is read but not
	 * shown, and absent columns are skipped.
	 */
	private void handleTableData(StuffTableStruct tableData) {
		int rows = tableData.getRow();
		if (rows == 0) {
			showAlert("提示", "无此证券代码记录");
			return;
		}
		for (int i = 0; i < DATA_IDS.length; i++) {
			String[] infos = tableData.getData(DATA_IDS[i]);
			if(infos == null){
				continue;
			}
			for (int row = 0; row < rows; row++) {
				switch (DATA_IDS[i]) {
				case STOCK_CODE_DATA_ID:
					break;
				case STOCK_NAME_DATA_ID:
					stockNameTv.setText(infos[row]);
					break;
				case STOCK_KEYONG_DATA_ID:
					kyAmountTv.setText(infos[row]);
					break;
				case SMARKET_DATA_ID:
				    mMarket = infos[row];

				default:
					break;
				}
			}
		}

	}
    

    /**
     * Binds the code field and the quantity field to one keyboard, with the modes 0 and 3
     * respectively.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState nhjlState = new HexinCommonSoftKeyboard.EditState(
                stockCodeEt, 0);
        mSoftKeyboard.registerEditState(nhjlState);
        nhjlState = new HexinCommonSoftKeyboard.EditState(
                amountEt, 3);
        mSoftKeyboard.registerEditState(nhjlState);
    }

    /**
     * Colours come from ThemeManager; lock pages get the buy-styled input and button backgrounds,
     * any other pageType the sale-styled ones.
     */
    private void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int listTextColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int listbgColor = ThemeManager.getColor(getContext(),
                R.color.ggqq_jiaoyi_bg_color);
        int listbgColor2 = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int listLineColor = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);
        findViewById(R.id.content_stock).setBackgroundColor(listbgColor);
        ((TextView) findViewById(R.id.stock_code_tv)).setTextColor(listTextColor);
        stockCodeEt.setTextColor(listTextColor);
        ((TextView) findViewById(R.id.stockname)).setTextColor(listTextColor);
        findViewById(R.id.content_price).setBackgroundColor(listbgColor);
        ((TextView) findViewById(R.id.xq_volume_tv)).setTextColor(listTextColor);
        amountEt.setTextColor(listTextColor);
        amountEt.setHintTextColor(listbgColor2);
        ((TextView) findViewById(R.id.dieting_title)).setTextColor(listTextColor);
        kyAmountTv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.new_yellow));
        ((TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn2)).setTextColor(listTextColor);
        if (pageType == 1) {
            amountEt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            lockBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        } else {
            amountEt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            lockBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        }
        findViewById(R.id.vline1).setBackgroundColor(listLineColor);
        findViewById(R.id.vline3).setBackgroundColor(listLineColor);
    }

    /**
     * Toggles only the quantity controls; the code field and the lock button are handled
     * elsewhere.
     */
    private void setEnable(boolean flag){
        subTv.setEnabled(flag);
        addTv.setEnabled(flag);
        amountEt.setEnabled(flag);
    }
    
    /**
     * Disables both enabled and clickable state of the submit button; setPageAlive restores both.
     */
    private void setPageWait() {
        lockBtn.setEnabled(false);
        lockBtn.setClickable(false);
    }
    
    private void setPageAlive(){
        lockBtn.setEnabled(true);
        lockBtn.setClickable(true);
    }
    

    /**
     * One listener serves the submit button and both step buttons, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_lock_and_unlock) {
            mSoftKeyboard.hideKeyboard();
            String stockCodeStr = stockCodeEt.getText().toString();
            String amountStr = amountEt.getText().toString();
            String nameStr = stockNameTv.getText().toString();
            // Only blank input is rejected here; the quantity is not parsed and the name may be
            // empty when the dialog opens.
            if (stockCodeStr == null || "".equals(stockCodeStr)) {
                showAlert("提示", "请输入证券代码！");
                stockCodeEt.requestFocus();
                return;
            }
            if (amountStr == null || "".equals(amountStr)) {
                showAlert("提示", "请输入委托数量！");
                amountEt.requestFocus();
                return;
            }
            showConfirmDialog(nameStr, stockCodeStr, amountStr);
        }
        // Step down only while the result stays above zero: 150 with step 100 becomes 50, but 100
        // stays 100 because 0 is not greater than zero.
        if (id == R.id.content_amount_sub) {
            String amountStr = amountEt.getText().toString();
            if (amountStr != null && !"".equals(amountStr)) {
                amountEt.requestFocus();
                // Non-integer text such as "1.5" or values beyond int range do not parse and are
                // ignored.
                int amount = NumberParser.parseInt(amountStr, -1);
                // An unparsable value gives -1, and negatives are also left untouched.
                if (amount < 0) {
                    return;
                }
                if (amount - subValue > 0) {
                    amount = amount - subValue;
                }
                // The text is rewritten and the cursor moved to its end so further typing appends.
                amountEt.setText(String.valueOf(amount));
                Editable etext = amountEt.getText();
                if (etext != null) {
                    String str = etext.toString();
                    if (str != null) {
                        Selection.setSelection(etext, str.length());
                    }
                }
            }

        } else if (id == R.id.content_amount_add) {
            String amountStr = amountEt.getText().toString();
            if (amountStr != null && !"".equals(amountStr)) {
                amountEt.requestFocus();
                int amount = NumberParser.parseInt(amountStr, -1);
                if (amount < 0) {
                    return;
                }
                // Step up has no upper limit, e.g. 250 becomes 350.
                amount = amount + subValue;
                amountEt.setText(String.valueOf(amount));
                Editable etext = amountEt.getText();
                if (etext != null) {
                    String str = etext.toString();
                    if (str != null) {
                        Selection.setSelection(etext, str.length());
                    }
                }
            }
        }
    }

    /**
     * With isClearEt true the emptied code re-enters through the watcher, which arms the next
     * query and clears the other fields a second time.
     */
    private void clearDatas(boolean isClearEt){
        if(isClearEt){
            stockCodeEt.setText("");
        }
        stockNameTv.setText("");
        kyAmountTv.setText("--");
        amountEt.setText("");
        clearFocus();
        setPageWait();
        // Only the value 10000 disables the quantity controls here.
        if(mCodeEtEnable == 10000){
            setEnable(false);
        }
    }
    
    /**
     * Empty content shows nothing; an empty title is replaced with a default caption.
     */
    private void showAlert(String title, String content) {
        if (content == null || "".equals(content)) {
            return;
        }
        if (null == title || "".equals(title)) {
            title = "提示：";
        }
        HexinDialog tipDialog = DialogFactory.createAlertDialog(
                getContext(), title, content, "确定");
        View okBtn = tipDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                tipDialog.dismiss();

            }
        });
        tipDialog.show();
    }

    /**
     * Builds a three-line summary of name, code and quantity; a pageType other than 1 or 2 leaves
     * title and content empty.
     */
    private void showConfirmDialog(String name, final String stockCode, final String amount) {
        Resources resource = getResources();
        final String okButton = resource.getString(R.string.button_ok);
        final String cancelButton = resource.getString(R.string.button_cancel);
        String title = "";
        String content = "";
        if (pageType == 1) {
            title = "证券锁定";
            content = "\n1.证券名称："+name+"\n2.证券代码："+stockCode+"\n3.锁定数量："+amount+"\n";

        } else if (pageType == 2) {
            title = "证券解锁";
            content = "\n1.证券名称："+name+"\n2.证券代码："+stockCode+"\n3.解锁数量："+amount+"\n";
        }
        final Dialog dialogRef = DialogFactory.createConfirmDialog(
                getContext(), title, (CharSequence) content, cancelButton, okButton);
        Button okBtn = (Button) dialogRef.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) dialogRef.findViewById(R.id.cancel_btn);
        okBtn.setOnClickListener(new OnClickListener() { 

            @Override
            public void onClick(View arg0) {
                // Sends code under 2102, "zqsd" or "zqjs" under 3029, the quantity under 3016 and
                // mMarket under 2167; mMarket is whatever the last selection or table reply left.
                String sqsdjsStr = "";
                if(pageType == 1){
                    sqsdjsStr = "zqsd";
                }else{
                    sqsdjsStr = "zqjs";
                }
                RequestParams requestParam = new RequestParams();
                requestParam.put(STOCK_CODE_DATA_ID, stockCode);
                requestParam.put(3029, sqsdjsStr);
                requestParam.put(3016, amount);
                requestParam.put(SMARKET_DATA_ID, mMarket);
                // The server's reply comes back through receive and is shown by showMessage.
                MiddlewareProxy.request(frameId, 22011, getInstanceId(), requestParam.parseString());
                if (dialogRef != null) {
                    dialogRef.dismiss();
                }
            }

        });
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialogRef != null) {
                    dialogRef.dismiss();
                }

            }
        });
        dialogRef.show();
    }

    /**
     * A reply with an empty message or empty caption is dropped without any dialog.
     */
    private void showMessage(StuffTextStruct message) {
        final String msg = message.getContent();
        final String caption = message.getCaption();
        final int id = message.getId();
        if (msg == null || "".equals(msg)) {
            return;
        }
        if (caption == null || "".equals(caption)) {
            return;
        }
        String confirmTx = getResources().getString(R.string.button_ok);
        final Dialog dialogRef = DialogFactory.createAlertDialog(
                getContext(), (caption == null ? "" : caption.toString()), (msg != null ? msg.toString() : ""), confirmTx);
        Button btn = (Button) dialogRef.findViewById(R.id.ok_btn);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialogRef != null) {
                    dialogRef.dismiss();
                }

            }
        });
        dialogRef.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a reply with id 3121 resets the form and reloads the list once its dialog
                // closes.
                if(id == 3121){
                    mHandler.sendEmptyMessage(HANDLER_REFRESH_VIEW);
                }
            }
        });
        dialogRef.show();
    }

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * called init.
     */
    public class MyHandler extends Handler {

        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_SHWO_TEXT_MESSAGE:
                showMessage((StuffTextStruct) msg.obj);
                break;
            case HANDLER_SET_TABLE_DATA:
                handleTableData((StuffTableStruct) msg.obj);
                break;
            // The code is cleared first, so no amount query follows; only the list is fetched
            // again.
            case HANDLER_REFRESH_VIEW:
                clearDatas(true);
                requestList();
                break;
            default:
                break;
            }
        }

    }

    /**
     * Repeats the watcher's query for a code already present, sending only when it has exactly six
     * characters; unlike the watcher it keeps mMarket and the keyboard state.
     */
    private void requestAmount(){
        if (!TextUtils.isEmpty(stockCodeEt.getText().toString())
                && stockCodeEt.getText().toString().length() == 6) {
            StringBuffer params = new StringBuffer();
            params.append("ctrlcount=2");
            params.append("\nctrlid_0=2102\nctrlvalue_0=");
            params.append(stockCodeEt.getText().toString());
            params.append("\nctrlid_1=34319\nctrlvalue_1=");
            if(frameId == 3608){
                params.append(ksdqStr);
            }else if(frameId == 3609){
                params.append(ysdqStr);
            }
            MiddlewareProxy.request(frameId, 22024, getInstanceId(), params.toString());
        }
    }
    
    /**
     * pageType 1 shows list type 0 on frame 3608, pageType 2 shows type 1 on frame 3609; any other
     * value keeps the previous frameId but still requests the list.
     */
    private void requestList(){
        if(pageType == 1) {
            mStockOptionQueryStockList.setDatas(0);
            frameId = 3608;//可锁定
        } else if (pageType == 2) {
            mStockOptionQueryStockList.setDatas(1);
            frameId = 3609;//已锁定
        }
        mStockOptionQueryStockList.requestDatas();
    }
    
    /**
     * Math.round rounds half up, e.g. "12.5" gives "13" and "-2.5" gives "-2"; empty input returns
     * "", and unparsable text prints its trace and also returns "".
     */
    public static String round(String value) {
        if(TextUtils.isEmpty(value)){
            return "";
        }
        String valueStr = "";
        try {
            Double valueTemp = new Double(value);
            valueStr = Math.round(valueTemp)+"";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return valueStr;
    }

}
